/*
 * Runs a filtered customer-detail enquiry and turns the results into a 17-column table. The
 * setters store filter choices, and prepareSQL then builds a parameterised select over cust,
 * joined to contact, depot and loyalty_member, adding one and-clause for each filter that is not
 * "Both". Each result row passed to addDataRow is copied into a CustomerDetailResultBean. getTM
 * creates the table model, and populateTableModelFromCustomerDetailBeans converts each bean into
 * display text. Call the setters before prepareSQL, and call getTM before populating, because
 * thisTM must exist by then.
 */
package ie.galrirel.accounts.sales.customerDetails;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.customerDetails.beans.CustomerDetailResultBean;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.SimplePreparedStatement;
import ie.galrirel.common.util.ListMap;
import ie.torletec.hire.equipment.booking.bean.PlantBookingDateIntervalBeanListFactory;
import ie.torletec.hire.equipment.booking.bean.PlantBookingRowBean;
import ie.torletec.hire.equipment.booking.bean.QueryResultBean;

import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.table.TableModel;

public class ProcessCustomerDetailEnquiry extends AbstractEnquiryProcess {

	public static final String PROPERTY_ASSETREGISTER= "assetregister";
	public static final String PROPERTY_LOCATION= "location";
	public static final String PROPERTY_GROUP= "group";
	public static final String PROPERTY_SUBGROUP= "subgroup";
	public static final String PROPERTY_SERIALNUMBER= "serialnumber";
	public static final String PROPERTY_PLANTDESC= "plantdesc";
	public static final String PROPERTY_AVAILIBILITYRANGE= "availibilityrange";
	public static final String PROPERTY_STARTDATE= "startdate";
	public static final String PROPERTY_ACCOUNT_TYPE = "Account Type";
	
	/**
	 * Rebuilt on every prepareSQL call, so SQL and parameters never carry over between runs.
	 */
	private SimplePreparedStatement simple ;
	private PlantBookingDateIntervalBeanListFactory factory = new PlantBookingDateIntervalBeanListFactory();
	private HashMap shadow = new HashMap();
	private Vector data = new Vector();
	private String currentPdesc = null;
	private String currentReg = null;
	private List<PlantBookingRowBean> bookingBeans = new java.util.ArrayList();
	private PlantBookingRowBean currentPlantBookingRowBean;
	/**
	 * Cleared at the start of every prepareSQL call; bean i becomes table row i when the model is
	 * populated.
	 */
	private List<CustomerDetailResultBean>  customerDetailResultBeans;
	private List<QueryResultBean>  queryResultBeans;
	private ListMap columnMap;
	private Customer myCustomer = null;
	/**
	 * When true, prepareSQL reads myCustomer, so searchCustomer must be called with a non-null
	 * customer first.
	 */
	private boolean singleCust = false;
	private String accType;
	private String suspended;
	private String vatExempt;
	/**
	 * Statement-form filter code set by setStatement: 0, 1 or 2, or -1 for no filter.
	 */
	private int statement;
	private int	statementInt;
	private String loyaltyCust;
	


	@Override
	public TableModel getTM() {
		// A new, empty model replaces the old one on every call, so rows must be added again
		// afterwards.
		buildTM();
		return thisTM;
	}

	private void buildTM()
    {
        populateListMap();
        thisTM = new DCSTableModel(columnMap);
    }
	
	@Override
	protected String buildSQL() {
		
		return("");
	}
	
	@Override
	protected PreparedStatement prepareSQL() {
        // A fresh list, so running the enquiry again does not add to earlier results.
        customerDetailResultBeans = new java.util.ArrayList<CustomerDetailResultBean>();
        simple = new SimplePreparedStatement();
        prepareCustomerDetailStatement();
        // Sorts by the first selected column, c.cod.
        simple.addSql(" order by 1 ");
        System.out.println(simple.getSql());
        return simple.getPs();

	}
	
	private void prepareCustomerDetailStatement() { 
			// The left joins keep customers that have no type 'A' contact, depot or loyalty row,
			// and those columns come back null. A customer with two type 'A' contacts appears
			// twice. loyalty_member is 'No' both when enabled is false and when there is no
			// loyalty row. "1 = 1" lets every optional filter begin with "and".
			String sql =" select c.cod , c.nam ,c.depot, d.descr, c.add1, c.add2, c.add3, c.add4, con.nam, con.phone, con.email, c.account_type, c.suspend, c.policy, c.calendar, c.statement_form, c.vat_exempt, (case when enabled = true THEN 'Yes' ELSE 'No' END) as loyalty_member " +
							" FROM  cust c left outer join contact con on(c.cod = con.cod and con.typ = 'A')  " + 
	                        " left outer join depot d on (c.depot = d.cod)" +
							" left outer join loyalty_member l on (c.cod = l.cod)" + 
	                        " WHERE 1 = 1" ;                    
			

        // accType, suspended, vatExempt and loyaltyCust are all read below, so each must be set
        // before this runs. The value "Both", in any case, leaves that column unfiltered.
        simple.addSql(sql);

        if(singleCust == true){
             simple.addAndClause(" and c.cod = ? ", myCustomer.getCod(), 1);
        }
        
        // NULL not tested
       		if(!accType.equalsIgnoreCase("Both")){
            	simple.addAndClause( " and c.account_type = ? ", accType, 1);
        	}
       	
	        if(!suspended.equalsIgnoreCase("Both")){
	        	simple.addAndClause( " and c.suspend = ? ", suspended, 1);
	    	}
	        
	        // -1 is what setStatement stores for an unmatched label. For example, "Email" stores 1
	        // and adds "c.statement_form = 1".
	        if(statement > -1){
	        	simple.addAndClause( " and c.statement_form = ? ", statement, 4);
	    	}
	        
	        if(!vatExempt.equalsIgnoreCase("Both")){
	        	simple.addAndClause( " and c.vat_exempt = ? ", vatExempt, 1);
	    	}
	        
	        // "Yes" requires enabled true. Any other value except "Both" selects members with
	        // enabled false and customers with no loyalty row, which is why "isnull" is needed
	        // after the left join. No parameter is bound here.
	        if(!loyaltyCust.equalsIgnoreCase("Both")){
	        	if(loyaltyCust.equalsIgnoreCase("Yes")) {
	            	simple.addSql(" and l.enabled = true ");
	        	}
	        	else {
	            	simple.addSql(" and (l.enabled = false or l.enabled isnull) ");
	        	}
	        }

	}

	/**
     * @see ie.galrirel.accounts.common.AbstractEnquiryProcess#addDataRow(java.lang.Object[], java.sql.ResultSetMetaData)
     */
    @Override
	public void addDataRow(Object[] resultSetRowData, ResultSetMetaData metaData)
    {
        // Array indices follow the select-list order in prepareCustomerDetailStatement. Depot
        // arrives as an Integer and is narrowed to short.
        CustomerDetailResultBean bean = new CustomerDetailResultBean();
        bean.setCode((String)resultSetRowData[0]);
        bean.setName((String)resultSetRowData[1]); 
        bean.setDepot(((Integer)resultSetRowData[2]).shortValue());
        bean.setDepotName((String)resultSetRowData[3]); 
        bean.setAddr1((String)resultSetRowData[4]); 
        bean.setAddr2((String)resultSetRowData[5]); 
        bean.setAddr3((String)resultSetRowData[6]); 
        bean.setAddr4((String)resultSetRowData[7]); 
        bean.setContactName((String)resultSetRowData[8]); 
        bean.setContactPhone(((String)resultSetRowData[9]));
        bean.setContactEmail(((String)resultSetRowData[10])); 
        bean.setAccountType((String)resultSetRowData[11]); 
        bean.setSuspended((String)resultSetRowData[12]); 
        bean.setPolicy((String)resultSetRowData[13]); 
        bean.setCalendar((String)resultSetRowData[14]); 
        bean.setStatementForm((Integer)resultSetRowData[15]); 
        bean.setVatExempt((String)resultSetRowData[16]);
        bean.setLoyaltyMember((String)resultSetRowData[17]);
        
        // Appended in result-set order, which getCustomerDetailResultBean relies on for row
        // lookups.
        customerDetailResultBeans.add(bean);
    }
    

    /**
     * thisTM must already exist, so call getTM first; beans are added in list order.
     */
    public void populateTableModelFromCustomerDetailBeans(){
        Iterator<CustomerDetailResultBean> iter = customerDetailResultBeans.iterator();
        while ( iter.hasNext() ){
            thisTM.addDataRow(getDataRowFromCustomerDetailResultBean(iter.next()));
        }
    }
    
	
    /** The result bean behind the given row of the table model. */
    public CustomerDetailResultBean getCustomerDetailResultBean(int row){
        // List.get throws IndexOutOfBoundsException for a row outside 0 to size-1.
        return customerDetailResultBeans.get(row);
    }

    private void populateListMap()
    {
      // The order here must match the dataRow indices built in
      // getDataRowFromCustomerDetailResultBean. Statement Form is declared as String because it is
      // shown as text.
      columnMap = new ListMap();    
        columnMap.put("Code", java.lang.String.class);
        columnMap.put("Name", java.lang.String.class);
        columnMap.put("Depot", java.lang.String.class);
        columnMap.put("Address 1", java.lang.String.class);
        columnMap.put("Address 2", java.lang.String.class);
        columnMap.put("Address 3", java.lang.String.class);
        columnMap.put("Address 4", java.lang.String.class);
        columnMap.put("Contact", java.lang.String.class);
        columnMap.put("Phone", java.lang.String.class);
        columnMap.put("Email", java.lang.String.class);
        columnMap.put("Account Type", java.lang.String.class);
        columnMap.put("Suspended", java.lang.String.class);
        columnMap.put("Policy", java.lang.String.class);
        columnMap.put("Calendar", java.lang.String.class);
        columnMap.put("Statement Form", java.lang.String.class);
        columnMap.put("Vat Exempt", java.lang.String.class);
        columnMap.put("Loyalty Member", java.lang.String.class);
    }
    
    public Object[] getDataRowFromCustomerDetailResultBean(CustomerDetailResultBean bean){
        
        try {
        	Customer myCustomer = this.myCustomer;
            // Looks the customer up by depot and code and stores it in the myCustomer field; if it
            // is not found, a message is printed and the row is still built.
            this.myCustomer = Customer.findbyLocationCust(bean.getDepot(), bean.getCode());
        } catch (JDataNotFoundException e) {
        	System.out.println("Could not find customer code " + bean.getCode());
        }
        
        // Seventeen slots, one for each column in columnMap; the depot name is shown in place of
        // the depot code.
        Object[] dataRow = new Object[17];
                dataRow[0]  = bean.getCode();
                dataRow[1]  = bean.getName();
                dataRow[2]  = bean.getDepotName();
                dataRow[3]  = bean.getAddr1();
                dataRow[4]  = bean.getAddr2();
                dataRow[5]  = bean.getAddr3();
                dataRow[6]  = bean.getAddr4();
                dataRow[7]  = bean.getContactName();
                dataRow[8]  = bean.getContactPhone();
                dataRow[9]	= bean.getContactEmail();
                dataRow[10]	= getAccountType(bean.getAccountType());
                // Putting the constant first means a null value gives "Unsuspended" rather than an
                // exception.
                dataRow[11]	= "Y".equalsIgnoreCase(bean.getSuspended()) ? "Suspended" : "Unsuspended";
                dataRow[12]	= bean.getPolicy();
                dataRow[13]	= bean.getCalendar();
                dataRow[14]	= getStatementForm(bean.getStatementForm());
                dataRow[15]	= "Y".equalsIgnoreCase(bean.getVatExempt()) ? "Exempt" : "Not Exempt";
                dataRow[16]	= bean.getLoyaltyMember();
                

        return dataRow;
    }
    
	public String getStatementForm(int statementForm) {
		// Any value matching neither constant is shown as "Print and Email".
		if(statementForm == Customer.PRINT_STATEMENT) {
			return "Print";
		}
		else if(statementForm == Customer.EMAIL_STATEMENT) {
			return "Email";
		}
		else {
			return "Print and Email";
		}
		
	}
	
	public String getAccountType(String accountType) {	
		// accountType must be non-null; anything other than "A", such as "C", shows as "Cash".
		if(accountType.equalsIgnoreCase("A")) {
			return "Account";
		}
		else {
			return "Cash";
		}
	}
	
	public String getVatExempt() {
		// Reads the filter field, not a result bean, so it throws if setVatExempt has not been
		// called.
		if(vatExempt.equalsIgnoreCase("Y")) {
			return "Exempt";
		}
		else {
			return "Not Exempt";
		}
	}
	
	public void setVatExempt(String vatExempt) {
		this.vatExempt = vatExempt;
	}
	
	public void setLoyaltyCust(String loyaltyCust) {
		this.loyaltyCust = loyaltyCust;
	}
	
	public void searchCustomer(Customer customer) {
		// Stores the customer used by the single-customer clause in prepareSQL.
		this.myCustomer = customer;
	}
	
	public void setSingleCust(boolean isSingle) {
		this.singleCust = isSingle;
	}
	
	public String getAccType() {
		return accType;
	}

	public void setAccType(String accType) {
		this.accType = accType;
	}
	
	public String getSuspended() {
		// suspended must be set first; only "Y" gives "Suspended".
		if(suspended.equalsIgnoreCase("Y")) {
			return "Suspended";
		}
		else {
			return "Unsuspended";
		}
	}

	public void setSuspended(String suspended) {
		this.suspended = suspended;
	}

	public int getStatement() {
		return statement;
	}

	public void setStatement(String statementInt) {
		// Maps a display label to a code, ignoring case. Any other label, such as "Both", stores
		// -1, which turns off the statement filter in prepareSQL.
		if(statementInt.equalsIgnoreCase("Print")) {
			statement = 0;
		}
		else if(statementInt.equalsIgnoreCase("Email")) {
			statement = 1;
		}
		else if(statementInt.equalsIgnoreCase("Print and Email")) {
			statement = 2;
		}
		else
		{
			statement = -1;
		}
	}

	

}
