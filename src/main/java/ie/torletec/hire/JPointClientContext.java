package ie.torletec.hire;

/**
 * Where this client reaches the jPoint web application (imaging, web services): either a full
 * URL, or the address of the server, from which the default URL is made.
 */
public class JPointClientContext
{
	/** The web application's path on a server given only by its address. */
	public static final String DEFAULT_PATH = "/jpoint";
	public static final int DEFAULT_PORT = 8080;

	private static JPointClientContext instance = null;

	private String webappURL = null;
	private String serverIP = null;

	private JPointClientContext()
	{
	}

	/**
	 * Synchronized, so two threads cannot create two instances.
	 */
	public static synchronized JPointClientContext getInstance()
	{
		if (instance == null)
			instance = new JPointClientContext();
		return instance;
	}

	public void setWebappURL(String url)
	{
		this.webappURL = url;
	}

	/**
	 * Sets the server address; the web application URL then becomes
	 * http://address:8080/jpoint unless a URL was set.
	 */
	public void setServerIP(String ip)
	{
		this.serverIP = ip;
	}

	public String getServerIP()
	{
		return serverIP;
	}

	/**
	 * @return the URL set, else the one made from the server address, else null
	 */
	public String getWebappURL()
	{
		// An empty URL counts as unset and falls back to the server address.
		if (webappURL != null && webappURL.length() > 0)
			return webappURL;
		if (serverIP != null && serverIP.length() > 0)
			return "http://" + serverIP + ":" + DEFAULT_PORT + DEFAULT_PATH;
		return null;
	}
}
