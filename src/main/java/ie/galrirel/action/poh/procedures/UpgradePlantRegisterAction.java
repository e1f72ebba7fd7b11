package ie.galrirel.action.poh.procedures;

import ie.galrirel.action.BaseAction;
import ie.torletec.hire.equipment.ui.UpgradePlantRegisterDialog;

import java.awt.event.ActionEvent;

/**
 * Opens the plant register upgrade, whose Upgrade button runs it once.
 */
public class UpgradePlantRegisterAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// A new dialog is built on every run of the action.
		new UpgradePlantRegisterDialog().showMe();
	}
}
