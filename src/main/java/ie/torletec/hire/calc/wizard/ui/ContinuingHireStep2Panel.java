package ie.torletec.hire.calc.wizard.ui;

import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.list.WrappedList;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import ie.galrirel.common.map.LinkedMap;

/**
 * Continuing hire step 2: the suspended contracts (ReviewObjects), each with a Release tick the
 * operator sets to take the contract off suspension.
 */
public class ContinuingHireStep2Panel extends JPanel
{
	private final JTable table = new JTable();

	public ContinuingHireStep2Panel(WrappedList suspended)
	{
		super(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		add(new JLabel("Tick the contracts to release:"), BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
		setSuspended(suspended);
	}

	public static LinkedMap getColumns()
	{
		LinkedMap cm = new LinkedMap();
		// Release must stay first: isCellEditable and getColumnClass both treat column 0 as the
		// editable tick box. Values are bean property names of the rows, so "release" uses
		// getRelease and setRelease.
		cm.put("Release", "release");
		cm.put("Location", "location");
		cm.put("Contract", "contract");
		cm.put("Customer", "customer");
		cm.put("Name", "customerName");
		cm.put("Order No", "orderNo");
		cm.put("Date", "date");
		return cm;
	}

	/** Shows the suspended contracts; only the Release column can be changed. */
	public void setSuspended(WrappedList suspended)
	{
		table.setModel(new BeanTableModel(suspended, getColumns())
		{
			@Override
			public boolean isCellEditable(int row, int column)
			{
				return column == 0;
			}

			@Override
			public Class<?> getColumnClass(int column)
			{
				// Boolean makes the table draw and edit the column as a check box.
				return column == 0 ? Boolean.class : super.getColumnClass(column);
			}
		});
		// A narrow column for the tick box.
		table.getColumnModel().getColumn(0).setMaxWidth(60);
	}
}
