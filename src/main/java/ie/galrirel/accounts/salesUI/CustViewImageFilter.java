/*
 * Feeds a JPointImageFilter with the images filed against one sales ledger entry, looked up by the
 * entry's serial through the imaging web service proxy. It titles the list with the transaction
 * type's description and reference.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.accounts.sales.SalesType;
import ie.galrirel.accounts.sales.Sledger;
import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.imaging.ui.JPointImageFilter;
import ie.torletec.hire.ws.JPointWSException;
import ie.torletec.hire.ws.proxy.ImagingProxy;

import java.util.List;

/**
 * The scanned documents (signed dockets, invoices...) filed against one sales ledger
 * transaction, for the customer screen's image list.
 */
public class CustViewImageFilter extends JPointImageFilter
{
	private final Sledger sledger;

	public CustViewImageFilter(Sledger sledger)
	{
		this.sledger = sledger;
	}

	@Override
	protected List<ImagingBarcode> getFilteredImages() throws JPointWSException
	{
		// Each call goes to the web service, and a failure reaches the base class as
		// JPointWSException.
		return ImagingProxy.getInstance().getScannedDocketsBySLedger(sledger.getSer());
	}

	@Override
	public String getName()
	{
		// A null reference gives an empty suffix, so the title ends in a space.
		return "Scanned Documents - " + SalesType.getDescription(sledger.getTyp()) + " " + (sledger.getRef() == null ? "" : sledger.getRef().trim());
	}
}
