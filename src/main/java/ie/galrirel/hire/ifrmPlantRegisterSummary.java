/*
 * Lets the user choose a depot and an asset register code, builds a plant register report on a
 * background thread while a cancel dialog is shown, and then offers print, preview, email and CSV
 * output of the result. A click on Create goes to handleCreate, which turns the two combo
 * selections into strings and passes them to threadedReport; that starts a thread running doReport
 * and shows the dialog. The field rpt is shared by the worker thread, the four output handlers and
 * cancel(). It holds the last report that finished ok, and holds the report being built while a
 * run is in progress. Instances are reused through newIFrame, keyed by PAGENAME.
 */
package ie.galrirel.hire;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.common.Cancellable;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DlgCancel;

import java.awt.Cursor;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * 
 * PlantRegisterSummary
 * 
 *
 */
public class ifrmPlantRegisterSummary extends DCSInternalFrame implements Cancellable
{
	/**
	 * The initial model is replaced by Depot.getCBM() in loadCombos; handleCreate reads the
	 * selected depot from this field, so it must stay the same model that is set on cboDepot.
	 */
	private DCSComboBoxModel dcs_cboDepot = new DCSComboBoxModel();

	/**
	 * Evaluates to "class " plus the fully qualified class name; newIFrame and getStringKey both
	 * use it, so they must agree for an open frame to be found again.
	 */
	private static String PAGENAME = ifrmPlantRegisterSummary.class.toString();
	
	/**
	 * Null until a report succeeds; the output handlers call it without a null check and rely on
	 * their buttons staying disabled until then.
	 */
	rptPlantRegister2 rpt = null;
	/**
	 * Replaced by a new thread on every Create.
	 */
	private Thread t = null;
	/**
	 * Set in threadedReport and cleared by the dispose that doReport queues, so it is null between
	 * runs.
	 */
	private DlgCancel dlgCancel = null;
	

	/**
	 * Constructor
	 */
	private ifrmPlantRegisterSummary()
	{
		// initComponents must run first because loadCombos and setupToolbar use the components it
		// creates.
		initComponents();
		
		loadCombos();
		setupToolbar();
		
		setPreferredSize(640,300); 
	}

	/**
	 * newIFrame
	 * @return the reused frame, or a new one if none is open
	 */
	public static final ifrmPlantRegisterSummary newIFrame()
	{
		// A null from reuseFrame means no frame is open under PAGENAME; otherwise the open frame
		// is returned as it is, without reloading its combos.
		ifrmPlantRegisterSummary frm = 
			(ifrmPlantRegisterSummary)reuseFrame(PAGENAME);

		if (frm == null)
			return new ifrmPlantRegisterSummary();
		else
			return frm;
			
	}
	/**
	 * getMenuName
	 */
	public String getMenuName()
	{
		return "Plant Register Summary";
	}
	
	
	/**
	 * getStringKey
	 */
	public String getStringKey()
	{
		return PAGENAME;
	}	

	private void setupToolbar()
	{
		// The outputs start disabled because rpt is still null; doReport enables them only after a
		// report succeeds.
		prs_Print.setEnabled(false);
		prs_Preview.setEnabled(false);
		prs_Email.setEnabled(false);
		prs_CSV.setEnabled(false);
	}

	/**
	 * Populate Combo Boxes
	 */
	private void loadCombos()
	{
		dcs_cboDepot = Depot.getCBM();
		// Index 0 becomes "All Depots" with key -1, which shifts every real depot down by one;
		// handleCreate depends on this position.
		dcs_cboDepot.insertElementAt("All Depots", new Integer(-1),0);
		cboDepot.setModel(dcs_cboDepot);
	}

	private void handleCreate()
	{
		String depot = null;
		// Index 0 is the inserted "All Depots" entry, so it maps straight to "-1" without reading
		// the shadow. Picking a depot whose getCod() is 12 gives "12" instead.
		if(cboDepot.getSelectedIndex() == 0)
		{
			depot = "-1";
		}
		else
		{
			depot = new Integer(((Depot)dcs_cboDepot.getSelectedShadow()).getCod()).toString(); 
		}
		// The value is one of the two strings set in initComponents, "H" or "M", and it is passed
		// on unchanged.
		String assetReg = cboAssetReg.getSelectedItem().toString(); 
		
		threadedReport(depot, assetReg);
		
	}

	/**
	 * Run Report as a threaded task with a progress screen
	 */
	private void threadedReport(final String depot, final String assetReg)
	{	
		t = new Thread(new Runnable() 
		{
			public void run()
			{
				doReport(depot, assetReg);
			}
		});	
				
		// dlgCancel is assigned before t.start(), so the dispose queued at the end of doReport
		// finds it set even when the report finishes at once.
		dlgCancel = new DlgCancel(this);
		dlgCancel.setLocationRelativeTo(this);
		t.start();
		dlgCancel.show();
	}
		
		
	/**
	 * Run report and enable the output buttons on success
	 */
	private void doReport(String depot, String assetReg)
	{
		// The earlier report is kept so that a failed or stopped run can put it back, and the
		// output buttons that are already enabled still act on a complete report.
		rptPlantRegister2 previous = rpt;
		try
		{
			// Disabling Create stops a second run from starting while this one is in progress; the
			// finally block turns it back on for every outcome.
			cmdPRCreate.setEnabled(false);
			// rpt is assigned before generateReport, so a cancel() during the run stops this new
			// report and not the earlier one.
			rpt = new rptPlantRegister2();
			rpt.generateReport(depot, assetReg, true);
			// The output buttons are enabled only when the report reports ok; a failed or stopped
			// run leaves them as they were, on the earlier report.
			if (rpt.ok()) 
			{
				prs_Print.setEnabled(true);
				prs_Preview.setEnabled(true);
				prs_Email.setEnabled(true);
				prs_CSV.setEnabled(true);
				JOptionPane.showMessageDialog(this,"Report Generated");
			}
			else
				rpt = previous;
		}

		catch (Exception te)
		{
			// Same restore as the not-ok branch, so an exception never leaves rpt pointing at a
			// half-built report.
			rpt = previous;
			Helper.errorMessageLogged(this, te, "Error running Report");
		}

		finally 
		{
			// The check and reset leave only one dispose per run, even if more than one path
			// reaches here. The close is queued on the Swing event thread so it runs only after
			// threadedReport has called show().
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					if (dlgCancel != null)
					{
						dlgCancel.dispose();
						dlgCancel = null;
					}
				}
			});
			// Reached after success, failure or exception alike, so Create is always usable again
			// once the run ends.
			cmdPRCreate.setEnabled(true);
		}
	}

	/**
	 * Lays out the content pane as a grid: toolbar in row 0, separator in row 1, the details panel
	 * in row 3 and Exit in row 4. Inside the panel the depot label and combo sit in columns 0 and
	 * 1, the asset register label and combo in columns 3 and 4, and Create in column 6.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
		java.awt.GridBagConstraints gridBagConstraints;

		jToolbar6 = new javax.swing.JToolBar();
		prs_Print = new javax.swing.JButton();
		prs_Preview = new javax.swing.JButton();
		prs_Email = new javax.swing.JButton();
		prs_CSV = new javax.swing.JButton();
		jSeparator9 = new javax.swing.JSeparator();
		cmdPRExit = new javax.swing.JButton();
		jPanel1311 = new javax.swing.JPanel();
		jLabel26111 = new javax.swing.JLabel();
		cmdPRCreate = new javax.swing.JButton();
		cboDepot = new javax.swing.JComboBox();
		jLabel1 = new javax.swing.JLabel();
		cboAssetReg = new javax.swing.JComboBox();

		getContentPane().setLayout(new java.awt.GridBagLayout());

		setClosable(true);
		setIconifiable(true);
		setTitle("Plant Register Summary Report");
		setPreferredSize(new java.awt.Dimension(700, 280));
		jToolbar6.setFloatable(false);
		prs_Print.setIcon(new javax.swing.ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Print16.gif")));
		prs_Print.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				prs_PrintActionPerformed(evt);
			}
		});

		jToolbar6.add(prs_Print);

		prs_Preview.setIcon(new javax.swing.ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/PrintPreview16.gif")));
		prs_Preview.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				prs_PreviewActionPerformed(evt);
			}
		});

		jToolbar6.add(prs_Preview);

		prs_Email.setIcon(new javax.swing.ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SendMail16.gif")));
		prs_Email.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				prs_EmailActionPerformed(evt);
			}
		});

		jToolbar6.add(prs_Email);

		prs_CSV.setIcon(new javax.swing.ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SaveAs16.gif")));
		prs_CSV.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				prs_CSVActionPerformed(evt);
			}
		});

		jToolbar6.add(prs_CSV);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 1.0;
		getContentPane().add(jToolbar6, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.ipadx = 800;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
		getContentPane().add(jSeparator9, gridBagConstraints);

		cmdPRExit.setText("Exit");
		cmdPRExit.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED, java.awt.Color.white, java.awt.Color.gray, null, null));
		cmdPRExit.setMaximumSize(new java.awt.Dimension(40, 20));
		cmdPRExit.setMinimumSize(new java.awt.Dimension(40, 20));
		cmdPRExit.setPreferredSize(new java.awt.Dimension(40, 20));
		cmdPRExit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdPRExitActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(20, 10, 10, 0);
		getContentPane().add(cmdPRExit, gridBagConstraints);

		jPanel1311.setLayout(new java.awt.GridBagLayout());

		jPanel1311.setBorder(new javax.swing.border.TitledBorder("Report Details"));
		jPanel1311.setMinimumSize(new java.awt.Dimension(600, 100));
		jPanel1311.setPreferredSize(new java.awt.Dimension(600, 100));
		jLabel26111.setText("Depot:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
		jPanel1311.add(jLabel26111, gridBagConstraints);

		cmdPRCreate.setText("Create");
		cmdPRCreate.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED, java.awt.Color.white, java.awt.Color.gray, null, null));
		// A mouse listener fires only on a mouse click, so Create is not triggered by keyboard
		// activation the way an ActionListener would be.
		cmdPRCreate.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				cmdPRCreateMouseClicked(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.ipadx = 28;
		gridBagConstraints.ipady = 10;
		gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
		jPanel1311.add(cmdPRCreate, gridBagConstraints);

		cboDepot.setMinimumSize(new java.awt.Dimension(170, 24));
		cboDepot.setPreferredSize(new java.awt.Dimension(170, 24));
		cboDepot.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cboDepotActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 0);
		jPanel1311.add(cboDepot, gridBagConstraints);

		jLabel1.setText("Asset Register:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
		jPanel1311.add(jLabel1, gridBagConstraints);

		// Index 0, "H", is selected by default, so a report can be created without touching this
		// combo.
		cboAssetReg.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "H", "M" }));
		cboAssetReg.setMinimumSize(new java.awt.Dimension(80, 24));
		cboAssetReg.setPreferredSize(new java.awt.Dimension(80, 24));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 0);
		jPanel1311.add(cboAssetReg, gridBagConstraints);


		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(17, 10, 0, 10);
		getContentPane().add(jPanel1311, gridBagConstraints);

		pack();
	}//GEN-END:initComponents

	/**
	 * Empty; the depot choice is read only when Create is clicked.
	 */
	private void cboDepotActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboDepotActionPerformed
	}//GEN-LAST:event_cboDepotActionPerformed

	/**
	 * Reached only once a report has succeeded, since the button is disabled until then; a false
	 * from saveCSV means there was no data to save. The wait cursor is reset afterwards on both
	 * branches.
	 */
	private void prs_CSVActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_prs_CSVActionPerformed
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if (!rpt.saveCSV(this))
		{
			JOptionPane.showMessageDialog(this, "No Data to Save");
		}
		setCursor(Cursor.getDefaultCursor());
	}//GEN-LAST:event_prs_CSVActionPerformed

	private void prs_EmailActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_prs_EmailActionPerformed
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// The desktop pane is passed so the email step can open its own frames there; false means
		// there was no data to send.
		if (!rpt.sendEmail(getDesktopPane()))
	   {
		   JOptionPane.showMessageDialog(this,"No Data to Email");
	   }
	   setCursor(Cursor.getDefaultCursor());
	}//GEN-LAST:event_prs_EmailActionPerformed

	private void prs_PreviewActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_prs_PreviewActionPerformed
	   setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	   // A false from previewDoc is reported as no data; the cursor is reset on both branches.
	   if (!rpt.previewDoc())
	   {
		   JOptionPane.showMessageDialog(this,"No Data to Preview");
	   }
	   setCursor(Cursor.getDefaultCursor());
	}//GEN-LAST:event_prs_PreviewActionPerformed

	private void prs_PrintActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_prs_PrintActionPerformed
	   setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	   // A false from printDoc is reported as no data; the cursor is reset on both branches.
	   if (!rpt.printDoc(false))
	   {
		   JOptionPane.showMessageDialog(this,"No Data to Print");
	   }
	   setCursor(Cursor.getDefaultCursor());
	}//GEN-LAST:event_prs_PrintActionPerformed

	private void cmdPRExitActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdPRExitActionPerformed
	    shutUpShop();
	}//GEN-LAST:event_cmdPRExitActionPerformed
	
	/**
	 * A PropertyVetoException from a listener is swallowed, so a vetoed close just leaves the
	 * frame open without any message.
	 */
	private void shutUpShop()
	{
		try
		{
		   	setClosed(true);
		}
		catch (java.beans.PropertyVetoException e){}
	}
	

	private void cmdPRCreateMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_cmdPRCreateMouseClicked
		handleCreate();
	}//GEN-LAST:event_cmdPRCreateMouseClicked

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton cmdPRExit;
	private javax.swing.JComboBox cboDepot;	
	private javax.swing.JLabel jLabel1;
	private javax.swing.JComboBox cboAssetReg;
	private javax.swing.JButton cmdPRCreate;
	private javax.swing.JLabel jLabel26111;
	private javax.swing.JPanel jPanel1311;
	private javax.swing.JSeparator jSeparator9;
	private javax.swing.JButton prs_CSV;
	private javax.swing.JButton prs_Email;
	private javax.swing.JButton prs_Preview;
	private javax.swing.JButton prs_Print;
	private javax.swing.JToolBar jToolbar6;
	
	//End of variables declaration//GEN-END:variables

	/**
	 * @see Cancellable#cancel()
	 */
	public void cancel() 
	{
		// Before the first Create, rpt is null and there is nothing to stop. During a run it holds
		// the report being generated. After a run it holds the last successful report.
		if (rpt != null)
		{
			rpt.stop();
		}
	}
	
	
}
