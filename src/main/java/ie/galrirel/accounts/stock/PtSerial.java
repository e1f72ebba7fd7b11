package ie.galrirel.accounts.stock;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.PurchaseOrder.GiDetail;
import ie.galrirel.accounts.sales.Customer;
import ie.torletec.hire.workshop.Serviceable;
import ie.torletec.hire.workshop.data.JobSerialMap;
import ie.torletec.hire.workshop.data.JobToPTSerialMap;
import ie.torletec.hire.workshop.data.WsJob;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

/**
 * The Class PtSerial.
 */
public class PtSerial implements BusinessObject, Serviceable, Comparable
{
	/** The this table. */
	private static EntityTable	thisTable;

	/** The Constant AVAILABLE. */
	public static final int	AVAILABLE = 0;

	/** The Constant SOLD. */
	public static final int	SOLD = 1;

	/** The Constant RETURNED. */
	public static final int	RETURNED = 2;

	/** The Constant PENDING. */
	public static final int	PENDING = 3;

	/** The Constant UNAVAILABLE. */
	public static final int	UNAVAILABLE = 4;

	/** The Constant TO_FLEET. */
	public static final int	TO_FLEET = 5;

	/** The Constant MS_FREE_SERIALS. */
	private static final String MS_FREE_SERIALS = "pt_serial.select_free";

	/** The Constant MS_FREE_SERIALS_BY_LOCATION. */
	private static final String MS_FREE_SERIALS_BY_LOCATION = "pt_serial.select_free_by_location";

	/** The Constant MS_FREE_SERIALS_FOR_CREDIT_NOTE. */
	private static final String MS_FREE_SERIALS_FOR_CREDIT_NOTE = "pt_serial.select_free_for_credit_note";

	/** The Constant MS_SERIALS_FOR_INVOICE. */
	private static final String MS_SERIALS_FOR_INVOICE = "pt_serial.select_serials_for_invoice";

	private static final String MS_SERIALS_FOR_CONTRACT = "pt_serial.select_serials_for_contract";
	
	/** The Constant MS_IS_ALLOCATED. */
	private static final String MS_IS_ALLOCATED = "pt_serial.is_allocated";

	/** The Constant MS_SELECT_SERIALS_BY_GIDETAIL. */
	private static final String MS_SELECT_SERIALS_BY_GIDETAIL = "pt_serial.select_serials";

	/** The Constant MS_SELECT_BY_PT_SERIAL. */
	private static final String MS_SELECT_BY_PT_SERIAL = "pt_serial.select_by_pt_serial";
	
	/**
	 * The trailing space is part of the registry key, so a lookup must use this constant and not a
	 * retyped literal.
	 */
	private static final String NEWITEMSERIALINUSE = "pt_serial.select_by_pt_serial_only " ;

	/** The Constant MS_USED_SERIALS. */
	private static final String MS_USED_SERIALS = "pt_serial.USED";

	/** The my row. */
	private JDataRow			myRow	= null;

	/**
	 * Instantiates a new pt serial.
	 */
	public PtSerial()
	{
		// A new row starts in creation, which is what makes cancel() delete it rather than revert
		// it.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Instantiates a new pt serial.
	 * 
	 * @param dr the dr
	 */
	public PtSerial(JDataRow dr)
	{
		myRow = dr;
	}

	/**
	 * Initialise.
	 */
	private void initialise()
	{
	}

	/**
	 * Find the PtSerial data object identified by the unique system key
	 * (nsuk).
	 * 
	 * @param key
	 *            the System key of the PtSerial record to retrieve.
	 * @return the PtSerial
	 */
	public final static PtSerial findbyPK(Integer key)
	{
		return (PtSerial) thisTable.loadbyPK(key);
	}

	/**
	 * Find by hash map.
	 * 
	 * @param key
	 *            the key
	 * @param mappedstatement
	 *            the mappedstatement
	 * @return the PtSerial
	 */
	public static PtSerial findbyHashMap(HashMap key, String mappedstatement)
	{
		return (PtSerial) thisTable.loadbyHashMap(key, mappedstatement);
	}

	/**
	 * Sets the deleted.
	 */
	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	/**
	 * UnDelete.
	 */
	public final void unDelete()
	{
		myRow.unDelete();
	}

	/**
	 * Checks if is deleted.
	 * 
	 * @return true, if is deleted
	 */
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	/**
	 * Sets the row.
	 * 
	 * @param row
	 *            the row to set
	 */
	public void setRow(JDataRow row)
	{
		myRow = row;
	}

	/**
	 * Gets the row.
	 * 
	 * @return the row
	 */
	public JDataRow getRow()
	{
		return myRow;
	}

	/**
	 * Gets the ET.
	 * 
	 * @return the etThis
	 */
	public static EntityTable getET()
	{
		return thisTable;
	}

	/**
	 * Equals.
	 * 
	 * @param o
	 *            the o
	 * @return true, if successful
	 */
	public boolean equals(Object o)
	{
		// Equality is delegated to the row, so comparing against another PtSerial depends on how
		// JDataRow.equals treats a non-row argument. hashCode is not overridden to match.
		return myRow.equals(o);
	}

	/**
	 * Revert.
	 */
	public void revert()
	{
		myRow.revert();
	}

	/**
	 * Cancel.
	 */
	public final void cancel()
	{
		// A row that has never been saved is discarded by marking it deleted. A persisted row is
		// restored to its last snapshot instead.
		if (isInCreation())
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}

	/**
	 * To be used in place of <code>save</code> to include PtSerial in a
	 * transaction that will be committed later.<br/>
	 * <b>Do not forget to commit the transaction.</b><br/>
	 * The conditions that &quot;should&quot; be verified before calling this
	 * method:<br/>
	 * <ul>
	 * <li>(myRow.isInCreation() == true)</li>
	 * <li>(myRow.isDeleted() == false)</li>
	 * </ul>
	 */
	public final void virtualSave() throws JDataUserException
	{
		// Clearing the in-creation flag and taking a snapshot makes a later cancel() revert to
		// this state instead of deleting the row.
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	/**
	 * Gets the io detail.
	 * 
	 * @return the ioDetail
	 */
	public final int getIoDetail()
	{
		return myRow.getInt("io_detail");
	}

	/**
	 * Sets the io detail.
	 * 
	 * @param ioDetail
	 *            the ioDetail to set
	 */
	public final void setIoDetail(int ioDetail)
	{
		myRow.setInt("io_detail", ioDetail);
	}

	/**
	 * Sets the io detail.
	 * 
	 * @param ioDetail
	 *            the ioDetail to set
	 */
	public final void setIoDetail(Integer ioDetail)
	{
		myRow.setInteger("io_detail", ioDetail);
	}

	/**
	 * Checks if is null io detail.
	 * 
	 * @return true, if is null io detail
	 */
	public final boolean isnullIoDetail()
	{
		if (myRow.getColumnValue("io_detail") == null)
			return true;
		else
			return false;
	}

	/**
	 * Gets the product type.
	 * 
	 * @return the product_type
	 */
	public final int getProductType()
	{
		return myRow.getInt("product_type");
	}

	/**
	 * Sets the product type.
	 * 
	 * @param productType
	 *            the product_type to set
	 */
	public final void setProductType(int productType)
	{
		myRow.setInt("product_type", productType);
	}

	/**
	 * Gets the stat.
	 * 
	 * @return the stat
	 */
	public final int getStat()
	{
		return myRow.getInt("stat");
	}

	/**
	 * Sets the stat.
	 * 
	 * @param stat
	 *            the stat to set
	 */
	public final void setStat(int stat)
	{
		myRow.setInt("stat", stat);
	}

	/**
	 * Gets the nsuk.
	 * 
	 * @return the nsuk
	 */
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	/**
	 * Gets the location.
	 * 
	 * @return the location
	 */
	public final short getLocation()
	{
		return myRow.getshort("location");
	}

	/**
	 * Sets the location.
	 * 
	 * @param s
	 *            the s
	 */
	public final void setLocation(short s)
	{
		myRow.setshort("location", s);
	}

	/**
	 * Gets the serial no.
	 * 
	 * @return the serial_no
	 */
	public final String getSerialNo()
	{
		return myRow.getString("serial_no");
	}

	/**
	 * Sets the serial no.
	 * 
	 * @param serialNo
	 *            the serialNo to set
	 */
	public final void setSerialNo(String serialNo)
	{
		myRow.setString("serial_no", serialNo);
	}

	/**
	 * Gets the gi detail.
	 * 
	 * @return the gi_detail
	 */
	public final int getGiDetail()
	{
		return myRow.getInt("gi_detail");
	}

	/**
	 * Sets the gi detail.
	 * 
	 * @param giDetail
	 *            the giDetail to set
	 */
	public final void setGiDetail(int giDetail)
	{
		myRow.setInt("gi_detail", giDetail);
	}

	/**
	 * Checks if is in creation.
	 * 
	 * @return true, if is in creation
	 */
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	/**
	 * Is this data object persistent
	 * 
	 * @return true if this data object is persistent.
	 */
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	/**
	 * Ready to save.
	 * 
	 * @throws JDataUserException
	 *             the j data validation exception
	 */
	private final void readyToSave() throws JDataUserException
	{
	}

	/**
	 * Save.
	 * 
	 * @throws JDataUserException
	 *             if the save method is invoked on an object that has been
	 *             marked for deletion
	 */
	public final void save() throws JDataUserException
	{
		readyToSave();
		myRow.save();
	}

	/**
	 * To string.
	 * 
	 * @return the string
	 */
	public String toString()
	{
		return getSerialNo();
	}

	/**
	 * List free for product type.
	 * 
	 * @param productType
	 *            the product type
	 * @return the list
	 */
	public final static List listFreeForProductType(int productType)
	{
		HashMap key = new HashMap();
		key.put("product_type", new Integer(productType));
		return thisTable.buildList(key, MS_FREE_SERIALS);
	}

	/**
	 * List free pt serials for this PT and location
	 * 
	 * @param productType the product type
	 * @param location the location for this org
	 * @return remaining PtSerials in stock
	 */
	@SuppressWarnings("unchecked")
	public final static List listFreeForPTAndLocation(int productType, short location)
	{
		// The statement is registered on first use and reused afterwards, so the SQL text here
		// only takes effect once per registry. Editing it has no effect on a statement that is
		// already registered.
		if (!MappedStatement.isRegisteredMS(MS_FREE_SERIALS_BY_LOCATION))
		{
			// Literal 0 matches AVAILABLE. If that constant's value changes, this query and the
			// MS_FREE_SERIALS clause must change with it.
			String sql = "select PTS.* from pt_serial PTS where PTS.product_type =:product_type and PTS.location=:location and PTS.stat = 0";
			MappedStatement.registerMS(MS_FREE_SERIALS_BY_LOCATION, sql);
		}
		// The looked-up statement is not used. buildList resolves the statement again by its name,
		// with parameters taken from the key map.
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_FREE_SERIALS_BY_LOCATION);

		HashMap key = new HashMap();
		key.put("product_type", new Integer(productType));
		key.put("location", new Short(location));
		return thisTable.buildList(key, MS_FREE_SERIALS_BY_LOCATION);
	}

	/**
	 * Is allocated.
	 * 
	 * @param productType
	 *            the product type
	 * @param serial
	 *            the serial
	 * @return true, if successful
	 */
	public final static boolean isAllocated(int productType, String serial)
	{
		if (!MappedStatement.isRegisteredMS(MS_IS_ALLOCATED))
		{
			String sql = "Select count(*) as count from pt_serial where product_type = :productType and serial_no = :serial";
			MappedStatement.registerMS(MS_IS_ALLOCATED, sql);
		}

		MappedStatement ms = MappedStatement.getRegisteredMS(MS_IS_ALLOCATED);
		ms.setInt("productType", productType);
		ms.setString("serial", serial);

		ResultSet rs = Helper.executeQuery(ms);

		try
		{
			// A count(*) query always yields exactly one row, so next() is not checked. Any
			// non-zero count, including duplicates of the same serial, reports the serial as
			// allocated.
			rs.next();
			return (rs.getInt("count") == 0 ? false : true);
		}
		catch (SQLException exc)
		{
			throw new JDataRuntimeException("Error checking if serial already allocated", exc);
		}

	}

	/**
	 * Find by pt serial. This will find all PTS serials with this serial number, regardless of the Item associated with this serial number.
	 * @param serial the serial number
	 * @return PTSSerials with this serial number. 
	 */
	@SuppressWarnings("unchecked")
	public final static List<PtSerial> findbyPtSerial(String serial)
	{	
		// The statement is looked up without an isRegistered check because the static block that
		// registers it runs before any static method of this class can be called.
		MappedStatement ms = MappedStatement.getRegisteredMS(NEWITEMSERIALINUSE);
		ms.setString("serialNumber", serial);
		
		return thisTable.buildListFromPS(ms.getPS());
	}
	
	/**
	 * Find by pt serial.
	 * 
	 * @param productType
	 *            the product type
	 * @param serial
	 *            the serial
	 * @return the pt serial
	 */
	public final static PtSerial findbyPtSerial(int productType, String serial)
	{
		if (!MappedStatement.isRegisteredMS(MS_SELECT_BY_PT_SERIAL))
		{
			String sql = "Select * from pt_serial where product_type = :productType and serial_no = :serial";
			MappedStatement.registerMS(MS_SELECT_BY_PT_SERIAL, sql);
		}

		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_BY_PT_SERIAL);
		ms.setInt("productType", productType);
		ms.setString("serial", serial);

		ResultSet rs = Helper.executeQuery(ms);

		try
		{
			// A product type and serial with no match returns null. When more than one row
			// matches, only the first is returned.
			if (!rs.next())
			{
				return null;
			}
			EntityTable et = PtSerial.getET();
			return (PtSerial) et.generateBOfromRS(rs);
		}
		catch (SQLException exc)
		{
			throw new JDataRuntimeException("Error checking if serial already allocated", exc);
		}

	}

	/**
	 * Gets the serials by gi detail.
	 * 
	 * @param gid
	 *            the gid
	 * @return the serials by gi detail
	 */
	@SuppressWarnings("unchecked")
	public static List getSerialsByGiDetail(GiDetail gid)
	{
		if (!MappedStatement.isRegisteredMS(MS_SELECT_SERIALS_BY_GIDETAIL))
		{
			String sql = "Select * from pt_serial where gi_detail=:giDetail and product_type =:productType";
			MappedStatement.registerMS(MS_SELECT_SERIALS_BY_GIDETAIL, sql);
		}
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_SERIALS_BY_GIDETAIL);
		ms.setInt("giDetail", gid.getNsuk());
		ms.setInt("productType", gid.getProductType());
		return thisTable.buildListFromPS(ms.getPS());
	}

	/**
	 * Gets the status string.
	 * 
	 * @return the status string
	 */
	public String getStatusString()
	{
		return getStatusString(this.getStat());
	}

	/**
	 * Gets the status string.
	 * 
	 * @param status
	 *            the status
	 * @return the status string
	 */
	public static String getStatusString(int status)
	{
		String result = "";

		// TO_FLEET and any unknown status fall through to an empty string, so the round trip
		// through getStatusFromString maps them to AVAILABLE.
		switch (status)
		{
			case PtSerial.AVAILABLE:
				result = "Available";
				break;
			case PtSerial.SOLD:
				result = "Sold";
				break;
			case PtSerial.RETURNED:
				result = "Returned";
				break;
			case PtSerial.PENDING:
				result = "Pending";
				break;
			case PtSerial.UNAVAILABLE:
				result = "Unavailable";
				break;
		}

		return result;
	}

	/**
	 * Gets the status from string.
	 * 
	 * @param status
	 *            the status
	 * @return the status from string
	 */
	public static int getStatusFromString(String status)
	{

		// A null argument throws a NullPointerException at trim(). Any unrecognised text,
		// including "Available" and the empty string, maps to AVAILABLE.
		if ("Sold".equalsIgnoreCase(status.trim()))
		{
			return PtSerial.SOLD;
		}
		if ("Returned".equalsIgnoreCase(status.trim()))
		{
			return PtSerial.RETURNED;
		}
		if ("Pending".equalsIgnoreCase(status.trim()))
		{
			return PtSerial.PENDING;
		}
		if ("Unavailable".equalsIgnoreCase(status.trim()))
		{
			return PtSerial.UNAVAILABLE;
		}

		return PtSerial.AVAILABLE;
	}

	/**
	 * List pt serials for credit note.
	 * 
	 * @param productType
	 *            the product type
	 * @param cust
	 *            the cust
	 * @return the list
	 */
	@SuppressWarnings("unchecked")
	public final static List listPTSerialsFreeForCreditNote(int productType, Customer cust)
	{
		if (!MappedStatement.isRegisteredMS(MS_FREE_SERIALS_FOR_CREDIT_NOTE))
		{
			// The location is taken from the customer's depot rather than from a separate
			// argument. DISTINCT stops a serial that appears in several allocations from being
			// listed twice.
			String sql = "SELECT distinct pt_serial.* FROM pt_serial, iodetail, iod_allocation" + " WHERE iod_allocation.detail = iodetail.nsuk " + " AND pt_serial.nsuk = iod_allocation.pt_serial"
					+ " AND iodetail.product_type = :product_type " + " AND iodetail.ac_location = :location " + " AND iodetail.cust = :customer";
			MappedStatement.registerMS(MS_FREE_SERIALS_FOR_CREDIT_NOTE, sql);
		}

		MappedStatement ms = MappedStatement.getRegisteredMS(MS_FREE_SERIALS_FOR_CREDIT_NOTE);
		ms.setInt("product_type", productType);
		ms.setShort("location", cust.getDepot());
		ms.setString("customer", cust.getCod());

		return thisTable.buildListFromPS(ms.getPS());
	}

	/**
	 * List used pt serials .
	 * 
	 * @param cust
	 *            the cust
	 * @return the list
	 */
	@SuppressWarnings("unchecked")
	public final static List listPTSerialsForThisCustomer(Customer cust)
	{

		if (!MappedStatement.isRegisteredMS(MS_USED_SERIALS))
		{
			String sql = "SELECT distinct pt_serial.* FROM pt_serial, iodetail, iod_allocation" + " WHERE iod_allocation.detail = iodetail.nsuk " + " AND pt_serial.nsuk = iod_allocation.pt_serial"
					+ " AND iodetail.ac_location = :location " + " AND iodetail.cust = :customer";

			MappedStatement.registerMS(MS_USED_SERIALS, sql);
		}
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_USED_SERIALS);
		ms.setShort("location", cust.getDepot());
		ms.setString("customer", cust.getCod());

		return thisTable.buildListFromPS(ms.getPS());
	}

	/**
	 * List pt serials for a given iodetail
	 * 
	 * @param nsuk
	 *            the detail nsuk
	 * @return the list of pt serials
	 */
	@SuppressWarnings("unchecked")
	public final static List listPTSerialsForInvoice(int nsuk)
	{
		if (!MappedStatement.isRegisteredMS(MS_SERIALS_FOR_INVOICE))
		{
			// No status filter is applied, so every serial allocated to the detail line is
			// returned whatever its current stat.
			String sql = "SELECT pt_serial.* FROM pt_serial, iod_allocation" + " WHERE iod_allocation.detail = :detail "
					+ " and pt_serial.nsuk = iod_allocation.pt_serial ";

			MappedStatement.registerMS(MS_SERIALS_FOR_INVOICE, sql);
		}

		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SERIALS_FOR_INVOICE);
		ms.setInt("detail", nsuk);

		return thisTable.buildListFromPS(ms.getPS());
	}
	@SuppressWarnings("unchecked")
	public final static List listPTSerialsForContract(int location, int contract, int lin)
	{
		if (!MappedStatement.isRegisteredMS(MS_SERIALS_FOR_CONTRACT))
		{
			// Serials are reached through cod_allocation by location, contract and line. There is
			// no filter on stat, so sold or returned serials are included.
			String sql = "SELECT pt_serial.* FROM pt_serial, cod_allocation" +
						" WHERE cod_allocation.location = :location " + 
						" and cod_allocation.contract = :contract " +
						" and cod_allocation.lin = :lin " +
						" and pt_serial.nsuk = cod_allocation.pt_serial ";

			MappedStatement.registerMS(MS_SERIALS_FOR_CONTRACT, sql);
		}

		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SERIALS_FOR_CONTRACT);
		ms.setInt("location", location);
		ms.setInt("contract", contract);
		ms.setInt("lin", lin);

		return thisTable.buildListFromPS(ms.getPS());
	}



	/**
	 * Gets the product type.
	 * 
	 * @return the productType
	 */
	public int getProductTypeID()
	{
		return getProductType();
	}

	/**
	 * Static initialisers run in textual order, so this block must stay above the ones that use
	 * thisTable. Moving it below them would make them dereference null.
	 */
	static
	{
		String[] pks =
		{
			"nsuk"
		};
		thisTable = new EntityTable("pt_serial", PtSerial.class, pks);
	}
	
	/**
	 * The where clause binds only stat = 0, so product_type in cols is the only caller-supplied
	 * parameter. Adding a column here means adding its :name to the clause.
	 */
	static
	{
		String[] cols =
			{"product_type"};

		// Important to include the params specified in cols in your where clause.
		thisTable.generateMSfromArray(MS_FREE_SERIALS, cols, "stat = 0", null);
	}
	
	/**
	 * Registered unconditionally when the class loads, unlike the other statements that are
	 * registered lazily on first use. findbyPtSerial(String) relies on this block having run.
	 */
	static
	{
		// This will find all PTS serials with this serial number, regardless of the type currently associated with this serial number.
		String sql = "select * from pt_serial where serial_no = :serialNumber ";
		MappedStatement.registerMS(NEWITEMSERIALINUSE, sql);
	}

	private ProductType	_pt	= null;

	/**
	 * Gets the product type obj.
	 * 
	 * @return the productTypeObj
	 */
	public ProductType getProductTypeObj()
	{
		// Lazy load 
		if(_pt == null || getProductTypeID() != _pt.getNsuk()){
			try 
			{
				_pt = ProductType.findbyPK(getProductTypeID());
				
			} catch(JDataNotFoundException npe) {
				throw new WrappedException(npe);			
			}
		}
		return _pt;
	}

	/**
	 * Sets the product type obj.
	 * 
	 * @param pt
	 *            the new product type obj
	 */
	public void setProductTypeObj(ProductType pt)
	{
		// A null is rejected here so that the cached object and the product_type column can never
		// disagree.
		if(pt == null){
			throw new JDataRuntimeException("Product type cannot be null");
		}
		
		_pt = pt;
		setProductType(pt.getNsuk());
	}


	/**
	 * Map to job.
	 * 
	 * @param job
	 *            the job
	 * @return the job serial map
	 */
	public JobSerialMap mapToJob(WsJob job) throws JDataUserException
	{
		JobToPTSerialMap _map = new JobToPTSerialMap();
		_map.setJob(job);
		_map.setServiceableSerial(this);

		return _map;
	}

	/**
	 * Compare to.
	 * 
	 * @param othat
	 *            the othat
	 * @return the int
	 */
	public int compareTo(Object othat)
	{
		Serviceable that = null;

		// Serials compare only with other Serviceable items, by serial number. A null argument
		// fails at getClass with a NullPointerException rather than with this message, and a null
		// serial number on this object fails the same way.
		if (!(othat instanceof Serviceable))
		{
			throw new JDataRuntimeException("Error : unexpected key type : " + othat.getClass().getName());
		}

		that = (Serviceable) othat;
		// Ordering is by serial number alone, while equals is delegated to the row. Two serials
		// with the same number therefore compare as 0 without necessarily being equal.
		return (this.getSerialNo().compareTo(that.getSerialNo()));
	}
}
