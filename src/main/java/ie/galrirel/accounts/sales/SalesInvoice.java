package ie.galrirel.accounts.sales;

import ie.galrirel.JData.JDataRow;

/**
 * A sales invoice or credit note of the new contract style (SystemConfiguration
 * usingNewContractStyle): an ihead document whose contract column holds the contract's nsuk
 * instead of its contract number, and whose credited flag is set as a number.
 */
public class SalesInvoice extends Ihead
{
	public SalesInvoice()
	{
		super();
	}

	public SalesInvoice(JDataRow dr)
	{
		super(dr);
	}

	/**
	 * Marks the invoice credited (any non-zero value) or not (0).
	 */
	public void setCredited(int credited)
	{
		// 0 gives "N"; any other value, negative numbers included, gives "Y".
		setCredited(credited == 0 ? "N" : "Y");
	}
}
