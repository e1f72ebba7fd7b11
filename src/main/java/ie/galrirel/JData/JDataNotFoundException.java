package ie.galrirel.JData;

/**
 * Thrown when a lookup (loadbyPK, loadbyHashMap ...) finds no row.
 */
public class JDataNotFoundException extends JDataRuntimeException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked; a catch of JDataRuntimeException also catches this.
	 */
	public JDataNotFoundException()
	{
		super();
	}

	public JDataNotFoundException(String message)
	{
		super(message);
	}

	public JDataNotFoundException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
