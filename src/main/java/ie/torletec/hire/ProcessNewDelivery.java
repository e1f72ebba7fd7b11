package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.SalesOrder.SOToDD;
import ie.galrirel.SalesOrder.SOToDDDisposal;
import ie.galrirel.SalesOrder.SOToDDRental;
import ie.galrirel.SalesOrder.SOToDDSale;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.ProcessInvoiceSimple;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.docket.data.UsedDocket;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

/**
 * Delivery process built on the new-contract flow: it saves a delivery docket, reduces the source
 * sales order lines by what was delivered, and records sales-order-to-delivery mappings.
 */
public class ProcessNewDelivery extends ProcessNewContract
{
	public ProcessNewDelivery()
	{
		super();
		thisDocument = new Delivery();
		isDeliveryDocket = true;
		driverRequired = false;
		pickable = true;
		nextProcessLabel = "Invoice";
	}
	
	/**
	 * All saves below run in one transaction, so a failure anywhere rolls back the docket, the
	 * order quantity changes and the mappings together.
	 */
	public void completeProcess_()
	{
		boolean committed = false;
		// The return value is ignored, so this call has no effect on the flow.
		DBConnection.isInTransaction();
		String transDesc = "ProcessNewDelivery";
		DBConnection.startTransaction( transDesc );
		boolean success = false;
		try
		{
			// This process sets driverRequired false in its constructor, so this check only
			// applies if a subclass or caller turns it back on.
			if (isDriverRequired ()){
				if (getDriver()==null || getTruck()==null)
				throw new ie.galrirel.common.ApplicationException ("Driver or Truck is required!");
			}
			thisDocument.saveAllDetails();
			
			// The used docket is marked USED only after the document details have saved
			// in this transaction.
			UsedDocket d = this.getUsedDocket();
			
			if (d != null) {
				d.setStatus(UsedDocket.USED);
				d.save();
			}
			
			// The order reconciliation only runs when sales order processing is enabled; otherwise
			// only the docket is written.
			if (SystemConfiguration.isSOPInUse())
			{
				DCSTableModel myModel = thisInvoiceTableManager.getDetailTM();
			
				for ( int i = 0; i < myModel.getRowCount(); i++ )
				{
					// Each detail row is matched to its source order line by line type, and rows
					// with no source line are skipped.
					DetailLine myDetail = (DetailLine) myModel.getShadowValueAt( i, 0 );
					DetailLine mySourceDetail = myDetail.getSourceDetail();
				
			
					// So, if we're null. Nothing to do here.
					if ( mySourceDetail != null )
					{
					
						if ( mySourceDetail instanceof CustOrderSale )
						{
							// This cast assumes a sale line sourced from CustOrderSale is always a
							// Codetail; any other type throws ClassCastException.
							Codetail myCurrentDetail = (Codetail) myDetail;
							SOToDDSale myItem = new SOToDDSale();
							myItem.setOSale( mySourceDetail.getNsuk() );
							myItem.setCodContract( myCurrentDetail.getContract() );
							myItem.setCodLin((short) myCurrentDetail.getLineNumber() );
							myItem.setCodLocation((short)myCurrentDetail.getLocation());
							// The mapping stores the order quantity before it is reduced below, so
							// the original ordered amount stays recorded.
							myItem.setOriginalQty( mySourceDetail.getBDQty());
							myItem.save();
						
							CustOrderSale myOrig = (CustOrderSale)mySourceDetail;
							// The outstanding quantity is the ordered minus the delivered amount.
							// For example, ordered 10 and delivered 4 leaves 6, while delivered 12
							// is clamped to 0.
							BigDecimal diffQty = myOrig.getQty().subtract( myCurrentDetail.getQty());
							if ( diffQty.compareTo( Helper.ZERO ) > 0) {
								myOrig.setQty(diffQty);
							}
							else {
								// We're either ZERO or negative, don't go further. Lets put it to ZERO and leave it. Manual.
								myOrig.setQty(Helper.ZERO );
							}
							myOrig.save();
						}
					
						if ( mySourceDetail instanceof CustOrderRental )
						{
							// New item. 
							Chdetail myCurrentDetail = (Chdetail) myDetail;
							CustOrderRental myOrig = (CustOrderRental) mySourceDetail;
							SOToDDRental myItem = new SOToDDRental();
							myItem.setORental(mySourceDetail.getNsuk());
							myItem.setChdContract(myCurrentDetail.getContract());
							myItem.setChdLin(myCurrentDetail.getLineNumber());
							myItem.setChdLocation(myCurrentDetail.getLocation());
							// The Qty for rental is an int. So we have to set the original here too.
							myItem.setOriginalQty(myOrig.getQty());
							myItem.save();
						
						
							// Now, as above, set the new quantity on the original sales order.
							int diffQty = myOrig.getQty() - myCurrentDetail.getQty();
							if ( diffQty > 0 ) {
								myOrig.setQty(diffQty);
							}
							else {
								// We're either ZERO or negative, don't go further. Lets put it to ZERO and leave it. Manual.
								myOrig.setQty(0);
							}
							myOrig.save();
						}
					
						if ( mySourceDetail instanceof CustOrderDisposal )
						{
							Cdisposal myCurrentDetail = (Cdisposal) myDetail;
							CustOrderDisposal myOrig = (CustOrderDisposal) mySourceDetail;
							SOToDDDisposal myItem = new SOToDDDisposal();
							myItem.setODisposal(mySourceDetail.getNsuk());
							myItem.setCdContract(myCurrentDetail.getContract());
							myItem.setCdLin((short)myCurrentDetail.getLineNumber());
							myItem.setCdLocation((short)myCurrentDetail.getLocation());
							// The Qty for disposal is an int. So we have to set the original here too.
							myItem.setOriginalQty(myOrig.getQty());
							myItem.save();
						
							// Now, as above, set the new quantity on the original sales order.
							int diffQty = myOrig.getQty() - myCurrentDetail.getQty();
							if ( diffQty > 0 ) {
								myOrig.setQty(diffQty);
							}
							else {
								// We're either ZERO or negative, don't go further. Lets put it to ZERO and leave it. Manual.
								myOrig.setQty(0);
							}
							myOrig.save();
						}
					}
				}
				
				// The order header is only reset and mapped when the delivery was created from a
				// CustOrder.
				if (thisDocument instanceof Chead)
				{
					Chead aContract = (Chead)thisDocument;
					BusinessDocument mySourceDocument = aContract.getSourceDocument();
					if ( mySourceDocument != null && mySourceDocument instanceof CustOrder )
					{
						// So, a couple things to do here. Firstly, we need to reset it.
						// Secondly, we need to save this new mapping. Otherwise, we won't be able to tell if its fully complete. ( logically speaking )
						// So, we need a new installed item mapping object.
						CustOrder mySource = (CustOrder) mySourceDocument;
						
						// resetStatus will work via the parent. It checks the detailLines number of outstanding.- which is now this.
						mySource.resetStatus();
						// Saving after resetStatus keeps the order status consistent with the
						// reduced line quantities saved above.
						mySource.save();
						
						SOToDD myItem = new SOToDD();
						myItem.setCustOrder( mySource.getNsuk() );
						myItem.setChContract( aContract.getContract() );
						myItem.setChLocation((short)aContract.getLocation());
						myItem.save();
					}
				}
				
	
			}
			// The docket takes the document number, so the document must have been saved first.
			hmhead = getDeliveryDocket();
			
			hmhead.setDocNumber(thisDocument.getNumber());
	    	List saleLines = thisDocument.getSaleLines();
	    	if ( saleLines != null )
	    	{
		    	Iterator i = saleLines.iterator();
		    	while (i.hasNext())
		    	{
		    		SaleLine saleLine = (SaleLine) i.next();
		    		// This condition keeps a line that is not deleted and also keeps a persistent
		    		// line even if it is deleted.
		    		if (saleLine.isPersistent() || !saleLine.isDeleted())
		        		addSaleToHmhead( hmhead, saleLine );
		    	}
	    	}   
	    	saveDocket(hmhead);	
			success = true;
		} catch (JDataUserException ex)
		{			
			throw new WrappedException( ex);
		} finally
		{
			DBConnection.commitOrRollback( transDesc, success );
		}
		// If a transaction is still open after commit or rollback, the nesting is unbalanced, so
		// this fails loudly instead of continuing.
		if ( DBConnection.isInTransaction())
		{
			throw new RuntimeException( "A serious error has occurred. Please contact support immediately!" );
		}
	}
	
    /**
     * Returns the next process for a business document.
     * <br>We assume that the next process to a delivery is Invoice.
     */
    public ie.torletec.hire.BusinessProcess getNextProcess()
    {
    	if (getCustomer() == null)
    		throw new ie.galrirel.common.ApplicationException("Please select a customer before continuing!");
		// The next process is created only once; a repeat call returns null rather than a second
		// instance.
		if ( myNextProcess != null )
		{
			return null;
		}
		myNextProcess = new ProcessInvoiceSimple();
		myNextProcess.copyDocument( thisDocument );
		myNextProcess.setCustomer(getCustomer());
		return myNextProcess;
    }
}
