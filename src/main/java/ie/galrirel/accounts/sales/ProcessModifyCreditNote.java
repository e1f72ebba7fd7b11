package ie.galrirel.accounts.sales;

import ie.galrirel.common.ApplicationException;

/**
 * Modifies or deletes a credit note already on the ledger: the invoice modification process
 * working on a credit note document (its postings are the invoice's with the opposite sign, as
 * held in the credit note's ledger transaction). A credit note still allocated cannot be deleted.
 */
public class ProcessModifyCreditNote extends ProcessModifyInvoice
{
	public ProcessModifyCreditNote()
	{
		super();
	}

	/**
	 * Reverses and deletes the credit note (setDocument and setSledger first).
	 * @throws ApplicationException when the credit note is allocated
	 */
	public void deleteCreditNote()
	{
		// Fully unallocated means |amount| equals outstanding. For example, amount -100.00 with os
		// 100.00 may be deleted, while os 40.00 means 60.00 is allocated. When trans or either
		// value is null, the check is skipped.
		if (trans != null && trans.getAmount() != null && trans.getOs() != null
			&& trans.getAmount().abs().compareTo(trans.getOs()) != 0)
		{
			throw new ApplicationException("Please reverse the allocation of this credit note before deleting it");
		}
		deleteInvoice();
	}
}
