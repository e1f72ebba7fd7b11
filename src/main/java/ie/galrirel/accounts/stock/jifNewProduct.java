/*
 * Swing internal frame that collects one new stock product, its product type and an optional
 * barcode, then saves all three in a single ProductDB.createProductAndProductType call.
 * Construction builds the widgets first and the combo models second. Selecting the first VAT and
 * department entries fires their action handlers. Those handlers create the shared PriceCalculator
 * and the department group model that later steps read. Edits to the cost or VAT-inclusive price
 * go through that calculator, and displayPricings rewrites every pricing field while
 * isUserInControl is lowered. Saving runs isPageFilled, then isPageReadyToSave, then the three
 * fill methods; on success it announces the product type through the Obs observable and closes the
 * frame.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.common.Department;
import ie.galrirel.accounts.common.DepartmentGroup;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.TextDocument;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.Observable;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.Document;

/**
 * jifNewProduct.java
 * This class is used to create a new Product and Product Type
 */
public class jifNewProduct extends DCSInternalFrame
{

	/**
	 * Model behind cboDept. Its selected shadow is cast to Integer. That key builds the department
	 * group model and also looks up the Department whose code starts the saved grp value.
	 */
	private DCSComboBoxModel thisDepartmentCBM = null;
	/**
	 * Model behind cboDeptGroup, replaced on every department change by cboDeptActionPerformed. It
	 * stays null until that handler first runs. fillProductObject reads its shadow as the Integer
	 * dept_group key.
	 */
	private DCSComboBoxModel thisDepartmentGroupCBM = null;
	/**
	 * Sales, purchase and stock nominal models, one getComboModel call each, kept in separate
	 * fields. Their String shadows become the sales_nominal, purchase_nominal and stock_nominal
	 * values of the product.
	 */
	private DCSComboBoxModel thisSalesNominalCBM = null;
	private DCSComboBoxModel thisPurchaseNominalCBM = null;
	private DCSComboBoxModel thisStockNominalCBM = null;
	/**
	 * VAT model from Vat.getCBMpkResale(true). The combo's displayed item is parsed as the rate
	 * for the calculator, while the Integer shadow of the same entry is saved as vcode.
	 */
	private DCSComboBoxModel thisVatCBM = null;
	/**
	 * True once the PLU text differs from the product code after trimming. While it is false,
	 * every key release in the code field copies the code into the PLU.
	 */
	private boolean mbUserChangedPLU = false;
	/**
	 * Same rule as mbUserChangedPLU, but for copying the product description into the product type
	 * description.
	 */
	private boolean mbUserChangedDesc = false;
	/**
	 * Created by the first cboVatActionPerformed call and shared by every pricing handler.
	 * displayPricings and the cost and RRP key and focus handlers all assume it is already set.
	 */
	private PriceCalculator mPriceCalculator = null;
	/**
	 * Lowered by displayPricings for as long as it rewrites the pricing fields. The two focus-lost
	 * handlers return at once while it is false, so no recalculation starts in that window.
	 */
	private boolean isUserInControl = true;
	private ProductDB myProduct = null;
	private ProductTypeDB myProductType = null;
	/**
	 * Observable handed out by getEditorLink. handleSave announces the saved product type through
	 * it just before the frame is disposed.
	 */
	private Obs ob = new Obs();
	/** Stringkey used to identify this internal frame. */
	private static final String PAGENAME = "ie.galrirel.accounts.stock.jifNewProduct";

	/** Creates a blank new product form */
	private jifNewProduct()
	{
		// initComponents must run first because it creates the combo boxes and registers the
		// listeners that initComboBoxes triggers when it selects the first entries.
		initComponents();
		initComboBoxes();
		setPreferredSize(650, 560);
	}

	/**
	 * Called from the Supplier section, this will default the supplier details
	 * and make the supplier code non editable
	 */
	private jifNewProduct(String iSupplierCode)
	{
		initComponents();
		initComboBoxes();
		this.setPreferredSize(650, 560);
		// An unknown code aborts construction with a JDataRuntimeException, so newIFrame(String)
		// never returns a frame for a supplier that does not exist.
		if (Supplier.exists(iSupplierCode))
		{
			txtSupplierCode.setText(iSupplierCode);
			txtSupplierName.setText(Supplier.getName(iSupplierCode));
			// The lookup button is disabled and the code field is made read-only, using the same
			// pale yellow as the calculated fields, so the preset supplier cannot be swapped for
			// another.
			btnLookupSupplier.setEnabled(false);
			txtSupplierCode.setEditable(false);
			txtSupplierCode.setBackground(new Color(255, 255, 204));
		} else
		{
			// no such supplier
			throw new JDataRuntimeException("Supplier not found \"" + iSupplierCode + "\"");
		}
	}

	/**
	 * Creates a new frame with a blank product
	 */
	public static jifNewProduct newIFrame()
	{
		// Both constructors are private, so these two factory methods are the only way callers
		// obtain the frame.
		return new jifNewProduct();
	}

	/**
	 * Creates a new frame with the given supplier defaulted
	 */
	public static jifNewProduct newIFrame(String iSupplierCode)
	{
		// Passes on the JDataRuntimeException the constructor throws when the supplier code is not
		// found.
		return new jifNewProduct(iSupplierCode);
	}

	/**
	 * Return the key that identifies this internal frame.
	 * @return String containing the key.
	 */
	public String getStringKey()
	{
		// Fixed key, the same text as the package-qualified class name.
		return PAGENAME;
	}

	/**
	 * Returns the menu name of this frame.
	 * @return String the name of this frame.
	 */
	public String getMenuName()
	{
		return "New Product";
	}

	/**
	 * Implements functionality for the diffent links.
	 */
	public Observable getEditorLink()
	{
		// Callers register observers on this object to receive the ProductTypeDB passed to
		// Obs.announce after each successful save.
		return ob;
	}

	/**
	 * The link class used to announce significant changes in the Panel.
	 */
	public class Obs extends Observable
	{

		public void announce(ProductTypeDB iPT)
		{
			// java.util.Observable only notifies observers after setChanged, so the change must be
			// marked first. Each observer receives the product type as the notification argument.
			setChanged();
			notifyObservers(iPT);
		}
	}

	/**
	 * Returns the Product (DB) being handled.
	 * @return ProductDB 
	 */
	private final ProductDB getProduct()
	{
		return myProduct;
	}

	/**
	 * Returns the ProductType (DB) being handled.
	 * @return ProductTypeDB
	 */
	private final ProductTypeDB getProductType()
	{
		return myProductType;
	}

	/**
	 * Initialises the Department, Vat, Nominal combo boxes using their respective comboModels.
	 * The Department Group model depends on the Department selected.
	 */
	private void initComboBoxes()
	{
		thisDepartmentCBM = ie.galrirel.accounts.common.Department.getComboModel();
		cboDept.setModel(thisDepartmentCBM);
		// setSelectedIndex fires the combo's action event, which runs cboDeptActionPerformed and
		// builds the group model for the first department. Without it thisDepartmentGroupCBM would
		// stay null. An empty department list makes this call throw IllegalArgumentException.
		cboDept.setSelectedIndex(0);
		// Each nominal combo gets its model from its own getComboModel call, stored in its own
		// field. No initial nominal selection is made here.
		thisSalesNominalCBM = ie.galrirel.accounts.nominal.Nominal.getComboModel();
		cboSalesNominal.setModel(thisSalesNominalCBM);
		thisPurchaseNominalCBM = ie.galrirel.accounts.nominal.Nominal.getComboModel();
		cboPurchaseNominal.setModel(thisPurchaseNominalCBM);
		thisStockNominalCBM = ie.galrirel.accounts.nominal.Nominal.getComboModel();
		cboStockNominal.setModel(thisStockNominalCBM);
		thisVatCBM = ie.galrirel.accounts.common.Vat.getCBMpkResale(true);
		cboVat.setModel(thisVatCBM);
		// This selection fires cboVatActionPerformed, which creates mPriceCalculator from the
		// first rate and fills the pricing fields. Every later pricing handler depends on that
		// having happened.
		cboVat.setSelectedIndex(0);
	}

	/**
	 * Saves all the details back to the database
	 */
	private void handleSave()
	{
		// Completeness is checked before the storage-backed duplicate checks, so a form with blank
		// mandatory fields never reaches ProductDB.exists or ProductTypeDB.exists.
		String pageMissingDetails = isPageFilled();
		if (pageMissingDetails.toString().trim().length() >0)
		{
			// Lists every missing item at once, one per line, then returns without saving. The
			// frame stays open for correction.
			DCSUtils.displayInformationMessage("Sorry, the page is missing some information.\nPlease fill in the following Items...\n\n" + pageMissingDetails);
			return;
		}
		String pageReadyToSave = isPageReadyToSave();
		if (pageReadyToSave.toString().trim().length() >0)
		{
			// Duplicate codes, a duplicate PLU and barcode problems are reported together in the
			// same way, and nothing is written.
			DCSUtils.displayInformationMessage("Sorry, some details on the page are not valid.\nThe following issues were found...\n\n" + pageReadyToSave);
			return;
		}
		// All checks done, fill in necessary details
		ProductDB prod = fillProductObject();
		ProductTypeDB prodType = fillProductTypeObject();
		// fillBarcodeObject returns null when the barcode field is blank, and that null goes
		// straight into createProductAndProductType.
		Barcode barcode = fillBarcodeObject();
		try 
		{
			// Product, product type and barcode are handed over in one call. A DCException skips
			// the success message, the announcement and dispose, so the entered details stay on
			// screen.
			ProductDB.createProductAndProductType(prod, prodType, barcode);
			DCSUtils.displayInformationMessage("Product and Product Type created Successfully!");
			// Restores the default cursor before notifying observers and closing.
			// butSaveActionPerformed resets it again after handleSave returns.
			setCursor(Cursor.getDefaultCursor());
			// Observers are told only after a successful save, and they receive the same
			// ProductTypeDB object that was passed to the save.
			ob.announce(prodType);
			this.dispose();
		} catch (DCException dce) 
		{
			DCSUtils.displayErrorMessage("Error creating New Product / Product Type\n", dce);
		}
	}

	/**
	 * Validates that all the mandatory controls are filled in.
	 * @return an empty string if all is ok, message to display for missing details otherwise
	 */
	private String isPageFilled()
	{
		// Builds the list in form order: code, description, supplier, PLU, type description, stock
		// unit, then the two prices. The first hit is written bare and later hits are prefixed
		// with a comma and newline. For example, a blank code and blank stock unit give "Product
		// Code,\nStock Unit".
		String missing = "";
		if (txtProductCode.getText().trim().length() ==0) 
			missing = "Product Code";
		if (txtProductDescription.getText().trim().length() ==0)
		{
			if (missing.trim().length() ==0)
				missing = "Product Description";
			else
				missing += ",\nProduct Description";
		}
		if (txtSupplierCode.getText().trim().length() ==0)
		{
			if (missing.trim().length() ==0)
				missing = "Supplier Code";
			else
				missing += ",\nSupplier Code";
		}
		if (txtPlu.getText().trim().length() ==0)
		{
			if (missing.trim().length() ==0)
				missing = "Product Type PLU";
			else
				missing += ",\nProduct Type PLU";
		}
		if (txtPTDescription.getText().trim().length() ==0)
		{
			if (missing.trim().length() ==0)
				missing = "Product Type Description";
			else
				missing += ",\nProduct Type Description";
		}
		if (txtStockUnit.getText().trim().length() ==0)
		{
			if (missing.trim().length() ==0)
				missing = "Stock Unit";
			else
				missing += ",\nStock Unit";
		}
		// check are valid bigdecimals
		try { BigDecimal bd = new BigDecimal(txtCostPrice.getText()); }
		catch (NumberFormatException nfe) {
			// A cost that BigDecimal cannot parse counts as missing, and that includes blank text.
			// The text is not trimmed first, so " 2" and "1,50" are listed while "1.50" and "2"
			// pass.
			if (missing.trim().length() ==0)
				missing = "Cost Price";
			else
				missing += ",\nCost Price";			
		}
		// The VAT-inclusive price gets the same parse test. The ex-VAT price is not tested because
		// it is read-only and only written by displayPricings.
		try { BigDecimal bd = new BigDecimal(txtSPIncVat.getText()); }
		catch (NumberFormatException nfe2) {
			if (missing.trim().length() ==0)
				missing = "Sell Price including Vat";
			else
				missing += ",\nSell Price including Vat";			
		}
		// An empty string means nothing is missing; handleSave tests the trimmed length.
		return missing;
	}

	/**
	 * Validates that the details provided do not already exist on the database
	 * Checks if
	 *  - a Product exists with the provided Code
	 *  - a Product Type exists with the provided PLU
	 *  - the Barcode, if entered, is valid and not already in use
	 * @return an empty string if all is ok, message to display for invalid details otherwise
	 */
	private String isPageReadyToSave()
	{
		// Gathers every conflict rather than stopping at the first, joining them with the same
		// comma and newline pattern as isPageFilled.
		boolean exists = false;
		String invalid = "";
		//check if product exists with provided code
		exists = ProductDB.exists(txtProductCode.getText());
		if (exists)
			invalid = "A Product with the Code entered already Exists!";
		//check if product type exists with provided plu
		exists = ProductTypeDB.exists(txtPlu.getText());
		if (exists)
		{
			if (invalid.trim().length() ==0)
				invalid = "A Product Type with the PLU entered already Exists!";
			else
				invalid += ",\nA Product Type with the PLU entered already Exists!";
		}
		//if barcode entered, check if already exists
		String barcode = txtBarcode.getText().trim();
		// The barcode is optional, so a blank one returns the code and PLU results with no barcode
		// checks at all.
		if (barcode.trim().length() ==0)
			return invalid;
		else
		{
			// The entered barcode is accepted only when Barcode.appendCheckDigit gives back
			// exactly the same string. Any difference means it failed that test, and it is
			// reported as invalid without an existence lookup.
			String checkedBarcode = Barcode.appendCheckDigit(barcode);
			if (barcode.equals(checkedBarcode))
			{
				// Only a barcode that passed the check-digit comparison is looked up to see
				// whether another item already uses it.
				exists = Barcode.exists(barcode);
				if (exists)
				{
					if (invalid.trim().length() ==0)
						invalid = "The Barcode entered is already associated with an item!";
					else
						invalid += ",\nThe Barcode entered is already associated with an item!";
				}
			} 
			else
			{
				if (invalid.trim().length() ==0)
					invalid = "The Barcode entered is Invalid!";
				else
					invalid += ",\nThe Barcode entered is Invalid!";
			}
		}
		return invalid;
	}

	/**
	 * Calls priceCalculators methods to get the values to be displayed for
	 * Cost Price, Sell Price, Sell Price Inc Vat, Margin, Markup Percent,
	 * Vat Rate, Vat Value.
	 * Each text field is then populated with the values obtained
	 */
	private void displayPricings()
	{
		// The flag stays lowered for the whole rewrite, so the focus-lost handlers ignore focus
		// changes until all six fields are refreshed.
		isUserInControl = false;
		// Cost and ex-VAT sell are shown to 4 decimal places and the others to 2, rounding half
		// up. For example, a cost of 1.23456 shows as 1.2346 and an inc-VAT price of 9.995 shows
		// as 10.00.
		txtCostPrice.setText(mPriceCalculator.getCostPrice().setScale(4, BigDecimal.ROUND_HALF_UP).toString());
		txtMarkup.setText(mPriceCalculator.getMarkupPercentage().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
		txtMargin.setText(mPriceCalculator.getMargin().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
		txtSPExVat.setText(mPriceCalculator.getSellPriceExVat().setScale(4, BigDecimal.ROUND_HALF_UP).toString());
		txtVat.setText(mPriceCalculator.getVat().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
		// RRP is shown rounded to 2 places. A later focus loss or Enter on this field therefore
		// feeds the rounded value back into setSellPriceIncVat.
		txtSPIncVat.setText(mPriceCalculator.getSellPriceIncVat().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
		isUserInControl = true;
	}

	/**
	 * Populates the fields of a Product object with the values from the JTextFields etc
	 * @return a ProductDB object populated with the valid fields
	 */
	private ProductDB fillProductObject()
	{
		// The new record gets nsuk 0; the product type and barcode below get the same value.
		ProductDB prod = new ProductDB();
		prod.setInteger("nsuk", 0);
		prod.setString("cod", txtProductCode.getText().trim());
		prod.setString("description", txtProductDescription.getText().trim());
		// vcode is the Integer shadow of the selected VAT entry, not the rate text that the price
		// calculator parsed.
		prod.setInteger("vcode", (Integer)thisVatCBM.getSelectedShadow());
		// Sell Price Ex Vat
		prod.setBigDecimal("sell", new BigDecimal(txtSPExVat.getText()), 4);
		// Cost Price
		prod.setBigDecimal("cost", new BigDecimal(txtCostPrice.getText()), 4);
		// Nominal codes are the String shadows of the three nominal combos, cast without a null
		// check.
		prod.setString("sales_nominal", (String)thisSalesNominalCBM.getSelectedShadow());
		prod.setString("purchase_nominal", (String)thisPurchaseNominalCBM.getSelectedShadow());
		prod.setString("stock_nominal", (String)thisStockNominalCBM.getSelectedShadow());
		// Next Invoice, the default choice, stores N and Last Invoice stores L. The button group
		// keeps at most one of the pair selected.
		if (radNext.isSelected())
			prod.setString("invoice_when", "N");
		else
			prod.setString("invoice_when", "L");
		// chkProduct and chkService share a ButtonGroup, so they behave like radio buttons. Only
		// chkProduct is read: ticked gives P and anything else gives S.
		if (chkProduct.isSelected())
			prod.setString("stock_type", "P");
		else
			prod.setString("stock_type", "S");
		// grp joins the department code and the group code. For department code "A" and group code
		// "01" it becomes "A01". A failed lookup of either leaves it empty rather than stopping
		// the save.
		String grp = "";
		try
		{
			Department dept = Department.findbyPK((Integer)thisDepartmentCBM.getSelectedShadow());
			// Needs thisDepartmentGroupCBM, which only exists once cboDeptActionPerformed has run
			// for the current department.
			DepartmentGroup deptgrp = DepartmentGroup.findbyPK((Integer)thisDepartmentGroupCBM.getSelectedShadow());
			grp = dept.getCod() + deptgrp.getCod();
		} catch (JDataNotFoundException e)
		{
			grp = "";
		}
		prod.setString("grp", grp);
		// unit_cost, last_cost and cost all take the entered cost price, while stock_value starts
		// at zero for a new product.
		prod.setBigDecimal("unit_cost", new BigDecimal(txtCostPrice.getText()), 4);
		prod.setBigDecimal("last_cost", new BigDecimal(txtCostPrice.getText()), 4);
		prod.setBigDecimal("stock_value", new BigDecimal(0), 4);
		prod.setString("supplier", txtSupplierCode.getText().trim());
		// Text that DCSUtils.isNumeric accepts is stored as typed, as a string; anything it
		// rejects is stored as integer 0. For example, a lead time of "abc" saves 0.
		if (DCSUtils.isNumeric(txtLeadTime.getText()))
			prod.setString("lead_time", txtLeadTime.getText());
		else
			prod.setInteger("lead_time", 0);
		if (DCSUtils.isNumeric(txtPurchaseQty.getText()))
			prod.setString("purchase_qty", txtPurchaseQty.getText());
		else
			prod.setInteger("purchase_qty", 0);
		// Stock unit is stored trimmed; isPageFilled has already ensured it is not blank.
		prod.setString("stock_unit", txtStockUnit.getText().trim());
		// Reorder, opening stock and contract levels follow the same rule. fillProductTypeObject
		// writes them to the product type too.
		if (DCSUtils.isNumeric(txtReOrderLevel.getText()))
			prod.setString("reorder_level", txtReOrderLevel.getText());
		else
			prod.setInteger("reorder_level", 0);
		if (DCSUtils.isNumeric(txtOpeningStockLevel.getText()))
			prod.setString("open_level", txtOpeningStockLevel.getText());
		else
			prod.setInteger("open_level", 0);
		if (DCSUtils.isNumeric(txtOpeningContractsLevel.getText()))
			prod.setString("open_contract", txtOpeningContractsLevel.getText());
		else
			prod.setInteger("open_contract", 0);
		// dept_group holds the group key itself, next to the department and group codes already
		// joined into grp.
		prod.setInteger("dept_group", (Integer)thisDepartmentGroupCBM.getSelectedShadow());
		return prod;
	}

	/**
	 * Populates the fields of a ProductType object with the values from the JTextFields etc
	 * @return a ProductTypeDB object populated with the valid fields
	 */
	private ProductTypeDB fillProductTypeObject()
	{
		// The product type takes the same cost, stock unit and level fields as the product, so
		// both records start from identical values.
		ProductTypeDB prodType = new ProductTypeDB();
		prodType.setInteger("nsuk", 0);
		prodType.setString("plu", txtPlu.getText().trim());
		prodType.setString("descr", txtPTDescription.getText().trim());
		prodType.setBigDecimal("unit_cost", new BigDecimal(txtCostPrice.getText()), 4);
		prodType.setBigDecimal("last_cost", new BigDecimal(txtCostPrice.getText()), 4);
		prodType.setBigDecimal("stock_value", new BigDecimal(0), 4);
		prodType.setString("stock_unit", txtStockUnit.getText().trim());
		// The same isNumeric rule as the product applies, so a non-numeric level becomes 0 on both
		// records.
		if (DCSUtils.isNumeric(txtReOrderLevel.getText()))
			prodType.setString("reorder_level", txtReOrderLevel.getText());
		else
			prodType.setInteger("reorder_level", 0);
		if (DCSUtils.isNumeric(txtOpeningStockLevel.getText()))
			prodType.setString("open_level", txtOpeningStockLevel.getText());
		else
			prodType.setInteger("open_level", 0);
		if (DCSUtils.isNumeric(txtOpeningContractsLevel.getText()))
			prodType.setString("open_contract", txtOpeningContractsLevel.getText());
		else
			prodType.setInteger("open_contract", 0);
		// The three current prices come from the cost, ex-VAT and inc-VAT fields. The ex-VAT text
		// is whatever displayPricings last wrote, at 4 decimal places.
		prodType.setBigDecimal("curr_cost_price", new BigDecimal(txtCostPrice.getText()), 4);
		prodType.setBigDecimal("curr_sell_price", new BigDecimal(txtSPExVat.getText()), 4);
		prodType.setBigDecimal("curr_vat_price", new BigDecimal(txtSPIncVat.getText()), 4);
		// New product types are always saved with redundant set to N.
		prodType.setString("redundant", "N");
		return prodType;
	}

	/**
	 * Populates the fields of a Barcode object with the values from the JTextFields etc
	 * @return a Barcode object populated with the valid fields, or null if no barcode was entered
	 */
	private Barcode fillBarcodeObject()
	{
		// Stays null when the barcode field is blank, and handleSave passes that null on to the
		// save.
		Barcode barcode = null;
		if (txtBarcode.getText().trim().length() >0)
		{
			barcode = new Barcode();
			barcode.setNsuk(0);
			// The EAN is the trimmed text that isPageReadyToSave already checked, and the barcode
			// is tied to the product's default supplier code.
			barcode.setEAN(txtBarcode.getText().trim());
			barcode.setSupplier(txtSupplierCode.getText().trim());
		}
		return barcode;
	}

	
    /**
     * Builds and lays out every widget and wires each listener to its handler method. It must
     * finish before initComboBoxes, which sets models on the combos created here and triggers
     * their listeners.
     */
    private void initComponents()
    {
		// One group makes the invoice-when radios exclusive; the other does the same for the
		// product and service checkboxes.
		bgp_InvoiceWhen = new ButtonGroup();
		bgp_ProductService = new ButtonGroup();
		pnlNavigation = new JPanel();
		butCancel = new JButton();
		butSave = new JButton();
		jTabbedPane1 = new JTabbedPane();
		pnlProductType = new JPanel();
		pnlPTDetails = new JPanel();
		lblStockUnit = new JLabel();
		// The stock unit, PLU, description, additional description, barcode, product code and
		// supplier code fields are built on a TextDocument given a size per field. The third
		// JTextField argument is only the column count used for width.
		Document txtDocStockUnit = new TextDocument(10);
		txtStockUnit = new JTextField(txtDocStockUnit, "", 20);
		 
		lblReOrderLevel = new JLabel();
		txtReOrderLevel = new JTextField();
		lblOpeningStockLevel = new JLabel();
		txtOpeningStockLevel = new JTextField();
		lblOpeningContractsLevel = new JLabel();
		txtOpeningContractsLevel = new JTextField();
		lblLeadTime = new JLabel();
		txtLeadTime = new JTextField();
		lblPurchaseQty = new JLabel();
		txtPurchaseQty = new JTextField();
		jPanel2 = new JPanel();
		lblPlu = new JLabel();
		Document textDocPlu = new TextDocument(7);
		txtPlu = new JTextField(textDocPlu, "", 14);
		 
		lblPTDescription = new JLabel();
		Document textDocPTDesc = new TextDocument(30);
		txtPTDescription = new JTextField(textDocPTDesc, "", 60);
		 
		lblAdditionalDesc = new JLabel();
		Document textDocAdditional = new TextDocument(15);
		txtAdditionalDesc = new JTextField(textDocAdditional, "", 30);
		 
		lblBarcode = new JLabel();
		Document textDocBarcode = new TextDocument(13);
		txtBarcode = new JTextField(textDocBarcode, "", 26);
		 
		pnlInvoicedWhen = new JPanel();
		radNext = new JRadioButton();
		radLast = new JRadioButton();
		jPanel31 = new JPanel();
		lblLabel = new JLabel();
		lblMarkupPercentage = new JLabel();
		lblMargin = new JLabel();
		lblSPExVat = new JLabel();
		lblVatRate = new JLabel();
		lblRRP = new JLabel();
		txtCostPrice = new JTextField();
		txtMarkup = new JTextField();
		txtMargin = new JTextField();
		txtSPExVat = new JTextField();
		txtVat = new JTextField();
		txtSPIncVat = new JTextField();
		cboVat = new JComboBox<>();
		pnlAnalysis = new JPanel();
		jPanel3 = new JPanel();
		lblDept = new JLabel();
		cboDept = new JComboBox<>();
		lblDeptGroup = new JLabel();
		cboDeptGroup = new JComboBox<>();
		jPanel4 = new JPanel();
		lblSalesNominal = new JLabel();
		cboSalesNominal = new JComboBox<>();
		lblStockNominal = new JLabel();
		cboStockNominal = new JComboBox<>();
		lblPurchaseNominal = new JLabel();
		cboPurchaseNominal = new JComboBox<>();
		jPanel1 = new JPanel();
		pnlProduct = new JPanel();
		lbl_PCode = new JLabel();
		Document textDocPCode = new TextDocument(7);
		txtProductCode = new JTextField(textDocPCode, "", 14);
		Document textDocPDesc = new TextDocument(30);
		txtProductDescription = new JTextField(textDocPDesc, "", 60);
		 
		lbl_Supplier = new JLabel();
		Document textDocSupplier = new TextDocument(7);
		txtSupplierCode = new JTextField(textDocSupplier, "", 12);
		btnLookupSupplier = new JButton();
		chkProduct = new JCheckBox();
		chkService = new JCheckBox();
		lblPDescription = new JLabel();
		txtSupplierName = new JTextField();

		// Content pane rows: the product header at row 0, the tabbed pane at row 2 taking all
		// spare space, and Save and Cancel at row 3.
		getContentPane().setLayout(new GridBagLayout());

		setClosable(true);
		setIconifiable(true);
		setMaximizable(true);
		setResizable(true);
		setMinimumSize(new Dimension(650, 570));
		setPreferredSize(new Dimension(650, 570));
		pnlNavigation.setLayout(new GridBagLayout());

		pnlNavigation.setMinimumSize(new Dimension(600, 35));
		pnlNavigation.setPreferredSize(new Dimension(600, 35));
		butCancel.setFont(new Font("Dialog", Font.PLAIN, 11));
		// getResource returns null when an icon is missing from the classpath, and new ImageIcon
		// with a null URL then throws, so these icon paths must exist for the frame to build.
		butCancel.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete.png")));
		butCancel.setText("Cancel");
		butCancel.setMaximumSize(new Dimension(80, 20));
		butCancel.setMinimumSize(new Dimension(80, 20));
		butCancel.setPreferredSize(new Dimension(90, 20));
		butCancel.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				butCancelActionPerformed(evt);
			}
		});

		// Cancel goes in column 2 and Save in column 1, so Save appears on the left even though it
		// is added second.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		pnlNavigation.add(butCancel, gridBagConstraints);

		butSave.setFont(new Font("Dialog", Font.PLAIN, 11));
		butSave.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/save.png")));
		butSave.setText("Save");
		butSave.setMaximumSize(new Dimension(80, 20));
		butSave.setMinimumSize(new Dimension(80, 20));
		butSave.setPreferredSize(new Dimension(80, 20));
		butSave.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				butSaveActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(0, 10, 0, 10);
		pnlNavigation.add(butSave, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(pnlNavigation, gridBagConstraints);

		jTabbedPane1.setMinimumSize(new Dimension(500, 250));
		jTabbedPane1.setPreferredSize(new Dimension(500, 400));
		pnlProductType.setLayout(new GridBagLayout());

		pnlProductType.setMinimumSize(new Dimension(600, 240));
		pnlProductType.setPreferredSize(new Dimension(600, 240));
		// Inventory panel: labels sit in column 0 anchored west and fields in column 1 anchored
		// east, one row for each setting from stock unit to purchase quantity.
		pnlPTDetails.setLayout(new GridBagLayout());

		pnlPTDetails.setBorder(new TitledBorder("Inventory Control Information"));
		pnlPTDetails.setMinimumSize(new Dimension(260, 175));
		pnlPTDetails.setPreferredSize(new Dimension(260, 175));
		lblStockUnit.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblStockUnit.setText("Stock Unit :");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlPTDetails.add(lblStockUnit, gridBagConstraints);

		txtStockUnit.setFont(new Font("Dialog", Font.PLAIN, 11));
		txtStockUnit.setMinimumSize(new Dimension(60, 20));
		txtStockUnit.setPreferredSize(new Dimension(60, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlPTDetails.add(txtStockUnit, gridBagConstraints);

		lblReOrderLevel.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblReOrderLevel.setText("ReOrder Level :");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlPTDetails.add(lblReOrderLevel, gridBagConstraints);

		txtReOrderLevel.setFont(new Font("Dialog", Font.PLAIN, 11));
		txtReOrderLevel.setMinimumSize(new Dimension(60, 20));
		txtReOrderLevel.setPreferredSize(new Dimension(60, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlPTDetails.add(txtReOrderLevel, gridBagConstraints);

		lblOpeningStockLevel.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblOpeningStockLevel.setText("Opening Stock Level :");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlPTDetails.add(lblOpeningStockLevel, gridBagConstraints);

		txtOpeningStockLevel.setFont(new Font("Dialog", Font.PLAIN, 11));
		txtOpeningStockLevel.setMinimumSize(new Dimension(60, 20));
		txtOpeningStockLevel.setPreferredSize(new Dimension(60, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlPTDetails.add(txtOpeningStockLevel, gridBagConstraints);

		lblOpeningContractsLevel.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblOpeningContractsLevel.setText("Contracts Level :");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlPTDetails.add(lblOpeningContractsLevel, gridBagConstraints);

		txtOpeningContractsLevel.setFont(new Font("Dialog", Font.PLAIN, 11));
		txtOpeningContractsLevel.setMinimumSize(new Dimension(60, 20));
		txtOpeningContractsLevel.setPreferredSize(new Dimension(60, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlPTDetails.add(txtOpeningContractsLevel, gridBagConstraints);

		lblLeadTime.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblLeadTime.setText("Lead Time :");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlPTDetails.add(lblLeadTime, gridBagConstraints);

		txtLeadTime.setFont(new Font("Dialog", Font.PLAIN, 11));
		txtLeadTime.setMinimumSize(new Dimension(60, 20));
		txtLeadTime.setPreferredSize(new Dimension(60, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlPTDetails.add(txtLeadTime, gridBagConstraints);

		lblPurchaseQty.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblPurchaseQty.setText("Purchase Qty :");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlPTDetails.add(lblPurchaseQty, gridBagConstraints);

		txtPurchaseQty.setFont(new Font("Dialog", Font.PLAIN, 11));
		txtPurchaseQty.setMinimumSize(new Dimension(60, 20));
		txtPurchaseQty.setPreferredSize(new Dimension(60, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlPTDetails.add(txtPurchaseQty, gridBagConstraints);

		// The inventory panel takes column 1 of the Details tab across rows 1 and 2, beside
		// pricing and invoice-when in column 0.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 1.0;
		pnlProductType.add(pnlPTDetails, gridBagConstraints);

		jPanel2.setLayout(new GridBagLayout());

		jPanel2.setBorder(new TitledBorder("Product Type Details"));
		jPanel2.setMinimumSize(new Dimension(400, 100));
		jPanel2.setPreferredSize(new Dimension(400, 100));
		lblPlu.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblPlu.setText("PLU");
		lblPlu.setMinimumSize(new Dimension(30, 15));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 10, 2, 2);
		jPanel2.add(lblPlu, gridBagConstraints);

		txtPlu.setFont(new Font("Dialog", Font.PLAIN, 11));
		txtPlu.setMinimumSize(new Dimension(70, 20));
		txtPlu.setPreferredSize(new Dimension(100, 20));
		// Each key release in the PLU field decides whether the PLU still mirrors the product
		// code.
		txtPlu.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent evt)
			{
				txtPluKeyReleased(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		jPanel2.add(txtPlu, gridBagConstraints);

		lblPTDescription.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblPTDescription.setText("Description");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 10, 2, 2);
		jPanel2.add(lblPTDescription, gridBagConstraints);

		txtPTDescription.setFont(new Font("Dialog", Font.PLAIN, 11));
		txtPTDescription.setMinimumSize(new Dimension(200, 20));
		txtPTDescription.setPreferredSize(new Dimension(200, 20));
		// Each key release in the type description decides whether it still mirrors the product
		// description.
		txtPTDescription.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent evt)
			{
				txtPTDescriptionKeyReleased(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		jPanel2.add(txtPTDescription, gridBagConstraints);

		lblAdditionalDesc.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblAdditionalDesc.setText("Additional Desc");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		jPanel2.add(lblAdditionalDesc, gridBagConstraints);

		txtAdditionalDesc.setFont(new Font("Dialog", Font.PLAIN, 11));
		txtAdditionalDesc.setToolTipText("max (15)");
		txtAdditionalDesc.setMinimumSize(new Dimension(140, 20));
		txtAdditionalDesc.setPreferredSize(new Dimension(140, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.4;
		gridBagConstraints.insets = new Insets(2, 2, 2, 10);
		jPanel2.add(txtAdditionalDesc, gridBagConstraints);

		lblBarcode.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblBarcode.setText("Barcode");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		jPanel2.add(lblBarcode, gridBagConstraints);

		txtBarcode.setFont(new Font("Dialog", Font.PLAIN, 11));
		txtBarcode.setMinimumSize(new Dimension(140, 20));
		txtBarcode.setPreferredSize(new Dimension(140, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 10);
		jPanel2.add(txtBarcode, gridBagConstraints);

		// Product type details span both columns of row 0, above the pricing and inventory panels.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		pnlProductType.add(jPanel2, gridBagConstraints);

		pnlInvoicedWhen.setLayout(new GridBagLayout());

		pnlInvoicedWhen.setBorder(new TitledBorder("Invoice When?"));
		pnlInvoicedWhen.setMinimumSize(new Dimension(300, 50));
		pnlInvoicedWhen.setPreferredSize(new Dimension(300, 50));
		bgp_InvoiceWhen.add(radNext);
		radNext.setFont(new Font("Dialog", Font.PLAIN, 11));
		// Next Invoice starts selected, so the form saves invoice_when N unless the user picks
		// Last Invoice.
		radNext.setSelected(true);
		radNext.setText(" Next Invoice");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlInvoicedWhen.add(radNext, gridBagConstraints);

		bgp_InvoiceWhen.add(radLast);
		radLast.setFont(new Font("Dialog", Font.PLAIN, 11));
		radLast.setText("Last Invoice");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlInvoicedWhen.add(radLast, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		pnlProductType.add(pnlInvoicedWhen, gridBagConstraints);

		jPanel31.setLayout(new GridBagLayout());

		jPanel31.setBorder(new TitledBorder("Pricing Information"));
		jPanel31.setFont(new Font("Dialog", Font.PLAIN, 11));
		jPanel31.setMinimumSize(new Dimension(300, 200));
		jPanel31.setPreferredSize(new Dimension(300, 200));
		lblLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblLabel.setText("Cost");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		// Every pricing label spans columns 0 and 1 except VAT, which leaves column 1 of row 4
		// free for the VAT rate combo.
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		jPanel31.add(lblLabel, gridBagConstraints);

		lblMarkupPercentage.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblMarkupPercentage.setText("Markup %");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 0, 2);
		jPanel31.add(lblMarkupPercentage, gridBagConstraints);

		lblMargin.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblMargin.setText("Margin");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 2, 2, 2);
		jPanel31.add(lblMargin, gridBagConstraints);

		lblSPExVat.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblSPExVat.setText("Sell Ex VAT");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 0, 2);
		jPanel31.add(lblSPExVat, gridBagConstraints);

		lblVatRate.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblVatRate.setText("VAT");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 2, 2, 2);
		jPanel31.add(lblVatRate, gridBagConstraints);

		lblRRP.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblRRP.setText("RRP");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		jPanel31.add(lblRRP, gridBagConstraints);

		txtCostPrice.setFont(new Font("Dialog", Font.PLAIN, 11));
		txtCostPrice.setHorizontalAlignment(JTextField.RIGHT);
		txtCostPrice.setMinimumSize(new Dimension(84, 20));
		txtCostPrice.setPreferredSize(new Dimension(84, 20));
		// Cost reacts to focus and to Enter. Gaining focus selects the text, while leaving the
		// field or pressing Enter recalculates every price.
		txtCostPrice.addFocusListener(new FocusAdapter()
		{

			public void focusGained(FocusEvent evt)
			{
				txtCostPriceFocusGained(evt);
			}

			public void focusLost(FocusEvent evt)
			{
				txtCostPriceFocusLost(evt);
			}
		});

		txtCostPrice.addKeyListener(new KeyAdapter()
		{

			public void keyPressed(KeyEvent evt)
			{
				txtCostPriceKeyPressed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		jPanel31.add(txtCostPrice, gridBagConstraints);

		// Markup, margin, sell ex VAT and VAT value are read-only with a pale yellow background.
		// Only cost and RRP accept typed prices.
		txtMarkup.setBackground(new Color(255, 255, 204));
		txtMarkup.setEditable(false);
		txtMarkup.setFont(new Font("Dialog", Font.PLAIN, 11));
		txtMarkup.setHorizontalAlignment(JTextField.RIGHT);
		txtMarkup.setMinimumSize(new Dimension(70, 20));
		txtMarkup.setPreferredSize(new Dimension(70, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 0, 2);
		jPanel31.add(txtMarkup, gridBagConstraints);

		txtMargin.setBackground(new Color(255, 255, 204));
		txtMargin.setEditable(false);
		txtMargin.setFont(new Font("Dialog", Font.PLAIN, 11));
		txtMargin.setHorizontalAlignment(JTextField.RIGHT);
		txtMargin.setMinimumSize(new Dimension(70, 20));
		txtMargin.setPreferredSize(new Dimension(70, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 2, 2, 2);
		jPanel31.add(txtMargin, gridBagConstraints);

		txtSPExVat.setBackground(new Color(255, 255, 204));
		txtSPExVat.setEditable(false);
		txtSPExVat.setFont(new Font("Dialog", Font.PLAIN, 11));
		txtSPExVat.setHorizontalAlignment(JTextField.RIGHT);
		txtSPExVat.setMinimumSize(new Dimension(84, 20));
		txtSPExVat.setPreferredSize(new Dimension(84, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 0, 2);
		jPanel31.add(txtSPExVat, gridBagConstraints);

		txtVat.setBackground(new Color(255, 255, 204));
		txtVat.setEditable(false);
		txtVat.setFont(new Font("Dialog", Font.PLAIN, 11));
		txtVat.setHorizontalAlignment(JTextField.RIGHT);
		txtVat.setMinimumSize(new Dimension(70, 20));
		txtVat.setPreferredSize(new Dimension(70, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 2, 2, 2);
		jPanel31.add(txtVat, gridBagConstraints);

		txtSPIncVat.setFont(new Font("Dialog", Font.PLAIN, 11));
		txtSPIncVat.setHorizontalAlignment(JTextField.RIGHT);
		txtSPIncVat.setMinimumSize(new Dimension(70, 20));
		txtSPIncVat.setPreferredSize(new Dimension(70, 20));
		// RRP has the same focus and Enter handling as cost, but it drives the calculator from the
		// VAT-inclusive side.
		txtSPIncVat.addFocusListener(new FocusAdapter()
		{

			public void focusGained(FocusEvent evt)
			{
				txtSPIncVatFocusGained(evt);
			}

			public void focusLost(FocusEvent evt)
			{
				txtSPIncVatFocusLost(evt);
			}
		});

		txtSPIncVat.addKeyListener(new KeyAdapter()
		{

			public void keyPressed(KeyEvent evt)
			{
				txtSPIncVatKeyPressed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		jPanel31.add(txtSPIncVat, gridBagConstraints);

		cboVat.setFont(new Font("Dialog", Font.PLAIN, 11));
		cboVat.setMinimumSize(new Dimension(70, 2));
		cboVat.setPreferredSize(new Dimension(70, 20));
		// Fires on every VAT selection, including the one initComboBoxes makes while the frame is
		// being built.
		cboVat.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				cboVatActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 10, 2, 2);
		jPanel31.add(cboVat, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		pnlProductType.add(jPanel31, gridBagConstraints);

		jTabbedPane1.addTab("Details", pnlProductType);

		pnlAnalysis.setLayout(new GridBagLayout());

		jPanel3.setLayout(new GridBagLayout());

		jPanel3.setBorder(new TitledBorder("Sales Classification"));
		jPanel3.setMinimumSize(new Dimension(300, 73));
		jPanel3.setPreferredSize(new Dimension(300, 73));
		lblDept.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblDept.setText("Department");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		jPanel3.add(lblDept, gridBagConstraints);

		cboDept.setFont(new Font("Dialog", Font.PLAIN, 11));
		cboDept.setMinimumSize(new Dimension(140, 20));
		cboDept.setPreferredSize(new Dimension(140, 20));
		// Each department change rebuilds the group combo's model from that department's key.
		cboDept.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				cboDeptActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 10, 2, 2);
		jPanel3.add(cboDept, gridBagConstraints);

		lblDeptGroup.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblDeptGroup.setText("Dept Group");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		jPanel3.add(lblDeptGroup, gridBagConstraints);

		cboDeptGroup.setFont(new Font("Dialog", Font.PLAIN, 11));
		cboDeptGroup.setMinimumSize(new Dimension(140, 20));
		cboDeptGroup.setPreferredSize(new Dimension(140, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 10, 2, 2);
		jPanel3.add(cboDeptGroup, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 0.3;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.insets = new Insets(10, 0, 0, 0);
		pnlAnalysis.add(jPanel3, gridBagConstraints);

		jPanel4.setLayout(new GridBagLayout());

		jPanel4.setBorder(new TitledBorder("Nominal Analysis"));
		jPanel4.setMinimumSize(new Dimension(300, 73));
		jPanel4.setPreferredSize(new Dimension(300, 73));
		lblSalesNominal.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblSalesNominal.setText("Sales         ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		jPanel4.add(lblSalesNominal, gridBagConstraints);

		cboSalesNominal.setFont(new Font("Dialog", Font.PLAIN, 11));
		cboSalesNominal.setMinimumSize(new Dimension(140, 20));
		cboSalesNominal.setPreferredSize(new Dimension(140, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 10, 2, 2);
		jPanel4.add(cboSalesNominal, gridBagConstraints);

		lblStockNominal.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblStockNominal.setText("Stock");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		// Rows in this panel are Sales 0, Purchase 1 and Stock 2, even though Stock is added
		// before Purchase.
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		jPanel4.add(lblStockNominal, gridBagConstraints);

		cboStockNominal.setFont(new Font("Dialog", Font.PLAIN, 11));
		cboStockNominal.setMinimumSize(new Dimension(140, 20));
		cboStockNominal.setPreferredSize(new Dimension(140, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 10, 2, 2);
		jPanel4.add(cboStockNominal, gridBagConstraints);

		lblPurchaseNominal.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblPurchaseNominal.setText("Purchase");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		jPanel4.add(lblPurchaseNominal, gridBagConstraints);

		cboPurchaseNominal.setFont(new Font("Dialog", Font.PLAIN, 11));
		cboPurchaseNominal.setMinimumSize(new Dimension(140, 20));
		cboPurchaseNominal.setPreferredSize(new Dimension(140, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 10, 2, 2);
		jPanel4.add(cboPurchaseNominal, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weighty = 0.2;
		gridBagConstraints.insets = new Insets(15, 0, 0, 0);
		pnlAnalysis.add(jPanel4, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.weighty = 0.7;
		// jPanel1 is an empty filler with weighty 0.7 that pushes the two classification panels to
		// the top of the Analysis tab.
		pnlAnalysis.add(jPanel1, gridBagConstraints);

		jTabbedPane1.addTab("Analysis", pnlAnalysis);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		getContentPane().add(jTabbedPane1, gridBagConstraints);

		pnlProduct.setLayout(new GridBagLayout());

		pnlProduct.setBorder(new TitledBorder(""));
		lbl_PCode.setFont(new Font("Dialog", Font.PLAIN, 11));
		lbl_PCode.setText("Code");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 10, 2, 2);
		pnlProduct.add(lbl_PCode, gridBagConstraints);

		txtProductCode.setFont(new Font("Dialog", Font.PLAIN, 11));
		txtProductCode.setMinimumSize(new Dimension(80, 20));
		txtProductCode.setPreferredSize(new Dimension(100, 20));
		// Key releases in the code field copy it into the PLU unless the user has made the PLU
		// differ.
		txtProductCode.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent evt)
			{
				txtProductCodeKeyReleased(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlProduct.add(txtProductCode, gridBagConstraints);

		txtProductDescription.setFont(new Font("Dialog", Font.PLAIN, 11));
		txtProductDescription.setMinimumSize(new Dimension(200, 20));
		txtProductDescription.setPreferredSize(new Dimension(200, 20));
		txtProductDescription.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent evt)
			{
				txtProductDescriptionKeyReleased(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.4;
		gridBagConstraints.insets = new Insets(2, 2, 2, 10);
		pnlProduct.add(txtProductDescription, gridBagConstraints);

		lbl_Supplier.setFont(new Font("Dialog", Font.PLAIN, 11));
		lbl_Supplier.setText("Default Supplier");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlProduct.add(lbl_Supplier, gridBagConstraints);

		txtSupplierCode.setFont(new Font("Dialog", Font.PLAIN, 11));
		txtSupplierCode.setMinimumSize(new Dimension(80, 20));
		txtSupplierCode.setPreferredSize(new Dimension(80, 20));
		// Enter in the supplier code field validates the code and fills in the supplier name.
		txtSupplierCode.addKeyListener(new KeyAdapter()
		{

			public void keyPressed(KeyEvent evt)
			{
				txtSupplierCodeKeyPressed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlProduct.add(txtSupplierCode, gridBagConstraints);

		btnLookupSupplier.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/find.png")));
		btnLookupSupplier.setBorder(new BevelBorder(BevelBorder.RAISED, Color.white, Color.gray, null, null));
		btnLookupSupplier.setMargin(new Insets(2, 2, 2, 2));
		btnLookupSupplier.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				btnLookupSupplierActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.ipadx = 10;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		pnlProduct.add(btnLookupSupplier, gridBagConstraints);

		// Product and Service are checkboxes in a ButtonGroup, so ticking one clears the other.
		// Product starts ticked, which saves stock_type P.
		bgp_ProductService.add(chkProduct);
		chkProduct.setFont(new Font("Dialog", Font.PLAIN, 11));
		chkProduct.setSelected(true);
		chkProduct.setText("This is a 'Product'");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlProduct.add(chkProduct, gridBagConstraints);

		bgp_ProductService.add(chkService);
		chkService.setFont(new Font("Dialog", Font.PLAIN, 11));
		chkService.setText("This is a 'Service'");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlProduct.add(chkService, gridBagConstraints);

		lblPDescription.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblPDescription.setText("Description");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 10, 2, 2);
		pnlProduct.add(lblPDescription, gridBagConstraints);

		// The supplier name is display-only and is filled by the constructor, the lookup button or
		// Enter in the code field.
		txtSupplierName.setBackground(new Color(255, 255, 204));
		txtSupplierName.setEditable(false);
		txtSupplierName.setFont(new Font("Dialog", Font.PLAIN, 11));
		txtSupplierName.setMinimumSize(new Dimension(140, 20));
		txtSupplierName.setPreferredSize(new Dimension(200, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 2, 2, 10);
		pnlProduct.add(txtSupplierName, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		getContentPane().add(pnlProduct, gridBagConstraints);

		// pack sizes the frame from the preferred sizes set above before the constructor applies
		// its own size.
		pack();
	}

	private void txtSPIncVatFocusGained(FocusEvent evt)
	{//GEN-FIRST:event_txtSPIncVatFocusGained
		// Selecting the whole text on focus lets a typed value replace the previous price
		// outright.
		txtSPIncVat.selectAll();
	}//GEN-LAST:event_txtSPIncVatFocusGained

	private void txtCostPriceFocusGained(FocusEvent evt)
	{//GEN-FIRST:event_txtCostPriceFocusGained
		txtCostPrice.selectAll();		
	}//GEN-LAST:event_txtCostPriceFocusGained

	private void txtProductDescriptionKeyReleased(KeyEvent evt)
	{//GEN-FIRST:event_txtProductDescriptionKeyReleased
		// Copies the product description into the type description only until the user makes the
		// two differ.
		if (!mbUserChangedDesc)
		{
			txtPTDescription.setText(txtProductDescription.getText());
		}
	}//GEN-LAST:event_txtProductDescriptionKeyReleased

	private void txtProductCodeKeyReleased(KeyEvent evt)
	{//GEN-FIRST:event_txtProductCodeKeyReleased
		if (!mbUserChangedPLU)
		{
			txtPlu.setText(txtProductCode.getText());		
		}
	}//GEN-LAST:event_txtProductCodeKeyReleased

	private void txtSPIncVatKeyPressed(KeyEvent evt)
	{//GEN-FIRST:event_txtSPIncVatKeyPressed
		// Only Enter recalculates; any other key just edits the text.
		if (evt.getKeyCode() == KeyEvent.VK_ENTER)
		{
			BigDecimal bd = null;
			try
			{
				// Unparseable text is ignored silently: the calculator keeps its previous state
				// and no field changes.
				bd = new BigDecimal(txtSPIncVat.getText());
				// After setting the VAT-inclusive price, displayPricings shows whatever the
				// calculator now reports for all six fields.
				mPriceCalculator.setSellPriceIncVat(bd);
				displayPricings();
			} catch (NumberFormatException e)
			{
				return;
			}
		}
	}//GEN-LAST:event_txtSPIncVatKeyPressed

	private void txtSPIncVatFocusLost(FocusEvent evt)
	{//GEN-FIRST:event_txtSPIncVatFocusLost
		
		// Skips recalculation while displayPricings is rewriting the fields.
		if (!isUserInControl)
		{
			return;
		} else
		{
			BigDecimal bd = null;
			try
			{
				// Leaving the field parses and applies the price exactly as Enter does.
				bd = new BigDecimal(txtSPIncVat.getText());
				mPriceCalculator.setSellPriceIncVat(bd);
				displayPricings();
			} catch (NumberFormatException e)
			{
				return;
			}
		}
	}//GEN-LAST:event_txtSPIncVatFocusLost

	private void txtCostPriceKeyPressed(KeyEvent evt)
	{//GEN-FIRST:event_txtCostPriceKeyPressed
		if (evt.getKeyCode() == KeyEvent.VK_ENTER)
		{
			BigDecimal bd = null;
			try
			{
				// Same flow as RRP: parse, pass the cost to the calculator, then redisplay; bad
				// text changes nothing.
				bd = new BigDecimal(txtCostPrice.getText());
				mPriceCalculator.setCostPrice(bd);
				displayPricings();
			} catch (NumberFormatException e)
			{
				return;
			}
		}		
	}//GEN-LAST:event_txtCostPriceKeyPressed

	private void txtCostPriceFocusLost(FocusEvent evt)
	{//GEN-FIRST:event_txtCostPriceFocusLost
		// Ignores focus loss while displayPricings holds the flag down.
		if (!isUserInControl)
		{
			return;
		} else {
			BigDecimal bd = null;
			try
			{
				bd = new BigDecimal(txtCostPrice.getText());
				mPriceCalculator.setCostPrice(bd);
				displayPricings();
			} catch (NumberFormatException e)
			{
				return;
			}
		}
	}//GEN-LAST:event_txtCostPriceFocusLost

	private void cboVatActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_cboVatActionPerformed
		try{
			// The combo's displayed text is parsed as the rate; for example "13.5" gives 13.5. A
			// non-number shows a message and leaves the calculator and fields untouched.
			Double d = new Double((String)cboVat.getSelectedItem());
			// The first call, made during initComboBoxes, creates the calculator; later calls only
			// change its rate, so prices already entered stay with it.
			if (mPriceCalculator == null)
			{
				mPriceCalculator = new PriceCalculator(d);
			} else {
				mPriceCalculator.setVatRate(new BigDecimal(d.doubleValue()));
			}
			// The pricing fields are redisplayed after both creating the calculator and changing
			// its rate.
			displayPricings();
		} catch (NumberFormatException nfe) {
			DCSUtils.displayInformationMessage("Vat Rate is Invalid!");
		}	
	}//GEN-LAST:event_cboVatActionPerformed

	private void txtSupplierCodeKeyPressed(KeyEvent evt)
	{//GEN-FIRST:event_txtSupplierCodeKeyPressed
		if (evt.getKeyCode() == KeyEvent.VK_ENTER)
		{
			// Enter looks up the trimmed code. An unknown code shows a message, selects the text
			// and returns focus there, and the name field keeps its previous text.
			if (Supplier.exists(txtSupplierCode.getText().trim()))
			{
				txtSupplierName.setText(Supplier.getName(txtSupplierCode.getText().trim()));
			} else {
				DCSUtils.displayInformationMessage("Sorry no Supplier found matching that code!");
				txtSupplierCode.selectAll();
				txtSupplierCode.requestFocus();
			}
		}
	}//GEN-LAST:event_txtSupplierCodeKeyPressed

	private void btnLookupSupplierActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_btnLookupSupplierActionPerformed
		Supplier supp = null;
		// The code and name are filled from whatever Supplier jdSrchSupplier.getResult returns.
		supp = jdSrchSupplier.getResult();
		txtSupplierCode.setText(supp.getCode());
		txtSupplierName.setText(supp.getName());
		supp = null;
	}//GEN-LAST:event_btnLookupSupplierActionPerformed

	private void butSaveActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_butSaveActionPerformed
		// The wait cursor is shown while validation and the save run, then reset whether or not
		// handleSave accepted the form.
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		handleSave();
		this.setCursor(Cursor.getDefaultCursor());
	}//GEN-LAST:event_butSaveActionPerformed

	private void txtPTDescriptionKeyReleased(KeyEvent evt)
	{//GEN-FIRST:event_txtPTDescriptionKeyReleased
		// Compares trimmed texts, so editing the type description back to match the product
		// description resumes copying. For product description "Red Pen" and type description "Red
		// Pen " the flag stays false.
		if (txtProductDescription.getText().trim().toString().equals(txtPTDescription.getText().trim().toString()))
		{
			mbUserChangedDesc = false;
		} else {
			mbUserChangedDesc = true;		
		}
	}//GEN-LAST:event_txtPTDescriptionKeyReleased

	private void txtPluKeyReleased(KeyEvent evt)
	{//GEN-FIRST:event_txtPluKeyReleased
		// For code "ABC" and PLU "ABD" the flag is set and later code edits stop reaching the PLU;
		// typing the PLU back to "ABC" clears it.
		if (txtProductCode.getText().trim().toString().equals(txtPlu.getText().trim().toString()))
		{
			mbUserChangedPLU = false;
		} else {
			mbUserChangedPLU = true;		
		}
	}//GEN-LAST:event_txtPluKeyReleased

	private void butCancelActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_butCancelActionPerformed
		// Only Yes closes the frame; No or dismissing the dialog keeps the unsaved form open.
		int answer = JOptionPane.showConfirmDialog(this, "Do you wish to close without Saving?",
				"", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (answer == JOptionPane.YES_OPTION)
		{
			this.dispose();
		}
	}//GEN-LAST:event_butCancelActionPerformed

	private void cboDeptActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_cboDeptActionPerformed
		// The selected department's Integer key decides which groups are offered. The new model
		// replaces the old one, so any earlier group choice is dropped.
		Integer dept = (Integer)thisDepartmentCBM.getSelectedShadow();
		thisDepartmentGroupCBM = DepartmentGroup.getComboModel(dept);
		cboDeptGroup.setModel(thisDepartmentGroupCBM);
	}//GEN-LAST:event_cboDeptActionPerformed

	/**
	 * Disabled by the supplier constructor so the preset supplier cannot be replaced.
	 */
	private JButton btnLookupSupplier;
	private JButton butCancel;
	private JButton butSave;
	private JComboBox cboDept;
	private JComboBox cboDeptGroup;
	private JComboBox cboPurchaseNominal;
	private JComboBox cboSalesNominal;
	private JComboBox cboStockNominal;
	/**
	 * Its displayed text feeds the price calculator and its shadow key becomes vcode.
	 */
	private JComboBox cboVat;
	/**
	 * Read by fillProductObject to choose stock_type; chkService is never read directly.
	 */
	private JCheckBox chkProduct;
	private JCheckBox chkService;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel31;
	private JPanel jPanel4;
	private JTabbedPane jTabbedPane1;
	private JLabel lblAdditionalDesc;
	private JLabel lblBarcode;
	private JLabel lblDept;
	private JLabel lblDeptGroup;
	private JLabel lblLabel;
	private JLabel lblLeadTime;
	private JLabel lblMargin;
	private JLabel lblMarkupPercentage;
	private JLabel lblOpeningContractsLevel;
	private JLabel lblOpeningStockLevel;
	private JLabel lblPDescription;
	private JLabel lblPTDescription;
	private JLabel lblPlu;
	private JLabel lblPurchaseNominal;
	private JLabel lblPurchaseQty;
	private JLabel lblRRP;
	private JLabel lblReOrderLevel;
	private JLabel lblSPExVat;
	private JLabel lblSalesNominal;
	private JLabel lblStockNominal;
	private JLabel lblStockUnit;
	private JLabel lblVatRate;
	private JLabel lbl_PCode;
	private JLabel lbl_Supplier;
	private JPanel pnlAnalysis;
	private JPanel pnlInvoicedWhen;
	private JPanel pnlNavigation;
	private JPanel pnlPTDetails;
	private JPanel pnlProduct;
	private JPanel pnlProductType;
	private JRadioButton radLast;
	private JRadioButton radNext;
	private JTextField txtAdditionalDesc;
	/**
	 * Optional; when blank, no Barcode object is built and no barcode checks run.
	 */
	private JTextField txtBarcode;
	/**
	 * Editable; it is recalculated on Enter or focus loss and parsed again by isPageFilled and
	 * both fill methods.
	 */
	private JTextField txtCostPrice;
	private JTextField txtLeadTime;
	private JTextField txtMargin;
	private JTextField txtMarkup;
	private JTextField txtOpeningContractsLevel;
	private JTextField txtOpeningStockLevel;
	private JTextField txtPTDescription;
	/**
	 * Mirrors the product code until the user makes it differ; ProductTypeDB.exists checks it for
	 * duplicates before saving.
	 */
	private JTextField txtPlu;
	private JTextField txtProductCode;
	private JTextField txtProductDescription;
	private JTextField txtPurchaseQty;
	private JTextField txtReOrderLevel;
	/**
	 * Read-only and written only by displayPricings; its text becomes both the product's sell
	 * price and the type's current sell price.
	 */
	private JTextField txtSPExVat;
	/**
	 * Editable RRP; it is parsed by isPageFilled and saved as curr_vat_price on the product type.
	 */
	private JTextField txtSPIncVat;
	private JTextField txtVat;
	private JTextField txtStockUnit;
	/**
	 * Read-only when the frame is opened for a given supplier; otherwise filled by typing or by
	 * the lookup button.
	 */
	private JTextField txtSupplierCode;
	private JTextField txtSupplierName;
	/**
	 * Keeps at most one of Next Invoice and Last Invoice selected, which fillProductObject maps to
	 * N or L.
	 */
	private ButtonGroup bgp_InvoiceWhen;
	private ButtonGroup bgp_ProductService;	
}
