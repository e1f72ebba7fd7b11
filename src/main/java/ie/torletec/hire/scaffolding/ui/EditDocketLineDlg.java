/*
 * Swing dialog that edits one scaffolding docket line, either an on-hire line or a strike line
 * tied to an earlier handover line. The constructors build the form, then init() copies the line
 * into the fields, fills the price-list combo and wires the listeners. Edits to quantities,
 * dimensions, rates or discount rerun handleUpdateRates, which recomputes the volume and value
 * fields. Changing the equipment or charge type checks the product and can pull a rate from the
 * chosen price list through getRate. Typing a new rate can write price-list history through
 * handleChangeRate. Nothing reaches the line until handleSave passes validation; callers then read
 * isSaved() or getLine().
 */
package ie.torletec.hire.scaffolding.ui;

import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.PointOfHireUI.ifrmCustomerSiteEditor;
import ie.galrirel.SalesOrder.PriceList;
import ie.galrirel.accounts.common.Money;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.commonUI.site.SiteCombo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.accounts.sales.PriceListHistory;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.beans.beanProductTypeSearch;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.scaffolding.data.ScaffoldingDocket;
import ie.torletec.hire.scaffolding.data.ScaffoldingDocketLine;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class EditDocketLineDlg extends DCSDialog {
	/**
	 * New-line constructor: it makes an empty line on docket d. The line is not persistent, so
	 * init() preselects the customer's price list when the line has none of its own.
	 */
	public EditDocketLineDlg(ScaffoldingDocket d) {
		super();
		// The docket must be set before init() runs, because init() reads _line.getDocket() on its
		// first line and fails on a line with no docket.
		this._line = new ScaffoldingDocketLine();
		_line.setDocket(d);
		initComponents();
		init();
	}
	
	/**
	 * Edits an existing line in place. handleSave calls the setters on this same object, so the
	 * caller's instance changes only when a save succeeds.
	 */
	public EditDocketLineDlg(ScaffoldingDocketLine l) {
		super();
		_line = l;
		initComponents();
		init();
	}
	
	/**
	 * Fills the form from _line and attaches the change listeners. It must run after
	 * initComponents(), since every component it touches is created there. It ends by marking the
	 * form clean and handing type-bean events over to the user handlers.
	 */
	private void init() {
		final ScaffoldingDocket d = _line.getDocket();
		// On-hire lines have no handover, so the handover row is hidden and the date picker shows
		// the line's date out.
		if (!d.isStrike()) {
			lblHandover.setVisible(false);
			txtHandoverRef.setVisible(false);
			btnHandoverSearch.setVisible(false);
			beanHireDate.setDate(_line.getDateOut());
		} else {
			// For a new strike line that already has a linked handover line, the user may copy
			// that line's effective volumes. The offer is made only where this line has none and
			// the handover's stored multiplier differs from its calculated one.
			if (!_line.isPersistent()) {
				final ScaffoldingDocketLine hl = _line.getLinkedTo();
				if (hl != null) {
					final BigDecimal mult = hl.calculateMultiplier();
					// Example: the handover calculates 22.5 but stores a hire multiplier of 20,
					// and this line has no effective hire volume, so useEffHireVol is true. Equal
					// multipliers never trigger the prompt.
					final boolean useEffHireVol = _line.isnullEffHireVol() && (mult.compareTo(hl.getHireMultiplier()) != 0);
					final boolean useEffChargeVol = _line.isnullEffChargeVol() && (mult.compareTo(hl.getChargeMultiplier()) != 0);
										
					// The message names the differing volumes as "charge", "hire" or
					// "charge/hire".
					final StringBuilder msg = new StringBuilder();
					if (useEffChargeVol) {
						msg.append("charge");
					}
					if (useEffHireVol) {						
						if (msg.length() > 0) {
							msg.append('/');
						}
						msg.append("hire");
					}
					if ((msg.length() > 0) && Helper.msgBoxYesNo(this, "<html>Effective " + msg.toString() + " volume(s) differ from <br>calculated values. Use effective volumes from hire line?</html>", "Volumes") == JOptionPane.YES_OPTION) {
						// When the user agrees, both effective volumes are copied, even if only
						// one of them differed.
						_line.setEffChargeVol(hl.getEffChargeVol());
						_line.setEffHireVol(hl.getEffHireVol());
					}
				}
			}
			// Shows the linked docket number. This also caches the linked line in _linkedTo
			// through getLinkedTo(), and handleSave relies on that cache.
			handleSetHandovers();	
			// A strike line takes its equipment type from the handover, so the type bean is
			// locked.
			Helper.setComponentEnabled(beanScaffoldingType, false);
			lblHireDate.setText("Date Off Hire");
			final ie.torletec.hire.scaffolding.data.ScaffoldingDocketLine linkedTo = _line.getLinkedTo();
			if (linkedTo != null) {
				// The off-hire date starts at the linked line's date in. With no linked line the
				// picker keeps its default.
				beanHireDate.setDate(linkedTo.getDateIn());
			}
		}
		// _cust must be set before getCustPriceList() runs, because that method dereferences it.
		_cust = _line.getDocket().getCustomer();
		_usePLModel = new DCSComboBoxModel();
		// The "none" entry carries a null shadow. With it selected, handleSetRates, both type
		// handlers and the rate-change prompts all skip the price-list lookup.
		_usePLModel.addElement("none", null);
		final ie.galrirel.SalesOrder.PriceList lpl = _line.getPriceList();
		Object selected = null;
		if (lpl != null) {
			_usePLModel.addElement(lpl.getDescription(), lpl);
			selected = lpl;
		}
		final PriceList cpl = getCustPriceList();
		// The customer's list is added only when its nsuk differs from the line's own list, so the
		// same list never appears twice.
		if ((cpl != null) && ((lpl == null) || (cpl.getNsuk() != lpl.getNsuk()))) {
			_usePLModel.addElement(cpl.getDescription(), cpl);
			// Only a new line with no list of its own defaults to the customer list. An existing
			// line with no list stays on "none".
			if ((lpl == null) && !_line.isPersistent()) {
				selected = cpl;
			}
		}
		_usePLModel.setSelectedViaShadow(selected);
		cboUsePriceList.setModel(_usePLModel);
		// Each id is -1 when the code is missing or not found, after an error box. A negative id
		// turns off the PLU check in handleSetScaffoldingType and handleSetChargeType.
		_equipmentProdId = getProductId(SystemConfiguration.getScaffoldingEquipmentCode(), "Scaffolding Equipment");
		_chargeProdId = getProductId(SystemConfiguration.getScaffoldingChargeCode(), "Scaffolding Charge");
		gridRefCombo.setCustomer(d.getCustomer());
		gridRefCombo.setSite(_line.getGridRef());
		txtDescription.setText(_line.getDescription());
		ftxtQty.setValueNF(_line.getQty());
		ftxtLength.setValueNF(_line.getLength());
		ftxtWidth.setValueNF(_line.getWidth());
		ftxtHeight.setValueNF(_line.getHeight());
		// An override flag is true when the stored multiplier differs from the calculated one.
		// Example: calculated 22.5 and stored hire multiplier 20 gives a hire override. The field
		// then shows 20, and handleUpdateRates leaves it alone.
		BigDecimal tmp = _line.calculateMultiplier();
		final BigDecimal hev = _line.getHireMultiplier();
		_overrideEffHireVolume = tmp.compareTo(hev) != 0;
		final BigDecimal cev = _line.getChargeMultiplier();
		_overrideEffChargeVolume = tmp.compareTo(cev) != 0;
		ftxtEffHireVol.setValueNF(hev);
		ftxtEffChargeVol.setValueNF(cev);
		tmp = _line.getContractRateValue();
		// A missing contract rate shows as 1.00, and the hire rate below follows the same rule.
		ftxtCrate.setValueNF((tmp != null ? tmp : Helper.ONE).setScale(2));
		tmp = _line.getHireRateValue();
		ftxtHrate.setValueNF((tmp != null ? tmp : Helper.ONE).setScale(2));
		tmp = _line.getDiscount();
		// A missing discount shows as 0.00.
		ftxtDiscount.setValueNF((tmp != null ? tmp : Helper.ZERO).setScale(2));
		ProductType pt = _line.getScaffoldingType();
		beanScaffoldingType.setProductType(pt);
		// A rate can be edited only while its type is set. The type-bean handlers keep this in
		// step when the type changes.
		Helper.setComponentEnabled(ftxtHrate, pt != null);
		pt = _line.getChargeType();
		beanChargeType.setProductType(pt);
		Helper.setComponentEnabled(ftxtCrate, pt != null);
		// Fills the derived volume and value fields from the values just loaded, before the dialog
		// is shown.
		handleUpdateRates();
		// Marks the form dirty when the combo reports a new "CustomerSite". The item listener
		// added in initComponents covers selection changes.
		gridRefCombo.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if ("CustomerSite".equals(evt.getPropertyName())) {
					setDirty(true);
				}
			}
		});
	// One listener is shared by every numeric input below; it marks the form dirty and recomputes
	// the totals. ftxtCrate and ftxtHrate also keep their own handlers from initComponents, so a
	// rate edit runs both.
	final PropertyChangeListener qtyChangeListener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if ("value".equals(evt.getPropertyName())) {
					setDirty(true);
					handleUpdateRates();
				}
			}
		};
		ftxtQty.addPropertyChangeListener(qtyChangeListener);
		ftxtLength.addPropertyChangeListener(qtyChangeListener);
		ftxtWidth.addPropertyChangeListener(qtyChangeListener);
		ftxtHeight.addPropertyChangeListener(qtyChangeListener);
		ftxtCrate.addPropertyChangeListener(qtyChangeListener);
		ftxtHrate.addPropertyChangeListener(qtyChangeListener);
		ftxtDiscount.addPropertyChangeListener(qtyChangeListener);
		// Any insert, removal or attribute change in the description marks the form dirty.
		final DocumentListener dirtyText = new DocumentListener() {			
			@Override
			public void changedUpdate(DocumentEvent e) {
				setDirty(true);				
			}
			
			@Override
			public void insertUpdate(DocumentEvent e) {
				setDirty(true);				
			}
			
			@Override
			public void removeUpdate(DocumentEvent e) {
				setDirty(true);				
			}
		};
		txtDescription.getDocument().addDocumentListener(dirtyText);
		// Resets whatever dirty state the filling above left behind, so a dialog the user has not
		// touched closes without a save prompt.
		setDirty(false);
		// Until this point _programInCharge is true, so type-bean events fired while loading are
		// ignored. From here on they run the validation and rate handlers.
		_programInCharge = false;
		pack();
		// The packed size becomes the minimum, so resizing can only enlarge the form.
		setMinimumSize(getSize());
		setResizable(true);
	}
	
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
		// pnlSelectHandover and pnlChangeRate are built here but never added to the window. They
		// are passed as message bodies to JOptionPane in handleSelectHandover and
		// handleChangeRate.
		pnlSelectHandover = new JPanel();
		jScrollPane2 = new JScrollPane();
		tblHandovers = new JTable();
		jPanel1 = new JPanel();
		jLabel11 = new JLabel();
		txtGR = new JTextField();
		pnlChangeRate = new JPanel();
		jLabel13 = new JLabel();
		jLabel14 = new JLabel();
		jLabel15 = new JLabel();
		beanActiveDate = new beanDatePicker();
		jLabel16 = new JLabel();
		ftxtOldVal = new FocusFormattedTextField(ie.galrirel.JData.Helper.getFormatBigDecimal2());
		ftxtNewVal = new FocusFormattedTextField(ie.galrirel.JData.Helper.getFormatBigDecimal2());
		pnlDetails = new JPanel();
		jLabel1 = new JLabel();
		gridRefCombo = new SiteCombo();
		// The same init(true) call runs again in handleNewGridRef to reload the combo after a site
		// is added.
		gridRefCombo.init(true);
		lblHandover = new JLabel();
		txtHandoverRef = new JTextField();
		// The handover reference is display only; handleSetHandovers writes it.
		txtHandoverRef.setBackground(Helper.COLOR_DISABLE);
		btnHandoverSearch = new SearchButton();
		lblQty = new JLabel();
		lblLength = new JLabel();
		lblWidth = new JLabel();
		lblHeight = new JLabel();
		lblContractVal = new JLabel();
		jLabel3 = new JLabel();
		jScrollPane1 = new JScrollPane();
		txtDescription = new JTextArea();
		ftxtQty = new FocusFormattedTextField(ie.galrirel.JData.Helper.getFormatBigDecimal2());
		ftxtLength = new FocusFormattedTextField(ie.galrirel.JData.Helper.getFormatBigDecimal2());
		ftxtWidth = new FocusFormattedTextField(ie.galrirel.JData.Helper.getFormatBigDecimal2());
		ftxtHeight = new FocusFormattedTextField(ie.galrirel.JData.Helper.getFormatBigDecimal2());
		ftxtContractVal = new FocusFormattedTextField(ie.galrirel.JData.Helper.getFormatBigDecimal2());
		btnNewSite = new JButton();
		jLabel4 = new JLabel();
		jLabel5 = new JLabel();
		lblHireRate = new JLabel();
		lblHireVal = new JLabel();
		ftxtCrate = new FocusFormattedTextField(ie.galrirel.JData.Helper.getFormatBigDecimal2());
		ftxtVol = new FocusFormattedTextField(ie.galrirel.JData.Helper.getFormatBigDecimal2());
		ftxtHrate = new FocusFormattedTextField(ie.galrirel.JData.Helper.getFormatBigDecimal2());
		ftxtHval = new FocusFormattedTextField(ie.galrirel.JData.Helper.getFormatBigDecimal2());
		jLabel8 = new JLabel();
		ftxtQtyVol = new FocusFormattedTextField(ie.galrirel.JData.Helper.getFormatBigDecimal2());
		beanChargeType = new beanProductTypeSearch();
		lblScaffType = new JLabel();
		jLabel9 = new JLabel();
		beanScaffoldingType = new beanProductTypeSearch();
		jLabel10 = new JLabel();
		ftxtDiscount = new FocusFormattedTextField(ie.galrirel.JData.Helper.getFormatBigDecimal2());
		ftxtLineVal = new FocusFormattedTextField(ie.galrirel.JData.Helper.getFormatBigDecimal2());
		jLabel12 = new JLabel();
		ftxtEffHireVol = new FocusFormattedTextField(ie.galrirel.JData.Helper.getFormatBigDecimal2());
		jLabel17 = new JLabel();
		ftxtEffChargeVol = new FocusFormattedTextField(ie.galrirel.JData.Helper.getFormatBigDecimal2());
		jLabel18 = new JLabel();
		beanHireDate = new beanDatePicker();
		lblHireDate = new JLabel();
		jLabel2 = new JLabel();
		cboUsePriceList = new JComboBox();
		pnlButtons = new JPanel();
		btnSave = new JButton();
		btnCancel = new JButton();
		
		pnlSelectHandover.setLayout(new GridBagLayout());
		
		jScrollPane2.setViewportView(tblHandovers);
		
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		pnlSelectHandover.add(jScrollPane2, gridBagConstraints1);
		
		jPanel1.setLayout(new GridBagLayout());
		
		jLabel11.setText("Grid Ref");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		jPanel1.add(jLabel11, gridBagConstraints1);
		
		txtGR.setColumns(20);
		// Read-only. handleSelectHandover fills it with the chosen grid ref's description each
		// time the picker opens.
		Helper.setComponentEnabled(txtGR, false);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets(0, 4, 0, 0);
		jPanel1.add(txtGR, gridBagConstraints1);
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 1.0;
		pnlSelectHandover.add(jPanel1, gridBagConstraints1);
		
		pnlChangeRate.setLayout(new GridBagLayout());
		
		// Text of the confirmation shown by handleChangeRate before a typed rate is written to the
		// price list.
		jLabel13.setText("<html>This will change the underlying price list. If you wish<br>\nto continue, select the date to make rate active, and<br>\nclick 'Yes', click 'No' to cancel</html>");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(0, 0, 4, 0);
		pnlChangeRate.add(jLabel13, gridBagConstraints1);
		
		jLabel14.setText("Old value");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		pnlChangeRate.add(jLabel14, gridBagConstraints1);
		
		jLabel15.setText("New value");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		pnlChangeRate.add(jLabel15, gridBagConstraints1);
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.insets = new Insets(4, 3, 0, 0);
		pnlChangeRate.add(beanActiveDate, gridBagConstraints1);
		
		jLabel16.setText("Active date");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(4, 0, 0, 0);
		pnlChangeRate.add(jLabel16, gridBagConstraints1);
		
		// The old and new value fields are display only; handleChangeRate fills both before the
		// prompt.
		ftxtOldVal.setColumns(8);
		ftxtOldVal.setHorizontalAlignment(JTextField.RIGHT);
		Helper.setComponentEnabled(ftxtOldVal, false);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(4, 3, 0, 0);
		pnlChangeRate.add(ftxtOldVal, gridBagConstraints1);
		
		ftxtNewVal.setColumns(8);
		ftxtNewVal.setHorizontalAlignment(JTextField.RIGHT);
		Helper.setComponentEnabled(ftxtNewVal, false);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(4, 3, 0, 0);
		pnlChangeRate.add(ftxtNewVal, gridBagConstraints1);
		
		getContentPane().setLayout(new GridBagLayout());
		
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// Rows of pnlDetails, top to bottom: grid ref, handovers, quantity and dimensions, total
		// volume, price list, charge type, charge volume and rate, equipment type, hire volume and
		// rate, date, discount, line value, description.
		pnlDetails.setLayout(new GridBagLayout());
		
		jLabel1.setText("Grid Ref");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(0, 3, 0, 4);
		pnlDetails.add(jLabel1, gridBagConstraints1);
		
		// Only SELECTED item events mark the form dirty; the handler ignores the deselection of
		// the old site.
		gridRefCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				gridRefComboItemStateChanged(evt);
			}
		});
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		pnlDetails.add(gridRefCombo, gridBagConstraints1);
		
		lblHandover.setText("Handovers");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(0, 3, 0, 4);
		pnlDetails.add(lblHandover, gridBagConstraints1);
		
		txtHandoverRef.setColumns(20);
		txtHandoverRef.setHorizontalAlignment(JTextField.RIGHT);
		txtHandoverRef.setEnabled(false);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.EAST;
		pnlDetails.add(txtHandoverRef, gridBagConstraints1);
		
		btnHandoverSearch.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/plain/find.png")));
		btnHandoverSearch.setFocusable(false);
		btnHandoverSearch.setMargin(new java.awt.Insets(0, 0, 0, 0));
		btnHandoverSearch.setMaximumSize(new java.awt.Dimension(17, 17));
		btnHandoverSearch.setMinimumSize(new java.awt.Dimension(17, 17));
		btnHandoverSearch.setName("BEANSUPP_BTN");
		btnHandoverSearch.setPreferredSize(new java.awt.Dimension(17, 17));
		// Opens the handover picker through handleSelectHandover.
		btnHandoverSearch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnHandoverSearchActionPerformed(evt);
			}
		});
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 4;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		pnlDetails.add(btnHandoverSearch, gridBagConstraints1);
		
		lblQty.setText("Quantity");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(0, 3, 0, 4);
		pnlDetails.add(lblQty, gridBagConstraints1);
		
		lblLength.setText("Length");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(4, 3, 0, 8);
		pnlDetails.add(lblLength, gridBagConstraints1);
		
		lblWidth.setText("Width");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 4;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = GridBagConstraints.EAST;
		gridBagConstraints1.insets = new Insets(4, 4, 0, 4);
		pnlDetails.add(lblWidth, gridBagConstraints1);
		
		lblHeight.setText("Height");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 6;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = GridBagConstraints.EAST;
		gridBagConstraints1.insets = new Insets(4, 4, 0, 4);
		pnlDetails.add(lblHeight, gridBagConstraints1);
		
		lblContractVal.setText("Cont Val");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 4;
		gridBagConstraints1.gridy = 7;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(4, 4, 0, 4);
		pnlDetails.add(lblContractVal, gridBagConstraints1);
		
		jLabel3.setText("Description");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 13;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(4, 3, 0, 4);
		pnlDetails.add(jLabel3, gridBagConstraints1);
		
		txtDescription.setColumns(20);
		txtDescription.setRows(4);
		jScrollPane1.setViewportView(txtDescription);
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 13;
		gridBagConstraints1.gridwidth = 7;
		gridBagConstraints1.gridheight = 3;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.insets = new Insets(4, 0, 0, 0);
		pnlDetails.add(jScrollPane1, gridBagConstraints1);
		
		ftxtQty.setColumns(8);
		ftxtQty.setHorizontalAlignment(JTextField.RIGHT);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		pnlDetails.add(ftxtQty, gridBagConstraints1);
		
		ftxtLength.setColumns(8);
		ftxtLength.setHorizontalAlignment(JTextField.RIGHT);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(4, 0, 0, 0);
		pnlDetails.add(ftxtLength, gridBagConstraints1);
		
		ftxtWidth.setColumns(8);
		ftxtWidth.setHorizontalAlignment(JTextField.RIGHT);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 5;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(4, 0, 0, 0);
		pnlDetails.add(ftxtWidth, gridBagConstraints1);
		
		ftxtHeight.setColumns(8);
		ftxtHeight.setHorizontalAlignment(JTextField.RIGHT);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 7;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(4, 0, 0, 0);
		pnlDetails.add(ftxtHeight, gridBagConstraints1);
		
		ftxtContractVal.setColumns(8);
		ftxtContractVal.setHorizontalAlignment(JTextField.RIGHT);
		// Output field written by handleUpdateRates. ftxtVol, ftxtHval, ftxtQtyVol and ftxtLineVal
		// are disabled for the same reason.
		Helper.setComponentEnabled(ftxtContractVal, false);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 5;
		gridBagConstraints1.gridy = 7;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(4, 0, 0, 0);
		pnlDetails.add(ftxtContractVal, gridBagConstraints1);
		
		btnNewSite.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_new.png")));
		btnNewSite.setToolTipText("Create a new Site");
		btnNewSite.setMargin(new java.awt.Insets(2, 2, 2, 2));
		btnNewSite.setMaximumSize(new java.awt.Dimension(40, 20));
		btnNewSite.setMinimumSize(new java.awt.Dimension(25, 20));
		// Opens the site editor through handleNewGridRef so a grid ref can be added without
		// leaving the dialog.
		btnNewSite.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnNewSiteActionPerformed(evt);
			}
		});
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 4;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(1, 0, 1, 1);
		pnlDetails.add(btnNewSite, gridBagConstraints1);
		
		jLabel4.setText("Cont Rate");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 7;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(4, 3, 0, 0);
		pnlDetails.add(jLabel4, gridBagConstraints1);
		
		jLabel5.setText("Sq M");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 6;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.insets = new Insets(4, 4, 0, 4);
		pnlDetails.add(jLabel5, gridBagConstraints1);
		
		lblHireRate.setText("Hire Rate");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 9;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(4, 3, 0, 0);
		pnlDetails.add(lblHireRate, gridBagConstraints1);
		
		lblHireVal.setText("Hire Val");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 4;
		gridBagConstraints1.gridy = 9;
		gridBagConstraints1.insets = new Insets(4, 0, 0, 0);
		pnlDetails.add(lblHireVal, gridBagConstraints1);
		
		ftxtCrate.setColumns(8);
		ftxtCrate.setHorizontalAlignment(JTextField.RIGHT);
		// A committed contract-rate change may be pushed to the price list; see
		// ftxtCratePropertyChange.
		ftxtCrate.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				ftxtCratePropertyChange(evt);
			}
		});
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 7;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(4, 0, 0, 0);
		pnlDetails.add(ftxtCrate, gridBagConstraints1);
		
		ftxtVol.setColumns(8);
		ftxtVol.setHorizontalAlignment(JTextField.RIGHT);
		Helper.setComponentEnabled(ftxtVol, false);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 7;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(4, 0, 0, 0);
		pnlDetails.add(ftxtVol, gridBagConstraints1);
		
		ftxtHrate.setColumns(8);
		ftxtHrate.setHorizontalAlignment(JTextField.RIGHT);
		// A committed hire-rate change may be pushed to the price list; see
		// ftxtHratePropertyChange.
		ftxtHrate.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				ftxtHratePropertyChange(evt);
			}
		});
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 9;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(4, 0, 0, 0);
		pnlDetails.add(ftxtHrate, gridBagConstraints1);
		
		ftxtHval.setColumns(8);
		ftxtHval.setHorizontalAlignment(JTextField.RIGHT);
		Helper.setComponentEnabled(ftxtHval, false);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 5;
		gridBagConstraints1.gridy = 9;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(4, 0, 0, 0);
		pnlDetails.add(ftxtHval, gridBagConstraints1);
		
		jLabel8.setText("Total Vol");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(4, 3, 0, 4);
		pnlDetails.add(jLabel8, gridBagConstraints1);
		
		ftxtQtyVol.setColumns(8);
		ftxtQtyVol.setHorizontalAlignment(JTextField.RIGHT);
		Helper.setComponentEnabled(ftxtQtyVol, false);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(4, 0, 0, 0);
		pnlDetails.add(ftxtQtyVol, gridBagConstraints1);
		
		// Charge type changes are checked and priced in handleSetChargeType unless
		// _programInCharge is set.
		beanChargeType.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				beanChargeTypePropertyChange(evt);
			}
		});
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 6;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(3, 0, 0, 0);
		pnlDetails.add(beanChargeType, gridBagConstraints1);
		
		lblScaffType.setText("Equipment Type");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 8;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(3, 3, 0, 3);
		pnlDetails.add(lblScaffType, gridBagConstraints1);
		
		jLabel9.setText("Charge Type");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 6;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(0, 3, 0, 0);
		pnlDetails.add(jLabel9, gridBagConstraints1);
		
		// Equipment type changes are checked and priced in handleSetScaffoldingType unless
		// _programInCharge is set.
		beanScaffoldingType.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				beanScaffoldingTypePropertyChange(evt);
			}
		});
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 8;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(3, 0, 0, 0);
		pnlDetails.add(beanScaffoldingType, gridBagConstraints1);
		
		jLabel10.setText("Discount");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 11;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(4, 3, 0, 0);
		pnlDetails.add(jLabel10, gridBagConstraints1);
		
		ftxtDiscount.setColumns(8);
		ftxtDiscount.setHorizontalAlignment(JTextField.RIGHT);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 11;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(4, 0, 0, 0);
		pnlDetails.add(ftxtDiscount, gridBagConstraints1);
		
		ftxtLineVal.setColumns(8);
		ftxtLineVal.setHorizontalAlignment(JTextField.RIGHT);
		Helper.setComponentEnabled(ftxtLineVal, false);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 12;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(4, 0, 0, 0);
		pnlDetails.add(ftxtLineVal, gridBagConstraints1);
		
		jLabel12.setText("Line Val");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 12;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(4, 3, 0, 0);
		pnlDetails.add(jLabel12, gridBagConstraints1);
		
		ftxtEffHireVol.setColumns(8);
		ftxtEffHireVol.setHorizontalAlignment(JTextField.RIGHT);
		// Typing an effective volume switches that volume between the override and calculated
		// modes; see ftxtEffHireVolPropertyChange.
		ftxtEffHireVol.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				ftxtEffHireVolPropertyChange(evt);
			}
		});
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 9;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(4, 0, 0, 0);
		pnlDetails.add(ftxtEffHireVol, gridBagConstraints1);
		
		jLabel17.setText("Eff Hire Vol");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 9;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(4, 3, 0, 4);
		pnlDetails.add(jLabel17, gridBagConstraints1);
		
		ftxtEffChargeVol.setColumns(8);
		ftxtEffChargeVol.setHorizontalAlignment(JTextField.RIGHT);
		ftxtEffChargeVol.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				ftxtEffChargeVolPropertyChange(evt);
			}
		});
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 7;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(4, 0, 0, 0);
		pnlDetails.add(ftxtEffChargeVol, gridBagConstraints1);
		
		jLabel18.setText("Eff Charge Vol");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 7;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(4, 3, 0, 4);
		pnlDetails.add(jLabel18, gridBagConstraints1);
		
		// Enforces the minimum off-hire date for strike lines and marks the form dirty.
		beanHireDate.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				beanHireDatePropertyChange(evt);
			}
		});
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 10;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(4, 0, 0, 0);
		pnlDetails.add(beanHireDate, gridBagConstraints1);
		
		lblHireDate.setText("Date On Hire");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 10;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(4, 3, 0, 0);
		pnlDetails.add(lblHireDate, gridBagConstraints1);
		
		jLabel2.setText("Price List");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(4, 4, 0, 0);
		pnlDetails.add(jLabel2, gridBagConstraints1);
		
		// Choosing another price list reloads both rates through handleSetRates.
		cboUsePriceList.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				cboUsePriceListItemStateChanged(evt);
			}
		});
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.gridwidth = 7;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(4, 0, 0, 0);
		pnlDetails.add(cboUsePriceList, gridBagConstraints1);
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		getContentPane().add(pnlDetails, gridBagConstraints1);
		
		pnlButtons.setLayout(new GridBagLayout());
		
		pnlButtons.setBorder(BorderFactory.createEtchedBorder());
		btnSave.setText("Save");
		// Save closes the dialog only after handleSave succeeds.
		btnSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnSaveActionPerformed(evt);
			}
		});
		
		pnlButtons.add(btnSave, new GridBagConstraints());
		
		btnCancel.setText("Cancel");
		// Cancel may still save if the user answers YES to the unsaved-changes prompt.
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnCancelActionPerformed(evt);
			}
		});
		
		pnlButtons.add(btnCancel, new GridBagConstraints());
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		getContentPane().add(pnlButtons, gridBagConstraints1);
		
		pack();
	}//GEN-END:initComponents

/**
 * Keeps a strike line's off-hire date at or after the linked handover's minimum off-hire date. A
 * date picked two days before the minimum is replaced by the minimum after an information box. A
 * cleared date or a line with no link passes unchecked.
 */
private void beanHireDatePropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_beanHireDatePropertyChange
	if ("Date".equals(evt.getPropertyName())) {
		if (_line.isStrike()) {
			final Date newOhDate = (Date)evt.getNewValue();
			if (newOhDate != null) {
				final ScaffoldingDocketLine hoLine = getLinkedTo();
				if (hoLine != null) {
					final Date minOhDate = hoLine.getMinOffHireDate();
					// compareDate > 0 means the minimum falls after the chosen date. The minimum
					// written back then passes this same check, so the reset settles after one
					// round.
					if (Helper.compareDate(minOhDate, newOhDate) > 0) {
						Helper.msgBoxI(this, "Hire period must be at least 1 week", "Hire period too short");
						beanHireDate.setDate(minOhDate);
					}
				}
			}
		}
		// Any date change marks the form dirty, a forced reset included.
		setDirty(true);
	}
}//GEN-LAST:event_beanHireDatePropertyChange

private void cboUsePriceListItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_cboUsePriceListItemStateChanged
	// A selection change also sends DESELECTED for the old entry. Only SELECTED is handled, so the
	// rates load once per change.
	if (evt.getStateChange() == ItemEvent.SELECTED) {
		handleSetRates();
		setDirty(true);
	}
}//GEN-LAST:event_cboUsePriceListItemStateChanged

/**
 * The charge volume counts as overridden when the entered value differs from the total volume.
 * With a total of 22.5, entering 20 sets the override. Entering 22.5 or clearing the field clears
 * it, and handleSave then stores null.
 */
private void ftxtEffChargeVolPropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_ftxtEffChargeVolPropertyChange
	if ("value".equals(evt.getPropertyName())) {
		final BigDecimal newVal = (BigDecimal) evt.getNewValue();
		final BigDecimal vol = (BigDecimal) ftxtQtyVol.getValue();
		_overrideEffChargeVolume = (newVal != null) && (newVal.compareTo(vol) != 0);
		setDirty(true);
		// Recomputing writes the effective charge volume back: the calculated total when not
		// overridden, otherwise the user's value.
		handleUpdateRates();
	}
}//GEN-LAST:event_ftxtEffChargeVolPropertyChange

/**
 * Same rule as the charge volume, applied to the hire volume and _overrideEffHireVolume.
 */
private void ftxtEffHireVolPropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_ftxtEffHireVolPropertyChange
	if ("value".equals(evt.getPropertyName())) {
		final BigDecimal newVal = (BigDecimal) evt.getNewValue();
		final BigDecimal vol = (BigDecimal) ftxtQtyVol.getValue();
		_overrideEffHireVolume = (newVal != null) && (newVal.compareTo(vol) != 0);
		setDirty(true);
		handleUpdateRates();
	}
	
}//GEN-LAST:event_ftxtEffHireVolPropertyChange

/**
 * Once a charge type and a real price list are chosen, each committed contract-rate change asks
 * through handleChangeRate whether to record it in the price list.
 */
private void ftxtCratePropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_ftxtCratePropertyChange
	if ("value".equals(evt.getPropertyName())) {
		final ProductType pt = beanChargeType.getProductType();
		if ((pt != null) && (_usePLModel.getSelectedShadow() != null)) {
			if (!handleChangeRate(pt, (BigDecimal) evt.getOldValue(), (BigDecimal) evt.getNewValue())) {
				// If the user declines, the field goes back to its previous value.
				ftxtCrate.setValueNF(evt.getOldValue());
			}		
		}
	}
}//GEN-LAST:event_ftxtCratePropertyChange

/**
 * Same as ftxtCratePropertyChange but for the hire rate, keyed on the equipment type.
 */
private void ftxtHratePropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_ftxtHratePropertyChange
	if ("value".equals(evt.getPropertyName())) {
		final ProductType pt = beanScaffoldingType.getProductType();
		if ((pt != null) && (_usePLModel.getSelectedShadow() != null)) {
			if (!handleChangeRate(pt, (BigDecimal) evt.getOldValue(), (BigDecimal) evt.getNewValue())) {
				ftxtHrate.setValueNF(evt.getOldValue());
			}		
		}
	}
}//GEN-LAST:event_ftxtHratePropertyChange

/**
 * The rate field is enabled or disabled even while _programInCharge is set, so loading and forced
 * reverts keep it matched to the bean.
 */
private void beanChargeTypePropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_beanChargeTypePropertyChange
	if (beanChargeType.getPropertyName().equals(evt.getPropertyName())) {
		Helper.setComponentEnabled(ftxtCrate, evt.getNewValue() != null);
		// _programInCharge is true during init and while a handler restores an old type, so those
		// programmatic changes do not run the checks again.
		if (_programInCharge) {
			// Ignore
		} else {
			if (beanChargeType.getPropertyName().equals(evt.getPropertyName())) {
				handleSetChargeType((ProductType)evt.getOldValue(), (ProductType)evt.getNewValue());
			}
		}	
	}
}//GEN-LAST:event_beanChargeTypePropertyChange

/**
 * Same pattern as the charge-type handler, for the equipment type and hire rate.
 */
private void beanScaffoldingTypePropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_beanScaffoldingTypePropertyChange
	if (beanScaffoldingType.getPropertyName().equals(evt.getPropertyName())) {
		final Object newVal = evt.getNewValue();
		Helper.setComponentEnabled(ftxtHrate, newVal != null);
		if (_programInCharge) {
			// Ignore
		} else {
			if (beanScaffoldingType.getPropertyName().equals(evt.getPropertyName())) {
				handleSetScaffoldingType((ProductType)evt.getOldValue(), (ProductType)newVal);
			}
		}	
	}
}//GEN-LAST:event_beanScaffoldingTypePropertyChange

private void gridRefComboItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_gridRefComboItemStateChanged
	if (evt.getStateChange() == ItemEvent.SELECTED) {
		setDirty(true);
	}
}//GEN-LAST:event_gridRefComboItemStateChanged

private void btnHandoverSearchActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnHandoverSearchActionPerformed
	handleSelectHandover();
}//GEN-LAST:event_btnHandoverSearchActionPerformed

private void btnNewSiteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnNewSiteActionPerformed
	handleNewGridRef();
}//GEN-LAST:event_btnNewSiteActionPerformed

/**
 * isSaved is cleared first, so discarding leaves getLine() returning null. Answering YES runs
 * handleSave, which sets it again.
 */
private void btnCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelActionPerformed
	isSaved = false;
	if (handleDirty()) {
		handleClose();
	}
}//GEN-LAST:event_btnCancelActionPerformed

/**
 * A failed validation leaves the dialog open with the entered values intact.
 */
private void btnSaveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSaveActionPerformed
	if (handleSave()) {
		handleClose();
	}
}//GEN-LAST:event_btnSaveActionPerformed

/**
 * The Save button's enabled state is the dirty flag that handleDirty reads. Marking the form dirty
 * also clears isSaved, while marking it clean leaves isSaved unchanged.
 */
private void setDirty(final boolean dirty) {
	btnSave.setEnabled(dirty);
	isSaved = isSaved && !dirty;
}

/**
 * Read after the dialog closes to learn whether the last action was a successful save.
 */
public boolean isSaved() {
		return isSaved;
	}

/**
 * Returns true when the dialog may close: nothing changed, the user saved successfully, or the
 * user chose to lose the changes. Cancel, or a save that fails validation, returns false and keeps
 * editing.
 */
private boolean handleDirty() {
		if (!btnSave.isEnabled()) {
			return true;
		} else {
			final int answer = Helper.msgBoxYesNoCancel(this, "Changes have been made to this line. Do you want to save the changes?\nPress YES to save, NO to lose changes or Cancel to continue editing", "Do you want to Save Changes?");
			if (answer == JOptionPane.YES_OPTION) {
				return handleSave();
			} else if (answer == JOptionPane.NO_OPTION) {
				return true;
			}
			return false;
		}
	}

private void handleClose() {
		setVisible(false);
		dispose();
	}

/**
 * Collects every validation error and shows them in one box. Only when the list is empty are the
 * fields copied into _line. No save call on the line is made here; the caller decides what to do
 * with getLine().
 */
private boolean handleSave() {
		final StringBuffer errList = new StringBuffer();
		final CustomerSite gridRef = (CustomerSite) gridRefCombo.getSelectedItem();
		// This null check guarantees gridRef is non-null at the copy step below.
		if (gridRef == null) {
			errList.append("\t- Must select grid ref\n");
		}
		final BigDecimal qty = (BigDecimal)ftxtQty.getValue();
		// Strike lines need a quantity and a linked handover. The quantity may not exceed the
		// handover quantity, and the off-hire date must not fall before the handover's minimum
		// off-hire date.
		if (_line.isStrike()) {
			if (qty == null) {
				errList.append("\t- Quantity required\n");
			}
			// Reads the _linkedTo field directly. It holds the cached link from init or the new
			// choice made in the handover picker.
			if (_linkedTo == null) {
				errList.append("\t- Line must be linked to handover\n");
			} else {
				// Example: a handover of 10 with a strike quantity of 12 adds an error quoting
				// 10.00. A quantity equal to the handover passes.
				if ((qty != null) && (qty.compareTo(_linkedTo.getQty()) > 0)) {
					errList.append("\t- Strike quantity greater than handover (" + _linkedTo.getQty().setScale(2, RoundingMode.HALF_UP) + ")\n");
				}
			}
			final Date offHire = beanHireDate.getDate();
			if (offHire == null) {
				errList.append("\t- Enter off-hire date\n");
			} else {
				if (_linkedTo != null) {
					final Date minOffHireDate = _linkedTo.getMinOffHireDate();
					// compareDate < 0 means the off-hire date falls before the minimum, which is
					// shown in UK date format.
					if (Helper.compareDate(offHire, minOffHireDate) < 0) {
						errList.append("\t- Hire period must be at least 1 week (").append(Helper.formatUKDate(minOffHireDate)).append(")\n");
					}
				}
			}
		} else {
			if (beanScaffoldingType.getProductType() != null) { // We must have a hire date otherwise
				final Date onHire = beanHireDate.getDate();
				if (onHire == null) {
					errList.append("\t- Enter on-hire date\n");
				}
			}
		}
		// All errors are reported together, each on its own tab-indented line.
		if (errList.length() > 0) {
			Helper.msgBox(this,
					"The following errors have occurred:\n" + errList.toString(), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		} else {
			_line.setGridRefId(gridRef.getSite());
			_line.setLength((BigDecimal) ftxtLength.getValue());
			_line.setWidth((BigDecimal) ftxtWidth.getValue());
			_line.setHeight((BigDecimal) ftxtHeight.getValue());
			// When an override flag is off, the effective volume is stored as null rather than as
			// the calculated value.
			_line.setEffHireVol(_overrideEffHireVolume ? (BigDecimal) ftxtEffHireVol.getValue() : null);
			_line.setEffChargeVol(_overrideEffChargeVolume ? (BigDecimal) ftxtEffChargeVol.getValue() : null);
			// Stores the shadow of the chosen combo entry, which is null for "none".
			_line.setPriceList((ie.galrirel.SalesOrder.PriceList)_usePLModel.getSelectedShadow());
			_line.setContractRate((BigDecimal) ftxtCrate.getValue());
			_line.setHireRate((BigDecimal) ftxtHrate.getValue());
			_line.setDiscount((BigDecimal) ftxtDiscount.getValue());
			_line.setScaffoldingType(beanScaffoldingType.getProductType());
			_line.setChargeType(beanChargeType.getProductType());
			_line.setDescription(txtDescription.getText());
			// Written for both kinds of line. For an on-hire line it is whatever getLinkedTo()
			// cached, which may be null.
			_line.setLinkedTo(_linkedTo);
			// The single date picker is stored as the off-hire date on a strike line and as the
			// date out on an on-hire line.
			if (_line.isStrike()) {
				_line.setOffHireDate(beanHireDate.getDate());
				// The remaining quantity is the handover's quantity less the entered quantity.
				// It is taken from the handover line, not from this line's stored quantity.
				final BigDecimal remaining = _linkedTo.getQty().subtract(qty);
				// Example: a handover of 10 and a strike of 6 leave 4, so off-hire is still
				// required. When the remainder is exactly zero the flag is left as it was, not set
				// false.
				if (Helper.ZERO.compareTo(remaining) != 0) {
					_line.setOffhireRequired(true);
					// The warning is shown only for a new strike line whose handover has an
					// effective volume of its own.
					if (!_line.isPersistent() && (!_linkedTo.isnullEffChargeVol() || !_linkedTo.isnullEffHireVol())) {
						Helper.msgBoxW(this, "<html>Volume(s) have been overridden on handover line, but entire <br>quantity has not been struck. This may cause an issue on <br>the remaining quantity of " + remaining.setScale(2, RoundingMode.HALF_UP) + " on handover #" + _linkedTo.getDocket().getDocketNo() + "</html>", "Remaining Quantity");
					}
				}
			} else {
				_line.setDateOut(beanHireDate.getDate());
			}
			// Quantity is written last on both branches; it was already validated above for strike
			// lines.
			_line.setQty(qty);
			// Makes getLine() return the line and tells the caller the save succeeded.
			isSaved = true;
			return true;
		}
	}

/**
 * Header row of the handover picker, holding the grid ref label and txtGR.
 */
private JPanel jPanel1;

private JButton btnCancel;

/**
 * Body of the handover selection dialog shown by handleSelectHandover.
 */
private JPanel pnlSelectHandover;

private SiteCombo gridRefCombo;

private beanProductTypeSearch beanChargeType;

private FocusFormattedTextField ftxtNewVal;

private FocusFormattedTextField ftxtEffChargeVol;

private JLabel lblScaffType;

private JLabel jLabel2;

private FocusFormattedTextField ftxtHeight;

private FocusFormattedTextField ftxtEffHireVol;

private JLabel jLabel18;

private JLabel jLabel9;

private JLabel jLabel17;

private FocusFormattedTextField ftxtDiscount;

private JLabel lblHireRate;

private beanProductTypeSearch beanScaffoldingType;

private JComboBox cboUsePriceList;

private FocusFormattedTextField ftxtContractVal;

private FocusFormattedTextField ftxtVol;

private JLabel jLabel13;

/**
 * Body of the rate-change confirmation shown by handleChangeRate.
 */
private JPanel pnlChangeRate;

/**
 * Its enabled state doubles as the form's dirty flag; see setDirty and handleDirty.
 */
private JButton btnSave;

private JPanel pnlButtons;

private JLabel lblContractVal;

private JButton btnNewSite;

private JLabel jLabel11;

private JTextArea txtDescription;

private JLabel jLabel14;

private JScrollPane jScrollPane2;

/**
 * One row per candidate handover line; the line object is kept in the model's shadow column.
 */
private JTable tblHandovers;

private JLabel jLabel16;

/**
 * Holds the on-hire date or the off-hire date, depending on whether the docket is a strike.
 */
private beanDatePicker beanHireDate;

private FocusFormattedTextField ftxtQty;

private JLabel jLabel10;

private JLabel lblHandover;

private JLabel jLabel1;

private JLabel jLabel15;

private JPanel pnlDetails;

private JLabel jLabel3;

private JTextField txtHandoverRef;

private JLabel jLabel4;

private FocusFormattedTextField ftxtLineVal;

private JLabel lblHireVal;

/**
 * Total volume from handleUpdateRates; the effective-volume handlers compare against it to decide
 * whether a value is an override.
 */
private FocusFormattedTextField ftxtQtyVol;

private FocusFormattedTextField ftxtLength;

/**
 * Date from which a confirmed rate change takes effect; it defaults to the operating date.
 */
private beanDatePicker beanActiveDate;

private FocusFormattedTextField ftxtOldVal;

private FocusFormattedTextField ftxtHrate;

private FocusFormattedTextField ftxtHval;

private JLabel lblWidth;

private JLabel jLabel5;

private FocusFormattedTextField ftxtCrate;

private JLabel lblQty;

private JLabel lblHeight;

private JLabel jLabel12;

private JLabel jLabel8;

private JScrollPane jScrollPane1;

private JButton btnHandoverSearch;

private JTextField txtGR;

private FocusFormattedTextField ftxtWidth;

private JLabel lblHireDate;

private JLabel lblLength;

	/**
	 * Declares no members of its own; it is used only for the small handover search button.
	 */
	private class SearchButton extends JButton implements SwingConstants {
	}

	/**
	 * Creates a blank site for the docket's customer and opens the site editor on it. Only if the
	 * editor reports ok is the combo reloaded and the new site selected.
	 */
	private void handleNewGridRef() {
		final Customer c = _line.getDocket().getCustomer();
		final CustomerSite newSite = new CustomerSite();
		newSite.setCustomer(c);
		final ifrmCustomerSiteEditor siteEditor = new ifrmCustomerSiteEditor(newSite);
		siteEditor.showMe(false);
		if (siteEditor.ok()) {
			gridRefCombo.init(true);
			gridRefCombo.setSite(newSite);
		}
	}

	/**
	 * Returns null unless the last close followed a successful save, so callers can tell a cancel
	 * from a save.
	 */
	public ScaffoldingDocketLine getLine() {
		return isSaved ? _line : null;
	}

	/**
	 * Cache of the linked handover line. It also holds the user's new choice from the picker until
	 * handleSave writes it to the line.
	 */
	private ScaffoldingDocketLine _linkedTo = null;
	
	/**
	 * Loads the link from the line on first use. A line with no link leaves this null, so the line
	 * is asked again on every later call.
	 */
	private ScaffoldingDocketLine getLinkedTo() {
		if (_linkedTo == null) {
			_linkedTo = _line.getLinkedTo();
		}
		return _linkedTo;
	}
	
	/**
	 * Needs a grid ref. It lists that grid ref's lines, preselects the current link and asks for a
	 * choice. OK with a row selected sets the link and can copy the handover's details. OK with no
	 * row keeps the current link but still refreshes the display and marks the form dirty. Cancel
	 * changes nothing.
	 */
	private void handleSelectHandover() {
		final CustomerSite gridRef = (CustomerSite) gridRefCombo.getSelectedItem();
		if (gridRef != null) {
			txtGR.setText(gridRef.getDescription());
			final List<ScaffoldingDocketLine> lines = ScaffoldingDocketLine.findByGridRef(gridRef);
	    	// Eight visible columns, plus one shadow column holding the ScaffoldingDocketLine
	    	// itself.
	    	final DCSTableModel docsTM = new DCSTableModel(
	    			new String[]{"Docket #", "Date", "Code", "Qty", "Len", "Wid", "Ht", "Signed By"},
	    			new Class[]{Integer.class, Date.class, String.class, BigDecimal.class, BigDecimal.class, 
	    				BigDecimal.class, BigDecimal.class, Worker.class},
	    			new String[]{""},
	    			new Class[]{ScaffoldingDocketLine.class});

	    	tblHandovers.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			final ScaffoldingDocketLine lt = getLinkedTo();
			// -1 stands for no current link. Rows are matched to the link by nsuk.
			final int selectedPK = (lt == null) ? -1 : lt.getNsuk();
			int selectedRow = -1;
			int rowNdx = 0;
			for (ScaffoldingDocketLine l : lines) {
				final Object[] data = new Object[docsTM.getColumnCount()];
				if (selectedPK == l.getNsuk()) {
					selectedRow = rowNdx;
				}
				final ScaffoldingDocket d = l.getDocket();
				data[0] = d.getDocketNo();
				data[1] = d.getDocketDate();
				final ProductType st = l.getScaffoldingType();
				// A line without an equipment type shows "<unknown>" in the code column.
				data[2] = st == null ? "<unknown>" : st.getPlu();
				data[3] = l.getQty();
				data[4] = l.getLength();
				data[5] = l.getWidth();
				data[6] = l.getHeight();
				data[7] = d.getSignedBy();
				// The shadow value is read back by getShadowValueAt when the user confirms.
				docsTM.addDataRow(data, new Object[]{l});
				rowNdx++;
			}
			tblHandovers.setModel(docsTM);
			if (selectedRow >= 0) {
				tblHandovers.setRowSelectionInterval(selectedRow, selectedRow);
			}
			// The same panel and table are reused each time the picker opens; the model is
			// replaced above.
			int response = JOptionPane.showConfirmDialog(this, pnlSelectHandover, "Select Handovers", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
			if (response == JOptionPane.OK_OPTION) {
				final int sel = tblHandovers.getSelectedRow();
				Vector newList = null;
				if (sel != -1) {
					// The link is set whether or not the details are copied; this answer only
					// decides the copying.
					response = Helper.msgBoxYesNo(this, "Use details from linked handover?", "Use Handover Details");
					final ScaffoldingDocketLine line = (ScaffoldingDocketLine) docsTM.getShadowValueAt(sel, 0);
					if (response == JOptionPane.YES_OPTION) { 
						ftxtQty.setValueNF(line.getQty());
						ftxtLength.setValueNF(line.getLength());
						ftxtWidth.setValueNF(line.getWidth());
						ftxtHeight.setValueNF(line.getHeight());
						// The hire rate is zeroed before the handover's type is copied. The zero
						// rate also makes handleSetScaffoldingType fill in the price-list rate
						// without asking.
						ftxtHrate.setValueNF(Helper.ZERO);
						// With _programInCharge false this fires handleSetScaffoldingType, which
						// checks the PLU and loads the price-list rate when a real list is
						// selected.
						beanScaffoldingType.setProductType(line.getScaffoldingType());
						// Recomputes with the copied quantity and dimensions.
						handleUpdateRates();
					}
					_linkedTo = line;
				}
				// Shows the new docket number in txtHandoverRef.
				handleSetHandovers();
				setDirty(true);
			}
		} else {
			Helper.msgBox(this, "Please set the grid reference",
					"Select Grid Ref", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Shows the linked docket number, or clears the field when there is no link.
	 */
	private void handleSetHandovers() {
		final ie.torletec.hire.scaffolding.data.ScaffoldingDocketLine linkedTo = getLinkedTo();
		txtHandoverRef.setText(linkedTo != null ? Integer.toString(linkedTo.getDocket().getDocketNo()) : null);		
	}

	/**
	 * Recomputes every derived field from the current inputs. Contract value is contract rate
	 * times charge volume, hire value is hire rate times hire volume, and line value is their sum
	 * less the discount. Example: rate 3 times 22.5 gives 67.50, rate 2 times 20 gives 40, and a
	 * discount of 5 leaves 102.50.
	 */
	private void handleUpdateRates() {
		final BigDecimal qty = (BigDecimal)ftxtQty.getValue();
		final BigDecimal l = (BigDecimal) ftxtLength.getValue();
		final BigDecimal w = (BigDecimal) ftxtWidth.getValue();
		final BigDecimal h = (BigDecimal) ftxtHeight.getValue();
		BigDecimal cev = (BigDecimal) ftxtEffChargeVol.getValue();
		BigDecimal hev = (BigDecimal) ftxtEffHireVol.getValue();
		BigDecimal vol  = Helper.ZERO;
		BigDecimal qtyVol  = Helper.ZERO;
		BigDecimal cval = Helper.ZERO;
		BigDecimal hval = Helper.ZERO;
		
		// vol is the plain length times width times height, with no quantity or width rounding.
		// Length 2.5, width 1.9 and height 3 give 14.25.
		if (null != l && null != w && null != h) {
			vol = l.multiply(w).multiply(h);
			if (qty != null) {
				// Total volume is quantity x length x rounded width x height, as the line bills it.
				// For example qty 2, length 2.5, width 1.9 (rounded 1.5) and height 3 gives 2 x 2.5
				// x 1.5 x 3 = 22.5.
				qtyVol = qty.multiply(l).multiply(
						ScaffoldingDocketLine.roundWidth(w)).multiply(h);
				// An overridden volume keeps the user's value; otherwise it follows the total
				// volume.
				if (!_overrideEffHireVolume) {
					hev = qtyVol; 
				}
				if (!_overrideEffChargeVolume) {
					cev = qtyVol;
				}
				// The rates are read from the fields directly; init fills both with at least 1.00.
				cval = ((BigDecimal) ftxtCrate.getValue()).multiply(cev);
				hval = ((BigDecimal) ftxtHrate.getValue()).multiply(hev);
			}
		}

		// All outputs are written even when inputs are missing, so stale totals are replaced by
		// zero. In that case the effective volumes keep their current field values.
		ftxtVol.setValueNF(vol);
		ftxtQtyVol.setValueNF(qtyVol);
		ftxtEffHireVol.setValueNF(hev);
		ftxtEffChargeVol.setValueNF(cev);
		ftxtContractVal.setValueNF(cval);
		ftxtHval.setValueNF(hval);
		// The discount is a flat amount subtracted from the sum, not a percentage. A blank
		// discount counts as zero.
		ftxtLineVal.setValueNF(cval.add(hval).subtract(ftxtDiscount.getValue() != null ? (BigDecimal)ftxtDiscount.getValue() : Helper.ZERO));
	}
	
	private Integer _handoverId = null;
	/**
	 * When true, the field holds a user value that handleUpdateRates must keep and handleSave must
	 * store.
	 */
	private boolean _overrideEffHireVolume = false;
	private boolean _overrideEffChargeVolume = false;
	private ScaffoldingDocketLine _line = null;
	/**
	 * Set only by a successful handleSave; cleared by Cancel and by any later change.
	 */
	private boolean isSaved = false;
	private List<ScaffoldingDocketLine> _handovers = null;
	/**
	 * -1 means the product was not configured or not found, which turns off the PLU checks.
	 */
	private int _equipmentProdId = -1;
	private int _chargeProdId = -1;
	private Customer _cust = null;
	/**
	 * Starts true so type-bean events fired while the form loads are ignored; init sets it false
	 * at the end.
	 */
	private boolean _programInCharge = true;
	/**
	 * Lazily loaded by getCustPriceList.
	 */
	private PriceList _custPriceList = null;
	private static final int CHANGE_HIRE_RATE = 1;
	private static final int CHANGE_CHARGE_RATE = 2;
	private DCSComboBoxModel _usePLModel = null;

	/**
	 * Returns the nsuk of the product with the given code. A missing code or a code that is not
	 * found shows an error naming pdesc and returns -1.
	 */
	private int getProductId(final String code, final String pdesc) {

		Product p = null;
		String err = null;
		if (code != null) {
			try {
				// findbyCod signals a missing product with JDataNotFoundException, which the catch
				// turns into the error text.
				return Product.findbyCod(code).getNsuk();
			} catch (JDataNotFoundException e) {
				err = "Product '" + code + "' not found";
			}
		} else {
			err = "Product code not configured";
		}
		if (err != null) {
			Helper.msgBoxE(this, pdesc + " - " + err, "Error");
		}
		return -1;
	}
	
	/**
	 * revert starts true, so any early return or exception before the end restores the old type in
	 * the finally block. The restore runs under _programInCharge, so it does not come back here. A
	 * null type is accepted. A wrong PLU is rejected and reverted. setDirty runs only when the
	 * method completes normally.
	 */
	private void handleSetScaffoldingType(final ProductType oldVal, final ProductType newVal) {
		boolean revert = true;
		try {
			if (newVal != null) {
				// The equipment type must belong to the configured equipment product; the check is
				// skipped when that id is negative.
				if ((_equipmentProdId >= 0) && (newVal.getProduct() != _equipmentProdId)) {
					Helper.msgBoxE(this, newVal.getPlu() + " must be a PLU of " + SystemConfiguration.getScaffoldingEquipmentCode(), 
							"Illegal PLU");
					return;
				} else {
					// The rate is looked up only when a real price list is selected, not "none".
					if (_usePLModel.getSelectedShadow() != null) {
						final BigDecimal hr = (BigDecimal) ftxtHrate.getValue();
						// Check hire rate
						boolean update = false;
						final BigDecimal newHr = getRate(newVal);
						// A blank or zero hire rate is replaced without asking; a different
						// non-zero rate needs the user's YES. An equal rate is left as it is.
						if (hr == null || Helper.ZERO.compareTo(hr) == 0) {
							update = true;
						} else {
							if (hr.compareTo(newHr) != 0) {
								final int answer = Helper.msgBoxYesNo(this, "Update hire charge to that listed for equipment '" + 
										newVal.getPlu() + "'?\n\t- Old value = " + hr + "\n\t- New value = " + newHr,
										"Update Rate?");
								if (answer == JOptionPane.YES_OPTION) {
									update = true;
								}
							}
						}
						if (update) {
							ftxtHrate.setValueNF(newHr);
							handleUpdateRates();
						}
					}
				}
			}
			revert = false;
		} finally {
			if (revert) {
				_programInCharge = true;
				beanScaffoldingType.setProductType(oldVal);
				_programInCharge = false;
			}
		}
		setDirty(true);	
	}
	
	/**
	 * Same flow as handleSetScaffoldingType, for the charge type and contract rate. On a wrong PLU
	 * this path restores the bean itself before returning. The finally block then restores it once
	 * more, because revert is still true, and leaves _programInCharge false.
	 */
	private void handleSetChargeType(final ProductType oldVal, final ProductType newVal) {

		boolean revert = true;
		try {
			if (newVal != null) {
				// The charge type must belong to the configured charge product; the check is
				// skipped when that id is negative.
				if ((_chargeProdId >= 0) && (newVal.getProduct() != _chargeProdId)) {
					Helper.msgBoxE(this, newVal.getPlu() + " must be a PLU of " + SystemConfiguration.getScaffoldingChargeCode(), 
							"Illegal PLU");
					_programInCharge = true;
					beanChargeType.setProductType(oldVal);
					return;
				} else {
					if (_usePLModel.getSelectedShadow() != null) {
						final BigDecimal cr = (BigDecimal) ftxtCrate.getValue();
						boolean update = false;
						final BigDecimal newCr = getRate(newVal);
						if (cr == null || Helper.ZERO.compareTo(cr) == 0) { // Just default
							update = true;
						} else {
							// A differing non-zero contract rate is replaced only if the user
							// agrees.
							if (cr.compareTo(newCr) != 0) {
								final int answer = Helper.msgBoxYesNo(this, "Update contract charge to that listed for service '" + 
										newVal.getPlu() + "'?\n\t- Old value = " + cr + "\n\t- New value = " + newCr,
										"Update Rate?");
								if (answer == JOptionPane.YES_OPTION) {
									update = true;
								}
							}
						}
						if (update) {
							ftxtCrate.setValueNF(newCr);
							handleUpdateRates();
						}
					}
				}
			}
			revert = false;
		} finally {
			if (revert) {
				_programInCharge = true;
				beanChargeType.setProductType(oldVal);
				_programInCharge = false;
			}
		}
		setDirty(true);
	}
	
	/**
	 * Caches the customer's own price list. A null result is not cached, so it is fetched again on
	 * the next call.
	 */
	private PriceList getCustPriceList() {
		if (_custPriceList == null) {
			_custPriceList = _cust.getMyPriceList();
		}
		return _custPriceList;
	}
	
	/**
	 * Looks up a product type's selling price excluding VAT. The lookup uses the
	 * price list selected in the combo. Any failure is thrown as a runtime
	 * exception.
	 */
	private BigDecimal getRate(final ProductType pt) {
		// Runs the getpluprices stored procedure for the product type and the selected price list,
		// passing 0 as the third argument, and closes both handles in finally.
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Helper.prepareSP("{call getpluprices(?,?,?)}");
			pt.getNsuk();
			final PriceList pl = (PriceList) _usePLModel.getSelectedShadow();
			// Throws when "none" is selected. The message names the customer even though the list
			// comes from the combo.
			if (pl == null) {
				throw new JDataRuntimeException("No pricelist defined for " + _cust.getName());
			}		
			stmt.setInt(1, pt.getNsuk());
			stmt.setInt(2, pl.getNsuk());
			stmt.setInt(3, 0);
			rs = stmt.executeQuery();
			// An empty result throws a runtime exception.
			if (!rs.next()) {
				throw new JDataRuntimeException("getpluprices() : returned no rows");
			} else {
				// Column 1 is an error code and column 2 its message; any non-zero code throws.
				final int err = rs.getInt(1);
				if (err != 0) {
					throw new JDataRuntimeException("Error calling getPLUPrices() : (" + err + ") " + rs.getString(2));
				}
				BigDecimal costPrice = ie.galrirel.JData.Helper.ZERO;
				BigDecimal margin = ie.galrirel.JData.Helper.ZERO;
				Money selling = null;
				BigDecimal quantity = ie.galrirel.JData.Helper.ONE;
				BigDecimal discPercent = ie.galrirel.JData.Helper.ZERO;
				BigDecimal discount = ie.galrirel.JData.Helper.ZERO;
				BigDecimal promoPrice = ie.galrirel.JData.Helper.ZERO;
				BigDecimal listPrice = ie.galrirel.JData.Helper.ZERO;
						
				rs.getShort(9);
				// Columns 8, 12 and 13 fill costPrice, promoPrice and listPrice. A null column
				// keeps that value at zero.
				if (rs.getBigDecimal(8) != null) {
					costPrice = rs.getBigDecimal(8);
				}
				if (rs.getBigDecimal(12) != null) {
					promoPrice = rs.getBigDecimal(12);
				}
				if (rs.getBigDecimal(13) != null) {
					listPrice = rs.getBigDecimal(13);
				}
				// Type 2 keeps the list price, and type 1 replaces it with the promotional price.
				// Type 3 throws with a hint that the PLU may be missing from the list, and any
				// other value throws as invalid.
				final int sellPriceType = rs.getInt(17);
				switch (sellPriceType) {
				case 2 :
					break;
				case 1 :
					listPrice = promoPrice;
					break;
				case 3 :
					throw new ApplicationException("Unexpected selling price type ("
							+ sellPriceType + "). Is '" + pt.getPlu() + "' defined on pricelist '" + 
							pl.getCod() + "'?");
				default :
					throw new JDataRuntimeException("Invalid selling price type (" + sellPriceType + "");
				}
				// Column 15 gives the discount percentage; a null leaves it at zero.
				if (rs.getBigDecimal(15) != null) {
					discPercent = rs.getBigDecimal(15);
				}
				// The price item is built from cost, list price and discount percentage; its
				// totals give the price excluding VAT that is returned.
				final PriceItem pi = new PriceItem();
				pi.setCostPrice(costPrice);
				pi.setListPrice(listPrice);
				pi.setDiscountPercentage(discPercent);
				pi.setTotals();
				return pi.getSellPriceExVatDisplay();
			}
		} catch (SQLException e) {
			throw new JDataRuntimeException("Error calling getpluprices", e);
		} finally {
			Helper.close(rs);
			Helper.close(stmt);
		}
	}
	
	/**
	 * Shows the old and new rates and an active date defaulting to the operating date. YES writes
	 * a PriceListHistory entry for the product type and returns true; NO returns false so the
	 * caller restores the field. A save failure is rethrown as a runtime exception.
	 */
	private boolean handleChangeRate(final ProductType pt, final BigDecimal oldVal, final BigDecimal newVal) {
		ftxtOldVal.setValue(oldVal);
		ftxtNewVal.setValue(newVal);
		beanActiveDate.setDate(SystemInfo.getOperatingDate());
		int ans = JOptionPane.showConfirmDialog(this, pnlChangeRate, "Change rate", JOptionPane.YES_NO_OPTION);
		if (ans == JOptionPane.YES_OPTION) {
			final PriceListHistory plh = new PriceListHistory();
			// The history entry goes to the customer's own price list, read from the docket's
			// customer, not to the list selected in the combo.
			plh.setPricelist(_line.getDocket().getCustomer().getMyPriceList().getNsuk());
			plh.setProductType(pt.getNsuk());
			plh.setSellPrice(newVal);
			plh.setActiveDate(beanActiveDate.getDate());
			try {
				plh.save();
				return true;
			} catch (JDataUserException e) {
				throw new JDataRuntimeException("Error updating price list");
			}
		}
		return false;
	}

	/**
	 * Loads both rates from the selected list, overwriting them without asking, unlike the type
	 * handlers. With "none" selected the current rates stay. The totals are recomputed only if at
	 * least one type is set.
	 */
	private void handleSetRates() {
		final PriceList pl = (PriceList) _usePLModel.getSelectedShadow();
		if (pl != null) {
			boolean updateRates = false;
			// Set scaffolding rate
			ProductType pt = beanScaffoldingType.getProductType();
			if (pt != null) {
				final BigDecimal rate = getRate(pt);
				ftxtHrate.setValueNF(rate);
				updateRates = true;
			}
			// Set charge rate
			pt = beanChargeType.getProductType();
			if (pt != null) {
				ftxtCrate.setValueNF(getRate(pt));
				updateRates = true;
			}
			if (updateRates) {
				handleUpdateRates();
			}
		}
	}
}
