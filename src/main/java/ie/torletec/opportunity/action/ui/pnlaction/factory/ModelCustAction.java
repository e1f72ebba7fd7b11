/*
 * Customer action model that hands every call to the one CustActionBeanTableModelFactory it
 * creates, so the table model it returns and later updates or deletes share that factory's row
 * list.
 */
package ie.torletec.opportunity.action.ui.pnlaction.factory;

import ie.galrirel.common.BeanTableModel;
import ie.torletec.dao.ActionDAO;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.opportunity.action.ui.pnlaction.bean.ActionBean;

public class ModelCustAction extends AbstractModelAction {

	/**
	 * One per model instance; its row list backs the table models this model returns.
	 */
	private CustActionBeanTableModelFactory factory;

	public ModelCustAction() {
		factory = new CustActionBeanTableModelFactory();
	}

	@Override
	public BeanTableModel getActionsBeanTableModel(int id) {
		return this.factory.getActionBeanTableModel(id);
	}

	@Override
	public BeanTableModel getActionsBeanTableModel(BusinessDocument aDocument) {
		return this.factory.getActionBeanTableModel(aDocument);
	}

	@Override
	public void deleteActionBean(ActionBean bean) {
		this.factory.deleteActionBean(bean);

	}

	@Override
	public void updateBeanTableModel(ActionDAO actionDAO) {
		this.factory.updateBeanTableModel(actionDAO);

	}

}
