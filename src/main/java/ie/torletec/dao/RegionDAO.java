/*
 * Wraps a row of the region table, keyed by id and carrying a description and a postcode as
 * strings. Every accessor and lifecycle call is passed through to its JDataRow. The static
 * EntityTable built at class load backs the finders and getCBM, which asks the table for a
 * combo-box model built from the description and id columns. New regions start in creation, and
 * save runs the readyToSave hook before the row writes itself.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCSComboBoxModel;

import java.util.HashMap;

public class RegionDAO implements BusinessObject {

	private static EntityTable thisTable;

	private JDataRow myRow = null;

	static {
		String[] pks = { "id" };

		thisTable = new EntityTable("region", RegionDAO.class, pks);

	}

	public RegionDAO() {
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public RegionDAO(JDataRow dr) {
		myRow = dr;
	}

	private void initialise() {
	}

	public static final RegionDAO findbyPK(Integer key) {

		return (RegionDAO) thisTable.loadbyPK(key);
	}

	public static RegionDAO findbyHashMap(HashMap key, String mappedstatement) {
		return (RegionDAO) thisTable.loadbyHashMap(key, mappedstatement);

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

	/**
	 * Swaps the backing row; every getter and setter reads myRow at call time, so later calls act
	 * on the new row.
	 */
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

	/**
	 * Marks a region still in creation deleted, and reverts one already loaded or virtually saved.
	 */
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

	public final int getId() {
		return myRow.getInt("id");
	}

	public final String getDescription() {
		return myRow.getString("description");
	}

	public final void setDescription(String description) {
		myRow.setString("description", description);
	}

	/**
	 * Reads the raw column value, giving callers a null test that does not go through getString.
	 */
	public final boolean isnullDescription() {
		if (myRow.getColumnValue("description") == null) {
			return true;
		}
		return false;
	}

	public final String getPostcode() {
		return myRow.getString("postcode");
	}

	public final void setPostcode(String postcode) {
		myRow.setString("postcode", postcode);
	}

	public final boolean isnullPostcode() {
		if (myRow.getColumnValue("postcode") == null) {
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

	/**
	 * Static, so a combo model of regions can be had without creating a RegionDAO.
	 */
	public static DCSComboBoxModel getCBM() {
		return (thisTable.getComboModel("description","id", true));

	}

}
