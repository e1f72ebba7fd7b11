/*
 * Wraps one row of sd_status, the text name of a docket status, as a business object. Loading the
 * class registers the table and a by-name query, then loads five named statuses into constants.
 * Dockets compare against these constants and hold one of their ids in status_id.
 */
package ie.torletec.hire.scaffolding.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;

public class ScaffoldingDocketStatus implements BusinessObject
{
	
	private static EntityTable thisTable;
	public static final String STMT_FIND_BY_STATUS = "sd_status.FIND_BY_STATUS";
	
	private JDataRow myRow = null;
	
	public static final ScaffoldingDocketStatus ISSUED;
	public static final ScaffoldingDocketStatus USED;
	public static final ScaffoldingDocketStatus DISCARDED;
	public static final ScaffoldingDocketStatus RECEIVED;
	public static final ScaffoldingDocketStatus NOT_ISSUED;
	
	public ScaffoldingDocketStatus()
	{	
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
	public ScaffoldingDocketStatus(JDataRow dr)
	{
		myRow = dr;
	}
	private void initialise()
	{		
	}

	public static final ScaffoldingDocketStatus findbyPK(Integer key)
	{
		return (ScaffoldingDocketStatus)thisTable.loadbyPK(key);
	}
	public static ScaffoldingDocketStatus findbyHashMap(HashMap key, String mappedstatement)
	{
		return (ScaffoldingDocketStatus)thisTable.loadbyHashMap(key, mappedstatement);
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
	public final int getNsuk() {
		return myRow.getInt("nsuk");
	}
	public final String getStatus() {
		return myRow.getString("status");
	}

	public final void setStatus(String value) {
		myRow.setString("status", value);
	}

	public final boolean isnullStatus() {
		if ( myRow.getColumnValue("status") == null )
			return true;
		return false;
	}

	
	
	

	public final boolean isInCreation()  {
		return myRow.isInCreation();
	}

	
	public boolean isPersistent() {
		return myRow.isPersistent();
	}
	
	/**
	 * Has no checks, so save() and virtualSave() never throw from here.
	 */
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

	/**
	 * thisTable and the mapped statement must be set before the findByStatus calls below, because
	 * those calls use both. Any failure is rethrown as a runtime exception, so the class fails to
	 * initialise instead of leaving a constant unset.
	 */
	static
	{
		String[] pks =
    	{ 
			"nsuk"
    	};
		thisTable = new EntityTable("sd_status", ScaffoldingDocketStatus.class, pks);
		
		MappedStatement.registerMS(STMT_FIND_BY_STATUS, "select * from sd_status where status=:Status");
		
			
		try
		{
			ISSUED = ScaffoldingDocketStatus.findByStatus("Issued");
			USED = ScaffoldingDocketStatus.findByStatus("Used");
			DISCARDED = ScaffoldingDocketStatus.findByStatus("Discarded");
			RECEIVED = ScaffoldingDocketStatus.findByStatus("Received");
			NOT_ISSUED = ScaffoldingDocketStatus.findByStatus("Not Issued");
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new JDataRuntimeException("Error initialising docket statuses");
		}
	}
	
	/**
	 * Finds the status row whose status column equals the given text exactly, such as "Not
	 * Issued".
	 */
	public static ScaffoldingDocketStatus findByStatus(String status)
	{		
		HashMap key = new HashMap();
		key.put("Status", status);
		
		return findbyHashMap(key, STMT_FIND_BY_STATUS);
	}
	
}
