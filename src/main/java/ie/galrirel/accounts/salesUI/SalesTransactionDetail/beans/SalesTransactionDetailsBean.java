/*
 * Holds one line of the sales transaction details enquiry as plain properties. Each setter stores
 * the value given and each getter returns it, with no checks, conversion or derived values. Every
 * field starts null until its setter is called, so readers must allow for null in any column.
 */
package ie.galrirel.accounts.salesUI.SalesTransactionDetail.beans;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A line of the sales transaction details enquiry: one hire, sale or disposal line of an invoice
 * or credit note with its customer, document and amounts.
 */
public class SalesTransactionDetailsBean
{
	/**
	 * Free text; nothing here limits lineType or docType to a fixed set of values.
	 */
	private String lineType;
	/**
	 * Boxed Integer rather than int, so a line number or ref with no value stays null instead of
	 * becoming 0.
	 */
	private Integer lineNumber;
	private String custCode;
	private String custName;
	private Integer ref;
	/**
	 * The Date objects are stored and returned as the same references, not copies, so changing a
	 * returned Date changes this bean too.
	 */
	private Date date;
	private String pdesc;
	private String reg;
	private String serial;
	private Date period;
	private String orderNo;
	/**
	 * The amounts are kept exactly as set. The bean never works out total from goods and vat, so
	 * whoever fills it must keep them consistent.
	 */
	private BigDecimal total;
	private BigDecimal goods;
	private BigDecimal vat;
	private BigDecimal vatRate;
	/**
	 * Likewise goods is not computed here from qty, price and discount; all of them are
	 * independent values.
	 */
	private BigDecimal qty;
	private BigDecimal price;
	private BigDecimal discount;
	private String description;
	/**
	 * No check keeps dateFrom before dateTo, and either may be null.
	 */
	private Date dateFrom;
	private Date dateTo;
	private String docType;

	public String getLineType()
	{
		return lineType;
	}

	public void setLineType(String lineType)
	{
		this.lineType = lineType;
	}

	public Integer getLineNumber()
	{
		return lineNumber;
	}

	public void setLineNumber(Integer lineNumber)
	{
		this.lineNumber = lineNumber;
	}

	public String getCustCode()
	{
		return custCode;
	}

	public void setCustCode(String custCode)
	{
		this.custCode = custCode;
	}

	public String getCustName()
	{
		return custName;
	}

	public void setCustName(String custName)
	{
		this.custName = custName;
	}

	public Integer getRef()
	{
		return ref;
	}

	public void setRef(Integer ref)
	{
		this.ref = ref;
	}

	public Date getDate()
	{
		return date;
	}

	/**
	 * Stores the caller's Date object itself.
	 */
	public void setDate(Date date)
	{
		this.date = date;
	}

	public String getPdesc()
	{
		return pdesc;
	}

	public void setPdesc(String pdesc)
	{
		this.pdesc = pdesc;
	}

	public String getReg()
	{
		return reg;
	}

	public void setReg(String reg)
	{
		this.reg = reg;
	}

	public String getSerial()
	{
		return serial;
	}

	public void setSerial(String serial)
	{
		this.serial = serial;
	}

	public Date getPeriod()
	{
		return period;
	}

	public void setPeriod(Date period)
	{
		this.period = period;
	}

	public String getOrderNo()
	{
		return orderNo;
	}

	public void setOrderNo(String orderNo)
	{
		this.orderNo = orderNo;
	}

	public BigDecimal getTotal()
	{
		return total;
	}

	public void setTotal(BigDecimal total)
	{
		this.total = total;
	}

	public BigDecimal getGoods()
	{
		return goods;
	}

	public void setGoods(BigDecimal goods)
	{
		this.goods = goods;
	}

	public BigDecimal getVat()
	{
		return vat;
	}

	public void setVat(BigDecimal vat)
	{
		this.vat = vat;
	}

	public BigDecimal getVatRate()
	{
		return vatRate;
	}

	public void setVatRate(BigDecimal vatRate)
	{
		this.vatRate = vatRate;
	}

	public BigDecimal getQty()
	{
		return qty;
	}

	public void setQty(BigDecimal qty)
	{
		this.qty = qty;
	}

	public BigDecimal getPrice()
	{
		return price;
	}

	public void setPrice(BigDecimal price)
	{
		this.price = price;
	}

	public BigDecimal getDiscount()
	{
		return discount;
	}

	public void setDiscount(BigDecimal discount)
	{
		this.discount = discount;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public Date getDateFrom()
	{
		return dateFrom;
	}

	public void setDateFrom(Date dateFrom)
	{
		this.dateFrom = dateFrom;
	}

	public Date getDateTo()
	{
		return dateTo;
	}

	public void setDateTo(Date dateTo)
	{
		this.dateTo = dateTo;
	}

	public String getDocType()
	{
		return docType;
	}

	public void setDocType(String docType)
	{
		this.docType = docType;
	}
}
