/*
 * Binds a Jasper report to a fixed template and adds the company name and report title as
 * properties, then offers two ways to print it. The text path sends the superclass's plain-text
 * rendering to the configured printer's device, or to a preview window when no printer is set. The
 * Jasper path fills the template from the current table model and exports it to a print service
 * chosen by getPrintService. getPrintService looks up the workstation printer, falling back to the
 * system default, or asks the user through a print dialog.
 */
package ie.torletec.hire.equipment.report;

import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Company;
import ie.galrirel.accounts.common.CompanySingleton;
import ie.galrirel.accounts.common.Prynter;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.properties.ApplicationProperties;
import ie.torletec.hire.report.ui.DMReportPreviewer;
import ie.torletec.lookup.PrintServiceLookupFromWorkStation;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.FileWriter;
import java.io.IOException;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporterParameter;

public class rptPlantUtilExt extends DCSReportJasper{

    public rptPlantUtilExt() {
		init();
	}

	/**
	 * Called from the constructor, so each instance is tied to this template and carries its
	 * properties from the moment it is created.
	 */
	private void init(){
		setXMLFile("/ie/torletec/hire/PlantUtilExt.jrxml");
		generateReport();
	}

	public void generateReport(){
		Company myCompany = CompanySingleton.getCompany();
		addProperty("Company", myCompany.getNam());
		addProperty("ReportName", getReportName());		
	}

    /**
     * The configured printer's device name is opened as a file and the whole text is written to it
     * in one call. Both paths return an empty string, so callers get no text back.
     */
    public String printText(){	
		Prynter prn = ApplicationProperties.PRINTER.getValue();
		if ( prn != null ) {
			FileWriter prnOut = null;
			try {
				prnOut = new FileWriter(prn.getDevice());
				prnOut.write(super.printText());
			}
			catch ( IOException e) {
				// A failure to open or write the device is rethrown unchecked, so the caller sees
				// a WrappedException rather than an IOException.
				throw new WrappedException(e);
			}
			finally {
				// A failure on close is ignored, so it cannot replace an exception already thrown
				// from the try block.
				if(prnOut != null)
					try {
						prnOut.close();
					} catch (IOException e) {					
					}
			}			
		}
		else {
			DMReportPreviewer preview = new DMReportPreviewer();
			preview.setText(super.printText());
			preview.showMe(false);
		}
		return "";
	}


	/**
	 * Each call returns a new, empty model.
	 */
	public static DCSTableModel getReportableTM() {
		return new DCSTableModel();
	}
	
    public String getReportName(){
    	return "Plant Utilisation Report Extended";
    }

    /**
     * Returns false when no print service is chosen, and true after a successful export.
     */
    public boolean printPDFReceipt(boolean showPrintDialog, int logoPrintingMode){

  		// When Jasper is not in use, the call goes to the superclass printPDF with only the dialog
  		// flag.
  		if(isJasperUsed()){
  			boolean printed = false;
  			getTableModel();

  			JRDataSource jrRS = new JRTableModelDataSource(getTableModel());

  			
          	try {
          		// Fills the compiled report with the inherited parameters, using the table model's
          		// rows as the data source.
          		JasperPrint print = JasperFillManager.fillReport(_jasperReport, parameters, jrRS);

//      			first, we need to detect a printservice.
          		PrintService ps = getPrintService(showPrintDialog);
          		// The method returns false before any export when no service is found or the
          		// dialog is cancelled.
          		if (ps == null) return false;// dont print if user cancels print dialog

				JRPrintServiceExporter exporter = new JRPrintServiceExporter(); 
				exporter.setParameter(JRExporterParameter.JASPER_PRINT, print); 
				exporter.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE, ps); 
				

				// The request and service attribute sets are empty, so no extra attributes are
				// added to the print job.
				PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
				exporter.setParameter(JRPrintServiceExporterParameter.PRINT_REQUEST_ATTRIBUTE_SET, aset); 
				PrintServiceAttributeSet serviceAttributeSet = new HashPrintServiceAttributeSet();
				exporter.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE_ATTRIBUTE_SET, serviceAttributeSet); 
				
				
				exporter.exportReport(); 
				printed = true;
          	}
          	
	       catch( JRException ex ) {
    		// A JRException caused by a PrinterException becomes an ApplicationException with its
    		// message, and any other JRException is wrapped in a RuntimeException. Failures
    		// therefore throw rather than return false.
    		if (ex.getCause() instanceof PrinterException)
    			throw new ApplicationException(ex.getLocalizedMessage());
	    	else
	    		throw new RuntimeException(ex);
	    	}
         	return printed;
         	
         	
  		}else
  			return super.printPDF(showPrintDialog);

  	}
      
    /**
     * When the workstation-property setting is on, the dialog flag is ignored. With the dialog,
     * the chosen printer is returned, or null on cancel. Otherwise the configured device is looked
     * up by name, the system default is used when the name has no match, and null is returned when
     * no printer is configured.
     */
    public PrintService getPrintService(boolean showPrintDialog){
 		if (SystemConfiguration.UseWorkStationPropertyForDocumentViewPrinter()) {
 			if (getPrinterDevice() == null) {
 				return null;
 			}

 			PrintService service = PrintServiceLookupFromWorkStation.getPrintService(getPrinterDevice().getDevice());
 			if(service == null) {
 				// lookupDefaultPrintService can itself return null when the system has no default
 				// printer.
 				return PrintServiceLookup.lookupDefaultPrintService();
 			}
 			else {
 				return service;
 			}
 		}
 		else if(showPrintDialog){
 			final PrinterJob job = PrinterJob.getPrinterJob();
 			if (job.printDialog())
 	 			{
 	 				// we have a selected printer, now we can print.
 					return job.getPrintService();
 	 			}
 			return null;
 		}	
 		else {
 			if (getPrinterDevice() == null) {
 				return null;
 			}
 					
 			PrintService service = PrintServiceLookupFromWorkStation.getPrintService(getPrinterDevice().getDevice());
 			if(service == null) {
 				return PrintServiceLookup.lookupDefaultPrintService();
 			}
 			else {
 				return service;
 			}

 		}
 	}

 	/**
 	 * This is the same ApplicationProperties.PRINTER value that printText reads.
 	 */
 	private static Prynter getPrinterDevice(){
 		 return ApplicationProperties.PRINTER.getValue();
 	}


}
