package ie.galrirel.accounts.salesUI;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.SalesOrder.DiscountStructure;
import ie.galrirel.SalesOrder.PriceList;
import ie.galrirel.SalesOrderUI.RentalPriceListCombo;
import ie.galrirel.SalesOrderUI.SalesPriceListCombo;
import ie.galrirel.accounts.common.ComboVat;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.PanelContacts;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.commonUI.Dirtyable;
import ie.galrirel.accounts.commonUI.site.SitePanel;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerCategory;
import ie.galrirel.accounts.sales.CustomerCreditStatus;
import ie.galrirel.accounts.sales.CustomerID;
import ie.galrirel.accounts.sales.CustomerStatusHistory;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.hire.HireCalendar;
import ie.galrirel.hire.HirePolicy;
import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.List;
import java.util.Observer;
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
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;

public class ifrmCustomerView extends DCSInternalFrame
	implements Dirtyable, Observer, ListSelectionListener, TableModelListener, PropertyChangeListener {

	private DCSComboBoxModel thisCalendarCBM;
	private DCSComboBoxModel thisPolicyCBM;
	private DCSComboBoxModel thisDiscountCBM;
	private DCSComboBoxModel thisSalesRepCBM;
	private DCSComboBoxModel thisCreditControllerCBM;
	private DCSComboBoxModel thisLocationCBM;

	private Customer myCustomer = null;

	// Group Hierarchy
	private boolean newmasterbtn = false;
	private boolean addslavebtn = false;
	private boolean delslavebtn = false;

	// item listeners tracking whether changes to calendars etc need
	// propogating to accts linked to the header account
	private CheadPropogationListener _calendarListener = new CheadPropogationListener();
	private CheadPropogationListener _policyListener = new CheadPropogationListener();
	private CheadPropogationListener _tenderListener = new CheadPropogationListener();
	private beanNameAddress beanNameAddress;
	private JButton btnCSV;
	private JButton btnDeleteSub;
	private JButton btnEditSuspend;
	private JButton btnEmail;
	private JButton btnNewCalendar;
	private JButton btnNewDiscStruct;
	private JButton btnNewGroup;
	private JButton btnNewPolicy;
	private JButton btnNewSub;
	private JButton btnPrint;
	private JButton btnPrintPreview;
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
	private JCheckBox cbxOrderNumberRequired;
	private JComboBox cbxSLPeriod;
	private JComboBox cbxStatementType;
	private JCheckBox cbxVatExempt;
	private JCheckBox chkCreditLimit;
	private JCheckBox chkIncludeAssociated;
	private ComboVat comboVatCode;
	private OmniCombo creditStatus;
	private CustomerStatusHistoryPanel customerStatusHistoryPanel;
	private JFormattedTextField ftxHireDisc;
	private JFormattedTextField ftxSalesDisc;
	private JRadioButton jRadioCash;
	private JRadioButton jRadioCredit;
	private JButton jSave;
	private JRadioButton jradioBadDebt;
	private JRadioButton jradioNormal;
	private JRadioButton jradioSuspended;
	private JLabel lblVatCode;

	/**
	 * Listener class to determine if propogation of selection changes to
	 * subsidiaries is required.
	 */
	private class CheadPropogationListener implements ItemListener {

		/**
		 * Has the value changed
		 */
		private boolean _changed = false;

		/**
		 * The original value
		 */
		private Object _origVal = null;

		/**
		 * The current selected value
		 */
		private Object _val = null;

		/**
		 * Called on a selection state change from the combo box.
		 */
		@Override
		public void itemStateChanged(ItemEvent e) {
			// Swing fires DESELECTED for the old item before SELECTED for the new one. So the
			// first DESELECTED holds the value loaded from the customer, and _val always ends as
			// the latest pick.
			switch (e.getStateChange()) {
			case ItemEvent.SELECTED:
				_val = e.getItem();
				logger.debug("Val -> " + _val);
				break;
			case ItemEvent.DESELECTED:
				if (!_changed) {
					// the first deselection carries the original value
					_origVal = e.getItem();
					_changed = true;
				}
				break;
			}
		}

		/**
		 * Propogation is required if the value was changed (i.e. a user actually selected something) and that value was different to the original
		 * value (i.e. not the same item reselected). If the user had not explicitly made a selection then false is returned.
		 * 
		 * @return true if the change should be propogated
		 */
		public boolean propogationRequired() {
			// If the combo had no selection when the listener was attached, no DESELECTED fires,
			// _changed stays false, and a first pick is not reported.
			if (_changed) {
				if (_origVal != null) {
					// Picking A, then B, then A again gives _origVal A and _val A, so this returns
					// false.
					return (_val == null || !_val.equals(_origVal));
				}
				return (_val != null);
			}
			return false;
		}

		/**
		 * Reset the state
		 */
		public void reset() {
			_changed = false;
			_origVal = null;
			_val = null;
		}

	}
	private JMenu mnuDocket;
	private JMenuItem mnuProduct;
	private JMenu mnuQuery;
	private JMenuItem mnuRefund;
	private JMenuItem mnuReverse;
	private JMenuItem mnuReverseTx;
	private JSplitPane paneAccounts;
	private JPanel panelAccountGroup;
	private JPanel panelActions;
	private PanelContacts panelContacts;
	private JPanel panelCustomer;
	private JPanel panelDetails;
	private JPanel panelLegend;
	private JPanel panelMasterDetails;
	private JPanel panelNotes;
	private JPanel panelOrderRegime;
	private JPanel panelPopUpNote;
	private JPanel panelRemaining;
	private JPanel panelSites;
	private JPanel panelSuspended;
	private JPanel panelTerms;
	private JPanel panelTransControls;
	private JPanel panelTurnoverAnalysis;
	private JPanel panelValidNames;
	private JPopupMenu popup;
	private JPopupMenu popupAged;
	private JPopupMenu popupTurnover;
	private JPopupMenu popupTxAlloc;
	private JRadioButton radFaxed;
	private JRadioButton radFormat;
	private JRadioButton radInHand;
	private JRadioButton radList;
	private JRadioButton radQuoted;
	private RentalPriceListCombo rentalPriceListCombo1;
	private JCheckBox restockCheckbox;
	private SalesPriceListCombo salesPriceListCombo1;
	private SitePanel sitePanel1;
	private JScrollPane srlPopUpNote;
	private JScrollPane srlSuspendReason;
	private JScrollPane srl_Notes;
	private JCheckBox staff;
	private JTable tblAgedDebt;
	private JTable tblOrderNames;
	private JTable tblSalesAnalysis;
	private JTable tblSubsidaries;
	private JTable tblTransactions;
	private JTabbedPane tbpDetails;
	private JTabbedPane tbpHeader;
	private JToolBar toolbar;
	private JTextArea txaPopUpNote;
	private JTextArea txaSuspendReason;
	private JTextField txtCategory;
	private JFormattedTextField txtCreditLimit;
	private JTextField txtCustomerID;
	private JTextArea txtCustomerNote;
	private JTextField txtLastPaymentAmount;
	private JTextField txtLastPaymentDate;
	private JTextField txtOrderNumberFormat;
	private JTextField txtVatRegistrationNo;
	private PanelDetailsTable webAddressLinkPanelDetailsTable;

	/**
	 * Fills the Details tab from myCustomer, which must be non-null. A fresh combo model is built
	 * on every call, so reloading also picks up calendars, policies and discount structures added
	 * since the last load.
	 */
	private void loadDetailsTab() {
		// remove the listeners so that loading the values below is not
		// taken as a user change
		if (_calendarListener != null) {
			cboCalendar.removeItemListener(_calendarListener);
			cboPolicy.removeItemListener(_policyListener);
			rentalPriceListCombo1.removeItemListener(_tenderListener);
		}

		thisCalendarCBM = HireCalendar.HireCalendarCBM();
		cboCalendar.setModel(thisCalendarCBM);
		cboCalendar.setSelectedItem(myCustomer.getCalendar());

		thisPolicyCBM = HirePolicy.HirePolicyCBM();
		cboPolicy.setModel(thisPolicyCBM);
		cboPolicy.setSelectedItem(myCustomer.getPolicy());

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
			rentalList = PriceList.findByCode(myCustomer.getTender());
		} catch (JDataNotFoundException jdnfe) {
			// do nothing, there is no rental price list
			rentalList = null;
		}
		if (rentalList != null) {
			System.out.println(rentalList.getCod());
		}
		rentalPriceListCombo1.setSelectedItem(rentalList);

		thisDiscountCBM = DiscountStructure.getComboModel();
		DiscountStructure custDiscStruct = null;
		try {
			custDiscStruct = myCustomer.getMyDiscountStructure();
		} catch (JDataNotFoundException jdnfe) {
			// do nothing, there is no customer discount structure
			custDiscStruct = null;
		}
		// When a structure exists, the selection is placed on the model before the model is
		// attached. Otherwise index -1 clears whatever default the new model would show.
		if (custDiscStruct != null) {
			thisDiscountCBM.setSelectedViaShadow(custDiscStruct);
			cboDiscountStructure.setModel(thisDiscountCBM);
		} else {
			cboDiscountStructure.setModel(thisDiscountCBM);
			cboDiscountStructure.setSelectedIndex(-1);
		}

		// Set Sales Rep Combo
		boolean isPostgres = false;
		// database type 4 is PostgreSQL
		if (DBConnection.getDBType() == 4) {
			isPostgres = true;
		}

		// Rep and controller each get their own model from a separate call, so selecting in one
		// combo cannot move the other.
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
		if (!CustCategoryList.isEmpty()) {
			String x = ((CustomerCategory) CustCategoryList.get(0)).getCatCod();
			txtCategory.setText(x);
		} else {
			txtCategory.setText("");
		}
		cbxChargeDelivery.setSelected(myCustomer.isChargedForDelivery());
		cbxChargeFuel.setSelected(myCustomer.isChargedForFuel());
		// The stored consolidation value is used directly as a combo index, and saveComponents
		// writes the index back. The combo's item order must therefore match the stored codes, and
		// the value must be within the item count.
		if (!myCustomer.isnullConsolidate()) {
			cboConsolidationLevel.setSelectedIndex(myCustomer.getConsolidate());
		} else {
			cboConsolidationLevel.setSelectedIndex(0);
		}
		// Set CustomerID
		// multiple ID's possible , only use the first for now
		List CustIDList = myCustomer.getID();
		String custID = "";
		if (!CustIDList.isEmpty()) {
			custID = ((CustomerID) CustIDList.get(0)).getTxt();
		}
		txtCustomerID.setText(custID);
		ftxHireDisc.setValue(myCustomer.getHireDisc());
		ftxSalesDisc.setValue(myCustomer.getSalesDisc());

		// restore item listeners for detecting when calendars etc are changed
		_calendarListener = new CheadPropogationListener();
		_calendarListener = new CheadPropogationListener();
		cboCalendar.addItemListener(_calendarListener);
		_policyListener = new CheadPropogationListener();
		cboPolicy.addItemListener(_policyListener);
		_tenderListener = new CheadPropogationListener();
		rentalPriceListCombo1.addItemListener(_tenderListener);
	}

	/**
	 * en turns editing on or off; the white or pale-yellow colour follows it. Sales-only controls
	 * need both en and isSalesView(). Where a component is set more than once below, the last call
	 * wins. For example, txtCategory, cboConsolidationLevel and txtCustomerID end up following
	 * isSales alone, and staff ends up following en.
	 */
	private void releaseComponents(boolean en) {
		Color myColor = null;

		if (en)
			myColor = new Color(255, 255, 255);
		else {
			myColor = new Color(255, 255, 204);
		}

		boolean isSales = isSalesView();
		boolean salesEnable = en && isSales;

		jSave.setEnabled(en);
		btnPrint.setEnabled(en);
		btnPrintPreview.setEnabled(en);
		btnEmail.setEnabled(en);
		btnCSV.setEnabled(en);
		Helper.setComponentEnabled(txtCustomerID, en);
		Helper.setComponentEnabled(txtCustomerNote, en);
		Helper.setComponentEnabled(txtCategory, en);
		cboConsolidationLevel.setEnabled(en);

		// Creating a calendar, policy or discount structure is never offered from here, whatever
		// en is.
		btnNewCalendar.setEnabled(false);
		btnNewPolicy.setEnabled(false);
		btnNewDiscStruct.setEnabled(false);
		if (en) {
			// The group-hierarchy buttons follow the newmasterbtn, addslavebtn and delslavebtn
			// flags only while editing is enabled.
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

		txaPopUpNote.setEditable(en);
		cbxSLPeriod.setEnabled(en);
		staff.setEnabled(en);

		handleRegimeStatus(en);

	}

	/**
	 * Copies the form into myCustomer field by field. It throws ApplicationException for a bad
	 * credit limit or a discount of 100 or more. Fields set before the failing check stay changed
	 * on myCustomer. The status history entry and the category save are written straight away, not
	 * with the customer.
	 */
	private void saveComponents() {
		// Set name address
		myCustomer.setNam(beanNameAddress.getNameText());
		myCustomer.setAddress(beanNameAddress.getAddress());

		// account type comes from the cash / credit radio buttons
		String oldAccountType = myCustomer.getAccountType();
		// Cash maps to "C"; anything else, including neither radio button selected, maps to "A".
		if (jRadioCash.isSelected()) {
			myCustomer.setAccountType("C");
		} else {
			myCustomer.setAccountType("A");
		}

		String newAccountType = myCustomer.getAccountType();
		// getAccountType() must not return null here, or this comparison throws. A history line is
		// added only on an actual type change.
		if (!oldAccountType.equals(newAccountType)) {
			CustomerStatusHistory.newEntry(myCustomer.getDepot(), myCustomer
					.getCod(), "Account changed to type " + newAccountType);
			customerStatusHistoryPanel.init();
		}

		if (jradioBadDebt.isSelected()) {
			myCustomer.setBadDebt("Y");
		} else {
			myCustomer.setBadDebt("N");
		}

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

		// No selection leaves the customer's existing discount structure as it was.
		if (cboDiscountStructure.getSelectedIndex() != -1) {
			myCustomer
					.setMyDiscountStructure((DiscountStructure) thisDiscountCBM
							.getSelectedShadow());
		}
		PriceList salesPriceList = (PriceList) salesPriceListCombo1
				.getSelectedItem();
		// The sales price list is always written, even when it is null. The rental list below is
		// written only when one is selected.
		myCustomer.setMyPriceList(salesPriceList);

		PriceList rentalPriceList = (PriceList) rentalPriceListCombo1
				.getSelectedItem();
		if (rentalPriceList != null)
			myCustomer.setTender(rentalPriceList.getCod());

		// Index -1 keeps the current rep. A selected entry whose shadow key is null clears it.
		if (cboSalesRep.getSelectedIndex() != -1) {
			Number n = (Number) thisSalesRepCBM.getSelectedShadow();
			if (n == null) {
				myCustomer.setSalesRep(null);
			} else {
				myCustomer.setSalesRep(n.intValue());
			}
		}

		if (cboCreditController.getSelectedIndex() != -1) {
			Number n = (Number) thisCreditControllerCBM.getSelectedShadow();
			if (n == null) {
				myCustomer.setCreditController(null);
			} else {
				myCustomer.setCreditController(n.intValue());
			}
		}
		myCustomer.setConsolidate(cboConsolidationLevel.getSelectedIndex());

		// The selected credit-days item must parse as a short, or NumberFormatException escapes
		// uncaught.
		myCustomer.setCreditDays(new Short(cboCreditDays.getSelectedItem()
				.toString()));

		try {
			// "1500.00" is accepted. An empty or non-numeric entry becomes the user message below.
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

		// A policy must be selected; a null selection throws here.
		myCustomer.setPolicy(cboPolicy.getSelectedItem().toString());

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

		// Statement type is stored by combo position: 0 is N, 1 is O, 2 is B. Any other index,
		// including -1, falls back to N.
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
		// The statement form is stored as the raw combo index, so item order matters.
		myCustomer.setStatementForm(cboStatementForm.getSelectedIndex());

		// images are only included when imaging or POD is in use and
		// chkIncludeAssociated is selected
		myCustomer
				.setIncludeImages((!SystemConfiguration.isPOHImagingActive()
						&& !SystemConfiguration.isPODInUse() && !SystemConfiguration
						.retrievePODSignedDocument())
						|| !chkIncludeAssociated.isSelected() ? "N" : "Y");

		// thisLocationCBM must already be set and hold Depot shadows when a location is selected.
		if (cboLocation.getSelectedIndex() != -1) {
			Depot thisCustLocation = (Depot) thisLocationCBM
					.getSelectedShadow();
			myCustomer.setLocation(thisCustLocation.getCod());
		}

		// The formatted field must hold a non-null BigDecimal. The check is exclusive: 99.99 is
		// accepted and 100 is rejected. Negative values are not checked.
		BigDecimal hireDisc = (BigDecimal) ftxHireDisc.getValue();
		if (hireDisc.compareTo(BigDecimal.valueOf(100)) >= 0) { // hireDisc >= 100 is not allowed
			throw new ApplicationException(
					"Hire discount must be less than 100%");
		}
		myCustomer.setHireDisc(hireDisc);

		BigDecimal salesDisc = (BigDecimal) ftxSalesDisc.getValue();
		if (salesDisc.compareTo(BigDecimal.valueOf(100)) >= 0) { // salesDisc >= 100 is not allowed
			throw new ApplicationException(
					"Sales discount must be less than 100%");
		}
		myCustomer.setSalesDisc(salesDisc);

		// No credit status selected clears the status id on the customer.
		CustomerCreditStatus status = (CustomerCreditStatus) creditStatus
				.getSelectedItem();
		if (status != null) {
			myCustomer.setCustStatusId(status.getNsuk());
		} else {
			myCustomer.setCustStatusId(null);
		}

		myCustomer.setID(txtCustomerID.getText().trim());
		myCustomer.setStaff(staff.isSelected() ? 1 : 0);
		myCustomer.setRestock(restockCheckbox.isSelected());

		// Customer Category
		CustomerCategory CustCat = new CustomerCategory();
		List CustCategoryList = myCustomer.getCategory();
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
			// A save failure is rethrown unchecked, so the caller's ApplicationException handling
			// does not see it as a user message.
			throw new RuntimeException("Failed to save Custmomer Category "
					, jerr);
		}
	}

}
