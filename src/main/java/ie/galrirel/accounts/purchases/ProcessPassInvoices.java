package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.PurchaseOrder.PiHead;
import ie.galrirel.PurchaseOrder.ProcessPurchaseInvoice;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Passes (or unpasses) purchase invoices for payment. An invoice raised from purchase orders is
 * passed through its PiHead (which also costs the goods inward lines); any other ledger row just
 * has its passed flag set.
 */
public class ProcessPassInvoices
{
	/**
	 * The list passed in is kept as given and read only when runProcess runs, so rows added to it
	 * before then are passed too.
	 */
	private final List ledgers;
	private final boolean passed;

	/**
	 * @param ledgers the PurchaseLedger rows to pass
	 * @param passed true to pass them, false to unpass them
	 */
	public ProcessPassInvoices(List ledgers, boolean passed)
	{
		this.ledgers = ledgers;
		this.passed = passed;
	}

	public ProcessPassInvoices(PurchaseLedger ledger, boolean passed)
	{
		// A Vector is made here so the one row can be added; the list constructor keeps the
		// caller's list instead.
		this.ledgers = new Vector();
		this.ledgers.add(ledger);
		this.passed = passed;
	}

	public void runProcess()
	{
		for (Iterator it = ledgers.iterator(); it.hasNext();)
		{
			PurchaseLedger ledger = (PurchaseLedger) it.next();
			// Only invoice-type rows raised from orders go through PiHead; order credit notes and
			// all other rows just get the flag.
			if (ledger.isPoInvoice() && ledger.getTyp() == PurchaseType.INVOICE.transTypeNumber())
			{
				PiHead head = null;
				try
				{
					head = PiHead.findByPLedgerSer(ledger.getSer());
				}
				catch (JDataNotFoundException e)
				{
					// an order invoice whose PiHead is gone is passed as a plain ledger row
				}
				// A not-found lookup leaves head null and falls through to the plain flag update
				// below.
				if (head != null)
				{
					new ProcessPurchaseInvoice(head).pass(passed);
					// The PiHead process does the passing, so this row is neither flagged nor
					// saved here.
					continue;
				}
			}
			ledger.setPassed(passed);
			try
			{
				ledger.save();
			}
			catch (JDataUserException e)
			{
				// A failed save stops the loop; rows earlier in the list are already saved.
				throw new JDataRuntimeException("Error passing the purchase ledger row " + ledger.getSer(), e);
			}
		}
	}
}
