/*
 * Opens the cross hire report frame by passing its class to the shared loader.
 */
package ie.galrirel.action.equipment.reports;

import ie.torletec.hire.equipment.ui.XHireReportIFrame;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the cross hire report.
 */
public class CrossHireReportAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		Loader.load(XHireReportIFrame.class);
	}
}
