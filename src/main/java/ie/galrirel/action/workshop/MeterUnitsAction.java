package ie.galrirel.action.workshop;

import ie.galrirel.action.BaseAction;
import ie.torletec.hire.workshop.ui.DlgWsMeterUnits;

import java.awt.event.ActionEvent;

/**
 * Opens the table of workshop meter units.
 */
public class MeterUnitsAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// A new meter units dialog is built on every call.
		new DlgWsMeterUnits().showMe();
	}
}
