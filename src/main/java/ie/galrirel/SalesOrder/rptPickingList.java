package ie.galrirel.SalesOrder;

import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.DCSReportJfree8;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The picking list: the items of the customer orders (or contracts) to be picked, with the
 * quantity ordered and available and the bin to pick from (filled by ProcessPickingList).
 */
public class rptPickingList extends DCSReportJfree8
{
	public rptPickingList()
	{
		// Both setters run here, so the report has its layout file and short name before any
		// filter is added.
		setXMLFile();
		setReportAbbreviatedName();
	}

	public void setXMLFile()
	{
		setXMLFile("/ie/galrirel/SalesOrder/PickingList.xml");
	}

	public void setReportAbbreviatedName()
	{
		abbreviation = "PICK";
	}

	/**
	 * Shows the dates and customer the list was made for (blank when not chosen).
	 */
	public void setFilters(Date fromDate, Date toDate, Customer customer)
	{
		SimpleDateFormat dmy = new SimpleDateFormat("dd/MM/yyyy");
		addProperty("From Date", fromDate == null ? "" : dmy.format(fromDate));
		addProperty("To Date", toDate == null ? "" : dmy.format(toDate));
		// With no customer chosen this prints "All". Otherwise the code and name are trimmed and
		// joined by one space.
		addProperty("Customer", customer == null ? "All" : (customer.getCod().trim() + " " + customer.getNam().trim()));
	}
}
