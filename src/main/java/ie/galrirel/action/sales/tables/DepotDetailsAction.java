package ie.galrirel.action.sales.tables;

import ie.galrirel.accounts.adminUI.IfrmDepots;
import ie.galrirel.common.Loader;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

/**
 * Opens the depots, whose details (address, account depot, cost centre, document numbers) are edited there.
 */
public class DepotDetailsAction extends BaseAction
{

	/**
	 * Loader opens the depots frame from its class; the editing happens in that frame.
	 */
	public void doAction(ActionEvent e)
	{
		Loader.load(IfrmDepots.class);
	}
}
