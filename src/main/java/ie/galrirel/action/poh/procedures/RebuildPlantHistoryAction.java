package ie.galrirel.action.poh.procedures;

import ie.galrirel.accounts.nominalUI.ChangePeriodDialog;
import ie.galrirel.accounts.sales.ProcessRebuildPlantHistory;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Period;
import ie.galrirel.common.task.DlgProgressMonitor;

import java.awt.event.ActionEvent;

/**
 * Rebuilds the nominal postings of the plant history of the period chosen, showing the progress.
 */
public class RebuildPlantHistoryAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		Period period = ChangePeriodDialog.getValue();
		// Cancelling the period dialog gives null, and then nothing is rebuilt.
		if (period != null)
			new DlgProgressMonitor().run(new ProcessRebuildPlantHistory(period));
	}
}
