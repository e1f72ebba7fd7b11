/*
 * Fetches a signed document from the repository for saving. storePrintDocument only sets the
 * signed flag from FetchDocumentUsingService.SIGNED.
 */
package ie.torletec.androidsignaturecapture.document.printing.factory;

import ie.torletec.androidsignaturecapture.document.storage.FetchDocumentUsingService;
import ie.torletec.androidsignaturecapture.document.utility.QueueManager;

import net.sf.jasperreports.engine.export.JRPrintServiceExporter;

/**
 * Retrieve a signed document and only save it
 * 
 * @see QueueManager
 */
public class RetrieveDocumentOnly extends AbstractPrintDocument implements PrintDocument{

    public RetrieveDocumentOnly(JRPrintServiceExporter service, QueueManager queueManager){
       super(service, queueManager);
    } 

    @Override
    void storePrintDocument() {
        tryAndGetSignedDocument();
    }

    private void tryAndGetSignedDocument() {
        signed = FetchDocumentUsingService.SIGNED;
    }

    /**
     * Empty override, so no local PDF stream is read; any document has to come from elsewhere in
     * the flow.
     */
    @Override
    protected void getPdfLocalInputStream() {
    }

 }
