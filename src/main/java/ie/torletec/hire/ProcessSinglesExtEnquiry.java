/*
 * Builds one SQL select over singles, their plant description, department group, department and
 * asset register, outer-joined to the singles_ext row that holds service, DOE/NCT, inspection, tax
 * and mileage dates. buildSQL appends one AND condition for each property that is set, and getTM
 * supplies the matching eighteen-column table model. addDataRow copies each result row into that
 * model unchanged, so the select list and the column arrays must stay in the same order.
 */
package ie.torletec.hire;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.common.DCSTableModel;

import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.table.TableModel;

public class ProcessSinglesExtEnquiry extends AbstractEnquiryProcess
{
		
	
	/**
	 * Keys for the filter values that buildSQL reads through isValueSet and the typed getters;
	 * each key that is set adds one condition.
	 */
	public static final String PROPERTY_REGISTER = "register";
	public static final String PROPERTY_PDESC = "pdesc";
	public static final String PROPERTY_DEPT = "dept";
	public static final String PROPERTY_DEPT_GROUP = "deptGroup";
	public static final String PROPERTY_LOCATION = "location";
	public static final String PROPERTY_SERVICE_DUE = "serviceDue";
	public static final String PROPERTY_DOENCT_DUE = "doeNctDue";
	public static final String PROPERTY_INSPECT_DUE = "inspectDue";
	public static final String PROPERTY_TAX_DUE = "taxDue";

	public static final int VALUE_COSTED = 0;
	public static final int VALUE_UNCOSTED = 1;

	
		
	protected String buildSQL()
	{
		
		// The eighteen selected fields map by position onto the eighteen headers and classes in
		// getTM, so add, remove or reorder them together.
		String sql1 = 	"select ar.description, d.descr, dg.descr, p.desc1, s.pdesc, s.cod, " +
					 	"se.last_service_date,se.last_service_mile, se.next_service_date, se.next_service_mile, " +
					 	"se.last_doe_nct_date, se.next_doe_nct_date, " +
					 	"se.last_inspect_date, se.next_inspect_date, " +
					 	"se.last_tax_date, se.next_tax_date," +
					 	"se.last_mileage_read, se.last_mileage_date " + 
					 	" from asset_reg ar, hire_dept d, hire_dept_group dg, pdesc p, pdesc_ext, " +
					 	"singles s left outer join singles_ext as se on (s.pdesc = se.pdesc and s.asset_reg = se.asset_reg and s.cod = se.cod )";
		// These are inner joins, so a single drops out if its pdesc, pdesc_ext, department group,
		// department or asset register row is missing.
		String where1 = " where s.pdesc = p.cod and p.cod = pdesc_ext.pdesc and pdesc_ext.dept_group = dg.nsuk and dg.hire_dept = d.nsuk and s.asset_reg = ar.cod ";



		if(isValueSet(PROPERTY_REGISTER))
		{
			String reg = getString(PROPERTY_REGISTER);
			
			// The test is on se, the outer-joined side, so singles with no singles_ext row are
			// excluded whenever a register is given.
			String regClause = " and se.asset_reg = \"" + escape(reg) + "\"";
			where1 = where1 + regClause;
		}
		if(isValueSet(PROPERTY_PDESC))
		{
			String pdesc = getString(PROPERTY_PDESC);
			String pdescClause = " and p.cod = \"" + escape(pdesc) + "\"";
			where1 = where1 + pdescClause;
			
		}
		// A department group is narrower than a department, since each group points at one
		// department, so a set group overrides any department filter.
		if(isValueSet(PROPERTY_DEPT_GROUP))
		{
			Integer deptGroup = getInt(PROPERTY_DEPT_GROUP);
			String deptClause = " and dg.nsuk = " + deptGroup.intValue();
			where1 = where1 + deptClause;
		}
		else
		{		
			if(isValueSet(PROPERTY_DEPT))
			{
				Integer dept = getInt(PROPERTY_DEPT);
				String deptClause = " and d.nsuk = "+ dept.intValue();
				where1 = where1 + deptClause;
			}
		
		}
		if(isValueSet(PROPERTY_LOCATION))
		{
			Integer location = getInt(PROPERTY_LOCATION);
			String locationClause = " and s.location = "+ location.intValue();
			where1 = where1 + locationClause;
		}

		// Each due filter keeps only rows whose next date is on or before the given date; a null
		// date or a missing singles_ext row fails the comparison.
		if(isValueSet(PROPERTY_SERVICE_DUE))
		{
			Date dueDate = getDate(PROPERTY_SERVICE_DUE);
			String dueDateClause = " and se.next_service_date <= \"" + Helper.UK_FORMAT.format(dueDate) + "\"";
			where1 = where1 + dueDateClause;
		}
		if(isValueSet(PROPERTY_DOENCT_DUE))
		{
			Date dueDate = getDate(PROPERTY_DOENCT_DUE);
			String dueDateClause = " and se.next_doe_nct_date <= \"" + Helper.UK_FORMAT.format(dueDate) + "\"";
			where1 = where1 + dueDateClause;
		}		
		if(isValueSet(PROPERTY_INSPECT_DUE))
		{
			Date dueDate = getDate(PROPERTY_INSPECT_DUE);
			String dueDateClause = " and se.next_inspect_date <= \"" + Helper.UK_FORMAT.format(dueDate) + "\"";
			where1 = where1 + dueDateClause;
		}
		if(isValueSet(PROPERTY_TAX_DUE))
		{
			Date dueDate = getDate(PROPERTY_TAX_DUE);
			String dueDateClause = " and se.next_tax_date <= \"" + Helper.UK_FORMAT.format(dueDate) + "\"";
			where1 = where1 + dueDateClause;
		}		
		String queries[] = new String[4];

	
		queries[0]=sql1 + where1;
	
		ArrayList aList = new ArrayList();
			
		aList.add(queries[0]);		

		String result = "";
		// With one query in the list the loop adds no " union " and returns that select unchanged.
		for(int i = 0; i<aList.size(); i++)
		{
			result = result + aList.get(i);
			if (i < (aList.size() - 1))
			{
				result = result + " union ";
			}
		}
		return result;
	}


	/**
	* getTM
	* returns the table model, building it if necessary
	*/
	public TableModel getTM()
	{
		// The model is built once and reused on later calls.
		if(thisTM == null)
		{
			Class stringClass = (new String()).getClass();
			Class dateClass = (new Date()).getClass();
			String[] columns = {"Register", "Group","Sub Group","Description","Code", "Number", "Last Srv Date","Last Srv Mile","Next Srv Date","Next Srv Mile","Last NCT","Next NCT","Last Inspect","Next Inspect","Last Tax","Next Tax","Last Milage","Last Ml Date"};
			// Classes line up with columns by index; the date columns use Date and the mileage
			// columns use Integer.
			Class[] classes = {
			stringClass,stringClass,stringClass,stringClass,stringClass,stringClass,dateClass,Integer.class,dateClass,Integer.class,dateClass,dateClass,dateClass,dateClass,dateClass,dateClass,Integer.class,dateClass			
			};

			thisTM = new DCSTableModel(columns, classes);
		}
		return thisTM;
	
	}



	// Static helper methods
	// ====================
	private static void and(StringBuffer buffer, String clause)
	{
		Helper.sepAppend(buffer, " AND ", clause);
	}

	// Doubles embedded quotes so a value cannot end the quoted SQL literal
	private static String escape(String value)
	{
		// For example, AB"C becomes AB""C.
		if (value == null)
		{
			return null;
		}
		return value.replace("\"", "\"\"");
	}


	/**
	* addDataRow method
	*
	* @param resultSetRowData java.lang.Object[]
	* @param metaData java.sql.ResultSetMetaData
	*/
	public void addDataRow(Object[] resultSetRowData, ResultSetMetaData metaData)
	{
		thisTM.addDataRow(resultSetRowData);
	}
}
