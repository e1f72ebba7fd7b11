/*
 * Opens the customer plant status history report frame by passing its class to the shared loader
 * when the action runs.
 */
package ie.galrirel.action.equipment.reports;

import ie.torletec.hire.equipment.ui.CustomerPlantStatusHistoryReportIFrame;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the plant status history report by customer.
 */
public class CustomerPlantStatusHistoryAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		Loader.load(CustomerPlantStatusHistoryReportIFrame.class);
	}
}
