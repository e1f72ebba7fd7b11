package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCSComboBoxModel;

import java.util.HashMap;
import java.util.List;

/**
 * Wraps one row of ws_job_type, keyed on nsuk; WsJob.getJobTypeObject looks rows up here by the
 * job's job_type.
 */
public class WsJobType implements BusinessObject
{
	private static EntityTable thisTable;

	static
	{
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("ws_job_type", WsJobType.class, pks);
	}

	private JDataRow myRow = null;

	/**
	 * A new type starts in creation with no defaults; nothing is written until save.
	 */
	public WsJobType()
	{
		// Creating a new row to this table
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public WsJobType(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{
	}

	/**
	 * Find the row in the database by the primary key,
	 * and create the BusinessObject around that row.
	 * Dont bother with the null pk check
	 */
	public static final WsJobType findbyPK(Integer key)
	{
		return (WsJobType) thisTable.loadbyPK(key);
	}

	/**
	 * Find the row in the database by the hashmap, and a named
	 * mapped statement create the BusinessObject around that row.
	 * Dont bother checking for null pks and composite keys.
	 */
	public static WsJobType findbyHashMap(HashMap key, String mappedstatement)
	{
		return (WsJobType) thisTable.loadbyHashMap(key, mappedstatement);
	}

	/**
	 * This entity will be deleted on save
	 */
	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	/**
	 * This entity will be un-deleted on save
	 */
	public final void unDelete()
	{
		myRow.unDelete();
	}

	/**
	 * If this entity is/was deleted
	 */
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

	/**
	 * Get the entity table
	 */
	public static EntityTable getET()
	{
		return thisTable;
	}

	/**
	 * Equality is delegated to the underlying row.
	 */
	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}

	/**
	 * This will revert the rows snapshot
	 */
	public void revert()
	{
		myRow.revert();
	}

	/**
	 * Equivelant of revert but will
	 * delete the row if in creation.
	 */
	public final void cancel()
	{
		if (isInCreation())
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}

	/**
	 * Runs the same checks as save but only snapshots the row and marks it no longer in creation;
	 * the database is not touched.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();

		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final String getDescription()
	{
		return myRow.getString("description");
	}

	public final void setDescription(String description)
	{
		myRow.setString( "description", description);
	}

	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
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
	 * Loads every row of the table on each call; nothing is cached.
	 */
	public static List listAll()
	{
		return thisTable.listAll();
	}
	
	
	/**
	 * Builds a combo model labelled by the description column, from a fresh listAll query on each
	 * call.
	 */
	public static DCSComboBoxModel getJobTypeCBM()
	{
		return Helper.buildCBM(listAll(), "description");  	
	}
}
