/*
 * Edits an existing back-to-back order that is not pickable. Invoicing is offered as the next step
 * only when both the system configuration and the document allow invoicing. The same two checks
 * decide the label and the process.
 */
package ie.torletec.hire;

import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.ProcessInvoiceBackToBackOrder;
import ie.galrirel.common.ApplicationException;

public class ProcessModifyBackToBackOrder extends ProcessNewBackToBackOrder
{
	public ProcessModifyBackToBackOrder()
	{
		pickable = false;
		nextProcessLabel = null;
	}

	@Override
	public String getNextLabel()
	{
		if (SystemConfiguration.checkInvoiceable()
			&& thisDocument.isInvoiceable())
		{
			// Nothing clears the label once it is set, so a later call returns "Invoice" even if
			// the checks would now fail.
			nextProcessLabel = "Invoice";
		}
		return nextProcessLabel;
	}

	@Override
	public BusinessProcess getNextProcess()
	{
		if (getCustomer() == null)
		{
			throw new ApplicationException("Please select a customer before continuing!");
		}

		if (myNextProcess != null)
		{
			// There is already a process mapped.
			return null;
		}
		if (SystemConfiguration.checkInvoiceable()
			&& thisDocument.isInvoiceable())
		{
			// The invoice process is built once, given a copy of this document and the customer,
			// and kept in myNextProcess.
			myNextProcess = new ProcessInvoiceBackToBackOrder();
			myNextProcess.copyDocument(thisDocument);
			myNextProcess.setCustomer(getCustomer());
		}
		return myNextProcess;
	}
	
}
