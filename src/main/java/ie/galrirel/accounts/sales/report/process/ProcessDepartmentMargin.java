package ie.galrirel.accounts.sales.report.process;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Department;
import ie.galrirel.accounts.common.DepartmentGroup;
import ie.galrirel.accounts.sales.report.beans.DepartmentMarginBean;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.Period;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.HireDept;
import ie.torletec.hire.HireDeptGroup;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Builds a turnover-and-cost enquiry per department, or per department group when REPORT_TYPE is
 * DETAILED, over either sales (iodetail) or hire (ihdetail) invoice lines, depending on REV_TYPE.
 */
public class ProcessDepartmentMargin extends AbstractEnquiry<DepartmentMarginBean>{

	
	public static final String REV_TYPE = "HireOrSale";
	public static final String REPORT_TYPE = "ReportType";
	public static final String FROM_DATE = "fromDate";
	public static final String TO_DATE = "toDate";
	public static final String  PROPERTY_PERIOD_FROM = "PeriodFrom";
	public static final String  PROPERTY_PERIOD_TO  = "PeriodTo";
	public static final String  PROPERTY_HIRE = "hire";
	public static final String  PROPERTY_SALE = "sale";
	public static final String  PROPERTY_DISP = "disposal";
	public static final String  PROPERTY_DEPOT = "depot";
	public static final String DEPARTMENT = "department";
	public static final String DEPARTMENT_GROUP = "department_group";	
	
	/**
	 * SALES, REP, ADEPOT and SUMMARY all share the value 0, so only compare each against the
	 * property it belongs to.
	 */
	public static final int REP       = 0;
	public static final int SALES = 0;
	public static final int HIRE = 1;
	public static final int ADEPOT = 0;
	public static final int SUMMARY  = 0;
	public static final int DETAILED = 1;
	
	private SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		
	/**
	 * Constructor 
	 *
	 */
	public ProcessDepartmentMargin(){
		super();
		setPrepared(true);
		// Defaults give a summary sales report when the caller sets neither property.
		setInt(REPORT_TYPE, SUMMARY);
		setInt(REV_TYPE,SALES);		
	}
	
	/**
	 * void setListNull()
	 * 
	 * Sets the list to null, used to flush out the business object list 
	 * after an array has been generated.
	 */		
	public void setListNull(){
		list = null;
	}
	
	@Override
	protected PreparedStatement prepareSQL() {
		
		final DCSPreparedStatement ps = new DCSPreparedStatement();

		if (getInt(REV_TYPE).intValue() == SALES){
			String salesColumns = "dept.*";
			
			// the report has requested to show a detailed report
			// this means display the dept groups
			if (getInt(REPORT_TYPE).intValue() == DETAILED){
				salesColumns += ",dept_group.*";
			}

			// Credit notes (doc_type 'CR') are negated so they reduce the totals. For example, an
			// invoice of 100.00 and a credit of 30.00 sum to 70.00. Cost is unit cost times qty,
			// so a line of 4 at 2.50 costs 10.00.
			salesColumns += ", sum(" +
					   		  "CASE WHEN (x0.doc_type = 'CR' ) " +
					   		  "THEN (x1.goods * '-1.00' ) " +
					   		  "ELSE    x1.goods " +
					   		  "END ) as goods, " + 
					"sum(CASE WHEN (x0.doc_type = 'CR' ) " + 
							 "THEN ((x1.cost * qty) * '-1.00' ) " +
							 "ELSE   ( x1.cost * qty )" +
                    		 "END ) as cost";

			// The aliases "goods" and "cost" are what processRow reads by name, so renaming them
			// breaks row processing.
			ps.addColumns(salesColumns);
			
			ps.addTables("ihead as x0 join iodetail as x1 on " +
					           "(x0.doc_type=x1.doc_type and x0.location = x1.location and x0.ref = x1.ref and x0.cust = x1.cust) " +
							   "join product_type as pt " +
								"on (x1.product_type = pt.nsuk) join product as p on (pt.product = p.nsuk) " +
					            "join dept_group  on (p.dept_group = dept_group.nsuk) " +
					            "join dept  on (dept_group.dept = dept.nsuk) ");
		}
		else{  // we want hire info
			
			String hireColumns = "hire_dept.*";
			
			// the report has requested to show a detailed report
			// this means display the dept groups
			if (getInt(REPORT_TYPE).intValue() == DETAILED){
				hireColumns += ",hire_dept_group.*";
			}	

			// The hire goods sum is aliased as goods, and cost is a constant 0, so hire rows always have
			// zero cost and a margin equal to turnover.
			hireColumns += ", sum(" +
			   		  "CASE WHEN (x0.doc_type = 'CR' ) " +
			   		  "THEN (x1.goods * '-1.00' ) " +
			   		  "ELSE    x1.goods " +
			   		  "END ) as goods, " +
			   		  "  0 as cost ";

			ps.addColumns(hireColumns);

			ps.addTables("ihead as x0 join ihdetail as x1 on " +
				           "(x0.doc_type=x1.doc_type and x0.location = x1.location and x0.ref = x1.ref and x0.cust = x1.cust) " +
				 		   "join pdesc_ext as pdx on (x1.plant_desc = pdx.pdesc)  " +
				 		   "join hire_dept_group  on (pdx.dept_group = hire_dept_group.nsuk)  " +
				 		   "join hire_dept on (hire_dept_group.hire_dept = hire_dept.nsuk)");
			
		}
		
		
		java.util.Date fromDate = (java.util.Date) this.getObject(FROM_DATE);
		java.util.Date toDate = (java.util.Date) this.getObject(TO_DATE);
		
		
		// A null date leaves that end of the range open, and with no dates and no periods every
		// invoice is included.
		if (fromDate != null){
			ps.addParameter(new DCSParameter(" and " ,"x0.dat" , ">=",fromDate ));
		}
		
		if (toDate != null){
			ps.addParameter(new DCSParameter(" and " ,"x0.dat" , "<=",toDate ));
		}

		// restrict by whichever period bounds were specified
		if (this.isValueSet(PROPERTY_PERIOD_FROM) && this.isValueSet(PROPERTY_PERIOD_TO)){
			// Each period bound is applied independently, so the three branches amount to "add
			// whichever bounds are set".
			ps.addParameter(new DCSParameter(" and " ,"x0.period" , ">=",((Period)this.getObject(PROPERTY_PERIOD_FROM)).getSQLDate() ));
			ps.addParameter(new DCSParameter(" and " ,"x0.period" , "<=",((Period)this.getObject(PROPERTY_PERIOD_TO)).getSQLDate()  ));
		}
		else if (this.isValueSet(PROPERTY_PERIOD_FROM)){
			ps.addParameter(new DCSParameter(" and " ,"x0.period" , ">=",((Period)this.getObject(PROPERTY_PERIOD_FROM)).getSQLDate() ));
		}
		else if (this.isValueSet(PROPERTY_PERIOD_TO)){
			ps.addParameter(new DCSParameter(" and " ,"x0.period" , "<=",((Period)this.getObject(PROPERTY_PERIOD_TO)).getSQLDate()  ));
		}		
		
		// select either dept or hire dept based on which revenue stream is 
		// selected  by the report
		if (getInt(REV_TYPE).intValue() == SALES){
			if (this.isValueSet(DEPARTMENT)){
				// In hire mode, the same DEPARTMENT property is compared against hire_dept.nsuk,
				// so its nsuk is taken as a hire department key.
				ps.addParameter(new DCSParameter(" and " ,"dept.nsuk" , "=",Integer.valueOf(((Department)this.getObject(DEPARTMENT)).getNsuk() )));
			}
			
			// if the user has requested to show the detailed report with 
			// dept group then add in conditions for same
			if (getInt(REPORT_TYPE).intValue() == DETAILED){
				// A group filter only applies in a detailed report. In summary mode it is ignored
				// even when it is set.
				if (this.isValueSet(DEPARTMENT_GROUP)){
					ps.addParameter(new DCSParameter(" and " ,"dept_group.nsuk" , "=",Integer.valueOf(((DepartmentGroup)this.getObject(DEPARTMENT_GROUP)).getNsuk() )));
				}

			}
		}
		else{  // show hire stuff
			if (this.isValueSet(DEPARTMENT)){
				ps.addParameter(new DCSParameter(" and " ,"hire_dept.nsuk" , "=",Integer.valueOf(((Department)this.getObject(DEPARTMENT)).getNsuk() )));
			}
			// if the user has requested to show the detailed report with 
			// dept group then add in conditions for same
			if (getInt(REPORT_TYPE).intValue() == DETAILED){
				if (this.isValueSet(DEPARTMENT_GROUP)){
					ps.addParameter(new DCSParameter(" and " ,"hire_dept_group.nsuk" , "=",Integer.valueOf(((DepartmentGroup)this.getObject(DEPARTMENT_GROUP)).getNsuk() )));
				}
			}			
		}
		

		if (this.isValueSet(PROPERTY_DEPOT)){
				ps.addParameter(new DCSParameter(" and " ,"x0.location" , "=",getInt(PROPERTY_DEPOT) ));
		}	
		
		String groupByStr = "";
		String orderByStr = "";
		String deptColumns = "";
		String deptGroupColumns1 = "";
		
		if (getInt(REV_TYPE).intValue() == SALES){
			// The GROUP BY must list every column selected by "dept.*" (and "dept_group.*" when
			// detailed) for the aggregate query to be valid. So these column lists must match the
			// tables used in the select.
			deptColumns = Department.getET().getColumnList(null);
			orderByStr = "dept.descr";
			
			// if the user has requested to show the detailed report with 
			// dept group then group and order by the groups too
			if (getInt(REPORT_TYPE).intValue() == DETAILED){
				deptGroupColumns1 = DepartmentGroup.getET().getColumnList(null);
				orderByStr = "dept.descr, dept_group.descr";			
			}
		}
		else{  // show hire stuff
			deptColumns = HireDept.getET().getColumnList(null);
			orderByStr = "hire_dept.descr";
			
			// if the user has requested to show the detailed report with 
			// dept group then group and order by the groups too
			if (getInt(REPORT_TYPE).intValue() == DETAILED){
				deptGroupColumns1 = HireDeptGroup.getET().getColumnList(null);
				orderByStr = "hire_dept.descr, hire_dept_group.descr";
			}
		}
		
		
		groupByStr = deptColumns;
		
		if (getInt(REPORT_TYPE).intValue() == DETAILED){
			// The ',' char is appended to a String, so it joins as text rather than being added as
			// a number.
			groupByStr += ',' + deptGroupColumns1;
		}
		
		ps.addGroupBys(groupByStr);
		
		ps.addOrderBys(orderByStr);
		
		try {
			return ps.getPreparedStatement();
		} catch (SQLException e) {
			throw new WrappedException(e);
		}
	}


	@Override
	public BusinessObject processRow(BusinessObject substrate, ResultSet results) {
		DepartmentMarginBean bean = new DepartmentMarginBean();
		bean.setDepartment((Department)substrate);
		
		// report type of detailed report has been requested so we'll need to fill out the parents of the dept group
		if (getInt(REPORT_TYPE).intValue() == DETAILED){
			// The group is read from the same result row, which carries dept_group columns (or, for
			// hire, hire_dept_group columns) only in detailed mode.
			if (getInt(REV_TYPE).intValue() == SALES){
				bean.setDepartmentGroup((DepartmentGroup)DepartmentGroup.getET().generateBOfromRS(results));
				bean.setDepartment(bean.getdepartmentGroup().getDepartment());
			}
			else{
				HireDeptGroup group = (HireDeptGroup)HireDeptGroup.getET().generateBOfromRS(results);
				bean.setHireDepartmentGroup(group);
				bean.setHireDepartment(HireDept.findbyPK(Integer.valueOf(group.getHireDept())));
			}
		}	
		

		try{
		bean.setTurnover(results.getBigDecimal("goods"));

		bean.setTotalCost(results.getBigDecimal("cost"));
		}catch(SQLException e){
			// A missing "goods" or "cost" column surfaces here as an unchecked exception.
			throw new RuntimeException(e);
		}
		return bean;
	}


	@Override
	public BusinessObject getBusinessObject() {
		return new DepartmentMarginBean();
	}

	/**
	 * isNormal
	 * 
	 * Set to false as this enquiry is not a normal enquiry
	 */
	@Override
	public boolean isNormal(){
		return false;
	}	
	
	/**
	 * Override this method to allow you choose columns and in addition elect their
	 * order in the grid
	 * 
	 * @return linked map of collumn names (map is used to have an explizit key with the value)
	 */
	@Override
	public LinkedMap getColumns(){
		LinkedMap columns = new LinkedMap();

		columns.put("Department" , "departmentName");
		columns.put("Department Group" , "departmentGroupName");
		columns.put("Turnover" , "turnover");
		columns.put("Cost" , "totalCost");
		columns.put("Margin","margin");  
		columns.put("Margin Percentage" , "marginPercentage");  
		columns.put("Mark-Up Percentage" , "markupPercentage");

		return columns;
	}	
	


	/**
   * Converts the query criteria elements as follows- Converts the
   * date value (from fromDate and ToDate) into a String date in
   * the Format dd/mm/yyyy
   * 
   * @return map of the formatted criteria
	 */
	@Override
	public Map convertMap(){
		// firstly obtain the map
		getMap();
		LinkedMap fkMap = new LinkedMap();
		
		// if fromDate is not null convert it to a formatted string
		Date d = getDate(FROM_DATE);
		if(d!=null)
			fkMap.put(FROM_DATE,Helper.formatUKDate(d));

		d = getDate(TO_DATE);
		if(d!=null)
			fkMap.put(TO_DATE,Helper.formatUKDate(d));

		return fkMap;
	}	
	
	
	
	
}
