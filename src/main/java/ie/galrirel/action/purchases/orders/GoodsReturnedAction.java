package ie.galrirel.action.purchases.orders;

import ie.galrirel.PurchaseOrder.PurchaseOrder;
import ie.galrirel.PurchaseOrderUI.ifrmGoodsReturned;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

public class GoodsReturnedAction extends BaseAction
{
	/**
	 * Opens the goods returned screen for a new return to a supplier.
	 */
	public void doAction(ActionEvent e)
	{
		// A new PurchaseOrder is built on every call and handed to the frame to work on.
		ifrmGoodsReturned.newIFrame(new PurchaseOrder()).showMe(true);
	}
}
