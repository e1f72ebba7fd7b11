/*
 * Read-only accessors for a disposal line on a document, giving contract, document and line keys,
 * product, quantity and description.
 */
package ie.torletec.hire.document;

public interface DocumentDisposalLine
{
	public int getContract();
	public int getDocNumber();
	public short getDocType();
	public int getLineNumber();
	public int getDocumentLineType();
	public int getLineLocation();
	public short getLineNotes();
	public String getPdesc();
	public int getQty();
	public String getReg();
	public String getDescription();
}
