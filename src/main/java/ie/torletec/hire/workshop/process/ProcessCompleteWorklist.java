/*
 * Completes every job on a work list inside one named database transaction. A ProcessWsJob is
 * built for each job, by its nsuk, before any job is completed. commitOrRollback then receives
 * whether all of them completed without throwing, and that same outcome goes to success.
 */
package ie.torletec.hire.workshop.process;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.accounts.common.AbstractProcess;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsWorkList;

import java.util.ArrayList;
import java.util.Collection;

public class ProcessCompleteWorklist extends AbstractProcess {

	private WsWorkList worklist;
	
	public ProcessCompleteWorklist(WsWorkList worklist) {
		this.worklist=worklist;
	}
	
	@Override
	public Void run() {
		DBConnection.startTransaction("complete_worklist");
		boolean success = false;
		
		Collection<ProcessWsJob> jobProcesses = new ArrayList<ProcessWsJob>();
		
		try {
			for(WsJob job: worklist.getJobs()) {
				jobProcesses.add(new ProcessWsJob(job.getNsuk()));
			}
			for(ProcessWsJob process: jobProcesses) {
				process.completeJob();
			}
			success=true;
		}finally {
			DBConnection.commitOrRollback("complete_worklist", success );
			success(success);
		}
		return null;
	}

}
