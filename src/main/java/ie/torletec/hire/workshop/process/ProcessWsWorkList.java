/*
 * Drives the work on one workshop job. It holds the job, the spare parts used on it, its task list
 * and an optional customer. saveJob and completeJob write the job and then its spares in one
 * transaction, linking each spare to the job's key. getInvoiceProcess turns the spares into sale
 * lines for that customer. Tasks load lazily from the job or from its template, and saveMyTasks
 * rewrites them in order.
 */
package ie.torletec.hire.workshop.process;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.ProcessInvoiceSimple;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobNumber;
import ie.torletec.hire.workshop.data.WsJobTasks;
import ie.torletec.hire.workshop.data.WsSparesUsed;
import ie.torletec.hire.workshop.data.WsTask;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ProcessWsWorkList 
{
	private WsJob thisJob = null;
	private ProcessInvoiceSimple thisInvoiceProcess = null;
	private Customer thisCustomer = null;
	/**
	 * Spares are held only in memory until saveJob or completeJob writes them.
	 */
	private List mySparesUsed = new Vector();
	private List myTasks = null;
	private boolean dirtyJob = false;

	DCSTableModel mySparesUsedTM = null;

	public ProcessWsWorkList() 
	{
		thisJob = new WsJob();
	}
	
	public ProcessWsWorkList(Integer aJobNusk) 
	{
		thisJob = WsJob.findbyPK(aJobNusk);
	}
	
	
	public ProcessWsWorkList(SingleItem mySingle) 
	{
		thisJob = new WsJob();
		thisJob.setSingleItem(mySingle);
	}
	
	public WsJob getJob()
	{
		return thisJob;
	}

	/**
	 * @return Returns the thisCustomer.
	 */
	public Customer getCustomer() {
		return thisCustomer;
	}
	
	/**
	 * @param thisCustomer The thisCustomer to set.
	 */
	public void setCustomer(Customer thisCustomer) {
		this.thisCustomer = thisCustomer;
	}

	public boolean isPersistent()
	{
		return thisJob.isPersistent();
	}
	
	public void addSparesUsed(WsSparesUsed anItem)
	{
		mySparesUsed.add(anItem);
	}
	
	public List getSparesUsed()
	{
		return mySparesUsed;
	}

	/**
	 * Return the Table Model
	 */
	public DCSTableModel getSparesUsedTM()
	{
		// A fresh model is built on every call, so rows are never doubled. Each row's shadow
		// column keeps its WsSparesUsed, so a selected row can be mapped back to its object.
		buildSparesModel();
		for (Iterator it=mySparesUsed.iterator(); it.hasNext();)
		{
			WsSparesUsed elem = (WsSparesUsed)it.next();
			Object[] anItem = new Object[4];
			anItem[0] = elem.getPlu();
			anItem[1] = elem.getProductType().getDescription();
			// setScale(2) with no rounding mode throws ArithmeticException for a quantity with
			// more than two decimals. Unit cost is rounded half up instead, so 4.125 becomes 4.13.
			anItem[2] = elem.getQuantity().setScale(2);
			anItem[3] = elem.getUnitCost().setScale(2, BigDecimal.ROUND_HALF_UP);
			mySparesUsedTM.addDataRow(anItem, new Object[]{elem});
		}
		return mySparesUsedTM;
	}
	
	private void buildSparesModel()
	{
		String[] colHeaders = { "Plu", "Description", "Qty", "Unit Cost" };
		Class[] colClasses = { String.class, String.class, BigDecimal.class,  BigDecimal.class};
		String[] colShadow = { "item" };
		Class[] colShadowClasses = { WsSparesUsed.class };
		mySparesUsedTM = new DCSTableModel( colHeaders,
										colClasses, 
										colShadow, 
										colShadowClasses);
	}
	
	public void saveJob()
	{
		final String processName = "ProcessWsJob.saveJob";
		boolean success = false;
		DBConnection.startTransaction(processName);
		try
		{
			// Only a new job draws the next number for its location, so saving again keeps the
			// existing number.
			if (thisJob.isPersistent() == false)
			{
				thisJob.setJobNumber(WsJobNumber.nextJobNumber(thisJob.getLocation()));
			}
			thisJob.save();
			
			for (Iterator it=mySparesUsed.iterator(); it.hasNext();)
			{
				WsSparesUsed elem = (WsSparesUsed)it.next();
				// Runs after thisJob.save(), so a new job already has the key that its spares are
				// linked to.
				elem.setTask(thisJob.getNsuk());
				elem.save();
			}
			success = true;
		}
		catch (JDataUserException e)
		{
			throw new WrappedException(e);
		}
		finally
		{
			DBConnection.commitOrRollback(processName, success);
		}
	}
	
	public void completeJob()
	{
		final String processName = "ProcessWsJob.completeJob";
		boolean success = false;
		DBConnection.startTransaction(processName);
		try
		{
			thisJob.save();
			
			for (Iterator it=mySparesUsed.iterator(); it.hasNext();)
			{
				WsSparesUsed elem = (WsSparesUsed)it.next();
				elem.setTask(thisJob.getNsuk());
				elem.save();
			}
			success = true;
		}
		catch (JDataUserException e)
		{
			throw new WrappedException(e);
		}
		finally
		{
			DBConnection.commitOrRollback(processName, success);
		}
	}
	
	public ProcessInvoiceSimple getInvoiceProcess()
	{
		if (thisCustomer == null)
		{
			// Without a customer nothing is created, and whatever was built earlier, or null, is
			// returned.
			return thisInvoiceProcess;
		}
		else if (thisInvoiceProcess == null)
		{
			// Built once. Later calls return the same process even if the spares have changed. It
			// gets one sale line per spare at that spare's quantity. The job is marked invoiced
			// only in memory, until a later saveJob or completeJob writes it.
			thisInvoiceProcess = new ProcessInvoiceSimple();
			thisInvoiceProcess.setCustomer(thisCustomer);
			for (Iterator it = mySparesUsed.iterator(); it.hasNext();)
			{
				WsSparesUsed elem = (WsSparesUsed)it.next();
				thisInvoiceProcess.addSaleLine(elem.getProductType(), elem.getQuantity());
			}
			thisJob.setInvoiced("Y");
		}
		return thisInvoiceProcess;
	}
	
	public final void addTask(WsTask aWsTask)
	{
		if(aWsTask instanceof WsTask)
		{
			getMyTasks().add(aWsTask);
			dirtyJob = true;
		}		
	}
    
	public final void removeTask(WsTask aWsTask)
	{
		if(aWsTask instanceof WsTask)
		{
			getMyTasks().remove(aWsTask);
			dirtyJob = true;
		}
	}
	
	public final void deleteMyTasks()
	{
		// Removes every task link of this job. saveMyTasks calls it before inserting the links
		// again.
		Helper.executeUpdate("DELETE FROM ws_job_tasks WHERE job = " + thisJob.getNsuk());
	}
	
	public final void saveMyTasks()
	{
		// Task links are rewritten from scratch numbered from 1; a failed row save stops the rest
		// and reaches the caller.
		deleteMyTasks();
		int seq = 1;
		Iterator iter = getMyTasks().iterator();
		WsTask thisTask = null;
		WsJobTasks thisJobTask = null;
		while(iter.hasNext())
		{
			thisTask = (WsTask)iter.next(); 
			thisJobTask = new WsJobTasks();
			thisJobTask.setJob(thisJob.getNsuk());
			thisJobTask.setTask(thisTask.getNsuk());
			thisJobTask.setSequence(seq++);
			try
			{
				thisJobTask.save();
			}
			catch (JDataUserException ex)
			{
				throw new WrappedException(ex);
			}
		}
	}
    
    public List getMyTasks()
    {
    	if (myTasks == null)
    	{
    		// A saved job reads its own task links. A new job starts from the tasks of its job
    		// template, which must therefore be set.
    		if (thisJob.isPersistent())
    		{
    			myTasks = WsTask.listTasksForJob(thisJob.getNsuk());
    		}
    		else
    		{
    			myTasks = WsTask.listTasksForTemplate(thisJob.getMyJobTemplate().getNsuk());
    		}
    	}
    	return myTasks;
    }
    
    public void setMyTasks(List aList)
    {
    	myTasks = aList; 
    }
}
