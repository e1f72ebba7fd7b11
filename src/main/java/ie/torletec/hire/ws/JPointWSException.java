package ie.torletec.hire.ws;

/**
 * Raised by the clients of the JPoint web services (ie.torletec.hire.ws.proxy) when a call fails:
 * the service does not answer, its address is not set, or it answers with a fault.
 */
public class JPointWSException extends Exception
{
	public JPointWSException(String message)
	{
		super(message);
	}

	/**
	 * The cause keeps the underlying I/O, parse or decode error of the failed call.
	 */
	public JPointWSException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
