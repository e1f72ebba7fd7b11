/*
 * Compares revenue with costs for each single plant item in three steps. buildSQL drops and
 * recreates two temp tables: ca_revenue sums invoice goods per asset register, pdesc and code, and
 * ca_costs sums purchase-order quantity times expected unit cost on the same key. It then returns
 * a select that joins every singles row to both tables and to its department and department group.
 * The tables are created as a side effect of buildSQL, so the returned query depends on them still
 * existing when it runs.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.common.DCSTableModel;

import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.util.Date;

import javax.swing.table.TableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProcessSingleItemCostAnalysis extends AbstractEnquiryProcess
{
	private static final Log logger = LogFactory.getLog(ProcessSingleItemCostAnalysis.class);

	public static final String PROPERTY_REGISTER="register";
	public static final String PROPERTY_PDESC="pdesc";
	public static final String PROPERTY_COD="cod";
	public static final String PROPERTY_DEPT = "dept";
	public static final String PROPERTY_DEPT_GROUP = "deptGroup";
	public static final String PROPERTY_LOCATION = "location";
	public static final String PROPERTY_DELIVERY_FROM = "deliveryFrom";
	public static final String PROPERTY_DELIVERY_TO = "deliveryTo";
	public static final String PROPERTY_DRIVER = "driver";
	public static final String PROPERTY_CUST_DEPOT="depot";
	public static final String PROPERTY_CUST_COD="customer";
	public static final String PROPERTY_CUST_SITE="site";
	public static final String PROPERTY_PRODUCT="product";
	public static final String PROPERTY_SUPPLIER="supplier";

	


	@Override
	protected String buildSQL()
	{
		Date deliveryFrom = null;
		Date deliveryTo = null;
		
		// The to date is read only when a from date is set; a from date on its own gives an
		// open-ended range.
		if(isValueSet(PROPERTY_DELIVERY_FROM))	
		{
			deliveryFrom = getDate(PROPERTY_DELIVERY_FROM);
			deliveryTo = getDate(PROPERTY_DELIVERY_TO);
		}
	    
		
		try{
			// Drop failures are ignored so the first run works when the tables do not exist yet.
			Helper.executeUpdate("drop table ca_costs");
		}catch (Throwable t){}
		try{
			Helper.executeUpdate("drop table ca_revenue");
		}catch (Throwable t){}
				
		
		String sql1 = "";
		// For DBTYPE_POSTGRES the temp table is created with a "create ... as" prefix; other types use a
		// trailing "into temp".
		if (DBConnection.getDBType() == DBConnection.DBTYPE_POSTGRES ){
			sql1+="create temp table ca_revenue as ";
		}
		
		// Every revenue row is tagged with asset_reg 'H', so revenue can join only singles rows
		// whose asset_reg is 'H'.
		sql1 += "select 'H' as asset_reg, plant_desc as pdesc, plant_ref as cod, sum(ihdetail.goods)  as revenue "+
		" from ihead, ihdetail "+
		" where ihead.location = ihdetail.location "+
		" and ihead.ref = ihdetail.ref "+
		" and ihead.doc_type = ihdetail.doc_type ";
		

		// Filters on the invoice header date; between includes both end dates.
		if (deliveryFrom != null)
		{
			if (deliveryTo != null)
				sql1 += " and ihead.dat between \"" + Helper.formatUKDate(deliveryFrom)+"\""+ " and \"" + Helper.formatUKDate(deliveryTo)+"\" ";
			else
				sql1 += " and ihead.dat >= \"" + Helper.formatUKDate(deliveryFrom)+"\" ";
		}
		// Groups positionally by asset_reg, pdesc and cod, the key later used to join singles.
		sql1 += " group by 1,2,3 ";
		
		
		
		if (DBConnection.getDBType() != DBConnection.DBTYPE_POSTGRES ){
			sql1+=" into temp ca_revenue";
		}
		
		Helper.executeUpdate(sql1);
		

		System.out.println(sql1);
				
		
		
		String sql2 = "";
		if (DBConnection.getDBType() == DBConnection.DBTYPE_POSTGRES ){
			sql2+="create temp table ca_costs as ";
		}
		
		
		// Costs come from purchase-order lines with a non-null pdesc, filtered below by the order
		// date rather than an invoice date.
		sql2+="select asset_reg, pdesc, cod,  sum(qty_ordered * unitcost_exp) as costs from po_detail, po_head where po_detail.po_head = po_head.nsuk and pdesc is not null";
		

		if (deliveryFrom != null)
		{
			if (deliveryTo != null)
				sql2 += " and po_head.date_ordered between \"" + Helper.formatUKDate(deliveryFrom)+"\""+ " and \"" + Helper.formatUKDate(deliveryTo)+"\" ";
			else
				sql2 += " and po_head.date_ordered >= \"" + Helper.formatUKDate(deliveryFrom)+"\" ";
		}		
		
		
		sql2 += " group by 1,2,3 ";
		
		if (DBConnection.getDBType() != DBConnection.DBTYPE_POSTGRES ){
			sql2+=" into temp ca_costs; ";
		}
		
		Helper.executeUpdate(sql2);		
		
		System.out.println(sql2);
				
		// The left outer joins keep every singles row; revenue or costs are null where no matching
		// total exists.
		String result = "select d.descr, dg.descr, singles.pdesc || singles.cod as pdesc, pdesc.desc1 as desc, singles.serial_no, ca_revenue.revenue as revenue, ca_costs.costs as costs "+
		" from singles "+
		" left outer join ca_costs "+ 
		"  on (singles.pdesc = ca_costs.pdesc and singles.cod = ca_costs.cod and singles.asset_reg = ca_costs.asset_reg) "+
		" left outer join ca_revenue on (singles.pdesc = ca_revenue.pdesc and singles.cod = ca_revenue.cod and singles.asset_reg = ca_revenue.asset_reg) "+
		" left join pdesc on (singles.pdesc = pdesc.cod) "+
		" left join pdesc_ext on (pdesc.cod = pdesc_ext.pdesc)"+
		" left join hire_dept_group as dg on ( pdesc_ext.dept_group = dg.nsuk) "+ 
		" left join hire_dept as d on ( dg.hire_dept = d.nsuk ) "+
		" where 1=1";
		
		

		// Setting pdesc triggers the item filter, but register and code are read alongside it, and
		// all three must match.
		if (isValueSet(PROPERTY_PDESC))
		{
			String reg = getString(PROPERTY_REGISTER);
			String pdesc = getString(PROPERTY_PDESC);
			String cod = getString(PROPERTY_COD);
			
			result += " and (singles.asset_reg = " + quote(reg) + " and singles.pdesc = " + quote(pdesc) +  " and singles.cod = " + quote(cod) + ") " ;
		}

		// A department group takes priority; the department filter applies only when no group is
		// set.
		if (isValueSet(PROPERTY_DEPT_GROUP))
		{
			Integer deptGroup = getInt(PROPERTY_DEPT_GROUP);
			result += " and (dg.nsuk = " + deptGroup + ") ";
		}
		else if (isValueSet(PROPERTY_DEPT))
		{
			Integer dept = getInt(PROPERTY_DEPT);
			result += " and (d.nsuk = " + dept + ") ";
		}

		// Orders by department, group and the combined code.
		result+=" order by 1, 2, 3";

		return result;
	}
	@Override
	public TableModel getTM() 
	{
		if (thisTM == null)
		{
			Class s = String.class;
			Class b = BigDecimal.class;
			Class i = Integer.class;

			String[] columns = { "Dept", "Group", "Code", "Description", "Serial No", "Revenue", "Costs"};

			// Five text columns followed by the revenue and cost amounts.
			Class[] classes = {s,s,s,s,s, b, b};

			thisTM = new DCSTableModel(columns, classes);
		}
		return thisTM;

	}

	private static void and(StringBuffer sb, String add) 
	{
		Helper.sepAppend(sb, " AND ", add);
	}

	/**
	 * Wraps the value in double quotes and doubles any inner double quote, e.g. ab"c becomes
	 * "ab""c".
	 */
	private static String quote(String value)
	{
		return "\"" + String.valueOf(value).replace("\"", "\"\"") + "\"";
	}

	@Override
	public void addDataRow(Object[] resultSetRowData,
			ResultSetMetaData metaData) 
	{
		thisTM.addDataRow(resultSetRowData);
	}

}
