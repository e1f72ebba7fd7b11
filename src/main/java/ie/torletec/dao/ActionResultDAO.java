package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.Date;
import java.util.HashMap;

/**
 * <p>
 * Title: ActionResultDAO
 * </p>
 * <p>
 * Description: Software Object pertaining to the ACTION_RESULT table
 * </p>
 */
public class ActionResultDAO implements BusinessObject
{
	/**
	 * Shared table for all instances, keyed on id.
	 */
	private static final EntityTable thisTable;
	
	/**
	 * Public constant kept here for callers to compare against; this class itself never reads it.
	 */
	public static final int COMPLETE = 7;

	private JDataRow myRow = null;

	static
	{
		String[] pks = {"id"};
		
		thisTable = new EntityTable("action_result", ActionResultDAO.class, pks);
	}

	/**
	 * Simple constructor
	 */
	public ActionResultDAO()
	{
		// A new row is marked in creation so that cancel deletes it instead of reverting it.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Constructor given a row
	 * 
	 * @param dr
	 *            data row that this object represents
	 */
	public ActionResultDAO(JDataRow dr)
	{
		// Wraps an existing row as is; its in-creation state is left unchanged.
		myRow = dr;
	}

	/**
	 * This could do anything you want, as a build-in initialiser
	 */
	private void initialise()
	{
	}

	static public final ActionResultDAO findbyPK(Integer key)
	{
		return (ActionResultDAO) thisTable.loadbyPK(key);
	}

	static public ActionResultDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (ActionResultDAO) thisTable.loadbyHashMap(key, mappedstatement);
	}

	@Override
	final public void setDeleted()
	{
		myRow.setDeleted();
	}

	final public void unDelete()
	{
		myRow.unDelete();
	}

	@Override
	final public boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	/**
	 * @param row
	 *            to be associated with this object (persistent)
	 */
	public void setRow(JDataRow row)
	{
		myRow = row;
	}

	/**
	 * @return datarow that this object represents and wraps upon
	 */
	@Override
	public JDataRow getRow()
	{
		return myRow;
	}

	/**
	 * @return the entity table that this object relates to
	 */
	public static EntityTable getET()
	{
		return thisTable;
	}

	/**
	 * @param o
	 * @return true only if underlying datarow is equal to the object supplied
	 */
	@Override
	public boolean equals(Object o)
	{
		// Compares the row with the object given, not one DAO with another.
		return myRow.equals(o);
	}

	/**
	 * Revert the underlying row
	 */
	public void revert()
	{
		myRow.revert();
	}

	/**
	 * A row never saved is marked deleted; a row already saved goes back to its last snapshot.
	 */
	final public void cancel()
	{
		if (isInCreation())
		{
			setDeleted();
		}
		else
			revert();
	}

	/**
	 * Accepts the fact that this row should no longer be considered as 'in
	 * creation'. Invokes a snapshot.
	 * 
	 * @throws JDataUserException
	 */
	final public void virtualSave() throws JDataUserException
	{
		// Ends the in-creation state and takes a snapshot; nothing is written to the database
		// until save.
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	/**
	 * Links this result to an action row through action_id.
	 */
	final public int getActionId()
	{
		return myRow.getInt("action_id");
	}

	final public void setActionId(int actionId)
	{
		myRow.setInt("action_id", actionId);
	}

	final public void setActionId(Integer actionId)
	{
		myRow.setInteger("action_id", actionId);
	}

	final public boolean isnullActionId()
	{
		if (myRow.getColumnValue("action_id") == null)
			return true;
		else
			return false;
	}

	final public int getId()
	{
		return myRow.getInt("id");
	}

	final public int getActionResultTypeId()
	{
		return myRow.getInt("action_result_type_id");
	}

	final public void setActionResultTypeId(int actionResultTypeId)
	{
		myRow.setInt("action_result_type_id", actionResultTypeId);
	}

	final public void setActionResultTypeId(Integer actionResultTypeId)
	{
		myRow.setInteger("action_result_type_id", actionResultTypeId);
	}

	final public boolean isnullActionResultTypeId()
	{
		if (myRow.getColumnValue("action_result_type_id") == null)
			return true;
		else
			return false;
	}

	final public Date getDateCreated()
	{
		return myRow.getDate("date_created");
	}

	final public void setDateCreated(Date dateCreated)
	{
		myRow.setDate("date_created", dateCreated);
	}

	final public boolean isnullDateCreated()
	{
		if (myRow.getColumnValue("date_created") == null)
			return true;
		else
			return false;
	}

	final public String getComment()
	{
		return myRow.getString("comment");
	}

	final public void setComment(String comment)
	{
		myRow.setString("comment", comment);
	}

	final public boolean isnullComment()
	{
		if (myRow.getColumnValue("comment") == null)
			return true;
		else
			return false;
	}

	/**
	 * @return true if this data is using a new datarow and no data has been
	 *         saved to it yet
	 */
	final public boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	/**
	 * @return true if there is a row associated functionally with this Object
	 *         (i.e. if loaded from db or saved)
	 */
	@Override
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	/**
	 * Format data etc prior to save
	 * 
	 * @throws JDataUserException
	 */
	private final void readyToSave() throws JDataUserException
	{

	}

	/**
	 * organise and save (only if valid) all input parameters and associated
	 * business operations
	 * 
	 * @throws JDataUserException
	 */
	@Override
	final public void save() throws JDataUserException
	{
		// Runs the pre-save hook before the row is written.
		readyToSave();
		myRow.save();
	}

	/**
	 * Standard toString for ORM row
	 */
	@Override
	public String toString()
	{
		return myRow.toString();
	}

	
}
