/*
 * Each call builds a new extended plant utilisation frame and shows it at 640 by 560, with no
 * background worker.
 */
package ie.galrirel.action.equipment.reports;

import ie.galrirel.action.BaseAction;
import ie.torletec.hire.equipment.ui.PlantUtilisationExtIFrame;

import java.awt.event.ActionEvent;

public class PlantUtilisationExtAction extends BaseAction
{

	public void doAction(ActionEvent e)
	{
		new PlantUtilisationExtIFrame().showMe(640, 560);
	}
	
}
