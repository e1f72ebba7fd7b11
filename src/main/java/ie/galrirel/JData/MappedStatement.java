package ie.galrirel.JData;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * SQL with named parameters (<code>:name</code>), registered once under a name and prepared on
 * the current connection each time it is fetched with {@link #getRegisteredMS(String)}. Each
 * <code>:name</code> becomes a JDBC <code>?</code>; a name may occur several times. Text inside
 * quotes, comments and <code>::</code> casts are left alone. Parameter names are matched
 * without regard to case.
 */
public class MappedStatement
{
	private static final Logger logger = Logger.getLogger(MappedStatement.class);

	/**
	 * Registered templates are shared by all threads; registerMS under a name already used
	 * replaces the template for later getRegisteredMS calls only.
	 */
	private static final Map<String, MappedStatement> registry = Collections.synchronizedMap(new HashMap<String, MappedStatement>());

	private final String name;
	private final String originalSql;
	private final String jdbcSql;
	/** parameter name (lower case) -> the 1-based JDBC positions where it occurs */
	private final Map<String, List<Integer>> positions;

	private PreparedStatement ps = null;

	/**
	 * A statement from SQL with <code>:name</code> parameters.
	 */
	public MappedStatement(String sql)
	{
		this(null, sql);
	}

	public MappedStatement(String name, String sql)
	{
		this.name = name;
		this.originalSql = sql;
		this.positions = new HashMap<String, List<Integer>>();
		this.jdbcSql = parse(sql, positions);
	}

	/**
	 * Shares the template's SQL and position map, which are never changed after parse, but starts
	 * with no prepared statement, so each copy prepares and closes its own.
	 */
	private MappedStatement(MappedStatement template)
	{
		this.name = template.name;
		this.originalSql = template.originalSql;
		this.jdbcSql = template.jdbcSql;
		this.positions = template.positions;
	}

	/**
	 * Turns <code>:name</code> parameters into <code>?</code>, recording their positions.
	 */
	static String parse(String sql, Map<String, List<Integer>> positions)
	{
		// index counts every JDBC placeholder, both :name and a literal ?, so the recorded
		// positions match JDBC's. Example: "a = ? and b = :x or c = :x" gives x the positions 2
		// and 3.
		StringBuilder out = new StringBuilder(sql.length());
		int n = sql.length();
		int index = 0;
		int i = 0;
		while (i < n)
		{
			char c = sql.charAt(i);
			if (c == '\'' || c == '"')
			{
				// quoted literal or identifier, '' / "" escapes included
				int j = i + 1;
				while (j < n)
				{
					if (sql.charAt(j) == c)
					{
						if (j + 1 < n && sql.charAt(j + 1) == c)
						{
							j += 2;
							continue;
						}
						break;
					}
					j++;
				}
				// An unterminated quote runs to the end of the SQL and is copied as it is.
				j = Math.min(j + 1, n);
				out.append(sql, i, j);
				i = j;
			}
			else if (c == '-' && i + 1 < n && sql.charAt(i + 1) == '-')
			{
				// Stops before the newline, which the main loop then copies.
				int j = sql.indexOf('\n', i);
				j = j < 0 ? n : j;
				out.append(sql, i, j);
				i = j;
			}
			else if (c == '/' && i + 1 < n && sql.charAt(i + 1) == '*')
			{
				int j = sql.indexOf("*/", i + 2);
				j = j < 0 ? n : j + 2;
				out.append(sql, i, j);
				i = j;
			}
			else if (c == ':' && i + 1 < n && sql.charAt(i + 1) == ':')
			{
				// Both colons are copied together so that in x::int the second colon is not read
				// as the start of a parameter int.
				out.append("::");
				i += 2;
			}
			else if (c == ':' && i + 1 < n && Character.isJavaIdentifierStart(sql.charAt(i + 1)))
			{
				int j = i + 1;
				while (j < n && Character.isJavaIdentifierPart(sql.charAt(j)))
					j++;
				// Stored in lower case, so :Cust and :cust are one parameter.
				String param = sql.substring(i + 1, j).toLowerCase();
				index++;
				List<Integer> l = positions.get(param);
				if (l == null)
				{
					l = new ArrayList<Integer>();
					positions.put(param, l);
				}
				l.add(Integer.valueOf(index));
				out.append('?');
				i = j;
			}
			else
			{
				// Only a ? outside quotes and comments is counted, since those branches copy their
				// text whole.
				if (c == '?')
					index++;
				out.append(c);
				i++;
			}
		}
		return out.toString();
	}

	/** Registers (or replaces) the SQL under the name. */
	public static void registerMS(String name, String sql)
	{
		registry.put(name, new MappedStatement(name, sql));
	}

	public static boolean isRegisteredMS(String name)
	{
		return registry.containsKey(name);
	}

	/**
	 * A fresh statement of the registered SQL, prepared on the current connection.
	 * @throws JDataRuntimeException when no SQL is registered under the name
	 */
	public static MappedStatement getRegisteredMS(String name)
	{
		MappedStatement template = registry.get(name);
		if (template == null)
			throw new JDataRuntimeException("No mapped statement registered as " + name);
		return new MappedStatement(template);
	}

	public String getName()
	{
		return name;
	}

	/** The SQL as written, with its <code>:name</code> parameters. */
	public String getSQL()
	{
		return originalSql;
	}

	/** The SQL as sent to JDBC, with <code>?</code> parameters. */
	public String getJdbcSQL()
	{
		return jdbcSql;
	}

	/** Whether the SQL has the named parameter. */
	public boolean hasParameter(String param)
	{
		return param != null && positions.containsKey(param.toLowerCase());
	}

	/** The prepared statement, with the parameters set so far. */
	public PreparedStatement getPS()
	{
		if (ps == null)
		{
			try
			{
				// Prepared on first use, on the connection current at that moment, not at
				// construction.
				ps = DBConnection.getConnection().prepareStatement(jdbcSql);
			}
			catch (SQLException e)
			{
				throw new JDataRuntimeException("Error preparing " + (name == null ? "" : name + ": ") + originalSql, e);
			}
		}
		return ps;
	}

	/** Same as {@link #getPS()}. */
	public PreparedStatement getPreparedStatement()
	{
		return getPS();
	}

	private List<Integer> positionsOf(String param)
	{
		// An unknown parameter is logged and then ignored by the setters, not thrown.
		List<Integer> l = param == null ? null : positions.get(param.toLowerCase());
		if (l == null)
			logger.warn("Mapped statement " + name + " has no parameter :" + param);
		return l;
	}

	/**
	 * Sets the named parameter; a null value is sent as SQL NULL of the given JDBC type
	 * (java.sql.Types, 0 for unknown).
	 */
	public void setObject(String param, Object value, int sqlType)
	{
		List<Integer> l = positionsOf(param);
		if (l == null)
			return;
		PreparedStatement p = getPS();
		try
		{
			for (Integer pos : l)
			{
				int i = pos.intValue();
				if (value == null)
					p.setNull(i, sqlType == 0 ? Types.OTHER : sqlType);
				else
				{
					Object v = toJdbc(value);
					// A java.sql.Date bound as TIMESTAMP is widened to a Timestamp with the same
					// milliseconds.
					if (v instanceof java.sql.Date && sqlType == Types.TIMESTAMP)
						v = new Timestamp(((java.sql.Date) v).getTime());
					// With no known type the driver infers it from the value's class.
					if (sqlType == 0 || sqlType == Types.OTHER)
						p.setObject(i, v);
					else
						p.setObject(i, v, sqlType);
				}
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error setting parameter " + param + " of " + name, e);
		}
	}

	/** Converts values JDBC does not take as they are (java.util.Date, Character). */
	static Object toJdbc(Object value)
	{
		// The java.sql subclasses pass as they are; a plain java.util.Date becomes a Timestamp and
		// keeps its time of day.
		if (value instanceof java.util.Date && !(value instanceof java.sql.Date) && !(value instanceof Timestamp)
				&& !(value instanceof java.sql.Time))
			return new Timestamp(((java.util.Date) value).getTime());
		if (value instanceof Character)
			return value.toString();
		return value;
	}

	public void setObject(String param, Object value)
	{
		// Both choices reach the untyped path in setObject: NULL as Types.OTHER, a value through
		// plain setObject.
		setObject(param, value, value == null ? Types.OTHER : 0);
	}

	public void setString(String param, String value)
	{
		setObject(param, value, Types.VARCHAR);
	}

	public void setInt(String param, int value)
	{
		setObject(param, Integer.valueOf(value), Types.INTEGER);
	}

	public void setInteger(String param, Integer value)
	{
		setObject(param, value, Types.INTEGER);
	}

	public void setShort(String param, short value)
	{
		setObject(param, Short.valueOf(value), Types.SMALLINT);
	}

	public void setLong(String param, long value)
	{
		setObject(param, Long.valueOf(value), Types.BIGINT);
	}

	public void setDouble(String param, double value)
	{
		setObject(param, Double.valueOf(value), Types.DOUBLE);
	}

	public void setBigDecimal(String param, BigDecimal value)
	{
		setObject(param, value, Types.NUMERIC);
	}

	public void setBoolean(String param, boolean value)
	{
		setObject(param, Boolean.valueOf(value), Types.BOOLEAN);
	}

	/** A date parameter: the day of the given date (a java.sql.Timestamp keeps its time). */
	public void setDate(String param, java.util.Date value)
	{
		// A Timestamp is sent as TIMESTAMP so its time is not cut off; any other java.util.Date
		// becomes a java.sql.Date of the same milliseconds.
		if (value == null || value instanceof java.sql.Date)
			setObject(param, value, Types.DATE);
		else if (value instanceof Timestamp)
			setObject(param, value, Types.TIMESTAMP);
		else
			setObject(param, new java.sql.Date(value.getTime()), Types.DATE);
	}

	public void setTimestamp(String param, java.util.Date value)
	{
		setObject(param, value == null ? null : new Timestamp(value.getTime()), Types.TIMESTAMP);
	}

	public void setNull(String param, int sqlType)
	{
		setObject(param, null, sqlType);
	}

	public void clearParameters()
	{
		// Nothing to clear before the statement is prepared.
		if (ps == null)
			return;
		try
		{
			ps.clearParameters();
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error clearing parameters of " + name, e);
		}
	}

	/** Runs the query; close the result with Helper.killResultSetandStatement or finish(). */
	public ResultSet executeQuery()
	{
		// The statement stays open for the result set; finish() closes both.
		return Helper.executeQuery(getPS());
	}

	/** Runs the statement; returns the number of rows changed. */
	public int executeUpdate()
	{
		try
		{
			return getPS().executeUpdate();
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error executing " + (name == null ? "" : name + ": ") + originalSql, e);
		}
	}

	/** Closes the prepared statement (and its result sets); the next getPS() prepares a new one. */
	public void finish()
	{
		if (ps != null)
		{
			try
			{
				ps.close();
			}
			catch (SQLException e)
			{
				logger.warn("Error closing " + name, e);
			}
			// Cleared even when close failed, so the next getPS() always prepares a new statement.
			ps = null;
		}
	}

	/** Same as {@link #finish()}. */
	public void close()
	{
		finish();
	}

	public String toString()
	{
		return originalSql;
	}
}
