package ie.galrirel.accounts.salesUI;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.DetailTotalPanel;
import ie.galrirel.accounts.common.PanelContacts;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.commonUI.Dirtyable;
import ie.galrirel.accounts.sales.AccountTableManager;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSuspend;
import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.sales.ProcessAllocation;
import ie.galrirel.accounts.sales.SalesType;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.accounts.salesUI.action.RubberChequeAction;
import ie.galrirel.beans.DialogSearch;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;
import ie.torletec.hire.consolidate.process.InvoiceConsolidationProcess;
import ie.torletec.loyaltypoints.LoyaltyManager;
import ie.torletec.opportunity.action.ui.pnlaction.factory.ModelAction;
import ie.torletec.opportunity.action.ui.pnlaction.factory.ModelActionFactory;
import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Iterator;
import java.util.Observer;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;

import org.apache.log4j.Logger;

/**
 * ************************************************************************
 * <p>
 * Internal frame to display a single customer
 * </p>
 *
 ***************************************************************************
 */

public class ifrmCustomerView extends DCSInternalFrame implements Dirtyable, Observer, ListSelectionListener,
		TableModelListener, PropertyChangeListener
{
	private static final Logger logger = Logger.getLogger(ifrmCustomerView.class);

	private DCSTableModel thisLedgerTransactionsTM = null;


	private ProcessAllocation thisProcessAllocation = null;

	private Customer myCustomer = null;

	private AccountTableManager thisAccountTableManager = null;



	private DCSTableModel modelSlaves = null;

	private boolean newmasterbtn = false;
	private boolean addslavebtn = false;
	private boolean delslavebtn = false;
	private CustomerSuspend myCustSuspend;
	private Component myRemoveablePanel = null;

	private boolean allocating = false;
	private String myFormTitle = "Customer Enquiry ";

	DCSReportJfree8 rptStatment = null; // PRQA S 2213
	private Boolean fillStatementReportStatus = null;

	private boolean thisInSimpleView = false;

	private boolean dirty = false;

	private Period displayTurnoverPeriod = null;

	private RubberChequeAction rubberCheque;
	private JMenuItem mniRubberCheque = null;

	private DetailTotalPanel consolidation = new DetailTotalPanel();
	private InvoiceConsolidationProcess consolidationProcess = new InvoiceConsolidationProcess();

	private boolean usingSignedDockets;
	private boolean loyaltyCustomerEnabled = SystemConfiguration.isCustomerLoyaltyEnabled();
	private LoyaltyManager loyaltyManager;
	private ModelAction model;
	private PanelDetailsTable actionPanelDetailsTable;
	private beanCustomerSearch beanMasterCust;
	private beanNameAddress beanNameAddress;
	private beanCustomerSearch beanSearch;
	private JButton btnDeleteSub;
	private JButton btnNewGroup;
	private JButton btnNewSub;
	private JComboBox cboConsolidationLevel;
	private JCheckBox cbxLoyaltyCustomer;
	private JComboBox cbxSLPeriod;
	private CustomerStatusHistoryPanel customerStatusHistoryPanel;
	private JFormattedTextField ftxCustomerLoyaltyRedeemablePoints;
	private JFormattedTextField ftxUnallocated;
	private JButton jSave;
	private JMenuItem mniAdjust;
	private JMenuItem mniCopy;
	private JMenuItem mniCredit;
	private JMenuItem mniDelete;
	private JMenuItem mniDocket;
	private JMenuItem mniEdit;
	private JMenuItem mniEditAlloc;
	private JMenuItem mniEmail;
	private JMenuItem mniEmailAlloc;
	private JMenuItem mniEmailDocuments;
	private JMenuItem mniPrintDocket;
	private JMenuItem mniQuery;
	private JMenuItem mniQueryOff;
	private JMenuItem mniReverseAlloc;
	private JMenuItem mniUpdateOrderNo;
	private JMenuItem mniViewAlloc;
	private JMenuItem mniViewBarcodeScanned;
	private JMenuItem mniViewDetail;
	private JMenuItem mniViewScanned;
	private JMenu mnuAlloc;
	private JMenu mnuDocket;
	private JMenu mnuQuery;
	private JMenuItem mnuRefund;
	private JSplitPane paneAccounts;
	private PanelContacts panelContacts;
	private JPanel panelRemaining;
	private JPanel panelTransControls;
	private JCheckBox restockCheckbox;
	private JTable tblAgedDebt;
	private JTable tblSalesAnalysis;
	private JTable tblSubsidaries;
	private JTable tblTransactions;
	private JTabbedPane tbpDetails;
	private JTabbedPane tbpHeader;
	private JTextArea txaSuspendReason;


/**
 * Handles loyalty customer state change.
 */
private void handleLoyaltyCustomerStateChange()
{
	if (cbxLoyaltyCustomer.isSelected())
	{
		createLoyaltyMember();
	}
	else
	{
		loyaltyManager.disableLoyaltyMember();
	}
}

/**
 * Creates loyalty member.
 */
private void createLoyaltyMember()
{
	loyaltyManager.createLoyaltyMember();
	ftxCustomerLoyaltyRedeemablePoints.setText(Integer.toString(loyaltyManager.getCurrentAvailablePoints()));
}

/**
 * Sets up the popUpMenu to work out which options are available, disabled
 * etc... Given a ledger transaction *
 */
private void setupPopUpMenu(final int row)
{
	// @todo We need a "plugin" for each transaction type
	// get the Sledger
	final String docName = ((String) thisLedgerTransactionsTM.getValueAt(row, 3)).trim();
	// When more than one row is selected, enable is false. Actions that apply to a single document
	// are then hidden or disabled, and the labels switch to the plural "documents" form.
	boolean enable = true;
	if (tblTransactions.getSelectedRowCount() > 1)
	{
		enable = false;
		mniDocket.setText("View documents");
		mniPrintDocket.setText("Print documents");
		mniEmail.setText("Email documents");
	}
	else
	{
		mniDocket.setText("View " + docName);
		mniPrintDocket.setText("Print " + docName);
		mniEmail.setText("Email " + docName);
	}

	// Every optional item is reset here, so state left over from a previously selected row never
	// carries over. The type checks below switch on only what applies to this row.
	mniQueryOff.setVisible(false);
	mniCredit.setVisible(false);
	mnuDocket.setVisible(false);
	mnuQuery.setVisible(false);
	mnuAlloc.setVisible(false);
	mniUpdateOrderNo.setVisible(false);
	mniEdit.setEnabled(false);
	mniDelete.setEnabled(false);
	mnuRefund.setEnabled(false);
	mniCopy.setVisible(false);

	// Column 2 holds the note group flag as an Integer and may be null. Null offers "Create
	// Query", 1 offers "Edit Query" and the query-off item, and any other value offers
	// "Create\View Query".
	final Integer noteGroupActive = (Integer) thisLedgerTransactionsTM.getShadowValueAt(row, 2);
	final Sledger sl = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(row, 0);

	// Check Transaction Query status
	if (sl.getTyp() == 2)
	{
		mniUpdateOrderNo.setVisible(enable);
		mniCredit.setVisible(enable);
		mnuQuery.setVisible(enable);
		mniCopy.setVisible(true);

		mniQuery.setVisible(enable); // turn on the menu item for querying
		if (noteGroupActive == null)
		{
			mniQuery.setText("Create Query");
		}
		else if (noteGroupActive.intValue() == 1)
		{
			mniQuery.setText("Edit Query");
			mniQueryOff.setVisible(true);
		}
		else
		{
			mniQuery.setText("Create\\View Query");
		}
	}

	if ((sl.getTyp() == 2) || (sl.getTyp() == 12))
	{
		mnuDocket.setVisible(enable);
		mniDocket.setVisible(enable);
		mniPrintDocket.setVisible(enable);
		mniEmail.setVisible(enable);

		if ((SystemConfiguration.isLedgerEditingAllowed()) && (SystemInfo.getOperator().getAuthority().equals("Y")))
		{
			mniEdit.setVisible(enable);
			mniDelete.setVisible(enable);
		}

	}
	// not a docket so the menuitem is not visible
	else
	{
		mnuDocket.setVisible(false);
		mniDocket.setVisible(false);
		mniPrintDocket.setVisible(false);
		mniEmail.setVisible(false);
	}

	if ((sl.getTyp() == 2) || (sl.getTyp() > 10))
	{

		// if the value of the document == the OS amount nothing is allocated
		if ((sl.getAmount()).compareTo(sl.getOs()) == 0)
		{
			mniViewAlloc.setEnabled(false);
			mniEmailAlloc.setEnabled(false);
			mniReverseAlloc.setEnabled(false);
		}
		// an allocation exists
		else
		{
			mnuAlloc.setVisible(enable);
			mniViewAlloc.setEnabled(enable);
			mniEmailAlloc.setEnabled(enable);
			// Discount-allowed transactions can have their allocations viewed, emailed and
			// reversed, but never edited.
			if (!(sl.getTyp() == SalesType.DISCOUNT_ALLOWED.transTypeNumber()))
			{
				mniEditAlloc.setEnabled(enable);
			}
			mniReverseAlloc.setEnabled(enable);
		}

		if ((SystemConfiguration.isLedgerEditingAllowed()) && (SystemInfo.getOperator().getAuthority().equals("Y")))
		{
			if (sl.isEditable(false))
			{
				mniEdit.setEnabled(true);
			}
			if (sl.isDeletable(false))
			{
				mniDelete.setEnabled(true);
			}
		}

	}

	if (sl.getTyp() == 11 || sl.getTyp() == 13)
	{
		mnuRefund.setEnabled(true);
	}

	if (SystemConfiguration.isRestrictedSalesLedger())
	{
		mniUpdateOrderNo.setVisible(false);
		mniCredit.setVisible(false);
	}

	// These enable states are set after the type-specific logic and override it. For a multi-row
	// selection this disables the allocation items even where an allocation exists.
	mniDocket.setEnabled(enable);
	mniPrintDocket.setEnabled(enable);
	mniViewAlloc.setEnabled(enable);
	mniEmailAlloc.setEnabled(enable);
	mniAdjust.setEnabled(enable);
	mniQuery.setEnabled(enable);
	mniQueryOff.setEnabled(enable);

	// Emailing several documents at once needs a multi-row selection, while viewing detail needs
	// exactly one row.
	if (tblTransactions.getSelectedRowCount() > 1)
	{
		mniEmailDocuments.setEnabled(true);
		mniViewDetail.setVisible(false);
	}
	else
	{
		mniEmailDocuments.setEnabled(false);
		mniViewDetail.setVisible(true);
	}

	// Deal with functions that are not allowed on POH Customer's Ledger.
	if (isPOHView())
	{
		mnuAlloc.setVisible(false);
		mnuQuery.setVisible(false);
		mniAdjust.setVisible(false);
		if (isPOHCreditInvoiceAllowed())
		{
			mniCredit.setVisible(true);
		}
		else
		{
			mniCredit.setVisible(false);
		}
		mniDelete.setVisible(false);

		if (sl.getTyp() != SalesType.PAYMENT.transTypeNumber())
			mniEdit.setVisible(false);

		if (this.rubberCheque != null)
			mniRubberCheque.setVisible(false);
	}
	else
	{
		if (thisAccountTableManager.isImagingActive())
		{
			boolean hasDocs = thisAccountTableManager.getFilteredBarcodes(sl) != null;
			mniViewScanned.setVisible(true);
			if (usingSignedDockets)
			{
				mniViewScanned.setEnabled(true);
			}
			else
			{
				mniViewScanned.setEnabled((enable && hasDocs));
			}
			// The "No dockets found" tooltip appears only when the selection is multi-row and the
			// row has no filtered barcodes. In every other case the tooltip is cleared.
			mniViewScanned.setToolTipText((!enable && !hasDocs) ? "No dockets found" : null);
			mniViewBarcodeScanned.setVisible(usingSignedDockets);
		}
		else
		{
			mniViewScanned.setVisible(usingSignedDockets);
			mniViewBarcodeScanned.setVisible(false);
		}
	}

	// Tooltips are cleared first and then set in rising order of priority. Ledger editing being
	// off overrides missing authority, and missing authority overrides the transaction's own
	// reason.
	mniEdit.setToolTipText("");
	mniDelete.setToolTipText("");


	// explain with tooltips why edit or delete is unavailable

	if (!sl.isEditable())
	{
		mniEdit.setToolTipText(sl.getNotEditableReason());
	}
	if (!sl.isDeletable())
	{
		mniDelete.setToolTipText(sl.getNotDeletableReason());
	}

	if (!SystemInfo.getOperator().getAuthority().equals("Y"))
	{
		mniEdit.setToolTipText("User does not have Authority");
		mniDelete.setToolTipText("User does not have Authority");
	}

	// Ledger Editing is off
	if (!SystemConfiguration.isLedgerEditingAllowed())
	{
		mniEdit.setToolTipText("Ledger Editing is turned off");
		mniDelete.setToolTipText("Ledger Editing is turned off");
	}
}

/**
 * The Customer has changed so get another Customer, clear off the Old
 * tables etc...
 */
private void getCustomer()
{
	try
	{

		// The old customer's tables are cleared before the lookup, and cleared again if no
		// customer is found, so stale data is never left on screen.
		clearDown();

		myCustomer = beanSearch.getCustomer();

		jSave.setEnabled(false);


		loadTitleBar();
		fillDetails();
	}
	catch (JDataNotFoundException jdnfe)
	{
		JOptionPane.showMessageDialog(this, "No Customer Found");
		clearDown();
	}

}

/**
 * load the Title Bar to indicate any action that needs to be taken
 */
private void loadTitleBar()
{
	String aTitle = "Customer Enquiry";

	aTitle += (" - " + myCustomer.getName());
	if (myCustomer.getAccountType().equals(new String("C")))
	{
		aTitle += " - Cash";
	}
	if (myCustomer.getSuspend().equals(new String("Y")))
	{
		aTitle += " - Suspended";
	}
	if (myCustomer.getBadDebt().equals(new String("Y")))
	{
		aTitle += " - Bad Debt";
	}

	setTitle(aTitle);
}

/**
 * Based On the each Panel In This Form. Get all The Panels To Load
 * themselves. First get the Sales Ledger with this Customer as a parameter.
 * Second, get the details The AgeDebt(Customer) Third get the Contracts
 */
private void fillDetails()
{

	allocating = false;

	// just making sure we are dealing with a valid customer
	if (myCustomer == null)
	{
		throw new JDataRuntimeException("Null customer"); // PRQA S 3081
	}

    // The computed bad debt state is checked against the stored flag. A mismatch is corrected and
    // saved, and the customer's suspend flag is cleared at the same time. A save failure is
    // rethrown unchecked and stops the form from loading.
    boolean badDebt = myCustomer.isBadDebt();

    // if bad debt marked but flag not set, set it
    if (badDebt && myCustomer.getBadDebt().equals("N"))
    {
        myCustomer.setBadDebt("Y");
        myCustomer.setSuspend("N");
        try
        {
            myCustomer.save();
        }
        catch (JDataUserException ex)
        {
            throw new RuntimeException("Failed to update incorrect bad debt flag on customer", ex);
        }
    }

	// Report has been closed ... have to create a new one
	rptStatment = null;
	// if it is null reset the bit
	this.fillStatementReportStatus = null;

	// do we have a allocation object
	thisProcessAllocation = null;

	ftxUnallocated.setValue(BigDecimal.valueOf(0L));
	logger.info("Customer opened Depot[" + myCustomer.getDepot() + "] Cod[" + myCustomer.getCod() + "]");
	// TAB 1
	loadAccountTab(new Integer(myCustomer.getDepot()), myCustomer.getCod());
	loadNotesTab();
	loadContractsTab();
	loadTermsTab();
	loadDetailsTab();
	loadSitesTab();
	loadPopUpText();
	loadContactsTab();
	loadConsolidations();
	fillDetailsAcGroups();
	displayOrderRegimeTab();
	loadLoyaltyManager();

	// the TableModel buttons can be trucked with
	releaseComponents(true);

	handleShowSuspended();

	if (badDebt)
	{
		Helper.msgBoxI(null, "This Customer is a Bad Debt", "");
	}
	if (myCustomer.isSuspended())
	{
		Helper.msgBoxI(null, "Please refer to Accounts.", "");
	}
	// make sure that the payment buttons are not visable
	panelTransControls.setVisible(false);
	panelRemaining.setVisible(false);

	if (getMenuItem() != null)
	{
		getMenuItem().setText(getMenuName());
	}

	// This title replaces the one set by loadTitleBar in getCustomer, so the Cash, Suspended and
	// Bad Debt suffixes do not remain visible.
	setTitle(myFormTitle + " [ " + myCustomer.getDepot() + " / " + myCustomer.getCod() + " - " + myCustomer.getNam()
						+ " ]");

	if (thisInSimpleView)
	{
		setInSimpleView();
	}

	customerStatusHistoryPanel.setCustomer(myCustomer);

	// The turnover period is cleared and the period combo is set to the current period before
	// handleDisplayTurnover runs, so turnover is shown for the current period.
	displayTurnoverPeriod = null;
	Period currentPeriod = Dparams.getCurrentPeriod();
	cbxSLPeriod.setSelectedItem(currentPeriod.toString());

	handleDisplayTurnover();

	// Adjust the size of the split panes so that the sales ledger is max size
	int rowCount = tblAgedDebt.getRowCount() + 1; // + 1 to render borders
	int scrollHeight = 32 + (16 * rowCount); // 32 to move for signdebt, 16 is row height
	if (scrollHeight > 144)
	{
		scrollHeight = 144; // Max height for display 6 rows
	}
	paneAccounts.setDividerLocation(scrollHeight);

	this.restockCheckbox.setSelected(myCustomer.isRestockChargeApplicable());

	this.setupActionPanel();

	// The form is marked clean last, because the loading steps above can change fields that would
	// otherwise leave it dirty.
	this.clean();
	System.out.println("cleaned");
}

private void setupActionPanel()
{
	model = ModelActionFactory.getModelCustAction();
	actionPanelDetailsTable.setModel(model.getActionsBeanTableModel(myCustomer.getId().intValue()));
	actionPanelDetailsTable.setEditVisible(true);
	actionPanelDetailsTable.setDeleteVisible(true);
	actionPanelDetailsTable.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
}

private void loadLoyaltyManager()
{
	// When loyalty is disabled in configuration, loyaltyManager stays null.
	// handleLoyaltyCustomerStateChange would then fail if it were triggered.
	if (!loyaltyCustomerEnabled)
	{
		return;
	}
	loyaltyManager = new LoyaltyManager(myCustomer);
	cbxLoyaltyCustomer.setSelected(loyaltyManager.isLoyaltyCustomer());

	ftxCustomerLoyaltyRedeemablePoints.setText(Integer.toString(loyaltyManager.getCurrentAvailablePoints()));
}

private void loadConsolidations()
{
	// The customer is taken from the search bean rather than from myCustomer, and its consolidate
	// level is set from the combo's selected index.
	Customer customer = this.beanSearch.getCustomer();

	customer.setConsolidate(this.cboConsolidationLevel.getSelectedIndex());

	this.consolidationProcess.setCustomer(customer);
	this.consolidationProcess.initialise();
	this.consolidationProcess.generateInvoices();

	Collection<Ihead> data = this.consolidationProcess.getInvoicesOnHold();

	this.consolidation.setTotalColumn(11);
	BeanTableModel model = new BeanTableModel(data, InvoiceConsolidationProcess.getColumns());
	this.consolidation.setModel(model);

	// The tab index and total are worked out now, but the tab title is set later on the event
	// thread and uses consolidation.getFormattedTotal(). The local tot value is not used for the
	// title.
	final int index = this.tbpDetails.indexOfComponent(this.consolidation);
	BigDecimal total = this.consolidation.getTotal();

	if(total == null){
		total = BigDecimal.ZERO;
	}

	final BigDecimal tot = total;
	SwingUtilities.invokeLater(new Runnable(){
		@Override
		public void run() {
			ifrmCustomerView.this.tbpDetails.setTitleAt(index, "Awaiting Consolidation " + consolidation.getFormattedTotal());
		}
	});
}

private void handleShowSuspended()
{
	if (myCustomer.isSuspended())
	{
		showPageSuspened(true);
	}
	else
	{
		showPageSuspened(false);
	}
}

private void showPageSuspened(boolean suspended)
{
	// Set colored background
	Color myColor = new Color(0xFF, 0xFF, 0xCC);

	if (suspended)
	{
		// The suspend panel is inserted at index 0, so setTitleAt(0) below names that tab and not
		// the first ordinary tab.
		tbpHeader.add(myRemoveablePanel, 0);
		tbpHeader.setTitleAt(0, "Suspended");

		try
		{
			myCustSuspend = CustomerSuspend.findbyPK(myCustomer.getDepot(), myCustomer.getCod());
			this.txaSuspendReason.setText(myCustSuspend.getTxt());
		}
		catch (JDataNotFoundException exc) // PRQA S 2295
		{
			// Suspend Reason Not Found
			txaSuspendReason.setText("Suspend Reason not found");
		}
	}
	else
	{
		// The Suspended tab is removed only when the header holds exactly five tabs, which is
		// taken to mean it was added earlier at index 0. Any other count leaves the tabs as they
		// are.
		if (tbpHeader.getTabCount() == 5)
		{
			// Remove Suspend tab if any are left
			tbpHeader.remove(0);
		}
	}

	beanNameAddress.setColor(myColor);
	tblAgedDebt.setBackground(myColor);
	tblTransactions.setBackground(myColor);
	tblSalesAnalysis.setBackground(myColor);

}

private void loadContactsTab()
{
	panelContacts.setContactable(this.myCustomer);
}

private void fillDetailsAcGroups()
{
	System.out.println("Setting up Account Group details");
	// A master lists its own slaves and gets the add and delete buttons. A member lists its
	// master's slaves with those buttons off. A customer in no group gets an empty table and the
	// New Group button.
	if (myCustomer.isGroupMaster())
	{
		newmasterbtn = false;
		beanMasterCust.setCustomer(myCustomer);
		addslavebtn = true;
		delslavebtn = true;
		buildAccountGroupsTM(myCustomer.listGroupSlaves());
		btnNewGroup.setVisible(false);
	}
	else
	{
		Customer master = myCustomer.getGroupMaster();
		if (master == null)
		{
			newmasterbtn = true;
			beanMasterCust.setCustomer((Customer) null);
			addslavebtn = false;
			delslavebtn = false;
			buildAccountGroupsTM(new Vector());
			btnNewGroup.setVisible(true);
		}
		else
		{
			newmasterbtn = false;
			beanMasterCust.setCustomer(master);
			addslavebtn = false;
			delslavebtn = false;
			buildAccountGroupsTM(master.listGroupSlaves());
			btnNewGroup.setVisible(false);
		}
	}
}

private void addSlave()
{
	DialogSearch scrsearch = new DialogSearch();
	scrsearch.setSelectionMode(2); // multiple interval selection
	scrsearch.setSearchModel(Customer.getFTS());
	scrsearch.setInitialSearchWords("");
	scrsearch.setLocationRelativeTo(this);
	scrsearch.setVisible(true);
	// If the user selects nothing, the method returns without touching the group. Null entries in
	// the selection are skipped.
	if (scrsearch.getBOList().isEmpty())
	{
		return;
	}

	Iterator i = scrsearch.getBOList().iterator();
	while (i.hasNext())
	{
		BusinessObject BO = (BusinessObject) i.next();
		if (BO == null)
		{
			continue;
		}
		Customer newslave = (Customer) BO;
		// A candidate is rejected if it has the same code as this customer, already belongs to a
		// group, or is itself a group master. Only the remaining customers are added, each to both
		// the table and the customer, and the form is marked dirty.
		if (newslave.getCod().equals(myCustomer.getCod()))
		{
			Helper.msgBoxE(this, "You cannot add this Customer: '" + newslave.getNam() + "' as a subsidary of itself",
								"Cannot Add");
		}
		else
		{
			if (newslave.isGroupMember())
			{
				Helper.msgBoxE(this,
									"This customer: '" + newslave.getNam() + "' is already a member of an account group",
									"Cannot Add");
			}
			else
			{
				if (newslave.isGroupMaster())
				{
					Helper.msgBoxE(this, "This customer: '" + newslave.getNam()
										+ "' is already a Master Account Group", "Cannot Add");
				}
				else
				{
					Object data[] =
					{
						newslave.descDepot(), newslave.getCod(), newslave.getNam()
					};
					Object shadow[] =
					{
						newslave
					};
					modelSlaves.addDataRow(data, shadow);
					myCustomer.addSlave(newslave);
					dirty();
				}
			}
		}
	}

}

private void makeMaster()
{
	// set the Customer as a Master but needs a Save
	btnNewGroup.setEnabled(false);
	this.beanMasterCust.setCustomer(myCustomer);
	// Reset the Buttons
	btnNewSub.setEnabled(true);
	btnDeleteSub.setEnabled(true);

}

private void deleteSlave()
{
	if (tblSubsidaries.getSelectedRows().length > 0)
	{
		// The form is marked dirty only when at least one subsidiary row is selected. With nothing
		// selected the loop below does nothing and the form stays clean.
		dirty();
	}

	// There Could Be More Than One Row Selected
	int selectedrows[] = tblSubsidaries.getSelectedRows();

	// Find The Slave Customer
	// Delete In Backwards Order So Delete Down
	// Row Order
	for (int i = (selectedrows.length - 1); i >= 0; i--)
	{
		int currRow = selectedrows[i];
		Customer delslave = (Customer) modelSlaves.getShadowValueAt(currRow, 0);
		// Remove From Screen
		modelSlaves.removeDataRow(currRow);
		// remove it from the set.
		
		myCustomer.deleteSlave(delslave);
	}
}

}
