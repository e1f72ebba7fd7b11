package ie.galrirel.action.purchases.procedures;

import ie.galrirel.accounts.purchases.ProcessCompleteBatches;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.task.DlgProgressMonitor;

import java.awt.event.ActionEvent;

public class CompleteBatchesAction extends BaseAction
{
	/**
	 * Completes the purchase ledger batches left incomplete, showing the progress.
	 */
	public void doAction(ActionEvent e)
	{
		// A new ProcessCompleteBatches on each call runs inside DlgProgressMonitor, which shows
		// its progress.
		new DlgProgressMonitor().run(new ProcessCompleteBatches(true));
	}
}
