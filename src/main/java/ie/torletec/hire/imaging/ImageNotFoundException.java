package ie.torletec.hire.imaging;

/**
 * Raised by the document imaging (barcoded dockets and their scanned images).
 */
public class ImageNotFoundException extends Exception
{
	/**
	 * ImageListDlg shows this case to the user as information rather than as an error.
	 */
	public ImageNotFoundException(String message)
	{
		super(message);
	}

	public ImageNotFoundException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
