package ie.torletec.androidsignaturecapture.document.printing.factory;

import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.sales.Customer;
import ie.torletec.androidsignaturecapture.document.storage.StoreDocumentUsingService;
import ie.torletec.androidsignaturecapture.document.utility.QueueFilename;
import ie.torletec.androidsignaturecapture.document.utility.QueueManager;
import ie.torletec.androidsignaturecapture.document.utility.factory.DeviceId;
import ie.torletec.signaturecapture.management.SignatureCaptureManagePrint;
import ie.torletec.signaturecapture.management.SignatureCaptureManagement;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporterParameter;

/**
 * Plinth capture flow: it asks plinth or mobile, takes signatures on the plinth, and on print or
 * preview refills the report, stores it through the service and records the queue entry.
 */
public class JavaBasedSimpleStoreAndPrintDocument extends AbstractPrintDocument implements PrintDocument
{
	/**
	 * The initial value is not applied until after the super constructor has run
	 * storePrintDocument.
	 */
	private String filename = "";
	
	public JavaBasedSimpleStoreAndPrintDocument(	JRPrintServiceExporter service, 
													QueueManager queueManager, 
													Customer customer) 
	{
		super(service, queueManager, customer);
	}

	@Override
	void storePrintDocument() 
	{
		// If captureSimpleSignature gives BACK, for example on Cancel, the prompt is shown again.
		while ( mobileDeviceId == DeviceId.BACK ) //Repeat until a device id has been assigned
		{
			handleNowOrLaterPromptAndDeviceID();
			if (mobileDeviceId != DeviceId.BACK) //Dont attempt document capture if user selected Cancel
			{
				captureSimpleSignature();
			}
		}
	}
	
	private void storeDocumentClientSide()
	{
		try
		{
			storeDocumentClientSideProcess();
		} 
		catch (JRException ex)
		{
			throw new RuntimeException("Failed to generate new jasper report with signatures", ex);
		}
	}	
			
	private void storeDocumentClientSideProcess() throws JRException
	{
		// The report is refilled with the signature parameters before the PDF is stored and
		// queued.
		resetJasperPrintInJasperService();
		storeDocumentUsingService();
		saveSignatureCapture();
		// Reloads inputStream, which was used up when the service stored the document.
		refreshInputStreams();		
	}
	
	/**
	 * If this basic capture mode is being used put up a standard signature capture dialog
	 */
	private void captureSimpleSignature()
	{
		// With any mode other than PLINTH no capture happens here, and mobileDeviceId keeps the value
		// from the device lookup.
		if (plinthOrMobile != QueueManager.PLINTH) //Only the plinth captures here
			return;
		SignatureCaptureManagement signatureCapture = new SignatureCaptureManagePrint();
		assignSignatures( signatureCapture );
	}
	
	private void assignSignatures( SignatureCaptureManagement signatureCapture )
	{
		signatureCapture.clearSignatures();
		mobileDeviceId = signatureCapture.getSignatures( customer );
		if (mobileDeviceId == DeviceId.BACK)
			return;
		setSignatureParameterValues( signatureCapture );
	}

	private void setSignatureParameterValues( SignatureCaptureManagement signatureCapture ) 
	{
		parameters.put("Signature1", signatureCapture.getSignature1() );
		parameters.put("Signature2", signatureCapture.getSignature2() );
		if ( signatureCapture.getCustomerContact() != null)
			parameters.put("CustomerContactName", signatureCapture.getCustomerContact().getNam() );
	}

	private void storeDocumentUsingService() 
	{
		getPdfLocalInputStream();
		filename = getUniqueFilename();
		StoreDocumentUsingService storeDocumentService = new StoreDocumentUsingService( filename, inputStream );
		storeDocumentService.storeDocument();
	}
	
	private void saveSignatureCapture()
	{
		try 
		{
			saveSignatureCaptureDao();
		} 
		catch (JDataUserException ex) 
		{
			throw new RuntimeException("Failed to save sigcap_queue row", ex);
		}
		
	}
	
	private void saveSignatureCaptureDao() throws JDataUserException
	{
		queueManager.setSigCaptureQueueFilename(filename);
		queueManager.saveQueueEntry( plinthOrMobile, mobileDeviceId );
	}

	public void printDocument()
	{
		storeDocumentClientSide();
		// PLINTH or MANUAL mode prints locally; other modes print only if the configuration asks for a
		// local copy.
		if ((plinthOrMobile == QueueManager.PLINTH) || (super.printLocalCopyAsWellAsQueuing() || ( plinthOrMobile == QueueManager.MANUAL)))
			super.printDocument();
	}
	
	public void previewDocument()
	{
		storeDocumentClientSide();
		// Preview still stores and queues the document each time, even in modes that show nothing.
		if ((plinthOrMobile == QueueManager.PLINTH) || ( plinthOrMobile == QueueManager.MANUAL))
			super.previewDocument();
	}
	
	private  String getUniqueFilename()
	{
		return new QueueFilename( getSubDirectory() ).getFilename();
	}

	/**
	 * Reset jasperprint version into the jasper service
	 */
	public void resetJasperPrintInJasperService() throws JRException
	{
		// Needs setJasperReportData to have been called first, because this uses jasperReport and
		// jrRS.
		JasperPrint print = JasperFillManager.fillReport(jasperReport, parameters, jrRS);
		service.setParameter(JRPrintServiceExporterParameter.JASPER_PRINT, print);
	}
	
}
