/*
 * Opens the plant status history report frame by passing its class to the shared loader.
 */
package ie.galrirel.action.equipment.reports;

import ie.torletec.hire.equipment.ui.PlantStatusHistoryReportIFrame;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the plant status history report.
 */
public class PlantStatusHistoryAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		Loader.load(PlantStatusHistoryReportIFrame.class);
	}
}
