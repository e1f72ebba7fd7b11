/*
 * Nominal procedures menu action; each call passes the journal frame class to Loader.load, with no
 * journal data prepared beforehand.
 */
package ie.galrirel.action.nominal.procedures;

import ie.galrirel.accounts.nominalUI.ifrmJournal;
import ie.galrirel.common.Loader;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

/**
 * Opens a new nominal journal.
 */
public class JournalEntryAction extends BaseAction
{

	public void doAction(ActionEvent e)
	{
		Loader.load(ifrmJournal.class);
	}
}
