package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;

/**
 * Entity class DAO for table supp_intrastat.
 * 
 */

public class Supplier_Intrastat implements BusinessObject {
	private static EntityTable thisTable;
	private JDataRow myRow = null;

	static {
		String[] pks = { "id" };
		thisTable = new EntityTable("supp_intrastat", Supplier_Intrastat.class, pks);
		
		// Looks up by cod, not the primary key; findByCod expects this to return a single row.
		String sql = "select * from supp_intrastat where cod = :cod ";
		// findByCod refers to this statement by the same literal name, so the two strings must
		// stay in step.
		MappedStatement.registerMS("supp_intrastat.FINDBYCOD", sql);
	}

	/**
	 * Default constructor. Row will be brand new. Can later be saved to db
	 */
	public Supplier_Intrastat() {
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public Supplier_Intrastat(JDataRow aRow) {
		myRow = aRow;
	}

	private void initialise() {
	}

	// Primary key finder if any
	public final static Supplier_Intrastat findbyPK(Integer id) {
		return (Supplier_Intrastat) thisTable.loadbyPK(id);
	}

	/**
	 * New entity retrieval mechanism.
	 * 
	 * @param key  the key value - to determine load from db or cache
	 * @param mappedStatement the name of the mapped statement - e.g. "findbyPK"
	 * @returns BusinessObject the retrieved object
	 */
	public static Supplier_Intrastat findbyHashMap(HashMap key, String mappedStatement) {
		return (Supplier_Intrastat) thisTable.loadbyHashMap(key, mappedStatement);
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
		this.readyToSave();
		// The in-creation flag is cleared after the hook so a failed check leaves the row new.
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
	 * getter for attribute myCod
	 */
	public final String getCod() {
		return myRow.getString("cod");
	}

	/**
	 * setter for attribute myCod
	 */
	public final void setCod(String aValue) {
		myRow.setString("cod", aValue);
	}

	/**
	 * getter for attribute myCommCountryCode
	 */
	public final String getCommCountryCode() {
		return myRow.getString("comm_country_code");
	}

	/**
	 * setter for attribute myCommCountryCode
	 */
	public final void setCommCountryCode(String aValue) {
		myRow.setString("comm_country_code", aValue);
	}

	/**
	 * check if attribute myCommCountryCode is null
	 */
	public final boolean isnullCommCountryCode() {
		if (myRow.getColumnValue("comm_country_code") == null) {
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
	 * Never returns null: when no row has this cod, a new unsaved record is returned, which
	 * isInCreation() reports as true and whose cod is not set.
	 */
	public static Supplier_Intrastat findByCod(String cod) {
		HashMap map = new HashMap();
		map.put("cod", cod);
		Supplier_Intrastat suppIntrastat;
		try {
			suppIntrastat = findbyHashMap(map, "supp_intrastat.FINDBYCOD");
		} catch (JDataNotFoundException ex) {
			// The new record has cod unset; callers must set it themselves before saving.
			suppIntrastat = new Supplier_Intrastat();
		}
		return suppIntrastat;
	}

}
