/*
 * Swing panel for the first consolidation step. The user picks customer mode or depot mode, a
 * customer or depot, an optional customer list to exclude, and an end date. Each control's
 * listener turns its change into a property change fired on the panel itself, under names such as
 * customer, depot, list, end_date, customer_type and depot_type. The two mode buttons share
 * buttonGroup1, and their handlers call enableCustomer, enableDepot and enableList so that only
 * the chosen mode's controls are active. ConfigurationManager can lock the depot combo to the
 * workstation's depot.
 */
package ie.torletec.hire.consolidate.wizard.ui;

import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.common.comparators.DepotCodComparator;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerList;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.properties.ApplicationProperties;
import ie.torletec.configuration.ConfigurationManager;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ConsolidationStep1Panel extends javax.swing.JPanel
{
    private beanCustomerSearch beanCustomerSearch1;
    private ButtonGroup buttonGroup1;
    /**
     * Depot picker. It is disabled until depot mode is chosen, and under the workstation-depot
     * restriction it stays disabled.
     */
    private OmniCombo depot;
    private beanDatePicker endDate;
    private JRadioButton excludeList;
    /**
     * Groups the None and Exclude List buttons so that exactly one is selected; None starts
     * selected.
     */
    private ButtonGroup grpCustomerList;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel2;
    private JLabel jLabel26111;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JRadioButton jRadioButton1;
    private JRadioButton jRadioButton2;
    /**
     * Customer list names; init fills its model from CustomerList.
     */
    private JComboBox list;
    private JRadioButton noneLists;
    private JPanel pnlSelectDetails;
    private JPanel pnlSelectDetails1;

    /**
     * initComponents must run first, because init fills the depot and list combos it creates.
     */
    public ConsolidationStep1Panel()
    {
      initComponents();
      init();
    }
    
    public void init()
    {
    	// Fills the depot combo before any selection is applied to it.
    	depot.init(Depot.class, new String[]{"descr"}, new DepotCodComparator(), true);
		//Configuration
        if (ConfigurationManager.isRestrictDepotInCalculationToWorkstationDepot()) {
            // Under the restriction, preselect the workstation's own depot from the application
            // properties. enableDepot then keeps the combo disabled so this choice cannot change.
            depot.setSelectedItem(ApplicationProperties.DEPOT.getValue());
        }

        //get the customer lists
        List custlists = CustomerList.getCustomerListNames();
        DefaultComboBoxModel custCustListModel = null;

        // When no list names come back, the combo keeps the empty model it was created with, and
        // no list can be picked.
        if (custlists != null)
        {
            custCustListModel = new DefaultComboBoxModel(custlists.toArray());
        }

        if (custlists != null) list.setModel(custCustListModel);
    }

    /**
     * Turns the customer controls on or off and reports the mode as customer_type; disabling also
     * clears the chosen customer. The old value is the negation of the new one, so the event is
     * never dropped as unchanged.
     */
    public void enableCustomer(boolean enable)
    {
    	if (!enable)
    		beanCustomerSearch1.setCustomer(null);
    	
    	jLabel2.setEnabled(enable);
    	beanCustomerSearch1.setEnabled(enable);
    	firePropertyChange("customer_type", !enable, enable);
    }

    public void enableList(boolean enable)
    {
    	jLabel3.setEnabled(enable);
    	noneLists.setEnabled(enable);
    	excludeList.setEnabled(enable);
    	list.setEnabled(enable);
    	// Clearing the selection gives at most a deselect item event, which listItemStateChanged
    	// ignores, so no list property change is fired here.
    	list.setSelectedItem(null);
    }

    /**
     * Enables or disables the depot controls and fires depot_type. Without the restriction the
     * combo follows enable. With it, the combo stays disabled, and when depot mode is switched on
     * its preset selection is fired as depot, so listeners get a depot the user cannot pick
     * themselves.
     */
    public void enableDepot(boolean enable)
    {
    	jLabel26111.setEnabled(enable);
		if (! ConfigurationManager.isRestrictDepotInCalculationToWorkstationDepot()) {
            depot.setEnabled(enable);
		}
		else if (enable) {
            // A null old value means the event is never suppressed as unchanged.
            firePropertyChange("depot", null, depot.getSelectedItem());
		}
    	firePropertyChange("depot_type", !enable, enable);
    }

    
    /**
     * ConsolidationStep1.initialise calls this with the operating date.
     */
    public void setEndDate(Date date)
    {
      endDate.setDate(date);
    }
    
    /**
     * Creates and lays out every control. In pnlSelectDetails, the customer row is at grid row 0,
     * the depot row at row 4, and the exclusion label and row at rows 6 and 7; the end-date row
     * sits at the top of jPanel1. Initial states match customer mode: the customer button is
     * selected, and the depot and list controls start disabled.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        grpCustomerList = new ButtonGroup();
        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        pnlSelectDetails = new JPanel();
        jLabel26111 = new JLabel();
        depot = new OmniCombo();
        jLabel2 = new JLabel();
        beanCustomerSearch1 = new beanCustomerSearch();
        jRadioButton1 = new JRadioButton();
        jRadioButton2 = new JRadioButton();
        jPanel3 = new JPanel();
        noneLists = new JRadioButton();
        excludeList = new JRadioButton();
        list = new JComboBox();
        jLabel3 = new JLabel();
        jLabel13 = new JLabel();
        jPanel2 = new JPanel();
        pnlSelectDetails1 = new JPanel();
        jLabel14 = new JLabel();
        endDate = new beanDatePicker();

        setLayout(new BorderLayout());

        setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setLayout(new java.awt.GridBagLayout());

        pnlSelectDetails.setLayout(new java.awt.GridBagLayout());

        jLabel26111.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jLabel26111.setText("Depot:");
        jLabel26111.setEnabled(false);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnlSelectDetails.add(jLabel26111, gridBagConstraints);

        depot.setEnabled(false);
        // Depot selections reach listeners through depotItemStateChanged.
        depot.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                depotItemStateChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnlSelectDetails.add(depot, gridBagConstraints);

        jLabel2.setText("Customer:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(10, 16, 0, 0);
        pnlSelectDetails.add(jLabel2, gridBagConstraints);

        // The search bean reports its choice as a property change, which
        // beanCustomerSearch1PropertyChange turns into customer.
        beanCustomerSearch1.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                beanCustomerSearch1PropertyChange(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.insets = new Insets(10, 2, 2, 2);
        pnlSelectDetails.add(beanCustomerSearch1, gridBagConstraints);

        buttonGroup1.add(jRadioButton1);
        // Customer mode is the default. It is selected before the item listener is attached, so no
        // mode events are fired while the panel is being built.
        jRadioButton1.setSelected(true);
        jRadioButton1.setText("Calculate for a customer");
        jRadioButton1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioButton1.setMargin(new Insets(0, 0, 0, 0));
        jRadioButton1.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jRadioButton1ItemStateChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnlSelectDetails.add(jRadioButton1, gridBagConstraints);

        buttonGroup1.add(jRadioButton2);
        jRadioButton2.setText("Calculate for an entire depot or ALL depots");
        jRadioButton2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioButton2.setMargin(new Insets(0, 0, 0, 0));
        jRadioButton2.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jRadioButton2ItemStateChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnlSelectDetails.add(jRadioButton2, gridBagConstraints);

        grpCustomerList.add(noneLists);
        // Selected before its listener is attached, so no all event is fired during construction.
        noneLists.setSelected(true);
        noneLists.setText("None");
        noneLists.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        noneLists.setEnabled(false);
        noneLists.setMargin(new Insets(0, 0, 0, 0));
        noneLists.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                noneListsItemStateChanged(evt);
            }
        });

        jPanel3.add(noneLists);

        grpCustomerList.add(excludeList);
        excludeList.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        excludeList.setText("Exclude List");
        excludeList.setEnabled(false);
        excludeList.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                excludeListItemStateChanged(evt);
            }
        });

        jPanel3.add(excludeList);

        list.setEnabled(false);
        list.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                listItemStateChanged(evt);
            }
        });

        jPanel3.add(list);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        pnlSelectDetails.add(jPanel3, gridBagConstraints);

        jLabel3.setText("You may also wish to exclude a list of customers:");
        jLabel3.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.insets = new Insets(10, 2, 2, 2);
        pnlSelectDetails.add(jLabel3, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        jPanel1.add(pnlSelectDetails, gridBagConstraints);

        jLabel13.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jLabel13.setText("Date up to:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel1.add(jLabel13, gridBagConstraints);

        jLabel14.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jLabel14.setText("Date up to:");
        pnlSelectDetails1.add(jLabel14);

        // The picker reports changes as property changes, and endDatePropertyChange forwards only
        // the ones named Date.
        endDate.setName("EndDate");
        endDate.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                endDatePropertyChange(evt);
            }
        });

        pnlSelectDetails1.add(endDate);

        jPanel2.add(pnlSelectDetails1);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        jPanel1.add(jPanel2, gridBagConstraints);

        // All controls sit in jPanel1, at the north edge of the panel's BorderLayout.
        add(jPanel1, BorderLayout.NORTH);
        
    }//GEN-END:initComponents

    /**
     * Turns the picker's Date property into end_date. The null old value lets every non-null date
     * through, even one that repeats.
     */
    private void endDatePropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_endDatePropertyChange
      if (evt.getPropertyName() == "Date")
      {
      	Date date = (Date) evt.getNewValue();
      	firePropertyChange("end_date", null, date);
      }
    }//GEN-LAST:event_endDatePropertyChange

    /**
     * Only SELECTED events are forwarded, so each pick sends one list event carrying the chosen
     * name, and deselections send none.
     */
    private void listItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_listItemStateChanged
      if (evt.getStateChange() == ItemEvent.SELECTED)
      {
        firePropertyChange("list", null, (String)list.getSelectedItem());
      }
    }//GEN-LAST:event_listItemStateChanged

    /**
     * Fires all true when None is selected and all false when it is deselected. Because the two
     * buttons share grpCustomerList, choosing Exclude List also produces an all false event.
     */
    private void noneListsItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_noneListsItemStateChanged
      if (evt.getStateChange() == ItemEvent.SELECTED)
      {
        firePropertyChange("all", false, true);
      }
      else if (evt.getStateChange() == ItemEvent.DESELECTED)
      {
        firePropertyChange("all", true, false);
      }
    }//GEN-LAST:event_noneListsItemStateChanged

    /**
     * Mirrors the None handler for the Exclude List button, under the name exclude.
     */
    private void excludeListItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_excludeListItemStateChanged
      if (evt.getStateChange() == ItemEvent.SELECTED)
      {
        firePropertyChange("exclude", false, true);
      }
      else if (evt.getStateChange() == ItemEvent.DESELECTED)
      {
        firePropertyChange("exclude", true, false);
      }
    }//GEN-LAST:event_excludeListItemStateChanged

    /**
     * Reads the customer back from the bean rather than from the event and fires it as customer.
     * The null old value keeps even a cleared customer from being suppressed.
     */
    private void beanCustomerSearch1PropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_beanCustomerSearch1PropertyChange
      if (evt.getPropertyName() == "Customer")
      {
      	Customer customer = beanCustomerSearch1.getCustomer();
      	firePropertyChange("customer", null, customer);      	
      }
    }//GEN-LAST:event_beanCustomerSearch1PropertyChange

    /**
     * Customer mode: enableCustomer(true) fires customer_type true, then the depot and list
     * controls are switched off. The other button's deselect event is ignored.
     */
    private void jRadioButton1ItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_jRadioButton1ItemStateChanged
    	if (evt.getStateChange() == ItemEvent.SELECTED)
    	{
    		enableCustomer(true);
    		enableDepot(false);
    		enableList(false);
    	}
    }//GEN-LAST:event_jRadioButton1ItemStateChanged

    /**
     * Depot mode: the depot controls are enabled first, so under the restriction the preset depot
     * is fired before depot_type. The customer is then cleared and the exclusion controls are
     * enabled.
     */
    private void jRadioButton2ItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_jRadioButton2ItemStateChanged
    	if (evt.getStateChange() == ItemEvent.SELECTED)
    	{
    		enableDepot(true);
    		enableCustomer(false);
    		enableList(true);
    	}
    }//GEN-LAST:event_jRadioButton2ItemStateChanged

    /**
     * Forwards only newly selected depots. evt.getItem() is the entry just selected, and it is
     * passed with a null old value so it always fires.
     */
    private void depotItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_depotItemStateChanged
      if (evt.getStateChange() == ItemEvent.SELECTED)
      {
      	firePropertyChange("depot", null, evt.getItem());      	
      }
    }//GEN-LAST:event_depotItemStateChanged
    
}
