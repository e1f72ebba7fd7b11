/*
 * Opens the return-from-collection frame by passing its class to Loader.load. The event given to
 * doAction is not used.
 */
package ie.galrirel.action.poh.procedures;

import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;
import ie.torletec.hire.contract.report.ui.IfrmReturnFromCollection;

import java.awt.event.ActionEvent;

public class ReturnFromCollectionAction extends BaseAction {

	public void doAction(ActionEvent event) {
		Loader.load(IfrmReturnFromCollection.class);
	}

}
