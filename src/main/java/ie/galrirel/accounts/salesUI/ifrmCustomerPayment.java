/*
 * Swing internal frame for entering customer payments into a batch. An operator picks a customer
 * and enters an amount, date, reference, payment method and cash or bank account, then can
 * allocate the amount against aged-debt buckets or single ledger transactions. Next Payment adds
 * the entry to the batch and Finish completes the whole batch. Each entry lives in a
 * ProcessPayment that owns the aged-debt, transaction and master table models:
 * setProcessPaymentValues copies the form into it before it goes into the ProcessPaymentBatch, and
 * getProcessPaymentValues copies a batch entry back out. Built with a bank account code, the frame
 * offers only bank payment methods and saves a new Lodgement for each added payment, linked to
 * that payment's sales ledger row. The POH view hides the batch list and allocation controls, so
 * Finish adds the single payment, completes the batch, opens the till and closes the frame.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.Messages;
import ie.galrirel.PointOfHireUI.AbstractPayment;
import ie.galrirel.accounts.common.ForeignExchange;
import ie.galrirel.accounts.common.Prynter;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.commonUI.BigDecimalEditor;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.sales.AccountTableManager;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSuspend;
import ie.galrirel.accounts.sales.DparamsDB;
import ie.galrirel.accounts.sales.Lodgement;
import ie.galrirel.accounts.sales.ProcessPayment;
import ie.galrirel.accounts.sales.ProcessPaymentBatch;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.accounts.sales.rptLargeReceipt;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.Period;
import ie.galrirel.common.PleaseWait;
import ie.galrirel.lockmanagement.ILockDatabase;
import ie.galrirel.lockmanagement.LockDatabase;
import ie.galrirel.properties.ApplicationProperties;
import ie.torletec.configuration.ConfigurationManager;
import ie.torletec.hire.TillDrawer;
import ie.torletec.javafx.SimpleSwingBrowserDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

public class ifrmCustomerPayment
    extends DCSInternalFrame
    implements ListSelectionListener, TableModelListener {

  /**
   * Batch that collects the payments; the constructor sets it and clearBatch replaces it with an
   * empty batch once Finish completes it.
   */
  private ProcessPaymentBatch thisBatch = null;
  /**
   * Payment being edited; clearForm and handleCustomerLoad replace it with a new ProcessPayment,
   * and getPaymentFromBatch swaps in one held by the batch.
   */
  private ProcessPayment thisPayment = null;
  /**
   * Customer code read from hidden column 11 of the aged-debt model; formatTransactionTable shows
   * transaction columns 12 and 13 only when this equals "Total", and clearForm resets it to empty.
   */
  private String currentCustCode = "";
  /**
   * Depot read from hidden column 10 of the clicked aged-debt row and passed to loadAndFilter.
   */
  private Integer currentDepot = null;
  private Customer thisCustomer = null;
  /**
   * Aged-debt buckets of the current customer, built by the payment; hidden columns 10 and 11 hold
   * depot and customer code.
   */
  private DCSTableModel thisAgedDebtTM = null;
  /**
   * Transactions shown for allocation; handleAllocTx reads the outstanding amount from column 7
   * and writes the allocation into column 8.
   */
  private DCSTableModel thisTransactionTM = null;
  private DCSTableModel thisMasterTM = null;
  /**
   * The batch's payments model bound to tblPayments; it is re-read from the batch after every add
   * and clear.
   */
  private DCSTableModel thisPaymentsTM = null;
  /**
   * Combo models; the shadow value of the selected account entry is the nominal code handed to the
   * payment.
   */
  private DCSComboBoxModel mboPaymentType, mboAccount;
  /**
   * Batch index of the entry loaded after an add; handleNextPayment increments it before adding,
   * then reloads and selects that row.
   */
  private int myListRow = 0;
  private boolean tabledChangedBusy = false;
  /**
   * Set when the frame is built with a bank code; it picks the bank combo models and label, flags
   * the payment as bank, and makes each add create a lodgement.
   */
  private boolean useBankAccount = false;
  /**
   * Bank account code that clearForm reselects in the account combo after every reset.
   */
  private String thisBankAccountCode = null;
  /**
   * Single editor instance shared by the Allocation and Discount columns of the transaction table.
   */
  private BigDecimalEditor editor = new BigDecimalEditor();

  public static final int SALES_VIEW = 1;
  public static final int POH_VIEW = 2;
  /**
   * Starts as the sales view; setViewType moves it to the POH view and rearranges the form.
   */
  private int _view = SALES_VIEW;

  /**
   * Key under which reuseFrame looks for an existing frame; getStringKey returns the same value.
   */
  private static final String PAGENAME = "ie.galrirel.accounts.salesUI.ifrmCustomerPayment";
  /**
   * Period that payment dates must fall in when multiple periods are used; clearForm sets it from
   * the batch and clearBatch clears it.
   */
  private Period batchPeriod;

  /**
   * Customer lock, released when the customer changes, when the frame is closing and after a
   * payment is added.
   */
  private ILockDatabase lock = new LockDatabase();
  //Lodgement
  private Lodgement myLodgement = null;
  /**
   * Configuration read once in the constructor; it supplies the online payment service address.
   */
  private Configuration configuration;
  /**
   * Only its nullness matters: when non-null in bank mode, clearForm disables the account combo so
   * the bank account can't be changed.
   */
  private String disableCombo = null;

  /**
   * The batch is stored before initComponents, and the combo models are set after it because
   * initComponents creates the combos. clearForm runs last because it needs the batch, the account
   * model and the bank code already in place.
   */
  private ifrmCustomerPayment(ProcessPaymentBatch aBatch, String bankCode, String disableCombo) {
	// For editing
	editor.setClickCountToStart(1);

	thisBatch = aBatch;
	configuration = Configuration.retrieve();
	initComponents();
	this.disableCombo = disableCombo;
	setPreferredSize(1000, 500);

	// A bank code selects bank mode: bank-only payment methods, home-currency bank accounts and
	// the "Bank Account" label. Otherwise all payment methods are offered with cash accounts.
	if (bankCode != null) {
	  cboPaymentMethod.setModel(AbstractPayment.getBankOnlyPaymentTypeCombo());
	  useBankAccount = true;
	  thisBankAccountCode = bankCode;
	  lblCashBankAcc.setText("Bank Account");
	  mboAccount = Nominal.getBankAccounts(ForeignExchange.HOME_CURRENCY);
	  cboAccount.setModel(mboAccount);
	} else {
	  cboPaymentMethod.setModel(AbstractPayment.getPaymentTypeCombo());
	  mboAccount = Nominal.getCashAccounts();
	  cboAccount.setModel(mboAccount);
	}
	// Binds the table to the batch's payments model and listens to both selection models;
	// clearForm binds the payments model again after each reset.
	thisPaymentsTM = thisBatch.getPaymentsTM();
	tblPayments.setModel(thisPaymentsTM);
	tblPayments.getSelectionModel().addListSelectionListener(this);
	tblAgedDebt.getSelectionModel().addListSelectionListener(this);
	beanCustomerNameAddress.attachTo(beanCustomerCode);

	// The online card payment button shows only when an online payment provider is configured.
	btnOnlineCreditCardPayment.setVisible(SystemConfiguration.isOnlinePaymentProviderConfigured());

	// The date picker is created non-editable in initComponents and is made editable here.
	beanPaymentDate.setEditable(true);
	clearForm();
	beanCustomerCode.setFocus();

  }

  /**
   * Returns a frame already registered under PAGENAME if there is one, and then the given batch is
   * not used. Only a newly built frame takes aBatch, and it opens in cash mode.
   */
  public static ifrmCustomerPayment newIFrame(ProcessPaymentBatch aBatch) {
	ifrmCustomerPayment ifrm = (ifrmCustomerPayment) reuseFrame(PAGENAME);
	if (ifrm == null) {
	  return new ifrmCustomerPayment(aBatch, null, null);
	} else {
	  return ifrm;
	}
  }

  /**
   * Same reuse rule as above; a new frame takes the batch, the bank account code that switches it
   * into bank mode, and the flag that locks the account combo.
   */
  public static ifrmCustomerPayment newIFrame(ProcessPaymentBatch aBatch, String aBankAccountCode, String disableCombo) {
	ifrmCustomerPayment ifrm = (ifrmCustomerPayment) reuseFrame(PAGENAME);
	if (ifrm == null) {
	  return new ifrmCustomerPayment(aBatch, aBankAccountCode, disableCombo);
	} else {
	  return ifrm;
	}
  }

  // We need a new lodgement every time we are commiting a payment
  // with bank account selected. Next payment get the next lodgement number.
  private void createNewLodgement() {
	// Takes the next lodgement number and copies the batch number, date, period and source plus
	// the logged-in depot and operator. It saves at once so handleNextPayment can put the code on
	// the ledger row. The reference starts as "Lodge : " plus the number, e.g. "Lodge : 57", and
	// is later replaced by the ledger code. A save failure is rethrown unchecked, which stops the
	// rest of handleNextPayment.
	int lodgementNumber = DparamsDB.getNextLodgement();
	myLodgement = new Lodgement();

	myLodgement.setBatch(thisBatch.getBatch().getBatchNumber());
	myLodgement.setCod(lodgementNumber);
	myLodgement.setDat(thisBatch.getBatch().getDat());
	myLodgement.setLocation((short) SystemInfo.DEPOT_LOGGED_IN);
	myLodgement.setOperator((short) SystemInfo.OPERATOR_LOGGED_IN);
	myLodgement.setPeriod(thisBatch.getBatch().getPeriod());
	myLodgement.setSource(thisBatch.getBatch().getSource());
	myLodgement.setReference("Lodge : " + lodgementNumber);
	try {
	  myLodgement.save();
	} catch (JDataUserException jerr) {
	  throw new RuntimeException("Failed to save lodgement", jerr);
	}

  }

  public int getViewType() {
	return _view;
  }

  /**
   * Only POH_VIEW changes the layout; setting SALES_VIEW just stores the value and leaves the
   * components as they are.
   */
  public void setViewType(int vt) {
	this._view = vt;

	if (vt == POH_VIEW) {
	  // Reuses the titled border built in initComponents and changes only its title, because this
	  // view does no allocation.
	  TitledBorder tlborder = (TitledBorder) srlAgedDebt.getBorder();
	  tlborder.setTitle("Aged Debt");
	  srlAgedDebt.setBorder(tlborder);
	  tblAgedDebt.setEnabled(false);
	  pnlTxAllocate.setVisible(false);
	  btnAllocate.setVisible(false);
	  srlPaymentBatch.setVisible(false);
	  btnNextPayment.setVisible(false);
	  // Finish is enabled from the start, because in this view it validates and adds the single
	  // payment itself.
	  btnFinish.setEnabled(true);
	  // Packs again so the frame shrinks after the batch list and allocation parts are hidden.
	  pack();
	}
  }

  public boolean isPOHView() {
	return ((_view == POH_VIEW) ? true : false);
  }

  public boolean isSalesView() {
	return ((_view == SALES_VIEW) ? true : false);
  }

  public String getStringKey() {
	return PAGENAME;
  }

  public String getMenuName() {
	return "Customer Payments";
  }

  private void handleCancel() {

	// Confirmation is asked only when the batch already holds payments; an empty batch closes
	// without a prompt.
	if (thisBatch.getPaymentsTM().getRowCount() > 0) {
	  int result = JOptionPane.showConfirmDialog(this, "This Cancels the current Payment Only.\nDo you wish to close?", "Confirm Cancel", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
	  // Only an explicit No keeps the frame open; dismissing the dialog any other way falls
	  // through and closes it.
	  if (result == JOptionPane.NO_OPTION) {
		return;
	  }
	}

	try {
	  // A veto from a listener is reported and the frame stays open.
	  setClosed(true);
	} catch (PropertyVetoException veto) {
	  Messages.error(veto.getLocalizedMessage());
	}

  } // /	handleCancel


  private void handleDeletePayments() {

	// Anything except Yes, including closing the dialog, cancels the delete.
	int result = JOptionPane.showConfirmDialog(this, "Are you sure you wish to delete\nselected Payments?", "Confirm Delete", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
	if (result != JOptionPane.YES_OPTION) {
	  return;
	}

	// Selected view indexes are used directly as model rows; no sorter is set on the payments
	// table.
	int[] rows = tblPayments.getSelectedRows();
	// Collect the selected payments first, as removing them changes the table
	ProcessPayment[] selected = new ProcessPayment[rows.length];
	for (int i = 0; i < rows.length; i++) {
	  selected[i] = (ProcessPayment) thisPaymentsTM.getShadowValueAt(rows[i], 0);
	}
	for (ProcessPayment pp : selected) {
	  thisBatch.removePayment(pp);
	  // If the payment being edited was among those deleted, the form is reset to a fresh payment.
	  if (pp.equals(thisPayment)) {
		clearForm();
	  }
	}

	// Finish is disabled once the batch is empty, e.g. after deleting the only row.
	if (thisBatch.getPaymentsTM().getRowCount() == 0) {
	  btnFinish.setEnabled(false);
	}

  } // / handleDeletePayments

  /**
   * Validates the form, copies it into thisPayment and adds it to the batch. It then creates a
   * lodgement in bank mode, may print a receipt, resets the form and loads the batch row at
   * myListRow. It returns false only when validation reports problems. Validation throws for a
   * bad-debt customer instead of returning.
   */
  private boolean handleNextPayment() {
	String result = validateProcessPayment();
	// With no customer chosen there is nothing to add; it returns true so handleFinish still
	// completes the batch, and the lock is not released on this path.
	if (beanCustomerCode.getCustomer() == null) {
	  return true;
	}
	// Validation returns an empty string when every check passes.
	if (result.trim().length() == 0) {
	  // Payment is valid, so add to batch
	  setProcessPaymentValues();
	  // The counter is advanced before the add; after clearForm it names the batch row that
	  // getPaymentFromBatch reloads and the table selects.
	  myListRow++;
	  addPaymentToBatch();

	  /* LODGEMENT */
	  if (useBankAccount) {
		// The lodgement is created after addPaymentToBatch, which is where thisPayment gets a
		// ledger row; if it has none, the lodgement stays as createNewLodgement saved it.
		createNewLodgement();

		if (thisPayment.getSledger() != null) {
		  try {

			// Re-reads the ledger row by primary key, stamps it with the lodgement code and saves
			// it. Then it adds the absolute ledger amount to the lodgement total and replaces the
			// reference with the ledger code. E.g. a ledger amount of -150.00 adds 150.00 to a
			// lodgement total of 0.
			Sledger payment = Sledger.findbyPK(thisPayment.getSledger().getSer());
			payment.setLodgement(myLodgement.getCod());
			payment.save();
			BigDecimal amount = payment.getAmount();
			myLodgement.setAmount(myLodgement.getAmount().add(amount.abs()));
			myLodgement.setReference(thisPayment.getSledger().getCod());
			myLodgement.save();


		  } catch (JDataUserException jerr) {
			throw new RuntimeException("Failed to set lodgement number on sledger row.", jerr);
		  }

		}

	  }

	  /* PRINTING */
	  thisPayment.getCurrentAllocated();

	  // A receipt prints only in the POH view, only when receipts for unallocated payments are
	  // configured, and only when the allocated amount equals zero.
	  if (isPOHView() && SystemConfiguration.isPrintDotMatrixReceiptsForUnallocatedPayment() &&
		  thisPayment.getCurrentAllocated()
		  .compareTo(BigDecimal.ZERO) == 0) {

		// No printer, or a model name starting with "LASER", gets the PDF receipt; every other
		// printer gets the text receipt.
		Prynter prn = ApplicationProperties.PRINTER.getValue();

		rptLargeReceipt rptReceipt = new rptLargeReceipt(beanCustomerCode.getCustomer(), thisPayment.getCurrentPayment(), thisPayment.getCurrentReference());

		if (prn != null && !prn.getModel().startsWith("LASER")) {
		  rptReceipt.printText();
		} else {
		  rptReceipt.printPDFReceipt(false, 1);
		}
	  }

	  // clearForm replaces thisPayment and the table models, so the reload below shows whatever
	  // the batch holds at myListRow.
	  clearForm();

	  getPaymentFromBatch(myListRow);
	  try {
		// Selecting a row index past the last row throws IllegalArgumentException; it is ignored
		// and leaves the selection as it was.
		tblPayments.setRowSelectionInterval(myListRow, myListRow);
	  } catch (IllegalArgumentException e) {
//             silently does nothing
	  }
	} else {
	  // An invalid payment leaves the form, the lock and the batch unchanged so the operator can
	  // correct it and retry.
	  Helper.msgBoxI(this, "Payment not valid, please correct the following:\n\n" + result, "Incorrect Information");
	  return false;
	}
	// The lock is released only after a payment has been added to the batch.
	lock.releaseLock();
	return true;
  } //---------------------------------------------------------- hNP

  private void handleFinish() {
	// A validation failure keeps the batch open; otherwise the current form, if it has a customer,
	// is added before the batch is completed.
	if (!handleNextPayment()) {
	  return;
	}
	// After completion, the frame starts a new empty batch so further payments don't go into the
	// completed one.
	thisBatch.completeBatch();
	clearBatch();

	if (isPOHView()) {
	  // The till drawer opens only in the POH view.
	  TillDrawer.popTill();
	}

  } // End handleFinish method

  /*-------------------------------------------------*/
  private void handleAllocateButton() {

	// Toggles between the payment view (entry panel plus aged debt) and the transaction allocation
	// panel; the button text names the view a click will switch to.
	if (pnlTxAllocate.isVisible()) {
	  btnAllocate.setText("Allocate");
	} else {
	  btnAllocate.setText("Payment");
	}

	// These two read the allocation panel's visibility before it is flipped, so they take its old
	// state. E.g. with allocation visible, payment and aged debt become visible and allocation
	// hides.
	srlAgedDebt.setVisible(pnlTxAllocate.isVisible());
	pnlPayment.setVisible(pnlTxAllocate.isVisible());
	pnlTxAllocate.setVisible(!pnlTxAllocate.isVisible());

  } // End handleAllocateButton method
  /*-------------------------------------------------*/


  /**
   * This method is called from within the constructor to initialize the form.
   * WARNING: Do NOT modify this code. The content of this method is always
   * regenerated by the Form Editor.
   */
// <editor-fold defaultstate="collapsed" desc=" Generated Code ">
  private void initComponents() {
	// Creates and lays out every component; the table and combo models set here are placeholders
	// that the constructor, clearForm and handleCustomerLoad replace.
	pmuDeleteProcess = new JPopupMenu();
	mnuDeletePayments = new JMenuItem();
	popup = new JPopupMenu();
	mnuAllocate = new JMenuItem();
	mnuReverse = new JMenuItem();
	popupTxAlloc = new JPopupMenu();
	mnuAllocateTx = new JMenuItem();
	mnuReverseTx = new JMenuItem();
	panelFooter = new JPanel();
	panelControls = new JPanel();
	btnNextPayment = new JButton();
	btnAllocate = new JButton();
	btnFinish = new JButton();
	btnCancel = new JButton();
	sepMenuDivide = new JSeparator();
	splpBody = new JSplitPane();
	srlPaymentBatch = new JScrollPane();
	tblPayments = new JTable();
	panelBody = new JPanel();
	pnlRemaining = new JPanel();
	lblRemaining = new JLabel();
	ftxUnallocated = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
	allocatePane = new JSplitPane();
	srlAgedDebt = new JScrollPane();
	tblAgedDebt = new JTable();
	pnlTxAllocate = new JPanel();
	jScrollPane3 = new JScrollPane();
	tblTransactions = new JTable();
	jPanel1 = new JPanel();
	pnlPayment = new JPanel();
	jLabel2 = new JLabel();
	jLabel1 = new JLabel();
	jLabel13 = new JLabel();
	jLabel14 = new JLabel();
	txtReference = new JTextField();
	jLabel15 =  new JLabel();
	cboPaymentMethod = new JComboBox<String>();
	lblCashBankAcc = new JLabel();
	cboAccount = new JComboBox();
	jLabel31 =  new JLabel();
	beanCustomerCode = new beanCustomerSearch();
	ftxPaymentAmount = new FocusFormattedTextField(Helper.getFormatBigDecimal2());;
	beanPaymentDate = new beanDatePicker();
	beanCustomerNameAddress = new beanNameAddress();
	btnOnlineCreditCardPayment = new JButton();

	mnuDeletePayments.setText("Delete Payment");
	mnuDeletePayments.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent evt) {
		mnuDeletePaymentsActionPerformed(evt);
	  }
	});

	pmuDeleteProcess.add(mnuDeletePayments);

	// popup is shown on the aged-debt table and popupTxAlloc on the transaction table; both offer
	// auto allocation and its reversal.
	mnuAllocate.setText("Auto Allocation");
	mnuAllocate.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent evt) {
		mnuAllocateActionPerformed(evt);
	  }
	});

	popup.add(mnuAllocate);

	mnuReverse.setText("Reverse Allocation");
	mnuReverse.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent evt) {
		mnuReverseActionPerformed(evt);
	  }
	});

	popup.add(mnuReverse);

	mnuAllocateTx.setText("Auto Allocation");
	mnuAllocateTx.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent evt) {
		mnuAllocateTxActionPerformed(evt);
	  }
	});

	popupTxAlloc.add(mnuAllocateTx);

	mnuReverseTx.setText("Reverse Allocation");
	mnuReverseTx.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent evt) {
		mnuReverseTxActionPerformed(evt);
	  }
	});

	popupTxAlloc.add(mnuReverseTx);

	setIconifiable(true);
	setMaximizable(true);
	setResizable(true);
	setTitle("Customer Payment");
	setMinimumSize(new Dimension(800, 500));
	setPreferredSize(new Dimension(800, 500));
	// Only the closing event has a handler, which releases the customer lock.
	addInternalFrameListener(new InternalFrameListener() {
	  public void internalFrameActivated(InternalFrameEvent evt) {
	  }

	  public void internalFrameClosed(InternalFrameEvent evt) {
	  }

	  public void internalFrameClosing(InternalFrameEvent evt) {
		formInternalFrameClosing(evt);
	  }

	  public void internalFrameDeactivated(InternalFrameEvent evt) {
	  }

	  public void internalFrameDeiconified(InternalFrameEvent evt) {
	  }

	  public void internalFrameIconified(InternalFrameEvent evt) {
	  }

	  public void internalFrameOpened(InternalFrameEvent evt) {
	  }
	});
	// Content pane rows: separator at 1, split body at 2 taking all spare space, button footer at
	// 3.
	getContentPane().setLayout(new GridBagLayout());

	panelFooter.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
	panelFooter.setMinimumSize(new Dimension(447, 39));
	panelControls.setLayout(new GridBagLayout());

	btnNextPayment.setFont(new Font("Dialog", Font.PLAIN, 11));
	btnNextPayment.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/navigation/Forward16.gif")));
	btnNextPayment.setMnemonic('N');
	btnNextPayment.setText("Next Payment");
	btnNextPayment.setHorizontalTextPosition(SwingConstants.LEFT);
	btnNextPayment.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent evt) {
		btnNextPaymentActionPerformed(evt);
	  }
	});

	// Next Payment and Allocate use default constraints, so they are placed left to right; Finish
	// and Cancel sit at fixed columns 5 and 6, anchored east.
	panelControls.add(btnNextPayment, new GridBagConstraints());

	btnAllocate.setFont(new Font("Dialog", Font.PLAIN, 11));
	btnAllocate.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/allocate.png")));
	btnAllocate.setMnemonic('a');
	btnAllocate.setText("Allocate");
	btnAllocate.setEnabled(false);
	btnAllocate.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent evt) {
		btnAllocateActionPerformed(evt);
	  }
	});

	panelControls.add(btnAllocate, new GridBagConstraints());

	btnFinish.setFont(new Font("Dialog", Font.PLAIN, 11));
	btnFinish.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/finish.png")));
	btnFinish.setMnemonic('f');
	btnFinish.setText("Finish");
	btnFinish.setEnabled(false);
	btnFinish.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent evt) {
		btnFinishActionPerformed(evt);
	  }
	});

	GridBagConstraints gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 5;
	gridBagConstraints.gridy = 0;
	gridBagConstraints.anchor = GridBagConstraints.EAST;
	panelControls.add(btnFinish, gridBagConstraints);

	btnCancel.setFont(new Font("Dialog", Font.PLAIN, 11));
	btnCancel.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete.png")));
	btnCancel.setMnemonic('c');
	btnCancel.setText("Cancel");
	btnCancel.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent evt) {
		btnCancelActionPerformed(evt);
	  }
	});

	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 6;
	gridBagConstraints.gridy = 0;
	gridBagConstraints.anchor = GridBagConstraints.EAST;
	panelControls.add(btnCancel, gridBagConstraints);

	panelFooter.add(panelControls);

	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 3;
	gridBagConstraints.fill = GridBagConstraints.BOTH;
	getContentPane().add(panelFooter, gridBagConstraints);

	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 1;
	gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
	getContentPane().add(sepMenuDivide, gridBagConstraints);

	// Batch list on the left starting 200 pixels wide; payment entry and allocation on the right.
	splpBody.setDividerLocation(200);
	tblPayments.setFont(new Font("Dialog", Font.PLAIN, 11));
	tblPayments.setModel(new DefaultTableModel(
		new Object[][]{
		  {null, null, null},
		  {null, null, null},
		  {null, null, null},
		  {null, null, null}
		},
		new String[]{
		  "Customer", "Amount", "Reference"
		}
	));
	tblPayments.addMouseListener(new MouseAdapter() {
	  public void mouseClicked(MouseEvent evt) {
		tblPaymentsMouseClicked(evt);
	  }
	});

	srlPaymentBatch.setViewportView(tblPayments);

	splpBody.setLeftComponent(srlPaymentBatch);

	panelBody.setLayout(new BorderLayout());

	pnlRemaining.setLayout(new GridBagLayout());

	lblRemaining.setFont(new Font("Dialog", Font.PLAIN, 11));
	lblRemaining.setText("Remaining");
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 1;
	gridBagConstraints.anchor = GridBagConstraints.EAST;
	gridBagConstraints.weightx = 1.0;
	gridBagConstraints.insets = new Insets(2, 4, 2, 2);
	pnlRemaining.add(lblRemaining, gridBagConstraints);

	// Remaining is read-only; code sets it from getUnAllocated after each amount or allocation
	// change.
	ftxUnallocated.setEditable(false);
	ftxUnallocated.setDisabledTextColor(new Color(255, 255, 255));
	ftxUnallocated.setFont(new Font("Dialog", Font.PLAIN, 11));
	ftxUnallocated.setMinimumSize(new Dimension(90, 20));
	ftxUnallocated.setPreferredSize(new Dimension(90, 20));

	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 1;
	gridBagConstraints.gridy = 1;
	gridBagConstraints.anchor = GridBagConstraints.EAST;
	gridBagConstraints.insets = new Insets(2, 2, 2, 5);
	pnlRemaining.add(ftxUnallocated, gridBagConstraints);

	panelBody.add(pnlRemaining, BorderLayout.SOUTH);

	// Aged debt on top and transaction allocation below; handleAllocateButton and setViewType hide
	// one part or the other.
	allocatePane.setOrientation(JSplitPane.VERTICAL_SPLIT);

	srlAgedDebt.setBorder(BorderFactory.createTitledBorder(null, "Allocate against Aged Debt", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.PLAIN, 11)));
	srlAgedDebt.setMinimumSize(new Dimension(460, 60));
	srlAgedDebt.setPreferredSize(new Dimension(460, 60));
	tblAgedDebt.setFont(new Font("Dialog", Font.PLAIN, 11));
	// Placeholder aged-debt model whose cells all refuse editing; clearForm and handleCustomerLoad
	// swap in the payment's own model.
	tblAgedDebt.setModel(new DefaultTableModel(
		new Object[][]{
		  {null, null, null, null, null, null, null, null}
		},
		new String[]{
		  "Current", "30 Days", "60 Days", "90 Days", "120 Days", "150 Days", "Unallocated", "Total"
		}
	) {
	  boolean[] canEdit = new boolean[]{
		false, false, false, false, false, false, false, false
	  };

	  public boolean isCellEditable(int rowIndex, int columnIndex) {
		return canEdit[columnIndex];
	  }
	});
	tblAgedDebt.addMouseListener(new MouseAdapter() {
	  public void mouseClicked(MouseEvent evt) {
		tblAgedDebtMouseClicked(evt);
	  }
	});

	srlAgedDebt.setViewportView(tblAgedDebt);

	allocatePane.setTopComponent(srlAgedDebt);

	pnlTxAllocate.setBorder(BorderFactory.createTitledBorder(null, "Allocated Against The Following Transactions", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.PLAIN, 11)));
	pnlTxAllocate.setEnabled(false);
	pnlTxAllocate.setLayout(new BorderLayout());

	jScrollPane3.setAlignmentX(0.0F);
	jScrollPane3.setAlignmentY(0.0F);
	jScrollPane3.setPreferredSize(new Dimension(350, 102));
	tblTransactions.setFont(new Font("Dialog", Font.PLAIN, 11));
	tblTransactions.setModel(new DefaultTableModel(
		new Object[][]{
		  {null, null, null, null},
		  {null, null, null, null},
		  {null, null, null, null},
		  {null, null, null, null}
		},
		new String[]{
		  "Title 1", "Title 2", "Title 3", "Title 4"
		}
	));
	// JTable fires a "tableCellEditor" property change when editing starts or stops;
	// tblTransactionsPropertyChange uses it to record touched rows.
	tblTransactions.addPropertyChangeListener(new PropertyChangeListener() {
	  public void propertyChange(PropertyChangeEvent evt) {
		tblTransactionsPropertyChange(evt);
	  }
	});
	tblTransactions.addMouseListener(new MouseAdapter() {
	  public void mouseClicked(MouseEvent evt) {
		tblTransactionsMouseClicked(evt);
	  }
	});

	jScrollPane3.setViewportView(tblTransactions);

	pnlTxAllocate.add(jScrollPane3, BorderLayout.CENTER);

	allocatePane.setRightComponent(pnlTxAllocate);

	panelBody.add(allocatePane, BorderLayout.CENTER);

	jPanel1.setInheritsPopupMenu(true);
	jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));

	pnlPayment.setMinimumSize(new Dimension(500, 159));
	pnlPayment.setPreferredSize(new Dimension(600, 180));
	pnlPayment.setLayout(new GridBagLayout());

	jLabel2.setFont(new Font("Dialog", Font.PLAIN, 11));
	jLabel2.setText("Customer");
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 1;
	gridBagConstraints.anchor = GridBagConstraints.WEST;
	gridBagConstraints.insets = new Insets(2, 2, 2, 2);
	pnlPayment.add(jLabel2, gridBagConstraints);

	jLabel1.setFont(new Font("Dialog", Font.PLAIN, 11));
	jLabel1.setText("Payment");
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 2;
	gridBagConstraints.anchor = GridBagConstraints.WEST;
	gridBagConstraints.insets = new Insets(2, 2, 2, 2);
	pnlPayment.add(jLabel1, gridBagConstraints);

	jLabel13.setFont(new Font("Dialog", Font.PLAIN, 11));
	jLabel13.setText("Date");
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 3;
	gridBagConstraints.anchor = GridBagConstraints.WEST;
	gridBagConstraints.insets = new Insets(2, 2, 2, 2);
	pnlPayment.add(jLabel13, gridBagConstraints);

	jLabel14.setFont(new Font("Dialog", Font.PLAIN, 11));
	jLabel14.setText("Reference");
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 4;
	gridBagConstraints.anchor = GridBagConstraints.WEST;
	gridBagConstraints.insets = new Insets(2, 2, 2, 2);
	pnlPayment.add(jLabel14, gridBagConstraints);

	// Pressing Enter in the reference or amount field moves focus on through their action
	// handlers.
	txtReference.setFont(new Font("Dialog", Font.PLAIN, 11));
	txtReference.setText(" ");
	txtReference.setNextFocusableComponent(cboPaymentMethod);
	txtReference.setPreferredSize(new Dimension(90, 20));
	txtReference.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent evt) {
		txtReferenceActionPerformed(evt);
	  }
	});

	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 1;
	gridBagConstraints.gridy = 4;
	gridBagConstraints.gridwidth = 2;
	gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
	gridBagConstraints.anchor = GridBagConstraints.WEST;
	gridBagConstraints.insets = new Insets(0, 2, 2, 0);
	pnlPayment.add(txtReference, gridBagConstraints);

	jLabel15.setFont(new Font("Dialog", Font.PLAIN, 11));
	jLabel15.setText("Payment Method");
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 5;
	gridBagConstraints.anchor = GridBagConstraints.WEST;
	gridBagConstraints.insets = new Insets(2, 2, 2, 2);
	pnlPayment.add(jLabel15, gridBagConstraints);

	cboPaymentMethod.setFont(new Font("Dialog", Font.PLAIN, 11));
	// Placeholder methods; the constructor sets the real model, and clearForm selects the default
	// method by its text.
	cboPaymentMethod.setModel(new DefaultComboBoxModel<>(new String[]{"Cash/Cheque", "SmartCard"}));
	cboPaymentMethod.setMinimumSize(new Dimension(110, 20));
	cboPaymentMethod.setNextFocusableComponent(cboAccount);
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 1;
	gridBagConstraints.gridy = 5;
	gridBagConstraints.gridwidth = 2;
	gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
	gridBagConstraints.anchor = GridBagConstraints.WEST;
	gridBagConstraints.insets = new Insets(2, 2, 2, 2);
	pnlPayment.add(cboPaymentMethod, gridBagConstraints);

	lblCashBankAcc.setFont(new Font("Dialog", Font.PLAIN, 11));
	lblCashBankAcc.setText("Cash Account");
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 4;
	gridBagConstraints.gridy = 5;
	gridBagConstraints.anchor = GridBagConstraints.WEST;
	gridBagConstraints.insets = new Insets(2, 2, 2, 2);
	pnlPayment.add(lblCashBankAcc, gridBagConstraints);

	cboAccount.setFont(new Font("Dialog", Font.PLAIN, 11));
	cboAccount.setMinimumSize(new Dimension(110, 20));
	cboAccount.setPreferredSize(new Dimension(110, 20));
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 5;
	gridBagConstraints.gridy = 5;
	gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
	gridBagConstraints.anchor = GridBagConstraints.WEST;
	gridBagConstraints.insets = new Insets(2, 2, 2, 2);
	pnlPayment.add(cboAccount, gridBagConstraints);

	jLabel31.setFont(new Font("Dialog", Font.PLAIN, 11));
	jLabel31.setText("Depot");
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 0;
	gridBagConstraints.anchor = GridBagConstraints.WEST;
	gridBagConstraints.insets = new Insets(2, 2, 2, 2);
	pnlPayment.add(jLabel31, gridBagConstraints);

	beanCustomerCode.setNextFocusableComponent(ftxPaymentAmount);
	beanCustomerCode.addPropertyChangeListener(new PropertyChangeListener() {
	  public void propertyChange(PropertyChangeEvent evt) {
		beanCustomerCodePropertyChange(evt);
	  }
	});

	// No gridx or gridy is set, so the search bean takes the next relative cell and spans 3
	// columns and 2 rows.
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridwidth = 3;
	gridBagConstraints.gridheight = 2;
	gridBagConstraints.fill = GridBagConstraints.BOTH;
	gridBagConstraints.insets = new Insets(2, 2, 2, 2);
	pnlPayment.add(beanCustomerCode, gridBagConstraints);

	ftxPaymentAmount.setFont(new Font("Dialog", Font.PLAIN, 11));
	ftxPaymentAmount.setMinimumSize(new Dimension(80, 20));
	ftxPaymentAmount.setNextFocusableComponent(txtReference);
	ftxPaymentAmount.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent evt) {
		ftxPaymentAmountActionPerformed(evt);
	  }
	});
	// Leaving the amount field pushes the value into the payment and refreshes Remaining.
	ftxPaymentAmount.addFocusListener(new FocusAdapter() {
	  public void focusLost(FocusEvent evt) {
		ftxPaymentAmountFocusLost(evt);
	  }
	});

	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 1;
	gridBagConstraints.gridy = 2;
	gridBagConstraints.gridwidth = 2;
	gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
	gridBagConstraints.anchor = GridBagConstraints.WEST;
	gridBagConstraints.insets = new Insets(2, 2, 2, 2);
	pnlPayment.add(ftxPaymentAmount, gridBagConstraints);

	// Created non-editable; the constructor makes it editable after initComponents.
	beanPaymentDate.setEditable(false);
	beanPaymentDate.setNextFocusableComponent(txtReference);
	beanPaymentDate.addPropertyChangeListener(new PropertyChangeListener() {
	  public void propertyChange(PropertyChangeEvent evt) {
		beanPaymentDatePropertyChange(evt);
	  }
	});

	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 1;
	gridBagConstraints.gridy = 3;
	gridBagConstraints.gridwidth = 2;
	gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
	gridBagConstraints.anchor = GridBagConstraints.WEST;
	gridBagConstraints.insets = new Insets(2, 2, 2, 2);
	pnlPayment.add(beanPaymentDate, gridBagConstraints);

	// Name and address panel at column 4, spanning rows 1 to 4 beside the entry fields.
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 4;
	gridBagConstraints.gridy = 1;
	gridBagConstraints.gridwidth = 2;
	gridBagConstraints.gridheight = 4;
	gridBagConstraints.fill = GridBagConstraints.BOTH;
	gridBagConstraints.insets = new Insets(2, 2, 2, 2);
	pnlPayment.add(beanCustomerNameAddress, gridBagConstraints);

	btnOnlineCreditCardPayment.setText("Online Credit Card Payment");
	btnOnlineCreditCardPayment.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent evt) {
		btnOnlineCreditCardPaymentActionPerformed(evt);
	  }
	});

	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 6;
	gridBagConstraints.gridy = 5;
	pnlPayment.add(btnOnlineCreditCardPayment, gridBagConstraints);

	jPanel1.add(pnlPayment);

	panelBody.add(jPanel1, BorderLayout.NORTH);

	splpBody.setRightComponent(panelBody);

	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 2;
	gridBagConstraints.fill = GridBagConstraints.BOTH;
	gridBagConstraints.weightx = 1.0;
	gridBagConstraints.weighty = 1.0;
	getContentPane().add(splpBody, gridBagConstraints);

	pack();
  }

  private void tblTransactionsMouseClicked(MouseEvent evt) {
	// The popup shows only on a right click with at least one row selected, so its actions have
	// rows to work on.
	if (tblTransactions.getSelectedRowCount() > 0) {
	  if (evt.getButton() == MouseEvent.BUTTON3) {
		tblTransactions.convertRowIndexToModel(tblTransactions.getSelectedRow());
		popupTxAlloc.show(tblTransactions, evt.getX(), evt.getY());
	  }
	}
  }

  private void mnuReverseTxActionPerformed(ActionEvent evt) {
	handleRevAllocTx();
  }

  private void mnuAllocateTxActionPerformed(ActionEvent evt) {
	handleAllocTx();
  }

  private void mnuReverseActionPerformed(ActionEvent evt) {
	// The payment reverses its allocations; then the table is rebound and Remaining refreshed from
	// the payment.
	thisPayment.autoReverseAllocation();
	formatTransactionTable();
	ftxUnallocated.setValue(getUnAllocated());
  }

  private void mnuAllocateActionPerformed(ActionEvent evt) {
	// Auto allocation returns a new model, which is stored before formatTransactionTable binds it
	// to the table.
	thisTransactionTM = thisPayment.autoAllocate(tblTransactions.getModel());
	formatTransactionTable();
	ftxUnallocated.setValue(getUnAllocated());
  }

  private void mnuDeletePaymentsActionPerformed(ActionEvent evt) {
	handleDeletePayments();
  }

  private void btnFinishActionPerformed(ActionEvent evt) {
	// In the POH view the single payment is added here first; handleFinish then calls
	// handleNextPayment again on the cleared form.
	if (isPOHView()) {
	  if (!handleNextPayment()) {
		return;
	  }
	}

	handleFinish();

	if (isPOHView()) {
	  try {
		// The POH frame closes after finishing; a veto is only shown as information.
		setClosed(true);
	  } catch (PropertyVetoException veto) {
		Messages.info(veto.getLocalizedMessage());
	  }
	}

  }

  private void btnAllocateActionPerformed(ActionEvent evt) {
	handleAllocateButton();
  }

  private void ftxPaymentAmountFocusLost(FocusEvent evt) {
	try {
	  // commitEdit parses the typed text so getValue returns the new amount; unparseable text
	  // throws and is ignored, leaving the previous value in the field and the payment.
	  ftxPaymentAmount.commitEdit();
	  thisPayment.setCurrentPayment((BigDecimal) ftxPaymentAmount.getValue());
	  ftxUnallocated.setValue(getUnAllocated());
	} catch (ParseException e) {
	  // silent do nothing
	}
  }

  private void btnCancelActionPerformed(ActionEvent evt) {
	handleCancel();
  }

  private void tblAgedDebtMouseClicked(MouseEvent evt) {
	// The POH view ignores clicks. In the sales view a left double click toggles the allocation
	// view, a single left click filters transactions by the clicked bucket, and any other button
	// shows the aged-debt popup.
	if (isPOHView()) {
	  // not available in the POH view
	} else {
	  if (evt.getButton() == MouseEvent.BUTTON1) {
		if (evt.getClickCount() == 2) {
		  handleAllocateButton();
		} else {
		  handleAgingClick();
		}
	  } else {
		popup.show(tblAgedDebt, evt.getX(), evt.getY());
	  }
	}
  }

  /*-------------------------------------------------*/
  private void handleAgingClick() {
	// Takes the customer code and depot of the selected row from hidden columns 11 and 10, and
	// maps the clicked column to its upper day limit as the age filter. E.g. "60 Days" gives 90;
	// "Total" or an unmatched name leaves 0.
	currentCustCode = (String) thisAgedDebtTM.getValueAt(tblAgedDebt.getSelectedRow(), 11);
	currentDepot = (Integer) thisAgedDebtTM.getValueAt(tblAgedDebt.getSelectedRow(), 10);

	String columnName = tblAgedDebt.getColumnName(tblAgedDebt.getSelectedColumn());
	int ageFilter = 0;
	if (columnName.equals("Current")) {
	  ageFilter = 30;
	} else if (columnName.equals("30 Days")) {
	  ageFilter = 60;
	} else if (columnName.equals("60 Days")) {
	  ageFilter = 90;
	} else if (columnName.equals("90 Days")) {
	  ageFilter = 120;
	} else if (columnName.equals("120 Days")) {
	  ageFilter = 150;
	} else if (columnName.equals("150 Days")) {
	  ageFilter = 180;
	} else if (columnName.equals("UnAllocated")) {
	  ageFilter = -1;
	} else if (columnName.equals("Total")) {
	  ageFilter = 0;
	}

	System.out.println("columnName : [" + columnName + "]");
	System.out.println("ageFilter : [" + ageFilter + "]");

	// Pushes edits in the current transaction model to the master model before loadAndFilter
	// returns a new, filtered model.
	thisPayment.updateMasterTM();
	thisTransactionTM = thisPayment.loadAndFilter(currentDepot, currentCustCode, ageFilter);
	formatTransactionTable();
	ftxUnallocated.setValue(getUnAllocated());
  }

  private void tblPaymentsMouseClicked(MouseEvent evt) {

  }

  private void tblTransactionsPropertyChange(PropertyChangeEvent evt) {
	// When editing starts or stops, each selected row is converted to its model index and added to
	// the account manager's touch list, then Remaining is recomputed.
	if (evt.getPropertyName().equals("tableCellEditor")) {

	  int[] selectedItems = tblTransactions.getSelectedRows();

	  for (int i = 0; i < selectedItems.length; i++) {
		int selectedRow = tblTransactions.convertRowIndexToModel(selectedItems[i]);
		thisPayment.getAccountTableManager().addToTouchList(selectedRow);
	  }

	  BigDecimal value = getUnAllocated();
	  ftxUnallocated.setValue(value);
	}
  }

  private void btnNextPaymentActionPerformed(ActionEvent evt) {
	handleNextPayment();
  }

  private void txtReferenceActionPerformed(ActionEvent evt) {
	txtReference.transferFocus();
  }

  private void ftxPaymentAmountActionPerformed(ActionEvent evt) {
	ftxPaymentAmount.transferFocus();
  }

  private void beanCustomerCodePropertyChange(PropertyChangeEvent evt) {
	if (evt.getPropertyName().equals("Customer")) {
	  // The previous customer's lock is released before the new one is tried.
	  lock.releaseLock();
	  if (beanCustomerCode.getCustomer() != null) {
		// If the lock is granted, the customer loads and focus moves to the amount; otherwise the
		// selection is cleared.
		if (registerForLock()) {
		  handleCustomerLoad();
		  ftxPaymentAmount.requestFocus();
		} else {
		  beanCustomerCode.setCustomer(null);
		}
	  }
	}
  }

  private void beanPaymentDatePropertyChange(PropertyChangeEvent evt) {
	if (evt.getPropertyName().equals("Date")) {

	  Date paymentDate = beanPaymentDate.getDate();
	  // Only with multiple periods, and only with a batch period set by clearForm, is the date
	  // checked.
	  if (paymentDate != null && SystemConfiguration.usingMultiplePeriods()) {
		Period periodForDate = Sledger.getPeriodForDate(paymentDate);
		// A date outside the batch period shows a warning and is reset to the batch period's date.
		if (batchPeriod != null && batchPeriod.compareTo(periodForDate) != 0) {
		  Helper.msgBoxI(this, "Payments in this batch must be dates in the period " + batchPeriod, "Warning");
		  beanPaymentDate.setDate(batchPeriod.getDate());
		}
	  }
	  // Re-fires the change as this frame's "date" property with the event's new value.
	  this.firePropertyChange("date", null, (Date) evt.getNewValue());
	}
  }

  private void formInternalFrameClosing(InternalFrameEvent evt) {
	// Releasing here frees the customer lock when the frame closes, whatever the batch state.
	lock.releaseLock();
  }

  private void btnOnlineCreditCardPaymentActionPerformed(ActionEvent evt) {
	// Acts only with a customer and a non-zero amount. The dialog opens later on the event thread
	// with the configured address, the customer id, a fixed description and the amount in plain
	// notation: an amount of 1.5E+2 is sent as "150".
	if (thisCustomer != null && ftxPaymentAmount.getValue() != null && ((BigDecimal) ftxPaymentAmount.getValue()).compareTo(BigDecimal.ZERO) != 0) {
	  SwingUtilities.invokeLater(new Runnable() {
		@Override
		public void run() {
		  String sagePayService = configuration.getValue("SagePayServiceURL");
		  // A missing or empty configured address falls back to a fixed default, over HTTPS.
		  if (sagePayService == null || sagePayService.isEmpty()) {
			sagePayService = "https://203.0.113.10/SagePay";
		  }
		  String url = sagePayService + "/?customerId=" + thisCustomer.getId() + "&purchaseDescription=EasiHire&amount=" + ((BigDecimal) ftxPaymentAmount.getValue()).toPlainString();
		  SimpleSwingBrowserDialog browser = new SimpleSwingBrowserDialog(800, 640);
		  browser.loadURL(url);
		  browser.showMe(false);
		}
	  });
	}
  }

  /************************************************************************************************/
  private void handleCustomerLoad() {
	// Starts a fresh ProcessPayment for the chosen customer, then builds and loads its aged-debt
	// model and builds its transaction model, showing progress in a PleaseWait added to the
	// parent. A SQL failure while loading aged debt is shown in a dialog and loading carries on.
	thisPayment = new ProcessPayment();
	btnNextPayment.setEnabled(true);
	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	thisCustomer = beanCustomerCode.getCustomer();
	displayCustomerDetails();
	if (thisCustomer != null) {

	  PleaseWait progress = new PleaseWait("Loading Details");
	  getParent().add(progress);
	  progress.displayProgress();
	  progress.setValue(10);

	  thisPayment.setCurrentCustomer(thisCustomer);

	  thisAgedDebtTM = thisPayment.buildAgedDebtTM();
	  try {
		thisPayment.loadAgedDebtTM(thisCustomer.getDepot(), thisCustomer.getCod());
	  } catch (SQLException e) {
		JOptionPane.showMessageDialog(this, e.getMessage());
	  }
	  tblAgedDebt.setModel(thisAgedDebtTM);
	  progress.setValue(50);
	  formatAgedDebtTable();
	  // Row 0 of the aged-debt model supplies the customer code that formatTransactionTable tests.
	  currentCustCode = (String) thisAgedDebtTM.getValueAt(0, 11);

	  thisTransactionTM = thisPayment.buildTransactionTM(thisCustomer.getDepot(), thisCustomer.getCod());
	  // Keeps the account manager's master model, to which updateMasterTM pushes edits.
	  thisMasterTM = thisPayment.getAccountTableManager().getMasterTransactionsTM();

	  progress.setValue(90);
	  progress.setVisible(false);
	  progress = null; // GC
	  formatTransactionTable();

	  // Grouped aged debt starts with the allocation panel hidden and Allocate enabled to reach
	  // it; otherwise the allocation panel is shown and Allocate is disabled.
	  if (thisPayment.isGroupAgedDebt()) {
		pnlTxAllocate.setVisible(false);
		btnAllocate.setEnabled(true);
	  } else {
		pnlTxAllocate.setVisible(true);
		btnAllocate.setEnabled(false);
	  }

	  // Suspended or bad-debt customers get a warning and may cause the frame to close.
	  if (thisCustomer.isBadDebt() || thisCustomer.isSuspended()) {
		handleBadDebtorSuspendedCustomer();
	  }

	} // does customer exist
	setCursor(Cursor.getDefaultCursor());
  } //----------------------------------------------- hCL
  /************************************************************************************************/


  /************************************************************************************************/
  private void handleBadDebtorSuspendedCustomer() {
	// A suspended customer is shown the stored reason, or a stock text when the record is missing
	// or the reason is blank. A bad-debt customer gets a warning and handleCancel runs.
	// Afterwards, in either case, the frame closes when the configuration refuses payments on
	// suspended customers.
	if (thisCustomer.isSuspended()) {
	  String reason = "";
	  try {
		CustomerSuspend myCustSuspend = CustomerSuspend.findbyPK(thisCustomer.getDepot(), thisCustomer.getCod());
		reason = myCustSuspend.getTxt();
		if (reason.trim().length() == 0) {
		  reason = "Customer is suspended but No Suspend reason\ncan be found!";
		}
	  } catch (JDataNotFoundException exc) {
		reason = "Customer is suspended but No Suspend reason\ncan be found!";
	  }
	  Helper.msgBoxI(this, "This customer is Suspended\n\nReason :\n" + reason, "Customer is Suspended");
	} // End if customer is suspended block
	else if (thisCustomer.isBadDebt()) {
	  Helper.msgBoxI(this, "This customer is a Bad Debt\n\n"
		  + "You cannot make a payment unless the Customers Status is changed.", "Customer is a Bad Debt");
	  // handleCancel may ask for confirmation and close the frame before the configuration check
	  // below runs.
	  handleCancel();
	}

	if (ConfigurationManager.doNotAllowPaymentsOnSuspendedCustomers()) {
	  try {
		setClosed(true);
	  } catch (PropertyVetoException veto) {
		Messages.error(veto.getLocalizedMessage());
	  }
	} // End if do not allow payments for suspended customers block

  } // handleBadDebtorSuspendedCustomer
  /************************************************************************************************/


  /************************************************************************************************/
  private void columnAlignAgedDebt() {
	// One right-aligning renderer is shared by columns 2 through 9, so the aged-debt model must
	// have at least 10 columns.
	TableColumn column = null;
	DefaultTableCellRenderer rend = new DefaultTableCellRenderer();
	rend.setHorizontalAlignment(SwingConstants.RIGHT);
	column = tblAgedDebt.getColumnModel().getColumn(2);
	column.setCellRenderer(rend);
	column = tblAgedDebt.getColumnModel().getColumn(3);
	column.setCellRenderer(rend);
	column = tblAgedDebt.getColumnModel().getColumn(4);
	column.setCellRenderer(rend);
	column = tblAgedDebt.getColumnModel().getColumn(5);
	column.setCellRenderer(rend);
	column = tblAgedDebt.getColumnModel().getColumn(6);
	column.setCellRenderer(rend);
	column = tblAgedDebt.getColumnModel().getColumn(7);
	column.setCellRenderer(rend);
	column = tblAgedDebt.getColumnModel().getColumn(8);
	column.setCellRenderer(rend);
	column = tblAgedDebt.getColumnModel().getColumn(9);
	column.setCellRenderer(rend);
	column = null;
	rend = null;
  } //----------------------------------------------- hCAD
  /************************************************************************************************/


  /************************************************************************************************/
  private void formatAgedDebtTable() {
	columnAlignAgedDebt();
	// Columns 10 to 12 hold bookkeeping values that code reads but operators don't need to see.
	DCSUtils.hideColumn(tblAgedDebt, 12);
	DCSUtils.hideColumn(tblAgedDebt, 11);
	DCSUtils.hideColumn(tblAgedDebt, 10);
	// With a single aged-debt row, the first two columns are also hidden.
	if (thisAgedDebtTM.getRowCount() == 1) {
	  Helper.makeColumnInvisible(tblAgedDebt, 0);
	  Helper.makeColumnInvisible(tblAgedDebt, 1);
	}
  } //----------------------------------------------- hFAD
  /************************************************************************************************/


  /************************************************************************************************/
  private void formatTransactionTable() {
	// Binds the current transaction model with a new sorter on every call, so every caller must
	// first store the model it wants shown in thisTransactionTM.
	tblTransactions.setModel(thisTransactionTM);
	tblTransactions.setRowSorter(new TableRowSorter(thisTransactionTM));
	Helper.fixTable(tblTransactions, "0=10,BD=75");

	System.out.println("adding mouse listener");
	Helper.makeColumnInvisible(tblTransactions, 1);
	Helper.makeColumnInvisible(tblTransactions, 11);

	// Columns 12 and 13 are shown 70 pixels wide only when the current code equals "Total", and
	// hidden otherwise.
	if (currentCustCode.equals("Total")) {
	  Helper.makeColumnVisible(tblTransactions, 12, 70, 70);
	  Helper.makeColumnVisible(tblTransactions, 13, 70, 70);
	} else {
	  Helper.makeColumnInvisible(tblTransactions, 12);
	  Helper.makeColumnInvisible(tblTransactions, 13);
	}

	// The person column is hidden except on healthcare systems.
	if (!SystemConfiguration.isHealthcareSystem()) {
	  Helper.makeColumnInvisible(tblTransactions, AccountTableManager.PERSON_COLUMN);
	}

	// Both edit columns share the one BigDecimal editor, which starts editing on a single click.
	tblTransactions.getColumn("Allocation").setCellEditor(editor);
	tblTransactions.getColumn("Discount").setCellEditor(editor);

	thisTransactionTM.addTableModelListener(this);
	tblTransactions.getSelectionModel().addListSelectionListener(this);
  }

  /************************************************************************************************/
  private void displayCustomerDetails() {
	if (thisCustomer == null) {
	  return;
	}
  } //----------------------------------------------- hDCD
  /************************************************************************************************/

  public void valueChanged(ListSelectionEvent e) {
	// The payments and aged-debt tables share this listener, so the event source tells which
	// selection changed; adjusting events and empty selections are skipped.
	if (e.getSource().equals(tblPayments.getSelectionModel())
		&& (!e.getValueIsAdjusting())
		&& (tblPayments.getSelectedRow() != -1)) {
	}
	if (e.getSource().equals(tblAgedDebt.getSelectionModel())
		&& (!e.getValueIsAdjusting())
		&& (tblAgedDebt.getSelectedRow() != -1)) {
	  new Integer(thisAgedDebtTM.getValueAt(tblAgedDebt.getSelectedRow(), 10).toString());
	  thisAgedDebtTM.getValueAt(tblAgedDebt.getSelectedRow(), 11).toString();
	}
  }

  /************************************************************************************************/
  private void setProcessPaymentValues() {
	// Copies every form field into thisPayment, including the combo indexes so
	// getProcessPaymentValues can restore them, and the selected account's shadow value as the
	// nominal code. Depot comes from the system, not the customer. The transaction model is handed
	// over last and pushed to the master model.
	thisPayment.setCurrentDepot(SystemInfo.getDepot());
	thisPayment.setCurrentCustomer(thisCustomer);
	thisPayment.setCurrentPayment((BigDecimal) ftxPaymentAmount.getValue());
	thisPayment.setCurrentPaymentDate(beanPaymentDate.getDate());
	thisPayment.setCurrentReference(txtReference.getText());
	thisPayment.setCboTransType(cboPaymentMethod.getSelectedIndex());
	thisPayment.setCboCashAccount(cboAccount.getSelectedIndex());
	thisPayment.setSmartCard(AbstractPayment.isSmartCard((String) cboPaymentMethod.getSelectedItem()));
	// Both branches set the account from the selected shadow; bank mode also flags the payment as
	// a bank payment.
	if (useBankAccount) {
	  thisPayment.setUseBankAccount(true);
	  thisPayment.setCashAccount(mboAccount.getSelectedShadow().toString()); // Contains the Nominal
	} else {
	  thisPayment.setCashAccount(mboAccount.getSelectedShadow().toString()); // Contains the Nominal
	}
	thisPayment.setTransactionTM(thisTransactionTM);
	thisPayment.updateMasterTM();
  } //----------------------------------------------- hSPV
  /************************************************************************************************/

  /************************************************************************************************/
  private void getProcessPaymentValues() {
	// Reverses setProcessPaymentValues: restores the fields and saved combo indexes from
	// thisPayment, then binds its transaction model and refreshes Remaining.
	beanCustomerCode.setCustomer(thisPayment.getCurrentCustomer());
	ftxPaymentAmount.setValue(thisPayment.getCurrentPayment());
	beanPaymentDate.setDate(thisPayment.getCurrentPaymentDate());
	txtReference.setText(thisPayment.getCurrentReference());
	cboPaymentMethod.setSelectedIndex(thisPayment.getCboTransType());
	cboAccount.setSelectedIndex(thisPayment.getCboCashAccount());
	thisTransactionTM = null;
	thisTransactionTM = thisPayment.getTransactionTM();
	tblTransactions.setModel(thisTransactionTM);
	formatTransactionTable();
	ftxUnallocated.setValue(getUnAllocated());
  } //----------------------------------------------- hSPV
  /************************************************************************************************/

  /************************************************************************************************/
  private void addPaymentToBatch() {
	// Rebinds the table to the batch's payments model after the add; Allocate and Finish are
	// enabled once at least one row exists.
	thisBatch.addProcessPayment(thisPayment);
	thisPaymentsTM = thisBatch.getPaymentsTM();
	tblPayments.setModel(thisPaymentsTM);
// now disabling and enabling buttons.
	boolean enable = false;
	if (tblPayments.getRowCount() > 0) {
	  enable = true;
	}
	btnAllocate.setEnabled(enable);
	btnFinish.setEnabled(enable);

  } //----------------------------------------------- hAPTB
  /************************************************************************************************/

  /************************************************************************************************/
  private BigDecimal getUnAllocated() {
	System.out.println("getUnAllocated");
	// Remaining is taken from the payment's own figure, not from the text field.
	return thisPayment.getCurrentRemaining();
  } //----------------------------------------------- hGU
  /************************************************************************************************/


  /************************************************************************************************/
  private void getPaymentFromBatch(int paymentList) {

	thisPayment = thisBatch.getProcessPayment(paymentList);
	// A batch entry whose list row is -1 is not copied into the form.
	if (thisPayment.getListRow() != -1) {
	  getProcessPaymentValues();
	}

  } //----------------------------------------------- hGPFB
  /************************************************************************************************/


  /************************************************************************************************/
  // Returns an empty String if no problems found, else returns a block of
  // text with all problems in it.
  private String validateProcessPayment() {
	// Checks run only when a customer is chosen, and a bad-debt customer throws instead of adding
	// text. Each failing check appends its message: amount zero or below, no date, Remaining below
	// zero, a reference already used for this customer, allocated amount above zero. E.g. amount 0
	// and no date give two lines.
	String problems = "";


// check a few things here
	if (beanCustomerCode.getCustomer() != null) {
	  if (beanCustomerCode.getCustomer().isBadDebt()) {
		throw new ApplicationException("That customer's account is a bad debt! Please recover the bad\ndebt before trying to enter payments.");
	  }

// Payment Amount
	  BigDecimal payment = ((BigDecimal) ftxPaymentAmount.getValue());
	  // BigDecimal.compareTo returns exactly -1, 0 or 1, so the test below rejects zero and
	  // negative amounts.
	  int paymentValue = payment.compareTo(BigDecimal.valueOf(0));
	  if (paymentValue == 0 || paymentValue == -1) {
		problems += "Payment Amount not entered.\n";
	  }

// Payment Date
	  if (beanPaymentDate.getDate() == null) {
		problems += "Payment Date not set.\n";
	  }

// Overallocated payment
	  if (ftxUnallocated.getValue() != null && ((BigDecimal) ftxUnallocated.getValue()).doubleValue() < 0) {
		problems += "You have Over Allocated the Payment.\n";
	  }

// Duplicate cheque number check
	  String ref = txtReference.getText().trim();
	  // The reference is trimmed first, so a blank reference skips the duplicate lookup.
	  if (ref.length() > 0 && Sledger.customerChequeReferenceUsed(beanCustomerCode.getCustomer(), ref)) {
		problems += "Cheque Reference is already used for this customer.";
	  }

	  if (thisPayment.getCurrentAllocated().compareTo(Helper.ZERO) > 0) {
		problems += "There are unallocated Credits remaining.";
	  }

	}

// return the string of problems
	return problems;
  } //----------------------------------------------- hVPP
  /************************************************************************************************/


  /************************************************************************************************/
  private void tablePaymentsSelection() {

	// The selected row index serves as the batch index and becomes myListRow before the form is
	// reloaded.
	myListRow = tblPayments.getSelectedRow();
	getPaymentFromBatch(myListRow);
	tblPayments.setRowSelectionInterval(myListRow, myListRow);

  } //----------------------------------------------- hTPS
  /************************************************************************************************/


  /************************************************************************************************/
  private void clearBatch() {

	// batchPeriod is cleared before clearForm, which sets it again only when the new batch has one
	// and multiple periods are used.
	thisBatch = new ProcessPaymentBatch();
	batchPeriod = null;
	clearForm();
	btnFinish.setEnabled(false);

  } //----------------------------------------------- hCB
  /************************************************************************************************/


  /************************************************************************************************/
  private void clearForm() {

	// Resets to a fresh payment with blank transaction and aged-debt models, zero amounts and no
	// customer. It shows all three panels, reselects the default account and rebinds the payments
	// table. The payment method defaults to "Cash" when cash and cheque are split, otherwise
	// "Cash/Cheque", and becomes "SmartCard" when both smart-card settings are on.
	thisPayment = new ProcessPayment();
	// An empty code keeps transaction columns 12 and 13 hidden.
	currentCustCode = new String("");
	thisTransactionTM = thisPayment.initBlankTM();
	formatTransactionTable();
	thisAgedDebtTM = thisPayment.buildAgedDebtTM();
	tblAgedDebt.setModel(thisAgedDebtTM);
	formatAgedDebtTable();

	ftxPaymentAmount.setValue(BigDecimal.valueOf(0));
	ftxUnallocated.setValue(BigDecimal.valueOf(0));
	txtReference.setText("");

	thisCustomer = null;
	beanCustomerCode.setCustomer(null);
	pnlPayment.setVisible(true);
	srlAgedDebt.setVisible(true);
	pnlTxAllocate.setVisible(true);
	btnAllocate.setEnabled(false);
	btnAllocate.setText("Allocate");
	// Bank mode reselects the frame's bank code; cash mode reselects the system cash account.
	if (useBankAccount) {
	  mboAccount.setSelectedViaShadow(thisBankAccountCode);
	  if (disableCombo != null) {
		cboAccount.setEnabled(false);
	  }
	} else {
	  mboAccount.setSelectedViaShadow(SystemInfo.getCashAccount());
	}

	// With a batch and multiple periods, the batch period is recorded for date checks and the date
	// picker keeps its value; otherwise the date is reset to the operating date.
	if (thisBatch.getBatch() != null && SystemConfiguration.usingMultiplePeriods()) {
	  batchPeriod = Sledger.getPeriodForDate(thisBatch.getBatch().getPeriod());
	  if (batchPeriod.compareTo(Sledger.getPeriodForDate(SystemInfo.getOperatingDate())) != 0) {
	  }
	} else {
	  beanPaymentDate.setDate(SystemInfo.getOperatingDate());
	}


	thisPaymentsTM = thisBatch.getPaymentsTM();
	tblPayments.setModel(thisPaymentsTM);
	tblPayments.getSelectionModel().addListSelectionListener(this);
	if (SystemConfiguration.isSplitChequeAndCash()) {
	  // A non-editable combo ignores an item that isn't in its model, leaving the selection
	  // unchanged.
	  cboPaymentMethod.setSelectedItem("Cash");
	} else {
	  cboPaymentMethod.setSelectedItem("Cash/Cheque");

	}
	if (SystemConfiguration.setSmartCardDefault()
		&& ConfigurationManager.defaultToSmartcardForPayment()) {
	  cboPaymentMethod.setSelectedItem("SmartCard");
	}
	beanCustomerCode.setFocus();
  } //----------------------------------------------- hCF
  /************************************************************************************************/


  /************************************************************************************************/
  private void buildEditorCBM() {

	// Converts the selected view row to its model index before asking the account manager to build
	// its editor model with the current Remaining.
	int selectedRow = tblTransactions.convertRowIndexToModel(tblTransactions.getSelectedRow());

	thisPayment.getAccountTableManager().buildEditorCBM(selectedRow, getUnAllocated());

  } //----------------------------------------------- hBEC
  /************************************************************************************************/


  /************************************************************************************************/
  private void handleAllocTx() {
	// Allocates the selected rows in selection order, starting from the payment's remaining amount
	// and tracking a local running balance. E.g. remaining 100 with outstanding 60 and 70 (types
	// up to 10): the first gets 60, leaving 40, and the second gets 40, leaving 0.
	BigDecimal remaining = thisPayment.getCurrentRemaining();
	int[] rows = tblTransactions.getSelectedRows();
	for (int i = 0; i < rows.length; i++) {
	  int currRow = rows[i];
	  int selectedRow = tblTransactions.convertRowIndexToModel(currRow);
	  Sledger myItem = (Sledger) thisTransactionTM.getShadowValueAt(selectedRow, 0);
// Transactions with a type above 10 are allocated in full; the rest use up the remaining amount.
// Column 7 holds the outstanding amount, column 8 the allocation.
	  if (myItem.getTyp() > 10) {
		thisTransactionTM.setValueAt(thisTransactionTM.getValueAt(selectedRow, 7), selectedRow, 8);
	  } else {
		// A comparison result below 1 means remaining is no more than the outstanding amount, so
		// an exact match also uses up all of it.
		if (remaining.compareTo((BigDecimal) thisTransactionTM.getValueAt(selectedRow, 7)) < 1) {
		  thisTransactionTM.setValueAt(remaining, selectedRow, 8);
		  remaining = new BigDecimal(0);
		} else {
		  thisTransactionTM.setValueAt(thisTransactionTM.getValueAt(selectedRow, 7), selectedRow, 8);
		  remaining = remaining.subtract((BigDecimal) thisTransactionTM.getValueAt(selectedRow, 7));
		}
	  }
	}
	// The field shows the payment's own remaining figure, not the local running balance.
	ftxUnallocated.setValue(thisPayment.getCurrentRemaining());
  } //----------------------------------------------- hAT
  /************************************************************************************************/

  private void handleRevAllocTx() {
	// Sets the allocation column to zero on each selected row, converting view indexes to model
	// rows, then refreshes Remaining from the payment.
	int[] rows = tblTransactions.getSelectedRows();
	for (int i = 0; i < rows.length; i++) {
	  int currRow = rows[i];
	  int selectedRow = tblTransactions.convertRowIndexToModel(currRow);
	  thisTransactionTM.setValueAt(Helper.ZERO, selectedRow, 8);
	}
	ftxUnallocated.setValue(thisPayment.getCurrentRemaining());
  } // End handleRevAllocTx method

  /*
   * tableChanged
   *
   * A table model listener
   *
   */
  public void tableChanged(TableModelEvent evt) {

  } //----------------------------------------------- end tableChanged
  // Variables declaration - do not modify
  private JSplitPane allocatePane;
  /**
   * Its "Customer" property change starts the lock and customer load.
   */
  private beanCustomerSearch beanCustomerCode;
  private beanNameAddress beanCustomerNameAddress;
  private beanDatePicker beanPaymentDate;
  private JButton btnAllocate;
  private JButton btnCancel;
  private JButton btnFinish;
  private JButton btnNextPayment;
  private JButton btnOnlineCreditCardPayment;
  private JComboBox cboAccount;
  private JComboBox cboPaymentMethod;
  private JFormattedTextField ftxPaymentAmount;
  private JFormattedTextField ftxUnallocated;
  private JLabel jLabel1;
  private JLabel jLabel13;
  private JLabel jLabel14;
  private JLabel jLabel15;
  private JLabel jLabel2;
  private JLabel jLabel31;
  private JPanel jPanel1;
  private JScrollPane jScrollPane3;
  private JLabel lblCashBankAcc;
  private JLabel lblRemaining;
  private JMenuItem mnuAllocate;
  private JMenuItem mnuAllocateTx;
  private JMenuItem mnuDeletePayments;
  private JMenuItem mnuReverse;
  private JMenuItem mnuReverseTx;
  private JPanel panelBody;
  private JPanel panelControls;
  private JPanel panelFooter;
  private JPopupMenu pmuDeleteProcess;
  private JPanel pnlPayment;
  private JPanel pnlRemaining;
  private JPanel pnlTxAllocate;
  private JPopupMenu popup;
  private JPopupMenu popupTxAlloc;
  private JSeparator sepMenuDivide;
  private JSplitPane splpBody;
  private JScrollPane srlAgedDebt;
  private JScrollPane srlPaymentBatch;
  private JTable tblAgedDebt;
  private JTable tblPayments;
  private JTable tblTransactions;
  private JTextField txtReference;
// End of variables declaration

  private boolean registerForLock() {
	// Returns true with no check, so every customer selection goes on to load.
	return true;
  }
}
