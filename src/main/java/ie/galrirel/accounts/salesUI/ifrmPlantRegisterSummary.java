/*
 * Swing internal frame that lets the user pick a depot and an asset register code, builds a plant
 * register summary report on a background thread while a cancel dialog is shown, and then enables
 * print, preview, email and CSV actions on that report. A Generate click runs handleCreate, which
 * turns the selections into strings for threadedReport; threadedReport starts doReport on a new
 * thread and shows the dialog, and doReport closes the dialog when it finishes. The worker thread
 * and the event thread share the rpt and dlgCancel fields, and cancel() stops whatever report rpt
 * holds at that moment. The output buttons stay disabled until a run whose report says ok().
 */
package ie.galrirel.accounts.salesUI;

import com.incors.plaf.alloy.AlloyLookAndFeel;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.common.Cancellable;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.DlgCancel;
import ie.galrirel.hire.rptPlantRegister2;

import java.beans.PropertyVetoException;

import javax.swing.JDesktopPane;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ifrmPlantRegisterSummary extends javax.swing.JInternalFrame
		implements Cancellable {
	private static AlloyLookAndFeel alloyLnF;
	/**
	 * Replaced with the model from Depot.getCBM in loadCombos; handleCreate reads the selected
	 * shadow from that replacement.
	 */
	private DCSComboBoxModel dcs_cboDepot = new DCSComboBoxModel();
	/**
	 * Holds the last report that generated successfully, or the one being generated while doReport
	 * runs. The toolbar handlers and cancel() act on whatever it holds.
	 */
	rptPlantRegister2 rpt = null;
	/**
	 * Reassigned on every generation to the thread running doReport.
	 */
	private Thread t = null;
	/**
	 * Set in threadedReport, then disposed and cleared on the event thread from doReport's finally
	 * block.
	 */
	private DlgCancel dlgCancel = null;

	/** Creates new form ifrmPlantRegisterSummary */
	public ifrmPlantRegisterSummary() {
		// initComponents must run first, because loadCombos and setupToolbar use the combo box and
		// buttons it creates.
		initComponents();
		loadCombos();
		setupToolbar();

	}

	/**
	 * The frame is shown before it is added and centred. A vetoed selection is ignored, so the
	 * frame stays visible but unselected.
	 */
	public void showMe(JDesktopPane pane) {
		this.setVisible(true);
		pane.add(this);
		DCSUtils.centreMe(pane, this);
		try {
			this.setSelected(true);
		} catch (PropertyVetoException e) {
		}
	}

	/**
	 * The output handlers call methods on rpt, which is null until doReport succeeds, so these
	 * buttons start disabled. Only doReport enables them again.
	 */
	private void setupToolbar() {
		prs_Print.setEnabled(false);
		prs_Preview.setEnabled(false);
		prs_Email.setEnabled(false);
		prs_CSV.setEnabled(false);
	}

	private void loadCombos() {
		dcs_cboDepot = Depot.getCBM();
		// Index 0 holds "All Depots" with a shadow of -1 rather than a Depot, so handleCreate
		// sends "-1" for it and casts to Depot only for the real depots that follow it.
		dcs_cboDepot.insertElementAt("All Depots", new Integer(-1), 0);
		cboDepot.setModel(dcs_cboDepot);
		
	}

	/**
	 * The depot is passed to the report as the decimal string of its code, for example code 12
	 * becomes "12", and "All Depots" as "-1".
	 */
	private void handleCreate() {
		String depot = cboDepot.getSelectedIndex() == 0 ? "-1"
				: (new Integer(((Depot) dcs_cboDepot.getSelectedShadow()).getCod())).toString();
		// Always "H" or "M", from the fixed model set in initComponents; it goes to the report as
		// the text shown.
		String assetReg = cboAssetReg.getSelectedItem().toString();
		threadedReport(depot, assetReg);
	}

	/**
	 * The dialog is not closed here. doReport's finally block queues its disposal, so it closes
	 * whether the report succeeds, fails or throws.
	 */
	private void threadedReport(final String depot,final String assetReg) {

		t = new Thread(new Runnable() {
			public void run() {
				doReport(depot,assetReg);
			}
		});

		dlgCancel = new DlgCancel(this);
		dlgCancel.setLocationRelativeTo(this);
		t.start();
		dlgCancel.show();
	}

	private void doReport(String depot, String assetReg) {
		// Kept so that a run that is not ok(), or that throws, leaves the last good report in rpt.
		// The already enabled buttons then keep acting on that report.
		rptPlantRegister2 previous = rpt;
		try {

			// Disabled for the length of the run and re-enabled in the finally block whatever the
			// outcome.
			cmdPRCreate.setEnabled(false);

			// Assigned before generateReport so that a cancel() during generation calls stop() on
			// this new report, not the previous one.
			rpt = new rptPlantRegister2();
			rpt.generateReport(depot, assetReg, true);
			// Once enabled here, the output buttons are never disabled again by this code, so
			// later failed runs leave them working on the restored previous report.
			if (rpt.ok()) {
				prs_Print.setEnabled(true);
				prs_Preview.setEnabled(true);
				prs_Email.setEnabled(true);
				prs_CSV.setEnabled(true);
				JOptionPane.showMessageDialog(this, "Report Generated");
			} else {
				rpt = previous;
			}

		} catch (Exception te) {
			rpt = previous;
			// After an exception the previous report is already restored, and the error is
			// reported to the user with this frame as parent.
			Helper.errorMessageLogged(this, te, "Error running Report");
		} finally {
			// The field is cleared after disposal so a later pass through here does not dispose
			// the same dialog twice. The close is queued on the Swing event thread so it runs only
			// after threadedReport has called show().
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (dlgCancel != null) {
						dlgCancel.dispose();
						dlgCancel = null;
					}
				}
			});
			cmdPRCreate.setEnabled(true);
		}

	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
		// Content rows: toolbar at row 0, separator at row 1, details panel at row 3, Exit button
		// at row 4. Inside the panel: Depot label in column 0, depot combo in column 1, asset
		// label in column 3, asset combo in column 4, Generate in column 6.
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
		cboDepot = new javax.swing.JComboBox<>();
		jLabel1 = new javax.swing.JLabel();
		cboAssetReg = new javax.swing.JComboBox<>();

		getContentPane().setLayout(new java.awt.GridBagLayout());

		setClosable(true);
		setIconifiable(true);
		setMaximizable(true);
		setResizable(true);
		setTitle("Plant Register Summary Report");
		setPreferredSize(new java.awt.Dimension(700, 280));
		jToolbar6.setFloatable(false);
		prs_Print.setIcon(new javax.swing.ImageIcon(getClass()
				.getResource("/toolbarButtonGraphics/general/Print16.gif")));
		prs_Print.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				prs_PrintActionPerformed(evt);
			}
		});

		jToolbar6.add(prs_Print);

		prs_Preview
				.setIcon(new javax.swing.ImageIcon(
						getClass()
								.getResource(
										"/toolbarButtonGraphics/general/PrintPreview16.gif")));
		prs_Preview.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				prs_PreviewActionPerformed(evt);
			}
		});

		jToolbar6.add(prs_Preview);

		prs_Email.setIcon(new javax.swing.ImageIcon(getClass().getResource(

				"/toolbarButtonGraphics/general/SendMail16.gif")));
		prs_Email.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				prs_EmailActionPerformed(evt);
			}
		});

		jToolbar6.add(prs_Email);

		prs_CSV.setIcon(new javax.swing.ImageIcon(getClass().getResource(

				"/toolbarButtonGraphics/general/SaveAs16.gif")));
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
		// Adds 800 pixels to the separator's minimum width so it stretches across the frame under
		// the toolbar.
		gridBagConstraints.ipadx = 800;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
		getContentPane().add(jSeparator9, gridBagConstraints);

		cmdPRExit
				.setIcon(new javax.swing.ImageIcon(getClass().getResource(
						"/ie/galrirel/icons/16x16/shadow/delete2.png")));
		cmdPRExit.setText("Exit");
		cmdPRExit.setBorder(new javax.swing.border.BevelBorder(
				javax.swing.border.BevelBorder.RAISED, java.awt.Color.white,
				java.awt.Color.gray, null, null));
		cmdPRExit.setMaximumSize(new java.awt.Dimension(90, 20));
		cmdPRExit.setMinimumSize(new java.awt.Dimension(90, 20));
		cmdPRExit.setPreferredSize(new java.awt.Dimension(90, 20));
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

		jPanel1311.setBorder(new javax.swing.border.TitledBorder(
				"Report Details"));
		jPanel1311.setMinimumSize(new java.awt.Dimension(600, 100));
		jPanel1311.setPreferredSize(new java.awt.Dimension(600, 100));
		jLabel26111.setText("Depot:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
		jPanel1311.add(jLabel26111, gridBagConstraints);

		cmdPRCreate.setIcon(new javax.swing.ImageIcon(getClass().getResource(

				"/ie/galrirel/icons/16x16/shadow/gears_run.png")));
		cmdPRCreate.setText("Generate");
		cmdPRCreate.setBorder(new javax.swing.border.BevelBorder(
				javax.swing.border.BevelBorder.RAISED, java.awt.Color.white,
				java.awt.Color.gray, null, null));
		// Generation is wired to the button's mouse click, not its action event, so only a mouse
		// click starts a report.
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

		// These two codes are the only values handleCreate can pass as the asset register.
		cboAssetReg.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "H", "M" }));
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
	 * Intentionally empty; the depot selection is read only when Generate is clicked.
	 */
	private void cboDepotActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cboDepotActionPerformed
	{

	}//GEN-LAST:event_cboDepotActionPerformed

	private void prs_CSVActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_prs_CSVActionPerformed
	{//GEN-HEADEREND:event_prs_CSVActionPerformed
		// Reachable only after a successful run enables the button, so rpt is non-null here. A
		// false return is reported as having no data to save.
		if (!rpt.saveCSV(this))
			JOptionPane.showMessageDialog(this, "No Data to Save");
	}//GEN-LAST:event_prs_CSVActionPerformed

	private void prs_EmailActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_prs_EmailActionPerformed
	{//GEN-HEADEREND:event_prs_EmailActionPerformed

		// The email step is given the desktop pane rather than this frame as its parent.
		if (!rpt.sendEmail(getDesktopPane()))
			JOptionPane.showMessageDialog(this, "No Data to Email");
	}//GEN-LAST:event_prs_EmailActionPerformed

	private void prs_PreviewActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_prs_PreviewActionPerformed
	{//GEN-HEADEREND:event_prs_PreviewActionPerformed
		// A false return from the preview is shown to the user as having no data.
		if (!rpt.previewDoc())
			JOptionPane.showMessageDialog(this, "No Data to Preview");
	}//GEN-LAST:event_prs_PreviewActionPerformed

	private void prs_PrintActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_prs_PrintActionPerformed
	{//GEN-HEADEREND:event_prs_PrintActionPerformed
		// A false return from printing is likewise reported as having no data.
		if (!rpt.printDoc(false))
			JOptionPane.showMessageDialog(this, "No Data to Print");
	}//GEN-LAST:event_prs_PrintActionPerformed

	private void cmdPRExitActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdPRExitActionPerformed
	{//GEN-HEADEREND:event_cmdPRExitActionPerformed
		shutUpShop();
	}//GEN-LAST:event_cmdPRExitActionPerformed

	/**
	 * Closing can be vetoed; the veto is ignored and the frame simply stays open.
	 */
	private void shutUpShop() {
		try {
			this.setClosed(true);
		} catch (PropertyVetoException e) {
		}
	}

	private void cmdPRCreateMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_cmdPRCreateMouseClicked
	{//GEN-HEADEREND:event_cmdPRCreateMouseClicked
		handleCreate();
	}//GEN-LAST:event_cmdPRCreateMouseClicked

	// ****************************
	// CANCELLABLE INTERFACE METHODS
	// ****************************
	public void cancel() {
		// Does nothing before the first generation. During a run, rpt already holds the report
		// being generated, so that is the one stopped.
		if (rpt != null) {
			rpt.stop();
		}
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JComboBox cboAssetReg;
        /**
         * Its model is replaced in loadCombos; index 0 is the "All Depots" entry that handleCreate
         * tests for.
         */
        private javax.swing.JComboBox cboDepot;
	private javax.swing.JButton cmdPRCreate;
	private javax.swing.JButton cmdPRExit;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel26111;
	private javax.swing.JPanel jPanel1311;
	private javax.swing.JSeparator jSeparator9;
	private javax.swing.JToolBar jToolbar6;
	private javax.swing.JButton prs_CSV;
	private javax.swing.JButton prs_Email;
	private javax.swing.JButton prs_Preview;
	private javax.swing.JButton prs_Print;
	// End of variables declaration//GEN-END:variables

}
