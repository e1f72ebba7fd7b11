package ie.torletec.hire.scaffolding.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.hire.employee.data.Worker;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Business object for one scaff_time_rec row: the hours one scaffolder worked on one job on one
 * date.
 */
public class TimeRecord implements BusinessObject
{

	/**
	 * Set once by the static block below, which must run before any constructor or finder.
	 */
	private static EntityTable thisTable = null;

	public static final String STMT_GET_ALL_FOR_DATE = "scaff_time_rec.GET_ALL_FOR_DATE";
	
	public static final String STMT_GET_FOR_JOB_DATE = "scaff_time_rec.GET_FOR_JOB_DATE";

	private JDataRow myRow = null;

	 /**
	  *  Constructor for new timerecord
	  */
	public TimeRecord()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	 /**
	  * Constructor for use by main system and wrapping of existing rows.
	  *
	  * @param  dr The underlying row
	  */
	public TimeRecord(JDataRow dr)
	{
		myRow = dr;
	}

	/**
	 * Any entity specific initialisation can be added in here.
	 * This avoids the need to hack the constructor which introduces
	 * the danger of duplication should a further constructor be used.
	 */
	private void initialise()
	{

	}

	public final static TimeRecord findbyPK(Integer key)
	{
		return (TimeRecord) thisTable.loadbyPK(key);
	}

	public static TimeRecord findbyHashMap(HashMap key, String mappedstatement)
	{
		return (TimeRecord) thisTable.loadbyHashMap(key, mappedstatement);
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
	 * At the momment ANY object, in creation or otherwise can be cancelled
	 */
	 
	public final void cancel()
	{
		// A row still in creation is marked deleted; a loaded row goes back to its last snapshot.
		if (isInCreation())
			setDeleted();
		else
			revert();
	}

	  /**
	   *  Persistent objects will never be actually removed from memory. This
	   *  routine is provided as it is a natural adjunct to cancel().
	   */
	
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}
	
	/**
	 * Get the value of column (field) job_id
	 * 
	 *
	 * @return   The jobId value
	 */
	public final int getJobId()
	{
		return myRow.getInt("job_id");
	}

	/**
	 * Sets the value of column (field) job_id
	 * 
	 *
	 * @param  i  The new jobId value
	 */
	public final void setJobId(int i)
	{
		myRow.setInt("job_id", i);

	}

	/**
	 * Sets the value of column (field) job_id
	 * 
	 *
	 * @param  i  The new jobId value
	 */
	public final void setJobId(Integer i)
	{
		// Takes an Integer so that job_id can be set to null.
		myRow.setInteger("job_id", i);

	}

       /**
      * Returns true if column (field) job_id is null
      *
      *@return   Null status of job_id
      */
	public final boolean isnullJobId()
   {
   		if(myRow.getColumnValue("job_id") == null)
			return true;
		else
			return false;
   }

   
	
	/**
	 * Get the value of column (field) scaffolder_id
	 * 
	 *
	 * @return   The scaffolderId value
	 */
	public final int getScaffolderId()
	{
		return myRow.getInt("scaffolder_id");
	}

	/**
	 * Sets the value of column (field) scaffolder_id
	 * 
	 *
	 * @param  i  The new scaffolderId value
	 */
	public final void setScaffolderId(int i)
	{
		myRow.setInt("scaffolder_id", i);

	}

	
	/**
	 * Get the value of column (field) job_date
	 * 
	 *
	 * @return   The jobDate value
	 */
	public final java.util.Date getJobDate()
	{
		return myRow.getDate("job_date");
	}

	/**
	 * Sets the value of column (field) job_date
	 * 
	 *
	 * @param  i  The new jobDate value
	 */
	public final void setJobDate(java.util.Date i)
	{
		myRow.setDate("job_date", i);

	}

	
	/**
	 * Get the value of column (field) status_id
	 * 
	 *
	 * @return   The statusId value
	 */
	public final int getStatusId()
	{
		return myRow.getInt("status_id");
	}

	/**
	 * Sets the value of column (field) status_id
	 * 
	 *
	 * @param  i  The new statusId value
	 */
	public final void setStatusId(int i)
	{
		myRow.setInt("status_id", i);

	}

	
	/**
	 * Get the value of column (field) notes
	 * 
	 *
	 * @return   The notes value
	 */
	public final String getNotes()
	{
		return myRow.getString("notes");
	}

	/**
	 * Sets the value of column (field) notes
	 * 
	 *
	 * @param  i  The new notes value
	 */
	public final void setNotes(String i)
	{
		myRow.setString("notes", i);

	}

       /**
      * Returns true if column (field) notes is null
      *
      *@return   Null status of notes
      */
	public final boolean isnullNotes()
   {
   		if(myRow.getColumnValue("notes") == null)
			return true;
		else
			return false;
   }

   
	
	/**
	 * Get the value of column (field) nsuk
	 * 
	 *
	 * @return   The nsuk value
	 */
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	/**
	 * Get the value of column (field) hours
	 * 
	 *
	 * @return   The hours value
	 */
	public final BigDecimal getHours()
	{
		return myRow.getBigDecimal("hours");
	}

	/**
	 * Sets the value of column (field) hours
	 * 
	 *
	 * @param  i  The new hours value
	 */
	public final void setHours(BigDecimal i)
	{
		myRow.setBigDecimal("hours", i);

	}

	   /**
      *  Returns true if this object has been modified, or is objectInCreation
      *
      *@return   The inCreation value
      */
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

    public boolean isPersistent()
    {
        return myRow.isPersistent();
    }


	/**
	 * This method can be used to check the object prior to save.
	 * Called from save() methods.
	 */
	private final void readyToSave() throws JDataUserException
	{
			
		
	}	   
   



	  /**
	   *  Saves the underlying row.
	   *
	   * @exception  JDataUserException  thrown if constraint is broken
	   */
	public final void save() throws JDataUserException
	{
		readyToSave();
		myRow.save();

	}


	  /**
	   *  For debugging and logging purposes
	   */
	public String toString()
	{
		return myRow.toString();
	}



	static
	{
		// init table
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("scaff_time_rec", TimeRecord.class, pks);

		// set mapped statements

		String getAllForDate = "select * from scaff_time_rec where job_date=:Date";
		
		// The statement uses the key Date, which getTimeRecords() below supplies.
		MappedStatement.registerMS(STMT_GET_ALL_FOR_DATE,getAllForDate);

	}

	public static List getTimeRecords(Date d)
	{
		HashMap key = new HashMap();
		key.put("Date",d);
		
		// Matches job_date exactly, so the time part of d must agree with the stored value for
		// records to match.
		return thisTable.buildList(key,STMT_GET_ALL_FOR_DATE );
	}
	
	/**
	 * Get all the time records for a job on a given date
	 */
	public static List<TimeRecord> getJobTimeRecordsForDate(ScaffoldingJob j, Date d)
	{
		// A job not yet saved has no nsuk and so no stored time records; an empty list is returned
		// without a query.
		if(!j.isPersistent())
			return new ArrayList<TimeRecord>();
		
		return getJobTimeRecordsForDate(j.getNsuk(),d);
	}
	
	/**
	 * Get all the time records for a job on a given date
	 */
	public static List getJobTimeRecordsForDate(int jobId,Date d)
	{
		// The statement is registered on first use here and not in the static block, so any caller
		// that needs it must come through this method.
		if(!MappedStatement.isRegisteredMS(TimeRecord.STMT_GET_FOR_JOB_DATE))
		{
			MappedStatement.registerMS(TimeRecord.STMT_GET_FOR_JOB_DATE,
					"SELECT * from scaff_time_rec WHERE job_id=:jobId AND job_date=:jobDate");
		}

		HashMap params = new HashMap();
		// The keys jobId and jobDate must match the placeholder names in the statement above.
		params.put("jobId",jobId);
		params.put("jobDate",d);

		return TimeRecord.getET().buildList(params,TimeRecord.STMT_GET_FOR_JOB_DATE);
		
	
	}




	public Worker getScaffolder()
	{
		// Goes through the worker cache, not a direct load by key, so it may return an instance
		// shared with other callers.
		return Worker.getCachedWorker(this.getScaffolderId());
	}
}
