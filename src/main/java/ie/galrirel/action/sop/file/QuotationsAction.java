package ie.galrirel.action.sop.file;

import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;
import ie.galrirel.quotations.QuotationModifier;

import java.awt.event.ActionEvent;

/**
 * Opens the quotations to change, print or turn into a sales order.
 */
public class QuotationsAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// Only the class is passed; Loader opens the quotation list from it.
		Loader.load(QuotationModifier.class);
	}
}
