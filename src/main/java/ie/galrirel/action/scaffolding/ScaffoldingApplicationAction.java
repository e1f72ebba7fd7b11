/*
 * Menu action whose doAction passes the application enquiry frame's class to Loader.load and does
 * not use the event.
 */
package ie.galrirel.action.scaffolding;

import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;
import ie.torletec.hire.scaffolding.ui.ScaffoldingApplicationIFrame;

import java.awt.event.ActionEvent;

/**
 * Opens the scaffolding project application enquiry.
 */
public class ScaffoldingApplicationAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		Loader.load(ScaffoldingApplicationIFrame.class);
	}
}
