package ie.galrirel.accounts.sales;

import ie.galrirel.accounts.common.Depot;
import ie.galrirel.common.DCSReportJasper;

import java.math.BigDecimal;

/**
 * A till receipt: the lines sold (TillReceiptBean, given with setBeanList: the design's fields are
 * the bean's code, desc, qty, sell and total) with the cash taken, change given, total, VAT,
 * reference, company and depot, for the customer.
 */
public class rptTillReceipt extends DCSReportJasper
{
	public rptTillReceipt(Customer customer)
	{
		super();
		setXMLFile("/ie/galrirel/accounts/sales/TillReceipt.xml");
		abbreviation = "TILLRECEIPT";
		// A null customer is allowed, and the Customer and Account properties are then left unset.
		if (customer != null)
		{
			addProperty("Customer", customer.getNam());
			addProperty("Account", customer.getCod());
		}
	}

	public String getReportName()
	{
		return "Receipt";
	}

	/**
	 * The receipt's totals and heading.
	 */
	public void setHeaderInfo(BigDecimal cash, BigDecimal change, BigDecimal total, String ref, String company, Depot depot,
		BigDecimal vat)
	{
		addProperty("Cash", cash);
		addProperty("Change", change);
		addProperty("Total", total);
		addProperty("Reference", ref);
		addProperty("Company", company);
		// A null depot prints a blank name. The other values go in as given, nulls included.
		addProperty("Depot Name", depot == null ? "" : depot.getDescr());
		addProperty("VAT", vat);
	}
}
