package ie.torletec.hire.scaffolding.job;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.scaffolding.data.TimeStatus;

import java.sql.ResultSetMetaData;
import java.util.Date;

import javax.swing.table.TableModel;

public class ProcessScaffoldingJobsEnquiry extends AbstractEnquiryProcess
{
	public static final String PROPERTY_LEADER = "leader";
	public static final String PROPERTY_CUSTOMER = "cust";

	public static final String PROPERTY_START_DATE = "startDate";
	public static final String PROPERTY_END_DATE = "endDate";
	  
	protected String buildSQL()
	{
		StringBuffer sql = new StringBuffer()
				.append("select j.cod, t.short_code, j.description, s.name, ")
				.append(" j.start_date, j.end_date, d.docket_no, j.nsuk ")
				.append(" from scaffolding_job j, scaffolding_jt t, worker s, outer scaff_docket d ")
				.append(" where j.type_id=t.nsuk ")
				.append(" and j.leader_id=s.nsuk")
				.append(" and d.job_id=j.nsuk")
				;
		if ( isValueSet(PROPERTY_LEADER) )
			sql.append(" and j.leader_id=").append(getInt(PROPERTY_LEADER));
		
		if ( isValueSet(PROPERTY_CUSTOMER) )
		{
			// no customer filter is applied
		}
		
		Date from  = getDate(PROPERTY_START_DATE);
	    // Dates are embedded in double quotes in UK format, so the database must accept that
	    // literal form.
	    String sFrom = (from != null ? "\"" + Helper.formatUKDate(from) + "\"" : null);
	    
	    Date to = getDate(PROPERTY_END_DATE);
	    String sTo = ( to != null ? "\"" + Helper.formatUKDate(to) + "\"" : null);
	    
	    // With a start date given, a job matches if it starts or ends in the range, or if it has
	    // no end date yet.
	    if ( null != from )
        {
            sql.append(" and ( (j.start_date>=").append(sFrom);
            if ( null != to )
                sql.append(" and j.start_date<=").append(sTo);
          
            sql.append(") or (j.end_date>=").append(sFrom);
            
            if ( null != to )
                sql.append(" and j.end_date<=").append(sTo);
            
            sql.append(") or j.end_date is null) ");
        }
        else if ( null != to )
        {
            sql.append(" and j.start_date<=").append(sTo);
        }

		
		// Prints the full query text to standard output on every build.
		System.out.println("SQL : " + sql.toString());
		
		return sql.toString();
		
		
		
	}
	
	public TableModel getTM() {
		if(thisTM == null)
		{
			Class stringClass = java.lang.String.class;
			Class dateClass = java.util.Date.class;
			Class integerClass = java.lang.Integer.class;
			
			String[] columns = {"Status", "Customer", "Type", "Description", "Leader", "Start Date", "End Date", "Docket"};
			// The model has eight columns, but the query selects seven display values, starting
			// with the job code, followed by the nsuk.
			Class[] classes = {TimeStatus.class, stringClass, stringClass, stringClass, stringClass, dateClass, dateClass, integerClass};

			String[] shadowColumns = {"nsuk"};
			Class[] shadowClasses = {integerClass};

			thisTM = new DCSTableModel(columns, classes, shadowColumns, shadowClasses);
		}
		return thisTM;
	}

	/**
	 * Add a data row to the table model.
	 * @param resultSetRowData data
	 * @param metaData is available if more detailed data information is required.
	 */
	public void addDataRow(Object [] resultSetRowData,  ResultSetMetaData metaData)
	{
		int colCnt = thisTM.getColumnCount();
		thisTM.getShadowColumnCount();
		Object [] data = new Object[colCnt + 1 ];
		Object [] shadowData = new Object[1];

		// Result columns are copied from index 1 onward, so column 0 (Status) stays null. The copy
		// reads colCnt-1 values from the row, then the shadow nsuk is read from index colCnt-1,
		// which needs at least colCnt result columns.
		System.arraycopy(resultSetRowData , 0, data, 1, colCnt - 1);
		int ndx = colCnt - 1;
		shadowData[0] = (Integer)resultSetRowData[ndx++];

		thisTM.addDataRow(data, shadowData);
	}

}
