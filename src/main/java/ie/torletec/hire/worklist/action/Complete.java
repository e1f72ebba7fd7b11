/*
 * A Swing action that runs the completion process for the worklist last received in a "selection"
 * property-change event, and shows a message when that process reports success.
 */
package ie.torletec.hire.worklist.action;

import ie.galrirel.JData.Helper;
import ie.torletec.hire.workshop.data.WsWorkList;
import ie.torletec.hire.workshop.process.ProcessCompleteWorklist;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class Complete extends AbstractAction 
	implements PropertyChangeListener {

	private WsWorkList bean;
	
	public Complete() {
		super("Complete", new ImageIcon(Complete.class.getResource("/ie/galrirel/icons/16x16/shadow/gears_run.png")));
		// Stays disabled until a "selection" event supplies a worklist.
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		ProcessCompleteWorklist process = new ProcessCompleteWorklist(bean);
		// Registering this action lets the process's "success" event reach propertyChange and show
		// the message.
		process.addPropertyChangeListener(this);
		process.runProcess();
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if(event.getPropertyName() == "selection") {
			bean = (WsWorkList) event.getNewValue();
		}
		if(event.getPropertyName() == "success" &&
			(boolean) event.getNewValue() == true) {
			Helper.msgBox(Helper.getMasterFrame(), "Worklist complete!", "Complete...", JOptionPane.INFORMATION_MESSAGE);
		}
		// Runs after every event, so the action stays enabled only while a worklist is held.
		setEnabled(bean != null);
	}

}
