/*
 * Maps rows of the stock_movement table through DBTable. The static list methods first select
 * matching nsuk values, then load each row through the map constructor, giving one query plus one
 * load per movement. An SQLException becomes a DCException with STOCK_MOVEMENT_LIST_ERROR, and the
 * statement and result set are closed in finally either way.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class StockMovementDB extends DBTable
{
	public StockMovementDB()
	{
		super();
	}
	public StockMovementDB( HashMap pmap )
			throws DCException
	{
		super( pmap );
	}
	protected void setTableName()
	{
		tableName = "stock_movement";
	}

	/******************************************************/
	/*            Static methods                          */
	/******************************************************/
	public static List getStockMovementList( String period )
			throws DCException
	{
		List lst_Movements = new Vector();
		PreparedStatement s = null;
		ResultSet r = null;

		try
		{
			int li_Cnt = 0;
			// period is bound as a string parameter.
			String ls_SQL = "select nsuk from stock_movement where period = ?";
			s = ConnectDB.getConnection().prepareStatement( ls_SQL );
			s.setString( 1, period );
			s.executeQuery();
			r = s.getResultSet();
			while ( r.next() )
			{
				HashMap pmap = new HashMap();
				// The key is passed as text to the map constructor.
				pmap.put( "nsuk", r.getString( 1 ) );
				StockMovementDB sm = new StockMovementDB( pmap );
				// Adding at li_Cnt appends, so the list keeps the database's row order; the query
				// has no ORDER BY.
				lst_Movements.add( li_Cnt, sm );
				li_Cnt++;
			}
			// No matching rows give an empty list, not null.
			return lst_Movements;
		}
		catch ( SQLException e )
		{
			DCException excp = new DCException( DCSStockError.STOCK_MOVEMENT_LIST_ERROR.errorNumber(),
			                                   DCSStockError.STOCK_MOVEMENT_LIST_ERROR.errorText() );
			excp.setMethodName( "getStockMovementList" );
			excp.setClassName( "StockMovementDB" );
			// The class and method names are set so the error shows where it arose.
			throw excp;
		}
		finally
		{
			Helper.close(r);
			Helper.close(s);
		}
	}

	public static List getStockMovementList( int ptNsuk, String period )
			throws DCException
	{
		List lst_Movements = new Vector();
		PreparedStatement s = null;
		ResultSet r = null;
		try
		{
			int li_Cnt = 0;
			// Same as the period-only query, but restricted to one product type's nsuk.
			String ls_SQL = "select nsuk from stock_movement where product_type = ? and period = ?";
			s = ConnectDB.getConnection().prepareStatement( ls_SQL );
			s.setInt( 1, ptNsuk );
			s.setString( 2, period );
			s.executeQuery();
			r = s.getResultSet();
			while ( r.next() )
			{
				HashMap pmap = new HashMap();
				pmap.put( "nsuk", r.getString( 1 ) );
				StockMovementDB sm = new StockMovementDB( pmap );
				lst_Movements.add( li_Cnt, sm );
				li_Cnt++;
			}
			return lst_Movements;
		}
		catch ( SQLException e )
		{
			DCException excp = new DCException( DCSStockError.STOCK_MOVEMENT_LIST_ERROR.errorNumber(),
			                                   DCSStockError.STOCK_MOVEMENT_LIST_ERROR.errorText() );
			excp.setMethodName( "getStockMovementList" );
			excp.setClassName( "StockMovementDB" );
			throw excp;
		}
		finally
		{
			Helper.close(r);
			Helper.close(s);
		}
	}

}
