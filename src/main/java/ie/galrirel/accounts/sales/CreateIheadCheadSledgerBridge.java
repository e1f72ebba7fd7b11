package ie.galrirel.accounts.sales;

import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.torletec.dao.IheadCheadSledBridge;

/**
 * Links a completed invoice to its sales ledger transaction and to the contract it was raised
 * from (a row of ihead_chead_sled).
 */
public class CreateIheadCheadSledgerBridge
{
	private final IheadCheadSledBridge bridge = new IheadCheadSledBridge();

	public CreateIheadCheadSledgerBridge(Ihead invoice, int sledgerSer)
	{
		bridge.setIheadId(invoice.getNsuk());
		bridge.setSledgerSer(sledgerSer);
		// A contract of 0 leaves the contract fields unset, which CheckInvoiceAgainstChead reads
		// as no contract.
		if (invoice.getContract() != 0)
		{
			bridge.setCheadContract(invoice.getContract());
			bridge.setCheadLocation(invoice.getLocation());
		}
	}

	public void save()
	{
		try
		{
			bridge.save();
		}
		catch (JDataUserException e)
		{
			throw new WrappedException(e);
		}
	}

	/**
	 * The same bridge that save writes, for callers such as CheckInvoiceAgainstChead.
	 */
	public IheadCheadSledBridge getIheadCheadSledBridge()
	{
		return bridge;
	}
}
