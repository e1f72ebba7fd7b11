/*
 * A plain holder of public fields with no behaviour of its own. It holds a list of CategoryNode,
 * four lookup values, a deploy flag, a price list and one boolean per value named set...Value.
 * Whatever reads it decides how each value and its flag are used.
 */
package ie.torletec.webproduct.mvc.webdetail.customcomponents;

import ie.galrirel.SalesOrder.PriceList;
import ie.torletec.dao.BrandDAO;
import ie.torletec.dao.ProductTypeListingDAO;
import ie.torletec.dao.ProductTypeTransportDAO;
import ie.torletec.webproduct.mvc.categorytree.CategoryNode;

import java.util.ArrayList;
import java.util.List;

public class WebDetailMultiEditDTO
{
	/**
	 * Starts as an empty list rather than null, so readers can iterate it without a null check.
	 */
	public List<CategoryNode> associatedCategories = new ArrayList<CategoryNode> ();
	public ProductTypeListingDAO productTypeListing;
	public ProductTypeTransportDAO productTypeTransport;
	public BrandDAO brand;
	public boolean deployToWebsite;
	public PriceList priceList;
	public boolean setCategoryValue;
	public boolean setProductTypeListingValue;
	public boolean setProductTypeTransportValue;
	public boolean setBrandValue;
	public boolean setDeployToWebsiteValue;
	public boolean setPriceListValue;
}
