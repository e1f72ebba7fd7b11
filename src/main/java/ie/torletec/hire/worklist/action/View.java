/*
 * A Swing action that opens the job enquiry window for the worklist last received in a "selection"
 * property-change event, and is enabled only while one is held.
 */
package ie.torletec.hire.worklist.action;

import ie.torletec.hire.workshop.data.WsWorkList;
import ie.torletec.hire.workshop.job.ui.JobEnquiryIFrame;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

public class View extends AbstractAction 
	implements PropertyChangeListener {

	private WsWorkList bean;
	
	public View() {
		super("View jobs...");
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Only reachable while enabled, which needs a non-null worklist.
		new JobEnquiryIFrame(bean).showMe(false);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if(event.getPropertyName() == "selection") {
			bean = (WsWorkList) event.getNewValue();
		}
		setEnabled(bean != null);
	}

}
