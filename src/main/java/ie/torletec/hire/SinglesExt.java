/*
 * Wraps one row of the singles_ext table, keyed on the three columns cod, pdesc and asset_reg;
 * every getter and setter reads or writes a named column on the held JDataRow. The static
 * initialiser builds the shared EntityTable and registers the lookup statement that
 * findbyRegPdescCod runs, so both exist before any constructor or finder touches thisTable. A new
 * instance starts with a fresh row flagged in creation. virtualSave and save both run the
 * readyToSave hook first, and cancel either flags an unsaved row deleted or reverts one that is
 * not in creation.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

public class SinglesExt implements BusinessObject
{
	/**
	 * Shared by all instances and assigned once in the static block at the end of the class, which
	 * the JVM runs before the first constructor or static method call, so constructors and finders
	 * never see it unset.
	 */
	private static EntityTable thisTable;
	/**
	 * Holds all column state; every accessor delegates to it, so replacing it through setRow
	 * changes what every getter returns.
	 */
	private JDataRow myRow = null;

	public SinglesExt()
	{
		// A blank row bound to the shared table; the in-creation flag set next is what makes
		// cancel delete it rather than revert it.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	// Constructor - create from existing row
	public SinglesExt(JDataRow dr)
	{
		// Wraps a row built elsewhere, such as by a finder; the row keeps whatever in-creation
		// flag it already has, and initialise is not run.
		myRow = dr;
	}

	private void initialise()
	{
	}

	/**
	 * Takes a map because the key spans three columns, so the map needs cod, pdesc and asset_reg
	 * as declared in the static block; the cast relies on the table having been registered with
	 * SinglesExt.class.
	 */
	public final static SinglesExt findbyPK(HashMap key)
	{
		return (SinglesExt) (thisTable.loadbyPK(key));
	}

	// Generic find method (use this for static MappedStatement action calls)
	public static SinglesExt findbyHashMap(HashMap key, String mappedstatement)
	{
		return (SinglesExt) thisTable.loadbyHashMap(key, mappedstatement);
	}    

	// Set the deleted flag in jdatarow for this entity to be true
	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	// Clear the deleted flag
	public final void unDelete()
	{
		myRow.unDelete();
	}

	// Has Row been marked deleted
	public final boolean isDeleted()
	{
		return (myRow.isDeleted());
	}

	// Set the internal row on this entity
	public void setRow(JDataRow row)
	{
		myRow = row;
	}

	// Obtain the internal row in this entity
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

	// Discard changes on jdatarow its original values
	public void revert()
	{
		myRow.revert();
	}

	public final void cancel()
	{
		// The in-creation flag decides the outcome: a row never virtually saved is flagged
		// deleted, while any other row has its edits rolled back.
		if (isInCreation())
			setDeleted();
		else
			revert();
	}

	public final void virtualSave() throws JDataUserException
	{
		// Validation runs before the flag is cleared, so if it throws, the row stays in creation
		// without a snapshot and a later cancel still deletes it.
		readyToSave();
		// From here on the row no longer counts as new, so cancel reverts it instead of deleting
		// it.
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final String getCod()
	{
		return myRow.getString("cod");
	}

	public final void setCod(String value)
	{
		myRow.setString("cod", value);
	}

	public final java.util.Date getLastTaxDate()
	{
		return myRow.getDate("last_tax_date");
	}

	public final void setLastTaxDate(java.util.Date value)
	{
		myRow.setDate("last_tax_date", value);
	}

	public final boolean isnullLastTaxDate()
	{
		if (myRow.getColumnValue("last_tax_date") == null)
			return true;
		else
			return false;
	}

	public final java.util.Date getNextDoeNctDate()
	{
		return myRow.getDate("next_doe_nct_date");
	}

	public final void setNextDoeNctDate(java.util.Date value)
	{
		myRow.setDate("next_doe_nct_date", value);
	}

	public final boolean isnullNextDoeNctDate()
	{
		if (myRow.getColumnValue("next_doe_nct_date") == null)
			return true;
		else
			return false;
	}

	public final java.util.Date getLastMileageDate()
	{
		return myRow.getDate("last_mileage_date");
	}

	public final void setLastMileageDate(java.util.Date value)
	{
		myRow.setDate("last_mileage_date", value);
	}

	public final boolean isnullLastMileageDate()
	{
		if (myRow.getColumnValue("last_mileage_date") == null)
			return true;
		else
			return false;
	}

	public final int getLastServiceMile()
	{
		return myRow.getInt("last_service_mile");
	}

	public final void setLastServiceMile(int value)
	{
		myRow.setInt("last_service_mile", value);
	}

	/**
	 * The Integer overload lets a caller pass null through setInteger; a plain int argument picks
	 * the other overload, while setLastServiceMile(null) resolves here.
	 */
	public final void setLastServiceMile(Integer value)
	{
		myRow.setInteger("last_service_mile", value);
	}

	/**
	 * getLastServiceMile returns a primitive int, which cannot carry null, so only this check
	 * tells a missing mileage apart from a stored value.
	 */
	public final boolean isnullLastServiceMile()
	{
		if (myRow.getColumnValue("last_service_mile") == null)
			return true;
		else
			return false;
	}

	public final String getPdesc()
	{
		return myRow.getString("pdesc");
	}

	public final void setPdesc(String value)
	{
		myRow.setString("pdesc", value);
	}

	public final String getAssetReg()
	{
		return myRow.getString("asset_reg");
	}

	public final void setAssetReg(String value)
	{
		myRow.setString("asset_reg", value);
	}

	public final java.util.Date getLastInspectDate()
	{
		return myRow.getDate("last_inspect_date");
	}

	public final void setLastInspectDate(java.util.Date value)
	{
		myRow.setDate("last_inspect_date", value);
	}

	public final boolean isnullLastInspectDate()
	{
		if (myRow.getColumnValue("last_inspect_date") == null)
			return true;
		else
			return false;
	}

	public final int getNextServiceMile()
	{
		return myRow.getInt("next_service_mile");
	}

	public final void setNextServiceMile(int value)
	{
		myRow.setInt("next_service_mile", value);
	}

	public final void setNextServiceMile(Integer value)
	{
		myRow.setInteger("next_service_mile", value);
	}

	public final boolean isnullNextServiceMile()
	{
		if (myRow.getColumnValue("next_service_mile") == null)
			return true;
		else
			return false;
	}

	public final int getLastMileageRead()
	{
		return myRow.getInt("last_mileage_read");
	}

	public final void setLastMileageRead(int value)
	{
		myRow.setInt("last_mileage_read", value);
	}

	public final void setLastMileageRead(Integer value)
	{
		myRow.setInteger("last_mileage_read", value);
	}

	public final boolean isnullLastMileageRead()
	{
		if (myRow.getColumnValue("last_mileage_read") == null)
			return true;
		else
			return false;
	}

	public final java.util.Date getLastDoeNctDate()
	{
		return myRow.getDate("last_doe_nct_date");
	}

	public final void setLastDoeNctDate(java.util.Date value)
	{
		myRow.setDate("last_doe_nct_date", value);
	}

	public final boolean isnullLastDoeNctDate()
	{
		if (myRow.getColumnValue("last_doe_nct_date") == null)
			return true;
		else
			return false;
	}

	public final java.util.Date getNextInspectDate()
	{
		return myRow.getDate("next_inspect_date");
	}

	public final void setNextInspectDate(java.util.Date value)
	{
		myRow.setDate("next_inspect_date", value);
	}

	public final boolean isnullNextInspectDate()
	{
		if (myRow.getColumnValue("next_inspect_date") == null)
			return true;
		else
			return false;
	}

	public final java.util.Date getNextServiceDate()
	{
		return myRow.getDate("next_service_date");
	}

	public final void setNextServiceDate(java.util.Date value)
	{
		myRow.setDate("next_service_date", value);
	}

	public final boolean isnullNextServiceDate()
	{
		if (myRow.getColumnValue("next_service_date") == null)
			return true;
		else
			return false;
	}

	public final java.util.Date getNextTaxDate()
	{
		return myRow.getDate("next_tax_date");
	}

	public final void setNextTaxDate(java.util.Date value)
	{
		myRow.setDate("next_tax_date", value);
	}

	public final boolean isnullNextTaxDate()
	{
		if (myRow.getColumnValue("next_tax_date") == null)
			return true;
		else
			return false;
	}

	public final java.util.Date getLastServiceDate()
	{
		return myRow.getDate("last_service_date");
	}

	public final void setLastServiceDate(java.util.Date value)
	{
		myRow.setDate("last_service_date", value);
	}

	public final boolean isnullLastServiceDate()
	{
		if (myRow.getColumnValue("last_service_date") == null)
			return true;
		else
			return false;
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	// Has Row been written to database
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	//  Any additional validation before object can be persisted
	private final void readyToSave() throws JDataUserException
	{
	}

	//  Save record to DB
	public final void save() throws JDataUserException
	{
		// Runs the same hook as virtualSave, so a JDataUserException raised there stops the write
		// before myRow.save is reached.
		readyToSave();
		myRow.save();
	}

	public String toString()
	{
		return (myRow.toString());
	}

	//  ......................................................................
	//  Get Entity by asset reg, plant description and cod
	//  ......................................................................
	public final static SinglesExt findbyRegPdescCod(String assetReg, String plantDesc, String cod)
	{
		// Keys use the column names listed for the mapped statement in the static block; HashMap
		// accepts null values, so null arguments go in as given.
		HashMap key = new HashMap();
		key.put("asset_reg", assetReg);
		key.put("pdesc", plantDesc);
		key.put("cod", cod);
		// This name has to match the one registered in the static block character for character.
		return findbyHashMap(key, "singles_ext.SELECT_REG_PD_COD");
	}

	static
	{
		// Declares the composite primary key; findbyPK expects a map holding these same three
		// column names.
		String[] pks =
		{	"cod", "pdesc", "asset_reg"};

		thisTable = new EntityTable("singles_ext", SinglesExt.class, pks);

		Object[] cols =
		{	"asset_reg", "pdesc", "cod"};

		// Registers the lookup by asset_reg, pdesc and cod under the name that findbyRegPdescCod
		// passes, once, when the class is first initialised.
		thisTable.generateMSfromArray("singles_ext.SELECT_REG_PD_COD", cols, null, null);
			
	}

}
