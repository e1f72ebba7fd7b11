/*
 * Static creators for the three action models; each call returns a new instance with its own
 * factory and row list.
 */
package ie.torletec.opportunity.action.ui.pnlaction.factory;

public class ModelActionFactory {
	
	public static ModelAction getModelOpportunityAction(){
		return new ModelOpportunityAction();		
	}
	
	public static ModelAction getModelCustAction(){
		return new ModelCustAction();
	}
	
	public static ModelAction getModelDocumentAction(){
		return new ModelDocumentAction();
	}
}
