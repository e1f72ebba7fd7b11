/*
 * Builds a Swing filter form for a sales order enquiry and passes each choice the user makes into
 * one lazily created SalesOrderReportEnquiry. initComponents lays out three titled sections and
 * wires a listener to each control, then init fills the combo boxes. Each listener sends its value
 * to getEnquiryProcess() under a string key: setDate for the two dates, setInt for status and
 * setObject for everything else. Choosing a department starts a SwingWorker that loads that
 * department's groups off the event thread. A worker that is no longer the newest is ignored, so
 * only the latest department choice can refill the group combo.
 */
package ie.torletec.hire.salesorder.ui;

import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.Department;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.IEnquiry;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.beans.beanProductTypeSearch;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSReportJfree8;
import ie.torletec.hire.PlantItemType;
import ie.torletec.hire.salesorder.SalesOrderReportEnquiry;
import ie.torletec.hire.salesorder.SalesOrderStatus;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SalesOrderReportPanel extends JPanel implements IEnquiry {

	private static final Log log = LogFactory.getLog(SalesOrderReportPanel.class);

	
	/**
	 * Created on first use by getEnquiryProcess(), so every handler writes its filter into the
	 * same instance.
	 */
	private SalesOrderReportEnquiry enquiry = null; 

	/**
	 * Models behind the combos; the handlers read getSelectedShadow() from these fields rather
	 * than the displayed text. _cbmDeptGrp stays null until a department-group worker finishes.
	 */
	private DCSComboBoxModel _cbmDept;
	private DCSComboBoxModel _cbmDeptGrp;
	private DCSComboBoxModel _cbmSalesRep;
	private DCSComboBoxModel _cbmLocation;
	private DCSComboBoxModel _cbmStatus;
	/**
	 * Newest department-group worker. done() compares itself with this field to tell whether a
	 * newer lookup has started since.
	 */
	private SwingWorker<DCSComboBoxModel,Object> deptGroupWorker;

	private beanCustomerSearch beanCust;
	private beanNameAddress beanNameAddress1;
	private beanProductTypeSearch beanProductType;
	private ButtonGroup buttonGroup1;
	private ButtonGroup buttonGroup2;
	private JComboBox cboDept;
	private JComboBox cboDeptGrp;
	private JComboBox cboLocation;
	private JComboBox cboSalesRep;
	private JComboBox cboStatus;
	private beanDatePicker from;
	private JLabel jLabel1;
	private JLabel jLabel10;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JLabel jLabel9;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel4;
	private JPanel jPanel5;
	private JLabel lblDeptGrp;
	private beanDatePicker to;
	
	
	/**
	 * init must run second because it sets models on combos that initComponents creates. The
	 * listeners are already attached by then, so any SELECTED event caused by the initial
	 * selections reaches the handlers.
	 */
	public SalesOrderReportPanel()
	{
		initComponents();
		init();
	}
	
	/**
	 * Except for status, each combo gets a "Select All" entry paired with null at index 0, which
	 * is then selected. That null is the value the handlers pass on, and the department handler
	 * treats it as "no department".
	 */
	private void init()
	{
		Vector<PlantItemType> v = new Vector<>();
		v.add(null);
		v.add(PlantItemType.SINGLE);
		v.add(PlantItemType.MULTIPLE);
		
		beanNameAddress1.setAttached(beanCust);
		
		_cbmDept = Department.getComboModel();
		_cbmDept.insertElementAt("Select All", null, 0);
		cboDept.setModel(_cbmDept);
		cboDept.setSelectedIndex(0);
		
		// Sales Rep
		_cbmSalesRep = Operator.getCBMpkAll();
		_cbmSalesRep.insertElementAt("Select All", null, 0);
		cboSalesRep.setModel(_cbmSalesRep);
		cboSalesRep.setSelectedIndex(0);
		
		// Location
		_cbmLocation = Depot.getCBM();
		_cbmLocation.insertElementAt("Select All", null, 0);
		cboLocation.setModel(_cbmLocation);
		cboLocation.setSelectedIndex(0);
		
		// Status
		_cbmStatus = SalesOrderStatus.getCBM();
		// Status gets no "Select All" entry and no explicit selection here, so it starts on
		// whatever selection SalesOrderStatus.getCBM() provides.
		cboStatus.setModel(_cbmStatus);

	}

	@Override
	public String getEnquiryName() {
		return "Sales Order";
	}

	@Override
	public DCSReportJfree8 getReport() {
		return null;
	}

	@Override
	public void handleMultiDocuments(int docType, int[] docIds) {

	}

	/**
	 * Every control handler goes through here, so the first event creates the enquiry and all
	 * later filters accumulate on that object.
	 */
	@Override
	public AbstractEnquiryProcess getEnquiryProcess() {
		if ( enquiry == null )
		{
			enquiry = new SalesOrderReportEnquiry();
		}
		return enquiry;
	}

	@Override
	public JComponent getGUI() {
		return this;
	}

	@Override
	public void prepareProcess() {
		
	}
	
	// CHECKSTYLE:OFF
	/**
	 * This method is called from within the constructor to initialize the form.
	 * 
	 */
	private void initComponents() {
		// All components are created before any layout, so a listener registered below can refer
		// to any field. jPanel4 stacks the Customer, Order and Select Dates sections in rows 0, 1
		// and 2, and sits in the centre of this panel's BorderLayout.
		buttonGroup1 = new ButtonGroup();
		buttonGroup2 = new ButtonGroup();
		jPanel4 = new JPanel();
		jPanel5 = new JPanel();
		beanCust = new beanCustomerSearch();
		cboLocation = new JComboBox<String>();
		jLabel3 = new JLabel();
		jLabel4 = new JLabel();
		jLabel5 = new JLabel();
		beanNameAddress1 = new beanNameAddress();
		jLabel6 = new JLabel();
		jPanel2 = new JPanel();
		jLabel7 = new JLabel();
		cboDept = new JComboBox<String>();
		lblDeptGrp = new JLabel();
		cboDeptGrp = new JComboBox<String>();
		jLabel8 = new JLabel();
		beanProductType = new beanProductTypeSearch();
		jLabel9 = new JLabel();
		cboSalesRep = new JComboBox<String>();
		cboStatus = new JComboBox<String>();
		jLabel10 = new JLabel();
		jPanel1 = new JPanel();
		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		from = new beanDatePicker();
		to = new beanDatePicker();

		setLayout(new BorderLayout());

		jPanel4.setLayout(new GridBagLayout());

		jPanel5.setBorder(BorderFactory.createTitledBorder("Customer"));
		jPanel5.setLayout(new GridBagLayout());

		// The customer bean reports changes as property events; beanCustPropertyChange keeps only
		// the "Customer" property.
		beanCust.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				beanCustPropertyChange(evt);
			}
		});
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		// The customer search spans rows 0 and 1, so it sits beside both the "Depot" and
		// "Customer" labels.
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 3, 0, 0);
		jPanel5.add(beanCust, gridBagConstraints);

		cboLocation.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent evt) {
				cboLocationItemStateChanged(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 3, 0, 0);
		jPanel5.add(cboLocation, gridBagConstraints);

		jLabel3.setText("Depot");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 4, 0, 0);
		jPanel5.add(jLabel3, gridBagConstraints);

		jLabel4.setText("Customer");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(11, 4, 0, 0);
		jPanel5.add(jLabel4, gridBagConstraints);

		jLabel5.setText("Location");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 4, 0, 0);
		jPanel5.add(jLabel5, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 3, 0, 0);
		jPanel5.add(beanNameAddress1, gridBagConstraints);

		jLabel6.setText("Address");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 4, 0, 0);
		jPanel5.add(jLabel6, gridBagConstraints);

		// No gridx or gridy is set, so the Customer section takes the first cell. weightx 1.0 with
		// horizontal fill lets it widen with the panel.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		jPanel4.add(jPanel5, gridBagConstraints);

		jPanel2.setBorder(BorderFactory.createTitledBorder("Order"));
		jPanel2.setLayout(new GridBagLayout());

		jLabel7.setText("Dept");
		// No grid position is set, so the label and the Dept combo fall into columns 0 and 1 of
		// row 0 by relative placement.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(3, 0, 0, 6);
		jPanel2.add(jLabel7, gridBagConstraints);

		cboDept.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent evt) {
				cboDeptItemStateChanged(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(3, 0, 0, 6);
		jPanel2.add(cboDept, gridBagConstraints);

		lblDeptGrp.setText("Dept Group");
		// The group label and combo start disabled. Only a finished department-group worker
		// enables them, and only when a real department is chosen.
		lblDeptGrp.setEnabled(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(3, 0, 0, 6);
		jPanel2.add(lblDeptGrp, gridBagConstraints);

		cboDeptGrp.setEnabled(false);
		cboDeptGrp.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent evt) {
				cboDeptGrpItemStateChanged(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(3, 0, 0, 6);
		jPanel2.add(cboDeptGrp, gridBagConstraints);

		jLabel8.setText("Product Type");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(3, 0, 0, 6);
		jPanel2.add(jLabel8, gridBagConstraints);

		beanProductType.addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				beanProductTypePropertyChange(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(3, 0, 0, 6);
		jPanel2.add(beanProductType, gridBagConstraints);

		jLabel9.setText("Sales Rep");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(3, 0, 0, 6);
		jPanel2.add(jLabel9, gridBagConstraints);

		cboSalesRep.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent evt) {
				cboSalesRepItemStateChanged(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(3, 0, 0, 6);
		jPanel2.add(cboSalesRep, gridBagConstraints);

		cboStatus.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent evt) {
				cboStatusItemStateChanged(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(3, 0, 0, 6);
		jPanel2.add(cboStatus, gridBagConstraints);

		jLabel10.setText("Status");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(3, 0, 0, 6);
		jPanel2.add(jLabel10, gridBagConstraints);

		// The Order section goes in row 1 below Customer and also stretches horizontally.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		jPanel4.add(jPanel2, gridBagConstraints);

		jPanel1.setBorder(BorderFactory.createTitledBorder("Select Dates"));
		jPanel1.setLayout(new GridBagLayout());

		jLabel1.setText("From date");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		jPanel1.add(jLabel1, gridBagConstraints);

		jLabel2.setText("To date");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		jPanel1.add(jLabel2, gridBagConstraints);

		from.addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				fromPropertyChange(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		jPanel1.add(from, gridBagConstraints);

		to.addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				toPropertyChange(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		jPanel1.add(to, gridBagConstraints);

		// The dates section goes in row 2. The date rows inside it use gridy 4 and 5, but only
		// their relative order matters within jPanel1.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		jPanel4.add(jPanel1, gridBagConstraints);

		add(jPanel4, BorderLayout.CENTER);
	}

	/**
	 * Reacts only to the "Date" property and reads the value back from the picker instead of using
	 * the event's new value.
	 */
	private void toPropertyChange(PropertyChangeEvent evt) {
		String name = evt.getPropertyName();
		if ( name.equals("Date") )
			getEnquiryProcess().setDate("To date",to.getDate());
	}

	/**
	 * Mirrors toPropertyChange for the start of the range, under the key "From date".
	 */
	private void fromPropertyChange(PropertyChangeEvent evt) {
		String name = evt.getPropertyName();
		if ( name.equals("Date") )
			getEnquiryProcess().setDate("From date", from.getDate());
	}

	/**
	 * A combo fires DESELECTED for the old item and SELECTED for the new one, so filtering on
	 * SELECTED sends one update per change. For example, picking a department with shadow 7 stores
	 * "Dept"=7 and starts a group lookup for 7. Picking "Select All" stores null, which disables
	 * the group combo once the worker finishes.
	 */
	private void cboDeptItemStateChanged(ItemEvent evt) {
		if ( evt.getStateChange() == ItemEvent.SELECTED)
		{
			Integer deptId = (Integer) _cbmDept.getSelectedShadow();
			getEnquiryProcess().setObject("Dept",deptId);
			handleDepartmentGroups(deptId);
		}
	}

	/**
	 * Reads _cbmDeptGrp, the model most recently installed by a department-group worker.
	 */
	private void cboDeptGrpItemStateChanged(ItemEvent evt) {
		if ( evt.getStateChange() == ItemEvent.SELECTED)
		{
			getEnquiryProcess().setObject("Dept Group",_cbmDeptGrp.getSelectedShadow());
		}
	}

	/**
	 * Stores the chosen operator's shadow, or null for "Select All", under "Sales Rep".
	 */
	private void cboSalesRepItemStateChanged(ItemEvent evt) {
		if ( evt.getStateChange() == ItemEvent.SELECTED)
			getEnquiryProcess().setObject("Sales Rep",_cbmSalesRep.getSelectedShadow());
	}


	/**
	 * The product type bean supplies the property name it fires under, and the event's new value
	 * is stored as "PLU".
	 */
	private void beanProductTypePropertyChange(PropertyChangeEvent evt) {
		if ( beanProductType.getPropertyName().equals(evt.getPropertyName()))
		{
			getEnquiryProcess().setObject("PLU",evt.getNewValue());
		}
	}


	/**
	 * Unlike the date handlers, this one takes the value straight from the event.
	 */
	private void beanCustPropertyChange(PropertyChangeEvent evt) {
		if ( "Customer".equals(evt.getPropertyName()))
			getEnquiryProcess().setObject("Customer",evt.getNewValue());
		
	}


	/**
	 * Stores the depot shadow, or null for "Select All", under "Location".
	 */
	private void cboLocationItemStateChanged(ItemEvent evt) {
		if ( evt.getStateChange() == ItemEvent.SELECTED)
			getEnquiryProcess().setObject("Location",_cbmLocation.getSelectedShadow());
	}


	/**
	 * The shadow is cast to Integer and passed to setInt, so the status model's shadows are read
	 * as integers here.
	 */
	private void cboStatusItemStateChanged(ItemEvent evt) {
		if ( evt.getStateChange() == ItemEvent.SELECTED)
			getEnquiryProcess().setInt("Status",(Integer)_cbmStatus.getSelectedShadow());
	}

	// Loads the department's groups in the background and refreshes the group combo
	private void handleDepartmentGroups(Integer deptId) {
		// A new worker is made per department change, and the captured deptId decides both which
		// groups load and whether the group combo is enabled.
		SwingWorker<DCSComboBoxModel,Object>worker = new SwingWorker<DCSComboBoxModel,Object>(){

			@Override
			protected DCSComboBoxModel doInBackground() throws Exception {
				DCSComboBoxModel cbm = null;
				if ( deptId != null)
				{
					// findbyPK is outside the try, so an exception from it ends doInBackground and
					// resurfaces from get() in done().
					Department dept = Department.findbyPK(deptId);
					try {
						cbm =  dept.getDeptGroupComboModel();
					} catch (Throwable e) {
						log.error(e.getLocalizedMessage(), e);
					}
				}
				if ( cbm == null)
					cbm = new DCSComboBoxModel();
				
				// Prepending "Select All" guarantees at least one entry, which makes
				// setSelectedIndex(0) in done() valid even when the department has no groups.
				cbm.insertElementAt("Select All", null, 0);
				return cbm;
			}

			@Override
			protected void done() {
				// Only the most recent lookup may update the group combo.
				if ( this != deptGroupWorker )
					return;
				
				try {
					// get() rethrows any failure from doInBackground. In that case the old model
					// stays, and the error is logged.
					_cbmDeptGrp = this.get();
					cboDeptGrp.setModel(_cbmDeptGrp);
					// If this changes the selection, the group handler fires and stores the new
					// first entry's shadow as "Dept Group". That resets the group filter after a
					// department change.
					cboDeptGrp.setSelectedIndex(0);

				} catch (Exception e) {
					log.error(e.getLocalizedMessage(),e);
				}
				// This runs even after a failed get(), so the enabled state always follows whether
				// a department was chosen.
				boolean enable = deptId != null;
				lblDeptGrp.setEnabled(enable);
				cboDeptGrp.setEnabled(enable);
			}
		};
		
		// The field is set before execute so that done() of this worker, which can only run later
		// on the event thread, sees itself as the newest.
		deptGroupWorker = worker;
		worker.execute();
	}

}
