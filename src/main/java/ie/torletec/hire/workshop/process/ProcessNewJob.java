/*
 * Turns a sales-screen document into workshop jobs, one per sale line. For each line,
 * completeProcess builds a suspended contract copied from this document's header. It saves the
 * line's job with completing off, attaches the line and the job to that contract, and completes
 * the contract. It then saves the job's link tables and records the job on this process. addNewJob
 * prepares a job process carrying this customer, contact and site.
 */
package ie.torletec.hire.workshop.process;

import ie.galrirel.accounts.common.SystemConfiguration;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.Chead;
import ie.torletec.hire.ProcessNewContract;
import ie.torletec.hire.SaleLine;

import java.util.List;

/**
 * This class is intended to facilitate creating jobs from the sales screen
 * without the need for a contract document
 */
public class ProcessNewJob extends ProcessNewContract
{

	ProcessWsJobSpecial jobProcess = null;	

	public void completeProcess()
	{
		for (SaleLine saleline : (List<SaleLine>) getDocument().getSaleLines())
		{
			System.out.println("Description " + saleline.getDescription() + " " + saleline.getMyProductType().getPlu());
			// Each line gets its own contract, and this contract type leaves the job's completion
			// step empty.
			ProcessNewContractNoCompleteJob jobContract = new ProcessNewContractNoCompleteJob(buildChead(getDocument()));

			jobContract.getDocument().setCustomerContact(getDocument().getCustomerContact());
			jobProcess = saleline.getProcessWsJobSpecial();
			jobProcess.setBusinessProcess(jobContract);
			jobProcess.setCompleting(false);
			jobProcess.saveJob();
			jobProcess.setupDetailLineAddJob(saleline);
			jobContract.getDocument().getSaleLines().add(saleline);
			jobContract.getJobs().add(jobProcess.getJob());

			jobContract.setSuspended(true);
			jobContract.completeProcess();			
			jobProcess.saveLinkTables();
			getJobs().add(jobProcess.getJob());
		}

	}

	/**
	 * Copies the current document's header row, which must be a Chead or the cast fails, into a
	 * new suspended Chead.
	 */
	private Chead buildChead(BusinessDocument document)
	{
		Chead newChead = new Chead();
		Chead templateChead = (Chead) document;
		newChead.getRow().cloneRowFrom(templateChead.getRow());
		newChead.setSuspended(true);
		return newChead;
	}

	public boolean isJob()
	{
		return true;
	}

	public ProcessWsJob addNewJob()
	{
		jobProcess = new ProcessWsJobSpecial();
		jobProcess.setCustomer(getCustomer());
		jobProcess.setCustomerContact(getMyCustomerContact());
		jobProcess.getJob().setSite(getDocument().getSite());
		jobProcess.setBusinessProcess(this);
		return jobProcess;
	}

	/**
	 * Does nothing here; each line's job is saved inside completeProcess.
	 */
	public void saveJob()
	{
	}

	/**
	 * @return the name of this document
	 */
	public String getDocumentName()
	{
		return "Job";
	}

	@Override
	public String getNextLabel()
	{
		return null;
	}

	public boolean isDriverRequired()
	{
		return false;
	}

	/**
	 * @return true if deposit required on this hire document
	 */
	public boolean isDepositRequired()
	{
		return SystemConfiguration.usingCashDeposits() && getCustomer().isCashCustomer();
	}


}
