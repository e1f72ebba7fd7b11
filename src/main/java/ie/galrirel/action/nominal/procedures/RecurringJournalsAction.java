/*
 * Nominal procedures menu action whose doAction passes the recurring journals frame class to
 * Loader.load; no period or date is supplied here.
 */
package ie.galrirel.action.nominal.procedures;

import ie.galrirel.accounts.nominalUI.ifrmRecurringJournals;
import ie.galrirel.common.Loader;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

/**
 * Opens the recurring journals that are due.
 */
public class RecurringJournalsAction extends BaseAction
{

	public void doAction(ActionEvent e)
	{
		Loader.load(ifrmRecurringJournals.class);
	}
}
