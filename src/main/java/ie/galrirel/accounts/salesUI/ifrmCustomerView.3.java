package ie.galrirel.accounts.salesUI;
import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.SalesOrderUI.RentalPriceListCombo;
import ie.galrirel.SalesOrderUI.SalesPriceListCombo;
import ie.galrirel.accounts.common.ComboVat;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.common.PanelContacts;
import ie.galrirel.accounts.commonUI.Dirtyable;
import ie.galrirel.accounts.commonUI.site.SitePanel;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.common.DCSInternalFrame;

import java.awt.BorderLayout;
import java.awt.Color;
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
import java.util.Observer;
import java.util.TooManyListenersException;
import javax.accessibility.AccessibleContext;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The customer enquiry view screen
 * This screen allows analysis of a customer account
 * and querying and allocation of its transactions
 */
public class ifrmCustomerView extends DCSInternalFrame implements Dirtyable, Observer, ListSelectionListener,
        TableModelListener, PropertyChangeListener
{
    // Gui Components
    private PanelDetailsTable actionPanelDetailsTable;
    private beanDatePicker beanAllocationDate;
    private beanCustomerSearch beanMasterCust;
    private beanNameAddress beanMasterNameAddress;
    private beanNameAddress beanNameAddress;
    private beanCustomerSearch beanSearch;
    private ButtonGroup bgOrderRegime;
    private JButton btnCSV;
    private JButton btnCancel;
    private JButton btnDeleteOrderName;
    private JButton btnDeleteSub;
    private JButton btnEditOrderName;
    private JButton btnEditSuspend;
    private JButton btnEmail;
    private JButton btnNewCalendar;
    private JButton btnNewDiscStruct;
    private JButton btnNewGroup;
    private JButton btnNewOrderName;
    private JButton btnNewPolicy;
    private JButton btnNewSub;
    private JButton btnOK;
    private JButton btnPrint;
    private JButton btnPrintPreview;
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private JComboBox cboCalendar;
    private JComboBox cboConsolidationLevel;
    private JComboBox cboCreditController;
    private JComboBox cboCreditDays;
    private JComboBox cboDiscountStructure;
    private JComboBox cboLocation;
    private JComboBox cboPolicy;
    private JComboBox cboSalesRep;
    private JComboBox cboStatementForm;
    private JCheckBox cbxChargeDelivery;
    private JCheckBox cbxChargeFuel;
    private JCheckBox cbxLoyaltyCustomer;
    private JCheckBox cbxOrderNumberRequired;
    private JComboBox cbxSLPeriod;
    private JComboBox cbxStatementType;
    private JCheckBox cbxVatExempt;
    private JCheckBox chkCreditLimit;
    private JCheckBox chkIncludeAssociated;
    private ComboVat comboVatCode;
    private OmniCombo creditStatus;
    private CustomerStatusHistoryPanel customerStatusHistoryPanel;
    private JFormattedTextField ftxCustomerLoyaltyRedeemablePoints;
    private JFormattedTextField ftxHireDisc;
    private JFormattedTextField ftxSalesDisc;
    private JFormattedTextField ftxUnallocated;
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
    private JRadioButton jRadioCash;
    private JRadioButton jRadioCredit;
    private JButton jSave;
    private JScrollPane jScrollAgedDebt;
    private JScrollPane jScrollPane13;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane4;
    private JSeparator jSeparator1;
    private JButton jbAllocate;
    private JButton jbFilter;
    private JPanel jpnDetails2;
    private JRadioButton jradioBadDebt;
    private JRadioButton jradioNormal;
    private JRadioButton jradioSuspended;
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
    private JLabel lblPointsAvailable;
    private JLabel lblRemaining;
    private JLabel lblSalesDisc;
    private JLabel lblSalesRep1;
    private JLabel lblSalesRep2;
    private JLabel lblStatement;
    private JLabel lblStatement1;
    private JLabel lblVatCode;
    private JLabel lbl_DiscStructure;
    private JLabel lbl_PriceList2;
    private JMenuItem mniAdjust;
    private JMenuItem mniCopy;
    private JMenuItem mniCreateSpreadsheetFromInvoice;
    private JMenuItem mniCredit;
    private JMenuItem mniDelete;
    private JMenuItem mniDocket;
    private JMenu mnuDocket;

    /**
     * Builds and wires every component of the screen. Each listener only forwards to a handler
     * method of this class, so behaviour lives in those handlers and not here. Call it once; a
     * second call would create new components and add them to the content pane again.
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
        tblSubsidaries = new JTable();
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

        mnuDocket.setText("Document");

        mniDocket.setText("View/Print Docket");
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

        popup.add(mnuDocket);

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

        // setLabel sets the menu text just as setText does.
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

        // This item and mniViewBarcodeScanned share the text "View Scanned Dockets" but call
        // different handlers. Users see two entries with the same label.
        mniViewScanned.setText("View Scanned Dockets");
        mniViewScanned.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mniViewScannedActionPerformed(evt);
            }
        });
        popup.add(mniViewScanned);

        mnuRefund.setText("Refund");
        // Refund starts disabled. Its handler is reachable only after something enables the item.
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

        mniViewBarcodeScanned.setText("View Scanned Dockets");
        mniViewBarcodeScanned.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mniViewBarcodeScannedActionPerformed(evt);
            }
        });
        popup.add(mniViewBarcodeScanned);

        mnuProduct.setText("Show Product Breakdown");
        mnuProduct.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuProductActionPerformed(evt);
            }
        });
        popupTurnover.add(mnuProduct);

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
        // Only the closed event is acted on. The other frame events are deliberately ignored.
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

        // Font style 0 is Font.PLAIN, at 11 point, matching most labels on this screen.
        tbpDetails.setFont(new java.awt.Font("Dialog", 0, 11));
        // Fires on every tab switch, including programmatic ones made with setSelectedIndex.
        tbpDetails.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                tbpDetailsStateChanged(evt);
            }
        });

        // The aged debt area gets 80 pixels at the top of the vertical split, and transactions
        // take the rest.
        paneAccounts.setDividerLocation(80);
        paneAccounts.setOrientation(JSplitPane.VERTICAL_SPLIT);

        jScrollAgedDebt.setBorder(BorderFactory.createTitledBorder("Aged Debt Analysis"));
        jScrollAgedDebt.setMinimumSize(new java.awt.Dimension(460, 60));
        jScrollAgedDebt.setPreferredSize(new java.awt.Dimension(460, 60));

        tblAgedDebt.setBackground(new java.awt.Color(255, 255, 204));
        // The aged debt model has 13 columns and starts with one row of nulls. The real rows
        // replace that row. The last three columns, DepotCode, AccountCode and CustomerObj, carry
        // keys and the customer object next to the displayed figures.
        tblAgedDebt.setModel(
                new DefaultTableModel(
                new Object[][] {
                    { null, null, null, null, null, null, null, null, null, null, null, null, null }
                },
                new String[] {
                    "Depot", "Customer", "Current", "30 Days", "60 Days", "90 Days", "120 Days", "150 Days", "Unallocated", "Total", "DepotCode", "AccountCode", "CustomerObj"
                })
        {
            // canEdit is indexed by column number, so it must have exactly one entry per column,
            // 13 here. A column added without an entry here makes isCellEditable throw
            // ArrayIndexOutOfBoundsException.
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
        // The transactions model starts empty and has seven columns. The first column has a blank
        // header.
        tblTransactions.setModel(new DefaultTableModel(
                new Object[][] {

                },
                new String[] {
                    " ", "Date", "Type", "Ref", "Contract", "Amount", "Outstanding"
                })
        {
            // getColumnClass returns types[column], so types must hold seven entries in column
            // order. JTable uses the class to pick the renderer and editor for each column.
            Class[] types = new Class[] {
                String.class, Double.class, String.class, String.class, Object.class, Object.class, Object.class
            };
            // One entry per column, seven in all, and every cell is read-only. The table is for
            // viewing and selecting, not for editing in place.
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
        tblTransactions.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                tblTransactionsMouseClicked(evt);
            }
        });
        tblTransactions.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                tblTransactionsPropertyChange(evt);
            }
        });

        jScrollPane13.setViewportView(tblTransactions);

        // Each component gets a fresh GridBagConstraints so that settings such as gridheight or
        // weights do not carry over to the next one. GridBagLayout copies the constraints on add,
        // so reassigning the variable is harmless.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // The table spans three columns and three rows. Weight 1.0 in both directions makes it
        // take all spare space, and the controls at gridy 3 sit below it.
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jpnDetails2.add(jScrollPane13, gridBagConstraints);

        panelTransControls.setLayout(new GridBagLayout());

        btnCancel.setFont(new java.awt.Font("Dialog", 0, 11));
        // getResource returns null when the icon is not on the classpath, and ImageIcon(URL) then
        // throws NullPointerException. A missing icon therefore stops the whole frame from being
        // built, and the same holds for every icon loaded below.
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

        btnOK.setFont(new java.awt.Font("Dialog", 0, 11));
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
        // OK, Cancel, remaining and legend share row 3. Their weightx values (0.4, 0.3, 0.3) split
        // the spare width between them.
        jpnDetails2.add(panelTransControls, gridBagConstraints);

        panelRemaining.setLayout(new GridBagLayout());

        lblRemaining.setFont(new java.awt.Font("Dialog", 0, 11));
        lblRemaining.setText("Remaining");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 4, 2, 2);
        panelRemaining.add(lblRemaining, gridBagConstraints);

        ftxUnallocated.setEditable(false);
        // The field is read-only. White disabled text only applies when the component is disabled.
        ftxUnallocated.setDisabledTextColor(new Color(255, 255, 255));
        ftxUnallocated.setFont(new java.awt.Font("Dialog", 0, 11));
        ftxUnallocated.setMinimumSize(new java.awt.Dimension(90, 20));
        ftxUnallocated.setPreferredSize(new java.awt.Dimension(90, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 5);
        panelRemaining.add(ftxUnallocated, gridBagConstraints);

        jLabel19.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel19.setText("Date");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        panelRemaining.add(jLabel19, gridBagConstraints);

        // The allocation date cannot be typed into. Changes still reach
        // beanAllocationDatePropertyChange through the property listener.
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

        jbAllocate.setFont(new java.awt.Font("Dialog", 0, 11));
        jbAllocate.setIcon(new ImageIcon(this.getClass().getResource("/ie/galrirel/icons/16x16/shadow/allocate.png")));
        jbAllocate.setText("Allocate");
        // Allocate starts disabled and only becomes usable where a handler enables it.
        jbAllocate.setEnabled(false);
        jbAllocate.setMargin(new Insets(2, 2, 2, 2));
        jbAllocate.setMaximumSize(new java.awt.Dimension(80, 25));
        jbAllocate.setMinimumSize(new java.awt.Dimension(80, 25));
        jbAllocate.setPreferredSize(new java.awt.Dimension(80, 25));
        // A mouse click on this button fires both mouseClicked and actionPerformed, so both
        // handlers run for a click. Keyboard activation fires only actionPerformed.
        jbAllocate.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                jbAllocateMouseClicked(evt);
            }
        });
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

        lblLegendQuery.setFont(new java.awt.Font("Dialog", 0, 11));
        lblLegendQuery.setIcon(new ImageIcon(this.getClass().getResource("/ie/galrirel/icons/16x16/shadow/stop.png")));
        lblLegendQuery.setText("Active Query");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        panelLegend.add(lblLegendQuery, gridBagConstraints);

        lblLegendHistory.setFont(new java.awt.Font("Dialog", 0, 11));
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

        jbFilter.setFont(new java.awt.Font("Dialog", 0, 11));
        jbFilter.setIcon(new ImageIcon(this.getClass().getResource("/ie/galrirel/icons/16x16/plain/find.png")));
        jbFilter.setText("Query");
        jbFilter.setMargin(new Insets(2, 2, 2, 2));
        jbFilter.setMaximumSize(new java.awt.Dimension(80, 25));
        jbFilter.setMinimumSize(new java.awt.Dimension(80, 25));
        jbFilter.setPreferredSize(new java.awt.Dimension(80, 25));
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

        tbpDetails.addTab("Accounts", paneAccounts);

        panelNotes.setLayout(new BorderLayout());

        txtCustomerNote.setLineWrap(true);
        srl_Notes.setViewportView(txtCustomerNote);

        panelNotes.add(srl_Notes, BorderLayout.CENTER);

        tbpDetails.addTab("Notes", panelNotes);

        panelTurnoverAnalysis.setPreferredSize(new java.awt.Dimension(400, 150));
        panelTurnoverAnalysis.setLayout(new BorderLayout());

        jScrollPane2.setPreferredSize(new java.awt.Dimension(300, 65));
        tblSalesAnalysis.setBackground(new java.awt.Color(255, 255, 204));
        // Three fixed revenue rows: Hire, Sales, Disposals. The four period columns start null
        // until filled.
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
        // A fixed preferred size of 300 x 45 gives the table about three rows of height inside the
        // scroll pane.
        tblSalesAnalysis.setPreferredSize(new java.awt.Dimension(300, 45));
        tblSalesAnalysis.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                tblSalesAnalysisMouseClicked(evt);
            }
        });

        jScrollPane2.setViewportView(tblSalesAnalysis);

        panelTurnoverAnalysis.add(jScrollPane2, BorderLayout.CENTER);

        // FlowLayout(0) is FlowLayout.LEFT, so the period selector sits left-aligned above the
        // table.
        jPanel3.setLayout(new FlowLayout(0));

        jLabel1.setText("Select Period");
        jPanel3.add(jLabel1);

        cbxSLPeriod.setMinimumSize(new java.awt.Dimension(120, 20));
        cbxSLPeriod.setPreferredSize(new java.awt.Dimension(120, 20));
        // Changing the period fires cbxSLPeriodItemStateChanged. An ItemListener receives both
        // DESELECTED and SELECTED events, so the handler is called twice per change.
        cbxSLPeriod.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                cbxSLPeriodItemStateChanged(evt);
            }
        });

        jPanel3.add(cbxSLPeriod);

        panelTurnoverAnalysis.add(jPanel3, BorderLayout.NORTH);

        tbpDetails.addTab("Turnover Analysis", panelTurnoverAnalysis);

        panelAccountGroup.setLayout(new GridBagLayout());

        jPanel14.setLayout(new GridBagLayout());

        jPanel15.setBorder(BorderFactory.createTitledBorder("Master Account Details"));
        jPanel15.setMinimumSize(new java.awt.Dimension(409, 120));
        jPanel15.setPreferredSize(new java.awt.Dimension(409, 120));
        jPanel15.setLayout(new GridBagLayout());

        panelMasterDetails.setLayout(new GridBagLayout());

        jLabel17.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel17.setText("Depot");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        panelMasterDetails.add(jLabel17, gridBagConstraints);

        jLabel13.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel13.setText("Customer");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        panelMasterDetails.add(jLabel13, gridBagConstraints);

        jLabel18.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel18.setText("Address");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        panelMasterDetails.add(jLabel18, gridBagConstraints);

        jLabel14.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel14.setText("Name");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        panelMasterDetails.add(jLabel14, gridBagConstraints);

        // The master account is only displayed here and cannot be searched or changed from this
        // panel.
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

        btnNewGroup.setText("Create New Group");
        btnNewGroup.setToolTipText("Create a new account group with this account as master.");
        // Group, sub-account, calendar, policy and discount buttons all start disabled. They act
        // only once a handler enables them.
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

        // Four placeholder rows with no columns. Any real model set later replaces this one
        // entirely.
        tblSubsidaries.setModel(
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
        jScrollPane3.setViewportView(tblSubsidaries);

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

        tbpDetails.addTab("Account Group", panelAccountGroup);

        panelOrderRegime.setLayout(new GridBagLayout());

        jPanel17.setBorder(BorderFactory.createTitledBorder("Select Order Regime"));
        jPanel17.setLayout(new GridBagLayout());

        // bgOrderRegime makes the five regime buttons mutually exclusive. None of them is selected
        // at this point, so the regime may be unset until a handler or loaded data selects one.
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
        // Changes to the format are handled when the field loses focus, not on each keystroke. A
        // save triggered without a focus change may therefore run before this handler.
        txtOrderNumberFormat.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtOrderNumberFormatFocusLost(evt);
            }
        });

        // Default constraints use relative placement, so the next component added (the legend
        // label) lands in the cell to the right of this field.
        jPanel19.add(txtOrderNumberFormat, new GridBagConstraints());

        // The format text uses 'a' for an alphabetic position and 'n' for a numeric one.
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

        // Four empty rows under a single Name column act as a placeholder until the valid names
        // are loaded.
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

        tbpDetails.addTab("Order Regime", panelOrderRegime);

        panelSites.setLayout(new BorderLayout());
        panelSites.add(sitePanel1, BorderLayout.CENTER);
        tbpDetails.addTab("Sites", panelSites);

        jPanel2.setLayout(new BorderLayout());
        jPanel2.add(customerStatusHistoryPanel, BorderLayout.CENTER);

        tbpDetails.addTab("Status history", jPanel2);

        panelActions.setLayout(new BorderLayout());
        actionPanelDetailsTable.setDeleteVisible(false);
        actionPanelDetailsTable.setEditVisible(false);
        actionPanelDetailsTable.setPreferredSize(new java.awt.Dimension(560, 300));
        // PanelDetailsTable.addActionListener declares TooManyListenersException, which suggests
        // it holds a single listener. If this registration fails, the trace is printed and the tab
        // is still added, but the table's actions reach no handler.
        try {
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

        tbpDetails.addTab("Actions", panelActions);

        webAddressLinkPanelDetailsTable.setDeleteVisible(false);
        webAddressLinkPanelDetailsTable.setEditVisible(false);
        // Same single-listener registration as the actions table. On failure the Additional
        // Documents tab stays visible but does nothing.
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

        tbpDetails.addTab("Additional Documents", webAddressLinkPanelDetailsTable);

        getContentPane().add(tbpDetails, BorderLayout.CENTER);

        jPanel4.setLayout(new BorderLayout());

        // Left alignment with no horizontal or vertical gaps.
        jPanel6.setLayout(new FlowLayout(0, 0, 0));

        // jPanel5, jPanel7 and jPanel8 are capped at about 558 x 184. The header area therefore
        // does not grow with the frame, while the detail tabs below take the extra space.
        jPanel5.setMaximumSize(new java.awt.Dimension(558, 184));
        jPanel5.setLayout(new FlowLayout(0));

        jPanel7.setMaximumSize(new java.awt.Dimension(558, 184));
        jPanel7.setLayout(new GridBagLayout());

        panelCustomer.setLayout(new GridBagLayout());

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

        jLabel16.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel16.setText("Depot");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panelCustomer.add(jLabel16, gridBagConstraints);

        jLabel11.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel11.setText("Customer");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panelCustomer.add(jLabel11, gridBagConstraints);

        jLabel12.setFont(new java.awt.Font("Dialog", 0, 11));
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
        // Checking or unchecking fires an item event. The points field beside it is read-only and
        // only displays the balance.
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

        jLabel20.setFont(new java.awt.Font("Dialog", 0, 11));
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

        lblAccountType.setFont(new java.awt.Font("Dialog", 0, 11));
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

        buttonGroup1.add(jRadioCash);
        jRadioCash.setFont(new java.awt.Font("Dialog", 0, 11));
        // Cash is the default account type. Because buttonGroup1 makes Cash and Account exclusive,
        // selecting Account clears it.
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
        jRadioCredit.setFont(new java.awt.Font("Dialog", 0, 11));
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

        lblAccountStatus.setFont(new java.awt.Font("Dialog", 0, 11));
        lblAccountStatus.setText("Account Status");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        jPanel1.add(lblAccountStatus, gridBagConstraints);

        buttonGroup2.add(jradioNormal);
        jradioNormal.setFont(new java.awt.Font("Dialog", 0, 11));
        // Normal is the default status within buttonGroup2. Normal, Bad debt and Suspended are
        // mutually exclusive.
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
        jradioBadDebt.setFont(new java.awt.Font("Dialog", 0, 11));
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
        jradioSuspended.setFont(new java.awt.Font("Dialog", 0, 11));
        jradioSuspended.setText("Suspended");
        jradioSuspended.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jradioSuspendedActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Suspended is at gridy 5 and Bad debt at gridy 6, so Suspended appears above Bad debt
        // even though it is added later.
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

        tbpHeader.setFont(new java.awt.Font("Dialog", 0, 11));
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

        btnEditSuspend.setFont(new java.awt.Font("Dialog", 0, 11));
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

        tbpHeader.addTab("Suspended", panelSuspended);

        panelTerms.setFont(new java.awt.Font("Dialog", 0, 11));
        panelTerms.setLayout(new GridBagLayout());

        lblCreditDays.setFont(new java.awt.Font("Dialog", 0, 11));
        lblCreditDays.setText("Credit Days");

        lblLastPaymentDate.setFont(new java.awt.Font("Dialog", 0, 11));
        lblLastPaymentDate.setText("Last Payment Date");

        lblCreditStatus.setFont(new java.awt.Font("Dialog", 0, 11));
        lblCreditStatus.setText("Credit Status");

        lblCreditLimit.setFont(new java.awt.Font("Dialog", 0, 11));
        lblCreditLimit.setText("Apply Credit Limit");

        // The combo is editable, so the value can be any typed text and not only 30, 60, 90 or
        // 120. Code that reads it must cope with non-numeric or empty input.
        cboCreditDays.setEditable(true);
        cboCreditDays.setFont(new java.awt.Font("Dialog", 0, 11));
        cboCreditDays.setModel(new DefaultComboBoxModel<>(new String[] {
            "30", "60", "90", "120"
        }));
        cboCreditDays.setMaximumSize(new java.awt.Dimension(55, 21));
        cboCreditDays.setMinimumSize(new java.awt.Dimension(55, 21));
        cboCreditDays.setPreferredSize(new java.awt.Dimension(55, 21));

        lblLastPaymentAmount.setFont(new java.awt.Font("Dialog", 0, 11));
        lblLastPaymentAmount.setText("Last Payment Amount");

        txtLastPaymentAmount.setEditable(false);
        txtLastPaymentAmount.setBackground(new Color(255, 255, 204));
        txtLastPaymentAmount.setFont(new java.awt.Font("Dialog", 0, 11));
        txtLastPaymentAmount.setHorizontalAlignment(SwingConstants.RIGHT);

        txtLastPaymentDate.setEditable(false);
        txtLastPaymentDate.setBackground(new Color(255, 255, 204));
        txtLastPaymentDate.setFont(new java.awt.Font("Dialog", 0, 11));
        txtLastPaymentDate.setHorizontalAlignment(SwingConstants.RIGHT);

        cbxVatExempt.setFont(new java.awt.Font("Dialog", 0, 11));
        cbxVatExempt.setText("Vat Exempt No.");
        cbxVatExempt.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbxVatExemptActionPerformed(evt);
            }
        });

        cbxOrderNumberRequired.setFont(new java.awt.Font("Dialog", 0, 11));
        cbxOrderNumberRequired.setText("Order Number Rqd");

        // Open Item and Balance Forward are the available statement types, and None turns
        // statements off.
        cbxStatementType.setModel(new DefaultComboBoxModel<>(new String[] {
            "None", "Open Item", "Balance Forward"
        }));
        cbxStatementType.setMinimumSize(new java.awt.Dimension(115, 21));
        cbxStatementType.setPreferredSize(new java.awt.Dimension(115, 21));

        lblStatement.setText("Statement");

        lblVatCode.setText("Vat Code");

        comboVatCode.setMinimumSize(new java.awt.Dimension(103, 20));
        comboVatCode.setPreferredSize(new java.awt.Dimension(103, 20));

        txtVatRegistrationNo.setEditable(false);

        lblLocation.setFont(new java.awt.Font("Dialog", 0, 11));
        lblLocation.setText("Location");

        cboLocation.setFont(new java.awt.Font("Dialog", 0, 11));
        cboLocation.setMinimumSize(new java.awt.Dimension(115, 21));
        cboLocation.setPreferredSize(new java.awt.Dimension(115, 21));
        // The prototype value sets the preferred width to that of twenty 'm' characters, so the
        // width does not depend on the longest location loaded.
        cboLocation.setPrototypeDisplayValue(new String("mmmmmmmmmmmmmmmmmmmm"));

        staff.setText("Staff account");
        staff.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        staff.setMargin(new Insets(0, 0, 0, 0));

        lblStatement1.setText("Statement Form");

        cboStatementForm.setModel(new DefaultComboBoxModel<>(new String[] {
            "Print", "E-Mail", "Print and E-Mail"
        }));
        cboStatementForm.setMinimumSize(new java.awt.Dimension(115, 21));
        cboStatementForm.setPreferredSize(new java.awt.Dimension(115, 21));

        chkIncludeAssociated.setText("Include associated dockets");

        // This checkbox has no text of its own; lblCreditLimit, placed just before it in the
        // layout, labels it.
        chkCreditLimit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chkCreditLimitActionPerformed(evt);
            }
        });

        // This GroupLayout comes from org.jdesktop.layout, not javax.swing. Pixel gaps such as 47
        // and 105 are fixed, so changing a label's text can misalign the columns.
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

        tbpHeader.addTab("Credit Terms", panelTerms);

        panelDetails.setLayout(new GridBagLayout());

        jLabel7113.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel7113.setText("Calendar");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.2;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        panelDetails.add(jLabel7113, gridBagConstraints);

        cboCalendar.setFont(new java.awt.Font("Dialog", 0, 11));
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

        cboPolicy.setFont(new java.awt.Font("Dialog", 0, 11));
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

        jLabel813.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel813.setText("Policy");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.2;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        panelDetails.add(jLabel813, gridBagConstraints);

        lbl_PriceList2.setFont(new java.awt.Font("Dialog", 0, 11));
        lbl_PriceList2.setText("Price List");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.2;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        panelDetails.add(lbl_PriceList2, gridBagConstraints);

        lbl_DiscStructure.setFont(new java.awt.Font("Dialog", 0, 11));
        lbl_DiscStructure.setText("Discount List");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.2;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        panelDetails.add(lbl_DiscStructure, gridBagConstraints);

        cboDiscountStructure.setFont(new java.awt.Font("Dialog", 0, 11));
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

        cbxChargeDelivery.setFont(new java.awt.Font("Dialog", 0, 11));
        cbxChargeDelivery.setText("Charge Delivery");
        gridBagConstraints = new GridBagConstraints();
        // Charge Delivery is at gridx 6 and Charge Fuel at gridx 5, so Fuel appears to the left of
        // Delivery.
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.2;
        panelDetails.add(cbxChargeDelivery, gridBagConstraints);

        cbxChargeFuel.setFont(new java.awt.Font("Dialog", 0, 11));
        cbxChargeFuel.setText("Charge Fuel");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.2;
        panelDetails.add(cbxChargeFuel, gridBagConstraints);

        lblCustomerID.setFont(new java.awt.Font("Dialog", 0, 11));
        lblCustomerID.setText("Customer ID");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        panelDetails.add(lblCustomerID, gridBagConstraints);

        txtCustomerID.setFont(new java.awt.Font("Dialog", 0, 11));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panelDetails.add(txtCustomerID, gridBagConstraints);

        cboConsolidationLevel.setFont(new java.awt.Font("Dialog", 0, 11));
        // These are the available consolidation levels, from None to "by Patient".
        cboConsolidationLevel.setModel(new DefaultComboBoxModel<>(new String[] {
            "None", "by Customer", "by Site", "by Contract", "by Order No", "by Patient"
        }));
        cboConsolidationLevel.setMinimumSize(new java.awt.Dimension(31, 20));
        cboConsolidationLevel.setPreferredSize(new java.awt.Dimension(100, 20));
        // This ItemListener also gets a DESELECTED and a SELECTED event for each change of
        // consolidation level.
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

        lblSalesRep1.setFont(new java.awt.Font("Dialog", 0, 11));
        lblSalesRep1.setText("Sales Rep");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        panelDetails.add(lblSalesRep1, gridBagConstraints);

        cboSalesRep.setFont(new java.awt.Font("Dialog", 0, 11));
        cboSalesRep.setMinimumSize(new java.awt.Dimension(100, 20));
        cboSalesRep.setPreferredSize(new java.awt.Dimension(120, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panelDetails.add(cboSalesRep, gridBagConstraints);

        lblCustomerCategory.setFont(new java.awt.Font("Dialog", 0, 11));
        lblCustomerCategory.setText("Customer Category");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        panelDetails.add(lblCustomerCategory, gridBagConstraints);

        txtCategory.setFont(new java.awt.Font("Dialog", 0, 11));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panelDetails.add(txtCategory, gridBagConstraints);

        lblSalesRep2.setFont(new java.awt.Font("Dialog", 0, 11));
        lblSalesRep2.setText("Credit Controller");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        panelDetails.add(lblSalesRep2, gridBagConstraints);

        cboCreditController.setFont(new java.awt.Font("Dialog", 0, 11));
        cboCreditController.setMinimumSize(new java.awt.Dimension(100, 20));
        cboCreditController.setPreferredSize(new java.awt.Dimension(120, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panelDetails.add(cboCreditController, gridBagConstraints);

        lblDiscount.setFont(new java.awt.Font("Dialog", 0, 11));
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

        lblSalesDisc.setFont(new java.awt.Font("Dialog", 0, 11));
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

        // The rental price list combo sits on row 3 beside the "Tender" label, and the sales price
        // list combo sits on row 2 beside "Price List".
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

        // Restock charge starts disabled and its action handler only runs once it is enabled
        // elsewhere.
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

        panelContacts.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                panelContactsPropertyChange(evt);
            }
        });
        tbpHeader.addTab("Contacts", panelContacts);

        panelPopUpNote.setMaximumSize(new java.awt.Dimension(557, 184));
        // A null layout means children are not sized automatically. The scroll pane only shows
        // because setBounds below gives it an explicit size.
        panelPopUpNote.setLayout(null);

        srlPopUpNote.setMaximumSize(new java.awt.Dimension(557, 184));

        txaPopUpNote.setMaximumSize(new java.awt.Dimension(557, 214));
        srlPopUpNote.setViewportView(txaPopUpNote);

        panelPopUpNote.add(srlPopUpNote);
        // This must stay after the add and must not be dropped. Under a null layout the scroll
        // pane would otherwise have zero size and the note would be invisible. The fixed 550 x 185
        // does not follow later resizing of the tab.
        srlPopUpNote.setBounds(0, 0, 550, 185);

        tbpHeader.addTab("Pop Up Note", panelPopUpNote);

        jPanel8.add(tbpHeader, BorderLayout.CENTER);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel7.add(jPanel8, gridBagConstraints);

        jPanel5.add(jPanel7);

        jPanel6.add(jPanel5);

        jPanel4.add(jPanel6, BorderLayout.CENTER);

        // A non-floatable toolbar cannot be dragged out of the frame.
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
        // Print, preview, email and CSV all act on the customer statement, as their tooltips
        // state.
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

        // The header and toolbar go to NORTH, above the detail tabs in CENTER. Only the CENTER
        // region takes the extra space when the frame is resized.
        getContentPane().add(jPanel4, BorderLayout.NORTH);

        // pack is last so that the preferred sizes of everything added above are known before the
        // frame is sized.
        pack();
    }

}
