package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * Wraps one row of single_item_status, keyed by nsuk, with from and to columns.
 */
public class SingleItemStatus implements BusinessObject
 {

	private static EntityTable thisTable = null;

	/**
	 * Sets up thisTable, which every finder and new instance uses.
	 */
	static
	{
		String[] pks =
		{ "nsuk" }

		;
		thisTable = new EntityTable("single_item_status", SingleItemStatus.class, pks);
	}

	/**
	 * A new instance starts in creation, so cancel() marks it deleted instead of reverting it.
	 */
	public SingleItemStatus()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public SingleItemStatus(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{

	}

	/** Find a row based on its Primary Key. */
	public final static SingleItemStatus findbyPK(Integer key)
	{
		return (SingleItemStatus)thisTable.loadbyPK(key);
	}

	/**
	 * Find something using a hashmap of parameters
	 */
	public static SingleItemStatus findbyHashMap(HashMap key,String mappedstatement)
	{
		return (SingleItemStatus)thisTable.loadbyHashMap(key,mappedstatement);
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

	private JDataRow myRow = null;

	public void setRow(JDataRow row)
	{
		this.myRow = row;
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
	 * Either delete or revert the current row depending on whether it already
	 * exists in the database (delete if <Em>not</EM> exists in db).
	 */
	public final void cancel()
	{
		// A row in creation has no stored state, so it is dropped. A stored row goes back to its
		// last snapshot.
		if (isInCreation())
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}

	/** Sets the flag inCreation to false, and freezes the row. */
	public final void virtualSave() throws JDataUserException
	{
		// If readyToSave throws, the in-creation flag and the snapshot stay unchanged.
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	// START COLUMN ACCESSORS
	public final int getTo()
	{
		// The column names from and to are passed as plain strings to the row.
		return myRow.getInt("to");
	}
	public final void setTo(int value)
	{
		myRow.setInt("to", value);
	}
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}
	public final int getFrom()
	{
		return myRow.getInt("from");
	}
	public final void setFrom(int value)
	{
		myRow.setInt("from", value);
	}
	// END COLUMN ACCESSORS

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	/**
	 * Hook run before saving; does nothing here.
	 */
	private final void readyToSave() throws JDataUserException
	{

	}

	/**
	 * Saves the underlying row.
	 */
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
