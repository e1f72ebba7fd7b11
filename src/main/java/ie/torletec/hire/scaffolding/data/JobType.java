/*
 * Wraps one row of the scaffolding_jt table, keyed by nsuk, with accessors for code, short_code
 * and description that go through its JDataRow. Class loading also loads the rows with keys 1 and
 * 2 into the HANDOVER and STRIKE constants, so those rows must be readable when the class is first
 * used. The new, cancel and save steps follow the same in-creation flag as the other row wrappers.
 * getCBM offers the table as a combo-box model on the code column.
 */
package ie.torletec.hire.scaffolding.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCSComboBoxModel;

import java.util.HashMap;

public class JobType implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		String[] pks =
		{
		"nsuk"};
        // The table must be assigned before the findbyPK calls below, because findbyPK reads
        // thisTable.
        thisTable = new EntityTable("scaffolding_jt",
				JobType.class, pks);
		
		// Any failure here is rethrown unchecked from a static initializer. The JVM then reports
		// an ExceptionInInitializerError and JobType cannot be used.
		try
		{
			//preload primitive job types
			HANDOVER = findbyPK(new Integer(1));
			STRIKE	= findbyPK(new Integer(2));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new JDataRuntimeException("Error initialising docket types");
		}
	}

	private JDataRow myRow = null;

	public JobType()
	{
		myRow = new JDataRow(thisTable);
		// Flagged as in creation so that cancel() deletes this object instead of reverting it.
		myRow.setInCreation(true);
		initialise();
	}

	public JobType(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{

	}

	public static final JobType findbyPK(Integer key)
	{
		return ((JobType) thisTable.loadbyPK(key));
	}

	public static JobType findbyHashMap(HashMap key, String mappedstatement)
	{
		return ((JobType) thisTable.loadbyHashMap(key, mappedstatement));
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
		// A new object is marked deleted. A stored one is reverted.
		if (this.isInCreation())
		{
			this.setDeleted();
		}
		else
		{
			this.revert();
		}
	}

    public final void virtualSave()
                            throws JDataUserException
    {
        readyToSave();
        // After this, cancel() takes the revert branch even though save() was never called.
        myRow.setInCreation(false);
        myRow.snapShot();
    }

	public final String getCode()
	{
		return myRow.getString("code");
	}

	public final void setCode(String code)
	{
		myRow.setString("code", code);
	}

	public final String getShortCode()
	{
		return myRow.getString("short_code");
	}

	public final void setShortCode(String shortCode)
	{
		myRow.setString("short_code", shortCode);
	}

	public final String getDescription()
	{
		return myRow.getString("description");
	}

	public final void setDescription(String description)
	{
		myRow.setString("description", description);
	}

	public final boolean isnullDescription()
	{
		if (myRow.getColumnValue("description") == null)
		{
			return true;
		}
		return false;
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

	/**
	 * Runs before both save() and virtualSave(), so a check placed here guards both paths.
	 */
	private final void readyToSave()
			throws JDataUserException
	{
	}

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

	public static DCSComboBoxModel getCBM( )
    {
        // Builds the model from the shared table, using the code column.
        return thisTable.getComboModel( "code" , true);
    }

	/**
	 * Blank finals assigned in the static block above, each wrapping the row with that primary
	 * key.
	 */
	public static final JobType HANDOVER;
	public static final JobType STRIKE;

}
