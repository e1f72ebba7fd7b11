/*
 * Builds the query for open order lines that are on no worklist yet, and loads each result row
 * into the table model. buildSQL joins rental lines to hire department data and sale lines to
 * product department data. It adds optional filters from the enquiry's set values and joins both
 * selects with UNION, so their columns must match in count and order. addDataRow splits each row
 * into visible values and a shadow array holding the line key, a null worklist and the bin
 * location.
 */
package ie.torletec.hire.worklist;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Department;
import ie.galrirel.accounts.common.DepartmentGroup;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.torletec.hire.HireDept;
import ie.torletec.hire.HireDeptGroup;

import java.sql.ResultSetMetaData;
import java.util.Date;

public class ProcessUnassignedEnquiry extends AbstractWorklistEnquiry 
{		
	@Override
	protected String buildSQL() 
	{
		// Identifies all rentals which are required to be gone or back
		StringBuffer sqlRentals = new StringBuffer()
		.append("select lt.descr type, ls.descr status, d.descr dept, dg.descr dept_group,")
		.append(" r.pdesc code, r.reg as number, p.desc1 description,r.qty::decimal(16,4), ")
		.append(" o.customer, c.nam, site.description location,")
		.append(" r.date_from, r.date_due_back date_to, r.nsuk, null::integer bin_location")
		.append(" from o_rental r, hire_dept d, hire_dept_group dg, pdesc p,")
		.append(" pdesc_ext pe, cust_order o, cust c, custsite site, ")
		.append("line_type lt, line_status ls");
		
		// Status 1 or 2 with a null worklist picks open rental lines not yet assigned; customers
		// and sites are matched on depot as well as code.
		StringBuffer whereRentals = new StringBuffer()
		.append(" where p.cod=r.pdesc")
		.append(" and pe.pdesc=p.cod")
		.append(" and pe.dept_group=dg.nsuk")
		.append(" and dg.hire_dept=d.nsuk")
		.append(" and o.nsuk=r.order")
		.append(" and (o.depot=c.depot and o.customer=c.cod)")
		.append(" and (site.depot = o.depot and site.cust=o.customer and site.site=o.site)")
		.append(" and r.status in (1,2)")
		.append(" and lt.nsuk=r.line_type ")
		.append(" and ls.nsuk=r.status")
		.append(" and r.worklist is null ");

		// Identifies all sales which are not yet on a worklist
		StringBuffer sqlSales = new StringBuffer()
				.append("select 'Sale' type, ls.descr status, d.descr dept, dg.descr dept_group,")
				.append(" pt.plu code, null::char number, pt.descr description,s.qty::decimal(16,4), ")				
		        .append(" o.customer, c.nam, site.description location,")
	            .append(" o.date_from, o.date_to, s.nsuk, bin.bin_location")
	            .append(" from o_sale s, cust_order o, cust c, custsite site,  ")
	            .append(" product_type pt, line_status ls, outer pt_bin_loc bin,")
	            .append(" product prod, dept_group dg, dept d");

		// The sale conditions mirror the rental ones. bin is an outer table, so sales with no bin
		// location still appear, with a null bin_location. The typed null columns in each select
		// keep the two UNION branches aligned.
		StringBuffer whereSales =  new StringBuffer()
				.append(" where pt.nsuk=s.product_type")
				.append(" and prod.nsuk=pt.product")
				.append(" and dg.nsuk=prod.dept_group")
				.append(" and d.nsuk=dg.dept")
				.append(" and o.nsuk=s.order")
				.append(" and (o.depot=c.depot and o.customer=c.cod)")
				.append(" and (site.depot = o.depot and site.cust=o.customer and site.site=o.site)")
				.append(" and s.status in (1,2)")
				.append(" and ls.nsuk=s.status")
				.append(" and pt.nsuk=bin.product_type")
				.append(" and s.worklist is null ");			

		// Extra filter clauses for each of the two selects
		StringBuffer rentalClause = new StringBuffer();
		// Line type and the hire department filters narrow only the rentals, and the sales
		// department filters narrow only the sales; the other branch still returns all its
		// unassigned lines.
		StringBuffer salesClause = new StringBuffer();
		
		// Both bounds test the start date, so date_out and date_in give an inclusive window on
		// r.date_from or the order's date_from, written as quoted Helper.UK_FORMAT literals.
		if (isValueSet("date_out"))
		{
			Date dateOut = getDate("date_out");
			rentalClause.append(" and r.date_from >= \"").append(Helper.UK_FORMAT.format(dateOut)).append("\"");
			salesClause.append(" and o.date_from >= \"").append(Helper.UK_FORMAT.format(dateOut)).append("\"");
		}
		
		if (isValueSet("date_in"))
		{
			Date dateIn = getDate("date_in");			
			rentalClause.append(" and r.date_from <= \"").append(Helper.UK_FORMAT.format(dateIn)).append("\"");
			salesClause.append(" and o.date_from <= \"").append(Helper.UK_FORMAT.format(dateIn)).append("\"");
		}
		
		if (isValueSet("customer"))
		{
			Customer cust = (Customer)getObject("customer");
			rentalClause.append(" and o.customer = \"").append(cust.getCod()).append("\" and o.depot = ").append(cust.getDepot());
			salesClause.append(" and o.customer = \"").append(cust.getCod()).append("\" and o.depot = ").append(cust.getDepot());
		}
		
		if (isValueSet("site"))
		{
			CustomerSite site = (CustomerSite)getObject("site");
			// Only the site number is compared, so without the customer filter a site number
			// matches under every customer.
			rentalClause.append(" and site.site=").append(site.getSite());
			salesClause.append(" and site.site=").append(site.getSite());
		}
		
		if (isValueSet("line type"))
		{
			Integer type = getInt("line type");
			// getInt can still give null here, and then no clause is added.
			if (null != type)
			{
				rentalClause.append(" and r.line_type=").append(type);				
			}
		}
		
		if (isValueSet("dept"))
		{
			HireDept dept = (HireDept)getObject("dept");
			rentalClause.append(" and d.nsuk=").append(dept.getNsuk());	
		}
		
		if (isValueSet("dept group"))
		{
			HireDeptGroup grp = (HireDeptGroup)getObject("dept group");
			rentalClause.append(" and dg.nsuk=").append(grp.getNsuk());	
		}
		
		if (isValueSet("sales dept"))
		{
			Department dept = (Department)getObject("sales dept");
			salesClause.append(" and d.nsuk=").append(dept.getNsuk());	
		}
		
		if (isValueSet("sales dept group"))
		{
			DepartmentGroup grp = (DepartmentGroup)getObject("sales dept group");
			salesClause.append(" and dg.nsuk=").append(grp.getNsuk());	
		}
		
		// The final query.  Union to combine the above 2 selects.
		String query = sqlRentals.append(whereRentals).append(rentalClause)
				.append(" UNION ")
				.append(sqlSales).append(whereSales).append(salesClause).toString();
		// UNION drops rows that are equal in every column; the line nsuk column keeps separate
		// lines apart.
		System.out.println("SQL : \n" + query);
		return query;
	}
	
	/**
	 * Values before colCnt fill the visible row and the next two fill shadow slots 0 and 2, so the
	 * model's columns must match the select's leading columns and its shadow array needs at least
	 * three slots. With 13 visible columns, those two values are nsuk and bin_location.
	 */
	@Override
	public void addDataRow(Object[] resultSetRowData, ResultSetMetaData metaData) 
	{
		int colCnt = thisTM.getColumnCount();
		int shadowCnt = thisTM.getShadowColumnCount();
		Object[] data = new Object[colCnt];
		Object[] shadowData = new Object[shadowCnt];
		System.arraycopy(resultSetRowData, 0, data, 0, colCnt);
		int ndx = colCnt;
		shadowData[0] = resultSetRowData[ndx++];
		// Unassigned lines have no worklist
		shadowData[1] = null;

		shadowData[2] = resultSetRowData[ndx++];		
		thisTM.addDataRow(data, shadowData);
	}

}
