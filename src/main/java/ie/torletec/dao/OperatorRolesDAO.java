package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;
import java.util.List;

/**
 * Row wrapper for operator_roles, tying an operator to a team.
 */
public class OperatorRolesDAO implements BusinessObject
{
	/**
	 * Table.
	 */
	private static EntityTable thisTable = null;

	private static String OPERATOR_ROLES_BY_OPERATOR = "operator_roles.operator_roles_by_operator";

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
		thisTable = new EntityTable("operator_roles", OperatorRolesDAO.class, pks);

		// The parameter is named operator, not operator_id; the map key in
		// getOperatorRolesByOperator must match it.
		String sql = "select * from operator_roles where operator_id = :operator ";
         
		MappedStatement.registerMS(OPERATOR_ROLES_BY_OPERATOR, sql);
	}


	/**
	 * Constructor for this class.
	 */
	public OperatorRolesDAO()
	{
		myRow = new JDataRow(thisTable);
		// New rows stay in creation until saved, so cancel deletes rather than reverts them.
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Constructor for this class.
	 */
	public OperatorRolesDAO(JDataRow dr)
	{
		// The given row is used as is; its creation flag is not reset.
		myRow = dr;
	}


	private void initialise()
	{
	}


	/**
	 * Load this object from table by pk.
	 */
	public static final OperatorRolesDAO findbyPK( Integer key )
	{
		return (OperatorRolesDAO)thisTable.loadbyPK(key);
	}

	public static OperatorRolesDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (OperatorRolesDAO)thisTable.loadbyHashMap(key, mappedstatement);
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
		myRow.snapShot();	// take a snapshot to refresh the 'old values'
	}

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
		myRow.setInt("operator_id",i);
	}

	public final void setOperatorId(Integer i)
	{
		myRow.setInteger("operator_id",i);
	}

	public final boolean isnullOperatorId()
	{
		// Use this before getOperatorId, since the int getter cannot show null.
		if (myRow.getColumnValue("operator_id") == null )
			return true;
		return false;
	}

	public final int getTeamId()
	{
		return myRow.getInt("team_id");
	}

	public final void setTeamId(int i)
	{
		myRow.setInt("team_id",i);
	}

	public final void setTeamId(Integer i)
	{
		myRow.setInteger("team_id",i);
	}

	public final boolean isnullTeamId()
	{
		if (myRow.getColumnValue("team_id") == null )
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
		// Validation runs first, so an error from it prevents the write.
		myRow.save();
	}


	public String toString()
	{
		return myRow.toString();
	}


	/**
	 * Returns every role row for the operator, unlike the single-row finders above.
	 */
	public static List<OperatorRolesDAO> getOperatorRolesByOperator( int operatorId )
	{
		HashMap hmap = new HashMap();
    	
    	hmap.put("operator", operatorId);
    	
    	// The cast is unchecked; the list is taken on trust to hold OperatorRolesDAO objects.
    	return (List<OperatorRolesDAO>)thisTable.buildList(hmap, OPERATOR_ROLES_BY_OPERATOR);
	}
	

}
