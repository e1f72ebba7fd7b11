/*
 * Prints a job certificate, not the job's main document. It keeps the shared print flow but
 * fetches the PDF from the service under a certificate filename. storePrintDocument stores
 * nothing; it only sets the signed flag from FetchDocumentUsingService.UNSIGNED.
 * getPdfInputStreamFromService then reads that flag to choose between the signed and unsigned
 * fetch.
 */
package ie.torletec.androidsignaturecapture.document.printing.factory;

import ie.torletec.androidsignaturecapture.document.storage.FetchDocumentUsingService;
import ie.torletec.androidsignaturecapture.document.utility.FilenameWithExtensionFactory;
import ie.torletec.androidsignaturecapture.document.utility.QueueManager;
import ie.torletec.dao.SigcapQueueDao;

import javax.xml.ws.soap.SOAPFaultException;

import net.sf.jasperreports.engine.export.JRPrintServiceExporter;

/**
 * Print a wavesoft job certificate
 * @see QueueManager
 */
public class PrintJobCertificateOnly extends AbstractPrintDocument implements PrintDocument{

     public PrintJobCertificateOnly(JRPrintServiceExporter service, QueueManager queueManager){
        super(service, queueManager);
     }

     @Override
    void storePrintDocument() {
        tryAndGetSignedDocument();
    }

 
    private void tryAndGetSignedDocument() {
        signed = FetchDocumentUsingService.UNSIGNED;
    }

    @Override
    protected void getPdfInputStreamFromService() throws SOAPFaultException {
        // The dao's filename is rewritten to its certificate form before the fetch service is
        // built from it.
        SigcapQueueDao dao = getCertificateSigcapQueueDao();
        FetchDocumentUsingService fetchDocument = new FetchDocumentUsingService(dao);
        // Called before inputStream is reassigned, so the fetched document replaces any stream
        // already held.
        closeInputStream();
        if (signed){
            inputStream = fetchDocument.fetchSignedDocument();
        }else{
            inputStream = fetchDocument.fetchUnsignedDocument();
        }
    }

    /**
     * Takes the queue entry's filename, derives the certificate filename through
     * FilenameWithExtensionFactory, and sets it back on that same dao.
     */
    private SigcapQueueDao getCertificateSigcapQueueDao() {
         SigcapQueueDao dao = queueManager.getSigCaptureQueue();
         FilenameWithExtensionFactory factory = new FilenameWithExtensionFactory(dao.getFilename());
         String certificateFilename = factory.getFilenameWithCertificateExtension();
         dao.setFilename(certificateFilename);
         return dao;
    }


 }
