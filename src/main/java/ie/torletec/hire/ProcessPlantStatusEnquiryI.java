package ie.torletec.hire;

import ie.galrirel.accounts.sales.Customer;

import java.sql.ResultSetMetaData;

import javax.swing.table.TableModel;

/**
 * Property names used as keys for search criteria in a plant status enquiry, plus the calls the
 * enquiry screen makes on it.
 */
public interface ProcessPlantStatusEnquiryI
{

	public static final String PROPERTY_CUST_COD = "cust_cod";
	public static final String PROPERTY_CUST_DEPOT = "cust_depot";
	public static final String PROPERTY_CUST_SITE = "cust_site";
	public static final String PROPERTY_CUSTOMER_LIST = "customer_list";
	public static final String PROPERTY_DEPT = "dept";
	public static final String PROPERTY_DEPT_GROUP = "dept_group";
	public static final String PROPERTY_CATEGORY = "category";
	public static final String PROPERTY_EQUIP_TYPE = "equip_type";
	public static final String PROPERTY_LOCATION = "location";
	public static final String PROPERTY_PDESC = "pdesc";
	public static final String PROPERTY_REGISTER = "register";
	public static final String PROPERTY_STATUS = "status";
	public static final String PROPERTY_STATUS_LIST = "status_list";
	public static final String PROPERTY_SERIAL_NO = "serial_no";
	public static final String PROPERTY_COD = "cod";
	/**
	 * This key contains a space and capitals, unlike the other keys.
	 */
	public static final String PROPERTY_ACCOUNT_TYPE = "Account Type";




	/**
	* Return the selected customer
	*/
	public Customer getCustomer();


	/**
	* Returns a table model for display
	*/
	public TableModel getTM();

		/**
	* Returns a table model for display
	*/
	public TableModel getNonSortedTM();


	/**
	* Processes and adds a row of result set data
	*/
	public void addDataRow(Object[] resultSetRowData, ResultSetMetaData metaData);

	/**
	* Return an indicator showing if a specific customer has been selected
	*/
	public boolean isCustomerSelected();

	/**
	 * Appends customer filter conditions to the supplied select and where buffers rather than
	 * returning new text.
	 */
	public void setSearchClauses(String cust_cod, String cust_depot, String cust_site,
									String customerList, StringBuffer selectFrom, StringBuffer afterWhere);

	/**
	 * Sets whether results are grouped by customer.
	 */
	public void setGroupByCustomer(boolean isGroup);


}
