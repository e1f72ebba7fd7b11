package ie.galrirel.action.stock.web;

import ie.galrirel.common.Loader;
import ie.torletec.editor.ui.ProductExportIFrame;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

/**
 * Opens the product export enquiry (products with their types, suppliers, bins and prices, saved as CSV).
 */
public class ProductExportAction extends BaseAction
{

	public void doAction(ActionEvent e)
	{
		// Only the class is passed; Loader opens the product export enquiry from it.
		Loader.load(ProductExportIFrame.class);
	}
}
