/*
 * Lists the lines of invoices that were allocated in a period, with goods and VAT for each line,
 * for the report base class. The constructor only records the detail table name and sets up the
 * layout file, abbreviation and nine columns. Rows appear once getPaidInvoices builds and runs the
 * query for that table and passes the result set to generateReport, which fills transTable and
 * sets it as the table model. Each query unions three selects for cash sales ('CA'), invoices
 * ('IN') and credit notes ('CR'), with credit note goods and VAT negated.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.DCSReportJfree8;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import javax.swing.table.DefaultTableModel;

public class rptPaidInvoices extends DCSReportJfree8
{
	/**
	 * One row per result row, in the nine columns added by createColumns; generateReport fills it.
	 */
	private DefaultTableModel transTable = new DefaultTableModel();
	/**
	 * Names the detail table: getPaidInvoices builds a query only for "ihdetail", "iddetail" or
	 * "iodetail", and the name is also pasted into each FROM clause.
	 */
	private String tableName = "";
		
	/**
	 * No query runs here; the caller must call getPaidInvoices afterwards to load rows.
	 */
	public rptPaidInvoices(String tabName)
	{
		tableName = tabName;
		setXMLFile();
		setReportAbbreviatedName();
		createColumns();
	}

	public String getReportName()
	{
		return "Paid Invoices Report";
	}

	public void setXMLFile()
	{
		super.setXMLFile("PaidInvoices.xml");
	}
	
	
	public void setReportAbbreviatedName()
	{
		abbreviation = "PAIDINV";
	}

	/**
	 * Nine columns, in the order generateReport fills the row array; the query's tenth column,
	 * nsuk, has no column here.
	 */
	private void createColumns()
	{
		transTable.addColumn("Customer");
		transTable.addColumn("Reference");
		transTable.addColumn("VatNumber");
		transTable.addColumn("Date");
		transTable.addColumn("Group");
		transTable.addColumn("Qty");
		transTable.addColumn("Goods");
		transTable.addColumn("Vat Code");
		transTable.addColumn("Vat");
	}

	/**
	 * The dates bound the allocation period date (sallocper.dat), inclusive, not the invoice date.
	 * An invoice dated before dateFrom therefore still appears if it was allocated inside the
	 * range. The three if blocks are independent, and each one sets sql from scratch.
	 */
	public void getPaidInvoices(Date dateFrom, Date dateTo)
	{	
		String sql = null;
		
		if(tableName.equals("ihdetail"))
		{
			// Cash sales: sledger rows of typ 2 with invtype 'C' are matched through sallocee.ee
			// to an allocation in the period and by ref to a 'CA' header. Lines are grouped by
			// hire department group through pdesc, pdesc_ext and hire_dept_group. The left outer
			// join on cust_ext keeps lines whose customer has no extension row, with a null VAT
			// number.
			sql = 	"select a.cust, a.ref, CE.vatnumber, b.dat, HDG.descr, " +  
					"a.qty, a.goods, a.vcode, a.vat, a.nsuk " + 
				 	"from  " +
					"ihead as b, sledger as c, sallocper as d, sallocee as e,  pdesc, pdesc_ext, hire_dept_group HDG,  hire_dept, " +
					tableName + " as a left outer join cust_ext as CE " + 
					" on (CE.depot = a.ac_location " +  
					" and CE.cod = a.cust) " +
					"where d.dat >= \"" + Helper.formatUKDate(dateFrom) +  "\" " + 
					" and d.dat <= \"" + Helper.formatUKDate(dateTo) + "\" " +
					" and c.ser = e.ee " +
					" and d.allocation = e.allocation " +
					" and c.typ = 2 " +
					" AND c.invtype = 'C' " +
					"AND b.doc_type = 'CA' " +
					" and c.ref = CAST(b.ref AS text) " +
					" and b.ref = a.ref " +
					" and b.doc_type = a.doc_type " +
					" and b.location = a.location " +
					" and b.cust = a.cust " +
					" and a.plant_desc = pdesc.cod " +
					"and pdesc.cod = pdesc_ext.pdesc " +
					"and pdesc_ext.dept_group = HDG.nsuk " +
					"and HDG.hire_dept = hire_dept.nsuk ";

			
			// UNION removes duplicate rows, such as a line met again through a second allocation of
			// its invoice. The line's nsuk, last in each select, keeps two identical lines apart.
			sql += "UNION " + 
			"select a.cust, a.ref, CE.vatnumber, b.dat, HDG.descr, " +
			"a.qty, a.goods, a.vcode, a.vat, a.nsuk " +
			"from  " +
			"ihead as b, sledger as c, sallocper as d, sallocee as e,  pdesc, pdesc_ext, hire_dept_group HDG, hire_dept," +
			tableName + " as a left outer join cust_ext as CE " + 
			" on (CE.depot = a.ac_location " +  
			" and CE.cod = a.cust) " +	
			"where d.dat >= \"" + Helper.formatUKDate(dateFrom) +  "\" " + 
			" and d.dat <= \"" + Helper.formatUKDate(dateTo) + "\" " +
			" and c.ser = e.ee " +
			" and d.allocation = e.allocation " +
			" and c.typ = 2 " +
			" AND c.invtype != 'C' " +
			"AND b.doc_type = 'IN' " +
			" and c.ref = CAST(b.ref AS text) " +
			" and b.ref = a.ref " +
			" and b.doc_type = a.doc_type " +
			" and b.location = a.location " +
			" and b.cust = a.cust " +
			" and a.plant_desc = pdesc.cod " +
			"and pdesc.cod = pdesc_ext.pdesc " +
			"and pdesc_ext.dept_group = HDG.nsuk " +
			"and HDG.hire_dept = hire_dept.nsuk ";
			
			// The credit note is the allocator, so this branch joins sallocer on e.er. The ORDER BY
			// sorts the whole union by VAT code, then customer, then group.
			sql += "UNION " + 
			"select a.cust, a.ref, CE.vatnumber, b.dat, HDG.descr, "  + 
			" a.qty, a.goods * -1, a.vcode, a.vat * -1, a.nsuk " + 
			" from  " +
			"ihead as b, sledger as c, sallocper as d, sallocer as e,   pdesc, pdesc_ext, hire_dept_group HDG, hire_dept," +
			tableName + " as a left outer join cust_ext as CE " +
			" on (CE.depot = a.ac_location " + 
			" and CE.cod = a.cust) " + 
			" where d.dat >= \"" + Helper.formatUKDate(dateFrom) +  "\"  " + 
			" and d.dat <= \"" + Helper.formatUKDate(dateTo) + "\"  " +
			" and c.ser = e.er  " + 
			" and d.allocation = e.allocation  " + 
			" and c.typ = 12  " +  
			" AND c.source = 'MC'  " +  
			" AND b.doc_type = 'CR'  " + 
			" and c.ref = CAST(b.ref AS text)  " + 
			" and b.ref = a.ref  " + 
			" and b.doc_type = a.doc_type  " + 
			" and b.location = a.location  " + 
			" and b.cust = a.cust  " + 
			" and a.plant_desc = pdesc.cod  " + 
			" and pdesc.cod = pdesc_ext.pdesc  " + 
			" and pdesc_ext.dept_group = HDG.nsuk  " + 
			" and HDG.hire_dept = hire_dept.nsuk " +  
			" order by 8, 1, 5 ";
		}
		
		// Same three-part union as the ihdetail branch, except that the detail line links to pdesc
		// through a.pdesc instead of a.plant_desc.
		if(tableName.equals("iddetail"))
		{
			sql = 	"select a.cust, a.ref, CE.vatnumber, b.dat, HDG.descr, " + 
					"a.qty, a.goods, a.vcode, a.vat, a.nsuk " + 
					"from  " +
					"ihead as b, sledger as c, sallocper as d, sallocee e, pdesc, pdesc_ext, hire_dept_group HDG, hire_dept," +
					tableName + " as a left outer join cust_ext as CE " + 
					" on (CE.depot = a.ac_location " +  
					" and CE.cod = a.cust) " +
					"where d.dat >= \"" + Helper.formatUKDate(dateFrom) +  "\" " + 
					" and d.dat <= \"" + Helper.formatUKDate(dateTo) + "\" " +
					" and c.ser = e.ee " +
					" and d.allocation = e.allocation " +
					" and c.typ = 2 " +
					" AND c.invtype = 'C' " +
					"AND b.doc_type = 'CA' " +
					" and c.ref = CAST(b.ref AS text) " +
					" and b.ref = a.ref " +
					" and b.doc_type = a.doc_type " +
					" and b.location = a.location " +
					" and b.cust = a.cust " +
					" and a.pdesc = pdesc.cod " +
					"and pdesc.cod = pdesc_ext.pdesc " +
					"and pdesc_ext.dept_group = HDG.nsuk " +
					"and HDG.hire_dept = hire_dept.nsuk ";
		
			// Invoices: sledger typ 2 rows whose invtype is not 'C', joined to 'IN' headers; the
			// other joins match the cash sale select.
			sql += "UNION " + 
					"select a.cust, a.ref, CE.vatnumber, b.dat, HDG.descr, " +
					"a.qty, a.goods, a.vcode, a.vat, a.nsuk " +
					"from  " +
					"ihead as b, sledger as c, sallocper as d, sallocee e, pdesc, pdesc_ext, hire_dept_group HDG, hire_dept," +
					tableName + " as a left outer join cust_ext as CE " + 
					" on (CE.depot = a.ac_location " +  
					" and CE.cod = a.cust) " +	
					"where d.dat >= \"" + Helper.formatUKDate(dateFrom) +  "\" " + 
					" and d.dat <= \"" + Helper.formatUKDate(dateTo) + "\" " +
					" and c.ser = e.ee " +
					" and d.allocation = e.allocation " +
					" and c.typ = 2 " +
					" AND c.invtype != 'C' " +
					"AND b.doc_type = 'IN' " +
					" and c.ref = CAST(b.ref AS text) " +
					" and b.ref = a.ref " +
					" and b.doc_type = a.doc_type " +
					" and b.location = a.location " +
					" and b.cust = a.cust " +
					" and a.pdesc = pdesc.cod " +
					"and pdesc.cod = pdesc_ext.pdesc " +
					"and pdesc_ext.dept_group = HDG.nsuk " +
					"and HDG.hire_dept = hire_dept.nsuk ";
					
			// Credit notes: sledger typ 12 rows with source 'MC', reached through sallocer.er.
			// Goods and VAT are multiplied by -1, so a credit of 100 reports as -100, while qty
			// keeps its sign.
			sql += "UNION " + 
					"select a.cust, a.ref, CE.vatnumber, b.dat, HDG.descr, a.qty, a.goods * -1, a.vcode, a.vat * -1, a.nsuk " +
					"from  " +
					"ihead as b, sledger as c, sallocper as d, sallocer e, pdesc, pdesc_ext, hire_dept_group HDG, hire_dept," +
					tableName + " as a left outer join cust_ext as CE " + 
					" on (CE.depot = a.ac_location " +  
					" and CE.cod = a.cust) " +	
					"where d.dat >= \"" + Helper.formatUKDate(dateFrom) +  "\" " + 
					" and d.dat <= \"" + Helper.formatUKDate(dateTo) + "\" " +
					" and c.ser = e.er " +
					" and d.allocation = e.allocation " +
					"  and c.typ = 12 " +
					"  AND c.source = 'MC' " +
					"  AND b.doc_type = 'CR' " +
					" and c.ref = CAST(b.ref AS text) " +
					" and b.ref = a.ref " +
					" and b.doc_type = a.doc_type " +
					" and b.location = a.location " +
					" and b.cust = a.cust " +
					" and a.pdesc = pdesc.cod " +
					"and pdesc.cod = pdesc_ext.pdesc " +
					"and pdesc_ext.dept_group = HDG.nsuk " +
					"and HDG.hire_dept = hire_dept.nsuk " +
					" order by 8, 1, 5 ";
		}
		
		
		// Lines from iodetail are grouped by product department instead, through product_type,
		// product, dept_group and dept. The three selects otherwise follow the same cash sale,
		// invoice and credit note rules.
		if(tableName.equals("iodetail"))
		{
			sql = 	"SELECT IOD.cust, IOD.ref, CE.vatnumber, IH.dat, dept.descr, IOD.qty, " +
					"IOD.goods, IOD.vcode, IOD.vat, IOD.nsuk " +
					"FROM  " +
					"ihead as IH, sledger as SL, sallocper as PER, sallocee as EE,  product, product_type as PT, dept, dept_group DG, " +
					tableName + " as IOD left outer join cust_ext as CE " + 
					" on (CE.depot = IOD.ac_location " +  
					" and CE.cod = IOD.cust) " +
					"WHERE PER.dat >= \"" + Helper.formatUKDate(dateFrom) +  "\" " +
					" AND PER.dat <= \"" + Helper.formatUKDate(dateTo) + "\" " + 
					" AND SL.ser = EE.ee " +
					" AND PER.allocation = EE.allocation " +
					" AND SL.typ = 2 " +
					" AND SL.invtype = 'C' " + 
					"AND IH.doc_type = 'CA' " +
					" AND SL.ref = cast(IH.ref as text) " +
					"AND IH.ref = IOD.ref " +
					" AND IH.doc_type = IOD.doc_type " +
					" AND IH.location = IOD.location " +
					" AND IH.cust = IOD.cust " +
					" AND IOD.product_type = PT.nsuk " +
					" AND PT.product = product.nsuk " +
					" AND product.dept_group = DG.nsuk " +
					" AND DG.dept = dept.nsuk ";
					
			
			sql += "UNION " + 
					"SELECT IOD.cust, IOD.ref, CE.vatnumber, IH.dat, dept.descr, IOD.qty, " +
					"IOD.goods, IOD.vcode, IOD.vat, IOD.nsuk " +
					"FROM  " +
					"ihead as IH, sledger as SL, sallocper as PER, sallocee as EE,  product, product_type as PT, dept, dept_group as DG," +
					tableName + " as IOD left outer join cust_ext as CE " + 
					" on (CE.depot = IOD.ac_location " +  
					" and CE.cod = IOD.cust) " +
					"WHERE PER.dat >= \"" + Helper.formatUKDate(dateFrom) + "\" "  + 
					" AND PER.dat <= \"" + Helper.formatUKDate(dateTo) + "\" " + 
					" AND SL.ser = EE.ee " +
					" AND PER.allocation = EE.allocation " +
					" AND SL.typ = 2 " +
					" AND SL.invtype != 'C' " +  
					"AND IH.doc_type = 'IN' " + 
					" AND SL.ref = cast(IH.ref as text) " +
					"AND IH.ref = IOD.ref " +
					" AND IH.doc_type = IOD.doc_type " +
					" AND IH.location = IOD.location " +
					" AND IH.cust = IOD.cust " +
					" AND IOD.product_type = PT.nsuk " +
					" AND PT.product = product.nsuk " +
					" AND product.dept_group = DG.nsuk " +
					" AND DG.dept = dept.nsuk ";
					
			// As in the other branches, this select negates goods and VAT, and the final ORDER BY
			// 8, 1, 5 sorts the whole union by VAT code, customer and department.
			sql += "UNION " + 
					"SELECT IOD.cust, IOD.ref, CE.vatnumber, IH.dat, dept.descr, IOD.qty, " +
					"IOD.goods * -1, IOD.vcode, IOD.vat * -1, IOD.nsuk " +
					"FROM  " +
					"ihead as IH, sledger as SL, sallocper as PER, sallocer as EE,  product, product_type as PT, dept, dept_group as DG ," +
					tableName + " as IOD left outer join cust_ext as CE " + 
					" on (CE.depot = IOD.ac_location " +  
					" and CE.cod = IOD.cust) " +
					"WHERE PER.dat >= \"" + Helper.formatUKDate(dateFrom) + "\" " 
					+ " AND PER.dat <= \"" + Helper.formatUKDate(dateTo) + "\" "  
					+ " AND SL.ser = EE.er "
					+ " AND PER.allocation = EE.allocation " 
					+ " AND SL.typ = 12 "
					+ " AND SL.source = 'MC' " 
					+ " AND IH.doc_type = 'CR' " 
					+ " AND SL.ref = cast(IH.ref as text) " 
					+ "AND IH.ref = IOD.ref " 
					+ " AND IH.doc_type = IOD.doc_type " 
					+ " AND IH.location = IOD.location "
					+ " AND IH.cust = IOD.cust " 
					+ " AND IOD.product_type = PT.nsuk " 
					+ " AND PT.product = product.nsuk " 
					+ " AND product.dept_group = DG.nsuk " 
					+ " AND DG.dept = dept.nsuk "
					+ " ORDER BY 8, 1, 5 ";
		}
		
		System.out.println(sql);
		// The result set is released through Helper only after generateReport has copied every
		// row.
		ResultSet rsPaidInvoices = Helper.executeQuery(sql);
		generateReport(rsPaidInvoices);
		Helper.killResultSet(rsPaidInvoices);		
	}

	/**
	 * A VAT number missing because of the outer join arrives as null and becomes an empty string
	 * here.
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
	 * The first nine select columns map straight to array indexes 0 to 8. Index 9 is never set and
	 * nsuk is never read, since it only keeps rows of the union distinct.
	 */
	private void generateReport(ResultSet rsPaid)
	{
		
		try
		{
			while(rsPaid.next())
			{
				Object[] transItem = new Object[10];
				BigDecimal bd = null;
				transItem[0] = nullClean(rsPaid.getString(1));
				// A null reference reads as 0 through getInt.
				transItem[1] = new Integer(rsPaid.getInt(2));
				transItem[2] = nullClean(rsPaid.getString(3));
				// The date is taken as the driver's text form rather than as a Date value.
				transItem[3] = nullClean(rsPaid.getString(4)) ;
				transItem[4] = nullClean(rsPaid.getString(5));
				transItem[5] = nullClean(rsPaid.getString(6));
				bd = rsPaid.getBigDecimal(7);
				// Goods is rounded to two places, half up, so 12.345 becomes 12.35 and a negated
				// -12.345 becomes -12.35, as HALF_UP rounds ties away from zero.
				transItem[6] = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
				transItem[7] = nullClean(rsPaid.getString(8));
				bd = rsPaid.getBigDecimal(9);
				// VAT is rounded the same way, so negated credit note VAT keeps its sign.
				transItem[8] = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
				
							
				transTable.addRow(transItem);		
			}
		}
		catch(SQLException rsErr)
		{
			// SQL errors are rethrown unchecked, with the original exception kept as the cause.
			throw new RuntimeException("SQL", rsErr);
		}
		
		setTableModel(transTable);
	}
	
	
	/**
	 * Left-pads the number with spaces to len characters: padOut(42, 5) gives "   42". A number
	 * already len characters or longer comes back unchanged, and a minus sign counts toward the
	 * length.
	 */
	private String padOut(int item, int len)
	{
		String num = new Integer(item).toString();
		while(num.length()<len)
		{
			num = " "+num;
		}
		return num;
	}
}
