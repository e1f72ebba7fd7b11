package ie.torletec.hire.returns.wizard.ui;

import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.common.BeanTableModel;
import ie.torletec.hire.returns.ReturnsEnquiry;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Sales returns step 0: the search for past returned items (customer, from and to date, each
 * sent to the step as a property change named as ReturnsEnquiry names it; "load" runs it) and
 * the items found, whose Restore column the operator ticks.
 */
public class SalesReturnsStep0Panel extends JPanel
{
	private final beanCustomerSearch customer = new beanCustomerSearch();
	private final beanDatePicker from = new beanDatePicker();
	private final beanDatePicker to = new beanDatePicker();
	private final JTable table = new JTable();

	public SalesReturnsStep0Panel()
	{
		super(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		JPanel criteria = new JPanel(new FlowLayout(FlowLayout.LEFT));
		criteria.add(new JLabel("Customer"));
		criteria.add(customer);
		criteria.add(new JLabel("From"));
		criteria.add(from);
		criteria.add(new JLabel("To"));
		criteria.add(to);
		JButton load = new JButton("Load");
		criteria.add(load);
		add(criteria, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);

		// This takes every property change of the customer bean, not only a new customer, and
		// sends the current customer each time.
		customer.addPropertyChangeListener(e -> {
			Customer c = customer.getCustomer();
			// A null old value makes the event fire every time, except when no customer is chosen
			// and both values are null.
			firePropertyChange(ReturnsEnquiry._CUSTOMER, null, c);
		});
		// The same rule applies to the dates: clearing a date (null) sends nothing.
		from.addPropertyChangeListener("Date", e -> firePropertyChange(ReturnsEnquiry._FROM, null, from.getDate()));
		to.addPropertyChangeListener("Date", e -> firePropertyChange(ReturnsEnquiry._TO, null, to.getDate()));
		// The old and new values differ, so every click fires "load".
		load.addActionListener(e -> firePropertyChange("load", false, true));
	}

	/** The items found; only the last column (Restore) can be changed. */
	public void setModel(final BeanTableModel model)
	{
		// Only the last column is editable, so the Restore column must stay last in the model.
		model.setEditorManager((row, column, m) -> column == m.getColumnCount() - 1);
		table.setModel(model);
	}
}
