package ie.galrirel.common;

import ie.galrirel.beans.AbstractReportable;
import ie.torletec.jasper.DefaultReportProperties;
import ie.torletec.jasper.Group;
import ie.torletec.jasper.PReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRException;

/**
 * A report laid out at run time from a table model: a column per model column (less those
 * removed), the header map's entries (e.g. the criteria) above the rows, optional widths, column
 * totals and grouping. Column indexes given after removeColumns count the remaining columns.
 */
public class TableModelReportable extends AbstractReportable
{
	private TableModel model;
	private final Map header;
	private Map properties = new DefaultReportProperties();
	private int[] widths = null;
	private int[] columnTotals = null;
	private Group group = null;

	public TableModelReportable(TableModel model, Map header)
	{
		this.model = model;
		this.header = header;
	}

	public TableModel getTableModel()
	{
		return model;
	}

	public Map getProperties()
	{
		return properties;
	}

	public void setProperties(Map properties)
	{
		this.properties = properties;
	}

	public void setWidths(int[] widths)
	{
		this.widths = widths;
	}

	/** Indexes of the columns totalled at the end of the report. */
	public void setColumnTotals(int[] columns)
	{
		this.columnTotals = columns;
	}

	public void setGroup(Group group)
	{
		this.group = group;
	}

	/** Leaves the columns (model indexes) out of the report. */
	public void removeColumns(int[] columns)
	{
		List<Integer> removed = new ArrayList<Integer>();
		for (int c : columns)
			removed.add(Integer.valueOf(c));
		// kept maps each new column to its old index. E.g. with 5 columns and {1, 3} removed, kept
		// is [0, 2, 4], and new column 1 is old column 2.
		final List<Integer> kept = new ArrayList<Integer>();
		for (int c = 0; c < model.getColumnCount(); c++)
			if (!removed.contains(Integer.valueOf(c)))
				kept.add(Integer.valueOf(c));
		// Captured before model is replaced, so the copy keeps reading classes from the model it
		// came from.
		final TableModel source = model;
		Vector<String> names = new Vector<String>();
		for (Integer c : kept)
			names.add(source.getColumnName(c.intValue()));
		DefaultTableModel copy = new DefaultTableModel(names, 0)
		{
			@Override
			public Class<?> getColumnClass(int column)
			{
				return source.getColumnClass(kept.get(column).intValue());
			}

			@Override
			public boolean isCellEditable(int row, int column)
			{
				// The report copy is read-only.
				return false;
			}
		};
		// Values are copied now; later changes to the old model are not seen. A second call counts
		// the columns left by the first.
		for (int r = 0; r < source.getRowCount(); r++)
		{
			Object[] row = new Object[kept.size()];
			for (int i = 0; i < row.length; i++)
				row[i] = source.getValueAt(r, kept.get(i).intValue());
			copy.addRow(row);
		}
		// Widths, totals and group indexes are applied to this model when the report is built.
		model = copy;
	}

	@Override
	public DCSReportJfree8 getReport()
	{
		DCSReportJfree8 report = new DCSReportJfree8();
		try
		{
			report.setJasperReport(PReport.build(model, header, properties, null, widths, group, columnTotals));
		}
		catch (JRException ex)
		{
			// JRException is checked, so it is wrapped for callers of getReport.
			throw new RuntimeException("Error laying out report", ex);
		}
		// The "ReportTitle" property, when present, becomes the report's abbreviation.
		Object title = properties.get("ReportTitle");
		if (title != null)
			report.abbreviation = title.toString();
		// The report gets the model as it is after any removals.
		report.setTableModel(model);
		return report;
	}

	/** Lays the report out and shows it. */
	public void preview()
	{
		getReport().previewPDF();
	}
}
