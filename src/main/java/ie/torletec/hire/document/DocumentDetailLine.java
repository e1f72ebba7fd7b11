/*
 * Read-only view of one detail line on a hire document: contract, document and location keys,
 * product, quantity, day counts and date and time stamps.
 */
package ie.torletec.hire.document;

import java.util.Date;

public interface DocumentDetailLine 
{
	public int getContract();
	public short getDetailLocation();
	public int getDocNumber();
	public short getDocType();
	public short getLin();
	public int getLineNotes();
	public String getPdesc();
	public int getQty();
	public String getReg();
	public int getDayes() ;
	public int getTotalDays();
	public java.util.Date getDat();
	public java.util.Date getTim();
}
