/*
 * Jasper-based sales transaction detail report that puts the company name and report name into its
 * parameters when constructed. Plain-text output goes to the configured printer device or, if none
 * is set, to a preview window. printPDFReceipt fills the Jasper report from the table model and
 * sends it to a print service chosen by getPrintService. That choice comes from the workstation
 * setting, a print dialog, or the configured device, with the system default as fallback.
 */
package ie.galrirel.accounts.sales;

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
import java.math.BigDecimal;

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

public class rptTransactionDetail extends DCSReportJasper

{
	public rptTransactionDetail()
	{
		init();
	}
	
	/**
	 * Runs the same setup as the no-argument constructor.
	 */
	public rptTransactionDetail(Customer cust, BigDecimal currentBalance, BigDecimal owedBalance)
	{
		init();
	}
	
	/**
	 * The template path is set before generateReport adds the Company and ReportName parameters.
	 */
	private void init()
	{
		super.setXMLFile("/ie/galrirel/accounts/sales/TransactionDetail.jrxml");
		generateReport();
	}
    
    public void generateReport()
    {    	
        final Company myCompany = CompanySingleton.getCompany();
        
        addProperty("Company", myCompany.getNam());
        addProperty("ReportName", getReportName());
    }
    	
	@Override
	public String printText()
	{
		// The Prynter's device string is opened as a file path and the base class text is written
		// to it directly.
		final Prynter prn = ApplicationProperties.PRINTER.getValue();
		if (prn != null)
		{
			FileWriter prnOut = null;
			try
			{
				prnOut = new FileWriter(prn.getDevice());
				prnOut.write(super.printText());
			}
			catch (IOException e)
			{
				throw new WrappedException(e);
			}
			finally
			{
				// Errors on close are ignored so they do not replace an exception from the write.
				if (prnOut != null) try { prnOut.close(); } catch (IOException e) {}
			}
		}
		else	
		{
			// no printer configured, show the text in a preview instead
			DMReportPreviewer preview = new DMReportPreviewer();
			preview.setText(super.printText());
			preview.showMe(false);
		}
		
		// Both branches return an empty string, since the text has already gone to the printer or
		// the preview.
		return "";
	}
	
		
	/**
	 * Builds a one-column model whose only column, "Customer Name", holds String values.
	 */
	public static DCSTableModel getReportableTM()
	{
		String[] sColNames = {"Customer Name"};
		Class[] cColTypes = {String.class};
		
    	
		
		return new DCSTableModel(sColNames, cColTypes);
	}
	
	
	@Override
	public String getReportName()
	{
		return "Sales Transaction Details";
	}
	
	
    /**
     * Returns false when no print service is found, for example when the dialog is cancelled or no
     * printer device is set. If Jasper is not in use it falls back to the base printPDF.
     */
    public boolean printPDFReceipt(boolean showPrintDialog, int logoPrintingMode)
    {
    	  if(isJasperUsed())
    	  {
    		getTableModel();
    	
    		JRDataSource jrRS = new JRTableModelDataSource(getTableModel());

    		try 
    		{
    			JasperPrint print = JasperFillManager.fillReport(_jasperReport, parameters, jrRS);
    		
    			PrintService ps = getPrintService(showPrintDialog);
    			if (ps == null)
    				return false;
			
    			JRPrintServiceExporter exporter = new JRPrintServiceExporter();
    			/* These are required parameters, we must pass at least these */
    			exporter.setParameter(JRExporterParameter.JASPER_PRINT, print);
    			exporter.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE, ps);
            
    			// This is optional
    			PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
    			exporter.setParameter(JRPrintServiceExporterParameter.PRINT_REQUEST_ATTRIBUTE_SET, aset);
            
    			// This is optional
    			PrintServiceAttributeSet serviceAttributeSet = new HashPrintServiceAttributeSet();
    			exporter.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE_ATTRIBUTE_SET, serviceAttributeSet);
            
    			exporter.exportReport();  
    			return true;
    		}
    		catch (JRException ex) 
    		{
    			// Printer failures become an ApplicationException carrying the message; any other
    			// Jasper error is wrapped in a RuntimeException.
    			if(ex.getCause() instanceof PrinterException)
    			{
    				throw new ApplicationException(ex.getLocalizedMessage());
    			}
    			throw new RuntimeException(ex);
    		}
    	}
    	return super.printPDF(showPrintDialog);
    }
    
	@Override
	public PrintService getPrintService(boolean showPrintDialog) 
	{
		// With the workstation setting on, showPrintDialog is ignored and the configured device is
		// always used.
		if(SystemConfiguration.UseWorkStationPropertyForDocumentViewPrinter())
		{
			if(getPrinterDevice() == null)
				return null;
			
			PrintService service = PrintServiceLookupFromWorkStation.getPrintService(getPrinterDevice().getDevice());
			// Falls back to the system default service, which may itself be null when no printer
			// is installed.
			if(service == null)
				return PrintServiceLookup.lookupDefaultPrintService();
			return service;
		}
		else
		{
			if(showPrintDialog)
			{
				PrinterJob job = PrinterJob.getPrinterJob();
				// Cancelling the dialog returns null, which makes printPDFReceipt return false.
				if(job.printDialog())
				{
					return job.getPrintService();
				}
				else 
					return null;
			}
			else
			{
				if(getPrinterDevice() == null)
					return null;
				
				PrintService service = PrintServiceLookupFromWorkStation.getPrintService(getPrinterDevice().getDevice());
				if(service == null)
					return PrintServiceLookup.lookupDefaultPrintService();
				return service;
			}
		}
	}	


	/**
	 * Reads the same PRINTER property that printText uses.
	 */
	private static Prynter getPrinterDevice()
	{
		return ApplicationProperties.PRINTER.getValue();
	}
}
