package ie.galrirel.action.workshop;

import ie.galrirel.action.BaseAction;
import ie.torletec.hire.workshop.ui.DlgWsMeterTypes;

import java.awt.event.ActionEvent;

/**
 * Opens the table of workshop meter types.
 */
public class MeterTypesAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// A new meter types dialog is built on every call.
		new DlgWsMeterTypes().showMe();
	}
}
