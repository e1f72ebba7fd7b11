package ie.galrirel.action.maintenance;

import ie.galrirel.common.task.DlgProgressMonitor;
import ie.torletec.maintenance.RebuildSupplierSearches;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

/**
 * Rebuilds the stored search words of every supplier record, showing the progress.
 */
public class RebuildSupplierSearchesAction extends BaseAction
{

	/**
	 * Rewrites the search words of every supplier record; runs only after the menu permission and
	 * password checks.
	 */
	public void doAction(ActionEvent e)
	{
		// the rebuild runs in one transaction and can't stop half way
		DlgProgressMonitor monitor = new DlgProgressMonitor();
		monitor.setCancelable(false);
		monitor.run(new RebuildSupplierSearches());
	}
}
