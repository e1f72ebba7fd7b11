/*
 * Wraps one row of ws_job_tasks, a task line within a job, together with its spare-parts and
 * engineer-time child rows. The static block ties both child classes to this table, linking this
 * row's nsuk to their task column, and registers a lookup by job. The child lists are loaded
 * lazily from the row's relations and cached, and add() appends to the cached lists so the new
 * items are written by save. save() orders its writes by row state: a persistent row saves its
 * children first, while a new row is saved first so its nsuk exists before the children are
 * stamped with it. setMyTask copies the chosen WsTask's key and status into this row.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WsJobTasks implements BusinessObject
{

	private static EntityTable thisTable = null;
	/**
	 * Cached related task, loaded lazily by getMyTask once the row is persistent, or set directly
	 * through setMyTask.
	 */
	private WsTask myTask;

	/**
	 * Both lists stay null until their getter is first called, and then hold the items that save()
	 * writes.
	 */
	private List labour = null;
	private List parts = null;
	
	private JDataRow myRow = null;

	private static String FINDBYJOBID = "ws_job_tasks.find_by_jobid";
	
	static 
	{
		String[] pks = {"nsuk" };
		thisTable = new EntityTable("ws_job_tasks", WsJobTasks.class, pks);

		HashMap foreignKey = new HashMap();
		// One mapping serves both relationships, so each child's task column refers to this row's
		// nsuk.
		foreignKey.put("nsuk", "task");
		
		thisTable.addRelationship(WsEngineerTime.class, foreignKey, null);
		thisTable.addRelationship(WsSparesUsed.class, foreignKey, null);		  

	     // The :jobId parameter is filled from the "jobId" key that findByJobId puts in its map.
	     String sql = "select * from ws_job_tasks where job = :jobId";
		 MappedStatement.registerMS(FINDBYJOBID, sql);
		
	}

	public WsJobTasks()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
	
	public WsJobTasks(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{
		// New task lines start with status 0 until setMyTask copies a status from the chosen task.
		setTaskStatus( (short) 0);
	}

	public final static WsJobTasks findbyPK(Integer key)
	{
		return (WsJobTasks) thisTable.loadbyPK(key);
	}

	public static WsJobTasks findbyHashMap(HashMap key, String mappedstatement)
	{
		return (WsJobTasks) thisTable.loadbyHashMap (key, mappedstatement);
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

	public final Date getCompletedDate()
	{
		return myRow.getDate("completed_date");
	}

	public final void setCompletedDate(Date completedDate)
	{
		myRow.setDate("completed_date", completedDate);		
	}

	public final boolean isnullCompletedDate()
	{
		if (myRow.getColumnValue("completed_date") == null)
		{
			return true;
		}
		return false;
	}

	public final int getRequiredSkill()
	{
		return myRow.getInt("required_skill");
	}

	public final void setRequiredSkill(int requiredSkill)
	{
		myRow.setInt("required_skill", requiredSkill);
	}

	public final void setRequiredSkill(Integer requiredSkill)
	{
		myRow.setInteger("required_skill", requiredSkill);
	}

	public final boolean isnullRequiredSkill()
	{
		if (myRow.getColumnValue("required_skill") == null)
		{
			return true;
		}
		return false;
	}

	public final int getSequence()
	{
		return myRow.getInt("sequence");
	}

	public final void setSequence(int sequence)
	{
		myRow.setInt("sequence", sequence);
	}

	public final void setSequence(Integer sequence)
	{
		myRow.setInteger("sequence", sequence);
	}

	public final boolean isnullSequence()
	{
		if (myRow.getColumnValue("sequence") == null)
		{
			return true;
		}
		return false;
	}

	public final int getTask()
	{
		return myRow.getInt("task");
	}

	public final void setTask(int task)
	{
		myRow.setInt("task", task);
	}

	public final void setTask(Integer task)
	{
		myRow.setInteger("task", task);
	}

	public final boolean isnullTask()
	{
		if (myRow.getColumnValue("task") == null)
		{
			return true;
		}
		return false;
	}

	public final String getDescription()
	{
		return myRow.getString("description");
	}

	public final void setDescription(String description)
	{
		myRow.setString("description", description);
	}

	public final boolean isnullDescription()
	{
		if (myRow.getColumnValue("description") == null)
		{
			return true;
		}
		return false;
	}

	public final short getTaskStatus()
	{
		return myRow.getshort("task_status");
	}

	public final void setTaskStatus(short taskStatus)
	{
		myRow.setshort("task_status", taskStatus);
	}

	public final int getJob()
	{
		return myRow.getInt("job");
	}

	public final void setJob(int job)
	{
		myRow.setInt("job", job);
	}

	public final void setJob(Integer job)
	{
		myRow.setInteger("job", job);
	}

	public final boolean isnullJob()
	{
		if (myRow.getColumnValue("job") == null)
		{
			return true;
		}
		return false;
	}

	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	public final int getNote()
	{
		return myRow.getInt("note");
	}

	public final void setNote(int note)
	{
		myRow.setInt("note", note);
	}

	public final void setNote(Integer note)
	{
		myRow.setInteger("note", note);
	}

	public final boolean isnullNote()
	{
		if (myRow.getColumnValue("note") == null)
		{
			return true;
		}
		return false;
	}

	public final Integer getPass()
	{
		return myRow.getInteger("pass");
	}

	public final void setPass(Integer pass)
	{
		myRow.setInteger("pass", pass);
	}

	public final Date getCompletedTime()
	{
		return myRow.getDate("completed_time");
	}

	public final void setCompletedTime(Date completedTime)
	{
		myRow.setDate("completed_time", completedTime);		
	}

	public final boolean isnullCompletedTime()
	{
		if (myRow.getColumnValue("completed_time") == null)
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
		
		// A deleted row saves only itself; the cached child lists are neither saved nor changed
		// here.
		if (isDeleted())
		{
			this.myRow.save();	  		
		}
		else if (isPersistent()==true)
		{
			// The row already has its nsuk, so each child is pointed at it and saved before the
			// row itself.
			Iterator it = this.getPartsList().iterator();
			while (it.hasNext())
			{
				WsSparesUsed elem = (WsSparesUsed) it.next();
				elem.setTask(this.getNsuk());
				elem.save();
			}
			
			it = this.getLabourList().iterator();
			while (it.hasNext())
			{
				WsEngineerTime elem = (WsEngineerTime) it.next();
				elem.setTask(this.getNsuk());
				elem.save();
			}	
			
			this.myRow.save();
		}		
		else
		{		  	
		  	// After this save, getNsuk gives the new key that is stamped on every child below.
		  	this.myRow.save();
			
			/*
			 *  because there is no sequence when saving a task row.
			 *  The id is used as the task number, so only save
			 *  these after the task has been saved.
			 */
			Iterator it = this.getPartsList().iterator();
			while (it.hasNext())
			{
				WsSparesUsed elem = (WsSparesUsed) it.next();
				elem.setTask(this.getNsuk());
				elem.save();
			}
			
			it = this.getLabourList().iterator();
			while (it.hasNext())
			{
				WsEngineerTime elem = (WsEngineerTime) it.next();
				elem.setTask(this.getNsuk());
				elem.save();
			}	
			
		}
	   	
  	}

  	
	public String toString()
	{
		return myRow.toString();
	}

	/**
	 * Return the contents of the Parts Table Model
	 * @return List
	 */
	public final List getPartsList()
	{
		// The first call loads the related rows, and later calls return the same cached list
		// without reloading it.
		if (parts == null)
		{
			parts = myRow.getRelations(WsSparesUsed.class);
		}		
		return parts;
	}
	
	/**
	 * Return the contents of the Labour Spent Table Model
	 * @return List
	 */
	public final List getLabourList()
	{
		if (labour == null)
		{
			labour = myRow.getRelations(WsEngineerTime.class);
		}
		return labour;
	}

	/**
	 * Add a new WsSparesUsed instance to the collection
	 */
	public final void add(WsSparesUsed anItem)
	{
		// Skips a part already in the list, so it is not saved twice.
		if (!getPartsList().contains(anItem))
		{
			getPartsList().add(anItem);
		}
	}
	
	/**
	 * add a new WsEngineerTime instance to the collection
	 */
	public final void add(WsEngineerTime anItem)
	{		
		// Skips an entry already in the list, so it is saved and costed once.
		if (!getLabourList().contains(anItem))
		{
			getLabourList().add(anItem);
		}
	}
	
	/**
	 * Return the related WsTask instance
	 */
	public WsTask getMyTask() 
	{
		// While the row is not persistent and setMyTask was never called, this returns null;
		// otherwise the task is looked up by the task column.
		if ((myTask == null) && (isPersistent() == true))
		{ 
			myTask = WsTask.findbyPK(new Integer(getTask()));
		}
		return myTask;
	}

	/**
	 * Set the related WsTask instance
	 */
	public void setMyTask(WsTask aTask) 
	{
		myTask = aTask;
		
		if (myTask != null)
		{
			setTask(myTask.getNsuk());
			// When the task's status is null, only the task column and myTask change, and pass and
			// task_status keep their values (0 for a new row).
			if (myTask.getStatus() != null)
			{
				setPass(myTask.getStatus());
				// The Integer status is narrowed to a short, so values outside the short range
				// wrap; for example, 70000 becomes 4464.
				setTaskStatus(new Integer(myTask.getStatus().intValue()).shortValue());
			}		
		}
	}

  	
  	/**
  	 * factory method
  	 * @param jobId
  	 */
  	public static List<WsJobTasks> findByJobId(Integer jobId)
  	{
  		HashMap map = new HashMap();
  		map.put("jobId", jobId);

  		// Builds a list of every row whose job column equals jobId.
  		return WsJobTasks.getET().buildList(map, FINDBYJOBID);
  	}
}
