package ie.torletec.hire.imaging;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.accounts.purchases.PurchaseType;
import ie.torletec.hire.ws.JPointPersistenceException;
import ie.torletec.hire.ws.proxy.ImagingProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Gets the imaging barcode for a purchase invoice or credit note (it may not be saved yet): the
 * label shows the supplier, the reference and the supplier's reference.
 */
public class PurchaseLedgerBarcodeProcess extends AbstractImagingBarcodeProcess
{
	private final static Log log = LogFactory.getLog(PurchaseLedgerBarcodeProcess.class);

	private PurchaseLedger _pl;

	/** The entry's image ref from before any barcode was made, or null, so reset can put it back. */
	private Integer _origImageRef = null;

	public PurchaseLedgerBarcodeProcess(PurchaseLedger pl)
	{
		super();
		_pl = pl;
		// The ref is read only when set, so _origImageRef stays null for an entry that had none.
		if (!pl.isnullImageRefId())
			_origImageRef = pl.getImageRefId();
	}

	/**
	 * Asks the imaging server for a new barcode. When the server fails the user is told and null is
	 * returned, so getBarcode tries again next time.
	 *
	 * @throws ImagingException the entry is neither an invoice nor a credit note
	 */
	protected ImagingBarcode generateBarcode() throws ImagingException
	{
		if (_pl == null)
			throw new ImagingException("No purchase ledger source");
		ScannedDocketType type;
		// Only invoices and credit notes map to a docket type; any other transaction type is
		// refused.
		if (_pl.getTyp() == PurchaseType.INVOICE.transTypeNumber())
			type = ScannedDocketType.PURCHASE_INVOICE;
		else if (_pl.getTyp() == PurchaseType.CREDIT_NOTE.transTypeNumber())
			type = ScannedDocketType.PURCHASE_CREDIT_NOTE;
		else
			throw new ImagingException("Imaging not supported for purchase ledger type " + _pl.getTyp());
		try
		{
			// The three label lines are supplier name, reference and supplier reference, matching
			// the supplier captions on the label.
			return ImagingProxy.getInstance().createBarcode(type.getCode(), _pl.getSupplierName(),
					_pl.getRef(), _pl.getYourRef());
		}
		catch (JPointPersistenceException e)
		{
			log.error("Error retrieving barcode for PLedger entry : " + e.getMessage());
			// The user is told here, so callers see only the null return and no exception.
			Helper.msgBoxE(Helper.getMasterFrame(), "Barcode Server is not responding. No Barcode numbers"
					+ "\ncan be recieved.", "Barcode Server is Down.");
			return null;
		}
	}

	@Override
	public String getDocketType()
	{
		// Any type other than a credit note reads "invoice", including types generateBarcode
		// refuses.
		return _pl.getTyp() == PurchaseType.CREDIT_NOTE.transTypeNumber() ? "credit note" : "invoice";
	}

	@Override
	public void reset()
	{
		// put the image ref back in case the entry is reused
		_pl.setImageRefId(_origImageRef);
	}
}
