package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;

/**
 * Business object over one row of op_permissions, linking an operator and an option to an auth
 * value.
 */
public class OpPermissionsDAO implements BusinessObject
{
	/**
	 * Table.
	 */
	private static EntityTable thisTable = null;


	/**
	 * Row.
	 */
	private JDataRow myRow = null;


	/**
	 * Class initialisation.
	 */
	static
	{
		String[] pks = { "id" };
		// Done once per class load; the statement below must be registered before findbyIdOpt can
		// run.
		thisTable = new EntityTable("op_permissions", OpPermissionsDAO.class, pks);
		String sql = " select * from op_permissions where operator_id = :operator_id and opt = :opt ";
		// The named parameters operator_id and opt must match the map keys used in findbyIdOpt
		// exactly.
		MappedStatement.registerMS("OP_PERMISSIONS.FINDBY_ID_OPT", sql);
	}


	/**
	 * Constructor for this class.
	 */
	public OpPermissionsDAO()
	{
		myRow = new JDataRow(thisTable);
		// New rows stay in creation until saved, so cancel deletes rather than reverts them.
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Constructor for this class.
	 */
	public OpPermissionsDAO(JDataRow dr)
	{
		// Takes the row as given, without changing its creation flag.
		myRow = dr;
	}


	private void initialise()
	{
	}


	/**
	 * Load this object from table by pk.
	 */
	public static final OpPermissionsDAO findbyPK( Integer key )
	{
		return (OpPermissionsDAO)thisTable.loadbyPK(key);
	}

	public static OpPermissionsDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (OpPermissionsDAO)thisTable.loadbyHashMap(key, mappedstatement);
	}

	/**
	 * Load the permission for the given operator and option.
	 */
	public static OpPermissionsDAO findbyIdOpt(int id, int opt)
	{
		// The ints are autoboxed to Integer as they go into the map.
		HashMap key = new HashMap();
		
		key.put("operator_id", id);
		key.put("opt", opt);
		
		// Hands back whatever the table loader returns for this operator and option; no check is
		// made here on how many rows matched.
		return findbyHashMap(key, "OP_PERMISSIONS.FINDBY_ID_OPT");
	}

	/**
	 * Set the row as deleted in this object for persistency.
	 */
	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	/**
	 * Clear the deleted mark on this row.
	 */
	public final void unDelete()
	{
		myRow.unDelete();
	}

	/**
	 * Returns true if deleted.
	 */
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	/**
	 * Update this Business Object with the supplied Row.
	 * Note that the row is not cloned therefore it becomes part of this Business Object.
	 */
	public void setRow(JDataRow row)
	{
		// The row is shared, not copied, with the caller.
		myRow = row;
	}

	/**
	 * Return the current JDataRow for this Business Object.
	 */
	public JDataRow getRow()
	{
		return myRow;
	}

	/**
	 * Returns the EntityTable for this Business Object.
	 */
	public static EntityTable getET()
	{
		return thisTable;
	}

	/**
	 * True if the row equals the given object.
	 */
	public boolean equals(java.lang.Object o)
	{
		return myRow.equals(o);
	}

	/**
	 * Revert the row to its last snapshot.
	 */
	public void revert()
	{
		myRow.revert();
	}

	/**
	 * Discard changes: a new object is marked deleted, an existing one is reverted.
	 */
	public final void cancel()
	{
		// An unsaved row is marked deleted; a saved one goes back to its snapshot.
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
	 * Set this Instance as committed ie. reset any changed metadata.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		// Clearing the flag first means a later cancel reverts rather than deletes.
		myRow.setInCreation(false);  // has been saved
		// Sets the values a later revert will return to.
		myRow.snapShot();	// take a snapshot to refresh the 'old values'
	}

	public final int getId()
	{
		return myRow.getInt("id");
	}

	/**
	 * Unlike the other classes here, the key column can be set directly.
	 */
	public final void setId(int i)
	{
		myRow.setInt("id",i);
	}

	public final int getOperatorId()
	{
		return myRow.getInt("operator_id");
	}

	public final void setOperatorId(int i)
	{
		myRow.setInt("operator_id",i);
	}

	public final void setOperatorId(Integer i)
	{
		myRow.setInteger("operator_id",i);
	}

	public final boolean isnullOperatorId()
	{
		// Use this before getOperatorId, whose int result cannot show a null column.
		if (myRow.getColumnValue("operator_id") == null )
			return true;
		return false;
	}

	public final int getAuth()
	{
		return myRow.getInt("auth");
	}

	public final void setAuth(int i)
	{
		myRow.setInt("auth",i);
	}

	public final void setAuth(Integer i)
	{
		myRow.setInteger("auth",i);
	}

	public final boolean isnullAuth()
	{
		if (myRow.getColumnValue("auth") == null )
			return true;
		return false;
	}

	public final int getOpt()
	{
		return myRow.getInt("opt");
	}

	public final void setOpt(int i)
	{
		myRow.setInt("opt",i);
	}

	public final void setOpt(Integer i)
	{
		myRow.setInteger("opt",i);
	}

	public final boolean isnullOpt()
	{
		if (myRow.getColumnValue("opt") == null )
			return true;
		return false;
	}

	public final String getDescription()
	{
		return myRow.getString("description");
	}

	public final void setDescription(String i)
	{
		myRow.setString("description",i);
	}

	public final boolean isnullDescription()
	{
		if (myRow.getColumnValue("description") == null )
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


	/**
	 * Validate this object before saving.
	 */
	private final void readyToSave() throws JDataUserException
	{
	}


	/**
	 * Save this object to the database.
	 * May re-validate this object before saving.
	 */
	public final void save() throws JDataUserException
	{
		readyToSave();
		// Runs only after readyToSave, so a validation error prevents the write.
		myRow.save();
	}


	public String toString()
	{
		return myRow.toString();
	}




}
