/*
 * Nominal procedures menu action whose doAction passes the standing orders frame class to
 * Loader.load, supplying no arguments beyond the class.
 */
package ie.galrirel.action.nominal.procedures;

import ie.galrirel.accounts.nominalUI.ifrmStandingOrders;
import ie.galrirel.common.Loader;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

/**
 * Opens the standing orders.
 */
public class StandingOrdersAction extends BaseAction
{

	public void doAction(ActionEvent e)
	{
		Loader.load(ifrmStandingOrders.class);
	}
}
