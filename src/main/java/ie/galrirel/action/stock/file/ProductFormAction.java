package ie.galrirel.action.stock.file;

import ie.galrirel.accounts.stock.product.ui.ProductIFrame;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the one-page new product form: a product with its first product type, supplier, prices
 * and barcode.
 */
public class ProductFormAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// Only the class is passed; Loader opens the one-page product form from it.
		Loader.load(ProductIFrame.class);
	}
}
