/*
 * Purchase order menu action; doAction gives Loader.load the order frame class plus the
 * PurchaseOrder class, unlike the one-argument loads elsewhere.
 */
package ie.galrirel.action.purchases.orders;

import ie.galrirel.PurchaseOrder.PurchaseOrder;
import ie.galrirel.PurchaseOrderUI.ifrmOrder;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

public class PurchaseOrderAction extends BaseAction
{
	/**
	 * Opens a new purchase order.
	 */
	public void doAction(ActionEvent e)
	{
		Loader.load(ifrmOrder.class, PurchaseOrder.class);
	}
}
