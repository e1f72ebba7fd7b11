package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.DCException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A returned (rubber) cheque: the customer's debts that the cheque had paid are raised again as
 * bounced cheque debits (one per item given), each outstanding, with an optional note, and the
 * customer's balance goes up by the cheque's amount. The items must add up to the amount.
 */
public class SLRubberCheques
{
	private String accountCode;
	private short depot;
	private BigDecimal amt = BigDecimal.ZERO;
	private String noteText = null;
	/**
	 * Each item holds date, description, reference and amount in that order; update reads them by
	 * position.
	 */
	private final List<Object[]> items = new ArrayList<Object[]>();

	public void setAccountCode(String accountCode)
	{
		this.accountCode = accountCode;
	}

	public void setDepot(short depot)
	{
		this.depot = depot;
	}

	/** The amount of the returned cheque. */
	public void setAmt(BigDecimal amt)
	{
		this.amt = amt;
	}

	/**
	 * Adds a debt to raise again.
	 */
	public void addItem(Date date, String description, String reference, BigDecimal amount)
	{
		items.add(new Object[] { date, description, reference, amount });
	}

	/**
	 * Keeps a note with each raised debt.
	 */
	public void createNote(String text)
	{
		noteText = text;
	}

	/**
	 * Raises the debts and updates the customer, in one transaction.
	 * @throws DCException when the items do not add up to the amount of the cheque or the save
	 *             fails (nothing is then written)
	 */
	public void update() throws DCException
	{
		BigDecimal total = BigDecimal.ZERO;
		for (Object[] item : items)
		{
			total = total.add((BigDecimal) item[3]);
		}
		// compareTo ignores scale, so 100.0 equals 100.00. A 300.00 cheque with items 200.00 and
		// 100.00 passes, while 200.00 and 90.00 fails. With no items the total is zero, so only a
		// zero cheque passes.
		if (amt == null || total.compareTo(amt) != 0)
		{
			throw new DCException(0, "The reallocated amounts (" + total + ") do not equal the cheque amount (" + amt + ")");
		}
		String transaction = "RubberCheque";
		boolean success = false;
		DBConnection.startTransaction(transaction);
		try
		{
			Customer customer = Customer.findbyLocationCust(depot, accountCode);
			for (Object[] item : items)
			{
				// A null date falls back to the operating date; the period follows from the date
				// used.
				Date dat = item[0] == null ? SystemInfo.getOperatingDate() : (Date) item[0];
				BigDecimal amount = (BigDecimal) item[3];
				Sledger sl = new Sledger(SalesType.BOUNCED_CHEQUE);
				sl.setDepot(depot);
				sl.setCod(accountCode);
				sl.setDat(dat);
				sl.setPeriod(Sledger.getPeriodForDate(dat));
				sl.setDescription((String) item[1]);
				sl.setRef((String) item[2]);
				sl.setAmount(amount);
				sl.setOs(amount);
				sl.setVat(BigDecimal.ZERO);
				sl.setLocation(SystemInfo.getDepot().getCod());
				sl.setOperator((short) SystemInfo.OPERATOR_LOGGED_IN);
				// A note is set only after createNote; the same text goes on every debit.
				if (noteText != null)
				{
					sl.setNoteText(noteText);
				}
				sl.save();
			}
			// Raised by the items' total, which the check above made equal to amt.
			customer.setBalance(customer.getBalance().add(total));
			customer.save();
			success = true;
		}
		catch (JDataUserException e)
		{
			// Only the message is kept. success is still false, so nothing is written.
			throw new DCException(0, "Error saving the returned cheque: " + e.getMessage());
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}
	}
}
