/*
 * Lets the user view and edit the e-mail subject, body and archive flag of one report distribution
 * record, the one keyed by report 1, depot 1 and cod "GLOBAL". The constructor builds the form,
 * then getEmailDetails loads that record into HireReportDist, or builds a default one, and
 * RefreshDistributionFields copies it onto the screen. On Update, RefreshHireReportDistObj copies
 * the screen back into the same object, which is inserted or updated and the frame then closed.
 * HireReportDist is the shared state every load, refresh and save path reads or replaces. Three
 * recipient table models and a per-row detail builder are prepared alongside, keyed by the TO, CC
 * and BCC codes.
 */
package ie.galrirel.accounts.Plantlist;

import com.incors.plaf.alloy.AlloyLookAndFeel;

import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.hire.HireCustomer;
import ie.galrirel.hire.HireEmailReportHandler;
import ie.galrirel.hire.HireReport;
import ie.galrirel.hire.HireReportDistribution;
import ie.galrirel.hire.HireReportDistributionDetail;
import ie.galrirel.hire.ifrmContactsEditor;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class ifrmPlantlistEmailDetails extends DCSInternalFrame implements Observer, ListSelectionListener, MouseListener,TableModelListener {
	private static AlloyLookAndFeel alloyLnF;
	private DCSComboBoxModel McboDepot1;
	private DCSComboBoxModel McboReport;
	private DCSComboBoxModel McboCustList3;
	private HireCustomer HContactCust = null;	
	private HireReportDistribution HireReportDist;
	private HireEmailReportHandler runPlistReport;
	private DCSTableModel SmallContactsTableModel;
	private DCSTableModel TODistDetails;
	private DCSTableModel CCDistDetails;
	private DCSTableModel BCCDistDetails;
	private ifrmContactsEditor IFrame;

	/**
	 * Key passed to reuseFrame, with "|BLANK" appended, so newIFrame can hand back a frame already
	 * registered under it instead of building a second one.
	 */
	private static final String PAGENAME = "ie.galrirel.accounts.Plantlist.ifrmPlantlistEmailDetails";
	private boolean mb_EventAlreadyHandling = false;
	/**
	 * Recipient codes 1, 2 and 3, stored as recipient_typ by getReportDistDetailObj to tell the
	 * TO, CC and BCC tables apart.
	 */
	final int TO = 1;
	final int CC = 2;
	final int BCC = 3;

	private ButtonGroup ReportArchive;
	private ButtonGroup ReportType;
	private JComboBox cboReport;
	private JButton cmdCloselRD;
	private JButton cmdUpdateRD;
	private JLabel jLabel47;
	private JLabel jLabel48;
	private JScrollPane jScrollPane18;
	private JPanel pnl_Archive;
	private JPanel pnl_EmailText;
	private JPanel pnl_Footer;
	private JPanel pnl_ReportType;
	private JRadioButton rdoArchiveOff;
	private JRadioButton rdoArchiveOn;
	private JEditorPane txtEmailBody;
	private JTextField txtEmailSubject;

	/**
	 * Order matters: initComponents must create cboReport, the text fields and the radio buttons
	 * before the model is attached and getEmailDetails writes into them.
	 */
	public ifrmPlantlistEmailDetails() {
		initComponents();
		IFrame = new ifrmContactsEditor();
		McboReport = HireReport.getComboModel();
		cboReport.setModel(McboReport);
		SetupRDtableModels();
		// The archive panel is hidden and disabled, so the user cannot change the flag; it still
		// follows the loaded "typ" value and is saved back unchanged on Update.
		pnl_Archive.setEnabled(false); pnl_Archive.setVisible(false);
		getEmailDetails();
	}

	/**
	 * Returns the frame reuseFrame finds under PAGENAME + "|BLANK"; only when that gives null is a
	 * new frame built, which loads its record in the constructor.
	 */
	public static ifrmPlantlistEmailDetails newIFrame() {
		ifrmPlantlistEmailDetails ifrm = (ifrmPlantlistEmailDetails)reuseFrame(PAGENAME + "|BLANK");
		if (ifrm == null) {
			return new ifrmPlantlistEmailDetails();
		} else {
			return ifrm;
		}
	}

	/**
	 * Shows the frame, adds it to the given desktop and centres it there. A veto of the selection
	 * request is ignored, so the frame may simply stay unfocused.
	 */
	public void showMe(JDesktopPane pane) {
		setVisible(true);
		pane.add(this);
		DCSUtils.centreMe(pane, this);
		try {
			setSelected(true);
		} catch (java.beans.PropertyVetoException e) {
		}
	}

	/**
	 * Builds three models with the same layout: six visible columns (name, e-mail, then four
	 * Boolean format flags at indexes 2 to 5) plus one hidden Integer "contact" column at shadow
	 * index 0. getReportDistDetailObj reads these exact indexes, so reordering columns here
	 * changes which flag is saved where.
	 */
	private void SetupRDtableModels() {
		String[]  columns      = { "Name","E-Mail","pdf","csv","xsl","mdb"};
		Class[]   columnTypes  = { String.class,String.class,Boolean.class, Boolean.class, Boolean.class, Boolean.class };
		String[]  ShadowColumns      = { "contact"};
		Class[]   ShadowColumnTypes  = { Integer.class };

		TODistDetails = new DCSTableModel(columns, columnTypes,
		                                  ShadowColumns,ShadowColumnTypes );
		CCDistDetails = new DCSTableModel(columns, columnTypes,
		                                  ShadowColumns,ShadowColumnTypes );
		BCCDistDetails = new DCSTableModel(columns, columnTypes,
		                                   ShadowColumns,ShadowColumnTypes );
	}

	/**
	 * Lays out the content pane with GridBagLayout: the report type panel at cell (1,1), the
	 * archive panel at (2,1), the e-mail text panel across three columns at row 3 and the button
	 * footer at row 5.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
		java.awt.GridBagConstraints gridBagConstraints;

		ReportArchive = new javax.swing.ButtonGroup();
		ReportType = new javax.swing.ButtonGroup();
		pnl_EmailText = new JPanel();
		jLabel47 = new JLabel();
		txtEmailSubject = new JTextField();
		jLabel48 = new JLabel();
		jScrollPane18 = new JScrollPane();
		txtEmailBody = new JEditorPane();
		pnl_Archive = new JPanel();
		rdoArchiveOn = new JRadioButton();
		rdoArchiveOff = new JRadioButton();
		pnl_ReportType = new JPanel();
		cboReport = new JComboBox< > ();
		pnl_Footer = new JPanel();
		cmdUpdateRD = new JButton();
		cmdCloselRD = new JButton();

		setClosable(true);
		setIconifiable(true);
		setMaximizable(true);
		setResizable(true);
		setTitle("Plantlist Email Subject and Body");
		setMinimumSize(new java.awt.Dimension(550, 298));
		setPreferredSize(new java.awt.Dimension(550, 298));
		setRequestFocusEnabled(false);
		// Only the closed event does anything; it calls formInternalFrameClosed, which detaches
		// this frame as an observer.
		addInternalFrameListener(new javax.swing.event.InternalFrameListener() {
			public void internalFrameActivated(javax.swing.event.InternalFrameEvent evt) {
			}

			public void internalFrameClosed(javax.swing.event.InternalFrameEvent evt) {
				formInternalFrameClosed(evt);
			}

			public void internalFrameClosing(javax.swing.event.InternalFrameEvent evt) {
			}

			public void internalFrameDeactivated(javax.swing.event.InternalFrameEvent evt) {
			}

			public void internalFrameDeiconified(javax.swing.event.InternalFrameEvent evt) {
			}

			public void internalFrameIconified(javax.swing.event.InternalFrameEvent evt) {
			}

			public void internalFrameOpened(javax.swing.event.InternalFrameEvent evt) {
			}
		});

		getContentPane().setLayout(new java.awt.GridBagLayout());

		pnl_EmailText.setBorder(javax.swing.BorderFactory.createTitledBorder("E-Mail Text"));
		pnl_EmailText.setMinimumSize(new java.awt.Dimension(120, 130));
		pnl_EmailText.setPreferredSize(new java.awt.Dimension(110, 130));
		pnl_EmailText.setLayout(new java.awt.GridBagLayout());

		jLabel47.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
		jLabel47.setText("Subject:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
		pnl_EmailText.add(jLabel47, gridBagConstraints);

		txtEmailSubject.setBorder(null);
		txtEmailSubject.setMinimumSize(new java.awt.Dimension(14, 24));
		txtEmailSubject.setPreferredSize(new java.awt.Dimension(14, 24));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(0, 15, 0, 15);
		pnl_EmailText.add(txtEmailSubject, gridBagConstraints);

		jLabel48.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
		jLabel48.setText("Body:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints.insets = new java.awt.Insets(5, 10, 0, 0);
		pnl_EmailText.add(jLabel48, gridBagConstraints);

		jScrollPane18.setViewportView(txtEmailBody);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		// The body scroll pane spans two rows and takes all spare width and height inside the
		// panel, so the body editor is what grows when the frame is resized.
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 15, 0, 15);
		pnl_EmailText.add(jScrollPane18, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weighty = 0.4;
		gridBagConstraints.insets = new java.awt.Insets(0, 10, 5, 10);
		getContentPane().add(pnl_EmailText, gridBagConstraints);

		pnl_Archive.setBorder(javax.swing.BorderFactory.createTitledBorder("Archive"));
		pnl_Archive.setMinimumSize(new java.awt.Dimension(120, 50));
		pnl_Archive.setPreferredSize(new java.awt.Dimension(120, 50));
		pnl_Archive.setLayout(new java.awt.GridBagLayout());

		ReportArchive.add(rdoArchiveOn);
		rdoArchiveOn.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
		// "Yes" is the default until RefreshDistributionFields sets the buttons from the loaded
		// record.
		rdoArchiveOn.setSelected(true);
		rdoArchiveOn.setText("Yes");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		pnl_Archive.add(rdoArchiveOn, gridBagConstraints);

		ReportArchive.add(rdoArchiveOff);
		rdoArchiveOff.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
		rdoArchiveOff.setText("No");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		pnl_Archive.add(rdoArchiveOff, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new java.awt.Insets(0, 10, 5, 10);
		getContentPane().add(pnl_Archive, gridBagConstraints);

		pnl_ReportType.setBorder(javax.swing.BorderFactory.createTitledBorder("Report Type"));
		pnl_ReportType.setMaximumSize(new java.awt.Dimension(3000, 50));
		pnl_ReportType.setMinimumSize(new java.awt.Dimension(180, 50));
		pnl_ReportType.setPreferredSize(new java.awt.Dimension(180, 50));
		pnl_ReportType.setLayout(new java.awt.GridBagLayout());

		cboReport.setAlignmentX(0.0F);
		cboReport.setAlignmentY(0.0F);
		cboReport.setMaximumSize(null);
		cboReport.setMinimumSize(new java.awt.Dimension(150, 20));
		cboReport.setPreferredSize(new java.awt.Dimension(150, 20));
		cboReport.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cboReportActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 10, 0, 0);
		pnl_ReportType.add(cboReport, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new java.awt.Insets(0, 10, 5, 10);
		getContentPane().add(pnl_ReportType, gridBagConstraints);

		pnl_Footer.setLayout(new java.awt.GridBagLayout());

		cmdUpdateRD.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/save.png")));
		cmdUpdateRD.setText("Update");
		cmdUpdateRD.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED, Color.white, Color.gray, null, null));
		cmdUpdateRD.setMaximumSize(new java.awt.Dimension(80, 22));
		cmdUpdateRD.setMinimumSize(new java.awt.Dimension(80, 22));
		cmdUpdateRD.setPreferredSize(new java.awt.Dimension(80, 22));
		cmdUpdateRD.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdUpdateRDActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.insets = new java.awt.Insets(5, 0, 10, 0);
		pnl_Footer.add(cmdUpdateRD, gridBagConstraints);

		cmdCloselRD.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete2.png")));
		cmdCloselRD.setText("Close");
		cmdCloselRD.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED, Color.white, Color.gray, null, null));
		cmdCloselRD.setMaximumSize(new java.awt.Dimension(80, 22));
		cmdCloselRD.setMinimumSize(new java.awt.Dimension(80, 22));
		cmdCloselRD.setPreferredSize(new java.awt.Dimension(80, 22));
		cmdCloselRD.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdCloselRDActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.insets = new java.awt.Insets(5, 10, 10, 0);
		pnl_Footer.add(cmdCloselRD, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 2;
		getContentPane().add(pnl_Footer, gridBagConstraints);

		pack();
	}//GEN-END:initComponents

	private void formInternalFrameClosed(javax.swing.event.InternalFrameEvent evt) {//GEN-FIRST:event_formInternalFrameClosed
		// Removes this frame from the observers of the contacts editor's CStruct, so a closed
		// frame gets no further update calls from it.
		IFrame.CStruct.deleteObserver(this);
	}//GEN-LAST:event_formInternalFrameClosed

	private void cmdCloselRDActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdCloselRDActionPerformed
		CloseIFrame();
	}//GEN-LAST:event_cmdCloselRDActionPerformed

	/**
	 * Saves the edited text, then closes the frame.
	 */
	private void cmdUpdateRDActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdUpdateRDActionPerformed
		
// Save the distribution details
		RefreshHireReportDistObj();
		if (HireReportDist!=null) {
			try {
				// An nsuk of 0 marks a record not yet stored: for example the default built by
				// getEmailDetails is inserted, while one loaded by key goes through update.
				if (HireReportDist.getInt("nsuk")==0) {
					HireReportDist.insert();
				}
				else {
					HireReportDist.update();
				}
			}catch (DCException e) {
				// The database error is rethrown unchecked, so CloseIFrame below is not reached
				// and the frame stays open with the user's edits.
				throw new RuntimeException("DCE",e);
				}
		}
		
		CloseIFrame();
		
	}//GEN-LAST:event_cmdUpdateRDActionPerformed

	private void cboReportActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboReportActionPerformed
	}//GEN-LAST:event_cboReportActionPerformed

	/**
	 * Reloads the same report 1, depot 1, "GLOBAL" record as getEmailDetails and refreshes the
	 * screen. Unlike that method, a DCException here is rethrown as a RuntimeException, and the
	 * fallback record gets only its key fields before being shown.
	 */
	public void ReportDistSearch(String as_Account) {
// Report distribution details
		Integer li_Depot = new Integer(1);
		Integer li_Report= new Integer(1);

		HireReportDist = null;
		HashMap hmap = new HashMap();
		hmap.put("report", li_Report.toString());
		hmap.put("depot", li_Depot.toString());
		hmap.put("cod", "GLOBAL");
		try {
			HireReportDist = new HireReportDistribution(hmap);
		}catch (DCException e) {
			throw new RuntimeException("DCE",e);		
		}
		if (HireReportDist!=null) {
			RefreshDistributionFields();
		}
		else {
			HireReportDist = new HireReportDistribution();
			HireReportDist.setInteger("report",li_Report);
			HireReportDist.setInteger("depot",li_Depot);
			HireReportDist.setString("cod","GLOBAL");
			RefreshDistributionFields();
		}
		
	}

	/**
	 * Copies the current HireReportDist onto the form. Subject and body are trimmed before
	 * display, and the archive choice is "Yes" only when "typ" is exactly "A"; any other value,
	 * such as "N", selects "No".
	 */
	private void RefreshDistributionFields() {
		
		txtEmailSubject.setText(HireReportDist.getString("subject").trim());
		txtEmailBody.setText(HireReportDist.getString("body").trim());
		if (HireReportDist.getString("typ").equals("A")) {
			rdoArchiveOn.setSelected(true);
			rdoArchiveOff.setSelected(false);
		}
		else {
			rdoArchiveOn.setSelected(false);
			rdoArchiveOff.setSelected(true);
		}
	}

	/**
	 * Looks up the distribution by report "1", depot "1" and cod "GLOBAL". If the keyed
	 * constructor throws, the error is swallowed and HireReportDist stays the blank object created
	 * first, so the getColumn check below decides between showing the loaded record and building a
	 * default.
	 */
	private void getEmailDetails() {
// Report distribution details
		HireReportDist = new HireReportDistribution();
		HashMap hmap = new HashMap();
		hmap.put("report","1");
		hmap.put("depot","1");
		hmap.put("cod","GLOBAL");
		try {
			HireReportDist = new HireReportDistribution(hmap);
		}catch (DCException e) {
		}
		// A null "report" column is taken to mean no record was loaded; in that case a new object
		// is filled with the key, an empty subject and body and "typ" "A", so the form shows blank
		// text with archive on and Update will insert it.
		if (HireReportDist.getColumn("report")!=null) {
			RefreshDistributionFields();
		}
		else {
			HireReportDist = new HireReportDistribution();
			HireReportDist.setInteger("report",1);
			HireReportDist.setInteger("depot",1);
			HireReportDist.setString("cod","GLOBAL");
			HireReportDist.setString("subject","");
			HireReportDist.setString("body","");
			HireReportDist.setString("typ","A");
			RefreshDistributionFields();
		}
		
	}

	/**
	 * Writes the form back into HireReportDist: trimmed subject and body, and "typ" "A" when "Yes"
	 * is selected, otherwise "N". With no record loaded it does nothing, and the save path then
	 * skips insert and update.
	 */
	private void RefreshHireReportDistObj() {

		if (HireReportDist!=null) {
			HireReportDist.setString("subject",txtEmailSubject.getText().trim());
			HireReportDist.setString("body",txtEmailBody.getText().trim());
			if (rdoArchiveOn.isSelected()) {
				HireReportDist.setString("typ","A");
			}
			else {
				HireReportDist.setString("typ","N");
			}
		}
	}

	/**
	 * Builds the detail record for one table row of the given model, tagged with the recipient
	 * code (TO, CC or BCC). It first tries to load an existing detail by the row's hidden contact
	 * id and the distribution's nsuk; if that throws, the blank detail gets nsuk 0.
	 */
	private HireReportDistributionDetail getReportDistDetailObj(DCSTableModel as_model, int as_rownumber, int as_recipient) {
		HireReportDistributionDetail HRDDetail = new HireReportDistributionDetail();
		HashMap hmap = new HashMap();
		// The hidden contact value is turned into a string and parsed back, so any value whose
		// text is an integer is accepted.
		hmap.put("contact",new Integer(as_model.getShadowValueAt(as_rownumber,0).toString()));
		hmap.put("distribution",HireReportDist.getString("nsuk"));
		try {
			HRDDetail = new HireReportDistributionDetail(hmap);
		}catch (DCException e) {
			HRDDetail.setInteger("nsuk",0);
		}
		
		// Every field below is then set from the row whether or not a stored detail was found, so
		// the screen row always wins over the stored values.
		HRDDetail.setInteger("distribution",HireReportDist.getInt("nsuk"));
		HRDDetail.setInteger("contact",new Integer(as_model.getShadowValueAt(as_rownumber,0).toString()));
		// Column 1 holds the e-mail address; it is trimmed before being stored.
		HRDDetail.setString("email",new String((String)as_model.getValueAt(as_rownumber,1)).trim());
		HRDDetail.setInteger("recipient_typ",as_recipient);
		// Each Boolean column 2 to 5 becomes "Y" when its text is "true" and "N" otherwise: a row
		// with pdf ticked and csv unticked stores pdf "Y" and csv "N".
		if (as_model.getValueAt(as_rownumber,2).toString().equals("true")) {
			HRDDetail.setString("pdf","Y");
		}
		else {
			HRDDetail.setString("pdf","N");
		}			
		if (as_model.getValueAt(as_rownumber,3).toString().equals("true")) {
			HRDDetail.setString("csv","Y");
		}
		else {
			HRDDetail.setString("csv","N");
		}
			if (as_model.getValueAt(as_rownumber,4).toString().equals("true")) {
			HRDDetail.setString("xsl","Y");
		}
		else {
			HRDDetail.setString("xsl","N");
		}
		if (as_model.getValueAt(as_rownumber,5).toString().equals("true")) {
			HRDDetail.setString("mdb","Y");
		}
		else {
			HRDDetail.setString("mdb","N");
		}
		return HRDDetail;
	}
	
	/**
	 * Asks the frame to close; if a listener vetoes it, the veto is ignored and the frame stays
	 * open.
	 */
	private void CloseIFrame() {
		try {
			setClosed(true);
		} catch (java.beans.PropertyVetoException e) {
		}
	}

	public void update(Observable observable, Object obj) {
		
	}

	/* Listeners */
	public void valueChanged(ListSelectionEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
		//Event fires but does nothing
	}

	public void mousePressed(MouseEvent e) {
		//Event fires but does nothing
	}

	/**
	 * Called when the mouse has been released.
	 * @param e MouseEvent
	 */
	public void mouseReleased(MouseEvent e) {

	}

	public void mouseEntered(MouseEvent e) {
		//Event fires but does nothing
	}

	public void mouseExited(MouseEvent e) {
		//Event fires but does nothing
	}

	/* END Listeners */
	public void tableChanged(TableModelEvent e) {
	}


}
