package ie.galrirel.accounts.sales.supplierproductanalysis;

import ie.galrirel.accounts.stock.ProductType;

import java.math.BigDecimal;

/**
 * Fills in a supplier product analysis row's current stock figures from its product type: the
 * stock level and the reorder level (product_type.stock_level / reorder_level). A product type
 * number of 0 or null (no product type) or one that cannot be found leaves the row unchanged.
 */
public class SupplierProductAnalysisStockLevels
{
	public void calculateStockLevels(Integer productTypeNsuk, SupplierProductAnalysisBean analysis)
	{
		if (productTypeNsuk == null || productTypeNsuk.intValue() == 0 || analysis == null)
			return;
		ProductType type;
		try
		{
			type = ProductType.findbyPK(productTypeNsuk);
		}
		catch (RuntimeException notFound)
		{
			return;
		}
		if (type == null)
			return;
		// Each level is set only when its column is not null, so a null level leaves whatever
		// value the bean already holds.
		if (!type.isnullStockLevel())
			analysis.setStockLevel(BigDecimal.valueOf(type.getStockLevel()));
		if (!type.isnullReorderLevel())
			analysis.setReorderLevel(BigDecimal.valueOf(type.getReorderLevel()));
	}
}
