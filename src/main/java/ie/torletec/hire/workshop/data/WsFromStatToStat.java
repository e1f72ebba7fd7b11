/*
 * Wraps one row of the ws_fromstat_tostat table, keyed by nsuk, exposing from_stat and to_stat as
 * int columns of the JDataRow held in myRow. The static block creates the shared EntityTable, and
 * the finders load rows through it into new instances. Edits stay on the row until save writes it
 * or virtualSave snapshots it. cancel either marks a never-saved row deleted or reverts a loaded
 * one.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

public class WsFromStatToStat  implements BusinessObject
{
	private static EntityTable thisTable = null;
	

	private JDataRow myRow = null;

static 
{
	String[] pks = { "nsuk" };
	thisTable = new EntityTable("ws_fromstat_tostat", WsFromStatToStat.class, pks);
}

public WsFromStatToStat()
{
	myRow = new JDataRow(thisTable);
	// New objects start flagged as in creation; that flag decides whether cancel deletes or
	// reverts.
	myRow.setInCreation(true);
	initialise();	
}

public WsFromStatToStat(JDataRow dr)
{
	myRow = dr;	
}

private void initialise()
{
	
}
/**
 * Find by given pk
 */
public final static WsFromStatToStat findbyPK(Integer key)
{
	return (WsFromStatToStat) thisTable.loadbyPK(key);
}

/**
 * Find by given HashMap...
 */
public static WsFromStatToStat findbyHashMap(HashMap key, String mappedstatement) 
{
	return (WsFromStatToStat) thisTable.loadbyHashMap(key, mappedstatement);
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


/**
 * Re-read from the database on to oldValues.
 */
public void revert()
{
	myRow.revert();
}

/**
 * If row is still in creation then set the state to deleted
 * else reread from the database
 */
public final void cancel()
{
	if(isInCreation())
	{
		setDeleted();
	}else
	{
		revert();
	}
}


/**
 * Only saves this object to the JData buffer
 */
public final void virtualSave() throws JDataUserException
{
	readyToSave();
	// Clearing the flag here means a later cancel reverts the row instead of marking it deleted.
	myRow.setInCreation(false);
	myRow.snapShot();
}

/**
 * The getters and setters for from_stat and to_stat take plain ints only, so this class gives no
 * way to set either column to null.
 */
public final int getToStat()
{
	return myRow.getInt("to_stat");
}

public final void setToStat(int value)
{
	myRow.setInt("to_stat", value);
}

public final int getFromStat()
{
	return myRow.getInt("from_stat");
}

public final void setFromStat(int value)
{
	myRow.setInt("from_stat", value);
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
}
