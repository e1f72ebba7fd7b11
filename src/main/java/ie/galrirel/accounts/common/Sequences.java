package ie.galrirel.accounts.common;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Named number sequences (operator codes, plant numbers, claim numbers ...), kept in the table
 * seqno as the next value to hand out for each name.
 */
public class Sequences
{
	public static final String SEQ_BARCODE = "BARCODE";

	private Sequences()
	{
	}

	/**
	 * Hands out the next number of the named sequence and moves the sequence on by one, in one
	 * statement so that two workstations never get the same number. A sequence not yet in the
	 * table starts at 1.
	 */
	public static synchronized int getNext(String name)
	{
		PreparedStatement update = null;
		ResultSet rs = null;
		try
		{
			// The returning clause gives the value from before the increment, which is the number
			// handed out: next_seq 7 becomes 8 and 7 is returned.
			update = DBConnection.getConnection().prepareStatement(
					"update seqno set next_seq = next_seq + 1 where seq_name = ? returning next_seq - 1");
			update.setString(1, name);
			rs = update.executeQuery();
			if (rs.next())
			{
				return rs.getInt(1);
			}
			// No row has this name: 1 is handed out and 2 is stored as the next value.
			Helper.close(update);
			update = DBConnection.getConnection().prepareStatement("insert into seqno (seq_name, next_seq) values (?, ?)");
			update.setString(1, name);
			update.setInt(2, 2);
			update.executeUpdate();
			return 1;
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
		finally
		{
			// Runs on every path, including the early return and the insert path.
			Helper.killResultSetandStatement(rs);
			Helper.close(update);
		}
	}
}
