/*
 * Lists every Source record in a four-column table and lets the user edit one through DlgSources.
 * Four toolbar buttons print, preview, email, or save the table as CSV through rptSources. The
 * model is built once, in the constructor. After a successful edit only the edited row is
 * refreshed, not the whole list. The frame's single OK action closes it.
 */
package ie.galrirel.accounts.nominalUI;

import com.incors.plaf.alloy.AlloyLookAndFeel;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.nominal.Source;
import ie.galrirel.accounts.nominal.rptSources;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSTableModel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.util.List;
import java.util.TooManyListenersException;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

public class ifrmSources extends DCSInternalFrame
{
	
    /** Unique identifier to register the frame on the desktop */
	private final static String PAGENAME = "ie.galrirel.accounts.nominalUI.ifrmSources";

	

    /** Instance field used to save the state of the screen */
	private DCSTableModel model = null;
	
	
    private static AlloyLookAndFeel alloyLnF = null;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton23;
    private JButton jButton3;
    private JSeparator jSeparator9;
    private JToolBar jToolbar6;
    private PanelDetailsTable sources;
	

	
	
	/** Creates a new instance of ifrmSources */
	private ifrmSources()
	{		
		initComponents();
        this.init();
		buildTM();
	}
	
	
	
	private void init()
	{
		// OK is the only frame action, and the listener closes the frame on any action event.
		super.setActions( new Action[]
		    {
		        OK_ACTION
		    });
        super.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {shutUpShop();}
		});

		// New and Delete are hidden. sourcesActionPerformed acts only on EDIT.
		sources.setNewVisible(false);
		sources.setDeleteVisible(false);
	}
	
	
	public static ifrmSources newIFrame()
	{
		// Returns the open frame registered under PAGENAME if there is one, keeping its table as
		// it stands. Otherwise it builds a new one.
		ifrmSources ifrm = (ifrmSources) reuseFrame(PAGENAME);
		if (ifrm == null)
			return new ifrmSources();
		else
		{
			return ifrm;
		}
	}
	

	public String getStringKey()
	{
		return "ie.galrirel.accounts.nominalUI.ifrmSources";
	}
	

	public String getMenuName()
	{
		return "Source Management - Nominal Ledger";
	}
	
	private void initComponents() {//GEN-BEGIN:initComponents
        jToolbar6 = new JToolBar();
        jButton23 = new JButton();
        jButton1 = new JButton();
        jButton3 = new JButton();
        jButton2 = new JButton();
        jSeparator9 = new JSeparator();
        sources = new PanelDetailsTable();

        getContentPane().setLayout(new GridBagLayout());

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setTitle("Source Maintenance - Nominal Ledger");
        // Preferred size is set before pack, so pack sizes the frame around 700x400.
        setPreferredSize(new Dimension(700, 400));
        jToolbar6.setFloatable(false);
        jButton23.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Print16.gif")));
        jButton23.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton23ActionPerformed(evt);
            }
        });

        jToolbar6.add(jButton23);

        jButton1.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/PrintPreview16.gif")));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jToolbar6.add(jButton1);

        jButton3.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SendMail16.gif")));
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jToolbar6.add(jButton3);

        jButton2.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SaveAs16.gif")));
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jToolbar6.add(jButton2);

        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        getContentPane().add(jToolbar6, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        // Adds 800 pixels of internal width padding to the separator.
        gridBagConstraints1.ipadx = 800;
        getContentPane().add(jSeparator9, gridBagConstraints1);

        try {
            sources.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    sourcesActionPerformed(evt);
                }
            });
        } catch (TooManyListenersException e1) {
            e1.printStackTrace();
        }

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(sources, gridBagConstraints1);

        pack();
    }//GEN-END:initComponents

    private void sourcesActionPerformed(ActionEvent evt)//GEN-FIRST:event_sourcesActionPerformed
    {
        // Every other command from the panel is ignored.
        if(evt.getActionCommand().equals("EDIT")){
            handleEditSource();
        }
    }//GEN-LAST:event_sourcesActionPerformed

    private void jButton2ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButton2ActionPerformed
    {//GEN-HEADEREND:event_jButton2ActionPerformed
        // Each export builds a fresh report from getSortedModel, so the output follows the
        // on-screen sort order rather than the order of the underlying list.
        rptSources rpt = new rptSources();
        rpt.setTableModel(sources.getSortedModel());
        rpt.saveAsCSV(this);
    }//GEN-LAST:event_jButton2ActionPerformed

    private void jButton3ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButton3ActionPerformed
    {//GEN-HEADEREND:event_jButton3ActionPerformed
        rptSources rpt = new rptSources();
        rpt.setTableModel(sources.getSortedModel());
        // The email and preview paths call setXMLFile between setting the model and producing
        // output. The CSV and print paths do not.
        rpt.setXMLFile();
        rpt.sendByEmail(getDesktopPane());
    }//GEN-LAST:event_jButton3ActionPerformed

    private void jButton1ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButton1ActionPerformed
    {//GEN-HEADEREND:event_jButton1ActionPerformed
        rptSources rpt = new rptSources();
        rpt.setTableModel(sources.getSortedModel());
        rpt.setXMLFile();
        rpt.previewPDF();
    }//GEN-LAST:event_jButton1ActionPerformed

    private void jButton23ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButton23ActionPerformed
    {//GEN-HEADEREND:event_jButton23ActionPerformed
        rptSources rpt = new rptSources();
        rpt.setTableModel(sources.getSortedModel());
        rpt.printPDF(false);
    }//GEN-LAST:event_jButton23ActionPerformed

	
	private void buildTM()
	{ 
		// cols and heads are paired by position, and the column indexes matter to fixTable below.
		// "0=70,2=70,3=70" sets Code, Next Reference and Ledger to width 70 and leaves Description
		// (index 1) to take the rest.
		String[] cols = {"cod","description","nxt","ledger"}; 
        String[] heads = {"Code", "Description", "Next Reference","Ledger"}; 
        
        // Runs the named query "source.SELECT_ALL" with null passed as its parameter argument.
        List srcList = Source.getET().buildList(null, "source.SELECT_ALL");
       
        model = Helper.buildTM(srcList, cols, heads, Source.getET());
        sources.setModel(model);
		Helper.fixTable(sources.getTable(), "0=70,2=70,3=70");
	}
	
	public void handleEditSource() 
    {
    	int row = sources.getSelectedRow();
        // No selection gives -1, and the method then does nothing.
        if (row == -1)
            return;
        row = sources.getSelectedRow();
    	// The same row index is used to read the Source here and to refresh the model row after
    	// saving.
    	Source editdetail = (Source) model.getShadowValueAt(row, 0);

        DlgSources dlg = new DlgSources(editdetail);
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
        // Only an OK result saves the Source and refreshes that single row. Cancel writes nothing.
        if (dlg.getReturnStatus() == DlgSources.RET_OK) 
        {
        	try
        	{
        		editdetail.save();
	        	Helper.refreshDCSTableModelRow(model,row);
        	}
        	catch(JDataUserException jdue)
        	{
        		// A failed save is shown as an error message and the row is not refreshed.
        		Helper.errorMessage(this,jdue,"Error Editing Source");
        	}
        }
    
    }
    
    
    private void shutUpShop()
	{
		// A vetoed close is ignored, leaving the frame open.
		try { this.setClosed(true); } catch(PropertyVetoException e){}
	}
}
