/*
 * Produces the tender report through the Jasper-based report base class. Construction sets the
 * TenderReport layout and adds the company name and report title as properties, and setCustomer
 * adds a customer name. printText sends the base class's text output either to the configured
 * printer's device or to an on-screen preview. printPDFReceipt fills the layout from the table
 * model and exports it to the print service that getPrintService picks.
 */
package ie.torletec.hire;

import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Company;
import ie.galrirel.accounts.common.CompanySingleton;
import ie.galrirel.accounts.common.Prynter;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Customer;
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

/**
 * Jasper output class for the tender report.
 */
public class rptTenderReport extends DCSReportJasper {
    
    
    Customer cust;

     public rptTenderReport()
    {
        init();
    }
    public rptTenderReport(Customer cust)
    {
        init();
        this.cust = cust;
    }
    /**
     * Both constructors run this, so every instance has the layout path set and the company and
     * report-name properties added.
     */
    private void init(){
        setXMLFile("/ie/torletec/hire/TenderReport.jrxml");
        generateReport();
    }
    public void generateReport() {

        Company myCompany = CompanySingleton.getCompany();

        addProperty("Company", myCompany.getNam());
        addProperty("ReportName", getReportName());

    }
  
    @Override
    public String printText() {
        // With a printer configured, the rendered text is written straight to the path named by
        // the printer's device string. With none, the text is shown in a preview window instead.
        Prynter prn = ApplicationProperties.PRINTER.getValue();

        if (prn != null) {
            FileWriter prnOut = null;

            // A write failure becomes a WrappedException. The finally block still closes the
            // writer and ignores any error from close, so that error cannot replace the original
            // one.
            try {
                prnOut = new FileWriter(prn.getDevice());
                prnOut.write(super.printText());
            } catch (IOException e) {
                throw new WrappedException(e);
            } finally {
                if (prnOut != null) {
                    try {
                        prnOut.close();
                    } catch (IOException e) {}
                }
            }
        } else {
            DMReportPreviewer preview = new DMReportPreviewer();
            preview.setText(super.printText());
            preview.showMe(false);
        }

        // Output happens as a side effect, so the rendered text is not returned.
        return "";
    }
    /**
     * Defines a single String column headed Customer Name; no rows are added here.
     */
    public static DCSTableModel getReportableTM() {

        DCSTableModel model = new DCSTableModel(
            new String[] { "Customer Name" }, 
            new Class[] { String.class });
        return model;
    }
    @Override
    public String getReportName() {
        return "Tender Report";
    }
    public void setCustomer(Customer customer){
        addProperty("Customer", customer.getName());
    }

	/**
	 * The Jasper path runs only when the base class reports Jasper in use; otherwise the method
	 * falls back to the base printPDF with the same dialog flag. It returns false when no print
	 * service is chosen and true once the export has run.
	 */
	public boolean printPDFReceipt(boolean showPrintDialog, int logoPrintingMode) {
        if (isJasperUsed()) {
            getTableModel();
            JRDataSource jrRS = new JRTableModelDataSource(getTableModel());
            try {
                JasperPrint print = JasperFillManager.fillReport(
                		this._jasperReport, 
                		parameters, 
                		jrRS);

                
                // The report is filled before the service is chosen. A null service, from a
                // cancelled dialog or from no configured printer, ends the method with false.
                PrintService ps = getPrintService(showPrintDialog);
                
                if (ps == null) {
                	return false;
                }

                JRPrintServiceExporter exporter = new JRPrintServiceExporter();
                
                exporter.setParameter(JRExporterParameter.JASPER_PRINT, print );
                exporter.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE, ps);
                
                PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
                exporter.setParameter(JRPrintServiceExporterParameter.PRINT_REQUEST_ATTRIBUTE_SET, aset);
                
                PrintServiceAttributeSet serviceAttributeSet = new HashPrintServiceAttributeSet();
                exporter.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE_ATTRIBUTE_SET, serviceAttributeSet);
                
                exporter.exportReport();
                
            	return true;	
            	
            } catch (JRException ex) {
                if (ex.getCause() instanceof PrinterException) {
                    throw new ApplicationException(ex.getLocalizedMessage());
                } else {
                    throw new RuntimeException(ex);
                }
            }
        }
        return super.printPDF(showPrintDialog);
	}
	
	/**
	 * With the workstation-printer setting on, the dialog flag is ignored and the configured
	 * device is looked up. Otherwise showPrintDialog chooses between the user's dialog choice and
	 * that same lookup. A device the workstation lookup cannot resolve falls back to the system
	 * default service, which can itself be null.
	 */
	@Override
    public PrintService getPrintService(boolean showPrintDialog) {
        
        if (SystemConfiguration.UseWorkStationPropertyForDocumentViewPrinter()){
            if (getPrinterDevice() == null){
                return null;
            }
            PrintService service = PrintServiceLookupFromWorkStation.getPrintService(getPrinterDevice().getDevice());
            if (service == null){               
                return PrintServiceLookup.lookupDefaultPrintService();
            }else{
                return service;
            }
        }else{
            if (showPrintDialog){
                PrinterJob job = PrinterJob.getPrinterJob();
                if (job.printDialog()) {
                    return job.getPrintService();
                }else{
                    return null;
                }
            }else{ // No printer configured: nothing to print to; otherwise look up the workstation printer, falling back to the default service
                if (getPrinterDevice() == null){
                    return null;
                }
                PrintService service = PrintServiceLookupFromWorkStation.getPrintService(getPrinterDevice().getDevice());
                if (service == null){               
                    return PrintServiceLookup.lookupDefaultPrintService();
                }else{
                    return service;
                }
            }
        }
    }

	private static Prynter getPrinterDevice(){
        return ApplicationProperties.PRINTER.getValue();
    }
}
