/*
 * A Swing header panel for a contract movement screen. It shows a depot location combo, a contract
 * number field, a disabled contract date and site, and a disabled customer block (search bean plus
 * name and address). Callers fill it with setHead, passing either an Hmhead or a Chead; each looks
 * up the customer and customer site and writes them into the widgets. Input goes back out as
 * property change events: Enter in the contract field fires "contract" with the parsed integer,
 * and picking a location fires "location" with the chosen item. showStuff hides or shows the date,
 * site and customer widgets together.
 */
package ie.torletec.hire.jobcard.ui;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.common.comparators.DepotCodComparator;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.common.ApplicationException;
import ie.torletec.hire.Chead;
import ie.torletec.hire.Hmhead;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ContractMovementHeaderPanel extends JPanel {
	private beanNameAddress beanNameAddress;
	private beanCustomerSearch beanSearch;
	private JFormattedTextField contract;
	private beanDatePicker date;
	private JLabel jLabel11;
	private JLabel jLabel12;
	private JLabel jLabel15;
	private JLabel jLabel16;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private OmniCombo location;
	private JPanel panelCustomer;
	private JFormattedTextField site;

	/**
	 * initComponents must run first, because setAttached and init use fields that are still null
	 * until initComponents creates them.
	 */
	public ContractMovementHeaderPanel() {
		initComponents();
		// Needs both beans to exist already, so it cannot run before initComponents.
		beanNameAddress.setAttached(beanSearch);
		init();

	}

	private void init() {
		// Sets up the location combo for Depot objects, using the "descr" field and ordering them
		// with DepotCodComparator.
		location.init(Depot.class, new String[] { "descr" }, new DepotCodComparator(), false);
		// The panel starts with the date, site and customer widgets shown; they are hidden only
		// after a failed contract entry.
		showStuff(true);
	}

	/**
	 * Toggles the Site, Contract date, Customer, Name, Address and Depot labels, the whole
	 * customer box, and the date and site fields. The Location and Contract labels and inputs stay
	 * visible in both states, so the user can still type another contract after a failed entry.
	 */
	public void showStuff(boolean show) {
		jLabel3.setVisible(show);
		jLabel4.setVisible(show);
		jLabel11.setVisible(show);
		jLabel12.setVisible(show);
		jLabel15.setVisible(show);
		jLabel16.setVisible(show);
		jPanel1.setVisible(show);
		date.setVisible(show);
		site.setVisible(show);
	}

	/**
	 * The customer must be non-null, since its name and address are read directly. The search bean
	 * gets the customer, and its name and address are also copied into the disabled name/address
	 * bean.
	 */
	public void setCustomer(Customer customer) {
		beanSearch.setCustomer(customer);
		beanNameAddress.setNameText(customer.getNam());
		beanNameAddress.setAddress(customer.getAddress());
	}

	/**
	 * The site field is disabled, so this method and setHead are the only things that set its
	 * text; null gives a placeholder instead of a blank.
	 */
	public void setSite(CustomerSite aSite) {
		if (aSite != null)
			site.setValue(aSite.getDescription());
		else
			site.setValue("No site selected");
	}

	/**
	 * A null header leaves every field unchanged. Otherwise the customer is looked up by the
	 * header's depot and customer, and then the contract, date and site are filled.
	 */
	public void setHead(Hmhead head) {
		if (head != null) {
			setCustomer(Customer.findbyLocationCust(head.getDepot(), head.getCust()));
			// Concatenating with the empty string turns the numeric document number into field
			// text.
			contract.setText("" + head.getDocNumber());
			date.setDate(head.getDat());

			// If no matching site is found, the site field shows the placeholder text from setSite.
			try {
				// The header's location value is used as the site key for the customer site
				// lookup.
				CustomerSite customerSite = CustomerSite.findbyDepotCustSite(head.getDepot(), head.getCust(),
						head.getLocation());
				site.setValue(customerSite.getDescription());
			} catch (JDataNotFoundException e) {
				setSite(null);
			}
		}
	}

	/**
	 * Same steps as the Hmhead version, except the depot and site are cast to short for the
	 * lookups. A depot above 32767 would wrap; for example, 40000 becomes -25536.
	 */
	public void setHead(Chead aChead) {
		if (aChead != null) {
			setCustomer(Customer.findbyLocationCust((short) aChead.getDepot(), aChead.getCust()));
			contract.setText("" + aChead.getDocNumber());
			date.setDate(aChead.getDat());

			try {
				CustomerSite customerSite = CustomerSite.findbyDepotCustSite((short) aChead.getDepot(),
						aChead.getCust(), (short) aChead.getSite());

				site.setValue(customerSite.getDescription());
			} catch (JDataNotFoundException e) {
				setSite(null);
			}
		}
	}

	/**
	 * Builds one row holding two titled boxes side by side: "Contract" on the left, with a
	 * GridBagLayout form pinned to the top, and "Customer" on the right, wrapping panelCustomer.
	 */
	private void initComponents() {

		jPanel3 = new JPanel();
		jPanel4 = new JPanel();
		jPanel2 = new JPanel();
		jLabel5 = new JLabel();
		jLabel4 = new JLabel();
		jLabel3 = new JLabel();
		jLabel2 = new JLabel();
		location = new OmniCombo<>();
		contract = new JFormattedTextField();
		date = new beanDatePicker();
		site = new JFormattedTextField();
		jPanel1 = new JPanel();
		panelCustomer = new JPanel();
		beanSearch = new beanCustomerSearch();
		jLabel16 = new JLabel();
		jLabel11 = new JLabel();
		jLabel12 = new JLabel();
		jLabel15 = new JLabel();
		beanNameAddress = new beanNameAddress();

		// Left aligned, with no horizontal gap and a 5 pixel vertical gap.
		setLayout(new FlowLayout(FlowLayout.LEFT, 0, 5));

		// GridLayout with one row and zero columns makes as many columns as there are components,
		// so the two boxes get equal widths.
		jPanel3.setLayout(new GridLayout(1, 0));

		jPanel4.setLayout(new BorderLayout());

		jPanel4.setBorder(BorderFactory.createTitledBorder("Contract"));
		jPanel2.setLayout(new GridBagLayout());

		jLabel5.setText("Location:");
		// Labels are anchored EAST in column 0 so they sit flush against their fields in column 1.
		// Rows 1 to 3 hold contract, date and site.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(1, 1, 1, 1);
		jPanel2.add(jLabel5, gridBagConstraints);

		jLabel4.setText("Site:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(1, 1, 1, 1);
		jPanel2.add(jLabel4, gridBagConstraints);

		jLabel3.setText("Contract date:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(1, 1, 1, 1);
		jPanel2.add(jLabel3, gridBagConstraints);

		jLabel2.setText("Contract:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(1, 1, 1, 1);
		jPanel2.add(jLabel2, gridBagConstraints);

		// Forwards combo selections to locationItemStateChanged, which republishes them as a
		// "location" property change.
		location.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				locationItemStateChanged(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 1, 1, 1);
		jPanel2.add(location, gridBagConstraints);

		contract.setColumns(10);
		// Key presses go to contractKeyPressed, which acts only on Enter.
		contract.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				contractKeyPressed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 1, 1, 1);
		jPanel2.add(contract, gridBagConstraints);

		// Date and site are disabled, so the user cannot edit them; only setHead and setSite fill
		// them.
		date.setEnabled(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 1, 1, 1);
		jPanel2.add(date, gridBagConstraints);

		site.setColumns(15);
		site.setEnabled(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 1, 1, 1);
		jPanel2.add(site, gridBagConstraints);

		jPanel4.add(jPanel2, BorderLayout.NORTH);

		jPanel3.add(jPanel4);

		jPanel1.setBorder(BorderFactory.createTitledBorder("Customer"));
		panelCustomer.setLayout(new GridBagLayout());

		// The customer search is disabled, so the customer shown comes only from setCustomer.
		beanSearch.setEnabled(false);
		beanSearch.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				beanSearchPropertyChange(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		// With weightx 0.9 here and 0.5 on the name/address bean, spare width is shared between
		// the two columns' components in about that ratio.
		gridBagConstraints.weightx = 0.9;
		gridBagConstraints.insets = new Insets(1, 1, 1, 1);
		panelCustomer.add(beanSearch, gridBagConstraints);

		jLabel16.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel16.setText("Depot:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 1, 1, 1);
		panelCustomer.add(jLabel16, gridBagConstraints);

		jLabel11.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel11.setText("Customer:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 1, 1, 1);
		panelCustomer.add(jLabel11, gridBagConstraints);

		jLabel12.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel12.setText("Name:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 1, 1, 1);
		panelCustomer.add(jLabel12, gridBagConstraints);

		jLabel15.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel15.setText("Address:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 1, 1, 1);
		panelCustomer.add(jLabel15, gridBagConstraints);

		beanNameAddress.setEnabled(false);
		// Fixing minimum and preferred size at 200 by 100 stops the address area collapsing when
		// the panel is narrow.
		beanNameAddress.setMinimumSize(new Dimension(200, 100));
		beanNameAddress.setPreferredSize(new Dimension(200, 100));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridheight = 4;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(1, 1, 1, 1);
		panelCustomer.add(beanNameAddress, gridBagConstraints);

		jPanel1.add(panelCustomer);

		jPanel3.add(jPanel1);

		add(jPanel3);
	}

	/**
	 * Parses the whole field as an int. For "123", a "contract" event fires with 123. Because the
	 * old value is null, the event fires every time, even when the same number is entered again.
	 * Text such as "", "12a" or "3000000000" fails to parse, hides the detail widgets and throws
	 * ApplicationException out of the key handler.
	 */
	private void contractKeyPressed(KeyEvent evt) {
		if ((evt.getKeyCode() == KeyEvent.VK_ENTER)) {
			try {
				firePropertyChange("contract", null, Integer.parseInt(contract.getText()));
			} catch (NumberFormatException num) {
				showStuff(false);
				throw new ApplicationException("Please enter a proper contract code!");
			}
		}

	}

	private void locationItemStateChanged(ItemEvent evt) {
		// Changing the selection also produces a DESELECTED event for the old item; testing for
		// SELECTED makes each change fire "location" only once, for the new item.
		if (evt.getStateChange() == ItemEvent.SELECTED) {
			try {
				// A null old value makes the event fire even if the same item is reported again.
				firePropertyChange("location", null, evt.getItem());
			} catch (NumberFormatException num) {
				showStuff(false);
				throw new ApplicationException("Please enter a proper contract code!");
			}
		}

	}

	private void beanSearchPropertyChange(PropertyChangeEvent evt) {

	}

}
