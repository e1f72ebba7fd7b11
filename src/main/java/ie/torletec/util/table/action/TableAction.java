package ie.torletec.util.table.action;

import ie.galrirel.common.BeanTableModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * An action on the selected rows of a table of beans (a BeanTableModel): each selected row's bean
 * is passed to action(Object). The action is bound in the table to the key code given (pressed
 * with no modifier); an ACCELERATOR_KEY the subclass sets serves menus and buttons.
 */
public abstract class TableAction extends AbstractAction
{
	protected final JTable table;

	/** The table's model, taken again each time the action runs (the table may get a new one). */
	protected BeanTableModel model;

	public TableAction(JTable table, int keyCode)
	{
		this.table = table;
		if (table.getModel() instanceof BeanTableModel)
			this.model = (BeanTableModel) table.getModel();
		// The key is the class name, so a second action of the same class on this table replaces
		// the first one's binding.
		String key = getClass().getName();
		// Under WHEN_FOCUSED the key works only while the table itself has the focus.
		table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(keyCode, 0), key);
		table.getActionMap().put(key, this);
	}

	/**
	 * Runs action(Object) for the bean of each selected row; the beans are collected first, so an
	 * action that refreshes the table does not change which rows are acted on.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Precondition: the model is a BeanTableModel when the action runs, or the cast fails.
		model = (BeanTableModel) table.getModel();
		int[] rows = table.getSelectedRows();
		Object[] beans = new Object[rows.length];
		for (int i = 0; i < rows.length; i++)
			beans[i] = model.getBean(table.convertRowIndexToModel(rows[i]));
		for (Object bean : beans)
			action(bean);
	}

	/** Does the action on the bean of one selected row. */
	public abstract void action(Object bean);
}
