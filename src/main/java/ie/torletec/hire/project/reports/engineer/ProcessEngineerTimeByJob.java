/*
 * Builds a parameterised query over team member time rows joined to jobs and workers, and gathers
 * the results into a four-column table model. The panel sets the type, the date bounds and the
 * zero-hours flag, and prepareSQL reads them to choose the clauses and bind the dates. addDataRow
 * then appends each result row to the model that getTM created.
 */
package ie.torletec.hire.project.reports.engineer;

import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.SimplePreparedStatement;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.text.SimpleDateFormat;

import javax.swing.table.TableModel;

public class ProcessEngineerTimeByJob extends AbstractEnquiryProcess
{
	/**
	 * These keys name the values the panel stores through setString and setDate and that
	 * prepareSQL reads back.
	 */
	public static final String _TYPE = "type";
	
	public static final String _FROM_DATE = "fromPeriod";
	public static final String _TO_DATE = "toPeriod";
	
	public static final String _RANGE_STRING = "rangeString";
	
	public static final String BY_ENGINEER_BY_JOB = "ByEngineerByJob";
	public static final String BY_JOB_BY_ENGINEER = "ByJobByEngineer";
	
	private boolean excludeZeroHours = true;
	
	private SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
	
	public ProcessEngineerTimeByJob() 
	{
		setPrepared(true);
	}
	
	@Override
	public TableModel getTM()
	{
		// Created on first use; the column classes follow the select order of name, job number,
		// date and hours worked.
		if( thisTM == null )
		{
			String[] columns={"Name", "Job Number" , "Date" , "Hours Worked"};
			Class[] classes = { String.class , Integer.class , java.util.Date.class , BigDecimal.class };
			
			thisTM = new DCSTableModel(columns,classes);
		}
		return thisTM;
	}
	
	@Override
	public PreparedStatement prepareSQL()
	{
		StringBuilder query= new StringBuilder();
		SimplePreparedStatement statement = new SimplePreparedStatement();
		
		// For any other type the query stays empty, and only the date filters and the order by are
		// appended.
		if( getString(_TYPE).equals(BY_ENGINEER_BY_JOB ))
		{
			// "where 1=1" lets every later filter begin with "and", whichever ones are present.
			query = new StringBuilder("select w.name," 
					+ "job.job_number , hours.date , hours.hours_worked "
					+ " from ws_engineer_time_by_date as hours\n"
					+ " left join ws_job as job on ( hours.job  = job.nsuk )" 
					+ "\n left join worker as w on ( hours.engineer = w.nsuk ) " 
					+ "\n where 1=1 "
					+ "\n ");
			
			if( this.isExcludeZeroHours() )
			{
				query.append("and hours_worked <> 0\n ");
			}
		}
		
		statement.addSql( query.toString() );

		// Both bounds test the job's scheduled date, not the date of the time row, and both are
		// inclusive, so a job scheduled on the from date is included.
		java.util.Date date1 = getDate(_FROM_DATE);
		if ( date1 != null  )
		{
			statement.addSql("and job.scheduled_date >= ? ");
			statement.addParameter(date1, java.sql.Types.DATE);
		}
		
		java.util.Date date2 = getDate(_TO_DATE);
		if (date2 != null )
		{
			statement.addSql("and job.scheduled_date <= ? ");
			statement.addParameter(date2, java.sql.Types.DATE);
		}
		
		// Sorts by the first three select columns: name, then job number, then date.
		statement.addSql(" order by 1 , 2 ,3 ");

		return statement.getPs();
	}
	@Override
	public String buildSQL()
	{
		return null;
	}

	@Override
	public void addDataRow(Object[] rowData,ResultSetMetaData meta)
	{
		// An Integer in the first cell is narrowed to a Short before the row goes into the model.
		if( rowData[0] instanceof Integer )
		{
			Short sh = ((Integer)rowData[0]).shortValue();
			rowData[0] = sh;
		}
		thisTM.addDataRow(rowData);
	}
	public boolean isExcludeZeroHours()
	{
		return excludeZeroHours;
	}
	public void setExcludeZeroHours(boolean excludeZeroHours)
	{
		this.excludeZeroHours = excludeZeroHours;
	}
}
