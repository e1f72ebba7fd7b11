/*
 * Prints a job card through the shared print flow. It stores nothing and shows no prompt; its only
 * own work is setting the signed flag from FetchDocumentUsingService.UNSIGNED.
 */
package ie.torletec.androidsignaturecapture.document.printing.factory;

import ie.torletec.androidsignaturecapture.document.storage.FetchDocumentUsingService;
import ie.torletec.androidsignaturecapture.document.utility.QueueManager;

import net.sf.jasperreports.engine.export.JRPrintServiceExporter;

/**
 * Print a wavesoft job card
 * 
 * @see QueueManager
 */
public class PrintJobOnly extends AbstractPrintDocument implements PrintDocument{

    public PrintJobOnly(JRPrintServiceExporter service, QueueManager queueManager){
        super(service, queueManager);
    } 

    @Override
    void storePrintDocument() {
        tryAndGetSignedDocument();
    }

    private void tryAndGetSignedDocument() {
        signed = FetchDocumentUsingService.UNSIGNED;
    }

}
