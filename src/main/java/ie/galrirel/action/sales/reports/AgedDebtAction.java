/*
 * Sales reports menu action whose doAction passes the aged debt view frame class to Loader.load,
 * setting no date or customer.
 */
package ie.galrirel.action.sales.reports;

import ie.galrirel.accounts.salesUI.ifrmAgedDebtView;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the aged debt enquiry.
 */
public class AgedDebtAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		Loader.load(ifrmAgedDebtView.class);
	}
}
