package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.common.Period;
import ie.galrirel.common.task.IMonitorableTask;
import ie.galrirel.common.task.IProgressMonitor;

import java.util.Iterator;
import java.util.List;

/**
 * Posts the period's unposted manual credit notes (sledger type 12, source "MC", no batch yet) to
 * the nominal ledger in one "MC" batch, the mirror of {@link ProcessCompleteInvoices}: each line's
 * goods debited to its sales nominal, the VAT debited, the credit note total credited to debtors,
 * and the ledger row marked with the batch. All of it is one transaction: an error or a credit note
 * that cannot be posted (see {@link ProcessCompleteInvoices#completeCreditNote}) rolls back the
 * whole batch and is thrown on to the caller.
 */
public class ProcessCompleteCreditNotes implements IMonitorableTask
{
	private final Period period;
	private NominalBatch batch = null;
	private int posted = 0;

	public ProcessCompleteCreditNotes(Period period)
	{
		this.period = period;
	}

	public void run(IProgressMonitor monitor)
	{
		monitor.taskStarted("Complete Credit Notes", 100);
		monitor.changeMessage("Searching for credit notes");
		String transaction = "complete credit notes";
		// The search, every credit note and the batch share this transaction. success stays false
		// on any exception, so the finally rolls it all back.
		DBConnection.startTransaction(transaction);
		boolean success = false;
		try
		{
			List creditNotes = Sledger.listIncompleteCreditNotes(period);
			monitor.setWorkDone(10);
			// With nothing to post, no batch is made and getBatch stays null. The empty
			// transaction still commits.
			if (!creditNotes.isEmpty())
			{
				// One poster serves every credit note in the batch.
				ProcessCompleteInvoices poster = new ProcessCompleteInvoices(false);
				batch = new NominalBatch("MC", "S", SystemInfo.getDepot().getCod());
				batch.setDat(SystemInfo.getOperatingDate());
				batch.setPeriod(period);
				int i = 0;
				for (Iterator iter = creditNotes.iterator(); iter.hasNext();)
				{
					Sledger sledger = (Sledger) iter.next();
					monitor.changeMessage("Completing credit note " + (++i) + " of " + creditNotes.size()
							+ " Cust: " + Helper.pad0("" + sledger.getDepot(), 2) + "/" + sledger.getCod()
							+ " Ref: " + sledger.getRef());
					poster.completeCreditNote(sledger, batch);
					posted++;
					// 10 is for the search, then 85 is shared out over the credit notes, leaving 5
					// for completing the batch. For example, the 3rd of 4 gives 10 + 85*3/4 = 10 +
					// 63 = 73 (integer division).
					monitor.setWorkDone(10 + 85 * i / creditNotes.size());
				}
				// The batch is completed only after every line is in, and inside the same
				// transaction.
				batch.CompleteBatch();
			}
			success = true;
			monitor.changeMessage("Completed");
			monitor.setWorkDone(100);
			monitor.taskFinished();
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}
	}

	/** The batch made by the last run; null when there was nothing to post. */
	public NominalBatch getBatch()
	{
		return batch;
	}

	/** How many credit notes the last run posted. */
	public int getPosted()
	{
		return posted;
	}
}
