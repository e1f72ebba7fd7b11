package ie.galrirel.accounts.stock;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.common.Department;
import ie.galrirel.accounts.common.DepartmentGroup;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * <p>Description: DCSReportJFree Version 8</p>
 */
public class rptNonMovingStock extends DCSReportJfree8
{
	/**
	 * Report dates; both must be non-null, as setupReport enforces.
	 */
	Date myFromDate = null;
	Date myToDate = null;
	Department myDept = null;
	/**
	 * When both are given, the department group takes precedence over the department in the SQL
	 * filter; both are still printed as report properties.
	 */
	DepartmentGroup myDeptGrp = null;
	
	
	/**
	 * Create the report based on dates.
	 * @param aFromDate from date for report
	 * @param aToDate to date for report
	 */
	public rptNonMovingStock(Date aFromDate, Date aToDate)
	{
		setupReport(aFromDate, aToDate);
	}

	/**
	 * Create the report based on dates.
	 * @param aFromDate from date for report
	 * @param aToDate to date for report
	 * @param aDepartment department to use for selection
	 * @param aDeptGrp department group to use
	 */
	public rptNonMovingStock(Date aFromDate, Date aToDate, Department aDepartment,  DepartmentGroup aDeptGrp)
	{
		myDept = aDepartment;
		myDeptGrp = aDeptGrp;
		setupReport(aFromDate, aToDate);
	}

	/**
	 * Setup the report by pre filling data and applying ranges etc
	 * @param aFromDate from date for report
	 * @param aToDate to date for report
	 */
	private void setupReport(Date aFromDate, Date aToDate)
	{
		// Null dates are rejected before any base-class setup or query runs.
		if(aFromDate == null || aToDate == null)
		{
			throw new JDataRuntimeException("Non Moving Stock Report can't accept Null Dates");
		}
		else
		{
			myFromDate = aFromDate;
			myToDate = aToDate;

			// base class
			setXMLFile();
			setReportAbbreviatedName();
			fillReport();
			
		}
	}
	
	public String getReportName()
	{
		return "Non Moving Stock Report";
	}
	
	
	public void setXMLFile()
	{
		super.setXMLFile("NonMovingStockRPT.xml");
	}
	

	public void setReportAbbreviatedName()
	{
		abbreviation = "NONMVSTK";
	}
	
	private void fillReport()
	{
		// get all non-moving stock
		String sql = "SELECT pt.nsuk, pt.plu, pt.descr, d.descr AS location, s.qty_physical, ' ' AS lastmove, (s.qty_physical * pt.curr_cost_price) AS value ";
		sql += "FROM product_type pt, stock s, depot d, product p, dept_group dg ";
		sql += "WHERE s.product_type = pt.nsuk ";   // link stock to prod type
		sql += "  AND pt.product = p.nsuk ";    // link product to prodtype
		sql += "  AND pt.redundant = 'N' ";  //  only use active items
		sql += "  AND p.stock_type <> 'S' ";    // exclude stock type 'S'
		sql += "  AND p.dept_group = dg.nsuk ";   // link dept group to product
		sql += "  AND s.qty_physical > 0 ";   // only those items with stock
		
		// add dept Group
		if(myDeptGrp != null)
		{
			sql += " AND p.dept_group = " + myDeptGrp.getNsuk() + " "; 
		}
		else if (myDept != null)
		{
			sql += " AND dg.dept = " + myDept.getNsuk() + " "; 
		}
		 
		sql += "AND d.cod = s.location ";
		// check there was no movement at all in the date range
		sql += "AND pt.nsuk not in ";
		// A product type counts as non-moving if it has no movement of typ 2 or 23 dated within
		// the range, both ends inclusive. Dates are embedded as UK-formatted literals.
		sql += "( SELECT DISTINCT product_type FROM stock_movement WHERE date_entered >= '" + Helper.formatUKDate(myFromDate) + "' AND date_entered <= '" + Helper.formatUKDate(myToDate) + "' AND (typ = 2 or typ = 23 ) )";
		System.out.println(sql);
		ResultSet rs = Helper.executeQuery(sql);
		
		// build template
		String[] cols = {"plu", "descr", "location", "qty_physical", "value", "lastmove" };
		// The nsuk shadow column is read below by index 0 to look up each row's last movement.
		String[] shadows = {"nsuk"};
		String[] headings = {"Code", "Description", "Location", "Physical Qty", "Value", "Last Movement"};
		DCSTableModel aModel = Helper.buildTM(rs, cols, shadows, headings);

		// get last move items for report
		for (int i = 0; i < aModel.getRowCount(); i++)
		{
			// Runs one query per row, so the report issues one extra query for each non-moving
			// item.
			int itemNusk = ((Integer)aModel.getShadowValueAt(i, 0)).intValue();
			// Descending order puts the most recent movement before the from date first; only that
			// first row is read.
			sql = "SELECT date_entered FROM stock_movement WHERE product_type = " + itemNusk + " AND (typ = 2 or typ = 23 )  AND date_entered < '" + Helper.formatUKDate(myFromDate) + "' ORDER BY 1 desc";
			rs = Helper.executeQuery(sql);
			
			try
			{
				// If there is no earlier movement, next returns false and getString throws
				// SQLException, which leaves the single-space placeholder in column 5.
				rs.next();
				// only interested in 1 record;
				aModel.setValueAt(rs.getString(1), i, 5);
			}
			catch(SQLException e)
			{
				// no earlier movement: leave the column blank
			}
			Helper.killResultSet(rs);
		}
		

		// set model onto report
		setTableModel(aModel);

		// set misc. report items
		addProperty("From Date", myFromDate);
		addProperty("To Date", myToDate);
		// The headers show "All Departments" or "All Dept Groups" when no filter object was given.
		if(myDept == null)
			addProperty("Department", "All Departments");
		else
			addProperty("Department",myDept.getDescr().trim());
		if(myDeptGrp == null)
			addProperty("Department Group", "All Dept Groups");
		else
			addProperty("Department Group",myDeptGrp.getDescr().trim());
			
		// rs here is the last per-row result set, or the main query when there are no rows.
		Helper.killResultSet(rs);
	}


}
