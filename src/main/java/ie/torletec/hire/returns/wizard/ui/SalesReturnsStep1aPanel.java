/*
 * Turns the two buttons into property change events on this panel and leaves all changes to
 * whoever listens. Remove finds the bean behind the selected row and sends it as the new value,
 * and Preview sends a false-to-true change, which fires on every click.
 */
package ie.torletec.hire.returns.wizard.ui;

import ie.galrirel.common.BeanTableModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Sales returns step 1a: the returns to postpone or delete. Remove fires "remove_item" with the selected line (a RestockDetailBean); Preview fires "preview".
 */
public class SalesReturnsStep1aPanel extends JPanel
{
	private final JTable table = new JTable();

	public SalesReturnsStep1aPanel()
	{
		super(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton remove = new JButton("Remove");
		remove.addActionListener(e -> handleRemove());
		buttons.add(remove);
		JButton preview = new JButton("Preview");
		preview.addActionListener(e -> firePropertyChange("preview", false, true));
		buttons.add(preview);
		add(buttons, BorderLayout.SOUTH);
	}

	public JTable getTable()
	{
		return table;
	}

	public void setModel(BeanTableModel model)
	{
		table.setModel(model);
	}

	private void handleRemove()
	{
		// getSelectedRow returns a view index, or -1 when nothing is selected. The instanceof
		// check guards the cast, so with a model that is not a BeanTableModel, Remove does
		// nothing.
		int row = table.getSelectedRow();
		if (row < 0 || !(table.getModel() instanceof BeanTableModel))
			return;
		BeanTableModel model = (BeanTableModel) table.getModel();
		// The view row is converted to a model row so that a sorted table still picks the bean
		// shown under the selection.
		Object line = model.getBean(table.convertRowIndexToModel(row));
		// The old value is null, so the event fires even when the same line is removed twice in a
		// row.
		firePropertyChange("remove_item", null, line);
	}
}
