package ie.torletec.util;

import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSInternalFrame;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableModel;

/**
 * A frame showing rows in a sortable table. Double-click or Enter on a row picks it: for a
 * BeanTableModel the frame fires the property "selection" with the row's bean and closes.
 */
public class TableIFrame extends DCSInternalFrame
{
	private final JTable table;

	public TableIFrame(String title, TableModel model)
	{
		this(title, model, null);
	}

	/** widths: preferred column widths in column order; fewer entries leave the rest as they are. */
	public TableIFrame(String title, TableModel model, int[] widths)
	{
		setTitle(title);
		setClosable(true);
		setResizable(true);
		setMaximizable(true);
		setIconifiable(true);

		table = new JTable(model);
		// Rows can be sorted by clicking a header, and from then on view row numbers differ from
		// model row numbers.
		table.setAutoCreateRowSorter(true);
		if (widths != null)
		{
			// Entries beyond the column count are ignored.
			for (int i = 0; i < widths.length && i < table.getColumnCount(); i++)
				table.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
		}
		table.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// Only a double click picks; a single click just selects.
				if (e.getClickCount() == 2)
					pick();
			}
		});
		// Set in the table's own ancestor map, this overrides any Enter binding the look and feel
		// gives the table.
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "pick");
		table.getActionMap().put("pick", new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				pick();
			}
		});

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		setPreferredSize(700, 400);
	}

	public JTable getTable()
	{
		return table;
	}

	private void pick()
	{
		int row = table.getSelectedRow();
		// With no row selected, or a model of another kind, nothing happens and the frame stays
		// open.
		if (row < 0 || !(table.getModel() instanceof BeanTableModel))
			return;
		// The selected row is a view index. It is converted to the model index so the bean still
		// matches after sorting.
		Object bean = ((BeanTableModel) table.getModel()).getBean(table.convertRowIndexToModel(row));
		// Fired before dispose, so listeners get the bean while the frame still exists. An old
		// value of null means the event fires for any bean.
		firePropertyChange("selection", null, bean);
		dispose();
	}
}
