/*
 * Builds the trial balance table, with one row per nominal account whose lft falls within the
 * lft/rgt range of the BALANC node. Each summed amount is split into a Debit or Credit column. For
 * type "Current", transactions are summed from `fromPeriod` to `toPeriod`. Any other type sums
 * from the beginning-of-year period that `period_map` gives for `fromPeriod` up to `fromPeriod`
 * itself. The constructor builds the table first, then adds company name and address properties
 * when a company record is found.
 */
package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Company;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

/**
 * Report for Nominal Accounts showing Trial Balance.
 */
public class rptTrialBalance extends DCSReportJfree8
{
    /**
     * Six columns filled by `generateTable` and handed to `setTableModel`.
     */
    private DCSTableModel tbTable = new DCSTableModel();

/*=====================================================================
|
| Constructor to produce trial balance report.
|
+====================================================================*/
    public rptTrialBalance(String type, Period fromPeriod, Period toPeriod,
                           Boolean order, Boolean excludeZero)
    {
        setXMLFile();
        setReportAbbreviatedName();
        generateTable(type, fromPeriod, toPeriod, order, excludeZero);
        // The company is looked up with a null key, and the properties are added only when a
        // record comes back.
        Company myCompany = Company.findbyPK(null);
        if (myCompany != null)
        {
            addProperty("Company Name", myCompany.getNam());
            addProperty("Company1", myCompany.getAdd1());
            addProperty("Company2", myCompany.getAdd2());
            addProperty("Company3", myCompany.getAdd3());
            addProperty("Company4", myCompany.getAdd4());
        }
        myCompany = null;
    }

    public String getReportName()
    {
        return "Nominal Ledger Trial Balance"; //$NON-NLS-1$
    }

    public void   setXMLFile()
    {
        super.setXMLFile("TrialBalance.xml");
    }

    public void   setReportAbbreviatedName()
    {
        abbreviation = "NOMTRIAL";
    }

    /*=====================================================================
    |
    | Builds the trial balance table. type "Current" sums the transactions
    | between fromPeriod and toPeriod; otherwise the year to date balance
    | up to fromPeriod is used.
    |
    +====================================================================*/
    public void generateTable(String type, Period fromPeriod, Period toPeriod, Boolean order, Boolean excludeZero)
    {
        tbTable.addColumn("TB Type", String.class);
        tbTable.addColumn("Period", String.class);
        tbTable.addColumn("Nominal Code", String.class);
        tbTable.addColumn("Nominal Description", String.class);
        tbTable.addColumn("Debit", BigDecimal.class);
        tbTable.addColumn("Credit", BigDecimal.class);

        String sqlString = null;

            //default: order by ledger position, then period, then code
        String orderBy = "order by 1,4,2";

        //if ordering by nominal code
        if (order)
        {
            // Numbers refer to select-list positions: by default rows sort by lft (1), then period
            // (4), then cod (2); when `order` is true they sort by cod alone. Both Boolean
            // arguments are unboxed, so they must be non-null.
            orderBy = "order by 2";
        }

        if (type.equals("Current"))
        {
            // The period column is the literal `toPeriod` value, so every row shows the end
            // period; tmp = 'N' rows are included and CP rows are left out.
            sqlString =
            "select s1.lft, S1.cod, sum(amount) as amount, '" + toPeriod.dbformat() + "' as period, s1.description from nominal s1, nominal s2, nltrans t where " +
            "s1.lft between s2.lft and s2.rgt and " +
            "s2.cod = 'BALANC' and " +
            "t.period between '" + fromPeriod.dbformat() +
            "' and '" + toPeriod.dbformat() + "' and " +
            "t.cod = s1.cod " +
            "and tmp = 'N' "+
            "and t.source <> 'CP' "+
            "group by 1,2,4,5 " +
            havingClause(excludeZero) +
            orderBy + "; ";
        }
        else //Period
        {
            // Joins `period_map` on `fromPeriod` to get its `boy_period`, so the sum runs from the
            // year's start to `fromPeriod`; `toPeriod` is not used here.
            sqlString =
            "select s1.lft, S1.cod, sum(amount) as amount," +
            "pm.period," +
            "s1.description from nominal s1, nominal s2, nltrans t, period_map pm where " +
            "s1.lft between s2.lft and s2.rgt and " +
            "s2.cod = 'BALANC' and " +
            "t.period between pm.boy_period and pm.period and " +
            "pm.period = '" + fromPeriod.dbformat() + "' and " +
            "t.cod = s1.cod " +
            "and tmp = 'N' "+
            "group by 1,2,4,5 " +
            havingClause(excludeZero) +
            orderBy + "; ";
        }

        new HashMap<>();
        Nominal nom = null;
        Statement s  = null;
        ResultSet r = null;
        try
        {
            // The query's result is read back through `getResultSet` rather than taken from
            // `executeQuery`.
            s  = ConnectDB.getConnection().createStatement();
            s.executeQuery(sqlString);
            r = s.getResultSet();

            while(r.next())
            {
                Object [] tbLine = new Object[6];
                tbLine[0] = type;
                tbLine[1] = DCSUtils.datetimeYearToMonth(r.getString("period"));
                tbLine[2] = r.getString("cod");
                tbLine[3] = r.getString("description");
                double val = r.getDouble("amount");

                // Amounts below 0.01 go to Credit with the sign flipped, for example -250 gives
                // Credit 250 and Debit 0; 300 gives Debit 300 and Credit 0.
                if (val < 0.01)
                {
                    tbLine[5] = new Double(0 - val);
                    tbLine[4] = new Double("0.00");
                }
                else
                {
                    tbLine[5] = new Double("0.00");
                    tbLine[4] = new Double(val);
                }
                tbTable.addRow(tbLine);
            }
        }
        catch( SQLException sqlex)
        {
            throw new RuntimeException("SQLEx", sqlex);
        }
        finally
        {
            Helper.close(r);
            Helper.close(s);
        }
        setTableModel(tbTable);
    }      //end of method generateTable

    //Excluding zero rows from report
    private String havingClause(Boolean excludeZero)
    {
        // Filters out accounts whose summed amount is 0; the clause is placed between group by and
        // `orderBy`, as SQL requires.
        if (excludeZero)
        {
            return " having sum(amount) <> 0 ";
        }
        return "";
    }
}  //end of class rptTrialBalance
