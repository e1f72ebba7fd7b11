/*
 * Shows every meter unit in a one-column table and handles the NEW, EDIT and DELETE commands the
 * table panel sends. New and edit open DlgWsMeterUnitEditor on a record, either a fresh one or the
 * selected row's. Delete asks for a Yes before marking the selected record deleted and saving it.
 * Whenever a handler completes, buildTM loads the units again and swaps in a new table model.
 */
package ie.torletec.hire.workshop.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.workshop.data.WsMeterUnits;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.TooManyListenersException;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class DlgWsMeterUnits extends DCSDialog
{
	/**
	 * Replaced by buildTM on every reload. Row lookups for edit and delete go through it, so it
	 * must match the rows shown.
	 */
	DCSTableModel thisModel = null;
	public DlgWsMeterUnits()
	{
		initComponents();
		// init comes second because buildTM sets the model on panelSerials, which initComponents
		// creates.
		init();
	}
	
	private void init()
	{
		super.setActions(new Action[]
			{CLOSE_ACTION}
		);

		// Reacts only to events fired by CLOSE_ACTION, the single action set just above; other
		// events pass through.
		super.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (isEventFiredByAction(e, CLOSE_ACTION))
					{
						setVisible(false);
						dispose();;
					}
				}
			});

		addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent evt)
				{
					setVisible(false);
					dispose();
				}
			});

		buildTM();
		pack();
	}
	private void initComponents()
	{																//GEN-BEGIN:initComponents
		panelSerials = new PanelDetailsTable();

		getContentPane().setLayout(new GridBagLayout());

		setTitle("Meter Units");
		addWindowListener(new java.awt.event.WindowAdapter()
			{
				public void windowClosing(WindowEvent evt)
				{
					closeDialog(evt);
				}
			});

		panelSerials.setMinimumSize(new Dimension(375, 400));
		panelSerials.setPreferredSize(new Dimension(375, 400));
		try
		{
			panelSerials.addActionListener(new java.awt.event.ActionListener()
				{
					public void actionPerformed(ActionEvent evt)
					{
						panelSerialsActionPerformed(evt);
					}
				});
		}
		catch(TooManyListenersException e1)
		{
			e1.printStackTrace();
		}


		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(panelSerials, gridBagConstraints1);


		pack();
	}																//GEN-END:initComponents

	private void panelSerialsActionPerformed(ActionEvent evt)
	{																//GEN-FIRST:event_panelSerialsActionPerformed
		// Each command is checked separately, and an unknown command reaches no handler.
		if(evt.getActionCommand().equals("NEW"))
		{
			this.handleNewDetail();
		}
		if(evt.getActionCommand().equals("EDIT"))
		{
			this.handleEditDetail();
		}
		if(evt.getActionCommand().equals("DELETE"))
		{
			this.handleDeleteDetail();
		}
	}																//GEN-LAST:event_panelSerialsActionPerformed

	/** Closes the dialog */
	private void closeDialog(WindowEvent evt)
	{//GEN-FIRST:event_closeDialog
		setVisible(false);
		dispose();
	}

	private void buildTM()
	{
		// Reloaded on every call, so units that were added, edited or deleted appear once the
		// model is rebuilt.
		List items = WsMeterUnits.listAllMeterUnits();
		String[] cols =
		{"description"};
		String[] headings =
		{"Description"};
		 
		DCSTableModel result = Helper.buildTM(items, cols, headings, WsMeterUnits.getET());
		thisModel = result;

		panelSerials.setModel(thisModel);
	}
	
	private void handleNewDetail()
	{
		// The table is rebuilt after showMe returns even if the user cancelled, since okClicked is
		// not read.
		new DlgWsMeterUnitEditor(new WsMeterUnits()).showMe();
		buildTM();
	}
	
	private void handleEditDetail()
	{
		int row = panelSerials.getSelectedRow();
		if(row<0)
		{
			return;
		}
		
		// Column 0's shadow is the WsMeterUnits object for the row, which the editor then changes
		// in place.
		WsMeterUnits anItem = (WsMeterUnits) thisModel.getShadowValueAt(row, 0);
		new DlgWsMeterUnitEditor(anItem).showMe();
		buildTM();
	}	

	private void handleDeleteDetail()
	{
		// When no row is selected the index is negative, and the delete stops before asking.
		int row = panelSerials.getSelectedRow();
		if(row<0)
		{
			return;
		}
				
		WsMeterUnits anItem = (WsMeterUnits) thisModel.getShadowValueAt(row, 0);
		
		int result = Helper.msgBoxYesNo(this, "Do you wish to delete this meter unit?", "Confirmation");
		// Anything other than an explicit Yes cancels, including closing the confirmation box.
		if(result != JOptionPane.YES_OPTION)
		{
			return;
		}
		
		try
		{
			// Marks the record deleted and persists that through the same save() an edit uses.
			anItem.setDeleted();
			anItem.save();
		}
		catch(JDataUserException ex)
		{
			// On a failed save the exception is rethrown unchecked and the table is not rebuilt.
			throw new JDataRuntimeException("Error deleting Meter Unit",ex);
		}
		
		buildTM();
	}	
    private PanelDetailsTable panelSerials;
		
}
