package ie.galrirel.JData;

import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import org.apache.log4j.Logger;

/**
 * Static helpers of the data layer and of the screens: running SQL, closing JDBC resources,
 * building table and combo models from result sets or business objects, message boxes, formats.
 * <p>
 * The column lists of buildTM take column names, or <code>&lt;M&gt;method</code> (the value a
 * no-argument method of the object returns), <code>&lt;B&gt;column</code> (the column as a Boolean),
 * <code>&lt;U&gt;</code> (an empty column).
 */
public class Helper
{
	private static final Logger logger = Logger.getLogger(Helper.class);

	/**
	 * Scale 2 matters to equals: ZERO.equals(BigDecimal.ZERO) is false, so compare amounts with
	 * compareTo or equalsZero.
	 */
	public static final BigDecimal ZERO = new BigDecimal("0.00");
	public static final BigDecimal ONE = new BigDecimal("1.00");

	/** dd/MM/yyyy */
	public static final SimpleDateFormat UK_FORMAT = new SimpleDateFormat("dd/MM/yyyy");
	/** dd-MM-yyyy (for file names) */
	public static final SimpleDateFormat UK_FORMAT2 = new SimpleDateFormat("dd-MM-yyyy");
	/** HH:mm */
	public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
	/** dd/MM/yyyy HH:mm */
	public static final SimpleDateFormat UK_DATE_TIME_FORMAT = new SimpleDateFormat("dd/MM/yyyy HH:mm");

	/** Background of an editable field. */
	public static final Color COLOR_ENABLE = Color.WHITE;
	/** Background of a field that cannot be edited. */
	public static final Color COLOR_DISABLE = new Color(238, 238, 238);

	private static JFrame masterFrame = null;
	private static String logFileUsed = null;

	/** model -> the column specs it was built from, for refreshDCSTableModelRow */
	private static final Map<TableModel, String[]> modelColumns = new WeakHashMap<TableModel, String[]>();

	private Helper()
	{
	}

	// ================================================================ SQL

	/** Runs a query; close it with killResultSetandStatement. */
	public static ResultSet executeQuery(String sql)
	{
		try
		{
			// The statement stays open for the result set. killResultSetandStatement closes both,
			// while close(ResultSet) alone leaves the statement open.
			Statement s = DBConnection.getConnection().createStatement();
			return s.executeQuery(sql);
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error running query: " + sql, e);
		}
	}

	/** Runs a prepared query. */
	public static ResultSet executeQuery(PreparedStatement ps)
	{
		try
		{
			return ps.executeQuery();
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error running query: " + ps, e);
		}
	}

	/** Runs a mapped statement's query, with the parameters set on it. */
	public static ResultSet executeQuery(MappedStatement ms)
	{
		return executeQuery(ms.getPS());
	}

	/** Same as executeQuery(String): for the queries of the enquiry screens and temporary tables. */
	public static ResultSet enquiryQuery(String sql)
	{
		try
		{
			Statement s = DBConnection.getConnection().createStatement();
			// execute returns false when the SQL yields an update count. The statement is then
			// closed and null returned, so callers must check for null.
			if (s.execute(sql))
				return s.getResultSet();
			s.close();
			return null;
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error running query: " + sql, e);
		}
	}

	/** A query whose result stays open across commits. */
	public static ResultSet executeQueryWithHold(String sql)
	{
		try
		{
			// HOLD_CURSORS_OVER_COMMIT keeps the cursor open when the connection commits while
			// rows are still being read.
			Statement s = DBConnection.getConnection().createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY,
					ResultSet.HOLD_CURSORS_OVER_COMMIT);
			return s.executeQuery(sql);
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error running query: " + sql, e);
		}
	}

	/** A query whose result can be moved through in both directions. */
	public static ResultSet executeQueryScrollable(String sql)
	{
		try
		{
			Statement s = DBConnection.getConnection().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			return s.executeQuery(sql);
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error running query: " + sql, e);
		}
	}

	/** Runs an update; returns the number of rows changed. */
	public static int executeUpdate(String sql)
	{
		Statement s = null;
		try
		{
			s = DBConnection.getConnection().createStatement();
			return s.executeUpdate(sql);
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error running update: " + sql, e);
		}
		finally
		{
			close(s);
		}
	}

	public static int executeUpdate(PreparedStatement ps)
	{
		try
		{
			// The prepared statement is not closed here and stays the caller's, unlike in
			// executeUpdate(String).
			return ps.executeUpdate();
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error running update: " + ps, e);
		}
	}

	public static int executeUpdate(MappedStatement ms)
	{
		return ms.executeUpdate();
	}

	/** A callable statement, e.g. <code>{call proc(?,?)}</code>. */
	public static CallableStatement prepareSP(String sql)
	{
		try
		{
			return DBConnection.getConnection().prepareCall(sql);
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error preparing " + sql, e);
		}
	}

	/** Whether the exception (or a cause) is a unique key violation. */
	public static boolean isCausedByDuplicate(Throwable t)
	{
		while (t != null)
		{
			if (t instanceof SQLException)
			{
				String state = ((SQLException) t).getSQLState();
				// 23505 is the standard SQL state of a unique violation. Other class-23 states
				// count only when the message mentions "duplicate". The loop walks the whole cause
				// chain.
				if ("23505".equals(state) || (state != null && state.startsWith("23") && String.valueOf(t.getMessage()).toLowerCase().contains("duplicate")))
					return true;
			}
			t = t.getCause();
		}
		return false;
	}

	// ================================================================ closing

	public static void close(ResultSet rs)
	{
		if (rs == null)
			return;
		try
		{
			rs.close();
		}
		catch (SQLException e)
		{
			logger.warn("Error closing a result set", e);
		}
	}

	public static void close(Statement s)
	{
		if (s == null)
			return;
		try
		{
			s.close();
		}
		catch (SQLException e)
		{
			logger.warn("Error closing a statement", e);
		}
	}

	public static void close(MappedStatement ms)
	{
		if (ms != null)
			ms.finish();
	}

	public static void close(Connection c)
	{
		if (c == null)
			return;
		try
		{
			c.close();
		}
		catch (SQLException e)
		{
			logger.warn("Error closing a connection", e);
		}
	}

	public static void killResultSet(ResultSet rs)
	{
		close(rs);
	}

	/** Closes the result set and the statement that made it. */
	public static void killResultSetandStatement(ResultSet rs)
	{
		if (rs == null)
			return;
		Statement s = null;
		try
		{
			// The statement is taken before the result set is closed, as getStatement may throw on
			// a closed result set.
			s = rs.getStatement();
		}
		catch (SQLException e)
		{
			// closed already
		}
		close(rs);
		close(s);
	}

	public static void killStatement(Statement s)
	{
		close(s);
	}

	public static void killPreparedStatement(PreparedStatement ps)
	{
		close(ps);
	}

	// ================================================================ models

	/**
	 * A table model of the result set's rows: the display columns named by cols (headed by
	 * heads; &lt;BD2&gt;column is the column as a BigDecimal of 2 places) and the shadow columns
	 * named by shads.
	 */
	public static DCSTableModel buildTM(ResultSet rs, String[] cols, String[] shads, String[] heads)
	{
		try
		{
			// A null shads gives no shadow columns.
			String[] sh = shads == null ? new String[0] : shads;
			DCSTableModel tm = new DCSTableModel(heads, null, sh, null);
			Class[] classes = null;
			while (rs.next())
			{
				Object[] row = new Object[cols.length];
				for (int i = 0; i < cols.length; i++)
					row[i] = rsValue(rs, cols[i]);
				Object[] shadow = new Object[sh.length];
				for (int i = 0; i < sh.length; i++)
					shadow[i] = rsValue(rs, sh[i]);
				// Column classes are read once, on the first row, so an empty result leaves every
				// column with the model's default class.
				if (classes == null)
					classes = rsClasses(rs, cols, tm);
				tm.addDataRow(row, shadow);
			}
			// Not registered in modelColumns, so addShadowObject2TM and refreshDCSTableModelRow
			// throw for this model.
			return tm;
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error building a table model", e);
		}
		finally
		{
			// The result set and its statement are closed on every path, errors included; rs
			// cannot be read afterwards.
			killResultSetandStatement(rs);
		}
	}

	private static Class[] rsClasses(ResultSet rs, String[] cols, DCSTableModel tm) throws SQLException
	{
		ResultSetMetaData md = rs.getMetaData();
		Class[] classes = new Class[cols.length];
		for (int i = 0; i < cols.length; i++)
		{
			Class c = Object.class;
			if (cols[i].startsWith("<B>"))
				c = Boolean.class;
			else if (cols[i].startsWith("<BD2>"))
				c = BigDecimal.class;
			else if (!cols[i].startsWith("<"))
			{
				// findColumn throws SQLException for a name not in the result, which ends the
				// build.
				int idx = rs.findColumn(cols[i]);
				c = classOfType(md.getColumnType(idx));
			}
			classes[i] = c;
			// Object is left unset, so the model keeps its own default for unknown types and for
			// <M> and <U> specs.
			if (c != Object.class)
				tm.setColumnClass(i, c);
		}
		return classes;
	}

	private static Class classOfType(int type)
	{
		switch (type)
		{
			case Types.NUMERIC:
			case Types.DECIMAL:
				return BigDecimal.class;
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.TINYINT:
				return Integer.class;
			case Types.BIGINT:
				return Long.class;
			case Types.DOUBLE:
			case Types.FLOAT:
			case Types.REAL:
				return Double.class;
			case Types.DATE:
			case Types.TIMESTAMP:
				return Date.class;
			case Types.BIT:
			case Types.BOOLEAN:
				return Boolean.class;
			case Types.CHAR:
			case Types.VARCHAR:
				return String.class;
			default:
				return Object.class;
		}
	}

	/**
	 * A spec is read by its prefix: <U> gives "", while <B> and <BD2> read the column named after
	 * the prefix.
	 */
	private static Object rsValue(ResultSet rs, String col) throws SQLException
	{
		if (col.startsWith("<U>"))
			return "";
		if (col.startsWith("<B>"))
		{
			Object o = rs.getObject(col.substring(3));
			return Boolean.valueOf(truth(o));
		}
		if (col.startsWith("<BD2>"))
		{
			BigDecimal d = rs.getBigDecimal(col.substring(5));
			// Rounded half up, e.g. 1.005 becomes 1.01 and 2 becomes 2.00.
			return d == null ? null : d.setScale(2, BigDecimal.ROUND_HALF_UP);
		}
		Object o = rs.getObject(col);
		// A Short is widened to Integer to match the Integer class that classOfType gives SMALLINT
		// and TINYINT columns.
		if (o instanceof Short)
			o = Integer.valueOf(((Short) o).intValue());
		return o;
	}

	private static boolean truth(Object o)
	{
		if (o == null)
			return false;
		if (o instanceof Boolean)
			return ((Boolean) o).booleanValue();
		if (o instanceof Number)
			return ((Number) o).intValue() != 0;
		String s = o.toString().trim();
		// Text is trimmed. "Y", "T" and "true" match in any case; any other text, e.g. "N" or
		// "yes", is false.
		return s.equalsIgnoreCase("Y") || s.equalsIgnoreCase("T") || s.equalsIgnoreCase("true") || s.equals("1");
	}

	/**
	 * A table model of business objects: the columns named by cols (table columns, lookup columns,
	 * &lt;M&gt;method, &lt;B&gt;column, &lt;U&gt;), headed by heads; the object is shadow column 0.
	 */
	public static DCSTableModel buildTM(Collection objects, String[] cols, String[] heads, EntityTable et)
	{
		DCSTableModel tm = new DCSTableModel(heads, null, new String[] { "object" }, null);
		// Column classes are set only when an EntityTable is given; otherwise columns keep the
		// default class.
		if (et != null)
		{
			for (int i = 0; i < cols.length; i++)
			{
				if (cols[i].startsWith("<B>"))
					tm.setColumnClass(i, Boolean.class);
				else if (!cols[i].startsWith("<"))
				{
					EntityTable.ColumnInfo ci = et.getColumn(cols[i]);
					if (ci != null)
						tm.setColumnClass(i, classOfType(ci.getType()));
				}
			}
		}
		if (objects != null)
		{
			for (Iterator it = objects.iterator(); it.hasNext();)
			{
				Object o = it.next();
				tm.addDataRow(objectRow(o, cols), new Object[] { o });
			}
		}
		// Registered so that addShadowObject2TM and the refresh methods can rebuild rows. The weak
		// map drops the entry once the model is no longer referenced.
		modelColumns.put(tm, cols);
		return tm;
	}

	/** The values of the column specs for one object. */
	private static Object[] objectRow(Object o, String[] cols)
	{
		Object[] row = new Object[cols.length];
		for (int i = 0; i < cols.length; i++)
			row[i] = objectValue(o, cols[i]);
		return row;
	}

	private static Object objectValue(Object o, String col)
	{
		if (col.startsWith("<U>"))
			return "";
		if (col.startsWith("<M>"))
		{
			String name = col.substring(3);
			try
			{
				// getMethod finds public methods only, inherited ones included.
				Method m = o.getClass().getMethod(name);
				return m.invoke(o);
			}
			catch (ReflectiveOperationException e)
			{
				throw new JDataRuntimeException("Cannot call " + name + " on " + o.getClass().getName(), e);
			}
		}
		// Lookup order is own column, then lookup column, then a getter. A null lookup value also
		// falls through to the getter.
		if (o instanceof BusinessObject)
		{
			JDataRow row = ((BusinessObject) o).getRow();
			if (col.startsWith("<B>"))
				return Boolean.valueOf(row.getBoolean(col.substring(3)));
			if (row.hasColumn(col))
			{
				Object v = row.getColumnValue(col);
				if (v instanceof Short)
					v = Integer.valueOf(((Short) v).intValue());
				return v;
			}
			Object v = row.getLookupCol(col);
			if (v != null)
				return v;
		}
		// a getter named after the column, e.g. getDescription for "description"
		StringBuilder getter = new StringBuilder("get");
		// Each underscore is dropped and the next letter raised, so "unit_price" gives
		// getUnitPrice; other letters keep their case.
		boolean upper = true;
		for (int i = 0; i < col.length(); i++)
		{
			char c = col.charAt(i);
			if (c == '_')
			{
				upper = true;
				continue;
			}
			getter.append(upper ? Character.toUpperCase(c) : c);
			upper = false;
		}
		try
		{
			return o.getClass().getMethod(getter.toString()).invoke(o);
		}
		catch (ReflectiveOperationException e)
		{
			// A missing or failing getter gives null, while a failing <M> method throws.
			return null;
		}
	}

	/** The value a column spec (column, lookup column, &lt;M&gt;method, getter name) gives for the object. */
	public static Object displayValue(Object o, String col)
	{
		return objectValue(o, col);
	}

	/**
	 * A table model of the result set's rows: the display columns named by cols, and the business
	 * object of the row (of table base) as shadow column 0.
	 */
	public static DCSTableModel buildTM2(ResultSet rs, String[] cols, EntityTable base, String[] heads)
	{
		try
		{
			DCSTableModel tm = new DCSTableModel(heads, null, new String[] { "object" }, null);
			boolean typed = false;
			while (rs.next())
			{
				Object[] row = new Object[cols.length];
				for (int i = 0; i < cols.length; i++)
					row[i] = cols[i].startsWith("<M>") ? null : rsValue(rs, cols[i]);
				BusinessObject bo = base.generateBOfromRS(rs);
				for (int i = 0; i < cols.length; i++)
				{
					if (cols[i].startsWith("<M>"))
						row[i] = objectValue(bo, cols[i]);
				}
				if (!typed)
				{
					typed = true;
					String[] plain = new String[cols.length];
					for (int i = 0; i < cols.length; i++)
						plain[i] = cols[i].startsWith("<M>") ? "<U>" : cols[i];
					rsClasses(rs, plain, tm);
				}
				tm.addDataRow(row, new Object[] { bo });
			}
			modelColumns.put(tm, cols);
			return tm;
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error building a table model", e);
		}
		finally
		{
			killResultSetandStatement(rs);
		}
	}

	/** Adds a row for the object to a model built by buildTM from objects. */
	public static void addShadowObject2TM(DCSTableModel tm, Object o)
	{
		String[] cols = modelColumns.get(tm);
		// Only models from buildTM of objects, or from buildTM2, are registered.
		if (cols == null)
			throw new JDataRuntimeException("The table model was not built from objects");
		tm.addDataRow(objectRow(o, cols), new Object[] { o });
	}

	/** Shows again the values of the object of a row of a model built by buildTM from objects. */
	public static void refreshDCSTableModelRow(DCSTableModel tm, int row)
	{
		String[] cols = modelColumns.get(tm);
		if (cols == null)
			throw new JDataRuntimeException("The table model was not built from objects");
		Object o = tm.getShadowValueAt(row, 0);
		Object[] values = objectRow(o, cols);
		for (int i = 0; i < values.length; i++)
			tm.setValueAt(values[i], row, i);
	}

	/** Shows again the values of the object in the model (built by buildTM from objects). */
	public static void refreshDCSTableModel(DCSTableModel tm, Object o)
	{
		for (int row = 0; row < tm.getRowCount(); row++)
		{
			// Matched by identity, and only the first matching row is refreshed. No match changes
			// nothing.
			if (tm.getShadowValueAt(row, 0) == o)
			{
				refreshDCSTableModelRow(tm, row);
				return;
			}
		}
	}

	/** Adds the rows of one model (and their shadows) to another of the same columns. */
	public static void appendModel(DCSTableModel to, DCSTableModel from)
	{
		int shadows = from.getShadowColumnCount();
		for (int row = 0; row < from.getRowCount(); row++)
		{
			// Values and shadows are the same objects, not copies.
			Object[] data = new Object[from.getColumnCount()];
			for (int c = 0; c < data.length; c++)
				data[c] = from.getValueAt(row, c);
			Object[] shadow = new Object[shadows];
			for (int c = 0; c < shadows; c++)
				shadow[c] = from.getShadowValueAt(row, c);
			to.addDataRow(data, shadow);
		}
	}

	/**
	 * Merges the rows that have the same values in the key columns, adding up their numeric
	 * columns (the first row of each group keeps its place).
	 */
	public static void sumTableModel2(DCSTableModel tm, int[] keyCols)
	{
		Map<List<Object>, Integer> firstRow = new LinkedHashMap<List<Object>, Integer>();
		for (int row = 0; row < tm.getRowCount(); row++)
		{
			// Groups match by equals of each key value, in order. Columns that are neither keys
			// nor numbers keep the first row's value.
			List<Object> key = new ArrayList<Object>();
			for (int k : keyCols)
				key.add(tm.getValueAt(row, k));
			Integer first = firstRow.get(key);
			if (first == null)
			{
				firstRow.put(key, Integer.valueOf(row));
				continue;
			}
			for (int c = 0; c < tm.getColumnCount(); c++)
			{
				boolean isKey = false;
				for (int k : keyCols)
					isKey |= k == c;
				if (isKey)
					continue;
				Object a = tm.getValueAt(first.intValue(), c);
				Object b = tm.getValueAt(row, c);
				// A pair where only one side is a number is still added, with nulls and blank
				// strings counting as zero. The sum becomes a BigDecimal, e.g. Integer 2 and 1.50
				// give 3.50. A non-numeric string beside a number makes toBD throw
				// NumberFormatException.
				if (a instanceof Number || b instanceof Number)
					tm.setValueAt(toBD(a).add(toBD(b)), first.intValue(), c);
			}
			tm.removeDataRow(row);
			// The rows after the removed one move up, so the same index is examined again.
			row--;
		}
	}

	private static BigDecimal toBD(Object o)
	{
		if (o == null)
			return BigDecimal.ZERO;
		if (o instanceof BigDecimal)
			return (BigDecimal) o;
		if (o instanceof Number)
			return new BigDecimal(o.toString());
		String s = o.toString().trim();
		return s.length() == 0 ? BigDecimal.ZERO : new BigDecimal(s);
	}

	/** The sum of a column of BigDecimals (nulls count as zero). */
	public static BigDecimal sumBigDecimalColumn(TableModel tm, int col)
	{
		// Starting from a scale-2 zero, an empty model gives 0.00 and the total has at least two
		// places.
		BigDecimal total = ZERO;
		for (int row = 0; row < tm.getRowCount(); row++)
			total = total.add(toBD(tm.getValueAt(row, col)));
		return total;
	}

	/** Same as sumBigDecimalColumn. */
	public static BigDecimal sumTMColumn(TableModel tm, int col)
	{
		return sumBigDecimalColumn(tm, col);
	}

	/** Prints the model's rows to the log (debugging). */
	public static void displayDCSTable(TableModel tm)
	{
		displayTable(tm);
	}

	/** Prints the model's rows to the log (debugging). */
	public static void displayTable(TableModel tm)
	{
		if (tm == null)
			return;
		for (int row = 0; row < tm.getRowCount(); row++)
		{
			StringBuilder sb = new StringBuilder();
			for (int c = 0; c < tm.getColumnCount(); c++)
				sb.append(c > 0 ? " | " : "").append(tm.getValueAt(row, c));
			logger.debug(sb.toString());
		}
	}

	/** The position of the object (by identity) in the list, or -1. */
	public static int listPositionObject(List list, Object o)
	{
		if (list == null)
			return -1;
		for (int i = 0; i < list.size(); i++)
		{
			// Identity, not equals: an equal but distinct object gives -1.
			if (list.get(i) == o)
				return i;
		}
		return -1;
	}

	/** A combo model showing a column (or &lt;M&gt;method) of each object, the object as shadow. */
	public static DCSComboBoxModel buildCBM(Collection objects, String col)
	{
		DCSComboBoxModel cbm = new DCSComboBoxModel();
		if (objects != null)
		{
			for (Iterator it = objects.iterator(); it.hasNext();)
			{
				Object o = it.next();
				Object v = objectValue(o, col);
				// A null value shows as ""; values are trimmed.
				cbm.addElement(v == null ? "" : v.toString().trim(), o);
			}
		}
		return cbm;
	}

	/** A combo model of the query's rows showing one column, another column as shadow. */
	public static DCSComboBoxModel buildDCSComboFromSQL(String sql, String displayCol, String shadowCol)
	{
		DCSComboBoxModel cbm = new DCSComboBoxModel();
		ResultSet rs = executeQuery(sql);
		try
		{
			while (rs.next())
			{
				Object v = rs.getObject(displayCol);
				Object s = rs.getObject(shadowCol);
				// String shadows are trimmed, as CHAR columns come back padded with spaces.
				if (s instanceof String)
					s = ((String) s).trim();
				cbm.addElement(v == null ? "" : v.toString().trim(), s);
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error building a combo model: " + sql, e);
		}
		finally
		{
			killResultSetandStatement(rs);
		}
		return cbm;
	}

	// ================================================================ tables

	/** Hides a column of the table (width 0). */
	public static void makeColumnInvisible(JTable table, int col)
	{
		TableColumn tc = table.getColumnModel().getColumn(col);
		// The minimum goes to 0 first, since the preferred width is kept between the minimum and
		// the maximum.
		tc.setMinWidth(0);
		tc.setMaxWidth(0);
		tc.setPreferredWidth(0);
		tc.setResizable(false);
	}

	/** Shows a hidden column with the width given (as its minimum and preferred width). */
	public static void makeColumnVisible(JTable table, int col, int width)
	{
		makeColumnVisible(table, col, width, width);
	}

	/** Shows a hidden column with the widths given. */
	public static void makeColumnVisible(JTable table, int col, int minWidth, int preferredWidth)
	{
		TableColumn tc = table.getColumnModel().getColumn(col);
		// The maximum is raised first; left at 0 it would clamp the preferred width and width back
		// to 0.
		tc.setMaxWidth(Integer.MAX_VALUE);
		tc.setMinWidth(minWidth);
		tc.setPreferredWidth(preferredWidth);
		tc.setWidth(preferredWidth);
		tc.setResizable(true);
	}

	/** Stops the user moving the table's columns around. */
	public static void fixTable(JTable table)
	{
		if (table.getTableHeader() != null)
			table.getTableHeader().setReorderingAllowed(false);
	}

	/**
	 * Fixes the widths of columns (and stops the user moving them): spec is "col=width" pairs separated by commas, e.g. "0=30,2=70";
	 * "BD=width" sets the width of every BigDecimal column.
	 */
	public static void fixTable(JTable table, String spec)
	{
		fixTable(table);
		if (spec == null)
			return;
		// Pairs may be separated by commas or semicolons; a part without "=" is skipped.
		String[] parts = spec.split("[,;]");
		for (int i = 0; i < parts.length; i++)
		{
			String p = parts[i].trim();
			int eq = p.indexOf('=');
			if (eq < 0)
				continue;
			String key = p.substring(0, eq).trim();
			// A width or column index that is not a whole number throws NumberFormatException.
			int width = Integer.parseInt(p.substring(eq + 1).trim());
			if (key.equalsIgnoreCase("BD"))
			{
				// "BD=width": every column holding BigDecimal amounts
				for (int c = 0; c < table.getColumnCount(); c++)
				{
					// getColumnClass asks the model for the class of the view column. Only columns
					// whose class was set to BigDecimal are matched, as buildTM does for NUMERIC,
					// DECIMAL and <BD2>.
					if (java.math.BigDecimal.class.isAssignableFrom(table.getColumnClass(c)))
					{
						TableColumn tc = table.getColumnModel().getColumn(c);
						tc.setMinWidth(width);
						tc.setMaxWidth(width);
						tc.setPreferredWidth(width);
					}
				}
				continue;
			}
			int col = Integer.parseInt(key);
			// An index past the last column is skipped; a negative one throws.
			if (col >= table.getColumnModel().getColumnCount())
				continue;
			TableColumn tc = table.getColumnModel().getColumn(col);
			// Equal minimum and maximum keep the column at exactly this width.
			tc.setMinWidth(width);
			tc.setMaxWidth(width);
			tc.setPreferredWidth(width);
		}
	}

	/**
	 * Fixes the widths of columns (and stops the user moving them): widths maps column index
	 * (Integer) to width (Integer), as the "col=width" pairs of fixTable(JTable, String).
	 */
	public static void fixTable(JTable table, Map widths)
	{
		StringBuilder spec = new StringBuilder();
		for (Object o : widths.entrySet())
		{
			Map.Entry e = (Map.Entry) o;
			// Keys and values are written with toString, so they must print as whole numbers. An
			// empty map sets no widths.
			spec.append(spec.length() == 0 ? "" : ",").append(e.getKey()).append('=').append(e.getValue());
		}
		fixTable(table, spec.toString());
	}

	/** Sizes each column to its widest header or cell, plus the margin. */
	public static void packTable(JTable table, int margin)
	{
		for (int c = 0; c < table.getColumnCount(); c++)
		{
			TableColumn tc = table.getColumnModel().getColumn(c);
			Component h = table.getTableHeader() == null ? null
					: table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, tc.getHeaderValue(), false, false, 0, c);
			int width = h == null ? 0 : h.getPreferredSize().width;
			for (int r = 0; r < table.getRowCount(); r++)
			{
				Component comp = table.prepareRenderer(table.getCellRenderer(r, c), r, c);
				width = Math.max(width, comp.getPreferredSize().width);
			}
			// The margin goes on both sides: a widest cell of 80 with margin 5 gives 90. Every row
			// is rendered, so larger tables take longer.
			tc.setPreferredWidth(width + 2 * margin);
		}
	}

	/** Enables or disables a component and everything in it. */
	public static void setComponentEnabled(Component c, boolean enabled)
	{
		c.setEnabled(enabled);
		if (c instanceof Container)
		{
			// Every Swing component is a Container, so this walks the whole tree of children.
			Component[] children = ((Container) c).getComponents();
			for (int i = 0; i < children.length; i++)
				setComponentEnabled(children[i], enabled);
		}
	}

	// ================================================================ frames and messages

	/** The program's main frame (or the first visible frame when none was set). */
	public static JFrame getMasterFrame()
	{
		if (masterFrame != null)
			return masterFrame;
		// Without a master frame, the first visible JFrame in Frame.getFrames order is used. With
		// none, null lets JOptionPane use its default frame.
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
		{
			if (frames[i] instanceof JFrame && frames[i].isVisible())
				return (JFrame) frames[i];
		}
		return null;
	}

	public static void setMasterFrame(JFrame frame)
	{
		masterFrame = frame;
	}

	/** Uses the font family and size for every Swing component made from now on. */
	public static void setUIFonts(String family, int size)
	{
		Enumeration keys = UIManager.getDefaults().keys();
		while (keys.hasMoreElements())
		{
			Object key = keys.nextElement();
			Object value = UIManager.get(key);
			if (value instanceof FontUIResource)
			{
				FontUIResource f = (FontUIResource) value;
				// Each font keeps its style; only family and size change. Components made earlier
				// keep their fonts.
				UIManager.put(key, new FontUIResource(family, f.getStyle(), size));
			}
		}
	}

	/** The log file of this user's session (shown in error messages). */
	public static void setLogFileUsed(String file)
	{
		logFileUsed = file;
	}

	public static String getLogFileUsed()
	{
		return logFileUsed;
	}

	/** Logs an information message. */
	public static void info(String message)
	{
		logger.info(message);
	}

	public static void msgBox(Component parent, String message, String title, int messageType)
	{
		JOptionPane.showMessageDialog(parentOf(parent), message, title, messageType);
	}

	private static Component parentOf(Component parent)
	{
		return parent != null ? parent : getMasterFrame();
	}

	/** An information message. */
	public static void msgBoxI(Component parent, String message, String title)
	{
		msgBox(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	/** An error message. */
	public static void msgBoxE(Component parent, String message, String title)
	{
		msgBox(parent, message, title, JOptionPane.ERROR_MESSAGE);
	}

	/** A warning. */
	public static void msgBoxW(Component parent, String message, String title)
	{
		msgBox(parent, message, title, JOptionPane.WARNING_MESSAGE);
	}

	/** Whether the user answers OK. */
	public static boolean msgBoxOKCancel(Component parent, String message, String title)
	{
		return JOptionPane.showConfirmDialog(parentOf(parent), message, title, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION;
	}

	/** JOptionPane.YES_OPTION or NO_OPTION (CLOSED_OPTION when the box is closed). */
	public static int msgBoxYesNo(Component parent, String message, String title)
	{
		return JOptionPane.showConfirmDialog(parentOf(parent), message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
	}

	/** JOptionPane.YES_OPTION, NO_OPTION or CANCEL_OPTION (CLOSED_OPTION when closed). */
	public static int msgBoxYesNoCancel(Component parent, String message, String title)
	{
		return JOptionPane.showConfirmDialog(parentOf(parent), message, title, JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE);
	}

	/** The text the user enters (initially the value given), or null when cancelled. */
	public static String msgBoxInput(Component parent, String message, String initialValue)
	{
		// No selection values are given, so the dialog returns the typed String or null and the
		// cast holds.
		return (String) JOptionPane.showInputDialog(parentOf(parent), message, "", JOptionPane.QUESTION_MESSAGE, null, null, initialValue);
	}

	/** Shows the exception's message as an error. */
	public static void errorMessage(Component parent, Throwable t, String title)
	{
		logger.error(title, t);
		String msg = t == null ? "" : t.getMessage();
		// An exception without a message shows its toString, which starts with its class name.
		if (msg == null || msg.length() == 0)
			msg = String.valueOf(t);
		msgBoxE(parent, msg, title);
	}

	/** Logs the exception (with its stack) and shows its message as an error, naming the log file. */
	public static void errorMessageLogged(Component parent, Throwable t, String title)
	{
		logger.error(title, t);
		if (logFileUsed != null)
		{
			PrintWriter w = null;
			try
			{
				// Opened in append mode so earlier entries are kept. A write failure is only
				// logged, and the message is still shown.
				w = new PrintWriter(new FileWriter(new File(logFileUsed), true));
				w.println(UK_DATE_TIME_FORMAT.format(new Date()) + " " + title);
				if (t != null)
					t.printStackTrace(w);
			}
			catch (IOException e)
			{
				logger.warn("Cannot write to " + logFileUsed, e);
			}
			finally
			{
				if (w != null)
					w.close();
			}
		}
		String msg = t == null ? "" : t.getMessage();
		if (msg == null || msg.length() == 0)
			msg = String.valueOf(t);
		if (logFileUsed != null)
			msg = msg + "\n(details in " + logFileUsed + ")";
		msgBoxE(parent, msg, title);
	}

	/** The stack trace of the exception as text. */
	public static String stackTrace(Throwable t)
	{
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	// ================================================================ formats

	/** Whole numbers. */
	public static JFormattedTextField.AbstractFormatter getFormatNumber()
	{
		NumberFormatter f = new NumberFormatter(new DecimalFormat("#0"));
		// "#0" shows no grouping separators, and the committed value is an Integer.
		f.setValueClass(Integer.class);
		return f;
	}

	private static JFormattedTextField.AbstractFormatter bigDecimal(String pattern)
	{
		DecimalFormat df = new DecimalFormat(pattern);
		// Without this, DecimalFormat parses to Long or Double; with it, the parsed value is an
		// exact BigDecimal.
		df.setParseBigDecimal(true);
		NumberFormatter f = new NumberFormatter(df);
		f.setValueClass(BigDecimal.class);
		return f;
	}

	/** Amounts with two decimals, negatives allowed. */
	public static JFormattedTextField.AbstractFormatter getFormatCurrencyNeg()
	{
		// The explicit negative subpattern shows negatives with a leading minus.
		return bigDecimal("#,##0.00;-#,##0.00");
	}

	/**
	 * BigDecimals of the scale: text is shown, and its value committed, rounded half up to scale
	 * decimals ("1.255" gives 1.26 for scale 2).
	 */
	private static JFormattedTextField.AbstractFormatter bigDecimalScaled(String pattern, final int scale)
	{
		DecimalFormat df = new DecimalFormat(pattern);
		df.setParseBigDecimal(true);
		// This rounds only the shown text; stringToValue rounds the committed value the same way.
		df.setRoundingMode(RoundingMode.HALF_UP);
		NumberFormatter f = new NumberFormatter(df)
		{
			@Override
			public Object stringToValue(String text) throws ParseException
			{
				Object value = super.stringToValue(text);
				if (value instanceof BigDecimal)
					return ((BigDecimal) value).setScale(scale, RoundingMode.HALF_UP);
				return value;
			}
		};
		f.setValueClass(BigDecimal.class);
		return f;
	}

	/** Two decimals, rounded half up. */
	public static JFormattedTextField.AbstractFormatter getFormatBigDecimal2()
	{
		return bigDecimalScaled("#,##0.00", 2);
	}

	/** Four decimals, rounded half up. */
	public static JFormattedTextField.AbstractFormatter getFormatBigDecimal4()
	{
		return bigDecimalScaled("#,##0.0000", 4);
	}

	/** Six decimals, rounded half up. */
	public static JFormattedTextField.AbstractFormatter getFormatBigDecimal6()
	{
		return bigDecimalScaled("#,##0.000000", 6);
	}

	/** Plain text. */
	public static JFormattedTextField.AbstractFormatter getFormatString()
	{
		DefaultFormatter f = new DefaultFormatter();
		f.setOverwriteMode(false);
		// Commits on every valid keystroke, so a FocusFormattedTextField fires "value" per
		// keystroke rather than on Enter or leaving.
		f.setCommitsOnValidEdit(true);
		return f;
	}

	/** A formatter factory of the formatter. */
	public static DefaultFormatterFactory factoryOf(JFormattedTextField.AbstractFormatter f)
	{
		return new DefaultFormatterFactory(f);
	}

	// ================================================================ text and dates

	/** dd/MM/yyyy, "" for null. */
	public static String formatUKDate(Date d)
	{
		if (d == null)
			return "";
		// The shared SimpleDateFormat is not thread-safe, so its use is locked.
		synchronized (UK_FORMAT)
		{
			return UK_FORMAT.format(d);
		}
	}

	/** dd/MM/yyyy HH:mm:ss.SSS (to the millisecond, as timestamps are compared), "" for null. */
	public static String formatUKDateTimeStamp(Date d)
	{
		if (d == null)
			return "";
		// A new instance per call, so no lock is needed.
		return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS").format(d);
	}

	/** Compares two dates by their day only (negative, 0, positive). */
	public static int compareDate(Date a, Date b)
	{
		Calendar ca = Calendar.getInstance();
		ca.setTime(a);
		Calendar cb = Calendar.getInstance();
		cb.setTime(b);
		int[] fields = { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH };
		for (int i = 0; i < fields.length; i++)
		{
			// Returns the difference of the first differing field, not just -1, 0 or 1: 5 March
			// against 2 March gives 3. Uses the default time zone.
			int diff = ca.get(fields[i]) - cb.get(fields[i]);
			if (diff != 0)
				return diff;
		}
		return 0;
	}

	/** The day of the date with the time of day of the time (null when the date is null). */
	public static Date getDate(Date date, Date time)
	{
		if (date == null)
			return null;
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		if (time != null)
		{
			Calendar t = Calendar.getInstance();
			t.setTime(time);
			c.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
			c.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
			c.set(Calendar.SECOND, t.get(Calendar.SECOND));
			// Seconds come from the time and milliseconds are zeroed: time 09:30:15.250 gives
			// 09:30:15.000 on the date's day.
			c.set(Calendar.MILLISECOND, 0);
		}
		else
		{
			// A null time gives the date at midnight.
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
		}
		return c.getTime();
	}

	/** Whether the value is zero (or null). */
	public static boolean equalsZero(BigDecimal value)
	{
		// signum ignores scale, so 0.00 and 0 both count as zero.
		return value == null || value.signum() == 0;
	}

	/** Appends the text to the buffer, preceded by the separator when the buffer is not empty; a null or empty text adds nothing. */
	public static void sepAppend(StringBuffer sb, String separator, String text)
	{
		if (text == null || text.length() == 0)
			return;
		// The separator goes only between texts: "a", then "", then "b" with ", " gives "a, b".
		if (sb.length() > 0)
			sb.append(separator);
		sb.append(text);
	}

	public static void sepAppend(StringBuilder sb, String separator, String text)
	{
		if (text == null || text.length() == 0)
			return;
		if (sb.length() > 0)
			sb.append(separator);
		sb.append(text);
	}

	/** Appends the text, preceded by a comma when the buffer is not empty. */
	public static void commaAppend(StringBuffer sb, String text)
	{
		sepAppend(sb, ", ", text);
	}

	public static void commaAppend(StringBuilder sb, String text)
	{
		sepAppend(sb, ", ", text);
	}

	/** The text padded with spaces on the right, or cut, to the length ("" for null). */
	public static String pad(String s, int length)
	{
		String t = s == null ? "" : s;
		// Longer text is cut: pad("abcdef", 3) is "abc", while pad("ab", 4) is "ab  ".
		if (t.length() >= length)
			return t.substring(0, length);
		StringBuilder sb = new StringBuilder(t);
		while (sb.length() < length)
			sb.append(' ');
		return sb.toString();
	}

	/** The text padded with zeros on the left to the length. */
	public static String pad0(String s, int length)
	{
		String t = s == null ? "" : s.trim();
		StringBuilder sb = new StringBuilder();
		// Trims first and never cuts: pad0(" 7", 3) is "007", while pad0("12345", 3) stays
		// "12345".
		for (int i = t.length(); i < length; i++)
			sb.append('0');
		return sb.append(t).toString();
	}
}
