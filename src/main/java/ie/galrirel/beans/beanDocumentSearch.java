/*
 * Builds a Swing panel where the user sets search criteria for a business document: status, docket
 * type, depot, document number, order number, manual reference, customer and site, equipment and
 * product groups. As each widget's event arrives, its choice is stored in a field. A caller first
 * calls setMode for one BusinessDocument kind, then listens for the "Search", "Number" and
 * "Customer" property changes the panel fires, and then reads the stored criteria back through the
 * getters. Most combos hold DCSComboBoxModel rows whose shadow object is the value kept, and a
 * null-shadow "All" or "Select All" row at index 0 means no filter. The constructor needs a live
 * database connection to fill the combos and wire the plant-row listener; without one it stops
 * once the widgets are built.
 */
package ie.galrirel.beans;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.Messages;
import ie.galrirel.PointOfHireUI.ComboHireDept;
import ie.galrirel.PointOfHireUI.ComboHireDeptGroup;
import ie.galrirel.accounts.common.Department;
import ie.galrirel.accounts.common.DepartmentGroup;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.InputMapInitialise;
import ie.torletec.hire.AssetRegister;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.Chead;
import ie.torletec.hire.ContractDisposal;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.HireDept;
import ie.torletec.hire.HireDeptGroup;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.Project;
import ie.torletec.hire.RentalLine;
import ie.torletec.hire.SaleLine;
import ie.torletec.hire.SingleItem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.TooManyListenersException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * Bean to accept data for searching through Documents.
 */
public class beanDocumentSearch extends JPanel
{
	/**
	 * Used only to record a failed automatic contract load after a row is picked in the plant
	 * search.
	 */
	private static final Logger logger = Logger.getLogger(beanDocumentSearch.class);
	
	private Project thisProject = null;
	private CustomerSite thisCustomerSite = null;
	private CustomerContact thisContact = null;
	private SaleLine thisSaleLine = null;
	private RentalLine thisRentalLine = null;
	private ContractDisposal thisContractDisposal = null;
	private DetailLine currentDetail = null;
	/**
	 * Last plant description picked, stored by handlePlantLoad from either the description search
	 * or the plant-code bean; a later SingleItem pick does not clear it.
	 */
	private PlantDesc thisPlantDesc = null;
	/**
	 * Last equipment item picked in plant-code mode; handlePlantLoad may also copy its contract
	 * number into thisDocumentNumber.
	 */
	private SingleItem thisSingleItem = null;
	/**
	 * Re-read from the plant-code bean on every "Plant" property change, before the picked object
	 * is handled.
	 */
	private AssetRegister thisAssetRegister = null;
	/**
	 * Taken straight from the hire group combo each time that combo fires an action.
	 */
	private HireDept thisHireDept = null;
	private HireDeptGroup thisHireDeptGroup = null;
	/**
	 * Found by id from the Product tab department combo; null means Select All or a lookup that
	 * threw.
	 */
	private Department thisDepartment = null;
	/**
	 * Found by id from the group combo whose model thisDeptGroupCBM points at; null means Select
	 * All or a failed lookup.
	 */
	private DepartmentGroup thisDeptGroup = null;
	private ProductType thisProductType = null;
	
	/**
	 * Model behind cboDepot; it has an "All" row with a null shadow only when more than one depot
	 * exists.
	 */
	private DCSComboBoxModel thisDepotCBM = null;
	/**
	 * Site model of the current customer; replaced each time a customer is loaded and read by
	 * handleCustomerSiteLoad.
	 */
	private DCSComboBoxModel thisCustSiteCBM = null;
	private DCSComboBoxModel thisProjectCBM = null;
	private DCSComboBoxModel thisHireDeptCBM = null;
	private DCSComboBoxModel thisHireDeptGroupCBM = null;
	private DCSComboBoxModel thisDeptCBM = null;
	private DCSComboBoxModel thisDeptGroupCBM = null;
	/**
	 * Holds a single Select All row and is reused for cboDeptGroup whenever no department is
	 * chosen.
	 */
	private DCSComboBoxModel emptyDeptGrpModel;
	/**
	 * Document-type model given by the document kind in setMode; may be null, in which case the
	 * type combo stays hidden.
	 */
	private DCSComboBoxModel thisDocTypeCBM = null;
	/**
	 * Status model from the document kind, with an "All" row put in front by setMode.
	 */
	private DCSComboBoxModel thisStatusCBM = null;
	
	private Customer thisCustomer = null;
	private Depot thisDepot = null;
	/**
	 * Shadow of the selected depot row, or null for the All row; refreshed on depot selection and
	 * whenever a number field commits or Enter is pressed.
	 */
	private Depot thisLocation = null;
	
	private boolean userInControl = false;
	
	/**
	 * Number searched for, filled from ftxDocNumber or from the contract of a picked item.
	 */
	private Integer thisDocumentNumber = null;
	/**
	 * Status shadow read from cboStatus; null means All.
	 */
	private Integer thisStatus = null;
	/**
	 * Order number, set by setOrderNumber, by its setter, or by parsing the order number field
	 * text.
	 */
	private Integer thisOffhireNumber = null;
	/**
	 * Shadow of the selected docket type row; null when nothing is selected or the row has no
	 * shadow.
	 */
	private String thisDocketType = null;
	/**
	 * Committed value of the manual reference field; null until one is entered.
	 */
	private Integer manualReference;
	
	/**
	 * A single action instance shared by btnSearch and the F2 binding, so the button and the key
	 * fire the same "Search" event.
	 */
	private Search search = new Search();
	/**
	 * Whether empty contracts are wanted; set by the checkbox or by setShowEmptyContracts.
	 */
	private boolean showEmptyContracts = false;

	/** Creates new form beanDocumentSearch */
    public beanDocumentSearch()
    {
        // fillCombos and the attach calls below work on beans that initComponents creates, so it
        // has to run first.
        initComponents();
        
        // With no connection the panel still shows, but its combos stay unfilled, the plant-row
        // listener is not added and userInControl stays false.
        if (!DBConnection.isConnected())
        {
        	return;
        }
        
        // Fills the depot and department combos, and throws JDataRuntimeException if any lookup
        // fails.
        fillCombos();
        
        // Customer code bean slaved to name address bean
        beanCustomerNameAddress.attachTo(beanCustomerCode);
        
        // Plant code bean slaved to plant desc bean
        beanPlantDescription.attachTo(beanPlantCode);
        
        // When a row is selected from the plant search, load its contract number and depot
        // and trigger the number search
        beanPlantCode.addPropertyChangeListener("selected_row", new PropertyChangeListener()
        {
			@Override
			public void propertyChange(PropertyChangeEvent event) 
			{
				// The plant search publishes the chosen row as a Vector; any other value is
				// ignored.
				Object o = event.getNewValue();
				Vector row = null;
				if(o instanceof Vector)
				{
					try
					{
						row = (Vector)o;
					
						// Column 10 must hold the contract number as an Integer and column 9 the
						// depot's display text; a short row or wrong type throws and ends in the
						// catch below.
						Integer contract = (Integer)row.get(10);
						ftxDocNumber.setValue(contract);
						String depot = (String)row.get(9);
						// Selection goes by the row's depot text; a non-editable JComboBox leaves
						// its selection unchanged when no entry equals that text, so the depot
						// read by the handler below can stay the old one.
						cboDepot.setSelectedItem(depot);
						
						// Automatically perform the search of contracts
						ftxDocNumberActionPerformed(null);
					}
					catch(Throwable th)
					{
						// Any failure, from a bad cast to an exception inside the number handler,
						// is logged and the user is told to search by hand; fields already changed
						// before the failure keep their new values.
						logger.error(th, th);
						Messages.error("Couldn't automatically load the contract!\nPlease try manually by clicking the search button.");
					}
				}
			}
		});
        
        // Bean to slave pln type and desc together
        beanProductTypeDescription.attachTo(beanProductCode);
        
        // Initially enabled
        userInControl = true;
        
        // Hide the customer site name address ATM
        beanSiteNameAddress.setVisible(false);
        // These labels sit in rows 10 and 11 next to the site name/address bean hidden above, so
        // they are hidden with it.
        lblCustomerName.setVisible(false);
        lblCustomerAddress.setVisible(false);
        
    }
	
	/**
	 * Binds F2 to the Search action on this panel; the constructor does not call this, so the
	 * owner must call it for the shortcut to work.
	 */
	public void initialiseInputMap()
	{
		Action[] actions = {search};
		KeyStroke[] keys = {KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0)};

		InputMapInitialise.initialise(this, actions, keys);
	}
	
	/**
	 * The bean can be modified for different types of document search 
	 */
	public void setMode(BusinessDocument aDocument)
	{
		// Only contract headers (Chead) offer the empty-contracts checkbox; every other document
		// kind hides it.
		if ( aDocument instanceof Chead)
		{
			showEmpty.setVisible(true);
		}
		else
		{
			showEmpty.setVisible(false);
		}
		
		// Equipment entry switches between the plant-code search and the description search; both
		// sit in grid cell 1,3, so only one is shown and the read-only description bean is
		// re-attached to it.
		if (aDocument.isSpecificItemRequired())
		{
			// Plant specific documents require a plant code
			beanPlantDescription.attachTo(beanPlantCode );
			beanPlantDescSearch.setVisible(false);
			beanPlantCode.setVisible(true);
			lblRegister.setVisible(true);
		}
		else 
		{
			// Non plant docs require a description
			beanPlantDescSearch.setVisible(true);
			beanPlantCode.setVisible(false);
			lblRegister.setVisible(false);
			beanPlantDescription.attachTo(beanPlantDescSearch);
		}
		
		// Docket type starts hidden for every kind and is shown again below only when the kind
		// supplies a type model.
		lblDocketType.setVisible(false);
		cboDocketType.setVisible(false);
		// Example: a document named "Contract" gives the label "Contract Number".
		lblDocNumber.setText(aDocument.getDocumentName() + " Number");
		
		handleShowingOffhireSearchBox(aDocument);
		
		// The field is set before setModel because the docket type handlers read thisDocTypeCBM,
		// and swapping the model fires a "model" property change on the combo that runs one of
		// them.
		thisDocTypeCBM = aDocument.getDocTypeCBM();
		if (thisDocTypeCBM != null)
		{
			cboDocketType.setModel(thisDocTypeCBM);
			lblDocketType.setVisible(true);
			cboDocketType.setVisible(true);
			cboDocketType.setEnabled(true);
		}
		
		// A null-shadow "All" row goes first and is selected, so a status of null means no status
		// filter; the row is inserted into whatever model getStatusCBM returns.
		thisStatusCBM = aDocument.getStatusCBM();
		thisStatusCBM.insertElementAt("All", null, 0);
		cboStatus.setModel(thisStatusCBM);
		cboStatus.setSelectedIndex(0);
	}

	private void handleShowingOffhireSearchBox(BusinessDocument aDocument) 
	{
		// The order number field and its label are shown only for Chead documents and hidden for
		// the rest.
		boolean visible = false;

		// if this is a chead make the offhire document numbers visible
		if (aDocument instanceof Chead)
			visible = true;
		
		ftxOffhireNumber.setVisible(visible);
		lblOffhireNumber.setVisible(visible);		      
	}
	
	public void setOrderNumber(Integer orderNumber)
	{
		// The location is refreshed before the event so listeners see the depot shown now;
		// thisDocumentNumber is left as it is.
		thisLocation = (Depot)((DCSComboBoxModel)cboDepot.getModel()).getSelectedShadow();
        thisOffhireNumber = orderNumber;
        // orderNumber must be non-null because toString is called on it; example: 1042 shows as
        // "1042" and is also stored in thisOffhireNumber.
        ftxOffhireNumber.setText(orderNumber.toString());
        // Null old and new values still fire, so listeners start a search at once and read the
        // criteria through the getters.
        firePropertyChange("Search", null, null);
 		
	}
	
	private void fillCombos()
	{
		try
		{
			// Depot rows come from the database; any failure here or below is wrapped by the catch
			// at the end.
			thisDepotCBM = Depot.getCBM();
			// An All row is offered only when there is a choice; with a single depot no All row is
			// added and no selection is made here.
			if (thisDepotCBM.getSize() > 1)
			{
				thisDepotCBM.insertElementAt("All", null, 0);
			}
			cboDepot.setModel(thisDepotCBM);
			
			// Checked again after the insert: two depots become three rows, and the logged-on
			// depot is selected instead of All.
			if (thisDepotCBM.getSize() > 1)
			{
				// Set to logged on depot.....
				thisDepotCBM.setSelectedViaShadow(SystemInfo.getDepot());
			}
			
			// The Product tab department combo gets a null-shadow Select All row at index 0.
			thisDeptCBM = Department.getComboModel();
			thisDeptCBM.insertElementAt("Select All", null, 0);
			cboDepartment.setModel(thisDeptCBM);
			// The group combo holds only Select All until a department is picked; thisDeptGroupCBM
			// must point at the same model because handleDeptGroupLoad reads the field, not the
			// combo.
			emptyDeptGrpModel = new DCSComboBoxModel();
			emptyDeptGrpModel.addElement("Select All", null);
			cboDeptGroup.setModel(emptyDeptGrpModel);
			thisDeptGroupCBM = emptyDeptGrpModel;
			
			// Listeners are already attached by initComponents, so these selections go through the
			// same handlers as a user's choice.
			cboDepartment.setSelectedIndex(0);
			cboDeptGroup.setSelectedIndex(0);
		}
		catch(Throwable t)
		{
			// Wrapped as an unchecked exception, so the constructor throws when a combo cannot be
			// filled.
			throw new JDataRuntimeException("Problem with combo's", t);
		}
	}
	
    /**
     * This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        // jTabbedPane1 holds the Equipment and Product tabs; the other panels only nest the
        // layout.
        jTabbedPane2 = new JTabbedPane();
        bgp_Entered = new ButtonGroup();
        bgp_Promised = new ButtonGroup();
        bgp_Closed = new ButtonGroup();
        jPanel2 = new JPanel();
        jPanel1 = new JPanel();
        btnSearch = new JButton();
        jPanel7 = new JPanel();
        jPanel8 = new JPanel();
        jPanel3 = new JPanel();
        lblDepot1 = new JLabel();
        lblCustomer = new JLabel();
        lblCustomerName1 = new JLabel();
        lblCustomerAddress1 = new JLabel();
        beanCustomerNameAddress = new beanNameAddress();
        beanCustomerCode = new beanCustomerSearch();
        jLabel3 = new JLabel();
        lblCustomerName = new JLabel();
        lblCustomerAddress = new JLabel();
        beanSiteNameAddress = new beanNameAddress();
        cboSite = new JComboBox<>();
        jPanel9 = new JPanel();
        jTabbedPane1 = new JTabbedPane();
        jPanel4 = new JPanel();
        lblGroup = new JLabel();
        // Both hire combos are built with "Select All" as their first entry text and are linked by
        // updateHireDeptGroupModel.
        cboHireDept = new ie.galrirel.PointOfHireUI.ComboHireDept("Select All");
        lblSubGroup = new JLabel();
        cboHireDeptGroup = new ie.galrirel.PointOfHireUI.ComboHireDeptGroup("Select All");
        lblRegister = new JLabel();
        lblAssetRegister = new JLabel();
        beanPlantCode = new beanPlantSearch();
        beanPlantDescription = new beanDescription();
        beanPlantDescSearch = new beanPlantDescSearch();
        jPanel5 = new JPanel();
        lblPlantCode1 = new JLabel();
        beanProductCode = new beanProductTypeSearch();
        beanProductTypeDescription = new beanDescription();
        lblGroup1 = new JLabel();
        lblSubGroup1 = new JLabel();
        cboDepartment = new JComboBox<>();
        cboDeptGroup = new JComboBox<>();
        jPanel10 = new JPanel();
        jPanel6 = new JPanel();
        lblDepot2 = new JLabel();
        lblDocNumber = new JLabel();
        ftxDocNumber = new FocusFormattedTextField(Helper.getFormatNumber());
        cboDepot = new JComboBox<>();
        lblDocketType = new JLabel();
        cboDocketType = new JComboBox<>();
        jLabel1 = new JLabel();
        manualRef = new FocusFormattedTextField(Helper.getFormatNumber());
        ftxOffhireNumber = new FocusFormattedTextField(Helper.getFormatNumber());
        lblOffhireNumber = new JLabel();
        lblStatus = new JLabel();
        cboStatus = new JComboBox<>();
        jPanel11 = new JPanel();
        showEmpty = new JCheckBox();

        setLayout(new BorderLayout());

        jPanel2.setLayout(new BorderLayout());

        // The button takes its text and icon from the Search action, so clicking it runs
        // Search.actionPerformed and fires "Search".
        btnSearch.setAction(search);
        btnSearch.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
        jPanel1.add(btnSearch);

        jPanel2.add(jPanel1, BorderLayout.SOUTH);

        jPanel7.setLayout(new BoxLayout(jPanel7, BoxLayout.Y_AXIS));

        jPanel8.setLayout(new BorderLayout());

        jPanel3.setBorder(BorderFactory.createTitledBorder(""));
        jPanel3.setLayout(new GridBagLayout());

        lblDepot1.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
        lblDepot1.setText("Depot");
        lblDepot1.setMinimumSize(new Dimension(60, 20));
        lblDepot1.setPreferredSize(new Dimension(60, 20));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel3.add(lblDepot1, gridBagConstraints);

        lblCustomer.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
        lblCustomer.setText("Customer");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel3.add(lblCustomer, gridBagConstraints);

        lblCustomerName1.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
        lblCustomerName1.setText("Name");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel3.add(lblCustomerName1, gridBagConstraints);

        lblCustomerAddress1.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
        lblCustomerAddress1.setText("Address");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel3.add(lblCustomerAddress1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.4;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel3.add(beanCustomerNameAddress, gridBagConstraints);

        // Receives every property change of the customer bean; beanCustomerCodePropertyChange acts
        // only on "Customer".
        beanCustomerCode.addPropertyChangeListener(new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                beanCustomerCodePropertyChange(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.9;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel3.add(beanCustomerCode, gridBagConstraints);

        jLabel3.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
        jLabel3.setText("Site");
        jLabel3.setMinimumSize(new Dimension(60, 20));
        jLabel3.setPreferredSize(new Dimension(60, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel3.add(jLabel3, gridBagConstraints);

        lblCustomerName.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
        lblCustomerName.setText("Name");
        lblCustomerName.setEnabled(false);
        lblCustomerName.setFocusable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel3.add(lblCustomerName, gridBagConstraints);

        lblCustomerAddress.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
        lblCustomerAddress.setText("Address");
        lblCustomerAddress.setEnabled(false);
        lblCustomerAddress.setFocusable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel3.add(lblCustomerAddress, gridBagConstraints);

        beanSiteNameAddress.setEnabled(false);
        beanSiteNameAddress.setFocusable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.4;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel3.add(beanSiteNameAddress, gridBagConstraints);

        cboSite.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
        cboSite.setMinimumSize(new Dimension(170, 20));
        cboSite.setPreferredSize(new Dimension(170, 20));
        cboSite.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                cboSiteActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel3.add(cboSite, gridBagConstraints);

        jPanel8.add(jPanel3, BorderLayout.NORTH);

        jPanel9.setLayout(new BorderLayout());

        jTabbedPane1.setBorder(BorderFactory.createTitledBorder(""));

        jPanel4.setLayout(new GridBagLayout());

        lblGroup.setText("Group");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        jPanel4.add(lblGroup, gridBagConstraints);

        cboHireDept.setEnabled(true);
        cboHireDept.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                cboHireDeptActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 9;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel4.add(cboHireDept, gridBagConstraints);

        lblSubGroup.setText("Sub Group");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        jPanel4.add(lblSubGroup, gridBagConstraints);

        cboHireDeptGroup.setEnabled(true);
        cboHireDeptGroup.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                cboHireDeptGroupActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 9;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel4.add(cboHireDeptGroup, gridBagConstraints);

        lblRegister.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
        lblRegister.setText("Register");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel4.add(lblRegister, gridBagConstraints);

        lblAssetRegister.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
        lblAssetRegister.setText("Code");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel4.add(lblAssetRegister, gridBagConstraints);

        // Receives every property change of the plant-code bean; the handler acts only on "Plant".
        beanPlantCode.addPropertyChangeListener(new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                beanPlantCodePropertyChange(evt);
            }
        });
        // Same cell as beanPlantDescSearch added below; setMode makes only one of the two visible.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 9;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.3;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel4.add(beanPlantCode, gridBagConstraints);

        // Read-only display, filled through attachTo by whichever search bean is active.
        beanPlantDescription.setEditable(false);
        beanPlantDescription.setEnabled(false);
        beanPlantDescription.setFocusable(false);
        beanPlantDescription.setMinimumSize(new Dimension(104, 70));
        beanPlantDescription.setPreferredSize(new Dimension(104, 70));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 9;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.7;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel4.add(beanPlantDescription, gridBagConstraints);

        // The handler acts only on the "PlantDesc" property.
        beanPlantDescSearch.addPropertyChangeListener(new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                beanPlantDescSearchPropertyChange(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 9;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel4.add(beanPlantDescSearch, gridBagConstraints);

        jTabbedPane1.addTab("Equipment", jPanel4);

        jPanel5.setLayout(new GridBagLayout());

        lblPlantCode1.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
        lblPlantCode1.setText("Code");
        lblPlantCode1.setMinimumSize(new Dimension(60, 20));
        lblPlantCode1.setPreferredSize(new Dimension(60, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel5.add(lblPlantCode1, gridBagConstraints);

        // Every property change of the product bean re-reads its product type.
        beanProductCode.addPropertyChangeListener(new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                beanProductCodePropertyChange(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.9;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel5.add(beanProductCode, gridBagConstraints);

        beanProductTypeDescription.setEditable(false);
        beanProductTypeDescription.setEnabled(false);
        beanProductTypeDescription.setFocusable(false);
        beanProductTypeDescription.setMinimumSize(new Dimension(103, 53));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.4;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel5.add(beanProductTypeDescription, gridBagConstraints);

        lblGroup1.setText("Group");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        jPanel5.add(lblGroup1, gridBagConstraints);

        lblSubGroup1.setText("Sub Group");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        jPanel5.add(lblSubGroup1, gridBagConstraints);

        cboDepartment.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
        cboDepartment.setMinimumSize(new Dimension(140, 20));
        cboDepartment.setPreferredSize(new Dimension(140, 20));
        // Choosing a department reloads the group combo's model for that department.
        cboDepartment.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                cboDepartmentActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel5.add(cboDepartment, gridBagConstraints);

        cboDeptGroup.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
        cboDeptGroup.setMinimumSize(new Dimension(140, 20));
        cboDeptGroup.setPreferredSize(new Dimension(140, 20));
        cboDeptGroup.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                cboDeptGroupActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel5.add(cboDeptGroup, gridBagConstraints);

        jTabbedPane1.addTab("Product", jPanel5);

        jPanel9.add(jTabbedPane1, BorderLayout.NORTH);

        jPanel10.setLayout(new BorderLayout());

        jPanel6.setBorder(BorderFactory.createTitledBorder(""));
        jPanel6.setLayout(new GridBagLayout());

        lblDepot2.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
        lblDepot2.setText("Location");
        lblDepot2.setMinimumSize(new Dimension(60, 20));
        lblDepot2.setPreferredSize(new Dimension(60, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel6.add(lblDepot2, gridBagConstraints);

        lblDocNumber.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
        lblDocNumber.setText("Number");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel6.add(lblDocNumber, gridBagConstraints);

        ftxDocNumber.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
        ftxDocNumber.setMinimumSize(new Dimension(50, 20));
        ftxDocNumber.setPreferredSize(new Dimension(80, 20));
        // Enter in the number field fires "Number" to clients; a committed value alone, handled by
        // the property listener, only updates the stored fields.
        ftxDocNumber.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                ftxDocNumberActionPerformed(evt);
            }
        });
        ftxDocNumber.addPropertyChangeListener(new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                ftxDocNumberPropertyChange(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel6.add(ftxDocNumber, gridBagConstraints);

        cboDepot.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
        cboDepot.setMinimumSize(new Dimension(60, 20));
        cboDepot.setPreferredSize(new Dimension(120, 20));
        // Item events come for both deselection and selection; the handler acts only on SELECTED.
        cboDepot.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent evt)
            {
                cboDepotItemStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.9;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel6.add(cboDepot, gridBagConstraints);

        lblDocketType.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
        lblDocketType.setText("Type");
        lblDocketType.setMinimumSize(new Dimension(60, 20));
        lblDocketType.setPreferredSize(new Dimension(60, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel6.add(lblDocketType, gridBagConstraints);

        cboDocketType.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
        cboDocketType.setMinimumSize(new Dimension(60, 20));
        cboDocketType.setPreferredSize(new Dimension(120, 20));
        cboDocketType.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                cboDocketTypeActionPerformed(evt);
            }
        });
        // This listener runs on any combo property change, such as a model swap, and not only on a
        // change of selection.
        cboDocketType.addPropertyChangeListener(new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                cboDocketTypePropertyChange(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.9;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel6.add(cboDocketType, gridBagConstraints);

        jLabel1.setText("Manual reference");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel6.add(jLabel1, gridBagConstraints);

        manualRef.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
        manualRef.setMinimumSize(new Dimension(50, 20));
        manualRef.setPreferredSize(new Dimension(80, 20));
        // The action handler is empty; the value is captured by the property listener.
        manualRef.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                manualRefActionPerformed(evt);
            }
        });
        manualRef.addPropertyChangeListener(new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                manualRefPropertyChange(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel6.add(manualRef, gridBagConstraints);

        ftxOffhireNumber.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
        ftxOffhireNumber.setMinimumSize(new Dimension(50, 20));
        ftxOffhireNumber.setPreferredSize(new Dimension(80, 20));
        ftxOffhireNumber.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                ftxOffhireNumberActionPerformed(evt);
            }
        });
        ftxOffhireNumber.addPropertyChangeListener(new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                ftxOffhireNumberPropertyChange(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel6.add(ftxOffhireNumber, gridBagConstraints);

        lblOffhireNumber.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
        lblOffhireNumber.setText("Order Number");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel6.add(lblOffhireNumber, gridBagConstraints);

        lblStatus.setText("Status");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel6.add(lblStatus, gridBagConstraints);

        cboStatus.setMinimumSize(new Dimension(100, 20));
        cboStatus.setPreferredSize(new Dimension(100, 20));
        // The status is tracked by the item listener; the action handler does nothing.
        cboStatus.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent evt)
            {
                cboStatusItemStateChanged(evt);
            }
        });
        cboStatus.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                cboStatusActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel6.add(cboStatus, gridBagConstraints);

        jPanel10.add(jPanel6, BorderLayout.CENTER);

        jPanel9.add(jPanel10, BorderLayout.CENTER);

        jPanel8.add(jPanel9, BorderLayout.CENTER);

        jPanel11.setLayout(new FlowLayout(FlowLayout.LEFT));

        showEmpty.setText("Show empty contracts?");
        showEmpty.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        showEmpty.setMargin(new Insets(0, 0, 0, 0));
        // Ticking the box sets showEmptyContracts; it is shown only for Chead documents.
        showEmpty.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                showEmptyItemStateChanged(evt);
            }
        });
        jPanel11.add(showEmpty);

        jPanel8.add(jPanel11, BorderLayout.SOUTH);

        jPanel7.add(jPanel8);

        jPanel2.add(jPanel7, BorderLayout.NORTH);

        add(jPanel2, BorderLayout.CENTER);

    }// </editor-fold>//GEN-END:initComponents

	private void showEmptyItemStateChanged(ItemEvent evt)
	{//GEN-FIRST:event_showEmptyItemStateChanged
    	// Checked gives true, unchecked gives false.
    	setShowEmptyContracts(evt.getStateChange() == ItemEvent.SELECTED);
	}//GEN-LAST:event_showEmptyItemStateChanged

	private void manualRefPropertyChange(PropertyChangeEvent evt) 
	{//GEN-FIRST:event_manualRefPropertyChange
		// Only the committed "value" property counts; other property changes on the field are
		// ignored.
		if (evt.getPropertyName().equals("value"))
        {
			// Null when the field has no value; any entry also enables the search button.
			manualReference = (Integer)manualRef.getValue();
            btnSearch.setEnabled(true);            
        }
	}//GEN-LAST:event_manualRefPropertyChange

	private void manualRefActionPerformed(ActionEvent evt) 
	{//GEN-FIRST:event_manualRefActionPerformed
	}//GEN-LAST:event_manualRefActionPerformed

	private void cboDocketTypePropertyChange(PropertyChangeEvent evt) 
	{//GEN-FIRST:event_cboDocketTypePropertyChange
        // Index -1 means no selection, as with an empty model, and clears the type.
        if ( cboDocketType.getSelectedIndex() < 0)
        {
        	thisDocketType = null;
        	return;
        }

        // The shadow is the docket type code; a row with a null shadow clears the filter.
        String docketType = (String)thisDocTypeCBM.getSelectedShadow();
        if (docketType == null)
        {
        	thisDocketType = null;
        	return;
        }
        thisDocketType = docketType;
		
	}//GEN-LAST:event_cboDocketTypePropertyChange

	private void cboDocketTypeActionPerformed(ActionEvent evt) 
	{//GEN-FIRST:event_cboDocketTypeActionPerformed
        // Same logic as the property handler, run each time a row is chosen.
        if ( cboDocketType.getSelectedIndex() < 0)
        {
        	thisDocketType = null;
        	return;
        }
        
        String docketType = (String)thisDocTypeCBM.getSelectedShadow();
        if (docketType == null)
        {
        	thisDocketType = null;
        	return;
        }
        thisDocketType = docketType;
        
	}//GEN-LAST:event_cboDocketTypeActionPerformed

	private void beanPlantDescSearchPropertyChange(PropertyChangeEvent evt) 
	{//GEN-FIRST:event_beanPlantDescSearchPropertyChange
        // The description search reports its pick under the "PlantDesc" property.
        if (evt.getPropertyName().equals("PlantDesc"))
        {
            handlePlantLoad(beanPlantDescSearch.getPlantDesc());
        }
	}//GEN-LAST:event_beanPlantDescSearchPropertyChange

	private void beanPlantCodePropertyChange(PropertyChangeEvent evt) 
	{//GEN-FIRST:event_beanPlantCodePropertyChange
        if (evt.getPropertyName().equals("Plant"))
        {
        	// Read on every "Plant" change, even when the selected object is neither a PlantDesc
        	// nor a SingleItem.
        	thisAssetRegister = beanPlantCode.getAssetRegister();
            handlePlantLoad(beanPlantCode.getSelectedObject());
        }
	}//GEN-LAST:event_beanPlantCodePropertyChange

	private void cboHireDeptActionPerformed(ActionEvent evt) 
	{//GEN-FIRST:event_cboHireDeptActionPerformed
        // The group is stored first, and then the sub group combo is given the new group so its
        // list follows it.
        handleHireDeptLoad();
        updateHireDeptGroupModel();
	}//GEN-LAST:event_cboHireDeptActionPerformed

	private void cboHireDeptGroupActionPerformed(ActionEvent evt) 
	{//GEN-FIRST:event_cboHireDeptGroupActionPerformed
        // Keeps the sub group chosen in the combo, whatever its shadow.
        handleHireDeptGroupLoad();
	}//GEN-LAST:event_cboHireDeptGroupActionPerformed

	private void ftxDocNumberActionPerformed(ActionEvent evt) 
	{//GEN-FIRST:event_ftxDocNumberActionPerformed
        // Captures depot and number as Enter is pressed, fires "Number" so clients can search by
        // number, and enables the button; the plant-row listener also calls this with a null
        // event.
        thisLocation = (Depot)((DCSComboBoxModel)cboDepot.getModel()).getSelectedShadow();
        thisDocumentNumber = (Integer)ftxDocNumber.getValue();
        firePropertyChange("Number", null, null);
        btnSearch.setEnabled(true);
	}//GEN-LAST:event_ftxDocNumberActionPerformed

	private void cboDeptGroupActionPerformed(ActionEvent evt) 
	{//GEN-FIRST:event_cboDeptGroupActionPerformed
       // Reads thisDeptGroupCBM, which the department handler keeps in step with the combo.
       handleDeptGroupLoad();
	}//GEN-LAST:event_cboDeptGroupActionPerformed

	private void cboDepartmentActionPerformed(ActionEvent evt) 
	{//GEN-FIRST:event_cboDepartmentActionPerformed
        // The department is looked up before the group combo is swapped.
        handleDepartmentLoad();
        Integer deptId = (Integer)thisDeptCBM.getSelectedShadow();
        // Select All has a null shadow: the shared Select All model is restored and the group
        // cleared.
        if(deptId == null)
        {
        	cboDeptGroup.setModel(emptyDeptGrpModel);
        	thisDeptGroupCBM = emptyDeptGrpModel;
        	thisDeptGroup = null;
        	return;
        }
        // thisDeptGroupCBM is set before setModel and setSelectedIndex so that
        // handleDeptGroupLoad, which reads this field, uses the new model.
        thisDeptGroupCBM = Department.getDeptGroupComboModel(deptId.intValue());
        thisDeptGroupCBM.insertElementAt("Select All", null, 0);
        cboDeptGroup.setModel(thisDeptGroupCBM);
        
        // The new department's list starts on Select All.
        cboDeptGroup.setSelectedIndex(0);
	}//GEN-LAST:event_cboDepartmentActionPerformed

	private void ftxDocNumberPropertyChange(PropertyChangeEvent evt) 
	{//GEN-FIRST:event_ftxDocNumberPropertyChange
        // Committing a number updates the stored number and depot but, unlike Enter, fires no
        // "Number" event.
        if (evt.getPropertyName().equals("value"))
        {
            thisLocation = (Depot)((DCSComboBoxModel)cboDepot.getModel()).getSelectedShadow();
            thisDocumentNumber = (Integer)ftxDocNumber.getValue();
            btnSearch.setEnabled(true);            
        }
	}//GEN-LAST:event_ftxDocNumberPropertyChange

	private void beanProductCodePropertyChange(PropertyChangeEvent evt) 
	{//GEN-FIRST:event_beanProductCodePropertyChange
    	// Any property change replaces the stored type, even with null; the button is enabled only
    	// when a type is set.
    	thisProductType = beanProductCode.getProductType();
    	if (thisProductType != null)
    	{
    		btnSearch.setEnabled(true);
    	}
	}//GEN-LAST:event_beanProductCodePropertyChange

	private void cboSiteActionPerformed(ActionEvent evt) 
	{//GEN-FIRST:event_cboSiteActionPerformed
        // A new site choice reloads the stored customer site.
        handleCustomerSiteLoad();
	}//GEN-LAST:event_cboSiteActionPerformed

	private void beanCustomerCodePropertyChange(PropertyChangeEvent evt) 
	{//GEN-FIRST:event_beanCustomerCodePropertyChange
        // Other property names from the customer bean are ignored.
        if (evt.getPropertyName().equals("Customer"))
        {
            handleCustomerLoad();
            // Let clients know a customer has been selected
            firePropertyChange("Customer", null, null);
        }
	}//GEN-LAST:event_beanCustomerCodePropertyChange

	private void cboDepotItemStateChanged(ItemEvent evt) 
	{//GEN-FIRST:event_cboDepotItemStateChanged
        // Only SELECTED matters; the DESELECTED event for the old row is skipped. The All row
        // gives a null location.
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
            thisLocation = (Depot)((DCSComboBoxModel)cboDepot.getModel()).getSelectedShadow();
        }
	}//GEN-LAST:event_cboDepotItemStateChanged

	private void ftxOffhireNumberActionPerformed(ActionEvent evt) 
	{//GEN-FIRST:event_ftxOffhireNumberActionPerformed
	}//GEN-LAST:event_ftxOffhireNumberActionPerformed

    private void ftxOffhireNumberPropertyChange(PropertyChangeEvent evt) 
    {//GEN-FIRST:event_ftxOffhireNumberPropertyChange
        // Committing the order number also refreshes the depot and the document number from their
        // own widgets.
        if (evt.getPropertyName().equals("value"))
        {
            thisLocation = (Depot)((DCSComboBoxModel)cboDepot.getModel()).getSelectedShadow();
            thisDocumentNumber = (Integer)ftxDocNumber.getValue();
            btnSearch.setEnabled(true);
            
            try {
                // get the offhire document number from the order number field
                String order = ftxOffhireNumber.getText();
                // The raw text is parsed, so "123" gives 123, while empty or non-digit text throws
                // and the earlier order number stays.
                this.thisOffhireNumber = new Integer(order);
            } catch (NumberFormatException e) {
                // user entered string, not a number. do nothing
            }            
        }
    }//GEN-LAST:event_ftxOffhireNumberPropertyChange

	private void cboStatusItemStateChanged(ItemEvent evt) 
	{//GEN-FIRST:event_cboStatusItemStateChanged
        // Runs for deselect and select alike; both read the current selection, so the last event
        // leaves the new status. The All row's null shadow gives null.
        thisStatus = (Integer)((DCSComboBoxModel)cboStatus.getModel()).getSelectedShadow();
        
	}//GEN-LAST:event_cboStatusItemStateChanged

	private void cboStatusActionPerformed(ActionEvent evt) 
	{//GEN-FIRST:event_cboStatusActionPerformed
	}//GEN-LAST:event_cboStatusActionPerformed

	/**
	 * May hold a number set from outside even when the order number field is hidden.
	 */
	public Integer getThisOffhireNumber() {
		return thisOffhireNumber;
	}
	public void setThisOffhireNumber(Integer thisOffhireNumber) {
		this.thisOffhireNumber = thisOffhireNumber;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
    // Inner action that tells clients a search has been requested
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public class Search extends AbstractAction
    {
        /**
         * The action name "Search" becomes the button text.
         */
        public Search()
        {
            super("Search");
            
            // The icon is loaded from the classpath next to this class's package tree.
            this.putValue(AbstractAction.SMALL_ICON, new ImageIcon(beanDocumentSearch.class.getResource("/ie/galrirel/icons/16x16/shadow/gears_run.png")));
            // Clients can tell this action apart by the command "ibdeSearch".
            this.putValue(AbstractAction.ACTION_COMMAND_KEY, "ibdeSearch");
            
        }
        
        /**
         * The event carries no data; clients read the criteria through the getters after it
         * arrives.
         */
        public void actionPerformed(ActionEvent event)
        {
            // Indicate we have been selected
            beanDocumentSearch.this.firePropertyChange("Search", null, null);
        }
    }

    /**
     * Registers the single action listener; a second one is refused.
     */
    public synchronized void addActionListener(ActionListener listener) throws TooManyListenersException
    {
        // Only one listener is kept; registering a second without removing the first throws
        // TooManyListenersException.
        if (actionListener != null)
        {
            throw new TooManyListenersException();
        }
        actionListener = listener;
    }

    public synchronized void removeActionListener(ActionListener listener)
    {
        // The argument is not compared, so any call clears whichever listener is stored.
        actionListener = null;
    }

    private void fireActionListenerActionPerformed(ActionEvent event)
    {
        if (actionListener == null)
        {
            return;
        }
        actionListener.actionPerformed(event);
    }

    /**
     * Transient, so a serialized panel does not keep its listener.
     */
    private transient ActionListener actionListener = null;

    /**
     * Invoked from events or apis
     */
    private void handleCustomerLoad()
    {
        // A null customer clears the stored site and empties the site combo; a real customer gets
        // its own site model, and the first site is selected, which runs the site handler through
        // the combo's action event.
        thisCustomer = beanCustomerCode.getCustomer();
        if (thisCustomer == null)
        {
            thisCustomerSite = null;
            thisCustSiteCBM = new DCSComboBoxModel();
            cboSite.removeAllItems();
        }
        else
        {
            thisCustSiteCBM = thisCustomer.getSitesCBMx();
            cboSite.setModel(thisCustSiteCBM);
            // Index 0 needs at least one site in the model; JComboBox throws
            // IllegalArgumentException for an index past the end.
            cboSite.setSelectedIndex(0);
        }

        // Enabled whether or not a customer was found.
        btnSearch.setEnabled(true);
    }

    private void handleCustomerSiteLoad()
    {
        // Set customer site
        if (thisCustSiteCBM.getSelectedShadow() != null)
        {
        	// Reached only with a non-null shadow; when no site row is selected, thisCustomerSite
        	// keeps its earlier value.
        	CustomerSite thisSite = (CustomerSite)thisCustSiteCBM.getSelectedShadow();
        	// Reload the site via its depot, customer and site keys
        	thisCustomerSite = CustomerSite.findbyDepotCustSite(thisSite.getDepot(), thisSite.getCust(), thisSite.getSite());
        }

        // Enabled even when the stored site did not change.
        btnSearch.setEnabled(true);
    }

    private void handleProjectLoad()
    {
    	// not used at present
        if (thisProjectCBM.getSelectedShadow() != null)
        {
            thisProject = (Project)thisProjectCBM.getSelectedShadow();
        }
        btnSearch.setEnabled(true);
    }
    
    private void handlePlantLoad(Object selectedObject)
    {
        // Accepts a PlantDesc or a SingleItem; anything else, null included, changes nothing and
        // leaves the button as it was. Each branch sets only its own field, so the other field
        // keeps an earlier pick.
        if (selectedObject instanceof PlantDesc)
		{
	        thisPlantDesc = (PlantDesc) selectedObject;
            btnSearch.setEnabled(true);
    	}
    	else if (selectedObject instanceof SingleItem) 
    	{
    		thisSingleItem = (SingleItem)selectedObject;
    		// A zero contract leaves the number untouched; for example, an item on contract 4512
    		// sets thisDocumentNumber to 4512, replacing a typed number until the field commits
    		// again.
    		if(thisSingleItem.getContract() != 0)
    		{
    			thisDocumentNumber = thisSingleItem.getContract();
    		}
            btnSearch.setEnabled(true);
		}
    }

    private void handleLocationLoad()
    {
    	thisLocation = (Depot) thisDepotCBM.getSelectedShadow();
        btnSearch.setEnabled(true);        
    }

    /**
     * Null means the All row or no status chosen yet.
     */
    public Integer getStatus() {
        return thisStatus;
    }
    
    /**
     * Null for the All row, or until a depot event or number entry stores one.
     */
    public Depot getDocumentLocation()
    {
        return thisLocation;
    }

    /**
     * May come from the typed number or from a picked item's contract, whichever was set last.
     */
    public Integer getDocumentNumber()
    {
    	return thisDocumentNumber;
    }

    /**
     * Null before a customer is chosen, or after the customer bean reports none.
     */
    public Customer getCustomer()
    {
        return thisCustomer;
    }
    
    /**
     * May also be preset by setCustomerSite.
     */
    public CustomerSite getCustomerSite()
	{
		return thisCustomerSite;
	}

    /**
     * Last item picked in plant-code mode; description picks do not clear it.
     */
    public SingleItem getSingleItem()
    {
    	return thisSingleItem;
    }

    public PlantDesc getPlantDesc()
    {
    	return thisPlantDesc;
    }

    public AssetRegister getAssetRegister()
    {
    	// Captured with every "Plant" change of the plant-code bean.
    	return thisAssetRegister;
    }

    /**
     * May be null after the product bean reports a change with no type.
     */
    public ProductType getProductType()
	{
		return thisProductType;
	}
    
    /**
     * Null for Select All or when the lookup threw.
     */
    public Department getDepartment()
    {
    	return thisDepartment;
    }
    
    /**
     * Null for Select All, for no department, or when the lookup threw.
     */
    public DepartmentGroup getDeptGroup()
    {
    	return thisDeptGroup;
    }

    public HireDept getHireDept()
    {
    	return thisHireDept;
    }
    
    public ie.torletec.hire.HireDeptGroup getHireDeptGroup()
    {
    	return thisHireDeptGroup;
    }

    /**
     * Null when the docket type combo has no selection or the row has no shadow.
     */
    public String getDocketType()
    {
    	return thisDocketType;
    }

    /**
     * Returns the same flag as isShowEmptyContracts.
     */
    public boolean getShowEmpty() {
		return showEmptyContracts;
	}
    
    private void updateHireDeptGroupModel()
    {
    	// The sub group combo is handed the chosen hire group so its list follows that group.
    	cboHireDeptGroup.setHireDept(cboHireDept.getHireDept());
    }
    
	private void handleDepartmentLoad()
	{
		// The model's shadow is the department id; a lookup that throws is swallowed and leaves
		// null, so to callers a failed lookup looks the same as Select All.
		Integer aIDept = (Integer) thisDeptCBM.getSelectedShadow();
		if (aIDept != null)
		{
			try
			{
				thisDepartment = Department.findbyPK(aIDept);
			}
			catch (Throwable t)
			{
			    thisDepartment = null;
			}
		}
		else
		{
		    thisDepartment = null;
		}
		
	}
	
	private void handleDeptGroupLoad()
	{
		// Same pattern as handleDepartmentLoad, using the group model currently held in
		// thisDeptGroupCBM.
		Integer aIDeptGroup = (Integer) thisDeptGroupCBM.getSelectedShadow();
		if (aIDeptGroup != null)
		{
			try
			{
				thisDeptGroup = DepartmentGroup.findbyPK(aIDeptGroup);
			}
			catch (Throwable t)
			{
			    thisDeptGroup = null;
			}
		}
		else
		{
		    thisDeptGroup = null;
		}
		
	}
	
	private void handleHireDeptLoad()
	{
		// Read from the combo itself rather than from a model shadow.
		thisHireDept =  cboHireDept.getHireDept();
	}
	
	private void handleHireDeptGroupLoad()
	{
		thisHireDeptGroup =  cboHireDeptGroup.getHireDeptGroup();
	}
	
	public void setCustomer(Customer aCustomer)
	{
		// Loads the customer into the code bean and then disables it, so the user cannot change
		// the preset customer.
		beanCustomerCode.setCustomer(aCustomer, false);
		beanCustomerCode.setEnabled(false);
	}
	
	public void setCustomerSite(CustomerSite aSite)
	{
		// The site is stored directly; it is selected in the site model only if one exists from an
		// earlier customer load, and the site combo is disabled either way.
		thisCustomerSite = aSite;
		if(thisCustSiteCBM != null)
		{
			thisCustSiteCBM.setSelectedViaShadow(thisCustomerSite);
		}
		cboSite.setEnabled(false);
	}
	
	/**
	 * Null until a value is committed in the manual reference field.
	 */
	public Integer getManualReference() {
		return manualReference;
	}
	
	/**
	 * Returns true if empty contracts should be searched for
	 */
	public boolean isShowEmptyContracts() {
		return showEmptyContracts;
	}
	
	/**
	 * Set boolean for whether or not user wants to see empty contracts
	 * in the contract search screen
	 * @param showEmptyContracts
	 */
	public void setShowEmptyContracts(boolean showEmptyContracts) {
		// This does not tick or untick the checkbox; the box and the flag can differ until the
		// user clicks it.
		this.showEmptyContracts = showEmptyContracts;
	}

	/**
	 * Give the focus to the custome code bean
	 */
	public void setFocusOnCustomerCode() {
		// Focus goes to the customer code bean so typing can start there.
		beanCustomerCode.requestFocus();
		
	}

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private beanCustomerSearch beanCustomerCode;
    private beanNameAddress beanCustomerNameAddress;
    private beanPlantSearch beanPlantCode;
    private beanPlantDescSearch beanPlantDescSearch;
    private beanDescription beanPlantDescription;
    private beanProductTypeSearch beanProductCode;
    private beanDescription beanProductTypeDescription;
    private beanNameAddress beanSiteNameAddress;
    private ButtonGroup bgp_Closed;
    private ButtonGroup bgp_Entered;
    private ButtonGroup bgp_Promised;
    private JButton btnSearch;
    /**
     * Raw combo types; after fillCombos, setMode and a customer load they hold DCSComboBoxModel
     * instances whose shadows the handlers cast.
     */
    private JComboBox cboDepartment;
    private JComboBox cboDepot;
    private JComboBox cboDeptGroup;
    private JComboBox cboDocketType;
    private ComboHireDept cboHireDept;
    private ComboHireDeptGroup cboHireDeptGroup;
    private JComboBox cboSite;
    private JComboBox cboStatus;
    /**
     * Built in initComponents as a FocusFormattedTextField with Helper's number format, and its
     * value is cast to Integer by the handlers.
     */
    private JFormattedTextField ftxDocNumber;
    private JFormattedTextField ftxOffhireNumber;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JPanel jPanel10;
    private JPanel jPanel11;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JTabbedPane jTabbedPane1;
    private JTabbedPane jTabbedPane2;
    private JLabel lblAssetRegister;
    private JLabel lblCustomer;
    private JLabel lblCustomerAddress;
    private JLabel lblCustomerAddress1;
    private JLabel lblCustomerName;
    private JLabel lblCustomerName1;
    private JLabel lblDepot1;
    private JLabel lblDepot2;
    private JLabel lblDocNumber;
    private JLabel lblDocketType;
    private JLabel lblGroup;
    private JLabel lblGroup1;
    private JLabel lblOffhireNumber;
    private JLabel lblPlantCode1;
    private JLabel lblRegister;
    private JLabel lblStatus;
    private JLabel lblSubGroup;
    private JLabel lblSubGroup1;
    private JFormattedTextField manualRef;
    private JCheckBox showEmpty;
    // End of variables declaration//GEN-END:variables
}
