/*
 * Overrides DocumentReport's printing and preview so that signed-document handling goes through a
 * PODManager. That happens when Jasper is used and either POD is in use or retrieval of the POD
 * signed document is configured. Otherwise the report is exported or previewed directly. When
 * Jasper is not used, every method defers to the parent class. An empty contract short-circuits:
 * printing returns true and preview does nothing. The service, podManager, hmheadId, customer,
 * _jasperReport and parameters fields come from the parent and are shared by these methods.
 */
package ie.torletec.hire.jobcard.report;

import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSReportJasper;
import ie.torletec.androidsignaturecapture.document.PODManager;
import ie.torletec.hire.Hmdetail;
import ie.torletec.hire.Hmhead;
import ie.torletec.hire.document.DocumentHeader;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.InputStream;
import java.util.Collection;

import javax.print.PrintService;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;

public class DocumentReportRetrieveSignedVersion extends DocumentReport{
    
    
    public DocumentReportRetrieveSignedVersion(DocumentHeader head){
    	super(head);
    }
    public DocumentReportRetrieveSignedVersion(DocumentHeader head, int promptStatus){
    	super(head, promptStatus);
    }
    /**
     * The details collection is not used; only the header is passed on.
     */
    public DocumentReportRetrieveSignedVersion(Hmhead head, Collection<Hmdetail> details) {
        super(head);
    }
    
	@Override
	public boolean printPDF (boolean showPrintDialog, int logoPrintingMode){
    	String pdfFile = null;
    	InputStream input = null;
    	boolean printed=false;
    	
    	// An empty contract counts as printed without doing any work.
    	if (isEmptyContract()) {
    		return true;
    	}
    	
    	if (isJasperUsed()){
    		
    		PrintService ps = getDocketPrintService(showPrintDialog);
    		if (ps == null) {
    			return false;// Printing was cancelled
    		}

			try {
				
				// The exporter is stored in service before the POD check, because
				// generatePODManagerAndPrintRequest reads it.
				service=prepareJRPrintServiceExporter(logoPrintingMode, ps);
				printed = true;
				// On the POD path, the prepared exporter goes to the PODManager instead of being
				// exported here.
				if (SystemConfiguration.isPODInUse() || SystemConfiguration.retrievePODSignedDocument() == true){
					generatePODManagerAndPrintRequest();
				}
				else{
					service.exportReport();					
				}
			} catch (JRException ex) {
			    // JRException caused by a printer error becomes an ApplicationException carrying
			    // its message. Any other cause is wrapped in a RuntimeException.
			    if (ex.getCause() instanceof PrinterException) {
			        throw new ApplicationException(ex.getLocalizedMessage());
			    }
			    throw new RuntimeException(ex);
			} 

		}else{
			// The non-Jasper path calls the two-argument parent overload, so logoPrintingMode is
			// not passed on.
			return super.printPDF(showPrintDialog);
		}
    	// The Jasper path sets printed once the exporter is prepared, so it returns true after exporting or
    	// sending the POD request.
    	return printed;
    }
	
	 @Override
	  public boolean printPDF(boolean showPrintDialog, PrinterJob pj, int logoPrintingMode){
        if (isEmptyContract()) {
            return true;
        }

        String pdfFile = null;
        if (isJasperUsed()){
         	boolean printed = false;
			try {
				// Uses the print service of the caller's PrinterJob, so no dialog or lookup is
				// involved.
				service=prepareJRPrintServiceExporter(logoPrintingMode, pj.getPrintService());
				printed = true;
				if (SystemConfiguration.isPODInUse() || SystemConfiguration.retrievePODSignedDocument() == true){
					generatePODManagerAndPrintRequest();
				}
				else{
					service.exportReport();
				}			
			} catch (JRException ex) {
				// Unlike the other printPDF overload, every JRException here becomes a
				// RuntimeException, including printer failures.
				throw new RuntimeException(ex);
			}
            
            return printed;
        } 
        else{
             return super.printPDF(showPrintDialog, pj);
         } 
	  }
	
    @Override
    public void previewPDFDialog(int as_height, int as_width) {
        if (isEmptyContract()) {
            return;
        }

        if (isJasperUsed()) {
			// Uses the same POD condition as printing, so preview and print take matching paths.
			if (SystemConfiguration.isPODInUse() || SystemConfiguration.retrievePODSignedDocument() == true){
				try {
					podPreview();
				} catch (JRException ex) {
					throw new RuntimeException("Failed to Preview Document", ex);
				}
			}else{
				(new DCSReportJasper.Preview(this)).start();
			}
        } 
        else {
            super.previewPDFDialog(as_height, as_width);
        }
    }
    
    @Override
    protected void generatePODManagerAndPrintRequest(){
    	
    	// Needs service to have been prepared first, which the printPDF overloads do just before
    	// calling this.
    	podManager = new PODManager(hmheadId,service, customer);
    	// The table model is wrapped as a Jasper data source, so the PODManager receives the same
    	// rows the report shows.
    	podManager.setJasperReportData(_jasperReport,parameters, new JRTableModelDataSource(getTableModel()), customer);
    	podManager.processPrintRequest();
    }
	
	@Override
	protected void createPODManager(int logoPrintingMode) throws JRException {
    	// Asks for the docket print service without a dialog and prepares its own exporter. It
    	// creates the PODManager but, unlike generatePODManagerAndPrintRequest, does not send a
    	// print request.
    	PrintService ps = getDocketPrintService(false);
        service = prepareJRPrintServiceExporter(logoPrintingMode, ps);
        podManager = new PODManager(hmheadId, service, customer);
        podManager.setJasperReportData(_jasperReport, parameters, new JRTableModelDataSource(getTableModel()), customer);
    }
}
