/*
 * Chooses and builds the PrintDocument variant for a print request. The int mode is mapped through
 * createPrintDocument, and some modes also ask the QueueManager whether an archived report exists.
 * When no archive exists, the document goes down a store-and-sign path chosen by whether signature
 * capture is in use. Every variant shares the injected exporter and queue manager, except
 * retrieve-only, which gets an exporter built here.
 */
package ie.torletec.androidsignaturecapture.document.printing.factory;

import ie.galrirel.accounts.sales.Customer;
import ie.torletec.androidsignaturecapture.document.utility.QueueManager;
import ie.torletec.hire.jobcard.report.PrintServiceFactory;
import ie.torletec.signaturecapture.management.SignatureCaptureManagementAbstract;

import javax.print.PrintService;

import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporterParameter;

/**
 *Save and print a PDF of the document. This class will handle all PDF
 * documents generated within the Hire system.Works for PLinth and Mobile Devices.
 * 
 * @see QueueManager
 */
public class PrintDocumentFactory {

    private JRPrintServiceExporter service;
    private QueueManager queueManager;
    public static final int FETCHEXISTINGDOCUMENT=0;
    public static final int ALWAYSPRINTCURRENTDOCUMENT=1;
    public static final int RETRIEVEDOCUMENTONLY=2;
    public static final int ALWAYSPRINTCURRENTDOCUMENTNEVERPROMPTFORSTORING=3;
    public static final int PRINTWSJOBONLY=4;
    public static final int PRINTWSJOBCERTIFICATEONLY=5;
    /**
     * Holds the last result of createPrintDocument(int) and is overwritten on each call; the
     * boolean overloads return without setting it.
     */
    private PrintDocument printDocument;
    /**
     * Only passed on to JavaBasedSimpleStoreAndPrintDocument; the other variants never receive it.
     */
    private Customer customer;

    public PrintDocumentFactory(JRPrintServiceExporter service, QueueManager queueManager, Customer customer){
        this.service = service;
        this.queueManager = queueManager;
        this.customer = customer;
    } 

    /**
     * Each mode constant maps to one variant, and any other value falls to the default, which
     * behaves like FETCHEXISTINGDOCUMENT. For example, mode 1 with an archived report gives
     * PrintCurrentDocument, while mode 1 without one gives a store-and-sign document.
     */
    public PrintDocument createPrintDocument(int printMode) {

        switch(printMode){
            case FETCHEXISTINGDOCUMENT:
                 printDocument = createPrintDocument(queueManager.archivedReportExists()); 
                break;
            case ALWAYSPRINTCURRENTDOCUMENT:
                printDocument = createStoreIfNeededButDontFetchDocumentIfExists(queueManager.archivedReportExists());
                break;
            // Always prints the current document and does not check for an archived report, unlike
            // mode 1.
            case ALWAYSPRINTCURRENTDOCUMENTNEVERPROMPTFORSTORING:
                printDocument = new PrintCurrentDocument(service, queueManager);
                break;
            case RETRIEVEDOCUMENTONLY:
                // Uses a new exporter bound to the docket print service instead of the injected
                // one.
                printDocument = new RetrieveDocumentOnly(generateJRPrintServiceExporter(), queueManager);
                break;
            case PRINTWSJOBONLY:
                printDocument = new PrintJobOnly(service, queueManager);
                break;
            case PRINTWSJOBCERTIFICATEONLY:
                printDocument = new PrintJobCertificateOnly(service, queueManager);
                break;
            default:
                printDocument = createPrintDocument(queueManager.archivedReportExists());
        }
        return printDocument;
    }

    /**
     * An archived report is printed as it stands. Without one, the document still has to be stored
     * and signed.
     */
    public PrintDocument createPrintDocument(boolean archivedReportExists) {
        if (archivedReportExists) {
            return new PrintDocumentOnly(service, queueManager);
        }else{
            return javaOrAndroidBasedSignatureCapture();
        }
    }

    /**
     * Differs from the overload above only when an archive exists: PrintCurrentDocument sets
     * allowCopies to false before printing, where PrintDocumentOnly leaves it unchanged.
     */
    public PrintDocument createStoreIfNeededButDontFetchDocumentIfExists(boolean archivedReportExists) {
        if (archivedReportExists) {
            return new PrintCurrentDocument(service, queueManager);
        }else{
            return javaOrAndroidBasedSignatureCapture();
        }
    }

    /**
     * The static flag from SignatureCaptureManagementAbstract decides the variant. Only the
     * Java-based one takes the customer.
     */
    private PrintDocument javaOrAndroidBasedSignatureCapture() {
        if (SignatureCaptureManagementAbstract.usingSignatureCapture()) {
            return new JavaBasedSimpleStoreAndPrintDocument(service, queueManager, customer);
        }else{
            return new StoreAndPrintDocument(service, queueManager);
        }
    }

    /**
     * The PRINT_SERVICE parameter is set before the exporter is returned, so callers get it
     * already tied to the docket printer.
     */
    private JRPrintServiceExporter generateJRPrintServiceExporter() {
        JRPrintServiceExporter service = new JRPrintServiceExporter();
        PrintService ps = PrintServiceFactory.getDocketPrintService(false);
        service.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE, ps);
        return service;
    }
}
