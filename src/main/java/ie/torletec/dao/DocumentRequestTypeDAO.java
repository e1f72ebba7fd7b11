package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * Wraps one row of document_request_type, holding only an id and a description.
 */
public class DocumentRequestTypeDAO
	implements BusinessObject
{
	private static EntityTable thisTable;
	private JDataRow myRow = null;

	/**
	 * Runs once per class load; all instances share this EntityTable keyed on "id".
	 */
	static
	{
		String[] pks = {"id"};
		thisTable = new EntityTable("document_request_type",DocumentRequestTypeDAO.class,pks);
	}

	/** Default constructor
	 *
	 */
	public DocumentRequestTypeDAO()
	{
		// New rows start in creation, so cancel() deletes them instead of reverting them.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/** Construct an object based on the supplied row.
	 *
	 */
	public DocumentRequestTypeDAO(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{
	}

	/** Load by Primary Key
	 *
	 * @return DocumentRequestTypeDAO
	 */
	public final static DocumentRequestTypeDAO findbyPK(Integer key)
	{
		return (DocumentRequestTypeDAO)thisTable.loadbyPK(key);
	}

	/** Load an Object using a HashMap of Key Value Pairs
	 *
	 *
	 * @param key HashMap holding WHERE clause entries
	 * @param mappedstatement
	 * @return DocumentRequestTypeDAO
	 */
	public static DocumentRequestTypeDAO findbyHashMap( HashMap key, String mappedstatement)
	{
		return (DocumentRequestTypeDAO)thisTable.loadbyHashMap(key,mappedstatement);
	}

	/** Mark the object as deleted to be removed on save
	 *
	 */
	public final void setDeleted()
	{
		 myRow.setDeleted();
	}

	/** UnDelete the object so it can be changed or saved again
	 *
	 */
	public final void unDelete()
	{
		myRow.unDelete();
	}

	/** Is this object flagged as deleted
	 *
	 */
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	/** Set the Row to populate this Business Object
	 *
	 */
	public void setRow( JDataRow row )
	{
		myRow = row;
	}

	/** Get the Row to populate this Business Object
	 *
	 */
	public JDataRow getRow()
	{
		return myRow;
	}

	/** Get the EntityTable instance for this Business Object
	 *
	 */
	public static EntityTable getET()
	{
		return thisTable;
	}


	/** Equals
	 *
	 */
	public boolean equals(Object o )
	{
		// The argument goes to the row's equals unchanged, not to the other object's row.
		return myRow.equals( o );
	}

	/** Revert a change made to the object
	 *
	 */
	public void revert()
	{
		myRow.revert();
	}

	/** Cancel and Revert a change made the object
	 * If the object is in creation then it is deleted
	 */
	public final void cancel()
	{
		if (isInCreation() == true)
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}

	/** Validate and Setup the Object ready for saving
	 *
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave(); //perform any custom actions
		// The flag is cleared before the snapshot, so a later revert returns to this state.
		myRow.setInCreation(false);
		myRow.snapShot();
	}


	public final int getId()
	{
		 return ( myRow.getInt( "id" ) );
	}
	public final String getDescription()
	{
		 return ( myRow.getString( "description" ) );
	}
	public final void setDescription( String i)
	{
		myRow.setString( "description" ,i );
	}

	public final boolean isnullDescription()
	{
		 if (myRow.getColumnValue("description") == null){return true;}
		 return false;
	}


	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

// Checks
	private final void readyToSave() throws JDataUserException
	{
	}

	public final void save() throws JDataUserException
	{
		// Custom checks run first, so a JDataUserException from them prevents the write.
		readyToSave(); //perform any custom actions
		myRow.save();
	}


/** To String
 *
 */
	public String toString()
	{
		return myRow.toString();
	}
}
