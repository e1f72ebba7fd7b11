/*
 * Base for bundle items that refer to a ProductType by key and take their PLU and description from
 * it. The product type is fetched once and then cached. The setters ignore their input, and two
 * items are equal when their PLUs match.
 */
package ie.torletec.hire;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.interfaces.BundleItem;

public abstract class AbstractBundleItem implements BundleItem{

	protected ProductType myProductType = null;

	/**
	 * Primary key of the ProductType this bundle item refers to.
	 */
	public abstract int getBundleProductId();
	
	
	public final ProductType getMyProductType() 
	{
		// The cache fills only on a successful lookup; a missing row is swallowed and null
		// returned, so the next call queries again.
		if (myProductType == null)
		{
			try {
				myProductType = ProductType.findbyPK(new Integer(getBundleProductId()));
			} catch (JDataNotFoundException e) {
			}
		}
		return myProductType;
	}

	public String getPlu() 
	{
		String plu = "";
		// Calling getMyProductType first loads the cached field before it is read; with no product
		// type the result is an empty string.
		if (getMyProductType() != null)
			plu = myProductType.getPlu();
		return plu;
	}

	public String getDescription() 
	{
		String desc = "";
		if (getMyProductType() != null)
			desc = myProductType.getDescr();
		return desc;
	}

	public void setPlu(String s) 
	{
		return;
	}

	public void setDescription(String d) 
	{
		return;
	}

	public boolean equals(Object anObject) 
	{
		if (anObject instanceof BundleItem)
		{
			BundleItem anItem = (BundleItem)anObject;
			// Compares through the BundleItem interface, so items of different classes with the
			// same PLU count as equal.
			if (anItem.getPlu().equals(this.getPlu()))
				return true;
			else
				return false;
		}
		else
			return false;
	}
}
