/*
 * Wraps one row of cust_order_to_person_map, holding a customer order id, a person id and a
 * free-text reference. Every instance shares a static EntityTable keyed on "id" and holds its own
 * JDataRow, which each getter, setter and state method delegates to. A new instance is flagged in
 * creation, and that flag decides whether cancel deletes or reverts the row. Unlike some sibling
 * wrappers, this class registers no named statements of its own.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * Maps a customer order to a person.
 */
public class CustOrderToPersonMapDAO implements BusinessObject
{
    /**
     * Created once in the static block and shared by all instances and by the static finders.
     */
    private static EntityTable thisTable;
    private JDataRow myRow = null;

    static
    {
        String[] pks =
        {
            "id"
        };
        thisTable = new EntityTable("cust_order_to_person_map", CustOrderToPersonMapDAO.class, pks);
    }

    public CustOrderToPersonMapDAO()
    {
        // The in-creation flag set here is the one cancel and isInCreation read back.
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();
    }
    
    public CustOrderToPersonMapDAO(JDataRow dr)
    {
        myRow = dr;
    }
    
    private final void initialise()
    {
    }
    
    public final static CustOrderToPersonMapDAO findbyPK(Integer key)
    {
        return (CustOrderToPersonMapDAO)thisTable.loadbyPK(key);
    }

    public static CustOrderToPersonMapDAO findbyHashMap(HashMap key, String mappedstatement)
    {
        // This class registers no statement of its own, so the name passed in must already be
        // registered with MappedStatement, with parameter names that match the map's keys.
        return (CustOrderToPersonMapDAO)thisTable.loadbyHashMap(key, mappedstatement);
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
        // A row still in creation is marked deleted; a row already saved or virtually saved is
        // reverted.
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
	 * Marks the row as no longer in creation and snapshots it without calling the row's save, so a
	 * later cancel reverts instead of deleting.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}
	
	//<column_methods>
	public final int getId()
	{
		return myRow.getInt("id");
	}
	public final int getCustOrderId()
	{
		// Returns a primitive int, so pair it with isnullCustOrderId when the column may be null.
		return myRow.getInt("cust_order_id");
	}

	public final void setCustOrderId(int i)
	{
		myRow.setInt("cust_order_id", i);
	}

	/**
	 * Only this Integer overload can store null in the column.
	 */
	public final void setCustOrderId(Integer i)
	{
		myRow.setInteger("cust_order_id", i);
	}

	public final boolean isnullCustOrderId()
	{
		    if ( myRow.getColumnValue("cust_order_id") == null )
		    {
		        return true;
		    }
		    else
		    {
		        return false;
		    }
	}
	public final int getPersonId()
	{
		// Like the other int getters, this cannot signal null; use isnullPersonId for that.
		return myRow.getInt("person_id");
	}

	public final void setPersonId(int i)
	{
		myRow.setInt("person_id", i);
	}

	public final void setPersonId(Integer i)
	{
		myRow.setInteger("person_id", i);
	}

	public final boolean isnullPersonId()
	{
		    if ( myRow.getColumnValue("person_id") == null )
		    {
		        return true;
		    }
		    else
		    {
		        return false;
		    }
	}
	public final String getReference()
	{
		// reference is a plain string column; isnullReference tells null apart from an empty
		// string.
		return myRow.getString("reference");
	}

	public final void setReference(String i)
	{
		myRow.setString("reference", i);
	}

	public final boolean isnullReference()
	{
		    if ( myRow.getColumnValue("reference") == null )
		    {
		        return true;
		    }
		    else
		    {
		        return false;
		    }
	}
	//</column_methods>

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

    public boolean isPersistent()
    {
        return myRow.isPersistent();
    }

	/**
	 * Empty hook that both save and virtualSave call first; a check added here that throws would
	 * block both.
	 */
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
}
