package ie.galrirel.hire;

import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.common.DCSDialog;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Modal search for the customer a hire report or contact belongs to: OK keeps the chosen
 * customer (getCustomer), Cancel leaves none.
 */
public class frmHireCustomerSearch extends DCSDialog
{
	private final beanCustomerSearch search = new beanCustomerSearch();
	/**
	 * Stays null unless OK is pressed.
	 */
	private Customer customer = null;

	public frmHireCustomerSearch()
	{
		super();
		setTitle("Find Customer");
		JPanel pnl = new JPanel(new BorderLayout());
		pnl.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		pnl.add(search, BorderLayout.CENTER);
		getContentPane().add(pnl, BorderLayout.CENTER);
		setActions(new Action[] { OK_ACTION, CANCEL_ACTION });
		// Every action closes the dialog; only OK copies the search's customer, so Cancel leaves
		// null.
		addActionListener(e -> {
			if (isEventFiredByAction(e, OK_ACTION))
				customer = search.getCustomer();
			dispose();
		});
		// Sized after the actions are set, so the buttons are included.
		pack();
	}

	/** The customer chosen, or null when cancelled. */
	public Customer getCustomer()
	{
		return customer;
	}
}
