/*
 * Menu action whose doAction passes the customer detail enquiry frame's class to Loader.load and
 * does not use the event.
 */
package ie.galrirel.action.sales.reports;

import ie.galrirel.accounts.sales.customerDetails.IfrmCustomerDetailEnquiry;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the customer detail enquiry.
 */
public class CustomerDetailEnquiryAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		Loader.load(IfrmCustomerDetailEnquiry.class);
	}
}
