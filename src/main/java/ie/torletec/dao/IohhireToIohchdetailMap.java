/*
 * Wraps one row of iohhire_to_iohchdetail_map, keyed on id, which pairs an iohhire_id with an
 * iohchdetail_id. The static block creates the shared EntityTable and registers the lookup by
 * iohhire_id under FINDBYIOHHIREID. findByIohHireId() later runs that lookup through
 * findbyHashMap(). Every accessor and lifecycle call forwards to the one wrapped JDataRow, so the
 * row's own state decides how cancel() and save() behave.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;

public class IohhireToIohchdetailMap implements BusinessObject
{
	private static EntityTable thisTable;
	
	/**
	 * Name under which the by-iohhire statement is registered; the static block and
	 * findByIohHireId() must use the same string.
	 */
	private static String FINDBYIOHHIREID = "iohhire_to_iohchdetail_map.find_by_iohhireid"; 
	
	private JDataRow myRow = null;

	static
	{
		String[] pks =
		{"id"};
		
		thisTable = new EntityTable("iohhire_to_iohchdetail_map", IohhireToIohchdetailMap.class, pks);
		
		String sql = "select * from iohhire_to_iohchdetail_map where iohhire_id = :iohhireId";
		MappedStatement.registerMS(FINDBYIOHHIREID, sql);

	}


	/**
	 * Creates a fresh row flagged in creation, so cancel() on it marks the row deleted.
	 */
	public IohhireToIohchdetailMap()
	{
	myRow = new JDataRow(thisTable);
	myRow.setInCreation(true) ;
	initialise();
	}


	public IohhireToIohchdetailMap(JDataRow dr)
	{
	myRow = dr;
	}


	private void initialise()
	{
	}


	public final static IohhireToIohchdetailMap findbyPK(Integer key)
	{
	return (IohhireToIohchdetailMap) thisTable.loadbyPK(key);
	}


	public static IohhireToIohchdetailMap findbyHashMap(HashMap key, String mappedstatement)
	{
	return (IohhireToIohchdetailMap) thisTable.loadbyHashMap(key,mappedstatement);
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


	/**
	 * Chooses by creation state: rows that were never saved are flagged deleted, and loaded rows
	 * are reverted.
	 */
	public final void cancel()
	{
	if ( isInCreation() )
	{
		setDeleted();
	}
	else
	{
		revert();
	}
	}


	/**
	 * Clears the in-creation flag before taking the snapshot, so a later cancel() reverts rather
	 * than deletes.
	 */
	public final void virtualSave() throws JDataUserException
	{
	readyToSave();
	myRow.setInCreation(false);
	myRow.snapShot();
	}


	public final int getId()
	{
	return myRow.getInt("id");
	}


	public final int getIohchdetailId()
	{
	return myRow.getInt("iohchdetail_id");
	}


	public final void setIohchdetailId(int iohchdetailId)
	{
	myRow.setInt("iohchdetail_id",iohchdetailId);
	}


	public final void setIohchdetailId(Integer iohchdetailId)
	{
	myRow.setInteger("iohchdetail_id",iohchdetailId);
	}


	/**
	 * Needed because getIohchdetailId() returns a primitive int and cannot show a null column.
	 */
	public final boolean isnullIohchdetailId()
	{
	if ( myRow.getColumnValue("iohchdetail_id") == null ) return true;
	return false;
	}


	public final int getIohhireId()
	{
	return myRow.getInt("iohhire_id");
	}


	public final void setIohhireId(int iohhireId)
	{
	myRow.setInt("iohhire_id",iohhireId);
	}


	public final void setIohhireId(Integer iohhireId)
	{
	myRow.setInteger("iohhire_id",iohhireId);
	}


	public final boolean isnullIohhireId()
	{
	if ( myRow.getColumnValue("iohhire_id") == null ) return true;
	return false;
	}


	public final boolean isInCreation()
	{
	return myRow.isInCreation();
	}


	public boolean isPersistent()
	{
	return  myRow.isPersistent();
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

	
	/**
	 * Builds a one-entry parameter map whose key "iohhireId" matches :iohhireId in the registered
	 * SQL. It returns the single object that findbyHashMap() loads.
	 */
	public static IohhireToIohchdetailMap findByIohHireId(Integer iohhireId)
	{
		HashMap<String, Object> key = new HashMap<String, Object>();
		key.put("iohhireId", iohhireId);
		
		return findbyHashMap(key, FINDBYIOHHIREID);
	}
}
