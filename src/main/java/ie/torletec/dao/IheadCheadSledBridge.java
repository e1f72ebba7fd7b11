/*
 * Wraps one row of the ihead_chead_sled table in a JDataRow and exposes typed getters and setters
 * for its columns, which the row looks up by name. A single static EntityTable with "id" as
 * primary key is built when the class loads. Every instance and both static finders share it, and
 * each finder casts whatever the table loads to this class. New instances start in creation mode.
 * virtualSave clears that flag and snapshots the row, save writes through the row itself, and
 * cancel marks a new row deleted or reverts an existing one.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

public class IheadCheadSledBridge 
	implements BusinessObject
{
	/**
	 * Shared by all instances; assigned once in the static block, so it is in place before any
	 * constructor or finder runs.
	 */
	private static EntityTable 	thisTable;
	private JDataRow 			myRow = null;

	static
	{
		String[] pks = { "id" };

		thisTable = new EntityTable("ihead_chead_sled", IheadCheadSledBridge.class, pks);
	}

	public IheadCheadSledBridge()
	{
		// A fresh empty row flagged as in creation; that flag is what makes cancel delete rather
		// than revert it.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation( true );
		initialise();
	}


	public IheadCheadSledBridge(JDataRow dr)
	{
		// The given row is wrapped as is; its in-creation flag is left as the row already has it.
		myRow = dr;

	}


	private void initialise()
	{
	}


	public static final IheadCheadSledBridge findbyPK(Integer key)
	{
		// The cast assumes the loaded object belongs to the table registered for this class in the
		// static block.
		return (IheadCheadSledBridge)(thisTable.loadbyPK(key));
	}

	public static IheadCheadSledBridge findbyHashMap(HashMap key, String mappedstatement)
	{
		return (IheadCheadSledBridge)(thisTable.loadbyHashMap(key, mappedstatement));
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
		// Equality is delegated to the wrapped row and compared against the argument itself, not
		// against another wrapper's row.
		return this.myRow.equals(o);

	}


    public void revert()
    {
    	this.myRow.revert();
    }

    public final void cancel()
    {
    	// A row still in creation has no earlier state to return to, so it is flagged deleted; a
    	// loaded row is rolled back through revert instead.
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

        // readyToSave runs first so that any JDataUserException it throws stops the flag change
        // and the snapshot.
        readyToSave();
        myRow.setInCreation( false );
		// Because the creation flag is cleared first, a later cancel takes the revert branch and
		// returns to this snapshot.
		myRow.snapShot();
	}




    // Column info for:id Integer
    public final int getId()
    {
        return myRow.getInt( "id" );
    }

    // Column info for:sledgerSer Integer
    public final int getSledgerSer()
    {
        // Returns a primitive int, so callers that need to tell a null column from a number should
        // check isnullSledgerSer first.
        return myRow.getInt( "sledger_ser" );
    }

    public final void setSledgerSer(int i)
    {
        myRow.setInt("sledger_ser",i);

    }

    public final void setSledgerSer(Integer i)
    {
        myRow.setInteger("sledger_ser",i);

    }



    public final boolean isnullSledgerSer()
    {
        // Tests the raw column value, not the result of getInt.
        if (myRow.getColumnValue("sledger_ser") == null)
        {
         return true;
        }
        return false;
    }
    // Column info for:iheadId Integer
    public final int getIheadId()
    {
        return myRow.getInt( "ihead_id" );
    }

    public final void setIheadId(int i)
    {
        myRow.setInt("ihead_id",i);

    }

    public final void setIheadId(Integer i)
    {
        myRow.setInteger("ihead_id",i);

    }



    public final boolean isnullIheadId()
    {
        if (myRow.getColumnValue("ihead_id") == null)
        {
         return true;
        }
        return false;
    }
    // Column info for:cheadContract Integer
    public final int getCheadContract()
    {
        return myRow.getInt( "chead_contract" );
    }

    public final void setCheadContract(int i)
    {
        myRow.setInt("chead_contract",i);

    }

    public final void setCheadContract(Integer i)
    {
        myRow.setInteger("chead_contract",i);

    }



    public final boolean isnullCheadContract()
    {
        if (myRow.getColumnValue("chead_contract") == null)
        {
         return true;
        }
        return false;
    }
    // Column info for:cheadLocation Integer
    public final int getCheadLocation()
    {
        return myRow.getInt( "chead_location" );
    }

    public final void setCheadLocation(int i)
    {
        myRow.setInt("chead_location",i);

    }

    public final void setCheadLocation(Integer i)
    {
        myRow.setInteger("chead_location",i);

    }



    public final boolean isnullCheadLocation()
    {
        if (myRow.getColumnValue("chead_location") == null)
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
		readyToSave();
   		this.myRow.save();
	}

	
	public String toString()
	{
		
		return this.myRow.toString();

	}

}
