/*
 * Lets the user create, rename and delete customer lists and add or remove their customers,
 * reading and writing through CustomerList's static methods. The left table holds the list names;
 * choosing one reloads the right table with its customers and enables the buttons that act on a
 * list. Each successful change ends by calling showLists, which replaces the names model and
 * reselects the list by name.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerList;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.hire.frmHireCustomerSearch;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.beans.PropertyVetoException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Maintains the customer lists (table custlist) that plant lists are e-mailed to: the list names
 * on the left, the customers of the chosen list on the right. A list exists while it has a
 * customer, so a new list is made with its first customer.
 */
public class dlgEditCustomerList extends JInternalFrame
{
	private final JTable tblLists = new JTable();

	private final JTable tblCustomers = new JTable();

	private DCSTableModel listsModel;

	private DCSTableModel customersModel;

	private final JButton butNewList = new JButton("New List");

	private final JButton butRename = new JButton("Rename");

	private final JButton butDeleteList = new JButton("Delete List");

	private final JButton butAdd = new JButton("Add Customer");

	private final JButton butRemove = new JButton("Remove Customer");

	private final JButton butClose = new JButton("Close");

	public dlgEditCustomerList()
	{
		super("Customer Lists", true, true, true, true);
		tblLists.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tblCustomers.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Adjusting events are ignored, so the customers are read once per settled selection
		// rather than at every step of a drag.
		tblLists.getSelectionModel().addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting())
			{
				showCustomers();
			}
		});

		JPanel tables = new JPanel(new GridLayout(1, 2, 5, 0));
		JScrollPane left = new JScrollPane(tblLists);
		left.setBorder(BorderFactory.createTitledBorder("Lists"));
		JScrollPane right = new JScrollPane(tblCustomers);
		right.setBorder(BorderFactory.createTitledBorder("Customers"));
		tables.add(left);
		tables.add(right);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(butNewList);
		buttons.add(butRename);
		buttons.add(butDeleteList);
		buttons.add(butAdd);
		buttons.add(butRemove);
		buttons.add(butClose);
		butNewList.addActionListener(e -> newList());
		butRename.addActionListener(e -> renameList());
		butDeleteList.addActionListener(e -> deleteList());
		butAdd.addActionListener(e -> addCustomer(selectedList()));
		butRemove.addActionListener(e -> removeCustomer());
		butClose.addActionListener(e -> dispose());

		JPanel main = new JPanel(new BorderLayout(0, 5));
		main.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		main.add(tables, BorderLayout.CENTER);
		main.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(main);
		setSize(700, 400);
		// Starts with no list chosen, so the right table is empty and the list buttons are
		// disabled.
		showLists(null);
	}

	public void showMe(JDesktopPane desktop)
	{
		setVisible(true);
		desktop.add(this);
		DCSUtils.centreMe(desktop, this);
		try
		{
			setSelected(true);
		}
		catch (PropertyVetoException e)
		{
			// stays unselected
		}
	}

	/** The name of the list chosen on the left; null when none is. */
	private String selectedList()
	{
		int row = tblLists.getSelectedRow();
		if (row < 0)
		{
			return null;
		}
		// The view row is converted to the model row so the right name is read even when the table
		// is sorted. The name is trimmed to match how showLists compares names.
		Object name = listsModel.getShadowValueAt(tblLists.convertRowIndexToModel(row), 0);
		return name == null ? null : name.toString().trim();
	}

	/** Reads the list names again, choosing the named list (if any). */
	private void showLists(String select)
	{
		// A fresh model replaces the old one and drops the selection, which is why the named list
		// is looked up and selected again.
		listsModel = CustomerList.modelGetAllListNames();
		tblLists.setModel(listsModel);
		if (select != null)
		{
			// The first name that is equal after trimming is selected. If none matches, as after a
			// delete, nothing is selected.
			for (int i = 0; i < listsModel.getRowCount(); i++)
			{
				Object name = listsModel.getShadowValueAt(i, 0);
				if (name != null && name.toString().trim().equals(select))
				{
					tblLists.setRowSelectionInterval(i, i);
					break;
				}
			}
		}
		// Called directly as well, since no selection event fires when nothing was selected before
		// or after the reload.
		showCustomers();
	}

	private void showCustomers()
	{
		String list = selectedList();
		// With no list chosen, an empty model with the same three column headings is shown.
		customersModel = list == null ? new DCSTableModel(new String[] { "Depot", "Customer Code", "Customer Name" })
				: CustomerList.modelGetListDetailsAndNam(list);
		tblCustomers.setModel(customersModel);
		butRename.setEnabled(list != null);
		butDeleteList.setEnabled(list != null);
		butAdd.setEnabled(list != null);
		butRemove.setEnabled(list != null);
	}

	/** Asks for a list name of at most 10 characters; null when cancelled or blank. */
	private String askName(String title, String initial)
	{
		String name = (String)JOptionPane.showInputDialog(this, "List name (up to 10 characters):", title,
				JOptionPane.QUESTION_MESSAGE, null, null, initial);
		if (name == null || name.trim().length() == 0)
		{
			return null;
		}
		name = name.trim();
		// The limit is checked after trimming: ten characters with spaces around them pass, and
		// eleven are refused with a warning.
		if (name.length() > 10)
		{
			Helper.msgBoxW(this, "A list name has at most 10 characters", title);
			return null;
		}
		return name;
	}

	private void newList()
	{
		String name = askName("New List", "");
		if (name != null)
		{
			// A list is created by saving its first customer, so cancelling the customer search
			// creates no list.
			addCustomer(name);
		}
	}

	/** Adds a customer chosen from the customer search to the list. */
	private void addCustomer(String list)
	{
		if (list == null)
		{
			return;
		}
		frmHireCustomerSearch search = new frmHireCustomerSearch();
		search.showMe();
		// A null customer means the search was left without a choice, and nothing is saved.
		Customer customer = search.getCustomer();
		if (customer == null)
		{
			return;
		}
		CustomerList entry = new CustomerList();
		entry.setListName(list);
		entry.setDepot(customer.getDepot());
		entry.setCust(customer.getCod());
		try
		{
			entry.save();
		}
		catch (JDataUserException e)
		{
			// On either failure the message is shown and the tables are not reloaded.
			Helper.errorMessage(this, e, "Add Customer");
			return;
		}
		catch (RuntimeException e)
		{
			// e.g. the customer is on the list already
			Helper.errorMessage(this, e, "Add Customer");
			return;
		}
		showLists(list);
	}

	private void removeCustomer()
	{
		String list = selectedList();
		int row = tblCustomers.getSelectedRow();
		if (list == null || row < 0)
		{
			return;
		}
		int model = tblCustomers.convertRowIndexToModel(row);
		// Depot and code are read from columns 0 and 1 of the displayed model. The depot text must
		// parse as an integer, or Integer.parseInt throws.
		Object depot = customersModel.getValueAt(model, 0);
		Object cust = customersModel.getValueAt(model, 1);
		if (!Helper.msgBoxOKCancel(this, "Remove customer " + cust + " from list " + list + "?", "Remove Customer"))
		{
			return;
		}
		CustomerList.removeCustFromList(list, Integer.parseInt(depot.toString().trim()), cust.toString());
		// If the list no longer appears among the names, as when its last customer went, nothing
		// ends up selected.
		showLists(list);
	}

	private void renameList()
	{
		String list = selectedList();
		if (list == null)
		{
			return;
		}
		String name = askName("Rename List", list);
		// A cancelled, over-long or unchanged name does nothing.
		if (name == null || name.equals(list))
		{
			return;
		}
		final String transaction = "renamecustlist";
		boolean success = false;
		DBConnection.startTransaction(transaction);
		try
		{
			CustomerList.updateCustListName(list, name);
			// success is set only after the update returns. An exception therefore rolls back in
			// the finally block and propagates before showLists is reached.
			success = true;
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}
		showLists(name);
	}

	private void deleteList()
	{
		String list = selectedList();
		if (list == null || !Helper.msgBoxOKCancel(this, "Delete the list " + list + "?", "Delete List"))
		{
			return;
		}
		CustomerList.deleteCustomerList(list);
		showLists(null);
	}
}
