/*
 * Builds a picking-list table with one row per ordered product line, showing quantity ordered,
 * free stock and bin location, and wraps it in a reportable that produces the picking-list report.
 * Each process overload first fills thisModel, either by running SQL assembled in the shared sql
 * field or by walking a document's sale lines, then builds a MyReportable around that model. The
 * pickOrder flag chooses between the cust_order/o_sale query and the chead/codetail query, and
 * setDocument sets it from the document's type before processing. Every query builder resets and
 * extends the same sql string, so calls on one instance share that state.
 */
package ie.galrirel.SalesOrder;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.stock.BinLocation;
import ie.galrirel.accounts.stock.PtBinLoc;
import ie.galrirel.accounts.stock.Stock;
import ie.galrirel.beans.AbstractReportable;
import ie.galrirel.beans.Reportable;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.Chead;
import ie.torletec.hire.CustOrder;
import ie.torletec.hire.SaleLine;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.TableModel;

public class ProcessPickingList
{	
	private Reportable reportable;
	/**
	 * Holds the model from the most recent buildModel call and is replaced on each call.
	 */
	DCSTableModel thisModel = null;
	
	String headerTable = "cust_order";
	String saleTable   = "o_sale";
	String rentalTable = "o_rental";
	/**
	 * Reset by buildSelect at the start of every buildQuery and then extended with that query's
	 * where clause.
	 */
	String sql = "";
	/**
	 * When false, buildSelect and the date filter use the chead and codetail columns instead.
	 */
	private boolean pickOrder = true;		// Set to true if the source is a cust_order

	public ProcessPickingList()
	{
	}
	
	/**
	 * Processing runs at once, so getModel and getReportable are ready on return; pickOrder is
	 * still its default true here, so cust_order is queried.
	 */
	public ProcessPickingList(Date fromDate, Date toDate, Depot location, Customer cust)
	{
		process(fromDate, toDate, location, cust);
	}

	public void process(Date fromDate, Date toDate, Depot location, Customer customer)
	{
		// The model must be built first because MyReportable captures thisModel as it stands at
		// construction.
		buildModel(buildQuery(fromDate, toDate, location, customer));
		setReportable(new MyReportable(thisModel, fromDate, toDate, customer));		
	}

	public void process(int nsuk, BusinessDocument aDocument, Customer aCustomer)
	{
		// Selects one header by its nsuk, then builds the model from the result.
		buildModel(buildQuery(nsuk));
		setReportable(new MyReportable(thisModel, aDocument, aCustomer));		
	}

	public void process(int location, int contract, BusinessDocument aDocument, Customer aCustomer)
	{
		// Selects header rows by location and contract number, then builds the model from the
		// result.
		buildModel(buildQuery(location, contract));
		setReportable(new MyReportable(thisModel, aDocument, aCustomer));		
	}

	public void process(BusinessDocument aDocument)
	{
		// Rows come from the document's sale lines in memory rather than the database, and the
		// customer is taken from the document, so pickOrder is not consulted.
		buildModel(aDocument);
		setReportable(new MyReportable(thisModel, aDocument, aDocument.getMyCustomer()));		
	}
	
	public void setReportable(Reportable reportable)
	{
		this.reportable = reportable;
	}
	
	public Reportable getReportable()
	{
		return this.reportable;
	}
	
	public DCSTableModel getModel()
	{
		return thisModel;
	}

	/**
	 * Whether a Pick order(true) or an Issue Note(false).
	 */
	public void setPickOrder( boolean aFlag)
	{
		pickOrder = aFlag;
	}
	
	private void buildSelect()
	{
		// Both selects alias their columns identically (customer, number, ..., ptnsuk) so
		// buildModel reads either result with one column list. qty_free is physical minus on-hire
		// stock at the order's location, and the left joins keep lines with no active supplier
		// ref, bin or stock row, leaving those columns null.
		if (pickOrder == true )
			sql = "SELECT co.customer, co.number, pt.plu, pts.supplier_ref, pt.descr, os.qty, (s.qty_physical - s.qty_onhire) as qty_free, v_ptb.bin_location, co.date_from, pt.nsuk as ptnsuk "
		        + "FROM cust_order co join o_sale as os on (co.nsuk = os.order) "
		        + " join product_type as pt on (os.product_type = pt.nsuk) "
		        + " left outer join (select product_type, min(supplier_ref) as supplier_ref from pt_supplier where active='Y' group by product_type) as pts on (os.product_type = pts.product_type) "
		        + " left outer join v_pt_bin_location as v_ptb on (v_ptb.product_type = pt.nsuk and v_ptb.location = co.location) "
		        + " left outer join stock as s on (s.product_type = pt.nsuk and co.location = s.location) ";
		else
		    sql = "SELECT co.cust as customer, co.contract as number, pt.plu, pts.supplier_ref, pt.descr, os.qty, (s.qty_physical - s.qty_onhire) as qty_free, v_ptb.bin_location, co.dat as date_from, pt.nsuk as ptnsuk "
             + " FROM chead as co join codetail as os on (co.location = os.location and co.contract = os.contract) "
             + "join product_type as pt on (os.product_type = pt.nsuk) "
             + "left outer join (select product_type, min(supplier_ref) as supplier_ref from pt_supplier where active = 'Y' group by product_type) as pts on (os.product_type = pts.product_type) "
             + "left outer join v_pt_bin_location as v_ptb on (v_ptb.location = co.location and v_ptb.product_type = pt.nsuk) "
             + "left outer join stock as s on (s.product_type = pt.nsuk and co.location=s.location ) ";
	}
	
	// Use this only for specific cust_order headers
	private String buildQuery( int nsuk)
	{
		buildSelect();
		// Lines with zero or negative quantity are excluded.
		sql += " where co.nsuk ='" + nsuk + "'"
			+ " AND os.qty > 0";
			
		return sql;
	}

	private String buildQuery(Date fromDate, Date toDate, Depot location, Customer cust)
	{
		buildSelect();
		// Dates are formatted by Helper.formatUKDate and double-quoted; between includes both end
		// dates.
		if( pickOrder)
			sql += " where co.date_from between " + "\"" + Helper.formatUKDate(fromDate) + "\""
			+ " "
			+ " AND " 
			+ "\"" + Helper.formatUKDate(toDate) + "\"" + " ";
		else
			sql += " where co.dat  between " + "\"" + Helper.formatUKDate(fromDate) + "\""
					+ " "
					+ " AND " 
					+ "\"" + Helper.formatUKDate(toDate) + "\"" + " ";

		// A customer restricts rows to its code and also to its depot.
		if(cust != null){
			sql += pickOrder ? " and co.customer = \"" + cust.getCod() +"\"": " AND co.cust = \"" + cust.getCod() + "\" ";
			sql += " AND co.depot=" + cust.getDepot() ; 
				}
			
		if(location != null)
		{
			sql += " AND co.location=" + location.getCod();
		}
		
		sql += " AND os.qty > 0";
		System.out.println("SQL : " + sql);
		return sql;
	}
	
	private String buildQuery(int location, int orderNumber)
	{
		buildSelect();
		// Zero for either argument means that filter is not added.
		if(location != 0)
		{
			sql += " where co.location=" + location;
		}
		if(orderNumber != 0)
		{
			sql += " AND co.contract=" + orderNumber;
		}
		sql += " AND os.qty > 0";

		System.out.println("SQL : " + sql);
		return sql;
	}
	
	public void buildModel(String sql)
	{
		ResultSet rs = Helper.executeQuery(sql);
		
		// The order of cols fixes the model's column indexes: bin_location is column 7 and ptnsuk
		// is shadow column 0, which the loop below relies on; heads labels cols one to one.
		String cols[] = {"customer", "number", "plu", "supplier_ref", "descr", "qty", "qty_free", "bin_location" };
		String shads[] = {"ptnsuk"};
		String heads[] = {"Customer", "Doc No", "PLU", "Part No", "Description", "Qty Ordered","Qty Available","Bin Location"};

		thisModel = Helper.buildTM(rs, cols, shads, heads);
		
		
		// Replace the bin location with the product type's bin location tag, where one exists
		for (int i =0; i < thisModel.getRowCount(); i ++)
		{
			int nsuk = ((Integer) thisModel.getShadowValueAt(i, 0)).intValue();
			
			// One lookup per row; a found PtBinLoc tag overrides the view's bin_location,
			// otherwise the query value stays.
			PtBinLoc ptb = PtBinLoc.findbyPT( nsuk);
			if( ptb != null)
				thisModel.setValueAt( ptb.getBinLocationTag(), i, 7);
			
			ptb = null;
		}
	}
	
	
	
	
	/**
	 * Produces the same eight columns and headings as the SQL path, with explicit column types.
	 */
	public void buildModel(BusinessDocument aDocument)
	{
		final Class integerClass = Integer.class;
		final Class stringClass = String.class;
		final Class bigDecimalClass = BigDecimal.class;	
		String[] headNames = {"Customer",
						"Doc No",
						"PLU",
						"Part No",
						"Description",
						"Qty Ordered","Qty Available","Bin Location"};
		Class[] headTypes = {stringClass,
							integerClass,
							stringClass,
							stringClass,
							stringClass,
							bigDecimalClass,
							bigDecimalClass,
							stringClass};

		thisModel = new DCSTableModel( headNames, headTypes);
		Object[] dataRow = new Object[ thisModel.getColumnCount()];
		Object[] shadowRow = new Object[ 1];
		
		List saleLines = aDocument.getSaleLines();
		// A null sale-line list leaves a model with headings and no rows.
		if( saleLines != null)
		{
			Iterator it = saleLines.iterator();
			while( it.hasNext() )
			{
				SaleLine saleLine = (SaleLine) it.next();
				
				dataRow[ 0] =  aDocument.getMyCustomer().getName();
				dataRow[ 1] =  aDocument.getNumber();
				dataRow[ 2] =  saleLine.getMyProductType().getPlu();
				dataRow[ 3] =  saleLine.getMyProductType().getSupplierRef();
				dataRow[ 4] =  saleLine.getDescription();
				dataRow[ 5] =  saleLine.getQty();
				
				Stock aStock = saleLine.getMyProductType().getMyStock(aDocument.getStockLocation());
				// Free quantity is physical minus on-hire at the document's stock location, for
				// example 10 physical and 3 on hire gives 7.
				dataRow[ 6] =  aStock.getQtyPhysical().subtract( aStock.getQtyOnhire() );
				
				// A blank stays when the product has no bin at that location; otherwise the first
				// bin returned supplies the tag.
				dataRow[ 7] =  " ";
				List binList = BinLocation.getBinLocationsByDepotPT(aDocument.getStockLocation(), saleLine.getMyProductType().getNsuk());
				if( binList.size() > 0)
				{
					BinLocation aBinLocation = (BinLocation) binList.get( 0);
					dataRow[ 7] = aBinLocation.getFullLocationTag();
				}

				// The shadow column holds the sale line's nsuk here, whereas the SQL path holds
				// the product type's nsuk.
				shadowRow[ 0] =  saleLine.getNsuk()	;
				
				thisModel.addDataRow( dataRow, shadowRow);
			}
			
		}
	}
	
	// =============================================================================================================	
	// Inner class for creating a report pageable
	// =============================================================================================================	
	private class MyReportable extends AbstractReportable
	{
		private TableModel model = null;
		private Date fromDate;
		private Date toDate;
		private Customer customer;
		
		public MyReportable(TableModel model, Date fromDate, Date toDate, Customer customer)
		{
			this.model = model;
			this.fromDate = fromDate;
			this.toDate = toDate;
			this.customer = customer;
		}
			
		/**
		 * The date range comes from the document so the report's filters show the document's
		 * dates.
		 */
		public MyReportable(TableModel model, BusinessDocument aDocument, Customer aCustomer)
		{
			this.fromDate = aDocument.getDateFrom();
			this.toDate = aDocument.getDateTo();
			this.customer = aCustomer;
			this.model = model;
		}
		
		@Override
		public DCSReportJfree8 getReport()
		{
			// Each call creates a new report over the same model and filters.
			rptPickingList rpt = new rptPickingList();
			rpt.setTableModel(model);
			rpt.setFilters(fromDate, toDate,  customer);
    		return rpt;
		}
	}
	
	/**
	 * Set the Cust Order or Chead for which this Picking List will be created when requested.
	 * 
	 * The customer is taken from the document.
	 * 
	 * @param aDocument (CustOrder or Chead)
	 */
	public void setDocument(BusinessDocument aDocument)
	{
		process(aDocument);
	}
	
	/**
	 * Set the Cust Order or Chead for which this Picking List will be created when requested.
	 * 
	 * @param aDocument (CustOrder or Chead)
	 */
	public void setDocument(BusinessDocument aDocument, Customer aCustomer)
	{
		// A CustOrder selects the pick query by nsuk and a Chead the issue-note query by location
		// and contract; any other document type leaves the model and reportable as they were.
		if( aDocument instanceof CustOrder)
		{
			setPickOrder(true);
			process(aDocument.getNsuk(), aDocument, aCustomer);
		}
		else if( aDocument instanceof Chead)
		{
			setPickOrder(false);
			process(aDocument.getLocation(), aDocument.getNumber(), aDocument, aCustomer);
		}
	}
}
