/*
 * Builds a filter form for purchase ledger transactions, runs the chosen filters as one enquiry
 * and shows the matching rows in a sortable table that can be reported on or opened. The
 * constructor builds the widgets in initComponents and then fills the combos in init, which puts a
 * "-- Any" entry at index 0 of most lists so that index 0 means no filter. On Load or Enter,
 * handleFillTable copies every filter into a ProcessTransactionEnquiry, registers this frame as
 * its Confirmer so confirm() can stop a large run, and installs the returned table model. The same
 * model backs a PurchaseLedgerDetailsReport that MyReportable hands to the report icon panel,
 * which is enabled only when a load yields rows. Double-clicking an invoice or credit note row
 * opens it read-only, using the shadow values of the model row.
 */
package ie.galrirel.accounts.purchasesUI;

import ie.galrirel.JData.Confirmer;
import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.ForeignExchange;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.nominal.BankAccounts;
import ie.galrirel.accounts.nominal.Source;
import ie.galrirel.accounts.purchases.Pparams;
import ie.galrirel.accounts.purchases.ProcessPLedger;
import ie.galrirel.accounts.purchases.ProcessTransactionEnquiry;
import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.accounts.purchases.PurchaseLedgerDetailsReport;
import ie.galrirel.accounts.purchases.PurchaseType;
import ie.galrirel.beans.AbstractReportable;
import ie.galrirel.beans.BeanOperatorAndValue;
import ie.galrirel.beans.BeanPaymentMethodCombo;
import ie.galrirel.beans.PanelReportIcons;
import ie.galrirel.beans.Reportable;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.beans.beanSupplierSearch;
import ie.galrirel.common.ComboYesNo;
import ie.galrirel.common.DCSAction;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.MathOperator;
import ie.galrirel.common.Period;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

/**
 * Internal frame for the enquiry. Implementing Confirmer lets the enquiry process call confirm()
 * on this frame while it runs, so the question is shown over this window.
 */
public class ifrmTransactionEnquiry  extends DCSInternalFrame implements Confirmer
{
	/**
	 * Report source given to panelReportIcons in init. Each call to getReport points the shared
	 * rpt at the model the table currently shows, so the report follows the latest load. rpt is
	 * only assigned in handleFillTable, so this relies on a load having run first.
	 */
	private class MyReportable extends AbstractReportable
	{
		@Override
		public DCSReportJfree8 getReport()
		{
			rpt.setModel(tblDetails.getModel());
			return rpt;
		}
	}
	/**
	 * The single instance registered with the report icon panel. It reads the outer frame's rpt
	 * and tblDetails on each request instead of keeping its own copies.
	 */
	private Reportable reportable = new MyReportable();
	
	/**
	 * Key returned by getStringKey. It is the fully qualified class name written as a string, so
	 * it does not change if the class is moved or renamed unless it is edited here too.
	 */
	private static final String PAGENAME = "ie.galrirel.accounts.purchasesUI.ifrmTransactionEnquiry";

	private DCSComboBoxModel myVatCBM = null;
	private DCSComboBoxModel myCurrencyCBM = null;
	/**
	 * Kept as fields because handleFillTable reads the selected shadow object from these models,
	 * not from the combo, to get the ForeignExchange or Source behind the displayed text.
	 */
	private DCSComboBoxModel mySourceCBM = null;
	/**
	 * Model from the most recent load that returned a result. handleOpenDocument and changePeriod
	 * read its shadow columns by model row index, so it must stay in step with what tblDetails
	 * shows.
	 */
	private DCSTableModel myModel = null;
	
	/**
	 * Report over myModel. It is replaced with a new instance on every load that returns a model
	 * and is returned by MyReportable.
	 */
	private PurchaseLedgerDetailsReport rpt = null;

	/**
	 * Position at which createPopup shows its menu over the table.
	 */
	private int x,y;

	/**
	 * Typed on BankAccounts; filled in init and read back with a cast in handleFillTable.
	 */
	private OmniCombo bankAccountCombo;
    private BeanOperatorAndValue beanAmount;
    private beanDatePicker beanDateFromPicker;
    private beanDatePicker beanDateToPicker;
    private BeanOperatorAndValue beanOriginal;
    private BeanOperatorAndValue beanOutstanding;
    private beanSupplierSearch beanSupplierSearch;
    private BeanOperatorAndValue beanVat;
    private JButton butClose;
    private JButton butLoad;
    private JComboBox cboCurrency;
    private ComboYesNo cboLocked;
    private ComboYesNo cboPassed;
    private BeanPaymentMethodCombo cboPaymentMethod;
    private JComboBox cboPeriodFrom;
    private JComboBox cboPeriodTo;
    private ComboYesNo cboProcessed;
    private JComboBox cboSource;
    private JComboBox cboType;
    private FocusFormattedTextField ftxConversionRate;
    private FocusFormattedTextField ftxOurRef;
    private FocusFormattedTextField ftxYourRef;
    private FocusFormattedTextField ftxtBatch;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel lblAmount;
    private JLabel lblConversationRate;
    private JLabel lblCurrency;
    private JLabel lblDate;
    private JLabel lblDate1;
    private JLabel lblLocked;
    private JLabel lblOriginal;
    private JLabel lblOurRef;
    private JLabel lblOutstanding;
    private JLabel lblPassed;
    private JLabel lblPaymentMethod;
    private JLabel lblPaymentProcessed;
    private JLabel lblPeriodFrom;
    private JLabel lblPeriodTo;
    private JLabel lblSource;
    private JLabel lblSupplier;
    private JLabel lblType;
    private JLabel lblVat;
    private JLabel lblYourRef;
    private JPanel panelControls;
    private JPanel panelFilters;
    private PanelReportIcons panelReportIcons;
    private JPanel panelTable;
    private JScrollPane srlDetails;
    private JTable tblDetails;
    private JToolBar tbrReports;

	/**
	 * Private so that frames are made through newIFrame. initComponents must run first because
	 * init configures combos and panels that it creates; reversing the two calls would reach
	 * fields that are still null.
	 */
	private ifrmTransactionEnquiry()
	{
		initComponents();
		init();
	}
	
	 /** newIFrame
	 * 
	 * Static method to create a new instance of this Frame
	 * 
	 * @return the new frame
	 */
	public static ifrmTransactionEnquiry newIFrame()
	{
		return new ifrmTransactionEnquiry();
	}
	
	public String getStringKey()
	{
		return PAGENAME;
	}
	
	public String getMenuName()
	{
		return "Transaction Enquiry";
	}
	
	/**
	 * Fills every lookup combo and sets the defaults after initComponents has built them. Combos
	 * that get a "-- Any" entry are left on it, so a fresh frame starts with no filter on period,
	 * type or source.
	 */
	private void init()
	{		
		// The report icons start disabled; handleFillTable enables them once a load returns rows.
		panelReportIcons.setReportSource(reportable);
		panelReportIcons.setEnabled(false);

		
		// Reads the purchase parameters record to find the current period. Both period lists cover
		// the span from 36 months before that period up to the current period, as built by
		// Period.modelGetReverseCBM.
		Pparams myParams = Pparams.findbyPK(null);
		Period fromPeriod = myParams.getPeriod_().addMonths(-36);
		Period toPeriod = myParams.getPeriod_();
		
		ComboBoxModel builtCombo = Period.modelGetReverseCBM(fromPeriod, toPeriod);
		
		cboPeriodFrom.setModel(builtCombo);
		// The String "-- Any" sits at index 0 among Period objects. handleFillTable casts to
		// Period only when the index is above 0, so the String is never cast.
		cboPeriodFrom.insertItemAt("-- Any", 0);
		cboPeriodFrom.setSelectedIndex(0);
		
		// A second model is built instead of reusing the first because a Swing combo keeps its
		// selection in its model. Sharing one model would tie From and To to the same selection
		// and would insert "-- Any" into it twice.
		builtCombo = Period.modelGetReverseCBM(fromPeriod, toPeriod);
		
		cboPeriodTo.setModel(builtCombo);
		// To also gets its own "-- Any" at index 0, which cboPeriodFromActionPerformed checks to
		// tell whether To is still unset.
		cboPeriodTo.insertItemAt("-- Any", 0);
		cboPeriodTo.setSelectedIndex(0);

        // Purchase types with "-- Any" at index 0. cboTypeItemStateChanged ignores that String
        // entry whether it is selected or deselected.
        cboType.setModel(PurchaseType.modelPurchaseTypes());
		cboType.insertItemAt("-- Any", 0);
		cboType.setSelectedIndex(0);
		
		// No "-- Any" entry is added to the currencies. handleFillTable applies the currency
		// filter only when the index is above 0, so the model's first entry acts as the no-filter
		// choice.
		myCurrencyCBM = ForeignExchange.getComboModel();
		cboCurrency.setModel(myCurrencyCBM);
        cboCurrency.setSelectedIndex(0);

		// handle source combo (insert ANY)
		mySourceCBM = Source.getComboModel();
		// The "-- Any" text goes in with a null shadow at index 0. handleFillTable never reads the
		// shadow at index 0, so the null is never passed on.
		mySourceCBM.insertElementAt("-- Any", null, 0);
		cboSource.setModel(mySourceCBM);
        cboSource.setSelectedIndex(0);
        
		// Fills the bank account combo with BankAccounts records. handleFillTable reads the
		// selection back as a BankAccounts and passes it on unchanged, so whatever the combo
		// returns when nothing is chosen reaches the process as it is.
		bankAccountCombo.init(BankAccounts.class, new String[] { "cod" }, null, true);

		// The payment method combo gets its all entry and starts on index 0. It stays disabled
		// until the cheque payment type is picked in cboType.
		cboPaymentMethod.addAllEntry();
		cboPaymentMethod.setSelectedIndex(0);
	
		// This sets the final size after the pack() call in initComponents, so the fixed 940 by
		// 600 replaces the packed size.
		this.setSize(940, 600);
	}

	/**
	 * Runs one enquiry from the current filters. It disables the report icons, copies each filter
	 * into a new ProcessTransactionEnquiry and runs it. On a non-null result it replaces the table
	 * model, the row sorter and the report. The icons come back on only if the table then has
	 * rows. Both the Load button's click and its Enter key handler call this method.
	 */
	public void handleFillTable()
	{
		// Disabled first so that a load which yields nothing does not leave the icons enabled.
		panelReportIcons.setEnabled(false);
		ProcessTransactionEnquiry process = new ProcessTransactionEnquiry();
		// The supplier and both dates pass straight through with no sentinel check. Whatever the
		// beans return when they are empty reaches the process as it is.
		process.setSupplier(beanSupplierSearch.getSupplier());
		process.setDateFrom(beanDateFromPicker.getDate());
		process.setDateTo(beanDateToPicker.getDate());
		// Index 0 is the "-- Any" String, so a bound is set only for a real Period choice;
		// otherwise this setter is not called for that bound.
		if (cboPeriodFrom.getSelectedIndex() > 0)
		{
			process.setPeriodFrom((Period) cboPeriodFrom.getSelectedItem());
		}
		if (cboPeriodTo.getSelectedIndex() > 0)
		{
			process.setPeriodTo((Period) cboPeriodTo.getSelectedItem());
		}
		if (cboType.getSelectedIndex() > 0)
		{
			process.setType((PurchaseType) cboType.getSelectedItem());
		}
		// Each amount filter is sent as an operator symbol plus a value taken from the same bean,
		// with the operator chosen from the six built in initComponents. Outstanding, original and
		// VAT below follow the same pattern.
		process.setAmountOp(beanAmount.getOperator().getSymbol());
		process.setAmount((BigDecimal) beanAmount.getValue());

		process.setOutstandingOp(beanOutstanding.getOperator().getSymbol());
		process.setOutstanding((BigDecimal) beanOutstanding.getValue());
		process.setOriginalOp(beanOriginal.getOperator().getSymbol());
		process.setOriginal((BigDecimal) beanOriginal.getValue());
		process.setVatOp(beanVat.getOperator().getSymbol());
		process.setVat((BigDecimal) beanVat.getValue());
		// Both references are cast to String and the conversion rate to BigDecimal, so each
		// field's formatter must yield that type from getValue or the cast throws.
		process.setOurRef((String) ftxOurRef.getValue());
		process.setYourRef((String) ftxYourRef.getValue());
		process.setConversionRate((BigDecimal) ftxConversionRate.getValue());
		if (cboCurrency.getSelectedIndex() > 0)
		{
			// getSelectedShadow gives the ForeignExchange behind the displayed text, not the text
			// itself.
			process.setCurrency((ForeignExchange) myCurrencyCBM.getSelectedShadow());
		}
		if (cboSource.getSelectedIndex() > 0)
		{
			process.setSource((Source) mySourceCBM.getSelectedShadow());
		}
        // Only non-empty text is parsed. Integer.valueOf accepts a plain integer only, so text
        // such as "12a" throws NumberFormatException, and the load stops before the process runs.
        if (ftxtBatch.getText() != null && ftxtBatch.getText().length() > 0)
        {
            process.setBatch(Integer.valueOf(ftxtBatch.getText()));
        }
		// Maps the combo to three states: YES gives TRUE, NO gives FALSE, and any other entry
		// leaves null. The comparison is by reference against the ComboYesNo constants.
		String selectedYesNo = (String) cboLocked.getSelectedItem();
		Boolean locked = null;
		if (selectedYesNo == ComboYesNo.YES)
		{
			locked = Boolean.TRUE;
		}
		if (selectedYesNo == ComboYesNo.NO)
		{
			locked = Boolean.FALSE;
		}
		process.setLocked(locked);
		// The selected payment type's number goes through Short.valueOf and is widened to int for
		// the process. It is sent even while the combo is disabled, so the all entry is sent by
		// default.
		process.setPaymentMethod(Short.valueOf(cboPaymentMethod.getSelectedPaymentType().getNumber()).intValue());
		
		// Uses the same three-state mapping as locked, reusing selectedYesNo for the processed
		// combo.
		selectedYesNo = (String) cboProcessed.getSelectedItem();
		Boolean processed = null;
		if (selectedYesNo == ComboYesNo.YES)
		{
			processed = Boolean.TRUE;
		}
		if (selectedYesNo == ComboYesNo.NO)
		{
			processed = Boolean.FALSE;
		}
		process.setPaymentProcessed(processed);
		// Uses the same mapping for passed, comparing the selected item by reference directly.
		// Autoboxing turns true and false into Boolean.TRUE and Boolean.FALSE.
		Boolean passed = null;
		if (cboPassed.getSelectedItem() == ComboYesNo.YES)
		{
		    passed = true;
		}
		if (cboPassed.getSelectedItem() == ComboYesNo.NO)
		{
		    passed = false;
		}
		process.setPassed(passed);
        BankAccounts bankAccount = (BankAccounts) bankAccountCombo.getSelectedItem();
        process.setBankAccount(bankAccount);
		// if the process returns more than 1000 lines confirm action
		process.setConfirmer(this);

		// runProcess may call confirm() on this frame mid-run. The result is cast to
		// DCSTableModel, so the process must return that type or null.
		myModel = (DCSTableModel)process.runProcess();	
		
		// On a null result the previous model, sorter and report stay in place, and the row count
		// check below looks at the table as it already was.
		if (myModel != null)
		{
			// Setting a new model makes the JTable rebuild its columns from that model, which is
			// why the two columns are hidden again after every load.
			tblDetails.setModel(myModel);
			// A new sorter is needed for each model because a TableRowSorter is bound to the model
			// it was built with. Sorting reorders the view rows, which is why the double-click
			// handler converts to a model index.
			tblDetails.setRowSorter(new TableRowSorter<DCSTableModel>(myModel));

			// Both columns are fetched before either is removed, because removing view column 7
			// first would shift the next column down into index 7 and the second lookup would get
			// the wrong one. removeColumn only drops them from the view; the model still holds
			// them. The model needs at least nine columns or getColumn throws.
			TableColumn col7OriginalOS = tblDetails.getColumnModel().getColumn(7);
			TableColumn col8Amount = tblDetails.getColumnModel().getColumn(8);

			tblDetails.removeColumn(col7OriginalOS);
			tblDetails.removeColumn(col8Amount);

			// The report is built on the full model, so it still sees the two columns hidden from
			// the table view.
			rpt = new PurchaseLedgerDetailsReport();
			rpt.setModel(myModel);
		}
		// This counts the rows in the view. With no rows the icons stay disabled from the start of
		// the method.
		if (tblDetails.getRowCount() > 0)
		{
			panelReportIcons.setEnabled(true);
		}
	}
	
	/**
	 * Builds every widget and lays out the content pane as a grid. The report toolbar runs across
	 * the top, the filter panel sits on the left of the middle row, the results table fills the
	 * rest of that row, and the Load and Close buttons run along the bottom. Event handlers are
	 * wired here, and init fills the combos afterwards.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        tbrReports = new JToolBar();
        panelReportIcons = new PanelReportIcons();
        panelFilters = new JPanel();
        lblSupplier = new JLabel();
        lblDate = new JLabel();
        lblType = new JLabel();
        lblAmount = new JLabel();
        lblOutstanding = new JLabel();
        lblOriginal = new JLabel();
        lblVat = new JLabel();
        lblOurRef = new JLabel();
        lblYourRef = new JLabel();
        lblConversationRate = new JLabel();
        lblCurrency = new JLabel();
        lblLocked = new JLabel();
        lblSource = new JLabel();
        lblPaymentMethod = new JLabel();
        lblPaymentProcessed = new JLabel();
        beanSupplierSearch = new beanSupplierSearch();
        beanDateToPicker = new beanDatePicker();
        cboType = new JComboBox();
        cboCurrency = new JComboBox();
        cboSource = new JComboBox();
        ftxOurRef = new FocusFormattedTextField(Helper.getFormatString());
        ftxYourRef = new FocusFormattedTextField(Helper.getFormatString());
        ftxConversionRate = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
        lblPeriodFrom = new JLabel();
        cboPeriodFrom = new JComboBox();
        cboPeriodTo = new JComboBox();
        lblPeriodTo = new JLabel();
        lblPassed = new JLabel();
        cboPassed = new ComboYesNo();
        // All four amount filters share this operator list and currency format. handleFillTable
        // sends the chosen operator's symbol together with the value.
        beanAmount=BeanOperatorAndValue.newInstance(new MathOperator[]{MathOperator.EQUALS,MathOperator.GREATER_THAN,MathOperator.LESS_THAN,
            MathOperator.LESS_THAN_OR_EQUAL, MathOperator.GREATER_THAN_OR_EQUAL, MathOperator.NOT_EQUALS}, Helper.getFormatCurrencyNeg(), 0, 10);
        beanOutstanding=BeanOperatorAndValue.newInstance(new MathOperator[]{MathOperator.EQUALS,MathOperator.GREATER_THAN,MathOperator.LESS_THAN,
            MathOperator.LESS_THAN_OR_EQUAL, MathOperator.GREATER_THAN_OR_EQUAL, MathOperator.NOT_EQUALS}, Helper.getFormatCurrencyNeg(), 0, 10);
        cboLocked = new ComboYesNo();
        cboProcessed = new ComboYesNo();
        jLabel1 = new JLabel();
        ftxtBatch = new FocusFormattedTextField(Helper.getFormatNumber());
        bankAccountCombo = new OmniCombo<BankAccounts>();
        jLabel2 = new JLabel();
        cboPaymentMethod = new BeanPaymentMethodCombo();
        beanOriginal=BeanOperatorAndValue.newInstance(new MathOperator[]{MathOperator.EQUALS,MathOperator.GREATER_THAN,MathOperator.LESS_THAN,
            MathOperator.LESS_THAN_OR_EQUAL, MathOperator.GREATER_THAN_OR_EQUAL, MathOperator.NOT_EQUALS}, Helper.getFormatCurrencyNeg(), 0, 10);
        beanVat=BeanOperatorAndValue.newInstance(new MathOperator[]{MathOperator.EQUALS,MathOperator.GREATER_THAN,MathOperator.LESS_THAN,
            MathOperator.LESS_THAN_OR_EQUAL, MathOperator.GREATER_THAN_OR_EQUAL, MathOperator.NOT_EQUALS}, Helper.getFormatCurrencyNeg(), 0, 10);
        lblDate1 = new JLabel();
        beanDateFromPicker = new beanDatePicker();
        panelTable = new JPanel();
        srlDetails = new JScrollPane();
        tblDetails = new JTable();
        panelControls = new JPanel();
        butLoad = new JButton();
        butClose = new JButton();

        getContentPane().setLayout(new GridBagLayout());

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setTitle("Transaction Enquiry");
        // A toolbar that cannot float keeps the report icons docked above the form.
        tbrReports.setFloatable(false);
        panelReportIcons.setEnabled(false);
        tbrReports.add(panelReportIcons);

        // The toolbar spans both grid columns at the top and stretches across the full width.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        getContentPane().add(tbrReports, gridBagConstraints);

        // The filter form is a two-column grid with labels in column 0 and inputs in column 1, one
        // filter per row from supplier at row 0 down to payment processed at row 20. Rows come
        // from gridy, not from the order of the add calls below.
        panelFilters.setLayout(new GridBagLayout());

        lblSupplier.setText("Supplier");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelFilters.add(lblSupplier, gridBagConstraints);

        // Label for the date To picker in row 2. The date From label is lblDate1 in row 1, and the
        // leading spaces line "- To" up beneath it.
        lblDate.setText("         - To");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelFilters.add(lblDate, gridBagConstraints);

        lblType.setText("Type");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelFilters.add(lblType, gridBagConstraints);

        lblAmount.setText("Amount");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelFilters.add(lblAmount, gridBagConstraints);

        lblOutstanding.setText("Outstanding");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelFilters.add(lblOutstanding, gridBagConstraints);

        lblOriginal.setText("Original");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelFilters.add(lblOriginal, gridBagConstraints);

        lblVat.setText("Vat Amount");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelFilters.add(lblVat, gridBagConstraints);

        lblOurRef.setText("Our Reference");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelFilters.add(lblOurRef, gridBagConstraints);

        lblYourRef.setText("Your Reference");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelFilters.add(lblYourRef, gridBagConstraints);

        lblConversationRate.setText("Conversion Rate");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelFilters.add(lblConversationRate, gridBagConstraints);

        lblCurrency.setText("Currency");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelFilters.add(lblCurrency, gridBagConstraints);

        lblLocked.setText("Locked");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelFilters.add(lblLocked, gridBagConstraints);

        lblSource.setText("Source");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelFilters.add(lblSource, gridBagConstraints);

        lblPaymentMethod.setText("Payment Method");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 18;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelFilters.add(lblPaymentMethod, gridBagConstraints);

        lblPaymentProcessed.setText("Payment Processed");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // Giving the last row all the spare height keeps the rows above packed at the top of the
        // panel when the frame is taller than the form.
        gridBagConstraints.weighty = 1.0;
        panelFilters.add(lblPaymentProcessed, gridBagConstraints);

        beanSupplierSearch.setName("beanSupplier");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelFilters.add(beanSupplierSearch, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelFilters.add(beanDateToPicker, gridBagConstraints);

        cboType.setFont(new Font("Dialog", Font.PLAIN, 11));
        cboType.setName("cmbType");
        // Changing the type turns the payment method combo on or off; see cboTypeItemStateChanged.
        cboType.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                cboTypeItemStateChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelFilters.add(cboType, gridBagConstraints);

        cboCurrency.setFont(new Font("Dialog", Font.PLAIN, 11));
        cboCurrency.setName("cmbCurrency");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelFilters.add(cboCurrency, gridBagConstraints);

        cboSource.setFont(new Font("Dialog", Font.PLAIN, 11));
        cboSource.setName("cmbSource");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelFilters.add(cboSource, gridBagConstraints);

        ftxOurRef.setFont(new Font("Dialog", Font.PLAIN, 11));
        ftxOurRef.setName("txtOurRef");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panelFilters.add(ftxOurRef, gridBagConstraints);

        ftxYourRef.setFont(new Font("Dialog", Font.PLAIN, 11));
        ftxYourRef.setName("txtYourRef");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panelFilters.add(ftxYourRef, gridBagConstraints);

        ftxConversionRate.setFont(new Font("Dialog", Font.PLAIN, 11));
        ftxConversionRate.setName("txtConversion");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panelFilters.add(ftxConversionRate, gridBagConstraints);

        lblPeriodFrom.setText("Period - From  ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelFilters.add(lblPeriodFrom, gridBagConstraints);

        cboPeriodFrom.setFont(new Font("Dialog", Font.PLAIN, 11));
        cboPeriodFrom.setName("cmbFromDate");
        // Picking a From period can copy it into the To combo; see cboPeriodFromActionPerformed.
        cboPeriodFrom.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cboPeriodFromActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelFilters.add(cboPeriodFrom, gridBagConstraints);

        cboPeriodTo.setFont(new Font("Dialog", Font.PLAIN, 11));
        cboPeriodTo.setName("cmbToDate");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelFilters.add(cboPeriodTo, gridBagConstraints);

        lblPeriodTo.setText("           - To");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelFilters.add(lblPeriodTo, gridBagConstraints);

        lblPassed.setText("Passed");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 19;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelFilters.add(lblPassed, gridBagConstraints);

        cboPassed.setName("cmbPassed");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 19;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelFilters.add(cboPassed, gridBagConstraints);

        beanAmount.setName("beanAmount");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panelFilters.add(beanAmount, gridBagConstraints);

        beanOutstanding.setName("beanOS");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panelFilters.add(beanOutstanding, gridBagConstraints);

        cboLocked.setName("cmbLocked");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelFilters.add(cboLocked, gridBagConstraints);

        cboProcessed.setName("cmbPaymentProcessed");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelFilters.add(cboProcessed, gridBagConstraints);

        jLabel1.setText("Batch");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panelFilters.add(jLabel1, gridBagConstraints);

        ftxtBatch.setFont(new Font("Dialog", Font.PLAIN, 11));
        ftxtBatch.setName("txtBatch");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panelFilters.add(ftxtBatch, gridBagConstraints);

        bankAccountCombo.setName("cmbBankAccount");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelFilters.add(bankAccountCombo, gridBagConstraints);

        jLabel2.setText("Bank account");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelFilters.add(jLabel2, gridBagConstraints);

        // Starts disabled; only selecting the cheque payment type enables it.
        cboPaymentMethod.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 18;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panelFilters.add(cboPaymentMethod, gridBagConstraints);

        beanOriginal.setName("beanOS");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panelFilters.add(beanOriginal, gridBagConstraints);

        beanVat.setName("beanOS");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panelFilters.add(beanVat, gridBagConstraints);

        lblDate1.setText("Date - From");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelFilters.add(lblDate1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelFilters.add(beanDateFromPicker, gridBagConstraints);

        // The filter panel sits in column 0 of the middle row, with 5-pixel insets, filling its
        // cell.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(panelFilters, gridBagConstraints);

        panelTable.setLayout(new GridBagLayout());

        // A placeholder with one blank, read-only column, used until the first load replaces the
        // model.
        tblDetails.setModel(new DefaultTableModel(
                new Object [][] {

                },
                new String [] {
                    " "
                }
            ) {
                boolean[] canEdit = new boolean [] {
                    false
                };

                public boolean isCellEditable(int rowIndex, int columnIndex) {
                    return canEdit [columnIndex];
                }
            });
        // Columns keep their own widths, and the scroll pane scrolls sideways instead of squeezing
        // them into the view.
        tblDetails.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tblDetails.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tblDetailsMouseClicked(evt);
            }
        });

        srlDetails.setViewportView(tblDetails);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelTable.add(srlDetails, gridBagConstraints);

        // The table panel takes all the spare width and height, so resizing the frame grows the
        // results and not the filters.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(panelTable, gridBagConstraints);

        panelControls.setLayout(new GridBagLayout());

        butLoad.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/load.png")));
        butLoad.setText("Load");
        butLoad.setMargin(new Insets(2, 2, 2, 2));
        butLoad.setMaximumSize(new Dimension(80, 20));
        butLoad.setMinimumSize(new Dimension(80, 20));
        butLoad.setPreferredSize(new Dimension(80, 20));
        // A click on Load runs handleFillTable, and the key listener below also runs it on Enter
        // while the button has focus.
        butLoad.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                butLoadActionPerformed(evt);
            }
        });
        butLoad.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                butLoadKeyPressed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 5, 5);
        panelControls.add(butLoad, gridBagConstraints);

        butClose.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete2.png")));
        butClose.setText("Close");
        butClose.setMargin(new Insets(2, 2, 2, 2));
        butClose.setMaximumSize(new Dimension(80, 20));
        butClose.setMinimumSize(new Dimension(80, 20));
        butClose.setPreferredSize(new Dimension(80, 20));
        butClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                butCloseActionPerformed(evt);
            }
        });
        butClose.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                butCloseKeyPressed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        panelControls.add(butClose, gridBagConstraints);

        // The button panel spans both columns in the bottom row.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add(panelControls, gridBagConstraints);

        // Sizes the frame to its preferred layout; init then sets a fixed size over this one.
        pack();
    }//GEN-END:initComponents

    /**
     * The "-- Any" entry is a String and is ignored. Only the cheque payment type matters. A combo
     * fires DESELECTED for the old item and SELECTED for the new one, so choosing cheque enables
     * the payment method combo, and moving from cheque to any other entry, "-- Any" included,
     * disables it through cheque's DESELECTED event. Changing between two other types leaves the
     * combo as it was.
     */
    private void cboTypeItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_cboTypeItemStateChanged
        if (evt.getItem() instanceof String)
        {
            return;
        }
        if ((PurchaseType)evt.getItem() == PurchaseType.PAYMENT_CHEQUE)
        {
            if (evt.getStateChange() == ItemEvent.SELECTED)
            {
                cboPaymentMethod.setEnabled(true);
            }
            else
            {
                cboPaymentMethod.setEnabled(false);
            }
        }
    }//GEN-LAST:event_cboTypeItemStateChanged

    /**
     * Only double-clicks act. The selected view row is converted to a model row because the sorter
     * can reorder the view, while the shadow values are read from the model.
     */
    private void tblDetailsMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tblDetailsMouseClicked
        if (evt.getClickCount() == 2)
        {
            int actualRow = tblDetails.convertRowIndexToModel(tblDetails.getSelectedRow());
            
            handleOpenDocument(actualRow);

        }
    }//GEN-LAST:event_tblDetailsMouseClicked

    /**
     * When a From period is picked while To is still "-- Any", To is set to the same period, so
     * the query covers that single period unless the user widens it. Once To holds a period, later
     * From changes leave it alone, and choosing "-- Any" in From changes nothing.
     */
    private void cboPeriodFromActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cboPeriodFromActionPerformed
        if (cboPeriodFrom.getSelectedIndex() > 0 && cboPeriodTo.getSelectedIndex() == 0)
        {
            cboPeriodTo.setSelectedItem(cboPeriodFrom.getSelectedItem());
        }
    }//GEN-LAST:event_cboPeriodFromActionPerformed

    private void butLoadKeyPressed(KeyEvent evt) {//GEN-FIRST:event_butLoadKeyPressed
        // Pressing Enter on the focused Load button runs the same load as a click.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER)
        {
            handleFillTable();
        }
    }//GEN-LAST:event_butLoadKeyPressed

    /**
     * Enter on the focused Close button closes the frame, as a click does.
     */
    private void butCloseKeyPressed(KeyEvent evt) {//GEN-FIRST:event_butCloseKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER)
        {
            dispose();
        }
    }//GEN-LAST:event_butCloseKeyPressed

    private void butCloseActionPerformed(ActionEvent evt) {//GEN-FIRST:event_butCloseActionPerformed
        dispose();
    }//GEN-LAST:event_butCloseActionPerformed

    private void butLoadActionPerformed(ActionEvent evt) {//GEN-FIRST:event_butLoadActionPerformed
        handleFillTable();
    }//GEN-LAST:event_butLoadActionPerformed

	/**
	 * The enquiry process makes this callback through Confirmer. It shows a Yes/No box over this
	 * frame and turns the answer into a boolean.
	 */
	public boolean confirm()
	{
		int ans = Helper.msgBoxYesNo(this,"This Report has already produced 1000 lines Are you sure you want to continue?","Confirm");
		// The load continues only on Yes. Any other answer declines.
		return ans == javax.swing.JOptionPane.YES_OPTION;			
	}

    /**
     * row must be a model row index, as tblDetailsMouseClicked supplies. The ledger record is
     * loaded by its serial and shown through a ProcessPLedger in a DlgInvoice that is given an
     * empty list.
     */
    private void handleOpenDocument(int row)
    {
        // Shadow column 1 holds the transaction type and column 0 the ledger serial. Only invoices
        // and credit notes open a document; double-clicks on other rows do nothing.
        int typ = (Integer) myModel.getShadowValueAt(row,1);
        if (typ != PurchaseLedger.INVOICE && typ != PurchaseLedger.CREDIT_NOTE)
        {
            return;
        }
        
        Integer ser = (Integer)myModel.getShadowValueAt(row,0);
        
        PurchaseLedger pl = PurchaseLedger.findbyPK(ser);
        
        // an invoice opens in invoice mode, a credit note in credit-note mode
        int mode = (typ == PurchaseLedger.INVOICE ? ProcessPLedger.MODE_INVOICE : ProcessPLedger.MODE_CREDITNOTE);        
        ProcessPLedger ppl_i = new ProcessPLedger(pl,mode);    
            
        DlgInvoice dlg_i = new DlgInvoice(ppl_i,new ArrayList<>());
        
        // Set before showMe so that the dialog appears read-only from the start.
        dlg_i.setEditable(false);
        dlg_i.showMe(false);
        
    }
    /**
     * Builds a popup with one item, Change Period, for the given row and shows it over the table
     * at x and y. Each call creates a new menu and a new action.
     */
    private void createPopup(int row)
    {
        JPopupMenu jpop = new JPopupMenu();

        ChangePeriodAction repair = new ChangePeriodAction(row);
        jpop.add(repair);
        
        jpop.show(tblDetails,x,y);

    }

    public void propertyChange(PropertyChangeEvent evt)
    {
    }
    
    /**
     * Popup action bound to one row. postGui runs changePeriod for that row, and propertyChange
     * enables the action only while the table has a selected row.
     */
    private class ChangePeriodAction extends DCSAction implements PropertyChangeListener
    {
        /**
         * Row captured when the action is made. changePeriod uses it to index myModel, so it must
         * be a model row index.
         */
        int myRow = 0;
        
        public ChangePeriodAction(int row)
        {
            super("Change Period");
            
            myRow = row;
        }

        public void postGui()
        {
            changePeriod(myRow);
        }

        public void propertyChange(PropertyChangeEvent evt)
        {
            if (tblDetails != null && tblDetails.getSelectedRow() != -1)
            {
                setEnabled(true);
            }
            else
            {
                setEnabled(false);
            }
        }
    };
    /**
     * Asks ChangePledgerPeriodDialog for the new period, loads the ledger record named by the
     * serial in shadow column 0 of the given model row, sets its period and saves it. The table is
     * not reloaded here, so the change shows only after the next Load.
     */
    private void changePeriod(int row)
    {
        Period changePeriod = ChangePledgerPeriodDialog.getValue();

        Integer ser = (Integer)myModel.getShadowValueAt(row,0);
        PurchaseLedger pl = PurchaseLedger.findbyPK(ser);
        pl.setPeriod(changePeriod);
        try
        {
            pl.save();
        }
        catch (JDataUserException e)
        {
        }
    }
}
