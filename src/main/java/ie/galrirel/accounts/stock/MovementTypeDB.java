package ie.galrirel.accounts.stock;

import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSError;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * A row of movement_typ: one stock movement type (see StockMovementType), with the sequence of
 * references its movements are numbered from.
 */
public class MovementTypeDB extends DBTable
{
	public MovementTypeDB()
	{
		super();
	}

	public MovementTypeDB(HashMap keyValues) throws DCException
	{
		super(keyValues);
	}

	protected void setTableName()
	{
		tableName = "movement_typ";
	}

	/**
	 * Takes the next reference of this movement type: returns it and advances the type's sequence.
	 */
	public int getNextReference() throws DCException
	{
		// The database takes the reference; next_ref is then set to match the advanced sequence,
		// e.g. ref 41 leaves 42.
		int ref = takeReference(getInt("nsuk"));
		setInteger("next_ref", ref + 1);
		return ref;
	}

	/**
	 * Takes the next reference of the given movement type: returns it and advances its sequence.
	 */
	public static int getNextReference(int movementType) throws DCException
	{
		return takeReference(movementType);
	}

	/**
	 * One update both reads and advances the sequence, so two users never get the same reference.
	 */
	private static int takeReference(int movementType) throws DCException
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = ConnectDB.getConnection().prepareStatement(
					"update movement_typ set next_ref = coalesce(next_ref, 1) + 1 where nsuk = ? returning next_ref - 1");
			ps.setInt(1, movementType);
			rs = ps.executeQuery();
			// No movement_typ row for that number: NO_ROWS_RETURNED_ERROR naming the type.
			if (!rs.next())
			{
				DCException d = new DCException(DCSError.NO_ROWS_RETURNED_ERROR.errorNumber(), DCSError.NO_ROWS_RETURNED_ERROR.errorText());
				d.setExtraInfo("movement_typ " + movementType);
				throw d;
			}
			return rs.getInt(1);
		}
		catch (SQLException e)
		{
			// Any SQL failure becomes UPDATE_ERROR carrying the driver's message.
			DCException d = new DCException(DCSError.UPDATE_ERROR.errorNumber(), DCSError.UPDATE_ERROR.errorText());
			d.setExtraInfo(e.getMessage());
			throw d;
		}
		finally
		{
			// Close failures are ignored, so they never replace the reference or the exception
			// already thrown.
			try
			{
				if (rs != null)
					rs.close();
				if (ps != null)
					ps.close();
			}
			catch (SQLException e)
			{
			}
		}
	}
}
