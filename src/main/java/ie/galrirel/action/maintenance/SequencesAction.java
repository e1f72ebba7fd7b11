package ie.galrirel.action.maintenance;

import ie.galrirel.accounts.common.DlgSequencesEditor;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

/**
 * Opens the editor of the named number sequences.
 */
public class SequencesAction extends BaseAction
{

	public void doAction(ActionEvent e)
	{
		// A new editor is built on every run of the action.
		new DlgSequencesEditor().showMe();
	}
}
