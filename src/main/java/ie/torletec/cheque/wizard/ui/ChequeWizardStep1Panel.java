/*
 * Search form of the cheque wizard's first step, which reports each user change as a property
 * change fired on the panel itself under ChequeWizardStep1's names, for the step that listens to
 * its panel. The Search action's "search" event is passed on as _SEARCH. The result list comes in
 * through setData; the panel listens to that list and redraws the table and the count and total
 * line whenever it changes. The setters let the step preset the type and dates, and they also
 * fire, so the step records the values.
 */
package ie.torletec.cheque.wizard.ui;

import ie.galrirel.accounts.purchases.PLTransType;
import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.common.list.WrappedList;
import ie.torletec.cheque.wizard.ChequeWizardStep1;
import ie.torletec.cheque.wizard.ui.action.Search;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * The search for the payments to print cheques for: transaction type, date range and whether to
 * leave out payments whose cheque was already printed. Each change is passed to the step as a
 * property change (ChequeWizardStep1's names); the results are listed below.
 */
public class ChequeWizardStep1Panel extends JPanel
{
	private final beanDatePicker beanFrom = new beanDatePicker();
	private final beanDatePicker beanTo = new beanDatePicker();
	private final JComboBox cboType = new JComboBox();
	/**
	 * Ticked at the start; its state reaches the step as _IGNORE, 1 for ticked and 0 for not.
	 */
	private final JCheckBox chkIgnore = new JCheckBox("Only cheques not yet printed", true);
	private final PaymentsTableModel model = new PaymentsTableModel();
	private final JLabel lblFound = new JLabel(" ");
	private WrappedList data = null;

	public ChequeWizardStep1Panel()
	{
		super(new BorderLayout());
		JPanel criteria = new JPanel(new FlowLayout(FlowLayout.LEFT));
		criteria.add(new JLabel("Type"));
		// The types are loaded once, when the panel is built.
		cboType.setModel(new DefaultComboBoxModel(PLTransType.listAll().toArray()));
		criteria.add(cboType);
		criteria.add(new JLabel("From"));
		criteria.add(beanFrom);
		criteria.add(new JLabel("To"));
		criteria.add(beanTo);
		criteria.add(chkIgnore);
		Search search = new Search();
		search.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				// Sent as false to true so that each click gets through, since a property change
				// whose old and new values are equal and non-null is not fired.
				if ("search".equals(evt.getPropertyName()))
					firePropertyChange(ChequeWizardStep1._SEARCH, false, true);
			}
		});
		criteria.add(new JButton(search));
		add(criteria, BorderLayout.NORTH);
		add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
		add(lblFound, BorderLayout.SOUTH);

		beanFrom.addPropertyChangeListener("Date", new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				// The picker's own old and new dates are passed on, so the step sees the same
				// change the picker made.
				firePropertyChange(ChequeWizardStep1._DATE_FROM, evt.getOldValue(), evt.getNewValue());
			}
		});
		beanTo.addPropertyChangeListener("Date", new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				firePropertyChange(ChequeWizardStep1._DATE_TO, evt.getOldValue(), evt.getNewValue());
			}
		});
		cboType.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The old value is null, so every selection action fires, even when the same type
				// is picked again.
				firePropertyChange(ChequeWizardStep1._TYPE, null, cboType.getSelectedItem());
			}
		});
		chkIgnore.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				firePropertyChange(ChequeWizardStep1._IGNORE, null, Integer.valueOf(chkIgnore.isSelected() ? 1 : 0));
			}
		});
	}

	/**
	 * The list the search fills: the table follows its changes.
	 */
	public void setData(WrappedList list)
	{
		data = list;
		// The listener stays on the list, so every later change the search makes to it redraws the
		// table.
		list.addListDataListener(new ListDataListener()
		{
			public void intervalAdded(ListDataEvent e)
			{
				refresh();
			}

			public void intervalRemoved(ListDataEvent e)
			{
				refresh();
			}

			public void contentsChanged(ListDataEvent e)
			{
				refresh();
			}
		});
		refresh();
	}

	private void refresh()
	{
		// Queued on the event thread, so the table model is only touched there, whatever thread
		// changed the list.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				model.setData((java.util.Collection<PurchaseLedger>) data);
				// Gives text such as "12 payments, total 1500.00", with the amounts taken as
				// positive by the model.
				lblFound.setText(model.getRowCount() + " payments, total " + model.getTotal());
			}
		});
	}

	public void setType(PLTransType type)
	{
		for (int i = 0; i < cboType.getItemCount(); i++)
		{
			PLTransType item = (PLTransType) cboType.getItemAt(i);
			// On a match, setSelectedIndex sets off the combo's action listener, which already
			// sends _TYPE, so the method returns without firing again.
			if (type != null && item.getCod() == type.getCod())
			{
				cboType.setSelectedIndex(i);
				return;
			}
		}
		// Reached when the type is null or not in the list: the selection is left as it is, but
		// the step is still told the type.
		firePropertyChange(ChequeWizardStep1._TYPE, null, type);
	}

	public void setFrom(Date date)
	{
		beanFrom.setDate(date);
		// With a null old value the step is told the date even if the picker already held it.
		firePropertyChange(ChequeWizardStep1._DATE_FROM, null, date);
	}

	public void setTo(Date date)
	{
		beanTo.setDate(date);
		firePropertyChange(ChequeWizardStep1._DATE_TO, null, date);
	}
}
