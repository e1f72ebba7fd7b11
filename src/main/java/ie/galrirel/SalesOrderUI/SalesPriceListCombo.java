package ie.galrirel.SalesOrderUI;

import ie.galrirel.SalesOrder.PriceList;

import java.util.List;

/**
 * A combo of the sales price lists that are not disabled.
 */
public class SalesPriceListCombo extends PriceListCombo
{
	protected List lists()
	{
		// Disabled lists are left out, so selecting one selects nothing.
		return PriceList.getSalesListsExcludeDisabled();
	}
}
