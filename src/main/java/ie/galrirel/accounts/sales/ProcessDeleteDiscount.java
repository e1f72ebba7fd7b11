package ie.galrirel.accounts.sales;

/**
 * Deletes an unallocated discount allowed from the sales ledger (see SledgerDeletion).
 */
public class ProcessDeleteDiscount extends SledgerDeletion
{
	public ProcessDeleteDiscount(Sledger item)
	{
		super(item);
	}

	/**
	 * @throws ie.galrirel.common.ApplicationException when the item may not be deleted
	 */
	public void completePayment()
	{
		// Whether the item may go, and the deletion itself, are left to SledgerDeletion.
		delete();
	}
}
