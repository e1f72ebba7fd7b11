/*
 * Opens the VAT on cash basis report frame. doAction passes only the frame class to Loader.load,
 * which handles creation and display.
 */
package ie.galrirel.action.sales.reports;

import ie.galrirel.accounts.sales.vatcashbasis.IfrmVatOnCashBasis;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

public class VatOnCashBasisReportAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		Loader.load(IfrmVatOnCashBasis.class);
	}
}
