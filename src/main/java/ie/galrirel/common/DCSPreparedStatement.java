package ie.galrirel.common;

import ie.galrirel.JData.DBConnection;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a select statement from its parts (columns, tables, where conditions, parameters, group
 * by, order by) and prepares it with the parameter values bound.
 */
public class DCSPreparedStatement
{
	private final List<String> columns = new ArrayList<String>();
	private final List<String> tables = new ArrayList<String>();
	private final List<String> wheres = new ArrayList<String>();
	private final List<String> groupBys = new ArrayList<String>();
	private final List<String> orderBys = new ArrayList<String>();
	private final List<DCSParameter> parameters = new ArrayList<DCSParameter>();

	public void addColumns(String s)
	{
		add(columns, s);
	}

	public void addTables(String s)
	{
		add(tables, s);
	}

	/** Conditions; several calls are joined with "and". */
	public void addWheres(String s)
	{
		// parts are joined with "and", so one that starts with its own "and" drops it
		add(wheres, s == null ? null : s.trim().replaceFirst("(?i)^and\\s+", ""));
	}

	public void addGroupBys(String s)
	{
		add(groupBys, s);
	}

	public void addOrderBys(String s)
	{
		add(orderBys, s);
	}

	public void addParameter(DCSParameter p)
	{
		parameters.add(p);
	}

	/** The SQL text, with a ? for each parameter. */
	public String prepare()
	{
		StringBuilder sql = new StringBuilder("select ");
		// No columns selects "*".
		sql.append(columns.isEmpty() ? "*" : join(columns, ", "));
		sql.append(" from ").append(joinTables());
		// Plain where parts come first. Each parameter then adds its own joiner, trimmed and
		// spaced. E.g. wheres ["a = 1"] and parameter (" or ", "b", "=", v) give "a = 1 or b = ?".
		// The first part takes no joiner.
		StringBuilder where = new StringBuilder(join(wheres, " and "));
		for (DCSParameter p : parameters)
		{
			if (where.length() > 0)
				where.append(' ').append(p.getJoiner().trim()).append(' ');
			where.append(p.getCondition());
		}
		if (where.length() > 0)
			sql.append(" where ").append(where);
		if (!groupBys.isEmpty())
			sql.append(" group by ").append(join(groupBys, ", "));
		if (!orderBys.isEmpty())
			sql.append(" order by ").append(join(orderBys, ", "));
		return sql.toString();
	}

	/** The statement prepared on the current connection, parameters bound in order. */
	public PreparedStatement getPreparedStatement() throws SQLException
	{
		// The ? in prepare() and the binding below both walk parameters in list order. JDBC
		// indexes start at 1.
		PreparedStatement ps = DBConnection.getConnection().prepareStatement(prepare());
		int i = 1;
		for (DCSParameter p : parameters)
		{
			Object v = p.getValue();
			// A plain java.util.Date is bound as a Timestamp, so its time of day is kept.
			// java.sql.Date and Timestamp pass as they are.
			if (v instanceof java.util.Date && !(v instanceof java.sql.Date) && !(v instanceof java.sql.Timestamp))
				v = new java.sql.Timestamp(((java.util.Date) v).getTime());
			// A null value is bound with setNull, since setObject gets no type from null.
			if (v == null)
				ps.setNull(i++, java.sql.Types.NULL);
			else
				ps.setObject(i++, v);
		}
		return ps;
	}

	private static void add(List<String> l, String s)
	{
		if (s == null)
			return;
		String t = s.trim();
		// a trailing ";" or "," belongs to no part
		while (t.endsWith(";") || t.endsWith(","))
			t = t.substring(0, t.length() - 1).trim();
		while (t.startsWith(","))
			t = t.substring(1).trim();
		if (t.length() > 0)
			l.add(t);
	}

	/** Tables are comma separated unless a part is itself a join. */
	private String joinTables()
	{
		StringBuilder sb = new StringBuilder();
		for (String t : tables)
		{
			if (sb.length() > 0)
			{
				String lower = t.toLowerCase();
				// Only parts after the first are checked. A part starting with a join keyword
				// follows with a space. E.g. ["a", "left join b on a.id = b.id", "c"] gives "a
				// left join b on a.id = b.id, c".
				boolean join = lower.matches("^(left|right|inner|outer|full|cross|join)\\b.*");
				sb.append(join ? " " : ", ");
			}
			sb.append(t);
		}
		return sb.toString();
	}

	private static String join(List<String> l, String sep)
	{
		StringBuilder sb = new StringBuilder();
		for (String s : l)
		{
			if (sb.length() > 0)
				sb.append(sep);
			sb.append(s);
		}
		return sb.toString();
	}
}
