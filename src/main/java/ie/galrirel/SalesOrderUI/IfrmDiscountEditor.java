/*
 * Shows every discount structure from DiscountStructure.listAllDiscountStructures in a one-column
 * table of codes, and lets the user create, edit and delete them. The details panel sends its
 * button commands to three handlers. Each handler opens a dialog, saves the DiscountStructure once
 * the user confirms, and then updates the shared table model in place instead of reloading it.
 * Each row keeps its DiscountStructure as the shadow value of column 0, and the handlers use that
 * to get from a selected row back to its object.
 */
package ie.galrirel.SalesOrderUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.SalesOrder.DiscountStructure;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSTableModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TooManyListenersException;

import javax.swing.Action;

public class IfrmDiscountEditor extends DCSInternalFrame
{
	/**
	 * Built once by loadDiscountStructures; after that the handlers add, refresh or remove rows
	 * directly, so the table follows each save without a reload.
	 */
	DCSTableModel model;

	/**
	 * initComponents must run first because init registers a listener on panelDiscountStructures,
	 * which would otherwise still be null; the model is then loaded into the ready panel.
	 */
	private IfrmDiscountEditor()
	{
		initComponents();
		init();
		loadDiscountStructures();
	}
	
	public static IfrmDiscountEditor newIFrame()
	{
		return new IfrmDiscountEditor();
	}
	
	private void init()
	{
		// The frame offers only the close action; the listener below hides and disposes the frame
		// when it fires.
		super.setActions (new Action[] {DCSInternalFrame.CLOSE_ACTION}, false);
		super.addActionListener(new ActionListener()
	    {
			public void actionPerformed(final ActionEvent e)
	        {
				setVisible(false);
				dispose();
	        }
	    });
		super.setDefaultCloseOperation(DCSInternalFrame.DISPOSE_ON_CLOSE);
		
		
		
		try {
			panelDiscountStructures.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) 
				{
					// Commands are matched case-insensitively, so "new" and "NEW" both create; any
					// other command is ignored.
					if (e.getActionCommand().equalsIgnoreCase("NEW"))
						handleNewDiscountStructure();
					else if (e.getActionCommand().equalsIgnoreCase("EDIT"))
						handleEditDiscountStructure();
					else if (e.getActionCommand().equalsIgnoreCase("DELETE"))
						handleDeleteDiscountStructure();
				}
			});
		} 
		catch (TooManyListenersException e1) 
		{
		}
	}

	
	
	private void loadDiscountStructures()
	{
		model = Helper.buildTM(DiscountStructure.listAllDiscountStructures(), 
			 				   				new String[]{"cod"}, new String[]{"Code"}, 
			 				   				DiscountStructure.getET());
		panelDiscountStructures.setModel(model);
	}
	
	
	private void handleNewDiscountStructure()
	{
		DlgCopyDiscountStructure.Parameters parameters = new DlgCopyDiscountStructure.Parameters();
		DlgCopyDiscountStructure dlgCopy = new DlgCopyDiscountStructure(parameters);
		dlgCopy.showMe(false);
		// A return status of 1 means the user confirmed, and the copy dialog has placed the new
		// structure in parameters, which the editor dialog then changes in place.
		if (dlgCopy.getReturnStatus() == 1)
		{
			DlgDiscountEditor dlg = new DlgDiscountEditor(parameters.getDiscountStructure());
			dlg.showMe(); 
			if (dlg.getReturnStatus() == 1)
			{
				try
				{
					parameters.getDiscountStructure().save();
				}
				catch (JDataUserException exc)
				{
					// A failed save is rethrown unchecked, so the row below is added only after a
					// successful save.
					throw new JDataRuntimeException("Error occurred creating the Discount Structure", exc);
				}
				Helper.addShadowObject2TM(model, parameters.getDiscountStructure());
			}
		}
	}
	
	
	private void handleEditDiscountStructure()
	{
		int row = panelDiscountStructures.getSelectedRow();
		// -1 means no row is selected, so nothing happens.
		if (row == -1)
			return;
		DiscountStructure discountStructure = (DiscountStructure) model.getShadowValueAt(row, 0);
		DlgDiscountEditor dlg = new DlgDiscountEditor(discountStructure);
		dlg.showMe();
		if (dlg.getReturnStatus() == 1)
		{
			try
			{
				discountStructure.save();
			}
			catch (JDataUserException exc)
			{
				throw new JDataRuntimeException("Error occurred updating the Discount Structure", exc);
			}
			// Only the edited row is redrawn, from its shadow object.
			Helper.refreshDCSTableModelRow(model, row);
		}
	}
	
	
	private void handleDeleteDiscountStructure()
	{
		int row = panelDiscountStructures.getSelectedRow();
		if (row == -1)
			return;
		if (!Helper.msgBoxOKCancel(this, "Are you sure you want to delete this DiscountStructure?", "Confrim Delete"))
			return;
		DiscountStructure discountStructure = (DiscountStructure) model.getShadowValueAt(row, 0);
		// Only structures already stored are marked deleted and saved; an unsaved one is just
		// dropped from the table.
		if (discountStructure.isPersistent()) 
		{
			discountStructure.setDeleted();
			try
			{
				discountStructure.save();
			}
			catch (JDataUserException exc)
			{
				throw new JDataRuntimeException("Error occurred deleting the Discount Structure", exc);
			}
		}
		// Reached only when the save succeeded or was not needed, so a failed delete leaves the
		// row visible.
		model.removeDataRow(row);
	}
	
	
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()
	{
		panelDiscountStructures = new PanelDetailsTable();

		getContentPane().setLayout(new GridBagLayout());

		setTitle("Discount Structures");
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(panelDiscountStructures, gridBagConstraints1);

		pack();
	}
	
	
	private PanelDetailsTable panelDiscountStructures;

}
