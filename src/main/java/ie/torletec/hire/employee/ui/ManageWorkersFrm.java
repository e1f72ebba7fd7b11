/*
 * Internal frame that lists workers in a table, filtered by a role combo and a "Show deleted"
 * checkbox, and lets the user add, edit or mark workers deleted. The constructor builds the
 * widgets, then init fills the role combo, with an "All" entry first, and runs the first load.
 * Checking or unchecking the box, picking a role, and each successful save or delete call
 * handlePopulate. It builds the SQL and a table model inside a DCSSwingWorker and hands the model
 * back through a "model" property change, which installs it in pnlWorkers. The panel's NEW, EDIT
 * and DELETE commands go to handleNewWorker, handleEditWorker and handleDeleteWorker.
 */
package ie.torletec.hire.employee.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSSwingWorker;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.employee.data.WorkerRole;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.TooManyListenersException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog to manage employees
 */
public class ManageWorkersFrm extends DCSInternalFrame {

    /**
     * Role chosen by the String constructor; it stays null with the no-arg constructor. It
     * preselects the combo and is added to every new worker, and it does not follow later combo
     * changes.
     */
    private WorkerRole _restrictRole = null;
    /**
     * Combo model whose shadow values are WorkerRole objects; handlePopulate reads the selected
     * shadow to decide the role filter.
     */
    private DCSComboBoxModel _cbmRoles = null;
    /* The combo model with (worker) roles */

    private JComboBox cboRoles;

    private JCheckBox chkIncludeDeleted;

    private JButton cmdFinished;
    private JLabel jLabel1;

    private JPanel pnlSearch;
    private PanelDetailsTable pnlWorkers;
    private JPanel pnl_BottomNavigation;

    /**
     * Constructor
     */
    public ManageWorkersFrm() {
        initComponents();
        init();
    }

    /**
     * Constructor
     * @param role name of the role the new employees get and the list starts filtered by
     */
    public ManageWorkersFrm(String role) {
        initComponents();
        try {
            // The lookup runs before init so that init can preselect the role; an unknown name is
            // rethrown unchecked and the frame is never finished.
            this._restrictRole = WorkerRole.getRoleByName(role);
        } catch (JDataNotFoundException e) {
            throw new WrappedException(e);
        }

        init();
    }

    private void init() {
        this._cbmRoles = WorkerRole.getET().getComboModel("role", true);
        // The "All" entry at index 0 has a null shadow, so choosing it, or starting with a null
        // _restrictRole, gives the unfiltered query.
        this._cbmRoles.insertElementAt("All", null, 0);
        this._cbmRoles.setSelectedViaShadow(_restrictRole);
        this.cboRoles.setModel(_cbmRoles);

        // Loads the list once explicitly; later reloads come only from the listeners and the edit
        // and delete handlers.
        handlePopulate();

        pack();
        // Pins the minimum to the packed size so the frame cannot shrink below its first layout.
        setMinimumSize(getSize());
        setResizable(true);
        setMaximizable(true);
        setIconifiable(true);
        setClosable(true);
    }


    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    // //GEN-BEGIN:initComponents
    private void initComponents()
    {
        pnl_BottomNavigation = new JPanel();
        cmdFinished = new JButton();
        pnlWorkers = new PanelDetailsTable();
        pnlSearch = new JPanel();
        chkIncludeDeleted = new JCheckBox();
        jLabel1 = new JLabel();
        cboRoles = new JComboBox<>();

        getContentPane().setLayout(new GridBagLayout());

        pnl_BottomNavigation.setBorder(BorderFactory.createEtchedBorder());
        pnl_BottomNavigation.setMinimumSize(new Dimension(100, 34));
        pnl_BottomNavigation.setPreferredSize(new Dimension(400, 34));
        cmdFinished.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/finish.png")));
        cmdFinished.setMnemonic('I');
        cmdFinished.setText("Finished");
        cmdFinished.setMargin(new Insets(2, 2, 2, 2));
        cmdFinished.setMaximumSize(new Dimension(82, 22));
        cmdFinished.setMinimumSize(new Dimension(82, 22));
        cmdFinished.setPreferredSize(new Dimension(85, 22));
        cmdFinished.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmdFinishedActionPerformed(evt);
            }
        });

        pnl_BottomNavigation.add(cmdFinished);

        // Bottom bar sits in row 2 across two columns and stretches only horizontally.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        getContentPane().add(this.pnl_BottomNavigation, gridBagConstraints);

        this.pnlWorkers.setBorder(BorderFactory.createTitledBorder("Employees"));
        // addActionListener can refuse a listener with TooManyListenersException; here the trace
        // is printed and construction continues, so the table's commands would then reach nothing.
        try {
            this.pnlWorkers.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    pnlWorkersActionPerformed(evt);
                }
            });

        } catch (TooManyListenersException e) {
            e.printStackTrace();
        }
        // Table in row 1 takes all spare width and height.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(this.pnlWorkers, gridBagConstraints);

        this.pnlSearch.setLayout(new GridBagLayout());

        this.pnlSearch.setBorder(BorderFactory.createEtchedBorder());
        this.chkIncludeDeleted.setText("Show deleted");
        this.chkIncludeDeleted.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.chkIncludeDeleted.setMargin(new Insets(0, 0, 0, 0));
        this.chkIncludeDeleted.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                chkIncludeDeletedItemStateChanged(evt);
            }
        });

        // Checkbox goes on the second row of the search panel, spanning the label and combo
        // columns.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(4, 4, 4, 0);
        this.pnlSearch.add(this.chkIncludeDeleted, gridBagConstraints);

        this.jLabel1.setText("With Role");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(4, 4, 0, 0);
        this.pnlSearch.add(this.jLabel1, gridBagConstraints);

        this.cboRoles.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                cboRolesItemStateChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 0, 0);
        this.pnlSearch.add(this.cboRoles, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        getContentPane().add(this.pnlSearch, gridBagConstraints);

        pack();
    }// //GEN-END:initComponents

    private void pnlWorkersActionPerformed(ActionEvent evt) {//GEN-FIRST:event_pnlWorkersActionPerformed


        // EDIT and DELETE expect the event source to be the selected Worker; any other command is
        // ignored.
        if("NEW".equals(evt.getActionCommand()))
        {
            handleNewWorker();
        }
        else if("EDIT".equals(evt.getActionCommand()))
        {
            Worker w = (Worker) evt.getSource();
            handleEditWorker(w);
        }
        else if("DELETE".equals(evt.getActionCommand()))
        {
            Worker w = (Worker) evt.getSource();
            handleDeleteWorker(w);
        }

    }//GEN-LAST:event_pnlWorkersActionPerformed

    private void chkIncludeDeletedItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_chkIncludeDeletedItemStateChanged


        switch(evt.getStateChange())
        {
            // Both states reload, since either one toggles the deleted filter in the query.
            case (ItemEvent.SELECTED):
            case (ItemEvent.DESELECTED):
                handlePopulate();
                break;
        }

    }//GEN-LAST:event_chkIncludeDeletedItemStateChanged

    private void cboRolesItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_cboRolesItemStateChanged


        // A combo change fires DESELECTED for the old item and SELECTED for the new one; reacting
        // only to SELECTED keeps it to one query per change.
        if(evt.getStateChange() == ItemEvent.SELECTED)
        {
            handlePopulate();
        }

    }//GEN-LAST:event_cboRolesItemStateChanged

    private void cmdFinishedActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdFinishedActionPerformed


        setVisible(false);
        dispose();

    }//GEN-LAST:event_cmdFinishedActionPerformed

    /*
     * Populate the employee list.
     */
    private void handlePopulate() {
        DCSSwingWorker thr = new DCSSwingWorker() {
            private DCSTableModel _tm;

            @Override
            public Object nonGui() {
                String[] headings = {"Name", "Deleted"};
                Class[] types = {String.class, Boolean.class};
                assert headings.length == types.length;
                // Two visible columns, plus one hidden "worker" value per row holding the Worker
                // itself.
                _tm = new DCSTableModel(headings, types, new String[]{"worker"}, new Class[]{Worker.class});

                StringBuffer sql = new StringBuffer();
                StringBuffer clause = new StringBuffer();
                // Null here means "All" is selected.
                WorkerRole restr = (WorkerRole) _cbmRoles.getSelectedShadow();

                // Example: role with nsuk 7 and deleted hidden gives "...from worker w,
                // worker_role_map m, worker_role r where w.nsuk=m.worker_id and r.nsuk=m.role_id
                // and r.nsuk=7 and deleted='N' order by w.name asc"; "All" with deleted shown
                // gives "Select distinct w.* from worker w order by w.name asc".
                if (restr == null) {
                    sql.append("Select distinct w.* from worker w");
                } else {
                    sql.append("Select distinct w.* from worker w, worker_role_map m, worker_role r ");
                    clause.append("where w.nsuk=m.worker_id and r.nsuk=m.role_id ");
                }

                if (restr != null) {
                    // The join clause is already present whenever restr is set, so this always
                    // appends with " and ".
                    clause.append(clause.length() == 0 ? " where " : " and ").append("r.nsuk=").append(restr.getNsuk());
                }


                if (!chkIncludeDeleted.isSelected()) {
                    // The clause length check picks " where " when no role join was written, e.g.
                    // "from worker w where deleted='N'".
                    clause.append(clause.length() == 0 ? " where " : " and ").append("deleted='N'");
                }
                sql.append(clause).append(" order by w.name asc");
                System.out.println("SQL : " + sql);
                List<Worker> workers = Worker.getET().buildListFromSQL(sql.toString());
                for (Worker w : workers) {
                    Object[] data = new Object[headings.length];
                    data[0] = w.getName();
                    // Shows true only for exactly "Y"; any other value, null included, shows
                    // false.
                    data[1] = "Y".equals(w.getDeleted());
                    _tm.addDataRow(data, new Object[]{w});
                }
                // The result travels in _tm, not in the return value.
                return null;
            }

            public void postGui() {
                // The listener below reads only the new value; the table passed as the old value
                // is not used.
                firePropertyChange("model", pnlWorkers.getTable(), _tm);
            }
        };
        // Registered before go() so the "model" event cannot be missed.
        thr.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if ("model".equals(evt.getPropertyName())) {
                    pnlWorkers.setModel((DCSTableModel) evt.getNewValue());
                }
            }
        });
        thr.go();
    }

    private void handleNewWorker() {
        Worker w = new Worker();
        // A new worker starts with the frame's restricted role, if any, before the edit dialog
        // opens.
        if (_restrictRole != null) {
            w.addRole(_restrictRole);
        }
        handleEditWorker(w);
    }

    private void handleEditWorker(Worker w) {
        // A null worker does nothing. The list reloads only when isSaved() reports true once
        // showMe returns.
        if (w != null) {
            EditWorkerDlg dlg = new EditWorkerDlg(w);
            dlg.showMe();
            if (dlg.isSaved()) {
                handlePopulate();
            }
        }
    }

    /*
     * Marks the employee as deleted and updates the database
     */
    private void handleDeleteWorker(Worker w) {
        // Deletion only sets the flag to "Y" and saves; the row stays in the database and drops
        // out of the list on reload unless "Show deleted" is checked. Cancel leaves the worker
        // untouched.
        if (w != null) {
            boolean reallyDelete = Helper.msgBoxOKCancel(this, "Delete worker " + w.getName() + "?", "Delete?");
            if (reallyDelete) {
                w.setDeleted("Y");
                try {
                    w.save();

                    // Now repopulate to show the removed item.
                    handlePopulate();

                } catch (JDataUserException e) {
                    // If saving fails, the in-memory worker keeps "Y" and the list is not
                    // reloaded.
                    throw new WrappedException(e);
                }
            }
        }
    }
}
