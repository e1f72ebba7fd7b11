/*
 * Read-only view of a document header: its number, type, customer, status, notes, dates, and the
 * depot, location, operator and driver ids it carries. It also hands out the rental, sale and
 * disposal line lists as raw Lists, detail lines picked by contract and detail location, its
 * JDataRow and a ProcessFindDocument.
 */
package ie.torletec.hire.document;

import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.ProcessFindDocument;

import java.util.Date;
import java.util.List;

public interface DocumentHeader 
{
	public String getAssetReg();
	public String getCod();
	public Date getCompleted();
	public String getCust();
	public Date getDat();
	public int getDocNumber();
	public short getHeaderDocType();
	public int getDocumentDepot();
	public List getDisposals();
	public int getDocumentLocation();
	public List getRentalLines();
	public int getDocumentOperator();
	public List getDisposalLines();
	public List getSaleLines();
	public ProcessFindDocument getFindProcess();
	public int getStatus();
	public String getDocumentType();	
	public Integer getNoteNull();
	public int getNotes();
	public String getNoteText();
	public int getInvoiced();
	public int getDriver();
	public List getDocumentDetails(int contract, int detailLocation);
	public String getPdesc();
	public Date getTim();
	public Date getPromised();
	public Date getRequested();
	public JDataRow getRow();
	public int getWorkList();
	public int getManualRef();
}
