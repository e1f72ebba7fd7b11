/*
 * An export action bound to one JTable. When fired, it asks for a file, adds .csv when the chosen
 * name lacks it, and writes the table's model through DCSReportJfree8.writeCSV. A write failure is
 * shown in a message box rather than thrown.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.DCSReportJfree8;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JTable;

/**
 * Saves the rows of a table, header line first, as a CSV file the user chooses.
 */
public class CSVAction extends AbstractAction
{
	private final JTable table;

	public CSVAction(JTable table)
	{
		super("CSV", new ImageIcon(CSVAction.class.getResource("/toolbarButtonGraphics/general/Export16.gif")));
		putValue(SHORT_DESCRIPTION, "Export the table to CSV format");
		this.table = table;
	}

	public void actionPerformed(ActionEvent e)
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Save as CSV");
		// Cancelling or closing the chooser returns without writing anything.
		if (chooser.showSaveDialog(table) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		File file = chooser.getSelectedFile();
		// The test ignores case, so report.CSV stays as it is while report becomes report.csv.
		if (!file.getName().toLowerCase().endsWith(".csv"))
		{
			file = new File(file.getPath() + ".csv");
		}
		// The writer is closed, and so flushed, even when writeCSV fails. The model is written, so
		// a sorter on the table does not change the row order of the file.
		try (PrintWriter out = new PrintWriter(new FileWriter(file)))
		{
			DCSReportJfree8.writeCSV(table.getModel(), out);
		}
		catch (IOException ex)
		{
			Helper.msgBoxE(table, "Cannot write " + file + ": " + ex.getMessage(), "CSV");
		}
	}
}
