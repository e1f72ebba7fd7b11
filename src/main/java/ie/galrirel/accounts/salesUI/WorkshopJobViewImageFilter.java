/*
 * Lists the scanned documents of a workshop job. For each of the job's invoices it asks the
 * imaging proxy for the images filed against the invoice's sales ledger entry, by its ser, and
 * joins the results in invoice order.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.sales.Sledger;
import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.imaging.ui.JPointImageFilter;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.ws.JPointWSException;
import ie.torletec.hire.ws.proxy.ImagingProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * The scanned documents of a workshop job: those filed against the ledger transactions of the
 * job's invoices.
 */
public class WorkshopJobViewImageFilter extends JPointImageFilter
{
	private final WsJob job;

	public WorkshopJobViewImageFilter(WsJob job)
	{
		this.job = job;
	}

	@Override
	protected List<ImagingBarcode> getFilteredImages() throws JPointWSException
	{
		List<ImagingBarcode> barcodes = new ArrayList<ImagingBarcode>();
		for (Ihead invoice : job.listInvoices())
		{
			Sledger sledger = invoice.getSledger();
			// An invoice with no ledger entry is skipped, and an error from the proxy ends the
			// whole listing with JPointWSException.
			if (sledger != null)
			{
				List<ImagingBarcode> found = ImagingProxy.getInstance().getScannedDocketsBySLedger(sledger.getSer());
				if (found != null)
				{
					barcodes.addAll(found);
				}
			}
		}
		return barcodes;
	}

	@Override
	public String getName()
	{
		return "Scanned Documents - Job " + job.getNsuk();
	}
}
