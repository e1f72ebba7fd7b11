/*
 * Creates a contract as ProcessNewContract does, but the empty handleCompletingJobs override makes
 * that step do nothing.
 */
package ie.torletec.hire.workshop.process;

import ie.torletec.hire.Chead;
import ie.torletec.hire.ProcessNewContract;

public class ProcessNewContractNoCompleteJob extends ProcessNewContract {

	public ProcessNewContractNoCompleteJob() {
		super();
	}

	public ProcessNewContractNoCompleteJob(Chead chead) {
		super(chead);
	}
	
	@Override
	protected void handleCompletingJobs() {
	}
}
