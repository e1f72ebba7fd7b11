package ie.galrirel.action.sales.view;

import ie.galrirel.accounts.salesUI.ifrmCustomerView;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

/**
 * Opens the customer accounts screen (find, create, edit and enquire on customers).
 */
public class CustomerViewAction extends BaseAction
{
	/**
	 * Stateless; each use asks ifrmCustomerView for a frame and shows it.
	 */
	public void doAction(ActionEvent e)
	{
		ifrmCustomerView.newIFrame(true).showMe(false);
	}
}
