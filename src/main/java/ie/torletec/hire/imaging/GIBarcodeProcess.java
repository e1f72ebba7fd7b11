/*
 * Gets a delivery-docket barcode for a goods inward record. generateBarcode looks up the supplier,
 * asks ImagingProxy for a DELIVERY barcode with the supplier name and delivery reference, and
 * stores the barcode's nsuk as the record's image ref id. reset restores the image ref the record
 * had at construction.
 */
package ie.torletec.hire.imaging;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.PurchaseOrder.GoodsInward;
import ie.galrirel.accounts.purchases.Supplier;
import ie.torletec.hire.ws.JPointPersistenceException;
import ie.torletec.hire.ws.proxy.ImagingProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GIBarcodeProcess extends AbstractImagingBarcodeProcess
{
    private final static Log log = LogFactory.getLog(GIBarcodeProcess.class);
	private GoodsInward _gi;
	/**
	 * Stays null when the record had no image ref, and reset then writes null back.
	 */
	private Integer _origImageRef = null;
	
	public GIBarcodeProcess(GoodsInward gi)
	{
		super();
		_gi = gi;
		// set the original imageref
		if (!gi.isnullImageRefId())
			_origImageRef = gi.getImageRefId();
	}
	
	protected ImagingBarcode generateBarcode() throws ImagingException
	{
		ImagingBarcode bc = null;
		if (_gi != null)
		{
			try
			{
				Supplier supplier = Supplier.findbyPK(_gi.getSupplier());
				bc = ImagingProxy.getInstance().createBarcode(ScannedDocketType.DELIVERY.getCode(), supplier.getNam(), _gi.getDeliveryRef(), "");
				// Changes the GoodsInward passed in, so the caller's record now holds the new
				// image ref.
				_gi.setImageRefId(bc.getNsuk());
			}
			catch (JDataNotFoundException e)
			{
				log.error(e.getLocalizedMessage(), e);
				throw new ImagingException("Supplier not found");
			}
			catch (JPointPersistenceException e)
			{
				log.error("Error retrieving barcode for PLedger entry : " + e.getMessage());
				Helper.msgBoxE(Helper.getMasterFrame(), "Barcode Server is not responding. No Barcode numbers" + "\ncan be recieved.", "Barcode Server is Down.");
			}
		}
		else
		{
			throw new ImagingException("No purchase ledger source");
		}
		return bc;
	}

	@Override
	public String getDocketType()
	{
		return "delivery docket";
	}

	@Override
	public void reset()
	{
		//replace the image ref id in case the gi is reused.
		_gi.setImageRefId(_origImageRef);
	}
}
