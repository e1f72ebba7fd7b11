/*
 * Runs a desktop window for entering a batch of supplier payments one at a time, allocating each
 * payment against the supplier's outstanding ledger items, then finishing the batch and sending
 * remittance advices. Picking a supplier runs displaySupplier, which loads aged-debt and
 * transaction tables into thisPayment. Amount entry, the allocation menus, double-clicks and
 * AllocateFull keep the "Remaining" figure current. Next Payment validates the form, copies it
 * into thisPayment, adds it to thisBatch and clears the form for a new payment. Finish either
 * flips the card layout to the remittance panel or starts an empty batch. The frame fires "bank",
 * "currency", "date" and "supplier" property events, and the currency calculator is registered to
 * receive them.
 */
package ie.galrirel.accounts.purchasesUI;

import ie.galrirel.JData.BigDecimalCbxCellEditor;
import ie.galrirel.JData.DirtyObserver;
import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.Messages;
import ie.galrirel.accounts.common.ForeignExchange;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.commonUI.BigDecimalEditor;
import ie.galrirel.accounts.nominal.BankAccounts;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.purchases.EftControl;
import ie.galrirel.accounts.purchases.PLPaymentType;
import ie.galrirel.accounts.purchases.ProcessPurchasePayment;
import ie.galrirel.accounts.purchases.ProcessPurchasePaymentBatch;
import ie.galrirel.accounts.purchases.PurchaseAccountTableManager;
import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.beans.BeanNominalSearch;
import ie.galrirel.beans.BeanOneLineDescription;
import ie.galrirel.beans.BeanPaymentMethodCombo;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.beans.beanSupplierSearch;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.HelperTable;
import ie.galrirel.common.Period;
import ie.galrirel.common.PleaseWait;
import ie.galrirel.common.SwingWorker;
import ie.galrirel.common.TableModelFromTable;
import ie.galrirel.lockmanagement.ILockDatabase;
import ie.galrirel.lockmanagement.LockDatabase;
import ie.torletec.cheque.wizard.ui.ChequeWizardIFrame;
import ie.torletec.hire.calc.Day;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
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
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.commons.lang.StringUtils;

/**
 * Window for supplier payment entry. It listens to selection on the payments, aged-debt and
 * transaction tables, and it also implements the dirty-observer and table-model callbacks.
 */
public class   ifrmSupplierPayment
extends DCSInternalFrame
implements ListSelectionListener, DirtyObserver, javax.swing.event.TableModelListener
{
	/**
	 * Batch that collects the finished payments; clearBatch swaps in a new empty batch after a
	 * Finish that has nothing to remit.
	 */
	private ProcessPurchasePaymentBatch	thisBatch = null;
	/**
	 * Payment being edited. clearForm replaces it with a fresh object and getPaymentFromBatch
	 * replaces it with a batch entry; most handlers dereference it without a null check.
	 */
	private ProcessPurchasePayment		thisPayment = null;
	/**
	 * Reset to an empty string on every clearForm.
	 */
	private String						currentSupplierCode = "";
	private Integer						currentDepot = null;
	/**
	 * Supplier shown on the form, copied from the search bean in displaySupplier; it is set back
	 * to null when the supplier is suspended or the lock is refused.
	 */
	private Supplier					thisSupplier = null;
	/**
	 * Aged-debt model built by thisPayment; rebuilt on clearForm and whenever a supplier is
	 * loaded.
	 */
	private DCSTableModel				thisAgedDebtTM = null;
	/**
	 * Transaction model bound to tblTransactions. Allocation, reversal and aging filters all
	 * replace it, and formatTransactionTable then rebinds the table to the new model.
	 */
	private DCSTableModel				thisTransactionTM = null;
	/**
	 * Batch payments model; it is refetched from the batch after each add so the list on the left
	 * shows the batch contents.
	 */
	private DCSTableModel				thisPaymentsTM = null;

	private DCSComboBoxModel			mboPaymentType;
	/**
	 * Model of all bank accounts, loaded once in the constructor; displaySupplier may swap the
	 * combo to a fresh model.
	 */
	private DCSComboBoxModel			mboBankAccount;
	/**
	 * Fresh bank-account model that is built when the user agrees to pay in the supplier's
	 * currency, and then set on the combo.
	 */
	private DCSComboBoxModel			mboBankAccountCurrency;

	/**
	 * Batch index of the payment on screen. handleNextPayment increments it before adding, then
	 * loads whatever the batch holds at the new index.
	 */
	private int							myListRow = 0;
	private boolean						tabledChangedBusy = false;
	/**
	 * Written only by nowDirty; separate from isDirty, which setDirty and clearForm write.
	 */
	private boolean						isdirty = false;

	/**
	 * Both indexes are reset to -1 by clearForm.
	 */
	private int							paymentRowNdx = -1;
	private int							plonexRowNdx = -1;

	private JComboBox					cbxAllocationEditor = null;
	private JComboBox					cbxDiscountEditor = null;
	private BigDecimalCbxCellEditor		thisAllocationEditor = new BigDecimalCbxCellEditor();
	private BigDecimalCbxCellEditor		thisDiscountEditor = new BigDecimalCbxCellEditor();
	
	/**
	 * One editor instance serves both the Allocation and the Discount columns of the transaction
	 * table.
	 */
	private BigDecimalEditor 			cellEditor = new BigDecimalEditor(false);

	/**
	 * Key returned by getStringKey for storing this window's position.
	 */
	private static final String			PAGENAME = "ie.galrirel.accounts.purchasesUI.ifrmSupplierPayment";

	/**
	 * Set by setDirty and cleared by clearForm.
	 */
	private boolean 					isDirty = false;
	/**
	 * Currency id of the selected bank account. displaySupplier fills it lazily and
	 * handleBankAccount refreshes it; validation compares it with the home currency, so it must be
	 * set before a payment is validated.
	 */
	private String 						bankAccountCurrency = null;
	/**
	 * Trimmed references of payments already added through Next Payment; cheque validation rejects
	 * a reference found here.
	 */
	private List 						currentReferences = new ArrayList();
	/**
	 * Bank account code fixed at construction; clearForm stamps it on each new payment, and
	 * handleBankAccount does not change it.
	 */
	private String						myBankAccount = null;
	/**
	 * When set and multiple periods are in use, payment dates outside this period are pushed back
	 * to it.
	 */
	private Period 						batchPeriod;
	/**
	 * Discount entry placed in the "Remaining" panel by the constructor. Each change of its value
	 * moves the payment amount by the difference between the old and new discount.
	 */
	private FocusFormattedTextField 	discountField = new FocusFormattedTextField(Helper.getFormatBigDecimal2());

	/**
	 * Released on cancel, next, finish and window closing, and released again before a new
	 * supplier is registered.
	 */
	private ILockDatabase lock = new LockDatabase();
	/**
	 * Day for which the last "date" event was fired. clearForm resets it to null so that the next
	 * date set always fires the event.
	 */
	private Day lastDay = null;
	/**
	 * Creates new form
	 */
	private ifrmSupplierPayment(ProcessPurchasePaymentBatch aBatch, String aBankAccountCode)
	{
		// The constructor builds the widgets, fixes the bank account and its currency, binds the
		// payments table to the batch and starts with a cleared form. It throws
		// ApplicationException when no bank account is selected or the account record cannot be
		// found.
		super();
		thisBatch = aBatch;
		// Must run first, because every widget field is created there.
		initComponents();
		this.setSize(950, 600);
		
		// Links the description bean to the nominal search, so the description follows the
		// bank-charge nominal chosen.
		beanDescription1.attachTo(beanNominalSearch);
		
		// The calculator is put in payment mode and registered as a listener on this frame, so
		// every firePropertyChange below and in the handlers reaches it.
		calcCurrency.setCalledFrom(CurrencyCalc._PAYMENT);
		addPropertyChangeListener(calcCurrency);

		mboBankAccount = Nominal.getBankAccounts();
		cboBankAccount.setModel(mboBankAccount);

		// A nominated account is selected and the combo is locked; otherwise the system default is
		// selected and the user may change it.
		if (aBankAccountCode != null)
		{
			// use nominated account
			mboBankAccount.setSelectedViaShadow(aBankAccountCode);
			cboBankAccount.setEnabled(false);
		}
		else
		{
			aBankAccountCode = SystemInfo.getBankAccount();
			mboBankAccount.setSelectedViaShadow(aBankAccountCode);
			cboBankAccount.setEnabled(true);
		}
		
		myBankAccount = aBankAccountCode;
		
		// The old value is null so the event always fires, even if the same account is announced
		// again.
		firePropertyChange("bank", null, Nominal.findbyPK(aBankAccountCode));

		// The payments table is bound to the batch's own model; the same column setup is repeated
		// after each add in addPaymentToBatch.
		thisPaymentsTM = thisBatch.getPaymentsTM();
		tblPayments.setModel(thisPaymentsTM);
		tblPayments.setColumnModel(HelperTable.createStandardColumnModel(thisPaymentsTM, new int [] {0, 5}));		
		tblPayments.getSelectionModel().addListSelectionListener(this);
		tblAgedDebt.getSelectionModel().addListSelectionListener(this);
		// Attach the address bean to the searchBox
		beanSupplierNameAddress.setAttached(beanSupplierCode);
		// Overrides the setEditable(false) applied in initComponents, so the date can be typed; it
		// starts at the operating date.
		beanPaymentDate.setEditable(true);
		beanPaymentDate.setDate(SystemInfo.getOperatingDate());
		
		// Column 5 of the remittance table is summed and the total is written to txtTotal through
		// TotalMonitor.
		HelperTable.attachColumnTotalMonitor(tblRemittDistribution, 5, BigDecimal.class, new TotalMonitor(txtTotal));
				
		
		// The currency is taken from whichever account the combo actually selected, which can
		// differ from the requested code if that code was not found in the model.
		String accountCode = (String)mboBankAccount.getSelectedShadow();
		if (accountCode == null)
			throw new ApplicationException("Error setting up bank accounts!");
		
		BankAccounts bank = BankAccounts.findbyPK(accountCode);
		if (bank == null)
			throw new ApplicationException("Error setting currency on bank account " + accountCode);
		
		ForeignExchange c = ForeignExchange.findbyPK(bank.getCurrencyId());
		// Announces the account's currency so the calculator can set its conversion before any
		// amount is entered.
		firePropertyChange("currency", null, c);
		
		
		
		// Must come before the discount listener is added, because that listener calls methods on
		// thisPayment.
		clearForm();
		
		// discount maintenance
		jPanel9.add(discountField, 0);
		JLabel label = new JLabel("Discount");
		label.setFont(lblRemaining.getFont());
		discountField.setFont(ftxUnallocated.getFont());
		// Keeps the amount net of discount. For example, amount 100 with the discount changed from
		// 5 to 8 gives 100 + 5 - 8 = 97, and the payment's applied discount becomes 8.
		discountField.addPropertyChangeListener("value", new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent event)
			{
				BigDecimal tot = calcCurrency.getAmount();
				BigDecimal oldDiscount = (BigDecimal)event.getOldValue();
				BigDecimal newDiscount = (BigDecimal)event.getNewValue();
				// The first value set has no old discount, so only the new one is subtracted.
				if (oldDiscount != null)
					tot = tot.add(oldDiscount);
				tot = tot.subtract(newDiscount);
				
				// Records the new discount on the payment before the amount is rewritten, so the
				// remaining figure reflects both.
				thisPayment.setAppliedDiscount(newDiscount);

				calcCurrency.setAmount(tot);
				ftxUnallocated.setValue(getUnAllocated());
			}
		});
		jPanel9.add(label, 0);
		discountField.setColumns(7);
		// Starting value zero; with no earlier value, this runs the listener once with a
		// subtraction of zero.
		discountField.setValue(BigDecimal.ZERO);

		// Double-click toggles the lead row's allocation through AllocateFull, but only when
		// manual allocation is switched off; otherwise editing and the popup menu are used
		// instead.
		tblTransactions.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent event)
			{
				if (event.getClickCount() == 2 && SystemConfiguration.disableManualPurchaseAllocation())
				{
					// do an auto allocation
					new AllocateFull().actionPerformed(null);

				}
			}


		});
}

	/**
	 * Opens the window with the system default bank account, which the user may change.
	 */
	public static ifrmSupplierPayment newIFrame(ProcessPurchasePaymentBatch aBatch)
	{
		return new ifrmSupplierPayment(aBatch, null);
	}

	/**
	 * Opens the window locked to the given bank account; a null code behaves as the other factory
	 * does.
	 */
	public static ifrmSupplierPayment newIFrame(ProcessPurchasePaymentBatch aBatch, String aBankAccountCode)
	{
		return new ifrmSupplierPayment(aBatch, aBankAccountCode);
	}

	/*
		Return the key used to store this components position in the pageRepository
	*/
	public String getStringKey()
	{
		// Fixed key, so every instance shares one stored position.
		return PAGENAME;
	}

	/**
	 * Closes the window. With payments in the batch it asks first: No keeps the window open, and
	 * Yes runs completeBatch before the window is disposed. An empty batch closes without a
	 * prompt.
	 */
	private void handleCancel()
	{
		if (thisBatch.getPaymentsTM().getRowCount() > 0)
		{
			int result = JOptionPane.showConfirmDialog(this, "This Cancels the current Payment entered Only.\nDo you wish to close?",
														"Confirm Cancel", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

			if (result == JOptionPane.NO_OPTION)
			{
				return;
			}
			thisBatch.completeBatch();
		}

		dispose();
		// Runs after dispose, so the lock is held until the window is gone.
		lock.releaseLock();
	}


	/**
	 * After confirmation, removes payments from the batch, and clears the form when the payment
	 * being edited is one of those removed.
	 */
	private void handleDeletePayments()
	{
		int result = JOptionPane.showConfirmDialog(this, "Are you sure you wish to delete\nselected Payments?",
					"Confirm Delete", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (result == JOptionPane.NO_OPTION)
		{
			return;
		}

		int[] rows = tblPayments.getSelectedRows();
		for (int i = 0; i < rows.length; i++)
		{
			ProcessPurchasePayment pp = (ProcessPurchasePayment)thisPaymentsTM.getShadowValueAt(i, 0);
			thisBatch.removePayment(pp);

			// if displayed then clear
			if (pp.equals(thisPayment))
				clearForm();
		}

		// An emptied batch re-enables Next Payment through setDirty.
		if (thisBatch.getPaymentsTM().getRowCount() == 0)
			setDirty(true);
	}

	/**setDirty
	 *
	 * @param d boolean
	 */
	private void setDirty(boolean d)
	{
		isDirty = d;
		btnNextPayment.setEnabled(true);
	}

	/***
	* handleNextPayment()
	**/
	private boolean handleNextPayment()
	{
		if (!btnNextPayment.isEnabled())
		{
			lock.releaseLock();
			return true;
		}

		// An empty (or blank) result means the payment passed every check.
		String result = validateProcessPurchasePayment();
		String ref = txtReference.getText().trim();

		if (beanSupplierCode.getSupplier() == null)
			return true;

		if (result.trim().length() == 0)
		{
			System.out.println("no errors - continuing to save...");
			// Advanced before adding, so after the add the form moves on to the next batch index.
			myListRow++;
			if (addPaymentToBatch())
			{
				clearForm();
				// The fresh payment from clearForm is replaced by the batch entry at the new
				// index; its values are shown only when that entry has a list row other than -1.
				getPaymentFromBatch(myListRow);
				try
				{
					// Selecting a row past the end of the table throws IllegalArgumentException,
					// which is ignored, so the new blank payment simply has no selected row.
					tblPayments.setRowSelectionInterval(myListRow, myListRow);
				}
				catch (IllegalArgumentException e)
				{
					// dont matter
				}

				// add the ref to the list so can check for duplicates
				currentReferences.add(ref);
			}
			else
			{
				lock.releaseLock();
				return false;
			}
		}
		else
		{
			Helper.msgBoxI(this, "Payment not valid, please correct the following:\n\n" + result, "Incorrect Information");
			lock.releaseLock();
			return false;
		}
		lock.releaseLock();
		return true;
	}

	/***
	* handleFinish()
	**/
	private void handleFinish()
	{
		int result = -1;
		if (btnNextPayment.isEnabled())
		{
			String rStr = this.validateProcessPurchasePayment();
			// Lists what is missing and lets the user choose; No returns so the payment can be
			// finished.
			if (rStr.trim().length() != 0)	// Some required stuff missing
			{
				// If not finished let the user know.
				int answer = Helper.msgBoxYesNo(this, "Current payment is missing the following " + rStr +
												  "Do you wish to abandon this, and complete all payments?" +
												  "\n (Yes - Complete payments, No - Finish current"
												  , "Payment in progress");
				if (answer == JOptionPane.NO_OPTION)
				{
					return;
				}
			}

			// Stops Finish whenever the save is rejected.
			if (!handleNextPayment())
				return;

			// Marks that a payment was just saved, so the confirmation below is asked.
			result = 1;
		}

		if (result != -1)
		{
			result = JOptionPane.showConfirmDialog(this, "Finishing now will process all Payments,\nDo you wish to continue?",
					"Confirm Finish", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (result == JOptionPane.NO_OPTION)
			{
				return;
			}
		}

		// Check if we need to notify any suppliers
		TableModel summaryTM = thisBatch.getSummaryTM();
		if (summaryTM.getRowCount() > 0)
		{
			// The summary rows become the remittance distribution, and the total monitor attached
			// to that table follows them.
			tblRemittDistribution.setModel(summaryTM);
			((CardLayout) getContentPane().getLayout()).next(getContentPane());
		}
		else
		{
			clearBatch();
		}
		

		lock.releaseLock();
	}

	/**
	 * Prints remittances in a worker. When cheque printing is in use and the stationery carries a
	 * pre-printed cheque, it opens the cheque wizard instead, loaded with the ledger entry of
	 * every summary payment and advanced one step.
	 */
	private void handlePrint()
	{
		if (!SystemConfiguration.isChequePrintingInUse())
			new Print().start();
		else if (Messages.question("Does the remittance stationary include a pre-printed cheque?") == JOptionPane.YES_OPTION )
		{
			Collection<PurchaseLedger> pls = null;
			if (SystemConfiguration.isChequePrintingInUse())
			{
				pls = new ArrayList<PurchaseLedger>();
				// Column 0 of each summary shadow row holds the ProcessPurchasePayment, whose
				// ledger entry goes to the wizard.
				Vector<Vector> payments = thisBatch.getSummaryTM().getShadowTable().getDataVector();
				for (Vector row : payments)
				{
					pls.add(((ProcessPurchasePayment)row.get(0)).getPurchaseLedger());
				}
			}
			ChequeWizardIFrame wizard = new ChequeWizardIFrame(pls);
			wizard.getWizard().next();
			wizard.showMe(false);
		}
		else
			new Print().start();
	}


	/**
	 * Sends remittance emails in a worker that disposes the window when done.
	 */
	private void handleEmail()
	{
		new Email().start();
	}

	/**
	 * Runs inside the EmailAndPrint worker, so printing is called directly. It chooses between
	 * printing and the cheque wizard as handlePrint does, then always emails the batch.
	 */
	private void handlePrintAndEmail()
	{
		if (!SystemConfiguration.isChequePrintingInUse())
			thisBatch.print();
		else if (Messages.question("Does the remittance stationary include a pre-printed cheque?") == JOptionPane.YES_OPTION )
		{
			Collection<PurchaseLedger> pls = null;
			if (SystemConfiguration.isChequePrintingInUse())
			{
				pls = new ArrayList<PurchaseLedger>();
				Vector<Vector> payments = thisBatch.getSummaryTM().getShadowTable().getDataVector();
				for (Vector row : payments)
				{
					pls.add(((ProcessPurchasePayment)row.get(0)).getPurchaseLedger());
				}
			}
			ChequeWizardIFrame wizard = new ChequeWizardIFrame(pls);
			wizard.getWizard().next();
			wizard.showMe(false);
		}
		else
			thisBatch.print();
		// Email runs after either the print or the wizard, whichever branch was taken.
		thisBatch.email();
	}


	/**
	 * Emails the batch in construct and disposes the frame in finished once construct returns.
	 */
	private class Email extends SwingWorker
	{
		public Object construct()
		{
			thisBatch.email();
			return null;
		}
		public void finished()
		{
			dispose();
		}
	}

	/**
	 * Prints the batch in construct and disposes the frame in finished once construct returns.
	 */
	private class Print extends SwingWorker
	{
		public Object construct()
		{
			thisBatch.print();
			return null;
		}
		public void finished()
		{
			dispose();
		}
	}

	/**
	 * Prints and emails in one worker, so the frame is disposed once, after both.
	 */
	private class EmailAndPrint extends SwingWorker
	{
		public Object construct()
		{
			handlePrintAndEmail();
			return null;
		}
		public void finished()
		{
			dispose();
		}
	}


	/** This method is called from within the constructor to
	* initialize the form.
	*/
	private void initComponents()//GEN-BEGIN:initComponents
	{
		popup = new JPopupMenu();
		mnuAllocate = new JMenuItem();
		mnuReverse = new JMenuItem();
		pmuDeleteProcess = new JPopupMenu();
		mnuDeletePayments = new JMenuItem();
		popupTxAlloc = new JPopupMenu();
		mnuAllocateTx = new JMenuItem();
		mnuReverseTx = new JMenuItem();
		popupRemitt = new JPopupMenu();
		jPanel3 = new JPanel();
		jSplitPane1 = new JSplitPane();
		jScrollPane2 = new JScrollPane();
		srlPaymentBatch = new JScrollPane();
		tblPayments = new JTable();
		jPanel2 = new JPanel();
		jPanel1 = new JPanel();
		jPanel12 = new JPanel();
		jSplitPane2 = new JSplitPane();
		jScrollPane1 = new JScrollPane();
		tblAgedDebt = new JTable();
		jPanel11 = new JPanel();
		jScrollPane3 = new JScrollPane();
		tblTransactions = new JTable();
		jPanel10 = new JPanel();
		jPanel8 = new JPanel();
		lblLegendQuery = new JLabel();
		lblLegendHistory = new JLabel();
		chkInvoicePassed = new JCheckBox();
		lblInvoicePassed = new JLabel();
		jPanel9 = new JPanel();
		lblRemaining = new JLabel();
		ftxUnallocated = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
		jLabel3 = new JLabel();
		jLabel4 = new JLabel();
		beanSupplierNameAddress = new beanNameAddress();
		lblDefaultNominal = new JLabel();
		beanNominalSearch = new BeanNominalSearch();
		beanDescription1 = new BeanOneLineDescription();
		jLabel13 = new JLabel();
		ftxtBankCharge = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
		cboBankAccount = new JComboBox();
		beanSupplierCode = new beanSupplierSearch();
		jLabel1 = new JLabel();
		calcCurrency = new CurrencyCalc();
		beanPaymentDate = new beanDatePicker();
		jLabel15 = new JLabel();
		jLabel2 = new JLabel();
		jLabel16 = new JLabel();
		txtReference = new JTextField();
		jLabel17 = new JLabel();
		beanPaymentMethod = new BeanPaymentMethodCombo();
		jLabel14 = new JLabel();
		panelFooter = new JPanel();
		panelControls = new JPanel();
		btnNextPayment = new JButton();
		btnFinish = new JButton();
		btnCancel = new JButton();
		jToolBar62 = new JToolBar();
		jButton231 = new JButton();
		jButton222 = new JButton();
		jButton5 = new JButton();
		jButton6 = new JButton();
		pnlComplete = new JPanel();
		jSeparator47 = new JSeparator();
		lblTitle = new JLabel();
		panelRemittanceDistributon = new JPanel();
		srlRemittanceDistribution = new JScrollPane();
		tblRemittDistribution = new JTable();
		pnlTotal = new JPanel();
		txtTotal = new JTextField();
		lblTotal = new JLabel();
		filler = new JPanel();
		pnlCompleteFooter = new JPanel();
		cbxEmail = new JCheckBox();
		cbxPrint = new JCheckBox();
		btnPrint = new JButton();
		btnClose = new JButton();
		
		mnuAllocate.setText("Auto Allocation");
		// "Auto Allocation" on the aged-debt popup allocates across the transaction table in its
		// on-screen order.
		mnuAllocate.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				mnuAllocateActionPerformed(evt);
			}
		});
		
		popup.add(mnuAllocate);
		
		mnuReverse.setText("Reverse Allocation");
		mnuReverse.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				mnuReverseActionPerformed(evt);
			}
		});
		
		popup.add(mnuReverse);
		
		// This menu item gets no action listener here.
		mnuDeletePayments.setText("Delete Payment");
		pmuDeleteProcess.add(mnuDeletePayments);
		
		// The transaction popup works on the selected rows only, unlike the aged-debt popup.
		mnuAllocateTx.setText("Auto Allocation");
		mnuAllocateTx.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				mnuAllocateTxActionPerformed(evt);
			}
		});
		
		popupTxAlloc.add(mnuAllocateTx);
		
		mnuReverseTx.setText("Reverse Allocation");
		mnuReverseTx.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				mnuReverseTxActionPerformed(evt);
			}
		});
		
		popupTxAlloc.add(mnuReverseTx);
		
		setIconifiable(true);
		setMaximizable(true);
		setResizable(true);
		setTitle("Purchase Payment");
		// Only closing is handled; it releases the lock.
		addInternalFrameListener(new InternalFrameListener()
		{
			public void internalFrameActivated(InternalFrameEvent evt)
			{
			}
			
			public void internalFrameClosed(InternalFrameEvent evt)
			{
			}
			
			public void internalFrameClosing(InternalFrameEvent evt)
			{
				formInternalFrameClosing(evt);
			}
			
			public void internalFrameDeactivated(InternalFrameEvent evt)
			{
			}
			
			public void internalFrameDeiconified(InternalFrameEvent evt)
			{
			}
			
			public void internalFrameIconified(InternalFrameEvent evt)
			{
			}
			
			public void internalFrameOpened(InternalFrameEvent evt)
			{
			}
		});
		
		// Card layout: the first card added is shown first, and handleFinish advances to the next
		// one.
		getContentPane().setLayout(new CardLayout());
		
		jPanel3.setLayout(new BorderLayout());
		
		// The batch list gets a 200-pixel strip on the left; the entry form takes the rest.
		jSplitPane1.setDividerLocation(200);
		srlPaymentBatch.setMaximumSize(new Dimension(200, 200));
		srlPaymentBatch.setPreferredSize(new Dimension(200, 200));
		tblPayments.setFont(new Font("Dialog", Font.PLAIN, 11));
		// Placeholder; the constructor binds the batch's payments model.
		tblPayments.setModel(new DefaultTableModel(new Object[][]
																														 {
																														 {null, null, null},
																														 {null, null, null},
																														 {null, null, null},
																														 {null, null, null}
																														 }, new String[]
																														 {
																														 "Customer", "Amount", "Reference"}));
		tblPayments.setName("tbpPayments");
		srlPaymentBatch.setViewportView(tblPayments);
		
		jScrollPane2.setViewportView(srlPaymentBatch);
		
		jSplitPane1.setLeftComponent(jScrollPane2);
		
		jPanel2.setLayout(new GridBagLayout());
		
		jPanel1.setLayout(new BorderLayout());
		
		jPanel12.setLayout(new BorderLayout());
		
		jPanel1.add(jPanel12, BorderLayout.NORTH);
		
		// The aged-debt strip starts 70 pixels high above the transactions.
		jSplitPane2.setDividerLocation(70);
		jSplitPane2.setOrientation(JSplitPane.VERTICAL_SPLIT);
		jScrollPane1.setBorder(BorderFactory.createTitledBorder("Allocate against Aged Debt"));
		jScrollPane1.setMinimumSize(new Dimension(460, 60));
		jScrollPane1.setPreferredSize(new Dimension(460, 60));
		// Placeholder aged-debt grid, read-only in every column; clearForm installs the payment's
		// own model.
		tblAgedDebt.setModel(new DefaultTableModel(new Object[][]
																														 {
																														 {null, null, null, null, null, null, null, null}
																														 }, new String[]
																														 {
																														 "Current", "30 Days", "60 Days", "90 Days", "120 Days", "150 Days",
																														 "Unallocated", "Total"})
																														 {
			boolean[] canEdit = new boolean [] {
				false, false, false, false, false, false, false, false
			};
			
			public boolean isCellEditable(int rowIndex, int columnIndex)
			{
				return canEdit [columnIndex];
			}
		});
		tblAgedDebt.setName("tblAgedCred");
		tblAgedDebt.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				tblAgedDebtMouseClicked(evt);
			}
		});
		
		jScrollPane1.setViewportView(tblAgedDebt);
		
		jSplitPane2.setTopComponent(jScrollPane1);
		
		jPanel11.setBorder(BorderFactory.createTitledBorder("Allocated Against The Following Transactions"));
		jPanel11.setLayout(new BorderLayout());
		
		jScrollPane3.setAlignmentX(0.0F);
		jScrollPane3.setAlignmentY(0.0F);
		jScrollPane3.setPreferredSize(new Dimension(350, 102));
		tblTransactions.setFont(new Font("Dialog", Font.PLAIN, 11));
		// Placeholder; clearForm and displaySupplier install the payment's transaction model.
		tblTransactions.setModel(new DefaultTableModel(new Object[][]
																														{
																														{null, null, null, null},
																														{null, null, null, null},
																														{null, null, null, null},
																														{null, null, null, null}
																														}, new String[]														{
																														"Title 1", "Title 2", "Title 3", "Title 4"})
																														);
		tblTransactions.setName("tblTransactionsPurch");
		tblTransactions.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				tblTransactionsMouseClicked(evt);
			}
		});
		
		// Refreshes the remaining figure whenever the cell editor changes, that is, when editing
		// starts or stops.
		tblTransactions.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				tblTransactionsPropertyChange(evt);
			}
		});
		
		jScrollPane3.setViewportView(tblTransactions);
		
		jPanel11.add(jScrollPane3, BorderLayout.CENTER);
		
		jPanel10.setLayout(new GridLayout(0, 2));
		
		jPanel8.setLayout(new FlowLayout(FlowLayout.LEFT));
		
		lblLegendQuery.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblLegendQuery.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/stop.png")));
		lblLegendQuery.setText("Active Query");
		lblLegendQuery.setFocusable(false);
		jPanel8.add(lblLegendQuery);
		
		lblLegendHistory.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblLegendHistory.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/scroll_view.png")));
		lblLegendHistory.setText("Query History");
		lblLegendHistory.setFocusable(false);
		jPanel8.add(lblLegendHistory);
		
		// Starts selected, and its action handler keeps it selected.
		chkInvoicePassed.setSelected(true);
		chkInvoicePassed.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				chkInvoicePassedActionPerformed(evt);
			}
		});
		
		jPanel8.add(chkInvoicePassed);
		
		lblInvoicePassed.setText("Invoice Passed");
		jPanel8.add(lblInvoicePassed);
		
		jPanel10.add(jPanel8);
		
		jPanel9.setLayout(new FlowLayout(FlowLayout.RIGHT));
		
		lblRemaining.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblRemaining.setText("Remaining");
		jPanel9.add(lblRemaining);
		
		// Display only: the remaining figure is computed by the payment, never typed.
		ftxUnallocated.setEditable(false);
		ftxUnallocated.setDisabledTextColor(new Color(255, 255, 255));
		ftxUnallocated.setFont(new Font("Dialog", Font.PLAIN, 11));
		ftxUnallocated.setMinimumSize(new Dimension(90, 20));
		ftxUnallocated.setPreferredSize(new Dimension(90, 20));
		jPanel9.add(ftxUnallocated);
		
		jPanel10.add(jPanel9);
		
		jPanel11.add(jPanel10, BorderLayout.SOUTH);
		
		jSplitPane2.setRightComponent(jPanel11);
		
		jPanel1.add(jSplitPane2, BorderLayout.CENTER);
		
		// The allocation area spans all seven grid columns on the last row and takes 0.9 of the
		// vertical weight.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.gridwidth = 7;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weighty = 0.9;
		jPanel2.add(jPanel1, gridBagConstraints);
		
		jLabel3.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel3.setText("Name");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 7, 2, 2);
		jPanel2.add(jLabel3, gridBagConstraints);
		
		jLabel4.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel4.setText("Address");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 7, 2, 2);
		jPanel2.add(jLabel4, gridBagConstraints);
		
		beanSupplierNameAddress.setMaximumSize(new Dimension(150, 110));
		beanSupplierNameAddress.setMinimumSize(new Dimension(150, 110));
		beanSupplierNameAddress.setName("beanSupplierName");
		beanSupplierNameAddress.setPreferredSize(new Dimension(150, 110));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.gridheight = 5;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 0.4;
		jPanel2.add(beanSupplierNameAddress, gridBagConstraints);
		
		lblDefaultNominal.setText("Nominal");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 7, 2, 2);
		jPanel2.add(lblDefaultNominal, gridBagConstraints);
		
		beanNominalSearch.setName("beanNominalSearch");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 2, 1, 0);
		jPanel2.add(beanNominalSearch, gridBagConstraints);
		
		beanDescription1.setName("beanNominalDescription");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(3, 0, 0, 4);
		jPanel2.add(beanDescription1, gridBagConstraints);
		
		jLabel13.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel13.setText("Bank Charges");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 7, 2, 2);
		jPanel2.add(jLabel13, gridBagConstraints);
		
		ftxtBankCharge.setColumns(10);
		ftxtBankCharge.setHorizontalAlignment(SwingConstants.RIGHT);
		ftxtBankCharge.setToolTipText("Currency amount");
		ftxtBankCharge.setFont(new Font("Dialog", Font.PLAIN, 11));
		// Listener for bank-charge value changes; validation reads the value directly instead.
		ftxtBankCharge.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				ftxtBankChargePropertyChange(evt);
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 0, 0);
		jPanel2.add(ftxtBankCharge, gridBagConstraints);
		
		cboBankAccount.setFont(new Font("Dialog", Font.PLAIN, 11));
		cboBankAccount.setName("cmbBankAccount");
		// Item events drive the bank-account switch; the action and property listeners attached
		// below have empty handlers.
		cboBankAccount.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				cboBankAccountItemStateChanged(evt);
			}
		});
		
		cboBankAccount.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				cboBankAccountActionPerformed(evt);
			}
		});
		
		cboBankAccount.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				cboBankAccountPropertyChange(evt);
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 0, 0);
		jPanel2.add(cboBankAccount, gridBagConstraints);
		
		beanSupplierCode.setMaximumSize(new Dimension(150, 20));
		beanSupplierCode.setMinimumSize(new Dimension(150, 20));
		beanSupplierCode.setName("beanSupplierCode");
		beanSupplierCode.setPreferredSize(new Dimension(150, 20));
		// Supplier selection arrives as a property change from the search bean.
		beanSupplierCode.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				beanSupplierCodePropertyChange(evt);
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 0, 0);
		jPanel2.add(beanSupplierCode, gridBagConstraints);
		
		jLabel1.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel1.setText("Payment");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 0, 0);
		jPanel2.add(jLabel1, gridBagConstraints);
		
		// Amount changes from the calculator flow into the payment through handlePaymentEntry.
		calcCurrency.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				calcCurrencyPropertyChange(evt);
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.6;
		gridBagConstraints.insets = new Insets(0, 2, 0, 0);
		jPanel2.add(calcCurrency, gridBagConstraints);
		
		beanPaymentDate.setBackground(new Color(255, 255, 255));
		// Overridden by the constructor, which makes the date editable.
		beanPaymentDate.setEditable(false);
		beanPaymentDate.setFont(new Font("Dialog", Font.PLAIN, 11));
		beanPaymentDate.setMaximumSize(new Dimension(120, 20));
		beanPaymentDate.setMinimumSize(new Dimension(120, 20));
		beanPaymentDate.setPreferredSize(new Dimension(120, 20));
		beanPaymentDate.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				beanPaymentDatePropertyChange(evt);
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 0, 0);
		jPanel2.add(beanPaymentDate, gridBagConstraints);
		
		jLabel15.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel15.setText("Payment Method");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 0, 0);
		jPanel2.add(jLabel15, gridBagConstraints);
		
		jLabel2.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel2.setText("Supplier");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(4, 2, 2, 2);
		jPanel2.add(jLabel2, gridBagConstraints);
		
		jLabel16.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel16.setText("Bank Account");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 0, 0);
		jPanel2.add(jLabel16, gridBagConstraints);
		
		txtReference.setFont(new Font("Dialog", Font.PLAIN, 11));
		// Starts as a blank space; clearForm empties it before any payment is entered.
		txtReference.setText(" ");
		txtReference.setMinimumSize(new Dimension(90, 20));
		txtReference.setName("txtReference");
		txtReference.setPreferredSize(new Dimension(90, 20));
		txtReference.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				txtReferenceActionPerformed(evt);
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 0, 0);
		jPanel2.add(txtReference, gridBagConstraints);
		
		jLabel17.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel17.setText("Reference");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 0, 0);
		jPanel2.add(jLabel17, gridBagConstraints);
		
		beanPaymentMethod.setName("cmbCheque");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		jPanel2.add(beanPaymentMethod, gridBagConstraints);
		
		jLabel14.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel14.setText("Date");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 0, 0);
		jPanel2.add(jLabel14, gridBagConstraints);
		
		jSplitPane1.setRightComponent(jPanel2);
		
		jPanel3.add(jSplitPane1, BorderLayout.CENTER);
		
		panelFooter.setMinimumSize(new Dimension(447, 39));
		panelControls.setLayout(new GridBagLayout());
		
		btnNextPayment.setFont(new Font("Dialog", Font.PLAIN, 11));
		btnNextPayment.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/navigation/Forward16.gif")));
		btnNextPayment.setMnemonic('N');
		btnNextPayment.setText("Next Payment");
		// Disabled until something on the form changes, through setDirty.
		btnNextPayment.setEnabled(false);
		btnNextPayment.setHorizontalTextPosition(SwingConstants.LEFT);
		btnNextPayment.setName("btnNext");
		btnNextPayment.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnNextPaymentActionPerformed(evt);
			}
		});
		
		panelControls.add(btnNextPayment, new GridBagConstraints());
		
		btnFinish.setFont(new Font("Dialog", Font.PLAIN, 11));
		btnFinish.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/finish.png")));
		btnFinish.setMnemonic('f');
		btnFinish.setText("Finish");
		// Disabled until the batch holds at least one payment.
		btnFinish.setEnabled(false);
		btnFinish.setName("btnFinish");
		btnFinish.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnFinishActionPerformed(evt);
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		panelControls.add(btnFinish, gridBagConstraints);
		
		panelFooter.add(panelControls);
		
		btnCancel.setFont(new Font("Dialog", Font.PLAIN, 11));
		btnCancel.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete.png")));
		btnCancel.setMnemonic('c');
		btnCancel.setText("Cancel");
		btnCancel.setName("btnCancel");
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnCancelActionPerformed(evt);
			}
		});
		
		panelFooter.add(btnCancel);
		
		jPanel3.add(panelFooter, BorderLayout.SOUTH);
		
		jToolBar62.setFloatable(false);
		jToolBar62.add(jButton231);
		
		jButton222.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/PrintPreview16.gif")));
		jButton222.setName("btnPreview");
		jToolBar62.add(jButton222);
		
		jButton5.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SendMail16.gif")));
		jButton5.setName("btnEmail");
		jToolBar62.add(jButton5);
		
		jButton6.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SaveAs16.gif")));
		jButton6.setName("btnSave");
		jToolBar62.add(jButton6);
		
		jPanel3.add(jToolBar62, BorderLayout.NORTH);
		
		// Added first, so it is the card shown when the window opens.
		getContentPane().add(jPanel3, "card2");
		
		pnlComplete.setEnabled(false);
		pnlComplete.setFont(new Font("Dialog", Font.PLAIN, 11));
		pnlComplete.setOpaque(false);
		pnlComplete.setLayout(new GridBagLayout());
		
		jSeparator47.setPreferredSize(new Dimension(0, 1));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlComplete.add(jSeparator47, gridBagConstraints);
		
		lblTitle.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblTitle.setText("Print\\Email Remittance Advices");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlComplete.add(lblTitle, gridBagConstraints);
		
		panelRemittanceDistributon.setBorder(BorderFactory.createTitledBorder("Remittance Distribution"));
		panelRemittanceDistributon.setLayout(new GridBagLayout());
		
		// Placeholder with tick-box columns for email and print; handleFinish replaces it with the
		// batch summary.
		tblRemittDistribution.setModel(new DefaultTableModel(new Object[][]
																																										 {
																																										 {null, null, null, null, null}
																																										 }, new String[]																																										 {
																																										 "Supplier", "Amount", "Method", "E-Mail", "Print"}
																																										 )
		{
			Class[] types = new Class []
										 {
				Object.class, Object.class, Object.class, Boolean.class, Boolean.class};
				
				public Class getColumnClass(int columnIndex)
				{
					return types [columnIndex];
				}
			});
		srlRemittanceDistribution.setViewportView(tblRemittDistribution);
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		panelRemittanceDistributon.add(srlRemittanceDistribution, gridBagConstraints);
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.6;
		pnlComplete.add(panelRemittanceDistributon, gridBagConstraints);
		
		pnlTotal.setLayout(new GridBagLayout());
		
		txtTotal.setColumns(10);
		txtTotal.setEditable(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(5, 0, 5, 5);
		pnlTotal.add(txtTotal, gridBagConstraints);
		
		lblTotal.setText("total");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		pnlTotal.add(lblTotal, gridBagConstraints);
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		pnlTotal.add(filler, gridBagConstraints);
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		pnlComplete.add(pnlTotal, gridBagConstraints);
		
		// Both delivery options start ticked, which makes the button run one combined worker.
		cbxEmail.setSelected(true);
		cbxEmail.setText("Email Remittances");
		pnlCompleteFooter.add(cbxEmail);
		
		cbxPrint.setSelected(true);
		cbxPrint.setText("Print Remittances");
		pnlCompleteFooter.add(cbxPrint);
		
		btnPrint.setText("Print/Email Remittances");
		btnPrint.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnPrintActionPerformed(evt);
			}
		});
		
		pnlCompleteFooter.add(btnPrint);
		
		btnClose.setText("Close");
		btnClose.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnCloseActionPerformed(evt);
			}
		});
		
		pnlCompleteFooter.add(btnClose);
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		pnlComplete.add(pnlCompleteFooter, gridBagConstraints);
		
		// Second card, reached from the entry card by CardLayout.next.
		getContentPane().add(pnlComplete, "complete");
		
		// Sizes to preferred sizes; the constructor then sets the final window size.
		pack();
	}
	// GEN-END:initComponents

	private void calcCurrencyPropertyChange(PropertyChangeEvent evt) {
		// Reacts only to the calculator's "calculated" event; a null value is treated as a zero
		// payment at two decimals.
		if (evt.getPropertyName()=="calculated")
		{
			BigDecimal payment = BigDecimal.valueOf(0).setScale(2);
			Object o = evt.getNewValue();
			if (o != null)
				payment = (BigDecimal)o;
			handlePaymentEntry(payment);
		}
	}

	private void cboBankAccountPropertyChange(PropertyChangeEvent evt) 
	{
	}
	
	private void cboBankAccountActionPerformed(ActionEvent evt) 
	{
	}
	
	/**
	 * Only SELECTED events act, so the DESELECTED event for the previous account does not trigger
	 * a second refresh.
	 */
	private void cboBankAccountItemStateChanged(ItemEvent evt) 
	{
		if (evt.getStateChange() == ItemEvent.SELECTED)
			handleBankAccount();
	}

	/**
	 * On a "Date" change, keeps the date inside the batch period when multiple periods are in use,
	 * then fires "date" only when the calendar day actually differs from the last one announced.
	 */
	private void beanPaymentDatePropertyChange(PropertyChangeEvent evt)
	{
		if (evt.getPropertyName().equals("Date"))
		{
			Date paymentDate = beanPaymentDate.getDate();
			
			if(paymentDate != null && SystemConfiguration.usingMultiplePeriods())
			{
				Period periodForDate = PurchaseLedger.getPeriodForDate(paymentDate);
				
				// check that payment date is in the batch period
				// (no check while the batch period is not set)
				if (!(batchPeriod == null || batchPeriod.compareTo(periodForDate) == 0)) 
				{
					Helper.msgBoxI(this, "Payments in this batch must be dates in the period " + batchPeriod, "Warning");
					// Resetting the date fires another "Date" event, which passes the check
					// because it now falls in the period.
					beanPaymentDate.setDate(batchPeriod.getDate());
				}
			}
		
			// Fire a date message when the payment day changes
			Day paymentDay = new Day(paymentDate);
			// Compares whole days, so a change within the same day does not fire "date" again.
			if (lastDay == null || !lastDay.equals(paymentDay)) 
			{
				lastDay = paymentDay;
				firePropertyChange("date", null, (java.util.Date)evt.getNewValue());
			}
		}
	}


	/**
	 * The right-click allocation menu appears only with rows selected and manual allocation
	 * enabled.
	 */
	private void tblTransactionsMouseClicked(MouseEvent evt)
	{
		if (tblTransactions.getSelectedRowCount() > 0 && !SystemConfiguration.disableManualPurchaseAllocation())
		{
			if(evt.getButton() == MouseEvent.BUTTON3)
				popupTxAlloc.show(tblTransactions, evt.getX(), evt.getY() );
		}
	}

	private void mnuReverseTxActionPerformed(ActionEvent evt)
	{
		handleRevAllocTx();
	}

	private void mnuAllocateTxActionPerformed(ActionEvent evt)
	{
		handleAllocTx();
	}

	private void btnCloseActionPerformed(ActionEvent evt) 
	{
		dispose();
	}

	private void chkInvoicePassedActionPerformed(ActionEvent evt)
	{
		// The checkbox always stays selected.
		chkInvoicePassed.setSelected(true);
	}

	private void btnCancelActionPerformed(ActionEvent evt)
	{
		handleCancel();
	}

	/**
	 * Enter in the reference copies it to the payment, moves focus to the payment method and
	 * enables Next Payment.
	 */
	private void txtReferenceActionPerformed(ActionEvent evt)
	{
		thisPayment.setRef(txtReference.getText());
		beanPaymentMethod.requestFocus();
		setDirty(true);
	}

	private void btnFinishActionPerformed(ActionEvent evt)
	{
		handleFinish();
	}

	private void btnNextPaymentActionPerformed(ActionEvent evt)
	{
		handleNextPayment();
	}

	/**
	 * The payment returns a fresh transaction model with allocations cleared;
	 * formatTransactionTable rebinds the table to it.
	 */
	private void mnuReverseActionPerformed(ActionEvent evt)
	{
		thisTransactionTM = thisPayment.reverseAllocate();
		ftxUnallocated.setValue(getUnAllocated());
		formatTransactionTable();
	}

	private void mnuAllocateActionPerformed(ActionEvent evt)
	{
		// The table is passed in its on-screen sort order, so the payment allocates in the order
		// the user sees.
		thisTransactionTM = thisPayment.autoAllocate(new TableModelFromTable(tblTransactions).getSortedModel());
		ftxUnallocated.setValue(getUnAllocated());
		formatTransactionTable();
	}

	private void tblTransactionsPropertyChange(PropertyChangeEvent evt)
	{
		if (evt.getPropertyName().equals("tableCellEditor"))
		{
			ftxUnallocated.setValue(getUnAllocated());
		}
	}

	/**
	 * Left click filters the transactions by the clicked aging column; any other button opens the
	 * aged-debt popup.
	 */
	private void tblAgedDebtMouseClicked(MouseEvent evt)
	{
		if (evt.getButton() == MouseEvent.BUTTON1)
			handleAgingClick();
		else
			popup.show(tblAgedDebt, evt.getX(), evt.getY());
	}

	/**beanSupplierCodePropertyChange
	 *
	 * @param evt PropertyChangeEvent
	 */
	private void beanSupplierCodePropertyChange(PropertyChangeEvent evt) 
	{
		if (evt.getPropertyName().equals("Supplier"))
		{
			displaySupplier();
			if (thisSupplier != null) {
				// The previous supplier's lock is released before registering for the new one.
				lock.releaseLock();
				if (this.registerForLock()) {
					if (thisSupplier.isSuspended() && !SystemConfiguration.allowLedgerTransOnSuspendedSupplier())  {
						Helper.msgBoxI(this, "This Supplier is suspended. You cannot create a payment for him.", "Supplier Suspended");
						thisSupplier = null;
						// Clearing the bean also clears the form for the refused supplier.
						beanSupplierCode.setSupplier(thisSupplier);
					}
				}
				else {
					thisSupplier = null;
					beanSupplierCode.setSupplier(thisSupplier);
				}
			}
			setDirty(true);
		}
		calcCurrency.requestFocus();
	}

	/**formInternalFrameClosing Release the locks
	 *
	 * @param evt InternalFrameEvent
	 */
	private void formInternalFrameClosing(InternalFrameEvent evt)
	{
		lock.releaseLock();
	}

	/**btnPrintActionPerformed
	 *
	 * @param evt ActionEvent
	 */
	private void btnPrintActionPerformed(ActionEvent evt) 
	{
		if (cbxPrint.isSelected() && cbxEmail.isSelected())
			new EmailAndPrint().start();
		else
		{
			if (cbxPrint.isSelected())
				handlePrint();
			if (cbxEmail.isSelected())
				handleEmail();
		}
	}

	private void ftxtBankChargePropertyChange(PropertyChangeEvent evt) 
	{
		if (evt.getPropertyName() == "value")
		{
		}
	}

	/**
	 * Warns when EFT is chosen for a supplier whose terms are not set up for EFT.
	 */
	private void handlePaymentMethod()
	{
		if (beanPaymentMethod.getSelectedPaymentType() == PLPaymentType.EFT)
		{
			if (!isSupplierEFT(beanSupplierCode.getSupplier()))		// supplier eft is false
				Helper.msgBoxI(Helper.getMasterFrame(), "That supplier is not set up for EFT payments.", "Warning!");
		}
	}

	/** isSupplierEFT
	 * 
	 * @param supplier Supplier
	 * @return boolean
	 */
	private boolean isSupplierEFT(Supplier supplier)
	{
		Supplier sup = Supplier.findbyPK(supplier.getCod());
		return sup.getTerms().getOnRemittance().equals("Y") && sup.getTerms().getPaymentMethod().equalsIgnoreCase("E");
	}

	/**
	 * Copies the form into thisPayment: the foreign and home amounts with the rate, bank charge
	 * and nominal, date, reference, method, account and transaction model. thisSupplier must be
	 * set, and a payment type must be selected, because its number is read before the null check.
	 */
	private void setProcessPurchasePaymentValues()
	{
		thisPayment.setCurrentSupplier(thisSupplier);
		thisPayment.setCurrentPayment(calcCurrency.getForeignAmount());
		thisPayment.setCurrency(thisSupplier.getCurrency());
		thisPayment.setCurrentPaymentConvertedHomeCurrency(calcCurrency.getLocalAmount());
		thisPayment.setConversionRate(calcCurrency.getConversionRate());
		thisPayment.setBankCharges((BigDecimal) ftxtBankCharge.getValue());
		thisPayment.setBankChargeNominal(beanNominalSearch.getNominal());
		thisPayment.setCurrentPaymentDate(beanPaymentDate.getDate());
		thisPayment.setRef(txtReference.getText());
		thisPayment.setPaymentMethod(beanPaymentMethod.getSelectedPaymentType().getNumber());
		// The account is read from the combo at save time, so it follows any currency switch made
		// in displaySupplier.
		String bankAccount = ((DCSComboBoxModel)cboBankAccount.getModel()).getSelectedShadow().toString();
		thisPayment.setCurrentBankAccount(bankAccount);
		PLPaymentType type = beanPaymentMethod.getSelectedPaymentType();
		if (type != null)
			thisPayment.setPaymentType(type.getDescription());
		else
			thisPayment.setPaymentType(PLPaymentType.UNKNOWN.getDescription());
		
		// The edited allocations travel with the payment through its transaction model.
		thisPayment.setTransactionTM(thisTransactionTM);
	}

	/**
	 * Saves the form into thisPayment, applies the discount field, adds the payment to the batch
	 * and refreshes the batch list and Finish button.
	 */
	private boolean addPaymentToBatch()
	{
		setProcessPurchasePaymentValues();
		
		// apply the discount
		thisPayment.setAppliedDiscount((BigDecimal)discountField.getValue());
		thisBatch.addProcessPurchasePayment(thisPayment);

		thisPaymentsTM = thisBatch.getPaymentsTM();
		tblPayments.setModel(thisPaymentsTM);
		tblPayments.setColumnModel(HelperTable.createStandardColumnModel(thisPaymentsTM, new int [] {0, 5}));

		// Enable the Finish button once there are payments.
		boolean enable = false;
		if (tblPayments.getRowCount() > 0)
			enable = true;
		btnFinish.setEnabled(enable);

		return true;
	}

	/**
	 * Shows a stored payment on the form: supplier, amount, date, reference and method. The table
	 * is rebound to that payment's own transaction model and the remaining figure is recomputed.
	 */
	private void getProcessPurchasePaymentValues()
	{
		beanSupplierCode.setSupplier(thisPayment.getCurrentSupplier());
		calcCurrency.setAmount(thisPayment.getCurrentPayment());
		beanPaymentDate.setDate(thisPayment.getCurrentPaymentDate());
		txtReference.setText(thisPayment.getRef());
		// The stored method number is mapped back to a payment type for the combo.
		PLPaymentType type = PLPaymentType.findByNumber(thisPayment.getPaymentMethod());
		beanPaymentMethod.setSelectedPaymentType(type);

		thisTransactionTM = null;
		thisTransactionTM = thisPayment.getTransactionTM();		// gets the clean TxTM for this
		tblTransactions.setModel(thisTransactionTM);
		formatTransactionTable();
		ftxUnallocated.setValue(getUnAllocated());
	}

	/**
	 * Remaining amount as computed by the payment from its amount and allocations; a negative
	 * value means over-allocation.
	 */
	private BigDecimal getUnAllocated()
	{
		return thisPayment.getCurrentRemaining();
	}

	/**
	 * Loads the batch entry at the given index. A list row of -1 leaves the form as it is.
	 */
	private void getPaymentFromBatch(int paymentList)
	{
		thisPayment = thisBatch.getProcessPurchasePayment(paymentList);

		if (thisPayment.getListRow() != -1)
		{
			getProcessPurchasePaymentValues();
		}
	}

	/**
	 * Returns the problems as newline-separated text, empty when valid. With no supplier, nothing
	 * is checked. Example: a supplier in the home currency paid from a foreign-currency bank
	 * account adds the home-supplier message; a zero amount adds "Payment Amount not entered".
	 */
	private String validateProcessPurchasePayment()
	{
		String problems = "";

		if (beanSupplierCode.getSupplier() != null)
		{
			String homeCurrency = SystemConfiguration.getHomeCurrency();
			// ensure that we cant pay a home supplier with a foreign bank account
			if (beanSupplierCode.getSupplier().getCurrency().trim().equals(homeCurrency.trim()) &&
					!this.bankAccountCurrency.trim().equals(homeCurrency.trim()))
				problems += "You cannot pay a home supplier with a foreign bank account!\n";

			BigDecimal payment = calcCurrency.getAmount();
			if (payment.compareTo(Helper.ZERO) <= 0)
				problems += "Payment Amount not entered.\n";

			if (beanPaymentDate.getDate() == null)
				problems += "Payment Date not set.\n";

			// A negative remaining figure means more was allocated than paid.
			if (ftxUnallocated.getValue() != null && ((BigDecimal)ftxUnallocated.getValue()).compareTo(Helper.ZERO) < 0)
				problems += "You have Over Allocated the Payment.\n";

			PLPaymentType selected = beanPaymentMethod.getSelectedPaymentType();
			// A cheque needs a reference unless cheque printing is in use. Any reference given
			// must be new, both in the ledger and in this batch.
			if (selected == PLPaymentType.CHEQUE)
			{
				String ref = txtReference.getText().trim();
				if (ref.length() <= 0 && !SystemConfiguration.isChequePrintingInUse())
					problems += "Cheques require Cheque Number as the Reference.\n";

				String reference = txtReference.getText().trim();
				if (reference != null && reference.length() > 0)
				{
					if (PurchaseLedger.ourReferenceExists(reference, 12))
					{
						problems += "Our Reference has already been entered.\n";
					}
					if (currentReferences.contains(reference))
						problems += "Our Reference already exists in this batch";
				}
			}

			// An EFT payment needs the supplier's bank account and sort code, EFT enabled in the
			// system, and a supplier whose terms allow EFT.
			if (beanPaymentMethod.getSelectedPaymentType().equals(PLPaymentType.EFT))
			{
				Supplier su = beanSupplierCode.getSupplier();
				String bankAccount = su.getTerms().getBankAcNum();
				String sortCode = su.getTerms().getBankSortingCode();
				
				if(StringUtils.isBlank(bankAccount))
					problems += "Supplier's bank account not set!\n";
				if(StringUtils.isBlank(sortCode))
					problems += "Supplier's sort code not set!\n";
				
				if (!EftControl.usingEFT())
					problems += "EFT not configured.\n";
				else
					if (beanSupplierCode.getSupplier() instanceof Supplier)
					{
						if (!isSupplierEFT(beanSupplierCode.getSupplier()))
							problems += "Supplier has not been configured for EFT payments.\n";
					}
			}

			// A nonzero bank charge must name the nominal account it is posted to.
			if (((BigDecimal) ftxtBankCharge.getValue()).compareTo(Helper.ZERO) != 0 && beanNominalSearch.getNominal() == null)
				problems += "You must select Nominal Account for bank charge.\n";
		}
		return problems;
	}

	/**
	 * Shows the selected batch payment and keeps its row selected.
	 */
	private void tablePaymentsSelection()
	{
		myListRow = tblPayments.getSelectedRow();

		getPaymentFromBatch(myListRow);
		tblPayments.setRowSelectionInterval(myListRow, myListRow);
	}

	/**
	 * Starts an empty batch after a Finish that produced nothing to remit.
	 */
	private void clearBatch()
	{
		thisBatch = new ProcessPurchasePaymentBatch();
		clearForm();
		btnFinish.setEnabled(false);
	}

	/**
	 * Resets the form to a fresh, blank payment on myBankAccount: empty transaction and aged-debt
	 * tables, zero amounts, no supplier and today's operating date. Next Payment is disabled, and
	 * Finish follows whether the batch list has rows.
	 */
	private void clearForm()
	{
		thisPayment = new ProcessPurchasePayment();
		thisPayment.setCurrentBankAccount(myBankAccount);

		paymentRowNdx = -1;
		plonexRowNdx = -1;

		currentSupplierCode = new String("");

		// The payment supplies its own empty model, so the table keeps the column names that
		// formatTransactionTable looks up.
		thisTransactionTM = thisPayment.initBlankTM();
		tblTransactions.setModel(thisTransactionTM);
		formatTransactionTable();

		thisAgedDebtTM = thisPayment.buildAgedDebtTM();
		tblAgedDebt.setModel(thisAgedDebtTM);
		formatAgedDebtTable();

		calcCurrency.setAmount(Helper.ZERO);
		discountField.setValue(BigDecimal.ZERO);

		ftxtBankCharge.setValue(BigDecimal.ZERO);
		ftxUnallocated.setValue(Helper.ZERO);
		
		txtReference.setText("");

		thisSupplier = null;
		beanSupplierCode.setSupplier(thisSupplier);

		// Cleared first so the date set below always fires "date".
		lastDay = null;
		beanPaymentDate.setDate(SystemInfo.getOperatingDate());

		// Focus is requested after the current event finishes, so the supplier box gets it once
		// the clearing events have run.
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				System.out.println("focusing");
				beanSupplierCode.requestFocus();
			}
		});

		isDirty = false;
		btnNextPayment.setEnabled(false);
		btnFinish.setEnabled(tblPayments.getRowCount() > 0);			
	}

	/**
	* CHANGE DETAILS TO CURRENT SUPPLIER AND PUT INTO THE ADDRESS FIELDS
	**/
	private void displaySupplier()
	{
		thisSupplier = beanSupplierCode.getSupplier();

		Nominal acc = null;

		// null the supplier
		if(thisSupplier == null) {
			this.clearForm();
			return;
		}
		String sc = thisSupplier.getCurrency();
		// Filled lazily from the selected account the first time a supplier is loaded.
		if (this.bankAccountCurrency == null)
		{	
			String bankAccount = ((DCSComboBoxModel)cboBankAccount.getModel()).getSelectedShadow().toString();
			Nominal nominal = Nominal.findbyPK(bankAccount);
			bankAccountCurrency = nominal.getCurrencyId();
		}
		
		// The offer is made only when the supplier has a currency and it differs from the bank
		// account's; No keeps the current account.
		if (sc.length() != 0 && !bankAccountCurrency.equals(sc) &&
				(Helper.msgBoxYesNo(Helper.getMasterFrame(),"Change payment to supplier's currency?", "Select") == JOptionPane.YES_OPTION) )
		{
			mboBankAccountCurrency = Nominal.getBankAccounts();
			int i;
			// Scans for the first account in the supplier's currency. If none of, say, 3 accounts
			// match, i ends at 3, equal to the size, and the message below resets it to the first
			// account.
			for ( i = 0; i < mboBankAccountCurrency.getSize(); i++)
			{
				acc = Nominal.findbyPK((String)mboBankAccountCurrency.getShadowElementAt(i));
				
				if(sc.equals(acc.getCurrencyId()))
					break;
			}
			
			if (mboBankAccountCurrency.getSize() == i)
			{
				Helper.msgBoxI(Helper.getMasterFrame(),"No " + sc + " bank accounts found", "No Matching Accounts");
				i = 0;
			}
			// Each of these fires an item event that already runs handleBankAccount; the explicit
			// call below repeats it.
			cboBankAccount.setModel(mboBankAccountCurrency);					// This causes an Item Event
			cboBankAccount.setSelectedIndex(i);									// This causes an Item Event
			handleBankAccount();
		}

		thisSupplier.getTerms().getOnRemittance();

		// Progress shows 10, 50 and 90 while the aged debt and transactions load.
		PleaseWait progress = new PleaseWait("Loading Details");
		Helper.getMasterFrame().getContentPane().add(progress);
		progress.displayProgress();
		progress.setValue(10);

		thisPayment.setCurrentSupplier(thisSupplier);

		// Load supplier details,
		thisAgedDebtTM = thisPayment.buildAgedDebtTM();
		try
		{
			// Any database failure here stops the load as an unchecked exception.
			thisPayment.loadAgedDebtTM(thisSupplier.getCod());
		}
		catch (SQLException e)
		{
			throw new RuntimeException("SQL Exception", e);
		}

		
		tblAgedDebt.setModel(thisAgedDebtTM);
		formatAgedDebtTable();
		progress.setValue(50);

		// Filter 30 is the same one handleAgingClick uses for the "Current" column.
		thisTransactionTM = thisPayment.loadAndFilter(thisSupplier.getCod(), 30);
		progress.setValue(90);

		formatTransactionTable();
		
		// Set default payment method for current Supplier
		PLPaymentType paymentType = null;
		
		String paymentMethod = thisSupplier.getTerms().getPaymentMethod();
		// Only a single-character method code from the terms is looked up; anything else falls
		// back to cheque.
		if (paymentMethod != null && paymentMethod.length() == 1)	// null or invalid
			paymentType = PLPaymentType.findBySingleChar(paymentMethod);
		// The type's number is used directly as the combo index.
		if (paymentType != null)
			beanPaymentMethod.setSelectedIndex(paymentType.getNumber());
		else
			beanPaymentMethod.setSelectedPaymentType(PLPaymentType.CHEQUE);

		progress.setVisible(false);
		progress = null;
		
		// fire that the supplier has been loaded
		firePropertyChange("supplier", null, thisSupplier);
		
	}

	/**
	 * Reads the selected bank account, records its currency, announces the currency (when known)
	 * and the account, and stamps the account on the current payment.
	 */
	private void handleBankAccount()
	{
		System.out.println("bankaccount");
		String bankAccount = ((DCSComboBoxModel)cboBankAccount.getModel()).getSelectedShadow().toString();
		Nominal nominal = Nominal.findbyPK(bankAccount);
		bankAccountCurrency = nominal.getCurrencyId();
		ForeignExchange currency = nominal.getCurrency();
		if (currency != null)
			firePropertyChange("currency", null, currency);
		if (thisPayment != null) {
			thisPayment.setCurrentBankAccount(bankAccount);
		}
		
		// notify that the bank account has now changed
		firePropertyChange("bank", null, nominal);
	}

	/**nowDirty   - call back method for dirty observer
	 *
	 * @param O Object
	 * @param dirty boolean
	 */
	public void nowDirty(Object O, boolean dirty)
	{
		System.out.println("Main Form has been sent dirty:" + dirty);
		if (dirty != isdirty)
		{
			isdirty = dirty;
		}

	}

	/** valueChanged   - call back method for listSelectionListener
	 *
	 * @param e ListSelectionEvent
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		if (e.getSource().equals(tblPayments.getSelectionModel())
			  && !e.getValueIsAdjusting())
			if (tblPayments.getSelectedRow() != -1)
			{
			}

		if (e.getSource().equals(tblAgedDebt.getSelectionModel())
			  && !e.getValueIsAdjusting())
			if (tblAgedDebt.getSelectedRow() != -1)
			{
			}

		Boolean m_blInPaidQuery = new Boolean(false);
		
		if (e.getSource().equals(tblTransactions.getSelectionModel())
				  && !e.getValueIsAdjusting())
				if (tblTransactions.getSelectedRow() != -1)
				{
				}
	}

	/**
	 * Rebinds the transaction table to thisTransactionTM with a new sorter, shared editors for
	 * Allocation and Discount, fixed widths and hidden bookkeeping columns. It also sets whether
	 * those columns and the amount are editable. It must run after every model swap, because the
	 * table loses these settings with the old model.
	 */
	private void formatTransactionTable()
	{
		tblTransactions.setModel(thisTransactionTM);		
		tblTransactions.setRowSorter(new TableRowSorter(thisTransactionTM));
		tblTransactions.getColumn("Allocation").setCellEditor(cellEditor);
		tblTransactions.getColumn("Discount").setCellEditor(cellEditor);
		Helper.fixTable(tblTransactions, "0=18,1=18,2=70,3=70,BD=70");
		Helper.makeColumnInvisible( tblTransactions, PurchaseAccountTableManager.QUERYNOTE_COLUMN);
		Helper.makeColumnInvisible( tblTransactions, PurchaseAccountTableManager.TYP_COLUMN);
		Helper.makeColumnInvisible( tblTransactions, PurchaseAccountTableManager.INDEX_COLUMN);
		Helper.makeColumnInvisible( tblTransactions, PurchaseAccountTableManager.VISIBLE_COLUMN);
		Helper.makeColumnInvisible( tblTransactions, PurchaseAccountTableManager.CUMULATIVE_COLUMN);
		
		// With manual allocation off, allocations come only from the auto-allocation actions, and
		// the amount is derived from them rather than typed.
		if (SystemConfiguration.disableManualPurchaseAllocation())
		{
			thisTransactionTM.setColumnUnEditable(PurchaseAccountTableManager.ALLOCATED_COLUMN);
			thisTransactionTM.setColumnUnEditable(PurchaseAccountTableManager.DISCOUNT_COLUMN);
			calcCurrency.setAmountEditable(false);
		}
		else
		{
			thisTransactionTM.setColumnEditable(PurchaseAccountTableManager.ALLOCATED_COLUMN);
			thisTransactionTM.setColumnEditable(PurchaseAccountTableManager.DISCOUNT_COLUMN);
			calcCurrency.setAmountEditable(true);
		}

		tblTransactions.getSelectionModel().addListSelectionListener(this);
	}

	private void formatAgedDebtTable()
	{
		columnAlignAgedDebt();
	}

	/**
	 * One shared renderer right-aligns the amount columns; columns 0 and 1 keep the default
	 * alignment.
	 */
	private void columnAlignAgedDebt()
	{
		TableColumn column = null;
		DefaultTableCellRenderer rend = new DefaultTableCellRenderer();

		rend.setHorizontalAlignment( SwingConstants.RIGHT );

		// right-align columns 2 to 7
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

		column = null;
		rend = null;
	}

	/**
	 * Reloads the transactions filtered by the clicked aging column. Each bucket maps to its upper
	 * age in days, for example "60 Days" to 90. Total and any unmatched name use 0, and
	 * UnAllocated uses -1. Needs a supplier on the form.
	 */
	private void handleAgingClick()
	{
		// Check which Aging column the user has clicked.
		String columnName = tblAgedDebt.getColumnName(tblAgedDebt.getSelectedColumn());
		int ageFilter = 0;
		
		if (columnName.equals("Current"))
			ageFilter = 30;
		else if(columnName.equals("30 Days"))
			ageFilter = 60;
		else if(columnName.equals("60 Days"))
			ageFilter = 90;
		else if(columnName.equals("90 Days"))
			ageFilter = 120;
		else if(columnName.equals("120 Days"))
			ageFilter = 150;		
		else if(columnName.equals("150 Days"))
			ageFilter = 180;
		else if(columnName.equals("UnAllocated"))
			ageFilter = -1;
		else if(columnName.equals("Total"))
			ageFilter = 0;
		
		// The filter is applied by the payment, which returns the new model to display.
		thisTransactionTM = thisPayment.loadAndFilter(thisSupplier.getCod(), ageFilter);		
		formatTransactionTable();
		


		ftxUnallocated.setValue(getUnAllocated());

	}

	/**
	 * Commits the calculator's typed text, then stores the amount on the payment and refreshes the
	 * remaining figure. A ParseException from the commit skips both silently.
	 */
	private void handlePaymentEntry(BigDecimal payment)
	{
		try
		{
			if( thisPayment != null )
			{
				calcCurrency.commitEdit();

				
				thisPayment.setCurrentPayment(payment);

				ftxUnallocated.setValue(getUnAllocated());
				setDirty(true);
			}
		}
		catch (ParseException e)
		{}
	}
	/*
		Inner class for totalMonitor
	*/
	private class TotalMonitor implements HelperTable.ColumnTotalMonitor
	{
		JTextField field;

		TotalMonitor(JTextField field)
		{
			this.field = field;
		}

		/**
		 * Shows the total as text, or blank when there is none.
		 */
		public void totalChanged(Object newTotal)
		{
			if (newTotal != null)
				field.setText(newTotal.toString());
			else
				field.setText("");
		}



	}

	/**tableChanged   - call back method for tableModelListener
	 * @param evt TableModelEvent
	 */
	public void tableChanged(TableModelEvent evt)
	{
		if ( evt.getSource().equals(thisTransactionTM))
			if (tblTransactions.getSelectedRow() != -1)
			{

			}
	}

	/**
	 * Allocates across the selected transaction rows. Rows of type above 10 get their full
	 * outstanding amount without using up the payment. Other rows take what is left: with 100
	 * remaining and rows of 60 then 70 outstanding, the first gets 60 and the second gets 40, and
	 * any further rows get zero.
	 */
	private void handleAllocTx()
	{
		BigDecimal remaining = getCurrentAllocationRemaining();
		int selectedRow;
		int currRow;
		// loop through selected items and allocate each
		int[] rows = tblTransactions.getSelectedRows();
		for (int i = 0; i < rows.length; i++)
		{
			// Selected rows are in view order, so each one is converted to a model index before
			// the model is touched.
			currRow = rows[i];													// This DOES respect the sort order (because selectedrows respects)
			selectedRow = tblTransactions.convertRowIndexToModel(currRow);

			PurchaseLedger myItem = (PurchaseLedger)thisTransactionTM.getShadowValueAt(selectedRow, 0);

			if (myItem.getTyp() > 10)		// allocate full outstanding amount
			{
				BigDecimal osAmt = (BigDecimal)thisTransactionTM.getValueAt(selectedRow, PurchaseAccountTableManager.OS_COLUMN);
				BigDecimal allocAmt = osAmt.abs();
				thisTransactionTM.setValueAt(allocAmt, selectedRow,  PurchaseAccountTableManager.ALLOCATED_COLUMN);
			}
			else if (remaining.compareTo((BigDecimal)thisTransactionTM.getValueAt(selectedRow, PurchaseAccountTableManager.OS_COLUMN)) < 1)
			{
				thisTransactionTM.setValueAt(remaining, selectedRow, PurchaseAccountTableManager.ALLOCATED_COLUMN);
				remaining = new BigDecimal(0);
			}
			else
			{
				thisTransactionTM.setValueAt(thisTransactionTM.getValueAt(selectedRow, PurchaseAccountTableManager.OS_COLUMN),
														  selectedRow, PurchaseAccountTableManager.ALLOCATED_COLUMN);
				remaining = remaining.subtract((BigDecimal)thisTransactionTM.getValueAt(selectedRow, PurchaseAccountTableManager.OS_COLUMN));
			}
		}
		ftxUnallocated.setValue(thisPayment.getCurrentRemaining());
	}

	/**
	 * Remaining on the payment, floored at zero, so an over-allocated payment has nothing left to
	 * hand out.
	 */
	private BigDecimal getCurrentAllocationRemaining()
	{
		// check remaining on the payment
		BigDecimal remaining = thisPayment.getCurrentRemaining();
		if (remaining.compareTo(BigDecimal.ZERO) <= 0)
			// nothing left, return 0
			return BigDecimal.ZERO;
		else
			return remaining;
	}

	/**
	 * Sets the allocation of every selected row back to zero, converting view rows to model rows,
	 * then refreshes the remaining figure.
	 */
	private void handleRevAllocTx()
	{
		int selectedRow;
		int currRow;
		// loop through selected items and clear their allocation
		int[] rows = tblTransactions.getSelectedRows();
		for (int i = 0; i < rows.length; i++)
		{
			currRow = rows[i];														// This DOES respect the sort order (because selectedrows respects)
			selectedRow = tblTransactions.convertRowIndexToModel(currRow);

			thisTransactionTM.setValueAt(Helper.ZERO, selectedRow,  PurchaseAccountTableManager.ALLOCATED_COLUMN);

		}

		ftxUnallocated.setValue(thisPayment.getCurrentRemaining());
	}

	/**
	 * Toggles the lead transaction row and keeps the payment amount in step. An allocated row is
	 * cleared and the amount reduced; an unallocated row gets its outstanding amount less discount
	 * and the amount increased. Rows of type above 10 move the amount the opposite way. Example:
	 * an invoice with 100 outstanding and a 5 discount on a zero amount gives allocation 95 and
	 * amount 95; a second toggle returns the amount to 0.
	 */
	public class AllocateFull extends AbstractAction
	{
		/**
		 * Read when the action is created; the double-click handler creates a new action each
		 * time, so the setting is current.
		 */
		private boolean dissallowUnpassedInvoices = SystemConfiguration.disallowUnpassedAllocations();
		public AllocateFull()
		{
			super("Allocate");
		}

		public void actionPerformed(ActionEvent event)
		{
			int row = tblTransactions.getSelectionModel().getLeadSelectionIndex();
			PurchaseLedger myItem = (PurchaseLedger)thisTransactionTM.getShadowValueAt(row, 0);
			Short type = myItem.getTyp();
			BigDecimal tot = calcCurrency.getAmount();
			if (tot == null)
				tot = BigDecimal.ZERO;
			
			Number os = (Number)tblTransactions.getValueAt(row, PurchaseAccountTableManager.OS_COLUMN);
			Number al = (Number)tblTransactions.getValueAt(row, PurchaseAccountTableManager.ALLOCATED_COLUMN);
			Number disc = (Number)tblTransactions.getValueAt(row, PurchaseAccountTableManager.DISCOUNT_COLUMN);
			boolean passed = ((Boolean)tblTransactions.getValueAt(row, PurchaseAccountTableManager.PASSED_COLUMN)).booleanValue();

			// Values pass through double into BigDecimal, and signs are dropped, so the arithmetic
			// works on magnitudes.
			BigDecimal osBD = new BigDecimal(os.doubleValue()).abs();
			BigDecimal alBD = new BigDecimal(al.doubleValue()).abs();
			BigDecimal discBD = new BigDecimal(disc.doubleValue()).abs();

			// take off discount
			if (osBD.compareTo(discBD) >= 0)
				osBD = osBD.subtract(discBD);
			else
				osBD = BigDecimal.ZERO;
							
			// An existing allocation means this click undoes it, clearing both allocation and
			// discount.
			if (alBD.compareTo(BigDecimal.ZERO) > 0)
			{
				tblTransactions.setValueAt(BigDecimal.ZERO, row, PurchaseAccountTableManager.ALLOCATED_COLUMN);
				tblTransactions.setValueAt(BigDecimal.ZERO, row, PurchaseAccountTableManager.DISCOUNT_COLUMN);

				// we are taking off the current allocation of the amount
				if (type.shortValue() > 10)
					tot = tot.add(osBD);
				else
					tot = tot.subtract(osBD);
			}
			else
			{
				if (type.shortValue() > 10)
					tot = tot.subtract(osBD);
				else
				{
					// checks for passed invoices if necessary
					if (dissallowUnpassedInvoices && !passed)
					{
						Messages.info("That invoice is not passed!");
						return;
					}

					tot = tot.add(osBD);
				}
				tblTransactions.setValueAt(osBD, row, PurchaseAccountTableManager.ALLOCATED_COLUMN);
			}
			// The new amount goes back to the calculator, and the remaining figure is recomputed
			// from the payment.
			calcCurrency.setAmount(tot);
			ftxUnallocated.setValue(getUnAllocated());

		}
	}

	/**registerForLock - locking is not enforced here; always succeeds
	 * @return true
	 */
	private boolean registerForLock()
	{
		return true;
	}
	//GEN-BEGIN:variables
	// Variables declaration - do not modify
	private JPopupMenu popup;
	private JMenuItem mnuAllocate;
	private JMenuItem mnuReverse;
	private JPopupMenu pmuDeleteProcess;
	private JMenuItem mnuDeletePayments;
	private JPopupMenu popupTxAlloc;
	private JMenuItem mnuAllocateTx;
	private JMenuItem mnuReverseTx;
	private JPopupMenu popupRemitt;
	private JPanel jPanel3;
	private JSplitPane jSplitPane1;
	private JScrollPane jScrollPane2;
	private JScrollPane srlPaymentBatch;
	private JTable tblPayments;
	private JPanel jPanel2;
	private JPanel jPanel1;
	private JPanel jPanel12;
	private JSplitPane jSplitPane2;
	private JScrollPane jScrollPane1;
	private JTable tblAgedDebt;
	private JPanel jPanel11;
	private JScrollPane jScrollPane3;
	private JTable tblTransactions;
	private JPanel jPanel10;
	private JPanel jPanel8;
	private JLabel lblLegendQuery;
	private JLabel lblLegendHistory;
	private JCheckBox chkInvoicePassed;
	private JLabel lblInvoicePassed;
	private JPanel jPanel9;
	private JLabel lblRemaining;
	/**
	 * Shows the payment's remaining amount; it is refreshed after every allocation change.
	 */
	private JFormattedTextField ftxUnallocated;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private beanNameAddress beanSupplierNameAddress;
	private JLabel lblDefaultNominal;
	private BeanNominalSearch beanNominalSearch;
	private BeanOneLineDescription beanDescription1;
	private JLabel jLabel13;
	private FocusFormattedTextField ftxtBankCharge;
	private JComboBox cboBankAccount;
	private beanSupplierSearch beanSupplierCode;
	private JLabel jLabel1;
	/**
	 * Holds the payment amount in foreign and home currency; it receives the frame's bank,
	 * currency, date and supplier events.
	 */
	private CurrencyCalc calcCurrency;
	private beanDatePicker beanPaymentDate;
	private JLabel jLabel15;
	private JLabel jLabel2;
	private JLabel jLabel16;
	private JTextField txtReference;
	private JLabel jLabel17;
	private BeanPaymentMethodCombo beanPaymentMethod;
	private JLabel jLabel14;
	private JPanel panelFooter;
	private JPanel panelControls;
	private JButton btnNextPayment;
	private JButton btnFinish;
	private JButton btnCancel;
	private JToolBar jToolBar62;
	private JButton jButton231;
	private JButton jButton222;
	private JButton jButton5;
	private JButton jButton6;
	private JPanel pnlComplete;
	private JSeparator jSeparator47;
	private JLabel lblTitle;
	private JPanel panelRemittanceDistributon;
	private JScrollPane srlRemittanceDistribution;
	/**
	 * Shows the batch summary once Finish moves to the remittance card.
	 */
	private JTable tblRemittDistribution;
	private JPanel pnlTotal;
	private JTextField txtTotal;
	private JLabel lblTotal;
	private JPanel filler;
	private JPanel pnlCompleteFooter;
	/**
	 * Together with cbxPrint, decides which remittance workers the print button starts.
	 */
	private JCheckBox cbxEmail;
	private JCheckBox cbxPrint;
	private JButton btnPrint;
	private JButton btnClose;
	//GEN-END:variables

}
