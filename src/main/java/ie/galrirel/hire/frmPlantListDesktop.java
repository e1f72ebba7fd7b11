/*
 * Main window of a Swing desktop application in which each menu item opens a tool as an internal
 * frame on one shared JDesktopPane. The constructor runs a fixed sequence: it builds the
 * components, turns off the superclass database connection, pushes a NewWCEQ onto the system event
 * queue, loads "config.ini", asks for a login (exiting if that fails), sets up logging, maximises
 * the window and applies the user profile. main must assign the static Alloy look and feel before
 * the frame is built, because the Themes menu handlers use it. The contacts editor is linked to a
 * plant-list frame only if one was opened earlier.
 */
package ie.galrirel.hire;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.incors.plaf.alloy.DefaultAlloyTheme;
import com.incors.plaf.alloy.themes.acid.AcidTheme;
import com.incors.plaf.alloy.themes.bedouin.BedouinTheme;
import com.incors.plaf.alloy.themes.glass.GlassTheme;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.HelperSwing;
import ie.galrirel.JData.SwingErrorHandler;
import ie.galrirel.JData.waiting.NewWCEQ;
import ie.galrirel.accounts.Plantlist.ifrmPlantlistEmailDetails;
import ie.galrirel.accounts.common.DlgLogin;
import ie.galrirel.accounts.common.DlgUserProfile;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.Profile;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.salesUI.dlgEditCustomerList;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.DcsFormMain;
import ie.galrirel.common.dlgAboutJPoint;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import org.apache.log4j.Logger;

/**
 * Extends DcsFormMain, which supplies setupPage, logVersionDetails, setVersion, setReleaseDate and
 * setupAlloy; the frame fields below keep a reference only to the most recently opened frame of
 * each kind.
 */
public class frmPlantListDesktop extends ie.galrirel.common.DcsFormMain {
    private JLabel wallpaper;
    private ImageIcon icon;

    /**
     * Replaced on every "Run PlantList" click, while earlier frames stay on the desktop; the
     * contacts editor handler reads this field to choose which frame observes contact changes.
     */
    private ifrmReportRunnerPlantlist RPListframe;
    private ifrmReportRunnerPlantlist RPInvoiceSumframe;
    private ifrmReportDistribution RDistframe;
    private ifrmReportOrdersReturns RORframe;
    private ifrmContactsEditor CEditframe;
    private ifrmPlantRegister plantRegFrame;
    private ifrmPlantRegisterSummary plantRegSumFrame;

    /**
     * Static because main assigns it through DcsFormMain.setupAlloy before any instance exists;
     * every theme handler dereferences it with no null check, so it must be set before the Themes
     * menu is used.
     */
    private static AlloyLookAndFeel alloyLnF ;

    /**
     * TITLE and VERSION together form the window title; VERSION and RELEASE also go to the
     * superclass for logging and version details, and LOGFILE is the log path given to setupPage.
     */
    private static final String TITLE = "jPoint Software - Plantlist";
    private static final String VERSION = "2.2";
    private static final String RELEASE = "09/12/2005";
    private static final String LOGFILE = "C:\\DCS-JAVA\\logs\\PlantList.log";
    
    private Logger logger = Logger.getLogger("JData");

    /** Creates a new instance of frmPlantListDesktop */
    public frmPlantListDesktop() {
        // initComponents must run first because it creates desktop, which init later passes to
        // HelperSwing and which the menu handlers add frames to.
        initComponents();
        //SET CONNECTION OF SUPERCLASS TO FALSE.
        super.setConnectToDatabase(false);
        //create the system event queue
        Toolkit.getDefaultToolkit().getSystemEventQueue().push(new NewWCEQ(200));
        //create the configuration object
        Configuration.create("config.ini", this.getClass());
        //title the page
        setTitle(TITLE + "   " + VERSION);
        //login
        handleLogin();
        //super-class stuff
        this.setupPage("N/A", LOGFILE);
        logVersionDetails(VERSION, RELEASE);
        this.setExtendedState(java.awt.Frame.MAXIMIZED_BOTH);
        // init runs last, after login and setupPage, so doProfiles can read the operator through
        // SystemInfo once login has finished.
        init();
    }
    
    
    
    
    
    /**
     * Public helper for showing any internal frame: it is made visible, added to the desktop,
     * centred relative to this window and given focus; unlike the menu handlers it does not call
     * setSelected.
     */
    public void AddIFrame(JInternalFrame IFrame) {
        IFrame.setVisible(true);
        desktop.add(IFrame);
        DCSUtils.centreMe(this,IFrame);
        IFrame.grabFocus();
    }
    
    private void init() {
        setVersion(VERSION);
        setReleaseDate(RELEASE);
        //desktop for the object helper
        HelperSwing.setDesktop (desktop);
        logVersionDetails(VERSION, RELEASE);
        //user profile
        doProfiles();
    }
    
    /**
     * If ok() reports false once show returns, the process exits with status 0, so the rest of the
     * constructor never runs.
     */
    private void handleLogin() {
        DlgLogin login = new DlgLogin();
        login.setLocationRelativeTo(null);
        login.show();
        if(!login.ok()) {
            System.exit(0);
        }
    }

    /**
     * The profile dialog is shown only when it has no profile yet; in both cases the resulting
     * Profile is applied with setupProfile, and the dialog is then hidden and disposed.
     */
    private void doProfiles() {
        Operator op = SystemInfo.getOperator();
        DlgUserProfile dlg = new DlgUserProfile(op);
        dlg.setLocationRelativeTo(this);
        if(dlg.getProfile() == null)
            dlg.show();
        Profile p = dlg.getProfile();
        p.setupProfile();
        dlg.setVisible(false);
        dlg.dispose();
    }
    
    
    /**
     * Builds three menus: Configuration (customer lists, contacts, report distribution, email
     * details, a separator and a Themes submenu), External Reports and Help; the desktop fills the
     * content pane.
     */
    private void initComponents() {
        desktop = new JDesktopPane();
        mbrOptions = new JMenuBar();
        mnuConfiguration = new JMenu();
        mnuCustomerLists = new JMenuItem();
        mnuContactEditor = new JMenuItem();
        mnuReportDistribution = new JMenuItem();
        mnuPlantlistEmailDetails = new JMenuItem();
        jSeparator1 = new JSeparator();
        mnuThemes = new JMenu();
        mnuThemesDefault = new JMenuItem();
        mnuThemesBedouin = new JMenuItem();
        mnuThemesGlass = new JMenuItem();
        mnuThemesAcid = new JMenuItem();
        mnuExternalReports = new JMenu();
        mnuPlantList = new JMenuItem();
        mnuHelp = new JMenu();
        mnuHelpAbout = new JMenuItem();

        // The constructor overwrites this title with TITLE and VERSION once initComponents
        // returns.
        setTitle("AZHire Desktop");
        // Closing the main window ends the whole process through exitForm, whatever internal
        // frames are still open.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // BOTH fill with weights of 1.0 makes the desktop take all of the space in the content
        // pane, including extra space when the window is maximised.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(desktop, gridBagConstraints);

        mnuConfiguration.setText("Configuration");
        mnuConfiguration.setFont(new Font("Dialog", Font.PLAIN, 11));
        mnuCustomerLists.setFont(new Font("Dialog", Font.PLAIN, 11));
        mnuCustomerLists.setText("Customer Lists");
        mnuCustomerLists.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuCustomerListsActionPerformed(evt);
            }
        });

        mnuConfiguration.add(mnuCustomerLists);

        mnuContactEditor.setFont(new Font("Dialog", Font.PLAIN, 11));
        mnuContactEditor.setText("Contacts Editor");
        mnuContactEditor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuContactEditorActionPerformed(evt);
            }
        });

        mnuConfiguration.add(mnuContactEditor);

        mnuReportDistribution.setFont(new Font("Dialog", Font.PLAIN, 11));
        mnuReportDistribution.setText("Report Distribution");
        // Only this item has a fixed preferred size of 120 by 21 pixels; the other items keep
        // their computed sizes.
        mnuReportDistribution.setPreferredSize(new Dimension(120, 21));
        mnuReportDistribution.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuReportDistributionActionPerformed(evt);
            }
        });

        mnuConfiguration.add(mnuReportDistribution);

        mnuPlantlistEmailDetails.setFont(new Font("Dialog", Font.PLAIN, 11));
        mnuPlantlistEmailDetails.setText("Plantlist Email Details");
        mnuPlantlistEmailDetails.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // No field keeps this frame; the frame comes from its own static factory and
                // showMe places it on the desktop.
                ifrmPlantlistEmailDetails.newIFrame().showMe(desktop);
            }
        });

        mnuConfiguration.add(mnuPlantlistEmailDetails);

        mnuConfiguration.add(jSeparator1);

        mnuThemes.setText("Themes");
        mnuThemes.setFont(new Font("Dialog", Font.PLAIN, 11));
        mnuThemesDefault.setFont(new Font("Dialog", Font.PLAIN, 11));
        mnuThemesDefault.setText("Default");
        mnuThemesDefault.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuThemesDefaultActionPerformed(evt);
            }
        });

        mnuThemes.add(mnuThemesDefault);

        mnuThemesBedouin.setFont(new Font("Dialog", Font.PLAIN, 11));
        mnuThemesBedouin.setText("Bedouin");
        mnuThemesBedouin.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuThemesBedouinActionPerformed(evt);
            }
        });

        mnuThemes.add(mnuThemesBedouin);

        mnuThemesGlass.setFont(new Font("Dialog", Font.PLAIN, 11));
        mnuThemesGlass.setText("Glass");
        mnuThemesGlass.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuThemesGlassActionPerformed(evt);
            }
        });

        mnuThemes.add(mnuThemesGlass);

        mnuThemesAcid.setFont(new Font("Dialog", Font.PLAIN, 11));
        mnuThemesAcid.setText("Acid");
        mnuThemesAcid.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuThemesAcidActionPerformed(evt);
            }
        });

        mnuThemes.add(mnuThemesAcid);

        mnuConfiguration.add(mnuThemes);

        mbrOptions.add(mnuConfiguration);

        mnuExternalReports.setText("External Reports");
        mnuExternalReports.setFont(new Font("Dialog", Font.PLAIN, 11));
        mnuPlantList.setFont(new Font("Dialog", Font.PLAIN, 11));
        mnuPlantList.setText("Run PlantList");
        mnuPlantList.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuPlantListActionPerformed(evt);
            }
        });

        mnuExternalReports.add(mnuPlantList);

        mbrOptions.add(mnuExternalReports);

        mnuHelp.setMnemonic('H');
        mnuHelp.setText("Help");
        mnuHelp.setFont(new Font("Dialog", Font.PLAIN, 11));
        mnuHelp.setName("All");
        mnuHelpAbout.setFont(new Font("Dialog", Font.PLAIN, 11));
        mnuHelpAbout.setText("About");
        mnuHelpAbout.setName("All");
        mnuHelpAbout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuHelpAboutActionPerformed(evt);
            }
        });

        mnuHelp.add(mnuHelpAbout);

        mbrOptions.add(mnuHelp);

        setJMenuBar(mbrOptions);

        // pack sizes the frame to its preferred size; the constructor then maximises it.
        pack();
    }
    
    /**
     * Each click creates a new customer-list dialog and shows it on the desktop; no reference is
     * kept.
     */
    private void mnuCustomerListsActionPerformed(ActionEvent evt) {
        dlgEditCustomerList thisDlg = new dlgEditCustomerList();
        thisDlg.showMe(desktop);
    }

    private void mnuHelpAboutActionPerformed(ActionEvent evt) {
        new dlgAboutJPoint().showMe();
    }

    /**
     * Each theme handler builds a new theme object and passes it to the shared Alloy look and feel
     * that main stored.
     */
    private void mnuThemesAcidActionPerformed(ActionEvent evt) {
        alloyLnF.setTheme(new AcidTheme(), true);
    }

    private void mnuThemesGlassActionPerformed(ActionEvent evt) {
        alloyLnF.setTheme(new GlassTheme(), true);
    }

    private void mnuThemesBedouinActionPerformed(ActionEvent evt) {
        alloyLnF.setTheme(new BedouinTheme(), true);
    }

    private void mnuThemesDefaultActionPerformed(ActionEvent evt) {
        alloyLnF.setTheme(new DefaultAlloyTheme(), true);
    }

    /**
     * The argument 1 is passed unchanged to the report runner; the new frame replaces the field
     * reference that the contacts editor later checks.
     */
    private void mnuPlantListActionPerformed(ActionEvent evt) {
        RPListframe = new ifrmReportRunnerPlantlist(1);
        RPListframe.setVisible(true);
        desktop.add(RPListframe); 
        DCSUtils.centreMe(this,RPListframe);
        RPListframe.grabFocus();
        try {
            RPListframe.setSelected(true);
        } catch(PropertyVetoException e) {}
    }

    /**
     * Same steps as the plant-list handler: make visible, add, centre, focus and select, with a
     * new frame on each click.
     */
    private void mnuReportDistributionActionPerformed(ActionEvent evt) {
        RDistframe = new ifrmReportDistribution() ;
        RDistframe.setVisible(true);
        desktop.add(RDistframe); 
        DCSUtils.centreMe(this,RDistframe) ;
        RDistframe.grabFocus();
        try {
            RDistframe.setSelected(true);
        } catch(PropertyVetoException e) {}
    }

    private void mnuContactEditorActionPerformed(ActionEvent evt) {
        CEditframe = new ifrmContactsEditor() ;
        CEditframe.setVisible(true);
        desktop.add(CEditframe); 
        DCSUtils.centreMe(this,CEditframe) ;
        CEditframe.grabFocus();
        try {
            CEditframe.setSelected(true);
        } catch(PropertyVetoException e) {}
        //let the plant list frame observe the contacts
        if(RPListframe != null) {
            CEditframe.CStruct.addObserver(RPListframe) ;
        }
    }

    /** Exit the Application */
    private void exitForm(WindowEvent evt) {
        // Ends the JVM with status 0; this is also how a failed login ends the program.
        System.exit(0);
    }
    
    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
        // The error handler is registered and the Alloy look and feel installed before the frame
        // is created, so the components are built under that look and feel and alloyLnF is set
        // before any theme handler can run.
        SwingErrorHandler.registerHandler();
        alloyLnF = DcsFormMain.setupAlloy();
        frmPlantListDesktop thisForm = new frmPlantListDesktop();
        // Login and profile dialogs have already finished inside the constructor, so this only
        // shows the maximised main window.
        thisForm.show();
        
    }

    // Variables declaration - do not modify
    private JDesktopPane desktop;
    private JSeparator jSeparator1;
    private JMenuBar mbrOptions;
    private JMenu mnuConfiguration;
    private JMenuItem mnuContactEditor;
    private JMenuItem mnuCustomerLists;
    private JMenu mnuExternalReports;
    private JMenu mnuHelp;
    private JMenuItem mnuHelpAbout;
    private JMenuItem mnuPlantList;
    private JMenuItem mnuReportDistribution;
    private JMenuItem mnuPlantlistEmailDetails;
    private JMenu mnuThemes;
    private JMenuItem mnuThemesAcid;
    private JMenuItem mnuThemesBedouin;
    private JMenuItem mnuThemesDefault;
    private JMenuItem mnuThemesGlass;
}
