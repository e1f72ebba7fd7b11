package ie.galrirel.common.spreadsheet;

import ie.galrirel.JData.DBConnection;

import java.awt.Color;
import java.awt.Component;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * The first sheet of an .xls file (or a stock count) as a table for importing. Column 0 holds the
 * row number (from 1); columns 1.. are the sheet's columns A, B, ... with text as String, numbers
 * as Double, dates as Date, booleans as Boolean and empty cells as null (a formula gives its last
 * result). Rows can be marked as ignored (e.g. a header row), which the importers skip and the
 * renderer greys out. getColumnComboModel lists "None" then the column letters, so a combo's
 * selected index is the column's index.
 */
public class SpreadsheetModel extends AbstractTableModel
{
	private final List<Object[]> rows = new ArrayList<Object[]>();
	private int columns = 0;
	private final Set<Integer> ignored = new HashSet<Integer>();

	/**
	 * Reads the first sheet of the .xls file.
	 *
	 * @throws RuntimeException when the file cannot be read as a workbook
	 */
	public SpreadsheetModel(String file)
	{
		InputStream in = null;
		try
		{
			in = new FileInputStream(file);
			HSSFWorkbook book = new HSSFWorkbook(in);
			Sheet sheet = book.getSheetAt(0);
			for (int r = 0; r <= sheet.getLastRowNum(); r++)
			{
				Row row = sheet.getRow(r);
				// getLastCellNum is one past the last cell's index, so it is the width; it is
				// negative for a row without cells, and missing rows give an empty row.
				int width = row == null || row.getLastCellNum() < 0 ? 0 : row.getLastCellNum();
				Object[] values = new Object[width];
				for (int c = 0; c < width; c++)
					values[c] = value(row.getCell(c));
				// Rows are kept even when empty, so model row r stays sheet row r and the row
				// number column matches the sheet.
				addRow(values);
			}
		}
		catch (IOException e)
		{
			throw new RuntimeException("Cannot read spreadsheet " + file, e);
		}
		finally
		{
			try
			{
				if (in != null)
					in.close();
			}
			catch (IOException e)
			{
				// read already
			}
		}
	}

	/**
	 * A stock count sheet of the counting zones given (zone names): a header row "PLU", "NEW QTY"
	 * and, for each product type counted in those zones, its PLU and the quantity counted in
	 * all of them together (table cumulative_stock_count, PLU from product_type).
	 */
	public SpreadsheetModel(List zones)
	{
		addRow(new Object[] { "PLU", "NEW QTY" });
		if (zones == null || zones.isEmpty())
			return;
		// One placeholder per zone, so the zone names are bound as parameters: three zones give
		// "in (?, ?, ?)".
		StringBuilder sql = new StringBuilder("select pt.plu, sum(csc.qty) from cumulative_stock_count csc"
			+ " join product_type pt on pt.nsuk = csc.product_type where csc.zone in (");
		for (int i = 0; i < zones.size(); i++)
			sql.append(i == 0 ? "?" : ", ?");
		sql.append(") group by pt.plu order by pt.plu");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement(sql.toString());
			for (int i = 0; i < zones.size(); i++)
				ps.setString(i + 1, String.valueOf(zones.get(i)));
			rs = ps.executeQuery();
			while (rs.next())
			{
				String plu = rs.getString(1);
				BigDecimal qty = rs.getBigDecimal(2);
				// The summed quantity becomes a Double, so it reads like a numeric cell from a
				// sheet.
				addRow(new Object[] { plu == null ? null : plu.trim(), qty == null ? null : Double.valueOf(qty.doubleValue()) });
			}
		}
		catch (SQLException e)
		{
			throw new RuntimeException("Cannot read the stock count of zones " + zones, e);
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
				if (ps != null)
					ps.close();
			}
			catch (SQLException e)
			{
				// read already
			}
		}
	}

	private void addRow(Object[] values)
	{
		rows.add(values);
		// Rows may differ in length; the widest one sets the column count and shorter rows read
		// null past their end.
		columns = Math.max(columns, values.length);
	}

	private static Object value(Cell cell)
	{
		if (cell == null)
			return null;
		CellType type = cell.getCellType();
		// A formula cell is read by the type of its last computed result, and its formula is never
		// evaluated here.
		if (type == CellType.FORMULA)
			type = cell.getCachedFormulaResultType();
		switch (type)
		{
			case STRING:
				String s = cell.getStringCellValue();
				// Blank or whitespace-only text counts as an empty cell.
				return s == null || s.trim().length() == 0 ? null : s;
			case NUMERIC:
				// Excel stores dates as numbers, so only the cell's format tells a date from a
				// number.
				if (DateUtil.isCellDateFormatted(cell))
					return cell.getDateCellValue();
				return Double.valueOf(cell.getNumericCellValue());
			case BOOLEAN:
				return Boolean.valueOf(cell.getBooleanCellValue());
			default:
				return null;
		}
	}

	public int getRowCount()
	{
		return rows.size();
	}

	/** The sheet's columns plus the row number column. */
	public int getColumnCount()
	{
		return columns + 1;
	}

	@Override
	public String getColumnName(int column)
	{
		return column == 0 ? "" : letters(column);
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		return String.class;
	}

	public Object getValueAt(int row, int column)
	{
		if (column == 0)
			return Integer.valueOf(row + 1);
		Object[] values = rows.get(row);
		return column - 1 < values.length ? values[column - 1] : null;
	}

	public boolean isIgnored(int row)
	{
		// Indexes are model rows, so they keep marking the same rows whatever the view's sort
		// order.
		return ignored.contains(Integer.valueOf(row));
	}

	public void setIgnored(int row, boolean ignore)
	{
		if (ignore)
			ignored.add(Integer.valueOf(row));
		else
			ignored.remove(Integer.valueOf(row));
		fireTableRowsUpdated(row, row);
	}

	/** The cell as trimmed text (whole numbers without decimals); null when empty. */
	public String getStringFromModel(int row, int column)
	{
		Object v = getValueAt(row, column);
		if (v == null)
			return null;
		String s;
		// Doubles are written without a trailing ".0": 12.0 gives "12", 2.5 gives "2.5".
		if (v instanceof Double)
			s = numberText((Double) v);
		else if (v instanceof java.util.Date)
			s = new SimpleDateFormat("dd/MM/yyyy").format((java.util.Date) v);
		else
			s = v.toString();
		s = s.trim();
		return s.length() == 0 ? null : s;
	}

	/**
	 * The cell as a number; text may hold thousands commas; null when empty.
	 *
	 * @throws NumberFormatException when the text is not a number
	 */
	public BigDecimal getBigDecimalFromModel(int row, int column)
	{
		Object v = getValueAt(row, column);
		if (v == null)
			return null;
		if (v instanceof Number)
			return new BigDecimal(numberText(Double.valueOf(((Number) v).doubleValue())));
		// Thousands commas are dropped: "1,234.50" gives 1234.50.
		String s = v.toString().trim().replace(",", "");
		return s.length() == 0 ? null : new BigDecimal(s);
	}

	/** The cell as a whole number (decimals cut off); 0 when empty. */
	public int getIntFromModel(int row, int column)
	{
		BigDecimal b = getBigDecimalFromModel(row, column);
		// intValue cuts off toward zero: 2.9 gives 2 and -2.9 gives -2.
		return b == null ? 0 : b.intValue();
	}

	public short getShortFromModel(int row, int column)
	{
		// The cast keeps the low 16 bits, so values beyond the short range wrap: 40000 gives
		// -25536.
		return (short) getIntFromModel(row, column);
	}

	/** A new model: "None" then each column's letter, at the column's index. */
	public ComboBoxModel getColumnComboModel()
	{
		DefaultComboBoxModel m = new DefaultComboBoxModel();
		m.addElement("None");
		// Starts at 1, so the letter for sheet column c sits at index c and "None" at 0.
		for (int c = 1; c < getColumnCount(); c++)
			m.addElement(letters(c));
		return m;
	}

	/** Shows numbers plainly and ignored rows greyed. */
	public TableCellRenderer getRenderer()
	{
		return new DefaultTableCellRenderer()
		{
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
			{
				Object shown = value instanceof Double ? numberText((Double) value)
					: value instanceof java.util.Date ? new SimpleDateFormat("dd/MM/yyyy").format((java.util.Date) value) : value;
				Component c = super.getTableCellRendererComponent(table, shown, isSelected, hasFocus, row, column);
				// isIgnored takes model rows, while row here is a view row, which differs once the
				// table is sorted.
				int modelRow = table.convertRowIndexToModel(row);
				boolean ignore = isIgnored(modelRow);
				// Selected rows keep the selection colours, even when ignored.
				if (!isSelected)
				{
					c.setForeground(ignore ? Color.GRAY : table.getForeground());
					c.setBackground(ignore ? new Color(235, 235, 235) : table.getBackground());
				}
				return c;
			}
		};
	}

	/** "A" for column 1, "Z" for 26, "AA" for 27... */
	private static String letters(int column)
	{
		StringBuilder sb = new StringBuilder();
		// Bijective base 26, with no zero digit: 27 gives (26 % 26) = 'A', then n = 26 / 26 = 1
		// gives 'A', so "AA"; 52 gives "AZ".
		for (int n = column; n > 0; n = (n - 1) / 26)
			sb.insert(0, (char) ('A' + (n - 1) % 26));
		return sb.toString();
	}

	private static String numberText(Double d)
	{
		double v = d.doubleValue();
		// Below 1e15 a whole double converts to long exactly; infinities and larger values take
		// the BigDecimal path.
		if (v == Math.rint(v) && !Double.isInfinite(v) && Math.abs(v) < 1e15)
			return Long.toString((long) v);
		// valueOf goes through Double.toString, so 2.50 gives "2.5" rather than a long binary
		// expansion.
		return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
	}
}
