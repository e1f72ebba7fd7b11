/*
 * Sets up a report driven by the SalesTransactionDetail.xml layout by pushing named properties
 * into the base report. setMode fixes the title from a Mode, and setQueryParameters copies the
 * date range, the optional period range, the optional location description and the cash flag from
 * a ProcessSalesTransactionAnalysis.QueryParameters.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.common.DCSReportJfree8;

/**
 * This class generates a report of each and every transaction in the sledger
 * posted during the time specified.
 * 
 */
public class RptSalesTransactionDetail 
	extends DCSReportJfree8
{
    /**
     * Mode has a package-private constructor, so code outside this package can only use these two
     * constants.
     */
    public static final Mode CREDIT_NOTE = new Mode("Credit Note");
    public static final Mode INVOICE = new Mode("Invoice");
    
	private Mode mode;
	
	public RptSalesTransactionDetail() 
	{
		super();	
		setXMLFile("SalesTransactionDetail.xml");
	}
	
	public Mode getMode() 
	{
		return mode;
	}

	public void setMode(Mode mode) 
	{
		if (mode == null) 
		{
			throw new IllegalArgumentException(
					"Cannot set mode of Transaction Detail Report to null");
		}
		
		this.mode = mode;
		// The mode name is pluralised by appending s: INVOICE gives the title "Sales Ledger
		// Transaction Analysis (Invoices)".
		addProperty("Title", "Sales Ledger Transaction Analysis (" + mode.getModeName() + "s)");
	}
	
	/**
	 *
	 * Adds all the query parameters as properties.
	 */
	public void setQueryParameters(ProcessSalesTransactionAnalysis.QueryParameters parameters)
	{
		addProperty("Date From", parameters.getDateFrom());
		addProperty("Date To", parameters.getDateTo());

		if (parameters.getPeriodFrom() != null)
		{
			addProperty("Period From", parameters.getPeriodFrom().dbformat());
		}
		
		if (parameters.getPeriodTo() != null)
		{
			addProperty("Period To", parameters.getPeriodTo().dbformat());
		}
		
		if (parameters.getLocation() != null)
		{
			addProperty("Location", parameters.getLocation().getDescr());
		}

		addProperty("Cash", parameters.getCash());
	}
	
	public static class Mode
	{
		private String modeName;
		
		Mode(String modeName)
		{
			setModeName(modeName);
		}

		public String getModeName() 
		{
			return modeName;
		}

		private void setModeName(String modeName) 
		{
			this.modeName = modeName;
		}
	}
}
