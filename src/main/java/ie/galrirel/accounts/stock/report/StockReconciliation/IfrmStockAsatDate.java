package ie.galrirel.accounts.stock.report.StockReconciliation;

import ie.galrirel.accounts.common.IfrmEnquiry;

/**
 * The stock reconciliation as at a date: from the opening snapshot through the movements to the
 * closing stock, in quantity and value.
 */
public class IfrmStockAsatDate extends IfrmEnquiry
{
	/**
	 * The constructor is private, so frames are made only through newIFrame. Each frame gets its
	 * own panel, process and report.
	 */
	private IfrmStockAsatDate()
	{
		super(new PnlStockAsatDate());
	}

	public static IfrmStockAsatDate newIFrame()
	{
		return new IfrmStockAsatDate();
	}
}
