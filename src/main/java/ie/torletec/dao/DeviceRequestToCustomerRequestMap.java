package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * Wraps one row of device_request_to_customer_request_map, pairing a device and its request number
 * with a customer request head id.
 */
public class DeviceRequestToCustomerRequestMap
	implements BusinessObject
{
	private static EntityTable thisTable;
	private JDataRow myRow = null;

	/**
	 * Runs once per class load; all instances share this EntityTable keyed on "id".
	 */
	static
	{
		String[] pks = {"id"};
		thisTable = new EntityTable("device_request_to_customer_request_map",DeviceRequestToCustomerRequestMap.class,pks);
	}

	/** Default constructor
	 *
	 */
	public DeviceRequestToCustomerRequestMap()
	{
		// New rows start in creation, so cancel() deletes them instead of reverting them.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/** Construct an object based on the supplied row.
	 *
	 */
	public DeviceRequestToCustomerRequestMap(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{
	}

	/** Load by Primary Key
	 *
	 * @return DeviceRequestToCustomerRequestMap
	 */
	public final static DeviceRequestToCustomerRequestMap findbyPK(Integer key)
	{
		return (DeviceRequestToCustomerRequestMap)thisTable.loadbyPK(key);
	}

	/** Load an Object using a HashMap of Key Value Pairs
	 *
	 *
	 * @param key HashMap holding WHERE clause entries
	 * @param mappedstatement
	 * @return DeviceRequestToCustomerRequestMap
	 */
	public static DeviceRequestToCustomerRequestMap findbyHashMap( HashMap key, String mappedstatement)
	{
		return (DeviceRequestToCustomerRequestMap)thisTable.loadbyHashMap(key,mappedstatement);
	}

	/** Mark the object as deleted to be removed on save
	 *
	 */
	public final void setDeleted()
	{
		 myRow.setDeleted();
	}

	/** UnDelete the object so it can be changed or saved again
	 *
	 */
	public final void unDelete()
	{
		myRow.unDelete();
	}

	/** Is this object flagged as deleted
	 *
	 */
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	/** Set the Row to populate this Business Object
	 *
	 */
	public void setRow( JDataRow row )
	{
		myRow = row;
	}

	/** Get the Row to populate this Business Object
	 *
	 */
	public JDataRow getRow()
	{
		return myRow;
	}

	/** Get the EntityTable instance for this Business Object
	 *
	 */
	public static EntityTable getET()
	{
		return thisTable;
	}


	/** Equals
	 *
	 */
	public boolean equals(Object o )
	{
		// The argument goes to the row's equals unchanged, not to the other object's row.
		return myRow.equals( o );
	}

	/** Revert a change made to the object
	 *
	 */
	public void revert()
	{
		myRow.revert();
	}

	/** Cancel and Revert a change made the object
	 * If the object is in creation then it is deleted
	 */
	public final void cancel()
	{
		if (isInCreation() == true)
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}

	/** Validate and Setup the Object ready for saving
	 *
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave(); //perform any custom actions
		// The flag is cleared before the snapshot, so a later cancel() reverts instead of
		// deleting.
		myRow.setInCreation(false);
		myRow.snapShot();
	}


	public final int getId()
	{
		 return ( myRow.getInt( "id" ) );
	}

	public final int getCustomerRequestHeadId()
	{
		 return ( myRow.getInt( "customer_request_head_id" ) );
	}
	public final void setCustomerRequestHeadId( int i)
	{
		myRow.setInt( "customer_request_head_id" ,i );
	}

	public final void setCustomerRequestHeadId( Integer i)
	{
		myRow.setInteger( "customer_request_head_id" ,i );
	}

	/**
	 * The int getter cannot show a missing link; test for null here first.
	 */
	public final boolean isnullCustomerRequestHeadId()
	{
		 if (myRow.getColumnValue("customer_request_head_id") == null){return true;}
		 return false;
	}

	public final int getDeviceRequestNo()
	{
		 return ( myRow.getInt( "device_request_no" ) );
	}
	public final void setDeviceRequestNo( int i)
	{
		myRow.setInt( "device_request_no" ,i );
	}

	public final void setDeviceRequestNo( Integer i)
	{
		myRow.setInteger( "device_request_no" ,i );
	}

	public final boolean isnullDeviceRequestNo()
	{
		 if (myRow.getColumnValue("device_request_no") == null){return true;}
		 return false;
	}

	public final int getDeviceId()
	{
		 return ( myRow.getInt( "device_id" ) );
	}
	public final void setDeviceId( int i)
	{
		myRow.setInt( "device_id" ,i );
	}

	public final void setDeviceId( Integer i)
	{
		myRow.setInteger( "device_id" ,i );
	}

	public final boolean isnullDeviceId()
	{
		 if (myRow.getColumnValue("device_id") == null){return true;}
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

// Checks
	private final void readyToSave() throws JDataUserException
	{
	}

	public final void save() throws JDataUserException
	{
		// Custom checks run first, so a JDataUserException from them prevents the write.
		readyToSave(); //perform any custom actions
		myRow.save();
	}


/** To String
 *
 */
	public String toString()
	{
		return myRow.toString();
	}
}
