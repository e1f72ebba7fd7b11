/*
 * Builds a table of invoice lines, either sales or hire, whose charged price differs from the
 * standard price within a date range, and hands it to the Jasper report base class. The
 * constructor does all the work in a fixed order. It records the inputs, names the layout file and
 * abbreviation, and adds the 17 columns. Then generateReport picks a query by type and passes the
 * result set to its overload, which fills transTable and sets it as the table model. Header
 * properties for company, dates and report type are added last.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.common.Company;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.DCSUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import javax.swing.table.DefaultTableModel;

public class rptNonListPriceSalesReport extends DCSReportJasper
{
	
	/**
	 * Holds one row per result row, in the 17 columns added by createColumns; the ResultSet
	 * overload of generateReport fills it and passes it on with setTableModel.
	 */
	private DefaultTableModel transTable = new DefaultTableModel();
	private Date thisDateFrom = null;
	private Date thisDateTo = null;
	/**
	 * Selects the query: "S" gives the sales query and any other value the hire query. It also
	 * sets the Report Type property, where only "H" and "S" get a name.
	 */
	private String thisType = null;
		
	/**
	 * Columns must exist before generateReport adds rows, so createColumns runs first; the rows
	 * are loaded here during construction, with no separate call needed.
	 */
	public rptNonListPriceSalesReport(Date dateFrom, Date dateTo, String type)
	{
		thisDateFrom = dateFrom;
		thisDateTo = dateTo;
		thisType = type;
		setXMLFile();
		setReportAbbreviatedName();
		createColumns();
		generateReport();
		
        addProperty("Company Name", Company.loadCompany().getNam());
        addProperty("From Date", dateFrom);
        addProperty("To Date", dateTo);
        // A type other than "H" or "S" still runs the hire query but is labelled Unknown.
        if(type.equals("H"))
        {
        	addProperty("Report Type", "Hire");
        }
        else if(type.equals("S"))
        {
        	addProperty("Report Type", "Sales");
        }
        else
        {
        	addProperty("Report Type", "Unknown");
        }
	}

	public String getReportName()
	{
		return "Non List Price Sales Report";
	}

	public void setXMLFile()
	{
		super.setXMLFile("NonListPriceReport.jrxml");
	}
	
	
	public void setReportAbbreviatedName()
	{
		abbreviation = "NONLSTPR";
	}

	/**
	 * The trailing comment numbers count from one, so "Difference" is the 14th column. The
	 * ResultSet overload of generateReport writes each row in exactly this order, so adding or
	 * moving a column here means changing the array indexes there too.
	 */
	private void createColumns()
	{
		transTable.addColumn("Operator");		// 1
		transTable.addColumn("Depot");
		transTable.addColumn("Code");
		transTable.addColumn("Customer");
		transTable.addColumn("Invoice No");
		transTable.addColumn("Date");
		transTable.addColumn("Location");
		transTable.addColumn("Plu");
		transTable.addColumn("Description");
		transTable.addColumn("Charge");
		transTable.addColumn("Unit Cost");
		transTable.addColumn("Std. Price");
		transTable.addColumn("Invoice Price");	
		transTable.addColumn("Difference");		// 14	
		transTable.addColumn("Margin"); // 15
		transTable.addColumn("Markup %"); // 16
		transTable.addColumn("Qty"); // 17
	}

	private void generateReport()
	{	
		String sql = null;
		// Sales query: iodetail lines are joined to their invoice header and to a stock type 'P'
		// product. A line is kept only when its price differs from a non-zero current sell price,
		// its quantity is non-zero and the document is not 'CR'. The date range is inclusive at
		// both ends.
		if(thisType.equals("S"))
		{
			// Column 13 is sell price minus invoice price, so selling at 12 against a list price
			// of 15 gives 3, and column 14 is an empty charge label. Column 16 is the markup:
			// price 12 over cost 10 gives (2/10)*100 = 20, and a zero cost gives 100 without
			// dividing.
			sql = "SELECT OP.username, " +
						"IH.ac_location, " +
						"IH.cust, " +
						"C.nam, " +
						"IH.ref, " +
						"IH.dat, " +
						"D.descr, " +
						"PT.plu, " +
						"PT.descr, " +
						"PT.curr_cost_price, " +
						"PT.curr_sell_price, " +
						"IO.price, " +
						"PT.curr_sell_price - IO.price, " +
						"'' , " +
						"IO.price - PT.curr_cost_price, " +
						"case when (" +
							     "pt.curr_cost_price = 0) " +
							     	"then 100 " +
							     	"else case when (IO.price - PT.curr_cost_price) = 0 " +
							     			   "then 0 " +
							     			   "else (((IO.price - PT.curr_cost_price)/PT.curr_cost_price)*100 ) " +
							     	"end " +
						     	"end ,"+
						"IO.qty " +
					"FROM ihead IH, " +
					"iodetail IO, " +
					"product_type PT, " +
					"operator OP, " +
					"depot D , " +
					"product P, " +
					"cust C " +
					
					"WHERE IH.ref = IO.ref " +
						"and IH.doc_type = IO.doc_type " +
						"and IH.location = IO.location " +
						"and IH.cust = IO.cust " +
						"and OP.cod = IH.operator " +
						"and IH.ac_location = C.depot " +
						"and IH.cust = C.cod " +
						"and D.cod = IH.location " +
						"and P.nsuk = PT.product " +
						"and P.stock_type = 'P' " +			
						"and IO.product_type = PT.nsuk " +
						"and IO.price <> PT.curr_sell_price " +
						"and PT.curr_sell_price <> 0 " +
						"and IH.dat >= '" + Helper.formatUKDate(thisDateFrom) +"' " + 
						"and IH.dat <= '" + Helper.formatUKDate(thisDateTo) +"' " +  
						"and IO.qty <> 0 " +
						"and IH.doc_type <> 'CR' " +
						 "ORDER BY 1,2,3,4,5,6,7";  
		}
		else
		{
			// Hire query: three selects joined by UNION ALL, one for each charge period 'D', 'W'
			// and 'S'. Each compares the line rate with the matching STANDARD tender rate in
			// hrates (day1, week or same) and labels it PER DAY, PER WEEK or PER SAME. Cost,
			// margin and markup are fixed at 0, and the closing ORDER BY sorts the combined rows.
			sql = "SELECT OP.username, " +
							"IH.ac_location, " +
							"IH.cust, " +
							"C.nam, " +
							"IH.ref, " +
							"IH.dat, " +
							"D.descr, " +
							"pd.cod, " +
							"pd.desc1 , " +
							"0, " +
							"hrates.day1, " +
							"IHD.rate, " +
							" hrates.day1 - IHD.rate, " +
							"'PER DAY' ," +
							"0 , " +
							"0  ," +
							"IHD.qty " +
					"FROM ihead IH, " +
							"ihdetail IHD, " +
							"pdesc PD, " +
							"operator OP, " +
							"depot D, " +
							"hrates, " +
							"cust C   " +
					"WHERE IH.ref = IHD.ref " + 
							" and IH.doc_type = IHD.doc_type " +
							" and IH.location = IHD.location " +
							" and IH.cust = IHD.cust " +
							" and IH.ac_location = C.depot " +
							" and IH.cust = C.cod " +
							" and OP.cod = IH.operator " +
							" and D.cod = IH.location " +
							" and IHD.plant_desc = PD.cod " +
							" and IHD.rate <> hrates.day1 " +
							" and IHD.charge_period = 'D' " +
							" and hrates.day1 <> 0 " +
							" and hrates.tender = 'STANDARD' " +
							" and hrates.pdesc = IHD.plant_desc " +
							
							"and IH.dat >= '" + Helper.formatUKDate(thisDateFrom) +"' " + 
							"and IH.dat <= '" + Helper.formatUKDate(thisDateTo) +"' " +  
							"and IHD.qty <> 0 " + 
							"and IH.doc_type <> 'CR' " +
						
					"UNION ALL " +
					"SELECT OP.username, " +
							"IH.ac_location, " +
							"IH.cust, " +
							"C.nam, " +
							"IH.ref, " +
							"IH.dat, " +
							"D.descr, " +
							"pd.cod, " +
							"pd.desc1 , " +
							"0, " +
							"hrates.week, " +
							"IHD.rate, " + 
							"hrates.week - IHD.rate, " +
							"'PER WEEK'," +
							"0 , " +
							"0  ," +
							"IHD.qty " +
					"FROM ihead IH, " +
							"ihdetail IHD, " +
							"pdesc PD, " +
							"operator OP, " +
							"depot D, " +
							"hrates, " +
							"cust C  " +
					"WHERE IH.ref = IHD.ref " + 
							"and IH.doc_type = IHD.doc_type " +
							"and IH.location = IHD.location " +
							"and IH.cust = IHD.cust " +
							"and IH.ac_location = C.depot " +
							"and IH.cust = C.cod " +
							"and OP.cod = IH.operator " +
							"and D.cod = IH.location " +
							"and IHD.plant_desc = PD.cod " +
							"and IHD.rate <> hrates.week " +
							"and IHD.charge_period = 'W' " +
							"and hrates.week <> 0 " +
							"and hrates.tender = 'STANDARD' " +
							"and hrates.pdesc = IHD.plant_desc " +
							
							"and IH.dat >= '" + Helper.formatUKDate(thisDateFrom) +"' " + 
							"and IH.dat <= '" + Helper.formatUKDate(thisDateTo) +"' " +  
							"and IHD.qty <> 0 " +  
							"and IH.doc_type <> 'CR' " +
							
					"UNION ALL " +
					"SELECT OP.username, " +
							"IH.ac_location, " +
							"IH.cust, " +
							"C.nam, " +
							"IH.ref, " +
							"IH.dat, " +
							"D.descr, " +
							"pd.cod, " +
							"pd.desc1 , " +
							"0, " +
							"hrates.same, " +
							"IHD.rate, " + 
							" hrates.same - IHD.rate, " +
							"'PER SAME' ," +
							"0 , " +
							"0 ," +
							"IHD.qty " +
					"FROM ihead IH, " +
							"ihdetail IHD, " +
							"pdesc PD, " +
							"operator OP, " +
							"depot D, " +
							"hrates, " +
							"cust C  " +
					"WHERE IH.ref = IHD.ref " + 
							"and IH.doc_type = IHD.doc_type " +
							"and IH.location = IHD.location " +
							"and IH.cust = IHD.cust " +
							"and IH.ac_location = C.depot " +
							"and IH.cust = C.cod " +
							"and OP.cod = IH.operator " +
							"and D.cod = IH.location " +
							"and IHD.plant_desc = PD.cod " +
							"and IHD.rate <> hrates.same " +
							"and IHD.charge_period = 'S' " +
							"and hrates.same <> 0 " +
							"and hrates.tender = 'STANDARD' " +
							"and hrates.pdesc = IHD.plant_desc " +
							
							"and IH.dat >= '" + Helper.formatUKDate(thisDateFrom) +"' " + 
							"and IH.dat <= '" + Helper.formatUKDate(thisDateTo) +"' " +  
							"and IHD.qty <> 0 " +
							"and IH.doc_type <> 'CR' " +
							"ORDER BY 1,2,3,4,5,6,7";
		}		
		System.out.println(sql);
		// The result set is released once its rows have been copied into transTable, which holds
		// the values themselves rather than the cursor.
		ResultSet rs = DCSUtils.getRecords(sql);
		generateReport(rs);
		DCSUtils.killResultSet(rs);		
	}

	/**
	 * Null becomes an empty string and other values lose leading and trailing blanks, so no text
	 * cell in the table is null.
	 */
	private String nullClean(String value)
	{
		if(value==null)
		{
			return "";
		}
		else
		{	
			return value.trim();
		}
	}
	
	/**
	 * Each row goes into a 17-element array that follows the column order of createColumns, not
	 * the select order. Select column 14, the charge label, goes to index 9. Select columns 10 to
	 * 13 then fill indexes 10 to 13, and select columns 15 to 17 fill indexes 14 to 16.
	 */
	private void generateReport(ResultSet rsPaid)
	{
		try
		{
			while(rsPaid.next())
			{
				Object[] transItem = new Object[17];
		
				transItem[0] = nullClean(rsPaid.getString(1));
				// getInt returns 0 when the depot is null.
				transItem[1] = new Integer(rsPaid.getInt(2));
				transItem[2] = nullClean(rsPaid.getString(3));
				transItem[3] = nullClean(rsPaid.getString(4)) ;
				// The invoice reference is read as text and parsed, so a non-numeric ref throws
				// NumberFormatException, which the SQLException handler does not catch.
				transItem[4] = new Integer(rsPaid.getString(5));
				transItem[5] = nullClean(rsPaid.getString(6));
				transItem[6] = nullClean(rsPaid.getString(7)); 
				transItem[7] = nullClean(rsPaid.getString(8));
				transItem[8] = nullClean(rsPaid.getString(9)); 
				transItem[9] = nullClean(rsPaid.getString(14));   // CHARGE
				transItem[10] = rsPaid.getBigDecimal(10);
				transItem[11] = rsPaid.getBigDecimal(11);    //SELL PRICE
				transItem[12] = rsPaid.getBigDecimal(12);    
				transItem[13] = rsPaid.getBigDecimal(13);
				transItem[14] = rsPaid.getBigDecimal(15);
				transItem[15] = rsPaid.getBigDecimal(16);
				transItem[16] = rsPaid.getBigDecimal(17);
							
				transTable.addRow(transItem);		
			}
		}
		catch(SQLException rsErr)
		{
			// Database errors are rethrown unchecked, so the constructor fails instead of
			// producing a partly filled table.
			throw new JDataRuntimeException("Error building NonPriceList Model", rsErr);
		}
		
		System.out.println("Rowcount : " +transTable.getRowCount());
		Helper.displayTable(transTable);
		// The filled model becomes the report's data only after every row has been added.
		setTableModel(transTable);
	}
}
