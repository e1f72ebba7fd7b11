package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * Data access class for table<b> vat_ext </b>
 */
public class VatExtDAO implements BusinessObject
{
	/**
	 * One shared table descriptor for every instance, set up once in the static block.
	 */
	private static EntityTable thisTable;
	private JDataRow myRow = null;

	/**
	 * Only the table is registered here; no named queries exist, so lookups go by key or by a
	 * statement registered elsewhere.
	 */
	static
	{

		String[] pks =
		{ "vcode" };
		// The primary key is vcode, not id.
		thisTable = new EntityTable("vat_ext", VatExtDAO.class, pks); // $NON-NLS-1$

	}

	/**
	 * default constructor
	 */
	public VatExtDAO()
	{
		// A new object starts as an unsaved row flagged in creation, which is what makes cancel
		// mark it deleted instead of reverting.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * @param dr the data row to wrap
	 */
	public VatExtDAO(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{

	}

	/**
	 * retrieve using primary key
	 */
	public static final VatExtDAO findbyPK(Integer key)
	{
		// The key given here is looked up against the vcode column.
		return (VatExtDAO) thisTable.loadbyPK(key);
	}

	/**
	 * find by HashMap
	 */
	public static VatExtDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (VatExtDAO) thisTable.loadbyHashMap(key,
				mappedstatement);
	}

	/**
	 * Declare for deletion
	 */
	public final void setDeleted()
	{

		myRow.setDeleted();
	}

	/**
	 * un-declare for deletion
	 */
	public final void unDelete()
	{
		myRow.unDelete();
	}

	/**
	 * Is the business object declared for deletion
	 */
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	/**
	 * replace row
	 */
	public void setRow(JDataRow row)
	{
		myRow = row;
	}

	/**
	 * return datarow
	 */
	public JDataRow getRow()
	{
		return myRow;
	}

	/**
	 * return entity table 
	 */
	public static EntityTable getET()
	{
		return thisTable;
	}

	/**
	 * test if this is the same as parameter
	 */
	public boolean equals(Object o)
	{
		// Compares the wrapped row with the argument itself, not with the argument's row.
		return myRow.equals(o);
	}

	/**
	 * revert to previous version
	 */
	public void revert()
	{
		myRow.revert();
	}

	/**
	 * cancel changes
	 */
	public final void cancel()
	{
		// A row never saved has nothing to revert to, so cancelling it marks it deleted; a saved
		// row returns to its last snapshot.
		if (this.isInCreation())
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}

	/**
	 * virtual save
	 */
	public final void virtualSave() throws JDataUserException
	{
		// Checks run first, so if they throw, the row stays in creation and no snapshot is taken.
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	/**
	 * getter for description<br>
	 * description
	 *
	 */
	public final String getDescription()
	{
		return (myRow.getString("description")); // $NON-NLS-1$
	}

	/**
	 * setter for description<br>
	 * description
	 *
	 */
	public final void setDescription(String description)
	{
		myRow.setString("description", description); // $NON-NLS-1$
	}

	/**
	 * test if description is null<br>
	 * description
	 *
	 */
	public final boolean isnullDescription()
	{
		if (myRow.getColumnValue("description") == null) // $NON-NLS-1$
			return true;
		return false;
	}

	/**
	 * getter for vcode<br>
	 * vcode
	 *
	 */
	public final int getVcode()
	{
		return (myRow.getInt("vcode")); // $NON-NLS-1$
	}

	/**
	 * setter for vcode<br>
	 * vcode
	 *
	 */
	public final void setVcode(int vcode)
	{
		myRow.setInt("vcode", vcode); // $NON-NLS-1$
	}

	/**
	 * setter for vcode<br>
	 * vcode
	 *
	 */
	public final void setVcode(Integer vcode)
	{
		myRow.setInteger("vcode", vcode); // $NON-NLS-1$
	}

	/**
	 * test if vcode is null<br>
	 * vcode
	 *
	 */
	public final boolean isnullVcode()
	{
		// Checks the raw column value, since the int getter cannot report a null.
		if (myRow.getColumnValue("vcode") == null) // $NON-NLS-1$
			return true;
		return false;
	}

	/**
	 * is this a newly created row that has not yet been saved
	 */
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	/**
	 * have the values within this dao been saved to the db
	 */
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	private final void readyToSave() throws JDataUserException
	{
	}

	/**
	 * save to the database
	 */
	public final void save() throws JDataUserException
	{
		readyToSave();
		// Checks run before the write, so a JDataUserException from them stops the save.
		myRow.save();
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return myRow.toString();
	}

}
