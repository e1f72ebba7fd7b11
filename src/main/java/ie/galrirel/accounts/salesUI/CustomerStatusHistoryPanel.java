/*
 * Shows a read-only table of a customer's status history. setCustomer stores the customer and
 * calls init. init clears the model, loads the entries by depot and code, sorts them in reverse
 * natural order and adds one row per entry, turning both operator codes into names.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerStatusHistory;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The status history of a customer account (suspended, unsuspended, bad debt written off or
 * recovered...): when, what and by which operators, latest first.
 */
public class CustomerStatusHistoryPanel extends JPanel
{
	private static final String[] COLUMNS = { "Date", "Status", "Operator", "Authorised By" };

	private Customer customer = null;
	/**
	 * Cells cannot be edited. Column 0 reports Date, so the JTable renders it with its date
	 * renderer rather than as text.
	 */
	private final DefaultTableModel model = new DefaultTableModel(COLUMNS, 0)
	{
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}

		public Class getColumnClass(int column)
		{
			return column == 0 ? Date.class : String.class;
		}
	};

	public CustomerStatusHistoryPanel()
	{
		super(new BorderLayout());
		add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
	}

	/**
	 * Shows the history of the customer (nothing for null).
	 */
	public void setCustomer(Customer customer)
	{
		this.customer = customer;
		init();
	}

	/**
	 * Reloads the history of the customer shown.
	 */
	public void init()
	{
		// Clearing first means a reload, or a null customer, never leaves earlier rows behind.
		model.setRowCount(0);
		if (customer == null)
		{
			return;
		}
		List history = CustomerStatusHistory.getHistory(customer.getDepot(), customer.getCod());
		// Reversing CustomerStatusHistory's natural ordering puts the latest entry first. The sort
		// is in place, so the list getHistory returns must be modifiable.
		Collections.sort(history, Collections.reverseOrder());
		for (Iterator it = history.iterator(); it.hasNext();)
		{
			CustomerStatusHistory entry = (CustomerStatusHistory) it.next();
			model.addRow(new Object[] { entry.getDate(), entry.getDescription(), operatorName(entry.getOperator1Id()),
				operatorName(entry.getOperator2Id()) });
		}
	}

	private static String operatorName(short cod)
	{
		// Code 0 shows blank. An unknown code shows the number itself instead of failing the whole
		// load.
		if (cod == 0)
		{
			return "";
		}
		try
		{
			return Operator.getOperatorName(cod).trim();
		}
		catch (JDataNotFoundException e)
		{
			return String.valueOf(cod);
		}
	}
}
