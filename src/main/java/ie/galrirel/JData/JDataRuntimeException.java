package ie.galrirel.JData;

/**
 * Unchecked exception of the data layer: SQL failures and other errors the caller cannot fix.
 */
public class JDataRuntimeException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public JDataRuntimeException()
	{
		super();
	}

	public JDataRuntimeException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the SQLException as the cause, so its message and SQL state stay in the stack trace.
	 */
	public JDataRuntimeException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public JDataRuntimeException(Throwable cause)
	{
		super(cause);
	}
}
