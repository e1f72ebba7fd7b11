package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;

/**
 * Data access class for table<b> valid_procedure_action </b>
 */
public class ValidProcedureActionDAO implements BusinessObject
{
	/**
	 * One shared table descriptor for every instance, set up once in the static block.
	 */
	private static EntityTable thisTable;
	private JDataRow myRow = null;

	/**
	 * Builds the table descriptor and registers the lookup by action type and procedure before any
	 * finder runs.
	 */
	static
	{

		String[] pks =
		{ "id" };
		thisTable = new EntityTable("valid_procedure_action",
				ValidProcedureActionDAO.class, pks); // $NON-NLS-1$

		// Both placeholders, :actionTypeId and :procedureDescriptionId, must match the map keys
		// used in the finder below.
		String sql = 
			"select * from valid_procedure_action " +
			"where action_type_id = :actionTypeId and procedure_description_id = :procedureDescriptionId ";
		// This statement name is repeated literally in the finder; the two strings must stay
		// identical.
		MappedStatement.registerMS("valid_procedure_action.findByActionTypeIdAndProcedure", sql);
	}

	/**
	 * default constructor
	 */
	public ValidProcedureActionDAO()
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
	public ValidProcedureActionDAO(JDataRow dr)
	{
		// Wraps an existing row as is; its in-creation flag is left unchanged.
		myRow = dr;
	}

	private void initialise()
	{

	}

	/**
	 * retrieve using primary key
	 */
	public static final ValidProcedureActionDAO findbyPK(Integer key)
	{
		return (ValidProcedureActionDAO) thisTable.loadbyPK(key);
	}

	/**
	 * find by HashMap
	 */
	public static ValidProcedureActionDAO findbyHashMap(HashMap key,
			String mappedstatement)
	{
		return (ValidProcedureActionDAO) thisTable.loadbyHashMap(key,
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
		// The snapshot becomes the state that revert and cancel return to.
		myRow.snapShot();
	}

	/**
	 * getter for id<br>
	 *
	 */
	public final int getId()
	{
		return (myRow.getInt("id")); // $NON-NLS-1$
	}

	/**
	 * getter for actionOrder<br>
	 *
	 */
	public final int getActionOrder()
	{
		return (myRow.getInt("action_order")); // $NON-NLS-1$
	}

	/**
	 * setter for actionOrder<br>
	 *
	 */
	public final void setActionOrder(int actionOrder)
	{
		myRow.setInt("action_order", actionOrder); // $NON-NLS-1$
	}

	/**
	 * setter for actionOrder<br>
	 *
	 */
	public final void setActionOrder(Integer actionOrder)
	{
		myRow.setInteger("action_order", actionOrder); // $NON-NLS-1$
	}

	/**
	 * test if actionOrder is null<br>
	 *
	 */
	public final boolean isnullActionOrder()
	{
		// Checks the raw column value, since the int getter cannot report a null.
		if (myRow.getColumnValue("action_order") == null) // $NON-NLS-1$
			return true;
		return false;
	}

	/**
	 * getter for actionTypeId<br>
	 * Action type ID
	 *
	 */
	public final int getActionTypeId()
	{
		return (myRow.getInt("action_type_id")); // $NON-NLS-1$
	}

	/**
	 * setter for actionTypeId<br>
	 * Action type ID
	 *
	 */
	public final void setActionTypeId(int actionTypeId)
	{
		myRow.setInt("action_type_id", actionTypeId); // $NON-NLS-1$
	}

	/**
	 * setter for actionTypeId<br>
	 * Action type ID
	 *
	 */
	public final void setActionTypeId(Integer actionTypeId)
	{
		myRow.setInteger("action_type_id", actionTypeId); // $NON-NLS-1$
	}

	/**
	 * test if actionTypeId is null<br>
	 * Action type ID
	 *
	 */
	public final boolean isnullActionTypeId()
	{
		if (myRow.getColumnValue("action_type_id") == null) // $NON-NLS-1$
			return true;
		return false;
	}

	/**
	 * getter for nextActionTypeId<br>
	 * Next Action Type ID
	 *
	 */
	public final int getNextActionTypeId()
	{
		return (myRow.getInt("next_action_type_id")); // $NON-NLS-1$
	}

	/**
	 * setter for nextActionTypeId<br>
	 * Next Action Type ID
	 *
	 */
	public final void setNextActionTypeId(int nextActionTypeId)
	{
		myRow.setInt("next_action_type_id", nextActionTypeId); // $NON-NLS-1$
	}

	/**
	 * setter for nextActionTypeId<br>
	 * Next Action Type ID
	 *
	 */
	public final void setNextActionTypeId(Integer nextActionTypeId)
	{
		myRow.setInteger("next_action_type_id", nextActionTypeId); // $NON-NLS-1$
	}

	/**
	 * test if nextActionTypeId is null<br>
	 * Next Action Type ID
	 *
	 */
	public final boolean isnullNextActionTypeId()
	{
		if (myRow.getColumnValue("next_action_type_id") == null) // $NON-NLS-1$
			return true;
		return false;
	}

	/**
	 * getter for procedureDescriptionId<br>
	 * Procedure Description ID
	 *
	 */
	public final int getProcedureDescriptionId()
	{
		return (myRow.getInt("procedure_description_id")); // $NON-NLS-1$
	}

	/**
	 * setter for procedureDescriptionId<br>
	 * Procedure Description ID
	 *
	 */
	public final void setProcedureDescriptionId(int procedureDescriptionId)
	{
		myRow.setInt("procedure_description_id", procedureDescriptionId); // $NON-NLS-1$
	}

	/**
	 * setter for procedureDescriptionId<br>
	 * Procedure Description ID
	 *
	 */
	public final void setProcedureDescriptionId(Integer procedureDescriptionId)
	{
		myRow.setInteger("procedure_description_id", procedureDescriptionId); // $NON-NLS-1$
	}

	/**
	 * test if procedureDescriptionId is null<br>
	 * Procedure Description ID
	 *
	 */
	public final boolean isnullProcedureDescriptionId()
	{
		if (myRow.getColumnValue("procedure_description_id") == null) // $NON-NLS-1$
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
	
	
    /**
     * Unlike the tender finder, this catches nothing, so whatever the table load does when no row
     * matches reaches the caller.
     */
    public static ValidProcedureActionDAO findByActionTypeIdAndProcedure(int actionTypeId, int procedureDescriptionId)
    {
    	HashMap map = new HashMap();
    	// The int arguments are autoboxed into the map; the keys must match the placeholders in
    	// the registered statement.
    	map.put("actionTypeId", actionTypeId);
    	map.put("procedureDescriptionId", procedureDescriptionId);
    	return findbyHashMap(map, "valid_procedure_action.findByActionTypeIdAndProcedure");
    }	

}
