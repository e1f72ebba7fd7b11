/*
 * Wraps one row of the operator_metadata table, keyed by id, as a persistent object. The static
 * block builds the shared EntityTable and registers the lookup query, and each getter and setter
 * reads or writes one named column of the wrapped JDataRow. A new instance starts in creation.
 * save runs the empty validation hook and then writes the row, while virtualSave only clears the
 * creation flag and snapshots the values. findByKeyAndAttribute loads a row by foreign id and
 * attribute through the registered statement.
 */
package ie.torletec.dao;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;

public class OperatorMetaDataDAO implements MetaDataTable
{
	/**
	 * Name under which the lookup SQL is registered; findByKeyAndAttribute passes this same field,
	 * so the two stay matched.
	 */
	private static String FIND_VALUE_BY_KEY = "operator_metadata.select_by_key_foreign_id";
	private static EntityTable thisTable = null;

    private JDataRow myRow = null;


	static
	{
		String[] pks = { "id" };
		thisTable = new EntityTable("operator_metadata", OperatorMetaDataDAO.class, pks);

		String sql = "select * from operator_metadata where " +
         "foreign_id = :foreignId and " +
         "attribute = :attribute ";
       
		// Runs once at class load, so the statement is registered before any lookup through this
		// class can use it.
		MappedStatement.registerMS(FIND_VALUE_BY_KEY, sql);
	}


	public OperatorMetaDataDAO()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public OperatorMetaDataDAO(JDataRow dr)
	{
		myRow = dr;
	}


	private void initialise()
	{
	}


	public static final OperatorMetaDataDAO findbyPK( Integer key )
	{
		return (OperatorMetaDataDAO)thisTable.loadbyPK(key);
	}

	public static OperatorMetaDataDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (OperatorMetaDataDAO)thisTable.loadbyHashMap(key, mappedstatement);
	}


	public final void setDeleted()
	{
		myRow.setDeleted();
	}


	public final void unDelete()
	{
		myRow.unDelete();
	}


	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}


	public void setRow(JDataRow row)
	{
		myRow = row;
	}


	public JDataRow getRow()
	{
		return myRow;
	}


	public static EntityTable getET()
	{
		return thisTable;
	}


	public boolean equals(java.lang.Object o)
	{
		return myRow.equals(o);
	}


	public void revert()
	{
		myRow.revert();
	}


	/**
	 * A row still in creation is marked deleted rather than reverted; a loaded row is rolled back
	 * to its last snapshot.
	 */
	public final void cancel()
	{
		if(isInCreation())
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}


	/**
	 * Marks the row as stored without writing it, and makes the current values the baseline that
	 * revert returns to.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);  // has been saved
		myRow.snapShot();	// take a snapshot to refresh the 'old values'
	}


	public final int getId()
	{
		return myRow.getInt("id");
	}


	public final int getForeignId()
	{
		return myRow.getInt("foreign_id");
	}


	public final void setForeignId(int i)
	{
		myRow.setInt("foreign_id",i);
	}


	public final void setForeignId(Integer i)
	{
		myRow.setInteger("foreign_id",i);
	}


	/**
	 * Check this before getForeignId when the column may be empty, because that getter returns a
	 * primitive int.
	 */
	public final boolean isnullForeignId()
	{
		if (myRow.getColumnValue("foreign_id") == null )
			return true;
		return false;
	}


	public final String getValue()
	{
		return myRow.getString("value");
	}


	public final void setValue(String i)
	{
		myRow.setString("value",i);
	}


	public final boolean isnullValue()
	{
		if (myRow.getColumnValue("value") == null )
			return true;
		return false;
	}


	public final String getAttribute()
	{
		return myRow.getString("attribute");
	}


	public final void setAttribute(String i)
	{
		myRow.setString("attribute",i);
	}

	
	public final boolean isnullAttribute()
	{
		if (myRow.getColumnValue("attribute") == null )
			return true;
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


	private final void readyToSave() throws JDataUserException
	{
	}


	public final void save() throws JDataUserException
	{
		readyToSave();
		myRow.save();
	}


	public String toString()
	{
		return myRow.toString();
	}

	
	/**
	 * The map keys must match the :foreignId and :attribute placeholders in the registered SQL.
	 * Note that the arguments take the attribute first and the foreign id second.
	 */
	public MetaDataTable findByKeyAndAttribute( String attribute, int foreignId )
	{
		HashMap hmap = new HashMap();
		hmap.put("foreignId", foreignId);
		hmap.put("attribute", attribute);
		return (MetaDataTable)thisTable.loadbyHashMap(hmap, FIND_VALUE_BY_KEY);
	}

}
