package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.common.Period;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Rebuilds the aged debt table cust_age for a period from the outstanding sales ledger
 * transactions: each account's outstanding debits are put in the column of their age (the
 * period itself or later is current, then one to four months back, five and more months back
 * in age5), its outstanding credits are unallocated (as a negative amount), and the balance is
 * the sum of both. An account in an account group rolls up to its master account. The marks of
 * accounts changed since the last rebuild (ageing_touched) are cleared.
 */
public class ProcessRebuildCustAge
{
	/**
	 * The period's rows are deleted first, so a rebuild replaces them rather than adding to them.
	 */
	private static final String DELETE = "delete from cust_age where period = ?";

	/*
	 * Parameters: 1 the period, 2..7 the first day of the period and of the five months before it,
	 * 8 the first day of the month after the period (transactions up to the period's end).
	 */
	private static final String INSERT =
		"insert into cust_age (period, depot, cod, slave_depot, slave_cod, balance, unalloc, cash, suspend, bad_debt, "
		+ " last_pay, last_paid, current, age1, age2, age3, age4, age5) "
		+ "select ?, coalesce(ag.master_depot, c.depot), coalesce(ag.master_cust, c.cod), c.depot, c.cod, "
		+ " sum(case when s.typ > 10 then -s.os else s.os end), "
		+ " sum(case when s.typ > 10 then -s.os else 0 end), "
		+ " case when c.account_type = 'C' then 'Y' else 'N' end, c.suspend, c.bad_debt, c.last_pay, c.last_paid, "
		+ " sum(case when s.typ < 10 and s.period >= ? then s.os else 0 end), "
		+ " sum(case when s.typ < 10 and s.period >= ? and s.period < ? then s.os else 0 end), "
		+ " sum(case when s.typ < 10 and s.period >= ? and s.period < ? then s.os else 0 end), "
		+ " sum(case when s.typ < 10 and s.period >= ? and s.period < ? then s.os else 0 end), "
		+ " sum(case when s.typ < 10 and s.period >= ? and s.period < ? then s.os else 0 end), "
		+ " sum(case when s.typ < 10 and s.period < ? then s.os else 0 end) "
		+ "from cust c "
		+ " join sledger s on (s.depot = c.depot and s.cod = c.cod) "
		+ " left outer join account_groups ag on (ag.slave_depot = c.depot and ag.slave_cust = c.cod) "
		+ "where s.os <> 0 and s.period < ? "
		+ "group by ag.master_depot, ag.master_cust, c.depot, c.cod, c.account_type, c.suspend, c.bad_debt, c.last_pay, c.last_paid";

	private ProcessRebuildCustAge()
	{
	}

	/**
	 * Rebuilds the aged debt of every account for the period, in one transaction.
	 * @return the number of accounts with outstanding transactions
	 */
	public static int rebuild(Period period)
	{
		String transaction = "RebuildCustAge";
		boolean success = false;
		DBConnection.startTransaction(transaction);
		PreparedStatement ps = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement(DELETE);
			ps.setDate(1, period.getSQLDate());
			// The delete and the insert share one transaction, so a failed insert leaves the old
			// rows in place.
			ps.executeUpdate();
			ps.close();

			ps = DBConnection.getConnection().prepareStatement(INSERT);
			int i = 1;
			// Parameter 1 is the period stored on every row; the next parameter is the lower bound
			// of current.
			ps.setDate(i++, period.getSQLDate());
			// current
			ps.setDate(i++, period.getSQLDate());
			// one to four months back: from the start of that month to the start of the next
			for (int months = 1; months <= 4; months++)
			{
				// For a March period, months = 1 gives 1 Feb to 1 Mar (age1), and months = 4 gives
				// 1 Nov to 1 Dec (age4).
				ps.setDate(i++, period.subtractMonths(months).getSQLDate());
				ps.setDate(i++, period.subtractMonths(months - 1).getSQLDate());
			}
			// five months and older
			ps.setDate(i++, period.subtractMonths(4).getSQLDate());
			// nothing after the period
			ps.setDate(i++, period.addMonths(1).getSQLDate());
			// One row per account with outstanding transactions up to the period's end. An account
			// in a group gets its own row under its master's code.
			int rows = ps.executeUpdate();
			ps.close();

			// every account is now up to date in the aged debt
			ps = DBConnection.getConnection().prepareStatement("delete from ageing_touched");
			// Cleared in the same transaction, so a failed rebuild keeps the marks.
			ps.executeUpdate();
			ps.close();

			ps = DBConnection.getConnection().prepareStatement("insert into cust_age_run (period, run_at) values (?, ?)");
			ps.setDate(1, period.getSQLDate());
			// Taken from the application's clock, not the database's.
			ps.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
			ps.executeUpdate();
			success = true;
			// Returning here still runs the finally, which commits because success is true.
			return rows;
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error rebuilding the aged debt for " + period, e);
		}
		finally
		{
			// Closes the last statement, or the one left open when an error struck.
			Helper.close(ps);
			DBConnection.commitOrRollback(transaction, success);
		}
	}

	/**
	 * When the aged debt was last rebuilt, or null when it never was.
	 */
	public static Date getLastRunDate()
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement("select max(run_at) from cust_age_run");
			rs = ps.executeQuery();
			// max over an empty table still gives one row, holding null.
			if (rs.next() && rs.getTimestamp(1) != null)
			{
				return new Date(rs.getTimestamp(1).getTime());
			}
			return null;
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error reading the last aged debt rebuild", e);
		}
		finally
		{
			Helper.close(rs);
			Helper.close(ps);
		}
	}
}
