/*
 * Opens PriceListsIFrame in its POH_VIEW mode. TendersAction opens the same frame with SOP_VIEW.
 */
package ie.galrirel.action.stock.file;

import ie.galrirel.SalesOrderUI.PriceListsIFrame;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

/**
 * Opens the sales price lists.
 */
public class PriceListsAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		PriceListsIFrame.newIFrame(PriceListsIFrame.POH_VIEW).showMe(false);
	}
}
