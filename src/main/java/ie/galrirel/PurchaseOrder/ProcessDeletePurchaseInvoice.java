package ie.galrirel.PurchaseOrder;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;

import java.util.Iterator;

/**
 * Deletes a purchase invoice raised from purchase orders: the postings of the invoice are reversed
 * (supplier balance, nominal, the quantities invoiced on the order lines, the ledger details), then
 * the invoice with its lines and unpassed reasons, and its ledger row, are deleted.
 */
public class ProcessDeletePurchaseInvoice extends ProcessModifyPurchaseInvoice
{
	public ProcessDeletePurchaseInvoice(PiHead piHead)
	{
		super(piHead);
	}

	/**
	 * Reverses and deletes the invoice; the caller runs it in a transaction and completes the
	 * nominal batch the reversal was posted to (ProcessModifyPIBatch.removeInvoice).
	 */
	public void deleteInvoice()
	{
		// The postings are reversed first, while the lines and their quantities are still loaded
		// and unchanged.
		reverseOldData();
		try
		{
			for (Iterator it = getPiHead().listDetails().iterator(); it.hasNext();)
			{
				PiDetail pid = (PiDetail) it.next();
				// An unsaved line has no nsuk, so no reasons can point at it.
				if (pid.isPersistent())
					Helper.executeUpdate("delete from pid_reasons where pi_detail = " + pid.getNsuk());
				pid.setDeleted();
			}
			getPiHead().setDeleted();
			getPiHead().save();
			getPledger().setDeleted();
			getPledger().save();
		}
		catch (JDataUserException e)
		{
			// The checked error is rethrown unchecked so the caller's transaction can roll back.
			throw new JDataRuntimeException("Error deleting the purchase invoice", e);
		}
	}
}
