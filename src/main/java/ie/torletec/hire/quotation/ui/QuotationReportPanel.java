/*
 * Swing filter form for the quotation report: it lays out customer, order and date filters and
 * forwards each user choice into one lazily created QuotationReportEnquiry under a string key.
 * initComponents builds the widgets and attaches their listeners first, then init fills the
 * department, sales rep, depot and status models, so the listeners are already live when init sets
 * the first selections. Choosing a department starts a SwingWorker that loads that department's
 * groups off the event thread, then installs them in the group combo and enables it. The panel
 * returns itself as its GUI and supplies no JFree report.
 */
package ie.torletec.hire.quotation.ui;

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
import ie.torletec.hire.quotation.QuotationReportEnquiry;
import ie.torletec.hire.quotation.QuotationStatus;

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

public class QuotationReportPanel extends JPanel implements IEnquiry
{
    private static final Log log = LogFactory.getLog(QuotationReportPanel.class);


    /**
     * Created on the first call to getEnquiryProcess and then reused, so every handler writes its
     * filter value into the same object.
     */
    private QuotationReportEnquiry enquiry = null;

    /**
     * The models are kept as fields because the handlers read the selected shadow value from the
     * model rather than the displayed text; _cbmDeptGrp is replaced each time a department-group
     * lookup finishes.
     */
    private  DCSComboBoxModel _cbmDept,_cbmDeptGrp,_cbmSalesRep,_cbmLocation,_cbmStatus ;
    /**
     * The most recently started department-group lookup; done() compares itself against this field
     * so that an older, slower lookup cannot overwrite a newer one's result.
     */
    private SwingWorker<DCSComboBoxModel, Object> deptGroupWorker;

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
    private beanCustomerSearch beanCust;
    private beanNameAddress beanNameAddress1;
    private beanProductTypeSearch beanProductType;
    private beanDatePicker to;

    /** Creates new form QuotationReportPanel */
    public QuotationReportPanel()
    {
        // initComponents must run first, because init calls setModel, setSelectedIndex and
        // setAttached on components that exist only after it.
        initComponents();
        init();
    }

    private void init()
    {

        Vector v = new Vector();
        v.add(null);
        v.add(PlantItemType.SINGLE);
        v.add(PlantItemType.MULTIPLE);

        beanNameAddress1.setAttached(beanCust);

        _cbmDept = Department.getComboModel();
        // Index 0 becomes a 'Select All' entry paired with null, so choosing it hands a null
        // department id to the enquiry and to handleDepartmentGroups, which then leaves the group
        // combo disabled.
        _cbmDept.insertElementAt("Select All", null, 0);
        cboDept.setModel(_cbmDept);
        // The listeners were attached in initComponents, so if this changes the selection the Dept
        // handler fires and records the initial value, possibly creating the enquiry.
        cboDept.setSelectedIndex(0);

        _cbmSalesRep = Operator.getCBMpkAll();
        // Sales reps, and depots below, follow the same pattern of a null-valued 'Select All'
        // entry at index 0 that is selected at the start.
        _cbmSalesRep.insertElementAt("Select All", null, 0);
        cboSalesRep.setModel(_cbmSalesRep);
        cboSalesRep.setSelectedIndex(0);


        _cbmLocation = Depot.getCBM();
        _cbmLocation.insertElementAt("Select All", null, 0);
        cboLocation.setModel(_cbmLocation);
        cboLocation.setSelectedIndex(0);

        _cbmStatus = QuotationStatus.getCBM();
        // Unlike the other combos, status gets no 'Select All' entry and init selects no index
        // here.
        cboStatus.setModel(_cbmStatus);

    }

    @Override
    public String getEnquiryName()
    {
        return "Quotation";
    }

    @Override
    public DCSReportJfree8 getReport()
    {
        // This panel provides no JFree report; callers always receive null.
        return null;
    }

    @Override
    public void handleMultiDocuments(int idx, int[] code)
    {
    }

    @Override
    public AbstractEnquiryProcess getEnquiryProcess()
    {
        // Because creation is lazy, whichever handler fires first creates the enquiry, possibly
        // while init is still setting the first selections.
        if(enquiry == null)
        {
            enquiry = new QuotationReportEnquiry();
        }
        return enquiry;
    }

    @Override
    public JComponent getGUI()
    {
        // The panel itself is the component shown for this enquiry.
        return this;
    }
    public void prepareProcess()
    {
    }
    /**
     * Builds every widget, registers its listener and places it with GridBagLayout in one of three
     * titled sections (Customer, Order, Select Dates). The sections are stacked in jPanel4, which
     * fills the centre of the panel.
     */
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        jPanel4 = new JPanel();
        jPanel5 = new JPanel();
        beanCust = new beanCustomerSearch();
        cboLocation = new JComboBox<>();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        beanNameAddress1 = new beanNameAddress();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jLabel7 = new JLabel();
        cboDept = new JComboBox<>();
        lblDeptGrp = new JLabel();
        cboDeptGrp = new JComboBox<>();
        jLabel8 = new JLabel();
        beanProductType = new beanProductTypeSearch();
        jLabel9 = new JLabel();
        cboSalesRep = new JComboBox<>();
        cboStatus = new JComboBox<>();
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

        // Forwards customer changes to beanCustPropertyChange, which passes on only the 'Customer'
        // property.
        beanCust.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                beanCustPropertyChange(evt);
            }
        });
        // Each component gets a fresh GridBagConstraints, so settings such as the two-row
        // gridheight used here do not carry over to the next add.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 3, 0, 0);
        jPanel5.add(beanCust, gridBagConstraints);

        cboLocation.addItemListener(new ItemListener() {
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

        // With no gridx or gridy set, the Customer section takes the first cell of jPanel4; the
        // Order and date sections are placed explicitly at rows 1 and 2, and each one stretches
        // horizontally.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel4.add(jPanel5, gridBagConstraints);

        jPanel2.setBorder(BorderFactory.createTitledBorder("Order"));
        jPanel2.setLayout(new GridBagLayout());

        jLabel7.setText("Dept");
        // The Dept label and combo use relative placement, so they land in columns 0 and 1 of row
        // 0, ahead of the explicitly placed rows 1 to 4.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(3, 0, 0, 6);
        jPanel2.add(jLabel7, gridBagConstraints);

        cboDept.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                cboDeptItemStateChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(3, 0, 0, 6);
        jPanel2.add(cboDept, gridBagConstraints);

        lblDeptGrp.setText("Dept Group");
        // The group label and combo start disabled; handleDepartmentGroups enables them only when
        // a lookup for a non-null department completes.
        lblDeptGrp.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(3, 0, 0, 6);
        jPanel2.add(lblDeptGrp, gridBagConstraints);

        cboDeptGrp.setEnabled(false);
        cboDeptGrp.addItemListener(new ItemListener() {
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

        // Product type changes reach the enquiry only through beanProductTypePropertyChange, which
        // filters on the bean's own property name.
        beanProductType.addPropertyChangeListener(new PropertyChangeListener() {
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
        // The date rows use gridy 4 and 5; GridBagLayout gives the empty rows above them no
        // height, so the dates still sit at the top of their section.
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

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel4.add(jPanel1, gridBagConstraints);

        // Only jPanel4 is added, in the BorderLayout centre; all other widgets sit inside it.
        add(jPanel4, "Center");

    }

    /**
     * Only 'Date' property events update the enquiry, and the value is read back from the picker
     * rather than taken from the event.
     */
    private void toPropertyChange(PropertyChangeEvent evt) {
        String name = evt.getPropertyName();
        if (name.equals("Date"))
        {
            this.getEnquiryProcess().setDate("To date", to.getDate());
        }

    }

    /**
     * Mirrors toPropertyChange, storing the picker's date under 'From date'.
     */
    private void fromPropertyChange(PropertyChangeEvent evt) {
        String name = evt.getPropertyName();
        if (name.equals("Date"))
        {
            this.getEnquiryProcess().setDate("From date", from.getDate());
        }

    }

    private void cboDeptItemStateChanged(ItemEvent evt)
    {
        // A selection change also fires DESELECTED for the old item, so checking for SELECTED
        // keeps the handler to one run per change.
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
          // Assumes the department model's shadow values are Integers, with null for the 'Select
          // All' entry.
          Integer deptId = (Integer)_cbmDept.getSelectedShadow();
          getEnquiryProcess().setObject("Dept", deptId);
          // Records the department first, then starts the asynchronous group reload. 'Dept Group'
          // keeps its previous value until the reloaded group combo fires its own selection event.
          handleDepartmentGroups(deptId);
        }
    }

    private void cboDeptGrpItemStateChanged(ItemEvent evt)
    {
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
          getEnquiryProcess().setObject("Dept Group", _cbmDeptGrp.getSelectedShadow());
        }
    }

    private void cboSalesRepItemStateChanged(ItemEvent evt)
    {
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
          // Stores the selected rep's shadow value, which is null for 'Select All'.
          getEnquiryProcess().setObject("Sales Rep", _cbmSalesRep.getSelectedShadow());
        }
    }

    private void beanProductTypePropertyChange(PropertyChangeEvent evt)
    {
        // Passes on only the property that the product bean reports as its own, storing the
        // event's new value under 'PLU'.
        if (beanProductType.getPropertyName().equals(evt.getPropertyName()))
            {
                getEnquiryProcess().setObject("PLU", evt.getNewValue());
            }
    }

    private void beanCustPropertyChange(PropertyChangeEvent evt)
    {
        // Comparing from the literal side means that an event with a null property name simply
        // fails the test.
        if( ("Customer").equals(evt.getPropertyName()))
            {
                getEnquiryProcess().setObject("Customer", evt.getNewValue());
            }
    }

    private void cboLocationItemStateChanged(ItemEvent evt)
    {
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
          // Stores the selected depot's shadow value, which is null for 'Select All'.
          getEnquiryProcess().setObject("Location", _cbmLocation.getSelectedShadow());
        }
    }

    private void cboStatusItemStateChanged(ItemEvent evt)
    {
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
          // Status is stored with setInt, whereas the other combos use setObject.
          getEnquiryProcess().setInt("Status", (Integer)_cbmStatus.getSelectedShadow());
        }
    }

    /**
     * Called on the event thread from the Dept handler. It builds a worker whose doInBackground
     * builds the group model away from the event thread and whose done() installs that model back
     * on the event thread, then records the worker as the latest one before starting it.
     */
    private void handleDepartmentGroups(final Integer deptId)
    {
        SwingWorker<DCSComboBoxModel, Object> worker = new SwingWorker<DCSComboBoxModel, Object>()
        {
            @Override
            protected DCSComboBoxModel doInBackground() throws Exception
            {
                DCSComboBoxModel cbm = null;
                if (deptId != null)
                {
                    // If findbyPK throws, the exception escapes doInBackground and surfaces in
                    // done() through get().
                    Department dept = Department.findbyPK(deptId);
                    try
                    {
                        // If this throws, including the NullPointerException raised when findbyPK
                        // returned null, the error is logged and cbm stays null.
                        cbm = dept.getDeptGroupComboModel();
                    }
                    catch(Throwable e)
                    {
                        log.error(e.getLocalizedMessage(), e);
                    }
                }
                if (cbm == null)
                {
                    // A null department or a failed group lookup falls back to an empty model, so
                    // the combo still receives a 'Select All' row.
                    cbm = new DCSComboBoxModel();
                }
                // For example, a department with groups A and B yields [Select All, A, B], and a
                // null department yields just [Select All].
                cbm.insertElementAt("Select All", null, 0);
                return cbm;
            }

            @Override
            protected void done()
            {
                // Only the most recent lookup may update the group combo.
                if (this != deptGroupWorker)
                {
                    return;
                }
                try
                {
                    // get() rethrows any failure from doInBackground wrapped in an
                    // ExecutionException; in that case the old model stays, but the enable state
                    // below is still applied.
                    _cbmDeptGrp = get();
                    cboDeptGrp.setModel(_cbmDeptGrp);
                    // Resetting to 'Select All' can fire cboDeptGrpItemStateChanged, which stores
                    // the new 'Dept Group' value.
                    cboDeptGrp.setSelectedIndex(0);
                }
                catch (Exception e)
                {
                    log.error(e.getLocalizedMessage(), e);
                }

                // The group controls stay disabled while no department is chosen, that is, while
                // 'Select All' is selected.
                boolean enable = (deptId != null);

                lblDeptGrp.setEnabled(enable);
                cboDeptGrp.setEnabled(enable);
            }
        };
        // The field is assigned before execute(), and both this method and done() run on the event
        // thread, so done() sees the latest worker. For example, choosing department 5 and then 7
        // in quick succession: if 5's lookup finishes last, its done() finds 7's worker here and
        // discards its model.
        deptGroupWorker = worker;
        worker.execute();
    }


}
