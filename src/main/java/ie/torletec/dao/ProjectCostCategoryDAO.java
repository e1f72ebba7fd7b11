/*
 * Wraps one row of project_cost_category, which holds a unit and a description and is keyed on
 * "id". Instead of using hand-written SQL, the static block asks the EntityTable to generate a
 * statement from a column list containing only "description". findbyName then looks rows up
 * through that generated statement by name. Each instance forwards every field access and state
 * change to its JDataRow.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 *  Pojo object representing a row on the project_cost_category table.
 *
 * Mapped onto database table project_cost_category
 * 
 */

public class ProjectCostCategoryDAO implements BusinessObject
{
	private static EntityTable thisTable = null;
	
    static 
    {
		String[] pks  =
		{
			"id"
		};

		thisTable = new EntityTable("project_cost_category", ProjectCostCategoryDAO.class, pks);
        {
            Object[] cols =
            {
                "description"
            };
            // The statement name registered here is the one findbyName passes, so the two literals
            // must stay identical.
            thisTable.generateMSfromArray("project_cost_category.SELECT_BY_DESCRIPTION", cols, null, null);
        }
	}

    private JDataRow myRow = null;

    /**
     * Starts a fresh row in creation, which routes a later cancel to setDeleted rather than
     * revert.
     */
    public ProjectCostCategoryDAO()
    {
        myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public ProjectCostCategoryDAO(JDataRow dr)
    {
		myRow = dr;
	}

	/**
	 * Initialise any other variables to default values
	 */
	private void initialise()
	{  }

	public final static ProjectCostCategoryDAO findbyPK(Integer key)
    {
		return (ProjectCostCategoryDAO)thisTable.loadbyPK(key);
	}

	public static ProjectCostCategoryDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (ProjectCostCategoryDAO)thisTable.loadbyHashMap(key, mappedstatement);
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
			setDeleted();
		else
			revert();
	}

	/**
	 * Clears in-creation before the snapshot, so that a later cancel reverts the row instead of
	 * deleting it.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final int getId()
	{
		return myRow.getInt("id");
	}

	public final String getUnit()
	{
		return myRow.getString("unit");
	}

	public final void setUnit(String unit)
	{
		myRow.setString("unit", unit);
	}

	public final boolean isnullUnit()
	{
		if (myRow.getColumnValue("unit") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final String getDescription()
	{
		return myRow.getString("description");
	}

	public final void setDescription(String description)
	{
		myRow.setString("description", description);
	}

	public final boolean isnullDescription()
	{
		if (myRow.getColumnValue("description") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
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

	/**
	 * A JDataUserException from readyToSave aborts the call before the row's own save runs.
	 */
	public final void save() throws JDataUserException
	{
		readyToSave();
		myRow.save();
	}

	public String toString()
	{
		return this.myRow.toString();
	}

	/**
	 * The map key must be "description", the column named in the static block, for the generated
	 * statement to receive aName.
	 */
	public static final ProjectCostCategoryDAO findbyName(String aName)
	{
		HashMap key = new HashMap();
		key.put("description", aName);
		return findbyHashMap(key, "project_cost_category.SELECT_BY_DESCRIPTION");
	}
	
}
