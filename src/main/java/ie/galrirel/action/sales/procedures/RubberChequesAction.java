/*
 * Sales procedures menu action whose doAction passes the rubber cheques frame class to
 * Loader.load, supplying nothing besides the class.
 */
package ie.galrirel.action.sales.procedures;

import ie.galrirel.accounts.salesUI.ifrmRubberCheques;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the rubber (bounced) cheques screen.
 */
public class RubberChequesAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		Loader.load(ifrmRubberCheques.class);
	}
}
