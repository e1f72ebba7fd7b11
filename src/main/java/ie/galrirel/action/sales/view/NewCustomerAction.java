package ie.galrirel.action.sales.view;

import ie.galrirel.JData.HelperSwing;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.salesUI.ifrmCustomerEditor;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

/**
 * Opens a new customer account at the depot logged in (the customer editor), as the sales order
 * system's File > New > Customer does.
 */
public class NewCustomerAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// A blank Customer at the depot logged in.
		ifrmCustomerEditor newCustomer = new ifrmCustomerEditor(new Customer(), SystemInfo.DEPOT_LOGGED_IN);
		newCustomer.setVisible(true);
		HelperSwing.centreMe(HelperSwing.getDesktop(), newCustomer);
		// Added before setSelected, which can only select a frame that is already on the desktop.
		HelperSwing.getDesktop().add(newCustomer);
		try
		{
			// A listener may veto the selection with PropertyVetoException.
			newCustomer.setSelected(true);
		}
		catch (PropertyVetoException pve)
		{
			// opens without focus
		}
	}
}
