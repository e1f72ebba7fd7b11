package ie.torletec.androidsignaturecapture.document.printing.factory;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Customer;
import ie.torletec.androidsignaturecapture.document.printing.InputStreamFromJasperService;
import ie.torletec.androidsignaturecapture.document.printing.PdfBoxUtilities;
import ie.torletec.androidsignaturecapture.document.printing.factory.ui.SigningPromptDialog;
import ie.torletec.androidsignaturecapture.document.storage.FetchDocumentUsingService;
import ie.torletec.androidsignaturecapture.document.utility.QueueManager;
import ie.torletec.androidsignaturecapture.document.utility.factory.DeviceId;
import ie.torletec.androidsignaturecapture.document.utility.factory.DeviceIdFactory;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.PrintService;
import javax.xml.ws.soap.SOAPFaultException;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporterParameter;

/**
 * Base class for print documents. The constructor runs the whole setup, including the subclass's
 * storePrintDocument, before the subclass constructor body runs, so subclass fields with initial
 * values are not yet set during that step.
 */
public abstract class AbstractPrintDocument implements PrintDocument
{
	protected JRPrintServiceExporter service;
	protected QueueManager queueManager;
	protected PrinterJob printerJob = PrinterJob.getPrinterJob();
	protected InputStream inputStream;
	protected boolean signed = false;
	protected boolean printPhysicalCopy = true;
	/**
	 * PLINTH by default; showPrompt may set other values from the dialog's signing mode.
	 */
	protected int plinthOrMobile = QueueManager.PLINTH;
	protected JasperReport jasperReport;
	protected Map parameters = new HashMap();
	protected JRDataSource jrRS;
	protected Customer customer;
	/**
	 * While this is BACK, the simple store loop keeps prompting.
	 */
	protected int mobileDeviceId = DeviceId.BACK; //BACK until a device id has been assigned
	protected boolean allowCopies = false;
	
	Logger logger = Logger.getLogger("AbstractPrintDocument");
	
	public static String MODE_MONTH = "month";
	
	public AbstractPrintDocument( JRPrintServiceExporter service, QueueManager queueManager )
	{
		this.service = service;
		this.queueManager = queueManager;
		// Setup order: bind the printer, make a local PDF stream, store, then reload the streams.
		processPrintDocument();
	}

	public AbstractPrintDocument( JRPrintServiceExporter service, QueueManager queueManager, Customer customer )
	{
		this.service = service;
		this.queueManager = queueManager;
		this.customer = customer;
		processPrintDocument();
	}

	protected void processPrintDocument()
	{
		printPhysicalCopy = true;
		allowCopies = false;
		getPrinterJob();
		// Gives inputStream a value before storePrintDocument runs.
		getPdfLocalInputStream();
		storePrintDocument();
		refreshInputStreams();
	}
	
	protected void getPrinterJob()
	{
		// The exporter's PRINT_SERVICE parameter chooses the printer; if it is rejected the error
		// is rethrown unchecked.
		PrintService ps = (PrintService)service.getParameter(JRPrintServiceExporterParameter.PRINT_SERVICE);
		try 
		{
			printerJob.setPrintService(ps);
		}
		catch (PrinterException ex)
		{
			throw new RuntimeException("Failed to set printerJob", ex);
		}
	}
	
	abstract void storePrintDocument();
	
	protected void handleNowOrLaterPromptAndDeviceID()
	{
		showNowLaterPrompt();
		DeviceId deviceId = DeviceIdFactory.createDeviceId(plinthOrMobile);
		mobileDeviceId = deviceId.getDeviceId(); //Retrieve deviceId for assigning to queue entry
	}
	
	
	/**
	 * This prompt depends on whether or not the prompt for mobile device is required
	 * If no prompt is required we assume the user always wants the plinth to print to
	 */
	protected void showNowLaterPrompt()
	{
		if (isPromptRequired())
		{
			showPrompt();
		}
		else
		{
			plinthOrMobile = QueueManager.PLINTH;
		}
	}

	private boolean isPromptRequired() 
	{
		Integer prompt = SystemConfiguration.isPODPromptRequired();
		// Only a value of exactly 1 turns the prompt on; null or any other value means no prompt.
		if ( (prompt != null) && (prompt == 1) )
			return true;
		return false;
	}

	private void showPrompt() 
	{
		SigningPromptDialog dialog = new SigningPromptDialog();
		dialog.showMe(false);
		plinthOrMobile = dialog.getSigningMode();
	}

	/**
	 * If true a local copy MUST be printed in addition to printing to server queue
	 */
	protected boolean printLocalCopyAsWellAsQueuing()
	{
		Configuration config = Configuration.retrieve();
		String printLocalCopy = config.getValue("PrintLocalCopyWhileQueuing");
		// The check ignores case, so "true" and "TRUE" both turn on local printing.
		if ( (printLocalCopy != null) && (printLocalCopy.toUpperCase().equals("TRUE"))) 
			return true;
		return false;		
	}
	
	protected void getPdfLocalInputStream()
	{
		InputStreamFromJasperService inputStreamFromJasperService = new InputStreamFromJasperService( service );
		closeInputStream();
		inputStream = inputStreamFromJasperService.getInputStream();
	}
	
	protected void closeInputStream()
	{
		if (inputStream == null)
			return;
		try
		{
			inputStream.close();
		}
		catch (IOException ex)
		{
			logger.log( Level.WARNING, "Failed to close InputStream", ex );
		}
	}
	
	/**
	 * Replaces the local stream only when the queue has an archived report; on a SOAP fault it
	 * rebuilds the local stream.
	 */
	protected void getPdfRepositoryInputStream()
	{
		if (queueManager.archivedReportExists() == false)
		{
			return;
		}
		
		try 
		{
			getPdfInputStreamFromService();
		} 
		catch (SOAPFaultException soapEx)
		{
			logger.log( Level.WARNING, "Failed to get InputStream from service", soapEx );
			getPdfLocalInputStream(); //Fall back to generating one locally
		}
	}
	
	protected void getPdfInputStreamFromService() throws SOAPFaultException
	{
		FetchDocumentUsingService fetchDocument = new FetchDocumentUsingService( queueManager.getSigCaptureQueue() );
		closeInputStream();
		if ( signed )
		{
			inputStream = fetchDocument.fetchSignedDocument();
		}
		else
		{
			inputStream = fetchDocument.fetchUnsignedDocument();
		}
	}
	
	/**
	 * Every print reads inputStream to its end, and a stream can only be read to its end once, so
	 * the streams are refreshed after each print.
	 */
	public void printDocument()
	{
		if (printPhysicalCopy)
		{
			if (allowCopies)
			{
				if (SystemConfiguration.promptForPODPrintCopies())
				{
					PdfBoxUtilities.printFromInputStream( inputStream, printerJob );
					refreshInputStreams();
					while (Helper.msgBoxYesNo(Helper.getMasterFrame(), "Would you like to print another copy of this Document ?", "Print Copy") == 0)
					{
						PdfBoxUtilities.printFromInputStream( inputStream, printerJob );
						refreshInputStreams();
					}
				}
				else
				{
					PdfBoxUtilities.printFromInputStream( inputStream, printerJob );
					refreshInputStreams();
				}
			}
			else
			{
				PdfBoxUtilities.printFromInputStream( inputStream, printerJob );
				refreshInputStreams();
			}
		}
	}
	
	public void previewDocument()
	{
		PdfBoxUtilities.previewFromInputStream( inputStream );
	}

	public void saveDocument(String filename)
	{
		PdfBoxUtilities.saveFromInputStream( inputStream, filename );
	}
	
	public void setJasperReportData(JasperReport jasperReport, Map parameters, JRDataSource jrRS, Customer customer)
	{
		this.jasperReport = jasperReport;
		// The parameters are merged into the existing map, so keys from earlier calls stay unless
		// they are overwritten.
		this.parameters.putAll( parameters );
		this.jrRS = jrRS;
		this.customer = customer;
	}

	/**
	 * Load docket from local or repository based on "signed" flag
	 */
	protected void refreshInputStreams()
	{
		// A local stream is built first, so the repository stream, if one exists, takes its place.
		getPdfLocalInputStream();
		getPdfRepositoryInputStream();		
	}

	/**
	 * Where sub-directories are in use this returns the directory to be put at the beginning of the filename
	 */
	protected String getSubDirectory()
	{
		Configuration config = Configuration.retrieve();
		String mode = config.getValue(Configuration.REPOSITORYSUBDIRFORMAT);
		if (MODE_MONTH.equals(mode))
			return getMonthDirectory();
		return "";
	}

	/**
	 * For example, a date in March 2024 gives "2024-03".
	 */
	private String getMonthDirectory()
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
		return format.format(new Date());
	}
	
	
	
}
