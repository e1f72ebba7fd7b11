/*
 * Produces a stock reconciliation report for one department over a range of periods. For each
 * product type whose product has stock type 'P' or '0', it takes the closing quantity and value at
 * the start period, sums stock movements in the range into positive and negative groups by
 * movement type, and adds the three to give end figures. Two static builders make the same
 * thirteen-column table with three hidden columns. setReportDetails uses the one that releases its
 * result sets through Helper and does not round, while getTableModel rounds to two places and can
 * be halted through the shared static stopped flag.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSError;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class rptStockReconciliation extends DCSReportJfree8
{

	// Fields
	private DCSTableModel transTable;
	/**
	 * Static, so one flag covers every instance and thread; getTableModel clears it at entry and
	 * checks it after its main query and before each row, while getTableModelWithTotaling never
	 * reads it.
	 */
	private static boolean stopped = false;
	private static SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
	
	// Format of a period
	private static final SimpleDateFormat periodFormat = new SimpleDateFormat("yyyy-MM");

	/**
	 * The report definition file and the short name are set here, before any data is loaded.
	 */
	public rptStockReconciliation()
	{
		super();
		setXMLFile();
		setReportAbbreviatedName();
	}

	public void setXMLFile()
	{
		super.setXMLFile("StockReconciliation.xml");
	}
	
	public void setReportAbbreviatedName()
	{
		abbreviation = "STOCKRECON";
	}

	@Override
	public String getReportName()
	{
		return "Stock Reconcilation Report";
	}

	public void setReportDetails(int deptNsuk, String fromPeriod, String toPeriod)
	{
		try
		{
			// Uses the unrounded builder; on a DCException the error is printed and the table
			// model is left as it was.
			setTableModel(getTableModelWithTotaling(deptNsuk, fromPeriod, toPeriod));		
		}
		catch( DCException dce )
		{
			System.out.println("Error in rptStockReconciliation.deptPeriodRange() " + dce.getOriginalDescription());
		}
	}
	/**
	 * Builds the reconciliation rows for the product types of a department:
	 * opening quantity and value, positive and negative movements in the
	 * period range, and the resulting end quantity and value, rounded to two
	 * decimal places. Returns null if the report was stopped.
	 */
	public static DCSTableModel getTableModel(int deptNusk, String fromPeriod,
		String toPeriod) throws DCException
	{
		// Reset at entry, so only a stop requested during this run halts it, and a halted run
		// returns null rather than a partial table.
		stopped = false;

		String[] ls_Columns =
		{
			"Dept Description", "Dept Group Description", "Product Type", "Product Type Description",
			"Open Qty", "Open Value", "Pos Qty", "Pos Value", "Neg Qty", "Neg Value", "End Qty", "End Value",
			"Parameters"
		};

		Class[] lcl_DataTypes =
		{
			String.class, String.class, String.class, String.class, Double.class, Double.class, Double.class, Double.class, Double.class, Double.class, Double.class, Double.class, String.class
		};
		String[] ls_ShadowColumns =
		{
			"Department Nsuk", "Dept Group Nsuk", "Prod Type Nsuk"
		};
		Class[] lcl_ShadowDataTypes =
		{
			Integer.class, Integer.class, Integer.class
		};
		Object[] lobj_Visible = null;
		Object[] lobj_Shadow = null;
		SimpleDateFormat obj_Format = new SimpleDateFormat("yyyy-MM");
		Date obj_FromDate = new Date();
		Date obj_ToDate = new Date();

		try
		{
			// An unparseable period gives an empty model, not null and not an exception.
			obj_FromDate = obj_Format.parse(fromPeriod);
		} catch (ParseException p)
		{
			System.out.println("Date Error 1");
			return new DCSTableModel();
		}

		try
		{
			// The upper bound is toPeriod itself, matched by the inclusive "period <=" filter
			// below.
			obj_ToDate = obj_Format.parse(toPeriod);
		} catch (ParseException p)
		{
			System.out.println("Date Error 2");

			return new DCSTableModel();
		}

		// Parsing then formatting normalises the period text; under the default lenient parsing a
		// month of 13 rolls over into January of the following year.
		String lsPeriodFrom = obj_Format.format(obj_FromDate);
		String lsPeriodTo = obj_Format.format(obj_ToDate);

		DCSTableModel obj_Model =
			new DCSTableModel(ls_Columns, lcl_DataTypes, ls_ShadowColumns, lcl_ShadowDataTypes);

		String sql =
			"SELECT d.nsuk, d.cod, d.descr, dg.nsuk, dg.cod, dg.descr, pt.nsuk, pt.plu, pt.descr "
			+ "FROM dept d, dept_group dg, product_type pt, product p " + "WHERE p.nsuk = pt.product "
			+ "AND ( p.stock_type = 'P' or p.stock_type = '0' ) " + "AND p.dept_group = dg.nsuk "
			+ "AND d.nsuk = dg.dept " + "AND d.nsuk = "+deptNusk + " ORDER BY d.cod, dg.nsuk, pt.plu";
		// Ordered by department code, group key and PLU, so rows come out grouped as the report
		// lists them.
		ResultSet rs = DCSUtils.getRecords(sql);

		if (stopped)
			return null;

		ResultSet r = null;
		Double opQty = new Double(0);
		Double opVal = new Double(0);
		Double posQty = new Double(0);
		Double posVal = new Double(0);
		Double negQty = new Double(0);
		Double negVal = new Double(0);
		Double endQty = new Double(0);
		Double endVal = new Double(0);

		if (rs == null)
			return new DCSTableModel();

		java.sql.Date fromP = null;
		java.sql.Date toP = null;
		Period from = new Period(lsPeriodFrom);
		Period to = new Period(lsPeriodTo);

		fromP = from.getSQLDate();
		toP = to.getSQLDate();

		try
		{
			while(rs.next())
			{
				if (stopped)
					return null;

				// Calculate the openings
				opQty = new Double(StockDB.getClosingQuantity(rs.getInt(7),lsPeriodFrom));
				opVal = new Double(StockDB.getClosingValue(rs.getInt(7),lsPeriodFrom));

				// Calculate the Pos balance
				sql = "select sum(qty_physical), sum(qty_physical * unitcost)"
					+ " from stock_movement"
					+ " where product_type = " + rs.getInt(7)
					+ " and typ > 10 and typ < 20"
					+ " and period >= \"" + from.dbformat() + "\""
					+ " and period <= \"" + to.dbformat() + "\"";

				// Movement types 11 to 19 count as positive; types 0, 10 and 20 upward fall in
				// neither sum. A SUM over no rows is SQL NULL, which getDouble reads as 0, so a
				// type with no movements shows zeros.
				r = Helper.executeQuery(sql);

				r.next();

				posQty = new Double(r.getDouble(1));
				posVal = new Double(r.getDouble(2));

				Helper.killResultSetandStatement(r);

				// Calculate the Neg balance

				sql = "select sum(qty_physical), sum(qty_physical * unitcost)"
					+ " from stock_movement"
					+ " where product_type = " + rs.getInt(7)
					+ " and typ > 0 and typ < 10"
					+ " and period >= \"" + from.dbformat() + "\""
					+ " and period <= \"" + to.dbformat() + "\"";

				r = Helper.executeQuery(sql);

				r.next();

				negQty = new Double(r.getDouble(1));
				negVal = new Double(r.getDouble(2));

				Helper.killResultSetandStatement(r);

				// A plain sum, so negative movements lower the total only if stored with negative
				// quantities; open 10, positive 5 and negative -3 give an end of 12.
				endQty = new Double(opQty.doubleValue() + posQty.doubleValue() + negQty.doubleValue());
				endVal = new Double(opVal.doubleValue() + posVal.doubleValue() + negVal.doubleValue());

				// HALF_UP is applied to the double's exact binary value, so 2.675, held slightly
				// below that, rounds to 2.67; end figures are summed from the unrounded parts.
				opQty = new Double(new BigDecimal(opQty.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) ;
				opVal = new Double(new BigDecimal(opVal.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) ;
				posQty = new Double(new BigDecimal(posQty.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) ;
				posVal = new Double(new BigDecimal(posVal.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) ;
				negQty = new Double(new BigDecimal(negQty.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) ;
				negVal = new Double(new BigDecimal(negVal.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) ;
				endQty = new Double(new BigDecimal(endQty.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) ;
				endVal = new Double(new BigDecimal(endVal.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) ;

				// Columns 3, 6, 8 and 9 are the department description, group description, PLU and
				// type description.
				lobj_Visible =
					new Object[]
				{
						rs.getString(3).trim(),
						rs.getString(6).trim(),
						rs.getString(8).trim(),
						rs.getString(9).trim(),
						opQty,
						opVal,
						posQty,
						posVal,
						negQty,
						negVal,
						endQty,
						endVal,
						"From : " + "\"" + fromPeriod.trim() + "\"" + " To " + "\"" +toPeriod.trim() + "\""
				};

				lobj_Shadow = new Object[]
				{
						rs.getString(1).trim(),
						rs.getString(4).trim(),
						rs.getString(5).trim()
				};

				obj_Model.addDataRow(lobj_Visible, lobj_Shadow);
			}
		} catch (SQLException sex)
		{
			// Any SQLException is rewrapped as a LOAD_ERROR DCException carrying the driver's
			// message.
			DCException dce =
				new DCException(DCSError.LOAD_ERROR.errorNumber(), DCSError.LOAD_ERROR.errorText());
			dce.setMethodName("getTableModel");
			dce.setOriginalDescription(sex.getMessage());

			throw dce;
		}

		return obj_Model;
	}
	/**
	 * Calculates the table model for this joined data set
	 */
	public static DCSTableModel getTableModelWithTotaling(int deptNusk, String fromPeriod, String toPeriod) throws DCException
	{
		// Builds the same rows as getTableModel, but periods go through Period.dbformat without a
		// parse check, figures are not rounded, the stopped flag is not consulted and the type key
		// is quoted as a string in the movement queries.
		String[] ls_Columns = { 
				"Dept Description", "Dept Group Description", "Product Type", "Product Type Description", 
				"Open Qty", "Open Value", "Pos Qty", "Pos Value", "Neg Qty", "Neg Value", "End Qty", "End Value", "Parameters" };
		
		Class[] lcl_DataTypes = { 
				String.class, String.class, String.class, String.class, 
				Double.class, Double.class, Double.class, Double.class, Double.class, Double.class, Double.class, Double.class, String.class };
		
		String[] ls_ShadowColumns = {"Department Nsuk", "Dept Group Nsuk", "Prod Type Nsuk"};
		Class[] lcl_ShadowDataTypes = {Integer.class, Integer.class, Integer.class};
		Object[] lobj_Visible = null;
		Object[] lobj_Shadow = null;

		// Convert the periods to the database format
		String fromP = new Period(fromPeriod).dbformat();
		// As in getTableModel, the range runs to toPeriod, inclusive.
		String toP = new Period(toPeriod).dbformat();
		
		DCSTableModel obj_Model = new DCSTableModel(ls_Columns, lcl_DataTypes, ls_ShadowColumns, lcl_ShadowDataTypes);
		String sql =
						"SELECT d.nsuk, d.cod, d.descr, dg.nsuk, dg.cod, dg.descr, pt.nsuk, pt.plu, pt.descr "
						+ "FROM dept as d, dept_group as dg, product_type as pt, product as p " + "WHERE p.nsuk = pt.product "
						+ "AND ( p.stock_type = 'P' or p.stock_type = '0' ) " + "AND p.dept_group = dg.nsuk "
						+ "AND d.nsuk = dg.dept " + "AND d.nsuk = "+deptNusk + " ORDER BY d.cod, dg.nsuk, pt.plu";
		ResultSet rs = Helper.executeQuery(sql);

		ResultSet r = null;	// holds results for the current record
		
		// Initialise the per-row values
		Double opQty = new Double(0);
		Double opVal = new Double(0);
		Double posQty = new Double(0);
		Double posVal = new Double(0);
		Double negQty = new Double(0);
		Double negVal = new Double(0);
		Double endQty = new Double(0);
		Double endVal = new Double(0);
			
		if( rs == null )
			return new DCSTableModel();
		
		try
		{
			while(rs.next())
			{
				
				// Calculate the openings
				opQty = new Double(StockDB.getClosingQuantity(rs.getInt(7),fromP));
				opVal = new Double(StockDB.getClosingValue(rs.getInt(7),fromP));
				
				String qstr = "select sum(qty_physical), sum(qty_physical * unitcost)"
					+ " from stock_movement"
					+ " where product_type = \"" + rs.getString(7) + "\""
					+ " and typ > 10 and typ < 20"
					+ " and period >= \"" + fromP + "\""
					+ " and period <= \"" + toP + "\"";

				// r is released before each reuse so only one movement result set is open at a
				// time.
				Helper.killResultSetandStatement(r);
				r = Helper.executeQuery(qstr);

				r.next();

				posQty = new Double(r.getDouble(1));
				posVal = new Double(r.getDouble(2));


				String qstr2 = "select sum(qty_physical), sum(qty_physical * unitcost)"
					+ " from stock_movement"
					+ " where product_type = \"" + rs.getString(7) + "\""
					+ " and typ > 0 and typ < 10"
					+ " and period >= \"" + fromP + "\""
					+ " and period <= \"" + toP + "\"";

				// The previous result set in r is closed before r is reused; the last one is
				// released in the finally block.
				Helper.killResultSetandStatement(r);
				r = Helper.executeQuery(qstr2);

				r.next();
	
				negQty = new Double(r.getDouble(1));
				negVal = new Double(r.getDouble(2));
						
				endQty = new Double(opQty.doubleValue() + posQty.doubleValue() + negQty.doubleValue());
				endVal = new Double(opVal.doubleValue() + posVal.doubleValue() + negVal.doubleValue());
	
				lobj_Visible = new Object[]
                    {
						rs.getString(3).trim(),
						rs.getString(6).trim(),
						rs.getString(8).trim(),
						rs.getString(9).trim(),
						opQty,
						opVal,
						posQty,
						posVal,
						negQty,
						negVal,
						endQty,
						endVal,
						"From : " + "\"" + fromPeriod.trim() + "\"" + " To " + "\"" +toPeriod.trim() + "\""
				};
				
				lobj_Shadow = new Object[]
						{rs.getString(1).trim(),
                    	rs.getString(4).trim(),
                    	rs.getString(5).trim()
						};
				
				obj_Model.addDataRow(lobj_Visible, lobj_Shadow);
			}
		} catch (SQLException sex) {
			DCException dce = new DCException(DCSError.LOAD_ERROR.errorNumber(), 
					DCSError.LOAD_ERROR.errorText());
			dce.setMethodName("getTableModel");
			dce.setOriginalDescription(sex.getMessage());
	
			throw dce;
		}
		finally {
			// Runs on every exit path, including the rethrown DCException, releasing the outer
			// query and the last movement query.
			Helper.killResultSetandStatement(rs);
			Helper.killResultSetandStatement(r);
		}
		
		
		return obj_Model;
	}

	/**
	 * Only a running getTableModel reacts, at its next check, and its next call clears the flag
	 * again.
	 */
	public static void stopped(boolean value)
	{
		stopped = value;
	}
}
