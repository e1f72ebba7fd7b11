package ie.galrirel.action.stock.file;

import ie.galrirel.accounts.stock.ProductEditor;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

/**
 * Opens the product editor: find a product, change it and its product types (suppliers, prices,
 * barcodes, bins, parts, options), or make new ones.
 */
public class ProductsAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// A new editor is built on every call; it is the only one shown with showMe() and no
		// argument.
		new ProductEditor(false).showMe();
	}
}
