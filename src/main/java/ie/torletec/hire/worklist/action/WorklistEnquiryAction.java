/*
 * A base action whose only work is to load the worklist enquiry window class through the common
 * loader.
 */
package ie.torletec.hire.worklist.action;

import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;
import ie.torletec.hire.worklist.ui.WorklistEnquiryIFrame;

import java.awt.event.ActionEvent;

public class WorklistEnquiryAction extends BaseAction {

	@Override
	public void doAction(ActionEvent e) {
		Loader.load(WorklistEnquiryIFrame.class);
	}

}
