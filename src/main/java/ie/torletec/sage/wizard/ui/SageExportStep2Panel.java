/*
 * Wraps one JTable in a scroll pane that asks for 600 by 300 pixels; the table shows whatever
 * model setModel gives it.
 */
package ie.torletec.sage.wizard.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * The review table of the Sage export: the transactions that will be written.
 */
public class SageExportStep2Panel extends JPanel
{
	private final JTable table = new JTable();

	public SageExportStep2Panel()
	{
		super(new BorderLayout());
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new Dimension(600, 300));
		add(scroll, BorderLayout.CENTER);
	}

	public void setModel(TableModel model)
	{
		table.setModel(model);
	}

	/**
	 * Returns the live table, so callers can read its selection or change its columns directly.
	 */
	public JTable getTable()
	{
		return table;
	}
}
