/*
 * Action that hands the ifrmJobCertContents class to Loader.load each time it is triggered.
 */
package ie.torletec.hire.workshop.action;

import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;
import ie.torletec.hire.employee.ui.ifrmJobCertContents;

import java.awt.event.ActionEvent;

public class JobCertContentsAction extends BaseAction {
	public void doAction(ActionEvent evt) {
		Loader.load(ifrmJobCertContents.class);
	}
}
