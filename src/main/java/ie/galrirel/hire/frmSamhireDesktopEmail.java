/*
 * Builds and runs a desktop window whose menus open report, configuration and editing frames
 * inside a single JDesktopPane. main registers the Swing error handler and stores the Alloy look
 * and feel. The constructor then works in a fixed order: it lays out the menus, replaces the
 * system event queue, loads config.ini and checks the login. After that it sets up the log page,
 * maximises the window and applies the operator's profile. Most menu handlers create a fresh
 * internal frame and add, centre, focus and select it on the desktop; the rest hand off to a
 * frame's own newIFrame().showMe(). The four theme items all change the one shared static look and
 * feel object.
 */
package ie.galrirel.hire;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.incors.plaf.alloy.DefaultAlloyTheme;

import ie.galrirel.JData.SwingErrorHandler;
import ie.galrirel.accounts.Plantlist.ifrmPlantlistEmailDetails;
import ie.galrirel.accounts.common.DlgLogin;
import ie.galrirel.accounts.common.DlgUserProfile;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.salesUI.ifrmAgedDebtAC;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.DcsFormMain;
import ie.galrirel.common.dlgAboutJPoint;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

public class frmSamhireDesktopEmail extends ie.galrirel.common.DcsFormMain
{
    /**
     * Shared look and feel object, assigned in main before the form is constructed. The four theme
     * handlers call setTheme on it, so they depend on main having run first.
     */
    private static AlloyLookAndFeel alloyLnF;
    /**
     * Holds only the most recently opened plantlist runner frame. The contacts editor handler
     * reads it to link the two frames.
     */
    private ifrmReportRunnerPlantlist RPListframe;
    /**
     * Each menu click replaces these references with the newest frame, while earlier frames stay
     * open on the desktop.
     */
    private ifrmReportDistribution RDistframe;
    private ifrmContactsEditor CEditframe;
    private ifrmPlantRegister plantRegFrame;
    private ifrmPlantRegisterSummary plantRegSumFrame;
    private ifrmAgedDebtAC agedFrame;
    private static final String VERSION = "2.2";
    private static final String RELEASED = "27/09/2005";
    private static final String TITLE = "jPoint Software - Brookvale Email Desktop";
    /**
     * Log file path handed to setupPage in the constructor; it is a fixed Windows path rather than
     * a value read from config.ini.
     */
    private static final String LOGFILE = "C:\\DCS-JAVA\\logs\\BrookvaleDesktop.log";
    
    /**
     * Container for every internal frame this window opens; it is registered with HelperSwing in
     * init.
     */
    private JDesktopPane desktop;
    private JMenuBar jMenuBar1;
    private JMenuItem jMenuItem4;
    private JMenuItem jMenuItem5;
    private JMenuItem jMenuItem6;
    private JMenuItem jMenuItem7;
    private JSeparator jSeparator1;
    private JMenu mnuConfig;
    private JMenuItem mnuContactsEditor;
    private JMenu mnuExternalRpt;
    private JMenu mnuHelp;
    private JMenuItem mnuHelpAbout;
    private JMenu mnuInternalRpt;
    private JMenuItem mnuReportDistribution;
    private JMenuItem mnuPlantlistEmailDetails;
    private JMenuItem mnuRunAgedAnalysis;
    private JMenuItem mnuRunPlantReg;
    private JMenuItem mnuRunPlantRegSummary;
    private JMenuItem mnuRunPlantlist;
    private JMenuItem mnuSetWallpaper;
    private JMenu mnuThemes;
    private JMenu mnuWindow;
    
    
    
    
    /** Creates new form frmSamhireDesktopEmail
     */
    public frmSamhireDesktopEmail() 
    {
        // Must run first: it creates desktop and the menus that init and the handlers use later.
        // It also sets a title that the setTitle call below replaces.
        initComponents();
        super.setConnectToDatabase(false);
        // EventQueue.push makes the NewWCEQ instance the active queue, so every later AWT event in
        // the application is dispatched through it.
        java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().push(new ie.galrirel.JData.waiting.NewWCEQ(200));
        
        // The configuration is created from config.ini, with this class passed in, before login
        // and profile setup run.
        ie.galrirel.JData.Configuration.create("config.ini", this.getClass());
                
         setTitle(TITLE);
        
         // If the login is refused the process exits inside this call. Log setup, maximising and
         // profile setup therefore only happen after a passed login.
         handleLogin();
         setupPage("N/A", LOGFILE);
        
        // Set up the GUI.
        super.setExtendedState(java.awt.Frame.MAXIMIZED_BOTH);
        // Runs last, so the profile dialog that doProfiles positions relative to this window is
        // placed against the already maximised frame.
        init();
    }
    
    /**
     * Shows the login dialog centred on screen (null parent). When ok() returns false it ends the
     * JVM with status 0; otherwise it simply returns to the constructor.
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
    
    /**
     * Records the version and release date on the base form and hands HelperSwing the desktop and
     * the still empty Window menu. It then applies the user profile.
     */
    private void init()
    {
        setVersion(VERSION);
        setReleaseDate(RELEASED);
        ie.galrirel.JData.HelperSwing.setDesktop(desktop);
        ie.galrirel.JData.HelperSwing.setMenuOpenFrames(mnuWindow);
        doProfiles();
    }
    
    /**
     * Builds the profile dialog for the current operator and shows it only when no profile is
     * stored yet. In both cases setupProfile is then applied to whatever profile the dialog holds,
     * and the dialog is disposed.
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
     * Builds the menu tree and its event wiring. The menus are Configuration (with a Themes
     * submenu), External Reports, Internal Reports, an empty Window menu and Help. Every item's
     * listener forwards to a private handler below, except Plantlist Email Details, which opens
     * its frame inline.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        
        desktop = new JDesktopPane();
        jMenuBar1 = new JMenuBar();
        mnuConfig = new JMenu();
        mnuContactsEditor = new JMenuItem();
        mnuReportDistribution = new JMenuItem();
        mnuPlantlistEmailDetails = new JMenuItem();
        jSeparator1 = new JSeparator();
        mnuThemes = new JMenu();
        jMenuItem4 = new JMenuItem();
        jMenuItem5 = new JMenuItem();
        jMenuItem6 = new JMenuItem();
        jMenuItem7 = new JMenuItem();
        mnuSetWallpaper = new JMenuItem();
        mnuExternalRpt = new JMenu();
        mnuRunPlantlist = new JMenuItem();
        mnuInternalRpt = new JMenu();
        mnuRunAgedAnalysis = new JMenuItem();
        mnuRunPlantReg = new JMenuItem();
        mnuRunPlantRegSummary = new JMenuItem();
        mnuWindow = new JMenu();
        mnuHelp = new JMenu();
        mnuHelpAbout = new JMenuItem();

        // Closing the window calls exitForm, which ends the process with status 0. EXIT_ON_CLOSE
        // below would end it as well.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        setTitle("Brookvale Email Desktop");
        // These constraints make the desktop fill its cell and take all extra width and height, so
        // it grows with the maximised frame.
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        getContentPane().add(desktop, gridBagConstraints1);

        mnuConfig.setText("Configuration");
        mnuConfig.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        mnuContactsEditor.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        mnuContactsEditor.setText("Contacts Editor");

        mnuContactsEditor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuContactsEditorActionPerformed(evt);
            }
        });

        mnuConfig.add(mnuContactsEditor);

        mnuReportDistribution.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        mnuReportDistribution.setText("Report Distribution");
        mnuReportDistribution.setPreferredSize(new java.awt.Dimension(120, 21));
        mnuReportDistribution.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuReportDistributionActionPerformed(evt);
            }
        });

        mnuConfig.add(mnuReportDistribution);

        mnuPlantlistEmailDetails.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        mnuPlantlistEmailDetails.setText("Plantlist Email Details");
        mnuPlantlistEmailDetails.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Unlike the other handlers, this one keeps no reference to the frame. The frame's
                // own newIFrame().showMe receives the desktop directly.
                ifrmPlantlistEmailDetails.newIFrame().showMe(desktop);
            }
        });

        mnuConfig.add(mnuPlantlistEmailDetails);

        mnuConfig.add(jSeparator1);

        mnuThemes.setText("Themes");
        mnuThemes.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jMenuItem4.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jMenuItem4.setText("Default");
        jMenuItem4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem4ActionPerformed(evt);
            }
        });

        mnuThemes.add(jMenuItem4);

        jMenuItem5.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jMenuItem5.setText("Bedouin");
        jMenuItem5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem5ActionPerformed(evt);
            }
        });

        mnuThemes.add(jMenuItem5);

        jMenuItem6.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jMenuItem6.setText("Glass");
        jMenuItem6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem6ActionPerformed(evt);
            }
        });

        mnuThemes.add(jMenuItem6);

        jMenuItem7.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jMenuItem7.setText("Acid");
        jMenuItem7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem7ActionPerformed(evt);
            }
        });

        mnuThemes.add(jMenuItem7);

        mnuConfig.add(mnuThemes);

        mnuSetWallpaper.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        mnuSetWallpaper.setText("Set Wallpaper");
        mnuSetWallpaper.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuSetWallpaperActionPerformed(evt);
            }
        });

        mnuConfig.add(mnuSetWallpaper);

        jMenuBar1.add(mnuConfig);

        mnuExternalRpt.setText("External Reports");
        mnuExternalRpt.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        mnuRunPlantlist.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        mnuRunPlantlist.setText("Run PlantList");
        mnuRunPlantlist.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuRunPlantlistActionPerformed(evt);
            }
        });

        mnuExternalRpt.add(mnuRunPlantlist);

        jMenuBar1.add(mnuExternalRpt);

        mnuInternalRpt.setText("Internal Reports");
        mnuInternalRpt.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        mnuRunAgedAnalysis.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        mnuRunAgedAnalysis.setText("Run Aged Analysis");
        mnuRunAgedAnalysis.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuRunAgedAnalysisActionPerformed(evt);
            }
        });

        mnuInternalRpt.add(mnuRunAgedAnalysis);

        mnuRunPlantReg.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        mnuRunPlantReg.setText("Run Plant Register");
        mnuRunPlantReg.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuRunPlantRegActionPerformed(evt);
            }
        });

        mnuInternalRpt.add(mnuRunPlantReg);

        mnuRunPlantRegSummary.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        mnuRunPlantRegSummary.setText("Run Plant Register Summary");
        mnuRunPlantRegSummary.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuRunPlantRegSummaryActionPerformed(evt);
            }
        });

        mnuInternalRpt.add(mnuRunPlantRegSummary);

        jMenuBar1.add(mnuInternalRpt);

        // Gets no items here; init passes it to HelperSwing.setMenuOpenFrames.
        mnuWindow.setText("Window");
        mnuWindow.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        mnuWindow.setName("All");
        jMenuBar1.add(mnuWindow);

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

        // Sizes the frame to its preferred size; the constructor maximises it afterwards.
        pack();
    }//GEN-END:initComponents
    
    private void mnuHelpAboutActionPerformed (java.awt.event.ActionEvent evt)//GEN-FIRST:event_mnuHelpAboutActionPerformed
    {//GEN-HEADEREND:event_mnuHelpAboutActionPerformed
       
        new dlgAboutJPoint().showMe();
    }//GEN-LAST:event_mnuHelpAboutActionPerformed
    
    
    
    private void mnuRunPlantRegSummaryActionPerformed (java.awt.event.ActionEvent evt)//GEN-FIRST:event_mnuRunPlantRegSummaryActionPerformed
    {//GEN-HEADEREND:event_mnuRunPlantRegSummaryActionPerformed
        // The wait cursor spans creating and showing the frame and is reset afterwards. If either
        // call throws, the default cursor is not put back, because there is no finally block.
        this.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
        ifrmPlantRegisterSummary.newIFrame().showMe();
        this.setCursor(java.awt.Cursor.getDefaultCursor());
    }
            
    private void mnuRunPlantRegActionPerformed (java.awt.event.ActionEvent evt)//GEN-FIRST:event_mnuRunPlantRegActionPerformed
    {//GEN-HEADEREND:event_mnuRunPlantRegActionPerformed
        // Uses the same wait-cursor pattern as the plant register summary handler.
        this.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
        ifrmPlantRegister.newIFrame().showMe();  
        this.setCursor(java.awt.Cursor.getDefaultCursor());
    }
    
    private void mnuRunAgedAnalysisActionPerformed (java.awt.event.ActionEvent evt)//GEN-FIRST:event_jbInit
        {//GEN-HEADEREND:event_jbInit
            // Uses the same wait-cursor pattern, here around the aged debt frame.
            this.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
            ifrmAgedDebtAC.newIFrame().showMe();  
            this.setCursor(java.awt.Cursor.getDefaultCursor());
        }
    
    private void jMenuItem7ActionPerformed (java.awt.event.ActionEvent evt)//GEN-FIRST:event_jbInit
        {//GEN-HEADEREND:event_jbInit
            // Replaces the theme on the shared static look and feel object. The Glass, Bedouin and
            // Default handlers below differ only in the theme instance they pass.
            alloyLnF.setTheme( new com.incors.plaf.alloy.themes.acid.AcidTheme(), true);
        }
    //GEN-LAST:event_jbInit
    
    private void jMenuItem6ActionPerformed (java.awt.event.ActionEvent evt)//GEN-FIRST:event_jbInit
        {//GEN-HEADEREND:event_jbInit
            alloyLnF.setTheme( new com.incors.plaf.alloy.themes.glass.GlassTheme(), true);
        }
    //GEN-LAST:event_jbInit
    
    private void jMenuItem5ActionPerformed (java.awt.event.ActionEvent evt)//GEN-FIRST:event_jbInit
        {//GEN-HEADEREND:event_jbInit
            alloyLnF.setTheme( new com.incors.plaf.alloy.themes.bedouin.BedouinTheme(), true);
        }
    //GEN-LAST:event_jbInit
    
    private void jMenuItem4ActionPerformed (java.awt.event.ActionEvent evt)//GEN-FIRST:event_jbInit
        {//GEN-HEADEREND:event_jbInit
            alloyLnF.setTheme( new DefaultAlloyTheme(), true);
        }
    //GEN-LAST:event_jbInit
    
    private void mnuSetWallpaperActionPerformed (java.awt.event.ActionEvent evt)//GEN-FIRST:event_jbInit
        {//GEN-HEADEREND:event_jbInit
            // A fresh chooser is created on every click, so it opens in the default directory
            // rather than the last folder used.
            javax.swing.JFileChooser jfc = new javax.swing.JFileChooser();
            int returnVal = jfc.showOpenDialog(this);
            
            // Cancel or an error leaves the wallpaper unchanged. Only an approved choice passes
            // the file's path to setWallpaper.
            if(returnVal == javax.swing.JFileChooser.APPROVE_OPTION) 
            {
                java.io.File file = jfc.getSelectedFile();
                setWallpaper(file.getPath());
            }
        
        }//GEN-LAST:event_jbInit
    
    private void mnuRunPlantlistActionPerformed (java.awt.event.ActionEvent evt) //GEN-FIRST:event_ShowFrame
    {//GEN-HEADEREND:event_ShowFrame
        // Each click builds a new frame and overwrites RPListframe. Older plantlist frames stay on
        // the desktop, but only the newest can be linked to a contacts editor.
        RPListframe = new ifrmReportRunnerPlantlist();
        RPListframe.setVisible(true);
        desktop.add(RPListframe);
        DCSUtils.centreMe(this, RPListframe);
        RPListframe.grabFocus();
        // setSelected throws PropertyVetoException when a listener vetoes the selection. The veto
        // is ignored, and the frame stays open but unselected.
        try {
            RPListframe.setSelected(true);
        } catch (java.beans.PropertyVetoException e)
        {}

    }//GEN-LAST:event_ShowFrame
 
    
    private void mnuReportDistributionActionPerformed (java.awt.event.ActionEvent evt) //GEN-FIRST:event_ShowFrame
    {//GEN-HEADEREND:event_ShowFrame
        // Follows the same show sequence as the plantlist runner: make visible, add, centre,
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

 private void mnuContactsEditorActionPerformed (java.awt.event.ActionEvent evt) //GEN-FIRST:event_ShowFrame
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
        
        // Links only the plantlist frame that exists at this moment, adding it as an observer of
        // the editor's CStruct. A plantlist frame opened after the editor is not registered, and
        // neither is an earlier one whose reference was overwritten.
        if (RPListframe != null)
            CEditframe.CStruct.addObserver(RPListframe);
        
    }//GEN-LAST:event_ShowFrame

 private void exitForm (java.awt.event.WindowEvent evt)//GEN-FIRST:event_exitForm
    {//GEN-HEADEREND:event_exitForm
        System.exit (0);
    }//GEN-LAST:event_exitForm
    
    /**
     * Public entry point for other code to show an internal frame on this desktop. It makes the
     * frame visible, adds, centres and focuses it, but unlike the menu handlers it never calls
     * setSelected.
     */
    public void AddIFrame(JInternalFrame IFrame)
    {   
        
        IFrame.setVisible(true);
        desktop.add(IFrame);
        //Centre On Screen
        DCSUtils.centreMe(this, IFrame);
        IFrame.grabFocus();
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main (String args[]) {
        // Both calls happen before construction, ahead of the login and profile dialogs the
        // constructor opens, and alloyLnF must be set before any theme item is used.
        SwingErrorHandler.registerHandler();
        alloyLnF = DcsFormMain.setupAlloy();
        frmSamhireDesktopEmail thisForm = new frmSamhireDesktopEmail();
        // Reached only after the constructor has finished the login and profile steps.
        thisForm.show();
    }
    
}
