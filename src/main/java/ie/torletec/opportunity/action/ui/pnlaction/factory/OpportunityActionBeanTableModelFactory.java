/*
 * Fills the action list with the actions found for an opportunity id; the document overload adds
 * nothing, so it yields an empty table.
 */
package ie.torletec.opportunity.action.ui.pnlaction.factory;

import ie.torletec.dao.ActionDAO;
import ie.torletec.hire.BusinessDocument;

import java.util.List;

public class OpportunityActionBeanTableModelFactory extends
		AbstractActionBeanTableModelFactory {

	@Override
	protected void buildActionBeanList(BusinessDocument aDocument) {
	}
	
	@Override
	protected void buildActionBeanList(int id) {
		List<ActionDAO> actions = ActionDAO.findActionsForOpportunity(id);
		for (ActionDAO action : actions) {
			buildActionBeanAndAddToList(action);
		}
	}

}
