/*
 * Action that, on each trigger, asks ifrmEquipmentTypeEditor.newIFrame for a frame, passing null,
 * and shows it.
 */
package ie.torletec.hire.workshop.action;

import ie.galrirel.PointOfHireUI.ifrmEquipmentTypeEditor;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

public class OpenEquipmentTypeAction extends BaseAction
{
	public OpenEquipmentTypeAction()
	{
		super();
	}

	public void doAction(ActionEvent e)
	{
		ifrmEquipmentTypeEditor.newIFrame(null).showMe(false);
	}

}
