/*
 * Covers DCSTableModel's shadow columns, which hold hidden values row by row beside the visible
 * columns, its per-column editing with an optional custom checker, and DCSComboBoxModel's shadow
 * values, looked up by item index. Each test changes a model and then reads the visible and shadow
 * values back to show they stay in line.
 */
package ie.galrirel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Vector;

import org.junit.Test;

public class TableModelsTest
{
	@Test
	public void shadowRowsFollowTheVisibleRows()
	{
		DCSTableModel m = new DCSTableModel(new String[] { "Code", "Amount" }, new Class[] { String.class, java.math.BigDecimal.class },
			new String[] { "nsuk" }, new Class[] { Integer.class });
		m.addDataRow(new Object[] { "A", null }, new Object[] { 1 });
		m.addDataRow(new Object[] { "C", null }, new Object[] { 3 });
		// Inserting at index 1 puts B between A and C, so the shadow keys run 1, 2, 3.
		m.insertDataRow(1, new Object[] { "B", null }, new Object[] { 2 });
		// A plain addRow gives no shadow values, yet the shadow table still grows to four rows.
		m.addRow(new Object[] { "D", null });
		assertEquals(4, m.getShadowTable().getRowCount());
		// Key 3, which belongs to row C, sits at row 2 after the insert.
		assertEquals(2, m.findShadowRow(0, 3));
		m.removeDataRow(0);
		assertEquals("B", m.getValueAt(0, 0));
		assertEquals(2, m.getShadowValueAt(0, 0));
		// Once A is removed, row 2 is D, which was added without shadow values.
		assertNull(m.getShadowValueAt(2, 0));
		assertEquals(java.math.BigDecimal.class, m.getColumnClass(1));
	}

	@Test
	public void editableColumnsAskTheChecker()
	{
		DCSTableModel m = new DCSTableModel(new String[] { "Code", "Qty" }, new Class[] { String.class, Integer.class });
		m.addDataRow(new Object[] { "A", 1 });
		m.addDataRow(new Object[] { "B", 2 });
		m.setColumnEditable(1);
		assertFalse(m.isCellEditable(0, 0));
		assertTrue(m.isCellEditable(0, 1));
		m.setCustomChecker(new CustomIsCellEditable()
		{
			public boolean isCellEditable(int row, int col, DCSTableModel model)
			{
				return "B".equals(model.getValueAt(row, 0));
			}
		});
		// With a checker set, it has the last word on the editable column, so row A is refused.
		assertFalse(m.isCellEditable(0, 1));
		assertTrue(m.isCellEditable(1, 1));
		// The checker would accept row B, yet column 0 stays closed, so it is asked only about
		// editable columns.
		assertFalse(m.isCellEditable(1, 0));
	}

	@Test
	public void comboSelectsAndReadsBackByShadow()
	{
		Vector data = new Vector();
		HashMap shadow = new HashMap();
		data.add("Picked");
		shadow.put(0, 1);
		data.add("Dispatched");
		shadow.put(1, 2);
		DCSComboBoxModel m = new DCSComboBoxModel(data, shadow);
		// --Any goes in at index 0 with a null shadow and moves Picked to index 1, which keeps its
		// shadow of 1.
		m.insertElementAt("--Any", null, 0);
		assertEquals(1, m.getShadowElementAt(1));
		m.setSelectedViaShadow((short) 2);
		assertEquals("Dispatched", m.getSelectedItem());
		assertEquals(2, m.getSelectedShadow());
		m.setSelectedItem("--Any");
		assertNull(m.getSelectedShadow());
	}
}
