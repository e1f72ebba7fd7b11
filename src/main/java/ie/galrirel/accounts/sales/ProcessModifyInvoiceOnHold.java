package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.RentalLine;
import ie.torletec.hire.SaleLine;

import java.util.Iterator;

/**
 * ProcessModifyInvoiceOnHold.java
 * This class is used to allow access to the process for invoices that are on hold.
 */
public class ProcessModifyInvoiceOnHold extends ProcessModifyInvoice 
{

	public ProcessModifyInvoiceOnHold()
	{
		super();
	}
	

	public void completeProcess()
	{
		String transactionLabel = "ProcessModifyInvoice";
		// The save runs inside one labelled transaction; success is set only after the save
		// returns, so any exception rolls it back.
		DBConnection.startTransaction(transactionLabel);
		boolean success = false;
		try {
			
			//Save holding details for Invoice On Hold
			getThisInvoice().saveIOHDetails ();
			
			success = true;
		}finally{
			DBConnection.commitOrRollback(transactionLabel, success);			
		}			
	}
	
	//Order number is not required in this context.
	public boolean orderNumberRequired ()
	{
		return false;
	}
	

	public void setDocument (BusinessDocument theDocument)
	{
		if (theDocument != null)
		{
			// set the original customer
			myOriginalCustomer = Customer.findbyLocationCust ((short)theDocument.getDepot(),theDocument.getCust());		
			
			// set current 
			thisCustomer = myOriginalCustomer;

			// copy all other details;
			thisDocument = theDocument;
			// The second argument 1 marks the document as an invoice.
			thisDocument.setMyCustomer (thisCustomer,1);	// 1 for invoice	
			
			//Load rental lines, tracking the highest package sequence
			if (theDocument.getRentalLines ().size () > 0)
			{
				Iterator i = theDocument.getRentalLines ().iterator ();
				while (i.hasNext ())
				{
					DetailLine aDetail = (DetailLine)i.next ();
					addDetailLine (aDetail);				
					RentalLine aRentalLine = (RentalLine)aDetail;
					// Only named package lines count toward packageSeq, so later additions get a
					// higher sequence than any loaded package.
					if ((aRentalLine.isnullPackageName ()== false) && (packageSeq < aRentalLine.getPackageSeq ()))
					{
						packageSeq = aRentalLine.getPackageSeq ();
					}
				}
				
			}			
			if (theDocument.getSaleLines ().size () > 0)
			{
				Iterator i = theDocument.getSaleLines ().iterator ();
				while (i.hasNext ())
				{	
					addDetailLine ((DetailLine)i.next ());				
				}				
			}	
			// Disposal lines may be null, unlike rental and sale lines here, so they get an
			// explicit null check.
			if ((theDocument.getDisposalLines () != null) && (theDocument.getDisposalLines ().size () > 0))
			{
				Iterator i = theDocument.getDisposalLines ().iterator ();
				while (i.hasNext ())
				{					
					addDetailLine ((DetailLine)i.next(),new Boolean (false),new Boolean (true));				
				}				
			}	
			
			// Line numbers are loaded only after every rental, sale and disposal line has been
			// added.
			thisDocument.loadLineNumbers();			
		}
	}	
	
	public void setOrderNo (String orderNo)
	{
		//Ignore this in this job
	}
	
	public String getDocumentName ()
	{
		return "Invoice Awaiting Consolidation";
	}
	
	/**
	 * Only rental and sale lines are marked deleted; disposal lines are left as they are.
	 */
	public void setAllDeleted ()
	{
		if (thisDocument.getRentalLines () != null)
		{
			Iterator i = thisDocument.getRentalLines ().iterator ();
			while (i.hasNext ())
			{
				// set ALL to delete
				RentalLine thisRentalLine = (RentalLine)i.next ();
				thisRentalLine.setDeleted ();
			}
		}
		
		if (thisDocument.getSaleLines () != null)
		{
			Iterator i = thisDocument.getSaleLines ().iterator ();

			while (i.hasNext ())
			{
				// set ALL to delete
				SaleLine thisSaleLine = (SaleLine)i.next ();
				thisSaleLine.setDeleted ();
			}
		}
	}
	
	/**
	 * Depot, customer code and the document's customer are all updated, so the document stays
	 * consistent with the new customer.
	 */
	public void handleCustomerChange (Customer aCustomer)
	{
		//Set Current Customer
		thisCustomer = aCustomer;
	
		// Depot Code and Customer Code
		getDocument ().setDepot (thisCustomer.getDepot ());		
		getDocument ().setCustomer (thisCustomer.getCod ());
		
		getDocument ().setMyCustomer (thisCustomer, 1);
		
	}
	
}
