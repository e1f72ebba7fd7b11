/*
 * Opens the nominal batch enquiry by passing only its frame class to Loader.load, leaving creation
 * and display to Loader.
 */
package ie.galrirel.action.nominal.reports;

import ie.galrirel.accounts.nominalUI.IfrmNominalBatchEnquiry;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

public class NominalBatchAction extends BaseAction
{

	public void doAction(ActionEvent e)
	{
		Loader.load(IfrmNominalBatchEnquiry.class);
	}
}
