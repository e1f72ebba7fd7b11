/*
 * Menu action whose doAction passes the stock reconciliation enquiry class to Loader.load and does
 * not use the event.
 */
package ie.galrirel.action.stock.enquiry;

import ie.galrirel.accounts.stock.jifEnquiryStockReconciliation;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the stock reconciliation enquiry.
 */
public class StockReconciliationEnquiryAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		Loader.load(jifEnquiryStockReconciliation.class);
	}
}
