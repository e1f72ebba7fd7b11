/*
 * Builds a price-list report from the database. The constructor picks the layout file and report
 * abbreviation, then creates a four-column table model. getPriceList reads the pricelist header
 * for one key and passes it to generateReport. For each header row, generateReport runs a second
 * query for that list's items and adds one table row per item, each carrying the header's title.
 * After all rows are added, the filled model goes to the base report through setTableModel.
 */
package ie.galrirel.quotations;

import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

@SuppressWarnings("unused")
public class rptPriceList extends DCSReportJfree8
{
	/**
	 * Collects the report rows; each row array written in generateReport must follow the column
	 * order set in createTable.
	 */
	DCSTableModel transTable;

	private String cust = "";

	private String add1 = "";

	private String add2 = "";

	private String add3 = "";

	private String add4 = "";

	private String reportDesc;

	private String qDate = "";

	private String custCode;

	private String vrate1 = "";

	private String vrate2 = "";

	private String vrate3 = "";

	private String vrate4 = "Other";

	double vat1;

	double vat2;

	double vat3;

	double vat4;

	double goods1;

	double goods2;

	double goods3;

	double goods4;

	public rptPriceList()
	{
		super();
		setXMLFile();
		setReportAbbreviatedName();
		// createTable has to run here, because generateReport adds rows to transTable and would
		// fail on a null model.
		createTable();
	}

	@Override
	public void setXMLFile()
	{
		super.setXMLFile("Pricelist.xml");
	}

	@Override
	public void setReportAbbreviatedName()
	{
		abbreviation = "PRICELIST";
	}

	/**
	 * Method createColumns.
	 */
	private void createColumns()
	{
		transTable.addColumn("Report Desc");
		transTable.addColumn("Code");
		transTable.addColumn("Desc");
		transTable.addColumn("SellPrice");
	}

	/**
	 * Method createTable.
	 */
	private void createTable()
	{
		// SellPrice is typed Double, matching the Double that generateReport stores at index 3 of
		// each row.
		String[] headers =
		{ "Report Desc", "Code", "Desc", "SellPrice" };
		Class[] dTypes =
		{ String.class, String.class, String.class, Double.class };
		String[] shadowHeaders =
		{ "Report Desc", "Code", "Desc", "SellPrice" };
		Class[] shadowDTypes =
		{ String.class, String.class, String.class, Double.class };
		transTable = new DCSTableModel(headers, dTypes, shadowHeaders, shadowDTypes);
	}

	/**
	 * Method getPriceList.
	 * 
	 * @param nsuk
	 */
	public void getPriceList(int nsuk)
	{
		/** Build the SQL string */
		String sql = "SELECT * FROM pricelist WHERE nsuk = " + nsuk;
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
		// Each call opens a new Statement on the shared connection and leaves it open, so
		// generateReport closes it through getStatement().close(). A SQLException is rethrown
		// unchecked with its cause.
		ResultSet r = null;

		try
		{
			Connection obj_Connection = ConnectDB.getConnection();
			Statement obj_ST = obj_Connection.createStatement();

			obj_ST.executeQuery(sql);

			r = obj_ST.getResultSet();

			return r;

		}
		catch (SQLException s)
		{
			throw new RuntimeException("Error Loading ResultSet for Pricelist", s);
		}
	}

	/**
	 * Method generateReport.
	 * Method which creates the report
	 * 
	 * @param rsPList
	 */
	private void generateReport(ResultSet rsPList)
	{
		try
		{
			while (rsPList.next())
			{
				/**
				 * Set the report string. This is repeater dataset and so has to be set with every row
				 */
				String reportDesc = "";

				// The title falls back to cod when description is null or blank; for example,
				// description "  " and cod "A1 " give "PRICE LIST:  A1".
				if (rsPList.getObject("description") != null)
				{
					if (rsPList.getString("description").trim().equals(""))
					{
						reportDesc = "PRICE LIST:  " + rsPList.getString("cod").trim();
					}
					else
					{
						reportDesc = "PRICE LIST:  " + rsPList.getString("description").trim();
					}
				}
				else
				{
					reportDesc = "PRICE LIST:  " + rsPList.getString("cod").trim();
				}
				/** Obtain and process the record set for item details */
				String sql = "SELECT a.cod, a.description, d.plu, d.descr, b.sell_price " + "FROM product a, pricelist_det b, pricelist c, outer product_type d " + "WHERE c.nsuk = " + rsPList.getInt("nsuk") + " AND c.nsuk = b.pricelist "
						+ "AND b.product = a.nsuk AND b.product_type = d.nsuk";
				ResultSet rsItems = getRecords(sql);
				while (rsItems.next())
				{
					Object[] transItem = new Object[4];
					String desc = "";
					String cod = "";

					// product_type is outer-joined, so plu and descr may be null for an item; the
					// product's own cod and description are used instead.
					if (rsItems.getObject("plu") != null)
					{
						cod = rsItems.getString("plu").trim();
					}
					else
					{
						cod = rsItems.getString("cod").trim();
					}

					if (rsItems.getObject("descr") != null)
					{
						desc = rsItems.getString("descr").trim();
					}
					else
					{
						desc = rsItems.getString("description").trim();
					}

					transItem[0] = reportDesc;
					transItem[1] = cod;
					transItem[2] = desc;
					transItem[3] = new Double(rsItems.getDouble("sell_price"));

					transTable.addRow(transItem);
				}

				// Releases each item query's statement before the next header row opens another
				// one.
				rsItems.getStatement().close();
				rsItems = null;
			} // while
			rsPList.getStatement().close();
		} // try
		catch (SQLException rsErr)
		{
			throw new RuntimeException("SQL", rsErr);
		}

		// Runs only after every row is added; on a SQLException the RuntimeException leaves this
		// call unreached.
		setTableModel(transTable);
	}
}
