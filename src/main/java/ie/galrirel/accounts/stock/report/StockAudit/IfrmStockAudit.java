package ie.galrirel.accounts.stock.report.StockAudit;

import ie.galrirel.accounts.common.IfrmEnquiry;

/**
 * The stock audit enquiry: stock at the last snapshot, movements since, stock now.
 */
public class IfrmStockAudit extends IfrmEnquiry
{
	/**
	 * The constructor is private, so frames come from newIFrame, each with a panel of its own.
	 */
	private IfrmStockAudit()
	{
		super(new PnlStockAudit());
	}

	public static IfrmStockAudit newIFrame()
	{
		return new IfrmStockAudit();
	}
}
