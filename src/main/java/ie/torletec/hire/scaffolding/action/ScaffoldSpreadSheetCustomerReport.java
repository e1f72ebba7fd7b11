/*
 * Opens the customer spreadsheet report frame each time the action runs, obtaining it from its
 * newIFrame factory rather than a constructor.
 */
package ie.torletec.hire.scaffolding.action;

import ie.galrirel.action.BaseAction;
import ie.torletec.hire.scaffolding.ui.ifrmMaorExcelSpreadSheetForCustomer;

import java.awt.event.ActionEvent;

public class ScaffoldSpreadSheetCustomerReport extends BaseAction 
{
	public void doAction(ActionEvent e)
	{
		ifrmMaorExcelSpreadSheetForCustomer.newIFrame().showMe();
	}
}
