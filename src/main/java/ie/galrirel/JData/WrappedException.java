package ie.galrirel.JData;

/**
 * Unchecked wrapper for a checked exception (or any throwable) that must pass through code that
 * cannot declare it. The message is the wrapped exception's message.
 */
public class WrappedException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public WrappedException(Throwable cause)
	{
		// A null cause gives a null message instead of failing on the call.
		super(cause == null ? null : cause.getMessage(), cause);
	}

	public WrappedException(String message, Throwable cause)
	{
		super(message, cause);
	}

	/** The exception that was wrapped. */
	public Throwable getBase()
	{
		return getCause();
	}
}
