/*
 * Shows one customer account in an internal frame and lets the user query, allocate and maintain
 * it. A Customer property change from the search bean runs fillDetails, which loads the aged debt
 * and transaction tables through a fresh AccountTableManager, then the terms, details, notes,
 * sites, contacts, group, order regime, consolidation, loyalty, turnover and action tabs. Field
 * edits reach dirty() through a DirtyChecker, and jSaveActionPerformed writes the form back inside
 * one database transaction before offering to copy policy, tender and calendar changes onto the
 * customer's contracts. Allocation opens extra table columns and a ProcessAllocation, and OK
 * commits only when nothing remains. The frame observes note, site and document editors and
 * refreshes the ledger when they report back.
 */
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
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import org.apache.log4j.Logger;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.OperatorHasAuthority;
import ie.galrirel.accounts.common.ifrmNoteList;
import ie.galrirel.accounts.sales.ProcessBadDebtRecovery;
import ie.galrirel.accounts.sales.ProcessBadDebtWriteOff;
import ie.galrirel.accounts.sales.ProcessSuspendCustomer;
import ie.galrirel.common.ApplicationException;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.SalesOrderUI.RentalPriceListCombo;
import ie.galrirel.SalesOrderUI.SalesPriceListCombo;
import ie.galrirel.accounts.common.PanelContacts;
import ie.galrirel.beans.beanDatePicker;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.TooManyListenersException;
import javax.accessibility.AccessibleContext;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.Messages;
import ie.galrirel.accounts.sales.genericsubreport.rptStatementSubReport;
import ie.galrirel.accounts.sales.rptInvoice;
import ie.galrirel.accounts.sales.rptStatement;
import ie.galrirel.accounts.sales.rptStatementBalForward;
import ie.galrirel.accounts.salesUI.mvc.dialogSubReportTextArea.DlgSubReportText;
import ie.galrirel.common.PleaseWait;
import ie.galrirel.common.report.Reportable;
import ie.torletec.hire.imaging.ui.AssocContractImagesDlg;
import java.io.File;
import java.util.List;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.PointOfHireUI.DlgViewSingle;
import ie.galrirel.Util;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.rptAllocations;
import ie.galrirel.accounts.salesUI.mvc.panelDeposits.DlgRefundDeposit;
import ie.galrirel.accounts.salesUI.mvc.panelDeposits.ModelDeposits;
import ie.galrirel.accounts.stock.ProductTypeEditor;
import ie.galrirel.accounts.stock.ui.webaddresslink.WebAddressLinkDialog;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.SwingWorker;
import ie.galrirel.common.ifrmMailForm;
import ie.torletec.dao.CustomerURLDAO;
import ie.torletec.hire.imaging.ui.ImageListDlg;
import ie.torletec.hire.scaffolding.report.RptExcelSpreedSheetFromInvoice;
import ie.torletec.signaturecapture.mvc.signeddockets.SignedDocketsDlg;
import ie.torletec.signaturecapture.mvc.signeddockets.model.SignedDocketsModel;
import ie.torletec.signaturecapture.mvc.signeddockets.model.SignedDocketsModelFactory;
import ie.torletec.webaddressslink.WebAddressLink;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.Vector;
import java.util.logging.Level;
import javax.swing.JDesktopPane;
import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.accounts.sales.SalesType;
import ie.galrirel.beans.DialogSearch;
import ie.torletec.opportunity.action.ui.pnlaction.factory.ModelActionFactory;
import java.util.Iterator;
import javax.swing.SwingUtilities;
import ie.galrirel.JData.IconCellRenderer;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.common.ExcelAdapter;
import java.sql.SQLException;
import javax.swing.table.TableRowSorter;
import ie.galrirel.SalesOrder.DiscountStructure;
import ie.galrirel.SalesOrder.PriceList;
import ie.galrirel.accounts.sales.CustomerCategory;
import ie.galrirel.accounts.sales.CustomerID;
import ie.galrirel.accounts.sales.CustomerStatusHistory;
import ie.galrirel.hire.HireCalendar;
import ie.galrirel.hire.HirePolicy;
import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.accounts.sales.OrderRegime;
import ie.galrirel.accounts.sales.ProcessDeletePayment;
import ie.galrirel.accounts.sales.ProcessModifyCreditNote;
import ie.galrirel.accounts.sales.ProcessModifyInvoice;
import ie.galrirel.accounts.sales.ProcessModifyPayment;
import ie.torletec.hire.BusinessProcess;
import java.util.Observable;
import javax.swing.table.TableModel;
import ie.galrirel.accounts.sales.ProcessCreditNoteSimple;
import ie.galrirel.accounts.sales.ProcessDeleteDiscount;
import ie.galrirel.accounts.sales.ProcessDeleteRefund;
import ie.galrirel.accounts.sales.ProcessInvoiceSimple;
import ie.galrirel.accounts.sales.ProcessQueueCreditNoteSimple;
import ie.galrirel.accounts.sales.rptDeliveryDocketFromInvoice;
import ie.galrirel.common.SaveAndViewPDF;
import ie.torletec.dao.ActionDAO;
import ie.torletec.dao.ValidProcedureActionDAO;
import ie.torletec.daytoweekratio.facade.DayToWeekRatioFacade;
import ie.torletec.hire.ChargeRate;
import ie.torletec.hire.Chdetail;
import ie.torletec.hire.Chead;
import ie.torletec.hire.Hrates;
import ie.torletec.hire.RentalRate;
import ie.torletec.opportunity.action.ui.dlgActionDetails.DlgActionDetails;
import ie.torletec.opportunity.action.ui.dlgActionDetails.ModelActionDetails;
import ie.torletec.opportunity.action.ui.dlgActionDetails.ModelActionDetailsFactory;
import ie.torletec.opportunity.action.ui.pnlaction.bean.ActionBean;
import javax.swing.event.TableModelEvent;

/**
 * The customer enquiry view screen.
 * This screen allows analysis of a customer account
 * and querying and allocation of its transactions.
 * It tracks unsaved edits through the dirty flag and reacts to note
 * editor updates, table selection, table model changes and property changes.
 */
@SuppressWarnings("serial")
public class ifrmCustomerView extends DCSInternalFrame implements Dirtyable, Observer, ListSelectionListener,
		TableModelListener, PropertyChangeListener {

	/**
	 * Read-only search bean for the group master; fillDetailsAcGroups shows the customer itself,
	 * its master or nothing, and makeMaster puts the loaded customer in it.
	 */
	private beanCustomerSearch beanMasterCust;
	/**
	 * Attached to beanMasterCust in pageSetup so it shows the master account's name and address.
	 */
	private beanNameAddress beanMasterNameAddress;
	/**
	 * Attached to beanSearch in pageSetup; loadAccountTab and reloadAccountTab fill it from the
	 * customer, and saveComponents copies its name and address text back onto the customer before
	 * saving.
	 */
	private beanNameAddress beanNameAddress;
	/**
	 * Drives the whole frame: each Customer property change runs beanSearchPropertyChange, which
	 * loads or disposes the frame, and reload() empties and refills it to force a full reload.
	 */
	private beanCustomerSearch beanSearch;
	private JComboBox cboLocation;
	private JCheckBox cbxLoyaltyCustomer;
	/**
	 * Period picker for the turnover tab, backed by SalesAnalysis.getPeriods(); it is excluded
	 * from dirty checking in init so choosing a period never enables Save.
	 */
	private JComboBox cbxSLPeriod;
	private JCheckBox chkCreditLimit;
	private ComboVat comboVatCode;
	/**
	 * Combo of CustomerCreditStatus entries sorted by description with a blank entry for null;
	 * loadTermsTab selects by the customer's status id and saveComponents writes the chosen id
	 * back, or null for the blank.
	 */
	private OmniCombo creditStatus;
	private JFormattedTextField ftxCustomerLoyaltyRedeemablePoints;
	/**
	 * Enabled by selectTranTable only while a transaction row is selected, disabled again while an
	 * allocation runs, and hidden entirely in the POH view.
	 */
	private JButton jbAllocate;
	private JLabel lblPointsAvailable;
	private JMenuItem mniAdjust;
	/**
	 * Relabelled "View Signed Dockets" in init when signed dockets are in use; setupPopUpMenu
	 * decides per row whether it is shown and enabled.
	 */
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
	/**
	 * Lower tab set. Tabs are added in initComponents as Accounts, Notes, Turnover Analysis,
	 * Account Group, Order Regime, Sites, Status history, Actions and Additional Documents, and
	 * pageSetup and the simple-view constructor remove some of them by index, so the add order
	 * must stay as it is.
	 */
	private JTabbedPane tbpDetails;
	/**
	 * Header tab set, added as Suspended, Credit Terms, Details, Contacts and Pop Up Note;
	 * pageSetup removes Suspended at once and showPageSuspended reinserts it at index 0 for
	 * suspended customers.
	 */
	private JTabbedPane tbpHeader;
	private PanelDetailsTable webAddressLinkPanelDetailsTable;
	
	/**
	 * Reloads the consolidation tab when an invoice viewer fires "ibde_finished", so invoices
	 * created or changed from the Awaiting Consolidation list drop off it; other property names
	 * are ignored.
	 */
	public class ConsolidationRefresher implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent event) {
			if (event.getPropertyName().equals("ibde_finished")) {
				loadConsolidations();
			}
		}
	}

	private static final Logger logger = Logger.getLogger( ifrmCustomerView.class );
	
	/**
	 * View kinds stored in _view. POH_VIEW hides sales-only tabs and menus, and releaseComponents
	 * keeps sales-only controls disabled unless the view is SALES_VIEW.
	 */
	public static final int SALES_VIEW = 1;
	public static final int POH_VIEW = 2;
	
	/**
	 * Starts as SALES_VIEW; setViewType changes it, and handlePropagateToContract compares it with
	 * the literal 2, the value of POH_VIEW.
	 */
	private int _view = SALES_VIEW;
	
	/**
	 * Period list from SalesAnalysis.getPeriods(), installed on cbxSLPeriod by pageSetup;
	 * handleDisplayTurnover builds a Period from the selected string.
	 */
	private DCSComboBoxModel thisTurnoverCBM;
	private DCSComboBoxModel thisCalendarCBM;
	private DCSComboBoxModel thisPolicyCBM;
	private DCSComboBoxModel thisDiscountCBM;
	private DCSComboBoxModel thisPriceListCBM;
	private DCSComboBoxModel thisSalesRepCBM;
	private DCSComboBoxModel thisCreditControllerCBM;
	private DCSComboBoxModel thisLocationCBM;
	/**
	 * The filtered ledger rows shown in tblTransactions. It is replaced by every loadAndFilter and
	 * reloadAndFilter call, so handlers must read it again rather than keep a reference. Shadow
	 * column 0 holds the Sledger, 1 its note group, 2 the query-active flag and 3 the master row
	 * key passed to refreshMasterTMRow and removeFromMaster.
	 */
	private DCSTableModel thisLedgerTransactionsTM;
	/**
	 * The unfiltered transactions held by the AccountTableManager, read back after each
	 * loadTransactions call.
	 */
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

	/**
	 * Created new by loadAccountTab for each customer and reused by reloadAccountTab, so the
	 * enquiry filter and touch lists last until the next customer loads; it is null until the
	 * first customer loads.
	 */
	private AccountTableManager thisAccountTableManager = null;

	/** The Allocated column cell editor */
	private BigDecimalEditor allocatedEditor;

	/** Editor for the discount column */
	private BigDecimalEditor discountEditor;

	/**
	 * Group member table model built by buildAccountGroupsTM; shadow column 0 of each row holds
	 * the member Customer that deleteSlave reads.
	 */
	private DCSTableModel modelSlaves = null;

	/**
	 * Order-name table model rebuilt by buildOrderNamesTM; addOrderName, editOrderName and
	 * deleteOrderName change it alongside the customer's own name list.
	 */
	private DefaultTableModel modelOrderNames = null;

	/**
	 * Enable state for the Create New Group button, set by fillDetailsAcGroups and applied when
	 * releaseComponents(true) runs.
	 */
	private boolean newmasterbtn = false;

	/**
	 * Enable state for the add-member button; true only when the loaded customer is itself a group
	 * master.
	 */
	private boolean addslavebtn = false;

	/**
	 * Enable state for the delete-member button; true only when the loaded customer is itself a
	 * group master.
	 */
	private boolean delslavebtn = false;

	/**
	 * Set by handleSLedgerQuery when the chosen row has no note group yet; update() then saves
	 * myNewSledgerQuery under the note group the note list reports, and clears the flag after any
	 * Integer.
	 */
	private boolean isInSLedgerQueryCreationMode = false;

	/**
	 * Set when an observed editor sends "NEW"; the next Integer then reactivates the existing
	 * query for that note group. Cleared after any Integer.
	 */
	private boolean isNewSledgerQueryCreated = false;

	/**
	 * Flag used to prevent ANOTHER group query being fired when a THIRD query
	 * is finished processing
	 */
	private boolean tabledChangedBusy = false;

	/**
	 * Query prepared by handleSLedgerQuery with the row's depot, code and sledger serial, saved by
	 * saveNewSledgerQuery and then set back to null.
	 */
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

	/**
	 * Title prefix used by fillDetails; with its trailing space a customer 3 / ABC named Smith
	 * gives "Customer Enquiry  [ 3 / ABC - Smith ]".
	 */
	private String myFormTitle = "Customer Enquiry ";

	/**
	 * Prefix of every key handed to reuseFrame. Keys end in "|BLANK" with no customer, or "|depot
	 * / code" once one is loaded, matching getStringKey.
	 */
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

	/**
	 * The statement built by fillStatementReport for print, preview, email and CSV; fillDetails
	 * sets it back to null for each new customer.
	 */
	DCSReportJfree8 statementReport = null;

	/**
	 * Set to false on every failed statement fill and reset to null when a new customer loads.
	 */
	private Boolean fillStatementReportStatus = null;

	/**
	 * Period chosen in the last confirmed statement dialog, handed back to DlgStatementPeriod as
	 * its starting point; fillDetails does not reset it, so it carries over between customers.
	 */
	Period lastStatementPeriod = null;

	/** Is the form part of enquiry or data maintenance??? */
	private boolean initialEditingMode = true;

	/**
	 * Set only by the simple-view constructor; fillDetails then calls setInSimpleView after each
	 * load, because releaseComponents(true) earlier in that method enables the controls again.
	 */
	private boolean thisInSimpleView = false;

	/** Whether, in the eyes of the code, there are unsaved changes. */
	private boolean dirty = false;

	private boolean usingPostcodes = false;

	/** The user who gave the go-ahead to allocate invoices */
	private Operator authoriser = null;

	/** Value selected on, or out of, the slide show pull down box */
	private Period displayTurnoverPeriod = null;

	/**
	 * Built in init while thisAccountTableManager is still null; loadAccountTab passes the real
	 * manager through setManager. It listens to the frame's "enable" property, which valueChanged
	 * fires with the selected Sledger.
	 */
	private RubberChequeAction rubberCheque;
	
	/**
	 * The menu item popup.add returned for rubberCheque, kept so setupPopUpMenu can hide it in the
	 * POH view.
	 */
	private JMenuItem mniRubberCheque = null;
	
	/**
	 * Given reload as its callback in init, so a reversed lodgement refreshes the whole customer.
	 */
	private ReverseLodgementAction reverseLodgement;
	
	/**
	 * The Awaiting Consolidation tab; loadConsolidations fills it with the invoices held by
	 * consolidationProcess and writes the total into its tab title.
	 */
	private DetailTotalPanel consolidation = new DetailTotalPanel();
	
	/**
	 * One process kept for the frame's life; loadConsolidations points it at the current customer
	 * and regenerates the hold list each time.
	 */
	private InvoiceConsolidationProcess consolidationProcess = new InvoiceConsolidationProcess();
	
	/**
	 * Released after allocation, adjustment, edit and delete work and again when the frame closes;
	 * registerForLock always returns true, so no step waits on it.
	 */
	private ILockDatabase lock = new LockDatabase();
	
	/**
	 * True when proof of delivery is in use or signed documents are retrieved; it chooses
	 * viewSignedDockets over viewScannedDockets and changes the scanned-docket menu item.
	 */
	private boolean usingSignedDockets;
	/**
	 * Read once when the frame is created; when false the loyalty controls stay hidden and
	 * loadLoyaltyManager builds no manager.
	 */
	private boolean loyaltyCustomerEnabled = SystemConfiguration.isCustomerLoyaltyEnabled();
	/**
	 * Null unless loyalty is enabled and a customer has loaded; loadLoyaltyManager makes a new one
	 * per customer.
	 */
	private LoyaltyManager loyaltyManager;
	/**
	 * Action model from ModelActionFactory, set in setupActionPanel; the action dialogs update and
	 * delete rows through it.
	 */
	private ModelAction model;

	/**
	 * initComponents must run first, because pageSetup and init configure the components it
	 * creates, and pageSetup removes tabs by index from the order initComponents added them in.
	 */
	public ifrmCustomerView(boolean editing) {
		initComponents();
		pageSetup(editing);
		init();
		// JPOINT_TEST set to "true" in any case (Boolean.valueOf ignores case) keeps the 900x650
		// size set in init; unset, empty or any other value gives testing false and the frame is
		// resized to 985x600.
		String o = System.getenv( "JPOINT_TEST");
		boolean testing = false;
		if( o != null && !o.isEmpty() ) {
			testing = Boolean.valueOf( o );
		}
		if( !testing ) {
			this.setSize(985, 600);
		}
	}

	/**
	 * Sets the model, customer and report references to null and logs when the frame is collected;
	 * no stored data is changed.
	 */
	@Override
	protected void finalize() throws Throwable {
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
		statementReport = null;
		fillStatementReportStatus = null;
		lastStatementPeriod = null;
		authoriser = null;
		displayTurnoverPeriod = null;
		System.out.println("customer iframe finalised");
	}

	/**
	 * The simple view drops tbpDetails index 0, the Accounts tab, and tbpHeader index 3. After
	 * pageSetup has removed the Suspended header tab, index 3 is Pop Up Note.
	 */
	private ifrmCustomerView(boolean editing, boolean simpleView) {
		initComponents();
		pageSetup(editing);
		thisInSimpleView = simpleView;
		if (simpleView)
		{
			tbpDetails.remove(0);
			tbpHeader.remove(3);
		}
		init();
	}

	/**
	 * myCustomer is set directly and then handed to beanSearch; the tabs are filled by
	 * beanSearchPropertyChange, which runs on the search bean's Customer property change.
	 */
	private ifrmCustomerView(boolean editing, Customer loadedCust) {
		initComponents();
		pageSetup(editing);
		init();
		myCustomer = loadedCust;
		beanSearch.setCustomer(myCustomer);
	}

	/**
	 * Returns an open blank frame when reuseFrame finds one under PAGENAME|BLANK, forcing it back
	 * to SALES_VIEW; otherwise a new frame is built. A reused frame keeps the editing mode it was
	 * built with.
	 */
	public static ifrmCustomerView newIFrame(boolean editing) {
		ifrmCustomerView ifrm = (ifrmCustomerView) reuseFrame(PAGENAME + "|BLANK");
		if (ifrm == null) {
			return new ifrmCustomerView(editing);
		}
		ifrm._view = SALES_VIEW;
		return ifrm;
	}
	
	public int getViewType() {
		return _view;
	}
	
	/**
	 * Only POH_VIEW changes the screen: it may remove the turnover and notes tabs, depending on
	 * configuration, always removes the Account Group and Order Regime tabs, and hides Allocate.
	 * Setting SALES_VIEW afterwards restores nothing. releaseComponents reads _view each time
	 * fillDetails runs it, so the view set here applies from the next load.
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
	
	/**
	 * A reused frame is returned as found, and the simpleView argument then has no effect on it.
	 */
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

	/**
	 * The key is built the same way as getStringKey's, so depot 3 and code ABC look for PAGENAME +
	 * "|3 / ABC" and bring that customer's open frame forward.
	 */
	public static ifrmCustomerView newIFrame(boolean editing,
			Customer loadedCust) {
		ifrmCustomerView ifrm = (ifrmCustomerView) reuseFrame(PAGENAME + "|"
				+ loadedCust.getDepot() + " / " + loadedCust.getCod());
		if (ifrm == null)
			return new ifrmCustomerView(editing, loadedCust);
		else
			return ifrm;
	}

	/**
	 * Wires behaviour that needs the components configured by pageSetup; it is run once per frame
	 * by each constructor.
	 */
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
						// frame itself unless the user cancels, and it returns NO_OPTION on a
						// cancel so that this veto fires.
						if (handleExit() == JOptionPane.NO_OPTION)
							throw new PropertyVetoException("Cancelled Closing", evt);
					}
				}
			}
		});
		
		// Credit statuses are listed by their description field and sorted with
		// DescriptionComparator; the last argument and setNullText give the blank entry that
		// saveComponents stores as null.
		creditStatus.init( CustomerCreditStatus.class, new String[] { "description" }, new DescriptionComparator(), true );
		creditStatus.setNullText( " " );

		// beanSearch and cbxSLPeriod are left out so that choosing a customer or a turnover period
		// does not mark the frame dirty.
		Collection ignore = new ArrayList();
		ignore.add(this.beanSearch);
		ignore.add(this.cbxSLPeriod);
		// From here on the DirtyChecker reports changes through this frame's dirty() method, which
		// enables Save.
		new DirtyChecker(this, ignore).dirtyChecking(this);

		// thisAccountTableManager is still null at this point; loadAccountTab gives the action the
		// real manager once a customer loads.
		rubberCheque = new RubberChequeAction(thisAccountTableManager, this);
		// Both actions receive the frame's "enable" property changes, fired by valueChanged with
		// the selected Sledger as the new value.
		this.addPropertyChangeListener("enable", rubberCheque);
		mniRubberCheque = popup.add(rubberCheque);
		popup.add(reverseLodgement = new ReverseLodgementAction(this, this::reload));
		this.addPropertyChangeListener("enable", reverseLodgement);

		// F5 anywhere inside the frame runs the Reload action, which calls reload() to re-read the
		// customer.
		InputMap in = this.getInputMap( WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
		in.put( KeyStroke.getKeyStroke( KeyEvent.VK_F5, 0 ), "Reload" );
		this.getActionMap().put( "Reload", new Reload() );

		// Columns 10 to 12 are DepotCode, AccountCode and CustomerObj; they are hidden but stay in
		// the model for tblAgedDebtMouseClicked and valueChanged to read.
		DCSUtils.hideColumn( tblAgedDebt, 12 );
		DCSUtils.hideColumn( tblAgedDebt, 11 );
		DCSUtils.hideColumn( tblAgedDebt, 10 );

		// The OPENBROWSER command named here is the one
		// webAddressLinkPanelDetailsTableActionPerformed sends to handleOpenWebAddressLink.
		webAddressLinkPanelDetailsTable.setEditVisible( true );
		webAddressLinkPanelDetailsTable.setDeleteVisible( true );
		webAddressLinkPanelDetailsTable.setDefaultDoubleClickEvent( "OPENBROWSER" );
		
		// Added after pageSetup has removed tabs by index, so those indexes never count this tab;
		// loadConsolidations finds it again with indexOfComponent.
		tbpDetails.add( "Awaiting Consolidation", consolidation );
		// A double click opens the held invoice in an InvoiceViewer with a ConsolidationRefresher,
		// so the list reloads when that viewer finishes.
		consolidation.getTable().addMouseListener( new MouseAdapter() {
			
			public void mouseClicked( MouseEvent event ) {
				
				if( event.getClickCount() == 2 ) {
					Ihead invoice = (Ihead) consolidation.getSelectedObject();
					new InvoiceViewer( invoice, new ConsolidationRefresher() );
				}
			}
		} );
		// The Consolidate button on the tab creates the held invoices after a confirmation.
		consolidation.addAction( new Consolidate() );
		
		// The preview action receives every "sledger_selection" change, so it always knows the
		// selected transactions.
		PreviewConcatenatedInvoices concat = new PreviewConcatenatedInvoices();
		popup.add( concat );
		this.addPropertyChangeListener( "sledger_selection", concat );
		
		// selectTranTable runs on every event, including adjusting ones, so Allocate follows the
		// selection while the user drags; the selection map is built only once the selection
		// settles.
		tblTransactions.getSelectionModel().addListSelectionListener( new ListSelectionListener() {
			
			public void valueChanged( ListSelectionEvent event ) {
				selectTranTable( event );
		        if( event.getValueIsAdjusting() ) {
		            return;
		        }
				int[] selectedItems = tblTransactions.getSelectedRows();
				// An empty map, not null, tells the listeners nothing is selected; with a null old
				// value firePropertyChange never drops the event as unchanged.
				if( selectedItems.length == 0 ) {
					firePropertyChange( "sledger_selection", null, new HashMap<Sledger, Customer>() );
					return;
				}
				// Each row maps its Sledger to the customer re-read from that Sledger's own depot
				// and code, which can differ from the loaded customer when the Total aged-debt row
				// shows several accounts.
				Map<Sledger, Customer> map = new LinkedMap();
				
				for( int i = 0; i < selectedItems.length; i++ ) {
					// Selected rows are view indexes; the table is sorted, so each is converted to
					// a model index before reading the shadow Sledger.
					int selectedRow = tblTransactions.convertRowIndexToModel( selectedItems[i] );
					Sledger sledger = (Sledger) thisLedgerTransactionsTM.getShadowValueAt( selectedRow, 0 );					
					logger.info( "adding sledger type " + sledger.getTyp() + " to list for invoice preview." );
					map.put( sledger, Customer.findbyLocationCust(sledger.getDepot(), sledger.getCod()));
				}
				firePropertyChange( "sledger_selection", null, map );
			}
		} );
		
		// A configured restock charge that is null or equal to zero, for example 0.00, leaves the
		// Restock Charge box disabled as initComponents built it.
		BigDecimal restockCharge = SystemConfiguration.getRestockCharge();
		if( restockCharge != null && restockCharge.compareTo( BigDecimal.ZERO ) != 0 ) {
			restockCheckbox.setEnabled( true );
		}
		
		// Starts the frame clean: dirty false, Save disabled and the contract propagation
		// listeners reset.
		clean();
		this.setSize(900, 650);
		this.setMinimumSize( new Dimension( 600, 400 ) );

		// The credit-limit check box only applies when credit is checked at customer level, so it
		// is hidden otherwise.
		if( !SystemConfiguration.isCustomerLevelCreditChecking() ) {
			chkCreditLimit.setVisible( false );
		}
		
		if( usingSignedDockets ) {
			mniViewScanned.setText( "View Signed Dockets" );
		}
		
		cbxLoyaltyCustomer.setVisible( loyaltyCustomerEnabled );
		ftxCustomerLoyaltyRedeemablePoints.setVisible( loyaltyCustomerEnabled );
		lblPointsAvailable.setVisible( loyaltyCustomerEnabled );
		
		// The site editor link reports "CUSTSITECOPIEDTOCUST" to update() when a site address is
		// copied onto the customer.
		SitePanel.getEditorLink().addObserver( this );
	}
	
	/**
	 * Focus goes to the search bean so the user can type a customer straight away.
	 */
	@Override
	public void showMe(boolean showsMax) {
		super.showMe(showsMax);
		this.beanSearch.requestFocus();
	}

	private boolean isPOHCreditInvoiceAllowed() {
		return SystemConfiguration.isPOHCreditInvoiceAllowed();
	}

	/**
	 * Bound to F5 in init.
	 */
	private class Reload extends AbstractAction {
		public void actionPerformed(ActionEvent aE) {
			reload();
		}
	}

	/**
	 * Runs the consolidation after a confirmation. Each run adds a new Consolidator as progress
	 * listener of the shared consolidationProcess and starts it.
	 */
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
	
	/**
	 * nonGui refreshes the hold list and runs the consolidation; postGui refreshes the list again
	 * and rebuilds the account tab for the customer in beanSearch, so the new invoices show in the
	 * ledger.
	 */
	private class Consolidator extends DCSSwingWorker {
		
		public Consolidator() {
			super( true );
		}
		
		public Void nonGui() {
			loadConsolidations();
			consolidationProcess.process();
			return null;
		}
		
		public void postGui() {
			loadConsolidations();
			Customer customer = beanSearch.getCustomer();
			loadAccountTab( (int) customer.getDepot(), customer.getCod() );
		}
	}

	/**
	 * Lets ProcessSite create a site for the loaded customer, then reloads the site panel so the
	 * new site appears.
	 */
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
		// Returns YES when nothing is dirty, when no customer is loaded, or after saving; NO when
		// the user declines, leaving the changes unsaved and dirty still true; CANCEL when the
		// user cancels.
		int option = JOptionPane.YES_OPTION;
		if (dirty && myCustomer != null) {
			option = Helper.msgBoxYesNoCancel(Helper.getMasterFrame(),
							"This customer has changes that have not been saved.\n"
							+ "Do you wish to save now?", "Save customer?");

			if (option == JOptionPane.YES_OPTION) {
				// Saves with a null event; an exception thrown by the save leaves forceSave
				// without a return value.
				this.jSaveActionPerformed(null);
				option = JOptionPane.YES_OPTION;
			}
		}
		return option;
	}

	/**
	 * Disposes the frame unless forceSave returns CANCEL, which becomes NO_OPTION so the veto
	 * listener in init keeps the frame open.
	 */
	private int handleExit() {
		int option = JOptionPane.YES_OPTION;
		if (forceSave() != JOptionPane.CANCEL_OPTION) {
			dispose();
		} else {
			option = JOptionPane.NO_OPTION;
		}
		return option;
	}

	/**
	 * Same key format as newIFrame uses, so reuseFrame can find this frame either blank or by
	 * depot and code.
	 */
	public String getStringKey() {
		if (myCustomer == null) {
			return PAGENAME + "|BLANK";
		} else {
			return PAGENAME + "|" + myCustomer.getDepot() + " / "
					+ myCustomer.getCod();
		}
	}

	/**
	 * fillDetails writes this into the frame's menu item after each load.
	 */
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
		// Runs once per frame, before init, with no customer loaded yet.
		this.initialEditingMode = editing;

		// Pairs each name and address bean with its search bean.
		this.beanNameAddress.setAttached(this.beanSearch);
		this.beanMasterNameAddress.setAttached(this.beanMasterCust);

		this.thisTurnoverCBM = SalesAnalysis.getPeriods();

		// An empty entry is put at the top of the VAT code list.
		this.comboVatCode.loadModelAllRSaleDesc();
		this.comboVatCode.insertElementAt("", null, 0);

		this.cbxSLPeriod.setModel(this.thisTurnoverCBM);

		// Enquiry-only frames start with the editing controls disabled; fillDetails enables them
		// again with releaseComponents(true) once a customer loads.
		if (editing) {
			releaseComponents(true);
		} else {
			releaseComponents(false);
		}
		// The allocation OK/Cancel buttons and the remaining figure stay hidden until an
		// allocation starts.
		this.panelTransControls.setVisible(false);
		this.panelRemaining.setVisible(false);
		// Index 4 is the fifth tab added, Order Regime.
		this.tbpDetails.remove( 4 );

		this.mniAdjust.setVisible(false);
		
		this.thisLocationCBM = Depot.getCBM();
		this.cboLocation.setModel(this.thisLocationCBM);
		// myCustomer is still null on every constructor path here, so the catch leaves the
		// location unselected; loadTermsTab selects it once a customer loads.
		try {
			Depot thisCustLocation = Depot
					.findbyPK(myCustomer.getLocation());
			this.thisLocationCBM.setSelectedViaShadow(thisCustLocation);
		} catch (Throwable e) {
			// Unable to find the customers location - not in list or no
			// customer loaded!!!
		}

		// The Suspended tab is kept here before it is removed, so showPageSuspended can put it
		// back at index 0.
		this.myRemoveablePanel = this.panelSuspended;
		this.tbpHeader.remove(0);
		
		// After the Order Regime tab was removed, index 2 is still Turnover Analysis.
		if (SystemConfiguration.isRestrictedSalesLedger()){
			this.tbpDetails.remove(2);
		}
		
		tblAgedDebt.setDefaultRenderer( BigDecimal.class, new StandardDecimalRenderer( true ) );
	}

	private JButton btnDeleteSub;
	private JButton btnEditSuspend;
	private JButton btnNewGroup;
	private JButton btnNewSub;
	private JComboBox cboCalendar;
	private JComboBox cboConsolidationLevel;
	private JComboBox cboCreditController;
	private JComboBox cboCreditDays;
	private JComboBox cboDiscountStructure;
	private JComboBox cboPolicy;
	private JComboBox cboSalesRep;
	private JCheckBox cbxChargeDelivery;
	private JCheckBox cbxChargeFuel;
	private JCheckBox cbxOrderNumberRequired;
	private JComboBox cbxStatementType;
	private JCheckBox cbxVatExempt;
	/**
	 * init() is called again after every status change so the history tab shows the new entry.
	 */
	private CustomerStatusHistoryPanel customerStatusHistoryPanel;
	private JFormattedTextField ftxUnallocated;
	private JRadioButton jRadioCash;
	private JRadioButton jRadioCredit;
	private JButton jSave;
	private JRadioButton jradioBadDebt;
	private JRadioButton jradioNormal;
	private JRadioButton jradioSuspended;
	private JTextField txtCategory;
	private JFormattedTextField txtCreditLimit;
	private JTextField txtCustomerID;
	private JTextArea txtCustomerNote;
	private JTextField txtLastPaymentAmount;
	private JTextField txtLastPaymentDate;
	private JTextField txtVatRegistrationNo;
	
	/**
	 * Hides Save and disables every editing control; fillDetails calls it at the end of each load
	 * in the simple view.
	 */
	private void setInSimpleView()
	{
		jSave.setVisible(false);
		jRadioCash.setEnabled(false);
		jRadioCredit.setEnabled(false);
		jradioNormal.setEnabled(false);
		jradioSuspended.setEnabled(false);
		jradioBadDebt.setEnabled(false);
		btnEditSuspend.setEnabled(false);
		cboLocation.setEnabled(false);
		cbxStatementType.setEnabled(false);
		cbxOrderNumberRequired.setEnabled(false);
		cbxVatExempt.setEnabled(false);
		txtVatRegistrationNo.setEnabled(false);
		comboVatCode.setEnabled(false);
		cboCreditDays.setEnabled(false);
		txtCreditLimit.setEnabled(false);
		creditStatus.setEnabled(false);
		txtLastPaymentDate.setEnabled(false);
		txtLastPaymentAmount.setEnabled(false);
		cboCalendar.setEnabled(false);
		cboPolicy.setEnabled(false);
		cboDiscountStructure.setEnabled(false);
		cboSalesRep.setEnabled(false);
		txtCategory.setEnabled(false);
		cbxChargeFuel.setEnabled(false);
		cbxChargeDelivery.setEnabled(false);
		cboConsolidationLevel.setEnabled(false);
		txtCustomerID.setEnabled(false);
		cboCreditController.setEnabled(false);
		txtCustomerNote.setEnabled(false);
		btnNewGroup.setEnabled(false);
		btnNewSub.setEnabled(false);
		btnDeleteSub.setEnabled(false);
	}
	
	private void setLastPaymentInfo(Customer cust)
	{
		// An empty field is shown for a null date, a date whose text is empty, or a null amount;
		// otherwise the date is UK-formatted and the amount shown by its toString.
		if(cust.isnullLastPaid())
			txtLastPaymentDate.setText("");
		else
			if(cust.getLastPaid().toString().equals(""))
				txtLastPaymentDate.setText("");
			else
				txtLastPaymentDate.setText(Helper.formatUKDate(cust.getLastPaid()));
		
		if(cust.isnullLastPay())
			txtLastPaymentAmount.setText("");
		else
			txtLastPaymentAmount.setText(cust.getLastPay().toString());
	}
	

 

	//<tablehandling>
	/** Returns -1 if nothing highlighted
	  */
	private int getSelectedRow()
	{
	 	//gets the actual row number, needed for sorted tables
 		int selectedRow = tblTransactions.getSelectedRow();
		// -1 is passed back as it is, because converting -1 with a row sorter installed would
		// throw.
		if(selectedRow == -1)
			return -1;
		// View index to model index; after sorting, view row 0 may be model row 5.
		selectedRow = tblTransactions.convertRowIndexToModel(selectedRow);
		return selectedRow;
	}
	//</tablehandling>
	
	//<sledger query>
	/** Opens the note list for the selected transaction, preparing a new
	  * sledger query if it has none yet
	  */
	private void handleSLedgerQuery()
	{
 
		// Reached from the popup, which setupPopUpMenu shows only for invoices with a row
		// selected.
		int selectedRow = getSelectedRow();
 		Sledger sl = (Sledger)thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);
 
		//Sledger col no 1 is the note ref
 		Integer noteGroup = ( Integer)thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 1);//note ref
		
		// Without a note group the frame goes into creation mode: the note list opens on group 0,
		// and the prepared SledgerQuery is saved only when the list reports a real group number to
		// update().
		if(noteGroup == null)
		{
			noteGroup = new Integer(0);

			isInSLedgerQueryCreationMode = true;
			myNewSledgerQuery = new SledgerQuery();
			myNewSledgerQuery.setDepot(sl.getDepot());
			myNewSledgerQuery.setCod(sl.getCod());
			myNewSledgerQuery.setSledger(sl.getSer());
		}
		else
		{
			// An existing group is simply opened; any query prepared earlier is dropped.
			isInSLedgerQueryCreationMode = false;
			myNewSledgerQuery = null;
		}
 		//pass it on to the note link
 		ifrmNoteList ed = new ifrmNoteList(noteGroup);
 		ed.setCreationModeOnly(true);
		// Registering as observer is what lets update() receive the note group number and "NEW"
		// from the note list.
		ed.getEditorLink().addObserver(this);

 		ed.showMe(getDesktopPane());
	}

	/** Deactivates the sledger query for the selected bill reference
	  */
	private void handleDeActivateSLedgerQuery()
	{
		// Reached from "Set Query InActive", which setupPopUpMenu shows only when shadow column 2
		// holds 1, so the row's note group is present.
		int selectedRow = getSelectedRow();
		Sledger sl = (Sledger)thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);
		//Sledger col no 1 is the note ref
		Integer noteGroup = (Integer)thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 1);
		// Marks the query inactive and changes the row's icon and flag in place, without
		// reloading.
		updateSledgerQuery(noteGroup.intValue() , false);
	}
	

	/**
	 * Puts the status radios back to match the stored customer, bad debt first, then suspended,
	 * then normal. It is used to undo a radio click the user was not allowed to make or then
	 * declined.
	 */
	private void customerNormalSuspendedBadDebtReset()
	{
		if(myCustomer.isBadDebt())
			jradioBadDebt.setSelected(true);
		else
			if(myCustomer.isSuspended())
				jradioSuspended.setSelected(true);
			else
				jradioNormal.setSelected(true);
	}
	

	
	/** Sets the customer's account status back to normal
	  */
	private void handleAccountStatusNormal()
	{
 		// Both operators come from the same authority dialog: the suspender is passed to
 		// ProcessSuspendCustomer and the authoriser to unSuspend and to bad debt recovery.
 		Operator suspender = null;
 		Operator authorizer = null;

		boolean ok = false;;
		//lets go for the Authorized UnSuspender
		boolean alreadyDirty = dirty;
		
	    	// The flag passed to OperatorHasAuthority follows isAuthorisationRequiredForUnSuspend;
	    	// isAuthorised then decides whether to go on.
	    	OperatorHasAuthority au = null;
		    if( SystemConfiguration.isAuthorisationRequiredForUnSuspend())
		    	au = new OperatorHasAuthority(true);
	    	else
	    		au = new OperatorHasAuthority(false);
		    
		    ok = au.isAuthorised();
		    // On refusal the radios go back, and clean() runs only if the frame was clean before
		    // the click, so the click leaves no dirty state behind.
		    if(!ok)
		    {
		    	//switch them back
		    	customerNormalSuspendedBadDebtReset();
			    		   
			    //needs to be called to set the dirty flag
			    if(!alreadyDirty)
			    	clean();
			   
		    	return;
		    }

		    // Reached only after authorisation succeeded.
		    authorizer = au.getAuthoriser();
			 suspender = au.getSuspender();
			 
			//check if its baddebt status and we need to set it to normal
			if(myCustomer.isBadDebt())
				handleBadDebtRecovery(authorizer);


			//check if it is suspended
			if(myCustomer.isSuspended())
			{
			     // The Normal radio is passed as the component for the unsuspend process.
			     ProcessSuspendCustomer psc = new ProcessSuspendCustomer(this.jradioNormal, suspender);
				 psc.setCustomer(myCustomer);
				psc.unSuspend(authorizer);
				
				//reload the account
			 	 myCustomer = Customer.findbyLocationCust(myCustomer.getDepot(),myCustomer.getCod());
			
				// The customer was re-read first, so handleShowSuspended now sees it unsuspended
				// and removes the Suspended tab.
				handleShowSuspended();
				
				// Refreshes the history tab so it shows the status change.
				customerStatusHistoryPanel.init();
			
			}
			// A customer that was neither bad debt nor suspended needs nothing more.
			return;
	    		 
	}
	
	/** Suspends the customer's account
	  */
	private void handleAccountStatusSuspend()
	{
		// Suspending asks for authority with the flag set to false, whatever the unsuspend
		// setting.
		Operator suspender = null;
 		Operator authorizer = null;

 		OperatorHasAuthority au = null;
		 au = new OperatorHasAuthority(false);
	    
		//set the radio button back to what it was before
		if(!au.isAuthorised())
		{
			// Refused: the radios go back to the stored status and nothing else changes.
			customerNormalSuspendedBadDebtReset();
			return;
		}
		
		   
		// Records whether the radios must go back to Normal or to Bad debt if the suspension is
		// abandoned.
		boolean radioOriginallyNormal = true;
		boolean alreadyDirty = dirty;
 
		// An already suspended customer only has the Suspended tab shown; nothing is written.
		if(myCustomer.isSuspended())
		{
			//then its already suspended - we just want to show the dialog, thats all
			handleShowSuspended();
			
			//needs to be called to set the dirty flag
		    if(!alreadyDirty)
		    	clean();
			
		    return;
		}
		
		//so the customer was either normal or bad debt, now selected suspend
		if( myCustomer.isBadDebt())
			radioOriginallyNormal = false;
 
		//get the suspender and the authoriser
		suspender = au.getSuspender();
		authorizer = au.getAuthoriser();		
		
		
  
		// The Suspended radio is passed as the component for the suspend process.
		ProcessSuspendCustomer psc = new ProcessSuspendCustomer(this.jradioSuspended, suspender);
		psc.setCustomer(myCustomer);
	
		// suspend() returns true when the suspension was made; the customer is then re-read
		// because its stored status has changed.
		if(psc.suspend())
		{
			//then we will reload the customer as the account status changes
			myCustomer = Customer.findbyLocationCust(myCustomer.getDepot(),myCustomer.getCod());
 
			//check if its baddebt status
			if(myCustomer.isBadDebt())
				handleBadDebtRecovery(authorizer);
 
	
			// Inserts the Suspended tab with the newly stored reason.
			handleShowSuspended();
		}
		else
		{
			//set it back to what it was before
			if(radioOriginallyNormal)
				jradioNormal.setSelected(true);
			else
				jradioBadDebt.setSelected(true);
		}
		
		// Runs on success and on failure, so the history tab is always current.
		customerStatusHistoryPanel.init();
	}

	
	/** Writes the customer's account off as a bad debt
	  */
	private void handleAccountStatusBadDebt()
	{
		if(myCustomer.isBadDebt())
			return;
		
		ProcessBadDebtWriteOff pdw = new ProcessBadDebtWriteOff();
		pdw.setCustomer(myCustomer);
		
		pdw.completeProcess();
		myCustomer = Customer.findbyLocationCust(myCustomer.getDepot(),myCustomer.getCod());

		customerStatusHistoryPanel.init();
		handleShowSuspended();
	}
	
	/** Edits the suspension of the customer
	  */
	private void handleEditSuspendReason() 
	{		
		// The same suspend process edits the reason of an existing suspension; the tab is
		// refreshed only when suspend() reports success.
		ProcessSuspendCustomer psc = new ProcessSuspendCustomer(btnEditSuspend);
		psc.setCustomer(myCustomer);

		if( psc.suspend())
		{
			//re show the suspended bills and bill amounts
			handleShowSuspended();
	 	}
	}
	
	/**
	 * Returns false and leaves the allocation panel open when another user changed the
	 * transactions involved; otherwise saves the allocation, refreshes both models, closes the
	 * panel and returns true.
	 */
	private boolean handleProcessAllocation()
	{
		thisProcessAllocation.setCurrentCustomer(myCustomer);
		thisProcessAllocation.setCurrentDepot(Depot.findbyPK(myCustomer.getDepot()));
		
		// Pending table edits are pushed into the master model before the database check.
		thisAccountTableManager.updateMasterTM();
		
		// On a conflict the changed lines are reset to zero and refreshed, as the message tells
		// the user, and the user carries on allocating.
		if(thisProcessAllocation.isTransactionsChangedOnDatabase())
		{
			Helper.msgBoxI(this
						, "Transactions in this allocation have been changed by another user. Your Allocation on the \n"
							+ "lines effected has been reset to zero and those lines have had there details refreshed.\n"
							+ "Please continue your allocation."
							, "Allocation details have changed");
			
			// Only an allocation being edited is reloaded; a new one continues as it is.
			if(thisProcessAllocation.isEditing())
				thisProcessAllocation.reloadAllocation();
			
			// Shows the new remaining figure after the reset.
			ftxUnallocated.setValue(thisProcessAllocation.getCurrentRemaining());
			return false;
		}
		
 

		// Writes the allocation.
		thisProcessAllocation.completeAllocation();

		// The master model is refreshed from the database before the ledger is filtered again, so
		// the table shows the saved outstanding amounts.
		thisAccountTableManager.refreshMasterTM();
		thisLedgerTransactionsTM = thisAccountTableManager.reloadAndFilter();		

		//clean the forms allocation panel
		handleClearAllocationPanel();
		return true;
	}
	
	private void handleClearAllocationPanel()
	{
 
		// Leaving allocation mode stops formatTransactionTable from showing the allocation columns
		// again.
		allocating = false;

		// Handlers that act during allocation check this field for null, so clearing it also
		// switches them off.
		thisProcessAllocation = null;

 
		panelTransControls.setVisible(false);
		panelRemaining.setVisible(false);

		
		// hide the allocation columns
		Helper.makeColumnInvisible(tblTransactions, 8);				
		// Columns 8 and 9 are the two made visible when allocation starts.
		Helper.makeColumnInvisible(tblTransactions, 9);		

	}
	
	private void handleBadDebtRecovery(Operator operator)
	{
		// Asks before recovering; a No puts the radios back and stops.
		int answer = JOptionPane.showConfirmDialog(this
				, "Are you sure you wish to recover\n this customers Bad Debt?"
				, "Confirm Recover Bad Debt"
				, JOptionPane.YES_NO_OPTION
				, JOptionPane.QUESTION_MESSAGE );

		if(answer == JOptionPane.NO_OPTION)
		{
			//reset this baby
			customerNormalSuspendedBadDebtReset();
			
			return;
		}
		ProcessBadDebtRecovery pdr = new ProcessBadDebtRecovery();
		
		try
		{	
			// A WrappedException puts the radios back to the stored status and is thrown on
			// wrapped again.
			pdr.setCustomer(myCustomer);
			pdr.completeProcess( operator);		
		}
		catch(WrappedException werr)
		{
			customerNormalSuspendedBadDebtReset();
			 
			// Wrapping keeps the original failure as the cause.
			throw  new WrappedException(werr);
		}
		
		//currently the object is bad debt mapped
		myCustomer.setBadDebt(false);
		
		//Now the giant save is required to save the customer to not bad debt (attribute)
			jSaveActionPerformed(null);

			// A full save has written the radios through saveComponents, which no longer show Bad
			// debt; the customer is then re-read so the frame uses the stored copy.
			myCustomer = Customer.findbyLocationCust(myCustomer.getDepot(),myCustomer.getCod());
			
			// Refreshes the history tab so it shows the recovery.
			customerStatusHistoryPanel.init();

			/*need to reload the entire form...
			 *so its just like someone clicked the search button
			 */
			beanSearch.setCustomer(myCustomer);
			// Handing the re-read customer to the search bean and reloading refills every tab as a
			// new search would.
			reload();		
	}
	
	private void handleBadDebtWriteOff()
	{
		// Choosing Bad debt again for a bad-debt customer only resets the radios.
		if(myCustomer.isBadDebt())
		{
			customerNormalSuspendedBadDebtReset();
			return ;
		}
 		// Writing a customer off needs authority; refusal resets the radios.
 		OperatorHasAuthority au = null;
		 au = new OperatorHasAuthority(false);
	    
		
		if(!au.isAuthorised())
		{
			customerNormalSuspendedBadDebtReset();
		    
		     
			return;
		}		

		// Asks before the write-off; a No resets the radios.
		int answer = JOptionPane.showConfirmDialog(this
				, "Are you sure you wish to set this\ncustomer to being a Bad Debt?"
				, "Confirm Bad Debt"
				, JOptionPane.YES_NO_OPTION
				, JOptionPane.QUESTION_MESSAGE );

		if(answer == JOptionPane.NO_OPTION)
		{
			//reset this baby
			customerNormalSuspendedBadDebtReset();
			
			return;
		}
		// The process is given the depot and code rather than the loaded object.
		ProcessBadDebtWriteOff bdw = new ProcessBadDebtWriteOff();
		bdw.setCustomer(myCustomer.getDepot(),myCustomer.getCod());
		// Either failure resets the radios and is thrown on as an ApplicationException carrying
		// the original message.
		try
		{
			bdw.completeProcess();
		}
		catch(ApplicationException appExc)
		{
			
			// The radios are reset before the exception is thrown on.
			customerNormalSuspendedBadDebtReset();
			
			throw new ApplicationException(appExc.getLocalizedMessage());
		}
		catch(JDataRuntimeException jerr)
		{
			// Database failures are thrown on as an ApplicationException with the same message.
			customerNormalSuspendedBadDebtReset();
			throw new ApplicationException(jerr.getLocalizedMessage());
		}

 
 
		// Saves the form, whose Bad debt radio is selected, so saveComponents stores the bad debt
		// flag as "Y".
		jSaveActionPerformed(null);
		//load the last updated version
		myCustomer = Customer.findbyLocationCust(myCustomer.getDepot(),myCustomer.getCod());
		
		// Refreshes the history tab so it shows the write-off.
		customerStatusHistoryPanel.init();

		//reload the customer form
		beanSearch.setCustomer(myCustomer);
	}
	  
	 
	/** (customer) Payment Basis set to Cash
	  */
	private void handleCashAccount()
	{
		// "A" is the credit type behind the Account radio and "C" is cash; loadTermsTab and
		// saveComponents map them this way.
		boolean alreadyDirty = dirty;

		OperatorHasAuthority au = null;
		au = new OperatorHasAuthority(false);

		// Without authority the radio goes back to the stored type, and clean() runs only if the
		// frame was clean before.
		if (!au.isAuthorised())
		{
			if (myCustomer.getAccountType().equals("A"))
			{
				jRadioCredit.setSelected(true);
			}
			else
			{
				jRadioCash.setSelected(true);
			}

			// needs to be called to set the dirty flag
			if (!alreadyDirty)
				clean();

			return;
		}

		// Only a customer stored as "A" goes through the change; one already on cash is left as it
		// is.
		if (myCustomer.getAccountType().equals("A"))
		{
			int answer = JOptionPane.showConfirmDialog(this
					, "Are you sure you wish to set this\ncustomer to being on a Cash basis?"
					, "Confirm credit basis"
					, JOptionPane.YES_NO_OPTION
					, JOptionPane.QUESTION_MESSAGE);
			myCustomer.setAccountType("C"); 
			if (answer == JOptionPane.NO_OPTION)
			{
				jRadioCredit.setSelected(true);
			}

			// A customer on the NORMAL policy is offered CASH; 0 is JOptionPane.YES_OPTION.
			String policy = (String) this.cboPolicy.getSelectedItem();
			if (policy.equals("NORMAL"))
			{
				answer = Helper.msgBoxYesNo(this
						, "This customer is using the " + policy + " charge policy...\nDo you want to change this to CASH?"
						, "Change Policy?");
				if (answer == 0)
				{
					cboPolicy.setSelectedItem("CASH");
					myCustomer.setPolicy("CASH");
				}
			}
		}
	}
	
	/** (customer) Payment Basis set to Credit
	  */
	private void handleCreditAccount()
	{
		// Mirror of handleCashAccount for the change from cash ("C") to credit ("A").
		boolean alreadyDirty = dirty;

		OperatorHasAuthority au = null;
		au = new OperatorHasAuthority(false);

		// Without authority the radio goes back to the stored type, and clean() runs only if the
		// frame was clean before.
		if (!au.isAuthorised())
		{
			if (myCustomer.getAccountType().equals("A"))
			{
				jRadioCredit.setSelected(true);
			}
			else
			{
				jRadioCash.setSelected(true);
			}

			// needs to be called to set the dirty flag
			if (!alreadyDirty)
				clean();

			return;
		}

		// Only a customer stored as "C" goes through the change.
		if (myCustomer.getAccountType().equals("C"))
		{
			int answer = JOptionPane.showConfirmDialog(this
					, "Are you sure you wish to set this\ncustomer to being on a Credit basis?"
					, "Confirm credit basis"
					, JOptionPane.YES_NO_OPTION
					, JOptionPane.QUESTION_MESSAGE);
			myCustomer.setAccountType("A");
			if (answer == JOptionPane.NO_OPTION)
			{
				jRadioCash.setSelected(true);
			}

			String policy = (String) this.cboPolicy.getSelectedItem();
			// A customer on the CASH policy is offered NORMAL; answer 0 is Yes.
			if (policy.equals("CASH"))
			{
				answer = Helper.msgBoxYesNo(this
						, "This customer is using the " + policy + " charge policy...\nDo you want to change this to NORMAL?"
						, "Change Policy?");
				if (answer == 0)
				{
					cboPolicy.setSelectedItem("NORMAL");
					myCustomer.setPolicy("NORMAL");
				}
			}			
		}
	}
    // Gui Components
    private PanelDetailsTable actionPanelDetailsTable;
    private beanDatePicker beanAllocationDate;
    private ButtonGroup bgOrderRegime;
    private JButton btnCSV;
    private JButton btnCancel;
    private JButton btnDeleteOrderName;
    private JButton btnEditOrderName;
    private JButton btnEmail;
    private JButton btnNewCalendar;
    private JButton btnNewDiscStruct;
    private JButton btnNewOrderName;
    private JButton btnNewPolicy;
    private JButton btnOK;
    private JButton btnPrint;
    private JButton btnPrintPreview;
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private JComboBox cboStatementForm;
    private JCheckBox chkIncludeAssociated;
    private JFormattedTextField ftxHireDisc;
    private JFormattedTextField ftxSalesDisc;
    private JLabel jLabel1;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel7113;
    private JLabel jLabel813;
    private JPanel jPanel1;
    private JPanel jPanel14;
    private JPanel jPanel15;
    private JPanel jPanel16;
    private JPanel jPanel17;
    private JPanel jPanel18;
    private JPanel jPanel19;
    private JPanel jPanel2;
    private JPanel jPanel20;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JScrollPane jScrollAgedDebt;
    private JScrollPane jScrollPane13;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane4;
    private JSeparator jSeparator1;
    private JButton jbFilter;
    private JPanel jpnDetails2;
    private JLabel lblAccountStatus;
    private JLabel lblAccountType;
    private JLabel lblCreditDays;
    private JLabel lblCreditLimit;
    private JLabel lblCreditStatus;
    private JLabel lblCustomerCategory;
    private JLabel lblCustomerID;
    private JLabel lblDiscount;
    private JLabel lblLastPaymentAmount;
    private JLabel lblLastPaymentDate;
    private JLabel lblLegendHistory;
    private JLabel lblLegendQuery;
    private JLabel lblLocation;
    private JLabel lblRemaining;
    private JLabel lblSalesDisc;
    private JLabel lblSalesRep1;
    private JLabel lblSalesRep2;
    private JLabel lblStatement;
    private JLabel lblStatement1;
    private JLabel lblVatCode;
    private JLabel lbl_DiscStructure;
    private JLabel lbl_PriceList2;
    private JMenuItem mniCopy;
    private JMenuItem mniCreateSpreadsheetFromInvoice;
    private JMenuItem mniCredit;
    private JMenuItem mniDelete;
    private JMenuItem mniDocket;
    private JMenu mnuDocket;

    /**
     * Builds every component before configuring any of them, so the listeners wired below can
     * refer to any field. The tab add order here is what pageSetup's index removals depend on.
     */
    private void initComponents() {
        popup = new JPopupMenu();
        mnuDocket = new JMenu();
        mniDocket = new JMenuItem();
        mniPrintDocket = new JMenuItem();
        mniEmail = new JMenuItem();
        mniPreviewDeliveryDocketFromInvoice = new JMenuItem();
        mniPrintDeliveryDocketFromInvoice = new JMenuItem();
        mniCreateSpreadsheetFromInvoice = new JMenuItem();
        mnuAlloc = new JMenu();
        mniViewAlloc = new JMenuItem();
        mniEmailAlloc = new JMenuItem();
        mniEditAlloc = new JMenuItem();
        mniReverseAlloc = new JMenuItem();
        mnuQuery = new JMenu();
        mniQuery = new JMenuItem();
        mniQueryOff = new JMenuItem();
        mniAdjust = new JMenuItem();
        mniUpdateOrderNo = new JMenuItem();
        mniCredit = new JMenuItem();
        mniEdit = new JMenuItem();
        mniDelete = new JMenuItem();
        mniViewDetail = new JMenuItem();
        mniEmailDocuments = new JMenuItem();
        mniViewScanned = new JMenuItem();
        mnuRefund = new JMenuItem();
        mniCopy = new JMenuItem();
        mniViewBarcodeScanned = new JMenuItem();
        buttonGroup1 = new ButtonGroup();
        popupTurnover = new JPopupMenu();
        mnuProduct = new JMenuItem();
        bgOrderRegime = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        popupAged = new JPopupMenu();
        mnuAllocate = new JMenuItem();
        mnuReverse = new JMenuItem();
        popupTxAlloc = new JPopupMenu();
        mnuAllocateTx = new JMenuItem();
        mnuReverseTx = new JMenuItem();
        tbpDetails = new JTabbedPane();
        paneAccounts = new JSplitPane();
        jScrollAgedDebt = new JScrollPane();
        tblAgedDebt = new JTable();
        jpnDetails2 = new JPanel();
        jScrollPane13 = new JScrollPane();
        tblTransactions = new JTable();
        panelTransControls = new JPanel();
        btnCancel = new JButton();
        btnOK = new JButton();
        panelRemaining = new JPanel();
        lblRemaining = new JLabel();
        ftxUnallocated = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
        jLabel19 = new JLabel();
        beanAllocationDate = new beanDatePicker();
        jbAllocate = new JButton();
        panelLegend = new JPanel();
        lblLegendQuery = new JLabel();
        lblLegendHistory = new JLabel();
        jbFilter = new JButton();
        panelNotes = new JPanel();
        srl_Notes = new JScrollPane();
        txtCustomerNote = new JTextArea();
        panelTurnoverAnalysis = new JPanel();
        jScrollPane2 = new JScrollPane();
        tblSalesAnalysis = new JTable();
        jPanel3 = new JPanel();
        jLabel1 = new JLabel();
        cbxSLPeriod = new JComboBox<>();
        panelAccountGroup = new JPanel();
        jPanel14 = new JPanel();
        jPanel15 = new JPanel();
        panelMasterDetails = new JPanel();
        jLabel17 = new JLabel();
        jLabel13 = new JLabel();
        jLabel18 = new JLabel();
        jLabel14 = new JLabel();
        beanMasterCust = new beanCustomerSearch();
        beanMasterNameAddress = new beanNameAddress();
        btnNewGroup = new JButton();
        jPanel16 = new JPanel();
        jScrollPane3 = new JScrollPane();
        tblSubsidiaries = new JTable();
        btnNewSub = new JButton();
        btnDeleteSub = new JButton();
        jLabel4 = new JLabel();
        panelOrderRegime = new JPanel();
        jPanel17 = new JPanel();
        radQuoted = new JRadioButton();
        radFaxed = new JRadioButton();
        radInHand = new JRadioButton();
        radFormat = new JRadioButton();
        radList = new JRadioButton();
        jPanel18 = new JPanel();
        jPanel19 = new JPanel();
        txtOrderNumberFormat = new JTextField();
        jLabel5 = new JLabel();
        panelValidNames = new JPanel();
        jScrollPane4 = new JScrollPane();
        tblOrderNames = new JTable();
        btnNewOrderName = new JButton();
        btnEditOrderName = new JButton();
        btnDeleteOrderName = new JButton();
        panelSites = new JPanel();
        sitePanel1 = new SitePanel();
        jPanel2 = new JPanel();
        customerStatusHistoryPanel = new CustomerStatusHistoryPanel();
        panelActions = new JPanel();
        actionPanelDetailsTable = new PanelDetailsTable();
        webAddressLinkPanelDetailsTable = new PanelDetailsTable();
        jPanel4 = new JPanel();
        jPanel6 = new JPanel();
        jPanel5 = new JPanel();
        jPanel7 = new JPanel();
        panelCustomer = new JPanel();
        beanSearch = new beanCustomerSearch();
        jLabel16 = new JLabel();
        jLabel11 = new JLabel();
        jLabel12 = new JLabel();
        beanNameAddress = new beanNameAddress();
        cbxLoyaltyCustomer = new JCheckBox();
        ftxCustomerLoyaltyRedeemablePoints = new JFormattedTextField();
        lblPointsAvailable = new JLabel();
        jLabel20 = new JLabel();
        jPanel1 = new JPanel();
        lblAccountType = new JLabel();
        jRadioCash = new JRadioButton();
        jRadioCredit = new JRadioButton();
        lblAccountStatus = new JLabel();
        jradioNormal = new JRadioButton();
        jradioBadDebt = new JRadioButton();
        jradioSuspended = new JRadioButton();
        jPanel8 = new JPanel();
        tbpHeader = new JTabbedPane();
        panelSuspended = new JPanel();
        srlSuspendReason = new JScrollPane();
        txaSuspendReason = new JTextArea();
        btnEditSuspend = new JButton();
        panelTerms = new JPanel();
        jPanel20 = new JPanel();
        lblCreditDays = new JLabel();
        lblLastPaymentDate = new JLabel();
        lblCreditStatus = new JLabel();
        lblCreditLimit = new JLabel();
        cboCreditDays = new JComboBox<>();
        lblLastPaymentAmount = new JLabel();
        txtLastPaymentAmount = new JTextField();
        txtLastPaymentDate = new JTextField();
        cbxVatExempt = new JCheckBox();
        cbxOrderNumberRequired = new JCheckBox();
        cbxStatementType = new JComboBox<>();
        lblStatement = new JLabel();
        lblVatCode = new JLabel();
        comboVatCode = new ComboVat();
        txtVatRegistrationNo = new JTextField();
        lblLocation = new JLabel();
        cboLocation = new JComboBox<>();
        txtCreditLimit = new JFormattedTextField(Helper.getFormatBigDecimal2());
        creditStatus = new OmniCombo<>();
        staff = new JCheckBox();
        lblStatement1 = new JLabel();
        cboStatementForm = new JComboBox<>();
        chkIncludeAssociated = new JCheckBox();
        chkCreditLimit = new JCheckBox();
        panelDetails = new JPanel();
        jLabel7113 = new JLabel();
        cboCalendar = new JComboBox<>();
        btnNewCalendar = new JButton();
        btnNewPolicy = new JButton();
        cboPolicy = new JComboBox<>();
        jLabel813 = new JLabel();
        lbl_PriceList2 = new JLabel();
        lbl_DiscStructure = new JLabel();
        cboDiscountStructure = new JComboBox<>();
        btnNewDiscStruct = new JButton();
        cbxChargeDelivery = new JCheckBox();
        cbxChargeFuel = new JCheckBox();
        lblCustomerID = new JLabel();
        txtCustomerID = new JTextField();
        cboConsolidationLevel = new JComboBox<>();
        lblSalesRep1 = new JLabel();
        cboSalesRep = new JComboBox<>();
        lblCustomerCategory = new JLabel();
        txtCategory = new JTextField();
        lblSalesRep2 = new JLabel();
        cboCreditController = new JComboBox<>();
        lblDiscount = new JLabel();
        ftxHireDisc = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
        lblSalesDisc = new JLabel();
        ftxSalesDisc = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
        jLabel2 = new JLabel();
        rentalPriceListCombo1 = new RentalPriceListCombo();
        salesPriceListCombo1 = new SalesPriceListCombo();
        jLabel3 = new JLabel();
        restockCheckbox = new JCheckBox();
        panelContacts = new PanelContacts();
        panelPopUpNote = new JPanel();
        srlPopUpNote = new JScrollPane();
        txaPopUpNote = new JTextArea();
        toolbar = new JToolBar();
        jSave = new JButton();
        jSeparator1 = new JSeparator();
        btnPrint = new JButton();
        btnPrintPreview = new JButton();
        btnEmail = new JButton();
        btnCSV = new JButton();

        // The transaction popup: setupPopUpMenu shows, hides and enables its items for the clicked
        // row before each display.
        mnuDocket.setText("Document");

        mniDocket.setText("View/Print Docket");
        // Each menu item only forwards its event to a handler method of the frame.
        mniDocket.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mniDocketActionPerformed(evt);
            }
        });
        mnuDocket.add(mniDocket);

        mniPrintDocket.setText("Print Docket");
        mniPrintDocket.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mniPrintDocketActionPerformed(evt);
            }
        });
        mnuDocket.add(mniPrintDocket);

        mniEmail.setText("Email Docket");
        mniEmail.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mniEmailActionPerformed(evt);
            }
        });
        mnuDocket.add(mniEmail);

        mniPreviewDeliveryDocketFromInvoice.setText("Preview Delivery Docket From Invoice");
        mniPreviewDeliveryDocketFromInvoice.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mniPreviewDeliveryDocketFromInvoiceActionPerformed(evt);
            }
        });
        mnuDocket.add(mniPreviewDeliveryDocketFromInvoice);

        mniPrintDeliveryDocketFromInvoice.setText("Print Delivery Docket From Invoice");
        mniPrintDeliveryDocketFromInvoice.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mniPrintDeliveryDocketFromInvoiceActionPerformed(evt);
            }
        });
        mnuDocket.add(mniPrintDeliveryDocketFromInvoice);

        mniCreateSpreadsheetFromInvoice.setText("Create Spreadsheet");
        mniCreateSpreadsheetFromInvoice.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mniCreateSpreadsheetFromInvoiceActionPerformed(evt);
            }
        });
        mnuDocket.add(mniCreateSpreadsheetFromInvoice);

        // The Document submenu holds the docket items; setupPopUpMenu shows it only for invoices
        // and credit notes.
        popup.add(mnuDocket);

        // The Allocation submenu; setupPopUpMenu shows it only for rows that already carry an
        // allocation.
        mnuAlloc.setText("Allocation");

        mniViewAlloc.setText("View/Print Allocation");
        mniViewAlloc.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mniViewAllocActionPerformed(evt);
            }
        });
        mnuAlloc.add(mniViewAlloc);

        mniEmailAlloc.setText("Email Allocation");
        mniEmailAlloc.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mniEmailAllocActionPerformed(evt);
            }
        });
        mnuAlloc.add(mniEmailAlloc);

        mniEditAlloc.setText("Edit Allocation");
        mniEditAlloc.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mniEditAllocActionPerformed(evt);
            }
        });
        mnuAlloc.add(mniEditAlloc);

        mniReverseAlloc.setText("Reverse Allocation");
        mniReverseAlloc.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mniReverseAllocActionPerformed(evt);
            }
        });
        mnuAlloc.add(mniReverseAlloc);

        popup.add(mnuAlloc);

        // The Query submenu; setupPopUpMenu shows it for invoices, retitles Item as Create, Edit
        // or Create\View Query, and shows Set Query InActive only for an active query.
        mnuQuery.setText("Query");

        mniQuery.setText("Item");
        mniQuery.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mniQueryActionPerformed(evt);
            }
        });
        mnuQuery.add(mniQuery);

        mniQueryOff.setText("Set Query InActive");
        mniQueryOff.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mniQueryOffActionPerformed(evt);
            }
        });
        mnuQuery.add(mniQueryOff);

        popup.add(mnuQuery);

        // Hidden again by pageSetup straight after the frame is built.
        mniAdjust.setLabel("Generate Adjustment");
        mniAdjust.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mniAdjustActionPerformed(evt);
            }
        });
        popup.add(mniAdjust);

        mniUpdateOrderNo.setText("Modify Order Number");
        mniUpdateOrderNo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mniUpdateOrderNoActionPerformed(evt);
            }
        });
        popup.add(mniUpdateOrderNo);

        mniCredit.setText("Credit Invoice");
        mniCredit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mniCreditActionPerformed(evt);
            }
        });
        popup.add(mniCredit);

        mniEdit.setText("Edit");
        mniEdit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mniEditActionPerformed(evt);
            }
        });
        popup.add(mniEdit);

        mniDelete.setText("Delete");
        mniDelete.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mniDeleteActionPerformed(evt);
            }
        });
        popup.add(mniDelete);

        mniViewDetail.setText("View Details");
        mniViewDetail.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mniViewDetailActionPerformed(evt);
            }
        });
        popup.add(mniViewDetail);

        mniEmailDocuments.setText("Email Documents");
        mniEmailDocuments.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mniEmailDocumentsActionPerformed(evt);
            }
        });
        popup.add(mniEmailDocuments);

        mniViewScanned.setText("View Scanned Dockets");
        mniViewScanned.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mniViewScannedActionPerformed(evt);
            }
        });
        popup.add(mniViewScanned);

        mnuRefund.setText("Refund");
        // Starts disabled; setupPopUpMenu enables it for deposits and payments.
        mnuRefund.setEnabled(false);
        mnuRefund.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuRefundActionPerformed(evt);
            }
        });
        popup.add(mnuRefund);

        mniCopy.setText("Copy Invoice");
        mniCopy.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mniCopyActionPerformed(evt);
            }
        });
        popup.add(mniCopy);

        // Opens only barcode-scanned dockets; setupPopUpMenu shows it only when imaging is active
        // and signed dockets are also in use.
        mniViewBarcodeScanned.setText("View Scanned Dockets");
        mniViewBarcodeScanned.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mniViewBarcodeScannedActionPerformed(evt);
            }
        });
        popup.add(mniViewBarcodeScanned);

        // popupTurnover opens on a right click in the turnover table.
        mnuProduct.setText("Show Product Breakdown");
        mnuProduct.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuProductActionPerformed(evt);
            }
        });
        popupTurnover.add(mnuProduct);

        // popupAged opens on an aged-debt click during allocation, other than with the left
        // button.
        mnuAllocate.setText("Auto Allocation");
        mnuAllocate.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuAllocateActionPerformed(evt);
            }
        });
        popupAged.add(mnuAllocate);

        mnuReverse.setText("Reverse Allocation");
        mnuReverse.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuReverseActionPerformed(evt);
            }
        });
        popupAged.add(mnuReverse);

        // popupTxAlloc replaces the normal transaction popup while an allocation is in progress.
        mnuAllocateTx.setText("Auto Allocation");
        mnuAllocateTx.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuAllocateTxActionPerformed(evt);
            }
        });
        popupTxAlloc.add(mnuAllocateTx);

        mnuReverseTx.setText("Reverse Allocation");
        mnuReverseTx.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuReverseTxActionPerformed(evt);
            }
        });
        popupTxAlloc.add(mnuReverseTx);

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setTitle("Customer Enquiry");
        // Of the frame events only the closed event is used; it releases the lock.
        addInternalFrameListener(new InternalFrameListener() {
            @Override
            public void internalFrameActivated(InternalFrameEvent evt) {
            }
            @Override
            public void internalFrameClosed(InternalFrameEvent evt) {
                formInternalFrameClosed(evt);
            }
            @Override
            public void internalFrameClosing(InternalFrameEvent evt) {
            }
            @Override
            public void internalFrameDeactivated(InternalFrameEvent evt) {
            }
            @Override
            public void internalFrameDeiconified(InternalFrameEvent evt) {
            }
            @Override
            public void internalFrameIconified(InternalFrameEvent evt) {
            }
            @Override
            public void internalFrameOpened(InternalFrameEvent evt) {
            }
        });

        // Plain style at 11 point, matching most labels on this screen.
        tbpDetails.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        // Switching tabs runs handleDisplayTurnover, which loads turnover only when its tab is the
        // one shown.
        tbpDetails.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                tbpDetailsStateChanged(evt);
            }
        });

        // Starting divider position; fillDetails moves it to fit the number of aged-debt rows.
        paneAccounts.setDividerLocation(80);
        paneAccounts.setOrientation(JSplitPane.VERTICAL_SPLIT);

        jScrollAgedDebt.setBorder(BorderFactory.createTitledBorder("Aged Debt Analysis"));
        jScrollAgedDebt.setMinimumSize(new java.awt.Dimension(460, 60));
        jScrollAgedDebt.setPreferredSize(new java.awt.Dimension(460, 60));

        tblAgedDebt.setBackground(new java.awt.Color(255, 255, 204));
        // Placeholder with the thirteen aged-debt headers; loadAccountTab replaces it with the
        // manager's model, whose columns 10 to 12 carry the depot, account code and customer.
        tblAgedDebt.setModel(
                new DefaultTableModel(
                new Object[][] {
                    { null, null, null, null, null, null, null, null, null, null, null, null, null }
                },
                new String[] {
                    "Depot", "Customer", "Current", "30 Days", "60 Days", "90 Days", "120 Days", "150 Days", "Unallocated", "Total", "DepotCode", "AccountCode", "CustomerObj"
                })
        {
            // Every aged-debt cell is read-only.
            boolean[] canEdit = {
                false, false, false, false, false, false, false, false, false, false, false, false, false
            };


            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }

        });
        tblAgedDebt.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                tblAgedDebtMouseClicked(evt);
            }
        });

        jScrollAgedDebt.setViewportView(tblAgedDebt);

        paneAccounts.setLeftComponent(jScrollAgedDebt);

        jpnDetails2.setBorder(BorderFactory.createTitledBorder("Transactions"));
        jpnDetails2.setMinimumSize(new java.awt.Dimension(157, 150));
        jpnDetails2.setLayout(new GridBagLayout());

        jScrollPane13.setAutoscrolls(true);
        jScrollPane13.setPreferredSize(new java.awt.Dimension(200, 200));
        tblTransactions.setBackground(new java.awt.Color(255, 255, 204));
        // Placeholder model; formatTransactionTable installs the manager's ledger model, which has
        // the wider column set (up to index 13) that the rest of the frame hides and shows.
        tblTransactions.setModel(new DefaultTableModel(
                new Object[][] {

                },
                new String[] {
                    " ", "Date", "Type", "Ref", "Contract", "Amount", "Outstanding"
                })
        {
            Class[] types = new Class[] {
                String.class, Double.class, String.class, String.class, Object.class, Object.class, Object.class
            };
            boolean[] canEdit = new boolean[] {
                false, false, false, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }

        });
        // Double left click views the docket and right click opens a popup, through
        // tblTransactionsMouseClicked.
        tblTransactions.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                tblTransactionsMouseClicked(evt);
            }
        });
        // The table's "tableCellEditor" property changes when a cell editor starts or stops;
        // tblTransactionsPropertyChange uses it to read the allocation typed into column 8.
        tblTransactions.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                tblTransactionsPropertyChange(evt);
            }
        });

        jScrollPane13.setViewportView(tblTransactions);

        // The transaction scroll pane fills the top three rows and columns of the details grid.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jpnDetails2.add(jScrollPane13, gridBagConstraints);

        panelTransControls.setLayout(new GridBagLayout());

        btnCancel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        btnCancel.setIcon(new ImageIcon(this.getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete.png")));
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 0);
        panelTransControls.add(btnCancel, gridBagConstraints);

        btnOK.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        btnOK.setIcon(new ImageIcon(this.getClass().getResource("/ie/galrirel/icons/16x16/shadow/check2.png")));
        btnOK.setText("OK");
        btnOK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(4, 0, 4, 4);
        panelTransControls.add(btnOK, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.4;
        jpnDetails2.add(panelTransControls, gridBagConstraints);

        panelRemaining.setLayout(new GridBagLayout());

        lblRemaining.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblRemaining.setText("Remaining");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 4, 2, 2);
        panelRemaining.add(lblRemaining, gridBagConstraints);

        // Shows the amount still to allocate; only code sets it.
        ftxUnallocated.setEditable(false);
        ftxUnallocated.setDisabledTextColor(new Color(255, 255, 255));
        ftxUnallocated.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        ftxUnallocated.setMinimumSize(new java.awt.Dimension(90, 20));
        ftxUnallocated.setPreferredSize(new java.awt.Dimension(90, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 5);
        panelRemaining.add(ftxUnallocated, gridBagConstraints);

        jLabel19.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jLabel19.setText("Date");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        panelRemaining.add(jLabel19, gridBagConstraints);

        // Not editable here; a Date change is passed to the running allocation by
        // beanAllocationDatePropertyChange.
        beanAllocationDate.setEditable(false);
        beanAllocationDate.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                beanAllocationDatePropertyChange(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        panelRemaining.add(beanAllocationDate, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0.3;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        jpnDetails2.add(panelRemaining, gridBagConstraints);

        jbAllocate.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jbAllocate.setIcon(new ImageIcon(this.getClass().getResource("/ie/galrirel/icons/16x16/shadow/allocate.png")));
        jbAllocate.setText("Allocate");
        jbAllocate.setEnabled(false);
        jbAllocate.setMargin(new Insets(2, 2, 2, 2));
        jbAllocate.setMaximumSize(new java.awt.Dimension(80, 25));
        jbAllocate.setMinimumSize(new java.awt.Dimension(80, 25));
        jbAllocate.setPreferredSize(new java.awt.Dimension(80, 25));
        jbAllocate.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                jbAllocateMouseClicked(evt);
            }
        });
        // The button's action starts allocation through jbAllocateActionPerformed.
        jbAllocate.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jbAllocateActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        jpnDetails2.add(jbAllocate, gridBagConstraints);

        panelLegend.setLayout(new GridBagLayout());

        // Explains the icons the manager puts in the ledger's first column for active queries and
        // query history.
        lblLegendQuery.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblLegendQuery.setIcon(new ImageIcon(this.getClass().getResource("/ie/galrirel/icons/16x16/shadow/stop.png")));
        lblLegendQuery.setText("Active Query");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        panelLegend.add(lblLegendQuery, gridBagConstraints);

        lblLegendHistory.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblLegendHistory.setIcon(new ImageIcon(this.getClass().getResource("/ie/galrirel/icons/16x16/shadow/scroll_view.png")));
        lblLegendHistory.setText("Query History");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new Insets(0, 20, 0, 0);
        panelLegend.add(lblLegendHistory, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.3;
        jpnDetails2.add(panelLegend, gridBagConstraints);

        jbFilter.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jbFilter.setIcon(new ImageIcon(this.getClass().getResource("/ie/galrirel/icons/16x16/plain/find.png")));
        jbFilter.setText("Query");
        jbFilter.setMargin(new Insets(2, 2, 2, 2));
        jbFilter.setMaximumSize(new java.awt.Dimension(80, 25));
        jbFilter.setMinimumSize(new java.awt.Dimension(80, 25));
        jbFilter.setPreferredSize(new java.awt.Dimension(80, 25));
        // The Query button opens the transaction filter dialog.
        jbFilter.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jbFilterActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        jpnDetails2.add(jbFilter, gridBagConstraints);

        paneAccounts.setRightComponent(jpnDetails2);

        // Accounts is tab 0, the one the simple view removes.
        tbpDetails.addTab("Accounts", paneAccounts);

        panelNotes.setLayout(new BorderLayout());

        txtCustomerNote.setLineWrap(true);
        srl_Notes.setViewportView(txtCustomerNote);

        panelNotes.add(srl_Notes, BorderLayout.CENTER);

        // Notes is tab 1.
        tbpDetails.addTab("Notes", panelNotes);

        panelTurnoverAnalysis.setPreferredSize(new java.awt.Dimension(400, 150));
        panelTurnoverAnalysis.setLayout(new BorderLayout());

        jScrollPane2.setPreferredSize(new java.awt.Dimension(300, 65));
        tblSalesAnalysis.setBackground(new java.awt.Color(255, 255, 204));
        // Placeholder rows in Hire, Sales, Disposals order; mnuProductActionPerformed maps
        // selected rows 0, 1 and 2 to those types, and LoadTurnoverWorker adds its rows in the
        // same order.
        tblSalesAnalysis.setModel(
                new DefaultTableModel(
                new Object[][] {
                    { "Hire", null, null, null, null },
                    { "Sales", null, null, null, null },
                    { "Disposals", null, null, null, null }
                },
                new String[] {
                    "Revenue Type", "This Month", "Last Year", "This YTD", "Last YTD"
                }));
        tblSalesAnalysis.setPreferredSize(new java.awt.Dimension(300, 45));
        tblSalesAnalysis.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                tblSalesAnalysisMouseClicked(evt);
            }
        });

        jScrollPane2.setViewportView(tblSalesAnalysis);

        panelTurnoverAnalysis.add(jScrollPane2, BorderLayout.CENTER);

        jPanel3.setLayout(new FlowLayout(0));

        jLabel1.setText("Select Period");
        jPanel3.add(jLabel1);

        cbxSLPeriod.setMinimumSize(new java.awt.Dimension(120, 20));
        cbxSLPeriod.setPreferredSize(new java.awt.Dimension(120, 20));
        // A combo selection change sends both DESELECTED and SELECTED events, so
        // handleDisplayTurnover runs twice; the second call finds the period unchanged and
        // returns.
        cbxSLPeriod.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                cbxSLPeriodItemStateChanged(evt);
            }
        });

        jPanel3.add(cbxSLPeriod);

        panelTurnoverAnalysis.add(jPanel3, BorderLayout.NORTH);

        // Turnover Analysis is tab 2, the one a restricted sales ledger removes.
        tbpDetails.addTab("Turnover Analysis", panelTurnoverAnalysis);

        panelAccountGroup.setLayout(new GridBagLayout());

        jPanel14.setLayout(new GridBagLayout());

        jPanel15.setBorder(BorderFactory.createTitledBorder("Master Account Details"));
        jPanel15.setMinimumSize(new java.awt.Dimension(409, 120));
        jPanel15.setPreferredSize(new java.awt.Dimension(409, 120));
        jPanel15.setLayout(new GridBagLayout());

        panelMasterDetails.setLayout(new GridBagLayout());

        jLabel17.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jLabel17.setText("Depot");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        panelMasterDetails.add(jLabel17, gridBagConstraints);

        jLabel13.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jLabel13.setText("Customer");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        panelMasterDetails.add(jLabel13, gridBagConstraints);

        jLabel18.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jLabel18.setText("Address");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        panelMasterDetails.add(jLabel18, gridBagConstraints);

        jLabel14.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jLabel14.setText("Name");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        panelMasterDetails.add(jLabel14, gridBagConstraints);

        beanMasterCust.setEditable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.9;
        panelMasterDetails.add(beanMasterCust, gridBagConstraints);

        beanMasterNameAddress.setMinimumSize(new java.awt.Dimension(200, 100));
        beanMasterNameAddress.setPreferredSize(new java.awt.Dimension(200, 100));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        panelMasterDetails.add(beanMasterNameAddress, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        jPanel15.add(panelMasterDetails, gridBagConstraints);

        // Starts disabled; releaseComponents applies newmasterbtn once a customer loads.
        btnNewGroup.setText("Create New Group");
        btnNewGroup.setToolTipText("Create a new account group with this account as master.");
        btnNewGroup.setEnabled(false);
        btnNewGroup.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnNewGroupActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(0, 15, 0, 7);
        jPanel15.add(btnNewGroup, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.2;
        jPanel14.add(jPanel15, gridBagConstraints);

        AccessibleContext tmpContext = jPanel15.getAccessibleContext();
        tmpContext.setAccessibleName("Master Account Details\n");

        jPanel16.setBorder(BorderFactory.createTitledBorder("Group Members"));
        jPanel16.setLayout(new GridBagLayout());

        // Placeholder; buildAccountGroupsTM installs the group member model.
        tblSubsidiaries.setModel(
                new DefaultTableModel(
                new Object[][] {
                    {

                    },
                    {

                    },
                    {

                    },
                    {

                    }
                },
                new String[] {

                }));
        jScrollPane3.setViewportView(tblSubsidiaries);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridheight = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel16.add(jScrollPane3, gridBagConstraints);

        btnNewSub.setIcon(new ImageIcon(this.getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_new.png")));
        btnNewSub.setMnemonic('N');
        btnNewSub.setEnabled(false);
        btnNewSub.setHorizontalAlignment(SwingConstants.LEFT);
        btnNewSub.setMargin(new Insets(2, 2, 3, 2));
        btnNewSub.setMaximumSize(new java.awt.Dimension(70, 20));
        btnNewSub.setMinimumSize(new java.awt.Dimension(20, 20));
        btnNewSub.setPreferredSize(new java.awt.Dimension(25, 20));
        btnNewSub.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnNewSubActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(8, 2, 2, 2);
        jPanel16.add(btnNewSub, gridBagConstraints);

        btnDeleteSub.setIcon(new ImageIcon(this.getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_delete.png")));
        btnDeleteSub.setMnemonic('D');
        btnDeleteSub.setEnabled(false);
        btnDeleteSub.setHorizontalAlignment(SwingConstants.LEFT);
        btnDeleteSub.setMargin(new Insets(2, 2, 3, 2));
        btnDeleteSub.setMaximumSize(new java.awt.Dimension(70, 20));
        btnDeleteSub.setMinimumSize(new java.awt.Dimension(20, 20));
        btnDeleteSub.setPreferredSize(new java.awt.Dimension(25, 20));
        btnDeleteSub.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnDeleteSubActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel16.add(btnDeleteSub, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 1.0;
        jPanel16.add(jLabel4, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.6;
        jPanel14.add(jPanel16, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 1.0;
        panelAccountGroup.add(jPanel14, gridBagConstraints);

        // Account Group is tab 3.
        tbpDetails.addTab("Account Group", panelAccountGroup);

        panelOrderRegime.setLayout(new GridBagLayout());

        jPanel17.setBorder(BorderFactory.createTitledBorder("Select Order Regime"));
        jPanel17.setLayout(new GridBagLayout());

        // Each order regime radio writes its type string onto the customer's OrderRegime and
        // enables or disables the names list.
        bgOrderRegime.add(radQuoted);
        radQuoted.setText("Quoted");
        radQuoted.setHorizontalTextPosition(SwingConstants.LEADING);
        radQuoted.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                radQuotedActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        jPanel17.add(radQuoted, gridBagConstraints);

        bgOrderRegime.add(radFaxed);
        radFaxed.setText("Faxed");
        radFaxed.setHorizontalTextPosition(SwingConstants.LEADING);
        radFaxed.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                radFaxedActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        jPanel17.add(radFaxed, gridBagConstraints);

        bgOrderRegime.add(radInHand);
        radInHand.setText("In Hand");
        radInHand.setHorizontalTextPosition(SwingConstants.LEADING);
        radInHand.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                radInHandActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        jPanel17.add(radInHand, gridBagConstraints);

        bgOrderRegime.add(radFormat);
        radFormat.setText("Format");
        radFormat.setHorizontalTextPosition(SwingConstants.LEADING);
        radFormat.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                radFormatActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        jPanel17.add(radFormat, gridBagConstraints);

        bgOrderRegime.add(radList);
        radList.setText("List");
        radList.setHorizontalTextPosition(SwingConstants.LEADING);
        radList.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                radListActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        jPanel17.add(radList, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.2;
        gridBagConstraints.weighty = 1.0;
        panelOrderRegime.add(jPanel17, gridBagConstraints);

        jPanel18.setBorder(BorderFactory.createTitledBorder("Details"));
        jPanel18.setLayout(new GridBagLayout());

        jPanel19.setBorder(BorderFactory.createTitledBorder("Order Number Format"));
        jPanel19.setLayout(new GridBagLayout());

        txtOrderNumberFormat.setMinimumSize(new java.awt.Dimension(150, 24));
        txtOrderNumberFormat.setPreferredSize(new java.awt.Dimension(150, 24));
        // The format is written onto the customer's OrderRegime when the field loses focus.
        txtOrderNumberFormat.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtOrderNumberFormatFocusLost(evt);
            }
        });

        jPanel19.add(txtOrderNumberFormat, new GridBagConstraints());

        jLabel5.setText("a = alpha, n = numeric");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 7, 0, 0);
        jPanel19.add(jLabel5, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.2;
        jPanel18.add(jPanel19, gridBagConstraints);

        panelValidNames.setBorder(BorderFactory.createTitledBorder("Valid List Of Names"));
        panelValidNames.setLayout(new GridBagLayout());

        // Placeholder; buildOrderNamesTM or getOrderNamesTM installs the real model.
        tblOrderNames.setModel(
                new DefaultTableModel(
                new Object[][] {
                    { null },
                    { null },
                    { null },
                    { null }
                },
                new String[] {
                    "Name"
                }));
        jScrollPane4.setViewportView(tblOrderNames);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridheight = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        panelValidNames.add(jScrollPane4, gridBagConstraints);

        btnNewOrderName.setMnemonic('N');
        btnNewOrderName.setHorizontalAlignment(SwingConstants.LEFT);
        btnNewOrderName.setMargin(new Insets(2, 2, 3, 2));
        btnNewOrderName.setMaximumSize(new java.awt.Dimension(70, 20));
        btnNewOrderName.setMinimumSize(new java.awt.Dimension(20, 20));
        btnNewOrderName.setPreferredSize(new java.awt.Dimension(25, 20));
        btnNewOrderName.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnNewOrderNameActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(8, 2, 2, 2);
        panelValidNames.add(btnNewOrderName, gridBagConstraints);

        btnEditOrderName.setMnemonic('E');
        btnEditOrderName.setHorizontalAlignment(SwingConstants.LEFT);
        btnEditOrderName.setMargin(new Insets(2, 2, 3, 2));
        btnEditOrderName.setMaximumSize(new java.awt.Dimension(70, 20));
        btnEditOrderName.setMinimumSize(new java.awt.Dimension(20, 20));
        btnEditOrderName.setPreferredSize(new java.awt.Dimension(25, 20));
        btnEditOrderName.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnEditOrderNameActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        panelValidNames.add(btnEditOrderName, gridBagConstraints);

        btnDeleteOrderName.setMnemonic('D');
        btnDeleteOrderName.setHorizontalAlignment(SwingConstants.LEFT);
        btnDeleteOrderName.setMargin(new Insets(2, 2, 3, 2));
        btnDeleteOrderName.setMaximumSize(new java.awt.Dimension(70, 20));
        btnDeleteOrderName.setMinimumSize(new java.awt.Dimension(20, 20));
        btnDeleteOrderName.setPreferredSize(new java.awt.Dimension(25, 20));
        btnDeleteOrderName.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnDeleteOrderNameActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        panelValidNames.add(btnDeleteOrderName, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.8;
        jPanel18.add(panelValidNames, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 1.0;
        panelOrderRegime.add(jPanel18, gridBagConstraints);

        // Order Regime is tab 4, removed again by pageSetup.
        tbpDetails.addTab("Order Regime", panelOrderRegime);

        panelSites.setLayout(new BorderLayout());
        panelSites.add(sitePanel1, BorderLayout.CENTER);
        // Sites is tab 5.
        tbpDetails.addTab("Sites", panelSites);

        jPanel2.setLayout(new BorderLayout());
        jPanel2.add(customerStatusHistoryPanel, BorderLayout.CENTER);

        // Status history is tab 6.
        tbpDetails.addTab("Status history", jPanel2);

        panelActions.setLayout(new BorderLayout());
        actionPanelDetailsTable.setDeleteVisible(false);
        actionPanelDetailsTable.setEditVisible(false);
        actionPanelDetailsTable.setPreferredSize(new java.awt.Dimension(560, 300));
        try {
            // PanelDetailsTable.addActionListener declares TooManyListenersException, so adding
            // the listener needs a try block.
            actionPanelDetailsTable.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    actionPanelDetailsTableActionPerformed(evt);
                }
            });
        } catch (final TooManyListenersException e1) {
            e1.printStackTrace();
        }
        panelActions.add(actionPanelDetailsTable, BorderLayout.CENTER);

        // Actions is tab 7.
        tbpDetails.addTab("Actions", panelActions);

        webAddressLinkPanelDetailsTable.setDeleteVisible(false);
        webAddressLinkPanelDetailsTable.setEditVisible(false);
        try {
            webAddressLinkPanelDetailsTable.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    webAddressLinkPanelDetailsTableActionPerformed(evt);
                }
            });
        } catch (final TooManyListenersException e1) {
            e1.printStackTrace();
        }

        // Additional Documents is tab 8.
        tbpDetails.addTab("Additional Documents", webAddressLinkPanelDetailsTable);

        getContentPane().add(tbpDetails, BorderLayout.CENTER);

        jPanel4.setLayout(new BorderLayout());

        jPanel6.setLayout(new FlowLayout(0, 0, 0));

        jPanel5.setMaximumSize(new java.awt.Dimension(558, 184));
        jPanel5.setLayout(new FlowLayout(0));

        jPanel7.setMaximumSize(new java.awt.Dimension(558, 184));
        jPanel7.setLayout(new GridBagLayout());

        panelCustomer.setLayout(new GridBagLayout());

        // Every customer selection goes through beanSearchPropertyChange.
        beanSearch.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                beanSearchPropertyChange(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.9;
        panelCustomer.add(beanSearch, gridBagConstraints);

        jLabel16.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jLabel16.setText("Depot");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panelCustomer.add(jLabel16, gridBagConstraints);

        jLabel11.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jLabel11.setText("Customer");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panelCustomer.add(jLabel11, gridBagConstraints);

        jLabel12.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jLabel12.setText("Name");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panelCustomer.add(jLabel12, gridBagConstraints);

        beanNameAddress.setMinimumSize(new java.awt.Dimension(200, 100));
        beanNameAddress.setPreferredSize(new java.awt.Dimension(200, 130));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.gridheight = 7;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        panelCustomer.add(beanNameAddress, gridBagConstraints);

        cbxLoyaltyCustomer.setText("Loyalty Customer");
        // Ticking or clearing the box creates or disables loyalty membership at once.
        cbxLoyaltyCustomer.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                cbxLoyaltyCustomerItemStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(10, 5, 1, 2);
        panelCustomer.add(cbxLoyaltyCustomer, gridBagConstraints);

        // Points are shown only; loyalty figures come from the LoyaltyManager.
        ftxCustomerLoyaltyRedeemablePoints.setEditable(false);
        ftxCustomerLoyaltyRedeemablePoints.setMinimumSize(new java.awt.Dimension(120, 21));
        ftxCustomerLoyaltyRedeemablePoints.setPreferredSize(new java.awt.Dimension(60, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 5, 1, 2);
        panelCustomer.add(ftxCustomerLoyaltyRedeemablePoints, gridBagConstraints);

        lblPointsAvailable.setText("Points Available");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.insets = new Insets(10, 5, 1, 2);
        panelCustomer.add(lblPointsAvailable, gridBagConstraints);

        jLabel20.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jLabel20.setText("Address");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        panelCustomer.add(jLabel20, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel7.add(panelCustomer, gridBagConstraints);

        jPanel1.setLayout(new GridBagLayout());

        lblAccountType.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblAccountType.setText("Account Type");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        jPanel1.add(lblAccountType, gridBagConstraints);

        // Cash and Account share a group, so only one is ever selected; Cash is the default before
        // a customer loads.
        buttonGroup1.add(jRadioCash);
        jRadioCash.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jRadioCash.setSelected(true);
        jRadioCash.setText("Cash");
        jRadioCash.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jRadioCashActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        jPanel1.add(jRadioCash, gridBagConstraints);

        buttonGroup1.add(jRadioCredit);
        jRadioCredit.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jRadioCredit.setText("Account");
        jRadioCredit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jRadioCreditActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        jPanel1.add(jRadioCredit, gridBagConstraints);

        lblAccountStatus.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblAccountStatus.setText("Account Status");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        jPanel1.add(lblAccountStatus, gridBagConstraints);

        // Normal, Bad debt and Suspended share a group; each click runs its own handler, which may
        // put the selection back.
        buttonGroup2.add(jradioNormal);
        jradioNormal.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jradioNormal.setSelected(true);
        jradioNormal.setText("Normal");
        jradioNormal.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jradioNormalActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        jPanel1.add(jradioNormal, gridBagConstraints);

        buttonGroup2.add(jradioBadDebt);
        jradioBadDebt.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jradioBadDebt.setForeground(new Color(51, 51, 51));
        jradioBadDebt.setText("Bad debt");
        jradioBadDebt.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jradioBadDebtActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        jPanel1.add(jradioBadDebt, gridBagConstraints);

        buttonGroup2.add(jradioSuspended);
        jradioSuspended.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jradioSuspended.setText("Suspended");
        jradioSuspended.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jradioSuspendedActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        jPanel1.add(jradioSuspended, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel7.add(jPanel1, gridBagConstraints);

        jPanel8.setMaximumSize(new java.awt.Dimension(560, 184));
        jPanel8.setPreferredSize(new java.awt.Dimension(558, 214));
        jPanel8.setLayout(new BorderLayout());

        tbpHeader.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        tbpHeader.setMaximumSize(new java.awt.Dimension(557, 184));

        panelSuspended.setLayout(new GridBagLayout());

        txaSuspendReason.setBackground(new Color(255, 255, 204));
        txaSuspendReason.setEditable(false);
        srlSuspendReason.setViewportView(txaSuspendReason);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelSuspended.add(srlSuspendReason, gridBagConstraints);

        btnEditSuspend.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        btnEditSuspend.setIcon(new ImageIcon(this.getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_edit.png")));
        btnEditSuspend.setText("Edit");
        btnEditSuspend.setToolTipText("Edit Selected Item");
        btnEditSuspend.setHorizontalAlignment(SwingConstants.LEFT);
        btnEditSuspend.setMargin(new Insets(2, 3, 3, 2));
        btnEditSuspend.setMaximumSize(new java.awt.Dimension(60, 20));
        btnEditSuspend.setMinimumSize(new java.awt.Dimension(60, 20));
        btnEditSuspend.setPreferredSize(new java.awt.Dimension(60, 20));
        btnEditSuspend.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnEditSuspendActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        panelSuspended.add(btnEditSuspend, gridBagConstraints);

        // The Suspended tab starts as header index 0; pageSetup removes it and showPageSuspended
        // inserts it again.
        tbpHeader.addTab("Suspended", panelSuspended);

        panelTerms.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        panelTerms.setLayout(new GridBagLayout());

        lblCreditDays.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblCreditDays.setText("Credit Days");

        lblLastPaymentDate.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblLastPaymentDate.setText("Last Payment Date");

        lblCreditStatus.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblCreditStatus.setText("Credit Status");

        lblCreditLimit.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblCreditLimit.setText("Apply Credit Limit");

        // Editable, with 30 to 120 listed; saveComponents parses the selected text as a Short, so
        // a typed "45" is stored as 45.
        cboCreditDays.setEditable(true);
        cboCreditDays.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        cboCreditDays.setModel(new DefaultComboBoxModel<>(new String[] {
            "30", "60", "90", "120"
        }));
        cboCreditDays.setMaximumSize(new java.awt.Dimension(55, 21));
        cboCreditDays.setMinimumSize(new java.awt.Dimension(55, 21));
        cboCreditDays.setPreferredSize(new java.awt.Dimension(55, 21));

        lblLastPaymentAmount.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblLastPaymentAmount.setText("Last Payment Amount");

        txtLastPaymentAmount.setEditable(false);
        txtLastPaymentAmount.setBackground(new Color(255, 255, 204));
        txtLastPaymentAmount.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        txtLastPaymentAmount.setHorizontalAlignment(SwingConstants.RIGHT);

        txtLastPaymentDate.setEditable(false);
        txtLastPaymentDate.setBackground(new Color(255, 255, 204));
        txtLastPaymentDate.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        txtLastPaymentDate.setHorizontalAlignment(SwingConstants.RIGHT);

        cbxVatExempt.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        cbxVatExempt.setText("Vat Exempt No.");
        cbxVatExempt.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbxVatExemptActionPerformed(evt);
            }
        });

        cbxOrderNumberRequired.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        cbxOrderNumberRequired.setText("Order Number Rqd");

        // Index 0, 1 and 2 map to the stored statement codes "N", "O" and "B" in saveComponents
        // and loadTermsTab.
        cbxStatementType.setModel(new DefaultComboBoxModel<>(new String[] {
            "None", "Open Item", "Balance Forward"
        }));
        cbxStatementType.setMinimumSize(new java.awt.Dimension(115, 21));
        cbxStatementType.setPreferredSize(new java.awt.Dimension(115, 21));

        lblStatement.setText("Statement");

        lblVatCode.setText("Vat Code");

        comboVatCode.setMinimumSize(new java.awt.Dimension(103, 20));
        comboVatCode.setPreferredSize(new java.awt.Dimension(103, 20));

        // Editable only while Vat Exempt is ticked, as cbxVatExemptActionPerformed and
        // loadTermsTab set it.
        txtVatRegistrationNo.setEditable(false);

        lblLocation.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblLocation.setText("Location");

        cboLocation.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        cboLocation.setMinimumSize(new java.awt.Dimension(115, 21));
        cboLocation.setPreferredSize(new java.awt.Dimension(115, 21));
        // The prototype value sizes the combo to twenty m characters whatever the depot names are.
        cboLocation.setPrototypeDisplayValue(new String("mmmmmmmmmmmmmmmmmmmm"));

        staff.setText("Staff account");
        staff.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        staff.setMargin(new Insets(0, 0, 0, 0));

        lblStatement1.setText("Statement Form");

        // Stored as its index; loadTermsTab treats stored values outside 0 to 2 as 0, Print.
        cboStatementForm.setModel(new DefaultComboBoxModel<>(new String[] {
            "Print", "E-Mail", "Print and E-Mail"
        }));
        cboStatementForm.setMinimumSize(new java.awt.Dimension(115, 21));
        cboStatementForm.setPreferredSize(new java.awt.Dimension(115, 21));

        chkIncludeAssociated.setText("Include associated dockets");

        chkCreditLimit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chkCreditLimitActionPerformed(evt);
            }
        });

        // The credit terms panel uses the org.jdesktop.layout GroupLayout.
        GroupLayout jPanel20Layout = new GroupLayout(jPanel20);
        jPanel20.setLayout(jPanel20Layout);
        jPanel20Layout.setHorizontalGroup(
            jPanel20Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel20Layout.createSequentialGroup()
                .add(jPanel20Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel20Layout.createSequentialGroup()
                        .add(2, 2, 2)
                        .add(lblLocation)
                        .add(105, 105, 105)
                        .add(cboLocation, GroupLayout.PREFERRED_SIZE, 205, GroupLayout.PREFERRED_SIZE))
                    .add(jPanel20Layout.createSequentialGroup()
                        .add(jPanel20Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jPanel20Layout.createSequentialGroup()
                                .add(jPanel20Layout.createParallelGroup(GroupLayout.LEADING)
                                    .add(cbxVatExempt)
                                    .add(lblVatCode))
                                .add(47, 47, 47)
                                .add(jPanel20Layout.createParallelGroup(GroupLayout.LEADING)
                                    .add(comboVatCode, GroupLayout.PREFERRED_SIZE, 205, GroupLayout.PREFERRED_SIZE)
                                    .add(txtVatRegistrationNo, GroupLayout.PREFERRED_SIZE, 205, GroupLayout.PREFERRED_SIZE)))
                            .add(jPanel20Layout.createParallelGroup(GroupLayout.TRAILING)
                                .add(GroupLayout.LEADING, jPanel20Layout.createSequentialGroup()
                                    .add(2, 2, 2)
                                    .add(jPanel20Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(lblStatement)
                                        .add(lblStatement1))
                                    .add(69, 69, 69)
                                    .add(jPanel20Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(cboStatementForm, 0, 218, Short.MAX_VALUE)
                                        .add(cbxStatementType, GroupLayout.PREFERRED_SIZE, 205, GroupLayout.PREFERRED_SIZE)))
                                .add(GroupLayout.LEADING, jPanel20Layout.createSequentialGroup()
                                    .add(cbxOrderNumberRequired)
                                    .add(31, 31, 31)
                                    .add(staff, GroupLayout.PREFERRED_SIZE, 205, GroupLayout.PREFERRED_SIZE))))
                        .add(jPanel20Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jPanel20Layout.createSequentialGroup()
                                .add(4, 4, 4)
                                .add(jPanel20Layout.createParallelGroup(GroupLayout.LEADING)
                                    .add(jPanel20Layout.createSequentialGroup()
                                        .add(lblLastPaymentDate, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtLastPaymentDate))
                                    .add(jPanel20Layout.createSequentialGroup()
                                        .add(lblCreditStatus)
                                        .add(47, 47, 47)
                                        .add(creditStatus, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                    .add(chkIncludeAssociated)
                                    .add(jPanel20Layout.createSequentialGroup()
                                        .add(lblCreditLimit)
                                        .add(6, 6, 6)
                                        .add(chkCreditLimit)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtCreditLimit))
                                    .add(jPanel20Layout.createSequentialGroup()
                                        .add(lblCreditDays)
                                        .addPreferredGap(LayoutStyle.RELATED, 30, Short.MAX_VALUE)
                                        .add(cboCreditDays, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(28, 28, 28))))
                            .add(jPanel20Layout.createSequentialGroup()
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(lblLastPaymentAmount)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtLastPaymentAmount)))))
                .addContainerGap())
        );
        jPanel20Layout.setVerticalGroup(
            jPanel20Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel20Layout.createSequentialGroup()
                .add(10, 10, 10)
                .add(jPanel20Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel20Layout.createSequentialGroup()
                        .add(3, 3, 3)
                        .add(lblLocation))
                    .add(cboLocation, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jPanel20Layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(lblCreditDays)
                        .add(cboCreditDays, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel20Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jPanel20Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel20Layout.createSequentialGroup()
                            .add(3, 3, 3)
                            .add(lblStatement))
                        .add(jPanel20Layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(cbxStatementType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(lblCreditLimit))
                        .add(chkCreditLimit))
                    .add(txtCreditLimit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(jPanel20Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel20Layout.createSequentialGroup()
                        .add(6, 6, 6)
                        .add(jPanel20Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(chkIncludeAssociated)
                            .add(cboStatementForm, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .add(jPanel20Layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblStatement1)))
                .add(2, 2, 2)
                .add(jPanel20Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(cbxOrderNumberRequired)
                    .add(jPanel20Layout.createSequentialGroup()
                        .add(4, 4, 4)
                        .add(jPanel20Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jPanel20Layout.createSequentialGroup()
                                .add(3, 3, 3)
                                .add(lblCreditStatus))
                            .add(creditStatus, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(staff))))
                .add(3, 3, 3)
                .add(jPanel20Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(cbxVatExempt)
                    .add(jPanel20Layout.createSequentialGroup()
                        .add(1, 1, 1)
                        .add(jPanel20Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtLastPaymentDate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jPanel20Layout.createSequentialGroup()
                                .add(3, 3, 3)
                                .add(lblLastPaymentDate))
                            .add(txtVatRegistrationNo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                .add(4, 4, 4)
                .add(jPanel20Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel20Layout.createSequentialGroup()
                        .add(3, 3, 3)
                        .add(lblVatCode))
                    .add(jPanel20Layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(comboVatCode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(lblLastPaymentAmount)
                        .add(txtLastPaymentAmount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(17, Short.MAX_VALUE))
        );

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        panelTerms.add(jPanel20, gridBagConstraints);

        // Credit Terms becomes header index 0 once pageSetup has removed Suspended.
        tbpHeader.addTab("Credit Terms", panelTerms);

        panelDetails.setLayout(new GridBagLayout());

        jLabel7113.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jLabel7113.setText("Calendar");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.2;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        panelDetails.add(jLabel7113, gridBagConstraints);

        cboCalendar.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        cboCalendar.setMinimumSize(new java.awt.Dimension(31, 20));
        cboCalendar.setPreferredSize(new java.awt.Dimension(31, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.6;
        panelDetails.add(cboCalendar, gridBagConstraints);

        // The new calendar, policy and discount structure buttons start disabled, and
        // releaseComponents never enables them.
        btnNewCalendar.setIcon(new ImageIcon(this.getClass().getResource("/toolbarButtonGraphics/general/New16.gif")));
        btnNewCalendar.setMnemonic('N');
        btnNewCalendar.setEnabled(false);
        btnNewCalendar.setHorizontalAlignment(SwingConstants.LEFT);
        btnNewCalendar.setMargin(new Insets(2, 2, 3, 2));
        btnNewCalendar.setMaximumSize(new java.awt.Dimension(70, 20));
        btnNewCalendar.setMinimumSize(new java.awt.Dimension(20, 20));
        btnNewCalendar.setPreferredSize(new java.awt.Dimension(25, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panelDetails.add(btnNewCalendar, gridBagConstraints);

        btnNewPolicy.setIcon(new ImageIcon(this.getClass().getResource("/toolbarButtonGraphics/general/New16.gif")));
        btnNewPolicy.setMnemonic('N');
        btnNewPolicy.setEnabled(false);
        btnNewPolicy.setHorizontalAlignment(SwingConstants.LEFT);
        btnNewPolicy.setMargin(new Insets(2, 2, 3, 2));
        btnNewPolicy.setMaximumSize(new java.awt.Dimension(70, 20));
        btnNewPolicy.setMinimumSize(new java.awt.Dimension(20, 20));
        btnNewPolicy.setPreferredSize(new java.awt.Dimension(25, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panelDetails.add(btnNewPolicy, gridBagConstraints);

        cboPolicy.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        cboPolicy.setMinimumSize(new java.awt.Dimension(31, 20));
        cboPolicy.setPreferredSize(new java.awt.Dimension(100, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.6;
        panelDetails.add(cboPolicy, gridBagConstraints);

        jLabel813.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jLabel813.setText("Policy");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.2;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        panelDetails.add(jLabel813, gridBagConstraints);

        lbl_PriceList2.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lbl_PriceList2.setText("Price List");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.2;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        panelDetails.add(lbl_PriceList2, gridBagConstraints);

        lbl_DiscStructure.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lbl_DiscStructure.setText("Discount List");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.2;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        panelDetails.add(lbl_DiscStructure, gridBagConstraints);

        cboDiscountStructure.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        cboDiscountStructure.setMinimumSize(new java.awt.Dimension(31, 20));
        cboDiscountStructure.setPreferredSize(new java.awt.Dimension(100, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.6;
        panelDetails.add(cboDiscountStructure, gridBagConstraints);

        btnNewDiscStruct.setIcon(new ImageIcon(this.getClass().getResource("/toolbarButtonGraphics/general/New16.gif")));
        btnNewDiscStruct.setMnemonic('N');
        btnNewDiscStruct.setEnabled(false);
        btnNewDiscStruct.setHorizontalAlignment(SwingConstants.LEFT);
        btnNewDiscStruct.setMargin(new Insets(2, 2, 3, 2));
        btnNewDiscStruct.setMaximumSize(new java.awt.Dimension(70, 20));
        btnNewDiscStruct.setMinimumSize(new java.awt.Dimension(20, 20));
        btnNewDiscStruct.setPreferredSize(new java.awt.Dimension(25, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panelDetails.add(btnNewDiscStruct, gridBagConstraints);

        cbxChargeDelivery.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        cbxChargeDelivery.setText("Charge Delivery");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.2;
        panelDetails.add(cbxChargeDelivery, gridBagConstraints);

        cbxChargeFuel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        cbxChargeFuel.setText("Charge Fuel");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.2;
        panelDetails.add(cbxChargeFuel, gridBagConstraints);

        lblCustomerID.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblCustomerID.setText("Customer ID");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        panelDetails.add(lblCustomerID, gridBagConstraints);

        txtCustomerID.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panelDetails.add(txtCustomerID, gridBagConstraints);

        // The level is stored as the selected index, 0 for None up to 5 for by Patient; every item
        // change regenerates the consolidation list.
        cboConsolidationLevel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        cboConsolidationLevel.setModel(new DefaultComboBoxModel<>(new String[] {
            "None", "by Customer", "by Site", "by Contract", "by Order No", "by Patient"
        }));
        cboConsolidationLevel.setMinimumSize(new java.awt.Dimension(31, 20));
        cboConsolidationLevel.setPreferredSize(new java.awt.Dimension(100, 20));
        cboConsolidationLevel.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                cboConsolidationLevelItemStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.6;
        panelDetails.add(cboConsolidationLevel, gridBagConstraints);

        lblSalesRep1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblSalesRep1.setText("Sales Rep");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        panelDetails.add(lblSalesRep1, gridBagConstraints);

        cboSalesRep.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        cboSalesRep.setMinimumSize(new java.awt.Dimension(100, 20));
        cboSalesRep.setPreferredSize(new java.awt.Dimension(120, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panelDetails.add(cboSalesRep, gridBagConstraints);

        lblCustomerCategory.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblCustomerCategory.setText("Customer Category");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        panelDetails.add(lblCustomerCategory, gridBagConstraints);

        txtCategory.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panelDetails.add(txtCategory, gridBagConstraints);

        lblSalesRep2.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblSalesRep2.setText("Credit Controller");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        panelDetails.add(lblSalesRep2, gridBagConstraints);

        cboCreditController.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        cboCreditController.setMinimumSize(new java.awt.Dimension(100, 20));
        cboCreditController.setPreferredSize(new java.awt.Dimension(120, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panelDetails.add(cboCreditController, gridBagConstraints);

        lblDiscount.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblDiscount.setText("Disc %: Hire");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        panelDetails.add(lblDiscount, gridBagConstraints);

        ftxHireDisc.setHorizontalAlignment(SwingConstants.RIGHT);
        ftxHireDisc.setMinimumSize(new java.awt.Dimension(50, 20));
        ftxHireDisc.setPreferredSize(new java.awt.Dimension(50, 20));
        ftxHireDisc.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                ftxHireDiscMouseClicked(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        panelDetails.add(ftxHireDisc, gridBagConstraints);

        lblSalesDisc.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblSalesDisc.setText("Sales");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        panelDetails.add(lblSalesDisc, gridBagConstraints);

        ftxSalesDisc.setHorizontalAlignment(SwingConstants.RIGHT);
        ftxSalesDisc.setMinimumSize(new java.awt.Dimension(50, 20));
        ftxSalesDisc.setPreferredSize(new java.awt.Dimension(50, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        panelDetails.add(ftxSalesDisc, gridBagConstraints);

        jLabel2.setText("Tender");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        panelDetails.add(jLabel2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panelDetails.add(rentalPriceListCombo1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panelDetails.add(salesPriceListCombo1, gridBagConstraints);

        jLabel3.setText("Consolidation");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        panelDetails.add(jLabel3, gridBagConstraints);

        // Disabled by default; init enables it only when a restock charge is configured.
        restockCheckbox.setText("Restock Charge");
        restockCheckbox.setEnabled(false);
        restockCheckbox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                restockCheckboxActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 1;
        panelDetails.add(restockCheckbox, gridBagConstraints);

        tbpHeader.addTab("Details", panelDetails);
        panelContacts.setPreferredSize(new java.awt.Dimension(400, 150));

        // A contacts change updates the customer's search words.
        panelContacts.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                panelContactsPropertyChange(evt);
            }
        });
        tbpHeader.addTab("Contacts", panelContacts);

        panelPopUpNote.setMaximumSize(new java.awt.Dimension(557, 184));
        // The pop-up note panel has no layout manager; its scroll pane is placed with fixed bounds
        // of 550 by 185.
        panelPopUpNote.setLayout(null);

        srlPopUpNote.setMaximumSize(new java.awt.Dimension(557, 184));

        txaPopUpNote.setMaximumSize(new java.awt.Dimension(557, 214));
        srlPopUpNote.setViewportView(txaPopUpNote);

        panelPopUpNote.add(srlPopUpNote);
        srlPopUpNote.setBounds(0, 0, 550, 185);

        tbpHeader.addTab("Pop Up Note", panelPopUpNote);

        jPanel8.add(tbpHeader, BorderLayout.CENTER);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel7.add(jPanel8, gridBagConstraints);

        jPanel5.add(jPanel7);

        jPanel6.add(jPanel5);

        jPanel4.add(jPanel6, BorderLayout.CENTER);

        toolbar.setFloatable(false);
        jSave.setIcon(new ImageIcon(this.getClass().getResource("/toolbarButtonGraphics/general/Save16.gif")));
        jSave.setMargin(new Insets(2, 2, 2, 2));
        jSave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jSaveActionPerformed(evt);
            }
        });
        toolbar.add(jSave);

        jSeparator1.setOrientation(SwingConstants.VERTICAL);
        jSeparator1.setMaximumSize(new java.awt.Dimension(5, 30));
        jSeparator1.setMinimumSize(new java.awt.Dimension(5, 30));
        jSeparator1.setPreferredSize(new java.awt.Dimension(5, 30));
        toolbar.add(jSeparator1);

        btnPrint.setIcon(new ImageIcon(this.getClass().getResource("/toolbarButtonGraphics/general/Print16.gif")));
        btnPrint.setToolTipText("Print Statement To Default System Printer");
        btnPrint.setMargin(new Insets(2, 2, 2, 2));
        btnPrint.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnPrintActionPerformed(evt);
            }
        });
        toolbar.add(btnPrint);

        btnPrintPreview.setIcon(new ImageIcon(this.getClass().getResource("/toolbarButtonGraphics/general/PrintPreview16.gif")));
        btnPrintPreview.setToolTipText("Statement Print Preview");
        btnPrintPreview.setMargin(new Insets(2, 2, 2, 2));
        btnPrintPreview.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnPrintPreviewActionPerformed(evt);
            }
        });
        toolbar.add(btnPrintPreview);

        btnEmail.setIcon(new ImageIcon(this.getClass().getResource("/toolbarButtonGraphics/general/SendMail16.gif")));
        btnEmail.setToolTipText("Send Statement in PDF Format By E-Mail");
        btnEmail.setMargin(new Insets(2, 2, 2, 2));
        btnEmail.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnEmailActionPerformed(evt);
            }
        });
        toolbar.add(btnEmail);

        btnCSV.setIcon(new ImageIcon(this.getClass().getResource("/toolbarButtonGraphics/general/SaveAs16.gif")));
        btnCSV.setToolTipText("Save Statement As Comma Seperated");
        btnCSV.setMargin(new Insets(2, 2, 2, 2));
        btnCSV.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCSVActionPerformed(evt);
            }
        });
        toolbar.add(btnCSV);

        jPanel4.add(toolbar, BorderLayout.NORTH);

        getContentPane().add(jPanel4, BorderLayout.NORTH);

        // pack sizes the frame from preferred sizes; init and the constructor then set fixed
        // sizes.
        pack();
    }
    private PanelContacts panelContacts;
    private JPopupMenu popupAged;
    private JTextField txtOrderNumberFormat;


    /**
     * Runs for both events of a level change and also when loadDetailsTab sets the stored level,
     * so the list is rebuilt with the selected level each time.
     */
    private void cboConsolidationLevelItemStateChanged(ItemEvent evt) {
        loadConsolidations();
    }

    /**
     * Loads turnover only when the turnover tab becomes the one shown.
     */
    private void tbpDetailsStateChanged(ChangeEvent evt) {
        if (tbpDetails.getSelectedComponent() == panelTurnoverAnalysis) {
            handleDisplayTurnover();
        }
    }

    private void ftxHireDiscMouseClicked(MouseEvent evt) {
    }

    private void mnuReverseTxActionPerformed(ActionEvent evt) {
        handleRevAllocTx();
    }

    private void mnuAllocateTxActionPerformed(ActionEvent evt) {
        handleAllocTx();
    }

    /**
     * Only acts during an allocation, when thisProcessAllocation exists.
     */
    private void mnuReverseActionPerformed(ActionEvent evt) {
        if (thisProcessAllocation != null) {
            thisProcessAllocation.autoReverseAllocation();
            ftxUnallocated.setValue(thisProcessAllocation.getCurrentRemaining());
        }
    }

    private void mniEmailDocumentsActionPerformed(ActionEvent evt) {
        handleEmailDocuments();
    }


    private void jbFilterActionPerformed(ActionEvent evt) {
// check if already in enquiry mode and if so reset filter
        try {
            // With no customer loaded there is no manager, and the caught NullPointerException
            // ends the action quietly.
            thisAccountTableManager.getEnquiryProcess().reset();
        } catch (NullPointerException ex) {
            return;
        }

// Bring up the filter (WhereObject) builder
        DlgQueryCustomerTx dlg = new DlgQueryCustomerTx(thisAccountTableManager.getEnquiryProcess());
        dlg.showMe(false);

// - if pressed ok then using the the current date range, reload the account tab
        if (dlg.ok()) {
            // Busy ...
            PleaseWait progress = new PleaseWait("Loading Details");
            Helper.getMasterFrame().getContentPane().add(progress);
            progress.displayProgress();
            progress.setValue(10);
            // Reloads the account's transactions so the filter is applied to fresh data.
            thisLedgerTransactionsTM = thisAccountTableManager.loadTransactions(false);
            masterTransactionsTM = thisAccountTableManager.getMasterTransactionsTM();
            progress.setValue(50);
            progress.setValue(90);
            progress.setVisible(false);
            progress = null;
            // Filter value 0 shows every row, as the Total column does in
            // tblTransactionsMouseClicked.
            thisLedgerTransactionsTM = thisAccountTableManager.loadAndFilter(new Integer(myCustomer.getDepot()), myCustomer.getCod(), 0);
            formatTransactionTable();
            thisAccountTableManager.fillIcons(thisLedgerTransactionsTM);
            thisAccountTableManager.fillIHead(thisLedgerTransactionsTM);
            // The touch lists that addToTouchList fills during allocation edits are restarted
            // along with the new rows.
            thisAccountTableManager.unsetLoaded(new Integer(myCustomer.getDepot()), myCustomer.getCod());
            thisAccountTableManager.initLedgerTouchList();
            thisAccountTableManager.initMasterTouchList();
        }
    }

    private void mniViewDetailActionPerformed(ActionEvent evt) {
        new rptInvoice();
        int selectedRow = getSelectedRow();
        Sledger myItem = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);
        // Shows the selected Sledger's details in a 670 by 600 dialog.
        DlgSalesLedger dlg = new DlgSalesLedger(myItem);
        dlg.showMe(670, 600);
    }

    /**
     * The invoice's own report replaces the empty one when the Sledger has an invoice; a
     * Reportable report prints itself, any other goes through printPDF(true).
     */
    private void mniPrintDocketActionPerformed(ActionEvent evt) {
        rptInvoice rpt = new rptInvoice();
        int selectedRow = getSelectedRow();
        Sledger myItem = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);
        Ihead myIhead = myItem.getMyIhead();
        if (myIhead != null) {
            rpt = (rptInvoice) myIhead.getReport();
        }
        if (rpt != null) {
            if (rpt instanceof Reportable){
                ((Reportable)rpt).print();
            }else{
                rpt.printPDF(true);
            }
            return;
        }
    }

    /**
     * The VAT number field can be typed in only while the customer is VAT exempt.
     */
    private void cbxVatExemptActionPerformed(ActionEvent evt) {
        if (cbxVatExempt.isSelected()) {
            txtVatRegistrationNo.setEditable(true);
        } else {
            txtVatRegistrationNo.setEditable(false);
        }
    }

    /**
     * Search words are rebuilt only while the frame is shown and at least one contact exists.
     */
    private void panelContactsPropertyChange(PropertyChangeEvent evt) {
        if (isVisible() && panelContacts.getListSize() > 0) {
            myCustomer.createSearchWords();
        }
    }

    /**
     * Reverses the selected allocation and releases the lock afterwards.
     */
    private void mniReverseAllocActionPerformed(ActionEvent evt) {
        if (registerForLock()) {
            handleReverseAlloc();
            lock.releaseLock();
        }
    }

    private void mniDeleteActionPerformed(ActionEvent evt) {
        handleDelete();
    }

    private void mniEditActionPerformed(ActionEvent evt) {
        handleEdit();
    }

    private void mniCreditActionPerformed(ActionEvent evt) {
        handleCredit();
    }

    private void jRadioCashActionPerformed(ActionEvent evt) {
        handleCashAccount();
    }

    private void jRadioCreditActionPerformed(ActionEvent evt) {
        handleCreditAccount();
    }

    /**
     * Starts an allocation on the selected rows; the lock is released later by OK or Cancel.
     */
    private void jbAllocateActionPerformed(ActionEvent evt) {
        if (registerForLock()) {
            handleAllocation();
        }
    }

    /**
     * The handler runs only when the click left Bad debt selected.
     */
    private void jradioBadDebtActionPerformed(ActionEvent evt) {
        if (jradioBadDebt.isSelected()) {
            handleBadDebtWriteOff();
        }
    }

    /**
     * Puts the table in allocation mode with columns 8 and 9 shown at width 70 and fresh editors.
     * Only types above 10 load an allocation by their serial; for other types
     * thisProcessAllocation stays as it was.
     */
    private void mniEditAllocActionPerformed(ActionEvent evt) {
        if (!registerForLock()) {
            return;
        }
        allocating = true;
        Helper.makeColumnVisible(tblTransactions, 8, 70, 70);
        Helper.makeColumnVisible(tblTransactions, 9, 70, 70);
        setCellEditors();
        panelTransControls.setVisible(true);
        panelRemaining.setVisible(true);

        int selectedRow = getSelectedRow();
        Sledger myItem = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);
        if (myItem.getTyp() > 10) {
            thisProcessAllocation = new ProcessAllocation(thisAccountTableManager);
            thisProcessAllocation.loadAllocation(myItem.getSer());
            ftxUnallocated.setValue(thisProcessAllocation.getCurrentRemaining());
        }
        thisLedgerTransactionsTM.addTableModelListener(this);
    }

    /**
     * Discards changes not yet saved, reloads the account tab only to bring the ledger back in
     * line with the master, and leaves allocation mode.
     */
    private void btnCancelActionPerformed(ActionEvent evt) {
        // Get rid of any changes that haven't been saved yet
        thisAccountTableManager.refreshMasterTM();
        // reload only to get the ledgerTM the same as the master TM
        reloadAccountTab(new Integer(myCustomer.getDepot()), myCustomer.getCod());
        handleClearAllocationPanel();
        allocating = false;
        lock.releaseLock();
    }

    /**
     * OK commits only when the remaining amount compares equal to zero, so 0.00 passes and 0.01
     * shows the message. The lock is released either way.
     */
    private void btnOKActionPerformed(ActionEvent evt) {
        if (thisProcessAllocation != null &&
                thisProcessAllocation.getCurrentRemaining() != null &&
                thisProcessAllocation.getCurrentRemaining().compareTo(Helper.ZERO) == 0) {

            if (handleProcessAllocation()) {
                allocating = false;
                reloadAccountTab(new Integer(myCustomer.getDepot()), myCustomer.getCod());

                // After the reload these columns are hidden again.
                Helper.makeColumnInvisible(tblTransactions, 1);
                Helper.makeColumnInvisible(tblTransactions, 9);
                Helper.makeColumnInvisible(tblTransactions, 11);
            }

        } else {
            Helper.msgBoxI(this, "Amount remaining is not 0", "Allocation not complete");
        }
        lock.releaseLock();
    }

    private void jradioNormalActionPerformed(ActionEvent evt) {
        handleAccountStatusNormal();
    }

    /**
     * Case-insensitive "N" means the customer is not already suspended; otherwise the click does
     * nothing.
     */
    private void jradioSuspendedActionPerformed(ActionEvent evt) {
        if (myCustomer.getSuspend().equalsIgnoreCase("N")) {  // if not already suspended
            handleAccountStatusSuspend();
        }
    }

    /**
     * Auto allocation by the running allocation, which hands back the ledger model to use.
     */
    private void mnuAllocateActionPerformed(ActionEvent evt) {
        if (thisProcessAllocation != null) {
            thisLedgerTransactionsTM = thisProcessAllocation.autoAllocate(tblTransactions.getModel());
            ftxUnallocated.setValue(thisProcessAllocation.getCurrentRemaining());
        }
    }

    private void tblTransactionsPropertyChange(PropertyChangeEvent evt)
    {
        // For each selected row, types above 10 are added to the allocation with the amount in
        // column 8, and every row goes on the manager's touch list.
        if (evt.getPropertyName().equals("tableCellEditor")) {  // End of editing
            int[] selectedItems = tblTransactions.getSelectedRows();
            for (int i = 0; i < selectedItems.length; i++) {
                int selectedRow = tblTransactions.convertRowIndexToModel(selectedItems[i]);
                Sledger myItem = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);
                if (myItem.getTyp() > 10 && thisProcessAllocation != null) {
                    thisProcessAllocation.addCreditTransaction(myItem);
                    thisProcessAllocation.setCreditAllocation(myItem, (BigDecimal) thisLedgerTransactionsTM.getValueAt(selectedRow, 8));
                }
                thisAccountTableManager.addToTouchList(selectedRow);
            }

            // With no allocation running the remaining figure shows zero at two decimals.
            if (thisProcessAllocation == null) {
                ftxUnallocated.setValue(BigDecimal.valueOf(0).setScale(2, BigDecimal.ROUND_HALF_UP));
            } else {
                ftxUnallocated.setValue(thisProcessAllocation.getCurrentRemaining());
            }
        }
    }

    private void jbAllocateMouseClicked(MouseEvent evt) {
    }

    private void btnEditSuspendActionPerformed(ActionEvent evt) {
        handleEditSuspendReason();
    }

    /**
     * Changes the order number on the selected row's invoice header. Cancelling the input (null)
     * changes nothing, and a failed save is thrown on as a JDataRuntimeException.
     */
    private void mniUpdateOrderNoActionPerformed(ActionEvent evt) {
        int selectedRow = getSelectedRow();
        Sledger myItem = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);
        Ihead myHead = myItem.getMyIhead();

        if (myHead == null) {
            Messages.error("There is no invoice for that entry!");
            return;
        }

        String initial = myHead.getOrderNo();
        String result = Helper.msgBoxInput(this,
                "Modify Order Number",
                initial);

        if (result != null) {
            myHead.setOrderNo(result);
            try {
                myHead.save();
            } catch (JDataUserException jdue) {
                throw new JDataRuntimeException("Error updating Order Number.", jdue);
            }
        }
    }

    private void mniQueryOffActionPerformed(ActionEvent evt) {
        handleDeActivateSLedgerQuery();
    }

    private void mniQueryActionPerformed(ActionEvent evt) {
        handleSLedgerQuery();
    }

    private void btnDeleteOrderNameActionPerformed(ActionEvent evt) {
        deleteOrderName();
    }

    private void btnEditOrderNameActionPerformed(ActionEvent evt) {
        editOrderName();
    }

    private void btnNewOrderNameActionPerformed(ActionEvent evt) {
        addOrderName();
    }

    /**
     * Only the in-memory OrderRegime is changed here.
     */
    private void txtOrderNumberFormatFocusLost(FocusEvent evt) {
        System.out.println("Setting The OrderNumber Format");
        myCustomer.getOrderRegime().setOrderFormat(txtOrderNumberFormat.getText());
    }

    /**
     * Each regime radio sets its type and re-evaluates the controls; only LIST enables the names
     * list.
     */
    private void radListActionPerformed(ActionEvent evt) {
        myCustomer.getOrderRegime().setOrderType("LIST");
        handleRegimeStatus(true);
    }

    private void radFormatActionPerformed(ActionEvent evt) {
        myCustomer.getOrderRegime().setOrderType("FORMAT");
        handleRegimeStatus(true);
    }

    private void radInHandActionPerformed(ActionEvent evt) {
        myCustomer.getOrderRegime().setOrderType("IN HAND");
        handleRegimeStatus(true);
    }

    private void radFaxedActionPerformed(ActionEvent evt) {
        myCustomer.getOrderRegime().setOrderType("FAXED");
        handleRegimeStatus(true);
    }

    private void radQuotedActionPerformed(ActionEvent evt) {
        myCustomer.getOrderRegime().setOrderType("QUOTED");
        handleRegimeStatus(true);
    }

    private void btnDeleteSubActionPerformed(ActionEvent evt) {
        deleteSlave();
    }

    private void btnNewSubActionPerformed(ActionEvent evt) {
        addSlave();
    }

    private void btnNewGroupActionPerformed(ActionEvent evt) {
        makeMaster();
    }

    /**
     * Reloads the transactions for the clicked aged-debt cell: the row gives the account and the
     * column gives the age filter.
     */
    private void tblAgedDebtMouseClicked(MouseEvent evt) {
        if (beanSearch.getCustomer() == null) {
            return;
        }
        // Clicks outside any row are ignored.
        if (tblAgedDebt.getSelectedRow() < 0) {
            return;
        }
        if (thisAgedDebtTM.getRowCount() > 0) {
            // Column 11 holds the account code and column 10 the depot; for the Total row the code
            // is the text "Total".
            String accountCode = (String) thisAgedDebtTM.getValueAt(tblAgedDebt.getSelectedRow(), 11);
            Integer depot = (Integer) thisAgedDebtTM.getValueAt(tblAgedDebt.getSelectedRow(), 10);
            // The Total row carries no customer of its own, so it shows the loaded customer's.
            setLastPaymentInfo("Total".equals(accountCode) ? myCustomer : (Customer) thisAgedDebtTM.getValueAt(tblAgedDebt.getSelectedRow(), 12));
            // The column the user clicked chooses the age filter.
            String columnName = tblAgedDebt.getColumnName(tblAgedDebt.getSelectedColumn());

            // Button 1 is MouseEvent.BUTTON1, the left button.
            if (evt.getButton() == 1) {  // only if left button clicked
                // Pending table edits go into the master model before the ledger is filtered
                // again, so they survive the refilter.
                thisAccountTableManager.updateMasterTM();
                // Each column maps to a filter one band further on: Current gives 30, 30 Days
                // gives 60, and so on to 150 Days giving 180; Total gives 0, every row.
                if (columnName.equals("Current")) {
                    thisLedgerTransactionsTM = thisAccountTableManager.loadAndFilter(depot, accountCode, 30);
                } else if (columnName.equals("30 Days")) {
                    thisLedgerTransactionsTM = thisAccountTableManager.loadAndFilter(depot, accountCode, 60);
                } else if (columnName.equals("60 Days")) {
                    thisLedgerTransactionsTM = thisAccountTableManager.loadAndFilter(depot, accountCode, 90);
                } else if (columnName.equals("90 Days")) {
                    thisLedgerTransactionsTM = thisAccountTableManager.loadAndFilter(depot, accountCode, 120);
                } else if (columnName.equals("120 Days")) {
                    thisLedgerTransactionsTM = thisAccountTableManager.loadAndFilter(depot, accountCode, 150);
                } else if (columnName.equals("150 Days")) {
                    thisLedgerTransactionsTM = thisAccountTableManager.loadAndFilter(depot, accountCode, 180);
                } else if (columnName.equals("UnAllocated")) {
                    thisLedgerTransactionsTM = thisAccountTableManager.loadAndFilter(depot, accountCode, -1); //Closed set to active (-1)
                } else if (columnName.equals("Total")) {
                    thisLedgerTransactionsTM = thisAccountTableManager.loadAndFilter(depot, accountCode, 0); //All
                }

                // Installs the newly filtered ledger model and its column layout.
                formatTransactionTable();

                // The Total row can show several accounts, so the extra depot and account columns
                // are shown; a single account row hides them.
                if (accountCode.equals("Total")) {
                    //Make visible depot and host columns
                    Helper.makeColumnVisible(tblTransactions, 10, 35);
                    Helper.makeColumnVisible(tblTransactions, 12, 35, 35);
                    Helper.makeColumnVisible(tblTransactions, 13, 70, 70);
                } else {
                    Helper.makeColumnInvisible(tblTransactions, 9);
                    Helper.makeColumnInvisible(tblTransactions, 11);
                    Helper.makeColumnInvisible(tblTransactions, 12);
                }

                // In allocation mode the allocation columns are shown again and new editors
                // attached to the new model.
                if (allocating) {
                    Helper.makeColumnVisible(tblTransactions, 8, 70, 70);
                    Helper.makeColumnVisible(tblTransactions, 9, 70, 70);
                    setCellEditors();
                }
            } else if (allocating) {
                // During allocation, a click with any other button offers auto allocation and
                // reversal.
                popupAged.show(tblAgedDebt, evt.getX(), evt.getY());
            }
        }
    }

    /**
     *  Save the statement report into a CSV file.
     */
    private void btnCSVActionPerformed(ActionEvent evt) {
         // Only a filled statement is written to CSV.
         if (fillStatementReport() == true) {
            statementReport.saveAsCSV(getParent());
        }
    }

    /**
     * On the Awaiting Consolidation tab, Print previews the consolidation report instead of a
     * statement.
     */
    private void btnPrintActionPerformed(ActionEvent evt) {
        if (tbpDetails.getSelectedComponent() == consolidation) {
            consolidationProcess.getReport().preview();
        } else {
            if (fillStatementReport() == true) {
                // Attaches the scanned documents the user picks, or none when imaging is off.
                statementReport.setAttachments(getScannedDocuments());
                statementReport.printPDF(true, 2);

                // When configured, a text sub-report is asked for and printed after the statement;
                // empty or null text skips it.
                if (SystemConfiguration.printStatementSubReportDuringDocumentRun()) {
                    DlgSubReportText dlgText = new DlgSubReportText(Helper.getMasterFrame(), true);
                    dlgText.setLocationRelativeTo(Helper.getMasterFrame());
                    dlgText.setVisible(true);
                    if (dlgText.getSubReportText() != null && !dlgText.getSubReportText().isEmpty()) {
                        rptStatementSubReport rpt = new rptStatementSubReport(dlgText.getSubReportText());
                        rpt.printPDF(false, 2);
                    }
                }
            }
        }

    }

    /**
     * Returns null when imaging is inactive; otherwise lets the user pick files linked to the
     * shown transactions.
     */
    private List<File> getScannedDocuments() {
        List<File> files = null;
        if (SystemConfiguration.isPOHImagingActive()) {
            AssocContractImagesDlg dlg = new AssocContractImagesDlg(thisLedgerTransactionsTM);
            dlg.showMe(false);
            files = dlg.getFileList();
        }
        return files;
    }

    /**
     * Addressed to the customer's accounts email with subject "Statement".
     */
    private void btnEmailActionPerformed(ActionEvent evt) {
        if (fillStatementReport() == true) {
            statementReport.setEmailDefaults(myCustomer.getAccountsEmail(), "Statement");
            statementReport.sendByEmail(getDesktopPane(), getScannedDocuments());
        }
    }

    /**
     * On the Awaiting Consolidation tab, Preview shows the consolidation report instead of a
     * statement.
     */
    private void btnPrintPreviewActionPerformed(ActionEvent evt) {
        if (tbpDetails.getSelectedComponent() == consolidation) {
            consolidationProcess.getReport().preview();
        } else {
            if (fillStatementReport() == true) {
                statementReport.previewPDF();
            }
        }

        // The sub-report text dialog follows every preview; empty text shows nothing more.
        DlgSubReportText dlgText = new DlgSubReportText(Helper.getMasterFrame(), true);
        dlgText.setLocationRelativeTo(Helper.getMasterFrame());
        dlgText.setVisible(true);
        if (dlgText.getSubReportText() != null && !dlgText.getSubReportText().isEmpty()) {
            rptStatementSubReport rpt = new rptStatementSubReport(dlgText.getSubReportText());
            rpt.previewPDF();
        }
    }


    /**
     * Returns true only when the period dialog is confirmed and the built statement has at least
     * one row; on that path statementReport holds the report callers then print, email or export. On
     * any false return statementReport is left as an empty DCSReportJfree8 or unchanged, so callers
     * must check the result before using it.
     */
    private boolean fillStatementReport() {
//Launch a dialog then fill the report Customer Statement using the correct date range

        boolean reverse = false;
        // Logs the stored statement code between quotes.
        System.out.println("Statement: '" + myCustomer.getStatement() + "'");
        // A balance forward customer ("B" once trimmed) opens the dialog with reverse set to true.
        if (myCustomer.getStatement().trim().equals("B")) {
            reverse = true;
        }
        // The dialog starts from the last confirmed period; return status 1 means the user
        // confirmed.
        DlgStatementPeriod dlg = new DlgStatementPeriod(myCustomer, lastStatementPeriod, reverse);
        if (dlg.getReturnStatus() == 1) {
            lastStatementPeriod = dlg.getPeriod();
            if (myCustomer.getStatement().equals("B")) {
                // Balance forward customers get a balance forward statement; any other code gets
                // the open item report by depot and code.
                statementReport = new rptStatementBalForward(dlg.getPeriod(), myCustomer, dlg.getReverse());
            } else {
                statementReport = new rptStatement(myCustomer.getDepot(), myCustomer.getCod(), dlg.getPeriod(), dlg.getReverse());
            }
            // A report with a null model or zero rows counts as no statement; a non-null empty
            // report is put in place so statementReport is never left pointing at the rejected one.
            if (statementReport == null || statementReport.getTableModel() == null || statementReport.getTableModel().getRowCount() == 0) { //Check that there are results for statement
                Helper.msgBoxI(this, "Customer has no results for a Statement", "No Statement Report");
                statementReport = new DCSReportJfree8();
                fillStatementReportStatus = new Boolean(false);
                return false;
            } else { // Results exist
                return true;
            }
        } else {
            fillStatementReportStatus = new Boolean(false);
            return false;
        }
    }
	private JPopupMenu popupTurnover;
	private JPopupMenu popupTxAlloc;
	private JTable tblSalesAnalysis;
	
	/**
	 * Set by reload(); the null branch of beanSearchPropertyChange hands it to the new blank frame
	 * it opens.
	 */
	Customer oldCustomer = null;

	/**
	 * beanSearch property change
	 *
	 * Fires when value change of bean (Customer or Location)
	 *
	 * @param evt
	 */
	private void beanSearchPropertyChange(
			PropertyChangeEvent evt)
	{
		// Only the "Customer" property matters; the bean's other properties are ignored here.
		if (evt.getPropertyName().equals("Customer"))
		{
			if (myCustomer != null)
			{
				if (myCustomer.equals(beanSearch.getCustomer()) == false)
				{
					// Offers to save the old customer before switching; the answer is not checked,
					// so Cancel switches just as No does.
					forceSave();
				}
			}

			// Get the new customer (null if none)
			myCustomer = beanSearch.getCustomer();

			// The web links are shown before the sales rep check below.
			if (myCustomer != null) {
				displayWebAddressLinks();
			}

			// Check if operator is allowed to view this customer.
			if (myCustomer != null)
			{
				// With the restriction on, an operator who is a sales rep sees only customers
				// whose sales rep code is their own; for any other customer the search is cleared
				// and loading stops.
				if (SystemConfiguration.restrictCustomerViewToSaleRep()
						&& SystemInfo.getOperator().isSalesRep()
						&& (myCustomer.getSalesRep() != SystemInfo.getOperator()
								.getCod()))
				{
					Helper.msgBoxI(this,
							"Customer not assigned to you as Sales Rep",
							"Access Restricted");
					beanSearch.setCustomer(null);
					return;
				}
			}

			// Sync the Account Table Manager if there is one
			if (thisAccountTableManager != null)
			{
				// Keeps an existing manager pointing at the new customer before the tabs load.
				thisAccountTableManager.setCustomer(myCustomer);
			}

			// Fill in the details
			if (myCustomer != null)
				fillDetails();
			else
			{
				// A cleared search disposes this frame and opens a new blank one in the original
				// editing mode, passing on oldCustomer when reload() set it.
				dispose();
				// Note we use the OLD editing mode to reopen
				// reopen a new but blank window
				ifrmCustomerView v = ifrmCustomerView.newIFrame(initialEditingMode);
				v.showMe(false);
				if ( oldCustomer != null )
					v.beanSearch.setCustomer(oldCustomer);

			}
		}

	}

	/**
	 * Opens an adjustment frame for the selected Sledger's own customer and amount, centred and
	 * selected on the desktop; a vetoed selection is ignored.
	 */
	private void mniAdjustActionPerformed(ActionEvent evt) {
		if (!registerForLock()) {
			return;
		}
		JDesktopPane desktop = this.getDesktopPane();
		int selectedRow = getSelectedRow();
		Sledger sl = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);
		Customer cust = Customer.findbyLocationCust(sl.getDepot(), sl.getCod());
		BigDecimal amount = sl.getAmount();
		ifrmSLAdjustment slAdjust = new ifrmSLAdjustment(cust, amount);

		DCSUtils.centreMe(desktop, slAdjust);
		desktop.add(slAdjust);
		slAdjust.setVisible(true);
		try {
			slAdjust.setSelected(true);
		} catch (PropertyVetoException e) {

		}
		// The lock is released as soon as the adjustment frame is open.
		lock.releaseLock();
	}

	/**
	 * Saves the customer, its links and components in one transaction.
	 *
	 * @param evt
	 *            ActionEvent
	 */
	private void jSaveActionPerformed(ActionEvent evt)
	{
		// With no customer loaded there is nothing to save.
		if (myCustomer != null)
		{
			String transaction = "SaveCustomerView";
			boolean success = false;
			// Every write below shares the named transaction, which the finally block commits or
			// rolls back.
			DBConnection.startTransaction(transaction);

			try
			{
				// Group members and web links are saved first; the customer is then re-read so
				// saveComponents copies the form onto the stored copy.
				myCustomer.saveSlaves();
				myCustomer.saveCustomerURLs();
				myCustomer = Customer.findbyLocationCust(myCustomer.getDepot(),
						myCustomer.getCod());
				saveComponents();
				// setUpdateSearch(true) is on only around saveAllDetails.
				myCustomer.setUpdateSearch(true);
				myCustomer.saveAllDetails(); // nasty but needed when the main
												// search bit is used
												// to get customer
				myCustomer.setUpdateSearch(false);
				// Now write out to the Contracts
				handlePropagateToContract();
				// Dirty flag is now false
				clean();
				// The consolidation list is rebuilt from the saved customer.
				loadConsolidations();
				// Any exception, including ApplicationException from saveComponents' checks, skips
				// this line, so commitOrRollback is called with false.
				success = true;
			} 
			catch (JDataUserException ex)
			{
				// Checked save failures are thrown on unchecked.
				throw new RuntimeException(ex);
			} 
			finally
			{
				DBConnection.commitOrRollback(transaction, success);
			}
		}
	}


	/**
	 * check if the right mouse button clicked for a popup menu
	 *
	 * @param evt
	 *            MouseEvent
	 */
	private void tblSalesAnalysisMouseClicked(MouseEvent evt) {
	    // Offers the product breakdown only on a right click with a row selected.
	    if (tblSalesAnalysis.getSelectedRowCount() > 0
	        && evt.getButton() == MouseEvent.BUTTON3) { // right mouse button
	      popupTurnover.show(tblSalesAnalysis, evt.getX(), evt.getY());
	    }
	  }
	
	/**
	 * Loads the analysis frame for the given type in the background and
	 * shows it when done.
	 */
	private class AnalysisLoader extends SwingWorker {
		/**
		 * The customer, period and type to analyse, fixed when the loader is built.
		 */
		private Customer customer = null;
		private Period period = null;
		private String type = null;
		DCSInternalFrame ifrm = null;

		private AnalysisLoader(Customer cust, Period p, String typ) {
			customer = cust;
			period = p;
			type = typ;
		}

		/**
		 * Builds the analysis frame for HIRE, SALES or DISPOSALS; any other type leaves ifrm null.
		 */
		public Object construct() {
			// ****************** HIRE **************************************
			if ("HIRE".equals(type)) {
				ifrm = new ifrmPlantAnalysisByCustByPlant(customer, period);
			}
			// ****************** SALES **************************************
			if ("SALES".equals(type)) {
				ifrm = new ifrmSalesAnalysisByCustByProduct(customer, period);
			}
			if ("DISPOSALS".equals(type)) {
				ifrm = new ifrmDisposalAnalysisByCustByPlant(customer, period);
			}
			return null;
		}

		/**
		 * Shows the frame built by construct, if any.
		 */
		public void finished() {
			if (ifrm != null) {
				ifrm.showMe(false);
			}
		}

	}

	/**
	 * Opens the breakdown for the selected turnover row in the chosen period.
	 */
	private void mnuProductActionPerformed(ActionEvent evt) {

		int selectedRow = tblSalesAnalysis.getSelectedRow();

		if (selectedRow < 0) {
			return; // no selection
		}

		// The period is parsed from the combo's text with its whitespace trimmed.
		Period p = new Period(cbxSLPeriod.getSelectedItem().toString().trim());

		// Rows 0, 1 and 2 are Hire, Sales and Disposals in the turnover table.
		switch (selectedRow) {
		case 0:
			new AnalysisLoader(myCustomer, p, "HIRE").start();
			break;
		case 1:
			new AnalysisLoader(myCustomer, p, "SALES").start();
			break;
		case 2:
			new AnalysisLoader(myCustomer, p, "DISPOSALS").start();
			break;
		}

	}

	private void cbxSLPeriodItemStateChanged(ItemEvent evt) {
		handleDisplayTurnover();
	}

	/**
	 * Looks up the allocations by the row's serial and type; a NullPointerException from sending
	 * is taken to mean none were found.
	 */
	private void mniEmailAllocActionPerformed(ActionEvent evt)  {
		rptAllocations rpt = new rptAllocations();
		int selectedRow = getSelectedRow();
		Sledger sl = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);
		int ser = sl.getSer();
		int typ = sl.getTyp();
		rpt.getAllocations(ser, typ);
		try {
			rpt.sendByEmail(getDesktopPane());
		} catch (NullPointerException npe) {
			JOptionPane.showMessageDialog(this,"No Allocation Information Found.");
		}
	}

	/**
	 * Same lookup shown as a 700 by 900 PDF preview.
	 */
	private void mniViewAllocActionPerformed(ActionEvent evt) {
		rptAllocations rpt = new rptAllocations();
		int selectedRow = getSelectedRow();
		Sledger sl = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);
		int ser = sl.getSer();
		int typ = sl.getTyp();
		rpt.getAllocations(ser, typ);
		try
{
			rpt.previewPDF(700, 900);
		} catch (NullPointerException npe) {
			JOptionPane.showMessageDialog(this,"No Allocation Information Found.");
		}

	}

	/**
	 * Create a pdf of the selected Rows
	 */
	private void handleEmailDocuments() {
		// Builds a PDF for each selected row and opens one mail addressed to the accounts email of
		// the first row's customer.
		int[] selectedItems = tblTransactions.getSelectedRows();

		if (selectedItems.length == 0) return;

		// Customer
		Customer cust = null;
		// Get the filenames
		List pdfFiles = new Vector<>();
		for (int i = 0; i < selectedItems.length; i++) {
			// Convert to model index
			int selectedRow = tblTransactions.convertRowIndexToModel(selectedItems[i]);
			// Get the item
			Sledger myItem = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);
			// First 
			if (i == 0) {
				// The customer is read once, from the first row, and used for every PDF and for
				// the recipient.
				cust = Customer.findbyLocationCust(myItem.getDepot(), myItem.getCod());
			}
			// Render to PDF
			String fileName = null;
			try {
				// A row whose PDF fails is reported, logged and skipped; the others still go.
				fileName = rptInvoice.savePDF(myItem, cust);
			} catch (RuntimeException e) {
				String msg = "Error creating JFree Report\n[Item]\nSledger: " + 
								myItem.getSer() + "\nAccount: " + myItem.getDepot() + 
								" \\ " + myItem.getCod() + "\n[Reason]\n" + e.getMessage();
				Helper.msgBoxE(this, msg, "Error Creating Report");
				logger.warn(msg);
			}
			if (fileName != null) {
				pdfFiles.add(fileName);
			}
		}

		// Nothing is sent when no PDF was made.
		if (pdfFiles.size() == 0) return;

		ifrmMailForm newMail = new ifrmMailForm(Helper.getMasterFrame(), true);
		newMail.setInternal(false);
		newMail.setTo(cust.getAccountsEmail());
		for (int i = 0; i < pdfFiles.size(); i++) {
			newMail.addAttachment((String)pdfFiles.get(i));
		}
		newMail.setVisible(true);
	}
	
	private void mniEmailActionPerformed(ActionEvent evt) {
		handleEmailDocuments();
	}

	private void mniDocketActionPerformed(ActionEvent evt) {
		handleViewDocket();
	}

	/**
	 * Double left click views the docket; right click opens the allocation popup during
	 * allocation, otherwise the normal popup set up for the selected row.
	 */
	private void tblTransactionsMouseClicked(MouseEvent evt) {
		// Get the row
		if (tblTransactions.getSelectedRowCount() > 0)
		{
			switch (evt.getButton())
			{
			case MouseEvent.BUTTON1:
				if (evt.getClickCount() == 2)
				{
					handleViewDocket();
				}
				break;

			case MouseEvent.BUTTON3:
				// Get the selected row and bring up the relevant pop up menu
				// Make sure we get the model index
				int selectedRow = tblTransactions.convertRowIndexToModel(tblTransactions.getSelectedRow());

				// During allocation only the auto allocate and reverse items are offered.
				if (allocating)
				{
					popupTxAlloc.show(tblTransactions, evt.getX(), evt.getY());
				}
				else
				{
					// Show the or hide menu items from the popup menu if
					// enablers
					// exist
					setupPopUpMenu(selectedRow);

					popup.show(tblTransactions, evt.getX(), evt.getY());

				}
				break;

			}
		}
	}

	private void restockCheckboxActionPerformed(ActionEvent evt) {
	}

	private void chkCreditLimitActionPerformed(ActionEvent evt) {
	}

	/**
	 * The selected row is converted to a model index before its Sledger is read.
	 */
	private void mniViewScannedActionPerformed(ActionEvent evt) {
		int selectedRow = tblTransactions.convertRowIndexToModel(tblTransactions.getSelectedRow());
		Sledger sl = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);

		handleViewingDockets(sl);
	}

	/**
	 * Signed dockets are used when enabled, otherwise scanned ones.
	 */
	private void handleViewingDockets(Sledger sl) {
		if(usingSignedDockets){
			viewSignedDockets(sl);
		} else {
			viewScannedDockets(sl);
		}
	}
	
	private void viewSignedDockets(Sledger sl){
		SignedDocketsModel model = SignedDocketsModelFactory.getSignedDocketsModel(sl);
		SignedDocketsDlg dialog = new SignedDocketsDlg(model);
		dialog.showMe(true);
	}
	
	/**
	 * Nothing opens when the manager finds no barcodes for the Sledger.
	 */
	private void viewScannedDockets(Sledger sl)
	{
		CustViewImageFilter filter = thisAccountTableManager.getFilteredBarcodes(sl);
		if (filter != null)
		{
			new ImageListDlg(filter).showMe(true);
		}
	}
	
	/**
	 * Shows the customer's web links as a read-only table with one Links column bound to the
	 * webAddressUrl property.
	 */
	private void displayWebAddressLinks() {
		webAddressLinkPanelDetailsTable.setModel(new BeanTableModel(myCustomer
				.getWebAddressLinks(), getWebAddressLinkColumns()) {

			@Override
			public boolean isCellEditable(int row, int col) {
				return false;
			}

		});

	}
	
	private static final LinkedMap getWebAddressLinkColumns() {
		final LinkedMap map = new LinkedMap();
		map.put("Links", "webAddressUrl");
		return map;
	}
	
	

	/**
	 * With several files picked, each file becomes a link from its URI, so C:\docs\a.pdf becomes
	 * file:/C:/docs/a.pdf. With no files, the single link typed in the dialog is added. Links are
	 * kept in memory until the customer is saved.
	 */
	private void handleNewWebAddressLink() {
		WebAddressLinkDialog webAddressLinkDialog = new WebAddressLinkDialog(new CustomerURLDAO());
		webAddressLinkDialog.setMultiSelect(true);
		webAddressLinkDialog.showMe(false);

		
		// Status 1 means the user confirmed the dialog.
		if(webAddressLinkDialog.getStatus() == 1){
			if(webAddressLinkDialog.getFiles() == null){
				createNewWebAddressLink((CustomerURLDAO)webAddressLinkDialog.getWebAddressLink());
			} else {
				for (File file : webAddressLinkDialog.getFiles()) {
					WebAddressLink link = new CustomerURLDAO();
					String uri = file.toURI().toASCIIString();
					link.setWebAddressUrl(uri);
					createNewWebAddressLink((CustomerURLDAO)link);

				}
			}
		}
		displayWebAddressLinks();

		// now remember to enable the save button
		jSave.setEnabled(true);
	}


	/**
	 * Ties the link to the loaded customer's id and adds it to the customer's list.
	 */
	private void createNewWebAddressLink(CustomerURLDAO dao) {
		dao.setCustomerId(myCustomer.getId());
		myCustomer.getWebAddressLinks().add(dao);
		displayWebAddressLinks();
	}


	/**
	 * Edits the link in the selected row; only a confirmed dialog refreshes the table and enables
	 * Save.
	 */
	private void handleEditWebAddressLink() {
		BeanTableModel webAddressBeanTableModel = (BeanTableModel) webAddressLinkPanelDetailsTable
				.getModel();
		CustomerURLDAO dao = (CustomerURLDAO) webAddressBeanTableModel.getBean(webAddressLinkPanelDetailsTable.getSelectedRow());
		WebAddressLinkDialog webAddressLinkDialog = new WebAddressLinkDialog(dao);
		webAddressLinkDialog.showMe(false);
		if(webAddressLinkDialog.getStatus() == 1){		
				dao = (CustomerURLDAO)webAddressLinkDialog.getWebAddressLink();
			displayWebAddressLinks();
			// now remember to enable the save button
			jSave.setEnabled(true);
		}
	}

	/**
	 * Deletes the selected link after an OK.
	 */
	private void handleDeleteWebAddressLink() {

		if (Helper.msgBoxOKCancel(this,
						"Are you sure you want to delete this Web Address",
						"Delete Web Address ?")) {
			deleteWebAddress();

			// now remember to enable the save button
			jSave.setEnabled(true);
		}
	}

	private void deleteWebAddress() {
		BeanTableModel webAddressBeanTableModel = (BeanTableModel) webAddressLinkPanelDetailsTable
				.getModel();
		CustomerURLDAO dao = (CustomerURLDAO) webAddressBeanTableModel.getBean(webAddressLinkPanelDetailsTable.getSelectedRow());
		handleDeleteWebAddress(dao);
		displayWebAddressLinks();
	}

	/**
	 * The link is removed from the customer's list and saved as deleted at once, so the delete
	 * does not wait for the customer save; a failure is only logged.
	 */
	private void handleDeleteWebAddress(CustomerURLDAO dao) {
		myCustomer.getWebAddressLinks().remove(dao);
		dao.setDeleted();

		try {
			dao.save();
		} catch (JDataUserException ex) {
			java.util.logging.Logger.getLogger(ProductTypeEditor.class.getName()).log(Level.SEVERE, null, ex);
		}

	}

	private void handleOpenWebAddressLink() {
		BeanTableModel webAddressBeanTableModel = (BeanTableModel) webAddressLinkPanelDetailsTable.getModel();
		CustomerURLDAO dao = (CustomerURLDAO) webAddressBeanTableModel.getBean(webAddressLinkPanelDetailsTable.getSelectedRow());
		
		try {
			Util.openWebpage(new URI(dao.getWebAddressUrl().replace("file:////", "file://")));
		} catch (URISyntaxException ex) {
			File f = null;
			try {
				f = new File(new URI(dao.getWebAddressUrl()));
			} catch (URISyntaxException ex1) {
				java.util.logging.Logger.getLogger(DlgViewSingle.class.getName()).log(Level.SEVERE, null, ex1);
			}
			Util.open(f);
		}
				
	}

	/**
	 * The command is "DROP " followed by the dropped link, so substring(5) turns "DROP abc" into
	 * "abc".
	 */
	private void handleDnDWebAddressLink(String link) {
		CustomerURLDAO aWebAddress = new CustomerURLDAO();
		// strip the "DROP " prefix of the action command
		aWebAddress.setWebAddressUrl(link.substring(5));		
		WebAddressLinkDialog webAddressLinkDialog = new WebAddressLinkDialog(aWebAddress);
			createNewWebAddressLink((CustomerURLDAO)webAddressLinkDialog.getWebAddressLink());
			displayWebAddressLinks();
		
	}
	
	/**
	 * Closing the frame always releases the lock.
	 */
	private void formInternalFrameClosed(InternalFrameEvent evt) {
		// Kill lock
		lock.releaseLock();
	}

	/**
	 * A new payment date is passed to a running allocation.
	 */
	private void beanAllocationDatePropertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("Date")) {
			// Get the payment date
			Date paymentDate = beanAllocationDate.getDate();
			// And tell the thisProcessAllocation we've updated it
			if (thisProcessAllocation != null) {
				thisProcessAllocation.setAllocationDate(paymentDate);
			}

		}

	}

	/**
	 * A refund is allowed only when nothing is allocated, that is when the outstanding and the
	 * amount are equal in absolute value: amount -100 with outstanding -100 passes, outstanding
	 * -40 is refused.
	 */
	private void mnuRefundActionPerformed(ActionEvent evt) {

		int selectedRow = tblTransactions.convertRowIndexToModel(tblTransactions.getSelectedRow());
		Sledger sl = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);
		
		if(sl.getOs().abs().compareTo(sl.getAmount().abs()) != 0){
			Helper.msgBoxE(this, "You cannot refund a transaction which has already been allocated.\n" +
					"Please reverse the allocation first.", "Transaction Already Allocated");
			return;
		}
		
		ModelDeposits model = new ModelDeposits(new ArrayList());

		// Bring up dialog
		DlgRefundDeposit dlg = new DlgRefundDeposit(sl.getAmount().abs());
		// The dialog is offered the full amount; status 1 means confirmed.
		dlg.showMe(false);
		
		if(dlg.getReturnStatus() == 1){
			BigDecimal amount = dlg.getRefundAmount();
			// Refunds the chosen amount against the transaction's serial, then reloads the
			// customer.
			model.processRefund(sl.getSer(), amount);
			// Requery and re-display
			reload();
		}
		
	}

	/**
	 * Preview the delivery docket of the invoice
	 *
	 * @param evt
	 *            ActionEvent
	 */
	private void mniPreviewDeliveryDocketFromInvoiceActionPerformed(
			ActionEvent evt)
	{
		viewDeliveryDocketFromInvoice();
	}

	/**
	 * Print the delivery docket of the invoice
	 *
	 * @param evt
	 *            ActionEvent
	 */
	private void mniPrintDeliveryDocketFromInvoiceActionPerformed(
			ActionEvent evt)
	{
		printDeliveryDocketFromInvoice();

	}

	/**
	 * cbxLoyaltyCustomer state changed
	 *
	 * @param evt
	 *            ItemEvent
	 */
	private void cbxLoyaltyCustomerItemStateChanged(
			ItemEvent evt)
	{
		// The box's item events also fire when loadLoyaltyManager sets its state, so loading a
		// loyalty customer into a frame whose box was clear runs createLoyaltyMember for it.
		handleLoyaltyCustomerStateChange();
	}

	/**
	 * Make a copy of the selected document.
	 *
	 * @param evt
	 *            ActionEvent
	 */
	private void mniCopyActionPerformed(ActionEvent evt)
	{
		handleCopy();
	}
	
	/**
	 * NEW, EDIT and DELETE commands from the actions panel go to their handlers.
	 */
	private void actionPanelDetailsTableActionPerformed(ActionEvent evt) {
		if (evt.getActionCommand().equals("NEW"))
		{
			handleNewAction();
		}
		if (evt.getActionCommand().equals("EDIT"))
		{
			handleEditAction();
		}
		if (evt.getActionCommand().equals("DELETE"))
		{
			handleDeleteAction();
		}
	}

	/**
	 * Commands from the web link panel; drops arrive as "DROP " followed by the link.
	 */
	private void webAddressLinkPanelDetailsTableActionPerformed(ActionEvent evt) {
		if (evt.getActionCommand().equals("NEW"))
		{
			handleNewWebAddressLink();
		}
		if (evt.getActionCommand().equals("EDIT"))
		{
			handleEditWebAddressLink();
		}
		if (evt.getActionCommand().equals("DELETE"))
		{
			handleDeleteWebAddressLink();
		}
		if (evt.getActionCommand().equals("OPENBROWSER"))
		{
			handleOpenWebAddressLink();
		}
		if (evt.getActionCommand().startsWith("DROP "))
		{
			handleDnDWebAddressLink(evt.getActionCommand());
		}
	}

	/**
	 * View the excel spreedsheet of the invoice contents
	 *
	 * @param evt
	 *            ActionEvent
	 */
	private void mniCreateSpreadsheetFromInvoiceActionPerformed(
			ActionEvent evt) {
		int selectedRow = getSelectedRow();
		Sledger myItem = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);
		// Only invoices and credit notes can produce a spreadsheet; other types are silently ignored.
		if ((myItem.getTyp() == SalesType.INVOICE.transTypeNumber()) || (myItem.getTyp() == SalesType.CREDIT_NOTE.transTypeNumber())) {
			Ihead myIhead = myItem.getMyIhead();
			// An empty document gives a message instead of a spreadsheet.
			if (myIhead.isDocumentEmpty()) {
				Helper.msgBoxI(this, "This Document is empty.",
						"Empty Document");
				return;
			}
			RptExcelSpreedSheetFromInvoice report = new RptExcelSpreedSheetFromInvoice(
					myIhead);
			report.view();

		}

	}

	/**
	 * Always opens the scanned barcode dockets, even when signed dockets are in use.
	 */
	private void mniViewBarcodeScannedActionPerformed(ActionEvent evt) {
		int selectedRow = tblTransactions.convertRowIndexToModel(tblTransactions.getSelectedRow());
		Sledger sl = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);

		viewScannedDockets(sl);
	}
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
	private JMenu mnuAlloc;
	private JMenu mnuQuery;
	private JMenuItem mnuRefund;
	private JSplitPane paneAccounts;
	private JTable tblSubsidiaries;
	private JTextArea txaSuspendReason;


/**
 * Handles loyalty customer state change.
 */
private void handleLoyaltyCustomerStateChange()
{
	// Ticked creates or restores membership; cleared disables it.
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
	// Shows the new member's available points straight away.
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
	// With several rows selected, single-row items are switched off and the document items get
	// plural titles.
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

	// Everything optional starts hidden or disabled, so settings from the previous row never carry
	// over.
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

	// Shadow column 2 is the query flag: null means no query, 1 an active query, anything else
	// query history.
	final Integer noteGroupActive = (Integer) thisLedgerTransactionsTM.getShadowValueAt(row, 2);
	final Sledger sl = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(row, 0);

	// Check Transaction Query status
	if (sl.getTyp() == SalesType.INVOICE.transTypeNumber())
	{
		// Only invoices offer order number changes, credits, queries and copying.
		mniUpdateOrderNo.setVisible(enable);
		mniCredit.setVisible(enable);
		mnuQuery.setVisible(enable);
		mniCopy.setVisible(true);

		mniQuery.setVisible(enable); // turn on the menu item for querying
		if (noteGroupActive == null)
		{
			// No query yet on this invoice.
			mniQuery.setText("Create Query");
		}
		else if (noteGroupActive.intValue() == 1)
		{
			// Only an active query can be set inactive.
			mniQuery.setText("Edit Query");
			mniQueryOff.setVisible(true);
		}
		else
		{
			// The query is history only; a new one can be made or the history viewed.
			mniQuery.setText("Create\\View Query");
		}
	}

	if ((sl.getTyp() == SalesType.INVOICE.transTypeNumber()) || (sl.getTyp() == SalesType.CREDIT_NOTE.transTypeNumber()))
	{
		// Invoices and credit notes have a document to view, print or email.
		mnuDocket.setVisible(enable);
		mniDocket.setVisible(enable);
		mniPrintDocket.setVisible(enable);
		mniEmail.setVisible(enable);

		// Edit and delete are shown only when ledger editing is on and the operator's authority is
		// "Y".
		if ((SystemConfiguration.isLedgerEditingAllowed()) && (SystemInfo.getOperator().getAuthority().equals("Y")))
		{
			mniEdit.setVisible(enable);
			mniDelete.setVisible(enable);
		}

	}
	// not a docket so the menuitem is not visible
	else
	{
		// Other transaction types have no document, so the docket items are hidden.
		mnuDocket.setVisible(false);
		mniDocket.setVisible(false);
		mniPrintDocket.setVisible(false);
		mniEmail.setVisible(false);
	}

	if ((sl.getTyp() == SalesType.INVOICE.transTypeNumber()) || (sl.getTyp() > 10))
	{

		// if the value of the document == the OS amount nothing is allocated
		if ((sl.getAmount()).compareTo(sl.getOs()) == 0)
		{
			// Amount equal to outstanding means nothing has been allocated yet, so there is
			// nothing to view or reverse.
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
			// Discount allowed rows can be viewed and reversed but not edited.
			if (!(sl.getTyp() == SalesType.DISCOUNT_ALLOWED.transTypeNumber()))
			{
				mniEditAlloc.setEnabled(enable);
			}
			mniReverseAlloc.setEnabled(enable);
		}

		if ((SystemConfiguration.isLedgerEditingAllowed()) && (SystemInfo.getOperator().getAuthority().equals("Y")))
		{
			// The Sledger decides per row whether it may be edited or deleted.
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

	// Deposits and payments can be refunded.
	if (sl.getTyp() == SalesType.DEPOSIT.transTypeNumber() || sl.getTyp() == SalesType.PAYMENT.transTypeNumber())
	{
		mnuRefund.setEnabled(true);
	}

	// A restricted sales ledger never offers order number changes or credits.
	if (SystemConfiguration.isRestrictedSalesLedger())
	{
		mniUpdateOrderNo.setVisible(false);
		mniCredit.setVisible(false);
	}

	// Multi-selection switches these items off after the type checks.
	mniDocket.setEnabled(enable);
	mniPrintDocket.setEnabled(enable);
	mniViewAlloc.setEnabled(enable);
	mniEmailAlloc.setEnabled(enable);
	mniAdjust.setEnabled(enable);
	mniQuery.setEnabled(enable);
	mniQueryOff.setEnabled(enable);

	// Email Documents needs several rows; View Details works on one.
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
		// The POH view drops the allocation, query and adjustment items and allows credits only
		// when configured.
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

		// In the POH view only payments stay editable.
		if (sl.getTyp() != SalesType.PAYMENT.transTypeNumber())
			mniEdit.setVisible(false);

		// The rubber cheque item is hidden in the POH view.
		if (this.rubberCheque != null)
			mniRubberCheque.setVisible(false);
	}
	else
	{
		// With imaging on, the scanned item is shown for every row and enabled when dockets were
		// found, or always with signed dockets.
		if (thisAccountTableManager.isImagingActive())
		{
			// The row has docs when the manager finds barcodes for it.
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
			// The tooltip says "No dockets found" only when the row is part of a multi-selection
			// and has no docs.
			mniViewScanned.setToolTipText((!enable && !hasDocs) ? "No dockets found" : null);
			mniViewBarcodeScanned.setVisible(usingSignedDockets);
		}
		else
		{
			// Without imaging, the scanned item appears only for signed dockets.
			mniViewScanned.setVisible(usingSignedDockets);
			mniViewBarcodeScanned.setVisible(false);
		}
	}

	// Tooltips are cleared, then set below in rising priority: the row's own reason, then missing
	// authority, then ledger editing off; the last one that applies wins.
	mniEdit.setToolTipText("");
	mniDelete.setToolTipText("");


	// explain with tooltips why edit or delete is unavailable

	if (!sl.isEditable())
	{
		// The Sledger gives the reason it cannot be edited.
		mniEdit.setToolTipText(sl.getNotEditableReason());
	}
	if (!sl.isDeletable())
	{
		// The Sledger gives the reason it cannot be deleted.
		mniDelete.setToolTipText(sl.getNotDeletableReason());
	}

	if (!SystemInfo.getOperator().getAuthority().equals("Y"))
	{
		// Missing authority replaces the row's own reason.
		mniEdit.setToolTipText("User does not have Authority");
		mniDelete.setToolTipText("User does not have Authority");
	}

	// Ledger Editing is off
	if (!SystemConfiguration.isLedgerEditingAllowed())
	{
		// Ledger editing being off replaces every other reason.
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

	// A new customer always starts outside allocation mode.
	allocating = false;

	// just making sure we are dealing with a valid customer
	if (myCustomer == null)
	{
		// Loading needs a customer; callers check for null first.
		throw new JDataRuntimeException("Null customer"); // PRQA S 3081
	}

    // When isBadDebt is true but the stored flag reads "N", the flag is set to "Y", suspension
    // cleared and the customer saved at once.
    boolean badDebt = myCustomer.isBadDebt();

    // if bad debt marked but flag not set, set it
    if (badDebt && myCustomer.getBadDebt().equals("N"))
    {
        // A bad debt customer is stored as not suspended.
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
	statementReport = null;
	// if it is null reset the bit
	this.fillStatementReportStatus = null;

	// do we have a allocation object
	thisProcessAllocation = null;

	// No allocation is running, so nothing remains.
	ftxUnallocated.setValue(BigDecimal.valueOf(0L));
	// Logs which customer was opened.
	logger.info("Customer opened Depot[" + myCustomer.getDepot() + "] Cod[" + myCustomer.getCod() + "]");
	// TAB 1
	loadAccountTab(new Integer(myCustomer.getDepot()), myCustomer.getCod());
	// loadAccountTab has just created the AccountTableManager the other steps and handlers use;
	// the remaining tabs load one after another.
	loadNotesTab();
	loadContractsTab();
	loadTermsTab();
	// Loading the stored consolidation level fires the combo's item listener, which rebuilds the
	// consolidation list.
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

	// Shows or hides the Suspended tab for this customer.
	handleShowSuspended();

	// Bad debt and suspended customers get a warning once loading is done.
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

	// The desktop menu entry shows the depot and code of the customer now loaded.
	if (getMenuItem() != null)
	{
		getMenuItem().setText(getMenuName());
	}

	// Title with depot, code and name.
	setTitle(myFormTitle + " [ " + myCustomer.getDepot() + " / " + myCustomer.getCod() + " - " + myCustomer.getNam()
						+ " ]");

	// The simple view disables again what releaseComponents(true) just enabled.
	if (thisInSimpleView)
	{
		setInSimpleView();
	}

	// The status history now follows this customer.
	customerStatusHistoryPanel.setCustomer(myCustomer);

	// Clearing the remembered period makes handleDisplayTurnover load again even if the period
	// text is the same as before.
	displayTurnoverPeriod = null;
	Period currentPeriod = Dparams.getCurrentPeriod();
	// The current period is selected by its string form, matching the period list's entries.
	cbxSLPeriod.setSelectedItem(currentPeriod.toString());

	handleDisplayTurnover();

	// Adjust the size of the split panes so that the sales ledger is max size
	int rowCount = tblAgedDebt.getRowCount() + 1; // + 1 to render borders
	// 32 pixels plus 16 per row, counting one extra row: two aged-debt rows give 32 + 16 × 3 = 80.
	// Six or more rows reach the cap of 144.
	int scrollHeight = 32 + (16 * rowCount); // 32 to move for signdebt, 16 is row height
	if (scrollHeight > 144)
	{
		scrollHeight = 144; // Max height for display 6 rows
	}
	// The divider leaves the rest of the pane to the transactions.
	paneAccounts.setDividerLocation(scrollHeight);

	// Shows whether a restock charge applies to this customer.
	this.restockCheckbox.setSelected(myCustomer.isRestockChargeApplicable());

	// Loads this customer's actions into the Actions tab.
	this.setupActionPanel();

	// Runs last, so the values just loaded do not count as user changes and the propagation
	// listeners start fresh.
	this.clean();
	System.out.println("cleaned");
}

private void setupActionPanel()
{
	// A new action model for each customer, listing that customer's actions by id.
	model = ModelActionFactory.getModelCustAction();
	actionPanelDetailsTable.setModel(model.getActionsBeanTableModel(myCustomer.getId().intValue()));
	actionPanelDetailsTable.setEditVisible(true);
	actionPanelDetailsTable.setDeleteVisible(true);
	actionPanelDetailsTable.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
}

private void loadLoyaltyManager()
{
	// With loyalty off no manager is built and the controls stay hidden.
	if (!loyaltyCustomerEnabled)
	{
		return;
	}
	// A new manager per customer; the box and points reflect its membership.
	loyaltyManager = new LoyaltyManager(myCustomer);
	cbxLoyaltyCustomer.setSelected(loyaltyManager.isLoyaltyCustomer());

	ftxCustomerLoyaltyRedeemablePoints.setText(Integer.toString(loyaltyManager.getCurrentAvailablePoints()));
}

private void loadConsolidations()
{
	// Uses the search bean's customer, not myCustomer, which valueChanged can replace with an
	// aged-debt row's customer.
	Customer customer = this.beanSearch.getCustomer();

	// The combo's level is put on the customer object first, so the hold list follows the combo
	// even before a save.
	customer.setConsolidate(this.cboConsolidationLevel.getSelectedIndex());

	// The process is initialised and its invoices generated for this customer each time.
	this.consolidationProcess.setCustomer(customer);
	this.consolidationProcess.initialise();
	this.consolidationProcess.generateInvoices();

	// The held invoices become the tab's rows.
	Collection<Ihead> data = this.consolidationProcess.getInvoicesOnHold();

	// Column 11 of the invoice columns is summed for the tab total.
	this.consolidation.setTotalColumn(11);
	BeanTableModel model = new BeanTableModel(data, InvoiceConsolidationProcess.getColumns());
	this.consolidation.setModel(model);

	// The tab is found by component, as its index depends on which tabs were removed.
	final int index = this.tbpDetails.indexOfComponent(this.consolidation);
	BigDecimal total = this.consolidation.getTotal();

	if(total == null){
		total = BigDecimal.ZERO;
	}

	final BigDecimal tot = total;
	// The title change is queued on the event dispatch thread whichever thread called this method.
	SwingUtilities.invokeLater(new Runnable(){
		@Override
		public void run() {
			ifrmCustomerView.this.tbpDetails.setTitleAt(index, "Awaiting Consolidation " + consolidation.getFormattedTotal());
		}
	});
}

private void handleShowSuspended()
{
	// Shows the Suspended tab only for suspended customers.
	if (myCustomer.isSuspended())
	{
		showPageSuspended(true);
	}
	else
	{
		showPageSuspended(false);
	}
}

private void showPageSuspended(boolean suspended)
{
	// Set colored background
	Color myColor = new Color(0xFF, 0xFF, 0xCC);

	if (suspended)
	{
		// JTabbedPane moves a component that is already a tab, so calling this again for a
		// suspended customer never adds a second Suspended tab.
		tbpHeader.add(myRemoveablePanel, 0);
		tbpHeader.setTitleAt(0, "Suspended");

		try
		{
			// Shows the stored reason, or a placeholder text when none is found.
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
		// Five tabs means the Suspended tab was inserted into the four left by pageSetup, so index
		// 0 is that tab.
		if (tbpHeader.getTabCount() == 5)
		{
			// Remove Suspend tab if any are left
			tbpHeader.remove(0);
		}
	}

	// Both branches apply the same pale yellow background.
	beanNameAddress.setColor(myColor);
	tblAgedDebt.setBackground(myColor);
	tblTransactions.setBackground(myColor);
	tblSalesAnalysis.setBackground(myColor);

}

private void loadContactsTab()
{
	// The contacts panel works on the loaded customer directly.
	panelContacts.setContactable(this.myCustomer);
}

private void fillDetailsAcGroups()
{
	// Three cases: a master lists its own members and may add and delete them; a member sees its
	// master and the group read-only; an account in no group may start one. The button flags take
	// effect when releaseComponents(true) runs.
	System.out.println("Setting up Account Group details");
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
	// Lets the user pick several customers and adds each valid one as a member, in memory until
	// the customer is saved.
	DialogSearch scrsearch = new DialogSearch();
	scrsearch.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	scrsearch.setSearchModel(Customer.getFTS());
	scrsearch.setInitialSearchWords("");
	scrsearch.setLocationRelativeTo(this);
	scrsearch.setVisible(true);
	// Nothing picked, nothing to add.
	if (scrsearch.getBOList().isEmpty())
	{
		return;
	}

	Iterator i = scrsearch.getBOList().iterator();
	while (i.hasNext())
	{
		BusinessObject BO = (BusinessObject) i.next();
		// Empty entries in the result list are skipped.
		if (BO == null)
		{
			continue;
		}
		Customer newslave = (Customer) BO;
		// Compares codes only, so a customer with the master's code is refused as itself.
		if (newslave.getCod().equals(myCustomer.getCod()))
		{
			Helper.msgBoxE(this, "You cannot add this Customer: '" + newslave.getNam() + "' as a subsidary of itself",
								"Cannot Add");
		}
		else
		{
			// A customer can belong to only one group and cannot be both master and member.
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
					// Row values follow the Depot, Code and Account columns of
					// buildAccountGroupsTM, with the customer kept in the shadow column.
					Object data[] =
					{
						newslave.descDepot(), newslave.getCod(), newslave.getNam()
					};
					Object shadow[] =
					{
						newslave
					};
					modelSlaves.addDataRow(data, shadow);
					// The member is added in memory and written by saveSlaves during the next
					// save.
					myCustomer.addSlave(newslave);
					// Marks the frame dirty so Save is enabled.
					dirty();
				}
			}
		}
	}

}

/**
 * Only the screen changes: the customer is shown as its own master and the member buttons are
 * enabled; the group exists once members are added and saved.
 */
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
	// Deleting anything marks the frame dirty.
	if (tblSubsidiaries.getSelectedRows().length > 0)
	{
		dirty();
	}

	// There Could Be More Than One Row Selected
	int selectedrows[] = tblSubsidiaries.getSelectedRows();

	// Find The Slave Customer
	// Delete In Backwards Order So Delete Down
	// Row Order
	for (int i = (selectedrows.length - 1); i >= 0; i--)
	{
		// Rows are removed from the highest index down, so earlier indexes stay valid: with rows 1
		// and 3 selected, row 3 goes first and row 1 is still row 1.
		int currRow = selectedrows[i];
		Customer delslave = (Customer) modelSlaves.getShadowValueAt(currRow, 0);
		// Remove From Screen
		modelSlaves.removeDataRow(currRow);
		// remove it from the set.
		
		myCustomer.deleteSlave(delslave);
	}
}
  private JCheckBox staff;
  private JTable tblOrderNames;
  private JTextArea txaPopUpNote;

   /**
    * Watches one combo to tell whether its value really changed since the last reset. The first
    * DESELECTED item is taken as the original value and each SELECTED item as the current one.
    */
   private class CheadPropagationListener implements ItemListener
  {
    /**
     * True once any DESELECTED event arrived since the last reset.
     */
    private boolean _changed = false;
    /**
     * The item deselected first, that is the value shown before the user's first change.
     */
    private Object _origVal = null;
    /**
     * The item selected most recently.
     */
    private Object _val = null;
    
    /**
     * Deselections after the first are ignored, so the original value stays the starting one.
     */
    public void itemStateChanged(ItemEvent e) 
    {
      switch(e.getStateChange())
      {
        case ItemEvent.SELECTED :
          _val = e.getItem();
          logger.debug("Val -> " + _val);
          break;
        case ItemEvent.DESELECTED :
          // remember the value held before the first change
          if(!_changed)
          {
            _origVal = e.getItem();
            _changed = true;
          }
          break;
      }
    }
    
    /**
     * Changing NORMAL to CASH gives true; changing it back to NORMAL gives false because the
     * current value equals the original. With no original value, any selected value counts as a
     * change.
     */
    public boolean propagationRequired()
    {
      if(_changed)
      {
       if(_origVal != null)
       {
         return (_val == null || !_val.equals(_origVal));    
       }
       else
       {
        return (_val != null);  
       }
      }
      return false ;
    }
    
    /**
     * This clears all state, so propagationRequired() returns false until a new DESELECTED event
     * arrives.
     */
    public void reset()
    {
      _changed = false;
      _origVal = null;
      _val = null;
    }
  }
  
  
  
  
  private void addOrderName()
  {
    // Cancel or an empty name adds nothing; otherwise the name goes into the table and the
    // customer's list.
    String newname = Helper.msgBoxInput(this,"Enter a new Name to be added to list","");
    if (newname == null || newname.equals(""))
    {
      return;
    }
    modelOrderNames.addRow(new Object[]{newname}) ;
    myCustomer.addOrderName(newname);
  }
  
  
  /**
   * An edit replaces the old name on the customer with the new one; cancel or an empty name keeps
   * the old name.
   */
  private void editOrderName()
  {
    int row = tblOrderNames.getSelectedRow();
    if (row == -1)
      return;
    String name = (String) modelOrderNames.getValueAt(row,0);
    String newname = Helper.msgBoxInput(this,"Edit Name",name);
    if (newname == null || newname.equals(""))
    {
      return;
    }
    modelOrderNames.setValueAt(newname,row,0);
    myCustomer.deleteOrderName(name);
    myCustomer.addOrderName(newname); 
  }
  
  /**
   * Removes the selected name from the table and the customer's list; no selection does nothing.
   */
  private void deleteOrderName()
  {
    System.out.println("Deleting Ordername");
    int row = tblOrderNames.getSelectedRow();
    if (row == -1)
      return;
    String name = (String) modelOrderNames.getValueAt(row,0);
    modelOrderNames.removeRow(row);
    myCustomer.deleteOrderName(name);
  }
   
  private void buildAccountGroupsTM(List slaves)
  {
    // Columns come from descDepot, cod and nam under the headers Depot, Code and Account.
    String[] strCols = {"<M>descDepot", "cod", "nam" };
    String[] strHeads = {"Depot", "Code", "Account"};
    
    modelSlaves = Helper.buildTM(slaves, strCols, strHeads, Customer.getET());
    tblSubsidiaries.setModel(modelSlaves);
  }
  
  /**
   * A blank one-column model of String names.
   */
  private DCSTableModel getOrderNamesTM()
  {
    String[] strCols = {"Name" } ;
    Class[] classes = {String.class} ;
  
    return new DCSTableModel(strCols,classes) ;
  }
 
  
  /**
   * Fills a new model with the customer's order names in list order.
   */
  private void buildOrderNamesTM(List names)
  {
    modelOrderNames = getOrderNamesTM();
    
    Iterator it = names.iterator();
    while(it.hasNext())
    {
      String name = (String) it.next();
      Object[] data = {name};
      modelOrderNames.addRow(data);
    }     
    tblOrderNames.setModel(modelOrderNames);
  }
   
  
  private void columnAlignAgedDebt()
  {
  	// Aged-debt decimals use the standard decimal renderer.
  	tblAgedDebt.setDefaultRenderer(BigDecimal.class, new StandardDecimalRenderer(true)) ;
  }
  
  private void clearDown()
  {
    myCustomer = null ;
    statementReport = null;
    fillStatementReportStatus = null;
    beanSearch.setCustomer(null);
    jRadioCash.setSelected(false);
    jRadioCredit.setSelected(false);
    thisAgedDebtTM.setRowCount(0) ;
    tblAgedDebt.setModel(thisAgedDebtTM);
    tblTransactions.setModel(thisAccountTableManager.initBlankTM());
    panelContacts.clear();
    tblSalesAnalysis.setModel(getTurnoverTM());
    cbxChargeDelivery.setSelected(false);
    cbxChargeFuel.setSelected(false);
    cbxOrderNumberRequired.setSelected(false);
    cbxVatExempt.setSelected(false);
    comboVatCode.setEnabled(false);
    cboSalesRep.removeAllItems();
    cboCreditController.removeAllItems();
    txtCustomerID.setText("");
    txtCategory.setText("");
    txtCreditLimit.setText("");
    txtCustomerNote.setText("");
    txtVatRegistrationNo.setText("");
    releaseComponents(initialEditingMode);
    thisProcessAllocation = null;
    ftxUnallocated.setValue(BigDecimal.valueOf(0L));
    customerStatusHistoryPanel.setCustomer(null);
  }

  private void loadAccountTab(Integer depot, String account)
  {
    // The name always comes from the customer; the four address lines are shown here only when
    // postcodes are not in use.
    beanNameAddress.setNameText(myCustomer.getName());
    if(!SystemConfiguration.isUsingPostCodes())
    {
      beanNameAddress.setAddress(
      myCustomer.getAdd1()+ "\n" + myCustomer.getAdd2() + "\n"+ 
      myCustomer.getAdd3() + "\n" + myCustomer.getAdd4() );
    }
    beanMasterNameAddress.getAddress();
    // A progress display is put on the master frame and stepped through 10, 50 and 90 before it is
    // hidden.
    PleaseWait progress = new PleaseWait( "Loading Details" ) ;
    Helper.getMasterFrame().getContentPane().add(progress) ;
    progress.displayProgress();
    progress.setValue( 10 );
    // A new manager for every load, so filters and touch lists from the previous customer are
    // dropped.
    thisAccountTableManager = new AccountTableManager() ;
    thisAccountTableManager.setCustomer(myCustomer);
    thisAgedDebtTM = thisAccountTableManager.buildAgedDebtTM() ;
    try
    {
      // A database error while building the aged debt is thrown on wrapped, which ends the load.
      thisAccountTableManager.setAgeDebtTable() ;
    }
    catch ( SQLException e )
    {
      throw new WrappedException(e);
    }
    tblAgedDebt.setModel(thisAgedDebtTM);
    formatAgedDebtTable();
    progress.setValue( 50 );
    // Loads the account's transactions into the manager's master model.
    thisAccountTableManager.loadTransactions(false);
    progress.setValue( 90 );
    progress.setVisible( false ) ;
    progress = null ;
    masterTransactionsTM = thisAccountTableManager.getMasterTransactionsTM();
	// Filter 30 is the one the Current aged-debt column uses, so the ledger opens on current
	// items.
	thisLedgerTransactionsTM = thisAccountTableManager.loadAndFilter(depot, account, 30);
    formatTransactionTable();
    // The rubber cheque action now works with this customer's manager.
    rubberCheque.setManager(thisAccountTableManager);
  }

  public void reloadAccountTab(Integer depot, String account)
  {
    // The sorter is removed while the models are rebuilt and installed again afterwards.
    tblTransactions.setRowSorter(null);
    beanNameAddress.setNameText(myCustomer.getName());
    // With postcodes in use, the first address line, postcode and country go into their own
    // fields.
    if(!SystemConfiguration.isUsingPostCodes())
    {
      beanNameAddress.setAddress(
      myCustomer.getAdd1()+ "\n" + myCustomer.getAdd2() + "\n"+ 
      myCustomer.getAdd3() + "\n" + myCustomer.getAdd4() );
    }
    else
    {
      beanNameAddress.setAddress(myCustomer.getAdd1());
      beanNameAddress.setPostCode(myCustomer.getPostCode());
      beanNameAddress.setCountry(myCustomer.getCountry());
    }
    PleaseWait progress = new PleaseWait( "Loading Details" ) ;
    Helper.getMasterFrame().getContentPane().add(progress) ;
    progress.displayProgress();
    progress.setValue( 10 );
    // The existing manager is kept, so the enquiry filter and last filter survive the reload.
    thisAccountTableManager.setCustomer(myCustomer);
    thisAgedDebtTM = thisAccountTableManager.buildAgedDebtTM() ;
    try
    {
      // Here a database error is shown and logged, and the reload carries on.
      thisAccountTableManager.resetAgeDebtTable() ;
    }
    catch ( SQLException e )
    {
     Helper.errorMessageLogged(this,e,"Database Error");
    }
     
    tblAgedDebt.setModel(thisAgedDebtTM);
    formatAgedDebtTable();
    progress.setValue( 50 );
    
    // Reapplies the filter used last to freshly loaded rows.
    thisLedgerTransactionsTM = thisAccountTableManager.reloadAndFilter();
    
    progress.setValue( 90 );
    progress.setVisible( false ) ;
    progress = null ;
    // The touch lists are restarted so earlier edits are not sent again.
    thisAccountTableManager.initLedgerTouchList();
    thisAccountTableManager.initMasterTouchList();
    if(tblTransactions != null) tblTransactions.setRowSorter(new TableRowSorter<>(tblTransactions.getModel()));
    formatTransactionTable();
  }
		
    
  private void formatAgedDebtTable()
  {
      // Columns 10 to 12 are hidden but stay in the model.
      columnAlignAgedDebt() ;
      DCSUtils.hideColumn(tblAgedDebt,12) ;
      DCSUtils.hideColumn(tblAgedDebt,11) ;
      DCSUtils.hideColumn(tblAgedDebt,10) ;
  
      // With a single row, the Depot and Customer columns are hidden too.
      if (thisAgedDebtTM.getRowCount() == 1)
      {
  	    Helper.makeColumnInvisible(tblAgedDebt,0);
        Helper.makeColumnInvisible(tblAgedDebt,1);
      }
  }
    
  private void formatTransactionTable()
  {
    // Each new ledger model gets its own row sorter.
    tblTransactions.setModel(thisLedgerTransactionsTM);
    tblTransactions.setRowSorter(new TableRowSorter<>(thisLedgerTransactionsTM));
    new ExcelAdapter(tblTransactions);
    // Column 0 shows the row icon at a fixed width of 18; the other listed columns stay hidden
    // unless allocation needs 8 and 9.
    Helper.makeColumnVisible(tblTransactions,0,18,18) ;
    Helper.makeColumnInvisible(tblTransactions,1);
    Helper.makeColumnInvisible(tblTransactions,8);
    Helper.makeColumnInvisible(tblTransactions,9);
    Helper.makeColumnInvisible(tblTransactions,11);
    Helper.makeColumnInvisible(tblTransactions,12);
    Helper.makeColumnInvisible(tblTransactions,13);
    if (allocating)
    {
      Helper.makeColumnVisible(tblTransactions,8,70,70);
      Helper.makeColumnVisible(tblTransactions,9,70,70);
    }
    // Column 0 is drawn as an icon.
    tblTransactions.getColumnModel().getColumn(0).setCellRenderer( new IconCellRenderer() );
    thisLedgerTransactionsTM.addTableModelListener(this);
    tblTransactions.getSelectionModel().addListSelectionListener(this);        
    // Icons and invoice headers are filled into the model after it is installed.
    thisAccountTableManager.fillIcons(thisLedgerTransactionsTM);
    thisAccountTableManager.fillIHead(thisLedgerTransactionsTM);
    // The person column is shown only on healthcare systems.
    if(!SystemConfiguration.isHealthcareSystem())
    {
      Helper.makeColumnInvisible(tblTransactions, AccountTableManager.PERSON_COLUMN);
    }
  }
  
  private void loadNotesTab()
  {
    // The notes text is read through NoteDB by the customer's note reference.
    txtCustomerNote.setText(NoteDB.GetNote(myCustomer.getNotes()));
  }

  private void loadPopUpText()
  {
    txaPopUpNote.setText(myCustomer.getPopUpNoteText());
  }

  private void loadSitesTab(){
	  sitePanel1.load(myCustomer);
  }
  
  private void loadContractsTab()
  {
  }
  
  
  private void loadTermsTab()
  {
    // Type "C" selects Cash and any other type selects Account.
    if (myCustomer.getAccountType().equals(new String("C")))
    {
      jRadioCash.setSelected(true);
      jRadioCredit.setSelected(false);
    }
    else
    {
      jRadioCash.setSelected(false);
      jRadioCredit.setSelected(true);
    }
     
    // Bad debt takes priority over suspension when both flags are "Y".
    if (myCustomer.getBadDebt().equals(new String("Y")))
    {
      jradioBadDebt.setSelected(true);
    }
    else if(myCustomer.getSuspend().equals(new String("Y"))) 
    {
      jradioSuspended.setSelected(true); 
    }
    else
    {
      jradioNormal.setSelected(true);
    }
      
    // Stored credit days are selected as text, so 30 selects "30"; a null value selects the first
    // entry, "30".
    if(!myCustomer.isnullCreditDays())
    {
      try
      {
        cboCreditDays.setSelectedItem(new Short(myCustomer.getCreditDays()).toString());
      }
      catch(IllegalArgumentException ill)
      {
        Helper.msgBoxI(this,"This customer has an invalid status! Please call the support desk.","Information");
      }  
    }
    else
    {
      cboCreditDays.setSelectedIndex(0);
    }
     
    // Shows the credit limit as text.
    txtCreditLimit.setText(myCustomer.getLimit().toString());
    
    // A status id that is not found leaves status null, which selects the blank entry.
    int id = myCustomer.getCustStatusId();
    CustomerCreditStatus status = null;
    
    try
    {
    status = CustomerCreditStatus.findbyPK(id);
    }
    catch (JDataNotFoundException jd)
    {
    	logger.info("credit status "+id+" not found... ignoring");
    }
    creditStatus.setSelectedItem(status);
    
    cbxOrderNumberRequired.setSelected(myCustomer.isOrderNumberRequired());
    chkCreditLimit.setSelected(myCustomer.getMyCustExt().isApplyCrLimit());
    cbxVatExempt.setSelected(myCustomer.isVatExempt());
    // The VAT number is editable only for exempt customers.
    txtVatRegistrationNo.setEditable(myCustomer.isVatExempt());
    txtVatRegistrationNo.setText(myCustomer.getVatnumber());

    setLastPaymentInfo(myCustomer);
  
    comboVatCode.setVat(myCustomer.getVatCodeObject());
    
    // None, Open Item and anything else map to index 0, 1 and 2.
    if (myCustomer.isStatementTypeNone())
    {
      cbxStatementType.setSelectedIndex(0);
    }
    else if (myCustomer.isStatementTypeOpenItem())
    {
      cbxStatementType.setSelectedIndex(1);
    }
    else
    {
      cbxStatementType.setSelectedIndex(2);
    }
    // A stored form outside 0 to 2, such as 5, is shown as 0, Print.
    int statementForm = myCustomer.getStatementForm();
    if ( statementForm <0 || statementForm > 2)
    {
      statementForm = 0;
    }
    cboStatementForm.setSelectedIndex(statementForm) ;
    
    // Images can be included only with imaging on; otherwise the box is cleared and disabled.
    boolean imagingActive = SystemConfiguration.isPOHImagingActive();
    chkIncludeAssociated.setEnabled(imagingActive);
    chkIncludeAssociated.setSelected(imagingActive && "Y".equals(myCustomer.getIncludeImages()));
    
    // Only 1 counts as a staff account.
    staff.setSelected(myCustomer.getStaff() == 1);

    // Selects the customer's location depot.
    thisLocationCBM.setSelectedViaShadow(Depot.findbyPK(myCustomer.getLocation()));
    
  }
 
  private CheadPropagationListener _calendarListener = new CheadPropagationListener();
  private CheadPropagationListener _policyListener = new CheadPropagationListener();
  private CheadPropagationListener _tenderListener = new CheadPropagationListener();
  private JMenuItem mniPreviewDeliveryDocketFromInvoice;
  private JMenuItem mniPrintDeliveryDocketFromInvoice;
  private JMenuItem mnuAllocate;
  private JMenuItem mnuAllocateTx;
	private JMenuItem mnuProduct;
	private JMenuItem mnuReverse;
	private JMenuItem mnuReverseTx;
	private JPanel panelActions;
	private JPanel panelCustomer;
	private JPanel panelDetails;
	private JPanel panelLegend;
	private JPanel panelMasterDetails;
	private JPanel panelPopUpNote;
	private JPanel panelSites;
	private JPanel panelTerms;
	private JPanel panelValidNames;
	private JRadioButton radFaxed;
	private JRadioButton radFormat;
	private JRadioButton radInHand;
	private JRadioButton radList;
	private JRadioButton radQuoted;
	private RentalPriceListCombo rentalPriceListCombo1;
	private SalesPriceListCombo salesPriceListCombo1;
	private JScrollPane srlPopUpNote;
	private JScrollPane srlSuspendReason;
	private JScrollPane srl_Notes;
	private JToolBar toolbar;

	private void loadDetailsTab() {
		// remove the listeners so that loading the values below is not
		// taken as a user change
		if (_calendarListener != null) {
			// The propagation listeners are removed first, so loading the stored values below is
			// not taken as a user change.
			cboCalendar.removeItemListener(_calendarListener);
			cboPolicy.removeItemListener(_policyListener);
			rentalPriceListCombo1.removeItemListener(_tenderListener);
		}

		// Calendar and policy models are rebuilt and the customer's values selected by their
		// names.
		thisCalendarCBM = HireCalendar.HireCalendarCBM();
		cboCalendar.setModel(thisCalendarCBM);
		cboCalendar.setSelectedItem(myCustomer.getCalendar());

		thisPolicyCBM = HirePolicy.HirePolicyCBM();
		cboPolicy.setModel(thisPolicyCBM);
		cboPolicy.setSelectedItem(myCustomer.getPolicy());

		// A customer without a price list selects null.
		salesPriceListCombo1.init(true);
		PriceList custPriceList = null;
		try {
			custPriceList = myCustomer.getMyPriceList();
		} catch (JDataNotFoundException jdnfe) {
			// do nothing, there is no customer price list
			custPriceList = null;
		}
		salesPriceListCombo1.setSelectedItem(custPriceList);

		rentalPriceListCombo1.init(true);
		PriceList rentalList = null;
		try {
			// The rental list is looked up by the customer's tender code; a missing one selects
			// null.
			rentalList = PriceList.findByCode(myCustomer.getTender());
		} catch (JDataNotFoundException jdnfe) {
			// do nothing, there is no rental price list
			rentalList = null;
		}
		if (rentalList != null) {
			System.out.println(rentalList.getCod());
		}
		rentalPriceListCombo1.setSelectedItem(rentalList);

		// With no discount structure nothing is selected, and saveComponents then leaves the
		// structure as stored because the index is -1.
		thisDiscountCBM = DiscountStructure.getComboModel();
		DiscountStructure custDiscStruct = null;
		try {
			custDiscStruct = myCustomer.getMyDiscountStructure();
		} catch (JDataNotFoundException jdnfe) {
			// do nothing, there is no customer discount structure
			custDiscStruct = null;
		}
		if (custDiscStruct != null) {
			thisDiscountCBM.setSelectedViaShadow(custDiscStruct);
			cboDiscountStructure.setModel(thisDiscountCBM);
		} else {
			cboDiscountStructure.setModel(thisDiscountCBM);
			cboDiscountStructure.setSelectedIndex(-1);
		}

		// Set Sales Rep Combo
		boolean isPostgres = false;
		// PostgreSQL operator keys are Integers and others Shorts, so the customer's code is boxed
		// to match before selecting.
		if (DBConnection.getDBType() == DBConnection.DBTYPE_POSTGRES) {
			isPostgres = true;
		}

		thisSalesRepCBM = Operator.getCBMpkAll();
		cboSalesRep.setModel(thisSalesRepCBM);
		if (isPostgres) {
			// PostgreSQL keys are integers rather than shorts
			thisSalesRepCBM.setSelectedViaShadow(new Integer(myCustomer.getSalesRep()));
		} else {
			thisSalesRepCBM.setSelectedViaShadow(new Short((short) myCustomer.getSalesRep()));
		}

		// Set Credit Controller Combo
		thisCreditControllerCBM = Operator.getCBMpkAll();
		cboCreditController.setModel(thisCreditControllerCBM);
		if (isPostgres) {
			// PostgreSQL keys are integers rather than shorts
			thisCreditControllerCBM.setSelectedViaShadow(new Integer(myCustomer.getCreditController()));
		} else {
			thisCreditControllerCBM.setSelectedViaShadow(new Short((short) myCustomer.getCreditController()));
		}

		// Set Customer Category
		// multiple Customer Categories possible, only use the first for now
		List CustCategoryList = myCustomer.getCategory();
		// Only the first category is shown.
		if (!CustCategoryList.isEmpty()) {
			String x = ((CustomerCategory) CustCategoryList.get(0)).getCatCod();
			txtCategory.setText(x);
		} else {
			txtCategory.setText("");
		}
		cbxChargeDelivery.setSelected(myCustomer.isChargedForDelivery());
		cbxChargeFuel.setSelected(myCustomer.isChargedForFuel());
		// A null level selects None.
		if (!myCustomer.isnullConsolidate()) {
			cboConsolidationLevel.setSelectedIndex(myCustomer.getConsolidate());
		} else {
			cboConsolidationLevel.setSelectedIndex(0);
		}
		// Set CustomerID
		// multiple ID's possible , only use the first for now
		List CustIDList = myCustomer.getID();
		// Only the first ID is shown.
		String custID = "";
		if (!CustIDList.isEmpty()) {
			custID = ((CustomerID) CustIDList.get(0)).getTxt();
		}
		txtCustomerID.setText(custID);
		// Hire and sales discount percentages.
		ftxHireDisc.setValue(myCustomer.getHireDisc());
		ftxSalesDisc.setValue(myCustomer.getSalesDisc());

		// restore item listeners for detecting when calendars etc are changed
		_calendarListener = new CheadPropagationListener();
		_calendarListener = new CheadPropagationListener();
		// New listeners are attached only after loading, so they record only changes the user
		// makes from here.
		cboCalendar.addItemListener(_calendarListener);
		_policyListener = new CheadPropagationListener();
		cboPolicy.addItemListener(_policyListener);
		_tenderListener = new CheadPropagationListener();
		rentalPriceListCombo1.addItemListener(_tenderListener);
	}

	private void releaseComponents(boolean en) {
		Color myColor = null;

		if (en)
			myColor = new Color(255, 255, 255);
		else {
			myColor = new Color(255, 255, 204);
		}

		// Sales-only controls need both editing and the sales view: in the POH view the account
		// type and status radios stay disabled even when editing.
		boolean isSales = isSalesView();
		boolean salesEnable = en && isSales;

		// Save and the statement buttons follow the editing flag alone.
		jSave.setEnabled(en);
		btnPrint.setEnabled(en);
		btnPrintPreview.setEnabled(en);
		btnEmail.setEnabled(en);
		btnCSV.setEnabled(en);
		Helper.setComponentEnabled(txtCustomerID, en);
		Helper.setComponentEnabled(txtCustomerNote, en);
		Helper.setComponentEnabled(txtCategory, en);
		cboConsolidationLevel.setEnabled(en);

		// The new calendar, policy and discount buttons are always disabled.
		btnNewCalendar.setEnabled(false);
		btnNewPolicy.setEnabled(false);
		btnNewDiscStruct.setEnabled(false);
		// Group buttons follow the flags set by fillDetailsAcGroups only while editing.
		if (en) {
			btnNewGroup.setEnabled(newmasterbtn);
			btnNewSub.setEnabled(addslavebtn);
			btnDeleteSub.setEnabled(delslavebtn);
		} else {
			btnNewGroup.setEnabled(false);
			btnNewSub.setEnabled(false);
			btnDeleteSub.setEnabled(false);
		}

		jRadioCash.setEnabled(salesEnable);
		jRadioCredit.setEnabled(salesEnable);
		jradioNormal.setEnabled(salesEnable);
		jradioSuspended.setEnabled(salesEnable);
		jradioBadDebt.setEnabled(salesEnable);
		cboCalendar.setEnabled(salesEnable);

		Helper.setComponentEnabled(cboPolicy, salesEnable);
		// Editing the suspension reason follows the view only.
		Helper.setComponentEnabled(btnEditSuspend, isSales);

		cbxStatementType.setEnabled(salesEnable);
		cboStatementForm.setEnabled(salesEnable);
		chkIncludeAssociated.setEnabled(salesEnable);
		cboLocation.setEnabled(salesEnable);

		cbxOrderNumberRequired.setEnabled(salesEnable);
		cbxVatExempt.setEnabled(salesEnable);
		lblVatCode.setEnabled(salesEnable);
		comboVatCode.setEnabled(salesEnable);
		comboVatCode.setEnabled(salesEnable);

		cboCreditDays.setEnabled(salesEnable);
		Helper.setComponentEnabled(txtCreditLimit, salesEnable);

		creditStatus.setEnabled(salesEnable);

		// tab - hire and sales
		salesPriceListCombo1.setEnabled(isSales);
		rentalPriceListCombo1.setEnabled(isSales);
		cboDiscountStructure.setEnabled(en);
		cboDiscountStructure.setEnabled(isSales);
		Helper.setComponentEnabled(ftxHireDisc, isSales);
		Helper.setComponentEnabled(ftxSalesDisc, isSales);
		Helper.setComponentEnabled(cbxChargeFuel, isSales);
		Helper.setComponentEnabled(cbxChargeDelivery, isSales);
		Helper.setComponentEnabled(txtCategory, isSales);
		cboConsolidationLevel.setEnabled(isSales);
		Helper.setComponentEnabled(txtCustomerID, isSales);

		// Credit Controller / Sales Rep
		cboCreditController.setEnabled(isSales);
		cboSalesRep.setEnabled(isSales);
		staff.setEnabled(isSales);

		// The pop-up note and period picker follow the editing flag.
		txaPopUpNote.setEditable(en);
		cbxSLPeriod.setEnabled(en);
		staff.setEnabled(en);

		// Order regime controls are enabled only while editing and with an order number required.
		handleRegimeStatus(en);

	}

	private void saveComponents() {
		// Set name address
		myCustomer.setNam(beanNameAddress.getNameText());
		myCustomer.setAddress(beanNameAddress.getAddress());

		// account type comes from the cash / credit radio buttons
		String oldAccountType = myCustomer.getAccountType();
		// Cash gives "C", Account gives "A".
		if (jRadioCash.isSelected()) {
			myCustomer.setAccountType("C");
		} else {
			myCustomer.setAccountType("A");
		}

		String newAccountType = myCustomer.getAccountType();
		// A change of type writes a history entry, so changing A to C records "Account changed to
		// type C".
		if (!oldAccountType.equals(newAccountType)) {
			CustomerStatusHistory.newEntry(myCustomer.getDepot(), myCustomer
					.getCod(), "Account changed to type " + newAccountType);
			customerStatusHistoryPanel.init();
		}

		// The bad debt flag follows the Bad debt radio.
		if (jradioBadDebt.isSelected()) {
			myCustomer.setBadDebt("Y");
		} else {
			myCustomer.setBadDebt("N");
		}

		// The calendar is written only when one is selected.
		if (cboCalendar.getSelectedItem() != null) {
			myCustomer.setCalendar(cboCalendar.getSelectedItem().toString());
		}

		if (cbxChargeDelivery.isSelected()) {
			myCustomer.setChargeDeliv("Y");
		} else {
			myCustomer.setChargeDeliv("N");
		}

		if (cbxChargeFuel.isSelected()) {
			myCustomer.setChargeFuel("Y");
		} else {
			myCustomer.setChargeFuel("N");
		}

		// The discount structure is written only when one is selected.
		if (cboDiscountStructure.getSelectedIndex() != -1) {
			myCustomer
					.setMyDiscountStructure((DiscountStructure) thisDiscountCBM
							.getSelectedShadow());
		}
		// The sales price list is written even when null.
		PriceList salesPriceList = (PriceList) salesPriceListCombo1
				.getSelectedItem();
		myCustomer.setMyPriceList(salesPriceList);

		PriceList rentalPriceList = (PriceList) rentalPriceListCombo1
				.getSelectedItem();
		// The tender is changed only when a rental list is selected.
		if (rentalPriceList != null)
			myCustomer.setTender(rentalPriceList.getCod());

		// A selected entry with a null shadow clears the sales rep.
		if (cboSalesRep.getSelectedIndex() != -1) {
			Number n = (Number) thisSalesRepCBM.getSelectedShadow();
			if (n == null) {
				myCustomer.setSalesRep(null);
			} else {
				myCustomer.setSalesRep(n.intValue());
			}
		}

		// A selected entry with a null shadow clears the credit controller.
		if (cboCreditController.getSelectedIndex() != -1) {
			Number n = (Number) thisCreditControllerCBM.getSelectedShadow();
			if (n == null) {
				myCustomer.setCreditController(null);
			} else {
				myCustomer.setCreditController(n.intValue());
			}
		}
		// The consolidation level is stored as its combo index.
		myCustomer.setConsolidate(cboConsolidationLevel.getSelectedIndex());

		// The credit days text must parse as a Short; "45" is stored as 45.
		myCustomer.setCreditDays(new Short(cboCreditDays.getSelectedItem()
				.toString()));

		try {
			// A credit limit that is not a number stops the save with a message.
			myCustomer.setLimit(new BigDecimal(txtCreditLimit.getText()));
		} catch (NumberFormatException num) {
			throw new ApplicationException(
					"Please enter a valid credit limit!");
		}

		myCustomer.setNoteText(txtCustomerNote.getText());

		if (cbxOrderNumberRequired.isSelected()) {
			myCustomer.setOrderReq("Y");
		} else {
			myCustomer.setOrderReq("N");
		}

		myCustomer.getMyCustExt().setApplyCrLimit(
				(chkCreditLimit.isSelected() ? 1 : 0));

		// The policy is stored by its text.
		myCustomer.setPolicy(cboPolicy.getSelectedItem().toString());

		// The suspend flag follows the Suspended radio.
		if (jradioSuspended.isSelected()) {
			myCustomer.setSuspend("Y");
		} else {
			myCustomer.setSuspend("N");
		}

		if (cbxVatExempt.isSelected()) {
			myCustomer.setVatExempt("Y");
		} else {
			myCustomer.setVatExempt("N");

		}

		myCustomer.setPopUpNoteText(txaPopUpNote.getText());

		myCustomer.setVatCodeObject(comboVatCode.getVat());

		myCustomer.setVatnumber(txtVatRegistrationNo.getText().trim());

		// None, Open Item and Balance Forward map to "N", "O" and "B".
		switch (cbxStatementType.getSelectedIndex()) {
		case 0: // normal
			myCustomer.setStatement("N");
			break;
		case 1: // open item
			myCustomer.setStatement("O");
			break;
		case 2: // balance
			myCustomer.setStatement("B");
			break;
		default:
			myCustomer.setStatement("N");
			break;
		}
		myCustomer.setStatementForm(cboStatementForm.getSelectedIndex());

		// images are only included when imaging or POD is in use and
		// chkIncludeAssociated is selected
		myCustomer
				.setIncludeImages((!SystemConfiguration.isPOHImagingActive()
						&& !SystemConfiguration.isPODInUse() && !SystemConfiguration
						.retrievePODSignedDocument())
						|| !chkIncludeAssociated.isSelected() ? "N" : "Y");

		// The location is changed only when one is selected.
		if (cboLocation.getSelectedIndex() != -1) {
			Depot thisCustLocation = (Depot) thisLocationCBM
					.getSelectedShadow();
			myCustomer.setLocation(thisCustLocation.getCod());
		}

		BigDecimal hireDisc = (BigDecimal) ftxHireDisc.getValue();
		// 100 or more is refused: 99.99 is stored and 100 stops the save.
		if (hireDisc.compareTo(BigDecimal.valueOf(100)) >= 0) { // hireDisc >= 100 is not allowed
			throw new ApplicationException(
					"Hire discount must be less than 100%");
		}
		myCustomer.setHireDisc(hireDisc);

		BigDecimal salesDisc = (BigDecimal) ftxSalesDisc.getValue();
		// Same limit for the sales discount.
		if (salesDisc.compareTo(BigDecimal.valueOf(100)) >= 0) { // salesDisc >= 100 is not allowed
			throw new ApplicationException(
					"Sales discount must be less than 100%");
		}
		myCustomer.setSalesDisc(salesDisc);

		// The blank entry stores a null status id.
		CustomerCreditStatus status = (CustomerCreditStatus) creditStatus
				.getSelectedItem();
		if (status != null) {
			myCustomer.setCustStatusId(status.getNsuk());
		} else {
			myCustomer.setCustStatusId(null);
		}

		// The first customer ID is written from the trimmed field.
		myCustomer.setID(txtCustomerID.getText().trim());
		myCustomer.setStaff(staff.isSelected() ? 1 : 0);
		myCustomer.setRestock(restockCheckbox.isSelected());

		// Customer Category
		CustomerCategory CustCat = new CustomerCategory();
		List CustCategoryList = myCustomer.getCategory();
		// The first category is updated, or a new one made for this depot and code, and saved at
		// once; from jSaveActionPerformed that is inside the save transaction.
		if (!CustCategoryList.isEmpty()) {
			CustCat = (CustomerCategory) CustCategoryList.get(0);
			CustCat.setCatCod(txtCategory.getText());
		} else {
			CustCat.setCod(myCustomer.getCod());
			CustCat.setDepot(myCustomer.getDepot());
			CustCat.setCatCod(txtCategory.getText());
		}
		try {
			CustCat.save();
		} catch (JDataUserException jerr) {
			throw new RuntimeException("Failed to save Custmomer Category "
					, jerr);
		}
	}
    
    private void displayOrderRegimeTab()
    {
	    //	Is order number required?
	    if (myCustomer.isOrderNumberRequired() == true)	    {
	    	// Only a customer who needs an order number has its regime shown.
	    	OrderRegime regime = myCustomer.getOrderRegime();
	    	
	        // A regime with no type defaults to QUOTED.
	        if (regime.getOrderType().equals(""))
	        {
	        	// default to quoted
	            regime.setOrderType("QUOTED");
	        }

	        String type = regime.getOrderType();

	        // The radio matching the stored type is selected.
	        if (type.equals("QUOTED"))
	        {
	        	radQuoted.setSelected(true);
	        }
	        
	        if (type.equals("FAXED"))
	        {
	        	radFaxed.setSelected(true);
	        }
	        
	        if (type.equals("IN HAND"))
	        {
	        	radInHand.setSelected(true);
	        }
	        
	        if (type.equals("FORMAT"))
	        {
	        	radFormat.setSelected(true);
	        }
	        
	        if (type.equals("LIST"))
	         {
	        	radList.setSelected(true);
	        }

	        //	Build a table model of order names...
	        buildOrderNamesTM(myCustomer.listOrderNames());

	        // Shows the order number format.
	        txtOrderNumberFormat.setText(regime.getOrderFormat());
	    }
	    else
	    {
	        // Without an order number requirement, Quoted is shown with an empty name list and
	        // format.
	        radQuoted.setSelected(true);

	        tblOrderNames.setModel(getOrderNamesTM());

	        txtOrderNumberFormat.setText("");
	    }

	    // The tab is always shown disabled; releaseComponents later enables it when editing.
	    handleRegimeStatus(false);
    }

    private void setRegimeRadiosEnabled(boolean enable)
    {
        radQuoted.setEnabled(enable);
        radFaxed.setEnabled(enable);
        radInHand.setEnabled(enable);
        radFormat.setEnabled(enable);
        radList.setEnabled(enable);
    }
    
    private void setRegimeListEnabled(boolean enable)
    {
        tblOrderNames.setEnabled(enable);
        btnNewOrderName.setEnabled(enable);
        btnDeleteOrderName.setEnabled(enable);
        btnEditOrderName.setEnabled(enable);
    }

    private void handleRegimeStatus(boolean editable)
    {
        // Controls are enabled only when editing and Order Number Rqd is ticked; the names list
        // also needs List selected.
        if ((editable == true) && (cbxOrderNumberRequired.isSelected() == true))
        {
            setRegimeRadiosEnabled(true);
            txtOrderNumberFormat.setEditable(true);
            
            setRegimeListEnabled(radList.isSelected());
        }
        else
        {
            setRegimeRadiosEnabled(false);
            txtOrderNumberFormat.setEditable(false);
        
            setRegimeListEnabled(false);
        }
    }

    /**
     * Set a sledgerquery to active or inactive...
     */
    private void updateSledgerQuery(int num, boolean active)
    {
        //	If necessary, update sledgerquery...
        SledgerQuery slq = SledgerQuery.findbyNoteGroup(num);

        // A failed save shows a message and leaves the table as it was.
        try
        {
            slq.setActive(active);
            slq.save();
        }
        catch (JDataUserException jdue)
        {
            Helper.msgBoxE(this, "Error setting Sales Ledger Item InActive", "Error Updating Item");
            return;
        }

        //	Update underlying view immediately...
        int selectedRow = getSelectedRow();

		// The row's icon and flag change in place, so the popup and legend match without a reload;
		// the row must still be selected.
		if (active)
		{
		    thisLedgerTransactionsTM.setValueAt(AccountTableManager.IMAGE_QUERY_ACTIVE, selectedRow, 0);
		    //	Set active on this ledger item...
		    thisLedgerTransactionsTM.setShadowValueAt(new Integer(1), selectedRow, 2);            
		}
		else
		{
		    thisLedgerTransactionsTM.setValueAt(AccountTableManager.IMAGE_QUERY_HISTORY, selectedRow, 0);
		    //	Set inactive on this ledger item...
		    thisLedgerTransactionsTM.setShadowValueAt(new Integer(0), selectedRow, 2);            
		}
    }

    private void saveNewSledgerQuery(int num)
    {
        try
        {
            // The query is saved under the note group the note list reported.
            myNewSledgerQuery.setNoteGroup(num);
            myNewSledgerQuery.save();
        }
        catch (JDataUserException jdue)
        {
            // A failed save is thrown on unchecked.
            throw new JDataRuntimeException("Error Creating new SledgerQuery entry", jdue);
        }
        // Cleared so a later note group cannot save the same query twice.
        myNewSledgerQuery = null;

        //	Update underlying view immediately...
        int selectedRow = getSelectedRow();

        // The row shows an active query with its new note group.
        thisLedgerTransactionsTM.setValueAt(AccountTableManager.IMAGE_QUERY_ACTIVE, selectedRow, 0);
        //	Set noteGroup object on this ledger item...
        thisLedgerTransactionsTM.setShadowValueAt(new Integer(num), selectedRow, 1);
        //	Set active on this ledger item...
        thisLedgerTransactionsTM.setShadowValueAt(new Integer(1), selectedRow, 2);
    }
    
    private void handleAllocTx()
    {
        // The local remaining amount only decides what goes into each row; the figure shown
        // afterwards comes from the allocation itself.
        BigDecimal remaining = thisProcessAllocation.getCurrentRemaining();

        int[] rows = tblTransactions.getSelectedRows();

        for (int i = 0; i < rows.length; i++)
        {
            int currRow = rows[i];
            int selectedRow = tblTransactions.convertRowIndexToModel(currRow);

            Sledger myItem = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);
            
            // Types above 10 take the whole value of column 7 into column 8 and do not use up the
            // remaining amount.
            if (myItem.getTyp() > 10)
            {
                thisLedgerTransactionsTM.setValueAt(thisLedgerTransactionsTM.getValueAt(selectedRow, 7) , selectedRow, 8);
                continue;
            }

            // Each other row takes whichever is smaller, the remaining amount or its column 7
            // value. With 150 remaining and rows of 100 and 80, the first takes 100 and the second
            // 50; a third row would take 0.
            if (remaining.compareTo((BigDecimal) thisLedgerTransactionsTM.getValueAt(selectedRow, 7)) < 1)
            {
//	        		Only allocate remainder...
                thisLedgerTransactionsTM.setValueAt(remaining, selectedRow, 8);
                remaining = new BigDecimal(0);
            }
            else
            {
                thisLedgerTransactionsTM.setValueAt(thisLedgerTransactionsTM.getValueAt(selectedRow, 7) , selectedRow, 8);
                remaining = remaining.subtract((BigDecimal) thisLedgerTransactionsTM.getValueAt(selectedRow, 7));
            }
        }

//	    Refresh remaining...
        ftxUnallocated.setValue(thisProcessAllocation.getCurrentRemaining());
    }

    private void handleRevAllocTx()
    {
        //	Reverse all selected allocations...
        int[] rows = tblTransactions.getSelectedRows();

        for (int i = 0; i < rows.length; i++)
        {
            int currRow = rows[i];
            int selectedRow = tblTransactions.convertRowIndexToModel(currRow);
            // Column 8 of each selected row goes back to zero.
            thisLedgerTransactionsTM.setValueAt(Helper.ZERO, selectedRow, 8);
        }

        if (thisProcessAllocation == null)
        {
            throw new ApplicationException("Could not reverse allocation!\nPlease close what you are doing and try again...");
        }

//	    Refresh remaining...
        ftxUnallocated.setValue(thisProcessAllocation.getCurrentRemaining());
    }
    
    /**
     * Observed editors send null (ignored), String notices, Integer note groups from the note
     * list, or a BusinessProcess from document editors.
     */
    @Override
    public void update(Observable o, Object arg)
    {
        logger.info("Updating customer view");

        if (arg == null)
        {
            return;
        }

        if (arg instanceof String)
        {
            String msg = (String) arg;

            // "NEW" means the next note group reported reactivates an existing query.
            if (msg.equals("NEW"))
            {
                isNewSledgerQueryCreated = true;
            }
            
            // A site address was copied onto the customer, so the address fields are refreshed and
            // Save enabled.
            if (msg.equals("CUSTSITECOPIEDTOCUST"))
            {
                System.out.println("Copied site address to customer address");
                if (SystemConfiguration.isUsingPostCodes())
                {
                    beanNameAddress.setAddress(myCustomer.getAddress());
                    beanNameAddress.setCounty(myCustomer.getCounty());
                    beanNameAddress.setCountry(myCustomer.getCountry());
                    beanNameAddress.setPostCode(myCustomer.getPostCode());
                }
                else
                {
                    beanNameAddress.setAddress(myCustomer.getAddress());
                }
                jSave.setEnabled(true);
            }

            return;
        }

        if (arg instanceof Integer)
        {
            Integer i = (Integer) arg;

            // A prepared query is saved under the reported group; otherwise, after "NEW", the
            // group's query is made active. For example, a query created on a row without one,
            // reported as 42, is saved under 42.
            if (isInSLedgerQueryCreationMode)
            {
                if (i != null)
                {
                    saveNewSledgerQuery(i.intValue());
                }
            }
            else
            {
                if (isNewSledgerQueryCreated)
                {
                    if (i != null)
                    {
                        updateSledgerQuery(i.intValue(), true);
                    }
                }
            }

            // Both flags are cleared after any note group, so each creation handles one report.
            isInSLedgerQueryCreationMode = false;
            isNewSledgerQueryCreated = false;
        }
        
        if (arg instanceof BusinessProcess)
        {
            logger.info("Business process argument...");
            
            // Editors finishing for the depot's default cash customer change nothing here.
            if (myCustomer.equals(SystemInfo.getDepot().getDefaultCashCust())) return;
            
            // If the selected Sledger still belongs to this customer its master row is refreshed;
            // otherwise it is removed from the master, the ledger and the touch list.
            if (tblTransactions.getSelectedRowCount() > 0 )
            {
                int selectedRow = getSelectedRow();
                logger.info("Selected row: " + selectedRow);

                //  get the Sledger associated with the selected row
                Sledger myItem = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);
                Integer master = (Integer)thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 3);

                //  If sledger belongs to this customer, refresh the master row
                //  else remove entry from ledger and master
                if ((myItem.getDepot() == myCustomer.getDepot()) &&
                        myItem.getCod().equals(myCustomer.getCod()))

                {
                    thisAccountTableManager.refreshMasterTMRow(master);
                    logger.info("refreshed row on master.");
                }
                else
                {
                    thisAccountTableManager.removeFromMaster(master);
                    logger.info("removed row from master.");
                    thisLedgerTransactionsTM.removeDataRow(selectedRow);
                    logger.info("removed row from ledgerTM");

                    thisAccountTableManager.removeFromTouchList(selectedRow);
                    logger.info("removed row from touchlist.");
                }
            }

            // The account tab is reloaded either way.
            reloadAccountTab(new Integer(myCustomer.getDepot()), myCustomer.getCod());
            logger.info("reloaded account tab");
        }

        logger.info("finished update.");
    }

    /**
     * Handle selection events...
     *
     * @param e ListSelectionEvent
     */
    @Override
    public void valueChanged(final ListSelectionEvent e)
    {
        // Adjusting events are ignored; only settled selections are handled.
        if (!e.getValueIsAdjusting())
        {
            // An aged-debt selection replaces myCustomer with that row's customer, read by depot
            // and code, and shows its last payment.
            if (e.getSource().equals(tblAgedDebt.getSelectionModel()))
            {
                if (tblAgedDebt.getSelectedRow() != -1)
                {
                    Integer custDepot = (Integer) thisAgedDebtTM.getValueAt(tblAgedDebt.getSelectedRow(), 10);
                    String custCode = (String) thisAgedDebtTM.getValueAt(tblAgedDebt.getSelectedRow(), 11);

                    try
                    {
                        myCustomer = Customer.findbyLocationCust(custDepot.shortValue(), custCode);
                        setLastPaymentInfo(myCustomer);
                    }
                    catch (JDataNotFoundException e1)
                    {
                    }
                }
            }
            
            // A settled transaction selection fires "enable" with the selected Sledger, which the
            // rubber cheque and reverse lodgement actions listen to.
            if (e.getSource().equals(tblTransactions.getSelectionModel()))
            {
                int selectedRow = getSelectedRow();
                if (selectedRow != -1)
                {
                    int row = selectedRow;
                    Sledger sledger = (Sledger) ((DCSTableModel) tblTransactions.getModel()).getShadowValueAt(row,0);
                    this.firePropertyChange( "enable", null, sledger);
                }
            }
        }
    }

    private void handleAllocation()
    {
        // Allocation needs at least one selected row.
        int[] selectedItems = tblTransactions.getSelectedRows();

        if (selectedItems.length == 0)
        {
            return;
        }
     
        handleAllocationINNERS();
        
        thisLedgerTransactionsTM.addTableModelListener(this);
    }

    private void handleAllocationINNERS()
    {
        // Allocate is disabled while the allocation runs.
        jbAllocate.setEnabled(false);

        allocating = true;
        // Column 8 is always shown; column 9 is shown only when the customer is not a bad debt.
        Helper.makeColumnVisible(tblTransactions, 8, 70, 70);
        
        if (myCustomer.isBadDebt() == false)
        {
            Helper.makeColumnVisible(tblTransactions, 9, 70, 70);
        }

        //	Make column editable...
        setCellEditors();

        //	Show the ProcessAllocation JPanel where this occurs...
        thisProcessAllocation = new ProcessAllocation(thisAccountTableManager);
        // A new allocation is started and its remaining amount shown.
        ftxUnallocated.setValue(thisProcessAllocation.getCurrentRemaining());
        // The date is set after the allocation exists, so a Date change from the picker reaches
        // it.
        beanAllocationDate.setDate(SystemInfo.getOperatingDate());

        // Shows OK, Cancel and the remaining figure.
        panelTransControls.setVisible(true);
        panelRemaining.setVisible(true);
    }

    private void setCellEditors1()
    {
        tblTransactions.getColumn("Allocation").setCellEditor(thisAccountTableManager.getAllocationEditor());
        tblTransactions.getColumn("Discount").setCellEditor(thisAccountTableManager.getDiscountEditor());
    }

    private void setCellEditors()
    {
        // Editors are attached by column name; JTable.getColumn throws IllegalArgumentException
        // when no column is called "Allocation" or "Discount".
        allocatedEditor = new BigDecimalEditor();
        tblTransactions.getColumn("Allocation").setCellEditor(allocatedEditor);
        discountEditor = new BigDecimalEditor();
        tblTransactions.getColumn("Discount").setCellEditor(discountEditor);
    }
    
    private void handleReverseAlloc()
    {
        // Loads the selected item's allocation by serial, reverses and saves it, then refreshes
        // the models and leaves allocation mode.
        int selectedRow = getSelectedRow();

        Sledger myItem = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);

        //	Reverse the allocation of the selected item...
        thisProcessAllocation = new ProcessAllocation(thisAccountTableManager);
        thisProcessAllocation.loadAllocation(myItem.getSer());
        thisProcessAllocation.reverseAndSave();
        
        thisAccountTableManager.refreshMasterTM(); 
        reloadAccountTab(new Integer(myCustomer.getDepot()), myCustomer.getCod());
        
        handleClearAllocationPanel();
    }

    private void handleEdit()
    {
        // Edits the selected row by type; the lock is released afterwards.
        if (!registerForLock())
        {
            return;
        }

        int selectedRow = getSelectedRow();

        Sledger myItem = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);

        // Editable payments, credit notes and invoices each have their own editor; other editable
        // types do nothing.
        if (myItem.isEditable())
        {
            if (myItem.getTyp() == SalesType.PAYMENT.transTypeNumber())
            {
                handleEditPayment(myItem);
            }

            if (myItem.getTyp() == SalesType.CREDIT_NOTE.transTypeNumber())
            {
                handleEditCreditNote(myItem);
            }

            if (myItem.getTyp() == SalesType.INVOICE.transTypeNumber())
            {
                handleEditInvoice(myItem);
            }
        }
        else
        {
            Helper.msgBoxI(this, "Transaction cannot be edited", "No Modification Allowed");
        }

        lock.releaseLock();
    }

    private void handleEditPayment(Sledger myItem)
    {
        // Opens the payment dialog, in POH mode when this is the POH view.
        ProcessModifyPayment modPayment = new ProcessModifyPayment(myItem);

        DlgEditCustomerPayment dlg = new DlgEditCustomerPayment(modPayment, isPOHView());
        dlg.showMe();

        // Status 1 means the edit was saved.
        if (dlg.getReturnStatus() == 1)
        {
            int selectedRow = getSelectedRow();

            //	Refresh the affected row then refresh master TM.
            Integer master = (Integer) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 3);

            // A payment still on this account has its row and master row refreshed; one moved
            // elsewhere is removed from the models.
            if ((myItem.getDepot() == myCustomer.getDepot()) &&
                    myItem.getCod().equals(myCustomer.getCod()))

            {
                thisAccountTableManager.addToTouchList(selectedRow);
                thisAccountTableManager.refreshLedgerTMRow(selectedRow);
                thisAccountTableManager.refreshMasterTMRow(master);
            }
            else
            {
                thisAccountTableManager.removeFromMaster(master);
                thisLedgerTransactionsTM.removeDataRow(selectedRow);
                thisAccountTableManager.removeFromTouchList(selectedRow);
            }

            // The account tab is reloaded either way.
            reloadAccountTab(new Integer(myCustomer.getDepot()), myCustomer.getCod());
        }

        dlg = null;
    }

    private void handleEditCreditNote(Sledger myItem)
    {
        // The credit note editor reports back to update() through its editor link.
        Ihead myHead = myItem.getMyIhead();

        ProcessModifyCreditNote thisSession = new ProcessModifyCreditNote();
        thisSession.setDocument(myHead);
        thisSession.setSledger(myItem);

        ifrmBusinessDocumentEditor newFrame = ifrmBusinessDocumentEditor.newIFrame(thisSession);
        newFrame.getEditorLink().addObserver(this);
        newFrame.showMe(false);
    }

    private void handleEditInvoice(Sledger myItem)
    {

	    // Logs how long opening the editor took.
	    long start = System.currentTimeMillis();

        Ihead myHead = myItem.getMyIhead();

        ProcessModifyInvoice thisSession = new ProcessModifyInvoice();
        thisSession.setDocument(myHead);
        thisSession.setSledger(myItem);

        ifrmBusinessDocumentEditor newFrame = ifrmBusinessDocumentEditor.newIFrame(thisSession);
        
        // Refresher reloads the customer when the editor finishes.
        newFrame.addPropertyChangeListener(new Refresher());
        
        newFrame.getEditorLink().addObserver(this);
        newFrame.showMe(false);

	    long end = System.currentTimeMillis();
    	
	    System.out.println("edit in " + (end - start) + "ms");
    }
    
    /**
     * Reloads the customer on "ibde_finished" unless configured not to reload.
     */
    public class Refresher implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			if (event.getPropertyName().equals("ibde_finished"))
			{
				if (SystemConfiguration.isCustomerViewNoReload() == true)
				{
					return;
				}

				reload();
			}
		}
	}
    
    private void handleDelete()
    {
        // Deletes the selected row after confirmation; the lock is released afterwards.
        if (!registerForLock())
        {
            return;
        }

        int selectedRow = getSelectedRow();

        // Logs row counts before and after each removal.
        logger.info("Before deleting....");
        logger.info("Selected row:" + selectedRow);
        TableModel model = thisAccountTableManager.getMasterTransactionsTM();
        if (model != null) logger.info("Master row count: " + model.getRowCount());
        model = thisAccountTableManager.getLedgerTransactionsTM();
        if (model != null)logger.info("Ledger row count: " + model.getRowCount());

        Sledger myItem = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);

        Integer master = (Integer)thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 3);

        // Only deletable rows are offered the confirmation.
        if ( myItem.isDeletable() )
        {
            if (Helper.msgBoxOKCancel(this, "Delete this transaction?", "Confirm Deletion"))
            {
                // The row leaves the master and ledger models and the touch list before the delete
                // process runs.
                thisAccountTableManager.removeFromMaster(master);
                logger.info("After deleting from master....");
                logger.info("Selected row:" + selectedRow);
                model = thisAccountTableManager.getMasterTransactionsTM();
		        if (model != null) logger.info("Master row count: " + model.getRowCount());
                model = thisAccountTableManager.getLedgerTransactionsTM();
                if (model != null)logger.info("Ledger row count: " + model.getRowCount());
                thisLedgerTransactionsTM.removeDataRow(selectedRow);
                logger.info("After deleting from ledger....");
                logger.info("Selected row:" + selectedRow);
                model = thisAccountTableManager.getMasterTransactionsTM();
		        if (model != null) logger.info("Master row count: " + model.getRowCount());
                model = thisAccountTableManager.getLedgerTransactionsTM();
                if (model != null)logger.info("Ledger row count: " + model.getRowCount());

                thisAccountTableManager.removeFromTouchList(selectedRow);

                // Each listed type runs its delete process and then reloads the account tab.
                if (myItem.getTyp() == SalesType.PAYMENT.transTypeNumber())
                {
                    handleDeletePayment(myItem);
                    reloadAccountTab(new Integer(myCustomer.getDepot()), myCustomer.getCod());
                }
                else if (myItem.getTyp() == SalesType.CREDIT_NOTE.transTypeNumber())
                {
                    handleDeleteCreditNote(myItem);
                    reloadAccountTab(new Integer(myCustomer.getDepot()), myCustomer.getCod());
                }
                else if (myItem.getTyp() == SalesType.INVOICE.transTypeNumber())
                {
                    handleDeleteInvoice(myItem);
                    reloadAccountTab(new Integer(myCustomer.getDepot()), myCustomer.getCod());
                }
                else if (myItem.getTyp() == SalesType.DISCOUNT_ALLOWED.transTypeNumber())
                {
                    handleDeleteDiscount(myItem);
                    reloadAccountTab(new Integer(myCustomer.getDepot()), myCustomer.getCod());
                }
                else if (myItem.getTyp() == SalesType.REFUND.transTypeNumber())
                {
                    handleDeleteRefund(myItem);
                    reloadAccountTab(new Integer(myCustomer.getDepot()), myCustomer.getCod());
                }
            }
        }
        else
        {
            Helper.msgBoxI(this, "Transaction cannot be deleted", "No Deletion Allowed");
        }

        lock.releaseLock();
    }
    
    /**
     * Reloads the account tab for the loaded customer.
     */
    public void reloadAccountTab()
    {
        reloadAccountTab(new Integer(myCustomer.getDepot()), myCustomer.getCod());
    }
    
    /**
     * ProcessDeletePayment removes the payment.
     */
    private void handleDeletePayment(Sledger myItem)
    {
        ProcessDeletePayment deletePayment = new ProcessDeletePayment(myItem);

        deletePayment.completePayment();
    }

	/**
	 * Reloads the customer when a "reload" property change is fired.
	 * @param p - the property change event
	 */
	@Override
	public void propertyChange(PropertyChangeEvent p){
		if(p.getPropertyName() == "reload"){
			reload();
		}
	}
	
	public void reload(){

				// oldCustomer keeps the customer while the search bean is emptied and set again;
				// the null branch of beanSearchPropertyChange uses it when it opens a replacement
				// frame.
				allocating = false;
				oldCustomer = beanSearch.getCustomer();
				beanSearch.setCustomer(null);
				beanSearch.setCustomer(oldCustomer);

	}
	
	/**
	 * Reload transactions and reselect the currently selected row.
	 */
	private void reloadAllocation(){
		// store selected row
		int selected = tblTransactions.getSelectedRow();
		int depot = beanSearch.getCustomer().getDepot();
		reloadAccountTab(new Integer(depot), beanSearch.getCustomer().getCod());
		// reselect the same row
		tblTransactions.setRowSelectionInterval(selected, selected);
	}

	/**
	 * Propagate account details to contracts (when customer details change.)
	 * 
	 * Compare Customer Details with those stored in <code>Chead</code>, and propagate changes :-
	 * 
	 * Props so far are 
	 * 		policy
	 * 		tender
	 * 		calendar	
	 * 
	 * Will prompt for confirm if there are contracts to be updated.
	 * @throws JDataUserException 
	 */
	private void handlePropagateToContract() throws JDataUserException{
		
		// Nothing is passed on in the POH view.
		if(_view != 2 && _policyListener != null){
			
			// Builds the list of changed fields, for example "policy, calendar".
			StringBuilder msg = new StringBuilder();
			
			if(_policyListener.propagationRequired()){
				msg.append("policy");
			}
			
			if(_tenderListener.propagationRequired()){
				if(msg.length() > 0){ msg.append(", "); }
				msg.append("tender");
			}
			
			if(_calendarListener.propagationRequired()){
				if(msg.length() > 0){ msg.append(", "); }
				msg.append("calendar");
			}
			
			// check for nothing to do
			if(msg.length() == 0){
				// No changes, no prompt.
				return;
			}
						
			// The customer's contracts to update.
			List<Chead> contracts = Chead.listContracts(myCustomer);
			
			// The prompt appears only when contracts exist, and a reply of No leaves every contract
			// untouched. With no contracts the loop does nothing, and "Updated 0 contracts" is
			// still shown.
			if(contracts.size() > 0 && Helper.msgBoxYesNo(this, "Customer details (" + msg.toString() + ") have changed. Propogate to contracts?", "Propogate Details?") == JOptionPane.NO_OPTION){
				return;
			}
			
			// The day-to-week ratio facade for rental lines.
			DayToWeekRatioFacade facade = new DayToWeekRatioFacade();

			for(Chead c: contracts){
				// Only the fields that changed are copied onto each contract.
				if(_policyListener.propagationRequired()){
					c.setPolicy(myCustomer.getPolicy());
				}
				if(_tenderListener.propagationRequired()){
					c.setTender(myCustomer.getTender());
					// With day-to-week ratios on, the contract's rental price list is cleared and
					// then read back; its nsuk, or 0 when null, selects the rates for each rental
					// line.
					if(SystemConfiguration.isDayToWeekRatioEnabled()){
						c.setRentalPriceList(null);
						PriceList list = c.getRentalPriceList();
						int priceList = 0;
						if(list!=null){
							priceList = list.getNsuk();
						}
						for(Object o: c.getRentalLines()){
							Chdetail h = (Chdetail)o;
							RentalRate myRates = null;
							// New style contracts use ChargeRate; lines without a package use
							// Hrates by description; packaged lines try the package rates first
							// and fall back to plain Hrates.
							if(SystemConfiguration.usingNewContractStyle()){
								myRates = ChargeRate.getChargeRateByPdescPriceList(h.getPdesc(), priceList);
							}else if(h.getPackageName() == null){
								myRates = Hrates.getHratesByPdescPriceList(h.getPdesc(), priceList, h);
							}else{
								try{
									  myRates = Hrates.getHratesByPdescPriceListPackage(h.getPdesc(), priceList, h.getPackageName(), h);
								}catch (JDataNotFoundException jdnfe1){
									//could not get Hrates
									myRates = Hrates.getHratesByPdescPriceList(h.getPdesc(), priceList, h);
									
								}
							}
							//update the hire line to keep the rental line in sync
							h.setPricetype(c.getTender());
							// Each line gets the ratio for its rates and is saved.
							h.setDayToWeekRatioHdrDAO(facade.getDayToWeekRatioForHrates(myRates.getId()));
							h.save();
						}
					}
				}
				if(_calendarListener.propagationRequired()){
					c.setCalendar(myCustomer.getCalendar());
				}
				// The contract is saved after its lines.
				c.basicSave();
			}
			// Reports how many contracts were updated.
			Helper.msgBoxI(this, "Updated " + contracts.size() + " contracts", "Done");
			return;
		}
	}
	
	/**
	 * Register for writelock events; registration always succeeds.
	 * @return true
	 */
	private boolean registerForLock(){
			return true;
	}
	
	@Override
	public void dirty() {
		// Called by the DirtyChecker and by addSlave and deleteSlave; enables Save.
		dirty=true;
		jSave.setEnabled(true);
	}

	@Override
	public void clean() {
		// jSaveActionPerformed calls this after handlePropagateToContract, so the listeners are
		// read before being reset; resetting them earlier would skip propagation.
		dirty=false;
		_policyListener.reset();
		_tenderListener.reset();
		_calendarListener.reset();
		jSave.setEnabled(false);
	}
	
	/**
	 * Run when the SL Transaction table is selected, enables the allocate button
	 * @param evt the selection event
	 */
	private void selectTranTable(ListSelectionEvent evt){
		// Allocate is enabled and focusable only while a transaction row is selected.
		if(tblTransactions.getSelectedRow() != -1){
			jbAllocate.setEnabled(true);
			jbAllocate.setFocusable(true);
		}else{
			jbAllocate.setEnabled(false);
			jbAllocate.setFocusable(false);
		}
	}
	
	/**
	 * Handle a new action request.
	 *
	 */
	private void handleNewAction() {
		// New actions need a loaded customer.
		if (beanSearch.getCustomer() == null) {
			return;
		}
		ActionDAO actionDAO = new ActionDAO();
		showActionDetailDialog(actionDAO);

	}

	/**
	 * Handle an edit action request.
	 *
	 */
	private void handleEditAction() {
		// The action is found by id from the selected row's model index.
		int selectedRow = actionPanelDetailsTable.getTable().getSelectedRow();

		if (selectedRow == -1) { return; }

		ActionBean bean = (ActionBean) ((BeanTableModel) actionPanelDetailsTable.getModel()).getBean(actionPanelDetailsTable.getTable()
				.convertRowIndexToModel(selectedRow));
		ActionDAO actionDAO = ActionDAO.findbyPK(bean.getId());
		showActionDetailDialog(actionDAO);
	}

	/**
	 * Show Action Detail dialog.
	 *
	 */
	private void showActionDetailDialog(ActionDAO actionDAO) {
		// Builds the detail model for this customer's action.
		ModelActionDetailsFactory modelActionDetailsFactory = new ModelActionDetailsFactory(actionDAO, myCustomer.getId());
		ModelActionDetails modelActionDetails = modelActionDetailsFactory.getModelCustActionDetails();
		DlgActionDetails dlgActionDetails = new DlgActionDetails(modelActionDetails);
		dlgActionDetails.showMe(true);

		// A confirmed dialog updates the actions table.
		if (dlgActionDetails.isOk()) {
			model.updateBeanTableModel(actionDAO);
		}

		// Asking for a next action opens another prefilled dialog, which can chain again.
		if (dlgActionDetails.isNextActionRequired()) {
			handleNextActionRequired(actionDAO);
		}
	}

	/**
	 * Handle Next Action Request. Valid procedures will define what next action
	 * type to use. No valid procedures means that the next action type Id is
	 * null.
	 * 
	 */
	private void handleNextActionRequired(ActionDAO previousAction) {
		ActionDAO actionDAO = buildNextActionDAO(previousAction);

		// Display dialog with details pre-filled in.
		showActionDetailDialog(actionDAO);
	}

	/**
	 * Build Next Action DAO.
	 * 
	 */
	private ActionDAO buildNextActionDAO(ActionDAO previousAction) {
		ActionDAO actionDAO = new ActionDAO();

		// Get next action type id.
		// only if one returned.
		ValidProcedureActionDAO pdao;
		// Looks up the next action type for the previous type with procedure value 1; none found
		// leaves the type unset.
		try {
			pdao = ValidProcedureActionDAO.findByActionTypeIdAndProcedure(previousAction.getActionTypeId(), 
				1);
			actionDAO.setActionTypeId(pdao.getNextActionTypeId());
		} catch (JDataNotFoundException e) {
			//do nothing
		}


		return actionDAO;
	}

	/**
	 * Handle Delete of Action.
	 *
	 */
	private void handleDeleteAction() {

		// Deletes the selected action after an OK.
		int selectedRow = actionPanelDetailsTable.getTable().getSelectedRow();
		if (selectedRow == -1) { return; }

		if (Helper.msgBoxOKCancel(this, "Are you sure you want to delete " 
				+ "this Action ?", "Delete Action")) {
			ActionBean bean = (ActionBean) ((BeanTableModel) actionPanelDetailsTable.getModel()).getBean(actionPanelDetailsTable.getTable()
					.convertRowIndexToModel(selectedRow));
			model.deleteActionBean(bean);
		}
	}

	
	
	private void handleDeleteDiscount(Sledger myItem){

		// ProcessDeleteDiscount removes the discount.
		ProcessDeleteDiscount deleteDiscount = new ProcessDeleteDiscount(myItem);

		deleteDiscount.completePayment();

	}
	
	
	/**
	 * Handle Delete Refund menu item.
	 */
	private void handleDeleteRefund(Sledger myItem){

		// ProcessDeleteRefund removes the refund.
		ProcessDeleteRefund deleteRefund = new ProcessDeleteRefund(myItem);

		deleteRefund.completeProcess();
		
	}
	
	
	
	private void handleDeleteCreditNote(Sledger myItem){
		
		Ihead myHead = myItem.getMyIhead();
		
		// A credit note without a header shows a message instead.
		if (myHead != null) {
			ProcessModifyCreditNote thisSession =  new ProcessModifyCreditNote() ;
			
			thisSession.setDocument(myHead);
			
			thisSession.setSledger(myItem);
			
			thisSession.deleteCreditNote() ;	
		}else{
			Helper.msgBoxI(this, "No Invoice Header can be found for this Credit Note.", "No Deletion Allowed" );
		}
		
	}
	
	private void handleDeleteInvoice(Sledger myItem){
		
		// The invoice is deleted through a modify session.
		Ihead myHead = myItem.getMyIhead();
		
		ProcessModifyInvoice thisSession= new ProcessModifyInvoice() ;
		
		thisSession.setDocument(myHead);
		
		thisSession.setSledger(myItem);
		
		thisSession.deleteInvoice() ;
		
	}

	/**
	 * Handle the Credit request.
	 * This will do a credit using the currently selected item from the ledger.
	 */
	private void handleCredit(){
		
		// Get the item that is selected
		int selectedRow = getSelectedRow();
		
		// Credits the selected invoice.
		Sledger myItem = (Sledger) thisLedgerTransactionsTM.getShadowValueAt( selectedRow, 0 );
		
		Ihead myHead = myItem.getMyIhead();
		
		// No invoice header, no credit.
		if (myHead == null) {
			Messages.error("Couldn't find invoice at location " + myItem.getLocation() + ", customer " + myItem.getCod() + " and ref " + myItem.getRef());
			return;
		}
		
		// A document already marked credited ("Y") needs a second confirmation. A reply of No
		// cancels.
		if(  myHead.getCredited().equals("Y")  
		  && Helper.msgBoxYesNo(this, "This invoice has been credited before\n Credit Again?", "") == JOptionPane.NO_OPTION){
			return; //No credit
		}
		
		ProcessCreditNoteSimple thisSession;
		
		// Account customers get a queued credit note when configured.
		if(SystemConfiguration.isQueueCreditNote() && beanSearch.getCustomer().isAccountCustomer()){
			thisSession = new ProcessQueueCreditNoteSimple(myHead);
		}else{
			thisSession = new ProcessCreditNoteSimple(myHead);
		}

		// check if allocated
		if (myItem.getAmount().abs().compareTo(myItem.getOs()) != 0) {
			// A partly allocated invoice needs no allocation on its credit: amount 200 with
			// outstanding 50 gives false, with outstanding 200 gives true.
			Helper.msgBoxI(this, "This invoice has been allocated", "");
			thisSession.setAllocRequired(false);
		}else{
			thisSession.setAllocRequired(true);
		}

		//Link the Credit NOte to the invoice..
		thisSession.setInvoiceSledger(myItem) ;
		
		// A credit with sale lines requires allocation.
		if( myHead.getSaleLines().size() > 0){ 
		    thisSession.getDocument().setAllocationRequired(true) ;
		}
		
		// The editor reports back to update().
		ifrmBusinessDocumentEditor newFrame = ifrmBusinessDocumentEditor.newIFrame(thisSession);
		
		newFrame.getEditorLink().addObserver(this) ;
		
		newFrame.showMe(false);
		
	}
	
	/**
	 * Run copy on the selected Customer Ledger item
	 *
	 */
	private void handleCopy(){
		
		//Get the item that is selected
		int selectedRow = getSelectedRow();
		
		// Copies the selected invoice into a new one.
		Sledger myItem = (Sledger) thisLedgerTransactionsTM.getShadowValueAt( selectedRow, 0 );

		Ihead myHead = myItem.getMyIhead();
		
		if (myHead == null) {
			Messages.error("Couldn't find invoice at location " + myItem.getLocation() + ", customer " + myItem.getCod() + " and ref " + myItem.getRef());
			return;
		}
		
		// A new invoice session is copied from the header.
		ProcessInvoiceSimple thisSession = new ProcessInvoiceSimple() ;
		
		thisSession.copyDocument(myHead);
		
		ifrmBusinessDocumentEditor newFrame = ifrmBusinessDocumentEditor.newIFrame(thisSession);
		
		newFrame.getEditorLink().addObserver(this) ;
		
		newFrame.showMe(false);
		
	}
	
	
	@Override
	public void tableChanged(TableModelEvent arg0) {
	}
	
	

	/**
	 * During allocation load the data model with a CellBeanModel to allow for the
	 * generation of a JComboBox for cell editing
	 */
	private void buildEditorCBM(){
		int selectedRow = getSelectedRow();
		if(thisProcessAllocation != null){
			thisAccountTableManager.buildEditorCBM(selectedRow, thisProcessAllocation.getCurrentRemaining());
		}else{
			thisAccountTableManager.buildEditorCBM(selectedRow, Helper.ZERO);
		}
	}
	
	private void handleViewDocket(){
		
		// Views the selected invoice or credit note as a PDF.
		rptInvoice rpt = null;
		
		int selectedRow = getSelectedRow();
		
		Sledger myItem = (Sledger) thisLedgerTransactionsTM.getShadowValueAt( selectedRow, 0 );
		
		// Only invoices and credit notes have a document to show. Other types do nothing.
		if(myItem.getTyp() == SalesType.INVOICE.transTypeNumber() || myItem.getTyp() == SalesType.CREDIT_NOTE.transTypeNumber()){
			
			Ihead myIhead = myItem.getMyIhead();
			
			if(myIhead != null){
				long start = System.currentTimeMillis();
				// Logs how long the report took to load.
				rpt = (rptInvoice)myIhead.getReport();
				long end = System.currentTimeMillis();
				System.out.println("document loaded in "  + (end - start) + "ms");
			}
			
			if( rpt != null ){
				new SaveAndViewPDF(rpt);
			}
		}
	}
	
	private void viewDeliveryDocketFromInvoice(){
		// Shows the delivery docket for invoices and credit notes.
		rptDeliveryDocketFromInvoice rptDeliveryDocketFromInvoice = null;
		
		int selectedRow = getSelectedRow();
		
		Sledger myItem = (Sledger) thisLedgerTransactionsTM.getShadowValueAt( selectedRow, 0 );
		
		if(myItem.getTyp() == SalesType.INVOICE.transTypeNumber() || myItem.getTyp() == SalesType.CREDIT_NOTE.transTypeNumber()){
			
			Ihead myIhead = myItem.getMyIhead();
			
			if(myIhead != null){
				long start = System.currentTimeMillis();
				rptDeliveryDocketFromInvoice = (rptDeliveryDocketFromInvoice)myIhead.getDeliveryDocketFromInvoiceReport();
				long end = System.currentTimeMillis();
				System.out.println("document loaded in "  + (end - start) + "ms");
			}
			
			if( rptDeliveryDocketFromInvoice != null ){
				new SaveAndViewPDF(rptDeliveryDocketFromInvoice);
			}
		}
	}
	
	private void printDeliveryDocketFromInvoice(){
		// Prints the delivery docket; a Reportable report prints itself.
		rptDeliveryDocketFromInvoice rpt = new rptDeliveryDocketFromInvoice();
		
		int selectedRow = getSelectedRow();
		
		Sledger myItem = (Sledger) thisLedgerTransactionsTM.getShadowValueAt( selectedRow, 0 );
		
		Ihead myIhead = myItem.getMyIhead();
		
		if(myIhead != null){
			rpt = (rptDeliveryDocketFromInvoice)myIhead.getDeliveryDocketFromInvoiceReport();
		}
		
		if( rpt != null ){
			if(rpt instanceof Reportable){
				((Reportable)rpt).print();
			}else{
				rpt.printPDF(true);
			}
		}
	}
	
	/**
	 * Shows the selected invoice; the document is currently opened as a PDF.
	 *
	 */
	private void createSpreadsheetFromInvoice(){
		rptInvoice rpt = null;
		
		int selectedRow = getSelectedRow();
		
		Sledger myItem = (Sledger) thisLedgerTransactionsTM.getShadowValueAt( selectedRow, 0 );
		
		if(myItem.getTyp() == SalesType.INVOICE.transTypeNumber() || myItem.getTyp() == SalesType.CREDIT_NOTE.transTypeNumber()){
			
			Ihead myIhead = myItem.getMyIhead();
			
			if(myIhead != null){
				long start = System.currentTimeMillis();
				rpt = (rptInvoice)myIhead.getReport();
				long end = System.currentTimeMillis();
				System.out.println("document loaded in "  + (end - start) + "ms");
			}
			
			if( rpt != null ){
				new SaveAndViewPDF(rpt);
			}
		}
	}
	private void handleDisplayTurnover(){
		//only load while the turnover tab is showing.
		if(tbpDetails.getSelectedComponent() != panelTurnoverAnalysis){
			return;
		}
		
		// No customer, no turnover.
		if(myCustomer == null){
			return;
		}
		
		Period pselected = null;
		// The period comes from the combo's text.
		String strP = (String)cbxSLPeriod.getSelectedItem();
		if(strP != null && strP.length() > 0){
			pselected = new Period(strP);
		}
		
		// The same period is not loaded twice.
		if(Period.areEqual(pselected, displayTurnoverPeriod)){
			return;
		}
		
		// Remembered before the load finishes, so asking again for the same period while it loads
		// does nothing.
		displayTurnoverPeriod = pselected;
		// No period shows an empty table.
		if(pselected == null){
			thisTurnoverTM = getTurnoverTM();
			tblSalesAnalysis.setModel(thisTurnoverTM);
		}else{
		    // Loads in the background for the customer and depot, with no location.
		    new LoadTurnoverWorker(pselected,myCustomer.getCod(),new Short(myCustomer.getDepot()), null).start();
		}
	}
	
	private DCSTableModel getTurnoverTM(){
		// Headers for the Type and four turnover columns, filled in Hire, Sales, Disposals order.
		String[] headers = new String[]{"Type", "Current Turnover", "YTD Turnover", "Ly Current Turnover", "LYTD Turnover"};
		Class[] classes = {String.class,BigDecimal.class, BigDecimal.class, BigDecimal.class, BigDecimal.class};
		return new DCSTableModel(headers, classes);
	}
	
	/**
	 * Builds the three turnover rows in the background and puts them on the table when done.
	 */
	private class LoadTurnoverWorker extends SwingWorker{
		private Period p;
		private String cust;
		private Short dpt;
		private Short loc;
		
		private DCSTableModel model = null;
		
		private LoadTurnoverWorker(Period period, String customer, Short depot, Short location){
			p=period;
			cust=customer;
			dpt=depot;
			loc=location;
		}

		/**
		 * The sales, disposals and hire summaries come from their own views and go into the Sales,
		 * Disposals and Hire rows.
		 */
		public Object construct() {
		SalesAnalysis.TurnoverSummary sSummary = SalesAnalysis.analyseSummary("v_cust_p_sanal",cust,p, dpt, loc);
		SalesAnalysis.TurnoverSummary dSummary = SalesAnalysis.analyseSummary("v_cust_p_danal",cust,p, dpt, loc);
		SalesAnalysis.TurnoverSummary hSummary = SalesAnalysis.analyseSummary("v_cust_p_hanal",cust,p, dpt, loc);
		
		        Object[] row1;
		        Object[] row2; 
		        Object[] row3;
		        
		 	    // The model is built here and installed only in finished.
		 	    model = ifrmCustomerView.this.getTurnoverTM();
		 	    
		 	    row1 = new Object[5];
		 	    row2 = new Object[5];
		 	    row3 = new Object[5];
				// Each row holds the month, YTD, last year and last YTD figures in header order.
				row1 = new Object[]{"Hire",
							    			hSummary.getThisMonth(),
					   						hSummary.getThisYTD(),
					   						hSummary.getLastYear(),
					   						hSummary.getLastYTD()
					   			};
		 	    	
				row2 = new Object[]{"Sales",
			    			sSummary.getThisMonth(),
	   						sSummary.getThisYTD(),
	   						sSummary.getLastYear(),
	   						sSummary.getLastYTD()
	   			};
				
				row3 = new Object[]{"Disposals",
			    			dSummary.getThisMonth(),
	   						dSummary.getThisYTD(),
	   						dSummary.getLastYear(),
	   						dSummary.getLastYTD()
	   			};
	   			
	   			model.addDataRow(row1);
	   			model.addDataRow(row2);
	   			model.addDataRow(row3);
		   			
		 	    return null;
		}
		
		/**
		 * Installs the new rows and their decimal renderer.
		 */
		public void finished(){
			
			thisTurnoverTM = model;
			tblSalesAnalysis.setModel(thisTurnoverTM) ;
			tblSalesAnalysis.setDefaultRenderer(BigDecimal.class,new StandardDecimalRenderer(true)); 
		}
	}
}
