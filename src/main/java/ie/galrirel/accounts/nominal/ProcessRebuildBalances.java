package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.common.Period;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Rebuilds the nominal balances for a period into temp_new_nlbals (cod, cc, cur_bal, ytd_bal),
 * which Nominal.specBalance reads on PostgreSQL: one row per account of the tree (leaf or parent,
 * a parent summing every account under it) and cost centre, cur_bal the posted amounts of the
 * periods from..to and ytd_bal those from the beginning of to's financial year up to to.
 */
public class ProcessRebuildBalances
{
	/** Build into the session's temporary table temp_new_nlbals. */
	public static final int BUILD_TO_TEMPORARY_TABLE = 1;

	public ProcessRebuildBalances()
	{
	}

	public void rebuildBalances(Period from, Period to, int mode)
	{
		if (mode != BUILD_TO_TEMPORARY_TABLE)
			throw new IllegalArgumentException("Unknown balance build mode " + mode);
		// Without a from period, the current balance covers only the period to.
		if (from == null)
			from = to;
		Period boy = PeriodMap.getBOY(to);
		Connection c = DBConnection.getConnection();
		Statement s = null;
		PreparedStatement ps = null;
		try
		{
			s = c.createStatement();
			s.execute("create temporary table if not exists temp_new_nlbals"
				+ " (cod text, cc text, cur_bal numeric(15,2), ytd_bal numeric(15,2))");
			// The temporary table can survive from an earlier build in the session, so it is
			// emptied to hold only this build.
			s.execute("delete from temp_new_nlbals");
			// The nested-set join (n1.lft between n2.lft and n2.rgt) counts each transaction
			// against its own account and every ancestor. The first sum is cur_bal and the second
			// is ytd_bal.
			ps = c.prepareStatement("insert into temp_new_nlbals (cod, cc, cur_bal, ytd_bal)"
				+ " select n2.cod, t.cc,"
				+ " sum(case when t.period >= ? then t.amount else 0 end),"
				+ " sum(case when t.period >= ? then t.amount else 0 end)"
				+ " from nominal n1 join nominal n2 on (n1.lft between n2.lft and n2.rgt)"
				+ " join nltrans t on (t.cod = n1.cod)"
				+ " where t.tmp = 'N' and t.period >= ? and t.period <= ?"
				+ " group by n2.cod, t.cc");
			java.sql.Date fromDate = from.getSQLDate();
			java.sql.Date boyDate = boy.getSQLDate();
			// The scan starts at the earlier of from and boy so that both sums see their rows. For
			// example, with boy at month 1 and from at month 6, months 1..to are read, cur_bal
			// sums 6..to and ytd_bal sums 1..to.
			java.sql.Date first = fromDate.before(boyDate) ? fromDate : boyDate;
			ps.setDate(1, fromDate);
			ps.setDate(2, boyDate);
			ps.setDate(3, first);
			ps.setDate(4, to.getSQLDate());
			ps.executeUpdate();
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
		finally
		{
			Helper.close(ps);
			Helper.close(s);
		}
	}
}
