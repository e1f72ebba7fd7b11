package ie.galrirel.accounts.purchases;

import ie.galrirel.accounts.common.SystemConfiguration;

/**
 * Chooses the remittance process by the EFT file format set in the system configuration:
 * 1 writes the Banklink CSV file, 2 the AIB SEPA XML file; any other value the plain remittance
 * (cheques and the standard EFT file).
 */
public class ProcessRemittanceFactory
{
	public static final int EFT_FORMAT_BANKLINK_CSV = 1;
	public static final int EFT_FORMAT_AIB_SEPA = 2;

	private ProcessRemittanceFactory()
	{
	}

	public static ProcessRemittanceInterface getProcessRemittance()
	{
		// The format is read on every call, and a new process object is returned each time.
		switch (SystemConfiguration.getEftFileFormat())
		{
			case EFT_FORMAT_BANKLINK_CSV:
				return new ProcessRemittanceBanklink();
			case EFT_FORMAT_AIB_SEPA:
				return new ProcessRemittanceAIBSEPA();
			// Any value other than 1 or 2, such as 0, gets the plain remittance.
			default:
				return new ProcessRemittance();
		}
	}
}
