/*
 * Shows the contract lines marked off-hire in a table whose columns come from getColumns. The
 * panel starts with an empty list, and each call to setOffHire replaces what it shows.
 */
package ie.torletec.hire.calc.wizard.ui;

import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.list.WrappedList;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import ie.galrirel.common.map.LinkedMap;

/**
 * Continuing hire step 3: the contract lines marked off-hire (Chdetail), shown for review only.
 */
public class ContinuingHireStep3Panel extends JPanel
{
	private final JTable table = new JTable();

	public ContinuingHireStep3Panel()
	{
		super(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		add(new JScrollPane(table), BorderLayout.CENTER);
		// An empty list gives the table a model with its headings before the wizard has any lines
		// to show.
		setOffHire(new WrappedList(new ArrayList()));
	}

	/**
	 * Each entry pairs a column heading with the property read from every row; entries are added
	 * in the order the columns appear.
	 */
	public static LinkedMap getColumns()
	{
		LinkedMap cm = new LinkedMap();
		cm.put("Location", "location");
		cm.put("Contract", "contract");
		cm.put("Line", "lin");
		cm.put("Customer", "cust");
		cm.put("Code", "pdesc");
		cm.put("Item", "reg");
		cm.put("Qty", "qty");
		return cm;
	}

	/**
	 * Each call builds a new model, so the JTable recreates its columns and the old selection is
	 * lost.
	 */
	public void setOffHire(WrappedList offhire)
	{
		table.setModel(new BeanTableModel(offhire, getColumns()));
	}
}
