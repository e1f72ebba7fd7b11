/*
 * Runs a workshop enquiry whose rows fill a DCSTableModel with nine visible columns and one hidden
 * linePK key column. buildSQL appends created-date bounds on alias l to the inherited sql text.
 * runEnquiry rebuilds the model before delegating, so each run starts empty. removeDataRow finds a
 * row by the hidden key.
 */
package ie.torletec.hire.workshop.process;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Utils;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.workshop.data.WsJob;

import java.sql.ResultSetMetaData;
import java.util.Date;

import javax.swing.table.TableModel;

/**
 * Job enquiry with optional created date range filter
 */
public class ProcessWsJobEnquiry extends AbstractWorkshopEnquiry
{

	public ProcessWsJobEnquiry()
	{
		createTM();
	}

	protected String buildSQL()
	{
		StringBuffer query = new StringBuffer(sql);
		
		// add date from / date to
		if (isValueSet("date_from"))
		{
			Date dateFrom = getDate("date_from");
			// Both bounds are inclusive and written in Helper.UK_FORMAT.
			query.append(" and l.created>= '").append(Helper.UK_FORMAT.format(dateFrom)).append("'");
		}
		
		if (isValueSet("date_to"))
		{
			Date dateTo = getDate("date_to");
			query.append(" and l.created<= '").append(Helper.UK_FORMAT.format(dateTo)).append("'");
		}
		return query.toString();
	}

	public DCSTableModel createTM()
	{
		Class s = String.class, i = Integer.class, d = Date.class;
		// columns and classes must keep the same length and order, since addDataRow fills the
		// cells by index.
		String[] columns =
		{ "Customer", "Address", "Site", "Phone", "Order", "Description", "Quantity", "Created By","Date" };
		Class[] classes =
		{ s, s, s, s, s, s, i, s,d };
		String[] shadowColumns =
		{ "linePK" };
		Class[] shadowClasses =
		{ i };
		thisTM = new DCSTableModel(columns, classes, shadowColumns, shadowClasses);
		return thisTM;
	}

	public TableModel getTM()
	{
		return thisTM;
	}

	public void addDataRow(Object[] resultSetRowData, ResultSetMetaData metaData)
	{
		int colCnt = thisTM.getColumnCount();

		int shadowCnt = thisTM.getShadowColumnCount();

		Object[] data = new Object[colCnt];
		Object[] shadowData = new Object[shadowCnt];

		// Values are taken by position. Indexes 0 to 8 feed the visible columns, with address,
		// site and description passed through Utils.formatCommaSeparated, and index 9 becomes the
		// hidden key. A value of another type fails its cast.
		data[0] = (String) resultSetRowData[0];
		data[1] = Utils.formatCommaSeparated((String) resultSetRowData[1]);
		data[2] = Utils.formatCommaSeparated((String) resultSetRowData[2]);
		data[3] = (String) resultSetRowData[3];
		data[4] = (String) resultSetRowData[4];
		data[5] = Utils.formatCommaSeparated((String) resultSetRowData[5]);
		data[6] = (Integer) resultSetRowData[6];
		data[7] = (String) resultSetRowData[7];
		data[8] = (Date) resultSetRowData[8];

		int ndx = colCnt;
		shadowData[0] = resultSetRowData[9];

		thisTM.addDataRow(data, shadowData);
	}

	/**
	 * Adds a row with blank visible cells and only the job's nsuk in the hidden key column.
	 */
	public void addDataRow(WsJob line)
	{
		int colCnt = thisTM.getColumnCount();

		int shadowCnt = thisTM.getShadowColumnCount();

		Object[] data = new Object[colCnt];
		Object[] shadowData = new Object[shadowCnt];

		int ndx = colCnt;
		shadowData[0] = new Integer(line.getNsuk());

		thisTM.addDataRow(data, shadowData);
	}

	public void updateDataRow(WsJob line)
	{
		DCSTableModel tm = (DCSTableModel) getTM();
		tm.findShadowRow(0, line.getNsuk());

	}

	public void removeDataRow(WsJob line)
	{
		DCSTableModel tm = (DCSTableModel) getTM();
		// The row is located by matching the job's nsuk against hidden column 0.
		tm.removeDataRow(tm.findShadowRow(0, line.getNsuk()));
	}

	public void runEnquiry()
	{
		createTM();

		super.runEnquiry();
	}

	private static final LinkedMap getJobsColumns()
	{
		LinkedMap map = new LinkedMap();
		map.put("No", "jobNumber");
		map.put("Type", "jobTypeDescription");
		map.put("Location", "depotDescription");
		map.put("Scheduled", "scheduledDate");
		map.put("Start", "startDate");
		map.put("Category", "jobCategoryDescription");
		map.put("Item", "ItemCode");
		map.put("Assigned to", "engineerName");
		map.put("List", "workList");

		return map;
	}

	private void handleSearch()
	{

	}
}
