/*
 * Presents an internal frame that gathers options for a sales statement run, optionally with
 * invoices and credit notes, then runs ProcessStatementDocumentRun in a SwingWorker while a cancel
 * dialog lists progress. Print and Preview both go through handleOK, which validates the form with
 * getErrorMessages, turns the choices into parameters and hands them to threadedReport. The frame
 * itself is passed to the process; through the Cancellable and Updatable interfaces, cancel()
 * stops the process held in pro and update() copies newly logged statement_log rows into the
 * cancel dialog's table. The constructor builds components first, then applies configuration,
 * loads depots and loads periods, because each step reads widgets the earlier ones create.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.accounts.sales.ProcessStatementDocumentRun;
import ie.galrirel.beans.BeanCustInternalSearch;
import ie.galrirel.beans.BeanOperatorAndValue;
import ie.galrirel.beans.CancelButton;
import ie.galrirel.beans.OkButton;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.common.Cancellable;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DlgCancelWithTable;
import ie.galrirel.common.MathOperator;
import ie.galrirel.common.Period;
import ie.galrirel.common.Updatable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ifrmStatementDocumentRun extends DCSInternalFrame implements Cancellable, Updatable {

	DCSTableModel model = null;

	/**
	 * Starts empty and is replaced by Depot.getCBM() in loadCombos. handleSelectDepot,
	 * getErrorMessages and handleOK read the chosen depot from its selected shadow, not from
	 * cmbDepot.
	 */
	private DCSComboBoxModel depotCBM = new DCSComboBoxModel();

	// The class to do the work
	private Thread t = null;
	/**
	 * Exists only while a run is in progress: threadedReport creates it before the worker starts,
	 * and the worker's finally block disposes it and sets it back to null on the event thread.
	 */
	private DlgCancelWithTable dlgCancel = null;
	/**
	 * Written by the background worker and read by cancel(), so a stop request reaches whichever
	 * process the current run built; it stays set after the run ends.
	 */
	ProcessStatementDocumentRun pro = null;

	/**
	 * Read once from SystemConfiguration in the constructor, before init() uses it to show and
	 * pre-tick the scanned-document option.
	 */
	private boolean _imagingActive;
	private boolean isPreview = false;

	private static final String PAGENAME = "ie.galrirel.accounts.salesUI.ifrmStatementDocumentRun";

	/**
	 * True makes a run call printStatementsAndDocuments. False makes it call printStatements,
	 * hides the "Include Statements" box and renames the frame and its menu entry "Statement Run".
	 */
	private boolean printDocuments = true;

	/**
	 * Inside the anonymous worker and Runnable classes, this names the inner object, so the frame
	 * is reached through this field when it is handed to the process and to the message boxes.
	 */
	private ifrmStatementDocumentRun _this = this;

	private BeanCustInternalSearch beanCustSingle;

	private beanDatePicker beanDateFrom;

	private beanDatePicker beanDateTo;

	private BeanCustInternalSearch beanFromCust;

	private BeanOperatorAndValue beanOperatorAndValue;

	private BeanCustInternalSearch beanToCust;

	private JButton btnPreview;

	private CancelButton cancelButton;

	private JComboBox cboAccountType;

	private JComboBox cboFilter;

	private JComboBox cboPeriod;

	private JComboBox cboStatementPreference;

	private JComboBox cbxOperator;

	private JCheckBox chkAdobe;

	private JCheckBox chkDotMatrixPrinting;

	private JCheckBox chkExcludePrevPrinted;

	private JCheckBox chkExcludeZeroTransactions;

	private JCheckBox chkIncludeCreditNotes;

	private JCheckBox chkIncludeScanned;

	private JCheckBox chkIncludeStatements;

	private JCheckBox chkReverse;

	private JCheckBox chkSeparateEmailPerSite;

	private JCheckBox chk_ZeroBalance;

	private JComboBox cmbDepot;

	private FocusFormattedTextField ftxtAmount;

	private ButtonGroup grpCustomerSelection;

	private JLabel jLabel1;

	private JLabel jLabel4;

	private JPanel jPanel1;

	private JPanel jPanel2;

	private JPanel jPanel3;

	private JPanel jPanel4;

	private JPanel jPanel5;

	private JLabel lblPeriod;

	private JLabel lblPeriod1;

	private OkButton okButton1;

	private JPanel panelAll;

	private JPanel panelButtons;

	private JPanel panelCusts;

	private JPanel panelDepot;

	private JPanel panelPeriod;

	private JPanel panelRange;

	private JPanel panelSingle;

	private JPanel pnlCustomerSelection;

	private JPanel pnlFilters;

	private JRadioButton radAll;

	private JRadioButton radRange;

	private JRadioButton radSingle;

	/**
	 * Static constructor for creating the instance of this class
	 * 
	 * @return a new statement run frame
	 */
	public static ifrmStatementDocumentRun newIFrame(boolean printChildDocuments) {
		return new ifrmStatementDocumentRun(printChildDocuments);
	}

	/**
	 * Creates new form ifrmStatementDocumentRun
	 * 
	 * @param printChildDocuments
	 */
	public ifrmStatementDocumentRun(boolean printChildDocuments) {
		super();

		// Components must exist first, since every later step in the constructor reads or
		// configures them.
		initComponents();

		this._imagingActive = SystemConfiguration.isPOHImagingActive();

		// Set before init(), which uses it to decide whether the statements checkbox is shown.
		this.printDocuments = printChildDocuments;

		init();

		// loadCombos runs handleSelectDepot, which enables or disables the Print and Preview
		// buttons, so those buttons must already exist.
		loadCombos();

		setupPeriod();

		// initComponents always sets the document-run title, so only the statements-only case
		// needs to replace it.
		if (!printDocuments) {
			setTitle("Statement Run");
		}
	}

	/**
	 * Returns the key for the screen
	 */
	public String getStringKey() {
		// The key equals this class's fully qualified name.
		return PAGENAME;
	}

	@Override
	public String getMenuName() {

		if (printDocuments)
			return "Statement And Document Run";
		else
			return "Statement Run";
	}

	private void init() {
		// These options depend on configuration, so they are set here rather than in
		// initComponents. The configured value for chkExcludePrevPrinted overwrites its ticked
		// default from initComponents.
		this.chkDotMatrixPrinting.setVisible(SystemConfiguration.showDotMatrixFlagOnStatementDocumentRun());
		this.chkIncludeScanned.setVisible(_imagingActive);
		this.chkIncludeScanned.setSelected(_imagingActive);
		this.chkIncludeStatements.setVisible(printDocuments);
		this.chkExcludePrevPrinted.setSelected(SystemConfiguration.doNotPrintInvoicesPreviouslyPrinted());

		// Starting at zero gives the balance filter a non-null value, so getErrorMessages does not
		// report "Account Balance not selected" for an untouched form.
		beanOperatorAndValue.setValue(new BigDecimal("0"));

		// Packing after the visibility changes sizes the frame for the options actually shown, and
		// that size becomes the floor the user cannot shrink the frame below.
		pack();
		this.setMinimumSize(this.getSize());
	}

	private void setupPeriod() {
		// Get the current period
		Dparams myParams = Dparams.findbyPK(null);
		// Dparams.findbyPK(null) supplies the ledger's current period, whose string form is
		// offered as the selection.
		Period currPeriod = new Period(myParams.getPeriod());

		// The dropdown lists the periods found for sledger, newest first as Period.DESCENDING
		// orders them.
		ComboBoxModel myPeriods = new DefaultComboBoxModel(Period.getUniquePeriods("sledger", null, Period.DESCENDING).toArray());
		myPeriods.setSelectedItem(currPeriod.toString());
		// JComboBox.setModel fires a "model" property change, so cboPeriodPropertyChange ticks
		// chkReverse here during construction.
		cboPeriod.setModel(myPeriods);
		// A ledger with no transactions yet has no periods to choose.
		if (myPeriods.getSize() > 0)
			cboPeriod.setSelectedIndex(0);
	}

	private void loadCombos() {
		// Load Depot
		depotCBM = Depot.getCBM();
		// With more than one depot, a placeholder goes first, so no depot is chosen until the user
		// picks one. With exactly one depot, that depot is selected outright and the buttons start
		// enabled. The placeholder's second argument is null, which handleSelectDepot and
		// getErrorMessages treat as no depot.
		if (depotCBM.getSize() > 1) {
			depotCBM.insertElementAt(" -- Select a Depot", null, 0);
		}
		cmbDepot.setModel(depotCBM);
		// JComboBox rejects index 0 on an empty model, so this needs Depot.getCBM() to return at
		// least one depot.
		cmbDepot.setSelectedIndex(0);
		// Called directly because selecting an index that is already selected fires no SELECTED
		// item event, yet the buttons and customer searches still need their enabled state set.
		handleSelectDepot();
	}

	/**
	 * Adds one newline-prefixed line for each failed check. An empty result means the form is
	 * valid, which is how handleOK decides whether to run.
	 */
	private String getErrorMessages() {
		StringBuffer result = new StringBuffer();

		if (depotCBM.getSelectedShadow() == null)
			result.append("\nDepot not selected");
		if (beanOperatorAndValue.getValue() == null)
			result.append("\nAccount Balance not selected");
		// This checks the type of the selected item, not just that one is present.
		if (!(cboPeriod.getSelectedItem() instanceof Period))
			result.append("\nPeriod not selected");
		if (radSingle.isSelected() && beanCustSingle.getCustomer() == null)
			result.append("\nCustomer not selected");
		// A range may leave one end open, because handleOK passes a null code for it, but it may
		// not leave both ends open.
		if (radRange.isSelected() && beanFromCust.getCustomer() == null && beanToCust.getCustomer() == null)
			result.append("\nCustomer selection incomplete");
		// Codes compare as Strings. A From of "C10" with a To of "B05" is rejected, and because
		// "9" sorts after "10", a From of "9" with a To of "10" is rejected too.
		if (radRange.isSelected() && beanFromCust.getCustomer() != null && beanToCust.getCustomer() != null
				&& beanFromCust.getCustomer().getCod().compareTo(beanToCust.getCustomer().getCod()) > 0)
			result.append("\nCustomer selection invalid");
		
		return result.toString();
	}

	private boolean handleOK(boolean preview) {
		// Kept on the frame as well as passed on to threadedReport.
		this.isPreview = preview;

		String errorMessages = getErrorMessages();
		if (errorMessages.length() > 0) {
			// Every problem is shown in one message, no run is started, and the method returns
			// false.
			Helper.msgBoxE(this, "The following errors were found\n" + errorMessages, "Could not save");
			return false;
		}

		// These casts rely on validation: getErrorMessages has already confirmed a non-null
		// balance, a chosen depot and a Period selection.
		BigDecimal amount = (BigDecimal) this.beanOperatorAndValue.getValue();
		String operator = this.beanOperatorAndValue.getOperator().getSymbol();
		// Account type filter, null means both
		String acType = null;
		// The index follows the "Both", "Account", "Cash" items set in initComponents. Choosing
		// "Cash" (index 2) yields "C", and "Both" leaves acType null.
		switch (this.cboAccountType.getSelectedIndex()) {
		case 0:
			// Both
			break;
		case 1:
			acType = "A";
			break;
		case 2:
			acType = "C";
			break;
		}
		// Validation guarantees a Depot shadow here, so the cast does not meet null.
		int aDepot = ((Depot) depotCBM.getSelectedShadow()).getCod();
		String toCode = null;
		String fromCode = null;
		// A single customer becomes a one-code range: customer "A100" gives a from code and a to
		// code of "A100". With "All" chosen, both codes stay null.
		if (radSingle.isSelected()) {
			fromCode = beanCustSingle.getCustomer().getCod();
			toCode = beanCustSingle.getCustomer().getCod();
		} else if (radRange.isSelected()) {
			// Either end of a range may be null here, which leaves that side open.
			if (beanFromCust.getCustomer() != null)
				fromCode = beanFromCust.getCustomer().getCod();
			if (beanToCust.getCustomer() != null)
				toCode = beanToCust.getCustomer().getCod();
		}

		Period aPeriod = (Period) cboPeriod.getSelectedItem();
		// Only some options are passed as arguments; the rest are read off the form inside the
		// worker when it runs.
		threadedReport(aDepot, fromCode, toCode, aPeriod, acType, operator, amount, chk_ZeroBalance.isSelected(), chkReverse.isSelected(), isPreview);

		return true;

	}

	/**
	 * The dialog is created before the worker starts, so the worker's finally block can close it.
	 * setVisible(true) comes last, and if the dialog is modal that call blocks here until the
	 * worker hides it (through the event thread, so a worker that ends first still finds it shown).
	 */
	private void threadedReport(final int aDepot, final String fromCode, final String toCode, final Period aPeriod, final String acType, final String operator, final BigDecimal amount, final boolean excludeZero, final boolean reverseAlloc, final boolean isPreview) {

		// Run the printing in a SwingWorker so the DlgCancelWithTable
		// can be updated while it runs

		SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>() {
			// Builds the process, applies each remaining option through its setters, loads the
			// customer list, sets preview mode, then prints, in that order.
			protected Object doInBackground() throws Exception {
				// Cleared first, so that a run whose process cannot be built is not judged by an
				// earlier run's process.
				pro = null;
				try {
					pro = new ProcessStatementDocumentRun(aDepot, fromCode, toCode, aPeriod, acType, operator, amount, excludeZero, reverseAlloc, chkDotMatrixPrinting.isSelected(), chkIncludeCreditNotes.isSelected(), cboFilter.getSelectedIndex(), beanDateFrom.getDate(), beanDateTo.getDate());
					pro.setExcludeZeroTransactions(chkExcludeZeroTransactions.isSelected());
					pro.collateScannedDocuments(chkIncludeScanned.isSelected());
					// Shifts the index so that "Customer Preference" gives -1, "Print" 0, "E-Mail"
					// 1 and "Print and E-Mail" 2.
					pro.setStatementType(cboStatementPreference.getSelectedIndex() - 1);
					pro.setIncludeStatements(chkIncludeStatements.isSelected());
					pro.setExcludePrevPrintedDocuments(chkExcludePrevPrinted.isSelected());
					pro.setSeparateEmailPerSite(chkSeparateEmailPerSite.isSelected());
					// Customers are loaded after the filters are set and before preview mode and
					// the print call.
					pro.loadListOfCustomers();
					pro.setPreview(isPreview);
					// Collation is only ever switched on here; an unticked box leaves the
					// process's own setting untouched.
					if (chkAdobe.isSelected()) {
						pro.setUseAdobeForCollation(true);

					}

					// The frame, which implements Cancellable and Updatable, is passed to the
					// process. Which print method runs was fixed when the frame was created.
					if (printDocuments) {
						pro.printStatementsAndDocuments(_this);
					} else {
						pro.printStatements(_this);
					}

				} catch (Exception te) {
					// The error is logged and shown, and the worker's result stays null. The
					// finally block still runs and closes the dialog.
					Helper.errorMessageLogged(_this, te, "Error running Report");
					return null;
				} finally {
					// If the constructor above throws, pro is null and no cancellation message
					// is shown.
					if (pro != null && pro.isStopped()) {
						// Shown only when the process reports that it was stopped, so an error
						// during a cancelled run can show both messages.
						Helper.msgBoxI(_this, "Printing was cancelled by the user!", "Stopped...");
					}
					// The dialog is always closed and the field is cleared, whether the run ends
					// normally, by error or by cancellation; on the event thread, so only after
					// threadedReport has shown it. That clearing is what makes update() after
					// completion unsafe.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if (dlgCancel != null) {
								dlgCancel.setVisible(false);
								dlgCancel.dispose();
								dlgCancel = null;
							}
						}
					});
				}

				return null;
			}

		};

		// Add the CancelBox
		dlgCancel = new DlgCancelWithTable(this);
		dlgCancel.setLocationRelativeTo(this);
		worker.execute();

		dlgCancel.setVisible(true);

	}

	private void initComponents() {
		// Builds the form: depot, customer selection and period at the top, filters and printing
		// options in the middle, and the Print, Cancel and Preview buttons at the bottom. The
		// listeners are wired here to the handler methods below.
		grpCustomerSelection = new ButtonGroup();
		cbxOperator = new JComboBox();
		ftxtAmount = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
		jLabel4 = new JLabel();
		pnlCustomerSelection = new JPanel();
		panelDepot = new JPanel();
		JLabel lblDepot = new JLabel();
		cmbDepot = new JComboBox();
		panelCusts = new JPanel();
		panelAll = new JPanel();
		radAll = new JRadioButton();
		panelSingle = new JPanel();
		radSingle = new JRadioButton();
		beanCustSingle = new BeanCustInternalSearch();
		panelRange = new JPanel();
		radRange = new JRadioButton();
		beanFromCust = new BeanCustInternalSearch();
		JLabel lblTo = new JLabel();
		beanToCust = new BeanCustInternalSearch();
		panelPeriod = new JPanel();
		lblPeriod = new JLabel();
		cboPeriod = new JComboBox();
		chkReverse = new JCheckBox();
		JLabel lblDateFrom = new JLabel();
		beanDateFrom = new beanDatePicker();
		JLabel lblDateTo = new JLabel();
		beanDateTo = new beanDatePicker();
		pnlFilters = new JPanel();
		jPanel4 = new JPanel();
		jPanel1 = new JPanel();
		JLabel lblAccountType = new JLabel();
		cboAccountType = new JComboBox();
		chk_ZeroBalance = new JCheckBox();
		chkExcludeZeroTransactions = new JCheckBox();
		jPanel2 = new JPanel();
		JLabel lblAccountBalance = new JLabel();
		// The balance filter offers >=, >, !=, < and <= with a currency format; handleOK takes the
		// operator's symbol and the value from it.
		beanOperatorAndValue = BeanOperatorAndValue.newInstance(new MathOperator[] { MathOperator.GREATER_THAN_OR_EQUAL, MathOperator.GREATER_THAN, MathOperator.NOT_EQUALS, MathOperator.LESS_THAN, MathOperator.LESS_THAN_OR_EQUAL }, Helper.getFormatCurrencyNeg(), 0, 10);
		lblPeriod1 = new JLabel();
		cboFilter = new JComboBox();
		jPanel3 = new JPanel();
		jPanel5 = new JPanel();
		chkIncludeScanned = new JCheckBox();
		jLabel1 = new JLabel();
		cboStatementPreference = new JComboBox();
		chkDotMatrixPrinting = new JCheckBox();
		chkIncludeCreditNotes = new JCheckBox();
		chkIncludeStatements = new JCheckBox();
		chkExcludePrevPrinted = new JCheckBox();
		chkSeparateEmailPerSite = new JCheckBox();
		chkAdobe = new JCheckBox();
		panelButtons = new JPanel();
		okButton1 = new OkButton();
		cancelButton = new CancelButton();
		btnPreview = new JButton();

		cbxOperator.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		cbxOperator.setModel(new DefaultComboBoxModel(new String[] { "Greater Than or Equal To", "Equal To", "Less Than or Equal To" }));

		ftxtAmount.setColumns(8);
		ftxtAmount.setHorizontalAlignment(SwingConstants.RIGHT);

		jLabel4.setText("jLabel4");

		setClosable(true);
		setIconifiable(true);
		setTitle("Statement And Document Run");
		pnlCustomerSelection.setBorder(BorderFactory.createTitledBorder("Customer Selection"));
		pnlCustomerSelection.setLayout(new BorderLayout());

		panelDepot.setBorder(BorderFactory.createTitledBorder("Depot"));
		panelDepot.setLayout(new FlowLayout(FlowLayout.LEFT));

		lblDepot.setText("Depot");
		panelDepot.add(lblDepot);

		// Item events do the depot work; the action and property listeners are wired to empty
		// handlers.
		cmbDepot.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				cmbDepotItemStateChanged(evt);
			}
		});
		cmbDepot.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cmbDepotActionPerformed(evt);
			}
		});
		cmbDepot.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				cmbDepotPropertyChange(evt);
			}
		});
		panelDepot.add(cmbDepot);

		pnlCustomerSelection.add(panelDepot, BorderLayout.NORTH);

		panelCusts.setBorder(BorderFactory.createTitledBorder("Customers"));
		panelCusts.setLayout(new BoxLayout(panelCusts, BoxLayout.Y_AXIS));

		panelAll.setLayout(new FlowLayout(FlowLayout.LEFT));

		// The three radio buttons share one group, so exactly one selection mode is active,
		// starting with All.
		grpCustomerSelection.add(radAll);
		radAll.setSelected(true);
		radAll.setText("All");
		panelAll.add(radAll);

		panelCusts.add(panelAll);

		panelSingle.setLayout(new FlowLayout(FlowLayout.LEFT));

		grpCustomerSelection.add(radSingle);
		radSingle.setText("Single");
		panelSingle.add(radSingle);

		// Focusing the single-customer search selects Single mode; the From and To searches have
		// no such effect.
		beanCustSingle.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent evt) {
				beanCustSingleFocusGained(evt);
			}
		});
		panelSingle.add(beanCustSingle);

		panelCusts.add(panelSingle);

		panelRange.setLayout(new FlowLayout(FlowLayout.LEFT));

		grpCustomerSelection.add(radRange);
		radRange.setText("From");
		panelRange.add(radRange);

		beanFromCust.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent evt) {
				beanFromCustFocusGained(evt);
			}
		});
		panelRange.add(beanFromCust);

		lblTo.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblTo.setText("To");
		lblTo.setToolTipText("To Code :");
		panelRange.add(lblTo);

		beanToCust.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent evt) {
				beanToCustFocusGained(evt);
			}
		});
		panelRange.add(beanToCust);

		panelCusts.add(panelRange);

		pnlCustomerSelection.add(panelCusts, BorderLayout.CENTER);

		panelPeriod.setBorder(BorderFactory.createTitledBorder("Period"));
		panelPeriod.setLayout(new FlowLayout(FlowLayout.LEFT));

		lblPeriod.setText("Period");
		panelPeriod.add(lblPeriod);

		cboPeriod.setMinimumSize(new java.awt.Dimension(100, 24));
		cboPeriod.setPreferredSize(new java.awt.Dimension(100, 24));
		// This fires on any property change of the period combo, not only on a new selection.
		cboPeriod.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				cboPeriodPropertyChange(evt);
			}
		});
		panelPeriod.add(cboPeriod);

		chkReverse.setText("Reverse Allocations after this date");
		panelPeriod.add(chkReverse);

		lblDateFrom.setText("Date From");
		panelPeriod.add(lblDateFrom);
		panelPeriod.add(beanDateFrom);

		lblDateTo.setText("Date To");
		panelPeriod.add(lblDateTo);
		panelPeriod.add(beanDateTo);

		pnlCustomerSelection.add(panelPeriod, BorderLayout.SOUTH);

		getContentPane().add(pnlCustomerSelection, BorderLayout.NORTH);

		pnlFilters.setLayout(new BorderLayout());

		jPanel4.setBorder(BorderFactory.createTitledBorder("Filters"));
		jPanel4.setPreferredSize(new Dimension(540, 97));
		jPanel4.setLayout(new BorderLayout());

		jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));

		lblAccountType.setText("Account Type");
		jPanel1.add(lblAccountType);

		cboAccountType.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		// The order of these items fixes the account-type codes that handleOK chooses.
		cboAccountType.setModel(new DefaultComboBoxModel(new String[] { "Both", "Account", "Cash" }));
		jPanel1.add(cboAccountType);

		// Starts ticked and reaches the process as excludeZero.
		chk_ZeroBalance.setSelected(true);
		chk_ZeroBalance.setText("Exclude Zero Balances");
		jPanel1.add(chk_ZeroBalance);

		chkExcludeZeroTransactions.setText("Exclude Zero Transactions");
		chkExcludeZeroTransactions.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				chkExcludeZeroTransactionsActionPerformed(evt);
			}
		});
		jPanel1.add(chkExcludeZeroTransactions);

		jPanel4.add(jPanel1, BorderLayout.NORTH);

		jPanel2.setLayout(new FlowLayout(FlowLayout.LEFT));

		lblAccountBalance.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblAccountBalance.setText("Account Balance");
		jPanel2.add(lblAccountBalance);
		jPanel2.add(beanOperatorAndValue);

		lblPeriod1.setText("Exclude balances older than");
		jPanel2.add(lblPeriod1);

		cboFilter.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		// The process gets the selected index, not the text, so "90 Days" arrives as 2.
		cboFilter.setModel(new DefaultComboBoxModel(new String[] { "None", "60 Days", "90 Days", "120 Days", "150 Days" }));
		cboFilter.setMaximumSize(new java.awt.Dimension(150, 20));
		cboFilter.setMinimumSize(new java.awt.Dimension(75, 20));
		cboFilter.setName("cboFilter");
		cboFilter.setPreferredSize(new java.awt.Dimension(150, 20));
		jPanel2.add(cboFilter);

		jPanel4.add(jPanel2, BorderLayout.CENTER);

		jPanel4.add(jPanel3, BorderLayout.SOUTH);

		pnlFilters.add(jPanel4, BorderLayout.NORTH);

		jPanel5.setBorder(BorderFactory.createTitledBorder("Printing"));
		jPanel5.setFocusable(false);
		jPanel5.setPreferredSize(new Dimension(723, 230));

		chkIncludeScanned.setText("Collate scanned documents");

		jLabel1.setHorizontalAlignment(SwingConstants.TRAILING);
		jLabel1.setText("Produce Statement By");

		// The order of these items sets the statement type, which the worker offsets by one.
		cboStatementPreference.setModel(new DefaultComboBoxModel(new String[] { "Customer Preference", "Print", "E-Mail", "Print and E-Mail" }));

		chkDotMatrixPrinting.setText("Print Using Default Dot Matrix Printer");
		chkDotMatrixPrinting.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				chkDotMatrixPrintingActionPerformed(evt);
			}
		});

		chkIncludeCreditNotes.setSelected(true);
		chkIncludeCreditNotes.setText("Include Credit Notes in Run");
		chkIncludeCreditNotes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				chkIncludeCreditNotesActionPerformed(evt);
			}
		});

		chkIncludeStatements.setSelected(true);
		// setLabel is the older AbstractButton form of setText.
		chkIncludeStatements.setLabel("Include Statements in Run");
		chkIncludeStatements.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				chkIncludeStatementsActionPerformed(evt);
			}
		});

		chkExcludePrevPrinted.setSelected(true);
		chkExcludePrevPrinted.setText("Exclude previously printed Invoices and Credit Notes");
		chkExcludePrevPrinted.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				chkExcludePrevPrintedActionPerformed(evt);
			}
		});

		chkSeparateEmailPerSite.setText("Sort by Customer Site");
		chkSeparateEmailPerSite.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				chkSeparateEmailPerSiteActionPerformed(evt);
			}
		});

		chkAdobe.setText("Collate Documents");
		chkAdobe.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				chkAdobeActionPerformed(evt);
			}
		});

		// GroupLayout stacks the printing options in one left-aligned column, with the label and
		// the statement-preference combo sharing a row.
		GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
		jPanel5.setLayout(jPanel5Layout);
		jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(
				jPanel5Layout.createSequentialGroup().add(
						jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(chkIncludeScanned).add(
								jPanel5Layout.createSequentialGroup().add(jLabel1, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE).add(18, 18, 18).add(cboStatementPreference,
										GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(chkIncludeCreditNotes).add(chkDotMatrixPrinting).add(
								chkExcludePrevPrinted).add(chkSeparateEmailPerSite).add(chkIncludeStatements).add(chkAdobe)).addContainerGap(432, Short.MAX_VALUE)));
		jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(
				jPanel5Layout.createSequentialGroup().add(chkIncludeScanned).addPreferredGap(LayoutStyle.RELATED).add(
						jPanel5Layout.createParallelGroup(GroupLayout.BASELINE).add(jLabel1).add(cboStatementPreference, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.add(17, 17, 17).add(chkAdobe).addPreferredGap(LayoutStyle.UNRELATED).add(chkDotMatrixPrinting).addPreferredGap(LayoutStyle.RELATED).add(chkIncludeCreditNotes).addPreferredGap(
								LayoutStyle.UNRELATED).add(chkIncludeStatements).add(3, 3, 3).add(chkExcludePrevPrinted).addPreferredGap(LayoutStyle.UNRELATED)
						.add(chkSeparateEmailPerSite).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		pnlFilters.add(jPanel5, BorderLayout.CENTER);

		getContentPane().add(pnlFilters, BorderLayout.CENTER);

		okButton1.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Print16.gif")));
		okButton1.setText("Print");
		okButton1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				okButton1ActionPerformed(evt);
			}
		});
		panelButtons.add(okButton1);

		panelButtons.add(cancelButton);

		btnPreview.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/PrintPreview16.gif")));
		btnPreview.setText("Preview");
		btnPreview.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnPreviewActionPerformed(evt);
			}
		});
		panelButtons.add(btnPreview);

		getContentPane().add(panelButtons, BorderLayout.SOUTH);

		pack();

	}

	private void okButton1ActionPerformed(ActionEvent evt) {
		handleOK(false);
	}

	/**
	 * Any property change on the combo ticks Reverse Allocations. The user can untick it, and it
	 * stays unticked until the next change.
	 */
	private void cboPeriodPropertyChange(PropertyChangeEvent evt) {

		chkReverse.setSelected(true);

	}

	private void beanCustSingleFocusGained(FocusEvent evt) {
		radSingle.setSelected(true);
	}

	private void cmbDepotActionPerformed(ActionEvent evt) {
		// Is handled at ItemStateChanged
	}

	private void chkExcludeZeroTransactionsActionPerformed(ActionEvent evt) {
	}

	private void cmbDepotPropertyChange(PropertyChangeEvent evt) {
	}

	/**
	 * A selection change fires DESELECTED for the old item and SELECTED for the new one. Reacting
	 * only to SELECTED runs handleSelectDepot once per change.
	 */
	private void cmbDepotItemStateChanged(ItemEvent evt) {
		if (evt.getStateChange() == ItemEvent.SELECTED) {
			handleSelectDepot();
		}
	}

	private void btnPreviewActionPerformed(ActionEvent evt) {
		handlePreview();
	}

	private void beanFromCustFocusGained(FocusEvent evt) {
	}

	private void beanToCustFocusGained(FocusEvent evt) {
	}

	private void chkAdobeActionPerformed(ActionEvent evt) {
	}

	private void chkSeparateEmailPerSiteActionPerformed(ActionEvent evt) {
	}

	private void chkExcludePrevPrintedActionPerformed(ActionEvent evt) {
	}

	private void chkIncludeStatementsActionPerformed(ActionEvent evt) {
	}

	private void chkIncludeCreditNotesActionPerformed(ActionEvent evt) {
	}

	private void chkDotMatrixPrintingActionPerformed(ActionEvent evt) {
	}

	/**
	 * Customers chosen under the previous depot are cleared whenever the depot changes. With the
	 * placeholder selected, the searches and the Print and Preview buttons are disabled, so no run
	 * can start; otherwise they are enabled.
	 */
	private void handleSelectDepot() {
		beanFromCust.setCustomer(null);
		beanToCust.setCustomer(null);
		beanCustSingle.setCustomer(null);
		if (depotCBM.getSelectedShadow() == null) {
			beanFromCust.setEnabled(false);
			beanToCust.setEnabled(false);
			beanCustSingle.setEnabled(false);
			okButton1.setEnabled(false);
			btnPreview.setEnabled(false);
		} else {
			// The depot code is boxed as a Short and passed under the key DEPOT as
			// beanCustSingle's search clauses.
			Short depot = new Short(((Depot) depotCBM.getSelectedShadow()).getCod());
			HashMap map = new HashMap();
			map.put("DEPOT", depot);
			beanCustSingle.setClauses(map);

			beanFromCust.setEnabled(true);
			beanToCust.setEnabled(true);
			beanCustSingle.setEnabled(true);
			okButton1.setEnabled(true);
			btnPreview.setEnabled(true);
		}
	}

	private void handlePreview() {
		handleOK(true);
	}

	/**
	 * Forwards a stop request to the current process, and does nothing before any run has built
	 * one. The worker's finally block reports the cancellation once the process says it stopped.
	 */
	public void cancel() {
		if (pro != null)
			pro.stop();
	}

	/**
	 * Fills the cancel dialog's table with statement_log rows whose sequence is above fromSequence
	 * and at most toSequence, so update(10, 13) reads sequences 11, 12 and 13. Both arguments must
	 * be Integers. Each row shows "Printed", the customer code, the depot and the trimmed
	 * reference.
	 */
	public void update(Object fromSequence, Object toSequence) {
		Integer lastSequence = (Integer) fromSequence;
		Integer sequence = (Integer) toSequence;
		int seq = sequence.intValue();

		PreparedStatement stat = null;
		ResultSet rs = null;
		try {
			// Get a database connection
			Connection con = DBConnection.getConnection();

			stat = con.prepareStatement("select * from statement_log where sequence > ? and sequence <= ?");
			stat.setInt(1, lastSequence.intValue());
			stat.setInt(2, seq);

			rs = stat.executeQuery();
			Vector results = new Vector();
			int count = 0;
			while (rs.next()) {
				count++;
				Vector row = new Vector();
				row.add("Printed");
				row.add(rs.getString("cod"));
				row.add(new Integer(rs.getInt("depot")));
				String reference = new String(rs.getString("reference").trim());
				row.add(reference);
				results.add(row);
			}
			// The rows are appended in one batch after the whole result set has been read.
			dlgCancel.addToModel(results);

			System.out.println("rows:" + count);

		} catch (SQLException sqlExc) {
			// SQL errors are rethrown unchecked, because this method declares no checked
			// exceptions.
			throw new RuntimeException("SQL Exception", sqlExc);
		} finally {
			// Closed in finally so that the result set and statement are released on success and
			// failure alike.
			Helper.close(rs);
			Helper.close(stat);
		}
	}
}
