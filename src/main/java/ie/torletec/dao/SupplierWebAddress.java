package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.webaddressslink.WebAddressLink;

import java.util.HashMap;
import java.util.List;

/**
 * Entity class DAO for table supplier_web_address.
 * 
 */

public class SupplierWebAddress implements BusinessObject, WebAddressLink {
	private static EntityTable thisTable;
	/**
	 * The statement name is shared between registration in the static block and findBySupplierId,
	 * so both must use this field.
	 */
	private static String FINDBYSUPPLIERID = "supplier_web_address.find_by_supplier_id";
	private JDataRow myRow = null;

	static {
		String[] pks = { "id" };
		thisTable = new EntityTable("supplier_web_address", SupplierWebAddress.class, pks);
		
		// The :supplierId placeholder must match the map key used in findBySupplierId; supplier_id
		// is compared as a string.
		String sql = "select * from supplier_web_address where supplier_id = :supplierId ";
		MappedStatement.registerMS(FINDBYSUPPLIERID, sql);
	}

	/**
	 * Default constructor. Row will be brand new. Can later be saved to db
	 */
	public SupplierWebAddress() {
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public SupplierWebAddress(JDataRow aRow) {
		myRow = aRow;
	}

	private void initialise() {
	}

	// Primary key finder if any
	public final static SupplierWebAddress findbyPK(Integer id) {
		return (SupplierWebAddress) thisTable.loadbyPK(id);
	}

	/**
	 * New entity retrieval mechanism.
	 * 
	 * @param key the key value - to determine load from db or cache
	 * @param mappedStatement the name of the mapped statement - e.g. "findbyPK"
	 * @returns BusinessObject the retrieved object
	 */
	public static SupplierWebAddress findbyHashMap(HashMap key, String mappedStatement) {
		return (SupplierWebAddress) thisTable.loadbyHashMap(key, mappedStatement);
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
			// A row still in creation has no stored state, so cancelling marks it deleted instead
			// of reverting.
			this.setDeleted();
		} else {
			this.revert();
		}
	}

	public final void virtualSave() throws JDataUserException {
		// The hook runs first, then the row stops being new and its current values become the
		// revert point.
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
	 * getter for attribute mySupplierId
	 */
	public final String getSupplierId() {
		return myRow.getString("supplier_id");
	}

	/**
	 * setter for attribute mySupplierId
	 */
	public final void setSupplierId(String aValue) {
		myRow.setString("supplier_id", aValue);
	}

	/**
	 * check if attribute mySupplierId is null
	 */
	public final boolean isnullSupplierId() {
		if (myRow.getColumnValue("supplier_id") == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * getter for attribute myWebAddressUrl
	 */
	@Override
	public final String getWebAddressUrl() {
		return myRow.getString("web_address_url");
	}

	/**
	 * setter for attribute myWebAddressUrl
	 */
	@Override
	public final void setWebAddressUrl(String aValue) {
		myRow.setString("web_address_url", aValue);
	}

	/**
	 * check if attribute myWebAddressUrl is null
	 */
	public final boolean isnullWebAddressUrl() {
		if (myRow.getColumnValue("web_address_url") == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * returns the inCreation state of the business object - true if new and not saved.
	 */
	public final boolean isInCreation() {
		return myRow.isInCreation();
	}

	/**
	 * returns the Persistent state of the business object - true if existing and not deleted.
	 */
	@Override
	public boolean isPersistent() {
		return myRow.isPersistent();
	}

	/**
	 * fires before save() - for last minute validation and possible rejection of save.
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
	 * Returns every row for the supplier as WebAddressLink; the raw list is cast unchecked, which
	 * holds because the rows are built for this class.
	 */
	public static List<WebAddressLink> findBySupplierId(String supplierId) {
		HashMap map = new HashMap();
		// The key "supplierId" must equal the placeholder name in the registered SQL.
		map.put("supplierId", supplierId);
		return thisTable.buildList(map, FINDBYSUPPLIERID);
	}


}
