/*
 * Opens the credit letter contents table frame by passing its class to Loader.load. The action
 * event is ignored.
 */
package ie.galrirel.action.sales.tables;

import ie.galrirel.accounts.salesUI.ifrmCreditLetterContents;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

public class CreditLetterContentsAction extends BaseAction
{


	public void doAction(ActionEvent evt)
	{	
		Loader.load( ifrmCreditLetterContents.class );
	}
	
}
