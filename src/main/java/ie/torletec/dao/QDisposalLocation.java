/*
 * Wraps one row of q_disposal_location, which pairs a customer_location_id with a q_disposal_id.
 * q_disposal_id is the primary key, so there is no separate id getter. The static block only
 * builds the shared EntityTable and registers no statements, so lookups go through findbyPK or
 * through findbyHashMap with a statement name the caller supplies. Each instance forwards every
 * field access and state change to its JDataRow.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 *  Pojo object representing a row on the q_disposal_location table.
 * 
 * 
 */

public class QDisposalLocation implements BusinessObject
{
	private static EntityTable thisTable = null;
	
    static 
    {
		String[] pks  =
		{
			"q_disposal_id"
		};

		thisTable = new EntityTable("q_disposal_location", QDisposalLocation.class, pks);
        
	}

    private JDataRow myRow = null;

    public QDisposalLocation()
    {
        myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public QDisposalLocation(JDataRow dr)
    {
		myRow = dr;
	}

	/**
	 * Initialise any other variables to default values
	 */
	private void initialise()
	{  }

	/**
	 * The key is matched against q_disposal_id, the only primary key column declared above.
	 */
	public final static QDisposalLocation findbyPK(Integer key)
    {
		return (QDisposalLocation)thisTable.loadbyPK(key);
	}

	public static QDisposalLocation findbyHashMap(HashMap key, String mappedstatement)
	{
		return (QDisposalLocation)thisTable.loadbyHashMap(key, mappedstatement);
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

    /**
     * A row still in creation is deleted, since it has nothing saved to return to; any other row
     * is reverted.
     */
    public final void cancel()
	{
		if (isInCreation())
			setDeleted();
		else
			revert();
	}

	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final int getCustomerLocationId()
	{
		return myRow.getInt("customer_location_id");
	}

	public final void setCustomerLocationId(int customerLocationId)
	{
		myRow.setInt("customer_location_id", customerLocationId);
	}

	public final void setCustomerLocationId(Integer customerLocationId)
	{
		myRow.setInteger("customer_location_id", customerLocationId);
	}

	public final boolean isnullCustomerLocationId()
	{
		if (myRow.getColumnValue("customer_location_id") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final int getQDisposalId()
	{
		return myRow.getInt("q_disposal_id");
	}

	/**
	 * This is the primary key column, so a new row is identified by the value set here.
	 */
	public final void setQDisposalId(int qDisposalId)
	{
		myRow.setInt("q_disposal_id", qDisposalId);
	}

	public final void setQDisposalId(Integer qDisposalId)
	{
		myRow.setInteger("q_disposal_id", qDisposalId);
	}

	/**
	 * getQDisposalId returns a primitive int, so this check is how to tell an unset key from a
	 * stored value.
	 */
	public final boolean isnullQDisposalId()
	{
		if (myRow.getColumnValue("q_disposal_id") == null)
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
	 * readyToSave runs first, and if it throws JDataUserException the row's save is never called.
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
}
