package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.ApplicationException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

/**
 * Recovers a customer written off as a bad debt: a recovery (type 18) puts the amount written
 * off back on the balance (or the amount given), the bad debt mark is taken off and, when an
 * authoriser is given, the account is taken off suspension; the status history records it.
 */
public class ProcessBadDebtRecovery extends BadDebtProcess
{
	/**
	 * Null, or zero, means the amount of the last write-off is used.
	 */
	private BigDecimal amount = null;

	/**
	 * The amount to put back on the balance; by default the amount of the last write-off.
	 */
	public void setAmount(BigDecimal amount)
	{
		this.amount = amount;
	}

	/**
	 * @param authoriser the operator who authorised taking the account off suspension, or null
	 *            to leave it suspended
	 * @throws ApplicationException when the account is not a bad debt
	 */
	public void completeProcess(Operator authoriser)
	{
		checkCustomer();
		// The customer is reloaded by depot and code, so the bad debt check sees the stored state,
		// not the caller's copy.
		customer = Customer.findbyLocationCust(customer.getDepot(), customer.getCod());
		if (!customer.isBadDebt())
		{
			throw new ApplicationException("Customer " + customer.getCod().trim() + " is not a bad debt");
		}
		// Checked before any customer field is changed.
		Sledger.verifyBadDebtTransactions(customer, Sledger.RECOVER_BAD_DEBT);
		// The sign of the amount given is dropped: -250 and 250 both recover 250.
		BigDecimal recovered = amount == null || amount.signum() == 0 ? lastWriteOff() : amount.abs();
		customer.setBadDebt(false);
		// With no authoriser, the account stays suspended and only the bad debt mark is removed.
		if (authoriser != null)
		{
			customer.setSuspend(false);
		}
		// Rounded to two places, half up: 12.345 posts as 12.35.
		post(RECOVERY, "Bad Debt Recovery", recovered.setScale(2, RoundingMode.HALF_UP));
		// An operator code of 0 in the history stands for no authoriser.
		CustomerStatusHistory.newEntry(customer.getDepot(), customer.getCod(), "Bad debt recovered " + recovered,
			(short) SystemInfo.OPERATOR_LOGGED_IN, authoriser == null ? (short) 0 : authoriser.getCod());
	}

	/** The amount of the customer's last write-off (positive). */
	private BigDecimal lastWriteOff()
	{
		List list;
		PreparedStatement ps = null;
		try
		{
			// Sorted newest first by date and then ser, so the first row is the last write-off.
			ps = DBConnection.getConnection().prepareStatement(
				"select * from sledger where depot = ? and cod = ? and typ = ? order by dat desc, ser desc");
			ps.setShort(1, customer.getDepot());
			ps.setString(2, customer.getCod());
			ps.setShort(3, WRITE_OFF);
			list = Sledger.getET().buildListFromPS(ps);
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error reading the write-off of " + customer.getCod(), e);
		}
		finally
		{
			Helper.close(ps);
		}
		// A bad debt with no write-off row fails here, before anything is posted.
		if (list.isEmpty())
		{
			throw new ApplicationException("No bad debt write-off found for " + customer.getCod().trim());
		}
		// The absolute value is returned, so the recovery is positive whatever sign the write-off
		// was stored with.
		return ((Sledger) list.get(0)).getAmount().abs();
	}
}
