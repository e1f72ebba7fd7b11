package ie.galrirel.JData;

/**
 * A checked exception carrying a message meant for the user, typically a validation failure
 * raised before a business object is saved.
 */
public class JDataUserException extends JDataException
{
	private static final long serialVersionUID = 1L;

	/** The column the message is about (e.g. an empty mandatory column), or null. */
	private String columnName = null;

	public JDataUserException()
	{
		super();
	}

	public JDataUserException(String message)
	{
		super(message);
	}

	public JDataUserException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public JDataUserException(Throwable cause)
	{
		super(cause);
	}

	/**
	 * @param message the message for the user
	 * @param columnName the column the message is about
	 */
	public static JDataUserException forColumn(String message, String columnName)
	{
		// No constructor takes the column; it is set on the new instance, and every other
		// constructor leaves it null.
		JDataUserException e = new JDataUserException(message);
		e.columnName = columnName;
		return e;
	}

	/** The column the message is about (e.g. an empty mandatory column), or null. */
	public String getColumnName()
	{
		return columnName;
	}
}
