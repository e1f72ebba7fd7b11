/*
 * Runs a smaller desktop window whose menus open the plantlist runner, report distribution,
 * contacts editor and plantlist email details frames inside one JDesktopPane. The constructor
 * follows the same order as frmSamhireDesktopEmail: build the menus, replace the event queue, load
 * config.ini and check the login. It then sets up the log page, logs version details, maximises
 * the window and applies the operator profile. Handlers add a new frame to the desktop and select
 * it, and opening the contacts editor links it to the latest plantlist runner frame. Exit from the
 * menu ends the process with status -1; closing the window ends it with status 0.
 */
package ie.galrirel.hire;

import com.incors.plaf.alloy.AlloyLookAndFeel;

import ie.galrirel.JData.SwingErrorHandler;
import ie.galrirel.accounts.Plantlist.ifrmPlantlistEmailDetails;
import ie.galrirel.accounts.common.DlgLogin;
import ie.galrirel.accounts.common.DlgUserProfile;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.DcsFormMain;
import ie.galrirel.common.dlgAboutJPoint;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

/**
 * Plantlist Desktop Application
 *
 */
public class frmSamhirePlantlist extends ie.galrirel.common.DcsFormMain
{
    /**
     * Latest plantlist runner frame; the contacts editor handler reads it to register it as an
     * observer.
     */
    private ifrmReportRunnerPlantlist RPListframe;
    private ifrmReportRunnerPlantlist RPInvoiceSumframe;
    private ifrmReportDistribution RDistframe;
    private ifrmReportOrdersReturns RORframe;
    private ifrmContactsEditor CEditframe;
    private ifrmPlantRegister plantRegFrame;
    private ifrmPlantRegisterSummary plantRegSumFrame;
    private static AlloyLookAndFeel alloyLnF;
    private static final String TITLE = "jPoint Software - Plantlist";
    private static final String VERSION = "2.5";
    private static final String RELEASE = "27/09/2005";
    /**
     * Fixed log path, passed to setupPage once the login has passed.
     */
    private static final String LOGFILE = "C:\\DCS-JAVA\\logs\\brookvalePlantlist.log";
    private org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger("JData");
        
    private JDesktopPane desktop;
    private JMenuBar jMenuBar1;    
    private JSeparator jSeparator1;
    private JMenu mnuConfiguration;
    private JMenuItem mnuContactEditor;
    private JMenuItem mnuExit;
    private JMenu mnuExternalReports;
    private JMenu mnuHelp;
    private JMenuItem mnuHelpAbout;
    private JMenuItem mnuPlantList;
    private JMenuItem mnuReportDistribution;
    private JMenuItem mnuPlantlistEmailDetails;
    /** Creates new DesktopForm
     */
    public frmSamhirePlantlist()
    {
        // Creates the desktop and menus first. Their title is replaced by the setTitle call below,
        // which gives TITLE followed by three spaces and 2.5.
        initComponents();
        super.setConnectToDatabase(false);
        // EventQueue.push makes the NewWCEQ instance the queue that dispatches all later AWT
        // events.
        java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().push(new ie.galrirel.JData.waiting.NewWCEQ(200));
        ie.galrirel.JData.Configuration.create("config.ini", this.getClass());
        setTitle(TITLE+"   "+VERSION);
        // A failed login exits the JVM with status 0 inside this call. Log setup, version logging
        // and profile setup therefore only follow a passed login.
        handleLogin();
        setupPage("N/A", LOGFILE);
        // Logs VERSION and RELEASE through the base form, after setupPage has set up the log file.
        logVersionDetails(VERSION, RELEASE);
        // Set up the GUI.
        super.setExtendedState(java.awt.Frame.MAXIMIZED_BOTH);
        init();
       
        
    }
    
    /**
     * Unlike frmSamhireDesktopEmail.init, this passes no Window menu to HelperSwing. Only the
     * desktop is registered before the profile is applied.
     */
    private void init()
        {
            setVersion(VERSION);
            setReleaseDate(RELEASE);
            ie.galrirel.JData.HelperSwing.setDesktop(desktop);
            doProfiles();
            
        }
    
    /**
     * Shows the profile dialog only when the operator has no stored profile. In every case it then
     * applies that profile and disposes the dialog.
     */
    private void doProfiles()
        {
            DlgUserProfile dlg = new DlgUserProfile(SystemInfo.getOperator());
            dlg.setLocationRelativeTo(this);
            if(dlg.getProfile() == null)
                dlg.show();
            dlg.getProfile().setupProfile();
            dlg.dispose();
        }
    
    /**
     * Opens the login dialog centred on screen; a refused login ends the process with status 0.
     */
    private void handleLogin()
        {
            DlgLogin  login = new  DlgLogin();
            login.setLocationRelativeTo(null);
            login.show();
            
            if(!login.ok())
            {
                System.exit(0);       
            }
        }
    
    
    
    
    private void initComponents() {//GEN-BEGIN:initComponents
        desktop = new JDesktopPane();
        jMenuBar1 = new JMenuBar();
        mnuConfiguration = new JMenu();
        mnuContactEditor = new JMenuItem();
        mnuReportDistribution = new JMenuItem();
        mnuPlantlistEmailDetails = new JMenuItem();
        jSeparator1 = new JSeparator();
        mnuExit = new JMenuItem();
        mnuExternalReports = new JMenu();
        mnuPlantList = new JMenuItem();
        mnuHelp = new JMenu();
        mnuHelpAbout = new JMenuItem();

        // There is no setDefaultCloseOperation call in this class, so closing is handled by this
        // listener calling exitForm.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        setTitle("Kestrel Desktop");
        // The desktop fills its cell and takes all spare space, so it grows with the maximised
        // frame.
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        getContentPane().add(desktop, gridBagConstraints1);

        mnuConfiguration.setText("Configuration");
        mnuConfiguration.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        mnuContactEditor.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        mnuContactEditor.setText("Contacts Editor");
        mnuContactEditor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuContactEditorActionPerformed(evt);
            }
        });

        mnuConfiguration.add(mnuContactEditor);

        mnuReportDistribution.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        mnuReportDistribution.setText("Report Distribution");
        mnuReportDistribution.setPreferredSize(new java.awt.Dimension(120, 21));
        mnuReportDistribution.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuReportDistributionActionPerformed(evt);
            }
        });

        mnuConfiguration.add(mnuReportDistribution);

        mnuPlantlistEmailDetails.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        mnuPlantlistEmailDetails.setText("Plantlist Email Details");
        mnuPlantlistEmailDetails.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Delegates to the frame's own newIFrame().showMe with the desktop; no reference
                // to the frame is kept here.
                ifrmPlantlistEmailDetails.newIFrame().showMe(desktop);
            }
        });

        mnuConfiguration.add(mnuPlantlistEmailDetails);

        mnuConfiguration.add(jSeparator1);

        mnuExit.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        mnuExit.setText("Exit");
        mnuExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuExitActionPerformed(evt);
            }
        });

        mnuConfiguration.add(mnuExit);

        jMenuBar1.add(mnuConfiguration);

        mnuExternalReports.setText("External Reports");
        mnuExternalReports.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        mnuPlantList.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        mnuPlantList.setText("Run PlantList");
        mnuPlantList.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuPlantListActionPerformed(evt);
            }
        });

        mnuExternalReports.add(mnuPlantList);

        jMenuBar1.add(mnuExternalReports);

        // Alt+H opens Help; it is the only menu in this window with a mnemonic.
        mnuHelp.setMnemonic('H');
        mnuHelp.setText("Help");
        mnuHelp.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        mnuHelp.setName("All");
        mnuHelpAbout.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        mnuHelpAbout.setText("About");
        mnuHelpAbout.setName("All");
        mnuHelpAbout.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuHelpAboutActionPerformed(evt);
            }
        });

        mnuHelp.add(mnuHelpAbout);

        jMenuBar1.add(mnuHelp);

        setJMenuBar(jMenuBar1);

        pack();
    }//GEN-END:initComponents
    
    
    private void mnuHelpAboutActionPerformed (java.awt.event.ActionEvent evt)//GEN-FIRST:event_mnuHelpAboutActionPerformed
        {//GEN-HEADEREND:event_mnuHelpAboutActionPerformed
            new dlgAboutJPoint().showMe();
        }
    //GEN-LAST:event_mnuHelpAboutActionPerformed
    
    private void mnuExitActionPerformed (java.awt.event.ActionEvent evt)//GEN-FIRST:event_mnuExitActionPerformed
        {//GEN-HEADEREND:event_mnuExitActionPerformed
            // Exiting from the menu ends with status -1, while closing the window ends with 0
            // through exitForm.
            System.exit(-1);
        }
    //GEN-LAST:event_mnuExitActionPerformed
    
    private void mnuPlantListActionPerformed (java.awt.event.ActionEvent evt) //GEN-FIRST:event_ShowFrame
        {//GEN-HEADEREND:event_ShowFrame
            // Each click creates a fresh runner with argument 1 and overwrites RPListframe, so
            // only the newest one can be linked to a contacts editor opened later.
            RPListframe = new ifrmReportRunnerPlantlist(1);
            RPListframe.setVisible(true);
            desktop.add(RPListframe);
            
            DCSUtils.centreMe(this, RPListframe);
            RPListframe.grabFocus();
            // A vetoed selection is ignored; the frame stays open and unselected.
            try {
                RPListframe.setSelected(true);
            } catch (java.beans.PropertyVetoException e)
            {}

        }//GEN-LAST:event_ShowFrame
    
    private void mnuReportDistributionActionPerformed (java.awt.event.ActionEvent evt) //GEN-FIRST:event_ShowFrame
        {//GEN-HEADEREND:event_ShowFrame
            // Follows the same sequence as the plantlist handler: make visible, add, centre,
            // focus, then select.
            RDistframe = new ifrmReportDistribution();
            RDistframe.setVisible(true);
            desktop.add(RDistframe);   
            
            DCSUtils.centreMe(this, RDistframe);
            RDistframe.grabFocus();
            try {
                RDistframe.setSelected(true);
            } catch (java.beans.PropertyVetoException e)
            {}

        }//GEN-LAST:event_ShowFrame
  
    private void mnuContactEditorActionPerformed (java.awt.event.ActionEvent evt) //GEN-FIRST:event_ShowFrame
        {//GEN-HEADEREND:event_ShowFrame
            CEditframe = new ifrmContactsEditor();
            CEditframe.setVisible(true);
            desktop.add(CEditframe);
            DCSUtils.centreMe(this, CEditframe);
            CEditframe.grabFocus();
            
            try {
                CEditframe.setSelected(true);
            } catch (java.beans.PropertyVetoException e)
            {}
            // Registers the current plantlist frame as an observer of the editor's CStruct, but
            // only if one was opened earlier. Plantlist frames opened afterwards are not linked.
            if (RPListframe != null)
                CEditframe.CStruct.addObserver(RPListframe);
            
            
        }//GEN-LAST:event_ShowFrame
  
    private void exitForm (java.awt.event.WindowEvent evt)//GEN-FIRST:event_exitForm
        {//GEN-HEADEREND:event_exitForm
            System.exit (0);
        }//GEN-LAST:event_exitForm
    
    /**
     * @param args the command line arguments
     */
    public static void main (String args[]) {
        // The error handler and look and feel are set up before construction, which opens the
        // login and profile dialogs.
        SwingErrorHandler.registerHandler();
        alloyLnF = DcsFormMain.setupAlloy();
        frmSamhirePlantlist thisForm = new frmSamhirePlantlist();
        thisForm.show();
    }

     /**
      * Public helper that shows any internal frame on this desktop: it makes the frame visible,
      * adds, centres and focuses it, but does not select it.
      */
     public void AddIFrame(JInternalFrame IFrame)
    {
        IFrame.setVisible(true);
        desktop.add(IFrame);
        //Centre On Screen
        DCSUtils.centreMe(this, IFrame);      
        IFrame.grabFocus();
    }
    
}
