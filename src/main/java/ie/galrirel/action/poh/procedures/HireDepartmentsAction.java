package ie.galrirel.action.poh.procedures;

import ie.galrirel.PointOfHireUI.DlgHireDeptManager;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

/**
 * Opens the manager of the hire departments and their groups.
 */
public class HireDepartmentsAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		DlgHireDeptManager dlg = new DlgHireDeptManager();
		// The dialog is made visible directly, and nothing is read back from it afterwards.
		dlg.setVisible(true);
	}
}
