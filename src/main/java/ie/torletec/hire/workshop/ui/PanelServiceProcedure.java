/*
 * Panel that edits one service procedure, with its note text in a text area and its tasks in a
 * one-column table. setServiceProcedure, or a "service" property change, loads both. Pressing
 * Enter or Tab in the text area writes the text back to the procedure. The table's Edit button
 * opens a task dialog, and when it is confirmed the table is rebuilt from the chosen tasks. Most
 * actions reach into procedure, so a procedure must be set before the user types or edits.
 */
package ie.torletec.hire.workshop.ui;

import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.list.WrappedList;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.workshop.ServiceProcedure;
import ie.torletec.hire.workshop.process.ProcessWsJob;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.TooManyListenersException;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.table.TableModel;

public class PanelServiceProcedure extends javax.swing.JPanel implements java.beans.PropertyChangeListener
{
	/**
	 * Field initialisers run before the constructor body, so columns is ready when the constructor
	 * calls setTasks.
	 */
	private LinkedMap columns = getColumns();
	private ServiceProcedure procedure = null;
	private TableModel model;
	
	public PanelServiceProcedure()
	{
        initComponents();
		
		// initComponents put both parts at NORTH; the fresh layout and the adds below place the
		// tasks table in CENTER and the text area at NORTH.
		this.setLayout(new BorderLayout());
		
		this.panelTasks.setDeleteVisible(false);
		this.panelTasks.setNewVisible(false);
		this.panelTasks.setEditVisible(true);
    	
		// Starts with an empty task list so the table has a model before any procedure is set.
		setTasks(new WrappedList(new ArrayList()));
		
		this.txtProcedure.addKeyListener(
				new KeyAdapter()
				{
					public void keyPressed(KeyEvent e)
					{
						int key = e.getKeyCode();
						// Only these keys copy the text to the procedure; text typed but not
						// followed by Enter or Tab is not saved through this listener.
						if (key == KeyEvent.VK_ENTER || key == KeyEvent.VK_TAB)
							procedure.setMyTemplateNoteText(txtProcedure.getText());
					}
				}
		);

		setBorder(BorderFactory.createTitledBorder("Service Procedure"));
		txtProcedure.setMinimumSize(new Dimension(100, 50));
		add(panelTasks, BorderLayout.CENTER);
		add(jPanel1, BorderLayout.NORTH);
	}
	
	public void disableEditButton()
	{
		panelTasks.setEditable(false);
	}
	
	/**
	 * @param sp the ServiceProcedure to set the panel up with.
	 */
	public void setServiceProcedure(ServiceProcedure sp)
	{
		procedure = sp;
		this.txtProcedure.setText(procedure.getMyTemplateNoteText());
    	setTasks(procedure.getMyTasks());
    	
    	// The note text is read-only when the procedure is a ProcessWsJob and editable for any
    	// other type.
    	this.txtProcedure.setEditable(!(procedure instanceof ProcessWsJob));
    	
    	
       }

	
	public LinkedMap getColumns()
	{
		LinkedMap map = new LinkedMap();
		map.put("Description", "description");
		return map;
	}
    
    
    /**
     * Replaces the table model each time, so any previous selection in the table is lost.
     */
    private void setTasks(Collection c)
    {
    	model = new BeanTableModel(new WrappedList(c), columns);
    	this.panelTasks.setModel(model, null);
    }
    
    
    public String getNote()
    {
    	return procedure.getMyTemplateNoteText();
    }
    
    
    public void propertyChange(java.beans.PropertyChangeEvent evt)
    {
		if ("service".equals(evt.getPropertyName()))
    	{
    		setServiceProcedure((ServiceProcedure) evt.getNewValue());
    		// A procedure received by property change re-enables task editing even after
    		// disableEditButton.
    		panelTasks.setEditable(true);
    	}
    }
	
    
    private void initComponents()//GEN-BEGIN:initComponents
    {
        panelTasks = new PanelDetailsTable();
        jPanel1 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        txtProcedure = new javax.swing.JTextArea();

        setLayout(new java.awt.BorderLayout());

        setMinimumSize(new java.awt.Dimension(0, 0));
        panelTasks.setMinimumSize(new java.awt.Dimension(375, 200));
        panelTasks.setPreferredSize(new java.awt.Dimension(375, 200));
        try
        {
            // addActionListener on PanelDetailsTable declares TooManyListenersException; this
            // listener is the only one added here.
            panelTasks.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    panelTasksActionPerformed(evt);
                }
            });
        }
        catch (java.util.TooManyListenersException e)
        {
            e.printStackTrace();
        }
        add(panelTasks, java.awt.BorderLayout.NORTH);

        jPanel1.setLayout(new java.awt.BorderLayout());

        txtProcedure.setColumns(20);
        txtProcedure.setRows(3);
        jScrollPane1.setViewportView(txtProcedure);

        jPanel1.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        add(jPanel1, java.awt.BorderLayout.NORTH);

    }//GEN-END:initComponents

	private void panelTasksActionPerformed(ActionEvent evt)//GEN-FIRST:event_panelTasksActionPerformed
	{//GEN-HEADEREND:event_panelTasksActionPerformed
		// Only the "EDIT" command is handled; the new and delete buttons are hidden in the
		// constructor.
		if(evt.getActionCommand().equals("EDIT"))
			handleEditTasks();
	}//GEN-LAST:event_panelTasksActionPerformed

	private void handleEditTasks()
	{
		DlgTaskList dlg = new DlgTaskList(procedure);
		dlg.showMe();
		
		// Cancelling the dialog leaves the current task table unchanged.
		if(dlg.okClicked())
			setTasks(dlg.getSelectedTasks());
	}
	
	// Variables declaration - do not modify//GEN-BEGIN:variables
    private PanelDetailsTable panelTasks;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea txtProcedure;
    // End of variables declaration//GEN-END:variables

}
