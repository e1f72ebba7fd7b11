/*
 * Records hire-plant items as a modal dialog: the user picks an equipment code, asset register,
 * location and supplier, enters cost, depreciation, quantity and receipt date, and may add a
 * product type, two dates and four references. When the OK action fires, handleSave checks the
 * form through getErrorMessages. It then runs ProcessPlantMovement inside one database
 * transaction, either processNewPlant for a new entry or revaluePlant when editing. It then stores
 * the extra fields on the created single item and the product type on the created cost record,
 * offers a plant detail report and clears the form for the next entry. The constructor chosen sets
 * the editing, costed and predetermined flags before commonInit reads them. The equipment code's
 * type then picks single or multiple mode, which decides which fields are enabled and checked.
 */
package ie.galrirel.PointOfHireUI.dlgnewplant;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Sequences;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.beans.AbstractReportable;
import ie.galrirel.beans.PanelReportIcons;
import ie.galrirel.beans.Reportable;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.beans.beanDescription;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.beans.beanPlantDescSearch;
import ie.galrirel.beans.beanProductTypeSearch;
import ie.galrirel.beans.beanSupplierSearch;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.hire.plantHistoryType;
import ie.torletec.hire.AssetRegister;
import ie.torletec.hire.PlantAvailability;
import ie.torletec.hire.PlantCost;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.PlantHistory;
import ie.torletec.hire.PlantStatus;
import ie.torletec.hire.PlantStock;
import ie.torletec.hire.ProcessPlantMovement;
import ie.torletec.hire.ProcessPlantRegisterEnquiry;
import ie.torletec.hire.RptPlantDetail;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.UnmatchedPlant;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.TooManyListenersException;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The dialog stays open after a new item is saved, because handleSave clears the form instead of
 * closing it. returnStatus becomes RET_OK only through the doClose(RET_OK) call in
 * handleSaveEditedMultiple; every other close reports RET_CANCEL.
 */
public class DlgNewPlant extends DCSDialog
{
	public static class dcs 
	{

	}	
	/**
	 * Values that the caller reads through getReturnStatus after doClose has hidden and disposed
	 * of the dialog.
	 */
	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;

	/**
	 * Starts as RET_CANCEL, so closing the window or pressing Cancel reports a cancel without any
	 * further assignment.
	 */
	private int returnStatus = RET_CANCEL;
	private SingleItem thisSingleItem = null;
	/**
	 * Equipment code in use; it is set by the constructors or by beanPlantDescCodePropertyChange,
	 * and while it is null getErrorMessages reports "Equipment Code not selected" and
	 * handleCalculateResidualValue does nothing.
	 */
	private PlantDesc thisPlantDesc = null;
	private Supplier thisSupplier = null;	
	private Supplier thisLeaser = null;	
	private Depot thisLocation = null;	
	/**
	 * Combo models built in fillCombos; the code reads the domain object behind the selection with
	 * getSelectedShadow and sets it with setSelectedViaShadow, not through the displayed item.
	 */
	private DCSComboBoxModel thisAssetRegisterCBM = null;
	private DCSComboBoxModel thisLocationCBM = null;
	/**
	 * In SINGLE_MODE each entry has its own asset number and serial number and a quantity
	 * defaulted to 1; in MULTIPLE_MODE the quantity is entered and the asset and serial fields are
	 * disabled.
	 */
	public static final int SINGLE_MODE = 0;
	public static final int MULTIPLE_MODE = 1;
	/**
	 * Stays SINGLE_MODE unless commonInit finds a PlantDesc passed in, which sets MULTIPLE_MODE
	 * whatever that code's type is; for new entries beanPlantDescCodePropertyChange later resets
	 * it from the type.
	 */
	private int mode;
	/**
	 * True only through the PlantDesc and PlantCost constructor, which also sets editing; a costed
	 * multiple item skips the location check in getErrorMessages.
	 */
	private boolean costed = false;
	/**
	 * True for the two constructors that take an existing record; it locks the identifying fields,
	 * makes commonInit call displayItem, and sends handleSave to revaluePlant instead of
	 * processNewPlant.
	 */
	private boolean editing = false;
	/**
	 * True only for the constructor that takes a PlantDesc alone; it keeps the equipment code
	 * search disabled and makes clearForm restore thisPlantDesc into it after clearing.
	 */
	private boolean pdescPredetermined = false;
	/**
	 * Cost record being edited; after a save, handleSave replaces it with the record that
	 * ProcessPlantMovement created or revalued, so later reads see that record.
	 */
	private PlantCost thisPlantCost;
	/**
	 * Unmatched plant record whose non-null columns prefill the form in displayUnmatchedDetails.
	 */
	private UnmatchedPlant thisUnmatched;
	/**
	 * When true after the transaction, handleSave shows the allocated asset number; it is set by
	 * setupComponents in auto-number mode and by the generation loop in handleSave.
	 */
	private boolean showAssetNo = false;

	/**
	 * Its validateNewItemSerialNumber result replaces the serial number text each time that
	 * field's value changes.
	 */
	private ValidateEquipmentItemSerialNo validateEquipmentItemSerialNo = new ValidateEquipmentItemSerialNo();
	/**
	 * Shared by displayItem, handleSave and MyReportable: each of the first two sets the "pdesc",
	 * "register" and "reg" filters, and the report run uses whichever filters were set last.
	 */
	private ProcessPlantRegisterEnquiry enquiryProcess = new ProcessPlantRegisterEnquiry();

    /**
     * Opens with no equipment code; choosing one fires beanPlantDescCodePropertyChange, which sets
     * the mode from the code's type.
     */
    public DlgNewPlant() {
		mode = SINGLE_MODE;
		costed = false;
		editing = false;
		pdescPredetermined = false;
		commonInit();
    }

    /**
     * The flags and thisPlantDesc must be set before commonInit, which reads them; setPlantDesc
     * comes after it because the search bean is only created by initComponents.
     */
    public DlgNewPlant(PlantDesc pdesc) {
		editing = false;
		costed = false;
		pdescPredetermined = true;
		thisPlantDesc = pdesc;
		commonInit();
		beanPlantDescCode.setPlantDesc(thisPlantDesc);
    }

    /**
     * Edits the costing of an existing record: editing makes commonInit retitle the dialog and
     * call displayItem, which prefills from pcost.
     */
    public DlgNewPlant(PlantDesc pdesc, PlantCost pcost) {
		editing = true;
		costed = true;
		thisPlantDesc = pdesc;
		thisPlantCost = pcost;
		commonInit();
    }

    /**
     * Edits from an unmatched plant record; thisPlantCost stays null here, so displayItem prefills
     * from unmatched instead.
     */
    public DlgNewPlant(PlantDesc pdesc, UnmatchedPlant unmatched) {
		editing = true;
		costed = false;
		thisPlantDesc = pdesc;
		thisUnmatched = unmatched;
		commonInit();
    }

    /**
     * Order matters: initComponents must come first because every later step uses its widgets,
     * fillCombos must run before displayItem selects through the asset register model, and
     * setupComponents follows the mode decision just below. The supplier search starts with the
     * default supplier's code, which the display methods may then replace.
     */
    private void commonInit()
    {
		initComponents();

		// Any preset code, from any constructor except the first, starts in multiple mode here.
		if (thisPlantDesc != null)
			mode = MULTIPLE_MODE;
			
		// defaults
		beanSupplierCode.setSupplier(Supplier.defaultSupplier().getCod());
		// The description and the two name/address beans follow their search beans, so picking a
		// code or supplier fills in the matching text without more code here.
		beanPlantDescription.attachTo(beanPlantDescCode, "PlantDesc");
		beanSupplierNameAddress.setAttached(beanSupplierCode);
		beanLeaseSupplierNameAddress.setAttached(beanLeaseSupplierCode);
		fillCombos();
		// New entries default to the system operating date; displayPCostDetails or
		// displayUnmatchedDetails may overwrite it when editing.
		beanDateReceived.setDate(SystemInfo.getOperatingDate());
		setupComponents();
		// The report source is MyReportable, which runs the enquiry only when a report is
		// requested, so it uses the filters in force at that moment.
		panelReportIcons.setReportSource(reportable);

		if (editing)
		{
			setTitle("Edit Plant Item");
			displayItem();
		}
		else
		{
			// A new entry defaults its location to the current system depot.
			thisLocationCBM.setSelectedViaShadow(SystemInfo.getDepot());
		}

		// Both buttons feed the one listener below; OK goes to handleSave in every mode and any
		// other action closes with RET_CANCEL.
		super.setActions(new Action[] {OK_ACTION, CANCEL_ACTION}, false);
		super.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{

				if (isEventFiredByAction(e, OK_ACTION))
				{
					handleSave();
				}
				else
				{
					doClose(RET_CANCEL);
				}
			}
		});

		// Closing the window counts as Cancel, so returnStatus is set the same way on both paths.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt)
			{
				doClose(RET_CANCEL);
			}
		});

		// Escape is bound to Cancel through makeCancellable, and Enter triggers OK through the
		// default button.
		makeCancellable(getButtonForAction(CANCEL_ACTION));
		getRootPane().setDefaultButton(getButtonForAction(OK_ACTION));	

		// Packs again now that titles, models and values are set, so the size fits the final
		// content.
		pack();
    }

    /**
     * Fills the asset register and location combos from the database and sets their first
     * selection.
     */
    private void fillCombos()
    {
		thisAssetRegisterCBM = AssetRegister.getCBM();
		
		// With exactly one asset register it is preselected; with none or several the selection is
		// left empty so the user must choose, and getErrorMessages reports it if they do not.
		if (thisAssetRegisterCBM.getSize() == 1)
		{
			thisAssetRegisterCBM.setSelectedItem(thisAssetRegisterCBM.getElementAt(0));
		}
		else
		{
			thisAssetRegisterCBM.setSelectedItem(null);
		}
		
		cboAssetReg.setModel(thisAssetRegisterCBM);

		// The location selection goes through the shadow so the Depot object, not its display
		// text, decides which entry is chosen.
		thisLocationCBM = Depot.getCBM();
		cboDepot.setModel(thisLocationCBM);
		
		thisLocationCBM.setSelectedViaShadow(SystemInfo.getDepot());
    }

    /**
     * Enables fields from mode and flags. A new single item enables the asset number, serial and
     * location and disables quantity; a new multiple item enables quantity and disables the asset
     * number and serial; editing leaves only supplier, unit cost and depreciation enabled among
     * these.
     */
    private void setupComponents()
    {
    		boolean isSingle = (mode == SINGLE_MODE);

		// The equipment code can be changed only on a new entry that did not arrive with a preset
		// code.
		beanPlantDescCode.setEnabled(!editing && !pdescPredetermined);
		cboAssetReg.setEnabled(!editing);
		ftxtAssetNumber.setEnabled(!editing && isSingle);
		
		// In auto-number mode the field is read-only and shows "Auto"; the real number is drawn
		// from the sequence only in handleSave, inside the save path.
		if((!editing && isSingle)&&(SystemConfiguration.isAutoGenerateAssetNo())){
			ftxtAssetNumber.setEditable(false);
			ftxtAssetNumber.setText("Auto");
			showAssetNo = true;
        }
		
		// costed is set only together with editing, so in practice this condition is the same as
		// !editing.
		cboDepot.setEnabled(!editing && (isSingle||!costed));
		ftxtSerialNumber.setEnabled(!editing && isSingle);
		
		beanSupplierCode.setEnabled(true);
		// Quantity can be typed only for new multiple items; single items rely on resetValues
		// supplying 1.
		ftxQuantity.setEnabled(!editing && !isSingle);
		ftxQuotedUnitCost.setEnabled(true);
		ftxUnitDepn.setEnabled(true);
		
		// The receipt date is fixed once the item exists because revaluePlant uses the operating
		// date instead.
		beanDateReceived.setEnabled(!editing);
    }

    /**
     * Resets the form after a save for the next entry. The supplier is cleared to none rather than
     * reset to the default supplier, depreciation is reset to zero rather than blank, and a preset
     * equipment code is put back after it is cleared.
     */
    private void clearForm()
    {    		
	beanPlantDescCode.setPlantDesc(null);
	if (thisAssetRegisterCBM.getSize() == 1)
	{
		thisAssetRegisterCBM.setSelectedItem(thisAssetRegisterCBM.getElementAt(0));
	}
	else
	{
		thisAssetRegisterCBM.setSelectedItem(null);
	}
	ftxtAssetNumber.setText(null);
	beanSupplierCode.setSupplier((Supplier) null);
	ftxQuantity.setValue(null);
	ftxQuotedUnitCost.setValue(null);	
	ftxUnitDepn.setValue(BigDecimal.ZERO);	
	beanDateReceived.setDate(SystemInfo.getOperatingDate());
	if (pdescPredetermined)
	{
		beanPlantDescCode.setPlantDesc(thisPlantDesc);
	}
	thisLocationCBM.setSelectedViaShadow(SystemInfo.getDepot());
	
	ftxtSerialNumber.setText(null);
	
	beanProductType.setObject(null);
	
	beanDate1.setDate(null);
	beanDate2.setDate(null);
	
	ftxtReference1.setValue(null);
	ftxtReference2.setValue(null);
	ftxtReference3.setValue(null);
	ftxtReference4.setValue(null);
	
    }
    
    // reset the values for certain fields (ie. those that should retain values between entries)
    // after they've been cleared
    private void resetValues()
    {    	
    		// For example, selecting a code of type "S" leaves quantity at 1, so handleSave passes
    		// 1 to processNewPlant; any other type leaves it blank for the user to fill in.
    		ftxQuantity.setValue(mode == SINGLE_MODE? new Integer("1") : null);
    }
	

    /**
     * Prefills the form for editing and prepares the report filters. It returns at once when no
     * code is set. The PlantCost details take precedence over the unmatched details, and
     * "register" and "reg" are set only when a cost record exists, so an unmatched edit filters by
     * equipment code alone.
     */
    private void displayItem()
    {
		if (thisPlantDesc == null)
		{
			return;
		}
		else
		{
			beanPlantDescCode.setPlantDesc(thisPlantDesc);
			// The register is looked up from the code stored on the PlantDesc and then selected by
			// shadow, because the combo holds AssetRegister objects.
			thisAssetRegisterCBM.setSelectedViaShadow(AssetRegister.findbyPK(thisPlantDesc.getAssetReg()));	

			if (thisPlantCost != null)
			{
				displayPCostDetails();
			}
			else if (thisUnmatched != null)
			{
				displayUnmatchedDetails();
			}	

			this.enquiryProcess.clearTM(true);
			enquiryProcess.setString("pdesc", thisPlantDesc.getCod());
			if (thisPlantCost != null)
			{
				enquiryProcess.setString("register", thisPlantCost.getAssetReg());
				enquiryProcess.setString("reg", thisPlantCost.getReg());
			}
		}
    }    


    /**
     * Copies only the columns the PlantCost holds values for; the rest keep the defaults set in
     * commonInit, such as the default supplier and the operating date.
     */
    private void displayPCostDetails()
    {
	if (! thisPlantCost.isnullSupplier())
	{
		beanSupplierCode.setSupplier(thisPlantCost.getSupplier());
	}
	if (! thisPlantCost.isnullUnitCost())
	{
		ftxQuotedUnitCost.setValue(thisPlantCost.getUnitCost());
	}
	if (! thisPlantCost.isnullUnitDepn())
	{
		ftxUnitDepn.setValue(thisPlantCost.getUnitDepn());
	}
	if (! thisPlantCost.isnullQty())
	{
		ftxQuantity.setValue(new Integer(thisPlantCost.getQty()));
	}
	if (! thisPlantCost.isnullDat())
	{
		beanDateReceived.setDate(thisPlantCost.getDat());
	}
    }


    /**
     * Works like displayPCostDetails but also restores the location, looking the Depot up from the
     * stored location code so the combo can select it by shadow.
     */
    private void displayUnmatchedDetails()
    {
	if (! thisUnmatched.isnullLocation())
	{
		thisLocationCBM.setSelectedViaShadow(Depot.findbyPK(thisUnmatched.getLocation()));
	}

	if (! thisUnmatched.isnullSupplier())
	{
		beanSupplierCode.setSupplier(thisUnmatched.getSupplier());
	}
	if (! thisUnmatched.isnullCostPerUnit())
	{
		ftxQuotedUnitCost.setValue(thisUnmatched.getCostPerUnit());
	}
	if (! thisUnmatched.isnullQty())
	{
		ftxQuantity.setValue(new Integer(thisUnmatched.getQty()));
	}
	if (! thisUnmatched.isnullDat())
	{
		beanDateReceived.setDate(thisUnmatched.getDat());
	}
    }

	/**
	 * Builds the widget tree: a top panel with the equipment code, description, asset register,
	 * asset number, location, serial number and report icons, and below it a tabbed pane with the
	 * Supplier and Additional Info tabs. It also wires each listener to its handler method below,
	 * and every other method that touches a widget field needs it to have run first.
	 */
	private void initComponents()//GEN-BEGIN:initComponents
	{
		GridBagConstraints gridBagConstraints;

		jPanel2 = new JPanel();
		lblSerial1 = new JLabel();
		txtLeaseNumber = new JTextField();
		jLabel2 = new JLabel();
		beanLeaseSupplierCode = new beanSupplierSearch();
		jLabel3 = new JLabel();
		jLabel9 = new JLabel();
		beanLeaseSupplierNameAddress = new beanNameAddress();
		jLabel15 = new JLabel();
		beanLeaseStartDate = new beanDatePicker();
		jLabel10 = new JLabel();
		ftxAdvPayments = new JFormattedTextField();
		ftxTotalPayments = new JFormattedTextField();
		ftxLeasePayment = new JFormattedTextField();
		jLabel17 = new JLabel();
		jLabel4 = new JLabel();
		beanLeaseEndDate = new beanDatePicker();
		beanLeaseNextDueDate = new beanDatePicker();
		jLabel14 = new JLabel();
		jLabel16 = new JLabel();
		jPanel1 = new JPanel();
		tbpDetails = new JTabbedPane();
		pnlSupplier = new JPanel();
		jLabel7 = new JLabel();
		beanSupplierCode = new beanSupplierSearch();
		jLabel8 = new JLabel();
		jLabel6 = new JLabel();
		beanSupplierNameAddress = new beanNameAddress();
		jLabel5 = new JLabel();
		jLabel11 = new JLabel();
		jLabel13 = new JLabel();
		beanDateReceived = new beanDatePicker();
		// The BigDecimal format matters because getErrorMessages, handleSave and
		// handleCalculateResidualValue cast this field's value straight to BigDecimal.
		ftxQuotedUnitCost = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
		// handleSave and handleSaveNewMultiple cast this value to Integer and unbox it, so it must
		// hold an Integer.
		ftxQuantity = new FocusFormattedTextField(Helper.getFormatNumber());
		jLabel12 = new JLabel();
		ftxUnitDepn = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
		jLabel1 = new JLabel();
		// Filled automatically by handleCalculateResidualValue, but the field stays editable, and
		// saveResidualValue stores whatever value it holds at save time.
		ftxResidualValue = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
		jPanel4 = new JPanel();
		beanProductType = new beanProductTypeSearch();
		beanProductTypeDescription = new beanDescription();
		JLabel lblDate1 = new JLabel();
		JLabel lblDateSold3 = new JLabel();
		beanDate1 = new beanDatePicker();
		beanDate2 = new beanDatePicker();
		jLabel18 = new JLabel();
		ftxtReference1 = new JFormattedTextField();
		jLabel19 = new JLabel();
		ftxtReference2 = new JFormattedTextField();
		jLabel20 = new JLabel();
		ftxtReference3 = new JFormattedTextField();
		jLabel21 = new JLabel();
		ftxtReference4 = new JFormattedTextField();
		jPanel3 = new JPanel();
		PanelLoad = new JPanel();
		jLabel31 = new JLabel();
		jLabel51 = new JLabel();
		lblLocation = new JLabel();
		lblAssetReg = new JLabel();
		cboAssetReg = new JComboBox<Object>();
		lblSerial = new JLabel();
		beanPlantDescCode = new beanPlantDescSearch();
		beanPlantDescription = new beanDescription();
		cboDepot = new JComboBox<Object>();
		ftxtAssetNumber = new FocusFormattedTextField();
		ftxtSerialNumber = new FocusFormattedTextField();
		panelReportIcons = new PanelReportIcons();

		jPanel2.setLayout(new GridBagLayout());

		lblSerial1.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		lblSerial1.setText("Lease No");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 16;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 2, 1, 1);
		jPanel2.add(lblSerial1, gridBagConstraints);

		txtLeaseNumber.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		txtLeaseNumber.setMinimumSize(new Dimension(100, 20));
		txtLeaseNumber.setPreferredSize(new Dimension(100, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 16;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.3;
		gridBagConstraints.insets = new Insets(1, 2, 1, 1);
		jPanel2.add(txtLeaseNumber, gridBagConstraints);

		jLabel2.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		jLabel2.setText("Lease Co");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 17;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 2, 1, 1);
		jPanel2.add(jLabel2, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 17;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(1, 2, 1, 1);
		jPanel2.add(beanLeaseSupplierCode, gridBagConstraints);

		jLabel3.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		jLabel3.setText("Name");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 18;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new Insets(1, 2, 1, 1);
		jPanel2.add(jLabel3, gridBagConstraints);

		jLabel9.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		jLabel9.setText("Address");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 19;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 2, 1, 1);
		jPanel2.add(jLabel9, gridBagConstraints);

		beanLeaseSupplierNameAddress.setMinimumSize(new Dimension(200, 80));
		beanLeaseSupplierNameAddress.setPreferredSize(new Dimension(200, 80));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 18;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.gridheight = 4;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.4;
		gridBagConstraints.insets = new Insets(1, 2, 1, 1);
		jPanel2.add(beanLeaseSupplierNameAddress, gridBagConstraints);

		jLabel15.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		jLabel15.setText("Start");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 22;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 2, 1, 1);
		jPanel2.add(jLabel15, gridBagConstraints);

		beanLeaseStartDate.setPreferredSize(new Dimension(100, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 22;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 2, 1, 1);
		jPanel2.add(beanLeaseStartDate, gridBagConstraints);

		jLabel10.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		jLabel10.setText("Adv Payments");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 22;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 2, 1, 0);
		jPanel2.add(jLabel10, gridBagConstraints);

		ftxAdvPayments.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		ftxAdvPayments.setMinimumSize(new Dimension(60, 20));
		ftxAdvPayments.setPreferredSize(new Dimension(60, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 22;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 2, 1, 0);
		jPanel2.add(ftxAdvPayments, gridBagConstraints);

		ftxTotalPayments.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		ftxTotalPayments.setMinimumSize(new Dimension(60, 20));
		ftxTotalPayments.setPreferredSize(new Dimension(60, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 23;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 2, 1, 0);
		jPanel2.add(ftxTotalPayments, gridBagConstraints);

		ftxLeasePayment.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		ftxLeasePayment.setMinimumSize(new Dimension(80, 20));
		ftxLeasePayment.setPreferredSize(new Dimension(80, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 24;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints.insets = new Insets(1, 2, 1, 0);
		jPanel2.add(ftxLeasePayment, gridBagConstraints);

		jLabel17.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		jLabel17.setText("Payment");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 24;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 2, 1, 1);
		jPanel2.add(jLabel17, gridBagConstraints);

		jLabel4.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		jLabel4.setText("Total Payments");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 23;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 2, 1, 0);
		jPanel2.add(jLabel4, gridBagConstraints);

		beanLeaseEndDate.setPreferredSize(new Dimension(100, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 23;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 2, 1, 1);
		jPanel2.add(beanLeaseEndDate, gridBagConstraints);

		beanLeaseNextDueDate.setPreferredSize(new Dimension(100, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 24;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 2, 1, 1);
		jPanel2.add(beanLeaseNextDueDate, gridBagConstraints);

		jLabel14.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		jLabel14.setText("End");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 23;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 2, 1, 1);
		jPanel2.add(jLabel14, gridBagConstraints);

		jLabel16.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		jLabel16.setText("Next Due");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 24;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 2, 1, 1);
		jPanel2.add(jLabel16, gridBagConstraints);

		setTitle("New Plant Item");
		setMinimumSize(new Dimension(350, 540));
		jPanel1.setLayout(new BorderLayout());

		tbpDetails.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N

		pnlSupplier.setLayout(new GridBagLayout());

		jLabel7.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		jLabel7.setText("Supplier");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		pnlSupplier.add(jLabel7, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.4;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		pnlSupplier.add(beanSupplierCode, gridBagConstraints);

		jLabel8.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		jLabel8.setText("Name");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		pnlSupplier.add(jLabel8, gridBagConstraints);

		jLabel6.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		jLabel6.setText("Address");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		pnlSupplier.add(jLabel6, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.gridheight = 4;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.4;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		pnlSupplier.add(beanSupplierNameAddress, gridBagConstraints);

		jLabel5.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		jLabel5.setText("Unit Cost");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		pnlSupplier.add(jLabel5, gridBagConstraints);

		jLabel11.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		jLabel11.setText("Quantity");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		pnlSupplier.add(jLabel11, gridBagConstraints);

		jLabel13.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		jLabel13.setText("Date Received");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 0);
		pnlSupplier.add(jLabel13, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		pnlSupplier.add(beanDateReceived, gridBagConstraints);

		ftxQuotedUnitCost.setColumns(8);
		ftxQuotedUnitCost.setHorizontalAlignment(SwingConstants.TRAILING);
		ftxQuotedUnitCost.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				ftxQuotedUnitCostActionPerformed(evt);
			}
		});
		// Any property change on the cost field, not only "value", triggers a recalculation; a
		// repeated recalculation gives the same result, so the extra calls are harmless.
		ftxQuotedUnitCost.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				ftxQuotedUnitCostPropertyChange(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		pnlSupplier.add(ftxQuotedUnitCost, gridBagConstraints);

		ftxQuantity.setColumns(8);
		ftxQuantity.setHorizontalAlignment(SwingConstants.TRAILING);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		pnlSupplier.add(ftxQuantity, gridBagConstraints);

		jLabel12.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		jLabel12.setText("Unit Depreciation");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		pnlSupplier.add(jLabel12, gridBagConstraints);

		ftxUnitDepn.setColumns(8);
		ftxUnitDepn.setHorizontalAlignment(SwingConstants.TRAILING);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		pnlSupplier.add(ftxUnitDepn, gridBagConstraints);

		jLabel1.setText("Residual Value");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		pnlSupplier.add(jLabel1, gridBagConstraints);

		ftxResidualValue.setToolTipText("");
		ftxResidualValue.setMaximumSize(new Dimension(58, 20));
		ftxResidualValue.setMinimumSize(new Dimension(58, 20));
		ftxResidualValue.setPreferredSize(new Dimension(58, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		pnlSupplier.add(ftxResidualValue, gridBagConstraints);

		tbpDetails.addTab("Supplier", pnlSupplier);

		jPanel4.setLayout(new GridBagLayout());

		// Only the "ProductType" property is acted on, in beanProductTypePropertyChange.
		beanProductType.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				beanProductTypePropertyChange(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 5;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		jPanel4.add(beanProductType, gridBagConstraints);

		// Read-only display of the selected product type's description, filled by
		// handleProductChanged.
		beanProductTypeDescription.setBackground(new Color(255, 255, 204));
		beanProductTypeDescription.setEditable(false);
		beanProductTypeDescription.setMinimumSize(new Dimension(200, 40));
		beanProductTypeDescription.setPreferredSize(new Dimension(200, 60));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 5;
		gridBagConstraints.gridheight = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		jPanel4.add(beanProductTypeDescription, gridBagConstraints);

		lblDate1.setText("Date 1");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 10, 0, 0);
		jPanel4.add(lblDate1, gridBagConstraints);

		lblDateSold3.setText("Date 2");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 10, 0, 0);
		jPanel4.add(lblDateSold3, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		jPanel4.add(beanDate1, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		jPanel4.add(beanDate2, gridBagConstraints);

		jLabel18.setText("Reference 1");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 10, 0, 0);
		jPanel4.add(jLabel18, gridBagConstraints);

		ftxtReference1.setPreferredSize(new Dimension(70, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		jPanel4.add(ftxtReference1, gridBagConstraints);

		jLabel19.setText("Reference 2");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 10, 0, 0);
		jPanel4.add(jLabel19, gridBagConstraints);

		ftxtReference2.setPreferredSize(new Dimension(70, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		jPanel4.add(ftxtReference2, gridBagConstraints);

		jLabel20.setText("Reference 3");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 10, 0, 0);
		jPanel4.add(jLabel20, gridBagConstraints);

		ftxtReference3.setPreferredSize(new Dimension(70, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		jPanel4.add(ftxtReference3, gridBagConstraints);

		jLabel21.setText("Reference 4");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 10, 0, 0);
		jPanel4.add(jLabel21, gridBagConstraints);

		ftxtReference4.setPreferredSize(new Dimension(70, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		jPanel4.add(ftxtReference4, gridBagConstraints);

		tbpDetails.addTab("Additional Info", jPanel4);

		jPanel1.add(tbpDetails, BorderLayout.CENTER);

		jPanel3.setLayout(new GridBagLayout());

		PanelLoad.setLayout(new GridBagLayout());

		jLabel31.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		jLabel31.setText("Equip Code");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		PanelLoad.add(jLabel31, gridBagConstraints);

		jLabel51.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		jLabel51.setText("Asset Number");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		PanelLoad.add(jLabel51, gridBagConstraints);

		lblLocation.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		lblLocation.setText("Location");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		PanelLoad.add(lblLocation, gridBagConstraints);

		lblAssetReg.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		lblAssetReg.setText("Asset Register");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		PanelLoad.add(lblAssetReg, gridBagConstraints);

		cboAssetReg.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		// The prototype value fixes the combo's width at twenty wide characters, whatever the
		// register names are.
		cboAssetReg.setPrototypeDisplayValue(new String("mmmmmmmmmmmmmmmmmmmm"));
		cboAssetReg.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				cboAssetRegActionPerformed(evt);
			}
		});
		cboAssetReg.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				cboAssetRegPropertyChange(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		PanelLoad.add(cboAssetReg, gridBagConstraints);

		lblSerial.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		lblSerial.setText("Serial No");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		PanelLoad.add(lblSerial, gridBagConstraints);

		// The bean's addActionListener declares TooManyListenersException; if it is thrown, only a
		// stack trace is printed, so the dialog still opens.
		try {
			beanPlantDescCode.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					beanPlantDescCodeActionPerformed(evt);
				}
			});
		}
		catch (TooManyListenersException e1) 
		{
			e1.printStackTrace();
		}
		beanPlantDescCode.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				beanPlantDescCodePropertyChange(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		PanelLoad.add(beanPlantDescCode, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.gridheight = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		PanelLoad.add(beanPlantDescription, gridBagConstraints);

		cboDepot.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		cboDepot.setPrototypeDisplayValue(new String("mmmmmmmmmmmmmmmmmmmm"));
		// The location combo has a property listener, and cboDepotPropertyChange takes no action.
		cboDepot.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				cboDepotPropertyChange(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		PanelLoad.add(cboDepot, gridBagConstraints);

		ftxtAssetNumber.setColumns(6);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		PanelLoad.add(ftxtAssetNumber, gridBagConstraints);

		ftxtSerialNumber.setColumns(16);
		// Passes value changes to ftxtSerialNumberPropertyChange, which rewrites the text through
		// the validator.
		ftxtSerialNumber.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				ftxtSerialNumberPropertyChange(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		PanelLoad.add(ftxtSerialNumber, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		jPanel3.add(PanelLoad, gridBagConstraints);

		panelReportIcons.setBorder(null);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		jPanel3.add(panelReportIcons, gridBagConstraints);

		jPanel1.add(jPanel3, BorderLayout.NORTH);

		getContentPane().add(jPanel1, BorderLayout.CENTER);

		pack();
	}//GEN-END:initComponents

    private void beanPlantDescCodeActionPerformed(ActionEvent evt)//GEN-FIRST:event_beanPlantDescCodeActionPerformed
    {//GEN-HEADEREND:event_beanPlantDescCodeActionPerformed
    }//GEN-LAST:event_beanPlantDescCodeActionPerformed

    private void cboAssetRegActionPerformed(ActionEvent evt)//GEN-FIRST:event_cboAssetRegActionPerformed
    {//GEN-HEADEREND:event_cboAssetRegActionPerformed
    }//GEN-LAST:event_cboAssetRegActionPerformed

    private void cboAssetRegPropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_cboAssetRegPropertyChange
    {//GEN-HEADEREND:event_cboAssetRegPropertyChange
    }//GEN-LAST:event_cboAssetRegPropertyChange

    private void cboDepotPropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_cboDepotPropertyChange
    {//GEN-HEADEREND:event_cboDepotPropertyChange
    }//GEN-LAST:event_cboDepotPropertyChange

    /**
     * Reacts to the equipment code changing on a new entry. While editing, the code is fixed and
     * events are ignored.
     */
    private void beanPlantDescCodePropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_beanPlantDescCodePropertyChange
    {//GEN-HEADEREND:event_beanPlantDescCodePropertyChange
	// Only the "PlantDesc" property matters; other property changes from the bean fall through
	// with no effect.
	if ((! editing) && evt.getPropertyName().equals("PlantDesc"))
	{
		// forget the previous equipment code when none is selected
		if (beanPlantDescCode.getPlantDesc() == null)
		{
			// The early return leaves mode and the field states as they were for the previous
			// code.
			thisPlantDesc = null;
			return;
		}

		thisPlantDesc = beanPlantDescCode.getPlantDesc();

		// For example, a code whose type is "S" gives SINGLE_MODE, and any other type string gives
		// MULTIPLE_MODE; setupComponents must run before resetValues, which reads the mode just
		// set.
		if (thisPlantDesc.getTyp().equals("S"))
			mode = SINGLE_MODE;
		else
			mode = MULTIPLE_MODE;

		setupComponents();
		resetValues();
	}
    }//GEN-LAST:event_beanPlantDescCodePropertyChange

    private void ftxtSerialNumberPropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_ftxtSerialNumberPropertyChange
    {//GEN-HEADEREND:event_ftxtSerialNumberPropertyChange
	// Reacts only to committed value changes, not to each keystroke, and replaces the text with
	// the validator's version.
	if (evt.getPropertyName().equals("value"))
	{
		ftxtSerialNumber.setText(validateEquipmentItemSerialNo.validateNewItemSerialNumber(ftxtSerialNumber.getText()));
	}
    }//GEN-LAST:event_ftxtSerialNumberPropertyChange

    private void ftxQuotedUnitCostPropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_ftxQuotedUnitCostPropertyChange
    {//GEN-HEADEREND:event_ftxQuotedUnitCostPropertyChange
	
	// Keeps the residual value in step with the unit cost as it changes.
	handleCalculateResidualValue();
    }//GEN-LAST:event_ftxQuotedUnitCostPropertyChange

    private void ftxQuotedUnitCostActionPerformed(ActionEvent evt)//GEN-FIRST:event_ftxQuotedUnitCostActionPerformed
    {//GEN-HEADEREND:event_ftxQuotedUnitCostActionPerformed
    }//GEN-LAST:event_ftxQuotedUnitCostActionPerformed

    private void beanProductTypePropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_beanProductTypePropertyChange
    {//GEN-HEADEREND:event_beanProductTypePropertyChange
    	// The name match ignores case.
    	if("ProductType".equalsIgnoreCase(evt.getPropertyName())) {
    		handleProductChanged();
    	}
    }//GEN-LAST:event_beanProductTypePropertyChange

    
    /**
     * Keeps myProductType, which handleSave later compares with the cost record's product type,
     * and shows its description, or an empty one when no type is chosen.
     */
    private void handleProductChanged() {
    	myProductType = beanProductType.getProductType();
    	if(myProductType != null) {
    	beanProductTypeDescription.setDescription(myProductType.getDescription());
    	}
    	else {
    		beanProductTypeDescription.setDescription("");
    	}
    }
	/**
	 * Collects every validation failure at once, each on a new line, and returns an empty string
	 * when the form is valid. Asset number checks apply only in single mode. Location is required
	 * unless the item is multiple and costed. Empty cost and depreciation count as zero, and
	 * quantity and receipt date must be present.
	 */
	private String getErrorMessages()
    {
    	StringBuffer result = new StringBuffer();
    
    	if (thisPlantDesc == null)
    	{
    		result.append("\nEquipment Code not selected");
    	}
    
    	if (thisAssetRegisterCBM.getSelectedShadow() == null)
    	{
    		result.append("\nAsset register not selected");
    	}
    
    	if (mode == SINGLE_MODE)
    	{    		
    		// asset number
    		if (ftxtAssetNumber.getText().trim().length() == 0)
    		{
    			// This adds the message but does not stop the parse and in-use checks below, which
    			// then run on the blank text.
    			result.append("\nAsset number not entered");
    		}
    		String plantNumStr = ftxtAssetNumber.getText().trim();
    		try {
    			Integer plantNum = Integer.parseInt(plantNumStr);
    			// Text that fails to parse as an integer skips this check; for example "09" parses
    			// to 9 and is rejected, while "A9" is not.
    			if (plantNum == 9) {
    				result.append("\nAsset Number: Cannot be '9'");
    			}
    		}
    		catch (NumberFormatException e) {
    			//do nothing
    		}    		
    		// test that it is not in use
    		if (thisPlantDesc != null && thisAssetRegisterCBM.getSelectedShadow() != null)
    		{
    			// Runs only when both the code and the register are chosen, since it needs both of
    			// their codes; the text is checked as typed, after trimming.
    			boolean codInUse = SingleItem.isCodInUse(thisPlantDesc.getCod(), ((AssetRegister) thisAssetRegisterCBM.getSelectedShadow()).getCod(), plantNumStr);
    			if (codInUse)
    			{
    				result.append("\nAsset Number in use");
    			}
    		}
    	}
    
    	// Multiple items being costed keep their existing location, so no location is required for
    	// them.
    	if ((mode == SINGLE_MODE) || (! costed))
    	{
    		if (thisLocationCBM.getSelectedShadow() == null)
    		{
    			result.append("\nLocation not selected");
    		}
    	}
    
    	if (beanSupplierCode.getSupplier() == null)
    	{
    		result.append("\nSupplier not selected");
    	}
    
    	// Empty fields become zero, so a missing cost passes this check unless a positive
    	// depreciation is entered.
    	BigDecimal unitCost = (BigDecimal) ftxQuotedUnitCost.getValue();
    	if (unitCost == null)
    	{
    		unitCost = BigDecimal.ZERO;
    	}
    
    	BigDecimal unitDepn = (BigDecimal) ftxUnitDepn.getValue();
    	if (unitDepn == null)
    	{
    		unitDepn = BigDecimal.ZERO;
    	}
    
    	// Equal values pass; for example, a cost of 100.00 with depreciation of 100.00 is
    	// accepted, while 120.00 depreciation is rejected.
    	if (unitDepn.compareTo(unitCost) > 0)
    	{
    		result.append("\nDepreciation cannot be more than cost");
    	}
    
    	// Checks the text, not the parsed value, so any non-empty text passes here.
    	if (ftxQuantity.getText().length() == 0)
    	{
    		result.append("\nQuantity not selected");
    	}
    
    	if (beanDateReceived.getDate() == null)
    	{
    		result.append("\nDate Received not selected");
    	}
    
    	return result.toString();
	}
    
    
    /**
     * Shows all messages in one error box and returns true when any exist; each save method
     * returns at once on true.
     */
    private boolean displayErrors()
    {
    	String errorMessages = getErrorMessages();
    
    	if (errorMessages.length() > 0)
    	{
    		Helper.msgBoxE(this, "The following errors were found\n" + errorMessages, "Cannot Save");
    		return true;
    	}
    
    	return false;
	}

    /**
    * Saves a new multiple item as unmatched plant, adding the quantity to stock and availability.
    */
    private void handleSaveNewMultiple()
    {
		// Validation runs first, so the register, supplier and location read below are known to be
		// chosen.
		if (displayErrors())
		{
			return;
		}
	
		String assetReg = ((AssetRegister) thisAssetRegisterCBM.getSelectedShadow()).getCod();
		String supplier = beanSupplierCode.getSupplier().getCod();
		BigDecimal quotedUnitCost = (BigDecimal) ftxQuotedUnitCost.getValue();
		BigDecimal unitDepn = (BigDecimal) ftxUnitDepn.getValue();
		int quantity = ((Integer) ftxQuantity.getValue()).intValue();
		Date dateReceived = beanDateReceived.getDate();
		// The depot code is a short, and the stock and availability lookups below box it as an
		// Integer key.
		short depot = ((Depot) thisLocationCBM.getSelectedShadow()).getCod();
		
		// A new unmatched record starts with all of its quantity left and none sold.
		UnmatchedPlant unMat = new UnmatchedPlant();
		unMat.setAssetReg(assetReg);
		unMat.setPdesc(thisPlantDesc.getCod());
		unMat.setQty(quantity);
		unMat.setDat(dateReceived);
		unMat.setCostPerUnit(quotedUnitCost);
		unMat.setSupplier(supplier);
		unMat.setQtyLeft(quantity);
		unMat.setQtySold(0);
		unMat.setLocation(depot);
	
		// The receipt history row gets type 1 and a depreciation of zero, whatever the form's
		// depreciation field holds.
		PlantHistory myPlantHistory = new PlantHistory();
		myPlantHistory.setPdesc(thisPlantDesc.getCod());
		myPlantHistory.setLocation(depot);
		myPlantHistory.setSupp(supplier);
		myPlantHistory.setUnitCost(quotedUnitCost);
		myPlantHistory.setQty(quantity);
		myPlantHistory.setDat(dateReceived);
		myPlantHistory.setAssetReg(assetReg);
		myPlantHistory.setTyp((short) 1);
		myPlantHistory.setUnitDepn(new BigDecimal(0.0));
		
		// The stock row is keyed by register, equipment code and location; an existing row is
		// loaded, otherwise a zero row is built, and either way the received quantity is added, so
		// 5 in stock plus 3 received gives 8.
		HashMap pstokmap = new HashMap();
		PlantStock peeStok;
		pstokmap.put("asset_reg", new String(assetReg));
		pstokmap.put("pdesc", new String(thisPlantDesc.getCod()));
		pstokmap.put("location", new Integer(depot));
		if (PlantStock.isExistingOnPstock(pstokmap))
		{
			peeStok = PlantStock.findbyPK(pstokmap);
		}
		else
		{
			peeStok = new PlantStock();
			peeStok.setPdesc(thisPlantDesc.getCod());					
			peeStok.setLocation(depot);					
			peeStok.setAssetReg(assetReg);
			peeStok.setQty(0);
			peeStok.setPicked(0);
		}				
		peeStok.setQty(peeStok.getQty() + quantity);		
		
		
		
		// The availability row is keyed by code, location and status 1 in the lookup map; a new
		// row is created with PlantStatus.AVAILABLE and zero quantity before the received quantity
		// is added.
		HashMap pavailmap = new HashMap();
		PlantAvailability peeAvail;
		pavailmap.put("pdesc", new String(thisPlantDesc.getCod()));
		pavailmap.put("location", new Integer(depot));					
		pavailmap.put("stat", new Integer(1));
		if (PlantAvailability.isExistingOnPavail(pavailmap))
		{
			peeAvail = PlantAvailability.findbyPK(pavailmap);
		}
		else
		{
			peeAvail = new PlantAvailability();
			peeAvail.setPdesc(thisPlantDesc.getCod());					
			peeAvail.setLocation(depot);					
			peeAvail.setQty(0);
			peeAvail.setStat(PlantStatus.AVAILABLE);
		}				
		peeAvail.setQty(peeAvail.getQty() + quantity);	

		String transaction = "New Multiple Item";
		boolean success = false;

		// All four saves share one transaction; success turns true only after the last save, so
		// any failure rolls all four back in the finally block.
		DBConnection.startTransaction(transaction);
		try
		{
			peeStok.save();
			peeAvail.save();	
			myPlantHistory.save();						
			unMat.save();		
			success = true;
		}
		catch(JDataUserException exc)
		{
			// The checked exception is rethrown as unchecked after the rollback, so clearForm is
			// skipped and the user's entries stay on screen.
			throw new RuntimeException(exc);
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}
		
		// Reached only when the transaction committed, so the form is cleared only after a
		// successful save.
		clearForm();
    }    

    
    /**
     * Updates the supplier and unit cost on the cost record being edited, saves it, and closes the
     * dialog with RET_OK; only thisPlantCost is saved in this method.
     */
    private void handleSaveEditedMultiple()
    {
		if (displayErrors())
		{
			return;
		}
		
		String supplier = beanSupplierCode.getSupplier().getCod();
		BigDecimal quotedUnitCost = (BigDecimal) ftxQuotedUnitCost.getValue();
		
		thisPlantCost.setSupplier(supplier);
		thisPlantCost.setUnitCost(quotedUnitCost);
	
		// The history row is stamped with the system clock's date, not the operating date used
		// elsewhere in this dialog.
		PlantHistory myPlantHistory = new PlantHistory();
		myPlantHistory.setPdesc(thisPlantDesc.getCod());
		myPlantHistory.setReg(thisPlantCost.getReg());
		myPlantHistory.setSupp(supplier);
		myPlantHistory.setUnitCost(quotedUnitCost);
		myPlantHistory.setQty(thisPlantCost.getQty());
		myPlantHistory.setDat(new Date());
		myPlantHistory.setAssetReg(thisPlantCost.getAssetReg());
		// The adjustment history number is converted to a short by way of its string form.
		myPlantHistory.setTyp(new Short("" + plantHistoryType.ADJUSTMENT.historyNumber()));

		// No explicit transaction is opened here; any failure is wrapped in JDataRuntimeException,
		// and the dialog stays open.
		try
		{
			thisPlantCost.save();
		}
		catch(Exception exc)
		{
			throw new JDataRuntimeException("Could not save changes", exc);
		}
	
		// This is the only path that sets RET_OK.
		doClose(RET_OK);
    }    


    /**
     * Handles OK for both new and edited items. It validates the form, works out the asset number,
     * and runs the plant movement and follow-up saves in one transaction. It then reports any
     * generated asset number, offers a report filtered to the saved item, and clears the form for
     * the next entry.
     */
    private void handleSave()
	{
    	
		if (displayErrors())
		{
			return;
		}
		
		// Read once here and reused for the uniqueness test, the movement call and the report
		// filter.
		final String assetReg = ((AssetRegister) thisAssetRegisterCBM.getSelectedShadow()).getCod();
		String assetNumber = ftxtAssetNumber.getText().trim();
		// Only single-item codes take part in numbering; for other types showAssetNo is cleared so
		// no number message appears.
		if(thisPlantDesc.getTyp().equalsIgnoreCase(PlantDesc.SINGLE_ITEM)){
			// Numbers are generated only for new items with auto-numbering on; otherwise the typed
			// asset number is used as is.
			if (!editing && SystemConfiguration.isAutoGenerateAssetNo()) {
				boolean generatedUniqueCod = false;
				// This loop draws from the PLANTNO sequence until it finds a value that is neither
				// an equipment code nor an asset number in use in the chosen register. Each draw
				// consumes a sequence number, so numbers that collide are skipped for good.
				while(!generatedUniqueCod){					
					String newProductCod = Sequences.getNext("PLANTNO") + "";
					// For example, if the sequence yields 1041 and 1041 exists as an equipment
					// code, the loop draws 1042, and if that is free in the register it becomes
					// the asset number.
					if(!PlantDesc.exists(newProductCod) && !SingleItem.isCodInUse(thisPlantDesc.getCod(), assetReg, newProductCod)) {
						generatedUniqueCod = true;
						assetNumber = newProductCod;
						showAssetNo = true;
					}
				}
		    }
		}else{
			showAssetNo = false;
		}
		
		
		// Validation has already guaranteed a location except for costed multiple items, which go
		// through the editing branch below.
		final short depot = ((Depot) thisLocationCBM.getSelectedShadow()).getCod();
		final String serialNumber = ftxtSerialNumber.getText().trim();
		final String supplier = beanSupplierCode.getSupplier().getCod();
		
		// Empty cost and depreciation are passed on as zero, the same as getErrorMessages treated
		// them.
		BigDecimal unitCost = (BigDecimal) ftxQuotedUnitCost.getValue();
		if (unitCost == null)
		{
			unitCost = BigDecimal.ZERO;
		}
	
		BigDecimal unitDepn = (BigDecimal) ftxUnitDepn.getValue();
		if (unitDepn == null)
		{
			unitDepn = BigDecimal.ZERO;
		}	
	
		// Unboxed directly, so it relies on the quantity field holding an Integer value.
		final int quantity = ((Integer) ftxQuantity.getValue()).intValue(); 
		final Date dateReceived = beanDateReceived.getDate();
		
		SingleItem mySingleItem = null;
		final String transDesc = "DlgNewPlant";
		boolean success = false;//will assume failure	
		
		// One transaction covers the nominal batch, the movement, the single item updates and the
		// cost record's product type, so any failure rolls them all back together.
		DBConnection.startTransaction(transDesc);
		try 
		{
			// The batch is taken for the ledger period that contains the receipt date, so postings
			// fall in that period.
			NominalBatch nBatch = ProcessPlantMovement.getBatch(Sledger.getPeriodForDate(dateReceived), dateReceived);
			if (!editing)
			{
				// mySingleItem is still null at this point; the created item is fetched afterwards
				// with getNewCreatedSingleItem.
				ProcessPlantMovement.processNewPlant(nBatch, thisPlantDesc, mySingleItem, assetNumber, assetReg, serialNumber, depot, supplier, quantity, unitCost, unitDepn, dateReceived,"");
			}
			else
			{
				// Passes the record's current cost and depreciation as the old values and the
				// form's values as the new ones, dated with the operating date and the current
				// system depot.
				ProcessPlantMovement.revaluePlant(nBatch, thisPlantCost, thisPlantCost.getUnitCost(), thisPlantCost.getUnitDepn(), unitCost, unitDepn, SystemInfo.getOperatingDate(), SystemInfo.getDepot().getCod(), quantity, thisPlantCost.getSer());
			}
			mySingleItem = ProcessPlantMovement.getNewCreatedSingleItem();
			// The batch is completed before the item and cost updates, but still inside the same
			// transaction.
			nBatch.CompleteBatch();
			
			
			// When no single item was created, the dates, references and residual value are not
			// stored.
			if(mySingleItem != null) {
				if(beanDate1.getDate() != null) {
					mySingleItem.setDate1(beanDate1.getDate());
				}
				if(beanDate2.getDate() != null) {
					mySingleItem.setDate2(beanDate2.getDate());
				}
				if(ftxtReference1.getText() != null) {
					mySingleItem.setRef1(ftxtReference1.getText());
				}
				if(ftxtReference2.getText() != null) {
					mySingleItem.setRef2(ftxtReference2.getText());
				}
				if(ftxtReference3.getText() != null) {
					mySingleItem.setRef3(ftxtReference3.getText());
				}
				if(ftxtReference4.getText() != null) {
					mySingleItem.setRef4(ftxtReference4.getText());
				}
				
				// Saves the item with the dates and references set above, along with the residual
				// value, inside the open transaction.
				saveResidualValue( mySingleItem);
			}
			
			//Save the ProductType on the PCost
			thisPlantCost = ProcessPlantMovement.getNewCreatedPcost();
			// thisPlantCost now holds the record from the movement just run. The form's product
			// type is written only when it differs: set when the record has none, cleared when the
			// form has none, replaced when they differ. For example, a record with a product type
			// and a blank form field ends with no product type.
			boolean updatePcost = false;
			if(thisPlantCost.getMyProductType() == null) {
				if(myProductType!=null) {
					thisPlantCost.setMyProductType(myProductType);
					updatePcost = true;
				}
			}
			else {
				if(myProductType == null) {
					thisPlantCost.setMyProductType(myProductType);
					updatePcost = true;
				}
				else if(!myProductType.equals(thisPlantCost.getMyProductType())) {
					thisPlantCost.setMyProductType(myProductType);
					updatePcost = true;
				}
			}
			// The record is saved only when the product type changed.
			if(updatePcost) {
				thisPlantCost.save();
			}
			// Set only after every step above succeeded; the finally block commits only in that
			// case.
			success = true;
		}
		catch (final Throwable t) 
		{
			// The error is rethrown later on the event thread, so the finally block rolls back and
			// this method carries on to the code after the try block.
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					// NB The inner class can only access final variables from the enclosing scope..
					throw new JDataRuntimeException("Could not update: " + t.getClass().getName() + " " + t.getMessage(), t);
				}
			});
		}
		finally
		{
			// Commits when success is true and rolls back otherwise.
			DBConnection.commitOrRollback(transDesc, success);
		}
		//for case when we just generate an asset No
		//let user know of generated asset number
		if(showAssetNo){
			// The number message goes to the master frame rather than to this dialog.
			String message = "This item was allocated with Asset No: " + assetNumber;
			Helper.msgBoxI(Helper.getMasterFrame(), message, "Asset number");
		}

		// Points the shared enquiry at the item just saved, so both the Yes answer here and the
		// report icons print this item.
		this.enquiryProcess.clearTM(true);
		enquiryProcess.setString("pdesc", thisPlantDesc.getCod());
		enquiryProcess.setString("register", assetReg);
		enquiryProcess.setString("reg", assetNumber);
		// The report is offered only after a commit, and it is built and printed as a PDF straight
		// away.
		if (success && Helper.msgBoxYesNo(this, "Print Report?", "Plant Detail Report") == JOptionPane.YES_OPTION)
		{
	    	enquiryProcess.runEnquiry_();
	    	RptPlantDetail report = new RptPlantDetail();
	    	report.setTableModel(enquiryProcess.getTM());
		    report.printPDF(true);
		}
	
		// The form is cleared rather than the dialog closed, so more items can be entered in a
		// row.
		clearForm();		
    }    
   
    
    /**
     * Stores the status before hiding, so getReturnStatus has it once the modal dialog returns
     * control to its caller.
     */
    private void doClose(int retStatus) 
    {
		returnStatus = retStatus;
		setVisible(false);
		dispose();
    }
    
    public int getReturnStatus() 
    {
		return returnStatus;
    }
    

    /**
     * Sets the residual value to the unit cost times the code's residual percent divided by 100;
     * for example, a cost of 2000.00 at 10 percent gives 200.00.
     */
    private void handleCalculateResidualValue() {
    		// With no code or no cost, the previous residual value stays in the field.
    		if(thisPlantDesc == null || ftxQuotedUnitCost.getValue() == null) return;
    		
    		// Dividing by 100 always gives a terminating decimal, so divide without a MathContext
    		// cannot throw here.
    		BigDecimal residualPercent = thisPlantDesc.getResidualPercent().divide(BigDecimal.valueOf(100));
    		BigDecimal unitCost = (BigDecimal) ftxQuotedUnitCost.getValue();
    		BigDecimal residualValue = unitCost.multiply(residualPercent);
    		
    		ftxResidualValue.setValue(residualValue);

    }
    /**
     * Copies the residual value field onto the item, which may be null if it was never calculated,
     * and saves the item.
     */
    private void saveResidualValue(SingleItem mySingleItem) {
    		if(mySingleItem == null ) return;
    		BigDecimal residualValue = (BigDecimal)ftxResidualValue.getValue();
    		mySingleItem.setResidualValue(residualValue);

    		handleSaveResidualValue(mySingleItem);
    }
    /**
     * Turns the checked save error into an unchecked one, which the catch in handleSave handles by
     * rolling back.
     */
    private void handleSaveResidualValue(SingleItem mySingleItem) {

    		try {
			mySingleItem.save();
		} catch (JDataUserException ex) {
			throw new RuntimeException("Failed to save Residual Value");
			
		}
    }
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JPanel PanelLoad;
	private beanDatePicker beanDate1;
	private beanDatePicker beanDate2;
	/**
	 * Supplies the receipt date that selects the ledger period and is passed to processNewPlant.
	 */
	private beanDatePicker beanDateReceived;
	private beanDatePicker beanLeaseEndDate;
	private beanDatePicker beanLeaseNextDueDate;
	private beanDatePicker beanLeaseStartDate;
	private beanSupplierSearch beanLeaseSupplierCode;
	private beanNameAddress beanLeaseSupplierNameAddress;
	/**
	 * Search bean whose "PlantDesc" property drives the mode and thisPlantDesc on new entries.
	 */
	private beanPlantDescSearch beanPlantDescCode;
	private beanDescription beanPlantDescription;
	private beanProductTypeSearch beanProductType;
	private beanDescription beanProductTypeDescription;
	private beanSupplierSearch beanSupplierCode;
	private beanNameAddress beanSupplierNameAddress;
	private JComboBox cboAssetReg;
	private JComboBox cboDepot;
	private JFormattedTextField ftxAdvPayments;
	private JFormattedTextField ftxLeasePayment;
	/**
	 * Defaults to 1 for single items and is entered by hand for multiple items.
	 */
	private FocusFormattedTextField ftxQuantity;
	private FocusFormattedTextField ftxQuotedUnitCost;
	private JFormattedTextField ftxResidualValue;
	private JFormattedTextField ftxTotalPayments;
	private FocusFormattedTextField ftxUnitDepn;
	/**
	 * Holds the typed asset number, or "Auto" when numbers are generated in handleSave.
	 */
	private FocusFormattedTextField ftxtAssetNumber;
	private JFormattedTextField ftxtReference1;
	private JFormattedTextField ftxtReference2;
	private JFormattedTextField ftxtReference3;
	private JFormattedTextField ftxtReference4;
	private FocusFormattedTextField ftxtSerialNumber;
	private JLabel jLabel1;
	private JLabel jLabel10;
	private JLabel jLabel11;
	private JLabel jLabel12;
	private JLabel jLabel13;
	private JLabel jLabel14;
	private JLabel jLabel15;
	private JLabel jLabel16;
	private JLabel jLabel17;
	private JLabel jLabel18;
	private JLabel jLabel19;
	private JLabel jLabel2;
	private JLabel jLabel20;
	private JLabel jLabel21;
	private JLabel jLabel3;
	private JLabel jLabel31;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel51;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JLabel jLabel9;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private JLabel lblAssetReg;
	private JLabel lblLocation;
	private JLabel lblSerial;
	private JLabel lblSerial1;
	private PanelReportIcons panelReportIcons;
	private JPanel pnlSupplier;
	private JTabbedPane tbpDetails;
	private JTextField txtLeaseNumber;
	// End of variables declaration//GEN-END:variables
	 private Reportable reportable = new  MyReportable();
	    
	    /**
	     * Builds the plant detail report on demand by running the shared enquiry with whatever
	     * filters displayItem or handleSave last set.
	     */
	    private class MyReportable extends AbstractReportable {

	        /**
	         * The enquiry is run again for each request, so the report shows current data and not
	         * a cached table.
	         */
	        public DCSReportJfree8 getReport() {
	    			DCSReportJfree8 result = new RptPlantDetail();
	        	enquiryProcess.runEnquiry_();
	        	result.setTableModel(enquiryProcess.getTM());
	        	return result;
	        }
	    }
	    /**
	     * Updated only by handleProductChanged; handleSave compares it with the cost record's
	     * product type after the movement.
	     */
	    private ProductType myProductType = null;
}
