/*
 * Makes one image the default for a product type. The image row is looked up by URL, every image
 * of the product type is set to normal and saved, and then the found row is set to default and
 * saved. The default is written last so the reset pass cannot overwrite it. If the URL matches no
 * row, all images are left normal.
 */
package ie.torletec.webproduct.mvc.displayproductimages;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.ProductTypeWebImageDAO;
import ie.torletec.webproduct.mvc.imagechooser.ImagePanel;

import java.util.List;

public class AssignImageDefaultStatus {
	private ProductType productType;
	private String imageURL;
	private ProductTypeWebImageDAO productTypeWebImageDAO;

	public AssignImageDefaultStatus(ProductType productType){
		this.productType = productType;
	}
	
	public void setDefaultImageFromPanel(ImagePanel imagePanel) {
		// The panel only supplies the URL that picks the image.
		setDefaultImageFromImageURL(imagePanel.getImageURL());
	}
	
	public void setDefaultImageFromImageURL(String imageURL	) {
		this.imageURL = imageURL;
		getProductTypeWebImageDAO();
		// The order matters. For example, with images A as default and B as normal, choosing B
		// sets both A and B to normal, and only then sets B to default.
		assignNormalStatusToAllImages();
		assignDefaultStatusToCurrentImage();
	}

	private void getProductTypeWebImageDAO() {
		try {
			productTypeWebImageDAO = ProductTypeWebImageDAO.findByImageURL(productType, imageURL);
		} catch (JDataNotFoundException ex) {
			productTypeWebImageDAO = null;
		}
		
	}

	// image type 2 marks a normal image
	private void assignNormalStatusToAllImages() {
		List<ProductTypeWebImageDAO> images = ProductTypeWebImageDAO.getProductTypeImages(productType);
		for (ProductTypeWebImageDAO image : images) {
			handleImageStateAndSave(image, 2);
		}
	}

	// image type 1 marks the default image
	private void assignDefaultStatusToCurrentImage() {
		if (productTypeWebImageDAO == null) {
			return;
		}
		handleImageStateAndSave(productTypeWebImageDAO, 1);
	}

	/**
	 * Each image is saved on its own. If a save fails part way through, a RuntimeException is
	 * thrown and the images already saved keep their new state.
	 */
	private void handleImageStateAndSave(ProductTypeWebImageDAO image, int state) {
		try {
			setImageState(image, state);
		} catch (JDataUserException ex) {
			throw new RuntimeException("Failed to set Image status to Normal", ex);
		}
	}

	private void setImageState(ProductTypeWebImageDAO image, int state) throws JDataUserException {
		image.setImageTypeId(state);
		image.save();
	}	

	

	
	
}
