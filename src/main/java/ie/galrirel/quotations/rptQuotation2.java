/*
 * Builds a customer quotation report. getQuote reads three VAT rates for column headings, then
 * reads the quote header for one location and quote number. For each header, generateReport sets
 * customer, address and preparer fields, reads the detail lines in line order, and splits each
 * line's discounted goods and VAT into one of four VAT-code buckets. addItemToReport then writes a
 * 31-column row combining header, line and bucket values. Because these values pass between
 * methods through instance fields, initialiseVatAndGoods must reset the buckets before each line.
 */
package ie.galrirel.quotations;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class rptQuotation2 extends DCSReportJfree8
{
	/**
	 * Holds 31 columns; addItemToReport fills its row array by index in exactly the order declared
	 * in createTable.
	 */
	private DCSTableModel transTable;

	private String cust = "";

	private String add1 = "";

	private String add2 = "";

	private String add3 = "";

	private String add4 = "";

	private String reportDesc;

	private String qDate = "";

	private String custCode;

	/**
	 * vrate1 to vrate3 are set in getQuote from VAT codes 1 to 3, for example "23.00%"; vrate4 is
	 * the fixed heading for any other code.
	 */
	private String vrate1 = "";

	private String vrate2 = "";

	private String vrate3 = "";

	private String vrate4 = "Other";

	/**
	 * vat1 to vat4 hold only the current line's VAT times quantity, in the bucket chosen by its
	 * vcode; the other three stay zero.
	 */
	double vat1;

	double vat2;

	double vat3;

	double vat4;

	/**
	 * These stay null until initialiseVatAndGoods runs, which generateReport does before it fills
	 * any row.
	 */
	BigDecimal goods1 = null;

	BigDecimal goods2 = null;

	BigDecimal goods3 = null;

	BigDecimal goods4 = null;

	public rptQuotation2()
	{
		super();
		setXMLFile();
		setReportAbbreviatedName();
		// createTable must run before getQuote, since generateReport adds rows to transTable.
		createTable();
		setInternal(false);
	}

	@Override
	public void setXMLFile()
	{
		super.setXMLFile("Quote2.xml");
	}

	@Override
	public void setReportAbbreviatedName()
	{
		abbreviation = "QUOTATION";
	}

	/**
	 * Method createTable.
	 */
	private void createTable()
	{
		String[] headers =
		{ "Customer Name", "Address1", "Address2", "Address3", "Address4", "Report Desc", "Account", "Plant Item", "Qty", "Desc", "Goods", "GoodsTotal", "Vat", "VType1", "VType2", "VType3", "VType4", "Vat1", "Vat2", "Vat3", "Vat4", "Goods1",
				"Goods2", "Goods3", "Goods4", "VatTotal", "QDate", "Note1", "Note2", "ValidDate", "Discount" };

		Class[] dTypes =
		{ String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, Integer.class, String.class, Double.class, Double.class, Double.class, String.class, String.class, String.class, String.class,
				Double.class, Double.class, Double.class, Double.class, Double.class, Double.class, Double.class, Double.class, Double.class, String.class, String.class, String.class, String.class, Double.class };

		String[] shadowHeaders =
		{ "Customer Name", "Address1", "Address2", "Address3", "Address4", "Report Desc", "Account", "Plant Item", "Qty", "Desc", "Goods", "GoodsTotal", "Vat", "VType1", "VType2", "VType3", "VType4", "Vat1", "Vat2", "Vat3", "Vat4", "Goods1",
				"Goods2", "Goods3", "Goods4", "VatTotal", "QDate", "Note1", "Note2", "ValidDate", "Discount" };
		Class[] shadowDTypes =
		{ String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, Integer.class, String.class, Double.class, Double.class, Double.class, String.class, String.class, String.class, String.class,
				Double.class, Double.class, Double.class, Double.class, Double.class, Double.class, Double.class, Double.class, Double.class, String.class, String.class, String.class, String.class, Double.class };

		transTable = new DCSTableModel(headers, dTypes, shadowHeaders, shadowDTypes);
	}

	/**
	 * Method getQuote.
	 * 
	 * @param loc
	 * @param quote
	 */
	public void getQuote(int loc, int quote)
	{
		/** Rates of VAT for header text */
		String sql = "SELECT a.rate AS A, b.rate AS B, c.rate AS C " + "FROM vat a, vat b, vat c " + "WHERE a.cod = 1 AND b.cod = 2 AND c.cod = 3";
		// The vat table is joined three times, so one row carries the rates of codes 1, 2 and 3;
		// if several rows come back, the last one wins.
		ResultSet rsVat = getRecords(sql);

		try
		{
			while (rsVat.next())
			{
				// The double rate is rounded half up to two places, so 13.5 becomes "13.50%".
				vrate1 = new BigDecimal(rsVat.getDouble("a")).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "%";
				vrate2 = new BigDecimal(rsVat.getDouble("b")).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "%";
				vrate3 = new BigDecimal(rsVat.getDouble("c")).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "%";
			}
		}
		catch (SQLException s)
		{
			// A failed read leaves "N/A" headings rather than stopping the report.
			vrate1 = "N/A";
			vrate2 = "N/A";
			vrate3 = "N/A";
		}
		DCSUtils.killResultSet(rsVat);
		rsVat = null;

		/** Build the SQL string */
		sql = "SELECT nam, add1, add2, add3, add4, quote_number AS quote, cust, " + "q_head.location AS location, q_head.dat AS dat, note, valid_from, valid_to, q_head.operator AS operator " + "FROM q_head, cust " + "WHERE q_head.location = " + loc + " AND quote_number = " + quote
				+ " AND cust = cod AND q_head.location = cust.depot";
		/** Get the Record Set */
		ResultSet rs = getRecords(sql);
		/** Generate the report */
		generateReport(rs);
	}

	/**
	 * Method getRecords.
	 * 
	 * @param sql
	 * @return ResultSet
	 */
	private ResultSet getRecords(String sql)
	{
		// A failed query throws an unchecked exception carrying the cause.
		ResultSet r = null;

		try
		{
			// Each call opens a new Statement; callers release it through DCSUtils.killResultSet.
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

	/**
	 * Method generateReport.
	 * Method which creates the report
	 * 
	 * @param rsQHead
	 */
	private void generateReport(ResultSet rsQHead)
	{
		try
		{
			while (rsQHead.next())
			{
				/**
				 * Set the report string. This is repeater dataset and so has to be set with every row
				 */
				int loc = rsQHead.getInt("location");
				custCode = rsQHead.getString("cust").trim();
				int quote = rsQHead.getInt("quote");
				/** Customer header variables */
				String fromDate = "";
				String toDate = "";
				cust = rsQHead.getString("nam").trim();
				// Address and date fields are overwritten only when the column is non-null;
				// otherwise they keep any earlier value.
				if (rsQHead.getObject("add1") != null)
					add1 = rsQHead.getString("add1").trim();
				if (rsQHead.getObject("add2") != null)
					add2 = rsQHead.getString("add2").trim();
				if (rsQHead.getObject("add3") != null)
					add3 = rsQHead.getString("add3").trim();
				if (rsQHead.getObject("add4") != null)
					add4 = rsQHead.getString("add4").trim();
				if (rsQHead.getObject("dat") != null)
					qDate = rsQHead.getString("dat").trim();
				if (rsQHead.getObject("valid_from") != null)
					fromDate = rsQHead.getString("valid_from").trim();
				if (rsQHead.getObject("valid_to") != null)
					toDate = rsQHead.getString("valid_to").trim();
				 try
				 {
					 // A null operator, or one Operator cannot find, leaves a blank space after
					 // "Prepared By:".
					 if (rsQHead.getObject("operator") != null)
					 {
					 reportDesc = "QUOTATION:  " + quote + "          Prepared By: " + Operator.getOperatorName(rsQHead.getInt("operator")).trim();
					 }
					 else
					 {
					 reportDesc = "QUOTATION:  " + quote + "          Prepared By:              ";
					 }
				 }
				 catch (JDataNotFoundException dce)
				 {
					 reportDesc = "QUOTATION:  " + quote + "          Prepared By:              ";
				 }
				/** Obtain and process the record set for item details */
				String sql = "SELECT plu, qty, unit_sell, descr, lin, q_detail.vcode AS vcode, discount " + "FROM q_detail, product_type, product " + "WHERE q_detail.location = " + loc + " AND q_detail.quote_number = " + quote
						+ " AND q_detail.product_type = product_type.nsuk AND product_type.product = product.nsuk ORDER BY lin";
				// Lines are ordered by lin, which sets their order in the report.
				ResultSet rsItems = getRecords(sql);
				while (rsItems.next())
				{
					/**
					 * For each item record, we must add the info to the report dataset.
					 * This should be in the form of several columns. Depending on the VAT
					 * class, we can place the goods and VAT amounts in the appropriate columns
					 */
					/** initialise the vat variables */
					initialiseVatAndGoods();
					String plantItem = rsItems.getString("plu").trim();
					double qty = rsItems.getDouble("qty");
					int vCode = rsItems.getInt("vcode");
					double discount = rsItems.getDouble("discount");
					// The unit price is rounded to two places before the discount is applied.
					double goods = new BigDecimal(rsItems.getDouble("unit_sell")).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					BigDecimal discGoods = null;
					// A positive discount is a percentage off the unit price; for example, 10.00
					// with discount 15 gives 8.50.
					if (discount > 0.00)
					{
						discGoods = calcDiscountAmt(discount, goods);
					}
					else
					{
						discGoods = new BigDecimal(goods);
					}
					// VAT is worked out per unit on the discounted price.
					BigDecimal vat = getVatAmt(vCode, discGoods);
					// Only the bucket matching vCode is filled; codes other than 1, 2 and 3 go to
					// bucket 4. For example, qty 3 at 8.50 under code 2 gives goods2 = 25.50.
					switch (vCode)
					{
					case 1:
						goods1 = discGoods.multiply(new BigDecimal(qty));
						vat1 = vat.multiply(new BigDecimal(qty)).doubleValue();
						break;
					case 2:
						goods2 = discGoods.multiply(new BigDecimal(qty));
						vat2 = vat.multiply(new BigDecimal(qty)).doubleValue();
						break;
					case 3:
						goods3 = discGoods.multiply(new BigDecimal(qty));
						vat3 = vat.multiply(new BigDecimal(qty)).doubleValue();
						break;
					default:
						goods4 = discGoods.multiply(new BigDecimal(qty));
						vat4 = vat.multiply(new BigDecimal(qty)).doubleValue();
						break;
					}

					String desc = rsItems.getString("descr");
					String note = "";
					// The header note is looked up again for every detail line, and only when its
					// id is non-zero.
					if (rsQHead.getObject("note") != null && rsQHead.getInt("note") != 0)
					{
						note = NoteDB.GetNote(rsQHead.getInt("note"));
					}

					/** add details to report set */
					addItemToReport(plantItem, desc, qty, goods, vat, note, fromDate, toDate, discount, discGoods.doubleValue());
				}
				DCSUtils.killResultSet(rsItems);
				rsItems = null;
			} // while
		} // try
		catch (SQLException e)
		{
			throw new RuntimeException("SQL", e);
		}
		// Runs only when the loop ends normally, because an exception leaves the method first.
		DCSUtils.killResultSet(rsQHead);

		setTableModel(transTable);
	} // method

	/**
	 * Method getVatAmt.
	 * 
	 * 
	 * @param vcode
	 * @param amt
	 * @return BigDecimal
	 */
	private BigDecimal getVatAmt(int vcode, BigDecimal amt)
	{
		// Vat.vatInclusive returns the gross figure; a zero gross is treated as no VAT. Otherwise
		// VAT is gross minus net, so 100 net and 123 gross give 23.
		BigDecimal dbl_VatIncl = Vat.vatInclusive((short) vcode, amt);
		if (dbl_VatIncl.doubleValue() == 0.00)
		{
			return new BigDecimal(0);
		}
		return dbl_VatIncl.subtract(amt); // VAT amount
	}

	/**
	 * Method calcDiscountAmt.
	 * 
	 * 
	 * @param rate
	 * @param amt
	 * @return BigDecimal
	 */
	private BigDecimal calcDiscountAmt(double rate, double amt)
	{
		// rate is a percentage, and the result is not rounded; rate 10 on amt 20 gives 18.
		return new BigDecimal(amt - ((rate / 100) * amt));
	}

	/**
	 * Method initialiseVatAndGoods.
	 */
	private void initialiseVatAndGoods()
	{
		// Must run before each detail line, so that a row's buckets show only that line's amounts.
		vat1 = 0d;
		vat2 = 0d;
		vat3 = 0d;
		vat4 = 0d;
		goods1 = new BigDecimal(0);
		goods2 = new BigDecimal(0);
		goods3 = new BigDecimal(0);
		goods4 = new BigDecimal(0);
	}

	/**
	 * Method addItemToReport.
	 * 
	 * @param plantItem
	 * @param qty
	 * @param desc
	 * @param goods
	 * @param vat
	 */
	private void addItemToReport(String plantItem, String desc, double qty, double goods, BigDecimal vat, String note, String fromDate, String toDate, double discount, double discGoods)
	{
		/** Temporary values for calculations for setting columns */
		BigDecimal bd_Total = null;

		// The 31 slots match the headers declared in createTable.
		Object[] transItem = new Object[31];

		/** set up the Object array for one row */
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

		/** Intialise the values for detail area (Goods, vat, Total) */
		/** The basic goods amount */
		transItem[10] = new Double(goods);
		/** The Total line Total */
		bd_Total = new BigDecimal(discGoods * qty).setScale(2, BigDecimal.ROUND_HALF_UP);
		// GoodsTotal is the discounted unit price times quantity, rounded to two places (8.50 × 3
		// = 25.50); column 10 keeps the undiscounted unit price.
		transItem[11] = bd_Total;
		/** The vat amount */
		transItem[12] = new Double(vat.doubleValue());

		/** Initialise values for header text (Vat Types) */
		transItem[13] = vrate1;
		transItem[14] = vrate2;
		transItem[15] = vrate3;
		transItem[16] = vrate4;

		/** Initialise values for footer text (Vats) */
		transItem[17] = new Double(vat1);
		transItem[18] = new Double(vat2);
		transItem[19] = new Double(vat3);
		transItem[20] = new Double(vat4);
		transItem[21] = goods1.setScale(2, BigDecimal.ROUND_HALF_UP);
		transItem[22] = goods2.setScale(2, BigDecimal.ROUND_HALF_UP);
		transItem[23] = goods3.setScale(2, BigDecimal.ROUND_HALF_UP);
		transItem[24] = goods4.setScale(2, BigDecimal.ROUND_HALF_UP);

		bd_Total = vat.multiply(new BigDecimal(qty));
		transItem[25] = bd_Total;
		transItem[26] = "Date:  " + qDate;

		// The "NOTE:" label appears only when there is note text.
		if (!note.equals(""))
		{
			transItem[27] = "NOTE:";
			transItem[28] = note;
		}
		else
		{
			transItem[27] = "";
			transItem[28] = note;
		}
		// Blank validity dates print as underscores, leaving space to fill in by hand.
		if (fromDate.equals(""))
		{
			fromDate = "__________";
		}
		if (toDate.equals(""))
		{
			toDate = "__________";
		}
		transItem[29] = "Valid From:  " + fromDate + "   To:  " + toDate;
		// When there is no discount, column 30 stays null.
		if (discount > 0.00)
		{
			transItem[30] = new Double(discount).toString() + "%";
		}

		/** Add a row */
		transTable.addRow(transItem);
	} // method
} // class
