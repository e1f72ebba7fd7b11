/*
 * Shows one imaging barcode's document type, reference and three description lines in a two-column
 * grid, with a spinner for the number of labels. Print sends the barcode and the count to
 * DocumentBarcodeLabel.print and closes the dialog once that returns. On a runtime failure it
 * shows the message and stays open, so the user can try again.
 */
package ie.torletec.hire.imaging.ui;

import ie.galrirel.Messages;
import ie.galrirel.common.DCSDialog;
import ie.torletec.hire.imaging.DocumentBarcodeLabel;
import ie.torletec.hire.imaging.ImagingBarcode;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Shows a document's imaging barcode (its type, barcode and label lines) and prints the number of
 * barcode labels asked for, to stick on the document before it is scanned.
 */
public class DIPrintBarcodeDlg extends DCSDialog
{
	private final ImagingBarcode barcode;

	/**
	 * Starts at 1 and is bounded 1 to 99 in steps of 1, so handlePrint always reads a count in
	 * that range.
	 */
	private final JSpinner spnQty = new JSpinner(new SpinnerNumberModel(1, 1, 99, 1));

	private final Action printAction = new AbstractAction("Print")
	{
		public void actionPerformed(ActionEvent e)
		{
			handlePrint();
		}
	};

	private final Action closeAction = new AbstractAction("Close")
	{
		public void actionPerformed(ActionEvent e)
		{
			dispose();
		}
	};

	public DIPrintBarcodeDlg(ImagingBarcode barcode)
	{
		super();
		this.barcode = barcode;
		setTitle("Print Document Barcode Label");
		initComponents();
	}

	private void initComponents()
	{
		// A barcode with no docket type is captioned as a hire counter docket (Customer, Depot,
		// Docket #), and its Document line is left empty.
		boolean poh = barcode.getDocketType() == null || barcode.getDocketType().isPOHDocket();
		JPanel panel = new JPanel(new GridBagLayout());
		int row = 0;
		addRow(panel, row++, "Document :", barcode.getDocketType() == null ? "" : barcode.getDocketType().getShortDescription());
		addRow(panel, row++, "Barcode :", barcode.getReference());
		addRow(panel, row++, poh ? "Customer :" : "Supplier :", barcode.getDescription());
		addRow(panel, row++, poh ? "Depot :" : "Ref :", barcode.getDescription1());
		addRow(panel, row++, poh ? "Docket # :" : "Supp Ref :", barcode.getDescription2());
		GridBagConstraints c = constraints(0, row);
		panel.add(new JLabel("Labels :"), c);
		c = constraints(1, row);
		// Unlike the value labels, the spinner keeps its preferred width instead of stretching
		// across column 1.
		c.fill = GridBagConstraints.NONE;
		panel.add(spnQty, c);
		getContentPane().add(panel);
		setActions(new Action[] { printAction, closeAction });
		makeCancellable(getButtonForAction(closeAction));
	}

	private static void addRow(JPanel panel, int row, String caption, String value)
	{
		panel.add(new JLabel(caption), constraints(0, row));
		panel.add(new JLabel(value == null ? "" : value), constraints(1, row));
	}

	private static GridBagConstraints constraints(int x, int y)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = x;
		c.gridy = y;
		c.anchor = GridBagConstraints.WEST;
		c.fill = x == 1 ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;
		// Column 0 gets weight 0 and column 1 weight 1, so all spare width goes to the value
		// column.
		c.weightx = x;
		c.insets = new Insets(4, 8, 4, 8);
		return c;
	}

	/** Prints the labels; the dialog closes when they have gone to the printer. */
	private void handlePrint()
	{
		int qty = ((Number) spnQty.getValue()).intValue();
		// The wait cursor is restored in the finally block whether printing succeeds or throws.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try
		{
			DocumentBarcodeLabel.print(barcode, qty);
			dispose();
		}
		catch (RuntimeException e)
		{
			Messages.error("The barcode label could not be printed: " + e.getMessage());
		}
		finally
		{
			setCursor(Cursor.getDefaultCursor());
		}
	}
}
