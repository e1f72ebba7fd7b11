/*
 * Looks up the surveyor comment for a workshop job by following the job's id to its service
 * enquiry and then to that enquiry's survey. It returns an empty string if either link is missing.
 * setWsJob must be called before getSurveyorComment.
 */
package ie.torletec.hire.workshop.job.ui.panel.pnlsurveyorcomment;

import ie.torletec.dao.ServiceEnquiryDAO;
import ie.torletec.dao.SurveyDAO;
import ie.torletec.hire.workshop.data.WsJob;

public class ModelSurveyorComment {

	private WsJob wsJob;
	
	public void setWsJob(WsJob wsJob) {
		this.wsJob = wsJob;
	}

	public String getSurveyorComment() {
		ServiceEnquiryDAO serviceEnquiry = ServiceEnquiryDAO.findByJobId(wsJob.getNsuk());
		if (serviceEnquiry == null) {
			return "";
		}
		SurveyDAO surveyDAO = SurveyDAO.findByServiceEnquiryId(serviceEnquiry.getId());
		if (surveyDAO == null) {
			return "";
		}
		return surveyDAO.getSurveyorComment();
	}

}
