/*
 * Stores the given hmheadId; both print methods have empty bodies and so do nothing.
 */
package ie.torletec.androidsignaturecapture.document.printing;

public class PrintDocumentFromService 
{
	private int hmheadId = 0;
	
	public PrintDocumentFromService( int hmheadId )
	{
		this.hmheadId = hmheadId;
	}
	
	public void printSignedDocument()
	{
		
	}
	
	public void printUnsignedDocument()
	{
	}


}
