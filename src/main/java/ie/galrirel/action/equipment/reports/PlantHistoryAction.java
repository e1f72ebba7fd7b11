/*
 * Opens the plant history enquiry frame by passing its class to the shared loader.
 */
package ie.galrirel.action.equipment.reports;

import ie.galrirel.PointOfHireUI.IfrmPlantHistoryEnquiry;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the plant history enquiry.
 */
public class PlantHistoryAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		Loader.load(IfrmPlantHistoryEnquiry.class);
	}
}
