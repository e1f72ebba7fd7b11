package ie.galrirel.accounts.sales.supplierproductanalysis;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.Objects;

/**
 * One row of the supplier product analysis: a product (plantorprod / plu) sold to a customer
 * account (location, cod) with the period and year-to-date amount, cost, quantity and profit, and
 * optionally the product's current stock levels.
 *
 * <p>Two beans are equal when location, customer code and product code are equal, which is how
 * the period rows are matched with their year-to-date rows. As a Comparator the bean orders by
 * location, then customer code, then product code (nulls first).
 */
public class SupplierProductAnalysisBean implements Comparator<SupplierProductAnalysisBean>
{
	private int location;
	private String cod;
	private String nam;
	private String plantOrProd;
	private String plu;
	private String description;
	private BigDecimal minimum;

	private BigDecimal amount;
	private BigDecimal cost;
	private BigDecimal qty;
	/**
	 * Set only by calculateProfit or setProfit, so it does not follow later changes to amount or
	 * cost.
	 */
	private BigDecimal profit;

	private BigDecimal ytdAmount;
	private BigDecimal ytdCost;
	private BigDecimal ytdQty;
	private BigDecimal ytdProfit;

	private BigDecimal stockLevel;
	private BigDecimal reorderLevel;

	/** profit = amount - cost, a missing figure counting as zero. */
	public void calculateProfit()
	{
		// For example, amount 120.00 and cost null give a profit of 120.00.
		profit = nz(amount).subtract(nz(cost));
	}

	/** ytdProfit = ytdAmount - ytdCost, a missing figure counting as zero. */
	public void calculateYtdProfit()
	{
		// For example, ytdAmount 80.00 and ytdCost 95.50 give a ytdProfit of -15.50.
		ytdProfit = nz(ytdAmount).subtract(nz(ytdCost));
	}

	private static BigDecimal nz(BigDecimal b)
	{
		return b == null ? BigDecimal.ZERO : b;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof SupplierProductAnalysisBean))
			return false;
		SupplierProductAnalysisBean b = (SupplierProductAnalysisBean) o;
		// plu, name and all amounts are ignored, so a period row and its year-to-date row for the
		// same product compare equal.
		return location == b.location && Objects.equals(cod, b.cod) && Objects.equals(plantOrProd, b.plantOrProd);
	}

	@Override
	public int hashCode()
	{
		// Uses the same three fields as equals, so equal beans share a hash and can be matched in
		// a HashMap or HashSet.
		return Objects.hash(location, cod, plantOrProd);
	}

	/**
	 * Reads only the two arguments, never this bean's fields, so any instance serves as the
	 * comparator. It uses the fields equals uses, so it returns 0 exactly when equals is true.
	 */
	public int compare(SupplierProductAnalysisBean a, SupplierProductAnalysisBean b)
	{
		// Integer.compare avoids the overflow that subtracting locations could give.
		int c = Integer.compare(a.location, b.location);
		if (c == 0)
			c = cmp(a.cod, b.cod);
		if (c == 0)
			c = cmp(a.plantOrProd, b.plantOrProd);
		return c;
	}

	private static int cmp(String a, String b)
	{
		if (a == null)
			return b == null ? 0 : -1;
		// String.compareTo is case-sensitive and orders by character value, so "b" sorts after
		// "Z".
		return b == null ? 1 : a.compareTo(b);
	}

	public int getLocation() { return location; }
	public void setLocation(int location) { this.location = location; }
	public String getCod() { return cod; }
	public void setCod(String cod) { this.cod = cod; }
	public String getNam() { return nam; }
	public void setNam(String nam) { this.nam = nam; }
	public String getPlantOrProd() { return plantOrProd; }
	public void setPlantOrProd(String plantOrProd) { this.plantOrProd = plantOrProd; }
	public String getPlu() { return plu; }
	public void setPlu(String plu) { this.plu = plu; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public BigDecimal getMinimum() { return minimum; }
	public void setMinimum(BigDecimal minimum) { this.minimum = minimum; }
	public BigDecimal getAmount() { return amount; }
	public void setAmount(BigDecimal amount) { this.amount = amount; }
	public BigDecimal getCost() { return cost; }
	public void setCost(BigDecimal cost) { this.cost = cost; }
	public BigDecimal getQty() { return qty; }
	public void setQty(BigDecimal qty) { this.qty = qty; }
	public BigDecimal getProfit() { return profit; }
	public void setProfit(BigDecimal profit) { this.profit = profit; }
	public BigDecimal getYtdAmount() { return ytdAmount; }
	public void setYtdAmount(BigDecimal ytdAmount) { this.ytdAmount = ytdAmount; }
	public BigDecimal getYtdCost() { return ytdCost; }
	public void setYtdCost(BigDecimal ytdCost) { this.ytdCost = ytdCost; }
	public BigDecimal getYtdQty() { return ytdQty; }
	public void setYtdQty(BigDecimal ytdQty) { this.ytdQty = ytdQty; }
	public BigDecimal getYtdProfit() { return ytdProfit; }
	public void setYtdProfit(BigDecimal ytdProfit) { this.ytdProfit = ytdProfit; }
	/** The product's current stock level (product_type.stock_level); null unless looked up. */
	public BigDecimal getStockLevel() { return stockLevel; }
	public void setStockLevel(BigDecimal stockLevel) { this.stockLevel = stockLevel; }
	/** The product's reorder level (product_type.reorder_level); null unless looked up. */
	public BigDecimal getReorderLevel() { return reorderLevel; }
	public void setReorderLevel(BigDecimal reorderLevel) { this.reorderLevel = reorderLevel; }
}
