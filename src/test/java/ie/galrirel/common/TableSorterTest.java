/*
 * Sorts a four-row DCSTableModel through TableSorter by amount and by code, in both directions.
 * Values and shadow keys are read in the sorter's row order, and then a model row is added to show
 * the sorter sorts again when the model changes.
 */
package ie.galrirel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;

import org.junit.Test;

public class TableSorterTest
{
	private static DCSTableModel model()
	{
		DCSTableModel m = new DCSTableModel(new String[] { "Code", "Amount" }, new Class[] { String.class, BigDecimal.class },
			new String[] { "key" }, new Class[] { Integer.class });
		m.addDataRow(new Object[] { "b", new BigDecimal("10") }, new Object[] { 1 });
		m.addDataRow(new Object[] { "A", new BigDecimal("9.5") }, new Object[] { 2 });
		m.addDataRow(new Object[] { null, new BigDecimal("10") }, new Object[] { 3 });
		m.addDataRow(new Object[] { "c", new BigDecimal("100") }, new Object[] { 4 });
		return m;
	}

	/** Numbers by value (not as text), empty first, text case ignored, equal rows keep their order. */
	@Test
	public void sortsByValueStablyAndFollowsTheModel()
	{
		DCSTableModel m = model();
		TableSorter s = new TableSorter(m);
		s.sortByColumn(1);
		// By value, 9.5 < 10 = 10 < 100, so the keys run 2, 1, 3, 4, with the two 10s kept in
		// model order. Sorted as text, 100 would come before 9.5.
		assertEquals(2, s.getShadowValueAt(0, 0));
		assertEquals(1, s.getShadowValueAt(1, 0));
		assertEquals(3, s.getShadowValueAt(2, 0));
		assertEquals(4, s.getShadowValueAt(3, 0));
		s.sortByColumn(0, true);
		assertNull(s.getValueAt(0, 0));
		assertEquals("A", s.getValueAt(1, 0));
		assertEquals("b", s.getValueAt(2, 0));
		s.sortByColumn(0, false);
		// Descending gives c, b, A and then the null code last.
		assertEquals("c", s.getValueAt(0, 0));
		assertEquals(1, s.getActualRow(2)); // "A" is model row 1
		m.addDataRow(new Object[] { "d", BigDecimal.ONE }, new Object[] { 5 });
		assertEquals(5, s.getRowCount());
		// The new row d comes first because the descending code sort is still in force.
		assertEquals("d", s.getValueAt(0, 0));
	}
}
