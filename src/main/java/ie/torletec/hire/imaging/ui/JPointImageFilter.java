package ie.torletec.hire.imaging.ui;

import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.ws.JPointWSException;

import java.util.List;

import javax.swing.JPanel;

/**
 * A query for the scanned documents (imaging barcodes) linked to something, e.g. a purchase order
 * or a ledger entry. Subclasses give the query (getFilteredImages), a name (getName, the title of
 * the image list) and may lay out their own filter fields on the panel, which ImageListDlg shows
 * above the list; they call runQuery again when a filter field changes.
 */
public abstract class JPointImageFilter extends JPanel
{
	/** Fired (false to true) each time runQuery has run. */
	public static final String QUERY_PROPERTY = "query";

	private List<ImagingBarcode> barcodes;

	private JPointWSException failure;

	private boolean queried = false;

	/**
	 * Runs the query and keeps its result, or its failure, for getBarcodeList; then tells the
	 * listeners of QUERY_PROPERTY.
	 */
	public void runQuery()
	{
		try
		{
			barcodes = getFilteredImages();
			failure = null;
		}
		catch (JPointWSException e)
		{
			barcodes = null;
			failure = e;
		}
		// queried stays true after a failure, so getBarcodeList rethrows the same failure instead
		// of querying again; only a new runQuery retries.
		queried = true;
		// The old and new values differ, so the event fires on every run, even when the result is
		// unchanged.
		firePropertyChange(QUERY_PROPERTY, false, true);
	}

	/**
	 * The barcodes the last query found (running it first if it has not run).
	 *
	 * @throws JPointWSException the last query failed
	 */
	public List<ImagingBarcode> getBarcodeList() throws JPointWSException
	{
		if (!queried)
			runQuery();
		if (failure != null)
			throw failure;
		return barcodes;
	}

	protected abstract List<ImagingBarcode> getFilteredImages() throws JPointWSException;
}
