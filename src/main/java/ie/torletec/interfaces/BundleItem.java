/*
 * Declares what a bundle item exposes: a bundle product id, product type, PLU, description, a
 * settable BigDecimal quantity and equality.
 */
package ie.torletec.interfaces;

import ie.galrirel.accounts.stock.ProductType;

import java.math.BigDecimal;

public interface BundleItem {

	int getBundleProductId();
	
	ProductType getMyProductType();
	
	String getPlu();
	
	String getDescription();
	
	void setQty(BigDecimal qty);
	
	BigDecimal getQty();
	
	boolean equals(Object obj);
	
}
