/*
 * Base for the action models; adds only a public no-argument constructor.
 */
package ie.torletec.opportunity.action.ui.pnlaction.factory;

public abstract class AbstractModelAction implements ModelAction{

	public AbstractModelAction(){
	}
}
