/*
 * Builds a plant status enquiry form, passes the user's filter choices to an enquiry process, and
 * builds a report from that process's results. The process in thisProcess is created lazily by
 * getEnquiryProcess. prepareProcess, getReport and the "Group by customer" handlers all
 * dereference it without a null check, so the host must call getEnquiryProcess before any of them.
 * prepareProcess writes each chosen filter into the process under a string key, and getReport
 * later reads "status_list" back from it. The rpt field is replaced when a customer is picked and
 * again on every getReport call, and only getReport's instance is handed out.
 */
package ie.galrirel.PointOfHireUI;

import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.ComboDepot;
import ie.galrirel.accounts.common.IEnquiry;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerList;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.beans.beanDescription;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.beans.beanPlantDescSearch;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DescriptionComparator;
import ie.torletec.configuration.ConfigurationManager;
import ie.torletec.hire.AssetRegister;
import ie.torletec.hire.ProcessPlantStatusEnquiryI;
import ie.torletec.hire.ProcessPlantStatusEnquiryOld;
import ie.torletec.hire.ProcessPlantStatusForReportEnquiry;
import ie.torletec.hire.RptPlantStatusReport;
import ie.torletec.hire.workshop.data.WsEquipCategory;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Implements IEnquiry so a generic enquiry host can get this panel's name, process, GUI and report
 * through one interface.
 */
public class PnlPlantStatusEnquiry extends JPanel implements IEnquiry
{

	/**
	 * Null until getEnquiryProcess runs; after that it holds one of two process classes chosen by
	 * system configuration.
	 */
	private ProcessPlantStatusEnquiryI thisProcess;
	/**
	 * Replaced in the constructor, on each customer change and in getReport, so only the instance
	 * built by getReport carries the location, customer and table model.
	 */
	private RptPlantStatusReport rpt;
	
	/**
	 * Model behind cboAssetRegister; prepareProcess reads the selected register from this field
	 * rather than from the combo.
	 */
	private DCSComboBoxModel thisAssetRegCBM;
	/**
	 * Must always be the model currently set on cboSite, because prepareProcess reads the site
	 * selection from this field and not from the combo.
	 */
	private DCSComboBoxModel thisCustSiteCBM;
	private beanCustomerSearch beanCustomerCode;
	private beanNameAddress beanCustomerNameAddress;
	private beanDescription beanDescription;
	private beanPlantDescSearch beanPlantDesc;
	private JComboBox cboAssetRegister;
	private OmniCombo cboCategory;
	private OmniCombo cboCustomerList;
	private ComboDepot cboLocation;
	private JComboBox cboSite;
	private JComboBox cbxAccountType;
	private JCheckBox customerGroup;
	private FocusFormattedTextField ftxtSerial;
	private JLabel lblAccountType;
	private JLabel lblCode;
	private JLabel lblCustomer;
	private JLabel lblCustomerAddress1;
	private JLabel lblCustomerName1;
	private JLabel lblDepot1;
	private JLabel lblLocation;
	private JLabel lblReg;
	private JLabel lblSerialNo;
	private JLabel lblSite;
	private JLabel lblSubGroup1;
	private JLabel lblSubGroup2;
	private PanelHireDeptGroup panelHireDeptGroup;
	private PanelPlantStatus panelPlantStatus1;
  
        /**
         * initComponents must run before init, because init sets models on and hides components
         * that only exist once initComponents has created them.
         */
        public PnlPlantStatusEnquiry(boolean viewCustomerInfo)
	{
		this.initComponents();
		init();
                setCustomerVisible(viewCustomerInfo);
		rpt = new RptPlantStatusReport();
		
	}

	/**
	 * Loads every combo and sub-panel model, then hides all filter controls except the plant code
	 * and description.
	 */
	private void init()
	{
		thisAssetRegCBM = AssetRegister.getCBM();
		cboAssetRegister.setModel(thisAssetRegCBM);
		// Both sub-panels load their data here even though they are hidden below, because
		// prepareProcess still reads their selections.
		panelHireDeptGroup.loadData();
		panelPlantStatus1.loadData();
		// Links the description bean to the plant search bean, which sits directly above it in the
		// grid.
		beanDescription.attachTo(beanPlantDesc);
		
		// Setup the location combobox
		cboLocation.loadModel();
		((DCSComboBoxModel)cboLocation.getModel()).insertElementAt("Select All", null, 0);
		// Index 0 is the "Select All" row, inserted with a null value, so the enquiry starts with
		// no location filter.
		cboLocation.setSelectedIndex(0);
		// bit of config here about defaulting
		if(ConfigurationManager.defaultPlantStatusRepToDepot() )
		{
			// select the row whose depot matches the depot code
			int depot = SystemInfo.getDepot().getCod();
			// The depot's row is found by code; "Select All" (index 0) stays selected when no row
			// matches.
			cboLocation.setDepot(Integer.valueOf(depot));
			if(cboLocation.getDepot() == null)
				cboLocation.setSelectedIndex(0);
		}
		
		// The site combo starts with an empty model and stays disabled until
		// beanCustomerCodePropertyChange installs a customer's sites.
		thisCustSiteCBM = new DCSComboBoxModel();
		cboSite.setModel(thisCustSiteCBM);
		cboSite.setEnabled(false);
		// Links the name and address bean to the customer search bean.
		beanCustomerNameAddress.attachTo(beanCustomerCode);
		
		// Categories are WsEquipCategory objects sorted by description; a null selection is shown
		// as "All" and adds no category filter in prepareProcess.
		cboCategory.init(WsEquipCategory.class, new String[]{"description"}, new DescriptionComparator(), true);
		cboCategory.setNullText("All");
		
		// The customer list combo is only initialised when at least one list name exists;
		// otherwise it keeps no model and its selection stays null.
		if(CustomerList.getCustomerListNames() != null &&
			CustomerList.getCustomerListNames().size()>0)
		{
			cboCustomerList.init(String.class, new String[]{"description"}, new DescriptionComparator(), true, CustomerList.getCustomerListNames());
			cboCustomerList.setNullText("None");
		}		

                // Hidden controls are still read by prepareProcess, so their default selections
                // apply. For example, cbxAccountType keeps index 0 ("All"), which sets no account
                // type key.
                panelHireDeptGroup.setVisible(false);
                panelPlantStatus1.setVisible(false);
                lblAccountType.setVisible(false);
                cbxAccountType.setVisible(false);
                lblSubGroup2.setVisible(false);
                cboCustomerList.setVisible(false);
                lblSite.setVisible(false);
                cboSite.setVisible(false);
                
                customerGroup.setVisible(false);
                
                lblReg.setVisible(false);
                cboAssetRegister.setVisible(false);
                lblLocation.setVisible(false);
                cboLocation.setVisible(false);
                lblSubGroup1.setVisible(false);
                cboCategory.setVisible(false);
                lblSerialNo.setVisible(false);
                ftxtSerial.setVisible(false);

	}

	/**
	 * Creates the components and places them in a GridBagLayout by row: location 1, department
	 * groups 2–6, status 7, category 8, serial 9, code 10, description 11, account type 12,
	 * customer list 13, depot and customer 14–15, name and address 16–19, site 20 and the grouping
	 * checkbox 21.
	 */
	private void initComponents()
	{
		lblCode = new JLabel();
		beanPlantDesc = new beanPlantDescSearch();
		lblReg = new JLabel();
		cboAssetRegister = new JComboBox<>();
		cboLocation = new ComboDepot();
		lblLocation = new JLabel();
		beanDescription = new beanDescription();
		beanCustomerCode = new beanCustomerSearch();
		beanCustomerNameAddress = new beanNameAddress();
		cboSite = new JComboBox<>();
		lblSite = new JLabel();
		lblCustomerAddress1 = new JLabel();
		lblCustomerName1 = new JLabel();
		lblCustomer = new JLabel();
		lblDepot1 = new JLabel();
		lblAccountType = new JLabel();
		cbxAccountType = new JComboBox<>();
		customerGroup = new JCheckBox();
		lblSerialNo = new JLabel();
		ftxtSerial = new FocusFormattedTextField();
		lblSubGroup1 = new JLabel();
		cboCategory = new OmniCombo<>();
		panelHireDeptGroup = new PanelHireDeptGroup();
		lblSubGroup2 = new JLabel();
		cboCustomerList = new OmniCombo<>();
		panelPlantStatus1 = new PanelPlantStatus();

		setLayout(new GridBagLayout());

		lblCode.setText("Code");
		GridBagConstraints gridBagConstraints1;
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 10;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
		add(lblCode, gridBagConstraints1);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 10;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		add(beanPlantDesc, gridBagConstraints1);

		// The register label and its combo get no gridx or gridy, so GridBagLayout places them by
		// RELATIVE positioning after the components added before them instead of at a fixed row.
		lblReg.setText("Register");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
		add(lblReg, gridBagConstraints1);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
		add(cboAssetRegister, gridBagConstraints1);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		add(cboLocation, gridBagConstraints1);

		lblLocation.setText("Location");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
		add(lblLocation, gridBagConstraints1);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 11;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
		add(beanDescription, gridBagConstraints1);

		// Forwards customer search changes to beanCustomerCodePropertyChange, which filters on the
		// property name.
		beanCustomerCode.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				beanCustomerCodePropertyChange(evt);
			}
		});

		// The customer search bean spans rows 14–15 and, with weightx 0.9, takes most of the spare
		// width in its column.
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 14;
		gridBagConstraints1.gridheight = 2;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 0.9;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		add(beanCustomerCode, gridBagConstraints1);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 16;
		gridBagConstraints1.gridheight = 4;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 0.4;
		gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
		add(beanCustomerNameAddress, gridBagConstraints1);

		// The site combo gets a fixed 170x20 minimum and preferred size, so its width does not
		// change with the names of the sites it lists.
		cboSite.setFont(new Font("Dialog", Font.PLAIN, 11));
		cboSite.setMinimumSize(new Dimension(170, 20));
		cboSite.setPreferredSize(new Dimension(170, 20));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 20;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		add(cboSite, gridBagConstraints1);

		lblSite.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblSite.setText("Site");
		lblSite.setMinimumSize(new Dimension(60, 20));
		lblSite.setPreferredSize(new Dimension(60, 20));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 20;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 0, 0, 0);
		add(lblSite, gridBagConstraints1);

		lblCustomerAddress1.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblCustomerAddress1.setText("Address");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 17;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
		add(lblCustomerAddress1, gridBagConstraints1);

		lblCustomerName1.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblCustomerName1.setText("Name");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 16;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
		add(lblCustomerName1, gridBagConstraints1);

		lblCustomer.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblCustomer.setText("Customer");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 15;
		gridBagConstraints1.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
		add(lblCustomer, gridBagConstraints1);

		lblDepot1.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblDepot1.setText("Depot");
		lblDepot1.setMinimumSize(new Dimension(60, 20));
		lblDepot1.setPreferredSize(new Dimension(60, 20));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 14;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
		add(lblDepot1, gridBagConstraints1);

		lblAccountType.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblAccountType.setText("Account Type");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 12;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
		add(lblAccountType, gridBagConstraints1);

		cbxAccountType.setFont(new Font("Dialog", Font.PLAIN, 11));
		// The order of these entries is what prepareProcess's switch relies on: index 0 means no
		// filter, 1 gives "A" and any other index gives "C".
		cbxAccountType.setModel(new DefaultComboBoxModel<>( new String[] { "All", "Account", "Cash" } ));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 12;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		add(cbxAccountType, gridBagConstraints1);

		// The action listener and the property change listener both push the checkbox state into
		// thisProcess, so both rely on getEnquiryProcess having already run.
		customerGroup.setText("Group by customer");
		customerGroup.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				customerGroupActionPerformed(evt);
			}
		});
		customerGroup.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				customerGroupPropertyChange(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 21;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(4, 2, 4, 2);
		add(customerGroup, gridBagConstraints1);

		lblSerialNo.setText("Serial No");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 9;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
		add(lblSerialNo, gridBagConstraints1);

		ftxtSerial.setColumns(16);
		ftxtSerial.setMinimumSize(new Dimension(187, 21));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 9;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		add(ftxtSerial, gridBagConstraints1);

		lblSubGroup1.setText("Category");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 8;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
		add(lblSubGroup1, gridBagConstraints1);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 8;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		add(cboCategory, gridBagConstraints1);

		// The department group panel lays out its own children with FlowLayout and spans both
		// columns over rows 2–6 of this grid.
		panelHireDeptGroup.setLayout(new FlowLayout());

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.gridheight = 5;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		add(panelHireDeptGroup, gridBagConstraints1);

		lblSubGroup2.setText("Customer List");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 13;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
		add(lblSubGroup2, gridBagConstraints1);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 13;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		add(cboCustomerList, gridBagConstraints1);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 7;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		add(panelPlantStatus1, gridBagConstraints1);

	}

	/**
	 * Reacts only to the "Customer" property, compared without regard to case. It builds a new
	 * report, pre-filled with the customer's plant e-mail when a customer is set. It then swaps
	 * the site model: an empty disabled combo when there is no customer, or the customer's own
	 * enabled site list. The field and the combo's model are reassigned together so that
	 * prepareProcess reads the same model the user sees.
	 */
	private void beanCustomerCodePropertyChange(PropertyChangeEvent evt) {
		if("Customer".equalsIgnoreCase(evt.getPropertyName()))
		{
			Customer thisCustomer = beanCustomerCode.getCustomer();
			rpt = new RptPlantStatusReport();
			if(thisCustomer != null)
				rpt.setEmailDefaults(thisCustomer.getPlantEmail(), "Plant Status Report");
			if(beanCustomerCode.getCustomer() == null)
			{
				thisCustSiteCBM = new DCSComboBoxModel();
				cboSite.setEnabled(false);
			}
			else
			{
				thisCustSiteCBM = thisCustomer.getSitesCBMx();
				cboSite.setEnabled(true);
			}
			cboSite.setModel(thisCustSiteCBM);
			// An empty site model is left with no selection, so the first site is only preselected
			// when the customer has at least one.
			if(thisCustSiteCBM.getSize() > 0)
				cboSite.setSelectedIndex(0);
		}
	}

	/**
	 * Fired for any bound property change on the checkbox, not just selection, and each one
	 * resends the current selected state.
	 */
	private void customerGroupPropertyChange(PropertyChangeEvent evt) {
		thisProcess.setGroupByCustomer(customerGroup.isSelected());
	}

	/**
	 * Copies the checkbox state to the process on each click.
	 */
	private void customerGroupActionPerformed(ActionEvent evt) {
		thisProcess.setGroupByCustomer(customerGroup.isSelected());
	}


	
   /**
     * getEnquiryName()
     * 
     * @see ie.galrirel.accounts.common.IEnquiry
     */
    public String getEnquiryName()
    {
        // The fixed name the host shows for this enquiry.
        return "Plant Status";
    }

    /**
     * getEnquiryProcess()
     * 
     * @see ie.galrirel.accounts.common.IEnquiry
     */
    public AbstractEnquiryProcess getEnquiryProcess()
    {
        // The configuration is only checked on the first call; later calls return the same
        // instance even if the setting has changed since.
        if (thisProcess == null)
        {
			if( SystemConfiguration.isUsingOldPlantStatusEnquiry() )
			{
				thisProcess = new ProcessPlantStatusEnquiryOld();
			}
			else
			{
				thisProcess = new ProcessPlantStatusForReportEnquiry();
			}
		}

        // The cast requires whichever class was chosen to extend AbstractEnquiryProcess, since
        // prepareProcess and getReport use its keyed setters and getters.
        return (AbstractEnquiryProcess) thisProcess;
    }

    /**
     * getGUI()
     * 
     * @see ie.galrirel.accounts.common.IEnquiry
     */
    public JComponent getGUI()
    {
        // The panel is itself the enquiry's GUI, so the host embeds this instance directly.
        return this;
    }

    /**
     * getReport()
     * 
     * @see ie.galrirel.accounts.common.IEnquiry
     */
    public DCSReportJfree8 getReport()
    {
		// Each call builds a fresh report, so e-mail defaults set on an earlier rpt are not
		// carried over; the location is taken again from the location combo.
		rpt = new RptPlantStatusReport();
		// A "Select All" location gives a null depot, so the report gets location 0.
		if(cboLocation.getDepot() != null)
			rpt.setLocation(cboLocation.getDepot().getCod());
		else
			rpt.setLocation((short)0);//default to all
		// The three layouts are exclusive and checked in order. A selected customer uses the
		// customer XML and data and pre-fills that customer's plant e-mail. Otherwise, a ticked
		// "Group by customer" reads back the status list that prepareProcess stored. If neither
		// applies, the standard XML file is used.
		if(thisProcess.isCustomerSelected())
		{
			rpt.setEmailDefaults( thisProcess.getCustomer().getPlantEmail(), "Plant Status Report");
			rpt.useCustomerXML(true);
			rpt.setCustomer(thisProcess.getCustomer());
		}
		else if(customerGroup.isSelected())
		{
			List statusList = new Vector();
			statusList = (List)((AbstractEnquiryProcess)thisProcess).getObject("status_list");
			// The status list from the process is dereferenced without a null check, so
			// prepareProcess must already have stored "status_list". An empty list leaves the
			// report ungrouped.
			if(!statusList.isEmpty())
			{
				// The value is boxed as a Short because List.contains compares with equals, and an
				// Integer 2 would never match a Short 2. For example, a list holding 1 and 2
				// groups the report, while a list holding only 1 leaves it ungrouped and sets no
				// XML file either.
				if(statusList.contains(Short.valueOf((short)2)))
					rpt.groupByCustomer(true);
			}
		}
		else
			rpt.setXMLFile();
		// The table model is attached last, after the layout branch has been chosen.
		rpt.setTableModel(thisProcess.getTM());
        return rpt;
    }
    
    /**
     * Shows or hides only the depot and customer labels and the two customer beans; the site combo
     * and grouping checkbox stay as init left them.
     */
    public void setCustomerVisible(boolean visible) {
    lblDepot1.setVisible(visible);
    lblCustomer.setVisible(visible);
    lblCustomerAddress1.setVisible(visible);
    lblCustomerName1.setVisible(visible);
    beanCustomerCode.setVisible(visible);
    beanCustomerNameAddress.setVisible(visible);
    }
    
    /**
     * Copies each chosen filter into the process under a named key. A filter with nothing selected
     * sets nothing, and this method never removes a key.
     */
    @Override
    public void prepareProcess()
    {
		// The plant code is wrapped in brackets and double quotes before it is stored. For
		// example, code ABC is stored under "pdesc" as ("ABC"), and its type is stored separately
		// under "equip_type".
		if(beanPlantDesc.getPlantDesc() != null)
		{
			((AbstractEnquiryProcess)thisProcess).setString("pdesc", "(\""+
				beanPlantDesc.getPlantDesc().getCod() + "\")");
			((AbstractEnquiryProcess)thisProcess).setString("equip_type",
				beanPlantDesc.getPlantDesc().getTyp());
		}
		// The department group and department selections are passed on as the strings the
		// sub-panel returns, and each is skipped when null.
		if(panelHireDeptGroup.getSelectedDeptGroups() != null)
			((AbstractEnquiryProcess)thisProcess).setString("dept_group",
				panelHireDeptGroup.getSelectedDeptGroups());
		if(panelHireDeptGroup.getSelectedDepts() != null)
			((AbstractEnquiryProcess)thisProcess).setString("dept",
				panelHireDeptGroup.getSelectedDepts());
		// The category is stored by its getNsuk() integer, not by its description.
		if(cboCategory.getSelectedItem() != null)
		{
			WsEquipCategory category = (WsEquipCategory)cboCategory.getSelectedItem();
			((AbstractEnquiryProcess)thisProcess).setInt("category", category.getNsuk());
		}//end if we have a category
		// The selected register's code is read from the model field, not from the combo's own
		// selected item.
		if(thisAssetRegCBM.getSelectedShadow() != null)
			((AbstractEnquiryProcess)thisProcess).setString("register",
				((AssetRegister)thisAssetRegCBM.getSelectedShadow()).getCod());
		// Stored as an object rather than a string, because getReport later reads it back as a
		// List to decide on grouping by customer.
		if(panelPlantStatus1.getSelectedStatusList() != null)
			((AbstractEnquiryProcess)thisProcess).setObject("status_list",
				panelPlantStatus1.getSelectedStatusList());
		// The report keeps its own location separate from the process; getReport() sets it on
		// the report it builds, from the location combo.
		if(cboLocation.getDepot() != null)
			((AbstractEnquiryProcess)thisProcess).setInt("location",
				cboLocation.getDepot().getCod());
		
		// Turns the account type index into a code. Index 0 sets no key, 1 sets "A", and any other
		// index, including -1 when nothing is selected, sets "C".
		String accountType = null;
		switch(cbxAccountType.getSelectedIndex())
		{
			// All
			case 0:
				accountType = null;
				break;
			// Account
			case 1:
				accountType = "A";
				break;
			// Cash
			default:
				accountType = "C";
				break;
		}//end select
		if(accountType != null)
			((AbstractEnquiryProcess)thisProcess).setString("Account Type", accountType);
		// A chosen list name is turned by CustomerList into a customer ID string meant for SQL
		// before it is stored.
		if(cboCustomerList.getSelectedItem() != null)
			{
			String myList = (String)cboCustomerList.getSelectedItem();
			if(myList != null)
				((AbstractEnquiryProcess)thisProcess).setString("customer_list",
					CustomerList.getCustomerIDsListForSQL(myList));
			}
		// The customer's code and depot are always set together, from the same customer.
		if(beanCustomerCode.getCustomer() != null)
			{
			((AbstractEnquiryProcess)thisProcess).setString("cust_cod",
				beanCustomerCode.getCustomer().getCod());
			((AbstractEnquiryProcess)thisProcess).setShort("cust_depot",
				beanCustomerCode.getCustomer().getDepot());
			}
		// Reads the site from thisCustSiteCBM, which always matches the model currently shown in
		// cboSite.
		if(thisCustSiteCBM.getSelectedShadow() != null)
			((AbstractEnquiryProcess)thisProcess).setInt("cust_site",
				((CustomerSite)thisCustSiteCBM.getSelectedShadow()).getSite());
		
		// Only empty text is skipped; text made only of spaces is still stored as a serial number
		// filter.
		String serialNo = ftxtSerial.getText();
			if (serialNo.isEmpty() == false)
			{
				((AbstractEnquiryProcess) thisProcess).setString("serial_no", serialNo);
			}
		
	}
    
    public void handleMultiDocuments(int typ, int[] rows)
	{
		
	}
    
}
