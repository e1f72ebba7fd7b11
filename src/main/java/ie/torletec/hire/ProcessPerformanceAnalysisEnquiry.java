/*
 * Builds the plant performance enquiry, with one table row per item. Each row totals revenue,
 * expenditure, actual days and possible days for the current month, the current year and all
 * periods, plus net and percentage columns. runEnquiry joins a query over single items with one
 * over multiple items, narrows both by the filters that are set, and reads the sorted utilisation
 * rows. It adds them into a working row that is flushed whenever the item changes. Each flushed
 * row passes through addDataRow, which derives the net and percentage columns before adding the
 * row to the table model that getTM creates on first use.
 */
package ie.torletec.hire;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.util.ListMap;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;

import javax.swing.table.TableModel;

/**
 *	Plant Performance Analysis Enquiry 
 */

public class ProcessPerformanceAnalysisEnquiry extends AbstractEnquiryProcess
{

	public final static String PROPERTY_PDESC = "pdesc";
	public final static String PROPERTY_DEPT = "dept";
	public final static String PROPERTY_DEPT_GROUP = "dept_group";
	public final static String PROPERTY_REGISTER = "register";
	public final static String PROPERTY_TYPE = "type";
	public final static String PROPERTY_LOCATION = "location";
	public final static String PROPERTY_PERIOD = "Period";
	
	
	/**
	 * Defines the table's 26 columns. Every row array has one slot per entry, and the code indexes
	 * those slots in the order of the puts, from 0 Register to 25 To Date %.
	 */
	private static ListMap columnMap = new ListMap();
	 static
	 {
		columnMap.put("Register",String.class);
		columnMap.put("Code",String.class);
		columnMap.put("Description",String.class);
		columnMap.put("Group",String.class);
		columnMap.put("Sub Group",String.class);
		columnMap.put("Type",String.class);
		columnMap.put("Number",String.class);
		columnMap.put("Serial",String.class);
		columnMap.put("Mth Revenue",BigDecimal.class);
		columnMap.put("Mth Expenditure",BigDecimal.class);
		columnMap.put("Mth Net",BigDecimal.class);
		columnMap.put("Mth Actual",BigDecimal.class);
		columnMap.put("Mth Possible",BigDecimal.class);
		columnMap.put("Mth %",BigDecimal.class);
		columnMap.put("Yr Revenue",BigDecimal.class);
		columnMap.put("Yr Expenditure",BigDecimal.class);
		columnMap.put("Yr Net",BigDecimal.class);
		columnMap.put("Yr Actual",BigDecimal.class);
		columnMap.put("Yr Possible",BigDecimal.class);
		columnMap.put("Yr %",BigDecimal.class);
		columnMap.put("To Date Revenue",BigDecimal.class);
		columnMap.put("To Date Expenditure",BigDecimal.class);
		columnMap.put("To Date Net",BigDecimal.class);
		columnMap.put("To Date Actual",BigDecimal.class);
		columnMap.put("To Date Possible",BigDecimal.class);
		columnMap.put("To Date %",BigDecimal.class);
		
	 }

	public void addDataRow(Object[] resultSetRowData, ResultSetMetaData metaData)
	{}
	
	/*
	 *  Fills in the net and percentage columns, then adds the row
	 */
	
	public void addDataRow(Object[] resultSetRowData)
	{	
		// To date net
		resultSetRowData[22] = subtract((BigDecimal)resultSetRowData[20], (BigDecimal)resultSetRowData[21]);
		// To date %
		resultSetRowData[25] = percentage((Integer)resultSetRowData[23], (Integer)resultSetRowData[24]);
		// Year net
		resultSetRowData[16] = subtract((BigDecimal)resultSetRowData[14], (BigDecimal)resultSetRowData[15]);
		// Year %
		resultSetRowData[19] = percentage((Integer)resultSetRowData[17], (Integer)resultSetRowData[18]);
		// Month net
		resultSetRowData[10] = subtract((BigDecimal)resultSetRowData[8], (BigDecimal)resultSetRowData[9]);
		// Month %
		resultSetRowData[13] = percentage((Integer)resultSetRowData[11], (Integer)resultSetRowData[12]);
		
		// Net is revenue minus expenditure and percentage is actual over possible days, both
		// worked out for each of the three periods before the row is added. For example, revenue
		// 500 and expenditure 120 give a net of 380, and 15 of 20 days give 75.
		this.thisTM.addDataRow(resultSetRowData);
	}
	
	protected String buildSQL()
	{
		StringBuffer result = new StringBuffer();

		
		return result.toString();
	}

	public final void runEnquiry()
	{
		clearTM();
		
		// The single query gives one row per register entry and period, with its register number
		// and serial. The multiple query covers rows whose PU.reg is null and puts empty strings
		// in those two columns, so both selects return the same 14 columns.
		String singleSQL= "select A.description, PD.cod, PD.desc1, D.descr, DG.descr, 'Single', " + 
						  " PU.reg, S.serial_no, YEAR(PU.period), MONTH(PU.period), PU.goods , PU.expenditure, " +
						  " PU.hire_days , PU.available_days  " +	 
						  "from pdesc PD, singles S, putil PU, asset_reg A, hire_dept D, hire_dept_group DG, pdesc_ext PDX " +
						  "where PD.cod = S.pdesc and PU.reg = S.cod and PU.pdesc = PD.cod  and PD.typ = \"S\" " +
						  "and A.cod = S.asset_reg and PD.cod = PDX.pdesc and PDX.dept_group = DG.nsuk and DG.hire_dept = D.nsuk ";

		// In each result row, index 1 is the code and 6 the register number, 8 and 9 are year and
		// month, 10 and 11 are revenue and expenditure, and 12 and 13 are hire and available days.
		String multipleSQL= "select A.description, PD.cod, PD.desc1, D.descr, DG.descr, 'Multiple', " + 
		                 " '', '', YEAR(PU.period), MONTH(PU.period), PU.goods , PU.expenditure, " +
		                 " PU.hire_days , PU.available_days  " +	 
		                 "from pdesc PD, putil PU, asset_reg A, hire_dept D, hire_dept_group DG, pdesc_ext PDX " +
		                 "where PU.reg is null and PU.pdesc = PD.cod  and PD.typ = \"M\" " +
		                 "and A.cod = PD.asset_reg and PD.cod = PDX.pdesc and PDX.dept_group = DG.nsuk and DG.hire_dept = D.nsuk ";


		// Text filters pass through escapeQuotes before being placed between double quotes. Each
		// filter is appended to both queries so the two halves of the union select the same items.
		if (isValueSet(PROPERTY_PDESC))
		{
			String pdesc = escapeQuotes(this.getString(PROPERTY_PDESC));
			singleSQL = singleSQL + " and PD.cod = \"" + pdesc + "\"";
			multipleSQL = multipleSQL + " and PD.cod = \"" + pdesc + "\"";
		}
		// The register filter matches S.asset_reg for single items and PD.asset_reg for multiple
		// items.
		if (isValueSet(PROPERTY_REGISTER))
		{
			String reg = escapeQuotes(this.getString(PROPERTY_REGISTER));
			singleSQL = singleSQL + " and S.asset_reg = \"" + reg + "\"";
			multipleSQL = multipleSQL + " and PD.asset_reg = \"" + reg + "\"";
		}
		// A department group filter takes precedence; the department filter is used only when no
		// group is set.
		if (isValueSet(PROPERTY_DEPT_GROUP))
		{
		    Integer deptGroup = this.getInt(PROPERTY_DEPT_GROUP);
		    String deptClause = " and DG.nsuk = " + deptGroup.intValue();
		    singleSQL = singleSQL + deptClause;
		    multipleSQL = multipleSQL + deptClause;
		}
		else if (isValueSet(PROPERTY_DEPT))
		{
			Integer dept = this.getInt(PROPERTY_DEPT);
			String deptClause = " and D.nsuk = " + dept.intValue();
			singleSQL = singleSQL + deptClause;
			multipleSQL = multipleSQL + deptClause;
		}

		// Ordering by register description, code then register number keeps each item's periods
		// together, which the break detection below needs.
		String sql = singleSQL + " union " + multipleSQL + " order  by 1,2,7";

		ResultSet rs = Helper.executeQuery(sql);

		// A null result set ends the enquiry with the table already cleared by clearTM.
		if (rs == null) return;

		int count = 0;

		try
		{
			ResultSetMetaData metaData = rs.getMetaData();

			// Maps each result column name to its 1-based index; if two columns report the same
			// name, the later index replaces the earlier one.
			resultSetColumns = new HashMap<String,Integer>();

			int colCount = metaData.getColumnCount();

			for (int i = 1; i < colCount+1; i++)
			{
				resultSetColumns.put(metaData.getColumnName(i),new Integer(i));
			}
			
			// The working row starts with zero totals in the month and year slots. The to-date
			// slots 20, 21, 23 and 24 start null, which add treats as absent, so the first value
			// is taken as it is.
			Object currentAdditionRow[] = new Object[columnMap.size()];

			// Initialise Year To date fields
			currentAdditionRow[14] = Helper.ZERO;
			currentAdditionRow[15] = Helper.ZERO;
			currentAdditionRow[17] = new Integer (0);
			currentAdditionRow[18] = new Integer (0);
			
			// Initialise Month To date fields
			currentAdditionRow[8] = Helper.ZERO;
			currentAdditionRow[9] = Helper.ZERO;
			currentAdditionRow[11] = new Integer (0);
			currentAdditionRow[12] = new Integer (0);
			
			// addRow stays false until a row after the first differs in code or register number,
			// so the first row never flushes an empty working row.
			boolean addRow = false;
			
			// Get Current Period
			Short currentYear = new Short((short)Dparams.getCurrentPeriod().getYear());
			Short currentMonth = new Short((short)Dparams.getCurrentPeriod().getMonth());
			Object lastPDesc = null;
			Object lastCod = null;
			
			boolean afterFirst = false;
			
			while (rs.next())
			{
				Object currentRow[] = new Object[colCount];

				for (int col = 1; col <= colCount; col++)
				{
					Object currentObject = rs.getObject(col);

					if (isTrimStrings() && currentObject instanceof String)
					{
						currentObject = ((String)currentObject).trim();
					}

					currentRow[col -1] = currentObject;

				}
				
				// If break on pdesc or cod then add line
				if (afterFirst)
				{	
					// A change in code or register number ends the current item. For example, rows
					// (A, 1), (A, 1), (A, 2) flush the total of the first two rows when the third
					// arrives. Strings are compared after trimming when isTrimStrings is on.
					if (lastPDesc.equals(currentRow[1]) && lastCod.equals(currentRow[6]))
					{
						addRow = false;
						
					}
					else
					{
						addRow = true;
					}
				}

				if (addRow)
				{
					// The flush happens before the current row is copied in, so the flushed row
					// still holds the previous item's identity and totals. The fresh row gets the
					// same zero starting values as before the loop.
					this.addDataRow(currentAdditionRow);
					currentAdditionRow = new Object[columnMap.size()];
					
					// Initialise Year To date fields
					currentAdditionRow[14] = Helper.ZERO;
					currentAdditionRow[15] = Helper.ZERO;
					currentAdditionRow[17] = new Integer (0);
					currentAdditionRow[18] = new Integer (0);
					
					// Initialise Month To date fields
					currentAdditionRow[8] = Helper.ZERO;
					currentAdditionRow[9] = Helper.ZERO;
					currentAdditionRow[11] = new Integer (0);
					currentAdditionRow[12] = new Integer (0);
					
					addRow = false;
				}	
				
				// The break keys are remembered after any flush. The identity columns below are
				// overwritten for each row of an item, so its last row supplies them.
				lastPDesc = currentRow[1];
				lastCod = currentRow[6];
				
				// Load Register Description...
				currentAdditionRow[0] = currentRow[0];
				
				// Load Codes
				currentAdditionRow[1] = currentRow[1];
				
				// Load Description
				currentAdditionRow[2] = currentRow[2];
				
				// Load Group
				currentAdditionRow[3] = currentRow[3];
				
				// Load Sub Group
				currentAdditionRow[4] = currentRow[4];
				
				// Load Type
				currentAdditionRow[5] = currentRow[5];
				
				// Load Number
				currentAdditionRow[6] = currentRow[6];
				
				// Load Serial
				currentAdditionRow[7] = currentRow[7];
				
				// Add to revenue column 10
				currentAdditionRow[20] = add((BigDecimal)currentAdditionRow[20], (BigDecimal)currentRow[10]);
				
				// Add to expenditure - column 11
				currentAdditionRow[21] = add((BigDecimal)currentAdditionRow[21], (BigDecimal)currentRow[11]);
				
				// Add to actual- column 12
				currentAdditionRow[23] = add((Integer)currentAdditionRow[23], (Integer)currentRow[12]);
				
				// Add to possible- column 13
				currentAdditionRow[24] = add((Integer)currentAdditionRow[24], (Integer)currentRow[13]);

				
				// Every row adds to the to-date totals above whatever its period. These casts
				// require year and month to arrive as Short or null, so the equals tests below
				// compare values with the current period.
				Short thisYear = (Short)currentRow[8];
				Short thisMonth = (Short)currentRow[9];
				
				// If current year matches the selected year
				if (currentYear.equals(currentRow[8]))
				{
					// Add to revenue column 14
					currentAdditionRow[14] = add((BigDecimal)currentAdditionRow[14], (BigDecimal)currentRow[10]);
					
					// Add to expenditure - column 15
					currentAdditionRow[15] = add((BigDecimal)currentAdditionRow[15], (BigDecimal)currentRow[11]);
					
					// Add to actual- column 17
					currentAdditionRow[17] = add((Integer)currentAdditionRow[17], (Integer)currentRow[12]);
					
					// Add to possible- column 18
					currentAdditionRow[18] = add((Integer)currentAdditionRow[18], (Integer)currentRow[13]);
					// Add in Month to date if selected month
					if (currentMonth.equals(currentRow[9])) 
					{
					   // Add to revenue column 8
					   currentAdditionRow[8] = add((BigDecimal)currentAdditionRow[8], (BigDecimal)currentRow[10]);
						
					   // Add to expenditure - column 9
					   currentAdditionRow[9] = add((BigDecimal)currentAdditionRow[9], (BigDecimal)currentRow[11]);
						
					   // Add to actual- column 11
					   currentAdditionRow[11] = add((Integer)currentAdditionRow[11], (Integer)currentRow[12]);
						
					   // Add to possible- column 12
					   currentAdditionRow[12] = add((Integer)currentAdditionRow[12], (Integer)currentRow[13]);
						
					}
				}	
				afterFirst = true;

			}
			
			// The last item is flushed after the loop only if at least one row was read; an empty
			// result leaves the table empty.
			if (afterFirst)
			{
				this.addDataRow(currentAdditionRow);
				
			}
			
		}
		catch (SQLException ex)
		{
			// Any SQL error is rethrown unchecked; the finally block still closes the result set
			// and its statement.
			throw new RuntimeException("Error building Tranasaction Enquiry Model", ex);
		}
		finally
		{
			Helper.killResultSetandStatement(rs);
		}
	}

	// Doubles embedded quotes so a value cannot end the quoted SQL literal
	private static String escapeQuotes(String value)
	{
		if (value == null)
			return null;
		return value.replace("\"", "\"\"");
	}
	
	/**
	 * Treats null as absent rather than zero: returns the other argument when one is null and null
	 * when both are, so a total stays null until a value arrives.
	 */
	private BigDecimal add(BigDecimal current, BigDecimal add)
	{
		if (current == null && add == null)
			return null;
		else if (current == null && add != null)
			return add;
		else if (current != null && add == null)
			return current;
		else
			return current.add(add);
	}
	
	private Integer add(Integer current, Integer add)
	{
		if (current == null && add == null)
			return null;
		else if (current == null && add != null)
			return add;
		else if (current != null && add == null)
			return current;
		else
			return new Integer(current.intValue() + add.intValue());
	}
	
	/**
	 * A null first value counts as zero, e.g. null minus 50 gives -50, while a null second value
	 * leaves the first unchanged.
	 */
	private BigDecimal subtract(BigDecimal current, BigDecimal minus)
	{
		if (current == null && minus == null)
			return null;
		else if (current == null && minus != null)
			return new BigDecimal(0).subtract(minus);
		else if (current != null && minus == null)
			return current;
		else
			return current.subtract(minus);
	}
	
	/**
	 * Uses integer division, so the result is cut to a whole percent, e.g. 2 of 3 days gives 200 /
	 * 3 = 66. A null actual with any non-null possible gives 0, and zero or null possible with a
	 * non-null actual gives null.
	 */
	private BigDecimal percentage(Integer actual, Integer possible)
	{
		if (actual == null && possible == null)
			return null;
		else if (actual == null && possible != null)
			return new BigDecimal(0);
		else if (actual != null && (possible == null || possible.intValue() == 0) )
			return null;
		else
			return new BigDecimal((100 * actual.intValue())/possible.intValue());
	}
	
       public TableModel getTM()
       {
	       // The model is built once from columnMap, so its column names and classes follow that
	       // map; later calls return the same model.
	       if (thisTM == null)
	       {
		       thisTM = new DCSTableModel(columnMap);
	       }
	       return this.thisTM;
       }
	   

}
