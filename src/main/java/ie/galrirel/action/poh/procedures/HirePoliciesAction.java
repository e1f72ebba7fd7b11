/*
 * Fills a choice dialog with the policy names in list order, preselecting the first, then reloads
 * the chosen policy by its name before editing it.
 */
package ie.galrirel.action.poh.procedures;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.PointOfHireUI.DlgHirePolicyEditor;
import ie.galrirel.action.BaseAction;
import ie.galrirel.hire.HirePolicy;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Asks which hire policy to edit, opens it in the hire policy editor and saves it on OK.
 */
public class HirePoliciesAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		List policies = HirePolicy.getList();
		// Returning on an empty list also keeps names[0] below from failing on a zero-length
		// array.
		if (policies.isEmpty())
			return;
		String[] names = new String[policies.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((HirePolicy) policies.get(i)).getNam();
		Object name = JOptionPane.showInputDialog(null, "Policy", "Hire Policies", JOptionPane.QUESTION_MESSAGE, null, names, names[0]);
		if (name == null)
			return;
		HirePolicy policy = HirePolicy.findbyPK(name.toString());
		DlgHirePolicyEditor dlg = new DlgHirePolicyEditor(policy);
		dlg.showMe();
		// Cancelling or closing the editor any other way than OK leaves the policy unsaved.
		if (dlg.getReturnStatus() != DlgHirePolicyEditor.RET_OK)
			return;
		try
		{
			policy.save();
		}
		catch (JDataUserException ex)
		{
			// A refused save shows the exception's message as an error; the editor is not
			// reopened.
			Helper.msgBoxE(null, ex.getMessage(), "Hire Policies");
		}
	}
}
