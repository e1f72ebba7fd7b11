/*
 * Disposals enquiry. Named properties hold the filter values, buildSQL assembles two joins, one
 * for disposals cross-referenced to plant cost rows and one for disposals linked to unmatched
 * transactions, and getTM supplies a fifteen-column table model that addDataRow fills. The
 * property constants are the keys read through isValueSet and the typed getters.
 */
package ie.torletec.hire;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.common.DCSTableModel;

import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.util.Date;

import javax.swing.table.TableModel;

public class ProcessDisposalsEnquiry extends AbstractEnquiryProcess
{


	/**
	 * Filter keys checked with isValueSet and read with getString, getInt or getDate in buildSQL.
	 */
	public static final String PROPERTY_REGISTER = "register";

	public static final String PROPERTY_PDESC = "pdesc";

	public static final String PROPERTY_DEPT = "dept";
	
	public static final String PROPERTY_DEPT_GROUP = "dept_group";

	public static final String PROPERTY_COSTED = "costed";

	public static final String PROPERTY_LOCATION = "location";

	public static final String PROPERTY_NOMINAL_PERIOD = "nominal period";

	public static final String PROPERTY_SALES_PERIOD = "sales period";

	public static final String PROPERTY_BOUGHT_FROM = "bought from";

	public static final String PROPERTY_BOUGHT_TO = "bought to";

	public static final String PROPERTY_SOLD_FROM = "sold from";

	public static final String PROPERTY_SOLD_TO = "sold to";

	/**
	 * Possible values for the costed filter: 0 means costed, 1 means uncosted.
	 */
	public static final int VALUE_COSTED = 0; // Yes

	public static final int VALUE_UNCOSTED = 1; // No


	/**
	 * Both joins tie each disposal to its cross-references and to the asset register, plant
	 * description, description extension, department group and department. Type P rows match pcost
	 * on reg, asset register and pdesc; type U rows match unmatched rows whose qty_left is not
	 * zero.
	 */
	@Override
	protected String buildSQL()
	{
		StringBuffer pcSQL = new StringBuffer();
		pcSQL.append(" select *");
		pcSQL.append(" from disposals D, dispxref DX, pcost PC, asset_reg A, pdesc PD, hire_dept HD,hire_dept_group HDG, pdesc_ext PDX");
		pcSQL.append(" where D.ser = DX.disposal");
		pcSQL.append(" and DX.typ = 'P'");
		pcSQL.append(" and PC.reg = D.reg and PC.asset_reg = D.asset_reg and PC.pdesc = D.pdesc");
		pcSQL.append(" and A.cod = D.asset_reg");
		pcSQL.append(" and PD.cod = D.pdesc");
		pcSQL.append(" and PDX.dept_group = HDG.nsuk");
		pcSQL.append(" and HDG.hire_dept = HD.nsuk");
		pcSQL.append(" and PD.cod = PDX.pdesc");
		
		
		StringBuffer unSQL = new StringBuffer();
		unSQL.append(" select *");
		unSQL.append(" from disposals D, dispxref DX, unmatched U, asset_reg A, pdesc PD, hire_dept HD,hire_dept_group HDG, pdesc_ext PDX");
		unSQL.append(" where D.ser = DX.disposal");
		unSQL.append(" and DX.typ = 'U'");
		unSQL.append(" and U.reg = D.reg and U.asset_reg = D.asset_reg and U.pdesc = D.pdesc");
		unSQL.append(" and U.qty_left <> 0");
		unSQL.append(" and A.cod = D.asset_reg");
		unSQL.append(" and PD.cod = D.pdesc");
		unSQL.append(" and PDX.dept_group = HDG.nsuk");
		unSQL.append(" and HDG.hire_dept = HD.nsuk");
		unSQL.append(" and PD.cod = PDX.pdesc");

		if (isValueSet(PROPERTY_REGISTER))
		{
			getString(PROPERTY_REGISTER);

		}
		if (isValueSet(PROPERTY_PDESC))
		{
			String pdesc = getString(PROPERTY_PDESC);

		}
		
		// A department group filter takes precedence; the department is read only when no group is
		// set.
		if (isValueSet(PROPERTY_DEPT_GROUP))
		{
			int dept_group = getInt(PROPERTY_DEPT_GROUP);
		}	
		else if (isValueSet(PROPERTY_DEPT))
		{
			int dept = getInt(PROPERTY_DEPT);
		}
		if (isValueSet(PROPERTY_LOCATION))
		{
			int location = getInt(PROPERTY_LOCATION);

		}
		if (isValueSet(PROPERTY_BOUGHT_FROM))
		{
			Date bought_from = getDate(PROPERTY_BOUGHT_FROM);

		}
		if (isValueSet(PROPERTY_BOUGHT_TO))
		{
			Date bought_to = getDate(PROPERTY_BOUGHT_TO);

		}
		if (isValueSet(PROPERTY_SOLD_TO))
		{
			Date sold_to = getDate(PROPERTY_SOLD_TO);

		}
		if (isValueSet(PROPERTY_SOLD_FROM))
		{
			Date sold_from = getDate(PROPERTY_SOLD_FROM);

		}		

		return "";

	}

	@Override
	public TableModel getTM()
	{
		// The model is built once and cached in thisTM; the column and class arrays match by
		// position, with Integer for quantity, Date, Boolean for costed and BigDecimal for cost,
		// depn and WDV.
		if (thisTM == null)
		{
			Class s = String.class;
			Class b = BigDecimal.class;
			String[] columns = { "Register", "Code", "Description", "Group",
			"Sub Group", "Type", "Quantity", "Number", "Serial", "Date",
			"Costed", "Cost", "Depn", "WDV", "Location" };
			Class[] classes = { s, s, s, s, s, s, Integer.class, s, s,
			Date.class, Boolean.class, b, b, b, s };
			thisTM = new DCSTableModel(columns, classes);
		}
		return thisTM;
	}

	private static void and(StringBuffer sb, String add)
	{
		Helper.sepAppend(sb, " AND ", add);

	}


	/**
	 * The row is added as given without consulting the metadata, so values fall into columns by
	 * position, and thisTM must already have been created by getTM.
	 */
	@Override
	public void addDataRow(Object[] resultSetRowData, ResultSetMetaData metaData)
	{

  
      	thisTM.addDataRow(resultSetRowData);
	}
}
