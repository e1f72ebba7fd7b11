package ie.torletec.androidsignaturecapture.document.printing.factory;

import ie.torletec.androidsignaturecapture.document.storage.FetchDocumentUsingService;
import ie.torletec.androidsignaturecapture.document.utility.QueueManager;

import net.sf.jasperreports.engine.export.JRPrintServiceExporter;

/**
 * Prints a document stored in the file repository - never prompts for signed unsigned
 */
public class PrintDocumentOnly extends AbstractPrintDocument implements PrintDocument{

    public PrintDocumentOnly(JRPrintServiceExporter service, QueueManager queueManager){
        super(service, queueManager);
    }

    /**
     * Nothing is stored here, the signed document is always requested.
     */
    @Override
    void storePrintDocument() {
        // There is no store step. The signed version is always requested, so the user is never
        // prompted for signed or unsigned.
        tryAndGetSignedDocument();
    }

    private void tryAndGetSignedDocument() {
        signed = FetchDocumentUsingService.SIGNED;
    }
}
