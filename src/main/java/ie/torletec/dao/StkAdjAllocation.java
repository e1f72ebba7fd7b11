package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;
import java.util.List;

/**
 * Entity class DAO for table stk_adj_allocation.
 * 
 */

public class StkAdjAllocation implements BusinessObject {
	private static EntityTable thisTable;
	/**
	 * The mapped statement is registered under this name in the static block and later looked up
	 * by it in listByIodetail.
	 */
	private static final String FINDBYIODETAIL = "stk_adj_allocation.findbyiodetail";  
	private JDataRow myRow = null;

	static {
		String[] pks = { "id" };
		thisTable = new EntityTable("stk_adj_allocation", StkAdjAllocation.class, pks);
		
		// The named parameter :iodetailId must match the key put into the map in listByIodetail.
		String sql = "select * from stk_adj_allocation where iodetail_id = :iodetailId ";
		// Registration happens at class load, so listByIodetail only works once this class is
		// initialised.
		MappedStatement.registerMS(FINDBYIODETAIL, sql);
	}

	/**
	 * Default constructor. Row will be brand new. Can later be saved to db
	 */
	public StkAdjAllocation() {
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public StkAdjAllocation(JDataRow aRow) {
		myRow = aRow;
	}

	private void initialise() {
	}

	// Primary key finder if any
	public final static StkAdjAllocation findbyPK(Integer id) {
		return (StkAdjAllocation) thisTable.loadbyPK(id);
	}

	/**
	 * New entity retrieval mechanism.
	 * 
	 * @param key
	 *            the key value - to determine load from db or cache
	 * @param mappedStatement
	 *            the name of the mapped statement - e.g. "findbyPK"
	 * @returns BusinessObject the retrieved object
	 */
	public static StkAdjAllocation findbyHashMap(HashMap key, String mappedStatement) {
		return (StkAdjAllocation) thisTable.loadbyHashMap(key, mappedStatement);
	}

	@Override
	public final void setDeleted() {
		myRow.setDeleted();
	}

	public final void unDelete() {
		myRow.unDelete();
	}

	@Override
	public final boolean isDeleted() {
		return (myRow.isDeleted());
	}

	public void setRow(JDataRow aRow) {
		myRow = aRow;
	}

	@Override
	public JDataRow getRow() {
		return myRow;
	}

	public static EntityTable getET() {
		return thisTable;
	}

	@Override
	public boolean equals(Object other) {
		return myRow.equals(other);
	}

	public void revert() {
		myRow.revert();
	}

	public final void cancel() {
		if (this.isInCreation()) {
			this.setDeleted();
		} else {
			this.revert();
		}
	}

	public final void virtualSave() throws JDataUserException {
		// The pre-save hook runs before the in-creation flag is cleared, so a rejection leaves the
		// row still new.
		this.readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	/**
	 * getter for attribute myId
	 */
	public final int getId() {
		return myRow.getInt("id");
	}

	/**
	 * getter for attribute myOrigStkMntId
	 */
	public final int getOrigStkMntId() {
		// Returns a primitive int, so a null column cannot be told apart here; check
		// isnullOrigStkMntId before relying on it.
		return myRow.getInt("orig_stk_mnt_id");
	}

	/**
	 * setter for attribute myOrigStkMntId
	 */
	public final void setOrigStkMntId(int aValue) {
		myRow.setInt("orig_stk_mnt_id", aValue);
	}

	/**
	 * setter for attribute myOrigStkMntId
	 */
	public final void setOrigStkMntId(Integer aValue) {
		// The boxed overload uses setInteger, which allows the column to be set from a nullable
		// value.
		myRow.setInteger("orig_stk_mnt_id", aValue);
	}

	/**
	 * check if attribute myOrigStkMntId is null
	 */
	public final boolean isnullOrigStkMntId() {
		if (myRow.getColumnValue("orig_stk_mnt_id") == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * getter for attribute myQuantity
	 */
	public final java.math.BigDecimal getQuantity() {
		return myRow.getBigDecimal("quantity");
	}

	/**
	 * setter for attribute myQuantity
	 */
	public final void setQuantity(java.math.BigDecimal aValue) {
		myRow.setBigDecimal("quantity", aValue);
	}

	/**
	 * check if attribute myQuantity is null
	 */
	public final boolean isnullQuantity() {
		if (myRow.getColumnValue("quantity") == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * getter for attribute myEffectedStkMntId
	 */
	public final int getEffectedStkMntId() {
		return myRow.getInt("effected_stk_mnt_id");
	}

	/**
	 * setter for attribute myEffectedStkMntId
	 */
	public final void setEffectedStkMntId(int aValue) {
		myRow.setInt("effected_stk_mnt_id", aValue);
	}

	/**
	 * setter for attribute myEffectedStkMntId
	 */
	public final void setEffectedStkMntId(Integer aValue) {
		myRow.setInteger("effected_stk_mnt_id", aValue);
	}

	/**
	 * check if attribute myEffectedStkMntId is null
	 */
	public final boolean isnullEffectedStkMntId() {
		if (myRow.getColumnValue("effected_stk_mnt_id") == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * getter for attribute myIodetailId
	 */
	public final int getIodetailId() {
		return myRow.getInt("iodetail_id");
	}

	/**
	 * setter for attribute myIodetailId
	 */
	public final void setIodetailId(int aValue) {
		myRow.setInt("iodetail_id", aValue);
	}

	/**
	 * setter for attribute myIodetailId
	 */
	public final void setIodetailId(Integer aValue) {
		myRow.setInteger("iodetail_id", aValue);
	}

	/**
	 * check if attribute myIodetailId is null
	 */
	public final boolean isnullIodetailId() {
		if (myRow.getColumnValue("iodetail_id") == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * returns the inCreation state of the business object - true if new and not
	 * saved.
	 */
	public final boolean isInCreation() {
		return myRow.isInCreation();
	}

	/**
	 * returns the Persistent state of the business object - true if existing
	 * and not deleted.
	 */
	@Override
	public boolean isPersistent() {
		return myRow.isPersistent();
	}

	/**
	 * fires before save() - for last minute validation and possible rejection
	 * of save.
	 */
	private final void readyToSave() throws JDataUserException {
	}

	/**
	 * saves the business object to db.
	 */
	@Override
	public final void save() throws JDataUserException {
		this.readyToSave();
		myRow.save();
	}

	/**
	 * returns diagnostic info - row id / rowset id and state.
	 */
	@Override
	public String toString() {
		return myRow.toString();
	}
	
	/**
	 * Returns every allocation whose iodetail_id matches; the raw list from buildList is cast to
	 * the typed list unchecked.
	 */
	public static List<StkAdjAllocation> listByIodetail(int iodetailId) {
		HashMap map = new HashMap();
		// The key "iodetailId" must equal the :iodetailId placeholder in the registered SQL.
		map.put("iodetailId", iodetailId);
		return StkAdjAllocation.getET().buildList(map, FINDBYIODETAIL);
	}

}
