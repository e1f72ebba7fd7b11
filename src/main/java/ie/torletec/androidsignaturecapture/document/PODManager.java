package ie.torletec.androidsignaturecapture.document;

import ie.galrirel.accounts.sales.Customer;
import ie.torletec.androidsignaturecapture.document.printing.factory.PrintDocument;
import ie.torletec.androidsignaturecapture.document.printing.factory.PrintDocumentFactory;
import ie.torletec.androidsignaturecapture.document.utility.QueueManager;
import ie.torletec.androidsignaturecapture.document.utility.QueueManagerFactory;

import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;

/**
 * Front end for one document, identified by hmheadId: it builds the queue manager and the print
 * document for a mode, then hands print, preview and save requests to that document.
 */
public class PODManager 
{
	private JRPrintServiceExporter service;
	private QueueManager queueManager;
	private PrintDocument printDocument;
	private PrintDocumentFactory printDocumentFactory;
	
	/**
	 * Mode values passed to PrintDocumentFactory.createPrintDocument; value 2 is not defined here.
	 */
	public static final int FETCHEXISTINGDOCUMENT = 0;
	public static final int ALWAYSPRINTCURRENTDOCUMENT = 1;
	public static final int ALWAYSPRINTCURRENTDOCUMENTNEVERPROMPTFORSTORING = 3;
	
	/**
	 * Uses the FETCHEXISTINGDOCUMENT mode
	 * @param hmheadId
	 * @param service
	 */
	public PODManager( int hmheadId,  JRPrintServiceExporter service, Customer customer )
	{
		this( hmheadId, service, FETCHEXISTINGDOCUMENT, customer );
	}
	
	/**
	 * Creates the print document for the given mode
	 * @param hmheadId
	 * @param service
	 * @param mode
	 * @param customer 
	 */
	public PODManager( int hmheadId, JRPrintServiceExporter service, int mode, Customer customer )
	{
		// Order matters: the factory needs the queue manager, and creating the document may
		// already run its storing step.
		this.service = service;
		queueManager = QueueManagerFactory.createQueueManager( hmheadId );
		printDocumentFactory = new PrintDocumentFactory( service, queueManager, customer );
		printDocument = printDocumentFactory.createPrintDocument( mode );
	}
	
	
	/**
	 * Supply raw data to be used in generating new documents
	 * @param jasperReport
	 * @param parameters
	 * @param jrRS
	 * @param customer 
	 */
	public void setJasperReportData( JasperReport jasperReport, Map parameters, JRDataSource jrRS, Customer customer )
	{
		// The caller must supply this data before print or preview if the document refills the
		// report from it.
		printDocument.setJasperReportData(jasperReport, parameters, jrRS, customer);
	}
	
	
	/**
	 * Handle requests to print
	 */
	public void processPrintRequest()
	{
		printDocument.printDocument();
	}
	
	/**
	 * Handle requests to preview
	 */
	public void processPreviewRequest()
	{
		printDocument.previewDocument();
	}
	
	/**
	 * Handle requests to save to file
	 */
	public void processSaveRequest( String filename )
	{
		printDocument.saveDocument(filename);
	}
	
}
