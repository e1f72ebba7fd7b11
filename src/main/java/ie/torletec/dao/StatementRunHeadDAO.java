package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * Entity class DAO for table statement_run_head.
 * 
 */

public class StatementRunHeadDAO implements BusinessObject {
	/**
	 * One EntityTable per class, built once in the static block and shared by every instance and
	 * static finder.
	 */
	private static EntityTable thisTable;
	private JDataRow myRow = null;

	static {
		String[] pks = { "id" };
		// The key array must list the real primary key column, since findbyPK passes a single
		// value matched against it.
		thisTable = new EntityTable("statement_run_head", StatementRunHeadDAO.class, pks);
	}

	/**
	 * Default constructor. Row will be brand new. Can later be saved to db
	 */
	public StatementRunHeadDAO() {
		myRow = new JDataRow(thisTable);
		// Marks the row as new so cancel() deletes it instead of reverting, and save() treats it
		// as an insert.
		myRow.setInCreation(true);
		initialise();
	}

	public StatementRunHeadDAO(JDataRow aRow) {
		myRow = aRow;
	}

	private void initialise() {
	}

	// Primary key finder if any
	public final static StatementRunHeadDAO findbyPK(Integer id) {
		return (StatementRunHeadDAO) thisTable.loadbyPK(id);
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
	public static StatementRunHeadDAO findbyHashMap(HashMap key, String mappedStatement) {
		return (StatementRunHeadDAO) thisTable.loadbyHashMap(key, mappedStatement);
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
		// Equality is delegated to the row, so a DAO compared with another DAO depends on how
		// JDataRow treats the argument.
		return myRow.equals(other);
	}

	public void revert() {
		myRow.revert();
	}

	public final void cancel() {
		// A row never saved has nothing to revert to, so it is marked deleted; a loaded row is
		// rolled back to its last snapshot.
		if (this.isInCreation()) {
			this.setDeleted();
		} else {
			this.revert();
		}
	}

	public final void virtualSave() throws JDataUserException {
		// Runs the same pre-save hook as save(), but only clears the in-creation flag and
		// snapshots the current values, so a later revert() returns here.
		this.readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	/**
	 * getter for attribute myDat
	 */
	public final java.util.Date getDat() {
		return myRow.getDate("dat");
	}

	/**
	 * setter for attribute myDat
	 */
	public final void setDat(java.util.Date aValue) {
		myRow.setDate("dat", aValue);
	}

	/**
	 * setter for attribute myTime
	 */
	public final void setTime(java.util.Date aValue) {
		// The Time property is stored in the "tim" column, matching isnullTim rather than a "time"
		// column.
		myRow.setDate("tim", aValue);
	}

	/**
	 * getter for attribute myTime
	 */
	public final java.util.Date getTime() {
		return myRow.getDate("tim");
	}

	/**
	 * check if attribute myDat is null
	 */
	public final boolean isnullDat() {
		// A null column value reads as null here even though getDat returns a Date.
		if (myRow.getColumnValue("dat") == null) {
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
	 * getter for attribute myOperatorId
	 */
	public final short getOperatorId() {
		// Returns a primitive short, so a null operator_id cannot be told apart here; check
		// isnullOperatorId first.
		return myRow.getshort("operator_id");
	}

	/**
	 * setter for attribute myOperatorId
	 */
	public final void setOperatorId(short aValue) {
		myRow.setshort("operator_id", aValue);
	}

	/**
	 * setter for attribute myOperatorId
	 */
	public final void setOperatorId(Short aValue) {
		// The boxed overload goes through setShort, so passing null can clear the column, unlike
		// the primitive setter.
		myRow.setShort("operator_id", aValue);
	}

	/**
	 * check if attribute myOperatorId is null
	 */
	public final boolean isnullOperatorId() {
		if (myRow.getColumnValue("operator_id") == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * check if attribute myTime is null
	 */
	public final boolean isnullTim() {
		if (myRow.getColumnValue("tim") == null) {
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
		// Validation runs before the row is written, so any rejection there stops the save.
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
