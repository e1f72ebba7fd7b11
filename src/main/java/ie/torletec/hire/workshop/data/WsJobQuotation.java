/*
 * Wraps one row of ws_job_quotation, which links a job to a quotation under its own id key. The
 * static block registers the table and generates two select statements: one filters on job_id and
 * the other on quotation_id. The factory methods findbyJob and findbyQuotation each build a
 * one-entry map whose key matches the filter column and pass it to findbyHashMap with the matching
 * statement name. Accessors for the two link columns come in int and Integer forms, with isnull
 * checks because the int getters cannot return null.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

public class WsJobQuotation implements BusinessObject
{

	private static EntityTable thisTable = null;

	private JDataRow myRow = null;


	static 
	{
		String[] pks = {"id" };
		thisTable = new EntityTable("ws_job_quotation", WsJobQuotation.class, pks);
		
		// The map key a caller supplies for SELECT_BY_JOB must be "job_id" to match this column
		// list.
		Object [] cols1 = {"job_id"};
		
		thisTable.generateMSfromArray("ws_job_quotation.SELECT_BY_JOB", cols1, null,null);
		
		// The same applies to SELECT_BY_QUOTATION, whose key must be "quotation_id".
		Object [] cols2 = {"quotation_id"};
		
		thisTable.generateMSfromArray("ws_job_quotation.SELECT_BY_QUOTATION", cols2, null,null);
			
	}

	public WsJobQuotation()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
	
	public WsJobQuotation(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{
	}

	public final static WsJobQuotation findbyPK(Integer key)
	{
		return (WsJobQuotation) thisTable.loadbyPK(key);
	}

	public static WsJobQuotation findbyHashMap(HashMap key, String mappedstatement)
	{
		return (WsJobQuotation) thisTable.loadbyHashMap (key, mappedstatement);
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
		myRow.snapShot();
	}

	public final int getId()
	{
		return myRow.getInt("id");
	}

	public final int getQuotationId()
	{
		return myRow.getInt("quotation_id");
	}

	public final void setQuotationId(int quotationId)
	{
		myRow.setInt("quotation_id", quotationId);
	}

	public final void setQuotationId(Integer quotationId)
	{
		myRow.setInteger("quotation_id", quotationId);
	}

	/**
	 * Reads the raw column, because getQuotationId returns a primitive int.
	 */
	public final boolean isnullQuotationId()
	{
		if (myRow.getColumnValue("quotation_id") == null)
		{
			return true;
		}
		return false;
	}

	public final int getJobId()
	{
		return myRow.getInt("job_id");
	}

	public final void setJobId(int jobId)
	{
		myRow.setInt("job_id", jobId);
	}

	public final void setJobId(Integer jobId)
	{
		myRow.setInteger("job_id", jobId);
	}

	public final boolean isnullJobId()
	{
		if (myRow.getColumnValue("job_id") == null)
		{
			return true;
		}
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
	
	// --------------- Factory methods ---------------------------/
	
	public static WsJobQuotation findbyQuotation(int nsuk)
	{
		HashMap map = new HashMap();
		// The argument is stored under "quotation_id", the column the statement filters on, and
		// then boxed into an Integer.
		map.put("quotation_id", new Integer(nsuk));
		return findbyHashMap(map, "ws_job_quotation.SELECT_BY_QUOTATION");
	}
	
	public static WsJobQuotation findbyJob(int nsuk)
	{
		HashMap map = new HashMap();
		// The argument is stored under "job_id", and the single object that findbyHashMap returns
		// comes back to the caller.
		map.put("job_id", new Integer(nsuk));
		return findbyHashMap(map, "ws_job_quotation.SELECT_BY_JOB");
	}
	
}
