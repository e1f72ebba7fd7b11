package ie.torletec.hire.imaging.ui;

import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.imaging.ImagingException;
import ie.torletec.hire.ws.proxy.ImagingProxy;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Asks which sales ledger transactions should have their scanned contract images attached (to a
 * statement e-mail, say). It lists the rows of a customer's ledger table whose first shadow column
 * holds the {@link Sledger}, with a tick box per row; "Attach" fetches the images of the ticked
 * rows as PDF files through the imaging service, "No Images" closes without any.
 *
 * <p>Use: {@code new AssocContractImagesDlg(model).showMe(false)} (modal), then
 * {@link #getFileList()}: the files, or null when nothing was attached. Rows whose images are not
 * found are skipped.
 */
public class AssocContractImagesDlg extends DCSDialog
{
	private static final long serialVersionUID = 1L;

	/** How many of the ledger table's columns are shown beside the tick box. */
	private static final int SHOWN_COLUMNS = 6;

	private final DCSTableModel ledger;
	private final List<Sledger> rows = new ArrayList<Sledger>();
	private final List<Integer> modelRows = new ArrayList<Integer>();
	private final boolean[] ticked;
	private List<File> files = null;

	public AssocContractImagesDlg(DCSTableModel ledgerTransactions)
	{
		super();
		this.ledger = ledgerTransactions;
		// A null ledger gives an empty list. Rows whose first shadow value is not a Sledger are
		// skipped, and modelRows keeps each kept row's ledger index: Sledgers on ledger rows 0 and
		// 2 give modelRows [0, 2].
		for (int r = 0; ledger != null && r < ledger.getRowCount(); r++)
		{
			Object shadow = ledger.getShadowValueAt(r, 0);
			if (shadow instanceof Sledger)
			{
				rows.add((Sledger) shadow);
				modelRows.add(r);
			}
		}
		// Sized once; rows never change after construction, so ticked[i] always matches
		// rows.get(i).
		ticked = new boolean[rows.size()];
		setTitle("Attach Scanned Contracts");
		initComponents();
		setSize(700, 400);
	}

	private void initComponents()
	{
		// At most 6 ledger columns, fewer when the ledger has fewer, none when it is null.
		final int shown = ledger == null ? 0 : Math.min(SHOWN_COLUMNS, ledger.getColumnCount());
		JTable table = new JTable(new AbstractTableModel()
		{
			private static final long serialVersionUID = 1L;

			public int getRowCount()
			{
				return rows.size();
			}

			public int getColumnCount()
			{
				return shown + 1;
			}

			public String getColumnName(int column)
			{
				// Column 0 is the tick box; every other column is the ledger column one to its
				// left.
				return column == 0 ? "Attach" : ledger.getColumnName(column - 1);
			}

			public Class<?> getColumnClass(int column)
			{
				// Boolean makes JTable draw and edit column 0 as a check box.
				return column == 0 ? Boolean.class : Object.class;
			}

			public boolean isCellEditable(int row, int column)
			{
				return column == 0;
			}

			public Object getValueAt(int row, int column)
			{
				if (column == 0)
					return Boolean.valueOf(ticked[row]);
				return ledger.getValueAt(modelRows.get(row), column - 1);
			}

			public void setValueAt(Object value, int row, int column)
			{
				if (column == 0)
					ticked[row] = Boolean.TRUE.equals(value);
			}
		});
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JLabel("Tick the transactions whose scanned contracts should be attached."),
				BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);

		Action attach = new AbstractAction("Attach")
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{
				handleAttach();
			}
		};
		Action none = new AbstractAction("No Images")
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{
				files = null;
				dispose();
			}
		};
		setActions(new Action[] { attach, none });
	}

	/** The ledger serials of the ticked rows, in table order. */
	public List<Integer> getSelectedSers()
	{
		List<Integer> sers = new ArrayList<Integer>();
		for (int i = 0; i < rows.size(); i++)
			if (ticked[i])
				sers.add(Integer.valueOf(rows.get(i).getSer()));
		return sers;
	}

	/** Ticks or unticks the row at the given position of the list. */
	public void setTicked(int row, boolean tick)
	{
		// row is the position in this dialog's list, not the ledger row; a position outside the
		// list throws.
		ticked[row] = tick;
	}

	private void handleAttach()
	{
		List<Integer> sers = getSelectedSers();
		// Nothing ticked closes the dialog just as "No Images" does.
		if (sers.isEmpty())
		{
			files = null;
			dispose();
			return;
		}
		try
		{
			files = ImagingProxy.getInstance().getContractImagesBySLedgerIgnoreFileNotFound(sers, false, true);
			// An empty result becomes null, so callers only need to test for null.
			if (files != null && files.isEmpty())
				files = null;
			dispose();
		}
		catch (ImagingException e)
		{
			// The dialog stays open so the user can try again or choose "No Images".
			JOptionPane.showMessageDialog(this, "The scanned contracts could not be fetched:\n" + e.getMessage(),
					"Attach Scanned Contracts", JOptionPane.ERROR_MESSAGE);
		}
	}

	/** The fetched image files; null when the dialog was closed without attaching any. */
	public List<File> getFileList()
	{
		return files;
	}
}
