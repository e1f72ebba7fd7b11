/*
 * Builds and runs the plant status enquiry. buildSQL joins up to five SELECT statements with
 * UNION, chosen by the values set on the enquiry: status, equipment type, customer, site,
 * location, department and search text. addDataRow turns each returned row into a display row and
 * a shadow map for the table model that getTM creates. Three statements cover single items (in
 * stock, on contract, and cross-hired under reg '9') and two cover bulk items (stock from pavail,
 * on contract from chdetail). All five return the same 25 columns in the same order so they can be
 * unioned. setSearchClauses supplies extra joins and conditions for the singles or bulk
 * statements, and the static depot map filled by the constructor is shared by every instance.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.HelperText;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.util.ListMap;

import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * Concrete class for processing the Hire Plant Status Enquiry.
 *
 */
@SuppressWarnings("serial")
public class ProcessPlantStatusEnquiry extends AbstractEnquiryProcess
        implements ProcessPlantStatusEnquiryI {

    /**
     * Shared by all instances; buildSQL logs each finished query through it at info level.
     */
    protected final static Logger logger = Logger.getLogger(ie.torletec.hire.ProcessPlantStatusEnquiry.class);

    /**
     * Set by setGroupByCustomer and read only at the end of buildSQL, where it is tested alongside
     * isCustomerSelected when the ORDER BY is added.
     */
    private boolean groupByCustomer;

    String select1 = null;

    /**
     * Extra FROM text appended to the three singles statements. The empty default means no extra
     * join, and buildSQL calls equals on it, so it must not be null.
     */
    String from1 = "";

    /**
     * Joined with ' and ' to each singles WHERE clause, but only when from1 is non-empty; with an
     * empty from1 it is ignored even if set.
     */
    StringBuffer where1 = null;

    String select2 = null;

    /**
     * Bulk counterpart of from1, appended to both multiples statements. Empty means no extra join
     * and, as with from1, it must not be null.
     */
    String from2 = "";

    /**
     * Added to both multiples WHERE clauses only when from2 is non-empty.
     */
    StringBuffer where2 = null;

    //Map of depot descriptions to depots for quick lookup
    private static HashMap locationMap = new HashMap();

    //Load up the depot map
    public ProcessPlantStatusEnquiry() {

        // Every depot is put into the static map keyed by its description, so a location text from
        // a result row can be turned back into a Depot. Because the map is static, each new
        // instance writes the same keys again. When two depots share a description, only the one
        // listed last is kept.
        Collection depots = Depot.getET().listAll();
        Iterator iter = depots.iterator();
        while (iter.hasNext()) {
            Depot depot = (Depot) iter.next();
            locationMap.put(depot.getDescr(), depot);
        }
    }

    /**
     * Provides functionality to add a databse row to the Table MOdel
     */
    public void addDataRow(Object[] resultSetRowData, ResultSetMetaData metaData) {

        // The result row carries the 25 columns listed in the SELECTs of buildSQL. Column 0, the
        // asset register code, goes only into the shadow map, so the display row is one shorter
        // and display slot i holds result column i+1. The shadow row has a single slot, for the
        // plantItem map.
        Object[] dataRow = new Object[resultSetRowData.length - 1];
        Object[] shadowRow = new Object[1];

        String assetRegCode = (String) resultSetRowData[0];
        String pdescCode = (String) resultSetRowData[2];

        //Set the register to an empty string in the result set is null for live plant
        String singleCode = "";
        String description = "";

        // Column 3 holds S.cod for singles, the literal '9' for cross-hire rows and '' for bulk
        // rows. A null leaves the empty default, so the shadow map never gets null under reg.
        if (resultSetRowData[3] != null) {
            singleCode = (String) resultSetRowData[3];
        }

        // ... more that 30 blows out the table
        if (resultSetRowData[5] != null) {
            description = (String) resultSetRowData[5];
        }

    /*
     *Create a data row array to be displayed in the table model
     * Ignore the first column (asset register) and add to map for later reference
     */
        for (int i = 0; i < dataRow.length; i++) {
            // The copy shifts everything left by one. Slot 4 gets column 5, slot 8 gets column 9
            // (status), slot 19 gets column 20 (line number), and so on.
            dataRow[i] = resultSetRowData[i + 1];
        }
        // ... truncate descr to 30 chars
        if (description.length() > 30) {
            // Column 5 lands in display slot 4 by the copy above, so the cut is applied there. A
            // 42-character value keeps its first 30 characters; null or shorter values stay as
            // copied.
            dataRow[4] = description.substring(0, 30);
        }


        //Clear the contract details for statuses other than 2, 4, 5 and 20
        short status = -1;
        
        // Read through Number so any numeric column type is accepted. A null leaves -1, which none
        // of the status tests below match.
        if (resultSetRowData[9] != null) {
            status = ((Number)resultSetRowData[9]).shortValue();
        }

        // Only statuses 2, 4, 5 and 20 keep slots 10 and 12 to 17: contract, customer code and
        // name, site, site name, and the start and due dates. Slot 11, the quantity, is kept for
        // every status. The stock statements fill these slots with placeholders such as contract
        // -1 and the 31/12/1899 dates, and this blanks them when the status is not one of the
        // four. Example: status 3 sets slots 10 and 12 to 17 to null.
        if ((status != 2) && (status != 4) && (status != 5) && (status != 20)) {
            dataRow[10] = null;
            dataRow[12] = null;
            dataRow[13] = null;
            dataRow[14] = null;
            dataRow[15] = null;
            dataRow[16] = null;
            dataRow[17] = null;
        }


        //get the status string from the constant delcared in plant status
        if (status == -1) {
            // -1 marks a null status column, so the Status cell is left empty instead of asking
            // PlantStatus for text.
            dataRow[8] = null;
        } else {

            // Replaces the raw number copied into slot 8 with its text from PlantStatus.
            dataRow[8] = PlantStatus.getStatusString(status);
        }


        //Column 11 is the location description, get the desired depot related to that
        //and pull out the location cod.
        String locationStr = (String) resultSetRowData[10];

        Depot thisDepot = (Depot) locationMap.get(locationStr);
        //Set inital location to be 1, else set it by looking up the depot from the map.
        int location = 1;
        if (thisDepot != null)
            location = thisDepot.getCod();

        try {
            if (!singleCode.equals("")) {
                if (!singleCode.equals("9")) {
                }
            }
        } catch (JDataNotFoundException exex) {
        }

        // Built from the raw result row, not the display row, so contractNumber survives even when
        // slot 10 was cleared above; for stock rows it is the -1 placeholder. intValue is called
        // directly, so column 11 must not be null.
        HashMap plantItem = new HashMap();
        plantItem.put("assetReg", assetRegCode);
        plantItem.put("pdesc", pdescCode);
        plantItem.put("reg", singleCode);
        plantItem.put("contractNumber", ((Number) resultSetRowData[11]).intValue());
        plantItem.put("locationStr", locationStr);
        shadowRow[0] = plantItem;

        // Order No column shows the contract order number
        dataRow[19] = (String) resultSetRowData[21];

        // By now slot 19 holds the order number from column 21, not the line number the shift
        // copied there. thisTM is the model that getTM creates when it is null, and each display
        // row is stored with its one-element shadow row.
        thisTM.addDataRow(dataRow, shadowRow);
    }

    /**
     * sets grouping condition. Always true if customer is selected
     */
    public void setGroupByCustomer(boolean group) {
        // Affects only the ORDER BY step at the end of buildSQL, so it has to be set before the
        // SQL is built.
        this.groupByCustomer = group;
    }

    public boolean isGroupByCustomer() {
        return groupByCustomer;
    }

    /**
     * set the where clause
     */
    public void setSearchClauses(String selectS1, String selectS2, String fromS1,
            String fromS2, StringBuffer whereS1, StringBuffer whereS2) {

        // Stored as given and read on every buildSQL call. from1 with where1 go to the three
        // singles statements; from2 with where2 go to the two multiples statements. The
        // StringBuffers are kept by reference, so later changes to them show up in the next query.
        this.select1 = selectS1;
        this.select2 = selectS2;
        this.from1 = fromS1;
        this.from2 = fromS2;
        this.where1 = whereS1;
        this.where2 = whereS2;
    }

    /**
     * Builds the SQL statement to be executed
     */
    protected String buildSQL() {
        // Assembles five SELECT statements, each with its own FROM and WHERE buffers, and adds
        // each chosen filter only to the statements it applies to. It then picks which statements
        // to join with UNION, by status, equipment type, customer and search text. Every statement
        // returns the same 25 columns in the same order, so an edit to one SELECT list must be
        // made to all five and to the indexes used in addDataRow.
        final int dbType = DBConnection.getDBType();

        String csOuter = isValueSet("cust_site") ? " " : "LEFT OUTER JOIN";

        StringBuffer singleSQLselect1 = new StringBuffer();
        StringBuffer singleSQLfrom1 = new StringBuffer();

        // Informix syntax for the current time
        if (dbType == 3) {
            // With dbType 3 the time-out column (position 23) gets the current time through
            // extend(); otherwise a null is cast to time. Either way the column type still lines
            // up with time_out in the contract statements of the union.
            singleSQLselect1.append("select A.cod, A.description, PD.cod, S.cod, PD.desc1, D.descr, DG.descr, ");
            // Stock rows have no contract, so contract and site are -1, the customer texts are
            // empty and both dates are 31/12/1899. HR.week fills the weekly rate position and 1
            // stands in for the line number.
            singleSQLselect1.append("'Single',  S.serial_no, S.stat, L.descr, -1, 1, '', '', -1, '', ");
            singleSQLselect1.append("date('31/12/1899'), date('31/12/1899'), HR.week, 1 ,'',extend(today , HOUR TO MINUTE),'',1 ");
        } else {
            singleSQLselect1.append("select A.cod, A.description, PD.cod, S.cod, PD.desc1, D.descr, DG.descr, ");
            singleSQLselect1.append("'Single',  S.serial_no, S.stat, L.descr, -1, 1, '', '', -1, '', ");
            singleSQLselect1.append("date('31/12/1899'), date('31/12/1899'), HR.week, 1 ,'',cast(null as time),'',1 ");
        }

        // Current stock of single items: each item with its department, group, depot and standard
        // rate, with no contract tables joined.
        singleSQLfrom1.append(" from pdesc as PD ");
        singleSQLfrom1.append(" join pdesc_ext as PDX on (PD.cod = PDX.pdesc) ");
        singleSQLfrom1.append(" join singles as S on ( S.pdesc = PD.cod ) ");
        singleSQLfrom1.append(" join asset_reg as A on (A.cod = S.asset_reg) ");
        // Joined only on rate rows with a null package. Together with the STANDARD tender in the
        // WHERE clause, this supplies the weekly rate column.
        singleSQLfrom1.append(" join hrates as HR on (PD.cod = HR.pdesc and HR.package is null) ");
        singleSQLfrom1.append(" join hire_dept_group as DG on (PDX.dept_group = DG.nsuk) ");
        singleSQLfrom1.append(" join hire_dept as D on (DG.hire_dept = D.nsuk) ");
        singleSQLfrom1.append(" join depot as L on (L.cod = S.location) ");


        StringBuffer singleWhereBuf1 = new StringBuffer(" where ");
        singleWhereBuf1.append("HR.tender = 'STANDARD' and PD.typ = 'S' ");

        if (!from1.equals("")) {
            singleSQLfrom1.append(from1);
            singleWhereBuf1.append(" and " + where1);
        }



        //SingleSQL2 Retrieves single Items in the chdetails table
        StringBuffer singleSQLselect2 = new StringBuffer();
        StringBuffer singleSQLfrom2 = new StringBuffer();

        // Single items on a contract: each chdetail line whose reg and pdesc match the item, with
        // its contract head, customer and, when present, the detail extension and customer site.
        singleSQLselect2.append("select A.cod, A.description, PD.cod, S.cod, PD.desc1, D.descr, DG.descr, ");
        singleSQLselect2.append("'Single', S.serial_no, S.stat, L.descr, CH.contract, 1, ");
        singleSQLselect2.append("CU.depot || '/' || CU.cod || ' (' || CU.account_type || ') ', CU.nam, CH.site, CS.description, CHD.date_started, ");
        singleSQLselect2.append("CHD.date_due_back, CHD.week, CHD.lin ,CH.order_no, CHD.time_out, CHD.package_name, CHD.package_seq ");

        singleSQLfrom2.append(" from pdesc as PD ");
        singleSQLfrom2.append(" join pdesc_ext as PDX ");
        singleSQLfrom2.append(" on (PD.cod = PDX.pdesc) ");
        singleSQLfrom2.append(" join singles as S ");
        singleSQLfrom2.append(" on (S.pdesc = PD.cod) ");
        singleSQLfrom2.append(" join chdetail as CHD ");
        singleSQLfrom2.append(" on (CHD.reg = S.cod and CHD.pdesc = S.pdesc) ");
        singleSQLfrom2.append(" join chead as CH ");
        singleSQLfrom2.append(" on (CH.location = CHD.location ");
        singleSQLfrom2.append("  and CH.contract = CHD.contract) ");
        singleSQLfrom2.append(" join hire_dept_group as DG ");
        singleSQLfrom2.append(" on (PDX.dept_group = DG.nsuk) ");
        singleSQLfrom2.append(" join hire_dept as D ");
        singleSQLfrom2.append(" on (DG.hire_dept = D.nsuk) ");
        singleSQLfrom2.append(" join depot as L ");
        singleSQLfrom2.append(" on (L.cod = S.location) ");
        singleSQLfrom2.append(" join cust as CU ");
        singleSQLfrom2.append(" on (CU.cod = CH.cust ");
        singleSQLfrom2.append(" and CU.depot = CH.depot) ");
        singleSQLfrom2.append(" join asset_reg as A ");
        singleSQLfrom2.append(" on (A.cod = S.asset_reg) ");
        // Left outer joins keep contract lines that have no chdetailext or custsite row; the CHDX
        // and CS columns are then null.
        singleSQLfrom2.append(" LEFT OUTER JOIN chdetailext as CHDX ");
        singleSQLfrom2.append(" on (CHDX.location = CHD.location ");
        singleSQLfrom2.append(" and CHDX.contract = CHD.contract ");
        singleSQLfrom2.append(" and CHDX.lin = CHD.lin) ");
        singleSQLfrom2.append(" LEFT OUTER JOIN custsite as CS ON ");
        singleSQLfrom2.append(" ( CS.depot = CH.depot and CS.cust = CH.cust and CS.site = CH.site)");


        StringBuffer singleWhereBuf2 = new StringBuffer(" where ");
        // No status limit yet; status conditions are added further down.
        singleWhereBuf2.append(" PD.typ = 'S'");
        if (!from1.equals("")) {
            singleSQLfrom2.append(from1);
            singleWhereBuf2.append(" and " + where1);
        }

        //SingleSQL3 = Retreives single items where cross hires exists as a record within the chead table
        StringBuffer singleSQLselect3 = new StringBuffer();
        StringBuffer singleSQLfrom3 = new StringBuffer();

        // Cross-hired single items are contract lines whose reg is the literal '9'. They report
        // '9' as the item number, an empty serial and status fixed at 2. Their depot comes from
        // the contract location, as no singles row is joined.
        singleSQLselect3.append("select A.cod, A.description, PD.cod, '9', PD.desc1, D.descr, DG.descr, ");
        singleSQLselect3.append("'Single', '', 2, L.descr, CH.contract, 1, ");
        singleSQLselect3.append("CU.depot || '/' || CU.cod || ' (' || CU.account_type || ') ', CU.nam, CH.site, CS.description, CHD.date_started, ");
        singleSQLselect3.append("CHD.date_due_back, CHD.week, CHD.lin, CH.order_no, CHD.time_out, CHD.package_name, CHD.package_seq ");

        singleSQLfrom3.append(" from pdesc as PD ");
        singleSQLfrom3.append(" join pdesc_ext as PDX ");
        singleSQLfrom3.append(" on ( PD.cod = PDX.pdesc ) ");
        singleSQLfrom3.append(" join chdetail as CHD ");
        singleSQLfrom3.append(" on ( CHD.reg = '9' and CHD.pdesc = PD.cod ) ");
        singleSQLfrom3.append(" join chead as CH ");
        singleSQLfrom3.append(" on ( CH.location = CHD.location ");
        singleSQLfrom3.append(" and CH.contract = CHD.contract ) ");
        singleSQLfrom3.append(" join hire_dept_group as DG ");
        singleSQLfrom3.append(" on ( PDX.dept_group = DG.nsuk  ) ");
        singleSQLfrom3.append(" join hire_dept as D ");
        singleSQLfrom3.append(" on ( DG.hire_dept = D.nsuk ) ");
        singleSQLfrom3.append(" join depot as L ");
        singleSQLfrom3.append(" on ( L.cod = CH.location ) ");
        singleSQLfrom3.append(" join cust as CU ");
        singleSQLfrom3.append(" on ( CU.cod = CH.cust ");
        singleSQLfrom3.append(" and CU.depot = CH.depot ) ");
        singleSQLfrom3.append(" join asset_reg as A ");
        singleSQLfrom3.append(" on ( A.cod = PD.asset_reg )  ");
        singleSQLfrom3.append(" LEFT OUTER JOIN chdetailext as CHDX ");
        singleSQLfrom3.append(" on (CHDX.location = CHD.location ");
        singleSQLfrom3.append(" and CHDX.contract = CHD.contract ");
        singleSQLfrom3.append(" and CHDX.lin = CHD.lin) ");
        singleSQLfrom3.append(" LEFT OUTER JOIN custsite CS ON ");
        singleSQLfrom3.append(" ( CS.depot = CH.depot and CS.cust = CH.cust and CS.site = CH.site) ");

        StringBuffer singleWhereBuf3 = new StringBuffer(" where ");
        // Only plant under asset register 'H' is taken here, and the register filter below is not
        // applied to this statement.
        singleWhereBuf3.append(" A.cod = 'H' ");
        singleWhereBuf3.append(" and PD.typ = 'S'");
        if (!from1.equals("")) {
            singleSQLfrom3.append(from1);
            singleWhereBuf3.append(" and " + where1);
        }


        ////////////////////////////// MULTIPLE ///////////////////////////////////////


        StringBuffer multipleSQLselect1 = new StringBuffer();
        StringBuffer multipleSQLfrom1 = new StringBuffer();

        // Informix syntax for the current time
        if (dbType == 3) {
            // Bulk stock: one row per pavail entry, with its quantity and status at a depot and
            // with empty serial and item number.
            multipleSQLselect1.append("select A.cod, A.description, PD.cod, '' ,PD.desc1, D.descr, DG.descr, ");
            multipleSQLselect1.append("'Multiple', '', PA.stat, L.descr, -1, PA.qty, '', '', -1, '', ");
            multipleSQLselect1.append("date('31/12/1899'), date('31/12/1899'), HR.week, 1 ,'',extend(today,HOUR TO MINUTE),'',1 ");
        } else {
            multipleSQLselect1.append("select A.cod, A.description, PD.cod, '' ,PD.desc1, D.descr, DG.descr, ");
            multipleSQLselect1.append("'Multiple', '', PA.stat, L.descr, -1, PA.qty, '', '', -1, '', ");
            multipleSQLselect1.append("date('31/12/1899'), date('31/12/1899'), HR.week, 1 ,'', cast(null as time),'',1 ");
        }

        multipleSQLfrom1.append("from pdesc as PD ");
        multipleSQLfrom1.append(" join pdesc_ext as PDX ");
        multipleSQLfrom1.append("on (PD.cod = PDX.pdesc) ");
        multipleSQLfrom1.append(" join hrates as HR ");
        multipleSQLfrom1.append("on (PD.cod = HR.pdesc) ");
        multipleSQLfrom1.append(" join hire_dept_group as DG ");
        multipleSQLfrom1.append("on (PDX.dept_group = DG.nsuk) ");
        multipleSQLfrom1.append(" join hire_dept as D ");
        multipleSQLfrom1.append("on (DG.hire_dept = D.nsuk) ");
        multipleSQLfrom1.append(" join pavail as PA ");
        multipleSQLfrom1.append("on (PA.pdesc = PD.cod) ");
        multipleSQLfrom1.append(" join asset_reg as A ");
        multipleSQLfrom1.append("on (A.cod = PD.asset_reg) ");
        multipleSQLfrom1.append(" join depot as L ");
        multipleSQLfrom1.append("on (L.cod = PA.location)");


        //start of where statements
        StringBuffer multipleWhereBuf1 = new StringBuffer(" where ");
        multipleWhereBuf1.append(" PD.typ <> 'S'");
        multipleWhereBuf1.append(" and HR.tender = 'STANDARD' ");
        // Rate rows are accepted when they have no package or the package is the plant code
        // itself. hr and pd are the HR and PD aliases, since unquoted SQL identifiers are not
        // case-sensitive.
        multipleWhereBuf1.append(" and (HR.package is null or hr.package=pd.cod) ");
        if (!from2.equals("")) {
            multipleSQLfrom1.append(from2);
            multipleWhereBuf1.append(" and " + where2);
        }

        //Multiple2, Query returns Bulk records for cross hire items
        StringBuffer multipleSQLselect2 = new StringBuffer();
        StringBuffer multipleSQLfrom2 = new StringBuffer();

        //SQL select portion

        multipleSQLselect2.append("select A.cod, A.description, PD.cod, '', PD.desc1, D.descr, DG.descr, ");
        // Bulk items on contracts derive a status per contract line: 4 when its chdetailext status
        // is 9, otherwise 2. That includes lines with no chdetailext row, where CHDX.status is
        // null and the result is 2.
        multipleSQLselect2.append("'Multiple', '' , case when CHDX.status = 9 then 4 else 2 end, L.descr, CH.contract, CHD.qty, ");
        multipleSQLselect2.append("CU.depot || '/' || CU.cod || ' (' || CU.account_type || ') ', CU.nam, CH.site, CS.description, CHD.date_started, CHD.date_due_back, ");
        multipleSQLselect2.append("CHD.week, CHD.lin ,CH.order_no, CHD.time_out, CHD.package_name, CHD.package_seq ");


        // Multiple SQL from portion
        multipleSQLfrom2.append(" from pdesc as PD ");
        // chdetail is joined on PA.location, so only contract lines from a location that has a
        // pavail row for the plant are returned.
        multipleSQLfrom2.append(" LEFT OUTER JOIN pdesc_ext as PDX ");
        multipleSQLfrom2.append("on (PD.cod = PDX.pdesc) ");
        multipleSQLfrom2.append(" LEFT OUTER JOIN pavail as PA ");
        multipleSQLfrom2.append("on (PA.pdesc = PD.cod) ");
        multipleSQLfrom2.append(" LEFT OUTER JOIN hire_dept_group as DG ");
        multipleSQLfrom2.append("on (PDX.dept_group = DG.nsuk) ");
        multipleSQLfrom2.append(" LEFT OUTER JOIN hire_dept as D ");
        multipleSQLfrom2.append("on (DG.hire_dept = D.nsuk) ");
        multipleSQLfrom2.append(" join chdetail as CHD ");
        multipleSQLfrom2.append("on (CHD.pdesc = PD.cod ");
        multipleSQLfrom2.append(" and CHD.location = PA.location) ");
        multipleSQLfrom2.append(" join chead as CH ");
        multipleSQLfrom2.append("on (CH.contract = CHD.contract ");
        multipleSQLfrom2.append(" and CH.location = CHD.location) ");
        multipleSQLfrom2.append(" join cust as CU ");
        multipleSQLfrom2.append("on (CU.cod = CH.cust ");
        multipleSQLfrom2.append(" and CU.depot = CH.depot) ");
        multipleSQLfrom2.append(" LEFT OUTER JOIN asset_reg as A ");
        multipleSQLfrom2.append("on (A.cod = PD.asset_reg) ");
        multipleSQLfrom2.append(" LEFT OUTER JOIN depot as L ");
        multipleSQLfrom2.append("on (L.cod = PA.location) ");
        multipleSQLfrom2.append(" LEFT OUTER JOIN chdetailext as CHDX ");
        multipleSQLfrom2.append("on (CHDX.location = CHD.location ");
        multipleSQLfrom2.append(" and CHDX.contract = CHD.contract ");
        multipleSQLfrom2.append("and CHDX.lin = CHD.lin) ");
        multipleSQLfrom2.append(" LEFT OUTER JOIN custsite as CS ON ");
        multipleSQLfrom2.append("(CS.depot = CH.depot ");
        multipleSQLfrom2.append(" and CS.cust = CH.cust ");
        multipleSQLfrom2.append(" and CS.site = CH.site)");

        //Multiple Where clauses
        StringBuffer multipleWhereBuf2 = new StringBuffer(" where ");
        multipleWhereBuf2.append(" PD.typ <> 'S'");
        if (!from2.equals("")) {
            multipleSQLfrom2.append(from2);
            multipleWhereBuf2.append(" and " + where2);
        }


        /////////////////////////// END MULTIPLE /////////////////////////////////


        if (isValueSet("pdesc")) {
            // The value is inserted as is after 'in', so it must already be a parenthesised list
            // such as ('X1','X2').
            final String pdesc = getString("pdesc");
            singleWhereBuf1.append(" and PD.cod in " + pdesc);
            singleWhereBuf2.append(" and PD.cod in " + pdesc);
            singleWhereBuf3.append(" and PD.cod in " + pdesc);
            multipleWhereBuf1.append(" and PD.cod in " + pdesc);
            multipleWhereBuf2.append(" and PD.cod in " + pdesc);
        }

        if (isValueSet("register")) {
            // Singles compare the joined A.cod, and multiples compare PD.asset_reg, the column
            // asset_reg is joined on. The cross-hire statement is left out, as it already requires
            // A.cod = 'H'.
            final String reg = HelperText.dbSafe(getString("register"));
            final String regClause1 = " and A.cod = '" + reg + "' ";
            final String regClause2 = " and PD.asset_reg = '" + reg + "' ";
            singleWhereBuf1.append(regClause1);
            singleWhereBuf2.append(regClause1);
            multipleWhereBuf1.append(regClause2);
            multipleWhereBuf2.append(regClause2);
        }

        if (isValueSet("dept_group")) {
            // A department group filter takes precedence over a department filter; at most one of
            // the two is added.
            final Integer deptGroup = getInt("dept_group");
            final String deptClause = " and DG.nsuk = " + deptGroup.intValue();
            singleWhereBuf1.append(deptClause);
            singleWhereBuf2.append(deptClause);
            singleWhereBuf3.append(deptClause);
            multipleWhereBuf1.append(deptClause);
            multipleWhereBuf2.append(deptClause);
        } else if (isValueSet("dept")) {
            final Integer dept = getInt("dept");
            final String deptClause = " and D.nsuk = " + dept.intValue();
            singleWhereBuf1.append(deptClause);
            singleWhereBuf2.append(deptClause);
            singleWhereBuf3.append(deptClause);
            multipleWhereBuf1.append(deptClause);
            multipleWhereBuf2.append(deptClause);
        }

        if (isValueSet("location")) {
            // Each statement filters on the location it reports: the item's depot for singles, the
            // contract line's location for cross-hire rows, and the pavail depot for bulk rows.
            final Integer location = getInt("location");
            final String singleLocationClause = " and S.location = " + location.intValue();
            final String crossHireLocationClause = " and CHD.location = " + location.intValue();
            final String multipleLocationClause = " and PA.location = " + location.intValue();
            singleWhereBuf1.append(singleLocationClause);
            singleWhereBuf2.append(singleLocationClause);
            singleWhereBuf3.append(crossHireLocationClause);
            multipleWhereBuf1.append(multipleLocationClause);
            multipleWhereBuf2.append(multipleLocationClause);
        }

        if (isCustomerSelected()) {
            // Only the three contract statements join a customer, so stock statements get no
            // clause. The status branch below either leaves out the stock statements or forces an
            // empty result when a customer is selected.
            final Short depot = getShort("cust_depot");
            final String cod = HelperText.dbSafe(getString("cust_cod"));
            final String customerClause = " and CHD.cust = '" + cod + "' " + "and CHD.depot = " + depot;
            singleWhereBuf2.append(customerClause);
            singleWhereBuf3.append(customerClause);
            multipleWhereBuf2.append(customerClause);
        }
        
        // Account type is a column of cust, which only the contract statements join.
        if (isValueSet("Account Type")) {
            final String accountType = HelperText.dbSafe(getString("Account Type"));
            final String accountTypeClause = " and CU.account_type = '" + accountType + "' ";
            singleWhereBuf2.append(accountTypeClause);
            singleWhereBuf3.append(accountTypeClause);
            multipleWhereBuf2.append(accountTypeClause);
        }
 
        // A site value is applied only together with the customer depot and code; on its own it is
        // ignored.
        if (isCustomerSelected() && isValueSet("cust_site")) {
            final Short depot = getShort("cust_depot");
            final String cod = HelperText.dbSafe(getString("cust_cod"));
            final Integer site = getInt("cust_site");
            final String siteClause = " and CS.cust = '" + cod + "' " + "and CS.depot = " + depot + " and CS.site = " + site;
            singleWhereBuf2.append(siteClause);
            singleWhereBuf3.append(siteClause);
            multipleWhereBuf2.append(siteClause);
        }

        // A non-empty serial number sets equip_type to S, which the assembly below reads to choose
        // singles statements. The match is a case-insensitive substring: ab1 becomes like '%AB1%'.
        // The cross-hire statement gets no clause.
        if (isValueSet("serial_no")) {
            final String serialNo = getString("serial_no");
            if (!serialNo.isEmpty()) {
                setString("equip_type", "S");
                singleWhereBuf1.append(" and upper(S.serial_no) like '%" + HelperText.dbSafe(serialNo.toUpperCase()) + "%'");
                singleWhereBuf2.append(" and upper(S.serial_no) like '%" + HelperText.dbSafe(serialNo.toUpperCase()) + "%'");
            }
        }

        // Same as the serial search but on the item number S.cod, and it also sets equip_type to
        // S.
        if (isValueSet("cod")) {
            final String plantCode = getString("cod");
            if (!plantCode.isEmpty()) {
                setString("equip_type", "S");
                singleWhereBuf1.append(" and upper(S.cod) like '%" + HelperText.dbSafe(plantCode.toUpperCase()) + "%'");
                singleWhereBuf2.append(" and upper(S.cod) like '%" + HelperText.dbSafe(plantCode.toUpperCase()) + "%'");
            }
        }

        StringBuffer resultBuffer = new StringBuffer();

        // Statuses 2, 4, 5 and 20 are served by the contract statements. Any other chosen status
        // is served by the stock statements.
        if (isValueSet("status")) {

            short status = getShort("status");

            if ((status == 2) || (status == 5) || (status == 4) || (status == 20)) {

                singleWhereBuf2.append(" and S.stat = " + status);
                multipleWhereBuf2.append(" and PA.stat = " + status);
                // Cross-hire rows always report status 2, so a request for 5 or 20 disables that
                // statement with a false condition while keeping it in the union.
                if ((status == 5) || (status == 20)) {
                    singleWhereBuf3.append(" and 1 = 0 ");
                }
                // Status 4 also requires the contract line's chdetailext status to be 9, matching
                // the case expression in the bulk contract statement. Because the condition is in
                // WHERE, lines without a chdetailext row drop out.
                if (status == 4) {
                    singleWhereBuf2.append(" and CHDX.status = 9 ");
                    singleWhereBuf3.append(" and CHDX.status = 9 ");
                    multipleWhereBuf2.append(" and CHDX.status = 9 ");
                }
                if (!isValueSet("equip_type")) {
                    if (isValueSet("serial_no")) {
                        // With a serial number only contract singles are listed; cross-hire rows
                        // carry an empty serial and bulk rows none.
                        resultBuffer.append(singleSQLselect2);
                        resultBuffer.append(singleSQLfrom2);
                        resultBuffer.append(singleWhereBuf2);
                    } else {
                        resultBuffer.append(singleSQLselect2);
                        resultBuffer.append(singleSQLfrom2);
                        resultBuffer.append(singleWhereBuf2);
                        resultBuffer.append(" union ");
                        resultBuffer.append(singleSQLselect3);
                        resultBuffer.append(singleSQLfrom3);
                        resultBuffer.append(singleWhereBuf3);
                        resultBuffer.append(" union ");
                        resultBuffer.append(multipleSQLselect2);
                        resultBuffer.append(multipleSQLfrom2);
                        resultBuffer.append(multipleWhereBuf2);
                    }
                } else {
                    String equipType = getString("equip_type");
                    // Any equip_type other than S means bulk contract lines; S means contract
                    // singles plus cross-hires.
                    if (!equipType.equals("S")) {
                        resultBuffer.append(multipleSQLselect2);
                        resultBuffer.append(multipleSQLfrom2);
                        resultBuffer.append(multipleWhereBuf2);
                    } else {
                        resultBuffer.append(singleSQLselect2);
                        resultBuffer.append(singleSQLfrom2);
                        resultBuffer.append(singleWhereBuf2);
                        resultBuffer.append(" union ");
                        resultBuffer.append(singleSQLselect3);
                        resultBuffer.append(singleSQLfrom3);
                        resultBuffer.append(singleWhereBuf3);
                    }
                }
            } else if (!isCustomerSelected()) {

                // A stock status is applied only to the stock statements; the contract statements
                // are not used in this branch.
                singleWhereBuf1.append(" and S.stat = " + status);
                multipleWhereBuf1.append(" and PA.stat = " + status);

                if (!isValueSet("equip_type")) {
                    resultBuffer.append(singleSQLselect1);
                    resultBuffer.append(singleSQLfrom1);
                    resultBuffer.append(singleWhereBuf1);
                    resultBuffer.append(" union ");
                    resultBuffer.append(multipleSQLselect1);
                    resultBuffer.append(multipleSQLfrom1);
                    resultBuffer.append(multipleWhereBuf1);
                } else {
                    String equipType = getString("equip_type");
                    if (!equipType.equals("S")) {
                        resultBuffer.append(multipleSQLselect1);
                        resultBuffer.append(multipleSQLfrom1);
                        resultBuffer.append(multipleWhereBuf1);
                    } else {
                        resultBuffer.append(singleSQLselect1);
                        resultBuffer.append(singleSQLfrom1);
                        resultBuffer.append(singleWhereBuf1);
                    }
                }
            } else {
                // current stock only; nothing is listed when a customer is selected
                resultBuffer.append(singleSQLselect1);
                // The false condition keeps a complete statement with the usual columns and the
                // ORDER BY below, so valid SQL is still run and returns no rows.
                resultBuffer.append(singleSQLfrom1);
                resultBuffer.append(singleWhereBuf1);
                resultBuffer.append(" and 1 = 0");
            }

        } else {
            //No status is selected

            singleWhereBuf1.append(" and S.stat not in ( " + getExcludedStatusString() + ")");

            //Attach statuses we want in the CH where clause join
            singleWhereBuf2.append(" and S.stat in (2,4,5,20)");
            // With no status, the stock statements drop the excluded statuses and single contract
            // lines keep only 2, 4, 5 and 20. The cross-hire and bulk contract statements get no
            // status limit.
            multipleWhereBuf1.append(" and PA.stat not in ( " + getExcludedStatusString() + ")");

            if (!isValueSet("equip_type")) {
                // Stock statements come first only when no customer is selected. Each piece is
                // followed by ' union ' only when another statement is certain to follow, and the
                // single contract statement is always appended after them.
                if (!isCustomerSelected()) {
                    resultBuffer.append(singleSQLselect1);
                    resultBuffer.append(singleSQLfrom1);
                    resultBuffer.append(singleWhereBuf1);
                    resultBuffer.append(" union ");
                    if (isValueSet("serial_no")) {
                        // It must be a singles search, no need to bring back a list of multiples
                    } else {
                        resultBuffer.append(multipleSQLselect1);
                        resultBuffer.append(multipleSQLfrom1);
                        resultBuffer.append(multipleWhereBuf1);
                        resultBuffer.append(" union ");
                    }
                }
                resultBuffer.append(singleSQLselect2);
                resultBuffer.append(singleSQLfrom2);
                resultBuffer.append(singleWhereBuf2);
                if (isValueSet("serial_no")) {
                    // It must be a singles search, no need to bring back a list of multiples
                } else {
                    resultBuffer.append(" union ");
                    resultBuffer.append(singleSQLselect3);
                    resultBuffer.append(singleSQLfrom3);
                    resultBuffer.append(singleWhereBuf3);
                    resultBuffer.append(" union ");
                    resultBuffer.append(multipleSQLselect2);
                    resultBuffer.append(multipleSQLfrom2);
                    resultBuffer.append(multipleWhereBuf2);
                }
            } else {
                String equipType = getString("equip_type");
                // Bulk only: bulk stock unless a customer is selected, then bulk contract lines.
                if (!equipType.equals("S")) {
                    if (!isCustomerSelected()) {
                        resultBuffer.append(multipleSQLselect1);
                        resultBuffer.append(multipleSQLfrom1);
                        resultBuffer.append(multipleWhereBuf1);
                        resultBuffer.append(" union ");
                    }
                    resultBuffer.append(multipleSQLselect2);
                    resultBuffer.append(multipleSQLfrom2);
                    resultBuffer.append(multipleWhereBuf2);
                } else {
                    // Singles only: stock unless a customer is selected, then contract lines, plus
                    // cross-hires when no serial number is set.
                    if (!isCustomerSelected()) {
                        resultBuffer.append(singleSQLselect1);
                        resultBuffer.append(singleSQLfrom1);
                        resultBuffer.append(singleWhereBuf1);
                        resultBuffer.append(" union ");
                    }
                    resultBuffer.append(singleSQLselect2);
                    resultBuffer.append(singleSQLfrom2);
                    resultBuffer.append(singleWhereBuf2);
                    if (isValueSet("serial_no")) {
                        // It must be a singles search, no need to bring back a list of multiples
                    } else {
                        resultBuffer.append(" union ");
                        resultBuffer.append(singleSQLselect3);
                        resultBuffer.append(singleSQLfrom3);
                        resultBuffer.append(singleWhereBuf3);
                    }
                }
            }

        }

        // Sorts by result positions: department (6), group (7), description (5), customer text
        // (14), site (16), contract (12), line (21) and plant code (3). Plain UNION also drops
        // rows that match in every column.
        if (isCustomerSelected() || isGroupByCustomer())
            resultBuffer.append(" order by 6,7,5,14,16,12,21,3 ");
        else
            resultBuffer.append(" order by 6,7,5,14,16,12,21,3");
        logger.info("query: " + resultBuffer.toString());

        return resultBuffer.toString();
    }

    /**
     * Turns the excluded list from PlantStatus into a comma list for NOT IN, leaving out 7 and 9
     * while a serial or code search is active. Example: a list of 3, 7, 9 gives '3,7,9' normally
     * and '3' during a serial search. The last character is cut as the trailing comma, so an empty
     * result makes substring(0, -1) throw StringIndexOutOfBoundsException.
     */
    protected String getExcludedStatusString() {
        final StringBuilder sql = new StringBuilder();
        final List<Short> excludedStatuses = PlantStatus.getExcludedStatusList();
        for (short stat : excludedStatuses) {
            if ((isValueSet("serial_no") || isValueSet("cod"))
                     && (stat == 7 || stat == 9)) {
                // If searching by serial number or code, statuses 7 and 9 are not excluded
                continue;
            };
            sql.append(stat).append(",");
        }
        return sql.substring(0, sql.length() - 1);
    }

    /**
     * Return true if customer depot and code are set.
     */
    public boolean isCustomerSelected() {

        // Both values must be set. A code without a depot, or the reverse, counts as no customer,
        // and buildSQL then adds neither the customer nor the site clauses.
        return (isValueSet("cust_depot") &&
                isValueSet("cust_cod"));

    }

    /**
     *
     * Builds the table model with the result columns.
     */
    public TableModel getTM() {

        // Built on the first call and reused afterwards. Its column order must match the display
        // row built in addDataRow, for example Status at 8, Contract at 10, Quantity at 11 and
        // Order No at 19. The single shadow column carries the plantItem map stored with each row.
        if (thisTM == null) {

            ListMap columnMap = new ListMap();
            columnMap.put("Register", String.class);
            columnMap.put("Code", String.class);
            columnMap.put("Number", String.class);
            columnMap.put("Description", String.class);
            columnMap.put("Group", String.class);
            columnMap.put("SubGroup", String.class);
            columnMap.put("Type", String.class);
            columnMap.put("Serial", String.class);
            columnMap.put("Status", String.class);
            columnMap.put("Location", String.class);
            columnMap.put("Contract", Integer.class);
            columnMap.put("Quantity", Integer.class);
            columnMap.put("Cust", String.class);
            columnMap.put("Cust Name", String.class);
            columnMap.put("Site", Integer.class);
            columnMap.put("Site Name", String.class);
            
            columnMap.put("Date Started", Date.class);
            columnMap.put("Date Due Back", Date.class);
            columnMap.put("Weekly Rate", BigDecimal.class);
            columnMap.put("Order No", String.class);
            columnMap.put("Cost To Date", BigDecimal.class);
            columnMap.put("Time Out", Date.class);

            ListMap shadowMap = new ListMap();
            shadowMap.put("Object", BusinessObject.class);

            thisTM = new DCSTableModel(columnMap, shadowMap);
        }

        return thisTM;
    }

    public TableModel getNonSortedTM() {
        // Returns the field as it is, without the lazy creation that getTM performs.
        return thisTM;
    }

    public Customer getCustomer() {

        // Looks up the customer from the cust_depot and cust_cod values set on the enquiry, the
        // same pair that isCustomerSelected checks.
        short depot = getShort("cust_depot");
        return Customer.findbyLocationCust(depot, getString("cust_cod"));

    }

    public Customer getCustomer(short depot, String custCode) {
        // Same lookup, for a depot and code given by the caller instead of the enquiry's values.
        return Customer.findbyLocationCust(depot, custCode);
    }
}
