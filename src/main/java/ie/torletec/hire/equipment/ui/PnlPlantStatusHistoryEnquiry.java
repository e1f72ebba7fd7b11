/*
 * Builds a Swing filter panel for a plant status history enquiry and pushes every choice the user
 * makes into one lazily created PlantStatusHistoryEnquiry process. Combos and the department list
 * use DCSComboBoxModel, which pairs each shown label with a hidden "shadow" value; listeners store
 * that shadow under a key such as "status", "location" or "dept" as soon as the selection changes.
 * Department groups and customer sites are loaded on SwingWorker threads and installed on the
 * event thread, and a newer group lookup makes older ones drop their results. The constructor must
 * run initComponents before init, because init installs models on the widgets that initComponents
 * creates.
 */
package ie.torletec.hire.equipment.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.IEnquiry;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.beans.beanDescription;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.beans.beanPlantDescSearch;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSReportJfree8;
import ie.torletec.hire.AssetRegister;
import ie.torletec.hire.HireDept;
import ie.torletec.hire.HireDeptGroup;
import ie.torletec.hire.PlantStatus;
import ie.torletec.hire.equipment.process.PlantStatusHistoryEnquiry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** This Panel acts as an enquiry screen for PlantStatusHistoryEnquiry processes.
 * viewCustomerInfo allows the user to see the customer specific fields (customer lookup, name, address and site).
 */

public class PnlPlantStatusHistoryEnquiry extends JPanel implements IEnquiry
{
	/**
	 * Used only by the two worker done() methods to record a failed background load.
	 */
	private static final Log log = LogFactory.getLog(PnlPlantStatusHistoryEnquiry.class);
	
	/**
	 * Created on first call to getEnquiryProcess; most handlers read this field directly, so it
	 * must exist before any listener fires, which init ensures by calling getEnquiryProcess first.
	 */
	private PlantStatusHistoryEnquiry _enq = null;

	private DCSComboBoxModel _cbmAssetReg = null;
	private DCSComboBoxModel _cbmStatus = null;
	/**
	 * Replaced whenever handleLoadSites finishes, so handlers always read the model currently
	 * shown in cboSite.
	 */
	private DCSComboBoxModel _cbmSite = null;
	private DCSComboBoxModel _cbmLocation = null;
	private DCSComboBoxModel _cbmDept = null;
	/**
	 * Replaced by the department group worker's done(); starts as the blank single-entry model
	 * from handleLoadDeptGroups(null).
	 */
	private DCSComboBoxModel _cbmDeptGroup = null;
	/**
	 * Holds the most recently started group worker; done() compares itself with this so only the
	 * latest lookup updates cboDeptGroup.
	 */
	private SwingWorker<DCSComboBoxModel,Object> deptGroupWorker = null;
	private beanCustomerSearch beanCustomerCode;
	private beanNameAddress beanCustomerNameAddress;
	private beanDescription beanDescription;
	private beanPlantDescSearch beanPlantDesc;
	private JComboBox cboAccountType;
	private JComboBox cboAssetRegister;
	private JComboBox cboDeptGroup;
	private JComboBox cboLocation;
	private JComboBox cboSite;
	private JComboBox cboStatus;
	private JCheckBox chkHistory;
	private beanDatePicker from;
	private JPanel jPanel6;
	private JScrollPane jScrollPane1;
	private JLabel lblAccountType;
	private JLabel lblCode;
	private JLabel lblCustomer;
	private JLabel lblCustomerAddress1;
	private JLabel lblCustomerName1;
	private JLabel lblDepot1;
	private JLabel lblFrom;
	private JLabel lblGroup;
	private JLabel lblLocation;
	private JLabel lblReg;
	private JLabel lblSite;
	private JLabel lblStatus;
	private JLabel lblSubGroup;
	private JLabel lblTo;
	private JList listDept;
	private JPanel pnlStock;
	private beanDatePicker to;
	
	/** Main Constructor to use.*/
	public PnlPlantStatusHistoryEnquiry(boolean viewCustomerInfo)
	{
		// Widgets must exist before init sets their models and before setCustomerVisible hides the
		// customer rows.
		initComponents();
		init();
		setCustomerVisible(viewCustomerInfo);
	}
	
	private void init()
	{
		// Called only for its side effect of creating _enq, so item events fired while the models
		// below are installed find a process to write into.
		getEnquiryProcess();
		 this._cbmAssetReg = AssetRegister.getCBM();
		 this.cboAssetRegister.setModel(this._cbmAssetReg);
		 // The register combo has no "Select All" entry, so a real register is chosen from the
		 // start.
		 this.cboAssetRegister.setSelectedIndex(0);
		 
		 this._cbmLocation = Depot.getCBM();
		 // Index 0 is "Select All" with a null shadow, so choosing it stores null for the location
		 // filter.
		 this._cbmLocation.insertElementAt("Select All", null, 0);
		 this.cboLocation.setModel(this._cbmLocation);
		 this.cboLocation.setSelectedIndex(0);
		 
		 this._cbmDept = HireDept.getET().getComboModel("descr", true);
		 this.listDept.setModel(_cbmDept);
		 // The department list starts with nothing selected, matching the null passed to
		 // handleLoadDeptGroups below, which leaves the group combo blank and disabled.
		 this.listDept.clearSelection();
		 handleLoadDeptGroups(null);
		 
		 this._cbmStatus = PlantStatus.statusCBM();
		 // Same pattern as location: "Select All" carries a null shadow, so the status filter
		 // becomes null.
		 this._cbmStatus.insertElementAt("Select All", null, 0);
		 this.cboStatus.setModel(this._cbmStatus);
		 this.cboStatus.setSelectedIndex(0);
		 
		 beanDescription.attachTo(beanPlantDesc);
		 
		 cboAccountType.setModel( AccountTypeCBM.getCBM());
		 // Index 0 is "All", whose shadow is null.
		 cboAccountType.setSelectedIndex(0);
		 
		 beanCustomerCode.setCustomer(null);
		 beanCustomerNameAddress.attachTo(beanCustomerCode);
		 
		 // Without a customer the site combo gets one blank entry and is disabled.
		 handleLoadSites(null);
		 // Dates stay disabled until "Include history" is ticked.
		 handleEnableDates(false);
	}	
	
	private void initComponents()
	{
		jPanel6 = new JPanel();
		pnlStock = new JPanel();
		lblReg = new JLabel();
		cboAssetRegister = new JComboBox<>();
		cboLocation = new JComboBox<>();
		lblLocation = new JLabel();
		lblGroup = new JLabel();
		cboDeptGroup = new JComboBox<>();
		lblSubGroup = new JLabel();
		lblStatus = new JLabel();
		// These items only exist until init replaces the model with the status model.
		cboStatus = new JComboBox<>(new String[] { "Select All", "Available", "On Hire", "In Repair", "Collection", "Broken Down", "Unavailable", "Sold", "In Transfer", "Mid Disposal"});
		beanPlantDesc = new beanPlantDescSearch();
		lblCode = new JLabel();
		beanDescription = new beanDescription();
		jScrollPane1 = new JScrollPane();
		listDept = new JList<Object>();
		lblAccountType = new JLabel();
		cboAccountType = new JComboBox<>();
		lblDepot1 = new JLabel();
		beanCustomerCode = new ie.galrirel.beans.beanCustomerSearch();
		lblCustomer = new JLabel();
		lblCustomerName1 = new JLabel();
		beanCustomerNameAddress = new beanNameAddress();
		lblCustomerAddress1 = new JLabel();
		lblSite = new JLabel();
		cboSite = new JComboBox<>();
		to = new beanDatePicker();
		lblTo = new JLabel();
		lblFrom = new JLabel();
		from = new beanDatePicker();
		chkHistory = new JCheckBox();

		setLayout(new BorderLayout());

		jPanel6.setLayout(new BorderLayout());

		// Every control sits in this grid: column 0 holds labels, column 1 the inputs, and gridy
		// sets the row order (register, location, groups, code, description, status, account type,
		// customer, site, history, dates).
		pnlStock.setLayout(new GridBagLayout());

		lblReg.setText("Register");
		// A new GridBagConstraints is made for each component so fill, insets and spans set for
		// one widget never carry over to the next.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		pnlStock.add(lblReg, gridBagConstraints);

		cboAssetRegister.setMinimumSize(new Dimension(170, 20));
		cboAssetRegister.setPreferredSize(new Dimension(170, 20));
		cboAssetRegister.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				cboAssetRegisterItemStateChanged(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		pnlStock.add(cboAssetRegister, gridBagConstraints);

		cboLocation.setMinimumSize(new Dimension(170, 20));
		cboLocation.setPreferredSize(new Dimension(170, 20));
		cboLocation.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				cboLocationItemStateChanged(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 5, 0, 0);
		pnlStock.add(cboLocation, gridBagConstraints);

		lblLocation.setText("Location");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		pnlStock.add(lblLocation, gridBagConstraints);

		// "Group" labels the department list on row 2, while "Sub Group" below labels cboDeptGroup
		// on row 3.
		lblGroup.setText("Group");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		pnlStock.add(lblGroup, gridBagConstraints);

		cboDeptGroup.setMinimumSize(new Dimension(170, 20));
		cboDeptGroup.setPreferredSize(new Dimension(170, 20));
		cboDeptGroup.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				cboDeptGroupItemStateChanged(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 5, 0, 0);
		pnlStock.add(cboDeptGroup, gridBagConstraints);

		lblSubGroup.setText("Sub Group");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		pnlStock.add(lblSubGroup, gridBagConstraints);

		lblStatus.setText("Status");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		pnlStock.add(lblStatus, gridBagConstraints);

		cboStatus.setMinimumSize(new Dimension(170, 20));
		cboStatus.setPreferredSize(new Dimension(170, 20));
		// The combo's width is measured from this prototype text instead of from each item.
		cboStatus.setPrototypeDisplayValue(new String("saldhasjhasjkdhasda"));
		cboStatus.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				cboStatusItemStateChanged(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		pnlStock.add(cboStatus, gridBagConstraints);

		beanPlantDesc.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				beanPlantDescPropertyChange(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		pnlStock.add(beanPlantDesc, gridBagConstraints);

		lblCode.setText("Code");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		pnlStock.add(lblCode, gridBagConstraints);

		beanDescription.setPreferredSize(new Dimension(202, 82));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		pnlStock.add(beanDescription, gridBagConstraints);

		listDept.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent evt)
			{
				listDeptValueChanged(evt);
			}
		});
		jScrollPane1.setViewportView(listDept);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		// BOTH lets the scroll pane for the department list grow in both directions within its
		// cell.
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 5, 0, 0);
		pnlStock.add(jScrollPane1, gridBagConstraints);

		lblAccountType.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblAccountType.setText("Account Type");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		pnlStock.add(lblAccountType, gridBagConstraints);

		cboAccountType.setFont(new Font("Dialog", Font.PLAIN, 11));
		cboAccountType.setMinimumSize(new Dimension(170, 20));
		cboAccountType.setPreferredSize(new Dimension(170, 20));
		cboAccountType.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				cboAccountTypeItemStateChanged(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		pnlStock.add(cboAccountType, gridBagConstraints);

		lblDepot1.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblDepot1.setText("Depot");
		lblDepot1.setMinimumSize(new Dimension(60, 20));
		lblDepot1.setPreferredSize(new Dimension(60, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		pnlStock.add(lblDepot1, gridBagConstraints);

		beanCustomerCode.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				beanCustomerCodePropertyChange(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 12;
		// Spans rows 12 and 13 so the "Depot" and "Customer" labels both sit beside the customer
		// search.
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		pnlStock.add(beanCustomerCode, gridBagConstraints);

		lblCustomer.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblCustomer.setText("Customer");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 0, 5, 0);
		pnlStock.add(lblCustomer, gridBagConstraints);

		lblCustomerName1.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblCustomerName1.setText("Name");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 14;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		pnlStock.add(lblCustomerName1, gridBagConstraints);

		beanCustomerNameAddress.setPreferredSize(new Dimension(200, 83));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 14;
		// Spans rows 14 to 17, beside the "Name" and "Address" labels.
		gridBagConstraints.gridheight = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		pnlStock.add(beanCustomerNameAddress, gridBagConstraints);

		lblCustomerAddress1.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblCustomerAddress1.setText("Address");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 15;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		pnlStock.add(lblCustomerAddress1, gridBagConstraints);

		lblSite.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblSite.setText("Site");
		lblSite.setMinimumSize(new Dimension(60, 20));
		lblSite.setPreferredSize(new Dimension(60, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 18;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		pnlStock.add(lblSite, gridBagConstraints);

		cboSite.setFont(new Font("Dialog", Font.PLAIN, 11));
		cboSite.setMinimumSize(new Dimension(170, 20));
		cboSite.setPreferredSize(new Dimension(170, 20));
		cboSite.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				cboSiteItemStateChanged(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 18;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		pnlStock.add(cboSite, gridBagConstraints);

		// Starts disabled; handleEnableDates switches both pickers and their labels together.
		to.setEnabled(false);
		to.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				toPropertyChange(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 21;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(2, 6, 2, 2);
		pnlStock.add(to, gridBagConstraints);

		lblTo.setText("To date");
		lblTo.setEnabled(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 21;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(3, 0, 0, 0);
		pnlStock.add(lblTo, gridBagConstraints);

		lblFrom.setText("From date");
		lblFrom.setEnabled(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 20;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		pnlStock.add(lblFrom, gridBagConstraints);

		from.setEnabled(false);
		from.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				fromPropertyChange(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 20;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(2, 6, 2, 2);
		pnlStock.add(from, gridBagConstraints);

		chkHistory.setText("Include history");
		chkHistory.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				chkHistoryItemStateChanged(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 19;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		pnlStock.add(chkHistory, gridBagConstraints);

		// Placing the grid at NORTH keeps it at the top at its preferred height instead of
		// stretching it.
		jPanel6.add(pnlStock, BorderLayout.NORTH);

		// A null constraint in BorderLayout puts jPanel6 in the centre.
		add(jPanel6, null);
	}

	/**
	 * Reacts to both ticking and unticking, storing TRUE or null (never FALSE) under "inc_hist".
	 */
	private void chkHistoryItemStateChanged(ItemEvent evt)
	{
		if (evt.getStateChange() == ItemEvent.SELECTED || evt.getStateChange() == ItemEvent.DESELECTED)
		{
			getEnquiryProcess().setObject("inc_hist", chkHistory.isSelected() ? Boolean.TRUE : null);
			// Unticking only disables the pickers; dates already stored under from_date and
			// to_date stay in the process.
			handleEnableDates(chkHistory.isSelected());
		}
	}

	/**
	 * Only "Date" events (exact case) are stored; other property changes from the picker, such as
	 * enabled state, are ignored.
	 */
	private void fromPropertyChange(PropertyChangeEvent evt)
	{
		String name = evt.getPropertyName();
		if (name.equals("Date"))
		{
			getEnquiryProcess().setDate("from_date", from.getDate());
		}
	}

	private void toPropertyChange(PropertyChangeEvent evt)
	{
		String name = evt.getPropertyName();
		if (name.equals("Date"))
		{
			getEnquiryProcess().setDate("to_date", to.getDate());
		}
	}

	/**
	 * Only SELECTED is handled, since changing the selection also fires DESELECTED for the old
	 * item; the blank entry used when no customer is chosen stores null.
	 */
	private void cboSiteItemStateChanged(ItemEvent evt)
	{
		if (evt.getStateChange() == ItemEvent.SELECTED)
		{
			_enq.setObject("cust_site", _cbmSite.getSelectedShadow()); // might be null
		}
	}

	/**
	 * A new customer (or null when cleared) is stored and a fresh site list is loaded for it.
	 */
	private void beanCustomerCodePropertyChange(PropertyChangeEvent evt)
	{
		if("Customer".equalsIgnoreCase(evt.getPropertyName())) 
		{
			Customer c = beanCustomerCode.getCustomer();
			_enq.setObject("cust", c);
			handleLoadSites(c);
		}
	}

	/**
	 * Stores the account type shadow: null for "All", "A" for Account, "C" for Cash.
	 */
	private void cboAccountTypeItemStateChanged(ItemEvent evt)
	{
		if( evt.getStateChange() == ItemEvent.SELECTED)
		{
			_enq.setString("Account Type", (String)((DCSComboBoxModel)cboAccountType.getModel()).getSelectedShadow());
		}
	}

	/**
	 * Events are skipped while the selection is still being adjusted, so one filter update happens
	 * per finished selection.
	 */
	private void listDeptValueChanged(ListSelectionEvent evt)
	{
		if(!evt.getValueIsAdjusting()) 
		{
			// Example: selecting rows 0 and 2 gives two HireDept shadows, stored as a two-element
			// list and used to query groups for both departments.
			int[] selected = listDept.getSelectedIndices();
			List<HireDept> depts = null;
			// depts stays null when nothing is selected, which clears the dept filter and makes
			// handleLoadDeptGroups blank and disable the group combo.
			if(selected.length > 0) 
			{
				depts = new ArrayList<HireDept>();
				for(int i=0;i<selected.length;i++) 
					depts.add((HireDept)_cbmDept.getShadowElementAt(selected[i]));
			}
			_enq.setObject("dept", depts);
			handleLoadDeptGroups(depts);
		}
	}

	/**
	 * The bean reports which property name it fires; only events with that name update "pdesc"
	 * with the chosen plant's code.
	 */
	private void beanPlantDescPropertyChange(PropertyChangeEvent evt)
	{
		if(beanPlantDesc.getPropertyName().equals(evt.getPropertyName())) 
			_enq.setString("pdesc", beanPlantDesc.getPlantDesc().getCod());
	}

	/**
	 * The shadow is a Short status value, or null for "Select All", which the cast passes through
	 * as null.
	 */
	private void cboStatusItemStateChanged(ItemEvent evt)
	{
		if(evt.getStateChange() == ItemEvent.SELECTED) 
			_enq.setShort("status", (Short)_cbmStatus.getSelectedShadow());
	}

	/**
	 * Stores the chosen HireDeptGroup shadow, or null for "Select All" or the blank entry.
	 */
	private void cboDeptGroupItemStateChanged(ItemEvent evt)
	{
		if(evt.getStateChange() == ItemEvent.SELECTED) 
			_enq.setObject("dept_group", _cbmDeptGroup.getSelectedShadow());
	}

	private void cboLocationItemStateChanged(ItemEvent evt)
	{
		if(evt.getStateChange() == ItemEvent.SELECTED) 
			_enq.setObject("location", _cbmLocation.getSelectedShadow());
	}

	/**
	 * Stores the shadow of the chosen register entry.
	 */
	private void cboAssetRegisterItemStateChanged(ItemEvent evt)
	{
		if(evt.getStateChange() == ItemEvent.SELECTED) 
			_enq.setObject("register", _cbmAssetReg.getSelectedShadow());
	}

	/**
	 * Load sites for the specified customer into the site CBM.
	 */
	private void handleLoadSites(final Customer cust)
	{
		// doInBackground builds the model off the event thread; done() runs on the event thread
		// and swaps it into cboSite.
		SwingWorker<DCSComboBoxModel,Object> worker = new SwingWorker<DCSComboBoxModel,Object>() {
			protected  DCSComboBoxModel doInBackground() throws Exception
			{
				DCSComboBoxModel cbm = null;
				// With a customer the customer supplies its own site model; otherwise one blank
				// entry with a null shadow is made.
				if(cust != null) 
					cbm = cust.getSitesCBMx();
				else 
				{
					cbm = new DCSComboBoxModel();
					cbm.addElement("", null);
				}
				return cbm;
			}
	
			protected void done()
			{
				try
				{
					_cbmSite = get();
					cboSite.setModel(_cbmSite);
					cboSite.setSelectedIndex(0);
					// Enabled only when a customer is set, so the blank placeholder cannot be
					// chosen on its own.
					cboSite.setEnabled(cust != null);
				}
				catch (Throwable t)
				{
					// On failure the combo keeps its previous model and the error is only logged.
					log.error(t.getLocalizedMessage(),t);
				}
			}
		};
		worker.execute();
	}
	
	private void handleLoadDeptGroups(final List<HireDept> depts)
	{
		SwingWorker<DCSComboBoxModel,Object> worker = new SwingWorker<DCSComboBoxModel,Object>() {
			protected  DCSComboBoxModel doInBackground() throws Exception
			{
				DCSComboBoxModel cbm = null;
				// A non-null list always has at least one department, since listDeptValueChanged
				// passes null for an empty selection, so the IN list below is never empty.
				if(depts != null) 
				{
					// Each department's getNsuk() value is appended unquoted and comma-separated;
					// for two departments returning 3 and 7 the query ends "in (3,7)".
					StringBuilder sql = new StringBuilder("select distinct * from hire_dept_group where hire_dept in (");
					boolean first = true;
					for(HireDept d:depts) 
					{
						if(!first) sql.append(',');
						sql.append(d.getNsuk());
						first = false;
					}
					sql.append(')');
					List dg = HireDeptGroup.getET().buildListFromSQL(sql.toString());
					cbm = Helper.buildCBM(dg, "descr");
					// Groups get a leading "Select All" with a null shadow, like location and
					// status.
					cbm.insertElementAt("Select All", null, 0);
				}
				else 
				{
					cbm = new DCSComboBoxModel();
					cbm.addElement("", null);
				}
				return cbm;
			}
	
			// Runs on the event thread, where deptGroupWorker is also assigned, so the comparison
			// below sees the latest value without extra locking.
			protected void done()
			{
				// Only the most recent lookup may update the group combo.
				if(this != deptGroupWorker)
					return;
				try
				{
					_cbmDeptGroup = get();
					cboDeptGroup.setModel(_cbmDeptGroup);
					cboDeptGroup.setSelectedIndex(0);
					// The combo is enabled only when departments are selected, so the blank
					// placeholder stays unselectable.
					cboDeptGroup.setEnabled(depts != null);
				}
				catch (Throwable t)
				{
					log.error(t.getLocalizedMessage(),t);
				}
			}
		};
		// Must be set before execute() so this worker's done() recognises itself as current.
		deptGroupWorker = worker;
		worker.execute();
	}
	
	/**
	 * Sets the enabled state of both pickers and labels from ed; when enabling with no from date,
	 * from defaults to the start of the operating date's month.
	 */
	private void handleEnableDates(boolean ed)
	{
		if(ed) 
		{
			// An existing from date is kept, and the to date is never defaulted.
			Date fromDate = from.getDate();
			if(fromDate == null) 
			{
				// Default to 1st of month
				Calendar fdc = Calendar.getInstance();
				fdc.setTime(SystemInfo.getOperatingDate());
				// Example: an operating date on the 17th at 14:30 becomes the 1st of that month at
				// 00:00:00.
				fdc.set(Calendar.DATE, 1);
				fdc.set(Calendar.HOUR_OF_DAY, 0);
				fdc.set(Calendar.MINUTE, 0);
				fdc.set(Calendar.SECOND, 0);
				from.setDate(fdc.getTime());
			}
		}
		lblFrom.setEnabled(ed);
		lblTo.setEnabled(ed);
		from.setEnabled(ed);
		to.setEnabled(ed);
	}

	public String getEnquiryName()
	{
		return "Plant Status";
	}

	/**
	 * Returns the same process instance on every call after the first, so every filter set by the
	 * handlers accumulates in one object.
	 */
	public AbstractEnquiryProcess getEnquiryProcess()
	{
		if(_enq == null)
			_enq = new PlantStatusHistoryEnquiry();
		return _enq;
	}

	public JComponent getGUI()
	{
		return this;
	}

	/**
	 * This panel supplies no report object and always returns null.
	 */
	public DCSReportJfree8 getReport()
	{
		return null;
	}
	
	/**
	 * Shows or hides only the customer rows (depot, customer, name, address and site); account
	 * type and the other filters stay visible.
	 */
	public void setCustomerVisible(boolean visible)
	{
		this.lblDepot1.setVisible(visible);
		this.lblCustomer.setVisible(visible);
		this.lblCustomerAddress1.setVisible(visible);
		this.lblCustomerName1.setVisible(visible);
		this.lblSite.setVisible(visible);
		this.cboSite.setVisible(visible);
		this.beanCustomerCode.setVisible(visible);
		this.beanCustomerNameAddress.setVisible(visible);
	}

	/**
	 * Each control writes its value into the process as it changes, so nothing is gathered here.
	 */
	public void prepareProcess()
	{
	}

	public void handleMultiDocuments(int typ, int[] rows)
	{
		
	}
	
	/** Used for the account type drop down, distinguishing cash from account.
	 */
	private static class AccountTypeCBM extends DCSComboBoxModel
	{
		public AccountTypeCBM()
		{
			super();
		}
		
		/**
		 * Builds three entries; "All" carries a null shadow while "Account" and "Cash" carry the
		 * codes "A" and "C" that cboAccountTypeItemStateChanged stores.
		 */
		public static AccountTypeCBM getCBM()
		{
			AccountTypeCBM cbm = new AccountTypeCBM();
			cbm.addElement("All", null);
			cbm.addElement("Account", "A");
			cbm.addElement("Cash", "C");
			
			return cbm;
		}
		
	}

}
