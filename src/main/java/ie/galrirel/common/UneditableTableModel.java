package ie.galrirel.common;

import javax.swing.table.DefaultTableModel;

/**
 * A table model whose cells cannot be edited in the table; the program still fills it with
 * addRow and setValueAt.
 */
public class UneditableTableModel extends DefaultTableModel
{
	public UneditableTableModel(Object[] columnNames, int rowCount)
	{
		super(columnNames, rowCount);
	}

	/**
	 * Every cell refuses editing in the table; setValueAt still changes the data.
	 */
	@Override
	public boolean isCellEditable(int row, int column)
	{
		return false;
	}
}
