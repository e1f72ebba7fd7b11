package ie.galrirel.action.poh.procedures;

import ie.galrirel.action.BaseAction;
import ie.torletec.hire.equipment.ui.ChangePlantDescriptionDialog;

import java.awt.event.ActionEvent;

/**
 * Moves a single item to another plant code (equipment type) from a date.
 */
public class ChangePlantCodeAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// A new dialog is built on every run of the action.
		new ChangePlantDescriptionDialog().showMe();
	}
}
