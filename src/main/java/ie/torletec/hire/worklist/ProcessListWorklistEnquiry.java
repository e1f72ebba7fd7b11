/*
 * Lists worklists with their status, scheduled and completed dates, driver and vehicle. buildSQL
 * joins a rental-line query and a sales-line query with UNION, each narrowed by whichever filter
 * properties are set. getTM defines a five-column model, and addDataRow splits every result row
 * into those five values plus the worklist number as a hidden value. getTM must have run before
 * addDataRow, since addDataRow reads thisTM.
 */
package ie.torletec.hire.worklist;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Department;
import ie.galrirel.accounts.common.DepartmentGroup;
import ie.galrirel.accounts.common.LineStatus;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.Driver;
import ie.torletec.hire.HireDept;
import ie.torletec.hire.HireDeptGroup;
import ie.torletec.hire.SinglesExt;

import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.util.Date;

import javax.swing.table.TableModel;

public class ProcessListWorklistEnquiry extends AbstractWorklistEnquiry {
    public ProcessListWorklistEnquiry() {
        super();
    }


    /**
     * Rental filters collect in clause and sales filters in clause2. Every fragment begins with "
     * and" so it can follow the fixed where conditions directly. Both branches select the same six
     * columns in the same order, which UNION requires.
     */
    protected String buildSQL() {



        // Driver and vehicle tables are listed as outer, so worklists without a driver or vehicle
        // still appear with those columns empty.
        StringBuffer sql = new StringBuffer()
            .append("select distinct ls.descr status, w.date_scheduled, w.date_completed, dr.name, v.serial_no, w.nsuk")
            .append( " from o_rental r, hire_dept d, hire_dept_group dg, pdesc p,")
            .append( " pdesc_ext pe, cust_order o, cust c, custsite site, ")
            .append( "line_type lt, line_status ls, worklist w, outer driver dr, outer singles v");
        StringBuffer where = new StringBuffer()
            .append( " where p.cod=r.pdesc")
            .append( " and pe.pdesc=p.cod").append(" and pe.dept_group=dg.nsuk").append(" and dg.hire_dept=d.nsuk")
            .append( " and o.nsuk=r.order")
            .append( " and (o.depot=c.depot and o.customer=c.cod)")
            .append( " and (site.depot = o.depot and site.cust=o.customer and site.site=o.site)")
            .append( " and lt.nsuk=r.line_type ")
            .append( " and ls.nsuk=r.status")
            .append( " and w.nsuk =  r.worklist")
            .append( " and dr.nsuk=w.assigned_to")
            .append(" and (v.asset_reg=v_asset_reg")
            .append("     and v.pdesc=v_pdesc")
            .append("     and v.cod=v_cod)");
        // Sales lines reach department and group through product type and product instead of the
        // hire department tables, and carry their where conditions inline.
        StringBuffer sqlSales = new StringBuffer()
            .append("select distinct ls.descr status, w.date_scheduled, w.date_completed, dr.name, v.serial_no, w.nsuk")
            .append(" from o_sale s, dept d, dept_group dg, cust_order o, cust c, custsite site, ")
            .append(" product p, product_type pt, line_status ls, worklist w, outer driver dr, outer singles v")
            .append(" where pt.nsuk=s.product_type")
            .append(" and p.nsuk=pt.product")
            .append(" and dg.nsuk=p.dept_group")
            .append(" and d.nsuk=dg.dept")
            .append(" and o.nsuk=s.order")
            .append(" and (o.depot=c.depot and o.customer=c.cod)")
            .append(" and (site.depot = o.depot and site.cust=o.customer and site.site=o.site)")
            .append(" and ls.nsuk=s.status")
            .append(" and w.nsuk =  s.worklist")
            .append(" and dr.nsuk=w.assigned_to")
            .append(" and (v.asset_reg=v_asset_reg")
            .append("     and v.pdesc=v_pdesc")
            .append("     and v.cod=v_cod)");

        StringBuffer clause = new StringBuffer();
        StringBuffer clause2 = new StringBuffer();

        // Date bounds are formatted with Helper.UK_FORMAT and quoted. Rentals are compared on
        // r.date_from and r.date_due_back, and sales on the order's dates.
        if (isValueSet(PROPERTY_DATE_OUT)) {
            Date  dateOut = getDate(PROPERTY_DATE_OUT);
            clause.append(" and r.date_from >= \"").append(Helper.UK_FORMAT.format(dateOut)).append("\"");
            clause2.append(" and o.date_from >= \"").append(Helper.UK_FORMAT.format(dateOut)).append("\"");
        }

        if (isValueSet(PROPERTY_DATE_IN)) {
            Date  dateIn = getDate(PROPERTY_DATE_IN);
            clause.append(" and r.date_due_back <= \"").append(Helper.UK_FORMAT.format(dateIn)).append("\"");
            clause2.append(" and o.date_due_back <= \"").append(Helper.UK_FORMAT.format(dateIn)).append("\"");
        }

        // For a customer with code ABC in depot 2, both branches gain: and o.customer = "ABC" and
        // o.depot = 2.
        if (isValueSet(PROPERTY_CUST)) {
            Customer cust = (Customer) getObject(PROPERTY_CUST);
            clause.append(" and o.customer = \"").append(cust.getCod()).append("\" and o.depot = ").append(cust.getDepot());
            clause2.append(" and o.customer = \"").append(cust.getCod()).append("\" and o.depot = ").append(cust.getDepot());

        }
        if (isValueSet(PROPERTY_SITE)) {
            CustomerSite site = (CustomerSite) getObject(PROPERTY_SITE);
            clause.append(" and site.site=").append(site.getSite());
            clause2.append(" and site.site=").append(site.getSite());
        }

        // Line type applies only to rentals, and it is skipped when the stored value reads back as
        // null.
        if (isValueSet(PROPERTY_LINE_TYPE)){
            Integer type = getInt(PROPERTY_LINE_TYPE);
            if (null!= type){
                clause.append(" and r.line_type=").append(type);
            }
        }

        // Hire department filters narrow only the rental branch, and the sales department filters
        // below narrow only the sales branch. Setting one kind leaves the other branch unfiltered.
        if (isValueSet(PROPERTY_DEPT)) {
            HireDept dept = (HireDept) getObject(PROPERTY_DEPT);
            clause.append(" and d.nsuk=").append(dept.getNsuk());
        }
        if (isValueSet(PROPERTY_DEPT_GRP)) {
            HireDeptGroup grp = (HireDeptGroup) getObject(PROPERTY_DEPT_GRP);
            clause.append(" and dg.nsuk=").append(grp.getNsuk());
        }

        if (isValueSet(PROPERTY_SALES_DEPT)) {
            Department dept = (Department) getObject(PROPERTY_SALES_DEPT);
            clause2.append(" and d.nsuk=").append(dept.getNsuk());
        }
        if (isValueSet(PROPERTY_SALES_DEPT_GRP)) {
            DepartmentGroup grp = (DepartmentGroup) getObject(PROPERTY_SALES_DEPT_GRP);
            clause2.append(" and dg.nsuk=").append(grp.getNsuk());
        }

        if (isValueSet(PROPERTY_WORKLIST)){
            clause.append(" and w.nsuk=").append(getInt(PROPERTY_WORKLIST));
            clause2.append(" and w.nsuk=").append(getInt(PROPERTY_WORKLIST));
        }

        if (isValueSet(PROPERTY_DRIVER)){
            clause.append(" and w.assigned_to=").append(((Driver)getObject(PROPERTY_DRIVER)).getNsuk());
            clause2.append(" and w.assigned_to=").append(((Driver)getObject(PROPERTY_DRIVER)).getNsuk());
        }
        // The vehicle condition is built once and appended to both branches, matching the
        // worklist's asset reg, pdesc and cod as quoted strings.
        if (isValueSet(PROPERTY_TRUCK)){
            SinglesExt t = (SinglesExt)getObject(PROPERTY_TRUCK);
            StringBuffer truckClause = new StringBuffer(" and w.v_asset_reg=\"").append(t.getAssetReg())
                .append("\" and w.v_pdesc=\"").append(t.getPdesc())
                .append("\" and w.v_cod=\"").append(t.getCod()).append("\"");
            clause.append(truckClause);
            clause2.append(truckClause);
        }

        if (isValueSet(PROPERTY_STATUS)){
            clause.append(" and w.status=").append(getInt(PROPERTY_STATUS));
            clause2.append(" and w.status=").append(getInt(PROPERTY_STATUS));
        }

        // Completed work is excluded by comparing the worklist status against the nsuk of
        // LineStatus.LS_CONFIRMED.
        if (isValueSet(PROPERTY_EXCL_COMPLETED)){
            clause.append(" and not w.status=").append(LineStatus.LS_CONFIRMED.getNsuk());
            clause2.append(" and not w.status=").append(LineStatus.LS_CONFIRMED.getNsuk());
        }

        // Order matters: the rental select, its where and its filters come first, then UNION, then
        // the sales select with its filters. Each filter set must land after its own where.
        String query =  sql.append(where)
            .append(clause)
            .append(" UNION ")
            .append(sqlSales)
            .append(clause2)
            .toString();
        // The full query is printed to standard output each time it is built.
        System.out.println(query);
        return query;
    }


    /**
     * Replaces the base layout with five visible columns that line up with the first five selected
     * columns. The single shadow column holds the worklist value.
     */
    public TableModel getTM() {
        if (thisTM == null) {
            Class<String> s = String.class;
            Class<BigDecimal> b = BigDecimal.class;
            Class<java.sql.Date> d = java.sql.Date.class;
            Class<Integer> i = Integer.class;

            String[] columns = {"Status","Date Sched.", "Date Compl.","Driver","Vehicle"};
            Class[] classes = {s,d,d,s,s};

            String[] shadowColumns = {"worklist"};
            Class[] shadowClasses = {Worklist.class};

            thisTM = new DCSTableModel(columns, classes, shadowColumns, shadowClasses);
        }
        return thisTM;
    }

    /**
     * A result row of six values, such as {"Open", sched, compl, "Driver", "V1", 42}, becomes
     * visible data of the first five values and shadow data {42}.
     */
    public void addDataRow(final Object[] resultSetRowData, ResultSetMetaData m) {
        int colCnt = thisTM.getColumnCount();
        thisTM.getShadowColumnCount();
        Object[] data = new Object[colCnt];
        Object[] shadowData = new Object[1];
        System.arraycopy(resultSetRowData, 0, data, 0, colCnt);

        // the worklist nsuk follows the visible columns
        int ndx = colCnt;
        shadowData[0] = (Integer) resultSetRowData[ndx++];

        thisTM.addDataRow(data, shadowData);
    }

}
