/*
 * Ctrl+C and Ctrl+V are bound on the table itself, so they fire only while the table has focus,
 * and both reach actionPerformed, which picks the job by action command. Copy builds the text from
 * the selected rows, while paste reads the system clipboard and writes each cell through
 * setValueAt. The static lastCopy, shared by every adapter, lets paste recognise text copied here
 * and skip its heading line.
 */
package ie.galrirel.common;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Copy and paste between a table and a spreadsheet: Ctrl+C copies the selected cells as
 * tab-separated lines (with the column headings first), Ctrl+V pastes such lines into the
 * editable cells from the selected cell on.
 */
public class ExcelAdapter implements ActionListener
{
	private static final String COPY = "Copy";

	private static final String PASTE = "Paste";

	/**
	 * Last text any adapter put on the clipboard; paste compares against it to tell whether the
	 * first line holds headings.
	 */
	private static String lastCopy;

	private final JTable table;

	public ExcelAdapter(JTable table)
	{
		this.table = table;
		KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK, false);
		KeyStroke paste = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK, false);
		table.registerKeyboardAction(this, COPY, copy, JComponent.WHEN_FOCUSED);
		table.registerKeyboardAction(this, PASTE, paste, JComponent.WHEN_FOCUSED);
	}

	public void actionPerformed(ActionEvent e)
	{
		if (COPY.equals(e.getActionCommand()))
			copy();
		else if (PASTE.equals(e.getActionCommand()))
			paste();
	}

	private void copy()
	{
		int[] rows = table.getSelectedRows();
		// With column selection off, every column of the selected rows is copied, in view order.
		int[] cols = table.getColumnSelectionAllowed() ? table.getSelectedColumns() : allColumns();
		if (rows.length == 0 || cols.length == 0)
			return;
		StringBuilder out = new StringBuilder();
		for (int c = 0; c < cols.length; c++)
		{
			if (c > 0)
				out.append('\t');
			out.append(table.getColumnName(cols[c]));
		}
		out.append('\n');
		for (int r = 0; r < rows.length; r++)
		{
			for (int c = 0; c < cols.length; c++)
			{
				if (c > 0)
					out.append('\t');
				Object value = table.getValueAt(rows[r], cols[c]);
				// Tabs and newlines inside a value become spaces, so each cell stays one field and
				// each row one line.
				out.append(value == null ? "" : value.toString().replace('\t', ' ').replace('\n', ' '));
			}
			out.append('\n');
		}
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		lastCopy = out.toString();
		StringSelection selection = new StringSelection(lastCopy);
		clipboard.setContents(selection, selection);
	}

	private int[] allColumns()
	{
		int[] cols = new int[table.getColumnCount()];
		for (int i = 0; i < cols.length; i++)
			cols[i] = i;
		return cols;
	}

	private void paste()
	{
		int startRow = table.getSelectedRow();
		int startCol = Math.max(0, table.getSelectedColumn());
		if (startRow < 0)
			return;
		String text;
		try
		{
			text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		}
		catch (UnsupportedFlavorException | IOException | IllegalStateException ex)
		{
			JOptionPane.showMessageDialog(table, "The clipboard holds no text to paste.", "Paste",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		String[] lines = text.split("\r?\n");
		// For example, copying two rows gives three lines; pasting that same text skips the
		// heading line and writes two rows. Text from elsewhere is pasted in full.
		int skip = text.equals(lastCopy) ? 1 : 0;
		for (int i = 0; i + skip < lines.length && startRow + i < table.getRowCount(); i++)
		{
			// The -1 limit keeps trailing empty fields, so a line ending in a tab still writes an
			// empty string into its last cell.
			String[] cells = lines[i + skip].split("\t", -1);
			for (int j = 0; j < cells.length && startCol + j < table.getColumnCount(); j++)
			{
				int row = startRow + i;
				int col = startCol + j;
				if (table.isCellEditable(row, col))
					table.setValueAt(cells[j], row, col);
			}
		}
	}
}
