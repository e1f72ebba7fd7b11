package ie.galrirel.accounts.stock;

import ie.galrirel.common.DCSTableModel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.table.DefaultTableModel;

/**
 * Lets the rows of a table be put in another order by dragging one row to a new place (the
 * table's model must be a DefaultTableModel; a DCSTableModel's shadow row moves with it).
 */
public class TableRowTransferHandler extends TransferHandler
{
	private final JTable table;
	private int dragged = -1;

	public TableRowTransferHandler(JTable table)
	{
		this.table = table;
	}

	public int getSourceActions(JComponent c)
	{
		return MOVE;
	}

	protected Transferable createTransferable(JComponent c)
	{
		// The drag holds a model index, so a sorted view still moves the right row. With no row
		// selected it is -1, which canImport refuses.
		dragged = table.getSelectedRow() < 0 ? -1 : table.convertRowIndexToModel(table.getSelectedRow());
		return new StringSelection(Integer.toString(dragged));
	}

	public boolean canImport(TransferSupport support)
	{
		return support.isDrop() && support.getComponent() == table && dragged >= 0
				&& support.isDataFlavorSupported(DataFlavor.stringFlavor);
	}

	public boolean importData(TransferSupport support)
	{
		if (!canImport(support))
			return false;
		JTable.DropLocation drop = (JTable.DropLocation) support.getDropLocation();
		int to = drop.getRow();
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		// A drop below the last row or on no row appends at the end.
		if (to < 0 || to > model.getRowCount())
			to = model.getRowCount();
		int from = dragged;
		// rows after the dragged one move up by one once it is taken out
		int target = to > from ? to - 1 : to;
		// Dropping a row just above or just below itself changes nothing, e.g. from 2 to 2 or 3.
		if (target == from)
			return false;
		model.moveRow(from, from, target);
		if (model instanceof DCSTableModel)
			((DCSTableModel) model).getShadowTable().moveRow(from, from, target);
		table.getSelectionModel().setSelectionInterval(target, target);
		return true;
	}

	protected void exportDone(JComponent source, Transferable data, int action)
	{
		// Cleared so a later drop that did not start here is refused.
		dragged = -1;
	}
}
