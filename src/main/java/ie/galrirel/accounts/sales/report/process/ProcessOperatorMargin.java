/*
 * Builds and runs a margin enquiry that totals invoice turnover and cost per operator, joined
 * through either the sales-rep or the operator column of the invoice head. prepareSQL assembles a
 * grouped query from the criteria map (revenue type, dates, periods, depot) and from the
 * single-operator fields set through setOperator and setIsSingleOp. processRow then turns each
 * grouped row into an OperatorMarginBean. Credit notes are negated so they reduce the totals, and
 * hire revenue carries no cost. getColumns and convertMap supply the grid layout and the formatted
 * date criteria for display.
 */
package ie.galrirel.accounts.sales.report.process;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.sales.report.beans.OperatorMarginBean;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.Period;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class ProcessOperatorMargin extends AbstractEnquiry<OperatorMarginBean>{

	/**
	 * Criteria key read by prepareSQL: REP (0) joins invoices on sales_rep, and any other value
	 * joins on the operator column. The constructor sets no default for this key or for REV_TYPE,
	 * so callers set both before the statement is built.
	 */
	public static final String REP_TYPE = "Rep_Or_Operator";	
	public static final String REV_TYPE = "HireOrSale";
	public static final String FROM_DATE = "fromDate";
	public static final String TO_DATE = "toDate";
	public static final String  PROPERTY_PERIOD_FROM = "PeriodFrom";
	public static final String  PROPERTY_PERIOD_TO  = "PeriodTo";
	public static final String  PROPERTY_HIRE = "hire";
	public static final String  PROPERTY_SALE = "sale";
	public static final String  PROPERTY_DISP = "disposal";
	public static final String  PROPERTY_DEPOT = "depot";
	
	public static final int REP       = 0;
	public static final int OPERATOR  = 1;	
	public static final int SALES = 0;
	public static final int HIRE = 1;
	public static final int ADEPOT = 0;
	
	
	private SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Operator code matched against operator.cod only while isSingleOp is true. Both are plain
	 * fields read inside prepareSQL, so setOperator and setIsSingleOp must be called before the
	 * statement is prepared to have any effect.
	 */
	private short operator;
	private boolean isSingleOp = false;

	public ProcessOperatorMargin(){
		super();
		setPrepared(true);
	}
	
	@Override
	protected PreparedStatement prepareSQL() {

		final DCSPreparedStatement ps = new DCSPreparedStatement();
		// invoice head column joined to the operator: sales rep or operator
		String listColumn = "sales_rep";
		
		if (getInt(REP_TYPE).intValue() == REP){
			listColumn = "sales_rep";
		}else{
			listColumn = "operator";
		}

		// In the sales branch each line's cost is unit cost times qty, and a CR document flips the
		// sign of both sums. For example, a credit with goods 50, cost 5 and qty 2 adds -50 to
		// turnover and -10 to cost.
		if (getInt(REV_TYPE).intValue() == SALES){
			ps.addColumns("operator.*, " +
					" sum(CASE WHEN (x0.doc_type = 'CR' ) " +
					"             THEN (x1.goods * '-1.00' ) " +
					"             ELSE    x1.goods " +
					"             END ), " +
					" sum(CASE WHEN (x0.doc_type = 'CR' ) " +
					"             THEN ((x1.cost * qty) * '-1.00' ) " +
					"             ELSE   ( x1.cost * qty )" +
					"            END ) ");

			ps.addTables("ihead as x0 join iodetail as x1 on " +
			           "(x0.doc_type=x1.doc_type and x0.location = x1.location and x0.ref = x1.ref and x0.cust = x1.cust)" +
			           " join operator on (x0." + listColumn + " = operator.cod)");			
		}
		else{  // we want hire info
			// Hire lines take their goods from ihdetail and have no cost here, so cost is the
			// constant 0 and margin equals turnover for every hire row.
			ps.addColumns("operator.*, " +
					"  sum(CASE WHEN (x0.doc_type = 'CR' ) " +
					"             THEN (x1.goods * '-1.00' ) " +
					"             ELSE    x1.goods " +
					"             END ), " +
			        "  0 as cost ");			
			ps.addTables("ihead as x0 join ihdetail as x1 on " +
					           "(x0.doc_type=x1.doc_type and x0.location = x1.location and x0.ref = x1.ref and x0.cust = x1.cust)" +
					           " join operator on (x0." + listColumn + " = operator.cod)");
		}

		java.util.Date fromDate = (java.util.Date) this.getObject(FROM_DATE);
		java.util.Date toDate = (java.util.Date) this.getObject(TO_DATE);

		if (fromDate != null){
			ps.addParameter(new DCSParameter(" and " ,"x0.dat" , ">=",fromDate ));
		}
		
		if (toDate != null){
			ps.addParameter(new DCSParameter(" and " ,"x0.dat" , "<=",toDate ));
		}

		// restrict by whichever period bounds were specified
		if (this.isValueSet(PROPERTY_PERIOD_FROM) && this.isValueSet(PROPERTY_PERIOD_TO)){
			ps.addParameter(new DCSParameter(" and " ,"x0.period" , ">=",((Period)this.getObject(PROPERTY_PERIOD_FROM)).getSQLDate() ));
			ps.addParameter(new DCSParameter(" and " ,"x0.period" , "<=",((Period)this.getObject(PROPERTY_PERIOD_TO)).getSQLDate()  ));	
		}
		else if (this.isValueSet(PROPERTY_PERIOD_FROM)){
			ps.addParameter(new DCSParameter(" and " ,"x0.period" , ">=",((Period)this.getObject(PROPERTY_PERIOD_FROM)).getSQLDate() ));
		}
		else if (this.isValueSet(PROPERTY_PERIOD_TO)){
			ps.addParameter(new DCSParameter(" and " ,"x0.period" , "<=",((Period)this.getObject(PROPERTY_PERIOD_TO)).getSQLDate()  ));
		}	
		
		// The depot criterion is compared as an integer code against the invoice head's location.
		if (this.isValueSet(PROPERTY_DEPOT)){
			ps.addParameter(new DCSParameter(" and " ,"x0.location" , "=",getInt(PROPERTY_DEPOT) ));
		}	

		if (isSingleOp){
			ps.addParameter(new DCSParameter(" and " ,"operator.cod" , "=",Short.valueOf(operator) ));	
		}
		
		// Grouping by every operator column gives one row per operator, since all the selected
		// operator.* columns must appear in the group-by of this aggregate query. The same list
		// also sets the sort order.
		String listColumns = Operator.getET().getColumnList(null);
		ps.addGroupBys(listColumns);
		ps.addOrderBys(listColumns);
		
		try{
		return ps.getPreparedStatement();
		}catch(SQLException e){
			throw new WrappedException(e);
		}
	}


	@Override
	public BusinessObject processRow(BusinessObject substrate, ResultSet results) {
		OperatorMarginBean bean = new OperatorMarginBean();
		bean.setSalesRep((Operator)substrate);
		
		// the two sums follow the operator columns
		try{
		// Positions 8 and 9 assume operator.* fills columns 1 to 7, because the goods sum carries
		// no alias to read it by name. Reading by position works for both the sales and the hire
		// branch.
		bean.setTurnover(results.getBigDecimal(8));

		bean.setTotalCost(results.getBigDecimal(9));
		}catch(SQLException e){
			throw new RuntimeException(e);
		}
		return bean;
	}


	@Override
	public BusinessObject getBusinessObject() {

		return new OperatorMarginBean();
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

		columns.put("Sales Rep" , "salesRepName");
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
		// Only the two dates are copied, each formatted by Helper.formatUKDate. Period, depot and
		// revenue-type criteria are not included in the returned map.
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
	
	public void setOperator(short operator){
		this.operator = operator;
	}

	public void setIsSingleOp(boolean isSingle){
		this.isSingleOp = isSingle;
	}
	
}
