/*
 * Builds and runs the SQL behind a plant register enquiry, then loads the result rows into a table
 * model. buildSQL first runs the asatdate stored procedure when the as-at flag is set, and then
 * builds up to four SELECTs: costed singles, costed multiples, uncosted singles and uncosted
 * multiples. Each SELECT gets the same user filters appended to its WHERE text. The chosen SELECTs
 * are joined with UNION and ordered. getTM must create the 28-column model before addDataRow is
 * called, because addDataRow writes straight into thisTM after converting the costed flag and
 * filling a null at index 18.
 */
package ie.torletec.hire;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSTableModel;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.table.TableModel;

public class ProcessPlantRegisterEnquiry extends AbstractEnquiryProcess
{
		/**
		 * Keys for the filter values read through isValueSet and the get methods. REGISTER is
		 * matched against PC.asset_reg, REG against S.cod and PDESC against PD.cod.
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
		public static final String PROPERTY_SERIAL = "serial";
		public static final String PROPERTY_ASATDATE = "as_at";
		public static final String PROPERTY_REG = "reg";
		
		/**
		 * Values of the costed property. 0 keeps rows whose PC.original_qty equals PC.qty_invoiced
		 * and 1 keeps rows where they differ; leaving it unset keeps both.
		 */
		public static final int VALUE_COSTED = 0;
		public static final int VALUE_UNCOSTED = 1;
		/**
		 * When true, every query reads temp_pcost instead of pcost, and buildSQL refreshes that
		 * data through populateTempTables first.
		 */
		boolean isAsAtReport = false;

		/**
		 * The procedure call must come before the query text is used, since the as-at FROM clauses
		 * read temp_pcost, which the procedure fills for the chosen date.
		 */
		protected String buildSQL()
		{
			if(isAsAtReportInUse())
				populateTempTables();
			
			return buildQuerySQL(isAsAtReportInUse());
		}

		// Doubles single quotes so a value can sit inside an SQL string literal
		private static String escape(String value)
		{
			return value == null ? null : value.replace("'", "''");
		}

		// Returns the value as an SQL comparison operator, rejecting anything else
		private static String comparisonOperator(String operator)
		{
			// A null operator becomes an empty string and so falls through to the exception, like
			// any text outside the seven listed operators.
			String op = operator == null ? "" : operator.trim();
			if (op.equals("=") || op.equals("<>") || op.equals("!=") || op.equals("<") ||
					op.equals(">") || op.equals("<=") || op.equals(">="))
				return op;
			throw new ApplicationException("Invalid comparison operator: " + operator);
		}

		/**
		 * Each of the four queries is a SELECT text plus a WHERE text built separately, so filters
		 * can be appended to only the queries whose aliases support them. All four SELECT lists
		 * keep the same column order and count, which UNION needs.
		 */
		private String buildQuerySQL(boolean isAsAtReport)
		{
			// With no type set, both flags are true. With the type set to the single letter for
			// SINGLE, only includeSingles stays true, and the same holds for MULTIPLE.
			boolean includeSingles = (!isValueSet(PROPERTY_TYPE) || getString(PROPERTY_TYPE).equals(PlantItemType.SINGLE.getSingleLetterRepresentation()));
			boolean includeMultiples = (!isValueSet(PROPERTY_TYPE) || getString(PROPERTY_TYPE).equals(PlantItemType.MULTIPLE.getSingleLetterRepresentation()));
			boolean includeUncosted = (!isValueSet(PROPERTY_COSTED) || getInt(PROPERTY_COSTED).intValue() == VALUE_UNCOSTED);
			boolean includeCosted = (!isValueSet(PROPERTY_COSTED) || getInt(PROPERTY_COSTED).intValue() == VALUE_COSTED);
			// Only a costed value of 1 sets this. It switches the uncosted queries to report the
			// uninvoiced remainder instead of PC.qty.
			boolean onlyUncosted = isValueSet(PROPERTY_COSTED) &&
						getInt(PROPERTY_COSTED).intValue() == VALUE_UNCOSTED;

		// Costed single items
			String sql1 =
				"select A.description, PD.cod, PD.desc1, D.descr, DG.descr," + 
						" 'Single', 1, S.cod, S.serial_no, PC.dat, 1, PC.unit_cost, " +
						"PC.unit_depn, " +
						"(PC.unit_cost - PC.unit_depn) as WDV, " +
						"L.cod || ' ' || L.descr, PC.supplier, SU.nam, PC.invoice_ref " +
						", PD.dep_months, res.residual_value, " +
						"PT.plu, PT.descr, S.date1, S.date2, S.ref1, S.ref2, S.ref3, S.ref4, PC.ser ";

			// The as-at and live FROM texts are identical apart from joining temp_pcost rather
			// than pcost. This holds for all four queries, so a join change must be made in both
			// branches.
			if(isAsAtReport)
				sql1=sql1+
					"from pdesc as PD " +
					"JOIN pdesc_ext as PDX on (PD.cod = PDX.pdesc) " +
					"JOIN hire_dept_group as DG on (PDX.dept_group = DG.nsuk) " +
					"JOIN hire_dept as D on (DG.hire_dept = D.nsuk) " +
					"JOIN singles as S on (S.pdesc = PD.cod) " +
					"JOIN depot as L  on (S.location = L.cod) " +
					"JOIN asset_reg as A on (A.cod = S.asset_reg) " +
					"left outer join singles_residual as res on ( S.pdesc = res.singles_pdesc and S.cod = res.singles_cod ) " +
					"JOIN temp_pcost as PC on (PC.asset_reg = S.asset_reg and " +
					"PC.pdesc = S.pdesc and PC.reg = S.cod) " +
					"left outer join supplier as SU ON (PC.supplier = SU.cod) " +
					"left outer join pcost_product_type_map as PPT on (PPT.pcost_id = PC.ser) " +
					"left outer join product_type as PT on (PPT.product_type_id = PT.nsuk)  ";
			else
				sql1=sql1+
					"from pdesc as PD " +
					"JOIN pdesc_ext as PDX on (PD.cod = PDX.pdesc) " +
					"JOIN hire_dept_group as DG on (PDX.dept_group = DG.nsuk) " +
					"JOIN hire_dept as D on (DG.hire_dept = D.nsuk) " +
					"JOIN singles as S on (S.pdesc = PD.cod) " +
					"JOIN depot as L  on (S.location = L.cod) " +
					"JOIN asset_reg as A on (A.cod = S.asset_reg) " +
					"left outer join singles_residual as res on ( S.pdesc = res.singles_pdesc and S.cod = res.singles_cod ) " +
					"JOIN pcost as PC on (PC.asset_reg = S.asset_reg and " +
					"PC.pdesc = S.pdesc and PC.reg = S.cod) " +
					"left outer join supplier as SU ON (PC.supplier = SU.cod) " +
					"left outer join pcost_product_type_map as PPT on (PPT.pcost_id = PC.ser) " +
					"left outer join product_type as PT on (PPT.product_type_id = PT.nsuk)  ";
 
			// Costed singles keep rows whose full original quantity has been invoiced. Their
			// SELECT emits a quantity of 1 and a costed flag of 1, which addDataRow later turns
			// into true.
			String where1 =
					"where PC.qty <> 0 and PD.typ = 'S'  " +
					"and PC.original_qty = PC.qty_invoiced ";
		
			// For multiples, the per-unit cost and depreciation are scaled by quantity. For
			// example, unit_cost 100, unit_depn 30 and qty 4 give Cost 400, Depn 120 and WDV 280.
			// Columns that only singles have are filled with empty strings and null dates.
			String sql2 =
				"select A.description, PD.cod, PD.desc1, D.descr, DG.descr," +
							" 'Multiple', PC.qty, '','', PC.dat, 1, " +
							"(PC.unit_cost * PC.qty), " +
							"(PC.unit_depn * PC.qty), " +
							"((PC.unit_cost - PC.unit_depn) * PC.qty) as WDV, " +
							"L.cod || ' ' || L.descr, PC.supplier, SU.nam, PC.invoice_ref " +
							", PD.dep_months,0.00, PT.plu, PT.descr, date(null), date(null), '', '', '', '', PC.ser ";

			// The depot table is listed with a comma and no join condition, so each cost row pairs
			// with every depot row until the WHERE clause narrows L to one depot.
			if(isAsAtReport)
				sql2=sql2+
						"from depot as L, pdesc as PD " +
						"JOIN pdesc_ext as PDX on (PD.cod = PDX.pdesc) " +
						"JOIN hire_dept_group as DG on (PDX.dept_group = DG.nsuk) " +
						"JOIN hire_dept as D on (DG.hire_dept = D.nsuk) " +
						"JOIN temp_pcost as PC on (PC.pdesc = PD.cod) " +
						"JOIN asset_reg as A on (A.cod = PC.asset_reg) " +
						"left outer join supplier as SU ON (PC.supplier = SU.cod) " +
						"left outer join pcost_product_type_map as PPT on (PPT.pcost_id = PC.ser) " +
						"left outer join product_type as PT on (PPT.product_type_id = PT.nsuk) ";
			else
				sql2=sql2+
						"from depot as L, pdesc as PD " +
						"JOIN pdesc_ext as PDX on (PD.cod = PDX.pdesc) " +
						"JOIN hire_dept_group as DG on (PDX.dept_group = DG.nsuk) " +
						"JOIN hire_dept as D on (DG.hire_dept = D.nsuk) " +
						"JOIN pcost as PC on (PC.pdesc = PD.cod) " +
						"JOIN asset_reg as A on (A.cod = PC.asset_reg) " +
						"left outer join supplier as SU ON (PC.supplier = SU.cod) " +
						"left outer join pcost_product_type_map as PPT on (PPT.pcost_id = PC.ser) " +
						"left outer join product_type as PT on (PPT.product_type_id = PT.nsuk) ";


			// The L.cod = 1 condition picks the single depot row that each multiple cost record is
			// reported against. Because the location filter below also tests L.cod, any location
			// other than 1 leaves this query empty.
			String where2 =
				"where PC.qty <> 0 and PD.typ = 'M'  " +
							"and L.cod = 1  and PC.original_qty = PC.qty_invoiced ";
			String sql3 = "";

			// In uncosted-only mode, the quantity is the uninvoiced part. For example,
			// original_qty 5 and qty_invoiced 2 report 3. Otherwise PC.qty is reported. The costed
			// flag is 0 in both cases.
			if(onlyUncosted)
				sql3 =
					"select A.description, PD.cod, PD.desc1, D.descr, DG.descr," +
							" 'Single', PC.original_qty - PC.qty_invoiced, S.cod, S.serial_no, " +
							"PC.dat, 0, PC.unit_cost, " +
							"PC.unit_depn, " +
							"(PC.unit_cost - PC.unit_depn) as WDV, " +
							"L.cod || ' ' || L.descr, PC.supplier, SU.nam, PC.invoice_ref" +
							", PD.dep_months ,res.residual_value, PT.plu, PT.descr, S.date1, S.date2, S.ref1, S.ref2, S.ref3, S.ref4, PC.ser ";
			else
				sql3 =
					"select A.description, PD.cod, PD.desc1, D.descr, DG.descr," +
							" 'Single', PC.qty,                            S.cod, S.serial_no, " +
							"PC.dat, 0, PC.unit_cost, " +
							"PC.unit_depn, " +
							"(PC.unit_cost - PC.unit_depn) as WDV, " +
							"L.cod || ' ' || L.descr, PC.supplier, SU.nam, PC.invoice_ref" +
							", PD.dep_months ,res.residual_value, PT.plu, PT.descr, S.date1, S.date2, S.ref1, S.ref2, S.ref3, S.ref4, PC.ser ";

			if(isAsAtReport)
				sql3=sql3+
						"from pdesc as PD " +
						"JOIN pdesc_ext as PDX on (PD.cod = PDX.pdesc) " +
						"JOIN hire_dept_group as DG on (PDX.dept_group = DG.nsuk) " +
						"JOIN hire_dept as D on (DG.hire_dept = D.nsuk) " +
						"JOIN singles as S on (S.pdesc = PD.cod) " +
						"JOIN depot as L  on (S.location = L.cod) " +
						"JOIN asset_reg as A on (A.cod = S.asset_reg) " +
						"left outer join singles_residual as res on ( S.pdesc = res.singles_pdesc and S.cod = res.singles_cod ) " +
						"JOIN temp_pcost as PC on (PC.asset_reg = S.asset_reg and " +
						"PC.pdesc = S.pdesc and PC.reg = S.cod) " +
						"left outer join supplier as SU ON (PC.supplier = SU.cod) " +
						"left outer join pcost_product_type_map as PPT on (PPT.pcost_id = PC.ser) " +
						"left outer join product_type as PT on (PPT.product_type_id = PT.nsuk)  ";
			else
				sql3=sql3+
						"from pdesc as PD " +
						"JOIN pdesc_ext as PDX on (PD.cod = PDX.pdesc) " +
						"JOIN hire_dept_group as DG on (PDX.dept_group = DG.nsuk) " +
						"JOIN hire_dept as D on (DG.hire_dept = D.nsuk) " +
						"JOIN singles as S on (S.pdesc = PD.cod) " +
						"JOIN depot as L  on (S.location = L.cod) " +
						"JOIN asset_reg as A on (A.cod = S.asset_reg) " +
						"left outer join singles_residual as res on ( S.pdesc = res.singles_pdesc and S.cod = res.singles_cod ) " +
						"JOIN pcost as PC on (PC.asset_reg = S.asset_reg and " +
						"PC.pdesc = S.pdesc and PC.reg = S.cod) " +
						"left outer join supplier as SU ON (PC.supplier = SU.cod) " +
						"left outer join pcost_product_type_map as PPT on (PPT.pcost_id = PC.ser) " +
						"left outer join product_type as PT on (PPT.product_type_id = PT.nsuk)  ";


			String where3 = "";
				
			// Uncosted-only mode drops the PC.qty <> 0 test, so a row whose current qty is zero
			// still appears if part of it is uninvoiced.
			if(onlyUncosted)
				where3 = "where PD.typ = 'S' " +
							"and PC.original_qty <> PC.qty_invoiced ";
			else
				where3 = "where PC.qty <> 0 and PD.typ = 'S' " +
							"and PC.original_qty <> PC.qty_invoiced ";

		
			String sql4 = "";
				
			// In uncosted-only mode, the multiples values use the remainder. For example,
			// unit_cost 100, original_qty 5 and qty_invoiced 2 give Cost 300.
			if(onlyUncosted)
				sql4 =
					"select A.description, PD.cod, PD.desc1, D.descr, DG.descr," +
					" 'Multiple', PC.original_qty - PC.qty_invoiced, '',    '', " +
					"PC.dat, 0, " +
					"(PC.unit_cost * (PC.original_qty - PC.qty_invoiced)), " +
					"(PC.unit_depn * (PC.original_qty - PC.qty_invoiced)), " +
					"((PC.unit_cost - PC.unit_depn) * (PC.original_qty - PC.qty_invoiced)) as WDV, " +
					"L.cod || ' ' || L.descr, PC.supplier, SU.nam, PC.invoice_ref " +
					",PD.dep_months, 0.00, PT.plu, PT.descr, date(null), date(null), '', '', '', '', PC.ser  ";
			else 
				sql4 =
					"select A.description, PD.cod, PD.desc1, D.descr, DG.descr," +
					" 'Multiple', PC.qty,                           '',     '', " +
					"PC.dat, 0, (PC.unit_cost * PC.qty),                              " +
					"(PC.unit_depn * PC.qty),                              " +
					"((PC.unit_cost - PC.unit_depn) * PC.qty) as WDV,                              " +
					"L.cod || ' ' || L.descr, PC.supplier, SU.nam, PC.invoice_ref " +
					",PD.dep_months, 0.00 ,PT.plu, PT.descr, date(null), date(null), '', '', '', '', PC.ser  ";

			if(isAsAtReport)
				sql4=sql4+
					"from depot as L, pdesc as PD " +
					"JOIN pdesc_ext as PDX on (PD.cod = PDX.pdesc) " +
					"JOIN hire_dept_group as DG on (PDX.dept_group = DG.nsuk) " +
					"JOIN hire_dept as D on (DG.hire_dept = D.nsuk) " +
					"JOIN temp_pcost as PC on (PC.pdesc = PD.cod) " +
					"JOIN asset_reg as A on (A.cod = PC.asset_reg) " +
					"left outer join supplier as SU ON (PC.supplier = SU.cod) " +
					"left outer join pcost_product_type_map as PPT on (PPT.pcost_id = PC.ser) " +
					"left outer join product_type as PT on (PPT.product_type_id = PT.nsuk) ";
			else
				sql4=sql4+
					"from depot as L, pdesc as PD " +
					"JOIN pdesc_ext as PDX on (PD.cod = PDX.pdesc) " +
					"JOIN hire_dept_group as DG on (PDX.dept_group = DG.nsuk) " +
					"JOIN hire_dept as D on (DG.hire_dept = D.nsuk) " +
					"JOIN pcost as PC on (PC.pdesc = PD.cod) " +
					"JOIN asset_reg as A on (A.cod = PC.asset_reg) " +
					"left outer join supplier as SU ON (PC.supplier = SU.cod) " +
					"left outer join pcost_product_type_map as PPT on (PPT.pcost_id = PC.ser) " +
					"left outer join product_type as PT on (PPT.product_type_id = PT.nsuk) ";



			String where4 = "";
				
			// Uncosted-only multiples also need PC.original_qty > 0, which excludes rows with a
			// zero or negative original quantity.
			if(onlyUncosted)
				where4 = "where PD.typ = 'M'   " +
					"and L.cod = 1  and PC.original_qty <> PC.qty_invoiced  and PC.original_qty > 0 ";
			else 
				where4 = "where  PC.qty <> 0 and PD.typ = 'M'   " +
							"and L.cod = 1  and PC.original_qty <> PC.qty_invoiced ";

			// The register value is escaped and quoted as a string literal. The same clause goes
			// to all four queries, because each one aliases the cost table as PC.
			if (isValueSet(PROPERTY_REGISTER))
			{
				String reg = escape(getString(PROPERTY_REGISTER));
				String regClause = " and PC.asset_reg = '" + reg + "'";
				String regClause2 = " and PC.asset_reg = '" + reg + "'";
				where1 += regClause;
				where2 += regClause;
				where3 += regClause2;
				where4 += regClause2;
			}

			if (isValueSet(PROPERTY_PDESC))
			{
				String pdesc = escape(getString(PROPERTY_PDESC));
				String pdescClause = " and PD.cod = '" + pdesc + "'";
				where1 += pdescClause;
				where2 += pdescClause;
				where3 += pdescClause;
				where4 += pdescClause;
			}

			// Only queries 1 and 3 alias singles as S, so the item number filter cannot be added
			// to the multiples queries.
			if (isValueSet(PROPERTY_REG))
			{
				String reg = escape(getString(PROPERTY_REG));
				String regClause = " and S.cod = '" + reg + "' ";
				where1 += regClause;
				where3 += regClause;
			}

			// When a department group is set, the department filter is ignored, since a group
			// already belongs to one department through DG.hire_dept.
			if (isValueSet(PROPERTY_DEPT_GROUP))
			{
				Integer deptGroup = getInt(PROPERTY_DEPT_GROUP);
				String deptClause = " and DG.nsuk = " + deptGroup.intValue();
				where1 += deptClause;
				where2 += deptClause;
				where3 += deptClause;
				where4 += deptClause;
			}
			else if (isValueSet(PROPERTY_DEPT))
			{
				Integer dept = getInt(PROPERTY_DEPT);
				String deptClause = " and D.nsuk = " + dept.intValue();
				where1 += deptClause;
				where2 += deptClause;
				where3 += deptClause;
				where4 += deptClause;
			}

			// Integer filters are appended as bare numbers, so no quoting is needed. For singles,
			// L is the item's own depot, while for multiples it is the depot fixed by L.cod = 1.
			if (isValueSet(PROPERTY_LOCATION))
			{
				Integer location = getInt(PROPERTY_LOCATION);
				String locationClause = " and L.cod = " + location.intValue();
				where1 += locationClause;
				where2 += locationClause;
				where3 += locationClause;
				where4 += locationClause;
			}

			// Both bounds are inclusive and are written as quoted text in the format
			// Helper.UK_FORMAT produces, for the database to compare against PC.dat.
			if (isValueSet(PROPERTY_BOUGHT_FROM))
			{
				Date boughtFrom = getDate(PROPERTY_BOUGHT_FROM);
				String boughtFromClause1 = " and PC.dat >= '" + Helper.UK_FORMAT.format(boughtFrom) + "'";
				String boughtFromClause2 = " and PC.dat >= '" + Helper.UK_FORMAT.format(boughtFrom) + "'";
				where1 += boughtFromClause1;
				where2 += boughtFromClause1;
				where3 += boughtFromClause2;
				where4 += boughtFromClause2;
			}

			if (isValueSet(PROPERTY_BOUGHT_TO))
			{
				Date boughtTo = getDate(PROPERTY_BOUGHT_TO);
				String boughtToClause1 = " and PC.dat <= '" + Helper.UK_FORMAT.format(boughtTo) + "'";
				String boughtToClause2 = " and PC.dat <= '" + Helper.UK_FORMAT.format(boughtTo) + "'";
				where1 += boughtToClause1;
				where2 += boughtToClause1;
				where3 += boughtToClause2;
				where4 += boughtToClause2;
			}

			if (isValueSet(PROPERTY_SOLD_TO))
			{
				getDate(PROPERTY_SOLD_TO);

				String soldToClause = "";
				where1 += soldToClause;
				where2 += soldToClause;
				where3 += soldToClause;
				where4 += soldToClause;
			}

			if (isValueSet(PROPERTY_SOLD_FROM))
			{
				getDate(PROPERTY_SOLD_FROM);

				String soldFromClause = "";
				where1 += soldFromClause;
				where2 += soldFromClause;
				where3 += soldFromClause;
				where4 += soldFromClause;
			}

			// The filter only applies when both an operator and a cost are set. The operator
			// passes the whitelist above, and the BigDecimal is concatenated as its string form.
			// For example, ">=" with 250.00 becomes "and PC.unit_cost >= 250.00".
			if (isValueSet(PROPERTY_OPERATOR) && isValueSet(PROPERTY_UNIT_COST))
			{
				getDate(PROPERTY_SOLD_FROM);

				String operator = comparisonOperator(getString(PROPERTY_OPERATOR));
				String unitCostClause =
						" and PC.unit_cost " + operator +
							" " + getBigDecimal(PROPERTY_UNIT_COST);
				String unitCostClauseUnmatched =
						" and PC.unit_cost " + operator +
							" " + getBigDecimal(PROPERTY_UNIT_COST);
				where1 += unitCostClause;
				where2 += unitCostClause;
				where3 += unitCostClauseUnmatched;
				where4 += unitCostClauseUnmatched;
			}

			// The serial filter is a substring match wrapped in % wildcards and is added only to
			// the singles queries.
			if (isValueSet(PROPERTY_SERIAL))
			{
				System.out.println(getString(PROPERTY_SERIAL));
				String serialClause = " and S.serial_no LIKE '%" + escape(getString(PROPERTY_SERIAL)) + "%'";
				where1 += serialClause;
				where3 += serialClause;
			}

			// if you searched for a serial, you don't care about multiples
			if (isValueSet(PROPERTY_SERIAL))
			{
				// The multiples queries are still built, but this flag keeps them out of the
				// union.
				includeMultiples = false;
			}

			// Fixed positions: 0 is costed singles, 1 costed multiples, 2 uncosted singles and 3
			// uncosted multiples. The selection below depends on this order.
			String[] queries = new String[4];
			queries[0] = sql1 + where1;
			queries[1] = sql2 + where2;
			queries[2] = sql3 + where3;
			queries[3] = sql4 + where4;

			ArrayList aList = new ArrayList();

			// Uncosted-only mode uses just queries 2 and 3. Otherwise each query must pass both
			// its type flag and its costed flag. For example, with type unset and costed 0, only
			// queries 0 and 1 are kept.
			if(onlyUncosted)
			{
				if(includeSingles)
					aList.add(queries[2]);

				if(includeMultiples)
					aList.add(queries[3]);
			}
			else
			{
				if(includeSingles && includeCosted)
					aList.add(queries[0]);

				if(includeMultiples && includeCosted)
					aList.add(queries[1]);

				if(includeSingles && includeUncosted)
					aList.add(queries[2]);

				if(includeMultiples && includeUncosted)
					aList.add(queries[3]);
			}

			// " union " goes only between entries, so a single query gets no UNION. If nothing
			// qualifies, for example when costed holds a value other than 0 or 1, only the ORDER
			// BY text is returned. UNION also removes identical rows across the queries.
			String result = "";
			System.out.println("SQL\n");
			for(int i = 0; i < aList.size(); i++)
			{
				result += aList.get(i);
				System.out.println(aList.get(i));
				if(i < (aList.size() - 1))
				{
					result += " union ";
					System.out.println("UNION");
				}
			}
			// Sorts by the fourth and fifth selected columns, the department and group
			// descriptions.
			result += (" order by 4,5 ");
			Helper.info("Running query: " + result);
			return result;
		}

		/**
		 * This must be set before buildSQL, because it decides both the procedure call and which
		 * cost table is read.
		 */
		public void setAsAtReportInUse(boolean asAtReport)
		{
			isAsAtReport = asAtReport;
		}

		public boolean isAsAtReportInUse()
		{
			return isAsAtReport;
		}
	
		/**
		 * The model is created once and reused. The columns and classes arrays correspond by
		 * index, 28 entries each, so adding a column means changing both arrays and every SELECT
		 * list. Index 10 is typed Boolean to match the conversion in addDataRow.
		 */
		public TableModel getTM()
		{
			if (thisTM == null)
			{
				Class stringClass = String.class;
				Class bigDecimalClass = BigDecimal.class;
				Class integerClass = Integer.class;
				String[] columns =
					{
						"Register", "Code", "Description", "Group","Sub","Type", "Quantity", "Number", "Serial",
						"Date", "Costed", "Cost", "Depn", "WDV",
						"Location", "Supplier", "Supplier Name", "Invoice", "Months Deprec" ,"Residual Value",
						"PLU","Product Description","Date 1","Date 2",
						"Ref 1", "Ref 2", "Ref 3", "Ref 4"
					};

				Class[] classes =
					{
						stringClass, stringClass, stringClass,
						stringClass, stringClass, stringClass, Integer.class, stringClass, stringClass, Date.class,
						Boolean.class, bigDecimalClass, bigDecimalClass, bigDecimalClass, stringClass,
						stringClass, stringClass, stringClass, bigDecimalClass, stringClass, 
						stringClass, stringClass,Date.class,Date.class, stringClass, stringClass,
						stringClass, stringClass
					};

				thisTM = new DCSTableModel(columns, classes);
			}

			return thisTM;
		}
		
		private static void and(StringBuffer sb, String add)
		{
			Helper.sepAppend(sb, " AND ", add);
		}
		
		/**
		 * Index 10 carries the 1 or 0 costed flag from the SELECT. Only a value equal to Integer 1
		 * becomes true, so 0, or a number of another type, gives false. thisTM must already exist,
		 * created by getTM.
		 */
		public void addDataRow(Object[] resultSetRowData, ResultSetMetaData metaData)
		{
			resultSetRowData[10] = new Boolean(resultSetRowData[10].equals(new Integer(1)));
			
			setResidualValueToZeroIfItsNull(resultSetRowData);	
			
			thisTM.addDataRow(resultSetRowData);
		
		}

		/**
		 * A null at index 18 becomes a BigDecimal zero with scale 2, shown as 0.00, before the row
		 * enters the model.
		 */
		private void setResidualValueToZeroIfItsNull(Object[] resultSetRowData) {
			if(resultSetRowData[18] == null)
			{
				resultSetRowData[18] = BigDecimal.valueOf(0.00).setScale(2);
			}
		}
		
		/**
		 * Calls the asatdate stored procedure with the as-at date, which defaults to the current
		 * time when that property is unset. The first result row gives a status in column 1 and a
		 * message in column 2.
		 */
		public void populateTempTables(){
			Date asAtDate = new Date();
			String sql = "";
			PreparedStatement stat = null;
			boolean ok = true;
			int status = 0;
			String message = "";
			
			if(isValueSet(PROPERTY_ASATDATE)){
				asAtDate = getDate(PROPERTY_ASATDATE);
			}
			
			sql  = "{call asatdate(?)}" ;
			   
			stat = Helper.prepareSP(sql);
			
			try
			{
			   // The java.util.Date is turned into a java.sql.Date from its millisecond value for
			   // the parameter.
			   stat.setDate(1,new java.sql.Date(asAtDate.getTime()));
			   ResultSet rs = stat.executeQuery();
			   rs.next();
			   status = rs.getInt(1);		//		Status of procedure
			   message = rs.getString(2);
			}
			catch (SQLException serr)
			{
				// SQL errors are rethrown unchecked inside WrappedException, so callers of
				// buildSQL need no throws clause.
				throw new WrappedException(serr);
			}
			
			// Only a status of 1 counts as failure and raises an ApplicationException carrying the
			// procedure's message. Any other status lets the query run.
			if(status==1){
				message = "Procedure asatdate Failed : "+message;
				throw new ApplicationException (message);	
			}
			
		}

}
