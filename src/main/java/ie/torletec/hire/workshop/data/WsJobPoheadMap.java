/*
 * Wraps one row of ws_job_pohead_map, which pairs a job id with a pohead id and has job_id as its
 * key. No statements are registered here, so rows are found by primary key or through a statement
 * name that the caller passes to findbyHashMap. Instances built with no arguments start in
 * creation, and cancel, virtualSave and save drive the row through its lifecycle.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

public class WsJobPoheadMap implements BusinessObject
{

	private static EntityTable thisTable = null;

	private JDataRow myRow = null;


	static 
	{
		// Because job_id is the key, findbyPK takes a job id and not a separate row id.
		String[] pks = {"job_id" };
		thisTable = new EntityTable("ws_job_pohead_map", WsJobPoheadMap.class, pks);

	
	}

	public WsJobPoheadMap()
	{
		myRow = new JDataRow(thisTable);
		// The in-creation flag decides whether cancel() deletes this row or reverts it.
		myRow.setInCreation(true);
		initialise();
	}
	
	public WsJobPoheadMap(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{
	}

	public final static WsJobPoheadMap findbyPK(Integer key)
	{
		return (WsJobPoheadMap) thisTable.loadbyPK(key);
	}

	public static WsJobPoheadMap findbyHashMap(HashMap key, String mappedstatement)
	{
		return (WsJobPoheadMap) thisTable.loadbyHashMap (key, mappedstatement);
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

	public void setRow (JDataRow row)
    {
       	myRow = row;
    }

	public JDataRow getRow ()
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
		// A new row is dropped by marking it deleted, and a row that was loaded or virtually saved
		// is reverted.
		if (isInCreation())
        {
            setDeleted();
        }
        else
        {
			revert();
		}
	}

	public final void virtualSave() throws JDataUserException
    {
		readyToSave();
		myRow.setInCreation(false);
		// After the snapshot the row is no longer in creation, but nothing has been written to the
		// database yet.
		myRow.snapShot();
	}

	public final int getPoheadId()
	{
		return myRow.getInt("pohead_id");
	}

	public final void setPoheadId(int poheadId)
	{
		myRow.setInt("pohead_id", poheadId);
	}

	public final int getJobId()
	{
		return myRow.getInt("job_id");
	}

	public final void setJobId(int jobId)
	{
		myRow.setInt("job_id", jobId);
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
	
		
	
	
}
