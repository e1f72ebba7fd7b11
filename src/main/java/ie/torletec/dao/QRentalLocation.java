/*
 * Wraps one row of the q_rental_location table, keyed by q_rental_id, as a business object whose
 * every accessor and lifecycle call forwards to a single JDataRow. The static table definition is
 * shared by all instances and by the static finders, which cast what the table loads to this
 * class. A new instance starts flagged as in creation. virtualSave clears that flag, save writes
 * through the row, and cancel either marks a new row deleted or reverts an existing one. Column
 * values are read and written by name, with separate null checks for the integer columns.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

public class QRentalLocation implements BusinessObject {

	private static EntityTable thisTable;

	private JDataRow myRow = null;

	static {
		// The key array names q_rental_id as the only primary-key column, so the single Integer
		// given to findbyPK is matched against it.
		String[] pks = { "q_rental_id" };

		thisTable = new EntityTable("q_rental_location", QRentalLocation.class,
				pks);

	}

	public QRentalLocation() {
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Wraps an already loaded row without setting the in-creation flag, so cancel on this object
	 * reverts rather than deletes.
	 */
	public QRentalLocation(JDataRow dr) {
		myRow = dr;
	}

	private void initialise() {
	}

	public static final QRentalLocation findbyPK(Integer key) {

		return (QRentalLocation) thisTable.loadbyPK(key);
	}

	public static QRentalLocation findbyHashMap(HashMap key, String mappedstatement) {
		return (QRentalLocation) thisTable.loadbyHashMap(key, mappedstatement);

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
		myRow = row;
	}

	public JDataRow getRow() {
		return myRow;
	}

	public static EntityTable getET() {
		return thisTable;
	}

	public boolean equals(Object o) {
		return myRow.equals(o);
	}

	public void revert() {
		myRow.revert();
	}

	public final void cancel() {
		if (isInCreation()) {
			setDeleted();
		} else {
			revert();
		}
	}

	/**
	 * Clearing the in-creation flag here means a later cancel takes the revert branch instead of
	 * marking the row deleted.
	 */
	public final void virtualSave() throws JDataUserException {
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final int getCustomerLocationId() {
		return myRow.getInt("customer_location_id");
	}

	public final void setCustomerLocationId(int customerLocationId) {
		myRow.setInt("customer_location_id", customerLocationId);
	}

	public final void setCustomerLocationId(Integer customerLocationId) {
		myRow.setInteger("customer_location_id", customerLocationId);
	}

	/**
	 * getCustomerLocationId returns a primitive int and so cannot report a missing value; callers
	 * test this first to tell a null column from a stored number.
	 */
	public final boolean isnullCustomerLocationId() {
		if (myRow.getColumnValue("customer_location_id") == null) {
			return true;
		}
		return false;
	}

	public final int getQRentalId() {
		return myRow.getInt("q_rental_id");
	}

	public final void setQRentalId(int qRentalId) {
		myRow.setInt("q_rental_id", qRentalId);
	}

	public final void setQRentalId(Integer qRentalId) {
		myRow.setInteger("q_rental_id", qRentalId);
	}

	public final boolean isnullQRentalId() {
		if (myRow.getColumnValue("q_rental_id") == null) {
			return true;
		}
		return false;
	}

	public final boolean isInCreation() {
		return myRow.isInCreation();
	}

	public boolean isPersistent() {
		return myRow.isPersistent();
	}

	private final void readyToSave() throws JDataUserException {
	}

	public final void save() throws JDataUserException {
		readyToSave();
		myRow.save();
	}

	public String toString() {
		return myRow.toString();
	}

}
