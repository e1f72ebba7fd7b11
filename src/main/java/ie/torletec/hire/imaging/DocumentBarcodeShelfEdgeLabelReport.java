/*
 * Jasper shelf-edge label report, bound at construction to the DocumentShelfEdgeLabel.xml
 * template. Its getPrintService uses the workstation label printer when the system configuration
 * enables it, or the JVM default if that name gives no service. Otherwise it shows a print dialog
 * or takes the default service.
 */
package ie.torletec.hire.imaging;

import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.properties.ApplicationProperties;
import ie.torletec.lookup.PrintServiceLookupFromWorkStation;

import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

public class DocumentBarcodeShelfEdgeLabelReport extends DCSReportJasper
{
	
	public DocumentBarcodeShelfEdgeLabelReport()
	{
		setXMLFile();
	}

	/**
	 * Declared final since the constructor invokes it, so no subclass override can run on a
	 * half-built object.
	 */
	public final void setXMLFile()
	{
        super.setXMLFile("/ie/torletec/hire/imaging/DocumentShelfEdgeLabel.xml");
    }
	
	
	public PrintService getPrintService(boolean showPrintDialog)
    {
        if(SystemConfiguration.UseWorkStationPropertyForDocumentViewPrinter())
        {
            String defaultPrinter = ApplicationProperties.LABEL_PRINTER.getValue().getDevice();
            PrintService service = PrintServiceLookupFromWorkStation.getPrintService(defaultPrinter);
            if(service == null)
            {
                return PrintServiceLookup.lookupDefaultPrintService();
            }
            return service;
        }
        else
        {
            if(showPrintDialog)
            {
                PrinterJob job = PrinterJob.getPrinterJob();
                // printDialog blocks until the user closes it, and a cancel makes this method
                // return null.
                if (job.printDialog()) //blocks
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
                return PrintServiceLookup.lookupDefaultPrintService();
            }
        }
    }
}
