/*
 * Wraps a JPointImageFilter in a dialog, with the filter's panel on top, a table of the barcodes
 * its query found in the middle and a red status line below. Each time the filter reruns its query
 * the table reloads. The View, Print and Print Label actions are enabled only while a row is
 * selected. View and Print fetch the selected document's PDF through ImagingProxy on a background
 * worker, then open it on the desktop or send it to the chosen printer. Print Label opens
 * DIPrintBarcodeDlg for the row.
 */
package ie.torletec.hire.imaging.ui;

import ie.galrirel.Messages;
import ie.galrirel.common.DCSDialog;
import ie.torletec.hire.imaging.ImageNotFoundException;
import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.imaging.PDFDocumentWrapper;
import ie.torletec.hire.ws.JPointWSException;
import ie.torletec.hire.ws.proxy.ImagingProxy;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Lists the scanned documents an image filter finds, with the filter's own fields above the list;
 * the selected document's scanned image can be viewed (opened in the desktop's PDF viewer),
 * printed, or its barcode label printed again.
 */
public class ImageListDlg extends DCSDialog
{
	/**
	 * Headings in the order BarcodeTableModel.getValueAt fills its columns, so the two have to
	 * change together.
	 */
	private static final String[] HEADS = { "Barcode", "Document", "Description", "Description 1", "Description 2" };

	private final JPointImageFilter filter;

	private final BarcodeTableModel tableModel = new BarcodeTableModel();

	private final JTable table = new JTable(tableModel);

	/**
	 * A single space rather than an empty string keeps the label one line high when there is
	 * nothing to report.
	 */
	private final JLabel lblStatus = new JLabel(" ");

	private final Action viewAction = new AbstractAction("View")
	{
		public void actionPerformed(ActionEvent e)
		{
			handleView();
		}
	};

	private final Action printAction = new AbstractAction("Print")
	{
		public void actionPerformed(ActionEvent e)
		{
			handlePrint();
		}
	};

	private final Action labelAction = new AbstractAction("Print Label")
	{
		public void actionPerformed(ActionEvent e)
		{
			ImagingBarcode bc = getSelectedBarcode();
			if (bc != null)
				new DIPrintBarcodeDlg(bc).showMe(false);
		}
	};

	private final Action closeAction = new AbstractAction("Close")
	{
		public void actionPerformed(ActionEvent e)
		{
			dispose();
		}
	};

	public ImageListDlg(JPointImageFilter filter)
	{
		super();
		this.filter = filter;
		setTitle(filter.getName() == null ? "Scanned Documents" : filter.getName());
		initComponents();
		// runQuery fires this property from false to true, values that always differ, so every
		// rerun reaches this listener. If the filter has not queried yet, the reload below runs
		// the query through getBarcodeList, which fires the property and reloads once more inside
		// that call.
		filter.addPropertyChangeListener(JPointImageFilter.QUERY_PROPERTY, new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				reload();
			}
		});
		reload();
	}

	private void initComponents()
	{
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				enableActions();
			}
		});
		table.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// A double click views the selected row, and does nothing when no row is selected.
				if (e.getClickCount() == 2 && table.getSelectedRow() >= 0)
					handleView();
			}
		});
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new java.awt.Dimension(640, 240));
		lblStatus.setForeground(Color.RED);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(filter, BorderLayout.NORTH);
		getContentPane().add(scroll, BorderLayout.CENTER);
		getContentPane().add(lblStatus, BorderLayout.SOUTH);
		setActions(new Action[] { viewAction, printAction, labelAction, closeAction }, false);
		makeCancellable(getButtonForAction(closeAction));
		enableActions();
	}

	/** Shows what the filter's last query found, or why it failed. */
	private void reload()
	{
		List<ImagingBarcode> list;
		try
		{
			list = filter.getBarcodeList();
			lblStatus.setText(list == null || list.isEmpty() ? "No scanned documents found." : " ");
		}
		catch (JPointWSException e)
		{
			// On failure the table is emptied and the query's message replaces the status text.
			list = null;
			lblStatus.setText(e.getMessage());
		}
		tableModel.setRows(list);
		// fireTableDataChanged clears the table's selection, so the row-dependent actions are
		// disabled again here.
		enableActions();
	}

	private void enableActions()
	{
		boolean selected = table.getSelectedRow() >= 0;
		viewAction.setEnabled(selected);
		printAction.setEnabled(selected);
		labelAction.setEnabled(selected);
	}

	private ImagingBarcode getSelectedBarcode()
	{
		if (table.getSelectedRow() < 0)
			return null;
		return tableModel.getRow(table.convertRowIndexToModel(table.getSelectedRow()));
	}

	/** Opens the selected document's scanned image in the desktop's PDF viewer. */
	private void handleView()
	{
		final ImagingBarcode bc = getSelectedBarcode();
		if (bc == null)
			return;
		new ImageWorker(bc)
		{
			protected void use(File pdf) throws Exception
			{
				Desktop.getDesktop().open(pdf);
			}
		}.execute();
	}

	/** Prints the selected document's scanned image on the printer the user picks. */
	private void handlePrint()
	{
		final ImagingBarcode bc = getSelectedBarcode();
		if (bc == null)
			return;
		final PrinterJob pj = PrinterJob.getPrinterJob();
		// The printer is chosen before anything is fetched, so cancelling the print dialog costs
		// no download. The chosen job is then handed to PDFDocumentWrapper.print.
		if (!pj.printDialog())
			return;
		new ImageWorker(bc)
		{
			protected void use(File pdf) throws Exception
			{
				PDFDocumentWrapper.print(pdf, pj);
			}
		}.execute();
	}

	/**
	 * Fetches a scanned image off the event thread, then uses it; failures are shown to the user.
	 */
	private abstract class ImageWorker extends SwingWorker<File, Object>
	{
		private final ImagingBarcode bc;

		ImageWorker(ImagingBarcode bc)
		{
			this.bc = bc;
			// The cursor is set here on the event thread, before execute, and done puts it back
			// whatever the outcome.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}

		protected File doInBackground() throws Exception
		{
			return ImagingProxy.getInstance().getScannedDocketByID(bc.getNsuk());
		}

		protected void done()
		{
			setCursor(Cursor.getDefaultCursor());
			try
			{
				// An exception thrown by doInBackground arrives from get wrapped in an
				// ExecutionException. One thrown by use itself, such as a failure to open or print
				// the file, falls to the general catch below.
				use(get());
			}
			catch (ExecutionException e)
			{
				Throwable cause = e.getCause();
				// A missing image is reported as information naming the barcode's reference. Other
				// causes show their message, or their toString when the message is null.
				if (cause instanceof ImageNotFoundException)
					Messages.info("No scanned image found for barcode '" + bc.getReference() + "'");
				else
					Messages.error(cause.getMessage() == null ? cause.toString() : cause.getMessage());
			}
			catch (Exception e)
			{
				Messages.error(e.getMessage());
			}
		}

		/**
		 * Called from done, so it runs on the event thread with the file the worker fetched.
		 */
		protected abstract void use(File pdf) throws Exception;
	}

	private static class BarcodeTableModel extends AbstractTableModel
	{
		private List<ImagingBarcode> rows = new ArrayList<ImagingBarcode>();

		void setRows(List<ImagingBarcode> list)
		{
			// The model keeps its own copy of the list, and a null list shows as an empty table.
			rows = list == null ? new ArrayList<ImagingBarcode>() : new ArrayList<ImagingBarcode>(list);
			fireTableDataChanged();
		}

		ImagingBarcode getRow(int row)
		{
			return rows.get(row);
		}

		public int getRowCount()
		{
			return rows.size();
		}

		public int getColumnCount()
		{
			return HEADS.length;
		}

		public String getColumnName(int column)
		{
			return HEADS[column];
		}

		public Object getValueAt(int row, int column)
		{
			ImagingBarcode bc = rows.get(row);
			switch (column)
			{
				case 0:
					return bc.getReference();
				case 1:
					return bc.getDocketType() == null ? null : bc.getDocketType().getShortDescription();
				case 2:
					return bc.getDescription();
				case 3:
					return bc.getDescription1();
				default:
					return bc.getDescription2();
			}
		}
	}
}
