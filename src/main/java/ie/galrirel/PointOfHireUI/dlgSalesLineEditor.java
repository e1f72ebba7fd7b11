/*
 * Edits one sale line of a business document in a Swing dialog: product type, quantity, unit and
 * total pricing, when the line is charged, customer location, dimensions and features, with stock
 * figures and lazily loaded reference tabs. Choosing a product type in beanProductType drives the
 * main path: the type is added to the document, prices come from the getpluprices stored procedure
 * into the working PriceItem, and displayDetails redraws every field from the sale line. The
 * dialog observes both that PriceItem and a SaleLineManager, and the programInControl flag (or the
 * manager's in-control flag) stops field listeners from echoing values that code is writing.
 * Pressing OK runs stock, serial and bundle checks, writes the edited values back to the sale line
 * and calls readyToSave; callers then read okClicked.
 */
package ie.galrirel.PointOfHireUI;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.SalesOrder.PriceListDetail;
import ie.galrirel.accounts.common.LineType;
import ie.galrirel.accounts.common.Money;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.common.PanelPriceItem;
import ie.galrirel.accounts.common.PanelPriceTotal;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.InvoiceProductDetail;
import ie.galrirel.accounts.salesUI.DlgSalesBundleManager;
import ie.galrirel.accounts.salesUI.DlgSalesSerialAllocation;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductEditor;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.accounts.stock.PtSerial;
import ie.galrirel.accounts.stock.Stock;
import ie.galrirel.accounts.stock.mvc.feature.DlgFeatureList;
import ie.galrirel.accounts.stock.ui.panelstockstatusall.PanelStockStatusAll;
import ie.galrirel.beans.Describable;
import ie.galrirel.beans.beanDescription;
import ie.galrirel.beans.beanProductTypeSearch;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DescriptionComparator;
import ie.galrirel.common.InputMapInitialise;
import ie.galrirel.common.map.LinkedMap;
import ie.galrirel.properties.ApplicationProperties;
import ie.torletec.authorization.AuthorizationManagerType;
import ie.torletec.dao.CustomerLocationDAO;
import ie.torletec.dao.FeatureDAO;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.Codetail;
import ie.torletec.hire.ContractSale;
import ie.torletec.hire.CustOrderSale;
import ie.torletec.hire.SaleLine;
import ie.torletec.hire.SaleLineManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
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
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

/**
 * Acts as Observer for the SaleLineManager (volume changes) and for any other observable it
 * registers with, such as the working PriceItem; as ActionListener it receives the OK and Cancel
 * commands of the dialog's actions.
 */
public class dlgSalesLineEditor extends DCSDialog implements Observer, ActionListener
{
	/**
	 * init Declarations
	 */
	private DCSComboBoxModel thisInvoiceWhenCBM = null;
	/**
	 * Combo model from LineType, shown only in summary mode; the line-type handler reads its
	 * selected shadow value.
	 */
	private DCSComboBoxModel thisLineTypeCBM = null;
	/**
	 * Source of the stock location, price list, discount structure, depot, customer and customer
	 * locations used throughout the dialog.
	 */
	private BusinessDocument thisDocument = null;
	/**
	 * The line being edited; handleOK copies the edited values onto it, and displayDetails reads
	 * them back when redrawing.
	 */
	private SaleLine thisSaleLine = null;
	/**
	 * Supplies the customer for the fixed VAT code, the summary-mode flag and whether a customer
	 * location is used; only the six-argument constructor sets it.
	 */
	private BusinessProcess thisProcess = null;
	/**
	 * Filled either from the sale line in displayDetails (when still null) or from the bean's
	 * selection in beanProductTypePropertyChange; handleOK writes its key back to the line.
	 */
	private ProductType thisProductType = null;
	private Product thisProduct = null;
	private Customer thisCustomer = null;
	/**
	 * Working price object shown in both price panels; applyAndSetPricesToScreen replaces it with
	 * the sale line's getCopy() result, and the dialog re-registers as its observer every time it
	 * is swapped or bulk-edited.
	 */
	private PriceItem thisPriceItem = new PriceItem();
	/**
	 * Master price, taken from column 11 of getpluprices or from the line's standard price, and
	 * saved back to the line in handleOK.
	 */
	private BigDecimal standardPrice = null;
	/**
	 * The price chosen for the PriceItem's list price; buildPriceItemObject resets it to zero and
	 * then picks it by the price list's sell price type.
	 */
	private BigDecimal listPrice = null;
	/**
	 * Promotion price from column 12; stays null when the procedure returns none, which makes
	 * price type 1 fall back to the master price.
	 */
	private BigDecimal promoPrice = null;

	/**
	 * Customer-imposed VAT code; null means no fixed code, in which case the VAT code stays
	 * editable in the unit price panel.
	 */
	private Short thisFixedVatCode = null;
	/**
	 * Set once a product type is chosen in this dialog; from then on applyAndSetPricesToScreen
	 * takes the VAT rate from the product instead of keeping the line's rate.
	 */
	private boolean productTypeChanged = false;
	/**
	 * Together with poh, makes a newly created line post itself through handleOK as soon as a
	 * valid product type is chosen.
	 */
	private boolean createMode = false;
	private boolean poh = false;
	private String productTypeDescription = null;
	/**
	 * True while code is writing into fields, so the product type and master price listeners
	 * ignore the events they cause.
	 */
	private boolean programInControl = false;
	private HashMap nullChecker = null;
	/**
	 * Result reported by okClicked; it only becomes true after readyToSave succeeds in handleOK.
	 */
	private boolean ok = false;
	/**
	 * When false, restrictEditor disables the product, description, quantity and unit price
	 * inputs.
	 */
	private boolean editAllowed = true;
	/**
	 * Read from the business process; in summary mode the line-type combo is shown and the unit
	 * and total price panels are hidden.
	 */
	private boolean summaryMode = false;
	/**
	 * Decided in init from configuration and operator authority; true hides the margin in both
	 * price panels and drops the Cost column from the price list tab.
	 */
	private boolean hideCosts = false;
	
	/**
	 * Each flag makes its tab load at most once per product type; beanProductTypePropertyChange
	 * clears all three when the product type changes.
	 */
	private boolean priceListLoaded = false;
	private boolean invoiceHistoryLoaded = false;
	private boolean stockStatusAllLoaded = false;
	/**
	 * Discount percentage forced onto the price item each time prices are put on screen; zero
	 * means no override.
	 */
	private BigDecimal initialSaleDisc = BigDecimal.ZERO;

	/**
	 * Column indexes into the model built from getPriceListColumns; loadPriceLists sorts on the
	 * selling column.
	 */
	private final int PRICELIST_COLUMN_PRICELIST = 0;
	private final int PRICELIST_COLUMN_SELLING_EX_VAT = 3;
	
	// for maximising and minimising whole dialog
	private Dimension originalSize;

	/**
	 * Replaces the generated fourth tab in replaceStockStatusAllPanelWithNewPanel; the tab-change
	 * handler compares the selected component against this instance.
	 */
	PanelStockStatusAll  panelStockStatusAll = new PanelStockStatusAll();

	/**
	 * Tracks the line's dimensions and notifies the dialog through update with VOLUME_CHANGED when
	 * the volume is recomputed.
	 */
	private SaleLineManager thisManager = null;
	private ie.galrirel.beans.beanProductTypeSearch beanProductType;
	private ie.galrirel.beans.beanDescription beanProductTypeDescription;
	private JButton btnNewProduct;
	private JButton btnToggleMaximize;
	private JComboBox cboInvoiceWhen;
	private JComboBox cboLineType;
	private OmniCombo customerLocationCombo;
	private JPanel dimensionsPanel;
	private JScrollPane featuresScrollPane;
	private JTable featuresTable;
	private FocusFormattedTextField ftxHeight;
	private FocusFormattedTextField ftxLength;
	private JFormattedTextField ftxOrderNumber;
	private JFormattedTextField ftxOriginalQuantity;
	private JFormattedTextField ftxQuantity;
	private JFormattedTextField ftxUnitCustomerPrice;
	private JFormattedTextField ftxUnitMasterPrice;
	private JFormattedTextField ftxUnitPromoPrice;
	private FocusFormattedTextField ftxVolume;
	private FocusFormattedTextField ftxWidth;
	private JPanel jPanel6;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JLabel jSerialItem;
	private JLabel lblAllocated;
	private JLabel lblAssetRegister;
	private JLabel lblCustPrice;
	private JLabel lblCustomerLocation;
	private JLabel lblHeight;
	private JLabel lblInvoiceWhen;
	private JLabel lblLength;
	private JLabel lblLineType;
	private JLabel lblMasterPrice;
	private JLabel lblOnContract;
	private JLabel lblOnCustOrder;
	private JLabel lblOnOrder;
	private JLabel lblOrderNo;
	private JLabel lblOriginalQty;
	private JLabel lblPromotion;
	private JLabel lblQtyFree;
	private JLabel lblQtyPhysical;
	private JLabel lblQuantity;
	private JLabel lblUnInspected;
	private JLabel lblVol;
	private JLabel lblWidth;
	private JPanel panelControls;
	private PanelPriceTotal panelTotalPrice;
	private PanelPriceItem panelUnitPrice;
	private JPanel pnlInvoiceHistory;
	private JPanel pnlListPrices;
	private JPanel pnlPriceLists;
	private JPanel pnlSaleDetails;
	private JPanel pnlStockStatus;
	private JPanel pnlStockStatusAll;
	private JPanel pnlTotal;
	private JPanel pnlUnit;
	private JScrollPane srlStockModel;
	private JTabbedPane stockPriceTabbedPane;
	private JTable tblInvoiceHistory;
	private JTable tblPriceLists;
	private JTable tblStock;
	private JTextField txtQtyAllocated;
	private JTextField txtQtyFree;
	private JTextField txtQtyOnCustOrder;
	private JTextField txtQtyOnHire;
	private JTextField txtQtyOnOrder;
	private JTextField txtQtyPhysical;
	private JTextField txtQtyUnInspected;


	/** Creates new form dlgSalesLineEditor */
	public dlgSalesLineEditor(BusinessDocument aDocument, SaleLine aSaleLine)
	{
		// Components must exist before the fields below are used, because init configures them.
		initComponents();

		// In order to have serials (or anything else available) 
		// then an invoice is required
		thisDocument = aDocument;
		thisSaleLine = aSaleLine;

		// The manager is wired before init because init asks it whether dimensions are required
		// and reads the dimension values.
		thisManager = new SaleLineManager();
		thisManager.setSaleLine(aSaleLine);
		thisManager.addObserver(this);
		
		init();
	}

	/** Creates new form dlgSalesLineEditor */
	public dlgSalesLineEditor(BusinessProcess aBusinessProcess, BusinessDocument aDocument, SaleLine aSaleLine, boolean allowEdit, boolean createMode, boolean poh)
	{

		// In order to have serials (or anything else available)
		// then an invoice is required

		editAllowed = allowEdit;
		// These flags are stored before initComponents and init so that init, fillCombos and
		// restrictEditor see them; aBusinessProcess must not be null because its summary mode is
		// read here.
		this.createMode = createMode;
		this.poh = poh;
		summaryMode = aBusinessProcess.getSummaryMode();

		initComponents();

		// The process is assigned before init because fillCombos and initPricePanel call into it.
		thisProcess = aBusinessProcess;
		thisDocument = aDocument;
		thisSaleLine = aSaleLine;

		thisManager = new SaleLineManager();
		thisManager.setSaleLine(aSaleLine);
		thisManager.addObserver(this);

		init();

		// By this point init has already reduced the pane to one tab when the setting is off, so
		// the tab count guard keeps this block from removing tabs again.
		if(!SystemConfiguration.showAdditionalSalesLineEditorTabs() && stockPriceTabbedPane.getTabCount() > 1)
		{
			stockPriceTabbedPane.removeTabAt(1);
			stockPriceTabbedPane.removeTabAt(1);
			stockPriceTabbedPane.removeTabAt(1);
		}

		
		// Base heights that the settings below grow; with features, location and dimensions all
		// on, the overall height is 540 + 90 + 20 + 35 = 685 and the sale details panel 170 + 10 =
		// 180.
		int pnlSaleDetailsLength = 170;
		int overallLength = 540;
		int productTypeDescriptionLength = 60;
		int dimensionsLength = 200;
		int featureLength = 200;
		
		if(!SystemConfiguration.usingAdditionalProductFeature())
		{
			featuresScrollPane.setVisible(false);
		}
		else
		{
			featuresScrollPane.setVisible(true);
			overallLength += 90;
			pnlSaleDetailsLength += 10;
		}

		if(SystemConfiguration.useLocationInSaleLine())
		{
			overallLength += 20;
		}
		
		if(SystemConfiguration.usingDimensionsOnSaleLines())
		{
			overallLength += 35;
		}

		//main
		Dimension size = new Dimension(460, pnlSaleDetailsLength);
		pnlSaleDetails.setPreferredSize(size);
		pnlSaleDetails.setMinimumSize(size);
		pnlSaleDetails.setSize(size);
		
		//stock price tabbed panel
		size = new Dimension(460, 120);
		stockPriceTabbedPane.setPreferredSize(size);
		stockPriceTabbedPane.setMinimumSize(size);
		stockPriceTabbedPane.setSize(size);

		//dimensions panel
		size = new Dimension(460, productTypeDescriptionLength);
		// The 60-pixel value is applied to dimensionsPanel and the 200-pixel value to the
		// description bean, as the variables are passed here.
		dimensionsPanel.setPreferredSize(size);
		dimensionsPanel.setMinimumSize(size);
		dimensionsPanel.setSize(size);

		//feature panel
		size = new Dimension(460, featureLength);
		featuresScrollPane.setPreferredSize(size);
		featuresScrollPane.setMinimumSize(size);
		featuresScrollPane.setSize(size);
		
		//description panel
		size = new Dimension(490, dimensionsLength);
		beanProductTypeDescription.setPreferredSize(size);
		beanProductTypeDescription.setMinimumSize(size);
		beanProductTypeDescription.setSize(size);
		
		// The whole dialog gets the computed height, so a setting that adds a panel must also add
		// to overallLength or that panel is squeezed.
		size = new Dimension(530, overallLength);
		setPreferredSize(size);
		setMinimumSize(size);
		setSize(size);
		
		// Runs last so an existing line's prices, VAT code and stock figures are shown once sizing
		// is final.
		refreshDetails();
	}
	
	/**
	 * Redraws prices and details for a line that already has a product type in the bean; with an
	 * empty bean it does nothing, so new lines stay blank until a product is chosen.
	 */
	public void refreshDetails()
	{
		if(beanProductType.getProductType() == null)
		{
			return;
		}
		
		//note this method will update the product type but it does not set thisProductType
		handleItemLoaded();
		displayDetails();
		
		//make sure the panels are correctly enabled..
		panelUnitPrice.setEnabled(true);
		// displayDetails can return early for a line without a product type, so the panels are
		// enabled here regardless.
		panelTotalPrice.setEnabled(true);
		
		// Overrides the setResizable(false) made in init, letting the dialog be resized only when
		// operator roles are used for authorization.
		setResizable(SystemConfiguration.isUseOperatorRolesForAuthorization());
	}
	
	/**
	 * init sets the description font as one of its last steps, so a font passed here after
	 * construction takes precedence until init runs again.
	 */
	public void setFontOnDescriptionTextArea(Font font)
	{
		beanProductTypeDescription.setFont(font);
	}

	/**
	 * Configures visibility, authority, combos and key bindings, then shows the line; it also runs
	 * again when the product type is cleared, which resets the form.
	 */
	private void init()
	{
		jSerialItem.setVisible(false);
		
		// Must run before the tab removal below so that indexes 1 to 3 still refer to the price
		// list, invoice history and all-locations tabs.
		replaceStockStatusAllPanelWithNewPanel();

		if(!SystemConfiguration.isStockInUse())
		{
			pnlStockStatus.setVisible(false);
		}
		else
		{
			pnlStockStatus.setVisible(true);
		}

		if(!SystemConfiguration.showAdditionalSalesLineEditorTabs()
		   && stockPriceTabbedPane.getTabCount() > 1)
		{
			stockPriceTabbedPane.removeTabAt(1);
			stockPriceTabbedPane.removeTabAt(1);
			stockPriceTabbedPane.removeTabAt(1);
		}

		// Creating a product needs both the configuration switch and the edit-cost-prices
		// authority.
		btnNewProduct.setEnabled(SystemConfiguration.allowNewProductInSaleLineEditor() && AuthorizationManagerType.OPERATOR_EDIT_COST_PRICES.hasAuthority(SystemInfo.getOperator().getCod()));

		// With POH cost hiding on, costs show only to back-office operators who can edit cost
		// prices; otherwise costs show to operators with that authority or to everyone when all
		// users may see the margin.
		if(SystemConfiguration.hideCostsPOH()) 
		{
			//If the system can tell if a user is using the back office
			if(ApplicationProperties.BACK_OFFICE.getValue().booleanValue()) 
			{
				//Check whether they have been authorised to edit cost prices
				if(AuthorizationManagerType.OPERATOR_EDIT_COST_PRICES.hasAuthority(SystemInfo.getOperator().getCod())) 
				{
					hideCosts = false;
				}
				else 
				{
					//If they have not been authorised to edit the cost price we will hide the margin panel
					hideCosts = true;
				}
			} 
			else 
			{
				//If we cant tell if a user is using the POH, hide the cost and margin all the time
				hideCosts = true;
			}
		}
		else 
		{
			//All costs are global so we will check if the operator has edit cost price authority OR all users have been authored to see the operator margin..
			if(AuthorizationManagerType.OPERATOR_EDIT_COST_PRICES.hasAuthority(SystemInfo.getOperator().getCod())
						|| SystemConfiguration.isAllowAllUsersSeeOperatorMargin()) 
			{
				hideCosts = false;
			}
			else 
			{
				hideCosts = true;
			}
		}

		panelUnitPrice.setMarginVisible(!hideCosts);
		panelTotalPrice.setMarginVisible(!hideCosts);
		// The order number row appears only when the line allows its order number to be edited,
		// and handleOK copies it back only in that case.
		lblOrderNo.setVisible(thisSaleLine.isOrderNoEditable());
		ftxOrderNumber.setVisible(thisSaleLine.isOrderNoEditable());
		ftxOrderNumber.setText(thisSaleLine.getOrderNo());
		
		// fillCombos must run before displayDetails, which selects the invoice-when entry through
		// the combo model it creates.
		fillCombos();
		displayDetails();

		// Links the description bean to the product type search so the description follows the
		// chosen product.
		beanProductTypeDescription.attachTo(beanProductType);
		// Tab order runs product type, quantity, then the first field of the unit price panel;
		// handleItemLoaded can insert the master price between quantity and that field.
		ftxQuantity.setNextFocusableComponent( panelUnitPrice.getFirstFocusableComponent() );
		restrictEditor();

		// Original quantity is only meaningful for a customer order line that has already been
		// saved.
		if(thisSaleLine.isPersistent() && (thisSaleLine instanceof CustOrderSale))
		{
			lblOriginalQty.setVisible(true);
			ftxOriginalQuantity.setVisible(true);
		}
		else
		{
			lblOriginalQty.setVisible(false);
			ftxOriginalQuantity.setVisible(false);
		}
		
		// Charge timing is hidden on non-rental systems and, on rental systems, shown only for
		// ContractSale and Codetail lines.
		if(SystemConfiguration.isNotRentalSystem())
		{
			lblInvoiceWhen.setVisible(false);
			cboInvoiceWhen.setVisible(false);
		}
		else
		{
			// only contract and detail lines show when they are charged
			lblInvoiceWhen.setVisible(false);
			cboInvoiceWhen.setVisible(false);
			
			if((thisSaleLine instanceof ContractSale) || (thisSaleLine instanceof Codetail))
			{
				lblInvoiceWhen.setVisible(true);
				cboInvoiceWhen.setVisible(true);
			}
		}
		
		if(summaryMode)
		{
			lblLineType.setVisible(true);
			cboLineType.setVisible(true);

			pnlUnit.setVisible(false);
			pnlTotal.setVisible(false);
		}
		else
		{
			lblLineType.setVisible(false);
			cboLineType.setVisible(false);
			
			pnlUnit.setVisible(true);
			pnlTotal.setVisible(true);
		}

		// While the manager is in control, the dimension field listeners return at once, so
		// loading the stored values does not trigger a recalculation; volume is disabled because
		// the manager computes it.
		dimensionsPanel.setVisible(thisManager.isDimensionsRequired());
		
		if(thisManager.isDimensionsRequired())
		{
			thisManager.setInControl(true);
			ftxLength.setValueNF(thisManager.getLength());
			ftxHeight.setValueNF(thisManager.getHeight());
			ftxWidth.setValueNF(thisManager.getWidth());
			ftxVolume.setValueNF(thisManager.getVolume());
			thisManager.setInControl(false);

			Helper.setComponentEnabled(ftxVolume, false);
		}

		// The actions and keystrokes are listed in matching order, F6 beside OK and ESCAPE beside
		// Cancel.
		Action[] actions =
		{
			OK_ACTION, CANCEL_ACTION
		};

		super.addActionListener(this);
		super.setActions(actions);

		KeyStroke[] keystrokes =
		{
			F6, ESCAPE
		};

		InputMapInitialise.initialise(this, actions, keystrokes);
		pack();

		setResizable(false);

		// Deferred so focus is requested after pending events are processed, once the dialog can
		// accept it.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				beanProductType.requestFocus();
			}
		});
		
		// Negative entry in the price panels follows the document's rule on negative detail
		// values.
		handleAllowingNegativeValuesInFields();
		
		beanProductTypeDescription.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		// Captured after pack so the toggle button can return to this size after maximizing.
		originalSize = getSize();
		
		handleShowToggleMaximizeButton();
	}

	/**
	 * Shows the maximize toggle only when the configuration value is exactly "true"; a missing
	 * value or any other text hides it.
	 */
	private void handleShowToggleMaximizeButton() 
	{
		Configuration conf = Configuration.retrieve();
		
		String showToggle = conf.getValue(Configuration.SHOWTOGGLEMAXIMIZEBUTTON);
		
		if(showToggle != null && showToggle.equals("true"))
		{
			btnToggleMaximize.setVisible(true);
		}
		else
		{
			btnToggleMaximize.setVisible(false);
		}
		
	}

	/**
	 * The generated pane holds four tabs, so when more than two are present index 3 is the
	 * generated all-locations tab, which is swapped for panelStockStatusAll at the same last
	 * position.
	 */
	private void replaceStockStatusAllPanelWithNewPanel()
	{
		if (stockPriceTabbedPane.getTabCount() >2)
		{
			stockPriceTabbedPane.removeTabAt(3);
			stockPriceTabbedPane.addTab("Stock Status All Locations", panelStockStatusAll);
		}
	}


	/**
	 * OK goes through the validation and save path in handleOK; Cancel leaves ok false and only
	 * hides the dialog.
	 */
	public void actionPerformed(ActionEvent event)
	{
		if (event.getActionCommand() == "OK")
		{
			handleOK();
		}
		else if (event.getActionCommand() == "Cancel")
		{
			ok = false;
			setVisible(false);
		}
	}


	/**
	 * Detaches the dialog from the current price item before it is replaced or bulk-edited, so
	 * update is not called for every intermediate setter; a null item is ignored.
	 */
	private void removePriceItemObserver()
	{
		if (thisPriceItem == null)
		{
			return;
		}

		thisPriceItem.deleteObserver(this);
	}

	/*
		Now the other half of acquiring the PriceItem the inital
		valuation.
	*/
	private void handleItemLoaded()
	{
		// FIRST :: price structures
		initPricePanel();

		if ( !SystemConfiguration.isSOPInUse() )
		{
			ftxUnitMasterPrice.setEditable( true );
			ftxUnitMasterPrice.setFocusable( true );
			ftxUnitMasterPrice.setBackground( Helper.COLOR_ENABLE );
			// The master price takes over whatever followed quantity before quantity is pointed at
			// it, so the order of these two lines matters: swapping them would make the master
			// price point back at itself.
			ftxUnitMasterPrice.setNextFocusableComponent( ftxQuantity.getNextFocusableComponent() );
			ftxQuantity.setNextFocusableComponent(ftxUnitMasterPrice);
		}
	}

	/**
	 * A customer's own VAT code wins; otherwise a VAT-exempt customer gets the exempt code;
	 * otherwise the code is null. With no customer the previous value is left as it is.
	 */
	private void initPricePanel()
	{

		// SECOND :: has the customer a 'fixed' vat code?
		thisCustomer = thisProcess.getCustomer();
		if (thisCustomer != null)
		{
			thisFixedVatCode = null;
			if (!thisCustomer.isnullVatCode())
			{
				thisFixedVatCode = new Short(thisCustomer.getVatCode());
			}
			else if (thisCustomer.isVatExempt())
			{
				thisFixedVatCode = new Short((short) Vat.VAT_EXEMPT_CODE);
			}
		}
	}


	/**
	 * Builds the price list table for the bean's product type; sorting the selling column twice
	 * ends in descending order, highest price first.
	 */
	private void loadPriceLists()
	{
		ProductType pt = beanProductType.getProductType();
		if (pt != null)
		{
			BeanTableModel<PriceListDetail> model = new BeanTableModel<PriceListDetail>(
					PriceListDetail.getDetails(pt), getPriceListColumns(), new PriceListDetail() );
			tblPriceLists.setAutoCreateRowSorter( true );
			tblPriceLists.setModel( model );
			tblPriceLists.getRowSorter().toggleSortOrder(PRICELIST_COLUMN_SELLING_EX_VAT); //once to put them sorted in ascending order
			tblPriceLists.getRowSorter().toggleSortOrder(PRICELIST_COLUMN_SELLING_EX_VAT); //twice to put them sorted in descending order
		}
	}

	/**
	 * Maps column header to bean property in insertion order, which is also the column order; when
	 * costs are hidden the Cost column is left out.
	 */
	public LinkedMap getPriceListColumns()
	{
		LinkedMap map = new LinkedMap();
		map.put( "Price List", "pricelistCode" );
		if (!hideCosts)
		{
			map.put( "Cost", "cost" );
		}		
		map.put( "Selling (Inc)", "sellingInc" );
		map.put( "Selling (Ex)", "sellingEx" );
		map.put( "Margin", "margin" );
		map.put( "Markup", "markup" );
		return map;
	}

	/**
	 * Shows past invoice lines for the product; with the show-all setting the customer filter is
	 * passed as null instead of the current customer.
	 */
	private void loadInvoiceHistory()
	{
		ProductType pt = beanProductType.getProductType();
		if (pt != null)
		{
			Customer queryCustomer = thisCustomer;
			if (SystemConfiguration.showAllSaleLineInvoiceHistory())
			{
				queryCustomer = null;
			}
			BeanTableModel<InvoiceProductDetail> model = new BeanTableModel<InvoiceProductDetail>(
					InvoiceProductDetail.getDetails(pt, queryCustomer), getInvoiceHistoryColumns(),
					new InvoiceProductDetail() );
			tblInvoiceHistory.setAutoCreateRowSorter( true );
			tblInvoiceHistory.setModel( model );
		}
	}


	public LinkedMap getInvoiceHistoryColumns()
	{
		LinkedMap map = new LinkedMap();
		map.put( "Invoice Ref", "ref" );
		map.put( "Qty", "qty" );
		map.put( "Unit Price", "unitSell" );
		map.put( "Invoice Date", "invoiceHeaderDate" );
		return map;
	}

	/**
	 * Needs both a product type and its product; otherwise the all-locations panel keeps its
	 * previous contents.
	 */
	private void loadStockStatusAll()
	{
		if (beanProductType.getProductType() == null || beanProductType.getProductType().getMyProduct() == null)
		{
			return;
		}
		
		panelStockStatusAll.populateStockStatusAll(beanProductType.getProductType().getMyProduct());
	}



	/**
	 * A saved serial-tracked line keeps its product type locked, since its serials belong to that
	 * type; only the description follows editAllowed there.
	 */
	private void restrictEditor()
	{
		if (thisSaleLine.isPersistent() && thisSaleLine.isSerialTracked())
		{
			beanProductType.setEnabled( false );
			beanProductTypeDescription.setEnabled( editAllowed );
		}
		else
		{
			beanProductType.setEnabled( editAllowed );
			beanProductTypeDescription.setEnabled( editAllowed );
		}
		ftxQuantity.setEnabled( editAllowed );

		panelUnitPrice.setEditable( editAllowed );

		// A fixed customer VAT code cannot be overridden in the unit price panel.
		if (thisFixedVatCode != null)
		{
			panelUnitPrice.setVatCodeEnabled( false );
		}
	}

	/**
	 * The invoice-when shadows N and L are the values stored on the sale line and matched by
	 * setSelectedViaShadow.
	 */
	private void fillCombos()
	{
		thisLineTypeCBM = LineType.getComboModel();
		cboLineType.setModel(thisLineTypeCBM);

		thisInvoiceWhenCBM = new DCSComboBoxModel();
		thisInvoiceWhenCBM.addElement("Next Invoice", "N");
		thisInvoiceWhenCBM.addElement("Last Invoice", "L");

		cboInvoiceWhen.setModel(thisInvoiceWhenCBM);

		if(thisProcess.useLocationInSaleLine())
		{
			lblCustomerLocation.setVisible(true);
			customerLocationCombo.setNullText(" ");
			// Fills the combo with customer locations, shown by description and sorted with
			// DescriptionComparator.
			customerLocationCombo.init(CustomerLocationDAO.class, new String[]{"description"}, new DescriptionComparator(), true);
			
			if(SystemConfiguration.useDocumentOnlyLocationInSaleLine())
			{
				// With the document-only setting, the list is narrowed to the locations already on
				// the document.
				customerLocationCombo.setList(new ArrayList(thisDocument.getCustomerLocationDAOCollection()));
			}
			
			// Editable so a typed name arrives in the item listener as a String, which
			// handleCustomerLocation turns into a location; index 0 is the blank null entry.
			customerLocationCombo.setEditable(true);
			customerLocationCombo.setSelectedIndex(0);
		}
		else
		{
			lblCustomerLocation.setVisible(false);
			customerLocationCombo.setVisible(false);
		}
	}


	public boolean okClicked()
	{
		return ok;
	}


	/**
	 * Redraws the whole form from the sale line; a product type of 0 means no product yet and
	 * nothing is drawn.
	 */
	private void displayDetails()
	{
		if (thisSaleLine.getProductType() == 0)
		{
			return;
		}

		programInControl = true;

		if(thisProcess.useLocationInSaleLine() && thisSaleLine.getMyCustomerLocationDAO() != null)
		{
			customerLocationCombo.setSelectedItem(thisSaleLine.getMyCustomerLocationDAO());
		}
		
		// A product type chosen in the bean is kept; only when none is set yet is it taken from
		// the line.
		if (thisProductType == null)
		{
			thisProductType = thisSaleLine.getMyProductType();
			thisProduct = thisSaleLine.getMyProduct();
		}

		
		//getting the stock status
		try
		{
			// Free is physical minus on hire, so 10 physical with 3 on hire shows 7.00; with no
			// stock record at the document's location every figure shows 0.00.
			Stock myStock = Stock.findbyLocationPT(thisDocument.getStockLocation(), thisProductType.getNsuk());
			txtQtyPhysical.setText(myStock.getQtyPhysical().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
			
			BigDecimal mySum = myStock.getQtyPhysical().subtract(myStock.getQtyOnhire());
			txtQtyFree.setText(mySum.setScale(2, BigDecimal.ROUND_HALF_UP).toString());

			txtQtyAllocated.setText(myStock.getQtyAllocated().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
			txtQtyOnOrder.setText(myStock.getQtyOnorder().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
			txtQtyOnHire.setText(myStock.getQtyOnhire().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
			txtQtyUnInspected.setText(myStock.getQtyUninspected().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
			txtQtyOnCustOrder.setText(myStock.getQtyOncustorder().setScale(2,BigDecimal.ROUND_HALF_UP).toString());
		}
		catch (JDataNotFoundException jdnfe)
		{
			txtQtyPhysical.setText("0.00");
			txtQtyFree.setText("0.00");
			txtQtyAllocated.setText("0.00");
			txtQtyOnOrder.setText("0.00");
			txtQtyOnHire.setText("0.00");
			txtQtyUnInspected.setText("0.00");
			txtQtyOnCustOrder.setText("0.00");
		}


		// DISPLAY
		beanProductType.setProductType( thisProductType );
		beanProductTypeDescription.setObject( (Describable) thisSaleLine );
		beanProductTypeDescription.setEditable(true);

		if (thisProduct.isSerialTracked())
		{
			jSerialItem.setVisible(true);
		}
		else
		{
			jSerialItem.setVisible(false);
		}

		// Selects the combo entry whose shadow equals the line's N or L value.
		thisInvoiceWhenCBM.setSelectedViaShadow(thisSaleLine.getInvoiceWhen());
		ftxQuantity.setValue(thisSaleLine.getQty());

		ftxQuantity.selectAll();
		ftxQuantity.requestFocus();

		// The cast is safe because the branch only runs for CustOrderSale lines.
		if(thisSaleLine.isPersistent() && (thisSaleLine instanceof CustOrderSale))
		{
			CustOrderSale aCOSale = (CustOrderSale)thisSaleLine;
			ftxOriginalQuantity.setValue(aCOSale.getOriginalQty());
		}

		if (SystemConfiguration.usingAdditionalProductFeature())
		{
			displayFeatures();
		}

		ftxOrderNumber.setText(thisSaleLine.getOrderNo());

		// Cleared before the price block, so the master price write below reaches
		// ftxUnitMasterPricePropertyChange, which only touches the current price item when the
		// value differs from its displayed list price.
		programInControl = false;
		
		// The master and list prices are reloaded from the line, which buildPriceItemObject has
		// just updated when a product was chosen.
		standardPrice = thisSaleLine.getStdPrice();
		listPrice = thisSaleLine.getListPrice();
		ftxUnitMasterPrice.setValue( thisSaleLine.getListPrice() );
		applyAndSetPricesToScreen();
		
		panelUnitPrice.setEnabled(true);
		panelTotalPrice.setEnabled(true);
	}

	/**
	 * Calls getpluprices with the product type key, the document's price list and its discount
	 * structure, each 0 when null on the document; a result with no row or a non-zero code in
	 * column 1 raises a RuntimeException carrying column 2's message.
	 */
	private void getPLUPrices()
	{
		if(thisProductType == null)
		{
			return;
		}
		
		PreparedStatement statement = Helper.prepareSP( "{call getpluprices(?,?,?)}" );
		try
		{
			int ptNsuk = thisProductType.getNsuk();
			int priceList = 0;
			if (thisDocument.isnullPriceList() == false)
			{
				priceList = thisDocument.getPriceList();
			}
			int discStruct = 0;
			if (thisDocument.isnullDiscountStructure() == false)
			{
				discStruct = thisDocument.getDiscountStructure();
			}
			statement.setInt( 1, ptNsuk );
			statement.setInt( 2, priceList );
			statement.setInt( 3, discStruct );

			ResultSet rsPriceList = statement.executeQuery();
			if (rsPriceList.next() == false)
			{
				throw new RuntimeException( "getpluprices(" + ptNsuk + "," + priceList + "," + discStruct
						+ ") : returned no rows" );
			}
			int ecode = rsPriceList.getInt( 1 );
			if (ecode != 0)
			{
				String call = "getpluprices(" + ptNsuk + "," + priceList + "," + discStruct + ")";
				String errorMess = rsPriceList.getString( 2 );
				throw new RuntimeException( "Error calling " + call + "(" + ecode + ") " + errorMess );
			}

			// Everything ok so store the values in the pricetable
			buildPriceItemObject( rsPriceList );
			// After pricing
			ftxQuantity.requestFocus();
			ftxQuantity.selectAll();
		}
		catch (SQLException e)
		{
			throw new RuntimeException( "Error calling getpluprices", e );
		}
		finally
		{
			// The statement is released on every path, including the error exceptions thrown
			// above.
			Helper.killStatement(statement);
		}
	}

	/*
		Called from displayDetails()
	*/
	private void applyAndSetPricesToScreen()
	{
		// Detaches from the old item first, then observes the item returned by the line's
		// getCopy(), so edits go to that item until handleOK stores it.
		removePriceItemObserver();
		PriceItem origPriceItem = thisSaleLine.getPriceItem();
		thisPriceItem = origPriceItem.getCopy();
		thisPriceItem.addObserver( this );

		// NOT A CUSTOMER FIXED VAT?
		if (thisFixedVatCode != null)
		{
			thisPriceItem.setVatRate( thisFixedVatCode.shortValue() );
			panelUnitPrice.setVatCodeEnabled( false );
		}
		else
		{
			panelUnitPrice.setVatCodeEnabled( true );

			// Only after a product type has been chosen in this dialog does the rate come from the
			// product; otherwise a saved line keeps its own rate.
			if (thisProductType != null && productTypeChanged)
			{
				Product aProduct = thisProductType.getMyProduct();
				thisPriceItem.setVatRate( aProduct.getVcode() );
			}
		}
		
		// Applied on every redraw, so a discount set through setInitialSaleDisc is reapplied each
		// time displayDetails runs.
		if(initialSaleDisc.compareTo(BigDecimal.ZERO) != 0)
		{
			thisPriceItem.setDiscountPercentage(initialSaleDisc);
			thisPriceItem.setTotals();
		}

		panelUnitPrice.setPriceItem( thisPriceItem, true );
		panelUnitPrice.setCostEditable( false );

		panelTotalPrice.setPriceItem( thisPriceItem, true );
		panelTotalPrice.setCostEditable( false );
	}


	/**
	 * Reads the getpluprices row: column 8 cost, 9 VAT code, 11 master, 12 promotion, 13 customer
	 * price, 15 discount and 17 sell price type, then loads them into the price item and the line.
	 */
	private void buildPriceItemObject(ResultSet rsPriceList) throws SQLException
	{
		BigDecimal costPrice = new BigDecimal(0);
		BigDecimal defaultPrice = new BigDecimal(0);
		Money selling = null;
		BigDecimal qty = new BigDecimal(1);
		BigDecimal discPercent = new BigDecimal(0);
		BigDecimal defaultDisc = new BigDecimal(0);
		short vatCode;
		listPrice = new BigDecimal(0);
		promoPrice = null;

		try
		{

			vatCode = rsPriceList.getShort(9);

			//Cost price
			if (rsPriceList.getObject(8) != null)
			{
				// A null cost column leaves the cost at zero.
				costPrice = new BigDecimal(rsPriceList.getDouble(8));
			}

			//Selling price of prod
			if (rsPriceList.getObject(11) != null)
			{
				// A null column 11 keeps the standard price from the previous product or from the
				// line.
				standardPrice = new BigDecimal(rsPriceList.getDouble(11));
			}
			ftxUnitMasterPrice.setValue(standardPrice);
			
			
			//Promotional price of prod
			if (rsPriceList.getObject(12) != null)
			{
				promoPrice = new BigDecimal(rsPriceList.getDouble(12));
			}
			ftxUnitPromoPrice.setValue(promoPrice);
			
			//Customer price of prod
			if (rsPriceList.getObject(13) != null)
			{
				listPrice = new BigDecimal(rsPriceList.getDouble(13));
			}
			ftxUnitCustomerPrice.setValue(listPrice);

			// Price type set by the price list decides which price is used
			int sellPriceType = rsPriceList.getInt(17);

			// Type 2 keeps the customer price from column 13, so with that column null the list
			// price is 0; type 3 and any unknown type use the master price from column 11.
			switch (sellPriceType)
			{
				case 1 :
					// The promotion price is only assigned when column 12 is non-null; without
					// one, type 1 takes the master (standard) price.
					listPrice = promoPrice != null ? promoPrice : standardPrice;
					break;
				case 2 :
					listPrice = listPrice;
					break;
				case 3 :
					listPrice = standardPrice;
					break;
				default :
					listPrice = standardPrice;
					break;
			}

			//Discount
			if (rsPriceList.getObject(15) != null)
			{
				// A null discount column keeps the discount percentage already on the working
				// item.
				discPercent = new BigDecimal(rsPriceList.getDouble(15));
			}
			else
			{
				discPercent = thisPriceItem.getDiscountPercentage();
			}
			
			// The fixed customer VAT code replaces the price list's code.
			if (thisFixedVatCode != null)
			{
				vatCode = thisFixedVatCode.shortValue();
			}

			// Observation is suspended while the setters run and restored afterwards, so the
			// dialog reacts once to the finished item rather than to each partial value.
			removePriceItemObserver();
			thisPriceItem.setCostPrice(costPrice);
			thisPriceItem.setListPrice(listPrice);
			thisPriceItem.setDiscountPercentage(discPercent);

			thisPriceItem.setVatRate(vatCode);
			thisPriceItem.setTotals();
			thisPriceItem.addObserver(this);


			// Storing the item on the line matters because displayDetails later re-copies the
			// line's price item.
			thisSaleLine.setPriceItem(thisPriceItem);

			// Update visual components
			panelUnitPrice.setPriceItem(thisPriceItem, true);
			panelUnitPrice.setCostEditable(false);
			panelTotalPrice.setPriceItem(thisPriceItem, true);
			panelTotalPrice.setCostEditable(false);
			if (thisFixedVatCode != null)
			{
				panelUnitPrice.setVatCodeEnabled(false);
			}
		}
		catch (SQLException e)
		{
			throw e;
		}
	}

	/*
		Persist the values shown on the DLG.
	*/
	private void handleOK()
	{
		if (beanProductType.getProductType() == null)
		{
			dispose();
			return;
		}

		//Allocation checking/allocation
		//Lookup stock record for the doc's stockLocation and ProductType
		//Only if stock is in use 
		if (SystemConfiguration.isStockInUse())
		{
			if(thisSaleLine.getMyProduct().isService())
			{
				//a service does not need checking or allocation
			}
			else
			{
				if(thisDocument.isAllocationRequired())
				{
					if(thisDocument.isCreditNote())
					{
						if(!handleCreditNoteSerialization())
						{
							return;
						}
					}
					else
					{
						if(!handleInvoiceSerialization())
						{
							return;
						}
					}
				}
			}
		}

		// The edited description is saved as note text only when it differs from the product
		// type's own description.
		if ( !beanProductTypeDescription.getDescription().equals( thisProductType.getDescr() ) )
		{
			thisSaleLine.setNoteText( beanProductTypeDescription.getDescription() );
		}
			
		// thisProductType is non-null here, since the early return above needs a product type in
		// the bean.
		thisSaleLine.setProductType(thisProductType.getNsuk());

		// Update all details to the relevant objects before saving
		
		thisSaleLine.setStdPrice( standardPrice );
			
		thisSaleLine.setPriceItem(thisPriceItem);
		thisSaleLine.setInvoiceWhen( (String) thisInvoiceWhenCBM.getSelectedShadow());

		if(thisSaleLine.isOrderNoEditable())
		{
			thisSaleLine.setOrderNo(ftxOrderNumber.getText());
		}
		
		try
		{
			// readyToSave throws JDataUserException for a missing value; the message names the
			// column it reports and the dialog stays open for correction.
			thisSaleLine.readyToSave();
			ok = true;
			dispose();

			// make sure this event is fired after this dialog is closed
			firePropertyChange("dlg_saleline_finished", false, true);
		}
		catch (JDataUserException jdue)
		{
			String fieldName = nullChecker == null ? null : (String) nullChecker.get(jdue.getColumnName());
			JOptionPane.showMessageDialog(this, jdue.getColumnName()
					+ " must be filled before you can continue", "Not Enough Data Given",
					JOptionPane.ERROR_MESSAGE);
		}
		catch (Exception e)
		{
			// Any other failure is shown and logged, and ok stays false.
			Helper.errorMessageLogged(this, e, "System Error Occured");
		}
	}

	/**
	 * For a serial-tracked credit note line, the user picks the serials being returned; the
	 * quantity is truncated to whole units, so 2.5 allocates 2.
	 */
	private boolean handleCreditNoteSerialization()
	{
		BigDecimal qty = (BigDecimal) ftxQuantity.getValue();

		if (thisSaleLine.isSerialTracked())
		{
			Customer myCust = Customer.findbyLocationCust( (short)thisDocument.getDepot(), thisDocument.getCust());

			//Make sure free Serials are loaded..
			if (thisSaleLine.getMyProductType().isnullMyFreeSerials())
			{
				ProductType pt = thisSaleLine.getMyProductType();
				if (thisSaleLine.getMyPtSerials().size() == 0)
				{
					thisSaleLine.getMyProductType().setMyFreeSerials(PtSerial.listPTSerialsFreeForCreditNote(pt.getNsuk(), myCust));
				}
			}


			DlgSalesSerialAllocation dlg = new DlgSalesSerialAllocation(thisSaleLine, qty.intValue(), true, myCust);
			dlg.showMe();
			if (dlg.okClicked() == false)
			{
				// When allocation is cancelled, the user decides whether the credit note still
				// updates stock, recorded as the document's allocation flag; the method still
				// returns false so the line is not saved yet.
				if(thisDocument.isCreditNote())
				{
					int answer = JOptionPane.showConfirmDialog(this,
					"Do you wish for this Credit Note\nto continue to update stock?",
					"Update Stock?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

					if(answer == JOptionPane.YES_OPTION)
					{
						thisDocument.setAllocationRequired(true);
					}
					else
					{
						thisDocument.setAllocationRequired(false);
					}
				}

				return(false);
			}
		}

		return(true);
	}


	/**
	 * For stock items on invoices, warns when the location lacks enough unallocated stock, then
	 * runs the serial or bundle dialog; false keeps the editor open.
	 */
	private boolean handleInvoiceSerialization()
	{
		BigDecimal qty = (BigDecimal) ftxQuantity.getValue();
		BigDecimal qtyAvailable = new BigDecimal(0);
		BigDecimal qtyRequired = new BigDecimal(0);

		if(beanProductType.getProductType().isStock() == false)
		{
			return(true);	
		}
		
		
		// A saved line only needs the increase: a line of 5 raised to 8 needs 3, while lowering it
		// to 4 needs 0; a new line needs the full quantity.
		if (thisSaleLine.isPersistent() )
		{
			//Amendment..
			if (qty.compareTo( thisSaleLine.getQty() ) > 0)
			{
				qtyRequired = qty.subtract( thisSaleLine.getQty() );
			}
		}
		else
		{
			qtyRequired = qty;
		}

		// Visual warning
		try
		{
			Stock thisStock = Stock.findbyLocationPT(thisDocument.getStockLocation(), thisSaleLine.getProductType());
			qtyAvailable = thisStock.getQtyPhysical().subtract(thisStock.getQtyAllocated());
		}
		catch (Throwable e)
		{
		}


		if (qtyAvailable.compareTo( qtyRequired ) < 0)
		{
			// Serial-tracked stock cannot be oversold, so the shortage stops the save; other stock
			// asks the user whether to continue.
			if (thisSaleLine.isSerialTracked())
			{
				Helper.msgBoxE(this, "Only "+qtyAvailable+" available at this location!",
				"Quantity not in Stock");
				return false;
			}
			else
			{
				String aMsg = "Only "+ qtyAvailable + " available at this location!\n" +
					"Do you wish to continue?";
				int answer = JOptionPane.showConfirmDialog(this, aMsg, "Continue?",
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

				if (answer == JOptionPane.NO_OPTION)
				{
					return false;
				}
			}
		}

		// Serial allocation takes precedence; the bundle manager runs only for non-serial bundle
		// lines on invoice product detail or Codetail lines.
		if (thisSaleLine.isSerialTracked())
		{
			Customer myCust = Customer.findbyLocationCust( (short)thisDocument.getDepot(), thisDocument.getCust());
			DlgSalesSerialAllocation dlg = new DlgSalesSerialAllocation(
					thisSaleLine, qty.intValue(), false, myCust);
			dlg.showMe();
			if (dlg.okClicked() == false)
			{
				return(false);
			}
		}
			
		else if((thisSaleLine instanceof InvoiceProductDetail || thisSaleLine instanceof Codetail) && thisSaleLine.getMyProductType().isBundle())
		{
			DlgSalesBundleManager dlg = new DlgSalesBundleManager(thisSaleLine, thisDocument.isCreditNote());
			dlg.showMe();
			if(!dlg.okClicked())
			{
				return false;
			}
		}

		return true;
	}


	/** This method is called from within the constructor to
	 * initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is
	 * always regenerated by the Form Editor.
	 */
  private void initComponents()//GEN-BEGIN:initComponents
  {
    pnlSaleDetails = new JPanel();
    lblAssetRegister = new JLabel();
    lblQuantity = new JLabel();
    beanProductTypeDescription = new beanDescription();
    // Uses a two-decimal BigDecimal format, which ftxQuantityPropertyChange relies on when it
    // casts the value.
    ftxQuantity = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
    beanProductType = new beanProductTypeSearch();
    pnlListPrices = new JPanel();
    lblPromotion = new JLabel();
    lblCustPrice = new JLabel();
    lblMasterPrice = new JLabel();
    ftxUnitPromoPrice = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
    ftxUnitCustomerPrice = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
    ftxUnitMasterPrice = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
    cboInvoiceWhen = new JComboBox();
    lblInvoiceWhen = new JLabel();
    jPanel6 = new JPanel();
    lblOriginalQty = new JLabel();
    ftxOriginalQuantity = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
    lblLineType = new JLabel();
    cboLineType = new JComboBox();
    jSerialItem = new JLabel();
    btnNewProduct = new JButton();
    featuresScrollPane = new JScrollPane();
    featuresTable = new JTable();
    btnToggleMaximize = new JButton();
    lblOrderNo = new JLabel();
    ftxOrderNumber = new JFormattedTextField();
    pnlUnit = new JPanel();
    panelUnitPrice = new PanelPriceItem();
    pnlTotal = new JPanel();
    panelTotalPrice = new PanelPriceTotal();
    panelControls = new JPanel();
    stockPriceTabbedPane = new JTabbedPane();
    pnlStockStatus = new JPanel();
    lblQtyPhysical = new JLabel();
    txtQtyPhysical = new JTextField();
    lblAllocated = new JLabel();
    txtQtyAllocated = new JTextField();
    lblOnOrder = new JLabel();
    txtQtyOnOrder = new JTextField();
    lblOnContract = new JLabel();
    txtQtyOnHire = new JTextField();
    lblUnInspected = new JLabel();
    txtQtyUnInspected = new JTextField();
    lblOnCustOrder = new JLabel();
    txtQtyOnCustOrder = new JTextField();
    lblQtyFree = new JLabel();
    txtQtyFree = new JTextField();
    pnlPriceLists = new JPanel();
    jScrollPane1 = new JScrollPane();
    tblPriceLists = new JTable();
    pnlInvoiceHistory = new JPanel();
    jScrollPane2 = new JScrollPane();
    tblInvoiceHistory = new JTable();
    pnlStockStatusAll = new JPanel();
    srlStockModel = new JScrollPane();
    tblStock = new JTable();
    customerLocationCombo = new OmniCombo();
    lblCustomerLocation = new JLabel();
    dimensionsPanel = new JPanel();
    lblLength = new JLabel();
    ftxLength = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
    lblWidth = new JLabel();
    ftxWidth = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
    lblHeight = new JLabel();
    ftxHeight = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
    lblVol = new JLabel();
    ftxVolume = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
    getContentPane().setLayout(new GridBagLayout());

    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    setTitle("Sale Line");
    setMinimumSize(new Dimension(500, 550));
   		 pnlSaleDetails.setLayout(new GridBagLayout());

    lblAssetRegister.setFont(new Font("Dialog", Font.PLAIN, 11));
    lblAssetRegister.setText("Code");
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(1, 2, 1, 0);
    pnlSaleDetails.add(lblAssetRegister, gridBagConstraints1);


    lblQuantity.setFont(new Font("Dialog", Font.PLAIN, 11));
    lblQuantity.setText("Quantity");
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 8;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(1, 2, 1, 0);
    pnlSaleDetails.add(lblQuantity, gridBagConstraints1);

    beanProductTypeDescription.setMinimumSize(new Dimension(102, 54));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 2;
    gridBagConstraints1.gridwidth = 9;
    gridBagConstraints1.gridheight = 3;
    gridBagConstraints1.fill = GridBagConstraints.BOTH;
    gridBagConstraints1.weightx = 0.5;
    gridBagConstraints1.weighty = 0.5;
    gridBagConstraints1.insets = new Insets(1, 5, 1, 2);
    pnlSaleDetails.add(beanProductTypeDescription, gridBagConstraints1);

    ftxQuantity.setMinimumSize(new Dimension(50, 20));
    ftxQuantity.setPreferredSize(new Dimension(50, 20));
    ftxQuantity.addPropertyChangeListener(new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent evt)
      {
        ftxQuantityPropertyChange(evt);
      }
    });

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 8;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new Insets(1, 5, 1, 0);
    pnlSaleDetails.add(ftxQuantity, gridBagConstraints1);

    beanProductType.setNextFocusableComponent(ftxQuantity);
    // Product type selections from the search bean enter through beanProductTypePropertyChange.
    beanProductType.addPropertyChangeListener(new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent evt)
      {
        beanProductTypePropertyChange(evt);
      }
    });

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.gridwidth = 7;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.insets = new Insets(1, 5, 1, 2);
    pnlSaleDetails.add(beanProductType, gridBagConstraints1);

    pnlListPrices.setMinimumSize(new Dimension(170, 80));
    pnlListPrices.setPreferredSize(new Dimension(170, 80));
    pnlListPrices.setLayout(new GridBagLayout());

    lblPromotion.setFont(new Font("Dialog", Font.PLAIN, 11));
    lblPromotion.setText("Promotion Price");
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.weightx = 0.5;
    gridBagConstraints1.insets = new Insets(1, 2, 1, 0);
    pnlListPrices.add(lblPromotion, gridBagConstraints1);

    lblCustPrice.setFont(new Font("Dialog", Font.PLAIN, 11));
    lblCustPrice.setText("Customer Price");
    lblCustPrice.setMaximumSize(null);
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.weightx = 0.3;
    gridBagConstraints1.insets = new Insets(1, 2, 1, 0);
    pnlListPrices.add(lblCustPrice, gridBagConstraints1);

    lblMasterPrice.setFont(new Font("Dialog", Font.PLAIN, 11));
    lblMasterPrice.setText("Master Price");
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 2;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.weightx = 0.3;
    gridBagConstraints1.insets = new Insets(1, 2, 1, 0);
    pnlListPrices.add(lblMasterPrice, gridBagConstraints1);

    // The price fields start read-only; handleItemLoaded makes the master price editable when
    // sales order processing is off.
    ftxUnitPromoPrice.setEditable(false);
    ftxUnitPromoPrice.setBackground(new Color(255, 255, 204));
    ftxUnitPromoPrice.setHorizontalAlignment(SwingConstants.RIGHT);
    ftxUnitPromoPrice.setFocusable(false);
    ftxUnitPromoPrice.setMinimumSize(new Dimension(80, 20));
    ftxUnitPromoPrice.setPreferredSize(new Dimension(80, 20));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(1, 5, 1, 2);
    pnlListPrices.add(ftxUnitPromoPrice, gridBagConstraints1);

    
    
    ftxUnitCustomerPrice.setBackground(new Color(255, 255, 204));
    ftxUnitCustomerPrice.setEditable(false);
    ftxUnitCustomerPrice.setHorizontalAlignment(SwingConstants.RIGHT);
    ftxUnitCustomerPrice.setFocusable(false);
    ftxUnitCustomerPrice.setMinimumSize(new Dimension(80, 20));
    ftxUnitCustomerPrice.setPreferredSize(new Dimension(80, 20));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(1, 5, 1, 2);
    pnlListPrices.add(ftxUnitCustomerPrice, gridBagConstraints1);

    ftxUnitMasterPrice.setEditable(false);
    ftxUnitMasterPrice.setBackground(new Color(255, 255, 204));
    ftxUnitMasterPrice.setHorizontalAlignment(SwingConstants.RIGHT);
    ftxUnitMasterPrice.setFocusable(false);
    ftxUnitMasterPrice.setMinimumSize(new Dimension(80, 20));
    ftxUnitMasterPrice.setPreferredSize(new Dimension(80, 20));
    ftxUnitMasterPrice.addPropertyChangeListener(new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent evt)
      {
        ftxUnitMasterPricePropertyChange(evt);
      }
    });

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 2;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(1, 5, 1, 2);
    pnlListPrices.add(ftxUnitMasterPrice, gridBagConstraints1);

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 5;
    gridBagConstraints1.gridy = 8;
    gridBagConstraints1.gridwidth = 3;
    gridBagConstraints1.gridheight = 3;
    gridBagConstraints1.fill = GridBagConstraints.BOTH;
    gridBagConstraints1.anchor = GridBagConstraints.EAST;
    pnlSaleDetails.add(pnlListPrices, gridBagConstraints1);

    cboInvoiceWhen.setFont(new Font("Dialog", Font.PLAIN, 11));
    // Placeholder model; fillCombos replaces it with a model carrying the N and L shadow values.
    cboInvoiceWhen.setModel(new DefaultComboBoxModel(new String[] { "Next Invoice", "Last Invoice" }));
    cboInvoiceWhen.setMinimumSize(new Dimension(120, 20));
    cboInvoiceWhen.setPreferredSize(new Dimension(120, 20));
    cboInvoiceWhen.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        cboInvoiceWhenActionPerformed(evt);
      }
    });

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 9;
    gridBagConstraints1.gridwidth = 2;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
    pnlSaleDetails.add(cboInvoiceWhen, gridBagConstraints1);

    lblInvoiceWhen.setFont(new Font("Dialog", Font.PLAIN, 11));
    lblInvoiceWhen.setText("Charge on");
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 9;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new Insets(1, 2, 1, 0);
    pnlSaleDetails.add(lblInvoiceWhen, gridBagConstraints1);

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 4;
    gridBagConstraints1.gridy = 8;
    gridBagConstraints1.gridheight = 3;
    gridBagConstraints1.fill = GridBagConstraints.BOTH;
    gridBagConstraints1.weightx = 1.0;
    pnlSaleDetails.add(jPanel6, gridBagConstraints1);

    lblOriginalQty.setFont(new Font("Dialog", Font.PLAIN, 11));
    lblOriginalQty.setText("Original Qty");
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 2;
    gridBagConstraints1.gridy = 8;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(1, 2, 1, 0);
    pnlSaleDetails.add(lblOriginalQty, gridBagConstraints1);

    ftxOriginalQuantity.setEditable(false);
    ftxOriginalQuantity.setBackground(new Color(255, 255, 204));
    ftxOriginalQuantity.setFocusable(false);
    ftxOriginalQuantity.setMinimumSize(new Dimension(50, 20));
    ftxOriginalQuantity.setPreferredSize(new Dimension(50, 20));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 3;
    gridBagConstraints1.gridy = 8;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new Insets(1, 5, 1, 0);
    pnlSaleDetails.add(ftxOriginalQuantity, gridBagConstraints1);

    lblLineType.setText("Action");
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    pnlSaleDetails.add(lblLineType, gridBagConstraints1);

    // Placeholder entries; fillCombos installs the LineType model.
    cboLineType.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
    cboLineType.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        cboLineTypeActionPerformed(evt);
      }
    });

    cboLineType.addPropertyChangeListener(new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent evt)
      {
        cboLineTypePropertyChange(evt);
      }
    });

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.gridwidth = 3;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.weightx = 0.9;
    gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
    pnlSaleDetails.add(cboLineType, gridBagConstraints1);

    jSerialItem.setForeground(new Color(255, 0, 0));
    jSerialItem.setText("This is a Serially Tracked Item");
    jSerialItem.setFocusable(false);
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 10;
    gridBagConstraints1.gridwidth = 4;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    pnlSaleDetails.add(jSerialItem, gridBagConstraints1);

    btnNewProduct.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_new.png")));
    btnNewProduct.setToolTipText("Create a New Product");
    btnNewProduct.setMaximumSize(new Dimension(25, 20));
    btnNewProduct.setMinimumSize(new Dimension(25, 20));
    btnNewProduct.setPreferredSize(new Dimension(25, 20));
    btnNewProduct.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        btnNewProductActionPerformed(evt);
      }
    });

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 8;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.insets = new Insets(1, 1, 1, 1);
    pnlSaleDetails.add(btnNewProduct, gridBagConstraints1);

    featuresScrollPane.setMaximumSize(new Dimension(170, 120));
    featuresScrollPane.setMinimumSize(new Dimension(170, 80));
    featuresScrollPane.setPreferredSize(new Dimension(170, 80));
    // Listens on the scroll pane, so a double click on its area opens the feature picker.
    featuresScrollPane.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent evt)
      {
        featuresScrollPaneMouseClicked(evt);
      }
    });

    // Placeholder model; displayFeatures installs the line's features.
    featuresTable.setModel(new DefaultTableModel(
      new Object [][] {
        {},
        {},
        {},
        {}
      },
      new String [] {

      }
    ));
    featuresScrollPane.setViewportView(featuresTable);

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 5;
    gridBagConstraints1.gridwidth = 9;
    gridBagConstraints1.gridheight = 3;
    gridBagConstraints1.fill = GridBagConstraints.BOTH;
    gridBagConstraints1.weightx = 0.5;
    gridBagConstraints1.weighty = 0.5;
    gridBagConstraints1.insets = new Insets(1, 5, 1, 2);
    pnlSaleDetails.add(featuresScrollPane, gridBagConstraints1);

    btnToggleMaximize.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/scroll.png")));
    btnToggleMaximize.setMaximumSize(new Dimension(25, 20));
    btnToggleMaximize.setMinimumSize(new Dimension(25, 20));
    btnToggleMaximize.setPreferredSize(new Dimension(25, 20));
    btnToggleMaximize.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        btnToggleMaximizeActionPerformed(evt);
      }
    });

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 9;
    gridBagConstraints1.gridy = 1;
    pnlSaleDetails.add(btnToggleMaximize, gridBagConstraints1);

    lblOrderNo.setFont(new Font("Dialog", Font.PLAIN, 11));
    lblOrderNo.setText("Order No");
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 11;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(1, 2, 1, 0);
    pnlSaleDetails.add(lblOrderNo, gridBagConstraints1);

    ftxOrderNumber.setFont(new Font("Dialog", Font.PLAIN, 11));
    ftxOrderNumber.setPreferredSize(new Dimension(100, 20));
    ftxOrderNumber.addFocusListener(new FocusAdapter()
    {
      public void focusLost(FocusEvent evt)
      {
        ftxOrderNumberFocusLost(evt);
      }
    });

    ftxOrderNumber.addPropertyChangeListener(new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent evt)
      {
        ftxOrderNumberPropertyChange(evt);
      }
    });

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 11;
    gridBagConstraints1.gridwidth = 6;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(1, 2, 1, 0);
    pnlSaleDetails.add(ftxOrderNumber, gridBagConstraints1);

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.gridwidth = 3;
    gridBagConstraints1.fill = GridBagConstraints.BOTH;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.weighty = 1.0;
    gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
    getContentPane().add(pnlSaleDetails, gridBagConstraints1);

    pnlUnit.setBorder(BorderFactory.createTitledBorder("Unit"));
    pnlUnit.setMinimumSize(new Dimension(400, 160));
    pnlUnit.setPreferredSize(new Dimension(400, 163));
    pnlUnit.setLayout(new GridBagLayout());

    panelUnitPrice.setEnabled(false);
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.fill = GridBagConstraints.BOTH;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.weighty = 1.0;
    pnlUnit.add(panelUnitPrice, gridBagConstraints1);

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 5;
    gridBagConstraints1.gridwidth = 2;
    gridBagConstraints1.fill = GridBagConstraints.BOTH;
    gridBagConstraints1.weightx = 0.6;
    gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
    getContentPane().add(pnlUnit, gridBagConstraints1);

    pnlTotal.setBorder(BorderFactory.createTitledBorder("Total"));
    pnlTotal.setMinimumSize(new Dimension(200, 160));
    pnlTotal.setPreferredSize(new Dimension(200, 163));
    pnlTotal.setLayout(new GridBagLayout());

    panelTotalPrice.setEnabled(false);
    pnlTotal.add(panelTotalPrice, new GridBagConstraints());

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 2;
    gridBagConstraints1.gridy = 5;
    gridBagConstraints1.fill = GridBagConstraints.BOTH;
    gridBagConstraints1.weightx = 0.4;
    gridBagConstraints1.insets = new Insets(0, 0, 0, 5);
    getContentPane().add(pnlTotal, gridBagConstraints1);

    panelControls.setLayout(new GridBagLayout());

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 3;
    gridBagConstraints1.gridwidth = 2;
    gridBagConstraints1.fill = GridBagConstraints.BOTH;
    gridBagConstraints1.weightx = 1.0;
    getContentPane().add(panelControls, gridBagConstraints1);

    stockPriceTabbedPane.setPreferredSize(new Dimension(468, 120));
    stockPriceTabbedPane.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent evt)
      {
        stockPriceTabbedPaneStateChanged(evt);
      }
    });

    stockPriceTabbedPane.addPropertyChangeListener(new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent evt)
      {
        stockPriceTabbedPanePropertyChange(evt);
      }
    });

    pnlStockStatus.setLayout(new GridBagLayout());

    lblQtyPhysical.setText("Physical");
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
    pnlStockStatus.add(lblQtyPhysical, gridBagConstraints1);

    txtQtyPhysical.setBackground(new Color(255, 255, 204));
    txtQtyPhysical.setEditable(false);
    txtQtyPhysical.setFont(new Font("Dialog", Font.PLAIN, 11));
    txtQtyPhysical.setHorizontalAlignment(SwingConstants.RIGHT);
    txtQtyPhysical.setMinimumSize(new Dimension(70, 20));
    txtQtyPhysical.setPreferredSize(new Dimension(70, 20));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
    pnlStockStatus.add(txtQtyPhysical, gridBagConstraints1);

    lblAllocated.setText("Allocated");
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 2;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(0, 15, 0, 0);
    pnlStockStatus.add(lblAllocated, gridBagConstraints1);

    txtQtyAllocated.setBackground(new Color(255, 255, 204));
    txtQtyAllocated.setEditable(false);
    txtQtyAllocated.setFont(new Font("Dialog", Font.PLAIN, 11));
    txtQtyAllocated.setHorizontalAlignment(SwingConstants.RIGHT);
    txtQtyAllocated.setMinimumSize(new Dimension(70, 20));
    txtQtyAllocated.setPreferredSize(new Dimension(70, 20));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 3;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
    pnlStockStatus.add(txtQtyAllocated, gridBagConstraints1);

    lblOnOrder.setText("On Order");
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 4;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(0, 15, 0, 0);
    pnlStockStatus.add(lblOnOrder, gridBagConstraints1);

    txtQtyOnOrder.setBackground(new Color(255, 255, 204));
    txtQtyOnOrder.setEditable(false);
    txtQtyOnOrder.setFont(new Font("Dialog", Font.PLAIN, 11));
    txtQtyOnOrder.setHorizontalAlignment(SwingConstants.RIGHT);
    txtQtyOnOrder.setMinimumSize(new Dimension(70, 20));
    txtQtyOnOrder.setPreferredSize(new Dimension(70, 20));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 5;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
    pnlStockStatus.add(txtQtyOnOrder, gridBagConstraints1);

    lblOnContract.setText("Delivered");
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
    pnlStockStatus.add(lblOnContract, gridBagConstraints1);

    txtQtyOnHire.setBackground(new Color(255, 255, 204));
    txtQtyOnHire.setEditable(false);
    txtQtyOnHire.setFont(new Font("Dialog", Font.PLAIN, 11));
    txtQtyOnHire.setHorizontalAlignment(SwingConstants.RIGHT);
    txtQtyOnHire.setMinimumSize(new Dimension(70, 20));
    txtQtyOnHire.setPreferredSize(new Dimension(70, 20));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
    pnlStockStatus.add(txtQtyOnHire, gridBagConstraints1);

    lblUnInspected.setText("UnInspected");
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 2;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(0, 15, 0, 0);
    pnlStockStatus.add(lblUnInspected, gridBagConstraints1);

    txtQtyUnInspected.setBackground(new Color(255, 255, 204));
    txtQtyUnInspected.setEditable(false);
    txtQtyUnInspected.setFont(new Font("Dialog", Font.PLAIN, 11));
    txtQtyUnInspected.setHorizontalAlignment(SwingConstants.RIGHT);
    txtQtyUnInspected.setMinimumSize(new Dimension(70, 20));
    txtQtyUnInspected.setPreferredSize(new Dimension(70, 20));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 3;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
    pnlStockStatus.add(txtQtyUnInspected, gridBagConstraints1);

    lblOnCustOrder.setText("Cust Order");
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 4;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.insets = new Insets(0, 15, 0, 0);
    pnlStockStatus.add(lblOnCustOrder, gridBagConstraints1);

    txtQtyOnCustOrder.setBackground(new Color(255, 255, 204));
    txtQtyOnCustOrder.setEditable(false);
    txtQtyOnCustOrder.setFont(new Font("Dialog", Font.PLAIN, 11));
    txtQtyOnCustOrder.setHorizontalAlignment(SwingConstants.RIGHT);
    txtQtyOnCustOrder.setMinimumSize(new Dimension(70, 20));
    txtQtyOnCustOrder.setPreferredSize(new Dimension(70, 20));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 5;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
    pnlStockStatus.add(txtQtyOnCustOrder, gridBagConstraints1);

    lblQtyFree.setText("Free");
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 2;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
    pnlStockStatus.add(lblQtyFree, gridBagConstraints1);

    txtQtyFree.setBackground(new Color(255, 255, 204));
    txtQtyFree.setEditable(false);
    txtQtyFree.setFont(new Font("Dialog", Font.PLAIN, 11));
    txtQtyFree.setHorizontalAlignment(SwingConstants.RIGHT);
    txtQtyFree.setMinimumSize(new Dimension(70, 20));
    txtQtyFree.setPreferredSize(new Dimension(70, 20));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 2;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
    pnlStockStatus.add(txtQtyFree, gridBagConstraints1);

    // Tabs are added in the order Stock Status, Price Lists, Invoice History and Stock Status All
    // Locations, which the removal code in init and the replacement at index 3 depend on.
    stockPriceTabbedPane.addTab("Stock Status", pnlStockStatus);

    pnlPriceLists.setLayout(new GridBagLayout());

    jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane1.setMaximumSize(new Dimension(32767, 64));
    jScrollPane1.setPreferredSize(new Dimension(454, 64));
    tblPriceLists.setModel(new DefaultTableModel(
      new Object [][] {

      },
      new String [] {

      }
    ));
    tblPriceLists.setFillsViewportHeight(true);
    tblPriceLists.setMinimumSize(new Dimension(60, 30));
    jScrollPane1.setViewportView(tblPriceLists);

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.fill = GridBagConstraints.BOTH;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.weighty = 1.0;
    pnlPriceLists.add(jScrollPane1, gridBagConstraints1);

    stockPriceTabbedPane.addTab("Price Lists", pnlPriceLists);

    pnlInvoiceHistory.setLayout(new GridBagLayout());

    jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane2.setMaximumSize(new Dimension(32767, 64));
    jScrollPane2.setPreferredSize(new Dimension(452, 64));
    tblInvoiceHistory.setModel(new DefaultTableModel(
      new Object [][] {

      },
      new String [] {

      }
    ));
    tblInvoiceHistory.setFillsViewportHeight(true);
    tblInvoiceHistory.setMinimumSize(new Dimension(60, 30));
    jScrollPane2.setViewportView(tblInvoiceHistory);

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.fill = GridBagConstraints.BOTH;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.weighty = 1.0;
    pnlInvoiceHistory.add(jScrollPane2, gridBagConstraints1);

    stockPriceTabbedPane.addTab("Invoice History", pnlInvoiceHistory);

    pnlStockStatusAll.setLayout(new GridBagLayout());

    tblStock.setAutoCreateRowSorter(true);
    tblStock.setColumnSelectionAllowed(true);
    tblStock.addPropertyChangeListener(new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent evt)
      {
        tblStockPropertyChange(evt);
      }
    });

    srlStockModel.setViewportView(tblStock);

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.gridwidth = 4;
    gridBagConstraints1.fill = GridBagConstraints.BOTH;
    gridBagConstraints1.ipadx = 7;
    gridBagConstraints1.ipady = -203;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.weighty = 1.0;
    gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
    pnlStockStatusAll.add(srlStockModel, gridBagConstraints1);

    stockPriceTabbedPane.addTab("Stock Status All Locations", pnlStockStatusAll);

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 4;
    gridBagConstraints1.gridwidth = 3;
    gridBagConstraints1.fill = GridBagConstraints.BOTH;
    gridBagConstraints1.weightx = 1.0;
    getContentPane().add(stockPriceTabbedPane, gridBagConstraints1);

    customerLocationCombo.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent evt)
      {
        customerLocationComboItemStateChanged(evt);
      }
    });

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 2;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    getContentPane().add(customerLocationCombo, gridBagConstraints1);

    lblCustomerLocation.setText("Customer Location");
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.anchor = GridBagConstraints.EAST;
    getContentPane().add(lblCustomerLocation, gridBagConstraints1);

    // Dimensions use the panel's default flow layout, so labels and fields sit in one row.
    dimensionsPanel.setBorder(BorderFactory.createTitledBorder("Dimensions"));
    lblLength.setText("Length");
    dimensionsPanel.add(lblLength);

    ftxLength.setMinimumSize(new Dimension(76, 20));
    ftxLength.setPreferredSize(new Dimension(76, 20));
    ftxLength.addPropertyChangeListener(new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent evt)
      {
        ftxLengthPropertyChange(evt);
      }
    });

    dimensionsPanel.add(ftxLength);

    lblWidth.setText("Width");
    dimensionsPanel.add(lblWidth);

    ftxWidth.setMinimumSize(new Dimension(76, 20));
    ftxWidth.setPreferredSize(new Dimension(76, 20));
    ftxWidth.addPropertyChangeListener(new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent evt)
      {
        ftxWidthPropertyChange(evt);
      }
    });

    dimensionsPanel.add(ftxWidth);

    lblHeight.setText("Height");
    dimensionsPanel.add(lblHeight);

    ftxHeight.setMinimumSize(new Dimension(76, 20));
    ftxHeight.setPreferredSize(new Dimension(76, 20));
    ftxHeight.addPropertyChangeListener(new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent evt)
      {
        ftxHeightPropertyChange(evt);
      }
    });

    dimensionsPanel.add(ftxHeight);

    lblVol.setText("Volume");
    dimensionsPanel.add(lblVol);

    ftxVolume.setMinimumSize(new Dimension(76, 20));
    ftxVolume.setPreferredSize(new Dimension(76, 20));
    ftxVolume.addPropertyChangeListener(new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent evt)
      {
        ftxVolumePropertyChange(evt);
      }
    });

    dimensionsPanel.add(ftxVolume);

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 2;
    gridBagConstraints1.gridwidth = 3;
    gridBagConstraints1.fill = GridBagConstraints.BOTH;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.weighty = 1.0;
    gridBagConstraints1.insets = new Insets(0, 2, 0, 2);
    getContentPane().add(dimensionsPanel, gridBagConstraints1);

    pack();
  }//GEN-END:initComponents

  private void cboLineTypePropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_cboLineTypePropertyChange
  }//GEN-LAST:event_cboLineTypePropertyChange

  /**
   * Only prints the selected line type's shadow value.
   */
  private void cboLineTypeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cboLineTypeActionPerformed
      System.out.println("Line type : " + thisLineTypeCBM.getSelectedShadow());
  }//GEN-LAST:event_cboLineTypeActionPerformed

  /**
   * Applies a typed master price to the working item, skipping events caused by update writing the
   * field and values equal to the item's displayed list price.
   */
  private void ftxUnitMasterPricePropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_ftxUnitMasterPricePropertyChange
    if(evt.getPropertyName().equals("value")){
      if (thisPriceItem == null){
        return;
      }
      if (programInControl){
        return;
      }
      if(ftxUnitMasterPrice.getValue() != null && ftxUnitMasterPrice.getValue() instanceof BigDecimal){
        
        BigDecimal aBD = (BigDecimal)ftxUnitMasterPrice.getValue();
        if(aBD.compareTo(thisPriceItem.getListPriceDisplay()) != 0){
          thisPriceItem.setListPrice((BigDecimal)ftxUnitMasterPrice.getValue());
          // Re-sets the current discount percentage before setTotals recomputes the totals against
          // the new list price.
          thisPriceItem.setDiscountPercentage(thisPriceItem.getDiscountPercentage());
          thisPriceItem.setTotals();
        }
      }
    }
  }//GEN-LAST:event_ftxUnitMasterPricePropertyChange

  private void cboInvoiceWhenActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cboInvoiceWhenActionPerformed
  }//GEN-LAST:event_cboInvoiceWhenActionPerformed

  /**
   * Main flow when a product type is picked: reject redundant and loyalty types, adopt the
   * document's instance, copy product defaults to the line, price it through getpluprices, then
   * redraw.
   */
  private void beanProductTypePropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_beanProductTypePropertyChange
  {//GEN-HEADEREND:event_beanProductTypePropertyChange

    if(programInControl)
    {
      return;
    }

    if(evt.getPropertyName().equals("ProductType"))
    {/* handle the beanProductType changing */
      thisProductType = beanProductType.getProductType();

      // Clearing the product type resets the form through init and disables both price panels
      // until a new product is chosen.
      if(thisProductType == null)
      {
        thisProductType = null;
        init();
        panelUnitPrice.setEnabled(false);
        panelTotalPrice.setEnabled(false);
        return;
      }
      else
      {
        if(thisProductType.isRedundant())
        {
          Helper.msgBoxI(this, "This Product Type is redundant", "Invalid Product");
          thisProductType = null;
          beanProductType.setObject(thisProductType);
          beanProductType.requestFocus();
          return;
        }
        
        if(thisProductType.isLoyaltyProductType())
        {
          Helper.msgBoxI(this, "This Product Type is used for loyalty cards", "Invalid Product");
          thisProductType = null;
          beanProductType.setObject(thisProductType);
          beanProductType.requestFocus();
          return;
        }

		// The document returns the instance it keeps, and later steps use that instance rather
		// than the bean's.
		thisProductType = thisDocument.addProductType(thisProductType);
        thisProduct = Product.findbyPK(new Integer(thisProductType.getProduct()));
        productTypeDescription = thisProductType.getDescription();
        // The Money object is used only to turn the product's VAT code into a Vat record whose
        // code is stored on the line.
        Money mon = new Money(SystemConfiguration.getHomeCurrency(), thisProductType.getUnitCost());

        mon.setVat(Vat.findbyPK(new Short(thisProduct.getVcode())));

        thisSaleLine.setProductType(thisProductType);
        
        // copy the product type's features onto the sale line
        thisSaleLine.setFeatureFromProductTypeMap(thisProductType.getMyProductTypeFeaturesMap());
        
        thisSaleLine.setVcode(mon.getVat().getCod());
        thisSaleLine.setInvoiceWhen(thisProduct.getInvoiceWhen());
        thisInvoiceWhenCBM.setSelectedViaShadow(thisProduct.getInvoiceWhen());

        // Lets the manager load dimension data for the new product type.
        if(thisManager != null)
        {
          thisManager.loadDetails(thisSaleLine);
        }

        productTypeChanged = true;

        // This will updateTable to GUI
        getPLUPrices();

        /*
         Now for the other half of acquiring the PriceItem
         the inital valuation - we'll end it blissfully in : handleItemLoaded()
         */
        handleItemLoaded();
        displayDetails();
        panelUnitPrice.setEnabled(true);
        panelTotalPrice.setEnabled(true);

        if(thisFixedVatCode != null)
        {
          panelUnitPrice.setVatCodeEnabled(false);
        }

        // Switching to the first tab fires the tab listener, whose stock status handler does
        // nothing, before the lazy-load flags are cleared for the new product.
        stockPriceTabbedPane.setSelectedIndex(0);//select the first tab.. otherwise this tab would keep the last value..
		priceListLoaded = false;
		invoiceHistoryLoaded = false;
		stockStatusAllLoaded = false;
		
		// A new point of hire line skips further editing and goes straight through the OK checks.
		if(createMode && poh)
        { // new point of hire lines are posted straight away
          handleOK();
        }
      }
    }
  }//GEN-LAST:event_beanProductTypePropertyChange

  /**
   * Runs the same product type flow as beanProductTypePropertyChange without the programInControl
   * guard, the feature copy or the manager reload.
   */
  private void handlePropertyChange()
  {
      thisProductType = beanProductType.getProductType();

      if(thisProductType == null)
      {
        thisProductType = null;
        init();
        panelUnitPrice.setEnabled(false);
        panelTotalPrice.setEnabled(false);
        return;
      }
      else
      {
        if(thisProductType.isRedundant())
        {
          Helper.msgBoxI(this, "This Product Type is redundant", "Invalid Product");
          thisProductType = null;
          beanProductType.setObject(thisProductType);
          beanProductType.requestFocus();
          return;
        }
        
        if(thisProductType.isLoyaltyProductType())
        {
          Helper.msgBoxI(this, "This Product Type is used for loyalty cards", "Invalid Product");
          thisProductType = null;
          beanProductType.setObject(thisProductType);
          beanProductType.requestFocus();
          return;
        }

        thisProductType = thisDocument.addProductType(thisProductType);
        thisProduct = Product.findbyPK(new Integer(thisProductType.getProduct()));
        productTypeDescription = thisProductType.getDescription();
        Money mon = new Money(SystemConfiguration.getHomeCurrency(), thisProductType.getUnitCost());

        mon.setVat(Vat.findbyPK(new Short(thisProduct.getVcode())));

        thisSaleLine.setProductType(thisProductType);
        thisSaleLine.setVcode(mon.getVat().getCod());
        thisSaleLine.setInvoiceWhen(thisProduct.getInvoiceWhen());
        thisInvoiceWhenCBM.setSelectedViaShadow(thisProduct.getInvoiceWhen());
		
        productTypeChanged = true;

        // This will updateTable to GUI
        getPLUPrices();

        /*
         Now for the other half of acquiring the PriceItem
         the inital valuation - we'll end it blissfully in : handleItemLoaded()
         */
        handleItemLoaded();
        displayDetails();
        panelUnitPrice.setEnabled(true);
        panelTotalPrice.setEnabled(true);

        if(thisFixedVatCode != null)
        {
          panelUnitPrice.setVatCodeEnabled(false);
        }

        stockPriceTabbedPane.setSelectedIndex(0);//select the first tab.. otherwise this tab would keep the last value..
		priceListLoaded = false;
		invoiceHistoryLoaded = false;
		stockStatusAllLoaded = false;
		
        if(createMode && poh)
        { // new point of hire lines are posted straight away
          handleOK();
        }
      }
    }

  /**
   * Feeds quantity changes into the working price item, first rounding to the product's suggested
   * order quantity when configured.
   */
  private void ftxQuantityPropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_ftxQuantityPropertyChange
    if (evt.getPropertyName().equals("value") && thisPriceItem != null){
      // Updates PriceTable + GUI
      BigDecimal myQty = (BigDecimal)ftxQuantity.getValue();
      if (SystemConfiguration.roundOrderQuantityUp() &&
          myQty != null && thisProductType != null){
        myQty = thisProductType.getSuggestedOrderQuantity(myQty);
        // setValue re-enters this handler with the rounded value; the nesting ends once rounding
        // returns a value equal to the field's, since property change events are not fired when
        // old and new values are equal.
        ftxQuantity.setValue(myQty);
      }
      thisPriceItem.setQuantity( myQty );
      thisPriceItem.setTotals();
    }
  }//GEN-LAST:event_ftxQuantityPropertyChange

  private void stockPriceTabbedPanePropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_stockPriceTabbedPanePropertyChange
  }//GEN-LAST:event_stockPriceTabbedPanePropertyChange

  /**
   * Each reference tab loads on first selection, and the handlers' flags keep later selections
   * from reloading.
   */
  private void stockPriceTabbedPaneStateChanged(ChangeEvent evt) {//GEN-FIRST:event_stockPriceTabbedPaneStateChanged
      
      if(stockPriceTabbedPane.getSelectedComponent() == pnlStockStatus){
        handleStockStatus();
      }
      if(stockPriceTabbedPane.getSelectedComponent() == pnlPriceLists){
        handlePriceLists();
      }
      if(stockPriceTabbedPane.getSelectedComponent() == pnlInvoiceHistory){
        handleInvoiceHistory();
      }
      if(stockPriceTabbedPane.getSelectedComponent() == panelStockStatusAll){
        handleStockStatusAll();
      }
  }//GEN-LAST:event_stockPriceTabbedPaneStateChanged

  private void tblStockPropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_tblStockPropertyChange
  }//GEN-LAST:event_tblStockPropertyChange

  private void btnNewProductActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnNewProductActionPerformed
  {//GEN-HEADEREND:event_btnNewProductActionPerformed
    handleNewProduct();
  }//GEN-LAST:event_btnNewProductActionPerformed

  /**
   * Picking an existing location delivers a CustomerLocationDAO; typing into the editable combo
   * delivers text, which is trimmed before lookup.
   */
  private void customerLocationComboItemStateChanged(ItemEvent evt)//GEN-FIRST:event_customerLocationComboItemStateChanged
  {//GEN-HEADEREND:event_customerLocationComboItemStateChanged
    if(evt.getStateChange() == ItemEvent.SELECTED)
    {
      if(evt.getItem() instanceof CustomerLocationDAO)
      {
        CustomerLocationDAO dao = (CustomerLocationDAO)evt.getItem();
        handleCustomerLocation(dao);
      }
      else
      {
        handleCustomerLocation(((String)evt.getItem()).trim());
      }
    }
  }//GEN-LAST:event_customerLocationComboItemStateChanged

  /**
   * Grows the dialog to the main frame's size when it is shorter than that frame, and otherwise
   * returns it to the size recorded at the end of init.
   */
  private void btnToggleMaximizeActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnToggleMaximizeActionPerformed
  {//GEN-HEADEREND:event_btnToggleMaximizeActionPerformed
    Dimension sizeToChangeTo;
    if(this.getSize().getHeight() < Helper.getMasterFrame().getSize().getHeight())
    {
        //make dlg as big as the MDI window
      sizeToChangeTo = Helper.getMasterFrame().getSize();
    }
    else
    {
      //set it back to it orig size
      sizeToChangeTo = originalSize;
    }
    this.setPreferredSize(sizeToChangeTo);
    this.setSize(sizeToChangeTo);
    pack();
    
  }//GEN-LAST:event_btnToggleMaximizeActionPerformed

  private void featuresScrollPaneMouseClicked(MouseEvent evt)//GEN-FIRST:event_featuresScrollPaneMouseClicked
  {//GEN-HEADEREND:event_featuresScrollPaneMouseClicked
    // Only a double click opens the feature picker.
    if(evt.getClickCount() == 2)
    {
      handleSelectFeatures();
    }
  }//GEN-LAST:event_featuresScrollPaneMouseClicked

  /**
   * Each dimension change goes to the manager, which recomputes volume and reports VOLUME_CHANGED
   * to update; events raised while the manager is loading values are ignored.
   */
  private void ftxLengthPropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_ftxLengthPropertyChange
  {//GEN-HEADEREND:event_ftxLengthPropertyChange
    if(thisManager != null)
    {
      if(thisManager.isInControl()) return;

      if("value".equalsIgnoreCase(evt.getPropertyName()))
      {
        thisManager.setLength((BigDecimal) ftxLength.getValue());
      }
    }
  }//GEN-LAST:event_ftxLengthPropertyChange

  private void ftxWidthPropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_ftxWidthPropertyChange
  {//GEN-HEADEREND:event_ftxWidthPropertyChange
    if(thisManager != null)
    {
      if (thisManager.isInControl()) return;

      if("value".equalsIgnoreCase(evt.getPropertyName()))
      {
        thisManager.setWidth((BigDecimal)ftxWidth.getValue());
      }
    }
  }//GEN-LAST:event_ftxWidthPropertyChange

  private void ftxHeightPropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_ftxHeightPropertyChange
  {//GEN-HEADEREND:event_ftxHeightPropertyChange
    if(thisManager != null)
    {
      if(thisManager.isInControl()) return;

      if("value".equalsIgnoreCase(evt.getPropertyName()))
      {
        thisManager.setHeight((BigDecimal)ftxHeight.getValue());
      }
    }
  }//GEN-LAST:event_ftxHeightPropertyChange

  private void ftxVolumePropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_ftxVolumePropertyChange
  {//GEN-HEADEREND:event_ftxVolumePropertyChange
    //Not used.. calculated value.. Only Length, Width and Height can generate a new value
  }//GEN-LAST:event_ftxVolumePropertyChange

  private void ftxOrderNumberFocusLost(FocusEvent evt)//GEN-FIRST:event_ftxOrderNumberFocusLost
  {//GEN-HEADEREND:event_ftxOrderNumberFocusLost
    
  }//GEN-LAST:event_ftxOrderNumberFocusLost

  /**
   * The order number reaches the line as soon as the field's value is committed, in addition to
   * the copy made in handleOK.
   */
  private void ftxOrderNumberPropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_ftxOrderNumberPropertyChange
  {//GEN-HEADEREND:event_ftxOrderNumberPropertyChange
    if("value".equalsIgnoreCase(evt.getPropertyName()))
    {
      String orderNumber = ftxOrderNumber.getText();
      thisSaleLine.setOrderNo(orderNumber);
    }
  }//GEN-LAST:event_ftxOrderNumberPropertyChange

  /**
   * Looks up a typed location by its text in the document's map and creates it on the document
   * when it is missing.
   */
  private void handleCustomerLocation(String aStr)
  {
    // a typed location that the document does not know yet is created on the document and assigned to the line
    if(!thisDocument.getCustomerLocationDAOMap().keySet().contains(aStr))//if it doesn't exist in the thisDocument
    {
      CustomerLocationDAO dao = thisDocument.createDAO(aStr);
      handleCustomerLocation(dao);
    }
    else
    {
      handleCustomerLocation((CustomerLocationDAO) thisDocument.getCustomerLocationDAOMap().get(aStr));
    }
  }
  private void handleCustomerLocation(CustomerLocationDAO dao)
  {
    thisSaleLine.setMyCustomerLocationDAO(dao);
  }
  /**
   * Hides this dialog while the product editor runs; on ProductEditorFinished a returned
   * ProductType is pushed into the search bean, which starts the normal product type flow, and
   * this dialog is shown again either way.
   */
  private void handleNewProduct()
  {
    ProductEditor newEditor = new ProductEditor(true);
    newEditor.setRepeat(false);
    // also add the product editor as the observer
    newEditor.getEditorLink().addObserver(this);
    setVisible(false); // Hide the calling editor
    newEditor.showMe();

    newEditor.addPropertyChangeListener(new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent event)
      {
        if(event.getPropertyName().equals("ProductEditorFinished"))
        {
          Object o = event.getNewValue();
          if(o instanceof ProductType)
          {
            beanProductType.setObject((ProductType)o);
          }
          setVisible(true);
        }
      }
    });
  }

  private void handleStockStatus()
  {
    /*No nothing here - they get updated automatically and are already showing*/
  }
      
  private void handlePriceLists()
  {
    if(!priceListLoaded){
      loadPriceLists();
      priceListLoaded = true;
    }
  }
  
  private void handleInvoiceHistory()
  {
    if(!invoiceHistoryLoaded){
      loadInvoiceHistory();
      invoiceHistoryLoaded = true;
    }
  }
  
  private void handleStockStatusAll()
  {
	  if(!stockStatusAllLoaded){
		  loadStockStatusAll();
		  stockStatusAllLoaded = true;
	  }
  }

  /**
   * Only column 1, the feature value, is editable; feature names stay fixed.
   */
  private void displayFeatures()
  {
    featuresTable.setModel(new BeanTableModel(thisSaleLine.listMySaleLineFeatures(), getFeatureColumns())
    {
      public boolean isCellEditable(int row, int col){
        if (col == 1){
          return true;
        }
        return false;
      }
    });
  }

  /**
   * Header to bean property pairs for the features table, in column order.
   */
  private final static LinkedMap getFeatureColumns()
  {
    LinkedMap map = new LinkedMap();
    map.put("Feature", "featureName");
    map.put("Value", "featureText");
    return map;
  }

  private void handleSelectFeatures()
  {
    DlgFeatureList dlg = new DlgFeatureList(FeatureDAO.getET().listAll(), thisSaleLine.listMyFeatures());
    dlg.showMe();

    // Features are replaced only when the picker is confirmed; cancelling leaves the line's list
    // unchanged.
    if(dlg.okClicked())
    {
      thisSaleLine.setFeatureList(dlg.getSelectedFeatures());
      displayFeatures();
    }
  }

  /**
   *@param args the command line arguments
   */
  public static void main(String args[])
  {
    new dlgSalesLineEditor(null, null).show();
  }

  /**
   * Any observable other than the manager refreshes the master price under programInControl, and
   * the finally block clears that flag even on the early null return.
   */
  public void update(Observable o, Object arg)
  {
    if(!(o instanceof SaleLineManager))
    {
      try
      {
        programInControl = true;
        if (thisPriceItem == null){
          return;
        }
        ftxUnitMasterPrice.setValue(thisPriceItem.getListPriceDisplay());
      }
      finally
      {
        programInControl = false;
      }
      return;
    }

    if(!(arg instanceof String)){
      return;
    }

    // Matched by identity, so the manager must pass its VOLUME_CHANGED constant itself.
    if(arg == SaleLineManager.VOLUME_CHANGED)
    {
      ftxVolume.setValueNF(thisManager.getVolume());
    }
  }
  
  /**
   * Stored until the next price redraw; since the constructor has already drawn prices, a value
   * set afterwards takes effect on the next displayDetails, such as after a product change or
   * refreshDetails.
   */
  void setInitialSaleDisc(BigDecimal bigDecimal)
  {
    // applied to the price item when the prices are put on screen
    initialSaleDisc = bigDecimal;
  }

  /**
   * Both price panels follow the document's rule on negative detail values.
   */
  private void handleAllowingNegativeValuesInFields() {
    boolean allowNegatives = thisDocument.allowNegativeDetailValues();
    //updating the money fields with this allowNegatives value
    panelTotalPrice.allowNegativeValues(allowNegatives);
    panelUnitPrice.allowNegativeValues(allowNegatives);
  }
}
