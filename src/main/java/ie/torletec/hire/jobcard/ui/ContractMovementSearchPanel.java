/*
 * A search form that turns each control's changes into property change events fired on the panel,
 * which ContractMovementSearchIFrame stores as query filters. The contract field sends "contract",
 * the location combo sends "location", and the site combo sends "site". The customer search sends
 * "Customer", then clears the site and reloads the site list, and the checkbox sends
 * "all_movements". The Search button sends "search" to ask for a reload. The panel never runs a
 * query itself, so changed filters only apply at the next "search" event.
 */
package ie.torletec.hire.jobcard.ui;

import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.common.comparators.DepotCodComparator;
import ie.galrirel.accounts.commonUI.site.SiteCombo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.common.ApplicationException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ContractMovementSearchPanel extends JPanel
{
	private JCheckBox allMovements;
	private beanNameAddress beanNameAddress;
	private beanCustomerSearch beanSearch;
	private JFormattedTextField contract;
	private JLabel jLabel1;
	private JLabel jLabel12;
	private JLabel jLabel15;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private JPanel jPanel5;
	private JPanel jPanel6;
	private JPanel jPanel7;
	private JPanel jPanel8;
	private JPanel jPanel9;
	private JLabel lblSite;
	private OmniCombo location;
	private JButton search;
	private SiteCombo siteCombo;
	/**
	 * Creates new form ContractMovementSearchPanel
	 */
	public ContractMovementSearchPanel()
	{
		initComponents();
		// Setting the action replaces the button's placeholder text with the action's name and
		// icon.
		search.setAction(new Search());
		
		location.init(Depot.class,
				new String[]{"descr"},
				new DepotCodComparator(),  false);
		
		// Deferring the selection lets it run after the code creating the panel, such as the
		// frame's init, has added its listener, so the resulting SELECTED event reaches it as
		// all_movements true.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				allMovements.setSelected(true);
			}
		});

	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents()
	{
		jPanel5 = new JPanel();
		jPanel7 = new JPanel();
		jPanel6 = new JPanel();
		jLabel2 = new JLabel();
		jLabel3 = new JLabel();
		location = new OmniCombo<Depot>();
		contract = new JFormattedTextField();
		jPanel3 = new JPanel();
		jPanel1 = new JPanel();
		jLabel1 = new JLabel();
		beanSearch = new beanCustomerSearch();
		beanNameAddress = new beanNameAddress();
		jLabel12 = new JLabel();
		jLabel15 = new JLabel();
		lblSite = new JLabel();
		siteCombo = new SiteCombo();
		jPanel2 = new JPanel();
		jPanel4 = new JPanel();
		search = new JButton();
		jPanel8 = new JPanel();
		jPanel9 = new JPanel();
		allMovements = new JCheckBox();

		// jPanel5 is one row of equal-width cells holding, left to right, the Contract group, the
		// Customer group, and the Search button with the checkbox.
		setLayout(new FlowLayout(FlowLayout.LEFT));

		jPanel5.setLayout(new GridLayout(1, 0));

		jPanel7.setBorder(BorderFactory.createTitledBorder("Contract"));
		jPanel7.setLayout(new FlowLayout(FlowLayout.LEFT));

		jPanel6.setLayout(new GridBagLayout());

		jLabel2.setText("Location:");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(1, 1, 1, 1);
		jPanel6.add(jLabel2, gridBagConstraints);

		jLabel3.setText("Contract:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(1, 1, 1, 1);
		jPanel6.add(jLabel3, gridBagConstraints);

		location.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				locationItemStateChanged(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 1, 1, 1);
		jPanel6.add(location, gridBagConstraints);

		// No formatter is set, so any text is accepted and is only parsed when focus leaves or
		// Enter is pressed.
		contract.setColumns(7);
		contract.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent evt)
			{
				contractFocusLost(evt);
			}
		});
		contract.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent evt)
			{
				contractKeyPressed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 1, 1, 1);
		jPanel6.add(contract, gridBagConstraints);

		jPanel7.add(jPanel6);

		jPanel5.add(jPanel7);

		jPanel3.setLayout(new GridLayout(1, 0));

		jPanel1.setBorder(BorderFactory.createTitledBorder("Customer"));
		jPanel1.setLayout(new GridBagLayout());

		jLabel1.setText("Customer:");
		jPanel1.add(jLabel1, new GridBagConstraints());

		beanSearch.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				beanSearchPropertyChange(evt);
			}
		});
		// The customer search spans rows 0 and 1 of column 1. The name and address display sits
		// below it in rows 2 to 5, with its labels in column 0, and the site row is 6.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.9;
		gridBagConstraints.insets = new Insets(1, 1, 1, 1);
		jPanel1.add(beanSearch, gridBagConstraints);

		// Disabled because it only displays the chosen customer's name and address.
		beanNameAddress.setEnabled(false);
		beanNameAddress.setMinimumSize(new Dimension(200, 100));
		beanNameAddress.setPreferredSize(new Dimension(200, 100));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridheight = 4;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(1, 1, 1, 1);
		jPanel1.add(beanNameAddress, gridBagConstraints);

		jLabel12.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel12.setText("Name:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 1, 1, 1);
		jPanel1.add(jLabel12, gridBagConstraints);

		jLabel15.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel15.setText("Address:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 1, 1, 1);
		jPanel1.add(jLabel15, gridBagConstraints);

		lblSite.setFont( lblSite.getFont());
		lblSite.setText("Site");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 5, 1, 1);
		jPanel1.add(lblSite, gridBagConstraints);

		siteCombo.setFont(siteCombo.getFont());
		siteCombo.setPreferredSize(new Dimension(100, 20));
		siteCombo.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				siteComboItemStateChanged(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(1, 5, 1, 1);
		jPanel1.add(siteCombo, gridBagConstraints);

		jPanel3.add(jPanel1);

		jPanel5.add(jPanel3);

		jPanel2.setLayout(new BorderLayout());

		jPanel4.setLayout(new FlowLayout(FlowLayout.LEFT));

		search.setText("jButton1");
		jPanel4.add(search);

		jPanel2.add(jPanel4, BorderLayout.SOUTH);

		jPanel8.setLayout(new BorderLayout());

		jPanel9.setLayout(new FlowLayout(FlowLayout.LEFT));

		// Selected, it makes the frame join chdetail (all_movements true); cleared, the frame
		// lists chead rows alone.
		allMovements.setText("Show Live Contracts");
		allMovements.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		allMovements.setMargin(new Insets(0, 0, 0, 0));
		allMovements.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				allMovementsItemStateChanged(evt);
			}
		});
		jPanel9.add(allMovements);

		jPanel8.add(jPanel9, BorderLayout.SOUTH);

		jPanel2.add(jPanel8, BorderLayout.CENTER);

		jPanel5.add(jPanel2);

		add(jPanel5);
	}

	/**
	 * Sends the parsed contract whenever focus leaves. Text that is not an integer, including an
	 * empty field, sends null and clears the contract filter. The old value is null, so the event
	 * fires even if the number is unchanged. Example: "1234" sends 1234, while "12a" sends null.
	 */
	private void contractFocusLost(FocusEvent evt)
	{
		String ctText = contract.getText();
		Integer ct;
		try
		{
			ct = Integer.parseInt(contract.getText());
		}
		catch (NumberFormatException ex)
		{
			ct = null;
		}
		firePropertyChange("contract", null, ct);
	}

	/**
	 * Old and new values always differ, so each toggle reaches the listener.
	 */
	private void allMovementsItemStateChanged(ItemEvent evt)
	{
		int type = evt.getStateChange();
		if ( type == java.awt.event.ItemEvent.SELECTED)
		{
			firePropertyChange("all_movements", false, true);
		}
		else if (type == java.awt.event.ItemEvent.DESELECTED)
		{
			firePropertyChange("all_movements", true, false);
		}
	}

	/**
	 * Enter sends the same event as losing focus. Text that does not parse, empty included, raises
	 * ApplicationException instead of clearing the filter.
	 */
	private void contractKeyPressed(KeyEvent evt)
	{
		if (evt.getKeyCode() == KeyEvent.VK_ENTER)
		{
			try
			{
				firePropertyChange("contract", null, Integer.parseInt(contract.getText()));
			}
			catch (NumberFormatException num)
			{
				throw new ApplicationException("Please enter a proper contract code!");
			}
		}
	}

	/**
	 * Only the newly selected item is sent and the DESELECTED event for the previous item is
	 * ignored, so one change of location fires once.
	 */
	private void locationItemStateChanged(ItemEvent evt)
	{
		if (evt.getStateChange() == java.awt.event.ItemEvent.SELECTED)
		{
			try
			{
				firePropertyChange("location", null, evt.getItem());
			}
			catch (NumberFormatException num)
			{
				throw new ApplicationException("Please enter a proper contract code!");
			}
		}
	}

	/**
	 * Forwards a customer change under the same "Customer" name, then shows the new customer's
	 * name and address, or blanks them on null. If old and new are equal and not null, the
	 * forwarded event is suppressed, but the display and site list are still refreshed.
	 */
	private void beanSearchPropertyChange(PropertyChangeEvent evt)
	{
		if (evt.getPropertyName() == "Customer")
		{
			Customer customer = (Customer) evt.getNewValue();
			firePropertyChange(evt.getPropertyName(), evt.getOldValue(), customer);

			if (customer == null)
			{
				beanNameAddress.setNameText(null);
				beanNameAddress.setAddress(null);
			}
			else
			{
				beanNameAddress.setNameText(customer.getName());
				beanNameAddress.setAddress(customer.getAddress());
			}
			// The site list is reloaded for the new customer. A site chosen earlier is cleared
			// first, so the frame's site filter does not hold the previous customer's site.
			firePropertyChange("site", siteCombo.getSelectedItem(), null);
			siteCombo.setCustomer(customer);
		}
	}

	/**
	 * Sends a site only when a CustomerSite is SELECTED; any other item fires nothing, so the
	 * frame keeps its last site. The old value is null, so reselecting the same site still fires.
	 */
	private void siteComboItemStateChanged(ItemEvent evt)
	{
		if (evt.getStateChange() == ItemEvent.SELECTED)
		{
		Object object = siteCombo.getSelectedItem();
		if (object instanceof CustomerSite)
		{
			CustomerSite site = (CustomerSite) object;
			firePropertyChange("site", null, site);
		}
		}
	}

	/**
	 * Bound to the Search button with mnemonic S; it only announces the request, and the listener
	 * decides how to reload.
	 */
	private class Search extends AbstractAction
	{
		public Search()
		{
			super("Search", new ImageIcon(Search.class.getResource("/ie/galrirel/icons/16x16/shadow/refresh.png")));
			putValue(Action.MNEMONIC_KEY, KeyEvent.VK_S);
		}

		public void actionPerformed(ActionEvent event)
		{
			// false and true are passed because equal old and new values would suppress the event,
			// so every click triggers a reload. The panel sends it: the frame listens to the panel.
			ContractMovementSearchPanel.this.firePropertyChange("search", false, true);
		}
	}

}
