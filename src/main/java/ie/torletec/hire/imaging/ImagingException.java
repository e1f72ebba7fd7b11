package ie.torletec.hire.imaging;

/**
 * Raised by the document imaging (barcoded dockets and their scanned images).
 */
public class ImagingException extends Exception
{
	/**
	 * Callers put the message in front of the user, so it should read as plain text.
	 */
	public ImagingException(String message)
	{
		super(message);
	}

	public ImagingException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
