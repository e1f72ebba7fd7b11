/*
 * Builds the table model behind the hire movement document, one row per item line. The constructor
 * names the XML layout and abbreviation and defines the 18 columns. getHireMovement then runs
 * generateReport. generateReport reads one hmhead header for the given document, depot and
 * customer, and fills header fields from the cust, contact, chead and custsite tables. It then
 * walks the hmdetail, hmsales and hmdisposal rows, pricing each one and appending it through
 * addItemToReport. The header values live in instance fields shared by these two methods, so each
 * row copies whatever those fields hold when it is added.
 */
package ie.galrirel.hire;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This class deals with the Hire Movement Report
 */
public class rptHireMovement extends DCSReportJfree8
{
	/**
	 * Rows build up here for the life of the instance; nothing in this class removes them, so a
	 * second getHireMovement call appends after the first document's rows.
	 */
	private DCSTableModel transTable;
	/**
	 * Working values shared by generateReport and addItemToReport; header fields stay fixed across
	 * item rows, and documentTitle and unit keep their last value when an hmdetail row's first
	 * column is neither 1 nor 2.
	 */
	private String documentTitle = "", companyName = "", companyContact = "", telephone = "",
					fax = "", issueDate = "", devLoc1 = "", devLoc2 = "", siteContact = "",
					siteTelephone = "", delDate = "", requisition = "", qty = "", desc = "",
					 unit = "", unitPrice = "", totalPrice = "";
	private int orderNumber = 0;
	private String custCode;

	public rptHireMovement()
	{
		setXMLFile();
		setReportAbbreviatedName();
		// The model must exist before generateReport can call addItemToReport, so it is created in
		// the constructor.
		createTable();
	}
	
	/** 
	 * Set the name of XML file to be used
	 * for printing the report. 
	 * The file is located within the package ie.galrirel.hire
	 */
	public void setXMLFile()
	{
		super.setXMLFile("/ie/galrirel/hire/HireMovement.xml");
	}
	
	/** 
	 * Set reports private name
	 */
	public void setReportAbbreviatedName()
	{
			abbreviation = "HIREMOVE";
	}	
	
	/**
	 * Create the TableModel structure
	 */
	private void createTable()
	{
		// Matched by position with types, and with the slot indexes that addItemToReport fills.
		String columns[] =  	{ 
									"Document Title","Order Number","Company Name","Company Contact",
									"Telephone","Fax", "Date","Delivery Location1","Delivery Location2",
									"Site Contact","Site Telephone","Delivery Date","Requisition",
									"Qty","Description","Unit","Unit Price","Total"
									
								}; 
		Class types[] = 		{						
									String.class, String.class, String.class, String.class,
									String.class, String.class, String.class, String.class,
									String.class, String.class, String.class, String.class,  
									Integer.class, Double.class, String.class, Double.class,
									Double.class, Double.class
								};
		
		/** hidden columns */
		String hiddencolumns[] =	{ "Order Number"};
		Class hiddencolumntypes[] =	{ String.class };
		
		transTable = new DCSTableModel (columns, types, hiddencolumns, hiddencolumntypes);
	}
	
	/**
	 * Builds the report for the given document, depot and customer
	 */
	public void getHireMovement(int documentNumber, int as_Depot, String as_CustCod)
	{
  		generateReport(documentNumber, as_Depot, as_CustCod);
	}
	
	/**
	 * Return records defined by the property sql; sql
	 * should be the full non parametrised sql select statement.
	 * @return ResultSet - Resultset of records from database
	*/
	private ResultSet getRecords(String sql)
	{
		ResultSet r = null;
		Connection		obj_Connection = null;
		Statement		obj_ST = null;
					
		try
		{ 	obj_Connection = ConnectDB.getConnection(); 				
			obj_ST = obj_Connection.createStatement(); 
			obj_ST.executeQuery(sql);		 
			r = obj_ST.getResultSet();			
		} 
		catch (SQLException e)
		{ 
			r = null;
		} 	
		finally 
		{ 
			// Only the local references are cleared; the statement is not closed here, which
			// leaves the returned ResultSet readable by the caller.
			obj_Connection = null;
			obj_ST = null; 
		}
		
		return r;
	}
	
	/**
	 * Return a singular result as a string
	 */
	private String getResult(String sql)
	{
		String r = "";
		Connection		obj_Connection = null;
		Statement		obj_ST = null;
					
		try
		{ 	obj_Connection = ConnectDB.getConnection(); 				
			obj_ST = obj_Connection.createStatement(); 
			obj_ST.executeQuery(sql);		 
			ResultSet rs = obj_ST.getResultSet();			
			// Every row is read and the last one's first column wins; no rows or an SQLException
			// leave the empty string, which the callers treat as "no value".
			while (rs.next())
			{
				r = rs.getString(1);
			}
		} 
		catch (SQLException e)
		{ 
		} 	
		finally 
		{ 
			obj_Connection = null;
			obj_ST = null; 
		}
		
		return r;		
	}
	
	/**
	 * Prepares sql and binds the given values to its ? markers in order
	 */
	private PreparedStatement prepare(String sql, String[] params) throws SQLException
	{
		// Values are bound as strings to 1-based positions in array order, so params must hold one
		// entry for each ? in sql.
		PreparedStatement ps = ConnectDB.getConnection().prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
		{
			ps.setString(i + 1, params[i]);
		}
		return ps;
	}

	/**
	 * Return records for sql with the given values bound as parameters
	 */
	private ResultSet getRecords(String sql, String[] params)
	{
		ResultSet r = null;
		try
		{
			r = prepare(sql, params).executeQuery();
		}
		catch (SQLException e)
		{
			r = null;
		}
		return r;
	}

	/**
	 * Return a singular result as a string, with the given values bound as parameters
	 */
	private String getResult(String sql, String[] params)
	{
		String r = "";
		PreparedStatement ps = null;
		try
		{
			ps = prepare(sql, params);
			ResultSet rs = ps.executeQuery();
			while (rs.next())
			{
				r = rs.getString(1);
			}
		}
		catch (SQLException e)
		{
		}
		finally
		{
			Helper.close(ps);
		}
		return r;
	}

	/**
	 * Generates the report tablemodel
	 */
	private void generateReport(int documentNumber, int as_Depot, String as_CustCod)
	{
		String sql;
		boolean firstTimeLooping = true;
		ResultSet rs, rsItems = null;	
		
		try
		{
			// The document number and depot are written into the text as numbers, while the
			// customer code goes through the ? marker.
			sql = "SELECT * FROM hmhead WHERE doc_number = " + 
					new Integer(documentNumber).toString() + " and depot = " + as_Depot + " and cust = ? ";
					
			// the customer code is bound as a parameter
			PreparedStatement custStatement = ConnectDB.getConnection().prepareStatement(sql);
			custStatement.setString(1, as_CustCod);
			rs = custStatement.executeQuery();
			// Only the first matching header row is used; later queries read it by name and by
			// position, with column 1 used as the document type and column 2 as the document and
			// contract number.
			rs.next();
			
			orderNumber = rs.getInt(2);
			issueDate = DCSUtils.getDate();
			
			// The header's depot and customer code key the name, address and contact lookups.
			sql = "SELECT nam FROM cust WHERE depot = " + rs.getString("depot") + " AND cod = ?"; 
			devLoc1 = getResult(sql, new String[] {rs.getString("cust")});
			sql = "SELECT add1 FROM cust WHERE depot = " + rs.getString("depot") + " AND cod = ?"; 			
			devLoc2 = getResult(sql, new String[] {rs.getString("cust")});
			
			sql = "SELECT nam, phone FROM contact WHERE depot = " + rs.getString("depot") + " AND cod = ?";
			rsItems = getRecords(sql, new String[] {rs.getString("cust")});
			// The first contact row sets siteContact to its name and phone, or to whichever of the
			// two is present.
			if (rsItems != null && rsItems.next())
			{
				if (rsItems.getString(1) != null)
				{ if (rsItems.getString(2) != null) {siteContact = rsItems.getString(1).trim() + " / " + rsItems.getString(2).trim();	}
				  else {siteContact = rsItems.getString(1).trim();}}
				else if (rsItems.getString(2) != null){siteContact = rsItems.getString(2).trim();}
			}			
			// A second contact row, if any, puts its name alone in siteContact and its phone in
			// siteTelephone; rows after the second are never read.
			if (rsItems != null && rsItems.next())
			{
				if (rsItems.getString(1) != null){siteContact = rsItems.getString(1).trim();}
				if (rsItems.getString(2) != null){siteTelephone = rsItems.getString(2).trim();}
			}
			
			// Column 2 of the header (its number, the contract's) and its location key the detail
			// tables below.
			sql = "SELECT dat, order_no FROM chead WHERE contract = " + rs.getString(2) + " AND location = ?";
			rsItems = getRecords(sql, new String[] {rs.getString("location")});
			// Only the first chead row counts, and a null order_no becomes an empty requisition.
			if (rsItems != null && rsItems.next())
			{
				delDate = rsItems.getString(1);
				if (rsItems.getString(2) == null){requisition = "";}
				else{requisition = rsItems.getString(2);}
			}
			
			// Items are matched on the header's location, its column 2 as doc_number and its
			// column 1 as doc_type; hmsales and hmdisposal below use the same three keys.
			sql = "SELECT * FROM hmdetail WHERE location = " + rs.getString("location") + " AND doc_number = " + rs.getString(2) + " AND doc_type = " + rs.getString(1);
			rsItems = getRecords(sql);
			while (rsItems.next())
			{
				// The company name is looked up once, from the first detail row's contract and
				// third column, and the contact, telephone and fax fields are blanked at the same
				// time.
				if (firstTimeLooping)
				{
					sql = "SELECT cs.description FROM custsite cs, chead c WHERE c.contract = " + rsItems.getString("contract") + 
							" AND c.location = " + rsItems.getString(3) + " AND c.depot = cs.depot AND c.cust = cs.cust AND c.site = cs.site" ;
					
					companyName = getResult(sql);
					companyContact = "";
					telephone = "";
					fax = "";
					firstTimeLooping = false;						
				}
				
				// Type 1 rows are headed as purchase orders priced per week, and type 2 rows as
				// off-hire instructions with no unit.
				switch(rsItems.getInt(1))
				{
					case 1:
					{
						documentTitle = "PURCHASE ORDER No.";
						unit = "Per Week";
						break;
					}
					case 2:
					{
						documentTitle = "OFF HIRE INSTRUCTION";
						unit = "N/A";
						break;
					}
				}
				
				qty = rsItems.getString("qty");								
				
				sql = "SELECT desc1 FROM pdesc WHERE cod = ?";
				desc = getResult(sql, new String[] {rsItems.getString(9)});	
				// The week rate is keyed by the header's column 2 as contract and by the detail
				// row's contract_line.
				sql = "SELECT week FROM chdetail WHERE contract = ? AND lin = " + rsItems.getString("contract_line");//week
				unitPrice = getResult(sql, new String[] {rs.getString(2)});
				
				BigDecimal bd = null, bdQty = null;
				
				// A missing price makes both unit price and total zero, so the row is still added.
				if (unitPrice.equals(""))
				 {unitPrice = "0";totalPrice = "0";}
				else
				 {
				 // qty must parse as a decimal here; a non-numeric qty raises
				 // NumberFormatException, which the SQLException handler does not catch.
				 bd = new BigDecimal(unitPrice);
				 bdQty = new BigDecimal(qty); 
				 bd = new BigDecimal(bd.doubleValue() * bdQty.doubleValue());
				 // Rounded half up, for example 12.50 x 3 = 37.5 gives 37.50, and
				 // 1.005 rounds to 1.01 only if the double product keeps it above the midpoint.
				 totalPrice = bd.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
				 }
					
				// Adds a row from the fields as they stand now, header values included.
				addItemToReport();
			}						
			
			// Sales rows always show "Per Week" and are priced from codetail unit_sell;
			// documentTitle carries over from the last hmdetail row, or stays empty if there was
			// none.
			sql = "SELECT * FROM hmsales WHERE location = " + rs.getString("location") + " AND doc_number = " + rs.getString(2) + " AND doc_type = " + rs.getString(1);
			rsItems = getRecords(sql);
			while (rsItems.next())
			{
				qty = rsItems.getString("qty");								
				
				sql = "SELECT description FROM product WHERE cod = ?";
				desc = getResult(sql, new String[] {rsItems.getString("product")});	
				unit = "Per Week";
				sql = "SELECT unit_sell FROM codetail WHERE contract = ? AND lin = " + rsItems.getString("contract_line");
				unitPrice = getResult(sql, new String[] {rs.getString(2)});
				
				BigDecimal bd = null, bdQty = null;
				
				if (unitPrice.equals(""))
				 {unitPrice = "0";totalPrice = "0";}
				else
				 {
				 bd = new BigDecimal(unitPrice);
				 bdQty = new BigDecimal(qty); 
				 bd = new BigDecimal(bd.doubleValue() * bdQty.doubleValue());
				 totalPrice = bd.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
				 }
					
				addItemToReport();
			}		
			
			// Disposal lines read their quantity and plant description.
			sql = "SELECT * FROM hmdisposal WHERE location = " + rs.getString("location") + " AND doc_number = " + rs.getString(2) + " AND doc_type = " + rs.getString(1);

			rsItems = getRecords(sql);
			while (rsItems.next())
			{
				qty = rsItems.getString("qty");								
				
				sql = "SELECT desc1 FROM pdesc WHERE cod = ?";

				desc = getResult(sql, new String[] {rsItems.getString("pdesc")});	
				unit = "Per Week";
				// Disposal prices come from cdisposal unit_sell, keyed the same way as the sales
				// prices.
				sql = "SELECT unit_sell FROM cdisposal WHERE contract = ? AND lin = " + rsItems.getString("contract_line");
				unitPrice = getResult(sql, new String[] {rs.getString(2)});
				
				BigDecimal bd = null, bdQty = null;
				
				if (unitPrice.equals(""))
				 {unitPrice = "0";totalPrice = "0";}
				else
				 {
				 bd = new BigDecimal(unitPrice);
				 bdQty = new BigDecimal(qty); 
				 bd = new BigDecimal(bd.doubleValue() * bdQty.doubleValue());
				 totalPrice = bd.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
				 }
					
				addItemToReport();
			}		
			// The model is passed to the base report only after all three item tables have been
			// read without an SQLException.
			setTableModel (transTable);
		}
		catch (SQLException rsErr)
		{
			// On error the message is printed and setTableModel is skipped, but rows added before
			// the failure remain in transTable.
			System.out.println("Error Occured : " + rsErr.getMessage());
		}		
	}
	
	/**
	 * Adds each line to a report
	 */
	private void addItemToReport()
	{		
		// Slot order follows the columns defined in createTable.
		Object[] transItem = new Object[18];
		
		transItem[0] = documentTitle;  
		transItem[1] = new Integer(orderNumber);  
		transItem[2] = companyName; 
		transItem[3] = companyContact; 
		transItem[4] = telephone;
		transItem[5] = fax;  
		transItem[6] = issueDate;
		transItem[7] = devLoc1;
		transItem[8] = devLoc2;
		transItem[9] = siteContact;
		transItem[10] = siteTelephone;
		transItem[11] = delDate;
		// requisition is set only to "" or to a database value in generateReport, so an empty one
		// becomes Integer 0 and anything else is stored as its text.
		if ((requisition.equals("")) == true)   { transItem[12] = new Integer(0); }
		else if (requisition != null) { transItem[12] = new String(requisition); }
		else { transItem[12] = new Integer(0); }
		// These strings were set by generateReport; a missing price was turned into "0" there, so
		// it shows as 0.0 here.
		transItem[13] = new Double(qty); 
		transItem[14] = desc;
		transItem[15] = unit;
		transItem[16] = new Double(unitPrice);
		transItem[17] = new Double(totalPrice);

		transTable.addRow(transItem);	
	}	
}
