package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * Entity class DAO for table stock_count_zone.
 * 
 */

public class StockCountZoneDAO implements BusinessObject {
	private static EntityTable thisTable;
	private JDataRow myRow = null;

	static {
		String[] pks = { "id" };
		// Only the "id" column is the key; findbyPK looks up by that single value.
		thisTable = new EntityTable("stock_count_zone", StockCountZoneDAO.class, pks);
	}

	/**
	 * Default constructor. Row will be brand new. Can later be saved to db
	 */
	public StockCountZoneDAO() {
		myRow = new JDataRow(thisTable);
		// The new row is flagged in creation, which decides whether cancel() deletes or reverts.
		myRow.setInCreation(true);
		initialise();
	}

	public StockCountZoneDAO(JDataRow aRow) {
		myRow = aRow;
	}

	private void initialise() {
	}

	// Primary key finder if any
	public final static StockCountZoneDAO findbyPK(Integer id) {
		return (StockCountZoneDAO) thisTable.loadbyPK(id);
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
	public static StockCountZoneDAO findbyHashMap(HashMap key, String mappedStatement) {
		return (StockCountZoneDAO) thisTable.loadbyHashMap(key, mappedStatement);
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
		// Unsaved rows are deleted on cancel, saved ones are restored to their last snapshot.
		if (this.isInCreation()) {
			this.setDeleted();
		} else {
			this.revert();
		}
	}

	public final void virtualSave() throws JDataUserException {
		// Clearing the in-creation flag and snapshotting makes the current values the revert point
		// without writing to the database.
		this.readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	/**
	 * getter for attribute myStockCountType
	 */
	public final int getStockCountType() {
		// Returns a primitive int, so a null stock_count_type cannot be told apart here; use
		// isnullStockCountType.
		return myRow.getInt("stock_count_type");
	}

	/**
	 * setter for attribute myStockCountType
	 */
	public final void setStockCountType(int aValue) {
		myRow.setInt("stock_count_type", aValue);
	}

	/**
	 * setter for attribute myStockCountType
	 */
	public final void setStockCountType(Integer aValue) {
		myRow.setInteger("stock_count_type", aValue);
	}

	/**
	 * check if attribute myStockCountType is null
	 */
	public final boolean isnullStockCountType() {
		if (myRow.getColumnValue("stock_count_type") == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * getter for attribute myId
	 */
	public final int getId() {
		return myRow.getInt("id");
	}

	/**
	 * getter for attribute myStockCountDate
	 */
	public final java.util.Date getStockCountDate() {
		return myRow.getDate("stock_count_date");
	}

	/**
	 * setter for attribute myStockCountDate
	 */
	public final void setStockCountDate(java.util.Date aValue) {
		myRow.setDate("stock_count_date", aValue);
	}

	/**
	 * check if attribute myStockCountDate is null
	 */
	public final boolean isnullStockCountDate() {
		if (myRow.getColumnValue("stock_count_date") == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * getter for attribute myOperator
	 */
	public final int getOperator() {
		// The operator column is read as a primitive int; a null value needs isnullOperator to
		// detect.
		return myRow.getInt("operator");
	}

	/**
	 * setter for attribute myOperator
	 */
	public final void setOperator(int aValue) {
		myRow.setInt("operator", aValue);
	}

	/**
	 * setter for attribute myOperator
	 */
	public final void setOperator(Integer aValue) {
		// The boxed setter goes through setInteger so the column can be set from a nullable value.
		myRow.setInteger("operator", aValue);
	}

	/**
	 * check if attribute myOperator is null
	 */
	public final boolean isnullOperator() {
		if (myRow.getColumnValue("operator") == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * getter for attribute myZone
	 */
	public final String getZone() {
		return myRow.getString("zone");
	}

	/**
	 * setter for attribute myZone
	 */
	public final void setZone(String aValue) {
		myRow.setString("zone", aValue);
	}

	/**
	 * check if attribute myZone is null
	 */
	public final boolean isnullZone() {
		// Tests the raw column value, so it answers the null question without going through the
		// typed getter.
		if (myRow.getColumnValue("zone") == null) {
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
		// Any JDataUserException from the hook aborts the save before the row is written.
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

}
