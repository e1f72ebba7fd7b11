/*
 * Detaches every job from a worklist by setting its worklist number to zero, then marks the
 * worklist deleted and saves it, all in one transaction that is committed only if every save
 * succeeds.
 */
package ie.torletec.hire.worklist.process;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.AbstractProcess;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsWorkList;

import java.util.List;

public class ProcessDeleteWorklist extends AbstractProcess<Void> {
	
	private WsWorkList worklist;
	
	public ProcessDeleteWorklist(WsWorkList worklist) {
		this.worklist = worklist;
	}

	@Override
	public Void run() {
		List<WsJob> jobs = worklist.getJobs();
		
		DBConnection.startTransaction("delete_worklist");
		
		boolean success = false;
		
		try {			
			for(WsJob job : jobs) {
				// Clear the worklist from the job
				job.setWorkList(0);
				job.save();
			}
			
			// Reached only after every job has been cleared and saved; a failure in any job save
			// skips this step and rolls back.
			worklist.setDeleted();
			worklist.save();			
			success = true;
				
		} catch(JDataUserException user) {
			throw new WrappedException(user);
		
		} finally {
			success(success);
			DBConnection.commitOrRollback("delete_worklist", success);
			
		}
		
		return null;
	}
	
	
}
