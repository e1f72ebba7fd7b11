package ie.galrirel.accounts.sales;

import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.InvoiceTableManager;

/**
 * The lines table of a document copied from another (a credit note made from an invoice): it
 * knows the document copied from, and its changed state can be reset once the copy is loaded so
 * the copied lines do not count as the operator's edits.
 */
public class CopyInvoiceTableManager extends InvoiceTableManager
{
	private BusinessDocument sourceDocument = null;

	public void setSourceDocument(BusinessDocument sourceDocument)
	{
		this.sourceDocument = sourceDocument;
	}

	public BusinessDocument getSourceDocument()
	{
		return sourceDocument;
	}

	/**
	 * Marks the table changed (true) or unchanged (false).
	 */
	public void setChanged(boolean changed)
	{
		// Pass false once the copied lines are loaded, so the copy does not count as the
		// operator's edits.
		if (changed)
		{
			setChanged();
		}
		else
		{
			clearChanged();
		}
	}
}
