/*
 * Builds and runs the sales order report query. prepareSQL joins sale lines to their order,
 * customer, site, product and supplier data and adds a filter for each criterion the user set;
 * processRow then turns each result row into a SalesOrderReportBean. getColumns names the bean
 * property shown under each heading. The string constants are the keys under which criteria are
 * read with isValueSet and the typed getters from AbstractEnquiry.
 */
package ie.torletec.hire.salesorder;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.CustOrderSale;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Map;

public class SalesOrderReportEnquiry extends AbstractEnquiry<SalesOrderReportBean>
{
	public static final String FROM_DATE = "From date";
	public static final String TO_DATE = "To date";
	public static final String CUSTOMER = "Customer";
	public static final String DEPT = "Dept";
	public static final String DEPT_GROUP = "Dept Group";
	public static final String PRODUCT_TYPE = "PLU";
	public static final String LOCATION = "Location";
	public static final String SALES_REP = "Sales Rep";
	public static final String STATUS = "Status";

	public SalesOrderReportEnquiry()
	{
		super();
	}

	/**
	 * Maps each heading to a bean property; Qty, Outstand. and Price read originalQty, qty and
	 * unitSell, which SalesOrderReportBean does not declare itself.
	 */
	@Override
	public LinkedMap getColumns()
	{
		LinkedMap map = new LinkedMap();

		map.put("Order #", "docNumber");
		map.put("Cust Ref", "orderNo");
		map.put("Date", "date");
		map.put("Cust", "customerCode");
		map.put("Name", "customerName");
		map.put("Site", "siteName");
		map.put("Product", "productName");
		map.put("Qty", "originalQty");
		map.put("Outstand.", "qty");
		map.put("Price", "unitSell");
		map.put("Supp. Ref", "supplierRef");
		map.put("Status", "statusDesc");

		return map;
	}

	@Override
	protected PreparedStatement prepareSQL()
	{
		DCSPreparedStatement stat = new DCSPreparedStatement();
		// Active supplier rows are reduced to one per product type, so a product type with more
		// than one active supplier row does not repeat lines.
		stat
				.addColumns("distinct l.*, o.customer as cust_code, c.nam as cname, s.description as site_name, pt.descr as product_name, o.order_no as order_no, o.number as number, sr.supplier_ref as supp_ref, o.status as order_status, o.date_entered as sale_date");
		stat
				.addTables("o_sale as l left outer join cust_order as o on (o.nsuk=l.order) left outer join cust as c on (o.customer=c.cod and o.depot=c.depot) left outer join custsite as s on (o.customer=s.cust and o.depot=s.depot and o.site=s.site) left outer join product_type as pt on (l.product_type=pt.nsuk)left outer join product as prod on (pt.product=prod.nsuk)left outer join dept_group as dg on (prod.dept_group=dg.nsuk)left outer join dept as dept on (dg.dept=dept.nsuk)  left outer join (select product_type, min(supplier_ref) as supplier_ref from pt_supplier where active='Y' group by product_type) as sr on (sr.product_type=pt.nsuk)");

		stat.addOrderBys("cname");

		// Both date bounds are inclusive, and each filter is joined to the rest with and, so every
		// criterion that is set must hold.
		if (isValueSet(FROM_DATE))
			stat.addParameter(new DCSParameter(" and ", "o.date_entered", ">=", getDate(FROM_DATE)));
		if (isValueSet(TO_DATE))
			stat.addParameter(new DCSParameter(" and ", "o.date_entered", "<=", getDate(TO_DATE)));

		// A customer is matched on code and depot together, the same pair the cust join uses, so
		// the same code at another depot is not picked up.
		if (isValueSet(CUSTOMER))
		{
			Customer c = (Customer) getObject(CUSTOMER);

			stat.addParameter(new DCSParameter(" and ", "o.customer", "=", c.getCod()));
			stat.addParameter(new DCSParameter(" and ", "o.depot", "=", Short.valueOf(c.getDepot())));
		}
		if (isValueSet(DEPT))
		{
			stat.addParameter(new DCSParameter(" and ", "dept.nsuk", "=", getInt(DEPT)));
		}
		if (isValueSet(DEPT_GROUP))
		{
			stat.addParameter(new DCSParameter(" and ", "dg.nsuk", "=", getInt(DEPT_GROUP)));
		}
		// The product type criterion holds a ProductType object, and only its nsuk is compared.
		if (isValueSet(PRODUCT_TYPE))
		{
			stat.addParameter(new DCSParameter(" and ", "pt.nsuk", "=", Integer.valueOf(((ProductType) getObject(PRODUCT_TYPE))
					.getNsuk())));
		}
		if (isValueSet(LOCATION))
		{
			stat.addParameter(new DCSParameter(" and ", "o.location", "=", getInt(LOCATION)));
		}
		if (isValueSet(SALES_REP))
		{
			stat.addParameter(new DCSParameter(" and ", "o.sales_rep", "=", getShort(SALES_REP)));
		}
		if (isValueSet(STATUS))
		{
			stat.addParameter(new DCSParameter(" and ", "o.status", "=", getInt(STATUS)));
		}
		else // if no status set - then filter out suspended, cancelled and complete
		{
			// The excluded numbers 2, 3 and 4 are the Suspended, Cancelled and Complete keys of
			// SalesOrderStatus, so Active (1) and Backorder (5) orders remain; the two must be
			// kept in step.
			stat.addParameter(new DCSParameter(" and ", "o.status", "<>", Integer
					.valueOf(2)));
			stat.addParameter(new DCSParameter(" and ", "o.status", "<>", Integer.valueOf(3)));
			stat.addParameter(new DCSParameter(" and ", "o.status", "<>", Integer.valueOf(4)));
		}

		try
		{
			return stat.getPreparedStatement();
		}
		catch (SQLException ex)
		{
			// SQLException is checked, so it is rethrown inside WrappedException to fit a
			// signature with no throws clause.
			throw new WrappedException(ex);
		}
	}


	@Override
	public BusinessObject processRow(BusinessObject object, ResultSet results)
	{
		// The object passed in is cast to CustOrderSale and given to the bean constructor, then
		// the joined columns are read by their SQL aliases.
		CustOrderSale saleLine = (CustOrderSale) object;
		SalesOrderReportBean bean = new SalesOrderReportBean(saleLine);
		try
		{
			bean.setCustomerCode(getString(results.getString("cust_code")));
			bean.setCustomerName(getString(results.getString("cname")));
			bean.setSiteName(getString(results.getString("site_name")));
			bean.setProductName(getString(results.getString("product_name")));
			bean.setSupplierRef(getString(results.getString("supp_ref")));
			bean.setOrderNo(getString(results.getString("order_no")));
			// getInt gives 0 when order_status is SQL NULL, and 0 is not a status key, so such a
			// row shows <Unknown> rather than an empty string.
			bean.setStatusDesc(SalesOrderStatus.getDescription(Integer.valueOf(results.getInt("order_status"))));
			bean.setDate(results.getDate("sale_date"));
			// Unlike the text columns above, the order number is not passed through getString, so
			// it keeps any spaces and may be null.
			bean.setDocNumber(results.getString("number"));
		}
		catch (SQLException sql)
		{
			throw new WrappedException(sql);
		}
		return bean;
	}

	/**
	 * Turns a null column into an empty string and trims padding, so "AB01  " becomes "AB01".
	 */
	private String getString(String v) 
	{
		return v == null ? "" : v.trim();
	}

	@Override
	public BusinessObject getBusinessObject()
	{
		return new SalesOrderReportBean();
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

		// Only the from and to dates go into the returned map, each left out when unset, so the
		// other criteria never appear in it.
		Date fromD = getDate(FROM_DATE);
		if (fromD != null)
		{
			converted.put(FROM_DATE, fromD);
		}
		Date toD = getDate(TO_DATE);
		if (toD != null)
		{
			converted.put(TO_DATE, toD);
		}

		return converted;
	}

}
