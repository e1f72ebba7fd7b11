package ie.torletec.androidsignaturecapture.document.printing.factory;

import ie.torletec.androidsignaturecapture.document.storage.FetchDocumentUsingService;
import ie.torletec.androidsignaturecapture.document.utility.QueueManager;

import net.sf.jasperreports.engine.export.JRPrintServiceExporter;

/**
 * Prints a document stored in the file repository - never prompts for signed unsigned
 * and only allows one copy to print.
 */
public class PrintCurrentDocument extends AbstractPrintDocument implements PrintDocument{

    public PrintCurrentDocument(JRPrintServiceExporter service, QueueManager queueManager){
       super(service, queueManager);
    } 

    @Override
    public void processPrintDocument() {
       // Copies are switched off before anything else runs, so this document only ever prints a
       // single copy.
       allowCopies = false; 
       getPrinterJob();
       getPdfLocalInputStream();
       // Storing runs last and, here, only marks the document as signed. Nothing is written to the
       // repository.
       storePrintDocument();
    }
    
    /**
     * Nothing is stored here, the signed document is always requested.
     */
    @Override
    void storePrintDocument() {
        // No signed/unsigned prompt is shown. The signed version is always requested.
        tryAndGetSignedDocument();
    }

    private void tryAndGetSignedDocument() {
        signed = FetchDocumentUsingService.SIGNED;
    }

 }
