/*
 * Builds a fixed cost of sales report on top of the prepared-statement report. The constructor
 * prepares one SQL query over invoice lines and their goods-in allocations, then hands the parent
 * the column names, widths and a report total group. The parent then runs the query for the period
 * range and shows the rows. A database connection must be available when the object is created,
 * since the statement is prepared in the constructor.
 */
package ie.galrirel.verify.report;

import ie.galrirel.JData.DBConnection;
import ie.torletec.jasper.Group;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * This class is only a variant of PSFromToReport set up to create a specific cost of sales report
 */
public class CostOfSalesReport extends PSFromToReport
{
	private static final Logger logger = Logger.getLogger(CostOfSalesReport.class);
	private static PreparedStatement stat = null;
	
	/**
	 * One width per entry in columns, in the same order, so the two lists must stay the same
	 * length.
	 */
	private int[] widths = {80,60,20,40,40,80,40,40,20,60,60,60,60,60};
	private Group group = new Group();
	private Collection columns = Arrays.asList(
		new String[]{"Customer","Delivered to","Invoice","Date","Plu","Description","Qty","Unit net cost", "Costed", "Unit Price","Total Cost","Total Selling","Serial","Name"}
	);
	
	/**
	 * TODO move sql string
	 */
	private static final String sql = "select cust.nam as customer_name, cs.description as delivered_to," +
	"ih.doc_type || ih.ref as invoice_no, ih.dat as invoice_date, pt.plu, pt.descr as producttype_description, " +
	"case when (ioda.quantity is null) then " +
	"   case when (ih.doc_type='CR') then id.qty * -1 else id.qty end " +
	"else " +
	"   ioda.quantity " +
	"end, " +
	"case when (gid.unit_net_cost is null) then " +
	"   id.cost " +
	"else " +
	"   gid.unit_net_cost " +
	"end, " +
	"case when (gid.costed = 1) then '*' else ' ' end, " +
	"  id.price as unit_price," +
	"cast ( " +
	"  (case when (ioda.quantity is null) then " +
	"       (case when (ih.doc_type='CR') then id.qty * -1 else id.qty end) " + 
	"   else " +
	"       ioda.quantity " +
	"   end) * (case when (gid.unit_net_cost is null) then " +
	"   id.cost " +
	"else " +
	"   gid.unit_net_cost " +
	"end) as decimal (16,2)), " +
	"cast ( " +
	"  (case when (ioda.quantity is null) then " +
	"       (case when (ih.doc_type='CR') then id.qty * -1 else id.qty end) " + 
	"   else " +
	"       ioda.quantity " +
	"   end) * id.price as decimal (16, 2)), " +
	"pts.serial_no, supp.nam as supplier_name  " +
	"from iodetail as id  " +
	"  LEFT OUTER JOIN ihead as ih on ( id.doc_type = ih.doc_type and id.ref = ih.ref and ih.location = id.location and id.cust = ih.cust)  " +
	"  LEFT OUTER JOIN product_type as pt on (id.product_type = pt.nsuk )  " +
	"  LEFT OUTER JOIN product as p on (pt.product = p.nsuk)  " +
	"  LEFT OUTER JOIN depot as l on (ih.location = l.cod)  " +
	"  LEFT OUTER JOIN dept_group as dg on (p.dept_group = dg.nsuk)  " +
	"  LEFT OUTER JOIN dept as d on (dg.dept = d.nsuk)  " +
	"  LEFT OUTER JOIN cust on (ih.ac_location = cust.depot and ih.cust = cust.cod)  " +
	"  LEFT OUTER JOIN custsite as cs on (ih.ac_location = cs.depot and ih.cust = cs.cust and ih.site = cs.site)  " +
	"  LEFT OUTER JOIN iod_allocation as ioda on (id.nsuk = ioda.detail and ioda.pt_serial <> 0)  " +
	"  LEFT OUTER JOIN gi_detail as gid  on (gid.nsuk = ioda.gidetail)  " +
	"  LEFT OUTER JOIN gi_head as gih  on (gid.gi_head = gih.nsuk)  " +
	"  LEFT OUTER JOIN supplier as supp on (gih.supplier = supp.cod)  " +
	"  LEFT OUTER JOIN pt_serial as pts  on (ioda.pt_serial = pts.nsuk) " +
	"where ih.period >=? and ih.period <=?  " +
	"order by 5, 4";

	public CostOfSalesReport()
	{
		group.groupBy("ReportTotal");
		// Adds totals of the Total Cost and Total Selling columns under the ReportTotal group.
		group.addColumn("Total Cost", (byte) 2);
		group.addColumn("Total Selling", (byte) 2);
		
		// The parent logs this title, while the report heading and table frame use getTitle below,
		// which adds the dates.
		setTitle("Cost of Sales");
		
		setStatement(buildStatement());
		setColumns(columns);
		setWidths(widths);
		setGroup(group);
	}
	
	public Void nonGui()
	{
		super.nonGui();		
		return null;
	}
	
	public String getTitle()
	{
		return "Cost Of Sales Report " + getFrom() + " - " + getTo();
	}
	
	public Class getColumnClass(int column)
	{
		// Indices are zero-based into columns: 3 is Date, and 6, 7, 9, 10 and 11 are Qty, Unit net
		// cost, Unit Price, Total Cost and Total Selling; Costed and the rest stay text.
		if(column == 3)
		{
			return Date.class;
		}
		else if(column == 6 || column == 7 || column == 9 || column == 10 || column == 11)
		{
			return Number.class;
		}
		else
		{
			return String.class;
		}
	}
	

	private static PreparedStatement buildStatement()
	{
		PreparedStatement statement = null;
		
		try
		{
			// The query takes the quantity from the allocation row when one exists, otherwise the
			// invoice quantity negated for CR documents. It takes the unit cost from the goods-in
			// line when one exists, otherwise the invoice cost. The two totals are quantity times
			// cost and quantity times price, cast to two decimals: an unallocated CR line of 3 at
			// cost 10.00 gives quantity -3 and total cost -30.00. The placeholders bound the
			// invoice period, and rows are ordered by plu and then invoice date.
			statement = DBConnection.getConnection().prepareStatement(sql);
		}
		catch(SQLException sqlEx)
		{
			// A failure while preparing surfaces unchecked, so constructing the report fails.
			throw new RuntimeException(sqlEx);
		}
		
		return statement;
	}
}
