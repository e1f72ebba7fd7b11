/*
 * Opportunity action model that hands every call to the one OpportunityActionBeanTableModelFactory
 * it creates, so the table model it returns and later updates or deletes share that factory's row
 * list.
 */
package ie.torletec.opportunity.action.ui.pnlaction.factory;

import ie.galrirel.common.BeanTableModel;
import ie.torletec.dao.ActionDAO;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.opportunity.action.ui.pnlaction.bean.ActionBean;

public class ModelOpportunityAction extends AbstractModelAction {

	/**
	 * One per model instance; its row list backs the returned table models.
	 */
	private OpportunityActionBeanTableModelFactory factory;

	public ModelOpportunityAction() {
		factory = new OpportunityActionBeanTableModelFactory();
	}

	public BeanTableModel getActionsBeanTableModel(int id) {
		return this.factory.getActionBeanTableModel(id);
	}

	public BeanTableModel getActionsBeanTableModel(BusinessDocument aDocument) {
		return this.factory.getActionBeanTableModel(aDocument);
	}


	public void deleteActionBean(ActionBean bean) {
		this.factory.deleteActionBean(bean);
	}


	public void updateBeanTableModel(ActionDAO actionDAO) {
		this.factory.updateBeanTableModel(actionDAO);
	}
}
