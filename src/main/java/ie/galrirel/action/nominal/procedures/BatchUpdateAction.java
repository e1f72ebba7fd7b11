/*
 * Nominal procedures menu action whose doAction passes the batch update frame class to
 * Loader.load; no batch is chosen here.
 */
package ie.galrirel.action.nominal.procedures;

import ie.galrirel.accounts.nominalUI.ifrmBatchUpdate;
import ie.galrirel.common.Loader;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

/**
 * Opens the nominal batches for posting.
 */
public class BatchUpdateAction extends BaseAction
{

	public void doAction(ActionEvent e)
	{
		Loader.load(ifrmBatchUpdate.class);
	}
}
