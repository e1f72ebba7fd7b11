package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Rebuilds the supplier aged balances (table supp_age) as at a date: for every supplier the
 * outstanding amount of each ledger row dated on or before the date is put in a band by the age of
 * the row: current (up to 30 days), age1 (31-60), age2 (61-90), age3 (91-120), age4 (older).
 */
public class ProcessRebuildSuppAge
{
	private static final Logger logger = Logger.getLogger(ProcessRebuildSuppAge.class);

	/**
	 * The outstanding amount of each row as at the date; with reverse, what allocations dated after
	 * the date took off the row is added back. Then summed per supplier into the bands.
	 */
	private static final String SQL_AGE =
		"insert into supp_age (cod, as_at, balance, current, age1, age2, age3, age4, rebuilt) "
		+ "select t.supplier, ?, sum(t.os), "
		+ "sum(case when t.days <= 30 then t.os else 0 end), "
		+ "sum(case when t.days > 30 and t.days <= 60 then t.os else 0 end), "
		+ "sum(case when t.days > 60 and t.days <= 90 then t.os else 0 end), "
		+ "sum(case when t.days > 90 and t.days <= 120 then t.os else 0 end), "
		+ "sum(case when t.days > 120 then t.os else 0 end), ? "
		+ "from (select pl.supplier, (?::date - pl.dat) as days, "
		+ "pl.os + case when ? then coalesce((select sum(ae.amount + coalesce(ae.discount, 0)) from pallocee ae join pallocper ap on ap.allocation = ae.allocation "
		+ "where ae.ee = pl.ser and ap.dat > ?), 0) "
		+ "- coalesce((select sum(ar.amount) from pallocer ar join pallocper ap on ap.allocation = ar.allocation "
		+ "where ar.er = pl.ser and ap.dat > ?), 0) else 0 end as os "
		+ "from pledger pl where pl.supplier is not null and pl.dat <= ?) t "
		+ "group by t.supplier having sum(t.os) <> 0 or ?";

	/**
	 * Only static methods; no instances.
	 */
	private ProcessRebuildSuppAge()
	{
	}

	/**
	 * @param asAt the date the balances are aged at
	 * @param reverse add back allocations made after the date, so the balances are those of the date
	 * @param rebuildAll keep a row for every supplier with ledger rows, even a zero balance
	 * @param logProgress log the start and end of the rebuild
	 */
	public static void rebuildSuppAge(Date asAt, boolean reverse, boolean rebuildAll, boolean logProgress)
	{
		// Every date parameter of the ageing SQL comes from asAt, so it has to be set.
		if (asAt == null)
			throw new JDataRuntimeException("An as at date is needed to rebuild the supplier ageing");
		java.sql.Date date = new java.sql.Date(asAt.getTime());
		// One timestamp is written to every row of the run, so max(rebuilt) in getLastRun is the
		// time of the latest run.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		if (logProgress)
			logger.info("Rebuilding supplier ageing as at " + date + (reverse ? " (reversing later allocations)" : ""));
		String transaction = "REBUILD_SUPP_AGE";
		// success stays false unless both statements ran; it goes to commitOrRollback in finally
		// along with this transaction name.
		DBConnection.startTransaction(transaction);
		boolean success = false;
		PreparedStatement ps = null;
		try
		{
			Connection con = DBConnection.getConnection();
			// The whole table is emptied with no as_at filter, so supp_age only ever holds one
			// as-at date.
			ps = con.prepareStatement("delete from supp_age");
			ps.executeUpdate();
			// Closed before ps is reused for the insert; finally closes only the last statement.
			ps.close();
			// Parameter order: 1 as_at, 2 rebuilt, 3 date the age in days is measured from, 4
			// reverse, 5 and 6 the cut-off for later allocations, 7 the latest ledger date, 8
			// rebuildAll. For example, as at 31 March, a row dated 15 January is 75 days old and
			// falls in age2. With reverse, a later allocation of 100 with a discount of 5 adds 105
			// back to the invoice, and a later payment's allocated 100 is taken off the payment
			// row.
			ps = con.prepareStatement(SQL_AGE);
			ps.setDate(1, date);
			ps.setTimestamp(2, now);
			ps.setDate(3, date);
			ps.setBoolean(4, reverse);
			ps.setDate(5, date);
			ps.setDate(6, date);
			ps.setDate(7, date);
			// True keeps suppliers whose summed balance is zero through the having clause.
			ps.setBoolean(8, rebuildAll);
			// One row is inserted per supplier, so this is the number of suppliers aged.
			int rows = ps.executeUpdate();
			if (logProgress)
				logger.info("Supplier ageing rebuilt for " + rows + " suppliers");
			success = true;
		}
		catch (SQLException e)
		{
			// finally still runs, with success false.
			throw new JDataRuntimeException("Error rebuilding the supplier ageing", e);
		}
		finally
		{
			Helper.close(ps);
			DBConnection.commitOrRollback(transaction, success);
		}
	}

	/**
	 * When the ageing was last rebuilt, or "never".
	 */
	public static String getLastRun()
	{
		ResultSet rs = Helper.executeQuery("select max(rebuilt) from supp_age");
		try
		{
			// max over an empty table still returns one row, holding null, so the null test gives
			// "never".
			if (rs.next() && rs.getTimestamp(1) != null)
				return rs.getTimestamp(1).toString();
			return "never";
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error reading the supplier ageing", e);
		}
		finally
		{
			Helper.killResultSetandStatement(rs);
		}
	}
}
