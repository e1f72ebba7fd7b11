/*
 * Builds the sales order report from three queries: the VAT rates for codes 1 to 3, the order
 * header joined to its customer, and the order's detail lines. getSalesOrder loads the rate labels
 * and runs the header query, then passes the result to generateReport. For each header row,
 * generateReport queries the detail lines, works out the discounted price and VAT for each line,
 * and calls addItemToReport. Header values such as customer, address, description and date are
 * kept in fields that both methods share, so every row repeats them. The per-band goods and VAT
 * fields are reset before each line, so a row carries an amount only in its own line's band.
 */
package ie.galrirel.quotations;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DCSJavaMail;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class rptSalesOrder extends DCSReportJfree8
{
	//define the table model
	private DCSTableModel transTable;
	
	/**
	 * Each address field keeps its earlier value when its column is null, because only non-null
	 * columns overwrite it. It starts as an empty string.
	 */
	private String cust = "";
	private String add1 = "";
	private String add2 = "";
	private String add3 = "";
	private String add4 = "";

	private String reportDesc;
	private String qDate = "";
	private String custCode;

	/**
	 * Holds the labels for VAT bands 1 to 3, formatted like "13.50%". They become "N/A" if reading
	 * the rates fails. Band 4 always uses the fixed "Other" label.
	 */
	private String vrate1 = "";
	private String vrate2 = "";
	private String vrate3 = "";
	private String vrate4 = "Other";
	
	/**
	 * Holds the VAT for the current line's quantity in its band only. The other bands are zero
	 * after initialiseVatAndGoods runs.
	 */
	double vat1;
	double vat2;
	double vat3;
	double vat4;
	
	/**
	 * Holds goods per band for the current line. They are null until initialiseVatAndGoods runs,
	 * which happens before each detail line.
	 */
	BigDecimal goods1 = null;
	BigDecimal goods2 = null;
	BigDecimal goods3 = null;
	BigDecimal goods4 = null;

	//Constructor
	public rptSalesOrder()
	{
		setXMLFile();
		setReportAbbreviatedName();
		// The table model must exist before generateReport adds any rows.
		createTable();
		setInternal(false);
	}
	
	public void setXMLFile()
	{
		super.setXMLFile("SalesOrder.xml");
	}

	public void setReportAbbreviatedName()
	{
		abbreviation = "SALESORDER";
	}
	
	//Create table model
	private void createTable()
	{
		//--Normal Columns
		String[] headers = {"Customer Name", "Address1", "Address2", "Address3", "Address4", "Report Desc",
							"Account", "Plant Item", "Qty", "Desc", "Goods", "GoodsTotal", "Vat", "VType1", "VType2",
							"VType3", "VType4", "Vat1", "Vat2", "Vat3", "Vat4", "Goods1", "Goods2", "Goods3", "Goods4",
							"VatTotal", "QDate", "Note1", "Note2", "ValidDate", "Discount", "UsersEmail" };
		
		// There is one type per header, in the same order, and 32 in all. addItemToReport fills
		// its row array by these same positions.
		Class[] dTypes = {String.class, String.class, String.class, String.class, String.class, String.class, //6
						  String.class, String.class, Integer.class, String.class, Double.class, Double.class, Double.class, //13
						  String.class, String.class, String.class, String.class, Double.class, Double.class, Double.class, //20
						  Double.class, Double.class, Double.class, Double.class, Double.class, Double.class, String.class, //27
						  String.class, String.class, String.class, Double.class, String.class}; //32

		
		//--Shadow Columns
		String[] shadowHeaders = {"Customer Name", "Address1", "Address2", "Address3", "Address4", "Report Desc",
								  "Account", "Plant Item", "Qty", "Desc", "Goods", "GoodsTotal", "Vat", "VType1", "VType2",
								  "VType3", "VType4", "Vat1", "Vat2", "Vat3", "Vat4", "Goods1", "Goods2", "Goods3", "Goods4",
								  "VatTotal", "QDate", "Note1", "Note2", "ValidDate", "Discount", "UsersEmail" };
		
		Class[] shadowDTypes = {String.class, String.class, String.class, String.class, String.class, // 5
				  				String.class, String.class, String.class, Integer.class, String.class, Double.class, Double.class, Double.class, //13
				  				String.class, String.class, String.class, String.class, Double.class, Double.class, Double.class, //20
				  				Double.class, Double.class, Double.class, Double.class, Double.class, Double.class, String.class, //27
				  				String.class, String.class, String.class, Double.class, String.class}; //32

		transTable = new DCSTableModel(headers, dTypes, shadowHeaders, shadowDTypes);
	}
	
	//Get sales order.
	public void getSalesOrder(int loc, int sorder)
	{
		// The vat table is joined with itself three times, each copy limited to one code, which
		// gives one row with all three rates. If any of the codes is missing, no row comes back
		// and the labels stay empty.
		String sql = "SELECT a.rate AS A, b.rate AS B, c.rate AS C FROM vat a, vat b, vat c WHERE a.cod = 1 AND b.cod = 2 AND c.cod = 3";
		ResultSet rsVat = getRecords(sql);
		
		try
		{
			while (rsVat.next())
			{
				// For example, a rate of 13.5 becomes "13.50%".
				vrate1 = (new BigDecimal(rsVat.getDouble("a"))).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "%";
				vrate2 = (new BigDecimal(rsVat.getDouble("b"))).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "%";
				vrate3 = (new BigDecimal(rsVat.getDouble("c"))).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "%";
			}
			DCSUtils.killResultSet(rsVat);
		}
		catch (SQLException s)
		{
			// Failures while reading the rows land here. A failing query throws from getRecords
			// instead.
			vrate1 = "N/A";
			vrate2 = "N/A";
			vrate3 = "N/A";
		}
		
		rsVat = null;
		
		// The header joins so_head to cust by customer code and by depot matching the order
		// location. loc and sorder are concatenated straight into the text.
		sql = "SELECT nam, add1, add2, add3, add4, nsuk AS sorder, cust, so_head.location AS location, so_head.dat AS dat, note, valid_from, valid_to, so_head.operator AS operator FROM so_head, cust WHERE so_head.location = "+ loc +" AND nsuk = "+ sorder +" AND cust = cod AND so_head.location = cust.depot";
		ResultSet rs = getRecords(sql);
		// generateReport reads this result and closes it itself.
		generateReport(rs);
	}
	
	/**
	 * Throws an unchecked exception carrying the cause if the query fails.
	 * The statement is not closed here; callers close it once the rows are read.
	 */
	private ResultSet getRecords(String sql)
	{
		ResultSet r = null;
		
		try
		{
			// Each call creates a new statement on the connection that ConnectDB returns.
			Connection obj_Connection = ConnectDB.getConnection();
			Statement obj_ST = obj_Connection.createStatement();
			obj_ST.executeQuery(sql);
			r = obj_ST.getResultSet();
		}
		catch (SQLException e)
		{
			throw new RuntimeException(e);
		}
		
		return r;
	}
	
	//Generate Report
	private void generateReport(ResultSet rsQHead)
	{
		BigDecimal vat;
		
		try
		{
			// Each header row adds its own detail lines to the same table model.
			while (rsQHead.next())
			{
				int loc = rsQHead.getInt("location");
				custCode = rsQHead.getString("cust").trim();
				int sorder = rsQHead.getInt("sorder");
				String fromDate = "";
				String toDate = "";
								
				cust = rsQHead.getString("nam").trim();
				
				// Without this null check, trim on a null string would throw.
				if (rsQHead.getObject("add1") != null)
				{
					add1 = rsQHead.getString("add1").trim();
				}
				if (rsQHead.getObject("add2") != null)
				{
					add2 = rsQHead.getString("add2").trim();
				}
				if (rsQHead.getObject("add3") != null)
				{
					add3 = rsQHead.getString("add3").trim();
				}
				if (rsQHead.getObject("add4") != null)
				{
					add4 = rsQHead.getString("add4").trim();
				}
								
				if (rsQHead.getObject("dat") != null)
				{
					qDate = rsQHead.getString("dat").trim();
				}
				
				if (rsQHead.getObject("valid_from") != null)
				{
					fromDate = rsQHead.getString("valid_from").trim();
				}
				if (rsQHead.getObject("valid_to") != null)
				{
					toDate = rsQHead.getString("valid_to").trim();
				}
				
				// When the operator lookup fails, the report shows a blank "Prepared By" instead
				// of failing.
				try
				{				
					if (rsQHead.getObject("operator") != null)
					{					
						reportDesc = "SALES ORDER:  " + sorder + "          Prepared By: " + Operator.getOperatorName(rsQHead.getInt("operator")).trim();
					}
					else
						reportDesc = "SALES ORDER:  " + sorder + "          Prepared By:              ";
				}
				catch (JDataNotFoundException dce)
				{
					reportDesc = "SALES ORDER:  " + sorder + "          Prepared By:              ";
				}
								
				//get the items associated with the Sales Order
				String sql = "SELECT plu, qty, unit_sell, descr, lin, so_detail.vcode AS vcode, discount FROM so_detail, product_type, product WHERE so_detail.location = " + loc + " AND so_detail.order_number = " + sorder + " AND so_detail.product_type = product_type.nsuk AND product_type.product = product.nsuk ORDER BY lin";
				// Detail lines come back ordered by lin, which sets the row order in the report.
				ResultSet rsItems = getRecords(sql);
				
				//loop through the items
				while (rsItems.next())
				{
					// Zeroes all four bands so that only this line's band gets a value.
					initialiseVatAndGoods();
					
					String plantItem = rsItems.getString("plu").trim();
					double qty = rsItems.getDouble("qty");
					int vCode = rsItems.getInt("vcode");
					double discount = rsItems.getDouble("discount");
					// The unit price is rounded to two decimals. For example, 9.999 becomes 10.00.
					double goods = new BigDecimal(rsItems.getDouble("unit_sell")).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					
					BigDecimal discGoods = null;
					
					// The discount is a percentage. For example, discount 10 on 50.00 gives 45.
					if (discount > 0)
						discGoods = calcDiscountAmt(discount, goods);
					else
						discGoods = new BigDecimal(goods);
					
					// This is VAT on one discounted unit, not yet multiplied by the quantity.
					vat = getVatAmt(vCode, discGoods);
					
					// Codes 1 to 3 go to their own bands, and any other code goes to band 4. For
					// example, qty 3 at 45 in code 2 gives goods2 = 135.
					switch(vCode)
					{
						case 1: goods1 = (discGoods.multiply(new BigDecimal(qty)));
								vat1 = vat.multiply(new BigDecimal(qty)).doubleValue();
								break;
						case 2: goods2 = (discGoods.multiply(new BigDecimal(qty)));
								vat2 = vat.multiply(new BigDecimal(qty)).doubleValue();
								break;
						case 3: goods3 = (discGoods.multiply(new BigDecimal(qty)));
								vat3 = vat.multiply(new BigDecimal(qty)).doubleValue();
								break;
						default: goods4 = (discGoods.multiply(new BigDecimal(qty)));
								vat4 = vat.multiply(new BigDecimal(qty)).doubleValue();
					}
					
					String desc = rsItems.getString("descr");
					String note = "";
					
					// The note comes from the header row, so it is repeated on every line. A null
					// or 0 note id means no note.
					if (rsQHead.getObject("note") != null)
						if (rsQHead.getInt("note") != 0)
							note = NoteDB.GetNote(rsQHead.getInt("note"));
		
					addItemToReport(plantItem, desc, qty, goods, vat, note, fromDate, toDate, discount, discGoods.doubleValue());
				}
				
				// Each line's result set is closed once its rows are read.
				DCSUtils.killResultSet(rsItems);
				rsItems = null;
			}
			DCSUtils.killResultSet(rsQHead);
		}
		catch (SQLException e)
		{
			throw new RuntimeException(e);
		}		
		
		// The model is set even when no rows were added.
		setTableModel(transTable);
	}
	
	/**
	 * Returns the VAT on amt as the VAT-inclusive value minus amt. For example, 45 at 23% gives
	 * 55.35 − 45 = 10.35. An inclusive value of zero returns zero rather than −amt.
	 */
	private BigDecimal getVatAmt(int vcode, BigDecimal amt)
	{
		BigDecimal dbl_VatIncl = Vat.vatInclusive((short)vcode, amt);
		
		if (dbl_VatIncl.doubleValue() == 0) 
			return new BigDecimal(0);
		else
			return dbl_VatIncl.subtract(amt);
	}
	
	private BigDecimal calcDiscountAmt(double rate, double amt)
	{
		// The result is not rounded here. Rounding happens later, when the totals are set to
		// scale.
		return new BigDecimal(amt - ((rate / 100) * amt));
	}
	
	private void initialiseVatAndGoods()
	{
		vat1 = 0.00;
		vat2 = 0.00;
		vat3 = 0.00;
		vat4 = 0.00;
		
		goods1 = new BigDecimal(0);
		goods2 = new BigDecimal(0);
		goods3 = new BigDecimal(0);
		goods4 = new BigDecimal(0);		
	}

	/**
	 * Builds one 32-element row. Each index must match the header order in createTable.
	 */
	private void addItemToReport(String plantItem, 
								 String desc, 
								 double qty, 
								 double goods, 
								 BigDecimal vat, 
								 String note,
								 String fromDate,
								 String toDate,
								 double discount,
								 double discGoods)
	{
		BigDecimal bd_Total = null;
		
		//configure the transaction item. This needs to match the columns in the table model 
		Object[] transItem = new Object[32];
		 
		//Following need to match the DCSTableModel parameters
		transItem[0] = cust;
		transItem[1] = add1;
		transItem[2] = add2;
		transItem[3] = add3;
		transItem[4] = add4;
		transItem[5] = reportDesc;
		transItem[6] = "Account:  " + custCode;
		transItem[7] = plantItem;
		transItem[8] = new Double(qty);
		transItem[9] = desc;
		
		transItem[10] = new Double(goods);
		
		// GoodsTotal is the discounted unit price times qty, rounded to two decimals. For example,
		// 45 × 3 = 135.00.
		bd_Total = new BigDecimal(discGoods * qty).setScale(2, BigDecimal.ROUND_HALF_UP);		
		transItem[11] = bd_Total;
		
		transItem[12] = new Double(vat.doubleValue());
		transItem[13] = vrate1;
		transItem[14] = vrate2;
		transItem[15] = vrate3;
		transItem[16] = vrate4;
		transItem[17] = new Double(vat1);
		transItem[18] = new Double(vat2);
		transItem[19] = new Double(vat3);
		transItem[20] = new Double(vat4);
		transItem[21] = goods1.setScale(2, BigDecimal.ROUND_HALF_UP);
		transItem[22] = goods2.setScale(2, BigDecimal.ROUND_HALF_UP);
		transItem[23] = goods3.setScale(2, BigDecimal.ROUND_HALF_UP);
		transItem[24] = goods4.setScale(2, BigDecimal.ROUND_HALF_UP);
		
		
		// VatTotal is the per-unit VAT times qty, and unlike GoodsTotal it is not rounded.
		bd_Total = vat.multiply(new BigDecimal(qty));
		transItem[25] = bd_Total;
		transItem[26] = "Date:  " + qDate;
		
		// The "NOTE:" label appears only when there is note text.
		if (! note.equals(""))
		{
			transItem[27] = "NOTE:";
			transItem[28] = note;
		}
		else
		{
			transItem[27] = "";
			transItem[28] = note;
		}
		
		// A missing validity date prints as a blank line to fill in by hand.
		if (fromDate.equals(""))
			fromDate = "__________";
		
		if (toDate.equals(""))
			toDate = "__________";
		
		transItem[29] = "Valid From:  " + fromDate + "   To:  " + toDate;
		
		// With no discount, the Discount column is left null.
		if (discount > 0)
			transItem[30] = new Double(discount).toString() + "%";
		
		transItem[31] = "Email : " + DCSJavaMail.getFromEmail();
		
		
		//Add the item to the table
		transTable.addRow(transItem);
	}
}
