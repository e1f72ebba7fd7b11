/*
 * Records one action against a service enquiry and applies its side effects. Callers fill in the
 * ActionDAO, then call save or saveAndCompleteAction. save loads the enquiry named by the action
 * and drops the call when duplicateAction matches. Otherwise it saves the action, updates the
 * enquiry's workshop job for certain types, writes a status event, sets the enquiry status from
 * the action type and, when completing, adds a result row. Every failed save surfaces as a
 * RuntimeException wrapping the JDataUserException.
 */
package ie.torletec.clientwebservice;

import ie.galrirel.JData.JDataUserException;
import ie.torletec.dao.ActionDAO;
import ie.torletec.dao.ActionResultDAO;
import ie.torletec.dao.ActionStatusEventDAO;
import ie.torletec.dao.ActionTypeDAO;
import ie.torletec.dao.ServiceEnquiryDAO;
import ie.torletec.hire.WsJob;
import ie.torletec.hire.workshop.data.WsTaskStatus;

import java.util.Date;
import java.util.List;

public class CreateActionClient {
	
	public static final boolean COMPLETED_ACTION = true;
	public static final boolean UNCOMPLETED_ACTION = false;
	
	/**
	 * Not reset by save, so after saveAndCompleteAction(true) a later plain save() also writes
	 * status 7 and a result row.
	 */
	private boolean completeAction = false;

	/**
	 * Starts as a new ActionDAO; callers fill it in, or replace it with setActionDAO, before
	 * calling save.
	 */
	private ActionDAO actionDAO;
	/**
	 * Reloaded at the start of every save; the null checks below treat null as an action with no
	 * enquiry.
	 */
	private ServiceEnquiryDAO serviceEnquiryDAO;
	
	public CreateActionClient() {
		actionDAO = new ActionDAO();
		init();
	}

	private void init() {
	}

	public ActionDAO getActionDAO() {
		return actionDAO;
	}

	public void setActionDAO(ActionDAO actionDAO) {
		this.actionDAO = actionDAO;
	}

	
	/**
	 * Takes COMPLETED_ACTION or UNCOMPLETED_ACTION; the flag decides the status event id and
	 * whether a result row is written.
	 */
	public void saveAndCompleteAction(boolean completeAction){
		this.completeAction = completeAction;
		save();
	}
	
	
	
	/**
	 * The action is saved first because the status event and result row take actionDAO.getId(); a
	 * duplicate skips every write.
	 */
	public void save() {	
		findServiceEnquiry();
		if (!duplicateAction()){
			saveActionDAO();
			handleAnyActionSpecificTasks();
			handleCreateActionStatusEvent();
			updateServiceEnquiryStatus();
			saveActionResultForAction();
		}
	}

	private void findServiceEnquiry() {
		serviceEnquiryDAO = ServiceEnquiryDAO.findbyPK(actionDAO.getServiceEnquiryId());
	}
	
	/**
	 * With no service enquiry, nothing counts as a duplicate. Otherwise only types QUOTE_COMPLETE, JOB
	 * and JOB_COMPLETE are checked against the most recent action's type.
	 */
	private boolean duplicateAction(){
		if (serviceEnquiryDAO == null){
			return false;
		}
		// Assumes the enquiry already has at least one action, as the result is used without a
		// null check.
		ActionDAO mostRecentAction = ActionDAO.findMostRecentActionForServiceEnquiry(serviceEnquiryDAO.getId());
		// Example: if the latest action is JOB and the new one is JOB, it is a duplicate; a new
		// QUOTE_SENT after a QUOTE_SENT is not, since that type isn't in the list.
		if ((actionDAO.getActionTypeId() == mostRecentAction.getActionTypeId()) 
			&& ((actionDAO.getActionTypeId() == ActionTypeDAO.JOB) || (actionDAO.getActionTypeId() == ActionTypeDAO.QUOTE_COMPLETE) || (actionDAO.getActionTypeId() == ActionTypeDAO.JOB_COMPLETE))){
			return true;
		}
		return false;
	}

	private void saveActionDAO() {
		try {
			actionDAO.save();
		} catch (JDataUserException ex) {
			// Turns the checked exception into an unchecked one, so save() stops before any later
			// step runs.
			throw new RuntimeException("Failed to save Action", ex);
		}
	}
	
	/**
	 * Job updates read serviceEnquiryDAO.getWsJobId(), so action types QUOTE_REJECTED, QUOTE_ACCEPTED,
	 * JOB, AUTHORIZATION_NEEDED and AUTHORISED need findServiceEnquiry to have found an enquiry.
	 * Any other type changes no job.
	 */
	private void handleAnyActionSpecificTasks() {
		switch (actionDAO.getActionTypeId()) {
		case ActionTypeDAO.QUOTE_REJECTED:
			updateJobStatusToQuoteRejected();
			break;
		case ActionTypeDAO.QUOTE_ACCEPTED:
			updateJobStatusToQuoteAccepted();
			break;
		case ActionTypeDAO.JOB:
			updateJobStatusToJob();
			break;
		case ActionTypeDAO.AUTHORIZATION_NEEDED:
			updateJobStatusToAuthorizationNeeded();
			break;
		case ActionTypeDAO.AUTHORISED:
			updateJobStatusToAuthorized();
			break;
		}
	}

	private void updateServiceEnquiryStatus() {
		if (serviceEnquiryDAO == null){
			return;
		}
		ActionTypeDAO actionTypeDAO = ActionTypeDAO.findbyPK(actionDAO.getActionTypeId());
		// The enquiry's status is overwritten with the action type's enquiry status modifier
		// value.
		serviceEnquiryDAO.setServiceEnquiryStatusId(actionTypeDAO.getEnqStatusModifier());
		try {
			serviceEnquiryDAO.save();
		} catch (JDataUserException ex) {
			throw new RuntimeException("Failed to save Service Enquiry ", ex);
		}		
	}
	
	private void handleCreateActionStatusEvent() {
		ActionStatusEventDAO dao = new ActionStatusEventDAO();
		dao.setActionId(actionDAO.getId());
		// Status id 7 marks a completing save and 1 any other; the event is written in both cases.
		if (completeAction){
			dao.setActionStatusId(7);
		} else {
			dao.setActionStatusId(1);
		}		
		dao.setDateCreated(new Date());
		try {
			dao.save();
		} catch (JDataUserException ex) {
			throw new RuntimeException("Failed to create Action Status Event",
					ex);
		}
	}	
	
	private void saveActionResultForAction(){
		// Only a completing save adds a result row for the new action.
		if (completeAction == false){
			return;
		}
		saveActionResultForAction(actionDAO.getId());		
	}
	
	private void saveActionResultForAction(int actionId){
		ActionResultDAO actionResultDAO = new ActionResultDAO();
		actionResultDAO.setActionId(actionId);
		// Result type 7 with a fixed comment, used both for the new action and for each QUOTE_SENT
		// action closed below.
		actionResultDAO.setActionResultTypeId(7);
		actionResultDAO.setDateCreated(new Date());
		actionResultDAO.setComment("Created By EASI HIRE");
		saveActionResultDAO(actionResultDAO);
	}
	
	private void saveActionResultDAO(ActionResultDAO actionResultDAO) {
		try {
			actionResultDAO.save();
		} catch (JDataUserException ex) {
			throw new RuntimeException("Failed to save ActionResult ", ex);
		}
	}
	
	private void updateJobStatusToJob() {
		// change status to Job
		WsJob wsJob = WsJob.findbyPK(serviceEnquiryDAO.getWsJobId());
		// The job's status holds the task status's getNsuk() value narrowed to a short.
		wsJob.setStatus((short) WsTaskStatus.JOB.getNsuk());
		try {
			wsJob.save();
		} catch (JDataUserException ex) {
			throw new RuntimeException("Failed to save job status change", ex);
		}		
		
	}
	
	private void updateJobStatusToQuoteAccepted() {
		// change status to QuoteAccepted
		WsJob wsJob = WsJob.findbyPK(serviceEnquiryDAO.getWsJobId());
		wsJob.setStatus((short) WsTaskStatus.QUOTE_ACCEPTED.getNsuk());
		try {
			wsJob.save();
		} catch (JDataUserException ex) {
			throw new RuntimeException("Failed to save job status change", ex);
		}
		// Runs only after the job saves; a failed job save throws before any quote-sent action
		// gets a result.
		updateAnyQuoteSentActionToComplete();
	}
	
	private void updateJobStatusToQuoteRejected() {
		// change status back to Survey Done
		WsJob wsJob = WsJob.findbyPK(serviceEnquiryDAO.getWsJobId());
		// A rejected quote moves the job back to SURVEY_DONE rather than to a rejected state.
		wsJob.setStatus((short) WsTaskStatus.SURVEY_DONE.getNsuk());
		try {
			wsJob.save();
		} catch (JDataUserException ex) {
			throw new RuntimeException("Failed to save job status change", ex);
		}
		updateAnyQuoteSentActionToComplete();
	}
	
	/**
	 * A new result row is saved for every QUOTE_SENT action on the enquiry, so ones already closed
	 * get another.
	 */
	private void updateAnyQuoteSentActionToComplete(){
		List<ActionDAO> actions = ActionDAO.findActionByType(serviceEnquiryDAO.getId(), ActionTypeDAO.QUOTE_SENT);
		for (ActionDAO action : actions) {
			saveActionResultForAction(action.getId());
		}
	}
	
	private void updateJobStatusToAuthorized() {
		// change status to Authorized
		WsJob wsJob = WsJob.findbyPK(serviceEnquiryDAO.getWsJobId());
		wsJob.setStatus((short) WsTaskStatus.AUTHORIZED.getNsuk());
		try {
			wsJob.save();
		} catch (JDataUserException ex) {
			throw new RuntimeException("Failed to save job status change", ex);
		}		
	}
	
	private void updateJobStatusToAuthorizationNeeded() {
		// change status to Authorization Needed
		WsJob wsJob = WsJob.findbyPK(serviceEnquiryDAO.getWsJobId());
		wsJob.setStatus((short) WsTaskStatus.AUTHORIZATION_NEEDED.getNsuk());
		try {
			wsJob.save();
		} catch (JDataUserException ex) {
			throw new RuntimeException("Failed to save job status change", ex);
		}		
	}	
}
