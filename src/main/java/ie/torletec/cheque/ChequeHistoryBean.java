package ie.torletec.cheque;

import java.math.BigDecimal;
import java.util.Date;

/**
 * One printed cheque as the cheque history lists it: the payment (date, supplier, amount, cheque
 * number), how often it was printed, its status, and when and by whom it was last printed.
 */
public class ChequeHistoryBean
{
	private Date date;
	private String cod;
	private String name;
	/**
	 * BigDecimal keeps the amount's exact decimals.
	 */
	private BigDecimal amount;
	/**
	 * How many times the cheque was printed in all; printed and printedBy refer to the last
	 * printing only.
	 */
	private int count;
	private String ref;
	private String status;
	private Date printed;
	private String printedBy;

	public Date getDate()
	{
		return date;
	}

	public void setDate(Date date)
	{
		this.date = date;
	}

	public String getCod()
	{
		return cod;
	}

	public void setCod(String cod)
	{
		this.cod = cod;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public BigDecimal getAmount()
	{
		return amount;
	}

	public void setAmount(BigDecimal amount)
	{
		this.amount = amount;
	}

	public int getCount()
	{
		return count;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public String getRef()
	{
		return ref;
	}

	public void setRef(String ref)
	{
		this.ref = ref;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public Date getPrinted()
	{
		return printed;
	}

	public void setPrinted(Date printed)
	{
		this.printed = printed;
	}

	public String getPrintedBy()
	{
		return printedBy;
	}

	public void setPrintedBy(String printedBy)
	{
		this.printedBy = printedBy;
	}
}
