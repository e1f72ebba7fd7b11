/*
 * Lists the call-queue entries for one calling date, joined to the worker each entry belongs to
 * and, where one exists, the operator who last called. buildSQL forms the query from callDate and
 * the completion property, getTM creates the table model on first use, and addDataRow turns each
 * result row into five visible cells plus two hidden ids. thisTM must exist before addDataRow
 * runs, since its column count sets where the ids are read.
 */
package ie.torletec.hire.scaffolding.calls;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.DCSTableModel;

import java.sql.ResultSetMetaData;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.TableModel;

public class ProcessCallsPendingEnquiry extends AbstractEnquiryProcess
{
	public static final String PROPERTY_DATE = "callDate";
	public static final String PROPERTY_COMPLETE = "completed";
	/**
	 * Formats call times as 24-hour hours and minutes, so 14:05:30 shows as 14:05.
	 */
	public static final DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
	/**
	 * Defaults to the operating date at the time the enquiry is built; setCallDate replaces it.
	 */
	private Date callDate = SystemInfo.getOperatingDate();
	
	
	/**
	 * Return the SQL statement to select the call queue entries.
	 * 
	 * @return SQL statement
	 */
	@Override
	protected String buildSQL()
	{
		StringBuffer sql = new StringBuffer()
	    	.append("select s.name, s.contact_no, s.alt_contact_no, q.time_last_called, o.username, q.nsuk, s.nsuk")
 	    	.append(" from worker s, call_queue q left outer join operator as o on (o.cod=q.called_by_id)")
	    	.append(" where s.deleted='N'")
	    	.append(" and s.nsuk=q.team_leader_id")
			.append(" and s.deleted='N'")
			;

		sql.append(" and q.calling_date=\"").append(Helper.formatUKDate(callDate)).append("\"");

		// When the completion property is set, rows must match its value exactly. Otherwise every
		// row not marked Y is kept, though a row with a NULL call_success also drops out because
		// the comparison is unknown.
		if(isValueSet(PROPERTY_COMPLETE))
		{
			sql.append(" and q.call_success=\"").append(getString(PROPERTY_COMPLETE)).append("\"");
		}
		else
		{
			// The left outer join keeps calls that have no matching operator, and these arrive
			// with a null username.
			sql.append(" and not q.call_success='Y'");
		}

		sql.append(" order by s.name asc").toString();

		System.out.println("SQL : " + sql.toString());
		return sql.toString();
	}

	/**
	 * Return the table model for displaying the call list.
	 * 
	 * @return TableModel
	 */
	public TableModel getTM()
	{
		if (thisTM == null)
		{
			Class s = String.class;
			Class d = Date.class;
			Class i = Integer.class;
			
			String[] columns =
			{
				"Name",
				"Contact",
				"Alt Contact",
				"Last Call",
				"Called By"
			};
			
			Class[] classes =
			{
				s,
				s,
				s,
				s,
				s
			};
			
			String[] shadowColumns =
			{
				"CCnsuk",
				"Snsuk",
			};
			
			Class[] shadowClasses =
			{
				i,
				i,
			};
			
        	thisTM = new DCSTableModel(
			columns, classes,
			shadowColumns, shadowClasses);

		}
		
		return thisTM;
	}

	@Override
	public void addDataRow(Object[] resultSetRowData, ResultSetMetaData metaData)
	{
		int colCnt = thisTM.getColumnCount();
		thisTM.getShadowColumnCount();
		Object[] data = new Object[5];

    	data[0] = resultSetRowData[0];
    	data[1] = resultSetRowData[1];
    	data[2] = resultSetRowData[2];
    	
    	// A call that was never made leaves the Last Call cell null.
    	Date d = (Date)resultSetRowData[3];
    	
		if(d != null)
			data[3] = TIME_FORMAT.format(d);
    	data[4] = resultSetRowData[4];

    	Object[] shadowData = new Object[2];
    	int ndx = 0;
    	// shadow values follow the visible columns in the result row
    	int p = colCnt;
    	// With five visible columns p starts at 5, so the ids come from q.nsuk at 5 and s.nsuk at
    	// 6 of the select list.
    	shadowData[ndx++] = (Integer)resultSetRowData[p++];
      	shadowData[ndx++] = (Integer)resultSetRowData[p++];

    	thisTM.addDataRow(data, shadowData);
	}

	
	
	public Date getCallDate()
	{
		return callDate;
	}
	
	public void setCallDate(Date cd)
	{
		this.callDate = cd;
	}
}
