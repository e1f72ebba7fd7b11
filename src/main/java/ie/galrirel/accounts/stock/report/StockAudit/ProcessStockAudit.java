/*
 * Lists, per product type and location, stock whose movements since a stock freeze do not
 * reconcile with current stock. buildSQL picks the freeze: the one set under
 * PROPERTY_STOCK_FREEZE, or else the highest header id found in stk_freeze_dtl. It rebuilds the
 * temp tables tt_stk_rec_unsummed and tt_stk_rec from stock_movement rows stamped at or after that
 * freeze. It then returns a query that compares freeze quantity plus movements with
 * stock.qty_physical. getTM supplies the 12-column model that addDataRow fills, and
 * doesStockFreezeExist records whether a freeze was found.
 */
package ie.galrirel.accounts.stock.report.StockAudit;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.accounts.stocktake.StockFreeze;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.table.TableModel;

public class ProcessStockAudit extends AbstractEnquiryProcess
{
	/**
	 * Optional ProductType; when set, both branches of the final query are limited to its nsuk.
	 */
	public static final String PROPERTY_PRODUCT = "product";
	/**
	 * Optional StockFreeze to audit from; when unset, buildSQL looks up the most recent one
	 * instead.
	 */
	public static final String PROPERTY_STOCK_FREEZE = "stock_freeze";

	/**
	 * Set true once buildSQL has a freeze, and set false only when the lookup finds none; read
	 * through isStockFreezeExisting.
	 */
	private boolean doesStockFreezeExist = false;
	
	public ProcessStockAudit()
	{
		
	}
	
	public void setProduct()
	{
	}

	public void setStockFreezeExist(boolean val)
	{
		doesStockFreezeExist = val;
	}
	
	public boolean isStockFreezeExisting()
	{
		return doesStockFreezeExist;
	}
	
	/**
	 * Return a DCSTableModel representation of the data
	 */
	public TableModel getTM()
	{
		// Built once and cached in the inherited thisTM; the 12 column classes line up, in order,
		// with the 12 columns the query selects.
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
				"Goods In",
				"Invoices",
				"Cr Notes",
				"Adjusts",
				"Transfer",
				"Other",
				"Closing",
				"Difference"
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

		thisPeriod = Dparams.getCurrentPeriod();
		prevPeriod = thisPeriod.subtractMonths(1);
		
		StockFreeze mostRecentStockFreeze = null;
		
		// A chosen freeze is used as is; otherwise the lookup either returns one or throws
		// ApplicationException, which stops the build before any SQL runs.
		if (isValueSet(PROPERTY_STOCK_FREEZE))
		{	
			mostRecentStockFreeze = (StockFreeze)getObject(PROPERTY_STOCK_FREEZE);
			this.setStockFreezeExist(true);	
		}
		else
		{
			mostRecentStockFreeze = getStkFreezeHdrNsukMostRecent();
		}
		
		// Movements are summed, grouped by product type & location.
		
		// We first drop the temp table in case it already exists...
		try
		{
			Connection con = DBConnection.getConnection();
			Statement stmt = con.createStatement();
			int count = stmt.executeUpdate("drop table tt_stk_rec");
			count = stmt.executeUpdate("drop table tt_stk_rec_unsummed");
		}
		catch(SQLException e)
		{
			// first time, table does not exist
		}
							
		// Three grouped selects feed one temp table. The first sums each set of typ codes into its
		// own column and puts 0 in tx. The other two turn type 22 rows into a negative tx at
		// depot_before and a positive tx at depot_after, so 4 units of type 22 from location 1 to
		// 2 give rows (1, tx -4) and (2, tx 4).
		Helper.executeUpdate(
		"  select stm.product_type, stm.depot_before location, " + 
		" sum( case when stm.typ = 18 then qty_physical else 0 end ) as gi, " + 
		" sum( case when stm.typ = 2 then qty_physical else 0 end ) as inv, " + 
		" sum( case when stm.typ = 11 then qty_physical else 0 end ) as cr, " + 
		" sum( case when stm.typ in (3,12) then qty_physical else 0 end ) as adj, " + 
		" 0 as tx, " + 
		" sum( case when stm.typ in (1,6,7) then qty_physical else 0 end ) as oth " + 
		" from stock_movement stm " +
		"  where stm.timestamp >= '" + Helper.formatUKDateTimeStamp(mostRecentStockFreeze.getTimestamp()) + "' " +
		"   group by 1,2 " + 
		" union " + 
		" select stm.product_type,stm.depot_before as location, " +
		" 0,0,0,0,sum(qty_physical * -1),0 " + 
		" from stock_movement stm " + 
		" where stm.timestamp >= '" + Helper.formatUKDateTimeStamp(mostRecentStockFreeze.getTimestamp()) + "' " +
	    " and stm.typ= 22 " + 
	    " group by 1,2 " + 
	 
	    " union " + 
	 
	    " select stm.product_type,stm.depot_after as location, " + 
	    " 0,0,0,0,sum(qty_physical),0 " + 
	    " from stock_movement stm " + 
	    " where stm.timestamp >= '" + Helper.formatUKDateTimeStamp(mostRecentStockFreeze.getTimestamp()) + "' " +
	    " and stm.typ = 22 " + 
	    " group by 1,2 " +
	    " into temp tt_stk_rec_unsummed; ");
		
		// Now sum this into real temp table, grouped by product & location
		Helper.executeUpdate("  select product_type,location,sum(gi) as gi ,sum(inv) as inv ,sum(cr) as cr ,sum(adj) as adj ,sum(tx) as tx ,sum(oth) as oth " +
		" from tt_stk_rec_unsummed  " +
		" group by 1,2 " +
		" into temp tt_stk_rec ;"); 
		
		// A failed index creation is ignored and the report query is still built.
		try
		{
			Connection con = DBConnection.getConnection();
			Statement stmt = con.createStatement();
			stmt.executeUpdate("create index tt_stk_rec1 on tt_stk_rec ( product_type,location)");	
		}
		catch(java.sql.SQLException e)
		{
			// it's ok
		}
		
		// The first branch covers freeze rows that have movements: difference is freeze qty plus
		// all movement sums minus current stock, and only non-zero rows are kept. For example 10 +
		// 5 - 3 - 11 gives 1, so the row is listed; with 12 in stock it would be 0 and dropped.
		// The second branch covers freeze rows with no movement row and compares freeze qty with
		// current stock directly.
		String sql = " select b.plu , b.descr, stm.location, " + 
		" a.qty, " +   
		" stm.gi, " + 
		" stm.inv, " + 
		" stm.cr, " + 
		" stm.adj, " + 
		" stm.tx, " +  
		" stm.oth, " + 
		" s.qty_physical, " + 
		" (a.qty + stm.gi + stm.inv + stm.cr + stm.adj + stm.tx + stm.oth - s.qty_physical) as difference " + 
		" from stk_freeze_dtl a " + 
		" left outer join tt_stk_rec as stm on " +  
		" (stm.product_type = a.product_type_id and stm.location = a.location) " + 
		" left join product_type as b on ( a.product_type_id = b.nsuk) " +  
		" left join stock as s on ( b.nsuk = s.product_type and s.location = a.location ) " + 
		" where a.stk_freeze_hdr_id = " + mostRecentStockFreeze.getNsuk() + 
		" and stm.location is not null " + 
		" and (a.qty + stm.gi + stm.inv + stm.cr + stm.adj + stm.tx + stm.oth - s.qty_physical) <> 0 " + 
		(isValueSet(PROPERTY_PRODUCT) ? " and b.nsuk = " + ((ProductType) getObject(PROPERTY_PRODUCT)).getNsuk() + " " : "") + 
		" union " + 
		" select b.plu , b.descr, a.location, " +  
		" a.qty, " + 
		" stm.gi, " + 
		" stm.inv, " + 
		" stm.cr, " + 
		" stm.adj, " + 
		" stm.tx, " + 
		" stm.oth, " +  
		" s.qty_physical, " + 
		" (a.qty - s.qty_physical) as difference " + 
		" from stk_freeze_dtl a " +
		" left outer join tt_stk_rec as stm on " + 
		" (stm.product_type = a.product_type_id and stm.location = a.location) " + 
		" left join product_type as b on ( a.product_type_id = b.nsuk) " +  
		" left join stock as s on ( b.nsuk = s.product_type and s.location = a.location ) " + 
		" where a.stk_freeze_hdr_id = " + mostRecentStockFreeze.getNsuk() +  
		" and stm.location is null " + 
		" and (a.qty - s.qty_physical) <> 0 ";

		// This filter is appended after the last UNION branch; the first branch applies the
		// same filter inline.
		if (isValueSet(PROPERTY_PRODUCT))
			{
				ProductType pt = (ProductType) getObject(PROPERTY_PRODUCT);
				sql += " and b.nsuk = " + pt.getNsuk() ;
			}
		
		// The filter ends without a trailing space, so the leading space in this clause keeps the
		// SQL valid.
		sql += " order by 1 ";

		return sql;
	}

	/**
	 * True only when the caller chose a freeze, unlike isStockFreezeExisting, which also covers
	 * one found by lookup.
	 */
	public boolean isStockFreezeSelected()
	{
		return isValueSet(PROPERTY_STOCK_FREEZE);
	}
	
	/**
	 * Returns the freeze whose header id is the highest present in stk_freeze_dtl, read from the
	 * first row of a descending query. The flag is set true first, then reset to false with an
	 * ApplicationException when reading that row raises SQLException.
	 */
	private StockFreeze getStkFreezeHdrNsukMostRecent()
	{
		Integer nsuk = 0;
		
		String sql = "select nsuk from stk_freeze_hdr where eom = 1 and sales_period < '" + Dparams.getCurrentPeriod().dbformat() + "'  order by nsuk desc ";
		String sqlRecent = "select stk_freeze_hdr_id from stk_freeze_dtl  order by stk_freeze_hdr_id desc ";
		
		setStockFreezeExist(true);
		
		ResultSet rs = Helper.executeQuery(sqlRecent);		
		try{
			rs.next();
			nsuk = rs.getInt("stk_freeze_hdr_id");
		} catch (SQLException serr) {
			setStockFreezeExist(false);
			throw new ApplicationException("There is no Stock Freeze in this Database");
		}
		Helper.killResultSet(rs);
		
		return StockFreeze.findbyPK(nsuk);
	}
	
	/**
	 * Adds one row of data to the table model.
	 */
	public void addDataRow(Object[] resultSetRowData, ResultSetMetaData metaData)
	{
		// Assumes getTM has already created thisTM; the metadata argument is not used.
		thisTM.addDataRow(resultSetRowData);
	}
}
