/*
 * Shows the workers returned by a ProcessScaffolderEnquiry in a table, with a checkbox that limits
 * the list to team leaders. The enquiry both supplies the table model and refills it, and every
 * refresh goes through handleDisplayList, which reruns the enquiry with the current filter, clears
 * the selection and disables Edit and Delete. A single click on a row enables those buttons, and a
 * double click opens the row for editing. New and Edit open an EditScaffolderDlg and then refresh
 * the list; Delete flags the row's Worker as deleted and saves it. The constructor must build the
 * components before init runs, because init uses the table and buttons.
 */
package ie.torletec.hire.scaffolding.ui;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.scaffolding.scaffolder.ProcessScaffolderEnquiry;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;

public class ManageScaffoldersIfrm extends DCSInternalFrame
{

    /**
     * initComponents has to come first: init sets the model on tblScaffolders and
     * handleDisplayList changes btnEdit and btnDelete, and those fields are null until
     * initComponents creates them.
     */
    public ManageScaffoldersIfrm()
    {
        initComponents();
        init();
    }

    /**
     * Created once in init and kept for the life of the frame; each refresh reuses it, so its
     * parameters are reset before every run.
     */
    private ProcessScaffolderEnquiry scaffolderEnq;

    /**
     * Connects the enquiry's model to the table, loads the first list, then sizes the frame and
     * sets its window controls.
     */
    private void init()
    {
        scaffolderEnq = new ProcessScaffolderEnquiry();
        // The cast to DCSTableModel is kept in _tmScaffolders because edit and delete use its
        // getShadowValueAt to fetch the Worker behind a row. Later refreshes never set a new
        // model, so the table shows whatever the enquiry puts in this one model object.
        _tmScaffolders = (DCSTableModel) scaffolderEnq.getTM();
        tblScaffolders.setModel(_tmScaffolders);

        setTitle("Project Team Management");
        // The first load is unfiltered, which matches the checkbox, since it starts unticked.
        handleDisplayList(false);
        pack();
        // The packed size becomes the minimum, so the frame can be enlarged or maximised but never
        // shrunk below its packed layout.
        setMinimumSize(getSize());
        setResizable(true);
        setMaximizable(true);
        setIconifiable(true);
        setClosable(true);
    }


    /**
     * Builds the layout. jPanel1 holds the filter checkbox across the top, the scrolled table on
     * the left and the New/Edit/Delete column (jPanel3) on the right. The Finished button sits in
     * a bottom bar below jPanel1's container.
     */
    private void initComponents()
    {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        pnl_BottomNavigation = new JPanel();
        cmdFinished = new JButton();
        jPanel2 = new JPanel();
        jPanel1 = new JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblScaffolders = new JTable();
        jPanel3 = new JPanel();
        btnNew = new ie.galrirel.beans.NewButton();
        btnEdit = new ie.galrirel.beans.EditButton();
        btnDelete = new ie.galrirel.beans.DeleteButton();
        chkOnlyLeaders = new JCheckBox();

        getContentPane().setLayout(new java.awt.GridBagLayout());

        pnl_BottomNavigation.setBorder(BorderFactory.createEtchedBorder());
        pnl_BottomNavigation.setMinimumSize(new java.awt.Dimension(100, 34));
        pnl_BottomNavigation.setPreferredSize(new java.awt.Dimension(400, 34));
        cmdFinished.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/finish.png")));
        cmdFinished.setMnemonic('I');
        cmdFinished.setText("Finished");
        cmdFinished.setMargin(new java.awt.Insets(2, 2, 2, 2));
        cmdFinished.setMaximumSize(new java.awt.Dimension(82, 22));
        cmdFinished.setMinimumSize(new java.awt.Dimension(82, 22));
        cmdFinished.setPreferredSize(new java.awt.Dimension(85, 22));
        cmdFinished.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                cmdFinishedActionPerformed(evt);
            }
        });

        pnl_BottomNavigation.add(cmdFinished);

        // Row 1 puts the navigation bar below the main panel; it stretches only horizontally, so
        // extra height goes to the table area.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        getContentPane().add(pnl_BottomNavigation, gridBagConstraints);

        jPanel2.setLayout(new java.awt.GridBagLayout());

        jPanel1.setBorder(BorderFactory.createTitledBorder("Project Teams"));
        jPanel1.setLayout(new java.awt.GridBagLayout());

        // Clicks on the table are the only thing here that enables Edit and Delete and starts a
        // double-click edit.
        tblScaffolders.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                tblScaffoldersMouseClicked(evt);
            }
        });

        jScrollPane1.setViewportView(tblScaffolders);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // BOTH fill with weight 1.0 lets the table take all extra space when the frame is resized.
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(jScrollPane1, gridBagConstraints);

        jPanel3.setLayout(new java.awt.GridBagLayout());

        btnNew.setMaximumSize(new java.awt.Dimension(94, 26));
        btnNew.setMinimumSize(new java.awt.Dimension(94, 26));
        btnNew.setPreferredSize(new java.awt.Dimension(94, 26));
        btnNew.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnNewActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(21, 8, 3, 5);
        jPanel3.add(btnNew, gridBagConstraints);

        // Edit starts disabled and is enabled only after a click on a selected row.
        btnEdit.setEnabled(false);
        btnEdit.setMaximumSize(new java.awt.Dimension(94, 26));
        btnEdit.setMinimumSize(new java.awt.Dimension(94, 26));
        btnEdit.setPreferredSize(new java.awt.Dimension(94, 26));
        btnEdit.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnEditActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(2, 8, 3, 5);
        jPanel3.add(btnEdit, gridBagConstraints);

        // Delete follows the same rule as Edit: disabled until a row is clicked.
        btnDelete.setEnabled(false);
        btnDelete.setPreferredSize(new java.awt.Dimension(94, 26));
        btnDelete.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnDeleteActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(2, 8, 3, 5);
        jPanel3.add(btnDelete, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        jPanel1.add(jPanel3, gridBagConstraints);

        chkOnlyLeaders.setText("Show only team leaders");
        chkOnlyLeaders.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkOnlyLeaders.setMargin(new java.awt.Insets(0, 0, 0, 0));
        chkOnlyLeaders.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                chkOnlyLeadersItemStateChanged(evt);
            }
        });

        // Row 0 with gridwidth 2 places the checkbox above both the table and the button column.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 0);
        jPanel1.add(chkOnlyLeaders, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel2.add(jPanel1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(jPanel2, gridBagConstraints);

        pack();
    }//GEN-END:initComponents

    private void btnNewActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnNewActionPerformed
    {//GEN-HEADEREND:event_btnNewActionPerformed
        handleNewScaffolder();
    }//GEN-LAST:event_btnNewActionPerformed

    private void btnDeleteActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnDeleteActionPerformed
    {//GEN-HEADEREND:event_btnDeleteActionPerformed
        handleDeleteScaffolder();
    }//GEN-LAST:event_btnDeleteActionPerformed

    private void btnEditActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnEditActionPerformed
    {//GEN-HEADEREND:event_btnEditActionPerformed
        handleEditScaffolder();
    }//GEN-LAST:event_btnEditActionPerformed

    /**
     * Reacts to clicks only when a row is selected (getSelectedRow is -1 otherwise).
     */
    private void tblScaffoldersMouseClicked(MouseEvent evt)//GEN-FIRST:event_tblScaffoldersMouseClicked
    {//GEN-HEADEREND:event_tblScaffoldersMouseClicked
        // A single click enables Edit and Delete.
        if (evt.getClickCount() == 1 && tblScaffolders.getSelectedRow() >= 0)
        {
            btnEdit.setEnabled(true);
            btnDelete.setEnabled(true);
        }
        // Swing delivers a double click as a click count of 1 and then 2, so the buttons are
        // already on before the edit starts. The refresh after editing turns them off again.
        if (evt.getClickCount() == 2 && tblScaffolders.getSelectedRow() >= 0)
        {
            handleEditScaffolder();
        }
    }

    //GEN-LAST:event_tblScaffoldersMouseClicked

    private void chkOnlyLeadersItemStateChanged(ItemEvent evt)//GEN-FIRST:event_chkOnlyLeadersItemStateChanged
    {//GEN-HEADEREND:event_chkOnlyLeadersItemStateChanged
        // The list is filtered to leaders only while the box is ticked.
        handleDisplayList(evt.getStateChange() == ItemEvent.SELECTED);
    }//GEN-LAST:event_chkOnlyLeadersItemStateChanged

    /**
     * Hides and then disposes the frame. Nothing is saved here; changes are saved by the dialogs
     * and the delete handler.
     */
    private void cmdFinishedActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdFinishedActionPerformed
    {//GEN-HEADEREND:event_cmdFinishedActionPerformed
        setVisible(false);
        dispose();
    }//GEN-LAST:event_cmdFinishedActionPerformed

    /**
     * Opens an empty editor. After showMe returns, the list is reloaded with the checkbox's
     * current filter, so the new worker appears only if it matches that filter.
     */
    private void handleNewScaffolder()
    {
        EditScaffolderDlg dlg = new EditScaffolderDlg();
        dlg.showMe();
        handleDisplayList(chkOnlyLeaders.isSelected());
    }

    /**
     * Does nothing when no row is selected. Otherwise it opens the selected worker in the editor
     * and then reloads with the current filter.
     */
    private void handleEditScaffolder()
    {
        int selected = tblScaffolders.getSelectedRow();
        if (selected >= 0)
        {
            // Column 0's shadow value holds the Worker object behind the displayed row.
            Worker scaffolder = (Worker) _tmScaffolders.getShadowValueAt(selected, 0);
            new EditScaffolderDlg(scaffolder).showMe();
            handleDisplayList(chkOnlyLeaders.isSelected());
        }
    }

    /**
     * Deletes logically rather than physically: the Worker stays in storage with its deleted flag
     * set to "Y" and is saved. Does nothing when no row is selected.
     */
    private void handleDeleteScaffolder()
    {
        int selected = tblScaffolders.getSelectedRow();
        if (selected >= 0)
        {
            Worker scaffolder = (Worker) _tmScaffolders.getShadowValueAt(selected, 0);
            try
            {
                // The flag is set on the object and then persisted by save; if save fails, the
                // object keeps "Y" in memory.
                scaffolder.setDeleted("Y");
                scaffolder.save();
            } catch (JDataUserException e)
            {
                // The checked data exceptions are rethrown as JDataRuntimeException with the
                // worker's Nsuk in the message, so a failure leaves this button handler unchecked
                // and skips the refresh below.
                throw new JDataRuntimeException("Error saving scaffolder ID=" + scaffolder.getNsuk(), e);
            } catch (JDataNotFoundException e)
            {
                throw new JDataRuntimeException("Scaffolder ID=" + scaffolder.getNsuk() + " not found", e);
            }
            handleDisplayList(chkOnlyLeaders.isSelected());
        }
    }

    /**
     * This is the single refresh path. reset drops earlier parameters before onlyLeaders is set,
     * so each run uses only the current filter.
     */
    private void handleDisplayList(boolean onlyLeaders)
    {
        scaffolderEnq.reset();
        scaffolderEnq.setObject("onlyLeaders", onlyLeaders);
        scaffolderEnq.runEnquiry();
        // The rows have just been reloaded, so an old selection index could point at a different
        // worker. Clearing it and disabling Edit/Delete forces a fresh click before acting.
        tblScaffolders.clearSelection();
        btnEdit.setEnabled(false);
        btnDelete.setEnabled(false);
    }

    //GEN-BEGIN:variables
    private ie.galrirel.beans.DeleteButton btnDelete;
    private ie.galrirel.beans.EditButton btnEdit;
    private ie.galrirel.beans.NewButton btnNew;
    private JCheckBox chkOnlyLeaders;
    private JButton cmdFinished;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private javax.swing.JScrollPane jScrollPane1;
    private JPanel pnl_BottomNavigation;
    private JTable tblScaffolders;
    //GEN-END:variables
    private DCSTableModel _tmScaffolders;

}
