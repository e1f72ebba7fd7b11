/*
 * Hosts a Swing internal frame for finding, showing, editing and saving one stock product,
 * together with its product types, stock table, analysis settings and features. The constructor
 * builds the widgets and then runs init. In new mode, init fills a blank ProductSession and shows
 * only the Analysis and Features tabs. In search mode, the editor waits until the product type
 * search or the product search picks a record; that record replaces mySession, and displayProduct
 * repaints every field while mbLoadingProduct keeps the change handlers from writing back. Edits
 * set the dirty state, which enables OK. handleSave validates the form, copies it into the
 * Product, saves the session and may then open a product type editor. After a successful OK, Obs
 * passes the session to its observers.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.Department;
import ie.galrirel.accounts.common.DepartmentGroup;
import ie.galrirel.accounts.common.Sequences;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.common.dlgPriceItem;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.nominal.NominalControl;
import ie.galrirel.accounts.nominal.ReservedAccount;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.stock.mvc.feature.DlgFeatureList;
import ie.galrirel.accounts.stock.pricelist.AddProductTypesToPricelist;
import ie.galrirel.accounts.stock.pricelist.DialogPriceList;
import ie.galrirel.accounts.stock.producttypetransfer.ProductTypeTransferManager;
import ie.galrirel.beans.AbstractReportable;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.beans.Reportable;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.beans.beanProductSearch;
import ie.galrirel.beans.beanProductTypeSearch;
import ie.galrirel.beans.beanSupplierSearch;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.RowRenderer;
import ie.galrirel.common.TextDocument;
import ie.galrirel.common.Utils;
import ie.galrirel.common.VatComboRenderer;
import ie.galrirel.common.map.LinkedMap;
import ie.galrirel.listener.ItemDirtyListener;
import ie.galrirel.listener.ItemDirtySupport;
import ie.torletec.authorization.AuthorizationManagerType;
import ie.torletec.dao.FeatureDAO;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Observable;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DropMode;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

/**
 * An internal frame that acts as the product maintenance screen. It implements ItemDirtySupport so
 * that a shared ItemDirtyListener can report edits through setDirty().
 */
public class ProductEditor extends DCSInternalFrame implements ItemDirtySupport
{
	/**
	 * Observable handed out by getEditorLink. Its announce method runs only after a successful
	 * save from handleOK, and it sends the current ProductSession to observers.
	 */
	private Obs ob = new Obs();
	/**
	 * Holds the product shown on screen. A search selection, a transfer or a reverse replaces the
	 * whole session, so the handlers read this field each time instead of keeping their own copy.
	 */
	private ProductSession mySession = new ProductSession();
	
	/**
	 * The department model has a "-- None Selected" placeholder at index 0 with a null shadow. The
	 * group model is rebuilt for each department, and it stays null until displayDeptandDeptGroup
	 * or a department selection creates it.
	 */
	private DCSComboBoxModel 	thisDeptCBM,  
								thisDeptGroupCBM;
	private DCSComboBoxModel thisVatCBM = null;
	private DCSComboBoxModel thisChargeOnCBM = null;
	private DCSComboBoxModel thisServiceCBM = null;
	/**
	 * Holds only the placeholder and is shown while no department is chosen.
	 * cboDeptGroupActionPerformed ignores events while this model is installed, because it is not
	 * thisDeptGroupCBM.
	 */
	private ComboBoxModel emptyDeptGrpModel;
	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;
	
	/**
	 * Changed only by doClose. Closing the frame any other way leaves it at RET_CANCEL.
	 */
	private int returnStatus = RET_CANCEL;
	/**
	 * Non-null only after DisplayServiceDetails(true) has taken the stock tab out. The restore
	 * branch uses this to tell that there is something to put back.
	 */
	private JPanel myStockPanel = null;
	/**
	 * Set by the OK and Close buttons before they run their own close logic, so that
	 * formInternalFrameClosing does not run handleCancel a second time.
	 */
	private boolean controlledClosing = false;
	/**
	 * While this is true, the VAT, nominal and department handlers return early, so filling the
	 * form from a Product does not write the same values back or recalculate prices.
	 */
	private boolean mbLoadingProduct = false;
	
	private static final String PAGENAME = "ie.galrirel.accounts.stock.ProductEditor";
	/**
	 * Chooses between create mode (blank session, generated or typed code) and search mode (the
	 * code field is hidden and records are picked through search beans).
	 */
	private boolean isNew = false;
	/**
	 * When true in create mode, finishing a product type opens a fresh ProductEditor that carries
	 * over the department, group and supplier. setRepeat(false) stops this chain.
	 */
	private boolean repeat = true;
	
	/**
	 * One listener is shared by all the editable widgets. It is registered only after init has
	 * filled the form, so the initial population does not mark the product dirty.
	 */
	private ItemDirtyListener _dirty;

	private Reportable reportableStock = new MyReportable();
	
	/**
	 * Starts as this frame and is later swapped for each follow-up editor opened in repeat mode.
	 * btnNewActionPerformed hides whichever frame it currently points to.
	 */
	ProductEditor pre = null;
	
	/**
	 * Its product is refreshed on every displayProduct, so transfer and reverse always act on the
	 * product that is currently shown.
	 */
	private ProductTypeTransferManager productTypeTransferManager = new ProductTypeTransferManager();

	/** <b><font color="#DDDDDD">Creates new form ProductEditor</font></b>
	 * @param newItem
	 */
	public ProductEditor(boolean newItem)
	{
		// Public entry point. It passes no initial values, so department, group and supplier start
		// empty.
		this(newItem, null);
	}

	/** 
	 * Creates new form ProductEditor
	 */
	private ProductEditor(boolean newItem, InitialValues iv)
	{
		// initComponents must run first because init configures the widgets it creates.
		initComponents();
		init(newItem, iv);
	}

	/**
	 * Sets up the combo models, access rules, mode-specific layout and nominal restrictions. It
	 * then attaches the dirty listener last and marks the form saved, so nothing done during setup
	 * counts as an edit.
	 */
	private void init(boolean newItem, InitialValues iv)
	{
		
		isNew = newItem;
		
		if(isNew)
		{
			setTitle("New Product");
		}
		
		setPreferredSize(840, 560);

		// The Price button is shown only to operators who hold the cost price editing authority.
		// Others cannot open the price dialog at all.
		if(AuthorizationManagerType.OPERATOR_EDIT_COST_PRICES.hasAuthority(SystemInfo.getOperator().getCod()))
			btnPrice.setVisible(true);
		else
			btnPrice.setVisible(false);
			
		// Each description or address bean is linked to its search bean, so it updates itself when
		// that bean's selection changes.
		beanNameAddress.setAttached(beanSupplierSearch);
		beanPurchaseNominalDescription.attachTo(beanPurchaseNominal);
		beanSalesNominalDescription.attachTo(beanSalesNominal);
		beanStockNominalDescription.attachTo(beanStockNominal);
		
		thisDeptCBM = Department.getComboModel();
		// The placeholder goes at index 0 with a null shadow. handleSave depends on this when it
		// treats any selected index below 1 as no department.
		thisDeptCBM.insertElementAt("-- None Selected", null, 0);
		cboDepartment.setModel(thisDeptCBM);
		emptyDeptGrpModel = new DefaultComboBoxModel(new Object[]{"-- None Selected"});
		cboDeptGroup.setModel(emptyDeptGrpModel);

		// The VAT combo is filled with Vat objects and an empty shadow map, so it is driven by the
		// selected item. handleSave and handleVatCodeChange cast that item to Vat.
		thisVatCBM = new DCSComboBoxModel(new Vector(Vat.getVatRates()), new HashMap());
		cboVat.setModel(thisVatCBM);
		cboVat.setRenderer(new VatComboRenderer());
		
		thisServiceCBM = ProductClassification.getCBM();
		cboService.setModel(thisServiceCBM);
		
		thisChargeOnCBM = mySession.getChargeOnCBM();
		cboChargeOn.setModel(thisChargeOnCBM);
		
		tblProductType.setColumnSelectionAllowed(false);
		tblProductType.setRowSelectionAllowed(true);
		
		// Row reordering by drag and drop is turned on only when the configuration allows it.
		// Single selection keeps each drag to one row, and handleSave later saves the resulting
		// order.
		if(SystemConfiguration.allowProductTypeOrdering())
		{
			tblProductType.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			tblProductType.setDragEnabled(true);
			tblProductType.setDropMode(DropMode.INSERT_ROWS);
			tblProductType.setTransferHandler(new TableRowTransferHandler(tblProductType));
		}
		
		// Create mode hides the product type search and removes the ProductTypes and Stock tabs,
		// because a product must be saved before it can hold types.
		if(newItem)
		{
			beanProductTypeSearch.setVisible(false);
			showOnlyTabsForNewProducts();
			
			// When codes are generated automatically, the field is read-only and handleSave fills
			// it in. Otherwise the operator types it and it gets the focus.
			if(SystemConfiguration.isAutoGenerateProductCodes())
			{
				txtProductCode.setEditable(false);
			}
			else
			{
				txtProductCode.setEditable(true);
				txtProductCode.requestFocus();
			}
			
			enablePage();
			// displayProduct fills the blank session and also creates thisDeptGroupCBM. It must
			// run before the initial values block below, which selects a group through that model.
			displayProduct();
			
			// Default reserved nominals are set after displayProduct, because displayProduct has
			// just cleared these beans from the blank product fields.
			beanSalesNominal.setNominal(NominalControl.DefaultSalesReservedAccount());
			beanPurchaseNominal.setNominal(NominalControl.DefaultPurchaseReservedAccount());
			beanStockNominal.setNominal(NominalControl.DefaultStockReservedAccount());
			
			txtProductCode.requestFocus();
		}
		else
		{
			// Search mode hides the code field and starts from the product type search bean, which
			// is set to look up by product.
			txtProductCode.setVisible(false);
			beanProductTypeSearch.setUseProduct(true);
			beanProductTypeSearch.requestFocus();
		}

		// The stock report takes its data from MyReportable, which reads tblStock when the report
		// is built.
		priStockReport.setReportSource(reportableStock);
		
		// Restrict account enquiries to 'Sales' nominals
		String sales = ReservedAccount.findByKeyName("sales_account").getAccountCode();
		// The retained earnings account code is used below to keep stock nominals outside that
		// branch of the chart.
		String trading = ReservedAccount.findByKeyName("retained").getAccountCode();
		
		// Sales nominals must sit under the sales account, purchase nominals must not, and stock
		// nominals must not sit under the retained account.
		beanSalesNominal.mustHaveAncestor(sales);
		beanPurchaseNominal.mustNotHaveAncestor(sales);
		beanStockNominal.mustNotHaveAncestor(trading);
		
		// Initial values come only from a repeat in create mode. Department and group are selected
		// through their shadow keys, which are the nsuk values.
		if(iv != null && isNew)
		{
			if(iv.dept != null){
				thisDeptCBM.setSelectedViaShadow(iv.dept.getNsuk());
			}
			if(iv.deptGrp != null){
				thisDeptGroupCBM.setSelectedViaShadow(iv.deptGrp.getNsuk());
			}
			beanSupplierSearch.setSupplier(iv.supplier);
		}
		
		// All change paths feed the same listener: the description text, supplier, VAT, class,
		// charge-on, serial flag, both department combos and the three nominal beans.
		_dirty = new ItemDirtyListener(this);

		txtProductDescription.getDocument().addDocumentListener(_dirty);
		beanSupplierSearch.addPropertyChangeListener(_dirty);
		cboVat.addItemListener(_dirty);
		cboService.addItemListener(_dirty);
		cboChargeOn.addItemListener(_dirty);
		cbxSerializable.addItemListener(_dirty);
		cboDepartment.addItemListener(_dirty);
		cboDeptGroup.addItemListener(_dirty);
		beanSalesNominal.addPropertyChangeListener(_dirty);
		beanPurchaseNominal.addPropertyChangeListener(_dirty);
		beanStockNominal.addPropertyChangeListener(_dirty);
		
		// Clears any dirty state raised during setup, so OK starts disabled.
		setSaved();
		
		// pre begins as this frame, so btnNewActionPerformed can hide the current editor when a
		// type editor opens.
		pre = this;

		beanProductSearch.setVisible(false);
		
		// The product-code search toggle appears only in search mode, and only when the
		// configuration asks for it.
		if(isNew || !SystemConfiguration.showProductOnlySearchCheckBox())
		{
			cbxSearchByProduct.setVisible(false);
		}
	}

	/**
	 * Unlocks the header fields, the product type buttons, both department combos and the three
	 * nominal beans after a product has been loaded.
	 */
	private void enablePage()
	{
		txtProductDescription.setEnabled(true);
		beanSupplierSearch.setEnabled(true);
		cboVat.setEnabled(true);
		cboChargeOn.setEnabled(true);
		cboService.setEnabled(true);
		
		btnNew.setEnabled(true);
		btnEdit.setEnabled(true);
		btnPrice.setEnabled(true);
		btnTransferProductTypes.setEnabled(true);
		
		cboDepartment.setEnabled(true);
		cboDeptGroup.setEnabled(true);
	    beanSalesNominal.setEnabled(true);
		beanStockNominal.setEnabled(true);
		beanPurchaseNominal.setEnabled(true);
	}
	
	/**
	 * Locks the same widgets after clearProduct, so nothing can be edited while no product is
	 * loaded. The Transfer button is left as it is.
	 */
	private void disablePage()
	{
		txtProductDescription.setEnabled(false);		
		beanSupplierSearch.setEnabled(false);
		cboVat.setEnabled(false);
		cboChargeOn.setEnabled(false);
		cboService.setEnabled(false);
		
		btnNew.setEnabled(false);
		btnEdit.setEnabled(false);
		btnPrice.setEnabled(false);

		cboDepartment.setEnabled(false);
		cboDeptGroup.setEnabled(false);
		beanSalesNominal.setEnabled(false);
		beanStockNominal.setEnabled(false);
		beanPurchaseNominal.setEnabled(false);
	}

	public int getReturnStatus()
	{
		return returnStatus;
	}
	
	/**
	 * Records the status before hiding and disposing, so getReturnStatus reports how the frame was
	 * closed.
	 */
	private void doClose(int retStatus)
	{
		returnStatus = retStatus;
		setVisible(false);
		dispose();
	}
	
	/**
	 * This causes the form to not show up again once
	 * a product has been entered clicking OK for just one
	 * 
	 * @param aFlag
	 */
	public void setRepeat(boolean aFlag)
	{
		repeat = aFlag;
	}
	
	/**
	 * Shares one RowRenderer across the product type table and marks in red every row whose
	 * product type is redundant. For example, with four rows where only row 2 is redundant, only
	 * row 2 is coloured. The renderer is installed only if at least one row qualifies.
	 */
	private void displayRedundantItems()
	{
		RowRenderer rowRenderer = new RowRenderer();
		DCSTableModel aBTM = ( DCSTableModel ) tblProductType.getModel();
		
		for ( int i = 0; i < tblProductType.getRowCount(); i++ )
		{
			ProductTypeSession pts =(ProductTypeSession) mySession.getProductTypeTM().getShadowValueAt(i, 0);
			if(pts.getProductType().isRedundant())
			{	
				rowRenderer.setRowColor( i, Color.red );
				tblProductType.setDefaultRenderer(String.class, rowRenderer);
			}
		}	
	}
	
	/**
	 * Fills in a generated code if needed, collects every validation failure into one HTML list,
	 * and stops at the first message box if the list is not empty. Otherwise it copies the form
	 * into the Product, saves, reveals all tabs and ensures at least one product type exists. It
	 * returns false only when validation fails.
	 */
	private boolean handleSave()
	{
		//--Generate the product  code if required
		
		if(!mySession.isPersistent() && SystemConfiguration.isAutoGenerateProductCodes())
		{
			boolean generatedUniqueCod = false;
		
			// Keeps drawing from the PRODUCT sequence until a value is used neither as a product
			// code nor as a product type code. For example, if the sequence gives 1005 and a
			// product 1005 exists, the loop draws again. The chosen code goes into both the field
			// and the Product.
			while(!generatedUniqueCod)
			{
				String newProductCod = Sequences.getNext("PRODUCT") + "";
				
				if(!Product.exists("" + newProductCod) && !ProductType.exists("" + newProductCod))
				{
					generatedUniqueCod = true;
					txtProductCode.setText(newProductCod + "");
					mySession.getProduct().setCod(newProductCod + "");
				}
			}
		}
		
		StringBuilder errList = new StringBuilder();
		
		// Is the product code null or does it already exist (if it's new)?
		String pcode = Utils.getStringOrNull(txtProductCode);
		// Captured once so the duplicate-code check applies only to unsaved products, and the
		// product-type check applies only to saved ones.
		boolean persistent = mySession.isPersistent();
		
		// Utils.getStringOrNull maps an empty field to null, so a blank code reports "required"
		// and not "already exists".
		if(pcode == null)
		{
			errList.append("<li>Product code required");
		}
		else if(!persistent && (Product.exists(pcode) || ProductType.exists(pcode)))
		{
			errList.append("<li>Product code '").append(pcode).append("' already exists");
		}
		
		if(Utils.getStringOrNull(txtProductDescription) == null)
		{
			errList.append("<li>Product description required");
		}
		
		if(beanSupplierSearch.getSupplier() == null)
		{
			errList.append("<li>Supplier required");
		}
		
		// A new product may be saved without types. Afterwards the save itself opens a type
		// editor, so only saved products must already have types.
		if(persistent && !mySession.hasProductTypes())
		{
			errList.append("<li>List of product types required");
		}
		
		// Index 0 is the placeholder and -1 means nothing is selected, so both fail this check.
		if(cboDepartment.getSelectedIndex() < 1)
		{
			errList.append("<li>Department required");
		}

		if(cboDeptGroup.getSelectedIndex() < 1)
		{
			errList.append("<li>Department group required");
		}
		
		// The nominals are checked on the Product, not on the beans. The bean property-change
		// handlers keep the Product fields in step with the beans.
		if(mySession.getProduct().isnullSalesNominal())
		{
			errList.append("<li>Sales nominal required");
		}
		
		if(mySession.getProduct().isnullPurchaseNominal())
		{
			errList.append("<li>Purchase nominal required");
		}
		
		if(mySession.getProduct().isnullStockNominal())
		{
			errList.append("<li>Stock nominal required");
		}
		
		// Every failed rule is shown together in a single message, so the operator can fix them
		// all in one pass.
		if(errList.length() > 0)
		{
			Helper.msgBoxI(this, "<html>Error saving product<ul>" + errList.toString() + "</ul></html>", "Save error");
			return false;
		}
		
		// The code, trimmed description, supplier code and serial flag are copied from the widgets
		// here, even though focus-lost handlers may already have set some of them.
		Product prod = mySession.getProduct();
		prod.setCod(txtProductCode.getText());
		prod.setDescription(txtProductDescription.getText().trim());
		prod.setSupplier(beanSupplierSearch.getSupplier().getCod());
		prod.setSerialTracked(cbxSerializable.isSelected());
		
		// The VAT code is read from the selected Vat object. Charge-on and class are stored
		// through their combo shadows, which are the codes kept on the Product.
		short iCode = ((Vat) thisVatCBM.getSelectedItem()).getCod();
		prod.setVcode(iCode);
		
		prod.setInvoiceWhen((String) thisChargeOnCBM.getSelectedShadow());
		prod.setStockType((String) thisServiceCBM.getSelectedShadow());
		
		mySession.save();

		// After the first save the product can hold types and stock, so all four tabs are shown.
		showAllTabs();
	
		// If the saved product has no product types yet, a new type editor opens at once and the
		// session is saved again.
		if(!mySession.hasProductTypes())
		{
			btnNewActionPerformed(null);
			mySession.save();
		}
		
		// Writes the row order from the product type table through ProductTypeOrderManager after
		// the session save.
		handleSavingProductTypeOrder();
		
		return true;
	}

	private void handleSavingProductTypeOrder()
	{
		ProductTypeOrderManager manager = new ProductTypeOrderManager(tblProductType);
		manager.saveProductTypeOrder();
	}
	
	/**
	 * On a successful save it notifies observers and disposes the frame. In search mode it also
	 * opens a fresh editor ready for the next lookup. It returns true whether or not the save
	 * succeeded.
	 */
	private boolean handleOK()
	{
		if(handleSave())
		{
			ob.announce();
			dispose();
			
			if(!isNew)
				new ProductEditor(false).showMe();
		}
		
		return true;
	}
	
	public Observable getEditorLink()
	{
		return ob;
	}
	
	/**
	 * Observable subclass that sends the ProductEditor's current session. setChanged must come
	 * first, because notifyObservers ignores calls while the changed flag is clear.
	 */
	public class Obs extends Observable
	{
		public void announce()
		{
			setChanged();
			notifyObservers(mySession);
		}
	}
	
	/**
	 * Always removes index 0, because indices shift after each removal. Removing tabCount times
	 * empties the pane. The four tabs are then added back in a fixed order.
	 */
	private void showAllTabs()
	{
		int tabCount = tbpProduct.getTabCount();
		
		for(int i=0;i<tabCount;i++)
		{
			tbpProduct.removeTabAt(0);
		}
		
		tbpProduct.addTab("ProductTypes", pnl_TabOne);
		tbpProduct.addTab("Stock Value", pnl_TabTwo);
		tbpProduct.addTab("Analysis", pnl_TabThree);
		tbpProduct.addTab("Features", panelFeatures);
	}

	/**
	 * Empties the pane the same way and keeps only Analysis and Features, because a new product
	 * has no types or stock yet.
	 */
	private void showOnlyTabsForNewProducts()
	{
		int tabCount = tbpProduct.getTabCount();
		
		for(int i=0;i<tabCount;i++)
		{
			tbpProduct.removeTabAt(0);
		}

		tbpProduct.addTab("Analysis", pnl_TabThree);
		tbpProduct.addTab("Features", panelFeatures);
	}
	
	/**
	 * Stores the chosen class code on the Product. Regular stock items and once-off orders keep
	 * the stock tab and serial flag; every other class is treated as a service and hides them.
	 */
	private void handleProductClassChange()
	{
		mySession.getProduct().setStockType(((ProductClassification) cboService.getSelectedItem()).getCode());
		
		if(ProductClassification.REGULAR_STOCK_ITEM.equals(cboService.getSelectedItem()))
			DisplayServiceDetails(false);
		else if(ProductClassification.ONCE_OFF_ORDERS.equals(cboService.getSelectedItem()))
			DisplayServiceDetails(false);
		else
			DisplayServiceDetails(true);
	}
	
	/**
	 * Hiding remembers the stock panel. Showing does nothing unless the panel was hidden earlier,
	 * and re-inserts it at index 1 only when the pane does not already hold it.
	 */
	private void DisplayServiceDetails(boolean service)
	{
		// Serial tracking applies only to stock items, so the label and checkbox are hidden for
		// services.
		lblSerialTracked.setVisible(!service);
		cbxSerializable.setVisible(!service);
		
		if (service)
		{	//-- remove stock tab
			// The panel is remembered before it is removed, so the restore branch knows there is a
			// tab to reinsert.
			myStockPanel = pnl_TabTwo;
			tbpProduct.remove(pnl_TabTwo);
		}
		else
		{	// Nothing to restore unless the stock tab was removed earlier
			if(myStockPanel == null)
				return;
			
			//- see if need to insert the Stock panel
			if (tbpProduct.indexOfComponent(pnl_TabTwo) < 0)
				tbpProduct.insertTab("Stock", null, pnl_TabTwo, null, 1);
		}
	}
	
	/**
	 * Opens a ProductTypeEditor on the selected row's session. The row index is captured as final,
	 * so the finish listener refreshes the same row when the editor reports RET_OK. It does
	 * nothing when no row is selected.
	 */
	private void handleEditRow()
	{
		final int row = tblProductType.getSelectedRow();
		
		if(row < 0)
			return;
		
		DCSTableModel aTM = ( DCSTableModel ) tblProductType.getModel();
		final ProductTypeSession pts = (ProductTypeSession) aTM.getShadowValueAt(row, 0);
		final ProductTypeEditor ed = new ProductTypeEditor(pts);
		ed.setProduct(mySession.getProduct());
		
		ed.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent event)
			{
				if(event.getPropertyName().equals("pte_finished"))
				{
					if(ed.getReturnStatus() == ProductTypeEditor.RET_OK)
					{
						mySession.updateProductTypeTMRowDisplay(row);
					}
				}
			}
		});
		
		ed.showMe(false);
	}
	
	/**
	 * The enabled state of OK is the dirty flag. When it is set, Yes returns the result of
	 * handleSave, No returns true and discards edits, and Cancel returns false. Any other answer
	 * falls out of the switch and returns true. A clean form returns true without asking.
	 */
	private boolean handleDirty()
	{
		if(btnOK.isEnabled())
		{
			switch(Helper.msgBoxYesNoCancel(this, "<html>Details for product '" + mySession.getProduct().getCod() + "' not saved"
					+ ", save?<br>(Yes=Save, No=Exit, Cancel=continue)</html>", "Save"))
			{
				case JOptionPane.YES_OPTION:
					return handleSave();
				case JOptionPane.NO_OPTION:
					return true;
				case JOptionPane.CANCEL_OPTION:
					return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Closes without saving. The callers run handleDirty first when edits must be offered for
	 * saving.
	 */
	private void handleCancel()
	{
		dispose();
	}
	
	/**
	 * Acts only when the chosen VAT code differs from the Product's. For example, if the product
	 * has code 1 and code 2 is chosen, every product type row gets VAT rate 2 on its price item,
	 * its pricing is recalculated, and the row is repainted.
	 */
	private void handleVatCodeChange()
	{
		short iCode = ((Vat) thisVatCBM.getSelectedItem()).getCod();
		Integer vatCode = new Integer(iCode);

		if (vatCode.intValue() != mySession.getProduct().getVcode())
		{
			mySession.getProduct().setVcode(vatCode.shortValue());
			
			//-- Recalculate all pricing
			for(int i=0;i<mySession.getProductTypeTM().getRowCount();i++)
			{
				ProductTypeSession pts = (ProductTypeSession) mySession.getProductTypeTM().getShadowValueAt(i, 0);
				pts.getPriceItem().setVatRate(vatCode.shortValue());
				pts.updateProductTypePricing();
				mySession.updateProductTypeTMRowDisplay(i);
			}
		}
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is
	 * always regenerated by the Form Editor.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
		// Builds every widget and lays it out with GridBagLayout: the header panel at row 0, the
		// tabbed pane at row 1 and the OK and Close buttons at row 2.
		java.awt.GridBagConstraints gridBagConstraints;

		bgpInvoiceWhen = new javax.swing.ButtonGroup();
		bgpProductService = new javax.swing.ButtonGroup();
		mnu_Redundant = new javax.swing.JPopupMenu();
		mnu_UnRedundant = new javax.swing.JPopupMenu();
		popupProductTransferMenu = new javax.swing.JPopupMenu();
		mniTransfer = new javax.swing.JMenuItem();
		mniReverse = new javax.swing.JMenuItem();
		pnlProduct = new javax.swing.JPanel();
		lbl_PCode = new javax.swing.JLabel();
		// The code field's document is limited to the stored size of the Product "cod" column, so
		// typed codes cannot exceed what the table holds.
		Document textDocCode = new TextDocument(Product.getET().getColInfo("cod").getSize());
		txtProductCode = new javax.swing.JTextField(textDocCode,"",14);
		lbl_Supplier = new javax.swing.JLabel();
		lblPDescription = new javax.swing.JLabel();
		beanSupplierSearch = new beanSupplierSearch();
		beanNameAddress = new beanNameAddress();
		srlProductDescription = new javax.swing.JScrollPane();
		// The description length is limited by the system configuration and not by a column size.
		Document textDoc = 
			new TextDocument(SystemConfiguration.getProductDescriptionLength());
		txtProductDescription = new javax.swing.JTextArea(textDoc,"",0,0);
		lblProductClass = new javax.swing.JLabel();
		cboChargeOn = new javax.swing.JComboBox<>();
		jLabel2 = new javax.swing.JLabel();
		cboService = new javax.swing.JComboBox<>();
		lblVat = new javax.swing.JLabel();
		cboVat = new javax.swing.JComboBox<>();
		lblSupplierName = new javax.swing.JLabel();
		lblSupplierAddr = new javax.swing.JLabel();
		cbxSerializable = new javax.swing.JCheckBox();
		lblSerialTracked = new javax.swing.JLabel();
		beanProductTypeSearch = new beanProductTypeSearch();
		beanProductSearch = new beanProductSearch();
		cbxSearchByProduct = new javax.swing.JCheckBox();
		btnAddProductTypesToPricelist = new javax.swing.JButton();
		tbpProduct = new javax.swing.JTabbedPane();
		pnl_TabOne = new javax.swing.JPanel();
		jPanel1 = new javax.swing.JPanel();
		jScrollPane1 = new javax.swing.JScrollPane();
		tblProductType = new javax.swing.JTable();
		jLabel31 = new javax.swing.JLabel();
		lbl_TotalRecs = new javax.swing.JLabel();
		btnNew = new javax.swing.JButton();
		btnEdit = new javax.swing.JButton();
		btnPrice = new javax.swing.JButton();
		btnTransferProductTypes = new javax.swing.JButton();
		pnl_TabTwo = new javax.swing.JPanel();
		panelStockModel = new javax.swing.JPanel();
		srlStockModel = new javax.swing.JScrollPane();
		tblStock = new javax.swing.JTable();
		priStockReport = new ie.galrirel.beans.PanelReportIcons();
		pnl_TabThree = new javax.swing.JPanel();
		pnlDeptDeptGroup = new javax.swing.JPanel();
		lbl_Dept = new javax.swing.JLabel();
		lbl_DeptGroup = new javax.swing.JLabel();
		cboDepartment = new javax.swing.JComboBox<>();
		cboDeptGroup = new javax.swing.JComboBox<>();
		verticalFiller3 = new ie.galrirel.common.VerticalFiller();
		pnlNominals = new javax.swing.JPanel();
		lblSalesNominal = new javax.swing.JLabel();
		lblPurchaseNominal = new javax.swing.JLabel();
		lblStockNominal = new javax.swing.JLabel();
		verticalFiller2 = new ie.galrirel.common.VerticalFiller();
		beanSalesNominal = new ie.galrirel.beans.BeanNominalSearch();
		beanPurchaseNominal = new ie.galrirel.beans.BeanNominalSearch();
		beanStockNominal = new ie.galrirel.beans.BeanNominalSearch();
		beanSalesNominalDescription = new ie.galrirel.beans.BeanOneLineDescription();
		beanPurchaseNominalDescription = new ie.galrirel.beans.BeanOneLineDescription();
		beanStockNominalDescription = new ie.galrirel.beans.BeanOneLineDescription();
		panelFeatures = new javax.swing.JPanel();
		featuresPanelDetailsTable = new ie.galrirel.beans.PanelDetailsTable();
		jPanel3 = new javax.swing.JPanel();
		btnOK = new javax.swing.JButton();
		btnCancel = new javax.swing.JButton();

		mniTransfer.setText("Transfer");
		mniTransfer.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				mniTransferActionPerformed(evt);
			}
		});

		popupProductTransferMenu.add(mniTransfer);

		mniReverse.setText("Reverse Changes");
		mniReverse.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				mniReverseActionPerformed(evt);
			}
		});

		popupProductTransferMenu.add(mniReverse);

		setIconifiable(true);
		setMaximizable(true);
		setResizable(true);
		setTitle("Product");
		// Only internalFrameClosing is acted on. Closing from the frame's title bar goes through
		// formInternalFrameClosing.
		addInternalFrameListener(new javax.swing.event.InternalFrameListener() {
			public void internalFrameOpened(javax.swing.event.InternalFrameEvent evt) {
			}
			public void internalFrameClosing(javax.swing.event.InternalFrameEvent evt) {
				formInternalFrameClosing(evt);
			}
			public void internalFrameClosed(javax.swing.event.InternalFrameEvent evt) {
			}
			public void internalFrameIconified(javax.swing.event.InternalFrameEvent evt) {
			}
			public void internalFrameDeiconified(javax.swing.event.InternalFrameEvent evt) {
			}
			public void internalFrameActivated(javax.swing.event.InternalFrameEvent evt) {
			}
			public void internalFrameDeactivated(javax.swing.event.InternalFrameEvent evt) {
			}
		});

		getContentPane().setLayout(new java.awt.GridBagLayout());

		pnlProduct.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
		pnlProduct.setMinimumSize(new java.awt.Dimension(727, 160));
		pnlProduct.setPreferredSize(new java.awt.Dimension(727, 160));
		pnlProduct.setLayout(new java.awt.GridBagLayout());

		lbl_PCode.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lbl_PCode.setText("Code");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(2, 5, 2, 2);
		pnlProduct.add(lbl_PCode, gridBagConstraints);

		txtProductCode.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		txtProductCode.setMinimumSize(new java.awt.Dimension(80, 20));
		txtProductCode.setPreferredSize(new java.awt.Dimension(80, 20));
		txtProductCode.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				txtProductCodeFocusLost(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		pnlProduct.add(txtProductCode, gridBagConstraints);

		lbl_Supplier.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lbl_Supplier.setText("Default Supplier");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 10, 2, 2);
		pnlProduct.add(lbl_Supplier, gridBagConstraints);

		lblPDescription.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblPDescription.setText("Description");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 5, 2, 2);
		pnlProduct.add(lblPDescription, gridBagConstraints);

		beanSupplierSearch.setEnabled(false);
		try {
			beanSupplierSearch.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					beanSupplierSearchActionPerformed(evt);
				}
			});
		} catch (java.util.TooManyListenersException e) {
			e.printStackTrace();
		}
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 7;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		pnlProduct.add(beanSupplierSearch, gridBagConstraints);

		beanNameAddress.setFocusable(false);
		beanNameAddress.setMaximumSize(new java.awt.Dimension(120, 80));
		beanNameAddress.setMinimumSize(new java.awt.Dimension(120, 80));
		beanNameAddress.setPreferredSize(new java.awt.Dimension(120, 80));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 7;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridheight = 4;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 0, 2);
		pnlProduct.add(beanNameAddress, gridBagConstraints);

		srlProductDescription.setMaximumSize(new java.awt.Dimension(120, 62));
		srlProductDescription.setMinimumSize(new java.awt.Dimension(120, 62));
		srlProductDescription.setPreferredSize(new java.awt.Dimension(120, 62));
		txtProductDescription.setLineWrap(true);
		txtProductDescription.setEnabled(false);
		txtProductDescription.setMaximumSize(new java.awt.Dimension(120, 58));
		txtProductDescription.setMinimumSize(new java.awt.Dimension(120, 58));
		txtProductDescription.setPreferredSize(new java.awt.Dimension(120, 58));
		txtProductDescription.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				txtProductDescriptionFocusLost(evt);
			}
		});

		srlProductDescription.setViewportView(txtProductDescription);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.gridheight = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		pnlProduct.add(srlProductDescription, gridBagConstraints);

		lblProductClass.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblProductClass.setText("Product Class");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 10, 2, 2);
		pnlProduct.add(lblProductClass, gridBagConstraints);

		cboChargeOn.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		// These placeholder items are replaced in init by the charge-on, classification and VAT
		// models.
		cboChargeOn.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Next Invoice", "Last Invoice" }));
		cboChargeOn.setEnabled(false);
		cboChargeOn.setMinimumSize(new java.awt.Dimension(120, 20));
		cboChargeOn.setPreferredSize(new java.awt.Dimension(120, 20));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(1, 2, 1, 0);
		pnlProduct.add(cboChargeOn, gridBagConstraints);

		jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		jLabel2.setText("Charge on");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 10, 2, 2);
		pnlProduct.add(jLabel2, gridBagConstraints);

		cboService.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		cboService.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Next Invoice", "Last Invoice" }));
		cboService.setEnabled(false);
		cboService.setMinimumSize(new java.awt.Dimension(120, 20));
		cboService.setPreferredSize(new java.awt.Dimension(120, 20));
		cboService.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cboServiceActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(1, 2, 1, 0);
		pnlProduct.add(cboService, gridBagConstraints);

		lblVat.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblVat.setText("Vat");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 10, 2, 2);
		pnlProduct.add(lblVat, gridBagConstraints);

		cboVat.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		cboVat.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Next Invoice", "Last Invoice" }));
		cboVat.setEnabled(false);
		cboVat.setMinimumSize(new java.awt.Dimension(120, 20));
		cboVat.setPreferredSize(new java.awt.Dimension(120, 20));
		cboVat.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cboVatActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(1, 2, 1, 0);
		pnlProduct.add(cboVat, gridBagConstraints);

		lblSupplierName.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblSupplierName.setText("Name");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 10, 2, 2);
		pnlProduct.add(lblSupplierName, gridBagConstraints);

		lblSupplierAddr.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblSupplierAddr.setText("Address");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 10, 2, 2);
		pnlProduct.add(lblSupplierAddr, gridBagConstraints);

		cbxSerializable.setBorder(null);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(1, 2, 1, 0);
		pnlProduct.add(cbxSerializable, gridBagConstraints);

		lblSerialTracked.setText("Serial Tracked");
		lblSerialTracked.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				lblSerialTrackedMouseClicked(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 10, 2, 2);
		pnlProduct.add(lblSerialTracked, gridBagConstraints);

		beanProductTypeSearch.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				beanProductTypeSearchPropertyChange(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 2);
		pnlProduct.add(beanProductTypeSearch, gridBagConstraints);

		beanProductSearch.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				beanProductSearchPropertyChange(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 2);
		pnlProduct.add(beanProductSearch, gridBagConstraints);

		cbxSearchByProduct.setText("Search By Product Code");
		cbxSearchByProduct.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
		cbxSearchByProduct.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbxSearchByProductActionPerformed(evt);
			}
		});

		cbxSearchByProduct.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				cbxSearchByProductPropertyChange(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 1;
		pnlProduct.add(cbxSearchByProduct, gridBagConstraints);

		btnAddProductTypesToPricelist.setText("Add Product Types To Pricelist");
		btnAddProductTypesToPricelist.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnAddProductTypesToPricelistActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		pnlProduct.add(btnAddProductTypesToPricelist, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		getContentPane().add(pnlProduct, gridBagConstraints);

		pnl_TabOne.setLayout(new java.awt.GridBagLayout());

		jPanel1.setMinimumSize(new java.awt.Dimension(200, 220));
		jPanel1.setPreferredSize(new java.awt.Dimension(500, 320));
		jPanel1.setLayout(new java.awt.GridBagLayout());

		jScrollPane1.setPreferredSize(new java.awt.Dimension(450, 100));
		// init later turns column selection off and row selection on for this table.
		tblProductType.setColumnSelectionAllowed(true);
		tblProductType.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				tblProductTypeMouseClicked(evt);
			}
		});
		// Any property change on this table, including a new model, enables OK through
		// tblProductTypePropertyChange.
		tblProductType.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				tblProductTypePropertyChange(evt);
			}
		});

		jScrollPane1.setViewportView(tblProductType);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 6;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanel1.add(jScrollPane1, gridBagConstraints);

		jLabel31.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		jLabel31.setText("Total No:");
		jLabel31.setMaximumSize(new java.awt.Dimension(50, 20));
		jLabel31.setMinimumSize(new java.awt.Dimension(50, 20));
		jLabel31.setPreferredSize(new java.awt.Dimension(50, 20));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanel1.add(jLabel31, gridBagConstraints);

		lbl_TotalRecs.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lbl_TotalRecs.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		lbl_TotalRecs.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
		lbl_TotalRecs.setMaximumSize(new java.awt.Dimension(50, 20));
		lbl_TotalRecs.setMinimumSize(new java.awt.Dimension(50, 20));
		lbl_TotalRecs.setPreferredSize(new java.awt.Dimension(50, 20));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanel1.add(lbl_TotalRecs, gridBagConstraints);

		btnNew.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		btnNew.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_new.png")));
		btnNew.setText("New");
		btnNew.setEnabled(false);
		btnNew.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		btnNew.setMaximumSize(new java.awt.Dimension(80, 20));
		btnNew.setMinimumSize(new java.awt.Dimension(80, 20));
		btnNew.setPreferredSize(new java.awt.Dimension(80, 20));
		btnNew.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnNewActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanel1.add(btnNew, gridBagConstraints);

		btnEdit.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		btnEdit.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_edit.png")));
		btnEdit.setText("Edit");
		btnEdit.setEnabled(false);
		btnEdit.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		btnEdit.setMaximumSize(new java.awt.Dimension(80, 20));
		btnEdit.setMinimumSize(new java.awt.Dimension(80, 20));
		btnEdit.setPreferredSize(new java.awt.Dimension(80, 20));
		btnEdit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnEditActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanel1.add(btnEdit, gridBagConstraints);

		btnPrice.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		btnPrice.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/price.png")));
		btnPrice.setText("Price");
		btnPrice.setEnabled(false);
		btnPrice.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		btnPrice.setMaximumSize(new java.awt.Dimension(80, 20));
		btnPrice.setMinimumSize(new java.awt.Dimension(80, 20));
		btnPrice.setPreferredSize(new java.awt.Dimension(80, 20));
		btnPrice.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnPriceActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanel1.add(btnPrice, gridBagConstraints);

		btnTransferProductTypes.setText("Transfer");
		btnTransferProductTypes.setEnabled(false);
		btnTransferProductTypes.setMaximumSize(new java.awt.Dimension(80, 20));
		btnTransferProductTypes.setMinimumSize(new java.awt.Dimension(80, 20));
		btnTransferProductTypes.setPreferredSize(new java.awt.Dimension(80, 20));
		btnTransferProductTypes.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnTransferProductTypesActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 3;
		jPanel1.add(btnTransferProductTypes, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(7, 7, 7, 7);
		pnl_TabOne.add(jPanel1, gridBagConstraints);

		tbpProduct.addTab("ProductTypes", pnl_TabOne);

		pnl_TabTwo.setLayout(new java.awt.GridBagLayout());

		panelStockModel.setLayout(new java.awt.GridBagLayout());

		tblStock.setAutoCreateRowSorter(true);
		tblStock.setColumnSelectionAllowed(true);
		tblStock.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				tblStockPropertyChange(evt);
			}
		});

		srlStockModel.setViewportView(tblStock);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.ipadx = 7;
		// A negative internal padding shrinks the stock table's minimum height below its preferred
		// size, so the tab can be made smaller.
		gridBagConstraints.ipady = -203;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		panelStockModel.add(srlStockModel, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.ipadx = 10;
		gridBagConstraints.ipady = 10;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(1, 7, 7, 7);
		pnl_TabTwo.add(panelStockModel, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(7, 7, 0, 0);
		pnl_TabTwo.add(priStockReport, gridBagConstraints);

		tbpProduct.addTab("Stock", pnl_TabTwo);

		pnl_TabThree.setLayout(new java.awt.GridBagLayout());

		pnlDeptDeptGroup.setBorder(javax.swing.BorderFactory.createTitledBorder("Sales Classification"));
		pnlDeptDeptGroup.setLayout(new java.awt.GridBagLayout());

		lbl_Dept.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lbl_Dept.setText("Group");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		pnlDeptDeptGroup.add(lbl_Dept, gridBagConstraints);

		lbl_DeptGroup.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lbl_DeptGroup.setText("Sub-Group");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		pnlDeptDeptGroup.add(lbl_DeptGroup, gridBagConstraints);

		cboDepartment.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		cboDepartment.setEnabled(false);
		cboDepartment.setMinimumSize(new java.awt.Dimension(140, 20));
		cboDepartment.setPreferredSize(new java.awt.Dimension(140, 20));
		cboDepartment.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cboDepartmentActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(2, 10, 2, 2);
		pnlDeptDeptGroup.add(cboDepartment, gridBagConstraints);

		cboDeptGroup.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		cboDeptGroup.setEnabled(false);
		cboDeptGroup.setMinimumSize(new java.awt.Dimension(140, 20));
		cboDeptGroup.setPreferredSize(new java.awt.Dimension(140, 20));
		cboDeptGroup.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cboDeptGroupActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(2, 10, 2, 2);
		pnlDeptDeptGroup.add(cboDeptGroup, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the filler takes the rest of the
		// row and its weighty pushes the combos to the top.
		gridBagConstraints.gridwidth = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weighty = 1.0;
		pnlDeptDeptGroup.add(verticalFiller3, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		pnl_TabThree.add(pnlDeptDeptGroup, gridBagConstraints);

		pnlNominals.setBorder(javax.swing.BorderFactory.createTitledBorder("Nominal Analysis"));
		pnlNominals.setEnabled(false);
		pnlNominals.setLayout(new java.awt.GridBagLayout());

		lblSalesNominal.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblSalesNominal.setText("Sales");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		pnlNominals.add(lblSalesNominal, gridBagConstraints);

		lblPurchaseNominal.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblPurchaseNominal.setText("Purchase");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		pnlNominals.add(lblPurchaseNominal, gridBagConstraints);

		lblStockNominal.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblStockNominal.setText("Stock");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		pnlNominals.add(lblStockNominal, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weighty = 1.0;
		pnlNominals.add(verticalFiller2, gridBagConstraints);

		beanSalesNominal.setEnabled(false);
		beanSalesNominal.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				beanSalesNominalPropertyChange(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 5, 0, 5);
		pnlNominals.add(beanSalesNominal, gridBagConstraints);

		beanPurchaseNominal.setEnabled(false);
		beanPurchaseNominal.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				beanPurchaseNominalPropertyChange(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
		pnlNominals.add(beanPurchaseNominal, gridBagConstraints);

		beanStockNominal.setEnabled(false);
		beanStockNominal.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				beanStockNominalPropertyChange(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
		pnlNominals.add(beanStockNominal, gridBagConstraints);

		beanSalesNominalDescription.setEditable(false);
		beanSalesNominalDescription.setFocusable(false);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.5;
		pnlNominals.add(beanSalesNominalDescription, gridBagConstraints);

		beanPurchaseNominalDescription.setEditable(false);
		beanPurchaseNominalDescription.setFocusable(false);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.5;
		pnlNominals.add(beanPurchaseNominalDescription, gridBagConstraints);

		beanStockNominalDescription.setEditable(false);
		beanStockNominalDescription.setFocusable(false);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.5;
		pnlNominals.add(beanStockNominalDescription, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		pnl_TabThree.add(pnlNominals, gridBagConstraints);

		tbpProduct.addTab("Analysis", pnl_TabThree);

		panelFeatures.setLayout(new java.awt.GridBagLayout());

		featuresPanelDetailsTable.setDeleteVisible(false);
		featuresPanelDetailsTable.setEditVisible(false);
		try {
			featuresPanelDetailsTable.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					featuresPanelDetailsTableActionPerformed(evt);
				}
			});
		} catch (java.util.TooManyListenersException e) {
			e.printStackTrace();
		}
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		panelFeatures.add(featuresPanelDetailsTable, gridBagConstraints);

		tbpProduct.addTab("Features", panelFeatures);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		getContentPane().add(tbpProduct, gridBagConstraints);

		btnOK.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		btnOK.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/check2.png")));
		btnOK.setText("OK");
		// OK starts disabled and is enabled only by the dirty state or by a product type table
		// property change.
		btnOK.setEnabled(false);
		btnOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnOKActionPerformed(evt);
			}
		});

		// Pressing Enter on the focused OK button runs handleOK directly. This path does not set
		// controlledClosing.
		btnOK.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				btnOKKeyPressed(evt);
			}
		});

		jPanel3.add(btnOK);

		btnCancel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		btnCancel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete.png")));
		btnCancel.setText("Close");
		btnCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnCancelActionPerformed(evt);
			}
		});

		jPanel3.add(btnCancel);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		getContentPane().add(jPanel3, gridBagConstraints);

		pack();
	}//GEN-END:initComponents

	/**
	 * Ignored while a product is being loaded, and while the model is empty during a model swap,
	 * so no price recalculation runs in those cases.
	 */
	private void cboVatActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboVatActionPerformed
		if (mbLoadingProduct) { return; }

		if (thisVatCBM.getSize() == 0) { return; }

		handleVatCodeChange();

	}//GEN-LAST:event_cboVatActionPerformed

	/**
	 * The report icons are enabled once a stock model with rows is installed. Nothing here
	 * disables them again.
	 */
	private void tblStockPropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_tblStockPropertyChange
		if (evt.getPropertyName().equals("model") && tblStock.getModel().getRowCount() > 0)
		{
			priStockReport.setEnabled(true);
			return;
		}
	}//GEN-LAST:event_tblStockPropertyChange

	///////////////////////////////////////////////////////////////////////////

	private void beanStockNominalPropertyChange (java.beans.PropertyChangeEvent evt)//GEN-FIRST:event_beanStockNominalPropertyChange
	{

		// Copies the selected stock nominal code to the Product, or clears it when nothing is
		// selected. An ApplicationException from the setter is ignored, leaving the previous value
		// in place. The purchase and sales handlers below work the same way.
		if (mbLoadingProduct) { return; }

		if (beanStockNominal.getNominal() == null)
		{
			mySession.getProduct().setStockNominal(null);
			return;
		}

		try
		{
			mySession.getProduct().setStockNominal(beanStockNominal.getNominal().getCod());
		}
		catch (ApplicationException e){}

	}//GEN-LAST:event_beanStockNominalPropertyChange

	///////////////////////////////////////////////////////////////////////////

	private void beanPurchaseNominalPropertyChange (java.beans.PropertyChangeEvent evt)//GEN-FIRST:event_beanPurchaseNominalPropertyChange
	{

		if (mbLoadingProduct) { return; }

		if (beanPurchaseNominal.getNominal() == null)
		{
			mySession.getProduct().setPurchaseNominal(null);
			return;
		}

		try
		{
			mySession.getProduct().setPurchaseNominal(beanPurchaseNominal.getNominal().getCod());
		}
		catch (ApplicationException e){}

	}//GEN-LAST:event_beanPurchaseNominalPropertyChange

	///////////////////////////////////////////////////////////////////////////

	private void beanSalesNominalPropertyChange (java.beans.PropertyChangeEvent evt)//GEN-FIRST:event_beanSalesNominalPropertyChange
	{

		if (mbLoadingProduct) { return; }

		if (beanSalesNominal.getNominal()== null)
		{
			mySession.getProduct().setSalesNominal(null);
			return;
		}

		try
		{
			mySession.getProduct().setSalesNominal(beanSalesNominal.getNominal().getCod());
		}
		catch (ApplicationException e) {}

	}//GEN-LAST:event_beanSalesNominalPropertyChange

	///////////////////////////////////////////////////////////////////////////

	private void cboServiceActionPerformed (java.awt.event.ActionEvent evt)//GEN-FIRST:event_cboServiceActionPerformed
	{
		handleProductClassChange();
	}//GEN-LAST:event_cboServiceActionPerformed

	private void lblSerialTrackedMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_lblSerialTrackedMouseClicked
	{
		// Clicking the label toggles the checkbox through doClick, which fires its item events, so
		// the dirty listener still sees the change.
		cbxSerializable.doClick();
	}//GEN-LAST:event_lblSerialTrackedMouseClicked

	///////////////////////////////////////////////////////////////////////////

	private void btnOKKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_btnOKKeyPressed
	{
		if(evt.getKeyCode()== KeyEvent.VK_ENTER)
		{
			handleOK();
		}
	}//GEN-LAST:event_btnOKKeyPressed

	private void btnPriceActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnPriceActionPerformed
	{

		// Opens the price dialog for the selected row's price item and reads its return status
		// straight after setVisible. On RET_OK the row's pricing is recalculated and repainted. It
		// does nothing when no row is selected.
		int row = tblProductType.getSelectedRow();

		if(row < 0)
			return;

		ProductTypeSession item = (ProductTypeSession) mySession.getProductTypeTM().getShadowValueAt(row, 0);
		dlgPriceItem ed= new  dlgPriceItem(Helper.getMasterFrame(), true, item.getPriceItem(), false);
		ed.setLocationRelativeTo(this);
		ed.setDiscountVisisible(false);
		ed.setVisible(true);

		if(ed.getReturnStatus() == dlgPriceItem.RET_OK)
		{
			//-- Recalculate the pricing
			item.updateProductTypePricing();
			mySession.updateProductTypeTMRowDisplay(row);
		}

	}//GEN-LAST:event_btnPriceActionPerformed

	///////////////////////////////////////////////////////////////////////////

	private void txtProductDescriptionFocusLost(java.awt.event.FocusEvent evt)//GEN-FIRST:event_txtProductDescriptionFocusLost
	{
		// Keeps the Product description in step with the field as soon as focus leaves it, using
		// trimmed text as handleSave does.
		mySession.getProduct().setDescription(txtProductDescription.getText().trim());
	}//GEN-LAST:event_txtProductDescriptionFocusLost

	///////////////////////////////////////////////////////////////////////////

	private void txtProductCodeFocusLost(java.awt.event.FocusEvent evt)//GEN-FIRST:event_txtProductCodeFocusLost
	{
		mySession.getProduct().setCod(txtProductCode.getText().trim());
	}//GEN-LAST:event_txtProductCodeFocusLost

	///////////////////////////////////////////////////////////////////////////

	private void btnOKActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnOKActionPerformed
	{
		// Marks the close as handled here, so the frame-closing event does not cancel as well.
		controlledClosing = true;
		handleOK();
	}//GEN-LAST:event_btnOKActionPerformed

	///////////////////////////////////////////////////////////////////////////

	private void btnCancelActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnCancelActionPerformed
	{
		// Offers to save unsaved edits first. The frame is closed only if the operator did not
		// press Cancel and any requested save succeeded.
		controlledClosing = true;

		if(handleDirty())
		{
			handleCancel();
		}
	}//GEN-LAST:event_btnCancelActionPerformed

	private void beanSupplierSearchActionPerformed (java.awt.event.ActionEvent evt)//GEN-FIRST:event_beanSupplierSearchActionPerformed
	{

	}//GEN-LAST:event_beanSupplierSearchActionPerformed

	///////////////////////////////////////////////////////////////////////////

	private void closeDialog(java.awt.event.WindowEvent evt)//GEN-FIRST:event_closeDialog
	{
		setVisible(false);
		dispose();
	}//GEN-LAST:event_closeDialog

	/**
	 * Builds a newline-separated list of missing fields from the Product. For example, a blank
	 * supplier and the description "Bolt" give "Supplier\n", and both blank give
	 * "Supplier\nDescription\n".
	 */
	private String enoughDetailsEntered()
	{
		String missing = "";
		StringBuffer str = null;

		str = new StringBuffer(mySession.getProduct().getSupplier().trim());
		if (str.length() == 0)
		{
			missing = "Supplier\n";
		}

		str = new StringBuffer(mySession.getProduct().getDescription().trim());
		if (str.length() == 0)
		{
			missing = new String(missing + "Description\n");
		}

		return missing;
	}

	///////////////////////////////////////////////////////////////////////////

	private void cboDeptGroupActionPerformed (java.awt.event.ActionEvent evt)//GEN-FIRST:event_cboDeptGroupActionPerformed
	{

		// Events are ignored while the placeholder-only model is installed or a product is
		// loading. Only real group choices reach the Product.
		ComboBoxModel model = cboDeptGroup.getModel();
		
		if  (model == null || model != thisDeptGroupCBM) { return; }

		if (mbLoadingProduct) { return; }

		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// Both shadows are integer keys. The Product gets the group id and a group string built by
		// the session from the department and group pair. It is left unchanged if either key is
		// null.
		Integer aIDept = (Integer) thisDeptCBM.getSelectedShadow();
		Integer aIDeptGroup = (Integer) thisDeptGroupCBM.getSelectedShadow();

		if (aIDept != null && aIDeptGroup != null)
		{
			mySession.getProduct().setDeptGroup(aIDeptGroup.intValue());
			mySession.getProduct().setGrp(mySession.getGroupString(aIDept, aIDeptGroup));
		}

		this.setCursor(Cursor.getDefaultCursor());
		
	}//GEN-LAST:event_cboDeptGroupActionPerformed

	///////////////////////////////////////////////////////////////////////////

	private void cboDepartmentActionPerformed (java.awt.event.ActionEvent evt)//GEN-FIRST:event_cboDepartmentActionPerformed
	{
		// The department key is read before the loading check. The finally block restores the
		// cursor on every path, including the early returns.
		Integer i = (Integer) thisDeptCBM.getSelectedShadow();
		
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try
		{
		
			if (mbLoadingProduct)
				return;
			
			if (i != null)
			{
				// A real department gets a fresh group model with the placeholder first. The
				// placeholder (null key) falls through to the shared empty model.
				thisDeptGroupCBM = Department.getDeptGroupComboModel(i.intValue());
				thisDeptGroupCBM.insertElementAt("-- None Selected", null, 0);
				cboDeptGroup.setModel(thisDeptGroupCBM);
		
				// Select the placeholder without triggering the group handler
				mbLoadingProduct = true;
				cboDeptGroup.setSelectedIndex(0);
				mbLoadingProduct = false;
				
				return;
			}
			
			cboDeptGroup.setModel(emptyDeptGrpModel);
		}
		finally
		{
			setCursor(Cursor.getDefaultCursor());
		}
		
	}//GEN-LAST:event_cboDepartmentActionPerformed

	///////////////////////////////////////////////////////////////////////////

	private void displayProduct ()
	{

		// The loading flag is set before any widget changes and cleared before the transfer
		// manager and dirty reset, so none of the change handlers write back while the form is
		// filled.
		mbLoadingProduct = true;

		Product myProduct = mySession.getProduct();

		txtProductCode.setText(myProduct.getCod());
		txtProductDescription.setText(myProduct.getDescription());
		// The supplier is looked up by the code stored on the Product before it is placed in the
		// search bean.
		beanSupplierSearch.setSupplier(Supplier.findbyPK(myProduct.getSupplier()));

		displayDeptandDeptGroup();
		cbxSerializable.setSelected(myProduct.isSerialTracked());

		// Selection is by the Vat object found for the stored code, matching the item-based VAT
		// model.
		Short myVat = new Short(myProduct.getVcode());
		Vat vat = Vat.findbyPK(myVat);
		thisVatCBM.setSelectedItem(vat);

		// Shows or hides the stock tab and serial flag to match whether the loaded product is a
		// service.
		DisplayServiceDetails(myProduct.isService());
		
		beanSalesNominal.setEnabled(true);
		beanPurchaseNominal.setEnabled(true);
		beanStockNominal.setEnabled(true);

		// A blank stored nominal code clears the bean. Otherwise the bean is given the code to
		// look up. Purchase and stock below follow the same rule.
		StringBuffer lsBuff = new StringBuffer(myProduct.getSalesNominal().trim());
		if (lsBuff.length() > 0)
		{
			beanSalesNominal.setNominal(new String(myProduct.getSalesNominal()));
		}
		else
		{
			beanSalesNominal.setNominal((ie.galrirel.accounts.nominal.Nominal) null);
		}

		lsBuff = new StringBuffer(myProduct.getPurchaseNominal().trim());
		if (lsBuff.length() > 0)
		{
			beanPurchaseNominal.setNominal(new String(myProduct.getPurchaseNominal()));
		}
		else
		{
			beanPurchaseNominal.setNominal((ie.galrirel.accounts.nominal.Nominal) null);
		}

		lsBuff = new StringBuffer(myProduct.getStockNominal().trim());
		if (lsBuff.length() > 0)
		{
			beanStockNominal.setNominal(new String(myProduct.getStockNominal()));
		}
		else
		{
			beanStockNominal.setNominal((Nominal) null);
		}
		
		// Charge-on, class, types, stock and features are shown last, after the header fields.
		displayInvoiceWhen();
		displayProductOrService();
		displayProductTypes();
		displayStock();
		displayFeatures();
		
		enablePage();
		
		mbLoadingProduct = false;
		
		// Keeps the transfer manager pointed at the product that is currently shown.
		productTypeTransferManager.setProduct(mySession.getProduct());
		
		setDirty(false);
	}

	///////////////////////////////////////////////////////////////////////////

	private void clearProduct ()
	{

		// Rebuilds the combo models and swaps in fresh product type and stock tables, so no data
		// from the previous product remains. It then locks the page and clears the dirty state.
		mbLoadingProduct = true;

		Product myProduct = null;

		txtProductCode.setText("");
		txtProductDescription.setText("");
		beanSupplierSearch.setSupplier("");

		thisDeptCBM = Department.getComboModel();
		thisDeptCBM.insertElementAt("-- None Selected", null, 0);
		cboDepartment.setModel(thisDeptCBM);
		
		emptyDeptGrpModel = new DefaultComboBoxModel(new Object[]{"-- None Selected"});
		cboDeptGroup.setModel(emptyDeptGrpModel);
		
		displayDeptandDeptGroup();
		cbxSerializable.setSelected(false);

		thisVatCBM = new DCSComboBoxModel(new Vector(Vat.getVatRates()), new HashMap());
		cboVat.setModel(thisVatCBM);
		cboVat.setRenderer(new VatComboRenderer());

		DisplayServiceDetails(false);
		
		beanSalesNominal.setEnabled(false);
		beanPurchaseNominal.setEnabled(false);
		beanStockNominal.setEnabled(false);

		beanSalesNominal.setNominal((ie.galrirel.accounts.nominal.Nominal) null);
		beanPurchaseNominal.setNominal((ie.galrirel.accounts.nominal.Nominal) null);
		beanStockNominal.setNominal((Nominal) null);

		cboChargeOn.setSelectedIndex(0);
		cboService.setSelectedIndex(0);
		
		// The replacement table gets only the double-click listener shown here.
		tblProductType = new javax.swing.JTable();
		tblProductType.setColumnSelectionAllowed(true);
		tblProductType.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				tblProductTypeMouseClicked(evt);
			}
		});

		jScrollPane1.setViewportView(tblProductType);

		Helper.fixTable(tblProductType, "0=70");

		lbl_TotalRecs.setText("");

		tblStock = new javax.swing.JTable();
		tblStock.setColumnSelectionAllowed(true);
		tblStock.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				tblStockPropertyChange(evt);
			}
		});

		srlStockModel.setViewportView(tblStock);

		disablePage();
		
		mbLoadingProduct = false;

		setDirty(false);
	}

	///////////////////////////////////////////////////////////////////////////

	private void displayDeptandDeptGroup ()
	{
		// Finds the department that owns the Product's group, then loads that department's groups
		// and selects the group. For example, group 12 under department 3 selects department 3,
		// builds department 3's group list and selects 12. When the lookup fails, both keys stay
		// 0.
		int lDept = 0;
		int lDeptGroup = 0;

		try
		{
			lDept = DepartmentGroup.getProduct(mySession.getProduct().getDeptGroup());
			lDeptGroup = mySession.getProduct().getDeptGroup();
		}
		catch (JDataNotFoundException e)
		{

		}

		thisDeptCBM.setSelectedViaShadow(new Integer(lDept));
		cboDepartment.setEnabled(true);

		Integer i = (Integer) thisDeptCBM.getSelectedShadow();

		thisDeptGroupCBM = Department.getDeptGroupComboModel(i.intValue());
		thisDeptGroupCBM.insertElementAt("-- None Selected", null, 0);
		cboDeptGroup.setModel(thisDeptGroupCBM);
		thisDeptGroupCBM.setSelectedViaShadow(new Integer(lDeptGroup));
		cboDeptGroup.setEnabled(true);
	}

	private void displayInvoiceWhen ()
	{

		// A null or blank charge-on value falls back to the first entry. Otherwise the stored code
		// is selected through the shadow.
		if (mySession.getProduct().isnullInvoiceWhen())
		{
			//--wasn't 'In' this database
			cboChargeOn.setSelectedIndex(0);
			return;
		}

		if (mySession.getProduct().getInvoiceWhen().equals(""))
		{
			//--has been set to a blank value
			cboChargeOn.setSelectedIndex(0);
			return;
		}

		thisChargeOnCBM.setSelectedViaShadow(mySession.getProduct().getInvoiceWhen());
	}
	
	/**
	 * Maps column headers to bean property names in display order. The two cost columns are
	 * included only for operators with the cost price authority.
	 */
	private static final LinkedMap getProductTypeColumns()
	{
		LinkedMap map = new LinkedMap();
		
		map.put("PLU", "plu");
		map.put("Description", "descr");
		map.put("Feature1", "firstFeatureText");
		map.put("Feature2", "secondFeatureText");
		
		if(AuthorizationManagerType.OPERATOR_EDIT_COST_PRICES.hasAuthority(SystemInfo.getOperator().getCod()))
		{
			map.put("Expected Cost", "unitCost");		
			map.put("Cost", "currCostPrice");
		}
			
		map.put("Sell ExVat", "currSellPrice");
		map.put("Sell", "currVatPrice");
		
		return map;
	}	

	private void displayProductTypes ()
	{

		// The table shows the session's product type model directly, so
		// updateProductTypeTMRowDisplay calls on that model repaint these rows.
		tblProductType.setModel(mySession.getProductTypeTM());

		Helper.fixTable(tblProductType, "0=70");


		displayRedundantItems();

		int liCnt = tblProductType.getRowCount();

		// Selecting the first row means Edit and Price work at once without a click. The count
		// label shows the same row count.
		if (liCnt > 0)			//-- select first row
			tblProductType.setRowSelectionInterval(0, 0);

		lbl_TotalRecs.setText(new Integer(liCnt).toString());
	}

	private void displayStock ()
	{
		// The first four stock columns are always hidden. Operators whose authority is "N" also
		// lose the stock report icons.
		tblStock.setModel(mySession.getStockTM());
		Helper.makeColumnInvisible(tblStock, 0);
		Helper.makeColumnInvisible(tblStock, 1);
		Helper.makeColumnInvisible(tblStock, 2);
		Helper.makeColumnInvisible(tblStock, 3);
		
		if (SystemInfo.getOperator().getAuthority().equals("N"))
		{
			if (tblStock != null)
			{
				if (tblStock.getModel() != null)
				{
					if (tblStock.getModel().getRowCount() > 14)
					{
						if (tblStock.getModel().getRowCount() < 17)
						{
							Helper.makeColumnInvisible(tblStock, 15);
							Helper.makeColumnInvisible(tblStock, 16);
						}
					}
				}
			}

			priStockReport.setVisible(false);
		}
	}

	private void displayProductOrService ()
	{

		// A null or blank stock type selects the first class. Otherwise the stored code is
		// selected through the shadow.
		if (mySession.getProduct().isnullStockType())
		{
			cboService.setSelectedIndex(0);
			return;
		}

		if (mySession.getProduct().getStockType().equals(""))
		{
			cboService.setSelectedIndex(0);
			return;
		}

		thisServiceCBM.setSelectedViaShadow(mySession.getProduct().getStockType());
	}

	/**
	 * Only a double click on a selected row opens the product type editor.
	 */
	private void tblProductTypeMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tblProductTypeMouseClicked
		if (tblProductType.getSelectedRow() < 0)
		{
			return;	//- nothing selected
		}

		if (evt.getClickCount() == 2)
			handleEditRow();
	}//GEN-LAST:event_tblProductTypeMouseClicked

	private void btn_DeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btn_DeleteActionPerformed
	}//GEN-LAST:event_btn_DeleteActionPerformed

	private void btnEditActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnEditActionPerformed
		handleEditRow();		
	}//GEN-LAST:event_btnEditActionPerformed

	/**
	 * Opens a ProductTypeEditor for a new type using the selected VAT. The first type of a product
	 * gets the product's supplier at zero unit cost. When the editor finishes with OK, the type is
	 * added and the count is updated. In create mode the product is saved and announced, and with
	 * repeat set, another editor opens.
	 */
	private void btnNewActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnNewActionPerformed
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		final ProductType item = mySession.getNewProductType();

		ProductTypeEditor ed = null;
		// The VAT code is read from the combo now and not from the Product, so an unsaved VAT
		// change still applies to the new type.
		short iCode = ((Vat)thisVatCBM.getSelectedItem()).getCod();
		Integer i = new Integer(iCode);

		if(isNew)
		{
			// In create mode the current editor is hidden while the type editor is open. It is not
			// disposed here.
			pre.setVisible(false);
		}	
		
		// If there are no ProductType items in the list then add a ProductTypeSupplier
		if( mySession.getProductTypeTM().getRowCount() < 1 )
		{
			ProductTypeSession pts = new ProductTypeSession(item, Vat.findbyPK(i.shortValue()));
			
			// set the default supplier and unitCost for the supplier
			ProductTypeSupplier supp = new ProductTypeSupplier();
				supp.setSupplier(mySession.getProduct().getSupplier());
				supp.setUnitCost(BigDecimal.ZERO);
			pts.addSupplier(supp);
			ed = new ProductTypeEditor(pts);
		}
		else
		{
			ed = new ProductTypeEditor(item, Vat.findbyPK(i.shortValue()));
		}
		ed.setProduct(mySession.getProduct());

		this.setCursor(Cursor.getDefaultCursor());
	
		final ProductTypeEditor editor = ed;
		editor.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(java.beans.PropertyChangeEvent event)
			{
				if(event.getPropertyName().equals("pte_finished"))
				{
					if(editor.getReturnStatus() == ProductTypeEditor.RET_OK)
					{
						// Marks the product dirty before adding the returned session, so OK is
						// enabled for the change.
						setDirty();
						
						mySession.addProductType(editor.getProductTypeSession());

						if(isNew)
						{
							// In create mode the product is saved straight away.
							// ProductEditorFinished then carries the session's first product type
							// to listeners.
							handleSave();
							
							firePropertyChange("ProductEditorFinished", null, mySession.getFirstProductType());
						}
						
						lbl_TotalRecs.setText("" + mySession.getProductTypeTM().getRowCount());
						
						// Open a new editor for the next product
						if(repeat && isNew)
						{
							// Carries the department, group and supplier into the next editor. Its
							// init selects them through the combo shadows and the supplier bean.
							InitialValues iv = new InitialValues();
							iv.dept = mySession.getDepartment();
							iv.deptGrp = mySession.getDepartmentGroup();
							iv.supplier = beanSupplierSearch.getSupplier();
							
							pre = new ProductEditor(isNew, iv);
							pre.showMe();
						}
					}
				}
			}
		});

		ed.showMe(false);
	}//GEN-LAST:event_btnNewActionPerformed

	/**
	 * Runs only when neither OK nor Close started the close. It then closes without asking about
	 * unsaved edits.
	 */
	private void formInternalFrameClosing(javax.swing.event.InternalFrameEvent evt) {//GEN-FIRST:event_formInternalFrameClosing
		if (controlledClosing == false)
		{
			handleCancel();
		}
	}//GEN-LAST:event_formInternalFrameClosing

	/**
	 * Reacts only to the bean's own selection property. If a product was already shown and the
	 * operator cancels the save prompt, the previous type is put back with every listener
	 * detached, so this handler does not fire again. The listeners are then reattached.
	 */
	private void beanProductTypeSearchPropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_beanProductTypeSearchPropertyChange
		if(evt.getPropertyName().equals(beanProductTypeSearch.getPropertyName()))
		{
			ProductType prevVal = (ProductType)evt.getOldValue();
			ProductType newVal = (ProductType)evt.getNewValue();
			
			if(prevVal != null)
			{
				if(!handleDirty())
				{
					PropertyChangeListener[] listeners = beanProductTypeSearch.getPropertyChangeListeners();
					
					for(PropertyChangeListener l : listeners)
					{
						beanProductTypeSearch.removePropertyChangeListener(l);
					}
					
					beanProductTypeSearch.setProductType(prevVal);
					
					for(PropertyChangeListener l : listeners)
					{
						beanProductTypeSearch.addPropertyChangeListener(l);
					}
					
					return;
				}
			}
			
			// Disable validators which might be running prematurely
			beanPurchaseNominal.removeValidator();
			beanSalesNominal.removeValidator();
			beanStockNominal.removeValidator();
			
			if(newVal != null)
			{
				// The session is built from the product behind the chosen type, so the editor
				// always shows the whole product.
				mySession = new ProductSession(newVal.getProductObject());
				displayProduct();
			}
			else
			{
				clearProduct();
			}
			
			// Enable them again
			beanPurchaseNominal.addValidator();
			beanSalesNominal.addValidator();
			beanStockNominal.addValidator();
		}
	}//GEN-LAST:event_beanProductTypeSearchPropertyChange

	/**
	 * New, edit and delete all open the same selection dialog, where the full feature list is
	 * chosen again.
	 */
	private void featuresPanelDetailsTableActionPerformed(ActionEvent evt) {//GEN-FIRST:event_featuresPanelDetailsTableActionPerformed
		if(evt.getActionCommand().equals("NEW"))
		{
			handleSelectFeatures();
		}
		
		if(evt.getActionCommand().equals("EDIT"))
		{
			handleSelectFeatures();
		}
		
		if(evt.getActionCommand().equals("DELETE"))
		{
			handleSelectFeatures();
		}
	}//GEN-LAST:event_featuresPanelDetailsTableActionPerformed

	private void btnTransferProductTypesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnTransferProductTypesActionPerformed
		// The transfer menu pops up at the button's top-left corner.
		popupProductTransferMenu.show(btnTransferProductTypes, 0, 0);
	}//GEN-LAST:event_btnTransferProductTypesActionPerformed

	private void mniTransferActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mniTransferActionPerformed
		productTypeTransferManager.showTransferSearch();
		// Reload the product so the transferred product types are shown
		mySession = new ProductSession(mySession.getProduct());
		displayProduct();	
	}//GEN-LAST:event_mniTransferActionPerformed

	private void mniReverseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mniReverseActionPerformed
		// Undoes the transfers made through the manager, then rebuilds the session from the same
		// product and redisplays it to show the reversed state.
		productTypeTransferManager.reverseTransferChanges();
		mySession = new ProductSession(mySession.getProduct());
		displayProduct();
		
	}//GEN-LAST:event_mniReverseActionPerformed

	private void cbxSearchByProductPropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_cbxSearchByProductPropertyChange
		
	}//GEN-LAST:event_cbxSearchByProductPropertyChange

	/**
	 * Works like the product type search handler, but for whole products, with the same prompt,
	 * listener detach and validator pause.
	 */
	private void beanProductSearchPropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_beanProductSearchPropertyChange
		if(evt.getPropertyName().equals(beanProductSearch.getPropertyName()))
		{
			Product prevVal = (Product)evt.getOldValue();
			Product newVal = (Product)evt.getNewValue();
			
			if(prevVal != null)
			{
				if(!handleDirty())
				{
					PropertyChangeListener[] listeners = beanProductSearch.getPropertyChangeListeners();
					
					for(PropertyChangeListener l : listeners)
					{
						beanProductSearch.removePropertyChangeListener(l);
					}
					
					beanProductSearch.setProduct(prevVal);
					
					for(PropertyChangeListener l : listeners)
					{
						beanProductSearch.addPropertyChangeListener(l);
					}
					
					return;
				}
			}
			
			// Disable validators which might be running prematurely
			beanPurchaseNominal.removeValidator();
			beanSalesNominal.removeValidator();
			beanStockNominal.removeValidator();
			
			if(newVal != null)
			{
				mySession = new ProductSession(newVal);
				displayProduct();
			}
			else
			{
				clearProduct();
			}
			
			// Enable them again
			beanPurchaseNominal.addValidator();
			beanSalesNominal.addValidator();
			beanStockNominal.addValidator();
		}
	}//GEN-LAST:event_beanProductSearchPropertyChange

	private void cbxSearchByProductActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbxSearchByProductActionPerformed
		// The two search beans share one place in the header. The checkbox shows exactly one of
		// them.
		beanProductTypeSearch.setVisible(!cbxSearchByProduct.isSelected());
		beanProductSearch.setVisible(cbxSearchByProduct.isSelected());
	}//GEN-LAST:event_cbxSearchByProductActionPerformed

	private void tblProductTypePropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_tblProductTypePropertyChange
		// Any property change on the product type table, including model or renderer changes,
		// enables OK.
		System.out.println("table evt = " + evt.getPropertyName());
		btnOK.setEnabled(true);
	}//GEN-LAST:event_tblProductTypePropertyChange

	private void btnAddProductTypesToPricelistActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAddProductTypesToPricelistActionPerformed
		// Asks for a price list. Only if the dialog closes with OK are the session's product types
		// added to the chosen list.
		DialogPriceList dialogPriceList = new DialogPriceList();
		dialogPriceList.showMe(true);

		if(dialogPriceList.isOK())
		{
			System.out.println("pricelist nsuk : " + dialogPriceList.getSelectedPricelist());
			
			AddProductTypesToPricelist addProductTypesToPriceList = new AddProductTypesToPricelist(dialogPriceList.getSelectedPricelist(), mySession);
			addProductTypesToPriceList.process();
		}
	}//GEN-LAST:event_btnAddProductTypesToPricelistActionPerformed

	/**
	 * Offers every feature in the system with the product's current features preselected. On OK it
	 * replaces the session's feature list, refreshes the table and marks the product dirty.
	 */
	private void handleSelectFeatures()
	{
		DlgFeatureList dlg = new DlgFeatureList(FeatureDAO.getET().listAll(), mySession.listMyFeatures());
		dlg.showMe();
		
		if(dlg.okClicked())
		{
			mySession.setFeatureList(dlg.getSelectedFeatures());
			displayFeatures();
			setDirty();
		}
	}
	
	private void displayFeatures()
	{
		// Wraps the session's features in a read-only bean table whose one column shows
		// featureName.
		featuresPanelDetailsTable.setModel(new BeanTableModel(mySession.listMyFeatures(), getFeatureColumns()){

			public boolean isCellEditable(int row, int col)
			{
				return false;
			}
		});
	}
	
	private static final LinkedMap getFeatureColumns()
	{
		LinkedMap map = new LinkedMap();
		
		map.put("Features", "featureName");
		
		return map;
	}

	/**
	 * Builds a new stock status report on every call from whatever model tblStock holds at that
	 * moment, so it reflects the product currently shown.
	 */
	private class MyReportable extends AbstractReportable
	{
		rptStockStatus rpt = null;

		@Override
		public DCSReportJfree8 getReport()
		{
			rpt = new rptStockStatus();
			rpt.setTableModel(tblStock.getModel());
			return rpt;
		}
	}
	
	////////////////////////////////////////////
	// ItemDirtySupport implementation
	////////////////////////////////////////////	
	private boolean isSaved = false;
	
	/**
	 * Marks the product as saved and clears the dirty state, which disables OK.
	 */
	private void setSaved()
	{
		isSaved = true;
		setDirty(false);
	 }

	/**
	 * Only a dirty value clears isSaved. The OK button change is queued on the event thread, so
	 * calls keep their order there. For example, setDirty(true) followed by setDirty(false) leaves
	 * OK disabled.
	 */
	private void setDirty(boolean dirty)
	{
		if (dirty)
			isSaved = false;
		
		SwingUtilities.invokeLater(new Runnable() 
		{
			public void run()
			{
				btnOK.setEnabled(dirty);
			}
		});
	}
	
	/**
	 * The ItemDirtySupport method. ItemDirtyListener is constructed with this frame, and any edit
	 * through this path enables OK.
	 */
	public void setDirty()
	{
		setDirty(true);
	}
	
	/**
	 * Values carried from one create-mode editor to the next when repeat is on. init reads the
	 * department, group and supplier.
	 */
	private class InitialValues
	{
		Product product;
		Department dept;
		DepartmentGroup deptGrp;
		Supplier supplier;
	}
	
	//Declare Variables
	private javax.swing.ButtonGroup bgpInvoiceWhen;
	private javax.swing.ButtonGroup bgpProductService;
	private ie.galrirel.beans.BeanNominalSearch beanPurchaseNominal;

	private ie.galrirel.beans.BeanOneLineDescription beanPurchaseNominalDescription;

	private ie.galrirel.beans.BeanNominalSearch beanSalesNominal;
	private ie.galrirel.beans.BeanOneLineDescription beanSalesNominalDescription;
	private ie.galrirel.beans.BeanNominalSearch beanStockNominal;
	private ie.galrirel.beans.BeanOneLineDescription beanStockNominalDescription;
	private beanNameAddress beanNameAddress;

	private beanProductTypeSearch beanProductTypeSearch;
	private beanProductSearch beanProductSearch;

	
	private beanSupplierSearch beanSupplierSearch;
	private javax.swing.JButton btnAddProductTypesToPricelist;
	private javax.swing.JButton btnCancel;
	private javax.swing.JButton btnEdit;
	private javax.swing.JButton btnNew;
	private javax.swing.JButton btnOK;
	private javax.swing.JButton btnPrice;
	private javax.swing.JButton btnTransferProductTypes;
	private javax.swing.JComboBox cboChargeOn;
	private javax.swing.JComboBox cboDepartment;
	private javax.swing.JComboBox cboDeptGroup;
	private javax.swing.JComboBox cboService;
	private javax.swing.JComboBox cboVat;
	private javax.swing.JCheckBox cbxSearchByProduct;
	private javax.swing.JCheckBox cbxSerializable;
	private PanelDetailsTable featuresPanelDetailsTable;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel31;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel3;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JLabel lblPDescription;
	private javax.swing.JLabel lblProductClass;
	private javax.swing.JLabel lblPurchaseNominal;
	private javax.swing.JLabel lblSalesNominal;
	private javax.swing.JLabel lblSerialTracked;
	private javax.swing.JLabel lblStockNominal;
	private javax.swing.JLabel lblSupplierAddr;
	private javax.swing.JLabel lblSupplierName;
	private javax.swing.JLabel lblVat;
	private javax.swing.JLabel lbl_Dept;
	private javax.swing.JLabel lbl_DeptGroup;
	private javax.swing.JLabel lbl_PCode;
	private javax.swing.JLabel lbl_Supplier;
	private javax.swing.JLabel lbl_TotalRecs;
	private javax.swing.JMenuItem mniReverse;
	private javax.swing.JMenuItem mniTransfer;
	private javax.swing.JPopupMenu mnu_Redundant;
	private javax.swing.JPopupMenu mnu_UnRedundant;
	private javax.swing.JPanel panelFeatures;
	private javax.swing.JPanel panelStockModel;
	private javax.swing.JPanel pnlDeptDeptGroup;
	private javax.swing.JPanel pnlNominals;
	private javax.swing.JPanel pnlProduct;
	private javax.swing.JPanel pnl_TabOne;
	private javax.swing.JPanel pnl_TabThree;
	private javax.swing.JPanel pnl_TabTwo;
	private javax.swing.JPopupMenu popupProductTransferMenu;
	private ie.galrirel.beans.PanelReportIcons priStockReport;
	private javax.swing.JScrollPane srlProductDescription;
	private javax.swing.JScrollPane srlStockModel;
	/**
	 * clearProduct replaces this table with a new instance, so code must fetch it from the field
	 * and not keep its own reference.
	 */
	private javax.swing.JTable tblProductType;
	private javax.swing.JTable tblStock;
	private javax.swing.JTabbedPane tbpProduct;
	private javax.swing.JTextField txtProductCode;
	private javax.swing.JTextArea txtProductDescription;
	private ie.galrirel.common.VerticalFiller verticalFiller2;
	private ie.galrirel.common.VerticalFiller verticalFiller3;
	// End of variables declaration	//GEN-END:variables

}
