/*
 * Runs the nominal batch enquiry. It builds one SQL query from up to four SELECTs over nominal
 * transactions and fills a ten-column table model with the rows. Sales and purchase ledger
 * transactions are summed per group and split by whether they have a cost centre, while nominal
 * ledger transactions come back one row each with their batch and date. buildSQL writes each
 * filter as a "?" placeholder and records the values and the number of WHERE clauses in shared
 * fields, which prepareSQL then reads to bind every placeholder. addDataRow appends to the model
 * that getTM creates on its first call.
 */
package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.TableModel;

public class ProcessNominalBatchEnquiry extends AbstractEnquiryProcess
{
	/**
	 * Keys for the enquiry's filter values; buildSQL reads the ones it filters on through
	 * isValueSet and the valueTo methods.
	 */
	public static final String PROPERTY_CODE = "Code";
	public static final String PROPERTY_COST_CENTRE = "CostCentre";
	public static final String PROPERTY_PERIOD_FROM = "PeriodFrom";
	public static final String PROPERTY_PERIOD_TO = "PeriodTo";
	public static final String PROPERTY_DATE_FROM = "DateFrom";
	public static final String PROPERTY_DATE_TO = "DateTo";
	public static final String PROPERTY_AMOUNT = "Amount";
	public static final String PROPERTY_AMOUNT_OP = "AmountOp";
	public static final String PROPERTY_SOURCE = "Source";
	public static final String PROPERTY_BATCH = "Batch";  
	public static final String PROPERTY_REFERENCE = "Reference";
	public static final String PROPERTY_DESCRIPTION = "Description";
	public static final String PROPERTY_ACCRUAL = "Accrual";
	public static final String PROPERTY_TEMPORARY = "Temporary";
	public static final String PROPERTY_LOCATION = "Location";
	public static final String PROPERTY_CLEARED = "Cleared";
	
	/** The value of each "?" of one WHERE clause, in order, as buildSQL leaves them. */
	private List<Object> clauseValues = new ArrayList<Object>();
	/** How many WHERE clauses buildSQL put in the SQL; each takes clauseValues once. */
	private int whereCount;
	
	public ProcessNominalBatchEnquiry()
	{
		// Marks the enquiry as prepared, to match prepareSQL, which binds the values that buildSQL
		// leaves as placeholders.
		setPrepared(true);
	}
	
	/**
	 *  Return the SQL, with a "?" for each filter value; prepareSQL binds them.
	 */
	protected String buildSQL()
	{
		// Part 1 holds sales and purchase ledger transactions that have a cost centre, summed per
		// group. The date column repeats the batch period and batch is the constant 0, so the ten
		// columns line up with the detail parts and with the table model.
		String sql = "SELECT nlt.cod, nom.description as nominal, " + 
		" nlt.cc, nlb.period, nlb.period as dat , nlt.source, 0 as batch, s.description, (CASE when s.ledger = 'S' then 'Sales' ELSE 'Purchases' END) as ledger, sum(nlt.amount) " + 
		" FROM nominal nom, nltrans nlt left outer join nlbatch nlb on (nlt.source = nlb.source and nlt.batch = nlb.seq) " + 
		" left outer join source s on (nlt.source = s.cod)";
		
		String sql2 = "SELECT nlt.cod, nom.description as nominal, " + 
		" nlt.cc, nlb.period, nlb.period as dat , nlt.source, 0 as batch, s.description, (CASE when s.ledger = 'S' then 'Sales' ELSE 'Purchases' END) as ledger, sum(nlt.amount) " + 
		" FROM nominal nom, nltrans nlt " + 
		" left outer join nlbatch nlb on (nlt.source = nlb.source and nlt.batch = nlb.seq) " + 
		"left outer join source s on (nlt.source = s.cod)";
		
		// Part 3 holds nominal ledger transactions one row each, with the batch date, the
		// transaction batch and the literal ledger 'Nominal'. sql4 has the same text and differs
		// only through the WHERE that where4 gives it.
		String sql3 = " SELECT nlt.cod, nom.description as nominal, " + 
		" nlt.cc, nlb.period, nlb.dat , nlt.source, nlt.batch, s.description, 'Nominal' as ledger, nlt.amount " + 
		"FROM nominal nom, nltrans nlt " + 
		" left outer join nlbatch nlb on (nlt.source = nlb.source and nlt.batch = nlb.seq) " + 
		"left outer join source s on (nlt.source = s.cod)";
		
		String sql4 = "SELECT nlt.cod, nom.description as nominal, " + 
		" nlt.cc, nlb.period, nlb.dat , nlt.source, nlt.batch, s.description, 'Nominal' as ledger, nlt.amount " + 
		"FROM nominal nom, nltrans nlt " + 
		" left outer join nlbatch nlb on (nlt.source = nlb.source and nlt.batch = nlb.seq) " + 
		"left outer join source s on (nlt.source = s.cod)";
		
		// The leading 1=1 lets this be joined with " AND " after the filters. The ordinals 3, 4,
		// 6, 8, 1, 2, 9 are cc, period, source, source description, code, nominal and ledger,
		// which is every selected column except the sum, 5 (the period again) and 7 (the constant
		// 0).
		String sqlGroupBy = " 1=1 group by  3, 4,  6,  8, 1, 2, 9 ";
		
		
		// Each SELECT part has its own condition buffer, and the parts differ in whether nlt.cc is
		// null and in which source ledgers they take.
		final StringBuffer where = new StringBuffer();
		final StringBuffer where2 = new StringBuffer();
		final StringBuffer where3 = new StringBuffer();
		final StringBuffer where4 = new StringBuffer();
		/*
		 * WHERE clause for part 1 of Query
		 */		
		Helper.sepAppend(where, " AND ", "nlt.cc is not null");
		Helper.sepAppend(where, " AND ", "nlt.cod = nom.cod");	
		Helper.sepAppend(where, " AND ", "s.ledger in ('P', 'S')");
		/*
		 * where clause for part2 of Query
		 */		
		Helper.sepAppend(where2, " AND ", "nlt.cc is null");
		Helper.sepAppend(where2, " AND ", "nlt.cod = nom.cod");	
		Helper.sepAppend(where2, " AND ", "s.ledger in ('P', 'S')");
		/*
		 * where CLause for part 3 of Query
		 */
		Helper.sepAppend(where3, " AND ", "nlt.cc is not null");
		Helper.sepAppend(where3, " AND ", "nlt.cod = nom.cod");	
		Helper.sepAppend(where3, " AND ", "s.ledger in ('N')");
		/*
		 * where CLause for part 4 of Query
		 */
		Helper.sepAppend(where4, " AND ", "nlt.cc is null");
		Helper.sepAppend(where4, " AND ", "nlt.cod = nom.cod");	
		Helper.sepAppend(where4, " AND ", "s.ledger in ('N')");


		

		// buildSQL fills these anew on each call; left over values would shift every placeholder
		// binding.
		clauseValues.clear();
		whereCount = 0;
		if (isValueSet(PROPERTY_CODE))
		{
			// Each filter adds its value to clauseValues once but adds its clause to every part
			// that can be emitted, so each WHERE carries the same placeholders in the same order.
			final String clause = " nlt.cod = ?";
			clauseValues.add(valueToString(PROPERTY_CODE));
			and(where, clause);
			and(where2, clause);
			and(where3, clause);
			and(where4, clause);
		}			
		
		if (isValueSet(PROPERTY_COST_CENTRE))
		{
			// Only parts 1 and 3 get this clause, since parts 2 and 4 match only a null cost
			// centre. With a cost centre only those two parts are emitted, so the binding still
			// lines up.
			final String clause = " nlt.cc = ?";
			clauseValues.add(valueToString(PROPERTY_COST_CENTRE));
			and(where, clause);
			and(where3, clause);
		}		
		
		Period pFrom, pTo;
		// When both bounds are set they give an inclusive BETWEEN. A single bound gives a strict >
		// or <, so a period equal to that bound is excluded.
		if (isValueSet(PROPERTY_PERIOD_FROM) && isValueSet(PROPERTY_PERIOD_TO))
		{
			pFrom = new Period(valueToString(PROPERTY_PERIOD_FROM));
			pTo = new Period(valueToString(PROPERTY_PERIOD_TO));
			
			final String clause = " nlt.period between ? AND ? ";
			clauseValues.add(pFrom.getSQLDate());
			clauseValues.add(pTo.getSQLDate());
			and(where, clause);
			and(where2, clause);
			and(where3, clause);
			and(where4, clause);
		}
		else if (isValueSet(PROPERTY_PERIOD_FROM))
		{
			pFrom = new Period(valueToString(PROPERTY_PERIOD_FROM));
			
			final String clause = "nlt.period > ? ";
			clauseValues.add(pFrom.getSQLDate());
			and(where, clause);
			and(where2, clause);
			and(where3, clause);
			and(where4, clause);
		}
		else if (isValueSet(PROPERTY_PERIOD_TO))
		{
			pTo = new Period(valueToString(PROPERTY_PERIOD_TO));
			
			final String clause = "nlt.period < ? ";
			clauseValues.add(pTo.getSQLDate());
			and(where, clause);
			and(where2, clause);
			and(where3, clause);
			and(where4, clause);
		}
		
		if (isValueSet(PROPERTY_DATE_FROM))
		{
			final String clause = "nlt.dat >= ?";
			// The java.util.Date from valueToDate becomes a java.sql.Date with the same
			// millisecond time, so setObject binds it as an SQL DATE.
			clauseValues.add(new java.sql.Date(valueToDate(PROPERTY_DATE_FROM).getTime()));
			and(where, clause);
			and(where2, clause);
			and(where3, clause);
			and(where4, clause);
		}
		if (isValueSet(PROPERTY_DATE_TO))
		{
			final String clause = "nlt.dat <= ?";
			clauseValues.add(new java.sql.Date(valueToDate(PROPERTY_DATE_TO).getTime()));
			and(where, clause);
			and(where2, clause);
			and(where3, clause);
			and(where4, clause);
		}	
		
		if (isValueSet(PROPERTY_SOURCE))
		{
			final String clause = "nlt.source = ?";
			clauseValues.add(valueToString(PROPERTY_SOURCE));
			and(where, clause);
			and(where2, clause);
			and(where3, clause);
			and(where4, clause);
		}	
		
		if (isValueSet(PROPERTY_BATCH))
		{
			final String clause = "nlt.batch = ?";
			clauseValues.add(valueToObject(PROPERTY_BATCH));
			and(where, clause);
			and(where2, clause);
			and(where3, clause);
			and(where4, clause);
		}	
		
		if (isValueSet("Amount"))
		{
			final String clause = "nlt.amount " + valueToString("AmountOp") + " ?";
			clauseValues.add(valueToObject("Amount"));
			and(where, clause);
			and(where2, clause);
			and(where3, clause);
			and(where4, clause);
		}
		
		// Only the summed parts 1 and 2 get the GROUP BY. It must come after every filter, or
		// later conditions would land inside the GROUP BY list.
		and(where, sqlGroupBy);
		and(where2, sqlGroupBy);
		
		if (isValueSet(PROPERTY_COST_CENTRE))
		{
			if (where.toString().trim().length() > 0)
			{
				sql = sql + " WHERE " + where;
				// Each emitted WHERE raises whereCount, because prepareSQL repeats the whole value
				// list once per WHERE.
				whereCount++;
			}
			if (where3.toString().trim().length() > 0)
			{
				sql = sql + " UNION ALL " + sql3 + " WHERE " + where3;
				whereCount++;
			}
		}
		else
		{
			if (where.toString().trim().length() > 0)
			{
				sql = sql + " WHERE " + where;
				whereCount++;
			}
	
			
			if (where2.toString().trim().length() > 0)
			{
				// The first join is UNION, which drops duplicate rows across the summed parts. The
				// detail parts are added with UNION ALL, so identical transaction rows are all
				// kept.
				sql = sql + " UNION " + sql2 + " WHERE " + where2;
				whereCount++;
			}
			else 
			{
				sql = sql  + " UNION " + sql2;
			}

			if (where3.toString().trim().length() > 0)
			{
				sql += " UNION ALL " + sql3  + " WHERE " + where3;
				whereCount++;
	
			}
			
			if (where4.toString().trim().length() > 0)
			{
				sql = sql + " UNION ALL " + sql4 + " WHERE " + where4;
				whereCount++;
			}
			else 
			{
				sql = sql  + " UNION " + sql4;
			}


		}
	
		System.out.println("[ProcessNominalBatchEnquiry] " +sql);
		
		return sql;
	}

	/**
	 * The SQL of buildSQL with the filter values bound, once for each of its WHERE clauses.
	 */
	protected PreparedStatement prepareSQL()
	{
		// buildSQL has to run first here, since it refills clauseValues and whereCount, which the
		// loop below reads.
		String sql = buildSQL();
		try
		{
			PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql);
			// JDBC parameters start at 1. With Code and Source set and no cost centre,
			// clauseValues is [code, source] and whereCount is 4, so parameters 1 to 8 get code,
			// source four times over.
			int i = 1;
			for (int w = 0; w < whereCount; w++)
				for (Object value : clauseValues)
					ps.setObject(i++, value);
			return ps;
		}
		catch (SQLException e)
		{
			// The SQLException is rethrown unchecked with the SQL text attached.
			throw new JDataRuntimeException("Error running query: " + sql, e);
		}
	}

	private static void and(StringBuffer sb, String add)
	{
		Helper.sepAppend(sb, " AND ", add);
		
	}
	
	
	public TableModel getTM()
	{
		// The model is built once and reused. Its column names and types follow the SELECT order,
		// with Integer for batch and BigDecimal for amount.
		if (thisTM == null)
		{
			String[] cols = {"Code", "Nominal", "Cost Centre", "Period", "Date", "Source", "Batch", "Description", "Ledger", "Amount"};
			Class[] types = {String.class, String.class, String.class, Date.class, Date.class, String.class,
			Integer.class, String.class, String.class, BigDecimal.class};
			thisTM = new DCSTableModel(cols, types);
		}
		return thisTM;
	}

	public void addDataRow(Object[] resultSetRowData, ResultSetMetaData metaData)
	{
		// Row values are added as given, in SELECT order. thisTM is used without a null check, so
		// getTM must have been called before this.
		thisTM.addRow(resultSetRowData);
	}
	
}
