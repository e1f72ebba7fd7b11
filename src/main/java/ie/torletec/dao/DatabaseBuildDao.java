package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.Date;
import java.util.HashMap;

/**
 * Wraps one row of the databasebuild table; every accessor reads or writes the held JDataRow by
 * column name, so a renamed column shows up only at run time.
 */
public class DatabaseBuildDao
	implements BusinessObject
{
	private static EntityTable thisTable;
	private JDataRow myRow = null;

	/**
	 * Runs once per class load, so all instances share one EntityTable keyed on the single column
	 * "id".
	 */
	static
	{
		String[] pks = {"id"};
		thisTable = new EntityTable("databasebuild",DatabaseBuildDao.class,pks);
	}

	/** Default constructor
	 *
	 */
	public DatabaseBuildDao()
	{
		// A fresh row starts in creation, so cancel() marks it deleted rather than reverting it.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/** Construct an object based on the supplied row.
	 *
	 */
	public DatabaseBuildDao(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{
	}

	/** Load by Primary Key
	 *
	 * @return DatabaseBuildDao
	 */
	public final static DatabaseBuildDao findbyPK(Integer key)
	{
		return (DatabaseBuildDao)thisTable.loadbyPK(key);
	}

	/** Load an Object using a HashMap of Key Value Pairs
	 *
	 *
	 * @param key HashMap holding WHERE clause entries
	 * @param mappedstatement
	 * @return DatabaseBuildDao
	 */
	public static DatabaseBuildDao findbyHashMap( HashMap key, String mappedstatement)
	{
		return (DatabaseBuildDao)thisTable.loadbyHashMap(key,mappedstatement);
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
		// Compares the held row with the argument as given, so passing another DatabaseBuildDao
		// hands that wrapper, not its row, to the row's equals.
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
		// Clearing the creation flag before the snapshot means a later cancel() reverts to this
		// state instead of deleting the object.
		myRow.setInCreation(false);
		myRow.snapShot();
	}


	/**
	 * No setter is provided for id; it is read only.
	 */
	public final int getId()
	{
		 return ( myRow.getInt( "id" ) );
	}

	public final int getGenBuildNum()
	{
		 return ( myRow.getInt( "gen_build_num" ) );
	}
	public final void setGenBuildNum( int i)
	{
		myRow.setInt( "gen_build_num" ,i );
	}

	public final void setGenBuildNum( Integer i)
	{
		myRow.setInteger( "gen_build_num" ,i );
	}

	/**
	 * Shows whether the column holds no value, which getGenBuildNum cannot show because it returns
	 * a primitive int.
	 */
	public final boolean isnullGenBuildNum()
	{
		 if (myRow.getColumnValue("gen_build_num") == null){return true;}
		 return false;
	}

	public final Date getDateRun()
	{
		 return ( myRow.getDate( "date_run" ) );
	}
	public final void setDateRun( Date i)
	{
		myRow.setDate( "date_run" ,i );
	}

	public final boolean isnullDateRun()
	{
		 if (myRow.getColumnValue("date_run") == null){return true;}
		 return false;
	}

	public final int getVerBuildNum()
	{
		 return ( myRow.getInt( "ver_build_num" ) );
	}
	public final void setVerBuildNum( int i)
	{
		myRow.setInt( "ver_build_num" ,i );
	}

	public final void setVerBuildNum( Integer i)
	{
		myRow.setInteger( "ver_build_num" ,i );
	}

	public final boolean isnullVerBuildNum()
	{
		 if (myRow.getColumnValue("ver_build_num") == null){return true;}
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
		// readyToSave runs first so that any JDataUserException it throws stops the row from being
		// written.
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
