/*
 * Wraps one row of the actee_map table in a JDataRow and exposes its columns as typed getters and
 * setters. A static block registers the table and a contact-id query once per class load. New
 * objects start as rows in creation, while objects built from an existing row keep that row's
 * flags. save, virtualSave and cancel drive the row through the library's save, snapshot and
 * revert operations, and getActeeMapFromContact turns a not-found lookup into null.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;

/**
 * Data object class for the table actee_map
 */
public class ActeeMapDAO
	implements BusinessObject
{
	/**
	 * Shared by every instance and by the static finders; it is set once in the static block, with
	 * id as the primary key.
	 */
	private static EntityTable thisTable = null;
	
// define mapped statments

	private static String FINDBYCONTACT = "actee_map.findByContact";


/**
 * Static initialiser
 * - this block is executed as soon as this class is loaded
 */
	static
	{
		String[] pks = { "id"};
		thisTable = new EntityTable("actee_map", ActeeMapDAO.class, pks);		
// define mapped statements - one per query required

		String sql = "select * from actee_map where contact_id  = :contactId ";
		// The :contactId placeholder is bound from the map key 'contactId' that
		// getActeeMapFromContact puts in, so the two names must stay equal.
		MappedStatement.registerMS(FINDBYCONTACT, sql);

	}

/**
 * Associated row object
 */
	private JDataRow myRow = null;
	
//	Constructors

	public ActeeMapDAO()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);			// establishes that this is a new record to insert
		initialise();
	}
	
	/**
	 * Wraps an already loaded row as is; the in-creation flag is left as the row has it, and that
	 * flag decides whether cancel deletes or reverts.
	 */
	public ActeeMapDAO(JDataRow dr)
	{
		myRow = dr;
	}

	/**
	 * Holding place for any initialisation routines
	 */
	private void initialise()
	{}

// Static finders

	public static final ActeeMapDAO findbyPK(Integer key)
			
	{
		return (ActeeMapDAO)thisTable.loadbyPK(key);
	}	
	
	public static ActeeMapDAO findbyHashMap(HashMap key, String mappedstatement)
	
	{
		return (ActeeMapDAO)thisTable.loadbyHashMap(key, mappedstatement);
	}

// Utilities

	@Override
	public final void setDeleted()
	{
		myRow.setDeleted();
	}
	
	public final void unDelete()
	{
		myRow.unDelete();
	}
	
	@Override
	public final boolean isDeleted()
	{
		return myRow.isDeleted();		
	}

	public void setRow(JDataRow row)
	{
		myRow = row;
	};
	
	@Override
	public JDataRow getRow()
	{
		return myRow;
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	@Override
	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}
	
	public void revert()
	{
		myRow.revert();
	}

	public final void cancel()
	{
		if (isInCreation())
		{
			this.setDeleted();
		}
		else
		{
			this.revert();
		}
	}

	/**
	 * Runs the pre-save hook, then clears the in-creation flag and snapshots the row without
	 * calling myRow.save; after this, cancel takes the revert branch instead of deleting.
	 */
	public final void virtualSave() 
		throws JDataUserException
	{
		readyToSave();

		myRow.setInCreation(false);
		myRow.snapShot();
	}

// == Getters and Setters ===

    	public final int getId()
	{
		return myRow.getInt("id");
	}

    	public final int getOperatorId()
	{
		return myRow.getInt("operator_id");
	}
	
    	public final void setOperatorId(int i)
	{
		myRow.setInt("operator_id", i);
	}

	// Integer version is for where int can be null
	public final void setOperatorId(Integer i)
	{
		myRow.setInteger("operator_id", i);
	}

	/**
	 * getOperatorId returns a primitive int and cannot report null, so check this first when the
	 * column may be empty.
	 */
	public final boolean isnullOperatorId()
	{
		if (myRow.getColumnValue("operator_id") == null)
			return true;
		else
			return false;
	}

    	public final int getContactId()
	{
		return myRow.getInt("contact_id");
	}
	
    	public final void setContactId(int i)
	{
		myRow.setInt("contact_id", i);
	}

	// Integer version is for where int can be null
	public final void setContactId(Integer i)
	{
		myRow.setInteger("contact_id", i);
	}

	public final boolean isnullContactId()
	{
		if (myRow.getColumnValue("contact_id") == null)
			return true;
		else
			return false;
	}

    	public final String getActeeType()
	{
		return myRow.getString("actee_type");
	}
	
    	public final void setActeeType(String i)
	{
		myRow.setString("actee_type", i);
	}

	public final boolean isnullActeeType()
	{
		if (myRow.getColumnValue("actee_type") == null)
			return true;
		else
			return false;
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	@Override
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	private final void readyToSave()
		throws JDataUserException
  	{
	}

	@Override
	public final void save() 
	   throws JDataUserException
	{
		readyToSave();
		
		myRow.save();		
	}	

	@Override
	public String toString()
	{
		return myRow.toString();
	}
	
	/**
	 * Returns null instead of throwing when no row matches the contact id; for example, contact 42
	 * with no actee_map row gives null, so callers must check the result.
	 */
	public static ActeeMapDAO getActeeMapFromContact(int contactId){
		HashMap hmap = new HashMap();
		hmap.put("contactId", contactId);
		ActeeMapDAO acteeMapDAO = null;
		try{
			acteeMapDAO = ActeeMapDAO.findbyHashMap(hmap, FINDBYCONTACT);
		}catch(JDataNotFoundException ex){
			acteeMapDAO = null;
		}
		return acteeMapDAO;
	}
	
}
