/*
 * Sets up a Jasper-based VAT-on-cash-basis report and routes its output to a printer or previewer.
 * Construction points the report at its jrxml layout and adds the company name and report name as
 * properties. printText writes the inherited text output to the configured printer device, or
 * shows it in a previewer when no printer is configured. printPDFReceipt fills the Jasper report
 * from the current table model and exports it to the service chosen by getPrintService. It falls
 * back to the base printPDF when Jasper is not in use.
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

public class rptVatOnCashBasis extends DCSReportJasper{
	
	public rptVatOnCashBasis()
	{
		init();
	}
	
	public rptVatOnCashBasis(Customer cust, BigDecimal currentBalance, BigDecimal owedBalance)
	{
		init();
	}

	private void init()
	{
		setXMLFile("/ie/galrirel/accounts/sales/VatOnCashBasisReport.jrxml");
		generateReport();
	}
	
	/**
	 * Adds the company name and report name as report properties.
	 */
	public void generateReport()
	{
		Company myCompany = CompanySingleton.getCompany();
		addProperty("Company", myCompany.getNam());
		addProperty("ReportName", getReportName());
	}
	
	@Override
	public String printText()
	{
		// With a printer configured, the text is written straight to its device path as a file,
		// and IOException is wrapped. The method returns an empty string in both branches.
		Prynter prn = ApplicationProperties.PRINTER.getValue();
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
				if (prnOut != null)
				{
					try
					{
						// A failure while closing is ignored so the write's own outcome stands.
						prnOut.close();
					}
					catch (IOException e){}
				}
			}
		}
		else
		{
			DMReportPreviewer preview = new DMReportPreviewer();
			preview.setText(super.printText());
			preview.showMe(false);
		}
		
		return "";
	}
		
	/**
	 * Builds an empty one-column model headed "Customer Name" with String cells.
	 */
	public static DCSTableModel getReportableTM()
	{
		return new DCSTableModel(new String[]{"Customer Name"},new Class[]{String.class});
	}


	@Override
	public String getReportName()
	{
		return "Vat on Cash Basis Report";		

	}
	
	
	/**
	 * Returns false when no print service is chosen. A printer failure surfaces as an
	 * ApplicationException carrying its message, and other Jasper errors as RuntimeException.
	 */
	public boolean printPDFReceipt(boolean showPrintDialog, int logoPrintingMode)
	{
		if(isJasperUsed()){
			boolean printed = false;

			getTableModel();
			JRDataSource jrRS = new JRTableModelDataSource(getTableModel());

			try
			{
				JasperPrint print = JasperFillManager.fillReport(_jasperReport, parameters, jrRS);
				PrintService ps = getPrintService(showPrintDialog);
				if (ps == null)
					return false;

				JRPrintServiceExporter exporter = new JRPrintServiceExporter();

				exporter.setParameter(JRExporterParameter.JASPER_PRINT, print);
				exporter.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE, ps);

				// Both attribute sets are empty, so printing uses the service's own defaults.
				PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
				exporter.setParameter(JRPrintServiceExporterParameter.PRINT_REQUEST_ATTRIBUTE_SET, aset);

				PrintServiceAttributeSet serviceAttributeSet = new HashPrintServiceAttributeSet();
				exporter.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE_ATTRIBUTE_SET, serviceAttributeSet);

				exporter.exportReport();
				printed = true;
			}
			catch(JRException ex){
				if(ex.getCause() instanceof PrinterException)
					throw new ApplicationException( ex.getLocalizedMessage() );
				else
					throw new RuntimeException(ex);

			}
			return printed;
		}
		else
		{
			return super.printPDF(showPrintDialog);
		}
	}

	/**
	 * The workstation setting takes priority over showPrintDialog. In that mode, and when no
	 * dialog is asked for, the configured printer device is looked up, falling back to the default
	 * print service when no match is found. Those paths return null when no printer is configured.
	 * With a dialog, cancelling returns null.
	 */
	@Override
	public PrintService getPrintService(boolean showPrintDialog){
		if (SystemConfiguration.UseWorkStationPropertyForDocumentViewPrinter())
		{
			if (getPrinterDevice() == null)
				return null;
			PrintService service = PrintServiceLookupFromWorkStation.getPrintService(getPrinterDevice().getDevice());
			if (service == null)
				return PrintServiceLookup.lookupDefaultPrintService();
			else 
				return service;
		}
		if(showPrintDialog)
		{
			PrinterJob job = PrinterJob.getPrinterJob();
			if (job.printDialog())
			{
				return job.getPrintService();
			}
			else
			{
				return null;
			}
		}
		else{
			if (getPrinterDevice() == null)
				return null;
			PrintService service = PrintServiceLookupFromWorkStation.getPrintService(getPrinterDevice().getDevice());
			if (service == null)
				return PrintServiceLookup.lookupDefaultPrintService();
			else 
				return service;
		}	
	}

	/**
	 * Reads the same printer property that printText uses.
	 */
	private static Prynter getPrinterDevice()
	{
		return ApplicationProperties.PRINTER.getValue();

	}	
}
