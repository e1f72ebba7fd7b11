package ie.galrirel.action.sales.reports;

import ie.galrirel.accounts.salesUI.ifrmAgedDebtAC;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the aged debt analysis by account group.
 */
public class AgedDebtAccountGroupAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		Loader.load(ifrmAgedDebtAC.class);
	}
}
