package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * This InterfaceObject class implements the base table Company giving Java to
 * Data Base access.
 *
 */
public class Company implements BusinessObject {

	private static EntityTable thisTable;

	static {
		String[] pks = null;
		// A null key array: findbyPK is called with a null key, which suits a table treated as a
		// single row.
		thisTable = new EntityTable("company", Company.class, pks);
		// Cache level 1 is passed on to EntityTable, whose behaviour is defined there.
		thisTable.setCacheLevel(1);
	}

	private JDataRow myRow = null;

	public Company() {
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * this constructor is used by the table when building new objects, from
	 * database rows.
	 */
	public Company(JDataRow dr) {
		myRow = dr;
	}

	private void initialise() {
	}

	/**
	 * Method findbyPK find a single row from the table matching the key.
	 */
	public final static Company findbyPK(String key) {
		return (Company) thisTable.loadbyPK(key);
	}

	/**
	 * Method findbyHashMap will execute the mappedStatement named by passing
	 * the hashMap argument into the query. This is for use when you know the
	 * query will return a single result.
	 */
	public static Company findbyHashMap(HashMap key, String mappedstatement) {
		return (Company) thisTable.loadbyHashMap(key, mappedstatement);
	}

	/**
	 * Sets this value object as deleted, only commited when object is saved.
	 */
	public final void setDeleted() {
		myRow.setDeleted();
	}

	/*
	 * Sets the object un deleted
	 */
	public final void unDelete() {
		myRow.unDelete();
	}

	/**
	 * Returns the value of the deleted flag.
	 */
	public final boolean isDeleted() {
		return myRow.isDeleted();
	}

	public void setRow(JDataRow row) {
		myRow = row;
	}

	/**
	 * Getter for the row object.
	 */
	public JDataRow getRow() {
		return myRow;
	}

	/**
	 * Get ET returns the EntityTable for this class.
	 */
	public static EntityTable getET() {
		return thisTable;
	}

	/**
	 * Compares the contained row to the specified object.
	 */
	public boolean equals(Object o) {
		// Compares the row with the argument itself, not with another Company's row, so the result
		// depends on JDataRow.equals.
		return myRow.equals(o);
	}

	/**
	 * Resets all columns to there stored values . Pending changes are lost when
	 * revert is called.
	 */
	public void revert() {
		myRow.revert();
	}

	/**
	 * Reverts an interface object either to it's persistent state or if not
	 * persisted, flags the row to be deleted.
	 */
	public final void cancel() {
		// A row never saved is flagged deleted rather than reverted, since there is no stored
		// state to go back to.
		if (isInCreation()) {
			setDeleted();
		} else {
			revert();
		}
	}

	/**
	 * The Virtual Save method, takes the values in the current object, and adds
	 * them to the dataTable without updating the database.
	 */
	public final void virtualSave() throws JDataUserException {
		// Marks the row as persisted and snapshots the values without any database write. A later
		// revert goes back to this snapshot.
		this.readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	/**
	 * Gets the Phone attribute of the Company object
	 *
	 * @return The Phone value
	 */
	public final String getPhone() {
		return myRow.getString("phone");
	}

	/**
	 * Sets the Phone attribute of the Company object
	 *
	 * @param value
	 *            The new Phone value
	 */
	public final void setPhone(String value) {
		myRow.setString("phone", value);
	}

	/**
	 * Returns true if the attribute Phone has not been set.
	 *
	 * @return The nullPhone value
	 */
	public final boolean isnullPhone() {
		if (myRow.getColumnValue("phone") == null)
			return true;
		return false;
	}

	/**
	 * Gets the Nam attribute of the Company object
	 *
	 * @return The Nam value
	 */
	public final String getNam() {
		return myRow.getString("nam");
	}

	/**
	 * Sets the Nam attribute of the Company object
	 *
	 * @param value
	 *            The new Nam value
	 */
	public final void setNam(String value) {
		myRow.setString("nam", value);
	}

	/**
	 * Returns true if the attribute Nam has not been set.
	 *
	 * @return The nullNam value
	 */
	public final boolean isnullNam() {
		if (myRow.getColumnValue("nam") == null)
			return true;
		return false;
	}

	/**
	 * Gets the Fax attribute of the Company object
	 *
	 * @return The Fax value
	 */
	public final String getFax() {
		return myRow.getString("fax");
	}

	/**
	 * Sets the Fax attribute of the Company object
	 *
	 * @param value
	 *            The new Fax value
	 */
	public final void setFax(String value) {
		myRow.setString("fax", value);
	}

	/**
	 * Returns true if the attribute Fax has not been set.
	 *
	 * @return The nullFax value
	 */
	public final boolean isnullFax() {
		if (myRow.getColumnValue("fax") == null)
			return true;
		return false;
	}

	/**
	 * Gets the Vat attribute of the Company object
	 *
	 * @return The Vat value
	 */
	public final String getVat() {
		return myRow.getString("vat");
	}

	/**
	 * Sets the Vat attribute of the Company object
	 *
	 * @param value
	 *            The new Vat value
	 */
	public final void setVat(String value) {
		myRow.setString("vat", value);
	}

	/**
	 * Returns true if the attribute Vat has not been set.
	 *
	 * @return The nullVat value
	 */
	public final boolean isnullVat() {
		if (myRow.getColumnValue("vat") == null)
			return true;
		return false;
	}

	/**
	 * Gets the Add4 attribute of the Company object
	 *
	 * @return The Add4 value
	 */
	public final String getAdd4() {
		return myRow.getString("add4");
	}

	/**
	 * Sets the Add4 attribute of the Company object
	 *
	 * @param value
	 *            The new Add4 value
	 */
	public final void setAdd4(String value) {
		myRow.setString("add4", value);
	}

	/**
	 * Returns true if the attribute Add4 has not been set.
	 *
	 * @return The nullAdd4 value
	 */
	public final boolean isnullAdd4() {
		if (myRow.getColumnValue("add4") == null)
			return true;
		return false;
	}

	/**
	 * Gets the Add3 attribute of the Company object
	 *
	 * @return The Add3 value
	 */
	public final String getAdd3() {
		return myRow.getString("add3");
	}

	/**
	 * Sets the Add3 attribute of the Company object
	 *
	 * @param value
	 *            The new Add3 value
	 */
	public final void setAdd3(String value) {
		myRow.setString("add3", value);
	}

	/**
	 * Returns true if the attribute Add3 has not been set.
	 *
	 * @return The nullAdd3 value
	 */
	public final boolean isnullAdd3() {
		if (myRow.getColumnValue("add3") == null)
			return true;
		return false;
	}

	/**
	 * Gets the Add2 attribute of the Company object
	 *
	 * @return The Add2 value
	 */
	public final String getAdd2() {
		return myRow.getString("add2");
	}

	/**
	 * Sets the Add2 attribute of the Company object
	 *
	 * @param value
	 *            The new Add2 value
	 */
	public final void setAdd2(String value) {
		myRow.setString("add2", value);
	}

	/**
	 * Returns true if the attribute Add2 has not been set.
	 *
	 * @return The nullAdd2 value
	 */
	public final boolean isnullAdd2() {
		if (myRow.getColumnValue("add2") == null)
			return true;
		return false;
	}

	/**
	 * Gets the Add1 attribute of the Company object
	 *
	 * @return The Add1 value
	 */
	public final String getAdd1() {
		return myRow.getString("add1");
	}

	/**
	 * Sets the Add1 attribute of the Company object
	 *
	 * @param value
	 *            The new Add1 value
	 */
	public final void setAdd1(String value) {
		myRow.setString("add1", value);
	}

	/**
	 * Returns true if the attribute Add1 has not been set.
	 *
	 * @return The nullAdd1 value
	 */
	public final boolean isnullAdd1() {
		if (myRow.getColumnValue("add1") == null)
			return true;
		return false;
	}

	/**
	 * is InCreation implements part of the persistable interface, if the object
	 * is not yet persisted to the database then this method returns true
	 */
	public final boolean isInCreation() {
		return myRow.isInCreation();
	}

	/**
	 * isPersistent implements part of the persistable interface.
	 */
	public boolean isPersistent() {
		return myRow.isPersistent();
	}

	/**
	 * readyToSave prepares the infoObj for being saved.
	 */
	private final void readyToSave() throws JDataUserException {
	}

	/**
	 * The save method does some preparatory work before saving to the dataBase
	 */
	public final void save() throws JDataUserException {
		this.readyToSave();
		myRow.save();
	}

	/**
	 * toString method: creates a String representation of the object
	 * 
	 * @return the String representation
	 */
	public String toString() {
		return myRow.toString();
	}

	public static void createCompany() {
		Company.createCompany("Company One");
	}

	/**
	 * Deletes any existing company row before inserting the new one, so at most one row remains.
	 * Finding no row is expected and ignored.
	 */
	public static void createCompany(String name) {
		Company D = null;
		try {
			D = Company.findbyPK(null);
			D.setDeleted();
			try {
				D.save();
			} catch (JDataUserException e) {
				throw new JDataRuntimeException("Error deleting Company: ", e);
			}
		} catch (JDataNotFoundException e) {
			// no existing company to delete
		}
		D = new Company();
		D.setNam(name);
		try {
			D.save();
		} catch (JDataUserException e) {
			// The cause is not attached to this exception, unlike the delete failure above.
			throw new JDataRuntimeException("Error Creating Test Company ");
		}
	}

	private static Company company = null;

	/**
	 * Loads the details of the company, caching them after the first load.
	 *
	 * @return the company
	 */
	public final static Company loadCompany() {
		// The first call loads and caches the row for the life of the class, so later database
		// changes are not seen. The check is not synchronised.
		if (company == null) {
			// Load from Database
			ResultSet results = ie.galrirel.JData.Helper
					.executeQuery("select * from company");
			try {
				// The result of next is not checked, so an empty company table reaches
				// generateBOfromRS with no current row.
				results.next();
			} catch (SQLException ex) {
				throw new WrappedException(ex);
			}
			company = (Company) Company.getET().generateBOfromRS(results);
		}
		return company;
	}
}
