package ie.galrirel.action.stock.enquiry;

import ie.galrirel.accounts.stock.jifEnquiryStockStatusPLU;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the stock status enquiry of a PLU.
 */
public class StockStatusAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// Only the class is passed; Loader opens the stock status enquiry from it.
		Loader.load(jifEnquiryStockStatusPLU.class);
	}
}
