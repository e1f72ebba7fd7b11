package ie.galrirel.SalesOrderUI;

import ie.galrirel.SalesOrder.PriceList;

import java.util.List;

/**
 * A combo of the rental price lists (tenders) that are not disabled.
 */
public class RentalPriceListCombo extends PriceListCombo
{
	protected List lists()
	{
		// Disabled tenders are left out, so selecting one selects nothing.
		return PriceList.getRentalListsExcludeDisabled();
	}
}
