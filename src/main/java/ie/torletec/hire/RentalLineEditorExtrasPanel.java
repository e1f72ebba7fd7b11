/*
 * Swing panel that picks the customer and hire settings for a rental line, and republishes the
 * user's choices as property changes on the panel itself. A customer search bean fills a name and
 * address bean. It also presets the policy, calendar and tender combos from the chosen customer,
 * then fires customer. initComponents wires each combo, the Return check box and the
 * Simple/Complex radio pair to a private handler. Each handler turns item events into a named
 * property change (policy, calendar, tender, return, calc), so a parent listens to this panel
 * rather than to its children. The constructor builds the widgets first and only then loads the
 * combo models, which needs a live database connection.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.SalesOrderUI.RentalPriceListCombo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.hire.HireCalendar;
import ie.galrirel.hire.HirePolicy;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class RentalLineEditorExtrasPanel extends javax.swing.JPanel {

    /* Constructors */
    public RentalLineEditorExtrasPanel() {
        // initComponents must run before init, because init dereferences policy, calendar and
        // tender, which stay null until the widgets are built.
        initComponents();
        init();
    }

    /**
     * Without a connection the plain policy and calendar combos keep the empty models they were
     * created with. Because a non-editable JComboBox ignores setSelectedItem for a value not in
     * its model, a customer chosen later selects nothing in them. Being public, init can be run
     * again to load the models.
     */
    public void init() {

        // Combo models can only be loaded with a live database connection
        if (DBConnection.isConnected()) {
            policy.setModel(HirePolicy.HirePolicyCBM());
            calendar.setModel(HireCalendar.HireCalendarCBM());
            tender.init(false);
        }
    }

    private beanNameAddress beanNameAddress;
    private beanCustomerSearch beanSearch;
    /**
     * Makes Simple and Complex mutually exclusive, so exactly one radio is on at a time; Simple
     * starts selected.
     */
    private ButtonGroup buttonGroup1;
    private javax.swing.JComboBox calendar;
    private JRadioButton complex;
    /**
     * The Return check box; its checked state is forwarded as the boolean return property.
     */
    private javax.swing.JCheckBox jCheckBox1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JComboBox policy;
    private JRadioButton simple;
    /**
     * Price-list combo of a custom type; its contents come from its own init call rather than from
     * setModel.
     */
    private RentalPriceListCombo tender;

    private void initComponents() {//GEN-BEGIN:initComponents
        this.buttonGroup1 = new ButtonGroup();
        this.jPanel1 = new javax.swing.JPanel();
        this.jLabel16 = new javax.swing.JLabel();
        this.jLabel11 = new javax.swing.JLabel();
        this.jLabel12 = new javax.swing.JLabel();
        this.jLabel15 = new javax.swing.JLabel();
        this.beanSearch = new beanCustomerSearch();
        this.beanNameAddress = new beanNameAddress();
        this.jLabel1 = new javax.swing.JLabel();
        this.jLabel2 = new javax.swing.JLabel();
        this.jLabel3 = new javax.swing.JLabel();
        this.tender = new RentalPriceListCombo();
        this.calendar = new javax.swing.JComboBox();
        this.policy = new javax.swing.JComboBox();
        this.jCheckBox1 = new javax.swing.JCheckBox();
        this.jPanel2 = new javax.swing.JPanel();
        this.simple = new JRadioButton();
        this.complex = new JRadioButton();

        // The outer panel only flows jPanel1 left-aligned. All real layout is the GridBagLayout of
        // jPanel1, with labels in column 0 and controls from column 1.
        setLayout(new FlowLayout(FlowLayout.LEFT));

        this.jPanel1.setLayout(new GridBagLayout());

        this.jLabel16.setFont(new Font("Dialog", Font.PLAIN, 11));
        this.jLabel16.setText("Depot");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(0, 4, 0, 0);
        this.jPanel1.add(this.jLabel16, gridBagConstraints1);

        this.jLabel11.setFont(new Font("Dialog", Font.PLAIN, 11));
        this.jLabel11.setText("Customer");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(0, 4, 0, 0);
        this.jPanel1.add(this.jLabel11, gridBagConstraints1);

        this.jLabel12.setFont(new Font("Dialog", Font.PLAIN, 11));
        this.jLabel12.setText("Name");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(0, 4, 0, 0);
        this.jPanel1.add(this.jLabel12, gridBagConstraints1);

        this.jLabel15.setFont(new Font("Dialog", Font.PLAIN, 11));
        this.jLabel15.setText("Address");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints1.insets = new Insets(0, 4, 0, 0);
        this.jPanel1.add(this.jLabel15, gridBagConstraints1);

        // The search bean reports a chosen customer as a property change; beanSearchPropertyChange
        // acts only on the Customer property.
        this.beanSearch.addPropertyChangeListener(new java.beans.PropertyChangeListener() {

            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                beanSearchPropertyChange(evt);
            }
        });

        // The search bean spans two columns and rows 1 to 2, beside the Depot and Customer labels.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.gridheight = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 0.9;
        this.jPanel1.add(this.beanSearch, gridBagConstraints1);

        // Equal minimum and preferred sizes stop GridBagLayout from shrinking the name and address
        // area below 200 by 100 pixels when it falls back to minimum sizes for lack of room.
        this.beanNameAddress.setMinimumSize(new Dimension(200, 100));
        this.beanNameAddress.setPreferredSize(new Dimension(200, 100));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.gridheight = 4;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 0.5;
        this.jPanel1.add(this.beanNameAddress, gridBagConstraints1);

        // Rows 7 to 11 hold policy, calendar, tender, the Return box and the radio pair; each
        // label sits in column 0 anchored east against its control.
        this.jLabel1.setText("Policy:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        this.jPanel1.add(this.jLabel1, gridBagConstraints1);

        this.jLabel2.setText("Calendar:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 8;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        this.jPanel1.add(this.jLabel2, gridBagConstraints1);

        this.jLabel3.setText("Tender:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 9;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        this.jPanel1.add(this.jLabel3, gridBagConstraints1);

        // Item events from the tender combo go to tenderItemStateChanged, which forwards only the
        // newly selected item.
        this.tender.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                tenderItemStateChanged(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 9;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(1, 5, 1, 1);
        this.jPanel1.add(this.tender, gridBagConstraints1);

        this.calendar.setFont(new Font("Dialog", Font.PLAIN, 11));
        this.calendar.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                calendarItemStateChanged(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 8;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(1, 5, 1, 1);
        this.jPanel1.add(this.calendar, gridBagConstraints1);

        this.policy.setFont(new Font("Dialog", Font.PLAIN, 11));
        this.policy.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                policyItemStateChanged(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(1, 5, 1, 1);
        this.jPanel1.add(this.policy, gridBagConstraints1);

        // An empty border and zero margin let the box line up flush with the combos above it.
        this.jCheckBox1.setText("Return");
        this.jCheckBox1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.jCheckBox1.setMargin(new Insets(0, 0, 0, 0));
        this.jCheckBox1.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jCheckBox1ItemStateChanged(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 10;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        this.jPanel1.add(this.jCheckBox1, gridBagConstraints1);

        this.jPanel2.setLayout(new FlowLayout(FlowLayout.LEFT));

        // Simple is selected here, before its item listener is attached, so no calc event fires
        // during construction; listeners first hear calc when the user switches.
        this.buttonGroup1.add(this.simple);
        this.simple.setSelected(true);
        this.simple.setText("Simple");
        this.simple.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.simple.setMargin(new Insets(0, 0, 0, 0));
        this.simple.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                simpleItemStateChanged(evt);
            }
        });

        this.jPanel2.add(this.simple);

        this.buttonGroup1.add(this.complex);
        this.complex.setText("Complex");
        this.complex.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.complex.setMargin(new Insets(0, 0, 0, 0));
        this.complex.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                complexItemStateChanged(evt);
            }
        });

        this.jPanel2.add(this.complex);

        // The radio sub-panel sits in row 11 under the Return box, with no fill, so it keeps its
        // preferred width.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 11;

        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        this.jPanel1.add(this.jPanel2, gridBagConstraints1);

        this.add(this.jPanel1);


    }//GEN-END:initComponents

    /**
     * JComponent fires a boolean property change only when old and new differ, so each fixed pair
     * always yields one event whose new value matches the box. For example, ticking the box gives
     * return true and unticking it gives return false.
     */
    private void jCheckBox1ItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jCheckBox1ItemStateChanged
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            this.firePropertyChange("return", false, true);
        } else if (evt.getStateChange() == ItemEvent.DESELECTED) {
            this.firePropertyChange("return", true, false);
        }
    }//GEN-LAST:event_jCheckBox1ItemStateChanged

    /**
     * Only SELECTED is handled because the button group also sends DESELECTED to the radio losing
     * selection; reacting only to the winner gives one calc event per switch. The new calc value
     * is false for Complex and true for Simple.
     */
    private void complexItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_complexItemStateChanged
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            this.firePropertyChange("calc", true, false);
        }
    }//GEN-LAST:event_complexItemStateChanged

    /**
     * Mirror of the Complex handler: selecting Simple fires calc with new value true.
     */
    private void simpleItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_simpleItemStateChanged
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            this.firePropertyChange("calc", false, true);
        }
    }//GEN-LAST:event_simpleItemStateChanged

    /**
     * A combo change sends DESELECTED for the old item and SELECTED for the new one, and only the
     * new item is forwarded. Because the old value is null, PropertyChangeSupport never suppresses
     * the event as unchanged.
     */
    private void calendarItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_calendarItemStateChanged
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            firePropertyChange("calendar", null, evt.getItem());
        }
    }//GEN-LAST:event_calendarItemStateChanged

    /**
     * Same pattern as the calendar handler: the newly selected policy item becomes the new value
     * of the policy property.
     */
    private void policyItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_policyItemStateChanged
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            firePropertyChange("policy", null, evt.getItem());
        }
    }//GEN-LAST:event_policyItemStateChanged

    /**
     * Same pattern: the newly selected tender item becomes the new value of the tender property.
     */
    private void tenderItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_tenderItemStateChanged
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            firePropertyChange("tender", null, evt.getItem());
        }
    }//GEN-LAST:event_tenderItemStateChanged

    /**
     * Property changes from the search bean other than Customer are ignored.
     */
    private void beanSearchPropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_beanSearchPropertyChange
        if (evt.getPropertyName().equals("Customer")) {
            Customer cust = beanSearch.getCustomer();
            beanNameAddress.setNameText(cust.getNam());
            beanNameAddress.setAddress(cust.getAddress());
            // These programmatic selections fire the combos' item listeners whenever the selection
            // changes. As a result, policy, tender and calendar events reach listeners before the
            // customer event below.
            policy.setSelectedItem(cust.getPolicy());
            tender.setSelectedItem(cust.getTender());
            calendar.setSelectedItem(cust.getCalendar());
            // customer fires last, once name, address and the combos already show the chosen
            // customer.
            firePropertyChange("customer", null, cust);
        }
    }//GEN-LAST:event_beanSearchPropertyChange
}
