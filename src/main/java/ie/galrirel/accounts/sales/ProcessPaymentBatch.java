package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.Messages;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

/**
 * <p><strong>PRE:</strong></p>
 * All ProcessPayment Objects added to a batch must contain a Customer.<br>
 */
public class ProcessPaymentBatch
{
	private List thisBatch = new Vector();
	private Customer currentCustomer = null;
	private Sledger thisLedgerTx = null;
	private SalesAllocation thisAllocation = null;
	private DCSTableModel thisPaymentsTM = null;
	private NominalBatch nbatch = null;
	
	public ProcessPaymentBatch ()
	{
		buildPaymentTM ();
	}

	private void startBatch (ProcessPayment PP)
	{
		boolean success = false;
		DBConnection.startTransaction("startBatch");
		
		// start a new nominal batch
		try
		{
			// The nominal batch is created and committed in its own transaction, before the first
			// payment is completed.
			nbatch = new NominalBatch ("DP","S",SystemInfo.getDepot().getCod());

			// With multiple periods the first payment's date sets the batch date and period;
			// otherwise the operating date and current period are used.
			if ( SystemConfiguration.usingMultiplePeriods() == true)
			{
				nbatch.setDat (PP.getCurrentPaymentDate());
				nbatch.setPeriod (new Period (PP.getCurrentPaymentDate()));				
			}
			else
			{
				nbatch.setDat(SystemInfo.getOperatingDate());
				nbatch.setPeriod(DparamsDB.getCurrentPeriod().getDate());
			}			
			nbatch.setLocation (SystemInfo.getDepot().getCod());
			nbatch.setStat ("I");
			nbatch.save();
			success=true;
		}catch (JDataUserException e){
			throw new RuntimeException(e);
		}finally{
			DBConnection.commitOrRollback("startBatch",success);
		}		
	}
	
	public NominalBatch getBatch()
	{
		return nbatch;
	}
	
	private void buildPaymentTM ()
	{
		Vector thisTestList = new Vector ();

		Class[] dataTypes = new Class[] {String.class,BigDecimal.class};
		String[] headings = new String[] {"Customer","Amount"};
		
		// need a shadow value to store the processPayment object
		
		Class[] shadowDataTypes = new Class[] {ProcessPayment.class};
		String[] shadowHeadings = new String[] {"ProcessPayment"};	

		// The shadow column keeps the ProcessPayment object for each row, so removePayment can
		// match rows by object.
		thisPaymentsTM = new DCSTableModel (headings,dataTypes,shadowHeadings,shadowDataTypes);		
	}
	
	private void addPaymentToTM (ProcessPayment PP)
	{
		Object[] obj = new Object[2];
		Object[] shadobj = new Object[1];
		
		obj [0] = PP.getCurrentCustomer().getDepot() + "/" + PP.getCurrentCustomer().getCod() + " " + PP.getCurrentCustomer().getName();
		obj [1] = PP.getCurrentPayment();
		shadobj [0] = PP;

		thisPaymentsTM.addDataRow (obj,shadobj);		
	}
	/**
	 * This method will remove the parameter payment from the displayed table model
	 * and from thisBatch.
	 * @param pp
	 */
	public void removePayment (ProcessPayment pp)
	{
		for (int i =0; i < thisPaymentsTM.getRowCount(); i++)
		{
			if(pp.equals((ProcessPayment)thisPaymentsTM.getShadowValueAt(i,0)) )
			{
				thisPaymentsTM.removeDataRow(i);
				// Setting i to the row count ends the loop after the first match, so only one row
				// is removed.
				i = thisPaymentsTM.getRowCount();
			}
		}
		thisBatch.remove(pp);
		for (int i = 0; i < thisBatch.size(); i++)
		{
			((ProcessPayment)thisBatch.get(i)).setListRow(i);
		}
	}
	
	public DCSTableModel getPaymentsTM ()
	{
		return thisPaymentsTM;
	}
	
	public void addProcessPayment (ProcessPayment PP)
	{
		// A list row of -1 marks a new payment, whose row becomes its index in the batch; any
		// other value replaces the entry at that index.
		if (PP.getListRow() == -1 )
		{
			PP.setListRow (thisBatch.size());	
			thisBatch.add (PP);
		}
		else
		{
			// modify case
			thisBatch.set (PP.getListRow(),PP);
		}
		refreshPaymentsTM ();
		// The batch is only started on the first payment, so an empty batch leaves nbatch null.
		if (nbatch == null)
		{
			startBatch(PP);
		}
		PP.setNominalBatch (nbatch);
		
		// Each payment is committed as it is added, not when completeBatch runs.
		PP.completePayment();	
	}
	
	private void refreshPaymentsTM ()
	{
		// rebuild the payments table model from the current batch list
		buildPaymentTM();
		for (int i= 0; i < thisBatch.size();i++)
		{
			// add the payment components of this batch
			// to the table model view.
			addPaymentToTM ((ProcessPayment)thisBatch.get(i));
		}		
	}
	
	public ProcessPayment getProcessPayment (int item)
	{
		// An index past the end gives a new empty ProcessPayment, not an exception; negative
		// indexes are not guarded.
		ProcessPayment dummy = new ProcessPayment ();
		if (item >= thisBatch.size())
		{
			return dummy;
		}
		return (ProcessPayment)thisBatch.get(item);
	}
	
	/**
	 * This method will need to complete the numbered batch after having added any
	 * payment processes to it.
	 *
	 */
	public void completeBatch ()
	{
		// nbatch is null only when no payment has been added, so there is nothing to complete.
		if (nbatch == null)
		{
			Messages.error("Nothing to process!");
			return;
		}
			boolean success = false;
			DBConnection.startTransaction("completeBatch");
			try
			{
				//Mark the whole batch as complete
				nbatch.CompleteBatch ();			
				success = true;
			}
			finally
			{
				DBConnection.commitOrRollback("completeBatch",success);
			}		
	}
}
