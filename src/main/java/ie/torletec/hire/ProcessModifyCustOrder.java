/*
 * Saves edits to a customer order. When the configuration books equipment on customer orders, each
 * rental line's plant item is taken off order, put on order, or both, depending on whether the
 * line was deleted, is new, or had its equipment changed. The movements run in the same
 * transaction as the document save, so a failed movement throws and rolls the whole save back. The
 * document name depends on the order status.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.SystemConfiguration;

import java.util.Iterator;
import java.util.List;

public class ProcessModifyCustOrder extends ProcessNewCustOrder
{
	public ProcessModifyCustOrder()
	{
		// Needs thisDocument already set when this constructor runs. The find process and query
		// helper are taken from it, and newDocument false marks the process as an edit.
		thisFindProcess = thisDocument.getFindProcess();
		thisQueryHelper = thisFindProcess.getQueryHelper();
		newDocument = false;
	}
	/**
	 * Return <code>true</code> - this document is reportable.
	 */
	public boolean isReportable()
	{
		return true;
	}
	
	public void completeProcess()
	{
		final String transaction = "complete cust order";
		boolean success = false;
		DBConnection.startTransaction(transaction);
		try
		{
			if (SystemConfiguration.isBookingEquipmentOnCustOrder())
			{
				// Save the rental lines.
				List rentalLines = thisDocument.getRentalLines();
				if (rentalLines != null)
				{
					for (Iterator i = rentalLines.iterator(); i.hasNext();)
					{
						RentalLine rentalLine = (RentalLine) i.next();
						
						// A deleted line moves plant only if it has a single item. A deleted line
						// without one falls to the branches below.
						if (rentalLine.isDeleted() && rentalLine.getMySingleItem() != null)
						{
							// The rental item was deleted. 
								if (!ProcessPlantMovement.removeFromOrder(thisDocument.getLocation(), rentalLine, thisDocument.getDepot(), thisDocument.getCustomer(), "order", thisDocument.getSite()))
								{
									throw new JDataRuntimeException("Error updating rental item.");
								}
						}
						else 
						{
							if (!rentalLine.isPersistent() && rentalLine.getMySingleItem() != null)
							{
								// It's new.
									if (!ProcessPlantMovement.putOnOrder(thisDocument.getLocation(), rentalLine, thisDocument.getDepot(), thisDocument.getCustomer(), "order", thisDocument.getSite()))
									{
										throw new JDataRuntimeException("Error updating rental item.");
									}
							}
							else
							{
								// An equipment change is handled as removing the line from order
								// and then booking it again, and both movements must succeed.
								if(!rentalLine.isDeleted() && rentalLine.isEquipmentChanged())
								{
									if (!ProcessPlantMovement.removeFromOrder(thisDocument.getLocation(), rentalLine, thisDocument.getDepot(), thisDocument.getCustomer(), "", thisDocument.getSite()))
									{
										throw new JDataRuntimeException("Error updating rental item.");
									}
									if (!ProcessPlantMovement.putOnOrder(thisDocument.getLocation(), rentalLine, thisDocument.getDepot(), thisDocument.getCustomer(), "", thisDocument.getSite()))
									{
										throw new JDataRuntimeException("Error updating rental item.");
									}
								}
							}
						}
					}
				}
			}
			thisDocument.saveAllDetails();
			
			success = true;
		}
		catch (JDataUserException e)
		{
			throw new WrappedException(e);
		}
		finally 
		{
			DBConnection.commitOrRollback(transaction, success);
		}
	}

	/**
	 * Return the action history type for modifying a customer order.
	 */
	public int getActionTypeId() 
	{
		return 2056;
	}
	
	public String getDocumentName()
	{
	   String docName = "Order";
	   // BACKTOBACK and DIRECTSHIP select the back-to-back and direct-ship names; any other status gives
	   // "Order".
	   if (thisDocument.getStatus() == CustOrder.BACKTOBACK)
	   {
	      docName = "Back-to-Back Order";
	   }
	   else if (thisDocument.getStatus() == CustOrder.DIRECTSHIP)
	   {
	      docName = "Direct-Ship Order";
	   }

		return docName;
	}

}
