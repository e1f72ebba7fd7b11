package ie.galrirel.action.poh.procedures;

import ie.torletec.hire.disposal.ui.YOPIFrame;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the year of purchase screen of the disposals.
 */
public class YearOfPurchaseAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// Runs after the menu permission and password checks of actionPerformed.
		Loader.load(YOPIFrame.class);
	}
}
