/*
 * Lists every meter type in a one-column table and lets the user add, edit or delete them. The
 * table panel sends NEW, EDIT and DELETE action commands to panelSerialsActionPerformed, which
 * dispatches to a handler. The new and edit handlers open DlgWsMeterTypeEditor; the delete handler
 * asks for confirmation and saves the record marked deleted. Each handler that gets past its
 * checks ends by calling buildTM, which reloads the list and replaces the table model.
 */
package ie.torletec.hire.workshop.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.workshop.data.WsMeterType;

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

public class DlgWsMeterTypes extends DCSDialog
{
	/**
	 * Rebuilt by every buildTM call. The edit and delete handlers read the selected row's record
	 * from it through its shadow values.
	 */
	DCSTableModel thisModel = null;
	public DlgWsMeterTypes()
	{
		// initComponents creates panelSerials, which init's buildTM needs before it can set the
		// model.
		initComponents();
		init();
	}
	
	private void init()
	{
		// Gives the dialog a single close action. The listener below hides and disposes the dialog
		// only when an event came from that action.
		super.setActions(new Action[]
			{CLOSE_ACTION}
		);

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

		setTitle("Meter Types");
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

	/**
	 * Commands are compared one by one, and any other command from the panel is ignored.
	 */
	private void panelSerialsActionPerformed(ActionEvent evt)
	{																//GEN-FIRST:event_panelSerialsActionPerformed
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
		// The list is fetched fresh on each call, so changes saved by the editor or by a delete
		// show up after the rebuild.
		List items = WsMeterType.listAllMeterTypes();
		String[] cols =
		{"description"};
		String[] headings =
		{"Description"};
		 
		// The description column is read through WsMeterType.getET(), matching the meter type rows.
		DCSTableModel result = Helper.buildTM(items, cols, headings, WsMeterType.getET());
		thisModel = result;

		panelSerials.setModel(thisModel);
	}
	
	private void handleNewDetail()
	{
		// buildTM runs after showMe returns whether the editor saved or was cancelled, since
		// okClicked is not checked here.
		new DlgWsMeterTypeEditor(new WsMeterType()).showMe();
		buildTM();
	}
	
	private void handleEditDetail()
	{
		int row = panelSerials.getSelectedRow();
		// A negative row means no row is selected, and the edit does nothing.
		if(row<0)
		{
			return;
		}
		
		// Column 0's shadow value holds the WsMeterType behind that row, so the editor works on
		// the same object the table listed.
		WsMeterType anItem = (WsMeterType) thisModel.getShadowValueAt(row, 0);
		new DlgWsMeterTypeEditor(anItem).showMe();
		buildTM();
	}	

	private void handleDeleteDetail()
	{
		int row = panelSerials.getSelectedRow();
		if(row<0)
		{
			return;
		}
				
		WsMeterType anItem = (WsMeterType) thisModel.getShadowValueAt(row, 0);
		
		int result = Helper.msgBoxYesNo(this, "Do you wish to delete this meter type?", "Confirmation");
		// Only an explicit Yes goes on with the delete; any other result, such as closing the box,
		// stops here.
		if(result != JOptionPane.YES_OPTION)
		{
			return;
		}
		
		try
		{
			// The record is marked deleted and then goes through the same save() path as an edit.
			anItem.setDeleted();
			anItem.save();
		}
		catch(JDataUserException ex)
		{
			// A failed save is rethrown unchecked, so buildTM is skipped and the table keeps its
			// old rows.
			throw new JDataRuntimeException("Error deleting Meter Type",ex);
		}
		
		buildTM();
	}	
    private PanelDetailsTable panelSerials;
		
}
