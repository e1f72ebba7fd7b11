package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemInfo;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A sales ledger adjustment that moves an amount from one customer account to another: a debit
 * adjustment on the debit account and a credit adjustment (outstanding, so it can be allocated)
 * on the credit account, with both customers' balances brought up to date, in one transaction.
 */
public class SLAdjustment
{
	/**
	 * Starts at zero, which update refuses, so setAmount must be called first.
	 */
	private BigDecimal amount = BigDecimal.ZERO;
	private short debitDepot;
	private String debitAccountCode;
	private Date debitDate;
	private short creditDepot;
	private String creditAccountCode;
	private Date creditDate;

	private Sledger debitLine = null;
	private Sledger creditLine = null;

	public void setAmount(BigDecimal amount)
	{
		this.amount = amount;
	}

	public void setDebitDepot(short depot)
	{
		this.debitDepot = depot;
	}

	public void setDebitAccountCode(String cod)
	{
		this.debitAccountCode = cod;
	}

	public void setDebitDate(Date date)
	{
		this.debitDate = date;
	}

	public void setCreditDepot(short depot)
	{
		this.creditDepot = depot;
	}

	public void setCreditAccountCode(String cod)
	{
		this.creditAccountCode = cod;
	}

	public void setCreditDate(Date date)
	{
		this.creditDate = date;
	}

	/** The debit adjustment written by update(), null before. */
	public Sledger getDebitLine()
	{
		return debitLine;
	}

	/** The credit adjustment written by update(), null before. */
	public Sledger getCreditLine()
	{
		return creditLine;
	}

	/**
	 * Writes the two adjustments and updates both customers.
	 * @throws JDataRuntimeException when the amount is not positive, an account is missing or the
	 *             save fails (nothing is then written)
	 */
	public void update()
	{
		// Checked before the transaction opens, so a refusal writes nothing.
		if (amount == null || amount.signum() <= 0)
		{
			throw new JDataRuntimeException("The adjustment amount must be greater than zero");
		}
		if (debitAccountCode == null || creditAccountCode == null)
		{
			throw new JDataRuntimeException("Both the debit and the credit account are needed");
		}
		// Codes are compared trimmed, so "A1 " and "A1" count as the same account.
		if (debitDepot == creditDepot && debitAccountCode.trim().equals(creditAccountCode.trim()))
		{
			throw new JDataRuntimeException("The debit and credit accounts must differ");
		}
		String transaction = "SLAdjustment";
		boolean success = false;
		DBConnection.startTransaction(transaction);
		try
		{
			Customer debitCustomer = Customer.findbyLocationCust(debitDepot, debitAccountCode);
			Customer creditCustomer = Customer.findbyLocationCust(creditDepot, creditAccountCode);
			// One reference, taken from the debit adjustment type's counter, goes on both lines so
			// they pair up.
			Integer ref = Integer.valueOf(SLTransType.getNextRef(Integer.valueOf(SalesType.DEBIT_ADJUSTMENT.transTypeNumber())));

			debitLine = newLine(SalesType.DEBIT_ADJUSTMENT, debitCustomer, debitDate, ref);
			debitLine.setAmount(amount);
			// Both lines keep os positive; only the credit line's amount is negative. For 75.00,
			// the debit line has amount 75.00 and os 75.00, and the credit line has amount -75.00
			// and os 75.00.
			debitLine.setOs(amount);
			debitLine.setDescription("Adj to " + creditAccountCode.trim());
			debitLine.save();

			creditLine = newLine(SalesType.CREDIT_ADJUSTMENT, creditCustomer, creditDate, ref);
			creditLine.setAmount(amount.negate());
			creditLine.setOs(amount);
			creditLine.setDescription("Adj from " + debitAccountCode.trim());
			creditLine.save();

			// The debit customer's balance rises by the amount. The credit customer's balance
			// falls and its unallocated rises by the same amount.
			debitCustomer.setBalance(debitCustomer.getBalance().add(amount));
			debitCustomer.save();
			creditCustomer.setBalance(creditCustomer.getBalance().subtract(amount));
			creditCustomer.setUnallocated(creditCustomer.getUnallocated().add(amount));
			creditCustomer.save();
			success = true;
		}
		catch (JDataUserException e)
		{
			// success is still false here, so both lines and both customers are rolled back.
			throw new JDataRuntimeException("Error saving the ledger adjustment", e);
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}
	}

	private static Sledger newLine(SalesType type, Customer customer, Date date, Integer ref)
	{
		// A null date falls back to the operating date. The period always follows from the date
		// used.
		Date dat = date == null ? SystemInfo.getOperatingDate() : date;
		Sledger line = new Sledger(type);
		line.setDepot(customer.getDepot());
		line.setCod(customer.getCod());
		line.setDat(dat);
		line.setPeriod(Sledger.getPeriodForDate(dat));
		line.setRef(ref.toString());
		line.setLocation(SystemInfo.getDepot().getCod());
		line.setOperator((short) SystemInfo.OPERATOR_LOGGED_IN);
		line.setVat(BigDecimal.ZERO);
		return line;
	}
}
