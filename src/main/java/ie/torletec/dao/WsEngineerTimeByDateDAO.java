/*
 * Maps rows of the ws_engineer_time_by_date table, each an engineer's hours on a job for a date
 * with cost and invoice rates per hour, onto an object that keeps its column values in a wrapped
 * JDataRow. A block run at class load registers the table and four named SQL statements. The
 * static list, check and delete helpers pick one of these statements by name and bind job and
 * engineer ids taken from WsJob and Worker objects. Each instance loads and caches its Worker and
 * WsJob from the engineer and job columns once the row is persistent, and setting either object
 * writes its id back into the matching column.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.interfaces.InterfaceEngineerTime;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

public class WsEngineerTimeByDateDAO implements BusinessObject, InterfaceEngineerTime
{
	/**
	 * Shared by every instance and by the static finders, and set once in the static block, so all
	 * lookups depend on that block having run.
	 */
	private static EntityTable thisTable;
	/**
	 * Holds every column value. The getters and setters read and write it by column name, and the
	 * delete, revert and save calls go straight to it.
	 */
	private JDataRow myRow = null;

	/**
	 * Cached related objects, not columns. Each stays null until its getter loads it or its setter
	 * stores it.
	 */
	private Worker myWorker = null;
	private WsJob myWsJob = null;


	/**
	 * Runs once when the class loads. The named parameters :job and :engineer must match the keys
	 * the static helpers put in their maps, and each statement name must match the string the
	 * helpers pass.
	 */
	static
	{
		String pk[] =
		{
			"id"
		};

		thisTable = new EntityTable("ws_engineer_time_by_date", WsEngineerTimeByDateDAO.class, pk);
		String sql = "SELECT j.* FROM ws_engineer_time_by_date j WHERE "
				+ "j.job=:job and j.engineer=:engineer ";
		MappedStatement.registerMS("ws_engineer_time_by_date.SELECT_BY_JOB_AND_ENGINEER", sql);

		// hours_worked <> 0 also leaves out rows whose hours_worked is null, because that
		// comparison is not true for null in SQL.
		sql = "SELECT j.* FROM ws_engineer_time_by_date j WHERE "
				+ "j.job=:job and j.engineer=:engineer and j.hours_worked <> 0 ";
		MappedStatement.registerMS("ws_engineer_time_by_date.SELECT_BY_JOB_AND_ENGINEER_NON_ZERO", sql);


		sql = "DELETE from ws_engineer_time_by_date where job = :job and engineer = :engineer ";
		MappedStatement.registerMS("ws_engineer_time_by_date.DELETE_BY_JOB_AND_ENGINEER", sql);

		sql = "SELECT j.* FROM ws_engineer_time_by_date j WHERE j.job=:job  ";
		MappedStatement.registerMS("ws_engineer_time_by_date.SELECT_BY_JOB", sql);

	}

	/**
	 * A fresh row is flagged in creation, which makes cancel() mark it deleted instead of
	 * reverting it.
	 */
	public WsEngineerTimeByDateDAO()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Wraps an existing row as given, without changing its creation flag.
	 */
	public WsEngineerTimeByDateDAO(JDataRow dr)
	{
		myRow = dr;
	}

	// Put your one-time initialisations here.
	private void initialise()
	{
	}

	public final static WsEngineerTimeByDateDAO findbyPK(Integer key)
	{
		return (WsEngineerTimeByDateDAO) thisTable.loadbyPK(key);
	}

	public static WsEngineerTimeByDateDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (WsEngineerTimeByDateDAO) thisTable.loadbyHashMap(key, mappedstatement);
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
	 * Example: cancel() on a new, unsaved entry marks it deleted, while on an entry loaded from
	 * the table it reverts the edits.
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
	 * Runs the pre-save checks, clears the creation flag and takes a snapshot, but never calls
	 * myRow.save(), unlike save().
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	// Access methods for real database columns

	/**
	 * @return id
	 */
	public final int getId()
	{
		return myRow.getInt("id");
	}

	/**
	 * @return task
	 */
	public final int getTask()
	{
		return myRow.getInt("task");
	}

	/**
	 * @param task
	 */
	public final void setTask(int i)
	{
		myRow.setInt("task", i);
	}

	/**
	 * @param task
	 */
	public final void setTask(Integer i)
	{
		myRow.setInteger("task", i);
	}

	/**
	 * @return true if task is null
	 */
	public final boolean isnullTask()
	{
		if (myRow.getColumnValue("task") == null)
		{
			return true;
		}
		return false;
	}

	/**
	 * @return engineer
	 */
	public final int getEngineer()
	{
		return myRow.getInt("engineer");
	}

	/**
	 * @param engineer
	 */
	public final void setEngineer(int i)
	{
		myRow.setInt("engineer", i);
	}

	/**
	 * @param engineer
	 */
	public final void setEngineer(Integer i)
	{
		myRow.setInteger("engineer", i);
	}

	/**
	 * @return true if engineer is null
	 */
	public final boolean isnullEngineer()
	{
		if (myRow.getColumnValue("engineer") == null)
		{
			return true;
		}
		return false;
	}

	/**
	 * @return job
	 */
	public final int getJob()
	{
		return myRow.getInt("job");
	}

	/**
	 * @param job
	 */
	public final void setJob(int i)
	{
		myRow.setInt("job", i);
	}

	/**
	 * @param job
	 */
	public final void setJob(Integer i)
	{
		myRow.setInteger("job", i);
	}

	/**
	 * @return true if job is null
	 */
	public final boolean isnullJob()
	{
		if (myRow.getColumnValue("job") == null)
		{
			return true;
		}
		return false;
	}

	/**
	 * @return true if invoice_per_hour is null
	 */
	public final boolean isnullInvoicePerHour()
	{
		if (myRow.getColumnValue("invoice_per_hour") == null)
		{
			return true;
		}
		return false;
	}

	/**
	 * @return date
	 */
	public final Date getDate()
	{
		return myRow.getDate("date");
	}

	/**
	 * @param date
	 */
	public final void setDate(Date i)
	{
		myRow.setDate("date", i);
	}

	/**
	 * @return true if date is null
	 */
	public final boolean isnullDate()
	{
		if (myRow.getColumnValue("date") == null)
		{
			return true;
		}
		return false;
	}

	/**
	 * @return cost_per_hour
	 */
	public final BigDecimal getCostPerHour()
	{
		return myRow.getBigDecimal("cost_per_hour");
	}

	/**
	 * @param cost_per_hour
	 */
	public final void setCostPerHour(BigDecimal i)
	{
		myRow.setBigDecimal("cost_per_hour", i);
	}

	/**
	 * @return hours_worked
	 */
	public final BigDecimal getHoursWorked()
	{
		return myRow.getBigDecimal("hours_worked");
	}

	/**
	 * @param hours_worked
	 */
	public final void setHoursWorked(BigDecimal i)
	{
		myRow.setBigDecimal("hours_worked", i);
	}

	/**
	 * @return invoice_per_hour
	 */
	public final BigDecimal getInvoicePerHour()
	{
		return myRow.getBigDecimal("invoice_per_hour");
	}

	/**
	 * @param invoice_per_hour
	 */
	public final void setInvoicePerHour(BigDecimal i)
	{
		myRow.setBigDecimal("invoice_per_hour", i);
	}

	/**
	 * @return true if this JDataTable row is "new" (never been saved)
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
	*	Implement any pre-save rules requirements  
	*	throw JDataUserException  
	*   from Business rules
	*   NB:  This method is private therefor NOT overridable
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
	 * Loads the Worker by the engineer column only when the row is persistent and nothing is
	 * cached. For a new row it returns only what setMyWorker stored, which may be null.
	 */
	public Worker getMyWorker()
	{
		if ((myWorker == null) && (this.isPersistent()))
		{
			myWorker = Worker.findbyPK(new Integer(getEngineer()));
		}

		return myWorker;
	}

	/**
	 * Passing null clears the cache but leaves the engineer column as it was, so a later
	 * getMyWorker() on a persistent row reloads from that column.
	 */
	public void setMyWorker(Worker aWorker)
	{
		myWorker = aWorker;
		if (myWorker != null)
		{
			this.setEngineer(myWorker.getNsuk());
		}
	}

	/**
	 * Throws NullPointerException when getMyWorker() returns null, as it does for a new row with
	 * no worker set.
	 */
	public String getWorkerName()
	{
		return getMyWorker().getName();
	}


	/**
	 * Uses the same lazy rule as getMyWorker(), keyed by the job column instead.
	 */
	public WsJob getMyWsJob()
	{
		if ((myWsJob == null) && (this.isPersistent()))
		{
			myWsJob = WsJob.findbyPK(new Integer(getJob()));
		}

		return myWsJob;
	}

	/**
	 * Passing null clears only the cache and leaves the job column unchanged.
	 */
	public void setMyWsJob(WsJob aWsJob)
	{
		myWsJob = aWsJob;
		if (myWsJob != null)
		{
			this.setJob(myWsJob.getNsuk());
		}
	}


	/**
	 * Lists every row for the pair, zero-hour rows included. Both arguments must be non-null,
	 * since getNsuk() is called on each.
	 */
	public static Collection<WsEngineerTimeByDateDAO> listTimeByJobEngineer(WsJob aJob, Worker aWorker)
	{
		HashMap map = new HashMap();
		map.put("job", aJob.getNsuk());
		map.put("engineer", aWorker.getNsuk());

		return getET().buildList(map, "ws_engineer_time_by_date.SELECT_BY_JOB_AND_ENGINEER");
	}

	/**
	 * Example: rows for the pair with 0 and 3.5 hours give a one-item list, so the result is
	 * false. Only zero or null hours, or no rows at all, give true.
	 */
	public static boolean noHoursWorkedOnJob(WsJob aJob, Worker aWorker)
	{
		HashMap map = new HashMap();
		map.put("job", aJob.getNsuk());
		map.put("engineer", aWorker.getNsuk());

		Collection<WsEngineerTimeByDateDAO> hoursWorkedByDate = getET().buildList(map, "ws_engineer_time_by_date.SELECT_BY_JOB_AND_ENGINEER_NON_ZERO");
		return hoursWorkedByDate.isEmpty();
	}


	/**
	 * Deletes straight through a prepared statement, not through row objects, so DAO instances
	 * already in memory for those rows are not marked deleted by this call. A SQLException is
	 * rethrown unchecked with its cause kept.
	 */
	public static void deleteByEngineerAndJob(WsJob aJob, Worker aWorker)
	{
		MappedStatement statement = MappedStatement.getRegisteredMS("ws_engineer_time_by_date.DELETE_BY_JOB_AND_ENGINEER");

		try
		{
			statement.setInt("job", aJob.getNsuk());
			statement.setInt("engineer", aWorker.getNsuk());
			statement.getPS().executeUpdate();
		}
		catch (SQLException ex)
		{
			throw new RuntimeException("Failed to Delete worker times", ex);
		}
	}


	/**
	 * Covers all engineers on the job, zero-hour rows included.
	 */
	public static Collection<WsEngineerTimeByDateDAO> listTimeByJob(WsJob aJob)
	{
		HashMap map = new HashMap();
		map.put("job", aJob.getNsuk());

		return getET().buildList(map, "ws_engineer_time_by_date.SELECT_BY_JOB");
	}

	/**
	 * Rounded to cents: 40.00 per hour times 7.5 hours gives 300.00. If either column is null this throws.
	 */
	public BigDecimal getTotalCost()
	{
		return this.getCostPerHour().multiply(this.getHoursWorked()).setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * Throws NullPointerException under the same condition as getWorkerName().
	 */
	public ProductType getMyProductType()
	{
		return getMyWorker().getMyProductType();
	}

}
