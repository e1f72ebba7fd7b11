/*
 * Fills the action list with the actions found for a business document; the int overload adds
 * nothing, so it yields an empty table.
 */
package ie.torletec.opportunity.action.ui.pnlaction.factory;

import ie.torletec.dao.ActionDAO;
import ie.torletec.hire.BusinessDocument;

import java.util.List;

public class DocumentActionBeanTableModelFactory extends AbstractActionBeanTableModelFactory {

	@Override
	protected void buildActionBeanList(int id) {
	}
	
	@Override
	protected void buildActionBeanList(BusinessDocument aDocument) {
		List<ActionDAO> actions = ActionDAO.findActionsForDocument(aDocument);
		for (ActionDAO action : actions) {
			buildActionBeanAndAddToList(action);
		}		
	}

}
