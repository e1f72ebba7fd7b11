package ie.torletec.hire.workshop.action;

import ie.galrirel.PointOfHireUI.ifrmEquipmentTypeEditor;
import ie.galrirel.action.BaseAction;
import ie.torletec.hire.PlantDesc;

import java.awt.event.ActionEvent;

/**
 * Opens the equipment type editor on a fresh type each time it runs; nothing is stored here.
 */
public class NewEquipmentTypeAction extends BaseAction
{
	public NewEquipmentTypeAction()
	{
		super();
	}

	public void doAction(ActionEvent e)
	{
		// A new equipment type, not yet in the database, opens the editor in its create mode: its
		// code is still blank (the editor asks for it) and it starts as a single item, the type
		// the editor shows first.
		PlantDesc type = new PlantDesc();
		type.setCod("");
		type.setTyp(PlantDesc.SINGLE_ITEM);
		ifrmEquipmentTypeEditor.newIFrame(type).showMe(false);
	}

}
