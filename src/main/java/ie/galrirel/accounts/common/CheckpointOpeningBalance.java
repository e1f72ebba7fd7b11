package ie.galrirel.accounts.common;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The opening balances of the control accounts taken at checkpoints (table checkpoint: ledger
 * "Sales" or "Purchases", period, depot with 0 for all depots, amount). Used when the system
 * configuration ties the control accounts to the checkpoints.
 */
public class CheckpointOpeningBalance
{
	private CheckpointOpeningBalance()
	{
	}

	/**
	 * The ledger's opening balance for the period and depot (0: all depots); zero when no
	 * checkpoint was taken for them.
	 */
	public static BigDecimal openingBalance(String ledger, Period period, int depot)
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			// Several checkpoint rows for the same ledger, period and depot are added together.
			ps = DBConnection.getConnection().prepareStatement(
					"select sum(amount) from checkpoint where ledger = ? and period = ? and depot = ?");
			ps.setString(1, ledger);
			ps.setDate(2, period.getSQLDate());
			// Depot 0 matches only rows stored for all depots; it does not add up the separate
			// depots.
			ps.setInt(3, depot);
			rs = ps.executeQuery();
			// sum() over no rows still returns one row holding NULL, which gives zero here.
			if (rs.next() && rs.getBigDecimal(1) != null)
			{
				return rs.getBigDecimal(1);
			}
			return Helper.ZERO;
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot read the " + ledger + " checkpoint of " + period, e);
		}
		finally
		{
			Helper.close(rs);
			Helper.close(ps);
		}
	}
}
