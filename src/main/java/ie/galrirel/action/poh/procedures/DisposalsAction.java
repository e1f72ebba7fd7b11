/*
 * Hire procedures menu action whose doAction passes the disposal frame class to Loader.load,
 * supplying nothing besides the class.
 */
package ie.galrirel.action.poh.procedures;

import ie.torletec.hire.disposal.ui.DisposalIFrame;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the plant disposals screen.
 */
public class DisposalsAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		Loader.load(DisposalIFrame.class);
	}
}
