/*
 * Wraps one row of the ws_task_template table, keyed by nsuk, and reads and writes its
 * job_template, sequence and task columns by name through the held JDataRow. A no-argument
 * construction starts a row marked in creation with all three columns set to zero, while the row
 * constructor adopts an existing row unchanged. Both save and virtualSave call readyToSave first;
 * virtualSave only clears the in-creation flag and snapshots the row, and cancel then chooses
 * between deleting and reverting by that flag.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

public class WsTaskTemplate implements BusinessObject
{
	/**
	 * One EntityTable shared by every instance and by the static finders, built once in the static
	 * block below.
	 */
	transient private static EntityTable thisTable = null;
	private JDataRow myRow = null;
	
	static 
	{
		String[] pks =
		{
            "nsuk"
		};
		// nsuk is the only key column, so findbyPK's Integer is matched against nsuk.
		thisTable = new EntityTable("ws_task_template", WsTaskTemplate.class, pks);
	}

	public WsTaskTemplate()
	{
		myRow = new JDataRow(thisTable);
		// The flag is set before initialise so that cancel deletes this row rather than reverting
		// it until a save path clears the flag.
		myRow.setInCreation(true);	 		
		initialise();
	}

	public WsTaskTemplate(JDataRow dr)
	{
		// An adopted row keeps its own in-creation state, and initialise is not run, so its column
		// values are left as they are.
		myRow = dr;
	}
	 
    private void initialise()
    {
        setJobTemplate(0);
		setSequence(0);
        setTask(0);
		    
	}

 	
	 	
	public static final WsTaskTemplate findbyPK(Integer key)
	{
		return (WsTaskTemplate)thisTable.loadbyPK(key);
	}
	public static WsTaskTemplate findbyHashMap(HashMap key, String mappedstatement)
	{
		return (WsTaskTemplate)thisTable.loadbyHashMap(key, mappedstatement);
	}

	final public void setDeleted()
	{
		myRow.setDeleted();
	}

	final public void unDelete()
	{
		myRow.unDelete();
	}

	final public boolean isDeleted()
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
	
	final public void cancel()
	{
		// A row still in creation has no stored state to return to, so it is marked deleted; any
		// other row is reverted.
		if (isInCreation())
			setDeleted();
		else
			revert();
	}
	
    final public void virtualSave()	throws JDataUserException
	{
		readyToSave();
		// Clearing the flag before the snapshot means a later cancel takes the revert branch
		// instead of deleting the row.
		myRow.setInCreation(false);
		myRow.snapShot();
	}

		    
	final public int getJobTemplate()
	{
		return myRow.getInt("job_template");
	}

    final public void setJobTemplate(int i)
    {
       	myRow.setInt("job_template", i);
    }

	    
	final public int getSequence()
	{
		return myRow.getInt("sequence");
	}

    final public void setSequence(int i)
    {
       	myRow.setInt("sequence", i);
    }
    /**
     * The Integer overload writes through setInteger, and isnullSequence reads the raw column
     * value, so a null can be told apart from the int that getSequence returns.
     */
    final public void setSequence(Integer i)
    {
       	myRow.setInteger("sequence", i);
    }
	final public boolean isnullSequence()
	{
		if (myRow.getColumnValue("sequence") == null)
			return true;
		else
			return false;
	}
	    
	final public int getTask()
	{
		return myRow.getInt("task");
	}

    final public void setTask(int i)
    {
       	myRow.setInt("task", i);
    }

	    
	/**
	 * nsuk has a getter but no setter, so the key is never written through this class.
	 */
	final public int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

        

	
	final public boolean isInCreation()
	{
		return myRow.isInCreation();
	}
	
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}
	
	/**
	 * Both save and virtualSave pass through this before touching the row, so a JDataUserException
	 * thrown here stops either path.
	 */
	private final void readyToSave() throws JDataUserException
	{
		return ;
	}

	final public void save() 	throws JDataUserException
	{
		readyToSave();
		myRow.save();
	}

	public String toString()
	{
		return myRow.toString();
	}

}
