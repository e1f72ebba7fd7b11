/*
 * Shows a dialog listing additional documents, one row per bean, so the user can tick which ones
 * to print and then choose Print or Cancel. The constructor builds the Swing components, keeps the
 * caller's bean list and then swaps the table's placeholder model for a bean-backed model whose
 * only editable column is the print flag. A right click opens a popup that sets or clears the
 * print flag on every bean, and a double click opens the selected row's document from its URL. The
 * caller reads isPrinting after the dialog is disposed to learn whether Print was pressed.
 */
package ie.torletec.webaddressslink;

import ie.galrirel.Util;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.TableModelEditorManager;
import ie.galrirel.common.map.LinkedMap;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class DlgAdditionalDocumentsPrint extends DCSDialog {
    
    /**
     * Replaced in the constructor by the caller's list itself, not a copy, so print flags set on
     * these beans are seen by whoever holds that list.
     */
    private List<AdditionalDocumentBean> additionalDocuments = new ArrayList();
    /**
     * Starts false and becomes true only in the Print handler, so closing the window or pressing
     * Cancel both report false from isPrinting.
     */
    private boolean printAdditionalDocuments = false;
    /** Creates new form DlgAdditionalDocumentsPrint */
    public DlgAdditionalDocumentsPrint(List<AdditionalDocumentBean> additionalDocuments) {
        // initComponents must run first: it creates tblAdditionalDocuments, which init then gives
        // its real model built from the list assigned next.
        initComponents();
        this.additionalDocuments = additionalDocuments;
        init();
    }
    
    private void init() {
        setPreferredSize (600, 400); 
        
        // The editor below allows editing only at index 4, which is "Print", the fifth entry of
        // the column map, so reordering that map means changing the index too.
        BeanTableModel beanTableModel = new BeanTableModel(additionalDocuments, getAdditionalDocumentsColumns());
        beanTableModel.setEditorManager(new AdditionalDocumentsTableEditor());
        tblAdditionalDocuments.setModel(beanTableModel);
        // In this mode the table spreads any width change over every column, starting from the
        // preferred widths set next.
        tblAdditionalDocuments.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Must follow setModel, because the widths are measured from the rows of the bean model
        // rather than the placeholder.
        resizeColumnWidth(tblAdditionalDocuments);

    }
    
    /*
     * Resize column to width of content
     */
    public void resizeColumnWidth(JTable table) {
        // Measures only cell content, not the header: each column gets the widest rendered cell,
        // with 50 pixels as the floor. For example, cells of 30 and 120 give 120, while a column
        // whose cells are all under 50, or a table with no rows, gets 50.
        final TableColumnModel columnModel = table.getColumnModel();
        for (int column = 0; column < table.getColumnCount(); column++) {
            int width = 50; // Min width
            for (int row = 0; row < table.getRowCount(); row++) {
                TableCellRenderer renderer = table.getCellRenderer(row, column);
                Component comp = table.prepareRenderer(renderer, row, column);
                width = Math.max(comp.getPreferredSize().width, width);
            }
                columnModel.getColumn(column).setPreferredWidth(width);
        }
    }
    
    /**
     * Keys are the column headers shown in the table and values are the bean properties each
     * column reads.
     */
    private LinkedMap getAdditionalDocumentsColumns() {
        LinkedMap map = new LinkedMap();
        map.put("Plant", "pdesc");
        map.put("Reg", "cod");
        map.put("Serial No", "serial");
        map.put("Document", "fileName");
        map.put("Print", "print");
        return map;
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        popupSelectMenu = new javax.swing.JPopupMenu();
        menuItemSelectAll = new javax.swing.JMenuItem();
        menuItemDeselectAll = new javax.swing.JMenuItem();
        pnlPrintCancel = new javax.swing.JPanel();
        btnPrint = new javax.swing.JButton();
        btnCancel = new javax.swing.JButton();
        pnlTable = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblAdditionalDocuments = new javax.swing.JTable();

        // Each popup item has both a mouse and an action listener calling the same setter; since
        // both just assign the same flag to every bean, firing both gives the same result as
        // firing one.
        menuItemSelectAll.setText("Check All");
        menuItemSelectAll.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                menuItemSelectAllMouseClicked(evt);
            }
        });
        menuItemSelectAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemSelectAllActionPerformed(evt);
            }
        });
        popupSelectMenu.add(menuItemSelectAll);

        menuItemDeselectAll.setText("UnCheck All");
        menuItemDeselectAll.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                menuItemDeselectAllMouseClicked(evt);
            }
        });
        menuItemDeselectAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemDeselectAllActionPerformed(evt);
            }
        });
        popupSelectMenu.add(menuItemDeselectAll);

        // Closing the window disposes it without touching printAdditionalDocuments, which
        // therefore stays false.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Print Additonal Documents ?");
        getContentPane().setLayout(new java.awt.GridBagLayout());

        pnlPrintCancel.setLayout(new java.awt.GridBagLayout());

        btnPrint.setText("Print");
        btnPrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPrintActionPerformed(evt);
            }
        });
        pnlPrintCancel.add(btnPrint, new java.awt.GridBagConstraints());

        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });
        pnlPrintCancel.add(btnCancel, new java.awt.GridBagConstraints());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(1, 0, 1, 0);
        // Buttons go in row 1 with no weight, so all extra space goes to the table panel in row 0.
        getContentPane().add(pnlPrintCancel, gridBagConstraints);

        pnlTable.setLayout(new java.awt.GridBagLayout());

        // Placeholder four-by-four model; init replaces it with the bean model once this method
        // returns.
        tblAdditionalDocuments.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        tblAdditionalDocuments.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblAdditionalDocumentsMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tblAdditionalDocuments);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnlTable.add(jScrollPane1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(pnlTable, gridBagConstraints);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnPrintActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnPrintActionPerformed
        // Set before dispose so that isPrinting already reports true once the dialog is gone.
        printAdditionalDocuments = true;
        dispose();
    }//GEN-LAST:event_btnPrintActionPerformed

    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelActionPerformed
        printAdditionalDocuments = false;
        dispose();
    }//GEN-LAST:event_btnCancelActionPerformed

    /**
     * The two checks are independent: a double click of any button opens the selected row's
     * document, and a right-button click shows the select popup at the pointer, so a right double
     * click does both. The first click of a double click has a count of 1 and does nothing here.
     */
    private void tblAdditionalDocumentsMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tblAdditionalDocumentsMouseClicked
        if (evt.getClickCount() == 2) {
            handleViewDocument();
        }
            if (evt.getButton() == MouseEvent.BUTTON3) {
                popupSelectMenu.show(tblAdditionalDocuments, evt.getX(), evt.getY());
            }
    }//GEN-LAST:event_tblAdditionalDocumentsMouseClicked

    private void menuItemSelectAllMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_menuItemSelectAllMouseClicked
        setSelectStatusForAllItems(true);
    }//GEN-LAST:event_menuItemSelectAllMouseClicked

    private void menuItemDeselectAllMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_menuItemDeselectAllMouseClicked
        setSelectStatusForAllItems(false);
    }//GEN-LAST:event_menuItemDeselectAllMouseClicked

    private void menuItemSelectAllActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuItemSelectAllActionPerformed
        setSelectStatusForAllItems(true);
    }//GEN-LAST:event_menuItemSelectAllActionPerformed

    private void menuItemDeselectAllActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuItemDeselectAllActionPerformed
        setSelectStatusForAllItems(false);
    }//GEN-LAST:event_menuItemDeselectAllActionPerformed
    
    public boolean isPrinting() {
        return printAdditionalDocuments;
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        try {
            // Only switches the look and feel to Nimbus when it is installed; each failure type is
            // logged at SEVERE without rethrowing.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(DlgAdditionalDocumentsPrint.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(DlgAdditionalDocumentsPrint.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(DlgAdditionalDocumentsPrint.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(DlgAdditionalDocumentsPrint.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        //</editor-fold>
    }

    /**
     * Sets the same print flag on every bean in the list the dialog holds, which is the caller's
     * list; an empty list leaves nothing to change.
     */
    private void setSelectStatusForAllItems(boolean print) {
        for (AdditionalDocumentBean bean : additionalDocuments) {
            bean.setPrint(print);
        }
    }

    /**
     * Makes the table read-only except for column index 4, the print flag column.
     */
    class AdditionalDocumentsTableEditor implements TableModelEditorManager {

        @Override
        public boolean isCellEditable(int row, int col, TableModel source) {
            if (col == 4) {
                return true;
            }
            return false;
        }
    }

    public void handleViewDocument() {
        // The cast holds because the constructor's init installs a BeanTableModel before any click
        // can reach here.
        BeanTableModel additionalDocumentsTableModel = (BeanTableModel)tblAdditionalDocuments.getModel();
        // The bean is looked up by the selected row index, which for a double click is the row the
        // first click selected.
        AdditionalDocumentBean bean = (AdditionalDocumentBean)additionalDocumentsTableModel.getBean(tblAdditionalDocuments.getSelectedRow());
        try {
            Util.openWebpage(new URI(bean.getUrl().replace("file:////", "file://")));
        } catch (URISyntaxException ex) {
            // If the rewritten string is not a valid URI, the untouched URL is tried as a file URI
            // and handed to Util.open.
            File f = null;
            try {
                f = new File(new URI(bean.getUrl()));
            } catch (URISyntaxException uRISyntaxException) {
            }
            Util.open(f);
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnPrint;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JMenuItem menuItemDeselectAll;
    private javax.swing.JMenuItem menuItemSelectAll;
    private javax.swing.JPanel pnlPrintCancel;
    private javax.swing.JPanel pnlTable;
    private javax.swing.JPopupMenu popupSelectMenu;
    private javax.swing.JTable tblAdditionalDocuments;
    // End of variables declaration//GEN-END:variables
}
