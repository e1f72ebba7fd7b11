package ie.galrirel.action.poh.procedures;

import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.task.DlgProgressMonitor;
import ie.torletec.hire.ProcessDepreciate;

import java.awt.event.ActionEvent;

/**
 * The monthly depreciation run of the plant register for the current period, showing the progress.
 */
public class DepreciationAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// The current period is read when the action runs, not chosen. Unlike the search rebuilds,
		// setCancelable is not called here.
		new DlgProgressMonitor().run(new ProcessDepreciate(Dparams.getCurrentPeriod()));
	}
}
