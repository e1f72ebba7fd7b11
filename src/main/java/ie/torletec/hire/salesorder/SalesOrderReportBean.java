/*
 * Holds one line of the sales order report. It extends CustOrderSale, so a sale line's own values
 * come with it, and it adds the customer, site, product, supplier, order and status text that
 * SalesOrderReportEnquiry.processRow fills in from each query row. The copy constructor hands the
 * sale's getRow() to the parent, and the setters then add the joined values.
 */
package ie.torletec.hire.salesorder;

import ie.torletec.hire.CustOrderSale;

import java.math.BigDecimal;
import java.util.Date;

public class SalesOrderReportBean extends CustOrderSale
{

	private String customerCode;
	private String customerName;
	private String siteName;
	private String productName;
	private BigDecimal outstanding;
	private String supplierRef;
	private String orderNo;
	private String status;
	private Date date;
	private String docNumber;


	public SalesOrderReportBean()
	{
		super();
	}

	public SalesOrderReportBean(CustOrderSale sale)
	{
		super(sale.getRow());
	}


	public String getCustomerCode()
	{
		return customerCode;
	}

	public void setCustomerCode(String customerCod)
	{
		this.customerCode = customerCod;
	}

	/**
	 * Overrides the inherited name, so the report shows the value set here from the customer join
	 * rather than the parent's.
	 */
	@Override
	public String getCustomerName()
	{
		return customerName;
	}

	public void setCustomerName(String customerName)
	{
		this.customerName = customerName;
	}

	public BigDecimal getOutstanding()
	{
		return outstanding;
	}

	public void setOutstanding(BigDecimal outstanding)
	{
		this.outstanding = outstanding;
	}

	public String getProductName()
	{
		return productName;
	}

	public void setProductName(String product)
	{
		this.productName = product;
	}

	public String getSiteName()
	{
		return siteName;
	}

	public void setSiteName(String siteName)
	{
		this.siteName = siteName;
	}

	public String getSupplierRef()
	{
		return supplierRef;
	}

	public void setSupplierRef(String supplierRef)
	{
		this.supplierRef = supplierRef;
	}

	/**
	 * The order number lives in this class's own field, so these overrides return only what
	 * setOrderNo stored here.
	 */
	@Override
	public String getOrderNo()
	{
		return orderNo;
	}

	@Override
	public void setOrderNo(String orderNo)
	{
		this.orderNo = orderNo;
	}

	/**
	 * Holds the status as display text, already turned from its number by
	 * SalesOrderStatus.getDescription.
	 */
	public String getStatusDesc()
	{
		return status;
	}

	public void setStatusDesc(String st)
	{
		this.status = st;
	}

	public Date getDate()
	{
		return date;
	}

	public void setDate(Date date)
	{
		this.date = date;
	}

	public String getDocNumber()
	{
		return docNumber;
	}

	public void setDocNumber(String orderNo)
	{
		this.docNumber = orderNo;
	}

}
