package ie.galrirel.action.sop.file;

import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;
import ie.galrirel.quotations.DeliveryDocketModifier;

import java.awt.event.ActionEvent;

/**
 * Opens the delivery dockets made from sales orders.
 */
public class DeliveryDocketsAction extends BaseAction
{
	/**
	 * The screen is named by class and handed to Loader, so this action keeps no reference to it.
	 */
	public void doAction(ActionEvent e)
	{
		Loader.load(DeliveryDocketModifier.class);
	}
}
