package ie.galrirel.action.equipment.reports;

import ie.galrirel.hire.ifrmPlantStatus;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the plant status report of one equipment type.
 */
public class PlantStatusReportAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// Only the frame class is passed; no equipment type is chosen here.
		Loader.load(ifrmPlantStatus.class);
	}
}
