/*
 * Copies fields of a workshop job into a caller-supplied map of report properties under fixed
 * keys. The constructor keeps the map and the job, and populateProperties then writes the note,
 * job number, customer type, serial number and item description into that same map, so the caller
 * sees the entries after the call.
 */
package ie.torletec.hire.workshop.job.report;

import ie.torletec.hire.workshop.data.WsJob;

import java.util.HashMap;

public class PopulateInvoiceProperties
{
	private HashMap addedProperties;
	private final WsJob wsJob;
	
	public PopulateInvoiceProperties(HashMap addedProperties, WsJob wsJob)
	{
		this.addedProperties = addedProperties;
		this.wsJob = wsJob;
	}

	public void populateProperties()
	{
		addedProperties.put("wsjob_note", wsJob.getNoteText());
		addedProperties.put("wsjob_jobnumber", wsJob.getJobNumber());
		setCustomerTypeProperty();
		setItemSerialNumber();
		setProductTypeDescription();
	}
	
	private void setCustomerTypeProperty()
	{
		String customerType = "";
		if (wsJob.getCustomer() != null)
		{
			// Account customers give "Account" and all others give "Cash". With no customer the
			// key is still written, holding an empty string.
			customerType = wsJob.getCustomer().isAccountCustomer() ? "Account" : "Cash";
		}
		addedProperties.put("wsjob_CustomerType", customerType);
	}

	private void setItemSerialNumber()
	{
		addedProperties.put("wsjob_service_serialno", wsJob.getSerialNo());
	}
	
	private void setProductTypeDescription(){
		addedProperties.put("wsjob_plantdescription", wsJob.getItemDescription());
	}
}
