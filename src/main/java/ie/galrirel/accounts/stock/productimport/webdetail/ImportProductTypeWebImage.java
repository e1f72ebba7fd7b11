package ie.galrirel.accounts.stock.productimport.webdetail;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.ProductTypeWebImageDAO;

/**
 * An image address from a supplier's product spreadsheet, added to a product type's web images
 * unless the product type already has it. The first image of a product type is its main image
 * (type 1), later ones are extra images (type 2).
 */
public class ImportProductTypeWebImage
{
	/** Image type of a product type's main image. */
	private static final int MAIN_IMAGE = 1;
	/** Image type of a product type's further images. */
	private static final int EXTRA_IMAGE = 2;

	private final ProductType productType;
	private final String imageURL;
	private final Supplier supplier;

	public ImportProductTypeWebImage(ProductType productType, String imageURL, Supplier supplier)
	{
		this.productType = productType;
		// The address is trimmed, and a null becomes empty, which processWebImage skips.
		this.imageURL = imageURL == null ? "" : imageURL.trim();
		this.supplier = supplier;
	}

	/**
	 * Adds the image to the product type (which must be saved) when it is new to it.
	 * @throws JDataUserException when the image cannot be saved
	 */
	public void processWebImage() throws JDataUserException
	{
		// Unsaved product types are skipped because the image row needs the product type's nsuk.
		if (imageURL.length() == 0 || !productType.isPersistent())
			return;
		ProductTypeWebImageDAO existing;
		try
		{
			// Both not-found and a null result mean the address is new, so the same address is
			// never added twice to a product type.
			existing = ProductTypeWebImageDAO.findByImageURL(productType, imageURL);
		}
		catch (JDataNotFoundException e)
		{
			existing = null;
		}
		if (existing != null)
			return;
		ProductTypeWebImageDAO image = new ProductTypeWebImageDAO();
		image.setProductTypeId(productType.getNsuk());
		image.setImageUrl(imageURL);
		// The existing images are counted before this one is saved, so only the first image
		// becomes the main image.
		image.setImageTypeId(ProductTypeWebImageDAO.getProductTypeImages(productType).isEmpty() ? MAIN_IMAGE : EXTRA_IMAGE);
		image.save();
	}
}
