/*
 * Builds the bad debts report: one row per outstanding sales ledger item of a customer flagged as
 * a bad debt, with the outstanding amount placed in one of six age columns. badDebt first reads
 * the column captions from dparams and derives the current period and the five periods before it.
 * generateReport and validatePeriod then use those periods to bucket each item by its own period.
 * The comparison operator for the balance is checked against a fixed list before it goes into the
 * SQL. Customer-level figures (balance, unallocated, last payment) appear only on each customer's
 * first row.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

public class rptBadDebts extends DCSReportJfree8 {

    /**
     * Holds all data and builds report
     */
    private DCSTableModel transTable = new DCSTableModel();
    /**
     * Attributes used for report headers
     */
    private String cpHeader;
    /**
     * With cpHeader, these are the captions from dparams for the six age columns, repeated in the
     * description columns of every row.
     */
    private String p1Header;
    private String p2Header;
    private String p3Header;
    private String p4Header;
    private String p5Header;
    /**
     * Current period and the five before it; per1 to per5 are "YYYY-MM" strings from getPeriod,
     * and badDebt must set all six before rows are bucketed.
     */
    private String cper;
    private String per1;
    private String per2;
    private String per3;
    private String per4;
    private String per5;

    /**
     * Constructor
     */
    public rptBadDebts() {
        createColumns();

        setXMLFile();
        setReportAbbreviatedName();
    }

    public String getReportName() {
        return "Bad Debts Report";
    }

    public void setXMLFile() {
        super.setXMLFile("BadDebt.xml");
    }

    public void setReportAbbreviatedName() {
        this.abbreviation = "BADDEBT";
    }

    /**
     * Adds the columns for the report
     */
    private void createColumns() {

        transTable.addColumn("Cash");
        transTable.addColumn("Depot");
        transTable.addColumn("Account");
        transTable.addColumn("Customer Name");
        transTable.addColumn("Total");
        transTable.addColumn("Current Period");
        transTable.addColumn("Current Period Desc");
        transTable.addColumn("Period1");
        transTable.addColumn("Period1 Desc");
        transTable.addColumn("Period2");
        transTable.addColumn("Period2 Desc");
        transTable.addColumn("Period3");
        transTable.addColumn("Period3 Desc");
        transTable.addColumn("Period4");
        transTable.addColumn("Period4 Desc");
        transTable.addColumn("Period5");
        transTable.addColumn("Period5 Desc");
        transTable.addColumn("Unalloc");
        transTable.addColumn("Last Payment");
        transTable.addColumn("Last Paid");
    }

    /**
     * Generates the report
     */
    public void badDebt(double balance, String operator, String acType) {
        String sql = "";
        ResultSet rs = null;

        // get details from dparams for headers
        sql = "SELECT * FROM dparams";
        rs = DCSUtils.getRecords(sql);

        try {
            // Each dparams row overwrites the captions, so the last row read wins; an SQLException
            // is ignored and leaves any caption not yet read as null.
            while (rs.next()) {
                cpHeader = rs.getString("cur_desc").trim();
                p1Header = rs.getString("p1_desc").trim();
                p2Header = rs.getString("p2_desc").trim();
                p3Header = rs.getString("p3_desc").trim();
                p4Header = rs.getString("p4_desc").trim();
                p5Header = rs.getString("p5_desc").trim();
            }
        } catch (SQLException e) {
        }

        // get current period and periods for comparison of aged debts
        cper = DparamsDB.currentPeriod();
        // The year is the first four characters and the month everything from index 5 on, so cper
        // is expected as four digits, a separator and the month.
        int y = new Integer(cper.substring(0, 4)).intValue();
        int m = new Integer(cper.substring(5)).intValue();

        // per1 is one month back and per5 five months back, each crossing into the previous year
        // when needed.
        per1 = getPeriod(y, m, 1);
        per2 = getPeriod(y, m, 2);
        per3 = getPeriod(y, m, 3);
        per4 = getPeriod(y, m, 4);
        per5 = getPeriod(y, m, 5);

        // get sledger records
        sql = "SELECT cust.account_type, "
                + "cust.depot, cust.cod, sledger.dat, cust.unallocated, cust.last_pay, cust.last_paid, cust.balance, sledger.period, "
                + "sledger.os, sledger.typ "
                + "FROM cust, "
                + "sledger "
                + "WHERE cust.balance " + comparisonOperator(operator) + " " + balance + " ";
        // The balance filter uses the operator only after comparisonOperator has accepted it; only
        // account types C and A add a type filter, and any other acType, null included, covers
        // every account type.
        if ("C".equals(acType) || "A".equals(acType)) {
            sql += "AND cust.account_type = \"" + acType + "\" ";
        }

        // Only debit-type items (typ below 10) still outstanding for customers marked bad_debt =
        // 'Y'; ordering by depot and code keeps each customer's items together, which the
        // first-row rule in generateReport relies on.
        sql += " AND cust.bad_debt = 'Y' "
                + "AND cust.depot = sledger.depot "
                + "AND cust.cod = sledger.cod "
                + "and sledger.typ < 10 "
                + "AND sledger.os > 0.00 "
                + "ORDER BY cust.depot, cust.cod";

        rs = DCSUtils.getRecords(sql);

        generateReport(rs);
        setTableModel(transTable);
    }

    private static String comparisonOperator(String operator) {
        // Null becomes an empty string and, like any other unlisted text, is rejected with
        // IllegalArgumentException; spaces are trimmed first, so " >= " passes as ">=".
        String op = (operator == null) ? "" : operator.trim();
        if (op.equals("=") || op.equals("<") || op.equals(">") || op.equals("<=")
                || op.equals(">=") || op.equals("<>") || op.equals("!=")) {
            return op;
        }
        throw new IllegalArgumentException("Invalid comparison operator: " + operator);
    }

    private String getPeriod(int year, int month, int diff) {
        String y = "";
        String m = "";
        // Worked example: month 2 with diff 5 gives -3, which maps to month 09 of the previous
        // year; month 7 with diff 1 gives 6, kept as 06 in the same year.
        int mth = month - diff;

        // if mth < 1 adjust month and change years accordingly
        if (mth < 1) {
            // Only results down to -4 are mapped, which covers diff 1 to 5 for every month from 1
            // to 12.
            switch (mth) {
                case 0:
                    m = "12";
                    break;
                case -1:
                    m = "11";
                    break;
                case -2:
                    m = "10";
                    break;
                case -3:
                    m = "9";
                    break;
                case -4:
                    m = "8";
                    break;
            }
            y = new Integer(year - 1).toString();
        } // otherwise set month and year as is
        else {
            m = new Integer(mth).toString();
            y = new Integer(year).toString();
        }
        // Single-digit months get a leading zero so the result compares as text and, in
        // validatePeriod, as a six-digit number.
        if (m.length() == 1) {
            m = "0" + m;
        }
        return y + "-" + m;
    }

    /**
     * Generates a report at customer level.
     */
    private void generateReport(ResultSet rsTransaction) {
        // One array is refilled for every row, so each slot is reset first and the six amount
        // columns are set to 0.0; only the bucket chosen below then holds the item's amount.
        Object[] transItem = new Object[20];
        try {
            int depot = 0;
            String account = "";
            String cName = "";
            String cPhone = "";
            String next = "";

            while (rsTransaction.next()) {
                // clear the row before filling it
                for (int i = 0; i < 20; i++)
                    transItem[i] = null;

                transItem[5] = new Double(0.00);
                transItem[7] = new Double(0.00);
                transItem[9] = new Double(0.00);
                transItem[11] = new Double(0.00);
                transItem[13] = new Double(0.00);
                transItem[15] = new Double(0.00);

                String cash = "";
                // Cash customers (account type C) are marked with "*".
                if (rsTransaction.getString("account_type").equals("C"))
                    cash = "*";
                transItem[0] = cash;
                transItem[1] = new Integer(rsTransaction.getInt("depot"));
                transItem[2] = rsTransaction.getString("cod").trim();

                String nam = "";
                try {
                    // Looks the name up by depot and code; a missing customer shows "NOT FOUND"
                    // and the report carries on.
                    nam = Customer.findbyLocationCust(rsTransaction.getShort("depot"), rsTransaction.getString("cod")).getNam();
                } catch (JDataNotFoundException n) {
                    nam = "NOT FOUND";
                }
                transItem[3] = nam;

                transItem[6] = cpHeader;
                transItem[8] = p1Header;
                transItem[10] = p2Header;
                transItem[12] = p3Header;
                transItem[14] = p4Header;
                transItem[16] = p5Header;

                // When the code matches the previous row's, balance, unallocated and last payment
                // are zeroed, so only a customer's first row carries them; next is updated after
                // every row.
                if (next.equals(rsTransaction.getString("cod"))) {
                    transItem[4] = new Double(0.00);
                    transItem[17] = new Double(0.00);
                    transItem[18] = new Double(0.00);
                } else {
                    transItem[4] = new Double(rsTransaction.getDouble("balance"));
                    transItem[17] = new Double(rsTransaction.getDouble("unallocated"));
                    transItem[18] = new Double(rsTransaction.getDouble("last_pay"));
                }

                transItem[19] = rsTransaction.getString("last_paid");

                // The period is trimmed, converted by DCSUtils.datetimeYearToMonth and then
                // clamped by validatePeriod into the window from per5 to the current period.
                String period = rsTransaction.getString("period").trim();
                period = DCSUtils.datetimeYearToMonth(period);

                period = validatePeriod(period);

                Double amount = new Double(0.00);
                if (rsTransaction.getInt("typ") > 10)
                    amount = new Double(0.00 - rsTransaction.getDouble("os"));
                else
                    amount = new Double(rsTransaction.getDouble("os"));

                // Matched against the current period and per1 to per4; anything else, which after
                // clamping means per5, goes into the Period5 column.
                if (period.equals(cper))
                    transItem[5] = amount;
                else if (period.equals(per1))
                    transItem[7] = amount;
                else if (period.equals(per2))
                    transItem[9] = amount;
                else if (period.equals(per3))
                    transItem[11] = amount;
                else if (period.equals(per4))
                    transItem[13] = amount;
                else
                    transItem[15] = amount;

                transTable.addRow(transItem);

                // remember the customer so totals are shown only once
                next = rsTransaction.getString("cod");
            }
        } catch (SQLException e) {
        }
    }

    private String validatePeriod(String pd) {
        String y = pd.substring(0, 4);
        String m = pd.substring(5);
        String y1 = cper.substring(0, 4);
        String m1 = cper.substring(5);
        String y2 = per5.substring(0, 4);
        String m2 = per5.substring(5);

        // Periods are compared as integers built from year and month, e.g. YYYY with 03 gives
        // YYYY03; a period at or after the current one becomes cper, and one at or before per5
        // becomes per5.
        int temp = new Integer(y + m).intValue();
        int temp1 = new Integer(y1 + m1).intValue();
        int temp2 = new Integer(y2 + m2).intValue();

        if (temp >= temp1)
            pd = cper;

        if (temp <= temp2)
            pd = per5;

        return pd;
    }
}
