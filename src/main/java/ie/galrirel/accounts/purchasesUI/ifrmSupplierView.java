/*
 * Shows one supplier at a time in an internal frame and lets the user edit its terms, bank
 * details, notes, web links, group members and ledger entries. A "Supplier" property change from
 * the search bean first offers to save the previous supplier's edits, then displaySupplier fills
 * the header widgets and loads the aged-debt and transaction tables through one shared
 * PurchaseAccountTableManager. Some listeners write edits to the shared supplier object at once;
 * commitChanges copies the rest from the widgets, and handleSave reloads the supplier, reapplies
 * the widget values and saves inside a named database transaction. Right-clicking a transaction
 * opens a popup for view or edit, delete, query notes, allocation and document imaging. The
 * allocating flag and a ProcessPurchaseAllocation hold the state of an open allocation until OK
 * commits it or Cancel clears it.
 */
package ie.galrirel.accounts.purchasesUI;

import ie.galrirel.JData.BigDecimalFocusFormattedTextField;
import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.CurrencyCellEditor;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.Messages;
import ie.galrirel.PurchaseOrder.CnHead;
import ie.galrirel.PurchaseOrder.CreditClaim;
import ie.galrirel.PurchaseOrder.PiHead;
import ie.galrirel.PurchaseOrder.ProcessCreditClaim;
import ie.galrirel.PurchaseOrder.ProcessCreditNote;
import ie.galrirel.PurchaseOrder.ProcessDeletePurchaseInvoice;
import ie.galrirel.PurchaseOrder.ProcessModifyPIBatch;
import ie.galrirel.PurchaseOrder.ProcessModifyPurchaseInvoice;
import ie.galrirel.PurchaseOrderUI.DlgCreditNote;
import ie.galrirel.PurchaseOrderUI.ifrmCreditClaim;
import ie.galrirel.PurchaseOrderUI.ifrmInvoiceUnpassedReasons;
import ie.galrirel.Util;
import ie.galrirel.accounts.common.ComboVat;
import ie.galrirel.accounts.common.ForeignExchange;
import ie.galrirel.accounts.common.OperatorHasAuthority;
import ie.galrirel.accounts.common.PanelContacts;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.common.dlgNoteList;
import ie.galrirel.accounts.commonUI.BigDecimalEditor;
import ie.galrirel.accounts.commonUI.DirtyChecker;
import ie.galrirel.accounts.commonUI.Dirtyable;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.nominal.ReservedAccount;
import ie.galrirel.accounts.nominal.VerifyCreditorsNltrans;
import ie.galrirel.accounts.nominalUI.CreditorsControlCombo;
import ie.galrirel.accounts.nominalUI.CurrencyCombo;
import ie.galrirel.accounts.purchases.PLPaymentType;
import ie.galrirel.accounts.purchases.Pparams;
import ie.galrirel.accounts.purchases.ProcessPLedger;
import ie.galrirel.accounts.purchases.ProcessPassInvoices;
import ie.galrirel.accounts.purchases.ProcessPurchaseAllocation;
import ie.galrirel.accounts.purchases.ProcessPurchasePayment;
import ie.galrirel.accounts.purchases.ProcessTransactionEnquiry;
import ie.galrirel.accounts.purchases.PurchaseAccountTableManager;
import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.accounts.purchases.PurchaseType;
import ie.galrirel.accounts.purchases.SuppBankExt;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.purchases.SupplierContact;
import ie.galrirel.accounts.purchases.rptPurchaseLedgerDetails;
import ie.galrirel.accounts.purchases.rptRemittanceAdvice;
import ie.galrirel.accounts.stock.ui.webaddresslink.WebAddressLinkDialog;
import ie.galrirel.beans.AbstractReportable;
import ie.galrirel.beans.BeanNominalSearch;
import ie.galrirel.beans.BeanOneLineDescription;
import ie.galrirel.beans.BeanPaymentMethodCombo;
import ie.galrirel.beans.DialogSearch;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.beans.PanelReportIcons;
import ie.galrirel.beans.Reportable;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.beans.beanNoteEditor;
import ie.galrirel.beans.beanSupplierSearch;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.Period;
import ie.galrirel.common.PleaseWait;
import ie.galrirel.common.StandardDecimalRenderer;
import ie.galrirel.common.map.LinkedMap;
import ie.galrirel.lockmanagement.ILockDatabase;
import ie.galrirel.lockmanagement.LockDatabase;
import ie.torletec.dao.SupplierWebAddress;
import ie.torletec.dao.Supplier_Intrastat;
import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.imaging.ui.DIPrintBarcodeDlg;
import ie.torletec.hire.imaging.ui.ImageListDlg;
import ie.torletec.hire.imaging.ui.JPointImageFilter;
import ie.torletec.hire.ws.JPointWSException;
import ie.torletec.hire.ws.proxy.ImagingProxy;
import ie.torletec.webaddressslink.WebAddressLink;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.TooManyListenersException;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.border.TitledBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import org.apache.log4j.Logger;

/**
 * Implements Observer so a new credit claim window can tell this frame to refresh its claims, and
 * Dirtyable so DirtyChecker can call dirty() and clean(). The table-model and list-selection
 * listener methods are attached to the transaction table each time formatTransactionTable binds a
 * new model.
 */
public class ifrmSupplierView extends DCSInternalFrame implements Observer, Dirtyable, TableModelListener, ListSelectionListener
{
    /**
     * Log4j logger; in the code shown, viewEdit uses it to record the getSer() value of a payment
     * being opened.
     */
    private static final Logger logger = Logger.getLogger( "ie.galrirel.accounts.purchasesUI.ifrmSupplierView" );

	/**
	 * Report source given to panelReporting in initComponents. MyReportable reads the search
	 * bean's supplier each time a report is requested, not this frame's supplier field.
	 */
	private Reportable reportable = new MyReportable();
    
	/**
	 * Supplier now on screen, or null when the frame is blank. displaySupplier sets it from the
	 * search bean, and handleSave swaps it for a fresh copy read from the database. Listeners that
	 * write to it assume a supplier is loaded; their widgets are disabled while it is null.
	 */
	Supplier supplier = null;

	DCSTableModel thisSupplierContactsTM;
	DCSTableModel thisLedgerTransactionTM;
	private DefaultComboBoxModel modelPMethods = null;
	/**
	 * Model behind the Supplier Group table. buildAccountGroupsTM replaces it; addSlave and
	 * deleteSlave change its rows and store the Supplier object as the shadow value in column 0.
	 */
	private DCSTableModel modelSlaves = null;

	/**
	 * Model behind tblTransactions. Column 0 holds the query icon and has the PurchaseLedger as
	 * its shadow value, which every row action reads back. loadAndFilter, reloadAndFilter and
	 * initBlankTM replace it, and formatTransactionTable must run after each replacement so the
	 * table shows the new model.
	 */
	private DCSTableModel thisLedgerTransactionsTM;
	private DCSTableModel testTransactionsTM;
	/**
	 * Aged-debt model built by the table manager in loadAccountTab, reloadAccountTab and blank,
	 * and then set on tblAgedDebt.
	 */
	private DCSTableModel thisAgedDebtTM;
	/**
	 * Claims table model built from myClaims in displayClaims. handleEditCC reads the CreditClaim
	 * from its shadow column 0.
	 */
	private DCSTableModel modelClaims = null;
	/**
	 * Credit claims for the current supplier, read again by initClaims. Its size sets the Claims
	 * tab title and decides whether the claims table can be edited.
	 */
	private List myClaims = null;

	/**
	 * One manager for the life of the frame. setSupplier is called before each load, so the
	 * manager always works on the supplier last loaded, and its row indexes are what removeFromTM
	 * takes.
	 */
	private PurchaseAccountTableManager thisAccountTableManager = new PurchaseAccountTableManager();
	/**
	 * Null until the user starts, edits or reverses an allocation. handleEditAllocation and
	 * handleReverseAlloc create a new one each time. btnOK, handleAllocTx and handleRevAllocTx
	 * read it and expect it to exist, which holds only while allocation mode is open.
	 */
	private ProcessPurchaseAllocation thisProcessPurchaseAllocation = null;

	private CurrencyCellEditor allocatedEditor;
	private CurrencyCellEditor discountEditor;

	private boolean tabledChangedBusy = false;
	/**
	 * True while the screen holds changes that are not saved. It changes only through dirty() and
	 * clean(), which also enable or disable the Save button. forceSave and handleExit ask to save
	 * only when it is true.
	 */
	private boolean dirty = false;

	/**
	 * True while the allocation panel is open. A right-click then shows the allocate/reverse popup
	 * instead of the normal one, and formatTransactionTable keeps the allocated and discount
	 * columns visible. handleClearAllocationPanel sets it false; btnOK sets it to the opposite of
	 * whether the commit worked.
	 */
	private boolean allocating = false;
	private boolean claims = false;
	
	//Indicates when the Note Text Area is in PLedger Query creation mode
	private boolean isInPLedgerQueryCreationMode = false;
	private boolean isNewPledgerQueryCreated = false;
	/**
	 * Fixed prefix of the window title; displaySupplier adds the supplier's getCod() and getNam()
	 * values in brackets.
	 */
	private String myFormTitle = "Supplier Enquiry ";

	/**
	 * Prefix of the key that reuseFrame looks up. A frame's key is this prefix plus "|BLANK", or
	 * plus "|" and the supplier's getCod() value, in the same form getStringKey returns.
	 */
	private static final String PAGENAME = "ie.galrirel.accounts.purchasesUI.ifrmSupplierView";

	/**
	 * Supplier given to newIFrame for a new frame. It is kept here until showMe, so it reaches the
	 * search bean only after the frame is shown.
	 */
	private Supplier presupplier = null;
	/**
	 * Component that had focus just before the Save button got it. handleSave, and handleExit when
	 * the user cancels, give focus back to it.
	 */
	private Component lastFocusOwner;

	/**
	 * Last currency the screen accepted. currencyComboItemStateChanged sets the combo back to it
	 * when a change is refused, and displaySupplier sets it from the supplier's stored currency.
	 */
	private ForeignExchange _currency = ForeignExchange.HOME_CURRENCY;
    
	/**
	 * Aged-debt column selected at the last click, or -1. reloadDetailTableModel records it and
	 * displaySupplier resets it to -1 for each newly loaded supplier.
	 */
	int lastSelectedAgedDebtColumn = -1;
	//The number of the column with the PLedger Note in it
	private static final int COLUMN_NOTEGROUP = 14;

	/**
	 * Three states of _vetoCurrencyMode. INIT covers displaySupplier's own setSelectedItem call,
	 * VETO covers the revert after a refused change, and NORMAL is the only state in which a
	 * currency selection changes anything.
	 */
	private static final int VCM_INIT = 0;
	private static final int VCM_NORMAL = 1;
	private static final int VCM_VETO = 2;
	/**
	 * Starts at INIT, so currency events fired while the frame is built, before any supplier is
	 * shown, are ignored.
	 */
	private int _vetoCurrencyMode = VCM_INIT;

    /**
     * Mirrors the Normal/Suspended radio buttons. The radio handlers compare against it to tell a
     * real change of status, which needs authority, from a click on the status already held.
     */
    private boolean supplierSuspended;

    /**
     * Intrastat record loaded by getCod() in displaySupplier. handleSave writes txtCountryCode
     * into it, but only if it is not null.
     */
    private Supplier_Intrastat suppIntrastat;
    
    /**
     * Bank extension record loaded by getCod() in displaySupplier. handleSave copies the IBAN and
     * Swift fields into it, but only if it is not null.
     */
    private SuppBankExt suppBankExt;

    /**
     * Listener that calls handleNominal only for the "Nominal" property and ignores any other
     * property name.
     */
    private PropertyChangeListener nominalListener = new PropertyChangeListener()
    {
        public void propertyChange(PropertyChangeEvent event)
        {
            if (event.getPropertyName().equals("Nominal"))
            {
                handleNominal();
            }
        }
    };

    /**
     * Lock handle. It is released after delete, view/edit and reverse actions, after allocation OK
     * or Cancel, and when the frame is closing.
     */
    private ILockDatabase lock = new LockDatabase();

	protected void finalize() throws Throwable 
 {
		super.finalize();
		reportable = new MyReportable();
		supplier = null;
		
		thisSupplierContactsTM = null;
		thisLedgerTransactionTM = null;
		modelPMethods = null;
		modelSlaves = null;

		thisLedgerTransactionsTM = null;
		testTransactionsTM = null;
		thisAgedDebtTM = null;
		modelClaims = null;

		thisAccountTableManager = null;
		thisProcessPurchaseAllocation = null;

		allocatedEditor = null;
		discountEditor = null;

		

		myFormTitle = null;

		

		presupplier = null;
		lastFocusOwner = null;

		_currency = null;

	
		
		System.out.println("supplier view finalized!");
		
	}//END FINALIZE

	/**
	 * Private so callers go through newIFrame, which reuses an open frame with the same key. init
	 * runs after initComponents because it sets up widgets that initComponents creates, and ends
	 * by blanking the frame.
	 */
	private ifrmSupplierView() 
 {
		super();

		initComponents();
		init();

        // init calls blank, which calls enableEverything(false) and so disables panelReporting;
        // this line turns reporting back on for the blank frame.
        panelReporting.setEnabled(true);

		setSize(915, 620);
	}//END CONSTRUCTOR

	/**
	 * Stores the supplier until showMe. The search bean is not given the supplier during
	 * construction.
	 */
	private void presetSupplier(Supplier s) 
 {
		System.out.println("set supplier");
		presupplier = s;
	}//END PRESET SUPPLIER

	/**
	 * Shows the frame first, then hands any preset supplier to the search bean. This is the bean
	 * whose "Supplier" property change leads to displaySupplier.
	 */
	public void showMe(boolean prefer) 
 {
		super.showMe(prefer);

		if (presupplier != null)
		{
			beanSupplier.setSupplier(presupplier);
		}
	}

	/**
	 * Reuses the open blank frame if there is one, or builds a new one.
	 */
	public static ifrmSupplierView newIFrame() 
 {
		// The key ends in "|BLANK", which getStringKey returns only while no supplier is loaded.
		ifrmSupplierView ifrm = (ifrmSupplierView)reuseFrame(PAGENAME + "|BLANK");

		if (ifrm == null) {
			return new ifrmSupplierView();
		} else {
			return ifrm;
		}
	}

	/**
	 * Method called to create a new IFrame assume there's a supplier passed in
	 */
	public static ifrmSupplierView newIFrame(Supplier aSupplier) 
 {
		// Looks for a frame already showing this supplier's getCod() value. A reused frame is
		// returned as it is, without a preset, because it already holds that supplier.
		ifrmSupplierView ifrm = (ifrmSupplierView)reuseFrame(PAGENAME + "|" + aSupplier.getCod());

		// Only a newly built frame needs the preset; showMe passes it to the search bean.
		if (ifrm == null) {		//Can NOT re-use so open another
			ifrm = new ifrmSupplierView();
			ifrm.presetSupplier(aSupplier);
		}
		return ifrm;
	}

    /* (non-Javadoc)
     * @see ie.galrirel.common.DCSInternalFrame#getStringKey()
     */
    public String getStringKey()
    {
        // Builds the key in the same form newIFrame looks up, so the key changes once a supplier
        // is loaded and a blank-frame lookup will no longer find this frame.
        if(supplier == null)
        {
            return PAGENAME + "|BLANK";
        }
        return PAGENAME + "|" + supplier.getCod();
    }

	public String getMenuName() 
 {
		// Label for this frame's window-menu entry; displaySupplier sets the menu item's text from
		// it after each load.
		if(supplier == null)
        {
            return "Supplier";
        }
		return "Supplier [ " + supplier.getCod() + " ]";
	}



  	/**
	 *  Calls up the Note Editor for this PurchaseLedger Transaction, 
	 *  or adds a new Note to a PurchaseLedger Tx that is not already
	 *  ACTIVE, will be in History mode.
	 */
	private void handlePLedgerQuery() 
	{ 
		// Reads the note group of the selected row to decide between a new query and an existing
		// one. A null or zero group opens dlgNoteList on group 0 in creation mode; any other value
		// opens that group. After the dialog, a new query is saved only if at least one note was
		// written, while an existing group is marked active only when a stored note was changed.
		int noteNumber = 0;
		boolean newItem = false;

		// Example: a cell holding 57 opens note group 57 for editing; a cell holding null or 0
		// starts a new query. The value is read through the table view at the selected view row.
		Integer noteGroup = (Integer)tblTransactions.getValueAt(tblTransactions.getSelectedRow(), COLUMN_NOTEGROUP);
		if (noteGroup == null)
			newItem = true; 
		else if (noteGroup.intValue() == 0) 
			newItem = true; 
		else 
			noteNumber = noteGroup.intValue(); 

		// Creation-only mode is set before the dialog opens, so the user adds to the note list
		// rather than working in history mode.
		dlgNoteList ed = new dlgNoteList(noteNumber);
		ed.setCreationModeOnly(true);
		ed.showMe();
			
		if (newItem)
		{
			// getNoteGroupNumber is read only when notes exist; with no notes the ledger entry
			// stays unqueried and no group is linked.
			if (ed.getNoteCount() > 0) saveNewPledgerQuery(ed.getNoteGroupNumber());
		}
		else
			if (ed.persistentItemUpdated())
				setQueryActive(true);
	}

    /**
     * Converts the selected view row to a model row, sets the PurchaseLedger's query flag to 1 or
     * 0 and saves it, then changes the column-0 icon to the active or history image. The icon
     * changes only after the save succeeds; a JDataUserException becomes a RuntimeException and
     * leaves the table as it was.
     */
    private void setQueryActive(boolean active)
    {
        // The sorter can reorder rows, so the view index is converted before reading the shadow
        // object from the model.
        final int selectedRow = tblTransactions.convertRowIndexToModel(tblTransactions.getSelectedRow());
		try 
		{
			PurchaseLedger pl = (PurchaseLedger)thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0); 
			if(active)
			{
				pl.setQueryActive((short)1);
			}
			else
			{
				pl.setQueryActive((short)0);
			}
			// Saved at once, not through the frame's Save button; the query flag is not part of
			// the dirty state.
			pl.save(); 

			if(active)
			{
				thisLedgerTransactionsTM.setValueAt(PurchaseLedger.IMAGE_QUERY_ACTIVE, selectedRow, 0); 
			}
			else
			{
				thisLedgerTransactionsTM.setValueAt(PurchaseLedger.IMAGE_QUERY_HISTORY, selectedRow, 0); 
			}
			
		} 
		catch ( JDataUserException exc )
		{
			// Wraps the checked exception so the menu handler does not have to declare it; the
			// table icon is left unchanged.
			throw new RuntimeException( "Error Updating Query on PLedger", exc );
		}
    }

	
	/** This method is called from within the constructor to
	 * initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is
	 * always regenerated by the Form Editor.
	 */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents()
    {
        transPopup = new JPopupMenu();
        mnuUnpassedReasons = new JMenuItem();
        mnuEditAlloc = new JMenuItem();
        popupOnTrans = new JPopupMenu();
        mnuQuery = new JMenuItem();
        mnuQueryOff = new JMenuItem();
        jSeparator3 = new JSeparator();
        mnuTransView = new JMenuItem();
        mnuTransDelete = new JMenuItem();
        mnuDocImaging = new JMenu();
        mniViewImage = new JMenuItem();
        mniPrintBarcode = new JMenuItem();
        mniGenerateBarcode = new JMenuItem();
        mniViewAssoc = new JMenuItem();
        mnuAllocation = new JMenu();
        mniViewAlloc = new JMenuItem();
        mniEmailAlloc = new JMenuItem();
        mnuEditAlloc1 = new JMenuItem();
        mniReverseAlloc = new JMenuItem();
        popupTxAlloc = new JPopupMenu();
        mnuAllocateTx = new JMenuItem();
        mnuReverseTx = new JMenuItem();
        btngSupplierStatus = new ButtonGroup();
        toolbar = new JToolBar();
        toolSave = new JButton();
        jSeparator1 = new JSeparator();
        panelReporting = new PanelReportIcons();
        main = new JPanel();
        tbpBody = new JTabbedPane();
        panelAccount = new JPanel();
        jSplitPane1 = new JSplitPane();
        srlAgedDebt = new JScrollPane();
        tblAgedDebt = new JTable();
        tbpTransactions = new JTabbedPane();
        panelTrans = new JPanel();
        jPanel1 = new JPanel();
        srlTransactions = new JScrollPane();
        tblTransactions = new JTable();
        jPanel3 = new JPanel();
        jbAllocate = new JButton();
        btnLoadAll = new JButton();
        jPanel4 = new JPanel();
        panelLegend = new JPanel();
        lblLegendQuery = new JLabel();
        lblLegendHistory = new JLabel();
        jCheckBox1 = new JCheckBox();
        jCheckFilterPL = new JCheckBox();
        panelTransControls = new JPanel();
        btnCancel = new JButton();
        btnOK = new JButton();
        panelRemaining = new JPanel();
        lblRemaining = new JLabel();
        ftxUnallocated = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
        panelClaims = new JPanel();
        panelClaimsTable = new PanelDetailsTable();
        panelNotes = new JPanel();
        beanNote = new beanNoteEditor();
        jPanel16 = new JPanel();
        jScrollPane3 = new JScrollPane();
        tblSubsidiaries = new JTable();
        jLabel4 = new JLabel();
        jPanel5 = new JPanel();
        jPanel6 = new JPanel();
        btnNewSub = new JButton();
        btnDeleteSub = new JButton();
        panelWebAddressLink = new JPanel();
        webAddressLinkPanelDetailsTable = new PanelDetailsTable();
        top1 = new JPanel();
        top2 = new JPanel();
        panelSupplier = new JPanel();
        lblSupplier = new JLabel();
        lblName = new JLabel();
        lblAddress = new JLabel();
        beanSupplier = new beanSupplierSearch();
        beanNameAddress1 = new beanNameAddress();
        jPanel7 = new JPanel();
        SupplierStatus = new JPanel();
        rbtnSuspended = new JRadioButton();
        rbtnNormal = new JRadioButton();
        tbpHeader = new JTabbedPane();
        panelCreditTerms = new JPanel();
        lblCreditDays = new JLabel();
        lblAgreedRate = new JLabel();
        ftxtAgreedRate = new FocusFormattedTextField(Helper.getFormatBigDecimal4());
        jLabel9 = new JLabel();
        ftxtCreditDays = new FocusFormattedTextField(Helper.getFormatNumber());
        lblVatCode = new JLabel();
        comboVat = new ComboVat();
        lblVatNumber = new JLabel();
        txtVatNumber = new JTextField();
        jPanel2 = new JPanel();
        lblCountryCode = new JLabel();
        txtCountryCode = new JTextField();
        cbxRemittanceRequired = new JCheckBox();
        lblPaymentMethod = new JLabel();
        lblDefaultNominal = new JLabel();
        beanNominalSearch = new BeanNominalSearch();
        beanDescription1 = new BeanOneLineDescription();
        beanPaymentMethod = new BeanPaymentMethodCombo();
        currencyCombo = new CurrencyCombo();
        jLabel1 = new JLabel();
        creditorsControlCombo1 = new CreditorsControlCombo();
        panelContacts = new PanelContacts();
        panelBankDetails = new JPanel();
        jPanel8 = new JPanel();
        lblBankAccountCode = new JLabel();
        lblBankSortCode = new JLabel();
        txtBankSortCode = new FocusFormattedTextField();
        txtBankAccountCode = new FocusFormattedTextField();
        lblBankAccountCode1 = new JLabel();
        lblBankSortCode1 = new JLabel();
        txtSwiftCode = new FocusFormattedTextField();
        txtIBAN = new FocusFormattedTextField();
        jPanel9 = new JPanel();
        mbrOptions = new JMenuBar();
        mnuFile = new JMenu();
        mnuSave = new JMenuItem();
        sprFile = new JSeparator();
        mnuExit = new JMenuItem();
        mnuReports = new JMenu();
        mnuAlloc = new JMenuItem();

        // transPopup menu items; their handlers open the unpassed-reasons frame and start
        // allocation editing.
        mnuUnpassedReasons.setText("Unpassed Reasons");
        mnuUnpassedReasons.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                mnuUnpassedReasonsActionPerformed(evt);
            }
        });
        transPopup.add(mnuUnpassedReasons);

        mnuEditAlloc.setText("Edit Allocation");
        mnuEditAlloc.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                mnuEditAllocActionPerformed(evt);
            }
        });
        transPopup.add(mnuEditAlloc);

        // Placeholder text; setupPopUpMenu replaces it with "Create Query", "Edit Query" or
        // "Create\View Query" before each showing.
        mnuQuery.setText("Item");
        mnuQuery.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                mnuQueryActionPerformed(evt);
            }
        });
        popupOnTrans.add(mnuQuery);

        mnuQueryOff.setText("Set Query InActive");
        mnuQueryOff.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                mnuQueryOffActionPerformed(evt);
            }
        });
        popupOnTrans.add(mnuQueryOff);

        popupOnTrans.add(jSeparator3);

        mnuTransView.setText("View Invoice");
        mnuTransView.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                mnuTransViewActionPerformed(evt);
            }
        });
        popupOnTrans.add(mnuTransView);

        mnuTransDelete.setText("Delete");
        mnuTransDelete.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                mnuTransDeleteActionPerformed(evt);
            }
        });
        popupOnTrans.add(mnuTransDelete);

        mnuDocImaging.setText("Document Imaging");
        mniViewImage.setText("View Scanned Image");
        mniViewImage.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                mniViewImageActionPerformed(evt);
            }
        });
        mnuDocImaging.add(mniViewImage);

        mniPrintBarcode.setText("Print Barcode");
        mniPrintBarcode.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                mniPrintBarcodeActionPerformed(evt);
            }
        });
        mnuDocImaging.add(mniPrintBarcode);

        mniGenerateBarcode.setText("Generate Barcode");
        mniGenerateBarcode.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                mniGenerateBarcodeActionPerformed(evt);
            }
        });
        mnuDocImaging.add(mniGenerateBarcode);

        popupOnTrans.add(mnuDocImaging);

        mniViewAssoc.setText("View Associated");
        mniViewAssoc.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                mniViewAssocActionPerformed(evt);
            }
        });
        popupOnTrans.add(mniViewAssoc);

        // The Allocation submenu's own action handler has an empty body; its child items do the
        // work.
        mnuAllocation.setText("Allocation");
        mnuAllocation.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                mnuAllocationActionPerformed(evt);
            }
        });

        mniViewAlloc.setText("View/Print Allocation");
        mniViewAlloc.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                mniViewAllocActionPerformed(evt);
            }
        });
        mnuAllocation.add(mniViewAlloc);

        mniEmailAlloc.setText("Email Allocation");
        mniEmailAlloc.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                mniEmailAllocActionPerformed(evt);
            }
        });
        mnuAllocation.add(mniEmailAlloc);

        mnuEditAlloc1.setText("Edit Allocation");
        mnuEditAlloc1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                mnuEditAlloc1ActionPerformed(evt);
            }
        });
        mnuAllocation.add(mnuEditAlloc1);

        mniReverseAlloc.setText("Reverse Allocation");
        mniReverseAlloc.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                mniReverseAllocActionPerformed(evt);
            }
        });
        mnuAllocation.add(mniReverseAlloc);

        popupOnTrans.add(mnuAllocation);

        // popupTxAlloc is the popup shown while allocating. Auto Allocation fills the allocated
        // column of the selected rows and Reverse sets it back to zero.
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

        // The frame can be closed, iconified, maximised and resized; closing itself is handled by
        // listeners.
        setClosable(true);
        // DO_NOTHING_ON_CLOSE leaves closing to the listeners: formInternalFrameClosing releases
        // the lock, and the adapter added in init commits the widget values and runs handleExit,
        // which may prompt and keeps the frame open on Cancel.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setTitle("Supplier Editor");
        setMinimumSize(new Dimension(840, 580));
        setName("ifrmSupplierEditor");
        setPreferredSize(new Dimension(870, 650));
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

        toolbar.setFloatable(false);
        toolbar.setFocusable(false);
        // Save starts disabled; dirty() enables it and clean() disables it again.
        toolSave.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Save16.gif")));
        toolSave.setEnabled(false);
        toolSave.setFocusable(false);
        toolSave.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                toolSaveActionPerformed(evt);
            }
        });
        // The focus listener records the component that had focus before, so handleSave can return
        // focus to it.
        toolSave.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent evt)
            {
                toolSaveFocusGained(evt);
            }
        });
        toolbar.add(toolSave);

        jSeparator1.setOrientation(SwingConstants.VERTICAL);
        jSeparator1.setMaximumSize(new Dimension(5, 30));
        jSeparator1.setMinimumSize(new Dimension(5, 30));
        jSeparator1.setPreferredSize(new Dimension(5, 30));
        toolbar.add(jSeparator1);

        // Reports come from the reportable field, which builds the supplier transaction report on
        // request.
        panelReporting.setFocusable(false);
        panelReporting.setReportSource(reportable);
        toolbar.add(panelReporting);

        getContentPane().add(toolbar, BorderLayout.NORTH);

        main.setLayout(new BorderLayout());

        tbpBody.setName("tbpSupplier");
        tbpBody.setPreferredSize(new Dimension(541, 250));
        panelAccount.setLayout(new BorderLayout());

        jSplitPane1.setDividerLocation(75);
        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
        srlAgedDebt.setBorder(BorderFactory.createTitledBorder("Aged Debt Analysis"));
        srlAgedDebt.setMinimumSize(new Dimension(460, 36));
        srlAgedDebt.setPreferredSize(new Dimension(460, 36));
        // Placeholder aged-debt model; loadAccountTab and blank install the real model.
        // reloadDetailTableModel chooses its filter from the column name of whichever model is
        // installed when the user clicks.
        tblAgedDebt.setModel(new DefaultTableModel(new Object[][] {  }, new String[] { "Current", "30 Days", "60 Days", "90 Days", "120 Days", "150 Days", "Unallocated", "Total" })
        {
            boolean[] canEdit = new boolean[] { false, false, false, false, false, false, false, false };

            public boolean isCellEditable(int rowIndex, int columnIndex)
            {
                return canEdit [columnIndex];
            }
        });

        tblAgedDebt.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        tblAgedDebt.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                tblAgedDebtMouseClicked(evt);
            }
        });

        srlAgedDebt.setViewportView(tblAgedDebt);

        jSplitPane1.setLeftComponent(srlAgedDebt);

        panelTrans.setMinimumSize(new Dimension(157, 150));
        panelTrans.setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout());

        srlTransactions.setAlignmentX(0.0F);
        srlTransactions.setAlignmentY(0.0F);
        srlTransactions.setMaximumSize(null);
        srlTransactions.setMinimumSize(null);
        // Placeholder transaction model; formatTransactionTable installs the manager's model, and
        // the real column positions come from PurchaseAccountTableManager constants.
        tblTransactions.setModel(new DefaultTableModel(new Object[][] {  }, new String[] { " ", "Date", "Type", "Supplier Ref", "Our Ref", "Original", "Amount", "Outstanding" })
        {
            boolean[] canEdit = new boolean[] { false, false, false, false, false, false, false, false };

            public boolean isCellEditable(int rowIndex, int columnIndex)
            {
                return canEdit [columnIndex];
            }
        });

        tblTransactions.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                tblTransactionsMouseClicked(evt);
            }
        });
        // A change of the "tableCellEditor" property, seen when a cell edit starts or stops,
        // refreshes the Remaining field during allocation.
        tblTransactions.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                tblTransactionsPropertyChange(evt);
            }
        });

        srlTransactions.setViewportView(tblTransactions);

        jPanel1.add(srlTransactions, BorderLayout.CENTER);

        jPanel3.setLayout(new GridBagLayout());

        // Allocate stays disabled until selectTranTable sees a selected row.
        jbAllocate.setText("Allocate");
        jbAllocate.setEnabled(false);
        jbAllocate.setMargin(new Insets(2, 2, 2, 2));
        jbAllocate.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jbAllocateActionPerformed(evt);
            }
        });

        jPanel3.add(jbAllocate, new GridBagConstraints());

        btnLoadAll.setText("Load All");
        // Load All is enabled only after loadAccountTab has loaded a supplier; it reloads with
        // loadAll set to true.
        btnLoadAll.setEnabled(false);
        btnLoadAll.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnLoadAllActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        jPanel3.add(btnLoadAll, gridBagConstraints1);

        jPanel1.add(jPanel3, BorderLayout.EAST);

        panelTrans.add(jPanel1, BorderLayout.CENTER);

        jPanel4.setLayout(new BoxLayout(jPanel4, BoxLayout.LINE_AXIS));

        panelLegend.setLayout(new FlowLayout(FlowLayout.LEFT));

        lblLegendQuery.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/stop.png")));
        lblLegendQuery.setText("Active Query");
        lblLegendQuery.setFocusable(false);
        lblLegendQuery.setPreferredSize(null);
        panelLegend.add(lblLegendQuery);

        lblLegendHistory.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/scroll_view.png")));
        lblLegendHistory.setText("Query History");
        lblLegendHistory.setFocusable(false);
        lblLegendHistory.setPreferredSize(null);
        panelLegend.add(lblLegendHistory);

        // Legend only: a ticked, disabled checkbox shows what the passed-invoice marker looks
        // like.
        jCheckBox1.setSelected(true);
        jCheckBox1.setText("Invoice Passed");
        jCheckBox1.setEnabled(false);
        jCheckBox1.setPreferredSize(null);
        panelLegend.add(jCheckBox1);

        // Toggling the P&L filter reloads the transaction list with the filter flag from this box.
        jCheckFilterPL.setText("Filter P&L Entries");
        jCheckFilterPL.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckFilterPL.setMargin(new Insets(0, 0, 0, 0));
        jCheckFilterPL.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jCheckFilterPLActionPerformed(evt);
            }
        });

        panelLegend.add(jCheckFilterPL);

        jPanel4.add(panelLegend);

        panelTransControls.setLayout(new FlowLayout(FlowLayout.LEFT));

        btnCancel.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete2.png")));
        btnCancel.setText("Cancel");
        btnCancel.setPreferredSize(null);
        btnCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnCancelActionPerformed(evt);
            }
        });

        panelTransControls.add(btnCancel);

        btnOK.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/check2.png")));
        btnOK.setText("OK");
        btnOK.setPreferredSize(null);
        btnOK.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnOKActionPerformed(evt);
            }
        });

        panelTransControls.add(btnOK);

        jPanel4.add(panelTransControls);

        panelRemaining.setMaximumSize(new Dimension(100, 100));
        panelRemaining.setLayout(new FlowLayout(FlowLayout.LEFT));

        lblRemaining.setText("Remaining");
        lblRemaining.setFocusable(false);
        lblRemaining.setMaximumSize(null);
        lblRemaining.setMinimumSize(null);
        lblRemaining.setPreferredSize(null);
        panelRemaining.add(lblRemaining);

        // Read-only display of the allocation remainder, shown only while the allocation panel is
        // visible.
        ftxUnallocated.setColumns(10);
        ftxUnallocated.setEditable(false);
        ftxUnallocated.setDisabledTextColor(new Color(255, 255, 255));
        ftxUnallocated.setFocusable(false);
        ftxUnallocated.setMinimumSize(new Dimension(50, 21));
        panelRemaining.add(ftxUnallocated);

        jPanel4.add(panelRemaining);

        panelTrans.add(jPanel4, BorderLayout.SOUTH);

        tbpTransactions.addTab("Transactions", new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/table_sql.png")), panelTrans);

        panelClaims.setMinimumSize(new Dimension(157, 150));
        panelClaims.setLayout(new GridBagLayout());

        panelClaimsTable.setDoubleBuffered(false);
        panelClaimsTable.setModel(new DefaultTableModel(new Object[][] {  }, new String[] { " " }));
        // PanelDetailsTable.addActionListener can throw TooManyListenersException; here it is
        // printed and the claims table is left without a listener.
        try
        {
            panelClaimsTable.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    panelClaimsTableActionPerformed(evt);
                }
            });
        }
        catch (TooManyListenersException e1)
        {
            e1.printStackTrace();
        }

        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.weighty = 1.0;
        panelClaims.add(panelClaimsTable, gridBagConstraints2);

        tbpTransactions.addTab("Claims", new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/table_selection_all.png")), panelClaims);

        jSplitPane1.setRightComponent(tbpTransactions);

        panelAccount.add(jSplitPane1, BorderLayout.CENTER);

        tbpBody.addTab("Account", new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/money.png")), panelAccount);

        panelNotes.setLayout(new BorderLayout());

        beanNote.setBorder(BorderFactory.createTitledBorder(null, "Note", TitledBorder.LEADING, TitledBorder.TOP));
        panelNotes.add(beanNote, BorderLayout.CENTER);

        tbpBody.addTab("Notes", new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/text.png")), panelNotes);

        jPanel16.setBorder(BorderFactory.createTitledBorder("Group Members"));
        jPanel16.setLayout(new BorderLayout());

        // Placeholder with four empty rows and no columns; buildAccountGroupsTM replaces it with
        // the group-member model.
        tblSubsidiaries.setModel(new DefaultTableModel(new Object[][] { new Object [0], new Object [0], new Object [0], new Object[0] }, new String [] {}));
        jScrollPane3.setViewportView(tblSubsidiaries);

        jPanel16.add(jScrollPane3, BorderLayout.CENTER);

        jPanel16.add(jLabel4, BorderLayout.NORTH);

        jPanel6.setLayout(new GridBagLayout());

        btnNewSub.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_new.png")));
        btnNewSub.setMnemonic('N');
        // New and Delete for group members stay disabled until fillDetailsAcGroups finds the
        // supplier is not itself a group member.
        btnNewSub.setEnabled(false);
        btnNewSub.setHorizontalAlignment(SwingConstants.LEFT);
        btnNewSub.setMargin(new Insets(2, 2, 3, 2));
        btnNewSub.setMaximumSize(new Dimension(70, 20));
        btnNewSub.setMinimumSize(new Dimension(20, 20));
        btnNewSub.setPreferredSize(new Dimension(25, 20));
        btnNewSub.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnNewSubActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 3;
        gridBagConstraints3.gridy = 0;
        gridBagConstraints3.anchor = GridBagConstraints.NORTH;
        gridBagConstraints3.insets = new Insets(8, 2, 2, 2);
        jPanel6.add(btnNewSub, gridBagConstraints3);

        btnDeleteSub.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_delete.png")));
        btnDeleteSub.setMnemonic('D');
        btnDeleteSub.setEnabled(false);
        btnDeleteSub.setHorizontalAlignment(SwingConstants.LEFT);
        btnDeleteSub.setMargin(new Insets(2, 2, 3, 2));
        btnDeleteSub.setMaximumSize(new Dimension(70, 20));
        btnDeleteSub.setMinimumSize(new Dimension(20, 20));
        btnDeleteSub.setPreferredSize(new Dimension(25, 20));
        btnDeleteSub.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnDeleteSubActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 3;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.anchor = GridBagConstraints.NORTH;
        gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
        jPanel6.add(btnDeleteSub, gridBagConstraints4);

        jPanel5.add(jPanel6);

        jPanel16.add(jPanel5, BorderLayout.EAST);
        tbpBody.addTab("Supplier Group", new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/package.png")), jPanel16);

        panelWebAddressLink.setLayout(new GridBagLayout());

        // Edit and delete are hidden here; init shows them again and sets a double-click to send
        // OPENBROWSER.
        webAddressLinkPanelDetailsTable.setDeleteVisible(false);
        webAddressLinkPanelDetailsTable.setEditVisible(false);
        try
        {
            webAddressLinkPanelDetailsTable.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    webAddressLinkPanelDetailsTableActionPerformed(evt);
                }
            });
        }
        catch (TooManyListenersException e1)
        {
            e1.printStackTrace();
        }

        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 1;
        gridBagConstraints5.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints5.fill = GridBagConstraints.BOTH;
        gridBagConstraints5.weightx = 1.0;
        gridBagConstraints5.weighty = 1.0;
        gridBagConstraints5.insets = new Insets(5, 5, 5, 5);
        panelWebAddressLink.add(webAddressLinkPanelDetailsTable, gridBagConstraints5);

        tbpBody.addTab("Additional Info", panelWebAddressLink);

        main.add(tbpBody, BorderLayout.CENTER);

        top1.setLayout(new BorderLayout());

        top2.setLayout(new BoxLayout(top2, BoxLayout.LINE_AXIS));

        panelSupplier.setBorder(BorderFactory.createTitledBorder("Details"));
        panelSupplier.setPreferredSize(new Dimension(260, 140));
        panelSupplier.setLayout(new GridBagLayout());

        lblSupplier.setText("Supplier");
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 0;
        gridBagConstraints6.anchor = GridBagConstraints.WEST;
        gridBagConstraints6.insets = new Insets(2, 2, 2, 2);
        panelSupplier.add(lblSupplier, gridBagConstraints6);

        lblName.setText("Name");
        lblName.setMaximumSize(new Dimension(260, 15));
        lblName.setMinimumSize(new Dimension(260, 15));
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 1;
        gridBagConstraints7.fill = GridBagConstraints.BOTH;
        gridBagConstraints7.anchor = GridBagConstraints.WEST;
        gridBagConstraints7.weightx = 0.2;
        gridBagConstraints7.insets = new Insets(2, 2, 2, 2);
        panelSupplier.add(lblName, gridBagConstraints7);

        lblAddress.setText("Address");
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 2;
        gridBagConstraints8.fill = GridBagConstraints.BOTH;
        gridBagConstraints8.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints8.insets = new Insets(4, 2, 2, 2);
        panelSupplier.add(lblAddress, gridBagConstraints8);

        beanSupplier.setMaximumSize(new Dimension(120, 22));
        beanSupplier.setMinimumSize(new Dimension(120, 22));
        beanSupplier.setName("SupplierBean");
        beanSupplier.setPreferredSize(new Dimension(120, 22));
        // The search bean's "Supplier" property change is the entry point that loads a supplier
        // into the whole frame.
        beanSupplier.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                beanSupplierPropertyChange(evt);
            }
        });

        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 0;
        gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.anchor = GridBagConstraints.WEST;
        gridBagConstraints9.weightx = 1.0;
        gridBagConstraints9.insets = new Insets(0, 0, 2, 4);
        panelSupplier.add(beanSupplier, gridBagConstraints9);

        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 1;
        gridBagConstraints10.gridy = 1;
        gridBagConstraints10.gridheight = 2;
        gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints10.anchor = GridBagConstraints.WEST;
        panelSupplier.add(beanNameAddress1, gridBagConstraints10);

        top2.add(panelSupplier);

        jPanel7.setBorder(BorderFactory.createTitledBorder("Supplier Status"));
        SupplierStatus.setMinimumSize(new Dimension(90, 55));
        SupplierStatus.setPreferredSize(new Dimension(90, 55));
        SupplierStatus.setLayout(new GridBagLayout());

        rbtnSuspended.setText("Suspended");
        rbtnSuspended.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbtnSuspended.setMargin(new Insets(0, 0, 0, 0));
        // Clicking either status button runs an authority check before the status really changes;
        // see the two ActionPerformed handlers.
        rbtnSuspended.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                rbtnSuspendedActionPerformed(evt);
            }
        });
        rbtnSuspended.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                rbtnSuspendedPropertyChange(evt);
            }
        });

        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 1;
        gridBagConstraints11.anchor = GridBagConstraints.WEST;
        gridBagConstraints11.insets = new Insets(6, 0, 0, 0);
        SupplierStatus.add(rbtnSuspended, gridBagConstraints11);

        rbtnNormal.setText("Normal");
        rbtnNormal.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbtnNormal.setMargin(new Insets(0, 0, 0, 0));
        rbtnNormal.setMaximumSize(new Dimension(71, 15));
        rbtnNormal.setMinimumSize(new Dimension(71, 15));
        rbtnNormal.setPreferredSize(new Dimension(71, 15));
        rbtnNormal.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                rbtnNormalActionPerformed(evt);
            }
        });
        rbtnNormal.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                rbtnNormalPropertyChange(evt);
            }
        });

        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 0;
        gridBagConstraints12.anchor = GridBagConstraints.WEST;
        SupplierStatus.add(rbtnNormal, gridBagConstraints12);

        jPanel7.add(SupplierStatus);

        top2.add(jPanel7);

        tbpHeader.setMinimumSize(new Dimension(595, 144));
        panelCreditTerms.setLayout(new GridBagLayout());

        lblCreditDays.setText("Credit Days ");
        GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.gridx = 0;
        gridBagConstraints13.gridy = 1;
        gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints13.anchor = GridBagConstraints.WEST;
        gridBagConstraints13.weightx = 0.5;
        gridBagConstraints13.insets = new Insets(1, 2, 1, 0);
        panelCreditTerms.add(lblCreditDays, gridBagConstraints13);

        lblAgreedRate.setText("Agreed Rate");
        GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
        gridBagConstraints14.gridx = 0;
        gridBagConstraints14.gridy = 3;
        gridBagConstraints14.anchor = GridBagConstraints.WEST;
        gridBagConstraints14.insets = new Insets(1, 2, 1, 0);
        panelCreditTerms.add(lblAgreedRate, gridBagConstraints14);

        ftxtAgreedRate.setMaximumSize(new Dimension(100, 20));
        ftxtAgreedRate.setMinimumSize(new Dimension(100, 20));
        ftxtAgreedRate.setName("txtAgreedRate");
        ftxtAgreedRate.setPreferredSize(new Dimension(100, 20));
        // Pressing Enter commits the typed text; the value property listener below then writes the
        // rate to the supplier.
        ftxtAgreedRate.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                ftxtAgreedRateActionPerformed(evt);
            }
        });
        // The listener acts only on the "value" property and stores the committed rate on the
        // supplier at once.
        ftxtAgreedRate.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                ftxtAgreedRatePropertyChange(evt);
            }
        });

        GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
        gridBagConstraints15.gridx = 1;
        gridBagConstraints15.gridy = 3;
        gridBagConstraints15.anchor = GridBagConstraints.WEST;
        gridBagConstraints15.insets = new Insets(1, 2, 1, 0);
        panelCreditTerms.add(ftxtAgreedRate, gridBagConstraints15);

        jLabel9.setText("Currency");
        GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
        gridBagConstraints16.gridx = 0;
        gridBagConstraints16.gridy = 2;
        gridBagConstraints16.anchor = GridBagConstraints.WEST;
        gridBagConstraints16.insets = new Insets(1, 2, 1, 0);
        panelCreditTerms.add(jLabel9, gridBagConstraints16);

        ftxtCreditDays.setMaximumSize(new Dimension(80, 20));
        ftxtCreditDays.setMinimumSize(new Dimension(80, 20));
        ftxtCreditDays.setName("txtCreditDays");
        ftxtCreditDays.setPreferredSize(new Dimension(80, 20));
        // Each committed value of the credit-days field is written to the supplier's terms at
        // once.
        ftxtCreditDays.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                ftxtCreditDaysPropertyChange(evt);
            }
        });

        GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
        gridBagConstraints17.gridx = 1;
        gridBagConstraints17.gridy = 1;
        gridBagConstraints17.anchor = GridBagConstraints.WEST;
        gridBagConstraints17.insets = new Insets(1, 2, 1, 0);
        panelCreditTerms.add(ftxtCreditDays, gridBagConstraints17);

        lblVatCode.setText("Vat Code");
        GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
        gridBagConstraints18.gridx = 0;
        gridBagConstraints18.gridy = 4;
        gridBagConstraints18.anchor = GridBagConstraints.WEST;
        gridBagConstraints18.insets = new Insets(1, 2, 1, 0);
        panelCreditTerms.add(lblVatCode, gridBagConstraints18);

        comboVat.setName("cmbVat");
        comboVat.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                comboVatActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
        gridBagConstraints19.gridx = 1;
        gridBagConstraints19.gridy = 4;
        gridBagConstraints19.anchor = GridBagConstraints.WEST;
        gridBagConstraints19.insets = new Insets(1, 2, 1, 0);
        panelCreditTerms.add(comboVat, gridBagConstraints19);

        lblVatNumber.setText("Vat Number");
        GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
        gridBagConstraints20.gridx = 0;
        gridBagConstraints20.gridy = 5;
        gridBagConstraints20.anchor = GridBagConstraints.WEST;
        gridBagConstraints20.insets = new Insets(1, 2, 1, 0);
        panelCreditTerms.add(lblVatNumber, gridBagConstraints20);

        txtVatNumber.setMinimumSize(new Dimension(100, 20));
        txtVatNumber.setName("txtVatNumber");
        txtVatNumber.setPreferredSize(new Dimension(100, 20));
        // When the VAT number field loses focus, its trimmed text is stored on the supplier.
        txtVatNumber.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent evt)
            {
                txtVatNumberFocusLost(evt);
            }
        });

        GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
        gridBagConstraints21.gridx = 1;
        gridBagConstraints21.gridy = 5;
        gridBagConstraints21.anchor = GridBagConstraints.WEST;
        gridBagConstraints21.insets = new Insets(1, 2, 1, 0);
        panelCreditTerms.add(txtVatNumber, gridBagConstraints21);

        lblCountryCode.setText("Country Code");
        jPanel2.add(lblCountryCode);

        txtCountryCode.setMaximumSize(new Dimension(6, 6));
        txtCountryCode.setMinimumSize(new Dimension(6, 6));
        txtCountryCode.setPreferredSize(new Dimension(25, 20));
        // The country code listener has an empty body; handleSave reads the text directly into the
        // Intrastat record.
        txtCountryCode.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                txtCountryCodePropertyChange(evt);
            }
        });

        jPanel2.add(txtCountryCode);

        GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
        gridBagConstraints22.gridx = 4;
        gridBagConstraints22.gridy = 1;
        gridBagConstraints22.fill = GridBagConstraints.BOTH;
        panelCreditTerms.add(jPanel2, gridBagConstraints22);

        // Ticking this box is refused when no payment method is selected; see
        // cbxRemittanceRequiredActionPerformed.
        cbxRemittanceRequired.setText("Remittance Required");
        cbxRemittanceRequired.setHorizontalTextPosition(SwingConstants.LEADING);
        cbxRemittanceRequired.setMargin(new Insets(0, 0, 0, 0));
        cbxRemittanceRequired.setName("cbxRemittance");
        cbxRemittanceRequired.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                cbxRemittanceRequiredActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
        gridBagConstraints23.gridx = 3;
        gridBagConstraints23.gridy = 1;
        gridBagConstraints23.anchor = GridBagConstraints.WEST;
        panelCreditTerms.add(cbxRemittanceRequired, gridBagConstraints23);

        lblPaymentMethod.setText("Payment Method");
        GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
        gridBagConstraints24.gridx = 3;
        gridBagConstraints24.gridy = 2;
        gridBagConstraints24.anchor = GridBagConstraints.WEST;
        gridBagConstraints24.insets = new Insets(1, 2, 1, 0);
        panelCreditTerms.add(lblPaymentMethod, gridBagConstraints24);

        lblDefaultNominal.setText("Default Nominal Code");
        GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
        gridBagConstraints25.gridx = 3;
        gridBagConstraints25.gridy = 5;
        gridBagConstraints25.anchor = GridBagConstraints.WEST;
        panelCreditTerms.add(lblDefaultNominal, gridBagConstraints25);

        // Disabled at first; enableEverything(true) turns it on once a supplier is loaded.
        beanNominalSearch.setEnabled(false);
        beanNominalSearch.setName("beanNominalSearch");
        GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
        gridBagConstraints26.gridx = 4;
        gridBagConstraints26.gridy = 5;
        gridBagConstraints26.anchor = GridBagConstraints.WEST;
        gridBagConstraints26.insets = new Insets(1, 2, 1, 0);
        panelCreditTerms.add(beanNominalSearch, gridBagConstraints26);

        beanDescription1.setName("beanNominalDescription");
        GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
        gridBagConstraints27.gridx = 3;
        gridBagConstraints27.gridy = 6;
        gridBagConstraints27.gridwidth = 2;
        gridBagConstraints27.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints27.insets = new Insets(1, 2, 1, 0);
        panelCreditTerms.add(beanDescription1, gridBagConstraints27);

        beanPaymentMethod.setName("beanPayMethod");
        beanPaymentMethod.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                beanPaymentMethodActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
        gridBagConstraints28.gridx = 4;
        gridBagConstraints28.gridy = 2;
        gridBagConstraints28.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints28.anchor = GridBagConstraints.WEST;
        gridBagConstraints28.insets = new Insets(2, 2, 2, 2);
        panelCreditTerms.add(beanPaymentMethod, gridBagConstraints28);

        currencyCombo.setName("cmbCurrency");
        // Item events from the currency combo go through currencyComboItemStateChanged, which acts
        // only when _vetoCurrencyMode is VCM_NORMAL.
        currencyCombo.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                currencyComboItemStateChanged(evt);
            }
        });

        GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
        gridBagConstraints29.gridx = 1;
        gridBagConstraints29.gridy = 2;
        gridBagConstraints29.anchor = GridBagConstraints.WEST;
        gridBagConstraints29.insets = new Insets(2, 2, 2, 2);
        panelCreditTerms.add(currencyCombo, gridBagConstraints29);

        jLabel1.setText("Nominal control");
        GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
        gridBagConstraints30.gridx = 0;
        gridBagConstraints30.gridy = 6;
        gridBagConstraints30.anchor = GridBagConstraints.WEST;
        gridBagConstraints30.insets = new Insets(2, 2, 2, 2);
        panelCreditTerms.add(jLabel1, gridBagConstraints30);

        creditorsControlCombo1.setName("cmbNominalCtl");
        creditorsControlCombo1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                creditorsControlCombo1ActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
        gridBagConstraints31.gridx = 1;
        gridBagConstraints31.gridy = 6;
        gridBagConstraints31.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints31.anchor = GridBagConstraints.WEST;
        gridBagConstraints31.insets = new Insets(2, 2, 2, 2);
        panelCreditTerms.add(creditorsControlCombo1, gridBagConstraints31);

        tbpHeader.addTab("Credit Terms", new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/details.png")), panelCreditTerms);

        panelContacts.setName("pnlContacts");
        panelContacts.setPreferredSize(new Dimension(300, 130));
        tbpHeader.addTab("Contacts", new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/users4.png")), panelContacts);

        panelBankDetails.setLayout(new GridBagLayout());

        jPanel8.setLayout(new GridBagLayout());

        lblBankAccountCode.setHorizontalAlignment(SwingConstants.LEFT);
        lblBankAccountCode.setText("Bank Account Code");
        GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
        gridBagConstraints32.gridx = 0;
        gridBagConstraints32.gridy = 3;
        gridBagConstraints32.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints32.anchor = GridBagConstraints.WEST;
        gridBagConstraints32.insets = new Insets(1, 2, 1, 0);
        jPanel8.add(lblBankAccountCode, gridBagConstraints32);

        lblBankSortCode.setHorizontalAlignment(SwingConstants.LEFT);
        lblBankSortCode.setText("Bank Sort Code");
        GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
        gridBagConstraints33.gridx = 0;
        gridBagConstraints33.gridy = 2;
        gridBagConstraints33.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints33.anchor = GridBagConstraints.WEST;
        gridBagConstraints33.weightx = 0.5;
        gridBagConstraints33.insets = new Insets(1, 2, 1, 0);
        jPanel8.add(lblBankSortCode, gridBagConstraints33);

        txtBankSortCode.setMinimumSize(new Dimension(100, 20));
        txtBankSortCode.setName("txtBankSortCode");
        txtBankSortCode.setPreferredSize(new Dimension(100, 20));
        // This and the other bank focus handlers have empty bodies; commitChanges and handleSave
        // read the bank fields directly.
        txtBankSortCode.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent evt)
            {
                txtBankSortCodeFocusLost(evt);
            }
        });

        GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
        gridBagConstraints34.gridx = 1;
        gridBagConstraints34.gridy = 2;
        gridBagConstraints34.anchor = GridBagConstraints.WEST;
        gridBagConstraints34.weightx = 0.5;
        jPanel8.add(txtBankSortCode, gridBagConstraints34);

        txtBankAccountCode.setMinimumSize(new Dimension(100, 20));
        txtBankAccountCode.setName("txtBankAccountCode");
        txtBankAccountCode.setPreferredSize(new Dimension(100, 20));
        txtBankAccountCode.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent evt)
            {
                txtBankAccountCodeFocusLost(evt);
            }
        });

        GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
        gridBagConstraints35.gridx = 1;
        gridBagConstraints35.gridy = 3;
        gridBagConstraints35.anchor = GridBagConstraints.WEST;
        jPanel8.add(txtBankAccountCode, gridBagConstraints35);

        lblBankAccountCode1.setHorizontalAlignment(SwingConstants.LEFT);
        lblBankAccountCode1.setText("IBAN");
        GridBagConstraints gridBagConstraints36 = new GridBagConstraints();
        gridBagConstraints36.anchor = GridBagConstraints.WEST;
        gridBagConstraints36.insets = new Insets(1, 2, 1, 0);
        jPanel8.add(lblBankAccountCode1, gridBagConstraints36);

        lblBankSortCode1.setHorizontalAlignment(SwingConstants.LEFT);
        lblBankSortCode1.setText("Swift Code");
        GridBagConstraints gridBagConstraints37 = new GridBagConstraints();
        gridBagConstraints37.gridx = 0;
        gridBagConstraints37.gridy = 1;
        gridBagConstraints37.anchor = GridBagConstraints.WEST;
        gridBagConstraints37.insets = new Insets(1, 2, 1, 0);
        jPanel8.add(lblBankSortCode1, gridBagConstraints37);

        txtSwiftCode.setMinimumSize(new Dimension(100, 20));
        txtSwiftCode.setName("txtBankSortCode");
        txtSwiftCode.setPreferredSize(new Dimension(100, 20));
        txtSwiftCode.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent evt)
            {
                txtSwiftCodeFocusLost(evt);
            }
        });

        GridBagConstraints gridBagConstraints38 = new GridBagConstraints();
        gridBagConstraints38.gridx = 1;
        gridBagConstraints38.gridy = 1;
        gridBagConstraints38.gridwidth = GridBagConstraints.RELATIVE;
        gridBagConstraints38.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints38.anchor = GridBagConstraints.WEST;
        jPanel8.add(txtSwiftCode, gridBagConstraints38);

        txtIBAN.setMinimumSize(new Dimension(100, 20));
        txtIBAN.setName("txtBankAccountCode");
        txtIBAN.setPreferredSize(new Dimension(100, 20));
        txtIBAN.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent evt)
            {
                txtIBANFocusLost(evt);
            }
        });

        GridBagConstraints gridBagConstraints39 = new GridBagConstraints();
        gridBagConstraints39.gridwidth = GridBagConstraints.RELATIVE;
        gridBagConstraints39.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints39.anchor = GridBagConstraints.WEST;
        jPanel8.add(txtIBAN, gridBagConstraints39);

        GridBagConstraints gridBagConstraints40 = new GridBagConstraints();
        gridBagConstraints40.fill = GridBagConstraints.BOTH;
        gridBagConstraints40.weightx = 0.5;
        panelBankDetails.add(jPanel8, gridBagConstraints40);

        GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
        gridBagConstraints41.weightx = 0.5;
        panelBankDetails.add(jPanel9, gridBagConstraints41);

        tbpHeader.addTab("Bank Details", panelBankDetails);

        top2.add(tbpHeader);

        top1.add(top2, BorderLayout.WEST);

        main.add(top1, BorderLayout.NORTH);

        getContentPane().add(main, BorderLayout.CENTER);

        mbrOptions.setFocusable(false);
        mnuFile.setText("File");
        mnuSave.setText("Save");
        // The menu Save item runs the same handler as the toolbar Save button.
        mnuSave.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                toolSaveActionPerformed(evt);
            }
        });
        mnuFile.add(mnuSave);

        mnuFile.add(sprFile);

        mnuExit.setText("Exit");
        mnuExit.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                mnuExitActionPerformed(evt);
            }
        });

        mnuFile.add(mnuExit);

        mbrOptions.add(mnuFile);

        mnuReports.setText("Reports");
        mnuAlloc.setText("Allocations");
        mnuAlloc.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                mnuAllocActionPerformed(evt);
            }
        });

        mnuReports.add(mnuAlloc);

        mbrOptions.add(mnuReports);

        setJMenuBar(mbrOptions);

        // pack sizes the frame to its contents; the constructor then sets a fixed size of 915 by
        // 620 anyway.
        pack();
    }//GEN-END:initComponents

	private void mnuAllocationActionPerformed(ActionEvent evt)//GEN-FIRST:event_mnuAllocationActionPerformed
	{//GEN-HEADEREND:event_mnuAllocationActionPerformed
	}//GEN-LAST:event_mnuAllocationActionPerformed

    /**
     * Suspending needs authority. The selection is first put back on Normal, so a refused or
     * cancelled check leaves Normal showing. Only when OperatorHasAuthority(false).isAuthorised()
     * returns true do the Suspended button and the flag change. Clicking Suspended while already
     * suspended does nothing.
     */
    private void rbtnSuspendedActionPerformed(ActionEvent evt)//GEN-FIRST:event_rbtnSuspendedActionPerformed
    {//GEN-HEADEREND:event_rbtnSuspendedActionPerformed
		
        if (! supplierSuspended)
        {
            rbtnNormal.setSelected(true);
            boolean ok = false;
            
            OperatorHasAuthority au = null;
            au = new OperatorHasAuthority(false);
            
            ok = au.isAuthorised();
            if(ok)
            {
                rbtnSuspended.setSelected(true);
                supplierSuspended = true;
            }
            
	    }
    }//GEN-LAST:event_rbtnSuspendedActionPerformed

    private void rbtnNormalPropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_rbtnNormalPropertyChange
    {//GEN-HEADEREND:event_rbtnNormalPropertyChange
    }//GEN-LAST:event_rbtnNormalPropertyChange

    private void rbtnSuspendedPropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_rbtnSuspendedPropertyChange
    {//GEN-HEADEREND:event_rbtnSuspendedPropertyChange
    }//GEN-LAST:event_rbtnSuspendedPropertyChange

    /**
     * Lifting a suspension mirrors the suspend handler: the selection is put back on Suspended,
     * then an authority check runs. It is built with true only when
     * SystemConfiguration.isAuthorisationRequiredForUnSuspend() is set. Normal and the flag change
     * only if the check passes; commitChanges later turns the selected button into "N" or "Y".
     */
    private void rbtnNormalActionPerformed(ActionEvent evt)//GEN-FIRST:event_rbtnNormalActionPerformed
    {//GEN-HEADEREND:event_rbtnNormalActionPerformed
		
	    if (supplierSuspended)
        {
            rbtnSuspended.setSelected(true);
            boolean ok = false;
            
            OperatorHasAuthority au = null;
            
            if(SystemConfiguration.isAuthorisationRequiredForUnSuspend())
            {
                au = new OperatorHasAuthority(true);
            }
            else 
            {
                au = new OperatorHasAuthority(false);
            }
            
            ok = au.isAuthorised();
            
            if(ok)
            {
                rbtnNormal.setSelected(true);
                supplierSuspended = false;
            }
	    }

    }//GEN-LAST:event_rbtnNormalActionPerformed

    private void jCheckFilterPLActionPerformed(ActionEvent evt)//GEN-FIRST:event_jCheckFilterPLActionPerformed
    {//GEN-HEADEREND:event_jCheckFilterPLActionPerformed
        // Without a supplier there is no getCod() value to filter by, so the toggle is ignored on
        // a blank frame.
        if(supplier != null)
        {
            reloadDetailTableModel();
        }
    }//GEN-LAST:event_jCheckFilterPLActionPerformed

    private void ftxtAgreedRateActionPerformed(ActionEvent evt)//GEN-FIRST:event_ftxtAgreedRateActionPerformed
    {//GEN-HEADEREND:event_ftxtAgreedRateActionPerformed
        
        // Commits the typed rate so the value property fires. A ParseException is swallowed, so
        // unparsable text leaves the last committed rate in place.
        try
        {
            ftxtAgreedRate.commitEdit();
        }
        catch (ParseException e)
        {}
    }//GEN-LAST:event_ftxtAgreedRateActionPerformed

    private void currencyComboItemStateChanged(ItemEvent evt)//GEN-FIRST:event_currencyComboItemStateChanged
    {//GEN-HEADEREND:event_currencyComboItemStateChanged

        // Only SELECTED events count, so the DESELECTED event of the old item does not run this a
        // second time, and only in NORMAL mode, so displaySupplier's own selection and the veto
        // revert are ignored.
        if(evt.getStateChange() == ItemEvent.SELECTED && _vetoCurrencyMode == VCM_NORMAL)
        {
            // A supplier with an agreed rate keeps its currency, since that rate belongs to the
            // current currency; isnullAgreed is false whenever a rate is stored.
            if(!supplier.isnullAgreed())
            {
                Helper.msgBoxI(Helper.getMasterFrame(), 
                "Cannot change currency when an agreed rate is set", 
                "Agreed Rate Set");
                
                // VETO is set before reverting, so the SELECTED event fired by the revert is
                // ignored; the mode goes back to NORMAL straight after.
                _vetoCurrencyMode = VCM_VETO;
                currencyCombo.setSelectedItem(_currency);
                _vetoCurrencyMode = VCM_NORMAL;
                return;
            }
            
            // changes to the supplier object must not be commited or saved until
            // the user clicks on the save icon
            if(creditorsControlCombo1.getSelectedNominal() != null)
            {
                // The selected creditors control code is copied onto the supplier when the
                // currency changes; valid() later checks that the control account's currency
                // matches the selected currency.
                supplier.setCreditControl(creditorsControlCombo1.getSelectedNominal().getCod());
            }
            
            // Accepted currency becomes the value the next refused change reverts to.
            _currency = currencyCombo.getSelectedCurrency();
            // Agreed rate is allowed only for a foreign currency. A null currency, or one whose
            // getCod() equals ForeignExchange.HOME_CURRENCY's, disables the field; any other code
            // enables it.
            ftxtAgreedRate.setEnabled(_currency == null ? false : !_currency.getCod().equals(ForeignExchange.HOME_CURRENCY.getCod()));
        }
    }//GEN-LAST:event_currencyComboItemStateChanged

    private void beanPaymentMethodActionPerformed(ActionEvent evt)//GEN-FIRST:event_beanPaymentMethodActionPerformed
    {//GEN-HEADEREND:event_beanPaymentMethodActionPerformed
        
    }//GEN-LAST:event_beanPaymentMethodActionPerformed

    private void creditorsControlCombo1ActionPerformed(ActionEvent evt)//GEN-FIRST:event_creditorsControlCombo1ActionPerformed
    {//GEN-HEADEREND:event_creditorsControlCombo1ActionPerformed
        // Null selection is ignored here; commitChanges clears the supplier's credit control when
        // nothing is selected.
        if (creditorsControlCombo1.getSelectedNominal() != null)
        {
            supplier.setCreditControl(creditorsControlCombo1.getSelectedNominal().getCod());
        }
        
        
    }//GEN-LAST:event_creditorsControlCombo1ActionPerformed

    private void txtBankAccountCodeFocusLost(FocusEvent evt)//GEN-FIRST:event_txtBankAccountCodeFocusLost
    {//GEN-HEADEREND:event_txtBankAccountCodeFocusLost
        

    }//GEN-LAST:event_txtBankAccountCodeFocusLost

    private void txtBankSortCodeFocusLost(FocusEvent evt)//GEN-FIRST:event_txtBankSortCodeFocusLost
    {//GEN-HEADEREND:event_txtBankSortCodeFocusLost
        

    }//GEN-LAST:event_txtBankSortCodeFocusLost

    private void cbxRemittanceRequiredActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbxRemittanceRequiredActionPerformed
    {//GEN-HEADEREND:event_cbxRemittanceRequiredActionPerformed
        // Unticking is always accepted. Ticking without a payment type selected unticks the box
        // again and shows a message, so the supplier cannot go on the remittance run without a
        // payment type.
        if(cbxRemittanceRequired.isSelected())
        {
            if(beanPaymentMethod.getSelectedPaymentType() == null)
            {
                cbxRemittanceRequired.setSelected(false);
                Helper.msgBox(this,
                "You must specify a Payment Type if this Supplier is to be on Remittance Run",
                "No Payment Type Specified",
                JOptionPane.OK_OPTION);               
            }
        }

    }//GEN-LAST:event_cbxRemittanceRequiredActionPerformed

    private void btnDeleteSubActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnDeleteSubActionPerformed
    {//GEN-HEADEREND:event_btnDeleteSubActionPerformed
		deleteSlave();
    }//GEN-LAST:event_btnDeleteSubActionPerformed

    private void btnNewSubActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnNewSubActionPerformed
    {//GEN-HEADEREND:event_btnNewSubActionPerformed
		addSlave();
    }//GEN-LAST:event_btnNewSubActionPerformed

    private void mnuReverseTxActionPerformed(ActionEvent evt)//GEN-FIRST:event_mnuReverseTxActionPerformed
    {//GEN-HEADEREND:event_mnuReverseTxActionPerformed
		handleRevAllocTx();       
    }//GEN-LAST:event_mnuReverseTxActionPerformed

    private void mnuAllocateTxActionPerformed(ActionEvent evt)//GEN-FIRST:event_mnuAllocateTxActionPerformed
    {//GEN-HEADEREND:event_mnuAllocateTxActionPerformed
		handleAllocTx();
    }//GEN-LAST:event_mnuAllocateTxActionPerformed

    private void mnuEditAlloc1ActionPerformed(ActionEvent evt)//GEN-FIRST:event_mnuEditAlloc1ActionPerformed
    {//GEN-HEADEREND:event_mnuEditAlloc1ActionPerformed
		handleEditAllocation(false);
    }//GEN-LAST:event_mnuEditAlloc1ActionPerformed

    private void mniReverseAllocActionPerformed(ActionEvent evt)//GEN-FIRST:event_mniReverseAllocActionPerformed
    {//GEN-HEADEREND:event_mniReverseAllocActionPerformed
		handleReverseAlloc();
    }//GEN-LAST:event_mniReverseAllocActionPerformed

    private void tblTransactionsPropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_tblTransactionsPropertyChange
    {//GEN-HEADEREND:event_tblTransactionsPropertyChange
		// Updates the Remaining field each time a cell editor starts or stops. With no allocation
		// process it shows zero at scale 2, which displays as 0.00; otherwise it shows the
		// process's current remainder.
		if (evt.getPropertyName().equals("tableCellEditor"))
		{
			if (thisProcessPurchaseAllocation == null)
				ftxUnallocated.setValue(BigDecimal.valueOf(0).setScale(2, BigDecimal.ROUND_HALF_UP));
			else
				ftxUnallocated.setValue(thisProcessPurchaseAllocation.getCurrentRemaining());
		}
    }//GEN-LAST:event_tblTransactionsPropertyChange

    private void mniEmailAllocActionPerformed(ActionEvent evt)//GEN-FIRST:event_mniEmailAllocActionPerformed
    {//GEN-HEADEREND:event_mniEmailAllocActionPerformed
		// Emails the remittance advice for the selected ledger entry. The default address comes
		// from the supplier's contact of type "A" and stays null when there is no such contact.
		rptRemittanceAdvice rpt = new rptRemittanceAdvice();
        SupplierContact contact = supplier.getSupplierContact("A");
        String address = null;
        if(contact != null)
        {
            address = contact.getEmail();
        }

		rpt.setEmailDefaults(address,"See attached file");
		int selectedRow = tblTransactions.convertRowIndexToModel(tblTransactions.getSelectedRow());
		PurchaseLedger pl = (PurchaseLedger)thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);
		int ser = pl.getSer();
        int typ = pl.getTyp();
		// Allocations are read by the entry's getSer() and getTyp() values; the report is built
		// from what this call finds.
		rpt.getAllocations(ser,typ);
        // A NullPointerException while sending is reported to the user as no allocation
        // information found.
        try{
            rpt.sendByEmail(getDesktopPane());
        }
        catch(NullPointerException npe)
        {
            JOptionPane.showMessageDialog(this, "No Allocation Information Found.");
        }
    }//GEN-LAST:event_mniEmailAllocActionPerformed

    private void mniViewAllocActionPerformed(ActionEvent evt)//GEN-FIRST:event_mniViewAllocActionPerformed
    {//GEN-HEADEREND:event_mniViewAllocActionPerformed
		// Same lookup as the email action, but the report opens as a PDF preview 700 by 900 in
		// size.
		rptRemittanceAdvice rpt = new rptRemittanceAdvice();
		int selectedRow = tblTransactions.convertRowIndexToModel(tblTransactions.getSelectedRow());
		PurchaseLedger pl = (PurchaseLedger)thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);
		int ser = pl.getSer();
        int typ = pl.getTyp();
		rpt.getAllocations(ser,typ);
        try{
            rpt.previewPDF(700,900);
        }
        catch(NullPointerException npe)
        {
            JOptionPane.showMessageDialog(this, "No Allocation Information Found.");
        }
    }//GEN-LAST:event_mniViewAllocActionPerformed

    private void toolSaveFocusGained(FocusEvent evt)//GEN-FIRST:event_toolSaveFocusGained
    {//GEN-HEADEREND:event_toolSaveFocusGained
		// Records the component that lost focus to the Save button, so handleSave can give focus
		// back after saving.
		if (evt.getID() == FocusEvent.FOCUS_GAINED)
		{
			lastFocusOwner = evt.getOppositeComponent();
		}
    }//GEN-LAST:event_toolSaveFocusGained

    private void txtVatNumberFocusLost(FocusEvent evt)//GEN-FIRST:event_txtVatNumberFocusLost
    {//GEN-HEADEREND:event_txtVatNumberFocusLost
        // Trimmed text goes to the supplier straight away; commitChanges compares trimmed values,
        // so surrounding spaces alone never mark the field as changed.
        String val = txtVatNumber.getText().trim();
        supplier.setVatnumber(val);
    }//GEN-LAST:event_txtVatNumberFocusLost

    private void mnuTransDeleteActionPerformed(ActionEvent evt)//GEN-FIRST:event_mnuTransDeleteActionPerformed
    {//GEN-HEADEREND:event_mnuTransDeleteActionPerformed
        // registerForLock returns true in this code, so the action always continues past this
        // check.
        if(!registerForLock())
        {
            return;    
        }
        
        int selectedRow = tblTransactions.convertRowIndexToModel(tblTransactions.getSelectedRow());
        if(selectedRow == -1)
        {
            return;
        }

        // Deleting is refused with an ApplicationException before anything changes when the system
        // does not allow ledger editing.
        if (!SystemConfiguration.isLedgerEditingAllowed())
        {
            throw new ApplicationException("Your system does not allow ledger editing!");
        }
        PurchaseLedger pl = (PurchaseLedger)thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);
        // Index of the row in the manager's master list, kept in a hidden column. removeFromTM
        // needs it together with the model row to remove the entry from both lists.
        Integer master = (Integer)thisLedgerTransactionsTM.getValueAt(selectedRow, PurchaseAccountTableManager.INDEX_COLUMN);

        // Invoices and credit notes raised through purchase orders are removed through the PO
        // invoice batch process, and others through ProcessPLedger in delete mode.
        if(pl.getTyp() == PurchaseLedger.INVOICE || pl.getTyp() == PurchaseLedger.CREDIT_NOTE)
        {
            if(pl.isPoInvoice())
            {
                // Credit notes with a CnHead row, found by getSer(), are refused with a message
                // and nothing is deleted.
                if(isAthreeWayMatchCreditNote(pl))
                {
                    Helper.msgBoxI(this, 
                    "You cannot delete a credit note that has been created by the Three Way Match Module.",
                    "Deletion Not Allowed");
                    
                    return;
                }
                // The processor needs the PiHead of the invoice and this frame's supplier. The
                // invoice is removed through ProcessModifyPIBatch rather than deleted directly.
                PiHead pih = PiHead.findByPLedgerSer(pl.getSer());
                pih.setMySupplier(supplier);

                ProcessDeletePurchaseInvoice ppi = new ProcessDeletePurchaseInvoice(pih);
                ppi.setPledger(pl);

                ProcessModifyPIBatch delBatch = new ProcessModifyPIBatch();
                delBatch.removeInvoice(ppi);
                ppi = null;
                delBatch = null;
            }
            else
            {
                // ProcessPLedger invoice mode is used for invoices and credit-note mode for credit
                // notes. viewing uses the same mapping.
                final int mode = pl.getTyp() == PurchaseLedger.INVOICE ? ProcessPLedger.MODE_INVOICE : ProcessPLedger.MODE_CREDITNOTE;
                // Mode matches the entry type: MODE_INVOICE for an invoice, MODE_CREDITNOTE for a
                // credit note. The processor is built before confirmation, but nothing is marked
                // deleted or processed if the user cancels.
                ProcessPLedger ppl_i = new ProcessPLedger(pl, mode);
    
                if(!Helper.msgBoxOKCancel(this, "Are you sure you wish to delete this " + (pl.getTyp() == PurchaseLedger.INVOICE ? "Invoice" : "Credit Note") + "?","Confirm Delete"))
                {
                    return;
                }
                ppl_i.setDeleted(true);
    
                ppl_i.process();
            }
            
            // For both invoice paths: drop the row from the table manager, remove the same object
            // from the supplier's in-memory ledger list, and reload so the aged-debt figures
            // match.
            removeFromTM(selectedRow, master.intValue());
            removePLFromSupplier(beanSupplier.getSupplier(),pl);
            reloadAccountTab();
        }
        else if (pl.getTyp() == PurchaseLedger.PAYMENT_CHEQUE)
        {//Payment
            // Cheque payments are deleted only when editing is allowed, the batch is open and
            // the transaction can be edited. Otherwise the menu action does nothing.
            if (SystemConfiguration.isLedgerEditingAllowed() && pl.batchOK() && pl.canEdit(false))
            {
                // Payment is deleted only after confirmation; after that the same three clean-up
                // steps run as for invoices.
                ProcessPurchasePayment deletePayment = new ProcessPurchasePayment(pl);
                if(Helper.msgBoxOKCancel(this,"Are you sure you wish to delete this Payment?","Confirm Delete"))
                {
                    deletePayment.deletePayment();
                    removeFromTM(selectedRow,master.intValue());
                    removePLFromSupplier(beanSupplier.getSupplier(),pl);
                    reloadAccountTab();
                }
            }
        }
        else
        {
            // Confirmation comes last in the condition, so the dialog appears only when the entry
            // can be deleted. Here the row is removed from the table before deleteTx runs.
            if (SystemConfiguration.isLedgerEditingAllowed() && pl.batchOK() && pl.canEdit(false)
                && Helper.msgBoxOKCancel(this,"Are you sure you wish to delete this transaction?","Confirm Delete"))
            {
                removeFromTM(selectedRow, master.intValue());
                removePLFromSupplier(beanSupplier.getSupplier(),pl);
                ProcessPLedger aPL = new ProcessPLedger(pl);
                aPL.deleteTx();
                reloadAccountTab();
            }
        }
        lock.releaseLock();
    }//GEN-LAST:event_mnuTransDeleteActionPerformed

    /**
     * True only for a credit-note type entry that has a CnHead record with its getSer() value;
     * invoices and other types return false without a lookup.
     */
    private boolean isAthreeWayMatchCreditNote(final PurchaseLedger pl)
    {
        if(pl.getTyp() == PurchaseLedger.CREDIT_NOTE)
        {
            if(hasEntryOnCreditNoteHead(pl))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Used as an existence test: only whether the lookup throws JDataNotFoundException matters, so
     * any found record gives true and the CnHead itself is not used.
     */
    private boolean hasEntryOnCreditNoteHead(final PurchaseLedger pl)
    {
        try
        {
            final CnHead cnh = CnHead.findByPLedgerSer(pl.getSer());
        }
        catch (JDataNotFoundException ex)
        {
            // This is expected
            return false;
        }
        return true;
    }

    /**
     * Removes the given PurchaseLedger from the supplier's in-memory list. Matching is by identity
     * (==), so only the same object the table holds is removed, not an equal copy. Iterator.remove
     * avoids a ConcurrentModificationException during the loop. The parameter hides the supplier
     * field; callers pass the search bean's supplier.
     */
    private void removePLFromSupplier(Supplier supplier, PurchaseLedger pledger)
    {
        List pledgers = supplier.getPurchaseLedger();
        Iterator iter = pledgers.iterator();

        while(iter.hasNext())
        {
            PurchaseLedger currentPledger = (PurchaseLedger)iter.next();

            if(currentPledger == pledger)
            {
                iter.remove();
            }
        }


    }

    /**
     * Passes both indexes to the manager, which owns the filtered model and the master list behind
     * it.
     */
    private void removeFromTM(int ledgerRow, int masterRow)
    {
        thisAccountTableManager.removeFromTM(ledgerRow, masterRow);
    }

    private void comboVatActionPerformed(ActionEvent evt)//GEN-FIRST:event_comboVatActionPerformed
    {//GEN-HEADEREND:event_comboVatActionPerformed
        // A VAT code is stored at once when the combo has a Vat; commitChanges clears the code
        // when getVat() is null.
        if (comboVat.getVat() != null)
        {
            supplier.setVatcode(comboVat.getVat().getCod());
        }
    }//GEN-LAST:event_comboVatActionPerformed

    private void handleNominal()
    {
        // Only a leaf nominal is accepted as the default. A non-leaf choice shows a warning and
        // clears the search field, and the supplier keeps its previous default.
        if (beanNominalSearch.getNominal().isLeaf())
        {
            supplier.setDefaultNominal(beanNominalSearch.getNominal().getCod());
        }
        else
        {
            Helper.msgBox(this, "Selected nominal not a leaf node", "Warning", JOptionPane.WARNING_MESSAGE);
            beanNominalSearch.setNominal((Nominal)null);
        }
    }

    private void mnuTransViewActionPerformed(ActionEvent evt)//GEN-FIRST:event_mnuTransViewActionPerformed
    {//GEN-HEADEREND:event_mnuTransViewActionPerformed
        // registerForLock returns true in this code, so the check never stops the action.
        if(!registerForLock())
        {
            return;
        }
        
        int selectedRow = tblTransactions.convertRowIndexToModel(tblTransactions.getSelectedRow());
        if(selectedRow == -1)
        {
            return;
        }
        PurchaseLedger pl = (PurchaseLedger)thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);
        Integer master = (Integer)thisLedgerTransactionsTM.getValueAt(selectedRow, PurchaseAccountTableManager.INDEX_COLUMN);
        // PO-raised invoices open the purchase-order invoice dialog, which is editable. An OK
        // return status writes the changed ledger and batch. PO credit notes are shown read-only.
        if(pl.isPoInvoice())
        {
            // A PO-raised invoice opens the purchase-order DlgInvoice in editable mode. Only an
            // RET_OK return writes the ledger through updatePledger and the batch through
            // ProcessModifyPIBatch, then reloads the account tab.
            if(pl.getTyp() == PurchaseLedger.INVOICE)
            {
                PiHead pih = PiHead.findByPLedgerSer(pl.getSer());
                pih.setMySupplier(supplier);
                ProcessModifyPurchaseInvoice ppi = new ProcessModifyPurchaseInvoice(pih);
                ppi.setPledger(pl);
                ie.galrirel.PurchaseOrderUI.DlgInvoice dlgInv = new ie.galrirel.PurchaseOrderUI.DlgInvoice(ppi);
                dlgInv.setEditable(true);
                dlgInv.setLocationRelativeTo(this);
                dlgInv.show();
                if(dlgInv.getReturnStatus() == ie.galrirel.PurchaseOrderUI.DlgInvoice.RET_OK)
                {
                    ppi.updatePledger();

                    ProcessModifyPIBatch modBatch = new ProcessModifyPIBatch();
                    modBatch.updateInvoice(ppi);
                    reloadAccountTab();
                }
            }
            else if(pl.getTyp() == PurchaseLedger.CREDIT_NOTE)
            {
                // A PO-raised credit note is found by getSer() and shown read-only; nothing is
                // written back.
                CnHead cnh = CnHead.findByPLedgerSer(pl.getSer());
                ProcessCreditNote pcn = new ProcessCreditNote(cnh);
                System.out.println(cnh.getNsuk());
                DlgCreditNote dlgCN = new DlgCreditNote(pcn);
                dlgCN.setEditable(false);
                dlgCN.setLocationRelativeTo(this);
                dlgCN.show();
            }
        }
        else if(pl.getTyp() == PurchaseLedger.INVOICE || pl.getTyp() == PurchaseLedger.CREDIT_NOTE)
        {
            // A non-PO invoice or credit note can be edited only when ledger editing is allowed,
            // the operator's authority is "Y" and pl.canEdit(true) is true; otherwise the dialog
            // is view-only. This DlgInvoice is the one in this package, not the purchase-order one
            // used above.
            boolean editable = false;
            if (SystemConfiguration.isLedgerEditingAllowed()) 
            {
                editable = "Y".equals(SystemInfo.getOperator().getAuthority()) &&
                           pl.canEdit(true);
            }            
            int mode = pl.getTyp() == PurchaseLedger.INVOICE ? ProcessPLedger.MODE_INVOICE : ProcessPLedger.MODE_CREDITNOTE;
            ProcessPLedger ppl_i = new ProcessPLedger(pl, mode);
            // Filled by the dialog; ProcessPassInvoices then runs over whatever it collected.
            List passed = new ArrayList();
            DlgInvoice dlg_i = new DlgInvoice(ppl_i, passed);
            dlg_i.setEditable(editable);
            dlg_i.showMe(false);
            if (editable && dlg_i.ok())
            {
                // Changes are processed only for an editable dialog closed with OK; a view-only
                // dialog never writes anything.
                ppl_i.process(); 
                new ProcessPassInvoices(passed, true).runProcess();
                // Compares the getCod() values of the original and new suppliers: if the invoice
                // was moved to another supplier, its row is removed here.
                if (!ppl_i.getOriginalSupplier().getCod().equals(ppl_i.getNewSupplier().getCod()))
                {
                    removeFromTM(selectedRow, master.intValue());
                }
                // The reload is skipped when editing allocated entries is allowed, so the table
                // keeps its current rows.
                if (!SystemConfiguration.allowEditOnAllocatedTx())
                    reloadAccountTab();
            }                 
        }
        else if(pl.getTyp() == PurchaseLedger.PAYMENT_CHEQUE || pl.getTyp() == PurchaseLedger.PAYMENT_EFT)
        {
            // edit only if the transaction allows it and the operator has authority
            if (pl.canEdit(true) && "Y".equals(SystemInfo.getOperator().getAuthority()))
            {
                // Payments (cheque or EFT) open in edit mode only when the entry can be edited and
                // the operator's authority is "Y"; otherwise they open read-only through the same
                // viewEdit path.
                viewEdit(selectedRow, master.intValue(), pl, true);                
            }
            else // just view
            {
                viewEdit(selectedRow, master.intValue(), pl, false);
            }
            
        }
        lock.releaseLock();
        
        // Runs for whatever entry was selected once the action gets this far, whether or not
        // anything was changed, and only when editing allocated entries is not allowed.
        if (!SystemConfiguration.allowEditOnAllocatedTx())
        {
            VerifyCreditorsNltrans vtrans = new VerifyCreditorsNltrans();
            vtrans.checkPledgerTransaction(pl);        
        }
        
    }//GEN-LAST:event_mnuTransViewActionPerformed
    
    /**
     * Global method to view / edit a payment
     * @param selectedRow
     * @param master
     * @param pl
     */
    private void viewEdit(int selectedRow, int master, PurchaseLedger pl, boolean canEdit)
    {
        // Refuses a null entry before anything opens. The payment dialog shows the supplier, and
        // only an RET_OK return calls modifyPayment. The row is removed if the payment now belongs
        // to a supplier with a different getCod() value, the creditors nominal entries are
        // checked, and the tab reloads. Cancel writes nothing.
        if (pl == null)
            throw new RuntimeException("Cannot view / edit a null pledger!");

        //Go through the whole payment edit process
        logger.info("View / edit purchase ledger with serial: " + pl.getSer());
        ProcessPurchasePayment modPayment = new ProcessPurchasePayment(pl);

        DlgEditPayment dlg = new DlgEditPayment(modPayment, canEdit);
        dlg.setSupplierVisible(true);
        dlg.pack();
        dlg.showMe(false);
        if(dlg.getReturnStatus() == DlgEditPayment.RET_OK)
        {
            modPayment.modifyPayment();

            // the payment was moved to another supplier
            if(!modPayment.getCurrentSupplier().getCod().equals(supplier.getCod()))
            {
                removeFromTM(selectedRow, master);
            }
            VerifyCreditorsNltrans vtrans = new VerifyCreditorsNltrans(); 
            vtrans.checkPledgerTransaction(modPayment.getPurchaseLedger());    
                    
            reloadAccountTab();
        }
    }

    private void mnuQueryOffActionPerformed(ActionEvent evt)//GEN-FIRST:event_mnuQueryOffActionPerformed
    {//GEN-HEADEREND:event_mnuQueryOffActionPerformed

        // Sets the flag to 0, so the row shows the history icon and setupPopUpMenu offers
        // "Create\View Query" next time.
        setQueryActive(false);
        
    }//GEN-LAST:event_mnuQueryOffActionPerformed

    private void mnuQueryActionPerformed(ActionEvent evt)//GEN-FIRST:event_mnuQueryActionPerformed
    {//GEN-HEADEREND:event_mnuQueryActionPerformed
        handlePLedgerQuery();
    }//GEN-LAST:event_mnuQueryActionPerformed

    private void tblTransactionsMouseClicked(MouseEvent evt)//GEN-FIRST:event_tblTransactionsMouseClicked
    {//GEN-HEADEREND:event_tblTransactionsMouseClicked
        // Acts only on a right-click (BUTTON3) with at least one row selected. The popup applies
        // to the current selection; while allocating, the allocation popup is shown instead of the
        // normal one.
        if(tblTransactions.getSelectedRowCount() > 0)
        {
            if(evt.getButton() == MouseEvent.BUTTON3)
            {
                int selectedRow;
                selectedRow = tblTransactions.convertRowIndexToModel(tblTransactions.getSelectedRow());

                if(allocating)
                {
                    popupTxAlloc.show(tblTransactions, evt.getX(), evt.getY());
                }
                else
                {
                    // The menu texts and enabled states depend on the selected entry, so they are
                    // set up again before each showing.
                    setupPopUpMenu(selectedRow);

                    popupOnTrans.show(tblTransactions, evt.getX(), evt.getY());
                }
            }
        }
    }//GEN-LAST:event_tblTransactionsMouseClicked

    /**
     * Set up inter-related pop-up options
     * @param row
     */
    private void setupPopUpMenu(int row)
    {
        // Prepares popupOnTrans for the selected model row. More than one selected row disables
        // the query items and names the target "documents". The rest of the setup reads the lead
        // selected entry: its type, the operator's authority, whether it can be edited or deleted,
        // its getOs() against getAmount(), and its image reference.
        if(row == -1)
        {
            return;
        }
        // Type description column gives the words in the labels; for example "Invoice" gives "View
        // Invoice" and "Delete Invoice".
        String docName = (String)thisLedgerTransactionsTM.getValueAt(row, PurchaseAccountTableManager.TYPEDESC_COLUMN); 
        docName = docName.trim();
        boolean enable = true;

        if(tblTransactions.getSelectedRowCount() > 1)
        {
            enable = false;
            docName = "documents";           
        }
        else
        {
            mnuQueryOff.setVisible(false);
            // Compares by identity with the shared PurchaseLedger image constants, so only the
            // exact IMAGE_QUERY_ACTIVE object counts as an active query.
            ImageIcon noteGroupActive = (ImageIcon)thisLedgerTransactionsTM.getValueAt(row, 0); 
        
            if (noteGroupActive == null)
            {
                mnuQuery.setText("Create Query");
            }
            else
            {
                if(noteGroupActive == PurchaseLedger.IMAGE_QUERY_ACTIVE)
                {
                    mnuQuery.setText("Edit Query");
                    mnuQueryOff.setVisible(true);
                }
                else
                {
                    mnuQuery.setText("Create\\View Query");
                }
            }
        }
        
        mnuTransView.setText("View " + docName);
        mnuTransDelete.setText("Delete " + docName);
            
        //now fix up pop menu's so it looks ok regardless of what item you have selected
        mnuQuery.setEnabled(enable); 
        // The type checks further down set mnuQuery and mnuTransView again, so their final state
        // depends on the lead row's type.
        mnuQueryOff.setEnabled(enable); 
            
        int selectedRow;
        selectedRow = tblTransactions.convertRowIndexToModel(tblTransactions.getSelectedRow());
        if(selectedRow == -1)
        {
            return;
        }
        PurchaseLedger pl = (PurchaseLedger)thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);
        boolean enableEdit = pl.canEdit(true);
        short type = pl.getTyp();
        
        // Without ledger editing or "Y" authority, Delete is hidden, not just disabled, and View
        // stays available.
        if (!SystemConfiguration.isLedgerEditingAllowed() || 
            !SystemInfo.getOperator().getAuthority().equals("Y"))
        {
    		mnuTransDelete.setVisible(false);
    		mnuTransView.setText("View " + docName);
    		mnuTransView.setEnabled(true);
        }
        else
        {
            if (enableEdit)
            {
                mnuTransView.setText("Edit " + docName);
            }
            else
            {
                mnuTransView.setText("View " + docName);
                mnuTransView.setEnabled(true);
            }   
            
            // When deleting is not allowed, the entry's getNonEditReason text becomes the disabled
            // Delete item's tooltip.
            if (pl.canDelete())
            {
                mnuTransDelete.setVisible(true);
                mnuTransDelete.setEnabled(true);
            }
            else
            {
                mnuTransDelete.setEnabled(false);
                mnuTransDelete.setToolTipText(pl.getNonEditReason());
            }     
            
        } 
        
		mnuAllocation.setEnabled(true);
        // View and Query are enabled only for invoices, credit notes and cheque payments. EFT is
        // then re-enabled for View alone. Example: for an EFT payment, View ends up enabled and
        // Query disabled.
        if(type != PurchaseType.INVOICE.transTypeNumber() && type != PurchaseType.CREDIT_NOTE.transTypeNumber() && type != PurchaseType.PAYMENT_CHEQUE.transTypeNumber())
        {
           mnuTransView.setEnabled(false);
           mnuQuery.setEnabled(false);
        }
        else
        {
           mnuTransView.setEnabled(true);
           mnuQuery.setEnabled(true); 
        }
        
    	if(type == PurchaseType.PAYMENT_EFT.transTypeNumber())
    	{
    		mnuTransView.setEnabled(true);
    	}
		mniReverseAlloc.setEnabled(true);
		mnuEditAlloc1.setEnabled(true);
		
        // Invoices cannot reverse or edit allocations from this menu; cheque and EFT payments can.
        if(type == PurchaseType.INVOICE.transTypeNumber())
        {
            mniReverseAlloc.setEnabled(false);
            mnuEditAlloc1.setEnabled(false);
        }
        else if(type == PurchaseType.PAYMENT_CHEQUE.transTypeNumber())
        {
            mniReverseAlloc.setEnabled(true);
            mnuEditAlloc1.setEnabled(true);
        }
        else if(type == PurchaseType.PAYMENT_EFT.transTypeNumber())
        {
            mniReverseAlloc.setEnabled(true);
            mnuEditAlloc1.setEnabled(true);
        }
        // When getOs() equals getAmount(), nothing has been allocated, so view, email and reverse
        // are all disabled. Example: amount 100.00 and getOs() 100.00 gives disabled items;
        // getOs() 40.00 on a payment enables all three.
        if(pl.getOs().compareTo(pl.getAmount()) == 0)
        {
            mnuAllocation.setEnabled(true);
            mniViewAlloc.setEnabled(false);
            mniEmailAlloc.setEnabled(false);
            mniReverseAlloc.setEnabled(false);
        }
        else if (type == PurchaseType.PAYMENT_CHEQUE.transTypeNumber() || type == PurchaseType.PAYMENT_EFT.transTypeNumber())
        {
            mnuAllocation.setEnabled(true);
            mniViewAlloc.setEnabled(true);
            mniEmailAlloc.setEnabled(true);
            mniReverseAlloc.setEnabled(true);
        }
        else if (type == PurchaseType.INVOICE.transTypeNumber() || type == PurchaseType.CREDIT_NOTE.transTypeNumber())
        {
            mnuAllocation.setEnabled(true);
            mniViewAlloc.setEnabled(true);
            mniEmailAlloc.setEnabled(true);
        }
        
        // Document imaging applies only to invoices and credit notes. An entry with an image
        // reference offers View and Print Barcode; one without offers Generate Barcode. Associated
        // dockets are offered only for invoices.
        if(isDocumentImagingEnabled())
        {
            if(type == PurchaseType.INVOICE.transTypeNumber() || type == PurchaseType.CREDIT_NOTE.transTypeNumber())
            {
                final boolean hasRef = !pl.isnullImageRefId();
                mnuDocImaging.setVisible(true);
                if(hasRef)
                {
                    mniViewImage.setText("View scanned " + (type == PurchaseType.INVOICE.transTypeNumber() ? "invoice" : "credit note"));
                } 
                mniViewImage.setVisible(hasRef);
                mniPrintBarcode.setVisible(hasRef);
                mniGenerateBarcode.setVisible(!hasRef);
            }
            else
            {
                mnuDocImaging.setVisible(false);
            }
            
            mniViewAssoc.setVisible(type == PurchaseType.INVOICE.transTypeNumber());
        }
        else
        {
            mnuDocImaging.setVisible(false);
            mniViewAssoc.setVisible(false);
        }
        
    }
    
	/**
	 * Cache of the imaging setting. It is null until isDocumentImagingEnabled first reads it, then
	 * kept for the life of the frame.
	 */
	private Boolean _imagingEnabled = null;
	private JPanel SupplierStatus;
	private BeanOneLineDescription beanDescription1;
	private beanNameAddress beanNameAddress1;
	private BeanNominalSearch beanNominalSearch;
	private beanNoteEditor beanNote;
	private BeanPaymentMethodCombo beanPaymentMethod;
	private beanSupplierSearch beanSupplier;
	private JButton btnCancel;
	private JButton btnDeleteSub;
	private JButton btnLoadAll;
	private JButton btnNewSub;
	private JButton btnOK;
	private ButtonGroup btngSupplierStatus;
	private JCheckBox cbxRemittanceRequired;
	private ComboVat comboVat;
	private CreditorsControlCombo creditorsControlCombo1;
	private CurrencyCombo currencyCombo;
	private JFormattedTextField ftxUnallocated;
	private FocusFormattedTextField ftxtAgreedRate;
	private FocusFormattedTextField ftxtCreditDays;
	private JCheckBox jCheckBox1;
	private JCheckBox jCheckFilterPL;
	private JLabel jLabel1;
	private JLabel jLabel4;
	private JLabel jLabel9;
	private JPanel jPanel1;
	private JPanel jPanel16;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private JPanel jPanel5;
	private JPanel jPanel6;
	private JPanel jPanel7;
	private JPanel jPanel8;
	private JPanel jPanel9;
	private JScrollPane jScrollPane3;
	private JSeparator jSeparator1;
	private JSeparator jSeparator3;
	private JSplitPane jSplitPane1;
	private JButton jbAllocate;
	private JLabel lblAddress;
	private JLabel lblAgreedRate;
	private JLabel lblBankAccountCode;
	private JLabel lblBankAccountCode1;
	private JLabel lblBankSortCode;
	private JLabel lblBankSortCode1;
	private JLabel lblCountryCode;
	private JLabel lblCreditDays;
	private JLabel lblDefaultNominal;
	private JLabel lblLegendHistory;
	private JLabel lblLegendQuery;
	private JLabel lblName;
	private JLabel lblPaymentMethod;
	private JLabel lblRemaining;
	private JLabel lblSupplier;
	private JLabel lblVatCode;
	private JLabel lblVatNumber;
	private JPanel main;
	private JMenuBar mbrOptions;
	private JMenuItem mniEmailAlloc;
	private JMenuItem mniGenerateBarcode;
	private JMenuItem mniPrintBarcode;
	private JMenuItem mniReverseAlloc;
	private JMenuItem mniViewAlloc;
	private JMenuItem mniViewAssoc;
	private JMenuItem mniViewImage;
	private JMenuItem mnuAlloc;
	private JMenuItem mnuAllocateTx;
	private JMenu mnuAllocation;
	private JMenu mnuDocImaging;
	private JMenuItem mnuEditAlloc;
	private JMenuItem mnuEditAlloc1;
	private JMenuItem mnuExit;
	private JMenu mnuFile;
	private JMenuItem mnuQuery;
	private JMenuItem mnuQueryOff;
	private JMenu mnuReports;
	private JMenuItem mnuReverseTx;
	private JMenuItem mnuSave;
	private JMenuItem mnuTransDelete;
	private JMenuItem mnuTransView;
	private JMenuItem mnuUnpassedReasons;
	private JPanel panelAccount;
	private JPanel panelBankDetails;
	private JPanel panelClaims;
	private PanelDetailsTable panelClaimsTable;
	private PanelContacts panelContacts;
	private JPanel panelCreditTerms;
	private JPanel panelLegend;
	private JPanel panelNotes;
	private JPanel panelRemaining;
	private PanelReportIcons panelReporting;
	private JPanel panelSupplier;
	private JPanel panelTrans;
	private JPanel panelTransControls;
	private JPanel panelWebAddressLink;
	private JPopupMenu popupOnTrans;
	private JPopupMenu popupTxAlloc;
	private JRadioButton rbtnNormal;
	private JRadioButton rbtnSuspended;
	private JSeparator sprFile;
	private JScrollPane srlAgedDebt;
	private JScrollPane srlTransactions;
	private JTable tblAgedDebt;
	private JTable tblSubsidiaries;
	private JTable tblTransactions;
	private JTabbedPane tbpBody;
	private JTabbedPane tbpHeader;
	private JTabbedPane tbpTransactions;
	private JButton toolSave;
	private JToolBar toolbar;
	private JPanel top1;
	private JPanel top2;
	private JPopupMenu transPopup;
	private JTextField txtBankAccountCode;
	private JTextField txtBankSortCode;
	private JTextField txtCountryCode;
	private JTextField txtIBAN;
	private JTextField txtSwiftCode;
	private JTextField txtVatNumber;
	private PanelDetailsTable webAddressLinkPanelDetailsTable;
	// End of variables declaration//GEN-END:variables


    private boolean isDocumentImagingEnabled()
    {
        // Asks SystemConfiguration once per frame; later popups reuse the cached Boolean.
        if(_imagingEnabled == null)
        {
            _imagingEnabled = Boolean.valueOf(SystemConfiguration.isPLedgerImagingActive());
        }
        return _imagingEnabled.booleanValue();
    }

    private void mnuAllocActionPerformed(ActionEvent evt)//GEN-FIRST:event_mnuAllocActionPerformed
	{//GEN-HEADEREND:event_mnuAllocActionPerformed
		// Opens, or reuses, the allocation list frame filtered on this supplier's getCod() value;
		// the menu item is enabled only while a supplier is loaded.
		ifrmPurchaseAllocationsList ifrm = ifrmPurchaseAllocationsList.newIFrame();
		ifrm.setSupplier(supplier.getCod());
		ifrm.showMe(true);
	}//GEN-LAST:event_mnuAllocActionPerformed

	private void btnCancelActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnCancelActionPerformed
	{//GEN-HEADEREND:event_btnCancelActionPerformed
		// Hides the allocation controls and columns and leaves allocation mode without committing
		// anything; values typed into the allocated column stay in the model until the next
		// reload.
		handleClearAllocationPanel();
        allocating = false;
        lock.releaseLock();
	}//GEN-LAST:event_btnCancelActionPerformed

	private void panelClaimsTableActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_panelClaimsTableActionPerformed
	{//GEN-HEADEREND:event_panelClaimsTableActionPerformed
		// Both commands are checked in turn; a command other than EDIT or NEW is ignored.
		if (evt.getActionCommand().equals("EDIT")) handleEditCC();
		if (evt.getActionCommand().equals("NEW")) handleNewCC();
	}//GEN-LAST:event_panelClaimsTableActionPerformed

	private void btnOKActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnOKActionPerformed
	{//GEN-HEADEREND:event_btnOKActionPerformed

					// Commits only when the remainder compares equal to zero, so 0.00 counts.
					// Example: a remainder of 12.50 shows a message and saves nothing. After a
					// commit attempt, allocating is true again if handleProcessAllocation failed,
					// so the panel stays open. The lock is released in either case.
					if (thisProcessPurchaseAllocation.getCurrentRemaining().compareTo(Helper.ZERO) == 0) 
					allocating = !handleProcessAllocation();
					else
					Helper.msgBoxI(this, "Amount remaining is not 0", "Allocation not complete");
        lock.releaseLock();
	}//GEN-LAST:event_btnOKActionPerformed

	private void jbAllocateActionPerformed(ActionEvent evt)//GEN-FIRST:event_jbAllocateActionPerformed
	{//GEN-HEADEREND:event_jbAllocateActionPerformed
		handleEditAllocation(true);
	}//GEN-LAST:event_jbAllocateActionPerformed

	private void mnuEditAllocActionPerformed(ActionEvent evt)//GEN-FIRST:event_mnuEditAllocActionPerformed
	{//GEN-HEADEREND:event_mnuEditAllocActionPerformed
		handleEditAllocation(false);
	}//GEN-LAST:event_mnuEditAllocActionPerformed

	private void mnuExitActionPerformed(ActionEvent evt)//GEN-FIRST:event_mnuExitActionPerformed
	{//GEN-HEADEREND:event_mnuExitActionPerformed
		handleExit();
	}//GEN-LAST:event_mnuExitActionPerformed

	private void ftxtAgreedRatePropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_ftxtAgreedRatePropertyChange
	{//GEN-HEADEREND:event_ftxtAgreedRatePropertyChange
        // Only "value" changes matter. The commit plus the zero-to-null rule means a rate of
        // 0.0000 is stored as no agreed rate.
        if(! evt.getPropertyName().equals("value"))
        {
            return;
        }
		try
		{
			ftxtAgreedRate.commitEdit();
			BigDecimal val = (BigDecimal) ftxtAgreedRate.getValue(); 
			
			if (val != null)
			{
				if (val.compareTo(Helper.ZERO) == 0) val = null;
			}		
			// Stored straight away; commitChanges applies the same zero-to-null rule when saving.
			supplier.setAgreed(val);
		} 
		catch (ParseException e){ return; }
		
	}//GEN-LAST:event_ftxtAgreedRatePropertyChange

	private void ftxtCreditDaysPropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_ftxtCreditDaysPropertyChange
	{//GEN-HEADEREND:event_ftxtCreditDaysPropertyChange
		if (! evt.getPropertyName().equals("value")) return;
		// A null value clears the credit period. shortValue narrows the Integer, so 40000 would be
		// stored as -25536.
		Integer days = (Integer) ftxtCreditDays.getValue();
		if (days==null) supplier.getTerms().setCreditPeriod(null);
		else supplier.getTerms().setCreditPeriod(days.shortValue());
	}//GEN-LAST:event_ftxtCreditDaysPropertyChange

	private void toolSaveActionPerformed(ActionEvent evt)//GEN-FIRST:event_toolSaveActionPerformed
	{//GEN-HEADEREND:event_toolSaveActionPerformed
		handleSave();
	}//GEN-LAST:event_toolSaveActionPerformed

	private void beanSupplierPropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_beanSupplierPropertyChange
	{//GEN-HEADEREND:event_beanSupplierPropertyChange
		// forceSave runs before displaySupplier reads the bean, so the supplier field still holds
		// the previous supplier and its edits are offered for saving before being replaced.
		if (evt.getPropertyName().equals("Supplier"))
        {
			forceSave();
            displaySupplier();	
        }
	}//GEN-LAST:event_beanSupplierPropertyChange

	private void mnuUnpassedReasonsActionPerformed(ActionEvent evt)//GEN-FIRST:event_mnuUnpassedReasonsActionPerformed
	{//GEN-HEADEREND:event_mnuUnpassedReasonsActionPerformed
		ifrmInvoiceUnpassedReasons invUnpassed = new ifrmInvoiceUnpassedReasons();
		// Opens a new unpassed-reasons frame on the same desktop pane.
		DCSUtils.ActivateFrame(invUnpassed, getDesktopPane());
	}//GEN-LAST:event_mnuUnpassedReasonsActionPerformed

	private void tblAgedDebtMouseClicked(MouseEvent evt)//GEN-FIRST:event_tblAgedDebtMouseClicked
	{//GEN-HEADEREND:event_tblAgedDebtMouseClicked
		// Any click, including on the column already selected, reloads the transaction list for
		// the clicked aged-debt column.
		reloadDetailTableModel();
	}//GEN-LAST:event_tblAgedDebtMouseClicked

    private void mniViewImageActionPerformed(ActionEvent evt)//GEN-FIRST:event_mniViewImageActionPerformed
    {//GEN-HEADEREND:event_mniViewImageActionPerformed

        if (tblTransactions.getSelectedRow() >= 0)
        {
            handleShowImage();
        }

    }//GEN-LAST:event_mniViewImageActionPerformed

    private void mniViewAssocActionPerformed(ActionEvent evt)//GEN-FIRST:event_mniViewAssocActionPerformed
    {//GEN-HEADEREND:event_mniViewAssocActionPerformed
        if(tblTransactions.getSelectedRow() >= 0)
        {
            // The getSer() value is captured in a final local so the anonymous filter can use it
            // when the dialog asks for images.
            final int sel = tblTransactions.convertRowIndexToModel(tblTransactions.getSelectedRow());
            final PurchaseLedger pl = (PurchaseLedger) thisLedgerTransactionsTM.getShadowValueAt(sel, 0);
            final int pk = pl.getSer();

            final ImageListDlg dlg = new ImageListDlg(
            new JPointImageFilter()
            {
                protected List<ImagingBarcode> getFilteredImages() throws JPointWSException
                {
                    // Asks the imaging service for dockets linked to this purchase ledger entry; a
                    // JPointWSException passes to the dialog.
                    return ImagingProxy.getInstance().getScannedDocketsByPLedger(pk);
                }
    
                public String getName()
                {
                    return "Invoice - Associated Dockets";
                }
            });
            dlg.showMe(true);
        }
    }//GEN-LAST:event_mniViewAssocActionPerformed

    private void mniPrintBarcodeActionPerformed(ActionEvent evt)//GEN-FIRST:event_mniPrintBarcodeActionPerformed
    {//GEN-HEADEREND:event_mniPrintBarcodeActionPerformed

        if (tblTransactions.getSelectedRow() >= 0)
        {
            handlePrintBarcode();
        }

    }//GEN-LAST:event_mniPrintBarcodeActionPerformed

    private void mniGenerateBarcodeActionPerformed(ActionEvent evt)//GEN-FIRST:event_mniGenerateBarcodeActionPerformed
    {//GEN-HEADEREND:event_mniGenerateBarcodeActionPerformed
        // Wait cursor until done restores it; the service call runs on the worker thread.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        SwingWorker<ImagingBarcode, Object> worker = new SwingWorker<ImagingBarcode, Object>()
        {
            protected ImagingBarcode doInBackground() throws Exception
            {
                final PurchaseLedger pl = getSelectedPLedger();
                try
                {
                    // Invoices and credit notes each have their own service call; any other type
                    // reports an error through Messages and returns null.
                    switch(pl.getTyp())
                    {
                        case PurchaseLedger.INVOICE:
                            return ImagingProxy.getInstance().createPurchaseInvoiceBarcode(pl.getSer());
                        case PurchaseLedger.CREDIT_NOTE:
                            return ImagingProxy.getInstance().createPurchaseCreditNoteBarcode(pl.getSer());
                        default:
                            Messages.error("Imaging not supported for purchase ledger type " + pl.getTyp());
                    }
                }
                catch(Throwable e)
                {
                    // Any failure is passed to handleException and the worker returns null, so
                    // done does nothing more.
                    handleException(e);
                }
                return null;
            }
            
            protected void done()
            {
                setCursor(Cursor.getDefaultCursor());
                try
                {
                    final ImagingBarcode bc = get();
                    if(bc == null)
                    {
                        return;
                    }
                    // Reads the selected entry again, so the barcode is attached to whatever row
                    // is selected when the worker finishes. It is saved on the entry, then the
                    // print dialog opens.
                    final PurchaseLedger pl = getSelectedPLedger();
                    pl.setBarcode(bc);
                    pl.save();
                    final DIPrintBarcodeDlg dlg = new DIPrintBarcodeDlg(bc);
                    dlg.showMe(false);
                }
                catch(Throwable e)
                {
                    handleException(e);
                }
            }
        };
        worker.execute();        

    }//GEN-LAST:event_mniGenerateBarcodeActionPerformed

    private void formInternalFrameClosing(InternalFrameEvent evt)//GEN-FIRST:event_formInternalFrameClosing
    {//GEN-HEADEREND:event_formInternalFrameClosing
        // Releases the lock whenever closing starts, even if handleExit then keeps the frame open.
        lock.releaseLock();    
    }//GEN-LAST:event_formInternalFrameClosing

    private void txtCountryCodePropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_txtCountryCodePropertyChange
    {//GEN-HEADEREND:event_txtCountryCodePropertyChange

    }//GEN-LAST:event_txtCountryCodePropertyChange

    private void txtSwiftCodeFocusLost(FocusEvent evt)//GEN-FIRST:event_txtSwiftCodeFocusLost
    {//GEN-HEADEREND:event_txtSwiftCodeFocusLost

    }//GEN-LAST:event_txtSwiftCodeFocusLost

    private void txtIBANFocusLost(FocusEvent evt)//GEN-FIRST:event_txtIBANFocusLost
    {//GEN-HEADEREND:event_txtIBANFocusLost

    }//GEN-LAST:event_txtIBANFocusLost

    private void btnLoadAllActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnLoadAllActionPerformed
    {//GEN-HEADEREND:event_btnLoadAllActionPerformed
        handleLoadAll();
    }//GEN-LAST:event_btnLoadAllActionPerformed

    private void webAddressLinkPanelDetailsTableActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_webAddressLinkPanelDetailsTableActionPerformed
    {//GEN-HEADEREND:event_webAddressLinkPanelDetailsTableActionPerformed
        // PanelDetailsTable sends NEW, EDIT, DELETE, OPENBROWSER (the double-click set in init)
        // and "DROP " followed by the dropped text.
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

        if(evt.getActionCommand().equals("OPENBROWSER"))
        {
            handleOpenWebAddressLink();
        }

        if(evt.getActionCommand().startsWith("DROP "))
        {
            // The full command is passed on; handleDnDWebAddressLink removes the five-character
            // "DROP " prefix.
            handleDnDWebAddressLink(evt.getActionCommand());
        }


    }//GEN-LAST:event_webAddressLinkPanelDetailsTableActionPerformed
	private void displayWebAddressLinks()
	{
		// Rebuilds the model from the supplier's link list each time. Cells cannot be edited in
		// place; changes go through the dialog. setEditable enables the panel's buttons.
		webAddressLinkPanelDetailsTable.setModel(new BeanTableModel(supplier.getWebAddressLinks(), getWebAddressLinkColumns()) {

			public boolean isCellEditable(int row , int col)
			{
				return false;
			}
		});
		webAddressLinkPanelDetailsTable.setEditable(true);
	}

	private static final LinkedMap getWebAddressLinkColumns()
	{
		// One column headed "Links", bound to each link's webAddressUrl property.
		LinkedMap map = new LinkedMap();
		map.put("Links" , "webAddressUrl");
		return map;
	}

	private void handleNewWebAddressLink()
	{
		// Multi-select lets the dialog return several files. Links are only added to the
		// supplier's in-memory list; handleSave persists them through savesupplierURLs.
		WebAddressLinkDialog webAddressLinkDialog = new WebAddressLinkDialog( new SupplierWebAddress());
		webAddressLinkDialog.setMultiSelect(true);
		webAddressLinkDialog.showMe(false);
		if (webAddressLinkDialog.getStatus() == 1  )
		{
			// No files means a single typed link; otherwise one link is made per file, with the
			// file URI as its URL text.
			if(webAddressLinkDialog.getFiles() == null)
			{
				createNewWebAddressLink((SupplierWebAddress)webAddressLinkDialog.getWebAddressLink());
			}
			else // DnD with multiple files added to JPanel, creates its own DAO
			{
				for(File file : webAddressLinkDialog.getFiles())
				{
					WebAddressLink link = new SupplierWebAddress();
					String uri = file.toURI().toASCIIString();
					link.setWebAddressUrl(uri);
					createNewWebAddressLink((SupplierWebAddress)link);
				}
			}

		}
		displayWebAddressLinks();
		// Save is enabled whatever status the dialog returned.
		toolSave.setEnabled(true);
	}

	private void createNewWebAddressLink(SupplierWebAddress dao)
	{
		// Links the record to this supplier's getCod() value before adding it, so it is saved
		// against the right supplier.
		dao.setSupplierId(supplier.getCod());		
		supplier.getWebAddressLinks().add(dao);
		displayWebAddressLinks();
		toolSave.setEnabled(true);
	}

	private void handleEditWebAddressLink()
	{
		BeanTableModel webAddressBeanTableModel = (BeanTableModel) webAddressLinkPanelDetailsTable.getModel();
		// Selected view row is used directly as the model index.
		SupplierWebAddress dao = (SupplierWebAddress)webAddressBeanTableModel.getBean(webAddressLinkPanelDetailsTable.getSelectedRow());
		WebAddressLinkDialog webAddressLinkDialog = new WebAddressLinkDialog( dao );
		webAddressLinkDialog.showMe(false);
		// With status 1 the list is redisplayed and Save enabled; the edited record is the same
		// object held in the supplier's list.
		if (webAddressLinkDialog.getStatus() == 1  )
		{
			dao = (SupplierWebAddress) webAddressLinkDialog.getWebAddressLink();

			 displayWebAddressLinks();
			 toolSave.setEnabled(true);
 		}
	}
	
	private void handleDeleteWebAddressLink()
	{
		// Deleting is confirmed first; unlike adding, the deletion is written to the database at
		// once.
		if (Helper.msgBoxOKCancel(this, "Are you sure you want to delete this Web Address", "Delete Web Address ?"))
		{
			deleteWebAddress();
			toolSave.setEnabled(true);
		}
	}
	
	private void deleteWebAddress()
	{
		BeanTableModel webAddressBeanTableModel = (BeanTableModel) webAddressLinkPanelDetailsTable.getModel();
		SupplierWebAddress dao = (SupplierWebAddress)webAddressBeanTableModel.getBean(webAddressLinkPanelDetailsTable.getSelectedRow());
		handleDeleteWebAddress(dao);
		displayWebAddressLinks();
		toolSave.setEnabled(true);
	}

	private void handleDeleteWebAddress(SupplierWebAddress dao)
	{
		// Removed from the in-memory list, marked deleted and saved straight away. A save failure
		// is only logged at SEVERE through java.util.logging, so the row disappears even then.
		supplier.getWebAddressLinks().remove(dao);
		dao.setDeleted();
		try
		{
			dao.save();
		} catch (JDataUserException ex)
		{
			java.util.logging.Logger.getLogger(ifrmSupplierView.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	private void handleOpenWebAddressLink()
	{
		BeanTableModel webAddressBeanTableModel = (BeanTableModel) webAddressLinkPanelDetailsTable.getModel();
		SupplierWebAddress dao = (SupplierWebAddress) webAddressBeanTableModel.getBean(webAddressLinkPanelDetailsTable.getSelectedRow());
		try
		{
			Util.openWebpage(new URI(dao.getWebAddressUrl().replace("file:////","file://")));
		} catch (URISyntaxException ex)
		{
			// When the URI cannot be parsed, the raw text is tried as a file URI and opened as a
			// file; if that parse also fails, null is passed to Util.open.
			File f = null;
			try
			{
				f = new File(new URI(dao.getWebAddressUrl()));
			} catch (URISyntaxException ex1)
			{
				java.util.logging.Logger.getLogger(ifrmSupplierView.class.getName()).log(Level.SEVERE, null, ex1);
			}
			Util.open(f);
		}
	}

	private void handleDnDWebAddressLink(String link)
	{
		SupplierWebAddress aWebAddress = new SupplierWebAddress();
		// Removes the five-character "DROP " prefix. The dialog is built but never shown; it only
		// supplies the link object.
		aWebAddress.setWebAddressUrl(link.substring(5));
		WebAddressLinkDialog webAddressLinkDialog = new WebAddressLinkDialog( aWebAddress );
		createNewWebAddressLink((SupplierWebAddress)webAddressLinkDialog.getWebAddressLink());
		displayWebAddressLinks();
		toolSave.setEnabled(true);
	}




    private void handleLoadAll()
    {
        // Loads all entries whatever the load-outstanding-only setting says.
        loadAccountTab(true);
    }

    private void handlePrintBarcode()
    {
        // Wait cursor until done. The barcode lookup runs on the worker thread, and an entry
        // without an image reference gives null and no dialog.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        SwingWorker<ImagingBarcode, Object> worker = new SwingWorker<ImagingBarcode, Object>()
        {
            protected ImagingBarcode doInBackground() throws Exception
            {
                final PurchaseLedger pl = getSelectedPLedger();
                if(pl.isnullImageRefId())
                {
                    return null;
                }
                try
                {
                    return ImagingProxy.getInstance().getBarcodeById(pl.getImageRefId());
                }
                catch(Throwable e)
                {
                    handleException(e);
                    return null;
                }
            }
            
            protected void done()
            {
                setCursor(Cursor.getDefaultCursor());
                try
                {
                    // Only a barcode that was found opens the print dialog; errors from get() go
                    // to handleException.
                    final ImagingBarcode bc = get();
                    if(bc == null)
                    {
                        return;
                    }
                    final DIPrintBarcodeDlg dlg = new DIPrintBarcodeDlg(bc);
                    dlg.showMe(false);
                }
                catch(Throwable e)
                {
                    handleException(e);
                }
            }
        };
        worker.execute();

    }

    /**
     * Returns null when no row is selected, otherwise the PurchaseLedger shadowed in column 0 of
     * the converted model row.
     */
    private PurchaseLedger getSelectedPLedger()
    {
        if(tblTransactions.getSelectedRow() < 0)
        {
            return null;
        }
        final int sel = tblTransactions.convertRowIndexToModel(tblTransactions.getSelectedRow());          
        return  (PurchaseLedger) thisLedgerTransactionsTM.getShadowValueAt(sel, 0);
    }

    
    private void handleShowImage()
    {
        // Fetches the scanned image as a PDF file on the worker thread, then opens it with the
        // desktop's default application. A fetch failure returns null, and opening null fails into
        // handleException.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        SwingWorker<File, Object> worker = new SwingWorker<File, Object>()
        {
            protected File doInBackground() throws Exception
            {
                final PurchaseLedger pl = getSelectedPLedger();
                try
                {
                    return ImagingProxy.getInstance().getPLedgerDocketAsPDF(pl.getSer(), 1);
                }
                catch(Throwable e)
                {
                    handleException(e);
                    return null;
                }

            }

            protected void done()
            {
                setCursor(Cursor.getDefaultCursor());
                try
                {
                    final File pdf = get();
                    Desktop.getDesktop().open(get());
                }
                catch(Throwable e)
                {
                    handleException(e);
                }
            }
        };
        worker.execute();
    }


	private void reloadDetailTableModel()
	{
		// The selected aged-debt column's name picks the filter value. Each bucket maps to the
		// next 30-day step: "Current" gives 30, "30 Days" 60, up to "150 Days" 180. "UnAllocated"
		// gives -1, and no selection or any other name gives 0. The P&L checkbox is passed as the
		// filter flag.
		lastSelectedAgedDebtColumn = tblAgedDebt.getSelectedColumn();
	String columnName = "";
		if (tblAgedDebt.getSelectedColumn()>=0)
		{
		columnName = tblAgedDebt.getColumnName(tblAgedDebt.getSelectedColumn());
		}
		if (columnName.equals("Current"))
			thisLedgerTransactionsTM = thisAccountTableManager.loadAndFilter(supplier.getCod(), 30, jCheckFilterPL.isSelected());
		else if (columnName.equals("30 Days"))
			thisLedgerTransactionsTM = thisAccountTableManager.loadAndFilter(supplier.getCod(), 60, jCheckFilterPL.isSelected());
		else if (columnName.equals("60 Days"))
			thisLedgerTransactionsTM = thisAccountTableManager.loadAndFilter(supplier.getCod(), 90, jCheckFilterPL.isSelected());
		else if (columnName.equals("90 Days"))
			thisLedgerTransactionsTM = thisAccountTableManager.loadAndFilter(supplier.getCod(), 120, jCheckFilterPL.isSelected());
		else if (columnName.equals("120 Days"))
			thisLedgerTransactionsTM = thisAccountTableManager.loadAndFilter(supplier.getCod(), 150, jCheckFilterPL.isSelected());
		else if (columnName.equals("150 Days"))
			thisLedgerTransactionsTM = thisAccountTableManager.loadAndFilter(supplier.getCod(), 180, jCheckFilterPL.isSelected());
		else if (columnName.equals("UnAllocated"))
			thisLedgerTransactionsTM = thisAccountTableManager.loadAndFilter(supplier.getCod(), -1, jCheckFilterPL.isSelected());
		else
			thisLedgerTransactionsTM = thisAccountTableManager.loadAndFilter(supplier.getCod(), 0, jCheckFilterPL.isSelected());

		// The new model must be bound and formatted or the table keeps showing the old one.
		formatTransactionTable();
	}

	private void setCellEditors()
	{
		// Used while allocating; formatTransactionTable installs a single-click BigDecimal editor
		// and calls this again when allocation mode is on.
		BigDecimalEditor editor = new BigDecimalEditor(false);
		tblTransactions.setDefaultEditor(BigDecimal.class, editor);
	}

	private void handleReverseAlloc()
	{
        if(!registerForLock())
        {
            return;    
        }
		// Works on the lead selected entry and returns when nothing is selected.
		int[] selectedItems = tblTransactions.getSelectedRows();
		if (selectedItems.length == 0) return;		
		int selectedRow = tblTransactions.convertRowIndexToModel(tblTransactions.getSelectedRow());
		PurchaseLedger myItem = (PurchaseLedger)thisLedgerTransactionsTM.getShadowValueAt(selectedRow , 0);
		
		// Only types above 10 are reversed, the same limit handleEditAllocation uses; other types
		// do nothing here.
		if (myItem.getTyp() > 10)
		{
			// In single-period mode an entry from a period earlier than the current purchase
			// period is refused with a message.
			if (!SystemConfiguration.usingMultiplePeriods())
			{
				if ((new Period(myItem.getPeriod())).compareTo(Pparams.getCurrentPeriod()) < 0)
				{
					Helper.msgBoxI(Helper.getMasterFrame(), "Transaction not in this period. Cannot reverse", "Can't Reverse");
					return;
				}
			}
			// A fresh process loads the entry's allocation by getSer() and reverses it with
			// reverseAndSave, then the tab reloads to show the new balances.
			thisProcessPurchaseAllocation = new ProcessPurchaseAllocation(thisAccountTableManager);
			thisProcessPurchaseAllocation.setCurrentSupplier(beanSupplier.getSupplier());
			thisProcessPurchaseAllocation.loadAllocation(myItem.getSer());
			thisProcessPurchaseAllocation.reverseAndSave();
			reloadAccountTab();
		}
		lock.releaseLock();
	}

	private void handleEditAllocation(boolean newAllocation)
	{
		// Opens allocation mode for the lead selected entry when its type is above 10; other types
		// are ignored without a message. The allocated and discount columns are shown at 70
		// pixels, the OK/Cancel and Remaining panels are shown, and a fresh process starts. For an
		// edit, the process first loads the existing allocation by getSer().
		int[] selectedItems = tblTransactions.getSelectedRows();
			
		if (selectedItems.length == 0) return;
		
		int selectedRow = tblTransactions.convertRowIndexToModel(tblTransactions.getSelectedRow());
		PurchaseLedger myItem = (PurchaseLedger)thisLedgerTransactionsTM.getShadowValueAt(selectedRow , 0);

		if (myItem.getTyp() > 10)
		{
		    if(!registerForLock())
		    {
		        return;    
		    }
		    
			allocating = true;
			
			Helper.makeColumnVisible(tblTransactions, PurchaseAccountTableManager.ALLOCATED_COLUMN, 70, 70);
			Helper.makeColumnVisible(tblTransactions, PurchaseAccountTableManager.DISCOUNT_COLUMN, 70, 70);
			
			panelTransControls.setVisible(true);
			panelRemaining.setVisible(true);
			setCellEditors();
			thisProcessPurchaseAllocation = new ProcessPurchaseAllocation(thisAccountTableManager);
			if (!newAllocation)
				thisProcessPurchaseAllocation.loadAllocation(myItem.getSer());
			// Shows the starting remainder, either from the loaded allocation or from a new empty
			// one.
			ftxUnallocated.setValue(thisProcessPurchaseAllocation.getCurrentRemaining());
		}		
	}

	/**
	* Allocates selected transactions to fully subtract less than the remainder.  
	* avoiding zeroing residual
	* MUST handle credit notes
	*/
	private void handleAllocTx()
	{
		// Fills the allocated column for each selected row in selection order. Rows with type
		// above 10 get the negated OS_COLUMN value, with null read as zero. Other rows take the
		// smaller of what is left and their OS_COLUMN value. Example: 150 left and rows of 100 and
		// 80 give 100 then 50, leaving 0.
		BigDecimal remaining = getCurrentAllocationRemaining();
		int[] rows=tblTransactions.getSelectedRows();
		for (int i=0;i<rows.length;i++)
		{
			int currRow=rows[i];
			int selectedRow = tblTransactions.convertRowIndexToModel(currRow);
			PurchaseLedger myItem = (PurchaseLedger)thisLedgerTransactionsTM.getShadowValueAt(selectedRow , 0);
            
            if (myItem.getTyp()>10)
            {
                BigDecimal osAmt=(BigDecimal)thisLedgerTransactionsTM.getValueAt(selectedRow, PurchaseAccountTableManager.OS_COLUMN);
                if(osAmt==null)
                    osAmt=Helper.ZERO;
                thisLedgerTransactionsTM.setValueAt(osAmt.negate(),
                                                 selectedRow,
                                                 PurchaseAccountTableManager.ALLOCATED_COLUMN);
            }
			else if (remaining.compareTo((BigDecimal)thisLedgerTransactionsTM.getValueAt(selectedRow, PurchaseAccountTableManager.OS_COLUMN))<1)
			{
				thisLedgerTransactionsTM.setValueAt(remaining,
													selectedRow,
													PurchaseAccountTableManager.ALLOCATED_COLUMN);
				remaining = new BigDecimal(0);
			} 
			else
			{
				thisLedgerTransactionsTM.setValueAt(thisLedgerTransactionsTM.getValueAt(selectedRow, PurchaseAccountTableManager.OS_COLUMN),
													selectedRow,
													PurchaseAccountTableManager.ALLOCATED_COLUMN);
				remaining = remaining.subtract((BigDecimal)thisLedgerTransactionsTM.getValueAt(selectedRow, PurchaseAccountTableManager.OS_COLUMN));
			}
		}
		// The field is then refreshed from the process's own remainder, not from the local running
		// total.
		ftxUnallocated.setValue(thisProcessPurchaseAllocation.getCurrentRemaining());
	}

    private BigDecimal getCurrentAllocationRemaining()
    {
        // Negative remainders are clamped to zero. Example: -20 gives 0, so handleAllocTx then
        // puts 0 on every row that is not above type 10.
        BigDecimal remaining = thisProcessPurchaseAllocation.getCurrentRemaining();
        if(remaining.compareTo(BigDecimal.ZERO) <= 0)
        {
            return BigDecimal.ZERO;
        }
        else
        {
            return remaining;
        }
    }

	
	/**
	* reverses allocation on selected transactions
	*/
	private void handleRevAllocTx()
	{
		// Sets the allocated cell of each selected row to zero, then refreshes the Remaining field
		// from the process.
		int[] rows=tblTransactions.getSelectedRows();
		for (int i=0;i<rows.length;i++)
		{
			int currRow=rows[i];
			int selectedRow = tblTransactions.convertRowIndexToModel(currRow);
			
			thisLedgerTransactionsTM.setValueAt(Helper.ZERO,
												selectedRow,
												PurchaseAccountTableManager.ALLOCATED_COLUMN);
		}
		ftxUnallocated.setValue(thisProcessPurchaseAllocation.getCurrentRemaining());
	}
	
    private void displaySupplier()
    {
        // Stays true unless loading had to correct the supplier: a missing currency, an agreed
        // rate on a home-currency supplier, or remittance without a payment type. Any such
        // correction ends in dirty(), so the user can save it.
        boolean setClean = true;
        lastSelectedAgedDebtColumn = -1;

        supplier = beanSupplier.getSupplier();
        // No supplier blanks the frame and disables Load All.
        if (supplier == null)
        {
            btnLoadAll.setEnabled(false);
            blank();
            return;
        }

		// Claims tab is set up before the details, so its title shows this supplier's claim count.
		initClaims();

        getMenuItem().setText(getMenuName());

        setTitle(myFormTitle + "(" + supplier.getCod() + " - " + supplier.getNam() + ")");

        //right now we know whether the supplier is suspended or not
        if(supplier.isSuspended())
        {
            rbtnSuspended.setSelected(true);
            supplierSuspended = true;
            
            Helper.msgBoxI(this,
            "This Supplier is Suspended.",
            "Suspended Supplier");
        }
        else
        {
            supplierSuspended = false;
            rbtnNormal.setSelected(true);
        }

		beanNameAddress1.setNameText(supplier.getNam());
        
        // With post codes on, each address part goes into its own field; otherwise the parts are
        // joined with newlines into the address text. String concatenation turns a null part into
        // the text "null".
        if(SystemConfiguration.isUsingPostCodes())
        {
    		beanNameAddress1.setAddress(supplier.getAdd1());
            beanNameAddress1.setPostCode(supplier.getPostCode());
            beanNameAddress1.setCountry(supplier.getCountry());
            beanNameAddress1.setCounty(supplier.getCounty());
        }
        else
        {
            String completeAddress =
            supplier.getAdd1() + "\n" +
            supplier.getCounty() + "\n" +
            supplier.getCountry() + "\n" +
            supplier.getPostCode();
    		
            beanNameAddress1.setAddress(completeAddress);
        }

		ftxtCreditDays.setValueNF(new Integer(supplier.getTerms().getCreditPeriod()));
		
        // A supplier with no currency is given the home currency code, and the screen is left
        // dirty so this default can be saved.
        if (supplier.isnullCurrency())
		{
			supplier.setCurrency(ForeignExchange.HOME_CURRENCY.getCod());
			setClean = false;
		}
		
		try
		{
			// A currency code with no ForeignExchange record stops the load with a
			// JDataRuntimeException naming the currency and supplier.
			_currency = ForeignExchange.findbyPK(supplier.getCurrency());
		} 
		catch (JDataNotFoundException e)
		{
			throw new JDataRuntimeException("Currency '" + supplier.getCurrency() + "' for supplier '" + supplier.getCod() + "' not found");
		}
		
        // INIT during this programmatic selection makes currencyComboItemStateChanged ignore it;
        // NORMAL afterwards lets the user's own changes through.
        _vetoCurrencyMode = VCM_INIT;
		currencyCombo.setSelectedItem(_currency);
		_vetoCurrencyMode = VCM_NORMAL;

        // A home-currency supplier may not keep an agreed rate: the rate is cleared with a message
        // and the screen marked dirty.
        if (!supplier.isnullAgreed() && _currency.getCod().equals(ForeignExchange.HOME_CURRENCY.getCod()))
		{
			Helper.msgBoxI(
				Helper.getMasterFrame(), 
				"Home currency suppliers cannot have an agreed rate. Resetting agreed rate", 
				"Illegal Agreed Rate");
			
			supplier.setAgreed(null);
			setClean = false;
		}
		
        ftxtAgreedRate.setValueNF(supplier.getAgreed());		

        // Payment method is stored as a single character; if no PLPaymentType matches, the combo
        // is left as it was.
        PLPaymentType type = PLPaymentType.findBySingleChar( supplier.getTerms().getPaymentMethod() );
		if (type != null)
		{
			System.out.println("setting payment type: " + type.getDescription());
			beanPaymentMethod.setSelectedPaymentType(type);
		}
        
        String remit = supplier.getTerms().getOnRemittance();
        // Only "Y" ticks the box; any other value leaves it unticked.
        cbxRemittanceRequired.setSelected(remit.equals("Y"));

        txtBankSortCode.setText(supplier.getTerms().getBankSortingCode());
        txtBankAccountCode.setText(supplier.getTerms().getBankAcNum());
        
        //Handle Notes
        beanNote.setNotable(supplier);
        
        displayWebAddressLinks();
        
        loadAccountTab();

		displayClaims();
        
        enableEverything(true);

		//underlying model has changed
		beanNominalSearch.removeValidator();
		// The validator is removed while the stored default nominal is set and added back
		// afterwards.
		beanNominalSearch.setNominal(supplier.getDefaultNominal());
		beanNominalSearch.addValidator();
		
		// Without a VAT code, index 0 is selected, the blank Vat that init inserted at the top.
		if (!supplier.isnullVatcode())
			comboVat.setVat(supplier.getVatcode());
		else
			comboVat.setSelectedIndex(0);
		txtVatNumber.setText(supplier.getVatnumber());

		panelContacts.setSupplierContactable(supplier);
        
	    fillDetailsAcGroups();
		
		//Initialise currency, credit control combo box'
		ForeignExchange currency = null;
		// Currency combo is set a second time after the account tab has loaded; currencyCombo is
		// then locked when the supplier has any ledger entries.
		if (supplier.getCurrency() != null)
		{
			currency = ForeignExchange.findbyPK(supplier.getCurrency());
			currencyCombo.setSelectedItem(currency);
		}
		
		// lock currency if the supplier has transactions
		currencyCombo.setEnabled(supplier.getPurchaseLedger().size() == 0);
		
		// test for home currency and set agreed rate accordingly
		ForeignExchange home = ForeignExchange.findbyPK(SystemConfiguration.getHomeCurrency());
		// Agreed rate is editable only for a non-home currency, compared without regard to case.
		ftxtAgreedRate.setEnabled(!currency.getCod().equalsIgnoreCase(home.getCod()));
		
		Nominal creditorsControl = Nominal.findbyPK(supplier.getCreditControl());
		creditorsControlCombo1.setSelectedItem(creditorsControl);
		
		// validate payment type regarding remittance run
		if (beanPaymentMethod.getSelectedPaymentType()==null &&
			cbxRemittanceRequired.isSelected() == true)
		{
			// Remittance without a payment type is unticked and the screen marked dirty, keeping
			// the same rule as the checkbox handler.
			cbxRemittanceRequired.setSelected(false);
			setClean = false;
		}
        // Send email address to gui
        SupplierContact contact = supplier.getSupplierContact("A");
        if(contact != null)
        {
            // panelReporting was registered as a property listener in init, so it receives the "A"
            // contact's email address.
            firePropertyChange("email_address", null, contact.getEmail());
        }
		// Intrastat and bank extension records are fetched by getCod() and shown; handleSave
		// writes them back when they are not null.
		suppIntrastat = Supplier_Intrastat.findByCod(supplier.getCod());
        txtCountryCode.setText(suppIntrastat.getCommCountryCode());
		suppBankExt = SuppBankExt.findByCod(supplier.getCod());
		txtIBAN.setText(suppBankExt.getIban());
        txtSwiftCode.setText(suppBankExt.getSwiftCode());

		// A clean load disables Save; a corrected load leaves Save enabled.
		if (setClean) clean();
		else dirty();
    } 

    private void loadAccountTab()
    {
        // Loads every entry unless the system is set to load only outstanding entries.
        loadAccountTab(!SystemConfiguration.loadPledgerOSOnly());
    }
	
	/**
	* Updates all tables
	*/
	private void loadAccountTab(boolean loadAll)
	{
		//refresh models to start
		PleaseWait progress = new PleaseWait("Loading Details");
		// Loads everything for the supplier behind a progress overlay on the master frame (10, 50,
		// 90). It builds and fills the aged-debt table, showing any SQLException as a message and
		// carrying on, then loads the entries (all, or as the flag says) and filters them with 30.
		// reloadDetailTableModel uses the same value for the Current column.
		Helper.getMasterFrame().getContentPane().add(progress);
		progress.displayProgress();
		progress.setValue(10);
		thisAccountTableManager.setSupplier(supplier);

		thisAgedDebtTM = thisAccountTableManager.buildAgedDebtTM();
		try
		{
			thisAccountTableManager.setAgeDebtTable();
		}
		catch (SQLException e)
		{
			JOptionPane.showMessageDialog(this, e.getMessage());
		}

		tblAgedDebt.setModel(thisAgedDebtTM);
		progress.setValue(50);
		
		thisAccountTableManager.loadTransactions(loadAll);
		progress.setValue(90);

		progress.setVisible(false);
		progress = null;

		thisLedgerTransactionsTM = thisAccountTableManager.loadAndFilter(supplier.getCod(), 30, jCheckFilterPL.isSelected());
		formatTransactionTable();
        // Load All becomes usable once a supplier has been loaded.
        btnLoadAll.setEnabled(true);
	}

	private void reloadAccountTab()
	{
		//refresh models to start
		PleaseWait progress = new PleaseWait("Loading Details");
		// Same steps as loadAccountTab, but reloadAndFilter reuses the manager's stored load and
		// filter rather than loading from scratch, and Load All is left as it was. Edits, deletes
		// and allocations use it to refresh the figures.
		Helper.getMasterFrame().getContentPane().add(progress);
		progress.displayProgress();
		progress.setValue(10);
		thisAccountTableManager.setSupplier(supplier);

		thisAgedDebtTM = thisAccountTableManager.buildAgedDebtTM();
		try
		{
			thisAccountTableManager.setAgeDebtTable();
		}
		catch (SQLException e)
		{
			JOptionPane.showMessageDialog(this, e.getMessage());
		}

		tblAgedDebt.setModel(thisAgedDebtTM);
		progress.setValue(50);
		
		thisLedgerTransactionsTM = thisAccountTableManager.reloadAndFilter();
		progress.setValue(90);

		progress.setVisible(false);
		progress = null;

		formatTransactionTable();
	}


    private void init()
	{
		// Description bean follows the nominal search bean, so it shows the chosen nominal's
		// description.
		beanDescription1.attachTo(beanNominalSearch);
        
		panelReporting.getBtnCreateCSV().setToolTipText("Export the Transaction Report to CSV format");
        panelReporting.getBtnEMail().setToolTipText("Email the Transaction Report");
        panelReporting.getBtnPreview().setToolTipText("Print Preview the Transaction Report");
        panelReporting.getBtnPrint().setToolTipText("Print the Transaction Report");
    
        addPropertyChangeListener(panelReporting);
        
        // Second closing listener: the widget values are copied to the supplier before handleExit,
        // so the dirty check sees the last edits.
        addInternalFrameListener(new InternalFrameAdapter()
        {
            public void internalFrameClosing(InternalFrameEvent e)
            {
                commitChanges();
                handleExit();
            }         
        });
        
		comboVat.loadModelAllRSaleDesc();
		// Empty entry at index 0 lets a supplier have no VAT code; displaySupplier selects it when
		// the code is null.
		comboVat.insertElementAt("", new Vat(), 0);

        currencyCombo.init();
		creditorsControlCombo1.init();
		
		beanSupplier.requestFocus();
		
		// Allocation controls stay hidden until handleEditAllocation shows them.
		panelTransControls.setVisible(false);
		panelRemaining.setVisible(false);
		
		//Blank all, ready to show a new Supplier
		blank();
		
		// Selection listener keeps the Allocate button in step with whether a row is selected.
		tblTransactions.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent evt)
			{
				selectTranTable(evt);
			}		
		});
		
		// Narrows the placeholder model's icon column; formatTransactionTable sets widths again
		// for each real model.
		tblTransactions.getColumnModel().getColumn(0).setMaxWidth(18);
		
        beanNote.setUpdateContinuously(true);
        
        // Renderers
        tblAgedDebt.setDefaultRenderer(BigDecimal.class, new StandardDecimalRenderer(true));

		Collection ignore = new ArrayList();
		ignore.add(beanSupplier); // prevent prompt when supplier changes
        // Both status buttons share one group, so selecting one clears the other.
        btngSupplierStatus.add(rbtnNormal);
        btngSupplierStatus.add(rbtnSuspended);

        // The default nominal must not fall under the sales account
        beanNominalSearch.mustNotHaveAncestor(ReservedAccount.findByKeyName("sales_account").getAccountCode());

        // initialise the web address link panel
        webAddressLinkPanelDetailsTable.setDeleteVisible(true);
        // Web link editing and deleting are shown again now that their handlers are in place.
        webAddressLinkPanelDetailsTable.setEditVisible(true);
        webAddressLinkPanelDetailsTable.setDefaultDoubleClickEvent("OPENBROWSER");
	
        // set up listeners for dirty flag
		DirtyChecker dte = new DirtyChecker(this, ignore);
		// Registered last, after every widget is set up, so the setup itself does not count as a
		// user edit.
		dte.dirtyChecking(this);
	}
    
    private boolean different(String one, String two)
    {
        // Null-safe comparison after trimming. Examples: null and null give false, null and ""
        // give true, and " A" and "A " give false. commitChanges uses it so that unchanged fields
        // are not written.
        if(one == null && two == null)
        {
            return false;
        }
        if(one == null || two == null)
        {
            return true;
        }
        else
        {
            return !one.trim().equals(two.trim());
        }
    }
    
    /**
     * Callback to retrieve any values changed by the user
     */
    private void commitChanges()
    {
        // Copies each header widget into the supplier, writing only values that differ, so
        // untouched fields stay as loaded. It does nothing without a supplier. It runs from
        // forceSave, from the closing listener, and in handleSave on the freshly reloaded
        // supplier.
        if(supplier == null)
        {
            return;
        }   
        Integer days = (Integer) ftxtCreditDays.getValue();
        if (days==null)
        {
            supplier.getTerms().setCreditPeriod(null);
        }
        else 
        {
            // Compared as a short, so the same narrowing as the credit-days listener applies.
            if(days.shortValue() != supplier.getTerms().getCreditPeriod())
            {
                supplier.getTerms().setCreditPeriod(days.shortValue());
            }
        }
    
        // Retrieve  ForeignExchange currency
        if(currencyCombo.getSelectedIndex() == -1)
        {
            supplier.setCurrency(null);
        }
        else
        {
            // No selection clears the currency; a selection is written only when its getCod()
            // value differs.
            ForeignExchange cur = currencyCombo.getSelectedCurrency();
            if (different(supplier.getCurrency(), cur.getCod()))
            {
                supplier.setCurrency(cur.getCod());
            }
        }
    
        // Zero is treated as no agreed rate, the same rule the agreed-rate listener uses.
        BigDecimal agreedRate = (BigDecimal)ftxtAgreedRate.getValue(); 
        if(agreedRate != null && agreedRate.compareTo(Helper.ZERO) == 0)
        {
            agreedRate = null;
        }
        if(agreedRate == null || agreedRate.compareTo(supplier.getAgreed()) != 0)
        {
            supplier.setAgreed(agreedRate);
        }
    
        if (comboVat.getVat() == null)
        {
            supplier.setVatcode(null);
        }
        else
        {
            // VAT codes are shorts and compared by value.
            short vat = comboVat.getVat().getCod();
            if (vat != supplier.getVatcode())
            {
                supplier.setVatcode(comboVat.getVat().getCod());
            }
        }
    
        if (different(supplier.getVatnumber(), txtVatNumber.getText()))
        {
            supplier.setVatnumber(txtVatNumber.getText().trim());
        }
    
        // Checkbox becomes "Y" or "N" in the terms.
        String rem = cbxRemittanceRequired.isSelected() ? "Y" : "N";
        if (!supplier.getTerms().getOnRemittance().equals(rem))
        {
            supplier.getTerms().setOnRemittance(rem);
        }
    
        if(beanPaymentMethod.getSelectedIndex() == -1)
        {
            supplier.getTerms().setPaymentMethod(null);
        }
        else
        {
            // Selected payment type is stored by its single-character code; no selection clears
            // it.
            String val = beanPaymentMethod.getSelectedPaymentType().getSingleChar();
            if (different(supplier.getTerms().getPaymentMethod(), val))
            {
                supplier.getTerms().setPaymentMethod(val);
            }
        }
    
        if (different(supplier.getTerms().getBankAcNum(), txtBankAccountCode.getText()))
        {
            supplier.getTerms().setBankAcNum(txtBankAccountCode.getText().trim());
        }
    
        if (different(supplier.getTerms().getBankSortingCode(), txtBankSortCode.getText()))
        {
            supplier.getTerms().setBankSortingCode(txtBankSortCode.getText().trim());
        }
    
        if(beanNominalSearch.getNominal() == null)
        {
            supplier.setDefaultNominal(null);
        }
        else
        {
            if (different(supplier.getDefaultNominal(), beanNominalSearch.getNominal().getCod()))
            {
                supplier.setDefaultNominal(beanNominalSearch.getNominal().getCod());
            }
        }
    
        if(creditorsControlCombo1.getSelectedNominal() == null)
        {
            supplier.setCreditControl(null);
        }    
        else
        {
            if (different(supplier.getCreditControl(), creditorsControlCombo1.getSelectedNominal().getCod()))
            {
                supplier.setCreditControl(creditorsControlCombo1.getSelectedNominal().getCod());
            }
        }
        
        // Status comes from the radio buttons, which the authority checks in their handlers guard.
        if(rbtnNormal.isSelected())
        {
            supplier.setSuspended("N");
        }
        else
        {
            supplier.setSuspended("Y");
        }
    }
    
    private void blank()
    {
        // Disables the editing widgets and clears the header fields, notes and contacts. The table
        // manager is reset to no supplier with empty models, the claims are re-listed, and the
        // frame is marked clean.
        enableEverything(false);

        beanNote.setNotable(null);
        
		ftxtCreditDays.setText("");
        cbxRemittanceRequired.setSelected(false);
        ftxtAgreedRate.setText("");
        txtBankSortCode.setText("");
        txtBankAccountCode.setText("");
        
		panelContacts.setSupplierContactable(null);
		
		thisAccountTableManager.setSupplier(null);
		thisLedgerTransactionsTM = thisAccountTableManager.initBlankTM();
		formatTransactionTable();

		thisAgedDebtTM = thisAccountTableManager.buildAgedDebtTM();
		tblAgedDebt.setModel(thisAgedDebtTM);

		initClaims();
        clean();
    }
    
    private void selectTranTable(ListSelectionEvent evt)
    {
        // Allocate is enabled and focusable only while a row is selected.
        if (tblTransactions.getSelectedRow() != -1)
        {
            jbAllocate.setEnabled(true);
            jbAllocate.setFocusable(true);
        }
        else
        {
            jbAllocate.setEnabled(false);
            jbAllocate.setFocusable(false);
        }
    }

    private void valid()
    {
        // Checked before any database work in handleSave. A control nominal is required, and when
        // a currency is selected its getCod() value must equal the control account's
        // getCurrencyId(). Either failure throws ApplicationException, so nothing is saved. The
        // nominal search bean's own validation runs last.
        ForeignExchange fx = currencyCombo.getSelectedCurrency();
        Nominal nom = creditorsControlCombo1.getSelectedNominal();
        if(nom == null)
        {
            throw new ApplicationException("Please select a Nominal control account for the supplier!");
        }
        
        if(fx != null && nom != null)
        {
            String cur1 = currencyCombo.getSelectedCurrency().getCod();
            String cur2 = creditorsControlCombo1.getSelectedNominal().getCurrencyId();

            if(!cur1.equals(cur2))
            {
                throw new ApplicationException("Please ensure the supplier's currency and the\n currency of the Nominal control account match!");
            }
        }
		beanNominalSearch.triggerValidation();
    }
    
    private boolean handleSave()
    {
        // Nothing to save on a blank frame counts as success.
        if(supplier == null)
        {
            return true;
        }
        valid();
        boolean returnValue = true;
        // Slave, URL and supplier saves share the named transaction, committed or rolled back
        // together in the finally block.
        DBConnection.startTransaction("SaveSupplierView");
        boolean success = false;
        try
        {
            // Reload the supplier and reapply the edits before saving
            supplier.saveSlaves();
			supplier.savesupplierURLs();
            final Supplier oldSupplier = supplier;
            supplier = Supplier.findbyPK(supplier.getCod());
            supplier.setNoteText(oldSupplier.getNoteText());
            saveSuppDetails(); 
            commitChanges();
			supplier.save();
            success = true;
        }
        catch (JDataUserException jde)
        {
            returnValue = false;
            Helper.msgBoxE(this, jde.getMessage(), "Supplier Save Failed");
        }
        finally
        {
            // Commits only if every step in the try succeeded; a JDataUserException sets
            // returnValue to false and rolls the transaction back.
            DBConnection.commitOrRollback("SaveSupplierView", success);
        }
        try
        {
            // A further save of the current supplier object runs outside the transaction; its
            // failure only shows a warning and makes the result false.
            supplier.save();
        }
        catch (JDataUserException e)
        {
            returnValue = false;
            Helper.msgBox(this, e.getMessage(), "Cannot Save", JOptionPane.WARNING_MESSAGE);
        }
        try
        {
            // Intrastat and bank extension records are saved separately, each only when loaded; a
            // failure becomes a RuntimeException.
            if (suppIntrastat != null)
            {
                suppIntrastat.setCod(supplier.getCod());
                suppIntrastat.setCommCountryCode(txtCountryCode.getText());
                suppIntrastat.save();
            }
        }
        catch (JDataUserException ex)
        {
            throw new RuntimeException("Failed to Save Intrastat Country Code", ex);
        }
		try
        {
			if (suppBankExt != null)
			{
				suppBankExt.setCod(supplier.getCod());
				suppBankExt.setIban(txtIBAN.getText());
				suppBankExt.setSwiftCode(txtSwiftCode.getText());
				suppBankExt.save();
			}
        }
        catch (JDataUserException ex)
        {
            throw new RuntimeException("Failed to Save Supplier Bank Extension", ex);
        }

		// Focus returns to the last edited field, and the frame is marked clean whatever
		// returnValue is.
		if (lastFocusOwner != null) lastFocusOwner.requestFocus();
		clean();
		return returnValue;
    }
    
    private int forceSave()
    {
		// Widget values are copied first, so the supplier object matches what the user sees before
		// asking. The prompt appears only when dirty with a supplier loaded, and Yes saves. The
		// option is returned; 0 means no prompt was shown, which is also JOptionPane.YES_OPTION's
		// value.
		commitChanges();
		
        int option = 0;
		if (dirty && (supplier != null))
		{
			option = Helper.msgBoxYesNoCancel(
                                this,"Do you want to save changes to this Supplier?",
                                "Save Changes");
	        if(option == JOptionPane.YES_OPTION)
			{
				handleSave();
				return option;
			}
            return option;
		}
        return option;
    }	
	
	private void handleExit()
	{
		
		// A dirty frame asks first. Yes or No closes it, while Cancel or closing the prompt keeps
		// it open and returns focus. A clean frame, or one with no supplier, closes at once.
		if ((supplier != null) && dirty) 
		{
			// if cancel or an error then return to the application
			int option = forceSave();
			if((option == JOptionPane.NO_OPTION)
				|| (option == JOptionPane.YES_OPTION))
			{
				dispose();
			}
			else
			{
				if (lastFocusOwner != null) lastFocusOwner.requestFocus();
			}
		} 
		else 
		{
			dispose();
		}
	}
	
	private void formatTransactionTable()
	{
		// Each new model gets a new row sorter and editors. Helper columns are hidden and the
		// allocation columns shown or hidden to match the allocating flag. The frame is then added
		// as a listener on the model and on the table's selection model.
		tblTransactions.setModel(thisLedgerTransactionsTM);
		
		tblTransactions.setRowSorter(new TableRowSorter<DCSTableModel>(thisLedgerTransactionsTM));
		
		DefaultCellEditor editor = new DefaultCellEditor(new JCheckBox());
		// Column 1 gets a checkbox editor.
		tblTransactions.getColumnModel().getColumn(1).setCellEditor(editor);
        DefaultCellEditor editor1 = new DefaultCellEditor( new BigDecimalFocusFormattedTextField() );
        editor1.setClickCountToStart(1);
		// Money cells start editing on a single click; in allocation mode setCellEditors then puts
		// BigDecimalEditor in its place.
		tblTransactions.setDefaultEditor(BigDecimal.class, editor1);
		
		tblTransactions.getColumnModel().getColumn(PurchaseAccountTableManager.QUERYICON_COLUMN ).setMaxWidth(18); 
		tblTransactions.getColumnModel().getColumn(PurchaseAccountTableManager.PASSED_COLUMN).setMaxWidth(18);
		tblTransactions.getColumnModel().getColumn(PurchaseAccountTableManager.DATE_COLUMN ).setMinWidth(70); 
		tblTransactions.getColumnModel().getColumn(PurchaseAccountTableManager.DUEDATE_COLUMN ).setMinWidth(70); 
		tblTransactions.getColumnModel().getColumn(PurchaseAccountTableManager.TYPEDESC_COLUMN).setMinWidth(100);
		
		Helper.makeColumnInvisible(tblTransactions, PurchaseAccountTableManager.QUERYNOTE_COLUMN ); 
		Helper.makeColumnInvisible(tblTransactions, PurchaseAccountTableManager.TYP_COLUMN);

		if (!allocating)
		{
			Helper.makeColumnInvisible(tblTransactions, PurchaseAccountTableManager.ALLOCATED_COLUMN);
			Helper.makeColumnInvisible(tblTransactions, PurchaseAccountTableManager.DISCOUNT_COLUMN);
		} 
		else
		{
			setCellEditors();
		}
		
		Helper.makeColumnInvisible(tblTransactions, PurchaseAccountTableManager.INDEX_COLUMN);
		Helper.makeColumnInvisible(tblTransactions, PurchaseAccountTableManager.VISIBLE_COLUMN);
		
		thisLedgerTransactionsTM.addTableModelListener(this);
		tblTransactions.getSelectionModel().addListSelectionListener(this);
	}

    
	/**
	* Commits a transaction's allocation
	*/
	private boolean handleProcessAllocation()
	{
		// Sets the supplier, the operating date, the supplier's currency and the aggregate and
		// creditors-control flags, then checks the entries against the database. If another user
		// changed them, the user is told, an edited allocation is reloaded, and false is returned,
		// which rolls back and keeps allocation mode open. Otherwise the allocation and batch are
		// completed, the panel cleared and the tab reloaded before commit.
		String transaction = "SuppNLBatch";
		DBConnection.startTransaction(transaction);
		boolean success=false;
		try
	 	{
            thisProcessPurchaseAllocation.setCurrentSupplier(supplier);
            thisProcessPurchaseAllocation.setEffectiveAllocationDate(SystemInfo.getOperatingDate());
            thisProcessPurchaseAllocation.setAllocationCurrency(supplier.getCurrency());
            thisProcessPurchaseAllocation.setAggregatePlonex(true);
            thisProcessPurchaseAllocation.setUpdateCreditorsControl(true);
            if (thisProcessPurchaseAllocation.isTransactionsChangedOnDatabase())
            {
                Helper.msgBoxI(
                                this, 
                                "Transactions in this allocation have been changed by another user. Your Allocation on the \n"+
                                "lines effected has been reset to zero and those lines have had there details refreshed.\n" +
                                "Please continue your allocation.",
                                "Allocation details have changed");    
                                
                if(thisProcessPurchaseAllocation.isEditing())
                {
                    thisProcessPurchaseAllocation.reloadAllocation();    
                }
                ftxUnallocated.setValue(thisProcessPurchaseAllocation.getCurrentRemaining());
                return success;
            }
			thisProcessPurchaseAllocation.completeAllocation();		
			thisProcessPurchaseAllocation.completeBatch();
			handleClearAllocationPanel();
			reloadAccountTab();
			success=true;
		}
	 	finally
	 	{
		 	// Any exception from the processing also rolls back, because success is still false.
		 	DBConnection.commitOrRollback(transaction, success);
	 	}
		return success;
	}
	
	private void handleClearAllocationPanel()
	{
        // Leaves allocation mode, hides the OK/Cancel and Remaining panels, re-enables Allocate,
        // and hides the allocated and discount columns again.
        allocating = false;
		panelTransControls.setVisible(false);
		panelRemaining.setVisible(false);
		jbAllocate.setEnabled(true);
		jbAllocate.setFocusable(true);
		Helper.makeColumnInvisible(tblTransactions, PurchaseAccountTableManager.ALLOCATED_COLUMN);
		Helper.makeColumnInvisible(tblTransactions, PurchaseAccountTableManager.DISCOUNT_COLUMN);
	}
	
	
	private void initClaims()
	{
		// Lists the supplier's claims. When there are any and claimFirstOnSupplier is set, the
		// Claims tab is placed before Transactions; otherwise it is added after it. The title
		// shows the count, for example "Claims (3)".
		myClaims = CreditClaim.listClaims(supplier);
		if (myClaims.size()>0 && SystemConfiguration.claimFirstOnSupplier())
		{
			tbpTransactions.remove(panelClaims);
			tbpTransactions.remove(panelTrans);
			tbpTransactions.addTab("Claims (" +myClaims.size() + ")", panelClaims);
			tbpTransactions.addTab("Transactions", new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/table_sql.png")), panelTrans);
		} 
		else 
		{
			tbpTransactions.remove(panelClaims);
			tbpTransactions.addTab("Claims (" +myClaims.size() + ")", panelClaims);
		}
	}
	
	
	private void displayClaims()
	{
		// Bean properties are paired by position with the headers; the third entry has the
		// "<M>getLocationName" form for the Location column.
		String[] cols = { "claim_number", "date_entered", "<M>getLocationName", "total" };
		String[] heads = { "Claim", "Date Entered", "Location", "Total"};
		modelClaims = Helper.buildTM(myClaims,cols, heads, CreditClaim.getET());
		panelClaimsTable.setModel(modelClaims);
		// The table is made editable when claims exist; enableEverything also sets it from the
		// frame's enabled state.
		if (myClaims.size() > 0) panelClaimsTable.setEditable(true);
	}
	
	private void handleEditCC()
	{
		// Nothing selected means nothing to edit; otherwise the selected row is used as the model
		// row to get the CreditClaim, and it opens in a credit claim frame.
		int row = panelClaimsTable.getSelectedRow();
		if (row == -1) return;
		CreditClaim cc = (CreditClaim)modelClaims.getShadowValueAt(row, 0);
		ProcessCreditClaim pcc = new ProcessCreditClaim(cc);
		ifrmCreditClaim ifrm = ifrmCreditClaim.newIFrame(pcc);
		ifrm.showMe();
	}
	
	
	private void handleNewCC()
	{
		// Frame is seeded with this supplier, and this frame observes its editor link, so update
		// refreshes the Claims tab when the claim is done.
		ProcessCreditClaim pcc = new ProcessCreditClaim();
		ifrmCreditClaim ifrm = ifrmCreditClaim.newIFrame(pcc);
		ifrm.setSupplier(supplier);
		ifrm.getEditorLink().addObserver(this);
		ifrm.showMe();
	}

	private void enableEverything(boolean enabled)
    {
		// Disabling also clears the currency and payment-method selections and turns reporting
		// off; enabling leaves reporting as it is. Every listed widget is made enabled and
		// focusable together. displaySupplier then narrows the currency and agreed-rate fields
		// further.
		if(!enabled)
		{
		    currencyCombo.setSelectedIndex(-1);
		    beanPaymentMethod.setSelectedIndex(-1);
            panelReporting.setEnabled(enabled);
		}
		
		beanNominalSearch.setEnabled(enabled);
		comboVat.setEnabled(enabled);
		txtVatNumber.setEnabled(enabled);
		ftxtCreditDays.setEnabled(enabled);
		currencyCombo.setEnabled(enabled);
		creditorsControlCombo1.setEnabled(enabled);
        beanPaymentMethod.setEnabled(enabled);
		ftxtAgreedRate.setEnabled(enabled);
		cbxRemittanceRequired.setEnabled(enabled);
        txtBankSortCode.setEnabled(enabled);
        txtBankAccountCode.setEnabled(enabled);
		panelClaimsTable.setEditable(enabled);
		beanNote.setEnabled(enabled);
		mnuAlloc.setEnabled(enabled);
        
        rbtnNormal.setEnabled(enabled);
        rbtnSuspended.setEnabled(enabled);
        
		ftxtCreditDays.setFocusable(enabled);
		currencyCombo.setFocusable(enabled);
        beanPaymentMethod.setFocusable(enabled);
		ftxtAgreedRate.setFocusable(enabled);
		cbxRemittanceRequired.setFocusable(enabled);
        txtBankSortCode.setFocusable(enabled);
        txtBankAccountCode.setFocusable(enabled);
		beanNote.setFocusable(enabled);
		mnuAlloc.setFocusable(enabled);
        rbtnNormal.setFocusable(enabled);
        rbtnSuspended.setFocusable(enabled);
    }

	
	/**
	 * Observer callback. Only a ProcessCreditClaim argument re-lists and redisplays the claims;
	 * null or any other argument is ignored.
	 */
	public void update(Observable o, Object arg)
	{
		if (arg == null) return;
		if (arg instanceof ProcessCreditClaim)
		{
						initClaims();
						displayClaims();
						return;
		}		
	}		
	
	/**
	 *  Marks this PLedger Transaction as queried and links it to the given note group
	 */
	private void saveNewPledgerQuery(int value)
	{
		// Marks the selected entry as queried, links it to the note group and saves it. Then it
		// sets the active icon in column 0 and the group number in column 14. Example: group 57 is
		// written, so the next handlePLedgerQuery opens group 57 instead of starting a new one. A
		// save failure becomes a RuntimeException before the table changes.
		final int selectedRow = tblTransactions.convertRowIndexToModel(tblTransactions.getSelectedRow());

		try {
			PurchaseLedger pl = (PurchaseLedger)thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0); 
			pl.setQueryActive((short)1);
			pl.setQueryNoteGroup(value);
			pl.save();
 
			thisLedgerTransactionsTM.setValueAt(PurchaseLedger.IMAGE_QUERY_ACTIVE, selectedRow, 0); 

			thisLedgerTransactionsTM.setValueAt(new Integer(value), selectedRow, COLUMN_NOTEGROUP);
		} 
		catch (JDataUserException exc)
		{
			throw new RuntimeException("Error Saving New Query on PLedger", exc);
		}
	} //END SAVE NEW PLEDGER QUERY

	
	public void tableChanged(TableModelEvent evt)
	{
		// Handles only non-delete events from the transaction model while a row is selected; the
		// body then does nothing further.
		if (evt.getSource().equals(thisLedgerTransactionsTM))
		{
			if (evt.getType() != TableModelEvent.DELETE) 
					{
				 
				if (tblTransactions.getSelectedRow() != -1)
				{
					
				}
			}
		}
	}

	
	/**
	* Runs when the user changes the table selection
	*/
	public void valueChanged(ListSelectionEvent e)
	{
		// Handles only finished selection changes on the transaction table with a row selected;
		// the body then does nothing further.
		if (e.getSource().equals(tblTransactions.getSelectionModel())
		&& e.getValueIsAdjusting() == false) 
		{
			if (tblTransactions.getSelectedRow() != -1) 
			{
			}
		}
	}

	/**
	 * Report source for panelReporting: a purchase ledger details report built from a transaction
	 * enquiry on the supplier the search bean holds when the report is requested.
	 */
	private class MyReportable extends AbstractReportable
	{
		public DCSReportJfree8 getReport() 
 {
			//Be careful here as the supplier may have changed
			Supplier supplier = beanSupplier.getSupplier();
			// Payment-processed and passed filters are both set to null before the enquiry runs.
			ProcessTransactionEnquiry tran = new ProcessTransactionEnquiry();
			tran.setSupplier(supplier);
			tran.setPaymentProcessed(null);
			tran.setPassed(null);

			rptPurchaseLedgerDetails rpt = new rptPurchaseLedgerDetails();
			rpt.setTableModel(tran.runTransactionEnquiry());

			return rpt;
		}
                
                public String getReportName() {
                    return "Transaction Report";
                }
	}//END CLASS


	private void fillDetailsAcGroups()
	{
		System.out.println("Setting up Supplier Group details");
		// A supplier that is itself a group member cannot have members: both buttons are disabled
		// and the group table is not rebuilt. Otherwise its slaves are listed and editing is
		// enabled.
		if (supplier.isGroupMember())
		{
			btnNewSub.setEnabled(false);
			btnDeleteSub.setEnabled(false);
			return;
		}
		this.buildAccountGroupsTM(supplier.listGroupSlaves());
		btnNewSub.setEnabled(true);
		btnDeleteSub.setEnabled(true);
	}

	private void addSlave()
	{
		// Uses the supplier search dialog; closing it without a choice adds nothing.
		DialogSearch scrsearch = new DialogSearch();
		scrsearch.setSearchModel(Supplier.getFTS());
		scrsearch.setInitialSearchWords("");
		scrsearch.setLocationRelativeTo(this);
		scrsearch.setVisible(true);
		BusinessObject BO = scrsearch.getBO();
		if (BO == null)
		{
			return;
		}
		Supplier newslave = (Supplier) BO;
		// Refuses the supplier itself, one already in this group, one in another group, and one
		// that is a group master, in that order; each has its own message.
		if (newslave.equals(supplier))
		{
			Helper.msgBoxE(this,"You cannot add this Supplier as a subsidary of itself","Cannot Add");
			return;
		}
		if (supplier.listGroupSlaves().contains(newslave))
		{
			Helper.msgBoxE(this,"This Supplier is already in this group","Cannot Add");
			return;
		}
		if (newslave.isGroupMember())
		{
			Helper.msgBoxE(this,"This Supplier is already a member of an account group","Cannot Add");
			return;
		}
		if (newslave.isGroupMaster())
		{
			Helper.msgBoxE(this,"This Supplier is already a Master Account Group","Cannot Add");
			return;
		}
		Object[] data = {newslave.getCod(), newslave.getNam()};
		Object[] shadow = {newslave};
		// The new row shows its getCod() and getNam() values with the Supplier as shadow value.
		// The supplier records the slave in memory, and handleSave saves it through saveSlaves.
		modelSlaves.addDataRow(data, shadow);
		supplier.addSlave(newslave);
		dirty();
	}

	private void deleteSlave()
	{
		// Nothing selected means nothing to delete. The view row is converted for the sorter, and
		// the removal is kept in memory until handleSave.
		int viewRow = tblSubsidiaries.getSelectedRow();
		if (viewRow == -1) return; 
		int row = tblSubsidiaries.convertRowIndexToModel(viewRow);
		Supplier delslave = (Supplier)modelSlaves.getShadowValueAt(row, 0);
		modelSlaves.removeDataRow(row);
		supplier.deleteSlave(delslave);
		dirty();
		modelSlaves.fireTableDataChanged();
	}

	private void buildAccountGroupsTM(List slaves)
	{
		// Code and Account columns filled from each slave's cod and nam properties, with a sorter
		// so the user can reorder them.
		String[] strCols = { "cod", "nam" };
		String[] strHeads = { "Code", "Account" };
		modelSlaves = Helper.buildTM(slaves, strCols, strHeads, Supplier.getET());	
		tblSubsidiaries.setModel(modelSlaves);
		tblSubsidiaries.setRowSorter(new TableRowSorter<DCSTableModel>(modelSlaves));
	}
	
	public void dirty( )
	{
		// Called by DirtyChecker and directly after group edits; enables Save.
		dirty = true;
		toolSave.setEnabled(true);
	}
	
	public void clean( )
	{
		// Called after a clean load, a blank and each save; disables Save.
		dirty = false;
		toolSave.setEnabled(false);
	}

    // Locking is left to the callers; this always succeeds
    private boolean registerForLock()
    {
        return true;
    }

	private void reloadAllocation()
	{
		// Reloads the tab and selects the same view row again.
		int selected = tblTransactions.getSelectedRow();
		reloadAccountTab();
		tblTransactions.setRowSelectionInterval(selected, selected);
		
	}
    
	private void saveSuppDetails()
	{
		// Name and address always come from the name/address bean. County, country and post code
		// are copied only in post-code mode; otherwise they are part of the address text.
		supplier.setNam(beanNameAddress1.getNameText());
		supplier.setAddress(beanNameAddress1.getAddress());
		if (SystemConfiguration.isUsingPostCodes())
		{
			supplier.setCounty(beanNameAddress1.getCounty());
			supplier.setCountry(beanNameAddress1.getCountry());
			supplier.setPostCode(beanNameAddress1.getPostCode());
		}
	}
}
