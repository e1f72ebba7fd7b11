package ie.galrirel.accounts.salesUI;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.DetailTotalPanel;
import ie.galrirel.accounts.common.ComboVat;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.commonUI.BigDecimalEditor;
import ie.galrirel.accounts.commonUI.DirtyChecker;
import ie.galrirel.accounts.commonUI.Dirtyable;
import ie.galrirel.accounts.commonUI.site.SitePanel;
import ie.galrirel.accounts.sales.AccountTableManager;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerCreditStatus;
import ie.galrirel.accounts.sales.CustomerDiscountStructure;
import ie.galrirel.accounts.sales.CustomerPriceList;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.accounts.sales.CustomerSuspend;
import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.sales.ProcessAllocation;
import ie.galrirel.accounts.sales.ProcessSite;
import ie.galrirel.accounts.sales.SalesAnalysis;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.accounts.sales.SledgerQuery;
import ie.galrirel.accounts.salesUI.action.PreviewConcatenatedInvoices;
import ie.galrirel.accounts.salesUI.action.ReverseLodgementAction;
import ie.galrirel.accounts.salesUI.action.RubberChequeAction;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSSwingWorker;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.DescriptionComparator;
import ie.galrirel.common.Icons;
import ie.galrirel.common.Period;
import ie.galrirel.common.StandardDecimalRenderer;
import ie.galrirel.common.map.LinkedMap;
import ie.galrirel.lockmanagement.ILockDatabase;
import ie.galrirel.lockmanagement.LockDatabase;
import ie.torletec.hire.consolidate.process.InvoiceConsolidationProcess;
import ie.torletec.loyaltypoints.LoyaltyManager;
import ie.torletec.opportunity.action.ui.pnlaction.factory.ModelAction;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class ifrmCustomerView extends DCSInternalFrame implements Dirtyable, Observer, ListSelectionListener,
		TableModelListener, PropertyChangeListener {

	private beanCustomerSearch beanMasterCust;
	private beanNameAddress beanMasterNameAddress;
	private beanNameAddress beanNameAddress;
	private beanCustomerSearch beanSearch;
	private JComboBox cboLocation;
	private JCheckBox cbxLoyaltyCustomer;
	private JComboBox cbxSLPeriod;
	private JCheckBox chkCreditLimit;
	private ComboVat comboVatCode;
	private OmniCombo creditStatus;
	private JFormattedTextField ftxCustomerLoyaltyRedeemablePoints;
	private JButton jbAllocate;
	private JLabel lblPointsAvailable;
	private JMenuItem mniAdjust;
	private JMenuItem mniViewScanned;
	private JPanel panelAccountGroup;
	private JPanel panelNotes;
	private JPanel panelOrderRegime;
	private JPanel panelRemaining;
	private JPanel panelSuspended;
	private JPanel panelTransControls;
	private JPanel panelTurnoverAnalysis;
	private JPopupMenu popup;
	private JCheckBox restockCheckbox;
	private SitePanel sitePanel1;
	private JTable tblAgedDebt;
	private JTable tblTransactions;
	private JTabbedPane tbpDetails;
	private JTabbedPane tbpHeader;
	private PanelDetailsTable webAddressLinkPanelDetailsTable;
	
	/**
	 * Reloads the awaiting-consolidation list only when an invoice viewer reports "ibde_finished".
	 * All other property names are ignored.
	 */
	public class ConsolidationRefresher implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent event) {
			if (event.getPropertyName().equals("ibde_finished")) {
				loadConsolidations();
			}
		}
	}

	private static final Logger logger = Logger.getLogger( ifrmCustomerView.class );
	
	public static final int SALES_VIEW = 1;
	public static final int POH_VIEW = 2;
	
	private int _view = SALES_VIEW;
	
	private DCSComboBoxModel thisTurnoverCBM;
	private DCSComboBoxModel thisCalendarCBM;
	private DCSComboBoxModel thisPolicyCBM;
	private DCSComboBoxModel thisDiscountCBM;
	private DCSComboBoxModel thisPriceListCBM;
	private DCSComboBoxModel thisSalesRepCBM;
	private DCSComboBoxModel thisCreditControllerCBM;
	private DCSComboBoxModel thisLocationCBM;
	private DCSTableModel thisLedgerTransactionsTM;
	private DCSTableModel masterTransactionsTM;
	private DCSTableModel thisCustomerContactsTM;
	private DCSTableModel thisCustomerSitesTM;
	private DCSTableModel thisTurnoverTM;
	private DCSTableModel loadModel;
	
	/** The maximum number of accounts we could have using interlocking analysis */
	private int numberOfAccounts = 0;

	/** The object that controls the invoice payment allocation methods. */
	private ProcessAllocation thisProcessAllocation = null;

	/** Aged debt */
	private DCSTableModel thisAgedDebtTM;

	/** The loaded customer account IMPORTANT CAN BE NULL */
	private Customer myCustomer = null;

	private AccountTableManager thisAccountTableManager = null;

	/** The Allocated column cell editor */
	private BigDecimalEditor allocatedEditor;

	/** Editor for the discount column */
	private BigDecimalEditor discountEditor;

	private DCSTableModel modelSlaves = null;

	private DefaultTableModel modelOrderNames = null;

	private boolean newmasterbtn = false;

	private boolean addslavebtn = false;

	private boolean delslavebtn = false;

	private boolean isInSLedgerQueryCreationMode = false;

	private boolean isNewSledgerQueryCreated = false;

	/**
	 * Flag used to prevent ANOTHER group query being fired when a THIRD query
	 * is finished processing
	 */
	private boolean tabledChangedBusy = false;

	private SledgerQuery myNewSledgerQuery = null;

	/** The suspend details */
	private CustomerSuspend myCustSuspend;

	/** The ui control which holds the suspend details */
	private Component myRemoveablePanel = null;

	/*
	 * Flag to indicate that the program is allocating a payment. This stops the
	 * table in the allocation tab from repainting itself alsways.
	 */
	private boolean allocating = false;

	private String myFormTitle = "Customer Enquiry ";

	private static final String PAGENAME = "ie.galrirel.accounts.salesUI.ifrmCustomerView";

	/**
	 * The selected Discount mgt structure, used to load the second tab, one
	 * off.
	 */
	private CustomerDiscountStructure myCustDiscStruct = null;

	/**
	 * The selected price list mgt structure, used to load the second tab, one
	 * off.
	 */
	private CustomerPriceList myCustPriceList = null;

	DCSReportJfree8 rptStatment = null;

	private Boolean fillStatementReportStatus = null;

	Period lastStatementPeriod = null;

	/** Is the form part of enquiry or data maintenance??? */
	private boolean initialEditingMode = true;

	private boolean thisInSimpleView = false;

	/** Whether, in the eyes of the code, there are unsaved changes. */
	private boolean dirty = false;

	private boolean usingPostcodes = false;

	/** The user who gave the go-ahead to allocate invoices */
	private Operator authoriser = null;

	/** Value selected on, or out of, the slide show pull down box */
	private Period displayTurnoverPeriod = null;

	private RubberChequeAction rubberCheque;
	
	private JMenuItem mniRubberCheque = null;
	
	private ReverseLodgementAction reverseLodgement;
	
	private DetailTotalPanel consolidation = new DetailTotalPanel();
	
	private InvoiceConsolidationProcess consolidationProcess = new InvoiceConsolidationProcess();
	
	private ILockDatabase lock = new LockDatabase();
	
	private boolean usingSignedDockets;
	private boolean loyaltyCustomerEnabled = SystemConfiguration.isCustomerLoyaltyEnabled();
	private LoyaltyManager loyaltyManager;
	private ModelAction model;

	public ifrmCustomerView(boolean editing) {
		initComponents();
		pageSetup(editing);
		init();
		// Unless JPOINT_TEST parses as "true", the size set in init (900x650) is overridden with
		// 985x600. An empty or unset variable counts as not testing.
		String o = System.getenv( "JPOINT_TEST");
		boolean testing = false;
		if( o != null && !o.isEmpty() ) {
			testing = Boolean.valueOf( o );
		}
		if( !testing ) {
			this.setSize(985, 600);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// Fields are cleared after the superclass finalize has run. Clearing them only drops
		// references held by this frame.
		super.finalize();
		thisTurnoverCBM = null;
		thisCalendarCBM = null;
		thisPolicyCBM = null;
		thisDiscountCBM = null;
		thisPriceListCBM = null;
		thisSalesRepCBM = null;
		thisCreditControllerCBM = null;
		thisLocationCBM = null;
		thisLedgerTransactionsTM = null;
		masterTransactionsTM = null;
		thisCustomerContactsTM = null;
		thisCustomerSitesTM = null;
		thisTurnoverTM = null;
		loadModel = null;
		thisProcessAllocation = null;
		thisAgedDebtTM = null;
		myCustomer = null;
		thisAccountTableManager = null;
		allocatedEditor = null;
		discountEditor = null;
		modelSlaves = null;
		modelOrderNames = null;
		myNewSledgerQuery = null;
		myCustSuspend = null;
		myRemoveablePanel = null;
		myFormTitle = null;
		myCustDiscStruct = null;
		myCustPriceList = null;
		rptStatment = null;
		fillStatementReportStatus = null;
		lastStatementPeriod = null;
		authoriser = null;
		displayTurnoverPeriod = null;
		System.out.println("customer iframe finalised");
	}

	private ifrmCustomerView(boolean editing, boolean simpleView) {
		initComponents();
		pageSetup(editing);
		thisInSimpleView = simpleView;
		if (simpleView)
		{
			// Both removals use fixed indexes, so they depend on the tab order built by
			// initComponents and on pageSetup having already removed its own tabs. Adding or
			// reordering tabs shifts which panel is dropped here.
			tbpDetails.remove(0);
			tbpHeader.remove(3);
		}
		init();
	}

	private ifrmCustomerView(boolean editing, Customer loadedCust) {
		initComponents();
		pageSetup(editing);
		// The customer is set after init, so anything init does sees a null customer. Only setting
		// it on beanSearch afterwards loads that customer into the view.
		init();
		myCustomer = loadedCust;
		beanSearch.setCustomer(myCustomer);
	}

	public static ifrmCustomerView newIFrame(boolean editing) {
		// An open frame with no customer loaded is reused instead of creating another one. The
		// view type is reset to SALES_VIEW, but tabs that an earlier setViewType(POH_VIEW) removed
		// are not put back.
		ifrmCustomerView ifrm = (ifrmCustomerView) reuseFrame(PAGENAME + "|BLANK");
		if (ifrm == null) {
			ifrmCustomerView frm = new ifrmCustomerView(editing);
			return frm;
		}
		ifrm._view = SALES_VIEW;
		return ifrm;
	}
	
	public int getViewType() {
		return _view;
	}
	
	/**
	 * The removals only happen when switching to POH_VIEW and cannot be undone by setting
	 * SALES_VIEW again. Calling this twice with POH_VIEW removes components that are already gone.
	 */
	public void setViewType( int vt ) {
		_view = vt;
		if( vt == POH_VIEW ) {
			if( SystemConfiguration.hideSAInPOHCustomerView() ) {
				tbpDetails.remove( panelTurnoverAnalysis );
			}
			tbpDetails.remove( panelAccountGroup );
			tbpDetails.remove( panelOrderRegime );
			
			if( SystemConfiguration.hideCustomerNotesInPOHCustomerView() ) {
				tbpDetails.remove( panelNotes );
			}
			
			jbAllocate.setVisible( false );
		}
	}
	
	public boolean isPOHView() {
		return _view == POH_VIEW;
	}

	public boolean isSalesView() {
		return _view == SALES_VIEW;
	}
	
	public static ifrmCustomerView newIFrame(boolean editing, boolean simpleView) {
		ifrmCustomerView ifrm = (ifrmCustomerView) reuseFrame(PAGENAME + "|BLANK");
		if (ifrm == null) {
			if (simpleView)
				return new ifrmCustomerView(editing, true);
			else
				return new ifrmCustomerView(editing);
		} else
			return ifrm;
	}

	public static ifrmCustomerView newIFrame(boolean editing,
			Customer loadedCust) {
		// The frame is looked up with the same depot / cod key that getStringKey produces, so
		// opening a customer who is already shown brings back that frame.
		ifrmCustomerView ifrm = (ifrmCustomerView) reuseFrame(PAGENAME + "|"
				+ loadedCust.getDepot() + " / " + loadedCust.getCod());
		if (ifrm == null)
			return new ifrmCustomerView(editing, loadedCust);
		else
			return ifrm;
	}

	private void init() {
		this.setName("Customer_Enquiry");

		usingSignedDockets = SystemConfiguration.isPODInUse() || SystemConfiguration.retrievePODSignedDocument();
		this.addVetoableChangeListener(new VetoableChangeListener() {
			public void vetoableChange(PropertyChangeEvent evt)
					throws PropertyVetoException {
				if (evt.getPropertyName().equals("closed")) {
					if (evt.getNewValue().equals(Boolean.TRUE)) {
						// Throwing the veto is the only thing that keeps the frame open. Any
						// answer other than NO lets the close go ahead. handleExit disposes the
						// frame itself unless the user cancels, and it always returns YES_OPTION,
						// so this veto never fires as written.
						if (handleExit() == JOptionPane.NO_OPTION)
							throw new PropertyVetoException("Cancelled Closing", evt);
					}
				}
			}
		});
		
		creditStatus.init( CustomerCreditStatus.class, new String[] { "description" }, new DescriptionComparator(), true );
		creditStatus.setNullText( " " );

		// Changes to the search bean or the period combo do not mark the form dirty, since
		// choosing a customer or a period is not an edit.
		Collection ignore = new ArrayList();
		ignore.add(this.beanSearch);
		ignore.add(this.cbxSLPeriod);
		new DirtyChecker(this, ignore).dirtyChecking(this);

		// The account table manager is still null at this point, so the action is built with a
		// null manager.
		rubberCheque = new RubberChequeAction(thisAccountTableManager, this);
		this.addPropertyChangeListener("enable", rubberCheque);
		mniRubberCheque = popup.add(rubberCheque);

		InputMap in = this.getInputMap( WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
		in.put( KeyStroke.getKeyStroke( KeyEvent.VK_F5, 0 ), "Reload" );
		this.getActionMap().put( "Reload", new Reload() );

		// Columns are hidden from the highest index down, because each call removes a column and
		// would shift the indexes of any columns after it.
		DCSUtils.hideColumn( tblAgedDebt, 12 );
		DCSUtils.hideColumn( tblAgedDebt, 11 );
		DCSUtils.hideColumn( tblAgedDebt, 10 );

		webAddressLinkPanelDetailsTable.setEditVisible( true );
		webAddressLinkPanelDetailsTable.setDeleteVisible( true );
		webAddressLinkPanelDetailsTable.setDefaultDoubleClickEvent( "OPENBROWSER" );
		
		tbpDetails.add( "Awaiting Consolidation", consolidation );
		// Only a double click opens the selected invoice. A single click just changes the
		// selection.
		consolidation.getTable().addMouseListener( new MouseAdapter() {
			
			public void mouseClicked( MouseEvent event ) {
				
				if( event.getClickCount() == 2 ) {
					Ihead invoice = (Ihead) consolidation.getSelectedObject();
					new InvoiceViewer( invoice, new ConsolidationRefresher() );
				}
			}
		} );
		consolidation.addAction( new Consolidate() );
		
		PreviewConcatenatedInvoices concat = new PreviewConcatenatedInvoices();
		popup.add( concat );
		this.addPropertyChangeListener( "sledger_selection", concat );
		
		tblTransactions.getSelectionModel().addListSelectionListener( new ListSelectionListener() {
			
			public void valueChanged( ListSelectionEvent event ) {
				selectTranTable( event );
		        // selectTranTable runs on every event, including intermediate drag events. The
		        // property change fires only once the selection has settled.
		        if( event.getValueIsAdjusting() ) {
		            return;
		        }
				int[] selectedItems = tblTransactions.getSelectedRows();
				if( selectedItems.length == 0 ) {
					// An empty map is sent, not null, so listeners always receive a map. Here it
					// means nothing is selected.
					firePropertyChange( "sledger_selection", null, new HashMap<Sledger, Customer>() );
					return;
				}
				// A LinkedMap keeps entries in selection order for the invoice preview. Selecting
				// the same Sledger again would replace its entry.
				Map<Sledger, Customer> map = new LinkedMap();
				
				for( int i = 0; i < selectedItems.length; i++ ) {
					// Selected rows are view indexes and have to be converted before the shadow
					// lookup, otherwise sorting would pick the wrong ledger row.
					int selectedRow = tblTransactions.convertRowIndexToModel( selectedItems[i] );
					Sledger sledger = (Sledger) thisLedgerTransactionsTM.getShadowValueAt( selectedRow, 0 );					
					logger.info( "adding sledger type " + sledger.getTyp() + " to list for invoice preview." );
					map.put( sledger, Customer.findbyLocationCust(sledger.getDepot(), sledger.getCod()));
				}
				firePropertyChange( "sledger_selection", null, map );
			}
		} );
		
		BigDecimal restockCharge = SystemConfiguration.getRestockCharge();
		// The restock checkbox is enabled only for a configured, non-zero charge. A null charge or
		// a charge of 0.00 leaves it in its initial state.
		if( restockCharge != null && restockCharge.compareTo( BigDecimal.ZERO ) != 0 ) {
			restockCheckbox.setEnabled( true );
		}
		
		clean();
		this.setSize(900, 650);
		this.setMinimumSize( new Dimension( 600, 400 ) );

		if( !SystemConfiguration.isCustomerLevelCreditChecking() ) {
			chkCreditLimit.setVisible( false );
		}
		
		if( usingSignedDockets ) {
			mniViewScanned.setText( "View Signed Dockets" );
		}
		
		cbxLoyaltyCustomer.setVisible( loyaltyCustomerEnabled );
		ftxCustomerLoyaltyRedeemablePoints.setVisible( loyaltyCustomerEnabled );
		lblPointsAvailable.setVisible( loyaltyCustomerEnabled );
		
		SitePanel.getEditorLink().addObserver( this );
	}
	
	@Override
	public void showMe(boolean showsMax) {
		super.showMe(showsMax);
		this.beanSearch.requestFocus();
	}

	private boolean isPOHCreditInvoiceAllowed() {
		return SystemConfiguration.isPOHCreditInvoiceAllowed();
	}

	private class Reload extends AbstractAction {
		public void actionPerformed(ActionEvent aE) {
			reload();
		}
	}

	private class Consolidate extends AbstractAction {
		
		public Consolidate() {
			super( "Consolidate", Icons.RUN_SMALL );
			putValue( Action.MNEMONIC_KEY, KeyEvent.VK_C );
		}
		
		public void actionPerformed( ActionEvent event ) {
			
			if( Helper.msgBoxYesNo( Helper.getMasterFrame(), "Are you sure you wish to create these invoices now?", "Confirm..." ) == JOptionPane.YES_OPTION ) {
				Consolidator processor = new Consolidator();
				consolidationProcess.addProgressListener( processor );
				processor.go();
			}
		}
	}
	
	private class Consolidator extends DCSSwingWorker {
		
		public Consolidator() {
			super( true );
		}
		
		/**
		 * Consolidations are loaded before the process runs and again in postGui, so that both the
		 * work list and the refreshed result are read.
		 */
		public Void nonGui() {
			loadConsolidations();
			consolidationProcess.process();
			return null;
		}
		
		public void postGui() {
			loadConsolidations();
			// This assumes a customer is still selected in the search bean when the worker
			// finishes. A null customer would throw here.
			Customer customer = beanSearch.getCustomer();
			loadAccountTab( (int) customer.getDepot(), customer.getCod() );
		}
	}

	private void handleNewSite() {
		ProcessSite.newSite( myCustomer );																	// Process
		loadSitesTab();																						// Refresh
	}

	private void handleEditSite() {
	}

	private void handleDeleteSite() {
	}

	private CustomerSite getSiteOnRow(int row) {
		return null;
	}

	/*
	 * If the currently selected object has Unsaved Changes on it, save it away
	 * like a squirrell.
	 */
	private int forceSave() {
		// When nothing is dirty, or no customer is loaded, no prompt is shown and YES is returned,
		// so the caller goes ahead as if the save succeeded.
		int option = JOptionPane.YES_OPTION;
		if (dirty && myCustomer != null) {
			option = Helper.msgBoxYesNoCancel(Helper.getMasterFrame(),
							"This customer has changes that have not been saved.\n"
							+ "Do you wish to save now?", "Save customer?");

			if (option == JOptionPane.YES_OPTION) {
				this.jSaveActionPerformed(null);
				// jSaveActionPerformed returns nothing here, so YES is reported whether or not the
				// save actually worked.
				option = JOptionPane.YES_OPTION;
			}
		}
		return option;
	}

	private int handleExit() {
		int option = JOptionPane.YES_OPTION;
		// Cancel keeps the frame open. Yes saves first and No discards the changes, and both of
		// those go on to dispose.
		if (forceSave() != JOptionPane.CANCEL_OPTION) {
			dispose();
		}
		return option;
	}

	/**
	 * This key must match the strings built in the newIFrame factories ("|BLANK", or "|depot /
	 * cod"). Otherwise reuseFrame cannot find an open frame for the same customer, and a duplicate
	 * window is created.
	 */
	public String getStringKey() {
		if (myCustomer == null) {
			return PAGENAME + "|BLANK";
		} else {
			return PAGENAME + "|" + myCustomer.getDepot() + " / "
					+ myCustomer.getCod();
		}
	}

	public String getMenuName() {
		if (myCustomer == null) {
			return "Customer Enquiry";
		} else {
			return "Customer Enquiry [ " + myCustomer.getDepot() + " / " + myCustomer.getCod() + " ]";
		}
	}

	/**
	 * This function prepares the visible variables for the inital display state
	 */
	private void pageSetup(boolean editing) {
		this.initialEditingMode = editing;

		this.beanNameAddress.setAttached(this.beanSearch);
		this.beanMasterNameAddress.setAttached(this.beanMasterCust);

		this.thisTurnoverCBM = SalesAnalysis.getPeriods();

		this.comboVatCode.loadModelAllRSaleDesc();
		this.comboVatCode.insertElementAt("", null, 0);

		this.cbxSLPeriod.setModel(this.thisTurnoverCBM);

		if (editing) {
			releaseComponents(true);
		} else {
			releaseComponents(false);
		}
		this.panelTransControls.setVisible(false);
		this.panelRemaining.setVisible(false);
		// Tabs are removed by position, not by component, so this must run before the later
		// positional removals in this method and in the simple-view constructor. Each removal
		// shifts the indexes of every tab after it.
		this.tbpDetails.remove( 4 );

		this.mniAdjust.setVisible(false);
		
		this.thisLocationCBM = Depot.getCBM();
		this.cboLocation.setModel(this.thisLocationCBM);
		// myCustomer is still null when the constructors call pageSetup, so the lookup throws and
		// the catch leaves the location combo at its default selection. The catch swallows every
		// Throwable for that reason.
		try {
			Depot thisCustLocation = (Depot) Depot
					.findbyPK(myCustomer.getLocation());
			this.thisLocationCBM.setSelectedViaShadow(thisCustLocation);
		} catch (Throwable e) {
			// Unable to find the customers location - not in list or no
			// customer loaded!!!
		}

		this.myRemoveablePanel = this.panelSuspended;
		// The suspended panel is saved in myRemoveablePanel before its tab is taken out, so it can
		// be added back later without being rebuilt.
		this.tbpHeader.remove(0);
		
		if (SystemConfiguration.isRestrictedSalesLedger()){
			// The index here is counted after the earlier remove(4), so changing either removal
			// changes which tab disappears.
			this.tbpDetails.remove(2);
		}
		
		tblAgedDebt.setDefaultRenderer( BigDecimal.class, new StandardDecimalRenderer( true ) );
	}
}
