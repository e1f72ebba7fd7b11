/*
 * Gets and sets the gidetail number and a BigDecimal allocated quantity.
 */
package ie.torletec.hire;

import java.math.BigDecimal;

public interface ProductAllocation
{
	public int getGidetail();
	
	public void setGidetail(int gidetail);
	
	public BigDecimal getQuantity();
	
	public void setQuantity(BigDecimal quantity);
}
