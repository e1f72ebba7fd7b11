/*
 * Creates or edits a scaffolding job in a two-page dialog. The "details" card holds customer,
 * site, job type, leader, dates and docket. The "scaffolders" card holds the team and hours worked
 * for one job date at a time. init copies the job into the widgets, then attaches listeners that
 * mark the dialog dirty and enable Save; _programInControl keeps the docket and job-date handlers
 * idle until init has finished. Team and hours for every date the user visits are kept in
 * _timeRecords, which handleShowTimes fills and the move and hours handlers edit. handleSave
 * checks the input, checks stored time records against the new dates, then saves the job, the
 * docket and (unless deferred) the time records in one transaction.
 */
package ie.torletec.hire.scaffolding.ui;

import ie.galrirel.JData.CurrencyCellEditor;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.commonUI.site.SiteCombo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DCSSwingWorker;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.util.StrUtils;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.scaffolding.data.JobType;
import ie.torletec.hire.scaffolding.data.ScaffoldingDocket;
import ie.torletec.hire.scaffolding.data.ScaffoldingDocketStatus;
import ie.torletec.hire.scaffolding.data.ScaffoldingDocketType;
import ie.torletec.hire.scaffolding.data.ScaffoldingGang;
import ie.torletec.hire.scaffolding.data.ScaffoldingJob;
import ie.torletec.hire.scaffolding.data.TimeRecord;
import ie.torletec.hire.scaffolding.data.TimeStatus;
import ie.torletec.hire.scaffolding.scaffolder.ProcessSimpleScaffolderEnquiry;

import java.awt.CardLayout;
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
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * The content pane stacks the card panel above a row of Back, Next, Cancel and Save buttons. Next
 * and Back switch between the two cards, and Save stays disabled until something is changed.
 */
public class EditJobDialog extends DCSDialog {

    /**
     * The job being edited: a new one from the date constructor, or the caller's object, which is
     * changed in place. handleSave copies the widget values into it before saving it, and getJob
     * returns this same object.
     */
    private ScaffoldingJob job;

    /**
     * Set to true only after a successful save. setDirty(true) sets it back to false.
     */
    private boolean isSaved = false;

    private ProcessSimpleScaffolderEnquiry availableEnq;

    private boolean enquiriesRun;

    /**
     * Maps each job date to a map of worker nsuk to hours, with null hours when none were entered.
     * handleShowTimes creates the inner map the first time a date is shown and reuses it after
     * that, so edits on several dates survive date changes and are all written by handleSave. Date
     * keys compare by exact millisecond value.
     */
    private HashMap<Date, HashMap> _timeRecords;

    /**
     * Every worker with the "Scaffolder" role, loaded once in init. handleShowTimes lists in the
     * available table each of these workers who is not yet in the current date's map.
     */
    private List<Worker> _allScaffolders;

    /**
     * The last value accepted from txtHours by txtHoursActionPerformed. It starts at 8 and is null
     * when the field was blank.
     */
    private BigDecimal hours;

    /**
     * The team model for the date on show: name and hours columns, with the worker id in the
     * shadow column. A new model replaces it each time handleShowTimes completes.
     */
    private DCSTableModel tmTeam;

    /**
     * Available scaffolders for the date on show, with the worker id in the shadow column. It is
     * replaced together with tmTeam.
     */
    private DCSTableModel tmAvail;

    /**
     * Filled by handleSave's date-range check and shown inside pnlErrTimeRecs when any stored
     * record falls outside the job dates.
     */
    private DCSTableModel tmTimeRecs;

    /**
     * Built on the first docket search and reused after that. Its shadow column holds the
     * ScaffoldingDocket object behind each row.
     */
    private DCSTableModel tmDockets = null;

    /**
     * The docket that handleSave links to the job. It is taken from the job in init and replaced
     * by a typed number, a search choice or a newly created docket.
     */
    private ScaffoldingDocket _docket = null;

    /**
     * The date given to the constructor. It is the first date shown in beanJobDate and the issue
     * and docket date of any docket made by handleCreateDocket.
     */
    private Date jobDate;

    /**
     * When true, handleSave skips the delete-and-insert of time records, and setDeferSave disables
     * the job date picker.
     */
    private boolean _deferSave = false;

    /**
     * True while init loads the widgets. ftxtDocketNoPropertyChange and beanJobDatePropertyChange
     * ignore events while it is true, so loading a docket number or job date does not trigger
     * lookups, prompts or range checks.
     */
    private boolean _programInControl = true;

    /**
     * Hours shown in the team table for a worker added while txtHours is blank.
     */
    private static final BigDecimal ZERO = BigDecimal.valueOf(0);

    /**
     * Starts a new job on the system operating date.
     */
    public EditJobDialog() {
        this(SystemInfo.getOperatingDate());
    }

    /**
     * Builds a new, unsaved job that starts on d. The same d is also the first date shown on the
     * scaffolders card.
     */
    public EditJobDialog(Date d) {
        /*
         * Create new job
         */
        this.job = new ScaffoldingJob();

        this.job.setStartDate(d);

        this.jobDate = d;

        // initComponents must run before init, because init reads and sets the widgets it creates.
        initComponents();

        init();
    }

    /**
     *
     * @param job ScaffoldingJob
     */
    public EditJobDialog(ScaffoldingJob job, Date jobDate) {
        // The caller's job is changed in place, so its fields change as soon as handleSave runs,
        // even if the caller later discards the dialog.
        this.job = job;

        this.jobDate = jobDate;

        initComponents();

        init();
    }

    /**
     * Loads the job into the widgets, wires the dirty-tracking listeners, builds the time-record
     * table and hours editor, and shows the details card with the team for jobDate. It ends by
     * disabling Save and clearing _programInControl, so changes made during loading do not count
     * as user edits.
     */
    private void init() {

        _timeRecords = new HashMap<Date, HashMap>();

        _allScaffolders = Worker.getWorkersByRole("Scaffolder");

        Date startDate = job.getStartDate();

        Date endDate = null;

        // Links the name and address display to the customer search bean, so that beanCustName
        // follows beanCust.
        beanCustName.setAttached(beanCust);

        cboSite.init(true);

        // A job still in creation has no nsuk yet, so the Job ID field stays blank until it is
        // saved and reopened.
        if(!job.isInCreation()) {
            txtJobId.setText("" + job.getNsuk());
        }

        cboType.setType(new Integer(job.getTypeId()));

        // Customer and site are restored only when the job has a customer code. A stored site is
        // selected directly. Otherwise the site list is filled from the customer, which may be
        // null if the lookup found nothing.
        if(!job.isnullCod()) {
            Customer cust = Customer.findbyLocationCust(job.getDepot(), job.getCod());

            if (null != cust) {
                this.beanCust.setCustomer(cust);
            }

            if(!job.isnullSite()) {
                CustomerSite site = CustomerSite.findbyDepotCustSite(job
                                                                     . getDepot()
                        , job.getCod()
                        , job.getSite());

                if (null != site) {
                    cboSite.setSite(site);
                }
            }
            else {
                cboSite.setCustomer(cust);
            }
        }

        if(!job.isnullDescription()) {
            txtDescription.setText(job.getDescription());
        }

        if(!job.isnullEndDate()) {
            endDate = job.getEndDate();
        }

        beanEndDate.setDate(endDate);

        // The empty entry lets the combo show no leader. setScaffolder(null) then selects it for a
        // job without a stored leader.
        cboTeamLeader.insertNullElement();

        Worker leader = null;

        if(!job.isnullLeaderId()) {
            leader = Worker.findbyPK(new Integer(job.getLeaderId()));
        }

        cboTeamLeader.setScaffolder(leader);

        beanStartDate.setDate(startDate);

        // These dirty listeners are attached after most fields are loaded. Any dirty state raised
        // later in init is undone by the btnSave.setEnabled(false) near its end.
        ItemListener dirtyComboListener =
                new ItemListener() {
                    public void itemStateChanged(ItemEvent evt) { setDirty(true); }
                };

        cboTeamLeader.addItemListener(dirtyComboListener);
        cboType.addItemListener(dirtyComboListener);

        PropertyChangeListener dirtyPropertyListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                String prop = evt.getPropertyName();

                // Only these three property names mark the dialog dirty. Other property events
                // from the beans, such as ancestor or enabled changes, are ignored.
                if("Date".equals(prop) || "Customer".equals(prop) || "CustomerSite".equals(prop)) {
                    setDirty(true);
                }
            }
        };

        beanCust.addPropertyChangeListener(dirtyPropertyListener);
        cboSite.addPropertyChangeListener(dirtyPropertyListener);
        beanStartDate.addPropertyChangeListener(dirtyPropertyListener);
        beanEndDate.addPropertyChangeListener(dirtyPropertyListener);

        // An existing docket shows its number in the docket field. With no docket, the end date
        // picker is disabled and its value stays whatever was loaded above.
        _docket = job.getDocket();

        if(_docket != null) {
            ftxtDocketNo.setValue(new Integer(_docket.getDocketNo()));
        }
        else {
            beanEndDate.setEnabled(false);
        }

        // Every insert, remove or attribute change in the description marks the dialog dirty.
        DocumentListener dirtyText = new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                setDirty(true);
            }

            public void insertUpdate(DocumentEvent e) {
                setDirty(true);
            }

            public void removeUpdate(DocumentEvent e) {
                setDirty(true);
            }
        };

        txtDescription.getDocument().addDocumentListener(dirtyText);

        // The columns match the three columns selected by the range-check query in handleSave:
        // worker name, job date and hours.
        tmTimeRecs = new DCSTableModel(new String[]{
                "Worker", "Date", "Hours"}
                                       , new Class[]{String.class, java.util.Date.class, BigDecimal.class});
        tblTimeRecs.setModel(tmTimeRecs);

        // The hours editor formats BigDecimal values with the shared two-decimal format, and its
        // stopCellEditing returns the parent's result unchanged. It is registered for BigDecimal
        // cells of tblList2, the team table, so the hours column uses it.
        CurrencyCellEditor hoursEditor = new CurrencyCellEditor(Helper
                                                                . getFormatBigDecimal2()) {
            public boolean stopCellEditing() {
                boolean retValue;

                retValue = super.stopCellEditing();

                return retValue;
            }
        };

        tblList2.setDefaultEditor(BigDecimal.class, hoursEditor);
        // Save is enabled when a cell edit ends, whether the edit was committed or cancelled.
        hoursEditor.addCellEditorListener(
                new CellEditorListener() {
            public void editingCanceled(ChangeEvent e) {
                btnSave.setEnabled(true);
            }

            public void editingStopped(ChangeEvent e) {
                btnSave.setEnabled(true);
            }
        });

        /*
         * Time records
         */
        beanJobDate.setDate(jobDate);

        // New team members get 8 hours by default until the user types another value in txtHours.
        hours = BigDecimal.valueOf(8);

        txtHours.setText(hours.toString());

        // The details card is shown first, which runs handleCanAssignDocket. The team tables for
        // the job date are then loaded by handleShowTimes through its worker.
        handleShowDetails();

        handleShowTimes(beanJobDate.getDate());

        // Clears any dirty state raised while loading, so a dialog closed without edits does not
        // ask to save.
        btnSave.setEnabled(false);

        isSaved = false;

        // From here on, docket number and job date changes come from the user and are handled.
        _programInControl = false;

        pack();

        // The packed size becomes the minimum size, so resizing can only enlarge the dialog.
        this.setMinimumSize(this.getSize());

        setResizable(true);

    }

    /**
     * initComponents
     */
    private void initComponents() {
        pnlErrTimeRecs = new JPanel();
        jScrollPane4 = new JScrollPane();
        tblTimeRecs = new JTable();
        jLabel12 = new JLabel();
        pnlChooseDocket = new JPanel();
        jScrollPane5 = new JScrollPane();
        tblChooseDocket = new JTable();
        pnlButtons = new JPanel();
        btnCancel = new JButton();
        btnSave = new JButton();
        btnNext = new JButton();
        btnBack = new JButton();
        pnlCards = new JPanel();
        pnlDetails = new JPanel();
        jLabel1 = new JLabel();
        txtJobId = new JTextField();
        jLabel2 = new JLabel();
        beanCust = new beanCustomerSearch();
        jLabel3 = new JLabel();
        cboType = new ComboJobType();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        beanStartDate = new beanDatePicker();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        jLabel9 = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtDescription = new JTextArea();

        cboTeamLeader = new ComboScaffolder(Worker.getCBM(true, null));

        pnlDocketNo = new JPanel();
        btnDocketSearch = new SearchButton();
        ftxtDocketNo = new JFormattedTextField(Helper.getFormatNumber());
        beanCustName = new beanNameAddress();
        jLabel13 = new JLabel();
        jLabel14 = new JLabel();
        cboSite = new SiteCombo();
        beanEndDate = new beanDatePicker();
        jLabel6 = new JLabel();
        pnlScaffolders = new JPanel();
        pnlGang = new JPanel();
        jPanel1 = new JPanel();
        btnMoveToTeam = new JButton();
        btnMoveFromTeam = new JButton();
        jScrollPane2 = new JScrollPane();
        tblList1 = new JTable();
        jScrollPane3 = new JScrollPane();
        tblList2 = new JTable();
        jPanel2 = new JPanel();
        jLabel10 = new JLabel();
        jLabel11 = new JLabel();

        // The hours field displays with the default-locale DecimalFormat, but the handlers read
        // its text back with new BigDecimal. That constructor accepts only plain digits with a '.'
        // point, so text such as "1,000" makes it throw NumberFormatException.
        DecimalFormat format = (DecimalFormat)DecimalFormat.getInstance();
        txtHours = new javax.swing.JFormattedTextField(format);

        chkApplyAll = new javax.swing.JCheckBox();

        beanJobDate = new beanDatePicker();

        // The error panel places the explanatory label in row 0 and the scrollable time-record
        // table in row 1, and the table takes all the extra space.
        pnlErrTimeRecs.setLayout(new GridBagLayout());

        jScrollPane4.setViewportBorder(BorderFactory.createTitledBorder(
                "Times"));
        jScrollPane4.setViewportView(tblTimeRecs);

        GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        pnlErrTimeRecs.add(jScrollPane4, gridBagConstraints1);

        jLabel12.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        jLabel12.setText(
                "The following time records exist outstide the start/end dates of the job");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        pnlErrTimeRecs.add(jLabel12, gridBagConstraints1);

        jScrollPane5.setViewportView(tblChooseDocket);

        pnlChooseDocket.add(jScrollPane5);

        // Row 0 of the content pane (pnlCards) gets all the extra space, and the button row below
        // only stretches horizontally.
        getContentPane().setLayout(new GridBagLayout());

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        pnlButtons.setLayout(new GridBagLayout());

        pnlButtons.setBorder(BorderFactory.createEtchedBorder());
        btnCancel.setIcon(new ImageIcon(getClass().getResource(
                "/ie/galrirel/icons/16x16/shadow/delete.png")));
        btnCancel.setText("Cancel");
        btnCancel.setMaximumSize(new Dimension(95, 22));
        btnCancel.setMinimumSize(new Dimension(95, 22));
        btnCancel.setPreferredSize(new Dimension(95, 22));
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        // Buttons sit left to right as Back (x=0), Next (x=1), Cancel (x=2) and Save (x=3).
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        pnlButtons.add(btnCancel, gridBagConstraints1);

        btnSave.setIcon(new ImageIcon(getClass().getResource(
                "/ie/galrirel/icons/16x16/shadow/save.png")));
        btnSave.setMnemonic('S');
        btnSave.setText("Save");
        // Save starts disabled. setDirty, the hours cell editor and the team move handlers are
        // what enable it.
        btnSave.setEnabled(false);
        btnSave.setMaximumSize(new Dimension(85, 22));
        btnSave.setMinimumSize(new Dimension(85, 22));
        btnSave.setPreferredSize(new Dimension(85, 22));
        btnSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        pnlButtons.add(btnSave, gridBagConstraints1);

        btnNext.setIcon(new ImageIcon(getClass().getResource(
                "/ie/galrirel/icons/16x16/shadow/navigate_right2.png")));
        btnNext.setMnemonic('X');
        btnNext.setText("Next");
        btnNext.setHorizontalTextPosition(SwingConstants.LEFT);
        btnNext.setMaximumSize(new Dimension(85, 22));
        btnNext.setMinimumSize(new Dimension(85, 22));
        btnNext.setPreferredSize(new Dimension(85, 22));
        btnNext.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnNextActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        pnlButtons.add(btnNext, gridBagConstraints1);

        btnBack.setIcon(new ImageIcon(getClass().getResource(
                "/ie/galrirel/icons/16x16/shadow/navigate_left2.png")));
        btnBack.setMnemonic('B');
        btnBack.setText("Back");
        btnBack.setMaximumSize(new Dimension(85, 22));
        btnBack.setMinimumSize(new Dimension(85, 22));
        btnBack.setPreferredSize(new Dimension(85, 22));
        btnBack.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnBackActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        pnlButtons.add(btnBack, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        getContentPane().add(pnlButtons, gridBagConstraints1);

        // The cards are switched by name, and "details" and "scaffolders" must match the names
        // used in handleShowDetails and handleShowScaffolders.
        pnlCards.setLayout(new CardLayout());

        pnlDetails.setLayout(new GridBagLayout());

        // Rows on the details card: 0 Job ID, 1 Leader, 2 Job Type, 3 Customer, 4-5 name and
        // address, 6 Site, 7 Description, 8 Start Date, 9 End Date, 10 Docket No.
        pnlDetails.setBorder(BorderFactory.createTitledBorder("Details"));
        jLabel1.setText("Job ID");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new Insets(0, 0, 3, 3);
        pnlDetails.add(jLabel1, gridBagConstraints1);

        txtJobId.setBackground(new Color(255, 255, 204));
        txtJobId.setColumns(8);
        txtJobId.setEnabled(false);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(0, 4, 3, 0);
        pnlDetails.add(txtJobId, gridBagConstraints1);

        jLabel2.setText("Customer");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new Insets(0, 0, 3, 3);
        pnlDetails.add(jLabel2, gridBagConstraints1);

        // This customer listener is separate from the dirty listener added in init. It refills and
        // enables the site combo and rechecks whether a docket may be assigned.
        beanCust.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                beanCustPropertyChange(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(0, 4, 3, 0);
        pnlDetails.add(beanCust, gridBagConstraints1);

        jLabel3.setText("Site");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new Insets(0, 0, 3, 3);
        pnlDetails.add(jLabel3, gridBagConstraints1);

        cboType.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                cboTypeItemStateChanged(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(0, 4, 3, 0);
        pnlDetails.add(cboType, gridBagConstraints1);

        jLabel4.setText("Job Type");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new Insets(0, 0, 3, 3);
        pnlDetails.add(jLabel4, gridBagConstraints1);

        jLabel5.setText("End Date");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 9;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new Insets(0, 0, 3, 3);
        pnlDetails.add(jLabel5, gridBagConstraints1);

        beanStartDate.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                beanStartDatePropertyChange(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 8;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(0, 4, 3, 0);
        pnlDetails.add(beanStartDate, gridBagConstraints1);

        jLabel7.setText("Docket No. ");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 10;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        // Giving the last row's label vertical weight pushes any extra height below the docket
        // row, so the fields above stay packed at the top.
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(0, 0, 3, 3);
        pnlDetails.add(jLabel7, gridBagConstraints1);

        jLabel8.setText("Leader");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new Insets(0, 0, 3, 3);
        pnlDetails.add(jLabel8, gridBagConstraints1);

        jLabel9.setText("Description");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new Insets(0, 0, 2, 2);
        pnlDetails.add(jLabel9, gridBagConstraints1);

        txtDescription.setColumns(20);
        txtDescription.setRows(5);
        jScrollPane1.setViewportView(txtDescription);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(0, 4, 3, 0);
        pnlDetails.add(jScrollPane1, gridBagConstraints1);

        cboTeamLeader.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                cboTeamLeaderItemStateChanged(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(0, 4, 3, 0);
        pnlDetails.add(cboTeamLeader, gridBagConstraints1);

        // The docket number field (x=0) and its search button (x=1) share one cell of the details
        // card.
        pnlDocketNo.setLayout(new GridBagLayout());

        btnDocketSearch.setIcon(new ImageIcon(getClass().getResource(
                "/ie/galrirel/icons/16x16/plain/find.png")));
        btnDocketSearch.setFocusable(false);
        btnDocketSearch.setMargin(new Insets(0, 0, 0, 0));
        btnDocketSearch.setMaximumSize(new Dimension(17, 17));
        btnDocketSearch.setMinimumSize(new Dimension(17, 17));
        btnDocketSearch.setName("BEANSUPP_BTN");
        btnDocketSearch.setPreferredSize(new Dimension(17, 17));
        btnDocketSearch.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnDocketSearchActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        pnlDocketNo.add(btnDocketSearch, gridBagConstraints1);

        ftxtDocketNo.setColumns(8);
        // With COMMIT_OR_REVERT, valid text is committed on focus loss, which fires the "value"
        // change that ftxtDocketNoPropertyChange acts on. Invalid text reverts to the last value.
        ftxtDocketNo.setFocusLostBehavior(JFormattedTextField.
                                          COMMIT_OR_REVERT);
        ftxtDocketNo.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                ftxtDocketNoPropertyChange(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        pnlDocketNo.add(ftxtDocketNo, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 10;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(0, 4, 0, 0);
        pnlDetails.add(pnlDocketNo, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.gridheight = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(2, 4, 2, 0);
        pnlDetails.add(beanCustName, gridBagConstraints1);

        jLabel13.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        jLabel13.setText("Name");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new Insets(1, 0, 1, 3);
        pnlDetails.add(jLabel13, gridBagConstraints1);

        jLabel14.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        jLabel14.setText("Address");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new Insets(5, 0, 1, 3);
        pnlDetails.add(jLabel14, gridBagConstraints1);

        // The site combo starts disabled, and beanCustPropertyChange enables it when a customer is
        // chosen.
        cboSite.setEnabled(false);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(0, 4, 4, 0);
        pnlDetails.add(cboSite, gridBagConstraints1);

        beanEndDate.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                beanEndDatePropertyChange(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 9;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(0, 4, 3, 0);
        pnlDetails.add(beanEndDate, gridBagConstraints1);

        jLabel6.setText("Start Date");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 8;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new Insets(0, 0, 3, 3);
        pnlDetails.add(jLabel6, gridBagConstraints1);

        pnlCards.add(pnlDetails, "details");

        pnlScaffolders.setLayout(new GridBagLayout());

        pnlScaffolders.setBorder(BorderFactory.createTitledBorder(
                "Scaffolders"));
        pnlGang.setLayout(new GridBagLayout());

        pnlGang.setBorder(BorderFactory.createEtchedBorder());
        pnlGang.setEnabled(false);
        jPanel1.setLayout(new GridBagLayout());

        // ">>" moves the selected available scaffolders into the team, and "<<" moves the selected
        // team members back.
        btnMoveToTeam.setText(">>");
        btnMoveToTeam.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnMoveToTeamActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new Insets(4, 8, 4, 8);
        jPanel1.add(btnMoveToTeam, gridBagConstraints1);

        btnMoveFromTeam.setText("<<");
        btnMoveFromTeam.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnMoveFromTeamActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.insets = new Insets(4, 8, 4, 8);
        jPanel1.add(btnMoveFromTeam, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        pnlGang.add(jPanel1, gridBagConstraints1);

        // The available list (x=0) and the team list (x=2) share the width equally, with the move
        // buttons between them (x=1).
        jScrollPane2.setMinimumSize(new Dimension(200, 100));
        jScrollPane2.setPreferredSize(new Dimension(200, 200));
        tblList1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tblList1MouseClicked(evt);
            }
        });

        jScrollPane2.setViewportView(tblList1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.weighty = 1.0;
        pnlGang.add(jScrollPane2, gridBagConstraints1);

        jScrollPane3.setMinimumSize(new Dimension(200, 100));
        jScrollPane3.setPreferredSize(new Dimension(200, 200));
        tblList2.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tblList2MouseClicked(evt);
            }
        });

        jScrollPane3.setViewportView(tblList2);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.weighty = 1.0;
        pnlGang.add(jScrollPane3, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        pnlScaffolders.add(pnlGang, gridBagConstraints1);

        jPanel2.setLayout(new GridBagLayout());

        jPanel2.setBorder(BorderFactory.createEtchedBorder());
        jLabel10.setText("Date");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        jPanel2.add(jLabel10, gridBagConstraints1);

        jLabel11.setText("Hours Worked");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        jPanel2.add(jLabel11, gridBagConstraints1);

        txtHours.setColumns(6);
        txtHours.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtHoursActionPerformed(evt);
            }
        });
        txtHours.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtHoursFocusLost(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        jPanel2.add(txtHours, gridBagConstraints1);

        // Apply to all is on by default, so pressing Enter in the hours field overwrites the hours
        // of every team row.
        chkApplyAll.setSelected(true);
        chkApplyAll.setText("Apply to all");
        chkApplyAll.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkApplyAll.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        jPanel2.add(chkApplyAll, gridBagConstraints1);

        beanJobDate.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                beanJobDatePropertyChange(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 0);
        jPanel2.add(beanJobDate, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        pnlScaffolders.add(jPanel2, gridBagConstraints1);

        pnlCards.add(pnlScaffolders, "scaffolders");

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        getContentPane().add(pnlCards, gridBagConstraints1);

        // Packing here sizes the dialog before init fills the fields, and init packs again
        // afterwards.
        pack();
    }

    /**
     *
     * @param evt PropertyChangeEvent
     */
    private void ftxtDocketNoPropertyChange(PropertyChangeEvent evt) {
        if ("value".equals(evt.getPropertyName()) && !_programInControl) {
            // A cleared field is ignored, and any docket already chosen stays assigned.
            if (evt.getNewValue() == null) {
                return;
            }

            int docNo = ( (Number) evt.getNewValue()).intValue();

            boolean veto = false;

            try {
                ScaffoldingDocket doc = ScaffoldingDocket
                        .findByTypeNumber(cboType.getType().getNsuk() ==
                                          JobType.HANDOVER.getNsuk() ?
                                          ScaffoldingDocketType.
                                          HANDOVER_DOCKET :
                                          ScaffoldingDocketType.STRIKE_DOCKET,
                                          docNo);

                // Dockets are compared by status nsuk. Any status other than ISSUED is rejected
                // and its name is shown in the message.
                if (doc.getDocketStatus().getNsuk() ==
                    ScaffoldingDocketStatus.ISSUED.getNsuk()) {
                    Worker tl = cboTeamLeader.getScaffolder();

                    // With no leader selected, the issued-to check is skipped and an ISSUED docket
                    // is accepted as it is.
                    if (tl != null) {
                        Worker issuedTo = doc.getIssuedTo();

                        if (issuedTo != null &&
                            tl.getNsuk() != issuedTo.getNsuk()) {
                            veto = ! Helper.msgBoxOKCancel(this,
                                    "Docket #" + docNo + " is issued to " +
                                    issuedTo.getName() + ", not " +
                                    tl.getName() + ". Continue?",
                                    "Confirm");
                        }
                    }

                    if (!veto) {
                        _docket = doc;
                    }
                }
                else {
                    Helper.msgBoxE(this,
                                   "Cannot use docket, status is '" +
                                   doc.getDocketStatus().getStatus() +
                                   "' - must be 'ISSUED'",
                                   "Invalid Docket");
                    veto = true;
                }
            }
            catch (JDataNotFoundException e) {
                // Not-found is reported through JDataNotFoundException. Declining the prompt, or
                // closing the docket editor without saving, counts as a veto.
                boolean created = false;

                if (Helper.msgBoxOKCancel(this,
                    "Docket #" + docNo + " does not exist, create?",
                    "Docket Not Found")) {
                    created = handleCreateDocket(new Integer(docNo));
                }

                veto = ! created;
            }

            // A veto writes the old value back through setDocketNoNF, which detaches the listeners
            // so this handler is not re-entered. An old value of null empties the field.
            if (veto) {
                Number oldVal = (Number) evt.getOldValue();

                setDocketNoNF(oldVal == null ? null : new Integer(oldVal.intValue()));
            }
        }
    }

    /**
     *
     * @param evt PropertyChangeEvent
     */
    private void beanEndDatePropertyChange(PropertyChangeEvent evt) {

    }

    /**
     * Keeps the job date within the job's start and end dates, then shows the
     * times for the chosen date
     * @param evt PropertyChangeEvent
     */
    private void beanJobDatePropertyChange(PropertyChangeEvent evt) {
        // Example: with a start date of 3 March and an end date of 10 March, choosing 1 March
        // shows the error, puts the picker back to 3 March and loads 3 March's team. With no end
        // date, a date after the operating date asks for confirmation, and Cancel returns to the
        // previous date.
        if ("Date".equals(evt.getPropertyName()) && !_programInControl) {
            Date newDate = (Date) evt.getNewValue();

            String errMsg = null;

            Date vetoDate = null;

            if (Helper.compareDate(newDate, beanStartDate.getDate()) < 0) {
                errMsg = "Date earlier than job start date, setting to start date";
                vetoDate = beanStartDate.getDate();
            }
            else {
                Date endDate = beanEndDate.getDate();

                if (endDate != null) {
                    if (Helper.compareDate(newDate, endDate) > 0) {
                        errMsg = "Date later than job end date, setting to end date";
                        vetoDate = endDate;
                    }
                }
                else {
                    if (Helper.compareDate(newDate, SystemInfo.getOperatingDate()) > 0) {
                        boolean ok = Helper.msgBoxOKCancel(this,
                                "Date selected is in future, continue?",
                                "Date In Future");

                        if (!ok) {
                            vetoDate = (Date) evt.getOldValue();
                        }
                    }
                }
            }

            if (errMsg != null) {
                Helper.msgBoxE(this, errMsg, "Date Out Of Range");
            }

            if (vetoDate != null) {
                // The listeners are taken off while the picker is reset, so setDate does not
                // re-enter this handler, and then put back.
                PropertyChangeListener[] listeners =
                        beanJobDate.getPropertyChangeListeners();

                for (PropertyChangeListener l : listeners) {
                    beanJobDate.removePropertyChangeListener(l);
                }

                beanJobDate.setDate(vetoDate);

                for (PropertyChangeListener l : listeners) {
                    beanJobDate.addPropertyChangeListener(l);
                }
            }

            // The team tables always follow the date that ends up in the picker.
            handleShowTimes(vetoDate == null ? newDate : vetoDate);
        }
    }

    /**
     *
     * @param evt PropertyChangeEvent
     */
    private void beanStartDatePropertyChange(PropertyChangeEvent evt) {
        // A change of start date may make a docket assignable or not. The job date picker is not
        // rechecked against the new start date here.
        if (evt.getPropertyName().equals("Date")) {
            handleCanAssignDocket();
        }
    }

    /**
     *
     * @param evt ItemEvent
     */
    private void cboTypeItemStateChanged(ItemEvent evt) {
        // Only SELECTED events are handled, so the DESELECTED event of the previous item does not
        // run the check a second time.
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            handleCanAssignDocket();
        }
    }

    /**
     *
     * @param evt ItemEvent
     */
    private void cboTeamLeaderItemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            handleCanAssignDocket();
        }
    }

    /**
     * Lists the ISSUED dockets whose type matches the job type (handover for HANDOVER jobs, strike
     * otherwise) and lets the user pick one. OK with a row selected assigns that docket, shows its
     * number without triggering the docket-number handler, fills the end date with the operating
     * date when the job has none stored, and marks the dialog dirty. Cancel, or OK with no row
     * selected, changes nothing.
     */
    private void btnDocketSearchActionPerformed(ActionEvent evt) {
        if (null == tmDockets) {
            Class stringClass = String.class;
            Class dateClass = Date.class;
            Class integerClass = Integer.class;

            tmDockets = new DCSTableModel(new String[]{"Number", "Type"
                                          , "Issued To", "Issue Date"}
                                          , new Class[]{integerClass, stringClass,
                                          stringClass
                                          , dateClass}
                                          , new String[]{""}, new Class[]{ScaffoldingDocket.class}
                                          );
            tblChooseDocket.setModel(tmDockets);
        }

        List dockets = ScaffoldingDocket
                .getDocketsByStatus(cboType.getType().getNsuk() ==
                                     JobType.HANDOVER.getNsuk() ?
                                     ScaffoldingDocketType.HANDOVER_DOCKET :
                                     ScaffoldingDocketType.STRIKE_DOCKET,
                                    ScaffoldingDocketStatus.ISSUED);
        // Rows are rebuilt on each search, so the list follows the current job type and docket
        // statuses.
        tmDockets.removeAllDataRows();

        Iterator i = dockets.iterator();

        while (i.hasNext()) {
            ScaffoldingDocket d = (ScaffoldingDocket) i.next();

            tmDockets.addDataRow(new Object[]{
                                 new Integer(d.getDocketNo()), d.getDocketType().
                                 getType()
                                 , d.getIssuedTo().getName(), d.getIssueDate()}, new Object[]{d}
            );
        }

        tblChooseDocket.clearSelection();

        int res = JOptionPane.showConfirmDialog(this, pnlChooseDocket,
                "Choose Docket",
                JOptionPane.OK_CANCEL_OPTION);

        if (res == JOptionPane.OK_OPTION && tblChooseDocket.getSelectedRow() != -1) {
            // The docket object is read from the shadow column of the selected row, not looked up
            // again by number.
            _docket = (ScaffoldingDocket) tmDockets.getShadowValueAt(
                    tblChooseDocket.getSelectedRow(), 0);

            setDocketNoNF(new Integer(_docket.getDocketNo()));

            if (job.isnullEndDate()) {
                beanEndDate.setDate(SystemInfo.getOperatingDate());
            }

            setDirty(true);
        }

    }

    /**
     *
     * @param evt ActionEvent
     */
    private void txtHoursActionPerformed(ActionEvent evt) {
        // Enter in the hours field: a changed value is stored in hours and, with Apply to all
        // ticked, written into column 1 of every team row. Example: hours 8, typing 7.5 updates
        // each row to 7.5. Typing "8.00" changes nothing, because compareTo ignores scale. A blank
        // field sets hours to null and leaves the table alone.
        String tHrs = StrUtils.trimString(txtHours.getText());

        if (tHrs != null) {
            BigDecimal newHours = new BigDecimal(tHrs);

            if (hours == null || newHours.compareTo(hours) != 0) {
                hours = newHours;

                if (chkApplyAll.isSelected()) {
                    int rows = tmTeam.getRowCount();

                    for (int i = 0; i < rows; i++) {
                        // These cell updates reach the table model listener that handleShowTimes
                        // installs, which copies them into the current date's map in _timeRecords.
                        tmTeam.setValueAt(hours, i, 1);
                    }
                }
            }
        }
        else {
            hours = null;
        }
    }

    /**
     *
     * @param evt FocusEvent
     */
    private void txtHoursFocusLost(FocusEvent evt) {
    }

    /**
     *
     * @param evt MouseEvent
     */
    private void tblList2MouseClicked(MouseEvent evt) {
        // One click on a team row enables "<<", and a double click moves the selected rows
        // straight back to the available list.
        int selected = tblList2.getSelectedRow();

        if (evt.getClickCount() == 1 && selected >= 0) {
            btnMoveFromTeam.setEnabled(true);
        }

        if (evt.getClickCount() == 2 && selected >= 0) {
            handleRemoveScaffolders();
        }
    }

    /**
     *
     * @param evt MouseEvent
     */
    private void tblList1MouseClicked(MouseEvent evt) {
        // One click on an available row enables ">>", and a double click adds the selected rows to
        // the team.
        int selected = tblList1.getSelectedRow();

        if (evt.getClickCount() == 1 && selected >= 0) {
            btnMoveToTeam.setEnabled(true);
        }

        if (evt.getClickCount() == 2 && selected >= 0) {
            handleAddScaffolders();
        }
    }

    /**
     *
     * @param evt ActionEvent
     */
    private void btnMoveFromTeamActionPerformed(ActionEvent evt) {
        handleRemoveScaffolders();
    }

    /**
     *
     * @param evt ActionEvent
     */
    private void btnMoveToTeamActionPerformed(ActionEvent evt) {
        handleAddScaffolders();
    }

    /**
     *
     * @param evt ActionEvent
     */
    private void btnBackActionPerformed(ActionEvent evt) {
        handleShowDetails();
    }

    /**
     *
     * @param evt ActionEvent
     */
    private void btnNextActionPerformed(ActionEvent evt) {
        handleShowScaffolders();
    }

    /**
     *
     * @param evt PropertyChangeEvent
     */
    private void beanCustPropertyChange(PropertyChangeEvent evt) {
        // A new customer reloads the site list for that customer, enables the site combo and
        // rechecks whether a docket can be assigned.
        if ("Customer".equals(evt.getPropertyName())) {
            cboSite.setCustomer( (Customer) evt.getNewValue());
            cboSite.setEnabled(true);
            handleCanAssignDocket();
        }
    }

    /**
     *
     * @param evt ActionEvent
     */
    private void btnSaveActionPerformed(ActionEvent evt) {
        // The dialog closes only when handleSave returns true. Validation failures and
        // out-of-range time records keep it open.
        if (handleSave()) {
            setVisible(false);
            dispose();
        }
    }

    /**
     *
     * @param evt ActionEvent
     */
    private void btnCancelActionPerformed(ActionEvent evt) {
        // Any unsaved change is handled first by handleDirty, which may ask to save.
        handleCancel();
    }

    /**
     *
     * @return boolean
     */
    private boolean handleSave() {
        // Collects every validation error before reporting, so the user sees them all at once.
        // Example: with no job type and no customer, both lines appear in one message, false is
        // returned and nothing is written. A leader and a site are optional.
        StringBuffer errList = new StringBuffer();

        Worker teamLeader = cboTeamLeader.getScaffolder();

        JobType jt = cboType.getType();

        if (jt == null) {
            errList.append("\t- Select job type\n");
        }

        Customer cust = this.beanCust.getCustomer();

        if (null == cust) {
            errList.append("\t- Select a customer\n");
        }

        Date startDate = beanStartDate.getDate();

        if (startDate == null) {
            errList.append("\t- No start date\n");
        }

        if (errList.length() > 0) {
            Helper.msgBox(this,
                          "The following errors have occurred:\n" +
                          errList.toString(),
                          "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // All writes below share one named transaction. Returning early or throwing leaves success
        // false, and that value is what commitOrRollback receives in the finally block.
        final String transaction = "jobdlg";

        DBConnection.startTransaction(transaction);

        boolean success = false;

        try {
            PreparedStatement s = null;
            ResultSet r = null;

            /*
             * Check on time records
             */
            try {
                Connection c = DBConnection.getConnection();

                // Finds recorded positive hours for this job that fall before the new start date
                // or, when an end date is set, after it. Any match blocks the save, and
                // the user sees those records.
                StringBuffer sql = new StringBuffer(
                        "select s.name, t.job_date, t.hours from worker s, " +
                        "scaff_time_rec t where " +
                        "s.nsuk=t.scaffolder_id and t.hours is not null and t.hours>0 " +
                        "and t.job_id=? and (t.job_date<? ");

                // The upper bound uses the end date in the picker, which is the one this save
                // will store on the job further down.
                Date newEndDate = beanEndDate.getDate();

                if (newEndDate != null) {
                    sql.append("or t.job_date>?");
                }

                sql.append(')');

                System.out.println("SQL = " + sql.toString() + " start=" +
                                   startDate + "; end=" + newEndDate);

                s = c.prepareStatement(sql.toString());

                // The parameters follow the placeholders: 1 is the job id, 2 the start date and 3
                // the end date, which is bound only when that clause was appended. Example: with a
                // start of 5 March and an end of 20 March, a stored 6-hour record on 4 March or 21
                // March blocks the save.
                s.setInt(1, job.getNsuk());
                s.setDate(2, new java.sql.Date(startDate.getTime()));

                if (newEndDate != null) {
                    s.setDate(3, new java.sql.Date(newEndDate.getTime()));
                }

                r = s.executeQuery();

                // The table is cleared on each save, so the error panel lists only the records
                // that conflict with the current dates.
                tmTimeRecs.removeAllDataRows();

                while (r.next()) {
                    Object[] data = new Object[3];

                    data[0] = r.getString(1);
                    data[1] = r.getDate(2);
                    data[2] = r.getBigDecimal(3);

                    tmTimeRecs.addDataRow(data);
                }

                if (tmTimeRecs.getRowCount() > 0) {
                    JOptionPane.showMessageDialog(this, pnlErrTimeRecs,
                            "Time records out of range",
                            JOptionPane.ERROR_MESSAGE);
                    // Returning here, before any write, leaves success false.
                    return false;
                }
            }
            catch (SQLException e) {
                // The SQL error is wrapped in an unchecked exception. The finally blocks still
                // close the statement and result set and pass success=false to commitOrRollback.
                throw new JDataRuntimeException(
                        "Database error retrieving time recs", e);
            }
            finally {
                Helper.close(r);
                Helper.close(s);
            }

            // No site selected clears the job's site, so a site chosen earlier is removed.
            CustomerSite site = (CustomerSite) cboSite.getSelectedItem();

            s = null;

            try {
                job.setTypeId(jt.getNsuk());

                // The leader is only ever set, never cleared, so a stored leader stays on the job
                // when the combo is left empty.
                if (teamLeader != null) {
                    job.setLeaderId(teamLeader.getNsuk());
                }

                job.setDepot(cust.getDepot());

                job.setCod(cust.getCod());

                if (site != null) {
                    job.setSite(site.getSite());
                }
                else {
                    job.setSite(null);
                }

                job.setDescription(StrUtils.trimString(txtDescription.
                        getText()));
                job.setStartDate(beanStartDate.getDate());

                job.setEndDate(beanEndDate.getDate());

                // The updated timestamp is set only for jobs that already exist.
                if (! job.isInCreation()) {
                    job.setUpdated(new Date());
                }

                // The job is saved before the docket and the time records, because both refer to
                // it and the time records use job.getNsuk().
                job.save();

                // The chosen docket is linked to the job and signed by the current leader. An
                // ISSUED docket becomes USED and takes the operating date and the job's customer.
                // A docket that is already USED, such as one made by handleCreateDocket, keeps its
                // status.
                if (_docket != null) {
                    _docket.setJob(job);
                    _docket.setSignedBy(teamLeader);

                    if (_docket.getStatusId() == ScaffoldingDocketStatus.ISSUED.
                        getNsuk()) {
                        _docket.setDocketStatus(ScaffoldingDocketStatus.USED);
                        _docket.setDocketDate(SystemInfo.getOperatingDate());
                        _docket.setCustomer(job.getCustomer());
                    }

                    _docket.save();
                }

                // Each date held in _timeRecords has its stored records for this job deleted, and
                // a new ON_SITE record is inserted for each worker whose hours are non-null and
                // non-zero. Example: a date holding {A: 8, B: null, C: 0} ends up with one record,
                // for A. Dates never shown in this dialog are not touched.
                if (!_deferSave) {
                    s = DBConnection.getConnection()
                            .prepareStatement(
                            "delete from scaff_time_rec where job_id=? and job_date=? ");
                    s.setInt(1, job.getNsuk());

                    for (Date d : _timeRecords.keySet()) {

                        s.setDate(2, new java.sql.Date(d.getTime()));
                        s.executeUpdate();

                        HashMap<Integer, BigDecimal> dateRecs =
                                _timeRecords.get(d);

                        for (Map.Entry entry : dateRecs.entrySet()) {
                            Integer scaffolderId = (Integer) entry.getKey();
                            BigDecimal hours = (BigDecimal) entry.getValue();

                            if (hours != null && Helper.ZERO.compareTo(hours) != 0) {
                                TimeRecord tr = new TimeRecord();
                                tr.setJobId(job.getNsuk());
                                tr.setScaffolderId(scaffolderId);
                                tr.setHours(hours);
                                tr.setStatusId(TimeStatus.ON_SITE.getNsuk());
                                tr.setJobDate(d);
                                tr.save();
                            }
                        }
                    }
                }
            }
            catch (SQLException e) {
                throw new JDataRuntimeException("Error saving job", e);
            }
            catch (JDataUserException e) {
                throw new JDataRuntimeException("Error saving job", e);
            }
            finally {
                Helper.close(s);
            }

            // success becomes true only after every write has finished, so a failure anywhere
            // above rolls back the job, the docket and the time records together.
            success = true;

            isSaved = true;
            btnSave.setEnabled(false);

            return true;
        }
        finally {
            DBConnection.commitOrRollback(transaction, success);
        }
    }

    /**
     * The dialog closes only when handleDirty allows it.
     */
    private void handleCancel() {
        if (handleDirty()) {
            setVisible(false);
            dispose();
        }
    }

    /**
     * A disabled Save button means nothing is unsaved, so closing is allowed at once. Otherwise
     * YES returns handleSave's result, NO discards the changes and returns true, and Cancel or
     * closing the prompt returns false so editing continues.
     */
    private final boolean handleDirty() {
        if (btnSave.isEnabled() == false) {
            return true;
        }

        int answer = Helper
                .msgBoxYesNoCancel(
                this,
                "Changes have been made to this job. Do you want to save the changes?\n"
                        + "Press YES to save, NO to lose changes or Cancel to continue editing",
                "Do you want to Save Changes?");

        if (answer == JOptionPane.YES_OPTION) {
            return handleSave();
        }
        else {
            if (answer == JOptionPane.NO_OPTION) {
                return true;
            }
        }
        return false;

    }

    /**
     * Save's enabled state is the dirty flag, and isSaved is always its opposite.
     */
    private void setDirty(boolean dirty) {
        this.btnSave.setEnabled(dirty);
        isSaved = ! dirty;
    }

    /**
     *
     * @return ScaffoldingJob
     */
    public ScaffoldingJob getJob() {
        // Returns the same job object that was edited, including the values copied in by the last
        // save.
        return job;
    }

    /**
     *
     * @return boolean
     */
    public boolean isSaved() {
        // True only after a save in this dialog that has not been followed by another change
        // through setDirty.
        return isSaved;
    }

    /**
     * Moves the selected available scaffolders into the team for the date in the job picker. The
     * hours come from the current text of txtHours, not from the hours field. With a blank box,
     * the table shows ZERO while the date's map gets null, and null hours are skipped on save.
     * Each moved row reuses the available row's shadow vector, so the worker id goes with it.
     */
    private void handleAddScaffolders() {
        // Populate gang table
        int[] selected = tblList1.getSelectedRows();
        BigDecimal hours = null;

        String tHrs = StrUtils.trimString(txtHours.getText());

        if (tHrs != null) {
            hours = new BigDecimal(tHrs);
        }

        // This date's map was created by handleShowTimes for the same picker date, so moves act on
        // the date being shown.
        HashMap<Integer, BigDecimal> _dateRecs = _timeRecords.get(beanJobDate.
                getDate());

        if (selected.length > 0) {
            DefaultTableModel shadowTable = tmAvail.getShadowTable();

            for (int j = 0; j < selected.length; j++) {
                int rowNdx = selected[j];
                Vector data = new Vector();
                data.add(tmAvail.getValueAt(rowNdx, 0));
                data.add(hours == null ? ZERO : hours);

                Vector shadowData = shadowTable.getDataVector().
                                    elementAt(rowNdx);

                //Populate gang table
                tmTeam.addDataRow(data, shadowData);

                // Time records
                Integer scaffolderId = (Integer) shadowData.elementAt(0);

                System.out.println("Time : " + tmAvail.getValueAt(rowNdx, 0) +
                                   " --> " + hours);
                _dateRecs.put(scaffolderId, hours);
            }

            // Rows are removed from the highest index down, so earlier removals do not shift the
            // ones still to go. Example: with rows [1, 3] selected, row 3 is removed first, then
            // row 1.
            for (int j = selected.length - 1; j >= 0; j--) {
                tmAvail.removeDataRow(selected[j]);
            }

            btnSave.setEnabled(true);
        }

        tblList1.clearSelection();
        tblList2.clearSelection();
        btnMoveToTeam.setEnabled(false);
        btnMoveFromTeam.setEnabled(false);
    }

    /**
     * Moves the selected team members back to the available list and drops their entries from the
     * date's map. On save they get no record, and any record stored for them on that date is
     * deleted.
     */
    private void handleRemoveScaffolders() {
        int[] selected = tblList2.getSelectedRows();

        HashMap<Integer, BigDecimal> _dateRecs = _timeRecords.get(beanJobDate.
                getDate());

        if (selected.length > 0) {
            DefaultTableModel shadowTable = tmTeam.getShadowTable();

            for (int j = 0; j < selected.length; j++) {
                int rowNdx = selected[j];
                Vector data = new Vector();
                data.add(tmTeam.getValueAt(rowNdx, 0));

                Vector shadowData = shadowTable.getDataVector().
                                    elementAt(rowNdx);

                //Populate Scaffolder Available table
                tmAvail.addDataRow(data, shadowData);

                // Time rec removal
                _dateRecs.remove(shadowData.elementAt(0));
            }

            for (int j = selected.length - 1; j >= 0; j--) {
                tmTeam.removeDataRow(selected[j]);
            }

            btnSave.setEnabled(true);
        }

        tblList1.clearSelection();
        tblList2.clearSelection();
        btnMoveToTeam.setEnabled(false);
        btnMoveFromTeam.setEnabled(false);
    }

    /**
     * Showing the details card reruns the docket enablement check and allows only Next.
     */
    private void handleShowDetails() {
        ( (CardLayout) pnlCards.getLayout()).show(pnlCards, "details");

        handleCanAssignDocket();

        btnNext.setEnabled(true);

        btnBack.setEnabled(false);
    }

    /**
     * Each visit to the scaffolders card rebuilds both tables for the current job date. Hours
     * already entered are kept, because they live in _timeRecords.
     */
    private void handleShowScaffolders() {
        ( (CardLayout) pnlCards.getLayout()).show(pnlCards, "scaffolders");

        btnNext.setEnabled(false);
        btnBack.setEnabled(true);

        handleShowTimes(beanJobDate.getDate());
    }

    /**
     * A read-only pair of worker nsuk and hours, filled only by getTeam.
     */
    public class TeamTimeRecord {
        private Integer nsuk;
        private BigDecimal hours;

        public Integer getNsuk()
        {
            return this.nsuk;
        }

        public BigDecimal getHours()
        {
            return this.hours;
        }
    }

    /**
     * Get the team and hours currently shown for the job
     *
     * @return TeamTimeRecord[]
     */
    public TeamTimeRecord[] getTeam() {
        // Returns a snapshot of the team table for the date on show: the worker id from the shadow
        // column and the hours from column 1, which may be null or ZERO. Other dates in
        // _timeRecords are not included.
        int rows = tmTeam.getRowCount();

        TeamTimeRecord[] team = new TeamTimeRecord[rows];

        for (int i = 0; i < rows; i++) {
            team[i] = new TeamTimeRecord();

            team[i].nsuk = (Integer) tmTeam.getShadowValueAt(i, 0);
            team[i].hours = (BigDecimal) tmTeam.getValueAt(i, 1);
        }

        return team;
    }

    private class SearchButton
            extends JButton
            implements SwingConstants {
    }

    private boolean handleCreateDocket() {
        return handleCreateDocket(null);
    }

    /**
     * Builds a new docket already marked USED: the type matches the job type, the current leader
     * is both issuee and signer, jobDate is both the issue and the docket date, and the current
     * customer is set. The docket is edited in EditDocketDlg with deferred save, and handleSave
     * later stores it through _docket.save(). Returns true, and assigns the docket, only when the
     * user saves in that dialog.
     */
    private boolean handleCreateDocket(Integer docketNo) {
        ScaffoldingDocket docket = new ScaffoldingDocket();
        docket.setDocketType(JobType.HANDOVER.getShortCode().equals(cboType.
                getType().getShortCode()) ?
                             ScaffoldingDocketType.HANDOVER_DOCKET :
                             ScaffoldingDocketType.STRIKE_DOCKET);
        docket.setIssuedTo(cboTeamLeader.getScaffolder());
        docket.setDocketStatus(ScaffoldingDocketStatus.USED);
        docket.setSignedBy(cboTeamLeader.getScaffolder());
        docket.setIssueDate(jobDate);
        docket.setDocketDate(jobDate);
        docket.setCustomer(this.beanCust.getCustomer());

        if (docketNo != null) {
            docket.setDocketNo(docketNo.intValue());
        }

        // A job not yet persisted has no id to give. It is linked later, when handleSave calls
        // setJob.
        if (job.isPersistent()) {
            docket.setJobId(job.getNsuk());
        }

        EditDocketDlg dlg = new EditDocketDlg(docket);

        dlg.setDeferSave(true);
        dlg.setSaved(false);
        dlg.showMe();

        if (dlg.isSaved()) {
            _docket = dlg.getDocket();
            setDocketNoNF(new Integer(_docket.getDocketNo()));
            setDirty(true);
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * A docket may be typed or searched only when a leader, a job type, a customer and a start
     * date are all set. Example: with a customer chosen but no leader, both the docket field and
     * the search button stay disabled.
     */
    private void handleCanAssignDocket() {
        boolean enable = cboTeamLeader.getScaffolder() != null &&
                         cboType.getType() != null && this.beanCust.getCustomer() != null &&
                         this.beanStartDate.getDate() != null;

        Helper.setComponentEnabled(ftxtDocketNo, enable);
        btnDocketSearch.setEnabled(enable);
    }

    /**
     *
     * @return boolean
     */
    public boolean isDeferSave() {
        return _deferSave;
    }

    /**
     *
     * @param ds boolean
     */
    public void setDeferSave(boolean ds) {
        // With deferred save, handleSave does not write time records, and the job date picker is
        // disabled so the date cannot be changed.
        _deferSave = ds;
        beanJobDate.setEnabled(! _deferSave);
    }

    /**
     * Rebuilds the available and team models for date d using a DCSSwingWorker. On the first visit
     * to a date, the map is seeded with the leader and the leader's gang members (all null hours),
     * then stored records for that date overwrite or add entries. Example: leader L with gang M1
     * and M2, and stored records M2 6h and X 4h, gives L:null, M1:null, M2:6, X:4 in that order.
     * Later visits reuse the map without reading the database.
     */
    private void handleShowTimes(final Date d) {
        // Populate the two tables.
        DCSSwingWorker thr = new DCSSwingWorker() {
            DCSTableModel tmScaffolders = null;
            DCSTableModel tmTimes = null;

            public Object nonGui() {
                tmTimes = new DCSTableModel(new String[]{"Worker", "Hours"},
                                            new Class[]{String.class, BigDecimal.class},
                                            new String[]{"worker"}, new Class[]{Integer.class}
                );

                // The map is taken for the captured d, not for whatever the picker shows when the
                // worker runs.
                HashMap<Integer, BigDecimal> _dateRecs = _timeRecords.
                        get(d);

                if (_dateRecs == null) {
                    _dateRecs = new LinkedHashMap<Integer, BigDecimal> ();

                    // Stored hours replace the seeded nulls with put. A LinkedHashMap keeps each
                    // worker's first position, so the gang order stays at the top of the team
                    // table.
                    _timeRecords.put(d, _dateRecs);

                    Worker leader = cboTeamLeader.getScaffolder();

                    if (leader != null) {
                        ScaffoldingGang gang = ScaffoldingGang.getGang(leader);

                        if (gang != null) {
                            _dateRecs.put(leader.getNsuk(), null);

                            List<Worker> members = gang.getMembers();

                            for (Worker m : members) {
                                _dateRecs.put(m.getNsuk(), null);
                            }
                        }
                    }

                    // Pull this job's time records from db
                    if (job.isPersistent()) {
                        List<TimeRecord> trecs = TimeRecord
                                .getJobTimeRecordsForDate(job, d);

                        for (TimeRecord tr : trecs) {
                            Worker scaffolder = tr.getScaffolder();
                            _dateRecs.put(scaffolder.getNsuk(), tr.getHours());
                        }
                    }
                }

                // Populate team times table
                for (Integer sid : _dateRecs.keySet()) {
                    tmTimes.addDataRow(
                            new Object[]{
                            Worker.getCachedWorker(sid.intValue()).getName(), _dateRecs.get(sid)}
                            , new Object[]{sid}
                            );
                }

                // Only the hours column is editable. Names come from the worker cache, and ids
                // stay in the shadow column.
                tmTimes.setColumnEditable(1);

                // Copies each edited hours cell into the map for the date now in the picker, which
                // is how typed hours and Apply to all reach handleSave.
                tmTimes.addTableModelListener(new TableModelListener() {
                    public void tableChanged(TableModelEvent e) {
                        if (e.getType() == TableModelEvent.UPDATE) {
                            // An update with first row -1 is a header-row event and carries no
                            // cell value.
                            if (e.getFirstRow() == -1) {
                                return;
                            }

                            DCSTableModel tm = (DCSTableModel) e.getSource();

                            HashMap _dateRecs = _timeRecords.
                                    get(beanJobDate.getDate());

                            for (int row = e.getFirstRow(); row <= e.getLastRow();
                                        row++) {
                                Integer workerId = (Integer) tm.
                                        getShadowValueAt(row, 0);

                                BigDecimal hours = (BigDecimal) tm.getValueAt(
                                        row, 1);

                                System.out.println("Time : " +
                                        tm.getValueAt(row, 0) + " --> " + hours);
                                _dateRecs.put(workerId, hours);
                            }
                        }
                    }
                });

                tmScaffolders = new DCSTableModel(new String[]{"Scaffolder"},
                        new Class[]{String.class},
                        new String[]{"worker"}, new Class[]{Integer.class}
                        );

                for (Worker scaffolder : _allScaffolders) {
                    _dateRecs.get(scaffolder.getNsuk());

                    // containsKey is used rather than the looked-up value, so a team member with
                    // null hours still counts as in the team and is left out of the available
                    // list.
                    if (! _dateRecs.containsKey(scaffolder.getNsuk())) {
                        tmScaffolders.addDataRow(new Object[]{scaffolder.getName()},
                                new Object[]{new Integer(scaffolder.getNsuk())});
                    }
                }

                return null;
            }

            // Both models travel in one property change: the old value is the available model and
            // the new value is the team model.
            public void postGui() {
                firePropertyChange("models", tmScaffolders, tmTimes);
            }
        };

        // Unpacks the two models in the same order they were fired and installs them in tblList1
        // and tblList2.
        thr.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                if ("models".equals(evt.getPropertyName())) {
                    tmAvail = (DCSTableModel) evt.getOldValue();
                    tblList1.setModel(tmAvail);

                    tmTeam = (DCSTableModel) evt.getNewValue();
                    tblList2.setModel(tmTeam);
                }
            }
        });

        thr.go();
    }

    /**
     *
     * @param no Integer
     */
    private void setDocketNoNF(final Integer no) {
        // Get rid of property listeners - no need to handle them during these
        // programmatic changes otherwise we get into a melee trying to
        // straighten them all out
        PropertyChangeListener[] listeners = ftxtDocketNo.getListeners(
                PropertyChangeListener.class);

        // getListeners returns the handler added in initComponents as well as any others, so no
        // docket lookup or veto runs while the value is set.
        for (int i = 0; i < listeners.length; i++) {
            ftxtDocketNo.removePropertyChangeListener(listeners[i]);
        }

        // Set value and replace property listeners
        ftxtDocketNo.setValue(no);

        // The same listener instances go back on, so later edits by the user are handled as
        // before.
        for (int i = 0; i < listeners.length; i++) {
            ftxtDocketNo.addPropertyChangeListener(listeners[i]);
        }
    }

    private beanCustomerSearch beanCust;
    private beanNameAddress beanCustName;
    private beanDatePicker beanEndDate;
    /**
     * The date whose team and hours are on the scaffolders card, kept between the start and end
     * dates by beanJobDatePropertyChange.
     */
    private beanDatePicker beanJobDate;
    private beanDatePicker beanStartDate;
    private javax.swing.JButton btnBack;
    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnDocketSearch;
    private javax.swing.JButton btnMoveFromTeam;
    private javax.swing.JButton btnMoveToTeam;
    private javax.swing.JButton btnNext;
    private javax.swing.JButton btnSave;
    private SiteCombo cboSite;
    private ComboScaffolder cboTeamLeader;
    private ie.torletec.hire.scaffolding.ui.ComboJobType cboType;
    private javax.swing.JCheckBox chkApplyAll;
    /**
     * Holds the docket number as a Number. Only values committed while _programInControl is false
     * are looked up.
     */
    private javax.swing.JFormattedTextField ftxtDocketNo;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JScrollPane jScrollPane4;
    private javax.swing.JScrollPane jScrollPane5;
    private javax.swing.JPanel pnlButtons;
    private javax.swing.JPanel pnlCards;
    private javax.swing.JPanel pnlChooseDocket;
    private javax.swing.JPanel pnlDetails;
    private javax.swing.JPanel pnlDocketNo;
    private javax.swing.JPanel pnlErrTimeRecs;
    private javax.swing.JPanel pnlGang;
    private javax.swing.JPanel pnlScaffolders;
    private javax.swing.JTable tblChooseDocket;
    /**
     * The available scaffolders for the current job date, backed by tmAvail.
     */
    private javax.swing.JTable tblList1;
    /**
     * The team and hours for the current job date, backed by tmTeam, with the hours column edited
     * through the BigDecimal editor set in init.
     */
    private javax.swing.JTable tblList2;
    private javax.swing.JTable tblTimeRecs;
    private javax.swing.JTextArea txtDescription;
    private javax.swing.JFormattedTextField txtHours;
    private javax.swing.JTextField txtJobId;

}
