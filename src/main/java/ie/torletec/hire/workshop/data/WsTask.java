package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;
import java.util.List;

/**
 * Business object for one row of ws_task, with finders that list tasks by job or by job template.
 */
public class WsTask implements BusinessObject 
{
	/**
	 * My EntityTable description - the static member of the class and the means of 
	 * accessing table-level operations, such as finds. 
	 */  
	private static EntityTable thisTable;
		
	/**
	 * Used to hold the columns data for the object.
	 * All getters get their data from this row
	 * All setters set the data in the row.
	 * The save() operation is implemented by the row.
	 */	
	private JDataRow myRow = null;
	
	/**
	 * Static initialisation. Instantiates the static data member of the class.
	 */
	static
	{
		String[]  pks = { "nsuk" };
		thisTable = new EntityTable("ws_task", WsTask.class, pks);
	}

	/**
	 * Constructs a WsTask object.
	 * Will create a JDataRow in the table for this object, and so is used to create a new one.
	 * The creation of a JDataRow implies that there is an insertion of the row in the database when the row is saved.
	 */
	public WsTask()
	{
		// first create a row for the table ws_task
		myRow = new JDataRow( thisTable );
		// Marking the row in creation is what makes cancel() delete it rather than revert it.
		myRow.setInCreation( true );
		
		initialise();
	}
	
	/**
	 * Wraps an existing row of ws_task.
	 */
	public WsTask( JDataRow dr )
	{
		// The row is used as given, with no in-creation flag set, so cancel() on it reverts.
		myRow = dr;
	}
	
	/**
	 * Any initialising operations
	 *
	 */
	private void initialise()
	{
	}
	
	
	//
	// Static Class operations
	//
	
	public static final WsTask findbyPK( Integer key )
	{
		return (WsTask)thisTable.loadbyPK( key );
	}
	
	public static WsTask findbyHashMap(HashMap key, String mappedstatement)
	{
		return (WsTask)thisTable.loadbyHashMap(key, mappedstatement);
	}
	
	
	// Getters and setters and instance methods
	//
	
	@Override
	public final void setDeleted()
	{
		myRow.setDeleted();
	}
	
	public final void unDelete()
	{
		myRow.unDelete();
	}
	
	@Override
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	public void setRow( JDataRow row )
	{
		myRow = row;
	}
	
	@Override
	public JDataRow getRow()
	{
		return myRow;
	}
	
	public static EntityTable getET()
	{
		return thisTable;
	}
	
	@Override
	public boolean equals( Object o )
	{
		// Equality is delegated to the row, so it holds only where JDataRow.equals says so.
		return myRow.equals( o );
	}
	
	  public void revert()
	  {
		myRow.revert();	
	  }
    
	  
	    /*
	     * cancel()
	     * Note that the cancel operation is not delegated to the row to implement.
	     */  
	  public final void cancel()
	  {
		  // A row never saved has nothing to revert to, so cancelling it marks it deleted instead.
		  if (this.isInCreation())
			  setDeleted();
		  else
			  revert();
	  }
	

   /*
    * virtualSave()
    * This is like a presave.
    * Sets the flag for this row to a not in-creation.
    * Also takes a snapShot() of the row to say that the values in the row 
    * now reflect the values in the database.
    */
   public final void virtualSave() throws JDataUserException
   {
   		readyToSave();
   		// The flag is cleared before the snapshot so a later cancel() reverts rather than deletes.
   		myRow.setInCreation( false );
   		myRow.snapShot();
   }
		
	public final int getRequiredSkill( )
	{
		return myRow.getInt("required_skill");
	}
			
	public final void setRequiredSkill( int requiredSkill ) 
	{
   		myRow.setInt("required_skill", requiredSkill);
   	}
	
	/**
	 * This overload stores through setInteger, so the required skill can be set to null.
	 */
	public final void setRequiredSkill( Integer requiredSkill ) 
	{
   		myRow.setInteger("required_skill", requiredSkill);
   	}
	
	
	public final boolean isnullRequiredSkill()
	{
		if (myRow.getColumnValue("required_skill") == null)
			return true;
		else
			return false;
	}
			
	
	public final String getDescription( )
	{
		return myRow.getString("description");
	}
			
	public final void setDescription( String description ) 
	{
   		myRow.setString("description", description);
   	}
	
	
			
	
	public final int getNsuk( )
	{
		return myRow.getInt("nsuk");
	}
			
	public final int getNote( )
	{
		return myRow.getInt("note");
	}
			
	public final void setNote( int note ) 
	{
   		myRow.setInt("note", note);
   	}
	
	/**
	 * This overload stores through setInteger, so the note can be set to null.
	 */
	public final void setNote( Integer note ) 
	{
   		myRow.setInteger("note", note);
   	}
	
	
	public final boolean isnullNote()
	{
		if (myRow.getColumnValue("note") == null)
			return true;
		else
			return false;
	}
			
	
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	
	
	@Override
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}
	
	/**
	 * readyToSave()
	 * A final private method enforcing operations that need to be done before Save or virtualSave can occur.
	 */  
	private final void readyToSave() throws JDataUserException
	{
	}


   @Override
   public final void save() throws JDataUserException
   {
	   	readyToSave();
   		myRow.save();
   }
   		
	@Override
	public String toString()
	{
		return myRow.toString();
	}

	
	private static final String MS_TASKS_FOR_JOB = "ws_task.select_tasks_for_job";
	
	public static final List listTasksForJob(int job) 
	{
		// The SQL is registered once under this name and reused by every later call.
		if ( !MappedStatement.isRegisteredMS(MS_TASKS_FOR_JOB) ) 
		{
			// Joins through ws_job_tasks, so a task appears once for each link row to the job. No
			// order is given, so the order of the list is not fixed.
			String sql =   "SELECT ws_task.* FROM ws_task, ws_job_tasks WHERE ws_job_tasks.job = :job " +
							  "  and ws_task.nsuk = ws_job_tasks.task ";
			
			MappedStatement.registerMS(MS_TASKS_FOR_JOB, sql);
		}
		
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_TASKS_FOR_JOB);
		// The shared registered statement is given a new parameter on each call, so two calls at
		// once could clash.
		ms.setInt("job", job);		
		return thisTable.buildListFromPS(ms.getPS());
	}

	
	private static final String MS_TASKS_FOR_TEMPLATE = "ws_task.select_tasks_for_template";
	
	public static final List listTasksForTemplate(int template) 
	{
		
		if ( !MappedStatement.isRegisteredMS(MS_TASKS_FOR_TEMPLATE) ) 
		{
			String sql =   "SELECT ws_task.* FROM ws_task, ws_task_template WHERE ws_task_template.job_template = :template " +
							  "  and ws_task.nsuk = ws_task_template.task ";
			// Tasks come back in the order of the template's sequence column.
			sql += "order by ws_task_template.sequence ";
			
			MappedStatement.registerMS(MS_TASKS_FOR_TEMPLATE, sql);
		}
		
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_TASKS_FOR_TEMPLATE);
		// The shared registered statement is given a new parameter on each call, so two calls at
		// once could clash.
		ms.setInt("template", template);
		
		return thisTable.buildListFromPS(ms.getPS());
	}
	
	// Status held in memory only; not stored in the row
	private Integer status = 0;
	
	public Integer getStatus()
	{
		return this.status;
	}

	public void setStatus(final Integer status)
	{
		this.status = status;
	}		
}
