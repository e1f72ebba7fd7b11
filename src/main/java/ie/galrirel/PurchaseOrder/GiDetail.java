package ie.galrirel.PurchaseOrder;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.purchases.Pparams;
import ie.galrirel.accounts.stock.PtSerial;
import ie.galrirel.common.Period;
import ie.torletec.hire.Codetail;
import ie.torletec.hire.DetailLine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class wraps the database entity GI_DETAIL.
 */
public class GiDetail implements BusinessObject
{

	private static EntityTable thisTable;
	private JDataRow myRow = null;
	private DetailLine mySourceDetail = null;
	private PoDetail pod = null;
	
	static
	{
		String[] pks = {"nsuk"};
		
		thisTable = new EntityTable("gi_detail", GiDetail.class, pks);
		String[] cols = new String[] {"product_type"};
		
		// The named statement lists rows of one product type whose qty_absorbed is still below
		// qty_passed. listFreeForProductType relies on it through the same string.
		thisTable.generateMSfromArray("gi_detail.select_free", cols, "qty_absorbed < qty_passed", null);
	}

	public GiDetail()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public GiDetail(JDataRow row)
	{
		myRow = row;
	}

	/**
	 * Method to initialise fields on a new record.
	 */
	private void initialise()
	{
		setQtyReceived(BigDecimal.valueOf(0));
		setQtyReturned(BigDecimal.valueOf(0));
		setQtyClaimed(BigDecimal.valueOf(0));
		setQtyPassed(BigDecimal.valueOf(0));
		setQtyAbsorbed(BigDecimal.valueOf(0));
		setQtyInvoiced(BigDecimal.valueOf(0));
		setOrderType(1);
		// The stock period is set from the current purchase period, and copy later overwrites it
		// with the source row's date.
		setStockPeriod_(Pparams.getCurrentPeriod());
		// Zero means this record is not a copy. copy reads this value to find the original record.
		setOriginalGid(0);
	}

	/**
	 * Finds an instance using a key.
	 */
	public static final GiDetail findbyPK(Integer key)
	{
		return (GiDetail) thisTable.loadbyPK(key);
	}

	public static GiDetail findbyHashMap(HashMap key, String mappedstatement) {
		return (GiDetail) thisTable.loadbyHashMap(key, mappedstatement);
	}

	public final void setDeleted() {
		myRow.setDeleted();
	}

	public final void unDelete() {
		myRow.unDelete();
	}

	public final boolean isDeleted() {
		return myRow.isDeleted();
	}

	public void setRow(JDataRow row) {
		this.myRow = row;		
	}

	public JDataRow getRow() {
		return myRow;
	}

	public static EntityTable getET() {
		return thisTable;
	}

	/**
	 * Equality is delegated to the underlying row, so the argument is compared against the row
	 * itself.
	 */
	public boolean equals(Object o) {
		return myRow.equals(o);
	}

	public void revert() {
		myRow.revert();
	}

	/**
	 * Discards the instance: marks a new one as deleted, otherwise reverts its changes.
	 */
	public final void cancel()
	{
		if (isInCreation())
			setDeleted();
		else
			revert();
	}

	/**
	 * The row leaves creation state and its snapshot is taken, so a later revert or cancel returns
	 * to these values and not to the defaults.
	 */
	public final void virtualSave() throws JDataUserException {
		readyToSave();
		// Marks the row as saved without writing it to the database.
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	/**
	 * Getter for Column QtyClaimed
	 */
	public final BigDecimal getQtyClaimed()
	{
		return myRow.getBigDecimal("qty_claimed");
	}

	/**
	 * Setter for Column QtyClaimed
	 */
	public final void setQtyClaimed(BigDecimal value)
	{
		myRow.setBigDecimal("qty_claimed", value);
	}

	/**
	 * Getter for Column QtyAbsorbed
	 */
	public final BigDecimal getQtyAbsorbed()
	{
		return myRow.getBigDecimal("qty_absorbed");
	}

	/**
	 * Setter for Column QtyAbsorbed
	 */
	public final void setQtyAbsorbed(BigDecimal value)
	{
		myRow.setBigDecimal("qty_absorbed", value);
	}

	/**
	 * Getter for Column StockPeriod
	 */
	public final Date getStockPeriod()
	{
		return myRow.getDate("stock_period");
	}

	/**
	 * Setter for Column StockPeriod
	 */
	public final void setStockPeriod(Date value)
	{
		myRow.setDate("stock_period", value);
	}

	public final boolean isnullStockPeriod()
	{
		if (myRow.getColumnValue("stock_period") == null)
			return true;
		else
			return false;
	}

	/**
	 * Getter for Column CodLocation
	 */
	public final short getCodLocation()
	{
		return myRow.getshort("cod_location");
	}

	/**
	 * Setter for Column CodLocation
	 */
	public final void setCodLocation(short value)
	{
		myRow.setshort("cod_location", value);
	}

	/**
	 * Setter for Column CodLocation
	 */
	public final void setCodLocation(Short value)
	{
		myRow.setShort("cod_location", value);
	}

	public final boolean isnullCodLocation()
	{
		if (myRow.getColumnValue("cod_location") == null)
			return true;
		else
			return false;
	}

	/**
	 * Getter for Column QtyReturned
	 */
	public final BigDecimal getQtyReturned()
	{
		return myRow.getBigDecimal("qty_returned");
	}

	/**
	 * Setter for Column QtyReturned
	 */
	public final void setQtyReturned(BigDecimal value)
	{
		myRow.setBigDecimal("qty_returned", value);
	}

	/**
	 * Getter for Column Costed
	 */
	public final boolean isCosted()
	{
		return myRow.getBoolean("costed");
	}

	/**
	 * Setter for Column Costed
	 */
	public final void setCosted(boolean value)
	{
		myRow.setBoolean("costed", value);
	}

	/**
	 * Getter for Column CcDetail
	 */
	public final int getCcDetail()
	{
		return myRow.getInt("cc_detail");
	}

	/**
	 * Setter for Column CcDetail
	 */
	public final void setCcDetail(int value)
	{
		myRow.setInt("cc_detail", value);
	}

	/**
	 * Setter for Column CcDetail
	 */
	public final void setCcDetail(Integer value)
	{
		myRow.setInteger("cc_detail", value);
	}

	public final boolean isnullCcDetail()
	{
		if (myRow.getColumnValue("cc_detail") == null)
			return true;
		else
			return false;
	}

	/**
	 * Getter for Column Nsuk
	 */
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	/**
	 * Getter for Column DateReceived
	 */
	public final Date getDateReceived()
	{
		return myRow.getDate("date_received");
	}

	/**
	 * Setter for Column DateReceived
	 */
	public final void setDateReceived(Date value)
	{
		myRow.setDate("date_received", value);
	}

	/**
	 * Getter for Column Location
	 */
	public final short getLocation()
	{
		return myRow.getshort("location");
	}

	/**
	 * Setter for Column Location
	 */
	public final void setLocation(short value)
	{
		myRow.setshort("location", value);
	}

	/**
	 * Getter for Column PiDetail
	 */
	public final int getPiDetail()
	{
		return myRow.getInt("pi_detail");
	}

	/**
	 * Setter for Column PiDetail
	 */
	public final void setPiDetail(int value)
	{
		myRow.setInt("pi_detail", value);
	}

	/**
	 * Setter for Column PiDetail
	 */
	public final void setPiDetail(Integer value)
	{
		myRow.setInteger("pi_detail", value);
	}

	public final boolean isnullPiDetail()
	{
		if (myRow.getColumnValue("pi_detail") == null)
			return true;
		else
			return false;
	}

	/**
	 * Getter for Column SerialNumber
	 */
	public final String getSerialNumber()
	{
		return myRow.getString("serial_number");
	}

	/**
	 * Setter for Column SerialNumber
	 */
	public final void setSerialNumber(String value)
	{
		myRow.setString("serial_number", value);
	}

	public final boolean isnullSerialNumber()
	{
		if (myRow.getColumnValue("serial_number") == null)
			return true;
		else
			return false;
	}

	/**
	 * Getter for Column Pdesc
	 */
	public final String getPdesc()
	{
		return myRow.getString("pdesc");
	}

	/**
	 * Setter for Column Pdesc
	 */
	public final void setPdesc(String value)
	{
		myRow.setString("pdesc", value);
	}

	public final boolean isnullPdesc()
	{
		if (myRow.getColumnValue("pdesc") == null)
			return true;
		else
			return false;
	}

	/**
	 * Getter for Column UnitNetCost
	 */
	public final BigDecimal getUnitNetCost()
	{
		return myRow.getBigDecimal("unit_net_cost");
	}

	/**
	 * Setter for Column UnitNetCost
	 */
	public final void setUnitNetCost(BigDecimal value)
	{
		myRow.setBigDecimal("unit_net_cost", value);
	}

	/**
	 * Getter for Column AssetReg
	 */
	public final String getAssetReg()
	{
		return myRow.getString("asset_reg");
	}

	/**
	 * Setter for Column AssetReg
	 */
	public final void setAssetReg(String value)
	{
		myRow.setString("asset_reg", value);
	}

	public final boolean isnullAssetReg()
	{
		if (myRow.getColumnValue("asset_reg") == null)
			return true;
		else
			return false;
	}

	/**
	 * Getter for Column LockCount
	 */
	public final int getLockCount()
	{
		return myRow.getInt("lock_count");
	}

	/**
	 * Setter for Column LockCount
	 */
	public final void setLockCount(int value)
	{
		myRow.setInt("lock_count", value);
	}

	/**
	 * Getter for Column QtyReceived
	 */
	public final BigDecimal getQtyReceived()
	{
		return myRow.getBigDecimal("qty_received");
	}

	/**
	 * Setter for Column QtyReceived
	 */
	public final void setQtyReceived(BigDecimal value)
	{
		myRow.setBigDecimal("qty_received", value);
	}

	/**
	 * Getter for Column CodLin
	 */
	public final short getCodLin()
	{
		return myRow.getshort("cod_lin");
	}

	/**
	 * Setter for Column CodLin
	 */
	public final void setCodLin(short value)
	{
		myRow.setshort("cod_lin", value);
	}

	/**
	 * Setter for Column CodLin
	 */
	public final void setCodLin(Short value)
	{
		myRow.setShort("cod_lin", value);
	}

	public final boolean isnullCodLin()
	{
		if (myRow.getColumnValue("cod_lin") == null)
			return true;
		else
			return false;
	}

	/**
	 * Getter for Column GiHead
	 */
	public final int getGiHead()
	{
		return myRow.getInt("gi_head");
	}

	/**
	 * Setter for Column GiHead
	 */
	public final void setGiHead(int value)
	{
		myRow.setInt("gi_head", value);
	}

	/**
	 * Getter for Column ProductType
	 */
	public final int getProductType()
	{
		return myRow.getInt("product_type");
	}

	/**
	 * Setter for Column ProductType
	 */
	public final void setProductType(int value)
	{
		myRow.setInt("product_type", value);
	}

	/**
	 * Setter for Column ProductType
	 */
	public final void setProductType(Integer value)
	{
		myRow.setInteger("product_type", value);
	}

	public final boolean isnullProductType()
	{
		if (myRow.getColumnValue("product_type") == null)
			return true;
		else
			return false;
	}

	/**
	 * Getter for Column CodContract
	 */
	public final int getCodContract()
	{
		return myRow.getInt("cod_contract");
	}

	/**
	 * Setter for Column CodContract
	 */
	public final void setCodContract(int value)
	{
		myRow.setInt("cod_contract", value);
	}

	/**
	 * Setter for Column CodContract
	 */
	public final void setCodContract(Integer value)
	{
		myRow.setInteger("cod_contract", value);
	}

	public final boolean isnullCodContract()
	{
		if (myRow.getColumnValue("cod_contract") == null)
			return true;
		else
			return false;
	}

	/**
	 * Getter for Column QtyPassed
	 */
	public final BigDecimal getQtyPassed()
	{
		return myRow.getBigDecimal("qty_passed");
	}

	/**
	 * Setter for Column QtyPassed
	 */
	public final void setQtyPassed(BigDecimal value)
	{
		myRow.setBigDecimal("qty_passed", value);
	}

	/**
	 * Getter for Column OrderType
	 */
	public final int getOrderType()
	{
		return myRow.getInt("order_type");
	}

	/**
	 * Setter for Column OrderType
	 */
	public final void setOrderType(int value)
	{
		myRow.setInt("order_type", value);
	}

	/**
	 * Setter for Column OrderType
	 */
	public final void setOrderType(Integer value)
	{
		myRow.setInteger("order_type", value);
	}

	public final boolean isnullOrderType()
	{
		if (myRow.getColumnValue("order_type") == null)
			return true;
		else
			return false;
	}

	/**
	 * Getter for Column OriginalGid
	 */
	public final int getOriginalGid()
	{
		return myRow.getInt("original_gid");
	}

	/**
	 * Setter for Column OriginalGid
	 */
	public final void setOriginalGid(int value)
	{
		myRow.setInt("original_gid", value);
	}

	/**
	 * Getter for Column QtyInvoiced
	 */
	public final BigDecimal getQtyInvoiced()
	{
		return myRow.getBigDecimal("qty_invoiced");
	}

	/**
	 * Setter for Column QtyInvoiced
	 */
	public final void setQtyInvoiced(BigDecimal value)
	{
		myRow.setBigDecimal("qty_invoiced", value);
	}

	/**
	 * Getter for Column PoDetail
	 */
	public final int getPoDetail()
	{
		return myRow.getInt("po_detail");
	}

	/**
	 * Setter for Column PoDetail
	 */
	public final void setPoDetail(int value)
	{
		myRow.setInt("po_detail", value);
	}

	/**
	 * Setter for Column PoDetail
	 */
	public final void setPoDetail(Integer value)
	{
		myRow.setInteger("po_detail", value);
	}

	public final boolean isnullPoDetail()
	{
		if (myRow.getColumnValue("po_detail") == null)
			return true;
		else
			return false;
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public boolean isPersistent() {
		return myRow.isPersistent();
	}

	
	/**
	 * Deletes the persistent items in the list that are not already deleted, then clears the list.
	 * @param items
	 * @throws JDataUserException
	 */
	private final void removeDeleted(List items) throws JDataUserException {
		if (items == null)
			return;
		
		Iterator it = items.iterator();
		for (; it.hasNext();) {
			BusinessObject item = (BusinessObject) it.next();
			
			if (item.isPersistent() && !item.isDeleted()) {
				item.setDeleted();
				item.save();
			}
		}
		
		items.clear();
	}

	/**
	 * Save a modified current instance to the database.
	 */
	public final void save() throws JDataUserException
	{
		readyToSave();

		// One transaction covers the serial deletions, the row save and the serial saves, so a
		// failure in any of them rolls back the whole set.
		String transaction = "GiDetail Save";
		DBConnection.startTransaction(transaction);
		boolean success = false;

		try
		{
			// Serials removed through removeSerial are deleted before the row and the remaining
			// serials are saved. The pending list is cleared afterwards, so a second save does not
			// delete them again.
			removeDeleted(thisDeletedSerials);
			
			readyToSave();
			myRow.save();

			// If the serials were never loaded, getSerials reads them now and saves them back
			// unchanged along with the row.
			List serials = getSerials();
		
			Iterator iter = serials.iterator();
			while(iter.hasNext()) {
				PtSerial currentSerial = (PtSerial)iter.next();			
				currentSerial.save();
			}
			success = true;
		}
		catch (JDataUserException t) {
			// A JDataUserException from the row or the serials is rethrown unchecked. The finally
			// block still runs with success false, so the transaction is rolled back before the
			// exception reaches the caller.
			throw new RuntimeException(t);
		}
		finally
		{
			// The commit happens only when every save above completed. Any other outcome rolls
			// back.
			DBConnection.commitOrRollback(transaction, success);
		}
	}

	private final void readyToSave() throws JDataUserException {
	}

	public String toString() {
		return myRow.toString();
	}

	public final GiDetail copy() {
		// The new instance starts in creation with the defaults from initialise, and nullable
		// columns that are null here keep those defaults. Nsuk, order type, lock count and the
		// contract line keys are not carried over, and neither are the serials.
		GiDetail ginew = new GiDetail();
		
		if (!isnullAssetReg())
			ginew.setAssetReg(getAssetReg());
		
		if (!isnullCcDetail())
			ginew.setCcDetail(getCcDetail());
		
		ginew.setCosted(isCosted());		
		ginew.setDateReceived(getDateReceived());
		ginew.setGiHead(getGiHead());
		ginew.setLocation(getLocation());

		if (!isnullPdesc())
			ginew.setPdesc(getPdesc());
		
		if (!isnullPiDetail())
			ginew.setPiDetail(getPiDetail());
		
		if (!isnullPoDetail())
			ginew.setPoDetail(getPoDetail());
		
		if (!isnullProductType())
			ginew.setProductType(getProductType());
		
		ginew.setQtyAbsorbed(getQtyAbsorbed());
		ginew.setQtyClaimed(getQtyClaimed());
		ginew.setQtyInvoiced(getQtyInvoiced());
		ginew.setQtyPassed(getQtyPassed());
		ginew.setQtyReceived(getQtyReceived());
		ginew.setQtyReturned(getQtyReturned());
		ginew.setSerialNumber(getSerialNumber());
		ginew.setUnitNetCost(getUnitNetCost());
		ginew.setStockPeriod(getStockPeriod());
		
		// A copy points back to the first record in its chain. Copying a copy keeps the same
		// original_gid, and copying an original (original_gid 0) stores its own nsuk. For example,
		// copying record 57 gives original_gid 57, and copying that copy gives 57 again.
		if (this.getOriginalGid() != 0)
			ginew.setOriginalGid(getOriginalGid());
		else
			ginew.setOriginalGid(getNsuk());
		
		return ginew;
	}

	public final void setStockPeriod_(Period period) {
		this.myRow.setColumnValue("stock_period", period);
	}
	
	public static final List listFreeForProductType(int productType) {
		HashMap key = new HashMap();
		key.put("product_type", new Integer(productType));
		
		return thisTable.buildList(key, "gi_detail.select_free");
	}
	
	private static final String MSFREEGIDETAILS = "gi_detail.select_free";

	/**
	 * The wrapper displays the serial number through toString, which allows a detail to be listed
	 * by its serial.
	 */
	public SerialGiDetail createSerialised() {
		return new SerialGiDetail(this);
	}

	/**
	 * Wraps a GiDetail so that it is shown by its serial number.
	 */
	public class SerialGiDetail {

		public GiDetail myDetail = null;
		
		public SerialGiDetail(GiDetail item) {
			this.myDetail = item;
		}
		
		public String toString() {
			return this.myDetail.getSerialNumber();
		}
	}
	
	private List thisSerials = null;
	private List thisDeletedSerials = new ArrayList();

	/**
	 * The serial list is loaded once and cached. Changes made through addSerial and removeSerial
	 * stay in memory until save, or until revertBack drops the cache.
	 */
	public List getSerials()
	{
		if (thisSerials == null) {
			thisSerials = PtSerial.getSerialsByGiDetail(this);
		}
		
		return thisSerials;
	}

	
	public void addSerial(PtSerial serial) {
		getSerials().add(serial);
	}
	
	/**
	 * Removing a serial that is not in the list throws. A persistent serial is queued for deletion
	 * at the next save, while a new one is just dropped.
	 */
	public void removeSerial(PtSerial serial) {
		if (!getSerials().contains(serial))
			throw new JDataRuntimeException("serial not in details list");
		
		getSerials().remove(serial);
		
		if (serial.isPersistent())
			thisDeletedSerials.add(serial);
	}
	
	/**
	 * Discards unsaved serial additions and removals along with the row changes, so the serials
	 * are reloaded on the next access.
	 */
	public void revertBack() {
		thisSerials = null;
		thisDeletedSerials = new Vector();
		revert();		
	}

	/**
	 * The linked purchase order detail is looked up only when po_detail is set and non-zero, and
	 * the result is cached. Changing po_detail afterwards does not refresh the cached value.
	 */
	public final PoDetail getMyPoDetail() {
		if ((pod == null) && !isnullPoDetail() && (getPoDetail() != 0)) {
			pod = PoDetail.findbyPK(getPoDetail());
		}
		
		return pod;
	}
	
	/**
	 * The source line is looked up only for persistent rows, using the contract, line and location
	 * keys. If it is not found the result stays null and the lookup is tried again on the next
	 * call.
	 */
	public DetailLine getSourceDetail() {
		if (mySourceDetail != null)
			return mySourceDetail;
		
		if (isPersistent()) {
			try {
				mySourceDetail = Codetail.findby(getCodContract(), getCodLin(), getCodLocation());
			}
			catch (JDataNotFoundException e) {
				// Ignore
			};
		}
		
		return mySourceDetail;
	}

	public void setSourceDetail(DetailLine aSource) {
		mySourceDetail = aSource;
	}
}
