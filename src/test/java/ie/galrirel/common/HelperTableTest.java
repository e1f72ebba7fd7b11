/*
 * Checks HelperTable's column total monitor on a three-row table whose filter drops rows coded X.
 * The callback keeps each total in last, so the asserts show it reports once on attaching and
 * again after each added row or edited code.
 */
package ie.galrirel.common;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.junit.Test;

/**
 * The column total follows the model and leaves out the rows the filter excludes.
 */
public class HelperTableTest
{
	private Object last;

	@Test
	public void totalSkipsExcludedRowsAndFollowsChanges()
	{
		DefaultTableModel model = new DefaultTableModel(new Object[][] { { "A", new BigDecimal("10.00") },
				{ "X", new BigDecimal("5.50") }, { "B", new BigDecimal("2.25") } }, new Object[] { "Code", "Amount" });
		JTable table = new JTable(model);
		HelperTable.attachColumnTotalMonitor(table, 1, BigDecimal.class, new HelperTable.ColumnTotalMonitor()
		{
			public void totalChanged(Object newTotal)
			{
				last = newTotal;
			}
		}, new HelperTable.RowFilter()
		{
			public boolean filterRow(TableModel m, int row)
			{
				return "X".equals(m.getValueAt(row, 0));
			}
		});
		// 10.00 + 2.25: filterRow returning true leaves out the 5.50 row coded X.
		assertEquals(new BigDecimal("12.25"), last);
		model.addRow(new Object[] { "C", new BigDecimal("1.00") });
		assertEquals(new BigDecimal("13.25"), last);
		model.setValueAt("X", 0, 0);
		// Row 0 is now coded X, so its 10.00 drops out: 2.25 + 1.00.
		assertEquals(new BigDecimal("3.25"), last);
	}
}
