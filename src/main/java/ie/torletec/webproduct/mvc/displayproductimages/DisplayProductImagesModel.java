/*
 * An Observable model that builds a panel showing the images of one product type.
 * loadProductTypeImages stores the product type, builds the ImagePanel list with a factory, and
 * assembles the flow panel, passing itself to the factory. It then notifies observers, which fetch
 * the result through getParentPanel.
 */
package ie.torletec.webproduct.mvc.displayproductimages;

import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.webproduct.mvc.imagechooser.ImagePanel;
import ie.torletec.webproduct.mvc.imagechooser.factory.AssembleImagesPanelFactory;
import ie.torletec.webproduct.mvc.imagechooser.factory.CreateListOfImagesFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javax.swing.JPanel;

/**
 *
 *         A model class that renders a panel containing a flow of images for
 *         a given product type
 */

public class DisplayProductImagesModel extends Observable {

	private ProductType productType;

	private List<ImagePanel> images = new ArrayList<ImagePanel>();

	private JPanel parentPanel;

	public DisplayProductImagesModel() {

	}

	/**
	 * This method is package-private and is reached through DisplayProductImagesPanel in the same
	 * package.
	 */
	void loadProductTypeImages(ProductType productType) {
		this.productType = productType;
		setupImages();
		generateImagePanel();
		fireChangeEvent();
	}

	private void setupImages() {
		images = CreateListOfImagesFactory.createListOfImagesFromProductType(productType);
	}

	private void generateImagePanel() {
		AssembleImagesPanelFactory factory = new AssembleImagesPanelFactory(images);
		parentPanel = factory.createFlowOfImagesForDisplayPanel(this);
	}

	public JPanel getParentPanel() {
		return parentPanel;
	}

	private void fireChangeEvent() {
		// Observable.notifyObservers only notifies when the changed flag is set, so setChanged
		// must come first.
		setChanged();
		notifyObservers();
	}

	/**
	 * Reruns the whole load for the stored product type, rebuilding the list and panel and
	 * notifying observers again.
	 */
	public void assignDefaultImage() {
		loadProductTypeImages(productType);
	}
}
