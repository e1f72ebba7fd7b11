/*
 * Wraps one row of sd_type, a docket type with a type code and description, as a business object.
 * Class loading binds it to the table and loads primary keys 1 and 2 into the HANDOVER_DOCKET and
 * STRIKE_DOCKET constants, which dockets compare against their docket_type_id.
 */
package ie.torletec.hire.scaffolding.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

public class ScaffoldingDocketType implements BusinessObject
{
	
	private static EntityTable thisTable;
	
	private JDataRow myRow = null;

	public static final ScaffoldingDocketType HANDOVER_DOCKET;
	public static final ScaffoldingDocketType STRIKE_DOCKET;
	
	
	public ScaffoldingDocketType()
	{	
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
	public ScaffoldingDocketType(JDataRow dr)
	{
		myRow = dr;
	}
	private void initialise()
	{		
	}

	public static final ScaffoldingDocketType findbyPK(Integer key)
	{
		return (ScaffoldingDocketType)thisTable.loadbyPK(key);
	}
	public static ScaffoldingDocketType findbyHashMap(HashMap key, String mappedstatement)
	{
		return (ScaffoldingDocketType)thisTable.loadbyHashMap(key, mappedstatement);
	}
	public final void setDeleted()
	{	myRow.setDeleted();}
	public final void unDelete()
	{ 	myRow.unDelete(); }
	public final boolean isDeleted()
	{	return myRow.isDeleted(); }
	public void setRow(JDataRow row)
	{ myRow = row; }
	public JDataRow getRow()
	{	return myRow; }
	public static EntityTable getET()
	{ return thisTable; }
	public boolean equals(Object other)
	{	return myRow.equals(other); }
	public void revert()
	{	myRow.revert(); }
	public final void cancel() 
	{
		if (isInCreation())
			setDeleted();
		else
			revert();
	}
	
	public final void virtualSave() throws JDataUserException	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}
	public final String getType() {
		return myRow.getString("type");
	}

	public final void setType(String value) {
		myRow.setString("type", value);
	}

	public final String getDescription() {
		return myRow.getString("description");
	}

	public final void setDescription(String value) {
		myRow.setString("description", value);
	}

	public final boolean isnullDescription() {
		if ( myRow.getColumnValue("description") == null )
			return true;
		return false;
	}

	/**
	 * Holds the key that dockets store in docket_type_id. ScaffoldingDocket.getDocketType treats 1
	 * as handover.
	 */
	public final int getNsuk() {
		return myRow.getInt("nsuk");
	}

	
	
	

	public final boolean isInCreation()  {
		return myRow.isInCreation();
	}

	
	public boolean isPersistent() {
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

	static
	{
		String[] pks =
    	{ 
			"nsuk"
    	};
		// The table must be registered before findbyPK runs below. A failed load of either key is
		// rethrown as a runtime exception, so the class fails to initialise.
		thisTable = new EntityTable("sd_type", ScaffoldingDocketType.class, pks);
		
		try
		{
			HANDOVER_DOCKET = ScaffoldingDocketType.findbyPK(new Integer(1));
			STRIKE_DOCKET = ScaffoldingDocketType.findbyPK(new Integer(2));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new JDataRuntimeException("Error initialising docket types");
		}
		
	}
	
}
