/*
 * Runs a plant-list style report and e-mails it, for either one customer picked through a search
 * bean or a named customer list, and also offers collated runs covering cash, account or both
 * kinds of customer. Choosing a customer fires a property change. That change loads the customer's
 * distribution contacts into the table and fills in the e-mail subject and body, and the table's
 * row count then decides which footer buttons are enabled. Each run first calls getReportDetails,
 * which copies the current form into a StructEmailReport and builds a new HireEmailReportHandler
 * held in runPlistReport. The Preview, Generate and Send handlers then drive that handler. The
 * reportType field, set by the radio-button handlers, decides whether Preview takes the
 * per-customer path or the collated path.
 */
package ie.galrirel.hire;

import com.incors.plaf.alloy.AlloyLookAndFeel;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.ScheduledList;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Implements Observer so that update() can refresh the customer fields from an observed source.
 * The list-selection, mouse and table-model methods required by the other interfaces are all
 * empty.
 */
public class ifrmReportRunnerPlantlist
  extends DCSInternalFrame
  implements Observer, ListSelectionListener, MouseListener, TableModelListener
{
    private static AlloyLookAndFeel alloyLnF;
    private frmHireCustomerSearch csearch; 
    private DCSComboBoxModel McboDepot;
    /**
     * Set by PopulateCustFields to the HireCustomer found for the chosen customer's depot and
     * code, or left null when the lookup finds nothing. Only whether it is null is checked here.
     */
    private HireCustomer HContactCust = null;
    /**
     * Holds the distribution record last loaded by either populateEmailTextFields method. Its
     * subject and body columns supply the default e-mail text.
     */
    private HireReportDistribution HireReportDist;
    /**
     * Replaced by a new handler on every getReportDetails call. Preview, Generate and Send all use
     * whatever handler was built last, so one of the paths that calls getReportDetails must have
     * run first.
     */
    private HireEmailReportHandler runPlistReport;
    /**
     * Report code passed both to the distribution-contact lookup and to the report struct. The
     * no-argument constructor and newIFrame both use 1.
     */
    private int mReportNumber;
    /**
     * The selected item of this model is the list name used in three places: the list-box
     * contents, the customer list in the report struct, and the schedule lookup after sending.
     */
    private DCSComboBoxModel McboCustList;
    private static final String PAGENAME  =  "ie.galrirel.hire.ifrmReportRunnerPlantlist";
    /**
     * Set to true when the mode or the selected list changes, and set to false once
     * getReportDetails has copied the form into a handler.
     */
    private boolean dirtyPage = true;
    /**
     * NON_COLLATED sends Preview down the per-customer path. The three ALL values are set by the
     * Cash, Account and Both buttons and are passed unchanged to the collated report generator.
     */
    public static final int NON_COLLATED	= -1;
    public static final int ALL_CASH 		= 0;
    public static final int ALL_ACCOUNT 	= 1;
    public static final int ALL_BOTH 	= 2;
    
    /**
     * Starts as NON_COLLATED in both single-customer and list mode. Only handleAll sets it to one
     * of the ALL values.
     */
    private int reportType;

	private ButtonGroup                     PrintPreview;

    private beanNameAddress     beanCustomerNameAddress;
    private beanCustomerSearch  beanCustomerSearch;
    private ButtonGroup         btgnReportType;
    private JRadioButton        btnAllAccount;
    private JRadioButton        btnAllBoth;
    private JRadioButton        btnAllCash;
    private ButtonGroup         btngAutomaticRun;
    private JComboBox           cboCustList;
    private JButton             cmdClose;
    private JButton             cmdGenerateOnly;
    private JButton             cmdPreview;
    private JButton             cmdSend;
    private JLabel              jLabel471;
    private JLabel              jLabel481;
    private JLabel              jLabel5;
    private JLabel              jLabel5011;
    private JPanel              jPanel1;
    private JScrollPane         jScrollPane14;
    private JScrollPane         jScrollPane2;
    private JLabel              lblAddress1;
    private JLabel              lblCustomer;
    private JLabel              lblDepot1;
    private JLabel              lblName1;
    private JList               lstCustList;
    private JPanel              pnl_Customer;
    private JPanel              pnl_Details;
    private JPanel              pnl_Email;
    private JPanel              pnl_Footer;
    private JPanel              pnl_ReportType;
    private JPanel              pnl_Single;
    private JRadioButton        rbtnCustomerList;
    private JRadioButton        rbtnSingleCustomer;
    private JScrollPane         srlCustList;
    private JTable              tblEmailADRR;
    private JEditorPane         txtEmailBodyADRR;
    private JTextField          txtEmailSubjectADRR;


    //Constructor and initialising of combo box models
    public ifrmReportRunnerPlantlist() 
    {
        initComponents();
        // The report number is assigned after the components are built. Nothing in initComponents
        // reads it.
        mReportNumber = 1;

        this.setTitle("Run Report : Plantlist");

        // Only this constructor loads the depot combo model.
        McboDepot = Depot.getCBM();
        McboCustList = HireCustList.getComboModel();

        beanCustomerNameAddress.setAttached(beanCustomerSearch);
        
        cboCustList.setModel(McboCustList);   
        // The list box shows the members of the list named by the combo's current selection.
        // cboCustListActionPerformed repeats this step whenever the selection changes.
        lstCustList.setModel(HireCustList.getListModel((String)McboCustList.getSelectedItem()));

        // Generate stays hidden in both modes: handleSingleCustomerAction and the customer-list
        // handler each hide it again.
        cmdGenerateOnly.setVisible(false);
        // Starts in single-customer mode, matching the radio button selected in initComponents.
        // Because no customer is chosen yet, this leaves Preview, Send and Generate disabled and
        // moves focus to the search bean.
        handleSingleCustomerAction();
	}

	public ifrmReportRunnerPlantlist(int as_ReportNumber) 
	{
		mReportNumber = as_ReportNumber;
        // Only report codes 1, 3 and 100 get a title. Any other code leaves the title unset. The
        // title is set before initComponents runs.
        switch (as_ReportNumber) {
        	case 1 : {
        		this.setTitle("Run Report : PlantList");
        		break;
        	}
        	case 3 : {
        		this.setTitle("Run Report : PlantList / SiteAnalysis");
        		break;
        	}
        	case 100 : {
        		this.setTitle("Run Report : Invoice Summary");
        		break;
        	}
        }
        
        initComponents();
 
        beanCustomerNameAddress.setAttached(beanCustomerSearch);
        
        // Unlike the no-argument constructor, this one does not load the depot combo model. It
        // builds the customer-list models in the same way.
        McboCustList = HireCustList.getComboModel();

        cboCustList.setModel(McboCustList);
        lstCustList.setModel(HireCustList.getListModel((String)McboCustList.getSelectedItem()));
        
        cmdGenerateOnly.setVisible(false);
        handleSingleCustomerAction();
	}
	
	/**
	 * Returns a frame already registered under the page name with the "|BLANK" suffix when
	 * reuseFrame finds one. Otherwise it builds a new frame for report 1.
	 */
	public static ifrmReportRunnerPlantlist newIFrame() {
	    ifrmReportRunnerPlantlist ifrm = (ifrmReportRunnerPlantlist) reuseFrame(PAGENAME + "|BLANK");
	    if (ifrm == null) {
	    	return new ifrmReportRunnerPlantlist(1);
	    }
	    return ifrm;
	}

	/**
	 * Makes the frame visible, adds it to the given desktop, centres it and asks for selection. A
	 * veto of the selection is ignored, so the frame stays shown but unselected.
	 */
	public void showMe(javax.swing.JDesktopPane pane){
		setVisible(true);
		pane.add(this);
		DCSUtils.centreMe(pane, this);
		try {
			this.setSelected(true);
		} catch (PropertyVetoException e) {
		}
	}

	/**
	 * Builds the form on a GridBagLayout. Column 0 holds the report-type choices, and the
	 * single-customer and customer-list panels share column 1, row 0. Rows 4, 5 and 6 hold the
	 * e-mail text, the distribution table and the footer buttons.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
      // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
      PrintPreview = new ButtonGroup();
      btngAutomaticRun = new ButtonGroup();
      btgnReportType = new ButtonGroup();
      pnl_Details = new JPanel();
      jScrollPane14 = new JScrollPane();
      tblEmailADRR = new JTable();
      pnl_Email = new JPanel();
      jLabel471 = new JLabel();
      txtEmailSubjectADRR = new JTextField();
      jLabel481 = new JLabel();
      jScrollPane2 = new JScrollPane();
      txtEmailBodyADRR = new JEditorPane();
      pnl_Footer = new JPanel();
      cmdPreview = new JButton();
      cmdClose = new JButton();
      cmdSend = new JButton();
      cmdGenerateOnly = new JButton();
      pnl_ReportType = new JPanel();
      rbtnCustomerList = new JRadioButton();
      rbtnSingleCustomer = new JRadioButton();
      jPanel1 = new JPanel();
      btnAllAccount = new JRadioButton();
      btnAllCash = new JRadioButton();
      btnAllBoth = new JRadioButton();
      pnl_Single = new JPanel();
      lblName1 = new JLabel();
      beanCustomerNameAddress = new beanNameAddress();
      lblAddress1 = new JLabel();
      beanCustomerSearch = new beanCustomerSearch();
      lblCustomer = new JLabel();
      lblDepot1 = new JLabel();
      pnl_Customer = new JPanel();
      jLabel5 = new JLabel();
      cboCustList = new JComboBox<Object>();
      jLabel5011 = new JLabel();
      srlCustList = new JScrollPane();
      lstCustList = new JList<Object>();

      setClosable(true);
      setIconifiable(true);
      setMaximizable(true);
      setResizable(true);
      setMinimumSize(new Dimension(893, 600));
      setPreferredSize(new Dimension(893, 600));
      getContentPane().setLayout(new GridBagLayout());

      //----- pnl_Details -----
      pnl_Details.setBorder(BorderFactory.createTitledBorder("Distribution"));
      pnl_Details.setMinimumSize(new Dimension(600, 50));
      pnl_Details.setPreferredSize(new Dimension(600, 100));
      pnl_Details.setLayout(new GridBagLayout());

      //----- jScrollPane14 -----
      jScrollPane14.setMinimumSize(new Dimension(643, 230));
      jScrollPane14.setPreferredSize(new Dimension(553, 340));
      // The distribution table gets its model later, when a customer is chosen or update() runs.
      jScrollPane14.setViewportView(tblEmailADRR);

      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.insets = new Insets(0, 2, 0, 0);
      pnl_Details.add(jScrollPane14, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 5;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 0.6;
      gridBagConstraints.insets = new Insets(2, 2, 2, 2);
      getContentPane().add(pnl_Details, gridBagConstraints);

      //----- pnl_Email -----
      pnl_Email.setBorder(BorderFactory.createTitledBorder("E-Mail Text"));
      pnl_Email.setMinimumSize(new Dimension(600, 150));
      pnl_Email.setPreferredSize(new Dimension(600, 150));
      pnl_Email.setLayout(new GridBagLayout());

      //---- jLabel471 ----
      jLabel471.setText("Subject:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.insets = new Insets(0, 10, 0, 0);
      pnl_Email.add(jLabel471, gridBagConstraints);

      //---- txtEmailSubjectADRR ----
      txtEmailSubjectADRR.setBorder(BorderFactory.createTitledBorder(""));
      txtEmailSubjectADRR.setMinimumSize(new Dimension(10, 22));
      txtEmailSubjectADRR.setPreferredSize(new Dimension(10, 22));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridheight = 2;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new Insets(2, 2, 2, 2);
      pnl_Email.add(txtEmailSubjectADRR, gridBagConstraints);

      //---- jLabel481 ----
      jLabel481.setText("Body:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.insets = new Insets(2, 10, 0, 0);
      pnl_Email.add(jLabel481, gridBagConstraints);

      //----- jScrollPane2 -----
      jScrollPane2.setViewportView(txtEmailBodyADRR);
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.gridheight = 2;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.anchor = GridBagConstraints.NORTH;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.insets = new Insets(2, 2, 2, 2);
      pnl_Email.add(jScrollPane2, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 4;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.weighty = 0.3;
      gridBagConstraints.insets = new Insets(2, 2, 2, 2);
      getContentPane().add(pnl_Email, gridBagConstraints);

      //======== pnl_Footer ========
      {
        pnl_Footer.setLayout(new GridBagLayout());

        //---- cmdPreview ----
        cmdPreview.setIcon(new ImageIcon(getClass()
            .getResource("/toolbarButtonGraphics/general/PrintPreview16.gif")));
        cmdPreview.setText("Preview");
        cmdPreview.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.gray, null, null));
        // Preview, Send and Generate start disabled, and the customer-selection and mode handlers
        // enable them. Close is the only footer button enabled from the start.
        cmdPreview.setEnabled(false);
        cmdPreview.setMargin(new Insets(2, 2, 2, 2));
        cmdPreview.setMaximumSize(new Dimension(90, 20));
        cmdPreview.setMinimumSize(new Dimension(90, 20));
        cmdPreview.setPreferredSize(new Dimension(90, 20));
        cmdPreview.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            cmdPreviewActionPerformed(evt);
          }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        pnl_Footer.add(cmdPreview, gridBagConstraints);

        //---- cmdClose ----
        cmdClose.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete2.png")));
        cmdClose.setText("Close");
        cmdClose.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.gray, null, null));
        cmdClose.setMaximumSize(new Dimension(90, 20));
        cmdClose.setMinimumSize(new Dimension(90, 20));
        cmdClose.setPreferredSize(new Dimension(90, 20));
        cmdClose.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            cmdCloseActionPerformed(evt);
          }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        pnl_Footer.add(cmdClose, gridBagConstraints);

        //---- cmdSend ----
        cmdSend.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SendMail16.gif")));
        cmdSend.setText("Send Now");
        cmdSend.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.gray, null, null));
        cmdSend.setEnabled(false);
        cmdSend.setMargin(new Insets(2, 2, 2, 2));
        cmdSend.setMaximumSize(new Dimension(90, 20));
        cmdSend.setMinimumSize(new Dimension(90, 20));
        cmdSend.setPreferredSize(new Dimension(90, 20));
        cmdSend.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            cmdSendActionPerformed(evt);
          }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 20, 0, 20);
        pnl_Footer.add(cmdSend, gridBagConstraints);

        //---- cmdGenerateOnly ----
        cmdGenerateOnly.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/gears_run.png")));
        cmdGenerateOnly.setText("Generate");
        cmdGenerateOnly.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.gray, null, null));
        cmdGenerateOnly.setEnabled(false);
        cmdGenerateOnly.setMargin(new Insets(2, 2, 2, 2));
        cmdGenerateOnly.setMaximumSize(new Dimension(90, 20));
        cmdGenerateOnly.setMinimumSize(new Dimension(90, 20));
        cmdGenerateOnly.setPreferredSize(new Dimension(90, 20));
        cmdGenerateOnly.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            cmdGenerateOnlyActionPerformed(evt);
          }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // Footer order from left to right is Generate, Preview, Send, Close, following the gridx
        // values 0 to 3.
        gridBagConstraints.insets = new Insets(0, 0, 0, 20);
        pnl_Footer.add(cmdGenerateOnly, gridBagConstraints);
      }
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 6;
      gridBagConstraints.gridwidth = 3;
      gridBagConstraints.insets = new Insets(10, 0, 10, 0);
      getContentPane().add(pnl_Footer, gridBagConstraints);

      //======== pnl_ReportType ========
      {
        pnl_ReportType.setBorder(BorderFactory.createTitledBorder("Report Type"));
        pnl_ReportType.setMinimumSize(new Dimension(180, 100));
        pnl_ReportType.setPreferredSize(new Dimension(180, 100));
        pnl_ReportType.setLayout(new GridBagLayout());

        //---- rbtnCustomerList ----
        btgnReportType.add(rbtnCustomerList);
        rbtnCustomerList.setText("Customer List     ");
        rbtnCustomerList.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            rbtnCustomerListActionPerformed(evt);
          }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        pnl_ReportType.add(rbtnCustomerList, gridBagConstraints);

        //---- rbtnSingleCustomer ----
        btgnReportType.add(rbtnSingleCustomer);
        // Single Customer is the starting mode, which matches the handleSingleCustomerAction call
        // at the end of both constructors.
        rbtnSingleCustomer.setSelected(true);
        rbtnSingleCustomer.setText("Single Customer");
        rbtnSingleCustomer.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            rbtnSingleCustomerActionPerformed(evt);
          }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 10, 0, 10);
        pnl_ReportType.add(rbtnSingleCustomer, gridBagConstraints);

        //======== jPanel1 ========
        {
          jPanel1.setBorder(BorderFactory.createTitledBorder("All"));
          jPanel1.setLayout(new BorderLayout());

          //---- btnAllAccount ----
          btgnReportType.add(btnAllAccount);
          btnAllAccount.setText("Account");
          btnAllAccount.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
              btnAllAccountActionPerformed(evt);
            }
          });
          jPanel1.add(btnAllAccount, BorderLayout.CENTER);

          //---- btnAllCash ----
          btgnReportType.add(btnAllCash);
          btnAllCash.setText("Cash");
          btnAllCash.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
              btnAllCashActionPerformed(evt);
            }
          });
          jPanel1.add(btnAllCash, BorderLayout.PAGE_START);

          //---- btnAllBoth ----
          btgnReportType.add(btnAllBoth);
          btnAllBoth.setText("Both");
          btnAllBoth.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
              btnAllBothActionPerformed(evt);
            }
          });
          jPanel1.add(btnAllBoth, BorderLayout.PAGE_END);
        }
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        pnl_ReportType.add(jPanel1, gridBagConstraints);
      }
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridheight = 4;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.anchor = GridBagConstraints.NORTH;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.insets = new Insets(2, 2, 2, 2);
      getContentPane().add(pnl_ReportType, gridBagConstraints);

      //======== pnl_Single ========
      {
        pnl_Single.setBorder(BorderFactory.createTitledBorder("Single Customer"));
        pnl_Single.setMinimumSize(new Dimension(10, 100));
        pnl_Single.setPreferredSize(new Dimension(10, 100));
        pnl_Single.setLayout(new GridBagLayout());

        //---- lblName1 ----
        lblName1.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblName1.setText("Name");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        pnl_Single.add(lblName1, gridBagConstraints);

        //---- beanCustomerNameAddress ----
        beanCustomerNameAddress.setFocusable(false);
        beanCustomerNameAddress.setMinimumSize(new Dimension(260, 80));
        beanCustomerNameAddress.setPreferredSize(new Dimension(260, 80));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(1, 5, 1, 1);
        pnl_Single.add(beanCustomerNameAddress, gridBagConstraints);

        //---- lblAddress1 ----
        lblAddress1.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblAddress1.setText("Address");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 10, 0, 0);
        pnl_Single.add(lblAddress1, gridBagConstraints);

        //---- beanCustomerSearch ----
        beanCustomerSearch.setMinimumSize(new Dimension(180, 44));
        beanCustomerSearch.setPreferredSize(new Dimension(180, 44));
        // Customer selection reaches this frame only through this property-change listener. The
        // listener passes every event on, and beanCustomerSearchPropertyChange filters on the
        // property name.
        beanCustomerSearch.addPropertyChangeListener(new PropertyChangeListener() {
          public void propertyChange(PropertyChangeEvent evt) {
            beanCustomerSearchPropertyChange(evt);
          }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(1, 5, 1, 1);
        pnl_Single.add(beanCustomerSearch, gridBagConstraints);

        //---- lblCustomer ----
        lblCustomer.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblCustomer.setText("Customer");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(2, 4, 0, 0);
        pnl_Single.add(lblCustomer, gridBagConstraints);

        //---- lblDepot1 ----
        lblDepot1.setFont(new Font("Default", Font.PLAIN, 11));
        lblDepot1.setText("Depot");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 4, 0, 0);
        pnl_Single.add(lblDepot1, gridBagConstraints);
      }
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridheight = 4;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.anchor = GridBagConstraints.NORTH;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new Insets(2, 2, 2, 2);
      // pnl_Single and pnl_Customer are both placed at gridx 1, gridy 0. The mode handlers keep
      // only one of them visible at a time.
      getContentPane().add(pnl_Single, gridBagConstraints);

      //======== pnl_Customer ========
      {
        pnl_Customer.setBorder(BorderFactory.createTitledBorder("Customer List"));
        pnl_Customer.setMinimumSize(new Dimension(10, 100));
        pnl_Customer.setPreferredSize(new Dimension(10, 100));
        pnl_Customer.setLayout(new GridBagLayout());

        //---- jLabel5 ----
        jLabel5.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel5.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel5.setText("Customer List");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        pnl_Customer.add(jLabel5, gridBagConstraints);

        //---- cboCustList ----
        cboCustList.setMaximumSize(new Dimension(140, 20));
        cboCustList.setMinimumSize(new Dimension(140, 20));
        cboCustList.setPreferredSize(new Dimension(140, 20));
        cboCustList.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            cboCustListActionPerformed(evt);
          }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(1, 10, 0, 0);
        pnl_Customer.add(cboCustList, gridBagConstraints);

        //---- jLabel5011 ----
        jLabel5011.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel5011.setText("Customer List");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        pnl_Customer.add(jLabel5011, gridBagConstraints);

        //======== srlCustList ========
        {
          srlCustList.setMinimumSize(new Dimension(140, 65));
          srlCustList.setPreferredSize(new Dimension(140, 65));

          //---- lstCustList ----
          lstCustList.setEnabled(false);
          srlCustList.setViewportView(lstCustList);
        }
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipady = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(1, 10, 0, 0);
        pnl_Customer.add(srlCustList, gridBagConstraints);
      }
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.anchor = GridBagConstraints.NORTH;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 0.1;
      gridBagConstraints.insets = new Insets(2, 2, 2, 2);
      getContentPane().add(pnl_Customer, gridBagConstraints);

      pack();
      // </editor-fold>
    }//GEN-END:initComponents

	/**
	 * Acts only on the "Customer" property. For a customer it fills the e-mail fields, loads the
	 * contacts, and sets the buttons from the contact count; for a cleared search it warns and
	 * disables the actions. For example, a customer with two contacts enables all three buttons,
	 * while one with none leaves only Preview enabled.
	 */
	private void beanCustomerSearchPropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_beanCustomerSearchPropertyChange
        if (evt.getPropertyName().equals("Customer"))		
		{
	        Customer cust = beanCustomerSearch.getCustomer();
			if(cust != null)
			{
		        PopulateCustFields(cust);
				// Contacts are looked up by three values: the customer's depot, this frame's
				// report number and the customer code.
				tblEmailADRR.setModel(HireReportDistribution.getDistributionContacts(cust.getDepot(), mReportNumber, cust.getCod()));

				if (tblEmailADRR.getRowCount() > 0)
				{
					cmdPreview.setEnabled(true);
					cmdSend.setEnabled(true);
					cmdGenerateOnly.setEnabled(true);
				}
				else
				{
					// With an empty contacts table, Preview stays enabled here, but Send and
					// Generate are disabled.
					cmdPreview.setEnabled(true);
					cmdSend.setEnabled(false);
					cmdGenerateOnly.setEnabled(false);
				}
			}
			else
			{
				// A cleared search shows a prompt and disables all three actions.
				Helper.msgBoxI(this, "Please Enter a Customer", "No Customer Entered");
				cmdPreview.setEnabled(false);
				cmdSend.setEnabled(false);
				cmdGenerateOnly.setEnabled(false);
			}
		}
	}//GEN-LAST:event_beanCustomerSearchPropertyChange

	/**
	 * Copies the form into a new handler with preview and automatic run both false, generates the
	 * report files, and confirms. Nothing is mailed. The wait cursor covers the whole generation.
	 */
	private void cmdGenerateOnlyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdGenerateOnlyActionPerformed
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		getReportDetails(false, false);
		runPlistReport.GeneratePlantListReport();
		JOptionPane.showMessageDialog(this, "Report(s) have been generated.");
		setCursor(Cursor.getDefaultCursor());
	}//GEN-LAST:event_cmdGenerateOnlyActionPerformed

	/**
	 * Generates the report, mails it, reports any failures, and then records the send time on the
	 * schedule entry for the selected customer list.
	 */
	private void cmdSendActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdSendActionPerformed
		List result = new Vector();
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		getReportDetails(false, false);
		runPlistReport.GeneratePlantListReport();

		// Customer-list mode mails the list members through EmailToList, and any other mode calls
		// EmailToUsers. Both return the codes of customers that were not sent, and
		// displayFailedCustomers reads each code as a String.
		if (rbtnCustomerList.isSelected())
			result = runPlistReport.EmailToList();
		else
			result = runPlistReport.EmailToUsers();
			
		if (!result.isEmpty())
			displayFailedCustomers(result);
		else
			JOptionPane.showMessageDialog(this, "Report(s) have been emailed.");

		// The schedule entry is looked up by the combo's selected list name, whichever mode is
		// selected.
		HashMap hmap = new HashMap();
		hmap.put("customer_list", cboCustList.getSelectedItem());
		ScheduledList schListObj = new ScheduledList();
		// A missing schedule entry is swallowed, and the empty ScheduledList created above is
		// kept. The isnullCustomerList check below then decides whether anything is saved.
		try{schListObj = ScheduledList.findbyHashMap(hmap, "scheduledList.SELECT_ALL");}catch(JDataNotFoundException e){}
		if (!schListObj.isnullCustomerList())
		{
			schListObj.setLastSent(new Date());
			try{schListObj.save();}catch(JDataUserException jerr)
			{
				// A failed save is rethrown as an unchecked JDataRuntimeException that wraps the
				// original error.
				throw new JDataRuntimeException("Failed to update table : schedule_list field : last_sent", jerr);
			}
		}

		setCursor(Cursor.getDefaultCursor());
	}//GEN-LAST:event_cmdSendActionPerformed

	private void cmdCloseActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdCloseActionPerformed
		CloseIFrame();
	}//GEN-LAST:event_cmdCloseActionPerformed
	
	/**
	 * Copies the form into a new StructEmailReport and hands it to a new HireEmailReportHandler.
	 * The preview flag is true only when called from previewNonCollatedReport, and every caller in
	 * this class passes false for runNow.
	 */
	private void getReportDetails(boolean preview, boolean runNow)
	{
		StructEmailReport myEmailStruct = new StructEmailReport();
		myEmailStruct.setSingleCustomer(rbtnSingleCustomer.isSelected());
		myEmailStruct.setPrintPreview(preview);
		myEmailStruct.setAutomaticRun(runNow);
		myEmailStruct.setReport(mReportNumber);
		// In single-customer mode a customer must already be chosen, because its depot and code
		// are read directly from the search bean.
		if (rbtnSingleCustomer.isSelected())
		{
	    	Customer cust = beanCustomerSearch.getCustomer();
			myEmailStruct.setDepot(cust.getDepot());
			myEmailStruct.setAccountCode(cust.getCod());
		}
		// Subject and body are taken as the form holds them at this moment. Later edits reach a
		// handler only when getReportDetails runs again.
		myEmailStruct.setEmailSubject(txtEmailSubjectADRR.getText());
		myEmailStruct.setEmailBody(txtEmailBodyADRR.getText());
		// The customer list is filled from the combo selection in every mode, including
		// single-customer mode.
		myEmailStruct.setCustomerList(HireCustList.getListModel((String)McboCustList.getSelectedItem()));
		// A new handler on every call means nothing is carried over from an earlier run. The local
		// struct reference is dropped once the handler holds it.
		runPlistReport = new HireEmailReportHandler();
		runPlistReport.setMyStruct(myEmailStruct);
		myEmailStruct = null;
		dirtyPage = false;
	}

	/**
	 * Switches to single-customer mode: it shows the search panel, hides the list controls, resets
	 * the collation type, and sets the buttons from the currently chosen customer, if there is
	 * one.
	 */
	private void handleSingleCustomerAction()
	{
		reportType = NON_COLLATED;

		dirtyPage = true;
		pnl_Customer.setVisible(false);
		cboCustList.setVisible(false);
		srlCustList.setVisible(false);
		pnl_Single.setVisible(true);
		cmdGenerateOnly.setVisible(false);
		txtEmailBodyADRR.setEnabled(true);
		txtEmailSubjectADRR.setEnabled(true);
		tblEmailADRR.setVisible(true);

    	// With no customer chosen, all three actions are disabled and focus moves to the search
    	// bean, so the user can enter one.
    	Customer cust = beanCustomerSearch.getCustomer();
		if (cust == null)
		{
			cmdPreview.setEnabled(false);
			cmdSend.setEnabled(false);
			cmdGenerateOnly.setEnabled(false);
			beanCustomerSearch.setFocus();
			return;
		}

		PopulateCustFields(cust);
		
		tblEmailADRR.setModel(HireReportDistribution.getDistributionContacts(cust.getDepot(), mReportNumber, cust.getCod()));

		// Unlike the property-change path, this path disables Preview when the contacts table is
		// empty.
		if (tblEmailADRR.getRowCount() > 0)
		{
			cmdPreview.setEnabled(true);
			cmdSend.setEnabled(true);
			cmdGenerateOnly.setEnabled(true);
		}
		else
		{
			cmdPreview.setEnabled(false);
			cmdSend.setEnabled(false);
			cmdGenerateOnly.setEnabled(false);
		}
		
	}

	/**
	 * Chooses the path by reportType: NON_COLLATED builds and previews the per-customer report,
	 * and any ALL value runs the collated report.
	 */
	private void cmdPreviewActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdPreviewActionPerformed
		if (reportType == NON_COLLATED) {
			previewNonCollatedReport();
		}
		else {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// Reuses the handler that handleAll built. The collated run therefore reflects the
			// form as it stood when the Cash, Account or Both button was pressed.
			runPlistReport.GenerateCollatedPlantListReport(reportType);
			setCursor(Cursor.getDefaultCursor());
		}
	}//GEN-LAST:event_cmdPreviewActionPerformed

	/**
	 * Rebuilds the handler with preview set, generates, and then sets Send by two conditions:
	 * whether any files came out and whether the distribution table has rows.
	 */
	private void previewNonCollatedReport(){
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		getReportDetails(true, false);
		runPlistReport.GeneratePlantListReport();
		// When the handler reports that no files were created, the user is told and Send is
		// disabled. When files exist, Send is enabled only if the contacts table has at least one
		// row.
		if(!runPlistReport.plantlistFilesCreated()){
			Helper.msgBoxI(this, "No customer information available for creation of files.", "Note...");
			cmdSend.setEnabled(false);
		}
		else if (tblEmailADRR.getRowCount() > 0)
			cmdSend.setEnabled(true);
		else
			cmdSend.setEnabled(false);
		setCursor(Cursor.getDefaultCursor());
	}
	
	/**
	 * Reloads the list box with the members of the newly selected list and marks the page as
	 * changed.
	 */
	private void cboCustListActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cboCustListActionPerformed
		lstCustList.setModel(HireCustList.getListModel((String)McboCustList.getSelectedItem()));
		dirtyPage = true;
	}//GEN-LAST:event_cboCustListActionPerformed

	private void rbtnSingleCustomerActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rbtnSingleCustomerActionPerformed
		handleSingleCustomerAction();
	}//GEN-LAST:event_rbtnSingleCustomerActionPerformed

	/**
	 * Switches to customer-list mode: it shows the list controls, hides the single-customer panel
	 * and the contacts table, and loads only the GLOBAL default e-mail text.
	 */
	private void rbtnCustomerListActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rbtnCustomerListActionPerformed
		reportType = NON_COLLATED;
		dirtyPage = true;
		pnl_Customer.setVisible(true);
		cboCustList.setVisible(true);
		srlCustList.setVisible(true);
		pnl_Single.setVisible(false);
		txtEmailBodyADRR.setEnabled(true);
		txtEmailSubjectADRR.setEnabled(true);
		// Subject and body are cleared first, so they stay blank unless the GLOBAL record supplies
		// them.
		txtEmailSubjectADRR.setText("");
		txtEmailBodyADRR.setText("");
		populateEmailTextFields();
		tblEmailADRR.setVisible(false);
		// Preview starts disabled and Send starts enabled in this mode. Sending in this mode goes
		// through EmailToList rather than the table contacts.
		cmdPreview.setEnabled(false);
		cmdSend.setEnabled(true);
		cmdGenerateOnly.setEnabled(false);
		
		cmdGenerateOnly.setVisible(false);
	}//GEN-LAST:event_rbtnCustomerListActionPerformed

	private void btnAllAccountActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAllAccountActionPerformed
		handleAll(ALL_ACCOUNT);
	}//GEN-LAST:event_btnAllAccountActionPerformed

	private void btnAllCashActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAllCashActionPerformed
		handleAll(ALL_CASH);
	}//GEN-LAST:event_btnAllCashActionPerformed

	private void btnAllBothActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAllBothActionPerformed
		handleAll(ALL_BOTH);
	}//GEN-LAST:event_btnAllBothActionPerformed

	/**
	 * Shared by the Cash, Account and Both buttons. It builds the handler straight away and
	 * records the collation type, so Preview takes the collated path. Send is disabled, and the
	 * panel visibility is left as it was.
	 */
	private void handleAll(int reportType) {
		cmdPreview.setEnabled(true);
		cmdSend.setEnabled(false);
		getReportDetails(false, false);
		// The parameter has the same name as the field, so the field is set through this. It is
		// set after getReportDetails, which does not read it.
		this.reportType = reportType;
	}
    
	/**
	 * Confirms that the customer exists as a HireCustomer, then fills in the default e-mail text.
	 * For depot 2 and code "ABC", the lookup key is {depot=2, cod="ABC"}.
	 */
	private void PopulateCustFields(Customer cust)
	{
		HashMap hmap = new HashMap();
		hmap.put("depot", new Integer(cust.getDepot()));
		hmap.put("cod", cust.getCod());
		HContactCust = null;
			
		// A not-found result is swallowed so that the null check below handles both outcomes.
		try{HContactCust = HireCustomer.findbyPK(hmap);}catch(JDataNotFoundException e){}
		
		if(HContactCust == null)
		{
			// When the customer is not found, the user is warned, both e-mail fields are cleared,
			// and focus returns to the search bean.
			JOptionPane.showMessageDialog(this,"Customer does not exist");
			txtEmailSubjectADRR.setText("");
			txtEmailBodyADRR.setText("");
			beanCustomerSearch.setFocus();
			return;
		}
	
		populateEmailTextFields(cust);
	}
	
	/**
	 * Loads default e-mail text. The GLOBAL record, keyed by report 1, depot 1 and code "GLOBAL",
	 * takes precedence. The customer's own record is used only when the GLOBAL record has no
	 * report column. Both lookups use report 1, whatever mReportNumber holds.
	 */
	private void populateEmailTextFields(Customer cust)
	{
		HashMap hmap = new HashMap();
		//HIRE_REPORT_DISTRIBUTION TABLE
		HireReportDist = null;
		hmap = new HashMap();
		hmap.put("report", new Integer(1));
		hmap.put("depot", new Integer(1));
		hmap.put("cod", "GLOBAL");
		try{ HireReportDist = new HireReportDistribution(hmap);}catch (DCException e){}
		if (HireReportDist.getColumn("report") == null)
		{
			hmap = new HashMap();
			// For the customer-specific lookup the report key is the String "1" and the code is
			// trimmed. The GLOBAL lookup uses an Integer key instead.
			hmap.put("report", "1");
			hmap.put("depot", new Integer(cust.getDepot()));
			hmap.put("cod", cust.getCod().trim());
			try{ HireReportDist = new HireReportDistribution(hmap);}catch (DCException e){}
		}
		
		// Subject and body are each replaced only when the record has that column. A missing
		// column leaves the field's earlier text in place.
		if (HireReportDist != null)
		{
			if (HireReportDist.getColumn("subject") != null)
				txtEmailSubjectADRR.setText(HireReportDist.getString("subject").trim());
			if (HireReportDist.getColumn("body") != null)
				txtEmailBodyADRR.setText(HireReportDist.getString("body").trim());
		}
	}
	
	/**
	 * Loads only the GLOBAL defaults for report 1, depot 1. This is used in customer-list mode,
	 * where no single customer applies.
	 */
	private void populateEmailTextFields()
	{
		HashMap hmap = new HashMap();
		//HIRE_REPORT_DISTRIBUTION TABLE
		HireReportDist = null;
		hmap = new HashMap();
		hmap.put("report", new Integer(1));
		hmap.put("depot", new Integer(1));
		hmap.put("cod", "GLOBAL");
		try{ HireReportDist = new HireReportDistribution(hmap);}catch (DCException e){}
		if (HireReportDist.getColumn("report") != null)
		{
			if (HireReportDist.getColumn("subject") != null)
				txtEmailSubjectADRR.setText(HireReportDist.getString("subject").trim());
			if (HireReportDist.getColumn("body") != null)
				txtEmailBodyADRR.setText(HireReportDist.getString("body").trim());
		}
	}

	/**
	 * Asks the frame to close and ignores a veto, leaving the frame open in that case.
	 */
	private void CloseIFrame(){
		try{
			this.setClosed(true);
		}
		catch(PropertyVetoException e){}
	}

	/**
	 * These are empty implementations of the listener interfaces declared on the class.
	 */
	public void valueChanged(ListSelectionEvent e) {}
	public void mouseClicked(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e)  {}
	public void tableChanged(TableModelEvent e) {}

	/**
	 * Observer callback that re-reads the chosen customer, refills the e-mail fields and reloads
	 * the contacts table. It does nothing while no customer is chosen.
	 */
	public void update(Observable observable, Object obj)
	{
    	Customer cust = beanCustomerSearch.getCustomer();
		if (cust == null)
			return;

    	PopulateCustFields(cust);
		// Only the fields and the contacts table are refreshed here. The button states stay as the
		// last handler left them.
		tblEmailADRR.setModel(HireReportDistribution.getDistributionContacts(cust.getDepot(), mReportNumber, cust.getCod()));
	}
	
	/**
	 * Lists each failed customer code on its own line beneath a heading, then adds a closing note.
	 * For the codes "A1" and "B2", the message holds the heading, then "A1" and "B2" on separate
	 * lines, then the plant-list note.
	 */
	private void displayFailedCustomers(List result)
	{
		String message = "All Customers Emailed except for the following ...\n\n ";
        String custcode;
        Iterator i = result.iterator();
        while (i.hasNext())
		{
        	custcode = (String)i.next();
        	message = message+custcode+"\n";
		}
        message = message+"\nThis customer(s) did not have any Plant List items.";
		Helper.msgBoxI(this, message, "Following Customer(s) did not Send.");
    }

}
