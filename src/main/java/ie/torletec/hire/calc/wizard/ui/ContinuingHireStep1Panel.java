/*
 * Builds the first step of a hire calculation wizard as a Swing panel. Three radio buttons in one
 * group choose between a single customer, a whole depot (with an account type and an optional
 * exclude list) and a named customer list. Selecting or deselecting a button enables or disables
 * the matching controls through enableCustomer, enableDepot or enableCustomerList. Choices reach
 * outside code through firePropertyChange events, under names such as "customer", "depot",
 * "account_type", "list", "cust_list", "exclude" and "all". The constructor must run
 * initComponents before init, because init fills combos that initComponents creates.
 */
package ie.torletec.hire.calc.wizard.ui;

import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.common.comparators.DepotCodComparator;
import ie.galrirel.accounts.sales.CustomerList;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.properties.ApplicationProperties;
import ie.torletec.configuration.ConfigurationManager;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ContinuingHireStep1Panel extends JPanel
{
    private beanCustomerSearch beanCustomerSearch1;
    private ButtonGroup buttonGroup1;
    private JComboBox custList;
    /**
     * Depot picker; while the workstation-depot restriction is on, it is never enabled and only
     * ever shows the workstation depot.
     */
    private OmniCombo<Depot> depot;
    private JRadioButton excludeList;
    /**
     * This button group is used to ensure only one of the None and Exclude List options is selected
     */
    private ButtonGroup grpCustomerList;
    /**
     * Account type combo holding the fixed strings "All", "Cash" and "Account"; its selection is
     * reported as "account_type".
     */
    private JComboBox jComboBox1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel26111;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JRadioButton jRadioButton1;
    private JRadioButton jRadioButton2;
    private JRadioButton jRadioButton3;
    /**
     * Combo of customer list names to exclude in depot mode; its selection is reported as "list",
     * unlike custList, which is reported as "cust_list".
     */
    private JComboBox list;
    private JRadioButton noneLists;
    private JPanel pnlSelectDetails;
    // End of variables declaration//GEN-END:variables

    /** Creates new form ContinuingHireStep1Panel */
    public ContinuingHireStep1Panel()
    {
        // initComponents must come first: init calls methods on depot, list and custList, which
        // are still null until it has run.
        initComponents();
        init();
    }

    public void init()
    {
        // The depot combo is set up here, before the workstation depot is selected into it below.
        depot.init(Depot.class, new String[]{ "descr" }, new DepotCodComparator(), true);
        if (ConfigurationManager.isRestrictDepotInCalculationToWorkstationDepot())
        {
            // Only the selection is set here; enableDepot never enables the combo while this
            // restriction holds, so the user cannot change it.
            depot.setSelectedItem(ApplicationProperties.DEPOT.getValue());
        }
        List custlists = CustomerList.getCustomerListNames();

        if (custlists != null)
        {

            // Each combo gets its own model built from its own array, because a
            // DefaultComboBoxModel holds the selection. A shared model would make choosing a list
            // to include also choose it for exclusion. If the names are null, both combos keep
            // their empty default models.
            DefaultComboBoxModel depotCustListModel = new DefaultComboBoxModel(custlists.toArray());
            DefaultComboBoxModel custCustListModel = new DefaultComboBoxModel(custlists.toArray());
            list.setModel(custCustListModel);
            custList.setModel(depotCustListModel);
        }
    }

    /**
     * The fixed old values make sure both events are always delivered: "customer_type" carries the
     * current customer, which may be null after a deselect, and "all" is always reported as going
     * from false to true.
     */
    public void enableCustomer(boolean enable)
    {
        jLabel2.setEnabled(enable);
        beanCustomerSearch1.setEnabled(enable);
        firePropertyChange("customer_type", null, beanCustomerSearch1.getCustomer());
        firePropertyChange("all", false, true);
    }

    /**
     * Runs with true when the depot radio button is selected and with false when it is deselected.
     * It switches the depot, account type and exclude controls together, then resets the exclude
     * list and reports the current depot.
     */
    public void enableDepot(boolean enable)
    {
        jLabel26111.setEnabled(enable);
        jLabel1.setEnabled(enable);
        // When restricted, the depot combo stays disabled in both directions. Enabling only resets
        // it to the workstation depot and announces that depot, so listeners hear of it even if
        // the selection was already the same.
        if (!ConfigurationManager.isRestrictDepotInCalculationToWorkstationDepot())
        {
            depot.setEnabled(enable);
        }
        else if (enable)
        {
            depot.setSelectedItem(ApplicationProperties.DEPOT.getValue());
            firePropertyChange("depot", null, depot.getSelectedItem());
        }
        jComboBox1.setEnabled(enable);
        jLabel3.setEnabled(enable);
        noneLists.setEnabled(enable);
        excludeList.setEnabled(enable);
        // noneLists and excludeList are enabled or disabled here, but their selection is left as
        // it was, so an earlier Exclude List choice survives a switch away and back.
        list.setEnabled(enable);

        // Ensure that this list always has a null selection
        list.setSelectedItem(null);
        // Fire property change to notify listeners that the list property has been reset
        firePropertyChange("list", null, (String)list.getSelectedItem());

        // Fired with a null old value so it is always delivered, even when the depot is null or
        // unchanged.
        firePropertyChange("depot_type", null, depot.getSelectedItem());
    }

    /**
     * Turns the customer list combo on or off. It first reports "exclude" as going from true to
     * false and then the current list, which is null on the deselect path because the caller
     * clears it beforehand.
     */
    public void enableCustomerList(boolean enable)
    {
        custList.setEnabled(enable);

        // Ensure that we clear the exclude property, so that we do not exclude what
        // we intend to include
        firePropertyChange("exclude", true, false);

        // Fire property change to notify listeners of the current customer list
        firePropertyChange("cust_list", null, (String)custList.getSelectedItem());
    }

    /** This method is called from within the constructor to
    * initialize the form.
    * WARNING: Do NOT modify this code. The content of this method is
    * always regenerated by the Form Editor.
    */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        // grpCustomerList and buttonGroup1 are independent, so the None/Exclude choice does not
        // affect which calculation mode is selected.
        grpCustomerList = new ButtonGroup();
        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        pnlSelectDetails = new JPanel();
        jLabel26111 = new JLabel();
        jLabel1 = new JLabel();
        depot = new OmniCombo<Depot>();
        jComboBox1 = new JComboBox();
        jLabel2 = new JLabel();
        beanCustomerSearch1 = new beanCustomerSearch();
        jRadioButton1 = new JRadioButton();
        jRadioButton2 = new JRadioButton();
        jPanel3 = new JPanel();
        noneLists = new JRadioButton();
        excludeList = new JRadioButton();
        list = new JComboBox();
        jLabel3 = new JLabel();
        jRadioButton3 = new JRadioButton();
        custList = new JComboBox();

        setLayout(new BorderLayout());

        setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setLayout(new GridBagLayout());

        jPanel2.setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        jPanel1.add(jPanel2, gridBagConstraints1);

        // Grid rows in this panel: 0–1 customer search, 2 customer list, 4 depot, 5 account type,
        // 6 exclude prompt, 7 exclude controls; column 0 holds the mode radio buttons.
        pnlSelectDetails.setLayout(new GridBagLayout());

        jLabel26111.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel26111.setText("Depot:");
        jLabel26111.setEnabled(false);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        pnlSelectDetails.add(jLabel26111, gridBagConstraints1);

        jLabel1.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel1.setText("Account Type:");
        jLabel1.setEnabled(false);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        pnlSelectDetails.add(jLabel1, gridBagConstraints1);

        // Depot-mode controls start disabled, while the customer label and search bean keep the
        // enabled default, matching jRadioButton1 starting selected.
        depot.setEnabled(false);
        depot.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                depotItemStateChanged(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        pnlSelectDetails.add(depot, gridBagConstraints1);

        jComboBox1.setModel(new DefaultComboBoxModel(new String[]
                {
                "All", "Cash", "Account"
                }));
        jComboBox1.setEnabled(false);
        jComboBox1.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                jComboBox1ItemStateChanged(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        pnlSelectDetails.add(jComboBox1, gridBagConstraints1);

        jLabel2.setText("Customer:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new Insets(10, 16, 0, 0);
        pnlSelectDetails.add(jLabel2, gridBagConstraints1);

        beanCustomerSearch1.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                beanCustomerSearch1PropertyChange(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.gridheight = 2;
        gridBagConstraints1.insets = new Insets(10, 2, 2, 2);
        pnlSelectDetails.add(beanCustomerSearch1, gridBagConstraints1);

        buttonGroup1.add(jRadioButton1);
        // Selected before its item listener is attached below, so no event fires during
        // construction and enableCustomer is not called at startup.
        jRadioButton1.setSelected(true);
        jRadioButton1.setText("Calculate for a customer");
        jRadioButton1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioButton1.setMargin(new Insets(0, 0, 0, 0));
        jRadioButton1.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                jRadioButton1ItemStateChanged(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridheight = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        pnlSelectDetails.add(jRadioButton1, gridBagConstraints1);

        buttonGroup1.add(jRadioButton2);
        jRadioButton2.setText("Calculate for an entire depot or ALL depots");
        jRadioButton2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioButton2.setMargin(new Insets(0, 0, 0, 0));
        jRadioButton2.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                jRadioButton2ItemStateChanged(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.gridheight = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        pnlSelectDetails.add(jRadioButton2, gridBagConstraints1);

        grpCustomerList.add(noneLists);
        // Also selected before its listener exists, so no "all" event is fired for the initial
        // state.
        noneLists.setSelected(true);
        noneLists.setText("None");
        noneLists.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        noneLists.setEnabled(false);
        noneLists.setMargin(new Insets(0, 0, 0, 0));
        noneLists.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                noneListsItemStateChanged(evt);
            }
        });

        // jPanel3 keeps JPanel's default FlowLayout, so None, Exclude List and the list combo sit
        // side by side in one grid cell.
        jPanel3.add(noneLists);

        grpCustomerList.add(excludeList);
        excludeList.setFont(new Font("Dialog", Font.PLAIN, 11));
        excludeList.setText("Exclude List");
        excludeList.setEnabled(false);
        excludeList.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                excludeListItemStateChanged(evt);
            }
        });

        jPanel3.add(excludeList);

        list.setEnabled(false);
        list.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                listItemStateChanged(evt);
            }
        });

        jPanel3.add(list);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.gridwidth = 2;
        pnlSelectDetails.add(jPanel3, gridBagConstraints1);

        jLabel3.setText("You may also wish to exclude a list of customers:");
        jLabel3.setEnabled(false);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.insets = new Insets(10, 2, 2, 2);
        pnlSelectDetails.add(jLabel3, gridBagConstraints1);

        buttonGroup1.add(jRadioButton3);
        jRadioButton3.setText("Calculate for a customer list:");
        jRadioButton3.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioButton3.setMargin(new Insets(0, 0, 0, 0));
        jRadioButton3.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                jRadioButton3ItemStateChanged(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        pnlSelectDetails.add(jRadioButton3, gridBagConstraints1);

        custList.setEnabled(false);
        custList.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                custListItemStateChanged(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        pnlSelectDetails.add(custList, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        jPanel1.add(pnlSelectDetails, gridBagConstraints1);

        add(jPanel1, BorderLayout.NORTH);

    }//GEN-END:initComponents

    private void listItemStateChanged(ItemEvent evt)//GEN-FIRST:event_listItemStateChanged
    {//GEN-HEADEREND:event_listItemStateChanged
        if (evt.getStateChange() == evt.SELECTED)
        {
            // Only SELECTED events are forwarded, so each change produces one "list" event rather
            // than a DESELECTED and SELECTED pair. Clearing to null produces no event here.
            firePropertyChange("list", null, (String)list.getSelectedItem());
        }
    }//GEN-LAST:event_listItemStateChanged

    private void custListItemStateChanged(ItemEvent evt)//GEN-FIRST:event_custListItemStateChanged
    {//GEN-HEADEREND:event_custListItemStateChanged
        if (evt.getStateChange() == evt.SELECTED)
        {
            // This is reported under the cust_list name, apart from the list name that the
            // exclude combo uses.
            firePropertyChange("cust_list", null, (String)custList.getSelectedItem());
        }
    }//GEN-LAST:event_custListItemStateChanged

    private void jRadioButton3ItemStateChanged(ItemEvent evt)//GEN-FIRST:event_jRadioButton3ItemStateChanged
    {//GEN-HEADEREND:event_jRadioButton3ItemStateChanged
        if (evt.getStateChange() == evt.SELECTED)
        {
            // Clearing the customer and depot and resetting the account type to "All" drops
            // filters from the other modes before the list takes over. Any of these setters that
            // changes a selection can fire its own item event, for example "account_type" if
            // "Cash" was selected.
            beanCustomerSearch1.setCustomer(null);
            depot.setSelectedItem(null);
            jComboBox1.setSelectedItem("All");

            enableCustomerList(true);
        }
        else if (evt.getStateChange() == evt.DESELECTED)
        {

            // This clear produces no cust_list event of its own, since only SELECTED is forwarded;
            // enableCustomerList(false) then reports the null.
            custList.setSelectedItem(null);

            enableCustomerList(false);
        }
    }//GEN-LAST:event_jRadioButton3ItemStateChanged

    /**
     * Handles the None customer list option
     */
    private void noneListsItemStateChanged(ItemEvent evt)//GEN-FIRST:event_noneListsItemStateChanged
    {//GEN-HEADEREND:event_noneListsItemStateChanged
        // Listeners receive "all" as true exactly when None is chosen. The fixed old values keep
        // each event from being suppressed as unchanged.
        if (evt.getStateChange() == evt.SELECTED)
        {
            firePropertyChange("all", false, true);
        }
        else if (evt.getStateChange() == evt.DESELECTED)
        {
            firePropertyChange("all", true, false);
        }
    }//GEN-LAST:event_noneListsItemStateChanged

    private void excludeListItemStateChanged(ItemEvent evt)//GEN-FIRST:event_excludeListItemStateChanged
    {//GEN-HEADEREND:event_excludeListItemStateChanged
        // Because both buttons share grpCustomerList, selecting Exclude List also fires the
        // DESELECTED branch in noneListsItemStateChanged, so listeners see "all" set to false
        // alongside "exclude" set to true.
        if (evt.getStateChange() == evt.SELECTED)
        {
            // Fire property change to notify listeners that the exclude property has been set
            firePropertyChange("exclude", false, true);
        }
        else if (evt.getStateChange() == evt.DESELECTED)
        {
            // Fire property change to notify listeners that the exclude property has been removed
            firePropertyChange("exclude", true, false);
        }
    }//GEN-LAST:event_excludeListItemStateChanged

    private void beanCustomerSearch1PropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_beanCustomerSearch1PropertyChange
    {//GEN-HEADEREND:event_beanCustomerSearch1PropertyChange
        // Only the search bean's "Customer" property is passed on, renamed "customer". The null
        // old value makes sure the event is delivered even when the customer is unchanged.
        if (evt.getPropertyName() == "Customer")
        {
            firePropertyChange("customer", null, beanCustomerSearch1.getCustomer());
        }
    }//GEN-LAST:event_beanCustomerSearch1PropertyChange

    /**
     * A ButtonGroup deselects the old button before selecting the new one, so this DESELECTED
     * branch runs before the newly chosen mode's SELECTED handler.
     */
    private void jRadioButton1ItemStateChanged(ItemEvent evt)//GEN-FIRST:event_jRadioButton1ItemStateChanged
    {//GEN-HEADEREND:event_jRadioButton1ItemStateChanged
        if (evt.getStateChange() == evt.SELECTED)
        {
            enableCustomer(true);
        }
        else if (evt.getStateChange() == evt.DESELECTED)
        {
            // The customer is cleared before disabling, so the "customer_type" event fired by
            // enableCustomer(false) carries the customer left in the bean, which is normally null.
            beanCustomerSearch1.setCustomer(null);
            enableCustomer(false);
        }
    }//GEN-LAST:event_jRadioButton1ItemStateChanged

    private void jRadioButton2ItemStateChanged(ItemEvent evt)//GEN-FIRST:event_jRadioButton2ItemStateChanged
    {//GEN-HEADEREND:event_jRadioButton2ItemStateChanged
        // Unlike the other mode buttons, every non-SELECTED event lands in the else branch, which
        // disables the depot controls.
        if (evt.getStateChange() == evt.SELECTED)
        {
            enableDepot(true);
        }
        else
        {
            enableDepot(false);
        }
    }//GEN-LAST:event_jRadioButton2ItemStateChanged

    private void jComboBox1ItemStateChanged(ItemEvent evt)//GEN-FIRST:event_jComboBox1ItemStateChanged
    {//GEN-HEADEREND:event_jComboBox1ItemStateChanged
        if (evt.getStateChange() == evt.SELECTED)
        {
            // evt.getItem() is the newly chosen string, for example "Cash", which is the same as
            // jComboBox1's current selection.
            firePropertyChange("account_type", null, evt.getItem());
        }
    }//GEN-LAST:event_jComboBox1ItemStateChanged

    private void depotItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_depotItemStateChanged
    {//GEN-HEADEREND:event_depotItemStateChanged
        // Clearing the depot with setSelectedItem(null), as jRadioButton3ItemStateChanged does,
        // produces no SELECTED event, so no "depot" event is fired from here for that case.
        if (evt.getStateChange() == evt.SELECTED)
        {
            firePropertyChange("depot", null, evt.getItem());
        }
    }//GEN-LAST:event_depotItemStateChanged

}
