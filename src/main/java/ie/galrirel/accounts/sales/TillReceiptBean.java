/*
 * Plain holder for one receipt line, with a getter and a setter per field and no checks. The
 * quantity is kept as text while the prices are BigDecimal, and nothing here ties total to qty
 * times sell.
 */
package ie.galrirel.accounts.sales;

import java.math.BigDecimal;

/**
 * A line of a till receipt: product code, description, quantity, unit price and line total.
 */
public class TillReceiptBean
{
	private String code;
	private String desc;
	private String qty;
	private BigDecimal sell;
	private BigDecimal total;

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getDesc()
	{
		return desc;
	}

	public void setDesc(String desc)
	{
		this.desc = desc;
	}

	public String getQty()
	{
		return qty;
	}

	public void setQty(String qty)
	{
		this.qty = qty;
	}

	public BigDecimal getSell()
	{
		return sell;
	}

	public void setSell(BigDecimal sell)
	{
		this.sell = sell;
	}

	public BigDecimal getTotal()
	{
		return total;
	}

	public void setTotal(BigDecimal total)
	{
		this.total = total;
	}
}
