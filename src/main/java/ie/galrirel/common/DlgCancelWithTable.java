package ie.galrirel.common;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * DlgCancel that also lists, row by row, what the running job reports (status, customer, depot,
 * reference).
 */
public class DlgCancelWithTable extends DlgCancel
{
	private final DefaultTableModel model = new DefaultTableModel(
			new Object[] { "Status", "Customer", "Depot", "Reference" }, 0)
	{
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}
	};

	public DlgCancelWithTable(Cancellable owner)
	{
		super(owner);
		JTable table = new JTable(model);
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new Dimension(500, 250));
		getContentPane().add(scroll, BorderLayout.CENTER);
		// Packing again makes the window size include the table.
		pack();
	}

	/** Adds the rows (each a Vector of cells) to the list; may be called from any thread. */
	public void addToModel(final Vector rows)
	{
		// The list is copied on the calling thread, so the caller may clear or reuse its Vector
		// afterwards. The row Vectors themselves are shared.
		final Vector copy = new Vector(rows);
		// The model is only changed on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				for (Object row : copy)
					model.addRow((Vector) row);
			}
		});
	}
}
