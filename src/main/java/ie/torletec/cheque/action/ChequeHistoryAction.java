/*
 * Responds to an action event by passing ChequeHistoryIFrame's class to Loader.load, ignoring the
 * event.
 */
package ie.torletec.cheque.action;

import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;
import ie.torletec.cheque.ui.ChequeHistoryIFrame;

import java.awt.event.ActionEvent;

public class ChequeHistoryAction extends BaseAction
{

	 public void doAction(ActionEvent ev)
	 {
	 	Loader.load(ChequeHistoryIFrame.class);
	 }

}
