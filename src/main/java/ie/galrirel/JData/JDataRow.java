package ie.galrirel.JData;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data of one row of an EntityTable: for each column its value as last read or saved (the
 * snapshot) and its current value, with the row's state (in creation, persistent, deleted).
 * Values are kept in one Java type per column kind (Integer for smallint and integer, Long,
 * BigDecimal, Double, java.sql.Date, Timestamp, Boolean, String) whatever setter stored them.
 */
public class JDataRow
{
	private final EntityTable table;
	/**
	 * Linked map, so columns keep the table's declared order; insert and update build their column
	 * lists in that order.
	 */
	private final LinkedHashMap<String, ColumnData> columns = new LinkedHashMap<String, ColumnData>();
	/**
	 * Keys are lower case, because both loadFromResultSet and the accessors lower-case the names.
	 */
	private final Map<String, Object> lookupValues = new HashMap<String, Object>();
	private List<DirtyObserver> dirtyObservers = null;
	private boolean inCreation = false;
	private boolean persistent = false;
	private boolean deleted = false;
	/**
	 * The dirty state last reported to observers, so they hear only changes of state.
	 */
	private boolean lastDirty = false;
	private boolean debug = false;

	/**
	 * A row of the table with every column null.
	 */
	public JDataRow(EntityTable table)
	{
		this.table = table;
		for (EntityTable.ColumnInfo ci : table.getColumnInfos().values())
			columns.put(ci.getName(), new ColumnData(ci));
	}

	public EntityTable getEntityTable()
	{
		return table;
	}

	/** The columns: column name -> ColumnData. */
	public Map<String, ColumnData> getColumns()
	{
		return columns;
	}

	private ColumnData column(String name)
	{
		ColumnData cd = columns.get(name);
		if (cd == null && name != null)
		{
			// Second try through the table, which may know the column under another spelling. An
			// unknown name throws rather than returning null.
			EntityTable.ColumnInfo ci = table.getColumn(name);
			if (ci != null)
				cd = columns.get(ci.getName());
		}
		if (cd == null)
			throw new JDataRuntimeException("Table " + table.getTableName() + " has no column " + name);
		return cd;
	}

	/** Whether the table has the column. */
	public boolean hasColumn(String name)
	{
		return table.getColumn(name) != null;
	}

	// ---------------------------------------------------------------- loading

	/** Fills the row from the current row of the result set; it becomes a persistent, clean row. */
	void loadFromResultSet(ResultSet rs)
	{
		try
		{
			ResultSetMetaData md = rs.getMetaData();
			int n = md.getColumnCount();
			for (int i = 1; i <= n; i++)
			{
				// Labels are lower-cased before the lookup. Columns that are not the table's, such
				// as joined ones, go to the lookup values.
				String label = md.getColumnLabel(i).toLowerCase();
				EntityTable.ColumnInfo ci = table.getColumn(label);
				Object value = rs.getObject(i);
				if (ci != null)
				{
					ColumnData cd = columns.get(ci.getName());
					if (cd != null)
					{
						cd.currentValue = normalise(ci, value);
						continue;
					}
				}
				lookupValues.put(label, value);
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error reading a row of " + table.getTableName(), e);
		}
		// The flags and snapshot are set only after every column has been read, and the row ends
		// clean.
		persistent = true;
		inCreation = false;
		deleted = false;
		snapShot();
	}

	/** A copy of the row: values, snapshot, state and lookup values. */
	JDataRow copy()
	{
		// Observers, debug and lastDirty are not copied; the copy only holds data for restore().
		JDataRow r = new JDataRow(table);
		for (ColumnData cd : columns.values())
		{
			ColumnData rc = r.columns.get(cd.colInfo.getName());
			rc.currentValue = cd.currentValue;
			rc.originalValue = cd.originalValue;
		}
		r.lookupValues.putAll(lookupValues);
		r.inCreation = inCreation;
		r.persistent = persistent;
		r.deleted = deleted;
		return r;
	}

	/** Takes back the values, snapshot and state of the copy (made before a transaction rolled back). */
	void restore(JDataRow before)
	{
		// Lookup values are not put back; only column values, snapshot and flags are.
		for (ColumnData cd : columns.values())
		{
			ColumnData bc = before.columns.get(cd.colInfo.getName());
			cd.currentValue = bc.currentValue;
			cd.originalValue = bc.originalValue;
		}
		inCreation = before.inCreation;
		persistent = before.persistent;
		deleted = before.deleted;
		// Cleared so the table's cache keeps no values from before the restore.
		table.clearCache();
		checkDirty();
	}

	/**
	 * Copies the current values of the other row's columns into this row, except the columns the
	 * database generates (serial keys). Lookup values are copied too.
	 */
	public void cloneRowFrom(JDataRow other)
	{
		for (ColumnData cd : other.columns.values())
		{
			// Generated columns are skipped, so the copy gets its own key when it is inserted.
			if (cd.colInfo.isGenerated())
				continue;
			ColumnData mine = columns.get(cd.colInfo.getName());
			if (mine != null)
				mine.currentValue = cd.currentValue;
		}
		lookupValues.putAll(other.lookupValues);
		// The snapshot is untouched, so every copied column that differs makes the row dirty.
		checkDirty();
	}

	// ---------------------------------------------------------------- conversions

	/** Converts a value to the Java type kept for the column. */
	static Object normalise(EntityTable.ColumnInfo ci, Object v)
	{
		if (v == null)
			return null;
		try
		{
			// Values from setters, the result set and the UI are all brought to one type per
			// column. That lets same() compare a value with its snapshot without false
			// differences.
			switch (ci.getType())
			{
				case Types.TINYINT:
				case Types.SMALLINT:
				case Types.INTEGER:
					if (v instanceof Integer)
						return v;
					if (v instanceof Number)
						return Integer.valueOf(((Number) v).intValue());
					if (v instanceof Boolean)
						return Integer.valueOf(((Boolean) v).booleanValue() ? 1 : 0);
					return Integer.valueOf(v.toString().trim());
				case Types.BIGINT:
					if (v instanceof Long)
						return v;
					if (v instanceof Number)
						return Long.valueOf(((Number) v).longValue());
					return Long.valueOf(v.toString().trim());
				case Types.NUMERIC:
				case Types.DECIMAL:
					if (v instanceof BigDecimal)
						return v;
					if (v instanceof Double || v instanceof Float)
						return BigDecimal.valueOf(((Number) v).doubleValue());
					if (v instanceof Number)
						return new BigDecimal(v.toString());
					return new BigDecimal(v.toString().trim());
				case Types.REAL:
				case Types.FLOAT:
				case Types.DOUBLE:
					if (v instanceof Double)
						return v;
					if (v instanceof Number)
						return Double.valueOf(((Number) v).doubleValue());
					return Double.valueOf(v.toString().trim());
				case Types.DATE:
					if (v instanceof java.sql.Date)
						return v;
					if (v instanceof java.util.Date)
						return new java.sql.Date(((java.util.Date) v).getTime());
					if (v instanceof java.time.LocalDate)
						return java.sql.Date.valueOf((java.time.LocalDate) v);
					String d = v.toString().trim();
					// a period (accounts.common.Period, "2026-12") stands for its first day
					if (d.matches("\\d{4}-\\d{2}"))
						d = d + "-01";
					return java.sql.Date.valueOf(d);
				case Types.TIMESTAMP:
				case Types.TIMESTAMP_WITH_TIMEZONE:
					if (v instanceof Timestamp)
						return v;
					if (v instanceof java.util.Date)
						return new Timestamp(((java.util.Date) v).getTime());
					return Timestamp.valueOf(v.toString().trim());
				case Types.TIME:
					if (v instanceof Time)
						return v;
					if (v instanceof java.util.Date)
						return new Time(((java.util.Date) v).getTime());
					return Time.valueOf(v.toString().trim());
				case Types.BIT:
				case Types.BOOLEAN:
					if (v instanceof Boolean)
						return v;
					return Boolean.valueOf(toBoolean(v));
				default:
					if (ci.isCharacter())
					{
						if (v instanceof String)
							return v;
						if (v instanceof Boolean)
							return ((Boolean) v).booleanValue() ? "Y" : "N";
						// toPlainString avoids exponent form, so 1E+3 is stored as "1000".
						if (v instanceof BigDecimal)
							return ((BigDecimal) v).toPlainString();
						return v.toString();
					}
					return v;
			}
		}
		catch (IllegalArgumentException e)
		{
			// This catch also covers NumberFormatException and the valueOf failures of Date,
			// Timestamp and Time.
			throw new JDataRuntimeException("Value [" + v + "] does not fit column " + ci.getName() + " (" + ci.getTypeName() + ")", e);
		}
	}

	private static boolean toBoolean(Object v)
	{
		if (v == null)
			return false;
		if (v instanceof Boolean)
			return ((Boolean) v).booleanValue();
		// intValue drops the fraction, so 0.5 counts as false.
		if (v instanceof Number)
			return ((Number) v).intValue() != 0;
		String s = v.toString().trim();
		// Any other text, including "2" or "N", is false.
		return s.equalsIgnoreCase("Y") || s.equalsIgnoreCase("T") || s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes")
				|| s.equals("1");
	}

	private static boolean same(Object a, Object b)
	{
		if (a == b)
			return true;
		if (a == null || b == null)
			return false;
		// compareTo ignores scale, so 1.0 and 1.00 are the same value and the row does not turn
		// dirty when the database returns another scale.
		if (a instanceof BigDecimal && b instanceof BigDecimal)
			return ((BigDecimal) a).compareTo((BigDecimal) b) == 0;
		return a.equals(b);
	}

	// ---------------------------------------------------------------- getters

	/** The current value of the column (null when SQL NULL). */
	public Object getColumnValue(String col)
	{
		return column(col).currentValue;
	}

	/** The value of the column at the last snapshot (as read or saved). */
	public Object getColumnOriginalValue(String col)
	{
		return column(col).originalValue;
	}

	public String getString(String col)
	{
		return asString(getColumnValue(col));
	}

	private static String asString(Object v)
	{
		if (v == null)
			return null;
		if (v instanceof String)
			return (String) v;
		if (v instanceof BigDecimal)
			return ((BigDecimal) v).toPlainString();
		return v.toString();
	}

	private static Number asNumber(Object v)
	{
		if (v == null)
			return null;
		if (v instanceof Number)
			return (Number) v;
		if (v instanceof Boolean)
			return Integer.valueOf(((Boolean) v).booleanValue() ? 1 : 0);
		String s = v.toString().trim();
		// Blank text counts as null, so getInt gives 0. Other non-numeric text throws
		// NumberFormatException.
		if (s.length() == 0)
			return null;
		return new BigDecimal(s);
	}

	/** The value as an int, 0 when null. */
	public int getInt(String col)
	{
		Number n = asNumber(getColumnValue(col));
		return n == null ? 0 : n.intValue();
	}

	/** The value as an Integer, null when null. */
	public Integer getInteger(String col)
	{
		Number n = asNumber(getColumnValue(col));
		return n == null ? null : Integer.valueOf(n.intValue());
	}

	/** The value as a short, 0 when null. */
	public short getshort(String col)
	{
		Number n = asNumber(getColumnValue(col));
		return n == null ? 0 : n.shortValue();
	}

	/** The value as a Short, null when null. */
	public Short getShort(String col)
	{
		Number n = asNumber(getColumnValue(col));
		return n == null ? null : Short.valueOf(n.shortValue());
	}

	/** The value as a long, 0 when null. */
	public long getLong(String col)
	{
		Number n = asNumber(getColumnValue(col));
		return n == null ? 0 : n.longValue();
	}

	/** The value as a double, 0 when null. */
	public double getDouble(String col)
	{
		Number n = asNumber(getColumnValue(col));
		return n == null ? 0 : n.doubleValue();
	}

	public BigDecimal getBigDecimal(String col)
	{
		return asBigDecimal(getColumnValue(col));
	}

	private static BigDecimal asBigDecimal(Object v)
	{
		if (v == null)
			return null;
		if (v instanceof BigDecimal)
			return (BigDecimal) v;
		if (v instanceof Double || v instanceof Float)
			return BigDecimal.valueOf(((Number) v).doubleValue());
		Number n = asNumber(v);
		return n == null ? null : new BigDecimal(n.toString());
	}

	/** The value as a date (java.sql.Date or Timestamp), null when null. */
	public java.util.Date getDate(String col)
	{
		Object v = getColumnValue(col);
		if (v == null)
			return null;
		if (v instanceof java.util.Date)
			return (java.util.Date) v;
		throw new JDataRuntimeException("Column " + col + " of " + table.getTableName() + " is not a date");
	}

	/** The value as a boolean: true for true, 1, "Y", "T"; false when null. */
	public boolean getBoolean(String col)
	{
		return toBoolean(getColumnValue(col));
	}

	public String getOrigString(String col)
	{
		return asString(getColumnOriginalValue(col));
	}

	public int getOrigInt(String col)
	{
		Number n = asNumber(getColumnOriginalValue(col));
		return n == null ? 0 : n.intValue();
	}

	public BigDecimal getOrigBigDecimal(String col)
	{
		return asBigDecimal(getColumnOriginalValue(col));
	}

	// ---------------------------------------------------------------- setters

	/** Sets the column's current value (converted to the column's type). */
	public void setColumnValue(String col, Object value)
	{
		ColumnData cd = column(col);
		// Normalised before storing, so setshort or setInt on a bigint column still stores the
		// column's one type.
		cd.currentValue = normalise(cd.colInfo, value);
		checkDirty();
	}

	public void setString(String col, String value)
	{
		setColumnValue(col, value);
	}

	public void setInt(String col, int value)
	{
		setColumnValue(col, Integer.valueOf(value));
	}

	public void setInteger(String col, Integer value)
	{
		setColumnValue(col, value);
	}

	public void setshort(String col, short value)
	{
		setColumnValue(col, Short.valueOf(value));
	}

	public void setShort(String col, Short value)
	{
		setColumnValue(col, value);
	}

	public void setLong(String col, long value)
	{
		setColumnValue(col, Long.valueOf(value));
	}

	public void setDouble(String col, double value)
	{
		setColumnValue(col, Double.valueOf(value));
	}

	public void setBigDecimal(String col, BigDecimal value)
	{
		setColumnValue(col, value);
	}

	public void setDate(String col, java.util.Date value)
	{
		setColumnValue(col, value);
	}

	public void setBoolean(String col, boolean value)
	{
		setColumnValue(col, Boolean.valueOf(value));
	}

	public void setBoolean(String col, Boolean value)
	{
		setColumnValue(col, value);
	}

	// ---------------------------------------------------------------- lookup columns

	/** A value a query returned besides the table's columns (see EntityTable.addLookupCol). */
	public Object getLookupCol(String name)
	{
		return lookupValues.get(name.toLowerCase());
	}

	public void setLookupCol(String name, Object value)
	{
		lookupValues.put(name.toLowerCase(), value);
	}

	// ---------------------------------------------------------------- state

	public void setInCreation(boolean creating)
	{
		inCreation = creating;
	}

	/** Whether the row is new and not yet saved (or virtually saved). */
	public boolean isInCreation()
	{
		return inCreation;
	}

	/** Whether the row exists in the database. */
	public boolean isPersistent()
	{
		return persistent;
	}

	/** Marks the row to be deleted by the next save. */
	public void setDeleted()
	{
		deleted = true;
		checkDirty();
	}

	public void unDelete()
	{
		deleted = false;
		checkDirty();
	}

	public boolean isDeleted()
	{
		return deleted;
	}

	/** Whether the column's value differs from the snapshot. */
	public boolean isColChanged(String col)
	{
		ColumnData cd = column(col);
		return !same(cd.originalValue, cd.currentValue);
	}

	/** Whether the row has changes to save: a changed column, a new row, or a deletion. */
	public boolean isDirty()
	{
		// A deleted row that was never saved needs no statement, so it is not dirty.
		if (deleted)
			return persistent;
		// A new row is dirty even with no values set, so its insert is not skipped.
		if (!persistent && inCreation)
			return true;
		for (ColumnData cd : columns.values())
		{
			if (!same(cd.originalValue, cd.currentValue))
				return true;
		}
		return false;
	}

	/** Takes the current values as the snapshot that revert() returns to. */
	public void snapShot()
	{
		for (ColumnData cd : columns.values())
			cd.originalValue = cd.currentValue;
		checkDirty();
	}

	/** Puts back the values of the last snapshot and cancels a deletion. */
	public void revert()
	{
		for (ColumnData cd : columns.values())
			cd.currentValue = cd.originalValue;
		// inCreation and persistent are left as they are; only the values and the deletion go
		// back.
		deleted = false;
		checkDirty();
	}

	/**
	 * Checks that every column the table declares NOT NULL, except those listed (filled in later,
	 * such as a key the save sets) and those the database generates, has a value.
	 * @throws JDataUserException naming the first empty column
	 */
	public void nullColumnsFilled(Collection exclude) throws JDataUserException
	{
		for (ColumnData cd : columns.values())
		{
			String name = cd.colInfo.getName();
			if (cd.currentValue != null || cd.colInfo.isGenerated() || cd.colInfo.isNullable())
				continue;
			boolean skip = false;
			if (exclude != null)
			{
				for (Object o : exclude)
				{
					// Names are matched ignoring case through toString, so any objects whose text
					// is a column name work.
					if (o != null && name.equalsIgnoreCase(o.toString()))
						skip = true;
				}
			}
			// Columns are checked in declared order, so the first empty one is reported.
			if (!skip)
				throw JDataUserException.forColumn("The " + name + " of " + table.getTableName() + " must be filled in", name);
		}
	}

	// ---------------------------------------------------------------- observers

	public void addDirtyObserver(DirtyObserver observer)
	{
		if (dirtyObservers == null)
			dirtyObservers = new ArrayList<DirtyObserver>();
		if (!dirtyObservers.contains(observer))
			dirtyObservers.add(observer);
	}

	public void removeDirtyObserver(DirtyObserver observer)
	{
		if (dirtyObservers != null)
			dirtyObservers.remove(observer);
	}

	private void checkDirty()
	{
		// Without observers the scan is skipped and lastDirty is not updated.
		if (dirtyObservers == null || dirtyObservers.isEmpty())
			return;
		boolean dirty = isDirty();
		if (dirty != lastDirty)
		{
			lastDirty = dirty;
			// A copy is iterated, so an observer may add or remove observers while being notified.
			for (DirtyObserver o : new ArrayList<DirtyObserver>(dirtyObservers))
				o.nowDirty(this, dirty);
		}
	}

	/** When on, the SQL the row runs to save itself is logged with its values. */
	public void setDebug(boolean on)
	{
		debug = on;
	}

	private void trace(String sql, List<Object> values)
	{
		if (debug)
			org.apache.log4j.Logger.getLogger(JDataRow.class).info(sql + " " + values);
	}

	// ---------------------------------------------------------------- saving

	/**
	 * Writes the row: DELETE when deleted (and persistent), INSERT when not yet persistent (reading
	 * back the generated key and defaults), else UPDATE of the changed columns. The row is then
	 * clean (snapshot taken).
	 * @throws WrappedException wrapping the SQLException when the database refuses the change
	 */
	public void save()
	{
		DBConnection.rowSaving(this);
		try
		{
			if (deleted)
			{
				if (persistent)
					delete();
				// A deleted row that was never saved just stays not persistent; no statement is
				// run.
				persistent = false;
			}
			else if (!persistent)
				insert();
			else
				update();
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
		// Flags and snapshot change only after the statement succeeded; on a SQLException the row
		// keeps its changes.
		inCreation = false;
		table.clearCache();
		snapShot();
	}

	private String pkWhere(List<Object> values)
	{
		String[] pks = table.getPKs();
		if (pks.length == 0)
			return "";
		StringBuilder sb = new StringBuilder(" where ");
		for (int i = 0; i < pks.length; i++)
		{
			ColumnData cd = column(pks[i]);
			// The snapshot value is used so that an edited key still addresses the stored row. A
			// row never snapshotted falls back to its current value.
			Object v = cd.originalValue != null ? cd.originalValue : cd.currentValue;
			if (v == null)
				throw new JDataRuntimeException("The key " + pks[i] + " of " + table.getTableName() + " is null");
			if (i > 0)
				sb.append(" and ");
			sb.append(cd.colInfo.getDbName()).append(" = ?");
			// Key values are appended after any values already in the list, matching the order of
			// the '?' marks in the SQL.
			values.add(v);
		}
		return sb.toString();
	}

	private static void bind(PreparedStatement ps, List<Object> values, List<EntityTable.ColumnInfo> types) throws SQLException
	{
		for (int i = 0; i < values.size(); i++)
		{
			Object v = values.get(i);
			EntityTable.ColumnInfo ci = types == null ? null : types.get(i);
			if (v == null)
				ps.setNull(i + 1, ci == null ? Types.OTHER : ci.getType());
			else
				ps.setObject(i + 1, MappedStatement.toJdbc(v));
		}
	}

	private void delete() throws SQLException
	{
		List<Object> values = new ArrayList<Object>();
		String sql = "delete from " + table.getTableName() + pkWhere(values);
		trace(sql, values);
		PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql);
		try
		{
			bind(ps, values, null);
			ps.executeUpdate();
		}
		finally
		{
			ps.close();
		}
	}

	private void insert() throws SQLException
	{
		String seq = table.getSequenceName();
		String[] pks = table.getPKs();
		// as an Informix SERIAL column, a key of 0 takes the next value too
		Object key = seq != null && pks.length == 1 ? column(pks[0]).currentValue : null;
		if (key instanceof Number && ((Number) key).longValue() == 0)
			column(pks[0]).currentValue = null;
		if (seq != null && pks.length == 1 && column(pks[0]).currentValue == null)
		{
			// nextval is the sequence function of PostgreSQL. The key is set before building the
			// column list, so it is inserted like any other value.
			PreparedStatement ps = DBConnection.getConnection().prepareStatement("select nextval(?)");
			try
			{
				ps.setString(1, seq);
				ResultSet rs = ps.executeQuery();
				rs.next();
				setColumnValue(pks[0], Long.valueOf(rs.getLong(1)));
				rs.close();
			}
			finally
			{
				ps.close();
			}
		}
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> values = new ArrayList<Object>();
		List<EntityTable.ColumnInfo> types = new ArrayList<EntityTable.ColumnInfo>();
		for (ColumnData cd : columns.values())
		{
			// Leaving out null columns lets the database apply its defaults. A row with no values
			// at all uses "default values".
			if (cd.currentValue == null)
				continue; // the database's default (or NULL, or the generated key)
			if (names.length() > 0)
			{
				names.append(", ");
				marks.append(", ");
			}
			names.append(cd.colInfo.getDbName());
			marks.append('?');
			values.add(cd.currentValue);
			types.add(cd.colInfo);
		}
		String sql;
		if (values.isEmpty())
			sql = "insert into " + table.getTableName() + " default values";
		else
			sql = "insert into " + table.getTableName() + " (" + names + ") values (" + marks + ")";
		trace(sql, values);
		PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
		try
		{
			bind(ps, values, types);
			ps.executeUpdate();
			ResultSet keys = ps.getGeneratedKeys();
			try
			{
				if (keys != null && keys.next())
				{
					// loadFromResultSet adds any returned columns outside the table to the lookup
					// values. Saving them and putting them back keeps the lookup values as they
					// were before the insert.
					Map<String, Object> saved = new HashMap<String, Object>(lookupValues);
					// Takes back the generated key and defaults, and takes the snapshot.
					loadFromResultSet(keys);
					lookupValues.clear();
					lookupValues.putAll(saved);
				}
			}
			finally
			{
				if (keys != null)
					keys.close();
			}
		}
		finally
		{
			ps.close();
		}
		persistent = true;
	}

	private void update() throws SQLException
	{
		StringBuilder set = new StringBuilder();
		List<Object> values = new ArrayList<Object>();
		List<EntityTable.ColumnInfo> types = new ArrayList<EntityTable.ColumnInfo>();
		for (ColumnData cd : columns.values())
		{
			// Only changed columns are written, so columns others changed meanwhile are left
			// alone.
			if (same(cd.originalValue, cd.currentValue))
				continue;
			if (set.length() > 0)
				set.append(", ");
			set.append(cd.colInfo.getDbName()).append(" = ?");
			values.add(cd.currentValue);
			types.add(cd.colInfo);
		}
		// Nothing changed means no statement, not even a check that the row still exists.
		if (values.isEmpty())
			return;
		String sql = "update " + table.getTableName() + " set " + set + pkWhere(values);
		// pkWhere added the key values after the SET values; padding types with nulls keeps both
		// lists the same length for bind().
		while (types.size() < values.size())
			types.add(null);
		trace(sql, values);
		PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql);
		try
		{
			bind(ps, values, types);
			int n = ps.executeUpdate();
			// No row matched the stored key: it was deleted or its key was changed since it was
			// read.
			if (n == 0)
				throw new JDataRuntimeException("The " + table.getTableName() + " row " + this + " no longer exists");
		}
		finally
		{
			ps.close();
		}
	}

	/**
	 * Adds to a numeric column in the database in one statement (safe against other users) and
	 * takes the new value into the row; returns it.
	 */
	public int atomicIncrement(String col, int by)
	{
		ColumnData cd = column(col);
		List<Object> values = new ArrayList<Object>();
		// The increment is the first parameter, before the key values pkWhere appends. A null
		// column counts as 0, so null incremented by 2 gives 2.
		values.add(Integer.valueOf(by));
		String db = cd.colInfo.getDbName();
		// "returning" gives the value after the update in the same statement, so no other session
		// can change it in between.
		String sql = "update " + table.getTableName() + " set " + db + " = coalesce(" + db + ", 0) + ?" + pkWhere(values) + " returning " + db;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement(sql);
			bind(ps, values, null);
			rs = ps.executeQuery();
			if (!rs.next())
				throw new JDataNotFoundException("The " + table.getTableName() + " row " + this + " no longer exists");
			Object v = normalise(cd.colInfo, rs.getObject(1));
			cd.currentValue = v;
			// Current and snapshot both take the new value, so the increment does not make the row
			// dirty. Changes in other columns stay pending.
			cd.originalValue = v;
			table.clearCache();
			return rs.getInt(1);
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error incrementing " + col + " of " + table.getTableName(), e);
		}
		finally
		{
			Helper.close(rs);
			Helper.close(ps);
		}
	}

	/**
	 * Saves this row and its detail objects in one transaction: details are deleted before a
	 * deleted parent; otherwise the parent is saved first, then each new detail gets the parent's
	 * key (through the relationship declared with EntityTable.addRelationship, or
	 * Parentable.setParent) and is saved.
	 */
	public void saveWithDetails(List details) throws JDataUserException
	{
		saveWithDetails(new List[] { details });
	}

	public void saveWithDetails(List[] detailLists) throws JDataUserException
	{
		// One transaction name per table; commitOrRollback rolls back when success is still false
		// because something threw.
		String transaction = "JDATAROW_SAVE_WITH_DETAILS_" + table.getTableName();
		DBConnection.startTransaction(transaction);
		boolean success = false;
		try
		{
			if (deleted)
			{
				// Details go first when deleting, so no detail is left pointing at a deleted
				// parent.
				saveDetails(detailLists, true);
				save();
			}
			else
			{
				// The parent goes first otherwise, so a generated key exists before the details
				// copy it.
				save();
				saveDetails(detailLists, false);
			}
			success = true;
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}
	}

	private void saveDetails(List[] detailLists, boolean parentDeleted) throws JDataUserException
	{
		if (detailLists == null)
			return;
		for (int l = 0; l < detailLists.length; l++)
		{
			if (detailLists[l] == null)
				continue;
			for (Iterator it = detailLists[l].iterator(); it.hasNext();)
			{
				BusinessObject bo = (BusinessObject) it.next();
				if (parentDeleted)
				{
					bo.setDeleted();
				}
				else if (!bo.isPersistent() && !bo.getRow().isDeleted())
				{
					// foreignKey maps a parent column to a child column. Only new, not deleted
					// details get the key; existing details are saved as they are.
					EntityTable.Relationship rel = table.getRelationship(bo.getClass());
					if (rel != null && rel.foreignKey != null)
					{
						for (Iterator k = rel.foreignKey.entrySet().iterator(); k.hasNext();)
						{
							Map.Entry e = (Map.Entry) k.next();
							bo.getRow().setColumnValue(e.getValue().toString(), getColumnValue(e.getKey().toString()));
						}
					}
					if (bo instanceof Parentable)
						((Parentable) bo).setParent(this);
				}
				bo.save();
			}
		}
	}

	// ---------------------------------------------------------------- relations

	/**
	 * The child objects of this row of the class declared with EntityTable.addRelationship (an
	 * empty list for a row not yet saved).
	 */
	public List getRelations(Class child)
	{
		EntityTable.Relationship rel = table.getRelationship(child);
		if (rel == null)
			throw new JDataRuntimeException("No relationship from " + table.getTableName() + " to " + child.getName());
		// A row not yet saved has no key to match, so no query is run.
		if (!persistent)
			return new ArrayList();
		EntityTable childTable = EntityTable.getEntityTable(rel.child);
		StringBuilder sql = new StringBuilder("select * from ").append(childTable.getTableName());
		List<Object> values = new ArrayList<Object>();
		String sep = " where ";
		for (Iterator it = rel.foreignKey.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry e = (Map.Entry) it.next();
			Object v = getColumnValue(e.getKey().toString());
			sql.append(sep).append(childTable.dbName(e.getValue().toString()));
			sep = " and ";
			if (v == null)
				sql.append(" is null");
			else
			{
				sql.append(" = ?");
				values.add(v);
			}
		}
		if (rel.orderBy != null && rel.orderBy.trim().length() > 0)
			sql.append(" order by ").append(rel.orderBy);
		List<JDataRow> rows = childTable.queryRows(sql.toString(), values, 0);
		List result = new ArrayList();
		for (JDataRow r : rows)
			result.add(childTable.newObject(r));
		return result;
	}

	// ---------------------------------------------------------------- identity

	/**
	 * Equal to another row (or a BusinessObject's row) of the same table with the same primary key
	 * values, both saved; a row not yet saved is only equal to itself.
	 */
	public boolean equals(Object o)
	{
		if (o instanceof BusinessObject)
			o = ((BusinessObject) o).getRow();
		if (o == this)
			return true;
		if (!(o instanceof JDataRow))
			return false;
		JDataRow other = (JDataRow) o;
		// Tables are compared by identity, and unsaved rows never equal another row.
		if (other.table != table || !persistent || !other.persistent)
			return false;
		for (String pk : table.getPKs())
		{
			// Compares snapshot keys, so editing a key does not change identity until the row is
			// saved.
			if (!same(column(pk).originalValue, other.column(pk).originalValue))
				return false;
		}
		return true;
	}

	public int hashCode()
	{
		// Only the table name is hashed, because key values change when a row is saved. Equal rows
		// always share a table, so this agrees with equals.
		return table.getTableName().hashCode();
	}

	public String toString()
	{
		StringBuilder sb = new StringBuilder(table.getTableName()).append('[');
		String[] pks = table.getPKs();
		for (int i = 0; i < pks.length; i++)
			sb.append(i > 0 ? ", " : "").append(pks[i]).append('=').append(column(pks[i]).currentValue);
		return sb.append(']').toString();
	}

	/**
	 * A column of the row: its description, its value at the last snapshot and its current value.
	 */
	public static class ColumnData
	{
		public final EntityTable.ColumnInfo colInfo;
		/**
		 * Public fields: writing them directly bypasses normalise and the dirty observers.
		 */
		public Object originalValue;
		public Object currentValue;

		ColumnData(EntityTable.ColumnInfo colInfo)
		{
			this.colInfo = colInfo;
		}

		public String toString()
		{
			return colInfo.getName() + "=" + currentValue;
		}
	}
}
