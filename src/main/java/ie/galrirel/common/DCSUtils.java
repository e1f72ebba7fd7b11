package ie.galrirel.common;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;

import java.awt.Container;
import java.awt.Dimension;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * Small helpers of the older data and screen code: dates and periods as text, padding and
 * quoting, plain queries, and table/frame layout.
 */
public class DCSUtils
{
	private static final Logger logger = Logger.getLogger(DCSUtils.class);

	// ---------------------------------------------------------------- dates and periods

	/**
	 * Today as "dd/MM/yyyy", the form the date fields check (jifStockAdjust) and that the
	 * database's DateStyle (ISO, DMY) reads into date columns.
	 */
	public static String getDate()
	{
		// A new format is made on each call because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
	}

	/** A date as getDate gives today: "dd/MM/yyyy"; "" for none. */
	public static String getFormattedDate(Date date)
	{
		return date == null ? "" : new SimpleDateFormat("dd/MM/yyyy").format(date);
	}

	/** Now as "HH:mm:ss". */
	public static String getTime()
	{
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}

	/** Now as "yyyy-MM-dd HH:mm:ss". */
	public static String getTimeStamp()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Now as "yyyy-MM-dd HH:mm:ss", for the "whenn" columns. */
	public static String getWhenn()
	{
		return getTimeStamp();
	}

	/** Today in words, e.g. "12 December 2025". */
	public static String getDescriptiveDate()
	{
		return new SimpleDateFormat("d MMMM yyyy").format(new Date());
	}

	/** A date as a quoted SQL literal: 'yyyy-MM-dd'. */
	public static String dbDate(Date date)
	{
		// The date must not be null.
		return "'" + new SimpleDateFormat("yyyy-MM-dd").format(date) + "'";
	}

	/** "dd/MM/yyyy" text that is a real date. */
	public static boolean isValidDate(String text)
	{
		if (text == null)
			return false;
		SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
		// Non-lenient parsing rejects impossible dates such as 31/02/2025.
		f.setLenient(false);
		try
		{
			f.parse(text.trim());
			// parse accepts trailing text and short years, e.g. "01/02/2025x" or "1/2/25". The
			// pattern requires the whole text to be day/month/four-digit year.
			return text.trim().matches("\\d{1,2}/\\d{1,2}/\\d{4}");
		}
		catch (ParseException e)
		{
			return false;
		}
	}

	/** A period or date text ("yyyy-MM..." ) cut to its year and month: "yyyy-MM". */
	public static String datetimeYearToMonth(String value)
	{
		if (value == null)
			return null;
		return new Period(value).toString();
	}

	/** The period "yyyy-MM" moved by a number of months (negative goes back). */
	public static String derivePeriod(String period, int months)
	{
		return new Period(period).addMonths(months).toString();
	}

	/** Whether period a ("yyyy-MM") is later than period b. */
	public static boolean periodABiggerThanB(String a, String b)
	{
		return new Period(a).compareTo(new Period(b)) > 0;
	}

	// ---------------------------------------------------------------- numbers and text

	public static double add(double a, double b, int scale)
	{
		// BigDecimal.valueOf uses the double's shortest text, so add(0.1, 0.2, 2) gives 0.3 and
		// not 0.30000000000000004. HALF_UP makes add(1.0, 0.005, 2) give 1.01.
		return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static double subtract(double a, double b, int scale)
	{
		return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** Text that parses as a number. */
	public static boolean isNumeric(String text)
	{
		if (text == null || text.trim().length() == 0)
			return false;
		try
		{
			// BigDecimal also accepts forms such as "1e3" and "-.5", but not "1,000".
			new BigDecimal(text.trim());
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	/** 1 for true, 0 for false. */
	public static int getBooleanToNumericValue(boolean b)
	{
		return b ? 1 : 0;
	}

	/** The text padded on the left with the pad text up to the length (longer text is kept). */
	public static String leftPadding(String text, String pad, int length)
	{
		StringBuilder sb = new StringBuilder(text == null ? "" : text);
		// pad must not be empty, or this loop never ends.
		while (sb.length() < length)
			sb.insert(0, pad);
		// A multi-character pad can overshoot the length and is cut from the left:
		// leftPadding("7", "ab", 4) gives "bab7". Text already longer than the length is returned
		// whole.
		return sb.length() > length && text != null && text.length() <= length ? sb.substring(sb.length() - length) : sb.toString();
	}

	/** The text padded on the right with the pad text up to the length (longer text is kept). */
	public static String rightPadding(String text, String pad, int length)
	{
		StringBuilder sb = new StringBuilder(text == null ? "" : text);
		while (sb.length() < length)
			sb.append(pad);
		// The overshoot is cut from the right: rightPadding("7", "ab", 4) gives "7aba".
		return sb.length() > length && text != null && text.length() <= length ? sb.substring(0, length) : sb.toString();
	}

	/** The text with each apostrophe doubled, for a quoted SQL literal. */
	public static String fixSingleApostropheForDB(StringBuffer text)
	{
		return text == null ? "" : text.toString().replace("'", "''");
	}

	/** Commas become spaces so the text stays one CSV field; null becomes "". */
	public static String fixSingleCommaForCSV(String text)
	{
		return text == null ? "" : text.replace(',', ' ');
	}

	/** Carriage returns stored in the database dropped, so only line feeds remain. */
	public static String fixReturnCarriageFromDB(String text)
	{
		// "\r\n" is replaced first so that a pair becomes one line feed, not two.
		return text == null ? null : text.replace("\r\n", "\n").replace("\r", "\n");
	}

	// ---------------------------------------------------------------- database

	/** The rows of a query on the current connection; close them with killResultSet. */
	public static ResultSet getRecords(String sql)
	{
		try
		{
			// The statement stays open with the result set; killResultSet closes it through
			// rs.getStatement().
			Statement st = DBConnection.getConnection().createStatement();
			return st.executeQuery(sql);
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Query failed: " + sql, e);
		}
	}

	/** Runs an update/insert/delete on the current connection. */
	public static void executeStatement(String sql)
	{
		Statement st = null;
		try
		{
			st = DBConnection.getConnection().createStatement();
			st.executeUpdate(sql);
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Statement failed: " + sql, e);
		}
		finally
		{
			try
			{
				if (st != null)
					st.close();
			}
			catch (SQLException e)
			{
				logger.warn("Cannot close statement", e);
			}
		}
	}

	/** Closes the result set and its statement; null is ignored. */
	public static void killResultSet(ResultSet rs)
	{
		if (rs == null)
			return;
		try
		{
			Statement st = rs.getStatement();
			rs.close();
			if (st != null)
				st.close();
		}
		catch (SQLException e)
		{
			logger.warn("Cannot close result set", e);
		}
	}

	/**
	 * A combo model of the distinct values of one column of a table, sorted "asc" or "desc"
	 * (each value is its own shadow).
	 */
	public static DCSComboBoxModel fillCombo(String table, String column, String order)
	{
		// Table and column go into the SQL text, where parameters cannot stand for names, so only
		// word characters are accepted.
		if (!table.matches("\\w+") || !column.matches("\\w+"))
			throw new IllegalArgumentException("Not a table/column: " + table + "." + column);
		// Anything other than "desc" (case ignored) sorts ascending.
		String dir = "desc".equalsIgnoreCase(order == null ? "" : order.trim()) ? "desc" : "asc";
		DCSComboBoxModel model = new DCSComboBoxModel();
		ResultSet rs = getRecords("select distinct " + column + " from " + table + " where " + column + " is not null order by " + column + " " + dir);
		try
		{
			while (rs.next())
			{
				// The where clause rules out nulls. Trimming can produce repeats, e.g. "A" and "A
				// " both become "A".
				String v = rs.getString(1).trim();
				model.addElement(v, v);
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot read " + table + "." + column, e);
		}
		finally
		{
			killResultSet(rs);
		}
		return model;
	}

	// ---------------------------------------------------------------- screens

	public static void displayInformationMessage(String message)
	{
		JOptionPane.showMessageDialog(null, message, "Information", JOptionPane.INFORMATION_MESSAGE);
	}

	public static void displayErrorMessage(String message, DCException e)
	{
		if (e != null)
			e.logError();
		JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
	}

	/** Places the internal frame in the middle of its desktop (or other container). */
	public static void centreMe(Container parent, JInternalFrame frame)
	{
		Dimension p = parent.getSize();
		Dimension f = frame.getSize();
		// If the frame is larger than the container, its top-left corner is kept at 0 so the title
		// bar stays reachable.
		frame.setLocation(Math.max(0, (p.width - f.width) / 2), Math.max(0, (p.height - f.height) / 2));
	}

	/** Places a dialog (or other window) in the middle of the container (e.g. the desktop) on screen. */
	public static void centreMe(Container parent, java.awt.Window window)
	{
		window.setLocationRelativeTo(parent);
	}

	/** Puts the internal frame on the desktop (once), shows it and selects it. */
	public static void ActivateFrame(JInternalFrame frame, javax.swing.JDesktopPane desktop)
	{
		// This avoids adding the frame to the same desktop twice.
		if (frame.getParent() != desktop)
			desktop.add(frame);
		frame.setVisible(true);
		try
		{
			frame.setSelected(true);
		}
		catch (java.beans.PropertyVetoException e)
		{
			// stays unselected
		}
	}

	/** A date as "dd/MM/yyyy" text, "" for none. */
	public static String stringDate(Date date)
	{
		return date == null ? "" : new SimpleDateFormat("dd/MM/yyyy").format(date);
	}

	/** Hides a column of the table by giving it no width (its data stays in the model). */
	public static void hideColumn(JTable table, int column)
	{
		TableColumn c = table.getColumnModel().getColumn(column);
		c.setMinWidth(0);
		c.setMaxWidth(0);
		c.setPreferredWidth(0);
		c.setResizable(false);
	}

	/** The usual settings of the suite's tables: one row selected at a time, columns fixed in place. */
	public static void setTableStandards(JTable table)
	{
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getTableHeader().setReorderingAllowed(false);
		// No sorter is created automatically when the model changes, so rows stay in model order
		// unless one is set. Row indexes then match the model's rows and its shadow rows.
		table.setAutoCreateRowSorter(false);
	}
}
