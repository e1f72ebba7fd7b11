/*
 * Internal frame that walks a user through three phases to open or build a sales order, edit its
 * priced lines and then save its header, note and lines. Phase 1 searches quotation and
 * sales-order headers with SQL built from the criteria panel; choosing a quotation converts it
 * into a new sales order, choosing an order loads it, and choosing neither can insert a blank
 * order. In phase 2 the lines live in mobj_DetailVector, and every change to them or to an
 * editable total goes through setPricingDetailTableData, which refills the detail table,
 * recomputes the totals kept in the md_Quotation fields and rebuilds the VAT breakdown. Moving on
 * loads the order's note for phase 3, and Finished writes header and lines inside one database
 * transaction, opens a follow-up options form and closes with RET_OK. Any other close leaves
 * RET_CANCEL, so an order made here from a quotation is deleted again, and observers of
 * observeChanges are notified on every close.
 */
package ie.galrirel.quotations;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.VatBreakdown;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerPriceListDB;
import ie.galrirel.accounts.sales.frmCustomerSearch;
import ie.galrirel.common.CellAlignment;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSDatePicker;
import ie.galrirel.common.DCSTableModel;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class SalesOrderModifier extends javax.swing.JInternalFrame
{
	/**
	 * Customer code that drives the price-list, discount-structure and customer lookups; it is set
	 * by a search, the customer dialog, a loaded sales order header or a newly inserted blank
	 * order.
	 */
	private	String 							ms_CustCode;
	/**
	 * Taken once in the constructor from the detail table; the shown code never gives that table a
	 * new model, so this reference stays the live model that setPricingDetailTableData empties and
	 * refills.
	 */
	private DefaultTableModel				defModelQuoteDetail;
	/**
	 * Sales discount of the customer last found by getCustomer; when that customer has no discount
	 * the previous value is kept.
	 */
	private double							md_SalesDiscount = 0;

	private HashMap 						mhm_Operators;
	
	/**
	 * Header key (nsuk) of the sales order being worked on, used by the header load, the note load
	 * and Finished; the number-entry handlers first store the typed quotation or order number here
	 * for their lookup query.
	 */
	private int								mi_DocumentNumber;
	/**
	 * Line count straight after a phase-one load.
	 */
	private int    							mi_OriginalRowCount;
	/**
	 * Current wizard step, 1 to 3; setFormAccToPhase shows the matching panel and enables the
	 * navigation buttons for it, and other values leave the form unchanged.
	 */
	private int								mi_Phase;
	/**
	 * Number stored by the last phase-one load; when the same number arrives again the conversion
	 * or header display is skipped and only the lines are reloaded. After a quotation conversion
	 * it holds the new sales order number.
	 */
	private int 							mi_LoadedDocument = 0;
	private int 							mi_Row = 0;
	private int 							mi_Col = 0;
	
	/**
	 * These six totals come from the last setTotalQuotationInfo run, kept at four decimals; the
	 * Enter handlers on the totals panel pass them as the current totals when they ask
	 * QuotationHeader to spread a new total over the lines.
	 */
	private double							md_QuotationMarkup = 0;
	private double							md_QuotationMargin = 0;
	private double 							md_QuotationSPExVat = 0;
	private double 							md_QuotationDiscountPercent = 0;
	private double 							md_QuotationDiscount = 0;
	private double 							md_QuotationSPIncVat = 0;
	
	/**
	 * Passed to every line editor; it starts false and no shown code changes it.
	 */
	private boolean 						mb_DiscountAllowed;	
	
	/**
	 * Working list of PricingItemStruct lines; element i matches detail-table row i because
	 * setPricingDetailTableData adds rows in list order, which the edit and delete handlers rely
	 * on when they index the list by table row.
	 */
	private java.util.List 							mobj_DetailVector = new Vector();
	/**
	 * Highest line number that came from the database with the current order;
	 * getNextQDetailLineNumber starts counting from it.
	 */
	private int 								mi_TopLoadedLine = 0;
	
	/**
	 * Status choices for the order being edited, created once by setFormAccToPhase; Finished saves
	 * the shadow value at the selected position.
	 */
	private	DCSComboBoxModel 				mcbo_Status 						= null;
	/**
	 * Search status models; each gets a "-- Any" entry with shadow -1 at position 0, so position 0
	 * means no status filter.
	 */
	private	DCSComboBoxModel 				mcbo_QuoteSearchStatus 				= null;
	private	DCSComboBoxModel 				mcbo_SOSearchStatus 				= null;
	/**
	 * Operator model for the Created By search combo, with "-- Anybody" (shadow -1) inserted at
	 * position 0.
	 */
	private	DCSComboBoxModel 				mcbo_Operator 						= null;
	private	DCSComboBoxModel 				mcbo_StatusEditor 					= null;
	private	JComboBox                       mcboStatusCombo                     = null;
	
	/**
	 * Header models of the two phase-1 tables, replaced on every search or number lookup; both
	 * stay null until the first lookup, and the column-name searches and shadow reads go through
	 * them.
	 */
	private	DCSTableModel 					mtbl_QHeaders 						= null;
	private DCSTableModel 					mtbl_SOHeaders 						= null;
	
	/**
	 * Single breakdown object, emptied and refilled by refreshVatBreakdown every time the lines
	 * change.
	 */
	private VatBreakdown					mobj_VatBreakdown					= new VatBreakdown();
	
	private boolean							mb_RunActionListener				= false;
	/**
	 * True while the current order was made from a quotation in this frame; handleSOrderDeletion
	 * only deletes on a non-OK close when this is set, and phase 3 disables Back while it is set.
	 */
	private boolean 						mb_QuotationCreatedSalesOrder		= false;
	/**
	 * Set when an order is opened or made outside the phase-1 tables (editSalesOrder,
	 * createSalesOrder, a new blank order); cmdNext then skips table selection and just loads the
	 * note and advances.
	 */
	private boolean 						mb_ExternallyLoaded		= false;
	/**
	 * Cleared by runNextAction before each phase-one load and set only once the lines have loaded,
	 * so a failed conversion or line load keeps the wizard on phase 1.
	 */
	private boolean 						mb_PhaseOneLoaded		= false;
    
	/**
	 * Observable fired from the close handler so other windows can react when this frame closes.
	 */
	public ObserveChanges observeChanges;
	
    /**
     * Close results; doClose stores one of them before disposing so the close handler can tell a
     * finished save from a cancel.
     */
    public final static int RET_CANCEL = 0;
    public final static int RET_OK = 1;

    /**
     * Starts as RET_CANCEL, so closing by any route other than Finished counts as a cancel.
     */
    private int returnStatus = RET_CANCEL;	
	
    /** Which table was last selected */
    private boolean					        mb_QuotationLastTableClicked = true;
    
	/** Creates new form SalesOrderModifier */
	public SalesOrderModifier()
	{
		// Must run first, since every later step in the constructor touches components it creates.
		initComponents();		
		observeChanges = new SalesOrderModifier.ObserveChanges();
		// The detail table keeps this model for the frame's lifetime, so grabbing it once is
		// enough.
		defModelQuoteDetail = (DefaultTableModel)tblQuotationDetail.getModel();		
		// Applies widths, renderers and the two column removals to the quotation table's initial
		// model.
		columnAlignQuotationHeaders();
		mb_DiscountAllowed = (false);
		mhm_Operators = new HashMap();
		// The three search combos are filled before the first phase is shown so the criteria panel
		// is complete on open.
		loadOperators();
		loadQuotationSearchStatus();
		loadSalesOrdersSearchStatus();
		// The frame always opens on phase 1, the search panel.
		mi_Phase = 1;
		setFormAccToPhase();
	}
    
    /**
     * Opens an existing sales order straight into phase 2, skipping the search panel; because
     * mb_ExternallyLoaded is set, the next Next press only loads the note and moves to phase 3.
     */
    public void editSalesOrder(Integer salesOrder)
    {
        mi_Phase = 1;
        mi_DocumentNumber = salesOrder;
        // A loaded order is never deleted on cancel.
        mb_QuotationCreatedSalesOrder= false;		
        mb_ExternallyLoaded = true;
		// Shows the header and loads the lines; with mi_LoadedDocument still 0 on a fresh frame
		// the header is always displayed.
		HandleSOPhaseOneInternals(salesOrder);
		// Advances whether or not the line load succeeded, because mb_PhaseOneLoaded is not
		// checked here.
		mi_Phase++;
		setFormAccToPhase();
    }
    
    /**
     * returnStatus is stored before dispose because disposing fires internalFrameClosed, whose
     * handler reads it to decide whether to delete a quotation-made order.
     */
    private void doClose(int retStatus) {
        returnStatus = retStatus;
        setVisible(false);
        dispose();
	}		
	
	/**
	 * Converts a quotation into a new sales order and opens it in phase 2; the flag set here makes
	 * a later cancel or window close delete that order again.
	 */
	public void createSalesOrder(Integer quotation)
	{
		mi_Phase = 1;
		// Stays 0 until HandleQPhaseOneInternals stores the new order number.
		mi_DocumentNumber = 0;
		mb_QuotationCreatedSalesOrder = true;
		mb_ExternallyLoaded = true;
		// On conversion failure this clears mb_QuotationCreatedSalesOrder and shows a message, yet
		// the phase still advances below.
		HandleQPhaseOneInternals(quotation);
		mi_Phase++;
		setFormAccToPhase();									
	}
	
	/**
	 * Shows exactly one of the three phase panels and sets Back, Next and Finished for it: phase 1
	 * and 2 allow only Next, phase 3 allows Finished and, for orders not made from a quotation
	 * here, Back.
	 */
	private void setFormAccToPhase()
	{
		switch(mi_Phase)
		{
			case 1:
			{
				cmdBack.setEnabled(false);
				cmdFinished.setEnabled(false);
				cmdNext.setEnabled(true);
				PanelOne.setVisible(true);
				PanelTwo.setVisible(false);
				PanelThree.setVisible(false);
				// The status model is built only the first time either phase 1 or phase 3 is shown
				// and then reused.
				if(mcbo_Status == null)
				{
					mcbo_Status = SalesOrderHeader.getComboModelStatus();
					cboStatus.setModel(mcbo_Status);
					cboStatus.setSelectedIndex(0);
				}				
				// Each entry to phase 1 resets the status combo to the entry whose shadow value is
				// 0.
				mcbo_Status.setSelectedViaShadow(new Integer(0));
				break;
			}
			case 2:
			{				
				// Back is disabled in phase 2, so the search panel cannot be reached again by
				// button once lines are loaded.
				cmdBack.setEnabled(false);
				cmdFinished.setEnabled(false);
				cmdNext.setEnabled(true);
				PanelOne.setVisible(false);
				PanelTwo.setVisible(true);
				PanelThree.setVisible(false);
				break;
			}
			case 3:
			{
				// A quotation-made order cannot step back from phase 3 to the lines.
				if(mb_QuotationCreatedSalesOrder)
				    cmdBack.setEnabled(false);
				else
				    cmdBack.setEnabled(true);
				cmdFinished.setEnabled(true);
				cmdNext.setEnabled(false);
				PanelOne.setVisible(false);
				PanelTwo.setVisible(false);
				PanelThree.setVisible(true);
				if(mcbo_Status == null)
				{
					mcbo_Status = SalesOrderHeader.getComboModelStatus();
					cboStatus.setModel(mcbo_Status);
					cboStatus.setSelectedIndex(0);
				}								
				break;
			}
		}		
	}	

	/**	
	*Set column widths and alignment in the Sales Orders table	
	*/
	private void columnAlignSalesOrders()
	{
		TableColumn column = null;
		// One renderer instance is shared; here only column 7 receives it.
		CellAlignment rend = new CellAlignment();
		
		column = tblSalesOrders.getColumnModel().getColumn(0);
		column.setMinWidth(150);
		column.setMaxWidth(150);

		column = tblSalesOrders.getColumnModel().getColumn(1);
		column.setMinWidth(80);
		column.setMaxWidth(80);

		column = tblSalesOrders.getColumnModel().getColumn(2);
		column.setMinWidth(80);
		column.setMaxWidth(80);

		column = tblSalesOrders.getColumnModel().getColumn(3);
		column.setMinWidth(90);
		column.setMaxWidth(90);

		column = tblSalesOrders.getColumnModel().getColumn(4);
		column.setMinWidth(90);
		column.setMaxWidth(90);
	
		column = tblSalesOrders.getColumnModel().getColumn(6);
		column.setMinWidth(110);
		column.setMaxWidth(110);

		column = tblSalesOrders.getColumnModel().getColumn(7);
		column.setMinWidth(80);
		column.setMaxWidth(80);
		rend.setValue(column);
		column.setCellRenderer(rend);
		
		column = tblSalesOrders.getColumnModel().getColumn(8);
		column.setMinWidth(100);
		column.setMaxWidth(100);

		column = null;
		rend = null;		
	}
	
	/**
	 * Must run once per fresh model: besides pinning widths it removes two view columns, so a
	 * second call on the same model would remove two more. It is therefore only called in the
	 * constructor and right after tblQuotations gets a new model.
	 */
	private void columnAlignQuotationHeaders()
	{
		TableColumn column 	= null;
		CellAlignment rend 	= new CellAlignment();
				
		column = tblQuotations.getColumnModel().getColumn(0);
		column.setMinWidth(150);
		column.setMaxWidth(150);

		column = tblQuotations.getColumnModel().getColumn(1);
		column.setMinWidth(80);
		column.setMaxWidth(80);

		column = tblQuotations.getColumnModel().getColumn(2);
		column.setMinWidth(80);
		column.setMaxWidth(80);

		column = tblQuotations.getColumnModel().getColumn(4);
		column.setMinWidth(110);
		column.setMaxWidth(110);

		// The shared renderer goes on column 4 and, after the removals, on the new column 5.
		rend.setValue(column);
		column.setCellRenderer(rend);
		
		// Removing view position 5 twice takes two adjacent columns out of the view while leaving
		// them in the model; with the initial column list these are "Converted To" and "Qty
		// Delivered", so positions 5 and 6 afterwards hold "Total" and "Created By".
		tblQuotations.removeColumn(tblQuotations.getColumnModel().getColumn(5));
		tblQuotations.removeColumn(tblQuotations.getColumnModel().getColumn(5));
		
		column = tblQuotations.getColumnModel().getColumn(5);
		column.setMinWidth(80);
		column.setMaxWidth(80);
		rend.setValue(column);
		column.setCellRenderer(rend);
		
		column = tblQuotations.getColumnModel().getColumn(6);
		column.setMinWidth(100);
		column.setMaxWidth(100);


		column = null;
		rend = null;
	}
	
	/**
	 * Puts the shared renderer on the numeric detail columns (quantity and the six price columns,
	 * positions 2 and 4 to 9); code, description and unit keep the table's default renderer.
	 */
	private void columnAlignPricingDetail()
	{	
		TableColumn column = null;
		CellAlignment rend = new CellAlignment();
	
		column = tblQuotationDetail.getColumnModel().getColumn(2);
		rend.setValue(column);
		column.setCellRenderer(rend);
		
		column = tblQuotationDetail.getColumnModel().getColumn(4);
		rend.setValue(column);
		column.setCellRenderer(rend);
		
		column = tblQuotationDetail.getColumnModel().getColumn(5);
		rend.setValue(column);
		column.setCellRenderer(rend);
	
		column = tblQuotationDetail.getColumnModel().getColumn(6);
		rend.setValue(column);
		column.setCellRenderer(rend);
				
		column = tblQuotationDetail.getColumnModel().getColumn(7);
		rend.setValue(column);
		column.setCellRenderer(rend);
		
		column = tblQuotationDetail.getColumnModel().getColumn(8);
		rend.setValue(column);
		column.setCellRenderer(rend);
				
		column = tblQuotationDetail.getColumnModel().getColumn(9);
		rend.setValue(column);
		column.setCellRenderer(rend);
		
		column = null;
		rend = null;
	}
	
	/**
	 * Renderer for the first four VAT columns; it is re-run by refreshVatBreakdown after each
	 * model swap because the swap rebuilds the columns.
	 */
	private void columnAlignVatDetail()
	{		
		TableColumn column = null;
		CellAlignment rend = new CellAlignment();

		column = tblVatDetail.getColumnModel().getColumn(0);
		rend.setValue(column);
		column.setCellRenderer(rend);

		column = tblVatDetail.getColumnModel().getColumn(1);
		rend.setValue(column);
		column.setCellRenderer(rend);

		column = tblVatDetail.getColumnModel().getColumn(2);
		rend.setValue(column);
		column.setCellRenderer(rend);

		column = tblVatDetail.getColumnModel().getColumn(3);
		rend.setValue(column);
		column.setCellRenderer(rend);

		column = null;
		rend = null;
	}
	
	/**
	 * Linear search for the first model column whose trimmed name equals the argument exactly;
	 * when none matches it returns 0, so callers then read the first column. Needs mtbl_QHeaders
	 * to be set by a search or number lookup.
	 */
	private int getQuoteHeaderTableColumnID(String as_ColumnName)
	{		
		int li_SerialColumn = 0;		
		
		for(int i = 0; i < mtbl_QHeaders.getColumnCount(); i++)
			{
			if(mtbl_QHeaders.getColumnName(i).trim().equals(as_ColumnName))
			{
				li_SerialColumn = i;
				break;
			}
		}
		return li_SerialColumn;
	}
	
	/**
	 * Same search over the sales order header model, with the same fallback to column 0 when no
	 * name matches.
	 */
	private int getSalesOrderTableColumnID(String as_ColumnName)
	{		
		int li_SerialColumn = 0;		
		
		for(int i = 0; i < mtbl_SOHeaders.getColumnCount(); i++)
		{
			if(mtbl_SOHeaders.getColumnName(i).trim().equals(as_ColumnName))
			{
				li_SerialColumn = i;
				break;
			}
		}
		return li_SerialColumn;
	}


	/**
	 * Formats as two-digit day, two-digit month and four-digit year separated by slashes, the text
	 * form every date field on the frame holds and that the search SQL compares against.
	 */
	private String setDateFormat(java.util.Date aobj_Date)
	{		
		SimpleDateFormat obj_Format = new SimpleDateFormat("dd/MM/yyyy");		
		return obj_Format.format(aobj_Date).trim();	
	}
	
    /**
     * Builds every component and the layout; each listener only forwards its event to the matching
     * handler method below.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        bgp_Entered = new javax.swing.ButtonGroup();
        bgp_Promised = new javax.swing.ButtonGroup();
        bgp_Closed = new javax.swing.ButtonGroup();
        // Right-click menu for the quotation table: print, preview, email and save-as, each acting
        // on the selected quotation row.
        mnuPrintQuotation = new javax.swing.JPopupMenu();
        mnuPrint = new javax.swing.JMenuItem();
        mnuPreview = new javax.swing.JMenuItem();
        mnuEmail = new javax.swing.JMenuItem();
        mnuCSV = new javax.swing.JMenuItem();
        // Right-click menu for the sales order table, with the same four report actions plus
        // delivery-docket creation below a separator.
        mnuSalesOrderOptions = new javax.swing.JPopupMenu();
        mnuPrintSO = new javax.swing.JMenuItem();
        mnuPreviewSO = new javax.swing.JMenuItem();
        mnuEmailSO = new javax.swing.JMenuItem();
        mnuCSVSO = new javax.swing.JMenuItem();
        sepSpaceSO = new javax.swing.JSeparator();
        mnuCreateDD = new javax.swing.JMenuItem();
        PanelTwo = new javax.swing.JPanel();
        cmdAddQuotRow = new javax.swing.JButton();
        cmdEditQuotRow = new javax.swing.JButton();
        cmdDeleteQuotRow = new javax.swing.JButton();
        pnl_DetailLines = new javax.swing.JScrollPane();
        tblQuotationDetail = new javax.swing.JTable();
        pnl_VatAnalysis = new javax.swing.JScrollPane();
        tblVatDetail = new javax.swing.JTable();
        jPanel2 = new javax.swing.JPanel();
        jLabel12 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        jLabel13 = new javax.swing.JLabel();
        jLabel14 = new javax.swing.JLabel();
        txtTotalCostPrice = new javax.swing.JTextField();
        txtTotalMarkupPercent = new javax.swing.JTextField();
        txtTotalMargin = new javax.swing.JTextField();
        txtTotalSPExVat = new javax.swing.JTextField();
        txtTotalDiscPercent = new javax.swing.JTextField();
        txtTotalDiscount = new javax.swing.JTextField();
        txtTotalDiscSPExVat = new javax.swing.JTextField();
        txtTotalVatValue = new javax.swing.JTextField();
        txtTotalSPIncVat = new javax.swing.JTextField();
        PanelOne = new javax.swing.JPanel();
        panelHeader = new javax.swing.JPanel();
        pnl_Dates = new javax.swing.JPanel();
        lblSrchClosed = new javax.swing.JLabel();
        lblSrchPromised = new javax.swing.JLabel();
        lblSrchEntered = new javax.swing.JLabel();
        txtSearchDateEntered = new javax.swing.JTextField();
        txtSearchDatePromised = new javax.swing.JTextField();
        txtSearchDateClosed = new javax.swing.JTextField();
        cmdSearchDateEntered = new javax.swing.JButton();
        cmdClearSearchDateEntered = new javax.swing.JButton();
        cmdSearchDatePromised = new javax.swing.JButton();
        cmdClearSearchDatePromised = new javax.swing.JButton();
        cmdClearSearchDateClosed = new javax.swing.JButton();
        cmdSearchDateClosed = new javax.swing.JButton();
        cmdSearchByDates = new javax.swing.JButton();
        radEnteredOn = new javax.swing.JRadioButton();
        radEnteredBefore = new javax.swing.JRadioButton();
        radEnteredAfter = new javax.swing.JRadioButton();
        lblOn = new javax.swing.JLabel();
        lblBefore = new javax.swing.JLabel();
        lblAfter = new javax.swing.JLabel();
        radPromisedOn = new javax.swing.JRadioButton();
        radPromisedBefore = new javax.swing.JRadioButton();
        radPromisedAfter = new javax.swing.JRadioButton();
        radClosedOn = new javax.swing.JRadioButton();
        radClosedBefore = new javax.swing.JRadioButton();
        radClosedAfter = new javax.swing.JRadioButton();
        cboCreatedBy = new javax.swing.JComboBox();
        cmdSearchCustomer = new javax.swing.JButton();
        lblCustomer = new javax.swing.JLabel();
        txtCustCode = new javax.swing.JTextField();
        lblCreatedBy = new javax.swing.JLabel();
        lblSearchStatus = new javax.swing.JLabel();
        cboQuoteSearchStatus = new javax.swing.JComboBox();
        lblSearchSOStatus = new javax.swing.JLabel();
        cboSalesOrderSearchStatus = new javax.swing.JComboBox();
        pnl_SalesOrderNumber = new javax.swing.JPanel();
        txtSalesOrderNumber = new javax.swing.JTextField();
        pnl_QuotationNumber = new javax.swing.JPanel();
        txtQuotationNumber = new javax.swing.JTextField();
        tabSalesOrder = new javax.swing.JTabbedPane();
        panelSalesOrders = new javax.swing.JPanel();
        srl_SalesOrders1 = new javax.swing.JScrollPane();
        tblSalesOrders = new javax.swing.JTable();
        panelQuotations = new javax.swing.JPanel();
        srl_Quotations = new javax.swing.JScrollPane();
        tblQuotations = new javax.swing.JTable();
        PanelThree = new javax.swing.JPanel();
        pnl_Description = new javax.swing.JPanel();
        lblStatus = new javax.swing.JLabel();
        cboStatus = new javax.swing.JComboBox();
        lblCustomerRef = new javax.swing.JLabel();
        txtCustomerRef = new javax.swing.JTextField();
        pnl_DateDetails = new javax.swing.JPanel();
        txtDateEntered = new javax.swing.JTextField();
        cmdDateEntered = new javax.swing.JButton();
        cmdClearDateEntered = new javax.swing.JButton();
        lbl_Entered = new javax.swing.JLabel();
        lbl_Promised = new javax.swing.JLabel();
        lbl_Closed = new javax.swing.JLabel();
        txtDatePromised = new javax.swing.JTextField();
        txtDateClosed = new javax.swing.JTextField();
        cmdDatePromised = new javax.swing.JButton();
        cmdDateClosed = new javax.swing.JButton();
        cmdClearDatePromised = new javax.swing.JButton();
        cmdClearDateClosed = new javax.swing.JButton();
        pnl_Note = new javax.swing.JPanel();
        EditorPaneNote = new javax.swing.JEditorPane();
        pnl_Navigation = new javax.swing.JPanel();
        cmdCancel = new javax.swing.JButton();
        cmdBack = new javax.swing.JButton();
        cmdNext = new javax.swing.JButton();
        cmdFinished = new javax.swing.JButton();
        pnl_PageName = new javax.swing.JPanel();
        lbl_PageName = new javax.swing.JLabel();

        mnuPrint.setText("Print");
        mnuPrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuPrintActionPerformed(evt);
            }
        });
        mnuPrint.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                mnuPrintMouseClicked(evt);
            }
        });

        mnuPrintQuotation.add(mnuPrint);

        mnuPreview.setText("Preview");
        mnuPreview.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuPreviewActionPerformed(evt);
            }
        });

        mnuPrintQuotation.add(mnuPreview);

        mnuEmail.setText("Email");
        mnuEmail.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuEmailActionPerformed(evt);
            }
        });

        mnuPrintQuotation.add(mnuEmail);

        mnuCSV.setText("Save As");
        mnuCSV.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuCSVActionPerformed(evt);
            }
        });

        mnuPrintQuotation.add(mnuCSV);

        mnuPrintSO.setText("Print");
        mnuPrintSO.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuPrintSOActionPerformed(evt);
            }
        });

        mnuSalesOrderOptions.add(mnuPrintSO);

        mnuPreviewSO.setText("Preview");
        mnuPreviewSO.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuPreviewSOActionPerformed(evt);
            }
        });

        mnuSalesOrderOptions.add(mnuPreviewSO);

        mnuEmailSO.setText("Email");
        mnuEmailSO.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuEmailSOActionPerformed(evt);
            }
        });

        mnuSalesOrderOptions.add(mnuEmailSO);

        mnuCSVSO.setText("Save As");
        mnuCSVSO.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuCSVSOActionPerformed(evt);
            }
        });

        mnuSalesOrderOptions.add(mnuCSVSO);
        mnuSalesOrderOptions.add(sepSpaceSO);

        mnuCreateDD.setText("Create Delivery Docket");
        mnuCreateDD.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuCreateDDActionPerformed(evt);
            }
        });

        mnuSalesOrderOptions.add(mnuCreateDD);

        // The content pane uses a GridBag grid: the page image sits in column 0, the three phase
        // panels share column 1 row 0, and navigation sits below them in row 1.
        getContentPane().setLayout(new java.awt.GridBagLayout());

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setTitle("Sales Order Modifier");
        setPreferredSize(new java.awt.Dimension(650, 540));
        // Only the closed event is handled; it fires both on Finished and on any other close.
        addInternalFrameListener(new javax.swing.event.InternalFrameListener() {
            public void internalFrameActivated(javax.swing.event.InternalFrameEvent evt) {
            }
            public void internalFrameClosed(javax.swing.event.InternalFrameEvent evt) {
                formInternalFrameClosed(evt);
            }
            public void internalFrameClosing(javax.swing.event.InternalFrameEvent evt) {
            }
            public void internalFrameDeactivated(javax.swing.event.InternalFrameEvent evt) {
            }
            public void internalFrameDeiconified(javax.swing.event.InternalFrameEvent evt) {
            }
            public void internalFrameIconified(javax.swing.event.InternalFrameEvent evt) {
            }
            public void internalFrameOpened(javax.swing.event.InternalFrameEvent evt) {
            }
        });

        // PanelTwo is the phase-2 screen: detail lines, VAT analysis, totals and the Add, Edit and
        // Delete line buttons.
        PanelTwo.setLayout(new java.awt.GridBagLayout());

        PanelTwo.setBorder(new javax.swing.border.EtchedBorder());
        cmdAddQuotRow.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        cmdAddQuotRow.setText("Add");
        cmdAddQuotRow.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdAddQuotRowActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 25;
        gridBagConstraints.ipady = -6;
        gridBagConstraints.insets = new java.awt.Insets(20, 10, 0, 10);
        PanelTwo.add(cmdAddQuotRow, gridBagConstraints);

        cmdEditQuotRow.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        cmdEditQuotRow.setText("Edit");
        cmdEditQuotRow.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdEditQuotRowActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 25;
        gridBagConstraints.ipady = -6;
        gridBagConstraints.insets = new java.awt.Insets(20, 10, 0, 10);
        PanelTwo.add(cmdEditQuotRow, gridBagConstraints);

        cmdDeleteQuotRow.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        cmdDeleteQuotRow.setText("Delete");
        cmdDeleteQuotRow.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdDeleteQuotRowActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.ipady = -6;
        gridBagConstraints.insets = new java.awt.Insets(20, 10, 0, 10);
        PanelTwo.add(cmdDeleteQuotRow, gridBagConstraints);

        pnl_DetailLines.setBorder(new javax.swing.border.TitledBorder("Detail Lines"));
        pnl_DetailLines.setPreferredSize(new java.awt.Dimension(460, 100));
        // Ten columns matching the ten-slot row array built in setPricingDetailTableData; every
        // cell is read-only, so lines change only through the editor dialogs and the total fields.
        tblQuotationDetail.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Code", "Description", "Quantity", "Unit", "Unit Cost", "Markup %", "Margin", "Unit Sell", "Total Ex Vat", "Total Inc Vat"
            }
        )
        {
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false, false, false, false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        pnl_DetailLines.setViewportView(tblQuotationDetail);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 170;
        gridBagConstraints.ipady = -301;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 0);
        PanelTwo.add(pnl_DetailLines, gridBagConstraints);

        pnl_VatAnalysis.setBorder(new javax.swing.border.TitledBorder("Vat Analysis"));
        // Three blank rows act as a placeholder until refreshVatBreakdown installs the breakdown's
        // own model.
        tblVatDetail.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null, null},
                {null, null, null, null, null},
                {null, null, null, null, null}
            },
            new String [] {
                "Code", "Rate", "Goods", "Vat", "Total"
            }
        )
        {
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        pnl_VatAnalysis.setViewportView(tblVatDetail);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 0);
        PanelTwo.add(pnl_VatAnalysis, gridBagConstraints);

        // The totals panel uses absolute positions, labels at x 10 and fields at x 180.
        jPanel2.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanel2.setBorder(new javax.swing.border.TitledBorder("Total"));
        jPanel2.setMinimumSize(new java.awt.Dimension(290, 220));
        jPanel2.setPreferredSize(new java.awt.Dimension(290, 220));
        jLabel12.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        jLabel12.setText("Cost");
        jPanel2.add(jLabel12, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, -1, -1));

        jLabel5.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        jLabel5.setText("Markup %");
        jPanel2.add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, -1, -1));

        jLabel6.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        jLabel6.setText("Margin");
        jPanel2.add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, -1, -1));

        jLabel7.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        jLabel7.setText("Total Ex VAT");
        jPanel2.add(jLabel7, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, -1, -1));

        jLabel8.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        jLabel8.setText("Discount Percent");
        jPanel2.add(jLabel8, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 100, -1, -1));

        jLabel9.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        jLabel9.setText("Discount Value");
        jPanel2.add(jLabel9, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 120, 100, -1));

        jLabel10.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        jLabel10.setText("Discounted SP Excluding VAT");
        jPanel2.add(jLabel10, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 140, -1, -1));

        jLabel13.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        jLabel13.setText("VAT");
        jPanel2.add(jLabel13, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 170, -1, -1));

        jLabel14.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        jLabel14.setText("Total");
        jPanel2.add(jLabel14, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 190, -1, -1));

        // Cost, discount percent, discounted total and VAT are read-only; markup, margin, total ex
        // VAT, discount value and total inc VAT are editable and recalculate the lines when Enter
        // is pressed.
        txtTotalCostPrice.setEditable(false);
        txtTotalCostPrice.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        jPanel2.add(txtTotalCostPrice, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 20, 90, -1));

        txtTotalMarkupPercent.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtTotalMarkupPercentKeyPressed(evt);
            }
        });

        jPanel2.add(txtTotalMarkupPercent, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 40, 90, -1));

        txtTotalMargin.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        txtTotalMargin.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtTotalMarginKeyPressed(evt);
            }
        });

        jPanel2.add(txtTotalMargin, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 60, 90, -1));

        txtTotalSPExVat.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        txtTotalSPExVat.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtTotalSPExVatKeyPressed(evt);
            }
        });

        jPanel2.add(txtTotalSPExVat, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 80, 90, -1));

        txtTotalDiscPercent.setEditable(false);
        jPanel2.add(txtTotalDiscPercent, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 100, 90, -1));

        txtTotalDiscount.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        txtTotalDiscount.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtTotalDiscountKeyPressed(evt);
            }
        });

        jPanel2.add(txtTotalDiscount, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 120, 90, -1));

        txtTotalDiscSPExVat.setEditable(false);
        txtTotalDiscSPExVat.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        jPanel2.add(txtTotalDiscSPExVat, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 140, 90, -1));

        txtTotalVatValue.setEditable(false);
        txtTotalVatValue.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        jPanel2.add(txtTotalVatValue, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 170, 90, -1));

        txtTotalSPIncVat.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        txtTotalSPIncVat.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtTotalSPIncVatKeyPressed(evt);
            }
        });

        jPanel2.add(txtTotalSPIncVat, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 190, 90, -1));

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 0);
        PanelTwo.add(jPanel2, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.ipady = 10;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        // PanelOne and PanelThree are added to this same grid cell; only one of the three is
        // visible at a time, chosen by setFormAccToPhase.
        getContentPane().add(PanelTwo, gridBagConstraints);

        // PanelOne is the phase-1 screen: search criteria, direct number entry and the tabbed
        // order and quotation tables.
        PanelOne.setLayout(new java.awt.GridBagLayout());

        PanelOne.setBorder(new javax.swing.border.EtchedBorder());
        panelHeader.setLayout(new java.awt.GridBagLayout());

        pnl_Dates.setLayout(new java.awt.GridBagLayout());

        pnl_Dates.setBorder(new javax.swing.border.TitledBorder("Search Criteria"));
        pnl_Dates.setMinimumSize(new java.awt.Dimension(570, 164));
        pnl_Dates.setPreferredSize(new java.awt.Dimension(570, 164));
        lblSrchClosed.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        lblSrchClosed.setText("Closed");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 5, 0);
        pnl_Dates.add(lblSrchClosed, gridBagConstraints);

        lblSrchPromised.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        lblSrchPromised.setText("Promised");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
        pnl_Dates.add(lblSrchPromised, gridBagConstraints);

        lblSrchEntered.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        lblSrchEntered.setText("Entered");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 0, 0);
        pnl_Dates.add(lblSrchEntered, gridBagConstraints);

        // The search date fields are read-only, so only the date picker fills them and their text
        // always has the setDateFormat form.
        txtSearchDateEntered.setEditable(false);
        txtSearchDateEntered.setMinimumSize(new java.awt.Dimension(80, 20));
        txtSearchDateEntered.setPreferredSize(new java.awt.Dimension(80, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        pnl_Dates.add(txtSearchDateEntered, gridBagConstraints);

        txtSearchDatePromised.setEditable(false);
        txtSearchDatePromised.setMinimumSize(new java.awt.Dimension(80, 20));
        txtSearchDatePromised.setPreferredSize(new java.awt.Dimension(80, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        pnl_Dates.add(txtSearchDatePromised, gridBagConstraints);

        txtSearchDateClosed.setEditable(false);
        txtSearchDateClosed.setMinimumSize(new java.awt.Dimension(80, 20));
        txtSearchDateClosed.setPreferredSize(new java.awt.Dimension(80, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        pnl_Dates.add(txtSearchDateClosed, gridBagConstraints);

        cmdSearchDateEntered.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        // ImageIcon built from a file name reads that file from the local disk, so the button
        // image depends on the file being present there.
        cmdSearchDateEntered.setIcon(new javax.swing.ImageIcon("C:\\dcs-java\\icons\\calendar.gif"));
        cmdSearchDateEntered.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdSearchDateEnteredActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = -32;
        gridBagConstraints.ipady = -7;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        pnl_Dates.add(cmdSearchDateEntered, gridBagConstraints);

        cmdClearSearchDateEntered.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        cmdClearSearchDateEntered.setIcon(new javax.swing.ImageIcon("C:\\dcs-java\\icons\\no_calendar.gif"));
        cmdClearSearchDateEntered.setToolTipText("Clear Entered Date");
        cmdClearSearchDateEntered.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdClearSearchDateEnteredActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = -32;
        gridBagConstraints.ipady = -7;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        pnl_Dates.add(cmdClearSearchDateEntered, gridBagConstraints);

        cmdSearchDatePromised.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        cmdSearchDatePromised.setIcon(new javax.swing.ImageIcon("C:\\dcs-java\\icons\\calendar.gif"));
        cmdSearchDatePromised.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdSearchDatePromisedActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.ipadx = -32;
        gridBagConstraints.ipady = -7;
        pnl_Dates.add(cmdSearchDatePromised, gridBagConstraints);

        cmdClearSearchDatePromised.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        cmdClearSearchDatePromised.setIcon(new javax.swing.ImageIcon("C:\\dcs-java\\icons\\no_calendar.gif"));
        cmdClearSearchDatePromised.setToolTipText("Clear Promised Date");
        cmdClearSearchDatePromised.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdClearSearchDatePromisedActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.ipadx = -32;
        gridBagConstraints.ipady = -7;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        pnl_Dates.add(cmdClearSearchDatePromised, gridBagConstraints);

        cmdClearSearchDateClosed.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        cmdClearSearchDateClosed.setIcon(new javax.swing.ImageIcon("C:\\dcs-java\\icons\\no_calendar.gif"));
        cmdClearSearchDateClosed.setToolTipText("Clear Closed Date");
        cmdClearSearchDateClosed.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdClearSearchDateClosedActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.ipadx = -32;
        gridBagConstraints.ipady = -7;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        pnl_Dates.add(cmdClearSearchDateClosed, gridBagConstraints);

        cmdSearchDateClosed.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        cmdSearchDateClosed.setIcon(new javax.swing.ImageIcon("C:\\dcs-java\\icons\\calendar.gif"));
        cmdSearchDateClosed.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdSearchDateClosedActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.ipadx = -32;
        gridBagConstraints.ipady = -7;
        pnl_Dates.add(cmdSearchDateClosed, gridBagConstraints);

        cmdSearchByDates.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        cmdSearchByDates.setText("Search...");
        cmdSearchByDates.setMaximumSize(new java.awt.Dimension(100, 20));
        cmdSearchByDates.setMinimumSize(new java.awt.Dimension(100, 20));
        cmdSearchByDates.setPreferredSize(new java.awt.Dimension(100, 20));
        cmdSearchByDates.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdSearchByDatesActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 9;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 20);
        pnl_Dates.add(cmdSearchByDates, gridBagConstraints);

        // Each criterion has an exclusive On, Before, After group starting on On; cmdSearchByDates
        // treats any choice other than On or Before as After.
        radEnteredOn.setSelected(true);
        bgp_Entered.add(radEnteredOn);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 9;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        pnl_Dates.add(radEnteredOn, gridBagConstraints);

        bgp_Entered.add(radEnteredBefore);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        pnl_Dates.add(radEnteredBefore, gridBagConstraints);

        bgp_Entered.add(radEnteredAfter);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 11;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        pnl_Dates.add(radEnteredAfter, gridBagConstraints);

        lblOn.setText("On");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 9;
        gridBagConstraints.gridy = 0;
        pnl_Dates.add(lblOn, gridBagConstraints);

        lblBefore.setText("Before");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        pnl_Dates.add(lblBefore, gridBagConstraints);

        lblAfter.setText("After");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 11;
        gridBagConstraints.gridy = 0;
        pnl_Dates.add(lblAfter, gridBagConstraints);

        radPromisedOn.setSelected(true);
        bgp_Promised.add(radPromisedOn);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 9;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        pnl_Dates.add(radPromisedOn, gridBagConstraints);

        bgp_Promised.add(radPromisedBefore);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        pnl_Dates.add(radPromisedBefore, gridBagConstraints);

        bgp_Promised.add(radPromisedAfter);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 11;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        pnl_Dates.add(radPromisedAfter, gridBagConstraints);

        radClosedOn.setSelected(true);
        bgp_Closed.add(radClosedOn);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 9;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        pnl_Dates.add(radClosedOn, gridBagConstraints);

        bgp_Closed.add(radClosedBefore);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        pnl_Dates.add(radClosedBefore, gridBagConstraints);

        bgp_Closed.add(radClosedAfter);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 11;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        pnl_Dates.add(radClosedAfter, gridBagConstraints);

        // The Created By list shows at most three rows at once before scrolling.
        cboCreatedBy.setMaximumRowCount(3);
        cboCreatedBy.setMinimumSize(new java.awt.Dimension(100, 20));
        cboCreatedBy.setPreferredSize(new java.awt.Dimension(100, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 20);
        pnl_Dates.add(cboCreatedBy, gridBagConstraints);

        cmdSearchCustomer.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        // This icon is read from the classpath, unlike the file-based calendar icons.
        cmdSearchCustomer.setIcon(new javax.swing.ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Find16.gif")));
        cmdSearchCustomer.setToolTipText("Search Customer");
        cmdSearchCustomer.setMaximumSize(new java.awt.Dimension(24, 20));
        cmdSearchCustomer.setMinimumSize(new java.awt.Dimension(24, 20));
        cmdSearchCustomer.setPreferredSize(new java.awt.Dimension(24, 20));
        cmdSearchCustomer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdSearchCustomerActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 20);
        pnl_Dates.add(cmdSearchCustomer, gridBagConstraints);

        lblCustomer.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        lblCustomer.setText("Customer :");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        pnl_Dates.add(lblCustomer, gridBagConstraints);

        txtCustCode.setMinimumSize(new java.awt.Dimension(80, 20));
        txtCustCode.setPreferredSize(new java.awt.Dimension(80, 20));
        txtCustCode.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtCustCodeKeyPressed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        pnl_Dates.add(txtCustCode, gridBagConstraints);

        lblCreatedBy.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        lblCreatedBy.setText("Created By:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        pnl_Dates.add(lblCreatedBy, gridBagConstraints);

        lblSearchStatus.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        lblSearchStatus.setText("Quotation Status:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        pnl_Dates.add(lblSearchStatus, gridBagConstraints);

        cboQuoteSearchStatus.setMinimumSize(new java.awt.Dimension(100, 20));
        cboQuoteSearchStatus.setPreferredSize(new java.awt.Dimension(100, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 20);
        pnl_Dates.add(cboQuoteSearchStatus, gridBagConstraints);

        lblSearchSOStatus.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        lblSearchSOStatus.setText("Sales Order Status:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        pnl_Dates.add(lblSearchSOStatus, gridBagConstraints);

        cboSalesOrderSearchStatus.setMinimumSize(new java.awt.Dimension(100, 20));
        cboSalesOrderSearchStatus.setPreferredSize(new java.awt.Dimension(100, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 20);
        pnl_Dates.add(cboSalesOrderSearchStatus, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 10, 10);
        panelHeader.add(pnl_Dates, gridBagConstraints);

        pnl_SalesOrderNumber.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        pnl_SalesOrderNumber.setBorder(new javax.swing.border.TitledBorder("Sales Order Number"));
        pnl_SalesOrderNumber.setMinimumSize(new java.awt.Dimension(140, 50));
        pnl_SalesOrderNumber.setPreferredSize(new java.awt.Dimension(140, 50));
        // Enter in this field looks up the typed sales order number directly.
        txtSalesOrderNumber.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtSalesOrderNumberKeyPressed(evt);
            }
        });

        pnl_SalesOrderNumber.add(txtSalesOrderNumber, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, 80, -1));

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 0, 10);
        panelHeader.add(pnl_SalesOrderNumber, gridBagConstraints);

        pnl_QuotationNumber.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        pnl_QuotationNumber.setBorder(new javax.swing.border.TitledBorder("Quotation Number"));
        pnl_QuotationNumber.setMinimumSize(new java.awt.Dimension(140, 50));
        pnl_QuotationNumber.setPreferredSize(new java.awt.Dimension(140, 50));
        txtQuotationNumber.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtQuotationNumberActionPerformed(evt);
            }
        });

        // Enter in this field looks up the typed quotation number directly.
        txtQuotationNumber.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtQuotationNumberKeyPressed(evt);
            }
        });

        pnl_QuotationNumber.add(txtQuotationNumber, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, 80, -1));

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 0, 10);
        panelHeader.add(pnl_QuotationNumber, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 7;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        PanelOne.add(panelHeader, gridBagConstraints);

        panelSalesOrders.setLayout(new java.awt.GridBagLayout());

        panelSalesOrders.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                panelSalesOrdersFocusGained(evt);
            }
        });

        srl_SalesOrders1.setBorder(null);
        srl_SalesOrders1.setMinimumSize(new java.awt.Dimension(300, 100));
        srl_SalesOrders1.setPreferredSize(new java.awt.Dimension(300, 100));
        // This initial model is replaced by the first search or number lookup; its cells are
        // read-only too.
        tblSalesOrders.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Customer", "Sales Order", "Date Entered", "Date Promised", "Based on Quotation", "Status", "Converted To", "Total", "Created By"
            }
        )
        {
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false, false, false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        // Clicks record that the order table was last used and open the order menu on a right
        // click.
        tblSalesOrders.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblSalesOrdersMouseClicked(evt);
            }
        });

        srl_SalesOrders1.setViewportView(tblSalesOrders);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 7;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        panelSalesOrders.add(srl_SalesOrders1, gridBagConstraints);

        tabSalesOrder.addTab("Current Sales Orders", panelSalesOrders);

        panelQuotations.setLayout(new java.awt.GridBagLayout());

        srl_Quotations.setBorder(null);
        srl_Quotations.setMinimumSize(new java.awt.Dimension(300, 100));
        srl_Quotations.setPreferredSize(new java.awt.Dimension(300, 100));
        tblQuotations.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Customer", "Quotation", "Date", "Contact", "Status", "Converted To", "Qty Delivered", "Total", "Created By"
            }
        )
        {
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false, false, false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        // Presses go to an empty handler; clicks handle double-click conversion and the quotation
        // menu.
        tblQuotations.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                CheckColumn(evt);
            }
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblQuotationsMouseClicked(evt);
            }
        });

        srl_Quotations.setViewportView(tblQuotations);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 7;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        panelQuotations.add(srl_Quotations, gridBagConstraints);

        tabSalesOrder.addTab("Outstanding Quotations", panelQuotations);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 7;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        PanelOne.add(tabSalesOrder, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 20;
        gridBagConstraints.ipady = 20;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        getContentPane().add(PanelOne, gridBagConstraints);

        // PanelThree is the phase-3 screen: customer reference and status, the three order dates
        // and the note.
        PanelThree.setLayout(new java.awt.GridBagLayout());

        PanelThree.setBorder(new javax.swing.border.EtchedBorder());
        pnl_Description.setLayout(new java.awt.GridBagLayout());

        pnl_Description.setBorder(new javax.swing.border.TitledBorder("Description"));
        pnl_Description.setMinimumSize(new java.awt.Dimension(380, 110));
        pnl_Description.setPreferredSize(new java.awt.Dimension(380, 110));
        lblStatus.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        lblStatus.setText("Status");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 10, 0);
        pnl_Description.add(lblStatus, gridBagConstraints);

        cboStatus.setMinimumSize(new java.awt.Dimension(140, 20));
        cboStatus.setPreferredSize(new java.awt.Dimension(140, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 15, 10, 0);
        pnl_Description.add(cboStatus, gridBagConstraints);

        lblCustomerRef.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        lblCustomerRef.setText("Customer Ref :");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 0);
        pnl_Description.add(lblCustomerRef, gridBagConstraints);

        txtCustomerRef.setMinimumSize(new java.awt.Dimension(140, 20));
        txtCustomerRef.setPreferredSize(new java.awt.Dimension(140, 20));
        txtCustomerRef.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtCustomerRefActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 15, 0, 0);
        pnl_Description.add(txtCustomerRef, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(20, 30, 0, 30);
        PanelThree.add(pnl_Description, gridBagConstraints);

        pnl_DateDetails.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        pnl_DateDetails.setBorder(new javax.swing.border.TitledBorder("Date"));
        // The order date fields are read-only; they are filled by the pickers or by a loaded
        // header and emptied by the clear buttons, and Finished stores an empty field as a null
        // column.
        txtDateEntered.setEditable(false);
        txtDateEntered.setMinimumSize(new java.awt.Dimension(80, 20));
        txtDateEntered.setPreferredSize(new java.awt.Dimension(80, 20));
        pnl_DateDetails.add(txtDateEntered, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 20, 70, -1));

        cmdDateEntered.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        cmdDateEntered.setIcon(new javax.swing.ImageIcon("C:\\dcs-java\\icons\\calendar.gif"));
        cmdDateEntered.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdDateEnteredActionPerformed(evt);
            }
        });

        pnl_DateDetails.add(cmdDateEntered, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 20, 20, 20));

        cmdClearDateEntered.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        cmdClearDateEntered.setIcon(new javax.swing.ImageIcon("C:\\dcs-java\\icons\\no_calendar.gif"));
        cmdClearDateEntered.setToolTipText("Clear Entered Date");
        cmdClearDateEntered.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdClearDateEnteredActionPerformed(evt);
            }
        });

        pnl_DateDetails.add(cmdClearDateEntered, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 20, 20, 20));

        lbl_Entered.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        lbl_Entered.setText("Entered");
        pnl_DateDetails.add(lbl_Entered, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, -1, -1));

        lbl_Promised.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        lbl_Promised.setText("Promised");
        pnl_DateDetails.add(lbl_Promised, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, -1, -1));

        lbl_Closed.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        lbl_Closed.setText("Closed");
        pnl_DateDetails.add(lbl_Closed, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, -1, -1));

        txtDatePromised.setEditable(false);
        txtDatePromised.setMinimumSize(new java.awt.Dimension(80, 20));
        txtDatePromised.setPreferredSize(new java.awt.Dimension(80, 20));
        pnl_DateDetails.add(txtDatePromised, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 40, 70, -1));

        txtDateClosed.setEditable(false);
        txtDateClosed.setMinimumSize(new java.awt.Dimension(80, 20));
        txtDateClosed.setPreferredSize(new java.awt.Dimension(80, 20));
        pnl_DateDetails.add(txtDateClosed, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 60, 70, -1));

        cmdDatePromised.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        cmdDatePromised.setIcon(new javax.swing.ImageIcon("C:\\dcs-java\\icons\\calendar.gif"));
        cmdDatePromised.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdDatePromisedActionPerformed(evt);
            }
        });

        pnl_DateDetails.add(cmdDatePromised, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 40, 20, 20));

        cmdDateClosed.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        cmdDateClosed.setIcon(new javax.swing.ImageIcon("C:\\dcs-java\\icons\\calendar.gif"));
        cmdDateClosed.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdDateClosedActionPerformed(evt);
            }
        });

        pnl_DateDetails.add(cmdDateClosed, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 60, 20, 20));

        cmdClearDatePromised.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        cmdClearDatePromised.setIcon(new javax.swing.ImageIcon("C:\\dcs-java\\icons\\no_calendar.gif"));
        cmdClearDatePromised.setToolTipText("Clear Promised Date");
        cmdClearDatePromised.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdClearDatePromisedActionPerformed(evt);
            }
        });

        pnl_DateDetails.add(cmdClearDatePromised, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 40, 20, 20));

        cmdClearDateClosed.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        cmdClearDateClosed.setIcon(new javax.swing.ImageIcon("C:\\dcs-java\\icons\\no_calendar.gif"));
        cmdClearDateClosed.setToolTipText("Clear Closed Date");
        cmdClearDateClosed.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdClearDateClosedActionPerformed(evt);
            }
        });

        pnl_DateDetails.add(cmdClearDateClosed, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 60, 20, 20));

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipady = 10;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(20, 30, 0, 30);
        PanelThree.add(pnl_DateDetails, gridBagConstraints);

        pnl_Note.setLayout(new java.awt.GridBagLayout());

        pnl_Note.setBorder(new javax.swing.border.TitledBorder("Note"));
        EditorPaneNote.setMinimumSize(new java.awt.Dimension(106, 188));
        EditorPaneNote.setPreferredSize(new java.awt.Dimension(106, 188));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        pnl_Note.add(EditorPaneNote, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(20, 30, 20, 30);
        PanelThree.add(pnl_Note, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 30;
        gridBagConstraints.ipady = 20;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        getContentPane().add(PanelThree, gridBagConstraints);

        // Navigation bar shared by all phases: Back, Next, Finished and Cancel.
        pnl_Navigation.setLayout(new java.awt.GridBagLayout());

        pnl_Navigation.setBorder(new javax.swing.border.EtchedBorder());
        cmdCancel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        cmdCancel.setText("Cancel");
        cmdCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipady = -6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        pnl_Navigation.add(cmdCancel, gridBagConstraints);

        cmdBack.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        cmdBack.setText("<< Back");
        cmdBack.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdBackActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipady = -6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        pnl_Navigation.add(cmdBack, gridBagConstraints);

        cmdNext.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        cmdNext.setText("Next >>");
        cmdNext.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdNextActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipady = -6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        pnl_Navigation.add(cmdNext, gridBagConstraints);

        cmdFinished.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        cmdFinished.setText("Finished");
        cmdFinished.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdFinishedActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipady = -6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        pnl_Navigation.add(cmdFinished, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 37;
        gridBagConstraints.ipady = 10;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        getContentPane().add(pnl_Navigation, gridBagConstraints);

        pnl_PageName.setLayout(new java.awt.GridBagLayout());

        lbl_PageName.setIcon(new javax.swing.ImageIcon("C:\\dcs-java\\Images\\lblSalesOrder.jpg"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        pnl_PageName.add(lbl_PageName, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(pnl_PageName, gridBagConstraints);

        // Sizes the frame to its components' preferred sizes.
        pack();
    }//GEN-END:initComponents

	/**
	 * Switching row selection off and back on for the quotation table leaves it enabled; the shown
	 * code does nothing else when the order tab's panel gains focus.
	 */
	private void panelSalesOrdersFocusGained(java.awt.event.FocusEvent evt)//GEN-FIRST:event_panelSalesOrdersFocusGained
	{//GEN-HEADEREND:event_panelSalesOrdersFocusGained
		tblQuotations.setRowSelectionAllowed(false);
		tblQuotations.setRowSelectionAllowed(true);
	}//GEN-LAST:event_panelSalesOrdersFocusGained

	/**
	 * Reads an Integer from shadow column 3 of the selected order row, then opens a new
	 * delivery-docket frame on the desktop, maximised, and asks it to create a docket from that
	 * value. The menu only appears when a row is selected, so the row is never -1 here.
	 */
	private void mnuCreateDDActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mnuCreateDDActionPerformed
	{//GEN-HEADEREND:event_mnuCreateDDActionPerformed
		int row = tblSalesOrders.getSelectedRow();
		Integer convertToDD = (Integer)mtbl_SOHeaders.getShadowValueAt(row, 3);
		
		DeliveryDocketModifier obj_DDModifier = new DeliveryDocketModifier();
		obj_DDModifier.setVisible(true);
		this.getDesktopPane().add(obj_DDModifier);
		try
		{
			// A vetoed maximise or selection is ignored; the frame simply stays as it was.
			obj_DDModifier.setMaximum(true);
		}
		catch(java.beans.PropertyVetoException e)
		{
		}
		obj_DDModifier.createDeliveryDocket(convertToDD);
		this.setCursor(Cursor.getDefaultCursor());
		try
		{
			//set as active window
			obj_DDModifier.setSelected(true);
		}
		catch(java.beans.PropertyVetoException e)
		{
		}		
	}//GEN-LAST:event_mnuCreateDDActionPerformed

	/**
	 * Saves the selected sales order as CSV; the wait cursor covers only the data load and is
	 * restored before the save dialog opens.
	 */
	private void mnuCSVSOActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mnuCSVSOActionPerformed
	{//GEN-HEADEREND:event_mnuCSVSOActionPerformed
		int liRow = tblSalesOrders.getSelectedRow();
		if (liRow >= 0)
		{
			// The cell at view column 2 must hold a String of digits, since it is cast and parsed
			// as the sales order number for the logged-in depot.
			String liValue = (String)tblSalesOrders.getValueAt(liRow, 2);
			int liSalesOrder = new Integer(liValue).intValue();
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			rptSalesOrder rpt = new rptSalesOrder();
			rpt.getSalesOrder(SystemInfo.DEPOT_LOGGED_IN, liSalesOrder);
			this.setCursor(Cursor.getDefaultCursor());
			rpt.saveAsCSV(this);			
			rpt = null;
		}		
	}//GEN-LAST:event_mnuCSVSOActionPerformed

	/**
	 * Same load as the CSV action, then hands the report to the desktop pane for emailing.
	 */
	private void mnuEmailSOActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mnuEmailSOActionPerformed
	{//GEN-HEADEREND:event_mnuEmailSOActionPerformed
		int liRow = tblSalesOrders.getSelectedRow();
		if (liRow >= 0)
		{
			String liValue = (String)tblSalesOrders.getValueAt(liRow, 2);
			int liSalesOrder = new Integer(liValue).intValue();
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			rptSalesOrder rpt = new rptSalesOrder();
			rpt.getSalesOrder(SystemInfo.DEPOT_LOGGED_IN, liSalesOrder);
			this.setCursor(Cursor.getDefaultCursor());
			rpt.sendByEmail(this.getDesktopPane());
			rpt = null;
		}		
	}//GEN-LAST:event_mnuEmailSOActionPerformed

	/**
	 * Same load as the CSV action, then previews the report in a 650 by 650 area.
	 */
	private void mnuPreviewSOActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mnuPreviewSOActionPerformed
	{//GEN-HEADEREND:event_mnuPreviewSOActionPerformed
		int liRow = tblSalesOrders.getSelectedRow();
		if (liRow >= 0)
		{
			String liValue = (String)tblSalesOrders.getValueAt(liRow, 2);
			int liSalesOrder = new Integer(liValue).intValue();
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			rptSalesOrder rpt = new rptSalesOrder();
			rpt.getSalesOrder(SystemInfo.DEPOT_LOGGED_IN, liSalesOrder);
			this.setCursor(Cursor.getDefaultCursor());
			rpt.previewPDF(650, 650);
			rpt = null;
		}
	}//GEN-LAST:event_mnuPreviewSOActionPerformed

	/**
	 * Same load as the CSV action, then prints with false where the quotation print passes true.
	 */
	private void mnuPrintSOActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mnuPrintSOActionPerformed
	{//GEN-HEADEREND:event_mnuPrintSOActionPerformed
		int liRow = tblSalesOrders.getSelectedRow();
		if (liRow >= 0)
		{
			String liValue = (String)tblSalesOrders.getValueAt(liRow, 2);
			int liSalesOrder = new Integer(liValue).intValue();
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			rptSalesOrder rpt = new rptSalesOrder();
			rpt.getSalesOrder(SystemInfo.DEPOT_LOGGED_IN, liSalesOrder);
			this.setCursor(Cursor.getDefaultCursor());
			rpt.printPDF(false);
			rpt = null;
		}
	}//GEN-LAST:event_mnuPrintSOActionPerformed

	/**
	 * Records that the order table was used last, which cmdNext checks, and opens the order menu
	 * on a right click over a selected row.
	 */
	private void tblSalesOrdersMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_tblSalesOrdersMouseClicked
	{//GEN-HEADEREND:event_tblSalesOrdersMouseClicked
        mb_QuotationLastTableClicked = false;
        
        Integer lI_Value = new Integer(evt.getButton());
		if((lI_Value.intValue() == MouseEvent.BUTTON3) && (tblSalesOrders.getSelectedRow() >= 0))
		{
			mnuSalesOrderOptions.show(tblSalesOrders,evt.getX(), evt.getY());	
		}
	}//GEN-LAST:event_tblSalesOrdersMouseClicked

	private void txtQuotationNumberActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_txtQuotationNumberActionPerformed
	{//GEN-HEADEREND:event_txtQuotationNumberActionPerformed
	}//GEN-LAST:event_txtQuotationNumberActionPerformed

	/**
	 * Runs on every close; only a close without RET_OK can delete a quotation-made order, and
	 * observers are notified either way.
	 */
	private void formInternalFrameClosed(javax.swing.event.InternalFrameEvent evt)//GEN-FIRST:event_formInternalFrameClosed
	{//GEN-HEADEREND:event_formInternalFrameClosed
        if(returnStatus != RET_OK)		
            handleSOrderDeletion();	
		// Observable only notifies while its changed flag is set and clears the flag afterwards,
		// so setChanged has to come first on each close.
		observeChanges.setChanged();
		observeChanges.notifyObservers();
	}//GEN-LAST:event_formInternalFrameClosed
    
    /**
     * Deletes the current order only when it was made from a quotation in this frame; loaded and
     * blank orders are kept. A failure is reported and the frame still closes.
     */
    private void handleSOrderDeletion()
    {
        if(mb_QuotationCreatedSalesOrder)
		{
			try
			{
				SalesOrderHeader.deleteSalesOrder(mi_DocumentNumber);
			}
			catch(DCException dce)
			{				
				JOptionPane.showMessageDialog(this, "Error Cancelling Sales Order.\n" + dce.getOriginalDescription());	
				return;
			}
		}
    }

	private void cmdClearDateEnteredActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdClearDateEnteredActionPerformed
	{//GEN-HEADEREND:event_cmdClearDateEnteredActionPerformed
		txtDateEntered.setText("");	
	}//GEN-LAST:event_cmdClearDateEnteredActionPerformed

	private void cmdDateEnteredActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdDateEnteredActionPerformed
	{//GEN-HEADEREND:event_cmdDateEnteredActionPerformed
		// The pick is formatted with setDateFormat, so the field matches the text the save writes
		// to the date column.
		txtDateEntered.setText(setDateFormat(DCSDatePicker.pickDateNearMe(cmdDateEntered)));	
																			  
	}//GEN-LAST:event_cmdDateEnteredActionPerformed

	private void txtCustomerRefActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_txtCustomerRefActionPerformed
	{//GEN-HEADEREND:event_txtCustomerRefActionPerformed
	}//GEN-LAST:event_txtCustomerRefActionPerformed

	private void cmdClearDateClosedActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdClearDateClosedActionPerformed
	{//GEN-HEADEREND:event_cmdClearDateClosedActionPerformed
		txtDateClosed.setText("");	
	}//GEN-LAST:event_cmdClearDateClosedActionPerformed

	private void cmdDateClosedActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdDateClosedActionPerformed
	{//GEN-HEADEREND:event_cmdDateClosedActionPerformed
		txtDateClosed.setText(setDateFormat(DCSDatePicker.pickDateNearMe(cmdDateClosed)));
	}//GEN-LAST:event_cmdDateClosedActionPerformed

	private void cmdClearDatePromisedActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdClearDatePromisedActionPerformed
	{//GEN-HEADEREND:event_cmdClearDatePromisedActionPerformed
		txtDatePromised.setText("");
	}//GEN-LAST:event_cmdClearDatePromisedActionPerformed

	private void cmdDatePromisedActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdDatePromisedActionPerformed
	{//GEN-HEADEREND:event_cmdDatePromisedActionPerformed
		txtDatePromised.setText(setDateFormat(DCSDatePicker.pickDateNearMe(cmdDatePromised)));
	}//GEN-LAST:event_cmdDatePromisedActionPerformed

	/**
	 * Enter looks up the typed quotation; blank text, non-numeric text and numbers below 1 each
	 * give the same message and reselect the field.
	 */
	private void txtQuotationNumberKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtQuotationNumberKeyPressed
	{//GEN-HEADEREND:event_txtQuotationNumberKeyPressed
		if(evt.getKeyCode() == KeyEvent.VK_ENTER)
		{
			StringBuffer ls_Buffer = new StringBuffer(txtQuotationNumber.getText().trim());
			
			if(ls_Buffer.length() == 0)
			{
				JOptionPane.showMessageDialog(this,"Please Enter a valid Quotation Number");	
				txtQuotationNumber.selectAll();
				txtQuotationNumber.requestFocus();
				return;
			}

			Integer lI_QuotNum = new Integer(0);
			try 
			{
				lI_QuotNum = new Integer(ls_Buffer.toString());					
			}
			catch(NumberFormatException N)
			{
				JOptionPane.showMessageDialog(this,"Please Enter a valid Quotation Number");	
				txtQuotationNumber.selectAll();
				txtQuotationNumber.requestFocus();
				return;
			}
			if(lI_QuotNum.intValue() < 1)
			{
				JOptionPane.showMessageDialog(this,"Please Enter a valid Quotation Number");	
				txtQuotationNumber.selectAll();
				txtQuotationNumber.requestFocus();
				return;
			}			

			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// Holds the quotation number only for the lookup query in getQuotation.
			mi_DocumentNumber = lI_QuotNum.intValue();
			getQuotation();
			
			// Exactly one match is selected and converted at once; with none or several matches
			// the user must choose in the table.
			if(tblQuotations.getRowCount() == 1)
			{			
				tblQuotations.setRowSelectionInterval(0, 0);
				runNextAction(true);				
			}
			this.setCursor(Cursor.getDefaultCursor());				
		}		
	}//GEN-LAST:event_txtQuotationNumberKeyPressed

	/**
	 * Saves the selected quotation as CSV; view column 1 must hold the quotation number as a
	 * String of digits.
	 */
	private void mnuCSVActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mnuCSVActionPerformed
	{//GEN-HEADEREND:event_mnuCSVActionPerformed
		int liRow = tblQuotations.getSelectedRow();
		if (liRow >= 0)
		{
			String liValue = (String)tblQuotations.getValueAt(liRow, 1);
			int liQuotation = new Integer(liValue).intValue();
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			rptQuotation2 rpt = new rptQuotation2();
			rpt.getQuote(SystemInfo.DEPOT_LOGGED_IN, liQuotation);
			this.setCursor(Cursor.getDefaultCursor());
			rpt.saveAsCSV(this);
			rpt = null;
		}
	}//GEN-LAST:event_mnuCSVActionPerformed

	/**
	 * Same quotation load as the CSV action, then emails through the desktop pane.
	 */
	private void mnuEmailActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mnuEmailActionPerformed
	{//GEN-HEADEREND:event_mnuEmailActionPerformed
		int liRow = tblQuotations.getSelectedRow();
		if (liRow >= 0)
		{
			String liValue = (String)tblQuotations.getValueAt(liRow, 1);
			int liQuotation = new Integer(liValue).intValue();
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			rptQuotation2 rpt = new rptQuotation2();
			rpt.getQuote(SystemInfo.DEPOT_LOGGED_IN, liQuotation);
			this.setCursor(Cursor.getDefaultCursor());
			rpt.sendByEmail(this.getDesktopPane());
			rpt = null;
		}
	}//GEN-LAST:event_mnuEmailActionPerformed

	/**
	 * Same quotation load as the CSV action, then opens a preview.
	 */
	private void mnuPreviewActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mnuPreviewActionPerformed
	{//GEN-HEADEREND:event_mnuPreviewActionPerformed
		int liRow = tblQuotations.getSelectedRow();
		if (liRow >= 0)
		{
			String liValue = (String)tblQuotations.getValueAt(liRow, 1);
			int liQuotation = new Integer(liValue).intValue();
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			rptQuotation2 rpt = new rptQuotation2();
			rpt.getQuote(SystemInfo.DEPOT_LOGGED_IN, liQuotation);
			this.setCursor(Cursor.getDefaultCursor());
			rpt.previewPDF();
			rpt = null;
		}
	}//GEN-LAST:event_mnuPreviewActionPerformed

	private void CheckColumn(java.awt.event.MouseEvent evt)//GEN-FIRST:event_CheckColumn
	{//GEN-HEADEREND:event_CheckColumn
				
	}//GEN-LAST:event_CheckColumn

	/**
	 * Deletes all selected detail lines in two passes: the first refuses the whole deletion if any
	 * selected line is not removable, the second keeps only the unselected lines. Lines already
	 * saved are removed from the database at Finish, because their numbers are then missing from
	 * the kept-line list.
	 */
	private void cmdDeleteQuotRowActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdDeleteQuotRowActionPerformed
	{//GEN-HEADEREND:event_cmdDeleteQuotRowActionPerformed
		//check if there are any rows in the table
		if(tblQuotationDetail.getRowCount() > 0)
		{			
			//check that a row is selected
			if(tblQuotationDetail.getSelectedRowCount() == 0)
			{
				JOptionPane.showMessageDialog(this,"Please select the row(s) you want to Delete.");	
				tblQuotationDetail.requestFocus();
				return;	
			}

			String unremoveableItems = "";
			//check all rows selected for unremoveable items
			Integer lI_RowSelected = null;
			// Row i is used as the list index, valid because the table rows follow list order.
			for(int i = 0; i < tblQuotationDetail.getRowCount(); i ++)
			{
				if(tblQuotationDetail.isRowSelected(i))
				{
					lI_RowSelected = new Integer(i);
					PricingItemStruct pis = (PricingItemStruct)mobj_DetailVector.get(lI_RowSelected.intValue());
					if(pis.isRemovable() == false)
					{
						// Builds a comma-separated list of the blocked product codes for the
						// message, e.g. "A1" then "A1, B2".
						if(unremoveableItems.trim().length() == 0)
							unremoveableItems = pis.getPLU();
						else
							unremoveableItems += ", " + pis.getPLU();
					}
				}
			}
			// One blocked line cancels the deletion of every selected line, so nothing is removed.
			if(unremoveableItems.trim().length() > 0)
			{
				JOptionPane.showMessageDialog(this,"Sorry the following item(s) are NOT allowed to be deleted.\n" +
				unremoveableItems + "\n" +
				"They have had items delivered to the customer.");
				return;
			}			
									
			int liAnswer = JOptionPane.showConfirmDialog(this, "Are you sure you wish to delete\nthe selected Sales Order Details?", "", JOptionPane.YES_NO_OPTION);
			if(liAnswer == JOptionPane.YES_OPTION)
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR ));

				// The new list keeps the unselected lines in their original order and replaces the
				// working list, so later table rows still match list positions.
				java.util.List collec = new Vector();

				for(int i = 0; i < tblQuotationDetail.getRowCount(); i ++)
				{
					if(!tblQuotationDetail.isRowSelected(i))
					{
						lI_RowSelected = new Integer(i);
						collec.add((PricingItemStruct)mobj_DetailVector.get(lI_RowSelected.intValue()));
					}
				}

				mobj_DetailVector = collec;

				setPricingDetailTableData();
				refreshVatBreakdown();

				this.setCursor(Cursor.getDefaultCursor());	
			}		
		}
	}//GEN-LAST:event_cmdDeleteQuotRowActionPerformed

	private void mnuPrintActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mnuPrintActionPerformed
	{//GEN-HEADEREND:event_mnuPrintActionPerformed
		int liRow = tblQuotations.getSelectedRow();
		if (liRow >= 0)
		{
			String liValue = (String)tblQuotations.getValueAt(liRow, 1);
			int liQuotation = new Integer(liValue).intValue();
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			rptQuotation2 rpt = new rptQuotation2();
			rpt.getQuote(SystemInfo.DEPOT_LOGGED_IN, liQuotation);
			this.setCursor(Cursor.getDefaultCursor());
			rpt.printPDF(true);
			rpt = null;
		}
	}//GEN-LAST:event_mnuPrintActionPerformed

	private void mnuPrintMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_mnuPrintMouseClicked
	{//GEN-HEADEREND:event_mnuPrintMouseClicked
	}//GEN-LAST:event_mnuPrintMouseClicked

	/**
	 * Rebuilds both phase-1 tables from two SELECT statements assembled from the criteria; both
	 * are limited to the logged-in depot, and the customer and operator filters apply to both.
	 */
	private void cmdSearchByDatesActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdSearchByDatesActionPerformed
	{//GEN-HEADEREND:event_cmdSearchByDatesActionPerformed
		int liOperator = -1;
		int liDepot = -1;
		String lsCustomer 		= "";
		String lsDateEntered 	= "";
		String lsDatePromised 	= "";
		String lsDateClosed 	= "";
			
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// The selected operator's shadow must be a Number; a missing selection would fail this
		// cast.
		Number liTemp = (Number)mcbo_Operator.getSelectedShadow();
		liOperator = liTemp.intValue();
		// The code is upper-cased in the field itself, and ms_CustCode then carries the same value
		// to later price-list and customer lookups.
		txtCustCode.setText(txtCustCode.getText().toUpperCase());
		ms_CustCode = txtCustCode.getText().trim();

		liDepot = SystemInfo.DEPOT_LOGGED_IN;
			
		lsCustomer = ms_CustCode.trim(); 
			
		// Each filled date field becomes an operator plus the quoted date text, e.g. with Before
		// chosen the fragment is a less-than sign followed by the date in double quotes.
		if(txtSearchDateEntered.getText().trim().length() > 0)	
		{
			if(radEnteredOn.isSelected())
				lsDateEntered = " = " + "\"" + txtSearchDateEntered.getText().trim() + "\"";
			else if(radEnteredBefore.isSelected())
				lsDateEntered = " < " + "\"" + txtSearchDateEntered.getText().trim() + "\"";
			else
				lsDateEntered = " > " + "\"" + txtSearchDateEntered.getText().trim() + "\"";
		}
			
		if(txtSearchDatePromised.getText().trim().length() > 0)	
		{
		 	if(radPromisedOn.isSelected())
				lsDatePromised = " = " + "\"" + txtSearchDatePromised.getText().trim() + "\"";
			else if(radPromisedBefore.isSelected())
				lsDatePromised = " < " + "\"" + txtSearchDatePromised.getText().trim() + "\"";
			else
				lsDatePromised = " > " + "\"" + txtSearchDatePromised.getText().trim() + "\"";
		}
			
		if(txtSearchDateClosed.getText().trim().length() > 0)	
		{
			if(radClosedOn.isSelected())
				lsDateClosed = " = " + "\"" + txtSearchDateClosed.getText().trim() + "\"";
			else if(radClosedBefore.isSelected())
				lsDateClosed = " < " + "\"" + txtSearchDateClosed.getText().trim() + "\"";
			else
				lsDateClosed = " > " + "\"" + txtSearchDateClosed.getText().trim() + "\"";
		}
		
		String ls_QuotationsSQL = "";
		String ls_SalesOrdersSQL = "";
			
		ls_QuotationsSQL = "SELECT * FROM q_head WHERE depot = " + liDepot;
		ls_SalesOrdersSQL = "SELECT * FROM so_head WHERE depot = " + liDepot;
		
		if(lsCustomer.trim().length() > 0)
		{
			// double any quotes so the typed customer code stays inside the string literal
			ls_QuotationsSQL 	+= " AND cust = " + "\"" + lsCustomer.trim().replace("\"", "\"\"") + "\"";
			ls_SalesOrdersSQL 	+= " AND cust = " + "\"" + lsCustomer.trim().replace("\"", "\"\"") + "\"";
		}
			
		// Position 0 of each combo is the inserted "-- Anybody" or "-- Any" entry, so only a real
		// choice adds a filter, written as its shadow value.
		if(cboCreatedBy.getSelectedIndex() > 0)
		{
			ls_QuotationsSQL 	+= " AND operator = " + mcbo_Operator.getSelectedShadow().toString();
			ls_SalesOrdersSQL 	+= " AND operator = " + mcbo_Operator.getSelectedShadow().toString();
		}
			
		// The two status combos filter their own table only.
		if(cboQuoteSearchStatus.getSelectedIndex() > 0)
			ls_QuotationsSQL 	+= " AND status = " + mcbo_QuoteSearchStatus.getSelectedShadow().toString();
		
		if(cboSalesOrderSearchStatus.getSelectedIndex() > 0)
			ls_SalesOrdersSQL 	+= " AND status = " + mcbo_SOSearchStatus.getSelectedShadow().toString();
		
		// The three date filters are added to the quotation query only; the sales order query
		// ignores them.
		if(lsDateEntered.trim().length() > 0)
			ls_QuotationsSQL += " AND valid_from " + lsDateEntered.trim();

		if(lsDatePromised.trim().length() > 0)
			ls_QuotationsSQL += " AND due_date " + lsDatePromised.trim();

		if(lsDateClosed.trim().length() > 0)
			ls_QuotationsSQL += " AND valid_to " + lsDateClosed.trim();

		//Only Show Quotations which havent been converted to Sales Orders
		ls_QuotationsSQL += " AND quote_number IS NOT null ";
        // Quotations with no number or already listed in soq_xref are left out of the quotation
        // table.
        ls_QuotationsSQL += " AND quote_number NOT IN ( SELECT quotation FROM soq_xref )";		
        
		// Both lists come back newest first, by quote number and by order key.
		ls_QuotationsSQL += " ORDER BY quote_number DESC";
		ls_SalesOrdersSQL += " ORDER BY nsuk DESC";		
		
		// Each query has its own try, so a failure in one still lets the other table refresh; the
		// cursor is restored on every path.
		try
		{
				mtbl_QHeaders = QuotationHeader.getQuotationHeaderTableModel(ls_QuotationsSQL);
				tblQuotations.setModel(mtbl_QHeaders);
				// Needed after every setModel, since the new model brings a fresh set of view
				// columns.
				columnAlignQuotationHeaders();
				this.setCursor(Cursor.getDefaultCursor());
		}
		catch(DCException dce)
		{
			this.setCursor(Cursor.getDefaultCursor());					
			JOptionPane.showMessageDialog(this, dce.getMessage());						
		}

		try
		{		
				mtbl_SOHeaders = SalesOrderHeader.getSalesOrderHeaderTableModel(ls_SalesOrdersSQL);
				tblSalesOrders.setModel(mtbl_SOHeaders);	
				columnAlignSalesOrders();
				this.setCursor(Cursor.getDefaultCursor());
		}
		catch(DCException dce)
		{
			this.setCursor(Cursor.getDefaultCursor());					
			JOptionPane.showMessageDialog(this, dce.getMessage());						
		}
		
		

	}//GEN-LAST:event_cmdSearchByDatesActionPerformed

	private void cmdClearSearchDateEnteredActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdClearSearchDateEnteredActionPerformed
	{//GEN-HEADEREND:event_cmdClearSearchDateEnteredActionPerformed
		txtSearchDateEntered.setText("");
	}//GEN-LAST:event_cmdClearSearchDateEnteredActionPerformed

	private void cmdClearSearchDatePromisedActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdClearSearchDatePromisedActionPerformed
	{//GEN-HEADEREND:event_cmdClearSearchDatePromisedActionPerformed
		txtSearchDatePromised.setText("");
	}//GEN-LAST:event_cmdClearSearchDatePromisedActionPerformed

	private void cmdClearSearchDateClosedActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdClearSearchDateClosedActionPerformed
	{//GEN-HEADEREND:event_cmdClearSearchDateClosedActionPerformed
		txtSearchDateClosed.setText("");
	}//GEN-LAST:event_cmdClearSearchDateClosedActionPerformed

	/**
	 * Enter applies a new total discount value: it turns the value into the discounted total as a
	 * percentage of the ex-VAT total and lets QuotationHeader spread that over the lines.
	 */
	private void txtTotalDiscountKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtTotalDiscountKeyPressed
	{//GEN-HEADEREND:event_txtTotalDiscountKeyPressed
		if(evt.getKeyCode() == KeyEvent.VK_ENTER)
		{	
			BigDecimal lBD_NewTotalDiscount = new BigDecimal(0);
			BigDecimal lBD_SellPrice 		= new BigDecimal(0);
			BigDecimal lBD_Value 			= new BigDecimal(0);
			
			double	double_Percentage = 0;
			
			QuotationHeader obj_QHeader = new QuotationHeader();
			
			java.util.List obj_Vector = new Vector();
			// This is the working list itself, not a copy; the new Vector above is discarded.
			obj_Vector = mobj_DetailVector;
	
			try
			{
				//Sale Price
				lBD_SellPrice = new BigDecimal(txtTotalSPExVat.getText());
				//Discount Value
				lBD_NewTotalDiscount = new BigDecimal(txtTotalDiscount.getText());
				
				// discounted price as a percentage of the sell price
				lBD_Value = new BigDecimal(lBD_SellPrice.doubleValue() - lBD_NewTotalDiscount.doubleValue());
				
				// E.g. total ex VAT 200.00 and discount 30.00 give 170 / 200 * 100 = 85.0.
				double_Percentage = lBD_Value.doubleValue() / lBD_SellPrice.doubleValue() * 100.0;
				
				// The returned list replaces the working list, and the redraw then recomputes
				// every total from it.
				mobj_DetailVector = obj_QHeader.setDiscountSellPriceExVatTotal(double_Percentage, obj_Vector);
	
				setPricingDetailTableData();
				refreshVatBreakdown();
			}
			catch(NumberFormatException N)
			{
				// Any text that BigDecimal cannot parse in either field lands here, and the
				// discount field is reselected.
				JOptionPane.showMessageDialog(this, "Please Enter a Valid Discount.");	
				txtTotalDiscount.selectAll();
				txtTotalDiscount.requestFocus();
				return;
			}			
		}							
	}//GEN-LAST:event_txtTotalDiscountKeyPressed

	/**
	 * Enter applies a new total margin: cost plus margin becomes the target total ex VAT, the
	 * lines are repriced to it and all discount percentages are set to zero.
	 */
	private void txtTotalMarginKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtTotalMarginKeyPressed
	{//GEN-HEADEREND:event_txtTotalMarginKeyPressed
		if(evt.getKeyCode() == KeyEvent.VK_ENTER)
		{	
			BigDecimal lBD_NewTotalMargin 	= new BigDecimal(0);
			BigDecimal lBD_CostPrice 		= new BigDecimal(0);
			BigDecimal lBD_Value 			= new BigDecimal(0);
			
			double 	ld_Percentage = 0;
			
			QuotationHeader obj_QHeader = new QuotationHeader();
	
			java.util.List obj_Vector = new Vector();
			obj_Vector = mobj_DetailVector;
	
			try
			{
				lBD_CostPrice = new BigDecimal(txtTotalCostPrice.getText());
				lBD_NewTotalMargin = new BigDecimal(txtTotalMargin.getText());
				
				// E.g. cost 100.00 and margin 25.00 give a target total of 125.00, which is passed
				// with the current total from getTotalSPExVat.
				lBD_Value = new BigDecimal(lBD_CostPrice.doubleValue() + lBD_NewTotalMargin.doubleValue());
				
				ld_Percentage = lBD_Value.doubleValue() / lBD_CostPrice.doubleValue() * 100.0;
	
				// set new price
				mobj_DetailVector = obj_QHeader.setSellingPriceTotal(lBD_Value.doubleValue(), obj_QHeader.getTotalSPExVat(obj_Vector), obj_Vector);			
	
				// set discounts to zero
				mobj_DetailVector = obj_QHeader.setDiscPercentTotal(0, obj_Vector);
				
				setPricingDetailTableData();
				refreshVatBreakdown();
			}
			catch(NumberFormatException N)
			{
				JOptionPane.showMessageDialog(this, "Please Enter a Valid Margin.");	
				txtTotalMargin.selectAll();
				txtTotalMargin.requestFocus();
				return;
			}			
		}							
	}//GEN-LAST:event_txtTotalMarginKeyPressed

	/**
	 * Enter applies a new total markup percentage, passing the previous markup held in
	 * md_QuotationMarkup, then sets every discount percentage to zero before redrawing.
	 */
	private void txtTotalMarkupPercentKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtTotalMarkupPercentKeyPressed
	{//GEN-HEADEREND:event_txtTotalMarkupPercentKeyPressed
		if(evt.getKeyCode() == KeyEvent.VK_ENTER)
		{	
			BigDecimal lBD_NewTotalMarkupPercent = new BigDecimal(0);
	
			QuotationHeader obj_QHeader = new QuotationHeader();
			java.util.List obj_Vector = new Vector();
			obj_Vector = mobj_DetailVector;
	
			try
			{
				// Non-numeric text throws here and leads to the message in the catch.
				lBD_NewTotalMarkupPercent = new BigDecimal(txtTotalMarkupPercent.getText());
				//set markup percentage
	
				mobj_DetailVector = obj_QHeader.setMarkupPercentTotal(lBD_NewTotalMarkupPercent.doubleValue(), md_QuotationMarkup, obj_Vector);
	
				// remove discounts
				mobj_DetailVector = obj_QHeader.setDiscPercentTotal(0, obj_Vector);
				
				setPricingDetailTableData();
				refreshVatBreakdown();
			}
			catch(NumberFormatException N)
			{
				JOptionPane.showMessageDialog(this, "Please Enter a Valid Markup Percentage.");	
				txtTotalMarkupPercent.selectAll();
				txtTotalMarkupPercent.requestFocus();
				return;
			}			
		}
	}//GEN-LAST:event_txtTotalMarkupPercentKeyPressed

	private void cmdSearchDateClosedActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdSearchDateClosedActionPerformed
	{//GEN-HEADEREND:event_cmdSearchDateClosedActionPerformed
		txtSearchDateClosed.setText(setDateFormat(DCSDatePicker.pickDateNearMe(cmdSearchDateClosed)));
	}//GEN-LAST:event_cmdSearchDateClosedActionPerformed

	private void cmdSearchDatePromisedActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdSearchDatePromisedActionPerformed
	{//GEN-HEADEREND:event_cmdSearchDatePromisedActionPerformed
		txtSearchDatePromised.setText(setDateFormat(DCSDatePicker.pickDateNearMe(cmdSearchDatePromised)));
	}//GEN-LAST:event_cmdSearchDatePromisedActionPerformed

	private void cmdSearchDateEnteredActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdSearchDateEnteredActionPerformed
	{//GEN-HEADEREND:event_cmdSearchDateEnteredActionPerformed
		txtSearchDateEntered.setText(setDateFormat(DCSDatePicker.pickDateNearMe(cmdSearchDateEntered)));
	}//GEN-LAST:event_cmdSearchDateEnteredActionPerformed

	/**
	 * Opens the line editor repeatedly to add lines, preset with the current customer's price list
	 * and discount structure, and redraws the table once all lines are in.
	 */
	private void cmdAddQuotRowActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdAddQuotRowActionPerformed
	{//GEN-HEADEREND:event_cmdAddQuotRowActionPerformed
		QuoteDetailEditor obj_QDEditor = new QuoteDetailEditor(Helper.getMasterFrame(), true, this.mb_DiscountAllowed, false);

		// preset the customer's price list and discount structure
		CustomerPriceListDB cpl = CustomerPriceListDB.getCustomerPriceList(SystemInfo.DEPOT_LOGGED_IN, ms_CustCode);
		if(cpl != null)
			obj_QDEditor.setPriceList(cpl.getInt("pricelist"));
		cpl = null;

		String discStruct = DiscountStructureDB.getCustomerDiscountStructureDescription(SystemInfo.DEPOT_LOGGED_IN, ms_CustCode);
		if(discStruct != null)
			obj_QDEditor.setDiscountStructure(discStruct);
		else
			obj_QDEditor.setDiscountStructure("");

		obj_QDEditor.setLocationRelativeTo(this);
		this.setCursor(Cursor.getDefaultCursor());

		// keep adding lines until the editor is cancelled or returns an empty line
		boolean lbContinueLooping = true;
		while(lbContinueLooping)
		{
			// The same editor is reused, so it is cleared before each pass to drop the previous
			// line's values.
			obj_QDEditor.clearPage();
			obj_QDEditor.setVisible(true);
			// Return status 1 is the accepted result; any other result ends the loop.
			if(obj_QDEditor.getReturnStatus() == 1)
			{
				this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				PricingItemStruct obj_QDList = new PricingItemStruct();
				obj_QDList = obj_QDEditor.getQuotationDetail();
				if(obj_QDList.getQty() > 0 && obj_QDList.getPLU().length() > 0)
				{
					obj_QDList.setDocumentLine(getNextQDetailLineNumber());
					mobj_DetailVector.add(obj_QDList);
				}
				else
					lbContinueLooping = false;
			}
			else
				lbContinueLooping = false;
		}
		// One redraw after the loop covers every added line.
		setPricingDetailTableData();
		refreshVatBreakdown();
		this.setCursor(Cursor.getDefaultCursor());
	}//GEN-LAST:event_cmdAddQuotRowActionPerformed

	/**
	 * Edits the first selected line in the editor's update mode and, when accepted, puts the
	 * result back at the same list position.
	 */
	private void cmdEditQuotRowActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdEditQuotRowActionPerformed
	{//GEN-HEADEREND:event_cmdEditQuotRowActionPerformed
		//check if there are any rows in the table
		if(tblQuotationDetail.getRowCount() > 0)
		{			
			//check that a row is selected
			if(tblQuotationDetail.getSelectedRowCount() == 0)
			{
				JOptionPane.showMessageDialog(this,"Please select the row you wish to edit.");	
				tblQuotationDetail.requestFocus();
				return;	
			}

			// get row selected
			Integer lI_RowSelected = new Integer(tblQuotationDetail.getSelectedRow());
			PricingItemStruct obj_DetailList = new PricingItemStruct();
			obj_DetailList = (PricingItemStruct)mobj_DetailVector.get(lI_RowSelected.intValue());
			
			QuoteDetailEditor obj_QDEditor = new QuoteDetailEditor(
				ie.galrirel.JData.Helper.getMasterFrame(), true, this.mb_DiscountAllowed,
                true);

			// Pre-fills the editor with the existing line and its quantity.
			obj_QDEditor.setFormInUpdateMode(obj_DetailList, obj_DetailList.getQty());
			obj_QDEditor.setLocationRelativeTo(this);				
			obj_QDEditor.setVisible(true);
			obj_QDEditor.setLocationRelativeTo(this);

			if(obj_QDEditor.getReturnStatus() == 1)
			{
				PricingItemStruct obj_QDList = new PricingItemStruct();
				obj_QDList = obj_QDEditor.getQuotationDetail(); 
				// Replacing at the same index keeps list and table rows aligned; the redraw also
				// rebuilds totals and VAT.
				mobj_DetailVector.set(lI_RowSelected.intValue(), obj_QDList);
				setPricingDetailTableData();
				obj_QDList = null;
			}
			obj_DetailList = null;
			obj_QDEditor = null;
		}	
	}//GEN-LAST:event_cmdEditQuotRowActionPerformed

	/**
	 * Saves header fields, note and detail lines inside one named transaction, then opens the
	 * follow-up options form and closes with RET_OK.
	 */
	private void cmdFinishedActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdFinishedActionPerformed
	{//GEN-HEADEREND:event_cmdFinishedActionPerformed
		String transaction = "finished ao mod";
		boolean success = false;
        HashMap map;
		Integer lI_Location = new Integer(SystemInfo.DEPOT_LOGGED_IN);
		Integer lI_DocumentNumber = new Integer(mi_DocumentNumber);
		try 
		{
			// Every write until commitOrRollback in the finally block belongs to this transaction.
			DBConnection.startTransaction(transaction);	
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR ));					
			//save the general details		
			map = new HashMap();
			// The header is looked up by nsuk alone.
			map.put("nsuk", lI_DocumentNumber);
		
			SalesOrderHeader obj_SOHeader = new SalesOrderHeader(map);

			// customer ref
			String custRef = txtCustomerRef.getText().trim();
			// A customer flagged as needing an order number cannot be saved without a reference;
			// the early return still runs the finally block with success false, so nothing written
			// so far is kept as successful.
			if(	custRef.length() <= 0 && 
				Customer.isOrderNumberRequired(obj_SOHeader.getString("cust").trim(), obj_SOHeader.getInt("depot")))
			{
				this.setCursor(Cursor.getDefaultCursor());
				JOptionPane.showMessageDialog(this,"Customer Reference is Required for this Customer.");	
				txtCustomerRef.requestFocus();
				return;
			}
			obj_SOHeader.setString("order_no", custRef.trim());

			// Save Note
			StringBuffer ls_Buffer = new StringBuffer(EditorPaneNote.getText().trim());
			// The note text is stored through the header rather than a separate note update here.
			obj_SOHeader.setNoteText(ls_Buffer.toString());
			
			// Save dates
			ls_Buffer = new StringBuffer(txtDateEntered.getText().trim());
			// A blank date field stores null in its column instead of an empty string.
			if(ls_Buffer.length() > 0)
				obj_SOHeader.setString("valid_from", ls_Buffer.toString());
			else
				obj_SOHeader.setColumn("valid_from", null);
			
			ls_Buffer = new StringBuffer(txtDatePromised.getText().trim());	
			if(ls_Buffer.length() > 0)		
				obj_SOHeader.setString("due_date", ls_Buffer.toString());
			else
				obj_SOHeader.setColumn("due_date", null);
			
			ls_Buffer = new StringBuffer(txtDateClosed.getText().trim());
			if(ls_Buffer.length() > 0)
				obj_SOHeader.setString("valid_to", ls_Buffer.toString());
			else
				obj_SOHeader.setColumn("valid_to", null);
				
			// status
			obj_SOHeader.setColumn("status", mcbo_Status.getShadowElementAt(cboStatus.getSelectedIndex()));
			// Status is written as the shadow value at the combo's selected position; the header
			// is updated once all header fields are set.
			obj_SOHeader.update();
			ls_Buffer = null;
				
			// save detail lines
			String lsValidLines = "";
			// Each working line is written by its (order, location, line) key; lines are never
			// deleted inside this loop.
			for(int i = 0; i < mobj_DetailVector.size(); i++)
			{	
				PricingItemStruct obj_PriceItem = new PricingItemStruct();
				obj_PriceItem = (PricingItemStruct)mobj_DetailVector.get(i);
				String ls_PLU = (obj_PriceItem.getPLU() != null) ? obj_PriceItem.getPLU().trim() : null;
				// Unit prices for the update path are rounded half-up to two decimals, e.g. 10.127
				// becomes 10.13.
				BigDecimal lBD_SPValue = new BigDecimal(obj_PriceItem.getSellingPrice()).setScale(2, BigDecimal.ROUND_HALF_UP);
				BigDecimal lBD_CPValue = new BigDecimal(obj_PriceItem.getCostPrice()).setScale(2, BigDecimal.ROUND_HALF_UP);
				Integer lI_Line = new Integer(obj_PriceItem.getDocumentLine());

				map = new HashMap();
				map.put("order_number", lI_DocumentNumber);
				map.put("location", lI_Location);
				map.put("lin", lI_Line);
				lsValidLines += lI_Line.toString() + ",";
				// Each line is first updated by its (order_number, location, lin) key; the
				// no-rows error from the lookup is treated as "line not found" and the line is inserted
				// instead. Any other DCException is rethrown so the whole save rolls back.
				try
				{
					// The update path writes only quantity, unit sell and unit cost.
					SalesOrderDetail obj_SODetail = new SalesOrderDetail(map);
				
					obj_SODetail.setDouble("qty", obj_PriceItem.getQty());
					obj_SODetail.setDouble("unit_sell", lBD_SPValue.doubleValue());
					obj_SODetail.setDouble("unit_cost", lBD_CPValue.doubleValue());
					obj_SODetail.update();
				}
				catch(DCException dcx)
				{						
					// line not found, insert it as a new detail line
					if(dcx.getErrorNumber() == ie.galrirel.common.DCSError.NO_ROWS_RETURNED_ERROR.errorNumber())
					{
						// The insert path writes the full line: key fields, product, unit sell at
						// four decimals, VAT code, quantity, discount percent, unit cost at two
						// decimals, location, product type and zero delivered.
						SalesOrderDetail obj_SODetail = new SalesOrderDetail();
						obj_SODetail.setInteger("nsuk", 0);
						obj_SODetail.setInteger("order_number",obj_SOHeader.getInt("nsuk")); 
						obj_SODetail.setInteger("lin", obj_PriceItem.getDocumentLine()); 
						obj_SODetail.setString("product", obj_PriceItem.getPLU());
						BigDecimal lBD_Value = new BigDecimal(obj_PriceItem.getSellingPrice()).setScale(4, BigDecimal.ROUND_HALF_UP);
						obj_SODetail.setDouble("unit_sell", lBD_Value.doubleValue());
						obj_SODetail.setInteger("vcode", obj_PriceItem.getVatCode()); 
						obj_SODetail.setDouble("qty", obj_PriceItem.getQty());
						obj_SODetail.setDouble("discount", obj_PriceItem.getDiscPercent());
						lBD_Value = new BigDecimal(obj_PriceItem.getCostPrice()).setScale(2, BigDecimal.ROUND_HALF_UP);
						obj_SODetail.setDouble("unit_cost", lBD_Value.doubleValue());
						obj_SODetail.setInteger("location",obj_PriceItem.getLocation());
						obj_SODetail.setInteger("product_type",obj_PriceItem.getProductType());
						obj_SODetail.setInteger("qty_delivered", 0);
						obj_SODetail.insert();
					}
					else
						throw dcx;
				}
				obj_PriceItem = null;
				lBD_CPValue = null;
				lBD_SPValue = null;
			}
			
			// remove invalid lines
			if (lsValidLines.trim().length() > 0)
				lsValidLines = lsValidLines.substring(0, lsValidLines.length() - 1);
				
			// The kept line numbers, e.g. "1,2,6", are handed to the header; an empty list is
			// passed as an empty string.
			obj_SOHeader.deleteInvalidDetails(lsValidLines);

		// Reached only when header and every line were written without error.
		success = true;

		}
		catch(DCException dce)
		{
			// Database errors escape as unchecked exceptions after the finally block runs with
			// success false, so the options form and doClose below are skipped and the frame stays
			// open.
			throw new RuntimeException(dce);
		}
		catch(SQLException sqle)
		{
			throw new RuntimeException(sqle);
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}
	
		// Runs only after the transaction has been closed successfully.
		handleReportOptions(lI_DocumentNumber.intValue());
		
        // Close All Phases of the modifier.
        doClose(RET_OK);
		this.setCursor(Cursor.getDefaultCursor());        
		
		
	}//GEN-LAST:event_cmdFinishedActionPerformed

	/**
	 * Opens the options form for the saved order, centred on the desktop, and makes it the active
	 * frame; a vetoed selection is ignored.
	 */
	private void handleReportOptions(int documentNumber)
	{
		
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR ));
		ifrmOptionsSOrderToDDocket obj_Form = new ifrmOptionsSOrderToDDocket(documentNumber);
		ie.galrirel.common.DCSUtils.centreMe(this.getDesktopPane(), obj_Form);
	 	obj_Form.setVisible(true);
		this.getDesktopPane().add(obj_Form);				   		
	    this.setCursor(Cursor.getDefaultCursor());
		
		try
		{					
			//set as active window
			obj_Form.setSelected(true);	
		}
		catch(java.beans.PropertyVetoException e)
		{
		}
	}

	/**
	 * Returns the highest document line number in the list or loaded from the database plus one,
	 * e.g. lines 1, 2 and 5 give 6; an empty list gives 1.
	 */
	private int getNextQDetailLineNumber()
	{
		int liTopLine = mi_TopLoadedLine;	
		
		for(int i = 0; i < mobj_DetailVector.size(); i ++)
		{
			PricingItemStruct obj_QDList = new PricingItemStruct();
			obj_QDList = (PricingItemStruct)mobj_DetailVector.get(i);
			
			if(obj_QDList.getDocumentLine() > liTopLine)
				{
					liTopLine = obj_QDList.getDocumentLine();
				}		
			obj_QDList = null;
		}
		liTopLine ++;	
		return liTopLine;
	}

	/**
	 * Enter applies a new total including VAT, passing the previous total in md_QuotationSPIncVat;
	 * zero and unparsable text are refused with a message.
	 */
	private void txtTotalSPIncVatKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtTotalSPIncVatKeyPressed
	{//GEN-HEADEREND:event_txtTotalSPIncVatKeyPressed
		if(evt.getKeyCode() == KeyEvent.VK_ENTER)
		{
			BigDecimal lBD_TotalNewSPIncVat = new BigDecimal(0);
			QuotationHeader obj_QHeader = new QuotationHeader();
			java.util.List obj_Vector = new Vector();
			obj_Vector = mobj_DetailVector;
	
			try
			{	
				lBD_TotalNewSPIncVat = new BigDecimal(txtTotalSPIncVat.getText());
				if(lBD_TotalNewSPIncVat.doubleValue() != 0)
				{
					mobj_DetailVector = obj_QHeader.setVatInclusiveTotal(lBD_TotalNewSPIncVat.doubleValue(), md_QuotationSPIncVat, obj_Vector);
					setPricingDetailTableData();
					refreshVatBreakdown();
				}
				else
				{
					JOptionPane.showMessageDialog(this, "Please Enter an amount other than Zero.");	
					txtTotalSPIncVat.selectAll();
					txtTotalSPIncVat.requestFocus();
					return;
				}
			}
			catch(NumberFormatException N)
			{
				JOptionPane.showMessageDialog(this, "Please Enter a Valid Selling Price Including Vat.");	
				txtTotalSPIncVat.selectAll();
				txtTotalSPIncVat.requestFocus();
				return;
			}			
		}	
	}//GEN-LAST:event_txtTotalSPIncVatKeyPressed

	/**
	 * Enter applies a new total excluding VAT, passing the previous total in md_QuotationSPExVat;
	 * zero and unparsable text are refused with a message.
	 */
	private void txtTotalSPExVatKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtTotalSPExVatKeyPressed
	{//GEN-HEADEREND:event_txtTotalSPExVatKeyPressed
		if(evt.getKeyCode() == KeyEvent.VK_ENTER)
		{
			BigDecimal lBD_TotalNewSPExVat = new BigDecimal(0);
			QuotationHeader obj_QHeader = new QuotationHeader();
			java.util.List obj_Vector = new Vector();
			obj_Vector = mobj_DetailVector;
	
			try
			{	
				lBD_TotalNewSPExVat = new BigDecimal(txtTotalSPExVat.getText());
				if(lBD_TotalNewSPExVat.doubleValue() != 0)
				{
					mobj_DetailVector = obj_QHeader.setSellingPriceTotal(lBD_TotalNewSPExVat.doubleValue(), md_QuotationSPExVat, obj_Vector);
					setPricingDetailTableData();
					refreshVatBreakdown();
				}
				else
				{
					JOptionPane.showMessageDialog(this, "Please Enter an amount other than Zero.");
					txtTotalSPExVat.selectAll();	
					txtTotalSPExVat.requestFocus();
					return;
				}
			}
			catch(NumberFormatException N)
			{
				JOptionPane.showMessageDialog(this, "Please Enter a Valid Selling Excluding Vat.");
				txtTotalSPExVat.selectAll();	
				txtTotalSPExVat.requestFocus();
				return;
			}
		}	
	}//GEN-LAST:event_txtTotalSPExVatKeyPressed

	/**
	 * A cancel leaves RET_CANCEL, so the close handler deletes an order made from a quotation
	 * here.
	 */
	private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdCancelActionPerformed
	{//GEN-HEADEREND:event_cmdCancelActionPerformed
        doClose(RET_CANCEL);		
		
	}//GEN-LAST:event_cmdCancelActionPerformed

	/**
	 * Only enabled in phase 3 for orders not made from a quotation here, so this steps from 3 to
	 * 2.
	 */
	private void cmdBackActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdBackActionPerformed
	{//GEN-HEADEREND:event_cmdBackActionPerformed
		mi_Phase --;
		setFormAccToPhase();
	}//GEN-LAST:event_cmdBackActionPerformed

	/**
	 * In phase 1 the choice of table sets whether a cancel later deletes the order. A failed load
	 * in phase 1 or a note failure in phase 2 stops the phase from advancing.
	 */
	private void runNextAction(boolean abQuotationSelected)
	{
		if(mi_Phase == 1)
		{			
			// The choice is recorded before the load; HandleQPhaseOneInternals clears it again if
			// the conversion fails.
			mb_QuotationCreatedSalesOrder = abQuotationSelected;
			mb_PhaseOneLoaded = false;
			if(abQuotationSelected)
				handleQuotationPhaseOne();
			else	
				handleSalesOrderPhaseOne();
			// The load routines set the flag only after lines load, so any failure keeps phase 1
			// showing.
			if(!mb_PhaseOneLoaded)
				return;
		}
		else if(mi_Phase == 2)
		{
			try
			{
				// The note must load before phase 3 is shown; its error stops the advance.
				getNoteDescription();
			}
			catch(DCException dce)
			{
				JOptionPane.showMessageDialog(this, "Cannot Load the Associated Note  " + dce.getDescription());
				return;	
			}
		}	
		
		// Reached from phase 1 after a successful load, from phase 2 after the note loads, and
		// from any other phase without work.
		mi_Phase ++;
		setFormAccToPhase();				
	}

	/**
	 * Checks that the quotation table has a selected row, reads its quotation number from the
	 * "Quotation" column and converts it.
	 */
	private void handleQuotationPhaseOne()
	{
		if(tblQuotations.getRowCount() == 0)
		{
			JOptionPane.showMessageDialog(this,"No Quotations Present.");	
			txtQuotationNumber.requestFocus();
			return;	
		}

		if(tblQuotations.getSelectedRowCount() == 0)
		{
			JOptionPane.showMessageDialog(this,"Please select the Quotation you want to convert.");	
			tblQuotations.requestFocus();
			return;			
		}
				
		int li_RowSelected = tblQuotations.getSelectedRow();
		int li_QuotationColumn = getQuoteHeaderTableColumnID("Quotation");
		// The cell text must parse as an Integer; the column position comes from the model's
		// column names.
		Integer lI_QuoteNumber = new Integer(tblQuotations.getValueAt(li_RowSelected, li_QuotationColumn).toString());
		HandleQPhaseOneInternals(lI_QuoteNumber);
	}
	
	/**
	 * Converts a quotation into a new sales order for the logged-in operator unless that number is
	 * already loaded, shows the new header and loads its lines.
	 */
	private void HandleQPhaseOneInternals(Integer aI_Number)
	{	
		//convert the selected quotation to a sales order
		int li_SalesOrderNumber = 0;
		
		if(mi_LoadedDocument != aI_Number.intValue())
		{
			try
			{
				li_SalesOrderNumber = SalesOrderHeader.createSalesOrderFromQuotation(aI_Number, SystemInfo.OPERATOR_LOGGED_IN);
			}
			catch(DCException dce)
			{
				JOptionPane.showMessageDialog(this,"Error converting Qutoation to Sales Order.\n" + dce.getOriginalDescription());	
				// A failed conversion clears the flag so a later cancel does not try to delete
				// anything, and mb_PhaseOneLoaded stays false so the wizard remains on phase 1.
				mb_QuotationCreatedSalesOrder = false;
				return;
			}
			
			mi_DocumentNumber = li_SalesOrderNumber; 
			displayGeneralSalesOrderDetails();
			mi_LoadedDocument = mi_DocumentNumber;
		}
		
		SalesOrderDetail obj_Detail = new SalesOrderDetail();
		try
		{
			// Lines are loaded for mi_LoadedDocument, which after a conversion is the new sales
			// order number.
			mobj_DetailVector = obj_Detail.LoadPricingItemStruct(mi_LoadedDocument, SystemInfo.DEPOT_LOGGED_IN);
			mi_TopLoadedLine = 0;
			mi_TopLoadedLine = getNextQDetailLineNumber() - 1;
			mi_OriginalRowCount = mobj_DetailVector.size();
			setPricingDetailTableData();
			mb_PhaseOneLoaded = true;
		}
		catch(java.sql.SQLException e)
		{
			JOptionPane.showMessageDialog(this, "Cannot Load the Quotation Details  " + e.getMessage());
			return;
		}		
	}
	
	/**
	 * Checks that the order table has a selected row, reads its number from the "Order #" column
	 * and loads that order.
	 */
	private void handleSalesOrderPhaseOne()
	{
		if(tblSalesOrders.getRowCount() == 0)
		{
			JOptionPane.showMessageDialog(this,"No Sales Orders Present.");	
			txtSalesOrderNumber.requestFocus();
			return;
		}			
		if(tblSalesOrders.getSelectedRowCount() == 0)
		{
			JOptionPane.showMessageDialog(this,"Please select the Sales Order you want to load.");	
			tblSalesOrders.requestFocus();
			return;			
		}

		int li_RowSelected = tblSalesOrders.getSelectedRow();

		// When no column has that name the lookup returns 0 and the first column is read instead.
		int li_Column = getSalesOrderTableColumnID("Order #");
		Integer lI_Number = new Integer(tblSalesOrders.getValueAt(li_RowSelected, li_Column).toString());
		mi_DocumentNumber = lI_Number.intValue();
		HandleSOPhaseOneInternals(lI_Number);		
	}
	
	/**
	 * Shows the header only when this number differs from the one already loaded, then always
	 * reloads the lines, resets the top line number and redraws.
	 */
	private void HandleSOPhaseOneInternals(Integer aI_Number)
	{
		if(mi_LoadedDocument != aI_Number.intValue())
		{		
			// Copies the number into the phase-1 number field.
			txtSalesOrderNumber.setText(aI_Number.toString()); 
			displayGeneralSalesOrderDetails();
			mi_LoadedDocument = aI_Number.intValue();
		}
		
		//get selected sales order info
		//from sales order
		SalesOrderDetail obj_Detail = new SalesOrderDetail();
		try
		{
			// Lines are read for the logged-in depot; a failed read shows the error and leaves
			// mb_PhaseOneLoaded false.
			mobj_DetailVector = obj_Detail.LoadPricingItemStruct(aI_Number, SystemInfo.DEPOT_LOGGED_IN);
			mi_TopLoadedLine = 0;
			mi_TopLoadedLine = getNextQDetailLineNumber() - 1;
			mi_OriginalRowCount = mobj_DetailVector.size();
			setPricingDetailTableData();
			mb_PhaseOneLoaded = true;
		}
		catch(java.sql.SQLException e)
		{
			JOptionPane.showMessageDialog(this, "Cannot Load the Sales Order Details  " + e.getMessage());
			return;
		}		
	}

	/**
	 * Chooses what Next does: for an externally loaded order it loads the note and advances;
	 * otherwise it loads the last-used table's selection, and in phase 1 with nothing selected it
	 * offers a new blank order.
	 */
	private void cmdNextActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdNextActionPerformed
	{//GEN-HEADEREND:event_cmdNextActionPerformed
		// Externally loaded orders are already in phase 2 when Next is pressed, so this moves them
		// to phase 3.
		if(mb_ExternallyLoaded)
		{
			try
			{			
				getNoteDescription();
			}
			catch(DCException dce)
			{
				JOptionPane.showMessageDialog(this, "Cannot Load the Associated Note  " + dce.getDescription());
				return;	
			}
			mi_Phase ++;
			setFormAccToPhase();
		}
		else if(mb_QuotationLastTableClicked == false && tblSalesOrders.getSelectedRowCount() > 0)
        {
            // The order table wins only when it was clicked last and has a selection.
            runNextAction(false);
        }
		else if(tblQuotations.getSelectedRowCount() > 0)
        {
            // In phase 2 the argument is ignored, since runNextAction only uses it in phase 1.
            runNextAction(true);		
        }
		else if(mi_Phase == 1)
		{
			// Only phase 1 offers a blank order; later phases fall through to the plain advance
			// below.
			handleCreateNewSO();
		}
		else
		{
			runNextAction(false);
		}				
	}

	/**
	 * After confirmation, checks the customer code, inserts a blank status-0 header dated today
	 * for the logged-in depot and operator, and opens it in phase 2.
	 */
	private void handleCreateNewSO()
	{
		int answer =JOptionPane.showConfirmDialog(this, 
			"No Sales Order or Quotation selected.\nWould you like to create a new BLANK Sales Order?",
			"", JOptionPane.YES_NO_OPTION );
 		
		if(answer == JOptionPane.YES_OPTION)
		{
			// Create new sales order            
			if(!Customer.exists((short)SystemInfo.DEPOT_LOGGED_IN, txtCustCode.getText()))
			{
				// The customer check uses the field text as typed; the whole field is selected so
				// it can be retyped.
				JOptionPane.showMessageDialog(this,"Sorry Customer entered is NOT valid.");
                txtCustCode.setSelectionStart(0);
                txtCustCode.setSelectionEnd(txtCustCode.getText().length());
                txtCustCode.requestFocus();
                return;
			}
            
            // The upper-cased, trimmed code is what the header and ms_CustCode receive.
            String customer = txtCustCode.getText().toUpperCase().trim();
            
			// The entered-date field is filled with today's date for phase 3.
			txtDateEntered.setText(ie.galrirel.common.DCSUtils.getDate());
			
            SalesOrderHeader soh = new SalesOrderHeader();
			ms_CustCode = customer;				
			// The header is inserted with key 0, and the key is read back from the same object
			// after the insert.
			soh.setInteger("nsuk", 0);
			soh.setInteger("location", SystemInfo.DEPOT_LOGGED_IN);
			soh.setString("cust", customer);
			soh.setInteger("depot", SystemInfo.DEPOT_LOGGED_IN);
			soh.setString("dat", ie.galrirel.common.DCSUtils.getDate());		
			soh.setInteger("operator", ie.galrirel.accounts.common.SystemInfo.OPERATOR_LOGGED_IN);	
			soh.setInteger("status", 0);
			try
			{
				soh.insert();
			}
			catch(DCException dce)
			{
				JOptionPane.showMessageDialog(this,"Error creating blank Sales Order.\n" + dce.getOriginalDescription());	
				return;
			}
			// The inserted key becomes the working document number for the lines, note and save.
			mi_DocumentNumber = soh.getInt("nsuk");
			// A blank order is kept on cancel, and as an externally loaded order the next Next
			// press only loads its note.
			mb_QuotationCreatedSalesOrder= false;
			mb_ExternallyLoaded = true;
			HandleSOPhaseOneInternals(new Integer(mi_DocumentNumber));
			mi_Phase ++;
			setFormAccToPhase();					
		}
	}
	
	/**
	 * Records that the quotation table was used last; a double click converts the selected
	 * quotation, and a right click over a selected row opens the quotation menu.
	 */
	private void tblQuotationsMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_tblQuotationsMouseClicked
	{//GEN-HEADEREND:event_tblQuotationsMouseClicked
        mb_QuotationLastTableClicked = true;
		if(evt.getClickCount() == 2)
		{
			runNextAction(true);
		}
        else if (tblQuotations.getSelectedRow() >= 0)
		{
			Integer lI_Value = new Integer(evt.getButton());

			if(lI_Value.intValue() == MouseEvent.BUTTON3)
				mnuPrintQuotation.show(tblQuotations,evt.getX(), evt.getY());				
		}
	}//GEN-LAST:event_tblQuotationsMouseClicked

	/**
	 * Enter looks up the typed sales order number; blank text, non-numeric text and numbers below
	 * 1 each give the same message and reselect the field.
	 */
	private void txtSalesOrderNumberKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtSalesOrderNumberKeyPressed
	{//GEN-HEADEREND:event_txtSalesOrderNumberKeyPressed
		if(evt.getKeyCode() == KeyEvent.VK_ENTER)
		{
			StringBuffer ls_Buffer = new StringBuffer(txtSalesOrderNumber.getText().trim());
			
			if(ls_Buffer.length() == 0)
			{
				JOptionPane.showMessageDialog(this,"Please Enter a valid Sales Order Number");	
				txtSalesOrderNumber.selectAll();
				txtSalesOrderNumber.requestFocus();
				return;
			}

			Integer lI_Num = new Integer(0);
			try 
			{
				lI_Num = new Integer(ls_Buffer.toString());					
			}
			catch(NumberFormatException N)
			{
				JOptionPane.showMessageDialog(this,"Please Enter a valid Sales Order Number");	
				txtSalesOrderNumber.selectAll();
				txtSalesOrderNumber.requestFocus();
				return;
			}
			if(lI_Num.intValue() < 1)
			{
				JOptionPane.showMessageDialog(this,"Please Enter a valid Sales Order Number");	
				txtSalesOrderNumber.selectAll();
				txtSalesOrderNumber.requestFocus();
				return;
			}			

			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			mi_DocumentNumber = lI_Num.intValue();
			getSalesOrder();
			
			// Exactly one match is selected and loaded at once; otherwise the user chooses in the
			// table.
			if(tblSalesOrders.getRowCount() == 1)
			{			
				tblSalesOrders.setRowSelectionInterval(0, 0);
				runNextAction(false);				
			}
			this.setCursor(Cursor.getDefaultCursor());				
		}		
	}//GEN-LAST:event_txtSalesOrderNumberKeyPressed

	private void txtCustCodeKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtCustCodeKeyPressed
	{//GEN-HEADEREND:event_txtCustCodeKeyPressed
		
	}//GEN-LAST:event_txtCustCodeKeyPressed

	/**
	 * Opens the modal customer search; an accepted result (status 1) sets both ms_CustCode and the
	 * code field.
	 */
	private void cmdSearchCustomerActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdSearchCustomerActionPerformed
	{//GEN-HEADEREND:event_cmdSearchCustomerActionPerformed
		frmCustomerSearch obj_CustSearch = new frmCustomerSearch(new JFrame(), true);
		obj_CustSearch.setLocationRelativeTo(this);
		obj_CustSearch.setVisible(true);
		
        
        if(obj_CustSearch.getReturnStatus() == 1)
		{        
			Customer obj_Cust = new Customer();
			obj_Cust = obj_CustSearch.getCustomer();
			
			ms_CustCode = obj_Cust.getCod();
			txtCustCode.setText(ms_CustCode);
			obj_Cust = null;
		}        
	}//GEN-LAST:event_cmdSearchCustomerActionPerformed

	/**
	 * Replaces the order table with the single header matching mi_DocumentNumber, takes the
	 * customer code from shadow column 4 when exactly one row comes back, and then shows the
	 * header details.
	 */
	private void getSalesOrder()
	{
		String ls_SQL = "SELECT * FROM so_head WHERE nsuk = " + mi_DocumentNumber ;

		try
		{		
			mtbl_SOHeaders = SalesOrderHeader.getSalesOrderHeaderTableModel(ls_SQL);
			tblSalesOrders.setModel(mtbl_SOHeaders);	
			columnAlignSalesOrders();
		}
		catch(DCException dce)
		{
			JOptionPane.showMessageDialog(this, dce.getMessage());						
		}
		
		// With zero matches the customer code is cleared and no customer lookup happens.
		if(tblSalesOrders.getRowCount() == 1)
		{
			ms_CustCode = (String)mtbl_SOHeaders.getShadowValueAt(0, 4);
			getCustomer();
		}
		else
		{
			ms_CustCode = "";
        }
		// Called on every lookup, so a missing order also reports that it could not be loaded.
		displayGeneralSalesOrderDetails();
										
	}	

	/**
	 * Replaces the quotation table with the header matching mi_DocumentNumber and takes the
	 * customer code from shadow column 6 when exactly one row comes back.
	 */
	private void getQuotation()
	{
		String ls_SQL = "SELECT * FROM q_head WHERE quote_number = " + mi_DocumentNumber ;

		try
		{		
			mtbl_QHeaders = QuotationHeader.getQuotationHeaderTableModel(ls_SQL);
			tblQuotations.setModel(mtbl_QHeaders);
			columnAlignQuotationHeaders();
		}
		catch(DCException dce)
		{
			JOptionPane.showMessageDialog(this, dce.getMessage());						
		}
		
		if(tblQuotations.getRowCount() == 1)
		{
			ms_CustCode = (String)mtbl_QHeaders.getShadowValueAt(0, 6);
			getCustomer();
		}
		else
		{
			ms_CustCode = "";
        }
	}
	
	/**
	 * Loads the header keyed by logged-in depot and mi_DocumentNumber into the phase-3 fields;
	 * null columns become empty text.
	 */
	private void displayGeneralSalesOrderDetails()
	{
		HashMap lhm_Key = new HashMap();
		lhm_Key.put("location", new Integer(SystemInfo.DEPOT_LOGGED_IN));
		lhm_Key.put("nsuk", new Integer(mi_DocumentNumber));

		try
		{
			// A missing header raises the no-rows error, handled in the catch below.
			SalesOrderHeader obj_SOHeader = new SalesOrderHeader(lhm_Key);
			ms_CustCode = obj_SOHeader.getString("cust");
			if(obj_SOHeader.getColumn("order_no") != null)
				txtCustomerRef.setText(obj_SOHeader.getString("order_no"));
			else
				txtCustomerRef.setText("");
			if(obj_SOHeader.getColumn("valid_from") != null)
				txtDateEntered.setText(setDateFormat(obj_SOHeader.getDate("valid_from")));
			else
				txtDateEntered.setText("");
			if(obj_SOHeader.getColumn("due_date") != null)
				txtDatePromised.setText(setDateFormat(obj_SOHeader.getDate("due_date")));
			else
				txtDatePromised.setText("");
			if(obj_SOHeader.getColumn("valid_to") != null)
				txtDateClosed.setText(setDateFormat(obj_SOHeader.getDate("valid_to")));
			else
				txtDateClosed.setText("");
			// The stored status code is used directly as the combo position, so status codes must
			// match the order of the status model's entries.
			cboStatus.setSelectedIndex(obj_SOHeader.getInt("status"));
				  
			obj_SOHeader = null;
		}		
		catch(DCException dce)
		{
			// The no-rows error is treated as "record not found".
			if(dce.getErrorNumber() == ie.galrirel.common.DCSError.NO_ROWS_RETURNED_ERROR.errorNumber())
			{
				JOptionPane.showMessageDialog(this, "Sales Order could not be Loaded.");	
				// After a not-found message focus goes to the quotation number field.
				txtQuotationNumber.requestFocus();						
			}				
			else							
				JOptionPane.showMessageDialog(this, dce.getDescription());						
		}

		lhm_Key = null;																		 
	}
	
	/**
	 * Looks up ms_CustCode in the logged-in depot and copies its sales discount when there is one;
	 * a missing customer gives a message and focus on the code field.
	 */
	private void getCustomer()
	{	
		HashMap lhm_Key = new HashMap();
		lhm_Key.put("cod",ms_CustCode);
		Integer lI_Depot = new Integer(SystemInfo.DEPOT_LOGGED_IN);
		lhm_Key.put("depot",lI_Depot);

		try
		{	
			Customer obj_Cust = Customer.findbyPK(lhm_Key);			
			if(obj_Cust.getSalesDisc() != null)
				md_SalesDiscount = obj_Cust.getSalesDisc().doubleValue();					
		
			obj_Cust = null;							
		}
		catch(ie.galrirel.JData.JDataNotFoundException dce)
		{
			JOptionPane.showMessageDialog(this, "No Customer Found");
			txtCustCode.requestFocus();
		}
	}

	/**
	 * The quotation status search starts on "-- Any", so no status filter applies by default.
	 */
	private void loadQuotationSearchStatus()
	{
		mcbo_QuoteSearchStatus = QuotationHeader.getComboModelStatus();
		mcbo_QuoteSearchStatus.insertElementAt("-- Any", new Integer(-1), 0);
		cboQuoteSearchStatus.setModel(mcbo_QuoteSearchStatus);
		cboQuoteSearchStatus.setSelectedIndex(0);
    }
	
	/**
	 * The order status search starts at position 1, the first real status, so by default the order
	 * query filters on it.
	 */
	private void loadSalesOrdersSearchStatus()
	{
		mcbo_SOSearchStatus = SalesOrderHeader.getComboModelStatus();
		mcbo_SOSearchStatus.insertElementAt("-- Any", new Integer(-1), 0);
		cboSalesOrderSearchStatus.setModel(mcbo_SOSearchStatus);
		cboSalesOrderSearchStatus.setSelectedIndex(1);
	}
	
	/**
	 * Fills the Created By combo and preselects the logged-in operator, or "-- Anybody" when that
	 * operator is not in the list; null shadow values are skipped.
	 */
	private void loadOperators()
	{
		boolean lbFound = false;
		mcbo_Operator = ie.galrirel.accounts.common.Operator.getCBMpk();
		mcbo_Operator.insertElementAt("-- Anybody", new Integer(-1), 0);
		cboCreatedBy.setModel(mcbo_Operator);

		int liLoggedOn = SystemInfo.OPERATOR_LOGGED_IN;

		for (int liCnt=0; liCnt < mcbo_Operator.getSize(); liCnt++)
		{
			Number liItem = (Number)mcbo_Operator.getShadowElementAt(liCnt);
			if(liItem != null)
			{
				if (liItem.intValue() == liLoggedOn)
				{
					cboCreatedBy.setSelectedIndex(liCnt);
					// Jumping the counter to the size ends the loop at the first match.
					liCnt = mcbo_Operator.getSize();
					lbFound = true;
				}
			}
		}
		if(lbFound == false)
			cboCreatedBy.setSelectedIndex(0);
	}
	
	/**
	 * Refills the detail table from the working list, then recomputes the totals panel, reapplies
	 * the column renderers and rebuilds the VAT breakdown, so every line change needs only this
	 * one call.
	 */
	private void setPricingDetailTableData()
	{
		// One array is reused for every row; DefaultTableModel copies an Object[] row into its own
		// Vector when it is added.
		Object[] arrQuoteDetail = new Object[10];
		// Clearing first keeps table rows in step with list positions.
		defModelQuoteDetail.setRowCount(0);

		for(int i = 0; i < mobj_DetailVector.size(); i ++)
		{
			PricingItemStruct obj_QDList = new PricingItemStruct();
			obj_QDList = (PricingItemStruct)mobj_DetailVector.get(i);
							
			arrQuoteDetail[0] = obj_QDList.getPLU();
			arrQuoteDetail[1] = obj_QDList.getPLUDescription();
			Double lD_Qty = new Double(obj_QDList.getQty());
			arrQuoteDetail[2] = lD_Qty;
			arrQuoteDetail[3] = obj_QDList.getStockUnit().trim();
			BigDecimal lBD_Value = new BigDecimal(obj_QDList.getCostPrice()).setScale(2, BigDecimal.ROUND_HALF_UP);
			arrQuoteDetail[4] = lBD_Value;
			lBD_Value = new BigDecimal(obj_QDList.getMarkupPercent()).setScale(2, BigDecimal.ROUND_HALF_UP);
			arrQuoteDetail[5] = lBD_Value;
			// Margin and the two totals are per-line amounts times quantity, e.g. unit margin 2.50
			// on quantity 3 shows 7.50.
			lBD_Value = new BigDecimal((obj_QDList.getMargin() * lD_Qty.doubleValue())).setScale(2, BigDecimal.ROUND_HALF_UP);
			arrQuoteDetail[6] = lBD_Value;

			// display unit SP excluding vat
			lBD_Value = new BigDecimal(obj_QDList.getSellingPrice()).setScale(2, BigDecimal.ROUND_HALF_UP);
			arrQuoteDetail[7] = lBD_Value;

			// The ex-VAT line total uses the discounted unit price, so discounts show here but not
			// in the unit sell column.
			lBD_Value = new BigDecimal((obj_QDList.getDiscountSellPrice() * lD_Qty.doubleValue())).setScale(2, BigDecimal.ROUND_HALF_UP);
			arrQuoteDetail[8] = lBD_Value;

			// display total SP including vat
			lBD_Value = new BigDecimal((obj_QDList.getDisplayTotalSellPriceIncVat())).setScale(2, BigDecimal.ROUND_HALF_UP);
			arrQuoteDetail[9] = lBD_Value;

			defModelQuoteDetail.addRow(arrQuoteDetail);				
		}	
		setTotalQuotationInfo();	
		columnAlignPricingDetail();
		refreshVatBreakdown();		
	}
	
	/**
	 * Rebuilds the VAT breakdown from each line's VAT code and discounted total, e.g. quantity 4
	 * at a discounted 12.50 adds 50.00 to that code; a failing line is reported and the rest are
	 * still added.
	 */
	private void refreshVatBreakdown()
	{
		PricingItemStruct lobj_QuoteDetail = null;
		mobj_VatBreakdown.emptyTable();
	
		for(int li_Cnt = 0; li_Cnt < mobj_DetailVector.size(); li_Cnt++)
		{
			lobj_QuoteDetail = (PricingItemStruct)mobj_DetailVector.get(li_Cnt);

			try
			{			
				mobj_VatBreakdown.addItem(lobj_QuoteDetail.getVatCode(),lobj_QuoteDetail.getDiscountSellPrice() * lobj_QuoteDetail.getQty());
			}
			catch(DCException dce)
			{
				JOptionPane.showMessageDialog(this, dce.getDescription());									
			}
		}
		// The new model rebuilds the VAT table's columns, so the renderers are applied again right
		// after.
		tblVatDetail.setModel(mobj_VatBreakdown.getTableModel());
		columnAlignVatDetail();
	}

	/**
	 * Sums cost, sell, VAT, discount and discounted sell over all lines, derives margin and
	 * markup, stores the totals in the md_Quotation fields for the Enter handlers and writes
	 * two-decimal text to the totals panel; an empty list gives zeros throughout.
	 */
	private void setTotalQuotationInfo()
	{								
        // big decimals
		BigDecimal lBD_QuotationCostPrice 		= new BigDecimal("0.00");
		BigDecimal lBD_QuotationMarkupPercent 	= new BigDecimal("0.00");
		BigDecimal lBD_QuotationMargin 				= new BigDecimal("0.00");
		BigDecimal lBD_QuotationSPExVat 		= new BigDecimal("0.00");
		BigDecimal lBD_QuotationDiscount 		= new BigDecimal("0.00");
		BigDecimal lBD_QuotationDiscSPExVat 	= new BigDecimal("0.00");
		BigDecimal lBD_QuotationVatValue 		= new BigDecimal("0.00");
		BigDecimal lBD_QuotationSPIncVat 		= new BigDecimal("0.00");
       
        // calculate totals
        for (int i = 0; i < mobj_DetailVector.size(); i ++)
        {
            PricingItemStruct obj_QDList = new PricingItemStruct();
            obj_QDList = (PricingItemStruct)mobj_DetailVector.get(i);
            
            // get qty
            Double lD_Qty = new Double(obj_QDList.getQty());
            
            // Each line's amount is quantity times unit value rounded to four decimals; cost keeps
            // four decimals as it accumulates, while the sell and discounted-sell sums are rounded
            // to two after each line.
            double ld_QuotationCostPrice = new BigDecimal(obj_QDList.getCostPrice() * lD_Qty.doubleValue()).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
            lBD_QuotationCostPrice 	= new BigDecimal(lBD_QuotationCostPrice.doubleValue() + ld_QuotationCostPrice).setScale(4, BigDecimal.ROUND_HALF_UP);
            
            double ld_QuotationSPExVat = new BigDecimal(obj_QDList.getSellingPrice() * lD_Qty.doubleValue()).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
            lBD_QuotationSPExVat 	= new BigDecimal(lBD_QuotationSPExVat.doubleValue() + ld_QuotationSPExVat).setScale(2, BigDecimal.ROUND_HALF_UP);
            
            BigDecimal ld_QuotationVatValue = new BigDecimal(obj_QDList.getVatValue() * lD_Qty.doubleValue()).setScale(4, BigDecimal.ROUND_HALF_UP);
            // VAT keeps the exact sum of the four-decimal line amounts until the final rounding.
            lBD_QuotationVatValue 	= lBD_QuotationVatValue.add(ld_QuotationVatValue);
            
            double ld_QuotationDiscountValue = new BigDecimal(obj_QDList.getDiscValue() * lD_Qty.doubleValue()).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
            lBD_QuotationDiscount 	= new BigDecimal(lBD_QuotationDiscount.doubleValue() + ld_QuotationDiscountValue).setScale(4, BigDecimal.ROUND_HALF_UP);
            
            double ld_QuotationDiscSPExVat = new BigDecimal(obj_QDList.getDiscountSellPrice() * lD_Qty.doubleValue()).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
            lBD_QuotationDiscSPExVat = 
                new BigDecimal(lBD_QuotationDiscSPExVat.doubleValue() + ld_QuotationDiscSPExVat).setScale(2, BigDecimal.ROUND_HALF_UP);
            
            // Total inc vat is discounted SP including vat
            lBD_QuotationSPIncVat = new BigDecimal(lBD_QuotationDiscSPExVat.doubleValue() + lBD_QuotationVatValue.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
        }
        
        // calculate margin
        lBD_QuotationMargin = 
            new BigDecimal(lBD_QuotationSPExVat.doubleValue() - lBD_QuotationCostPrice.doubleValue()).setScale(4, BigDecimal.ROUND_HALF_UP);
        
        //calculate markup percentage
        if (mobj_DetailVector.size() > 0 && lBD_QuotationCostPrice.doubleValue() != 0)
        {
            // Markup is margin over cost as a percentage, e.g. cost 80.00 and total ex VAT 100.00
            // give margin 20.00 and markup 25.0000; a zero cost leaves markup at 0.
            lBD_QuotationMarkupPercent = new BigDecimal(lBD_QuotationMargin.doubleValue() / lBD_QuotationCostPrice.doubleValue() * 100.0).setScale(4, BigDecimal.ROUND_HALF_UP);
        }
        
        // set totals as doubles
        
        md_QuotationMarkup 					= lBD_QuotationMarkupPercent.doubleValue();
        // These keep the four-decimal values, while the panel below shows them rounded to two.
        md_QuotationMargin 					= lBD_QuotationMargin.doubleValue();
        md_QuotationSPExVat 				= lBD_QuotationSPExVat.doubleValue();
        md_QuotationDiscount 				= lBD_QuotationDiscount.doubleValue();
        md_QuotationSPIncVat 				= lBD_QuotationSPIncVat.doubleValue();
        
        // round to 2 decimal places and put in to fields
        
        lBD_QuotationMargin = new BigDecimal(lBD_QuotationMargin.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
        lBD_QuotationMarkupPercent = new BigDecimal(lBD_QuotationMarkupPercent.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
        lBD_QuotationCostPrice = new BigDecimal(lBD_QuotationCostPrice.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
        lBD_QuotationSPExVat = new BigDecimal(lBD_QuotationSPExVat.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
        lBD_QuotationVatValue = new BigDecimal(lBD_QuotationVatValue.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
        lBD_QuotationDiscount = new BigDecimal(lBD_QuotationDiscount.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
        lBD_QuotationDiscSPExVat = new BigDecimal(lBD_QuotationDiscSPExVat.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
        lBD_QuotationSPIncVat = new BigDecimal(lBD_QuotationSPIncVat.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
        
        // The editable fields are reset to the recomputed totals, so an edited value that failed
        // to apply is overwritten by the next redraw.
        txtTotalCostPrice.setText(lBD_QuotationCostPrice.toString());
        txtTotalMarkupPercent.setText(lBD_QuotationMarkupPercent.toString());
        txtTotalMargin.setText(lBD_QuotationMargin.toString());
        txtTotalSPExVat.setText(lBD_QuotationSPExVat.toString());
        txtTotalDiscount.setText(lBD_QuotationDiscount.toString());
        txtTotalDiscSPExVat.setText(lBD_QuotationDiscSPExVat.toString());
        txtTotalVatValue.setText(lBD_QuotationVatValue.toString());
        txtTotalSPIncVat.setText(lBD_QuotationSPIncVat.toString());
        
        lBD_QuotationCostPrice = null;
        lBD_QuotationMarkupPercent = null;
        lBD_QuotationMargin = null;
        lBD_QuotationSPExVat = null;
        lBD_QuotationDiscSPExVat = null;
        lBD_QuotationVatValue = null;
        lBD_QuotationSPIncVat = null;
	}
    
    /**
     * Loads the order's note text into the phase-3 editor, or clears the editor when the header
     * has no note; lookup errors go to the caller, which then stays on the current phase.
     */
    private void getNoteDescription() throws DCException
	{
		HashMap lhm_Key = new HashMap();

		Integer lI_Number = new Integer(mi_DocumentNumber);
		Integer lI_NoteNumber = new Integer(0);

		lhm_Key.put("nsuk", lI_Number);

		try
		{
			SalesOrderHeader obj_SOHeader = new SalesOrderHeader(lhm_Key);
	
			// A null note column means no note, so the editor is emptied rather than showing the
			// previous order's note.
			if(obj_SOHeader.getColumn("note") != null)
			{
				lI_NoteNumber = new Integer(obj_SOHeader.getInt("note"));
				String ls_Description = ie.galrirel.accounts.common.NoteDB.GetNote(lI_NoteNumber);
				EditorPaneNote.setText(ls_Description.trim());
	
				obj_SOHeader = null;
				lhm_Key = null;
			}
			else
				EditorPaneNote.setText("");
		}
		catch(DCException dce)
		{
			// Passed up unchanged so runNextAction and cmdNext can show the message and stop
			// advancing.
			throw dce;
		}
    }    
	
	/**
	 * Observable whose setChanged is public, so the close handler can mark a change; Observable
	 * itself only lets subclasses call it.
	 */
	public class ObserveChanges extends java.util.Observable
	{		
		public void setChanged()
		{
			super.setChanged();
		}		
	}
    



	
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel PanelOne;
    /**
     * The three phase panels share one grid cell in the content pane; setFormAccToPhase shows one
     * at a time.
     */
    private javax.swing.JPanel PanelThree;
    private javax.swing.JPanel PanelTwo;
    private javax.swing.ButtonGroup bgp_Closed;
    private javax.swing.ButtonGroup bgp_Entered;
    private javax.swing.ButtonGroup bgp_Promised;
    private javax.swing.JComboBox cboCreatedBy;
    private javax.swing.JComboBox cboQuoteSearchStatus;
    private javax.swing.JComboBox cboSalesOrderSearchStatus;
    private javax.swing.JComboBox cboStatus;
    private javax.swing.JButton cmdAddQuotRow;
    private javax.swing.JButton cmdBack;
    private javax.swing.JButton cmdCancel;
    private javax.swing.JButton cmdClearDateClosed;
    private javax.swing.JButton cmdClearDateEntered;
    private javax.swing.JButton cmdClearDatePromised;
    private javax.swing.JButton cmdClearSearchDateClosed;
    private javax.swing.JButton cmdClearSearchDateEntered;
    private javax.swing.JButton cmdClearSearchDatePromised;
    private javax.swing.JButton cmdDateClosed;
    private javax.swing.JButton cmdDateEntered;
    private javax.swing.JButton cmdDatePromised;
    private javax.swing.JButton cmdDeleteQuotRow;
    private javax.swing.JButton cmdEditQuotRow;
    private javax.swing.JButton cmdFinished;
    private javax.swing.JButton cmdNext;
    private javax.swing.JButton cmdSearchByDates;
    private javax.swing.JButton cmdSearchCustomer;
    private javax.swing.JButton cmdSearchDateClosed;
    private javax.swing.JButton cmdSearchDateEntered;
    private javax.swing.JButton cmdSearchDatePromised;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JLabel lblAfter;
    private javax.swing.JLabel lblBefore;
    private javax.swing.JLabel lblCreatedBy;
    private javax.swing.JLabel lblCustomer;
    private javax.swing.JLabel lblCustomerRef;
    private javax.swing.JLabel lblOn;
    private javax.swing.JLabel lblSearchSOStatus;
    private javax.swing.JLabel lblSearchStatus;
    private javax.swing.JLabel lblSrchClosed;
    private javax.swing.JLabel lblSrchEntered;
    private javax.swing.JLabel lblSrchPromised;
    private javax.swing.JLabel lblStatus;
    private javax.swing.JLabel lbl_Closed;
    private javax.swing.JLabel lbl_Entered;
    private javax.swing.JLabel lbl_PageName;
    private javax.swing.JLabel lbl_Promised;
    private javax.swing.JMenuItem mnuCSV;
    private javax.swing.JMenuItem mnuCSVSO;
    private javax.swing.JMenuItem mnuCreateDD;
    private javax.swing.JMenuItem mnuEmail;
    private javax.swing.JMenuItem mnuEmailSO;
    private javax.swing.JMenuItem mnuPreview;
    private javax.swing.JMenuItem mnuPreviewSO;
    private javax.swing.JMenuItem mnuPrint;
    /**
     * Popup shown on a right click over a selected quotation row.
     */
    private javax.swing.JPopupMenu mnuPrintQuotation;
    private javax.swing.JMenuItem mnuPrintSO;
    private javax.swing.JPopupMenu mnuSalesOrderOptions;
    private javax.swing.JPanel panelHeader;
    private javax.swing.JPanel panelQuotations;
    private javax.swing.JPanel panelSalesOrders;
    private javax.swing.JPanel pnl_DateDetails;
    private javax.swing.JPanel pnl_Dates;
    private javax.swing.JPanel pnl_Description;
    private javax.swing.JScrollPane pnl_DetailLines;
    private javax.swing.JPanel pnl_Navigation;
    private javax.swing.JPanel pnl_Note;
    private javax.swing.JPanel pnl_PageName;
    private javax.swing.JPanel pnl_QuotationNumber;
    private javax.swing.JPanel pnl_SalesOrderNumber;
    private javax.swing.JScrollPane pnl_VatAnalysis;
    private javax.swing.JRadioButton radClosedAfter;
    private javax.swing.JRadioButton radClosedBefore;
    private javax.swing.JRadioButton radClosedOn;
    private javax.swing.JRadioButton radEnteredAfter;
    private javax.swing.JRadioButton radEnteredBefore;
    private javax.swing.JRadioButton radEnteredOn;
    private javax.swing.JRadioButton radPromisedAfter;
    private javax.swing.JRadioButton radPromisedBefore;
    private javax.swing.JRadioButton radPromisedOn;
    private javax.swing.JSeparator sepSpaceSO;
    private javax.swing.JScrollPane srl_Quotations;
    private javax.swing.JScrollPane srl_SalesOrders1;
    private javax.swing.JTabbedPane tabSalesOrder;
    /**
     * Detail table whose model is the one held in defModelQuoteDetail; its row order matches
     * mobj_DetailVector.
     */
    private javax.swing.JTable tblQuotationDetail;
    private javax.swing.JTable tblQuotations;
    private javax.swing.JTable tblSalesOrders;
    /**
     * VAT table whose model is replaced on every breakdown refresh.
     */
    private javax.swing.JTable tblVatDetail;
    private javax.swing.JTextField txtCustCode;
    private javax.swing.JTextField txtCustomerRef;
    private javax.swing.JTextField txtDateClosed;
    private javax.swing.JTextField txtDateEntered;
    private javax.swing.JTextField txtDatePromised;
    private javax.swing.JTextField txtQuotationNumber;
    private javax.swing.JTextField txtSalesOrderNumber;
    private javax.swing.JTextField txtSearchDateClosed;
    private javax.swing.JTextField txtSearchDateEntered;
    private javax.swing.JTextField txtSearchDatePromised;
    private javax.swing.JTextField txtTotalCostPrice;
    /**
     * Read-only field on the totals panel; no shown code writes to it.
     */
    private javax.swing.JTextField txtTotalDiscPercent;
    private javax.swing.JTextField txtTotalDiscSPExVat;
    private javax.swing.JTextField txtTotalDiscount;
    private javax.swing.JTextField txtTotalMargin;
    private javax.swing.JTextField txtTotalMarkupPercent;
    private javax.swing.JTextField txtTotalSPExVat;
    private javax.swing.JTextField txtTotalSPIncVat;
    private javax.swing.JTextField txtTotalVatValue;
    /**
     * Note editor filled by getNoteDescription and saved through the header on Finished.
     */
    private javax.swing.JEditorPane EditorPaneNote;
    // End of variables declaration//GEN-END:variables

}
