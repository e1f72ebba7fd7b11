/*
 * Keeps the invoices and credit notes among the selected transactions. When run, it renders each
 * one's invoice report to its own temporary PDF, merges these in the order the map's keys gave
 * into one more temporary PDF, and opens that with the desktop's default viewer. propertyChange
 * must run first to fill the list; actionPerformed only reads it.
 */
package ie.galrirel.accounts.salesUI.action;

import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.sales.SalesType;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSReportJfree8;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;

import org.apache.pdfbox.util.PDFMergerUtility;

/**
 * "Preview Invoices" on a customer's transactions: the invoices and credit notes selected are
 * put one after the other in a single PDF, which is opened. The selection comes through the
 * screen's "sledger_selection" property (the selected transactions); the action is enabled while
 * it holds an invoice or credit note.
 */
public class PreviewConcatenatedInvoices extends AbstractAction implements PropertyChangeListener
{
	private final List<Sledger> selected = new ArrayList<Sledger>();

	public PreviewConcatenatedInvoices()
	{
		super("Preview Invoices");
		setEnabled(false);
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		selected.clear();
		// A value that is not a Map, such as null, leaves the list empty and the action disabled.
		// Each key is cast to Sledger.
		if (evt.getNewValue() instanceof Map)
		{
			for (Object key : ((Map) evt.getNewValue()).keySet())
			{
				Sledger sl = (Sledger) key;
				if (sl.getTyp() == SalesType.INVOICE.transTypeNumber() || sl.getTyp() == SalesType.CREDIT_NOTE.transTypeNumber())
				{
					selected.add(sl);
				}
			}
		}
		setEnabled(!selected.isEmpty());
	}

	public void actionPerformed(ActionEvent e)
	{
		try
		{
			PDFMergerUtility merger = new PDFMergerUtility();
			List<File> parts = new ArrayList<File>();
			for (Sledger sl : selected)
			{
				Ihead invoice = sl.getMyIhead();
				// Transactions without an invoice header are skipped, so fewer files than selected
				// items may be merged.
				if (invoice == null)
				{
					continue;
				}
				DCSReportJfree8 report = invoice.getReport();
				File part = File.createTempFile("invoice_" + invoice.getRef() + "_", ".pdf");
				// Each temporary file is removed when the JVM exits, not after the merge.
				part.deleteOnExit();
				report.savePDF(part.getAbsolutePath());
				merger.addSource(part);
				parts.add(part);
			}
			// If every transaction was skipped, nothing is merged or opened.
			if (parts.isEmpty())
			{
				throw new ApplicationException("No invoice documents were found for the transactions selected.");
			}
			File all = File.createTempFile("invoices_", ".pdf");
			all.deleteOnExit();
			merger.setDestinationFileName(all.getAbsolutePath());
			merger.mergeDocuments();
			Desktop.getDesktop().open(all);
		}
		catch (IOException ex)
		{
			throw new WrappedException(ex);
		}
		catch (Exception ex)
		{
			// Unchecked exceptions pass through unchanged; any other checked exception is wrapped
			// like the IOException above.
			if (ex instanceof RuntimeException)
			{
				throw (RuntimeException) ex;
			}
			throw new WrappedException(ex);
		}
	}
}
