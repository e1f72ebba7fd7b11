/*
 * Builds the plant register enquiry as one SQL text that joins up to four selects with union. The
 * four selects cover costed single items, costed multiple items, uncosted single items and
 * uncosted multiple items. Each filter property that has a value adds a matching clause to every
 * select. The type and costed settings then decide which selects are kept. getTM creates the
 * 15-column model that addDataRow writes to, so getTM must run before the first row is added.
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

public class ProcessPlantRegisterEnquiryElliots extends AbstractEnquiryProcess
{
	/**
	 * Property keys read through the inherited isValueSet, getString, getInt, getDate and
	 * getBigDecimal; several keys contain spaces.
	 */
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
	public static final String PROPERTY_OPERATOR = "operator";
	public static final String PROPERTY_UNIT_COST = "unit cost";
	public static final String PROPERTY_TYPE = "type";


	/**
	 * Compared with getInt(PROPERTY_COSTED); any other set value, e.g. 2, drops all four selects
	 * and buildSQL returns an empty string.
	 */
	public static final int VALUE_COSTED = 0;
	public static final int VALUE_UNCOSTED = 1;

	/**
	 * Matched exactly after trimming, so " <= " is accepted as "<=", while "=>" or "LIKE" is
	 * rejected.
	 */
	private static final String[] COMPARISON_OPERATORS = {"=", "<>", "!=", "<", "<=", ">", ">="};

	public ProcessPlantRegisterEnquiryElliots()
	{
		super();
	}

	// doubles any double quote so the value cannot end the quoted SQL literal
	private static String escapeQuotes(String value)
	{
		// Example: a"b becomes a""b; null is returned unchanged.
		return value == null ? null : value.replace("\"", "\"\"");
	}

	// accepts only the SQL comparison operators
	private static String comparisonOperator(String value)
	{
		// A null operator becomes "", which matches no entry and so throws.
		String op = value == null ? "" : value.trim();
		for(int i = 0; i < COMPARISON_OPERATORS.length; i++)
		{
			if(COMPARISON_OPERATORS[i].equals(op))
			{
				return COMPARISON_OPERATORS[i];
			}
		}
		throw new IllegalArgumentException("Unsupported comparison operator: " + value);
	}

	 protected String buildSQL()
	{
		// Column order must match the columns in getTM; index 10 is 1 here and 0 in the uncosted
		// selects. Costed rows are tied to depot 1, so a location filter on them only keeps rows
		// when location is 1.
		String sql1 = "select A.description, PD.cod, PD.desc1, D.descr, DG.descr, 'Single', 1, S.cod, S.serial_no, PC.dat, 1, PH.unit_cost, PC.unit_depn, (PH.unit_cost - PC.unit_depn) WDV, L.descr ";
		sql1 += "from pdesc PD, hire_dept D, hire_dept_group DG, singles S, pcost PC, depot L, pdesc_ext PDX, asset_reg A, phistory PH ";
		String where1 = "where A.cod = PC.asset_reg and PC.qty <> 0 and PD.typ = 'S' and PD.cod = PDX.pdesc and PDX.dept_group = DG.nsuk and DG.hire_dept = D.nsuk and PD.cod = S.pdesc and PC.pdesc = S.pdesc and PC.reg = S.cod and 1 = L.cod and PH.typ = 2 and PH.asset_reg = PC.asset_reg and PH.reg = PC.reg and PH.pdesc = PC.pdesc";

		// Cost, depreciation and WDV are scaled by quantity, e.g. unit_cost 100, unit_depn 30 and
		// qty 4 give 400, 120 and 280; number and serial are blank.
		String sql2 = "select A.description, PD.cod, PD.desc1, D.descr, DG.descr, 'Multiple', PC.qty, '','', PC.dat, 1, (PH.unit_cost * PC.qty), (PC.unit_depn * PC.qty), ((PH.unit_cost - PC.unit_depn) * PC.qty) WDV, L.descr ";
		sql2 += "from pdesc PD, hire_dept D, hire_dept_group DG, pcost PC, depot L, pdesc_ext PDX, asset_reg A, phistory PH ";
		String where2 = "where A.cod = PC.asset_reg and PC.qty <> 0 and PD.typ = 'M' and PD.cod = PDX.pdesc and PDX.dept_group = DG.nsuk and DG.hire_dept = D.nsuk and PD.cod = PC.pdesc and 1 = L.cod  and PH.typ = 2 and PH.asset_reg = PC.asset_reg and PH.reg = PC.reg and PH.pdesc = PC.pdesc";

		// Uncosted rows come from unmatched with zero depreciation, so WDV equals cost; a row is
		// kept while qty_left minus qty_sold is non-zero.
		String sql3 = "select A.description, PD.cod, PD.desc1, D.descr, DG.descr, 'Single', 1, S.cod, S.serial_no, UN.dat, 0, UN.cost_per_unit, 0, UN.cost_per_unit WDV, L.descr ";
		sql3 += "from pdesc PD, hire_dept D, hire_dept_group DG, singles S, unmatched UN, depot L, pdesc_ext PDX, asset_reg A ";
		String where3 = "where A.cod = UN.asset_reg and (UN.qty_left - un.qty_sold <> 0) and PD.typ = 'S' and PD.cod = PDX.pdesc and PDX.dept_group = DG.nsuk and DG.hire_dept = D.nsuk and PD.cod = S.pdesc and UN.pdesc = S.pdesc and UN.reg = S.cod and UN.location = L.cod ";

		String sql4 = "select A.description, PD.cod, PD.desc1, D.descr, DG.descr, 'Multiple', UN.qty, '','', UN.dat, 0, (UN.cost_per_unit * UN.qty), 0, (UN.cost_per_unit * UN.qty) WDV, L.descr ";
		sql4 += "from pdesc PD, hire_dept D, hire_dept_group DG, unmatched UN, depot L, pdesc_ext PDX, asset_reg A ";
		String where4 = "where A.cod = UN.asset_reg and (UN.qty_left - un.qty_sold <> 0) and PD.typ = 'M' and PD.cod = PDX.pdesc and PDX.dept_group = DG.nsuk and DG.hire_dept = D.nsuk and PD.cod = UN.pdesc and UN.location = L.cod ";

		// Costed selects filter on PC.asset_reg and uncosted ones on UN.asset_reg, because those
		// are the tables each select joins to asset_reg.
		if(isValueSet(PROPERTY_REGISTER))
		{
			String reg = escapeQuotes(getString(PROPERTY_REGISTER));
			String regClause = " and PC.asset_reg = \"" + reg + "\"";
			String regClause2 = " and UN.asset_reg = \"" + reg + "\"";

			where1 += regClause;
			where2 += regClause;
			where3 += regClause2;
			where4 += regClause2;
		}

		if(isValueSet(PROPERTY_PDESC))
		{
			String pdesc = escapeQuotes(getString(PROPERTY_PDESC));
			String pdescClause = " and PD.cod = \"" + pdesc + "\"";

			where1 += pdescClause;
			where2 += pdescClause;
			where3 += pdescClause;
			where4 += pdescClause;
		}
		// A department group takes priority: when both group and department are set, only the
		// group clause is added.
		if(isValueSet(PROPERTY_DEPT_GROUP))
		{
			Integer deptGroup = getInt(PROPERTY_DEPT_GROUP);
			String deptClause = " and DG.nsuk = " + deptGroup.intValue();
			where1 += deptClause;
			where2 += deptClause;
			where3 += deptClause;
			where4 += deptClause;
		}
		else if(isValueSet(PROPERTY_DEPT))
		{
			Integer dept = getInt(PROPERTY_DEPT);
			String deptClause = " and D.nsuk = " + dept.intValue();
			where1 += deptClause;
			where2 += deptClause;
			where3 += deptClause;
			where4 += deptClause;
		}
		if(isValueSet(PROPERTY_LOCATION))

		{
			Integer location = getInt(PROPERTY_LOCATION);
			String locationClause = " and L.cod = " + location.intValue();
			where1 += locationClause;
			where2 += locationClause;
			where3 += locationClause;
			where4 += locationClause;
		}
		if(isValueSet(PROPERTY_BOUGHT_FROM))
		{
			Date boughtFrom = getDate(PROPERTY_BOUGHT_FROM);
			// Both bounds are inclusive, quoted strings in Helper.UK_FORMAT, applied to PC.dat or
			// UN.dat depending on the select.
			String boughtFromClause1 = " and PC.dat >= \"" + Helper.UK_FORMAT.format(boughtFrom) + "\"";
			String boughtFromClause2 = " and UN.dat >= \"" + Helper.UK_FORMAT.format(boughtFrom) + "\"";
			where1 += boughtFromClause1;
			where2 += boughtFromClause1;
			where3 += boughtFromClause2;
			where4 += boughtFromClause2;
		}
		if(isValueSet(PROPERTY_BOUGHT_TO))
		{
			Date boughtTo = getDate(PROPERTY_BOUGHT_TO);
			String boughtToClause1 = " and PC.dat <= \"" + Helper.UK_FORMAT.format(boughtTo) + "\"";
			String boughtToClause2 = " and UN.dat <= \"" + Helper.UK_FORMAT.format(boughtTo) + "\"";
			where1 += boughtToClause1;
			where2 += boughtToClause1;
			where3 += boughtToClause2;
			where4 += boughtToClause2;
		}
		if(isValueSet(PROPERTY_SOLD_TO))
		{
			Date soldTo = getDate(PROPERTY_SOLD_TO);
			String soldToClause = "";
			where1 += soldToClause;
			where2 += soldToClause;
			where3 += soldToClause;
			where4 += soldToClause;
		}
		if(isValueSet(PROPERTY_SOLD_FROM))
		{
			Date soldFrom = getDate(PROPERTY_SOLD_FROM);
			String soldFromClause = "";
			where1 += soldFromClause;
			where2 += soldFromClause;
			where3 += soldFromClause;
			where4 += soldFromClause;
		}

		if(isValueSet(PROPERTY_OPERATOR) && isValueSet(PROPERTY_UNIT_COST))
		{
			Date soldFrom = getDate(PROPERTY_SOLD_FROM);
			String operator = comparisonOperator(getString(PROPERTY_OPERATOR));
			// Compares the per-unit cost even for multiple items, not the quantity-scaled total;
			// an operator that is not in the allowed list throws out of buildSQL.
			String unitCostClause = " and PH.unit_cost " + operator + " " + getBigDecimal(PROPERTY_UNIT_COST);
			String unitCostClauseUnmatched = " and UN.cost_per_unit " + operator + " " + getBigDecimal(PROPERTY_UNIT_COST);
			where1 += unitCostClause;
			where2 += unitCostClause;
			where3 += unitCostClauseUnmatched;
			where4 += unitCostClauseUnmatched;
		}

		// determine which queries to run

		boolean includeSingles = !isValueSet(PROPERTY_TYPE) || getString(PROPERTY_TYPE).equals(PlantItemType.SINGLE.getSingleLetterRepresentation());
		// A type that is neither single letter excludes both singles and multiples, so the result
		// is empty.
		boolean includeMultiples = !isValueSet(PROPERTY_TYPE) || getString(PROPERTY_TYPE).equals(PlantItemType.MULTIPLE.getSingleLetterRepresentation());
		boolean includeUncosted = !isValueSet(PROPERTY_COSTED) || getInt(PROPERTY_COSTED) == VALUE_UNCOSTED;
		boolean includeCosted = !isValueSet(PROPERTY_COSTED) || getInt(PROPERTY_COSTED) == VALUE_COSTED;

		// The index order here is what the four checks below rely on: 0 costed singles, 1 costed
		// multiples, 2 uncosted singles, 3 uncosted multiples.
		String[] queries =  { sql1 + where1, sql2 + where2, sql3 + where3, sql4 + where4};

		ArrayList aList = new ArrayList();

		// include each of the four queries if relevant criteria are set

		if(includeSingles && includeCosted)
		{
			aList.add(queries[0]);
		}
		if(includeMultiples && includeCosted)
		{
			aList.add(queries[1]);
		}
		if(includeSingles && includeUncosted)
		{
			aList.add(queries[2]);
		}
		if(includeMultiples && includeUncosted)
		{
			aList.add(queries[3]);
		}

		// add the UNION keyword between each query

		String result = "";

		System.out.println("SQL\n");

		// Places " union " between the kept selects only, e.g. three selects give two unions.
		// Plain SQL UNION also drops duplicate rows.
		for(int i = 0; i < aList.size(); i++)
		{
			result += aList.get(i);

			System.out.println(aList.get(i));

			if(i < aList.size() - 1)//anything apart the last element
			{
				result += " union ";
				System.out.println("UNION");
			}
		}

		return result;
	}

	 public TableModel getTM()
	{
		if(thisTM == null)
		{

			Class s = String.class;
			Class b = BigDecimal.class;
			Class date = Date.class;

			String[] columns = {"Register","Code","Description","Group","Sub Group","Type","Quantity","Number", "Serial","Date","Costed","Cost","Depn","WDV","Location"};

			// Types by column index: 6 is Integer, 10 is the Boolean costed flag, and 11 to 13
			// hold cost, depreciation and WDV as BigDecimal.
			Class[] classes = {s,s,s,s,s,s,Integer.class,s,s,date,Boolean.class,b,b,b, s};

			// Created once and then reused from thisTM on later calls.
			thisTM = new DCSTableModel(columns, classes);

		}
		return thisTM;
	}

	private static void and(StringBuffer sb, String add){
		Helper.sepAppend(sb, " AND ", add);
	}

	 public void addDataRow(Object[] resultSetRowData, ResultSetMetaData metaData)
	{
		// Replaces the numeric costed flag with a Boolean to match the column class. Only an
		// Integer equal to 1 gives true, and a null at index 10 throws.
		resultSetRowData[10] = new Boolean(resultSetRowData[10].equals(new Integer(1)));
		thisTM.addDataRow(resultSetRowData);
	}
}
