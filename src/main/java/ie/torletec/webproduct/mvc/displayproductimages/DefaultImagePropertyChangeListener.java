package ie.torletec.webproduct.mvc.displayproductimages;

import ie.torletec.webproduct.mvc.imagechooser.ImageDefaultItemPanel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 *
 *         Observe the underlying product type web image panels for a
 *         ChangeEvent as follows. If the ImageDefaultItemPanel.CHANGEEVENT
 *         is dispatched we know that an item has been selected in the group
 *         and the model reloads the product type images.
 *
 */
public class DefaultImagePropertyChangeListener implements PropertyChangeListener {

	/**
	 * Model that reloads its images when a default image is picked.
	 */
	private final DisplayProductImagesModel model;

	public DefaultImagePropertyChangeListener(DisplayProductImagesModel model) {
		this.model = model;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// This compares by reference, so it matches only when the event carries the same String
		// instance as the constant.
		if (evt.getPropertyName() == ImageDefaultItemPanel.CHANGEEVENT) {
			model.assignDefaultImage();
		}
	}

}
