/*
 * Builds and runs a plant history enquiry: buildSQL produces a union of two selects over the
 * phistory table, one for single items (pdesc type "S", joined to singles for number and serial)
 * and one for multiple items (type "M", with blank number and serial). Each optional filter
 * property that is set adds the same condition to both halves, so the two selects stay aligned.
 * getTM lazily creates the table model whose twenty columns match the select list in order.
 * addDataRow then turns each result row's numeric history type into its description before storing
 * it, so getTM must have run first.
 */
package ie.torletec.hire;

import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;
import ie.galrirel.common.util.ListMap;
import ie.galrirel.hire.plantHistoryType;

import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.TableModel;

public class ProcessPlantHistoryEnquiry extends AbstractEnquiryProcess
{
	/**
	 * Keys under which the enquiry's filter values are read through isValueSet and the typed
	 * getters; a filter only applies when its key is set.
	 */
	public static final String PROPERTY_CUST_COD = "cust_cod";
	public static final String PROPERTY_CUST_DEPOT = "cust_depot";
	public static final String PROPERTY_DATE_FROM = "date_from";
	public static final String PROPERTY_DATE_TO = "date_to";
	public static final String PROPERTY_SUPPLIER = "supplier";
	public static final String PROPERTY_PDESC = "pdesc";
	public static final String PROPERTY_DEPT = "dept";
	public static final String PROPERTY_DEPT_GROUP = "dept_group";
	public static final String PROPERTY_REGISTER = "register";
	public static final String PROPERTY_TYPE = "type";
	public static final String PROPERTY_ITEM_TYPE = "item_type";
	public static final String PROPERTY_FROM_PERIOD = "From period";
	public static final String PROPERTY_TO_PERIOD = "To period";	
	/**
	 * Only whether this key is set matters: it switches the period filters from PH.sales_period to
	 * PH.nominal_period.
	 */
	public static final String PROPERTY_NOMINAL_PERIOD = "nominal";
	public static final String PROPERTY_SALES_PERIOD = "sales";	
	
	public ProcessPlantHistoryEnquiry()
	{
		
	}

	/**
	 * Relies on thisTM already created by getTM; rows whose type column is null are stored
	 * unchanged.
	 */
	public void addDataRow(Object[] resultSetRowData, ResultSetMetaData metaData) 
	{
		// column 12 holds the numeric history type; show its description instead
		if (resultSetRowData[12] != null)
		{
			resultSetRowData[12] = plantHistoryType.findByHistoryNumber(
					((Number) resultSetRowData[12]).intValue()).getHistoryDescription();
		}
		
		thisTM.addDataRow(resultSetRowData);		
	}
	
	/**
	 * The select lists of both halves must keep the same column count and order, because the union
	 * and the order-by positions depend on it.
	 */
	protected String buildSQL()
	{
		// Sell value is multiplied by -1 so its sign is reversed, and cost, depreciation, sell and
		// plondi are all unit values times quantity.
		String sql1 = "select A.description, PD.cod, PD.desc1, D.descr, DG.descr, " +
				"'Single', S.cod, S.serial_no,  PH.cust, C.nam, PH.supp, SP.nam, PH.typ, " +
				"PH.qty, ( PH.unit_cost*PH.qty ) , ( PH.unit_depn * PH.qty ), " +
				" ( PH.unit_sell * PH.qty * -1) ," +
				"( PH.unit_plondi * PH.qty ), PH.invoice_ref, PH.dat ";
		sql1 += "from pdesc PD " +
				" join pdesc_ext PDX on (PD.cod = PDX.pdesc) " + 
				"join hire_dept_group DG on (PDX.dept_group = DG.nsuk) " +
				"join hire_dept D on (DG.hire_dept = D.nsuk) " +
				"join phistory PH on (PH.pdesc = PD.cod) " + 
				"join singles S on (PH.pdesc = S.pdesc and PH.reg = S.cod and PH.asset_reg = S.asset_reg) " +
				"join asset_reg A on (A.cod = PH.asset_reg) " + 
				"left outer join cust C on (PH.cust = C.cod and PH.depot = C.depot) " + 
				"left outer join supplier SP on (PH.supp = SP.cod)";		
		String where1 = " where PD.typ = \"S\" ";
				
		String sql2 = "select A.description, PD.cod, PD.desc1, D.descr, DG.descr, " + 
				"'Multiple', '', '', PH.cust,  C.nam, PH.supp, SP.nam, PH.typ, PH.qty, " + 
				"( PH.unit_cost * PH.qty ), " +
				"( PH.unit_depn * PH.qty ), " +
				" ( PH.unit_sell * PH.qty * -1) , " +
				"( PH.unit_plondi * PH.qty ) , PH.invoice_ref, PH.dat ";		
		sql2 += "from pdesc PD " +
				" join pdesc_ext PDX on (PD.cod = PDX.pdesc) " +
				"join hire_dept_group DG on (PDX.dept_group = DG.nsuk) " +
				"join hire_dept D on (DG.hire_dept = D.nsuk) " +
				"join phistory PH on (PH.pdesc = PD.cod) " + 
				"join asset_reg A on (A.cod = PH.asset_reg) " + 
				"left outer join cust C on (PH.cust = C.cod and PH.depot = C.depot) " + 
				"left outer join supplier SP on (PH.supp = SP.cod)";
		String where2 = " where PD.typ = \"M\"";
			
		if (isValueSet(PROPERTY_REGISTER))
		{
			String reg = getString(PROPERTY_REGISTER);
			String regClause = " and PH.asset_reg = " + quote(reg);
			
			where1 += regClause;
			where2 += regClause;
		}
		
		if (isValueSet(PROPERTY_TYPE))
		{
			Short type = getShort(PROPERTY_TYPE);
			String typeClause = " and PH.typ = \"" + type + "\"";
			
			where1 += typeClause;
			where2 += typeClause;
		}
		
		// Adds a second PD.typ test to both halves, so one half always returns nothing; for
		// example, a type whose letter is "S" leaves sql2 with PD.typ = "M" and PD.typ = "S".
		if (isValueSet(PROPERTY_ITEM_TYPE))
		{
			PlantItemType type = (PlantItemType)getObject(PROPERTY_ITEM_TYPE);
			String typeClause = " and PD.typ = \"" + type.getSingleLetterRepresentation() + "\"";
			
			where1 += typeClause;
			where2 += typeClause;			
		}
		
		if (isValueSet(PROPERTY_PDESC))
		{
			String pdesc = getString(PROPERTY_PDESC);
			String pdescClause = " and PD.cod = " + quote(pdesc);
			
			where1 += pdescClause;
			where2 += pdescClause;
		}
		
		// A department group is narrower than a department, so when both are set only the group
		// condition is used.
		if (isValueSet(PROPERTY_DEPT_GROUP))
		{
			Integer deptGroup = getInt(PROPERTY_DEPT_GROUP);
			String deptClause = " and DG.nsuk = " + deptGroup.intValue();
			
			where1 += deptClause;
			where2 += deptClause;
		}
		else if (isValueSet(PROPERTY_DEPT))
		{
			Integer dept = getInt(PROPERTY_DEPT);
			String deptClause = " and D.nsuk = " + dept.intValue();
			
			where1 += deptClause;
			where2 += deptClause;
		}
		
		// Both date bounds are strict, so history on the from or to date itself is excluded; dates
		// are written as dd/MM/yyyy text.
		if (isValueSet(PROPERTY_DATE_FROM))
		{
			Date dateFrom = getDate(PROPERTY_DATE_FROM);
			String dateFromClause = " and PH.dat > \"" +new SimpleDateFormat("dd/MM/yyyy").format(dateFrom) + "\"";
			
			where1 += dateFromClause;
			where2 += dateFromClause;
		}
		
		if (isValueSet(PROPERTY_DATE_TO))
		{
			Date dateTo = getDate(PROPERTY_DATE_TO);
			String dateToClause = " and PH.dat < \"" +new SimpleDateFormat("dd/MM/yyyy").format(dateTo) + "\"";
			
			where1 += dateToClause;
			where2 += dateToClause;
		}
		
		// Period bounds, unlike the date bounds, are inclusive.
		if (isValueSet(PROPERTY_FROM_PERIOD))
		{
			Period p = (Period)getObject(PROPERTY_FROM_PERIOD);
			if (p != null)
			{
				String dateFromClause = " and ";
				if (isValueSet(PROPERTY_NOMINAL_PERIOD))
					dateFromClause += "PH.nominal_period ";
				else
					dateFromClause += "PH.sales_period ";				
				dateFromClause += ">= \"" + p.dbformat() + "\"" ;
				
				where1 += dateFromClause;
				where2 += dateFromClause;			
			}
		}
		
		if (isValueSet(PROPERTY_TO_PERIOD))
		{
			Period p = (Period)getObject(PROPERTY_TO_PERIOD);
			if (p != null)
			{
				String dateToClause = " and ";	
				if (isValueSet(PROPERTY_NOMINAL_PERIOD))
					dateToClause += "PH.nominal_period ";
				else
					dateToClause += "PH.sales_period ";		
				
				dateToClause += "<= \"" + p.dbformat() + "\"";
				
				where1 += dateToClause;
				where2 += dateToClause;
			}
		}
		
		
		// Filtering by customer needs both code and depot, since a customer is keyed by the pair.
		if (isCustomerSelected())
		{
			Short depot = getShort(PROPERTY_CUST_DEPOT);
			String cod = getString(PROPERTY_CUST_COD);
			String customerClause = " and C.cod = " + quote(cod) + 
				" and C.depot = " + depot;
			
			where1 += customerClause;
			where2 += customerClause;
		}

		if (isValueSet(PROPERTY_SUPPLIER))
		{
			String supplier = getString(PROPERTY_SUPPLIER);
			String supplierClause = " and PH.supp = " + quote(supplier);
			
			where1 += supplierClause;
			where2 += supplierClause;
		}		
		// Writes both halves of the query to standard output before the combined string is built.
		System.out.println(sql1+where1);
		System.out.println("UNION");
		System.out.println(sql2+where2);
		
		String sql = sql1 + where1 + " union all " + sql2 + where2;
		// Sorts by column positions: plant code, item number, then history date.
		sql += " order by 2 , 7 ,20 ";
		
		return sql;
	}
	
	/**
	 * Wraps the value in double quotes and doubles any embedded quote, so ab"c becomes "ab""c"; a
	 * null value becomes the text null.
	 */
	private static String quote(String value)
	{
		return "\"" + String.valueOf(value).replace("\"", "\"\"") + "\"";
	}
	
	private boolean isCustomerSelected()
	{
		return (isValueSet(PROPERTY_CUST_DEPOT) && isValueSet(PROPERTY_CUST_COD));
	}

	/**
	 * Builds the model only once and reuses it; column order must match the select list because
	 * rows are added by position.
	 */
	public TableModel getTM()
	{
		if (thisTM == null)
		{
			
			ListMap columns = new ListMap();
			ListMap columnClasses = new ListMap();
			
			columns.put("Register", String.class);
			columns.put("Code", String.class);
			columns.put("Description", String.class);
			columns.put("Group", String.class);
			columns.put("Sub Group", String.class);
			columns.put("Type", String.class);
			columns.put("Number", String.class);
			columns.put("Serial", String.class);
			columns.put("Cust", String.class);
			columns.put("Cust Name", String.class);
			columns.put("Supplier", String.class);
			columns.put("Supplier Name", String.class);
			columns.put("History Type", String.class);
			columns.put("Quantity", BigDecimal.class);			
			columns.put("Unit Cost", BigDecimal.class);
			columns.put("Unit Depn", BigDecimal.class);
			columns.put("Unit Sell", BigDecimal.class);
			columns.put("Unit Plondi", BigDecimal.class);			
			columns.put("Invoice Ref", String.class);
			columns.put("Date", Date.class);
			
			thisTM = new DCSTableModel(columns);
		}
		
		return thisTM;
	}
}
