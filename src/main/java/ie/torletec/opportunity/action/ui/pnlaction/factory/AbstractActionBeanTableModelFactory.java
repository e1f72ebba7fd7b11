/*
 * Builds table rows for stored actions: each ActionDAO becomes an ActionBean whose type and
 * priority ids are replaced by descriptions and whose operator ids are replaced by usernames.
 * Subclasses choose which actions fill the shared actionBeans list; getActionBeanTableModel resets
 * that list, fills it and wraps it in a BeanTableModel with fixed columns. Later updates and
 * deletes edit the same list, so they affect the model from the most recent
 * getActionBeanTableModel call.
 */
package ie.torletec.opportunity.action.ui.pnlaction.factory;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.list.WrappedList;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.dao.ActionCustOpportunityMapDAO;
import ie.torletec.dao.ActionDAO;
import ie.torletec.dao.ActionPriorityDAO;
import ie.torletec.dao.ActionTypeDAO;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.opportunity.action.ui.pnlaction.bean.ActionBean;

import java.util.ArrayList;

public abstract class AbstractActionBeanTableModelFactory {

	/**
	 * Shared with the BeanTableModel last returned; replaced on each getActionBeanTableModel call.
	 */
	protected WrappedList actionBeans = new WrappedList(new ArrayList());

	protected void buildActionBeanAndAddToList(ActionDAO action) {
		ActionBean bean = buildActionBean(action);
		actionBeans.add(bean);
	}

	public ActionBean buildActionBean(ActionDAO action) {
		ActionBean bean = new ActionBean();

		bean.setId(action.getId());
		bean.setActionType(getActionTypeDescription(action.getActionTypeId()));
		bean.setPriority(getActionPriorityDescription(action.getActionPriorityId()));
		bean.setDateCreated(action.getDateCreated());
		bean.setDateScheduled(action.getDateScheduled());
		bean.setDateCompleted(action.getDateCompleted());
		bean.setSeq(action.getSeq());
		bean.setActor(getOperatorName(action.getActor()));
		bean.setActee(getOperatorName(action.getActeeMapId()));
		bean.setComment(action.getComment());
		bean.setCreatedBy(getOperatorName(action.getCreatedBy()));

		return bean;
	}

	/**
	 * Subclasses add one bean per matching action via buildActionBeanAndAddToList; an override
	 * that adds nothing gives an empty table.
	 */
	abstract void buildActionBeanList(int id);
	
	abstract void buildActionBeanList(BusinessDocument aDocument);

	public BeanTableModel getActionBeanTableModel(int id) {
		// A new list, so a model returned earlier keeps its own rows.
		actionBeans = new WrappedList(new ArrayList());

		buildActionBeanList(id);
		BeanTableModel actionBeanTableModel = new BeanTableModel(
				this.actionBeans, getColumns());
		return actionBeanTableModel;
	}

	public BeanTableModel getActionBeanTableModel(BusinessDocument aDocument) {
		actionBeans = new WrappedList(new ArrayList());

		buildActionBeanList(aDocument);
		BeanTableModel actionBeanTableModel = new BeanTableModel(
				this.actionBeans, getColumns());
		return actionBeanTableModel;
	}

	protected String getActionPriorityDescription(int actionPriorityId) {
		return ActionPriorityDAO.findbyPK(actionPriorityId).getDescription();
	}

	protected String getActionTypeDescription(int actionTypeId) {
		return ActionTypeDAO.findbyPK(actionTypeId).getDescription();
	}

	/**
	 * Header text maps to ActionBean property names; priority, seq and actee are built into each
	 * bean but not listed as columns.
	 */
	protected LinkedMap getColumns() {
		LinkedMap map = new LinkedMap();

		map.put("Created By", "createdBy");

		map.put("Action", "actionType");
		map.put("Created", "dateCreated");
		map.put("Scheduled", "dateScheduled");
		map.put("Assigned To", "actor");
		map.put("Comment", "comment");
		map.put("Completed", "dateCompleted");

		return map;
	}

	protected String getOperatorName(int operatorId) {
		Operator operator = null;
		try {
			// The int id is narrowed to a short before the lookup; an id with no operator yields
			// the text Unknown.
			operator = Operator.findbyPK(new Integer(operatorId).shortValue());
		} catch (JDataNotFoundException nf) {
			return "Unknown";
		}
		return operator.getUsername();
	}

	protected void deleteActionBean(ActionBean bean) {
		// The mapping row is marked deleted and saved before the action itself, then the bean
		// leaves the list; if either save fails a RuntimeException stops the remaining steps.
		deleteActionCustOpportunityMapDAO(bean.getId());
		deleteActionDAO(bean.getId());
		this.actionBeans.remove(bean);

	}

	private void deleteActionCustOpportunityMapDAO(int id) {		
		ActionCustOpportunityMapDAO dao = ActionCustOpportunityMapDAO.findByActionId(id);
		try {
			dao.setDeleted();
			dao.save();			
		} catch (JDataUserException ex) {
			throw new RuntimeException("Failed to delete ActionCustOpportunityDAO", ex);
		}
	}	
	

	private void deleteActionDAO(int id) {
		ActionDAO actionDAO = ActionDAO.findbyPK(id);
		try {
			actionDAO.setDeleted();
			actionDAO.save();			
		} catch (JDataUserException ex) {
			throw new RuntimeException("Failed to delete ActionDAO", ex);
		}
	}
	
	

	/**
	 * Matches on id: with beans 4 and 7 in the list, a DAO with id 7 refreshes bean 7 in place and
	 * adds nothing, while id 9 is appended as a new row.
	 */
	public void updateBeanTableModel(ActionDAO actionDAO) {
		boolean addToList = true;
		ActionBean newBean = buildActionBean(actionDAO);
		
		// The loop does not stop at a match, so every bean with that id is refreshed.
		for (Object obj : actionBeans){
			ActionBean actionBean = (ActionBean)obj;
			if (actionBean.getId() == newBean.getId()){
				updateActionBean(actionBean, newBean);
				addToList = false;
			}
		}
		
		if (addToList){
			actionBeans.add(newBean);
		}
		
	}

	/**
	 * Copies the displayed fields but not id, seq or dateCreated, which keep their old values.
	 */
	private void updateActionBean(ActionBean actionBean, ActionBean newBean) {
		actionBean.setActionType(newBean.getActionType());
		actionBean.setActor(newBean.getActor());
		actionBean.setActee(newBean.getActee());
		actionBean.setComment(newBean.getComment());
		actionBean.setCreatedBy(newBean.getCreatedBy());
		actionBean.setDateCompleted(newBean.getDateCompleted());
		actionBean.setDateScheduled(newBean.getDateScheduled());
		actionBean.setPriority(newBean.getPriority());
		
	}

}
