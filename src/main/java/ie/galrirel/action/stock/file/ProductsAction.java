package ie.galrirel.action.stock.file;

import ie.galrirel.accounts.stock.product.ui.ProductIFrame;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the product screen: products and their product types, created and changed.
 */
public class ProductsAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		Loader.load(ProductIFrame.class);
	}
}
