/*
 * Nominal file menu action whose doAction passes the cost centres frame class to Loader.load
 * instead of constructing the frame itself.
 */
package ie.galrirel.action.nominal.file;

import ie.galrirel.accounts.nominalUI.ifrmCostCentres;
import ie.galrirel.common.Loader;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

/**
 * Opens the cost centres.
 */
public class CostCentresAction extends BaseAction
{

	public void doAction(ActionEvent e)
	{
		Loader.load(ifrmCostCentres.class);
	}
}
