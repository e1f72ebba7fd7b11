package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

/**
 * The type of a purchase ledger row as tables and docket strategies name it (the shadow class of a
 * supplier's transaction table); the row itself is read and written through PurchaseLedger.
 */
public class Pledger implements BusinessObject
{
	/**
	 * The ledger is held as given, not copied. getRow and save act on its row, so saving here
	 * saves the purchase ledger row.
	 */
	private final PurchaseLedger ledger;

	public Pledger(PurchaseLedger ledger)
	{
		this.ledger = ledger;
	}

	public PurchaseLedger getLedger()
	{
		return ledger;
	}

	public JDataRow getRow()
	{
		return ledger.getRow();
	}

	public void save() throws JDataUserException
	{
		ledger.save();
	}
}
