/*
 * Lists quotation lines with their quote, customer, site, product and supplier details, filtered
 * by optional criteria. prepareSQL adds one bound parameter for each filter that is set, and
 * processRow turns each result row into a QuotationReportBean using the aliased columns.
 * getColumns maps table headers to bean properties. convertMap passes only the date bounds on as
 * report parameters.
 */
package ie.torletec.hire.quotation;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.QuotationSale;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Map;

public class QuotationReportEnquiry extends AbstractEnquiry<QuotationReportBean>
{
	/**
	 * Each constant is the key used both to set a filter value and to read it back with isValueSet
	 * or a typed getter.
	 */
	public static final String FROM_DATE = "From date";
	public static final String TO_DATE = "To date";
	public static final String CUSTOMER = "Customer";
	public static final String DEPT = "Dept";
	public static final String DEPT_GROUP = "Dept Group";
	public static final String PRODUCT_TYPE = "PLU";
	public static final String LOCATION = "Location";
	public static final String SALES_REP = "Sales Rep";
	public static final String STATUS = "Status";
	
	/**
	 * Maps each header to a bean property, and the LinkedMap keeps insertion order, so this is
	 * also the column order.
	 */
	@Override
	public LinkedMap getColumns()
	{
		LinkedMap map = new LinkedMap();
		
		map.put("Quote #", "orderNo");
		map.put("Date", "date");
		map.put("Cust", "customerCode");
		map.put("Name", "customerName");
		map.put("Site", "siteName");
		map.put("Product", "productName");
		map.put("Qty", "qty");
		map.put("Price", "unitSell");
		map.put("Status", "statusDesc");
		
		return map;
	}

	@Override
	protected PreparedStatement prepareSQL()
	{
		DCSPreparedStatement stat = new DCSPreparedStatement();
		
		// "distinct" collapses copies of a line that the joins can produce, for example when a
		// product type has more than one active supplier row.
		stat.addColumns("distinct l.*, "
				+ "o.customer as cust_code, "
				+ "c.nam as cname, "
				+ "s.description as site_name, "
				+ "pt.descr as product_name, "
				+ "o.number as order_no, "
				+ "sr.supplier_ref as supp_ref, "
				+ "o.status as order_status, "
				+ "o.date_entered as quote_date");
		
		// Every join is a left join, so a line still appears when its quote has no matching
		// customer, site or product. The dept_group and dept joins are there so that the DEPT and
		// DEPT_GROUP filters can match.
		stat.addTables("q_sale as l "
				+ "left join quote as o on (o.nsuk=l.quotation) "
				+ "left outer join cust as c on (o.customer=c.cod and o.depot=c.depot) "
				+ "left outer join custsite as s on (o.customer=s.cust and o.depot=s.depot and o.site=s.site) "
				+ "left outer join product_type as pt on (l.product_type=pt.nsuk)"
                + "left outer join product as prod on (pt.product=prod.nsuk)"
                + "left outer join dept_group as dg on (prod.dept_group=dg.nsuk)"
                + "left outer join dept as dept on (dg.dept=dept.nsuk) "
				+ " left outer join pt_supplier as sr on (sr.product_type=pt.nsuk and sr.active='Y')");
		
		stat.addOrderBys("cname");
		
		// Each filter that is set adds " and column op value" with a bound value, and the date
		// bounds are inclusive.
		if(isValueSet(FROM_DATE))
		{
			stat.addParameter(new DCSParameter(" and ", "o.date_entered", ">=", getDate(FROM_DATE)));
		}
		if(isValueSet(TO_DATE))
		{
			stat.addParameter(new DCSParameter(" and ", "o.date_entered", "<=", getDate(TO_DATE)));
		}
		
		// A customer is matched on both its code and its depot, the same pair used to join cust.
		if(isValueSet(CUSTOMER))
		{
			Customer c = (Customer)getObject(CUSTOMER);
			stat.addParameter(new DCSParameter(" and ", "o.customer", "=", c.getCod()));
			stat.addParameter(new DCSParameter(" and ", "o.depot", "=", c.getDepot()));
		}
		
		if(isValueSet(DEPT))
		{
			stat.addParameter(new DCSParameter(" and ", "dept.nsuk", "=", getInt(DEPT)));
		}
		
		if(isValueSet(DEPT_GROUP))
		{
			stat.addParameter(new DCSParameter(" and ", "dg.nsuk", "=", getInt(DEPT_GROUP)));
		}
		
		if(isValueSet(PRODUCT_TYPE))
		{
			stat.addParameter(new DCSParameter(" and ", "pt.nsuk", "=", ((ProductType)getObject(PRODUCT_TYPE)).getNsuk()));
		}
		
		if(isValueSet(LOCATION))
		{
			stat.addParameter(new DCSParameter(" and ", "o.location", "=", getInt(LOCATION)));
		}
		
		if(isValueSet(SALES_REP))
		{
			stat.addParameter(new DCSParameter(" and ", "o.sales_rep", "=", getShort(SALES_REP)));
		}
		
		if(isValueSet(STATUS))
		{
			stat.addParameter(new DCSParameter(" and ", "o.status", "=", getInt(STATUS)));
		}

		// The checked SQLException is wrapped, because this override cannot throw it.
		try
		{
			return stat.getPreparedStatement();
		}
		catch(SQLException ex)
		{
			throw new WrappedException(ex);
		}
	}

	@Override
	public BusinessObject processRow(BusinessObject object, ResultSet results)
	{
		// The incoming line is copied into a new bean, which is returned in its place.
		QuotationSale quoteLine = (QuotationSale)object;
		QuotationReportBean bean = new QuotationReportBean(quoteLine);
		
		try
		{
			bean.setCustomerCode(getString(results.getString("cust_code")));
			bean.setCustomerName(getString(results.getString("cname")));
			bean.setSiteName(getString(results.getString("site_name")));
			bean.setProductName(getString(results.getString("product_name")));
			bean.setSupplierRef(getString(results.getString("supp_ref")));
			bean.setOrderNo(getString(results.getString("order_no")));
			// getInt returns 0 when order_status is SQL NULL, so such a quote shows "In Creation".
			bean.setStatusDesc(QuotationStatus.getDescription(results.getInt("order_status")));
			bean.setDate(results.getDate("quote_date"));
			
			return bean;
		}
		catch (SQLException sql)
		{
			throw new WrappedException(sql);
		}
	}
	
	/**
	 * Turns null into an empty string and trims padding, so the report never shows null or
	 * trailing spaces.
	 */
	private String getString(String v)
	{
		return v == null ? "" : v.trim();
	}
	
	@Override
	public BusinessObject getBusinessObject()
	{
		return new QuotationReportBean();
	}

	@Override
	public boolean isNormal()
	{
		return false;
	}

	@Override
	public Map convertMap()
	{
		getMap();
		LinkedMap converted = new LinkedMap();
		
		// Only the set date bounds are passed on, under the same labels as the filter keys.
		Date fromD = getDate(QuotationReportEnquiry.FROM_DATE);
		if(fromD != null)
		{
			converted.put("From date", fromD);
		}
		
		Date toD = getDate(QuotationReportEnquiry.TO_DATE);
		if(toD != null)
		{
			converted.put("To date", toD);
		}
		
		return converted;
	}
}
