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
	 * Sets the supplier by its code (a String); an empty code clears the field. Typed Object so
	 * that setSupplier(null) means the Supplier form and clears the field.
	 */
	public final void setSupplier(Object code)
	{
		// Null and blank codes both clear the field; the code is trimmed, so " S01 " looks up
		// "S01".
		String cod = code == null ? "" : code.toString().trim();
		if (cod.length() == 0)
		{
			// The cast picks the BusinessObject form of setObject for the null.
			setObject((BusinessObject) null);
			return;
		}
		setObject(Supplier.findbyPK(cod));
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
