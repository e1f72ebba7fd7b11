package ie.torletec.hire.scaffolding.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.torletec.hire.employee.data.Worker;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Business object for one scaffolding_job row, with its customer, leader, job type, docket and
 * time records held alongside it.
 */
public class ScaffoldingJob implements BusinessObject
{

	private static EntityTable thisTable = null;

	public static final String STMT_GET_JOBS_FOR_DATE =
			"scaffolding_job.STMT_GET_FOR_DATE";

	private JDataRow myRow = null;

	 /**
	  *  Constructor for new scaffoldingjob
	  */
	public ScaffoldingJob()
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
	public ScaffoldingJob(JDataRow dr)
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
		// New jobs start undeleted, dated at the system operating date, with created and updated
		// both set to the same instant.
		setDeleted("N");
		java.util.Date now = new java.util.Date();
		setStartDate(SystemInfo.getOperatingDate());
		
		setCreated(now);
		setUpdated(now);

	}

	public final static ScaffoldingJob findbyPK(Integer key)
	{
		return (ScaffoldingJob) thisTable.loadbyPK(key);
	}

	public static ScaffoldingJob findbyHashMap(HashMap key, String mappedstatement)
	{
		return (ScaffoldingJob) thisTable.loadbyHashMap(key, mappedstatement);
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
	 * Get the value of column (field) site
	 * 
	 *
	 * @return   The site value
	 */
	public final short getSite()
	{
		return myRow.getshort("site");
	}

	/**
	 * Sets the value of column (field) site
	 * 
	 *
	 * @param  i  The new site value
	 */
	public final void setSite(short i)
	{
		myRow.setshort("site", i);

	}

	/**
	 * Sets the value of column (field) site
	 * 
	 *
	 * @param  i  The new site value
	 */
	public final void setSite(int i)
	{
		// Writes the column as an int, unlike the short overloads beside it.
		myRow.setInt("site", i);

	}

	/**
	 * Sets the value of column (field) site
	 * 
	 *
	 * @param  i  The new site value
	 */
	public final void setSite(Short i)
	{
		myRow.setShort("site", i);

	}
       /**
      * Returns true if column (field) site is null
      *
      *@return   Null status of site
      */
	public final boolean isnullSite()
   {
   		if(myRow.getColumnValue("site") == null)
			return true;
		else
			return false;
   }

   
   
	
	/**
	 * Get the value of column (field) end_date
	 * 
	 *
	 * @return   The endDate value
	 */
	public final java.util.Date getEndDate()
	{
		return myRow.getDate("end_date");
	}

	/**
	 * Sets the value of column (field) end_date
	 * 
	 *
	 * @param  i  The new endDate value
	 */
	public final void setEndDate(java.util.Date i)
	{
		myRow.setDate("end_date", i);

	}

       /**
      * Returns true if column (field) end_date is null
      *
      *@return   Null status of end_date
      */
	public final boolean isnullEndDate()
   {
   		if(myRow.getColumnValue("end_date") == null)
			return true;
		else
			return false;
   }

   
	
	/**
	 * Get the value of column (field) leader_id
	 * 
	 *
	 * @return   The leaderId value
	 */
	public final int getLeaderId()
	{
		return myRow.getInt("leader_id");
	}

	/**
	 * Sets the value of column (field) leader_id
	 * 
	 *
	 * @param  i  The new leaderId value
	 */
	public final void setLeaderId(int i)
	{
		myRow.setInt("leader_id", i);

	}

	/**
	 * Sets the value of column (field) leader_id
	 * 
	 *
	 * @param  i  The new leaderId value
	 */
	public final void setLeaderId(Integer i)
	{
		myRow.setInteger("leader_id", i);

	}

       /**
      * Returns true if column (field) leader_id is null
      *
      *@return   Null status of leader_id
      */
	public final boolean isnullLeaderId()
   {
   		if(myRow.getColumnValue("leader_id") == null)
			return true;
		else
			return false;
   }

   
	
	/**
	 * Get the value of column (field) cod
	 * 
	 *
	 * @return   The cod value
	 */
	public final String getCod()
	{
		return myRow.getString("cod");
	}

	/**
	 * Sets the value of column (field) cod
	 * 
	 *
	 * @param  i  The new cod value
	 */
	public final void setCod(String i)
	{
		myRow.setString("cod", i);

	}

       /**
      * Returns true if column (field) cod is null
      *
      *@return   Null status of cod
      */
	public final boolean isnullCod()
   {
   		if(myRow.getColumnValue("cod") == null)
			return true;
		else
			return false;
   }

   
	
	/**
	 * Get the value of column (field) updated
	 * 
	 *
	 * @return   The updated value
	 */
	public final java.util.Date getUpdated()
	{
		return myRow.getDate("updated");
	}

	/**
	 * Sets the value of column (field) updated
	 * 
	 *
	 * @param  i  The new updated value
	 */
	public final void setUpdated(java.util.Date i)
	{
		myRow.setDate("updated", i);

	}

	
	/**
	 * Get the value of column (field) created
	 * 
	 *
	 * @return   The created value
	 */
	public final java.util.Date getCreated()
	{
		return myRow.getDate("created");
	}

	/**
	 * Sets the value of column (field) created
	 * 
	 *
	 * @param  i  The new created value
	 */
	public final void setCreated(java.util.Date i)
	{
		myRow.setDate("created", i);

	}

	
	/**
	 * Get the value of column (field) description
	 * 
	 *
	 * @return   The description value
	 */
	public final String getDescription()
	{
		return myRow.getString("description");
	}

	/**
	 * Sets the value of column (field) description
	 * 
	 *
	 * @param  i  The new description value
	 */
	public final void setDescription(String i)
	{
		myRow.setString("description", i);

	}

       /**
      * Returns true if column (field) description is null
      *
      *@return   Null status of description
      */
	public final boolean isnullDescription()
   {
   		if(myRow.getColumnValue("description") == null)
			return true;
		else
			return false;
   }

   
	
	/**
	 * Get the value of column (field) depot
	 * 
	 *
	 * @return   The depot value
	 */
	public final short getDepot()
	{
		return myRow.getshort("depot");
	}

	/**
	 * Sets the value of column (field) depot
	 * 
	 *
	 * @param  i  The new depot value
	 */
	public final void setDepot(short i)
	{
		myRow.setshort("depot", i);

	}

	/**
	 * Sets the value of column (field) depot
	 * 
	 *
	 * @param  i  The new depot value
	 */
	public final void setDepot(Short i)
	{
		myRow.setShort("depot", i);

	}

       /**
      * Returns true if column (field) depot is null
      *
      *@return   Null status of depot
      */
	public final boolean isnullDepot()
   {
   		if(myRow.getColumnValue("depot") == null)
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
	 * Get the value of column (field) deleted
	 * 
	 *
	 * @return   The deleted value
	 */
	public final String getDeleted()
	{
		return myRow.getString("deleted");
	}

	/**
	 * Sets the value of column (field) deleted
	 * 
	 *
	 * @param  i  The new deleted value
	 */
	public final void setDeleted(String i)
	{
		myRow.setString("deleted", i);

	}

	
	/**
	 * Get the value of column (field) start_date
	 * 
	 *
	 * @return   The startDate value
	 */
	public final java.util.Date getStartDate()
	{
		return myRow.getDate("start_date");
	}

	/**
	 * Sets the value of column (field) start_date
	 * 
	 *
	 * @param  i  The new startDate value
	 */
	public final void setStartDate(java.util.Date i)
	{
		myRow.setDate("start_date", i);

	}

	
	/**
	 * Get the value of column (field) type_id
	 * 
	 *
	 * @return   The typeId value
	 */
	public final int getTypeId()
	{
		return myRow.getInt("type_id");
	}

	/**
	 * Sets the value of column (field) type_id
	 * 
	 *
	 * @param  i  The new typeId value
	 */
	public final void setTypeId(int i)
	{
		myRow.setInt("type_id", i);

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
	   *  Saves the job and, if one is set, its docket.
	   *
	   * @exception  JDataUserException  thrown if constraint is broken
	   */
	public final void save() throws JDataUserException
	{
		readyToSave();

		myRow.save();
		
		// The docket is saved after the job so that it can take the job's nsuk, which a new job
		// only has after its own save.
		if(_docket != null)
		{
			_docket.setJobId(this.getNsuk());
			_docket.save();
		}

	}


	  /**
	   *  For debugging and logging purposes
	   */
	public String toString()
	{
		return myRow.toString();
	}

	private List<Worker> _scaffolders = null;

	  /**
	   *  Returns the list of {@link Worker} objects held for this job.
	   *  Use {@link #setScaffolders}, {@link #addScaffolder} or
	   *  {@link #getAllScaffolders} to fill it.
	   *@return   The scaffolders value
	   */
	public List getScaffolders()
	{
		return getScaffolders(null);
	}
	
	
	  /**
	   *  Returns the list of {@link Worker} objects held for this job;
	   *  the date is not used.
	   *  Use {@link #setScaffolders}, {@link #addScaffolder} or
	   *  {@link #getAllScaffolders} to fill it.
	   *@return   The scaffolders value
	   */
	public List getScaffolders(Date d)
	{
		// Never loads from the database; the date is ignored and an empty list is created on first
		// use.
		if (_scaffolders == null)
		{
			_scaffolders = new ArrayList<Worker>();
		}

		return _scaffolders;
	}


	/**
	 * Loads the scaffolders with time records on this job for the given
	 * date, or for any date if the date is null.
	 */
	public List getAllScaffolders(Date d)
	{
		// Replaces any list held before, including one set with setScaffolders().
		_scaffolders = new ArrayList<Worker>();

		Connection c = DBConnection.getConnection();
		PreparedStatement s = null;
		ResultSet r = null;

		try
		{
			java.sql.Date date = null;
			if (d != null)
			{
				date = new java.sql.Date(d.getTime());
			}
			StringBuffer sql = new StringBuffer();
			sql.append("select distinct scaffolder_id ")
			.append("from scaff_time_rec ")
			.append(" where job_id=?");

			if (date != null)
			{
				// The date parameter is added only when a date is given, so the placeholder count
				// and the setDate call must stay in step.
				sql.append(" and job_date=?");
			}
			s = c.prepareStatement(sql.toString());
			s.setInt(1, this.getNsuk());
			if (date != null)
			{
				s.setDate(2, date);
			}

			r = s.executeQuery();

			while (r.next())
			{
				Integer nsuk = new Integer(r.getInt(1));
				// One lookup per scaffolder id, so a job with n scaffolders makes n + 1 queries.
				_scaffolders.add(Worker.findbyPK(nsuk));
			}

			r.close();
			r = null;
			s.close();
			s = null;

		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Database error", e);
		}
		finally
		{

			if (r != null)
			{
				try
				{
					r.close();
				}
				catch (SQLException e)
				{
					throw new JDataRuntimeException(
							"Error releasing resources", e);
				}
			}

			if (s != null)
			{
				try
				{
					s.close();
				}
				catch (SQLException e)
				{
					throw new JDataRuntimeException(
							"Error releasing resources", e);
				}
			}
		}

		return _scaffolders;

	}
	


	  /**
	   *  set the list of scaffolders for this job
	   *
	   *@param  s  list of unique {@link Worker} objects
	   */
	public void setScaffolders(List s)
	{
		_scaffolders = s;
	}

	  /**
	   *  Add another scaffolder
	   *
	   *@param  s  A {@link Worker} object
	   */
	public void addScaffolder(Worker s)
	{
		// Throws if the list was never created; call getScaffolders() or setScaffolders() first.
		_scaffolders.add(s);
	}
	
	/**
	 * The time records for this job
	 * 
	 * Lazy loading
	 */
	private List timeRecs = null;
	
	private Customer cust;

	
	/**
	 * Returns the time records for this job on the given date,
	 * or all of them if the date is null.
	 */
	public List getTimeRecords(Date d)
	{
		if (timeRecs == null)
		{
			// Loaded through the nsuk to job_id relation set up in the static block, and kept for
			// the life of this object.
			timeRecs = myRow.getRelations(TimeRecord.class);
		}
		
		if(d != null && timeRecs != null)
		{
			List dateTimes = new ArrayList();
			
			Iterator i = timeRecs.iterator();
			while(i.hasNext())
			{
				TimeRecord t = (TimeRecord)i.next();
				
				// Compares only the date part, keeping records whose job date falls on the same
				// day as d.
				if(Helper.compareDate(d,t.getJobDate()) == 0)
				{
					dateTimes.add(t);
				}
			}
			
			return dateTimes;
		}
		
		return timeRecs;
	}



	/**
	 * Many ScaffolingJobs can be done for one customer
	 */
	
	public Customer getCustomer()
	{
		short depot = this.getDepot();
		String code = this.getCod();

		// The cached customer is reused only while depot and cod still match it; any change to
		// either forces a new lookup.
		if (cust != null
			&& !this.isnullDepot()
			&& depot == cust.getDepot()
			&& code != null
			&& code.equals(cust.getCod()))
		{
			return cust;
		}
		// A job with no cod or no depot has no customer.
		if (this.isnullCod() || this.isnullDepot())
		{
			cust = null;
		}
		else
		{
			cust = Customer.findbyLocationCust(depot, code);
		}

		return cust;
	}




	/**
	 * Sets the external customer
	 */
	public void setCustomer(Customer c)
	{
		this.cust = c;
		this.setCod(c != null ? c.getCod() : null);
		// Clearing the customer sets cod to null but depot to 0, not null, so isnullDepot() stays
		// false afterwards.
		this.setDepot(c != null ? c.getDepot() : (short)0);
	}

	/**
	 * The docket for this job, loaded lazily
	 */
	private ScaffoldingDocket _docket = null;
	





	public ScaffoldingDocket getDocket()
	{
		if (_docket == null)
		{
			// A job not yet saved has no nsuk for the docket lookup, so the query is skipped and
			// null is returned.
			if( this.isPersistent())
			{
				try
				{
					HashMap key = new HashMap();
					key.put("JobID", new Integer(this.getNsuk()));
					
					// Reads a statement registered elsewhere under this name, keyed by JobID.
					_docket = ScaffoldingDocket.findbyHashMap(key,"ScaffoldDocket.FIND_JOB_ID");
				}
				catch (JDataNotFoundException e)
				{
					// no docket for this job yet
				}
			}			
		}


		return _docket;
	}


public void setDocket(ScaffoldingDocket d)
	{
		this._docket = d;
	}



	static
	{
		// init table
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("scaffolding_job", ScaffoldingJob.class, pks);

		// add FK relations
		HashMap foreignKey = new HashMap();
		// Time records hold this job's nsuk in their job_id column.
		foreignKey.put("nsuk", "job_id");
		thisTable.addRelationship(TimeRecord.class, foreignKey, null);


		// Registered for lookup by STMT_GET_JOBS_FOR_DATE; getJobsForDate() below runs its own
		// copy of the same query.
		MappedStatement.registerMS(STMT_GET_JOBS_FOR_DATE,
				"select * from scaffolding_job where start_date<=:Date and (end_date is null or end_date>=:Date)");


	}

	public Worker getTeamLeader()
	{
		// Reloads when no leader is cached but leader_id is set, or when the cached leader no
		// longer matches leader_id.
		if ((_leader == null && !isnullLeaderId())
			|| (_leader != null && _leader.getNsuk() != this.getLeaderId()))
		{
			_leader = Worker.findbyPK(new Integer(getLeaderId()));
		}


		return this._leader;
	}
	
	public void setTeamLeader(Worker leader)
	{
		this._leader = leader;
		
		if(leader == null)
		{
			// Clearing is only written when the column holds a value, so an already null leader
			// leaves the row unchanged.
			if(!isnullLeaderId())
			{
				setLeaderId(null);
			}
		}
		else
		{
			setLeaderId(leader.getNsuk());
		}
	}
	
	private JobType _type = null;
	
	public JobType getJobType()
	{
		// Reloads when the cached type no longer matches type_id.
		if (_type == null
			|| _type.getNsuk() != this.getTypeId())
		{
			_type =
				JobType.findbyPK(
					new Integer(this.getTypeId()));
		}

		return this._type;
	}

	public void setJobType(JobType jt)
	{
		if(jt == null)
			throw new JDataRuntimeException("Job type cannot be null");
		
		this._type = jt;
		this.setTypeId(jt.getNsuk());
	}

	private Worker _leader = null;

	public static List<Worker> getAllLeaders()
	{
		// Lists each worker who leads at least one job once, ordered by name.
		return Worker.getET().buildListFromSQL("select distinct s.* from worker s, scaffolding_job j where s.nsuk=j.leader_id order by s.name asc");
	}

	public static List getJobsForDate(Date d)
	{
		PreparedStatement s = null;
		
		try
		{
			Connection c = DBConnection.getConnection();
			s = c.prepareStatement("select * from scaffolding_job where start_date<=? and (end_date is null or end_date>=?)");
			
			// Both placeholders take the same date: a job is open on d when it started on or
			// before d and has no end date or ends on or after it.
			java.sql.Date sd = new java.sql.Date(d.getTime());
			
			s.setDate(1,sd);
			s.setDate(2,sd);
			
			return thisTable.buildListFromPS(s);
		}
		catch(SQLException e)
		{
			throw new JDataRuntimeException("DB Error");
		}
		finally
		{
			Helper.close(s);
		}
	}
}
