package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.hire.workshop.Serviceable;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Row bean over ws_cust_serial: a serial number held against a customer (depot plus customer code)
 * and a product type. It implements Serviceable so a job can be mapped to it, and Comparable so
 * serials sort by serial number.
 */
public class CustomerSerial
 implements BusinessObject, Serviceable, Comparable
{	//	Statics
	private static EntityTable	thisTable;
	
	public static final String STMT_GET_ALL_SERIALS = "stmtGetAll";
	public static final String STMT_GET_SERIALS_FOR_CUST="stmtGetAllForCust";
	public static final String STMT_GET_SERIALS_FOR_CUST_NO_PT="stmtGetAllForCustNoPt";
	public static final String STMT_GET_SERIALS_FOR_PT_NO_CUST="stmtGetAllForPtNoCust";
	
	private JDataRow myRow = null;

	
	/**
	* Creates a default record
	*/
	public CustomerSerial() {
		// A new row is marked in creation; cancel and virtualSave both depend on this flag.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		this.initialise();
	}
	
	public CustomerSerial(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{
		
	}

		
	/**
	* Returns an instance of CustomerSerial with primary key initialised 
	* return CustomerSerial
	*/
	public static final CustomerSerial findbyPK(Integer key) {
		// The key is the nsuk column, the single primary key set up in the static block.
		return (CustomerSerial)thisTable.loadbyPK(key);
	}
	
	/**
	* Returns an instance of CustomerSerial with parameters initialised 
	* return CustomerSerial
	*/
	public static CustomerSerial findbyHashMap(HashMap key, String mappedstatement) {
		//todo potential multiple records return questionable
		return (CustomerSerial)thisTable.loadbyHashMap(key,mappedstatement);
	}
	

	/**
	* Set this object as logically deleted from the table the actual data remains within the datbase.
	*/
	public final void setDeleted() {
		myRow.setDeleted();
	}

	/**
	* un/Set this object as logically deleted
	*/
	public final void unDelete() {
		myRow.unDelete();
	}


	/**
	* Check is this object is marked as logically deleted from the table
	*/
	public final boolean isDeleted() {
		return myRow.isDeleted();
	}


	/**
	* Instance method for use when the transactional instance did not have the 
	* updated data from this object.
	*/
	public void setRow(JDataRow row) {
		myRow = row;
	}

	/**
	* Returns the JDataRow that is the Delegate for this row bean
	*/
	public JDataRow getRow() {
		return myRow;
	}



	/**
	* Link to associated entityTable class
	*/
	public static EntityTable getET() {
		return thisTable;
	}

	/**
	* Returns true if the Object is a reference to the same object.
	* As this is bound in the Transactional context the reference and
	* business key is have equated to the same thing
	*/
	public boolean equals(Object o) {
		// Equality is handed to the row, so o is compared with the row rather than with this bean.
		return myRow.equals(o);
	}

	/**
	* Revert to last snapShot taken
	*/
	public void revert() {
		myRow.revert();
	}


	/**
	* Cancel
	*/
	public final void cancel() {
		// A row that was never virtually saved is dropped by marking it deleted; any other row
		// goes back to its last snapshot.
		if (this.isInCreation()) {
			setDeleted();
		} else {
			revert();
		}
	}
	/**
	* This methods does not persist the object or write the
	* database data down; it validates the row, marks it as no longer
	* in creation and takes a snapshot of its current state.
	*/
	public final void virtualSave() throws JDataUserException {
		// Validation runs first, so a row that fails keeps its in-creation flag and no new
		// snapshot is taken.
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	/**
	* Getter method for PT_ID
	*/
	public final  int getPtId() { return myRow.getInt("pt_id"); }

	/**
	* Setter method for PT_ID
	*/
	public final void setPtId(int ptId) { myRow.setInt("pt_id", ptId); }



	/**
	* Getter method for CREATED
	*/
	public final java.util.Date getCreated() { return myRow.getDate("created"); }

	/**
	* Setter method for CREATED
	*/
	public final void setCreated(java.util.Date created) { myRow.setDate("created",created); }


	/**
	* getter method for Depot
	*
	*/
	public final short getDepot()
	{
		return myRow.getshort("depot");
	}

	/**
	* Setter method for DEPOT
	*/
	public final void setDepot(short depot)
	{
		myRow.setshort("depot",depot);
	}

	/**
	* Getter method for NSUK
	*/
	public final  int getNsuk() { return myRow.getInt("nsuk"); }

	public final String getSerialNo() { return myRow.getString("serial_no"); }

	public final void setSerialNo(String serialNo)
	{
		myRow.setString("serial_no",serialNo);
	}


	public final String getCust() {return myRow.getString("cust"); }

	/**
	* Setter method for the customer code
	*/
	public final void setCust(String custCod)
	{
		myRow.setString("cust",custCod);
	}

	
// 4	Introspective

	/**
	* Is this object a new object?
	*/
	public final boolean isInCreation() {

		return myRow.isInCreation();
	}


	/**
	* True if this row has been previously committed to the database
	* @return boolean
	*/
	public boolean isPersistent() {
		return myRow.isPersistent();
	}

// 5	Validation


	// Non state checks
	private final void readyToSave() throws JDataUserException {
		
	}


// 6	Persistent
	/**
	* Save this object to disk
	*/
	public final void save() throws JDataUserException {
		this.readyToSave();
		// The created date is stamped only on the first save, so later saves keep the original
		// value.
		if(!isPersistent())
		    setCreated(new java.util.Date());
		myRow.save();
	}

	/**
	* Constructs the objects String representation, generally the business key for 
	* subclasses should override this behaviour if need be.
	*/
	public String toString()
	{
		return getSerialNo();
	}

	/**
	 * Returns the id of the product type of this serial number. Used by Serviceable interface
	 */
	public int getProductTypeID()
	{
		return getPtId();
	}

	private ProductType _pt = null;
	
	/**
	* Returns the product type of this serial number
	*/
	public ProductType getProductType()
	{
		return getProductTypeObj();
	}
	
	public ProductType getProductTypeObj()
	{
		// reload when nothing is cached or the product type id has changed
		if(_pt == null || getPtId() != _pt.getNsuk() )
		{
			try{
				_pt = ProductType.findbyPK(getPtId());
			}
			catch (JDataNotFoundException e)
			{
				// A missing product type is rethrown unchecked, so callers of this getter do not
				// declare the not-found exception.
				throw new WrappedException(e);
			}
		}
		
		return _pt;
	}

	public void setProductType(ProductType pt)
	{
		// Null is rejected before anything changes, so the cache and pt_id are never left out of
		// step.
		if(pt == null)
			throw new JDataRuntimeException("Product type cannot be null");
		_pt = pt;
		setPtId(pt.getNsuk());
	}

	private Customer _cust = null;
	
	static
	{
		//	If multiple column's form the primary key then the table constructor
		//	must pass an array... not just a string.
		//	initialise the map manager
		String[] pks = { "nsuk"};
		// Binds this class to ws_cust_serial with nsuk as its only primary key column.
		thisTable = new EntityTable("ws_cust_serial", CustomerSerial.class, pks);
	}

	public Customer getCustomer()
	{
		// The cached customer is reused only while both its depot and code match this row, since
		// the pair together finds the customer.
		if(_cust == null || 
		   _cust.getDepot() != getDepot() ||
		   !_cust.getCod().equals( getCust()))
		{
			_cust = Customer.findbyLocationCust( getDepot(), getCust() );
		}
		return _cust;
	}


	public void setCustomer(Customer c)
	{
		if(c == null)
			throw new JDataRuntimeException("Customer cannot be null");
		// The cached object and both key columns are set together, so getCustomer will return c
		// without another lookup.
		_cust = c;
		setDepot( c.getDepot());
		setCust( c.getCod());
	}

	public static List<CustomerSerial> getSerialsForCustomer(Customer c, int ptId )
	{
		// The statement is registered on first use and reused afterwards under the same name.
		if(!MappedStatement.isRegisteredMS(STMT_GET_SERIALS_FOR_CUST))
		{
			String sql = 
				"SELECT distinct * FROM ws_cust_serial " +
					"WHERE " +
					"pt_id=:ptId  " +
					"AND depot=:depot  " +
					"AND cust=:cust order by serial_no " ;
			MappedStatement.registerMS(STMT_GET_SERIALS_FOR_CUST, sql);
		}
	
		// Map keys must match the :ptId, :depot and :cust names in the SQL; c must not be null.
		HashMap keys = new HashMap();
		keys.put("ptId", new Integer( ptId));
		keys.put("cust", c.getCod());
		keys.put("depot", new Short(c.getDepot()));
	
		return thisTable.buildList(keys, STMT_GET_SERIALS_FOR_CUST);	
	}

	public static List<CustomerSerial> getSerialsForCustomer(Customer c )
	{
		if(!MappedStatement.isRegisteredMS(STMT_GET_SERIALS_FOR_CUST_NO_PT))
		{
			String sql = 
				"SELECT distinct * FROM ws_cust_serial " +
					"WHERE " +
					"depot=:depot  " +
					"AND cust=:cust order by serial_no " ;
			MappedStatement.registerMS(STMT_GET_SERIALS_FOR_CUST_NO_PT, sql);
		}
	
		// Map keys must match the :depot and :cust names in the SQL; c must not be null.
		HashMap keys = new HashMap();
		keys.put("cust", c.getCod());
		keys.put("depot", new Short(c.getDepot()));
	
		return thisTable.buildList(keys, STMT_GET_SERIALS_FOR_CUST_NO_PT);	
	}
	
	public static List<CustomerSerial> getAllSerials()
	{
		if(!MappedStatement.isRegisteredMS(STMT_GET_ALL_SERIALS))
		{
			String sql = 
				"SELECT distinct * FROM ws_cust_serial " +
					" order by serial_no " ;
			MappedStatement.registerMS(STMT_GET_ALL_SERIALS, sql);
		}
	
		// The query takes no parameters, so an empty map is passed.
		HashMap keys = new HashMap();

		return thisTable.buildList(keys, STMT_GET_ALL_SERIALS);	
	}

	
	public static List<CustomerSerial> getSerialsForProduct(int ptId)
	{
		if(!MappedStatement.isRegisteredMS(STMT_GET_SERIALS_FOR_PT_NO_CUST))
		{
			String sql = 
				"SELECT distinct * FROM ws_cust_serial " +
					"WHERE " +
					"pt_id=:ptId  " +
					" order by serial_no " ;
			MappedStatement.registerMS(STMT_GET_SERIALS_FOR_PT_NO_CUST, sql);
		}
	
		// The map key must match the :ptId name in the SQL.
		HashMap keys = new HashMap();
		keys.put("ptId", new Integer( ptId));
	
		return thisTable.buildList(keys, STMT_GET_SERIALS_FOR_PT_NO_CUST);	
	}
	
	/**
	 * Creates a job-customer serial map 
	 */
	public JobSerialMap mapToJob(WsJob job) throws JDataUserException 
	{
		// The map gets both this serial and the job; its key columns are filled in only when the
		// map is saved.
		JobSerialMap _map = new JobToCustSerialMap();
		_map.setJob(job);
		_map.setServiceableSerial(this);
		return _map;
	
	}

	public int compareTo(Object othat)
	{
		Serviceable that = null;
		// A null or non-Serviceable argument is not compared. Null fails in building the message,
		// since getClass is called on it.
		if(othat instanceof Serviceable)
		{
			that = (Serviceable)othat;
		}
		else
		{
			throw new JDataRuntimeException("Error : unexpected key type : " +othat.getClass().getName());
		}
		
		// Sorts by serial number, the same order the list queries return.
		return this.getSerialNo().compareTo( that.getSerialNo());
	}
	
}
