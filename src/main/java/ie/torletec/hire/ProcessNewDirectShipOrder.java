/*
 * Completes a direct-ship customer order in one transaction: it creates the purchase orders once,
 * sets the saved order to status 7, and completes any attached deposit against the order number.
 * The directShipCreated flag is shared by completeProcess and createDirectShipOrder so that a
 * repeated completion does not create the purchase orders again. The flag is put back if the
 * transaction fails. The modify and invoice processes are each handed out once; later calls return
 * null.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.PointOfHireUI.Payment;
import ie.galrirel.accounts.sales.ProcessDeposit;
import ie.galrirel.accounts.sales.ProcessInvoiceDirectShipOrder;
import ie.galrirel.common.ApplicationException;

public class ProcessNewDirectShipOrder extends ProcessNewCustOrder
{
	public ProcessNewDirectShipOrder()
	{
		super();
		pickable = false;
		nextProcessLabel = "Invoice";
	}
	
	public void completeProcess()
	{		
		String transaction = "ProcessNewCustOrder";
		DBConnection.startTransaction( transaction );
		boolean success = false;
		// The flag is captured before the try so the finally block can restore it when a rollback
		// undoes the purchase orders made here; without this, a retry would skip creating them.
		boolean wasDirectShipCreated = directShipCreated;
		try 
		{
			createDirectShipOrder();
			if (thisDocument != null && thisDocument.isPersistent())
			{				
				thisDocument.setStatus(7);
				thisDocument.save();
			}
			Payment payment = getPaymentProcess();
			if (payment != null)
			{
				// The payment process is cast to ProcessDeposit, so any other Payment type throws
				// here and the transaction rolls back.
				ProcessDeposit pDeposit = (ProcessDeposit)payment;
				pDeposit.setContractNumber(thisDocument.getNumber());
				// When no reference was entered, the order number becomes the reference; order
				// 1042 gives "1042".
				if (pDeposit.getReference().isEmpty())
					pDeposit.setReference(new Integer(thisDocument.getNumber()).toString());
				pDeposit.setCustomer(thisDocument.getMyCustomer());
				pDeposit.complete();
			}
			success = true;
		} catch (JDataUserException ex)
		{
			throw new RuntimeException(ex);
		} finally
		{
			if (!success)
				directShipCreated = wasDirectShipCreated;
			DBConnection.commitOrRollback( transaction, success);
		}
	}

	public void createDirectShipOrder() {
		// Once creation has succeeded, later calls do nothing, so purchase orders are never
		// duplicated within this process.
		if (!directShipCreated) {
			createPurchaseOrders(true, true);
			directShipCreated = true;
		}
	}
	
    public String getDocumentName() {
    	return "Direct-Ship Order";
    }

    public BusinessProcess getModifyProcess()
    {
    	if (myModifyProcess != null)
    		return null;
    	myModifyProcess = new ProcessModifyDirectShipOrder();
    	myModifyProcess.setDocument(getDocument());
    	myModifyProcess.setCustomer(getCustomer());
    	return myModifyProcess;
    }

    /**
     * Returns the next process for a business document.
     * <br>We assume that the next process to a direct ship order is Invoice.
     */
    public ie.torletec.hire.BusinessProcess getNextProcess()
    {
    	if (getCustomer() == null)
    		throw new ie.galrirel.common.ApplicationException("Please select a customer before continuing!");
		if ( myNextProcess != null )
		{
			return null;
		}
		myNextProcess = new ProcessInvoiceDirectShipOrder();
		myNextProcess.copyDocument( thisDocument );
		myNextProcess.setCustomer(getCustomer());
		return myNextProcess;
    }
}
