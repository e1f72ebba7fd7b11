package ie.galrirel.PurchaseOrder;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.purchases.PurchaseLedger;

/**
 * Changes or removes a purchase invoice already posted from purchase orders. The old postings are
 * reversed into the nominal batch the invoice was first posted in, the new ones (for a change) are
 * posted there too, and the batch is completed again; all in one transaction.
 */
public class ProcessModifyPIBatch extends ProcessPIBatch
{
	/**
	 * The nominal batch is not set here; it comes from the invoice being changed, in useBatchOf.
	 */
	public ProcessModifyPIBatch()
	{
		super();
	}

	private void useBatchOf(ProcessModifyPurchaseInvoice invoice)
	{
		// Replaces the inherited batch with the one the invoice was first posted in, so reversals
		// and new postings land in the same batch.
		nbatch = invoice.getBatch();
		// A missing batch stops the change before anything is reversed.
		if (nbatch == null)
			throw new JDataRuntimeException("The nominal batch of the invoice " + invoice.getPiHead().getOurRef() + " was not found");
	}

	/**
	 * Reposts the edited invoice: reverses what was posted, drops deleted lines, then posts the
	 * invoice again to its own ledger row.
	 */
	public void updateInvoice(ProcessModifyPurchaseInvoice invoice)
	{
		String transaction = "ProcessModifyPIBatch-updateInvoice";
		DBConnection.startTransaction(transaction);
		boolean success = false;
		try
		{
			useBatchOf(invoice);
			// The old postings are reversed before deleted lines are dropped and before anything
			// new is posted.
			invoice.reverseOldData();
			invoice.removeDeletedPiDetails();
			PiHead head = invoice.getPiHead();
			PurchaseLedger pl = posttoPLedger(head, invoice.getPledger());
			// The head takes the key of its new ledger row before the invoice is processed and its
			// details are posted.
			head.setPledgerSer(pl.getSer());
			invoice.process();
			posttoPDetails(head, pl.getSer(), pl);
			posttoNominal(invoice, pl);
			addtoModel(invoice);
			process();
			success = true;
		}
		catch (JDataUserException e)
		{
			throw new JDataRuntimeException("Error modifying the purchase invoice", e);
		}
		finally
		{
			// Commits only when every step reached success; any exception, including a wrapped
			// user error, rolls the whole change back.
			DBConnection.commitOrRollback(transaction, success);
		}
	}

	/**
	 * Reverses and deletes the invoice.
	 */
	public void removeInvoice(ProcessDeletePurchaseInvoice invoice)
	{
		String transaction = "ProcessModifyPIBatch-removeInvoice";
		DBConnection.startTransaction(transaction);
		boolean success = false;
		try
		{
			useBatchOf(invoice);
			invoice.deleteInvoice();
			// Completes the batch again after the deletion.
			process();
			success = true;
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}
	}
}
