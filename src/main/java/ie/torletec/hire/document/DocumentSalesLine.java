/*
 * Read-only view of a sale line on a document: contract, line and location keys, product, note,
 * and BigDecimal quantity with height, width and length.
 */
package ie.torletec.hire.document;

import java.math.BigDecimal;

public interface DocumentSalesLine
{
	public int getContract();
	
	public short getContractLine();
	
	public short getContractLocation();
	
	public int getDocNumber();
	
	public short getDocType();
	
	public int getNotes();
	
	public String getProduct();
	
	public BigDecimal getQty();
	public BigDecimal getHeight();
	public BigDecimal getWidth();
	public BigDecimal getLength();
	public String getNoteText() ;
	
}
