/*
 * Wraps the iodetail_location row that links an iodetail to a customer location id. The row is
 * keyed on iodetail_id, so the declared key allows one location row per detail. A static
 * EntityTable built at class load is shared by every instance and by the finders. New rows start
 * in creation mode. cancel deletes or reverts depending on that flag, virtualSave snapshots the
 * row in memory, and save writes through the row.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

public class IodetailLocationDAO 
	implements BusinessObject
{
	private static EntityTable 	thisTable;
	private JDataRow 			myRow = null;

	static
	{
		// The detail id is the primary key, so findbyPK is called with an iodetail id.
		String[] pks = { "iodetail_id" };

		thisTable = new EntityTable("iodetail_location", IodetailLocationDAO.class, pks);
	}

	public IodetailLocationDAO()
	{
		myRow = new JDataRow(thisTable);
		// The creation flag set here later sends cancel down its delete branch.
		myRow.setInCreation( true );
		initialise();
	}


	public IodetailLocationDAO(JDataRow dr)
	{
		myRow = dr;

	}


	private void initialise()
	{
	}


	public static final IodetailLocationDAO findbyPK(Integer key)
	{
		return (IodetailLocationDAO)(thisTable.loadbyPK(key));
	}

	public static IodetailLocationDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (IodetailLocationDAO)(thisTable.loadbyHashMap(key, mappedstatement));
	}



	public final void setDeleted()
	{
		myRow.setDeleted();
	}


	public final void unDelete()
	{
		myRow.unDelete();
	}


	public final  boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	public  void setRow(JDataRow row)
	{
		this.myRow = row;
	}

	public  JDataRow getRow()
	{
		return myRow;
	}


	public static EntityTable getET()
	{
		return thisTable;
	}


	public boolean equals(Object o)
	{
		return this.myRow.equals(o);

	}


    public void revert()
    {
    	this.myRow.revert();
    }

    public final void cancel()
    {
    	// Flagged deleted if never saved, otherwise reverted to its snapshot.
    	if (isInCreation())
		{
        	setDeleted();
		}
        else
		{
        	revert();
		}
    }

	public final void virtualSave() throws JDataUserException
	{

        readyToSave();
        // Clearing the creation flag before the snapshot makes a later cancel revert to this state
        // instead of deleting.
        myRow.setInCreation( false );
		myRow.snapShot();
	}




    // Column info for:customerLocationId Integer
    public final int getCustomerLocationId()
    {
        // A primitive int comes back here, so check isnullCustomerLocationId before relying on it.
        return myRow.getInt( "customer_location_id" );
    }

    public final void setCustomerLocationId(int i)
    {
        myRow.setInt("customer_location_id",i);

    }

    public final void setCustomerLocationId(Integer i)
    {
        myRow.setInteger("customer_location_id",i);

    }



    public final boolean isnullCustomerLocationId()
    {
        if (myRow.getColumnValue("customer_location_id") == null)
        {
         return true;
        }
        return false;
    }
    // Column info for:iodetailId Integer
    public final int getIodetailId()
    {
        return myRow.getInt( "iodetail_id" );
    }

    public final void setIodetailId(int i)
    {
        myRow.setInt("iodetail_id",i);

    }

    /**
     * Boxed overload for the key column, routed through setInteger rather than setInt.
     */
    public final void setIodetailId(Integer i)
    {
        myRow.setInteger("iodetail_id",i);

    }



    public final boolean isnullIodetailId()
    {
        if (myRow.getColumnValue("iodetail_id") == null)
        {
         return true;
        }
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
		// readyToSave runs first, so any JDataUserException it throws prevents the write.
		readyToSave();
   		this.myRow.save();
	}
	
	public String toString()
	{
		
		return this.myRow.toString();

	}

}
