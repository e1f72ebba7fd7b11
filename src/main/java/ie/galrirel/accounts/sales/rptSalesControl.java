/*
 * Builds the Sales Control report, which summarises Sales Ledger transactions by type for one
 * period, or for that period and every later one, for one depot or all depots and for all, account
 * or cash customers. CtrlAccount chooses the grouped query and, for account or cash customers,
 * first refills the t_trans temporary table through createTemp so that each ledger row carries its
 * customer's account type. generateReport then runs that query into the shared table model,
 * preceded by an opening balance row for all customers and followed by a blank row and a Balance
 * C/F total. The compStr field, set by CtrlAccount, must be set before createTemp builds its
 * query.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.CheckpointOpeningBalance;
import ie.galrirel.accounts.common.Company;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>
 * Title: Sales Control Report
 * </p>
 * <p>
 * Description: Reports Sales Control Details
 * </p>
 */

public class rptSalesControl extends DCSReportJfree8 {
    // Table model holding the rows of the report.
    private DCSTableModel dcsTable;
    private DCSTableModel csvTable;

    /**
     * Running balance for the Balance C/F row: the opening balance (if any) plus every grouped
     * amount.
     */
    private double amtTotal;

    /**
     * Sum of transaction counts across grouped rows; the opening balance row is not counted.
     */
    private int totCount;

    /**
     * Static, so it is shared by every instance: once any report has created t_trans, later calls
     * skip the CREATE and only clear it.
     */
    private static boolean tempTableCreated = false;

    Connection obj_Connection = null;

    /**
     * Period comparison used in every ledger query: "=" reports the one period, ">=" that period
     * and all later ones.
     */
    private String compStr = "=";

    public rptSalesControl() {
        super();
        setXMLFile();
        setReportAbbreviatedName();
        // The table model is built here so generateReport always has one to fill, even if called
        // directly.
        createTable();
    }

    private void createTable()
    {
        // Each row array added to dcsTable must follow this seven-column order, with the type
        // listed at the same index.
        String columnHeaders[] = { "Transaction", "Transaction Count", "Total", "Depot", "Period", "Account Type", "Typ" };
        Class dTypes[] = { String.class, Integer.class, Double.class, String.class, String.class, String.class, Integer.class };
        dcsTable = new DCSTableModel(columnHeaders, dTypes);
    }

    /**
     * The restricted flag picks the period comparison, and AcType "B" selects all customers; any
     * other value goes through the temp table, where "C" gives cash and anything else gives
     * account customers.
     */
    public void CtrlAccount(int depot, Period period, String AcType, boolean restricted) {
        if (restricted)
            compStr = "=";
        else
            compStr = ">=";

        String sql = "";
        // A fresh model is built so rows from an earlier run on this instance are not carried into
        // the new report.
        dcsTable = null;
        createTable();

        // Every sledger row counts toward all customers, so no join to cust is needed; the depot
        // filter here tests the location column.
        if ("B".equals(AcType)) {
            if (depot > -1) {
                sql = "SELECT sledger.typ, trans.description AS desc, SUM(sledger.amount) as amt, count(*) AS txcount FROM sledger, trans WHERE location = "
                        + depot
                        + " AND typ = trans.cod AND sledger.depot is not null AND sledger.cod is not null AND sledger.period "
                        + compStr
                        + " '"
                        + period.dbformat()
                        + "' GROUP BY typ, trans.description ORDER BY typ";
            } else {
                sql = "SELECT sledger.typ, trans.description AS desc, SUM(sledger.amount) as amt, count(*) as txcount FROM sledger, trans WHERE sledger.typ = trans.cod AND sledger.depot is not null AND sledger.cod is not null AND sledger.period "
                        + compStr
                        + " '"
                        + period.dbformat()
                        + "' GROUP BY sledger.typ, trans.description"
                        + " ORDER BY sledger.typ";
            }
        } else {
            // t_trans must be refilled before the query below reads it, because its contents
            // depend on the period and compStr.
            this.createTemp(AcType, period);
            if ("C".equals(AcType)) {
                if (depot > -1) {
                    sql = "SELECT typ, trans.description AS desc, SUM(amount) AS amt, sum(tcount) AS txcount FROM t_trans, trans WHERE t_trans.typ = trans.cod AND t_trans.depot = "
                            + depot + " AND t_trans.actype = 'C'" + " Group by typ, trans.description " + " ORDER BY t_trans.typ";
                } else {
                    sql = "SELECT typ, trans.description AS desc, sum(amount) AS amt, sum(tcount) AS txcount FROM t_trans, trans WHERE t_trans.typ = trans.cod AND t_trans.actype = 'C'"
                            + " GROUP BY typ, trans.description" + " ORDER BY t_trans.typ";
                }

            } else {
                if (depot > -1) {
                    sql = "SELECT typ, trans.description AS desc, sum(amount) AS amt, sum(tcount) AS txcount FROM t_trans, trans WHERE t_trans.typ = trans.cod AND t_trans.depot = "
                            + depot
                            + " AND t_trans.actype = 'A'"
                            + " GROUP BY typ, trans.description"
                            + " ORDER BY t_trans.typ";
                } else {
                    sql = "SELECT typ, trans.description AS desc, sum(amount) AS amt,sum(tcount) AS txcount FROM t_trans, trans WHERE t_trans.typ = trans.cod AND t_trans.actype = 'A'"
                            + " GROUP BY typ, trans.description"
                            + " ORDER BY  t_trans.typ";
                }
            }
        }
        // Passes the built query through; an AcType not matched above still gets the
        // account-customer query.
        generateReport(sql, depot, AcType, period);
    }

    /**
     * Copies each qualifying ledger row into t_trans with a count of 1, so the grouped queries can
     * SUM(tcount) to get transaction counts.
     */
    public void createTemp(String AcType, Period thePeriod) {
        String sql = "";
        String runSql = "";

        if (tempTableCreated == false) {
            sql = "CREATE TEMP TABLE t_trans  (depot integer, typ smallint, amount numeric(16,2), actype char(1), tcount integer) ";
            DCSUtils.executeStatement(sql);
            tempTableCreated = true;
        }

        // Rows from any earlier run are removed so totals are not doubled.
        Helper.executeUpdate("delete from t_trans where 1 = 1 ");

        // The LEFT OUTER JOIN keeps ledger rows whose customer is absent from cust; their account
        // type comes back null.
        sql = "select SL.location, SL.cod, SL.typ, SL.amount, 1, C.account_type  from sledger SL LEFT OUTER JOIN cust C ON (C.cod = SL.cod AND C.depot = SL.depot) where SL.period "
                + compStr
                + " '"
                + thePeriod.dbformat()
                + "'  and SL.cod is not null  and SL.depot is not null ";

        try {
            ResultSet rs = Helper.executeQuery(sql);

            while (rs.next()) {
                // The t_trans depot column is filled from SL.location, matching the location
                // filter used for all customers.
                Integer dep = new Integer(rs.getInt(1));
                rs.getString(2);
                Integer typ = new Integer(rs.getInt(3));
                Double amt = new Double(rs.getString(4));
                Integer t_count = new Integer(rs.getInt(5));
                String act = rs.getString("account_type");

                // A customer missing from cust, or one with no account type, is treated as an
                // account customer.
                if (act == null)
                    act = "A";

                runSql = "INSERT INTO t_trans VALUES ( " + dep + "," + typ + "," + amt + ",'" + act + "', " + t_count + ")";
                Helper.executeUpdate(runSql);
            }
            Helper.killResultSetandStatement(rs);
        } catch (SQLException e) {
            throw new RuntimeException("SQL", e);
        }
    }

    /**
     * The opening balance row is added only for "B"; account and cash reports start from zero.
     */
    public void generateReport(String sql, int depot, String AcType, Period period) 
    {
        String opSql = "";
        String depSql = "";
        String customer = "";
        String depotType = "";

        this.addProperty("Company", Company.loadCompany().getNam());

        if ("B".equals(AcType))
            customer = "All Customers";
        else if ("A".equals(AcType))
            customer = "Account Customers";
        else if ("C".equals(AcType))
            customer = "Cash Customers";

        if (depot == -1) {
            depotType = "All Depots";
        }

        // If several depot rows share the code, the last description read is used; an unmatched
        // code leaves the label empty.
        if (depot > -1) {
            depSql = "select descr from depot where cod = " + depot + " ";
            ResultSet dep = null;

            try {
                dep = DCSUtils.getRecords(depSql);
                while (dep.next()) {
                    depotType = dep.getString(1);
                }

                Helper.killResultSetandStatement(dep);
            } catch (SQLException s) {
                throw new RuntimeException("SQL Exception", s);
            }
        }

        ResultSet rsTransaction = null;
        ResultSet op = null;

        try {
            // get the transaction totals for the Depot specified.
            rsTransaction = Helper.executeQuery(sql);

            totCount = 0;
            amtTotal = 0;
            Object[] transItem = new Object[7]; // The next row of Table Data
            if ("B".equals(AcType))
            {
                // Without checkpoint tying, the opening balance is the type 1 ledger row for the
                // period, or for all depots the type 1 row with a null depot.
                if (!SystemConfiguration.isTieControlAccountsToCheckpoints())
                {
                    if (depot > -1) {
                        opSql = "select amount from sledger where typ = 1  and period = ?  and depot =? ";
                    } else {
                        opSql = "select amount from sledger where typ = 1  and period = ?  and depot is null ";
                    }
                    PreparedStatement s = DBConnection.getConnection().prepareStatement(opSql);
                    s.setDate(1,period.getSQLDate());  
                    if (depot > -1)
                    {
                        s.setInt(2,depot);
                    }
                    
                    op = s.executeQuery();
                    // With several matching rows, the last amount replaces the earlier ones rather
                    // than being added to them.
                    while (op.next())
                    {
                        transItem[2] = new Double(op.getDouble("amount"));
                        amtTotal = op.getDouble("amount");
                    }     
                } else {
                    // The checkpoint lookup is given 0 rather than -1 to mean all depots.
                    if (depot == -1) {
                        depot = 0;
                    }

                    BigDecimal value = CheckpointOpeningBalance.openingBalance("Sales", period, depot);
                    transItem[2] = new Double(value.doubleValue());
                    amtTotal = new Double(((Double) transItem[2]).doubleValue());

                }
                transItem[0] = "Opening Balance";
                transItem[1] = "1";

                // If no opening balance row was found, the report shows 0 and the total starts
                // from 0.
                if (transItem[2] == null) {
                    transItem[2] = new Double(0);
                    amtTotal = 0;
                }
                transItem[3] = depotType;
                transItem[4] = period.toString();
                transItem[5] = customer;
                transItem[6] = null;

                dcsTable.addRow(transItem);
            }

            boolean overrideOpeningBalance = false;
            // Each grouped type adds one row. For example, an opening balance of 1000, then type 2
            // with 500 over 3 transactions and type 13 with -200 over 1, ends with Balance C/F
            // 1300 and count 4.
            while (rsTransaction.next()) // For each record ...
            {
                transItem[0] = rsTransaction.getString(2);
                transItem[1] = new Integer(rsTransaction.getInt("txcount"));
                transItem[2] = new Double(rsTransaction.getDouble("amt"));
                transItem[3] = depotType;
                transItem[4] = period.toString();
                transItem[5] = customer;
                transItem[6] = new Integer(rsTransaction.getInt("typ"));
                amtTotal = amtTotal + (rsTransaction.getDouble("amt"));
                totCount = totCount + (rsTransaction.getInt("txcount"));
                dcsTable.addRow(transItem);
            }

            // The same array is cleared and reused to add a spacer row between the detail rows and
            // the total.
            transItem[0] = null;
            transItem[1] = null;
            transItem[2] = null;
            transItem[3] = null;
            transItem[4] = null;
            transItem[5] = null;
            transItem[6] = null;
            dcsTable.addRow(transItem); // add blank row

            transItem[0] = "Balance C/F";
            transItem[1] = new Integer(totCount);
            transItem[2] = new Double(amtTotal);
            transItem[3] = depotType;
            transItem[4] = period.toString();
            transItem[5] = customer;
            transItem[6] = null;

            dcsTable.addRow(transItem);

            DCSUtils.killResultSet(rsTransaction);
        }

        catch (SQLException s) {
            throw new RuntimeException("SQLException", s);
        } finally {
            Helper.killResultSetandStatement(op);
        }

        // The filled model is handed to the report only after the query succeeds; an SQLException
        // is rethrown as a RuntimeException first.
        setTableModel(dcsTable);
        obj_Connection = null;
    }

    public String getReportName() {
        return "SalesControl";
    }

    public void setXMLFile() {
        super.setXMLFile("SalesControl.xml");
    }

    public void setReportAbbreviatedName() {
        this.abbreviation = "SALESCONTROL";
    }

}
