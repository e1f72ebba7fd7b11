/*
 * Builds and starts the main application window: a desktop pane for internal frames, a module bar
 * with its menus, a side toolbar and a status bar showing user, team, depot, company and
 * transaction count. The constructor runs a fixed startup sequence: config file, login and menu
 * building, database script and build-number update, session registration, optional licensing,
 * service URLs, page setup, profile and login-row creation, and team-based menu disabling. The
 * sequence ends with an optional test-database warning and a depot override taken from the config
 * file. The one constructed instance is kept in a static field, so static helpers such as
 * updateOperator, updateDepot and setPOHToolbarVisible can reach it from elsewhere. main picks the
 * look and feel and fonts, then creates the window on the Swing event thread.
 */
package ie.galrirel.accounts;

import com.incors.plaf.alloy.AlloyLookAndFeel;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.HelperSwing;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.SwingErrorHandler;
import ie.galrirel.JData.Transactions;
import ie.galrirel.accounts.UI.ActionRegistry;
import ie.galrirel.accounts.UI.MenuBuilder_1;
import ie.galrirel.accounts.UI.Module;
import ie.galrirel.accounts.UI.ModuleBar;
import ie.galrirel.accounts.UI.toolbar.ToolbarControl;
import ie.galrirel.accounts.common.Company;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.DlgLogin;
import ie.galrirel.accounts.common.DlgUserProfile;
import ie.galrirel.accounts.common.Licence;
import ie.galrirel.accounts.common.Login;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.PanelTransactionStatus;
import ie.galrirel.accounts.common.Profile;
import ie.galrirel.accounts.common.ProfileDetail;
import ie.galrirel.accounts.common.SetOperatorTheme;
import ie.galrirel.accounts.common.Sysparams;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Team;
import ie.galrirel.accounts.common.TeamMember;
import ie.galrirel.accounts.common.TeamMenu;
import ie.galrirel.accounts.commonUI.ApplicationCloser;
import ie.galrirel.accounts.nominal.BankAccounts;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominalUI.MainMenuHandler;
import ie.galrirel.accounts.purchases.ProcessInvoiceBatch;
import ie.galrirel.accounts.sales.rptPeriodTotalsReport;
import ie.galrirel.accounts.stock.jifEnquiryStockStatusPLU;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.DCSSQLVersion;
import ie.galrirel.common.DcsFormMain;
import ie.galrirel.common.DlgCancel;
import ie.galrirel.common.Icons;
import ie.galrirel.common.RuntimeStatus;
import ie.galrirel.common.SetApplicationProperties;
import ie.galrirel.common.databaseupdate.DatabaseUpdateManager;
import ie.galrirel.license.ClientLicenseManager;
import ie.galrirel.lockmanagement.RegisteredSessionLock;
import ie.galrirel.properties.ApplicationProperties;
import ie.galrirel.properties.PropertiesDialog;
import ie.galrirel.verify.action.MelSpecialAction;
import ie.torletec.dao.DatabaseBuildDao;
import ie.torletec.hire.JPointClientContext;
import ie.torletec.www.service.PODpdfServiceContext;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.log4j.Logger;

/**
 * Observer is implemented so the blinking-menu timer listener can notify this frame, but update
 * does nothing with the notification.
 */
public class frmMain_1 extends DcsFormMain implements Observer {
    /**
     * Created in setupMenubar, so the static POH toolbar accessors only work once the constructor
     * has got past handleLogin.
     */
    private ToolbarControl control = null;
    /**
     * Set as the constructor's first step and returned by getFrmMain; it stays null until a frame
     * is constructed.
     */
    private static frmMain_1 theFrmMain = null;

    private static final String TITLE = "jPoint Software - Accounting and Hire suite";
    /**
     * Written into the first database build row by checkAndUpdateProgramVersion when the stored
     * build number is lower.
     */
    private static final int PROGRAMVERSION = 10008;
    private static final String VERSION = "10_0 ver 10008";
    private static final String RELEASE = "16/12/2019";

    /**
     * Passed to DatabaseUpdateManager in handleGenericDatabaseUpdate, next to
     * GENERICSCRIPTVERSION, which goes to runUserProcedure.
     */
    private static final int DATABASEVERSION = 16;
    private static final int GENERICSCRIPTVERSION = 2105;

    public static String LOGFILE = "C:\\DCS-JAVA\\logs\\accounts2.log";

    /**
     * Used with _SEPARATOR by getUserLogFile to build the per-user log path.
     */
    public static final String _USER_HOME = System.getProperty("user.home");
    public static final String _SEPARATOR = System.getProperty("file.separator");

    private static final Logger logger = Logger.getLogger("JData");

    
    /**
     * Maps upper-cased component names to menu components. putMenuItems fills it from every
     * module's menu bar in setupMenubar, and handleTeam looks up team menu items in it.
     */
    private HashMap allMenus = new HashMap();
    private ImageIcon icon;
    /**
     * Set in main only when JPOINT_LF is absent; otherwise it stays null and getAlloy returns
     * null.
     */
    private static AlloyLookAndFeel alloyLnF;

    private MainMenuHandler nominalhandler = null;
    
    
    rptPeriodTotalsReport rptPeriodTotals = null;

    private Thread t = null;

    private DlgCancel dlgCancel = null;
    private ProcessInvoiceBatch thisProcessInvoiceBatch = null;
    private NominalBatch thisMIBatch = null;
    private NominalBatch thisMCBatch = null;
    private static String companyName = null;

    /**
     * this method sets the program up to be ready to run with a specific
     * process setup
     * 
     * @param setup
     *            String
     */
    public frmMain_1( final String setup ) {
        // Assigned before anything else, so getFrmMain already returns this frame while the rest
        // of the constructor runs.
        frmMain_1.theFrmMain = this;
        try {
            // Must come before handleLogin, because setupMenubar adds the module bar to
            // moduleBarPanel and builds the toolbar control on toolBarPanel, both created here.
            initComponents();
            super.setConnectToDatabase( false);
            // Loads the configuration that the Configuration.get and retrieve calls below and in
            // handleSettingConfigurationBasedDepot read.
            Configuration.create( "config.ini");
            
            
            // Exits the process with status 0 if the login dialog is not confirmed. On success it
            // builds the menus and fills allMenus, which handleTeam relies on later inside init.
            handleLogin();
            // A SQLException from the user script arrives here wrapped in a RuntimeException. The
            // catch below shows it, then ends the process with status -1.
            handleGenericDatabaseUpdate();
            
            
            // Registers the session under the operator code that SystemInfo holds after
            // handleLogin.
            RegisteredSessionLock.registerSession(SystemInfo.getOperator().getCod());
            
            System.out.println("sessionid = " + RegisteredSessionLock.getSessionID() );
            
            
            // Only the exact string "true" turns licensing on; any other value leaves it off.
            if( "true".equals( Configuration.get( "EnableLicensing"))){
                ClientLicenseManager.getInstance();
                ClientLicenseManager.enable();
            }

            JPointClientContext ccxt = JPointClientContext
                    .getInstance();
            Configuration conf = Configuration.retrieve();
            String url = conf.getValue( "WebappURL"); 
            // The web application URL wins; the licence server address is used only when WebappURL
            // is the empty string.
            if( !"".equals( url)){
                ccxt.setWebappURL( url);
            }else{
                String ip = conf.getValue( "LicenseServer"); // fall back to the licence server address
                if( !"".equals( ip))
                    ccxt.setServerIP( ip);
            }
            // The PDF service URL is only passed on when POD is in use according to the system
            // configuration.
            if( SystemConfiguration.isPODInUse()) { 
                PODpdfServiceContext.setServiceUrl(   conf.getValue( "PDFServiceURL"));
            }
            
            
            // Both calls use the per-user log path, for example user.home "/home/op" gives
            // "/home/op/accounts.log".
            this.setupPage( setup, getUserLogFile());
            Helper.setLogFileUsed( getUserLogFile());
            // init reads the operator and depot from SystemInfo, so it depends on the login and
            // profile state set up above.
            this.init();
            handlePostgressRenames();
        } catch( Exception excp ) {
            excp.printStackTrace();
            Helper.errorMessageLogged( this, excp, "Error Starting Application");
            System.exit( -1);
        }
        
        // When the version row's test-database field is set, the window gets error-dialog
        // decoration and a reddish desktop, and the user is warned before the window opens.
        if ( DCSSQLVersion.isVersionsSetUp())
        	{
				DCSSQLVersion dcsver = DCSSQLVersion.findbyPK(null);
				if (!dcsver.isnullTestdb())
				{
					this.getRootPane().setWindowDecorationStyle(JRootPane.ERROR_DIALOG);
					this.desktop.setBackground(new Color(240, 196, 184));
					Helper.msgBoxI(this, "You are connected to a Test / Backup Database!", "Not Live DB");
				}
        	
        	}

        // Expects at least nine digits, three per channel, for example "240196184" gives red 240,
        // green 196, blue 184.
        String rgb = System.getProperty( "jpoint.background");
        if( rgb != null) {
            logger.info( "setting bg: " + rgb);
            Integer r = Integer.valueOf( rgb.substring( 0, 3));
            Integer g = Integer.valueOf( rgb.substring( 3, 6));
            Integer b = Integer.valueOf( rgb.substring( 6, 9));
            this.desktop.setBackground( new Color( r.intValue(), g.intValue(), b.intValue()));
        }

        // Keeps the "Tr:" count field in step with the transaction count reported by Transactions.
        Transactions.getInstance().addPropertyChangeListener( new TransactionPropertyListener());

        // Closing goes through ApplicationCloser, because initComponents set the default close
        // operation to do nothing and the form's own closing handlers are empty.
        addWindowListener( new ApplicationCloser());
        this.setExtendedState( Frame.MAXIMIZED_BOTH );
        // Runs last, after init has applied the profile, so a depot named in the config file
        // replaces the profile's depot for this workstation.
        handleSettingConfigurationBasedDepot();
    }

    /**
     * Reads "depot" from the loaded configuration; a missing or empty value leaves the depot as
     * the profile set it.
     */
    private void handleSettingConfigurationBasedDepot() {
        Configuration conf = Configuration.retrieve();
        String configurationDepot = conf.getValue( "depot");
        if( configurationDepot != null && !configurationDepot.isEmpty()) {
            setWorkstationDepot( configurationDepot);
        }
    }

    /**
     * When the code cannot be resolved, depot is null and the DEPOT property keeps its old value,
     * but the properties are still saved and reapplied and SystemInfo is given the null depot.
     */
    private void setWorkstationDepot( String configurationDepot) {
        Depot depot = getDepotFromString( configurationDepot);
        if( depot != null)
            ApplicationProperties.DEPOT.setValue( depot);
        ApplicationProperties.saveProperties();
        SetApplicationProperties.setProperties();
        SystemInfo.setDepot( depot);
    }

    /**
     * Turns a config value into a Depot, for example "12" looks up depot 12; a non-numeric value
     * such as "A1", or a code with no row, gives null.
     */
    private Depot getDepotFromString( String configurationDepot) {
        Depot depot;
        try{
            Integer depotCode = new Integer( configurationDepot);
            depot = Depot.findbyPK( depotCode.intValue());
        }catch( NumberFormatException ne){
            depot = null;
        } catch( JDataNotFoundException ex ){
            depot = null;
        }
        return depot;
    }
    
    /**
     * Runs the user database procedure for the generic script version, then raises the stored
     * build number to PROGRAMVERSION if it is lower.
     */
    public void handleGenericDatabaseUpdate(){
        DatabaseUpdateManager updateManager = new DatabaseUpdateManager( DATABASEVERSION);
        try{
            updateManager.runUserProcedure( GENERICSCRIPTVERSION);
        }catch( SQLException serr){
            throw new RuntimeException( "Failed to run user defined script", serr);
        }
        checkAndUpdateProgramVersion(PROGRAMVERSION);
    }


    /**
     * Goes through the singleton's ToolbarControl, so it needs both a constructed frame and a
     * finished setupMenubar.
     */
    public static JToolBar getPOHToolbar() {
        return getFrmMain().control.getToolbar();
    }
    
    public static JPanel getPOHToolbarPanel() {
        return getFrmMain().control.getToolbarPanel();
    }
    
    /**
     * Shows or hides the toolbar and its panel together so the two never disagree.
     */
    public static void setPOHToolbarVisible( boolean visible) {
        getPOHToolbar()
            .setVisible( visible);
        getPOHToolbarPanel()
            .setVisible( visible);
    }


    /**
     * Only the first DatabaseBuildDao row is checked; an empty table leaves nothing to update.
     */
    private void checkAndUpdateProgramVersion( int PROGRAMVERSION){
    
        List<DatabaseBuildDao> daoList = DatabaseBuildDao.getET().listAll();
        DatabaseBuildDao daoRow = new DatabaseBuildDao();
        if ( daoList.isEmpty()) {
        		     daoRow = null;
        }else {
        		daoRow = daoList.get( 0);
        		}
        // For example a stored 10005 becomes 10008 and is saved, while a stored 10010 is left
        // alone so a newer build number is never lowered.
        if( daoRow != null && daoRow.getVerBuildNum() < PROGRAMVERSION) {
            daoRow.setVerBuildNum( PROGRAMVERSION);
            try {
            daoRow.save();
        } catch (JDataUserException e) {                
        }
        }
    }

    /**
     * Runs on every start from init and tries to create the sledger_log table; any SQLException,
     * such as the table already existing, is swallowed.
     */
    private void createloggingTable() {
        String sqlCreate = "CREATE TABLE sledger_log ( ser integer NOT NULL,depot integer,cod character(7),dat char(10),period char(30),typ integer,amount numeric(16,2),vat numeric(16,2),loc  integer,contract character(6),ref character(10),os numeric(16,2),source character(2),batch integer,description character(15),txt integer,lodgement integer,op  integer,invtype character(1),tim char(5),cash_nominal character(6),cash_invoice integer )";
        try {
            PreparedStatement stat = DBConnection.getConnection().prepareStatement( sqlCreate);
            stat.execute();
        } catch( SQLException e ) {
            // ignored, e.g. when the table already exists
        }
    }

    /**
     * Receives the notification sent on each blink of DisplayChangeActionListener and takes no
     * action.
     */
    @Override
    public void update(Observable o, Object arg) {
        
    }

    /**
     * Created on the first displayVersionChanged call and kept, so the blinking banner is started
     * at most once.
     */
    private Timer displayChangeTimer;

    /**
     * Starts a 1500 ms repeating timer that drives the menu bar banner; later calls find the timer
     * already set and do nothing.
     */
    private void displayVersionChanged() {
        if( this.displayChangeTimer == null ) {
            DisplayChangeActionListener display = new DisplayChangeActionListener();
            display.addObserver( this );
            this.displayChangeTimer = new Timer( 1500, display );
            this.displayChangeTimer.start();
        }
    }

    /**
     * Alternates each tick between a yellow menu bar showing an update banner and the original
     * colour with an empty entry. The first tick shows the plain state, because flip starts false,
     * so the banner shows for 1.5 s in every 3 s.
     */
    private class DisplayChangeActionListener extends Observable implements ActionListener {
        boolean flip = false;
        Color theme;
        Color origTheme = null;
        JMenu message;

        @Override
        public void actionPerformed( ActionEvent e ) {
            // Captured on the first tick, before any recolouring, so the plain state restores the
            // menu bar's starting colour.
            if( this.origTheme == null ) {
                this.origTheme = frmMain_1.getFrmMain().getJMenuBar()
                        .getComponent().getBackground();
            }
            // On the first tick message is still null, and the NullPointerException from remove is
            // caught so the tick can carry on.
            try {
                frmMain_1.getFrmMain().getJMenuBar().remove( this.message );
            } catch( NullPointerException e1 ) {
            }
            if( this.flip ) {
                theme = Color.YELLOW;
                message = new JMenu( "            APPLICATION UPDATE :  PLEASE LOG OUT AND BACK INTO YOUR APPLICATION !!!" );
                flip = false;
            } else {
                message = new JMenu( "" );
                theme = origTheme;
                flip = true;
            }
            // The new entry is added after removing the previous one, so the bar holds at most one
            // banner entry; revalidate and repaint make the change show at once.
            frmMain_1.getFrmMain().getJMenuBar().setBackground( theme );
            frmMain_1.getFrmMain().getJMenuBar().add( message );
            frmMain_1.getFrmMain().getJMenuBar().invalidate();
            frmMain_1.getFrmMain().getJMenuBar().revalidate();
            frmMain_1.getFrmMain().getJMenuBar().repaint();
            // setChanged must come first, or notifyObservers would not reach the frame.
            setChanged();
            notifyObservers();
        }
    }

    /**
     * With simple bank reconciliation the complex and old reconciliation entries are excluded;
     * otherwise the simple ones are. The chosen keys are passed to the static rebuildMenu.
     */
    private void handleSystemConfigurationExclusions(MenuBuilder_1 instance) {
        List<String> exclusions = new ArrayList<String>();
        if(SystemConfiguration.isUsingSimpleBankReconciliation()){
            exclusions.add( "NOMINAL_PROCEDURES_BANK_RECONCILIATION_REVIEW_COMPLEX");
            exclusions.add( "NOMINAL_PROCEDURES_BANK_RECONCILIATION_COMPLEX");
            exclusions.add( "NOMINAL_PROCEDURES_BANK_RECONCILIATION_OLD");
        }else{
            exclusions.add( "NOMINAL_PROCEDURES_BANK_RECONCILIATION_REVIEW_SIMPLE");
            exclusions.add( "NOMINAL_PROCEDURES_BANK_RECONCILIATION_SIMPLE");
        }
        MenuBuilder_1.rebuildMenu( exclusions);
    }

    /**
     * Reacts only to "transactions_count", matched case-insensitively. The new value must be an
     * Integer, and it is shown as text in the "Tr:" field.
     */
    public class TransactionPropertyListener implements PropertyChangeListener {
        @Override
        public void propertyChange( PropertyChangeEvent event ) {
            if( event.getPropertyName().equalsIgnoreCase( "transactions_count" ) ) {
                Integer count = (Integer) event.getNewValue();
                transactionCount.setText( "" + count );
            }
        }
    }

    /**
     * Opens the chooser in a fixed images folder; if the user cancels, the wallpaper is left
     * unchanged.
     */
    public void setBackgroundWallpaper() {
        JFileChooser jfc = new JFileChooser();
        jfc.setCurrentDirectory( new File( "C:\\dcs-java\\images" ) );
        int returnVal = jfc.showOpenDialog( this );
        if( returnVal == JFileChooser.APPROVE_OPTION ) {
            File file = jfc.getSelectedFile();
            setWallpaper( file.getPath() );
        }
    }

    /**
     * Builds the frame's layout: the desktop sits in the centre, the status bar at the bottom, the
     * module bar at the top and the toolbar panel on the left.
     */
    private void initComponents() {
        bgroupModules = new ButtonGroup();
        jPanel2 = new JPanel();
        deskTopParentPanel = new JPanel();
        desktop = new JDesktopPane();
        panelStatus = new JPanel();
        txtUser = new JTextField();
        txtTeam = new JTextField();
        txtDepot = new JTextField();
        txtCompany = new JTextField();
        lbUser = new JLabel();
        lblTeam = new JLabel();
        lblDepot = new JLabel();
        lblCompany = new JLabel();
        panelTransactionStatus = new PanelTransactionStatus();
        jPanel1 = new JPanel();
        propertiesButton = new JButton( Icons.PRINTER_SMALL );
        jLabel1 = new JLabel();
        transactionCount = new JTextField();
        moduleBarPanel = new JPanel();
        toolBarPanel = new JPanel();

        // ======== this ========
        setDefaultCloseOperation( DO_NOTHING_ON_CLOSE);
        // Both handlers forward to formWindowClosed and formWindowClosing, which are empty.
        addWindowListener( new WindowAdapter() {
            @Override
            public void windowClosed( WindowEvent e ) {
                formWindowClosed( e );
            }

            @Override
            public void windowClosing( WindowEvent e ) {
                formWindowClosing( e );
            }
        } );
        getContentPane().setLayout( new BorderLayout() );

        // ======== jPanel2 ========
        {
            jPanel2.setLayout( new BorderLayout() );

            // ======== deskTopParentPanel ========
            {
                deskTopParentPanel.setLayout( new BorderLayout() );

                // ======== desktop ========
                {
                    // Adding or removing desktop children refreshes the static desktop component
                    // count, and new internal frames get an ActiveRemover.
                    desktop.addContainerListener( new ContainerAdapter() {
                        @Override
                        public void componentAdded( ContainerEvent e ) {
                            desktopComponentAdded( e );
                        }

                        @Override
                        public void componentRemoved( ContainerEvent e ) {
                            desktopComponentRemoved( e );
                        }
                    } );
                    desktop.addFocusListener( new FocusAdapter() {
                        @Override
                        public void focusLost( FocusEvent e ) {
                            desktopFocusLost( e );
                        }
                    } );

                }
                deskTopParentPanel.add( desktop, BorderLayout.CENTER );

                // ======== panelStatus ========
                {
                    // The status bar's grid uses columns 0, 2, 5 and 7 for the labels, 1, 3, 6 and
                    // 8 for the fields, 9 for the properties and "Tr:" panel, and 10 for the
                    // transaction status; column 4 stays empty.
                    panelStatus.setLayout( new GridBagLayout() );

                    // ---- txtUser ----
                    txtUser.setEditable( false );
                    txtUser.setBorder( BorderFactory.createBevelBorder( javax.swing.border.BevelBorder.LOWERED ) );
                    txtUser.setDragEnabled( true );
                    txtUser.setMaximumSize( new Dimension( 100, 20 ) );
                    txtUser.setMinimumSize( new Dimension( 100, 20 ) );
                    txtUser.setPreferredSize( new Dimension( 100, 20 ) );
                    GridBagConstraints gridBagConstraints = new GridBagConstraints();
                    gridBagConstraints.gridx = 1;
                    gridBagConstraints.gridy = 1;
                    gridBagConstraints.anchor = GridBagConstraints.WEST;
                    gridBagConstraints.insets = new Insets( 2, 2, 2, 0 );
                    panelStatus.add( txtUser, gridBagConstraints );

                    // ---- txtTeam ----
                    txtTeam.setEditable( false );
                    txtTeam.setBorder( BorderFactory.createBevelBorder( javax.swing.border.BevelBorder.LOWERED ) );
                    txtTeam.setDragEnabled( true );
                    txtTeam.setMaximumSize( new Dimension( 150, 20 ) );
                    txtTeam.setMinimumSize( new Dimension( 150, 20 ) );
                    txtTeam.setPreferredSize( new Dimension( 150, 20 ) );
                    gridBagConstraints = new GridBagConstraints();
                    gridBagConstraints.gridx = 3;
                    gridBagConstraints.gridy = 1;
                    gridBagConstraints.anchor = GridBagConstraints.WEST;
                    gridBagConstraints.insets = new Insets( 2, 2, 2, 0 );
                    panelStatus.add( txtTeam, gridBagConstraints );

                    // ---- txtDepot ----
                    txtDepot.setEditable( false );
                    txtDepot.setBorder( BorderFactory.createBevelBorder( javax.swing.border.BevelBorder.LOWERED ) );
                    txtDepot.setDragEnabled( true );
                    txtDepot.setMaximumSize( new Dimension( 150, 20 ) );
                    txtDepot.setMinimumSize( new Dimension( 150, 20 ) );
                    txtDepot.setPreferredSize( new Dimension( 150, 20 ) );
                    gridBagConstraints = new GridBagConstraints();
                    gridBagConstraints.gridx = 6;
                    gridBagConstraints.gridy = 1;
                    gridBagConstraints.anchor = GridBagConstraints.WEST;
                    gridBagConstraints.insets = new Insets( 2, 2, 2, 0 );
                    panelStatus.add( txtDepot, gridBagConstraints );

                    // ---- txtCompany ----
                    txtCompany.setEditable( false );
                    txtCompany.setBorder( BorderFactory.createBevelBorder( javax.swing.border.BevelBorder.LOWERED ) );
                    txtCompany.setMaximumSize( new Dimension( 150, 20 ) );
                    txtCompany.setMinimumSize( new Dimension( 150, 20 ) );
                    txtCompany.setPreferredSize( new Dimension( 150, 20 ) );
                    gridBagConstraints = new GridBagConstraints();
                    gridBagConstraints.gridx = 8;
                    gridBagConstraints.gridy = 1;
                    gridBagConstraints.anchor = GridBagConstraints.WEST;
                    // The only column with weight, so the company field takes up any spare width
                    // and pushes columns 9 and 10 to the right edge.
                    gridBagConstraints.weightx = 1.0;
                    gridBagConstraints.insets = new Insets( 2, 2, 2, 0 );
                    panelStatus.add( txtCompany, gridBagConstraints );

                    // ---- lbUser ----
                    lbUser.setText( "User" );
                    lbUser.setVerticalAlignment( SwingConstants.BOTTOM );
                    gridBagConstraints = new GridBagConstraints();
                    gridBagConstraints.gridx = 0;
                    gridBagConstraints.gridy = 1;
                    gridBagConstraints.insets = new Insets( 0, 6, 0, 0 );
                    panelStatus.add( lbUser, gridBagConstraints );

                    // ---- lblTeam ----
                    lblTeam.setText( "Team" );
                    lblTeam.setVerticalAlignment( SwingConstants.BOTTOM );
                    gridBagConstraints = new GridBagConstraints();
                    gridBagConstraints.gridx = 2;
                    gridBagConstraints.gridy = 1;
                    gridBagConstraints.insets = new Insets( 0, 10, 0, 0 );
                    panelStatus.add( lblTeam, gridBagConstraints );

                    // ---- lblDepot ----
                    lblDepot.setText( "Depot" );
                    lblDepot.setVerticalAlignment( SwingConstants.BOTTOM );
                    gridBagConstraints = new GridBagConstraints();
                    gridBagConstraints.gridx = 5;
                    gridBagConstraints.gridy = 1;
                    gridBagConstraints.insets = new Insets( 0, 10, 0, 0 );
                    panelStatus.add( lblDepot, gridBagConstraints );

                    // ---- lblCompany ----
                    lblCompany.setText( "Company" );
                    lblCompany.setVerticalAlignment( SwingConstants.BOTTOM );
                    gridBagConstraints = new GridBagConstraints();
                    gridBagConstraints.gridx = 7;
                    gridBagConstraints.gridy = 1;
                    gridBagConstraints.insets = new Insets( 0, 10, 0, 0 );
                    panelStatus.add( lblCompany, gridBagConstraints );

                    // ---- panelTransactionStatus ----
                    gridBagConstraints = new GridBagConstraints();
                    gridBagConstraints.gridx = 10;
                    gridBagConstraints.gridy = 1;
                    gridBagConstraints.insets = new Insets( 2, 0, 2, 2 );
                    panelStatus.add( panelTransactionStatus, gridBagConstraints );

                    // ======== jPanel1 ========
                    {
                        jPanel1.setLayout( new FlowLayout( FlowLayout.LEFT ) );

                        // ---- propertiesButton ----
                        propertiesButton.setPreferredSize( new Dimension(
                                23, 23 ) );
                        // Opens the properties dialog; its tooltip is later set through
                        // setPropertiesButtonText.
                        propertiesButton
                                .addActionListener( new java.awt.event.ActionListener() {
                                    @Override
                                    public void actionPerformed(
                                            ActionEvent e ) {
                                        propertiesButtonActionPerformed( e );
                                    }
                                } );
                        jPanel1.add( propertiesButton );

                        // ---- jLabel1 ----
                        jLabel1.setText( "Tr:" );
                        jLabel1.setEnabled( false );
                        jPanel1.add( jLabel1 );

                        // ---- transactionCount ----
                        transactionCount.setColumns( 2 );
                        transactionCount.setEditable( false );
                        jPanel1.add( transactionCount );
                    }
                    gridBagConstraints = new GridBagConstraints();
                    gridBagConstraints.gridx = 9;
                    gridBagConstraints.gridy = 1;
                    panelStatus.add( jPanel1, gridBagConstraints );
                }
                deskTopParentPanel.add( panelStatus, BorderLayout.SOUTH );

                // ======== moduleBarPanel ========
                {
                    moduleBarPanel.setLayout( new BorderLayout() );
                }
                deskTopParentPanel.add( moduleBarPanel, BorderLayout.NORTH );

                // ======== toolBarPanel ========
                {
                    // Keeps the toolbar panel able to shrink to almost nothing while setupMenubar
                    // has it hidden.
                    toolBarPanel.setMinimumSize( new Dimension( 1, 2 ) );
                    toolBarPanel
                            .setLayout( new FlowLayout( FlowLayout.LEFT, 5, 1 ) );
                }
                deskTopParentPanel.add( toolBarPanel, BorderLayout.WEST );
            }
            jPanel2.add( deskTopParentPanel, BorderLayout.CENTER );
        }
        getContentPane().add( jPanel2, BorderLayout.CENTER );
        pack();
    }

    /**
     * Each internal frame added to the desktop is given an ActiveRemover built from the action
     * active when the frame is added, and the count is refreshed.
     */
    private void desktopComponentAdded( ContainerEvent evt ) {
        Component c = evt.getChild();
        if( c instanceof JInternalFrame ) {
            ((JInternalFrame) c).addInternalFrameListener( new BaseAction.ActiveRemover(
                    ActionRegistry.getCurrentActiveAction() ) );
        }
        _desktopComponentCount = desktop.getComponentCount();
    }

    private void propertiesButtonActionPerformed( ActionEvent evt ) {
        new PropertiesDialog().setVisible( true );
    }

    /**
     * Static so other code can read the desktop's child count through getDesktopComponentCount
     * without the frame; it is updated only by the desktop's container listener.
     */
    private static int _desktopComponentCount;

    public static int getDesktopComponentCount() {
        return _desktopComponentCount;
    }

    private void mnuStkViewStatusPLUActionPerformed( ActionEvent evt ) {
        // Opens the stock status PLU enquiry as a new internal frame.
        jifEnquiryStockStatusPLU.newIFrame().showMe( false );
    }

    private void desktopFocusLost( FocusEvent evt ) {
    }

    private void desktopComponentRemoved( ContainerEvent evt ) {
        _desktopComponentCount = desktop.getComponentCount();
    }

    private void formWindowClosed( WindowEvent e ) {
    }

    private void formWindowClosing( WindowEvent e ) {
    }

    /**
     * login.ok() is read after setVisible returns; if it is false the process exits with status 0,
     * so the dialog is never disposed in that case.
     */
    private void handleLogin() {
        DlgLogin login = new DlgLogin();
 
        login.setLocationRelativeTo(  null );
        login.setVisible( true );
        if( !login.ok() )
            System.exit( 0 );
        login.dispose();
 
        // Builds the module bar and menus now that an operator is known, and fills allMenus before
        // init runs handleTeam.
        setupMenubar();
 
        String name = SystemInfo.getOperator().getUsername();
        // An operator named "Dev" gets one extra menu holding MelSpecialAction, added to whichever
        // menu bar is current at this point.
        if (name.equals( "Dev" ))
        {
            JMenu menu = new JMenu( "Alex");
            menu.add( new MelSpecialAction());
            getJMenuBar().add( menu);
        }
    }

    public JPanel getToolbar() {
        return toolBarPanel;
    }

    public ModuleBar getModuleBar() {
        return moduleBar;
    }

    public void setupMenubar() {
        // Exclusions are applied before the module bar and menu bars are fetched, so the bars read
        // below already lack the excluded entries.
        handleSystemConfigurationExclusions( MenuBuilder_1.getInstance() );
        moduleBar = MenuBuilder_1.getInstance().getModuleBar();
        moduleBar.setFloatable( false );
        // On each module change the module's menu bar replaces the frame's, the title is reset to
        // the company name and the transaction panel is updated. With no module selected the
        // current menu bar is kept.
        moduleBar.addPropertyChangeListener( "Selected Module",
                new PropertyChangeListener() {
                    @Override
                    public void propertyChange( PropertyChangeEvent e ) {
                        String moduleText = "";
                        Module module = moduleBar.getSelectedModule();
                        if( module == null ) {
                            moduleText = "No module selected";
                        } else {
                            moduleText = module.getDescription();
                            setJMenuBar( MenuBuilder_1.getInstance().getMenuBar(
                                    module ) );
                            getJMenuBar().invalidate();
                            getJMenuBar().revalidate();
                            getJMenuBar().repaint();
                        }
                        setTitle( Company.loadCompany().getNam() );
                        updateTransactionPanel();
                    }
                } );
        // Every module's items go into allMenus by key for handleTeam; selecting the first module
        // below takes its menus back from these bars.
        Iterator modules = MenuBuilder_1.getInstance().listModules().iterator();
        while( modules.hasNext() ) {
            putMenuItems( MenuBuilder_1.getInstance().getMenuBar( (Module) modules.next() ) );
        }
        // Selecting the first module fires the listener above and installs its menu bar;
        // listModules must return at least one module or get(0) fails.
        moduleBar.setSelectedModule( (Module) MenuBuilder_1.getInstance()
                .listModules().get( 0 ) );
        moduleBarPanel.add( moduleBar, BorderLayout.CENTER );
        this.panelTransactionStatus.doRefresh();

        // Only the first standard menu titled "Window" is wired to list open frames.
        List standardMenus = MenuBuilder_1.getInstance().getStandardMenus();
        Iterator iter = standardMenus.iterator();
        while( iter.hasNext() ) {
            JMenu menu = (JMenu) iter.next();
            if( "Window".equals( menu.getText() ) ) {
                HelperSwing.setMenuOpenFrames( menu );
                break;
            }
        }
        
        // Created after the first module has been selected, so the control only sees later module
        // changes; the toolbar stays hidden until something shows it.
        this.control = new ToolbarControl(this.toolBarPanel);
        toolBarPanel.setVisible( false);
        
        moduleBar.addPropertyChangeListener( this.control);        
    }

    /**
     * Walks a menu tree depth first. A child named "mnuSales", for example, is stored under
     * "MNUSALES". Unnamed components are skipped but their children are still walked, and a
     * repeated name replaces the earlier entry.
     */
    private void putMenuItems( MenuElement element ) {
        for( MenuElement child : element.getSubElements() ) {
            if( child.getComponent().getName() != null ) {
                allMenus.put( child.getComponent().getName().toUpperCase(), child.getComponent() );
            }
            putMenuItems( child );
        }
    }

    /**
     * NOMINAL and SALES show the transaction panel in the matching mode, and any other module
     * hides it. With no module selected the panel is left as it is.
     */
    public void updateTransactionPanel() {
        if( moduleBar.getSelectedModule() != null ) {
            String key = moduleBar.getSelectedModule().getKey();

            if( "NOMINAL".equals( key ) ) {
                panelTransactionStatus.setVisible( true );
                panelTransactionStatus
                        .setMode( PanelTransactionStatus.MODE_NOMINAL );
            } else if( "SALES".equals( key ) ) {
                panelTransactionStatus.setVisible( true );
                panelTransactionStatus
                        .setMode( PanelTransactionStatus.MODE_SALES );
            } else {
                panelTransactionStatus.setVisible( false );
            }
        }
    }

    /**
     * Order matters: doProfiles sets the profile and login row, setStatus then reads the operator,
     * depot and company, and handleTeam uses the allMenus map filled during login.
     */
    private void init() {
        SystemInfo.setOperatingDate(new Date());
        HelperSwing.setDesktop( desktop );
        setVersion( VERSION );

        setReleaseDate( RELEASE );
        logVersionDetails( VERSION, RELEASE );
        doProfiles();
        setStatus();
        handleTeam();
        createloggingTable();
    }

    /**
     * The profile dialog is shown only when no profile is already chosen for the operator. The
     * resulting profile becomes the default for ApplicationProperties before the properties are
     * reloaded and reapplied.
     */
    private void doProfiles() {
        Operator op = SystemInfo.getOperator();

        DlgUserProfile dlg = new DlgUserProfile( op );
        dlg.setLocationRelativeTo( this );
        boolean choosingProfile = false;
        if( dlg.getProfile() == null ) {
            choosingProfile = true;
            dlg.setVisible( true );
        }

        Profile p = dlg.getProfile();
        p.setupProfile();

        dlg.setVisible( false );
        dlg.dispose();

        ApplicationProperties.setDefaultProfile( p );
        ApplicationProperties.reload();
        SetApplicationProperties.setProperties();

        // Only when the back-office override is configured and BACK_OFFICE is true do the
        // profile's DEPOT, BANK and CASH details replace the workstation values.
        if( SystemConfiguration.overrideWorkstationWithUserProfileForBackOffice() && ApplicationProperties.BACK_OFFICE.getValue().equals( true ) ) {
            List details = p.listDetails();
            Iterator i = details.iterator();
            while( i.hasNext() ) {
                ProfileDetail detail = (ProfileDetail) i.next();
                if( "DEPOT".equals( detail.getKeyName() ) ) {
                    String key = detail.getKeyValue();
                    p.setupProfileDepot( key );
                    // A DEPOT detail value must parse as a short, for example "3" looks up depot
                    // 3.
                    Depot depot = Depot.findbyPK( Short.valueOf( key ) );
                    ApplicationProperties.DEPOT.setValue( depot );
                } else if( "BANK".equals( detail.getKeyName() ) ) {
                    p.setupProfileBankAccount( detail.getKeyValue() );
                    String key = detail.getKeyValue();
                    p.setupProfileBankAccount( key );
                    BankAccounts bank = BankAccounts.findbyPK( key );
                    ApplicationProperties.BANK.setValue( bank );
                } else if( "CASH".equals( detail.getKeyName() ) ) {
                    p.setupProfileCashAccount( detail.getKeyValue() );
                    String key = detail.getKeyValue();
                    p.setupProfileCashAccount( key );
                    Nominal cash = Nominal.findbyPK( key );
                    ApplicationProperties.CASH.setValue( cash );
                }
            }
        }
        // Runs after any overrides above, so the login row uses the final profile values.
        do4GLLogin( p );
    }

    private void do4GLLogin( Profile p ) {
        // create logins table entry
 
        
        int screenNumber = Sysparams.getNextScreenNumber();
        // A fresh screen number is taken from Sysparams, and any existing login row for that
        // number is removed before the new one is saved.
        Login.removeExisting( screenNumber  );
        Login myLogin = new Login();
        myLogin.setBank( p.getValue( "BANK" )  );
        myLogin.setCash( p.getValue( "CASH" )  );
        myLogin.setDat( SystemInfo.getOperatingDate() );
        myLogin.setDepot( SystemInfo.getDepot().getCod() );
        myLogin.setOperator( SystemInfo.getOperator().getCod() );

        // A null or empty PRINTER sets neither output nor printer. "S" sets output S, and any
        // other value, such as "4", is parsed as printer 4 with output P.
        String ptype = p.getValue( "PRINTER" );
        if( ptype == null || ptype.equals( ""  ) ) {
        } else {
            if( ptype.equals( "S" ) ) {
                myLogin.setOutPut( "S" );
            } else {
                myLogin.setPrinter( new Short( p.getValue( "PRINTER" ) )  );
                myLogin.setOutPut( "P" );
            }
        }
        myLogin.setPosinuse( SystemConfiguration.isPosInUse() );
        // A null or empty RECEIPT is stored as 0; otherwise it is parsed, for example "2" gives
        // receipt 2.
        ptype = p.getValue( "RECEIPT" );
        if( ptype == null ) {
            myLogin.setReceipt( (short) 0 );
        } else {
            if( ptype.equals( ""  ) ) {
                myLogin.setReceipt( (short)0 );
            } else {
                myLogin.setReceipt( new Short( ptype ) );
            }
        }

        myLogin.setScanning( SystemConfiguration.isBarcodeScanning()  );
        myLogin.setScreen( screenNumber );
        try {
            // After saving, the row is read back by its screen number, so SystemInfo gets the
            // stored row. A save failure becomes a JDataRuntimeException.
            myLogin.save();
            Integer screen = new Integer( myLogin.getScreen() );
            myLogin = Login.findbyPK( screen  );
        } catch( ie.galrirel.JData.JDataUserException jdue ) {
            throw new JDataRuntimeException( "Error saving login details", jdue );
        }
        SystemInfo.setLogin( myLogin );
    }

    /**
     * Fills the user, depot and company fields; the team field is filled separately by handleTeam.
     */
    private void setStatus() {
        txtUser.setText( SystemInfo.getOperator().getUsername() );
        txtDepot.setText( SystemInfo.getDepot().getDescr() );
        Company company = Company.findbyPK( null );
        txtCompany.setText( company.getNam() );
    }

    /**
     * Ends the application with status 0 if the operator is in no team. Otherwise it shows the
     * team name and disables every menu item listed for that team.
     */
    private void handleTeam() {
        short op = SystemInfo.getOperator().getCod();
        TeamMember teammember = null;
        try {
            teammember = TeamMember.findbyOperator( op );
        } catch( JDataNotFoundException e ) {
            Helper.msgBoxI( this, "This operator has not been added to a team",
                    "Invalid Operator" );
            System.exit( 0 );
        }
        Team team = Team.findbyPK( teammember.getTeam() );
        txtTeam.setText( team.getTeamName() );

        List teammenus = team.listMenus();
        Iterator it = teammenus.iterator();
        while( it.hasNext() ) {
            TeamMenu teammenu = (TeamMenu) it.next();
            // Team menu names are upper-cased to match the allMenus keys; a name with no match is
            // logged as a warning and skipped.
            String menuname = teammenu.getMenuItem().toUpperCase();
            Object x = allMenus.get( menuname );
            if( x == null ) {
                logger.warn( "Menu [" + menuname
                        + "] not found in frmMains menu structure" );
            } else {
                Component cx = (Component) x;
                // disable x
                cx.setEnabled( false );
            }
        }
    }

    private void displayRemittanceWarning() {
        Helper.msgBoxI( this,
                "Please ensure payments are not being processed during the remittance run",
                "Warning" );
    }

    /**
     * If no licence is found, or the licence fails verification, a message is shown and the
     * application exits with status -1.
     */
    private void checkLicence() {

        try {
            Licence licence = Licence.find();
            licence.verify();
        } catch( JDataNotFoundException e ) {
            Helper.msgBoxE( this, "Licencing Information not found on Database",
                    "NO LICENCE" );
            System.exit( -1 );
        } catch( JDataUserException u ) {
            Helper.errorMessage( this, u, "INVALID LICENCE" );
            System.exit( -1 );
        }
    }

    /**
     * The first argument, if given, replaces the default setup name "podevelop". The JPOINT_LF
     * environment variable picks the look and feel, and the installed look and feel class names
     * are logged.
     */
    public static void main( String[] args ) {
        SwingErrorHandler.registerHandler();
        new ConsistencyCheck();
 
        String setup = "podevelop";
        String lf = null;
        if( args.length > 0 ) {
            setup = args[ 0 ];
        }
         // Copied into a new local so the anonymous Runnable below can capture it.
         String setupFinal = setup;
        final String lff = System.getenv( "JPOINT_LF" );
        UIManager.LookAndFeelInfo[] info = UIManager
                .getInstalledLookAndFeels();
        for( UIManager.LookAndFeelInfo i : info ) {
            logger.info( i.getClassName() );
        }
        // Look and feel, theme and fonts are set on the event thread before the frame is
        // constructed, so the whole startup sequence runs on that thread.
        SwingUtilities.invokeLater( new Runnable() {
            @Override
            public void run() {
                JFrame.setDefaultLookAndFeelDecorated( true );
                JDialog.setDefaultLookAndFeelDecorated( true );
                // A look and feel that fails to load is only logged, and startup continues with
                // the current one.
                if( lff != null ) {
                    try {
                        UIManager.setLookAndFeel( lff );
                    } catch( ClassNotFoundException ex ) {
                        logger.warn( ex );
                    } catch( IllegalAccessException ex ) {
                        logger.warn( ex );
                    } catch( InstantiationException ex ) {
                        logger.warn( ex );
                    } catch( UnsupportedLookAndFeelException ex ) {
                        logger.warn( ex );
                    }
                } else {
                    alloyLnF = setupAlloy();
                }
                new SetOperatorTheme();
                // Font family and size come from user preferences keyed by this class's name, with
                // defaults "Dialog" and 11.
                String fontFamily = Preferences.userRoot().get( frmMain_1.class
                        .getName() +
                                ".fontFamily",
                        "Dialog" );
                int fontSize = Preferences.userRoot().getInt( frmMain_1.class.getName()
                        +
                        ".fontSize", 11 );
                ie.galrirel.JData.Helper.setUIFonts( fontFamily, fontSize );
                frmMain_1 main = new frmMain_1( setupFinal );
                checkSystemMemory();

                // The frame is shown only after the constructor's full startup sequence has
                // finished.
                main.setVisible( true );
            }
        } );

    }

    private void setCompanyName( String name) {
        this.txtCompany.setText( name);
    }

    /**
     * Compares the first three characters of java.version with the configured maximum, which
     * defaults to "1.6". For example "1.8" compares greater than "1.6", so the application shows
     * an error and exits, while "1.5" passes.
     */
    private static void checkJavaVersion() {
        String compat = Configuration.get( "javaVersion" );
        if( compat == null || compat.trim()
                .length() == 0 ) {
            compat = "1.6";
        }
        logger.info( "Max version set to " + compat );
        String version = System.getProperty( "java.version" ).substring( 0, 3 );
        logger.info( "This version is " + version );
        if( version.compareTo( compat ) > 0 ) {
            Helper.msgBoxE(
                    null,
                    "Invalid Java Runtime installed!\nPlease contact JPoint support immediately.\nThis program will now exit.",
                    "Error!" );
            System.exit( -1 );
        }
    }

    private static void checkSystemMemory() {
         logger.info( RuntimeStatus.getStatus() );
    }
    
    /**
     * Returns the frame set by the constructor, or null before one is built.
     */
    public static final frmMain_1 getFrmMain(){
        return frmMain_1.theFrmMain;
    }
    
    /**
     * Also reruns handleTeam, so the new operator's team menu items are disabled.
     */
    public static void updateOperator( Operator operator){
        getFrmMain().setOperator( operator );
    }
    
    /**
     * Only updates the status field; SystemInfo's depot is not changed here.
     */
    public static void updateDepot( Depot depot) {
        getFrmMain().txtDepot.setText( depot.getDescr() );
    }

    /**
     * On PostgreSQL, three column names (limit, to, desc) are mapped to alternatives for their
     * tables. Other database types get no overrides.
     */
    private void handlePostgressRenames() {
        int type = DBConnection.getDBType();
        if( type == DBConnection.DBTYPE_POSTGRES ) {
            logger.debug( "Handling POSTGRES table renames" );
            DBConnection.overrideColumnName( "cust", "limit", "cr_limit" );
            DBConnection.overrideColumnName( "dcsmaillog", "to", "sent_to" );
            DBConnection.overrideColumnName( "movement_typ", "desc", "descr" );
        }
    }

    /**
     * Only updates the company field in the status bar.
     */
    public static void updateCompany( String newCompanyName ) {
            getFrmMain().setCompanyName( newCompanyName );
    }


    public void setOperator( Operator operator) {
        this.txtUser.setText( operator.getUsername() );
        this.handleTeam();
    }

    public static AlloyLookAndFeel getAlloy() {
        return alloyLnF;
    }

    /**
     * Queued on the event dispatch thread, so callers on other threads do not touch the button
     * directly.
     */
    public  static void setPropertiesButtonText( final String text) {
        SwingUtilities.invokeLater( new Runnable() {
            @Override
            public void run() {
                frmMain_1.getFrmMain().propertiesButton.setToolTipText( "Default printer: " + text );
            }
        } );
    }

    /**
     * Created in initComponents, except moduleBar, which setupMenubar takes from MenuBuilder_1.
     */
    private JDesktopPane desktop;
    private JPanel jPanel1;
    private JButton propertiesButton;
    private JLabel jLabel1;
    private JTextField transactionCount;
    private JPanel moduleBarPanel;
    private JPanel toolBarPanel;
    private JLabel lblCompany;
    private JLabel lblTeam;
    private JLabel lblDepot;
    private JLabel lbUser;
    private JTextField txtUser;
    private JTextField txtDepot;
    private JTextField txtTeam;
    private JTextField txtCompany;
    private JPanel panelStatus;
    private JPanel deskTopParentPanel;
    private JPanel jPanel2;
    private ModuleBar moduleBar;
    private PanelTransactionStatus panelTransactionStatus;
    private ButtonGroup bgroupModules;
    
    /**
     * Joins the user's home directory and the platform separator with "accounts.log".
     */
    private String getUserLogFile(){
        return _USER_HOME + _SEPARATOR + "accounts.log";
    }
}
