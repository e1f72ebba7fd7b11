package ie.galrirel.accounts.sales;

import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.ApplicationException;

import java.math.BigDecimal;

/**
 * Writes off a customer's debt as bad: a write-off (type 16) for the customer's balance takes the
 * balance to nothing, and the account is marked bad debt and suspended, with an entry in its
 * status history.
 */
public class ProcessBadDebtWriteOff extends BadDebtProcess
{
	private BigDecimal amountWrittenOff = BigDecimal.ZERO;

	/**
	 * @throws ApplicationException when the account is already a bad debt or has no debit balance
	 */
	public void completeProcess()
	{
		checkCustomer();
		// Reloads the customer by depot and code, so the checks below and the changes work on the
		// stored account rather than the one handed in.
		customer = Customer.findbyLocationCust(customer.getDepot(), customer.getCod());
		if (customer.isBadDebt())
		{
			throw new ApplicationException("Customer " + customer.getCod().trim() + " is already a bad debt");
		}
		// A null balance counts as zero, so it is refused by the next check.
		BigDecimal balance = customer.getBalance() == null ? BigDecimal.ZERO : customer.getBalance();
		if (balance.signum() <= 0)
		{
			throw new ApplicationException("Customer " + customer.getCod().trim() + " has no debt to write off");
		}
		// Checked before either flag is set or anything is posted.
		Sledger.verifyBadDebtTransactions(customer, Sledger.WRITEOFF_BAD_DEBT);
		customer.setBadDebt(true);
		customer.setSuspend(true);
		amountWrittenOff = balance;
		// Posted negated: a balance of 250.00 goes on as -250.00, taking the account to nothing.
		post(WRITE_OFF, "Bad Debt W/Off", balance.negate());
		CustomerStatusHistory.newEntry(customer.getDepot(), customer.getCod(), "Bad debt written off " + balance,
			(short) SystemInfo.OPERATOR_LOGGED_IN, (short) 0);
	}

	/** The balance written off by completeProcess. */
	public BigDecimal getAmountWrittenOff()
	{
		return amountWrittenOff;
	}
}
