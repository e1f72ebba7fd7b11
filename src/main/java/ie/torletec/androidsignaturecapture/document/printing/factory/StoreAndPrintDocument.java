package ie.torletec.androidsignaturecapture.document.printing.factory;

import ie.galrirel.JData.JDataUserException;
import ie.torletec.androidsignaturecapture.document.storage.StoreDocumentUsingService;
import ie.torletec.androidsignaturecapture.document.utility.QueueFilename;
import ie.torletec.androidsignaturecapture.document.utility.QueueManager;
import ie.torletec.androidsignaturecapture.document.utility.factory.DeviceId;
import ie.torletec.androidsignaturecapture.ui.signedunsigneddialog.SignedUnsignedDialog;

import net.sf.jasperreports.engine.export.JRPrintServiceExporter;

/**
 * Stores a newly generated document in the repository, records a signature capture queue entry,
 * then prints or previews it depending on where it is being signed.
 */
public class StoreAndPrintDocument extends AbstractPrintDocument implements PrintDocument{

    private String filename = "";
    
    public StoreAndPrintDocument(JRPrintServiceExporter service, QueueManager queueManager){
        super(service, queueManager);
    }

     @Override
    void storePrintDocument() {
       // keep prompting while the user goes back from the signed/unsigned dialog
       while(mobileDeviceId == DeviceId.BACK){
           handleNowOrLaterPromptAndDeviceID();
           if (mobileDeviceId != DeviceId.BACK){
               handleStoringAndSigning();
           }
       }
    }

    private void handleStoringAndSigning() {
        // The order matters. The filename is created by storing, the queue entry needs that
        // filename, and the streams are refreshed only after the signed choice is known.
        storeReportInRepository();
        saveSignatureCapture();
        showSignedUnsignedPrompt();
        refreshInputStreams();
    }

    private void storeReportInRepository() {
        filename = getUniqueFilename();
        StoreDocumentUsingService service = new StoreDocumentUsingService(filename, inputStream);
        service.storeDocument();
    }

    private void saveSignatureCapture() {
        try {
            saveSignatureCaptureDao();
        } catch (JDataUserException ex) {
            throw new RuntimeException("Failed to save sigcap_queue row", ex);
        }
    }

    private void saveSignatureCaptureDao() throws JDataUserException {
        queueManager.setSigCaptureQueueFilename(filename);
        queueManager.saveQueueEntry(plinthOrMobile, mobileDeviceId);
    }

    private void showSignedUnsignedPrompt() {
        // The signed/unsigned dialog is shown only for counter signing (PLINTH).
        if (plinthOrMobile != QueueManager.PLINTH){ return;}
        SignedUnsignedDialog dlg = new SignedUnsignedDialog(queueManager.getHmheadId());
        dlg.showMe(false);
        if (dlg.isBack()){
            // Choosing back resets the device id, so storePrintDocument loops and prompts again.
            mobileDeviceId = DeviceId.BACK;
        }
        this.signed = dlg.getModel().isSigned();
        this.printPhysicalCopy = dlg.getModel().isPrintPhysicalCopy();
    }

   /**
     * Allow printing of the document
     */
    @Override
    public void printDocument() {
        // Printing happens at the counter (PLINTH), for manual signing (MANUAL), or when a local copy is
        // requested alongside queuing. Mobile signing alone prints nothing.
        if ( (plinthOrMobile == QueueManager.PLINTH) || super.printLocalCopyAsWellAsQueuing() || (plinthOrMobile == QueueManager.MANUAL)){
            super.printDocument();
        }
    }

    /**
     * Allow preview of the document
     */
    @Override
    public void previewDocument() {
        // Preview is available only for counter (PLINTH) and manual (MANUAL) signing.
        if ((plinthOrMobile == QueueManager.PLINTH) || (plinthOrMobile == QueueManager.MANUAL)){
            super.previewDocument();
        }
    }

    private String getUniqueFilename() {
        return new QueueFilename(getSubDirectory()).getFilename();
    }


}
