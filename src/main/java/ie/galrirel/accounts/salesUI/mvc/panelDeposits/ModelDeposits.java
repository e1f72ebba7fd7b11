package ie.galrirel.accounts.salesUI.mvc.panelDeposits;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.SalesAllocation;
import ie.galrirel.accounts.sales.SalesType;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.common.ApplicationException;

import java.math.BigDecimal;
import java.util.List;

/**
 * A customer's deposits, and the refund of (part of) one: a refund is written for the amount,
 * allocated against the deposit (whose outstanding amount goes down by it), and the customer's
 * balance goes up and unallocated credit down by it, all in one transaction.
 */
public class ModelDeposits
{
	private final List deposits;

	public ModelDeposits(List deposits)
	{
		this.deposits = deposits;
	}

	/** The deposits (Sledger items) this model holds. */
	public List getDeposits()
	{
		return deposits;
	}

	/**
	 * Refunds the amount of the deposit with this serial.
	 * @throws ApplicationException when the amount is not positive or more than is outstanding
	 */
	public void processRefund(int depositSer, BigDecimal amount)
	{
		Sledger deposit = Sledger.findbyPK(Integer.valueOf(depositSer));
		// The sign of os is dropped, so the check and the new os below both work on its size. A
		// null os counts as zero, so every amount is refused.
		BigDecimal outstanding = deposit.getOs() == null ? BigDecimal.ZERO : deposit.getOs().abs();
		// Checked before the transaction starts, so a refused amount writes nothing.
		if (amount == null || amount.signum() <= 0 || amount.compareTo(outstanding) > 0)
		{
			throw new ApplicationException("The refund must be more than 0 and at most " + outstanding);
		}
		String transaction = "RefundDeposit";
		// Becomes true only after the last save. Any exception leaves it false when
		// commitOrRollback runs.
		boolean success = false;
		DBConnection.startTransaction(transaction);
		try
		{
			Customer customer = Customer.findbyLocationCust(deposit.getDepot(), deposit.getCod());
			Sledger refund = new Sledger(SalesType.REFUND);
			refund.setDepot(deposit.getDepot());
			refund.setCod(deposit.getCod());
			refund.setDat(SystemInfo.getOperatingDate());
			refund.setPeriod(Sledger.getPeriodForDate(SystemInfo.getOperatingDate()));
			refund.setRef("Ref Dep " + (deposit.getRef() == null ? "" : deposit.getRef().trim()));
			refund.setContract(deposit.getContract());
			refund.setCashNominal(deposit.getCashNominal());
			refund.setAmount(amount);
			// The refund is allocated in full below, so none of it is left outstanding.
			refund.setOs(BigDecimal.ZERO);
			refund.setVat(BigDecimal.ZERO);
			refund.setLocation(SystemInfo.getDepot().getCod());
			refund.setOperator((short) SystemInfo.OPERATOR_LOGGED_IN);
			refund.save();

			// The refund must be saved first so that getSer has its serial. The refund is the
			// allocatee and the deposit the allocater, each for the same amount.
			SalesAllocation allocation = new SalesAllocation(customer);
			allocation.newSalesAllocatee(refund.getSer(), amount, BigDecimal.ZERO);
			allocation.newSalesAllocater(deposit.getSer(), amount);
			allocation.saveAllDetails();

			// For example, 100 outstanding and a refund of 40 leaves 60 on the deposit.
			deposit.setOs(outstanding.subtract(amount));
			deposit.save();

			// With the same refund of 40, the balance rises by 40 and unallocated credit falls by
			// 40.
			customer.setBalance(customer.getBalance().add(amount));
			customer.setUnallocated(customer.getUnallocated().subtract(amount));
			customer.save();
			success = true;
		}
		catch (JDataUserException e)
		{
			// Rethrown unchecked. success is still false, so the finally rolls the transaction
			// back.
			throw new JDataRuntimeException("Error refunding deposit " + depositSer, e);
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}
	}
}
