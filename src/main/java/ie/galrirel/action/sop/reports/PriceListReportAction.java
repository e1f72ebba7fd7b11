package ie.galrirel.action.sop.reports;

import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;
import ie.galrirel.quotations.SelectPriceList;

import java.awt.event.ActionEvent;

/**
 * Opens the price list selection that prints a sales price list (the quotations program's
 * Pricing, Price List).
 */
public class PriceListReportAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// Only the class is passed; Loader opens the price list selection from it.
		Loader.load(SelectPriceList.class);
	}
}
