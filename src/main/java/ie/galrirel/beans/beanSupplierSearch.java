package ie.galrirel.beans;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.accounts.purchases.Supplier;

/**
 * Supplier code field with a lookup over the supplier full text search.
 */
public class beanSupplierSearch extends BeanSearch
{
	public beanSupplierSearch()
	{
		super("BEANSUPP_TXT");
		if (DBConnection.isConnected())
		{
			setFullTextSearch(Supplier.getFTS());
		}
	}

	public String getDisplay(BusinessObject obj)
	{
		if (obj == null)
		{
			return "";
		}
		return ((Supplier) obj).getCod();
	}

	public final Supplier getSupplier()
	{
		return (Supplier) getObject();
	}

	public final void setSupplier(Supplier supplier)
	{
		setObject(supplier);
	}

	/**
	 * Sets the supplier by its code; an empty or null code clears the field.
	 */
	public final void setSupplier(String code)
	{
		if (code == null || code.trim().length() == 0)
		{
			setObject((BusinessObject) null);
			return;
		}
		setObject(Supplier.findbyPK(code.trim()));
	}

	/** Puts the cursor in the code field. */
	public void setFocus()
	{
		requestFocus();
	}

	/**
	 * @return "Supplier", the name of the property change fired when the supplier changes
	 */
	public String getPropertyName()
	{
		return "Supplier";
	}
}
