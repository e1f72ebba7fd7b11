package ie.galrirel.accounts.stock;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.common.DCSTableModel;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Stock locations: a depot holds its stock at the location its depot_ext row names, or else at
 * itself (see Depot.getStockLocation).
 */
public class StockLocationDB
{
	/**
	 * The depots whose stock is held at the location (the location's own depot among them), by
	 * code: columns Code and Description, each row's shadow the depot code.
	 */
	public static DCSTableModel getTableModel(int location)
	{
		// A depot with no depot_ext row, or with a stock_location of 0 or null, is its own
		// location: location 5 lists depot 5 and every depot whose stock_location is 5.
		String sql = "select d.cod, d.descr from depot d left outer join depot_ext e on e.depot_id = d.cod"
				+ " where coalesce(nullif(e.stock_location, 0), d.cod) = ? order by d.cod";
		String[] cols = { "cod", "descr" };
		String[] heads = { "Code", "Description" };
		String[] shads = { "cod" };
		PreparedStatement ps = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement(sql);
			ps.setInt(1, location);
			// buildTM must read all rows here, because closing the statement in finally also
			// closes its result set.
			return Helper.buildTM(ps.executeQuery(), cols, shads, heads);
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot read the depots of stock location " + location, e);
		}
		finally
		{
			Helper.close(ps);
		}
	}
}
