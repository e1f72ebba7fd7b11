/*
 * Shared model behind the action details dialog. It wraps one action DAO and builds combo box
 * models with the action's current type, priority and assignee preselected. saveActionDAO fixes
 * the save order: subclasses fill extra action fields, the action is saved, the map row for its id
 * is loaded or created, subclasses fill it, and it is saved. Save failures surface as unchecked
 * RuntimeExceptions carrying the original cause.
 */
package ie.torletec.opportunity.action.ui.dlgActionDetails;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.DCSComboBoxModel;
import ie.torletec.dao.ActionCustOpportunityMapDAO;
import ie.torletec.dao.ActionDAO;
import ie.torletec.dao.ActionPriorityDAO;
import ie.torletec.dao.ActionTypeDAO;

import java.util.Date;

public abstract class AbstractModelActionDetails implements ModelActionDetails
{

	protected ActionDAO actionDAO;
	protected ActionCustOpportunityMapDAO actionCustOpportunityMapDAO;
	protected DCSComboBoxModel actionTypeCBM;
	protected DCSComboBoxModel assignedToCBM;
	protected DCSComboBoxModel priorityCBM;
	protected int mapId;

	public AbstractModelActionDetails(ActionDAO actionDAO, int mapId)
	{
		this.actionDAO = actionDAO;
		this.mapId = mapId;
	}

	protected DCSComboBoxModel getActionTypeCBM(int procedureDescriptionId)
	{
		actionTypeCBM = ActionTypeDAO.getCBM(procedureDescriptionId);
		// An id of 0 means the action has no type yet, so the list is left without a forced
		// selection.
		if (actionDAO.getActionTypeId() != 0)
		{
			setSpecificActionType();
		}
		return actionTypeCBM;
	}

	/**
	 * @see ie.torletec.opportunity.action.ui.dlgActionDetails.ModelActionDetails#getAssignToCBM()
	 */
	@Override
	public DCSComboBoxModel getAssignToCBM()
	{
		assignedToCBM = Operator.getCBM();
		// An action with no actor defaults to the logged-in operator from SystemInfo.
		if (getActionDAO().getActor() != 0)
		{
			setSpecificAssignedTo();
		}
		else
		{
			assignedToCBM.setSelectedViaShadow(SystemInfo.getOperator());
		}
		return assignedToCBM;
	}

	/**
	 * @see ie.torletec.opportunity.action.ui.dlgActionDetails.ModelActionDetails#getPriorityCBM()
	 */
	@Override
	public DCSComboBoxModel getPriorityCBM()
	{
		priorityCBM = ActionPriorityDAO.getCBM();

		// Follows the same rule as the action type: zero means unset.
		if (actionDAO.getActionPriorityId() != 0)
		{
			setSpecificActionPriority();
		}

		return priorityCBM;
	}

	/**
	 * @see ie.torletec.opportunity.action.ui.dlgActionDetails.ModelActionDetails#getScheduledDate()
	 */
	@Override
	public Date getScheduledDate()
	{
		// An action with no scheduled date shows the current date and time.
		if (actionDAO.getDateScheduled() != null)
		{
			return actionDAO.getDateScheduled();
		}
		return new Date();
	}

	/**
	 * @see ie.torletec.opportunity.action.ui.dlgActionDetails.ModelActionDetails#saveActionDAO()
	 */
	@Override
	public void saveActionDAO()
	{
		setAdditionalActionDAODetails();
		// The action is saved before the map lookup, so findByActionId uses the id the action
		// holds after saving.
		handleSaveActionDAO();
		getActionCustOpportunityMapDAO();
		setActionCustOpportunityMapDAODetails();
		handleSaveActionCustOpportunityMapDAO();
	}

	protected abstract void setAdditionalActionDAODetails();

	private void getActionCustOpportunityMapDAO()
	{
		try
		{
			actionCustOpportunityMapDAO = ActionCustOpportunityMapDAO.findByActionId(actionDAO.getId());
		}
		catch (JDataNotFoundException ex)
		{
			// When the action has no map row, a new empty DAO is used and
			// setActionCustOpportunityMapDAODetails fills it in.
			actionCustOpportunityMapDAO = new ActionCustOpportunityMapDAO();
		}
	}

	protected abstract void setActionCustOpportunityMapDAODetails();

	private void handleSaveActionDAO()
	{
		try
		{
			actionDAO.save();
		}
		catch (JDataUserException ex)
		{
			// Wrapping the checked exception keeps saveActionDAO free of a throws clause; a
			// failure here stops the sequence before the map row is touched.
			throw new RuntimeException("Failed to save ActionDAO", ex);
		}
	}

	private void handleSaveActionCustOpportunityMapDAO()
	{
		try
		{
			actionCustOpportunityMapDAO.save();
		}
		catch (JDataUserException ex)
		{
			throw new RuntimeException("Failed to save ActionCustOpportunityMapDAO", ex);
		}
	}

	private void setSpecificActionPriority()
	{
		ActionPriorityDAO dao = ActionPriorityDAO.findbyPK(actionDAO.getActionPriorityId());
		priorityCBM.setSelectedViaShadow(dao);
	}

	private void setSpecificActionType()
	{
		ActionTypeDAO dao = ActionTypeDAO.findbyPK(actionDAO.getActionTypeId());
		actionTypeCBM.setSelectedViaShadow(dao);
	}

	private void setSpecificAssignedTo()
	{
		// The int actor id is narrowed to short, the key type Operator.findbyPK takes here.
		Operator operator = Operator.findbyPK(Integer.valueOf(getActionDAO().getActor()).shortValue());
		assignedToCBM.setSelectedViaShadow(operator);
	}

	/**
	 * @return Returns the actionDAO.
	 */
	@Override
	public ActionDAO getActionDAO()
	{
		return actionDAO;
	}

}
