/*
 * Opens the customer report frame, building a new instance each time the action runs.
 */
package ie.torletec.hire.scaffolding.action;

import ie.galrirel.action.BaseAction;
import ie.torletec.hire.scaffolding.ui.IfrmCustomerReport;

import java.awt.event.ActionEvent;

public class ScaffoldCustomerReport extends BaseAction 
{
	public void doAction(ActionEvent e)
	{
		new IfrmCustomerReport().showMe();
	}
}
