/*
 * Collects the criteria for a sales ledger audit report (period range, depot, account type and
 * transaction type) and runs that report on a background thread while a cancel dialog is shown.
 * The Generate button goes through cmdOKActionPerformed to handleOK, which turns the combo
 * selections into codes. threadedReport then starts a thread running doReport and shows the
 * dialog. doReport builds an rptSLedgerAudit, opens its preview and enables the toolbar output
 * buttons; its finally block disposes the dialog and re-enables Generate. The fields rpt and
 * dlgCancel are shared across these steps, and rpt is also read by the Preview button and by
 * cancel().
 */
package ie.galrirel.accounts.salesUI;

import com.incors.plaf.alloy.AlloyLookAndFeel;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.accounts.sales.SLTransType;
import ie.galrirel.accounts.sales.rptSLedgerAudit;
import ie.galrirel.common.Cancellable;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.DlgCancel;
import ie.galrirel.common.Period;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

/**
 * Sales Ledger Audit Trail InternalFrame class
 */
public class ifrmAuditTrail extends JInternalFrame implements
        Cancellable {

    private static AlloyLookAndFeel alloyLnF;

    /**
     * Replaced in loadCombos by the depot model that is installed on cboDepot; handleOK reads the
     * selection from this field, so it must stay the same object as cboDepot's model.
     */
    private DCSComboBoxModel depotModel = new DCSComboBoxModel();
    /**
     * Null until loadCombos runs; like depotModel, it must be the model installed on
     * cboTransactionType because handleOK reads its selected shadow directly.
     */
    private DCSComboBoxModel transModel = null;

    /**
     * The report from the most recent Generate run, null before the first run. Each run replaces
     * it, and Preview and cancel() act on whichever report it currently holds.
     */
    private rptSLedgerAudit rpt = null;


    private Thread t = null;	
    /**
     * The dialog for the run in progress; doReport's finally clears it so that the dialog is
     * disposed once.
     */
    private DlgCancel dlgCancel = null;
    private javax.swing.JButton btnCSV;
    private javax.swing.JButton btnEmail;
    private javax.swing.JButton btnPreview;
    private javax.swing.JButton btnPrint;
    private javax.swing.JComboBox cboADAccountType;
    private javax.swing.JComboBox cboDepot;
    private javax.swing.JComboBox cboFromPeriod;
    private javax.swing.JComboBox cboToPeriod;
    private javax.swing.JComboBox cboTransactionType;
    private javax.swing.JButton cmdOK;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel26111;
    private javax.swing.JLabel jLabel261111;
    private javax.swing.JLabel jLabel26112;
    private javax.swing.JLabel jLabel26113;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel1311;
    private javax.swing.JSeparator jSeparator91;
    private javax.swing.JToolBar jToolBar62;

    /**
     * Constructor
     */
    public ifrmAuditTrail() {
        // The order matters: initComponents creates the combos and buttons that loadCombos and
        // setupToolbar then dereference, so either call placed first would hit null fields.
        initComponents();
        loadCombos();
        setupToolbar();
    }

    /**
     * Display the internal frame centralised in the parent
     *
     * @param pane
     */
    public void showMe(JDesktopPane pane) {
        // The frame is packed and shown, then added to the pane before centring, so that centring
        // works on a frame that already sits in the pane. If selection is vetoed, the exception is
        // swallowed and the frame simply stays unselected.
        pack();
        setVisible(true);
        pane.add(this);
        DCSUtils.centreMe(pane, this);
        try {
            this.setSelected(true);
        } catch (java.beans.PropertyVetoException e) {
        }
        ;
    }

    /**
     * The output buttons start disabled because rpt is still null. doReport enables them only
     * after a report reports ok().
     */
    private void setupToolbar() {
        btnPrint.setEnabled(false);
        btnPreview.setEnabled(false);
        btnEmail.setEnabled(false);
        btnCSV.setEnabled(false);

    }

    private void loadCombos() {
        depotModel = Depot.getCBM();
        // A sentinel at index 0 pairs "All Depots" with the shadow Integer -1. Since handleOK only
        // takes a code from a Depot shadow, choosing this entry leaves myDepot at -1.
        depotModel.insertElementAt("All Depots", new Integer(-1), 0);
        cboDepot.setModel(depotModel);
        cboDepot.setSelectedIndex(0);

        transModel = SLTransType.getCBM();
        // The same sentinel pattern applies here: "All Types" carries Integer -1, which is not an
        // SLTransType, so myType stays -1.
        transModel.insertElementAt("All Types", new Integer(-1), 0);
        cboTransactionType.setModel(transModel);
        cboTransactionType.setSelectedIndex(0);

        // Each period combo gets the result of its own getPeriods() call. handleOK later casts
        // their selected items to Period.
        cboFromPeriod.setModel(Dparams.getPeriods());
        cboToPeriod.setModel(Dparams.getPeriods());

    }

    /**
     * handle the run of the audit trail report for the selected criteria.
     * <p>
     *
     */
    private void handleOK() {
        // Assumes both period combos hold Period items and have a selection. A non-Period item
        // fails the cast with a ClassCastException on the event thread, before any report thread
        // starts.
        Period fromPeriod = (Period) cboFromPeriod.getSelectedItem();
        Period toPeriod = (Period) cboToPeriod.getSelectedItem();
        // getSelectedShadow returns the value paired with the visible label, for example a Depot
        // for a real depot or Integer -1 for the sentinel.
        Object depot = depotModel.getSelectedShadow();
        int myDepot = -1;
        if (depot instanceof Depot) myDepot = ((Depot) depot).getCod();

        // Stays null for "Both", the only option without a branch below, so null means no account
        // type filter. For example, "Cash" gives "C" and "Account" gives "A".
        String accountType = null;
        String type = (String) cboADAccountType.getModel().getSelectedItem();
        if (type.equals("Cash")) {
            accountType = "C";
        } else if (type.equals("Account")) {
            accountType = "A";
        }

        // The list read here is the one loadCombos installed, not the placeholder strings that
        // initComponents gave this combo.
        Object ttype = transModel.getSelectedShadow();
        int myType = -1;
        if (ttype instanceof SLTransType) myType = ((SLTransType) ttype).getCod();

        threadedReport(fromPeriod, toPeriod, myDepot, accountType, myType);
    }

    // Runs the report in a background thread while the cancel dialog is shown
    private void threadedReport(final Period fromPeriod, final Period toPeriod, final int depot, final String accountType, final int transType) {
        // Runs doReport off the event thread. The parameters are final because the anonymous
        // Runnable captures them.
        t = new Thread(new Runnable() {
            public void run() {
                doReport(fromPeriod, toPeriod, depot, accountType, transType);
            }
        });

        // The frame is passed to the dialog and implements Cancellable, whose cancel() stops the
        // current report.
        final DlgCancel dlg = new DlgCancel(this);
        // Kept in a field so that doReport's finally block, running on the worker thread, can find
        // and dispose this dialog.
        dlgCancel = dlg;
        dlg.setLocationRelativeTo(this);
        // The thread starts before show() because showing the modal dialog blocks this
        // event-thread call until the dialog is disposed. Starting it afterwards would mean the
        // report only ran once the dialog was closed.
        t.start();

        dlg.show();
    }

    private void doReport(Period fromPeriod, Period toPeriod, int depot, String accountType, int transType) {

        try {
            // Generate is disabled for the duration of the run to block a second concurrent
            // report. The finally block turns it back on whatever the outcome.
            cmdOK.setEnabled(false);

            // A fresh report object is created per run, so preview and cancel always target the
            // latest run.
            rpt = new rptSLedgerAudit();
            rpt.generateReport(fromPeriod, toPeriod, depot, accountType, transType);
            // The output buttons are enabled only when the report says it succeeded, and the
            // preview then opens automatically at 700 by 900.
            if (rpt.ok()) {
                btnPrint.setEnabled(true);
                btnPreview.setEnabled(true);
                btnEmail.setEnabled(true);
                btnCSV.setEnabled(true);

                rpt.previewPDFDialog(700, 900);
            }

        } catch (Exception te) {
            // Any exception from building or generating the report is shown and logged against
            // this frame. The run then ends, but the finally block still disposes the dialog and
            // restores Generate.
            Helper.errorMessageLogged(this, te, "Error running Report");
            return;
        } finally {
            // This runs on success, on failure and after the early return in the catch block.
            // Setting the field to null means the dialog is disposed only once per run. Disposal
            // is queued on the event thread so it happens after the modal dialog has been shown.
            if (dlgCancel != null) {
                final DlgCancel dlg = dlgCancel;
                dlgCancel = null;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        dlg.dispose();
                    }
                });
            }
            // This is reached on every path, so Generate is never left disabled after a run ends.
            cmdOK.setEnabled(true);
        }
    }

    /**
     * Builds the layout in a grid. The rows are 0 From Period, 1 To Period, 3 Depot, 4 Account
     * Type and 5 Transaction Type, with labels in column 0 and combos in column 1 spanning two
     * columns. The criteria panel goes in the centre, the toolbar to the north and the Generate
     * button panel to the south.
     */
    private void initComponents()
    {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        jPanel1311 = new javax.swing.JPanel();
        jLabel26111 = new javax.swing.JLabel();
        cboADAccountType = new javax.swing.JComboBox<>();
        cboTransactionType = new javax.swing.JComboBox<>();
        jLabel1 = new javax.swing.JLabel();
        cboDepot = new javax.swing.JComboBox<>();
        jLabel261111 = new javax.swing.JLabel();
        jLabel26112 = new javax.swing.JLabel();
        cboToPeriod = new javax.swing.JComboBox<>();
        jLabel26113 = new javax.swing.JLabel();
        cboFromPeriod = new javax.swing.JComboBox<>();
        jToolBar62 = new javax.swing.JToolBar();
        btnPrint = new javax.swing.JButton();
        btnPreview = new javax.swing.JButton();
        btnEmail = new javax.swing.JButton();
        btnCSV = new javax.swing.JButton();
        jSeparator91 = new javax.swing.JSeparator();
        jPanel1 = new javax.swing.JPanel();
        cmdOK = new javax.swing.JButton();

        setClosable(true);
        setIconifiable(true);
        setResizable(true);
        setTitle("Sales Ledger Audit Trail");
        jPanel1311.setLayout(new java.awt.GridBagLayout());

        jPanel1311.setBorder(BorderFactory.createTitledBorder("Report Details"));
        jPanel1311.setMaximumSize(new java.awt.Dimension(600, 200));
        jPanel1311.setMinimumSize(new java.awt.Dimension(300, 200));
        jPanel1311.setPreferredSize(new java.awt.Dimension(300, 200));
        jLabel26111.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jLabel26111.setText("Depot");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 0);
        jPanel1311.add(jLabel26111, gridBagConstraints);

        cboADAccountType.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        // Of these labels only "Account" and "Cash" map to a code in handleOK; "Both" becomes a
        // null account type.
        cboADAccountType.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]
        {"Both", "Account", "Cash" }));
        cboADAccountType.setMinimumSize(new java.awt.Dimension(80, 24));
        cboADAccountType.setPreferredSize(new java.awt.Dimension(80, 24));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 0);
        jPanel1311.add(cboADAccountType, gridBagConstraints);

        cboTransactionType.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        // These placeholder items are shown only until loadCombos replaces the model with the
        // transaction type list.
        cboTransactionType.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]
        {"All", "Invoice", "Credit Note" }));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 0);
        jPanel1311.add(cboTransactionType, gridBagConstraints);

        jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jLabel1.setText("Account Type");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 0);
        jPanel1311.add(jLabel1, gridBagConstraints);

        cboDepot.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        cboDepot.setMinimumSize(new java.awt.Dimension(170, 24));
        cboDepot.setPreferredSize(new java.awt.Dimension(170, 24));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 0);
        jPanel1311.add(cboDepot, gridBagConstraints);

        jLabel261111.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jLabel261111.setText("Transaction Type");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 0);
        jPanel1311.add(jLabel261111, gridBagConstraints);

        jLabel26112.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jLabel26112.setText("To Period");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 0);
        jPanel1311.add(jLabel26112, gridBagConstraints);

        cboToPeriod.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        cboToPeriod.setMinimumSize(new java.awt.Dimension(170, 24));
        cboToPeriod.setPreferredSize(new java.awt.Dimension(170, 24));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 0);
        jPanel1311.add(cboToPeriod, gridBagConstraints);

        jLabel26113.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jLabel26113.setText("From Period");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 0);
        jPanel1311.add(jLabel26113, gridBagConstraints);

        cboFromPeriod.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        cboFromPeriod.setMinimumSize(new java.awt.Dimension(170, 24));
        cboFromPeriod.setPreferredSize(new java.awt.Dimension(170, 24));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 0);
        jPanel1311.add(cboFromPeriod, gridBagConstraints);

        getContentPane().add(jPanel1311, java.awt.BorderLayout.CENTER);

        jToolBar62.setFloatable(false);
        btnPrint.setIcon(new javax.swing.ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Print16.gif")));
        jToolBar62.add(btnPrint);

        btnPreview.setIcon(new javax.swing.ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/PrintPreview16.gif")));
        // Preview reopens the last generated report without running it again.
        btnPreview.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    btnPreviewActionPerformed(evt);
                }
            });
            jToolBar62.add(btnPreview);

            btnEmail.setIcon(new javax.swing.ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SendMail16.gif")));
            jToolBar62.add(btnEmail);

            btnCSV.setIcon(new javax.swing.ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SaveAs16.gif")));
            jToolBar62.add(btnCSV);

            getContentPane().add(jToolBar62, java.awt.BorderLayout.NORTH);

            getContentPane().add(jSeparator91, java.awt.BorderLayout.SOUTH);

            cmdOK.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
            cmdOK.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/gears_run.png")));
            cmdOK.setText("Generate");
            cmdOK.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED, Color.white, Color.gray, null, null));
            // Generate starts the whole report run by going through cmdOKActionPerformed to
            // handleOK.
            cmdOK.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    cmdOKActionPerformed(evt);
                }
            });
            cmdOK.addMouseListener(new java.awt.event.MouseAdapter()
            {
                public void mouseClicked(java.awt.event.MouseEvent evt)
                {
                    cmdOKMouseClicked(evt);
                }
            });
            jPanel1.add(cmdOK);

            getContentPane().add(jPanel1, java.awt.BorderLayout.SOUTH);

            pack();
        }//GEN-END:initComponents

        private void btnPreviewActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnPreviewActionPerformed
        {//GEN-HEADEREND:event_btnPreviewActionPerformed
            // Relies on rpt being non-null. The button is enabled only after a run whose report
            // passed ok(), which has already set rpt.
            rpt.previewPDFDialog(700, 900);
        }//GEN-LAST:event_btnPreviewActionPerformed

        private void cmdOKActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdOKActionPerformed
        {//GEN-HEADEREND:event_cmdOKActionPerformed
            handleOK();
        }//GEN-LAST:event_cmdOKActionPerformed

    /**
     * Closes the frame; if the close is vetoed, the exception is swallowed and the frame stays
     * open.
     */
    private void shutUpShop() {
        try {
            this.setClosed(true);
        } catch (java.beans.PropertyVetoException e) {
        }
        ;
    }

    private void cmdOKMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_cmdOKMouseClicked
    {//GEN-HEADEREND:event_cmdOKMouseClicked

    }//GEN-LAST:event_cmdOKMouseClicked

    /* (non-Javadoc)
     * @see ie.galrirel.common.Cancellable#cancel()
     */
    @Override
    public void cancel()
    {
        // Stops the report of the current or most recent run. Before any Generate, rpt is null and
        // this does nothing.
        if (rpt != null) rpt.stop();
    }
}
