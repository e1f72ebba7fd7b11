/*
 * Holds one ActionDAO and map id and builds either dialog model from them; every call returns a
 * new model sharing that same ActionDAO.
 */
package ie.torletec.opportunity.action.ui.dlgActionDetails;

import ie.torletec.dao.ActionDAO;

public class ModelActionDetailsFactory {

	private ActionDAO actionDAO;
	private int mapId;
	
	public ModelActionDetailsFactory(ActionDAO actionDAO, int mapId) {
		this.actionDAO = actionDAO;
		this.mapId = mapId;
	}

	public ModelActionDetails getModelOpportunityActionDetails(){
		return new ModelOpportunityActionDetails(actionDAO, mapId);
	}
	
	public ModelActionDetails getModelCustActionDetails(){
		return new ModelCustActionDetails(actionDAO, mapId);
	}}
