package ie.galrirel.action.poh.procedures;

import ie.torletec.hire.transport.ui.TransportIFrame;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the list of transport items charged on hire dockets.
 */
public class TransportAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// Runs after the menu permission and password checks of actionPerformed.
		Loader.load(TransportIFrame.class);
	}
}
