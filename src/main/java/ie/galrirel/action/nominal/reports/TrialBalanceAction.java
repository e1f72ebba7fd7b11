/*
 * Nominal reports menu action whose doAction passes the trial balance frame class to Loader.load,
 * without choosing a period itself.
 */
package ie.galrirel.action.nominal.reports;

import ie.galrirel.accounts.nominalUI.ifrmTrialBalance;
import ie.galrirel.common.Loader;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

/**
 * Opens the trial balance.
 */
public class TrialBalanceAction extends BaseAction
{

	public void doAction(ActionEvent e)
	{
		Loader.load(ifrmTrialBalance.class);
	}
}
