package ie.galrirel.action.stock.file;

import ie.galrirel.accounts.stock.jifNewProduct;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the quick new product screen (a product with its first product type).
 */
public class NewProductAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// Only the class is passed; Loader opens the new product screen from it.
		Loader.load(jifNewProduct.class);
	}
}
