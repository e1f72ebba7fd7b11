/*
 * Builds the query for the rental and sale lines already on one worklist, chosen by its nsuk, and
 * loads each result row into the table model with that worklist in the shadow data. setWorklist
 * must be called before the query is built, since buildSQL reads the worklist's key.
 */
package ie.torletec.hire.worklist;

import java.sql.ResultSetMetaData;

public class ProcessWorklistLinesEnquiry extends AbstractWorklistEnquiry 
{		
	// Identifies all rentals on the worklist
	private static final String sql = ("select lt.descr type, ls.descr status, d.descr dept, dg.descr dept_group,")
	+ (" r.pdesc code, r.reg as number, p.desc1 description, r.qty::decimal(16,4),")				
    + (" o.customer, c.nam, site.description location,")
    + (" r.date_from, r.date_due_back date_to, r.nsuk, null::integer bin_location")
    + (" from o_rental r, hire_dept d, hire_dept_group dg, pdesc p,")
    + (" pdesc_ext pe, cust_order o, cust c, custsite site, ")
    + ("line_type lt, line_status ls");
	
	/**
	 * Ends with "r.worklist = " so the key appended in buildSQL completes it. There is no status
	 * filter here, so lines of every status on the worklist are listed.
	 */
	private static final String where =(" where p.cod=r.pdesc")
	+ (" and pe.pdesc=p.cod")
	+ (" and pe.dept_group=dg.nsuk")
	+ (" and dg.hire_dept=d.nsuk")
	+ (" and o.nsuk=r.order")
	+ (" and (o.depot=c.depot and o.customer=c.cod)")
	+ (" and (site.depot = o.depot and site.cust=o.customer and site.site=o.site)")
	+ (" and lt.nsuk=r.line_type ")
	+ (" and ls.nsuk=r.status")
	+ (" and r.worklist = ");

	// Identifies all sales on the worklist
	StringBuffer sqlSales = new StringBuffer()
			.append("select 'Sale' type, ls.descr status, d.descr dept, dg.descr dept_group,")
			.append(" pt.plu code, null::char number, pt.descr description,s.qty::decimal(16,4), ")				
	        .append(" o.customer, c.nam, site.description location,")
            .append(" o.date_from, o.date_to, s.nsuk, bin.bin_location")
            .append(" from o_sale s, cust_order o, cust c, custsite site,  ")
            .append(" product_type pt, line_status ls, outer pt_bin_loc bin,")
            .append(" product prod, dept_group dg, dept d");

	/**
	 * Also ends open at "s.worklist = " for the same key; the outer bin join keeps sales that have
	 * no bin location.
	 */
	StringBuffer whereSales =  new StringBuffer()
			.append(" where pt.nsuk=s.product_type")
			.append(" and prod.nsuk=pt.product")
			.append(" and dg.nsuk=prod.dept_group")
			.append(" and d.nsuk=dg.dept")
			.append(" and o.nsuk=s.order")
			.append(" and o.nsuk=s.order")
			.append(" and (o.depot=c.depot and o.customer=c.cod)")
			.append(" and (site.depot = o.depot and site.cust=o.customer and site.site=o.site)")
			.append(" and ls.nsuk=s.status")
			.append(" and pt.nsuk=bin.product_type")
			.append(" and s.worklist = ");			
	
	private Worklist _worklist = null;
	
	public ProcessWorklistLinesEnquiry()
	{
		_worklist = null;
	}
	
	/**
	 * Throws NullPointerException if no worklist is set. Appending the sqlSales and whereSales
	 * buffers copies their text, so the fields stay unchanged and the query can be rebuilt for
	 * each worklist set.
	 */
	@Override
	protected String buildSQL()
	{	
		StringBuffer query = new StringBuffer(sql);
		query.append(where).append(_worklist.getNsuk());
		query.append(" UNION ").append(sqlSales).append(whereSales).append(_worklist.getNsuk());
		System.out.println("SQL : \n" + query.toString());
		return query.toString();
	}

	
	public void setWorklist(Worklist w)
	{
		_worklist = w;
	}
	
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
		// Each row records the worklist it was loaded for in shadow slot 1, while slots 0 and 2
		// take the two values after the visible columns.
		shadowData[1] = _worklist;

		shadowData[2] = resultSetRowData[ndx++];		
		thisTM.addDataRow(data, shadowData);
	}

}
