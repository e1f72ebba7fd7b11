/*
 * Obtains an imaging barcode for a workshop job from the imaging service and records a mapping row
 * linking the job's nsuk to the barcode's nsuk. generateBarcode makes the mapping only after
 * createBarcode reports success. The fields bc and dao carry state between steps: createBarcode
 * sets bc, and the mapping step reads it; dao is set either by creating the mapping or by looking
 * it up, and handlePrintBarcodeLabel reads it. Printing a label looks up the mapping first and
 * generates the barcode when none exists.
 */
package ie.torletec.hire.workshop.imaging;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Depot;
import ie.torletec.dao.WsJobBarcodeMapDAO;
import ie.torletec.hire.Hmhead;
import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.imaging.ReprintBarcodeLabel;
import ie.torletec.hire.imaging.ScannedDocketType;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.ws.JPointPersistenceException;
import ie.torletec.hire.ws.proxy.ImagingProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GenerateServiceJobBarcode
{
	/**
	 * The log is obtained for Hmhead, so this class's entries are filed under that category.
	 */
	private static final Log log = LogFactory.getLog(Hmhead.class);
	private WsJob wsJob;
	private ScannedDocketType imagedDocketType =ScannedDocketType.SERVICE_JOB;
	private ImagingBarcode bc;
	private WsJobBarcodeMapDAO dao;
	
	
	public GenerateServiceJobBarcode(WsJob wsJob)
	{
		this.wsJob=wsJob;
	}
	
	public void generateBarcode()
	{
		// The mapping step runs only on true, so it never reads bc after the barcode server
		// failed.
		if(handleCreateBarcode())
		{		
			handleCreateWsJobBarcodeMapping();
		}
	}
	
	private boolean handleCreateBarcode()
	{			
		try
		{			
			return createBarcode();
		}
		catch(JDataUserException ex)
		{
			// Checked JDataUserException is rethrown unchecked, so callers of generateBarcode
			// declare nothing.
			throw new RuntimeException("Error creating service Job Barcode", ex);
		}
	}		
	
	private boolean createBarcode() throws JDataUserException
	{
		try
		{
			// A missing depot is logged and becomes a JDataUserException, which
			// handleCreateBarcode then turns into a RuntimeException.
			Depot loc = Depot.findbyPK(wsJob.getLocation());
			
			bc = ImagingProxy.getInstance().createBarcode(
					imagedDocketType.getCode()
					,wsJob.getCust()
					,loc.getName()
					,Integer.toString(wsJob.getJobNumber())
					);
			return true;
		}
		catch (JDataNotFoundException e)
		{
			log.error(e.getLocalizedMessage(), e);

			throw new JDataUserException("Depot not found");
		}
		catch(JPointPersistenceException e)
		{
			log.error("Barcode Server not responding : " + e.getMessage());
			// When the server is down, the user is told and false is returned, so no exception
			// escapes and no mapping is made.
			Helper.msgBoxE(Helper.getMasterFrame(), "Barcode Server is not responding. No Barcode numbers\ncan be recieved.", "Barcode Server is Down.");

			return false;
		}		
	}
	
	private void handleCreateWsJobBarcodeMapping()
	{		
		try
		{			
			createWsJobBarcodeMapping();		
		}
		catch(JDataUserException ex)
		{
			throw new RuntimeException("Failed to create ws_job_barcode_map entry : ", ex);		
		}
	}
	
	private void createWsJobBarcodeMapping() throws JDataUserException
	{
		dao = new WsJobBarcodeMapDAO();
		dao.setWsJobId(wsJob.getNsuk());
		// This relies on bc having been set by a successful createBarcode call.
		dao.setImageBarcodeId(bc.getNsuk());
		dao.save();		
	}
	
	public void handlePrintBarcodeLabel()
	{
		if (findImagingBarcodeIdFromWsJobMappingTable())
		{
			// The dialog reprints using the barcode id held in dao, whether it was found or newly
			// created.
			ReprintBarcodeLabel reprintBarcodeLabel = new ReprintBarcodeLabel(Integer.valueOf(dao.getImageBarcodeId()));
			reprintBarcodeLabel.showReprintDialog();			
		}
	}
	
	private boolean findImagingBarcodeIdFromWsJobMappingTable()
	{
		boolean status = true;
		
		try
		{
			dao = WsJobBarcodeMapDAO.findByWsJobId(wsJob.getNsuk());
		}
		catch (JDataNotFoundException ex)
		{
			// No mapping yet: create the barcode and its mapping now
			generateBarcode();
			// dao was not assigned by the failed lookup, so on a fresh instance it stays null when
			// the barcode server was down, and no dialog opens.
			status = dao != null;
		}
		
		return status;
	}	
	
}
