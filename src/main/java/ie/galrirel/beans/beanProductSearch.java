package ie.galrirel.beans;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.accounts.stock.Product;

/**
 * Product code field with a lookup over the product full text search.
 */
public class beanProductSearch extends BeanSearch
{
	public beanProductSearch()
	{
		super("product_search");
		// With no connection the field is built without a lookup.
		if (DBConnection.isConnected())
		{
			setFullTextSearch(Product.getFTS());
		}
	}

	public String getDisplay(BusinessObject obj)
	{
		if (obj == null)
		{
			return "";
		}
		// The field shows the product code.
		return ((Product) obj).getCod();
	}

	public final Product getProduct()
	{
		return (Product) getObject();
	}

	public final void setProduct(Product product)
	{
		setObject(product);
	}

	/**
	 * @return "Product", the name of the property change fired when the product changes
	 */
	public String getPropertyName()
	{
		return "Product";
	}
}
