package ie.galrirel.accounts.sales;

/**
 * An invoice shown or printed as a pro forma (before it is issued): the invoice process holding
 * the document for the pro forma report. Completing it posts nothing: a pro forma is not an
 * invoice.
 */
public class ProcessProFormaInvoice extends ProcessInvoiceSimple
{
	/**
	 * completeProcess is overridden to do nothing; the rest of the invoice handling is inherited.
	 */
	public ProcessProFormaInvoice()
	{
		super();
	}

	/**
	 * A pro forma is never completed: nothing is saved or posted.
	 */
	@Override
	public void completeProcess()
	{
	}
}
