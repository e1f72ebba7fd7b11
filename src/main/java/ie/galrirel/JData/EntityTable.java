package ie.galrirel.JData;

import ie.galrirel.common.DCSComboBoxModel;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A database table and the BusinessObject class whose objects hold its rows. The columns and their
 * types are read from the database's metadata the first time they are needed. Column names are
 * used in lower case; a column renamed with DBConnection.overrideColumnName keeps the name the code
 * uses, and the data layer's SQL uses the database name.
 * <p>
 * Cache level 0 reads every lookup from the database; cache level 1 keeps the rows loaded by
 * primary key until a row of the table is saved.
 */
public class EntityTable
{
	private static final Logger logger = Logger.getLogger(EntityTable.class);

	/**
	 * getEntityTable relies on each class's initialisation constructing its EntityTable. A second
	 * table for the same class replaces the first.
	 */
	private static final Map<Class<?>, EntityTable> tablesByClass = Collections.synchronizedMap(new HashMap<Class<?>, EntityTable>());

	private final String tableName;
	private final Class<?> boClass;
	private final String[] pks;
	private String sequenceName = null;
	private int cacheLevel = 0;
	/**
	 * Keys come from cacheKey(). The values are copies, so callers never hold the cached row
	 * itself.
	 */
	private final Map<Object, JDataRow> cache = new HashMap<Object, JDataRow>();
	private final List<String> lookupCols = new ArrayList<String>();
	private final List<Relationship> relationships = new ArrayList<Relationship>();

	/** column name used by the code -> column info, in table order; null until read */
	private LinkedHashMap<String, ColumnInfo> columns = null;
	/**
	 * The connection the columns were read on. A different connection makes getColumnInfos read
	 * them again.
	 */
	private Connection columnsConnection = null;

	/**
	 * @param tableName the database table
	 * @param boClass the BusinessObject class, with a constructor taking a JDataRow
	 * @param pks the primary key columns; null or empty for a table of a single row
	 */
	public EntityTable(String tableName, Class<?> boClass, String[] pks)
	{
		this.tableName = tableName.toLowerCase();
		this.boClass = boClass;
		// A null key list becomes empty, so pks.length is safe to read everywhere.
		String[] k = pks == null ? new String[0] : pks;
		this.pks = new String[k.length];
		for (int i = 0; i < k.length; i++)
			this.pks[i] = k[i].trim().toLowerCase();
		tablesByClass.put(boClass, this);
		// every table can be listed whole by "<table>.SELECT_ALL" (buildList(null, ...))
		if (!MappedStatement.isRegisteredMS(this.tableName + ".SELECT_ALL"))
			MappedStatement.registerMS(this.tableName + ".SELECT_ALL", "select * from " + this.tableName);
	}

	/** The EntityTable of a BusinessObject class (initialising the class if needed). */
	public static EntityTable getEntityTable(Class<?> boClass)
	{
		EntityTable et = tablesByClass.get(boClass);
		if (et == null)
		{
			try
			{
				// Initialising the class runs its static initialiser, which is expected to
				// construct its EntityTable.
				Class.forName(boClass.getName(), true, boClass.getClassLoader());
			}
			catch (ClassNotFoundException e)
			{
				throw new JDataRuntimeException("Cannot load " + boClass.getName(), e);
			}
			et = tablesByClass.get(boClass);
		}
		if (et == null)
			throw new JDataRuntimeException(boClass.getName() + " has no EntityTable");
		return et;
	}

	public String getTableName()
	{
		return tableName;
	}

	public Class<?> getBOClass()
	{
		return boClass;
	}

	/** The primary key columns (empty for a single-row table). */
	public String[] getPKs()
	{
		// A copy, so callers cannot change the key columns.
		return pks.clone();
	}

	/** The sequence whose next value is the key of a new row (when the key is not a serial column). */
	public void setSequenceName(String sequence)
	{
		sequenceName = sequence;
	}

	public String getSequenceName()
	{
		return sequenceName;
	}

	/** 0: no caching; 1: rows found by primary key are kept until a row of the table is saved. */
	public void setCacheLevel(int level)
	{
		cacheLevel = level;
		// Level 0 also empties the cache, so turning caching back on never serves rows kept
		// earlier.
		if (level == 0)
			clearCache();
	}

	public int getCacheLevel()
	{
		return cacheLevel;
	}

	public synchronized void clearCache()
	{
		cache.clear();
	}

	/**
	 * Names a column that queries of this table may return besides the table's own (e.g. a joined
	 * description); its value is kept in the row, see JDataRow.getLookupCol.
	 */
	public void addLookupCol(String column)
	{
		lookupCols.add(column.toLowerCase());
	}

	public List<String> getLookupCols()
	{
		// The live list: changes made to it change the table's lookup columns.
		return lookupCols;
	}

	/**
	 * Declares the child objects of this table's rows.
	 * @param child the child BusinessObject class
	 * @param foreignKey this table's column -> the child table's column holding its value
	 * @param orderBy the order of the children (SQL), or null
	 */
	public void addRelationship(Class<?> child, Map foreignKey, String orderBy)
	{
		relationships.add(new Relationship(child, foreignKey, orderBy));
	}

	Relationship getRelationship(Class<?> child)
	{
		// An exact class match wins. Otherwise the first declared child that is a subclass or
		// implementation of the given class is used.
		for (Relationship r : relationships)
		{
			if (r.child.equals(child))
				return r;
		}
		for (Relationship r : relationships)
		{
			if (child.isAssignableFrom(r.child))
				return r;
		}
		return null;
	}

	// ---------------------------------------------------------------- columns

	/** The table's columns, read from the database metadata (again after a new connection). */
	public synchronized Map<String, ColumnInfo> getColumnInfos()
	{
		Connection c = DBConnection.getConnection();
		// Columns are re-read per connection object, since a new connection may reach a different
		// database.
		if (columns != null && columnsConnection == c)
			return columns;
		LinkedHashMap<String, ColumnInfo> cols = new LinkedHashMap<String, ColumnInfo>();
		ResultSet rs = null;
		try
		{
			DatabaseMetaData md = c.getMetaData();
			String schema = null;
			String tab = tableName;
			// A "schema.table" name searches only that schema; a plain name searches them all.
			int dot = tab.indexOf('.');
			if (dot > 0)
			{
				schema = tab.substring(0, dot);
				tab = tab.substring(dot + 1);
			}
			rs = md.getColumns(null, schema, tab, null);
			while (rs.next())
			{
				// Rows from a schema other than the first column's are skipped.
				if (schema == null && cols.size() > 0)
				{
					// the same table name in two schemas: keep the first schema's columns
					String s = rs.getString("TABLE_SCHEM");
					ColumnInfo first = cols.values().iterator().next();
					if (s != null && first.schema != null && !s.equals(first.schema))
						continue;
				}
				// Lower-cased and mapped back through the overrides, so the map is keyed by the
				// names the code uses.
				String dbName = rs.getString("COLUMN_NAME").toLowerCase();
				String name = DBConnection.getOriginalColumnName(tableName, dbName);
				String def = rs.getString("COLUMN_DEF");
				String auto = null;
				try
				{
					// Some drivers lack IS_AUTOINCREMENT. A default starting nextval( still marks
					// the column generated, as with a PostgreSQL serial.
					auto = rs.getString("IS_AUTOINCREMENT");
				}
				catch (SQLException e)
				{
					// older drivers
				}
				boolean generated = "YES".equalsIgnoreCase(auto) || (def != null && def.toLowerCase().startsWith("nextval("));
				// A NULLABLE of "unknown" counts as nullable.
				ColumnInfo ci = new ColumnInfo(name, dbName, rs.getInt("DATA_TYPE"), rs.getString("TYPE_NAME"), rs.getInt("COLUMN_SIZE"),
						rs.getInt("DECIMAL_DIGITS"), rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls, generated, def != null,
						rs.getString("TABLE_SCHEM"));
				cols.put(name, ci);
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error reading the columns of table " + tableName, e);
		}
		finally
		{
			Helper.close(rs);
		}
		// No columns means the table is missing or cannot be seen. The columns read earlier are
		// left as they were.
		if (cols.isEmpty())
			throw new JDataRuntimeException("Table " + tableName + " not found in the database");
		columns = cols;
		columnsConnection = c;
		return columns;
	}

	/** The column of that name (as the code names it), or null. */
	public ColumnInfo getColumn(String name)
	{
		if (name == null)
			return null;
		Map<String, ColumnInfo> cols = getColumnInfos();
		// Tries the exact name, then lower case, then the code name behind an override, so a
		// renamed column's database name also finds it.
		ColumnInfo ci = cols.get(name);
		if (ci == null)
			ci = cols.get(name.toLowerCase());
		if (ci == null)
		{
			String orig = DBConnection.getOriginalColumnName(tableName, name.toLowerCase());
			ci = cols.get(orig);
		}
		return ci;
	}

	/**
	 * The column of that name.
	 * @throws JDataRuntimeException when the table has no such column
	 */
	public ColumnInfo getColInfo(String name)
	{
		ColumnInfo ci = getColumn(name);
		if (ci == null)
			throw new JDataRuntimeException("Table " + tableName + " has no column " + name);
		return ci;
	}

	/**
	 * The table's columns as a comma-separated SQL list, each qualified with the alias given, or
	 * with the table name when the alias is null.
	 */
	public String getColumnList(String alias)
	{
		// An empty alias is treated like null.
		String prefix = (alias == null || alias.length() == 0) ? tableName : alias;
		StringBuilder sb = new StringBuilder();
		for (ColumnInfo ci : getColumnInfos().values())
		{
			if (sb.length() > 0)
				sb.append(", ");
			sb.append(prefix).append('.').append(ci.getDbName());
		}
		return sb.toString();
	}

	/** The database name of a column (after DBConnection.overrideColumnName). */
	String dbName(String column)
	{
		ColumnInfo ci = getColumn(column);
		// A column unknown to the metadata still gets any override applied.
		return ci == null ? DBConnection.getColumnName(tableName, column) : ci.getDbName();
	}

	// ---------------------------------------------------------------- statements

	/**
	 * Registers a mapped statement selecting this table's rows whose columns equal parameters of
	 * the same names.
	 * @param name the name of the statement
	 * @param cols the columns compared with <code>:column</code> parameters
	 * @param extraWhere more SQL conditions, or null
	 * @param orderBy the SQL order, or null
	 */
	public void generateMSfromArray(String name, Object[] cols, String extraWhere, String orderBy)
	{
		StringBuilder sql = new StringBuilder("select * from ").append(tableName);
		StringBuilder where = new StringBuilder();
		if (cols != null)
		{
			for (int i = 0; i < cols.length; i++)
			{
				if (where.length() > 0)
					where.append(" and ");
				// The parameter keeps the code's name and the compared column uses the database
				// name; an override of "type" to "type_" gives "type_ = :type".
				String col = cols[i].toString().trim();
				where.append(DBConnection.getColumnName(tableName, col)).append(" = :").append(col);
			}
		}
		if (extraWhere != null && extraWhere.trim().length() > 0)
		{
			if (where.length() > 0)
				where.append(" and ");
			where.append(extraWhere.trim());
		}
		if (where.length() > 0)
			sql.append(" where ").append(where);
		if (orderBy != null && orderBy.trim().length() > 0)
			sql.append(" order by ").append(orderBy.trim());
		MappedStatement.registerMS(name, sql.toString());
	}

	// ---------------------------------------------------------------- loading

	/** A new BusinessObject of this table's class around the row. */
	public BusinessObject newBO(JDataRow row)
	{
		return (BusinessObject) newObject(row);
	}

	/**
	 * A new object of this table's class around the row; unlike newBO, the class need not be a
	 * BusinessObject (e.g. CustomerContact, loaded as a relation of Customer).
	 */
	public Object newObject(JDataRow row)
	{
		try
		{
			// The constructor is found by declaration and made accessible, so it may be private or
			// package-private.
			Constructor<?> c = boClass.getDeclaredConstructor(JDataRow.class);
			c.setAccessible(true);
			return c.newInstance(row);
		}
		catch (InvocationTargetException e)
		{
			// A runtime exception from the constructor itself is rethrown as is. Checked ones are
			// wrapped.
			Throwable t = e.getCause();
			if (t instanceof RuntimeException)
				throw (RuntimeException) t;
			throw new JDataRuntimeException("Error creating " + boClass.getName(), t);
		}
		catch (ReflectiveOperationException e)
		{
			throw new JDataRuntimeException(boClass.getName() + " needs a constructor taking a JDataRow", e);
		}
	}

	/** A row filled from the current row of the result set. */
	public JDataRow generateRowfromRS(ResultSet rs)
	{
		JDataRow row = new JDataRow(this);
		row.loadFromResultSet(rs);
		return row;
	}

	/** A BusinessObject holding the current row of the result set. */
	public BusinessObject generateBOfromRS(ResultSet rs)
	{
		return newBO(generateRowfromRS(rs));
	}

	/**
	 * The object of the key: a single value, a Map of key column -> value for a compound key, or
	 * null for a table of a single row.
	 * @throws JDataNotFoundException when there is no such row
	 */
	public BusinessObject loadbyPK(Object key)
	{
		Object cacheKey = cacheKey(key);
		if (cacheLevel > 0)
		{
			JDataRow cached;
			synchronized (this)
			{
				cached = cache.get(cacheKey);
			}
			if (cached != null)
				return newBO(cached.copy());
		}
		StringBuilder sql = new StringBuilder("select * from ").append(tableName);
		List<Object> values = new ArrayList<Object>();
		// With no key columns there is no where clause, the key is ignored, and the first row is
		// taken.
		if (pks.length > 0)
		{
			sql.append(" where ");
			for (int i = 0; i < pks.length; i++)
			{
				Object v;
				// A Map is read by the lower-case key column names, an array by position in pks
				// order.
				if (key instanceof Map)
					v = ((Map) key).get(pks[i]);
				else if (key instanceof Object[])
					v = ((Object[]) key)[i];
				else if (pks.length == 1)
					v = key;
				else
					throw new JDataRuntimeException("Table " + tableName + " has a compound key: pass a HashMap");
				// A null key part means not found, since "= null" matches no row in SQL.
				if (v == null)
					throw new JDataNotFoundException("No " + tableName + " with a null " + pks[i]);
				if (i > 0)
					sql.append(" and ");
				sql.append(dbName(pks[i])).append(" = ?");
				values.add(v);
			}
		}
		List<JDataRow> rows = queryRows(sql.toString(), values, 1);
		if (rows.isEmpty())
			throw new JDataNotFoundException("No " + tableName + " found for key " + key);
		JDataRow row = rows.get(0);
		if (cacheLevel > 0)
		{
			synchronized (this)
			{
				// The cache gets its own copy, separate from the row handed out.
				cache.put(cacheKey, row.copy());
			}
		}
		return newBO(row);
	}

	private Object cacheKey(Object key)
	{
		// Map and array keys both become a List in key order, so the same key given either way
		// finds the same entry.
		if (key instanceof Map)
		{
			List<Object> l = new ArrayList<Object>();
			for (int i = 0; i < pks.length; i++)
				l.add(normaliseKey(((Map) key).get(pks[i])));
			return l;
		}
		if (key instanceof Object[])
		{
			List<Object> l = new ArrayList<Object>();
			for (Object o : (Object[]) key)
				l.add(normaliseKey(o));
			return l;
		}
		return normaliseKey(key);
	}

	private static Object normaliseKey(Object o)
	{
		// Short and Byte widen to Integer, so 5 given as a Short or an Integer shares an entry; a
		// Long does not. Strings are trimmed, and null and "" share an entry.
		if (o instanceof Short || o instanceof Byte)
			return Integer.valueOf(((Number) o).intValue());
		if (o instanceof String)
			return ((String) o).trim();
		return o == null ? "" : o;
	}

	/**
	 * The single object the registered mapped statement finds with the map's values as its
	 * parameters (the first when it finds several).
	 * @throws JDataNotFoundException when it finds none
	 */
	public BusinessObject loadbyHashMap(Map key, String mappedStatement)
	{
		MappedStatement ms = MappedStatement.getRegisteredMS(mappedStatement);
		setParameters(ms, key);
		// Only the first row is read.
		List list = buildListFromPS(ms.getPS(), 1);
		ms.finish();
		if (list.isEmpty())
			throw new JDataNotFoundException("No " + tableName + " found by " + mappedStatement + " for " + key);
		return (BusinessObject) list.get(0);
	}

	/**
	 * The first object whose columns equal the map's values.
	 * @throws JDataNotFoundException when there is none
	 */
	public BusinessObject loadfirst(Map key)
	{
		StringBuilder sql = new StringBuilder("select * from ").append(tableName);
		List<Object> values = new ArrayList<Object>();
		if (key != null && !key.isEmpty())
		{
			sql.append(" where ");
			Iterator it = key.entrySet().iterator();
			boolean first = true;
			while (it.hasNext())
			{
				Map.Entry e = (Map.Entry) it.next();
				if (!first)
					sql.append(" and ");
				first = false;
				String col = dbName(e.getKey().toString());
				// A null value becomes "is null", since "= null" never matches in SQL.
				if (e.getValue() == null)
					sql.append(col).append(" is null");
				else
				{
					sql.append(col).append(" = ?");
					values.add(e.getValue());
				}
			}
		}
		// Ordered by key, so "first" means the lowest key rather than whatever order the database
		// returns.
		if (pks.length > 0)
		{
			sql.append(" order by ");
			for (int i = 0; i < pks.length; i++)
				sql.append(i > 0 ? ", " : "").append(dbName(pks[i]));
		}
		List<JDataRow> rows = queryRows(sql.toString(), values, 1);
		if (rows.isEmpty())
			throw new JDataNotFoundException("No " + tableName + " found for " + key);
		return newBO(rows.get(0));
	}

	private static void setParameters(MappedStatement ms, Map key)
	{
		if (key == null)
			return;
		Iterator it = key.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry e = (Map.Entry) it.next();
			ms.setObject(e.getKey().toString(), e.getValue());
		}
	}

	/** The objects the registered mapped statement finds with the map's values (may be null) as parameters. */
	public List buildList(Map key, String mappedStatement)
	{
		MappedStatement ms = MappedStatement.getRegisteredMS(mappedStatement);
		try
		{
			setParameters(ms, key);
			return buildListFromPS(ms.getPS());
		}
		finally
		{
			ms.finish();
		}
	}

	/** The objects of the rows the prepared statement's query returns. */
	public List buildListFromPS(PreparedStatement ps)
	{
		return buildListFromPS(ps, 0);
	}

	private List buildListFromPS(PreparedStatement ps, int max)
	{
		// a Vector, since many callers cast the lists they get to Vector
		List<Object> list = new Vector<Object>();
		ResultSet rs = null;
		try
		{
			rs = ps.executeQuery();
			while (rs.next())
			{
				// newObject rather than newBO, so the class need not be a BusinessObject.
				list.add(newObject(generateRowfromRS(rs)));
				// A max of 0 reads every row.
				if (max > 0 && list.size() >= max)
					break;
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error reading " + tableName, e);
		}
		finally
		{
			Helper.close(rs);
		}
		return list;
	}

	/** The objects of the rows the SQL query returns. */
	public List buildListFromSQL(String sql)
	{
		PreparedStatement ps = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement(sql);
			return buildListFromPS(ps);
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error reading " + tableName + ": " + sql, e);
		}
		finally
		{
			Helper.close(ps);
		}
	}

	/** All the objects of the table, in primary key order. */
	public List listAll()
	{
		StringBuilder sql = new StringBuilder("select * from ").append(tableName);
		if (pks.length > 0)
		{
			sql.append(" order by ");
			for (int i = 0; i < pks.length; i++)
				sql.append(i > 0 ? ", " : "").append(dbName(pks[i]));
		}
		return buildListFromSQL(sql.toString());
	}

	/**
	 * A combo model of all the objects (in primary key order), showing the column's value (or the
	 * value of the object's getter of that name).
	 * @param objects true: each item's shadow is the object; false: its primary key value
	 */
	public DCSComboBoxModel getComboModel(String column, boolean objects)
	{
		List list = listAll();
		if (objects)
			return Helper.buildCBM(list, column);
		DCSComboBoxModel cbm = new DCSComboBoxModel();
		for (Iterator it = list.iterator(); it.hasNext();)
		{
			BusinessObject bo = (BusinessObject) it.next();
			Object v = Helper.displayValue(bo, column);
			// The display text is trimmed, and a null value shows as "".
			cbm.addElement(v == null ? "" : v.toString().trim(), pkValue(bo.getRow()));
		}
		return cbm;
	}

	/**
	 * A combo model of all the objects in the order of one column, showing another column's value.
	 * As in getComboModel(column, objects), the flag chooses the shadows: callers such as
	 * Depot.getCBM() select by and read back the objects themselves (setSelectedViaShadow(depot),
	 * (Depot) getSelectedShadow()).
	 * @param objects true: each item's shadow is the object; false: its value of orderColumn
	 */
	public DCSComboBoxModel getComboModel(String displayColumn, String orderColumn, boolean objects)
	{
		List list;
		// If orderColumn is not a column of the table, the list falls back to key order, and its
		// value is still read through Helper.displayValue.
		if (getColumn(orderColumn) != null)
			list = buildListFromSQL("select * from " + tableName + " order by " + dbName(orderColumn));
		else
			list = listAll();
		if (objects)
			return Helper.buildCBM(list, displayColumn);
		DCSComboBoxModel cbm = new DCSComboBoxModel();
		for (Iterator it = list.iterator(); it.hasNext();)
		{
			BusinessObject bo = (BusinessObject) it.next();
			Object v = Helper.displayValue(bo, displayColumn);
			Object s = Helper.displayValue(bo, orderColumn);
			// String shadows are trimmed so padded CHAR values still match the keys callers pass.
			if (s instanceof String)
				s = ((String) s).trim();
			cbm.addElement(v == null ? "" : v.toString().trim(), s);
		}
		return cbm;
	}

	/** The primary key value of the row: the single key's value, or a HashMap for a compound key. */
	Object pkValue(JDataRow row)
	{
		// A single key gives its plain value. No keys give an empty HashMap.
		if (pks.length == 1)
			return row.getColumnValue(pks[0]);
		HashMap<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < pks.length; i++)
			m.put(pks[i], row.getColumnValue(pks[i]));
		return m;
	}

	/** Runs the query with the values as parameters; returns at most max rows (0: all). */
	List<JDataRow> queryRows(String sql, List<Object> values, int max)
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<JDataRow> rows = new ArrayList<JDataRow>();
		try
		{
			ps = DBConnection.getConnection().prepareStatement(sql);
			for (int i = 0; i < values.size(); i++)
				ps.setObject(i + 1, MappedStatement.toJdbc(values.get(i)));
			rs = ps.executeQuery();
			while (rs.next())
			{
				rows.add(generateRowfromRS(rs));
				if (max > 0 && rows.size() >= max)
					break;
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error reading " + tableName + ": " + sql, e);
		}
		finally
		{
			Helper.close(rs);
			Helper.close(ps);
		}
		return rows;
	}

	public String toString()
	{
		return tableName;
	}

	/**
	 * A column of the table.
	 */
	public static class ColumnInfo
	{
		private final String name;
		private final String dbName;
		private final int sqlType;
		private final String typeName;
		private final int size;
		private final int scale;
		private final boolean nullable;
		private final boolean generated;
		private final boolean hasDefault;
		/**
		 * Package-private so getColumnInfos can compare the schemas of columns as it reads them.
		 */
		final String schema;

		ColumnInfo(String name, String dbName, int sqlType, String typeName, int size, int scale, boolean nullable, boolean generated,
				boolean hasDefault, String schema)
		{
			this.name = name;
			this.dbName = dbName;
			this.sqlType = sqlType;
			this.typeName = typeName;
			this.size = size;
			this.scale = scale;
			this.nullable = nullable;
			this.generated = generated;
			this.hasDefault = hasDefault;
			this.schema = schema;
		}

		/** The name the code uses. */
		public String getName()
		{
			return name;
		}

		/** The name in the database. */
		public String getDbName()
		{
			return dbName;
		}

		/** java.sql.Types */
		public int getType()
		{
			return sqlType;
		}

		public String getTypeName()
		{
			return typeName;
		}

		/** The length of a character column, the precision of a number. */
		public int getSize()
		{
			return size;
		}

		public int getScale()
		{
			return scale;
		}

		public boolean isNullable()
		{
			return nullable;
		}

		/** Whether the database generates the value (serial / identity). */
		public boolean isGenerated()
		{
			return generated;
		}

		public boolean hasDefault()
		{
			return hasDefault;
		}

		boolean isCharacter()
		{
			// Only these types count as character; dates and numbers do not.
			return sqlType == Types.CHAR || sqlType == Types.VARCHAR || sqlType == Types.LONGVARCHAR || sqlType == Types.NCHAR
					|| sqlType == Types.NVARCHAR || sqlType == Types.CLOB;
		}

		public String toString()
		{
			return name;
		}
	}

	/** A parent -> child link declared with addRelationship. */
	static class Relationship
	{
		final Class<?> child;
		final Map foreignKey;
		final String orderBy;

		Relationship(Class<?> child, Map foreignKey, String orderBy)
		{
			this.child = child;
			this.foreignKey = foreignKey;
			this.orderBy = orderBy;
		}
	}
}
