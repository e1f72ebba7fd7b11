/*
 * Shows and edits one single equipment item: status and location, cost and depreciation, servicing
 * dates and mileage, supplier, product type, references, barcode, document links and invoice
 * lines. An item arrives through the constructor or the plant search bean. setSingleItem clears
 * the form, loads the item with its extension record, cost record and latest movements into the
 * fields, and primes the register enquiry behind the top report. Tabs are filled when selected;
 * cost history loads once per item, tracked by a flag that clearForm resets. OK runs
 * updateSingleItem, which validates, copies fields back and applies every change inside one
 * transaction, closing with RET_OK only after it commits.
 */
package ie.galrirel.PointOfHireUI;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.Util;
import ie.galrirel.accounts.common.ComboDepot;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.Nparams;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.accounts.stock.ProductTypeEditor;
import ie.galrirel.accounts.stock.ui.webaddresslink.WebAddressLinkDialog;
import ie.galrirel.beans.AbstractReportable;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.beans.PanelReportIcons;
import ie.galrirel.beans.Reportable;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.beans.beanDescription;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.beans.beanPlantSearch;
import ie.galrirel.beans.beanProductTypeSearch;
import ie.galrirel.beans.beanSupplierSearch;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DescriptionComparator;
import ie.galrirel.common.JasperReportable;
import ie.galrirel.common.StatusChangeValidator;
import ie.galrirel.common.TableModelReportable;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.dao.SinglesURL;
import ie.torletec.hire.Disposals;
import ie.torletec.hire.Disptypes;
import ie.torletec.hire.PlantCost;
import ie.torletec.hire.PlantHistory;
import ie.torletec.hire.PlantMovement;
import ie.torletec.hire.ProcessPlantMovement;
import ie.torletec.hire.ProcessPlantRegisterEnquiry;
import ie.torletec.hire.RptPlantDetail;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.SinglesExt;
import ie.torletec.hire.UnmatchedPlant;
import ie.torletec.hire.imaging.SingleItemLabelReport;
import ie.torletec.hire.workshop.data.PlantStatus;
import ie.torletec.hire.workshop.data.SingleItemStatus;
import ie.torletec.hire.workshop.data.WsEquipmentType;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsTaskStatus;
import ie.torletec.hire.workshop.job.ui.DlgWsJobEditor;
import ie.torletec.hire.workshop.meters.MetersManager;
import ie.torletec.hire.workshop.process.JobEnquiryProcess;
import ie.torletec.hire.workshop.process.ProcessWsJob;
import ie.torletec.hire.workshop.trigger.ui.DlgServiceHistory;
import ie.torletec.webaddressslink.WebAddressLink;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TooManyListenersException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * The frame is its own property listener for the plant search bean and its own item listener for
 * the status combo; init registers both. It holds one item at a time. Every display path goes
 * through setSingleItem, and saving goes through the OK action only.
 */
public class DlgViewSingle extends DCSInternalFrame implements PropertyChangeListener, ItemListener {

	private static final Logger logger = Logger.getLogger("ie.galrirel.PointOfHireUI.DlgViewSingle");

	/**
	 * Result codes stored by doClose and read back through getReturnStatus. RET_OK is set only
	 * after updateSingleItem's transaction commits. returnStatus is assigned only in doClose, so
	 * closing the frame any other way leaves the initial RET_CANCEL.
	 */
	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;

	private int returnStatus = RET_CANCEL;

	/**
	 * Item being shown, or null until one is chosen. updateSingleItem returns at once while it is
	 * null. The barcode, link, invoice-line and job handlers read it directly, so they expect an
	 * item to be loaded first.
	 */
	private SingleItem thisSingleItem;
	/**
	 * Extension record taken from the item in setSingleItem. It holds the service, inspection,
	 * DOE/NCT and tax dates and the mileage figures, and it is saved separately from the item in
	 * updateSingleItem.
	 */
	private SinglesExt thisSinglesExt = null;

	private DCSTableModel thisMovementModel;
	private DCSTableModel thisHistoryModel;

	/**
	 * Status key and location captured at the end of displaySingleItem. updateSingleItem compares
	 * the combos against these baselines to decide whether a status or location change has to be
	 * processed.
	 */
	private Short currentStat = null;
	private Depot currentLoc = null;
	/**
	 * Re-entrancy flag for propertyChange. While one plant event is being handled it stays true,
	 * so any nested call made during that handling returns without acting. This covers the bean
	 * selection set in displaySingleItem and the one cleared when a multiple is refused.
	 */
	private boolean codeInControl = false;
	/**
	 * Per-item load markers, all reset to false by clearForm when another item is chosen.
	 * loadPlantHistory and loadMeters check their flag before loading; the job loaders set their
	 * flags after each run.
	 */
	private boolean plantHistoryLoaded = false;
	private boolean scheduledLoaded = false;
	private boolean metersLoaded = false;
	private boolean serviceHistoryLoaded = false;
	/**
	 * Starts true and is switched off in init when configuration hides revenue on single items.
	 * displaySingleItem uses it to show or hide the revenue label and field together.
	 */
	private boolean showRevenue = true;

	/**
	 * Status the combo is taken to hold. The item listener treats a selection with the same key as
	 * no change, uses this status as the 'from' side for validation, and restores it when a change
	 * is refused.
	 */
	private PlantStatus currentStatus;
	/**
	 * Built once and shared by every frame, from SingleItemStatus with the property names 'from'
	 * and 'to'. statusItemStateChanged asks it whether the old and new status keys form an allowed
	 * pair.
	 */
	private static final StatusChangeValidator validator = new StatusChangeValidator(SingleItemStatus.class, "from", "to");
	/**
	 * Separate enquiry objects for the scheduled-job and service-history tabs. Each is reset and
	 * rerun on every load, so the two tables and their reports never share parameters or results.
	 */
	private JobEnquiryProcess processScheduled   = new JobEnquiryProcess();
	private JobEnquiryProcess processHistory   = new JobEnquiryProcess();
	/**
	 * Register enquiry given the item's pdesc, register and reg strings in setSingleItem.
	 * MyReportable reruns it each time the top toolbar asks for its report.
	 */
	private ProcessPlantRegisterEnquiry enquiryProcess = new ProcessPlantRegisterEnquiry();
	/**
	 * Report source for the top toolbar's icons, attached in the no-argument constructor.
	 */
	private Reportable reportable = new MyReportable();

	/**
	 * Cost record found for the item in displaySingleItem. Its unit cost, depreciation, purchase
	 * date, supplier, invoice ref and product type fill the form, and updateSingleItem compares
	 * the edited values against it to decide whether it needs saving.
	 */
	private PlantCost thisPlantCost = null;
	private Supplier mySupplier = null;
	/**
	 * Product type currently chosen. It is set from the cost record on display and from the
	 * product type bean on every change, and it is written to the cost record on save when it
	 * differs from the stored one.
	 */
	private ProductType myProductType = null;
	/**
	 * Preferred pixel widths for the job tables. The first eleven go to table columns 0 to 10, and
	 * convertWidths scales all twelve for the printed reports. The no-argument constructor fills
	 * them.
	 */
	int[] widths = new int[12];
	
	/**
	 * Switches the frame to another item. The form and loaded flags are cleared first so data from
	 * the previous item doesn't carry over, then the new item is displayed and the register
	 * enquiry is primed. A null item leaves just the cleared form. A JDataUserException while
	 * displaying shows an error box, and the enquiry parameters are then not set.
	 */
	private void setSingleItem(SingleItem singleItem){
		clearForm();
		thisSingleItem = singleItem;
		if(thisSingleItem != null ){
			thisSinglesExt = thisSingleItem.getMySinglesExt();
			try {
				displaySingleItem();
			// The enquiry is cleared and then given the new item's pdesc, register and reg
			// strings, which MyReportable's run of the enquiry uses.
			enquiryProcess.clearTM(true);
				enquiryProcess.setString("pdesc", thisSingleItem.getPdesc());
				enquiryProcess.setString("register", thisSingleItem.getAssetReg());
				enquiryProcess.setString("reg", thisSingleItem.getCod());
			} catch (JDataUserException user) {
				Helper.msgBoxE(Helper.getMasterFrame(),user.getMessage(),"Error!");
			} 
		}
	}
	
	/**
	 * Builds a frame with no item yet, for choosing one through the plant bean. It sets the twelve
	 * column widths, clears the form, attaches the top report source and hooks the tab listener so
	 * tabs load lazily.
	 */
	public DlgViewSingle() {
		initComponents();
		init();
		// Widths in pixels, one per column of the job tables. For reports convertWidths takes two
		// thirds with integer division, so 35 becomes 23 and 125 becomes 83.
		widths[0]=35;
		widths[1]=75;
		widths[2]=125;
		widths[3]=80;
		widths[4]=70;
		widths[5]=75;
		widths[6]=75;
		widths[7]=85;
		widths[8]=85;
		widths[9]=100;
		widths[10]=125;
		widths[11]=125;
		// Replaces the four-row placeholder models set up in initComponents with empty models and
		// resets the loaded flags before any item is chosen.
		clearForm();
		panelReportIcons.setReportSource(reportable);
		// Each change of selected tab goes through handleTabChanged, which loads only the tab now
		// shown.
		tbpDetails.addChangeListener(
				new ChangeListener(){
					public void stateChanged(ChangeEvent evt){
						handleTabChanged();
					}
				}
		);
	}

	/**
	 * Opens directly on the given item; setSingleItem does the clearing and the display.
	 */
	public DlgViewSingle(SingleItem singleItem) {
		initComponents();
		init();
		setSingleItem(singleItem);
	}

	/**
	 * Wiring used by both constructors: the OK/Cancel actions, description beans linked to their
	 * search beans, the status combo and its listener, the location list, the workshop-only tabs,
	 * the revenue setting and the two detail tables. It has to run after initComponents because
	 * every bean it configures is created there.
	 */
	private void init() {
		this.setActions(new Action[] {OK_ACTION, CANCEL_ACTION}, false);
		this.addActionListener(new java.awt.event.ActionListener(){

			public void actionPerformed(java.awt.event.ActionEvent e){
				// OK saves and closes. Any other action closes with RET_CANCEL without saving.
				// When validation fails, updateSingleItem returns early and the frame stays open.
				if ( DCSInternalFrame.isEventFiredByAction(e, OK_ACTION) ){
					updateSingleItem();
				}else{
					doClose(RET_CANCEL);
				}
			}
		}
		);

		// Links each description bean to its search bean. The 'Plant' name matches the property
		// that this frame's propertyChange reacts to.
		beanPlantDescription.attachTo(beanPlantCode, "Plant");
		beanSupplierNameAddress.setAttached(beanSupplier);

		beanProductTypeDescription.attachTo(beanProductType);
		
		// Query type 1 is set while the frame is open and put back to 0 in dispose. This frame
		// then registers as a property listener so it sees the bean's 'Plant' events.
		beanPlantCode.setQueryType(1);
		beanPlantCode.addPropertyChangeListener(this);

		// The combo is filled with PlantStatus values shown by description and ordered by
		// DescriptionComparator. currentStatus takes its initial selection so the item listener
		// has a 'from' value even before an item is displayed.
		this.status.init(PlantStatus.class, new String[]{"description"}, new DescriptionComparator(), false);
		this.currentStatus = (PlantStatus)this.status.getSelectedItem();
		this.status.addItemListener(this);

		// Location list loaded once; displaySingleItem selects the item's location in it. Without
		// the workshop module the two job tabs are removed, so handleTabChanged never reaches the
		// job loaders.
		this.cboLocation.loadModel();
		if (!SystemConfiguration.isWorkshopInUse()){
			this.tbpDetails.remove(this.pnlScheduledJobs);
			this.tbpDetails.remove(this.panelServiceHistory);
		}
		
		if (SystemConfiguration.isHideRevenueOnSingleItems()) {
			this.showRevenue = false;
		}
		
		// The link table allows edit and delete, and a double-click sends OPENBROWSER, which the
		// link action handler routes to opening the address. The invoice table offers no new, edit
		// or delete actions.
		this.webAddressLinkPanelDetailsTable.setEditVisible(true);
		this.webAddressLinkPanelDetailsTable.setDeleteVisible(true);
		this.webAddressLinkPanelDetailsTable.setDefaultDoubleClickEvent("OPENBROWSER");
		
		this.invoiceLinesPanelDetailsTable.setNewVisible(false);
		this.invoiceLinesPanelDetailsTable.setEditVisible(false);
		this.invoiceLinesPanelDetailsTable.setDeleteVisible(false);
		
		this.pack();
	}

	/**
	 * Returns the plant search bean to query type 0 before the frame is released.
	 */
	@Override
	public void dispose(){
		beanPlantCode.setQueryType(0);
		super.dispose();
	}

	/**
	 * Blanks the text fields, the customer panel, the purchase date and the movement date range.
	 * It installs empty movement and cost-history models and marks every tab unloaded, so the next
	 * item reloads them.
	 */
	private void clearForm(){
		beanCustomerNameAddress.setNameText("");
		beanCustomerNameAddress.setAddress("");
		ftxtSite.setText("");
		ftxtDepot.setText("");
		ftxtCustomer.setText("");
		ftxtContract.setText("");
		ftxtLocation.setText("");
		ftxtDateSold.setText("");
		ftxtCurrentValue.setText("");
		ftxtDepreciation.setText("");
		ftxtPurchaseCost.setText("");
		beanDateReceived.setDate(null);
		ftxtSerial.setText("");
		ftxtBarcode.setText("");

		tblCostHistory.setModel(createCostHistoryModel(new ArrayList()));
		tblMovements.setModel(createMovementModel(new ArrayList()));
		beanFromDate.setDate(null);
		beanToDate.setDate(null);

		plantHistoryLoaded = false;
		scheduledLoaded = false;
		metersLoaded = false;
		serviceHistoryLoaded = false;
	}

	/**
	 * Fills each section from the item and its related records. The order is: plant bean and
	 * identifiers, servicing dates and mileage, values, latest movement (depot, location,
	 * customer, site), sale date, then the cost record with supplier, product type and disposal.
	 * After that come the value figures, references, the movements table, location and status with
	 * their locks, and finally links and invoice lines. Not-found errors from the movement, site
	 * and cost lookups are caught and leave those fields as cleared.
	 */
	private void displaySingleItem() throws JDataUserException {
		// The bean is set only when it doesn't already hold this item, so an item chosen in the
		// bean itself isn't selected a second time.
		if(beanPlantCode.getSelectedObject() != thisSingleItem){
			beanPlantCode.setSelectedObject(thisSingleItem);
		}
		ftxtSerial.setText(thisSingleItem.getSerialNo());
		ftxtBarcode.setText(thisSingleItem.getBarcode());
		
		// Each picker is set only when the extension record has that date; a missing date leaves
		// the picker as it is.
		if(thisSinglesExt.getLastServiceDate() != null){
			beanLastServiceDate.setDate(thisSinglesExt.getLastServiceDate());
		}
		if(thisSinglesExt.getLastInspectDate() != null){
			beanLastInspectDate.setDate(thisSinglesExt.getLastInspectDate());
		}
		if(thisSinglesExt.getLastDoeNctDate() != null){
			beanLastDOENCTDate.setDate(thisSinglesExt.getLastDoeNctDate());
		}
		if(thisSinglesExt.getLastTaxDate() != null){
			beanLastTaxDate.setDate(thisSinglesExt.getLastTaxDate());
		}
		
		if(thisSinglesExt.getNextServiceDate() != null){
			beanServiceDueDate.setDate(thisSinglesExt.getNextServiceDate());
		}
		if(thisSinglesExt.getNextInspectDate() != null){
			beanInspectDueDate.setDate(thisSinglesExt.getNextInspectDate());
		}
		if(thisSinglesExt.getNextDoeNctDate() != null){
			beanDOENCTDueDate.setDate(thisSinglesExt.getNextDoeNctDate());
		}
		if(thisSinglesExt.getNextTaxDate() != null){
			beanTaxDueDate.setDate(thisSinglesExt.getNextTaxDate());
		}
		
		// The extension's mileage numbers are boxed into Integer for the number-formatted fields,
		// and updateSingleItem casts the field values back to Integer.
		ftxtLastServiceMile.setValue(new Integer(thisSinglesExt.getLastServiceMile()));
		ftxtServiceDueMile.setValue(new Integer(thisSinglesExt.getNextServiceMile()));
		ftxtCurrentMileage.setValue(new Integer(thisSinglesExt.getLastMileageRead()));

		ftxtResidualValue.setValue(thisSingleItem.getResidualValue());
		ftxtRevenue.setValue(thisSingleItem.getRevenue());
		// Revenue label and field are shown or hidden together, following showRevenue.
		jLabel2.setVisible(showRevenue);
		ftxtRevenue.setVisible(showRevenue);
		ftxtExpenditure.setValue(thisSingleItem.getExpenditure());
		try{
			// The newest movement tells where the item is and who has it. A depot or location of 0
			// counts as unset, and so does a customer code of '0'.
			PlantMovement latestMovement  = PlantMovement.latestItemMovement(thisSingleItem);
			if (latestMovement != null){
			if (!latestMovement.isnullDepot() && latestMovement.getDepot() != 0){
				Depot depot = Depot.findbyPK(latestMovement.getDepot());
				ftxtDepot.setText(depot.getDescr());
			}
			if (!latestMovement.isnullLocation() && latestMovement.getLocation() != 0){
				Depot location = Depot.findbyPK(latestMovement.getLocation());
				ftxtLocation.setText(location.getDescr());
			}
			String cod = latestMovement.getCust();
			short dep = latestMovement.getDepot();
			// A customer is looked up only when the code is non-empty and not '0' and the depot
			// isn't 0, because customers are keyed by code and depot. For example customer 'ABC'
			// at depot 3 gives the key {cod=ABC, depot=3}.
			if(cod != null && !cod.isEmpty() && dep != 0 && !cod.equals("0")){
				HashMap custKey = new HashMap();
				custKey.put("cod",latestMovement.getCust());
				custKey.put("depot",new Short(latestMovement.getDepot()));
				Customer cust = Customer.findbyPK(custKey);
				ftxtCustomer.setText(cust.getCod());
				beanCustomerNameAddress.setAddress(cust.getAddress());
				beanCustomerNameAddress.setNameText(cust.getName());
			}
			// The site key is built from 'cust', 'depot' and 'site'. A site that isn't found is
			// tolerated and just leaves the Site field blank.
			if (!latestMovement.isnullCust() && !latestMovement.isnullDepot() && latestMovement.getDepot() != 0 && latestMovement.getSite() != 0){
				HashMap siteKey = new HashMap();
				siteKey.put("cust",latestMovement.getCust());
				siteKey.put("depot",new Short(latestMovement.getDepot()));
				siteKey.put("site",new Short(latestMovement.getSite()));
				CustomerSite site = null;
				try{
					site = CustomerSite.findbyPK(siteKey);
				}catch(JDataNotFoundException jd){
				}
				if (site != null){
					ftxtSite.setText(site.getDescription());
				}
			}
			}
		}catch(JDataNotFoundException jd){
		}
		try{
			// The latest movement of type 7 supplies the Date Sold. Without one the field stays
			// empty, and a lookup error is ignored.
			PlantMovement sellMovement  = PlantMovement.latestItemMovement(thisSingleItem,(short)7);
			if (sellMovement != null){
				ftxtDateSold.setValue(sellMovement.getWhenn());
			}
		}catch(JDataUserException jd){

		}

		try{
			// Cost record lookup. If it isn't found, the catch below skips supplier, product type
			// and disposal handling for this item.
			thisPlantCost = PlantCost.findBySingleItem(thisSingleItem);
			this.ftxtInvoiceRef.setValue(thisPlantCost.getInvoiceRef());
			// Supplier and product type are read only when the cost record names a supplier. A
			// null or empty supplier code leaves both beans as they were.
			if(thisPlantCost.getSupplier() != null && thisPlantCost.getSupplier().isEmpty() == false){
				mySupplier = Supplier.findbyPK(thisPlantCost.getSupplier());
				beanSupplier.setSupplier(mySupplier);
				myProductType = thisPlantCost.getMyProductType();
				if(myProductType!=null){
					beanProductType.setProductType(myProductType);
					beanProductTypeDescription.setDescription(myProductType.getDescription());
				}
			}
			
			// Disposal type is hidden unless the item is sold and a disposal with positive
			// quantity and a type exists; the first such disposal in the list is shown.
			this.ftxtDisposalType.setVisible(false);
			if(thisSingleItem.getStat() == PlantStatus.SOLD_STATUS ){
				List<Disposals> disposalsList = Disposals.listForPlantCost(thisPlantCost);
				for( Iterator i = disposalsList.iterator(); i.hasNext(); ) {
					Disposals disp = (Disposals)i.next();
					if( disp.getQty() > 0 ) {
						if(disp.getDisposalType() != null){
							this.ftxtDisposalType.setText(Disptypes.getDescription(disp.getDisposalType()));
							this.ftxtDisposalType.setVisible(true);
							break;
						}
					}
				}
			}
			
		}catch(JDataNotFoundException jd){
		}

		BigDecimal bdDepreciation;
		if (thisPlantCost != null){
			// Missing depreciation counts as zero. Current value is unit cost minus depreciation,
			// so cost 1000.00 with depreciation 250.00 shows 750.00.
			bdDepreciation = (thisPlantCost.isnullUnitDepn() ? new BigDecimal("0") : thisPlantCost.getUnitDepn());
			// Validation is turned off while the stored date is loaded. The purchase date can be
			// edited only when ProcessPlantMovement says the date may still change for this cost
			// record.
			beanDateReceived.setValidate(false);
			beanDateReceived.setDate(thisPlantCost.getDat());
			beanDateReceived.setEnabled(ProcessPlantMovement.purchaseDateChangeable(thisPlantCost));
			beanDateReceived.setEditable(ProcessPlantMovement.purchaseDateChangeable(thisPlantCost));
			this.ftxtPurchaseCost.setValue(thisPlantCost.getUnitCost());//n.b. plant_cost global unit cost
			this.ftxtDepreciation.setValue(bdDepreciation);
			this.ftxtCurrentValue.setValue(thisPlantCost.getUnitCost().subtract(bdDepreciation));
			this.ftxtPurchaseCost.setEditable(true);
			this.ftxtDepreciation.setEditable(true);
			// 'Costed' when the original quantity equals the quantity invoiced, for example 1 and
			// 1; 1 and 0 gives 'Uncosted'. The strings must match the two entries built into
			// cboCosted.
			if (thisPlantCost.getOriginalQty() == thisPlantCost.getQtyInvoiced()){
				this.cboCosted.setSelectedItem("Costed");
			} else {
				this.cboCosted.setSelectedItem("Uncosted");
			}
		} else {

			// Without a cost record the unmatched plant record supplies the date and cost per
			// unit. Depreciation is shown as zero, so current value equals that cost.
			UnmatchedPlant unmatched = UnmatchedPlant.findBySingleItem(thisSingleItem);
			this.ftxtPurchaseCost.setEditable(true);
			beanDateReceived.setDate(unmatched.getDat());
			this.ftxtPurchaseCost.setValue(unmatched.getCostPerUnit());
			this.ftxtDepreciation.setValue(new BigDecimal("0"));
			this.ftxtCurrentValue.setValue(unmatched.getCostPerUnit());
			this.cboCosted.setSelectedItem("Uncosted");
		}
		// The costed flag is display-only in both branches.
		this.cboCosted.setEditable(false);
		this.cboCosted.setEnabled(false);

		beanPlantDescription.setDescription(thisSingleItem.getDescription());
		//movements
		beanFromDate.setDate(null);
		// The movements table below loads with both range pickers reset to null.
		beanToDate.setDate(null);
		beanDate1.setDate(thisSingleItem.getDate1());
		beanDate2.setDate(thisSingleItem.getDate2());
		ftxtReference1.setValue(thisSingleItem.getRef1());
		ftxtReference2.setValue(thisSingleItem.getRef2());
		ftxtReference3.setValue(thisSingleItem.getRef3());
		ftxtReference4.setValue(thisSingleItem.getRef4());

		handleMovements();

		// Location and status are captured here as the baselines that updateSingleItem compares
		// against.
		cboLocation.setDepot(new Integer(thisSingleItem.getLocation()));
		currentLoc = cboLocation.getDepot();

		currentStat = new Short(thisSingleItem.getStat());
		currentStatus = PlantStatus.findbyPK(currentStat.intValue());
		// This frame's listener is detached while the stored status is shown. currentStatus is
		// already updated, so the listener added in initComponents sees the same key and returns
		// as no change.
		status.removeItemListener(this);
		status.setSelectedItem(currentStatus);
		status.addItemListener(this);

		//status and location are locked for these statuses; not ready for hire / in repair only unless manual override is allowed
		if(currentStat.shortValue() ==PlantStatus.ON_HIRE.getNsuk()
			|| currentStat.shortValue() ==PlantStatus.MID_DISPOSAL.getNsuk()
			|| currentStat.shortValue() == PlantStatus.SOLD.getNsuk()
			|| currentStat.shortValue() == PlantStatus.COLLECTION.getNsuk()
			|| ((currentStat.shortValue() == PlantStatus.NOT_READY_FOR_HIRE.getNsuk()
				|| currentStat.shortValue() == PlantStatus.IN_REPAIR.getNsuk())
				&& !SystemConfiguration.isManualOverrideNotReadyForHireStatus())
			){
			// For these statuses both combos are disabled, so updateSingleItem finds status and
			// location unchanged.
			status.setEnabled(false);
			cboLocation.setEnabled(false);
		}
		
		// Links and invoice lines come from the item itself and are redrawn for each item.
		displayWebAddressLinks();
		displayInvoiceLines();
	}

	/**
	 * Saves in three stages. First validation; then copying fields onto the item, its extension
	 * and the cost record; then one transaction for revaluation, location, status and
	 * purchase-date changes plus the saves. Any failure inside the transaction rolls all of it
	 * back and propagates unchecked, so doClose isn't reached and the frame stays open.
	 */
	private void updateSingleItem(){
		if (thisSingleItem == null){// nothing to do
			return;
		}
		if( displayErrors() )
			return;

		// Dates are copied only when a picker has a value, so clearing a picker keeps the date
		// already stored.
		if(beanLastServiceDate.getDate() != null){
			thisSinglesExt.setLastServiceDate(beanLastServiceDate.getDate());
		}
		if(beanLastDOENCTDate.getDate() != null){
			thisSinglesExt.setLastDoeNctDate(beanLastDOENCTDate.getDate());
		}
		if(beanLastInspectDate.getDate() != null){
			thisSinglesExt.setLastInspectDate(beanLastInspectDate.getDate());
		}
		if(beanLastTaxDate.getDate() != null){
			thisSinglesExt.setLastTaxDate(beanLastTaxDate.getDate());
		}
		
		if(beanServiceDueDate.getDate() != null){
			thisSinglesExt.setNextServiceDate(beanServiceDueDate.getDate());
		}
		if(beanDOENCTDueDate.getDate() != null){
			thisSinglesExt.setNextDoeNctDate(beanDOENCTDueDate.getDate());
		}
		if(beanInspectDueDate.getDate() != null){
			thisSinglesExt.setNextInspectDate(beanInspectDueDate.getDate());
		}
		if(beanTaxDueDate.getDate() != null){
			thisSinglesExt.setNextTaxDate(beanTaxDueDate.getDate());
		}

		// Residual value, mileage, dates and references are copied as shown. Serial and barcode
		// are trimmed first; the references are not.
		BigDecimal residualValue = (BigDecimal)(ftxtResidualValue.getValue());
		thisSingleItem.setResidualValue(residualValue);
		thisSinglesExt.setLastServiceMile((Integer)(ftxtLastServiceMile.getValue()));
		thisSinglesExt.setNextServiceMile((Integer)(ftxtServiceDueMile.getValue()));
		thisSinglesExt.setLastMileageRead((Integer)(ftxtCurrentMileage.getValue()));

		thisSingleItem.setSerialNo(ftxtSerial.getText().trim());
		thisSingleItem.setBarcode(ftxtBarcode.getText().trim());
		thisSingleItem.setDate1(beanDate1.getDate());
		thisSingleItem.setDate2(beanDate2.getDate());
		thisSingleItem.setRef1(ftxtReference1.getText());
		thisSingleItem.setRef2(ftxtReference2.getText());
		thisSingleItem.setRef3(ftxtReference3.getText());
		thisSingleItem.setRef4(ftxtReference4.getText());
		
		// updatePcost records whether the cost record must be saved. Product type, invoice ref,
		// supplier or revaluation changes set it, so an untouched cost record isn't rewritten.
		boolean updatePcost = false;
		// The three product type cases are: newly set, cleared (null written back) and changed to
		// another type. An equal type leaves the record alone.
		if(thisPlantCost.getMyProductType() == null){
			if(this.myProductType != null){
				thisPlantCost.setMyProductType(myProductType);
				updatePcost = true;
			}
		}else{
			if(this.myProductType == null){
				thisPlantCost.setMyProductType(myProductType);
				updatePcost = true;
			}else{
				if(!myProductType.equals(thisPlantCost.getMyProductType())){
					thisPlantCost.setMyProductType(myProductType);
					updatePcost = true;
				}
			}
		}
		
		// Invoice ref is compared as text, and any difference marks the record for saving.
		if(!this.ftxtInvoiceRef.getText().equals(thisPlantCost.getInvoiceRef())){
			thisPlantCost.setInvoiceRef(this.ftxtInvoiceRef.getText());
			updatePcost = true;
		}
		
		// A supplier is written only when one is chosen and its code differs; an empty supplier
		// bean leaves the stored code.
		if(beanSupplier.getSupplier() != null && !beanSupplier.getSupplier().getCod().equals(thisPlantCost.getSupplier())){
			thisPlantCost.setSupplier(beanSupplier.getSupplier().getCod());
			updatePcost = true;
		}

		final String transaction = "Single Item";
		boolean success = false;
		// The same transaction name goes to start and commitOrRollback. success turns true only
		// after every step finishes, so the finally block rolls back whenever anything throws.
		DBConnection.startTransaction(transaction);
		try{
			try {

				// Revaluation runs only while the cost field is editable and cost or depreciation
				// differs from the stored values. Quantity is 1 because exactly one item is
				// revalued.
				if(this.ftxtPurchaseCost.isEditable()){
					BigDecimal unitCost  = (BigDecimal)(ftxtPurchaseCost.getValue());
					BigDecimal unitDepn =  (BigDecimal)(ftxtDepreciation.getValue());
					int quantity = 1;
					// BigDecimal.compareTo ignores scale, so 100.0 against 100.00 counts as
					// unchanged and no revaluation is posted.
					if (unitCost.compareTo(thisPlantCost.getUnitCost()) != 0 || unitDepn.compareTo(thisPlantCost.getUnitDepn()) != 0 ){
						Date dateChanged = null;
						// The posting date is the operating date, but never earlier than the
						// purchase date: if the operating date falls before the purchase date, the
						// purchase date is used.
						if(SystemInfo.getOperatingDate().compareTo(thisPlantCost.getDat()) < 0){
							dateChanged = thisPlantCost.getDat();
						}else{
							dateChanged = SystemInfo.getOperatingDate();
						}
						// The nominal batch belongs to the period of that date. revaluePlant posts
						// the old and new cost and depreciation into it. The batch is completed
						// before the new values are stored on the cost record.
						NominalBatch nBatch = ProcessPlantMovement.getBatch(
								Nparams.getPeriodForDate(dateChanged),dateChanged
						);
						ProcessPlantMovement.revaluePlant(
								nBatch,
								thisPlantCost,
								thisPlantCost.getUnitCost(),
								thisPlantCost.getUnitDepn(),
								unitCost,
								unitDepn,
								dateChanged,
								SystemInfo.getDepot().getCod(), 
								quantity,
								thisPlantCost.getSer()
						);
						nBatch.CompleteBatch();
						thisPlantCost.setUnitCost(unitCost);
						thisPlantCost.setUnitDepn(unitDepn);
						updatePcost = true;
					}
				}
				
				// A location change is processed first, and only then is the item's own location
				// field updated.
				if (cboLocation.getDepot().getCod() != currentLoc.getCod()){
					Depot newLocation = cboLocation.getDepot();
					ProcessPlantMovement.processLocationChange(thisSingleItem, newLocation,false);
					thisSingleItem.setLocation(newLocation.getCod());
				}


				// A status change is processed when the selected status key differs from the one
				// captured on display.
				PlantStatus stat = (PlantStatus)this.status.getSelectedItem();
				short newStatus = (short)stat.getNsuk();
				if (newStatus != currentStat.shortValue()){
					ProcessPlantMovement.processStatusChange(thisSingleItem, newStatus, false);
				}

				// A different purchase date is passed to changePurchaseDate together with the cost
				// record.
				Date purchaseDate = beanDateReceived.getDate();
				if (thisPlantCost.getDat().compareTo(purchaseDate) != 0){
					ProcessPlantMovement.changePurchaseDate(thisSingleItem, thisPlantCost, purchaseDate);
				}

				// Item, extension and cost record are saved in that order. Each JDataUserException
				// is rethrown unchecked with a message naming what failed, which also causes the
				// rollback.
				try {
					thisSingleItem.save();
				}catch(JDataUserException exc){
					throw new JDataRuntimeException("Item save failed", exc);
				}

				try {
					thisSinglesExt.save();
				}catch(JDataUserException exc){
					throw new JDataRuntimeException("SingleExt save failed", exc);
				}

				if(updatePcost){
					try{
						thisPlantCost.save();
					}catch (JDataUserException e) {
						throw new JDataRuntimeException("Pcost save failed", e);
					}	
				}

			}catch (JDataUserException t) {
				// Checked errors from the processing steps are rethrown unchecked, so success
				// stays false and the finally block rolls back.
				throw new RuntimeException(t);
			}
			success = true;
		}finally {
			DBConnection.commitOrRollback(transaction, success);
		}

		// Reached only after a commit; closes with RET_OK.
		doClose(RET_OK);
	}

	/**
	 * Collects validation messages, each starting on a new line; an empty result means the form
	 * can be saved. Depreciation greater than cost is refused and equal is allowed: cost 500 with
	 * depreciation 600 fails, while 500 with 500 passes.
	 */
	private String getErrorMessages(){
		StringBuffer result = new StringBuffer();

		BigDecimal unitCost  = (BigDecimal)(ftxtPurchaseCost.getValue());
		BigDecimal unitDepn =  (BigDecimal)(ftxtDepreciation.getValue());

		if (unitDepn.compareTo(unitCost)>0) {
			result.append("\nDepreciation cannot be more than cost");
		}
		return result.toString();
	}

	//validation stuff

	private boolean displayErrors() {
		// When there are messages it shows them and returns true, which makes updateSingleItem
		// return without saving or closing.
		String errorMessages = getErrorMessages();
		if (errorMessages.length() > 0){
			Helper.msgBoxE(this, "The following errors were found\n" + errorMessages, "Cannot Save");
			return true;
		}
		return false;
	}

	/**
	 * Movement table model built from PlantMovement rows. cols and heads pair up by position, nine
	 * of each.
	 */
	private DCSTableModel createMovementModel(List items) {
		String[] cols = {"whenn","<M>getTypDesc","qty","<M>getLocationDesc","contract","<M>getCustomerDesc","<M>getFromStatusDesc","<M>getToStatusDesc","<M>getOperatorName"};
		String[] heads = {"Date","Type","Qty","Location","Doc Number","Customer","From Status","To Status","Operator"};
		return Helper.buildTM(items, cols, heads, PlantMovement.getET());
   }

   /**
    * Cost-history model from PlantHistory rows; its six column keys pair with six headings by
    * position.
    */
   private DCSTableModel createCostHistoryModel(List items) {
		String[] cols = {"dat","<M>getTypDesc","qty","<M>getLocationDesc","unit_cost","unit_depn"};
		String[] heads = {"Date & Time","Type","Qty","Location","Unit Cost","Unit Depn"};
		return Helper.buildTM(items, cols, heads, PlantHistory.getET());
   }


	/**
	 * Loads only the tab now selected. Cost history loads once per item. Movements reload on every
	 * visit using the chosen date range. Scheduled jobs and service history rerun their enquiries
	 * on each visit. Other tabs need no loading here.
	 */
	public void handleTabChanged(){
		Component component = tbpDetails.getSelectedComponent();
		if (component ==panelCostHistory){
			this.loadPlantHistory();
		}else if(component ==panelMovements){
			this.handleMovements();
		}else if(component ==pnlScheduledJobs){
			this.loadScheduledJobs();
		}else if(component ==panelServiceHistory){
			this.loadServiceHistory();
		}
	}

	//----STATUS-----
	@Override
	public void itemStateChanged(java.awt.event.ItemEvent evt) {
		// Registered in init as the frame's own listener on the status combo. It hands the event
		// to the same handler used by the listener added in initComponents.
		statusItemStateChanged(evt);
	}

	/**
	 * Creates and lays out every component. A report toolbar runs across the top. Below it the
	 * identification header and a three-tab detail pane sit side by side. The history tab pane
	 * fills the rest. This must run before init, which configures the beans built here.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
		srlMeters = new JScrollPane();
        tblMeters = new JTable();
        tbrReports = new JToolBar();
        panelReportIcons = new PanelReportIcons();
        pnlHeader = new JPanel();
        JLabel lblSerialNo = new JLabel();
        beanPlantDescription = new beanDescription();
        JLabel lblAssetRegister = new JLabel();
        JLabel lblPlantCode = new JLabel();
        beanPlantCode = new beanPlantSearch();
        ftxtSerial = new FocusFormattedTextField();
        JLabel lblStatus = new JLabel();
        lblLocation1 = new JLabel();
        cboLocation = new ComboDepot();
        status = new OmniCombo<PlantStatus>();
        ftxtDisposalType = new FocusFormattedTextField();
        tbpDetails = new JTabbedPane();
        panelMovements = new JPanel();
        JPanel pnlMovementsSelection1 = new JPanel();
        JLabel lblFrom1 = new JLabel();
        beanFromDate = new beanDatePicker();
        JLabel lblTo1 = new JLabel();
        beanToDate = new beanDatePicker();
        btnLoadMovements = new JButton();
        srlMovements1 = new JScrollPane();
        tblMovements = new JTable();
        panelMovementReportIcons = new PanelReportIcons();
        panelCostHistory = new JPanel();
        JScrollPane srlCostHistory1 = new JScrollPane();
        tblCostHistory = new JTable();
        pnlScheduledJobs = new JPanel();
        panelScheduled = new PanelDetailsTable();
        panelServiceHistory = new JPanel();
        srlServiceHistory = new JScrollPane();
        tblServiceHistory = new JTable();
        serviceHistoryReportIcons = new PanelReportIcons();
        panelWebAddressLink = new JPanel();
        webAddressLinkPanelDetailsTable = new PanelDetailsTable();
        panelInvoiceLines = new JPanel();
        invoiceLinesPanelDetailsTable = new PanelDetailsTable();
        jTabbedPane1 = new JTabbedPane();
        jPanel2 = new JPanel();
        JLabel lblDateReceived = new JLabel();
        JLabel lblPurchaseCost = new JLabel();
        JLabel lblDepreciation = new JLabel();
        JLabel lblCurrentValue = new JLabel();
        JLabel lblDateSold = new JLabel();
        lblCosted = new JLabel();
        cboCosted = new JComboBox<Object>(new Object[] {"Costed", "Uncosted"});
        ftxtDateSold = new FocusFormattedTextField(new javax.swing.text.DateFormatter());
        ftxtCurrentValue = new FocusFormattedTextField(ie.galrirel.JData.Helper.getFormatBigDecimal2());
        ftxtDepreciation = new FocusFormattedTextField(ie.galrirel.JData.Helper.getFormatBigDecimal2());
        ftxtPurchaseCost = new FocusFormattedTextField(ie.galrirel.JData.Helper.getFormatBigDecimal2());
        JLabel lblLocation = new JLabel();
        ftxtLocation = new FocusFormattedTextField();
        JLabel lblDepot = new JLabel();
        ftxtDepot = new FocusFormattedTextField();
        JLabel lblContract = new JLabel();
        ftxtContract = new FocusFormattedTextField();
        JLabel lblCustomer = new JLabel();
        ftxtCustomer = new FocusFormattedTextField();
        JLabel lblCustomerName = new JLabel();
        beanCustomerNameAddress = new beanNameAddress();
        JLabel lblSite = new JLabel();
        ftxtSite = new FocusFormattedTextField();
        jLabel1 = new JLabel();
        ftxtResidualValue = new FocusFormattedTextField(ie.galrirel.JData.Helper.getFormatBigDecimal2());
        jLabel2 = new JLabel();
        ftxtRevenue = new FocusFormattedTextField(ie.galrirel.JData.Helper.getFormatBigDecimal2());
        jLabel3 = new JLabel();
        ftxtExpenditure = new FocusFormattedTextField(ie.galrirel.JData.Helper.getFormatBigDecimal2());
        beanDateReceived = new beanDatePicker();
        jPanel3 = new JPanel();
        JLabel lblStatus1 = new JLabel();
        JLabel lblDateReceived1 = new JLabel();
        JLabel lblPurchaseCost1 = new JLabel();
        JLabel lblDepreciation1 = new JLabel();
        JLabel lblCurrentValue1 = new JLabel();
        JLabel lblDateSold1 = new JLabel();
        ftxtServiceDueMile = new FocusFormattedTextField(ie.galrirel.JData.Helper.getFormatNumber());
        ftxtCurrentMileage = new FocusFormattedTextField(ie.galrirel.JData.Helper.getFormatNumber());
        ftxtLastServiceMile = new FocusFormattedTextField(ie.galrirel.JData.Helper.getFormatNumber());
        JLabel lblStatus2 = new JLabel();
        JLabel lblDateReceived2 = new JLabel();
        JLabel lblDepreciation2 = new JLabel();
        JLabel lblCurrentValue2 = new JLabel();
        JLabel lblDateSold2 = new JLabel();
        beanLastTaxDate = new beanDatePicker();
        beanServiceDueDate = new beanDatePicker();
        beanTaxDueDate = new beanDatePicker();
        beanInspectDueDate = new beanDatePicker();
        beanLastServiceDate = new beanDatePicker();
        beanLastInspectDate = new beanDatePicker();
        beanLastDOENCTDate = new beanDatePicker();
        beanDOENCTDueDate = new beanDatePicker();
        btnServiceHistory = new JButton();
        jPanel4 = new JPanel();
        JLabel lblDate1 = new JLabel();
        JLabel lblDateSold3 = new JLabel();
        JLabel lblCustomer1 = new JLabel();
        JLabel lblCustomerName1 = new JLabel();
        beanSupplierNameAddress = new beanNameAddress();
        jLabel4 = new JLabel();
        ftxtReference1 = new JFormattedTextField();
        jLabel5 = new JLabel();
        ftxtReference2 = new JFormattedTextField();
        jLabel6 = new JLabel();
        ftxtReference3 = new JFormattedTextField();
        jLabel7 = new JLabel();
        ftxtReference4 = new JFormattedTextField();
        beanDate1 = new beanDatePicker();
        beanDate2 = new beanDatePicker();
        beanProductType = new beanProductTypeSearch();
        beanProductTypeDescription = new beanDescription();
        beanSupplier = new beanSupplierSearch();
        jLabel8 = new JLabel();
        ftxtInvoiceRef = new JFormattedTextField();
        jLabel9 = new JLabel();
        ftxtBarcode = new JFormattedTextField();
        btnGenerateBarcode = new JButton();
        btnPrint = new JButton();

        srlMeters.setBorder(null);
        srlMeters.setPreferredSize(new Dimension(450, 200));
        // Five-column meters model whose canEdit entries are all false, so no cell can be edited.
        tblMeters.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Meter Name", "Meter Type", "Units", "Last Read", "Level"
            }
        ) {
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        srlMeters.setViewportView(tblMeters);

        // The frame can be iconified, maximised and resized, but not below 800 by 400.
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setTitle("Single Equipment Item");
        setMinimumSize(new Dimension(800, 400));
        getContentPane().setLayout(new GridBagLayout());

        tbrReports.setBorder(null);
        tbrReports.setFloatable(false);

        panelReportIcons.setBorder(null);
        tbrReports.add(panelReportIcons);

        // The toolbar spans both grid columns at the top and stretches only horizontally.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        getContentPane().add(tbrReports, gridBagConstraints);

        // Header grid: labels in column 0, values in column 1. The plant description spans rows 2
        // to 4 between code and serial, and the disposal type sits under status in row 8.
        pnlHeader.setLayout(new GridBagLayout());

        lblSerialNo.setText("Serial No");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        pnlHeader.add(lblSerialNo, gridBagConstraints);

        beanPlantDescription.setBackground(new Color(255, 255, 204));
        beanPlantDescription.setEditable(false);
        beanPlantDescription.setMinimumSize(new Dimension(200, 40));
        beanPlantDescription.setPreferredSize(new Dimension(200, 60));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        pnlHeader.add(beanPlantDescription, gridBagConstraints);

        lblAssetRegister.setText("Register");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        pnlHeader.add(lblAssetRegister, gridBagConstraints);

        lblPlantCode.setText("Code");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        pnlHeader.add(lblPlantCode, gridBagConstraints);

        try {
            // addActionListener can throw TooManyListenersException, so each such registration is
            // wrapped and only prints the stack trace.
            beanPlantCode.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    beanPlantCodeActionPerformed(evt);
                }
            });
        } catch (TooManyListenersException e1) {
            e1.printStackTrace();
        }
        // This listener passes every property change of the plant bean to setSingleItem, while the
        // frame's own listener added in init reacts only to 'Plant'.
        beanPlantCode.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                beanPlantCodePropertyChange(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        pnlHeader.add(beanPlantCode, gridBagConstraints);

        ftxtSerial.setColumns(16);
        ftxtSerial.setMinimumSize(new Dimension(187, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        pnlHeader.add(ftxtSerial, gridBagConstraints);

        lblStatus.setText("Status");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        pnlHeader.add(lblStatus, gridBagConstraints);

        lblLocation1.setText("Location");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        pnlHeader.add(lblLocation1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        pnlHeader.add(cboLocation, gridBagConstraints);

        // Anonymous listener calling the same handler as the frame's own item listener on the
        // status combo.
        status.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                statusItemStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        pnlHeader.add(status, gridBagConstraints);

        ftxtDisposalType.setEditable(false);
        ftxtDisposalType.setBackground(new Color(255, 255, 204));
        ftxtDisposalType.setColumns(16);
        ftxtDisposalType.setFocusable(false);
        ftxtDisposalType.setMinimumSize(new Dimension(187, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        pnlHeader.add(ftxtDisposalType, gridBagConstraints);

        // The header takes 0.4 of the extra width beside the detail tab pane's 0.6.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.4;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        getContentPane().add(pnlHeader, gridBagConstraints);

        tbpDetails.setPreferredSize(new Dimension(400, 200));
        panelMovements.setLayout(new GridBagLayout());

        pnlMovementsSelection1.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));

        lblFrom1.setText("From");
        pnlMovementsSelection1.add(lblFrom1);

        pnlMovementsSelection1.add(beanFromDate);

        lblTo1.setText("To");
        pnlMovementsSelection1.add(lblTo1);

        pnlMovementsSelection1.add(beanToDate);

        // Load reruns handleMovements, so the table reflects the From and To dates as they are
        // when clicked.
        btnLoadMovements.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Refresh16.gif")));
        btnLoadMovements.setMnemonic('N');
        btnLoadMovements.setText("Load");
        btnLoadMovements.setHorizontalAlignment(SwingConstants.LEFT);
        btnLoadMovements.setMargin(new Insets(2, 2, 3, 2));
        btnLoadMovements.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnLoadMovementsActionPerformed(evt);
            }
        });
        pnlMovementsSelection1.add(btnLoadMovements);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        panelMovements.add(pnlMovementsSelection1, gridBagConstraints);

        srlMovements1.setPreferredSize(new Dimension(454, 200));
        tblMovements.setAutoCreateRowSorter(true);
        // Placeholder model with four empty rows; clearForm replaces it before any item is shown.
        tblMovements.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null, null, null, null, null, null},
                {null, null, null, null, null, null, null, null, null},
                {null, null, null, null, null, null, null, null, null},
                {null, null, null, null, null, null, null, null, null}
            },
            new String [] {
                "Date & Time", "Type", "Qty", "Location", "Contract", "Customer", "From Status", "To Status", "Operator"
            }
        ));
        srlMovements1.setViewportView(tblMovements);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelMovements.add(srlMovements1, gridBagConstraints);

        panelMovementReportIcons.setBorder(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panelMovements.add(panelMovementReportIcons, gridBagConstraints);

        tbpDetails.addTab("Movements", panelMovements);

        panelCostHistory.setLayout(new BorderLayout());

        srlCostHistory1.setPreferredSize(new Dimension(454, 200));
        tblCostHistory.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null, null, null},
                {null, null, null, null, null, null},
                {null, null, null, null, null, null},
                {null, null, null, null, null, null}
            },
            new String [] {
                "Date & Time", "Type", "Qty", "Location", "Unit Cost", "Unit Depn"
            }
        ));
        srlCostHistory1.setViewportView(tblCostHistory);

        panelCostHistory.add(srlCostHistory1, BorderLayout.CENTER);

        tbpDetails.addTab("Cost History", panelCostHistory);

        pnlScheduledJobs.setLayout(new GridBagLayout());

        // Only 'Add Job' is offered. Double-clicks open the selected job and the panel's action
        // creates a new one.
        panelScheduled.setDeleteVisible(false);
        panelScheduled.setEditVisible(false);
        panelScheduled.setMinimumSize(new Dimension(375, 200));
        panelScheduled.setNewViewText("Add Job");
        panelScheduled.setNewVisible(true);
        panelScheduled.setPreferredSize(new Dimension(375, 200));
        panelScheduled.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                panelScheduledMouseClicked(evt);
            }
        });
        try {
            panelScheduled.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    panelScheduledActionPerformed(evt);
                }
            });
        } catch (TooManyListenersException e1) {
            e1.printStackTrace();
        }
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        pnlScheduledJobs.add(panelScheduled, gridBagConstraints);

        tbpDetails.addTab("Scheduled Jobs", pnlScheduledJobs);

        panelServiceHistory.setLayout(new GridBagLayout());

        srlServiceHistory.setBorder(null);
        srlServiceHistory.setPreferredSize(new Dimension(450, 200));
        // Placeholder service-history model, nine read-only columns; loadServiceHistory replaces
        // it with the enquiry's model.
        tblServiceHistory.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Work List", "Job Number", "Description", "Status", "Schedule Date", "Start Date", "Completed Date", "Cost", "Job Serial"
            }
        ) {
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false, false, false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        // Double-clicking a row opens that job in the job editor.
        tblServiceHistory.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tblServiceHistoryMouseClicked(evt);
            }
        });
        srlServiceHistory.setViewportView(tblServiceHistory);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelServiceHistory.add(srlServiceHistory, gridBagConstraints);

        serviceHistoryReportIcons.setBorder(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panelServiceHistory.add(serviceHistoryReportIcons, gridBagConstraints);

        tbpDetails.addTab("Service History", panelServiceHistory);

        panelWebAddressLink.setLayout(new GridBagLayout());

        webAddressLinkPanelDetailsTable.setDeleteVisible(false);
        webAddressLinkPanelDetailsTable.setEditVisible(false);
        try {
            // New, edit, delete and open commands from the link table all arrive here.
            webAddressLinkPanelDetailsTable.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    webAddressLinkPanelDetailsTableActionPerformed(evt);
                }
            });
        } catch (TooManyListenersException e1) {
            e1.printStackTrace();
        }
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelWebAddressLink.add(webAddressLinkPanelDetailsTable, gridBagConstraints);

        tbpDetails.addTab("Additional Documents", panelWebAddressLink);

        panelInvoiceLines.setLayout(new GridBagLayout());

        invoiceLinesPanelDetailsTable.setDeleteVisible(false);
        invoiceLinesPanelDetailsTable.setEditVisible(false);
        invoiceLinesPanelDetailsTable.setEditable(false);
        try {
            invoiceLinesPanelDetailsTable.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    invoiceLinesPanelDetailsTableActionPerformed(evt);
                }
            });
        } catch (TooManyListenersException e1) {
            e1.printStackTrace();
        }
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelInvoiceLines.add(invoiceLinesPanelDetailsTable, gridBagConstraints);

        tbpDetails.addTab("Invoices", panelInvoiceLines);

        // The history tabs span both columns and take all extra height.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(tbpDetails, gridBagConstraints);

        // Status tab: cost and dates in columns 2 and 3, movement details in columns 4 to 7, and
        // the value figures in row 7.
        jPanel2.setLayout(new GridBagLayout());

        lblDateReceived.setText("Date Received");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        jPanel2.add(lblDateReceived, gridBagConstraints);

        lblPurchaseCost.setText("Purchase Cost");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        jPanel2.add(lblPurchaseCost, gridBagConstraints);

        lblDepreciation.setText("Depreciation");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        jPanel2.add(lblDepreciation, gridBagConstraints);

        lblCurrentValue.setText("Current Value");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        jPanel2.add(lblCurrentValue, gridBagConstraints);

        lblDateSold.setText("Date Sold");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        jPanel2.add(lblDateSold, gridBagConstraints);

        lblCosted.setText("Costed");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        jPanel2.add(lblCosted, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel2.add(cboCosted, gridBagConstraints);

        // Date Sold, current value and depreciation start read-only; displaySingleItem makes
        // depreciation editable when a cost record is found.
        ftxtDateSold.setColumns(10);
        ftxtDateSold.setEditable(false);
        ftxtDateSold.setMinimumSize(new Dimension(121, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel2.add(ftxtDateSold, gridBagConstraints);

        ftxtCurrentValue.setColumns(8);
        ftxtCurrentValue.setEditable(false);
        ftxtCurrentValue.setHorizontalAlignment(SwingConstants.RIGHT);
        ftxtCurrentValue.setMinimumSize(new Dimension(99, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel2.add(ftxtCurrentValue, gridBagConstraints);

        ftxtDepreciation.setColumns(8);
        ftxtDepreciation.setEditable(false);
        ftxtDepreciation.setHorizontalAlignment(SwingConstants.RIGHT);
        ftxtDepreciation.setMinimumSize(new Dimension(99, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel2.add(ftxtDepreciation, gridBagConstraints);

        ftxtPurchaseCost.setColumns(8);
        ftxtPurchaseCost.setHorizontalAlignment(SwingConstants.RIGHT);
        ftxtPurchaseCost.setMinimumSize(new Dimension(99, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel2.add(ftxtPurchaseCost, gridBagConstraints);

        lblLocation.setText("Location");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        jPanel2.add(lblLocation, gridBagConstraints);

        ftxtLocation.setEditable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        jPanel2.add(ftxtLocation, gridBagConstraints);

        lblDepot.setText("Depot");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        jPanel2.add(lblDepot, gridBagConstraints);

        ftxtDepot.setEditable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel2.add(ftxtDepot, gridBagConstraints);

        lblContract.setText("Contract");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        jPanel2.add(lblContract, gridBagConstraints);

        ftxtContract.setEditable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        jPanel2.add(ftxtContract, gridBagConstraints);

        lblCustomer.setText("Customer");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        jPanel2.add(lblCustomer, gridBagConstraints);

        ftxtCustomer.setEditable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel2.add(ftxtCustomer, gridBagConstraints);

        lblCustomerName.setText("Name");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        jPanel2.add(lblCustomerName, gridBagConstraints);

        beanCustomerNameAddress.setMinimumSize(new Dimension(200, 40));
        beanCustomerNameAddress.setPreferredSize(new Dimension(200, 71));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel2.add(beanCustomerNameAddress, gridBagConstraints);

        lblSite.setText("Site");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        jPanel2.add(lblSite, gridBagConstraints);

        ftxtSite.setEditable(false);
        ftxtSite.setColumns(16);
        ftxtSite.setMinimumSize(new Dimension(187, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel2.add(ftxtSite, gridBagConstraints);

        jLabel1.setText("Residual Value");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        jPanel2.add(jLabel1, gridBagConstraints);

        ftxtResidualValue.setPreferredSize(new Dimension(70, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel2.add(ftxtResidualValue, gridBagConstraints);

        jLabel2.setText("Revenue");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        jPanel2.add(jLabel2, gridBagConstraints);

        ftxtRevenue.setPreferredSize(new Dimension(70, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel2.add(ftxtRevenue, gridBagConstraints);

        jLabel3.setText("Expenditure");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        jPanel2.add(jLabel3, gridBagConstraints);

        ftxtExpenditure.setPreferredSize(new Dimension(70, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel2.add(ftxtExpenditure, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel2.add(beanDateReceived, gridBagConstraints);

        jTabbedPane1.addTab("Status", jPanel2);

        // Servicing tab: last dates in column 1, due dates in column 3, and mileage in row 1 as
        // last service, due and current.
        jPanel3.setLayout(new GridBagLayout());

        lblStatus1.setText("Service Due");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        jPanel3.add(lblStatus1, gridBagConstraints);

        lblDateReceived1.setText("DOE/NCT Due");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        jPanel3.add(lblDateReceived1, gridBagConstraints);

        lblPurchaseCost1.setText("Mileage");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        jPanel3.add(lblPurchaseCost1, gridBagConstraints);

        lblDepreciation1.setText("Mileage");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        jPanel3.add(lblDepreciation1, gridBagConstraints);

        lblCurrentValue1.setText("Current");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        jPanel3.add(lblCurrentValue1, gridBagConstraints);

        lblDateSold1.setText("Tax Due");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        jPanel3.add(lblDateSold1, gridBagConstraints);

        ftxtServiceDueMile.setColumns(8);
        ftxtServiceDueMile.setHorizontalAlignment(SwingConstants.RIGHT);
        ftxtServiceDueMile.setMinimumSize(new Dimension(99, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel3.add(ftxtServiceDueMile, gridBagConstraints);

        ftxtCurrentMileage.setColumns(8);
        ftxtCurrentMileage.setHorizontalAlignment(SwingConstants.RIGHT);
        ftxtCurrentMileage.setMinimumSize(new Dimension(99, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        jPanel3.add(ftxtCurrentMileage, gridBagConstraints);

        ftxtLastServiceMile.setColumns(8);
        ftxtLastServiceMile.setHorizontalAlignment(SwingConstants.RIGHT);
        ftxtLastServiceMile.setMinimumSize(new Dimension(99, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel3.add(ftxtLastServiceMile, gridBagConstraints);

        lblStatus2.setText("Last Service ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        jPanel3.add(lblStatus2, gridBagConstraints);

        lblDateReceived2.setText("Last DOE/NCT");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        jPanel3.add(lblDateReceived2, gridBagConstraints);

        lblDepreciation2.setText("Inspection Due");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        jPanel3.add(lblDepreciation2, gridBagConstraints);

        lblCurrentValue2.setText("Last Inspection");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        jPanel3.add(lblCurrentValue2, gridBagConstraints);

        lblDateSold2.setText("Last Tax");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        jPanel3.add(lblDateSold2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel3.add(beanLastTaxDate, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel3.add(beanServiceDueDate, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel3.add(beanTaxDueDate, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel3.add(beanInspectDueDate, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel3.add(beanLastServiceDate, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel3.add(beanLastInspectDate, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel3.add(beanLastDOENCTDate, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel3.add(beanDOENCTDueDate, gridBagConstraints);

        btnServiceHistory.setText("Service History");
        btnServiceHistory.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnServiceHistoryActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        jPanel3.add(btnServiceHistory, gridBagConstraints);

        jTabbedPane1.addTab("Servicing", jPanel3);

        // Additional information tab: product type on the left and supplier on the right,
        // references in rows 5 to 8, dates in row 9, and invoice ref and barcode with the Generate
        // and Print buttons.
        jPanel4.setLayout(new GridBagLayout());

        lblDate1.setText("Date 1");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        jPanel4.add(lblDate1, gridBagConstraints);

        lblDateSold3.setText("Date 2");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        jPanel4.add(lblDateSold3, gridBagConstraints);

        lblCustomer1.setText("Supplier");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        jPanel4.add(lblCustomer1, gridBagConstraints);

        lblCustomerName1.setText("Name");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        jPanel4.add(lblCustomerName1, gridBagConstraints);

        beanSupplierNameAddress.setMinimumSize(new Dimension(200, 40));
        beanSupplierNameAddress.setPreferredSize(new Dimension(200, 71));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.gridheight = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel4.add(beanSupplierNameAddress, gridBagConstraints);

        jLabel4.setText("Reference 1");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        jPanel4.add(jLabel4, gridBagConstraints);

        ftxtReference1.setPreferredSize(new Dimension(70, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel4.add(ftxtReference1, gridBagConstraints);

        jLabel5.setText("Reference 2");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        jPanel4.add(jLabel5, gridBagConstraints);

        ftxtReference2.setPreferredSize(new Dimension(70, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel4.add(ftxtReference2, gridBagConstraints);

        jLabel6.setText("Reference 3");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        jPanel4.add(jLabel6, gridBagConstraints);

        ftxtReference3.setPreferredSize(new Dimension(70, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel4.add(ftxtReference3, gridBagConstraints);

        jLabel7.setText("Reference 4");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        jPanel4.add(jLabel7, gridBagConstraints);

        ftxtReference4.setPreferredSize(new Dimension(70, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel4.add(ftxtReference4, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel4.add(beanDate1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel4.add(beanDate2, gridBagConstraints);

        // Product type changes flow to beanProductTypePropertyChange, which keeps myProductType
        // current.
        beanProductType.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                beanProductTypePropertyChange(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel4.add(beanProductType, gridBagConstraints);

        beanProductTypeDescription.setBackground(new Color(255, 255, 204));
        beanProductTypeDescription.setEditable(false);
        beanProductTypeDescription.setMinimumSize(new Dimension(200, 40));
        beanProductTypeDescription.setPreferredSize(new Dimension(200, 60));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel4.add(beanProductTypeDescription, gridBagConstraints);

        beanSupplier.setFocusCycleRoot(true);
        // Every supplier change goes to an empty handler, so none is vetoed.
        beanSupplier.addVetoableChangeListener(new VetoableChangeListener() {
            public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
                beanSupplierVetoableChange(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(1, 5, 0, 0);
        jPanel4.add(beanSupplier, gridBagConstraints);

        jLabel8.setText("Invoice Ref");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        jPanel4.add(jLabel8, gridBagConstraints);

        ftxtInvoiceRef.setPreferredSize(new Dimension(70, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel4.add(ftxtInvoiceRef, gridBagConstraints);

        jLabel9.setText("Barcode");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 11, 0, 0);
        jPanel4.add(jLabel9, gridBagConstraints);

        ftxtBarcode.setPreferredSize(new Dimension(70, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel4.add(ftxtBarcode, gridBagConstraints);

        btnGenerateBarcode.setText("Generate");
        btnGenerateBarcode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnGenerateBarcodeActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        jPanel4.add(btnGenerateBarcode, gridBagConstraints);

        btnPrint.setText("Print");
        btnPrint.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnPrintActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 4;
        jPanel4.add(btnPrint, gridBagConstraints);

        jTabbedPane1.addTab("Additional Information", jPanel4);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.6;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        getContentPane().add(jTabbedPane1, gridBagConstraints);

        pack();
    }//GEN-END:initComponents

	private void btnLoadMovementsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnLoadMovementsActionPerformed
   		this.handleMovements();
	}//GEN-LAST:event_btnLoadMovementsActionPerformed

	/**
	 * 'Add Job' from the scheduled panel creates a job for the current item.
	 */
	private void panelScheduledActionPerformed(ActionEvent evt) {//GEN-FIRST:event_panelScheduledActionPerformed
		this.handleNewDetail();
	}//GEN-LAST:event_panelScheduledActionPerformed

	private void beanPlantCodeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_beanPlantCodeActionPerformed
	}//GEN-LAST:event_beanPlantCodeActionPerformed

	/**
	 * A single left double-click on a selected row opens that job; other clicks are ignored.
	 */
	private void tblServiceHistoryMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tblServiceHistoryMouseClicked
		//allow double click to open the job
		if (tblServiceHistory.getSelectedRowCount() > 0){
			if (evt.getButton()==MouseEvent.BUTTON1){
				if (evt.getClickCount() == 2){
					//select row:
					int row = tblServiceHistory.convertRowIndexToModel(tblServiceHistory.getSelectedRow());
					// convertRowIndexToModel maps the view row through the sorter installed by
					// loadServiceHistory, so the job opened is the one shown even after sorting.
					// The model must be a BeanTableModel of WsJob beans.
					new DlgWsJobEditor(new ProcessWsJob( ((WsJob)((BeanTableModel)tblServiceHistory.getModel()).getBean(row)).getNsuk())).showMe(false);
				}
			}
		}
	}//GEN-LAST:event_tblServiceHistoryMouseClicked

	private void webAddressLinkPanelDetailsTableActionPerformed(ActionEvent evt) {//GEN-FIRST:event_webAddressLinkPanelDetailsTableActionPerformed
		// Routes the link table's commands. OPENBROWSER comes from the double-click set up in
		// init.
		if(evt.getActionCommand().equals("NEW")){
			this.handleNewWebAddressLink();
		}
		if(evt.getActionCommand().equals("EDIT")){
			this.handleEditWebAddressLink();
		}
		if(evt.getActionCommand().equals("DELETE")){
			this.handleDeleteWebAddressLink();
		}
		if(evt.getActionCommand().equals("OPENBROWSER")){
			this.handleOpenWebAddressLink();
		}
	}//GEN-LAST:event_webAddressLinkPanelDetailsTableActionPerformed

	private void invoiceLinesPanelDetailsTableActionPerformed(ActionEvent evt) {//GEN-FIRST:event_invoiceLinesPanelDetailsTableActionPerformed
	}//GEN-LAST:event_invoiceLinesPanelDetailsTableActionPerformed

	private void btnServiceHistoryActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnServiceHistoryActionPerformed
		this.handleViewServiceHistory();
	}//GEN-LAST:event_btnServiceHistoryActionPerformed

	/**
	 * Acts on newly selected items only. Reselecting the current status does nothing. A pair
	 * refused by the validator puts the combo back and throws ApplicationException. An allowed
	 * pair is processed at once through a new ProcessPlantMovement.
	 */
	private void statusItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_statusItemStateChanged
    	if (evt.getStateChange() == ItemEvent.SELECTED) {//check that the new index is different that the old
    		//if they are the same, no change occurred
    		if (this.currentStatus.getNsuk() == ((PlantStatus)evt.getItem()).getNsuk()) {// i.e. "no change occurred"
    			return;
    		}else{
				if (!validator.valid(
					this.currentStatus.getNsuk(),
					((PlantStatus)evt.getItem()).getNsuk()
				)){
					// The listener is removed while the combo is restored, so restoring doesn't
					// run this check again.
					this.status.removeItemListener(this);
					this.status.setSelectedItem(currentStatus);
					this.status.addItemListener(this);
					throw new ApplicationException("Invalid status change!");
				}else{
					ProcessPlantMovement ppm = new ProcessPlantMovement();
					ppm.processStatusChange(thisSingleItem, ((Integer) ((PlantStatus) evt.getItem()).getNsuk()).shortValue(), false);
				}
			}
		}
	}//GEN-LAST:event_statusItemStateChanged

	private void beanProductTypePropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_beanProductTypePropertyChange
		// Only the 'ProductType' property, in any letter case, updates the chosen product type.
		if("ProductType".equalsIgnoreCase(evt.getPropertyName())){
			this.handleProductChanged();
		}
	}//GEN-LAST:event_beanProductTypePropertyChange

	private void beanPlantCodePropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_beanPlantCodePropertyChange
		// The bean's selection is cast to SingleItem; a null selection ends in a cleared form
		// through setSingleItem.
		this.setSingleItem((SingleItem)beanPlantCode.getSelectedObject());
	}//GEN-LAST:event_beanPlantCodePropertyChange

	private void panelScheduledMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_panelScheduledMouseClicked
		//allow double click to open the job
		if (panelScheduled.getTable().getSelectedRowCount() > 0){
			// Same double-click rule as the service-history table, using the panel's inner table
			// and its sorter.
			if (evt.getButton()==MouseEvent.BUTTON1){
				if (evt.getClickCount() == 2){
					int row = panelScheduled.getTable().convertRowIndexToModel(panelScheduled.getTable().getSelectedRow());
					new DlgWsJobEditor(new ProcessWsJob( ((WsJob)((BeanTableModel)panelScheduled.getTable().getModel()).getBean(row)).getNsuk())).showMe(false);
				}
			}
		}
	}//GEN-LAST:event_panelScheduledMouseClicked

	private void beanSupplierVetoableChange(java.beans.PropertyChangeEvent evt) throws java.beans.PropertyVetoException {//GEN-FIRST:event_beanSupplierVetoableChange
	}//GEN-LAST:event_beanSupplierVetoableChange

	private void btnGenerateBarcodeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnGenerateBarcodeActionPerformed
		generateBarcode();
	}//GEN-LAST:event_btnGenerateBarcodeActionPerformed

	private void btnPrintActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnPrintActionPerformed
		printBarcode();
	}//GEN-LAST:event_btnPrintActionPerformed

	/**
	 * Keeps myProductType in step with the bean and shows its description, or blanks it when none
	 * is chosen. The value reaches the cost record only on save.
	 */
	private void handleProductChanged(){
		myProductType = beanProductType.getProductType();
		if(myProductType != null ){
			beanProductTypeDescription.setDescription(myProductType.getDescription());
		}else{
			beanProductTypeDescription.setDescription("");
		}
	}
	
	/**
	 * Uses the bean's current selection rather than thisSingleItem and does nothing without one.
	 * The meters manager is built from the item's pdesc and code.
	 */
	private void handleViewServiceHistory() {
		SingleItem singleItem = (SingleItem) beanPlantCode.getSelectedObject();
		if (singleItem == null){
			return;
		}
		MetersManager metersManager = new MetersManager(singleItem.getPdesc(), singleItem.getCod());
		DlgServiceHistory dlgServiceHistory = new DlgServiceHistory(metersManager);
		dlgServiceHistory.showMe(false);
	}
	
	private void displayInvoiceLines(){
		// Invoice lines are read from the item and shown in a model whose cells are never
		// editable.
		invoiceLinesPanelDetailsTable.setModel(new BeanTableModel(thisSingleItem.getInvoiceLines(), getInvoiceLinesColumns()) {
			public boolean isCellEditable(int row, int col) {
				return (false);
			}
		});
	}
	
	/**
	 * Each entry pairs a column heading with a bean property; 'Amount' is read from
	 * goodsNegateWhenCR.
	 */
	private static final LinkedMap getInvoiceLinesColumns() {
		LinkedMap map = new LinkedMap();
		map.put("Location", "locationName");
		map.put("Type", "docType");
		map.put("Ref", "ref");
		map.put("Customer", "customerName");
		map.put("Date From", "dateOut");
		map.put("Date To", "dateIn");
		map.put("Time Charged", "timeCharged");
		map.put("Period", "chargePeriodDesc");
		map.put("Rate", "rate");
		map.put("Amount", "goodsNegateWhenCR");
		return map;
	}
	
	private void displayWebAddressLinks(){
		this.webAddressLinkPanelDetailsTable.setModel(new BeanTableModel(this.thisSingleItem.getWebAddressLinks(), getWebAddressLinkColumns()) {
			public boolean isCellEditable(int row, int col) {
				return (false);
			}
		});
	}
	
	/**
	 * A single column showing each link's address.
	 */
	private static final LinkedMap getWebAddressLinkColumns() {
		LinkedMap map = new LinkedMap();
		map.put("Additional Documents", "webAddressUrl");
		return map;
	}
   
	/**
	 * Opens the link dialog for a new link with multi-select on. When it returns status 1, one or
	 * more links are attached. The table is redrawn either way.
	 */
	private void handleNewWebAddressLink(){
		WebAddressLinkDialog webAddressLinkDialog = new WebAddressLinkDialog(new SinglesURL());
		webAddressLinkDialog.setMultiSelect(true);
		webAddressLinkDialog.showMe(false);
		if(webAddressLinkDialog.getStatus() == 1){
			//without selected files the dialog's single web address link is used,
			//otherwise one link per file is created from the file URI
			if(webAddressLinkDialog.getFiles() == null){
				createNewWebAddressLink((SinglesURL)webAddressLinkDialog.getWebAddressLink());
			}else{
				for (File file : webAddressLinkDialog.getFiles()) {
					WebAddressLink link = new SinglesURL();
					// toASCIIString gives a file URI with non-ASCII characters escaped, which is
					// the form handleOpenWebAddressLink parses later.
					String uri = file.toURI().toASCIIString();
					link.setWebAddressUrl(uri);
					createNewWebAddressLink((SinglesURL)link);
				}
			}
		}
		displayWebAddressLinks();
	}

	/**
	 * Sets the link's single-item id and appends it to the item's link list, then redraws the
	 * table; it runs once per new link.
	 */
	private void createNewWebAddressLink(SinglesURL dao){
		//new item
		dao.setSinglesId(this.thisSingleItem.getId());
		this.thisSingleItem.getWebAddressLinks().add(dao);
		displayWebAddressLinks();
	}
        
	/**
	 * Edits the selected row's link through the dialog and redraws the table after status 1.
	 */
	private void handleEditWebAddressLink(){
		BeanTableModel webAddressBeanTableModel = (BeanTableModel) this.webAddressLinkPanelDetailsTable.getModel();        	
		SinglesURL dao = (SinglesURL) webAddressBeanTableModel.getBean(this.webAddressLinkPanelDetailsTable.getSelectedRow());
		WebAddressLinkDialog webAddressLinkDialog = new WebAddressLinkDialog(dao);
		webAddressLinkDialog.showMe(false);
		if(webAddressLinkDialog.getStatus() == 1){
			dao = (SinglesURL) webAddressLinkDialog.getWebAddressLink();
			displayWebAddressLinks();
		}
	}
    
	private void handleDeleteWebAddressLink(){
		// Asks for confirmation first; Cancel leaves the link untouched.
		if (Helper.msgBoxOKCancel(this, "Are you sure you want to delete this Web Address", "Delete Web Address ?")){
			deleteWebAddress();
	   }
	}
    
	private void deleteWebAddress(){
		BeanTableModel webAddressBeanTableModel = (BeanTableModel) this.webAddressLinkPanelDetailsTable.getModel();        	
		SinglesURL dao = (SinglesURL) webAddressBeanTableModel.getBean(this.webAddressLinkPanelDetailsTable.getSelectedRow());
		this.handleDeleteWebAddress(dao);
		displayWebAddressLinks();
	}

	/**
	 * Removes the link from the item's list before marking it deleted and saving it. A save
	 * failure is only logged, and the row is already gone from the table.
	 */
	private void handleDeleteWebAddress(SinglesURL dao){
		thisSingleItem.getWebAddressLinks().remove(dao);
		dao.setDeleted();
		try {
			dao.save();
		} catch (JDataUserException ex) {
			Logger.getLogger(ProductTypeEditor.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	private void handleOpenWebAddressLink(){
		BeanTableModel webAddressBeanTableModel = (BeanTableModel) this.webAddressLinkPanelDetailsTable.getModel();        	
		SinglesURL dao = (SinglesURL) webAddressBeanTableModel.getBean(this.webAddressLinkPanelDetailsTable.getSelectedRow());
		try {
			Util.openWebpage(new URI(dao.getWebAddressUrl().replace("file:////","file://")));
		} catch (URISyntaxException ex) {
			//not a usable URI, fall back to opening it as a file
			File f = null;
			try {
				f = new File(new URI(dao.getWebAddressUrl()));
			} catch (URISyntaxException ex1) {
				Logger.getLogger(DlgViewSingle.class.getName()).log(Level.SEVERE, null, ex1);
			}
			Util.open(f);

		}
	}
	
	/**
	 * Copies a file's bytes through channels and creates the destination first if needed.
	 * transferFrom copies source.size() bytes starting at position 0, and both channels are closed
	 * in finally even when the copy throws.
	 */
	public void copyFile(File sourceFile, File destFile) throws IOException {
		if(!destFile.exists()) {
			destFile.createNewFile();
		}

		FileChannel source = null;
		FileChannel destination = null;

		try {
			source = new FileInputStream(sourceFile).getChannel();
			destination = new FileOutputStream(destFile).getChannel();
			destination.transferFrom(source, 0, source.size());
		}
		finally {
			if(source != null) {
				source.close();
			}
			if(destination != null) {
				destination.close();
			}
		}
	}
	
	/**
	 * Reloads movements on every call for the chosen dates, but only while the bean holds an item.
	 * It then rebuilds the movement report around the new model.
	 */
	private void handleMovements() {

		if (beanPlantCode.getSelectedObject() != null){
			logger.info("loading movements...");
			List movements  = PlantMovement.listItemMovements(
			thisSingleItem,
			beanFromDate.getDate(),
			beanToDate.getDate()
			);

			//fill table
			tblMovements.setModel(createMovementModel(movements));

			//finally set the report
			Map map = new HashMap();
			// The item description becomes the report's 'Item' parameter, and the report is titled
			// 'Plant Movements'.
			map.put("Item", beanPlantDescription.getDescription());
			TableModelReportable reportable = new TableModelReportable(tblMovements.getModel(), map);

			Map properties = reportable.getProperties();
			properties.put("ReportTitle", "Plant Movements");
			properties.put("parameter_desc_width", 75);
			properties.put("parameter_value_width", 200);

			panelMovementReportIcons.setReportSource(reportable);
	 	}
	}

	private void loadPlantHistory() {
		// Runs once per item; the flag stops reloads on later tab visits until clearForm resets
		// it.
		if (!plantHistoryLoaded && beanPlantCode.getSelectedObject() != null) {
			logger.info("loading plant history...");
			List history  = PlantHistory.listItemHistory(thisSingleItem);
			tblCostHistory.setModel(createCostHistoryModel(history));
			Helper.fixTable(tblCostHistory, "0=100,1=80,2=70,4=70,5=70");
			plantHistoryLoaded = true;
		}
	}

	/**
	 * Runs the job enquiry for the bean's item, leaving out cancelled and completed jobs. It then
	 * installs the model, sets the widths and a fresh sorter, and builds a 'Job Schedule' report
	 * with scaled widths.
	 */
	private void loadScheduledJobs() {
		JTable table = panelScheduled.getTable();
		// The sorter is removed before the model changes, so the previous sorter, built on the old
		// model, isn't applied to the new one; a new one is created below.
		table.setRowSorter(null);
		logger.info("loading scheduled jobs...");
		processScheduled.reset();
		processScheduled.setObject("single_item", beanPlantCode.getSelectedObject());
		processScheduled.setObject("exclude_cancelled", Boolean.TRUE);
		processScheduled.setObject("excl compl", Boolean.TRUE);
		processScheduled.runEnquiry();

		TableModel model = processScheduled.getTableModel();
		table.setModel(model);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		TableColumnModel tcm = table.getColumnModel();
		// Columns 0 to 10 take widths[0] to widths[10], so the enquiry model needs at least eleven
		// columns or getColumn throws.
		tcm.getColumn(0).setPreferredWidth(widths[0]);
		tcm.getColumn(1).setPreferredWidth(widths[1]);
		tcm.getColumn(2).setPreferredWidth(widths[2]);
		tcm.getColumn(3).setPreferredWidth(widths[3]);
		tcm.getColumn(4).setPreferredWidth(widths[4]);
		tcm.getColumn(5).setPreferredWidth(widths[5]);
		tcm.getColumn(6).setPreferredWidth(widths[6]);
		tcm.getColumn(7).setPreferredWidth(widths[7]);
		tcm.getColumn(8).setPreferredWidth(widths[8]);
		tcm.getColumn(9).setPreferredWidth(widths[9]);
		tcm.getColumn(10).setPreferredWidth(widths[10]);
		scheduledLoaded = true;
		table.setRowSorter(new TableRowSorter(model));
		JasperReportable reportable = new JasperReportable(processScheduled);
		reportable.setWidths(convertWidths());

		Map properties = reportable.getProperties();
		properties.put("ReportTitle", "Job Schedule");
		properties.put("parameter_desc_width", 125);
		properties.put("parameter_value_width", 200);

		panelMovementReportIcons.setReportSource(reportable);
	}

	private void loadServiceHistory() {//JobEnquiryProcess loads the Job history lines for a single job
		// Same steps as loadScheduledJobs, but the enquiry is filtered to completed jobs and its
		// 'Job History' report goes to the service-history icons.
		tblServiceHistory.setRowSorter(null);
		logger.info("loading service history...");
		processHistory.reset();
		processHistory.setObject("single_item", beanPlantCode.getSelectedObject());
		processHistory.setObject("status", WsTaskStatus.COMPLETE);
		processHistory.runEnquiry();

		TableModel model = processHistory.getTableModel();
		tblServiceHistory.setModel(model);
		tblServiceHistory.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		TableColumnModel tcm = tblServiceHistory.getColumnModel();
		tcm.getColumn(0).setPreferredWidth(widths[0]);
		tcm.getColumn(1).setPreferredWidth(widths[1]);
		tcm.getColumn(2).setPreferredWidth(widths[2]);
		tcm.getColumn(3).setPreferredWidth(widths[3]);
		tcm.getColumn(4).setPreferredWidth(widths[4]);
		tcm.getColumn(5).setPreferredWidth(widths[5]);
		tcm.getColumn(6).setPreferredWidth(widths[6]);
		tcm.getColumn(7).setPreferredWidth(widths[7]);
		tcm.getColumn(8).setPreferredWidth(widths[8]);
		tcm.getColumn(9).setPreferredWidth(widths[9]);
		tcm.getColumn(10).setPreferredWidth(widths[10]);

		serviceHistoryLoaded = true;
		tblServiceHistory.setRowSorter(new TableRowSorter(model));
		JasperReportable reportable = new JasperReportable(processHistory);
		reportable.setWidths(convertWidths());

		Map properties = reportable.getProperties();
		properties.put("ReportTitle", "Job History");
		properties.put("parameter_desc_width", 125);
		properties.put("parameter_value_width", 200);

		this.serviceHistoryReportIcons.setReportSource(reportable);
	}

	/**
	 * Scales each width to two thirds for report columns with integer division, for example 125 to
	 * 83 and 75 to 50. The widths array itself is left unchanged.
	 */
	private int[] convertWidths(){
		int[] converted = new int[widths.length];
		for (int i=0; i< widths.length; i++){
			converted[i]= widths[i] * 2 / 3;
		}
		return converted;
	}
	
	/**
	 * Fills the meters table from the item once per item, guarded by metersLoaded.
	 */
	private void loadMeters() {
		if (!metersLoaded && beanPlantCode.getSelectedObject() != null) {
			logger.info("loading meters...");
			tblMeters.setModel(thisSingleItem.getMetersTM());
			Helper.fixTable(tblMeters, "3=100,4=90");
			metersLoaded = true;
	 }
	}
	//----PROPERTY CHANGER----
	/**
	 * Handles the property change events fired by the plant code bean.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		// Only 'Plant' events act. A SingleItem is loaded; anything else is refused with a message
		// and the bean's selection is cleared. codeInControl is set for the whole handling, so
		// events raised meanwhile return at once.
		if(!codeInControl){
			codeInControl = true;
			if(evt.getPropertyName().equals("Plant")){
				if(beanPlantCode.getSelectedObject() instanceof SingleItem ){
					this.setSingleItem((SingleItem)beanPlantCode.getSelectedObject());
				}else{
					Helper.msgBoxI(this, "Items must be Single Items, not Multiples.", "Invalid Data");
					beanPlantCode.setSelectedObject(null);
				}
			}
			codeInControl = false;
		}
	}
	//----CLOSE----
	private void doClose(int retStatus) {
		// Records the result before hiding and disposing, so getReturnStatus still answers after
		// the frame is gone.
		returnStatus = retStatus;
		setVisible(false);
		dispose();
	}
	// -----GET/SET------
	public int getReturnStatus() {
		return returnStatus;
	}


	/**
	 * Opens the job editor for a new job on the current item. If no equipment type matches the
	 * item's pdesc and asset register, the user is asked whether to continue. After the editor is
	 * shown, both job tables are reloaded.
	 */
	private void handleNewDetail() {
		if (this.thisSingleItem != null){
			String pdesc = this.thisSingleItem.getPdesc();
			String assetReg = this.thisSingleItem.getAssetReg();

			//Create a new job of the current single item WsSingleItem..
			ProcessWsJob pj = new ProcessWsJob(thisSingleItem);
			try {
				WsEquipmentType myEq = WsEquipmentType.findbyPdescAssetReg(pdesc, assetReg);
				pj.getJob().setEquipmentType(myEq.getNsuk());
			} catch (JDataNotFoundException nfe){
					int answer = Helper.msgBoxYesNo(
							this,
							"Plant Code is not categorised yet.\nDo you wish to continue?",
							 "Continue?");
					// Answering No abandons job creation.
					if( answer == JOptionPane.NO_OPTION){
						return;
					}
			}
			(new DlgWsJobEditor(new ProcessWsJob(thisSingleItem))).showMe(false);
			loadScheduledJobs();
			loadServiceHistory();
		}else{
				Helper.msgBoxI(this,"Please select a product type", "No Product Type");
		}
	}

	/**
	 * Builds the plant detail report on request by rerunning the register enquiry set up in
	 * setSingleItem and handing its table model to the report.
	 */
	private class MyReportable extends AbstractReportable {

		@Override
		public DCSReportJfree8 getReport() {
			DCSReportJfree8 result = new RptPlantDetail();
			//fill table
			enquiryProcess.clearTM();
			enquiryProcess.runEnquiry_();
			result.setTableModel(enquiryProcess.getTM());
			return result;
		}
	}

	/**
	 * Proposes a barcode in the field without saving it: pdesc, a dash and the code, so pdesc
	 * 'GEN' with code '12' gives 'GEN-12', or just '12' with simple plant codes. It is stored with
	 * the other fields on OK.
	 */
	public void generateBarcode(){
		StringBuilder barcode = new StringBuilder(thisSingleItem.getPdesc());
		barcode.append("-").append(thisSingleItem.getCod());
		
		if (SystemConfiguration.usingSimplePlantCode()){
			barcode = new StringBuilder(thisSingleItem.getCod());
		}
		this.ftxtBarcode.setText(barcode.toString());
	}
	
	/**
	 * Passes the current item to the label report and prints it as PDF.
	 */
	public void printBarcode(){
		SingleItemLabelReport report = new SingleItemLabelReport();
		report.setSingleItem(thisSingleItem);
		report.printPDF(false,1);
	}
	//ui related fields
    private beanNameAddress beanCustomerNameAddress;
    private beanDatePicker beanDOENCTDueDate;
    private beanDatePicker beanDate1;
    private beanDatePicker beanDate2;
    private beanDatePicker beanDateReceived;
    private beanDatePicker beanFromDate;
    private beanDatePicker beanInspectDueDate;
    private beanDatePicker beanLastDOENCTDate;
    private beanDatePicker beanLastInspectDate;
    private beanDatePicker beanLastServiceDate;
    private beanDatePicker beanLastTaxDate;
    private beanPlantSearch beanPlantCode;
    private beanDescription beanPlantDescription;
    private beanProductTypeSearch beanProductType;
    private beanDescription beanProductTypeDescription;
    private beanDatePicker beanServiceDueDate;
    private beanSupplierSearch beanSupplier;
    private beanNameAddress beanSupplierNameAddress;
    private beanDatePicker beanTaxDueDate;
    private beanDatePicker beanToDate;
    private JButton btnGenerateBarcode;
    private JButton btnLoadMovements;
    private JButton btnPrint;
    private JButton btnServiceHistory;
    /**
     * Holds exactly 'Costed' and 'Uncosted'; displaySingleItem selects one by string and keeps it
     * disabled.
     */
    private JComboBox cboCosted;
    private ComboDepot cboLocation;
    private JFormattedTextField ftxtBarcode;
    private FocusFormattedTextField ftxtContract;
    private FocusFormattedTextField ftxtCurrentMileage;
    private FocusFormattedTextField ftxtCurrentValue;
    private FocusFormattedTextField ftxtCustomer;
    private FocusFormattedTextField ftxtDateSold;
    private FocusFormattedTextField ftxtDepot;
    private FocusFormattedTextField ftxtDepreciation;
    private FocusFormattedTextField ftxtDisposalType;
    private JFormattedTextField ftxtExpenditure;
    private JFormattedTextField ftxtInvoiceRef;
    private FocusFormattedTextField ftxtLastServiceMile;
    private FocusFormattedTextField ftxtLocation;
    private FocusFormattedTextField ftxtPurchaseCost;
    private JFormattedTextField ftxtReference1;
    private JFormattedTextField ftxtReference2;
    private JFormattedTextField ftxtReference3;
    private JFormattedTextField ftxtReference4;
    private JFormattedTextField ftxtResidualValue;
    private JFormattedTextField ftxtRevenue;
    private FocusFormattedTextField ftxtSerial;
    private FocusFormattedTextField ftxtServiceDueMile;
    private FocusFormattedTextField ftxtSite;
    private PanelDetailsTable invoiceLinesPanelDetailsTable;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JTabbedPane jTabbedPane1;
    private JLabel lblCosted;
    private JLabel lblLocation1;
    private JPanel panelCostHistory;
    private JPanel panelInvoiceLines;
    private PanelReportIcons panelMovementReportIcons;
    private JPanel panelMovements;
    private PanelReportIcons panelReportIcons;
    private PanelDetailsTable panelScheduled;
    private JPanel panelServiceHistory;
    private JPanel panelWebAddressLink;
    private JPanel pnlHeader;
    private JPanel pnlScheduledJobs;
    private PanelReportIcons serviceHistoryReportIcons;
    private JScrollPane srlMeters;
    private JScrollPane srlMovements1;
    private JScrollPane srlServiceHistory;
    /**
     * Holds PlantStatus values, cast on every read.
     */
    private OmniCombo status;
    private JTable tblCostHistory;
    private JTable tblMeters;
    private JTable tblMovements;
    private JTable tblServiceHistory;
    private JTabbedPane tbpDetails;
    private JToolBar tbrReports;
    private PanelDetailsTable webAddressLinkPanelDetailsTable;
   
}
