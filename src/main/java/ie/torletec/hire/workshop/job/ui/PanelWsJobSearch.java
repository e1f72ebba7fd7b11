/*
 * Collects workshop job search criteria in a Swing panel. The criteria are a date range, a
 * customer and site, equipment group, sub group, category and item, product group and sub group,
 * and then either a location, job type and number section or a worklist, engineer and status
 * section, chosen by the mode constructor. Event handlers wired in initComponents cache the chosen
 * entities in fields, and the public getters return those fields. prepareProcess copies each
 * non-empty selection into the ProcessWsJobEnquiry held by the panel, so getEnquiryProcess must be
 * called first. Customer and Number property changes tell outer listeners to read the values
 * again.
 */
package ie.torletec.hire.workshop.job.ui;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.PointOfHireUI.ComboHireDept;
import ie.galrirel.PointOfHireUI.ComboHireDeptGroup;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.Department;
import ie.galrirel.accounts.common.DepartmentGroup;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.LineType;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.beans.beanDescription;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.beans.beanPlantDescSearch;
import ie.galrirel.beans.beanPlantSearch;
import ie.galrirel.beans.beanProductTypeSearch;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DescriptionComparator;
import ie.torletec.hire.AssetRegister;
import ie.torletec.hire.ContractDisposal;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.HireDept;
import ie.torletec.hire.HireDeptGroup;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.Project;
import ie.torletec.hire.RentalLine;
import ie.torletec.hire.SaleLine;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.workshop.data.TaskStatus;
import ie.torletec.hire.workshop.data.WsEquipCategory;
import ie.torletec.hire.workshop.data.WsJobType;
import ie.torletec.hire.workshop.data.WsWorkList;
import ie.torletec.hire.workshop.process.ProcessWsJobEnquiry;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.TooManyListenersException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * This panel is used for workshop job search criteria.
 */
public class PanelWsJobSearch extends JPanel
{
	/**
	 * Enquiry process that prepareProcess fills with criteria. It stays null until
	 * getEnquiryProcess creates it, and prepareProcess uses it without a null check, so that call
	 * must come first.
	 */
	private ProcessWsJobEnquiry thisProcess = null;
	private Project			thisProject 			= null;
	private CustomerSite	thisCustomerSite 		= null;
	private CustomerContact	thisContact 			= null;
	private SaleLine		thisSaleLine 			= null;
	private RentalLine		thisRentalLine 			= null;
	private ContractDisposal thisContractDisposal 	= null;
	private LineType		thisLineType 			= null;
	private DetailLine		currentDetail = null;

	private PlantDesc		thisPlantDesc			= null;
	private AssetRegister 	thisAssetRegister		= null;
	private HireDept 		thisHireDept			= null;
	private HireDeptGroup 	thisHireDeptGroup		= null;
	private Department 		thisDepartment			= null;
	private DepartmentGroup	thisDeptGroup 			= null;
	private ProductType		thisProductType 		= null;
	
	/**
	 * Depot model installed on cboDepot by fillCombos. handleLocationLoad reads its selected
	 * shadow, which is why the cboDepot action listener is only added after fillCombos has
	 * assigned it.
	 */
	private DCSComboBoxModel thisDepotCBM 			= null;
	/**
	 * Site model for the loaded customer. It is null until handleCustomerLoad first runs, which is
	 * why setCustomerSite and prepareProcess test it before use, while handleCustomerSiteLoad
	 * reads it whenever cboSite raises an action event.
	 */
	private DCSComboBoxModel thisCustSiteCBM 		= null;
	private DCSComboBoxModel thisProjectCBM 		= null;
	private DCSComboBoxModel thisHireDeptCBM 		= null;
	private DCSComboBoxModel thisHireDeptGroupCBM 	= null;
	private DCSComboBoxModel thisCategoryCBM 		= null;
	private DCSComboBoxModel thisDeptCBM 			= null;
	/**
	 * Must refer to the model currently installed on cboDeptGroup, because handleDeptGroupLoad
	 * takes the selected shadow from this field and not from the combo; fillCombos and
	 * cboDepartmentActionPerformed update both together.
	 */
	private DCSComboBoxModel thisDeptGroupCBM 		= null;
	/**
	 * Shared one-entry model holding only a Select All entry with a null shadow; it is put back on
	 * the sub group combo whenever no product group is chosen, instead of building a new model
	 * each time.
	 */
	private DCSComboBoxModel emptyDeptGrpModel;
	
	private Customer		thisCustomer 			= null;
	private Depot 			thisDepot 				= null;
	/**
	 * Selected location depot. It starts as the SystemInfo default set in fillCombos and
	 * afterwards follows cboDepot through handleLocationLoad.
	 */
	private Depot 			thisLocation 			= null;
	private WsWorkList		thisWorklist			= null;
	private Worker			thisDriver				= null;
	
	private boolean			userInControl 			= false;
	/**
	 * Number entered in the Number field. It changes only in MODE_JOB, so in worklist mode it
	 * keeps its initial null.
	 */
	private Integer			thisDocumentNumber		= null;

	/**
	 * Display modes accepted by the int constructor; any other value makes that constructor throw
	 * a JDataRuntimeException.
	 */
	public static final int MODE_JOB = 1;
	public static final int MODE_WORKLIST = 2;
	

	/**
	 * Current mode. The default constructor leaves it at MODE_JOB while both the worklist and
	 * location sections stay visible, because only the int constructor hides one of them.
	 */
	private int _searchMode = MODE_JOB;	// JOB or WORKLIST mode
	private beanCustomerSearch beanCustomerCode;
	private beanNameAddress beanCustomerNameAddress;
	private beanPlantDescSearch beanPlantDescSearch;
	private beanDescription beanPlantDescription;
	private beanPlantSearch beanPlantItemSearch;
	private beanProductTypeSearch beanProductCode;
	private beanDescription beanProductTypeDescription;
	private beanNameAddress beanSiteNameAddress;
	private ButtonGroup bgp_Closed;
	private ButtonGroup bgp_Entered;
	private ButtonGroup bgp_Promised;
	private OmniCombo cboCategory;
	private JComboBox cboDepartment;
	private JComboBox cboDepot;
	private JComboBox cboDeptGroup;
	private OmniCombo cboEngineer;
	private ComboHireDept cboHireDept;
	private ComboHireDeptGroup cboHireDeptGroup;
	private OmniCombo cboJobType;
	private JComboBox cboSite;
	private OmniCombo cboStatus;
	private JCheckBox chkNoCompleted1;
	private beanDatePicker fromDate;
	private JFormattedTextField ftxDocNumber;
	private JFormattedTextField ftxWorklistID1;
	private JLabel jLabel1;
	private JLabel jLabel12;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel8;
	private JPanel jPanel4;
	private JPanel jPanel5;
	private JTabbedPane jTabbedPane2;
	private JLabel lblCustomer;
	private JLabel lblCustomerAddress;
	private JLabel lblCustomerAddress1;
	private JLabel lblCustomerName;
	private JLabel lblCustomerName1;
	private JLabel lblDepot1;
	private JLabel lblDepot2;
	private JLabel lblDocNumber1;
	private JLabel lblGroup;
	private JLabel lblGroup1;
	private JLabel lblPlantCode;
	private JLabel lblPlantCode1;
	private JLabel lblSubGroup;
	private JLabel lblSubGroup1;
	private JPanel pnlCustomer;
	private JPanel pnlDatePicker;
	private JPanel pnlLocation;
	private JPanel pnlWorkList;
	private JTabbedPane tbpJobDetails;
	private beanDatePicker toDate;
	
	/**
	 * Default constructor
	 */
	public PanelWsJobSearch()
	{
        // The components must exist before anything below touches them. Without a database
        // connection the panel stops after layout, so the combos keep their layout models, no
        // depot listener or bean links are added, and the site name and address fields stay
        // visible.
        initComponents();
		if ( !DBConnection.isConnected() )
		{
			return;
		}
		// fillCombos runs before the cboDepot listener is registered, so selecting the SystemInfo
		// depot there does not call handleLocationLoad; fillCombos assigns thisLocation itself to
		// cover that.
		fillCombos();
		cboDepot.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				handleLocationLoad();
			}
		});
		
		/**
		 * Customer combo-bean
		 */		
		beanCustomerNameAddress.attachTo(beanCustomerCode);
		
		/**
		 * Hire Equipment Code
		 */
		beanPlantDescription.attachTo(beanPlantDescSearch);
		beanPlantDescription.attachTo(beanPlantItemSearch);

		/**
		 * Product Code
		 */
		beanProductTypeDescription.attachTo(beanProductCode);
		
		userInControl = true;
		/**
		 * initial visibility of some fields
		 */
		beanSiteNameAddress.setVisible(false);
		lblCustomerName.setVisible(false);
		lblCustomerAddress.setVisible(false);
	}
	
	/**
	 * Constructor with a search mode
	 * @param searchMode MODE_JOB or MODE_WORKLIST
	 */
	public PanelWsJobSearch(int searchMode)
	{
		// this() builds and fills the panel first, so the section panels already exist when their
		// visibility is set; an unknown mode throws before _searchMode is changed.
		this();
		switch (searchMode)
		{
		// Job mode shows the job type, location and number section and hides the worklist section,
		// after which the worklist getters return null or false and the worklist setters do
		// nothing, because they test pnlWorkList visibility.
		case MODE_JOB:
			pnlWorkList.setVisible(false);
			pnlLocation.setVisible(true);
			break;
		// Worklist mode does the reverse; the document number handlers also ignore input here,
		// since _searchMode is no longer MODE_JOB.
		case MODE_WORKLIST:
			pnlWorkList.setVisible(true);
			pnlLocation.setVisible(false);
			break;
		default:
			throw new JDataRuntimeException("Invalid display mode " + searchMode);
		}
		_searchMode = searchMode;
	}

	
	private void fillCombos()
	{
		// Any failure while loading a model, including a failed database read, is wrapped in one
		// JDataRuntimeException and propagates out of the constructor, so the panel is not created
		// at all.
		try
		{
			// locations
			thisDepotCBM = Depot.getCBM();
			cboDepot.setModel(thisDepotCBM);
			
			// Set the location combo to the default depot from SystemInfo
			thisLocation = SystemInfo.getDepot();
			// Preselects the SystemInfo default depot in the location combo. thisLocation is
			// assigned here directly because the combo's action listener is only added after
			// fillCombos returns, so handleLocationLoad does not run for this first selection.
			thisDepotCBM.setSelectedViaShadow(thisLocation);
	
			// Job Categories
			cboCategory.init(WsEquipCategory.class, new String[]
			{ "description" }, 
			new DescriptionComparator(), true);
			// The null entry labelled Select All means no category filter; prepareProcess adds the
			// category only for a non-null selection. The status, job type and engineer combos
			// below follow the same pattern.
			cboCategory.setNullText("Select All");
			
			// Statuses
			cboStatus.init(TaskStatus.class, new String[]
			{ "description" }, 
			new DescriptionComparator(), true);
			cboStatus.setNullText("Select All");

			// Job types
			cboJobType.init(WsJobType.class, new String[]
			{ "description" }, 
			new DescriptionComparator(), true);
			cboJobType.setNullText("Select All");

			// Product Group
			thisDeptCBM = Department.getComboModel();
			// Select All is inserted at index 0 with a null shadow, and handleDepartmentLoad and
			// cboDepartmentActionPerformed both read that null as no department.
			thisDeptCBM.insertElementAt("Select All", null, 0);
			cboDepartment.setModel(thisDeptCBM);
			// Product Group Subgroup
			emptyDeptGrpModel = new DCSComboBoxModel();
			emptyDeptGrpModel.addElement("Select All", null);
			cboDeptGroup.setModel(emptyDeptGrpModel);
			thisDeptGroupCBM = emptyDeptGrpModel;
			// Set combos to select all
			cboDepartment.setSelectedIndex(0);
			cboDeptGroup.setSelectedIndex(0);
			
			// Engineers
			cboEngineer.init(Worker.class, new String[]
			{ "named" }, 
			new DescriptionComparator(), true,
			Worker.getWorkersByRole("Engineer"));
			cboEngineer.setNullText("Select All");
	
		}
		catch (Throwable t)
		{
			throw new JDataRuntimeException("Problem with combo's", t);
		}
	}

	// <editor-fold defaultstate="collapsed" desc=" Genereted Code ">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Lays the panel out as five sections stacked by gridy in the outer GridBagLayout: dates
        // at 0, customer and site at 1, the Equipment and Product tabs at 2, worklist at 3 and
        // location at 4. The mode constructor later hides either row 3 or row 4.
        jTabbedPane2 = new JTabbedPane();
        bgp_Entered = new ButtonGroup();
        bgp_Promised = new ButtonGroup();
        bgp_Closed = new ButtonGroup();
        tbpJobDetails = new JTabbedPane();
        jPanel4 = new JPanel();
        lblPlantCode = new JLabel();
        beanPlantDescription = new beanDescription();
        lblGroup = new JLabel();
        // Both hire combos are built with Select All as their empty choice; the group combo is
        // given the selected hire dept through updateHireDeptGroupModel whenever the hire dept
        // changes.
        cboHireDept = new ComboHireDept("Select All");
        lblSubGroup = new JLabel();
        cboHireDeptGroup = new ComboHireDeptGroup("Select All");
        jLabel1 = new JLabel();
        beanPlantDescSearch = new beanPlantDescSearch();
        cboCategory = new OmniCombo();
        beanPlantItemSearch = new beanPlantSearch();
        jPanel5 = new JPanel();
        lblPlantCode1 = new JLabel();
        beanProductCode = new beanProductTypeSearch();
        beanProductTypeDescription = new beanDescription();
        lblGroup1 = new JLabel();
        lblSubGroup1 = new JLabel();
        cboDepartment = new JComboBox();
        cboDeptGroup = new JComboBox();
        pnlCustomer = new JPanel();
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
        cboSite = new JComboBox();
        pnlLocation = new JPanel();
        lblDepot2 = new JLabel();
        lblDocNumber1 = new JLabel();
        // Both number fields use Helper's number format, and their values are later cast to
        // Integer, so the format must produce Integer values or null.
        ftxDocNumber = new FocusFormattedTextField(Helper.getFormatNumber());
        cboDepot = new JComboBox();
        cboJobType = new OmniCombo();
        jLabel6 = new JLabel();
        pnlDatePicker = new JPanel();
        jLabel2 = new JLabel();
        fromDate = new beanDatePicker();
        jLabel4 = new JLabel();
        toDate = new beanDatePicker();
        pnlWorkList = new JPanel();
        jLabel8 = new JLabel();
        ftxWorklistID1 = new FocusFormattedTextField(Helper.getFormatNumber());
        jLabel12 = new JLabel();
        chkNoCompleted1 = new JCheckBox();
        cboEngineer = new OmniCombo();
        jLabel5 = new JLabel();
        cboStatus = new OmniCombo();

        setLayout(new GridBagLayout());

        jPanel4.setLayout(new GridBagLayout());

        lblPlantCode.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblPlantCode.setText("Code");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(5, 0, 0, 0);
        jPanel4.add(lblPlantCode, gridBagConstraints1);

        beanPlantDescription.setEditable(false);
        beanPlantDescription.setFocusable(false);
        beanPlantDescription.setMinimumSize(new java.awt.Dimension(103, 53));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.gridheight = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTH;
        gridBagConstraints1.weighty = 0.4;
        gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
        jPanel4.add(beanPlantDescription, gridBagConstraints1);

        lblGroup.setText("Group");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(5, 0, 0, 0);
        jPanel4.add(lblGroup, gridBagConstraints1);

        cboHireDept.setEnabled(true);
        // Choosing a hire dept runs cboHireDeptActionPerformed, which caches the dept first and
        // then hands it to the group combo.
        cboHireDept.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cboHireDeptActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
        jPanel4.add(cboHireDept, gridBagConstraints1);

        lblSubGroup.setText("Sub Group");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(5, 0, 0, 0);
        jPanel4.add(lblSubGroup, gridBagConstraints1);

        cboHireDeptGroup.setEnabled(true);
        cboHireDeptGroup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cboHireDeptGroupActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
        jPanel4.add(cboHireDeptGroup, gridBagConstraints1);

        jLabel1.setText("Category");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new Insets(5, 0, 0, 0);
        jPanel4.add(jLabel1, gridBagConstraints1);

        beanPlantDescSearch.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                beanPlantDescSearchPropertyChange(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
        jPanel4.add(beanPlantDescSearch, gridBagConstraints1);

        cboCategory.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
        jPanel4.add(cboCategory, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
        jPanel4.add(beanPlantItemSearch, gridBagConstraints1);

        tbpJobDetails.addTab("Equipment", jPanel4);

        jPanel5.setLayout(new GridBagLayout());

        lblPlantCode1.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblPlantCode1.setText("Code");
        lblPlantCode1.setMinimumSize(new java.awt.Dimension(60, 20));
        lblPlantCode1.setPreferredSize(new java.awt.Dimension(60, 20));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(5, 0, 0, 0);
        jPanel5.add(lblPlantCode1, gridBagConstraints1);

        // Any property change from the product search, not only a selection, refreshes
        // thisProductType from the bean.
        beanProductCode.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                beanProductCodePropertyChange(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 0.9;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        jPanel5.add(beanProductCode, gridBagConstraints1);

        beanProductTypeDescription.setEditable(false);
        beanProductTypeDescription.setFocusable(false);
        beanProductTypeDescription.setMinimumSize(new java.awt.Dimension(103, 53));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.gridheight = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTH;
        gridBagConstraints1.weightx = 0.4;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        jPanel5.add(beanProductTypeDescription, gridBagConstraints1);

        lblGroup1.setText("Group");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(5, 0, 0, 0);
        jPanel5.add(lblGroup1, gridBagConstraints1);

        lblSubGroup1.setText("Sub Group");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(5, 0, 0, 0);
        jPanel5.add(lblSubGroup1, gridBagConstraints1);

        cboDepartment.setFont(new Font("Dialog", Font.PLAIN, 11));
        cboDepartment.setMinimumSize(new java.awt.Dimension(140, 20));
        cboDepartment.setPreferredSize(new java.awt.Dimension(140, 20));
        cboDepartment.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cboDepartmentActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        jPanel5.add(cboDepartment, gridBagConstraints1);

        cboDeptGroup.setFont(new Font("Dialog", Font.PLAIN, 11));
        cboDeptGroup.setMinimumSize(new java.awt.Dimension(140, 20));
        cboDeptGroup.setPreferredSize(new java.awt.Dimension(140, 20));
        cboDeptGroup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cboDeptGroupActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        jPanel5.add(cboDeptGroup, gridBagConstraints1);

        tbpJobDetails.addTab("Product", jPanel5);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        add(tbpJobDetails, gridBagConstraints1);

        pnlCustomer.setLayout(new GridBagLayout());

        pnlCustomer.setBorder(BorderFactory.createTitledBorder(""));
        lblDepot1.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblDepot1.setText("Depot");
        lblDepot1.setMinimumSize(new java.awt.Dimension(60, 20));
        lblDepot1.setPreferredSize(new java.awt.Dimension(60, 20));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        pnlCustomer.add(lblDepot1, gridBagConstraints1);

        lblCustomer.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblCustomer.setText("Customer");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        pnlCustomer.add(lblCustomer, gridBagConstraints1);

        lblCustomerName1.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblCustomerName1.setText("Name");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        pnlCustomer.add(lblCustomerName1, gridBagConstraints1);

        lblCustomerAddress1.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblCustomerAddress1.setText("Address");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        pnlCustomer.add(lblCustomerAddress1, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.gridheight = 4;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 0.4;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        pnlCustomer.add(beanCustomerNameAddress, gridBagConstraints1);

        beanCustomerCode.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                beanCustomerCodePropertyChange(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.gridheight = 2;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 0.9;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        pnlCustomer.add(beanCustomerCode, gridBagConstraints1);

        jLabel3.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel3.setText("Site");
        jLabel3.setMinimumSize(new java.awt.Dimension(60, 20));
        jLabel3.setPreferredSize(new java.awt.Dimension(60, 20));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 9;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        pnlCustomer.add(jLabel3, gridBagConstraints1);

        // These site labels and beanSiteNameAddress are hidden by the connected constructor, which
        // leaves cboSite as the only visible site control.
        lblCustomerName.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblCustomerName.setText("Name");
        lblCustomerName.setEnabled(false);
        lblCustomerName.setFocusable(false);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 10;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        pnlCustomer.add(lblCustomerName, gridBagConstraints1);

        lblCustomerAddress.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblCustomerAddress.setText("Address");
        lblCustomerAddress.setEnabled(false);
        lblCustomerAddress.setFocusable(false);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 11;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        pnlCustomer.add(lblCustomerAddress, gridBagConstraints1);

        beanSiteNameAddress.setEnabled(false);
        beanSiteNameAddress.setFocusable(false);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 10;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.gridheight = 4;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 0.4;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        pnlCustomer.add(beanSiteNameAddress, gridBagConstraints1);

        cboSite.setFont(new Font("Dialog", Font.PLAIN, 11));
        cboSite.setMinimumSize(new java.awt.Dimension(170, 20));
        cboSite.setPreferredSize(new java.awt.Dimension(170, 20));
        // Each site selection, including the one made automatically when a customer loads, runs
        // handleCustomerSiteLoad to refresh thisCustomerSite.
        cboSite.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cboSiteActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 9;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        pnlCustomer.add(cboSite, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        add(pnlCustomer, gridBagConstraints1);

        pnlLocation.setLayout(new GridBagLayout());

        pnlLocation.setBorder(BorderFactory.createTitledBorder(""));
        lblDepot2.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblDepot2.setText("Location");
        lblDepot2.setMinimumSize(new java.awt.Dimension(60, 20));
        lblDepot2.setPreferredSize(new java.awt.Dimension(60, 20));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        pnlLocation.add(lblDepot2, gridBagConstraints1);

        lblDocNumber1.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblDocNumber1.setText("Number");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        pnlLocation.add(lblDocNumber1, gridBagConstraints1);

        ftxDocNumber.setFont(new Font("Dialog", Font.PLAIN, 11));
        ftxDocNumber.setMinimumSize(new java.awt.Dimension(50, 20));
        ftxDocNumber.setPreferredSize(new java.awt.Dimension(80, 20));
        // Enter commits the number and notifies outer listeners; the property listener below also
        // picks up value changes committed when focus leaves the field, which raise no action
        // event.
        ftxDocNumber.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ftxDocNumberActionPerformed(evt);
            }
        });
        ftxDocNumber.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                ftxDocNumberPropertyChange(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        pnlLocation.add(ftxDocNumber, gridBagConstraints1);

        cboDepot.setFont(new Font("Dialog", Font.PLAIN, 11));
        cboDepot.setMinimumSize(new java.awt.Dimension(60, 20));
        cboDepot.setPreferredSize(new java.awt.Dimension(120, 20));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 0.9;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        pnlLocation.add(cboDepot, gridBagConstraints1);

        cboJobType.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        pnlLocation.add(cboJobType, gridBagConstraints1);

        jLabel6.setText("Job Type");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        pnlLocation.add(jLabel6, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        add(pnlLocation, gridBagConstraints1);

        pnlDatePicker.setLayout(new GridBagLayout());

        pnlDatePicker.setBorder(BorderFactory.createTitledBorder(""));
        jLabel2.setText("Date From");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        pnlDatePicker.add(jLabel2, gridBagConstraints1);

        // The From and To listeners together keep To no earlier than From, whichever picker the
        // user changes.
        fromDate.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                fromDatePropertyChange(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        pnlDatePicker.add(fromDate, gridBagConstraints1);

        jLabel4.setText("Date To");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        pnlDatePicker.add(jLabel4, gridBagConstraints1);

        toDate.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                toDatePropertyChange(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        pnlDatePicker.add(toDate, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        add(pnlDatePicker, gridBagConstraints1);

        pnlWorkList.setLayout(new GridBagLayout());

        pnlWorkList.setBorder(BorderFactory.createTitledBorder(""));
        jLabel8.setText("Worklist ");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        pnlWorkList.add(jLabel8, gridBagConstraints1);

        ftxWorklistID1.setColumns(8);
        ftxWorklistID1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ftxWorklistID1ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        pnlWorkList.add(ftxWorklistID1, gridBagConstraints1);

        jLabel12.setText("Status");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        pnlWorkList.add(jLabel12, gridBagConstraints1);

        // Exclude Complete starts ticked, so isConfirmedExcluded returns true while the worklist
        // section is visible until the user or setConfirmedExcluded clears it.
        chkNoCompleted1.setSelected(true);
        chkNoCompleted1.setText("Exclude Complete");
        chkNoCompleted1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkNoCompleted1.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        pnlWorkList.add(chkNoCompleted1, gridBagConstraints1);

        cboEngineer.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        pnlWorkList.add(cboEngineer, gridBagConstraints1);

        jLabel5.setText("Engineer");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        pnlWorkList.add(jLabel5, gridBagConstraints1);

        cboStatus.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        pnlWorkList.add(cboStatus, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        add(pnlWorkList, gridBagConstraints1);

    }//GEN-END:initComponents

    private void beanPlantDescSearchPropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_beanPlantDescSearchPropertyChange
        
}//GEN-LAST:event_beanPlantDescSearchPropertyChange

    private void ftxWorklistID1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ftxWorklistID1ActionPerformed
        // The cast assumes the field holds an Integer or null. A null id, or one whose lookup
        // throws, leaves both the cached worklist and the field cleared.
        if ( !handleWorklistLoad((Integer)ftxWorklistID1.getValue()) )
        {
            thisWorklist = null;
            ftxWorklistID1.setValue(null);
        }
}//GEN-LAST:event_ftxWorklistID1ActionPerformed

    private void toDatePropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_toDatePropertyChange
        // Moving To before From pulls To back up to From; for example, From on day 12 and To
        // changed to day 9 leaves To on day 12. An empty date on either side skips the check.
        if ((toDate.getDate() != null) && (fromDate.getDate() != null) && (toDate.getDate().compareTo(fromDate.getDate()) < 0))
        {
            toDate.setDate(fromDate.getDate());
        }
}//GEN-LAST:event_toDatePropertyChange

    private void fromDatePropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_fromDatePropertyChange
        // An empty To is filled with the new From, and a To earlier than the new From is raised to
        // it; for example, From moved to day 20 with To on day 15 sets To to day 20. Clearing From
        // leaves To untouched.
        if (fromDate.getDate() != null)
        {
            if (toDate.getDate() == null)
            {
                toDate.setDate(fromDate.getDate());
            }
            else if ( toDate.getDate().compareTo(fromDate.getDate()) < 0)
            {
                toDate.setDate(fromDate.getDate());
            }
        }
}//GEN-LAST:event_fromDatePropertyChange

    private void ftxDocNumberActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ftxDocNumberActionPerformed
        // Number entry is handled only in job mode, where the location and number section is
        // shown.
        if (_searchMode != MODE_JOB)
        {
            return;
        }

        thisDocumentNumber = (Integer)ftxDocNumber.getValue();
        // Old and new values are both null, but a property change whose values are null is still
        // delivered, so outer listeners react and then read getDocumentNumber for the value.
        firePropertyChange("Number", null, null);
}//GEN-LAST:event_ftxDocNumberActionPerformed

    private void cboHireDeptGroupActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cboHireDeptGroupActionPerformed
        handleHireDeptGroupLoad();
}//GEN-LAST:event_cboHireDeptGroupActionPerformed

    private void cboHireDeptActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cboHireDeptActionPerformed
        // The hire dept is cached before the group combo is given it; thisHireDeptGroup itself
        // changes only when cboHireDeptGroup raises its own action event.
        handleHireDeptLoad();
        updateHireDeptGroupModel();
}//GEN-LAST:event_cboHireDeptActionPerformed

    private void cboDeptGroupActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cboDeptGroupActionPerformed
        handleDeptGroupLoad();
}//GEN-LAST:event_cboDeptGroupActionPerformed

    private void cboDepartmentActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cboDepartmentActionPerformed
        // The department is loaded first and then the sub group combo is rebuilt for it. For
        // example, picking a department whose shadow is 7 loads Department 7, installs its group
        // model with Select All at index 0 and selects that entry, which raises cboDeptGroup's
        // action event and clears thisDeptGroup.
        handleDepartmentLoad();
        Integer i = (Integer)thisDeptCBM.getSelectedShadow();
        if ( i == null )
        {
            // The combo, thisDeptGroupCBM and thisDeptGroup are all reset here.
            thisDeptGroupCBM = emptyDeptGrpModel;
            thisDeptGroup = null;
            cboDeptGroup.setModel(emptyDeptGrpModel);
            return;
        }

        // thisDeptGroupCBM is reassigned before the combo receives the model, so any action event
        // raised by setModel or setSelectedIndex makes handleDeptGroupLoad read the new model
        // rather than the old one.
        thisDeptGroupCBM = Department.getDeptGroupComboModel(i.intValue());
        thisDeptGroupCBM.insertElementAt("Select All", null, 0);
        cboDeptGroup.setModel(thisDeptGroupCBM);
        cboDeptGroup.setSelectedIndex(0);
}//GEN-LAST:event_cboDepartmentActionPerformed

    private void ftxDocNumberPropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_ftxDocNumberPropertyChange
        if (_searchMode != MODE_JOB)
        {
            return;
        }

        // Only the value property is used; other property changes from the field are ignored.
        if (evt.getPropertyName().equals("value"))
        {
            thisDocumentNumber = (Integer)ftxDocNumber.getValue();			
        }
}//GEN-LAST:event_ftxDocNumberPropertyChange

    private void beanProductCodePropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_beanProductCodePropertyChange
        thisProductType = beanProductCode.getProductType();
}//GEN-LAST:event_beanProductCodePropertyChange

    private void cboSiteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cboSiteActionPerformed
        // handleCustomerSiteLoad reads thisCustSiteCBM, not the combo's model, so the two must
        // stay in step.
        handleCustomerSiteLoad();
}//GEN-LAST:event_cboSiteActionPerformed

    private void beanCustomerCodePropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_beanCustomerCodePropertyChange
        // Only the Customer property causes a reload. The site choice is rebuilt before listeners
        // outside the panel are told, so when they react, getCustomer and getCustomerSite already
        // reflect the new customer.
        if (evt.getPropertyName().equals("Customer"))
        {
            handleCustomerLoad();
            firePropertyChange("Customer", null, null);
        }
}//GEN-LAST:event_beanCustomerCodePropertyChange
	
	// The listener registration methods
	public synchronized void addActionListener(ActionListener listener)
		throws java.util.TooManyListenersException 
	{
		// The panel holds a single action listener; registering a second one without removing the
		// first throws TooManyListenersException.
		if (actionListener != null) {
			throw new TooManyListenersException();
		}
		actionListener = listener;
	}

	// The listener registration methods
	public synchronized void removeActionListener(ActionListener listener)
	{
		// Removal clears the slot whatever listener is passed in.
		actionListener = null;
	}	
	
	private void fireActionListenerActionPerformed(ActionEvent event)
	{
		// With no listener registered the event is dropped.
		if ( actionListener == null)
		{
			return;
		}
		actionListener.actionPerformed(event);

	}
	
	/**
	 * Single listener slot shared by the add, remove and fire methods; being transient, it is left
	 * out of the panel's default serialized form.
	 */
	private transient ActionListener actionListener = null;


	/**
	 * Rebuilds the site choice from the customer currently held by beanCustomerCode.
	 */
	private void handleCustomerLoad( )
	{
		// get current customer
		thisCustomer = beanCustomerCode.getCustomer();
		// check if customer exists
		if (thisCustomer == null)
		{
			// set empty site combo
			thisCustSiteCBM = new DCSComboBoxModel();
			// The empty model is assigned before removeAllItems, so any site action event raised
			// while the combo is emptied reads the empty model, finds no selection, and leaves
			// thisCustomerSite null.
			thisCustomerSite = null;
			cboSite.removeAllItems();
		}
		else
		{
			// set Sites combo
			thisCustSiteCBM = thisCustomer.getSitesCBMx();
			// Selecting the first site raises cboSite's action event, which runs
			// handleCustomerSiteLoad and sets thisCustomerSite to that site.
			cboSite.setModel(thisCustSiteCBM);
			// select 1st site item as default
			cboSite.setSelectedIndex(0);
		}
	}

	private void handleCustomerSiteLoad( )
	{
		// When nothing is selected, the previous thisCustomerSite is kept. Otherwise the site is
		// looked up again by the depot, customer and site values of the selected entry rather than
		// used as it is.
		if ( thisCustSiteCBM.getSelectedShadow() != null)
		{
			CustomerSite thisSite = (CustomerSite)thisCustSiteCBM.getSelectedShadow();
			thisCustomerSite = CustomerSite.findbyDepotCustSite(
					thisSite.getDepot(),
					thisSite.getCust(),
					thisSite.getSite());
		}
	}	

	private void handleProjectLoad( )
	{
		if ( thisProjectCBM.getSelectedShadow() != null)
		{
			thisProject = (Project)thisProjectCBM.getSelectedShadow();
		}
	}
		
	private void handleLocationLoad( )
	{
		// Called when the location combo changes, so thisLocation follows the chosen depot.
		thisLocation = (Depot)thisDepotCBM.getSelectedShadow();
	}
	
	/**
	 * getDocumentLocation
	 * @return the selected location
	 */
	public Depot getDocumentLocation( )
	{
		return thisLocation;
	}
	
	/**
	 * getDocumentNumber
	 * @return the entered document number
	 */
	public Integer getDocumentNumber( )
	{
		// Null until a number is committed in job mode.
		return thisDocumentNumber;
	}

	/**
	 * getCustomer
	 * @return customer
	 */
	public Customer getCustomer()
	{
		// Assigned by handleCustomerLoad when beanCustomerCode reports a Customer change;
		// setCustomer does not assign it directly.
		return thisCustomer;
	}
	
	
	/**
	 * 
	 * @return CustomerSite
	 */
	public CustomerSite getCustomerSite()
	{
		return thisCustomerSite;
	}

	/**
	 * 
	 * @return PlantDesc
	 */
	public PlantDesc getPlantDesc()
	{
		return thisPlantDesc;
	}

	/**
	 * 
	 * @return AssetRegister
	 */
	public AssetRegister getAssetRegister()
	{
		return thisAssetRegister;
	}

	/**
	 * 
	 * @return ProductType
	 */
	public ProductType getProductType()
	{
		// Kept current by every property change from beanProductCode.
		return thisProductType;
	}

	/**
	 * @return Returns the thisDepartment.
	 */
	public Department getDepartment()
	{
		// Null when Select All is chosen or when the department lookup fails.
		return thisDepartment;
	}

	/**
	 * @return Returns the thisDeptGroup.
	 */
	public DepartmentGroup getDeptGroup()
	{
		// Reset whenever the department changes, and null for Select All or a failed lookup.
		return thisDeptGroup;
	}
	// end product group

	public HireDept getHireDept()
	{
		// Cached from cboHireDept on each of its action events.
		return thisHireDept;
	}

	public HireDeptGroup getHireDeptGroup()
	{
		// Cached from cboHireDeptGroup on each of its action events.
		return thisHireDeptGroup;
	}

	public Date getFromDate()
	{
		// Read live from the picker, so it includes any adjustment made by the date listeners.
		return fromDate.getDate();
	}

	public Date getToDate()
	{
		// Read live from the picker; the listeners keep it no earlier than the From date when both
		// are set.
		return toDate.getDate();
	}

	public Integer getLineType()
	{
		return (Integer)thisCategoryCBM.getSelectedShadow();
	}
	
	private void updateHireDeptGroupModel()
	{
		// Hands the current hire dept to the group combo; it runs after handleHireDeptLoad has
		// cached the dept.
		cboHireDeptGroup.setHireDept(cboHireDept.getHireDept());
	}

	
	/*
	 * Products
	 */
	private void handleDepartmentLoad( )
	{
		// Looks the department up by the selected shadow key. A null key, meaning Select All, and
		// any Throwable from the lookup both leave thisDepartment null, so a failed lookup acts as
		// no filter.
		Integer aIDept = (Integer)thisDeptCBM.getSelectedShadow();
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

	private void handleDeptGroupLoad( )
	{
		// Same pattern as handleDepartmentLoad, but the shadow comes from thisDeptGroupCBM, which
		// is why that field must match the combo's model.
		Integer aIDeptGroup = (Integer)thisDeptGroupCBM.getSelectedShadow();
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
	//end product

	private void handleHireDeptLoad()
	{
		thisHireDept = cboHireDept.getHireDept();
	}

	private void handleHireDeptGroupLoad()
	{
		thisHireDeptGroup = cboHireDeptGroup.getHireDeptGroup();
	}

	/**
	 * Set the customer
	 * @param aCustomer
	 */
	public void setCustomer(Customer aCustomer)
	{
		// The customer is given to the search bean, which is then disabled so the user cannot
		// change it; thisCustomer follows only if the bean reports a Customer change to
		// beanCustomerCodePropertyChange.
		beanCustomerCode.setCustomer(aCustomer);
		beanCustomerCode.setEnabled(false);
	}

	/**
	 * Set the Customer Site
	 * @param aSite
	 */
	public void setCustomerSite(CustomerSite aSite)
	{
		// The site is stored directly. The combo selection is synced only once handleCustomerLoad
		// has built a site model, and the site combo is locked either way.
		thisCustomerSite = aSite;
		if (thisCustSiteCBM != null)
		{
			thisCustSiteCBM.setSelectedViaShadow(thisCustomerSite);
		}
		cboSite.setEnabled(false);
	}

	private boolean handleWorklistLoad( Integer worklistId)
	{
		// Returns true when findbyPK returns without throwing. A null id, or any Throwable raised
		// by the lookup, clears the cached worklist and the field and returns false.
		if (worklistId != null)
		{
			try
			{
				thisWorklist = WsWorkList.findbyPK(worklistId);
				return true;
			}
			catch (Throwable e)
			{	
			}
		}
		thisWorklist = null;
		ftxWorklistID1.setValue(null);
		return false;
	}
	
	/**
	 * getWorklist
	 * @return the worklist, or null when the worklist panel is hidden
	 */
	public WsWorkList getWorklist( )
	{
		// The test is on panel visibility, not on _searchMode, so with the default constructor,
		// where both sections show, the cached worklist is returned.
		if ( !pnlWorkList.isVisible() )
		{
			return null;
		}

		return thisWorklist;
	}

	/**
	 * setWorklist by worklist id
	 */
	public void setWorklist( Integer wid )
	{
		// Ignored while the worklist section is hidden; an id that fails to load leaves the field
		// empty.
		if ( !pnlWorkList.isVisible() )
		{
			return;
		}

		if ( !handleWorklistLoad(wid))
		{
			ftxWorklistID1.setValue(null);
		}
	}	

	/**
	 * setWorklist
	 */
	public void setWorklist( WsWorkList w )
	{
		if ( !pnlWorkList.isVisible() )
		{
			return;
		}			

		// w must not be null, since its number is read for the field. Setting the value raises a
		// property change but no action event, so handleWorklistLoad does not run again and the
		// given object is kept.
		thisWorklist = w;	
		ftxWorklistID1.setValue(new Integer(w.getWorkListNo()));
	}
	
	/**
	 * getEngineer
	 * @return the selected engineer, or null when the worklist panel is hidden
	 */
	public Worker getEngineer( )
	{
		if ( !pnlWorkList.isVisible() )
		{
			return null;
		}

		// The selected item is the Worker itself, or null when "Select All" is chosen.
		return (Worker)cboEngineer.getSelectedItem();
	}	

	/**
	 * setEngineer
	 */
	public void setEngineer( Worker d )
	{
		if ( !pnlWorkList.isVisible() )
		{
			return;
		}

		cboEngineer.setSelectedItem(d);
	}	

	/**
	 * isConfirmedExcluded
	 * @return true if completed items are excluded
	 */
	public boolean isConfirmedExcluded( )
	{
		// A hidden worklist section reads as false, so a panel built with MODE_JOB reports false
		// here whatever the checkbox holds.
		if ( !pnlWorkList.isVisible() )
		{
			return false;
		}

		return chkNoCompleted1.isSelected();
	}	

	/**
	 * setConfirmedExcluded
	 */
	public void setConfirmedExcluded( boolean excl)
	{
		if ( !pnlWorkList.isVisible() )
		{
			return;
		}

		chkNoCompleted1.setSelected(excl);
	}	

	/**
	 * getEnquiryProcess
	 * @return the enquiry process, created on first use
	 */
	public AbstractEnquiryProcess getEnquiryProcess( )
	{
		// Created on the first call and reused afterwards, so every call returns the same instance
		// that prepareProcess fills.
		if (thisProcess == null)
		{
			thisProcess = new ProcessWsJobEnquiry();
		}
		return thisProcess;		
	}	
	
	/**
	 * prepareProcess
	 */
	public void prepareProcess( )
	{
		// Category
		// Each criterion is passed to the process only when something is selected; a null
		// selection ("Select All") adds no filter.
		WsEquipCategory cat = (WsEquipCategory)cboCategory.getSelectedItem();
		String cl = null;
		// Selections are read straight from the combos and beans rather than from the cached
		// fields, and no visibility test is made, so a choice left in a hidden section is still
		// passed on. Each key is set only for a non-null value.
		if (cat != null)
		{				
			thisProcess.setObject("category", cat);
		}
		// Location
		Depot d = (Depot)((DCSComboBoxModel)cboDepot.getModel()).getSelectedShadow();			
		// The location comes from cboDepot's model shadow rather than from thisLocation; while the
		// depot listener is registered the two agree.
		if ( d != null)
		{
			thisProcess.setObject("location", d);
		}
		// Engineer
		Worker eng = (Worker)cboEngineer.getSelectedItem();				
		if (eng != null)
		{				
			thisProcess.setObject("worker", eng);
		}			
		// Job type
		WsJobType	type = (WsJobType)cboJobType.getSelectedItem();
		// Job type and status come from the location and worklist sections respectively, whichever
		// section the mode has shown.
		if ( type != null)
		{
			thisProcess.setObject("job type", type);
		}			

		// Status			
		TaskStatus st = (TaskStatus)cboStatus.getSelectedItem();			
		if ( st != null)
		{
			thisProcess.setObject("status", st);
		}			
		
		// Customer			
		Customer cust = beanCustomerCode.getCustomer();			
		if ( cust != null)
		{
			thisProcess.setObject("customer", cust);
		}			
		
		// Site			
		if ( thisCustSiteCBM != null && thisCustSiteCBM.getSelectedShadow() != null)
		{
			thisProcess.setObject("site", 
					(CustomerSite)thisCustSiteCBM.getSelectedShadow());
		}			
		
		// PlantDesc			
		PlantDesc pd = beanPlantDescSearch.getPlantDesc();
		// The equipment filter uses the description search bean, while the single item filter
		// below uses the item search bean, so both can be set at once.
		if ( pd != null)
		{
			thisProcess.setObject("pdesc", pd);
		}			
		
		// ProductType			
		ProductType pt = beanProductCode.getProductType();
		if ( pt != null)
		{
			thisProcess.setObject("product_type", pt);
		}			

		// Specified Item			
		SingleItem single = (SingleItem) beanPlantItemSearch.getSelectedObject();
		// getSelectedObject is cast to SingleItem, so the item search bean must return that type
		// or null.
		if (single != null)
		{
			thisProcess.setObject("single_item", single);
		}			

	}	
}
