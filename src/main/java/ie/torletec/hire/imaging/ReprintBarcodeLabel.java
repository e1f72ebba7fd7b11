package ie.torletec.hire.imaging;

import ie.galrirel.JData.Helper;
import ie.galrirel.Messages;
import ie.torletec.hire.contract.report.ui.IfrmDocketReview.DocketDescriptor;
import ie.torletec.hire.imaging.ui.DIPrintBarcodeDlg;
import ie.torletec.hire.ws.proxy.ImagingProxy;

import java.awt.Cursor;
import java.awt.Frame;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Prints again the barcode label of a document that already has an imaging barcode: the barcode
 * is fetched from the imaging server and shown in the label printing dialog.
 */
public class ReprintBarcodeLabel
{
	private static final Log log = LogFactory.getLog(ReprintBarcodeLabel.class);

	/** The barcode's id, or null when the document has none. */
	private final Integer barcodeId;

	public ReprintBarcodeLabel(Integer barcodeId)
	{
		this.barcodeId = barcodeId;
	}

	/** For a hire counter docket: its image ref is its barcode's id. */
	public ReprintBarcodeLabel(DocketDescriptor dd)
	{
		// A null descriptor gives a null id, which showReprintDialog reports as no barcode.
		this(dd == null ? null : dd._imageRefId);
	}

	/**
	 * Shows the label printing dialog for the barcode; tells the user when the document has no
	 * barcode or the imaging server cannot give it.
	 */
	public void showReprintDialog()
	{
		if (barcodeId == null)
		{
			Messages.info("No barcode has been issued for this document.");
			return;
		}
		ImagingBarcode bc;
		// There may be no master frame, so every cursor change is guarded.
		Frame frame = Helper.getMasterFrame();
		if (frame != null)
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try
		{
			// Runs on the calling thread; the wait cursor shows while it blocks.
			bc = ImagingProxy.getInstance().getBarcodeById(barcodeId);
		}
		catch (ImagingException e)
		{
			log.error(e.getLocalizedMessage(), e);
			Messages.error("The barcode could not be fetched from the imaging server:\n" + e.getMessage());
			return;
		}
		finally
		{
			// Restores the cursor after success and failure alike.
			if (frame != null)
				frame.setCursor(Cursor.getDefaultCursor());
		}
		// Reached only after a successful fetch.
		new DIPrintBarcodeDlg(bc).showMe(false);
	}
}
