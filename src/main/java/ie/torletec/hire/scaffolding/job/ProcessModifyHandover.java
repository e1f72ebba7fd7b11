package ie.torletec.hire.scaffolding.job;

import ie.torletec.hire.Chead;
import ie.torletec.hire.ProcessModifyContract;
import ie.torletec.hire.RentalLine;
import ie.torletec.hire.scaffolding.data.ScaffoldingDocket;

import java.util.List;

/**
 * ProcessModifyContractHiremaster
 * This mod process is completed in Handover mode, ie it automatically adds to a handover from the Job
 * 
 *
 */
public class ProcessModifyHandover extends ProcessModifyContract
{	
	private ScaffoldingDocket _docket = null;
	public ProcessModifyHandover()
	{
		super();
		// The no-argument constructor relies on the superclass having already created thisDocument
		// as a Chead.
		Chead c = (Chead)thisDocument;
		c.setDocumentName("Handover");
	}
	
	public ProcessModifyHandover(Chead c, ScaffoldingDocket doc)
	{
		super();
		setDocument(c);
		_docket = doc;
	}
	
	public void completeProcess()
	{		
	    // Suspended is set before the superclass completes, so the handover is saved as a
	    // suspended contract.
	    setSuspended(true);
		super.completeProcess();
	}
	
	public RentalLine addNewRental()
	{
		// As a Handover must have the screen open to add dimensions
		RentalLine l = super.addNewRental();
		l.setDimensionsRequired(true);
		return l;
	}
	
	public void saveNewRental(RentalLine thisInvoiceRental)
	{
		List rentalLines = getDocument().getRentalLines();
		// The contains check stops a rental line that is saved twice from being added, and its
		// price item counted, a second time.
		if(!rentalLines.contains(thisInvoiceRental))
		{
			rentalLines.add(thisInvoiceRental);
			add(thisInvoiceRental.getPriceItem());
		}
	}
}
