/*
 * Defines a checked exception whose four constructors pass their message and cause unchanged to
 * Exception; JDataUserException extends it for user-facing validation messages.
 */
package ie.galrirel.JData;

/**
 * Checked exception of the data layer.
 */
public class JDataException extends Exception
{
	private static final long serialVersionUID = 1L;

	public JDataException()
	{
		super();
	}

	public JDataException(String message)
	{
		super(message);
	}

	public JDataException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public JDataException(Throwable cause)
	{
		super(cause);
	}
}
