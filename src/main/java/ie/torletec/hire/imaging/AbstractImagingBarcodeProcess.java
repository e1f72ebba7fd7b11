/*
 * Subclasses supply generateBarcode and getDocketType, and getBarcode calls generateBarcode lazily
 * and reuses its result. pageCount starts at 1, and printBarcode and reset are empty hooks.
 */
package ie.torletec.hire.imaging;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Retrieves a barcode from a Barcode supplier and keeps it once generated.
 */
public abstract class AbstractImagingBarcodeProcess
{
	public static final Log log = LogFactory.getLog(AbstractImagingBarcodeProcess.class);
	
	private ImagingBarcode _barcode;
	
	private int pageCount = 1;
	
	public AbstractImagingBarcodeProcess()
	{
		_barcode = null;
	}
	
	public void printBarcode () throws ImagingException
	{
	}
	
	public ImagingBarcode getBarcode() throws ImagingException
	{
		// A null result is not cached, so the next call tries to generate again.
		if (_barcode == null)
			_barcode = generateBarcode();
		return _barcode;
	}
	
	public int getPageCount()
	{
		return pageCount;
	}

	public void setPageCount(int pageCount)
	{
		this.pageCount = pageCount;
	}
	
	protected abstract ImagingBarcode generateBarcode() throws ImagingException;
	
	public abstract String getDocketType();

	public void reset()
	{
		
	}
}
