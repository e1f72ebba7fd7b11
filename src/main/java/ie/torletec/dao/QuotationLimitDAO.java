/*
 * Represents one row of the quotation_limit table, keyed by id and holding a BigDecimal amount.
 * Every method delegates either to the wrapped JDataRow or to the class-wide EntityTable built in
 * the static block. Rows come from findbyPK or findbyHashMap, or start blank and in creation from
 * the no-argument constructor. The class offers no setter for id, so amount is the only column
 * written through it.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.math.BigDecimal;
import java.util.HashMap;

public class QuotationLimitDAO implements BusinessObject {

	private static EntityTable thisTable;

	private JDataRow myRow = null;

	static {
		String[] pks = { "id" };

		thisTable = new EntityTable("quotation_limit", QuotationLimitDAO.class, pks);

	}

	public QuotationLimitDAO() {
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public QuotationLimitDAO(JDataRow dr) {
		myRow = dr;
	}

	private void initialise() {
	}

	/**
	 * The cast relies on the table having been registered with this class in the static block.
	 */
	public static final QuotationLimitDAO findbyPK(Integer key) {

		return (QuotationLimitDAO) thisTable.loadbyPK(key);
	}

	public static QuotationLimitDAO findbyHashMap(HashMap key, String mappedstatement) {
		return (QuotationLimitDAO) thisTable.loadbyHashMap(key, mappedstatement);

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

	public final void virtualSave() throws JDataUserException {
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	/**
	 * Checks the raw column value, independent of how getBigDecimal treats a null column.
	 */
	public final boolean isnullAmount() {
		if (myRow.getColumnValue("amount") == null) {
			return true;
		}
		return false;
	}
	public final int getId() {
		return myRow.getInt("id");
	}
	
	public final BigDecimal getAmount() {
		return myRow.getBigDecimal("amount");
	}

	public final void setAmount(BigDecimal amount) {
		myRow.setBigDecimal("amount", amount);
	}

	public final boolean isInCreation() {
		return myRow.isInCreation();
	}

	public boolean isPersistent() {
		return myRow.isPersistent();
	}

	private final void readyToSave() throws JDataUserException {
	}

	/**
	 * readyToSave runs before the row's save so that any check placed there can throw
	 * JDataUserException and stop the write; virtualSave calls the same hook.
	 */
	public final void save() throws JDataUserException {
		readyToSave();
		myRow.save();
	}

	public String toString() {
		return myRow.toString();
	}

}
