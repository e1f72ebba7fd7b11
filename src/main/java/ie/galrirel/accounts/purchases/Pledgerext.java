package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.beans.Notable;

import java.util.Date;
import java.util.HashMap;

/**
 * Row wrapper for pledgerext keyed by pledger_ser, with a note held in a separate note store and
 * an audit insert on save.
 */
public class Pledgerext implements BusinessObject, Notable {

	private static EntityTable thisTable;
	private JDataRow myRow = null;
	private String notetext = null;
	private boolean notechanged = false;
	private boolean tryAuditThis = true;

	static {
		String[] pks = { "pledger_ser" };
		thisTable = new EntityTable("pledgerext", Pledgerext.class, pks);

		// Handle the Audit Template
		String def = "0";
		// On PostgreSQL the first audit column takes the keyword default instead of 0.
		if (DBConnection.getDBType() == DBConnection.DBTYPE_POSTGRES) {
			def = "default";
		}
		// Column order must match audit_pledgerext; the named parameters are bound in handleAudit.
		String staticsql = "INSERT INTO audit_pledgerext VALUES("
				+ def
				+ ", :current, :audit_operator, :audit_type, :pledger_ser, :note, :status )";
		MappedStatement.registerMS("pledgerext.AUDIT_PLEDGEREXT", staticsql);
	}

	public Pledgerext() {
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Wraps an existing row as is; the in-creation flag is left untouched.
	 */
	public Pledgerext(JDataRow dr) {
		myRow = dr;
	}

	// Add code here to setup any initial values
	private void initialise() {
	}

	// Class Wide find method
	public static final Pledgerext findbyPK(Integer key) {
		return (Pledgerext) thisTable.loadbyPK(key);
	}

	/**
	 * Find a row by a Map of key fields, using the given registered mapped
	 * statement.
	 */
	public static Pledgerext findbyHashMap(HashMap key, String mappedstatement) {
		return (Pledgerext) thisTable.loadbyHashMap(key, mappedstatement);
	}

	/**
	 * Mark the JDataRow controlling this entity as deleted
	 */
	@Override
	public final void setDeleted() {
		myRow.setDeleted();
	}

	/**
	 * UnDelete this Pledgerext
	 */
	public final void unDelete() {
		myRow.unDelete();
	}

	@Override
	public final boolean isDeleted() {
		return myRow.isDeleted();
	}

	// Access the Row
	public void setRow(JDataRow row) {
		myRow = row;
	}

	@Override
	public JDataRow getRow() {
		return myRow;
	}

	public static EntityTable getET() {
		return thisTable;
	} // Access the EntityTable

	// Equality Method
	@Override
	public boolean equals(Object o) {
		return myRow.equals(o);
	}

	// Undo method
	public void revert() {
		myRow.revert();
	}

	// Cancel method
	public final void cancel() {
		// A row never saved is dropped by marking it deleted; a persisted row has its edits undone
		// instead.
		if (isInCreation()) {
			setDeleted();
		} else {
			revert();
		}
	}

	// Virtual Save method
	public final void virtualSave() throws JDataUserException {
		// Validates and fixes the current values as the revert point without writing to the
		// database.
		readyToSave(); // validate

	
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	// Get the boolean passed
	public final boolean isPassed() {
		return myRow.getBoolean("passed");
	}

	// Set the boolean passed
	public final void setPassed(boolean i) {
		myRow.setBoolean("passed", i);
	}

	public final boolean isnullPassed() {
		if (myRow.getColumnValue("passed") == null)
			return true;
		else
			return false;
	}

	// Get the Date dueDate
	public final Date getDueDate() {
		return myRow.getDate("due_date");
	}

	// Set the Date due_date
	public final void setDueDate(Date i) {
		myRow.setDate("due_date", i);
	}

	public final boolean isnullDueDate() {
		if (myRow.getColumnValue("due_date") == null)
			return true;
		else
			return false;

	}

	// Get the int status
	public final int getStatus() {
		return myRow.getInt("status");
	}

	// Set the int status
	public final void setStatus(int i) {
		myRow.setInt("status", i);
	}

	public final void setStatus(Integer i) {
		myRow.setInteger("status", i);
	}

	public final boolean isnullStatus() {
		if (myRow.getColumnValue("status") == null)
			return true;
		else
			return false;

	}

	// Get the int note
	public final int getNote() {
		return myRow.getInt("note");
	}

	// Set the int note
	public final void setNote(int i) {
		myRow.setInt("note", i);
	}

	public final void setNote(Integer i) {
		myRow.setInteger("note", i);
	}

	public final boolean isnullNote() {
		if (myRow.getColumnValue("note") == null)
			return true;
		else
			return false;

	}

	// Get the int pledgerSer
	public final int getPledgerSer() {
		return myRow.getInt("pledger_ser");
	}

	// Set the int pledger_ser
	public final void setPledgerSer(int i) {
		myRow.setInt("pledger_ser", i);
	}

	public final boolean isInCreation() {
		return myRow.isInCreation();
	}

	@Override
	public boolean isPersistent() {
		return myRow.isPersistent();
	}

	// Add code here to check that the class is valid before saving or
	// committing
	private final void readyToSave()
	// This method guarantees that the row is not
	// saved in an invalid state - ie in a state
	// that the class does not respect
			throws JDataUserException {

	}

	@Override
	public final void save() throws JDataUserException {
		// Note first, because saveNote may change the note column; audit next, because it reads
		// original values before myRow.save replaces them.
		readyToSave();

		// Save the note
		saveNote();

		// Handle the Audit
		handleAudit();

		// save
		myRow.save();
	}

	// return a text representation of this object
	@Override
	public String toString() {
		return myRow.toString();
	}

	/**
	 * Only a persisted row with pending changes is audited, and only while setAuditExtension has
	 * not turned auditing off.
	 */
	private boolean auditThis() {
		if (!isPersistent())
			return false;
		if (!myRow.isDirty())
			return false;
		if (!tryAuditThis)
			return false;
		return true;
	}

	private final void handleAudit() {
		if (!auditThis())
			return;
		MappedStatement ms = MappedStatement
				.getRegisteredMS("pledgerext.AUDIT_PLEDGEREXT");
		// Set the audit fields
		Short operator = new Short(ie.galrirel.accounts.common.SystemInfo
				.getOperator().getCod());
		// Audit type 1 marks an update and 2 a deletion.
		Integer auditType = new Integer(1);
		if (isDeleted()) {
			auditType = new Integer(2);
		}
		ms.setObject("current", new java.util.Date(), java.sql.Types.TIMESTAMP);
		ms.setObject("audit_operator", operator, java.sql.Types.SMALLINT);
		ms.setObject("audit_type", auditType, java.sql.Types.SMALLINT);

		// Set the Table Data
		ms.setObject("pledger_ser", getRow()
				.getColumnOriginalValue("pledger_ser"), java.sql.Types.INTEGER);
		ms.setObject("note", getRow().getColumnOriginalValue("note"),
				java.sql.Types.INTEGER);
		ms.setObject("status", getRow().getColumnOriginalValue("status"),
				java.sql.Types.INTEGER);
		Helper.executeUpdate(ms);
	}

	// Class Wide find method
	public static final Pledgerext findbyPK(int pledgerserial) {
		return findbyPK(new Integer(pledgerserial));
	}

	public final Integer getNoteNull() {
		if (isnullNote())
			return null;
		else
			return new Integer(getNote());
	}

	public String getNoteText() {
		// Loaded lazily once; a null note id leaves the text null.
		if (notetext == null && !isnullNote())
			notetext = ie.galrirel.accounts.common.NoteDB.GetNote(getNote());
		return notetext;
	}

	public void setNoteText(String text) {
		notetext = text;
		notechanged = true;
	}

	private void saveNote() {
		// A deleted row has its note cleared in the store and the returned id stored.
		if (isDeleted())
			setNote(ie.galrirel.accounts.common.NoteDB.updateNote(getNoteNull(),
					null));
		else {
			// Writes the note only when the text was set after the last save.
			if (notechanged)
				setNote(ie.galrirel.accounts.common.NoteDB.updateNote(getNoteNull(),
						notetext));
			// With no note id the cached text is cleared, which also sets notechanged, reset just
			// below.
			if (isnullNote()) {
				setNoteText(null);
			}
		}
		notechanged = false;
	}

	public void setAuditExtension(boolean allowAudit) {
		tryAuditThis = allowAudit;
	}
}
