package ie.galrirel.accounts.nominal;

import ie.galrirel.accounts.purchases.PurchaseLedger;

import java.math.BigDecimal;

/**
 * Checks that a purchase ledger batch's postings to the supplier's creditors control account
 * agree with the purchase ledger transactions of the batch (which are credits to it).
 */
public class VerifyCreditorsNltrans extends VerifyNltrans
{
	/**
	 * @return true when the creditors control total of the transaction's batch is the negative of
	 *         the total of the batch's purchase ledger transactions; a difference is logged
	 */
	public boolean checkPledgerTransaction(PurchaseLedger transaction)
	{
		// Source and batch are set first because both totals below are queried by them.
		setSource(transaction.getSource());
		setBatch(transaction.getBatch());
		String control = CreditControlAccount.getCreditorsControlForSupplier(transaction.getSupplier());
		BigDecimal controlTotal = getAccountTotal(control);
		BigDecimal ledger = getLedgerTotal("pledger");
		// The control account is credited, so its total is the negative of the ledger. For
		// example, a ledger of 250.00 agrees with a control of -250.00, and compareTo ignores
		// scale.
		boolean agrees = controlTotal.negate().compareTo(ledger) == 0;
		if (!agrees)
			logger.error("Batch " + source + "/" + batch + ": creditors control " + controlTotal + " <> purchase ledger " + ledger);
		return agrees;
	}
}
