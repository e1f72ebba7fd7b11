package ie.galrirel.accounts.common;

/**
 * A document (docket, contract ...) could not be printed.
 */
public class PrintException extends Exception
{
	public PrintException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause.
	 */
	public PrintException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
