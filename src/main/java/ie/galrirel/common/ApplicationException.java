package ie.galrirel.common;

/**
 * A rule of the application was broken; the message is meant for the user.
 */
public class ApplicationException extends RuntimeException
{
	public ApplicationException(String message)
	{
		// Unchecked, so it passes through code that declares no exceptions.
		super(message);
	}
}
