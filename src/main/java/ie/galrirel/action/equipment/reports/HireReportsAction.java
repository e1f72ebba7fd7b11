package ie.galrirel.action.equipment.reports;

import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;
import ie.galrirel.hire.ifrmHireReports;

import java.awt.event.ActionEvent;

/**
 * Opens the hire reports by location, date and period (outstanding contracts, plant utilisation,
 * detail utilisation).
 */
public class HireReportsAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// Only the frame class is passed; no location, date or period is chosen before the frame
		// opens.
		Loader.load(ifrmHireReports.class);
	}
}
