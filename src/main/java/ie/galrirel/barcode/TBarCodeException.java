package ie.galrirel.barcode;

/**
 * Raised by the native TBarCode library (licence or barcode generation failure).
 */
public class TBarCodeException extends Exception
{
	/**
	 * Carries only the message, with no cause attached.
	 */
	public TBarCodeException(String message)
	{
		super(message);
	}
}
