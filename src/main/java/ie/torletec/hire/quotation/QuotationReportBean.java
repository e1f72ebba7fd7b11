/*
 * A report row that extends a quotation line with customer, site, product, supplier, quote and
 * status fields. QuotationReportEnquiry.processRow fills these fields from joined columns, and its
 * getColumns names them as table properties.
 */
package ie.torletec.hire.quotation;

import ie.torletec.hire.QuotationSale;

import java.math.BigDecimal;
import java.util.Date;

public class QuotationReportBean extends QuotationSale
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
	
	public QuotationReportBean()
	{
		
	}
	
	/**
	 * Builds the parent from the given line's row, so the line's own fields carry over and the
	 * extra fields start null.
	 */
	public QuotationReportBean( QuotationSale sale )
	{
		super( sale.getRow() );
	}

	public String getCustomerCode() {
		return customerCode;
	}


	public void setCustomerCode(String customerCod) {
		this.customerCode = customerCod;
	}


	/**
	 * Overrides the parent so that the customer name comes from the joined cust row stored here.
	 */
	@Override
	public String getCustomerName() {
		return customerName;
	}


	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}


	public BigDecimal getOutstanding() {
		return outstanding;
	}


	public void setOutstanding(BigDecimal outstanding) {
		this.outstanding = outstanding;
	}


	public String getProductName() {
		return productName;
	}


	public void setProductName(String product) {
		this.productName = product;
	}


	public String getSiteName() {
		return siteName;
	}


	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}


	public String getSupplierRef() {
		return supplierRef;
	}


	public void setSupplierRef(String supplierRef) {
		this.supplierRef = supplierRef;
	}


	/**
	 * Overrides the parent so that the quote number set by processRow is returned.
	 */
	@Override
	public String getOrderNo() {
		return orderNo;
	}


	@Override
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}


	/**
	 * Holds the readable text from QuotationStatus, not the numeric status code.
	 */
	public String getStatusDesc() {
		return status;
	}


	public void setStatusDesc(String st) {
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
}
