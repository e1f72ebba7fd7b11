package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * Business object over one row of offhire_request_head; every accessor reads or writes that row,
 * keyed by the single primary key column "id".
 */
public class OffhireRequestHead implements BusinessObject
{
	/**
	 * Table.
	 */
	private static EntityTable thisTable = null;


	/**
	 * Row.
	 */
	private JDataRow myRow = null;


	/**
	 * Class initialisation.
	 */
	static
	{
		String[] pks = { "id" };
		// Built once per class load and shared by every instance, so finders and new rows all use
		// the same table mapping.
		thisTable = new EntityTable("offhire_request_head", OffhireRequestHead.class, pks);
	}


	/**
	 * Constructor for this class.
	 */
	public OffhireRequestHead()
	{
		myRow = new JDataRow(thisTable);
		// A row built here counts as new until save or virtualSave clears the flag, which makes
		// cancel mark it deleted instead of reverting it.
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Constructor for this class.
	 */
	public OffhireRequestHead(JDataRow dr)
	{
		// Wraps the given row as is, leaving its creation flag untouched, so a row loaded by the
		// table keeps whatever state it came with.
		myRow = dr;
	}


	private void initialise()
	{
	}


	/**
	 * Load this object from table by pk.
	 */
	public static final OffhireRequestHead findbyPK( Integer key )
	{
		return (OffhireRequestHead)thisTable.loadbyPK(key);
	}

	public static OffhireRequestHead findbyHashMap(HashMap key, String mappedstatement)
	{
		return (OffhireRequestHead)thisTable.loadbyHashMap(key, mappedstatement);
	}

	/**
	 * Set the row as deleted in this object for persistency.
	 */
	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	/**
	 * Clear the deleted mark on this row.
	 */
	public final void unDelete()
	{
		myRow.unDelete();
	}

	/**
	 * Returns true if deleted.
	 */
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	/**
	 * Update this Business Object with the supplied Row.
	 * Note that the row is not cloned therefore it becomes part of this Business Object.
	 */
	public void setRow(JDataRow row)
	{
		// The row is shared, not copied; later edits through either reference affect both.
		myRow = row;
	}

	/**
	 * Return the current JDataRow for this Business Object.
	 */
	public JDataRow getRow()
	{
		return myRow;
	}

	/**
	 * Returns the EntityTable for this Business Object.
	 */
	public static EntityTable getET()
	{
		return thisTable;
	}

	/**
	 * True if the row equals the given object.
	 */
	public boolean equals(java.lang.Object o)
	{
		// Compares the wrapped row, not this wrapper, with the argument.
		return myRow.equals(o);
	}

	/**
	 * Revert the row to its last snapshot.
	 */
	public void revert()
	{
		myRow.revert();
	}

	/**
	 * Discard changes: a new object is marked deleted, an existing one is reverted.
	 */
	public final void cancel()
	{
		// A row never saved has no snapshot worth reverting to, so it is dropped instead.
		if(isInCreation())
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}

	/**
	 * Set this Instance as committed ie. reset any changed metadata.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		// Clearing the flag first means a later cancel reverts rather than deletes.
		myRow.setInCreation(false);  // has been saved
		// From here on revert returns to these values, not the ones loaded earlier.
		myRow.snapShot();	// take a snapshot to refresh the 'old values'
	}

	/**
	 * There is no setter for id; it is only read back from the row.
	 */
	public final int getId()
	{
		return myRow.getInt("id");
	}

	public final int getCustsiteId()
	{
		return myRow.getInt("custsite_id");
	}

	public final void setCustsiteId(int i)
	{
		myRow.setInt("custsite_id",i);
	}

	public final void setCustsiteId(Integer i)
	{
		myRow.setInteger("custsite_id",i);
	}

	public final boolean isnullCustsiteId()
	{
		// Check this before the int getter, which gives a plain int and cannot show a missing
		// value.
		if (myRow.getColumnValue("custsite_id") == null )
			return true;
		return false;
	}

	public final int getContactId()
	{
		return myRow.getInt("contact_id");
	}

	public final void setContactId(int i)
	{
		myRow.setInt("contact_id",i);
	}

	public final void setContactId(Integer i)
	{
		myRow.setInteger("contact_id",i);
	}

	public final boolean isnullContactId()
	{
		if (myRow.getColumnValue("contact_id") == null )
			return true;
		return false;
	}

	public final int getCustId()
	{
		return myRow.getInt("cust_id");
	}

	public final void setCustId(int i)
	{
		myRow.setInt("cust_id",i);
	}

	public final void setCustId(Integer i)
	{
		myRow.setInteger("cust_id",i);
	}

	public final boolean isnullCustId()
	{
		if (myRow.getColumnValue("cust_id") == null )
			return true;
		return false;
	}

	public final int getHmheadId()
	{
		return myRow.getInt("hmhead_id");
	}

	public final void setHmheadId(int i)
	{
		myRow.setInt("hmhead_id",i);
	}

	public final void setHmheadId(Integer i)
	{
		myRow.setInteger("hmhead_id",i);
	}

	public final boolean isnullHmheadId()
	{
		if (myRow.getColumnValue("hmhead_id") == null )
			return true;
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


	/**
	 * Validate this object before saving.
	 */
	private final void readyToSave() throws JDataUserException
	{
	}


	/**
	 * Save this object to the database.
	 * May re-validate this object before saving.
	 */
	public final void save() throws JDataUserException
	{
		readyToSave();
		// Validation runs first, so a JDataUserException thrown by it stops the row being written.
		myRow.save();
	}


	public String toString()
	{
		return myRow.toString();
	}




}
