package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;

/**
 * Edits an invoice that is not to be completed yet (one of the invoices a continuing hire
 * calculation has prepared): finishing the editor saves the document and its lines, but posts
 * nothing to the customer's account or the ledgers; that happens when the invoice is completed.
 */
public class ProcessInvoiceWithoutComplete extends ProcessInvoiceSimple
{
	public ProcessInvoiceWithoutComplete()
	{
		super();
	}

	/**
	 * Saves the invoice and its lines only.
	 */
	@Override
	public void completeProcess()
	{
		// Rounded before saving, so the stored document holds the rounded totals.
		roundTotals();
		String transaction = "InvoiceWithoutComplete";
		boolean success = false;
		DBConnection.startTransaction(transaction);
		try
		{
			// Only the document and its lines are saved; no ledger or customer update happens
			// here.
			thisDocument.saveAllDetails();
			success = true;
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}
	}
}
