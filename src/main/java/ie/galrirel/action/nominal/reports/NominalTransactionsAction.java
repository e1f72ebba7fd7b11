/*
 * Nominal reports menu action whose doAction passes the nominal transactions print frame class to
 * Loader.load; no report options are set here.
 */
package ie.galrirel.action.nominal.reports;

import ie.galrirel.accounts.nominalUI.ifrmPrintNominalTransactions;
import ie.galrirel.common.Loader;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

/**
 * Opens the printing of nominal transactions.
 */
public class NominalTransactionsAction extends BaseAction
{

	public void doAction(ActionEvent e)
	{
		Loader.load(ifrmPrintNominalTransactions.class);
	}
}
