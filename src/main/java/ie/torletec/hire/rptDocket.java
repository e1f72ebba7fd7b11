/*
 * Builds a printable docket report for one hire document, identified by type, number and location.
 * The constructor sets the layout file and abbreviation, then loadDocket fills report properties
 * with company, depot, customer and header details. It also collects the line items into a
 * three-column table model. Items come first from sales rows joined to products, then from detail
 * and disposal rows joined to product descriptions. Database errors are rethrown as a runtime
 * exception.
 */
package ie.torletec.hire;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.common.Company;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

public class rptDocket extends DCSReportJfree8 {
	private DCSTableModel transTable;

	/**
	 * The boxed arguments are unboxed when passed to loadDocket, so a null argument throws a
	 * NullPointerException before any query runs.
	 */
	public rptDocket(Short typ, Integer num, Short location) {
		super();
		setXMLFile();
		setReportAbbreviatedName();
		loadDocket(typ, num, location);
	}

	public void setXMLFile() {
		super.setXMLFile("Docket.xml");
	}

	public void setReportAbbreviatedName() {
		abbreviation = "DOCKET";
	}

	private void loadDocket(short typ, int num, short location) {

		//Get The header
		Hmhead myHead = Hmhead.findbyTypeNumberLocation(typ, num, location);
		// The type's title prefixes the description, so a title T with number 42 gives "T : 42".
		String title = Hmhead.documentType(typ);

		addProperty("Report Desc", title + " : " + num);

		// The company properties are added only when a record is found for the null key.
		Company myCompany = Company.findbyPK(null);

		if (myCompany != null) {
			addProperty("Company Name", myCompany.getNam());
			addProperty("Company1", myCompany.getAdd1());
			addProperty("Company2", myCompany.getAdd2());
			addProperty("Company3", myCompany.getAdd3());
			addProperty("Company4", myCompany.getAdd4());

		}

		myCompany = null;

		// Depot details come from the header's location, while the customer lookup below uses the
		// header's depot together with its customer number.
		Depot myDepot = Depot.findbyPK(myHead.getLocation());

		addProperty("Depot Name", myDepot.getDescr());
		addProperty("Depot1", myDepot.getAdd1());
		addProperty("Depot2", myDepot.getAdd2());
		addProperty("Depot3", myDepot.getAdd3());
		addProperty("Depot4", myDepot.getAdd4());

		Customer myCust = Customer.findbyLocationCust(myHead.getDepot(), myHead.getCust());
		addProperty("Customer Name", myCust.getName());
		addProperty("Customer1", myCust.getAdd1());
		addProperty("Customer2", myCust.getAdd2());
		addProperty("Customer3", myCust.getAdd3());
		addProperty("Customer4", myCust.getAdd4());

		addProperty("Report Date", Helper.formatUKDate(myHead.getDat()));
		addProperty("Account", myHead.getCust());
		addProperty("Operator Number", new Integer(myHead.getOperator()));
		addProperty("Time", myHead.getTim());
		addProperty("ManualRef", new Integer(myHead.getManualRef()));
		// Column types and headings are parallel, so each row array must follow the order Code,
		// Description, Qty.
		Class[] dataTypes = { String.class, String.class, java.math.BigDecimal.class };
		String[] headings = { "Code", "Description", "Qty" };
		DCSTableModel myModel = new DCSTableModel(headings, dataTypes);
		
		String code = "";
		String desc = "";
		BigDecimal qty = null;

		String sql = "" + 
				"SELECT " + 
				" h.product, " + 
				" p.description desc, " + 
				" h.qty qty " + 
				"FROM " + 
				" hmsales h, product p " + 
				"WHERE " + 
				" h.doc_type = " + typ + " " + 
				" AND h.doc_number = " + num + " " + 
				" AND h.location = " + location + " " + 
				" AND p.cod = h.product";
		// Each code is the pdesc value joined to the reg value, and UNION ALL keeps duplicate rows
		// from detail and disposal.
		String sql2 = "" + 
				"SELECT  " + 
				" h.pdesc || h.reg as cod, " + 
				" p.desc1 desc, " + 
				" h.qty qty " + 
				"FROM  " + 
				" hmdetail h, pdesc p  " + 
				"WHERE  " + 
				" h.doc_type 	= " + typ + " " + 
				" AND h.doc_number = " + num + " " + 
				" AND h.location 	= " + location + " " + 
				" AND p.cod 		= h.pdesc " + 
				
				"UNION ALL " + 
				
				"SELECT  " + 
				" h.pdesc || h.reg as cod, " + 
				" p.desc1 desc, " + 
				" h.qty qty " + 
				"FROM  " + 
				" hmdisposal h, pdesc p  " + 
				"WHERE  " + 
				" h.doc_type 	= " + typ + " " + 
				" AND h.doc_number = " + num + " " + 
				" AND h.location 	= " + location + " " + 
				" AND p.cod 		= h.pdesc ";

		ResultSet rs = null;
		try {
			rs = Helper.executeQuery(sql);

			while (rs.next()) {
				// Text is trimmed and the quantity is rounded half up to two decimals, so 1.005
				// becomes 1.01 and 2.5 becomes 2.50.
				myModel.addDataRow(new Object[] { rs.getString(1).trim(), rs.getString(2).trim(),
						rs.getBigDecimal(3).setScale(2,BigDecimal.ROUND_HALF_UP) });

			}
			// The first result set is released here because rs is reassigned next, and the finally
			// block only reaches the last one.
			Helper.killResultSet(rs);
			rs = Helper.executeQuery(sql2);
			while (rs.next()) {
				myModel.addDataRow(new Object[] { rs.getString(1).trim(), rs.getString(2).trim(),
						rs.getBigDecimal(3).setScale(2,BigDecimal.ROUND_HALF_UP) });
			}
		} catch (SQLException sex) {
			throw new JDataRuntimeException("Error gathering details for Docket", sex);
		} finally {
			// Releases whichever result set is still open.
			Helper.killResultSet(rs);
		}

		setTableModel(myModel);
	}
}
