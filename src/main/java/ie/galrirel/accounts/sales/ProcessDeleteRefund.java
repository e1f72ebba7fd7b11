package ie.galrirel.accounts.sales;

/**
 * Deletes an unallocated refund from the sales ledger (see SledgerDeletion).
 */
public class ProcessDeleteRefund extends SledgerDeletion
{
	public ProcessDeleteRefund(Sledger item)
	{
		super(item);
	}

	/**
	 * @throws ie.galrirel.common.ApplicationException when the item may not be deleted
	 */
	public void completeProcess()
	{
		// Whether the item may go, and the deletion itself, are left to SledgerDeletion.
		delete();
	}
}
