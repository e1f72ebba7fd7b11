/*
 * Wraps one row of the procedure_description table, which has an id key and a description text
 * column, and passes each read, write and state change through to that row. A new object starts as
 * a row in creation, so cancel marks it deleted, while a loaded row is reverted instead. save and
 * virtualSave both call readyToSave first; virtualSave then only clears the creation flag and
 * snapshots the row, without calling the row's save.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCSComboBoxModel;

import java.util.HashMap;

public class ProcedureDescriptionDAO implements BusinessObject
{
	public static final int OPPORTUNITY = 1; 
	public static final int CUST = 2;
	
	private static EntityTable thisTable;
	private JDataRow myRow = null;
		
	/**
	 * The table is built when the class loads, so findbyPK, findbyHashMap and getCBM work before
	 * any instance exists.
	 */
	static
	{
		String[] pks = {"id"};
		thisTable = new EntityTable("procedure_description", ProcedureDescriptionDAO.class, pks);
	}
	
	public ProcedureDescriptionDAO()
	{
		myRow = new JDataRow( thisTable );
		myRow.setInCreation(true);
		
		initialise();
	}

	public ProcedureDescriptionDAO( JDataRow dr )
	{
		myRow = dr;
	}
	
	private void initialise()
	{
		
	}
	
	/**
	* 	Find static method for a @PK
	*/
	public static final ProcedureDescriptionDAO findbyPK(Integer key)
	{
		return (ProcedureDescriptionDAO) thisTable.loadbyPK(key);
	}

	/**
	* Find static method using a HashMap of colnames lookups (column_name, value)
	*/
	public static ProcedureDescriptionDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (ProcedureDescriptionDAO) thisTable.loadbyHashMap(key, mappedstatement);
	}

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
	}
	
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
		if ( isInCreation() )
			setDeleted();
		else
			revert();
	}
	
	/**
	 * Clearing the creation flag means a later cancel takes the revert branch instead of marking
	 * the row deleted.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	/**
	 * Returns id value
	 * @return id
	 */
	
	 	public final int getId()
	{
		return myRow.getInt("id");
	}

	 	
	/**
	 * Returns description value
	 * @return description
	 */
	
	 	public final String getDescription()
	{
		return myRow.getString("description");
	}

	/**
	 * Sets description value
	 * @param description description value
	 */
	public final void setDescription(String description)
	{
		myRow.setString("description", description);
	}

	 	
	/**
	 * Determines whether description is null
	 * @return true is description is null
	 */
	public final boolean isnullDescription()
	{
		// Checks the raw column value instead of going through getString, so the result reflects
		// only whether the stored value is null.
		if (myRow.getColumnValue("description") == null)
			return true;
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
	
	/**
	 * Runs before both save and virtualSave, so a JDataUserException thrown here stops either one
	 * before the row is changed.
	 */
	private final void readyToSave() throws JDataUserException
	{
	}
	
	@Override
	public final void save() throws JDataUserException
	{
		readyToSave();
		
		myRow.save();
	}

	@Override
	public String toString()
	{
		return myRow.toString();
	}

	public static DCSComboBoxModel getCBM()
	{
		// The table builds the combo box model from its description column.
		return thisTable.getComboModel("description", true);
	}
}
