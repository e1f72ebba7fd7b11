/*
 * Builds and runs the collectable-debt query and turns its rows into CollectableDebtResultBean
 * objects for a table. The statement selects customers with a positive aged balance for the chosen
 * period that are not marked as bad debt, then appends optional filters only when isValueSet
 * reports that their property was set. processRow reads the current balance, overdue balance and
 * email from the last three result columns, so those select items must stay last and in that
 * order. getTM lazily creates a single bean table model in which only the Selected column can be
 * edited.
 */
package ie.galrirel.accounts.sales.collectableDebtReport;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.collectableDebtReport.beans.CollectableDebtResultBean;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.SimplePreparedStatement;
import ie.galrirel.common.list.WrappedList;
import ie.galrirel.common.map.LinkedMap;
import ie.galrirel.common.util.ListMap;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

public class ProcessCollectableDebtEnquiry extends AbstractEnquiry<CollectableDebtResultBean>
{
    // Members for prop names
    public String PROPERTY_ACC_TYP = "account_type";
    public String PROPERTY_SUSPENDED = "suspend";
    public String PROPERTY_SALES_REP = "sales_rep";
    public String PROPERTY_CREDIT_CONTROLLER = "credit_controller";
    public String PROPERTY_LOCATION = "location";

    /**
     * Recreated by every prepareSQL call, so each run starts from a fresh statement.
     */
    private SimplePreparedStatement simple;
    
    private List<CollectableDebtResultBean> collectableDebtResultBeans;
    
    private ListMap columnMap;

    private Customer myCustomer = null;

    private String period;
    private String accType;
    private String suspended;
    
    /**
     * Bound against c.location under PROPERTY_LOCATION, not against c.depot.
     */
    private int depot;
    private int salesRep;
    private int creditController;
	

	public ProcessCollectableDebtEnquiry()
	{
		super();
		// Makes prepareSQL, not buildSQL, the source of the query.
		setPrepared(true);
	}


	private void buildTM()
	{
		this.getColumns();
		this.thisTM = new DCSTableModel(columnMap);
	}

	@Override
	public String buildSQL()
	{
		return "";
	}
	
	/**
	 * Prepare sql statement. setPrepared must be true.
	 */
	@Override
	protected PreparedStatement prepareSQL()
	{
		collectableDebtResultBeans = new ArrayList <CollectableDebtResultBean> ();
		simple = new SimplePreparedStatement();
		prepareCollectableDebtStatement();
		// Added after every filter clause, so the ordering always closes the statement.
		simple.addSql(" order by c.cod ");
		System.out.println(simple.getSql());
		return simple.getPs();
	}
	
	private void prepareCollectableDebtStatement(){
		
		// The balance column is aliased "current". The CASE removes the ageing buckets that still
		// fall within the customer's credit days, for example balance 1000, current 200 and age1
		// 300 with credit_days 30 gives 500 overdue. Any credit_days other than 30, 60, 90 or 120
		// counts the whole balance as overdue. A customer with several type 'A' contacts appears
		// once per contact. "1=1" lets every later clause start with "and".
		String sql = " select c.*, " + 
				" ca.balance as current," + 
				" case" + 
				" when c.credit_days = 30 then (ca.balance - ca.current - ca.age1) " + 
				" when c.credit_days = 60 then (ca.balance - ca.current - ca.age1 - ca.age2) " + 
				" when c.credit_days = 90 then (ca.balance - ca.current - ca.age1 - ca.age2 - ca.age3) " + 
				" when c.credit_days = 120 then (ca.balance - ca.current - ca.age1 - ca.age2 - ca.age3 - ca.age4) " + 
				" else ca.balance " + 
				" end ," + 
				" con.email as email " +
				" from cust_age ca " + 
				" join cust c on (c.depot = ca.depot and c.cod = ca.cod) " + 
				" join depot d on (c.location = d.cod) " + 
				" left outer join cust_ext as cext on (c.cod = cext.cod and c.depot = cext.depot) " + 
				" left outer join contact as con on (con.cod = c.cod and con.depot = c.depot and con.typ = 'A') " +
				" WHERE 1=1 and ca.balance > 0 and c.bad_debt = 'N' ";
				 
		simple.addSql(sql);

		// The period filter is added unconditionally, unlike the others.
		simple.addAndClause(" and ca.period = ? ", period, java.sql.Types.DATE);
		
		if (isValueSet(PROPERTY_ACC_TYP))
			simple.addAndClause(" and c.account_type = ? ",accType, java.sql.Types.CHAR);
		
		if (isValueSet(PROPERTY_SUSPENDED))
			simple.addAndClause(" and c.suspend = ? ",suspended, java.sql.Types.CHAR);
		
		if (isValueSet(PROPERTY_LOCATION))
			simple.addAndClause(" and c.location = ? ",depot, java.sql.Types.INTEGER);
		
		// Both cust_ext filters drop customers with no cust_ext row, since the NULL from the outer
		// join never equals the bound value.
		if (isValueSet(PROPERTY_CREDIT_CONTROLLER))
			simple.addAndClause(" and cext.credit_controller = ? ", creditController, java.sql.Types.INTEGER);
		
		if (isValueSet(PROPERTY_SALES_REP))
			simple.addAndClause(" and cext.sales_rep = ? ", salesRep, java.sql.Types.INTEGER);

	}


	@Override
	public BusinessObject processRow(BusinessObject object, ResultSet results) {
		CollectableDebtResultBean bean = new CollectableDebtResultBean(object.getRow());
		bean.setRow(object.getRow());
		try {
			// Column count minus 2 is ca.balance, minus 1 is the CASE result, and the last column
			// is the email; a column added after email would shift all three.
			bean.setCurrentBalance(results.getBigDecimal(results.getMetaData().getColumnCount() - 2));
			bean.setOwedBalance(results.getBigDecimal(results.getMetaData().getColumnCount() - 1));
			bean.setEmail(results.getString(results.getMetaData().getColumnCount()));
		}
		catch (SQLException e) {}
		return bean;
	}
	
	@Override
	public boolean isNormal()
	{
		return false;
	}
	
	@Override
	public LinkedMap getColumns()
	{
		LinkedMap tm = new LinkedMap();
		tm.put("Selected", "selected");
		tm.put("Customer Code", "cod");
		tm.put("Customer Name", "name");
		tm.put("Depot", "depot");
		tm.put("Location", "locationName");
		tm.put("Credit Limit", "limit");
		tm.put("Credit Days", "creditDays");
		tm.put("Current Balance", "currentBalance");
		tm.put("Overdue Balance", "owedBalance");
		tm.put("Email", "email");
		
		return tm;
	}
	
	@Override
	public BusinessObject getBusinessObject() 
	{
		return new Customer();
	}

	/**
	 * The list and model are created on the first call and reused afterwards; column 0 is
	 * "Selected", the only editable column.
	 */
	@Override
	public TableModel getTM()
	{
		if (list == null)
		{
			list = new WrappedList(new ArrayList());
			model = new BeanTableModel(list, this.getColumns())
			{
				@Override
				public boolean isCellEditable(int row, int column)
				{
					if(column == 0)
						return true;
					else
						return false;
				}
			};
		}

		return model;
	}
	
	public String getStatementForm(int statementForm)
	{
		// PRINT_STATEMENT is Print, EMAIL_STATEMENT is Email, and any other value is Print and Email.
		if(statementForm == Customer.PRINT_STATEMENT)
			return "Print";
		else if(statementForm == Customer.EMAIL_STATEMENT)
			return "Email";
		else
			return "Print and Email";
			
	}
	
	/**
	 * Only "A", in any case, maps to "Account"; every other code, including an empty one, maps to
	 * "Cash".
	 */
	public String getAccountType(String accountType)
	{
		if(accountType.equalsIgnoreCase("A"))
			return "Account";
		else
			return "Cash";
	}

	public String getAccType() {
		return accType;
	}


	public void setAccType(String accType) {
		this.accType = accType;
	}


	public String getPeriod() {
		return period;
	}


	public void setPeriod(String period) {
		this.period = period;
	}


	/**
	 * Returns a display label rather than the raw flag, which is bound into the query; suspended
	 * must be set before this is called.
	 */
	public String getSuspended() {
		if(suspended.equalsIgnoreCase("Y"))
			return "Suspended";
		else
			return "Unsuspended";
	}


	public void setSuspended(String suspended) {
		this.suspended = suspended;
	}


	public int getDepot() {
		return depot;
	}


	public void setDepot(int depot) {
		this.depot = depot;
	}


	public int getSalesRep() {
		return salesRep;
	}


	public void setSalesRep(int salesRep) {
		this.salesRep = salesRep;
	}


	public int getCreditController() {
		return creditController;
	}


	public void setCreditController(int creditController) {
		this.creditController = creditController;
	}


}
