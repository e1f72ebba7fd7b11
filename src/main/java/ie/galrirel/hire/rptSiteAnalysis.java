/*
 * Builds the rows of a per-site hire analysis report for one depot and one customer account, then
 * hands them to the inherited report machinery for PDF, CSV or XLS output. The rows come from
 * three queries: depot details, customer details, and site history rows joined with site names and
 * product descriptions. Each output row repeats the depot and customer details. Callers should use
 * the two-argument constructor, which defines the columns, fills the rows, then sets the XML
 * layout and the table model, in that order. The PDF and XLS outputs do nothing when the model has
 * no rows.
 */
package ie.galrirel.hire;

import com.jrefinery.report.JFreeReport;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DCSProperties;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

public class rptSiteAnalysis extends DCSReportJfree8
{
    protected JFreeReport report;
    /**
     * Its columns are defined by CreateTables and its rows are appended by PopulateTable. Its row
     * count decides whether the XLS and PDF outputs run.
     */
    private DCSTableModel siteAnalysisModel = new DCSTableModel();

    /**
     * Defines the columns only. It loads no rows and sets neither the XML layout nor the table
     * model.
     */
    public rptSiteAnalysis()
    {
        CreateTables();
    }

    public rptSiteAnalysis(int as_Depot, String as_Account)
    {
        this.CreateTables();
        this.PopulateTable(as_Depot, as_Account);
        // The property SiteAnalysisXML names the layout file, with SiteAnalysis.xml as the
        // default, so by default the path is "/SiteAnalysis.xml".
        this.setXMLFile("/" + DCSProperties.getStringProperty("SiteAnalysisXML", "SiteAnalysis.xml"));
        this.setTableModel(siteAnalysisModel);
    }

    /**
     * Sets the column order, so positions 0 to 22 are fixed here. PopulateTable fills each row
     * array by these positions, so adding or reordering columns needs the same change there.
     */
    private void CreateTables()
    {
        siteAnalysisModel.addColumn("cust_name");
        siteAnalysisModel.addColumn("cust_add1");
        siteAnalysisModel.addColumn("cust_add2");
        siteAnalysisModel.addColumn("cust_add3");
        siteAnalysisModel.addColumn("cust_add4");
        siteAnalysisModel.addColumn("cust_depot");
        siteAnalysisModel.addColumn("cust_cod");
        siteAnalysisModel.addColumn("depot_name");
        siteAnalysisModel.addColumn("depot_add1");
        siteAnalysisModel.addColumn("depot_add2");
        siteAnalysisModel.addColumn("depot_add3");
        siteAnalysisModel.addColumn("depot_add4");
        siteAnalysisModel.addColumn("depot_phone");
        siteAnalysisModel.addColumn("depot_fax");
        siteAnalysisModel.addColumn("run_date");
        siteAnalysisModel.addColumn("run_time");
        siteAnalysisModel.addColumn("site_ref");
        siteAnalysisModel.addColumn("site_name");
        siteAnalysisModel.addColumn("description");
        siteAnalysisModel.addColumn("pdesc");
        siteAnalysisModel.addColumn("period");
        siteAnalysisModel.addColumn("dayes");
        siteAnalysisModel.addColumn("goods");
    }

    /**
     * Runs the statements in array order on one Statement and prints each one after it has run.
     * The first SQLException prints its error code and skips the remaining statements.
     */
    public void RunMultipleSQL(String[] as_SQL)
    {
        try
        {
            new ConnectDB();
            Connection obj_Connection = ConnectDB.getConnection();
            Statement obj_ST = obj_Connection.createStatement();
            for (int i = 0; i < as_SQL.length; i++)
            {
                obj_ST.executeQuery(as_SQL[i]);
                System.out.println(as_SQL[i]);
            }
            obj_ST.close();
        }
        catch (SQLException e)
        {
            System.out.println("RunSQL : rptSiteAnalysis : " + e.getErrorCode());
        }
    }

    /**
     * Calls gen_plantlist with the depot and account, then jfreeplist with no arguments. An
     * SQLException is rethrown as WrappedException, and both statements are released in the
     * finally block either way.
     */
    public void JFreePlist(int as_Depot, String as_Account)
    {
        PreparedStatement s = Helper.prepareSP("{call gen_plantlist(?,?)}");
        PreparedStatement s2 = Helper.prepareSP("{call jfreeplist()}");

        try
        {
            s.setInt(1, as_Depot);
            s.setString(2, as_Account);
            s.execute();
            s2.execute();
        }
        catch (SQLException ex)
        {
            throw new WrappedException(ex);
        }
        finally
        {
            Helper.killStatement(s);
            Helper.killStatement(s2);
        }

    }

    /**
     * Runs three independent queries, each in its own try block. A failed query prints a message
     * and the method moves on, so its values stay null in the later rows. If the depot or customer
     * query returns several rows, the last row wins. If it returns none, its slots stay null.
     */
    public void PopulateTable(int as_Depot, String as_Account)
    {
        Object[] depotRS = new Object[7];

        try
        {
            new ConnectDB();
            Connection obj_Connection = ConnectDB.getConnection();
            Statement obj_ST = obj_Connection.createStatement();

            // The depot code is an int and is joined straight into the SQL text.
            String as_SQL = "select descr,add1,add2,add3,add4,phone,fax from depot where cod = " + as_Depot + " ";
            obj_ST.executeQuery(as_SQL);
            ResultSet rsTransaction = obj_ST.getResultSet();
            while (rsTransaction.next())
            {
                // Each column here follows the same rule: NULL becomes a single space, and any
                // other value is trimmed.
                if (rsTransaction.getString("descr") != null)
                {
                    depotRS[0] = rsTransaction.getString("descr").trim();
                }
                else
                {
                    depotRS[0] = " ";
                }

                if (rsTransaction.getString("add1") != null)
                {
                    depotRS[1] = rsTransaction.getString("add1").trim();
                }
                else
                {
                    depotRS[1] = " ";
                }

                if (rsTransaction.getString("add2") != null)
                {
                    depotRS[2] = rsTransaction.getString("add2").trim();
                }
                else
                {
                    depotRS[2] = " ";
                }

                if (rsTransaction.getString("add3") != null)
                {
                    depotRS[3] = rsTransaction.getString("add3").trim();
                }
                else
                {
                    depotRS[3] = " ";
                }

                if (rsTransaction.getString("add4") != null)
                {
                    depotRS[4] = rsTransaction.getString("add4").trim();
                }
                else
                {
                    depotRS[4] = " ";
                }

                if (rsTransaction.getString("phone") != null)
                {
                    depotRS[5] = rsTransaction.getString("phone").trim();
                }
                else
                {
                    depotRS[5] = " ";
                }

                if (rsTransaction.getString("fax") != null)
                {
                    depotRS[6] = rsTransaction.getString("fax").trim();
                }
                else
                {
                    depotRS[6] = " ";
                }

            }

            DCSUtils.killResultSet(rsTransaction);
            rsTransaction = null;

        }
        catch (SQLException e)
        {
            System.out.println("Error in 'rptSiteAnalysis.PopulateTable , depot table'");
        }


        Object[] custRS = new Object[5];

        try
        {
            new ConnectDB();
            Connection obj_Connection = ConnectDB.getConnection();

            // The depot is joined into the SQL text, while the trimmed account is bound as the
            // only parameter.
            String as_SQL = "select nam,add1,add2,add3,add4 from cust where depot = " + as_Depot + " and cod = ? ";
            PreparedStatement obj_ST = obj_Connection.prepareStatement(as_SQL);
            obj_ST.setString(1, as_Account.trim());
            ResultSet rsTransaction = obj_ST.executeQuery();
            while (rsTransaction.next())
            {
                if (rsTransaction.getString("nam") != null)
                {
                    custRS[0] = rsTransaction.getString("nam").trim();
                }
                else
                {
                    custRS[0] = " ";
                }

                if (rsTransaction.getString("add1") != null)
                {
                    custRS[1] = rsTransaction.getString("add1").trim();
                }
                else
                {
                    custRS[1] = " ";
                }

                if (rsTransaction.getString("add2") != null)
                {
                    custRS[2] = rsTransaction.getString("add2").trim();
                }
                else
                {
                    custRS[2] = " ";
                }

                if (rsTransaction.getString("add3") != null)
                {
                    custRS[3] = rsTransaction.getString("add3").trim();
                }
                else
                {
                    custRS[3] = " ";
                }

                if (rsTransaction.getString("add4") != null)
                {
                    custRS[4] = rsTransaction.getString("add4").trim();
                }
                else
                {
                    custRS[4] = " ";
                }

            }

            DCSUtils.killResultSet(rsTransaction);
            rsTransaction = null;

        }
        catch (SQLException e)
        {
            System.out.println("Error in 'rptSiteAnalysis.PopulateTable , Cust table'");
        }


        try
        {
            new ConnectDB();
            Connection obj_Connection = ConnectDB.getConnection();

            // Site history rows (siteha) are matched to custsite on site, depot and customer, and
            // to pdesc on the product code. Ordering by site_ref, period and pdesc keeps each
            // site's rows together for the report grouping.
            String as_SQL = " select a.site site_ref,"
                    + "a.period period,"
                    + "a.pdesc pdesc,"
                    + "a.dayes dayes,"
                    + "a.goods goods, "
                    + " b.description site_name,"
                    + "c.desc1 desc1,"
                    + "c.desc2 desc2 "
                    + "from siteha a,"
                    + "custsite b,"
                    + "pdesc c "
                    + " where b.site = a.site "
                    + " and a.depot = " + as_Depot + " "
                    + "and a.cod = ? "
                    + " and c.cod = a.pdesc "
                    + " and b.depot = a.depot "
                    + " and b.cust = a.cod "
                    + " order by site_ref,period,pdesc ";
            PreparedStatement obj_ST = obj_Connection.prepareStatement(as_SQL);
            obj_ST.setString(1, as_Account.trim());
            System.out.println(as_SQL);
            ResultSet rsTransaction = obj_ST.executeQuery();
            System.out.println("Executed query");

            System.out.println("Recieved result");


            // Indexes 0 to 22 line up with the 23 columns from CreateTables.
            Object[] JFplist = new Object[28];

            while (rsTransaction.next())
            {
                // The customer and depot header values are copied into every row, so each row
                // carries the full header.
                JFplist[0] = custRS[0];
                JFplist[1] = custRS[1];
                JFplist[2] = custRS[2];
                JFplist[3] = custRS[3];
                JFplist[4] = custRS[4];
                JFplist[5] = new Integer(as_Depot);
                if (as_Account.trim() != null)
                {
                    JFplist[6] = as_Account.trim();
                }
                else
                {
                    JFplist[6] = " ";
                }
                JFplist[7] = depotRS[0];
                JFplist[8] = depotRS[1];
                JFplist[9] = depotRS[2];
                JFplist[10] = depotRS[3];
                JFplist[11] = depotRS[4];
                JFplist[12] = depotRS[5];
                JFplist[13] = depotRS[6];
                // run_date comes from DCSUtils.getDescriptiveDate, and run_time is always a single
                // space.
                JFplist[14] = DCSUtils.getDescriptiveDate().trim();
                JFplist[15] = " ";

                // Under JDBC, getInt returns 0 for an SQL NULL site.
                JFplist[16] = new Integer(rsTransaction.getInt("site_ref"));

                if (rsTransaction.getString("site_name") != null)
                {
                    JFplist[17] = rsTransaction.getString("site_name").trim();
                }
                else
                {
                    JFplist[17] = " ";
                }

                // The description is desc1 followed by desc2, each trimmed and joined with one
                // space. For example, "Mini " and " Digger" give "Mini Digger". When desc1 is NULL
                // the result is a single space, even if desc2 has a value.
                if (rsTransaction.getString("desc1") != null)
                {
                    String fullPdesc = rsTransaction.getString("desc1").trim();
                    if (rsTransaction.getString("desc2") != null)
                    {
                        fullPdesc += " " + rsTransaction.getString("desc2").trim();
                    }
                    JFplist[18] = fullPdesc;
                    fullPdesc = null;
                }
                else
                {
                    JFplist[18] = " ";
                }


                if (rsTransaction.getString("pdesc") != null)
                {
                    JFplist[19] = rsTransaction.getString("pdesc").trim();
                }
                else
                {
                    JFplist[19] = " ";
                }

                // Converts the java.sql.Date to a java.util.Date. A NULL period makes getDate
                // return null, and the getTime call then throws a NullPointerException, which the
                // SQLException handler does not catch.
                JFplist[20] = new Date(rsTransaction.getDate("period").getTime());
                JFplist[21] = new Integer(rsTransaction.getInt("dayes"));
                // new BigDecimal(double) keeps the double's exact binary value, so 0.1 becomes
                // 0.1000000000000000055511151231257827....
                JFplist[22] = new BigDecimal(rsTransaction.getDouble("goods"));

                this.siteAnalysisModel.addRow(JFplist);
            }

            DCSUtils.killResultSet(rsTransaction);
            rsTransaction = null;

        }
        catch (SQLException e)
        {
            System.out.println("Error in 'rptSiteAnalysis.PopulateTable'");
        }

        depotRS = null;
        custRS = null;
        Object[] JFplist = null;
    }

    /**
     * The file name goes into the inherited ls_CSVFileName before the base class writes the file.
     * Unlike XLS and PDF, this output has no empty-model check.
     */
    public void GenerateCSVReport(String as_Filename)
    {
        ls_CSVFileName = as_Filename;
        this.generateCommaSeparatedReport();
    }

    /**
     * When the model has no rows, no file is written. Otherwise the model goes to the static
     * rptPlantListXSL.generateXSLReport.
     */
    public void GenerateXSLReport(String as_Filename)
    {
        if (siteAnalysisModel.getRowCount() != 0)
        {
            new rptPlantListXSL();
            rptPlantListXSL.generateXSLReport(as_Filename, this.siteAnalysisModel);
        }
    }

    /**
     * Passes both sizes unchanged to the base previewPDF. An empty model gives no preview.
     */
    public void CustomerListpreviewPDF(int as_height, int as_weight)
    {
        if (siteAnalysisModel.getRowCount() != 0)
        {
            super.previewPDF(as_height, as_weight);
        }
    }

    /**
     * Adds an empty-model check in front of the base save, so no file is written when there are no
     * rows.
     */
    @Override
    public void savePDF(String Fpath)
    {
        if (siteAnalysisModel.getRowCount() != 0)
        {
            super.savePDF(Fpath);
        }
    }
}
