/*
 * Sets up a plant movement enquiry with a fifteen-column table model for register, plant code,
 * quantity, dates, costing values and location. buildSQL reads each filter property that is set
 * into a local value, with a department group taking precedence over a department. addDataRow
 * stores each result row as it arrives, so getTM must have created the model first.
 */
package ie.torletec.hire;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.common.DCSTableModel;

import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.util.Date;

import javax.swing.table.TableModel;

public class ProcessPlantMovementEnquiry extends AbstractEnquiryProcess
{
	public static final String PROPERTY_REGISTER = "register";
	public static final String PROPERTY_PDESC = "pdesc";
	public static final String PROPERTY_DEPT = "dept";
	public static final String PROPERTY_DEPT_GROUP = "dept_group";
	public static final String PROPERTY_COSTED = "costed";
	public static final String PROPERTY_LOCATION = "location";	
	public static final String PROPERTY_BOUGHT_FROM = "bought from";
	public static final String PROPERTY_BOUGHT_TO = "bought to";
	public static final String PROPERTY_SOLD_FROM = "sold from";
	public static final String PROPERTY_SOLD_TO = "sold to";
	
	public static final int VALUE_COSTED = 0;
	public static final int VALUE_UNCOSTED = 1;
	
	public ProcessPlantMovementEnquiry()
	{
		
	}

	protected String buildSQL()
	{
		String register = null;
		String pdesc = null;
		Integer dept = null;
		Integer deptGroup = null;
		Integer location = null;
		Date boughtFrom = null;
		Date boughtTo = null;
		Date soldFrom = null;
		Date soldTo = null;		
		
		if (isValueSet(PROPERTY_REGISTER))
		{
			register = getString(PROPERTY_REGISTER);
		}
		
		if (isValueSet(PROPERTY_PDESC))
		{
			pdesc = getString(PROPERTY_PDESC);
		}
		
		// As in the history enquiry, the department is only read when no department group is set.
		if (isValueSet(PROPERTY_DEPT_GROUP))
		{
			deptGroup = getInt(PROPERTY_DEPT_GROUP);
		}
		else if (isValueSet(PROPERTY_DEPT))
		{
			dept = getInt(PROPERTY_DEPT);
		}
		
		if (isValueSet(PROPERTY_LOCATION))
		{
			location = getInt(PROPERTY_LOCATION);
		}			

		if (isValueSet(PROPERTY_BOUGHT_FROM))
		{
			boughtFrom = getDate(PROPERTY_BOUGHT_FROM);
		}

		if (isValueSet(PROPERTY_BOUGHT_TO))
		{
			boughtTo = getDate(PROPERTY_BOUGHT_TO);
		}

		if (isValueSet(PROPERTY_SOLD_TO))
		{
			soldTo = getDate(PROPERTY_SOLD_TO);
		}

		if (isValueSet(PROPERTY_SOLD_FROM))
		{
			soldFrom = getDate(PROPERTY_SOLD_FROM);
		}
		
		return "";
	}
	
	private static void and(StringBuffer sb, String add)
	{
		Helper.sepAppend(sb, " AND ",add);
	}

	/**
	 * Created once on first call; the classes array is parallel to the column names, giving
	 * Quantity as Integer, Costed as Boolean and Cost, Depn and WDV as BigDecimal.
	 */
	public TableModel getTM()
	{
		if (thisTM == null)
		{
			Class s = String.class;
			Class b = BigDecimal.class;
			
			String[] columns = {"Register", "Code", "Description", "Group", "Sub Group", "Type",
								"Quantity", "Number", "Serial", "Date",
								"Costed", "Cost", "Depn", "WDV", "Location"};
			
			Class[] classes = {s, s, s, s, s, s, Integer.class, s, s, Date.class, 
							   Boolean.class, b, b, b, s};
			
			thisTM = new DCSTableModel(columns, classes);
		}
		
		return thisTM;
	}

	/**
	 * Rows are added by position without conversion, so they must already follow the column order
	 * set in getTM.
	 */
	public void addDataRow(Object[] resultSetRowData, ResultSetMetaData metaData)
	{
		thisTM.addDataRow(resultSetRowData);		
	}
}
