/*
 * Drives a Swing internal frame where an operator builds and posts a lodgement, or views one that
 * is already processed. The ProcessLodgement passed in holds all the data. The frame binds its
 * table models to the transactions table and the adjustments panel, pushes the operator's choices
 * back into it (cash account, bank account, payment type, reference, date), and shows its
 * transaction, adjustment and grand totals. Setup runs with systemInControl set, so combo events
 * fired while models are being installed are ignored. After that, choosing a cash account and then
 * a bank account turns on the Lodge button, and lodging completes the process and opens its
 * report. Every registered table model change recomputes the totals through tableChanged.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.BankAccounts;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.sales.Cash;
import ie.galrirel.accounts.sales.CashAdjustment;
import ie.galrirel.accounts.sales.Lodgement;
import ie.galrirel.accounts.sales.ProcessLodgement;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.accounts.sales.rptCashTransactions;
import ie.galrirel.accounts.sales.rptLodgement;
import ie.galrirel.beans.AbstractReportable;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.beans.PanelReportIcons;
import ie.galrirel.beans.Reportable;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.authorization.AuthorizationManagerType;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.TooManyListenersException;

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
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * The frame registers itself as a TableModelListener on the transaction, adjustment and customer
 * adjustment models so any edit to them refreshes the three total fields.
 */
public class ifrmLodgement extends DCSInternalFrame implements TableModelListener
{

    // This class is a sort of container for the reportable method.  It returns the
    // report held outside of lodgementheader itself so that it can be enabled before
    // the report itself exists.
    private class MyReportable extends AbstractReportable
    {

		/**
		 * Reads myReport on every call, so a report assigned to that field later is picked up
		 * without registering the source with the icons again.
		 */
		public DCSReportJasper getReport()
		{
			return myReport;
				
		}

	}

	/**
	 * Report source for the lodgement report, installed on the report icons only for a persistent
	 * lodgement.
	 */
	private Reportable reportable = new MyReportable();

	/**
	 * Cash nominal accounts, with a "**Please Select" placeholder at index 0 whose shadow is null.
	 */
	private DCSComboBoxModel thisCashAccountCBM = null;

	/**
	 * Bank accounts loaded by getBankAccounts; each shadow is a BankComboItem, except the
	 * placeholder at index 0.
	 */
	private DCSComboBoxModel thisBankAccountCBM = null;

	/**
	 * Display text paired with the one-letter lodgement type code kept in the shadow.
	 */
	private DCSComboBoxModel thisPaymentTypeCBM = null;

	// Holds the pointer to the actual procedure which builds the lodgement.
	private ProcessLodgement myLodgement = null;

	/*
	 * If set true the system is doing a lot of user programatic work so don't
	 * pop up dialogs and question anything just carry on.  
	 */
	private boolean systemInControl = true;

	/**
	 * Adjustment model currently shown in panelAdjustments; refreshAdjustmentPanel and the
	 * SMARTCARD path replace it with whatever the process returns at that moment.
	 */
	private DCSTableModel myAdjustmentTM = null;
	/**
	 * Registered for total updates, but not placed on any panel in this frame.
	 */
	private DCSTableModel myCustomerAdjustmentTM = null;
	/**
	 * Transaction model of the process; column 0 holds the Boolean exclude flag set by the popup
	 * menu.
	 */
	private DCSTableModel thisModel;

	/**
	 * Stays null unless setupPagePersistent builds it.
	 */
	private  rptLodgement myReport = null;
	/**
	 * Key used both to find an already open frame in newIFrame and as this frame's string key.
	 */
	private static final String PAGENAME	= "ie.galrirel.accounts.salesUI.ifrmLodgement";

	
	/**
	 * Private so frames are only obtained through newIFrame.
	 */
	private ifrmLodgement(ProcessLodgement process)
	{
		initComponents();
		myLodgement = process;
		// A persistent lodgement is already processed, so it gets a read-only layout; otherwise
		// the combos are filled for a new lodgement.
		if (myLodgement.isPersistent())
		{
			setupPagePersistent();
		}
		else
		{
			setupPage();
		}
		// Cleared only after setup, so selections made programmatically during setup do not run
		// the change handlers; anything selected after this point, including by
		// verifyUserSettings, does run them.
		systemInControl = false;

		panelReportIcons.setEnabled(true);

		this.setSize(850, 600);
	
		
		// On the POH path the operator's configured accounts must check out, otherwise the frame
		// is closed straight away, although it has already been built.
		if (myLodgement.isPohPath() && !verifyUserSettings())
		{
			Helper.msgBoxI(Helper.getMasterFrame(), "Sorry this Operators Cash or Bank Account details are not \nsetup correctly.", "Operator Details Incorrect");
			this.dispose();
		}
		
		// Shows the date held by the process in the date picker.
		beanDate.setDate(myLodgement.getLodgementDate());
		
	}
	
		
	/**
	 * Returns the already open lodgement frame if there is one, otherwise
	 * creates a new one for the given process.
	 */
	public static ifrmLodgement newIFrame(ProcessLodgement process)
	{
		// A reused frame keeps the process it was built with; the process argument is used only
		// when a new frame has to be created.
		ifrmLodgement ifrm = (ifrmLodgement) reuseFrame(PAGENAME);
		if (ifrm == null)
		{
			return new ifrmLodgement(process);
		}
		else
		{
			return ifrm;
		}
	}
	
	public String getStringKey()
	{
		return PAGENAME;
	}


	public String getMenuName()
	{
		return "Lodgements";
	}
	

	
	/**
	 * Page to display an already completed and processed lodgement object
	 * 
	 *
	 */
	private void setupPagePersistent()
	{
		// Hides the controls that would start a new lodgement: the header combos, the bank
		// selection and the Lodge button.
		this.panelHeader.setVisible(false);
		this.lblBankAcc.setVisible(false);
		this.cboBankAcc.setVisible(false);
		this.butLodgement.setVisible(false);

		// This source is replaced by reportable at the end of this method, so the lodgement report
		// is the one offered.
		this.panelReportIcons.setReportSource(cashTransactionsReportable);

		panelAdjustments.setEditable(false);
		setupTables();
		ftxTrans.setValue(myLodgement.getTransactionTotal());
		ftxAdj.setValue(myLodgement.getAdjustmentTotal());
		ftxTotal.setValue(myLodgement.getGrandTotal());

		// Builds the lodgement report from the stored header's table model, with its properties
		// read from that header.
		myReport = new rptLodgement();
		myReport.setTableModel (myLodgement.getLodgementHeader().getLodgementTM());
		// The cash transactions report shares the header's lodgement model, so both reports list
		// the same rows.
		cashTransactionsReport.setTableModel(myLodgement.getLodgementHeader().getLodgementTM());
		myReport.addProperty("Cash Nominal", myLodgement.getSledgerCashNominal());
		
		Lodgement item = myLodgement.getLodgementHeader();
		
		// The header's code is reported as the lodgement number, and its location is resolved to a
		// depot description.
		myReport.addProperty("Lodgement Number", new Integer (item.getCod()));
		myReport.addProperty("Depot Name", (Depot.getDescription (new Short (item.getLocation()))));
		myReport.addProperty("Batch Number", new Integer (item.getBatch()));
		myReport.addProperty("Operator", Operator.getOperatorName (item.getOperator() ));
		myReport.addProperty("LodgementDate", item.getDat());

		// From here the icons report through MyReportable, which now returns the report built
		// above.
		panelReportIcons.setReportSource(reportable);
	}


	/**
	 * Method which does the page set up. 
	 * 
	 */
	private void setupPage()
	{
		// Holds the cash nominal accounts
		thisCashAccountCBM = Nominal.getCashAccounts();
		// The placeholder at index 0 lets the handlers treat index 0 as "nothing chosen".
		thisCashAccountCBM.insertElementAt("**Please Select", null, 0);
		cboCashAcc.setModel(thisCashAccountCBM);
		cboCashAcc.setSelectedIndex(0);

		// Holds the bank accounts
		thisBankAccountCBM = getBankAccounts();
		// Same placeholder convention as the cash combo; cboBankAccActionPerformed acts only for
		// an index above 0.
		thisBankAccountCBM.insertElementAt("**Please Select", null, 0);
		cboBankAcc.setModel(thisBankAccountCBM);
		cboBankAcc.setSelectedIndex(0);

		// Holds the payment type selection methods
		this.thisPaymentTypeCBM = new DCSComboBoxModel();
		// The order fixes the indices: All is 0, Cash/Cheque is 1 and SMARTCARD is 2, and
		// handlePaymentMethodChange tests for index 2.
		thisPaymentTypeCBM.addElement("All", "A");
		thisPaymentTypeCBM.addElement("Cash/Cheque", "C");
		thisPaymentTypeCBM.addElement("SMARTCARD", "V");

		cboPaymentMethods.setModel(thisPaymentTypeCBM);

		// Preselects the entry whose shadow code matches the process's current type; for example a
		// type of "C" selects Cash/Cheque.
		thisPaymentTypeCBM.setSelectedViaShadow(myLodgement.getLodgementType());

		setupTables();

	}

	/**
	 * Associates models with tables
	 */
	private void setupTables()
	{
		// The same model is kept in thisModel so the popup menu actions can write the exclude flag
		// by model index.
		thisModel = myLodgement.getTransactionTM();
		tblTransactions.setModel(thisModel);
		// Ties the totals to the transactions: any change, such as toggling an exclude flag, leads
		// to displayTotals.
		tblTransactions.getModel().addTableModelListener(this);

		// Add a popup menu to transactions table
		tblTransactions.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				// A right-click anywhere on the table opens the Exclude/Include menu; the menu
				// acts on the current selection, not on the row clicked.
				if (SwingUtilities.isRightMouseButton(evt))
				{
					popupMatch.show((Component) evt.getSource(), evt.getX(),
							evt.getY());
				}
			}
		});

		// With sorting on, view and model row numbers can differ, which is why the menu handlers
		// convert indices both ways.
		tblTransactions.setAutoCreateRowSorter(true);
		if (myLodgement.isPersistent())
		{
			Helper.fixTable(this.tblTransactions, "1=60");
		}
		else
		{
			Helper.fixTable(this.tblTransactions, "2=60");
		}

		// Set up the table on the panel with the "Adjustments"
		myAdjustmentTM = myLodgement.getAdjustmentTM();
		// The adjustment model is also registered with this frame, so adding, editing or removing
		// a row recomputes the totals.
		panelAdjustments.setModel(myAdjustmentTM);
		myAdjustmentTM.addTableModelListener(this);
		// Marks column 0 as editable in the adjustment model.
		myAdjustmentTM.setColumnEditable(0);
		Helper.fixTable(panelAdjustments.getTable(), "1=60");

		// Customer adjustments
		myCustomerAdjustmentTM = myLodgement
				.getCustomerAdjustmentTM();
		// Customer adjustment changes also reach tableChanged and refresh the totals.
		myCustomerAdjustmentTM.addTableModelListener(this);
		myCustomerAdjustmentTM.setColumnEditable(0);	

		

	}

	/**
	 * Enables or disables the potions of the footer once a cash ac has been
	 * chosen
	 * 
	 * @param enable
	 */
	private void enableFooter(boolean enable)
	{
		// Called with true after a cash account or payment type is chosen, and with false by no
		// shown caller.
		lblBankAcc.setEnabled(enable);
		// When verifyUserSettings has locked the cash combo, the bank combo stays disabled as
		// well, because both were preset from the operator settings.
		if (cboCashAcc.isEnabled())
		{
			cboBankAcc.setEnabled(enable);
		}
		// The Lodge button is only ever switched off here; it is switched on by
		// cboBankAccActionPerformed once a real bank account is picked.
		if (!enable)
		{
			butLodgement.setEnabled(enable);
		}

	}

	/**
	 * Bring up add adjustment dialog box and populate if approved.
	 * 
	 */
	private void handleNewAdjustment()

	{
		// The wait cursor covers the modal dialog and the save; it is reset whatever the dialog
		// result.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		CashAdjustment newCA = new CashAdjustment();

		// The dialog is modal, so showMe returns only after the user closes it and okClicked can
		// be read at once.
		dlgCashAdjustment item = new dlgCashAdjustment(Helper
				.getMasterFrame(), true, newCA);
		item.showMe(this);
		// On cancel nothing is added, but the panel and totals are still refreshed below.
		if (item.okClicked())
		{
			// get defaults
			Cash newItem = newCA.getMyCash();
			// Date and time are stamped with the current moment, not the lodgement date chosen in
			// the picker.
			newItem.setDat(new Date());
			newItem.setTim(new Date());
			// fix up data and save
			newItem.setAmount(newCA.getAmount());
			newItem.setDescription(newCA.getDescription());
			newItem.setNominal(newCA.getNominal());		
			// The process owns the new Cash record from here; the panel picks it up when it
			// fetches the adjustment model again.
			myLodgement.addAdjustment(newItem);
		}

		// The cursor is reset before the panel is rebuilt.
		setCursor(Cursor.getDefaultCursor());
		// Totals are recomputed explicitly after the model is fetched again rather than waiting
		// for a model event.
		refreshAdjustmentPanel();
		// update totals
		displayTotals();
		
	
	}

	private void handleEditAdjustment()
	{
		// The selected row is read on the panel's table and used unchanged as the model row when
		// writing back.
		int editRow = panelAdjustments.getSelectedRow();
		// Column 0 of the adjustment model keeps the Cash record itself as its shadow value, so
		// edits act on the stored object.
		Cash origItem = (Cash) myAdjustmentTM
				.getShadowValueAt(panelAdjustments.getSelectedRow(), 0);
		CashAdjustment editCA = new CashAdjustment();
		editCA.setNominal(origItem.getNominal());
		editCA.setDescription(origItem.getDescription());
		editCA.setAmount(origItem.getAmount());
		// The dialog works on a CashAdjustment copy, so a cancelled edit leaves the Cash record
		// unchanged.
		editCA.setMyCash(origItem);

		dlgCashAdjustment dlg = new dlgCashAdjustment(Helper
				.getMasterFrame(), true, editCA);

		dlg.showMe(this);
		// Only on OK are the edited values copied back onto the original record.
		if (dlg.okClicked())
		{
			origItem.setNominal(editCA.getNominal());
			origItem.setDescription(editCA.getDescription());
			origItem.setAmount(editCA.getAmount());
			// Any failure while saving, checked or not, is rethrown as JDataRuntimeException with
			// the cause kept.
			try
			{
				origItem.save();
			}
			catch(Throwable ex)
			{
				// The exception stops the method before the table cells below are updated, so the
				// row keeps showing its old values.
				throw new JDataRuntimeException("Error updating Cash Adjustment", ex);
			}
			// Columns 3 and 4 show the description and amount; the nominal is written to the
			// record but no table cell is updated for it.
			myAdjustmentTM.setValueAt(origItem.getDescription(), editRow, 3);
			myAdjustmentTM.setValueAt(origItem.getAmount(), editRow, 4);
		}

	}

	private void handleDeleteAdjustment()
	{
		// Any answer other than Yes, including closing the dialog, cancels the delete.
		int answer = JOptionPane.showConfirmDialog(this,
				"Are you sure you wish to delete this item?",
				"Delete Adjustment", JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);

		if (answer != JOptionPane.YES_OPTION)
			return;

		int deleteRow = panelAdjustments.getSelectedRow();
		// Removal goes through the model, so the adjustment model's listener updates the totals.
		myAdjustmentTM.removeDataRow(deleteRow);

	}

	/**
	 * Display the totals based on the data status
	 * 
	 */
	private void displayTotals()
	{
		// The three values are read from the process each time, so the fields always show what the
		// process reports for its current state.
		ftxTrans.setValue(myLodgement.getTransactionTotal());
		ftxAdj.setValue(myLodgement.getAdjustmentTotal());
		ftxTotal.setValue(myLodgement.getGrandTotal());

	}

	/**
	 * Basic validation to make sure the user wishes to proceed with the lodging
	 * process if there is no reference keyed in.
	 */
	private void handleLodge()
	{

		// A blank reference needs the operator to confirm; if they decline, nothing is lodged.
		if (txtReference.getText() == null
				|| txtReference.getText().length() == 0)
		{
			if (JOptionPane.showConfirmDialog(Helper.getMasterFrame(),
					"Please note that the reference for this lodgement is blank!\n"
							+ "Do you wish to continue?",
					"Reference is blank!", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			{
				lodge();
			}
		}
		else
		{
			lodge();
		}
		
		// Runs whether or not the lodgement went ahead, so the panel shows whatever adjustment
		// model the process now returns.
		refreshAdjustmentPanel();
	}

	/**
	 * Method which obeys the operators request to lodge their stuff!
	 *  
	 */
	private void lodge()
	{
		String typ = (String) thisPaymentTypeCBM.getSelectedShadow();
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// The reference must be set before completeProcess so it is part of the completed
		// lodgement.
		myLodgement.setReference(txtReference.getText());
		// completeProcess returns the number of the new lodgement, which is used below to build
		// its report.
		Integer lodgementNumber = myLodgement.completeProcess();
		// Applies the selected cash account to the process again after completion.
		myLodgement.setCashNominal((String) thisCashAccountCBM
				.getSelectedShadow());
		enableFooter(true);
		// Clears the reference so the next lodgement starts blank.
		txtReference.setText("");

		displayTotals();

		
		
		// Builds the report for the number just returned and shows it in a report options frame on
		// the same desktop.
		rptLodgement rpt = new rptLodgement (lodgementNumber.intValue(), myLodgement);
		ifrmOptionsReportHandler reportThis = new ifrmOptionsReportHandler(rpt);
		reportThis.showMe(this.getDesktopPane());
		
		setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Initalise the transactions etc table once a cash account has been
	 * selected
	 */
	private void handleCashAccChange()
	{
		 
		// Events fired while setup is selecting entries are ignored here.
		if (!systemInControl)
		{
			// Index 0 is the "**Please Select" placeholder, so choosing it leaves the process
			// unchanged.
			if (cboCashAcc.getSelectedIndex() == 0)
				return;

			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// The work is queued on the event thread so the current combo event finishes and the
			// wait cursor can paint before the totals are loaded.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					myLodgement.setCashNominal((String) thisCashAccountCBM
							.getSelectedShadow());
					enableFooter(true);
					displayTotals();
					panelAdjustments.setEditable(true);
					
					// Points the cash transactions report at the live transaction model so it
					// lists the rows now loaded for this account.
					cashTransactionsReport.setTableModel(myLodgement.getTransactionTM());				
					
					setCursor(Cursor.getDefaultCursor());
					panelReportIcons.setEnabled(true);
					
					// A new reportable is installed so the icons report the current cash
					// transactions.
					cashTransactionsReportable = new CashTransactionsReportable();
					panelReportIcons.setReportSource(cashTransactionsReportable);
				}
			});
		}
	}

	private void handlePaymentMethodChange()
	{
		// Ignored during setup, like the cash account handler.
		if (!systemInControl)
		{			
			cboPaymentMethods.getSelectedIndex();

			// Acts only for index 2, SMARTCARD in the order set by setupPage; All (0) and
			// Cash/Cheque (1) return here.
			if (cboPaymentMethods.getSelectedIndex() != 2)
				return;

			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// Queued so the combo's own event finishes first; it turns on New and Edit on the
			// adjustments panel and shows the process's current adjustment model.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					panelAdjustments.setEditable(true);
					panelAdjustments.setNewVisible(true);
					panelAdjustments.setEditVisible(true);

					myAdjustmentTM = myLodgement.getAdjustmentTM();

					panelAdjustments.setModel(myAdjustmentTM);
				}
			});
		}
	}

	private void handleNewCustAdjustment()
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		Sledger newItem = new Sledger();
		newItem.setDat(SystemInfo.getOperatingDate());
		newItem.setAmount(BigDecimal.valueOf(0L));

		dlgCustomerCashAdjustment dlg = new dlgCustomerCashAdjustment(newItem);
		dlg.showMe(this);
		// A return status of RET_OK is treated as accept; any other status discards the new entry.
		if (dlg.getReturnStatus() == dlgCustomerCashAdjustment.RET_OK)
		{
			myLodgement.addCustomerAdjustment(newItem);
		}

		setCursor(Cursor.getDefaultCursor());

	}

	/**
	 * Builds the layout: header combos in content row 1, the Transaction/Adjustment tabs in row 2
	 * taking the spare space, the totals and controls footer in row 3, and the report icons.
	 */
	private void initComponents()
	{

        popupMatch = new JPopupMenu();
        mnuExclude = new JMenuItem();
        mnuInclude = new JMenuItem();
        panelHeader = new JPanel();
        lblCashAcc = new JLabel();
        cboCashAcc = new JComboBox<>();
        lblPaymentMethod = new JLabel();
        cboPaymentMethods = new JComboBox<>();
        jTabbedPane1 = new JTabbedPane();
        tabTransactions = new JPanel();
        srlTrans = new JScrollPane();
        tblTransactions = new JTable();
        tabAdj = new JPanel();
        panelAdjustments = new PanelDetailsTable();
        panelFooter = new JPanel();
        panelTotals = new JPanel();
        lblTransactions = new JLabel();
        ftxTrans = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
        lblEquals = new JLabel();
        ftxTotal = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
        lblTotal = new JLabel();
        ftxAdj = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
        lblAdjustments = new JLabel();
        lblPlus2 = new JLabel();
        panelControls = new JPanel();
        lblBankAcc = new JLabel();
        cboBankAcc = new JComboBox<>();
        butLodgement = new JButton();
        butCancel = new JButton();
        jLabel1 = new JLabel();
        txtReference = new JTextField();
        txtReference1 = new JTextField();
        jLabel2 = new JLabel();
        beanDate = new beanDatePicker();
        panelReportIcons = new PanelReportIcons();

        // Exclude and Include make up the right-click menu on the transactions table.
        mnuExclude.setText("Exclude");
        mnuExclude.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuExcludeActionPerformed(evt);
            }
        });
        popupMatch.add(mnuExclude);

        mnuInclude.setText("Include");
        mnuInclude.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuIncludeActionPerformed(evt);
            }
        });
        popupMatch.add(mnuInclude);

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setTitle("Lodgement");
        // Minimum and preferred sizes are set to 1000 by 700 pixels before pack.
        setMinimumSize(new Dimension(1000, 700));
        setNormalBounds(new Rectangle(0, 0, 140, 0));
        setPreferredSize(new Dimension(1000, 700));
        getContentPane().setLayout(new GridBagLayout());

        panelHeader.setLayout(new GridBagLayout());

        lblCashAcc.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblCashAcc.setText("Cash Account");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelHeader.add(lblCashAcc, gridBagConstraints);

        cboCashAcc.setFont(new Font("Dialog", Font.PLAIN, 11));
        cboCashAcc.setMinimumSize(new Dimension(140, 21));
        cboCashAcc.setPreferredSize(new Dimension(140, 21));
        cboCashAcc.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cboCashAccActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelHeader.add(cboCashAcc, gridBagConstraints);

        lblPaymentMethod.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblPaymentMethod.setText("Payment Method");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 20, 0, 0);
        panelHeader.add(lblPaymentMethod, gridBagConstraints);

        cboPaymentMethods.setFont(new Font("Dialog", Font.PLAIN, 11));
        cboPaymentMethods.setMinimumSize(new Dimension(140, 21));
        cboPaymentMethods.setPreferredSize(new Dimension(140, 21));
        // The item listener updates the lodgement type; the action listener below handles the
        // SMARTCARD case. Both fire for one user selection.
        cboPaymentMethods.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                cboPaymentMethodsItemStateChanged(evt);
            }
        });
        cboPaymentMethods.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cboPaymentMethodsActionPerformed(evt);
            }
        });
        // This listener receives every bound property change of the combo, not only selection
        // changes.
        cboPaymentMethods.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                cboPaymentMethodsPropertyChange(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelHeader.add(cboPaymentMethods, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(10, 0, 10, 0);
        getContentPane().add(panelHeader, gridBagConstraints);

        jTabbedPane1.setFont(new Font("Dialog", Font.PLAIN, 11));
        tabTransactions.setLayout(new GridBagLayout());

        // Placeholder model; setupTables replaces it with the process's transaction model.
        tblTransactions.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        srlTrans.setViewportView(tblTransactions);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        tabTransactions.add(srlTrans, gridBagConstraints);

        jTabbedPane1.addTab("Transaction", tabTransactions);

        tabAdj.setLayout(new GridBagLayout());

        // Delete is hidden and the panel is read-only until a cash account or SMARTCARD is chosen,
        // or the panel is refreshed.
        panelAdjustments.setDeleteVisible(false);
        panelAdjustments.setEditable(false);
        panelAdjustments.setModel(new DefaultTableModel(new Object [][] {}, new String [] {" "}));
        // addActionListener on this panel can throw TooManyListenersException, so the single
        // listener is added inside a try.
        try {
            panelAdjustments.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    // Routes the panel's NEW, EDIT and DELETE commands to the matching handlers.
                    panelAdjustmentsActionPerformed(evt);
                }
            });

        } catch (TooManyListenersException e1) {
            e1.printStackTrace();
        }
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        tabAdj.add(panelAdjustments, gridBagConstraints);

        jTabbedPane1.addTab("Adjustment", tabAdj);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(jTabbedPane1, gridBagConstraints);

        panelFooter.setMinimumSize(new Dimension(40, 80));
        panelFooter.setPreferredSize(new Dimension(155, 80));
        panelFooter.setLayout(new GridBagLayout());

        panelTotals.setLayout(new GridBagLayout());

        lblTransactions.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblTransactions.setText("Transactions");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new Insets(0, 7, 0, 0);
        panelTotals.add(lblTransactions, gridBagConstraints);

        ftxTrans.setEditable(false);
        ftxTrans.setBackground(new Color(255, 255, 204));
        ftxTrans.setHorizontalAlignment(SwingConstants.RIGHT);
        ftxTrans.setFont(new Font("Dialog", Font.PLAIN, 11));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.7;
        gridBagConstraints.insets = new Insets(0, 7, 0, 0);
        // Totals row: Transactions in column 0, "+" in 1, Adjustments in 2, "=" in 6 and Total in
        // 7, so it reads as transactions plus adjustments equals total.
        panelTotals.add(ftxTrans, gridBagConstraints);

        lblEquals.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblEquals.setText("=");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(0, 20, 0, 20);
        panelTotals.add(lblEquals, gridBagConstraints);

        ftxTotal.setBackground(new Color(255, 255, 204));
        ftxTotal.setEditable(false);
        ftxTotal.setHorizontalAlignment(SwingConstants.RIGHT);
        ftxTotal.setFont(new Font("Dialog", Font.PLAIN, 11));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 7);
        panelTotals.add(ftxTotal, gridBagConstraints);

        lblTotal.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblTotal.setText("Total");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        panelTotals.add(lblTotal, gridBagConstraints);

        ftxAdj.setBackground(new Color(255, 255, 204));
        ftxAdj.setEditable(false);
        ftxAdj.setHorizontalAlignment(SwingConstants.RIGHT);
        ftxAdj.setFont(new Font("Dialog", Font.PLAIN, 11));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.7;
        panelTotals.add(ftxAdj, gridBagConstraints);

        lblAdjustments.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblAdjustments.setText("Adjustments");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        panelTotals.add(lblAdjustments, gridBagConstraints);

        lblPlus2.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblPlus2.setText("+");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(0, 20, 0, 20);
        panelTotals.add(lblPlus2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        panelFooter.add(panelTotals, gridBagConstraints);

        panelControls.setLayout(new GridBagLayout());

        lblBankAcc.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblBankAcc.setText("Bank Account");
        // The bank label and combo start disabled and are enabled through enableFooter once a cash
        // account is chosen.
        lblBankAcc.setEnabled(false);
        panelControls.add(lblBankAcc, new GridBagConstraints());

        cboBankAcc.setFont(new Font("Dialog", Font.PLAIN, 11));
        cboBankAcc.setEnabled(false);
        cboBankAcc.setMinimumSize(new Dimension(180, 20));
        cboBankAcc.setPreferredSize(new Dimension(180, 20));
        cboBankAcc.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cboBankAccActionPerformed(evt);
            }
        });
        panelControls.add(cboBankAcc, new GridBagConstraints());

        butLodgement.setFont(new Font("Dialog", Font.PLAIN, 11));
        butLodgement.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/lodge.png")));
        butLodgement.setText("Lodge");
        // Starts disabled; only a real bank account choice enables it.
        butLodgement.setEnabled(false);
        butLodgement.setMaximumSize(new Dimension(100, 20));
        butLodgement.setMinimumSize(new Dimension(100, 20));
        butLodgement.setPreferredSize(new Dimension(100, 20));
        butLodgement.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                butLodgementActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 0;
        panelControls.add(butLodgement, gridBagConstraints);

        butCancel.setFont(new Font("Dialog", Font.PLAIN, 11));
        butCancel.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete.png")));
        butCancel.setText("Cancel");
        butCancel.setMaximumSize(new Dimension(100, 20));
        butCancel.setMinimumSize(new Dimension(100, 20));
        butCancel.setPreferredSize(new Dimension(100, 20));
        butCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                butCancelActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 9;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 7);
        panelControls.add(butCancel, gridBagConstraints);

        jLabel1.setText("Reference");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        panelControls.add(jLabel1, gridBagConstraints);

        txtReference.setColumns(10);
        // The reference is enabled together with the Lodge button in cboBankAccActionPerformed.
        txtReference.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panelControls.add(txtReference, gridBagConstraints);

        txtReference1.setColumns(10);
        txtReference1.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        panelControls.add(txtReference1, gridBagConstraints);

        jLabel2.setText("Lodgement Date");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        panelControls.add(jLabel2, gridBagConstraints);

        beanDate.setMaximumSize(new Dimension(90, 20));
        beanDate.setMinimumSize(new Dimension(90, 20));
        beanDate.setPreferredSize(new Dimension(90, 20));
        // Date changes in the picker go straight into the process through beanDatePropertyChange.
        beanDate.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                beanDatePropertyChange(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 4, 0, 0);
        panelControls.add(beanDate, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTH;
        gridBagConstraints.insets = new Insets(10, 0, 5, 0);
        panelFooter.add(panelControls, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        getContentPane().add(panelFooter, gridBagConstraints);

        // Disabled until setup; the constructor enables it once the page is built.
        panelReportIcons.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        getContentPane().add(panelReportIcons, gridBagConstraints);

        // pack sizes the frame to the preferred sizes set above; the constructor then resizes it.
        pack();
    }

	private void cboPaymentMethodsItemStateChanged(ItemEvent evt)
	{
		if (!systemInControl)
		{
			// A selection change fires DESELECTED for the old item and SELECTED for the new one;
			// acting only on SELECTED updates the type once per change.
			if (evt.getStateChange() == ItemEvent.SELECTED)
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				// The shadow holds the code, for example choosing Cash/Cheque sets type "C".
				myLodgement
						.setLodgementType((String) thisPaymentTypeCBM
								.getSelectedShadow());
				// make sure cash ac enabled definitely to enable rest of form
				enableFooter(true);
				displayTotals();

				setCursor(Cursor.getDefaultCursor());
			}
		}
	}

	// ActionListener code for panelAdjusments
	private void panelAdjustmentsActionPerformed(ActionEvent evt)
	{
		// The commands are compared one by one and at most one of them matches.
		String e = evt.getActionCommand();

		if (e.equals("NEW"))
		{
			handleNewAdjustment();
		}

		if (e.equals("EDIT"))
		{
			handleEditAdjustment();
		}

		if (e.equals("DELETE"))
		{
			handleDeleteAdjustment();
		}

	}

	private void cboPaymentMethodsPropertyChange(PropertyChangeEvent evt)
	{
		if (!evt.getPropertyName().equals("model"))
		{
			return;
		}
	}

	private void butCancelActionPerformed(ActionEvent evt)
	{
		// Closes the frame without lodging.
		this.dispose();
	}

	private void butLodgementActionPerformed(ActionEvent evt)
	{
		handleLodge();
	}

	private void cboBankAccActionPerformed(ActionEvent evt)
	{
		// Index 0 is the placeholder, so only a real bank account passes its code to the process
		// and unlocks lodging.
		if (cboBankAcc.getSelectedIndex() > 0)
		{
			// The shadow is the BankComboItem built in getBankAccounts; its code is the bank
			// account code from the query's first column.
			BankComboItem item = (BankComboItem) thisBankAccountCBM
					.getSelectedShadow();
			myLodgement.setBankNominal(item.code);
			butLodgement.setEnabled(true);
			txtReference.setEnabled(true);
		}
		else
		{
			// Going back to the placeholder disables lodging again.
			butLodgement.setEnabled(false);
			txtReference.setEnabled(false);

		}
	}

	private DCSComboBoxModel getBankAccounts()
	{
		// Lists bank accounts in the base currency whose code matches a nominal with leafs of 0;
		// the second column is the display text "code - description".
		String sql = "select BA.cod,trim( BA.cod ) || ' - ' || NOM.description from bank_accounts BA , nominal NOM where BA.cod = NOM.cod and NOM.leafs = 0 and BA.currency_id = '"
				+ SystemInfo.getBaseCurrency() + "' ";

		DCSComboBoxModel dm = new DCSComboBoxModel();
		ResultSet r = null;
		try
		{
			// "order by 2" sorts on the display text, so the combo is alphabetical by that text.
			r = Helper.executeQuery(sql + " order by 2");

			while (r.next())
			{
				BankComboItem item = new BankComboItem();
				item.code = r.getString(1);
				item.isBankAcc = false;
				// The display text is trimmed, while the shadow keeps the code exactly as returned
				// by the first column.
				dm.addElement(r.getString(2).trim(), item);
			}
		}
		catch (SQLException e)
		{
			// A query failure is printed and rethrown as JDataRuntimeException, so the caller gets
			// no partly filled model.
			System.out.println(e.getMessage());
			throw new JDataRuntimeException("Error loading combo", e);
		}
		finally
		{
			// The result set is closed on success and on failure; an error while closing is
			// ignored.
			if (null != r)
			{
				try
				{
					r.close();
				}
				catch (SQLException e)
				{}
			}
		}
		return dm;
	}

	// just for struct in combo box
	public static class BankComboItem
	{
		/**
		 * Private fields of a nested class can still be read and written by the enclosing class,
		 * as getBankAccounts and cboBankAccActionPerformed do.
		 */
		private String code;

		/**
		 * Set to false for every entry built in getBankAccounts.
		 */
		private boolean isBankAcc;
	}

	private void cboCashAccActionPerformed(ActionEvent evt)
	{
		handleCashAccChange();
	}

	private JButton butCancel;

	private JButton butLodgement;

	private beanDatePicker beanDate;

	private JComboBox cboBankAcc;

	private JComboBox cboCashAcc;

	private JFormattedTextField ftxAdj;

	private JFormattedTextField ftxTotal;

	private JFormattedTextField ftxTrans;

	private JLabel jLabel1;

	private JLabel jLabel2;

	private JTabbedPane jTabbedPane1;

	private JLabel lblAdjustments;

	private JLabel lblBankAcc;

	private JLabel lblCashAcc;

	private JLabel lblEquals;

	private JLabel lblPaymentMethod;

	private JLabel lblPlus2;

	private JLabel lblTotal;

	private JLabel lblTransactions;

	private JPanel panelControls;

	private PanelDetailsTable panelAdjustments;

	private JPanel panelFooter;

	private JPanel panelHeader;

	private JPopupMenu popupMatch;

	private JScrollPane srlTrans;

	private JPanel tabAdj;

	private JPanel tabTransactions;

	private JTable tblTransactions;

	private JTextField txtReference;

	private JComboBox cboPaymentMethods;

	private PanelReportIcons panelReportIcons;

	private JTextField txtReference1;

	private JMenuItem mnuExclude;

	private JMenuItem mnuInclude;

	private JPanel panelTotals;


	/**
	 * Marks the selected entries in the transactions table as excluded.
	 * 
	 * @param evt
	 *            an action message
	 */
	private void mnuExcludeActionPerformed(ActionEvent evt)
	{
		// Selected view rows are mapped to model rows, because with sorting on view row 0 may be
		// model row 5.
		int[] modelRows = getSelectedRowsInModel();

		for (int i = 0; i < modelRows.length; i++)
		{
			// Column 0 of the transaction model holds the exclude flag; each write fires
			// tableChanged, so the totals follow.
			thisModel.setValueAt(new Boolean(true), modelRows[i], 0);
		}
		// Selects the same model rows again at their current view positions in case the update
		// moved or cleared them.
		setSelectedRows(modelRows);
	}

	/**
	 * Marks the selected entries in the transactions table as included again.
	 * 
	 * @param evt
	 *            an action message
	 */
	private void mnuIncludeActionPerformed(ActionEvent evt)
	{

		int[] modelRows = getSelectedRowsInModel();

		for (int i = 0; i < modelRows.length; i++)
		{
			// Writing false reverses Exclude for the selected rows.
			thisModel.setValueAt(new Boolean(false), modelRows[i], 0);
		}
		setSelectedRows(modelRows);
	}

	private void beanDatePropertyChange(PropertyChangeEvent evt)
	{
		// Only the picker's "Date" property is passed on; other bound property events are ignored.
		if(evt.getPropertyName().equals("Date"))
		{
			myLodgement.setLodgementDate(beanDate.getDate());
		}
	}

	private void cboPaymentMethodsActionPerformed(ActionEvent evt)
	{
		// Action events follow item events for the same selection; this one only matters for
		// SMARTCARD.
		handlePaymentMethodChange();	
	}

	/* *********************************************************************************
	 *Helper Methods
	 */
	private int[] getSelectedRowsInModel()
	{
		// An empty selection gives an empty array, and the menu actions then do nothing.
		int[] rows = tblTransactions.getSelectedRows();
		int[] modelRows = new int[rows.length];
		for (int i = 0; i < modelRows.length; i++)
		{
			// convertRowIndexToModel undoes the row sorter's ordering for each selected row.
			modelRows[i] = tblTransactions.convertRowIndexToModel(rows[i]);
		}
		return modelRows; 
	}
	private void setSelectedRows(int[] rowsInModel)
	{
		ListSelectionModel selectionModel = tblTransactions.getSelectionModel();
		// The old selection is cleared first, so only the given rows end up selected.
		selectionModel.clearSelection() ;
		
		for (int i = 0 ; i <	 rowsInModel.length; i++)
		{
			// Each model row is mapped back to its current view index and added as a one-row
			// interval.
			selectionModel.addSelectionInterval(tblTransactions.convertRowIndexToView(rowsInModel[i] ), tblTransactions.convertRowIndexToView(rowsInModel[i] ));
		}
		
	}
	
	public void tableChanged(TableModelEvent e)
	{
		// Any registered model change recomputes all three totals from the process, whatever cell
		// changed.
		displayTotals();
	}
	
	private boolean verifyUserSettings()
	{

		// Operators with lodgement-action authority pass at once and keep free choice of both
		// accounts.
		if (AuthorizationManagerType.OPERATOR_LODGEMENT_ACTIONS.hasAuthority(SystemInfo.getOperator().getCod()))
		{
			return true;
		}
		
		// Other operators are tied to the bank and cash accounts in their operator settings.
		String bankAccount = SystemInfo.getBankAccount();
		String cashAccount = SystemInfo.getCashAccount();
		
		// Fails only when neither account exists as a nominal; if just one exists, the method
		// carries on.
		if( !Nominal.exists( bankAccount ) && !Nominal.exists( cashAccount) )
		{
			return false;
		}
		
		// Builds "code - description" text and selects it; because systemInControl is already
		// false, this can run handleCashAccChange.
		cashAccount = cashAccount.trim() +" - "+Nominal.getDescription( cashAccount).trim();
		cboCashAcc.setSelectedItem( cashAccount);
		
		// Builds the bank account's "code - description" text and passes it to setSelectedItem on
		// the bank combo.
		BankAccounts bkAcc = BankAccounts.findbyPK( bankAccount );
		bankAccount = bkAcc.getCod() +" - " + bkAcc.getDescription();
		System.out.println (bankAccount);
		cboBankAcc.setSelectedItem( bankAccount);
		
		// Locks both combos so the preset accounts can't be changed; enableFooter leaves the bank
		// combo disabled while the cash combo is disabled.
		cboCashAcc.setEnabled(false);
		cboBankAcc.setEnabled(false);

		
		return true;
	}
	
	public void refreshAdjustmentPanel()
	{
		// Fetches the adjustment model from the process again and puts it back on the panel, so
		// rows added through the process show up.
		myAdjustmentTM = myLodgement.getAdjustmentTM();
		panelAdjustments.setModel(myAdjustmentTM);
		// Makes the panel editable whenever it is refreshed, so after a lodgement adjustments can
		// be edited again.
		panelAdjustments.setEditable(true);
		myAdjustmentTM.setColumnEditable(0);
		Helper.fixTable(panelAdjustments.getTable(), "1=60");
	}

	/**
	 * Field initializers run before the constructor body, so this report and the reportable below
	 * already exist when setupPagePersistent uses them.
	 */
	private rptCashTransactions cashTransactionsReport = new rptCashTransactions();
	
	/**
	 * Replaced with a new instance each time a cash account is chosen.
	 */
	private Reportable cashTransactionsReportable = new CashTransactionsReportable();

	private class CashTransactionsReportable extends AbstractReportable
	{

		/**
		 * Returns the shared cash transactions report, whose table model is set by
		 * setupPagePersistent or handleCashAccChange.
		 */
		public DCSReportJasper getReport()
		{
			return cashTransactionsReport;
		}

	}

}
