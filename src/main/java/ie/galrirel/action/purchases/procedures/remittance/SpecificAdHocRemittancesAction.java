/*
 * Opens the remittance frame in its specific ad hoc form. If the factory returns null, nothing is
 * shown and no message is given.
 */
package ie.galrirel.action.purchases.procedures.remittance;

import ie.galrirel.accounts.purchasesUI.ifrmRemittance;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

public class SpecificAdHocRemittancesAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		ifrmRemittance ifrm = ifrmRemittance.newSpecificAdHocIFrame();
		if ( ifrm != null )
		{
			ifrm.showMe(false);
		}
	}
}
