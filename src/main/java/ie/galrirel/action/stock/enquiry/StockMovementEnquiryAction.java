package ie.galrirel.action.stock.enquiry;

import ie.galrirel.accounts.stock.jifEnquiryStockMovement;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the stock movement enquiry of a PLU.
 */
public class StockMovementEnquiryAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// Only the class is passed; Loader opens the movement enquiry from it.
		Loader.load(jifEnquiryStockMovement.class);
	}
}
