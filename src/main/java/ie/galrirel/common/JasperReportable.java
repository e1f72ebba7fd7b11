package ie.galrirel.common;

import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.beans.AbstractReportable;
import ie.galrirel.common.list.WrappedList;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;
import ie.torletec.jasper.DefaultReportProperties;
import ie.torletec.jasper.Group;
import ie.torletec.jasper.PReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRException;

/**
 * Report source for an enquiry: the report is laid out at run time from the enquiry's rows (in
 * the order set, else as the results table shows them), with the enquiry's criteria as header.
 */
public class JasperReportable extends AbstractReportable
{
	private final AbstractEnquiryProcess process;
	/**
	 * getProperties hands out this live map, so callers may add entries to it, for example
	 * "ReportTitle".
	 */
	private Map properties = new DefaultReportProperties();
	private int[] widths = null;
	private int[] columnTotals = null;
	private Group group = null;
	private Comparator order = null;
	private JTable tblResults = null;

	public JasperReportable(AbstractEnquiryProcess process)
	{
		this.process = process;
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

	/** Order of the rows (beans of the enquiry) in the report. */
	public void setOrder(Comparator order)
	{
		this.order = order;
	}

	/** The table showing the results; its sort order is used when no order is set. */
	public void setTblResults(JTable table)
	{
		this.tblResults = table;
	}

	private TableModel getReportModel()
	{
		// An explicit order is used only when the process is an AbstractEnquiry; otherwise the
		// results table decides the order, then the process's own model.
		if (order != null && process instanceof AbstractEnquiry)
		{
			AbstractEnquiry enquiry = (AbstractEnquiry) process;
			enquiry.getTM();
			// The rows are copied so that sorting leaves the enquiry's own list in its order.
			List rows = new ArrayList(enquiry.getList());
			Collections.sort(rows, order);
			return new BeanTableModel(new WrappedList(rows), enquiry.getColumns());
		}
		if (tblResults != null)
		{
			// The rows follow the order in which the table currently shows them, sorting included.
			return new TableModelFromTable(tblResults).getSortedModel();
		}
		return process.getTableModel();
	}

	public DCSReportJfree8 getReport()
	{
		TableModel model = getReportModel();
		DCSReportJfree8 report = new DCSReportJfree8();
		try
		{
			// The layout is built from the same model that is later given as data, so the columns
			// line up. A JRException becomes unchecked.
			report.setJasperReport(PReport.build(model, process.getMap(), properties, null, widths, group, columnTotals));
		}
		catch (JRException ex)
		{
			throw new RuntimeException("Error laying out report", ex);
		}
		// When set, the report title is also used as the report's abbreviation.
		Object title = properties.get("ReportTitle");
		if (title != null)
			report.abbreviation = title.toString();
		report.setTableModel(model);
		return report;
	}
}
