package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.beans.Describable;

import java.util.HashMap;

/**
 * Row wrapper for the brand table. It shows itself by name both through toString and through
 * Describable.
 */
public class BrandDAO
implements BusinessObject, Describable
{

	//	Constructors	

	static
	{
		String[] pks = {"id"};
		thisTable = new EntityTable("brand"
		        , BrandDAO.class
		        , pks);

		// MappedStatement : by Name
		Object[] cols = {"name"};
		// Registers "brand.SELECT_BY_NAME", which filters on the name column. findbyName relies on
		// this name and on the key "name".
		BrandDAO.thisTable.generateMSfromArray("brand.SELECT_BY_NAME", cols, null, null); 

	}

	public BrandDAO()
	{
		// A new object gets a fresh row marked in creation, so cancel() deletes it rather than
		// reverting it.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public BrandDAO(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{
	}



	//	Factory Methods
	public static final BrandDAO findbyPK(Integer key)
	{
		return (BrandDAO)thisTable.loadbyPK(key);
	}

	public static BrandDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (BrandDAO)thisTable.loadbyHashMap(key, mappedstatement);		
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
		// Equality is that of the underlying row compared with o exactly as given.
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
		// A row still in creation is marked deleted. Any other row is reverted to its last
		// snapshot.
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
	public final String getName()
	{
		return myRow.getString("name");
	}
	public final void setName(String i)
	{
		myRow.setString("name", i);
	}
	public final boolean isnullName()
	{
		if (myRow.getColumnValue("name") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	public final int getCatTreeId()
	{
		return myRow.getInt("cat_tree_id");
	}
	public final void setCatTreeId(int i)
	{
		myRow.setInt("cat_tree_id", i);
	}
	/**
	 * The Integer overload goes through setInteger, which lets a null be passed in. The int
	 * overload cannot carry a null.
	 */
	public final void setCatTreeId(Integer i)
	{
		myRow.setInteger("cat_tree_id", i);
	}
	public final boolean isnullCatTreeId()
	{
		if (myRow.getColumnValue("cat_tree_id") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	public final String getUrl()
	{
		return myRow.getString("url");
	}
	public final void setUrl(String i)
	{
		myRow.setString("url", i);
	}
	public final boolean isnullUrl()
	{
		if (myRow.getColumnValue("url") == null)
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
		// Returns the name rather than the row's own text, so a brand with no name gives a null
		// string.
		return getName();
	}

	public String getDescription()
	{
		return getName();
	}


	/*****************************************************************************************
	 *		Static Finder methods. 
	 *****************************************************************************************/

	public static final BrandDAO findbyName(String aName)
	{
		// The key must be "name" to match the column the mapped statement was generated from.
		HashMap key = new HashMap();
		key.put("name", aName);

		// Only one brand comes back, so this works as a lookup by unique name.
		return findbyHashMap(key, "brand.SELECT_BY_NAME");		
	}
}
