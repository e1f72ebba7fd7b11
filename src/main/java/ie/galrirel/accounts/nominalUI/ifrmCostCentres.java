/*
 * Shows every cost centre in a table inside an internal frame and lets the user add, edit and
 * delete them, with a toolbar for print, preview, email and save as CSV. The frame is built only
 * through newIFrame, which reuses a frame registered under PAGENAME or else builds a new one. The
 * constructor lays out the widgets, adds an OK action that closes the frame, and loads all cost
 * centres into model. The table panel's NEW, EDIT and DELETE commands go to handlers that open
 * DlgCostCentreEditor, save the CostCentre, and then add, refresh or remove the matching row of
 * model, so the table stays in step with what was saved.
 */
package ie.galrirel.accounts.nominalUI;

import com.incors.plaf.alloy.AlloyLookAndFeel;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.nominal.CostCentre;
import ie.galrirel.accounts.nominal.rptCostCentre;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSTableModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

public class ifrmCostCentres
    extends DCSInternalFrame
{
	/**
	 * The key that reuseFrame is asked for in newIFrame and that getStringKey returns, so the two
	 * lookups agree only while both use this one constant.
	 */
	private static final String PAGENAME = "ie.galrirel.accounts.nominalUI.ifrmCostCentres";
	private static AlloyLookAndFeel alloyLnF;
	
	/**
	 * Filled by buildTM and changed in place by the three handlers; each row carries its
	 * CostCentre as a shadow object read back with getShadowValueAt(row, 0).
	 */
	protected DCSTableModel model;
	
    private PanelDetailsTable costCentres;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton222;
    private JButton jButton231;
    private JSeparator jSeparator91;
    private JToolBar jToolBar62;

    private ifrmCostCentres()
    {
        // initComponents must run before buildTM, since buildTM calls setModel on the costCentres
        // panel created there.
        initComponents();
        init();
        buildTM();
        setPreferredSize(450, 520);
    }

    private void init()
    {
    	// OK is the only action on the frame, and the listener below closes the frame when it
    	// fires.
    	super.setActions(new Action[]
    	            	{
    						OK_ACTION
    	            	});
    	super.addActionListener(new java.awt.event.ActionListener() 
    	{
    		public void actionPerformed(java.awt.event.ActionEvent e) 
    		{
    			shutUpShop();
    		}
    	});  
    }
    public static ifrmCostCentres newIFrame()
    {
    	// A non-null result is returned as it is, without buildTM running again, so its rows are
    	// those loaded when it was first built; only a null result leads to a new frame and a
    	// fresh load.
    	ifrmCostCentres ifrm = (ifrmCostCentres) DCSInternalFrame.reuseFrame(PAGENAME);
        if(ifrm == null)
        return new ifrmCostCentres();
    	return ifrm;
    }
    
    public String getStringKey() {
		return PAGENAME;
	}
    
    
    public String getMenuName() {
		return "Cost Centres";
	}
    

    private void initComponents() {//GEN-BEGIN:initComponents
        GridBagConstraints gridBagConstraints;

        jToolBar62 = new JToolBar();
        jButton231 = new JButton();
        jButton222 = new JButton();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jSeparator91 = new JSeparator();
        costCentres = new PanelDetailsTable();

        getContentPane().setLayout(new GridBagLayout());

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setTitle("Cost Centres");
        jToolBar62.setFloatable(false);
        // Each of the four toolbar buttons is created disabled and passes its click to its own
        // jButton...ActionPerformed method.
        jButton231.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Print16.gif")));
        jButton231.setEnabled(false);
        jButton231.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton231ActionPerformed(evt);
            }
        });

        jToolBar62.add(jButton231);

        jButton222.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/PrintPreview16.gif")));
        jButton222.setEnabled(false);
        jButton222.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton222ActionPerformed(evt);
            }
        });

        jToolBar62.add(jButton222);

        jButton1.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SendMail16.gif")));
        jButton1.setEnabled(false);
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jToolBar62.add(jButton1);

        jButton2.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SaveAs16.gif")));
        jButton2.setEnabled(false);
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jToolBar62.add(jButton2);

        // Toolbar in row 0 stretching across, separator in row 1, and table in row 2, which takes
        // all extra height (weighty 1) and fills both ways.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        getContentPane().add(jToolBar62, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add(jSeparator91, gridBagConstraints);

        try
        {
            costCentres.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    costCentresActionPerformed(evt);
                }
            }
            );        }
        catch ( java.util.TooManyListenersException e1 )
        {
            // The exception is only printed, so the frame still opens, but the table's NEW, EDIT
            // and DELETE commands would then reach no handler.
            e1.printStackTrace();
        }
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(costCentres, gridBagConstraints);

        pack();
    }//GEN-END:initComponents

/*
 *	METHOD: Deals with the action of when any of the Action events (edit, new, delete)
 * 			are performed on the Cost Centre object
 */
    private void costCentresActionPerformed(ActionEvent evt)
    {
    	// Commands are matched exactly, so any other string falls through and does nothing.
    	if (evt.getActionCommand().equals("NEW"))
    		handleNewCostCentre();
    	if (evt.getActionCommand().equals("EDIT"))
    		handleEditCostCentre();
    	if (evt.getActionCommand().equals("DELETE"))
    		handleDeleteCostCentre();
    }
	
	
/*
 *	METHOD: Save as CSV
 */
    private void jButton2ActionPerformed (ActionEvent evt)
    {
    	rptCostCentre rpt = new rptCostCentre ();
    	// The report gets the sorted model, so rows go out in the order the table shows them.
    	rpt.setTableModel (costCentres.getSortedModel ());
    	
    	rpt.saveAsCSV (this);
    }
    
/*
 *	METHOD: Email
 */
    private void jButton1ActionPerformed (ActionEvent evt)
    {
    	rptCostCentre rpt = new rptCostCentre ();
    	rpt.setTableModel (costCentres.getSortedModel ());
    	// The XML file is set before sending, and the email step is given the desktop pane.
    	rpt.setXMLFile ();
    	rpt.sendByEmail (getDesktopPane ());
    }
    
/*
 *	METHOD: Print Preview 
 */
    private void jButton222ActionPerformed (ActionEvent evt)
    {
    	rptCostCentre rpt = new rptCostCentre ();
    	rpt.setTableModel (costCentres.getSortedModel ());
    	rpt.previewPDF ();
    }

/*
 *	METHOD: Print Document
 */    
    private void jButton231ActionPerformed (ActionEvent evt)
    {    	
    	rptCostCentre rpt = new rptCostCentre ();
    	rpt.setTableModel (costCentres.getSortedModel ());
    	// Prints the table's sorted rows as a PDF.
    	rpt.printPDF (false);
    }

    private void shutUpShop()
    {
    		try
        {
            // A listener may veto the close; the PropertyVetoException is ignored, so the frame
            // just stays open.
            setClosed(true);
        }
        catch (PropertyVetoException e)
        {
        }
    }
    
  /**
   * 
   * empty and build the table model
   *
   */    
    private void buildTM()
    {
    	// the columns of the table model are fixed
    	String[] cols =
			{
				"cod"
				,"description"
			};
			
		// Matched to cols by position: "cod" shows as "Code" and "description" as "Description".
		String[] heads =
			{
				"Code"
				,"Description"
			};
			
		// The named query "ccentre.SELECT_ALL" is run with a null argument, and the result becomes
		// the table's rows.
		java.util.List ccList = CostCentre.getET().buildList (null,"ccentre.SELECT_ALL");
        
        model = Helper.buildTM(ccList, cols, heads, CostCentre.getET ());

        costCentres.setModel(model);
        Helper.fixTable(costCentres.getTable(),"0=70");
    }
    
	
	/**
	 * Create a new instance of a CostCentreEditor and handle the steps 
	 * for editing this object ie. show dialog , save values to db 
	 *
	 */
	public void handleNewCostCentre()
	{
		CostCentre cc = new CostCentre();
		DlgCostCentreEditor dlg = new DlgCostCentreEditor(cc);
		dlg.setLocationRelativeTo(this);
		// The return status is read straight after setVisible, which gives the user's choice only
		// if the dialog blocks until it is closed.
		dlg.setVisible(true);
		// An OK return status means the dialog was confirmed. Any other value discards the new
		// object unsaved.
		if(dlg.getReturnStatus() == DlgCostCentreEditor.RET_OK)
			try 
				{
					cc.save ();	
					// The row is added only after save succeeds; if save throws, model is left
					// untouched and an error box is shown.
					Helper.addShadowObject2TM(model,cc);
				}
			catch (JDataUserException jdue)
				{
					Helper.errorMessage(this, jdue,"Error Creating New Cost Centre");
				}
	}
	/**
	 * Create a new instance of a CostCentreEditor and handle the steps 
	 * for editing this object ie. show dialog , save values to db 
	 *
	 */
	public void handleEditCostCentre()
	{
		int row = costCentres.getSelectedRow();
		// -1 means no row is selected, so there is nothing to edit.
		if (row == -1)
			return;
		row = costCentres.getSelectedRow();
		// The CostCentre held by the model itself is passed to the dialog, and the same row index
		// is later used to refresh that row.
		CostCentre editdetail = (CostCentre) model.getShadowValueAt (row,0);
		DlgCostCentreEditor dlg = new DlgCostCentreEditor(editdetail);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		if(dlg.getReturnStatus() == DlgCostCentreEditor.RET_OK)
		try 
			{
				editdetail.save ();
				// Reached only after a successful save; if save fails, the row is not redrawn.
				Helper.refreshDCSTableModelRow (model,row);
			}
		catch (JDataUserException jdue)
			{
				Helper.errorMessage(this, jdue,"Error Editing Cost Centre");
			}
	}
	
	/**
	 * Ask for confirmation, then mark the selected Cost Centre as deleted,
	 * save it to db and remove its row from the table
	 *
	 */
	public void handleDeleteCostCentre()
	{
		int row = costCentres.getSelectedRow();
		if (row == -1)
			return;
		row = costCentres.getSelectedRow();
		// Answering Cancel leaves the record and the table unchanged.
		if (Helper.msgBoxOKCancel(this,"Are you sure you want to delete this Cost Centre","Confrim Delete")==false)
    		return;
		CostCentre detail = (CostCentre) model.getShadowValueAt (row,0);
		try
		{
			// The record is marked deleted and saved; its row is removed only if that save
			// succeeds, so a failed delete keeps the row visible.
			detail.setDeleted();
			detail.save ();
			model.removeDataRow (row);	
		}
		catch (JDataUserException jdue)
		{ 
			Helper.errorMessage(this, jdue,"Error Deleting Cost Centre");
		}
		
	}

}
