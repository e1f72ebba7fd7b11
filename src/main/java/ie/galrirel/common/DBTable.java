package ie.galrirel.common;

import ie.galrirel.JData.JDataRuntimeException;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One row of a table (named by the subclass in setTableName), held as column -> value. The map
 * constructor loads the row whose columns equal the map's values; insert, update and delete
 * write the row back. Rows are found again for update and delete by the table's primary key,
 * or else by the columns the row was loaded by, or else by its serial column. Values are bound
 * as JDBC parameters converted to the column's type, so "yyyy-MM-dd" text fits a date column and
 * "12" an integer one. A serial column left at 0 or unset is filled by the database on insert;
 * getSerial gives the value.
 */
public abstract class DBTable
{
	/** The table's name, set by setTableName. */
	protected String tableName;
	/** The connection the subclasses run their own statements on. */
	protected Connection myConnection;
	/** The last error of a subclass method, completed by fillException. */
	protected DCException dce;

	/**
	 * Names are lower-cased on every access, so "CUST_NO" and "cust_no" are the same column.
	 */
	private final Map<String, Object> columns = new LinkedHashMap<String, Object>();
	/** Key column -> value the row was read or written with. */
	private final Map<String, Object> key = new LinkedHashMap<String, Object>();
	private int serial;

	/**
	 * Shared by every instance and filled once per table name; a table changed afterwards keeps
	 * its old column list for the rest of the run.
	 */
	private static final Map<String, TableInfo> tables = new HashMap<String, TableInfo>();

	public DBTable()
	{
		// Runs before the subclass's fields are initialised, so setTableName must not rely on
		// them.
		setTableName();
		// Taken at construction. This class's own statements fetch ConnectDB's connection anew
		// each time, so after breakConnection this one may be the closed one.
		myConnection = ConnectDB.getConnection();
	}

	/**
	 * Loads the row whose columns equal the map's values.
	 *
	 * @throws DCException NO_ROWS_RETURNED_ERROR when there is no such row, LOAD_ERROR on a
	 *             database error
	 */
	public DBTable(HashMap keyValues) throws DCException
	{
		this();
		load(keyValues);
	}

	/** Sets tableName. */
	protected abstract void setTableName();

	// ---------------------------------------------------------------- values

	public Object getColumn(String column)
	{
		return columns.get(column.toLowerCase());
	}

	public void setColumn(String column, Object value)
	{
		columns.put(column.toLowerCase(), value);
	}

	/** The value as text; dates as "yyyy-MM-dd" (with " HH:mm:ss" for times); null stays null. */
	public String getString(String column)
	{
		Object v = getColumn(column);
		if (v == null)
			return null;
		if (v instanceof java.sql.Date)
			return new SimpleDateFormat("yyyy-MM-dd").format((Date) v);
		if (v instanceof Date)
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) v);
		// toPlainString gives no exponent: 1E+3 shows as "1000".
		if (v instanceof BigDecimal)
			return ((BigDecimal) v).toPlainString();
		return v.toString();
	}

	/** As getString, with "" for null. */
	public String getStringNoNull(String column)
	{
		String s = getString(column);
		return s == null ? "" : s;
	}

	public void setString(String column, String value)
	{
		setColumn(column, value);
	}

	/** The value as an int; 0 for null. */
	public int getInt(String column)
	{
		Object v = getColumn(column);
		if (v == null)
			return 0;
		if (v instanceof Number)
			return ((Number) v).intValue();
		if (v instanceof Boolean)
			return ((Boolean) v).booleanValue() ? 1 : 0;
		String s = v.toString().trim();
		// Text goes through BigDecimal, so "12.7" gives 12. Text that is not a number throws
		// NumberFormatException.
		return s.length() == 0 ? 0 : new BigDecimal(s).intValue();
	}

	public void setInteger(String column, int value)
	{
		setColumn(column, Integer.valueOf(value));
	}

	public void setInteger(String column, Integer value)
	{
		setColumn(column, value);
	}

	/** The value as a double; 0 for null. */
	public double getDouble(String column)
	{
		BigDecimal b = getBigDecimal(column);
		return b == null ? 0 : b.doubleValue();
	}

	public void setDouble(String column, double value)
	{
		// Double.toString keeps the short form: 0.1 is stored as 0.1, not as the binary expansion
		// new BigDecimal(0.1) would give.
		setColumn(column, new BigDecimal(Double.toString(value)));
	}

	public void setDouble(String column, Double value)
	{
		setColumn(column, value == null ? null : new BigDecimal(value.toString()));
	}

	/** The value as a BigDecimal; null for null. */
	public BigDecimal getBigDecimal(String column)
	{
		Object v = getColumn(column);
		if (v == null)
			return null;
		if (v instanceof BigDecimal)
			return (BigDecimal) v;
		if (v instanceof Double || v instanceof Float)
			return new BigDecimal(v.toString());
		// Other Numbers are read as longs, dropping any fraction.
		if (v instanceof Number)
			return BigDecimal.valueOf(((Number) v).longValue());
		String s = v.toString().trim();
		return s.length() == 0 ? null : new BigDecimal(s);
	}

	public void setBigDecimal(String column, BigDecimal value)
	{
		setColumn(column, value);
	}

	/** Stores the value rounded half up to the scale. */
	public void setBigDecimal(String column, BigDecimal value, int scale)
	{
		// Half up: 2.345 at scale 2 is 2.35.
		setColumn(column, value == null ? null : value.setScale(scale, BigDecimal.ROUND_HALF_UP));
	}

	/** The value as a date; text is read as "yyyy-MM-dd" or "dd/MM/yyyy"; null for null. */
	public Date getDate(String column)
	{
		Object v = getColumn(column);
		if (v == null)
			return null;
		if (v instanceof Date)
			return (Date) v;
		Date d = parseDate(v.toString());
		if (d == null)
			throw new IllegalArgumentException("Not a date in " + tableName + "." + column + ": " + v);
		return d;
	}

	/**
	 * Sets the columns (and their values) that update and delete find the row by, in place of
	 * the table's primary key or the columns the row was loaded by.
	 */
	public void setKey(Map keyValues)
	{
		// Replaces any earlier key. Used by the next update or delete; after a successful write
		// the key is rebuilt, from the primary key when the table has one.
		key.clear();
		for (Object o : keyValues.entrySet())
		{
			Map.Entry e = (Map.Entry) o;
			key.put(e.getKey().toString().toLowerCase(), e.getValue());
		}
	}

	/** The serial the last insert gave the row (0 when the table has none). */
	public int getSerial()
	{
		return serial;
	}

	// ---------------------------------------------------------------- reading and writing

	private void load(Map keyValues) throws DCException
	{
		TableInfo info = info("load");
		StringBuilder sql = new StringBuilder("select * from ").append(tableName);
		List<Object> values = new ArrayList<Object>();
		List<Integer> types = new ArrayList<Integer>();
		String joiner = " where ";
		for (Object o : keyValues.entrySet())
		{
			Map.Entry e = (Map.Entry) o;
			String col = e.getKey().toString().toLowerCase();
			// Column names go into the text and values are bound. An empty map gives no where
			// clause, and the first row found is loaded.
			sql.append(joiner).append(col).append(" = ?");
			joiner = " and ";
			values.add(e.getValue());
			types.add(info.type(col));
		}
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = ConnectDB.getConnection().prepareStatement(sql.toString());
			bind(ps, values, types);
			rs = ps.executeQuery();
			// When several rows match, only the first is loaded.
			if (!rs.next())
			{
				DCException d = error(DCSError.NO_ROWS_RETURNED_ERROR, "load", null);
				d.setExtraInfo(tableName + " " + keyValues);
				throw d;
			}
			ResultSetMetaData md = rs.getMetaData();
			for (int i = 1; i <= md.getColumnCount(); i++)
				columns.put(md.getColumnName(i).toLowerCase(), rs.getObject(i));
			key.clear();
			// The loaded-by columns become the key; rememberKey takes their values from the row,
			// or uses the primary key instead when there is one.
			for (Object o : keyValues.keySet())
				key.put(o.toString().toLowerCase(), null);
			rememberKey(info);
		}
		catch (SQLException e)
		{
			throw error(DCSError.LOAD_ERROR, "load", e);
		}
		finally
		{
			close(rs, ps);
		}
	}

	/**
	 * Inserts the row. A serial column that is unset or 0 is left to the database, and its new
	 * value is kept in the row and given by getSerial.
	 */
	public void insert() throws DCException
	{
		TableInfo info = info("insert");
		List<String> cols = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		List<Integer> types = new ArrayList<Integer>();
		for (Map.Entry<String, Object> e : columns.entrySet())
		{
			// A serial that is null or 0 is left out so the database generates it. Text that is
			// not a number is not zero and is inserted as given.
			if (e.getKey().equals(info.serialColumn) && (e.getValue() == null || isZero(e.getValue())))
				continue;
			cols.add(e.getKey());
			values.add(e.getValue());
			types.add(info.type(e.getKey()));
		}
		StringBuilder sql = new StringBuilder("insert into ").append(tableName).append(" (");
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < cols.size(); i++)
		{
			sql.append(i == 0 ? "" : ", ").append(cols.get(i));
			marks.append(i == 0 ? "?" : ", ?");
		}
		sql.append(") values (").append(marks).append(")");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			if (info.serialColumn != null)
				ps = ConnectDB.getConnection().prepareStatement(sql.toString(), new String[] { info.serialColumn });
			else
				ps = ConnectDB.getConnection().prepareStatement(sql.toString());
			bind(ps, values, types);
			ps.executeUpdate();
			serial = 0;
			if (info.serialColumn != null)
			{
				Object given = columns.get(info.serialColumn);
				// A serial given by the caller is kept; no generated key is read.
				if (given != null && !isZero(given))
					serial = ((Number) convert(given, Types.INTEGER)).intValue();
				else
				{
					rs = ps.getGeneratedKeys();
					if (rs.next())
						serial = rs.getInt(1);
					// With no generated key returned, the serial is stored as 0.
					columns.put(info.serialColumn, Integer.valueOf(serial));
				}
			}
			// So that update and delete find the inserted row.
			rememberKey(info);
		}
		catch (SQLException e)
		{
			throw error(DCSError.INSERT_ERROR, "insert", e);
		}
		finally
		{
			close(rs, ps);
		}
	}

	/** Writes every held column back to the row. */
	public void update() throws DCException
	{
		TableInfo info = info("update");
		Map<String, Object> where = where(info, "update");
		List<Object> values = new ArrayList<Object>();
		List<Integer> types = new ArrayList<Integer>();
		StringBuilder sql = new StringBuilder("update ").append(tableName).append(" set ");
		boolean first = true;
		for (Map.Entry<String, Object> e : columns.entrySet())
		{
			// Key columns still holding their key value are not set. A changed key column is set,
			// while the where clause uses its old value, so changing a key works.
			if (where.containsKey(e.getKey()) && same(e.getValue(), where.get(e.getKey())))
				continue;
			// Columns the table lacks are skipped.
			if (!info.types.containsKey(e.getKey()))
				continue;
			sql.append(first ? "" : ", ").append(e.getKey()).append(" = ?");
			first = false;
			values.add(e.getValue());
			types.add(info.type(e.getKey()));
		}
		// Nothing to write: no statement and no error.
		if (first)
			return;
		appendWhere(sql, where, values, types, info);
		PreparedStatement ps = null;
		try
		{
			ps = ConnectDB.getConnection().prepareStatement(sql.toString());
			bind(ps, values, types);
			// No row matched the key, so the row is not there as held.
			if (ps.executeUpdate() == 0)
			{
				DCException d = error(DCSError.UPDATE_ERROR, "update", null);
				d.setOriginalDescription("No " + tableName + " row " + where);
				throw d;
			}
			// Takes the new values, so a changed key still finds the row next time.
			rememberKey(info);
		}
		catch (SQLException e)
		{
			throw error(DCSError.UPDATE_ERROR, "update", e);
		}
		finally
		{
			close(null, ps);
		}
	}

	/**
	 * Deletes the row. Declares no checked exception (ProductTypeDB overrides it so), a database
	 * error comes as a JDataRuntimeException.
	 *
	 * @return the number of rows deleted
	 */
	public int delete()
	{
		TableInfo info;
		Map<String, Object> where;
		try
		{
			info = info("delete");
			where = where(info, "delete");
		}
		catch (DCException e)
		{
			// delete declares no checked exception, so the DCException is wrapped.
			throw new JDataRuntimeException(e.getMessage(), e);
		}
		StringBuilder sql = new StringBuilder("delete from ").append(tableName);
		List<Object> values = new ArrayList<Object>();
		List<Integer> types = new ArrayList<Integer>();
		appendWhere(sql, where, values, types, info);
		PreparedStatement ps = null;
		try
		{
			ps = ConnectDB.getConnection().prepareStatement(sql.toString());
			bind(ps, values, types);
			// 0 when no row matched; unlike update, that is not an error.
			return ps.executeUpdate();
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot delete from " + tableName, e);
		}
		finally
		{
			close(null, ps);
		}
	}

	/** Completes dce (made if there is none yet) with the database error. */
	protected void fillException(SQLException e)
	{
		if (dce == null)
			dce = new DCException(DCSError.GENERAL_RESULTSET_NEXT.errorNumber(), DCSError.GENERAL_RESULTSET_NEXT.errorText());
		dce.setClassName(getClass().getSimpleName());
		dce.setOriginalDescription(e.getMessage());
		dce.setOriginalErrorNumber(e.getErrorCode());
		dce.setOriginalException(e);
	}

	// ---------------------------------------------------------------- helpers

	/** The key columns and the values the row was last read or written with. */
	private Map<String, Object> where(TableInfo info, String method) throws DCException
	{
		// A row never loaded or inserted takes its key from its columns (primary key or serial).
		if (key.isEmpty())
			rememberKey(info);
		if (key.isEmpty())
		{
			DCException d = error(DCSError.UPDATE_ERROR, method, null);
			d.setOriginalDescription("No key for a row of " + tableName);
			throw d;
		}
		return key;
	}

	private void rememberKey(TableInfo info)
	{
		List<String> cols = new ArrayList<String>();
		// Primary key first, then the columns already in the key, then the serial column.
		if (!info.primaryKey.isEmpty())
			cols.addAll(info.primaryKey);
		else if (!key.isEmpty())
			cols.addAll(key.keySet());
		else if (info.serialColumn != null && columns.get(info.serialColumn) != null)
			cols.add(info.serialColumn);
		key.clear();
		for (String c : cols)
			key.put(c, columns.get(c));
	}

	private static void appendWhere(StringBuilder sql, Map<String, Object> where, List<Object> values, List<Integer> types, TableInfo info)
	{
		String joiner = " where ";
		for (Map.Entry<String, Object> e : where.entrySet())
		{
			sql.append(joiner).append(e.getKey());
			joiner = " and ";
			// "= null" never matches in SQL, so a null key value needs "is null".
			if (e.getValue() == null)
				sql.append(" is null");
			else
			{
				sql.append(" = ?");
				values.add(e.getValue());
				types.add(info.type(e.getKey()));
			}
		}
	}

	private TableInfo info(String method) throws DCException
	{
		// The first call for a table reads its metadata while holding the lock, so other tables
		// wait too.
		synchronized (tables)
		{
			TableInfo info = tables.get(tableName);
			if (info != null)
				return info;
			Statement st = null;
			ResultSet rs = null;
			try
			{
				info = new TableInfo();
				st = ConnectDB.getConnection().createStatement();
				// Matches no row but still gives the column metadata.
				rs = st.executeQuery("select * from " + tableName + " where 1 = 0");
				ResultSetMetaData md = rs.getMetaData();
				for (int i = 1; i <= md.getColumnCount(); i++)
				{
					String name = md.getColumnName(i).toLowerCase();
					info.types.put(name, Integer.valueOf(md.getColumnType(i)));
					// The first auto-increment column is taken as the serial.
					if (md.isAutoIncrement(i) && info.serialColumn == null)
						info.serialColumn = name;
				}
				rs.close();
				DatabaseMetaData dmd = ConnectDB.getConnection().getMetaData();
				rs = dmd.getPrimaryKeys(null, null, tableName);
				while (rs.next())
					info.primaryKey.add(rs.getString("COLUMN_NAME").toLowerCase());
				// Cached only when reading succeeds, so a failure is tried again on the next call.
				tables.put(tableName, info);
				return info;
			}
			catch (SQLException e)
			{
				// Reported as LOAD_ERROR whichever method asked.
				throw error(DCSError.LOAD_ERROR, method, e);
			}
			finally
			{
				close(rs, st);
			}
		}
	}

	private static void bind(PreparedStatement ps, List<Object> values, List<Integer> types) throws SQLException
	{
		for (int i = 0; i < values.size(); i++)
		{
			int type = types.get(i).intValue();
			Object v = convert(values.get(i), type);
			// A null is bound with the column's type; an unknown column gets Types.OTHER.
			if (v == null)
				ps.setNull(i + 1, type);
			else
				ps.setObject(i + 1, v);
		}
	}

	/** The value as the Java type of the column's SQL type. */
	static Object convert(Object v, int type) throws SQLException
	{
		if (v == null)
			return null;
		if (v instanceof String && type != Types.CHAR && type != Types.VARCHAR && type != Types.LONGVARCHAR)
		{
			// Blank text for a column that is not text binds as NULL: "" for an integer column
			// stores NULL.
			if (((String) v).trim().length() == 0)
				return null;
		}
		switch (type)
		{
			case Types.SMALLINT:
			case Types.TINYINT:
				// The cast wraps values out of range: 40000 becomes -25536.
				return Short.valueOf((short) number(v).intValue());
			case Types.INTEGER:
				// intValue drops the fraction ("12.7" gives 12) and wraps an overflow without an
				// error.
				return Integer.valueOf(number(v).intValue());
			case Types.BIGINT:
				return Long.valueOf(number(v).longValue());
			case Types.NUMERIC:
			case Types.DECIMAL:
				return number(v);
			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE:
				return Double.valueOf(number(v).doubleValue());
			case Types.DATE:
			{
				Date d = v instanceof Date ? (Date) v : parseDate(v.toString());
				if (d == null)
					throw new SQLException("Not a date: " + v);
				return new java.sql.Date(d.getTime());
			}
			case Types.TIMESTAMP:
			{
				Date d = v instanceof Date ? (Date) v : parseDate(v.toString());
				if (d == null)
					throw new SQLException("Not a date and time: " + v);
				return new java.sql.Timestamp(d.getTime());
			}
			case Types.BIT:
			case Types.BOOLEAN:
				if (v instanceof Boolean)
					return v;
				String b = v.toString().trim();
				// Only "t", "true", "y" (in any case) and "1" are true; anything else, "yes"
				// included, is false.
				return Boolean.valueOf(b.equalsIgnoreCase("t") || b.equalsIgnoreCase("true") || b.equalsIgnoreCase("y") || b.equals("1"));
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				if (v instanceof java.sql.Date)
					return new SimpleDateFormat("yyyy-MM-dd").format((Date) v);
				return v instanceof String ? v : v.toString();
			default:
				// Other types, and unknown columns (Types.OTHER), are bound unconverted.
				return v;
		}
	}

	private static BigDecimal number(Object v) throws SQLException
	{
		if (v instanceof BigDecimal)
			return (BigDecimal) v;
		if (v instanceof Boolean)
			return ((Boolean) v).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
		try
		{
			return new BigDecimal(v.toString().trim());
		}
		catch (NumberFormatException e)
		{
			throw new SQLException("Not a number: " + v);
		}
	}

	/** "yyyy-MM-dd[ HH:mm[:ss]]" or "dd/MM/yyyy"; null when neither. */
	static Date parseDate(String s)
	{
		String t = s.trim();
		String[] formats = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy" };
		for (String f : formats)
		{
			SimpleDateFormat df = new SimpleDateFormat(f);
			// Not lenient, so a month 13 or day 32 fails instead of rolling over.
			df.setLenient(false);
			try
			{
				// The text is cut to the pattern's length. The prefix is accepted when nothing
				// follows it, or when what follows starts with a space or '.'. The forms of 16
				// characters or more accept any tail, such as the ".0" fractional seconds of a
				// Timestamp's text.
				String part = t.length() > f.length() ? t.substring(0, f.length()) : t;
				Date d = df.parse(part);
				if (part.length() == t.length() || f.length() >= 16 || t.charAt(f.length()) == ' ' || t.charAt(f.length()) == '.')
					return d;
			}
			catch (ParseException e)
			{
				// try the next format
			}
		}
		return null;
	}

	private static boolean isZero(Object v)
	{
		try
		{
			// Text that is not a number is not zero.
			return number(v).signum() == 0;
		}
		catch (SQLException e)
		{
			return false;
		}
	}

	private static boolean same(Object a, Object b)
	{
		// BigDecimal equals counts the scale, so 1.0 and 1.00 differ and the column is written.
		return a == null ? b == null : a.equals(b);
	}

	private DCException error(DCSError which, String method, SQLException e)
	{
		DCException d = new DCException(which.errorNumber(), which.errorText());
		d.setClassName(getClass().getSimpleName());
		d.setMethodName(method);
		if (e != null)
		{
			d.setOriginalDescription(e.getMessage());
			d.setOriginalErrorNumber(e.getErrorCode());
			d.setOriginalException(e);
		}
		return d;
	}

	private static void close(ResultSet rs, Statement st)
	{
		try
		{
			if (rs != null)
				rs.close();
			if (st != null)
				st.close();
		}
		catch (SQLException e)
		{
			// nothing more to free
		}
	}

	/** Column types, serial column and primary key of one table. */
	private static class TableInfo
	{
		final Map<String, Integer> types = new HashMap<String, Integer>();
		final List<String> primaryKey = new ArrayList<String>();
		String serialColumn;

		int type(String column)
		{
			Integer t = types.get(column);
			// An unknown column gives Types.OTHER, so its value is bound unconverted.
			return t == null ? Types.OTHER : t.intValue();
		}
	}
}
