package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.Date;
import java.util.HashMap;

/**
 *  Object Class File
 */
public class OffhireRequestDetail implements BusinessObject
{
	
	private static EntityTable thisTable;
	
	private JDataRow myRow = null;
	
	static
	{
		// The id column is the key, and it has no setter here.
		String pks[] =
			{
				"id"
			};
		thisTable = new EntityTable("offhire_request_detail", OffhireRequestDetail.class, pks);
	}
	
	/**
	 *  ********************************************************************
	 *  Constructor for a not persistent object ie to be inserted later on
	 *  ********************************************************************
	 */
	public OffhireRequestDetail()
	{
		// Rows built this way are in creation; cancel() before virtualSave or save marks them
		// deleted.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
	
	/**
	 *  Constructor for a persistent object
	 *  @param dr corresponding ie.galrirel.JData.JDataRow
	 */
	public OffhireRequestDetail(JDataRow dr)
	{
		myRow = dr;
	}
	
	/**
	 *  Not really used
	 */
	private void initialise()
	{
	}
	
	/**
	 * Find a offhire_request_detail by primary key
	 * @param  key  Integer
	 * @return  ie.torletec.dao.OffhireRequestDetail
	 */
	public static final OffhireRequestDetail findbyPK(Integer key)
	{
		return (OffhireRequestDetail) thisTable.loadbyPK(key);
	}
	
	/**
	 * Find a offhire_request_detail by some mapped attributes
	 * @param  key  java.util.HashMap
	 * @param  mappedstatement  java.lang.String
	 * @return  ie.torletec.dao.OffhireRequestDetail
	 */
	public static OffhireRequestDetail findbyHashMap(HashMap key, String mappedstatement)
	{
		return (OffhireRequestDetail) thisTable.loadbyHashMap(key, mappedstatement);
	}
	
	/**
	 * Delete
	 * @see ie.galrirel.JData.BusinessObject
	 */
	public final void setDeleted()
	{
		myRow.setDeleted();
	}
	
	/**
	 * undelete
	 * @see ie.galrirel.JData.BusinessObject
	 */
	public final void unDelete()
	{
		myRow.unDelete();
	}
	
	/**
	 * isDeleted
	 * @see ie.galrirel.JData.BusinessObject
	 * @return boolean
	 */
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}
	
	/**
	 * Set the row of this offhire_request_detail
	 * @see ie.galrirel.JData.BusinessObject
	 */
	public void setRow(JDataRow row)
	{
		myRow = row;
	}
	
	/**
	 * Get the row of this offhire_request_detail
	 * @see ie.galrirel.JData.BusinessObject
	 */
	public JDataRow getRow()
	{
		return myRow;
	}
	
	/**
	 * Get the entity table of this class
	 * @see ie.galrirel.JData.BusinessObject
	 */
	public static EntityTable getET()
	{
		return thisTable;
	}
	
	/**
	 * Compares 2 offhire_request_detail
	 * @return boolean
	 */
	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}
	
	/**
	 * Revert
	 * @see ie.galrirel.JData.BusinessObject
	 */
	public void revert()
	{
		myRow.revert();
	}
	
	/**
	 * It cancels any insert or updates depending on the state of this Offhire Request Detail object
	 * as regards persistence
	 */
	public final void cancel()
	{
				   // An unsaved detail is marked deleted; a loaded one is reverted to its
				   // snapshot.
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
	 * Update the row and takes a snapshot so object can be reverted to newly saved state
	 * @see ie.galrirel.JData.BusinessObject
	 */
	public final void virtualSave()  throws JDataUserException
	{
					 readyToSave();
					 // The order matters: the flag is cleared before the snapshot, so a later
					 // cancel() reverts rather than deletes.
					 myRow.setInCreation(false);
					 myRow.snapShot();
	}
	
	/**
	 * Getter and Setters for the column mapped attributes
	 */
	// Getters
	
	// Integer getter
	public final int getId()
	{
				return myRow.getInt("id");
	}
	
	// Integer getter
	public final int getPdescId()
	{
				return myRow.getInt("pdesc_id");
	}
	
	// Integer setter
	public final void setPdescId(int i)
	{
				myRow.setInt("pdesc_id",i);
	}
	
	public final void setPdescId(Integer i)
	{
				myRow.setInteger("pdesc_id",i);
	}
	
	public final boolean isnullPdescId()
	{
				if (myRow.getColumnValue("pdesc_id") == null)
				{
		  			return true;
				}
			return false;
	}
	
	// Date getter
	public final Date getFromdate()
	{
				// Returns a java.util.Date; use isnullFromdate to tell whether the column is
				// empty.
				return myRow.getDate("fromdate");
	}
	
	// Date setter
	public final void setFromdate(Date i)
	{
				// Passing null clears fromdate, because there is only the one overload taking an
				// object.
				myRow.setDate("fromdate",i);
	}
	
	public final boolean isnullFromdate()
	{
				if (myRow.getColumnValue("fromdate") == null)
				{
		  			return true;
				}
			return false;
	}
	
	// Integer getter
	public final int getQty()
	{
				// getInt cannot return null, so an empty qty must be detected with isnullQty.
				return myRow.getInt("qty");
	}
	
	// Integer setter
	public final void setQty(int i)
	{
				myRow.setInt("qty",i);
	}
	
	/**
	 * Use this overload with null to leave qty empty.
	 */
	public final void setQty(Integer i)
	{
				myRow.setInteger("qty",i);
	}
	
	public final boolean isnullQty()
	{
				if (myRow.getColumnValue("qty") == null)
				{
		  			return true;
				}
			return false;
	}
	
	// Integer getter
	public final int getOffhireRequestHeadId()
	{
				// This links the detail to its header row; it is read as an int, so check
				// isnullOffhireRequestHeadId first.
				return myRow.getInt("offhire_request_head_id");
	}
	
	// Integer setter
	public final void setOffhireRequestHeadId(int i)
	{
				myRow.setInt("offhire_request_head_id",i);
	}
	
	public final void setOffhireRequestHeadId(Integer i)
	{
				myRow.setInteger("offhire_request_head_id",i);
	}
	
	public final boolean isnullOffhireRequestHeadId()
	{
				if (myRow.getColumnValue("offhire_request_head_id") == null)
				{
		  			return true;
				}
			return false;
	}
	
	/**
	 * @return boolean
	 */
	public final boolean isInCreation()
	{
				return myRow.isInCreation();
	}
	
	public boolean isPersistent()
	{
					  return myRow.isPersistent();
	}
	
	/**
	 * Checks run before saving; currently none.
	 */
	private final void readyToSave() throws JDataUserException
	{
	}
	
	/**
	 * @throws JDataUserException
	 */
	public final void save() throws JDataUserException
	{
					  readyToSave();
					  // readyToSave runs first so checks added there can stop the write.
					  myRow.save();
	}
	
	/**
	 * toString
	 * @see ie.galrirel.JData.BusinessObject
	 */
	public String toString()
	{
						  return myRow.toString();
	}
	
}
