package ie.galrirel.accounts.sales;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.Period;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Generates a report showing Sales Ledger transactions within a heirachy ordered by Transaction, location then Records returned from SLEDGER
 * database table.
 */

public class rptSLedgerAudit extends DCSReportJfree8 {
    private DCSTableModel transTable = new DCSTableModel(); // table model to
    // contain
    // report data
    private boolean stopped = false; // report generation stopped further
    // processing
    private boolean ok = false; // report generation has finished successfully

    public rptSLedgerAudit() {
        super();
        setXMLFile();
        setReportAbbreviatedName();
    }

    public String getReportName() {
        return "Sales Ledger Transaction Audit";
    }

    public void setXMLFile() {
        super.setXMLFile("SLedgerAudit.xml");
    }

    public void setReportAbbreviatedName() {
        this.abbreviation = "SLAUDIT";
    }

    /**
     * Stop the report generation
     */
    public void stop() {
        stopped = true;
    }

    /**
     * Has the report finished successfully?
     */

    public boolean ok() {
        return ok;
    }

    /**
     * @param fromPeriod
     *            the first (lowest) Period to report on
     * @param toPeriod
     *            the last (highest) Period to report on
     * @param depot
     *            the depot code to report on ( -1 for all depots)
     * @param accountType
     *            the type of Customer Account to report on ( A = Account , C = Cash , null = both)
     * @param transType
     *            the type of Transaction to report on ( -1 for all types)
     */
    public void generateReport(Period fromPeriod, Period toPeriod, int depot, String accountType, int transType)
    { // Construct the column headers of the report
        // table.
        transTable.addColumn("Transaction Type");
        transTable.addColumn("Transaction Type Description");
        transTable.addColumn("Location");
        transTable.addColumn("Account");
        transTable.addColumn("Customer Name");
        transTable.addColumn("Reference");
        transTable.addColumn("Trans Date");
        transTable.addColumn("Batch");
        transTable.addColumn("Contract");
        transTable.addColumn("Description");
        transTable.addColumn("Period");
        transTable.addColumn("Vat");
        transTable.addColumn("Total");

        // The aliases sDesc and tDesc keep the two description columns apart, since both sledger
        // and trans have one; the loop reads them by these names.
        String selectClause = "SELECT a.location, a.cod AS account, a.ref, a.dat, a.batch, a.contract, a.description AS sDesc, a.period, a.vat, a.amount, a.typ, b.description AS tDesc,a.depot ";
        String fromClause = "FROM sledger a, trans b ";
        // Both bounds are inclusive. Rows with no customer code or no depot are dropped, and each
        // row is joined to its transaction type so it gets a description.
        String whereClause = "WHERE (a.period between '" + fromPeriod.dbformat() + "' AND '" + toPeriod.dbformat()
                + "' AND a.cod is not null  AND a.depot is not null) AND a.typ = b.cod ";

        // Additional logic for selecting depots
        if (depot != -1) {
            whereClause += " and a.depot = " + depot + " ";
        }

        /*
         * a cod is synonymount with PARENT - the sledger table does not have customer account type - for a given depto/cod so get the account type from cust for given depot/parent.
         */
        // Additional logic for selecting Customer Account Type
        if (accountType != null) {
            // The cust join happens only when an account type is asked for. Each ledger row is
            // matched on both depot and customer code, so a row with no cust record is left out of
            // this filtered report.
            fromClause += ", cust c ";
            // Doubling single quotes keeps the account type inside its SQL string literal; for
            // example C'X becomes 'C''X'.
            whereClause += " and a.depot = c.depot and a.cod = c.cod and c.account_type = '" + accountType.replace("'", "''") + "' ";
        }

        // Additional logic for selecting a particular Transation
        if (transType != -1) {
            whereClause += " and a.typ = " + transType;
        }

        // Rows sort by type, then location, then reference, so the report groups nest in that
        // order.
        String sql = selectClause + fromClause + whereClause + " ORDER BY a.typ, a.location, a.ref, account, a.dat";
        System.out.println(sql);

        try {
            ResultSet rsTransaction = DCSUtils.getRecords(sql); // get the
            // Sales
            // Ledger
            // records
            // for
            // the
            // Customer
            // / Depot
            // specified.

            if (stopped) {
                // If stop() was called while the query ran, the method returns before any rows are
                // added, and ok stays false.
                return;
            }

            while (rsTransaction.next())
            { // For each record

                if (stopped) {
                    return;
                }

                // Each row has thirteen cells, in the same order as the thirteen columns added
                // above.
                Object[] transItem = new Object[13]; // one row of the table
                // transItem[0] = transaction type
                transItem[0] = new Integer(rsTransaction.getInt("typ"));
                // transItem[1] = transaction type description
                transItem[1] = rsTransaction.getString("tDesc");
                // transItem[2] = location
                transItem[2] = new Integer(rsTransaction
                        .getInt("location"));
                // transItem[3] = customer account number
                transItem[3] = rsTransaction.getString("account");
                String nam = "";
                try {
                    // The name lookup is keyed on the depot, while the NOT FOUND text below shows
                    // the location; the two can be different.
                    nam = Customer.findbyLocationCust(rsTransaction.getShort("depot"), rsTransaction.getString("account")).getNam();
                } catch (JDataNotFoundException n) {
                    // A missing customer does not stop the report; the row carries a marker such
                    // as NOT FOUND [3-1001].
                    nam = "NOT FOUND ["+transItem[2]+"-"+transItem[3]+"]";
                }
                // transItem[4] = Customer Name
                transItem[4] = nam;
                // transItem[5] = Reference
                transItem[5] = rsTransaction.getString("ref");
                // transItem[6] = date of transaction
                transItem[6] = rsTransaction.getString("dat");
                // transItem[7] = BATCH Number
                transItem[7] = new Integer(rsTransaction.getInt("batch"));
                // transItem[8] = Contract - cod
                transItem[8] = rsTransaction.getString("contract");
                // transItem[9] = transaction description
                transItem[9] = rsTransaction.getString("sDesc");
                // transItem[10] = period
                transItem[10] = DCSUtils
                        .datetimeYearToMonth(rsTransaction.getString("period")
                                .trim());

                // transItem[11] = vat
                transItem[11] = new Double(Math.abs(rsTransaction
                        .getDouble("vat")));

                // transItem[12] = amount
                if (rsTransaction.getInt("typ") == 13) {
                    transItem[12] = new Double(rsTransaction
                            .getDouble("amount") * -1);
                } else {
                    transItem[12] = new Double(Math.abs(rsTransaction
                            .getDouble("amount")));
                }

                transTable.addRow(transItem); // add row to table model

            } // while
        } // try
        catch (SQLException s) {
            throw new RuntimeException("SQL Exception", s);
        }

        setTableModel(transTable); // pass the table model to the report

        // ok is set only after the table model has been handed to the report; a stop or an SQL
        // error leaves it false.
        ok = true;
    } // generateReport
}
