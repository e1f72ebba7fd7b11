package ie.galrirel.action.sop.file;

import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;
import ie.galrirel.quotations.DiscountStructureEdit;

import java.awt.event.ActionEvent;

/**
 * Opens the sales discount structures (the quotations program's Pricing, Discount).
 */
public class SalesDiscountsAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// Only the class is passed; Loader opens the discount structure editor from it.
		Loader.load(DiscountStructureEdit.class);
	}
}
