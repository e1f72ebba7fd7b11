package ie.galrirel.verify.action;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.ConsistencyCheck;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * The developer's check, offered only to the operator "Dev": runs the start-up consistency check
 * again and shows what it found (missing config.ini, menu definition or menu action classes).
 */
public class MelSpecialAction extends BaseAction
{
	public MelSpecialAction()
	{
		super("Consistency Check");
	}

	@Override
	public void doAction(ActionEvent e)
	{
		// Each problem is shown through its toString().
		List problems = new ConsistencyCheck().getProblems();
		// An empty list gets an information box; any problem gets an error box with one problem
		// per line.
		if (problems.isEmpty())
		{
			Helper.msgBoxI(Helper.getMasterFrame(), "No problems found", "Consistency Check");
			return;
		}
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < problems.size(); i++)
		{
			text.append(problems.get(i)).append('\n');
		}
		Helper.msgBoxE(Helper.getMasterFrame(), text.toString(), "Consistency Check");
	}
}
