/*
 * Builds the first wizard step, where the user picks a location, a sales rep, which of hire, sales
 * and disposals to include, a number of periods with a start date, and whether the sales rep comes
 * from the customer. Every control's listener turns its own event into a property change fired by
 * this panel, named by one of the public constants, with a null old value. Because the old value
 * is null, each forwarded event reaches listeners even when it repeats the previous value. The
 * constructor builds the widgets first and then fills the two combos. Only changes made after the
 * listeners are attached are reported, so the starting values are never fired.
 */
package ie.galrirel.accounts.salesUI.turnover.wizard.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.comparators.DepotCodComparator;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.common.DescriptionComparator;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * TurnoverDetailStep1Panel
 * <p>
 * First step of the turnover detail wizard: location, sales rep, what to
 * include and the number of periods to run for. Changes are reported as
 * property change events.
 * </p>
 */
public class  TurnoverDetailStep1Panel extends JPanel 
{
	private static final Logger log = Logger.getLogger(TurnoverDetailStep1Panel.class);

    // Properties
    public static final String _LOCATION = "location";
    /**
     * These strings are the property names that listeners on this panel must match. For example, a
     * change to the period count arrives under "period".
     */
    public static final String _SALES_REP = "sales_rep" ;
    public static final String _SALES = "sales";
    public static final String _DISPOSALS = "disposals";
    public static final String _HIRE = "hire";
    public static final String _NUMBER_OF_PERIODS = "period";
    public static final String _DATE = "date";
    public static final String _ISSALESREPFROMCUST = "isSaleRepFromCust";

    // GUI fields
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private JCheckBox chkSalesFromCustomer;
    private beanDatePicker date;
    private JCheckBox disposals;
    private JCheckBox hire;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private OmniCombo location;
    private JFormattedTextField periods;
    private JCheckBox sales;
    private OmniCombo salesRep;

   
    /** Creates new form TurnoverDetailStep1Panel */
    public TurnoverDetailStep1Panel() {
        // The order matters: init configures location and salesRep, which only exist once
        // initComponents has created them.
        initComponents();
        init();
    }

    private void init() {
    	// Depots are listed by their "descr" property and ordered with DepotCodComparator. The
    	// null entry is shown as "All".
    	this.location.init(Depot.class, new String[]{"descr"},new DepotCodComparator(), true);
    	
    	this.location.setNullText("All");
    	    	
        // Operators are listed by "username" and ordered with DescriptionComparator, again with
        // "All" as the null entry.
        this.salesRep.init(Operator.class, new String[]{"username"}, new DescriptionComparator(), true);
        this.salesRep.setNullText("All");
    }

    /**
     * This presets the start date on the picker. Whether it also leads to a _DATE event depends on
     * the picker firing a "Date" property change.
     */
    public void setStartDate(Date start){
        date.setDate(start);
    }
    
    private void initComponents() {//GEN-BEGIN:initComponents
        buttonGroup1 = new javax.swing.ButtonGroup();
        buttonGroup2 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        chkSalesFromCustomer = new javax.swing.JCheckBox();
        jPanel4 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        location = new OmniCombo();
        jPanel3 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        hire = new javax.swing.JCheckBox();
        sales = new javax.swing.JCheckBox();
        disposals = new javax.swing.JCheckBox();
        jPanel5 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        salesRep = new OmniCombo();
        jPanel6 = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        // The periods field uses Helper's number format, so its "value" property holds a parsed
        // number rather than the raw text.
        periods = new javax.swing.JFormattedTextField(Helper.getFormatNumber());
        jLabel5 = new javax.swing.JLabel();
        date = new beanDatePicker();

        setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));

        jPanel2.setLayout(new java.awt.GridBagLayout());

        chkSalesFromCustomer.setText("Sales Rep from Customer");
        chkSalesFromCustomer.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        chkSalesFromCustomer.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                chkSalesFromCustomerItemStateChanged(evt);
            }
        });

        // The grid places the sales rep at row 1, periods and date at row 2, the include boxes at
        // row 3 and this checkbox at row 4. The location row is added with default constraints.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 1, 0, 0);
        jPanel2.add(chkSalesFromCustomer, gridBagConstraints);

        jLabel2.setText("Location:");
        jPanel4.add(jLabel2);

        location.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                locationItemStateChanged(evt);
            }
        });
        jPanel4.add(location);

        // No gridx or gridy is set here, so the location panel takes GridBagConstraints' RELATIVE
        // default position rather than a fixed row.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel2.add(jPanel4, gridBagConstraints);

        jLabel1.setText("Include:");
        jPanel3.add(jLabel1);

        // The three include boxes are set to selected before their listeners are added, so this
        // starting state of all included is never fired as a change.
        hire.setSelected(true);
        hire.setText("Hire");
        hire.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                hireItemStateChanged(evt);
            }
        });

        jPanel3.add(hire);

        sales.setSelected(true);
        sales.setText("Sales");
        sales.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                salesItemStateChanged(evt);
            }
        });

        jPanel3.add(sales);

        disposals.setSelected(true);
        disposals.setText("Disposals");
        disposals.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                disposalsItemStateChanged(evt);
            }
        });

        jPanel3.add(disposals);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel2.add(jPanel3, gridBagConstraints);

        jLabel3.setText("Sales Rep:");
        jPanel5.add(jLabel3);

        salesRep.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                salesRepItemStateChanged(evt);
            }
        });

        jPanel5.add(salesRep);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel2.add(jPanel5, gridBagConstraints);

        jLabel4.setText("Run for");
        jPanel6.add(jLabel4);

        periods.setColumns(3);
        periods.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        // The text is set before the listener below is attached, so the default of 12 is not
        // forwarded as a _NUMBER_OF_PERIODS event.
        periods.setText("12");
        periods.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
    		public void propertyChange(java.beans.PropertyChangeEvent evt) {
    			periodsPropertyChange(evt);
    		}
    	});
        jPanel6.add(periods);

        jLabel5.setText("periods starting from");
        jPanel6.add(jLabel5);

        date.setName("StartingAfter");
        date.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                datePropertyChange(evt);
            }
        });

        jPanel6.add(date);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel2.add(jPanel6, gridBagConstraints);

        jPanel1.add(jPanel2);

        add(jPanel1, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents

    private void locationItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_locationItemStateChanged
        Object value = evt.getItem();
        // Changing a combo fires DESELECTED for the old item and then SELECTED for the new one.
        // Forwarding only SELECTED gives exactly one _LOCATION event per change, carrying the new
        // item.
        if(evt.getStateChange() == ItemEvent.SELECTED)
            firePropertyChange(_LOCATION, null, value);
    }//GEN-LAST:event_locationItemStateChanged

    private void salesRepItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_salesRepItemStateChanged
        Object value = evt.getItem();
        // This uses the same SELECTED-only filter as location, so each rep change yields one
        // _SALES_REP event carrying the newly chosen item.
        if(evt.getStateChange() == ItemEvent.SELECTED)
            firePropertyChange(_SALES_REP, null, value);
    }//GEN-LAST:event_salesRepItemStateChanged

    private void hireItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_hireItemStateChanged
        // The new value is an Integer rather than a Boolean: ItemEvent.SELECTED (1) when ticked
        // and ItemEvent.DESELECTED (2) when cleared. Listeners must compare against those
        // constants.
        firePropertyChange(_HIRE, null, evt.getStateChange());
    }//GEN-LAST:event_hireItemStateChanged

    private void salesItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_salesItemStateChanged
        firePropertyChange(_SALES, null, evt.getStateChange());
    }//GEN-LAST:event_salesItemStateChanged

    private void disposalsItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_disposalsItemStateChanged
        firePropertyChange(_DISPOSALS, null, evt.getStateChange());
    }//GEN-LAST:event_disposalsItemStateChanged
    
    private void datePropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_datePropertyChange
        // Only the picker's "Date" property is forwarded. Other property changes the picker fires,
        // such as inherited Swing ones, are ignored.
        if (evt.getPropertyName().equals("Date"))
        {
            // The new value is cast to Date, so the picker must put a Date, or null, in its "Date"
            // events.
            Date date = (Date)evt.getNewValue();
            firePropertyChange(_DATE, null, date);
        }
    }//GEN-LAST:event_datePropertyChange

    private void periodsPropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_periodsPropertyChange
        // JFormattedTextField changes "value" only when an edit is committed. For example, typing
        // 24 and committing forwards the parsed number 24, while uncommitted keystrokes send
        // nothing.
        if (evt.getPropertyName().equals("value"))
        {
            firePropertyChange(_NUMBER_OF_PERIODS, null, evt.getNewValue());
        }
    }//GEN-LAST:event_periodsPropertyChange

    private void chkSalesFromCustomerItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_chkSalesFromCustomerItemStateChanged
        // As with the include boxes, the value sent is ItemEvent.SELECTED or ItemEvent.DESELECTED
        // as an Integer.
        firePropertyChange(_ISSALESREPFROMCUST, null, evt.getStateChange());
    }//GEN-LAST:event_chkSalesFromCustomerItemStateChanged
    
    
}
