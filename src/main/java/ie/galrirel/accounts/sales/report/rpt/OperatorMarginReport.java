package ie.galrirel.accounts.sales.report.rpt;

import ie.galrirel.common.DCSReportJasper;

/**
 * The operator (sales rep) margin report: turnover, cost and margin per sales rep over the dates
 * or periods chosen (the enquiry's table model and criteria).
 */
public class OperatorMarginReport extends DCSReportJasper
{
	public OperatorMarginReport()
	{
		// The constructor sets only the layout and abbreviation; it loads no rows.
		super();
		setXMLFile("/ie/galrirel/accounts/sales/report/rpt/OperatorMargin.xml");
		abbreviation = "OPMARGIN";
	}

	public String getReportName()
	{
		return "Operator Margin";
	}
}
