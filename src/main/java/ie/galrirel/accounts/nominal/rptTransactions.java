/*
 * Builds the table behind the nominal ledger transactions report. Accounts are chosen by the
 * `forAccount` filter, and each one starts with an opening balance row. Transaction rows follow,
 * and each carries a running cumulative total that starts from that opening balance. Accounts with
 * no cost-centre requirement list every non-CP transaction. Other accounts first get summary rows
 * grouped by cost centre, period, location and source (leaving out CP and JE), then each JE
 * transaction on its own row. The constructor fixes the XML layout and abbreviation before
 * querying, and the table goes to the base class only once every row is built.
 */
package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.Period;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Report for Nominal Accounts
 */
public class rptTransactions extends DCSReportJfree8
{
    /**
     * Holds fifteen columns; `generateTable` fills it during construction and then passes it to
     * `setTableModel`.
     */
    private DCSTableModel transTable = new DCSTableModel();

    /**
     * All SQL runs inside this constructor, so a database failure reaches the caller as a
     * `RuntimeException` thrown from `new`.
     */
    public rptTransactions(String forAccount, Period fromPeriod, Period toPeriod)
    {
        setXMLFile();
        setReportAbbreviatedName();
        generateTable(forAccount, fromPeriod, toPeriod);
    }

    public String getReportName()
    {
        return "Nominal Ledger Transactions Detail"; //$NON-NLS-1$
    }

    public void   setXMLFile()
    {
        super.setXMLFile("Transactions.xml");
    }

    public void   setReportAbbreviatedName()
    {
        abbreviation = "NOMTRANS";
    }

    private void generateTable(String forAccount, Period fromPeriod, Period toPeriod)
    {
        // The order of these addColumn calls fixes the array indexes used below: index 13 is
        // Description and index 14 is Cumulative, even though Description is filled beside the
        // code columns.
        transTable.addColumn("Nominal Code");
        transTable.addColumn("Nominal Description");
        transTable.addColumn("Period");
        transTable.addColumn("Transaction Date");
        transTable.addColumn("Source");
        transTable.addColumn("Batch");
        transTable.addColumn("Reference");
        transTable.addColumn("Amount");
        transTable.addColumn("Cost Centre");
        transTable.addColumn("Notes");
        transTable.addColumn("Location");
        transTable.addColumn("From Period");
        transTable.addColumn("To Period");
        transTable.addColumn("Description");
        transTable.addColumn("Cumulative");

        // Running balance for the current account; it is reset to that account's opening balance
        // before any of its transactions are added.
        double nominalTotal = 0;

        //get list of nominal accounts to report on (all, or just the one requested)
        String sqlString = null;

        // A null `forAccount` selects every row whose leafs column is 0; otherwise the same filter
        // applies plus a bound match on cod.
        if (forAccount == null)
            sqlString = "select a.cod, a.description " +
                          " from nominal a " +
                          "where  a.leafs = 0 " +
                          " order by a.cod";
        else
            sqlString = "select a.cod, a.description " +
                          " from nominal a " +
                          "where  a.leafs = 0 and " +
                          " a.cod = ? " +
                          "order by a.cod";

        double openingBalance = 0;
        Statement s  = null;
        ResultSet r = null;
        try
        {
            PreparedStatement ps = ConnectDB.getConnection().prepareStatement(sqlString);
            // Keeps the prepared statement in `s` so the finally block can close it along with the
            // outer result set.
            s  = ps;
            if (forAccount != null)
                ps.setString(1, forAccount);
            r = ps.executeQuery();
            while (r.next())
            {
                //fetch opening balance for this nominal account
                String cod = r.getString("cod");
                // The opening balance is taken as of `fromPeriod` and converted to double, so the
                // cumulative column is built from double arithmetic.
                Nominal nom = Nominal.findbyPK(cod);
                openingBalance = nom.openingBalance(fromPeriod).doubleValue();

                // One array per account; the opening row and every later row for this account
                // refill it and pass it to `addRow` again.
                Object [] transLine = new Object[15];

                transLine[0] = r.getString("cod");
                transLine[1] = r.getString("description");
                transLine[13] = "Opening Balance";
                transLine[2] = "";
                transLine[3] = "";
                transLine[4] = "";
                transLine[5] = "";
                transLine[6] = "";
                transLine[7] = new Double(openingBalance);
                // Seeds the running total, for example opening 100 followed by amounts 50 and -30
                // gives cumulative values 100, 150, 120.
                nominalTotal = openingBalance;
                transLine[8] = "";
                transLine[9] = "";
                transLine[10] = "";
                transLine[11] = fromPeriod;
                transLine[12] = toPeriod;
                transLine[14] = new Double(nominalTotal);

                transTable.addRow(transLine);

                // Accounts with `isnullCcReq()` true, or with `getCcReq()` equal to "N", get a
                // line for every transaction; all others take the summarised path.
                if (nom.isnullCcReq() || nom.getCcReq().equals("N") ) //Not Allocated
                {
                    // Takes every transaction for the account with tmp = 'N' and source other than
                    // CP in the period range; sorting by cc, then period, then date sets the order
                    // in which the cumulative column builds up.
                    String sqlString2 =
                    "select * from nltrans " +  //$NON-NLS-1$
                    "where nltrans.source<>'CP' " +  //$NON-NLS-1$
                    "and nltrans.cod = ? " +  //$NON-NLS-1$
                    "and nltrans.period between ? and ?  " +
                    "and nltrans.tmp = 'N'  "+   //$NON-NLS-1$
                    "order by cc, period, dat";  //$NON-NLS-1$

                    PreparedStatement s2  = ConnectDB.getConnection().prepareStatement(sqlString2);
                    s2.setString(1, cod);
                    // Periods are bound in their `dbformat()` form, and SQL between includes both
                    // the from and to periods.
                    s2.setString(2, fromPeriod.dbformat());
                    s2.setString(3, toPeriod.dbformat());
                    ResultSet r2 = s2.executeQuery();

                    while (r2.next())
                    {
                        transLine[0] = r.getString("cod");
                        transLine[13] = r2.getString("description");
                        transLine[1] = r.getString("description");
                        transLine[2] = DCSUtils.datetimeYearToMonth(r2.getString("period"));
                        transLine[3] = r2.getDate("dat");
                        transLine[4] = r2.getString("source");
                        transLine[5] = new Integer(r2.getInt("batch"));
                        transLine[6] = r2.getString("ref");
                        // A null ref, and below a null cost centre, becomes two spaces.
                        if (transLine[6] == null)
                            transLine[6] = "  ";
                        transLine[7] = new Double(r2.getDouble("amount"));
                        // Adds the same amount shown in column 7, so the last row's cumulative
                        // equals opening balance plus all listed amounts.
                        nominalTotal += r2.getDouble("amount");
                        transLine[8] = r2.getString("cc");
                        if (transLine[8] == null)
                            transLine[8] = "  ";
                        int note = r2.getInt("notes");
                        // Notes are stored as an integer key; `NoteDB.GetNote` turns it into the
                        // text shown.
                        transLine[9] = NoteDB.GetNote(note);
                        transLine[10] = r2.getString("location");
                        transLine[11] = fromPeriod;
                        transLine[12] = toPeriod;
                        transLine[14] = new Double(nominalTotal);

                        transTable.addRow(transLine);
                    }
                    // The inner result set and statement are closed once per account, before the
                    // outer loop moves to the next account.
                    Helper.close(r2);
                    Helper.close(s2);
                }
                else    //Cost centre allocated, so summarise by cost centre and period, then list journal entries
                {
                    // Summary query: joins source for its description, leaves out CP and JE,
                    // groups on the first six select columns and sums amount; notes is the
                    // constant 0, so `GetNote(0)` is what every summary row receives.
                    String sqlString2 =
                    "select t.cod, t.period, t.cc, t.location, t.source, s.description, sum(amount) as amount, 0 as notes " +  //$NON-NLS-1$
                    "from nltrans t, source s " +
                    "where t.source = s.cod " +
                    "and t.source  NOT IN ('CP','JE') " +  //$NON-NLS-1$
                    "and t.cod = ? " +  //$NON-NLS-1$
                    "and t.period between ? and ?  " +
                    "and t.tmp = 'N'  " +  //$NON-NLS-1$
                    "group by 1,2,3,4,5,6 " + //$NON-NLS-1$
                    "order by 1, cc, period "; //$NON-NLS-1$

                    PreparedStatement s2  = ConnectDB.getConnection().prepareStatement(sqlString2);
                    s2.setString(1, cod);
                    s2.setString(2, fromPeriod.dbformat());
                    s2.setString(3, toPeriod.dbformat());
                    ResultSet r2 = s2.executeQuery();

                    while (r2.next())
                    {
                        transLine[0] = r.getString("cod");
                        transLine[13] = r2.getString("description");
                        transLine[1] = r.getString("description");
                        transLine[2] = DCSUtils.datetimeYearToMonth(r2.getString("period"));
                        transLine[7] = new Double(r2.getDouble("amount"));
                        // The running total carries on from the opening balance through these
                        // summary rows and then into the JE rows below, so the final cumulative
                        // covers both queries.
                        nominalTotal += r2.getDouble("amount");
                        transLine[8] = r2.getString("cc");
                        if (transLine[8] == null)
                            transLine[8] = "  ";
                        int note = r2.getInt("notes");
                        transLine[9] = NoteDB.GetNote(note);
                        transLine[10] = r2.getString("location");
                        transLine[11] = fromPeriod;
                        transLine[12] = toPeriod;
                        transLine[14] = new Double(nominalTotal);

                        transTable.addRow(transLine);
                    }
                    Helper.close(r2);
                    Helper.close(s2);

                    // Journal entries (source JE) are listed one by one; an empty transaction
                    // description falls back to the source table's description.
                    String sqlString3 =
                    "select t.cod, t.period, t.cc, t.location, t.source, t.batch, t.dat, t.ref, " +  //$NON-NLS-1$
                    "case when (t.description = '') then s.description else t.description end as description, " +
                    "t.amount, t.notes from nltrans t, source s " +  //$NON-NLS-1$
                    "where t.source = s.cod " +
                    " and t.source = 'JE' " +  //$NON-NLS-1$
                    "and t.cod = ? " +  //$NON-NLS-1$
                    "and t.period between ? and ?  " +
                    "and t.tmp = 'N'  "+   //$NON-NLS-1$
                    "order by 1, cc, period, dat ";  //$NON-NLS-1$

                    // Uses the same account and period bindings as the summary query, so the two
                    // queries together cover every source except CP for the range.
                    PreparedStatement s3  = ConnectDB.getConnection().prepareStatement(sqlString3);
                    s3.setString(1, cod);
                    s3.setString(2, fromPeriod.dbformat());
                    s3.setString(3, toPeriod.dbformat());
                    ResultSet r3 = s3.executeQuery();

                    while (r3.next())
                    {
                        transLine[0] = r.getString("cod");
                        transLine[13] = r3.getString("description");
                        transLine[1] = r.getString("description");
                        transLine[2] = DCSUtils.datetimeYearToMonth(r3.getString("period"));
                        transLine[3] = r3.getDate("dat");
                        transLine[4] = r3.getString("source");
                        transLine[5] = new Integer(r3.getInt("batch"));
                        transLine[6] = r3.getString("ref");
                        if (transLine[6] == null)
                            transLine[6] = "  ";
                        transLine[7] = new Double(r3.getDouble("amount"));
                        nominalTotal += r3.getDouble("amount");
                        transLine[8] = r3.getString("cc");
                        if (transLine[8] == null)
                            transLine[8] = "  ";
                        int note = r3.getInt("notes");
                        transLine[9] = NoteDB.GetNote(note);
                        transLine[10] = r3.getString("location");
                        transLine[11] = fromPeriod;
                        transLine[12] = toPeriod;
                        transLine[14] = new Double(nominalTotal);

                        transTable.addRow(transLine);
                    }
                    Helper.close(r3);
                    Helper.close(s3);
                }
            }
        }
        catch( SQLException e)
        {
            // Wraps the checked `SQLException` in an unchecked exception; the finally block still
            // closes the outer result set and statement.
            throw new RuntimeException("SQL", e);
        }
        finally
        {
            Helper.close(r);
            Helper.close(s);
        }
        // Reached only when every query succeeded, so a failed build never installs a partial
        // table.
        setTableModel(transTable);
    }      //end of method generateTable
}  //end of class rptTransactions
