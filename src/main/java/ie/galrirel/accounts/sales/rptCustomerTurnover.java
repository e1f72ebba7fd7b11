/*
 * Builds the customer turnover report from the turnover table. The constructor runs the query
 * straight away, choosing current-period or year-to-date figures and either one turnover type or
 * types 1 to 3 together. Each path builds a heading and an SQL query and passes both to
 * generateReport. That method adds one row per result with the customer's name and amount, and
 * generate then sets the filled model on the report.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

public class rptCustomerTurnover extends DCSReportJfree8 {

    /**
     * Holds all data and builds report
     */
    private DCSTableModel transTable = new DCSTableModel();

    /**
     * Constructor
     */
    public rptCustomerTurnover(String curYtd, int type) {

        setXMLFile();
        setReportAbbreviatedName();
        createColumns();

        // The report is generated inside the constructor, after the columns exist, so a new
        // instance is already filled; curYtd must not be null.
        generate(curYtd, type);
    }

    public String getReportName() {
        return "Customer Turnover Report";
    }

    public void setXMLFile() {
        super.setXMLFile("CustTurnover.xml");
    }

    public void setReportAbbreviatedName() {
        this.abbreviation = "CUSTTURN";
    }

    /**
     * Adds the columns for the report
     */
    private void createColumns() {

        transTable.addColumn("View");
        transTable.addColumn("Depot");
        transTable.addColumn("Account");
        transTable.addColumn("Customer Name");
        transTable.addColumn("Current");
        transTable.addColumn("Period");
    }

    /**
     * Generates the report
     */
    private void generate(String curYtd, int type) {
        // Only "C" selects the current period; any other value gives year-to-date figures.
        if (curYtd.equals("C"))
            curTurnover(type);
        else
            ytdTurnover(type);
        setTableModel(transTable);
    }

    private void curTurnover(int type) {
        String sql;

        // set report heading
        String view = "Current Period";
        // Types 1, 2, 3 and 5 add a suffix to the heading; any other type keeps the bare heading
        // but is still used as the typ filter.
        switch (type) {
            case (1):
                view += " for Hires";
                break;
            case (2):
                view += " for Sales";
                break;
            case (3):
                view += " for Disposals";
                break;
            case (5):
                view += " for all items";
                break;
        }

        // Type 5 sums types 1 to 3 per depot and customer; a single type reads amounts without
        // grouping, so a customer with several matching records gets several rows.
        if (type != 5) {
            sql = "SELECT depot, cod, amount " + "FROM turnover "
                    + "WHERE turnover.period = " + "(select period from dparams) "
                    + "AND typ = " + type;
        } else {
            sql = "SELECT depot, cod, sum(amount) amount " + "FROM turnover, dparams "
                    + "WHERE turnover.period = " + "(select period from dparams) "
                    + "AND typ in (1, 2, 3) " + "GROUP BY depot, cod";
        }

        generateReport(sql, view);
    }

    /**
     * Public; when called directly it adds rows to transTable without the setTableModel step that
     * generate performs.
     */
    public void ytdTurnover(int type) {
        String sql;

        // set report heading
        String view = "Year To Date";
        switch (type) {
            case (1):
                view += " for Hires";
                break;
            case (2):
                view += " for Sales";
                break;
            case (3):
                view += " for Disposals";
                break;
            case (5):
                view += " for all items";
                break;
        }

        if (type != 5) {
            // Year to date runs from dparams.boy_period to dparams.period inclusive and is summed
            // per depot and customer for either choice of type.
            sql = "SELECT depot, cod, sum(amount) amount FROM turnover "
                    + "WHERE turnover.period between (select boy_period from dparams) "
                    + "AND (select period from dparams) " + "AND typ = " + type
                    + " GROUP BY depot, cod";
        } else {
            sql = "SELECT depot, cod, sum(amount) amount FROM turnover "
                    + "WHERE turnover.period between (select boy_period from dparams) "
                    + "AND (select period from dparams) " + "AND typ in (1, 2, 3) "
                    + "GROUP BY depot, cod";
        }

        generateReport(sql, view);
    }

    /**
     * Generates a report at customer level.
     */
    private void generateReport(String sql, String view) {
        try {
            ResultSet rsTransaction = DCSUtils.getRecords(sql);
            while (rsTransaction.next()) {
                // A fresh array for every row, with the heading repeated in the View column of
                // each row.
                Object[] transItem = new Object[6];

                transItem[0] = view;
                transItem[1] = new Integer(rsTransaction.getInt("depot"));
                transItem[2] = rsTransaction.getString("cod");

                String nam = "";
                try {
                    // A missing customer shows "NOT FOUND" and the report carries on.
                    nam = Customer.findbyLocationCust(rsTransaction.getShort("depot"),
                        rsTransaction.getString("cod")).getNam();
                } catch (JDataNotFoundException n) {
                    nam = "NOT FOUND";
                }
                transItem[3] = nam;

                transItem[4] = new Double(rsTransaction.getDouble("amount"));

                transTable.addRow(transItem);
            }
        } catch (SQLException s) {
            // SQL errors are rethrown unchecked, which ends report generation.
            throw new RuntimeException("SQL", s);
        }
    }
}
