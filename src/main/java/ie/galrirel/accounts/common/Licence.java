package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.HelperText;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * Business object over the single-row "licence" table, keyed by "nsuk"; every accessor reads or
 * writes the wrapped JDataRow.
 */
public class Licence implements BusinessObject
{
	private static EntityTable thisTable;
	private JDataRow myRow = null;


	static {
		String[] pks = {"nsuk"};
		thisTable = new EntityTable("licence", Licence.class,pks);
	}

	/**
	 * A new licence starts in creation, so cancel() marks it deleted rather than reverting it.
	 */
	public Licence()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public Licence(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{
	}

	public static final Licence findbyPK(Integer key)
	{
		return (Licence)thisTable.loadbyPK(key);
	}

	public static Licence findbyHashMap(HashMap key, String mappedstatement)
	{
		return (Licence)thisTable.loadbyHashMap(key, mappedstatement);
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

	/**
	 * use the JData row as method of changing the compared objects as both have the same attributes
	 * @param o
	 * @return boolean true / false
	 */
	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}

	public void revert()
	{
		myRow.revert();
	}

	/**
	 * A row never saved is discarded by marking it deleted; a loaded row is reverted to its last
	 * snapshot.
	 */
	public final void cancel()
	{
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
	 * Clears the in-creation flag and snapshots the row without writing it, so a later revert()
	 * returns to this state.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final Date getExpiryDate()
	{
		return myRow.getDate("expiry_date");
	}

	public final void setExpiryDate(Date i)
	{
		myRow.setDate("expiry_date", i);
	}

	public final boolean isnullExpiryDate()
	{
		if ((myRow.getColumnValue("expiry_date") == null))
		{
			return true;
		}
		return false;
	}

	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	public final String getKeyCode()
	{
		return myRow.getString("key_code");
	}

	public final void setKeyCode(String i)
	{
		myRow.setString("key_code", i);
	}

	public final String getCompanyName()
	{
		return myRow.getString("company_name");
	}

	public final void setCompanyName(String i)
	{
		myRow.setString("company_name", i);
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
		// Do nothing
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
	
	
	/**
	 * Find and return the single Licence record found in the database.
	 * 
	 * Throw an Exception if more or less than one Licence record is found.
	 * 
	 * 
	 * @return Licence record
	 * @throws JDataNotFoundException
	 * 		If the number of licence records found is not exactly one.
	 */
	public static final Licence find() 
	{
		// Loads every licence row; the table is expected to hold exactly one.
		List licences = thisTable.buildList(null, "licence.SELECT_ALL");
		// Zero rows and several rows both fail, so a duplicate licence is never silently picked.
		if(licences.size() != 1)	
		{
			throw new JDataNotFoundException("Number of licences = " + licences.size());
		}
		return (Licence)licences.get(0);
	}
	
	/**
	 * A utility method that allows us to verify that the licence details are consistent with
	 * what is in the licence table.
	 * 
	 * i.e. The name is correct & the date has not expired.
	 * 
	 * 
	 */
	public final void verify() throws JDataUserException
	{
		// Check that the Licence has not expired.
		if(SystemInfo.getOperatingDate().compareTo(getExpiryDate()) > 0)
		{
			throw new JDataUserException("This licence expired " +
					"on " + getExpiryDate());
		}
		
		
		// The key code must be rebuilt from exactly this concatenation; changing the name, the
		// date format or the order invalidates every stored key.
		String key = getCompanyName() + Helper.formatUKDate(getExpiryDate());
		String code = HelperText.calcCode(key);
		if(!code.equals(getKeyCode()))
		{
			throw new JDataUserException("Invalid Licence for this Licence " +
						"[" + key + "]");
		}
	}
	
	
	/**
	 * Replaces any existing licence with a test licence.
	 */
	public static void createLicence()
	{
		GregorianCalendar aCal = new GregorianCalendar();
		// Month is zero based, so this is 1 January.
		aCal.set(2010, 0, 1);
		createLicence("Company One", 10, aCal.getTime());
	}

	public static void createLicence(String name, int users, Date expiryDate)
	{
		Licence D = null;
		try
		{
			// Any existing licence is deleted first so that find() sees only one row afterwards.
			D = Licence.find();
			D.setDeleted();
			try
			{
				D.save();
			}
			catch (JDataUserException e)
			{
				throw new JDataRuntimeException("Error deleting Licence: ", e);
			}
		}
		catch(JDataNotFoundException e)
		{
			// OK if not found
		}
		
		
		D = new Licence();
		D.setCompanyName(name);
		D.setExpiryDate(expiryDate);
		// Calculate the key code & put in licence
		String key = D.getCompanyName() + Helper.formatUKDate(D.getExpiryDate());
		String code = HelperText.calcCode(key);
		D.setKeyCode(code);
		
		
		try
		{
			D.save();
		}
		catch (JDataUserException e)
		{
			throw new JDataRuntimeException("Error Creating Test Licence ");
		}
	}
	
}
