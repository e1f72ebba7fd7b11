/*
 * Dialog model for an action linked to a customer. It overrides the base-class hooks so the
 * ActionDAO gets creation details and the inherited link record gets the action id with mapId as
 * the customer id.
 */
package ie.torletec.opportunity.action.ui.dlgActionDetails;

import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.DCSComboBoxModel;
import ie.torletec.dao.ActionDAO;

import java.util.Date;

public class ModelCustActionDetails extends AbstractModelActionDetails{

	public ModelCustActionDetails(ActionDAO actionDAO, int mapId) {
		super(actionDAO, mapId);
	}

	@Override
	protected void setAdditionalActionDAODetails() {
		// A creation date already set survives re-saves, while createdBy is overwritten with the
		// current operator on every call.
		if (actionDAO.getDateCreated() == null){
			actionDAO.setDateCreated(new Date());
		}
		actionDAO.setCreatedBy(SystemInfo.getOperator().getCod());
	}

	@Override
	protected void setActionCustOpportunityMapDAODetails() {
		actionCustOpportunityMapDAO.setActionId(actionDAO.getId());
		actionCustOpportunityMapDAO.setCustId(mapId);
	}

	@Override
	public DCSComboBoxModel getActionTypeCBM() {
		return getActionTypeCBM(2);
	}
	
}
