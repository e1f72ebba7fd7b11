package ie.galrirel.accounts.purchasesUI;

import ie.galrirel.accounts.nominalUI.ChangePeriodDialog;
import ie.galrirel.common.Period;

/**
 * The change of period dialog for the purchase ledger: the periods offered start at the purchase
 * ledger's current period.
 */
public final class ChangePledgerPeriodDialog
{
	private ChangePledgerPeriodDialog()
	{
	}

	/**
	 * Asks for a purchase ledger period; null when cancelled.
	 */
	public static Period getValue()
	{
		// The ledger name picks which ledger's periods ChangePeriodDialog offers.
		return ChangePeriodDialog.getValue("Purchase");
	}
}
