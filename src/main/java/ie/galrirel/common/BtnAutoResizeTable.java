package ie.galrirel.common;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A small button (for the corner of a table's scroll pane) that switches the table between
 * fitting its columns into the visible width (the given auto-resize mode) and giving each column
 * the width of its content, scrolling sideways (AUTO_RESIZE_OFF). Each press switches.
 */
public class BtnAutoResizeTable extends JButton
{
	private final JTable table;

	private final int fitMode;

	public BtnAutoResizeTable(JTable table, int fitMode)
	{
		super("\u2194");
		this.table = table;
		this.fitMode = fitMode;
		setMargin(new Insets(0, 0, 0, 0));
		// Not focusable, so pressing it leaves the focus in the table.
		setFocusable(false);
		setToolTipText("Fit the columns to the window or to their contents");
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				toggle();
			}
		});
	}

	private void toggle()
	{
		// Every mode but AUTO_RESIZE_OFF counts as fitted, so a table that starts at OFF goes to
		// fitMode on the first press.
		if (table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF)
			table.setAutoResizeMode(fitMode);
		else
		{
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			sizeToContents();
		}
		table.revalidate();
		table.repaint();
	}

	/** Each column as wide as its heading or widest cell. */
	private void sizeToContents()
	{
		for (int col = 0; col < table.getColumnCount(); col++)
		{
			TableColumn column = table.getColumnModel().getColumn(col);
			int width = 0;
			TableCellRenderer header = column.getHeaderRenderer();
			if (header == null && table.getTableHeader() != null)
				header = table.getTableHeader().getDefaultRenderer();
			if (header != null)
			{
				// Row -1 asks the renderer for the header cell.
				Component c = header.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, col);
				width = c.getPreferredSize().width;
			}
			for (int row = 0; row < table.getRowCount(); row++)
			{
				// prepareRenderer gives the cell as the table draws it, so the width fits the
				// shown text. Every row is rendered, so a long table takes a while.
				Component c = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
				width = Math.max(width, c.getPreferredSize().width);
			}
			// Adds the cell spacing and a 6 pixel margin: text 80 wide with spacing 1 gives 87.
			column.setPreferredWidth(width + table.getIntercellSpacing().width + 6);
		}
	}
}
