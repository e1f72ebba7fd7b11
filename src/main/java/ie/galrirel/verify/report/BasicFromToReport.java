/*
 * Runs a Jasper report over a date range in three steps that must be called in order. preGui reads
 * and checks the from and to dates. nonGui may run one or two stored procedures with those dates,
 * then fills the compiled report from a classpath resource over the shared database connection.
 * postGui writes the filled report as a PDF into the spooler directory and opens it. The dates and
 * the filled print are kept in fields between the steps.
 */
package ie.galrirel.verify.report;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Company;
import ie.galrirel.common.ApplicationException;

import java.awt.Desktop;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.apache.log4j.Logger;

public class BasicFromToReport extends AbstractFromToReport
{	
	private static final Logger logger = Logger.getLogger(BasicFromToReport.class);
	
	/**
	 * Classpath resource paths of the main compiled report and of the optional subreport, both
	 * read in nonGui.
	 */
	protected String details = null;
	protected String summary = null;
	private JasperPrint print = null;
	private Date from = null;
	private Date to = null;
	
	/**
	 * Optional stored procedure names, each called with the from and to dates before the report is
	 * filled; columns and subreportColumns go to the report as parameters only when they are set.
	 */
	private String procedure = null;
	private String subreportProcedure = null;
	private String subreportColumns = null;
	private String columns = null;
	
	public BasicFromToReport(String details)
	{
		this.details = details;
	}
	
	public BasicFromToReport(String details, String summary)
	{
		this.details = details;
		this.summary = summary;
	}
	
	public BasicFromToReport(String details, String summary, String procedure)
	{
		this.details = details;
		this.summary = summary;
		setProcedure(procedure);
	}
	
	public void preGui()
	{
		from = getFrom().getDate();
		to = getTo().getDate();
		
		// Equal dates pass; only a to date earlier than the from date, such as from March and to
		// February, is refused.
		if(to.compareTo(from) < 0)
			throw new ApplicationException("From period must be before to period!");
	}
	
	public Void nonGui()
	{
		try
		{
			logger.info("Report: " + details);
			
			InputStream input = BasicFromToReport.class.getResourceAsStream(details);
			
			InputStream summ = null;
			if(summary != null)
				summ = BasicFromToReport.class.getResourceAsStream(summary);
			
			Connection c = DBConnection.getConnection();
			
			// The procedures run on the same connection the report is then filled from, so
			// whatever they produce for the period is in place when the report queries it; the
			// main procedure runs before the subreport one.
			if(getProcedure() != null)
				callProcedure(c, getProcedure());
			if(getSubreportProcedure() != null)
				callProcedure(c, getSubreportProcedure());
			
			//set parameters and run report
			Map parameters = new HashMap();
			parameters.put("from", from);
			parameters.put("to", to);
			parameters.put("title", getTitle());
			parameters.put("company", getCompanyName());	
			
			if(summ != null)
				parameters.put("subreport", summ);
			
			if(getColumns() != null)
			{
				parameters.put("columns", getColumns());
			}
			
			if(subreportColumns != null)
			{
				parameters.put("subreport_columns", subreportColumns);
			}
			
			// The filled print is kept for postGui, which needs this step to have completed.
			print = JasperFillManager.fillReport(input, parameters, c);
		}
		catch(JRException ex)
		{
			throw new WrappedException(ex);
		}		
		
		return null;
	}
	
	private void callProcedure(Connection c, String procedure)
	{
		logger.info("running stored procedure...");
		CallableStatement stat = null;
		try
		{
			// The name is placed in the JDBC call escape with two placeholders, so each procedure
			// used here must take exactly two date arguments, from then to.
			stat = c.prepareCall("{call " + procedure + "(?,?)}");
			
			// setDate needs a java.sql.Date, so each date is rebuilt from its milliseconds.
			stat.setDate(1, new java.sql.Date(from.getTime()));
			stat.setDate(2, new java.sql.Date(to.getTime()));
			
			stat.execute();
		}
		catch(SQLException ex)
		{
			throw new WrappedException(ex);
		}
		finally
		{
			// Closing in finally releases the statement even when the call throws.
			Helper.close(stat);
		}
	}
	
	public void postGui()
	{
		try
		{
			// Appending the current time in milliseconds keeps repeated runs of the same report
			// from overwriting each other; the spooler directory (under the program's directory,
			// as the invoices use) is made when missing.
			String name = Configuration.DCS_CONFIG_DEFAULTDIR + "/spooler/" + print.getName() + new Date().getTime() + ".pdf";
			File file = new File(name);			
			file.getParentFile().mkdirs();

			OutputStream out = new FileOutputStream(file);
			JasperExportManager.exportReportToPdfStream(print, out);
			
			out.flush();
			out.close();
			
			// Opens the PDF with the desktop's default application for that file type.
			Desktop.getDesktop().open(file);
		}
		catch(FileNotFoundException ex)
		{
			throw new WrappedException(ex);
		}
		catch(JRException ex)
		{
			throw new WrappedException(ex);
		}
		catch(IOException ex)
		{
			throw new WrappedException(ex);
		}
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public String getCompanyName()
	{
		// The company is loaded on every call, so each filled report carries the name as currently
		// stored.
		return Company.loadCompany().getNam();
	}

	public String getProcedure()
	{
		return procedure;
	}

	public void setProcedure(String procedure)
	{
		this.procedure = procedure;
	}
	
	public String getSubreportProcedure()
	{
		return subreportProcedure;
	}

	public void setSubreportProcedure(String subreportProcedure)
	{
		this.subreportProcedure = subreportProcedure;
	}
	
	public String getSubreportColumns()
	{
		return subreportColumns;
	}
	
	public void setSubreportColumns(String subreportColumns)
	{
		this.subreportColumns = subreportColumns;
	}
	
	public String getColumns()
	{
		return columns;
	}
	
	public void setColumns(String columns)
	{
		this.columns = columns;
	}
}
