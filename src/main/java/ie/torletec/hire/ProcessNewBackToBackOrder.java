/*
 * Marks a customer order as back-to-back and raises its purchase orders. completeProcess runs in
 * one named database transaction. It first creates purchase orders for the special-order sale
 * lines, then sets the stored order's status to BACKTOBACK. Last, it completes any deposit against
 * the order number, and it commits only if every step finished.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.PointOfHireUI.Payment;
import ie.galrirel.accounts.sales.ProcessDeposit;

public class ProcessNewBackToBackOrder  extends ProcessNewCustOrder{

	public ProcessNewBackToBackOrder() {
		super();
	}


	public void completeProcess() {
		final String transaction = "ProcessNewBackToBackOrder";
		
		// Stays false unless every step below finishes, so the finally block rolls the whole
		// transaction back on any exception.
		boolean success = false;
		DBConnection.startTransaction(transaction);
		try {
			try {
				completeCustOrderToPurchaseOrders();
				if(thisDocument != null 
						&& thisDocument.isPersistent()){
					thisDocument.setStatus(CustOrder.BACKTOBACK);
					thisDocument.save();
					
				}
				Payment payment = getPaymentProcess();			
				if (payment != null) {

					ProcessDeposit pDeposit = (ProcessDeposit) payment;

					pDeposit.setContractNumber(thisDocument.getNumber());
					// With no reference typed in, the order number becomes the reference; for
					// example, order 1234 gives "1234".
					if (pDeposit.getReference().isEmpty())
						pDeposit.setReference(new Integer(thisDocument.getNumber()).toString());
					pDeposit.setCustomer(thisDocument.getMyCustomer());
					pDeposit.complete();
				}
			} catch (JDataUserException ex) {
				// JDataUserException is checked, so it is wrapped to let it propagate; success is
				// still false, so the transaction rolls back.
				throw new RuntimeException(ex);
			}
			success = true;
		} finally {
			DBConnection.commitOrRollback(transaction, success);
		}
		
	}

	public void completeCustOrderToPurchaseOrders() {
	
		// Passing false, false raises orders only for special-order product types and clears each
		// purchase order's customer order link to 0 before saving.
		createPurchaseOrders(false, false);
	}

	public String getDocumentName() {
		return "Back-to-Back Order";
	}


	public BusinessProcess getModifyProcess() {
		// Only the first call builds the modify process; any later call returns null.
		if(myModifyProcess != null)
			return null;
		
		myModifyProcess = new ProcessModifyBackToBackOrder();
		myModifyProcess.setDocument(getDocument());
		myModifyProcess.setCustomer(getCustomer());

		return myModifyProcess;	
	}

}
