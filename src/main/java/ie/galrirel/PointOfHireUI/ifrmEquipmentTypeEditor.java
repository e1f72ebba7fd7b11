/*
 * Edits one equipment-type record (a PlantDesc and its extension) in an internal frame: header
 * fields, hire rates, fleet items, stock, package lines, parts, safety message and web links. The
 * constructor hands the record to a ProcessPlantDesc session, builds the widgets, picks a mode
 * from the record's state, binds every tab table to a session model and then copies the stored
 * values into the fields. If there is no record, the frame waits until a code is picked in the
 * search bean, and handleChoosePlant runs the same fill. Table edits go straight into the session,
 * and deleted links are saved at once. OK validates with checkScreen, copies the fields back in
 * handleSave, saves through the session and closes. The report icons rebuild a report model from
 * the fleet table and the current header values.
 */
package ie.galrirel.PointOfHireUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.Messages;
import ie.galrirel.PointOfHireUI.dlgnewplant.DlgNewPlant;
import ie.galrirel.Util;
import ie.galrirel.accounts.common.Sequences;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.accounts.stock.ui.webaddresslink.WebAddressLinkDialog;
import ie.galrirel.beans.AbstractReportable;
import ie.galrirel.beans.Reportable;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DescriptionComparator;
import ie.galrirel.hire.Fuel;
import ie.torletec.dao.NonDiscItemDAO;
import ie.torletec.dao.PdescSafetyMessageDAO;
import ie.torletec.dao.PdescWebAddress;
import ie.torletec.hire.ChargeRate;
import ie.torletec.hire.HAccess;
import ie.torletec.hire.HireDept;
import ie.torletec.hire.HireDeptGroup;
import ie.torletec.hire.HirePeriod;
import ie.torletec.hire.Hrates;
import ie.torletec.hire.PdescParts;
import ie.torletec.hire.PlantCost;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.PlantDescExt;
import ie.torletec.hire.ProcessPackageRentalLine;
import ie.torletec.hire.ProcessPlantDesc;
import ie.torletec.hire.RentalRate;
import ie.torletec.hire.RptPlantDesc;
import ie.torletec.hire.SAccess;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.UnmatchedPlant;
import ie.torletec.hire.workshop.data.WsEquipCategory;
import ie.torletec.webaddressslink.WebAddressLink;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Implements Observer with an empty update, so it can be registered for notifications without
 * reacting to them; all editing state lives in the session and the widget fields below.
 */
public class ifrmEquipmentTypeEditor
        extends DCSInternalFrame
        implements Observer
{
    /**
     * Report source given to the report icon panel in init; every request rebuilds its table model
     * from the current screen, see MyReportable.
     */
    private Reportable reportable = new MyReportable();
    private static final BigDecimal ZERO = BigDecimal.valueOf(0);       // Used in screen

    private static final String PAGENAME = "ie.galrirel.PurchaseOrderUI.ifrmGoodsReceived";
    /**
     * Values held in mode; initCreateEdit chooses one when the frame is built and
     * handleChoosePlant moves a search screen to MODE_EDIT.
     */
    private static final int MODE_EDIT = 1;
    private static final int MODE_CREATE = 2;
    private static final int MODE_SEARCH = 3;

    /**
     * View types for setViewType: POH_VIEW strips most tabs and locks the screen, while EQUIP_VIEW
     * leaves the full editor.
     */
    public static final int EQUIP_VIEW = 1;
    public static final int POH_VIEW = 2;

    /**
     * Read by handleChoosePlant so that a POH view stays disabled after a code is picked.
     */
    private int _view = EQUIP_VIEW;

    /**
     * Zero until initCreateEdit runs inside the constructor, one of the MODE_ constants
     * afterwards.
     */
    private int mode = 0;

    /**
     * The record and its extension, both read from the session after it takes the record;
     * plant_desc stays null in search mode until a code is chosen.
     */
    private PlantDesc plant_desc = null;
    private PlantDescExt plant_ext = null;
    private WsEquipCategory thisEquipCategory = null;
    private HireDept thisDept = null;
    private HireDeptGroup thisDeptGroup = null;
    private DCSComboBoxModel thisPDescTypeCBM = null;
    private DCSComboBoxModel thisPeriodCBM = null;
    private DCSTableModel thisRatesTM = null;
    private DCSTableModel thisSinglesTM = null;
    private DCSTableModel thisStockStatusTM = null;
    private DCSTableModel thisPackageTM = null;
    private NonDiscItemDAO non_disc_item = null;

    /**
     * Owns the record, its related lists and every table model shown on the tabs; the screen reads
     * and writes through it and handleSave calls its save.
     */
    private ProcessPlantDesc thisSession;

    private PdescSafetyMessageDAO dao;
    private List<PdescWebAddress> pdescWebAddressList = new ArrayList<>();

    /**
     * Creates new form ifrmEquipmentTypeEditor
     */
    private ifrmEquipmentTypeEditor(PlantDesc aPlantDesc)
    {
        // The session must hold the record before plant_desc and plant_ext are read, so that both
        // come from the session rather than from the argument directly.
        thisSession = new ProcessPlantDesc();
        thisSession.setPlantDesc(aPlantDesc);
        plant_desc = thisSession.getPlantDesc();
        plant_ext = thisSession.getPlantDescExt();
        // The widgets must exist before init wires models and listeners into them, and init must
        // run before showDetails fills them.
        initComponents();
        init();
        // With no record the screen opens in search mode and stays empty until handleChoosePlant
        // loads one.
        if (plant_desc != null)
        {
            showDetails();
        }
    }

    /**
     * The constructor is private, so every frame is created through this factory.
     */
    public static ifrmEquipmentTypeEditor newIFrame(PlantDesc aPlantDesc)
    {
        return new ifrmEquipmentTypeEditor(aPlantDesc);
    }

    public String getStringKey()
    {
        return PAGENAME;
    }

    public String getMenuName()
    {
        return "Equipment Type";
    }

    private void init()
    {
        // Registers OK and Cancel on the frame; OK runs handleSave, which closes the frame unless
        // validation fails, and Cancel closes at once without writing anything.
        super.setActions(new Action[] { OK_ACTION, CANCEL_ACTION }, false);
        super.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (isEventFiredByAction(e, OK_ACTION))
                {
                    handleSave();
                }
                else if (isEventFiredByAction(e, CANCEL_ACTION))
                {
                    setVisible(false);
                    dispose();
                }
            }
        });

        beanNominalDescription.attachTo(beanNominalSearch);
        // Replaces the combo models set in initComponents with the hire-period and session type
        // models; showDetails later selects entries in these same model objects by shadow value.
        thisPeriodCBM = HirePeriod.getCBM();
        cboPeriod.setModel(thisPeriodCBM);
        thisPDescTypeCBM = thisSession.getPDescTypeCBM();
        cboPDescType.setModel(thisPDescTypeCBM);
        // Loads the VAT codes and selects the first, so a new record starts with a VAT code
        // chosen.
        cboVat.loadModelAllRSaleDesc();
        cboVat.setSelectedIndex(0);
        beanPlantDescription.attachTo(beanPlantDescCode, "PlantDesc");
        beanProductTypeDescription.attachTo(beanProductType);
        // Hides the new and delete buttons on the rates table, leaving edit, which
        // pnlRatesActionPerformed handles.
        pnlRates.setNewVisible(false);
        pnlRates.setDeleteVisible(false);
        // Starts with no group, so checkScreen refuses a save until one is chosen or showDetails
        // sets one.
        cboHireDept.setSelectedIndex(-1);
        // Adding a component that is already in a JTabbedPane removes its old tab first, so this
        // renames the Package tab to Accessories and moves it to the end;
        // cboPDescTypeActionPerformed repeats the move with the title that fits the chosen type.
        tbpDetail.addTab("Accessories", pnlPackage);
        // The pricing radios and Rates button stay hidden until the selected type's shadow is P.
        radioIndividually.setVisible(false);
        radioPackage.setVisible(false);
        ratesButton.setVisible(false);
        // Needs plant_desc, which the constructor has already set; it fixes the mode and enabled
        // state before the table models are bound.
        initCreateEdit();
        panelReportIcons.setReportSource(this.reportable);
        panelReportIcons.setEnabled(true);

        // Binds every tab table to its session model; the load methods fill those models later.
        initTableModels();
        setupCategoryCombo();
        // A new record defaults to discountable; showDetails and handleChoosePlant replace this
        // with the stored flag.
        chkDiscountable.setSelected(true);
        // Packs again now that the real models and the moved tab are in place, so the minimum size
        // set at the end matches the final layout.
        pack();

        // Fixes the widths of the first three columns of the rental and sale tables; with auto
        // resize off the tables scroll sideways instead of squeezing the columns.
        JTable t1 = pnlRentals.getTable();
        t1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        t1.getColumnModel().getColumn(0).setPreferredWidth(50);
        t1.getColumnModel().getColumn(1).setPreferredWidth(195);
        t1.getColumnModel().getColumn(2).setPreferredWidth(50);

        JTable t2 = pnlSales.getTable();
        t2.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        t2.getColumnModel().getColumn(0).setPreferredWidth(45);
        t2.getColumnModel().getColumn(1).setPreferredWidth(195);
        t2.getColumnModel().getColumn(2).setPreferredWidth(50);

        // setAction relabels the radio with the action's name, Rates, and makes each click open
        // the package rates dialog as well as select the option; its item listener still updates
        // the session flag.
        radioPackage.setAction(new RatesAction());

        // Taken after pack, so the frame cannot be dragged smaller than its packed layout.
        setMinimumSize(getSize());
    }

    private void setupCategoryCombo()
    {
        // Fills the category combo from WsEquipCategory, showing the description property and
        // sorted with DescriptionComparator; the null text labels the entry for having no
        // category.
        category.init(WsEquipCategory.class, new String[] { "description" }, new DescriptionComparator(), true);
        category.setNullText("Not Categorised");
    }

    /**
     * Only POH_VIEW changes the screen; setting EQUIP_VIEW afterwards does not bring back the
     * removed tabs.
     */
    public void setViewType(int vt)
    {
        _view = vt;
        if (_view == POH_VIEW)
        {
            setPOHView();
        }
    }

    private void setPOHView()
    {
        // Leaves only the Rates, Items and Additional Info tabs, with the rates and items tables
        // read-only.
        tbpDetail.remove(pnlSafetyMessage);
        tbpDetail.remove(pnlParts);
        tbpDetail.remove(pnlPackage);
        tbpDetail.remove(pnlStock);
        tbpDetail.remove(pnlDetail);
        tbpDetail.remove(pnlParts);
        pnlRates.setEditable(false);
        pnlItems.setEditable(false);
        // Calls the overridden setEnabled, which disables the header inputs and the rates and
        // items tables.
        this.setEnabled(false);
    }

    /**
     * Establish the state of controls.
     * MODE_EDIT = 1 (preloaded Plant, can edit as required) MODE_CREATE = 2
     * (plantcode entered by user, Details to be captured) MODE_SEARCH = 3
     * (default no preloaded Plant, search used to find/choose PlantCode)
     */
    private void initCreateEdit()
    {
        if (plant_desc == null)
        { // Not editing, we require the user to choose the plant_desc
            // The code search bean stays usable because setEnabled does not touch it; every other
            // input stays disabled until handleChoosePlant enables them.
            mode = MODE_SEARCH;
            txtPlantDescCode.setVisible(false);
            beanPlantDescCode.setVisible(true);
            setEnabled(false);
            return;
        }
        if (plant_desc.isPersistent())
        // its in DB so we will edit, just show code not enter it
        {
            mode = MODE_EDIT;
            txtPlantDescCode.setVisible(false);
            beanPlantDescCode.setVisible(true);
            // The code of a stored record cannot change, so the search bean only displays it.
            beanPlantDescCode.setEnabled(false);
            setEnabled(true);
        }
        else
        // Not in DB so we will create
        {
            // A new record takes its code from the free-text field, which checkScreen tests for
            // blank and already-used values.
            mode = MODE_CREATE;
            setEnabled(true);
            txtPlantDescCode.setVisible(true);
            beanPlantDescCode.setVisible(false);
            // With auto-numbering the field is locked and shows Auto; handleSave draws the real
            // code from the sequence, and the flag makes it announce that code after saving.
            if (SystemConfiguration.isAutoGenerateEquipmentTypeNo())
            {
                txtPlantDescCode.setEditable(false);
                txtPlantDescCode.setText("Auto");
                showEquipmentTypeNo = true;
            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */

    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents()
    {
        grpPackagePricing = new javax.swing.ButtonGroup();
        panelTop = new javax.swing.JPanel();
        final javax.swing.JLabel lblCode = new javax.swing.JLabel();
        final javax.swing.JLabel lblDescription = new javax.swing.JLabel();
        beanPlantDescription = new ie.galrirel.beans.beanDescription();
        final ie.galrirel.common.TextDocument textDocCode = new ie.galrirel.common.TextDocument(7);
        // The TextDocument becomes this field's document, and the code typed here is what a new
        // record receives.
        txtPlantDescCode = new javax.swing.JTextField(textDocCode, "", 14);
        beanPlantDescCode = new ie.galrirel.beans.beanPlantDescSearch();
        final javax.swing.JLabel lblType = new javax.swing.JLabel();
        cboPDescType = new javax.swing.JComboBox();
        final javax.swing.JLabel lblGroup = new javax.swing.JLabel();
        final javax.swing.JLabel lblSubGroup = new javax.swing.JLabel();
        final javax.swing.JLabel lblDepMonths = new javax.swing.JLabel();
        chkAutoDepreciate = new javax.swing.JCheckBox();
        final javax.swing.JLabel lblPeriod = new javax.swing.JLabel();
        final javax.swing.JLabel lblVAT = new javax.swing.JLabel();
        cboPeriod = new javax.swing.JComboBox();
        final javax.swing.JLabel lblReplacementCost = new javax.swing.JLabel();
        final javax.swing.JLabel lblDeposit = new javax.swing.JLabel();
        final javax.swing.JLabel lblNominal = new javax.swing.JLabel();
        cboVat = new ie.galrirel.accounts.common.ComboVat();
        ftxDeposit = new ie.galrirel.JData.FocusFormattedTextField(Helper.getFormatBigDecimal2());
        ftxDepPeriod = new ie.galrirel.JData.FocusFormattedTextField(Helper.getFormatNumber());
        ftxReplacementCost = new ie.galrirel.JData.FocusFormattedTextField(Helper.getFormatBigDecimal2());
        final ie.galrirel.common.HorizontalFiller horizontalFiller1 = new ie.galrirel.common.HorizontalFiller();
        cboHireDept = new ie.galrirel.PointOfHireUI.ComboHireDept();
        cboHireDeptGroup = new ie.galrirel.PointOfHireUI.ComboHireDeptGroup();
        beanNominalSearch = new ie.galrirel.beans.BeanNominalSearch();
        beanNominalDescription = new ie.galrirel.beans.BeanOneLineDescription();
        final javax.swing.JLabel lblSubGroup1 = new javax.swing.JLabel();
        category = new ie.galrirel.accounts.common.OmniCombo();
        chkDiscountable = new javax.swing.JCheckBox();
        jLabel1 = new javax.swing.JLabel();
        ftxPdescResidual = new ie.galrirel.JData.FocusFormattedTextField(Helper.getFormatBigDecimal2());
        tbpDetail = new javax.swing.JTabbedPane();
        pnlChargeRates = new javax.swing.JPanel();
        pnlRates = new ie.galrirel.beans.PanelDetailsTable();
        pnlItemList = new javax.swing.JPanel();
        pnlItems = new ie.galrirel.beans.PanelDetailsTable();
        pnlDetail = new javax.swing.JPanel();
        lblAssetRegister = new javax.swing.JLabel();
        beanProductType = new ie.galrirel.beans.beanProductTypeSearch();
        beanProductTypeDescription = new ie.galrirel.beans.beanDescription();
        lblQuantity = new javax.swing.JLabel();
        ftxQuantity = new ie.galrirel.JData.FocusFormattedTextField(Helper.getFormatNumber());
        final ie.galrirel.common.HorizontalFiller horizontalFiller3 = new ie.galrirel.common.HorizontalFiller();
        final ie.galrirel.common.VerticalFiller verticalFiller1 = new ie.galrirel.common.VerticalFiller();
        pnlStock = new javax.swing.JPanel();
        jScrollPane4 = new javax.swing.JScrollPane();
        tblPlantStock = new javax.swing.JTable();
        pnlPackage = new javax.swing.JPanel();
        pnlPackageRental = new javax.swing.JPanel();
        pnlRentals = new ie.galrirel.beans.PanelDetailsTable();
        jPanel1 = new javax.swing.JPanel();
        radioIndividually = new javax.swing.JRadioButton();
        radioPackage = new javax.swing.JRadioButton();
        ratesButton = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        pnlPackageSale = new javax.swing.JPanel();
        pnlSales = new ie.galrirel.beans.PanelDetailsTable();
        pnlParts = new javax.swing.JPanel();
        pnlEquipmentParts = new ie.galrirel.beans.PanelDetailsTable();
        pnlSafetyMessage = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        safetyMessage = new javax.swing.JTextArea();
        panelWebAddressLink = new javax.swing.JPanel();
        webAddressLinkPanelDetailsTable = new ie.galrirel.beans.PanelDetailsTable();
        tbrButtons = new javax.swing.JToolBar();
        panelReportIcons = new ie.galrirel.beans.PanelReportIcons();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setTitle("Equipment Type");
        getContentPane().setLayout(new java.awt.GridBagLayout());

        panelTop.setLayout(new java.awt.GridBagLayout());

        lblCode.setText("Code");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        panelTop.add(lblCode, gridBagConstraints);

        lblDescription.setText("Description ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        panelTop.add(lblDescription, gridBagConstraints);

        beanPlantDescription.setFocusCycleRoot(true);
        beanPlantDescription.setMinimumSize(new java.awt.Dimension(200, 54));
        beanPlantDescription.setPreferredSize(new java.awt.Dimension(200, 54));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        panelTop.add(beanPlantDescription, gridBagConstraints);

        // Overrides the 14 columns given to the constructor, so the field is laid out four columns
        // wide.
        txtPlantDescCode.setColumns(4);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        panelTop.add(txtPlantDescCode, gridBagConstraints);

        beanPlantDescCode.addPropertyChangeListener(new java.beans.PropertyChangeListener()
        {
            public void propertyChange(java.beans.PropertyChangeEvent evt)
            {
                beanPlantDescCodePropertyChange(evt);
            }
        });

        // The code field and the code search bean share grid cell (1,1) in the header;
        // initCreateEdit makes only one of them visible.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 0);
        panelTop.add(beanPlantDescCode, gridBagConstraints);

        lblType.setText("Type");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        panelTop.add(lblType, gridBagConstraints);

        // This model is replaced in init by the session's type model, whose shadow values drive
        // cboPDescTypeActionPerformed.
        cboPDescType.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Single", "Multiple", "Package" }));
        // A prototype value sizes the combo from that string's width instead of measuring every
        // item; the period and VAT combos use the same string, so the three match.
        cboPDescType.setPrototypeDisplayValue(new String("blehblehbleh"));
        cboPDescType.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                cboPDescTypeActionPerformed(evt);
            }
        });
        cboPDescType.addPropertyChangeListener(new java.beans.PropertyChangeListener()
        {
            public void propertyChange(java.beans.PropertyChangeEvent evt)
            {
                cboPDescTypePropertyChange(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        panelTop.add(cboPDescType, gridBagConstraints);

        lblGroup.setText("Group");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        panelTop.add(lblGroup, gridBagConstraints);

        lblSubGroup.setText("Sub-Group");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        panelTop.add(lblSubGroup, gridBagConstraints);

        lblDepMonths.setText("months");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        panelTop.add(lblDepMonths, gridBagConstraints);

        // Checked for a new record; showDetails overwrites it with the stored auto-depreciate
        // flag.
        chkAutoDepreciate.setSelected(true);
        chkAutoDepreciate.setText("Depreciate over");
        chkAutoDepreciate.setMargin(new java.awt.Insets(0, 0, 0, 0));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        panelTop.add(chkAutoDepreciate, gridBagConstraints);

        lblPeriod.setText("Period");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        panelTop.add(lblPeriod, gridBagConstraints);

        lblVAT.setText("VAT");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        panelTop.add(lblVAT, gridBagConstraints);

        // Replaced in init by the model from HirePeriod.getCBM.
        cboPeriod.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Day", "Week" }));
        cboPeriod.setPrototypeDisplayValue(new String("blehblehbleh"));
        cboPeriod.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                cboPeriodActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        panelTop.add(cboPeriod, gridBagConstraints);

        lblReplacementCost.setText("Replacement Cost");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        panelTop.add(lblReplacementCost, gridBagConstraints);

        lblDeposit.setText("Deposit");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        panelTop.add(lblDeposit, gridBagConstraints);

        lblNominal.setText("Nominal");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        panelTop.add(lblNominal, gridBagConstraints);

        cboVat.setPrototypeDisplayValue(new String("blehblehbleh"));
        cboVat.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                cboVatActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        panelTop.add(cboVat, gridBagConstraints);

        ftxDeposit.setColumns(8);
        ftxDeposit.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        panelTop.add(ftxDeposit, gridBagConstraints);

        ftxDepPeriod.setColumns(3);
        ftxDepPeriod.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        panelTop.add(ftxDepPeriod, gridBagConstraints);

        ftxReplacementCost.setColumns(8);
        ftxReplacementCost.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        panelTop.add(ftxReplacementCost, gridBagConstraints);

        // The filler takes all spare width (weightx 1), so the header fields stay packed to the
        // left when the frame widens.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 9;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        panelTop.add(horizontalFiller1, gridBagConstraints);

        // Changing the group rebuilds the sub-group list for that group through
        // updateHireDeptGroupModel.
        cboHireDept.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                cboHireDeptActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        panelTop.add(cboHireDept, gridBagConstraints);

        cboHireDeptGroup.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                cboHireDeptGroupActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        panelTop.add(cboHireDeptGroup, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        panelTop.add(beanNominalSearch, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        panelTop.add(beanNominalDescription, gridBagConstraints);

        lblSubGroup1.setText("Category");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        panelTop.add(lblSubGroup1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        panelTop.add(category, gridBagConstraints);

        chkDiscountable.setText("Discountable");
        chkDiscountable.setMargin(new java.awt.Insets(2, 0, 2, 2));
        chkDiscountable.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                chkDiscountableActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 0);
        panelTop.add(chkDiscountable, gridBagConstraints);

        jLabel1.setText("Residual Percent");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        panelTop.add(jLabel1, gridBagConstraints);

        ftxPdescResidual.setMaximumSize(new java.awt.Dimension(40, 20));
        ftxPdescResidual.setMinimumSize(new java.awt.Dimension(40, 20));
        ftxPdescResidual.setPreferredSize(new java.awt.Dimension(40, 20));
        ftxPdescResidual.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                ftxPdescResidualActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        panelTop.add(ftxPdescResidual, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(7, 5, 5, 5);
        getContentPane().add(panelTop, gridBagConstraints);

        // The minimum height keeps the tab tables visible when the frame is shrunk.
        tbpDetail.setMinimumSize(new java.awt.Dimension(5, 200));
        tbpDetail.setPreferredSize(new java.awt.Dimension(575, 250));
        // Tab changes reach the fill-once loaders through tbpDetailStateChanged.
        tbpDetail.addChangeListener(new javax.swing.event.ChangeListener()
        {
            public void stateChanged(javax.swing.event.ChangeEvent evt)
            {
                tbpDetailStateChanged(evt);
            }
        });

        pnlChargeRates.setLayout(new java.awt.GridBagLayout());

        // The panel's addActionListener declares TooManyListenersException, so it accepts a single
        // listener; a failure is printed and construction carries on.
        try
        {
            pnlRates.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    pnlRatesActionPerformed(evt);
                }
            });
        }
        catch (java.util.TooManyListenersException e)
        {
            e.printStackTrace();
        }
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        pnlChargeRates.add(pnlRates, gridBagConstraints);

        tbpDetail.addTab("Rates", pnlChargeRates);

        pnlItemList.setLayout(new java.awt.GridBagLayout());

        try
        {
            pnlItems.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    pnlItemsActionPerformed(evt);
                }
            });
        }
        catch (java.util.TooManyListenersException e)
        {
            e.printStackTrace();
        }
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        pnlItemList.add(pnlItems, gridBagConstraints);

        tbpDetail.addTab("Items", pnlItemList);

        pnlDetail.setLayout(new java.awt.GridBagLayout());

        lblAssetRegister.setText("Fuel");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        pnlDetail.add(lblAssetRegister, gridBagConstraints);

        beanProductType.addPropertyChangeListener(new java.beans.PropertyChangeListener()
        {
            public void propertyChange(java.beans.PropertyChangeEvent evt)
            {
                beanProductTypePropertyChange(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        pnlDetail.add(beanProductType, gridBagConstraints);

        beanProductTypeDescription.setPreferredSize(new java.awt.Dimension(200, 54));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        pnlDetail.add(beanProductTypeDescription, gridBagConstraints);

        lblQuantity.setText("Capacity");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 0);
        pnlDetail.add(lblQuantity, gridBagConstraints);

        ftxQuantity.setColumns(6);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        pnlDetail.add(ftxQuantity, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        pnlDetail.add(horizontalFiller3, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        pnlDetail.add(verticalFiller1, gridBagConstraints);

        tbpDetail.addTab("Details", pnlDetail);

        pnlStock.setLayout(new java.awt.GridBagLayout());

        // This four-row model is replaced by the session's stock model in initTableModels.
        tblPlantStock.setModel(new javax.swing.table.DefaultTableModel(new Object[][] { { null, null, null, null, null, null, null, null, null, null },
                { null, null, null, null, null, null, null, null, null, null }, { null, null, null, null, null, null, null, null, null, null },
                { null, null, null, null, null, null, null, null, null, null } }, new String[] { "Location", "Register", "Total", "Available", "On-Hire", "In Repair",
                "Collection", "Broken Down", "Unavailable", "Sold" }));
        jScrollPane4.setViewportView(tblPlantStock);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        pnlStock.add(jScrollPane4, gridBagConstraints);

        tbpDetail.addTab("Stock", pnlStock);

        pnlPackage.setLayout(new java.awt.GridBagLayout());

        pnlPackageRental.setBorder(javax.swing.BorderFactory.createTitledBorder("Rentals"));
        pnlPackageRental.setPreferredSize(new java.awt.Dimension(200, 200));
        pnlPackageRental.setLayout(new java.awt.BorderLayout());

        pnlRentals.setPreferredSize(new java.awt.Dimension(5, 404));
        try
        {
            pnlRentals.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    pnlRentalsActionPerformed(evt);
                }
            });
        }
        catch (java.util.TooManyListenersException e)
        {
            e.printStackTrace();
        }
        pnlPackageRental.add(pnlRentals, java.awt.BorderLayout.CENTER);

        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // Both radios share this group, so selecting one deselects the other, and radioPackage's
        // item listener fires either way.
        grpPackagePricing.add(radioIndividually);
        radioIndividually.setSelected(true);
        radioIndividually.setText("Items priced individually");
        radioIndividually.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                radioIndividuallyActionPerformed(evt);
            }
        });

        jPanel1.add(radioIndividually);

        grpPackagePricing.add(radioPackage);
        radioPackage.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                radioPackageItemStateChanged(evt);
            }
        });
        radioPackage.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                radioPackageActionPerformed(evt);
            }
        });

        jPanel1.add(radioPackage);

        // Disabled until radioPackage is selected; radioPackageItemStateChanged switches it on and
        // off.
        ratesButton.setAction(new RatesAction());
        ratesButton.setText("Rates");
        ratesButton.setEnabled(false);
        jPanel1.add(ratesButton);

        pnlPackageRental.add(jPanel1, java.awt.BorderLayout.NORTH);

        pnlPackageRental.add(jPanel2, java.awt.BorderLayout.SOUTH);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 3, 0);
        pnlPackage.add(pnlPackageRental, gridBagConstraints);

        pnlPackageSale.setBorder(javax.swing.BorderFactory.createTitledBorder("Sales"));
        pnlPackageSale.setPreferredSize(new java.awt.Dimension(200, 200));
        pnlPackageSale.setLayout(new java.awt.GridBagLayout());

        pnlSales.setPreferredSize(new java.awt.Dimension(5, 404));
        try
        {
            pnlSales.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    pnlSalesActionPerformed(evt);
                }
            });
        }
        catch (java.util.TooManyListenersException e)
        {
            e.printStackTrace();
        }
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 3, 3);
        pnlPackageSale.add(pnlSales, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 3, 3);
        pnlPackage.add(pnlPackageSale, gridBagConstraints);

        tbpDetail.addTab("Package", pnlPackage);

        pnlParts.setLayout(new java.awt.GridBagLayout());

        pnlEquipmentParts.setPreferredSize(new java.awt.Dimension(5, 404));
        try
        {
            pnlEquipmentParts.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    pnlEquipmentPartsActionPerformed(evt);
                }
            });
        }
        catch (java.util.TooManyListenersException e)
        {
            e.printStackTrace();
        }
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 3, 3);
        pnlParts.add(pnlEquipmentParts, gridBagConstraints);

        tbpDetail.addTab("Parts", pnlParts);

        pnlSafetyMessage.setLayout(new java.awt.GridBagLayout());

        safetyMessage.setColumns(20);
        safetyMessage.setRows(5);
        jScrollPane1.setViewportView(safetyMessage);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnlSafetyMessage.add(jScrollPane1, gridBagConstraints);

        tbpDetail.addTab("Safety Message", pnlSafetyMessage);

        panelWebAddressLink.setLayout(new java.awt.GridBagLayout());

        // Hidden here, then shown again by initTableModels.
        webAddressLinkPanelDetailsTable.setDeleteVisible(false);
        webAddressLinkPanelDetailsTable.setEditVisible(false);
        try
        {
            webAddressLinkPanelDetailsTable.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    webAddressLinkPanelDetailsTableActionPerformed(evt);
                }
            });
        }
        catch (java.util.TooManyListenersException e)
        {
            e.printStackTrace();
        }
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        panelWebAddressLink.add(webAddressLinkPanelDetailsTable, gridBagConstraints);

        // The tab order at this point is Rates, Items, Details, Stock, Package, Parts, Safety
        // Message, Additional Info; init later moves the package tab to the end.
        tbpDetail.addTab("Additional Info", panelWebAddressLink);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        getContentPane().add(tbpDetail, gridBagConstraints);

        tbrButtons.setFloatable(false);
        tbrButtons.setFocusable(false);

        panelReportIcons.setBorder(null);
        tbrButtons.add(panelReportIcons);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        getContentPane().add(tbrButtons, gridBagConstraints);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Compares the event source with each tab panel; on a match it fills that tab's session model,
     * and the matching loaded flag stops any later fill of the same tab.
     */
    private void tbpDetailStateChanged(javax.swing.event.ChangeEvent evt)// GEN-FIRST:event_tbpDetailStateChanged
    {// GEN-HEADEREND:event_tbpDetailStateChanged

        if (evt.getSource() == this.pnlChargeRates)
        {
            if (!this.ratesLoaded)
            {
                this.loadRatesTable();
            }
        }
        else if (evt.getSource() == this.pnlItemList)
        {
            if (!this.itemsLoaded)
            {
                this.loadItemsTable();
            }
        }
        else if (evt.getSource() == this.pnlParts)
        {
            if (!this.partsLoaded)
            {
                this.loadPartsTable();
            }
        }
        else if (evt.getSource() == this.pnlPackage)
        {
            if (!this.packageLoaded)
            {
                this.loadPackageTable();
            }
        }
        else if (evt.getSource() == this.pnlStock)
        {
            if (!this.stockLoaded)
            {
                this.loadStockTable();
            }
        }
    }// GEN-LAST:event_tbpDetailStateChanged

    /**
     * Selecting package pricing enables the Rates button and tells the session that items are
     * priced as a package; any deselection, including the one caused by picking the other radio,
     * clears both.
     */
    private void radioPackageItemStateChanged(java.awt.event.ItemEvent evt)// GEN-FIRST:event_radioPackageItemStateChanged
    {// GEN-HEADEREND:event_radioPackageItemStateChanged
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
            this.ratesButton.setEnabled(true);
            this.thisSession.setItemsPricedAsPackage(true);
        }
        else
        {
            this.ratesButton.setEnabled(false);
            this.thisSession.setItemsPricedAsPackage(false);
        }
    }// GEN-LAST:event_radioPackageItemStateChanged

    /**
     * The command checks ignore case and run one after another, but each command matches only one
     * of them.
     */
    private void pnlEquipmentPartsActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_pnlEquipmentPartsActionPerformed
        if (evt.getActionCommand().equalsIgnoreCase("NEW"))
        {
            handleNewPart();
        }
        if (evt.getActionCommand().equalsIgnoreCase("EDIT"))
        {
            handleEditPart();
        }
        if (evt.getActionCommand().equalsIgnoreCase("DELETE"))
        {
            handleDeletePart();
        }
    }// GEN-LAST:event_pnlEquipmentPartsActionPerformed

    private void cboHireDeptGroupActionPerformed(java.awt.event.ActionEvent evt)// GEN-FIRST:event_cboHireDeptGroupActionPerformed
    {

    }// GEN-LAST:event_cboHireDeptGroupActionPerformed

    /**
     * Keeps the sub-group combo in step with the group that is now chosen.
     */
    private void cboHireDeptActionPerformed(java.awt.event.ActionEvent evt)// GEN-FIRST:event_cboHireDeptActionPerformed
    {
        updateHireDeptGroupModel();
    }// GEN-LAST:event_cboHireDeptActionPerformed

    /**
     * NEW needs an equipment type that is already stored and only warns otherwise; EDIT opens the
     * selected item; DELETE does nothing.
     */
    private void pnlItemsActionPerformed(java.awt.event.ActionEvent evt)// GEN-FIRST:event_pnlItemsActionPerformed
    {
        if (evt.getActionCommand().equals("NEW"))
        {
            if (!plant_desc.isPersistent())
            {
                Helper.msgBoxI(this, "Cannot create items until Equipment type is saved", "Warning");
                return;
            }
            handleNewItem();
        }
        else if (evt.getActionCommand().equals("EDIT"))
        {
            handleViewItem();
        }
        else if (evt.getActionCommand().equals("DELETE"))
        {
            // not used
        }
    }// GEN-LAST:event_pnlItemsActionPerformed

    private void radioPackageActionPerformed(java.awt.event.ActionEvent evt)// GEN-FIRST:event_radioPackageActionPerformed
    {// GEN-HEADEREND:event_radioPackageActionPerformed
    }// GEN-LAST:event_radioPackageActionPerformed

    /**
     * Reads radioPackage rather than this radio, so the session flag ends up false when this
     * option is chosen; showDetails calls doClick here to push that state into the session.
     */
    private void radioIndividuallyActionPerformed(java.awt.event.ActionEvent evt)// GEN-FIRST:event_radioIndividuallyActionPerformed
    {// GEN-HEADEREND:event_radioIndividuallyActionPerformed
        this.thisSession.setItemsPricedAsPackage(this.radioPackage.isSelected());
    }// GEN-LAST:event_radioIndividuallyActionPerformed

    /**
     * Sale lines use the same NEW, EDIT and DELETE routing as the rental and parts tables.
     */
    private void pnlSalesActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_pnlSalesActionPerformed
        if (evt.getActionCommand().equalsIgnoreCase("NEW"))
        {
            handleNewSaleLine();
        }
        if (evt.getActionCommand().equalsIgnoreCase("EDIT"))
        {
            handleEditSaleLine();
        }
        if (evt.getActionCommand().equalsIgnoreCase("DELETE"))
        {
            handleDeleteSaleLine();
        }
    }// GEN-LAST:event_pnlSalesActionPerformed

    /**
     * Only EDIT is handled, because init hides the new and delete buttons on the rates table.
     */
    private void pnlRatesActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_pnlRatesActionPerformed
        if (evt.getActionCommand().equals("EDIT"))
        {
            handleEditRentalRate();
        }
    }// GEN-LAST:event_pnlRatesActionPerformed

    private void pnlRentalsActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_pnlRentalsActionPerformed
        if (evt.getActionCommand().equalsIgnoreCase("NEW"))
        {
            handleNewRentalLine();
        }
        if (evt.getActionCommand().equalsIgnoreCase("EDIT"))
        {
            handleEditRentalLine();
        }
        if (evt.getActionCommand().equalsIgnoreCase("DELETE"))
        {
            handleDeleteRentalLine();
        }
    }// GEN-LAST:event_pnlRentalsActionPerformed

    private void cboVatActionPerformed(java.awt.event.ActionEvent evt)// GEN-FIRST:event_cboVatActionPerformed
    {

    }// GEN-LAST:event_cboVatActionPerformed

    private void cboPeriodActionPerformed(java.awt.event.ActionEvent evt)// GEN-FIRST:event_cboPeriodActionPerformed
    {

    }// GEN-LAST:event_cboPeriodActionPerformed

    private void cboPDescTypePropertyChange(java.beans.PropertyChangeEvent evt)// GEN-FIRST:event_cboPDescTypePropertyChange
    {

    }// GEN-LAST:event_cboPDescTypePropertyChange

    /**
     * Moves the package panel to the last tab, titled Package when the selected type's shadow is P
     * and Accessories otherwise, and shows the pricing radios and Rates button only for packages.
     */
    private void cboPDescTypeActionPerformed(java.awt.event.ActionEvent evt)// GEN-FIRST:event_cboPDescTypeActionPerformed
    {
        tbpDetail.indexOfComponent(pnlPackage);

        if (((String) this.thisPDescTypeCBM.getSelectedShadow()).equalsIgnoreCase("P"))
        {
            tbpDetail.addTab("Package", pnlPackage);
            this.radioIndividually.setVisible(true);
            this.radioPackage.setVisible(true);
            this.ratesButton.setVisible(true);
        }
        else
        {
            tbpDetail.addTab("Accessories", pnlPackage);
            this.radioIndividually.setVisible(false);
            this.radioPackage.setVisible(false);
            this.ratesButton.setVisible(false);
        }
    }// GEN-LAST:event_cboPDescTypeActionPerformed

    /**
     * The search bean raises several property changes; only PlantDesc loads a record.
     */
    private void beanPlantDescCodePropertyChange(java.beans.PropertyChangeEvent evt)// GEN-FIRST:event_beanPlantDescCodePropertyChange
    {
        if (evt.getPropertyName().equals("PlantDesc"))
        {
            handleChoosePlant();
        }
    }// GEN-LAST:event_beanPlantDescCodePropertyChange

    private void cmdOpenSearchPageActionPerformed(java.awt.event.ActionEvent evt)// GEN-FIRST:event_cmdOpenSearchPageActionPerformed
    {

    }// GEN-LAST:event_cmdOpenSearchPageActionPerformed

    private void beanProductTypePropertyChange(java.beans.PropertyChangeEvent evt)// GEN-FIRST:event_beanProductTypePropertyChange
    {

    }// GEN-LAST:event_beanProductTypePropertyChange

    private void chkDiscountableActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_chkDiscountableActionPerformed

    }// GEN-LAST:event_chkDiscountableActionPerformed

    private void ftxPdescResidualActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_ftxPdescResidualActionPerformed
    }// GEN-LAST:event_ftxPdescResidualActionPerformed

/**
 * OPENBROWSER is the double-click command set in initTableModels; a command that begins with DROP
 * and a space carries an address after that five-character prefix.
 */
private void webAddressLinkPanelDetailsTableActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_webAddressLinkPanelDetailsTableActionPerformed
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
}//GEN-LAST:event_webAddressLinkPanelDetailsTableActionPerformed

    /**
     * Observer callback; notifications are ignored.
     */
    public void update(Observable observable, Object obj)
    {
    }

    /**
     * Overrides setEnabled without calling the inherited one, so the frame itself stays usable and
     * only the listed inputs change; the code fields, discountable box, residual, safety message,
     * package and parts tables are left as they are.
     */
    public void setEnabled(boolean enabled)
    {
        cboPDescType.setEnabled(enabled);
        cboPeriod.setEnabled(enabled);
        cboVat.setEnabled(enabled);
        ftxDeposit.setEnabled(enabled);
        cboHireDept.setEnabled(enabled);
        cboHireDeptGroup.setEnabled(enabled);
        beanNominalSearch.setEnabled(enabled);
        ftxReplacementCost.setEnabled(enabled);
        chkAutoDepreciate.setEnabled(enabled);
        ftxDepPeriod.setEnabled(enabled);
        pnlRates.setEditable(enabled);
        pnlItems.setEditable(enabled);
        beanProductType.setEnabled(enabled);
        beanPlantDescription.setEditable(enabled);
        ftxQuantity.setEnabled(enabled);
        category.setEnabled(enabled);
    }

    /**
     * Reached from the right-click listener added in loadItemsTable; shows a Set Costed menu only
     * when column 1 of the selected row holds an UnmatchedPlant, and shows nothing for no
     * selection or any other row.
     */
    private void handleShowItemPopup(MouseEvent e)
    {
        final int selectedRow = pnlItems.getSelectedRow();
        if (selectedRow == -1)
        {
            return;
        }
        final Object unmatched = ((DCSTableModel) pnlItems.getTable().getModel()).getShadowValueAt(selectedRow, 1);
        // test if item is unmatched
        if (unmatched != null && unmatched instanceof UnmatchedPlant)
        {
            JPopupMenu menu = new JPopupMenu();
            JMenuItem setCosted = new JMenuItem("Set Costed");
            setCosted.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleSetItemCosted((UnmatchedPlant) unmatched);
                }
            });
            menu.add(setCosted);
            menu.show((Component) e.getSource(), e.getX(), e.getY());
        }
    }

    private void handleSetItemCosted(UnmatchedPlant unmatched)
    {
    }

    /**
     * Column 2 holds a SingleItem for a registered item; otherwise column 0 holds a PlantCost
     * serial and column 1 an UnmatchedPlant.
     */
    private void handleViewItem()
    {
        final int row = pnlItems.getSelectedRow();
        // Ignores no selection (-1) and any index past the last table row.
        if (row < 0 || row >= pnlItems.getTable().getRowCount())
        {
            return;
        }
        SingleItem item = (SingleItem) ((DCSTableModel) pnlItems.getModel()).getShadowValueAt(row, 2);
        if (item != null)
        {
            // Reloads the item by asset register, type code and item code, so the dialog works on
            // the stored record rather than the object held in the row.
            item = SingleItem.findbyRegPdescCod(item.getAssetReg(), item.getPdesc(), item.getCod());
            final DlgViewSingle viewSingle = new DlgViewSingle(item);
            viewSingle.showMe(false);
            // Only an OK result refreshes the items list.
            if (viewSingle.getReturnStatus() == DlgViewSingle.RET_OK)
            {
                refetchFleetTM();
            }
        }
        else
        {
            Integer pcSer = (Integer) ((DCSTableModel) pnlItems.getModel()).getShadowValueAt(row, 0);
            // A cost record that is found takes precedence; otherwise the dialog is built from the
            // unmatched entry.
            PlantCost pc = PlantCost.findbyPK(pcSer);
            UnmatchedPlant ump = ((UnmatchedPlant) ((DCSTableModel) pnlItems.getModel()).getShadowValueAt(row, 1));
            DlgNewPlant dlgPlant = null;
            if (pc != null)
            {
                dlgPlant = new DlgNewPlant(thisSession.getPlantDesc(), pc);
            }
            else
            {
                dlgPlant = new DlgNewPlant(thisSession.getPlantDesc(), ump);
            }
            dlgPlant.showMe(350, 550);
            // Refreshes whatever the dialog's result.
            refetchFleetTM();
        }
    }

    private void handleNewItem()
    {
        // The items list is refetched after the dialog whatever its outcome.
        DlgNewPlant dlgPlant = new DlgNewPlant(thisSession.getPlantDesc());
        dlgPlant.showMe(false);
        refetchFleetTM();
    }

    /**
     * Rebuilds the fleet model in the session, fills it, then rebinds the items panel to the model
     * the session now returns, so a new model object is picked up.
     */
    private void refetchFleetTM()
    {
        this.thisSession.initFleetTM();
        this.thisSession.fillFleetTM();
        pnlItems.setModel(this.thisSession.getFleetTM());
    }

    private void handleNewRentalLine()
    {
        HAccess haccess = new HAccess();
        RentalRate rate = null;

        // The contract style setting picks the rate class: ChargeRate for the new style, Hrates
        // otherwise; both are RentalRate.
        if (SystemConfiguration.usingNewContractStyle())
        {
            ChargeRate newChargeRate = new ChargeRate();
            rate = newChargeRate;
        }
        else
        {
            Hrates newHrates = new Hrates();
            rate = newHrates;
        }

        // Pricing mode passed to the line: 0 when items are priced individually, 1 when priced as
        // a package.
        int myMode = this.radioIndividually.isSelected() ? 0 : 1;
        ProcessPackageRentalLine newProcess = new ProcessPackageRentalLine(rate, haccess, myMode);
        final DlgPackageRentalLine dlg = new DlgPackageRentalLine(newProcess);
        dlg.showMe(false);
        if (dlg.getReturnStatus() == DlgPackageRentalLine.RET_OK)
        {
            // Collects column 0 of every package rental row and tests with contains, so a
            // duplicate is found through the line object's equals; a duplicate is reported and not
            // added.
            Collection proper = new ArrayList();
            Vector<Vector> data = this.thisSession.getPackageRentalTM().getShadowTable().getDataVector();
            for (Vector row : data)
            {
                proper.add(row.get(0));
            }
            if (proper.contains(newProcess))
            {
                Messages.error("That item is already in the Package!");
            }
            else
            {
                this.thisSession.addPackageRental(newProcess);
            }
        }
    }

    private void handleEditRentalLine()
    {
        // The selected row index goes straight to the session, which supplies the line for the
        // dialog and refreshes that row on OK.
        int selectedLine = pnlRentals.getSelectedRow();
        final DlgPackageRentalLine dlg = new DlgPackageRentalLine(this.thisSession.getPackageRental(selectedLine));
        dlg.showMe(false);
        if (dlg.getReturnStatus() == DlgPackageRentalLine.RET_OK)
        {
            this.thisSession.updatePackageRental(selectedLine);
        }
    }

    private void handleDeleteRentalLine()
    {
        int selectedLine = pnlRentals.getSelectedRow();
        // Asks for confirmation first; cancelling leaves the list untouched.
        if (!Helper.msgBoxOKCancel(this, "Are you sure you want to delete this Rental?", "Confrim Delete"))
        {
            return;
        }
        this.thisSession.removePackageRental(selectedLine);
    }

    private void handleNewSaleLine()
    {
        // A fresh SAccess is edited in the dialog and, on OK, added unless an equal one already
        // sits in column 0 of the sale table.
        final SAccess saccess = new SAccess();
        final DlgPackageSaleLine dlg = new DlgPackageSaleLine(saccess);
        dlg.showMe(false);
        if (dlg.getReturnStatus() == DlgPackageSaleLine.RET_OK)
        {
            Collection proper = new ArrayList();
            Vector<Vector> data = this.thisSession.getPackageSaleTM().getShadowTable().getDataVector();
            for (Vector row : data)
            {
                proper.add(row.get(0));
            }
            if (proper.contains(saccess))
            {
                Messages.error("That item is already in the Package!");
            }
            else
            {
                this.thisSession.addPackageSale(saccess);
            }
        }
    }

    private void handleEditSaleLine()
    {
        int selectedLine = pnlSales.getSelectedRow();
        final DlgPackageSaleLine dlg = new DlgPackageSaleLine(this.thisSession.getPackageSale(selectedLine));
        dlg.showMe(false);
        if (dlg.getReturnStatus() == DlgPackageSaleLine.RET_OK)
        {
            this.thisSession.updatePackageSale(selectedLine);
        }
    }

    private void handleDeleteSaleLine()
    {
        int selectedLine = pnlSales.getSelectedRow();
        if (!Helper.msgBoxOKCancel(this, "Are you sure you want to delete this Sale?", "Confrim Delete"))
        {
            return;
        }
        // The no-selection test comes after the confirmation, so the user confirms before being
        // told nothing is selected.
        if (selectedLine == -1)
        {
            Messages.error("Please select something to delete!");
            return;
        }
        this.thisSession.removePackageSale(selectedLine);
    }

    private void handleNewPart()
    {
        // Parts need the record's code, so a search screen with nothing chosen raises an
        // ApplicationException instead of opening the dialog.
        if (this.plant_desc == null)
        {
            throw new ApplicationException("Please enter an item code first!");
        }
        PdescParts newPart = new PdescParts();
        // The part carries the record's code before the dialog opens, and it is added to the
        // session only on OK.
        newPart.setPdesc(this.plant_desc.getCod());
        final DlgPdescPart dlg = new DlgPdescPart(newPart);
        dlg.showMe(false);
        if (dlg.getReturnStatus() == DlgPdescPart.RET_OK)
        {
            this.thisSession.addPartLine(newPart);
        }
    }

    private void handleEditPart()
    {
        int selectedLine = pnlEquipmentParts.getSelectedRow();
        final DlgPdescPart dlg = new DlgPdescPart(this.thisSession.getPartLine(selectedLine));
        dlg.showMe(false);
        if (dlg.getReturnStatus() == DlgPdescPart.RET_OK)
        {
            this.thisSession.updatePartLine(selectedLine);
        }
    }

    private void handleDeletePart()
    {
        int selectedLine = pnlEquipmentParts.getSelectedRow();
        if (!Helper.msgBoxOKCancel(this, "Are you sure you want to delete this Part?", "Confrim Delete"))
        {
            return;
        }
        this.thisSession.removePartLine(selectedLine);
    }

    /**
     * Copies the record, its extension and the session's fuel into the header fields and tabs;
     * called from the constructor and after a code is chosen, and it needs plant_desc and
     * plant_ext to be set.
     */
    private void showDetails()
    {
        // Selects by stored shadow value, so the one-letter type and period codes that handleSave
        // writes find their entries again.
        thisPDescTypeCBM.setSelectedViaShadow(plant_desc.getTyp());
        category.setSelectedItem(thisSession.getPlantDesc().getEquipCategory());
        cboVat.setVat(plant_desc.getVcode());
        HirePeriod hp = HirePeriod.findcodeinComboModel(plant_desc.getHireperiod(), this.thisPeriodCBM);
        thisPeriodCBM.setSelectedViaShadow(hp);
        // A department group of 0 means none is set and leaves the group combos empty; a group or
        // department that cannot be found is passed over in the same way.
        if (plant_ext.getDeptGroup() != 0)
        {
            try
            {
                thisDeptGroup = HireDeptGroup.findbyPK(new Integer(plant_ext.getDeptGroup()));
                // The group's department is loaded so both combos can be set; the sub-group combo
                // gets its department before the sub-group is selected.
                thisDept = HireDept.findbyPK(new Integer(thisDeptGroup.getHireDept()));
                cboHireDept.setHireDept(thisDept);
                cboHireDeptGroup.setHireDept(thisDept);
                cboHireDeptGroup.setHireDeptGroup(thisDeptGroup);
            }
            catch (JDataNotFoundException e)
            {
            }
        }
        beanNominalSearch.setNominal(plant_desc.getNominal());
        ftxDeposit.setValue(plant_desc.getDeposit());
        ftxReplacementCost.setValue(plant_desc.getSellingPrice());
        ftxDepPeriod.setValue(new Integer(plant_desc.getDepMonths()));
        ftxPdescResidual.setValue(plant_desc.getResidualPercent());
        chkAutoDepreciate.setSelected(plant_ext.isAutoDepreciate());
        chkDiscountable.setSelected(plant_desc.isDiscountable());
        Fuel fuel = this.thisSession.getFuel();
        // With no fuel type the product and capacity fields are cleared; a fuel type with no
        // matching product is cleared in the session, and the fields keep whatever they held.
        if (fuel.isnullFuelType())
        {
            beanProductType.setProductType(null);
            ftxQuantity.setValueNF(null);
        }
        else
        {
            try
            {
                String p = this.thisSession.getFuel().getFuelType();
                ProductType pt = ProductType.findbyPlu(p);
                beanProductType.setProductType(pt);
                ftxQuantity.setValueNF(new Integer(fuel.getCapacity()));
            }
            catch (JDataNotFoundException e)
            {
                // no such product type, clear the fuel type
                this.thisSession.getFuel().setFuelType(null);
            }
        }
        if (this.thisSession.isPackagePrice())
        {
            // setSelected fires the radio's item listener, which pushes the package-pricing flag
            // back into the session and enables or disables the Rates button.
            this.radioPackage.setSelected(true);
        }
        else
        {
            // doClick fires the radio's action listener, which sets the session flag from
            // radioPackage, false at this point.
            this.radioIndividually.doClick();
        }
        this.pnlRates.sort();
        safetyMessage.setText(plant_desc.getSafetyMessage());
        // Rebinds the links table to the session's current list.
        displayWebAddressLinks();
    }

    /**
     * The load methods fill these models in place; only refetchFleetTM rebinds a panel afterwards.
     */
    private void initTableModels()
    {
        this.pnlItems.setModel(this.thisSession.getFleetTM());
        this.tblPlantStock.setModel(this.thisSession.getStockTM());
        this.pnlRates.setModel(this.thisSession.getRatesTM());
        this.pnlRentals.setModel(this.thisSession.getPackageRentalTM());
        this.pnlSales.setModel(this.thisSession.getPackageSaleTM());
        this.pnlEquipmentParts.setModel(this.thisSession.getPartsTM());
        webAddressLinkPanelDetailsTable.setDeleteVisible(true);
        webAddressLinkPanelDetailsTable.setEditVisible(true);
        // Double-clicking a link raises OPENBROWSER, which opens it.
        webAddressLinkPanelDetailsTable.setDefaultDoubleClickEvent("OPENBROWSER");
    }

    /**
     * Set once the items tab is filled; loadItemsTable also adds the right-click listener, so the
     * flag keeps it from being added twice.
     */
    private boolean itemsLoaded = false;

    private void loadItemsTable()
    {
        this.thisSession.fillFleetTM();
        this.pnlItems.getTable().addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent e)
            {
                if (SwingUtilities.isRightMouseButton(e))
                {
                    handleShowItemPopup(e);
                }
            }
        });
        itemsLoaded = true;
    }

    /**
     * Each loaded flag records that its tab's session model has been filled, so
     * tbpDetailStateChanged fills it at most once per frame.
     */
    private boolean stockLoaded = false;

    private void loadStockTable()
    {
        this.thisSession.fillStockTM();
        stockLoaded = true;
    }

    private boolean ratesLoaded = false;

    private void loadRatesTable()
    {
        this.thisSession.fillRatesTM();
        this.ratesLoaded = true;
    }

    private boolean packageLoaded = false;

    private void loadPackageTable()
    {
        this.thisSession.fillPackageRentalTM();
        this.thisSession.fillPackageSaleTM();
        this.packageLoaded = true;
    }

    private boolean partsLoaded = false;
    /**
     * Created on the first report request and reused by MyReportable after that.
     */
    private RptPlantDesc rptPlantDesc;

    private void loadPartsTable()
    {
        this.thisSession.fillPartsTM();
        this.partsLoaded = true;
    }

    /**
     * Splits the description box on newlines into at most three lines. StringTokenizer skips empty
     * lines, anything past the third is dropped and missing lines stay null, so Mini digger, a
     * blank line, then 1.5 tonne gives [Mini digger, 1.5 tonne, null].
     */
    private String[] splitDesc()
    {
        String[] split = new String[3];
        StringTokenizer sb = new StringTokenizer(beanPlantDescription.getDescription(), "\n");
        for (int i = 0; i < 3; i++)
        {
            if (sb.hasMoreTokens())
            {
                split[i] = sb.nextToken();
            }
        }
        return split;
    }

    /**
     * Throws a JDataUserException naming the first problem it meets, and handleSave shows it
     * without saving. For a new record the code must be non-blank and unused; with auto-numbering
     * the field holds Auto, so that text is what gets checked.
     */
    private void checkScreen() throws JDataUserException
    {
        if (!plant_desc.isPersistent())
        {
            String desc = txtPlantDescCode.getText();
            if (desc.length() == 0)
            {
                throw new JDataUserException("Equipment Type cannot have a blank Code");
            }

            try
            {
                // findbyPK reports an unused code by throwing JDataNotFoundException, so reaching
                // the next line means the code is taken.
                PlantDesc.findbyPK(desc);
                throw new JDataUserException("Equipment Type Code [" + desc + "] is already used");
            }
            catch (JDataNotFoundException e)
            { // not found so all ok
            }
        }
        // Index -1 means nothing is selected in that combo.
        if (cboPDescType.getSelectedIndex() == -1)
        {
            throw new JDataUserException("You must select a Type");
        }
        if (cboPeriod.getSelectedIndex() == -1)
        {
            throw new JDataUserException("You must select a Period");
        }
        if (cboHireDept.getSelectedIndex() == -1)
        {
            throw new JDataUserException("You must select a Group");
        }
        if (cboHireDeptGroup.getSelectedIndex() == -1)
        {
            throw new JDataUserException("You must select a Sub-Group");
        }
        if (cboVat.getVat() == null)
        {
            throw new JDataUserException("You must select a VAT code");
        }
        if (beanNominalSearch.getNominal() == null)
        {
            throw new JDataUserException("You must select a Nominal Account");
        }
    }

    /**
     * Edits the selected row's rate in DlgChargeRate, titled with that row's price list, and on OK
     * asks the session to refresh the row.
     */
    private void handleEditRentalRate()
    {
        int selectedRow = pnlRates.getSelectedRow();
        RentalRate myRate = this.thisSession.getRentalRate(selectedRow);
        final DlgChargeRate dlg = new DlgChargeRate(myRate);
        dlg.setTitle("Charge Rates for " + this.thisSession.getRentalRatePriceList(selectedRow));
        dlg.showMe(false);
        if (dlg.getReturnStatus() == DlgChargeRate.RET_OK)
        {
            this.thisSession.updateRate(selectedRow);
        }
    }

    private boolean showEquipmentTypeNo = false; // this determines if a
                                                 // confirmation
                                                 // message is shown or not
                                                 // when
                                                 // a new equipment is
                                                 // created

    private void handleSave()
    {
        // A search screen closed before any code is chosen has nothing to save and only closes.
        if (plant_desc == null)
        {
            dispose();
            return;
        }
        try
        {
            checkScreen();
        }
        catch (JDataUserException e)
        {
            Helper.errorMessage(this, e, "Cannot Save");
            return;
        }
        // Code and asset register are set only for a new record; a stored record keeps both.
        if (!plant_desc.isPersistent())
        {
            if (SystemConfiguration.isAutoGenerateEquipmentTypeNo())
            {
                txtPlantDescCode.setEditable(false);

                // Draws from the PDESC_COD sequence until it yields a code that no equipment type
                // uses, skipping each value already taken.
                boolean generatedUniqueCod = false;

                // while unique cod wasnt generated
                while (!generatedUniqueCod)
                {
                    String newProductCod = Sequences.getNext("PDESC_COD") + "";

                    // generate unique code
                    if (!PlantDesc.exists(newProductCod)) // determines if entry
                    // for that code doesn't exist
                    {
                        generatedUniqueCod = true;
                        txtPlantDescCode.setText("" + newProductCod);
                    }
                }

            }

            // Stored in upper case, so a typed abc12 is saved as ABC12, while checkScreen tested
            // the code as typed.
            plant_desc.setCod(txtPlantDescCode.getText().toUpperCase());
            // A new equipment type is put on asset register H.
            plant_desc.setAssetReg("H");
        }
        String[] descs = splitDesc();
        plant_desc.setDesc1(descs[0]);
        plant_desc.setDesc2(descs[1]);
        plant_desc.setDesc3(descs[2]);
        // Only the first letter of each combo's text is stored: a type shown as Package is saved
        // as P and a period shown as Week as W.
        String tp = cboPDescType.getSelectedItem().toString();
        plant_desc.setTyp(tp.substring(0, 1)); // just the initial please
        tp = cboPeriod.getSelectedItem().toString();
        plant_desc.setHireperiod(tp.substring(0, 1));
        plant_desc.setVcode(cboVat.getVat().getCod());
        // An empty deposit is saved as zero; the replacement cost and residual percent below are
        // saved as read, empty values included.
        BigDecimal dep = (BigDecimal) ftxDeposit.getValue();
        if (dep == null)
        {
            dep = ZERO;
        }
        plant_desc.setDeposit(dep);

        // checkScreen has made sure a sub-group is selected, so its key is read directly.
        int group = cboHireDeptGroup.getHireDeptGroup().getNsuk();
        plant_ext.setDeptGroup(group);
        WsEquipCategory thisCategory = (WsEquipCategory) category.getSelectedItem();
        plant_desc.setEquipCategory(thisCategory);
        plant_desc.setNominal(beanNominalSearch.getNominal().getCod());
        BigDecimal rcost = (BigDecimal) ftxReplacementCost.getValue();
        plant_desc.setSellingPrice(rcost);
        BigDecimal residualPercent = (BigDecimal) ftxPdescResidual.getValue();
        plant_desc.setResidualPercent(residualPercent);
        plant_ext.setAutoDepreciate(chkAutoDepreciate.isSelected());
        // Months are narrowed to a short: 36 stays 36, but shortValue keeps only the low 16 bits,
        // so 40000 would become -25536; an empty field stores null.
        Short s_depmonths = null;
        Integer i_depmonths = (Integer) ftxDepPeriod.getValue();
        if (i_depmonths != null)
        {
            s_depmonths = new Short(i_depmonths.shortValue());
        }
        plant_desc.setDepMonths(s_depmonths);

        // With no product the fuel type is cleared and the capacity left as it was; a product
        // stores its PLU and the capacity field's value.
        ProductType pt = beanProductType.getProductType();
        Fuel fuel = this.thisSession.getFuel();
        if (pt == null)
        {
            fuel.setFuelType(null);
        }
        else
        {
            fuel.setFuelType(pt.getPlu());
            Integer q = (Integer) ftxQuantity.getValue();
            fuel.setCapacity(q);
        }

        plant_desc.setDiscountable(chkDiscountable.isSelected());
        plant_desc.setSafetyMessage(safetyMessage.getText());
        // Writes everything set above through the session.
        this.thisSession.save();

        // Set only for a new record under auto-numbering, so the user sees the code the sequence
        // assigned.
        if (showEquipmentTypeNo)
        {
            String message = "Equipment type created with code: " + txtPlantDescCode.getText();
            Helper.msgBoxI(Helper.getMasterFrame(), message, "Equipment type");
        }

        dispose();
        return;
    }

    /**
     * Loads the record picked in the code search and moves to edit mode; a null record or empty
     * code raises an ApplicationException before anything is changed in the session.
     */
    private void handleChoosePlant()
    {
        plant_desc = beanPlantDescCode.getPlantDesc();
        if (plant_desc == null || plant_desc.getCod().isEmpty())
        {
            throw new ApplicationException("Please enter a valid plant code!");
        }
        // The session must take the record before plant_ext is read, because the extension comes
        // from the session.
        this.thisSession.setPlantDesc(plant_desc);
        // Update the discountable checkbox from the chosen plant
        this.chkDiscountable.setSelected(plant_desc.isDiscountable());
        plant_ext = thisSession.getPlantDescExt();
        showDetails();
        // A POH view stays read-only after a code is chosen.
        if (this._view != POH_VIEW)
        {
            setEnabled(true);
        }
        mode = MODE_EDIT;
        return;
    }

    private void updateHireDeptGroupModel()
    {
        this.cboHireDeptGroup.setHireDept(this.cboHireDept.getHireDept());
    }

    /**
     * Builds the report model: every fleet column, then 11 extra columns that repeat the header
     * values on every row, plus a written-down value and purchase date for each row. With 5 fleet
     * columns the result has 16, and column 5 is Description.
     */
    private DCSTableModel createItemModel()
    {
        // we want to reuse the information on the fleet table model and add some
        // additional columns etc
        DCSTableModel fleetTM = this.thisSession.getFleetTM();

        // so first lets construct additional columns
        String[] additionalCols = new String[] { "Description", "PDesc", "Type", "Period", "VAT", "Deposit", "Group", "SubGroup", "Nominal", "WDV",
                "Date Purchased" };
        Class[] additionalColClasses = new Class[] { String.class, String.class, String.class, String.class, String.class, BigDecimal.class, String.class,
                String.class, String.class, BigDecimal.class, String.class };

        String[] headers = new String[fleetTM.getColumnCount() + additionalCols.length];
        Class[] classes = new Class[fleetTM.getColumnCount() + additionalCols.length];
        for (int i = 0; i < headers.length; i++)
        {// headers first
            if (i < fleetTM.getColumnCount())
            {
                headers[i] = fleetTM.getColumnName(i);
                classes[i] = fleetTM.getColumnClass(i);
            }
            else
            {// its an additional header
                headers[i] = additionalCols[i - fleetTM.getColumnCount()];
                classes[i] = additionalColClasses[i - fleetTM.getColumnCount()];
            }
        }
        DCSTableModel result = new DCSTableModel(headers, classes);

        // when building rows, actually it will be much easier to set all the
        // additional fields once and then set each row

        String description = beanPlantDescription.getDescription();
        // Stays null when the search bean holds no record.
        String pdesc = null;
        PlantDesc boPDesc = (PlantDesc) beanPlantDescCode.getObject();
        if (boPDesc != null)
        {
            pdesc = boPDesc.getCod();
        }
        String type = cboPDescType.getSelectedItem().toString();
        String period = cboPeriod.getSelectedItem().toString();
        String vat = cboVat.getSelectedItem().toString();
        BigDecimal deposit = (BigDecimal) ftxDeposit.getValue();
        String group = null;
        HireDept boGroup = cboHireDept.getHireDept(); // may be null if not
        // selected yet
        if (boGroup != null)
        {
            group = boGroup.getDescr();
        }
        String subgroup = null;
        HireDeptGroup boSubGroup = cboHireDeptGroup.getHireDeptGroup(); // may be
        // null
        // if not
        // selected
        // yet
        if (boSubGroup != null)
        {
            subgroup = boSubGroup.getDescr();
        }
        String nominal = null;
        Nominal boNominal = beanNominalSearch.getNominal(); // may be null if not
        // selected yet
        if (boNominal != null)
        {
            nominal = boNominal.getDescription();
        }

        // now we want the column numbers for the following columns
        int unitCostIndex = -1;
        int unitDepnIndex = -1;
        int dateIndex = -1;
        // Finds the cost, depreciation and date columns by header; a header that is absent leaves
        // its index at -1, and the column derived from it stays empty.
        for (int i = 0; i < fleetTM.getColumnCount(); i++)
        {
            String colName = fleetTM.getColumnName(i);
            if (colName.equals("Unit Cost"))
            {
                unitCostIndex = i;
            }
            else if (colName.equals("Unit Depn"))
            {
                unitDepnIndex = i;
            }
            else if (colName.equals("Date"))
            {
                dateIndex = i;
            }

        }

        // now build the rows
        for (int row = 0; row < fleetTM.getRowCount(); row++)
        {
            Object[] currentRow = new Object[result.getColumnCount()];
            for (int col = 0; col < result.getColumnCount(); col++)
            {
                // Written-down value is unit cost minus unit depreciation, so 1200.00 and 300.00
                // give 900.00; it is null when either value is missing.
                BigDecimal WDV = null;
                if (unitCostIndex != -1 && unitDepnIndex != -1)
                {
                    BigDecimal unitCost = (BigDecimal) fleetTM.getValueAt(row, unitCostIndex);
                    BigDecimal unitDepn = (BigDecimal) fleetTM.getValueAt(row, unitDepnIndex);
                    if (unitCost != null && unitDepn != null)
                    {
                        WDV = unitCost.subtract(unitDepn);
                    }
                }

                String datePurchased = null;
                if (dateIndex != -1)
                {
                    java.util.Date d = (java.util.Date) fleetTM.getValueAt(row, dateIndex);
                    if (d != null)
                    {
                        datePurchased = Helper.UK_FORMAT.format(d);
                    }
                }

                Object[] additionalValues = new Object[] { description, pdesc, type, period, vat, deposit, group, subgroup, nominal, WDV, datePurchased };

                // Fleet values fill the first columns unchanged; the rest take the extra values in
                // the order of additionalCols.
                if (col < fleetTM.getColumnCount())
                {// fleetTM values first
                    currentRow[col] = fleetTM.getValueAt(row, col);
                }
                else
                {// now additional values
                    currentRow[col] = additionalValues[col - fleetTM.getColumnCount()];
                }
            }
            result.addRow(currentRow);
        }
        return result;
    }

    /**
     * Each call rebuilds the model from the current screen and fleet table, so header edits that
     * are not yet saved appear in the report.
     */
    private class MyReportable extends AbstractReportable
    {
        public DCSReportJfree8 getReport()
        {
            if (rptPlantDesc == null)
            {
                rptPlantDesc = new RptPlantDesc();
            }
            DCSTableModel modelToReport = createItemModel();
            rptPlantDesc.setTableModel(modelToReport);
            return rptPlantDesc;
        }
    }

    /**
     * Opens DlgChargeRate on the session's package rate, cast to Hrates. With none set, a new rate
     * on tender STANDARD is offered, and the session stores it only on OK.
     */
    private class RatesAction extends AbstractAction
    {
        public RatesAction()
        {
            super("Rates");
            putValue(SHORT_DESCRIPTION, "Set package rates");
        }

        public void actionPerformed(ActionEvent event)
        {
            Hrates rate = (Hrates) thisSession.getPackageRate();
            if (rate == null)
            {
                rate = new Hrates();
                rate.setTender("STANDARD");
            }
            final DlgChargeRate dlg = new DlgChargeRate(rate);
            dlg.setLocationRelativeTo(null);
            dlg.setVisible(true);
            if (dlg.getReturnStatus() == DlgChargeRate.RET_OK)
            {
                thisSession.setPackageRate(rate);
            }
        }
    }

    /**
     * Wraps the session's link list in a read-only bean model with one Links column; called after
     * each add or delete so the table shows the list's current contents.
     */
    private void displayWebAddressLinks()
    {
        webAddressLinkPanelDetailsTable.setModel(new ie.galrirel.common.BeanTableModel(this.thisSession.getWebAddressLinks(), getWebAddressLinkColumns())
        {
            public boolean isCellEditable(int row, int col)
            {
                return false;
            }
        });
        webAddressLinkPanelDetailsTable.setEditable(true);
    }

    /**
     * Maps the column header to the bean property it shows.
     */
    private final static ie.galrirel.common.map.LinkedMap getWebAddressLinkColumns()
    {
        ie.galrirel.common.map.LinkedMap map = new ie.galrirel.common.map.LinkedMap();
        map.put("Links", "webAddressUrl");
        return map;
    }

    /**
     * Strips the five-character DROP prefix, so DROP report.pdf becomes report.pdf; the dialog is
     * built but not shown, and its link is added to the list as it is.
     */
    private void handleDnDWebAddressLink(String link)
    {
        PdescWebAddress aWebAddress = new PdescWebAddress();
        aWebAddress.setWebAddressUrl(link.substring(5));
        WebAddressLinkDialog webAddressLinkDialog = new WebAddressLinkDialog(aWebAddress);
        this.createNewWebAddressLink((PdescWebAddress) webAddressLinkDialog.getWebAddressLink());
        displayWebAddressLinks();
    }

    private void handleNewWebAddressLink()
    {
        WebAddressLinkDialog webAddressLinkDialog = new WebAddressLinkDialog(new PdescWebAddress());
        webAddressLinkDialog.setMultiSelect(true);
        webAddressLinkDialog.showMe(false);
        // Links are added only when the dialog's status is 1.
        if (webAddressLinkDialog.getStatus() == 1)
        {
            // With no files chosen the dialog's own link is added; otherwise one link per file,
            // each holding the file's URI as an ASCII string.
            if (webAddressLinkDialog.getFiles() == null)
            {
                this.createNewWebAddressLink((PdescWebAddress) webAddressLinkDialog.getWebAddressLink());
            }
            else
            {
                for (File file : webAddressLinkDialog.getFiles())
                {
                    WebAddressLink link = new PdescWebAddress();
                    String uri = file.toURI().toASCIIString();
                    link.setWebAddressUrl(uri);
                    this.createNewWebAddressLink((PdescWebAddress) link);
                }
            }
            displayWebAddressLinks();
        }
    }

    /**
     * Ties the entry to the record's id and adds it to the session's list; nothing is written to
     * the database here, unlike deletion, which saves at once.
     */
    private void createNewWebAddressLink(PdescWebAddress dao)
    {
        dao.setPdescId(this.thisSession.getPlantDesc().getId());
        this.thisSession.getWebAddressLinks().add(dao);
    }

    /**
     * The dialog works on the selected link object itself.
     */
    private void handleEditWebAddressLink()
    {
        ie.galrirel.common.BeanTableModel webAddressBeanTableModel = (ie.galrirel.common.BeanTableModel) webAddressLinkPanelDetailsTable.getModel();
        PdescWebAddress dao = (PdescWebAddress) webAddressBeanTableModel.getBean(webAddressLinkPanelDetailsTable.getSelectedRow());
        WebAddressLinkDialog webAddressLinkDialog = new WebAddressLinkDialog(dao);
        webAddressLinkDialog.showMe(false);
        if (webAddressLinkDialog.getStatus() == 1)
        {
            dao = (PdescWebAddress) webAddressLinkDialog.getWebAddressLink();
        }
    }

    private void handleDeleteWebAddressLink()
    {
        if (Helper.msgBoxOKCancel(this, "Are you sure you want to delete this Web Address", "Delete Web Address ?"))
        {
            this.deleteWebAddress();
        }
    }

    /**
     * Marks the selected link deleted and saves it, then refills the session's link list and
     * rebinds the table.
     */
    private void deleteWebAddress()
    {
        ie.galrirel.common.BeanTableModel webAddressBeanTableModel = (ie.galrirel.common.BeanTableModel) webAddressLinkPanelDetailsTable.getModel();
        PdescWebAddress dao = (PdescWebAddress) webAddressBeanTableModel.getBean(webAddressLinkPanelDetailsTable.getSelectedRow());

        this.handleDeleteWebAddress(dao);
        this.thisSession.fillWebAddress();
        displayWebAddressLinks();
    }

    private void handleDeleteWebAddress(PdescWebAddress dao)
    {
        // A failed save is only logged, and the caller still refills the list afterwards.
        dao.setDeleted();
        try
        {
            dao.save();
        }
        catch (JDataUserException ex)
        {
            Logger.getLogger(ifrmEquipmentTypeEditor.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void handleOpenWebAddressLink()
    {
        ie.galrirel.common.BeanTableModel webAddressBeanTableModel = (ie.galrirel.common.BeanTableModel) webAddressLinkPanelDetailsTable.getModel();
        PdescWebAddress dao = (PdescWebAddress) webAddressBeanTableModel.getBean(webAddressLinkPanelDetailsTable.getSelectedRow());
        try
        {
            ie.galrirel.Util.openWebpage(new URI(dao.getWebAddressUrl().replace("file:////", "file://")));
        }
        catch (URISyntaxException ex)
        {
            File f = null;
            try
            {
                f = new File(new URI(dao.getWebAddressUrl()));
            }
            catch (URISyntaxException ex1)
            {
                Logger.getLogger(ifrmEquipmentTypeEditor.class.getName()).log(Level.SEVERE, null, ex1);
            }
            Util.open(f);
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ie.galrirel.beans.BeanNominalSearch beanNominalSearch;
    private ie.galrirel.beans.BeanOneLineDescription beanNominalDescription;
    /**
     * Code search bean for stored records and search mode; shares a header cell with
     * txtPlantDescCode.
     */
    private ie.galrirel.beans.beanPlantDescSearch beanPlantDescCode;
    private ie.galrirel.beans.beanDescription beanPlantDescription;
    private ie.galrirel.beans.beanProductTypeSearch beanProductType;
    private ie.galrirel.beans.beanDescription beanProductTypeDescription;
    private ie.galrirel.accounts.common.OmniCombo category;
    private ie.galrirel.PointOfHireUI.ComboHireDept cboHireDept;
    private ie.galrirel.PointOfHireUI.ComboHireDeptGroup cboHireDeptGroup;
    /**
     * Holds the session's type model after init; handleSave stores the first letter of the
     * selected text.
     */
    private javax.swing.JComboBox cboPDescType;
    private javax.swing.JComboBox cboPeriod;
    private ie.galrirel.accounts.common.ComboVat cboVat;
    private javax.swing.JCheckBox chkAutoDepreciate;
    private javax.swing.JCheckBox chkDiscountable;
    private ie.galrirel.JData.FocusFormattedTextField ftxDepPeriod;
    private ie.galrirel.JData.FocusFormattedTextField ftxDeposit;
    private javax.swing.JFormattedTextField ftxPdescResidual;
    private ie.galrirel.JData.FocusFormattedTextField ftxQuantity;
    private ie.galrirel.JData.FocusFormattedTextField ftxReplacementCost;
    private javax.swing.ButtonGroup grpPackagePricing;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane4;
    private javax.swing.JLabel lblAssetRegister;
    private javax.swing.JLabel lblQuantity;
    private ie.galrirel.beans.PanelReportIcons panelReportIcons;
    private javax.swing.JPanel panelTop;
    private javax.swing.JPanel panelWebAddressLink;
    private javax.swing.JPanel pnlChargeRates;
    private javax.swing.JPanel pnlDetail;
    private ie.galrirel.beans.PanelDetailsTable pnlEquipmentParts;
    private javax.swing.JPanel pnlItemList;
    /**
     * Items tab table; refetchFleetTM rebinds its model.
     */
    private ie.galrirel.beans.PanelDetailsTable pnlItems;
    private javax.swing.JPanel pnlPackage;
    private javax.swing.JPanel pnlPackageRental;
    private javax.swing.JPanel pnlPackageSale;
    private javax.swing.JPanel pnlParts;
    /**
     * Rates tab table, edit only.
     */
    private ie.galrirel.beans.PanelDetailsTable pnlRates;
    private ie.galrirel.beans.PanelDetailsTable pnlRentals;
    private javax.swing.JPanel pnlSafetyMessage;
    private ie.galrirel.beans.PanelDetailsTable pnlSales;
    private javax.swing.JPanel pnlStock;
    private javax.swing.JRadioButton radioIndividually;
    /**
     * Carries the package rates action after init.
     */
    private javax.swing.JRadioButton radioPackage;
    private javax.swing.JButton ratesButton;
    /**
     * Its text is saved as the record's safety message.
     */
    private javax.swing.JTextArea safetyMessage;
    private javax.swing.JTable tblPlantStock;
    private javax.swing.JTabbedPane tbpDetail;
    private javax.swing.JToolBar tbrButtons;
    /**
     * Free-text code for a new record; holds Auto when numbering is automatic.
     */
    private javax.swing.JTextField txtPlantDescCode;
    /**
     * Additional Info table over the session's link list.
     */
    private ie.galrirel.beans.PanelDetailsTable webAddressLinkPanelDetailsTable;

    // End of variables declaration//GEN-END:variables
}
