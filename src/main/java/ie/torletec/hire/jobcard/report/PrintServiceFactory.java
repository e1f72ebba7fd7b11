/*
 * Chooses the print service for dockets. If the workstation-printer setting is on, it uses the
 * configured device and falls back to the system default. Otherwise it either shows a print dialog
 * or uses the default. All paths use one static PrinterJob, so each call leaves that job pointing
 * at the service it chose.
 */
package ie.torletec.hire.jobcard.report;

import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.properties.ApplicationProperties;
import ie.torletec.lookup.PrintServiceLookupFromWorkStation;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

public class PrintServiceFactory {
    /**
     * Shared by every call, so the selected service persists on this job between calls.
     */
    protected static PrinterJob job = PrinterJob.getPrinterJob();

    public static PrintService getDocketPrintService(boolean showPrintDialog){

        // When this setting is on, showPrintDialog is ignored and no dialog is shown.
        if (SystemConfiguration.UseWorkStationPropertyForDocumentViewPrinter() == true){
            String defaultPrinter = ApplicationProperties.PRINTER.getValue().getDevice();
            // A null result means no service matched the configured device name, which leads to
            // the default-printer branch.
            PrintService service = PrintServiceLookupFromWorkStation.getPrintService(defaultPrinter);
            if (service  != null){
                try {                
                    job.setPrintService(service);
                    return service;
                } catch (PrinterException ex) {
                    throw new RuntimeException("Failed to set print service", ex);
                }
            }
            else{
                //Default Printer 
                try {
                    job.setPrintService(PrintServiceLookup.lookupDefaultPrintService());
                } catch (PrinterException ex) {
                    throw new RuntimeException("Failed to set print service", ex);
                }
                // The system default is looked up again here and may be null when no default
                // printer exists.
                return PrintServiceLookup.lookupDefaultPrintService();
            }
        }
        
        else if (showPrintDialog){
            // show a print dialog, null if it is cancelled
            if (job.printDialog()) {
                // Returns the service the user picked in the dialog.
                return job.getPrintService();
            }
        }else{
                //Default Printer 
            try {
                job.setPrintService(PrintServiceLookup.lookupDefaultPrintService());
            } catch (PrinterException ex) {
                throw new RuntimeException("Failed to set print service", ex);
            }
            return PrintServiceLookup.lookupDefaultPrintService();
            
        }
        // Reached only when the print dialog is cancelled.
        return null;
    }
}
