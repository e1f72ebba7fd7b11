/*
 * Holds a workshop job and a list of spares used on it, and saves both together. A job is either
 * new, new for a given single item and job type, or loaded by key. completeProcess runs in one
 * transaction: a new job first gets the next JOB_NO number, the job is saved, then each spare is
 * tied to it and saved.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Sequences;
import ie.galrirel.common.DCSTableModel;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ProcessWsJob 
{

	private WsJob thisJob = null;
	
	List mySparesUsed = new Vector();
	DCSTableModel mySparesUsedTM = null;
	
	public ProcessWsJob()
	{
		thisJob = new WsJob();
	}
	
	public ProcessWsJob(Integer aJobNusk)
	{
		thisJob = WsJob.findbyPK(aJobNusk);
	}

	public ProcessWsJob(SingleItem mySingle)
	{
		thisJob = new WsJob();
		thisJob.setSingleItem(mySingle);
	}

	public ProcessWsJob(SingleItem mySingle, int jobType)
	{
		thisJob = new WsJob();
		thisJob.setSingleItem(mySingle);
		thisJob.setJobType(jobType);
	}
	

	public WsJob getJob()
	{
		return thisJob;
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
	
	public DCSTableModel getSparesUsedTM()
	{
		// The model is rebuilt on each call so repeated calls do not add duplicate rows.
		buildSparesModel();
		Iterator it = mySparesUsed.iterator();
		while(it.hasNext())
		{
			WsSparesUsed elem = (WsSparesUsed)it.next();
			Object[] anItem = new Object[4];
			anItem[0] = elem.getPlu(); // Plu
			anItem[1] = elem.getProductType().getDescription(); // Description
			anItem[2] = new Integer(elem.getQuantity()); // Qty
			// Shown to two places, rounding half up, so 12.345 shows as 12.35.
			anItem[3] = elem.getUnitCost().setScale(2, BigDecimal.ROUND_HALF_UP); // Unit Cost
			// The hidden item column keeps the WsSparesUsed object so a selected row can be traced
			// back to it.
			mySparesUsedTM.addDataRow(anItem, new Object[]{elem});
		}
		return mySparesUsedTM;		
	}

	private void buildSparesModel()
	{
		String[] colHeaders =
		{
			"Plu",
			"Description",
			"Qty",
			"Unit Cost"
			};
		Class[] colClasses =
		{
			String.class,
			String.class,
			Integer.class,
			BigDecimal.class
			};
			
		String[] colShadow = {"item"};
		Class[] colShadowClasses = {WsSparesUsed.class};
		mySparesUsedTM = new DCSTableModel(colHeaders, colClasses, colShadow, colShadowClasses);		
		
	}
	
	/**
	 * Save the job and any associated spares item (within transaction)
	 */
	public void completeProcess()
	{
		String transaction = "ProcessWsJob.completeProcess";
		DBConnection.startTransaction(transaction);
		boolean success = false;
		try
		{
			// save job
			if(!thisJob.isPersistent())
			{
				// Only unsaved jobs take a number, so a saved job keeps its own.
				thisJob.setJobNumber(Sequences.getNext("JOB_NO"));
			}
			thisJob.save();			
			// save spares
			Iterator it = mySparesUsed.iterator();
			while(it.hasNext())
			{
				WsSparesUsed elem = (WsSparesUsed)it.next();
				// Spares are linked by reading the job's nsuk after the job has been saved.
				elem.setTask(thisJob.getNsuk());
				elem.save();
			}			
			success = true;
		}
		catch(JDataUserException e)
		{		
			throw new RuntimeException(e);
		}
		finally
		{
			// success is set only after every save completes; any exception leaves it false and
			// the transaction is rolled back.
			DBConnection.commitOrRollback(transaction, success);
		}
	}	
}
