/*
 * Opens PriceListsIFrame in its SOP_VIEW mode. PriceListsAction opens the same frame with
 * POH_VIEW.
 */
package ie.galrirel.action.stock.file;

import ie.galrirel.SalesOrderUI.PriceListsIFrame;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

/**
 * Opens the rental price lists (tenders).
 */
public class TendersAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		PriceListsIFrame.newIFrame(PriceListsIFrame.SOP_VIEW).showMe(false);
	}
}
