package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemInfo;

import java.math.BigDecimal;

/**
 * What writing off and recovering a bad debt share: the customer, and the ledger record (type 16
 * write-off, type 18 recovery) that moves the customer's balance, with the customer's flags,
 * saved in one transaction.
 */
abstract class BadDebtProcess
{
	/** sledger.typ of a bad debt write-off */
	static final short WRITE_OFF = 16;
	/** sledger.typ of a bad debt recovery */
	static final short RECOVERY = 18;

	protected Customer customer = null;

	public void setCustomer(short depot, String cod)
	{
		customer = Customer.findbyLocationCust(depot, cod);
	}

	public void setCustomer(Customer customer)
	{
		this.customer = customer;
	}

	public Customer getCustomer()
	{
		return customer;
	}

	/**
	 * Writes the ledger record of the type for the amount (added to the customer's balance) and
	 * saves the customer, in one transaction.
	 */
	protected void post(short type, String description, BigDecimal amount)
	{
		// Named per type, e.g. "BadDebt16" for a write-off.
		String transaction = "BadDebt" + type;
		boolean success = false;
		// Started before the try, so the finally always ends this transaction.
		DBConnection.startTransaction(transaction);
		try
		{
			Sledger sl = new Sledger();
			sl.setTyp(type);
			sl.setDepot(customer.getDepot());
			sl.setCod(customer.getCod());
			sl.setDat(SystemInfo.getOperatingDate());
			sl.setTim(new java.util.Date());
			// The date and the period come from the operating date; only tim is the clock time.
			sl.setPeriod(Sledger.getPeriodForDate(SystemInfo.getOperatingDate()));
			sl.setDescription(description);
			sl.setAmount(amount);
			sl.setOs(BigDecimal.ZERO);
			sl.setVat(BigDecimal.ZERO);
			// Each type keeps its own reference sequence.
			sl.setRef(String.valueOf(SLTransType.getNextRef(Integer.valueOf(type))));
			sl.setLocation(SystemInfo.getDepot().getCod());
			sl.setOperator((short) SystemInfo.OPERATOR_LOGGED_IN);
			sl.save();
			// The balance moves by the same signed amount as the ledger row, in the same
			// transaction.
			customer.setBalance(customer.getBalance().add(amount));
			customer.save();
			// Set only after both saves. Any exception leaves it false, and the ledger row and
			// balance are rolled back together.
			success = true;
		}
		catch (JDataUserException e)
		{
			throw new JDataRuntimeException("Error saving the bad debt of " + customer.getCod(), e);
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}
	}

	/**
	 * Throws when no customer has been given. post does not call it, and with a null customer post
	 * fails with a NullPointerException.
	 */
	protected void checkCustomer()
	{
		if (customer == null)
		{
			throw new JDataRuntimeException("No customer given");
		}
	}
}
