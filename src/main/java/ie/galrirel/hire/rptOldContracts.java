/*
 * Lists old contracts: those whose chead date is before the given date and that have at least one
 * line in chdetail, codetail or cdisposal, optionally limited to one location. For each header,
 * getOldContractsTM looks up the customer and site names. It then adds one row per chdetail,
 * codetail and cdisposal line, in that order, each sorted by lin. A single 11-slot array is
 * reused: slots 0 to 6 hold the contract's fields for all of its lines, and slots 7 to 10 are
 * refilled for each line. Any SQLException makes the method return null instead of a model.
 */
package ie.galrirel.hire;

import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This is a report shows all Outstanding Contracts based
 * on the given date.
 */
public class rptOldContracts extends DCSReportJfree8 
{	
	
	public rptOldContracts()
	{
		setXMLFile();
		setReportAbbreviatedName();
	}
	/**
	* @return String - The Name of this Report 
	*/
	public String getReportName()
	{
		return "Outstanding Contract Report";
	}
	
	public void setXMLFile()
	{
		super.setXMLFile("ContractReport.xml");
	}
	
	public void setReportAbbreviatedName()
	{
		this.abbreviation = "OUTCONT";
	}
	
	/**
	 * Runs sql with its single ? marker bound to the given value
	 */
	private static ResultSet getRecords(String sql, String value) throws SQLException
	{
		PreparedStatement ps = ConnectDB.getConnection().prepareStatement(sql);
		ps.setString(1, value);
		return ps.executeQuery();
	}

	public static DCSTableModel getOldContractsTM(int location, String date)
	{
		ResultSet rsPdesc = null;
		ResultSet rsProduct = null;
		ResultSet rsSingles = null;
		ResultSet rsChead = null;
		ResultSet rsCust = null;
		ResultSet rsSite = null;
		ResultSet rsChdetail = null;
		ResultSet rsCdisposal = null;
		ResultSet rsCodetail = null;
		
		// Reused for every row.
		Object data[] = new Object[11];
		
		String sql = "";
		String type = "";
		
		// Define the model.
		String columns[] =  {
								"Date",
								"Contract",
								"Location",
								"Customer",
								"Name",
								"Site",
								"Site Name",
								"Item",
								"Description",
								"Quantity",
								"Item Date"
							}; 
											
			Class types[] = 	{
									String.class,
									Integer.class,
									Integer.class,
									String.class,
									String.class,
									Integer.class,
									String.class,
									String.class,
									String.class,
									Integer.class,
									String.class
								};
		
		DCSTableModel model = new DCSTableModel(columns, types);
		
		
		// Only the date passes through a marker; the location, when used, is appended as a number.
		sql = "select * from chead where " +
				"(" +
				"contract in (select contract from chdetail)" +
				" or " +
				"contract in (select contract from codetail)" +
				" or " +
				"contract in (select contract from cdisposal)" +
				") " +
				"and dat < ? ";
				// A location of 0 means all locations.
				if (location != 0)
					sql += " and location = " + location;
				sql += " order by contract";
		
		try 
		{
			// the date is bound as a parameter
			PreparedStatement cheadStatement = ConnectDB.getConnection().prepareStatement(sql);
			cheadStatement.setString(1, date);
			rsChead = cheadStatement.executeQuery();
			
			while (rsChead.next())
			{						
				data[0] = rsChead.getString("dat");
				data[1] = new Integer(rsChead.getInt("contract"));
				data[2] = new Integer(rsChead.getInt("location"));
				data[3] = rsChead.getString("cust");
				
				// The placeholder stays when no cust row matches or every nam is null; otherwise
				// the last non-null name wins.
				data[4] = " ***** No Description ***** ";
				sql = "select nam from cust where cod = ? and location = " + 
						rsChead.getInt("location");
						
				rsCust = getRecords(sql, rsChead.getString("cust"));
				
				while (rsCust.next())	
				{
					if (rsCust.getObject("nam") == null)
					{
					}
					else
						data[4] = rsCust.getString("nam");
				}
				DCSUtils.killResultSet(rsCust);					
				data[5] = new Integer(rsChead.getInt("site"));			
				
				data[6] = " ***** No Description ***** ";
				// Site 0 skips the custsite lookup, leaving the placeholder text.
				if (rsChead.getInt("site") != 0)
				{
					sql = "select description from custsite where depot = " + 
							rsChead.getInt("location") + " and cust = ? and site = " + 
							rsChead.getInt("site");
					// Uses the customer code already stored in data[3] from the header.
					rsSite = getRecords(sql, data[3].toString());
					
					while (rsSite.next())	
					{
						if (rsSite.getObject("description") == null)
						{
						}
						else
							data[6] = rsSite.getString("description");
					}
					
					DCSUtils.killResultSet(rsSite);
				}		
				
				sql = "select * from chdetail where contract = " + rsChead.getInt("contract") + " and location = " + rsChead.getInt("location") + " order by lin";
		
				rsChdetail = DCSUtils.getRecords(sql);
				
				while (rsChdetail.next())	
				{
					data[7] = rsChdetail.getString("pdesc");
					sql = "select * from pdesc where cod = ?";
					rsPdesc = getRecords(sql, data[7].toString());
					data[8] = " ***** No Description ***** ";
					while (rsPdesc.next())	
					{
						if (rsPdesc.getObject("desc1") == null)
						{
						}
						else 
							data[8] = rsPdesc.getString("desc1");
					}
					DCSUtils.killResultSet(rsPdesc);
					
					// When a registration is present the item reads as code and reg joined by "/",
					// for example code "X" with reg "7" gives "X/7".
					if (rsChdetail.getObject("reg") == null)
					{
					}
					else
						data[7] = data[7] + "/" + rsChdetail.getString("reg");
					data[9] = new Integer(rsChdetail.getInt("qty"));
					// Hire lines take their own date_started, whereas product and disposal lines
					// below take the header's dat.
					data[10] = rsChdetail.getString("date_started");
					model.addDataRow(data);
					// Slots 7 to 10 are cleared after each row, while slots 0 to 6 keep the
					// contract's values for its next lines.
					data[7] = null;
					data[8] = null;
					data[9] = null;
					data[10] = null;
				}
				
				DCSUtils.killResultSet(rsChdetail);
				
				sql = "select * from codetail where contract = " + rsChead.getInt("contract") + " and location = " + rsChead.getInt("location") + " order by lin";
		
				rsCodetail = DCSUtils.getRecords(sql);
				
				while (rsCodetail.next())	
				{
					data[7] = rsCodetail.getString("product");
					sql = "select * from product where cod = ?";
					rsProduct = getRecords(sql, data[7].toString());
					data[8] = " ***** No Description ***** ";
					while (rsProduct.next())	
					{
						if (rsProduct.getObject("description") == null)
						{
						}
						else 
							data[8] = rsProduct.getString("description");
					}
					DCSUtils.killResultSet(rsProduct);
					data[9] = new Integer(rsCodetail.getInt("qty"));
					data[10] = rsChead.getString("dat");
					model.addDataRow(data);
					data[7] = null;
					data[8] = null;
					data[9] = null;
					data[10] = null;
				}
				
				DCSUtils.killResultSet(rsCodetail);

				sql = "select * from cdisposal where contract = " + rsChead.getInt("contract") + " and location = " + rsChead.getInt("location") + " order by lin";
				
	
				rsCdisposal = DCSUtils.getRecords(sql);
				
				while (rsCdisposal.next())	
				{
					data[7] = rsCdisposal.getString("pdesc");
					sql = "select * from pdesc where cod = ?";
					rsPdesc = getRecords(sql, data[7].toString());
					data[8] = " ***** No Description ***** ";
					while (rsPdesc.next())	
					{
						if (rsPdesc.getObject("desc1") == null)
						{
						}
						else 
							data[8] = rsPdesc.getString("desc1");
					}
					DCSUtils.killResultSet(rsPdesc);
					
					if (rsCdisposal.getObject("reg") == null)
					{
					}
					else
						data[7] = data[7] + "/" + rsCdisposal.getString("reg");
					data[9] = new Integer(rsCdisposal.getInt("qty"));
					data[10] = rsChead.getString("dat");
					model.addDataRow(data);
					data[7] = null;
					data[8] = null;
					data[9] = null;
					data[10] = null;
				}
				
				DCSUtils.killResultSet(rsCdisposal);
			}
			
			DCSUtils.killResultSet(rsChead);
			
		} 
		catch (SQLException e) 
		{
			// Prints the most recently built query text, which may be an inner lookup rather than
			// the header query.
			System.out.println(e.getMessage() + " " + sql);
			model = null;
		}
		
		return model;
	}
}
