/*
 * Creates a new worklist assigned to one worker and stamps it with the current operator, depot and
 * dates. It takes the next number from the "work_list" sequence and links each given job to it and
 * to the worker. It then saves the worklist and jobs in one transaction, whose outcome is reported
 * through success.
 */
package ie.torletec.hire.worklist.process;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.AbstractProcess;
import ie.galrirel.accounts.common.Sequences;
import ie.galrirel.accounts.common.SystemInfo;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsWorkList;

import java.util.Collection;
import java.util.Date;

public class ProcessCreateWorklist extends AbstractProcess<WsWorkList> {

	private Worker worker;
	private Collection<WsJob> jobs;


	public ProcessCreateWorklist(Worker worker, Collection<WsJob> jobs) {
		this.worker = worker;
		this.jobs = jobs;
	}
	
	@Override
	public WsWorkList run() {

		// Create the worklist data object
		WsWorkList worklist = new WsWorkList();
		worklist.setAssignedTo(worker.getNsuk());
		worklist.setCreatedBy(SystemInfo.getOperator().getCod());
		worklist.setLocation(SystemInfo.getDepot().getCod());
		worklist.setTimeCreated(new Date()); // Now
		worklist.setDateCreated(SystemInfo.getOperatingDate());
		
		// Get a new unique id
		worklist.setWorkListNo(Sequences.getNext("work_list"));
		
		// Collate all jobs onto the worklist
		for(WsJob job : jobs) {
			job.setWorkList(worklist.getWorkListNo());
			job.setEngineer(worklist.getAssignedTo());
		}		

		// Persist the worklist and jobs
		
		DBConnection.startTransaction("create_worklist");
		
		boolean success = false;
		
		try {
			// If any save throws, success stays false, so the finally block reports failure and
			// rolls back the worklist and every job change together.
			worklist.save();
			
			for(WsJob job : jobs) {
				job.save();
			}
			
			success = true;
				
		} catch(JDataUserException ex) {
			throw new WrappedException(ex);
			
		} finally {
			success(success);
			DBConnection.commitOrRollback("create_worklist", success);
		}
		
		return worklist;
	}
}
