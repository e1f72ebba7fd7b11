/*
 * Exposes hours worked as a BigDecimal together with a product type.
 */
package ie.torletec.interfaces;

import ie.galrirel.accounts.stock.ProductType;

import java.math.BigDecimal;

public  interface InterfaceEngineerTime {
	
	BigDecimal getHoursWorked();

	ProductType getMyProductType();

}
