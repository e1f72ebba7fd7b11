/*
 * Lets the user pick a set of WsTask items for a ServiceProcedure using a PanelModelRowCopy panel.
 * The left side offers every task from WsTask.getET().listAll(), and the right side starts with a
 * copy of the procedure's current tasks. The constructor has to run initComponents before init,
 * because init uses panelCopy and btnOK. "subset" property changes from the panel switch the OK
 * button on or off. OK writes the right side back to the procedure with setMyTasks and hides the
 * dialog, while Cancel only hides it.
 */
package ie.torletec.hire.workshop.ui;

import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.workshop.ServiceProcedure;
import ie.torletec.hire.workshop.data.WsTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Dialog for choosing a collection of Tasks
 *
 */
public class DlgTaskList extends DCSDialog{

	/**
	 * Only handleOK sets this to true; callers read it through okClicked() after the dialog hides
	 * to tell OK apart from Cancel or closing the window.
	 */
	private boolean okClicked = false;

	List thisFreeItems = null;

	Collection thisUsedItems = null;

	/**
	 * Stays false until both panel models are in place, so refreshLeftModel does nothing before
	 * that.
	 */
	private boolean afterInit = false;

	/**
	 * Holds the unfiltered left list built by buildLeftModel; refreshLeftModel gives the panel a
	 * filtered copy and leaves this field as it is.
	 */
	private Collection full;
	/**
	 * Starts as a copy of the procedure's tasks; handleOK replaces it with the panel's right
	 * collection, and getSelectedTasks returns it.
	 */
	private Collection subset;

	private ServiceProcedure thisProcess = null;
	/**
	 * Constructor
	 */
	public DlgTaskList(ServiceProcedure aProcess)	{
		super();
		initComponents();
		super.setPreferredSize(560, 370);
		this.thisProcess = aProcess;
		// Has to be set before init, because buildRightModel iterates it.
		thisUsedItems = aProcess.getMyTasks();
		init();
	}

	private void init(){
		thisFreeItems = WsTask.getET().listAll();
		panelCopy.setLeft(buildLeftModel());
		panelCopy.setRight(buildRightModel());
		panelCopy.setColumns(getColumns());
		panelCopy.init();
		afterInit = true;
		// Removes already chosen tasks from the left side: with 5 tasks in total and 2 already
		// used, the left side shows 3. The match relies on WsTask equality through contains.
		refreshLeftModel();
		super.getRootPane().setDefaultButton(btnOK);
		super.makeCancellable(btnCancel);
		// With an empty starting selection, OK stays disabled until the panel reports a change.
		handleOKEnabled();
	}

	/**
	 * Before OK this returns the starting copy; after OK it returns the panel's right collection.
	 */
	public Collection getSelectedTasks()	{
		return subset;
	}

	/**
	 * Pairs the single column title "Task" with the key "description" for the panel's rows.
	 */
	private LinkedMap getColumns()	{
		LinkedMap map = new LinkedMap();
		map.put("Task", "description");
		return map;
	}

	private Collection buildLeftModel()	{
		full = new ArrayList();
		Iterator it = thisFreeItems.iterator();
		while (it.hasNext())	{
			WsTask aWsTask = (WsTask)it.next();
			full.add(aWsTask);
		}
		return full;
	}

	private Collection buildRightModel()	{
		// The procedure's collection is copied into a new list, so the panel is given a separate
		// list rather than the procedure's own.
		subset = new ArrayList();
		Iterator it = thisUsedItems.iterator();
		while (it.hasNext())	{
			WsTask aWsTask = (WsTask)it.next();
			subset.add(aWsTask);
		}
		return subset;
	}

	private void refreshLeftModel()	{
		if (afterInit == false)	{
			return;
		}
		// This local shadows the field of the same name, which keeps the full list.
		Collection full = new ArrayList();
		Iterator it = thisFreeItems.iterator();
		while (it.hasNext())	{
			WsTask aWsTask = (WsTask)it.next();
			if (subset.contains(aWsTask) == false)	{
				full.add(aWsTask);
			}
		}
		panelCopy.setLeft(full);
	}


	public boolean okClicked()	{
		return okClicked;
	}

	private void handleOK()	{

		// The selection is copied into a new Vector before it reaches the procedure, so the
		// procedure is not handed the panel's right collection itself.
		List newUsedList = new Vector();
		subset = panelCopy.getRight();
		Iterator iter = subset.iterator();
		while (iter.hasNext())	{
			WsTask mySerial = (WsTask)iter.next();
			newUsedList.add(mySerial);
		}

		thisProcess.setMyTasks(newUsedList);
		okClicked = true;
		super.setVisible(false);
	}

	private void handleCancel()	{
		super.setVisible(false);
	}


	private void handleOKEnabled()	{
		if (subset.size() > 0)	{
			btnOK.setEnabled(true);
		}
		else	{
			btnOK.setEnabled(false);
		}
	}


	private void initComponents()//GEN-BEGIN:initComponents
	{
		java.awt.GridBagConstraints gridBagConstraints;

		panelCopy = new ie.galrirel.beans.PanelModelRowCopy();
		panelControls = new javax.swing.JPanel();
		btnOK = new javax.swing.JButton();
		btnCancel = new javax.swing.JButton();

		getContentPane().setLayout(new java.awt.GridBagLayout());

		// Closing from the title bar disposes the dialog without calling handleOK, so okClicked
		// stays false.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Choose Tasks");
		panelCopy.addPropertyChangeListener(new java.beans.PropertyChangeListener()
		{
			public void propertyChange(java.beans.PropertyChangeEvent evt)
			{
				panelCopyPropertyChange(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		getContentPane().add(panelCopy, gridBagConstraints);

		panelControls.setLayout(new java.awt.GridBagLayout());

		btnOK.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/check2.png")));
		btnOK.setText("OK");
		// Starts disabled; init re-enables it when the starting selection is not empty.
		btnOK.setEnabled(false);
		btnOK.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnOKActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 0);
		panelControls.add(btnOK, gridBagConstraints);

		btnCancel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete.png")));
		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnCancelActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 4);
		panelControls.add(btnCancel, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(4, 0, 8, 0);
		getContentPane().add(panelControls, gridBagConstraints);

		pack();
	}//GEN-END:initComponents

	private void panelCopyPropertyChange(java.beans.PropertyChangeEvent evt)//GEN-FIRST:event_panelCopyPropertyChange
	{//GEN-HEADEREND:event_panelCopyPropertyChange
		if (evt.getPropertyName() == "subset")	{
			// The event's new value is cast to Boolean and used directly as the enabled state.
			btnOK.setEnabled((Boolean)evt.getNewValue());
		}
	}//GEN-LAST:event_panelCopyPropertyChange

	private void btnCancelActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnCancelActionPerformed
	{//GEN-HEADEREND:event_btnCancelActionPerformed
		handleCancel();
	}//GEN-LAST:event_btnCancelActionPerformed

	private void btnOKActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnOKActionPerformed
	{//GEN-HEADEREND:event_btnOKActionPerformed
		handleOK();
	}//GEN-LAST:event_btnOKActionPerformed
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton btnCancel;
	private javax.swing.JButton btnOK;
	private javax.swing.JPanel panelControls;
	private ie.galrirel.beans.PanelModelRowCopy panelCopy;
	// End of variables declaration//GEN-END:variables

}
