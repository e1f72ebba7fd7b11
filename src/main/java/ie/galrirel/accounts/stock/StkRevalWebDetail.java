package ie.galrirel.accounts.stock;

import java.math.BigDecimal;

/**
 * One line of a stock revaluation: the product type (by PLU) at a depot and its new unit cost.
 */
public class StkRevalWebDetail
{
	private int depot = 0;
	private String productTypePLU = "";
	private BigDecimal unitCostChange = BigDecimal.ZERO;

	public int getDepot()
	{
		return depot;
	}

	public void setDepot(int depot)
	{
		this.depot = depot;
	}

	public String getProductTypePLU()
	{
		return productTypePLU;
	}

	public void setProductTypePLU(String productTypePLU)
	{
		// Null becomes empty and surrounding spaces go, so the getter never returns null.
		this.productTypePLU = productTypePLU == null ? "" : productTypePLU.trim();
	}

	/** The new unit cost. */
	public BigDecimal getUnitCostChange()
	{
		return unitCostChange;
	}

	public void setUnitCostChange(BigDecimal unitCostChange)
	{
		// Null becomes zero, so callers always get a number.
		this.unitCostChange = unitCostChange == null ? BigDecimal.ZERO : unitCostChange;
	}
}
