/*
 * Hire view menu action that opens the docket review frame by passing its class to Loader.load; it
 * takes no other arguments.
 */
package ie.galrirel.action.poh.view;

import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;
import ie.torletec.hire.contract.report.ui.IfrmDocketReview;

import java.awt.event.ActionEvent;

public class DocketReviewAction extends BaseAction {

	public void doAction(ActionEvent event) {
		Loader.load(IfrmDocketReview.class);
	}

}
