package ie.galrirel.accounts.common;

/**
 * The one company the system is set up for, read once and shared by the reports.
 */
public class CompanySingleton
{
	private CompanySingleton()
	{
	}

	/**
	 * The company's details (see Company.loadCompany).
	 */
	public static Company getCompany()
	{
		// Holds nothing itself; every call is passed to Company.loadCompany.
		return Company.loadCompany();
	}
}
