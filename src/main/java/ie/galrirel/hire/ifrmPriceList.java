/*
 * Shows one tender's price list in a table inside an internal frame and lets the user print,
 * preview, e-mail or save it as CSV. The tender constructor fetches a table model from
 * PDesc.getPriceListTM, installs it in the table that initComponents builds, hides some columns
 * and sets cell renderers. Each toolbar handler builds a fresh rptPriceList around that same
 * shared model, and Cancel closes the frame through shutUpShop.
 */
package ie.galrirel.hire;

import com.incors.plaf.alloy.AlloyLookAndFeel;

import ie.galrirel.common.CellAlignment;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;

import javax.swing.table.TableColumn;

/**
 * Internal frame showing the price list for a tender, with
 * print, preview, e-mail and CSV export of the report.
 */
public class ifrmPriceList extends javax.swing.JInternalFrame
{
	/**
	 * Shared by the table and all four report handlers. Only the tender constructor sets it, so
	 * after the no-argument constructor it stays null.
	 */
	DCSTableModel model = null;
	
	/**
	 * Builds the form only, so the table keeps the placeholder model from initComponents.
	 */
	public ifrmPriceList()
	{
	    initComponents();
	}
	
	/**
	 * initComponents must run first because it creates tblPriceList. Its closing pack() would also
	 * override any size set before it, which is why setSize follows it.
	 */
	public ifrmPriceList(String tender)
	{
	    initComponents();
		
		/* Open at a fixed size */
		setSize(700,500);	
	    
	    /* Generate The DO */
	    model = PDesc.getPriceListTM(tender);
	    
	    /* Generate The Table */
	    tblPriceList.setModel(model);
	    
	    /* Hide the columns not shown on screen */
	    DCSUtils.hideColumn(tblPriceList,17);
	    // Indices are taken highest first. Keep that order when editing the list, since the
	    // positions used by the renderer steps below depend on what hideColumn leaves in the
	    // column model.
	    DCSUtils.hideColumn(tblPriceList,16);
	    DCSUtils.hideColumn(tblPriceList,15);
	    DCSUtils.hideColumn(tblPriceList,13);
	    DCSUtils.hideColumn(tblPriceList,12);
	    DCSUtils.hideColumn(tblPriceList,6);
	    DCSUtils.hideColumn(tblPriceList,5);	    
	    
	    // Of positions 0 to 17, these calls leave 3, 4, 7 to 11 and 14 unhidden.
	    DCSUtils.hideColumn(tblPriceList,2);
	    DCSUtils.hideColumn(tblPriceList,1);
	    DCSUtils.hideColumn(tblPriceList,0);
	    
	    /* Apply the alignment renderer to columns 2 to 7 */
        TableColumn column = null;
        // One renderer instance serves all six columns. setValue is given each column just before
        // the renderer is installed on it.
        CellAlignment rend = new CellAlignment();
        
        // getColumn takes a view position in the column model as hideColumn left it, which need
        // not equal the model index. Check both if the hidden set changes.
        column = tblPriceList.getColumnModel().getColumn(2);
        rend.setValue(column);
        column.setCellRenderer(rend);
        
        column = tblPriceList.getColumnModel().getColumn(3);
        rend.setValue(column);
        column.setCellRenderer(rend);
        
        column = tblPriceList.getColumnModel().getColumn(4);
        rend.setValue(column);
        column.setCellRenderer(rend);
        
        column = tblPriceList.getColumnModel().getColumn(5);
        rend.setValue(column);
        column.setCellRenderer(rend);
        
        column = tblPriceList.getColumnModel().getColumn(6);
        rend.setValue(column);
        column.setCellRenderer(rend);
        
        column = tblPriceList.getColumnModel().getColumn(7);
        rend.setValue(column);
        column.setCellRenderer(rend);
        
        // Clearing these locals does not detach the renderer, because the columns still hold it.
        column = null;
        rend = null;	    
	}
	
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        jScrollPane1 = new javax.swing.JScrollPane();
        tblPriceList = new javax.swing.JTable();
        jToolBar62 = new javax.swing.JToolBar();
        jButtonPrint = new javax.swing.JButton();
        jButtonPreview = new javax.swing.JButton();
        jButtonEmail = new javax.swing.JButton();
        jButtonSave = new javax.swing.JButton();
        jSeparator91 = new javax.swing.JSeparator();
        jButtonCancel = new javax.swing.JButton();

        // Grid rows are 0 for the toolbar, 1 for the separator, 2 for the table and 4 for Cancel,
        // with row 3 empty. Only the table cell has weights, so it takes all extra space on
        // resize.
        getContentPane().setLayout(new java.awt.GridBagLayout());

        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setTitle("Price List");
        // Placeholder model with six columns and four empty rows, shown until the tender
        // constructor replaces it.
        tblPriceList.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][]
            {
                {null, null, null, null, null, null},
                {null, null, null, null, null, null},
                {null, null, null, null, null, null},
                {null, null, null, null, null, null}
            },
            new String []
            {
                "Code", "Description", "This Month", "Last Year", "This YTD","Last YTD"
            }
        ));
        jScrollPane1.setViewportView(tblPriceList);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(jScrollPane1, gridBagConstraints);

        // Icons are loaded from the classpath under /toolbarButtonGraphics, so that resource
        // folder must be present at run time.
        jButtonPrint.setIcon(new javax.swing.ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Print16.gif")));
        jButtonPrint.setToolTipText("Print To Default System Printer");
        // Each listener only forwards the event to the matching private handler below.
        jButtonPrint.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonPrintActionPerformed(evt);
            }
        });
        jToolBar62.add(jButtonPrint);

        jButtonPreview.setIcon(new javax.swing.ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/PrintPreview16.gif")));
        jButtonPreview.setToolTipText("Print Preview");
        jButtonPreview.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonPreviewActionPerformed(evt);
            }
        });
        jToolBar62.add(jButtonPreview);

        jButtonEmail.setIcon(new javax.swing.ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SendMail16.gif")));
        jButtonEmail.setToolTipText("Send Report in PDF Format By E-Mail");
        jButtonEmail.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonEmailActionPerformed(evt);
            }
        });
        jToolBar62.add(jButtonEmail);

        jButtonSave.setIcon(new javax.swing.ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SaveAs16.gif")));
        jButtonSave.setToolTipText("Save Report As Comma Seperated");
        jButtonSave.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonSaveActionPerformed(evt);
            }
        });
        jToolBar62.add(jButtonSave);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // A span of three columns with horizontal fill stretches the toolbar across the full frame
        // width.
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        getContentPane().add(jToolBar62, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        getContentPane().add(jSeparator91, gridBagConstraints);

        // Cancel is not added to the toolbar and sits alone in grid row 4 with vertical insets.
        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonCancelActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new java.awt.Insets(17, 0, 11, 0);
        getContentPane().add(jButtonCancel, gridBagConstraints);

        // Sizes the frame to its components' preferred sizes. The tender constructor overrides
        // this with its fixed size.
        pack();
    }//GEN-END:initComponents
    
    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonCancelActionPerformed
    {//GEN-HEADEREND:event_jButtonCancelActionPerformed
        shutUpShop();
    }//GEN-LAST:event_jButtonCancelActionPerformed
    
    /**
     * Each report handler creates a new rptPriceList, so no report state carries over between
     * clicks. This one passes the frame itself to saveAsCSV.
     */
    private void jButtonSaveActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonSaveActionPerformed
    {//GEN-HEADEREND:event_jButtonSaveActionPerformed
        rptPriceList rpt = new rptPriceList();
        rpt.setTableModel(model);
        rpt.saveAsCSV(this);
    }//GEN-LAST:event_jButtonSaveActionPerformed
    
    /**
     * getDesktopPane returns null when the frame is not inside a desktop pane.
     */
    private void jButtonEmailActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonEmailActionPerformed
    {//GEN-HEADEREND:event_jButtonEmailActionPerformed
        rptPriceList rpt = new rptPriceList();
        rpt.setTableModel(model);
        rpt.sendByEmail(getDesktopPane());
    }//GEN-LAST:event_jButtonEmailActionPerformed
    
    /**
     * Print and preview differ only in the final call made on the report.
     */
    private void jButtonPrintActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonPrintActionPerformed
    {//GEN-HEADEREND:event_jButtonPrintActionPerformed
        rptPriceList rpt = new rptPriceList();
        rpt.setTableModel(model);
        rpt.printPDF(false);
    }//GEN-LAST:event_jButtonPrintActionPerformed
    
    private void jButtonPreviewActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonPreviewActionPerformed
    {//GEN-HEADEREND:event_jButtonPreviewActionPerformed
        rptPriceList rpt = new rptPriceList();
        rpt.setTableModel(model);
        rpt.previewPDF();
    }//GEN-LAST:event_jButtonPreviewActionPerformed
            
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonEmail;
    private javax.swing.JButton jButtonPreview;
    private javax.swing.JButton jButtonPrint;
    private javax.swing.JButton jButtonSave;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator91;
    private javax.swing.JToolBar jToolBar62;
    private javax.swing.JTable tblPriceList;
    // End of variables declaration//GEN-END:variables
    
    private void shutUpShop()
    {
        // A VetoableChangeListener can veto setClosed(true). The exception is ignored, so a vetoed
        // close leaves the frame open with no message.
        try
        {
            this.setClosed(true);
        }
        catch (java.beans.PropertyVetoException e)
        {
        }      
    }    
    
    private static AlloyLookAndFeel alloyLnF;
}
