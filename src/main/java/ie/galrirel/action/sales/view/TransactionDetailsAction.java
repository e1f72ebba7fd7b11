/*
 * Opens the sales transaction details view through Loader.load, passing the frame class so that no
 * frame is built in this action.
 */
package ie.galrirel.action.sales.view;

import ie.galrirel.accounts.salesUI.SalesTransactionDetail.IfrmSalesTransactionDetails;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

public class TransactionDetailsAction extends BaseAction
{

	public void doAction( ActionEvent e)
	{
		Loader.load(IfrmSalesTransactionDetails.class);
	}
}
