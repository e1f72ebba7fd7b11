/*
 * Action that passes the ServiceProcedureEnquiryIFrame class to Loader.load each time it is
 * triggered.
 */
package ie.torletec.hire.workshop.action;

import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;
import ie.torletec.hire.workshop.ui.ServiceProcedureEnquiryIFrame;

import java.awt.event.ActionEvent;

public class OpenJobTemplateAction extends BaseAction {
	public void doAction(ActionEvent e) {
		Loader.load(ServiceProcedureEnquiryIFrame.class);
	}
}
