/*
 * Edits one purchase order line (a PoDetail) for a single supplier inside a dialog. The
 * constructor builds the widgets and fills the combo models. For a saved line it copies the stored
 * values onto the form. It then loads three read-only tables for the line: goods inwards, purchase
 * invoices, and a twelve-month sales history computed on a SwingWorker. Choosing a product type
 * looks up the supplier's price references to derive the expected unit cost, nominal and VAT, and
 * recalculateMoneyValues turns cost, VAT and quantity into totals and writes the cost into the
 * line. Several handlers write into the line as soon as a field changes, so discarding goes
 * through the line's cancel(), while OK validates, copies the remaining fields, calls virtualSave
 * and fires "dlg_PO_finished".
 */
package ie.galrirel.PurchaseOrderUI;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.Messages;
import ie.galrirel.PurchaseOrder.PoDetail;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.ForeignExchange;
import ie.galrirel.accounts.common.Money;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.nominal.NominalAncestorChecker;
import ie.galrirel.accounts.nominal.ReservedAccount;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductEditor;
import ie.galrirel.accounts.stock.ProductSession;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.accounts.stock.ProductTypeSupplier;
import ie.galrirel.beans.BeanNominalSearch;
import ie.galrirel.beans.BeanOneLineDescription;
import ie.galrirel.beans.beanDescription;
import ie.galrirel.beans.beanPlantSearch;
import ie.galrirel.beans.beanProductTypeSearch;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DescriptionComparator;
import ie.galrirel.common.Period;
import ie.galrirel.prices.wizard.ProductTypeSessionExtension;
import ie.galrirel.prices.wizard.ui.PriceChangesWizardIFrame;
import ie.torletec.authorization.AuthorizationManagerType;
import ie.torletec.dao.ProjectCostCategoryDAO;
import ie.torletec.hire.PdescParts;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.SinglesExt;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.project.ui.ProjectTextField;
import ie.torletec.project.ui.ProjectsIFrame;
import ie.torletec.util.ForceFocus;

import java.awt.EventQueue;
import java.awt.event.ItemEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implements Observer so a product editor opened from the new-product button can push its result
 * back through update(), which then selects the session's first product type in the product
 * search.
 */
public class dlgPurchaseOrderItem_1 extends DCSDialog implements Observer {

	/**
	 * Logger used by the sales-history worker, both for a month that returns no result row and for
	 * query or model failures.
	 */
	private static final Log log = LogFactory.getLog(dlgPurchaseOrderItem_1.class);

	/**
	 * VAT rate model whose shadow objects are Vat records. recalculateMoneyValues reads the
	 * selected shadow as the line's VAT, and init and handleProductChanged preselect a rate from
	 * the supplier or the product.
	 */
	private DCSComboBoxModel thisVatRateCBM = null;

	/**
	 * Order type model with two entries whose shadows are the Integer codes PoDetail.STOCK_ORDER
	 * and PoDetail.XHIRE_ORDER; handleOK casts the selected shadow to Integer and stores it on the
	 * line.
	 */
	private DCSComboBoxModel thisOrderTypeCBM = null;

	/**
	 * Parts model built from the selected plant item's PlantDesc each time a single item is
	 * chosen. It stays null until then, and handlePartNameChanged returns early while it is null.
	 */
	private DCSComboBoxModel thisPartsCBM = null;

	/**
	 * Depot model for the location combo. The location handlers cast its selected shadow to Depot
	 * and store that depot's code on the line.
	 */
	private DCSComboBoxModel thisLocationCBM = null;

	/**
	 * The line being edited. The location, project, cost category, product type and expected cost
	 * are written into it as soon as those fields change rather than only on OK, which is why
	 * discarding the dialog goes through its cancel().
	 */
	private PoDetail thisPoDetail = null;

	/**
	 * Part chosen from the parts combo. On OK its part name is copied to the line, but only when a
	 * single plant item is also selected.
	 */
	private PdescParts thisPdescParts = null;

	/**
	 * Supplier the line is ordered from. Its price references, currency, agreed rate and VAT code
	 * decide the unit cost and the default VAT in handleProductChanged.
	 */
	private Supplier mySupplier = null;

	/**
	 * Money object for the line's expected unit cost. init gives it the order head's currency and
	 * agreed rate, recalculateMoneyValues sets its VAT and foreign value from the form, and both
	 * that method and handleOK pass it to the line.
	 */
	private Money myMoney;

	/**
	 * Becomes true only once handleOK has validated and saved the line; callers read it through
	 * ok() after the dialog closes to tell OK from Cancel.
	 */
	private boolean ok = false;

	/**
	 * Stays false while the constructor fills the form. Events fired by that filling reach
	 * handlePlantChanged, handlePartNameChanged and handleProductChanged and return at once,
	 * instead of rerunning the cost lookup over a saved line's values.
	 */
	private boolean afterInitialization = false;

	/**
	 * Agreed rate from the order head. It is left null when the head has none or holds zero, so
	 * the Money objects built in init and displayDetails get null rather than a zero rate.
	 */
	private BigDecimal agreedRate = null;

	/**
	 * Exchange record found by the order head's currency code. Its code becomes the foreign
	 * currency of myMoney and of the Money rebuilt in displayDetails.
	 */
	private ForeignExchange exchange = null;

	/**
	 * When true, init disables the product, plant, quantity, cost, description and cost-centre
	 * fields, but only for a line that is already persistent.
	 */
	private boolean lockEditing = false;

	/**
	 * Count of inactive price references the supplier holds for the product type, set by
	 * handleProductChanged when no active reference exists; a value above zero rejects the product
	 * and clears the form.
	 */
	private int inactiveRefCount = 0;

	/**
	 * Product types picked in the multi-selection search. handleProductChanged appends the current
	 * selection on every change and nothing in this class clears it, so repeated changes keep
	 * adding entries.
	 */
	private Collection selectedProducts = new Vector();

	/**
	 * Opens the dialog with editing unlocked.
	 */
	public dlgPurchaseOrderItem_1(PoDetail pod, Supplier aSupplier) {
		this(pod, aSupplier, false);
	}

	/**
	 * The order of these steps matters. initComponents must create the widgets first,
	 * initPlantVisible runs before init so hidden plant widgets stay hidden, and init must build
	 * the combo models and myMoney before displayDetails selects values in them.
	 * afterInitialization is set only after every field is filled, so the handlers ignore the
	 * events raised on the way.
	 */
	public dlgPurchaseOrderItem_1(PoDetail pod, Supplier aSupplier, boolean lockEditing) {
		initComponents();

		// Only a new line allows picking several product types at once; a saved line keeps the
		// search's default selection mode.
		if (!pod.isPersistent()) {
			beanProductType.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		}
		this.lockEditing = lockEditing;
		beanPurchaseNominalDescription.attachTo(beanNominal);
		thisPoDetail = pod;
		mySupplier = aSupplier;
		initPlantVisible();
		init();
		// A product type of 0 marks a line with nothing chosen yet, so there is nothing to copy
		// onto the form.
		if (thisPoDetail.getProductType() != 0) {
			displayDetails();
		}
		// The goods-inward and invoice tables are filled only here; a later product change
		// refreshes only the sales history.
		handleShowSalesHistory();
		fillGITM();
		fillPITM();

		// Restores the saved plant item. Because afterInitialization is still false,
		// handlePlantChanged returns early and the parts combo is not built for this item here.
		if (thisPoDetail.hasSingleItem()) {
			beanPlantSearch.setSelectedObject(thisPoDetail.getSingleItem());
		}
		afterInitialization = true;
		new ForceFocus(beanProductType);
		pack();
		// The packed size becomes the floor before resizing is switched off.
		setMinimumSize(getSize());
		setResizable(false);
	}

	/**
	 * Fills the goods-inward table with every gi_detail row recorded against this line's nsuk,
	 * joined to its head, depot, supplier and purchase order. A failure of the query or of model
	 * building is rethrown as a RuntimeException, which escapes the constructor and stops the
	 * dialog from opening.
	 */
	private void fillGITM() {
		try {
			// The ref column is built in SQL as 'PO - ' followed by the order number. The query
			// returns more columns than either column list displays.
			String sql = " select GID.date_received, D.descr as location," + " S.nam as supplier, ('PO - ' || PO.order_no) as ref," + " GIH.delivery_ref, GID.qty_received, GID.qty_invoiced, GID.qty_absorbed, GID.qty_returned, GID.qty_claimed," + " GID.qty_passed, GID.unit_net_cost,GIH.gi_number, GIH.inspected " + " from gi_detail as GID,gi_head as GIH,depot as  D,supplier as S ,po_head as PO,po_detail as POD " + " where GID.gi_head = GIH.nsuk " + " and GID.location = D.cod " + " and GIH.supplier = S.cod " + " and POD.nsuk = GID.po_detail " + " and PO.nsuk = POD.po_head " + " and GID.po_detail = "
					+ thisPoDetail.getNsuk();

			String[] strCols = null;
			String[] strHeadings = null;
			// Operators with the cost-price authority get an extra Cost column from unit_net_cost;
			// everyone else sees the same table without it. Each column list pairs by position
			// with its heading list, so the two arrays must keep the same length and order.
			if (AuthorizationManagerType.OPERATOR_EDIT_COST_PRICES.hasAuthority(SystemInfo.getOperator().getCod())) {
				strCols = new String[] { "date_received", "delivery_ref", "qty_received", "qty_passed", "unit_net_cost", "location", "gi_number", "<B>inspected" };
				strHeadings = new String[] { "Date Received", "Delivery Ref", "Qty Received", "Qty Passed", "Cost", "Location", "GI", "Inspected" };
			} else {
				strCols = new String[] { "date_received", "delivery_ref", "qty_received", "qty_passed", "location", "gi_number", "<B>inspected" };
				strHeadings = new String[] { "Date Received", "Delivery Ref", "Qty Received", "Qty Passed", "Location", "GI", "Inspected" };
			}

			// buildTM keeps only the named columns, labelled by the headings, and the row sorter
			// lets the user sort by clicking a column header.
			ResultSet rs = Helper.executeQuery(sql);
			TableModel model = Helper.buildTM(rs, strCols, new String[] {}, strHeadings);
			tblGiDetails.setModel(model);
			tblGiDetails.setRowSorter(new TableRowSorter<TableModel>(model));
		} catch (Throwable t) {
			throw new RuntimeException("Error building Batch Table Model", t);
		}
	}

	/**
	 * Fills the invoice table with the pi_detail rows raised against this line: entry date,
	 * references, the operator who entered each invoice, and the invoiced quantity and cost.
	 * Failures are rethrown as RuntimeException, as in fillGITM.
	 */
	private void fillPITM() {
		try {
			String sql = " select PIH.date_entered, PIH.supplier_ref, PIH.our_ref," + " O.username, PID.qty_invoiced, PID.invoiced_cost" + " from pi_detail as PID,Pi_head as PIH, operator as O " + " where PID.Pi_head = PIH.nsuk " + " and PIH.entered_by = O.cod " + " and PID.po_detail = " + thisPoDetail.getNsuk();

			String[] strCols = null;
			String[] strHeadings = null;

			strCols = new String[] { "date_entered", "supplier_ref", "our_ref", "username", "qty_invoiced", "invoiced_cost" };
			strHeadings = new String[] { "Date Entered", "Supplier Ref", "Our Ref", "Entered by", "Qty Invoiced", "Invoiced Cost" };

			ResultSet rs = Helper.executeQuery(sql);
			TableModel model = Helper.buildTM(rs, strCols, new String[] {}, strHeadings);
			tblPiDetails.setModel(model);
			tblPiDetails.setRowSorter(new TableRowSorter<TableModel>(model));
		} catch (Throwable t) {
			throw new RuntimeException("Error building Invoice Table Model", t);
		}
	}

	/**
	 * Window Initialisation.
	 */
	private void init() {
		// Hides the foreign-price warning until setForeignPrice shows it. The rest of init
		// installs the OK and Cancel actions and builds the currency, VAT, location, order type
		// and cost-centre state that displayDetails and the change handlers depend on, so init has
		// to run before them.
		jForeignSupplier.setVisible(false);
		// The button bar carries exactly these two actions until viewOnly replaces them with
		// Cancel alone.
		Action[] actions = { OK_ACTION, CANCEL_ACTION };
		super.setActions(actions);

		super.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				if (DCSDialog.isEventFiredByAction(e, CANCEL_ACTION)) {
					// Cancel discards pending changes on the detail through cancel(). Closing the
					// window also calls cancel() before disposing the dialog.
					thisPoDetail.cancel();
					dispose();
				} else if (DCSDialog.isEventFiredByAction(e, OK_ACTION)) {
					// OK goes through handleOK. If validation fails there, the method returns and
					// the dialog stays open.
					handleOK();
				}
			}
		});
		super.makeCancellable(getButtonForAction(CANCEL_ACTION));
		// Pressing Enter in a field triggers OK, so it goes through the same validation as a
		// click.
		getRootPane().setDefaultButton(getButtonForAction(OK_ACTION));
		/* add listeners */
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent evt) {
				thisPoDetail.cancel();
				setVisible(false);
				dispose();
			}
		});

		// An agreed rate is taken from the order head only when it is present and not zero.
		// compareTo ignores scale, so 0.00 also counts as zero.
		if ((!thisPoDetail.getMyHead().isnullAgreedRate()) && (thisPoDetail.getMyHead().getAgreedRate().compareTo(Helper.ZERO) != 0)) {
			agreedRate = thisPoDetail.getMyHead().getAgreedRate();
		}
		// The head's currency decides the foreign currency of every Money built in this dialog.
		exchange = ForeignExchange.findbyPK(thisPoDetail.getMyHead().getCurrency());
		// myMoney starts at zero and gets its real value on the first recalculateMoneyValues call
		// that finds an expected cost.
		myMoney = new Money(new BigDecimal("0"));
		myMoney.setForeignCurrency(exchange.getCod());
		myMoney.setAgreedRate(agreedRate);

		// Depots fill the location combo. A saved line shows its depot as text instead, chosen in
		// displayDetails.
		thisLocationCBM = Depot.getCBM();
		cboLocation.setModel(thisLocationCBM);

		thisVatRateCBM = Vat.getCBMWithResaleDesc();
		cboVatRate.setModel(thisVatRateCBM);
		// Cost categories come from ProjectCostCategoryDAO, shown by their description and sorted
		// with DescriptionComparator.
		costCategoryCombo.init(ProjectCostCategoryDAO.class, new String[] { "description" }, new DescriptionComparator(), false);

		// A supplier with a non-zero VAT code presets the rate here, and handleProductChanged then
		// leaves it alone. Only a supplier without one lets the product's VAT code decide.
		if (!mySupplier.isnullVatcode() && mySupplier.getVatcode() != 0) {
			thisVatRateCBM.setSelectedViaShadow(Vat.findbyPK((short) mySupplier.getVatcode()));
		}
		/* Build combo box of order types */
		thisOrderTypeCBM = new DCSComboBoxModel();
		// The text labels map to PoDetail's integer codes, which displayDetails selects through
		// setSelectedViaShadow and handleOK reads back.
		thisOrderTypeCBM.addElement(PoDetail.STOCK_ORDER_TXT, PoDetail.STOCK_ORDER);
		thisOrderTypeCBM.addElement(PoDetail.XHIRE_ORDER_TXT, PoDetail.XHIRE_ORDER);
		cboOrderType.setModel(thisOrderTypeCBM);

		// Cost centre combo
		comboCC.loadModel();
		// The cost-centre combo is loaded and set from the line but kept hidden until showCC is
		// called. If the line's cost centre matched nothing, index 0 is selected so handleOK finds
		// a cost centre selected.
		comboCC.setCostCentre(thisPoDetail.getCC());

		comboCC.setVisible(false);
		if (comboCC.getSelectedIndex() == -1) {
			comboCC.setSelectedIndex(0);
		}

		// A new line picks its location from the combo. A saved line shows the depot name
		// read-only, taken from the combo's selection in displayDetails.
		if (!thisPoDetail.isPersistent()) {
			txtLocation.setVisible(false);
			cboLocation.setVisible(true);
		} else {
			txtLocation.setVisible(true);
			cboLocation.setVisible(false);
		}
		// Locking applies only to saved lines. A new line stays editable even when lockEditing is
		// true.
		if (thisPoDetail.isPersistent() && lockEditing) {
			// The nominal, VAT rate, location, project and cost category stay editable even on a
			// locked line.
			Helper.setComponentEnabled(beanPlantSearch, false);
			Helper.setComponentEnabled(ftxtMileage, false);
			Helper.setComponentEnabled(cboPartName, false);
			Helper.setComponentEnabled(beanProductType, false);
			Helper.setComponentEnabled(btnNewProduct, false);
			Helper.setComponentEnabled(cboOrderType, false);
			Helper.setComponentEnabled(ftxtQtyOrder, false);
			Helper.setComponentEnabled(ftxExpCost, false);
			Helper.setComponentEnabled(txtProductTypeDesc, false);
			Helper.setComponentEnabled(comboCC, false);
		}
		// Limit Nominal Selection
		beanNominal.setNominalChecker(new NominalAncestorChecker(ReservedAccount.findByKeyName("sales_account").getAccountCode(), false));
	}

	/**
	 * When the configuration forbids plant items on order lines, all plant, mileage and part
	 * widgets are hidden. handleOK checks beanPlantSearch.isVisible(), so no plant item or mileage
	 * is saved in that case. Otherwise the description box is tied to the plant search so it
	 * follows the chosen item.
	 */
	private void initPlantVisible() {
		if (!SystemConfiguration.isPODetailPlantItemAllowed()) {
			lblPlantCode.setVisible(false);
			beanPlantSearch.setVisible(false);
			beanPlantDescription.setVisible(false);
			lblMileage.setVisible(false);
			ftxtMileage.setVisible(false);
			lblPartName.setVisible(false);
			cboPartName.setVisible(false);
		} else {
			beanPlantDescription.attachTo(beanPlantSearch);
		}
	}

	private void displayDetails() {
		// Copies a saved line onto the form. This runs while afterInitialization is false, so the
		// value changes it causes do not start a fresh cost lookup.
		ProductType myProductType = ProductType.findbyPK(new Integer(thisPoDetail.getProductType()));

		thisVatRateCBM.setSelectedViaShadow(Vat.findbyPK(new Short(thisPoDetail.getVat())));
		Depot myDepot = null;
		// A line location of 0 means the line has none of its own, so the order head's location is
		// shown instead. For example, line location 0 with head location 3 selects depot 3.
		if (thisPoDetail.getLocation() == 0) {
			myDepot = Depot.findbyPK(thisPoDetail.getMyHead().getLocation());
		} else {
			myDepot = Depot.findbyPK(thisPoDetail.getLocation());
		}
		thisLocationCBM.setSelectedViaShadow(myDepot);
		// txtLocation copies the combo's selected text; a saved line shows this text in place of
		// the combo.
		txtLocation.setText((String) thisLocationCBM.getSelectedItem());

		projectTextField.setProject(thisPoDetail.getMyWsJob());
		costCategoryCombo.setSelectedItem(thisPoDetail.getMyCostCategory());

		// An empty nominal code loads a blank Nominal rather than looking up a record.
		if ("".equals(thisPoDetail.getNominal())) {
			beanNominal.setNominal(new Nominal());
		} else {
			beanNominal.setNominal(Nominal.findbyPK(thisPoDetail.getNominal()));
		}

		thisOrderTypeCBM.setSelectedViaShadow(new Integer(thisPoDetail.getOrderType()));
		beanProductType.setProductType(myProductType);
		// Setting the quantity fires a value change, but recalculateMoneyValues finds no expected
		// cost yet and only clears the derived fields.
		ftxtQtyOrder.setValue(thisPoDetail.getQtyOrdered());

		// The money is rebuilt with the head's currency and agreed rate, then given the line's
		// stored base and foreign unit costs; only the foreign value reaches the cost field. That
		// setValue fires a value change from null, so the totals are recalculated without the
		// price-update prompt.
		Money money = new Money(new BigDecimal("0"));
		money.setForeignCurrency(exchange.getCod());
		money.setAgreedRate(agreedRate);
		money.setBaseValue(thisPoDetail.getExpectedUnitCost().getBaseValue());
		money.setForeignValue(thisPoDetail.getUnitcostExpFor());
		ftxExpCost.setValue(money.getForeignValue());

		// A stored note text takes priority over the product's description. handleOK stores a note
		// only when the user has changed the description.
		if (thisPoDetail.getNoteText() != null) {
			txtProductTypeDesc.setText(thisPoDetail.getNoteText());
		} else {
			txtProductTypeDesc.setText(myProductType.getDescription());
		}
		// Selecting the whole quantity lets the user type over it straight away.
		ftxtQtyOrder.selectAll();
		// Recalculated once more so the totals use the VAT rate selected above, whatever order the
		// listeners fired in.
		this.recalculateMoneyValues();
		
		// Deferred with invokeLater so the focus request runs after the events already queued
		// while filling the form.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				ftxtQtyOrder.requestFocusInWindow();
			}
		});
	}

	/**
	 * Runs when the plant search reports a "Plant" change. Anything other than a SingleItem,
	 * including no selection, shows an error and leaves the parts combo as it was. A single item
	 * replaces the parts combo with the parts listed for its plant description.
	 */
	public void handlePlantChanged() {
		if (!afterInitialization) {
			return;
		}
		SingleItem mySingle = null;
		Object o = beanPlantSearch.getSelectedObject();
		if (o instanceof SingleItem) {
			mySingle = (SingleItem) o;
		}
		if (mySingle == null) {
			Messages.error("You must select a single item!");
			return;
		}
		// Build combo for parts
		PlantDesc thisPlantDesc = PlantDesc.findbyPK(mySingle.getPdesc());
		thisPartsCBM = thisPlantDesc.buildPartsCBM();
		cboPartName.setModel(thisPartsCBM);

	}

	/**
	 * Both the action listener and the property-change listener of the part combo call this, so it
	 * may run more than once per choice; each run reselects the same product type. It returns
	 * while the form is still being built, or before a plant has supplied a parts model. Otherwise
	 * a selected part is remembered and its product type is placed in the product search.
	 */
	public void handlePartNameChanged() {
		if (!afterInitialization) {
			return;
		}
		/* Have just been clearing things */
		if (thisPartsCBM == null) {
			return;
		}
		if (thisPartsCBM.getSelectedShadow() != null) {
			thisPdescParts = (PdescParts) thisPartsCBM.getSelectedShadow();
			beanProductType.setProductType(ProductType.findbyPK(thisPdescParts.getProductType()));
		}
	}

	/**
	 * Returns the field itself, so the caller sees later additions made by handleProductChanged.
	 */
	public Collection getSelectedProducts() {
		return selectedProducts;
	}

	/**
	 * Reacts to a new product type. It refreshes the sales history, rejects a missing or redundant
	 * type, derives the unit cost from the supplier's price references, and fills nominal,
	 * description and VAT. It then recalculates the totals and moves focus to the quantity.
	 */
	public void handleProductChanged() {

		if (!afterInitialization) {
			return;
		}
		ProductType myProductType = beanProductType.getProductType();
		// Each run appends the search's current selection to earlier picks rather than replacing
		// them.
		if (beanProductType.getSelectedItems() != null) {
			selectedProducts.addAll(beanProductType.getSelectedItems());
		}
		// History is refreshed before the null check, so clearing the product also reloads the
		// history, with every month at zero.
		handleShowSalesHistory();

		if (myProductType == null) {
			txtProductTypeDesc.setText("");
			return;
		}
		System.out.println("check redundancy");
		// A redundant type is refused. The search is emptied, every cost, VAT and total field is
		// cleared, and the method returns before the type is passed to the line.
		if (myProductType.isRedundant()) {
			Helper.msgBoxI(this, "This Product Type is redundant", "Invalid Product");
			beanProductType.setProductType(null);
			ftxExpCost.setValue(null);
			ftxTotalExpCost.setValue(null);
			ftxVat.setValue(null);
			ftxTotalVat.setValue(null);
			ftxExpCostIncVat.setValue(null);
			ftxTotalExpCostIncVat.setValue(null);
			txtConversion.setText("");
			return;
		}

		Product myProduct = Product.findbyPK(new Integer(myProductType.getProduct()));
		/* Work out the unit cost */
		ProductTypeSupplier ptsupp = null;
		// Starts at zero; each branch below replaces it with either a supplier reference's cost or
		// the product's own cost.
		Money mon = new Money(new BigDecimal("0.00"));
		try {
			jForeignSupplier.setVisible(false);
			// Active references decide the cost. More than one makes the user choose, exactly one
			// is used directly, and none falls back to the product's default cost unless inactive
			// references exist.
			int refCount = ProductTypeSupplier.countActiveRefs(myProductType.getNsuk(), mySupplier.getCod());
			if (refCount > 1) {
				/* If passed in Supplier has more than one 'that is valid' use a switch */
				dlgSupplierRefs dlg = new dlgSupplierRefs(myProductType.getNsuk(), mySupplier.getCod());
				dlg.showMe(false);
				// RET_OK means the user picked a reference. Any other outcome falls back
				// to the product type's default cost.
				if (dlg.getReturnStatus() == dlgSupplierRefs.RET_OK) {
					/* Going by user selected ref */
					ptsupp = ProductTypeSupplier.findbyPK(dlg.getNsuk());
					// The chosen reference's own money is used as it stands, with no currency
					// conversion here.
					mon = ptsupp.getUnitCostAsMoney();
				} else /* Fall back on default */
				{
					// Default cost: for a home-currency supplier the product cost is used
					// unchanged. Otherwise setForeignPrice converts it into the supplier's
					// currency and shows the warning.
					mon = myProductType.getUnitCostAsMoney();
					if (mySupplier.getCurrency().equals(SystemConfiguration.getHomeCurrency())) {
						mon = myProductType.getUnitCostAsMoney();
						jForeignSupplier.setVisible(false);
					} else {
						setForeignPrice(myProductType, mon);
					}

				}
			} else if (refCount != 0) {
				/* Handles the case where only one Active reference exists */
				ptsupp = ProductTypeSupplier.getActiveRef(myProductType.getNsuk(), mySupplier.getCod());
				// With exactly one active reference its cost is used without prompting.
				mon = ptsupp.getUnitCostAsMoney();
			} else {
				// No active reference. If inactive references exist, the product is blocked for
				// this supplier: the user is told, the form is cleared and nothing more is set.
				inactiveRefCount = ProductTypeSupplier.getInactiveSupplierRefs(myProductType.getNsuk(), mySupplier.getCod()).size();
				if (inactiveRefCount > 0) {
					Helper.msgBoxE(this, "This product type is currently inactive for this supplier.", "Product Type Inactive");
					this.clearFields();
					return;
				}
				// Else zero Reference exists so fall back on default
				mon = myProductType.getUnitCostAsMoney();
				// The same home-currency test as the fallback above: only a foreign-currency
				// supplier goes through setForeignPrice.
				if (mySupplier.getCurrency().equals(SystemConfiguration.getHomeCurrency())) {
					jForeignSupplier.setVisible(false);
				} else {
					setForeignPrice(myProductType, mon);
				}
			}
		} catch (JDataNotFoundException jdnfe) {
			/* No supplier reference found, fall back on default */
			mon = myProductType.getUnitCostAsMoney();
			// A not-found lookup anywhere in the reference checks lands here and takes the same
			// default-cost path.
			if (mySupplier.getCurrency().equals(SystemConfiguration.getHomeCurrency())) {
				jForeignSupplier.setVisible(false);
			} else {
				setForeignPrice(myProductType, mon);
			}
		}

		mon.getBaseValue();
		// The expected-cost field always holds the foreign-currency value of the unit cost.
		// It is set without firing "value", so the fill does not prompt for a price update; the
		// money values are recalculated below.
		((FocusFormattedTextField) ftxExpCost).setValueNF(mon.getForeignValue());
		// The product's purchase nominal fills the nominal search. An empty code is treated like
		// none and leaves a blank Nominal, which getErrorMessages checks when OK is pressed.
		String purchaseNominal = myProduct.getPurchaseNominal();
		if ("".equals(purchaseNominal)) {
			purchaseNominal = null;
		}
		if (purchaseNominal == null) {
			beanNominal.setNominal(new Nominal());
		} else {
			beanNominal.setNominal(Nominal.findbyPK(purchaseNominal));
		}
		// The trimmed product description replaces whatever is in the description box, including a
		// note typed earlier.
		txtProductTypeDesc.setText(myProductType.getDescr().trim());
		// The product's VAT code picks the rate only when the supplier has no VAT code.
		if (mySupplier.isnullVatcode() || mySupplier.getVatcode() == 0) {
			thisVatRateCBM.setSelectedViaShadow(Vat.findbyPK(myProduct.getVcode()));
		}
		// The product type is written into the line now, before OK, because handlePriceChange
		// reads it from the line.
		thisPoDetail.setMyProductType(beanProductType.getProductType());
		// The cost field was filled without a value event, so the totals are recalculated
		// explicitly here.
		this.recalculateMoneyValues();
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				ftxtQtyOrder.requestFocusInWindow();
			}
		});
	}

	/**
	 * Runs after an inactive product is rejected. It empties the product and nominal searches and
	 * the history table, then blanks every numeric field through setText.
	 */
	private void clearFields() {
		beanProductType.setProductType(null);
		beanNominal.setObject(null);
		tblHistory.setModel(new DefaultTableModel());
		ftxExpCost.setText("");
		ftxExpCostIncVat.setText("");
		ftxTotalExpCost.setText("");
		ftxTotalExpCostIncVat.setText("");
		ftxTotalVat.setText("");
		ftxVat.setText("");
		ftxtMileage.setText("");
		ftxtQtyOrder.setText("");
		txtConversion.setText("");
	}

	/**
	 * Converts the product type's unit cost into the supplier's currency inside the Money passed
	 * in, which the caller goes on using, and shows the warning that the supplier has no price.
	 * For example, a unit cost of 10.00 with a rate used of 1.2 gives a foreign value of 12.000.
	 */
	private void setForeignPrice(ProductType myProductType, Money mon) {
		mon.setForeignCurrency(mySupplier.getCurrency());
		// A non-zero agreed rate on the supplier wins. Otherwise today's rate from home currency
		// is used. The comparison uses compareTo, so it ignores BigDecimal scale.
		if (mySupplier.getAgreed().compareTo(new BigDecimal(0)) != 0) {
			mon.setAgreedRate(mySupplier.getAgreed());
		} else {
			mon.setAgreedRate(ForeignExchange.getRateFromHomeCurrency(mySupplier.getCurrency(), new Date()));
		}

		// The foreign value is the unit cost times the rate Money reports as used, so the rate set
		// just above drives it.
		mon.setForeignValue(myProductType.getUnitCost().multiply(mon.getRateUsed()));
		jForeignSupplier.setVisible(true);
	}

	/**
	 * Calculates Vat and Totals Based on Form Data.
	 */
	private void recalculateMoneyValues() {
		// Reset
		ftxVat.setValue(null);
		// Recomputes the VAT, per-unit and total figures from the cost, VAT rate and quantity
		// fields. Every derived field is blanked first, so an empty cost leaves them blank instead
		// of showing stale figures. It writes nothing to the cost or quantity fields, whose value
		// listeners call it, so it does not retrigger itself through them.
		ftxTotalVat.setValue(null);
		ftxExpCostIncVat.setValue(null);
		ftxTotalExpCost.setValue(null);
		ftxTotalExpCostIncVat.setValue(null);
		txtConversion.setText("");

		// With no expected cost there is nothing to compute.
		if (ftxExpCost.getValue() == null) {
			return;
		}

		// The cost field holds the foreign-currency value, so myMoney is set through its foreign
		// side together with the selected VAT rate.
		BigDecimal expCost = (BigDecimal) ftxExpCost.getValue();
		myMoney.setVat((Vat) thisVatRateCBM.getSelectedShadow());
		myMoney.setForeignValue(expCost);
		System.out.println("updated my money to " + myMoney);

		ftxVat.setValue(myMoney.getForeignVatValue());
		ftxExpCostIncVat.setValue(myMoney.getForeignValueIncVat());

		BigDecimal qty = null;
		// An empty quantity counts as 1, so the totals then equal the unit figures.
		if (ftxtQtyOrder.getValue() == null) {
			qty = new BigDecimal(1);
		} else {
			qty = (BigDecimal) ftxtQtyOrder.getValue();
		}
		// Example: a cost of 100.0000 at a rate where Money reports 21 of VAT, with quantity 3,
		// gives totals of 300, 63 and 363.
		ftxTotalExpCost.setValue(myMoney.getForeignValue().multiply(qty));
		ftxTotalVat.setValue(myMoney.getForeignVatValue().multiply(qty));
		ftxTotalExpCostIncVat.setValue(myMoney.getForeignValueIncVat().multiply(qty));
		// Money produces the conversion text for the whole quantity.
		txtConversion.setText(myMoney.getBaseCurrencyDescription(qty));
		// Every recalculation hands the current money to the line, so the line's expected cost
		// follows the form even before OK.
		thisPoDetail.setExpectedUnitCost(myMoney);
	}

	/**
	 * Adds one newline-prefixed message for each failed rule; an empty string means the form is
	 * valid. Every rule is checked, so the user sees all problems at once.
	 */
	private String getErrorMessages() {
		StringBuffer result = new StringBuffer();
		if (beanProductType.getProductType() == null) {
			result.append("\nProduct type not chosen");
		}
		if (beanNominal.getNominal() == null || beanNominal.getNominal().getCod().isEmpty()) {
			result.append("\nNominal not chosen");
		}
		// Example: a quantity of 0 or -2 fails because compareTo does not return 1, while 0.01
		// passes.
		BigDecimal qty = (BigDecimal) ftxtQtyOrder.getValue();
		// qty must be valid.
		if (qty == null || qty.compareTo(new BigDecimal(0)) != 1) {
			result.append("\nQuantity not valid");
		}
		BigDecimal expCost = (BigDecimal) ftxExpCost.getValue();
		// A zero cost is accepted; only an empty field fails.
		if (expCost == null) {
			result.append("\nExpected cost is mandatory");
		}

		// A project on the line requires a cost category. Choosing a project and leaving the
		// category empty blocks OK.
		if (thisPoDetail.getMyWsJob() != null) {
			if (thisPoDetail.getMyCostCategory() == null) {
				result.append("\nProject must have cost category");
			}
		}

		// Nominal validation is triggered after the checks, whatever their outcome.
		beanNominal.triggerValidation();
		return result.toString();
	}

	/**
	 * Validates the form, then copies it into the line. Errors show in one message box and leave
	 * the dialog open with nothing written. If a later step throws, ok stays false and the dialog
	 * stays open.
	 */
	private void handleOK() {
		String errorMessages = getErrorMessages();
		if (errorMessages.length() > 0) {
			Helper.msgBoxE(this, "The following errors were found:\n" + errorMessages, "Errors");
			return;
		}
		// Note text is stored only when the trimmed description differs from the product's own.
		// When they match, any note already on the line is left as it was.
		if (!beanProductType.getProductType().getDescr().trim().equals(txtProductTypeDesc.getText().trim())) {
			thisPoDetail.setNoteText(txtProductTypeDesc.getText().trim());
		}
		// Relies on comboCC having a selection, which init forces to index 0 when the line's cost
		// centre matched nothing.
		thisPoDetail.setCC(comboCC.getCostCentre().getCod());
		thisPoDetail.setNominal(beanNominal.getNominal().getCod());
		thisPoDetail.setOrderType((Integer) thisOrderTypeCBM.getSelectedShadow());
		thisPoDetail.setQtyOrdered((BigDecimal) ftxtQtyOrder.getValue());
		thisPoDetail.setExpectedUnitCost(myMoney);
		// The line receives both the product type's key and the object itself.
		thisPoDetail.setProductType(beanProductType.getProductType().getNsuk());
		thisPoDetail.setMyProductType(beanProductType.getProductType());
		// Plant details are saved only when the plant search is visible and holds a SingleItem.
		// The part name also needs a part chosen since the dialog opened.
		if (beanPlantSearch.isVisible() && beanPlantSearch.getSelectedObject() != null && beanPlantSearch.getSelectedObject() instanceof SingleItem) {
			SingleItem thisSingleItem = (SingleItem) beanPlantSearch.getSelectedObject();

			thisPoDetail.setSingleItem(thisSingleItem);
			if (thisPdescParts != null) {
				thisPoDetail.setPartName(thisPdescParts.getPartName());
			}
			// Mileage is optional: a blank field leaves the line's mileage unset and the item's
			// last reading unchanged.
			Integer miles = (Integer) ftxtMileage.getValue();
			if (miles != null) {
				thisPoDetail.setMileage(miles);
			}
			/*
			 * Update Singlesext last mileage read
			 */

			SinglesExt thisSinglesExt = thisSingleItem.getMySinglesExt();
			// The item's last mileage and its date, the system operating date, are updated
			// together.
			if (miles != null) {
				thisSinglesExt.setLastMileageRead(miles);
				thisSinglesExt.setLastMileageDate(SystemInfo.getOperatingDate());
			}

			// The single item's extension is saved straight away, before the line's virtualSave
			// below, even when no mileage was entered. A duplicate key becomes an
			// ApplicationException with a readable message; other failures are wrapped in
			// JDataRuntimeException.
			try {
				thisSinglesExt.save();
			} catch (JDataRuntimeException jRun) {
				if (Helper.isCausedByDuplicate(jRun)) {
					throw new ApplicationException("A singles item with the same asset reg., description or code\n" + "already exists!");
				}
				throw new JDataRuntimeException("Error saving single item", jRun);
			} catch (JDataUserException jDataUser) {
				throw new JDataRuntimeException("Error saving single item", jDataUser);
			}
		}
		// virtualSave failures are wrapped and rethrown, so ok stays false and the dialog remains
		// open.
		try {
			thisPoDetail.virtualSave();
		} catch (JDataUserException exc) {
			throw new JDataRuntimeException("Error saving podetail", exc);
		}
		// ok is set before the finish event, so listeners that call ok() see true. The event is
		// fired after dispose, with old value false and new value true.
		ok = true;
		dispose();
		firePropertyChange("dlg_PO_finished", false, true);

	}

	/**
	 * Makes the quantity and cost read-only, leaves only Cancel, marks the title and disables the
	 * product search; every other field stays enabled. Call it after construction so the suffix is
	 * added to the dialog's real title.
	 */
	public void viewOnly() {
		ftxtQtyOrder.setEditable(false);
		ftxExpCost.setEditable(false);
		setActions(new Action[] { CANCEL_ACTION });
		setTitle(getTitle() + " [READ ONLY]");
		beanProductType.setEnabled(false);
	}

	/**
	 * Reveals the cost-centre combo that init hides.
	 */
	public void showCC() {
		comboCC.setVisible(true);
	}

	/**
	 * True only after handleOK has completed.
	 */
	public boolean ok() {
		return ok;
	}

	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
	private void initComponents() {
		// Creates and lays out every widget. The details panel uses GridBagLayout rows: plant,
		// mileage and part in rows 0 to 2, product in 3, order type in 4, quantity in 5, location
		// and project in 6, cost category in 7, prices in 9 to 12 and the foreign-price warning in
		// 13. The three history tables sit in a tabbed pane below it.
		java.awt.GridBagConstraints gridBagConstraints;

		bgpLineType = new javax.swing.ButtonGroup();
		pnlDetails = new javax.swing.JPanel();
		lblQtyOrder = new javax.swing.JLabel();
		ftxtQtyOrder = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
		srlProductTypeDesc = new javax.swing.JScrollPane();
		txtProductTypeDesc = new javax.swing.JTextArea();
		lbl_ProductType = new javax.swing.JLabel();
		lblUnitPrice = new javax.swing.JLabel();
		lblVatRate = new javax.swing.JLabel();
		cboVatRate = new javax.swing.JComboBox();
		lblUnitPriceIncVat = new javax.swing.JLabel();
		// The cost field must be a FocusFormattedTextField, because handleProductChanged casts it
		// to call setValueNF.
		ftxExpCost = new FocusFormattedTextField(Helper.getFormatBigDecimal4());
		ftxExpCostIncVat = new javax.swing.JFormattedTextField(Helper.getFormatBigDecimal4());
		ftxVat = new javax.swing.JFormattedTextField(Helper.getFormatBigDecimal4());
		ftxTotalVat = new javax.swing.JFormattedTextField(Helper.getFormatBigDecimal4());
		lblCurrencyConversion = new javax.swing.JLabel();
		ftxTotalExpCost = new javax.swing.JFormattedTextField(Helper.getFormatBigDecimal4());
		ftxTotalExpCostIncVat = new javax.swing.JFormattedTextField(Helper.getFormatBigDecimal4());
		lblTotalPrice = new javax.swing.JLabel();
		lblTotalVat = new javax.swing.JLabel();
		lblTotalIncVat = new javax.swing.JLabel();
		panelNominal = new javax.swing.JPanel();
		lblNominalCode = new javax.swing.JLabel();
		beanNominal = new ie.galrirel.beans.BeanNominalSearch();
		txtConversion = new javax.swing.JTextField();
		comboCC = new ie.galrirel.accounts.nominalUI.ComboCostCentre();
		lblNominalCode1 = new javax.swing.JLabel();
		cboOrderType = new javax.swing.JComboBox();
		beanProductType = new ie.galrirel.beans.beanProductTypeSearch();
		beanPlantSearch = new ie.galrirel.beans.beanPlantSearch();
		lblPlantCode = new javax.swing.JLabel();
		beanPlantDescription = new ie.galrirel.beans.beanDescription();
		lblPartName = new javax.swing.JLabel();
		cboPartName = new javax.swing.JComboBox();
		lblMileage = new javax.swing.JLabel();
		ftxtMileage = new FocusFormattedTextField(Helper.getFormatNumber());
		beanPurchaseNominalDescription = new ie.galrirel.beans.BeanOneLineDescription();
		btnNewProduct = new javax.swing.JButton();
		jForeignSupplier = new javax.swing.JLabel();
		lblLocation = new javax.swing.JLabel();
		cboLocation = new javax.swing.JComboBox();
		txtLocation = new javax.swing.JTextField();
		lblProject = new javax.swing.JLabel();
		btnNewProject = new javax.swing.JButton();
		projectTextField = new ie.torletec.project.ui.ProjectTextField();
		jLabel1 = new javax.swing.JLabel();
		costCategoryCombo = new ie.galrirel.accounts.common.OmniCombo<ProjectCostCategoryDAO>();
		jTabbedPane1 = new javax.swing.JTabbedPane();
		pnlHistory = new javax.swing.JPanel();
		jScrollPane1 = new javax.swing.JScrollPane();
		tblHistory = new javax.swing.JTable();
		jPanel1 = new javax.swing.JPanel();
		jScrollPane2 = new javax.swing.JScrollPane();
		tblGiDetails = new javax.swing.JTable();
		jPanel2 = new javax.swing.JPanel();
		jScrollPane3 = new javax.swing.JScrollPane();
		tblPiDetails = new javax.swing.JTable();

		setTitle("Purchase Order Detail Line");
		getContentPane().setLayout(new java.awt.GridBagLayout());

		pnlDetails.setBorder(javax.swing.BorderFactory.createEtchedBorder());
		pnlDetails.setLayout(new java.awt.GridBagLayout());

		lblQtyOrder.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblQtyOrder.setText("Quantity");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		pnlDetails.add(lblQtyOrder, gridBagConstraints);

		ftxtQtyOrder.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		ftxtQtyOrder.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		ftxtQtyOrder.setMaximumSize(new java.awt.Dimension(80, 20));
		ftxtQtyOrder.setMinimumSize(new java.awt.Dimension(80, 20));
		ftxtQtyOrder.setPreferredSize(new java.awt.Dimension(80, 20));
		ftxtQtyOrder.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				ftxtQtyOrderPropertyChange(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 1, 5);
		pnlDetails.add(ftxtQtyOrder, gridBagConstraints);

		srlProductTypeDesc.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		srlProductTypeDesc.setMinimumSize(new java.awt.Dimension(250, 70));
		srlProductTypeDesc.setPreferredSize(new java.awt.Dimension(250, 70));
		txtProductTypeDesc.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		srlProductTypeDesc.setViewportView(txtProductTypeDesc);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.gridheight = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 1, 5);
		pnlDetails.add(srlProductTypeDesc, gridBagConstraints);

		lbl_ProductType.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lbl_ProductType.setText("Item Code");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		pnlDetails.add(lbl_ProductType, gridBagConstraints);

		lblUnitPrice.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblUnitPrice.setText("Goods Price");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		pnlDetails.add(lblUnitPrice, gridBagConstraints);

		lblVatRate.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblVatRate.setText("Vat @");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		pnlDetails.add(lblVatRate, gridBagConstraints);

		cboVatRate.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		// Placeholder entries only; init replaces this model with the VAT model.
		cboVatRate.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "21%", "12.5%", "0%" }));
		cboVatRate.setMinimumSize(new java.awt.Dimension(80, 20));
		cboVatRate.setPreferredSize(new java.awt.Dimension(80, 20));
		cboVatRate.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cboVatRateActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		pnlDetails.add(cboVatRate, gridBagConstraints);

		lblUnitPriceIncVat.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblUnitPriceIncVat.setText("Goods Price Inc Vat");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		pnlDetails.add(lblUnitPriceIncVat, gridBagConstraints);

		ftxExpCost.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		ftxExpCost.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		ftxExpCost.setMaximumSize(new java.awt.Dimension(80, 20));
		ftxExpCost.setMinimumSize(new java.awt.Dimension(80, 20));
		ftxExpCost.setPreferredSize(new java.awt.Dimension(80, 20));
		ftxExpCost.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				ftxExpCostPropertyChange(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 1, 5);
		pnlDetails.add(ftxExpCost, gridBagConstraints);

		// The computed fields are read-only and cannot take focus; recalculateMoneyValues fills
		// them.
		ftxExpCostIncVat.setEditable(false);
		ftxExpCostIncVat.setBackground(new java.awt.Color(255, 255, 204));
		ftxExpCostIncVat.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		ftxExpCostIncVat.setFocusable(false);
		ftxExpCostIncVat.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		ftxExpCostIncVat.setMaximumSize(new java.awt.Dimension(80, 20));
		ftxExpCostIncVat.setMinimumSize(new java.awt.Dimension(80, 20));
		ftxExpCostIncVat.setPreferredSize(new java.awt.Dimension(80, 20));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 1, 5);
		pnlDetails.add(ftxExpCostIncVat, gridBagConstraints);

		ftxVat.setEditable(false);
		ftxVat.setBackground(new java.awt.Color(255, 255, 204));
		ftxVat.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		ftxVat.setFocusable(false);
		ftxVat.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		ftxVat.setMaximumSize(new java.awt.Dimension(80, 20));
		ftxVat.setMinimumSize(new java.awt.Dimension(80, 20));
		ftxVat.setPreferredSize(new java.awt.Dimension(80, 20));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 1, 5);
		pnlDetails.add(ftxVat, gridBagConstraints);

		ftxTotalVat.setEditable(false);
		ftxTotalVat.setBackground(new java.awt.Color(255, 255, 204));
		ftxTotalVat.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		ftxTotalVat.setFocusable(false);
		ftxTotalVat.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		ftxTotalVat.setMaximumSize(new java.awt.Dimension(80, 20));
		ftxTotalVat.setMinimumSize(new java.awt.Dimension(80, 20));
		ftxTotalVat.setPreferredSize(new java.awt.Dimension(80, 20));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		pnlDetails.add(ftxTotalVat, gridBagConstraints);

		lblCurrencyConversion.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblCurrencyConversion.setText("Currency Conversion");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 0);
		pnlDetails.add(lblCurrencyConversion, gridBagConstraints);

		ftxTotalExpCost.setEditable(false);
		ftxTotalExpCost.setBackground(new java.awt.Color(255, 255, 204));
		ftxTotalExpCost.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		ftxTotalExpCost.setFocusable(false);
		ftxTotalExpCost.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		ftxTotalExpCost.setMaximumSize(new java.awt.Dimension(80, 20));
		ftxTotalExpCost.setMinimumSize(new java.awt.Dimension(80, 20));
		ftxTotalExpCost.setPreferredSize(new java.awt.Dimension(80, 20));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		pnlDetails.add(ftxTotalExpCost, gridBagConstraints);

		ftxTotalExpCostIncVat.setEditable(false);
		ftxTotalExpCostIncVat.setBackground(new java.awt.Color(255, 255, 204));
		ftxTotalExpCostIncVat.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		ftxTotalExpCostIncVat.setFocusable(false);
		ftxTotalExpCostIncVat.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		ftxTotalExpCostIncVat.setMaximumSize(new java.awt.Dimension(80, 20));
		ftxTotalExpCostIncVat.setMinimumSize(new java.awt.Dimension(80, 20));
		ftxTotalExpCostIncVat.setPreferredSize(new java.awt.Dimension(80, 20));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		pnlDetails.add(ftxTotalExpCostIncVat, gridBagConstraints);

		lblTotalPrice.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblTotalPrice.setText("Total Price");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		pnlDetails.add(lblTotalPrice, gridBagConstraints);

		lblTotalVat.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblTotalVat.setText("Total Vat");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		pnlDetails.add(lblTotalVat, gridBagConstraints);

		lblTotalIncVat.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblTotalIncVat.setText("Total Inc Vat");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		pnlDetails.add(lblTotalIncVat, gridBagConstraints);

		panelNominal.setLayout(new java.awt.GridBagLayout());

		lblNominalCode.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblNominalCode.setText("Nominal");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
		panelNominal.add(lblNominalCode, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		panelNominal.add(beanNominal, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
		pnlDetails.add(panelNominal, gridBagConstraints);

		// Holds the conversion description that recalculateMoneyValues gets from Money.
		txtConversion.setEditable(false);
		txtConversion.setBackground(new java.awt.Color(255, 255, 204));
		txtConversion.setFocusable(false);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.gridwidth = 6;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 130);
		pnlDetails.add(txtConversion, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
		pnlDetails.add(comboCC, gridBagConstraints);

		lblNominalCode1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblNominalCode1.setText("Order Type");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		pnlDetails.add(lblNominalCode1, gridBagConstraints);

		cboOrderType.setMinimumSize(new java.awt.Dimension(100, 20));
		cboOrderType.setPreferredSize(new java.awt.Dimension(100, 20));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 2, 0);
		pnlDetails.add(cboOrderType, gridBagConstraints);

		beanProductType.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				beanProductTypePropertyChange(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		pnlDetails.add(beanProductType, gridBagConstraints);

		beanPlantSearch.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				beanPlantSearchPropertyChange(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		pnlDetails.add(beanPlantSearch, gridBagConstraints);

		lblPlantCode.setText("Plant Code");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		pnlDetails.add(lblPlantCode, gridBagConstraints);

		beanPlantDescription.setBackground(new java.awt.Color(255, 255, 204));
		beanPlantDescription.setEditable(false);
		beanPlantDescription.setMinimumSize(new java.awt.Dimension(104, 70));
		beanPlantDescription.setPreferredSize(new java.awt.Dimension(104, 70));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.7;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 1, 5);
		pnlDetails.add(beanPlantDescription, gridBagConstraints);

		lblPartName.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblPartName.setText("Part");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		pnlDetails.add(lblPartName, gridBagConstraints);

		cboPartName.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		cboPartName.setMinimumSize(new java.awt.Dimension(76, 20));
		cboPartName.setPreferredSize(new java.awt.Dimension(76, 20));
		cboPartName.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cboPartNameActionPerformed(evt);
			}
		});
		cboPartName.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				cboPartNamePropertyChange(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		pnlDetails.add(cboPartName, gridBagConstraints);

		lblMileage.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblMileage.setText("Mileage");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		pnlDetails.add(lblMileage, gridBagConstraints);

		ftxtMileage.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		ftxtMileage.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		ftxtMileage.setMaximumSize(new java.awt.Dimension(80, 20));
		ftxtMileage.setMinimumSize(new java.awt.Dimension(80, 20));
		ftxtMileage.setPreferredSize(new java.awt.Dimension(80, 20));
		ftxtMileage.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				ftxtMileagePropertyChange(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 1, 5);
		pnlDetails.add(ftxtMileage, gridBagConstraints);

		beanPurchaseNominalDescription.setEditable(false);
		beanPurchaseNominalDescription.setFocusable(false);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
		pnlDetails.add(beanPurchaseNominalDescription, gridBagConstraints);

		btnNewProduct.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_new.png")));
		btnNewProduct.setToolTipText("Create a New Customer");
		btnNewProduct.setMaximumSize(new java.awt.Dimension(25, 20));
		btnNewProduct.setMinimumSize(new java.awt.Dimension(25, 20));
		btnNewProduct.setPreferredSize(new java.awt.Dimension(25, 20));
		btnNewProduct.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnNewProductActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		pnlDetails.add(btnNewProduct, gridBagConstraints);

		jForeignSupplier.setForeground(new java.awt.Color(255, 51, 51));
		// Shown by setForeignPrice when a foreign-currency supplier falls back to the product's
		// default cost.
		jForeignSupplier.setText("Foreign Currency Supplier does not have price set, using default price");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.gridwidth = 6;
		pnlDetails.add(jForeignSupplier, gridBagConstraints);

		lblLocation.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblLocation.setText("Location");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		pnlDetails.add(lblLocation, gridBagConstraints);

		cboLocation.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		cboLocation.setMinimumSize(new java.awt.Dimension(60, 20));
		cboLocation.setPreferredSize(new java.awt.Dimension(120, 20));
		// A selection change on a JComboBox fires both an item event and an action event, and both
		// handlers store the depot code on the line.
		cboLocation.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				cboLocationItemStateChanged(evt);
			}
		});
		cboLocation.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cboLocationActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
		pnlDetails.add(cboLocation, gridBagConstraints);

		// Shares the combo's grid cell; init shows one or the other depending on whether the line
		// is saved.
		txtLocation.setEditable(false);
		txtLocation.setBackground(new java.awt.Color(255, 255, 204));
		txtLocation.setFocusable(false);
		txtLocation.setMinimumSize(new java.awt.Dimension(60, 20));
		txtLocation.setPreferredSize(new java.awt.Dimension(120, 20));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
		pnlDetails.add(txtLocation, gridBagConstraints);

		lblProject.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblProject.setText("Project");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(1, 5, 1, 1);
		pnlDetails.add(lblProject, gridBagConstraints);

		btnNewProject.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_new.png")));
		btnNewProject.setToolTipText("Create a new Project");
		btnNewProject.setMargin(new java.awt.Insets(2, 2, 2, 2));
		btnNewProject.setMaximumSize(new java.awt.Dimension(40, 20));
		btnNewProject.setMinimumSize(new java.awt.Dimension(25, 20));
		btnNewProject.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnNewProjectActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 8;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
		pnlDetails.add(btnNewProject, gridBagConstraints);

		// Cannot be typed into. A project comes from the projects frame opened by the button, and
		// its "value" change reaches handleProject.
		projectTextField.setEditable(false);
		projectTextField.setBackground(new java.awt.Color(255, 255, 204));
		projectTextField.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				projectTextFieldPropertyChange(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 7;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
		pnlDetails.add(projectTextField, gridBagConstraints);

		jLabel1.setText("Cost Category");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.insets = new java.awt.Insets(1, 5, 1, 1);
		pnlDetails.add(jLabel1, gridBagConstraints);

		costCategoryCombo.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				costCategoryComboItemStateChanged(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 7;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
		pnlDetails.add(costCategoryCombo, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		getContentPane().add(pnlDetails, gridBagConstraints);

		// Sales history tab; handleShowSalesHistory hides this panel when the configuration turns
		// history off.
		pnlHistory.setLayout(new java.awt.BorderLayout());

		jScrollPane1.setMaximumSize(new java.awt.Dimension(32767, 40));
		jScrollPane1.setPreferredSize(new java.awt.Dimension(452, 40));
		tblHistory.setBackground(new java.awt.Color(255, 255, 204));
		tblHistory.setModel(new javax.swing.table.DefaultTableModel(new Object[][] {

		}, new String[] {

		}));
		tblHistory.setMaximumSize(new java.awt.Dimension(32000, 16));
		tblHistory.setMinimumSize(new java.awt.Dimension(0, 16));
		tblHistory.setPreferredSize(new java.awt.Dimension(0, 16));
		jScrollPane1.setViewportView(tblHistory);

		pnlHistory.add(jScrollPane1, java.awt.BorderLayout.CENTER);

		jTabbedPane1.addTab("Sales History", pnlHistory);

		jPanel1.setLayout(new java.awt.GridBagLayout());

		jScrollPane2.setMaximumSize(new java.awt.Dimension(32767, 40));
		jScrollPane2.setPreferredSize(new java.awt.Dimension(452, 40));
		tblGiDetails.setBackground(new java.awt.Color(255, 255, 204));
		tblGiDetails.setModel(new javax.swing.table.DefaultTableModel(new Object[][] {

		}, new String[] {

		}));
		tblGiDetails.setMaximumSize(new java.awt.Dimension(32000, 16));
		tblGiDetails.setMinimumSize(new java.awt.Dimension(0, 16));
		tblGiDetails.setPreferredSize(new java.awt.Dimension(0, 16));
		jScrollPane2.setViewportView(tblGiDetails);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		jPanel1.add(jScrollPane2, gridBagConstraints);

		jTabbedPane1.addTab("Goods Inwards", jPanel1);

		jPanel2.setLayout(new java.awt.GridBagLayout());

		jScrollPane3.setMaximumSize(new java.awt.Dimension(32767, 40));
		jScrollPane3.setPreferredSize(new java.awt.Dimension(452, 40));
		tblPiDetails.setBackground(new java.awt.Color(255, 255, 204));
		tblPiDetails.setModel(new javax.swing.table.DefaultTableModel(new Object[][] {

		}, new String[] {

		}));
		tblPiDetails.setMaximumSize(new java.awt.Dimension(32000, 16));
		tblPiDetails.setMinimumSize(new java.awt.Dimension(0, 16));
		tblPiDetails.setPreferredSize(new java.awt.Dimension(0, 16));
		jScrollPane3.setViewportView(tblPiDetails);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		jPanel2.add(jScrollPane3, gridBagConstraints);

		jTabbedPane1.addTab("Purchase Invoices", jPanel2);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		getContentPane().add(jTabbedPane1, gridBagConstraints);

		// This first pack sizes the dialog from preferred sizes; the constructor packs again after
		// filling the form.
		pack();
	}// </editor-fold>//GEN-END:initComponents

	private void btnNewProductActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnNewProductActionPerformed
		handleNewProduct();
	}// GEN-LAST:event_btnNewProductActionPerformed

	private void ftxtMileagePropertyChange(java.beans.PropertyChangeEvent evt) {// GEN-FIRST:event_ftxtMileagePropertyChange
	}// GEN-LAST:event_ftxtMileagePropertyChange

	/**
	 * The property change and action events both call the same handler, so a part choice is caught
	 * either way.
	 */
	private void cboPartNamePropertyChange(java.beans.PropertyChangeEvent evt) {// GEN-FIRST:event_cboPartNamePropertyChange
		this.handlePartNameChanged();
	}// GEN-LAST:event_cboPartNamePropertyChange

	private void cboPartNameActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_cboPartNameActionPerformed
		this.handlePartNameChanged();
	}// GEN-LAST:event_cboPartNameActionPerformed

	/**
	 * Only a "Plant" property change, in any letter case, counts; other property events from the
	 * search are ignored.
	 */
	private void beanPlantSearchPropertyChange(java.beans.PropertyChangeEvent evt) {// GEN-FIRST:event_beanPlantSearchPropertyChange
		if ("Plant".equalsIgnoreCase(evt.getPropertyName())) {
			handlePlantChanged();
		}
	}// GEN-LAST:event_beanPlantSearchPropertyChange

	/**
	 * A new VAT rate recomputes the VAT and totals.
	 */
	private void cboVatRateActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_cboVatRateActionPerformed
		this.recalculateMoneyValues();
	}// GEN-LAST:event_cboVatRateActionPerformed

	/**
	 * Only the "ProductType" property, in any case, starts the product handling.
	 */
	private void beanProductTypePropertyChange(java.beans.PropertyChangeEvent evt) {// GEN-FIRST:event_beanProductTypePropertyChange
		if ("ProductType".equalsIgnoreCase(evt.getPropertyName())) {
			handleProductChanged();
		}
	}// GEN-LAST:event_beanProductTypePropertyChange

	/**
	 * Only value changes recalculate, not other property events such as focus or editing state.
	 */
	private void ftxtQtyOrderPropertyChange(java.beans.PropertyChangeEvent evt) {// GEN-FIRST:event_ftxtQtyOrderPropertyChange
		if ("value".equalsIgnoreCase(evt.getPropertyName())) {
			this.recalculateMoneyValues();
		}
	}// GEN-LAST:event_ftxtQtyOrderPropertyChange

	private void ftxExpCostPropertyChange(java.beans.PropertyChangeEvent evt) {// GEN-FIRST:event_ftxExpCostPropertyChange
		if ("value".equalsIgnoreCase(evt.getPropertyName())) {
			this.recalculateMoneyValues();

			// A null old value means the field is being filled for the first time. Only later edits
			// to an existing value prompt for a price update; a product lookup fills the field
			// without firing "value", so it never prompts.
			if (evt.getOldValue() == null) {
				return;
			}
			// recalculateMoneyValues has just stored the edited cost on the line, so
			// handlePriceChange gives the wizard the new figure.
			int answer = JOptionPane.showConfirmDialog(this, "Would you like to change prices now?", "Update Prices", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (answer == JOptionPane.YES_OPTION) {
				handlePriceChange();
			}
		}
	}// GEN-LAST:event_ftxExpCostPropertyChange

	private void cboLocationActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_cboLocationActionPerformed
		// Stores the selected depot's code on the line, narrowed to short.
		Integer i = new Integer(((Depot) thisLocationCBM.getSelectedShadow()).getCod());
		thisPoDetail.setLocation(i.shortValue());
	}// GEN-LAST:event_cboLocationActionPerformed

	private void btnNewProjectActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnNewProjectActionPerformed
		this.handleSelectProject();
	}// GEN-LAST:event_btnNewProjectActionPerformed

	private void projectTextFieldPropertyChange(java.beans.PropertyChangeEvent evt) {// GEN-FIRST:event_projectTextFieldPropertyChange
		if (evt.getPropertyName().equals("value")) {
			handleProject();
		}
	}// GEN-LAST:event_projectTextFieldPropertyChange

	private void cboLocationItemStateChanged(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_cboLocationItemStateChanged
		// Only the SELECTED half of the item-event pair is handled, so deselecting the old depot
		// does not trigger a second update.
		if (evt.getStateChange() == ItemEvent.SELECTED) {
			this.handleLocation();
		}
	}// GEN-LAST:event_cboLocationItemStateChanged

	private void costCategoryComboItemStateChanged(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_costCategoryComboItemStateChanged
		// As for location, the deselection event of the previous category is ignored.
		if (evt.getStateChange() == ItemEvent.SELECTED) {
			handleCostCategory();
		}
	}// GEN-LAST:event_costCategoryComboItemStateChanged

	private void handleLocation() {
		Integer i = new Integer(((Depot) thisLocationCBM.getSelectedShadow()).getCod());
		thisPoDetail.setLocation(i.shortValue());
	}

	private void handleCostCategory() {
		// The instanceof test skips a null or non-category selection, leaving the line's category
		// unchanged.
		if (costCategoryCombo.getSelectedItem() instanceof ProjectCostCategoryDAO) {
			ProjectCostCategoryDAO aCategory = costCategoryCombo.getSelectedItem();
			thisPoDetail.setMyCostCategory(aCategory);
		}
	}

	/**
	 * Opens the price-changes wizard for this line's product type and supplier. The wizard is
	 * seeded with the line's expected unit cost in base currency from getBaseValue4, set on the
	 * session after init() has run.
	 */
	private void handlePriceChange() {
		Map<ProductTypeSessionExtension, PoDetail> map = new HashMap<ProductTypeSessionExtension, PoDetail>();
		Collection<ProductTypeSessionExtension> pts = new ArrayList<ProductTypeSessionExtension>();
		ProductType pt = thisPoDetail.getMyProductType();
		ProductTypeSessionExtension session = new ProductTypeSessionExtension();
		session.setProductType(pt);
		session.setSupplier(mySupplier);
		session.init();
		map.put(session, thisPoDetail);
		session.setCost(thisPoDetail.getExpectedUnitCost().getBaseValue4());
		pts.add(session);
		final PriceChangesWizardIFrame frame = new PriceChangesWizardIFrame(pts);
		frame.showMe(false);
		frame.addPropertyChangeListener("wizard.finished", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
			}
		});
	}

	/**
	 * Hides this dialog and opens a new product editor that does not repeat. A created product
	 * comes back two ways: the editor link's observer calls update(), and the
	 * "ProductEditorFinished" event selects the new type and shows this dialog again.
	 */
	private void handleNewProduct() {
		ProductEditor newEditor = new ProductEditor(true);
		newEditor.setRepeat(false);
		newEditor.getEditorLink().addObserver(this);
		this.setVisible(false);
		newEditor.showMe();
		newEditor.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				if (event.getPropertyName().equals("ProductEditorFinished")) {
					Object o = event.getNewValue();
					if (o instanceof ProductType) {
						beanProductType.setObject((ProductType) o);
					}
					setVisible(true);
				}
			}
		});
	}

	/**
	 * Ignores notifications from anything but ProductEditor.Obs, and arguments that are not a
	 * ProductSession.
	 */
	public void update(Observable o, Object arg) {
		if (o instanceof ProductEditor.Obs) {
			if (arg instanceof ProductSession) {
				ProductSession aSession = (ProductSession) arg;
				beanProductType.setObject(aSession.getFirstProductType());
			}
		}
	}

	/**
	 * A value that is not a WsJob, including none, leaves the line's project as it was.
	 */
	private void handleProject() {
		Object nsuk = this.projectTextField.getProject();
		if (nsuk instanceof WsJob) {
			this.thisPoDetail.setMyWsJob((WsJob) nsuk);
		}
	}

	/**
	 * Hides this dialog while the projects frame is open; the frame writes its choice into
	 * projectTextField. The listener shows the dialog again on the first "WindowClosed" event, and
	 * frameVisible stops later events from doing so again.
	 */
	private void handleSelectProject() {
		final ProjectsIFrame frame = new ProjectsIFrame(null);
		frame.setProjectable(projectTextField);
		setVisible(false);
		frame.showMe(true);
		frame.addPropertyChangeListener(new PropertyChangeListener() {
			boolean frameVisible = false;

			public void propertyChange(PropertyChangeEvent event) {
				if (event.getPropertyName().equals("WindowClosed") && !frameVisible) {
					frameVisible = true;
					setVisible(true);
				}
			}
		});
	}

	private javax.swing.JLabel jLabel1;

	private javax.swing.JTabbedPane jTabbedPane1;

	private javax.swing.JLabel lblCurrencyConversion;

	private javax.swing.JLabel lblProject;

	private OmniCombo<ProjectCostCategoryDAO> costCategoryCombo;

	private javax.swing.JTextField txtLocation;

	private javax.swing.ButtonGroup bgpLineType;

	private javax.swing.JButton btnNewProduct;

	private ie.galrirel.accounts.nominalUI.ComboCostCentre comboCC;

	private javax.swing.JScrollPane jScrollPane1;

	private JLabel lblPlantCode;

	private javax.swing.JPanel pnlDetails;

	private javax.swing.JTextField txtConversion;

	private BeanOneLineDescription beanPurchaseNominalDescription;

	private BeanNominalSearch beanNominal;

	private beanPlantSearch beanPlantSearch;

	private beanDescription beanPlantDescription;

	private beanProductTypeSearch beanProductType;

	private JButton btnNewProject;

	private JComboBox cboLocation;

	private JComboBox cboOrderType;

	private JComboBox cboPartName;

	private JComboBox cboVatRate;

	private JFormattedTextField ftxExpCost;

	private JFormattedTextField ftxExpCostIncVat;

	private JFormattedTextField ftxTotalExpCost;

	private JFormattedTextField ftxTotalExpCostIncVat;

	private JFormattedTextField ftxTotalVat;

	private JFormattedTextField ftxVat;

	private JFormattedTextField ftxtMileage;

	private JFormattedTextField ftxtQtyOrder;

	private JLabel jForeignSupplier;

	private javax.swing.JPanel jPanel1;

	private javax.swing.JPanel jPanel2;

	private JScrollPane jScrollPane2;

	private JScrollPane jScrollPane3;

	private JLabel lblLocation;

	private JLabel lblMileage;

	private JLabel lblNominalCode;

	private JLabel lblNominalCode1;

	private JLabel lblPartName;

	private JLabel lblQtyOrder;

	private JLabel lblTotalIncVat;

	private JLabel lblTotalPrice;

	private JLabel lblTotalVat;

	private JLabel lblUnitPrice;

	private JLabel lblUnitPriceIncVat;

	private JLabel lblVatRate;

	private JLabel lbl_ProductType;

	private JPanel panelNominal;

	private JScrollPane srlProductTypeDesc;

	private ProjectTextField projectTextField;

	private JTextArea txtProductTypeDesc;

	private javax.swing.JPanel pnlHistory;

	private javax.swing.JTable tblHistory;

	private javax.swing.JTable tblPiDetails;

	private javax.swing.JTable tblGiDetails;

	/**
	 * Fills the sales-history tab for the selected product type on a SwingWorker, so the queries
	 * run off the event thread and only the finished model is set on the table. When the
	 * configuration turns history off, the tab panel is hidden and nothing runs.
	 */
	private void handleShowSalesHistory() {
		boolean showHist = SystemConfiguration.isShowSalesHistory();
		pnlHistory.setVisible(showHist);
		if (!showHist) {
			return;
		}
		// The worker returns a one-row model of eight columns: the six most recent months'
		// quantities, the six-month total and the twelve-month total.
		SwingWorker<TableModel, Object> t = new SwingWorker<TableModel, Object>() {

			@Override
			protected TableModel doInBackground() throws Exception {
				String[] headings = new String[8];
				Class<?>[] types = new Class[8];
				Object[] values = new Object[8];

				// Counting starts at the current period, or at the newest period found for sledger
				// when any exist, and moves back one month per loop.
				Period p = Dparams.getCurrentPeriod();
				List periods = Period.getUniquePeriods("sledger", null, Period.DESCENDING);
				if (periods.size() > 0) {
					p = (Period) periods.get(0);
				}
				// Month headings use the MMM-yy pattern: a short month name and a two-digit year.
				DateFormat df = new SimpleDateFormat("MMM-yy");

				PreparedStatement s = null;
				ResultSet r = null;
				try {
					// With no product type no statement is prepared, so every month shows 0 and
					// both totals stay zero.
					ProductType pt = beanProductType.getProductType();
					BigDecimal total = Helper.ZERO;
					if (pt != null) {
						s = DBConnection.getConnection().prepareStatement("select sum(iod.qty) from iodetail as iod " + "join ihead as ih on (iod.location = ih.location and iod.ref = ih.ref and iod.doc_type = ih.doc_type and iod.cust = ih.cust) " + "where iod.product_type = " + pt.getNsuk() + " and ih.period =?");
					}
					// Twelve months are summed, but only the first six get their own columns; the
					// rest feed only the twelve-month total.
					for (int i = 0; i < 12; i++) {
						java.sql.Date mth = p.getSQLDate();
						BigDecimal qty = null;
						if (pt != null) {
							s.setDate(1, mth);
							r = s.executeQuery();
							if (r.next()) {
								qty = r.getBigDecimal(1);
								if (qty != null) {
									// Each monthly sum is rounded half-up to a whole number before
									// it is added, so 2.5 becomes 3 and 2.4 becomes 2.
									qty = qty.setScale(0, RoundingMode.HALF_UP);
									total = total.add(qty);
								}
							} else {
								// A missing row is only logged; that month shows 0 and adds
								// nothing.
								log.warn("Month : " + mth + "; no result set");
							}
							// The result set is closed each month and then nulled, so the finally
							// block only closes one left open by a failure.
							Helper.close(r);
							r = null;
						}
						// Example: if the six latest months give 4, 0, 2, 1, 0 and 3 and the next
						// six add 10, column 6 shows 10 and column 7 shows 20.
						if (i < 6) {
							headings[i] = df.format(mth);
							if (qty == null) {
								qty = Helper.ZERO.setScale(0, RoundingMode.HALF_UP);
							}
							values[i] = qty;
							types[i] = BigDecimal.class;
						}
						// The running total is captured at index 5, after the sixth month has
						// been added. The 12-month figure is taken after the loop ends.
						if (i == 5) {
							headings[6] = "Total 6 Months";
							types[6] = BigDecimal.class;
							values[6] = total;
						}
						p = p.subtractMonths(1);
					}
					// The twelve-month total is recorded after the loop.
					headings[7] = "Total 12 Months";
					types[7] = BigDecimal.class;
					values[7] = total;
				} catch (SQLException e) {
					// A database error is logged and rethrown wrapped, and it reaches done()
					// through get().
					log.error(e.getLocalizedMessage(), e);
					throw new WrappedException(e);
				} finally {
					Helper.close(r);
					Helper.close(s);
				}
				DCSTableModel tm = new DCSTableModel(headings, types);
				tm.addDataRow(values);
				return tm;
			}

			@Override
			protected void done() {
				try {
					// done() runs on the event thread, so the table model is set there. A failure
					// from the background work is logged and rethrown wrapped.
					tblHistory.setModel(get());
				} catch (Exception e) {
					log.error(e.getLocalizedMessage(), e);
					throw new WrappedException(e);
				}
			}
		};
		// execute starts the worker and returns at once; the table keeps its old model until
		// done() runs.
		t.execute();
	}
}
