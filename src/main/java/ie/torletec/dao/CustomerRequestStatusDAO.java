package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
* Business object wrapping a row of the customer_request_status table.
*/
public class CustomerRequestStatusDAO
	implements BusinessObject
{
	// remember to initialise ET in a static block
	private static EntityTable thisTable;

	private JDataRow myRow = null;

	/**
	* static block to Initialise the Entity Table.
	*/
	static
	{
		final String[] pks =
		{
			"id"
		};
		thisTable =
			new EntityTable(
				"customer_request_status",
				CustomerRequestStatusDAO.class,
				pks);
	}

	/**
	 * A new status starts on an empty row flagged as in creation until virtualSave or a save
	 * clears it.
	 */
	public CustomerRequestStatusDAO()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Wraps a loaded row without resetting its flags, so a row read from the database stays
	 * persistent.
	 */
	public CustomerRequestStatusDAO(final JDataRow dr)
	{
		myRow = dr;
	}

	/**
	* method stub to initialise attribute defaults at create time.
	*/
	private void initialise()
	{
	}

	/**
	* basic accessor method for primary key of type Id
	*/
	public static final CustomerRequestStatusDAO findbyPK(final Integer key)
	{
		// Loads by the single primary key column id; the key is an Integer, so a null key reaches
		// loadbyPK as null.
		return (CustomerRequestStatusDAO) thisTable.loadbyPK(key);
	}

	/**
	* find the attribute in the entity table via the mapped statement.
	*/
	public static CustomerRequestStatusDAO findbyHashMap(
		final HashMap key,
		final String mappedstatement)
	{
		return (CustomerRequestStatusDAO) thisTable.loadbyHashMap(
			key,
			mappedstatement);
	}

	/**
	* Signal that this object is to be deleted at next save point.
	*/
	@Override
	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	/**
	 * Revives the deleted instance
	 * */
	public final void unDelete()
	{
		myRow.unDelete();
	}

	/**
	* Return whether this object is marked for deletion or not.
	* @return TRUE or FALSE
	*/
	@Override
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	/**
	* Set the DataRow in this BO
	*/
	public void setRow(final JDataRow row)
	{
		myRow = row;
	}

	/**
	* @return JDataRow
	*/
	@Override
	public JDataRow getRow()
	{
		return myRow;
	}

	/**
	* Return the Entity Table of this BO.
	*/
	public static EntityTable getET()
	{
		return thisTable;
	}

	/**
	* Is this BO the same as another ?
	*/
	@Override
	public boolean equals(final Object o)
	{
		// Delegates equality to the row, so two DAOs are equal only as far as the row's equals
		// allows.
		return myRow.equals(o);
	}

	/**
	* allow the developer to revert the object to it's former state post a save.
	*/
	public void revert()
	{
		myRow.revert();
	}

	/**
	* end the story for this in-creation object.
	*/
	public final void cancel()
	{
		// An unsaved status is marked deleted, while a saved one is returned to its last snapshot.
		if (isInCreation() == true)
			setDeleted();
		else
			revert();
	}

	/**
	 * Clears the in-creation flag and snapshots the current values so a later revert comes back
	 * here, without a database write.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final int getId()
	{
		return myRow.getInt("id");
	}

	public final String getDescription()
	{
		return myRow.getString("description");
	}

	public final void setDescription(final String description)
	{
		myRow.setString("description", description);
	}

	public final boolean isnullDescription()
	{
		// Distinguishes a null description from an empty string held in the column.
		if (myRow.getColumnValue("description")
			== null)
			return true;
		return false;
	}

	/**
	 * @return Returns the _inCreation.
	 */
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	/**
	* Reveal whether this object is persistent (ie. exists in database...or not).
	* @return Status as boolean.
	*/
	@Override
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	/* Attribute Validation */

	/**
	* Ready To Save
	*/
	private final void readyToSave() throws JDataUserException
	{
	}

	/**
	* save or persist this BO instance to the DB
	*/
	@Override
	public final void save() throws JDataUserException
	{
		// Validation always precedes the write, so a JDataUserException from readyToSave leaves
		// the row unsaved.
		readyToSave();
		myRow.save();
	}

	/**
	* toString implementation
	*/
	@Override
	public String toString()
	{
		return myRow.toString();
	}
}
