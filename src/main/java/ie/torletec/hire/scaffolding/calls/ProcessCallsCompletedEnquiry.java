/*
 * Narrows the pending-calls enquiry to completed calls and shows them in a shorter table of name,
 * call time and caller, with the same two hidden ids. The completion property is set to Y on
 * construction and again before each run, so the inherited query always filters on it.
 */
package ie.torletec.hire.scaffolding.calls;

import ie.galrirel.common.DCSTableModel;

import java.sql.ResultSetMetaData;
import java.util.Date;

import javax.swing.table.TableModel;

public class ProcessCallsCompletedEnquiry extends ProcessCallsPendingEnquiry
{

	public ProcessCallsCompletedEnquiry()
	{
		setString(PROPERTY_COMPLETE, "Y");
	}
	
	@Override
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
				"Call Time",
				"Called By"
			};
			
			Class[] classes =
			{
				s,
				s,
				s,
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
		Object[] data = new Object[colCnt];

    	data[0] = resultSetRowData[0];
    	
    	Date d = (Date)resultSetRowData[3];
    	
		if(d != null)
			data[1] = TIME_FORMAT.format(d);
    	
    	data[2] = resultSetRowData[4];

    	Object[] shadowData = new Object[2];
    	int ndx = 0;
    	// Only three visible columns exist here, so the ids are read from the end of the row; a
    	// seven-column result gives indices 5 and 6.
    	shadowData[ndx++] = (Integer)resultSetRowData[resultSetRowData.length - 2];
      	shadowData[ndx++] = (Integer)resultSetRowData[resultSetRowData.length - 1];

    	thisTM.addDataRow(data, shadowData);

	}

	@Override
	public void runEnquiry()
	{
		setString(PROPERTY_COMPLETE, "Y");
		super.runEnquiry();
	}


}
