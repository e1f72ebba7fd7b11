package ie.galrirel.license;

/**
 * Stand-in for the client of the outside licence server, which is not part of this project. No
 * licence server can be reached, so a licence is always refused: enable() throws, and a program
 * started with EnableLicensing=true in config.ini stops with that error.
 */
public class ClientLicenseManager
{
	private static ClientLicenseManager instance = null;

	private ClientLicenseManager()
	{
	}

	public static synchronized ClientLicenseManager getInstance()
	{
		if (instance == null)
			instance = new ClientLicenseManager();
		return instance;
	}

	/**
	 * Asks the licence server for a seat for this client.
	 *
	 * @throws IllegalStateException always: the licence is refused
	 */
	public static void enable()
	{
		throw new IllegalStateException("Licence refused: no licence server is available");
	}
}
