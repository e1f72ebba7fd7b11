/*
 * Finds the imaging barcode mapped to a workshop job when constructed, then fetches the scanned
 * docket PDF for that barcode from the imaging service on a SwingWorker. handleViewDocket opens
 * the file with the desktop's default viewer, and handlePrintDocket prints it with a PrinterJob.
 * Both handlers read dao, which the constructor's lookup sets. If no mapping exists, the user is
 * told, dao stays null, and the failed fetch in the worker is swallowed, so nothing opens or
 * prints.
 */
package ie.torletec.hire.workshop.imaging;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.Messages;
import ie.torletec.dao.WsJobBarcodeMapDAO;
import ie.torletec.hire.imaging.ImageNotFoundException;
import ie.torletec.hire.imaging.PDFDocumentWrapper;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.ws.proxy.ImagingProxy;

import java.awt.Desktop;
import java.awt.print.PrinterJob;
import java.io.File;

import javax.swing.SwingWorker;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RetrieveScannedJob
{

	private static final Log log = LogFactory.getLog(RetrieveScannedJob.class);
	private WsJob wsJob;
    private WsJobBarcodeMapDAO dao;
       
    public RetrieveScannedJob(WsJob wsJob)
    {
        this.wsJob = wsJob;
        // The boolean result is discarded; the only sign of a missing mapping is the message shown
        // inside the lookup.
        findImagingBarcodeIdFromWsJobMappingTable();
    }

    private boolean findImagingBarcodeIdFromWsJobMappingTable()
    {
        boolean status = true;
        
		try
		{
			dao = WsJobBarcodeMapDAO.findByWsJobId(this.wsJob.getNsuk());
		}
		catch (JDataNotFoundException ex)
		{	
			Helper.msgBoxI(Helper.getMasterFrame(), "No Barcode Found for this Job", "Barcode Does Not Exist !");			
			// The field is left unassigned on this path, so later calls to dao.getImageBarcodeId()
			// throw inside the workers and are caught there.
			status = false;
		}
        
        return status;
    }

    public void handleViewDocket()
    {	
    	// The fetch runs off the event dispatch thread, and done, which SwingWorker runs on the
    	// event dispatch thread, handles the result.
    	SwingWorker<File, Object> worker = new SwingWorker<File, Object>()
                {   		
    		@Override
		    protected File doInBackground() throws Exception
		    {
		        try
		        {
		            return ImagingProxy.getInstance().getScannedDocketByID(dao.getImageBarcodeId());
		        }
		        catch (ImageNotFoundException e)
		        {
		            // A missing image is logged as a warning and reported to the user, then
		            // control falls through to return null.
		            log.warn(e.getLocalizedMessage());
		            Messages.info("No scanned image found for barcode Id '" + dao.getImageBarcodeId() + "'");
		        }
		        catch (Throwable e)
		        { }
		        // null signals to done that there is nothing to open, whatever the cause.
		        return null;
		    }

		    protected void done()
		    {
		        try
		        {
		            File pdf = get();
		            if(pdf == null)
		                return;
		            // get() on a finished worker returns the same File already checked above.
		            Desktop.getDesktop().open(get());
		        }
		        catch (Throwable e)
		        {
		            // Any failure to open the file is rethrown unchecked from done.
		            throw new RuntimeException("Failed to Open Pdf", e);
		        }
		    }
                };
            worker.execute();
    }

    public void handlePrintDocket()
    {
        // The PrinterJob is obtained on the calling thread and captured as final so that done can
        // use it.
        final PrinterJob pj = PrinterJob.getPrinterJob();
        SwingWorker<File, Object> worker = new SwingWorker<File, Object>()
        {
            protected File doInBackground() throws Exception
            {
                try
                {
                    return ImagingProxy.getInstance().getScannedDocketByID(dao.getImageBarcodeId());
                }
                catch (ImageNotFoundException e)
                {
                    log.warn(e.getLocalizedMessage());
                    Messages.info("No scanned image found for barcode '" + dao.getImageBarcodeId() + "'");
                }
                catch (Throwable throwable)
                {}
                return null;
            }

            protected void done()
            {
                try
                {
                    File pdf = get();
                    if(pdf == null)
                        return;
                    // Printing runs in done, and any failure is swallowed silently.
                    PDFDocumentWrapper.print(pdf, pj);
                }
                catch (Throwable throwable)
                {}
            }
            
        };
        worker.execute();
    }
}
