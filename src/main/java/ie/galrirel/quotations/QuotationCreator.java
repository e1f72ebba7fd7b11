/*
 * Runs a three-step internal frame that builds a quotation for one customer and saves it. Step one
 * finds the customer by code or through a search dialog and shows address, turnover, aged debt,
 * note and existing quotations. Step two gathers detail lines into mobj_QuoteDetailVector, and the
 * line table, the totals and the VAT analysis are rebuilt from that list. Step three takes dates,
 * status, descriptions and notes. mi_Phase picks the visible step, and step two needs the price
 * list model that only a successful customer lookup creates. Finished writes the header and its
 * lines in one transaction and opens a follow-up frame, while sales order frames opened from the
 * quotation list call back into update().
 */
package ie.galrirel.quotations;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.VatBreakdown;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.frmCustomerSearch;
import ie.galrirel.common.CellAlignment;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSDatePicker;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Implements Observer so that sales order frames opened from the existing-quotations popup can
 * tell it to reload that list. update() reacts by fetching the whole table model again for the
 * current customer.
 */
public class QuotationCreator extends JInternalFrame implements Observer {
    
    // Customer Code and Depot
       private int mi_CustDepot = -1;
       /**
        * Code of the customer the quotation is for. Key entry sets it before getCustomer runs its
        * lookup, and getCustomer resets it to the empty string when the lookup fails.
        * cmdNextActionPerformed checks for that empty value before letting the user leave phase
        * one.
        */
       private String ms_CustCode = "";
    
    // Table Models
       private DefaultTableModel defModelAgeDebt; // For Cust Age Debt Information
       /**
        * Model behind tblQuotationDetail. setQuoteDetailTableData empties it and rebuilds it from
        * mobj_QuoteDetailVector in list order, so table row i shows list element i. The delete and
        * edit handlers rely on that match when they map selected rows back to list elements.
        */
       private DefaultTableModel defModelQuoteDetail; // For Quotation Detail
       /**
        * Replaced by the model the customer record returns each time a customer is loaded or
        * update() runs. Besides its visible cells it carries hidden shadow values, read by column
        * number. Column 1 is tested as a sales order number, column 2 is handed to
        * createSalesOrder, and column 3 is tested as a delivered quantity.
        */
       private DCSTableModel defExistingQuotations; // For Existing Quotations
     
    // Customer Discount Variables  
       private double md_SalesDiscount = 0.00;
       /**
        * Passed unchanged to every QuoteDetailEditor this frame opens, for both new lines and
        * edited ones.
        */
       private boolean mb_DiscountAllowed = false;
       /**
        * Current wizard step, from 1 to 3. Next adds one and Back subtracts one, and
        * setFormAccToPhase ignores any other value. Back is disabled in step one and Next in step
        * three, which keeps the value inside that range.
        */
       private int mi_Phase;
       
    // Quotation Detail Variables
       private List mobj_QuoteDetailVector = new Vector();
     
    // Quotation Calculation Variables
       private double md_QuotationMarkup = 0.00;
       /**
        * Totals written by setTotalQuotationInfo after each rebuild; they are not rounded for
        * display. The Enter handlers give the ex-VAT and inc-VAT totals back to QuotationHeader as
        * the current total when the user types a new one. md_QuotationMarkup, already rounded to
        * two places, plays the same role for markup. These values must therefore be refreshed
        * after every change to the line list.
        */
       private double md_QuotationMargin = 0.00;
       private double md_QuotationSPExVat = 0.00;
       private double md_QuotationDiscountPercent = 0.00;
       private double md_QuotationDiscount = 0.00;
       private double md_QuotationSPIncVat = 0.00;
       
    // Combo Box Models
       private DCSComboBoxModel mcbo_Depot = null;
       /**
        * Discount structure choices. The constructor loads them once and places a '-- None' entry
        * with shadow -1 at index 0.
        */
       private DCSComboBoxModel mcbo_DiscStruct = null;
       /**
        * Price list choices. The field stays null until getCustomer builds a new model for each
        * customer it loads. DisplayAddQuotationDetail and cmdFinishedActionPerformed read it, so
        * both depend on a customer having been found first. Index 0 holds the STANDARD entry with
        * shadow -1.
        */
       private DCSComboBoxModel mcbo_PriceList = null;
       /**
        * Status choices. The model is created the first time phase three is shown and is then kept
        * for the life of the frame. cmdFinishedActionPerformed reads its shadow value at the
        * selected index.
        */
       private DCSComboBoxModel mcbo_Status = null;
    
    // Vat Class Variables
       private VatBreakdown mobj_VatBreakdown = new VatBreakdown();
    
    // Customer Code Search
       private boolean mb_CustSearchOpen = false;
       /**
        * Customer search dialog, held only while cmdSearchCustomerActionPerformed has it open;
        * mb_CustSearchOpen is true for that same span.
        */
       private frmCustomerSearch mobj_CustSearch = null;
    
    // Quotation Page Var
       private boolean mb_FirstCmdNextClick = true;

    // Customer Default Pricelist and Discountstructure
       private Integer mi_CustomerPricelist = null;
       /**
        * Shadow keys of the price list and discount structure that the loaded customer has as
        * defaults, or null when the customer has none. setSelectedPriceList and
        * setSelectedDiscountStructure set them.
        */
       private Integer mi_CustomerDiscountStructure = null;

       private JComboBox cboStatus;
       private JComboBox cbo_DiscountStructure;
       private JComboBox cbo_PriceList;
       private JCheckBox chkSaveDiscStructAsDefault;
       private JCheckBox chkSavePricelistAsDefault;
       private JButton cmdAddQuotRow;
       private JButton cmdBack;
       private JButton cmdCancel;
       private JButton cmdClearDateClosed;
       private JButton cmdClearDateEntered;
       private JButton cmdClearDatePromised;
       private JButton cmdDateClosed;
       private JButton cmdDateEntered;
       private JButton cmdDatePromised;
       private JButton cmdDeleteQuotRow;
       private JButton cmdEditQuotRow;
       private JButton cmdFinished;
       private JButton cmdNext;
       private JButton cmdSearchCustomer;
       private JEditorPane externalNote;
       private JEditorPane internalNote;
       private JLabel jLabel1;
       private JLabel jLabel10;
       private JLabel jLabel12;
       private JLabel jLabel13;
       private JLabel jLabel14;
       private JLabel jLabel2;
       private JLabel jLabel3;
       private JLabel jLabel4;
       private JLabel jLabel41;
       private JLabel jLabel5;
       private JLabel jLabel6;
       private JLabel jLabel7;
       private JLabel jLabel8;
       private JLabel jLabel9;
       private JPanel jPanel2;
       private JScrollPane jScrollPane1;
       private JLabel lblStatus;
       private JLabel lbl_Closed;
       private JLabel lbl_DiscStructure;
       private JLabel lbl_Entered;
       private JLabel lbl_PageName;
       private JLabel lbl_PriceList;
       private JLabel lbl_Promised;
       private JLabel lbl_TurnOverToDate;
       private JLabel lbl_TurnOverTotal;
       private JMenuItem mnuCreateSO;
       private JPopupMenu mnuCreateSalesOrder;
       private JMenuItem mnuEdit1SO;
       private JMenuItem mnuEditSO;
       private JPopupMenu mnuEditSalesOrder;
       private JMenuItem mnuOverwriteSO;
       private JPopupMenu mnuOverwriteSalesOrder;
       private JPanel panelSetDefaults;
       private JPanel pnl_BottomNavigation;
       private JPanel pnl_DateDetails;
       private JPanel pnl_Description;
       private JScrollPane pnl_DetailLines;
       private JPanel pnl_Disc_PriceList;
       private JPanel pnl_ExistingCustomer;
       private JPanel pnl_ExternalNote;
       private JPanel pnl_Note1;
       private JPanel pnl_Notes;
       private JPanel pnl_PageName;
       private JPanel pnl_StepOne;
       private JPanel pnl_StepThree;
       private JPanel pnl_StepTwo;
       private JPanel pnl_TurnOver;
       private JScrollPane pnl_VatAnalysis;
       private JScrollPane srl_Notes;
       private JScrollPane srl_Quotations;
       private JTable tblAgedDebt;
       private JTable tblQuotationDetail;
       private JTable tblVatDetail;
       private JTable tbl_ExistingQuotations;
       private JTextField txtCustAdd1;
       private JTextField txtCustAdd2;
       private JTextField txtCustAdd3;
       private JTextField txtCustCode;
       private JTextField txtCustName;
       private JTextField txtDateClosed;
       private JTextField txtDateEntered;
       private JTextField txtDatePromised;
       private JTextField txtQuotationDescription;
       private JTextField txtShortQuotationDescription;
       private JTextField txtTotalCostPrice;
       private JTextField txtTotalDiscPercent;
       private JTextField txtTotalDiscSPExVat;
       private JTextField txtTotalDiscount;
       private JTextField txtTotalMargin;
       private JTextField txtTotalMarkupPercent;
       private JTextField txtTotalSPExVat;
       private JTextField txtTotalSPIncVat;
       private JTextField txtTotalVatValue;
       private JTextArea txt_CustomerNote;
       private JTextField txt_TurnOverToDate;
       private JTextField txt_TurnOverTotal;
   
       
    public QuotationCreator() {
        // The order of these calls matters. initComponents creates every widget the later calls
        // use, the aged debt renderers and the two cached models need the tables it builds, and
        // the discount structure combo is filled before setFormAccToPhase shows step one.
        this.initComponents();
        // Aged debt columns get their renderer here, because that table already has its columns.
        // The VAT and line tables get theirs each time their models are refilled.
        this.columnAlignAgedDebt();
        defModelAgeDebt = (DefaultTableModel) tblAgedDebt.getModel();
        defModelQuoteDetail = (DefaultTableModel) tblQuotationDetail.getModel();
        mi_Phase = 1;
        this.fillDiscountStructureCombo();
        this.setFormAccToPhase();
    }
    
    /**
     * Attaches one shared CellAlignment instance to all eight aged debt columns, calling setValue
     * with each column before attaching it. It runs from the constructor and again after every
     * aged debt refresh. It needs at least eight columns, which the model built in initComponents
     * provides.
     */
    private void columnAlignAgedDebt() {
        TableColumn column = null;
        CellAlignment rend = new CellAlignment();
        
        column = tblAgedDebt.getColumnModel().getColumn(0);
        rend.setValue(column);
        column.setCellRenderer(rend);

        column = tblAgedDebt.getColumnModel().getColumn(1);
        rend.setValue(column);
        column.setCellRenderer(rend);

        column = tblAgedDebt.getColumnModel().getColumn(2);
        rend.setValue(column);
        column.setCellRenderer(rend);

        column = tblAgedDebt.getColumnModel().getColumn(3);
        rend.setValue(column);
        column.setCellRenderer(rend);

        column = tblAgedDebt.getColumnModel().getColumn(4);
        rend.setValue(column);
        column.setCellRenderer(rend);

        column = tblAgedDebt.getColumnModel().getColumn(5);
        rend.setValue(column);
        column.setCellRenderer(rend);

        column = tblAgedDebt.getColumnModel().getColumn(6);
        rend.setValue(column);
        column.setCellRenderer(rend);

        column = tblAgedDebt.getColumnModel().getColumn(7);
        rend.setValue(column);
        column.setCellRenderer(rend);
        
        column = null;
        rend = null;
    }
    
    /**
     * Attaches a shared CellAlignment renderer to the first four VAT columns; the fifth keeps the
     * default renderer. Swapping a JTable's model rebuilds its columns by default and drops their
     * renderers. refreshVatBreakdown therefore calls this after each swap.
     */
    private void columnAlignVatDetail() {
        TableColumn column = null;
        CellAlignment rend = new CellAlignment();
        
        column = tblVatDetail.getColumnModel().getColumn(0);
        rend.setValue(column);
        column.setCellRenderer(rend);

        // Currency Total Vat Rate
        column = tblVatDetail.getColumnModel().getColumn(1);
        rend.setValue(column);
        column.setCellRenderer(rend);

        // Currency Total Goods
        column = tblVatDetail.getColumnModel().getColumn(2);
        rend.setValue(column);
        column.setCellRenderer(rend);

        // Currency Total Vat Value
        column = tblVatDetail.getColumnModel().getColumn(3);
        rend.setValue(column);
        column.setCellRenderer(rend);
        
        column = null;
        rend = null;
    }
    
    /**
     * Only column 6 receives the CellAlignment renderer; columns 0 to 5 keep their default
     * renderers. Column 6 does not exist in the five-column model created in initComponents. This
     * method is therefore called only after getCustomersQuotations has installed the customer's
     * model.
     */
    private void columnAlignExistingQuotations() {
        TableColumn column = null;
        CellAlignment rend = new CellAlignment();
        
        column = tbl_ExistingQuotations.getColumnModel().getColumn(0);
        column = tbl_ExistingQuotations.getColumnModel().getColumn(1);
        column = tbl_ExistingQuotations.getColumnModel().getColumn(2);
        column = tbl_ExistingQuotations.getColumnModel().getColumn(3);
        column = tbl_ExistingQuotations.getColumnModel().getColumn(4);
        column = tbl_ExistingQuotations.getColumnModel().getColumn(5);
        
        column = tbl_ExistingQuotations.getColumnModel().getColumn(6);
        rend.setValue(column);
        column.setCellRenderer(rend);
        
        column = null;
        rend = null;
    }
    
    /**
     * Gives the CellAlignment renderer to the numeric columns of the line table: quantity at 2,
     * and unit cost through total including VAT at 4 to 9. Code, description and unit at 0, 1 and
     * 3 keep the default renderer. setQuoteDetailTableData calls it after every rebuild.
     */
    private void columnAlignQuotationDetail() {
        TableColumn column = null;
        CellAlignment rend = new CellAlignment();
        
        // Currency Quantity
        column = tblQuotationDetail.getColumnModel().getColumn(2);
        rend.setValue(column);
        column.setCellRenderer(rend);

        // Currency Unit Cost
        column = tblQuotationDetail.getColumnModel().getColumn(4);
        rend.setValue(column);
        column.setCellRenderer(rend);

        // Currency Markup
        column = tblQuotationDetail.getColumnModel().getColumn(5);
        rend.setValue(column);
        column.setCellRenderer(rend);

        // Currency Margin
        column = tblQuotationDetail.getColumnModel().getColumn(6);
        rend.setValue(column);
        column.setCellRenderer(rend);

        // Currency Unit Sell
        column = tblQuotationDetail.getColumnModel().getColumn(7);
        rend.setValue(column);
        column.setCellRenderer(rend);

        // Currency Total Excl Vat
        column = tblQuotationDetail.getColumnModel().getColumn(8);
        rend.setValue(column);
        column.setCellRenderer(rend);

        // Currency Total Inc Vat
        column = tblQuotationDetail.getColumnModel().getColumn(9);
        rend.setValue(column);
        column.setCellRenderer(rend);
        
        column = null;
        rend = null;
    }
    
    
    /**
     * Shows the panel for the current step and sets Back, Next and Finished to match. Back is off
     * in step one, Next is off in step three, and Finished is on only in step three. Entering step
     * two with no lines yet opens the line editor at once. Entering step three loads the status
     * combo the first time.
     */
    private void setFormAccToPhase() {
        switch (mi_Phase) {
            case 1:
                this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                cmdBack.setEnabled(false);
                cmdFinished.setEnabled(false);
                cmdNext.setEnabled(true);
                pnl_StepOne.setVisible(true);
                pnl_StepTwo.setVisible(false);
                pnl_StepThree.setVisible(false);
                this.setCursor(Cursor.getDefaultCursor());
                break;
            case 2:
                this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                cmdBack.setEnabled(true);
                cmdFinished.setEnabled(false);
                cmdNext.setEnabled(true);
                pnl_StepOne.setVisible(false);
                pnl_StepTwo.setVisible(true);
                pnl_StepThree.setVisible(false);
                // Only an empty list opens the editor, so returning to step two when lines already
                // exist keeps them and skips the dialog.
                if (mobj_QuoteDetailVector.size() == 0) {
                   this.DisplayAddQuotationDetail();
                }
                break;
            case 3:
                this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                cmdBack.setEnabled(true);
                cmdFinished.setEnabled(true);
                cmdNext.setEnabled(false);
                pnl_StepOne.setVisible(false);
                pnl_StepTwo.setVisible(false);
                pnl_StepThree.setVisible(true);
                // The status model is loaded on first use. The null check stops it being rebuilt,
                // so a status chosen earlier survives Back and Next.
                if (mcbo_Status == null) {
                    mcbo_Status = QuotationHeader.getComboModelStatus();
                    cboStatus.setModel(mcbo_Status);
                }
                this.setCursor(Cursor.getDefaultCursor());
                break;
            default:
                break;
        }
    }
    
    /**
     * Formats a picked date as a two-digit day, a two-digit month and a four-digit year separated
     * by slashes. The result is the text cmdFinishedActionPerformed later sends to the header.
     */
    private String setDateFormat(Date aobj_Date) {
        SimpleDateFormat obj_Format = new SimpleDateFormat("dd/MM/yyyy");
        return obj_Format.format(aobj_Date).trim();
    }
    
    /**
     * Loads the discount structures and inserts '-- None' with shadow -1 at index 0.
     * DisplayAddQuotationDetail treats index 0 as no structure. cmdFinishedActionPerformed skips
     * shadow -1 when saving a customer default.
     */
    private void fillDiscountStructureCombo() {
        mcbo_DiscStruct = DiscountStructureDB.getComboModel();
        mcbo_DiscStruct.insertElementAt("-- None", new Integer(-1), 0);
        cbo_DiscountStructure.setModel(mcbo_DiscStruct);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Builds all three step panels, the navigation bar and the page image, connects each
        // control to its handler method, and packs the frame. Every step panel goes into the same
        // cell of the content pane, so only the visibility switching in setFormAccToPhase keeps
        // them from showing together.
        mnuEditSalesOrder = new JPopupMenu();
        mnuEditSO = new JMenuItem();
        mnuCreateSalesOrder = new JPopupMenu();
        mnuCreateSO = new JMenuItem();
        mnuOverwriteSalesOrder = new JPopupMenu();
        mnuOverwriteSO = new JMenuItem();
        mnuEdit1SO = new JMenuItem();
        pnl_StepTwo = new JPanel();
        pnl_VatAnalysis = new JScrollPane();
        tblVatDetail = new JTable();
        cmdAddQuotRow = new JButton();
        cmdEditQuotRow = new JButton();
        cmdDeleteQuotRow = new JButton();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        jLabel9 = new JLabel();
        jLabel10 = new JLabel();
        jLabel13 = new JLabel();
        jLabel14 = new JLabel();
        txtTotalCostPrice = new JTextField();
        txtTotalMarkupPercent = new JTextField();
        txtTotalMargin = new JTextField();
        txtTotalSPExVat = new JTextField();
        txtTotalDiscPercent = new JTextField();
        txtTotalDiscount = new JTextField();
        txtTotalDiscSPExVat = new JTextField();
        txtTotalVatValue = new JTextField();
        txtTotalSPIncVat = new JTextField();
        pnl_DetailLines = new JScrollPane();
        tblQuotationDetail = new JTable();
        pnl_StepOne = new JPanel();
        pnl_ExistingCustomer = new JPanel();
        jLabel2 = new JLabel();
        txtCustCode = new JTextField();
        cmdSearchCustomer = new JButton();
        txtCustName = new JTextField();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        txtCustAdd1 = new JTextField();
        txtCustAdd2 = new JTextField();
        txtCustAdd3 = new JTextField();
        jScrollPane1 = new JScrollPane();
        tblAgedDebt = new JTable();
        pnl_Notes = new JPanel();
        srl_Notes = new JScrollPane();
        txt_CustomerNote = new JTextArea();
        pnl_TurnOver = new JPanel();
        lbl_TurnOverToDate = new JLabel();
        txt_TurnOverToDate = new JTextField();
        lbl_TurnOverTotal = new JLabel();
        txt_TurnOverTotal = new JTextField();
        srl_Quotations = new JScrollPane();
        tbl_ExistingQuotations = new JTable();
        pnl_Disc_PriceList = new JPanel();
        cbo_PriceList = new JComboBox<>();
        cbo_DiscountStructure = new JComboBox<>();
        lbl_DiscStructure = new JLabel();
        lbl_PriceList = new JLabel();
        pnl_StepThree = new JPanel();
        pnl_Description = new JPanel();
        txtQuotationDescription = new JTextField();
        jLabel12 = new JLabel();
        jLabel41 = new JLabel();
        txtShortQuotationDescription = new JTextField();
        lblStatus = new JLabel();
        cboStatus = new JComboBox<>();
        panelSetDefaults = new JPanel();
        chkSavePricelistAsDefault = new JCheckBox();
        chkSaveDiscStructAsDefault = new JCheckBox();
        pnl_DateDetails = new JPanel();
        txtDateEntered = new JTextField();
        txtDatePromised = new JTextField();
        txtDateClosed = new JTextField();
        cmdDateClosed = new JButton();
        cmdDateEntered = new JButton();
        cmdDatePromised = new JButton();
        cmdClearDateEntered = new JButton();
        lbl_Closed = new JLabel();
        lbl_Promised = new JLabel();
        lbl_Entered = new JLabel();
        cmdClearDatePromised = new JButton();
        cmdClearDateClosed = new JButton();
        pnl_ExternalNote = new JPanel();
        externalNote = new JEditorPane();
        pnl_Note1 = new JPanel();
        internalNote = new JEditorPane();
        pnl_BottomNavigation = new JPanel();
        cmdCancel = new JButton();
        cmdBack = new JButton();
        cmdNext = new JButton();
        cmdFinished = new JButton();
        pnl_PageName = new JPanel();
        lbl_PageName = new JLabel();

        // Three popup menus serve right-clicks on the existing quotations table: one with Edit
        // only, one with Create only, and one with Recreate plus a second Edit item.
        // tbl_ExistingQuotationsMouseClicked picks which one to show.
        mnuEditSO.setText("Edit Sales Order");
        mnuEditSO.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuEditSOActionPerformed(evt);
            }
        });

        mnuEditSalesOrder.add(mnuEditSO);

        mnuCreateSO.setText("Create Sales Order");
        mnuCreateSO.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuCreateSOActionPerformed(evt);
            }
        });

        mnuCreateSalesOrder.add(mnuCreateSO);

        mnuOverwriteSO.setText("Recreate Sales Order");
        mnuOverwriteSO.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuOverwriteSOActionPerformed(evt);
            }
        });

        mnuOverwriteSalesOrder.add(mnuOverwriteSO);

        mnuEdit1SO.setText("Edit Sales Order");
        mnuEdit1SO.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuEdit1SOActionPerformed(evt);
            }
        });

        mnuOverwriteSalesOrder.add(mnuEdit1SO);

        getContentPane().setLayout(new GridBagLayout());

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setTitle("Create a Quotation");
        setMinimumSize(new Dimension(630, 443));
        setPreferredSize(new Dimension(670, 580));
        // The component, focus and internal frame listeners forward to handler methods of this
        // class. The internal frame listener forwards only activation and deiconify events.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        addInternalFrameListener(new InternalFrameListener() {
            public void internalFrameActivated(InternalFrameEvent evt) {
                formInternalFrameActivated(evt);
            }
            public void internalFrameClosed(InternalFrameEvent evt) {
            }
            public void internalFrameClosing(InternalFrameEvent evt) {
            }
            public void internalFrameDeactivated(InternalFrameEvent evt) {
            }
            public void internalFrameDeiconified(InternalFrameEvent evt) {
                formInternalFrameDeiconified(evt);
            }
            public void internalFrameIconified(InternalFrameEvent evt) {
            }
            public void internalFrameOpened(InternalFrameEvent evt) {
            }
        });
        pnl_StepTwo.setLayout(new GridBagLayout());

        pnl_StepTwo.setBorder(new EtchedBorder());
        pnl_StepTwo.setMinimumSize(new Dimension(630, 443));
        pnl_StepTwo.setPreferredSize(new Dimension(630, 443));
        pnl_VatAnalysis.setBorder(new TitledBorder("Vat Analysis"));
        // Placeholder VAT model with three blank rows and no editable cells. refreshVatBreakdown
        // replaces it with the model from VatBreakdown.
        tblVatDetail.setModel(new DefaultTableModel(new Object[][] {{null, null, null, null, null}, {null, null, null, null, null}, {null, null, null, null, null}},
                new String [] {"Code","Rate","Goods","Vat","Total"}) {
            boolean[] canEdit = new boolean [] { false, false, false, false, false};

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        pnl_VatAnalysis.setViewportView(tblVatDetail);

        // A new constraints object is created before each add. Any field not set again therefore
        // starts from its default, and no setting from one child carries over to the next.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 10, 0);
        pnl_StepTwo.add(pnl_VatAnalysis, gridBagConstraints);

        cmdAddQuotRow.setFont(new Font("Dialog", Font.PLAIN, 12));
        cmdAddQuotRow.setText("Add");
        cmdAddQuotRow.setMaximumSize(new Dimension(70, 20));
        cmdAddQuotRow.setMinimumSize(new Dimension(70, 20));
        cmdAddQuotRow.setPreferredSize(new Dimension(70, 20));
        cmdAddQuotRow.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdAddQuotRowActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(19, 10, 10, 10);
        pnl_StepTwo.add(cmdAddQuotRow, gridBagConstraints);

        cmdEditQuotRow.setFont(new Font("Dialog", Font.PLAIN, 12));
        cmdEditQuotRow.setText("Edit");
        cmdEditQuotRow.setMaximumSize(new Dimension(70, 20));
        cmdEditQuotRow.setMinimumSize(new Dimension(70, 20));
        cmdEditQuotRow.setPreferredSize(new Dimension(70, 20));
        cmdEditQuotRow.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdEditQuotRowActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(0, 10, 10, 10);
        pnl_StepTwo.add(cmdEditQuotRow, gridBagConstraints);

        cmdDeleteQuotRow.setFont(new Font("Dialog", Font.PLAIN, 12));
        cmdDeleteQuotRow.setText("Delete");
        cmdDeleteQuotRow.setMaximumSize(new Dimension(70, 20));
        cmdDeleteQuotRow.setMinimumSize(new Dimension(70, 20));
        cmdDeleteQuotRow.setPreferredSize(new Dimension(70, 20));
        cmdDeleteQuotRow.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdDeleteQuotRowActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(0, 10, 0, 10);
        pnl_StepTwo.add(cmdDeleteQuotRow, gridBagConstraints);

        jPanel2.setLayout(new AbsoluteLayout());

        jPanel2.setBorder(new TitledBorder("Total"));
        jPanel2.setMinimumSize(new Dimension(290, 220));
        jPanel2.setPreferredSize(new Dimension(290, 220));
        jLabel1.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabel1.setText("Cost");
        jPanel2.add(jLabel1, new AbsoluteConstraints(10, 20, -1, -1));

        jLabel5.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabel5.setText("Markup %");
        jPanel2.add(jLabel5, new AbsoluteConstraints(10, 40, -1, -1));

        jLabel6.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabel6.setText("Margin");
        jPanel2.add(jLabel6, new AbsoluteConstraints(10, 60, -1, -1));

        jLabel7.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabel7.setText("Total Ex VAT");
        jPanel2.add(jLabel7, new AbsoluteConstraints(10, 80, -1, -1));

        jLabel8.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabel8.setText("Discount Percent");
        jPanel2.add(jLabel8, new AbsoluteConstraints(10, 100, -1, -1));

        jLabel9.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabel9.setText("Discount Value");
        jPanel2.add(jLabel9, new AbsoluteConstraints(10, 120, 100, -1));

        jLabel10.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabel10.setText("Discounted SP Excluding VAT");
        jPanel2.add(jLabel10, new AbsoluteConstraints(10, 140, -1, -1));

        jLabel13.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabel13.setText("VAT");
        jPanel2.add(jLabel13, new AbsoluteConstraints(10, 170, -1, -1));

        jLabel14.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabel14.setText("Total");
        jPanel2.add(jLabel14, new AbsoluteConstraints(10, 190, -1, -1));

        txtTotalCostPrice.setEditable(false);
        txtTotalCostPrice.setHorizontalAlignment(JTextField.RIGHT);

        jPanel2.add(txtTotalCostPrice, new AbsoluteConstraints(180, 20, 90, -1));

        // The markup, margin, ex-VAT total, discount and inc-VAT total fields are editable;
        // pressing Enter in them calls key handlers that reprice the lines. The cost, discount
        // percent, discounted total and VAT fields are read-only outputs.
        txtTotalMarkupPercent.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtTotalMarkupPercentKeyPressed(evt);
            }
        });

        jPanel2.add(txtTotalMarkupPercent, new AbsoluteConstraints(180, 40, 90, -1));

        txtTotalMargin.setHorizontalAlignment(JTextField.RIGHT);
        txtTotalMargin.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtTotalMarginKeyPressed(evt);
            }
        });

        jPanel2.add(txtTotalMargin, new AbsoluteConstraints(180, 60, 90, -1));

        txtTotalSPExVat.setHorizontalAlignment(JTextField.RIGHT);
        txtTotalSPExVat.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtTotalSPExVatKeyPressed(evt);
            }
        });

        jPanel2.add(txtTotalSPExVat, new AbsoluteConstraints(180, 80, 90, -1));

        txtTotalDiscPercent.setEditable(false);
        jPanel2.add(txtTotalDiscPercent, new AbsoluteConstraints(180, 100, 90, -1));

        txtTotalDiscount.setHorizontalAlignment(JTextField.RIGHT);
        txtTotalDiscount.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtTotalDiscountKeyPressed(evt);
            }
        });

        jPanel2.add(txtTotalDiscount, new AbsoluteConstraints(180, 120, 90, -1));

        txtTotalDiscSPExVat.setEditable(false);
        txtTotalDiscSPExVat.setHorizontalAlignment(JTextField.RIGHT);
        jPanel2.add(txtTotalDiscSPExVat, new AbsoluteConstraints(180, 140, 90, -1));

        txtTotalVatValue.setEditable(false);
        txtTotalVatValue.setHorizontalAlignment(JTextField.RIGHT);
        jPanel2.add(txtTotalVatValue, new AbsoluteConstraints(180, 170, 90, -1));

        txtTotalSPIncVat.setHorizontalAlignment(JTextField.RIGHT);

        txtTotalSPIncVat.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtTotalSPIncVatKeyPressed(evt);
            }
        });

        jPanel2.add(txtTotalSPIncVat, new AbsoluteConstraints(180, 190, 90, -1));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        pnl_StepTwo.add(jPanel2, gridBagConstraints);

        pnl_DetailLines.setBorder(new TitledBorder("Detail Lines"));
        pnl_DetailLines.setPreferredSize(new Dimension(460, 300));
        // The ten headers match, index for index, the ten slots filled by setQuoteDetailTableData.
        // No cell is editable, so lines change only through the editor dialog and the delete
        // button.
        tblQuotationDetail.setModel(new DefaultTableModel(
                new Object [][] {},
                new String [] {"Code","Description","Quantity","Unit","Unit Cost","Markup %","Margin","Unit Sell","Total Ex Vat","Total Inv Vat"}) {
            boolean[] canEdit = new boolean [] {false, false, false, false, false, false, false, false, false, false};

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        pnl_DetailLines.setViewportView(tblQuotationDetail);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        pnl_StepTwo.add(pnl_DetailLines, gridBagConstraints);

        // Step two goes in column 1, row 0 of the content pane, the same cell used by steps one
        // and three below. The page image takes column 0, and the navigation bar takes row 1.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.ipady = 10;
        gridBagConstraints.insets = new Insets(0, 10, 10, 10);
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        this.getContentPane().add(pnl_StepTwo, gridBagConstraints);

        pnl_StepOne.setLayout(new GridBagLayout());

        pnl_StepOne.setBorder(new EtchedBorder());
        pnl_ExistingCustomer.setLayout(new GridBagLayout());

        pnl_ExistingCustomer.setBorder(new TitledBorder("Select Customer"));
        pnl_ExistingCustomer.setMinimumSize(new Dimension(600, 300));
        pnl_ExistingCustomer.setPreferredSize(new Dimension(600, 300));
        jLabel2.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabel2.setText("Customer");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(20, 10, 8, 0);
        pnl_ExistingCustomer.add(jLabel2, gridBagConstraints);

        txtCustCode.setMinimumSize(new Dimension(70, 20));
        txtCustCode.setPreferredSize(new Dimension(70, 20));
        txtCustCode.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCustCodeKeyPressed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(20, 15, 8, 0);
        pnl_ExistingCustomer.add(txtCustCode, gridBagConstraints);

        cmdSearchCustomer.setFont(new Font("Dialog", Font.PLAIN, 12));
        // The search icon is read from the classpath; if the resource is missing, getResource
        // returns null and the URL form of ImageIcon fails. The calendar and page images below are
        // read from fixed filesystem paths; an ImageIcon built from a missing file simply shows no
        // image.
        cmdSearchCustomer.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Find16.gif")));
        cmdSearchCustomer.setMaximumSize(new Dimension(18, 20));
        cmdSearchCustomer.setMinimumSize(new Dimension(18, 20));
        cmdSearchCustomer.setPreferredSize(new Dimension(18, 20));
        cmdSearchCustomer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdSearchCustomerActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(20, 0, 8, 0);
        pnl_ExistingCustomer.add(cmdSearchCustomer, gridBagConstraints);

        txtCustName.setBackground(new Color(255, 255, 204));
        txtCustName.setEditable(false);
        txtCustName.setMinimumSize(new Dimension(230, 20));
        txtCustName.setPreferredSize(new Dimension(230, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(0, 15, 0, 0);
        pnl_ExistingCustomer.add(txtCustName, gridBagConstraints);

        jLabel3.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabel3.setText("Name");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        pnl_ExistingCustomer.add(jLabel3, gridBagConstraints);

        jLabel4.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabel4.setText("Address");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        pnl_ExistingCustomer.add(jLabel4, gridBagConstraints);

        txtCustAdd1.setBackground(new Color(255, 255, 204));
        txtCustAdd1.setEditable(false);
        txtCustAdd1.setMinimumSize(new Dimension(230, 20));
        txtCustAdd1.setPreferredSize(new Dimension(230, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 15, 0, 0);
        pnl_ExistingCustomer.add(txtCustAdd1, gridBagConstraints);

        txtCustAdd2.setBackground(new Color(255, 255, 204));
        txtCustAdd2.setEditable(false);
        txtCustAdd2.setMinimumSize(new Dimension(230, 20));
        txtCustAdd2.setPreferredSize(new Dimension(230, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 15, 0, 0);
        pnl_ExistingCustomer.add(txtCustAdd2, gridBagConstraints);

        txtCustAdd3.setBackground(new Color(255, 255, 204));
        txtCustAdd3.setEditable(false);
        txtCustAdd3.setMinimumSize(new Dimension(230, 20));
        txtCustAdd3.setPreferredSize(new Dimension(230, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 15, 0, 0);
        pnl_ExistingCustomer.add(txtCustAdd3, gridBagConstraints);

        jScrollPane1.setBorder(new TitledBorder("Aged Debt Analysis"));
        jScrollPane1.setMinimumSize(new Dimension(460, 60));
        jScrollPane1.setPreferredSize(new Dimension(460, 60));
        // One row of eight blank cells gives the table its shape before a customer is loaded.
        // setAgeDebtTable empties the model and adds the single row returned for the customer.
        tblAgedDebt.setModel(new DefaultTableModel(
                new Object [][] {{null, null, null, null, null, null, null, null}},
                new String [] {"Current","30 Days","60 Days","90 Days","120 Days","150 Days","Unallocated","Total"}) {
            boolean[] canEdit = new boolean [] {false, false, false, false, false, false, false, false};

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        tblAgedDebt.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                tblAgedDebtMousePressed(evt);
            }
        });

        jScrollPane1.setViewportView(tblAgedDebt);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 10;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(6, 8, 0, 8);
        pnl_ExistingCustomer.add(jScrollPane1, gridBagConstraints);

        pnl_Notes.setLayout(new GridBagLayout());

        pnl_Notes.setBorder(new TitledBorder("Notes"));
        pnl_Notes.setMinimumSize(new Dimension(300, 100));
        pnl_Notes.setPreferredSize(new Dimension(300, 100));
        txt_CustomerNote.setMinimumSize(new Dimension(500, 100));
        txt_CustomerNote.setPreferredSize(new Dimension(500, 100));
        srl_Notes.setViewportView(txt_CustomerNote);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnl_Notes.add(srl_Notes, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 10;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 0.2;
        gridBagConstraints.insets = new Insets(6, 8, 6, 8);
        pnl_ExistingCustomer.add(pnl_Notes, gridBagConstraints);

        pnl_TurnOver.setLayout(new GridBagLayout());

        pnl_TurnOver.setBorder(new TitledBorder("TurnOver"));
        pnl_TurnOver.setMinimumSize(new Dimension(200, 80));
        pnl_TurnOver.setPreferredSize(new Dimension(200, 80));
        lbl_TurnOverToDate.setFont(new Font("Dialog", Font.PLAIN, 12));
        lbl_TurnOverToDate.setText("Year To Date");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(10, 5, 10, 5);
        pnl_TurnOver.add(lbl_TurnOverToDate, gridBagConstraints);

        txt_TurnOverToDate.setBackground(new Color(255, 255, 204));
        txt_TurnOverToDate.setEditable(false);
        txt_TurnOverToDate.setHorizontalAlignment(JTextField.RIGHT);
        txt_TurnOverToDate.setMinimumSize(new Dimension(80, 20));
        txt_TurnOverToDate.setPreferredSize(new Dimension(80, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.3;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        pnl_TurnOver.add(txt_TurnOverToDate, gridBagConstraints);

        lbl_TurnOverTotal.setFont(new Font("Dialog", Font.PLAIN, 12));
        lbl_TurnOverTotal.setText("In Total");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 5, 10, 5);
        pnl_TurnOver.add(lbl_TurnOverTotal, gridBagConstraints);

        txt_TurnOverTotal.setBackground(new Color(255, 255, 204));
        txt_TurnOverTotal.setEditable(false);
        txt_TurnOverTotal.setHorizontalAlignment(JTextField.RIGHT);
        txt_TurnOverTotal.setMinimumSize(new Dimension(80, 20));
        txt_TurnOverTotal.setPreferredSize(new Dimension(80, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        pnl_TurnOver.add(txt_TurnOverTotal, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 9;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 8;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(12, 18, 0, 10);
        pnl_ExistingCustomer.add(pnl_TurnOver, gridBagConstraints);

        srl_Quotations.setBorder(new EtchedBorder());
        srl_Quotations.setMinimumSize(new Dimension(22, 80));
        srl_Quotations.setPreferredSize(new Dimension(3, 80));
        // Initial five-column model, replaced by the customer's model in getCustomer and in
        // getCustomersQuotations. The click listener attached below reads shadow values from that
        // replacement model.
        tbl_ExistingQuotations.setModel(new DefaultTableModel(
                new Object [][] {},
                new String [] {"Quotation","Date","Contact","Description","Status"}) {
            Class[] types = new Class [] {String.class, String.class, String.class, String.class, String.class};
            boolean[] canEdit = new boolean [] {false, false, false, false, false};

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        tbl_ExistingQuotations.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tbl_ExistingQuotationsMouseClicked(evt);
            }
        });

        srl_Quotations.setViewportView(tbl_ExistingQuotations);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 10;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(0, 8, 6, 8);
        pnl_ExistingCustomer.add(srl_Quotations, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 20;
        gridBagConstraints.ipady = 30;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 3, 0, 3);
        pnl_StepOne.add(pnl_ExistingCustomer, gridBagConstraints);

        pnl_Disc_PriceList.setLayout(new GridBagLayout());

        pnl_Disc_PriceList.setBorder(new TitledBorder("Then pick starting price list"));
        pnl_Disc_PriceList.setMinimumSize(new Dimension(580, 30));
        pnl_Disc_PriceList.setPreferredSize(new Dimension(580, 30));
        // Both combos start disabled. getCustomer enables the price list once a customer loads.
        // The discount structure combo's enabled state then follows the chosen price list, through
        // cbo_PriceListActionPerformed and setSelectedPriceList.
        cbo_PriceList.setEnabled(false);
        cbo_PriceList.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbo_PriceListActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 109;
        gridBagConstraints.ipady = -5;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        pnl_Disc_PriceList.add(cbo_PriceList, gridBagConstraints);

        cbo_DiscountStructure.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 109;
        gridBagConstraints.ipady = -5;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        pnl_Disc_PriceList.add(cbo_DiscountStructure, gridBagConstraints);

        lbl_DiscStructure.setFont(new Font("Dialog", Font.PLAIN, 12));
        lbl_DiscStructure.setText("Discount Structure");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 9;
        gridBagConstraints.insets = new Insets(0, 20, 0, 0);
        pnl_Disc_PriceList.add(lbl_DiscStructure, gridBagConstraints);

        lbl_PriceList.setFont(new Font("Dialog", Font.PLAIN, 12));
        lbl_PriceList.setText("Price List");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(0, 20, 0, 0);
        pnl_Disc_PriceList.add(lbl_PriceList, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 20;
        gridBagConstraints.ipady = 20;
        gridBagConstraints.anchor = GridBagConstraints.SOUTH;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        pnl_StepOne.add(pnl_Disc_PriceList, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 57;
        gridBagConstraints.ipady = 10;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // Step one starts in column 1 and spans three columns. It is the only step panel given a
        // gridwidth, and it overlaps the cell used by steps two and three.
        this.getContentPane().add(pnl_StepOne, gridBagConstraints);

        pnl_StepThree.setLayout(new GridBagLayout());

        pnl_StepThree.setBorder(new EtchedBorder());
        pnl_StepThree.setMinimumSize(new Dimension(400, 200));
        pnl_StepThree.setPreferredSize(new Dimension(630, 443));
        pnl_Description.setLayout(new GridBagLayout());

        pnl_Description.setBorder(new TitledBorder("Description"));
        pnl_Description.setMinimumSize(new Dimension(380, 100));
        pnl_Description.setPreferredSize(new Dimension(380, 100));
        txtQuotationDescription.setMinimumSize(new Dimension(250, 20));
        txtQuotationDescription.setPreferredSize(new Dimension(250, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 15, 0, 0);
        pnl_Description.add(txtQuotationDescription, gridBagConstraints);

        jLabel12.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabel12.setText("Contact");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        pnl_Description.add(jLabel12, gridBagConstraints);

        jLabel41.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabel41.setText("Description");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        pnl_Description.add(jLabel41, gridBagConstraints);

        txtShortQuotationDescription.setMinimumSize(new Dimension(80, 20));
        txtShortQuotationDescription.setPreferredSize(new Dimension(80, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 15, 0, 0);
        pnl_Description.add(txtShortQuotationDescription, gridBagConstraints);

        lblStatus.setFont(new Font("Dialog", Font.PLAIN, 12));
        lblStatus.setText("Status");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 10, 10, 0);
        pnl_Description.add(lblStatus, gridBagConstraints);

        cboStatus.setMinimumSize(new Dimension(100, 20));
        cboStatus.setPreferredSize(new Dimension(100, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 15, 10, 0);
        pnl_Description.add(cboStatus, gridBagConstraints);

        // cmdFinishedActionPerformed reads these two checkboxes to decide whether to store the
        // chosen price list or discount structure as the customer's default.
        panelSetDefaults.setLayout(new GridBagLayout());

        chkSavePricelistAsDefault.setFont(new Font("Dialog", Font.BOLD, 14));
        chkSavePricelistAsDefault.setForeground(new Color(255, 0, 0));
        chkSavePricelistAsDefault.setText("Set Price List used as Customer Default");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panelSetDefaults.add(chkSavePricelistAsDefault, gridBagConstraints);

        chkSaveDiscStructAsDefault.setFont(new Font("Dialog", Font.BOLD, 14));
        chkSaveDiscStructAsDefault.setForeground(new Color(255, 0, 0));
        chkSaveDiscStructAsDefault.setText("Set Discount Structure used as Customer Default");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        panelSetDefaults.add(chkSaveDiscStructAsDefault, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        pnl_Description.add(panelSetDefaults, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 20;
        gridBagConstraints.ipady = 10;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(20, 30, 0, 30);
        pnl_StepThree.add(pnl_Description, gridBagConstraints);

        pnl_DateDetails.setLayout(new AbsoluteLayout());

        pnl_DateDetails.setBorder(new TitledBorder("Date"));
        pnl_DateDetails.setMinimumSize(new Dimension(210, 70));
        pnl_DateDetails.setPreferredSize(new Dimension(210, 70));
        // The date fields cannot be typed into. They are filled by the calendar and clear buttons,
        // and by cmdNextActionPerformed, which writes today's date into the entered field on the
        // first Next.
        txtDateEntered.setEditable(false);
        txtDateEntered.setMinimumSize(new Dimension(80, 20));
        txtDateEntered.setPreferredSize(new Dimension(80, 20));
        pnl_DateDetails.add(txtDateEntered, new AbsoluteConstraints(100, 20, 70, -1));

        txtDatePromised.setEditable(false);
        txtDatePromised.setMinimumSize(new Dimension(80, 20));
        txtDatePromised.setPreferredSize(new Dimension(80, 20));
        pnl_DateDetails.add(txtDatePromised, new AbsoluteConstraints(100, 40, 70, -1));

        txtDateClosed.setEditable(false);
        txtDateClosed.setMinimumSize(new Dimension(80, 20));
        txtDateClosed.setPreferredSize(new Dimension(80, 20));
        pnl_DateDetails.add(txtDateClosed, new AbsoluteConstraints(100, 60, 70, -1));

        cmdDateClosed.setFont(new Font("Dialog", Font.PLAIN, 12));
        cmdDateClosed.setIcon(new ImageIcon("C:\\dcs-java\\icons\\calendar.gif"));
        cmdDateClosed.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdDateClosedActionPerformed(evt);
            }
        });

        pnl_DateDetails.add(cmdDateClosed, new AbsoluteConstraints(170, 60, 20, 20));

        cmdDateEntered.setFont(new Font("Dialog", Font.PLAIN, 12));
        cmdDateEntered.setIcon(new ImageIcon("C:\\dcs-java\\icons\\calendar.gif"));
        cmdDateEntered.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdDateEnteredActionPerformed(evt);
            }
        });

        pnl_DateDetails.add(cmdDateEntered, new AbsoluteConstraints(170, 20, 20, 20));

        cmdDatePromised.setFont(new Font("Dialog", Font.PLAIN, 12));
        cmdDatePromised.setIcon(new ImageIcon("C:\\dcs-java\\icons\\calendar.gif"));
        cmdDatePromised.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdDatePromisedActionPerformed(evt);
            }
        });

        pnl_DateDetails.add(cmdDatePromised, new AbsoluteConstraints(170, 40, 20, 20));

        cmdClearDateEntered.setFont(new Font("Dialog", Font.PLAIN, 12));
        cmdClearDateEntered.setIcon(new ImageIcon("C:\\dcs-java\\icons\\no_calendar.gif"));
        cmdClearDateEntered.setToolTipText("Clear Entered Date");
        cmdClearDateEntered.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdClearDateEnteredActionPerformed(evt);
            }
        });

        pnl_DateDetails.add(cmdClearDateEntered, new AbsoluteConstraints(190, 20, 20, 20));

        lbl_Closed.setFont(new Font("Dialog", Font.PLAIN, 12));
        lbl_Closed.setText("Closed");
        pnl_DateDetails.add(lbl_Closed, new AbsoluteConstraints(10, 60, -1, -1));

        lbl_Promised.setFont(new Font("Dialog", Font.PLAIN, 12));
        lbl_Promised.setText("Promised");
        pnl_DateDetails.add(lbl_Promised, new AbsoluteConstraints(10, 40, -1, -1));

        lbl_Entered.setFont(new Font("Dialog", Font.PLAIN, 12));
        lbl_Entered.setText("Entered");
        pnl_DateDetails.add(lbl_Entered, new AbsoluteConstraints(10, 20, -1, -1));

        cmdClearDatePromised.setFont(new Font("Dialog", Font.PLAIN, 12));
        cmdClearDatePromised.setIcon(new ImageIcon("C:\\dcs-java\\icons\\no_calendar.gif"));
        cmdClearDatePromised.setToolTipText("Clear Promised Date");
        cmdClearDatePromised.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdClearDatePromisedActionPerformed(evt);
            }
        });

        pnl_DateDetails.add(cmdClearDatePromised, new AbsoluteConstraints(190, 40, 20, 20));

        cmdClearDateClosed.setFont(new Font("Dialog", Font.PLAIN, 12));
        cmdClearDateClosed.setIcon(new ImageIcon("C:\\dcs-java\\icons\\no_calendar.gif"));
        cmdClearDateClosed.setToolTipText("Clear Closed Date");
        cmdClearDateClosed.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdClearDateClosedActionPerformed(evt);
            }
        });

        pnl_DateDetails.add(cmdClearDateClosed, new AbsoluteConstraints(190, 60, 20, 20));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.ipady = 20;
        gridBagConstraints.insets = new Insets(20, 30, 0, 30);
        pnl_StepThree.add(pnl_DateDetails, gridBagConstraints);

        pnl_ExternalNote.setLayout(new GridBagLayout());

        pnl_ExternalNote.setBorder(new TitledBorder("External Note"));
        pnl_ExternalNote.setMinimumSize(new Dimension(110, 60));
        pnl_ExternalNote.setPreferredSize(new Dimension(110, 60));
        externalNote.setMinimumSize(new Dimension(100, 50));
        externalNote.setPreferredSize(new Dimension(100, 50));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        pnl_ExternalNote.add(externalNote, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(20, 30, 0, 30);
        pnl_StepThree.add(pnl_ExternalNote, gridBagConstraints);

        pnl_Note1.setLayout(new GridBagLayout());

        pnl_Note1.setBackground(new Color(255, 255, 204));
        pnl_Note1.setBorder(new TitledBorder(null, "Internal Note - Office use only", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("MS Sans Serif", Font.PLAIN, 11), new Color(255, 0, 51)));
        pnl_Note1.setMinimumSize(new Dimension(110, 60));
        pnl_Note1.setPreferredSize(new Dimension(110, 60));
        internalNote.setBorder(new LineBorder(new Color(255, 51, 51)));
        internalNote.setMinimumSize(new Dimension(100, 50));
        internalNote.setPreferredSize(new Dimension(100, 50));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        pnl_Note1.add(internalNote, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(20, 30, 20, 30);
        pnl_StepThree.add(pnl_Note1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 50;
        gridBagConstraints.ipady = 30;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        this.getContentPane().add(pnl_StepThree, gridBagConstraints);

        pnl_BottomNavigation.setLayout(new GridBagLayout());

        pnl_BottomNavigation.setBorder(new EtchedBorder());
        pnl_BottomNavigation.setMinimumSize(new Dimension(100, 34));
        pnl_BottomNavigation.setPreferredSize(new Dimension(400, 34));
        cmdCancel.setFont(new Font("Dialog", Font.PLAIN, 12));
        cmdCancel.setText("Cancel");
        cmdCancel.setMaximumSize(new Dimension(73, 20));
        cmdCancel.setMinimumSize(new Dimension(73, 20));
        cmdCancel.setPreferredSize(new Dimension(73, 20));
        cmdCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 8, 0, 9);
        pnl_BottomNavigation.add(cmdCancel, gridBagConstraints);

        cmdBack.setFont(new Font("Dialog", Font.PLAIN, 12));
        cmdBack.setText("<< Back");
        cmdBack.setMaximumSize(new Dimension(95, 20));
        cmdBack.setMinimumSize(new Dimension(95, 20));
        cmdBack.setPreferredSize(new Dimension(95, 20));
        cmdBack.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdBackActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        pnl_BottomNavigation.add(cmdBack, gridBagConstraints);

        cmdNext.setFont(new Font("Dialog", Font.PLAIN, 12));
        cmdNext.setText("Next >>");
        cmdNext.setMaximumSize(new Dimension(85, 20));
        cmdNext.setMinimumSize(new Dimension(85, 20));
        cmdNext.setPreferredSize(new Dimension(85, 20));
        cmdNext.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdNextActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        pnl_BottomNavigation.add(cmdNext, gridBagConstraints);

        cmdFinished.setFont(new Font("Dialog", Font.PLAIN, 12));
        cmdFinished.setText("Finished");
        cmdFinished.setMaximumSize(new Dimension(82, 20));
        cmdFinished.setMinimumSize(new Dimension(82, 20));
        cmdFinished.setPreferredSize(new Dimension(82, 20));
        cmdFinished.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdFinishedActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        pnl_BottomNavigation.add(cmdFinished, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipady = 10;
        gridBagConstraints.insets = new Insets(6, 0, 4, 0);
        gridBagConstraints.anchor = GridBagConstraints.SOUTH;
        gridBagConstraints.weightx = 1.0;
        // The navigation bar sits below the step panels, in row 1 of column 1.
        this.getContentPane().add(pnl_BottomNavigation, gridBagConstraints);

        pnl_PageName.setLayout(new GridBagLayout());

        lbl_PageName.setIcon(new ImageIcon("C:\\dcs-java\\Images\\lblQuotation.jpg"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        pnl_PageName.add(lbl_PageName, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        // The page image spans both rows in column 0, to the left of the step panels and the
        // navigation bar.
        this.getContentPane().add(pnl_PageName, gridBagConstraints);

        this.pack();
    }//GEN-END:initComponents

    /**
     * Second Edit item, found on the recreate popup; it does the same as the Edit item on the
     * edit-only popup.
     */
    private void mnuEdit1SOActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuEdit1SOActionPerformed
        this.handleEditSalesOrder();
    }//GEN-LAST:event_mnuEdit1SOActionPerformed

    /**
     * Deletes the sales order made from the selected quotation and opens a new sales order frame
     * that creates it again. The order to delete comes from shadow column 1, and the value given
     * to createSalesOrder from shadow column 2. The new frame is added to this frame's desktop,
     * and this frame observes it so its changes call update().
     */
    private void mnuOverwriteSOActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuOverwriteSOActionPerformed
        int row = tbl_ExistingQuotations.getSelectedRow();
        Integer convertToSO = (Integer) defExistingQuotations.getShadowValueAt(row, 2);
        Integer deleteSO = (Integer) defExistingQuotations.getShadowValueAt(row, 1);
        
        try {
           // The delete runs before any frame is created, so a failed delete shows its message and
           // returns with nothing opened.
           SalesOrderHeader.deleteSalesOrder(deleteSO);
        }
        catch (DCException dce) {
            JOptionPane.showMessageDialog(this, "Error Overwriting Sales Order.\n" + dce.getOriginalDescription());
            return;
        }
        
        SalesOrderModifier obj_SOModifier = new SalesOrderModifier();
        obj_SOModifier.setVisible(true);
        this.getDesktopPane().add(obj_SOModifier);
        obj_SOModifier.observeChanges.addObserver(this);
        // A vetoed maximise or select is ignored; the sales order frame stays open at its normal
        // size or unselected.
        try {
            obj_SOModifier.setMaximum(true);
        }
        catch (PropertyVetoException e) {}
        obj_SOModifier.createSalesOrder(convertToSO);
        this.setCursor(Cursor.getDefaultCursor());
        
        try {
            obj_SOModifier.setSelected(true);
        }
        catch (PropertyVetoException e) {}
    }//GEN-LAST:event_mnuOverwriteSOActionPerformed

    private void formInternalFrameDeiconified(InternalFrameEvent evt) {//GEN-FIRST:event_formInternalFrameDeiconified
    }//GEN-LAST:event_formInternalFrameDeiconified

    private void formInternalFrameActivated(InternalFrameEvent evt) {//GEN-FIRST:event_formInternalFrameActivated
    }//GEN-LAST:event_formInternalFrameActivated

    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
    }//GEN-LAST:event_formFocusGained

    private void formComponentShown(ComponentEvent evt) {//GEN-FIRST:event_formComponentShown

    }//GEN-LAST:event_formComponentShown

    /**
     * Opens a new sales order frame on the desktop and asks it to create a sales order from the
     * value in shadow column 2 of the selected row. This frame observes the new one, so the
     * quotation list reloads through update() whenever that frame reports a change.
     */
    private void mnuCreateSOActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuCreateSOActionPerformed
        int row = tbl_ExistingQuotations.getSelectedRow();
        Integer convertToSO = (Integer) defExistingQuotations.getShadowValueAt(row, 2);
        
        SalesOrderModifier obj_SOModifier = new SalesOrderModifier();
        obj_SOModifier.setVisible(true);
        this.getDesktopPane().add(obj_SOModifier);
        // The observer is registered before createSalesOrder runs, so a notification sent while
        // the order is being built also reaches update().
        obj_SOModifier.observeChanges.addObserver(this);
        
        try {
            obj_SOModifier.setMaximum(true);
        }
        catch (PropertyVetoException e) {}
        
        obj_SOModifier.createSalesOrder(convertToSO);
        this.setCursor(Cursor.getDefaultCursor());
        
        try {
            obj_SOModifier.setSelected(true);
        }
        catch (PropertyVetoException e) {}
    }//GEN-LAST:event_mnuCreateSOActionPerformed

    private void mnuEditSOActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuEditSOActionPerformed
        this.handleEditSalesOrder();
    }//GEN-LAST:event_mnuEditSOActionPerformed
    
    /**
     * Shared by both Edit menu items. It opens a sales order frame on the sales order whose number
     * is in shadow column 1 of the selected row, and observes it in the same way as the create and
     * recreate paths.
     */
    private void handleEditSalesOrder() {
        int row = tbl_ExistingQuotations.getSelectedRow();
        Integer convertedToSO = (Integer) defExistingQuotations.getShadowValueAt(row, 1);
        
        SalesOrderModifier obj_SOModifier = new SalesOrderModifier();
        obj_SOModifier.setVisible(true);
        this.getDesktopPane().add(obj_SOModifier);
        obj_SOModifier.observeChanges.addObserver(this);
        
        try {
           obj_SOModifier.setMaximum(true);
        }
        catch(PropertyVetoException e) {}
        // editSalesOrder receives the sales order number itself, whereas the create and recreate
        // paths pass the value from shadow column 2.
        obj_SOModifier.editSalesOrder(convertedToSO);
        this.setCursor(Cursor.getDefaultCursor());
        
        try {
            obj_SOModifier.setSelected(true);
        }
        catch(PropertyVetoException e) {}
    }

    /**
     * Reacts to right-button clicks only and uses the table's current selection; nothing happens
     * when no row is selected. A sales order number above zero with a delivered quantity above
     * zero shows the edit-only menu. A number above zero with nothing delivered shows Recreate and
     * Edit. A number of zero or less shows Create. For example, shadow 1 = 512 and shadow 3 = 0.0
     * gives Recreate and Edit.
     */
    private void tbl_ExistingQuotationsMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tbl_ExistingQuotationsMouseClicked
        if (evt.getButton() == MouseEvent.BUTTON3) {
            int row = tbl_ExistingQuotations.getSelectedRow();
            if (row >= 0) {
                Integer convertedToSO = (Integer) defExistingQuotations.getShadowValueAt(row, 1);
                Double qtyDelivered = (Double) defExistingQuotations.getShadowValueAt(row, 3);
            
                if (convertedToSO > 0) {
                    if (qtyDelivered > 0) {
                        mnuEditSalesOrder.show(tbl_ExistingQuotations, evt.getX(), evt.getY());
                    }
                    else {
                        mnuOverwriteSalesOrder.show(tbl_ExistingQuotations, evt.getX(), evt.getY());
                    }
                }
                else {
                    mnuCreateSalesOrder.show(tbl_ExistingQuotations, evt.getX(), evt.getY());
                }
            }
        }
    }//GEN-LAST:event_tbl_ExistingQuotationsMouseClicked

    private void tblAgedDebtMousePressed(MouseEvent evt) {//GEN-FIRST:event_tblAgedDebtMousePressed
    }//GEN-LAST:event_tblAgedDebtMousePressed

    /**
     * On Enter, applies the typed total markup percentage to every line through
     * setMarkupPercentTotal, passing the current rounded markup as the old value. It then sets
     * line discounts to zero percent and rebuilds the table and the VAT analysis. Text that
     * BigDecimal cannot parse, such as '12%' or an empty field, shows a message and selects the
     * field for retyping; the lines stay unchanged.
     */
    private void txtTotalMarkupPercentKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtTotalMarkupPercentKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            BigDecimal lBD_NewTotalMarkupPercent = new BigDecimal(0.00);
            QuotationHeader obj_QHeader = new QuotationHeader();
            List obj_Vector = new Vector();
        
            // obj_Vector refers to the same list object, not a copy. Both header calls below
            // therefore receive that object even after mobj_QuoteDetailVector is reassigned to
            // what they return.
            obj_Vector = mobj_QuoteDetailVector;
            
            try {
                lBD_NewTotalMarkupPercent = new BigDecimal(txtTotalMarkupPercent.getText());
                // The header receives both the new and the current markup, for example 30.00
                // against 25.00, and reprices the lines from them.
                mobj_QuoteDetailVector = obj_QHeader.setMarkupPercentTotal(lBD_NewTotalMarkupPercent.doubleValue(), md_QuotationMarkup, obj_Vector);
                mobj_QuoteDetailVector = obj_QHeader.setDiscPercentTotal(0.00, obj_Vector);
                this.setQuoteDetailTableData();
                this.refreshVatBreakdown();
            }
            catch (NumberFormatException N) { 
                JOptionPane.showMessageDialog(this, "Please Enter a Valid Markup Percentage.");
                txtTotalMarkupPercent.selectAll();
                txtTotalMarkupPercent.requestFocus();
                return;
            }
        }
    }//GEN-LAST:event_txtTotalMarkupPercentKeyPressed

    /**
     * Treats the typed margin as money added to the total cost: the new ex-VAT selling total is
     * cost plus margin. That target goes to setSellingPriceTotal together with the current ex-VAT
     * total computed from the lines, and line discounts are then reset to zero. For example, a
     * cost of 80.00 and a typed margin of 30.00 ask for 110.00. Both the cost and margin fields
     * must parse as numbers.
     */
    private void txtTotalMarginKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtTotalMarginKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            BigDecimal lBD_NewTotalMargin = new BigDecimal(0.00);
            BigDecimal lBD_CostPrice = new BigDecimal(0.00);
            BigDecimal lBD_Value = new BigDecimal(0.00);
            double ld_Percentage = 0.00;
            QuotationHeader obj_QHeader = new QuotationHeader();
            List obj_Vector = new Vector();
        
            obj_Vector = mobj_QuoteDetailVector;
        
            try {
                lBD_CostPrice = new BigDecimal(txtTotalCostPrice.getText());
                lBD_NewTotalMargin = new BigDecimal(txtTotalMargin.getText());
                lBD_Value = new BigDecimal((lBD_CostPrice.doubleValue() + lBD_NewTotalMargin.doubleValue()));
                ld_Percentage = ((lBD_Value.doubleValue()) / (lBD_CostPrice.doubleValue())) * 100;
                // Here the current total is computed again from the lines by getTotalSPExVat, not
                // read from md_QuotationSPExVat.
                mobj_QuoteDetailVector = obj_QHeader.setSellingPriceTotal(lBD_Value.doubleValue(), obj_QHeader.getTotalSPExVat(obj_Vector), obj_Vector);
                mobj_QuoteDetailVector = obj_QHeader.setDiscPercentTotal(0.00, obj_Vector);
                this.setQuoteDetailTableData();
                this.refreshVatBreakdown();
            }
            catch (NumberFormatException N) { 
                JOptionPane.showMessageDialog(this, "Please Enter a Valid Margin.");
                txtTotalMargin.selectAll();
                txtTotalMargin.requestFocus();
                return;
            }
        }
    }//GEN-LAST:event_txtTotalMarginKeyPressed

    /**
     * On Enter, turns a money discount into the percentage of the ex-VAT total that remains, and
     * passes that percentage to setDiscountSellPriceExVatTotal. A total of 200.00 with a discount
     * of 20.00 leaves 180.00, which is 90.0 percent. The division uses doubles, so a zero total
     * gives infinity or NaN rather than an exception. Only text that cannot be parsed is rejected
     * with a message.
     */
    private void txtTotalDiscountKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtTotalDiscountKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            BigDecimal lBD_NewTotalDiscount = new BigDecimal(0.00);
            BigDecimal lBD_SellPrice = new BigDecimal(0.00);
            BigDecimal lBD_Value = new BigDecimal(0.00);
            double ld_Percentage = 0.00;
            QuotationHeader obj_QHeader = new QuotationHeader();
            List obj_Vector = new Vector();
        
            obj_Vector = mobj_QuoteDetailVector;
        
            try {
                lBD_SellPrice = new BigDecimal(txtTotalSPExVat.getText());
                lBD_NewTotalDiscount = new BigDecimal(txtTotalDiscount.getText());
                lBD_Value = new BigDecimal((lBD_SellPrice.doubleValue() - lBD_NewTotalDiscount.doubleValue()));
                ld_Percentage = ((lBD_Value.doubleValue()) / (lBD_SellPrice.doubleValue())) * 100;
                mobj_QuoteDetailVector = obj_QHeader.setDiscountSellPriceExVatTotal(ld_Percentage, obj_Vector);
                this.setQuoteDetailTableData();
                this.refreshVatBreakdown();
            }
            catch (NumberFormatException N) { 
                JOptionPane.showMessageDialog(this, "Please Enter a Valid Discount.");
                txtTotalDiscount.selectAll();
                txtTotalDiscount.requestFocus();
                return;
            }
        }
    }//GEN-LAST:event_txtTotalDiscountKeyPressed

    /**
     * Disables the discount structure combo when the selected price list's text is PROMOTION, and
     * enables it otherwise. DisplayAddQuotationDetail sends an empty structure to the editor
     * whenever this combo is disabled.
     */
    private void cbo_PriceListActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbo_PriceListActionPerformed
        String lsItem = cbo_PriceList.getSelectedItem().toString().trim();
        if (lsItem.equals("PROMOTION")) {
            cbo_DiscountStructure.setEnabled(false);
        }   
        else {
            cbo_DiscountStructure.setEnabled(true);
        }
    }//GEN-LAST:event_cbo_PriceListActionPerformed

    private void cmdClearDateClosedActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdClearDateClosedActionPerformed
        txtDateClosed.setText("");
    }//GEN-LAST:event_cmdClearDateClosedActionPerformed

    private void cmdClearDatePromisedActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdClearDatePromisedActionPerformed
        txtDatePromised.setText("");
    }//GEN-LAST:event_cmdClearDatePromisedActionPerformed

    private void cmdClearDateEnteredActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdClearDateEnteredActionPerformed
        txtDateEntered.setText("");
    }//GEN-LAST:event_cmdClearDateEnteredActionPerformed

    /**
     * Each calendar button writes the picked date, formatted by setDateFormat, into its read-only
     * field. cmdFinishedActionPerformed sends that text to the header as it stands.
     */
    private void cmdDateClosedActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdDateClosedActionPerformed
        txtDateClosed.setText(this.setDateFormat(DCSDatePicker.pickDate()));
    }//GEN-LAST:event_cmdDateClosedActionPerformed

    private void cmdDatePromisedActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdDatePromisedActionPerformed
        txtDatePromised.setText(this.setDateFormat(DCSDatePicker.pickDate()));
    }//GEN-LAST:event_cmdDatePromisedActionPerformed

    private void cmdDateEnteredActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdDateEnteredActionPerformed
        txtDateEntered.setText(this.setDateFormat(DCSDatePicker.pickDate()));
    }//GEN-LAST:event_cmdDateEnteredActionPerformed

    /**
     * On Enter, scales the lines to a new total including VAT through setVatInclusiveTotal,
     * passing the full-precision md_QuotationSPIncVat as the current total. Zero is refused with
     * its own message before any call is made, and text that cannot be parsed gets a different
     * message. Unlike the markup and margin handlers, this one leaves line discounts as they are.
     */
    private void txtTotalSPIncVatKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtTotalSPIncVatKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            BigDecimal lBD_TotalNewSPIncVat = new BigDecimal(0.00);
            QuotationHeader obj_QHeader = new QuotationHeader();
            List obj_Vector = new Vector();
        
            obj_Vector = mobj_QuoteDetailVector;
            
            try {
                lBD_TotalNewSPIncVat = new BigDecimal(txtTotalSPIncVat.getText());
                if (lBD_TotalNewSPIncVat.doubleValue() != 0.00) {
                    mobj_QuoteDetailVector = obj_QHeader.setVatInclusiveTotal(lBD_TotalNewSPIncVat.doubleValue(), md_QuotationSPIncVat, obj_Vector);
                    this.setQuoteDetailTableData();
                    this.refreshVatBreakdown();
                }
                else {
                    JOptionPane.showMessageDialog(this, "Please Enter an amount other than Zero.");
                    txtTotalSPIncVat.selectAll();
                    txtTotalSPIncVat.requestFocus();
                    return;
                }
            }
            catch (NumberFormatException N) { 
                JOptionPane.showMessageDialog(this, "Please Enter a Valid Selling Price Including Vat.");
                txtTotalSPIncVat.selectAll();
                txtTotalSPIncVat.requestFocus();
                return;
            }
        }
    }//GEN-LAST:event_txtTotalSPIncVatKeyPressed

    /**
     * Works like the inc-VAT handler but for the ex-VAT total. A non-zero typed value goes to
     * setSellingPriceTotal with md_QuotationSPExVat as the current total, and the table and VAT
     * analysis are rebuilt. For example, lines totalling 250.00 and a typed 300.00 hand both
     * figures to the header, which reprices the lines. Discounts are kept.
     */
    private void txtTotalSPExVatKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtTotalSPExVatKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            BigDecimal lBD_TotalNewSPExVat = new BigDecimal(0.00);
            QuotationHeader obj_QHeader = new QuotationHeader();
            List obj_Vector = new Vector();
        
            obj_Vector = mobj_QuoteDetailVector;
            
            try {
                lBD_TotalNewSPExVat = new BigDecimal(txtTotalSPExVat.getText());
                if (lBD_TotalNewSPExVat.doubleValue() != 0.00) {
                    mobj_QuoteDetailVector = obj_QHeader.setSellingPriceTotal(lBD_TotalNewSPExVat.doubleValue(), md_QuotationSPExVat, obj_Vector);
                    this.setQuoteDetailTableData();
                    this.refreshVatBreakdown();
                }
                else {
                    JOptionPane.showMessageDialog(this, "Please Enter an amount other than Zero.");
                    txtTotalSPExVat.selectAll();
                    txtTotalSPExVat.requestFocus();
                    return;
                }
            }
            catch (NumberFormatException N) { 
                JOptionPane.showMessageDialog(this, "Please Enter a Valid Selling Excluding Vat.");
                txtTotalSPExVat.selectAll();
                txtTotalSPExVat.requestFocus();
                return;
            }
        }
    }//GEN-LAST:event_txtTotalSPExVatKeyPressed

    private void txtTotalSPIncVatActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtTotalSPIncVatActionPerformed
    }//GEN-LAST:event_txtTotalSPIncVatActionPerformed

    /**
     * Saves the quotation. The header gets the logged-in depot as both location and depot, plus
     * the operator and the customer code. Every later write happens inside a named transaction,
     * which finally commits only if success was set after the insert and rolls back otherwise.
     * After the commit, the options frame opens for the new quotation number and this frame
     * closes.
     */
    private void cmdFinishedActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdFinishedActionPerformed
        QuotationHeader obj_QHeader = new QuotationHeader();
        obj_QHeader.setInteger("location", SystemInfo.DEPOT_LOGGED_IN);
        obj_QHeader.setInteger("operator", SystemInfo.OPERATOR_LOGGED_IN);
        obj_QHeader.setInteger("depot", SystemInfo.DEPOT_LOGGED_IN);
        obj_QHeader.setString("cust", ms_CustCode);
        
        String transaction = "finish quot";
        boolean success = false;
        int liQuotation = 0;
        
        try{
            // The same transaction name is passed to commitOrRollback in the finally block,
            // pairing the two calls.
            DBConnection.startTransaction(transaction);
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Each date is sent as trimmed text when its field is filled and as a null column when
            // it is empty. A date cleared with its clear button is therefore stored as no date,
            // not as empty text.
            StringBuffer ls_Buffer = new StringBuffer(txtDateEntered.getText().trim());
            if (ls_Buffer.length() > 0) {
                obj_QHeader.setString("valid_from", ls_Buffer.toString());
            }
            else
            {
                obj_QHeader.setColumn("valid_from", null);
            }

            ls_Buffer = new StringBuffer(txtDatePromised.getText().trim());
            if (ls_Buffer.length() > 0) {
                obj_QHeader.setString("due_date", ls_Buffer.toString());
            }
            else
            {
                obj_QHeader.setColumn("due_date", null);
            }

            ls_Buffer = new StringBuffer(txtDateClosed.getText().trim());
            if (ls_Buffer.length() > 0) {
                obj_QHeader.setString("valid_to", ls_Buffer.toString());
            }
            else
            {
                obj_QHeader.setColumn("valid_to", null);
            }

            // The record's own date and time come from DCSUtils at the moment of saving, not from
            // the entered-date field.
            ls_Buffer = new StringBuffer(DCSUtils.getDate());
            if (ls_Buffer.length() > 0) {
                obj_QHeader.setString("dat", ls_Buffer.toString());
            }
            else
            {
                obj_QHeader.setColumn("dat", null);
            }

            ls_Buffer = new StringBuffer(DCSUtils.getTime());
            if (ls_Buffer.length() > 0) {
                obj_QHeader.setString("tim", ls_Buffer.toString());
            }
            else
            {
                obj_QHeader.setColumn("tim", null);
            }

            // Reads the shadow value of the selected status. mcbo_Status is set when step three is
            // entered, and Finished is enabled only there.
            obj_QHeader.setColumn("status", mcbo_Status.getShadowElementAt(cboStatus.getSelectedIndex()));

            // The customer note shown in step one is written back to the customer record, found
            // again by code and logged-in depot, inside the same transaction as the quotation.
            ls_Buffer = new StringBuffer(txt_CustomerNote.getText().trim());
            HashMap lhm_Key = new HashMap();
            lhm_Key.put("cod", ms_CustCode);
            Integer lI_Depot = new Integer(SystemInfo.DEPOT_LOGGED_IN);
            lhm_Key.put("depot", lI_Depot);
            // If this lookup throws, success is still false when the finally block runs, so the
            // transaction rolls back.
            Customer obj_Cust = Customer.findbyPK(lhm_Key);
            obj_Cust.setNoteText(ls_Buffer.toString());
            obj_Cust.save();

            // A default is stored only when its shadow is above -1. Ticking the box while STANDARD
            // or '-- None' is selected therefore changes nothing.
            if (chkSavePricelistAsDefault.isSelected()) {
                Integer plNsuk = (Integer) mcbo_PriceList.getSelectedShadow();
                if (plNsuk.intValue() > -1) {
                    obj_Cust.setCustomerDefaultPriceList(plNsuk);
                }
            }

            if (chkSaveDiscStructAsDefault.isSelected()) {
                Integer plNsuk = (Integer) mcbo_DiscStruct.getSelectedShadow();
                if (plNsuk.intValue() > -1) {
                    obj_Cust.setCustomerDefaultDiscountStructure(plNsuk);
                }
            }

            obj_Cust = null;
            lhm_Key = null;
            lI_Depot = null;

            // Empty notes and descriptions are not written at all, so those header fields are left
            // unset rather than set to empty text.
            ls_Buffer = new StringBuffer(externalNote.getText().trim());
            if (ls_Buffer.length() != 0) {
                obj_QHeader.setNoteText(ls_Buffer.toString());
            }
        
            ls_Buffer = new StringBuffer(internalNote.getText().trim());
            if (ls_Buffer.length() != 0) {
                obj_QHeader.setInternalNoteText(ls_Buffer.toString());
            }
        
            ls_Buffer = new StringBuffer(txtShortQuotationDescription.getText().trim());
            if (ls_Buffer.length() != 0) {
                obj_QHeader.setString("quotation", ls_Buffer.toString());
            }
        
            ls_Buffer = new StringBuffer(txtQuotationDescription.getText().trim());
            if (ls_Buffer.length() != 0) {
                obj_QHeader.setString("description", ls_Buffer.toString());
            }
        
            // Copies each list element, in list order, into a QuotationDetail attached to the
            // header, all before the single header insert below.
            for (int i = 0; i < mobj_QuoteDetailVector.size(); i++) {
                PricingItemStruct obj_QDList = new PricingItemStruct();
                obj_QDList = (PricingItemStruct) mobj_QuoteDetailVector.get(i);
                QuotationDetail obj_QDetail = new QuotationDetail();
            
                obj_QDetail.setString("product", obj_QDList.getPLU());
            
                // Unit sell keeps four decimals and unit cost two. Both are rounded half up from
                // the exact binary value of the double, so 12.345678 becomes 12.3457 and 3.456
                // becomes 3.46. Quantity and discount percent are stored without rounding.
                BigDecimal lBD_Value = new BigDecimal(obj_QDList.getSellingPrice()).setScale(4, BigDecimal.ROUND_HALF_UP);
                obj_QDetail.setDouble("unit_sell", lBD_Value.doubleValue());
            
                obj_QDetail.setInteger("vcode", obj_QDList.getVatCode());
            
                obj_QDetail.setDouble("qty", obj_QDList.getQty());
            
                obj_QDetail.setDouble("discount", obj_QDList.getDiscPercent());
            
                lBD_Value = new BigDecimal(obj_QDList.getCostPrice()).setScale(2, BigDecimal.ROUND_HALF_UP);
                obj_QDetail.setDouble("unit_cost", lBD_Value.doubleValue());
            
                obj_QDetail.setInteger("location", obj_QDList.getLocation());
            
                obj_QDetail.setInteger("product_type", obj_QDList.getProductType());
            
                obj_QHeader.AddQuotationDetail(obj_QDetail);
            
                obj_QDetail = null;
                obj_QDList = null;
                lBD_Value = null;
            }
        
            // success is set only after the insert and the read-back of quote_number. Any
            // exception before that point, whether wrapped or not, makes the finally block roll
            // back.
            obj_QHeader.insert();
            liQuotation = obj_QHeader.getInt("quote_number");
            success = true;
        }
        catch(DCException dce)
        {
            // Checked data errors are rethrown unchecked. The finally block still rolls back, and
            // the report frame and the close below are skipped.
            throw new RuntimeException(dce);
        }
        catch (JDataUserException jdue)
        {
            throw new RuntimeException(jdue);
        }
        finally
        {
            DBConnection.commitOrRollback(transaction, success);
        }
        
        // This runs before dispose because it needs this frame's desktop pane to place the new
        // frame.
        this.handleReportOptions(liQuotation);
        setVisible(false);
        dispose();
        this.setCursor(Cursor.getDefaultCursor());
    }//GEN-LAST:event_cmdFinishedActionPerformed
    
    /**
     * Opens the options frame for the saved quotation number, centred on this frame's desktop
     * pane, and selects it; a vetoed selection is ignored.
     */
    private void handleReportOptions(int documentNumber) {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        ifrmOptionsQuoteToSOrder obj_Form = new ifrmOptionsQuoteToSOrder(documentNumber);
        DCSUtils.centreMe(this.getDesktopPane(), obj_Form);
        obj_Form.setVisible(true);
        this.getDesktopPane().add(obj_Form);
        this.setCursor(Cursor.getDefaultCursor());
        
        try {
            obj_Form.setSelected(true);
        }
        catch (PropertyVetoException e) {}
    }

    /**
     * Deletes every selected line after confirmation. Rather than removing by index, it builds a
     * new list from the elements whose table rows are not selected; this handles any multi-row
     * selection because row i shows element i. With rows 1 and 3 of five selected, elements 0, 2
     * and 4 are kept. An empty table does nothing, and a table with rows but no selection shows a
     * message.
     */
    private void cmdDeleteQuotRowActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdDeleteQuotRowActionPerformed
        if (tblQuotationDetail.getRowCount() > 0) {
            if (tblQuotationDetail.getSelectedRowCount() == 0) {
                JOptionPane.showMessageDialog(this, "Please select the row you want to Delete.");
                tblQuotationDetail.requestFocus();
                return;
            }
        
            // Only YES goes on. NO, or closing the dialog, returns a different option and leaves
            // the list untouched.
            int liAnswer = JOptionPane.showConfirmDialog(this, "Are you sure you wish to delete\nthe selected Quotation Detail?", "", JOptionPane.YES_NO_OPTION);
            if (liAnswer == JOptionPane.YES_OPTION) {
                this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                
                // Keep only the rows that are not selected
                Vector collec = new Vector();
                for (int i = 0; i < tblQuotationDetail.getRowCount(); i++) {
                    if (!tblQuotationDetail.isRowSelected(i)) {
                        Integer lI_RowSelected = new Integer(i);
                        collec.add((PricingItemStruct) mobj_QuoteDetailVector.get(lI_RowSelected.intValue()));
                    }
                }
                mobj_QuoteDetailVector = collec;
            
                this.setQuoteDetailTableData();
                this.refreshVatBreakdown();
            
                this.setCursor(Cursor.getDefaultCursor());
            }
        }
    }//GEN-LAST:event_cmdDeleteQuotRowActionPerformed

    /**
     * Edits the first selected line in a QuoteDetailEditor opened in update mode with that line
     * and its quantity. A return status of 1 replaces the element at the same index with the
     * editor's result and rebuilds the views; any other status leaves the list as it was.
     * getSelectedRow returns the lowest selected index, so with several rows selected only that
     * line is edited.
     */
    private void cmdEditQuotRowActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdEditQuotRowActionPerformed
        if (tblQuotationDetail.getRowCount() > 0) {
            if (tblQuotationDetail.getSelectedRowCount() == 0) {
                JOptionPane.showMessageDialog(this, "Please select the row you want to edit.");
                tblQuotationDetail.requestFocus();
                return;
            }
            
            Integer lI_RowSelected = new Integer(tblQuotationDetail.getSelectedRow());
            PricingItemStruct obj_DetailList = new PricingItemStruct(); 
            obj_DetailList = (PricingItemStruct) mobj_QuoteDetailVector.get(lI_RowSelected.intValue());
        
            // The last argument, true, opens the editor on an existing line;
            // DisplayAddQuotationDetail passes false.
            QuoteDetailEditor obj_QDEditor = new QuoteDetailEditor(Helper.getMasterFrame(), true, mb_DiscountAllowed, true);
            obj_QDEditor.setFormInUpdateMode(obj_DetailList, obj_DetailList.getQty());
        
            obj_QDEditor.setLocationRelativeTo(this);
            obj_QDEditor.setVisible(true);
        
            if (obj_QDEditor.getReturnStatus() == 1) {
                PricingItemStruct obj_QDList = new PricingItemStruct();
                obj_QDList = obj_QDEditor.getQuotationDetail();
                mobj_QuoteDetailVector.set(lI_RowSelected.intValue(), obj_QDList);
                setQuoteDetailTableData();
                refreshVatBreakdown();
                obj_QDList = null;
            }
            obj_DetailList = null;
            obj_QDEditor = null;
        }
    }//GEN-LAST:event_cmdEditQuotRowActionPerformed

    private void cmdAddQuotRowActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdAddQuotRowActionPerformed
        this.DisplayAddQuotationDetail();
    }//GEN-LAST:event_cmdAddQuotRowActionPerformed
    
    /**
     * Opens one QuoteDetailEditor and reuses it for one line after another. The editor receives
     * the selected price list's shadow, the discount structure name or an empty string, the
     * logged-in depot and the typed customer code. Each pass clears the page and shows the editor.
     * The table, totals and VAT analysis are rebuilt once, after the editor is disposed.
     */
    private void DisplayAddQuotationDetail() {
        QuoteDetailEditor obj_QDEditor = new QuoteDetailEditor(Helper.getMasterFrame(), true, mb_DiscountAllowed, false);
        Integer lITemp = null;

        // mcbo_PriceList is built in getCustomer, so a customer must have been loaded before this
        // runs. Choosing STANDARD passes shadow -1.
        lITemp = (Integer) mcbo_PriceList.getSelectedShadow();
        obj_QDEditor.setPriceList(lITemp);

        lITemp = null;
        // An empty structure is sent both for '-- None' at index 0 and when a PROMOTION price list
        // has disabled the combo.
        if (cbo_DiscountStructure.isEnabled()) {
            if (cbo_DiscountStructure.getSelectedIndex() == 0) {
                obj_QDEditor.setDiscountStructure("");
            }
            else {
                obj_QDEditor.setDiscountStructure((String) mcbo_DiscStruct.getSelectedItem());
            }
        }
        else {
            obj_QDEditor.setDiscountStructure("");
        }

        obj_QDEditor.setCustomerDepot(SystemInfo.DEPOT_LOGGED_IN);
        obj_QDEditor.setCustomerCode(txtCustCode.getText().trim());
        obj_QDEditor.setLocationRelativeTo(this);
        // Restores the normal cursor before the editor shows, because entering step two sets a
        // wait cursor just before calling here.
        this.setCursor(Cursor.getDefaultCursor());

        // Keep adding lines while the editor returns status 1 with a valid line
        boolean lbContinueLooping = true;
        while (lbContinueLooping) {
            obj_QDEditor.clearPage();
            obj_QDEditor.setVisible(true);
            if (obj_QDEditor.getReturnStatus() == 1) {
                this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                PricingItemStruct obj_QDList = new PricingItemStruct();
                obj_QDList = obj_QDEditor.getQuotationDetail();
        
                // A return status of 1 with a quantity above zero and a non-empty product code
                // adds the line and shows the editor again. A line with zero quantity or no code
                // ends the loop as if the user had finished, and is not added.
                if ((obj_QDList.getQty() > 0) && (obj_QDList.getPLU().length() > 0)) {
                    // The new line is appended to the end of the list, and setQuoteDetailTableData
                    // rebuilds every row from the list after the loop.
                    mobj_QuoteDetailVector.add(obj_QDList);
                }
                else {
                    lbContinueLooping = false;
                }
            }
            else {
                lbContinueLooping = false;
            }
        }

        // The views are rebuilt even when nothing was added, so an empty list leaves every total
        // at zero.
        obj_QDEditor.dispose();
        this.setQuoteDetailTableData();
        this.refreshVatBreakdown();
    }

    /**
     * Step one can be left only once a customer code is held. The first successful Next also
     * writes today's date into the entered field. The flag stops later passes, after Back, from
     * overwriting a date the user has since changed or cleared.
     */
    private void cmdNextActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdNextActionPerformed
        if (mi_Phase == 1) {
            if (ms_CustCode == "") {
                JOptionPane.showMessageDialog(this, "Please select a customer.");
                txtCustCode.requestFocus();
                return;
            }
            
            if (mb_FirstCmdNextClick) {
                txtDateEntered.setText(DCSUtils.getDate());
                mb_FirstCmdNextClick = false;
            }
        }
        mi_Phase = mi_Phase + 1;
        setFormAccToPhase();
    }//GEN-LAST:event_cmdNextActionPerformed

    private void cmdCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdCancelActionPerformed
        setVisible(false);
        dispose();
    }//GEN-LAST:event_cmdCancelActionPerformed

    /**
     * Back makes no checks. It is enabled only in steps two and three, so the phase never drops
     * below 1.
     */
    private void cmdBackActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdBackActionPerformed
        mi_Phase = mi_Phase - 1;
        setFormAccToPhase();
    }//GEN-LAST:event_cmdBackActionPerformed

    /**
     * On Enter, trims and uppercases the typed code, stores it and loads the customer; for example
     * ' abc1 ' becomes 'ABC1'. An empty code shows a message and leaves ms_CustCode as it was.
     */
    private void txtCustCodeKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtCustCodeKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            StringBuffer ls_Buffer = new StringBuffer(txtCustCode.getText().trim());
            if (ls_Buffer.length() == 0) {
                JOptionPane.showMessageDialog(this, "Please Enter a valid Cust Code");
                txtCustCode.selectAll();
                txtCustCode.requestFocus();
                this.setCursor(Cursor.getDefaultCursor());
                return;
            }
        
            ms_CustCode = ls_Buffer.toString().toUpperCase();
            txtCustCode.setText(ms_CustCode);
            this.getCustomer();
        }
    }//GEN-LAST:event_txtCustCodeKeyPressed

    /**
     * Opens the customer search dialog. On a return status of 1 it keeps the chosen customer's
     * depot and code, and getCustomer loads the full record. getCustomer looks the customer up by
     * the logged-in depot, not by mi_CustDepot. ms_CustCode keeps the case the search returned,
     * while the field shows the code in uppercase.
     */
    private void cmdSearchCustomerActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdSearchCustomerActionPerformed
        mb_CustSearchOpen = true;
        mobj_CustSearch = new frmCustomerSearch(new JFrame(), true);
        mobj_CustSearch.setLocationRelativeTo(this);
        mobj_CustSearch.setVisible(true);
        // Any other return status leaves the previously loaded customer and its fields as they
        // were.
        if (mobj_CustSearch.getReturnStatus() == 1) {
            Customer obj_Cust = new Customer();
            obj_Cust = mobj_CustSearch.getCustomer();
            mi_CustDepot = obj_Cust.getDepot();
            ms_CustCode = obj_Cust.getCod();
            txtCustCode.setText(ms_CustCode.toUpperCase());
            obj_Cust = null;
            getCustomer();
        }

        mobj_CustSearch = null;
        mb_CustSearchOpen = false;
    }//GEN-LAST:event_cmdSearchCustomerActionPerformed
    
    /**
     * Inserts STANDARD with shadow -1 at index 0 of the new price list model. setSelectedPriceList
     * selects index 0 for a customer with no default, and cmdFinishedActionPerformed skips -1 when
     * storing defaults.
     */
    private void addPriceListOptions() {
        mcbo_PriceList.insertElementAt("STANDARD", new Integer(-1), 0);
    }
    
    /**
     * Reloads the existing quotations table for the current code and the logged-in depot, then
     * attaches the column 6 renderer again. update() calls it whenever an observed sales order
     * frame reports a change. If the customer can no longer be found, a message is shown and the
     * table keeps its old model.
     */
    private void getCustomersQuotations() {
        HashMap lhm_Key = new HashMap();
        lhm_Key.put("cod", ms_CustCode);
        Integer lI_Depot = new Integer(SystemInfo.DEPOT_LOGGED_IN);
        lhm_Key.put("depot", lI_Depot);
        Customer obj_Cust = null;
        
        try {
        obj_Cust = Customer.findbyPK(lhm_Key);
        }
        catch (JDataNotFoundException dce) {
            JOptionPane.showMessageDialog(this, "Failed to Load Customer to get Existing Quotations.\n" + dce.getMessage());
            return;
        }
        
        defExistingQuotations = obj_Cust.getQuotationsTableModel();
        tbl_ExistingQuotations.setModel(defExistingQuotations);
        this.columnAlignExistingQuotations();
    }
    
    /**
     * Fills step one for ms_CustCode. All display fields are blanked first. A found customer then
     * gets its name and address, note, turnover, aged debt and existing quotations shown, and its
     * sales discount kept. Finally it builds a new price list model with STANDARD first, selects
     * the customer's default price list and discount structure, and enables the price list combo.
     */
    private void getCustomer() {
        HashMap lhm_Key = new HashMap();
        lhm_Key.put("cod", ms_CustCode);
        Integer lI_Depot = new Integer(SystemInfo.DEPOT_LOGGED_IN);
        lhm_Key.put("depot", lI_Depot);
    
        BigDecimal lbd_Value = null;
        Customer obj_Cust = null;
        txtCustName.setText("");
        txtCustAdd1.setText("");
        txtCustAdd2.setText("");
        txtCustAdd3.setText("");
        txt_TurnOverToDate.setText("");
        txt_TurnOverTotal.setText("");
        txt_CustomerNote.setText("");
    
        try {
            // On a failed lookup the message is shown and ms_CustCode is cleared, which keeps Next
            // from leaving step one. The fields stay blank, and any price list model from an
            // earlier customer is left in place.
            obj_Cust = Customer.findbyPK(lhm_Key);
        }
        catch (JDataNotFoundException jdnfe) {
            ms_CustCode = "";
            this.setCursor(Cursor.getDefaultCursor());
            JOptionPane.showMessageDialog(this, "No Customer Found");
            txtCustCode.requestFocus();
            return;
        }
    
        // A null name or address part stays blank from the reset above.
        if (obj_Cust.getNam() != null) {
            txtCustName.setText(obj_Cust.getNam());
        }
    
        if (obj_Cust.getAdd1() != null) {
            txtCustAdd1.setText(obj_Cust.getAdd1());
        }
    
        if (obj_Cust.getAdd2() != null) {
            txtCustAdd2.setText(obj_Cust.getAdd2());
        }
    
        if (obj_Cust.getAdd3() != null) {
            txtCustAdd3.setText(obj_Cust.getAdd3());
        }
    
        md_SalesDiscount = obj_Cust.getSalesDisc().doubleValue();
    
        // The note text is fetched through NoteDB by the customer's note key, and only when that
        // key is not null.
        if (!obj_Cust.isnullNotes()) {
            txt_CustomerNote.setText(NoteDB.GetNote(obj_Cust.getNotes()));
        }
    
        // Turnover figures go through BigDecimal and are rounded half up to two places for
        // display, so 1234.5678 shows as 1234.57.
        lbd_Value = new BigDecimal(obj_Cust.getTurnoverYearToDate());
        txt_TurnOverToDate.setText(lbd_Value.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
    
        lbd_Value = new BigDecimal(obj_Cust.getTurnoverTotalToDate());
        txt_TurnOverTotal.setText(lbd_Value.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
    
        this.setAgeDebtTable();
        defExistingQuotations = obj_Cust.getQuotationsTableModel();
        tbl_ExistingQuotations.setModel(defExistingQuotations);
    
        // Building a new price list model for each lookup means a second customer's selection
        // starts fresh instead of inheriting the first one's.
        mcbo_PriceList = PriceListDB.getComboModel();
        cbo_PriceList.setModel(mcbo_PriceList);
        this.addPriceListOptions();
        
        this.setSelectedPriceList(obj_Cust.getPriceList());
        this.setSelectedDiscountStructure(obj_Cust.getDiscountStructure());
        cbo_PriceList.setEnabled(true);
        
        this.setCursor(Cursor.getDefaultCursor());
    }
    
    /**
     * With no customer default, it selects index 0 (STANDARD), clears any stored default and sets
     * the discount structure combo's enabled state from that entry's text. Otherwise it selects
     * the entry whose shadow equals the default's nsuk and remembers that key.
     */
    private void setSelectedPriceList(PriceListDB objPriceList) {
        if (objPriceList == null) {
            cbo_PriceList.setSelectedIndex(0);
            mi_CustomerPricelist = null;
            if (cbo_PriceList.getSelectedItem().toString().trim() == "PROMOTION") {
            cbo_DiscountStructure.setEnabled(false);
            }
            else {
            cbo_DiscountStructure.setEnabled(true);
            }
            return;
        }
        mcbo_PriceList.setSelectedViaShadow(new Integer(objPriceList.getInt("nsuk")));
        mi_CustomerPricelist = new Integer(objPriceList.getInt("nsuk"));
    }
    
    /**
     * With no default, it selects '-- None' at index 0 and clears the stored key. Otherwise it
     * selects the entry whose shadow equals the default's nsuk and remembers that key.
     */
    private void setSelectedDiscountStructure(DiscountStructureDB objDiscStruct) {
        if (objDiscStruct == null) {
            cbo_DiscountStructure.setSelectedIndex(0);
            mi_CustomerDiscountStructure = null;
            return;
        }

        mcbo_DiscStruct.setSelectedViaShadow(new Integer(objDiscStruct.getInt("nsuk")));
        mi_CustomerDiscountStructure = new Integer(objDiscStruct.getInt("nsuk"));
    }
    
    /**
     * Calls the get_custage procedure with the logged-in depot and the customer code, and reads
     * only the first result row. That row's first eight columns are rounded half up to two places
     * and become one table row, in order from Current to Total. A missing row or any SQL error
     * shows the driver's message; because the old row was removed before reading, the table is
     * then left empty.
     */
    private void setAgeDebtTable() {
        try {
            PreparedStatement obj_Statement = null;
            ResultSet rsCustAgeDebt = null;
            obj_Statement = Helper.prepareSP("{call get_custage(?,?)}");
            obj_Statement.setInt(1, SystemInfo.DEPOT_LOGGED_IN);
            obj_Statement.setString(2, ms_CustCode);        
            rsCustAgeDebt = obj_Statement.executeQuery();
        
            BigDecimal[] arrAgeDebt = new BigDecimal[8];
        
            if (rsCustAgeDebt != null) {
                defModelAgeDebt.setRowCount(0);
                rsCustAgeDebt.next();
            
                BigDecimal lBD_Value = new BigDecimal(rsCustAgeDebt.getDouble(1)).setScale(2, BigDecimal.ROUND_HALF_UP);
                arrAgeDebt[0] = lBD_Value;
                lBD_Value = new BigDecimal(rsCustAgeDebt.getDouble(2)).setScale(2, BigDecimal.ROUND_HALF_UP);
                arrAgeDebt[1] = lBD_Value;
                lBD_Value = new BigDecimal(rsCustAgeDebt.getDouble(3)).setScale(2, BigDecimal.ROUND_HALF_UP);
                arrAgeDebt[2] = lBD_Value;
                lBD_Value = new BigDecimal(rsCustAgeDebt.getDouble(4)).setScale(2, BigDecimal.ROUND_HALF_UP);
                arrAgeDebt[3] = lBD_Value;
                lBD_Value = new BigDecimal(rsCustAgeDebt.getDouble(5)).setScale(2, BigDecimal.ROUND_HALF_UP);
                arrAgeDebt[4] = lBD_Value;
                lBD_Value = new BigDecimal(rsCustAgeDebt.getDouble(6)).setScale(2, BigDecimal.ROUND_HALF_UP);
                arrAgeDebt[5] = lBD_Value;
                lBD_Value = new BigDecimal(rsCustAgeDebt.getDouble(7)).setScale(2, BigDecimal.ROUND_HALF_UP);
                arrAgeDebt[6] = lBD_Value;
                lBD_Value = new BigDecimal(rsCustAgeDebt.getDouble(8)).setScale(2, BigDecimal.ROUND_HALF_UP);
                arrAgeDebt[7] = lBD_Value;

                // addRow copies the array into a new row of the model, so the array itself is not
                // kept.
                defModelAgeDebt.addRow(arrAgeDebt);
                lBD_Value = null;
            }
        
            rsCustAgeDebt = null;
            obj_Statement = null;
            this.columnAlignAgedDebt();
        }
        catch(SQLException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        }
    }  
        
    /**
     * Rebuilds the line table from mobj_QuoteDetailVector, one row per element in list order, then
     * refreshes the totals and renderers. Unit cost, markup and unit sell show per-unit values,
     * while margin and both totals are multiplied by quantity. For example, qty 4 at unit cost
     * 2.50 and unit sell 3.25, with a per-unit margin of 0.75, shows margin 3.00 and total ex VAT
     * 13.00. Reusing one array is fine because addRow copies it.
     */
    private void setQuoteDetailTableData() {
        Object[] arrQuoteDetail = new Object[10];
        defModelQuoteDetail.setRowCount(0);
        
        for(int i = 0; i < mobj_QuoteDetailVector.size(); i++) {
            PricingItemStruct obj_QDList = new PricingItemStruct();
            obj_QDList = (PricingItemStruct) mobj_QuoteDetailVector.get(i);
        
            arrQuoteDetail[0] = obj_QDList.getPLU();
            arrQuoteDetail[1] = obj_QDList.getPLUDescription();
            Double lD_Qty = new Double(obj_QDList.getQty());
            arrQuoteDetail[2] = lD_Qty;
            arrQuoteDetail[3] = obj_QDList.getStockUnit().trim();
            BigDecimal lBD_Value = new BigDecimal(obj_QDList.getCostPrice()).setScale(2, BigDecimal.ROUND_HALF_UP);
            arrQuoteDetail[4] = lBD_Value;
            lBD_Value = new BigDecimal(obj_QDList.getMarkupPercent()).setScale(2, BigDecimal.ROUND_HALF_UP);
            arrQuoteDetail[5] = lBD_Value;
            lBD_Value = new BigDecimal((obj_QDList.getMargin() * lD_Qty.doubleValue())).setScale(2, BigDecimal.ROUND_HALF_UP);
            arrQuoteDetail[6] = lBD_Value;
            lBD_Value = new BigDecimal(obj_QDList.getSellingPrice()).setScale(2, BigDecimal.ROUND_HALF_UP);
            arrQuoteDetail[7] = lBD_Value;
            lBD_Value = new BigDecimal((obj_QDList.getSellingPrice() * lD_Qty.doubleValue())).setScale(2, BigDecimal.ROUND_HALF_UP);
            arrQuoteDetail[8] = lBD_Value;
            // The total including VAT uses the line's VAT-inclusive unit price times quantity.
            lBD_Value = new BigDecimal((obj_QDList.getSPVatInclusive() * lD_Qty.doubleValue())).setScale(2, BigDecimal.ROUND_HALF_UP);
            arrQuoteDetail[9] = lBD_Value;
        
            defModelQuoteDetail.addRow(arrQuoteDetail);
        }
        this.setTotalQuotationInfo();
        this.columnAlignQuotationDetail();
    }
    
    /**
     * Sums cost, ex-VAT, VAT, discount, discounted ex-VAT and inc-VAT values over all lines, each
     * as unit value times quantity. Margin is the ex-VAT total minus cost. Markup is margin
     * divided by cost times 100, rounded to two places, and stays 0.00 when there are no lines or
     * the cost is zero. With cost 80 and ex-VAT 100, margin is 20 and markup 25.00. The discount
     * percent field is not written here.
     */
    private void setTotalQuotationInfo() {
        BigDecimal lBD_QuotationCostPrice = new BigDecimal("0.00");
        BigDecimal lBD_QuotationMarkupPercent = new BigDecimal("0.00");
        BigDecimal lBD_QuotationMargin = new BigDecimal("0.00");
        BigDecimal lBD_QuotationSPExVat = new BigDecimal("0.00");
        BigDecimal lBD_QuotationDiscount = new BigDecimal("0.00");
        BigDecimal lBD_QuotationDiscSPExVat = new BigDecimal("0.00");
        BigDecimal lBD_QuotationVatValue = new BigDecimal("0.00");
        BigDecimal lBD_QuotationSPIncVat = new BigDecimal("0.00");
        double ld_QuotationVatValue;
        double ld_QuotationDiscountValue;
        double ld_QuotationDiscSPExVat;
        double ld_QuotationCostPrice;
        double ld_QuotationSPExVat;
        double ld_QuotationSPIncVat;
        
        for (int i = 0; i < mobj_QuoteDetailVector.size(); i++) {
            PricingItemStruct obj_QDList = new PricingItemStruct(); 
            obj_QDList = (PricingItemStruct) mobj_QuoteDetailVector.get(i);

            Double lD_Qty = new Double(obj_QDList.getQty());
        
            ld_QuotationCostPrice = obj_QDList.getCostPrice() * lD_Qty.doubleValue();
            // Each running total is kept as a double and wrapped back into a BigDecimal, so
            // rounding to two places happens only once, after the loop.
            lBD_QuotationCostPrice = new BigDecimal(lBD_QuotationCostPrice.doubleValue() + ld_QuotationCostPrice);
        
            ld_QuotationSPExVat = obj_QDList.getSellingPrice() * lD_Qty.doubleValue();
            lBD_QuotationSPExVat = new BigDecimal(lBD_QuotationSPExVat.doubleValue() + ld_QuotationSPExVat);
        
            ld_QuotationVatValue = obj_QDList.getVatValue() * lD_Qty.doubleValue();
            lBD_QuotationVatValue = new BigDecimal(lBD_QuotationVatValue.doubleValue() + ld_QuotationVatValue);
        
            ld_QuotationDiscountValue = obj_QDList.getDiscValue() * lD_Qty.doubleValue();
            lBD_QuotationDiscount = new BigDecimal(lBD_QuotationDiscount.doubleValue() + ld_QuotationDiscountValue);
        
            ld_QuotationDiscSPExVat = obj_QDList.getDiscountSellPrice() * lD_Qty.doubleValue();
            lBD_QuotationDiscSPExVat = new BigDecimal(lBD_QuotationDiscSPExVat.doubleValue() + ld_QuotationDiscSPExVat);
        
            ld_QuotationSPIncVat = obj_QDList.getSPVatInclusive() * lD_Qty.doubleValue();
            lBD_QuotationSPIncVat = new BigDecimal(lBD_QuotationSPIncVat.doubleValue() + ld_QuotationSPIncVat);
        }
   
        lBD_QuotationMargin = new BigDecimal(lBD_QuotationSPExVat.doubleValue() - lBD_QuotationCostPrice.doubleValue());
   
        if (mobj_QuoteDetailVector.size() > 0 && lBD_QuotationCostPrice.doubleValue() != 0.0) {
            lBD_QuotationMarkupPercent = new BigDecimal((lBD_QuotationMargin.doubleValue() / lBD_QuotationCostPrice.doubleValue()) * 100).setScale(2, BigDecimal.ROUND_HALF_UP);
        }
    
        // These fields keep full precision (except markup, which is already rounded) because the
        // Enter handlers pass them to QuotationHeader as the current totals. Only the copies
        // rounded below are shown.
        md_QuotationMarkup = lBD_QuotationMarkupPercent.doubleValue();
        md_QuotationMargin = lBD_QuotationMargin.doubleValue();
        md_QuotationSPExVat = lBD_QuotationSPExVat.doubleValue();
        md_QuotationDiscount = lBD_QuotationDiscount.doubleValue();
        md_QuotationSPIncVat = lBD_QuotationSPIncVat.doubleValue();
    
        lBD_QuotationMargin = new BigDecimal(lBD_QuotationMargin.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
        lBD_QuotationCostPrice = new BigDecimal(lBD_QuotationCostPrice.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
        lBD_QuotationSPExVat = new BigDecimal(lBD_QuotationSPExVat.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
        lBD_QuotationVatValue = new BigDecimal(lBD_QuotationVatValue.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
        lBD_QuotationDiscount = new BigDecimal(lBD_QuotationDiscount.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
        lBD_QuotationDiscSPExVat = new BigDecimal(lBD_QuotationDiscSPExVat.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
        lBD_QuotationSPIncVat = new BigDecimal(lBD_QuotationSPIncVat.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
    
        // Calling setText on these fields fires no key events, so refreshing the totals never sets
        // off a reprice through their Enter handlers.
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
     * Clears the VAT breakdown and, for every line, adds its discounted ex-VAT unit price times
     * quantity under its VAT code, then shows the breakdown's table model. If VatBreakdown rejects
     * a line, its description is shown in a message and that line is left out, while the remaining
     * lines are still added.
     */
    private void refreshVatBreakdown() {
        PricingItemStruct lobj_QuoteDetail = null;
        mobj_VatBreakdown.emptyTable();
    
        for (int li_Cnt = 0; li_Cnt < mobj_QuoteDetailVector.size(); li_Cnt++) {
            lobj_QuoteDetail = (PricingItemStruct) mobj_QuoteDetailVector.get(li_Cnt);
            try {
                // VAT is analysed on the discounted price, so a line of qty 2 at a discounted
                // 12.50 adds 25.00 to its VAT code.
                Double ldValue = new Double(lobj_QuoteDetail.getDiscountSellPrice() * lobj_QuoteDetail.getQty());
                mobj_VatBreakdown.addItem(lobj_QuoteDetail.getVatCode(), ldValue);
                ldValue = null;
            }
            catch (DCException dce) {
                JOptionPane.showMessageDialog(this, dce.getDescription());
            }
        }
        // Swapping the model rebuilds the table's columns, so the renderers are attached again
        // right after.
        tblVatDetail.setModel(mobj_VatBreakdown.getTableModel());
        this.columnAlignVatDetail();
    }

    /**
     * Called through notifyObservers by any sales order frame this frame has registered with. Both
     * arguments are ignored, and the quotation list is reloaded for the current customer.
     */
    @Override
    public void update(Observable observable, Object obj) {
        this.getCustomersQuotations();
    }  
}
