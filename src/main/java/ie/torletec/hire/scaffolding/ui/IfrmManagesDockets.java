/*
 * Lists scaffolding dockets from the scaff_docket table, filtered by the worker they were issued
 * to, type, status, three date ranges and docket number. It also lets the user create a numbered
 * run of dockets, issue selected dockets to a worker, and edit or receive a single docket.
 * buildSQL turns the filter widgets into a query, and handlePopulate runs it on a DCSSwingWorker,
 * fills a fresh DCSTableModel whose hidden shadow column holds each ScaffoldingDocket, and hands
 * the model back through a "model" property change to handleUpdateTable. Creating and issuing
 * share one dialog panel, pnlIssueDockets, and each does its writes in a named DBConnection
 * transaction that commits only when every docket succeeds. The mode given at construction decides
 * which buttons show and what a double click does.
 */
package ie.torletec.hire.scaffolding.ui;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSSwingWorker;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.scaffolding.data.ScaffoldingDocket;
import ie.torletec.hire.scaffolding.data.ScaffoldingDocketStatus;
import ie.torletec.hire.scaffolding.data.ScaffoldingDocketType;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.table.TableRowSorter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Internal frame whose fields hold state shared by the Swing handlers: the three filter combo
 * models, the mode, the last query and the create range. Within this class, dockets are saved only
 * in handleCreate and handleIssue; editing and receiving are handed to EditDocketDlg.
 */
@SuppressWarnings("serial")
public class IfrmManagesDockets extends DCSInternalFrame {
	
	
	/**
	 * Full management: the filter panel and the Create, Issue and Edit buttons show, and a double
	 * click opens the editor.
	 */
	public static final int MODE_NORMAL = 1;
	/**
	 * Receive mode: the filter panel is hidden, the status filter is fixed to USED, only Receive
	 * shows, and a double click receives the docket.
	 */
	public static final int MODE_RECEIVE_ONLY = 2;
	
	/**
	 * Filter model for "Issued to"; index 0 is a "-- select --" entry whose shadow is null, which
	 * buildSQL reads as no worker filter.
	 */
	private DCSComboBoxModel cbmLeaders = null;
	/**
	 * Status filter model with "All" at index 0 and a null shadow; null means no status clause,
	 * and cboStatusItemStateChanged then enables all three date ranges.
	 */
	private DCSComboBoxModel cbmStatus = null;
	/**
	 * Type filter model with "All" at index 0 and a null shadow, which buildSQL reads as no
	 * docket_type_id clause.
	 */
	private DCSComboBoxModel cbmType = null;
	/**
	 * Set only by the constructor, before init runs, because init and the double-click handler
	 * branch on it.
	 */
	private int _mode = MODE_NORMAL;
	
	/** Creates new form IfrmManagesDockets */
	public IfrmManagesDockets() {
		// initComponents must run before init, because init installs models on the widgets it
		// creates.
		initComponents();
		init();
	}
	
	public IfrmManagesDockets(int mode) {
		// Any value other than the two mode constants is rejected before a single widget is built.
		if (mode != MODE_NORMAL && mode != MODE_RECEIVE_ONLY){
			throw new JDataRuntimeException("Invalid mode");
		}
		
		// Stored before init, which reads it to choose the title, buttons and initial search.
		_mode = mode;
		initComponents();
		init();
	}
	
	private void init(){
		// Index 0 is the placeholder with a null shadow, so the list starts with no worker filter.
		cbmLeaders = getLeaderCBM();
		cboLeaders.setModel(cbmLeaders);
		cboLeaders.setSelectedIndex(0);
		
		// "All" goes in at index 0 so the first entry clears the status filter; the rest of the
		// model keeps the order given by the ET of ScaffoldingDocketStatus.
		cbmStatus = ScaffoldingDocketStatus.getET().getComboModel("status", true);
		cbmStatus.insertElementAt("All", null, 0);
		cboStatus.setModel(cbmStatus);
		
		cbmType  = ScaffoldingDocketType.getET().getComboModel("type", true);
		cbmType.insertElementAt("All", null, 0);
		cboType.setModel(cbmType);
		cboType.setSelectedIndex(0);
		
		// Installs an empty model so the table shows its column headers before any search; in
		// normal mode it stays empty until Search is pressed.
		handleUpdateTable(getTM());

		// The dialog's worker combo gets its own model from getLeaderCBM rather than cbmLeaders,
		// so picking a worker in the dialog leaves the list filter untouched.
		cboIssueTo.setModel(getLeaderCBM());
		cboIssueTo.setSelectedIndex(0);
		
		// Separate type model for the dialog; its "-- select --" entry has a null shadow, which
		// handleCreate rejects and cboIssueTypeItemStateChanged ignores.
		DCSComboBoxModel m = ScaffoldingDocketType.getET().getComboModel("type", true);
		m.insertElementAt("-- select --", null, 0);
		cboIssueType.setModel(m);
		cboIssueType.setSelectedIndex(0);
		
		// Normal mode selects "All" so no status clause applies; Receive stays hidden because
		// double clicks open the editor here.
		if (_mode == MODE_NORMAL){
			setTitle("Manage Dockets");
			cboStatus.setSelectedIndex(0);
			btnReceive.setVisible(false);
		}
		else{
			// Receive mode presets the status filter to USED, hides the filters and runs the
			// search straight away. Nothing else is filtered, because every other combo sits on
			// its null-shadow entry and docketNumber has no value yet.
			setTitle("Receive Dockets");
			
			// change the default filter
			cbmStatus.setSelectedViaShadow(ScaffoldingDocketStatus.USED);
			// hide the filter panel
			pnlFilter.setVisible(false);
			// hide normal buttons
			btnReceive.setVisible(true);
			// Only Receive and Delete remain in the button column, since the hidden buttons lead
			// to create, issue and edit.
			btnCreate.setVisible(false);
			btnIssue.setVisible(false);
			btnView.setVisible(false);
			// start
			handlePopulate();
		}
		
		// The pattern allows up to seven digits with no grouping. DecimalFormat parses whole
		// numbers to Long, which is the type buildSQL casts docketNumber's value to.
		NumberFormat format = new DecimalFormat("#######");
		NumberFormatter formatter = new NumberFormatter(format);
		formatter.setFormat(format);
		docketNumber.setFormatterFactory(new DefaultFormatterFactory(formatter));  

		
		// pack must come first: the minimum size is taken from the packed size, so the frame
		// cannot shrink below its laid-out form.
		pack();
		setMinimumSize(getSize());
		setResizable(true);
		setMaximizable(true);
		setIconifiable(true);
		setClosable(true);
	}
	
	
	
	
	/**
	 * Each call builds a new, empty model of nine visible columns plus one hidden shadow column
	 * holding the ScaffoldingDocket. The names and classes pair by position with the data array
	 * that handlePopulate fills, so adding a column means changing both arrays and that code.
	 */
	@SuppressWarnings("unchecked")
	private DCSTableModel getTM(){
		final Class sc = String.class;
		final Class dc = Date.class;
		final Class ic = Integer.class;
		DCSTableModel tmDockets = new DCSTableModel(
				new String [] {
						"Number", "Type", "Status", "Issued To", "Issue Date", "Used Date", "Recv Date", "Cust Code","Customer"
				},
				new Class[] {ic, sc, sc, sc, dc, dc, dc, sc, sc}
		,new String [] {""}
		,new Class[] {ScaffoldingDocket.class}
		 );
		return tmDockets;
	}
	
	
	 /**
	  * Returns a new model on each call, which is why the filter and the dialog combo never share
	  * a selection. The "-- select --" entry at index 0 has a null shadow, and every caller
	  * selects index 0, so the default is no worker.
	  */
	 private DCSComboBoxModel getLeaderCBM(){
			DCSComboBoxModel m = Worker.getCBM(true, null);
			m.insertElementAt("-- select --", null, 0);
			return m;
	 }
	
	/** This method is called from within the constructor to
	 * initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is
	 * always regenerated by the Form Editor.
	 */
    @SuppressWarnings("unchecked")
    private void initComponents()//GEN-BEGIN:initComponents
    {
        java.awt.GridBagConstraints gridBagConstraints;

        // pnlIssueDockets is never added to the content pane; handleCreate and handleIssue pass it
        // as the message of a JOptionPane dialog.
        pnlIssueDockets = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        cboIssueTo = new javax.swing.JComboBox();
        pnlCreateDetails = new javax.swing.JPanel();
        jLabel7 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        // Start and end of the creation range; handleCreate casts their values to Integer.
        ftxStartRange = new FocusFormattedTextField(ie.galrirel.JData.Helper.getFormatNumber());
        ftxEndRange = new FocusFormattedTextField(ie.galrirel.JData.Helper.getFormatNumber());
        cboIssueType = new javax.swing.JComboBox();
        jLabel9 = new javax.swing.JLabel();
        pnl_BottomNavigation = new javax.swing.JPanel();
        cmdFinished = new javax.swing.JButton();
        pnlDockets = new javax.swing.JPanel();
        pnlEdit = new javax.swing.JPanel();
        btnIssue = new javax.swing.JButton();
        btnView = new javax.swing.JButton();
        btnDelete = new javax.swing.JButton();
        btnCreate = new javax.swing.JButton();
        btnReceive = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblDockets = new javax.swing.JTable();
        jPanel1 = new javax.swing.JPanel();
        pnlFilter = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        cboLeaders = new javax.swing.JComboBox();
        jLabel2 = new javax.swing.JLabel();
        cboStatus = new javax.swing.JComboBox();
        jLabel5 = new javax.swing.JLabel();
        cboType = new javax.swing.JComboBox();
        jPanel3 = new javax.swing.JPanel();
        beanIssuedFromDate = new ie.galrirel.beans.beanDatePicker();
        jLabel12 = new javax.swing.JLabel();
        jLabel13 = new javax.swing.JLabel();
        beanIssuedToDate = new ie.galrirel.beans.beanDatePicker();
        beanUsedFromDate = new ie.galrirel.beans.beanDatePicker();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        beanUsedToDate = new ie.galrirel.beans.beanDatePicker();
        beanRecFromDate = new ie.galrirel.beans.beanDatePicker();
        jLabel10 = new javax.swing.JLabel();
        jLabel11 = new javax.swing.JLabel();
        beanRecToDate = new ie.galrirel.beans.beanDatePicker();
        jLabel14 = new javax.swing.JLabel();
        jPanel5 = new javax.swing.JPanel();
        docketNumber = new javax.swing.JFormattedTextField();
        jButton1 = new javax.swing.JButton();
        jPanel4 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        btnSearch = new javax.swing.JButton();

        pnlIssueDockets.setLayout(new java.awt.GridBagLayout());

        pnlIssueDockets.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jLabel6.setText("Issue To");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 2, 4);
        pnlIssueDockets.add(jLabel6, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 2, 0);
        pnlIssueDockets.add(cboIssueTo, gridBagConstraints);

        pnlCreateDetails.setLayout(new java.awt.GridBagLayout());

        jLabel7.setText("Docket nos. : From ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 4);
        pnlCreateDetails.add(jLabel7, gridBagConstraints);

        jLabel8.setText("to");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 0, 4);
        pnlCreateDetails.add(jLabel8, gridBagConstraints);

        ftxStartRange.setColumns(8);
        // Every committed change to the start field is mirrored into rangeStart.
        ftxStartRange.addPropertyChangeListener(new java.beans.PropertyChangeListener()
        {
            public void propertyChange(java.beans.PropertyChangeEvent evt)
            {
                ftxStartRangePropertyChange(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 0);
        pnlCreateDetails.add(ftxStartRange, gridBagConstraints);

        ftxEndRange.setColumns(8);
        ftxEndRange.addPropertyChangeListener(new java.beans.PropertyChangeListener()
        {
            public void propertyChange(java.beans.PropertyChangeEvent evt)
            {
                ftxEndRangePropertyChange(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 0);
        pnlCreateDetails.add(ftxEndRange, gridBagConstraints);

        // Choosing a type in the dialog pre-fills the start of the range with the next free number
        // for that type.
        cboIssueType.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                cboIssueTypeItemStateChanged(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 2, 0);
        pnlCreateDetails.add(cboIssueType, gridBagConstraints);

        jLabel9.setText("Type");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 2, 4);
        pnlCreateDetails.add(jLabel9, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 5;
        pnlIssueDockets.add(pnlCreateDetails, gridBagConstraints);

        pnl_BottomNavigation.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        pnl_BottomNavigation.setMinimumSize(new java.awt.Dimension(100, 34));
        pnl_BottomNavigation.setPreferredSize(new java.awt.Dimension(400, 34));
        cmdFinished.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/finish.png")));
        cmdFinished.setMnemonic('I');
        cmdFinished.setText("Finished");
        cmdFinished.setMargin(new java.awt.Insets(2, 2, 2, 2));
        cmdFinished.setMaximumSize(new java.awt.Dimension(82, 22));
        cmdFinished.setMinimumSize(new java.awt.Dimension(82, 22));
        cmdFinished.setPreferredSize(new java.awt.Dimension(85, 22));
        cmdFinished.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                cmdFinishedActionPerformed(evt);
            }
        });

        pnl_BottomNavigation.add(cmdFinished);

        getContentPane().add(pnl_BottomNavigation, java.awt.BorderLayout.SOUTH);

        pnlDockets.setLayout(new java.awt.GridBagLayout());

        pnlDockets.setBorder(javax.swing.BorderFactory.createTitledBorder("Dockets"));
        pnlEdit.setLayout(new java.awt.GridBagLayout());

        // Issue starts disabled; the click and leader handlers enable it to match the selection.
        btnIssue.setMnemonic('I');
        btnIssue.setText("Issue");
        btnIssue.setEnabled(false);
        btnIssue.setMaximumSize(new java.awt.Dimension(74, 25));
        btnIssue.setMinimumSize(new java.awt.Dimension(74, 25));
        btnIssue.setPreferredSize(new java.awt.Dimension(74, 25));
        btnIssue.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnIssueActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 0, 6);
        pnlEdit.add(btnIssue, gridBagConstraints);

        btnView.setMnemonic('E');
        btnView.setText("Edit");
        btnView.setEnabled(false);
        btnView.setMaximumSize(new java.awt.Dimension(74, 25));
        btnView.setMinimumSize(new java.awt.Dimension(74, 25));
        btnView.setPreferredSize(new java.awt.Dimension(74, 25));
        btnView.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnViewActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 0, 6);
        pnlEdit.add(btnView, gridBagConstraints);

        btnDelete.setMnemonic('D');
        btnDelete.setText("Delete");
        btnDelete.setEnabled(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 0, 6);
        pnlEdit.add(btnDelete, gridBagConstraints);

        btnCreate.setText("Create");
        btnCreate.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnCreateActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(11, 6, 0, 6);
        pnlEdit.add(btnCreate, gridBagConstraints);

        btnReceive.setText("Receive");
        btnReceive.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnReceiveActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(11, 6, 0, 6);
        pnlEdit.add(btnReceive, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        pnlDockets.add(pnlEdit, gridBagConstraints);

        // Button states follow mouse clicks on the table: one click recomputes them, two clicks
        // opens a dialog.
        tblDockets.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                tblDocketsMouseClicked(evt);
            }
        });

        jScrollPane1.setViewportView(tblDockets);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnlDockets.add(jScrollPane1, gridBagConstraints);

        getContentPane().add(pnlDockets, java.awt.BorderLayout.CENTER);

        // The search area sits at the top of the frame, with the filter grid in its centre and the
        // Search button on its east side.
        jPanel1.setLayout(new java.awt.BorderLayout());

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Search"));
        pnlFilter.setLayout(new java.awt.GridBagLayout());

        jLabel1.setText("Issued to");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 2);
        pnlFilter.add(jLabel1, gridBagConstraints);

        cboLeaders.setMaximumSize(new java.awt.Dimension(150, 23));
        cboLeaders.setMinimumSize(new java.awt.Dimension(150, 23));
        cboLeaders.setPreferredSize(new java.awt.Dimension(150, 23));
        cboLeaders.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                cboLeadersItemStateChanged(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
        pnlFilter.add(cboLeaders, gridBagConstraints);

        jLabel2.setText("Status");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 11, 0, 0);
        pnlFilter.add(jLabel2, gridBagConstraints);

        cboStatus.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                cboStatusItemStateChanged(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 0);
        pnlFilter.add(cboStatus, gridBagConstraints);

        jLabel5.setText("Type");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 11, 0, 0);
        pnlFilter.add(jLabel5, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 0);
        pnlFilter.add(cboType, gridBagConstraints);

        jPanel3.setLayout(new java.awt.GridBagLayout());

        // Each date picker has a listener that keeps its range's end no earlier than its start.
        beanIssuedFromDate.addPropertyChangeListener(new java.beans.PropertyChangeListener()
        {
            public void propertyChange(java.beans.PropertyChangeEvent evt)
            {
                beanIssuedFromDatePropertyChange(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 0);
        jPanel3.add(beanIssuedFromDate, gridBagConstraints);

        jLabel12.setText("Issued from ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 2);
        jPanel3.add(jLabel12, gridBagConstraints);

        jLabel13.setText("to");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 0, 6);
        jPanel3.add(jLabel13, gridBagConstraints);

        beanIssuedToDate.addPropertyChangeListener(new java.beans.PropertyChangeListener()
        {
            public void propertyChange(java.beans.PropertyChangeEvent evt)
            {
                beanIssuedToDatePropertyChange(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 0);
        jPanel3.add(beanIssuedToDate, gridBagConstraints);

        beanUsedFromDate.addPropertyChangeListener(new java.beans.PropertyChangeListener()
        {
            public void propertyChange(java.beans.PropertyChangeEvent evt)
            {
                beanUsedFromDatePropertyChange(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 0);
        jPanel3.add(beanUsedFromDate, gridBagConstraints);

        jLabel3.setText("Used from");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 2);
        jPanel3.add(jLabel3, gridBagConstraints);

        jLabel4.setText("to");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 0, 6);
        jPanel3.add(jLabel4, gridBagConstraints);

        beanUsedToDate.addPropertyChangeListener(new java.beans.PropertyChangeListener()
        {
            public void propertyChange(java.beans.PropertyChangeEvent evt)
            {
                beanUsedToDatePropertyChange(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 0);
        jPanel3.add(beanUsedToDate, gridBagConstraints);

        beanRecFromDate.addPropertyChangeListener(new java.beans.PropertyChangeListener()
        {
            public void propertyChange(java.beans.PropertyChangeEvent evt)
            {
                beanRecFromDatePropertyChange(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 0);
        jPanel3.add(beanRecFromDate, gridBagConstraints);

        jLabel10.setText("Received from");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 2);
        jPanel3.add(jLabel10, gridBagConstraints);

        jLabel11.setText("to");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 0, 6);
        jPanel3.add(jLabel11, gridBagConstraints);

        beanRecToDate.addPropertyChangeListener(new java.beans.PropertyChangeListener()
        {
            public void propertyChange(java.beans.PropertyChangeEvent evt)
            {
                beanRecToDatePropertyChange(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 0);
        jPanel3.add(beanRecToDate, gridBagConstraints);

        // The grid of three date ranges sits in row 2, spanning below the combos in row 0 and the
        // docket number in row 1.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 4, 0);
        pnlFilter.add(jPanel3, gridBagConstraints);

        jLabel14.setText("Docket");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        pnlFilter.add(jLabel14, gridBagConstraints);

        jPanel5.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));

        docketNumber.setColumns(5);
        jPanel5.add(docketNumber);

        // Resets the docket-number filter (see jButton1ActionPerformed).
        jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/refresh.png")));
        jButton1.setToolTipText("Reset docket number");
        jButton1.setMaximumSize(new java.awt.Dimension(24, 24));
        jButton1.setPreferredSize(new java.awt.Dimension(24, 24));
        jButton1.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButton1ActionPerformed(evt);
            }
        });

        jPanel5.add(jButton1);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
        pnlFilter.add(jPanel5, gridBagConstraints);

        jPanel1.add(pnlFilter, java.awt.BorderLayout.CENTER);

        jPanel4.setLayout(new java.awt.BorderLayout());

        btnSearch.setMnemonic('S');
        btnSearch.setText("Search");
        btnSearch.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnSearchActionPerformed(evt);
            }
        });

        jPanel2.add(btnSearch);

        jPanel4.add(jPanel2, java.awt.BorderLayout.SOUTH);

        jPanel1.add(jPanel4, java.awt.BorderLayout.EAST);

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        pack();
    }//GEN-END:initComponents

	private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
		// A null value drops the docket_no clause on the next search; the list is not refreshed
		// here.
		docketNumber.setValue(null);
	}//GEN-LAST:event_jButton1ActionPerformed

	/**
	 * Also reached by a double click in receive mode.
	 */
	private void btnReceiveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnReceiveActionPerformed
		handleReceive();
	}//GEN-LAST:event_btnReceiveActionPerformed

	private void btnViewActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnViewActionPerformed
		handleView();
	}//GEN-LAST:event_btnViewActionPerformed

	private void btnCreateActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCreateActionPerformed
		handleCreate();
	}//GEN-LAST:event_btnCreateActionPerformed

	/**
	 * Enables only the date ranges that make sense for the chosen status, and buildSQL reads only
	 * enabled pickers. Disabling a range therefore also drops its clauses, without clearing the
	 * dates already entered.
	 */
	private void cboStatusItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_cboStatusItemStateChanged
		// Only SELECTED events act; the DESELECTED event for the old item is ignored.
		if (evt.getStateChange() == ItemEvent.SELECTED){
			ScaffoldingDocketStatus st =  (ScaffoldingDocketStatus)cbmStatus.getSelectedShadow();
			// The "All" entry has a null shadow, so every range opens up.
			if (st==null){// all
				handleEnableDates(true, true, true);
			}
			else if (st.getNsuk() == ScaffoldingDocketStatus.ISSUED.getNsuk() 
					|| st.getNsuk() == ScaffoldingDocketStatus.DISCARDED.getNsuk()){
				// ISSUED and DISCARDED use only the issue-date range; for example, choosing
				// DISCARDED disables the used and received pickers.
				handleEnableDates(true, false, false);
			}
			else if (st.getNsuk() == ScaffoldingDocketStatus.NOT_ISSUED.getNsuk()){
				// NOT_ISSUED has no dates to filter on, so all six pickers are disabled.
				handleEnableDates(false, false, false);
			}
			else if (st.getNsuk() == ScaffoldingDocketStatus.RECEIVED.getNsuk()){
				// RECEIVED filters on the received-date range only.
				handleEnableDates(false, false, true);
			}
			else if (st.getNsuk() == ScaffoldingDocketStatus.USED.getNsuk()){
				// USED filters on the used-date range only; a status matching none of the five
				// branches leaves the pickers as they were.
				handleEnableDates(false, true, false);
			}
		}
	}//GEN-LAST:event_cboStatusItemStateChanged

	/**
	 * Each flag drives both the from and to picker of its range.
	 */
	private void handleEnableDates(boolean issuedEnabled, boolean usedEnabled, boolean recvEnabled){
		beanIssuedFromDate.setEnabled(issuedEnabled);
		beanIssuedToDate.setEnabled(issuedEnabled);
		beanUsedFromDate.setEnabled(usedEnabled);
		beanUsedToDate.setEnabled(usedEnabled);
		beanRecFromDate.setEnabled(recvEnabled);
		beanRecToDate.setEnabled(recvEnabled);
	}
	
	/**
	 * Keeps the issue range ordered. When compareDate reports the from date after the new to date,
	 * the to date is snapped back to the from date; for example, from the 10th and a chosen to
	 * date of the 5th leaves to as the 10th.
	 */
	private void beanIssuedToDatePropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_beanIssuedToDatePropertyChange
		if("Date".equals(evt.getPropertyName())){
			Date d = (Date)evt.getNewValue();
			// A cleared date leaves the range open-ended, so there is nothing to check.
			if (d==null) return;
			Date fromDate = beanIssuedFromDate.getDate();
			if (null!=fromDate){
				if (ie.galrirel.JData.Helper.compareDate(fromDate, d)>0)
					beanIssuedToDate.setDate(fromDate);
			}
		}
	}//GEN-LAST:event_beanIssuedToDatePropertyChange

	/**
	 * Here the new from date wins: if it falls after the current to date, the to date is moved
	 * forward to match, so either handler ends with to equal to from.
	 */
	private void beanIssuedFromDatePropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_beanIssuedFromDatePropertyChange
		if("Date".equals(evt.getPropertyName())){
			Date d = (Date)evt.getNewValue();
			if (d==null) return;
			Date toDate = beanIssuedToDate.getDate();
			if (null!=toDate){
				if (ie.galrirel.JData.Helper.compareDate(d, toDate) >0)
					beanIssuedToDate.setDate(d);
			}
		}
	}//GEN-LAST:event_beanIssuedFromDatePropertyChange

	/**
	 * Same ordering rule for the received-date range: an earlier to date is snapped back to the
	 * from date.
	 */
	private void beanRecToDatePropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_beanRecToDatePropertyChange
		if("Date".equals(evt.getPropertyName())){
			Date d = (Date)evt.getNewValue();
			if (d==null) return;
			Date fromDate = beanRecFromDate.getDate();
			if (null!=fromDate){
				if (ie.galrirel.JData.Helper.compareDate(fromDate, d)>0)
					beanRecToDate.setDate(fromDate);
			}
		}
	}//GEN-LAST:event_beanRecToDatePropertyChange

	/**
	 * A received from date later than the to date pushes the to date forward to it.
	 */
	private void beanRecFromDatePropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_beanRecFromDatePropertyChange
		if("Date".equals(evt.getPropertyName())){
			Date d = (Date)evt.getNewValue();
			if (d==null) return;
			Date toDate = beanRecToDate.getDate();
			if (null!=toDate){
				if (ie.galrirel.JData.Helper.compareDate(d, toDate) >0)
					beanRecToDate.setDate(d);
			}
		}
	}//GEN-LAST:event_beanRecFromDatePropertyChange

	/**
	 * Suggests the next free number by taking the type's highest existing docket number plus one;
	 * for example, a highest of 250 puts 251 in the start field. The end field is left as it is.
	 */
	private void cboIssueTypeItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_cboIssueTypeItemStateChanged
		if (evt.getStateChange() == ItemEvent.SELECTED){
			ScaffoldingDocketType type = (ScaffoldingDocketType)((DCSComboBoxModel)cboIssueType.getModel()).getSelectedShadow();
			// The "-- select --" placeholder has a null shadow and leaves the start field
			// unchanged.
			if (type!=null)
				ftxStartRange.setValue(new Integer(ScaffoldingDocket.getMaxDocketNumber(type) + 1));
		}
	}//GEN-LAST:event_cboIssueTypeItemStateChanged

	/**
	 * Only the "value" property counts, so text the user has typed but not yet committed does not
	 * update rangeEnd.
	 */
	private void ftxEndRangePropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_ftxEndRangePropertyChange
		if ("value".equals(evt.getPropertyName()))
			rangeEnd = (Integer)ftxEndRange.getValue();
	}//GEN-LAST:event_ftxEndRangePropertyChange

	/**
	 * Same as the end field: the committed Integer value is copied into rangeStart.
	 */
	private void ftxStartRangePropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_ftxStartRangePropertyChange
		if ("value".equals(evt.getPropertyName()))
			rangeStart = (Integer)ftxStartRange.getValue();
	}//GEN-LAST:event_ftxStartRangePropertyChange

	private void btnIssueActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnIssueActionPerformed
		handleIssue();
	}//GEN-LAST:event_btnIssueActionPerformed

	/**
	 * Handles a single click and a double click; click counts above two match no case and are
	 * ignored.
	 */
	private void tblDocketsMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tblDocketsMouseClicked
		
		// Ignore extra messages.
		switch (evt.getClickCount()){
			case 1:{
				// On a single click the buttons are recomputed from the whole current selection,
				// which may include several rows.
				int[] selected = tblDockets.getSelectedRows();
				if (selected.length==0){
					handleClearSelection();
				}
				else{
					btnView.setEnabled(true);
					btnDelete.setEnabled(true);
					// i is declared outside the loop so the check after it can tell whether the
					// loop ran to the end.
					int i = 0;
					for (i=0;i<selected.length;i++){
						// The row sorter can reorder rows, so view indices are converted to model
						// indices before the shadow docket is read.
						int row = tblDockets.convertRowIndexToModel(selected[i]);
						ScaffoldingDocket doc = (ScaffoldingDocket)((DCSTableModel)tblDockets.getModel()).getShadowValueAt(row, 0);
						// Only NOT_ISSUED and ISSUED dockets may be issued, the same test
						// handleIssue applies when saving. The first docket with any other status
						// stops the loop early.
						if (doc.getStatusId()!=ScaffoldingDocketStatus.NOT_ISSUED.getNsuk()
								&& doc.getStatusId()!=ScaffoldingDocketStatus.ISSUED.getNsuk())
							break;
					}
					// For example, with three rows selected and the second one USED, the loop
					// stops at i = 1, and since 1 is not 3, Issue stays disabled.
					btnIssue.setEnabled(i==selected.length);
				}
			break;}
			// The first click of the pair has already arrived as its own count-1 event, so the
			// selection and buttons are up to date here.
			case 2:
				if (_mode == MODE_NORMAL)
					handleView();
				else
					handleReceive();
			break;
		}
	}//GEN-LAST:event_tblDocketsMouseClicked

	private void btnSearchActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSearchActionPerformed
		// Runs the query built from the current filters and replaces the table's model.
		handlePopulate();
	}//GEN-LAST:event_btnSearchActionPerformed

	/**
	 * Same ordering rule for the used-date range: an earlier to date is snapped back to the from
	 * date.
	 */
	private void beanUsedToDatePropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_beanUsedToDatePropertyChange
		if("Date".equals(evt.getPropertyName())){
			Date d = (Date)evt.getNewValue();
			if (d==null) return;
			Date fromDate = beanUsedFromDate.getDate();
			if (null!=fromDate){
				if (ie.galrirel.JData.Helper.compareDate(fromDate, d)>0)
					beanUsedToDate.setDate(fromDate);
			}
		}
	}//GEN-LAST:event_beanUsedToDatePropertyChange

	/**
	 * A used from date later than the to date pushes the to date forward to it.
	 */
	private void beanUsedFromDatePropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_beanUsedFromDatePropertyChange
		if("Date".equals(evt.getPropertyName())){
			Date d = (Date)evt.getNewValue();
			if (d==null) return;
			Date toDate = beanUsedToDate.getDate();
			if (null!=toDate){
				if (ie.galrirel.JData.Helper.compareDate(d, toDate) >0)
					beanUsedToDate.setDate(d);
			}
		}
	}//GEN-LAST:event_beanUsedFromDatePropertyChange

	private void cboLeadersItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_cboLeadersItemStateChanged
		if (evt.getStateChange() == ItemEvent.SELECTED){
			// handleClearSelection disables Issue; the next line re-enables it whenever the
			// event's item is non-null, even with no table row selected. handleIssue returns at
			// once when no row is selected.
			handleClearSelection();
			btnIssue.setEnabled(null!=evt.getItem()); // null means any worker
		}
	}//GEN-LAST:event_cboLeadersItemStateChanged

	private void cmdFinishedActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdFinishedActionPerformed
		// Hides the frame first, then releases it; a disposed frame is not shown again, so
		// reopening means constructing a new one.
		setVisible(false);
        dispose();
	}//GEN-LAST:event_cmdFinishedActionPerformed
	
	/**
	 * Resets the table selection and the three buttons that depend on it. Called after every
	 * populate, because old row indices do not match a new model, and whenever the worker filter
	 * changes.
	 */
	private void handleClearSelection(){
		tblDockets.clearSelection();
		btnDelete.setEnabled(false);
		btnView.setEnabled(false);
		btnIssue.setEnabled(false);
	}
	
	/** The last query built; the list is refreshed after issuing only if a search has been run. */
	private String lastQuery = null;
	
	/**
	 * Builds the select by collecting clauses and joining them, the first with " where " and the
	 * rest with " and ". For example, a worker with nsuk 7 and a status with nsuk 3 give "select *
	 * from scaff_docket  where issued_to_id=7 and status_id=3 order by docket_type_id, docket_no
	 * asc". With no filters set, the query has no where part and returns every docket.
	 */
	private String buildSQL(){
		StringBuffer sql = new StringBuffer();
		
		sql.append("select * from scaff_docket ");
		
		ArrayList clauses = new ArrayList();
		
		// The placeholder's null shadow adds no worker clause; the same holds for the "All"
		// entries of type and status below.
		Worker leader = (Worker)cbmLeaders.getSelectedShadow();
		
		if (leader!=null)
			clauses.add("issued_to_id=" + leader.getNsuk());
		
		ScaffoldingDocketType type = (ScaffoldingDocketType)cbmType.getSelectedShadow();
		if (type!=null)
			clauses.add("docket_type_id=" + type.getNsuk());
		
		ScaffoldingDocketStatus stat = (ScaffoldingDocketStatus)cbmStatus.getSelectedShadow();
		if (stat!=null)
			clauses.add("status_id=" + stat.getNsuk());
		
		// Only enabled pickers count, so dates left in a range that the status filter disabled are
		// ignored. Each bound is formatted with Helper.formatUKDate, quoted, and applied
		// inclusively.
		if (beanIssuedFromDate.isEnabled()){
			Date from = beanIssuedFromDate.getDate();
			if (from!=null)
				clauses.add("issue_date>='" + Helper.formatUKDate(from) + "'");
			Date to = beanIssuedToDate.getDate();
			if (to!=null)
				clauses.add("issue_date<='" + Helper.formatUKDate(to) + "'");
		}
		
		if (beanUsedFromDate.isEnabled()){
			Date from = beanUsedFromDate.getDate();
			if (from!=null)
				clauses.add("docket_date>='" + Helper.formatUKDate(from) + "'");
			Date to = beanUsedToDate.getDate();
			if (to!=null)
				clauses.add("docket_date<='" + Helper.formatUKDate(to) + "'");
		}
		
		if (beanRecFromDate.isEnabled()){
			Date from = beanRecFromDate.getDate();
			if (from!=null)
				clauses.add("received_date>='" + Helper.formatUKDate(from) + "'");
			Date to = beanRecToDate.getDate();
			if (to!=null)
				clauses.add("received_date<='" + Helper.formatUKDate(to) + "'");
		}
		
		// The value is null until a number is entered, and again after the reset button; otherwise
		// it is the Long parsed by the formatter set up in init.
		Object object = docketNumber.getValue();
		if (object!=null){
			Number number = (Long)object;
			clauses.add("docket_no = " + number.toString());
		}
		
		for (int i=0;i<clauses.size();i++)
			sql.append(i==0 ? " where " : " and ").append((String)clauses.get(i));
		
		// Dockets are grouped by type and listed in number order within each type.
		sql.append(" order by docket_type_id, docket_no asc");
		
		// Recorded as a side effect; handleIssue uses a non-null lastQuery to tell whether a
		// search has run before refreshing.
		lastQuery = sql.toString();
		
		return lastQuery;
	}
	
	
	
	
	/**
	 * Loads the list in two phases: nonGui builds a new model and fills its rows, then postGui
	 * fires a "model" event that the listener below turns into a table update. Each call replaces
	 * the whole model and its sorter, so any column sort the user picked is reset.
	 */
	private void handlePopulate(){
		DCSSwingWorker worker = new DCSSwingWorker() {
			// Holds the model built in nonGui until postGui hands it over.
			private DCSTableModel _model; 
			
			public Object nonGui() {
				// A fresh model each time leaves the table on screen untouched until the new model
				// is installed.
				_model = IfrmManagesDockets.this.getTM();
				
				String query = buildSQL();
				
				// An empty result still produces an empty model, which then replaces the current
				// table.
				List dockets =ScaffoldingDocket.getET().buildListFromSQL(query);
				
				Iterator i = dockets.iterator();
				while (i.hasNext()){
					ScaffoldingDocket d = (ScaffoldingDocket)i.next();
					// Cells that are not set stay null. A docket with no worker leaves Issued To
					// blank, and one with no customer leaves both customer columns blank.
					Object[] data = new Object[_model.getColumnCount()];
					// Boxed as Integer to match the first column's class in getTM.
					data[0] = new Integer(d.getDocketNo());
					data[1] = d.getDocketType().getType();
					data[2] = d.getDocketStatus().getStatus();
					Worker issuedTo = d.getIssuedTo();
					if(issuedTo!=null)
						data[3] = issuedTo.getName();
					
					data[4] = d.getIssueDate();
					data[5] = d.getDocketDate();
					data[6] = d.getReceivedDate();
					Customer c= d.getCustomer();
					if (c!=null){
						data[7] = c.getCod();
						data[8] = c.getName();
					}
					// The docket itself goes into the shadow column, where every handler fetches
					// it with getShadowValueAt(row, 0).
					Object[] shadow = new Object[1];
					shadow[0] = d;
					_model.addDataRow(data, shadow);
				}
				return null;
			}

			public void postGui() {
				// The event carries the finished model to the listener added below.
				firePropertyChange("model", null, _model);
			}
		};
		
		worker.addPropertyChangeListener(new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent evt) {
				if ("model".equals(evt.getPropertyName())){
					IfrmManagesDockets.this.handleUpdateTable((DCSTableModel)evt.getNewValue());
					// The new model's rows differ from the old ones, so any remaining selection
					// and the buttons that depend on it are reset.
					handleClearSelection();
				}
			}
		});
		
		// Starts the worker; handlePopulate returns before the rows are loaded.
		worker.go();
	}
	
	/**
	 * Updated by the range fields' listeners and cleared at the start of handleCreate.
	 */
	private Integer rangeStart = null;
	private Integer rangeEnd = null;
	
	/**
	 * Re-shows the dialog until a range is created or the user cancels. Each validation error
	 * shows a message and re-opens the dialog with the entered values kept. With a worker chosen
	 * the new dockets are ISSUED, and without one NOT_ISSUED. The list is not refreshed here; a
	 * new Search shows the new dockets.
	 */
	private void handleCreate(){
		boolean success = false;
		// The panel is shared with handleIssue, which hides the type and range part, so it must be
		// shown again here.
		pnlCreateDetails.setVisible(true);
		rangeStart = rangeEnd = null;
		while (!success){
			int res = JOptionPane.showConfirmDialog(this, pnlIssueDockets, "Create Dockets", JOptionPane.OK_CANCEL_OPTION);
			// Cancel or closing the dialog leaves without writing anything.
			if (res!=JOptionPane.OK_OPTION)
				break;
			
			Worker issueTo = (Worker)((DCSComboBoxModel)cboIssueTo.getModel()).getSelectedShadow();
			ScaffoldingDocketStatus st = issueTo==null ? ScaffoldingDocketStatus.NOT_ISSUED : ScaffoldingDocketStatus.ISSUED;
			
			ScaffoldingDocketType type = (ScaffoldingDocketType)((DCSComboBoxModel)cboIssueType.getModel()).getSelectedShadow();
			
			if (type==null){
				Helper.msgBoxE(this, "Select a docket type", "Error");
				continue;
			}
			
			Integer start = (Integer)ftxStartRange.getValue();
			// Start must be at least 1; an empty start field is rejected the same way.
			if (start==null || start.intValue()<=0){
				Helper.msgBoxE(this, "Range start must be>=1", "Error");
				continue;
			}
			
			Integer end = (Integer)ftxEndRange.getValue();
			// An empty end creates a single docket; for example, start 251 and end 255 create five
			// dockets, 251 to 255.
			if (end == null)
				end = start;
			else if (end.compareTo(start)<0){
				Helper.msgBoxE(this, "Range end must be >= start", "Error");
				continue;
			}

			// The same name must be passed to startTransaction and commitOrRollback.
			String transaction ="createdocket";
			DBConnection.startTransaction(transaction);
			try{
				int i = 0;
				// The range is inclusive at both ends; start is unboxed into the int counter.
				for(i=start;i<=end.intValue();i++){
					try{
						// A found docket means the number is taken. The usual path is the
						// JDataNotFoundException branch, which creates the docket.
						ScaffoldingDocket d = ScaffoldingDocket.findByTypeNumber(type, i);
						
						// dockets created without a worker have nobody to name
						Worker existingTo = d.getIssuedTo();
						Helper.msgBoxE(this, type.getType() + " docket #" + i 
								+ " has been issued" + (existingTo != null ? "\n(to " + existingTo.getName() + ")" : ""),
								"Docket exists");
						
						// Stopping here leaves i at or below end, so success stays false and the
						// finally rolls back every docket saved so far in this pass; the dialog
						// then opens again.
						break;
					}
					catch(JDataNotFoundException e){
						// create a new one
						ScaffoldingDocket docket = new ScaffoldingDocket();
						docket.setDocketType(type);
						docket.setDocketStatus(st);
						docket.setIssuedTo(issueTo);
						docket.setDocketNo(i);
						// The issue date is the system operating date, set even when the docket is
						// created without a worker.
						docket.setIssueDate(SystemInfo.getOperatingDate());
						try{
							docket.save();
						}catch(JDataUserException ex){
							throw new JDataRuntimeException("Error saving docket", ex);
						}
					}
				}
				// Only a loop that ran to the end leaves i at end + 1, which marks the whole range
				// as created.
				if (i > end.intValue())
					success = true;
			}
			catch(Exception e){
				// Any other failure, including the wrapped save error, propagates after the
				// finally has rolled back, since success is still false.
				throw new RuntimeException("Exception", e);
			}
			finally{
				// Commits only when the whole range was saved; otherwise it rolls back.
				DBConnection.commitOrRollback(transaction, success);
			}
		}
	}
	
	/**
	 * Issues every selected docket to one worker, all or nothing. The shared panel shows only the
	 * worker combo, and a docket with a status other than NOT_ISSUED or ISSUED, or a failed save,
	 * stops the loop and rolls back the whole batch.
	 */
	private void handleIssue(){
		int[] selected = tblDockets.getSelectedRows();
		// With nothing selected, no dialog is shown.
		if (selected.length == 0) return;
		
		boolean success = false;
		// Hides the type and range fields, which issuing does not use.
		pnlCreateDetails.setVisible(false);
		while (!success){
			int res = JOptionPane.showConfirmDialog(this, pnlIssueDockets, "Issue Dockets", JOptionPane.OK_CANCEL_OPTION);
			if (res!=JOptionPane.OK_OPTION)
				break;
			
			Worker issueTo = (Worker)((DCSComboBoxModel)cboIssueTo.getModel()).getSelectedShadow();
			
			// The "-- select --" entry has a null shadow; issuing requires a real worker, so the
			// dialog is shown again.
			if (issueTo==null){
				Helper.msgBoxE(this, "Select who to issue to", "Error");
				continue;
			}

			String transaction ="issuedockety";
			DBConnection.startTransaction(transaction);
			try{
				int i = 0;
				// The selection read before the dialog is used for every pass; each view row is
				// converted to its model row before the docket is read.
				for(i=0;i<selected.length;i++){
					ScaffoldingDocket doc = (ScaffoldingDocket)((DCSTableModel)tblDockets.getModel()).
							getShadowValueAt(tblDockets.convertRowIndexToModel(selected[i]), 0);
					
					// Same status rule as the single-click check that enables the Issue button.
					if (doc.getStatusId() != ScaffoldingDocketStatus.NOT_ISSUED.getNsuk() 
							&& doc.getStatusId() != ScaffoldingDocketStatus.ISSUED.getNsuk()){
						Helper.msgBoxE(this, doc.getDocketType().getType() + " docket #" + doc.getDocketNo() + " cannot be reissued", 
								"Docket Issued");
						break;
					}
					else{
						try{
							doc.setStatusId(ScaffoldingDocketStatus.ISSUED.getNsuk());
							doc.setIssuedTo(issueTo);
							doc.save();
						}catch(JDataUserException ex){
							Helper.msgBoxE(this, "Error saving " + doc.getDocketType().getType() + " docket #" + doc.getDocketNo(), 
									"Save Error");
							break;
						}
					}
				}
				// Only a loop that processed every row marks the batch as successful.
				if (i == selected.length)
					success = true;
			}
			catch(Exception e){
				throw new RuntimeException("Exception", e);
			}
			finally{
				DBConnection.commitOrRollback(transaction, success);
				// Refreshes only after a commit, and only once a search has run. handlePopulate
				// rebuilds the query from the filters as they are now.
				if (success && lastQuery!=null)
					handlePopulate();
			}
		}
	}

	/**
	 * Works on the first selected row only (getSelectedRow returns -1 when none is selected). It
	 * passes ScaffoldingDocketStatus.RECEIVED to EditDocketDlg along with the docket, and reloads
	 * the list when the dialog reports a save.
	 */
	private void handleReceive(){
		int selected = tblDockets.getSelectedRow();
		if (selected>=0){
			ScaffoldingDocket d = (ScaffoldingDocket)((DCSTableModel)tblDockets.getModel()).getShadowValueAt(tblDockets.convertRowIndexToModel(selected), 0);
			EditDocketDlg dlg = new EditDocketDlg(d, ScaffoldingDocketStatus.RECEIVED);
			dlg.showMe();
			if (dlg.isSaved())
				handlePopulate();
		}
	}
	
	
	/**
	 * Opens the editor for the first selected row. After a save the list is reloaded; otherwise
	 * only that row's shadow docket is reloaded by primary key and put back, so later actions see
	 * the stored record. The visible cells of that row are not rebuilt.
	 */
	private void handleView(){
		int selected = tblDockets.getSelectedRow();
		if (selected>=0){
			DCSTableModel tm = (DCSTableModel)tblDockets.getModel();
			// The model index is kept so the shadow value can be written back to the same row
			// after the dialog closes.
			int actualRow = tblDockets.convertRowIndexToModel(selected);
			ScaffoldingDocket docket = (ScaffoldingDocket)tm.getShadowValueAt(actualRow, 0);
			EditDocketDlg dlg = new EditDocketDlg(docket);
			dlg.showMe();
			if (dlg.isSaved()){
				handlePopulate();
			}
			else{// in case any other properties were changed
				docket = ScaffoldingDocket.findbyPK(docket.getNsuk());
				tm.setShadowValueAt(docket, actualRow, 0);
			}
		}
	}
	
	private void handleDelete(){
		Helper.msgBoxI(this, "To be done", "TBD");
	}

	/**
	 * A new sorter is built for each model, because a sorter bound to the previous model would map
	 * view rows to the wrong data.
	 */
	@SuppressWarnings("unchecked")
	private void handleUpdateTable(DCSTableModel tm){
		tblDockets.setModel(tm);
		tblDockets.setRowSorter(new TableRowSorter(tm));
	}


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private beanDatePicker beanIssuedFromDate;
    private beanDatePicker beanIssuedToDate;
    private beanDatePicker beanRecFromDate;
    private beanDatePicker beanRecToDate;
    private beanDatePicker beanUsedFromDate;
    private beanDatePicker beanUsedToDate;
    private javax.swing.JButton btnCreate;
    private javax.swing.JButton btnDelete;
    private javax.swing.JButton btnIssue;
    private javax.swing.JButton btnReceive;
    private javax.swing.JButton btnSearch;
    private javax.swing.JButton btnView;
    private javax.swing.JComboBox cboIssueTo;
    private javax.swing.JComboBox cboIssueType;
    private javax.swing.JComboBox cboLeaders;
    private javax.swing.JComboBox cboStatus;
    private javax.swing.JComboBox cboType;
    private javax.swing.JButton cmdFinished;
    /**
     * Docket-number filter; its value is null or a Long, as read by buildSQL.
     */
    private javax.swing.JFormattedTextField docketNumber;
    private javax.swing.JFormattedTextField ftxEndRange;
    /**
     * Creation range fields; only handleCreate reads their values.
     */
    private javax.swing.JFormattedTextField ftxStartRange;
    private javax.swing.JButton jButton1;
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
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JPanel pnlCreateDetails;
    private javax.swing.JPanel pnlDockets;
    private javax.swing.JPanel pnlEdit;
    private javax.swing.JPanel pnlFilter;
    /**
     * Dialog content shared by handleCreate and handleIssue; pnlCreateDetails inside it is shown
     * or hidden to suit each one.
     */
    private javax.swing.JPanel pnlIssueDockets;
    private javax.swing.JPanel pnl_BottomNavigation;
    private javax.swing.JTable tblDockets;
    // End of variables declaration//GEN-END:variables
	
}
