package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.beans.Describable;

import java.util.HashMap;

/**
 * Row wrapper for the android_device table. It implements Describable so it can be shown by person
 * name wherever a description is needed.
 */
public class AndroidDevice
implements BusinessObject, Describable
{

	//	Constructors	

	static
	{
		String[] pks = {"id"};
		thisTable = new EntityTable("android_device"
		        , AndroidDevice.class
		        , pks);

	}

	public AndroidDevice()
	{
		// A new object gets a fresh row marked in creation, so cancel() deletes it rather than
		// reverting it.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public AndroidDevice(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{
	}



	//	Factory Methods
	public static final AndroidDevice findbyPK(Integer key)
	{
		return (AndroidDevice)thisTable.loadbyPK(key);
	}

	public static AndroidDevice findbyHashMap(HashMap key, String mappedstatement)
	{
		return (AndroidDevice)thisTable.loadbyHashMap(key, mappedstatement);		
	}



	/**
	 * Delete object.
	 * </P> 
	 */
	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	/**
	 * un-Delete object.
	 * </P> 
	 */
	public final void unDelete()
	{
		myRow.unDelete();
	}

	/**
	 * Check if object is currently marked as deleted. 
	 * </P> 
	 */
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	/**
	 * Set the state of the underline JDataRow to that given.
	 * </P>
	 * @param row the new row
	 */
	public void setRow(JDataRow row)
	{
		myRow = row;
	}

	/**
	 * Returns the underline JDatarow. 
	 * @return the current row
	 */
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
		// Equality is that of the underlying row compared with o exactly as given.
		return myRow.equals(o);
	}


	/*****************************************************************************************
	 *		Object specific code. 
	 *****************************************************************************************/
	private JDataRow myRow = null;

	private static EntityTable thisTable;



	/**
	 * Revert the fields of the business object to the value they had the 
	 * last time snapShot was called.
	 * </P> 
	 */
	public void revert()
	{
		myRow.revert();
	}

	/**
	 * Abandon the changes made to the business object. Either 
	 * rolls back a creation or reverts the fields.
	 * </P> 
	 */
	public final void cancel()
	{
		// A row still in creation is marked deleted. Any other row is reverted to its last
		// snapshot.
		if( isInCreation() )
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}

	/**
	 * Save the fields of the business object. Does not persist them to 
	 * the database but saves them in JData. 
	 * </P> 
	 */
	public final void virtualSave()
	throws JDataUserException
	{
		// Checks run first, so a JDataUserException leaves the row in creation with no new
		// snapshot.
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final int getId()
	{
		return myRow.getInt("id");
	}
	public final String getDeviceName()
	{
		return myRow.getString("device_name");
	}
	public final void setDeviceName(String i)
	{
		myRow.setString("device_name", i);
	}
	public final String getPersonName()
	{
		return myRow.getString("person_name");
	}
	public final void setPersonName(String i)
	{
		myRow.setString("person_name", i);
	}
	/**
	 * Depot, device type and mobile are read as ints and have no isnull tests, so a null column
	 * cannot be told apart here from the value getInt returns for it.
	 */
	public final int getDepot()
	{
		return myRow.getInt("depot");
	}
	public final void setDepot(int i)
	{
		myRow.setInt("depot", i);
	}
	public final int getAndroidDeviceTypeId()
	{
		return myRow.getInt("android_device_type_id");
	}
	public final void setAndroidDeviceTypeId(int i)
	{
		myRow.setInt("android_device_type_id", i);
	}
	public final int getMobile()
	{
		return myRow.getInt("mobile");
	}
	public final void setMobile(int i)
	{
		myRow.setInt("mobile", i);
	}

	/**
	 * Is the object currently in creation.
	 * </P> 
	 */
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}



	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	private final void readyToSave()
	throws JDataUserException
	{}

	/**
	 * Save the business object through its underlying row.
	 * </P> 
	 */
	public final void save()
	throws JDataUserException
	{
		readyToSave();
		myRow.save();
	}

	public String toString()
	{
		return myRow.toString();
	}


	/*****************************************************************************************
	 *		Instance methods
	 *****************************************************************************************/

	/* (non-Javadoc)
	 * @see ie.galrirel.beans.Describable#getDescription()
	 */
	public String getDescription()
	{
		// The description is the person's name, not the device name. Lists built from Describable
		// therefore show who holds the device.
		return getPersonName();
	}
}
