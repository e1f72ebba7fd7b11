/*
 * Maps the q_sale_location table, with q_sale_id as its sole key, onto an object that holds one
 * JDataRow and forwards every read, write and lifecycle call to it. One EntityTable, built once
 * when the class loads, backs every instance as well as findbyPK and findbyHashMap. Instances made
 * with the no-argument constructor are flagged as in creation until virtualSave clears the flag.
 * save runs the readyToSave hook and then the row's own save.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

public class QSaleLocationDAO implements BusinessObject {

	private static EntityTable thisTable;

	private JDataRow myRow = null;

	static {
		String[] pks = { "q_sale_id" };

		thisTable = new EntityTable("q_sale_location", QSaleLocationDAO.class,
				pks);

	}

	public QSaleLocationDAO() {
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public QSaleLocationDAO(JDataRow dr) {
		myRow = dr;
	}

	private void initialise() {
	}

	public static final QSaleLocationDAO findbyPK(Integer key) {

		return (QSaleLocationDAO) thisTable.loadbyPK(key);
	}

	public static QSaleLocationDAO findbyHashMap(HashMap key, String mappedstatement) {
		return (QSaleLocationDAO) thisTable.loadbyHashMap(key, mappedstatement);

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
		// A row still in creation has nothing stored to go back to, so it is marked deleted; a row
		// that was loaded or virtually saved is reverted instead.
		if (isInCreation()) {
			setDeleted();
		} else {
			revert();
		}
	}

	/**
	 * Clearing the in-creation flag here means a later cancel takes the revert branch.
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

	public final int getQSaleId() {
		return myRow.getInt("q_sale_id");
	}

	public final void setQSaleId(int qSaleId) {
		myRow.setInt("q_sale_id", qSaleId);
	}

	public final void setQSaleId(Integer qSaleId) {
		myRow.setInteger("q_sale_id", qSaleId);
	}

	public final boolean isnullQSaleId() {
		if (myRow.getColumnValue("q_sale_id") == null) {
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
