/*
 * Builds a sales-analysis query that joins invoice detail view lines to their invoice header,
 * depot and, where present, customer site. Filters are added only for the enquiry properties that
 * are set, and result rows go into a 16-column table model. buildSQL appends one "and" condition
 * per set property to a "where 1=1" base. getTM creates the model once, and addDataRow appends
 * each row unchanged, so the select column order must match the columns array.
 */
package ie.torletec.hire;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.common.DCSTableModel;

import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.table.TableModel;

public class ProcessSalesAnalysisEnquiry extends AbstractEnquiryProcess
{
	public static final String PROPERTY_NSUK = "nsuk";
	public static final String PROPERTY_PDESC = "pdesc";
	public static final String PROPERTY_PLANT_REF = "plant_ref";
	public static final String PROPERTY_DESC1 = "desc1";
	public static final String PROPERTY_RATE = "rate";
	
	public static final String PROPERTY_DATE_OUT = "date_out";
	public static final String PROPERTY_DATE_IN = "date_in";
	public static final String PROPERTY_DURATION = "duration";
	public static final String PROPERTY_TIME_CHARGED = "time_charged";
	public static final String PROPERTY_CUST_DEPOT="cust depot";
	public static final String PROPERTY_CUST_COD="cust code";
	public static final String PROPERTY_LOCATION="location";
	
	public static final String PROPERTY_LINE_TYPE = "line type";
	public static final String PROPERTY_GOODS= "goods";
	public static final String PROPERTY_GOODS_OP= "goods op";
	
	public static final int VALUE_COSTED = 0;
	public static final int VALUE_UNCOSTED = 1;

	/**
	 * Only these operators may be spliced into the goods condition, because the operator text
	 * comes from a property value.
	 */
	private static final java.util.List COMPARISON_OPERATORS = java.util.Arrays.asList(new String[] { "=", "<", ">", "<=", ">=", "<>", "!=" });

	
	
	@Override
	protected String buildSQL()
	{
		String sql1 = "select d.line_type, d.dept, d.dept_group, d.item_code, d.description, d.date_out, d.date_in, d.goods, d.cust, l.descr, s.description, h.contract, d.invoice_ref, h.dat, h.period, d.qty "+
					"from v_ixdetails d join ihead as h on (h.doc_type=d.doc_type and " +
					"        h.location=d.location and " +
					"        h.cust=d.cust and " +
					"        h.ref=d.invoice_ref)  " +
					" join depot as l on (h.location = l.cod) "+
					" left outer join custsite as s on (h.location = s.depot and h.cust = s.cust and h.site = s.site)";
		
		// Starting from an always-true condition lets every filter below begin with " and"
		// whatever combination is set.
		String where1 = "where 1=1";
		
		// Both date properties bound the invoice header date h.dat inclusively, the out date from
		// below and the in date from above, and are formatted with Helper.UK_FORMAT inside double
		// quotes.
		if (isValueSet(PROPERTY_DATE_OUT))
		{
			Date dateOut = getDate(PROPERTY_DATE_OUT);
			where1 += " and h.dat >= \"" + Helper.UK_FORMAT.format(dateOut) + "\"";
		}
		if (isValueSet(PROPERTY_DATE_IN))
		{
			Date dateIn = getDate(PROPERTY_DATE_IN);
			where1 += " and h.dat <= \"" + Helper.UK_FORMAT.format(dateIn) + "\"";
		}
		
		if (isValueSet(PROPERTY_LOCATION))
		{
			Short location = getShort(PROPERTY_LOCATION);
			where1 += " and h.location = " + location + " ";
		}

		if (isValueSet(PROPERTY_LINE_TYPE))
		{
			String line_type = getString(PROPERTY_LINE_TYPE);
			where1 += " and d.line_type = " + quote(line_type) + " ";
		}
		
		if (isValueSet(PROPERTY_GOODS))
		{
			BigDecimal goods = getBigDecimal(PROPERTY_GOODS);
			String op = getString(PROPERTY_GOODS_OP);
			// The operator is trimmed before the whitelist check, so " >= " passes as ">=". A null
			// operator stays null and fails the check, which raises IllegalArgumentException.
			op = (op == null) ? null : op.trim();
			if (!COMPARISON_OPERATORS.contains(op))
			{
				throw new IllegalArgumentException("Invalid comparison operator: " + op);
			}
			// The BigDecimal is appended through its string form, e.g. 150.00 gives "and d.goods
			// >= 150.00".
			where1 += " and d.goods " + op + " " + goods;
			
		}
		if (isValueSet(PROPERTY_PDESC))
		{
			String pdesc = getString(PROPERTY_PDESC);
			// Compares the first four characters of the item code with the pdesc value.
			where1 += " and d.item_code[1,4] = " + quote(pdesc) + " ";
		}
		
		// The customer filter applies only when both depot and code are set, and the depot is
		// matched against h.ac_location rather than h.location.
		if (isCustomerSelected())
		{
			Short depot = getShort(PROPERTY_CUST_DEPOT);
			String cod = getString(PROPERTY_CUST_COD);
			where1 += " and h.cust = " + quote(cod) + " and h.ac_location = " + depot;
		}
		
		String query = sql1 + where1 + " order by item_code ";
		
		// The list holds one query, so the loop returns it as is; " union " would be inserted only
		// between several entries.
		ArrayList aList = new ArrayList();
		aList.add(query);
		
		
		String result = "";

		System.out.println("SQL\n");
		for (int i = 0; i < aList.size(); i++)
		{
			result += aList.get(i);
			System.out.println(aList.get(i));
			if (i < aList.size() - 1)
			{
				result += " union ";
				System.out.println("UNION");
			}
		}
		
		return result;
	}
	@Override
	public TableModel getTM() 
	{
		if (thisTM == null)
		{
			Class s = String.class;
			Class b = BigDecimal.class;
			Class d = java.sql.Date.class;
			
			
			String[] columns = { "Type", "Dept", "Dept Group", "Code", "Description", "From", "To", "Revenue", "Customer", "Location", "Site", "Contract", "Invoice Ref", "Date", "Period" ,"Qty"};
			// One class per column, aligned with the 16 columns of the select list.
			Class[] classes = { s, s, s, s, s, d, d, b, s, s, s, s, s, d, d, b};
				
			
			thisTM = new DCSTableModel(columns, classes);
		}
		return thisTM;
	
	}
	
	private static void and(StringBuffer sb, String add) 
	{
	   Helper.sepAppend(sb, " AND ", add);
	}

	/**
	 * Wraps the value in double quotes and doubles any inner double quote, e.g. ab"c becomes
	 * "ab""c"; String.valueOf turns null into the text null.
	 */
	private static String quote(String value)
	{
		return "\"" + String.valueOf(value).replace("\"", "\"\"") + "\"";
	}

	@Override
	public void addDataRow(Object[] resultSetRowData,
			ResultSetMetaData metaData) 
	{
		thisTM.addDataRow(resultSetRowData);
	}

	public boolean isCustomerSelected()
	{
		// Depot and code must both be set, since together they identify a customer.
		return isValueSet(PROPERTY_CUST_DEPOT) && isValueSet(PROPERTY_CUST_COD);
	}
}
