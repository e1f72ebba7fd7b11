/*
 * Purchases reports menu action; doAction builds the outstanding claims frame through its
 * newIFrame factory and shows it with showMe(false).
 */
package ie.galrirel.action.purchases.reports;

import ie.galrirel.PurchaseOrderUI.ifrmReportOutstandingClaims;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

public class OutstandingClaimsAction extends BaseAction
{
	/**
	 * Opens the outstanding credit claims report.
	 */
	public void doAction(ActionEvent e)
	{
		ifrmReportOutstandingClaims.newIFrame().showMe(false);
	}
}
