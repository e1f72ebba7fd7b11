package ie.torletec.hire;

import ie.torletec.hire.workshop.process.JobContractChead;

/**
 * Contract process for job contracts.
 */
public class ProcessJobContract extends ProcessNewContract {
	
	/**
	 * Constructor.
	 */
	public ProcessJobContract() {
		// Job contracts use a JobContractChead as their document.
		thisDocument = new JobContractChead();	
	}
	
	/**
	 * Add a sale line to the document of the given line.
	 * @return a new sale line.
	 */
	@Override
	public SaleLine addNewSale( DetailLine aDet )
	{
		// The new line is created by the head of the given line and attached to that same head.
		SaleLine aDetail = ((aDet).getHead()).newSaleLine();
		((DetailLine) aDetail).setHead( (aDet).getHead( ) );
		if( aDet instanceof SaleLine )
		{
			SaleLine aSaleLine = (SaleLine)aDet;
			// The job special is carried over only when the source line is a sale line.
			aDetail.setProcessWsJobSpecial(aSaleLine.getProcessWsJobSpecial());
		}
		// The customer's VAT code is applied only when a customer with a VAT code is set.
		if(getCustomer() != null && !getCustomer().isnullVatCode())
		{
			aDetail.setVcode(getCustomer().getVatCode());
		}
		return aDetail;		
	}

	@Override
	public boolean isConfirmContractForNewLines()
	{
		return true;	
	}
	
}
