package ie.torletec.hire.workshop.process;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.workshop.data.WsWorkList;

import java.sql.ResultSetMetaData;
import java.util.Date;

public class ProcessWsWorkListEnquiry extends AbstractWorkshopEnquiry
{
	/**
	 * Outer joins keep pick headers with no matching driver or item, leaving those columns null.
	 */
	private static final String sql = "select d.name, v.serial_no, o.username, h.created, h.nsuk "+
									   " from jw_pick_header h, operator o, outer driver d, outer singles v "+
									   " where o.cod=h.created_by_id "+
									    " and h.row_deleted='N'"+
										" and d.nsuk=h.created_by_id"+
										" and (v.asset_reg=h.v_asset_reg "+
											   "    and v.pdesc=h.v_pdesc "+
										       "    and v.cod=h.v_cod)";

	// Appended after the date filters so that they stay in the where clause
	private static final String orderBy = " order by h.created desc";

    public ProcessWsWorkListEnquiry()
    {
    	super();
    	// The table model is built here, after the subclass is fully constructed, rather than in
    	// the superclass constructor.
    	getTM(); //Initialise after construction not in super
    }

	protected String buildSQL()
	{
		StringBuffer query = new StringBuffer(sql);
		// Date filters are appended after the base where clause and before the ordering.
		if (isValueSet("date_from"))
		{
			Date from = getDate("date_from");
			query.append(" and h.created>= '"+Helper.UK_FORMAT.format(from)+"'");
		}
		if (isValueSet("date_to"))
		{
			Date to = getDate("date_to");
			query.append(" and h.created<= '"+Helper.UK_FORMAT.format(to)+"'");
		}
		query.append(orderBy);
		System.out.println("SQL : '"+query.toString()+"'");
		return query.toString();
	}	
	
	@Override
	public void addDataRow(Object[] resultSetRowData, ResultSetMetaData metaData)
	{
		DCSTableModel tm = (DCSTableModel)getTM();
		int rCnt = tm.getColumnCount();
		// The first visible columns come from the result row; the column just past them, h.nsuk,
		// becomes the hidden shadow value.
		Object[] data = new Object[rCnt];
		Object[] shadow = new Object[1];
		//Copy out the visible Row Data
		System.arraycopy(resultSetRowData, 0, data, 0, rCnt);
		shadow[0] = resultSetRowData[rCnt];
		tm.addDataRow(data, shadow);
	}
	
	/**
	 * Add an empty row to the TM for a work list entry.
	 */
	public void addDataRow(WsWorkList pick)
	{
		int colCnt = thisTM.getColumnCount();
		thisTM.getShadowColumnCount();
		Object[] data = new Object[colCnt];
		Object[] shadowData = new Object[1];
		thisTM.addDataRow(data, shadowData);
	}

	
	public void updateDataRow(WsWorkList pick)
	{
		DCSTableModel tm = (DCSTableModel)getTM();
	}
	
	public void removeDataRow(WsWorkList pick)
	{
		DCSTableModel tm = (DCSTableModel)getTM();
	}

	/**
	 * Construct and build table model before running usual enquiry.
	 */
	public void runEnquiry()
	{
		getTM();
		super.runEnquiry();
	}
}
