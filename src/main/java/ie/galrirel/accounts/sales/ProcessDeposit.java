package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.PointOfHireUI.AbstractPayment;
import ie.torletec.hire.BusinessProcess;

import java.math.BigDecimal;

/**
 * A deposit taken with a document (contract, customer order): a deposit transaction for the
 * amount tendered less change, outstanding on the customer's account until it is allocated or
 * refunded, with the customer's unallocated credit, balance and last payment brought up to date,
 * in one transaction.
 */
public class ProcessDeposit extends AbstractPayment
{
	protected BusinessProcess thisBusinessProcess = null;

	/** The deposit transaction written by complete(). */
	protected Sledger sledgerDeposit = null;

	public ProcessDeposit()
	{
		super();
	}

	public ProcessDeposit(BusinessProcess aProcess)
	{
		super();
		thisBusinessProcess = aProcess;
		setModel(aProcess.getModel());
	}

	/**
	 * Records the deposit; nothing is written for a deposit of nothing.
	 */
	public void complete()
	{
		// Must run before getAmount is read below.
		setAmount();
		BigDecimal amount = getAmount() == null ? BigDecimal.ZERO : getAmount();
		BigDecimal change = getChange() == null ? BigDecimal.ZERO : getChange();
		// A deposit is what is tendered less change: 50.00 tendered with 5.00 change is a deposit
		// of 45.00.
		BigDecimal value = amount.subtract(change);
		// A zero deposit or a missing customer returns before any transaction is opened.
		if (value.signum() == 0 || getCustomer() == null)
		{
			return;
		}
		String transaction = "Deposit";
		boolean success = false;
		DBConnection.startTransaction(transaction);
		try
		{
			sledgerDeposit = new Sledger(SalesType.DEPOSIT);
			sledgerDeposit.setDescription("Deposit");
			createSledger(sledgerDeposit);
			sledgerDeposit.save();

			// The customer is reloaded inside the transaction, so the changes apply to the stored
			// account.
			Customer c = Customer.findbyLocationCust(getCustomer().getDepot(), getCustomer().getCod());
			// A deposit is a credit: unallocated rises and balance falls by the same value.
			c.setUnallocated(c.getUnallocated().add(value));
			c.setBalance(c.getBalance().subtract(value));
			c.setLastPaid(getDate());
			c.setLastPay(value);
			c.save();
			// The reloaded, saved customer replaces the one held by the payment.
			setCustomer(c);
			success = true;
		}
		catch (JDataUserException e)
		{
			// Rethrown unchecked; success is still false, so the finally rolls back.
			throw new WrappedException(e);
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}
	}

	/** The deposit transaction written by complete(), or null. */
	public Sledger getSledgerDeposit()
	{
		return sledgerDeposit;
	}
}
