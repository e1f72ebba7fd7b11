/*
 * Edits one rental line through the RentalLineManager that the business process supplies. The
 * dialog loads the line's plant, quantity, dates, duration, note, location, dimensions and prices
 * into widgets, passes each user edit to the manager, and redraws fields when the manager notifies
 * it as an Observer. The manager's in-control flag is the shared lock: the constructor and the
 * refresh routines set it while writing to widgets, and each widget handler returns at once while
 * it is set, so values the dialog writes are not sent back to the manager. The constructor runs
 * commonInit before it registers as observer. OK validates the dates, the equipment and the
 * quantity, calls the manager's handleOK and hides the dialog, and okClicked then reports the
 * result.
 */
package ie.galrirel.PointOfHireUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.PointOfHireUI.dlgnewplant.DlgNewPlant;
import ie.galrirel.PointOfHireUI.meters.PanelMeterReadingRentalLine;
import ie.galrirel.SalesOrder.PriceList;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.beans.Describable;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DCSSwingWorker;
import ie.galrirel.common.DescriptionComparator;
import ie.galrirel.common.InputMapInitialise;
import ie.torletec.authorization.AuthorizationManagerType;
import ie.torletec.dao.CustomerLocationDAO;
import ie.torletec.daytoweekratio.mvc.PanelDayToWeekRatioRentalLine;
import ie.torletec.hire.AssetRegister;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.CustOrderRental;
import ie.torletec.hire.HireCalculation;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.PlantDescExt;
import ie.torletec.hire.PlantStatus;
import ie.torletec.hire.ProcessOffHire;
import ie.torletec.hire.RentalLine;
import ie.torletec.hire.RentalLineManager;
import ie.torletec.hire.SingleItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * Popup dialog editor for a rental line
 *
 * Logically the contents of this dialog can be divided up into : Top section
 * - allocate a plant (unallocated will be used for the summary record when in
 * summary document mode) Middle section - quantity, period, dates and duration
 * Lower section - charge rates and price item
 *
 * The dates and rates will change according to what plant has been allocated
 * (or 'unallocated' in the case of the summary record). A Rental Line 'date
 * from' and 'date to' are mandatory. When the period changes the dates and
 * the time charged are adjusted by the rental line manager.
 */
public class DlgRentalLineEditor extends DCSDialog implements Observer, ActionListener {

    private static final Logger logger = Logger.getLogger(DlgRentalLineEditor.class);
    /**
     * Supplies the rental line manager, the summary mode flag, the location rule and the
     * charge-line rebuilding. It also receives the customer and the calendar change from the
     * extras panel. The constructor sets it once.
     */
    private BusinessProcess thisBusinessProcess = null;
    /**
     * The document the line belongs to. It provides customer locations and the duplicate and
     * location checks for single items, and it receives the policy, calendar and price list
     * reported by the extras panel.
     */
    private BusinessDocument thisDocument = null;
    private AssetRegister thisAssetRegister = null;
    /**
     * The plant description chosen last in either search widget. When a single item is chosen, it
     * is looked up from the item's plant description code, so it is set in both selection modes.
     */
    private PlantDesc thisPlantDesc = null;
    private PlantDescExt thisPlantDescExt = null;
    private SingleItem thisSingleItem = null;
    private boolean pXXXamisInControl = false;
    // if the summrymode property of the businessprocess is set(i.e. this record will represent a summary)
    // the screen must be changed;
    private boolean summaryMode = false;
    private boolean itemChanged = false;
    private boolean descChanged = false;
    private boolean registerChanged = false;
    /**
     * Becomes true only after the manager's handleOK succeeds. Cancel, Escape and closing the
     * window leave it false, and callers read it through okClicked once the dialog is hidden.
     */
    private boolean ok = false;
    private boolean editAllowed = true;
    /**
     * Obtained from the business process, so the dialog and the process work on the same manager
     * state. The constructor binds the edited line to it before any widget is built.
     */
    private RentalLineManager thisManager = null;
    /**
     * Set by the four-argument constructor before commonInit, which reads it to show or hide the
     * extras panel at the top. The three-argument constructor leaves it false.
     */
    public boolean extras = false;

    /**
     * This field and the policy, calendar and list fields below hold the latest values reported by
     * the extras panel. Each value is also pushed to the process or the document at the moment it
     * arrives.
     */
    private Customer customer;
    private String policy;
    private String calendar;
    private PriceList list;
    
    /**
	 * Flag set whenever the Day To Week Ratio panel has changed the time
	 * charged value.
	 */
    private boolean dayToWeekPanelEvent = false;

    /**
     * The line is bound to the manager first, because commonInit reads every widget value from the
     * manager. The lock is held while the widgets are filled, since filling them fires the same
     * property events a user edit would. The dialog subscribes to the manager only at the end, so
     * no notification reaches widgets that are not yet built.
     */
    public DlgRentalLineEditor(BusinessProcess aBusinessProcess, BusinessDocument aDocument, RentalLine aRentalLine) {
        this.thisBusinessProcess = aBusinessProcess;
        thisManager = thisBusinessProcess.getRentalLineManager();
        thisManager.setRentalLine(aRentalLine);
        this.thisDocument = aDocument;
        this.summaryMode = thisBusinessProcess.getSummaryMode();
        //lock the rentallinemanager - if something sets a property we dont want the manager to take action.
        thisManager.setInControl(true);
        commonInit();
        
        pack();
        setResizable(false);
        //by now good to go so release the manager
        thisManager.setInControl(false);
        //start listening to changes using standard Observer pattern
        thisManager.addObserver(this);
    }

    /**
     * Follows the same sequence as the three-argument constructor. extras is assigned before
     * commonInit because commonInit uses it to decide whether the extras panel is visible.
     */
    public DlgRentalLineEditor(BusinessProcess aBusinessProcess, BusinessDocument aDocument, RentalLine aRentalLine, boolean extras) {
        this.extras = extras;
        this.thisBusinessProcess = aBusinessProcess;
        thisManager = thisBusinessProcess.getRentalLineManager();
        thisManager.setRentalLine(aRentalLine);
        this.thisDocument = aDocument;
        this.summaryMode = thisBusinessProcess.getSummaryMode();
        //lock the rentallinemanager - if something sets a property we dont want the manager to take action.
        thisManager.setInControl(true);
        commonInit();
        
        pack();
        setResizable(false);
        //by now good to go so release the manager
        thisManager.setInControl(false);
        //start listening to changes using standard Observer pattern
        thisManager.addObserver(this);
    }

    /**
     * Only the field is replaced. No observer is added to the new manager, and no widget is
     * reloaded from it.
     */
    public void setManager(RentalLineManager manager) {
        thisManager = manager;
    }

    public RentalLineManager getManager() {
        return thisManager;
    }

    /**
     * Builds the widgets, then configures them from the manager, the process, the system
     * configuration and the operator's authority. It runs while the constructor holds the
     * manager's lock, so the values set on widgets here are not reported back to the manager.
     */
    private void commonInit() {
        initComponents();

        // A line that uses a formatted note makes the plant description editable; initComponents
        // creates that field disabled.
        if (thisManager.getRentalLine().usingFormattedNote()) {
            beanPlantDescription.setEditable(true);
            beanPlantDescription.setEnabled(true);
        }

        // Setup the screen
        cboLineType.setModel(thisManager.getLineTypeCBM());
        // The period model, like the line-type model set just above, comes from the manager and
        // replaces the placeholder items put in by initComponents.
        cboPeriod.setModel(thisManager.getPeriodCBM());
        // When a specific item is required, the code search is shown; it can return either a
        // single item or a plant description. Otherwise only the plant description search is
        // shown. The description field is attached to whichever search is in use. Both searches
        // occupy overlapping grid cells, so exactly one of them is visible.
        if (thisManager.isSpecificItemRequired()) {
            beanPlantDescription.attachTo(beanPlantCode);
            beanPlantDescSearch.setVisible(false);
            beanPlantCode.setVisible(true);
            lblRegister.setVisible(true);
        } else {
            beanPlantDescSearch.setVisible(true);
            beanPlantCode.setVisible(false);
            lblRegister.setVisible(false);
            beanPlantDescription.attachTo(beanPlantDescSearch);
        }

        // Setup customerLocations dropdown
        if (thisBusinessProcess.useLocationInSaleLine()) {
            // The location combo is filled from each configuration source that is enabled. The
            // checks run in the order document, site, customer, and each one calls setList, so
            // when several are enabled the customer list is the one set last.
            lblCustomerLocation.setVisible(true);
            customerLocationCombo.setNullText(" ");
            customerLocationCombo.init(CustomerLocationDAO.class, new String[]{"description"}, new DescriptionComparator(), true);
            // Using DocOnlyCustLocation means the list must contain Only the CustLocations of the Document.
            if (SystemConfiguration.useDocumentOnlyLocationInSaleLine()) {
                customerLocationCombo.setList(new ArrayList<>(thisDocument.getCustomerLocationDAOCollection()));
            }

            if (SystemConfiguration.useCustSiteLocationInSaleLine()) {
                customerLocationCombo.setList(new ArrayList<>(CustomerLocationDAO.listLocationsForCustomerSite(thisDocument.getMySite())));
            }

            if (SystemConfiguration.useCustomerLocationInSaleLine()) {
                customerLocationCombo.setList(new ArrayList<>(CustomerLocationDAO.listLocationsForCustomer(thisDocument.getMyCustomer())));
            }

            // The combo is editable so that a new location name can be typed. Typed text arrives
            // as a String item and is handled by handleCustomerLocation(String).
            customerLocationCombo.setEditable(true);
            // Selects the first entry, then replaces that selection with the manager's current
            // location when the manager has one.
            customerLocationCombo.setSelectedIndex(0);

            if (thisManager.getMyCustomerLocationDAO() != null) {
                customerLocationCombo.setSelectedItem(thisManager.getMyCustomerLocationDAO());
            }
        } else {
            lblCustomerLocation.setVisible(false);
            customerLocationCombo.setVisible(false);
        }

        // The from, start and to dates come straight from the manager. This happens under the
        // constructor's lock, so the Date events fired by the pickers are ignored.
        showDates();
        beanDateTimeFrom.setName("RentalFromDateTime");
        beanDateTimeStart.setName("RentalStartDateTime");
        beanDateTimeTo.setName("RentalToDateTime");
        // The duration field shows the manager's time charged. Later changes are redrawn by
        // handleTimeCharged on manager notifications.
        ftxTimeCharged.setValue(thisManager.getTimeCharged());
        panelUnitPrice.setMarginVisible(false);
        panelTotalPrice.setMarginVisible(false);
        
        // Only one charge widget is wired up and kept visible. It is the day-to-week ratio panel
        // when that configuration is enabled, and the charge-rate panel otherwise.
        handleSettingUpChargePanel();

        // The start date's visibility and editability come from the manager. While it is hidden,
        // beanDateTimeFromPropertyChange keeps it equal to the from date.
        beanDateTimeStart.setVisible(thisManager.isStartDateVisible());
        lblStartDate.setVisible(thisManager.isStartDateVisible());
        beanDateTimeStart.setEditable(thisManager.isStartDateEditable());

        // The original quantity is shown read-only only for a saved customer-order rental.
        // displayRentalDetails fills its value under the same test.
        if (thisManager.getRentalLine().isPersistent() && thisManager.getRentalLine() instanceof CustOrderRental) {
            lblOriginalQty.setVisible(true);
            lblOriginalQty.setText("Original");
            ftxOriginalQuantity.setVisible(true);
            ftxOriginalQuantity.setEditable(false);
        } else {
            lblOriginalQty.setVisible(false);
            ftxOriginalQuantity.setVisible(false);
        }

        // Loads the plant, description, note and quantity. Both price panels are then bound to the
        // manager's price item, and VAT code editing follows the manager's rule.
        displayRentalDetails();
        panelUnitPrice.setPriceItem(thisManager.getPriceItem(), true);
        panelTotalPrice.setPriceItem(thisManager.getPriceItem(), true);
        panelUnitPrice.setVatCodeEnabled(thisManager.allowVatEdit());

        // The order number field appears only when the manager allows it to be edited. Edits reach
        // the manager through ftxOrderNumberPropertyChange.
        if (thisManager.isOrderNoEditable()) {
            lblOrderNo.setVisible(true);
            ftxOrderNumber.setVisible(true);
            ftxOrderNumber.setText(thisManager.getOrderNo());
        } else {
            lblOrderNo.setVisible(false);
            ftxOrderNumber.setVisible(false);
        }
        // Is this a document or a summary screen ?
        if (summaryMode) {
            // A summary line shows the line-type combo and hides both the charges area and the
            // unit and total prices. A document line does the reverse.
            lblLineType.setVisible(true);
            cboLineType.setVisible(true);
            pnlChargeRates.setVisible(false);
            panelUnitTotal.setVisible(false);
        } else {
            lblLineType.setVisible(false);
            cboLineType.setVisible(false);
            pnlChargeRates.setVisible(true);
            panelUnitTotal.setVisible(true);
        }

        // hide the discount field if user is not privileged
        if (!AuthorizationManagerType.OPERATOR_EDIT_RENTAL_DISCOUNT.hasAuthority(
                SystemInfo.getOperator().getCod())) {
            // An operator without the rental-discount authority sees no discount field on either
            // price panel.
            panelUnitPrice.setDiscountVisible(false);
            panelTotalPrice.setDiscountVisible(false);
        }
        // The dimensions panel is shown and filled only when the manager requires dimensions.
        dimensionsPanel.setVisible(thisManager.isDimensionsRequired());
        if (thisManager.isDimensionsRequired()) {
            ftxLength.setValueNF(thisManager.getLength());
            ftxHeight.setValueNF(thisManager.getHeight());
            ftxWidth.setValueNF(thisManager.getWidth());
            //length, width and height are entered but never volume
            //the volume is always calculated
            ftxVolume.setValueNF(thisManager.getVolume());
            // Volume is shown only for display. update refreshes it when the manager sends
            // VOLUME_CHANGED.
            Helper.setComponentEnabled(ftxVolume, false);
        }

        // Actions and keystrokes are matched by array position, so F6 triggers OK and Escape
        // triggers Cancel. The two arrays must stay in the same order.
        Action[] actions = new Action[]{OK_ACTION, CANCEL_ACTION};
        // Makes this dialog the listener for its own actions. actionPerformed tells OK and Cancel
        // apart by command name.
        super.addActionListener(this);
        this.setActions(actions);

        KeyStroke[] keystrokes
                = new KeyStroke[]{F6, ESCAPE};
        InputMapInitialise.initialise(this, actions, keystrokes);

        rentalLineEditorExtrasPanel1.setVisible(extras);
        // When a plant description is already set, its discountable flag decides whether the
        // discount fields on both price panels are visible.
        if (thisManager.getPlantDesc() != null) {
            panelUnitPrice.setDiscountVisible(thisManager.getPlantDesc().isDiscountable());
            panelTotalPrice.setDiscountVisible(thisManager.getPlantDesc().isDiscountable());
        }
        /**
         * Display the 'Meter Reading' panel
         */
        if (SystemConfiguration.isMeterReadingsOnHireLines()) {
            // The meter panel is bound to the line and the process only when meter readings on
            // hire lines are configured. beanPlantCodePropertyChange binds it again after each
            // plant selection, whether or not the panel is visible.
            panelMeterReadingRentalLine1.setVisible(true);
            panelMeterReadingRentalLine1.initialize(thisManager.getRentalLine(), thisBusinessProcess);
        } else {
            panelMeterReadingRentalLine1.setVisible(false);
        }
    }
    
    /**
     * Picks the charge widget from configuration. The setup method that runs hides the other
     * widget and attaches the listener that feeds rate edits to the manager.
     */
    private void handleSettingUpChargePanel(){
    	if(SystemConfiguration.isDayToWeekRatioEnabled()){
    		setupDayToWeekRatioPanel();
    	}else{
    		setupChargeRatesPanel();
    	}
    }
    
    /**
     * In charge-rate mode, an edit in the rate panel asks the manager to recompute from the new
     * rates. The listener is attached before the rates are loaded. Any event fired while they load
     * arrives while the constructor still holds the lock, and is ignored.
     */
    private void setupChargeRatesPanel(){
    	panelDayToWeekRatioRentalLine1.setVisible(false);
        panelChargeRate2.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                if (thisManager.isInControl()) {
                    return;
                }
                thisManager.handleRateChange(true);
            }
        });
        panelChargeRate2.setRentalRate(thisManager.getChargeLines());
    }
    
    /**
     * In day-to-week mode, a change in the ratio panel recomputes the days charged, shows the new
     * duration and then recalculates rates. The flag is raised before handleRateChange so that a
     * SELL_CHANGED notification it causes does not call handleSellChanged, which would repeat this
     * same recalculation. The flag stays raised until handleTimeCharged runs.
     */
    private void setupDayToWeekRatioPanel(){
    	panelChargeRate2.setVisible(false);
    	panelDayToWeekRatioRentalLine1.setupComboBox();
    	panelDayToWeekRatioRentalLine1.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				if(thisManager.isInControl()){
					return;
				}
				dayToWeekPanelEvent = true;
				
				// The days are recomputed and the duration field updated before the rate change.
				// This keeps the shown duration equal to the manager's value when the rates are
				// recalculated.
				thisManager.handleHowManyDays(false);
				ftxTimeCharged.setValueNF(thisManager.getTimeCharged());
				dayToWeekPanelEvent = true;
				thisManager.handleRateChange(true);
			}
		});
		
		// Rates are loaded and the ratio applied once at setup, still under the constructor's
		// lock.
		panelDayToWeekRatioRentalLine1.setRentalRate(thisManager.getChargeLines());
        panelDayToWeekRatioRentalLine1.handleRatioChange();
    }

    /**
     * The command is compared with each action's name by reference, so it must be the very String
     * instance stored as that action's name. Any other command is ignored.
     */
    public void actionPerformed(ActionEvent event) {

        if (event.getActionCommand() == OK_ACTION.getValue(Action.NAME)) {
            handleOK();
        } else if (event.getActionCommand() == CANCEL_ACTION.getValue(Action.NAME)) {
            handleClose();
        }
    }

    /**
     * Disposes without touching ok, so okClicked reports false after Cancel or Escape.
     */
    public void handleClose() {
        dispose();
    }

    /**
     * Copies the three dates from the manager into the pickers. Its callers hold the lock, because
     * the pickers fire Date events that the handlers would otherwise send back to the manager.
     */
    public void showDates() {
        beanDateTimeFrom.setDate(thisManager.getDateFrom());
        beanDateTimeStart.setDate(thisManager.getStartDate());
        beanDateTimeTo.setDate(thisManager.getDateTo());
    }

    /**
     * Creates every widget and places it with GridBagLayout. In the header grid, row 0 holds the
     * location, row 1 the line type and the new-product button, rows 2-3 the register and code,
     * rows 4-6 the description and rows 7-9 the note. Row 10 holds the original quantity and start
     * date, row 11 the quantity, from date and order number, and row 12 the period, to date and
     * duration.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        jPanel2 = new javax.swing.JPanel();
        panelDetails = new javax.swing.JPanel();
        panelHeader = new javax.swing.JPanel();
        lblRegister = new javax.swing.JLabel();
        lblAssetRegister = new javax.swing.JLabel();
        beanPlantCode = new ie.galrirel.beans.beanPlantSearch();
        beanPlantDescription = new ie.galrirel.beans.beanDescription();
        beanDateTimeFrom = new ie.galrirel.beans.beanDateTimePicker();
        beanDateTimeTo = new ie.galrirel.beans.beanDateTimePicker();
        lblDateIn = new javax.swing.JLabel();
        jLabel41 = new javax.swing.JLabel();
        lblQuantity = new javax.swing.JLabel();
        jLabel711 = new javax.swing.JLabel();
        cboPeriod = new javax.swing.JComboBox<String>();
        beanDateTimeStart = new ie.galrirel.beans.beanDateTimePicker();
        lblStartDate = new javax.swing.JLabel();
        beanPlantDescSearch = new ie.galrirel.beans.beanPlantDescSearch();
        // Quantity uses Helper's number format, and ftxQuantityPropertyChange and getErrorMessages
        // both cast its value to Integer.
        ftxQuantity = new ie.galrirel.JData.FocusFormattedTextField(ie.galrirel.JData.Helper.getFormatNumber());
        beanNote = new ie.galrirel.beans.beanDescription();
        lblNote = new javax.swing.JLabel();
        lblQuantity1 = new javax.swing.JLabel();
        // Duration uses Helper's BigDecimal formatter, and ftxTimeChargedPropertyChange casts its
        // value to BigDecimal.
        ftxTimeCharged = new ie.galrirel.JData.FocusFormattedTextField(ie.galrirel.JData.Helper.getFormatBigDecimal6());
        lblLineType = new javax.swing.JLabel();
        cboLineType = new javax.swing.JComboBox<String>();
        lblOrderNo = new javax.swing.JLabel();
        ftxOrderNumber = new JFormattedTextField();
        lblCustomerLocation = new javax.swing.JLabel();
        customerLocationCombo = new OmniCombo<CustomerLocationDAO>();
        lblOriginalQty = new javax.swing.JLabel();
        ftxOriginalQuantity = new ie.galrirel.JData.FocusFormattedTextField(ie.galrirel.JData.Helper.getFormatNumber());
        btnNewProduct = new javax.swing.JButton();
        dimensionsPanel = new javax.swing.JPanel();
        lblLength = new javax.swing.JLabel();
        ftxLength = new ie.galrirel.JData.FocusFormattedTextField(ie.galrirel.JData.Helper.getFormatBigDecimal2());
        lblWidth = new javax.swing.JLabel();
        ftxWidth = new ie.galrirel.JData.FocusFormattedTextField(ie.galrirel.JData.Helper.getFormatBigDecimal2());
        lblHeight = new javax.swing.JLabel();
        ftxHeight = new ie.galrirel.JData.FocusFormattedTextField(ie.galrirel.JData.Helper.getFormatBigDecimal2());
        lblVol = new javax.swing.JLabel();
        ftxVolume = new ie.galrirel.JData.FocusFormattedTextField(ie.galrirel.JData.Helper.getFormatBigDecimal2());
        panelUnitTotal = new javax.swing.JPanel();
        pnlUnit = new javax.swing.JPanel();
        panelUnitPrice = new ie.galrirel.accounts.common.PanelPriceItem();
        pnlTotal = new javax.swing.JPanel();
        panelTotalPrice = new ie.galrirel.accounts.common.PanelPriceTotal();
        pnlChargeRates = new javax.swing.JPanel();
        panelChargeRate2 = new PanelChargeRate();
        panelDayToWeekRatioRentalLine1 = new PanelDayToWeekRatioRentalLine();
        panelMeterReadingRentalLine1 = new PanelMeterReadingRentalLine();
        rentalLineEditorExtrasPanel1 = new ie.torletec.hire.RentalLineEditorExtrasPanel();

        // Closing the window disposes the dialog just as Cancel does, so ok stays false.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Rental Detail");
        jPanel2.setLayout(new java.awt.GridBagLayout());

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        // The preferred size fixes the width of the centre area. commonInit later turns off
        // resizing after pack.
        panelDetails.setMinimumSize(new java.awt.Dimension(516, 70));
        panelDetails.setPreferredSize(new java.awt.Dimension(516, 617));
        panelDetails.setLayout(new java.awt.GridBagLayout());

        panelHeader.setLayout(new java.awt.GridBagLayout());

        lblRegister.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblRegister.setText("Register");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        panelHeader.add(lblRegister, gridBagConstraints);

        lblAssetRegister.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblAssetRegister.setText("Code");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        panelHeader.add(lblAssetRegister, gridBagConstraints);

        // Plant selections in the code search go to beanPlantCodePropertyChange, which acts only
        // on the "Plant" property.
        beanPlantCode.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                beanPlantCodePropertyChange(evt);
            }
        });

        // The code search spans rows 2-3 from column 1. The description search below starts at row
        // 3 in the same columns, so the two are never shown together.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 9;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.3;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        panelHeader.add(beanPlantCode, gridBagConstraints);

        // The description starts read-only, unfocusable and disabled. commonInit enables it only
        // for lines that use a formatted note.
        beanPlantDescription.setEditable(false);
        beanPlantDescription.setEnabled(false);
        beanPlantDescription.setFocusable(false);
        beanPlantDescription.setMinimumSize(new java.awt.Dimension(104, 70));
        beanPlantDescription.setPreferredSize(new java.awt.Dimension(104, 70));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 9;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.7;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        panelHeader.add(beanPlantDescription, gridBagConstraints);

        beanDateTimeFrom.setMaximumSize(new java.awt.Dimension(1500, 20));
        beanDateTimeFrom.setMinimumSize(new java.awt.Dimension(180, 20));
        beanDateTimeFrom.setPreferredSize(new java.awt.Dimension(180, 20));
        beanDateTimeFrom.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                beanDateTimeFromPropertyChange(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        panelHeader.add(beanDateTimeFrom, gridBagConstraints);

        beanDateTimeTo.setMaximumSize(new java.awt.Dimension(1500, 20));
        beanDateTimeTo.setMinimumSize(new java.awt.Dimension(180, 20));
        beanDateTimeTo.setPreferredSize(new java.awt.Dimension(180, 20));
        beanDateTimeTo.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                beanDateTimeToPropertyChange(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        panelHeader.add(beanDateTimeTo, gridBagConstraints);

        lblDateIn.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblDateIn.setText("To");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        panelHeader.add(lblDateIn, gridBagConstraints);

        jLabel41.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jLabel41.setText("From");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        panelHeader.add(jLabel41, gridBagConstraints);

        lblQuantity.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblQuantity.setText("Quantity");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        panelHeader.add(lblQuantity, gridBagConstraints);

        jLabel711.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jLabel711.setText("Period");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        panelHeader.add(jLabel711, gridBagConstraints);

        cboPeriod.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        // These placeholder periods are replaced in commonInit by the manager's period model.
        cboPeriod.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[]{"Hour", "Half-Day", "Day", "Week", "Month"}));
        cboPeriod.setMinimumSize(new java.awt.Dimension(76, 20));
        cboPeriod.setPreferredSize(new java.awt.Dimension(76, 20));
        // Both listeners on the period combo lead to handlePeriodChange: the action listener on
        // every action, the property listener only for a "value" property.
        cboPeriod.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboPeriodActionPerformed(evt);
            }
        });
        cboPeriod.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                cboPeriodPropertyChange(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        panelHeader.add(cboPeriod, gridBagConstraints);

        beanDateTimeStart.setMaximumSize(new java.awt.Dimension(1500, 20));
        beanDateTimeStart.setMinimumSize(new java.awt.Dimension(180, 20));
        beanDateTimeStart.setPreferredSize(new java.awt.Dimension(180, 20));
        beanDateTimeStart.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                beanDateTimeStartPropertyChange(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        panelHeader.add(beanDateTimeStart, gridBagConstraints);

        lblStartDate.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblStartDate.setText("Start");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        panelHeader.add(lblStartDate, gridBagConstraints);

        // Description selections go to beanPlantDescSearchPropertyChange, which acts only on the
        // "PlantDesc" property.
        beanPlantDescSearch.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                beanPlantDescSearchPropertyChange(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 9;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        panelHeader.add(beanPlantDescSearch, gridBagConstraints);

        ftxQuantity.setMinimumSize(new java.awt.Dimension(76, 20));
        ftxQuantity.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                ftxQuantityPropertyChange(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        panelHeader.add(ftxQuantity, gridBagConstraints);

        beanNote.setMinimumSize(new java.awt.Dimension(104, 70));
        beanNote.setPreferredSize(new java.awt.Dimension(104, 70));
        beanNote.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                beanNotePropertyChange(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 9;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.7;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        panelHeader.add(beanNote, gridBagConstraints);

        lblNote.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblNote.setText("Note");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        panelHeader.add(lblNote, gridBagConstraints);

        lblQuantity1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblQuantity1.setText("Duration");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        panelHeader.add(lblQuantity1, gridBagConstraints);

        ftxTimeCharged.setMinimumSize(new java.awt.Dimension(76, 20));
        ftxTimeCharged.setPreferredSize(new java.awt.Dimension(76, 20));
        ftxTimeCharged.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                ftxTimeChargedPropertyChange(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        panelHeader.add(ftxTimeCharged, gridBagConstraints);

        lblLineType.setText("Action");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        panelHeader.add(lblLineType, gridBagConstraints);

        // These placeholder items are replaced in commonInit by the manager's line-type model.
        cboLineType.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        cboLineType.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboLineTypeActionPerformed(evt);
            }
        });
        cboLineType.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                cboLineTypePropertyChange(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.9;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        panelHeader.add(cboLineType, gridBagConstraints);

        lblOrderNo.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblOrderNo.setText("Order No");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(1, 5, 1, 1);
        panelHeader.add(lblOrderNo, gridBagConstraints);

        ftxOrderNumber.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        ftxOrderNumber.setPreferredSize(new java.awt.Dimension(100, 20));
        ftxOrderNumber.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                ftxOrderNumberFocusLost(evt);
            }
        });
        // Order number edits reach the manager through the "value" property event. The focus-lost
        // handler registered above has an empty body.
        ftxOrderNumber.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                ftxOrderNumberPropertyChange(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(1, 5, 1, 1);
        panelHeader.add(ftxOrderNumber, gridBagConstraints);

        lblCustomerLocation.setText("Section");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        panelHeader.add(lblCustomerLocation, gridBagConstraints);

        // The item listener receives both deselect and select events. The handler acts only on
        // SELECTED.
        customerLocationCombo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                customerLocationComboItemStateChanged(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        panelHeader.add(customerLocationCombo, gridBagConstraints);

        lblOriginalQty.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblOriginalQty.setText("Quantity");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        panelHeader.add(lblOriginalQty, gridBagConstraints);

        ftxOriginalQuantity.setMinimumSize(new java.awt.Dimension(76, 20));
        ftxOriginalQuantity.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                ftxOriginalQuantityPropertyChange(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        panelHeader.add(ftxOriginalQuantity, gridBagConstraints);

        // The icon must be on the classpath at this path. The button opens the new-plant dialog
        // through handleNewItem.
        btnNewProduct.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_new.png"))); // NOI18N
        btnNewProduct.setToolTipText("Create a New Product");
        btnNewProduct.setMaximumSize(new java.awt.Dimension(25, 20));
        btnNewProduct.setMinimumSize(new java.awt.Dimension(25, 20));
        btnNewProduct.setPreferredSize(new java.awt.Dimension(25, 20));
        btnNewProduct.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnNewProductActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
        panelHeader.add(btnNewProduct, gridBagConstraints);

        // Within the details panel, the header is in row 1, dimensions in row 2, charges in row 3,
        // unit and total prices in row 4 and meter readings in row 5.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        panelDetails.add(panelHeader, gridBagConstraints);

        dimensionsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Dimensions"));
        lblLength.setText("Length");
        dimensionsPanel.add(lblLength);

        ftxLength.setMinimumSize(new java.awt.Dimension(76, 20));
        ftxLength.setPreferredSize(new java.awt.Dimension(76, 20));
        ftxLength.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                ftxLengthPropertyChange(evt);
            }
        });
        dimensionsPanel.add(ftxLength);

        lblWidth.setText("Width");
        dimensionsPanel.add(lblWidth);

        ftxWidth.setMinimumSize(new java.awt.Dimension(76, 20));
        ftxWidth.setPreferredSize(new java.awt.Dimension(76, 20));
        ftxWidth.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                ftxWidthPropertyChange(evt);
            }
        });
        dimensionsPanel.add(ftxWidth);

        lblHeight.setText("Height");
        dimensionsPanel.add(lblHeight);

        ftxHeight.setMinimumSize(new java.awt.Dimension(76, 20));
        ftxHeight.setPreferredSize(new java.awt.Dimension(76, 20));
        ftxHeight.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                ftxHeightPropertyChange(evt);
            }
        });
        dimensionsPanel.add(ftxHeight);

        lblVol.setText("Volume");
        dimensionsPanel.add(lblVol);

        ftxVolume.setMinimumSize(new java.awt.Dimension(76, 20));
        ftxVolume.setPreferredSize(new java.awt.Dimension(76, 20));
        ftxVolume.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                ftxVolumePropertyChange(evt);
            }
        });
        dimensionsPanel.add(ftxVolume);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 2);
        panelDetails.add(dimensionsPanel, gridBagConstraints);

        panelUnitTotal.setLayout(new java.awt.GridBagLayout());

        // The unit and total price panels sit side by side in one row with equal weights, so they
        // share the width evenly.
        pnlUnit.setBorder(javax.swing.BorderFactory.createTitledBorder("Unit"));
        pnlUnit.setLayout(new java.awt.GridBagLayout());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnlUnit.add(panelUnitPrice, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        panelUnitTotal.add(pnlUnit, gridBagConstraints);

        pnlTotal.setBorder(javax.swing.BorderFactory.createTitledBorder("Total"));
        pnlTotal.setLayout(new java.awt.GridBagLayout());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnlTotal.add(panelTotalPrice, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 0);
        panelUnitTotal.add(pnlTotal, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 2);
        panelDetails.add(panelUnitTotal, gridBagConstraints);

        // The charges area stacks the charge-rate panel in row 0 and the day-to-week panel in row
        // 1. The setup methods hide one of them, so only one takes up space.
        pnlChargeRates.setBorder(javax.swing.BorderFactory.createTitledBorder("Charges"));
        pnlChargeRates.setMaximumSize(new java.awt.Dimension(512, 107));
        pnlChargeRates.setMinimumSize(new java.awt.Dimension(512, 107));
        pnlChargeRates.setPreferredSize(new java.awt.Dimension(512, 109));
        pnlChargeRates.setLayout(new java.awt.GridBagLayout());

        panelChargeRate2.setPreferredSize(new java.awt.Dimension(75, 75));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        pnlChargeRates.add(panelChargeRate2, gridBagConstraints);
        
       
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        pnlChargeRates.add(panelDayToWeekRatioRentalLine1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 2);
        panelDetails.add(pnlChargeRates, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        panelDetails.add(panelMeterReadingRentalLine1, gridBagConstraints);

        // The extras panel goes north, the details centre and jPanel2 south of the content pane.
        getContentPane().add(panelDetails, java.awt.BorderLayout.CENTER);

        rentalLineEditorExtrasPanel1.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                rentalLineEditorExtrasPanel1PropertyChange(evt);
            }
        });

        getContentPane().add(rentalLineEditorExtrasPanel1, java.awt.BorderLayout.NORTH);

        pack();
    }//GEN-END:initComponents

    /**
     * Property names are compared by reference, so they must be the same String literals the
     * extras panel fires with; other names are ignored. Unlike the widget handlers, this one does
     * not check the manager's lock. Each branch pushes the new value into the process or the
     * document and then recomputes.
     */
    private void rentalLineEditorExtrasPanel1PropertyChange(PropertyChangeEvent evt) {
        String name = evt.getPropertyName();
        if (name == "customer") {
            customer = (Customer) evt.getNewValue();
            // The new customer goes to the process, and then the days are recomputed at once, not
            // through the worker.
            thisBusinessProcess.setCustomer(customer);
            thisBusinessProcess.getRentalLineManager().handleHowManyDays(true);

        } else if (name == "policy") {
            this.policy = (String) evt.getNewValue();
            this.thisDocument.setPolicy(policy);
            // After a policy change, the charge display is refreshed before the days are
            // recomputed.
            handleSellChanged();
            thisBusinessProcess.getRentalLineManager().handleHowManyDays(true);
        } else if (name == "calendar") {
            this.calendar = (String) evt.getNewValue();
            this.thisDocument.setCalendar(calendar);
            // After a calendar change, the process handles the calendar first, the charge display
            // is refreshed, and then calc recomputes the days through the worker.
            thisBusinessProcess.handleCalendarChange();
            handleSellChanged();
            calc();
        } else if (name == "tender") {
            this.list = (PriceList) evt.getNewValue();
            // A null price list leaves the document's list unchanged, but the charge-line rebuild,
            // price-list handling and recalculation still run.
            if (list != null) {
                this.thisDocument.setRentalPriceList(list);
            }
            
            // The plant description is taken from the manager, which holds it whether a plant
            // description or a single item was chosen, in either mode; with none chosen yet there
            // are no charge lines to rebuild.
            if (thisManager.getPlantDesc() != null) {
                thisBusinessProcess.setChargeLine(
                        thisManager.getPlantDesc().getCod(),
                        thisBusinessProcess.getRentalLineManager().getChargeLines(),
                        null,
                        thisBusinessProcess.getRentalLineManager().getRentalLine());
            }

            thisBusinessProcess.handlePricelistChange();
            handleSellChanged();
            calc();
        } else if (name == "calc") {

            // Only a HireCalculation, and only under the new-calculation setting, receives the
            // simple flag. calc runs in both cases.
            boolean simple = ((Boolean) evt.getNewValue()).booleanValue();

            if (SystemConfiguration.isUsingNewCalculation()) {
                ((HireCalculation) this.thisManager.getHireCalculation()).setSimple(simple);
            }

            calc();

        } else if (name == "return") {

            boolean ret = ((Boolean) evt.getNewValue()).booleanValue();
            // The return flag is set on the manager's hire calculation, and the days are
            // recomputed through the worker.
            this.thisManager.getHireCalculation().setReturn(ret);
            calc();

        }
    }

    /**
     * A fresh Load worker is started for each call. Its background step does nothing, and the
     * recompute is done in its postGui step.
     */
    private void calc() {
        Load l = new Load();
        l.go();
    }

    /**
     * The worker that calc uses. nonGui returns null at once, and postGui asks the process's
     * manager to recompute the days, passing true.
     */
    public class Load extends DCSSwingWorker {

        public Void nonGui() {
            return null;
        }

        public void postGui() {
            thisBusinessProcess.getRentalLineManager().handleHowManyDays(true);
        }
    }

    /**
     * The height, width and length handlers share one pattern. They ignore events while the
     * manager holds the lock and react only to the formatted field's value property. They pass the
     * value on as a BigDecimal, null included, and the volume field is refreshed when the manager
     * sends VOLUME_CHANGED.
     */
    private void ftxHeightPropertyChange(java.beans.PropertyChangeEvent evt) {
        if (thisManager.isInControl()) {
            return;
        }
        if ("value".equalsIgnoreCase(evt.getPropertyName())) {
            thisManager.setHeight((BigDecimal) ftxHeight.getValue());
        }
    }

    private void ftxWidthPropertyChange(java.beans.PropertyChangeEvent evt) {
        if (thisManager.isInControl()) {
            return;
        }
        if ("value".equalsIgnoreCase(evt.getPropertyName())) {
            thisManager.setWidth((BigDecimal) ftxWidth.getValue());
        }
    }

    private void ftxLengthPropertyChange(java.beans.PropertyChangeEvent evt) {
        if (thisManager.isInControl()) {
            return;
        }
        if ("value".equalsIgnoreCase(evt.getPropertyName())) {
            thisManager.setLength((BigDecimal) ftxLength.getValue());
        }
    }

    /**
     * Keeps the manager's note in step with each committed edit. handleOK copies the note text
     * again before saving.
     */
    private void beanNotePropertyChange(java.beans.PropertyChangeEvent evt) {
        if (thisManager.isInControl()) {
            return;
        }
        if ("value".equalsIgnoreCase(evt.getPropertyName())) {
            thisManager.setNoteText(beanNote.getDescription());
        }
    }

    private void cboLineTypePropertyChange(java.beans.PropertyChangeEvent evt) {
        if (thisManager.isInControl()) {
            return;
        }
    }

    private void cboLineTypeActionPerformed(java.awt.event.ActionEvent evt) {
        if (thisManager.isInControl()) {
            return;
        }
    }

    /**
     * Start date edits reach the manager only through the picker's "Date" property, which is
     * compared without regard to case.
     */
    private void beanDateTimeStartPropertyChange(java.beans.PropertyChangeEvent evt) {
        if (thisManager.isInControl()) {
            return;
        }
        if ("Date".equalsIgnoreCase(evt.getPropertyName())) {
            thisManager.setStartDate(beanDateTimeStart.getDateTime());
        }
    }

    /**
     * A null from date is ignored, so clearing the picker leaves the manager's date unchanged, and
     * getErrorMessages catches the empty field at OK. While the start date is hidden, it follows
     * the from date: choosing 09:00 on a day as the from date also sets the start to 09:00 on that
     * day.
     */
    private void beanDateTimeFromPropertyChange(java.beans.PropertyChangeEvent evt) {
        if (thisManager.isInControl()) {
            return;
        }
        if ("Date".equalsIgnoreCase(evt.getPropertyName())) {
            Date from = (Date) evt.getNewValue();
            if (from != null) {
                thisManager.setDateFrom(from);
                if (!thisManager.isStartDateVisible()) {
                    thisManager.setStartDate(from);
                }
            }
        }
    }

    /**
     * A cleared to date is likewise not sent to the manager. The mandatory check at OK reports it.
     */
    private void beanDateTimeToPropertyChange(java.beans.PropertyChangeEvent evt) {
        if (thisManager.isInControl()) {
            return;
        }
        if ("Date".equalsIgnoreCase(evt.getPropertyName())) {
            if (beanDateTimeTo.getDateTime() != null) {
                thisManager.setDateTo(beanDateTimeTo.getDateTime());
            }
        }
    }

    /**
     * A duration typed by the user goes to the manager as a BigDecimal. Durations the dialog
     * writes itself are shown under the lock and never arrive here.
     */
    private void ftxTimeChargedPropertyChange(java.beans.PropertyChangeEvent evt) {
        if (thisManager.isInControl()) {
            return;
        }
        if ("value".equalsIgnoreCase(evt.getPropertyName())) {
            thisManager.setTimeCharged((BigDecimal) ftxTimeCharged.getValue());
        }
    }

    /**
     * Only a "value" property counts as a period change. The manager is told the period changed
     * before it is asked to handle the change.
     */
    private void cboPeriodPropertyChange(java.beans.PropertyChangeEvent evt) {
        if (thisManager.isInControl()) {
            return;
        }
        if ("value".equalsIgnoreCase(evt.getPropertyName())) {
            thisManager.setPeriodChanged(true);
            thisManager.handlePeriodChange(true);
        }
    }

    /**
     * An empty field becomes a quantity of 1, and that value is written back to the field. For
     * example, clearing the quantity gives the manager 1 and shows 1. Any other value is cast to
     * Integer.
     */
    private void ftxQuantityPropertyChange(java.beans.PropertyChangeEvent evt) {
        if (thisManager.isInControl()) {
            return;
        }
        if ("value".equalsIgnoreCase(evt.getPropertyName())) {
            Integer value = null;
            if (evt.getNewValue() != null) {
                value = ((Integer) evt.getNewValue()).intValue();
            }
            if (value == null) {
                value = new Integer("1");
            }
            thisManager.setQty(value.intValue());
            ftxQuantity.setValueNF(value);
        }
    }

    /**
     * Used when no specific item is required. Only the "PlantDesc" property is handled, and a null
     * selection is ignored.
     */
    private void beanPlantDescSearchPropertyChange(java.beans.PropertyChangeEvent evt) {
        if (thisManager.isInControl()) {
            return;
        }
        if (evt.getPropertyName().equals("PlantDesc")) {
            PlantDesc selectedObject = beanPlantDescSearch.getPlantDesc();
            if (selectedObject != null) {
                thisPlantDesc = selectedObject;
                boolean isSingle = true;
                // A plant description of type "S" is treated as single. Any other type keeps the
                // quantity editable in this mode.
                if (!thisPlantDesc.getTyp().equals("S")) {
                    isSingle = false;
                }
                thisManager.setAssetRegister(thisAssetRegister);
                // The single item is cleared before the plant description is set, because this
                // search can only yield plant descriptions.
                thisManager.setSingleItem((SingleItem) null);
                thisManager.setPlantDesc(thisPlantDesc);


                // Whether the charge and price panels can be edited is decided by the manager for
                // the newly chosen plant.
                panelChargeRate2.setEnabled(thisManager.allowChargesEdit());
                panelUnitPrice.setEnabled(thisManager.allowChargesEdit());
                panelTotalPrice.setEnabled(thisManager.allowChargesEdit());

                descChanged = true;
                // The lock is held while the quantity field is enabled and reset, so writing 1
                // into it does not reach ftxQuantityPropertyChange. setQty then tells the manager
                // directly.
                thisManager.setInControl(true);
                if (thisManager.isSpecificItemRequired()) {
                    ftxQuantity.setEnabled(!isSingle);
                } else {
                    ftxQuantity.setEnabled(true);
                }
                // An off-hire process never allows the quantity to be edited, whatever the plant
                // type.
                if (thisBusinessProcess instanceof ProcessOffHire) {
                    ftxQuantity.setEnabled(false);
                }
                if (isSingle) {
                    ftxQuantity.setValue(new Integer("1"));
                    thisManager.setQty(1);
                }
                thisManager.setInControl(false);
            }
        }
    }

    /**
     * Every action on the period combo counts as a period change, including those fired while the
     * model is being set. The lock filters out the ones that happen during setup.
     */
    private void cboPeriodActionPerformed(java.awt.event.ActionEvent evt) {
        if (thisManager.isInControl()) {
            return;
        }
        thisManager.setPeriodChanged(true);
        thisManager.handlePeriodChange(true);
    }

    /**
     * Used when a specific item is required. A selection can be a single item, which must pass the
     * document checks, or a plant description. Either way the manager gets the plant description,
     * the quantity is reset to 1, the charge panels are enabled per the manager, and the
     * day-to-week and meter panels are refreshed.
     */
    private void beanPlantCodePropertyChange(java.beans.PropertyChangeEvent evt) {
        boolean isSingle = false;
        if (thisManager.isInControl()) {
            return;
        }
        // Only the "Plant" property is handled, and a null selection, as when the widget is
        // cleared, stops here.
        if (evt.getPropertyName().equals("Plant")) {
            Object selectedObject = beanPlantCode.getSelectedObject();
            if (selectedObject == null) {
                return;
            }
            if (selectedObject instanceof SingleItem) {
                isSingle = true;
                SingleItem mySingleItem = (SingleItem) selectedObject;
                if (mySingleItem != null) {
                    // a single item has been selected - see if it is on the current document,
                    // at the right location, or already occupied.
                    // Invoices are not checked.
                    if (!(thisDocument instanceof Ihead)) {
                        // The three checks below run only for documents that are not invoices and
                        // that require specific items. Otherwise any single item is accepted as
                        // chosen.
                        if (thisDocument.isSpecificItemRequired()) {
                            // An item already on this document is rejected when overbooking is
                            // disabled or the user cancels the prompt. It goes ahead only with
                            // overbooking enabled and OK pressed.
                            if (thisDocument.contains(mySingleItem)) {
                                // it is already on this document - is alright to Overbook it.
                                if ((SystemConfiguration.isOverbookingEnabled() == false)
                                        || (Helper.msgBoxOKCancel(this, "This item is on this document already do you wish to Overbook it.",
                                                "Overbook Item ?") == false)) {
                                    // The selection and description are cleared under the lock, so
                                    // the null written to the search widget does not re-enter this
                                    // handler.
                                    Helper.msgBoxI(this, "This plant item is already selected.", "Info");
                                    thisManager.setInControl(true);
                                    beanPlantCode.setSelectedObject(null);
                                    beanPlantDescription.setDescription("");
                                    thisManager.setInControl(false);
                                    return;
                                }
                            }

                            // An item at a different location from the document is rejected unless
                            // the user answers Yes. A Yes lets the selection continue; this method
                            // itself does not change the item's location.
                            if (mySingleItem.getLocation() != thisDocument.getLocation()) {
                                // the single item is not at the same location as the document
                                if (Helper.msgBoxYesNo(this, "You may only rent items that are available at this location\nDo you want to move it here and continue?", "Move?") != JOptionPane.YES_OPTION) {
                                    thisManager.setInControl(true);
                                    // no - they don't want to place it here
                                    // clear the screen
                                    beanPlantCode.setSelectedObject(null);
                                    beanPlantDescription.setDescription("");
                                    thisManager.setInControl(false);
                                    return;
                                }
                            }
                            // Any status other than AVAILABLE is treated as not available. The item may
                            // only be overbooked after the same configuration check and
                            // confirmation as above.
                            if (mySingleItem.getStat() != PlantStatus.AVAILABLE) {
                                // Any status other than AVAILABLE goes through the same
                                // overbooking test as a duplicate item: configuration first, then
                                // the OK or Cancel prompt.
                                if ((SystemConfiguration.isOverbookingEnabled() == false) || (Helper.msgBoxOKCancel(this, "This item is on hire do you wish to Overbook it.",
                                        "Overbook Item ?") == false)) {
                                    Helper.msgBoxI(this, "This plant item is not available.", "Info");
                                    thisManager.setInControl(true);
                                    beanPlantCode.setSelectedObject(null);
                                    beanPlantDescription.setDescription("");
                                    thisManager.setInControl(false);
                                    return;
                                }
                            }
                        }
                    }
                    // The item's own plant description is looked up by its code so that rates and
                    // discount rules come from it. The item is then handed to the manager.
                    thisPlantDesc = PlantDesc.findbyPK(mySingleItem.getPdesc());
                    thisManager.setSingleItem(mySingleItem);

                }
            } else if (selectedObject instanceof PlantDesc) {
                thisPlantDesc = (PlantDesc) selectedObject;
                // Choosing a plain plant description clears any single item held by the manager.
                thisManager.setSingleItem((SingleItem) null);
            }
            // This runs after either branch. The manager receives the plant description before it
            // is asked whether charges and VAT may be edited, and the discount fields follow the
            // description's discountable flag.
            thisManager.setPlantDesc(thisPlantDesc);
            panelChargeRate2.setEnabled(thisManager.allowChargesEdit());
            panelUnitPrice.setEnabled(thisManager.allowChargesEdit());
            panelTotalPrice.setEnabled(thisManager.allowChargesEdit());
            panelUnitPrice.setVatCodeEnabled(thisManager.allowVatEdit());
            panelUnitPrice.setDiscountVisible(thisPlantDesc.isDiscountable());
            panelTotalPrice.setDiscountVisible(thisPlantDesc.isDiscountable());
            thisManager.setInControl(true);
            // Every new selection resets the quantity to 1 under the lock, in the manager and in
            // the field alike.
            thisManager.setQty(1);
            ftxQuantity.setValue(new Integer(thisManager.getQty()));
            // A single item fixes the quantity at 1 by disabling the field. A plant description
            // leaves it editable, and the field then takes focus with its text selected so a new
            // number can be typed over it.
            if (thisManager.isSpecificItemRequired()) {
                ftxQuantity.setEnabled(!isSingle);
            } else {
                ftxQuantity.setEnabled(true);
            }
            if (ftxQuantity.isEnabled()) {
                ftxQuantity.requestFocus();
                ftxQuantity.selectAll();
            }
            thisManager.setInControl(false);
            // In day-to-week mode the ratio panel redraws its values and ratios for the new plant.
            if(SystemConfiguration.isDayToWeekRatioEnabled()){
	            panelDayToWeekRatioRentalLine1.display();
				panelDayToWeekRatioRentalLine1.displayDayToWeekRatios();
            }
            /**
             * The meter reading panel is initialised even when it is not visible.
             */
            panelMeterReadingRentalLine1.initialize(thisManager.getRentalLine(), thisBusinessProcess);

        }
        // Runs for every property event that passes the lock check, "Plant" or not, so the dialog
        // resizes to any panels that appeared or disappeared.
        pack();
    }

    private void ftxOrderNumberFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_ftxOrderNumberFocusLost
    }//GEN-LAST:event_ftxOrderNumberFocusLost

    /**
     * The order number is taken from the field's text, not its value, whenever a "value" property
     * event arrives.
     */
    private void ftxOrderNumberPropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_ftxOrderNumberPropertyChange
        if (thisManager.isInControl()) {
            return;
        }
        if ("value".equalsIgnoreCase(evt.getPropertyName())) {
            String orderNumber = ftxOrderNumber.getText();
            thisManager.setOrderNo(orderNumber);
        }
    }//GEN-LAST:event_ftxOrderNumberPropertyChange

    /**
     * A selected location arrives either as a location object or as text typed into the editable
     * combo, and each kind has its own handler.
     */
    private void customerLocationComboItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_customerLocationComboItemStateChanged
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            if (evt.getItem() instanceof CustomerLocationDAO) {
                CustomerLocationDAO dao = (CustomerLocationDAO) evt.getItem();
                handleCustomerLocation(dao);
            } else {
                handleCustomerLocation((String) evt.getItem());
            }
        }
    }//GEN-LAST:event_customerLocationComboItemStateChanged

    private void ftxVolumePropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_ftxVolumePropertyChange
    }//GEN-LAST:event_ftxVolumePropertyChange

    private void ftxOriginalQuantityPropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_ftxOriginalQuantityPropertyChange
    }//GEN-LAST:event_ftxOriginalQuantityPropertyChange

    private void btnNewProductActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnNewProductActionPerformed
        handleNewItem();
    }//GEN-LAST:event_btnNewProductActionPerformed

    /**
     * Opens the new-plant dialog, prefilled from the current plant description when one is set.
     * Nothing from that dialog is read back into this line here.
     */
    private void handleNewItem() {
        DlgNewPlant dlgPlant = null;
        if (thisManager.getPlantDesc() != null) {
            dlgPlant = new DlgNewPlant(thisManager.getPlantDesc());
        } else {
            dlgPlant = new DlgNewPlant();
        }
        dlgPlant.showMe(false);
    }

    private void handleCustomerLocation(String aStr) {
        // An empty string is ignored. New text typed into the editable combo creates a location;
        // the name of a known location assigns that location.
        if (!(aStr.isEmpty()) && !(CustomerLocationDAO.getCustomerLocations().keySet().contains(aStr))) {
            // For example, a typed name that is not yet a key in the locations map creates a new
            // location with that name, which is then assigned to the line. A name that is already
            // a key assigns the stored location.
            CustomerLocationDAO dao = CustomerLocationDAO.createDAO(aStr);
            handleCustomerLocation(dao);
        } else if (!(aStr.isEmpty())) {
            handleCustomerLocation((CustomerLocationDAO) CustomerLocationDAO.getCustomerLocations().get(aStr));
        }
    }

    private void handleCustomerLocation(CustomerLocationDAO dao) {
        // Both location handlers end here, so the manager always receives a location object, never
        // text.
        thisManager.setMyCustomerLocationDAO(dao);
    }

    /**
     * Writes the manager's plant, description, note, quantity and original quantity into the
     * widgets under the lock, then releases it.
     */
    private void displayRentalDetails() {

        //lock - then unlock just before the relevant fields are loaded...
        thisManager.setInControl(true);

        // display registration & plant code
        if (thisManager.isSpecificItemRequired()) {
            // In specific-item mode the selected object may be a single item or a plant
            // description. In the other mode it is cast to PlantDesc, so the manager must then
            // hold a plant description or null.
            beanPlantCode.setSelectedObject(thisManager.getSelectedObject());
        } else {
            beanPlantDescSearch.setPlantDesc((PlantDesc) thisManager.getSelectedObject());
        }

        beanPlantDescription.setObject((Describable) thisManager.getRentalLine());
        // A null or blank note leaves the note field as it is.
        if ((thisManager.getNoteText() != null) && !"".equals(thisManager.getNoteText().trim())) {
            beanNote.setDescription(thisManager.getNoteText());
        }
        ftxQuantity.setValue(new Integer(thisManager.getQty()));
        if (thisManager.getRentalLine().isPersistent() && (thisManager.getRentalLine() instanceof CustOrderRental)) {
            CustOrderRental aCORental = (CustOrderRental) thisManager.getRentalLine();
            // The original quantity is filled in only under the same saved customer-order test
            // that makes the field visible in commonInit.
            this.ftxOriginalQuantity.setValue(aCORental.getOriginalQuantity());
        }

        //release
        thisManager.setInControl(false);

    }

    private void handleQtyChanged() {
        thisManager.setInControl(true);


        thisManager.setInControl(false);
    }

    /**
     * False until the manager's handleOK succeeds inside handleOK. Callers check it after the
     * dialog has been hidden.
     */
    public boolean okClicked() {
        return ok;
    }

    /**
     * Returns a String...empty string on success....
     */
    private String getErrorMessages() {
        StringBuffer result = new StringBuffer();

        // Both dates are required. When both are present, a to date before the from date is an
        // error; for example, from 10:00 and to 09:00 on the same day fails. Equal times fail only
        // when the configuration forces a due-back selection.
        if ((beanDateTimeFrom.getDateTime() == null)
                || (beanDateTimeTo.getDateTime() == null)) {
            if (beanDateTimeFrom.getDateTime() == null) {
                result.append("\nDate from is mandatory");
            }
            if (beanDateTimeTo.getDateTime() == null) {
                result.append("\nDate to is mandatory");
            }
        } else if (beanDateTimeFrom.getDateTime().getTime() > beanDateTimeTo.getDateTime().getTime()) {
            result.append("\nDate to must be after Date from");
        } else if (beanDateTimeFrom.getDateTime().getTime() == beanDateTimeTo.getDateTime().getTime()) {
            if (SystemConfiguration.forceDateDueBackSelection()) {
                result.append("\nDate to must be after Date from");
            }
        }

        // The equipment check looks at whichever search widget is in use for this line.
        if (thisManager.isSpecificItemRequired()) {
            if (beanPlantCode.getSelectedObject() == null) {
                result.append("\nEquipment not selected");
            }
        } else if (beanPlantDescSearch.getPlantDesc() == null) {
            result.append("\nEquipment not selected");
        }

        // Only a missing or zero quantity is rejected here. Each message begins with a newline, so
        // the result can be appended straight after the heading in handleOK.
        if ((ftxQuantity.getValue() == null) || (((Integer) ftxQuantity.getValue()).intValue() == 0)) {
            result.append("\nQuantity value is invalid");
        }

        return result.toString();
    }

    /**
     * Attempt to save the data to the RentalLine. If it fails, report the
     * error and leave the dialog open.
     *
     */
    private boolean handleOK() {
        // Validation runs before anything is copied to the manager, so a rejected OK changes
        // nothing in the manager and leaves the dialog open.
        String errorMessages = getErrorMessages();
        String itemDescription = null;
        if (errorMessages.length() > 0) {
            Helper.msgBoxE(this, "The following errors were found\n" + errorMessages,
                    "Could not save");
            return false;
        }

        // The description and note are copied from the widgets just before saving, so the manager
        // saves the text currently on screen.
        thisManager.setDescription(beanPlantDescription.getDescription());
        thisManager.setNoteText(beanNote.getDescription());

        try {
            thisManager.handleOK();
            ok = true;
            // The dialog is hidden, not disposed, so the caller can still query okClicked and the
            // manager.
            setVisible(false);
            return true;

        } catch (JDataNotFoundException notFound) {
            // A missing record is reported as missing hire rates, on the master frame rather than
            // on this dialog.
            notFound.printStackTrace();
            Helper.msgBoxE(Helper.getMasterFrame(),
                    "No hire rates have been set up for this item.\n"
                    + "Please ensure that the item has been set up correctly before continuing.",
                    "Error!");
            return false;
        } catch (JDataUserException jdue) {
            // A user-data exception names the column the user must fill in.
            JOptionPane.showMessageDialog(this, jdue.getColumnName() + " must be filled before you can continue", "Not Enough Data Given", JOptionPane.ERROR_MESSAGE);
            return false;
        } catch (Exception e) {
            // Any other failure is shown and logged through Helper, and the dialog stays open.
            Helper.errorMessageLogged(this, e, "System Error Occured");
            return false;
        }
    }

    private void handleHowManyDays() {
        thisManager.setInControl(true);


        thisManager.setInControl(false);
    }

    /**
     * Redraws the duration under the lock, then clears dayToWeekPanelEvent. After this, a later
     * SELL_CHANGED notification refreshes the charges again.
     */
    private void handleTimeCharged() {
        thisManager.setInControl(true);
        ftxTimeCharged.setValueNF(thisManager.getTimeCharged());
        
        thisManager.setInControl(false);
        dayToWeekPanelEvent = false;
    }

    private void handlePeriodChanged() {
        thisManager.setInControl(true);



        thisManager.setInControl(false);
    }

    /**
     * updates UI to the dates....
     */
    private void handleDatesChanged() {

        // The dates are shown under the lock so the pickers' Date events are not sent back to the
        // manager. Then the days are recomputed for the new dates.
        thisManager.setInControl(true);
        showDates();
        thisManager.handleHowManyDays();
        thisManager.setInControl(false);
    }

    private void handleItemChanged() {
        thisManager.setInControl(true);





        thisManager.setInControl(false);

    }

    /**
     * Called when rates changed
     *
     */
    private void handleRateChanged() {
        thisManager.setInControl(true);
        thisManager.setInControl(false);
    }

    /**
     * The selling rates have changed - refresh the charge display.
     */
    private void handleSellChanged() {
        // Redraws the charge widget under the lock. update skips this call while
        // dayToWeekPanelEvent is set.
        thisManager.setInControl(true);
        handleDisplayChargePanel();
        thisManager.setInControl(false);
    }

    /**
     * A new plant description needs both the charge widget and the line details redrawn. update
     * follows this with handleTimeCharged.
     */
    private void handlePlantDescChange() {
        thisManager.setInControl(true);
        handleDisplayChargePanel();
        displayRentalDetails();
        thisManager.setInControl(false);
    }

    /**
     * Called like for example when a chargeLine changed or a new plantDesc
     * selected.
     */
    private void handleDisplayChargePanel() {
        //If we are using the daytowek ratio panel then trigger the panel event
        if(SystemConfiguration.isDayToWeekRatioEnabled()){
        	// The day-to-week path recomputes the days, shows the duration and recalculates rates,
        	// the same sequence as the ratio panel's listener. It raises the flag first so that a
        	// SELL_CHANGED notification caused here is not answered with another refresh.
        	dayToWeekPanelEvent = true;
        	thisManager.handleHowManyDays(false);
            ftxTimeCharged.setValueNF(thisManager.getTimeCharged());
        	dayToWeekPanelEvent = true;
            thisManager.handleRateChange(true);

        }else{
            // The charge-rate panel only redraws its current rates.
            panelChargeRate2.display();
        }
    }

    /**
     * Direct observation of the Observable managed by this class.
     */
    public void update(Observable o, Object arg) {

        // Only notifications from a RentalLineManager carrying a String are handled. Each String
        // constant is checked in its own if, and each matching constant runs its own refresh.
        if (o instanceof RentalLineManager) {

            // only String notifications are handled
            if (arg instanceof String == false) {
                return;
            }

            // The argument is compared by reference, so the manager must pass its own constant
            // instances. An equal String built elsewhere matches nothing.
            if (arg == RentalLineManager.DESC_CHANGED) {
                // A description change redraws the charges and details first, then the duration,
                // which also clears dayToWeekPanelEvent.
                handlePlantDescChange();
                handleTimeCharged();
            }

            if (arg == RentalLineManager.ITEM_CHANGED) {
                handleItemChanged();
            }

            if (arg == RentalLineManager.QTY_CHANGED) {
                handleQtyChanged();
            }

            if (arg == RentalLineManager.RATE_CHANGED) {
                handleRateChanged();
            }

            if (arg == RentalLineManager.TIME_CHANGED) {
                handleTimeCharged();
            }

            if (arg == RentalLineManager.PERIOD_CHANGED) {
                handleTimeCharged();
            }

            if (arg == RentalLineManager.SELL_CHANGED) {
            	// While dayToWeekPanelEvent is set, the SELL_CHANGED that the dialog's own rate
            	// recalculation causes is ignored.
            	if(!dayToWeekPanelEvent){
                    handleSellChanged();
            	}
            }

            if (arg == RentalLineManager.DATE_CHANGED) {
                // On a date change the pickers are reloaded from the manager and the days
                // recomputed.
                handleDatesChanged();
            }

            if (arg == RentalLineManager.VOLUME_CHANGED) {
                // The volume is the only field refreshed without the lock. That field's property
                // handler does nothing with the change.
                ftxVolume.setValueNF(thisManager.getVolume());
            }
        }
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ie.galrirel.beans.beanDateTimePicker beanDateTimeFrom;
    private ie.galrirel.beans.beanDateTimePicker beanDateTimeStart;
    private ie.galrirel.beans.beanDateTimePicker beanDateTimeTo;
    private ie.galrirel.beans.beanDescription beanNote;
    /**
     * The search used when a specific item is required. It returns a single item or a plant
     * description.
     */
    private ie.galrirel.beans.beanPlantSearch beanPlantCode;
    /**
     * The search used when only a plant description is needed. It shares its grid cells with
     * beanPlantCode.
     */
    private ie.galrirel.beans.beanPlantDescSearch beanPlantDescSearch;
    private ie.galrirel.beans.beanDescription beanPlantDescription;
    private javax.swing.JButton btnNewProduct;
    private javax.swing.JComboBox cboLineType;
    private javax.swing.JComboBox cboPeriod;
    private OmniCombo<CustomerLocationDAO> customerLocationCombo;
    private javax.swing.JPanel dimensionsPanel;
    private ie.galrirel.JData.FocusFormattedTextField ftxHeight;
    private ie.galrirel.JData.FocusFormattedTextField ftxLength;
    private javax.swing.JFormattedTextField ftxOrderNumber;
    private ie.galrirel.JData.FocusFormattedTextField ftxOriginalQuantity;
    private ie.galrirel.JData.FocusFormattedTextField ftxQuantity;
    /**
     * Shows the manager's time charged and accepts a typed duration, which goes to the manager as
     * a BigDecimal.
     */
    private ie.galrirel.JData.FocusFormattedTextField ftxTimeCharged;
    private ie.galrirel.JData.FocusFormattedTextField ftxVolume;
    private ie.galrirel.JData.FocusFormattedTextField ftxWidth;
    private javax.swing.JLabel jLabel41;
    private javax.swing.JLabel jLabel711;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JLabel lblAssetRegister;
    private javax.swing.JLabel lblCustomerLocation;
    private javax.swing.JLabel lblDateIn;
    private javax.swing.JLabel lblHeight;
    private javax.swing.JLabel lblLength;
    private javax.swing.JLabel lblLineType;
    private javax.swing.JLabel lblNote;
    private javax.swing.JLabel lblOrderNo;
    private javax.swing.JLabel lblOriginalQty;
    private javax.swing.JLabel lblQuantity;
    private javax.swing.JLabel lblQuantity1;
    private javax.swing.JLabel lblRegister;
    private javax.swing.JLabel lblStartDate;
    private javax.swing.JLabel lblVol;
    private javax.swing.JLabel lblWidth;
    /**
     * Used as the charge widget when day-to-week ratios are disabled. It is hidden otherwise.
     */
    private PanelChargeRate panelChargeRate2;
    /**
     * Used as the charge widget when day-to-week ratios are enabled. Its change listener raises
     * dayToWeekPanelEvent.
     */
    private PanelDayToWeekRatioRentalLine panelDayToWeekRatioRentalLine1;
    private javax.swing.JPanel panelDetails;
    private javax.swing.JPanel panelHeader;
    private PanelMeterReadingRentalLine panelMeterReadingRentalLine1;
    private ie.galrirel.accounts.common.PanelPriceTotal panelTotalPrice;
    private ie.galrirel.accounts.common.PanelPriceItem panelUnitPrice;
    private javax.swing.JPanel panelUnitTotal;
    private javax.swing.JPanel pnlChargeRates;
    private javax.swing.JPanel pnlTotal;
    private javax.swing.JPanel pnlUnit;
    /**
     * Source of the customer, policy, calendar, tender, calc and return property events. It is
     * shown only when extras is true.
     */
    private ie.torletec.hire.RentalLineEditorExtrasPanel rentalLineEditorExtrasPanel1;
    // End of variables declaration//GEN-END:variables
}
