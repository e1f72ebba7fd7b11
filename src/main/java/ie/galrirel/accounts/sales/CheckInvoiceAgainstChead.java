package ie.galrirel.accounts.sales;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.common.ApplicationException;
import ie.torletec.dao.IheadCheadSledBridge;
import ie.torletec.hire.Chead;

/**
 * Checks that an invoice raised from a contract is for the contract's customer (when the
 * system configuration asks for the check). An invoice with no contract passes.
 */
public class CheckInvoiceAgainstChead
{
	private final IheadCheadSledBridge bridge;

	public CheckInvoiceAgainstChead(IheadCheadSledBridge bridge)
	{
		this.bridge = bridge;
	}

	/**
	 * @throws ApplicationException when the invoice's customer is not the contract's
	 */
	public void check()
	{
		// A contract number of 0 means the invoice has no contract, so there is nothing to check.
		if (bridge.getCheadContract() == 0)
		{
			return;
		}
		Chead contract;
		Ihead invoice;
		try
		{
			contract = Chead.findbyLocationContract(bridge.getCheadLocation(), bridge.getCheadContract());
			invoice = Ihead.findbyPK(Integer.valueOf(bridge.getIheadId()));
		}
		catch (JDataNotFoundException e)
		{
			// A contract or invoice that cannot be found also passes without an error.
			return;
		}
		// A null customer reads as empty, and the codes are trimmed so that padded codes still
		// match.
		String invoiceCust = invoice.getCust() == null ? "" : invoice.getCust().trim();
		String contractCust = contract.getCust() == null ? "" : contract.getCust().trim();
		// Two missing customers compare equal and pass.
		if (!invoiceCust.equals(contractCust))
		{
			throw new ApplicationException("The invoice is for customer " + invoiceCust + " but contract "
				+ bridge.getCheadContract() + " is for customer " + contractCust);
		}
	}
}
