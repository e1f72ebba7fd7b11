package ie.galrirel.JData;

import javax.swing.table.TableModel;

/**
 * Table model utilities.
 */
public class HelperTM
{
	/**
	 * Static helpers only, so the class cannot be instantiated.
	 */
	private HelperTM()
	{
	}

	/**
	 * The index of the first row whose value in the given column equals value, or -1 when no row
	 * has it. A null value matches a null cell.
	 */
	public static int findRow(TableModel model, int column, Object value)
	{
		// Scans in row order and returns at the first match, so later rows with the same value are
		// never found.
		for (int row = 0; row < model.getRowCount(); row++)
		{
			Object cell = model.getValueAt(row, column);
			if (value == null ? cell == null : value.equals(cell))
				return row;
		}
		return -1;
	}
}
