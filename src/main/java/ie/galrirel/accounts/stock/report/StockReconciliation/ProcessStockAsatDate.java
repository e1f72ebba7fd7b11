/*
 * Reconciles stock between a start and an end stock freeze, per product type and location, in
 * quantities and values. buildSQL reads the StockFreeze objects set under PROPERTY_START_SNAPSHOT
 * and PROPERTY_END_SNAPSHOT. It turns their timestamps into the lowest and highest stock_movement
 * nsuk with non-zero qty_physical in that span. Movements in that nsuk range are summed into the
 * temp table tt_stk_rec, using PostgreSQL or SELECT INTO syntax depending on the database type.
 * The returned query joins end-freeze rows to start-freeze rows and to tt_stk_rec, and getTM
 * supplies the 22-column model that addDataRow fills.
 */
package ie.galrirel.accounts.stock.report.StockReconciliation;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.accounts.stocktake.StockFreeze;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

import javax.swing.table.TableModel;

public class ProcessStockAsatDate extends AbstractEnquiryProcess
{
	/**
	 * Optional ProductType; when set, the final query keeps only its nsuk.
	 */
	public static final String PROPERTY_PRODUCT = "product";
	public static final String PROPERTY_ASATDATE = "as_at";
	/**
	 * Both snapshot properties must hold StockFreeze objects before buildSQL runs.
	 */
	public static final String PROPERTY_START_SNAPSHOT = "start_snapshot";
	public static final String PROPERTY_END_SNAPSHOT = "end_snapshot";
	/**
	 * Optional Depot whose getCod() value fills the location clauses.
	 */
	public static final String PROPERTY_LOCATION = "location";

	/**
	 * Empty until a location is set, then an "and ... = code" filter: 1 on depot_before, 2 on
	 * depot_after, 3 on stm.location and 4 on the end freeze's location. Nothing in this class
	 * resets them to empty.
	 */
	protected String locationClause1 = "";
	protected String locationClause2 = "";
	protected String locationClause3 = "";
	protected String locationClause4 = "";

	public ProcessStockAsatDate()
	{
		
	}
	
	public void setProduct()
	{
	}
	
	/**
	 * Return a DCSTableModel representation of the data
	 */
	public TableModel getTM()
	{
		// Built once and cached in thisTM; each of the 22 class entries matches the column the
		// final query selects at the same position.
		if (thisTM == null)
		{
			Class stringClass = String.class;
			Class bigDecimalClass = BigDecimal.class;

			String[] columns = new String[]
			{
				"Product Type",
				"Description",
				"Location", 
				"Opening",
				"Opening Value", 
				"Effect Of Stock Revalue",
				"Goods In",
				"Goods In Value", 
				"Invoices",
				"Invoices Value", 
				"Cr Notes",
				"Cr Notes Value", 
				"Adjusts",
				"Adjusts Value", 
				"Transfer", 
				"Transfer Value", 
				"Other", 
				"Other Value", 
				"Closing",
				"Closing Value", 
				"Difference", 
				"Difference Value"
			};
			
			Class[] classes = new Class[]
			{ 
				stringClass,
				stringClass,
				Integer.class, 
				bigDecimalClass, 
				bigDecimalClass, 
				bigDecimalClass, 
				bigDecimalClass, 
				bigDecimalClass, 
				bigDecimalClass, 
				bigDecimalClass, 
				bigDecimalClass, 
				bigDecimalClass,
				bigDecimalClass,
				bigDecimalClass, 
				bigDecimalClass, 
				bigDecimalClass, 
				bigDecimalClass, 
				bigDecimalClass, 
				bigDecimalClass, 
				bigDecimalClass, 
				bigDecimalClass, 
				bigDecimalClass
			};
			
			thisTM = new DCSTableModel(columns, classes);
		}
		return thisTM;
	}
	
	/**
	 * Build the SQL Statement.
	 */
	protected String buildSQL()
	{
		Period thisPeriod = null;
		Period prevPeriod = null;


		if (isValueSet(PROPERTY_ASATDATE))
		{
			Date asatDate = getDate(PROPERTY_ASATDATE);
			thisPeriod = new Period(asatDate);
			prevPeriod = thisPeriod.subtractMonths(1);
		}
		
		if (isValueSet(PROPERTY_LOCATION))
		{

			Depot myLoc = (Depot)getObject(PROPERTY_LOCATION);
			locationClause1 = " and stm.depot_before = " + myLoc.getCod() + " ";
			locationClause2 = " and stm.depot_after = " + myLoc.getCod() + " ";
			locationClause3 = " and stm.location = " + myLoc.getCod() + " "; 
			locationClause4 = " and z.location = " + myLoc.getCod() + " "; 
			
		}
		
		// The getObject results are cast straight to StockFreeze and dereferenced, so both
		// snapshots are required here.
		StockFreeze startSnapshot = (StockFreeze) getObject(PROPERTY_START_SNAPSHOT);
		StockFreeze endSnapshot = (StockFreeze) getObject(PROPERTY_END_SNAPSHOT);
		
		Date stockmovementStartDate = startSnapshot.getTimestamp();
		Date stockmovementEndDate = endSnapshot.getTimestamp();
		
		// Movements are then picked by nsuk between these bounds, not by timestamp, so the range
		// covers every row numbered from the first to the last matching movement.
		int stockMovementStartNsuk = getStartNsukFromDateRange(stockmovementStartDate, stockmovementEndDate);
		int stockMovementEndNsuk = getEndNsukFromDateRange(stockmovementStartDate, stockmovementEndDate);
		
		// Movements are summed, grouped by product type & location.
		
		// We first drop the temp table in case it already exists...
		try
		{
			Connection con = ie.galrirel.JData.DBConnection.getConnection();
			Statement stmt = con.createStatement();
			stmt.executeUpdate("drop table tt_stk_rec");
		}
		catch(SQLException e)
		{
			// first time, table does not exist
		}
		
		// PostgreSQL builds the temp tables with CREATE TEMP TABLE ... AS. The other branch
		// uses the SELECT ... INTO TEMP form, so the two branches must be kept in step by hand.
		if (DBConnection.getDBType() == DBConnection.DBTYPE_POSTGRES)
		{
		// Same three-part union as the other branch, except that the first part starts from
		// product_type with a left join carrying the nsuk range in its ON clause. A product type
		// with no movement in range therefore still yields a row with null location and zero sums,
		// unless locationClause1 filters it out. Only products whose stock_type is 'P', '0' or
		// null are summed.
		String sql =
		 " create temp table tt_stk_rec_unsummed as " + 
		 " select pt.nsuk as product_type, stm.depot_before as location, " + 
		 " sum( case when stm.typ = 18 then qty_physical else 0 end ) as gi, " + 
		 " sum( case when stm.typ = 2 then qty_physical else 0 end ) as inv, " + 
		 " sum( case when stm.typ = 11 then qty_physical else 0 end ) as cr, " + 
		 " sum( case when stm.typ in (3,12) then qty_physical else 0 end ) as adj, " + 
		 " 0 as tx, " + 
		 " sum( case when stm.typ in (1,6,7) then qty_physical else 0 end ) as oth " + 
		 " from product_type pt " + 
		 " left outer join stock_movement as stm on ( pt.nsuk = stm.product_type and stm.nsuk between " +  stockMovementStartNsuk + " and " + stockMovementEndNsuk +" ) " +  
		 " join product as p on ( p.nsuk = pt.product ) " + 
		 " where ( p.stock_type = 'P' or p.stock_type = '0' or p.stock_type is null) " + locationClause1 +   
		 "   group by 1,2 " + 
		 " union " + 
		 " select stm.product_type,stm.depot_before as location, " +
		 " 0,0,0,0,sum(qty_physical * -1),0 " + 
		 " from stock_movement stm " + 
		 " join product_type as pt on ( pt.nsuk = stm.product_type ) " + 
		 " join product as p on ( p.nsuk = pt.product ) " + 
		 " where stm.nsuk between " + stockMovementStartNsuk + " and " + stockMovementEndNsuk + " " +
		 " and  ( p.stock_type = 'P' or p.stock_type = '0' or p.stock_type is null) " + 
		 " and stm.typ= 22 " + locationClause1 + 
		 " group by 1,2 " + 
		 " union " + 
	 
		 " select stm.product_type,stm.depot_after as location, " + 
		 " 0,0,0,0,sum(qty_physical),0 " + 
		 " from stock_movement stm " + 
		 " join product_type as pt on ( pt.nsuk = stm.product_type ) " + 
		 " join product as p on ( p.nsuk = pt.product ) " + 
		 " where stm.nsuk between " + stockMovementStartNsuk + " and " + stockMovementEndNsuk +" " +
		 " and  ( p.stock_type = 'P' or p.stock_type = '0' or p.stock_type is null) " + 
		 " and stm.typ = 22 " + locationClause2 +
		 " group by 1,2 ; ";


		try
		{
			// Dropping the old table first lets CREATE TEMP TABLE succeed on a repeat run; any
			// failure, such as the table not yet existing, is ignored.
			Helper.executeQuery("drop table tt_stk_rec_unsummed");
		}
		catch(Exception e)
		{
		   // first time, table does not exist, ignore
		}
		
		System.out.println(sql);
		Helper.executeUpdate(sql); 
		
		try
		{
			Helper.enquiryQuery("drop table tt_stk_rec");
		}
		catch(Exception e)
		{
		   // first time, table does not exist, ignore
		}

		// Folds the up to three rows per product type and location from the union into one, so a
		// location with both ordinary movements and transfers has a single row to join against.
		sql= " create temp table tt_stk_rec as " +
		 " select product_type,location,sum(gi) as gi ,sum(inv) as inv ,sum(cr) as cr ,sum(adj) as adj ,sum(tx) as tx ,sum(oth) as oth " +
		 " from tt_stk_rec_unsummed  " +
		 " group by 1,2 ";
		
		Helper.executeUpdate(sql);  
		} else
		{
		
		// Movements in the nsuk range are summed into typ-based columns. Type 22 rows become a
		// negative tx at depot_before and a positive tx at depot_after, so 4 units moved from
		// location 1 to 2 give tx -4 at 1 and tx 4 at 2.
		Helper.executeUpdate(
				"  select stm.product_type, stm.depot_before as location, " + 
				" sum( case when stm.typ = 18 then qty_physical else 0 end ) as gi, " + 
				" sum( case when stm.typ = 2 then qty_physical else 0 end ) as inv, " + 
				" sum( case when stm.typ = 11 then qty_physical else 0 end ) as cr, " + 
				" sum( case when stm.typ in (3,12) then qty_physical else 0 end ) as adj, " + 
				" 0 as tx, " + 
				" sum( case when stm.typ in (1,6,7) then qty_physical else 0 end ) as oth " + 
				" from stock_movement stm " + 
				" join product_type as pt on ( pt.nsuk = stm.product_type ) " + 
				" join product as p on ( p.nsuk = pt.product ) " + 
				" where stm.nsuk between " + stockMovementStartNsuk + " and " + stockMovementEndNsuk +" " +
				" and  ( p.stock_type = 'P' or p.stock_type = '0' or p.stock_type is null) " + locationClause1 +   
				"   group by 1,2 " + 
				" union " + 
				" select stm.product_type,stm.depot_before as location, " +
				" 0,0,0,0,sum(qty_physical * -1),0 " + 
				" from stock_movement stm " + 
				" join product_type as pt on ( pt.nsuk = stm.product_type ) " + 
				" join product as p on ( p.nsuk = pt.product ) " + 
				" where stm.nsuk between " + stockMovementStartNsuk + " and " + stockMovementEndNsuk + " " +
				" and  ( p.stock_type = 'P' or p.stock_type = '0' or p.stock_type is null) " + 
				" and stm.typ= 22 " + locationClause1 + 
				" group by 1,2 " + 
			 
				" union " + 
			 
			    " select stm.product_type,stm.depot_after as location, " + 
			    " 0,0,0,0,sum(qty_physical),0 " + 
			    " from stock_movement stm " + 
			    " join product_type as pt on ( pt.nsuk = stm.product_type ) " + 
			    " join product as p on ( p.nsuk = pt.product ) " + 
			    " where stm.nsuk between " + stockMovementStartNsuk + " and " + stockMovementEndNsuk +" " +
			    " and  ( p.stock_type = 'P' or p.stock_type = '0' or p.stock_type is null) " + 
			    " and stm.typ = 22 " + locationClause2 +
			    " group by 1,2 " +
			    " into temp tt_stk_rec_unsummed; ");
			
			// Now sum this into real temp table, grouped by product & location
			
			Helper.executeUpdate("  select product_type,location,sum(gi) as gi ,sum(inv) as inv ,sum(cr) as cr ,sum(adj) as adj ,sum(tx) as tx ,sum(oth) as oth " +
					" from tt_stk_rec_unsummed  " +
					" group by 1,2 " +
					" into temp tt_stk_rec ;"); 

		}
		
		// Index creation errors are ignored, and the report query below is built either way.
		try
		{
			Connection con = ie.galrirel.JData.DBConnection.getConnection();
			Statement stmt = con.createStatement();
			stmt.executeUpdate("create index tt_stk_rec1 on tt_stk_rec ( product_type,location)");	
		}
		catch(java.sql.SQLException e)
		{
			// it's ok
		}
		
		// Driven by the end-freeze rows z, so every end-freeze product type and location passing
		// the filters is listed, even when the difference is zero. Opening value uses the start
		// cost a.unit_cost and every other value uses the end cost z.unit_cost. With 10 opening at
		// 2.00 and an end cost of 2.50, Opening Value is 20 and the revalue column is 25.
		// Difference 10 + 5 - 3 - 11 = 1 is valued at 2.50. Unmatched start or tt_stk_rec rows
		// leave null columns and null sums.
		String sql = " select b.plu , b.descr, a.location, " + 
		" a.qty, (a.qty * a.unit_cost) ," + 
		"(a.qty * z.unit_cost) ," + 
		" stm.gi, ( stm.gi * z.unit_cost ), " + 
		" stm.inv,( stm.inv * z.unit_cost ), " +  
		" stm.cr, ( stm.cr * z.unit_cost ), " + 
		" stm.adj,( stm.adj * z.unit_cost ), " +  
		" stm.tx, ( stm.tx * z.unit_cost ), " +  
		" stm.oth,( stm.oth * z.unit_cost ), " +  
		" z.qty , ( z.qty * z.unit_cost ), " +  
		" (a.qty + stm.gi + stm.inv + stm.cr + stm.adj + stm.tx + stm.oth - z.qty) as difference," +  
		"((a.qty + stm.gi + stm.inv + stm.cr + stm.adj + stm.tx + stm.oth - z.qty) * z.unit_cost ) as differencevalue " + 
		" from stk_freeze_dtl as z " + 
		" left outer join stk_freeze_dtl as a on " +  
		" (z.product_type_id = a.product_type_id and z.location = a.location and a.stk_freeze_hdr_id = " + startSnapshot.getNsuk() + " ) " + 
		" left outer join tt_stk_rec as stm on " +  
		" (stm.product_type = z.product_type_id and stm.location = z.location) " + 
		" left join product_type as b on ( z.product_type_id = b.nsuk) " +  
		" left join product as p on ( b.product = p.nsuk ) " +  
		" where z.stk_freeze_hdr_id  = " + endSnapshot.getNsuk() + 
		" and  ( p.stock_type = 'P' or p.stock_type = '0' or p.stock_type is null) " + 
		" and  b.redundant = 'N' " + locationClause4 + " ";

		// Appended after the WHERE conditions and before the order by, so it applies to every row.
		if (isValueSet(PROPERTY_PRODUCT))
		{
			ProductType pt = (ProductType) getObject(PROPERTY_PRODUCT);
			sql += " and b.nsuk = " + pt.getNsuk() ;
		}
		
		sql += " order by 1 ";

		System.out.println(sql);
		return sql;
	}
	
	/**
	 * Lowest nsuk among non-zero movements timestamped between the two dates, found through
	 * ascending order.
	 */
	private int getStartNsukFromDateRange(Date stockMovementStartDate, Date stockMovementEndDate) 
	{
		return getNsukFromDateRange(stockMovementStartDate, stockMovementEndDate, "order by nsuk");
	}

	/**
	 * Highest such nsuk, found through descending order.
	 */
	private int getEndNsukFromDateRange(Date stockMovementStartDate, Date stockMovementEndDate) 
	{
		return getNsukFromDateRange(stockMovementStartDate, stockMovementEndDate, "order by nsuk desc");
	}

	/**
	 * Pass in as a parameter 'order by nsuk' if you want the 1st NSUK
	 * Pass in as a parameter 'order by nsuk desc' if you want the last NSUK
	 * @param stockMovementStartDate
	 * @param stockMovementEndDate
	 * @return nsuk
	 */
	private int getNsukFromDateRange(Date stockMovementStartDate, Date stockMovementEndDate, String queryOrder)
	{
		Integer nsuk = 0;

		// Any SQLException from preparing or running the query is rethrown wrapped in a
		// RuntimeException.
		try
		{
			// queryOrder is appended to the SQL text as is, so it must be a complete ORDER BY
			// clause.
			PreparedStatement stat = createPreparedStatement(queryOrder);

			nsuk = executeStatementQuery(stat, new java.sql.Date(stockMovementStartDate.getTime()), new java.sql.Date(stockMovementEndDate.getTime()));

		} catch (SQLException serr) {
			throw new RuntimeException(serr);
		}

		return nsuk;
	}

	private PreparedStatement createPreparedStatement(String queryOrder) throws SQLException
	{
		// BETWEEN bounds are inclusive, so movements stamped exactly at either freeze time count.
		String sql = "select nsuk from stock_movement  where timestamp between ? and ?  and qty_physical <> 0 " + queryOrder;

		return DBConnection.getConnection().prepareStatement(sql) ;

	}

	private int executeStatementQuery(PreparedStatement stat, Date stockMovementStartDate, Date stockMovementEndDate) throws SQLException
	{
		stat.setTimestamp(1, new Timestamp(stockMovementStartDate.getTime()));
		stat.setTimestamp(2, new Timestamp(stockMovementEndDate.getTime()));
		ResultSet rs = stat.executeQuery();

		// Only the first row is read, so queryOrder decides whether this is the lowest or the
		// highest nsuk.
		rs.next();
		int nsuk = rs.getInt("nsuk");
		Helper.killResultSet(rs);

		return nsuk;
	}


	/**
	 * Adds one row of data to the table model.
	 */
	public void addDataRow(Object[] resultSetRowData, ResultSetMetaData metaData)
	{
		// Assumes getTM has already created thisTM; metaData is not used.
		thisTM.addDataRow(resultSetRowData);
	}
}
