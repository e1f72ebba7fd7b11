package ie.torletec.hire.ws;

/**
 * A JPoint web service call that should have stored something (e.g. issued a new document
 * barcode) failed, so nothing was stored.
 */
public class JPointPersistenceException extends JPointWSException
{
	/**
	 * Raised, for one, by ImagingProxy when a barcode call fails or returns no stored barcode.
	 */
	public JPointPersistenceException(String message)
	{
		super(message);
	}

	public JPointPersistenceException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
