/*
 * Opens the plant booking enquiry frame by passing its class to the shared loader.
 */
package ie.galrirel.action.equipment.reports;

import ie.torletec.hire.equipment.booking.ui.IfrmPlantBookingEnquiry;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the plant booking enquiry.
 */
public class PlantBookingAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		Loader.load(IfrmPlantBookingEnquiry.class);
	}
}
