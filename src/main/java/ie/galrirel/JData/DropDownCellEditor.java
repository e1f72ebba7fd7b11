package ie.galrirel.JData;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

import ie.galrirel.common.DCSComboBoxModel;

/**
 * Edits a cell that holds a key (a shadow value of a DCSComboBoxModel) with a drop-down of the
 * descriptions; the edited value is the shadow value of the chosen item (null if none).
 */
public class DropDownCellEditor extends DefaultCellEditor
{
	private static final long serialVersionUID = 1L;
	private final DCSComboBoxModel model;

	public DropDownCellEditor(DCSComboBoxModel model)
	{
		super(new JComboBox(model));
		this.model = model;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
			int column)
	{
		JComboBox combo = (JComboBox) getComponent();
		// For a null or unknown key indexOfShadow gives -1, which clears the selection.
		combo.setSelectedIndex(DropDownCellRenderer.indexOfShadow(model, value));
		return combo;
	}

	public Object getCellEditorValue()
	{
		int ix = ((JComboBox) getComponent()).getSelectedIndex();
		// Returns the key behind the item, not the description shown.
		return ix < 0 ? null : model.getShadowElementAt(ix);
	}
}
