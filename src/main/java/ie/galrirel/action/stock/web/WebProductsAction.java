package ie.galrirel.action.stock.web;

import ie.galrirel.common.Loader;
import ie.torletec.webproduct.mvc.webproduct.WebProductIFrame;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

/**
 * Opens the web products screen: product search, web details, SEO, dimensions, categories, images and the export to the web shop.
 */
public class WebProductsAction extends BaseAction
{

	public void doAction(ActionEvent e)
	{
		// Only the class is passed; Loader opens the web products screen from it.
		Loader.load(WebProductIFrame.class);
	}
}
