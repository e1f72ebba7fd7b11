package ie.galrirel.accounts.sales.calc.customerbalance;

import java.math.BigDecimal;

/**
 * Works out a customer's balance from the ledger instead of the stored balance.
 */
public interface CalculateCustomerBalanceInterface
{
	/** The balance, or null when it cannot be worked out. */
	BigDecimal getCustomerBalance();
}
