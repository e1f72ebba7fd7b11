package ie.galrirel.action.maintenance;

import ie.galrirel.accounts.common.DlgTeamsEditor;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

/**
 * Opens the editor of the operator teams.
 */
public class TeamsAction extends BaseAction
{

	public void doAction(ActionEvent e)
	{
		// A new editor is built on every run of the action.
		new DlgTeamsEditor().showMe();
	}
}
