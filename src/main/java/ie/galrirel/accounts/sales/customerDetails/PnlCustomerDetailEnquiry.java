/*
 * Filter panel for the "Customer Details" enquiry. It has five combo boxes: account type,
 * suspended, statement form, VAT exempt and loyalty customer. Each selection is turned into a code
 * and stored on a ProcessCustomerDetailEnquiry by its action handler. init creates that process,
 * seeds every filter with the value matching the first combo item, and builds the report once.
 * Through IEnquiry the enquiry frame gets this panel as its GUI, the process and the report.
 * initComponents must run before init, which each constructor does.
 */
package ie.galrirel.accounts.sales.customerDetails;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.IEnquiry;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.rptCustomerDetailsReport;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSReportJfree8;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

public class PnlCustomerDetailEnquiry extends JPanel implements IEnquiry {
	
	/**
	 * Created in init; getProcess and getEnquiryProcess both return this single instance, which
	 * the frame uses to fill its table.
	 */
	private ProcessCustomerDetailEnquiry process;
	private DCSComboBoxModel thisAssetRegCBM;
	private DCSComboBoxModel dateIntervalCBM;
	/**
	 * The frame's results table, given through setTable or the package constructor.
	 */
	private JTable table;
	private Customer myCustomer;
	/**
	 * Built once in init and reused by every getReport call.
	 */
	private rptCustomerDetailsReport rpt;
	private JPanel AccountTypePanel;
	private JPanel LoyaltyCustomerPanel;
	private JPanel SuspendPanel;
	private JComboBox cboAccountType;
	private JComboBox cboLoyaltyCust;
	private JComboBox cboStatementForm;
	private JComboBox cboSuspended;
	private JComboBox cboVatExempt;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel statementFormLabel;
	private JPanel statementFormPanel;
	private JLabel suspendedLabel;
	private JLabel vatExemptLabel;
	private JPanel vatExemptPanel;
	
	/**
	 * Builds the widgets and listeners first, then init creates the process those listeners write
	 * into.
	 */
	public PnlCustomerDetailEnquiry() {
		super();
		
		initComponents();
		init();
	}
	
	/**
	 * Stores the given table between building the widgets and creating the process.
	 */
	PnlCustomerDetailEnquiry(JTable table){
		super();
		
		initComponents();
		
		this.table = table; 
		
		init();
	}
    
	/**
	 * Each default equals what the first item of its combo maps to ("Both" or "All"), so the
	 * process agrees with the shown selections before the user changes any of them.
	 */
	private void init(){
		process = new ProcessCustomerDetailEnquiry();
		getProcess().setPrepared(true);
		
		process.setAccType("Both");
		process.setStatement("All");
		process.setSuspended("Both");
		process.setVatExempt("Both");
		process.setLoyaltyCust("Both");
		
		rpt = new rptCustomerDetailsReport();
	}
	
	/**
	 * Each filter sits in its own GridBag sub-panel with its label and combo side by side. The
	 * sub-panels are stacked in the outer panel at rows 0, 1, 2, 3 and 5, all anchored LINE_START.
	 * GridBagLayout gives the unused row 4 no height, so the loyalty panel sits directly below the
	 * VAT panel.
	 */
	private void initComponents(){
		AccountTypePanel = new JPanel();
		jLabel1 = new JLabel();
		cboAccountType = new JComboBox();
		SuspendPanel = new JPanel();
		cboSuspended = new JComboBox();
		suspendedLabel = new JLabel();
		statementFormPanel = new JPanel();
		statementFormLabel = new JLabel();
		cboStatementForm = new JComboBox();
		vatExemptPanel = new JPanel();
		vatExemptLabel = new JLabel();
		cboVatExempt = new JComboBox();
		LoyaltyCustomerPanel = new JPanel();
		jLabel2 = new JLabel();
		cboLoyaltyCust = new JComboBox();

		setLayout(new GridBagLayout());

		AccountTypePanel.setLayout(new GridBagLayout());

		jLabel1.setText("Account Type");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(10, 0, 0, 0);
		AccountTypePanel.add(jLabel1, gridBagConstraints);

		// The action handler maps by index, not text, so reordering these items requires changing
		// its switch to match.
		cboAccountType.setModel(new javax.swing.DefaultComboBoxModel(new String[] {
				"Both", "Account", "Cash" }));
		cboAccountType.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cboAccountTypeActionPerformed(evt);
			}
		});
		cboAccountType
				.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
					public void propertyChange(
							java.beans.PropertyChangeEvent evt) {
						cboAccountTypePropertyChange(evt);
					}
				});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(5, 27, 0, 0);
		AccountTypePanel.add(cboAccountType, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		add(AccountTypePanel, gridBagConstraints);

		SuspendPanel.setLayout(new GridBagLayout());

		cboSuspended.setModel(new javax.swing.DefaultComboBoxModel(new String[] {
				"Both", "Suspended", "Unsuspended" }));
		cboSuspended.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cboSuspendedActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 40, 0, 0);
		SuspendPanel.add(cboSuspended, gridBagConstraints);

		suspendedLabel.setText("Suspended");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(10, 0, 0, 0);
		SuspendPanel.add(suspendedLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		add(SuspendPanel, gridBagConstraints);

		statementFormPanel.setLayout(new GridBagLayout());

		statementFormLabel.setText("Statement Form");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(10, 0, 0, 0);
		statementFormPanel.add(statementFormLabel, gridBagConstraints);

		cboStatementForm.setModel(new javax.swing.DefaultComboBoxModel(
				new String[] { "All", "Email", "Print", "Print & Email" }));
		cboStatementForm.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cboStatementFormActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(5, 20, 0, 0);
		statementFormPanel.add(cboStatementForm, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		add(statementFormPanel, gridBagConstraints);

		vatExemptPanel.setLayout(new GridBagLayout());

		vatExemptLabel.setText("Vat Exempt");
		gridBagConstraints = new GridBagConstraints();
		// gridx is left at its default RELATIVE, so the label and then the combo are placed left
		// to right in the order they are added.
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(10, 0, 0, 0);
		vatExemptPanel.add(vatExemptLabel, gridBagConstraints);

		cboVatExempt.setModel(new javax.swing.DefaultComboBoxModel(new String[] {
				"Both", "Exempt", "Not Exempt" }));
		cboVatExempt.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cboVatExemptActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(5, 40, 0, 0);
		vatExemptPanel.add(cboVatExempt, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		add(vatExemptPanel, gridBagConstraints);

		LoyaltyCustomerPanel.setLayout(new GridBagLayout());

		jLabel2.setText("Loyalty Customer");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(10, 0, 0, 0);
		LoyaltyCustomerPanel.add(jLabel2, gridBagConstraints);

		cboLoyaltyCust.setModel(new javax.swing.DefaultComboBoxModel(new String[] {
				"Both", "Yes", "No" }));
		cboLoyaltyCust.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cboLoyaltyCustActionPerformed(evt);
			}
		});
		cboLoyaltyCust
				.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
					public void propertyChange(
							java.beans.PropertyChangeEvent evt) {
						cboLoyaltyCustPropertyChange(evt);
					}
				});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(5, 13, 0, 0);
		LoyaltyCustomerPanel.add(cboLoyaltyCust, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		add(LoyaltyCustomerPanel, gridBagConstraints);
	}

	private void cboAccountTypePropertyChange(java.beans.PropertyChangeEvent evt) {
		
	}

	/**
	 * Index 0 ("Both") sets the process value back to "Both", matching the default from init.
	 * The same holds for suspended, VAT exempt and loyalty below.
	 */
	private void cboAccountTypeActionPerformed(java.awt.event.ActionEvent evt) {
		// Index 1 ("Account") sends "A". The default branch sends "C" for "Cash" and also for
		// index -1, when nothing is selected.
		String accountType = null;
		switch(cboAccountType.getSelectedIndex()){
		case 0:
			accountType = "Both";
			break;
		case 1:
			accountType = "A";
			break;
		default:
			accountType = "C";
		}
		if(accountType!=null){
			process.setAccType(accountType);
		}
	}

	private void cboSuspendedActionPerformed(java.awt.event.ActionEvent evt) {
		String suspended = null;
		// "Suspended" sends "Y"; "Unsuspended", or no selection (-1), sends "N".
		switch(cboSuspended.getSelectedIndex()){
		case 0:
			suspended = "Both";
			break;
		case 1:
			suspended = "Y";
			break;
		default:
			suspended = "N";
			break;
		}
		if(suspended!=null){
			process.setSuspended(suspended);
		}
	}

	/**
	 * Index 0 maps to "All" through the default branch, so going back to All resets the process,
	 * as in the other combos. Note that the "Print & Email" item is sent as "Print and Email".
	 */
	private void cboStatementFormActionPerformed(java.awt.event.ActionEvent evt) {
		String statement = null;
		switch(cboStatementForm.getSelectedIndex()){
		case 1:
			statement = "Email";
			break;
		case 2:
			statement = "Print";
			break;
		case 3:
			statement = "Print and Email";
			break;
		default:
			statement = "All";
		}
		if(statement!=null){
			process.setStatement(statement);
		}
	}
	private void cboVatExemptActionPerformed(java.awt.event.ActionEvent evt) {
		String vatExempt = null;
		// "Exempt" sends "Y"; "Not Exempt", or index -1, sends "N".
		switch(cboVatExempt.getSelectedIndex()){
		case 0:
			vatExempt = "Both";
			break;
		case 1:
			vatExempt = "Y";
			break;
		default:
			vatExempt = "N";
		}
		if(vatExempt!=null){
			process.setVatExempt(vatExempt);
		}
	}

	private void cboLoyaltyCustActionPerformed(java.awt.event.ActionEvent evt) {
		String loyaltyCust = null;
		// Unlike the suspended and VAT filters, this one sends the words "Yes" and "No" rather
		// than single letters; index -1 also sends "No".
		switch(cboLoyaltyCust.getSelectedIndex()){
		case 0:
			loyaltyCust = "Both";
			break;
		case 1:
			loyaltyCust = "Yes";
			break;
		default:
			loyaltyCust = "No";
		}
		if(loyaltyCust!=null){
			process.setLoyaltyCust(loyaltyCust);
		}
	}

	private void cboLoyaltyCustPropertyChange(java.beans.PropertyChangeEvent evt) {
		
	}

	/**
	 * The panel itself is the GUI the frame embeds.
	 */
	public JComponent getGUI() {
		return this;
	}

	public AbstractEnquiryProcess getEnquiryProcess() {
		return getProcess();
	}

	public void prepareProcess() {
	}

	public String getEnquiryName() {
		return "Customer Details";
	}

	/**
	 * The process's current TM is attached on every call, so the same report object prints
	 * whatever the process last loaded.
	 */
	public DCSReportJfree8 getReport() {
		rpt.setTableModel(process.getTM());
		return rpt;
	}
	
	/**
	 * Ignores typ and rows; any multi-row request only shows this message.
	 */
	public void handleMultiDocuments(int typ, int[] rows){
		Helper.msgBoxI(this, "Multi Selection is not available here.", "Multi Selection Unavailable");
	}

	/**
	 * Called from the frame's constructor with the frame's own table.
	 */
	void setTable(JTable table){
		this.table = table;
	}
	
	public ProcessCustomerDetailEnquiry getProcess() {
		return process;
	}
	
	public Customer getMyCustomer() {
		return myCustomer;
	}

}
