package ie.torletec.hire.workshop.process;

import ie.galrirel.accounts.sales.ProcessCreateJobInvoices;
import ie.torletec.hire.ProcessReturn;
import ie.torletec.hire.workshop.data.WsJob;

public class ProcessJobReturn extends ProcessReturn {

	public ProcessJobReturn()
	{
		super();
		// The default invoice process is replaced with a job invoice set up as a return. It uses
		// source "CI" and invoice type "C".
		thisInvoiceProcess = new ProcessCreateJobInvoices();
		getThisInvoiceProcess().setReturn(true);
		getThisInvoiceProcess().setInvoiceTM(getInvTM());
		getThisInvoiceProcess().setSource("CI");
		getThisInvoiceProcess().setInvType("C");
	}
	
	/**
	 * Once the invoice is made (its return docket saved), each invoiced job is completed on the
	 * document's date and marked invoiced, so it is not offered again.
	 */
	@Override
	public void completeProcess() {
		super.completeProcess();
		if (!getReturnDocket().isPersistent())
			return;
		for (WsJob job : getJobs()) {
			ProcessWsJob jobProcess = new ProcessWsJob(job);
			job.setCompletedDate(getDate());
			jobProcess.completeJob();
			jobProcess.setJobInvoiced();
		}
	}

	@Override
	public String getDocumentName() {
		return "Invoice From Job";
	}
	
	@Override
	public boolean showSelectDetailsPanel() {
		return false;
	}


}
