package ie.galrirel.action.sales.reports;

import ie.galrirel.accounts.sales.collectableDebtReport.IfrmCollectableDebtEnquiry;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the collectable debt enquiry, from which credit letters are viewed, printed, e-mailed and sent.
 */
public class CollectableDebtAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// Loader opens the enquiry from its class; letters are handled inside that frame, not
		// here.
		Loader.load(IfrmCollectableDebtEnquiry.class);
	}
}
