package ie.galrirel.common;

/**
 * Row-level check a DCSTableModel consults for columns that are set editable.
 */
public interface CustomIsCellEditable
{
	/**
	 * Called per cell; false keeps that cell read-only.
	 */
	boolean isCellEditable(int row, int col, DCSTableModel model);
}
