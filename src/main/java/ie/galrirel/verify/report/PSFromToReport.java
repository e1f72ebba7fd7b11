/*
 * Runs a report from a prepared statement that takes the from and to dates as its two parameters.
 * preGui checks the dates. nonGui binds them, copies every result row into a table model named by
 * the configured columns, and wraps it with the title, widths and group into a reportable. postGui
 * previews that and shows the same data in a table frame. The statement, columns, widths and group
 * must be set, by the full constructor or the setters, before nonGui runs.
 */
package ie.galrirel.verify.report;

import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.TableModelReportable;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.jasper.DefaultReportProperties;
import ie.torletec.jasper.Group;
import ie.torletec.util.TableIFrame;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * This is used when running JDBC report from a <i>PreparedStatement</i>.
 */
public class PSFromToReport extends AbstractFromToReport
{
	protected PreparedStatement statement = null;
	protected int[] widths;
	protected Group group ;
	
	protected TableModelReportable reportable = null;
	
	private Collection columns = null;

	/**
	 * A default construction.
	 */
	public PSFromToReport()
	{
	}

	/**
	 * Construction that requires the parameters.
	 * 
	 * @param title
	 * @param statement
	 * @param columns
	 * @param widths
	 * @param group
	 */
	public PSFromToReport(String title, PreparedStatement statement, Collection columns, int[] widths, Group group)
	{
		this.title = title;
		this.statement = statement;
		this.columns = columns;
		this.widths = widths;
		this.group = group;
	}

	/**
	 * Validate from and to period.
	 */
	public void preGui()
	{
		if(getTo().compareTo(getFrom()) < 0)
		{
			throw new ApplicationException("From period must be before to period!");
		}
	}

	/**
	 * Extract data from DB and load vector with data thus........ vector<vector<fields>>
	 */
	public Void nonGui()
	{
		ResultSet results = null;
		
		try 
		{
			logger.info("Report: " + title);
			// Parameters 1 and 2 are the from and to dates, so any statement used here must have
			// exactly those two placeholders in that order.
			statement.setDate(1, getFrom().getSQLDate());
			statement.setDate(2, getTo().getSQLDate());

			results = statement.executeQuery();

			Vector data = new Vector();
			Vector row = null;
			// Each row keeps every query column in query order, read as plain objects, so column
			// names and widths line up with the query by position.
			int cols = results.getMetaData().getColumnCount();
			
			while(results.next())
			{
				row = new Vector();					
				for(int i = 1; i <= cols; i++)
				{
					row.add(results.getObject(i));
				}
				
				data.add(row);
			}

			TableModel model = 
				new DefaultTableModel(data, new Vector(columns))
				{
					// Delegating here lets a subclass declare column types for the table and
					// report without replacing this model.
					public Class getColumnClass(int column)
					{
						return PSFromToReport.this.getColumnClass(column);
					}
				};

			Map parameters = new LinkedMap();
			parameters.put("From",from.toString());
			parameters.put("To",to.toString());
			
			DefaultReportProperties p = new DefaultReportProperties();			

			p.put("ReportTitle", getTitle());
			p.put("title_font_size", 14);
			p.put("orientation", (byte) 2);

			reportable = new TableModelReportable(model, parameters);
			reportable.setProperties(p);
			reportable.setWidths(getWidths());
			reportable.setGroup(group);			
		}
		catch(SQLException ex)
		{
			throw new RuntimeException(ex);
		}
		
		return null;
	}

	/**
	 * Preview the report and show its data in a table frame.
	 */
	public void postGui()
	{
		// reportable is built in nonGui, so this must run after it.
		reportable.preview();
		TableIFrame v = new TableIFrame(getTitle(), reportable.getTableModel());
		v.showMe(false);
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public Class getColumnClass(int column)
	{
		// By default every column is treated as a generic object; subclasses override this to type
		// their columns.
		return Object.class;
	}
	
	public int[] getWidths()
	{
		return widths;
	}
	
	public void setStatement(PreparedStatement statement)
	{
		this.statement = statement;
	}
	
	public void setColumns(Collection columns)
	{
		this.columns = columns;
	}
	
	public void setWidths(int[] widths)
	{
		this.widths = widths;
	}
	
	public void setGroup(Group group)
	{
		this.group = group;
	}
	
	public TableModelReportable getReportable() {
		return reportable;
	}
}
