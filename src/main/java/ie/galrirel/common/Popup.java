package ie.galrirel.common;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * Shows a right-click menu over a table. The row under the pointer is selected first, unless it
 * is already part of the selection (so a menu over several selected rows acts on all of them).
 */
public class Popup extends MouseAdapter
{
	private final JTable table;
	private final JPopupMenu menu;

	public Popup(JTable table, JPopupMenu menu)
	{
		this.table = table;
		this.menu = menu;
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		maybeShow(e);
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		maybeShow(e);
	}

	private void maybeShow(MouseEvent e)
	{
		// Some platforms raise the trigger on press and others on release, so both handlers come
		// here.
		if (!e.isPopupTrigger())
		{
			return;
		}
		int row = table.rowAtPoint(e.getPoint());
		// Below the last row the row is -1: the selection stays as it is and the menu still shows.
		if (row >= 0 && !table.isRowSelected(row))
		{
			table.setRowSelectionInterval(row, row);
		}
		menu.show(e.getComponent(), e.getX(), e.getY());
	}
}
