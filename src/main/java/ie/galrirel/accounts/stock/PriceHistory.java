/*
 * A plain holder of one price change: each field is set and read through its own accessor, with no
 * checks and no derived values. Margin and markup are whatever the caller stored, and any field
 * left unset stays null.
 */
package ie.galrirel.accounts.stock;

import java.math.BigDecimal;
import java.util.Date;

/**
 * One change in the price history of a product type: when, what changed, and the cost, sell
 * price, margin and markup from then on.
 */
public class PriceHistory
{
	/**
	 * Stored by reference, so a caller that later changes this Date also changes the history
	 * entry.
	 */
	private Date effectiveDate;
	/**
	 * Free text; no set of values is enforced here.
	 */
	private String changeType;
	private BigDecimal costPrice;
	private BigDecimal sellPrice;
	private BigDecimal sellPriceIncludingVat;
	private BigDecimal margin;
	/**
	 * Stored as given; nothing here ties it to the margin or the cost.
	 */
	private BigDecimal markUp;
	/**
	 * A name only; no supplier key is kept.
	 */
	private String supplierName;

	public Date getEffectiveDate()
	{
		return effectiveDate;
	}

	public void setEffectiveDate(Date effectiveDate)
	{
		this.effectiveDate = effectiveDate;
	}

	public String getChangeType()
	{
		return changeType;
	}

	public void setChangeType(String changeType)
	{
		this.changeType = changeType;
	}

	public BigDecimal getCostPrice()
	{
		return costPrice;
	}

	public void setCostPrice(BigDecimal costPrice)
	{
		this.costPrice = costPrice;
	}

	public BigDecimal getSellPrice()
	{
		return sellPrice;
	}

	public void setSellPrice(BigDecimal sellPrice)
	{
		this.sellPrice = sellPrice;
	}

	public BigDecimal getSellPriceIncludingVat()
	{
		return sellPriceIncludingVat;
	}

	public void setSellPriceIncludingVat(BigDecimal sellPriceIncludingVat)
	{
		this.sellPriceIncludingVat = sellPriceIncludingVat;
	}

	public BigDecimal getMargin()
	{
		return margin;
	}

	public void setMargin(BigDecimal margin)
	{
		this.margin = margin;
	}

	public BigDecimal getMarkUp()
	{
		return markUp;
	}

	public void setMarkUp(BigDecimal markUp)
	{
		this.markUp = markUp;
	}

	public String getSupplierName()
	{
		return supplierName;
	}

	public void setSupplierName(String supplierName)
	{
		this.supplierName = supplierName;
	}
}
