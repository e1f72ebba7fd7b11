package ie.galrirel.accounts.nominal;

import ie.galrirel.accounts.sales.Sledger;

import java.math.BigDecimal;

/**
 * Checks that a sales ledger batch's postings to the debtors control account agree with the
 * sales ledger transactions of the batch.
 */
public class VerifyDebtorsNltrans extends VerifyNltrans
{
	/**
	 * @return true when the debtors control total of the transaction's batch equals the total of
	 *         the batch's sales ledger transactions; a difference is logged
	 */
	public boolean checkSledgerTransaction(Sledger transaction)
	{
		// Source and batch are set first because both totals below are queried by them.
		setSource(transaction.getSource());
		setBatch(transaction.getBatch());
		BigDecimal control = getAccountTotal(NominalControl.DebtorsReservedAccount());
		BigDecimal ledger = getLedgerTotal("sledger");
		// compareTo is used rather than equals, so 12.5 and 12.50 agree.
		boolean agrees = control.compareTo(ledger) == 0;
		if (!agrees)
			logger.error("Batch " + source + "/" + batch + ": debtors control " + control + " <> sales ledger " + ledger);
		return agrees;
	}
}
