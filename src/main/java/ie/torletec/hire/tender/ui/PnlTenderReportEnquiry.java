/*
 * Builds the customer-selection panel for the Tender Report enquiry and ties it to a
 * ProcessTenderReportEnquiry and an rptTenderReport. Choosing a customer in the search bean fires
 * a property change that hands the customer to the process, keeps it for the report and fills the
 * name-and-address display. getReport then gives the report the process's table model and, once a
 * customer has been chosen, that customer. The enclosing frame supplies the result table through
 * setTable after construction.
 */
package ie.torletec.hire.tender.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.IEnquiry;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.common.DCSReportJfree8;
import ie.torletec.hire.rptTenderReport;
import ie.torletec.hire.tender.ProcessTenderReportEnquiry;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * 
 * <p>
 * Description: Creates the special report enquiry panel for the Tender Report
 * Enquiry
 * </p>
 *
 */
public class PnlTenderReportEnquiry extends JPanel implements IEnquiry {

    /**
     * Created in init and marked prepared there; its table model feeds the report.
     */
    private ProcessTenderReportEnquiry process;
    private JTable table;
    /**
     * Stays null until the customer bean reports a choice, and getReport checks for that.
     */
    private Customer myCustomer;
    /**
     * One report instance is reused, so each getReport call refills the same object.
     */
    private rptTenderReport rpt;
    private beanCustomerSearch beanCust;
    private beanNameAddress beanNameAddress1;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JPanel jPanel5;

    public PnlTenderReportEnquiry() {
        initComponents();
        init();
    }

    /**
     * Components are built first, then the table is stored, then the process and report are
     * created.
     */
    PnlTenderReportEnquiry(final JTable table) {
        super();
        initComponents();
        this.table = table;
        init();
    }

    /**
     * prepareProcess below is empty, so this is the only place in this class where the process is
     * marked prepared.
     */
    private void init() {
        process = new ProcessTenderReportEnquiry();
        getProcess().setPrepared(true);
        rpt = new rptTenderReport ();
    }

    /**
     * Lays out one titled Customer box. Labels sit in column 0, with Depot and Customer in rows 0
     * and 1 and Address in row 2. The beans sit in column 1, and the customer search bean spans
     * rows 0 and 1 next to both labels.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel5 = new javax.swing.JPanel();
        beanCust = new beanCustomerSearch();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        beanNameAddress1 = new beanNameAddress();
        jLabel6 = new javax.swing.JLabel();

        setLayout(new java.awt.GridBagLayout());

        jPanel5.setBorder(javax.swing.BorderFactory.createTitledBorder("Customer"));
        jPanel5.setLayout(new java.awt.GridBagLayout());

        // Routes every property change from the search bean to beanCustPropertyChange, which
        // filters by property name.
        beanCust.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                PnlTenderReportEnquiry.this.beanCustPropertyChange(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridheight = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 3, 0, 0);
        jPanel5.add(beanCust, gridBagConstraints1);

        jLabel3.setText("Depot");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 4, 0, 0);
        jPanel5.add(jLabel3, gridBagConstraints1);

        jLabel4.setText("Customer");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(11, 4, 0, 0);
        jPanel5.add(jLabel4, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 3, 0, 0);
        jPanel5.add(beanNameAddress1, gridBagConstraints1);

        jLabel6.setText("Address");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 4, 0, 0);
        jPanel5.add(jLabel6, gridBagConstraints1);

        // The box fills the panel's width with weightx 1.0 and sits at the top.
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints2.weightx = 1.0;
        add(jPanel5, gridBagConstraints2);

    }//GEN-END:initComponents

	/**
	 * Only the Customer property is acted on, and other changes from the search bean are ignored.
	 * The same new value goes to the process filter and to myCustomer. Its three address lines map
	 * to address, county and country in that order.
	 */
	private void beanCustPropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_beanCustPropertyChange
	        
	        if ("Customer".equals(evt.getPropertyName())) {
	        	process.setCustomer((Customer)evt.getNewValue());
	        	myCustomer = (Customer) evt.getNewValue();
	        	beanNameAddress1.setName(myCustomer.getName());
	        	beanNameAddress1.setAddress(myCustomer.getAdd1());
	        	beanNameAddress1.setCounty(myCustomer.getAdd2());
	        	beanNameAddress1.setCountry(myCustomer.getAdd3());
	        	
	        	
	        }
	}//GEN-LAST:event_beanCustPropertyChange

    public JComponent getGUI() {
        return this;
    }

    public AbstractEnquiryProcess getEnquiryProcess() {
        return getProcess();
    }

    public void prepareProcess() {
    }

    public String getEnquiryName() {
        return "Tender Report";
    }

    /**
     * The table model is fetched from the process on each call, so the report shows whatever the
     * last enquiry run loaded. When no customer has been chosen, setCustomer is skipped.
     */
    public DCSReportJfree8 getReport() {
	    rpt.setTableModel(getProcess().getTM());
	    if (myCustomer != null) {
	    	rpt.setCustomer(myCustomer);
	    }
	    return rpt;
    }



    /**
     * Shows the same information box whatever type or rows are passed, so no multi-row action
     * takes place from this panel.
     */
    public void handleMultiDocuments(int typ, int[] rows) {
        Helper.msgBoxI(this,
                    "Multi Selection is not available here." ,
                    "Multi Selection Unavailable");
    }

    /**
     * Called by IfrmTenderReportEnquiry right after it is built, since the no-argument constructor
     * leaves the table null.
     */
    void setTable(final JTable table) {
        this.table = table;
    }

    public JTable getTable() {
		return table;
	}

	public ProcessTenderReportEnquiry getProcess() {
		return process;
	}

	public Customer getMyCustomer() {
		return myCustomer;
	}
 }
