/*
 * Provides an internal frame for choosing which of a customer's e-mail contacts receive a given
 * hire report, and in which file formats, together with the subject, body and archive flag.
 * Picking a customer in beanCustomerSearch or a report in cboReport runs two loads:
 * SmallContactSearch fills the contacts list, then ReportDistSearch loads or creates a
 * HireReportDistribution and fills the To, Cc and Bcc tables from its detail rows.
 * AdjustSmallContactsTable then hides contacts that are already on a list. The arrow buttons move
 * contacts between the list and the three tables in memory only. Update copies the form into
 * HireReportDist and inserts or updates it. The frame observes the contacts editor's CStruct, so
 * edits made there trigger the same reload through update().
 */
package ie.galrirel.hire;

import com.incors.plaf.alloy.AlloyLookAndFeel;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyVetoException;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Implements Observer so that the contacts editor opened by Edit Contacts can call update() on
 * this frame after its contact data changes.
 */
public class ifrmReportDistribution extends DCSInternalFrame implements Observer
{
	//  LAF
	private static AlloyLookAndFeel 	alloyLnF 				= null;	
	// Class Variables
	private frmHireCustomerSearch		csearch;
	/**
	 * McboReport backs cboReport; ReportDistSearch reads the report id from its shadow element at
	 * the selected index rather than from the displayed text.
	 */
	private DCSComboBoxModel 		McboDepot1, 
				       				McboReport, 
				       				McboCustList3;	
	/**
	 * Customer record found by the last SmallContactSearch, or null when that lookup found
	 * nothing.
	 */
	private HireCustomer			HContactCust			= null;
	/**
	 * Distribution currently being edited, shared by the load, save and observer paths; it is null
	 * until the first ReportDistSearch and is replaced on every later search.
	 */
	private HireReportDistribution 	HireReportDist;
	private HireEmailReportHandler	runPlistReport;
	/**
	 * Contact list for the selected customer, with the contact id in shadow column 0; it stays
	 * null until SmallContactSearch first runs, and the add buttons and AdjustSmallContactsTable
	 * read it.
	 */
	private DCSTableModel			SmallContactsTableModel;	
	/**
	 * In-memory recipient lists behind tblEmailTo, tblEmailCc and tblEmailBcc. Their shadow column
	 * 0 holds the contact id, and the save path turns each row into a detail record with recipient
	 * type 1, 2 or 3.
	 */
	private DCSTableModel			TODistDetails,
								    CCDistDetails,
							    	BCCDistDetails;
	/**
	 * Contacts editor; cmdAddNewContact replaces it with a new instance on each click, and the
	 * close handler detaches this frame from the CStruct of whichever instance it holds at that
	 * time.
	 */
	private ifrmContactsEditor		IFrame;
     // Flags
    private boolean				mb_EventAlreadyHandling		= false;
 	// Constants
    final int   TO		 			= 1,
    				CC	 				= 2,
    			 	BCC 				= 3;
	/**
	 * Holds the Yes and No archive buttons so that only one of them can be selected at a time.
	 */
	private ButtonGroup ReportArchive;
	private ButtonGroup ReportType;
	private beanNameAddress beanCustomerNameAddress;
	private beanCustomerSearch beanCustomerSearch;
	private JComboBox cboReport;
	private JButton cmdAddNewContact;
	private JButton cmdCloselRD;
	private JButton cmdEmailBcc;
	private JButton cmdEmailCc;
	private JButton cmdEmailTo;
	private JButton cmdRemoveFromBcc;
	private JButton cmdRemoveFromCc;
	private JButton cmdRemoveFromTo;
	private JButton cmdUpdateRD;
	private JLabel jLabel47;
	private JLabel jLabel48;
	private JPanel jPanel20;
	private JPanel jPanel201;
	private JPanel jPanel202;
	private JScrollPane jScrollPane13;
	private JScrollPane jScrollPane15;
	private JScrollPane jScrollPane151;
	private JScrollPane jScrollPane152;
	private JScrollPane jScrollPane18;
	private JLabel lblAddress1;
	private JLabel lblCustomer;
	private JLabel lblDepot1;
	private JLabel lblName1;
	private JPanel pnl_Archive;
	private JPanel pnl_Contacts;
	private JPanel pnl_Details;
	private JPanel pnl_EmailText;
	private JPanel pnl_Footer;
	private JPanel pnl_Header1;
	private JPanel pnl_ReportType;
	private JRadioButton rdoArchiveOff;
	private JRadioButton rdoArchiveOn;
	private JTable tblContactsList;
	private JTable tblEmailBcc;
	private JTable tblEmailCc;
	private JTable tblEmailTo;
	private JEditorPane txtEmailBody;
	private JTextField txtEmailSubject;

	/**
	 * Builds the widgets first, because the lines after initComponents use cboReport and the two
	 * customer beans, which it creates.
	 */
	public ifrmReportDistribution()
	{
		initComponents();
		// This two-int setPreferredSize belongs to DCSInternalFrame, not JComponent, and runs
		// after initComponents has already called pack() with 720 by 500.
		this.setPreferredSize(900, 780);
		//Setup Child Form Entities
		
		// Create form
		IFrame = new ifrmContactsEditor();
		
		// init comboBoxes and Models
		McboDepot1 					= Depot.getCBM();
		McboReport					= HireReport.getComboModel();
	    // Links the name/address display to the search bean, so a customer picked in the search
	    // also shows its name and address there.
	    beanCustomerNameAddress.attachTo(beanCustomerSearch);
		
		cboReport.setModel(McboReport);
		
		// The distribution models are created here but are shown in the tables only when
		// RefreshHireReportDistFields binds them after a search; until then the tables show the
		// empty placeholder models from initComponents.
		this.SetupRDtableModels();
	}
	
 		

	/**
	 * Makes the frame visible, adds it to the given desktop, centres it there and selects it.
	 * cmdAddNewContact calls getDesktopPane(), which only returns the desktop after this frame has
	 * been added to one.
	 */
	public void showMe(JDesktopPane jdp)	{		
		this.setVisible(true);
		jdp.add(this);
		DCSUtils.centreMe(jdp, this);
		
  		try {
			// A vetoed selection is ignored, so the frame stays shown but may not get focus.
			this.setSelected(true);
		} catch (PropertyVetoException e) { }
	}
		
	/**
	 * Builds the table models for the To, Cc and Bcc recipient lists.
	 */
	private void SetupRDtableModels ()
	{
	    // The six visible columns are shared by all three recipient lists: name, address, then one
	    // Boolean flag for each format. getReportDistDetailObj reads them back by these same
	    // indexes 0 to 5.
	    String[] columns1 = {
	    		"Name",
				"E-Mail",
				"pdf",
				"csv",
				"xsl",
				"mdb"};
	    		
	    Class[] columnTypes1 	= {
	    		String.class,
	    		String.class,
	    		java.lang.Boolean.class,
	    		java.lang.Boolean.class,
	    		java.lang.Boolean.class,
	    		java.lang.Boolean.class};	    		
	    // The hidden contact column holds the contact id; the add buttons,
	    // AdjustSmallContactsTable and the save path all match contacts by this value, not by
	    // name.
	    String[] ShadowColumns1 = {"contact"};
	    Class[] ShadowColumnTypes1 = { Integer.class };	    
	    TODistDetails = new DCSTableModel(columns1 , columnTypes1 ,ShadowColumns1 , ShadowColumnTypes1); 
	    CCDistDetails = new DCSTableModel(columns1 , columnTypes1 ,ShadowColumns1 , ShadowColumnTypes1);
	    BCCDistDetails = new DCSTableModel(columns1 , columnTypes1 ,ShadowColumns1 , ShadowColumnTypes1);	    
	    	    
	}
	/**
	 * Lays out the whole form on a GridBagLayout content pane and wires each control to its
	 * handler.
	 */
	private void initComponents() {
    	java.awt.GridBagConstraints gridBagConstraints;

    	ReportArchive = new ButtonGroup();
    	ReportType = new ButtonGroup();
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
    	cboReport = new JComboBox();
    	pnl_Footer = new JPanel();
    	cmdUpdateRD = new JButton();
    	cmdCloselRD = new JButton();
    	pnl_Details = new JPanel();
    	cmdEmailTo = new JButton();
    	cmdRemoveFromTo = new JButton();
    	cmdEmailCc = new JButton();
    	cmdRemoveFromCc = new JButton();
    	cmdEmailBcc = new JButton();
    	cmdRemoveFromBcc = new JButton();
    	jPanel201 = new JPanel();
    	jScrollPane151 = new JScrollPane();
    	tblEmailTo = new JTable();
    	jPanel20 = new JPanel();
    	jScrollPane15 = new JScrollPane();
    	tblEmailCc = new JTable();
    	jPanel202 = new JPanel();
    	jScrollPane152 = new JScrollPane();
    	tblEmailBcc = new JTable();
    	pnl_Contacts = new JPanel();
    	jScrollPane13 = new JScrollPane();
    	tblContactsList = new JTable();
    	cmdAddNewContact = new JButton();
    	pnl_Header1 = new JPanel();
    	lblDepot1 = new JLabel();
    	lblCustomer = new JLabel();
    	lblName1 = new JLabel();
    	lblAddress1 = new JLabel();
    	beanCustomerSearch = new beanCustomerSearch();
    	beanCustomerNameAddress = new beanNameAddress();

    	// Content pane grid: the customer header sits at column 0, rows 1 and 2, with Report Type
    	// and Archive stacked beside it in column 1. The e-mail text goes in row 3, the contacts
    	// and recipient lists in row 4 and the buttons in row 5, with rows 3 to 5 spanning both
    	// columns.
    	getContentPane().setLayout(new java.awt.GridBagLayout());

    	setClosable(true);
    	setIconifiable(true);
    	setMaximizable(true);
    	setResizable(true);
    	setTitle("Distribution Of Reports");
    	setMinimumSize(new java.awt.Dimension(660, 480));
    	// Because a preferred size is set explicitly, the pack() at the end of this method sizes
    	// the frame to 720 by 500 instead of the layout's own preferred size.
    	setPreferredSize(new java.awt.Dimension(720, 500));
    	addFocusListener(new java.awt.event.FocusAdapter() {
    		public void focusGained(java.awt.event.FocusEvent evt) {
    			formFocusGained(evt);
    		}
    	});
    	addInternalFrameListener(new javax.swing.event.InternalFrameListener() {
    		public void internalFrameActivated(javax.swing.event.InternalFrameEvent evt) {
    		}
    		// Closing the frame, including through CloseIFrame, reaches formInternalFrameClosed,
    		// which stops observing the contacts editor.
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
    			formInternalFrameOpened(evt);
    		}
    	});

    	// Subject field in row 0, body label and scrolling editor in row 1; the editor spans two
    	// rows and takes all of the panel's spare height through weighty 1.0.
    	pnl_EmailText.setLayout(new java.awt.GridBagLayout());

    	pnl_EmailText.setBorder(new javax.swing.border.TitledBorder("E-Mail Text"));
    	pnl_EmailText.setMinimumSize(new java.awt.Dimension(120, 130));
    	pnl_EmailText.setPreferredSize(new java.awt.Dimension(110, 130));
    	jLabel47.setFont(new Font ("Dialog", 0, 12));
    	jLabel47.setText("Subject:");
    	gridBagConstraints = new java.awt.GridBagConstraints();
    	gridBagConstraints.gridx = 0;
    	gridBagConstraints.gridy = 0;
    	gridBagConstraints.insets = new Insets(0, 10, 0, 0);
    	pnl_EmailText.add(jLabel47, gridBagConstraints);

    	txtEmailSubject.setBorder(new TitledBorder(""));
    	txtEmailSubject.setMinimumSize(new java.awt.Dimension(10, 24));
    	txtEmailSubject.setPreferredSize(new java.awt.Dimension(10, 24));
    	gridBagConstraints = new java.awt.GridBagConstraints();
    	gridBagConstraints.gridx = 1;
    	gridBagConstraints.gridy = 0;
    	gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    	gridBagConstraints.weightx = 1.0;
    	gridBagConstraints.insets = new Insets(0, 15, 0, 15);
    	pnl_EmailText.add(txtEmailSubject, gridBagConstraints);

    	jLabel48.setFont(new Font ("Dialog", 0, 12));
    	jLabel48.setText("Body:");
    	gridBagConstraints = new java.awt.GridBagConstraints();
    	gridBagConstraints.gridx = 0;
    	gridBagConstraints.gridy = 1;
    	gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
    	gridBagConstraints.insets = new Insets(5, 10, 0, 0);
    	pnl_EmailText.add(jLabel48, gridBagConstraints);

    	jScrollPane18.setViewportView(txtEmailBody);

    	gridBagConstraints = new java.awt.GridBagConstraints();
    	gridBagConstraints.gridx = 1;
    	gridBagConstraints.gridy = 1;
    	gridBagConstraints.gridheight = 2;
    	gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    	gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    	gridBagConstraints.weighty = 1.0;
    	gridBagConstraints.insets = new Insets(5, 15, 0, 15);
    	pnl_EmailText.add(jScrollPane18, gridBagConstraints);

    	gridBagConstraints = new java.awt.GridBagConstraints();
    	gridBagConstraints.gridx = 0;
    	gridBagConstraints.gridy = 3;
    	gridBagConstraints.gridwidth = 2;
    	gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    	// weighty 0.4 here against 0.6 on pnl_Details splits any extra height 40/60; for example,
    	// 100 spare pixels give about 40 to the e-mail text and 60 to the lists.
    	gridBagConstraints.weighty = 0.4;
    	gridBagConstraints.insets = new Insets(0, 10, 5, 10);
    	getContentPane().add(pnl_EmailText, gridBagConstraints);

    	pnl_Archive.setLayout(new GridBagLayout());

    	pnl_Archive.setBorder(new TitledBorder("Archive"));
    	pnl_Archive.setMinimumSize(new java.awt.Dimension(120, 50));
    	pnl_Archive.setPreferredSize(new java.awt.Dimension(120, 50));
    	// Archive defaults to Yes, but RefreshDistributionFields overwrites it from the loaded
    	// record's typ on every search.
    	ReportArchive.add(rdoArchiveOn);
    	rdoArchiveOn.setFont(new Font ("Dialog", 0, 12));
    	rdoArchiveOn.setSelected(true);
    	rdoArchiveOn.setText("Yes");
    	gridBagConstraints = new java.awt.GridBagConstraints();
    	gridBagConstraints.gridx = 0;
    	gridBagConstraints.gridy = 0;
    	gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    	pnl_Archive.add(rdoArchiveOn, gridBagConstraints);

    	ReportArchive.add(rdoArchiveOff);
    	rdoArchiveOff.setFont(new Font ("Dialog", 0, 12));
    	rdoArchiveOff.setText("No");
    	gridBagConstraints = new java.awt.GridBagConstraints();
    	gridBagConstraints.gridx = 1;
    	gridBagConstraints.gridy = 0;
    	gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    	pnl_Archive.add(rdoArchiveOff, gridBagConstraints);

    	gridBagConstraints = new java.awt.GridBagConstraints();
    	gridBagConstraints.gridx = 1;
    	gridBagConstraints.gridy = 2;
    	gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    	gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
    	gridBagConstraints.weightx = 0.1;
    	gridBagConstraints.insets = new Insets(0, 10, 5, 10);
    	getContentPane().add(pnl_Archive, gridBagConstraints);

    	pnl_ReportType.setLayout(new GridBagLayout());

    	pnl_ReportType.setBorder(new TitledBorder("Report Type"));
    	pnl_ReportType.setMaximumSize(new java.awt.Dimension(3000, 50));
    	pnl_ReportType.setMinimumSize(new java.awt.Dimension(180, 50));
    	pnl_ReportType.setPreferredSize(new java.awt.Dimension(180, 50));
    	cboReport.setAlignmentX(0.0f);
    	cboReport.setAlignmentY(0.0f);
    	cboReport.setMaximumSize(null);
    	cboReport.setMinimumSize(new java.awt.Dimension(150, 20));
    	cboReport.setPreferredSize(new java.awt.Dimension(150, 20));
    	// Changing the report reloads both the contacts and the distribution for the chosen
    	// customer; see cboReportActionPerformed.
    	cboReport.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(java.awt.event.ActionEvent evt) {
    			cboReportActionPerformed(evt);
    		}
    	});

    	gridBagConstraints = new java.awt.GridBagConstraints();
    	gridBagConstraints.gridx = 1;
    	gridBagConstraints.gridy = 0;
    	gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    	gridBagConstraints.insets = new Insets(2, 10, 0, 0);
    	pnl_ReportType.add(cboReport, gridBagConstraints);

    	gridBagConstraints = new java.awt.GridBagConstraints();
    	gridBagConstraints.gridx = 1;
    	gridBagConstraints.gridy = 1;
    	gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    	gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
    	gridBagConstraints.weightx = 0.1;
    	gridBagConstraints.insets = new Insets(0, 10, 5, 10);
    	getContentPane().add(pnl_ReportType, gridBagConstraints);

    	pnl_Footer.setLayout(new java.awt.GridBagLayout());

    	// Icons are loaded from the classpath by absolute resource path, so these image files must
    	// be on the classpath.
    	cmdUpdateRD.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/save.png")));
    	cmdUpdateRD.setText("Update");
    	cmdUpdateRD.setBorder(new BevelBorder(BevelBorder.RAISED, Color.white, Color.gray, null, null));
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
    	gridBagConstraints.insets = new Insets(5, 0, 10, 0);
    	pnl_Footer.add(cmdUpdateRD, gridBagConstraints);

    	cmdCloselRD.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete2.png")));
    	cmdCloselRD.setText("Close");
    	cmdCloselRD.setBorder(new BevelBorder(BevelBorder.RAISED, Color.white, Color.gray, null, null));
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
    	gridBagConstraints.insets = new Insets(5, 10, 10, 0);
    	pnl_Footer.add(cmdCloselRD, gridBagConstraints);

    	gridBagConstraints = new java.awt.GridBagConstraints();
    	gridBagConstraints.gridx = 0;
    	gridBagConstraints.gridy = 5;
    	gridBagConstraints.gridwidth = 2;
    	getContentPane().add(pnl_Footer, gridBagConstraints);

    	// Details grid: the contacts panel fills column 0 across rows 0 to 5. Column 1 holds an
    	// add and a remove button for each list, and column 2 holds the To, Cc and Bcc tables,
    	// each two rows high, at rows 0, 2 and 4.
    	pnl_Details.setLayout(new GridBagLayout());

    	pnl_Details.setBorder(new EtchedBorder());
    	pnl_Details.setMinimumSize(new java.awt.Dimension(594, 270));
    	pnl_Details.setPreferredSize(new java.awt.Dimension(694, 270));
    	cmdEmailTo.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/navigation/Forward16.gif")));

    	cmdEmailTo.setBorder(new BevelBorder(BevelBorder.RAISED, Color.white, Color.gray, null, null));
    	cmdEmailTo.setHorizontalTextPosition(SwingConstants.LEADING);
    	// setLabel sets the same button text that setText does; the Bcc button below uses setText.
    	cmdEmailTo.setLabel("To:");
    	cmdEmailTo.setMaximumSize(new java.awt.Dimension(49, 20));
    	cmdEmailTo.setMinimumSize(new java.awt.Dimension(49, 20));
    	cmdEmailTo.setPreferredSize(new java.awt.Dimension(49, 20));
    	cmdEmailTo.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(java.awt.event.ActionEvent evt) {
    			cmdEmailToActionPerformed(evt);
    		}
    	});

    	gridBagConstraints = new java.awt.GridBagConstraints();
    	gridBagConstraints.gridx = 1;
    	gridBagConstraints.gridy = 0;
    	// Anchoring the add button SOUTH and the remove button in the next row NORTH pulls each
    	// pair together beside the middle of its two-row table.
    	gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
    	gridBagConstraints.insets = new Insets(16, 20, 0, 0);
    	pnl_Details.add(cmdEmailTo, gridBagConstraints);

    	cmdRemoveFromTo.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/navigation/Back16.gif")));
    	cmdRemoveFromTo.setBorder(new BevelBorder(BevelBorder.RAISED, Color.white, Color.gray, null, null));
    	cmdRemoveFromTo.setMaximumSize(new java.awt.Dimension(49, 20));
    	cmdRemoveFromTo.setMinimumSize(new java.awt.Dimension(49, 20));
    	cmdRemoveFromTo.setPreferredSize(new java.awt.Dimension(49, 20));
    	cmdRemoveFromTo.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(java.awt.event.ActionEvent evt) {
    			cmdRemoveFromToActionPerformed(evt);
    		}
    	});

    	gridBagConstraints = new java.awt.GridBagConstraints();
    	gridBagConstraints.gridx = 1;
    	gridBagConstraints.gridy = 1;
    	gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
    	gridBagConstraints.insets = new Insets(0, 20, 0, 0);
    	pnl_Details.add(cmdRemoveFromTo, gridBagConstraints);

    	cmdEmailCc.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/navigation/Forward16.gif")));

    	cmdEmailCc.setBorder(new BevelBorder(BevelBorder.RAISED, Color.white, Color.gray, null, null));
    	cmdEmailCc.setHorizontalTextPosition(SwingConstants.LEADING);
    	cmdEmailCc.setLabel("Cc:");
    	cmdEmailCc.setMaximumSize(new java.awt.Dimension(49, 20));
    	cmdEmailCc.setMinimumSize(new java.awt.Dimension(49, 20));
    	cmdEmailCc.setPreferredSize(new java.awt.Dimension(49, 20));
    	cmdEmailCc.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(java.awt.event.ActionEvent evt) {
    			cmdEmailCcActionPerformed(evt);
    		}
    	});

    	gridBagConstraints = new java.awt.GridBagConstraints();
    	gridBagConstraints.gridx = 1;
    	gridBagConstraints.gridy = 2;
    	gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
    	gridBagConstraints.insets = new Insets(16, 20, 0, 0);
    	pnl_Details.add(cmdEmailCc, gridBagConstraints);

    	cmdRemoveFromCc.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/navigation/Back16.gif")));
    	cmdRemoveFromCc.setBorder(new BevelBorder(BevelBorder.RAISED, Color.white, Color.gray, null, null));
    	cmdRemoveFromCc.setMaximumSize(new java.awt.Dimension(49, 20));
    	cmdRemoveFromCc.setMinimumSize(new java.awt.Dimension(49, 20));
    	cmdRemoveFromCc.setPreferredSize(new java.awt.Dimension(49, 20));
    	cmdRemoveFromCc.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(java.awt.event.ActionEvent evt) {
    			cmdRemoveFromCcActionPerformed(evt);
    		}
    	});

    	gridBagConstraints = new java.awt.GridBagConstraints();
    	gridBagConstraints.gridx = 1;
    	gridBagConstraints.gridy = 3;
    	gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
    	gridBagConstraints.insets = new Insets(0, 20, 0, 0);
    	pnl_Details.add(cmdRemoveFromCc, gridBagConstraints);

    	cmdEmailBcc.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/navigation/Forward16.gif")));
    	cmdEmailBcc.setText("Bcc:");
    	cmdEmailBcc.setBorder(new BevelBorder(BevelBorder.RAISED, Color.white, Color.gray, null, null));
    	cmdEmailBcc.setHorizontalTextPosition(SwingConstants.LEADING);
    	cmdEmailBcc.setMaximumSize(new java.awt.Dimension(50, 20));
    	cmdEmailBcc.setMinimumSize(new java.awt.Dimension(50, 20));
    	cmdEmailBcc.setPreferredSize(new java.awt.Dimension(50, 20));
    	cmdEmailBcc.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(java.awt.event.ActionEvent evt) {
    			cmdEmailBccActionPerformed(evt);
    		}
    	});

    	gridBagConstraints = new java.awt.GridBagConstraints();
    	gridBagConstraints.gridx = 1;
    	gridBagConstraints.gridy = 4;
    	gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
    	gridBagConstraints.insets = new Insets(16, 19, 0, 0);
    	pnl_Details.add(cmdEmailBcc, gridBagConstraints);

    	cmdRemoveFromBcc.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/navigation/Back16.gif")));
    	cmdRemoveFromBcc.setBorder(new BevelBorder(BevelBorder.RAISED, Color.white, Color.gray, null, null));
    	cmdRemoveFromBcc.setMaximumSize(new java.awt.Dimension(49, 20));
    	cmdRemoveFromBcc.setMinimumSize(new java.awt.Dimension(49, 20));
    	cmdRemoveFromBcc.setPreferredSize(new java.awt.Dimension(49, 20));
    	cmdRemoveFromBcc.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(java.awt.event.ActionEvent evt) {
    			cmdRemoveFromBccActionPerformed(evt);
    		}
    	});

    	gridBagConstraints = new java.awt.GridBagConstraints();
    	gridBagConstraints.gridx = 1;
    	gridBagConstraints.gridy = 5;
    	gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
    	gridBagConstraints.insets = new Insets(0, 20, 0, 0);
    	pnl_Details.add(cmdRemoveFromBcc, gridBagConstraints);

    	jPanel201.setLayout(new GridBagLayout());

    	jPanel201.setBorder(new EtchedBorder());
    	jPanel201.setMinimumSize(new java.awt.Dimension(300, 60));
    	jPanel201.setPreferredSize(new java.awt.Dimension(400, 60));
    	// Empty, read-only placeholder with the same six headings, shown until
    	// RefreshHireReportDistFields replaces it with TODistDetails; the Cc and Bcc tables below
    	// use the same kind of placeholder.
    	tblEmailTo.setModel(new DefaultTableModel(
    		new Object [][] {

    		},
    		new String [] {
    			"Name","Email","pdf","csv","xsl","mdb"
    		}
    	)
    	{
    		// Column classes are looked up by index, so the flag columns render as check boxes
    		// while the placeholder is shown.
    		Class[] types = new Class [] {
    			java.lang.Object.class, java.lang.Object.class, java.lang.Boolean.class, java.lang.Boolean.class, java.lang.Boolean.class, java.lang.Boolean.class
    		};
    		boolean[] canEdit = new boolean [] {
    			false, false, false, false, false, false
    		};

    		public Class getColumnClass(int columnIndex) {
    			return types [columnIndex];
    		}

    		public boolean isCellEditable(int rowIndex, int columnIndex) {
    			return canEdit [columnIndex];
    		}
    	});

    	jScrollPane151.setViewportView(tblEmailTo);

    	gridBagConstraints = new java.awt.GridBagConstraints();
    	gridBagConstraints.gridx = 0;
    	gridBagConstraints.gridy = 0;
    	gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    	gridBagConstraints.weightx = 1.0;
    	gridBagConstraints.weighty = 1.0;
    	gridBagConstraints.insets = new Insets(4, 4, 0, 0);
    	jPanel201.add(jScrollPane151, gridBagConstraints);

    	gridBagConstraints = new java.awt.GridBagConstraints();
    	gridBagConstraints.gridx = 2;
    	gridBagConstraints.gridy = 0;
    	gridBagConstraints.gridheight = 2;
    	gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    	gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    	gridBagConstraints.weightx = 1.0;
    	gridBagConstraints.weighty = 0.2;
    	gridBagConstraints.insets = new Insets(10, 0, 0, 11);
    	pnl_Details.add(jPanel201, gridBagConstraints);

    	jPanel20.setLayout(new GridBagLayout());

    	jPanel20.setBorder(new EtchedBorder());
    	jPanel20.setMinimumSize(new java.awt.Dimension(300, 60));
    	jPanel20.setPreferredSize(new java.awt.Dimension(400, 60));
    	tblEmailCc.setModel(new DefaultTableModel(
    		new Object [][] {

    		},
    		new String [] {
    			"Name","Email","pdf","csv","xsl","mdb"
    		}
    	)
    	{
    		Class[] types = new Class [] {
    			java.lang.Object.class, java.lang.Object.class, java.lang.Boolean.class, java.lang.Boolean.class, java.lang.Boolean.class, java.lang.Boolean.class
    		};
    		boolean[] canEdit = new boolean [] {
    			false, false, false, false, false, false
    		};

    		public Class getColumnClass(int columnIndex) {
    			return types [columnIndex];
    		}

    		public boolean isCellEditable(int rowIndex, int columnIndex) {
    			return canEdit [columnIndex];
    		}
    	});

    	jScrollPane15.setViewportView(tblEmailCc);

    	gridBagConstraints = new java.awt.GridBagConstraints();
    	gridBagConstraints.gridx = 0;
    	gridBagConstraints.gridy = 0;
    	gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    	gridBagConstraints.weightx = 1.0;
    	gridBagConstraints.weighty = 1.0;
    	gridBagConstraints.insets = new Insets(4, 4, 0, 0);
    	jPanel20.add(jScrollPane15, gridBagConstraints);

    	gridBagConstraints = new java.awt.GridBagConstraints();
    	gridBagConstraints.gridx = 2;
    	gridBagConstraints.gridy = 2;
    	gridBagConstraints.gridheight = 2;
    	gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    	gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    	gridBagConstraints.weighty = 0.2;
    	gridBagConstraints.insets = new Insets(10, 0, 0, 11);
    	pnl_Details.add(jPanel20, gridBagConstraints);

    	jPanel202.setLayout(new GridBagLayout());

    	jPanel202.setBorder(new EtchedBorder());
    	jPanel202.setMinimumSize(new java.awt.Dimension(300, 60));
    	jPanel202.setPreferredSize(new java.awt.Dimension(400, 60));
    	tblEmailBcc.setModel(new DefaultTableModel(
    		new Object [][] {

    		},
    		new String [] {
    			"Name","Email","pdf","csv","xsl","mdb"
    		}
    	)
    	{
    		Class[] types = new Class [] {
    			java.lang.Object.class, java.lang.Object.class, java.lang.Boolean.class, java.lang.Boolean.class, java.lang.Boolean.class, java.lang.Boolean.class
    		};
    		boolean[] canEdit = new boolean [] {
    			false, false, false, false, false, false
    		};

    		public Class getColumnClass(int columnIndex) {
    			return types [columnIndex];
    		}

    		public boolean isCellEditable(int rowIndex, int columnIndex) {
    			return canEdit [columnIndex];
    		}
    	});

    	jScrollPane152.setViewportView(tblEmailBcc);

    	gridBagConstraints = new java.awt.GridBagConstraints();
    	gridBagConstraints.gridx = 0;
    	gridBagConstraints.gridy = 0;
    	gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    	gridBagConstraints.weightx = 1.0;
    	gridBagConstraints.weighty = 1.0;
    	gridBagConstraints.insets = new Insets(4, 4, 0, 0);
    	jPanel202.add(jScrollPane152, gridBagConstraints);

    	gridBagConstraints = new java.awt.GridBagConstraints();
    	gridBagConstraints.gridx = 2;
    	gridBagConstraints.gridy = 4;
    	gridBagConstraints.gridheight = 2;
    	gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    	gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    	gridBagConstraints.weighty = 0.2;
    	gridBagConstraints.insets = new Insets(11, 0, 6, 11);
    	pnl_Details.add(jPanel202, gridBagConstraints);

    	pnl_Contacts.setLayout(new GridBagLayout());

    	jScrollPane13.setMinimumSize(new java.awt.Dimension(200, 100));
    	jScrollPane13.setPreferredSize(new java.awt.Dimension(200, 200));
    	// Read-only placeholder for the contacts list; SmallContactSearch swaps in the customer's
    	// contact model when it has rows.
    	tblContactsList.setModel(new DefaultTableModel(
    		new Object [][] {

    		},
    		new String [] {
    			"Name", "Email Address"
    		}
    	)
    	{
    		Class[] types = new Class [] {
    			java.lang.String.class, java.lang.String.class
    		};
    		boolean[] canEdit = new boolean [] {
    			false, false
    		};

    		public Class getColumnClass(int columnIndex) {
    			return types [columnIndex];
    		}

    		public boolean isCellEditable(int rowIndex, int columnIndex) {
    			return canEdit [columnIndex];
    		}
    	});

    	jScrollPane13.setViewportView(tblContactsList);

    	gridBagConstraints = new java.awt.GridBagConstraints();
    	gridBagConstraints.gridx = 0;
    	gridBagConstraints.gridy = 0;
    	gridBagConstraints.gridheight = 4;
    	gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    	gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    	gridBagConstraints.weighty = 1.0;
    	gridBagConstraints.insets = new Insets(10, 10, 0, 0);
    	pnl_Contacts.add(jScrollPane13, gridBagConstraints);

    	// Opens the contacts editor for the selected customer; see
    	// cmdAddNewContactActionPerformed.
    	cmdAddNewContact.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_edit.png")));
    	cmdAddNewContact.setText("Edit Contacts");
    	cmdAddNewContact.setBorder(new BevelBorder(BevelBorder.RAISED, Color.white, Color.gray, null, null));
    	cmdAddNewContact.setMargin(new Insets(2, 2, 2, 2));
    	cmdAddNewContact.setMaximumSize(new java.awt.Dimension(105, 22));
    	cmdAddNewContact.setMinimumSize(new java.awt.Dimension(105, 22));
    	cmdAddNewContact.setPreferredSize(new java.awt.Dimension(105, 22));
    	cmdAddNewContact.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(java.awt.event.ActionEvent evt) {
    			cmdAddNewContactActionPerformed(evt);
    		}
    	});

    	gridBagConstraints = new java.awt.GridBagConstraints();
    	gridBagConstraints.gridx = 0;
    	gridBagConstraints.gridy = 4;
    	gridBagConstraints.gridheight = 2;
    	gridBagConstraints.insets = new Insets(10, 0, 10, 0);
    	pnl_Contacts.add(cmdAddNewContact, gridBagConstraints);

    	gridBagConstraints = new java.awt.GridBagConstraints();
    	gridBagConstraints.gridx = 0;
    	gridBagConstraints.gridy = 0;
    	// The contacts panel spans all six button rows, so it sits beside all three recipient
    	// tables.
    	gridBagConstraints.gridheight = 6;
    	gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    	pnl_Details.add(pnl_Contacts, gridBagConstraints);

    	gridBagConstraints = new java.awt.GridBagConstraints();
    	gridBagConstraints.gridx = 0;
    	gridBagConstraints.gridy = 4;
    	gridBagConstraints.gridwidth = 2;
    	gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    	gridBagConstraints.weightx = 1.0;
    	gridBagConstraints.weighty = 0.6;
    	gridBagConstraints.insets = new Insets(0, 10, 0, 10);
    	getContentPane().add(pnl_Details, gridBagConstraints);

    	pnl_Header1.setLayout(new GridBagLayout());

    	// Customer header: labels in column 0, the search bean spanning columns 1 to 3, and the
    	// name/address bean from column 5 taking the extra width.
    	pnl_Header1.setBorder(new TitledBorder("Customer"));
    	pnl_Header1.setMinimumSize(new java.awt.Dimension(345, 110));
    	pnl_Header1.setPreferredSize(new java.awt.Dimension(565, 110));
    	lblDepot1.setFont(new Font ("Default", 0, 11));
    	lblDepot1.setText("Depot");
    	gridBagConstraints = new java.awt.GridBagConstraints();
    	gridBagConstraints.gridx = 0;
    	gridBagConstraints.gridy = 0;
    	gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    	gridBagConstraints.insets = new Insets(5, 4, 0, 0);
    	pnl_Header1.add(lblDepot1, gridBagConstraints);

    	lblCustomer.setFont(new Font ("Dialog", 0, 11));
    	lblCustomer.setText("Customer");
    	gridBagConstraints = new java.awt.GridBagConstraints();
    	gridBagConstraints.gridx = 0;
    	gridBagConstraints.gridy = 1;
    	gridBagConstraints.insets = new Insets(2, 4, 0, 0);
    	pnl_Header1.add(lblCustomer, gridBagConstraints);

    	lblName1.setFont(new Font ("Dialog", 0, 11));
    	lblName1.setText("Name");
    	gridBagConstraints = new java.awt.GridBagConstraints();
    	gridBagConstraints.gridx = 4;
    	gridBagConstraints.gridy = 0;
    	gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    	gridBagConstraints.insets = new Insets(5, 10, 0, 0);
    	pnl_Header1.add(lblName1, gridBagConstraints);

    	lblAddress1.setFont(new Font ("Dialog", 0, 11));
    	lblAddress1.setText("Address");
    	gridBagConstraints = new java.awt.GridBagConstraints();
    	gridBagConstraints.gridx = 4;
    	gridBagConstraints.gridy = 1;
    	gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    	gridBagConstraints.insets = new Insets(2, 10, 0, 0);
    	pnl_Header1.add(lblAddress1, gridBagConstraints);

    	beanCustomerSearch.setMinimumSize(new java.awt.Dimension(180, 44));
    	beanCustomerSearch.setPreferredSize(new java.awt.Dimension(180, 44));
    	// Every property change from the search bean reaches this handler;
    	// beanCustomerSearchPropertyChange acts only on the "Customer" property.
    	beanCustomerSearch.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
    		public void propertyChange(java.beans.PropertyChangeEvent evt) {
    			beanCustomerSearchPropertyChange(evt);
    		}
    	});

    	gridBagConstraints = new java.awt.GridBagConstraints();
    	gridBagConstraints.gridx = 1;
    	gridBagConstraints.gridy = 0;
    	gridBagConstraints.gridwidth = 3;
    	gridBagConstraints.gridheight = 2;
    	gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    	gridBagConstraints.insets = new Insets(1, 5, 1, 1);
    	pnl_Header1.add(beanCustomerSearch, gridBagConstraints);

    	beanCustomerNameAddress.setFocusable(false);
    	beanCustomerNameAddress.setMinimumSize(new java.awt.Dimension(260, 80));
    	beanCustomerNameAddress.setPreferredSize(new java.awt.Dimension(260, 80));
    	gridBagConstraints = new java.awt.GridBagConstraints();
    	gridBagConstraints.gridx = 5;
    	gridBagConstraints.gridy = 0;
    	gridBagConstraints.gridwidth = 4;
    	gridBagConstraints.gridheight = 4;
    	gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    	gridBagConstraints.weightx = 1.0;
    	gridBagConstraints.insets = new Insets(1, 5, 1, 1);
    	pnl_Header1.add(beanCustomerNameAddress, gridBagConstraints);

    	gridBagConstraints = new java.awt.GridBagConstraints();
    	gridBagConstraints.gridx = 0;
    	gridBagConstraints.gridy = 1;
    	gridBagConstraints.gridheight = 2;
    	gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    	gridBagConstraints.weightx = 1.0;
    	gridBagConstraints.insets = new Insets(0, 10, 0, 10);
    	getContentPane().add(pnl_Header1, gridBagConstraints);

    	// Sizes the frame from the explicit 720 by 500 preferred size set above.
    	pack();
	}
	
	/**
	 * The contacts must be loaded before the distribution, because ReportDistSearch ends with
	 * AdjustSmallContactsTable, which filters the contact list it just loaded. Any other property
	 * name is ignored.
	 */
	private void beanCustomerSearchPropertyChange(java.beans.PropertyChangeEvent evt) {
		 if(evt.getPropertyName().equals("Customer")){
		 	Customer cust = beanCustomerSearch.getCustomer();
		 	SmallContactSearch(cust.getDepot(), cust.getCod());
			ReportDistSearch(cust.getCod());	
		 }
	}
	
	/**
	 * Detaches this frame from the editor's CStruct so the closed frame no longer gets update()
	 * calls.
	 */
	private void formInternalFrameClosed(javax.swing.event.InternalFrameEvent evt) {
		System.out.println("Removing it");
		IFrame.CStruct.deleteObserver(this);
	}
	
	private void formInternalFrameOpened(javax.swing.event.InternalFrameEvent evt) {
	}
	
	private void formFocusGained(java.awt.event.FocusEvent evt) {
	}				
	
	/**
	 * Removes the selected Bcc row, if any, and rebuilds the contact list; nothing is stored until
	 * Update.
	 */
	private void cmdRemoveFromBccActionPerformed(java.awt.event.ActionEvent evt) {
		RemoveContactFromDist(BCC);
	}				
	
	/**
	 * Does nothing when no contact row is selected. Otherwise it adds that contact to the Bcc list
	 * and hides it from the contact list, so it cannot be picked twice from there.
	 */
	private void cmdEmailBccActionPerformed(java.awt.event.ActionEvent evt) {
		if (tblContactsList.getSelectedRow() != -1)
		{
			// The shadow id is parsed from its string form, so both Integer and String shadow
			// values work; the view row is used directly as the model row because no row sorter is
			// set.
			Integer li_Contact =
						new Integer(SmallContactsTableModel.getShadowValueAt(tblContactsList.getSelectedRow(), 0).toString());
			AddContactToDist(li_Contact, BCC);
			this.AdjustSmallContactsTable();
		}
	}				
	
	private void cmdRemoveFromCcActionPerformed(java.awt.event.ActionEvent evt) {
		RemoveContactFromDist(CC);
	}				
	
	/**
	 * Same steps as the Bcc add, with the contact going into the Cc list.
	 */
	private void cmdEmailCcActionPerformed(java.awt.event.ActionEvent evt) {
		if (tblContactsList.getSelectedRow() != -1)
		{
			Integer li_Contact =
				new Integer(SmallContactsTableModel.getShadowValueAt(tblContactsList.getSelectedRow(), 0).toString());
			AddContactToDist(li_Contact, CC);
			this.AdjustSmallContactsTable();
		}
	}				
	
	private void cmdRemoveFromToActionPerformed(java.awt.event.ActionEvent evt) {
		RemoveContactFromDist(TO);
	}				
	
	/**
	 * Same steps as the Bcc add, with the contact going into the To list.
	 */
	private void cmdEmailToActionPerformed(java.awt.event.ActionEvent evt) {
		if (tblContactsList.getSelectedRow() != -1)
		{
			Integer li_Contact =
				new Integer(SmallContactsTableModel.getShadowValueAt(tblContactsList.getSelectedRow(), 0).toString());
			AddContactToDist(li_Contact, TO);
			this.AdjustSmallContactsTable();
		}
	}				
	
	/**
	 * Closes without saving; edits to the lists and text are discarded.
	 */
	private void cmdCloselRDActionPerformed(java.awt.event.ActionEvent evt) {
		CloseIFrame();
	}				
	
	/**
	 * Copies the form into the distribution object. It inserts when nsuk is 0 and updates
	 * otherwise, then reloads the lists and closes the frame. The frame closes even when
	 * HireReportDist is null; if the save throws, an error is shown and the frame stays open.
	 */
	private void cmdUpdateRDActionPerformed(java.awt.event.ActionEvent evt) {
		// Writes the subject, body, archive flag and every To/Cc/Bcc row into HireReportDist
		// before saving, so the save sees the current screen state.
		this.RefreshHireReportDistObj();
		if (HireReportDist != null)
		{
			try
			{
			  // A stored key of 0 is taken to mean the distribution has not been stored yet; a
			  // record loaded by ReportDistSearch goes to update().
			  if (HireReportDist.getInt("nsuk") == 0)
		  {
			  System.out.println("im inserting at mo nsuk = " + HireReportDist.getInt("nsuk"));
			  HireReportDist.insert();
		  }
			  else
				{
				  HireReportDist.update();
				  System.out.println("im updating at mo nsuk = " + HireReportDist.getInt("nsuk"));
				}
		  }
			catch (DCException e)
			{
				JOptionPane.showMessageDialog(this, "Unable to save the distribution: " + e.getMessage());
				return;
			}
		  // Reloads from storage so the lists reflect what was saved, just before the frame
		  // closes.
		  Customer cust = beanCustomerSearch.getCustomer();
		  this.SmallContactSearch(cust.getDepot(), cust.getCod());
		  this.ReportDistSearch(cust.getCod());
		  this.AdjustSmallContactsTable();
		}
		this.CloseIFrame();
	}				
	
	/**
	 * Returns when no customer is chosen. Otherwise it opens a new contacts editor for that
	 * customer on this frame's desktop and observes its CStruct, so changes there reach update().
	 */
	private void cmdAddNewContactActionPerformed(java.awt.event.ActionEvent evt) {
		Customer cust = beanCustomerSearch.getCustomer();
		if (cust == null){
			return;
		}
		// A fresh editor is created on each click; the previous one is no longer referenced by
		// IFrame.
		IFrame = new ifrmContactsEditor();
    	IFrame.ContactSearch(cust.getDepot(), cust.getCod()); 
    	IFrame.setVisible(true);
	    getDesktopPane().add(IFrame);
	    // Observing is set up after the editor is added to the desktop. A change event reloads the
	    // contact list and the distribution here.
	    IFrame.CStruct.addObserver(this);
    	IFrame.grabFocus();
	    try
		{
			IFrame.setSelected(true);
		} 
	    catch (PropertyVetoException PropertyException){}
	    // Centring needs the editor to be on the desktop already, hence the order after add().
	    DCSUtils.centreMe(getDesktopPane(), IFrame);		
	}				
	
	/**
	 * Returns when no customer is chosen. Otherwise it reloads the contacts and then the
	 * distribution for the newly chosen report. This replaces any unsaved list, subject or body
	 * edits with the stored values for that report.
	 */
	private void cboReportActionPerformed(java.awt.event.ActionEvent evt) {
		Customer cust = beanCustomerSearch.getCustomer();
		if (cust == null){
			return;
		}
		this.SmallContactSearch(cust.getDepot(), cust.getCod());
		this.ReportDistSearch(cust.getCod());
	}				
	
/**
 * Loads the customer's e-mail contacts into the contacts list.
 */

 public void SmallContactSearch(int as_depot, String as_AccountCode)
  {
	// The lookup key uses the depot as a string and the account code trimmed of spaces; for
	// example depot 3 and "AB12  " give {depot="3", cod="AB12"}.
	HashMap hmap = new HashMap();
	hmap.put("depot", new Integer(as_depot).toString());
	hmap.put("cod" , as_AccountCode.trim() );
	// Cleared first, so a failed lookup leaves it null and shows the message below instead of
	// keeping the previous customer.
	HContactCust = null;
	try
	{
		HContactCust = HireCustomer.findbyPK(hmap);
	}
	catch (JDataNotFoundException e)
	{}
	// Emptying the current model also empties the contacts table when that table is showing it, so
	// a missing customer leaves the list blank.
	if (SmallContactsTableModel != null) SmallContactsTableModel.setRowCount(0);
	if (HContactCust == null)
	 {
		 JOptionPane.showMessageDialog(this, "Customer does not exist");
		 return;
	 }
	 else
	{
		HireCustomer customer = HContactCust;        
		// A new model is built on each search; it replaces the old one, whose rows
		// AdjustSmallContactsTable may already have removed.
		SmallContactsTableModel = HireCustomer.getSmallEmailContacts(as_depot,as_AccountCode);       
		// The table is switched to the new model only when it has rows; when it is empty,
		// tblContactsList keeps whichever model it already had.
		if (SmallContactsTableModel.getRowCount() > 0)
		{
			tblContactsList.setModel(SmallContactsTableModel);
		}		
    }
}			

/**
 * Loads the stored distribution for the selected customer's depot, the given account and the
 * report chosen in cboReport, or creates a blank one. It then fills the form, the three lists and
 * the filtered contact list from it.
 */
public void ReportDistSearch(String as_Account){
	Customer cust = beanCustomerSearch.getCustomer(); 
	Integer li_Depot = new Integer(cust.getDepot());
	// The combo shows report names; the id comes from the shadow element at the same index.
	Integer li_Report = new Integer(McboReport.getShadowElementAt(cboReport.getSelectedIndex()).toString());
	 // Reset so that a failed load below leaves null and the blank-record branch runs.
	 HireReportDist = null;
	 HashMap hmap = new HashMap();
	 hmap.put("report", li_Report.toString());
	 hmap.put("depot", li_Depot.toString());
	 hmap.put("cod", as_Account.trim());
	try
	{
		// The map constructor loads the record with this report/depot/account key; a DCException,
		// such as no stored record, is swallowed and handled as "not found".
		HireReportDist = new HireReportDistribution(hmap);
	}
	catch (DCException e){}
	// Found: subject, body and archive flag come from the stored record.
	if (HireReportDist != null)
	{
		this.RefreshDistributionFields();
	}
	else 
	{
		// The account code is trimmed here, as in the lookup key just above.
		HireReportDist = new HireReportDistribution();
		HireReportDist.setInteger("report",li_Report);
		HireReportDist.setInteger("depot",li_Depot);
		HireReportDist.setString("cod", as_Account.trim());
		HireReportDist.setString("subject", "");
		HireReportDist.setString("body", "");
		// typ "N" leaves the archive flag off; RefreshDistributionFields then selects No.
		HireReportDist.setString("typ", "N");
		this.RefreshDistributionFields();
	}
	
	// The lists are filled after the text fields, and AdjustSmallContactsTable runs last because
	// it needs both the contact list and the three recipient lists.
	LoadDistributionFields();
	RefreshHireReportDistFields();
	this.AdjustSmallContactsTable();	

}			
/**
 * Rebuilds the To, Cc and Bcc models from the detail rows stored under the current distribution's
 * nsuk, discarding any rows already in them.
 */
private void LoadDistributionFields()
{
  if (TODistDetails != null) TODistDetails.setRowCount(0);
  if (CCDistDetails != null) CCDistDetails.setRowCount(0);
  if (BCCDistDetails != null) BCCDistDetails.setRowCount(0);
	  // HireReportDist must be set before this call; ReportDistSearch ensures that in both of its
	  // branches.
	  List lobj_HRDDetail = HireReportDistribution.getReportDistributionDetailList(HireReportDist.getInt("nsuk"));
	
	  for(int i = 0; i < lobj_HRDDetail.size(); i++){
		HireReportDistributionDetail HRDDetail = new HireReportDistributionDetail();
		// New row arrays are made for each detail, so the rows added to a model never share an
		// array.
		Object TM[] = new Object[6];
	    Object ShTM[] = new Object[1];
	    
	    HRDDetail = (HireReportDistributionDetail)lobj_HRDDetail.get(i);		
	    // recipient_typ 1, 2 and 3 match the TO, CC and BCC constants and go to the To, Cc and Bcc
	    // lists; a detail with any other value is left out.
	    if(HRDDetail.getInt("recipient_typ") == 1)
	    {
	    	TM[0] = HRDDetail.getContactName();
	    	TM[1] = HRDDetail.getString("email");
	    	// Only an exact "Y" counts as true; "N", "y" or anything else gives false. For example
	    	// pdf "Y", csv "N", xsl "N", mdb "Y" gives the row [name, email, true, false, false,
	    	// true].
	    	if(HRDDetail.getString("pdf").toString().equals("Y"))
			{
				TM[2] = new Boolean(true);	
			}
	    	else{
	    			TM[2] = new Boolean(false);
			 }
	    	if(HRDDetail.getString("csv").toString().equals("Y"))
			{
				TM[3] = new Boolean(true);	
			}
	    	else{
	    			TM[3] = new Boolean(false);
				}
	    	if(HRDDetail.getString("xsl").toString().equals("Y"))
			{
				TM[4] = new Boolean(true);	
			}
	    	else{
	    		TM[4] = new Boolean(false);
				}
	    	if(HRDDetail.getString("mdb").toString().equals("Y"))
			{
				TM[5] = new Boolean(true);	
			}
	    	else{
				TM[5] = new Boolean(false);
				}
	    	// The contact id is stored in the hidden column so adds, removals and the save can
	    	// match this row to a contact.
	    	ShTM[0] = new Integer(HRDDetail.getInt("contact"));
	    	TODistDetails.addDataRow(TM,ShTM);
	    }
	    if(HRDDetail.getInt("recipient_typ") == 2)
	    {
	    	TM[0] = HRDDetail.getContactName();
	    	TM[1] = HRDDetail.getString("email");
	    	if(HRDDetail.getString("pdf").toString().equals("Y"))
			{
				TM[2] = new Boolean(true);	
			}
	    	else{
	    			TM[2] = new Boolean(false);
			 }
	    	if(HRDDetail.getString("csv").toString().equals("Y"))
			{
				TM[3] = new Boolean(true);	
			}
	    	else{
	    			TM[3] = new Boolean(false);
				}
	    	if(HRDDetail.getString("xsl").toString().equals("Y"))
			{
				TM[4] = new Boolean(true);	
			}
	    	else{
	    		TM[4] = new Boolean(false);
				}
	    	if(HRDDetail.getString("mdb").toString().equals("Y"))
			{
				TM[5] = new Boolean(true);	
			}
	    	else{
				TM[5] = new Boolean(false);
				}
	    	ShTM[0] = new Integer(HRDDetail.getInt("contact"));
	    	CCDistDetails.addDataRow(TM,ShTM);
	    }
	    if(HRDDetail.getInt("recipient_typ") == 3)
	    {
	    	TM[0] = HRDDetail.getContactName();
	    	TM[1] = HRDDetail.getString("email");
	    	if(HRDDetail.getString("pdf").toString().equals("Y"))
			{
				TM[2] = new Boolean(true);	
			}
	    	else{
	    			TM[2] = new Boolean(false);
			 }
	    	if(HRDDetail.getString("csv").toString().equals("Y"))
			{
				TM[3] = new Boolean(true);	
			}
	    	else{
	    			TM[3] = new Boolean(false);
				}
	    	if(HRDDetail.getString("xsl").toString().equals("Y"))
			{
				TM[4] = new Boolean(true);	
			}
	    	else{
	    		TM[4] = new Boolean(false);
				}
	    	if(HRDDetail.getString("mdb").toString().equals("Y"))
			{
				TM[5] = new Boolean(true);	
			}
	    	else{
				TM[5] = new Boolean(false);
				}
	    	ShTM[0] = new Integer(HRDDetail.getInt("contact"));
	    	BCCDistDetails.addDataRow(TM,ShTM);
	    }
	    TM = null;
	    ShTM = null;
	    HRDDetail = null;
	  }
}
/**
 * Loads the contact by its nsuk and appends it to the list chosen by as_Recipient (TO 1, CC 2, BCC
 * 3). Its format flags start from the contact's own pdf/csv/xsl/mdb defaults.
 */
private void AddContactToDist(Integer li_Contact, int as_Recipient){
    Object TM[] = new Object[6];
    Object ShTM[] = new Object[1];
    HashMap hmap = new HashMap();
	hmap.put("nsuk", li_Contact);
	HireContact HContact = null;
	try {
	// A DCException here is swallowed, and the lines below then read from HContact.
	HContact = new HireContact(hmap);
	}catch (DCException e){}
    // The name and address are trimmed, so padded stored values show without trailing spaces.
    TM[0] = HContact.getNam().trim();
    TM[1] = HContact.getString("email").trim();
	if(HContact.getString("pdf").toString().equals("Y"))
	{
		TM[2] = new Boolean(true);	
	}
	else{
	 		TM[2] = new Boolean(false);
	 }
	if(HContact.getString("csv").toString().equals("Y"))
	{
		TM[3] = new Boolean(true);	
	}
	else{
	 		TM[3] = new Boolean(false);
			}
	if(HContact.getString("xsl").toString().equals("Y"))
	{
		TM[4] = new Boolean(true);	
	}
	else{
			TM[4] = new Boolean(false);
			}
	if(HContact.getString("mdb").toString().equals("Y"))
	{
		TM[5] = new Boolean(true);	
	}
	else{
		TM[5] = new Boolean(false);
		}
    // The hidden id is taken from the loaded contact, which matches the id that was used to look
    // it up.
    ShTM[0] = new Integer(HContact.getInt("nsuk"));
    // Any as_Recipient other than 1, 2 or 3 builds the row but adds it nowhere; BCC is the last
    // case, so it needs no break.
    switch (as_Recipient)
					{
					case TO  : {TODistDetails.addDataRow(TM,ShTM); break;}
					case CC  : {CCDistDetails.addDataRow(TM,ShTM); break;}
				    case BCC : {BCCDistDetails.addDataRow(TM,ShTM);}
				    }
   TM = null;
   ShTM = null;
   HContact = null;
}
 
/**
 * Removes the selected row from the chosen list and does nothing when no row is selected there. It
 * then reloads and filters the contact list so the removed contact shows again.
 */
private void RemoveContactFromDist(int as_Recipient){
  
      Object TM[] = new Object[2];
      Object ShTM[] = new Object[1];
      Customer cust = beanCustomerSearch.getCustomer();
      switch (as_Recipient)
				{
				case TO  : {if (tblEmailTo.getSelectedRow() != -1) 
							{
							// The table's selected index is used as the model row, which holds
							// while the table has no row sorter.
							TODistDetails.removeDataRow(tblEmailTo.getSelectedRow());
							// A full reload, rather than re-adding one row, restores the contact
							// list from storage. AdjustSmallContactsTable then hides whatever is
							// still on any of the three lists.
							this.SmallContactSearch(cust.getDepot(), cust.getCod());
							this.AdjustSmallContactsTable();
							}
						break;}
				case CC  : {if (tblEmailCc.getSelectedRow() != -1)
							{
							CCDistDetails.removeDataRow(tblEmailCc.getSelectedRow());
							this.SmallContactSearch(cust.getDepot(), cust.getCod());
							this.AdjustSmallContactsTable();
							}
			    		break;} 
			    case BCC : {if (tblEmailBcc.getSelectedRow() != -1)
							{
							BCCDistDetails.removeDataRow(tblEmailBcc.getSelectedRow());
							this.SmallContactSearch(cust.getDepot(), cust.getCod());
							this.AdjustSmallContactsTable();
							}
							}
			    }
      TM = null;
      ShTM = null;
}
/**
 * Requires SmallContactsTableModel and all three distribution models to exist. Example: contacts
 * [4, 7, 9] with To [7] and Cc [9] leave only [4] after the To and Cc passes.
 */
private void AdjustSmallContactsTable(){
	int i = 0;
	int j = 0;
	int k = 0;
	//Remove all the contacts which have been added to the distribution list from the
	//selection table
	for (i = 0 ; i < TODistDetails.getRowCount() ; i++)
	{
		for (j = 0 ; j < SmallContactsTableModel.getRowCount() ; j++)
		{
			// Prints each pair compared during the To pass to standard output.
			System.out.println(SmallContactsTableModel.getValueAt(j,0) + " " +SmallContactsTableModel.getShadowValueAt(j,0)   + "==" + TODistDetails.getValueAt(i,0)+ " "+ TODistDetails.getShadowValueAt(i,0));
			// Ids are compared as ints parsed from their string form, so an Integer and a String
			// shadow value with the same digits match.
			if (new Integer(SmallContactsTableModel.getShadowValueAt(j,0).toString()).intValue() ==
			    new Integer(TODistDetails.getShadowValueAt(i,0).toString()).intValue())
				{
					SmallContactsTableModel.removeDataRow(j);
					// Setting j to the row count ends the inner loop right after a removal. Only
					// one contact row is removed per recipient row, and no rows are skipped by the
					// index shift that removeDataRow causes.
					j = SmallContactsTableModel.getRowCount();
				}
		}
	}
	// Cc and Bcc get the same single-removal pass as To.
	for (i = 0 ; i < CCDistDetails.getRowCount() ; i++)
	{
		for (j = 0 ; j < SmallContactsTableModel.getRowCount() ; j++)
		{
			if (new Integer(SmallContactsTableModel.getShadowValueAt(j,0).toString()).intValue() ==
			  new Integer(CCDistDetails.getShadowValueAt(i,0).toString()).intValue())
			{
				SmallContactsTableModel.removeDataRow(j);
				j = SmallContactsTableModel.getRowCount();
			}
		}
	}
	for (i = 0 ; i < BCCDistDetails.getRowCount() ; i++)
	{
		for (j = 0 ; j < SmallContactsTableModel.getRowCount() ; j++)
		{
			if (new Integer(SmallContactsTableModel.getShadowValueAt(j,0).toString()).intValue() ==
			  new Integer(BCCDistDetails.getShadowValueAt(i,0).toString()).intValue())
			{
				SmallContactsTableModel.removeDataRow(j);
				j = SmallContactsTableModel.getRowCount();
			}
		}
	}
}
/**
 * Copies the subject and body, trimmed, into the text fields and sets the archive buttons, then
 * binds the three list models to their tables.
 */
private void RefreshDistributionFields(){
	txtEmailSubject.setText(HireReportDist.getString("subject").trim());
	txtEmailBody.setText(HireReportDist.getString("body").trim());
	// Only typ "A" selects Yes; "N" or any other value selects No, so the form reads "A" for Yes
	// and everything else as No.
	if (HireReportDist.getString("typ").equals("A"))
	{
		rdoArchiveOn.setSelected(true);
		rdoArchiveOff.setSelected(false);
	}
	else
		{
			rdoArchiveOn.setSelected(false);
			rdoArchiveOff.setSelected(true);
		}
	RefreshHireReportDistFields();
}
/**
 * Binding the shared models makes each table show the same list objects that the add and remove
 * buttons change and that the save reads. A null model leaves that table on its placeholder.
 */
private void RefreshHireReportDistFields(){
	if (TODistDetails != null) this.tblEmailTo.setModel(TODistDetails);
	if (CCDistDetails != null) this.tblEmailCc.setModel(CCDistDetails);
	if (BCCDistDetails != null) this.tblEmailBcc.setModel(BCCDistDetails);
}
/**
 * Reverse of RefreshDistributionFields: the subject and body are trimmed, and Yes is written as
 * "A" and No as "N". It then appends the list rows as details, and it does nothing when no
 * distribution is loaded.
 */
private void RefreshHireReportDistObj(){
	if (HireReportDist != null)
	{
		HireReportDist.setString("subject",txtEmailSubject.getText().trim());
		HireReportDist.setString("body", this.txtEmailBody.getText().trim());
		if (rdoArchiveOn.isSelected()) HireReportDist.setString("typ","A");
		else  HireReportDist.setString("typ","N");
		RefreshHireReportDetailsObj();
	}
}

/**
 * Walks To, then Cc, then Bcc, passing 1, 2 or 3 as the recipient type. For example, two To rows
 * and one Bcc row give three details: (To row 0, 1), (To row 1, 1), (Bcc row 0, 3).
 */
private void RefreshHireReportDetailsObj(){
	int i = 0;
		
	if (TODistDetails.getRowCount() != 0)
	{
		for (i = 0 ; i < TODistDetails.getRowCount() ; i++)
		{
			HireReportDist.AddDistributionDetail(getReportDistDetailObj(TODistDetails,i,1));
		}
	}
	if (CCDistDetails.getRowCount() != 0)
	{
		for (i = 0 ; i < CCDistDetails.getRowCount() ; i++)
		{
			HireReportDist.AddDistributionDetail(getReportDistDetailObj(CCDistDetails,i,2));
		}
	}
	if (BCCDistDetails.getRowCount() != 0)
		{
			for (i = 0 ; i < BCCDistDetails.getRowCount() ; i++)
			{
				HireReportDist.AddDistributionDetail(getReportDistDetailObj(BCCDistDetails,i,3));
			}
		}
}
/**
 * Builds the detail for one list row, reusing the stored detail for the same contact and
 * distribution when one exists, then overwriting its fields from the row.
 */
private HireReportDistributionDetail getReportDistDetailObj(DCSTableModel as_model, int as_rownumber, int as_recipient){
	HireReportDistributionDetail HRDDetail = new HireReportDistributionDetail();
	HashMap hmap = new HashMap();
	// The lookup key pairs the row's contact id with the distribution's nsuk.
	hmap.put("contact", new Integer(as_model.getShadowValueAt(as_rownumber, 0).toString()));
	hmap.put("distribution", HireReportDist.getString("nsuk"));
	try
	{
		// A DCException, such as no stored detail for this pair, falls through to the catch, which
		// keeps the blank object.
		HRDDetail = new HireReportDistributionDetail(hmap);
	}
	catch (DCException e)
	{
		// Key 0 marks the detail as not yet stored.
		HRDDetail.setInteger("nsuk",0);
	}
	// Both keys are set again even on a loaded detail, so the object always carries this
	// distribution and contact.
	HRDDetail.setInteger("distribution",HireReportDist.getInt("nsuk"));
	HRDDetail.setInteger("contact", new Integer(as_model.getShadowValueAt(as_rownumber,0).toString()));
	// Column 1 is taken to hold a String (the trimmed e-mail address); the name in column 0 is not
	// copied into the detail.
	HRDDetail.setString("email", new String((String) as_model.getValueAt(as_rownumber,1)).trim());
	HRDDetail.setInteger("recipient_typ", as_recipient);
	// A Boolean cell prints as "true" or "false", so true becomes "Y" and anything else "N"; this
	// mirrors the "Y" test in LoadDistributionFields.
	if(as_model.getValueAt(as_rownumber,2).toString().equals("true"))
	{
		HRDDetail.setString("pdf", "Y");	
	}
	else{
		HRDDetail.setString("pdf", "N");
		}
	if(as_model.getValueAt(as_rownumber,3).toString().equals("true"))
	{
		HRDDetail.setString("csv", "Y");	
	}
	else{
		HRDDetail.setString("csv", "N");
		}
	if(as_model.getValueAt(as_rownumber,4).toString().equals("true"))
	{
		HRDDetail.setString("xsl", "Y");	
	}
	else{
		HRDDetail.setString("xsl", "N");
		}
	if(as_model.getValueAt(as_rownumber,5).toString().equals("true"))
	{
		HRDDetail.setString("mdb", "Y");	
	}
	else{
		HRDDetail.setString("mdb", "N");
		}
	return HRDDetail;
	
}
/**
 * setClosed(true) closes the frame and fires internalFrameClosed, which reaches
 * formInternalFrameClosed; if a listener vetoes the close, the frame stays open with no message.
 */
private void CloseIFrame	()
{
	try
	{
		this.setClosed(true);
  }
  	catch (PropertyVetoException PropertyException)
    {}
}


	/**
	 * Observer callback from the contacts editor's CStruct. It reloads only when a distribution
	 * has already been loaded, which needs a customer search first.
	 */
	public void update(Observable observable, Object obj)
			   {
					 // Contacts were changed in the editor: reload the lists
					 Customer cust = beanCustomerSearch.getCustomer();
					 if(HireReportDist != null)
					 {
					 // As with a report change, the reload replaces any unsaved list, subject and
					 // body edits with the stored values.
					 this.SmallContactSearch(cust.getDepot(), cust.getCod());
					 this.ReportDistSearch(cust.getCod());
					 }
			   }

}
