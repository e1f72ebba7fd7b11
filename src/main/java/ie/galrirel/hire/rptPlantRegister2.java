/*
 * Builds the rows of a plant register report for one asset register and one depot, or every depot
 * when the depot is "-1", and hands them to the inherited report machinery for preview, print, CSV
 * or email. generateReport walks the pdesc records whose type is not "P" and whose asset register
 * matches. It sends type "S" to getSingleItem and every other type to getMultipleItem, and both
 * append 12-column rows to the shared dcsTable. The output methods only act once that table holds
 * rows, so generateReport has to run first. Calling stop() sets a shared flag that the generation
 * loops check between records, which ends the run early.
 */
package ie.galrirel.hire;

import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;

import java.awt.Component;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDesktopPane;

public class rptPlantRegister2 extends DCSReportJfree8
{

    /**
     * Report rows, appended by getSingleItem and getMultipleItem and tested by every output method
     * before it does anything.
     */
    private DCSTableModel 			dcsTable;
	/**
	 * Depot and asset register of the last generation; with a non-empty table, a repeat call with
	 * the same pair reuses the existing rows instead of querying again.
	 */
	private String ms_Depot = "";
	private String ms_Asset = "";
	/**
	 * Rows added by getSingleItem since the connection was last dropped; it is a field so the
	 * 200-row threshold counts across all pdesc records of the run.
	 */
	int rcount = 0;
	/**
	 * Set by stop(); every generation loop returns as soon as it sees it, keeping whatever rows
	 * were already added.
	 */
	private boolean stopped = false;	
	/**
	 * Becomes true only when generateReport reaches its end, so a run that is stopped leaves it as
	 * an earlier run left it.
	 */
	private boolean ok = false;
   
    /**
     * The table model is built up front so the output methods can test its row count before any
     * report has been generated.
     */
    public rptPlantRegister2() 
	{
      	createTable();
    }

	public void stop()
	{
		stopped = true;
	}
	
	public boolean ok()
	{
		return ok;
	}
	
    private void createTable() 
	{
        // Headers and types are positional: each row array built below must put its value at the
        // same index, e.g. index 10 is WDV as a Double.
        final String[] headers = {"Title", "PDesc", "Plant No", "Desc", "Serial", "Months", "Loc", "Qty", "Cost", "Depn", "WDV", "Purchase Date"};
        final Class[] dTypes = 	{String.class, String.class, String.class, String.class, String.class, Integer.class, Integer.class, Integer.class, Double.class, Double.class, Double.class, String.class};
        // The shadow column set repeats the visible one exactly.
        final String[] shadowHeaders = {"Title", "PDesc", "Plant No", "Desc", "Serial", "Months", "Loc", "Qty", "Cost", "Depn", "WDV", "Purchase Date"};
        final Class[] shadowDTypes = {String.class, String.class, String.class, String.class, String.class, Integer.class, Integer.class, Integer.class, Double.class, Double.class, Double.class, String.class};
        dcsTable = new DCSTableModel(headers, dTypes, shadowHeaders, shadowDTypes);
		
    }   
	
	/**
	 * Throws an unchecked exception carrying the cause if the query fails.
	 */
	private ResultSet getRecords(String as_SQL)
	{
		ResultSet r = null;
		try
		{	
	 		Connection obj_Connection = ConnectDB.getConnection();
	 		Statement obj_ST = obj_Connection.createStatement();
	 		obj_ST.executeQuery(as_SQL);
			r = obj_ST.getResultSet();
		}
		catch (SQLException e)
		{
			throw new RuntimeException("SQL", e);
		}
	  	return r;
	}

	/**
	 * Binds each parameter by position, element i going to placeholder i + 1 because JDBC counts
	 * from one; a SQLException is rethrown unchecked so callers need no throws clause.
	 */
	private ResultSet getRecords(String as_SQL, Object[] aobj_Params)
	{
		ResultSet r = null;
		try
		{
			Connection obj_Connection = ConnectDB.getConnection();
			PreparedStatement obj_ST = obj_Connection.prepareStatement(as_SQL);
			for (int i = 0; i < aobj_Params.length; i++)
			{
				obj_ST.setObject(i + 1, aobj_Params[i]);
			}
			r = obj_ST.executeQuery();
		}
		catch (SQLException e)
		{
			throw new RuntimeException("SQL", e);
		}
		return r;
	}

	/**
	 * All output methods follow one pattern: with an empty table they do nothing and return false,
	 * otherwise they delegate to the superclass; printDoc is the only one that passes back the
	 * superclass's result.
	 */
	public boolean saveCSV(Component parent)
	{
		boolean ok = true;
		if (dcsTable.getRowCount() > 0)
			super.saveAsCSV(parent, "Save Plant Register Report");
		else
			ok = false;
		return ok;
	}

	public boolean sendEmail(JDesktopPane desktop, String[] asemails)
	{
		boolean ok = true;
		if (dcsTable.getRowCount() > 0)
			super.sendByEmail(desktop, asemails);
		else
			ok = false;
		return ok;
	}
	
	public boolean sendEmail(JDesktopPane desktop)
	{
		boolean ok = true;
		if (dcsTable.getRowCount() > 0)
			super.sendByEmail(desktop);
		else
			ok = false;
		return ok;
	}
	
	public boolean previewDoc()
	{
		boolean ok = true;
		if (dcsTable.getRowCount() > 0)
			super.previewPDF();
		else
			ok = false;
		return ok;
	}
	
	public boolean printDoc(boolean ab_ShowPrintDialog)
	{
		boolean ok = true;
		if (dcsTable.getRowCount() > 0)
			ok = super.printPDF(ab_ShowPrintDialog);
		else
			ok = false;
		return ok;
	}
	
	
	/**
	 * The XML layout and table model are set after the cache check whether or not rows were
	 * rebuilt, so changing only ab_Summary shows the existing rows with the other layout.
	 */
	public void generateReport(String as_Depot, String as_AssetReg, boolean ab_Summary)
	{
		// Check to see if data has already been generated
		if (ms_Depot.equals(as_Depot) 
				&& ms_Asset.equals(as_AssetReg)
				&& dcsTable.getRowCount() > 0)
		{
			// Do nothing
		}
		else
		{
			ms_Depot = as_Depot;
			ms_Asset = as_AssetReg;
			
			PDesc 		obj_PDesc 	= 	null;
			String 		sql 		= 	"SELECT * FROM pdesc WHERE typ <> \"P\" ORDER BY cod";
			try 
			{
				List lst_Items = PDesc.LoadList(sql);
				Iterator it = lst_Items.iterator();
				while (it.hasNext())
				{
					if (stopped)
					{
						return;
					}
					obj_PDesc = (PDesc)it.next();
					// getAssetReg is passed through String.valueOf and both sides are trimmed, so
					// surrounding spaces do not stop a match.
					if (!String.valueOf(obj_PDesc.getAssetReg()).trim().equals(as_AssetReg.trim()))
					{
						continue;
					}
					System.out.println("PDESC: " + obj_PDesc.getCode());
					// Type "S" pdescs are reported per singles record and its pcost lines; any
					// other type is reported per pstock row.
					if (obj_PDesc.getType().equals("S"))
					{
						getSingleItem(obj_PDesc, as_Depot);
					}
					else
					{
						getMultipleItem(obj_PDesc, as_Depot);
					}
					obj_PDesc = null;
				}
				
			}
			catch (SQLException e) { throw new RuntimeException("SQL", e); }
			
		}
		
		if (ab_Summary)
		{
			setXMLFile("PlantRegisterSummary.xml");
		}
		else
        {
        	setXMLFile("PlantRegister.xml");
        }
		setTableModel(dcsTable);
		ok = true;
        
	}
	
	private void getSingleItem(PDesc aobj_PDesc, String as_Depot)
	{
		String 					sql 		= 	"", ls_Depot = "";
		ResultSet 				rsSingles 	= 	null;
		ResultSet 				rsInfo 		= 	null;
		Object[] 				params 		= 	null;
		
		// Depot "-1" drops the location condition and titles the rows "All Depots"; otherwise the
		// depot is bound as the location and named in the title.
		if (as_Depot.equals("-1"))
		{
			sql = "SELECT singles.cod, singles.location, singles.serial_no FROM singles WHERE singles.pdesc = ?"
					+ " AND singles.asset_reg = ?"
					+ " ORDER BY singles.cod";
			params = new Object[] {aobj_PDesc.getCode(), aobj_PDesc.getAssetReg()};
			ls_Depot = " - All Depots";
		}
		else
		{
			sql = "SELECT singles.cod, singles.location, singles.serial_no FROM singles WHERE singles.pdesc = ?"
					+ " AND singles.location = ?"
					+ " AND singles.asset_reg = ?"
					+ " ORDER BY singles.cod";
			params = new Object[] {aobj_PDesc.getCode(), as_Depot, aobj_PDesc.getAssetReg()};
			ls_Depot = " - Depot " + as_Depot;
		}
		
		rsSingles = getRecords(sql, params);
		if (rsSingles != null)
		{
			try 
			{
				Object[] transItem = null;
				while (rsSingles.next())
				{
					if (stopped)
					{
						return;
					}
					// A singles record can have several pcost lines; each line with a non-zero qty
					// becomes its own report row.
					sql = "SELECT qty, unit_cost, unit_depn, dat FROM pcost WHERE pcost.asset_reg = ?"
							+ " AND pcost.reg = ?"
							+ " AND pcost.pdesc = ?"
							+ " AND pcost.qty <> 0";
					params = new Object[] {aobj_PDesc.getAssetReg(), rsSingles.getString("cod"), aobj_PDesc.getCode()};
					
					rsInfo = getRecords(sql, params);
					
					if (rsInfo != null)
					{
						while (rsInfo.next())
						{
							transItem = new Object[12];
							
							transItem[0] = "Plant Register Details" + ls_Depot;
							transItem[1] = aobj_PDesc.getCode();
							transItem[2] = rsSingles.getString("cod");
							transItem[3] = DCSUtils.fixSingleCommaForCSV(aobj_PDesc.getDesc1());
							transItem[4] = DCSUtils.fixSingleCommaForCSV(rsSingles.getString("serial_no"));
							transItem[5] = new Integer(aobj_PDesc.getDepMonths());
							transItem[6] = new Integer(rsSingles.getInt("location")); 
							transItem[7] = new Integer(rsInfo.getInt("qty"));
							double cost = rsInfo.getDouble("unit_cost");
							double depn = rsInfo.getDouble("unit_depn");
							transItem[8] = new Double(cost);
							transItem[9] = new Double(depn);
							// WDV comes from DCSUtils.subtract on the unit cost and unit
							// depreciation just read, so all three money columns describe the same
							// pcost line.
							transItem[10] = new Double(DCSUtils.subtract(cost, depn, 2));
							transItem[11] = DCSUtils.fixSingleCommaForCSV(rsInfo.getString("dat"));
							
							dcsTable.addRow(transItem);
							System.out.println("STABLE = " + dcsTable.getRowCount());
							
							rcount++;
							
							transItem = null;
						}
						DCSUtils.killResultSet(rsInfo);
					}

				}
				
			}
			catch (SQLException err2) { throw new RuntimeException("SQL", err2); }
			DCSUtils.killResultSet(rsSingles);
			// Periodically drop the connection and collect garbage on large runs
			if(rcount > 200)
			{
				ConnectDB.breakConnection();
				System.gc();
				rcount = 0;
			}
		}
		aobj_PDesc = null;
	}
	
	private void getMultipleItem(PDesc aobj_PDesc, String as_Depot)
	{
		String 			sql 		= 	"", ls_Depot = "";
		double 			totalCost 	= 	0, totalDepn 	= 0,
						qty			=	0,
						cost		=	0,
						depn		=	0,
						stock_qty	=	0,
						wRatio		=	1;
						
		Object[] transItem = null;
		
		try
		{
			// Total stock is summed over every location even when one depot is requested, so each
			// row's share below is relative to the whole register.
			sql = "SELECT SUM(pstock.qty) AS total_qty FROM pstock WHERE pstock.pdesc = ?"
					+ " AND pstock.asset_reg = ?";

			ResultSet rsInfo = getRecords(sql, new Object[] {aobj_PDesc.getCode(), aobj_PDesc.getAssetReg()});
			
			if (stopped)
			{
				return;
			}
			if (rsInfo != null)
			{
				// An aggregate query returns one row even when nothing matches; its SUM is then
				// NULL, which getInt and getDouble read as 0.
				rsInfo.next();
				qty = rsInfo.getInt("total_qty");
				DCSUtils.killResultSet(rsInfo);
			}

			// Cost and depreciation are totals of qty times unit value over every pcost line of
			// the pdesc, with no location filter.
			sql = "SELECT SUM(pcost.qty * pcost.unit_cost) AS total_cost, SUM(pcost.qty * pcost.unit_depn) AS total_depn FROM pcost WHERE pcost.asset_reg = ?"
					+ " AND pcost.pdesc = ?";
			
			rsInfo = getRecords(sql, new Object[] {aobj_PDesc.getAssetReg(), aobj_PDesc.getCode()});
			
			if (stopped)
			{
				return;
			}
			if (rsInfo != null)
			{
				rsInfo.next();
				totalCost = rsInfo.getDouble("total_cost");
				totalDepn = rsInfo.getDouble("total_depn");
				DCSUtils.killResultSet(rsInfo);
			}
			
			sql = "SELECT * FROM pstock WHERE pstock.pdesc = ?"
					+ " AND pstock.asset_reg = ?"
					+ " AND pstock.qty <> 0 ";
			Object[] params = new Object[] {aobj_PDesc.getCode(), aobj_PDesc.getAssetReg()};
					
			// For all depots the rows come out ordered by location; for one depot the location
			// becomes a third bound parameter and no ORDER BY is added.
			if (as_Depot.equals("-1"))
			{
				sql += " ORDER BY pstock.location";
				ls_Depot = " - All Depots";
			}
			else
			{
				sql += " AND pstock.location = ?";
				params = new Object[] {aobj_PDesc.getCode(), aobj_PDesc.getAssetReg(), as_Depot};
				ls_Depot = " - Depot " + as_Depot;
			}
			
			ResultSet rsMultiples = getRecords(sql, params);
			
			if (stopped)
			{
				return;
			}
			if (rsMultiples != null)
			{
				while (rsMultiples.next())
				{
					if (stopped)
					{
						return; 
					}
					// Check that no divide by 0 occurs
					if (qty > 0)
					{
						// wRatio is this row's share of total stock, e.g. 4 of 10 units gives 0.4,
						// so a total cost of 1000.00 becomes 400.00. When the total is not
						// positive the share is not recomputed and keeps its last value, which
						// starts at 1.
						stock_qty = rsMultiples.getInt("qty");
						wRatio = stock_qty / qty;
					}
						
					// Indices 2, 4 and 11 (plant no, serial and purchase date) are left null on
					// this path.
					transItem = new Object[12];
					
					transItem[0] = "Plant Register Details" + ls_Depot;
					transItem[1] = aobj_PDesc.getCode();
					transItem[3] = DCSUtils.fixSingleCommaForCSV(aobj_PDesc.getDesc1());
					transItem[5] = new Integer(aobj_PDesc.getDepMonths());
					transItem[6] = new Integer(rsMultiples.getInt("location")); 
					transItem[7] = new Integer(rsMultiples.getInt("qty"));
					
					// Each share is rounded half-up to 2 decimals before WDV is derived, so WDV is
					// taken from the rounded figures.
					cost = new BigDecimal(totalCost * wRatio).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					depn = new BigDecimal(totalDepn * wRatio).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					
					transItem[8] = new Double(cost);
					transItem[9] = new Double(depn);
					transItem[10] = new Double(DCSUtils.subtract(cost, depn, 2));
					
					dcsTable.addRow(transItem);
					System.out.println("MTABLE = " + dcsTable.getRowCount());
					transItem = null;
				}
				DCSUtils.killResultSet(rsMultiples);
			}
			
		}
		catch (SQLException err3) { throw new RuntimeException("SQL", err3); }
		
	}
	
	
   
}
