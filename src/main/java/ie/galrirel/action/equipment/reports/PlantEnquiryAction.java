package ie.galrirel.action.equipment.reports;

import ie.galrirel.PointOfHireUI.IfrmPlantEnquiry;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the plant enquiry (the items of the plant register).
 */
public class PlantEnquiryAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// Loaded by class, so the action keeps no reference to the frame.
		Loader.load(IfrmPlantEnquiry.class);
	}
}
