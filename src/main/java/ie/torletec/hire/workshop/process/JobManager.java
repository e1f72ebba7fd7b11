/*
 * Sets each given job's status to the COMPLETE id, narrowed to a short, and saves the jobs one by
 * one; a null or empty list does nothing.
 */
package ie.torletec.hire.workshop.process;

import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsTaskStatus;

import java.util.List;

public class JobManager {

	public void completeWsJobs(List<WsJob> wsJobs) {
		if(wsJobs==null || wsJobs.isEmpty()) {
			return;
		}
		for(WsJob wsJob: wsJobs) {
			completeWsJob(wsJob);
		}
	}
	
	private void completeWsJob(WsJob wsJob) {
		wsJob.setStatus(new Integer(WsTaskStatus.COMPLETE.getNsuk()).shortValue());
		wsJob.save();
	}
}
