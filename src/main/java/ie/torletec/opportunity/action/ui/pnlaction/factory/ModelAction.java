/*
 * Contract the action panels use: fetch a table model of actions by id or by document, then delete
 * a bean from it or merge a saved action into it.
 */
package ie.torletec.opportunity.action.ui.pnlaction.factory;

import ie.galrirel.common.BeanTableModel;
import ie.torletec.dao.ActionDAO;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.opportunity.action.ui.pnlaction.bean.ActionBean;

public interface ModelAction{

	public BeanTableModel getActionsBeanTableModel(int id);
	public BeanTableModel getActionsBeanTableModel(BusinessDocument aDocument);
	
	public void deleteActionBean(ActionBean bean);
	public void updateBeanTableModel(ActionDAO actionDAO);
}
