/*
 * Builds the SQL for a per-plant-type report comparing revenue with costs, and runs two statements
 * first as a side effect. Those statements drop and refill two temp tables. ca_revenue sums
 * invoice detail goods by plant description, and ca_costs sums purchase-order quantity times unit
 * cost by plant description, both optionally limited to a date range. The returned select joins
 * the two tables with the plant description, department group and department tables, filtered by
 * the optional plant, group or department properties. So the temp tables must be refilled by
 * buildSQL before its returned query runs. Each result row is then appended to the six-column
 * model built by getTM.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.common.DCSTableModel;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Date;

import javax.swing.table.TableModel;

/**
 * Report on plant types.
 * Group by plant type, show the revenue from this item type and the costs from po_detail.
 * Ability to filter by plant type, department group and department.
 */
public class ProcessEquipmentTypeCostAnalysis extends AbstractEnquiryProcess {
	public static final String PROPERTY_REGISTER = "register";
	public static final String PROPERTY_PDESC = "pdesc";
	public static final String PROPERTY_COD = "cod";
	public static final String PROPERTY_DEPT = "dept";
	public static final String PROPERTY_DEPT_GROUP = "deptGroup";
	public static final String PROPERTY_LOCATION = "location";
	public static final String PROPERTY_DELIVERY_FROM = "deliveryFrom";
	public static final String PROPERTY_DELIVERY_TO = "deliveryTo";
	public static final String PROPERTY_DRIVER = "driver";
	public static final String PROPERTY_CUST_DEPOT = "depot";
	public static final String PROPERTY_CUST_COD = "customer";
	public static final String PROPERTY_CUST_SITE = "site";
	public static final String PROPERTY_PRODUCT = "product";
	public static final String PROPERTY_SUPPLIER = "supplier";


	/**
	 * Build the sql
	 * create a temp table with the revenue by type 
	 * create temp table of the costs by type
	 * join the two together.
	 */
	@Override
	protected String buildSQL() {
		//----------------------------------------------------------------------
		//parameters save typing
		//----------------------------------------------------------------------
		Date deliveryFrom = null;
		Date deliveryTo = null;

		// The between clauses below are added whenever deliveryFrom is non-null, so both
		// placeholders then need a value; deliveryTo is read only under this same condition.
		if ( isValueSet(PROPERTY_DELIVERY_FROM) ){
			deliveryFrom = getDate(PROPERTY_DELIVERY_FROM);	
			deliveryTo = getDate(PROPERTY_DELIVERY_TO);
		}
		//----------------------------------------------------------------------
		//revenue
		//----------------------------------------------------------------------
		try {
			// A failed drop is ignored, for example when the table does not exist yet, so both
			// tables can be recreated below on every run.
			Helper.executeUpdate("drop table ca_costs");
		}
		catch (Throwable t){ } //drop temp tables
		try {
			Helper.executeUpdate("drop table ca_revenue");
		}
		catch (Throwable t){ } //drop temp tables

		String sql1 = "";
		if (DBConnection.getDBType() == DBConnection.DBTYPE_POSTGRES){
			// On Postgres the "into temp" clause sits right after the select list, which creates
			// ca_revenue as the query runs.
			sql1  = "select plant_desc as pdesc, sum(ihdetail.goods) as revenue  into temp ca_revenue  from ihead join ihdetail on ihead.location = ihdetail.location  and ihead.ref = ihdetail.ref  and ihead.doc_type = ihdetail.doc_type ";
		}
		else{
			sql1 = "select plant_desc as pdesc, sum(ihdetail.goods) as revenue  from ihead join ihdetail on ihead.location = ihdetail.location  and ihead.ref = ihdetail.ref  and ihead.doc_type = ihdetail.doc_type ";	
		}
		if (deliveryFrom != null){
			sql1 += " where ihead.dat between ? and ?";
		}

		// Groups by the first select column, plant_desc, giving one revenue total per plant
		// description.
		sql1 += " group by 1";
		// Informix takes its INTO TEMP clause at the end of the statement, after GROUP BY.
		if(DBConnection.getDBType() == DBConnection.DBTYPE_INFORMIX){
			sql1 += " into temp ca_revenue ";	
		}

		System.out.println(sql1);

		//----------------------------------------------------------------------
		//Execute revenue update
		//----------------------------------------------------------------------
		PreparedStatement stat = null;
		try {

			// Placeholder 1 is the from-date and placeholder 2 the to-date, in the order they
			// appear in the between clause.
			stat = DBConnection.getConnection().prepareStatement(sql1);

			if (deliveryFrom != null){
				stat.setDate(1, new java.sql.Date(deliveryFrom.getTime()));
			}

			if (deliveryTo != null){
				stat.setDate(2, new java.sql.Date(deliveryTo.getTime()));
			}

			Helper.executeUpdate(stat);

		}
		catch (SQLException exc){
			// The checked exception is wrapped so buildSQL keeps its signature; the finally block
			// releases the statement whether or not the update succeeded.
			throw new RuntimeException(exc);
		}
		finally {
			Helper.killPreparedStatement(stat);
		}
		//----------------------------------------------------------------------
		//Costs
		//----------------------------------------------------------------------
		String sql2 = "";
		if (DBConnection.getDBType() == DBConnection.DBTYPE_POSTGRES){
			// Each purchase-order line adds qty_ordered times unitcost_exp, so 3 at 12.50 adds
			// 37.50. Lines without a pdesc are excluded, and the date range here applies to
			// po_head.date_ordered.
			sql2  = "create temp table ca_costs as select pdesc, sum(qty_ordered * unitcost_exp) as costs from po_detail join po_head on po_detail.po_head = po_head.nsuk where pdesc is not null";
		}
		else {
			sql2  = "select pdesc, sum(qty_ordered * unitcost_exp) as costs from po_detail join po_head on po_detail.po_head = po_head.nsuk where pdesc is not null";
		}
		if (deliveryFrom != null){
			sql2 += " and po_head.date_ordered between ? and ?";
		}

		sql2 += " group by pdesc ";
		if(DBConnection.getDBType() == DBConnection.DBTYPE_INFORMIX){
			sql2 += " into temp ca_costs ";	
		}
		//----------------------------------------------------------------------
		//Execute costs update
		//----------------------------------------------------------------------
		PreparedStatement stat2 = null;
		try {

			stat2 = DBConnection.getConnection().prepareStatement(sql2);

			if (deliveryFrom != null){
				stat2.setDate(1, new java.sql.Date(deliveryFrom.getTime()));
			}

			if (deliveryTo != null){
				stat2.setDate(2, new java.sql.Date(deliveryTo.getTime()));
			}

			Helper.executeUpdate(stat2);

		}
		catch (SQLException exc){
			throw new RuntimeException(exc);
		}
		finally {
			Helper.killPreparedStatement(stat2);
		}
		//----------------------------------------------------------------------
		//Tie the results together
		//----------------------------------------------------------------------
		String result = "select d.descr as dept_name, dg.descr as group_name, ca_costs.pdesc as plant_code, pdesc.desc1 as plant_name, ca_revenue.revenue as revenue, round(ca_costs.costs,2) as costs"
			+ " from ca_costs "
			+ "  join ca_revenue on ca_costs.pdesc = ca_revenue.pdesc "
			+ "  join pdesc on ca_costs.pdesc = pdesc.cod "
			+ "   join pdesc_ext on pdesc.cod = pdesc_ext.pdesc "
			+ "   join hire_dept_group dg on pdesc_ext.dept_group = dg.nsuk "
			+ "   join hire_dept d on dg.hire_dept = d.nsuk";


		// WHERE is added only when at least one of the three filters below will add a clause.
		if (isValueSet(PROPERTY_PDESC) || isValueSet(PROPERTY_DEPT_GROUP) || isValueSet(PROPERTY_DEPT)){
			result += " where ";
		}
		// Counts the clauses written so far, so " and " is put only between clauses.
		int ctr = 0;
		if (isValueSet(PROPERTY_PDESC)){
			// Embedded double quotes are doubled inside the double-quoted literal, so ab"c is
			// written as "ab""c".
			String pdesc = getString(PROPERTY_PDESC);
			// escape embedded quotes in the literal
			result += " ( ca_costs.pdesc = \"" + pdesc.replace("\"", "\"\"") + "\") ";
			ctr++;
		}
		if (isValueSet(PROPERTY_DEPT_GROUP)){
			Integer deptGroup = getInt(PROPERTY_DEPT_GROUP);
			if (ctr > 0){
				result += " and ";
			}
			result += " (dg.nsuk = " + deptGroup + ") ";
			ctr++;
		}
		else if (isValueSet(PROPERTY_DEPT)){
			Integer dept = getInt(PROPERTY_DEPT);
			if (ctr > 0){
				result += " and ";
			}
			result += " (d.nsuk = " + dept + ") ";
		}

		// Sorts by department name, then group name, then plant code.
		result += " order by 1, 2, 3";

		return result;
	}



	/**
	 * The model for the table.
	 */
	@Override
	public TableModel getTM() {
		// The model is built once and reused. Its six columns line up by position with the six
		// select columns, and revenue and costs are held as BigDecimal.
		if (thisTM == null) {
			Class s = String.class;
			Class b = BigDecimal.class;
			Class i = Integer.class;
			String[] columns = { "Dept", "Group",  "Code", "Description", "Revenue","Costs"};
			Class[] classes = {   s,   s,   s,    s,b,b};

			thisTM = new DCSTableModel( columns, classes);
		}
		return thisTM;
	}




	private static void and(StringBuffer sb, String add){
		Helper.sepAppend(sb, " AND ", add);
	}

	/**
	 * Add the row as a new datarow in the existing TM.
	 */
	@Override
	public void addDataRow(Object[] resultSetRowData, ResultSetMetaData metaData) {
		// Relies on getTM having already created thisTM.
		thisTM.addDataRow(resultSetRowData);
	}


}
