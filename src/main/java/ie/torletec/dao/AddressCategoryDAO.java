package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * Row wrapper for the address_category table, keyed by the single "id" column. It has no finders
 * of its own beyond findbyPK and findbyHashMap.
 */
public class AddressCategoryDAO
implements BusinessObject
{

	//	Constructors	

	static
	{
		String[] pks = {"id"};
		thisTable = new EntityTable("address_category"
		        , AddressCategoryDAO.class
		        , pks);

	}

	public AddressCategoryDAO()
	{
		// A new object gets a fresh row marked in creation, which decides what cancel() does with
		// it.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public AddressCategoryDAO(JDataRow dr)
	{
		// Wraps the given row as it is, keeping whatever creation and deletion state it already
		// has.
		myRow = dr;
	}

	private void initialise()
	{
	}



	//	Factory Methods
	public static final AddressCategoryDAO findbyPK(Integer key)
	{
		return (AddressCategoryDAO)thisTable.loadbyPK(key);
	}

	public static AddressCategoryDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (AddressCategoryDAO)thisTable.loadbyHashMap(key, mappedstatement);		
	}



	/**
	 * Delete object.
	 * </P> 
	 */
	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	/**
	 * un-Delete object.
	 * </P> 
	 */
	public final void unDelete()
	{
		myRow.unDelete();
	}

	/**
	 * Check if object is currently marked as deleted. 
	 * </P> 
	 */
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	/**
	 * Set the state of the underline JDataRow to that given.
	 * </P>
	 * @param row the new row
	 */
	public void setRow(JDataRow row)
	{
		myRow = row;
	}

	/**
	 * Returns the underline JDatarow. 
	 * @return the current row
	 */
	public JDataRow getRow()
	{
		return myRow;
	}


	public static EntityTable getET()
	{
		return thisTable;
	}

	public boolean equals(Object o)
	{
		// Equality is that of the underlying row compared with o exactly as given, not with the
		// other object's row.
		return myRow.equals(o);
	}


	/*****************************************************************************************
	 *		Object specific code. 
	 *****************************************************************************************/
	private JDataRow myRow = null;

	private static EntityTable thisTable;



	/**
	 * Revert the fields of the business object to the value they had the 
	 * last time snapShot was called.
	 * </P> 
	 */
	public void revert()
	{
		myRow.revert();
	}

	/**
	 * Abandon the changes made to the business object. Either 
	 * rolls back a creation or reverts the fields.
	 * </P> 
	 */
	public final void cancel()
	{
		// A row still in creation has nothing to revert to, so it is marked deleted. Any other row
		// goes back to its last snapshot.
		if( isInCreation() )
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}

	/**
	 * Save the fields of the business object. Does not persist them to 
	 * the database but saves them in JData. 
	 * </P> 
	 */
	public final void virtualSave()
	throws JDataUserException
	{
		// If the checks throw, the object stays in creation and no snapshot is taken.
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
	public final void setDescription(String i)
	{
		myRow.setString("description", i);
	}
	public final boolean isnullDescription()
	{
		// Tests the raw column value, because getString alone may not tell an unset description
		// apart from a stored one.
		if (myRow.getColumnValue("description") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Is the object currently in creation.
	 * </P> 
	 */
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}



	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	private final void readyToSave()
	throws JDataUserException
	{}

	/**
	 * Save the business object through its underlying row.
	 * </P> 
	 */
	public final void save()
	throws JDataUserException
	{
		readyToSave();
		myRow.save();
	}

	public String toString()
	{
		return myRow.toString();
	}
}
