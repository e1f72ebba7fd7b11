/*
 * A Swing panel that shows a table inside a tabbed pane, with a column of New, Edit, Delete and
 * Role buttons on its east side, and turns button presses and table double-clicks into
 * ActionEvents whose command is a string such as "NEW", "EDIT", "DELETE" or "ROLES". Those events
 * go to one registered ActionListener; for EDIT and DELETE on a DCSTableModel or TableSorter
 * model, the event source becomes the selected row's shadow value in column 0. Selection changes
 * and model changes both run updateButtonStatus, so Edit and Delete follow the editable flag and
 * whether a row is selected. Two button sets exist, a full-size one and a compact one, and
 * setIconsOnly chooses which is visible. addMeterTabbedPane adds more tabs, each with its own
 * table; the buttons and selection methods act only on the first table, tblDetails.
 */
package ie.torletec.hire.workshop.meters.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.TableModelFromTable;
import ie.galrirel.common.TableSorter;
import ie.torletec.hire.workshop.meters.bean.MeterTabbedPaneBean;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.TooManyListenersException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Registers itself as the selection listener of tblDetails, so every selection change re-runs
 * updateButtonStatus.
 */
public class PanelTabbedPaneDetailsTable extends JPanel implements ListSelectionListener
{
    /**
     * Gates New, Edit and Delete enabling and the double-click command; read by updateButtonStatus
     * and tblDetailsMouseClicked.
     */
    private boolean editable = true;
    /**
     * When false, setTableFocusability keeps the table unfocusable whatever its row count; when
     * true, the table is focusable only while it has rows.
     */
    private boolean tableFocusable = true;
    /**
     * A single shared instance, so setModel can remove it from the old model before adding it to
     * the new one; a fresh instance each time could not be removed.
     */
    private TableModelListener thisTableModelListener = new ThisTableModelListener();
    /**
     * Command fired on a qualifying double-click; EDIT by default, replaceable through
     * setDefaultDoubleClickEvent.
     */
    private String defaultDoubleClickEvent = "EDIT";

    /**
     * Changes only the full-size buttons: loads toolbar graphics from the classpath, or clears the
     * icons so only text shows; the compact buttons keep their icons.
     */
    public void setIconsVisible(boolean iconsVisible) {
        if(iconsVisible) {
            btnNew.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/New16.gif")));
            btnEdit.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Edit16.gif")));
            btnDelete.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Delete16.gif")));
        } else {
            btnNew.setIcon(null);
            btnEdit.setIcon(null);
            btnDelete.setIcon(null);
        }
    }
    
    /**
     * The two button panels are shown one at a time, so getIconsOnly can read the state from
     * panelSmall alone.
     */
    public void setIconsOnly(boolean iconsOnly) {
        panelSmall.setVisible(iconsOnly);
        panelBig.setVisible(!iconsOnly);
    }
    
    public boolean getIconsOnly() {
        return panelSmall.isVisible();
    }
    
    public PanelTabbedPaneDetailsTable()
    {
        // Must run first: every component field used below is created here.
        initComponents();
        
        
        
        tblDetails.getSelectionModel().addListSelectionListener(this);
        // Attached to the initial empty model; setModel later moves it to each new model.
        tblDetails.getModel().addTableModelListener(thisTableModelListener);
        // JTable fires a "model" property change whenever its model is replaced, including from
        // setModel, so focusability is re-evaluated for every new model.
        tblDetails.addPropertyChangeListener(new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent e)
            {
                if (e.getPropertyName().equalsIgnoreCase("MODEL"))
                {
                    setTableFocusability();
                }
            }
        });
        // With auto-creation on, JTable builds a new TableRowSorter each time its model is set, so
        // header clicks sort without extra code.
        tblDetails.setAutoCreateRowSorter(true);
        
       
        // The initial model has no rows, so Edit and Delete start disabled and the table starts
        // unfocusable.
        updateButtonStatus();
        setTableFocusability();
        // Role stays hidden until setRoleButtonVisible(true).
        btnRole.setVisible(false);
        
        // The full-size buttons are shown by default; setIconsOnly(true) swaps them.
        panelSmall.setVisible(false);
    }

    private javax.swing.JButton btnDelete;
    private javax.swing.JButton btnDeleteIcon;
    private javax.swing.JButton btnEdit;
    private javax.swing.JButton btnEditIcon;
    private javax.swing.JButton btnNew;
    private javax.swing.JButton btnNewIcon;
    private javax.swing.JButton btnRole;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JPanel panelBig;
    private javax.swing.JPanel panelSmall;
    private javax.swing.JTabbedPane tabbedDetailPane;
    private javax.swing.JTable tblDetails;

    /**
     * Builds the layout: the tabbed pane fills jPanel1 in the centre, and jPanel3 on the east
     * holds the compact and full-size button panels, each a one-column grid.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {

        jPanel1 = new javax.swing.JPanel();
        tabbedDetailPane = new javax.swing.JTabbedPane();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblDetails = new javax.swing.JTable();
        jPanel3 = new javax.swing.JPanel();
        panelSmall = new javax.swing.JPanel();
        btnNewIcon = new javax.swing.JButton();
        btnDeleteIcon = new javax.swing.JButton();
        btnEditIcon = new javax.swing.JButton();
        panelBig = new javax.swing.JPanel();
        btnNew = new javax.swing.JButton();
        btnEdit = new javax.swing.JButton();
        btnDelete = new javax.swing.JButton();
        btnRole = new javax.swing.JButton();

        setPreferredSize(new java.awt.Dimension(560, 404));
        setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new java.awt.BorderLayout());

        // Keeps keyboard focus off the scroll pane itself; only the table can take it, when
        // setTableFocusability allows.
        jScrollPane1.setFocusable(false);

        // Starting model: zero rows and a single column with a blank header.
        tblDetails.setModel(new DefaultTableModel(new Object[][]{}, new String[]{" "}));
        tblDetails.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                tblDetailsMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tblDetails);

        // Placeholder tab; its title "No Meters" is the text that
        // handleRemovingNoMeterTabIfNecessary checks for.
        tabbedDetailPane.addTab("No Meters", jScrollPane1);

        jPanel1.add(tabbedDetailPane, BorderLayout.CENTER);

        add(jPanel1, BorderLayout.CENTER);

        // GridLayout(0, 1) means any number of rows in one column, so the buttons stack vertically
        // at equal size.
        panelSmall.setLayout(new java.awt.GridLayout(0, 1));

        // Compact buttons are fixed at 22x20 with zero margins.
        btnNewIcon.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_new.png")));
        btnNewIcon.setText("New");
        btnNewIcon.setToolTipText("Create a New Item");
        btnNewIcon.setFocusable(false);
        btnNewIcon.setHorizontalAlignment(SwingConstants.LEFT);
        btnNewIcon.setMargin(new Insets(0, 0, 0, 0));
        btnNewIcon.setMaximumSize(new java.awt.Dimension(22, 20));
        btnNewIcon.setMinimumSize(new java.awt.Dimension(22, 20));
        btnNewIcon.setPreferredSize(new java.awt.Dimension(22, 20));
        btnNewIcon.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnNewIconActionPerformed(evt);
            }
        });

        panelSmall.add(btnNewIcon);

        btnDeleteIcon.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_delete.png")));
        btnDeleteIcon.setToolTipText("Delete Selected Item");
        btnDeleteIcon.setFocusable(false);
        btnDeleteIcon.setHorizontalAlignment(SwingConstants.LEFT);
        btnDeleteIcon.setMargin(new Insets(0, 0, 0, 0));
        btnDeleteIcon.setMaximumSize(new java.awt.Dimension(22, 20));
        btnDeleteIcon.setMinimumSize(new java.awt.Dimension(22, 20));
        btnDeleteIcon.setPreferredSize(new java.awt.Dimension(22, 20));
        btnDeleteIcon.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnDeleteIconActionPerformed(evt);
            }
        });

        panelSmall.add(btnDeleteIcon);

        btnEditIcon.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_edit.png")));
        btnEditIcon.setText("Edit");
        btnEditIcon.setToolTipText("Edit Selected Item");
        btnEditIcon.setFocusable(false);
        btnEditIcon.setHorizontalAlignment(SwingConstants.LEFT);
        btnEditIcon.setMargin(new Insets(0, 1, 0, 0));
        btnEditIcon.setMaximumSize(new java.awt.Dimension(22, 20));
        btnEditIcon.setMinimumSize(new java.awt.Dimension(22, 20));
        btnEditIcon.setPreferredSize(new java.awt.Dimension(22, 20));
        btnEditIcon.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnEditIconActionPerformed(evt);
            }
        });

        panelSmall.add(btnEditIcon);

        jPanel3.add(panelSmall);

        panelBig.setLayout(new java.awt.GridLayout(0, 1));

        btnNew.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_new.png")));
        btnNew.setText("New");
        btnNew.setToolTipText("Create a New Item");
        btnNew.setFocusable(false);
        btnNew.setHorizontalAlignment(SwingConstants.LEFT);
        btnNew.setMargin(new Insets(2, 2, 3, 2));
        btnNew.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnNewActionPerformed(evt);
            }
        });

        panelBig.add(btnNew);

        btnEdit.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_edit.png")));
        btnEdit.setText("Edit");
        btnEdit.setToolTipText("Edit Selected Item");
        btnEdit.setFocusable(false);
        btnEdit.setHorizontalAlignment(SwingConstants.LEFT);
        btnEdit.setMargin(new Insets(2, 3, 3, 2));
        btnEdit.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnEditActionPerformed(evt);
            }
        });

        panelBig.add(btnEdit);

        btnDelete.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_delete.png")));
        btnDelete.setText("Delete");
        btnDelete.setToolTipText("Delete Selected Item");
        btnDelete.setFocusable(false);
        btnDelete.setHorizontalAlignment(SwingConstants.LEFT);
        btnDelete.setMargin(new Insets(2, 2, 3, 2));
        btnDelete.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnDeleteActionPerformed(evt);
            }
        });

        panelBig.add(btnDelete);

        btnRole.setText("Role");
        btnRole.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnRoleActionPerformed(evt);
            }
        });

        panelBig.add(btnRole);

        jPanel3.add(panelBig);

        add(jPanel3, BorderLayout.EAST);

    }//GEN-END:initComponents

    /**
     * Full-size and compact buttons fire identical commands, so a listener cannot tell which one
     * was pressed.
     */
    private void btnDeleteActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnDeleteActionPerformed
    {//GEN-HEADEREND:event_btnDeleteActionPerformed
        fireActionEvent("DELETE");
    }//GEN-LAST:event_btnDeleteActionPerformed

    private void btnEditActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnEditActionPerformed
    {//GEN-HEADEREND:event_btnEditActionPerformed
        fireActionEvent("EDIT");
    }//GEN-LAST:event_btnEditActionPerformed

    private void btnNewActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnNewActionPerformed
    {//GEN-HEADEREND:event_btnNewActionPerformed
        fireActionEvent("NEW");
    }//GEN-LAST:event_btnNewActionPerformed

    private void tblDetailsMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_tblDetailsMouseClicked
    {//GEN-HEADEREND:event_tblDetailsMouseClicked
        // Example: with Edit hidden by setEditVisible(false), btnEdit is disabled, so a
        // double-click fires nothing even if the default command was changed to something other
        // than EDIT.
        if (evt.getButton() == MouseEvent.BUTTON1 && evt.getClickCount() == 2 && editable
                && btnEdit.isEnabled() && getSelectedRow() != -1)
        {
            fireActionEvent(defaultDoubleClickEvent);
        }
    }//GEN-LAST:event_tblDetailsMouseClicked

    private void btnDeleteIconActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnDeleteIconActionPerformed
    {//GEN-HEADEREND:event_btnDeleteIconActionPerformed
        fireActionEvent("DELETE");
    }//GEN-LAST:event_btnDeleteIconActionPerformed

    private void btnEditIconActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnEditIconActionPerformed
    {//GEN-HEADEREND:event_btnEditIconActionPerformed
        fireActionEvent("EDIT");
    }//GEN-LAST:event_btnEditIconActionPerformed

    private void btnNewIconActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnNewIconActionPerformed
    {//GEN-HEADEREND:event_btnNewIconActionPerformed
        fireActionEvent("NEW");
    }//GEN-LAST:event_btnNewIconActionPerformed

    private void btnRoleActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnRoleActionPerformed
    {//GEN-HEADEREND:event_btnRoleActionPerformed
        fireActionEvent("ROLES");
    }//GEN-LAST:event_btnRoleActionPerformed
    /**
     * Holds at most one listener; transient, so it is not serialised with the panel.
     */
    private transient ActionListener actionListener = null;

    /**
     * Default ordering is ascending on model column 0, which the new model must have once it holds
     * rows, since setSortKeys rejects a column outside the model.
     */
    public void setModel(TableModel tm)
    {
        RowSorter.SortKey key = new RowSorter.SortKey(0, SortOrder.ASCENDING);
        java.util.List<RowSorter.SortKey> keys = new ArrayList<RowSorter.SortKey>();
        keys.add(key);
        this.setModel(tm, keys);
    }

    public void setModel(TableModel model, List<RowSorter.SortKey> key)
    {
        // A null key list also turns off automatic sorter creation, so the table keeps model order
        // and header clicks no longer sort.
        if (key == null)
        {
            tblDetails.setAutoCreateRowSorter(false);
            tblDetails.setRowSorter(null);
        }
        TableModel oldModel = tblDetails.getModel();
        if (oldModel != null)
        {
            oldModel.removeTableModelListener(thisTableModelListener);
        }

        // Drops the sorter built on the old model before the swap; with auto-creation off, JTable
        // would otherwise keep that sorter against the new model.
        tblDetails.setRowSorter(null);
        tblDetails.setModel(model);
        // An empty model is left unsorted; with three rows and key [column 0 ascending], sort
        // rebuilds the sorter and orders by the first column.
        if (model.getRowCount() > 0 && key != null)
        {
            sort(key);
        }
        model.addTableModelListener(thisTableModelListener);
        // An empty new model leaves the table unfocusable.
        tblDetails.setFocusable(tblDetails.getRowCount() > 0);

    }

    /**
     * Same default as setModel(tm): ascending on column 0.
     */
    public void sort()
    {
        java.util.List keys = new ArrayList();
        RowSorter.SortKey key = new RowSorter.SortKey(0, SortOrder.ASCENDING);
        keys.add(key);
        sort(keys);
    }

    /**
     * Each call builds a fresh TableRowSorter on the current model and discards any previous sort
     * state; an empty key list leaves rows in model order while header clicks still sort.
     */
    public void sort(List<RowSorter.SortKey> keys)
    {

        tblDetails.setRowSorter(null);
        TableRowSorter sorter = new TableRowSorter(tblDetails.getModel());
        tblDetails.setRowSorter(sorter);

        if (sorter != null && keys.size() > 0)
        {
            sorter.setSortKeys(keys);
        }
    }

    public TableModel getModel()
    {
        return tblDetails.getModel();
    }

    /**
     * Returns the table model that has been sorted.
     */
    public TableModel getSortedModel()
    {
        return new TableModelFromTable(tblDetails).getSortedModel();
    }

    /**
     * Returns a model index, not a view index, so callers can read the model directly. Example:
     * three rows shown in reverse order, view row 0 selected, gives model row 2. No selection, or
     * an index beyond the row count, gives -1.
     */
    public int getSelectedRow()
    {
        int row = tblDetails.getSelectedRow();
        if (row > -1 && row < tblDetails.getRowCount())
        {
            return tblDetails.convertRowIndexToModel(row);
        } else
        {
            return -1;
        }
    }

    /**
     * Converts each selected view row to its model index; an empty selection gives an empty array.
     */
    public int[] getSelectedRows()
    {
        int[] rows = tblDetails.getSelectedRows();
        int[] modelRows = new int[rows.length];
        for (int i = 0; i < rows.length; i++)
        {
            modelRows[i] = tblDetails.convertRowIndexToModel(rows[i]);
        }
        return modelRows;
    }

    public void setEditable(boolean editable)
    {
        // Button states are refreshed immediately rather than waiting for the next selection or
        // model change.
        this.editable = editable;
        updateButtonStatus();
    }

    public boolean getEditable()
    {
        return this.editable;
    }

    public void valueChanged(ListSelectionEvent e)
    {
        // Runs for every selection event, including the intermediate ones while a drag is still in
        // progress.
        updateButtonStatus();
    }

    /**
     * New and its compact twin follow the editable flag. Edit and Delete are enabled only for a
     * valid selection in editable mode, and Edit only while it is visible.
     */
    private void updateButtonStatus()
    {
        
        btnNew.setEnabled(editable);
        btnNewIcon.setEnabled(editable);
        btnNew.setFocusable(editable);
        btnNewIcon.setFocusable(editable);
        // Model index from getSelectedRow; -1 when nothing is selected.
        int selectedRow = getSelectedRow();
        boolean enableIt = false;
        // Example: editable, 3 rows, row 1 selected gives enableIt true; no selection or editable
        // false gives false.
        if (tblDetails.getRowCount() > 0 && selectedRow > -1
                && selectedRow < tblDetails.getRowCount() && editable)
        {
            enableIt = true;
        }
      // A hidden Edit button stays disabled, which also blocks the double-click path in
      // tblDetailsMouseClicked.
      boolean editEnableIt = enableIt && btnEdit.isVisible();
      boolean deleteEnableIt=enableIt;
        
        btnEdit.setEnabled(editEnableIt);
        btnEditIcon.setEnabled(editEnableIt);
        btnEdit.setFocusable(editEnableIt);
        btnEditIcon.setFocusable(editEnableIt);
        
        btnDelete.setEnabled(deleteEnableIt);
        btnDeleteIcon.setEnabled(deleteEnableIt);
        btnDelete.setFocusable(deleteEnableIt);
        btnDeleteIcon.setFocusable(deleteEnableIt);
    }

    /**
     * Example: tableFocusable true with 0 rows gives unfocusable; with 5 rows, focusable. Called
     * for each model replacement and each model change event.
     */
    private void setTableFocusability()
    {
        if (tableFocusable)
        {
            tblDetails.setFocusable(tblDetails.getRowCount() > 0);
        } else
        {
            tblDetails.setFocusable(false);
        }
    }

    /** Fires an event from the details panel */
    protected void fireActionEvent(String Button)
    {
        TableModel tm = getModel();
        Object source = this;
        // Only EDIT and DELETE carry a row object as source; NEW, ROLES and any custom
        // double-click command use the panel itself.
        if (Button.equals("EDIT") || Button.equals("DELETE"))
        {

            if (tm instanceof DCSTableModel)
            {
                DCSTableModel dcstm = (DCSTableModel) tm;
                int row = getSelectedRow();
                // With a DCSTableModel and no selection, a warning box is shown and no event is
                // fired.
                if(row < 0)
                {
                    Helper.msgBoxI(this, "Please select a row to edit", "Warning" );
                    return;
                }
                // The shadow value at the selected model row, column 0, becomes the source; if
                // that value is null, the JTable is used instead.
                source = dcstm.getShadowValueAt(row, 0);
                if (source == null)
                {
                    source = tblDetails;
                }
            }


            if (tm instanceof TableSorter)
            {
                TableSorter ts = (TableSorter) tm;
                int row = getSelectedRow();
                source = ts.getShadowValueAt(row, 0);
                if (source == null)
                {
                    source = tblDetails;
                }
            }
        }
        // The listener tells buttons apart by getActionCommand(), which holds the Button string.
        fireActionEvent(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, Button));
    }

    /** Fires an action event to the registered listener */
    protected void fireActionEvent(ActionEvent event)
    {
        // With no listener registered, the event is dropped.
        if (actionListener != null)
        {
            actionListener.actionPerformed(event);
        }
    }

    public synchronized void addActionListener(ActionListener listener)
            throws TooManyListenersException
    {
        // Unicast: a second registration throws until removeActionListener clears the slot.
        if (actionListener != null)
        {
            throw new TooManyListenersException();
        }
        actionListener = listener;
    }

    public synchronized void removeActionListener(ActionListener listener)
    {
        // Clears the single listener slot, so a later addActionListener succeeds.
        actionListener = null;
    }
    /**
     * These texts are kept for the getters; each setter relabels only the full-size button, and
     * the compact buttons keep their fixed text.
     */
    private String editViewText;
    private String newViewText;
    private String deleteViewText;

    public String getEditViewText()
    {
        return editViewText;
    }

    public void setEditViewText(String editViewText)
    {
        this.editViewText = editViewText;
        btnEdit.setText(editViewText);
    }

    public String getNewViewText()
    {
        return newViewText;
    }

    public void setNewViewText(String newViewText)
    {
        this.newViewText = newViewText;
        btnNew.setText(newViewText);
    }

    public String getDeleteViewText()
    {
        return deleteViewText;
    }

    public void setDeleteViewText(String deleteViewText)
    {
        this.deleteViewText = deleteViewText;
        btnDelete.setText(deleteViewText);
    }

    public JTable getTable()
    {
        return this.tblDetails;
    }

    /**
     * Enabling follows visibility here, but the next updateButtonStatus call recomputes it from
     * the selection and editable flag.
     */
    public void setEditVisible(boolean visible)
    {
        btnEdit.setVisible(visible);
        btnEditIcon.setVisible(visible);
        btnEdit.setEnabled(visible);
        btnEditIcon.setEnabled(visible);
    }

    public boolean getEditVisible()
    {
        return btnEdit.isVisible();
    }

    /**
     * Changes visibility only; enabling is still decided by updateButtonStatus.
     */
    public void setNewVisible(boolean visible)
    {
        btnNew.setVisible(visible);
        btnNewIcon.setVisible(visible);
    }

    public void setNewEnabled(boolean enabled)
    {
        // Affects only the full-size New button, and the next updateButtonStatus call (from a
        // selection, model change or setEditable) resets it to the editable flag.
        btnNew.setEnabled(enabled);
    }

    public void setDeleteVisible(boolean visible)
    {
        btnDelete.setVisible(visible);
        btnDeleteIcon.setVisible(visible);
    }

    public boolean getDeleteVisible()
    {
        return btnDelete.isVisible();
    }

    /** Sets whether the table may take the focus. */
    public void setFocusableTable(boolean focusable)
    {
        // The stored flag makes later model and row changes respect this choice; passing true
        // makes the table focusable now even when empty, until the next change recomputes
        // focusability from the row count.
        tableFocusable = focusable;
        tblDetails.setFocusable(focusable);
    }

    /**
     * @return whether the table is focusable
     */
    public boolean getFocusableTable()
    {
        // Reports the table's actual state, not the stored flag: with the flag true and zero rows,
        // this returns false after any model change.
        return tblDetails.isFocusable();
    }

        public void addMeterTabbedPane(MeterTabbedPaneBean meterTabbedPaneBean) {
        // A bean without a BeanTableModel adds no tab; otherwise the tab is appended after the
        // existing ones, and the "No Meters" tab is left in place.
        if(meterTabbedPaneBean.getBeanTableModel() == null)
        {
            return;
        }
        JScrollPane newScrollPane = createTabDetailComponent( meterTabbedPaneBean.getBeanTableModel());
        
        tabbedDetailPane.addTab(meterTabbedPaneBean.getTabbedPaneHeader(), newScrollPane);
    }

    private void handleRemovingNoMeterTabIfNecessary() {
        // With no tabs there is nothing to check; otherwise only the first tab is examined and
        // removed if it carries the placeholder title.
        if(tabbedDetailPane.getTabCount() == 0)
        {
            return;
        }
            if(tabbedDetailPane.getTitleAt(0).equals("No Meters"))
            {
                tabbedDetailPane.removeTabAt(0);
            }
    }

    /**
     * Builds a separate JTable with its own automatic row sorter; it has no selection, model or
     * mouse listeners from this panel.
     */
    private JScrollPane createTabDetailComponent(BeanTableModel beanTableModel) {
        JScrollPane scrollPane = new JScrollPane();
        JTable tblScrollPane = new JTable();
        
        scrollPane.setFocusable(false);

        tblScrollPane.setModel(beanTableModel);
        tblScrollPane.setAutoCreateRowSorter(true);
        scrollPane.setViewportView(tblScrollPane);
        JScrollBar vertical = scrollPane.getVerticalScrollBar();
        // Sets the vertical scroll bar to its current maximum.
        vertical.setValue(vertical.getMaximum());
        return scrollPane;
    }

    /**
     * Any model change, such as inserted, deleted or updated rows, re-evaluates button states and
     * table focusability; shared through thisTableModelListener.
     */
    class ThisTableModelListener implements TableModelListener
    {

        @Override
        public void tableChanged(TableModelEvent e)
        {
            updateButtonStatus();
            setTableFocusability();
        }
    }

    public void setDefaultDoubleClickEvent(String aString)
    {
        // Any string is accepted and fired as the command; only EDIT and DELETE get a row object
        // as the event source.
        this.defaultDoubleClickEvent = aString;
    }

    public void setRoleButtonVisible(boolean visible)
    {
        btnRole.setVisible(visible);
    }

    /**
     * Exposes the tabbed pane so callers can add, remove or select tabs directly.
     */
    public JTabbedPane getTabbedDetailPane() {
        return tabbedDetailPane;
    }
}
