/*
 * A Jasper-based job enquiry report whose constructor sets the template and adds the company name
 * and report name as properties. Output is either plain text sent to the configured printer device
 * or shown in a previewer, or a filled Jasper report exported to a print service. That service
 * comes from the workstation setting, a print dialog, or the configured printer, falling back to
 * the system default service when the configured device's service is not found.
 */
package ie.torletec.hire.workshop.job.report;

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

public class rptJobEnquiry extends DCSReportJasper
{
	public rptJobEnquiry()
	{
		// Runs during construction, so the template and properties are in place before any print
		// call.
		init();
	}


	private void init()
	{
		setXMLFile("/ie/torletec/hire/JobEnquiryReport.jrxml");
		generateReport();
	}


	public void generateReport()
	{
		Company myCompany = CompanySingleton.getCompany();

		addProperty("Company", myCompany.getNam());
		addProperty("ReportName", getReportName());
	}





	/**
	 * Writes the superclass text straight to the configured printer device when one is set, and
	 * otherwise shows it in a previewer. Either way it returns an empty string.
	 */
	public String printText()
	{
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

				// An IO failure opening or writing the device is rethrown unchecked, and the
				// finally block still closes the writer.
				throw new WrappedException(e);
			}
			finally
			{
				if (prnOut != null)
				{
					// Close errors are swallowed so they do not replace the outcome above.
					try {prnOut.close(); }catch(IOException e){}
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

	public static DCSTableModel getReportableTM()
	{
		String cols[] = {"Customer Name"};
		Class cls[] = {String.class};
		return new DCSTableModel(cols, cls);
	}

	public String getReportName()
	{
		return "Customer Details Report";
	}

	/**
	 * Returns false when printing is cancelled and true after a successful Jasper export.
	 */
	public boolean printPDFReceipt(boolean showPrintDialog, int logoPrintingMode)
	{
		boolean printed = false;
		if (isJasperUsed())
		{
			{
				// The report's table model rows become the Jasper data source, filled against the
				// superclass's compiled report and parameters.
				JRDataSource jrRS = new JRTableModelDataSource(getTableModel());

				try
				{
					// Fill the report with data
					JasperPrint print = JasperFillManager.fillReport(_jasperReport, parameters, jrRS);
					PrintService ps = getPrintService(showPrintDialog);

					// A null service means the dialog was cancelled or no printer device is
					// configured, so nothing is exported.
					if (ps == null)
					{
						return false;  //Printing been cancelled
					}

					JRPrintServiceExporter exporter = new JRPrintServiceExporter();

					exporter.setParameter(JRExporterParameter.JASPER_PRINT, print);
					exporter.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE, ps);

					// Empty attribute sets are passed, leaving copies, media and similar settings
					// to the service's defaults.
					PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
					exporter.setParameter(JRPrintServiceExporterParameter.PRINT_REQUEST_ATTRIBUTE_SET, aset);

					PrintServiceAttributeSet serviceAttributeSet = new HashPrintServiceAttributeSet();
					exporter.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE_ATTRIBUTE_SET, serviceAttributeSet);

					exporter.exportReport();
					printed = true;

				}
				catch (JRException ex)
				{
					// Printer faults surface as ApplicationException carrying the message, and
					// other Jasper failures are wrapped in RuntimeException. Neither path returns
					// false.
					if (ex.getCause() instanceof PrinterException)
					{
						throw new ApplicationException(ex.getLocalizedMessage());
					}
					else
					{
						throw new RuntimeException(ex);
					}
				}
			}
		}
		else
		{
			printed = super.printPDF(showPrintDialog);
		}
		return printed;
	}

	/**
	 * 
	 * @param showPrintDialog should PrintDialog be used
	 * @return the printService to use, or null if the printing is to be cancelled
	 */
	public PrintService getPrintService( boolean showPrintDialog)
	{
		// The workstation setting takes precedence and ignores showPrintDialog. The service is
		// looked up from the configured device, and the system default is used when that lookup
		// finds nothing.
		if (SystemConfiguration.UseWorkStationPropertyForDocumentViewPrinter())
		{
			// With no configured printer there is no fallback, so printing is cancelled even if a
			// default service exists.
			if (getPrinterDevice() == null)
			{
				return null;
			}
			PrintService service = PrintServiceLookupFromWorkStation.getPrintService(getPrinterDevice().getDevice());
			if(service == null) return PrintServiceLookup.lookupDefaultPrintService();
			return service;
		}
		if (showPrintDialog)
		{
			PrinterJob job = PrinterJob.getPrinterJob();

			// printDialog returns false when the user cancels, which becomes a null service.
			if (job.printDialog())
			{
				return job.getPrintService();
			}
			else
			{
				return null;
			}
		}
		else
		{
			if (getPrinterDevice() == null)
			{
				return null;
			}
			PrintService service = PrintServiceLookupFromWorkStation.getPrintService(getPrinterDevice().getDevice());
			if(service == null) return PrintServiceLookup.lookupDefaultPrintService();
			return service;

		}
	}


	/**
	 * Reads the setting on each call, so every lookup sees the current value.
	 */
	private static Prynter getPrinterDevice()
	{
		return ApplicationProperties.PRINTER.getValue();
	}
	
	
}
