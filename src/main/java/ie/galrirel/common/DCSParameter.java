package ie.galrirel.common;

/**
 * One "column operator ?" condition of a DCSPreparedStatement, with its value as a JDBC
 * parameter. The joiner (" and ", " or ") links it to the conditions before it; the optional
 * bracket opens ("(") before the column or closes (")") after the placeholder.
 */
public class DCSParameter
{
	private final String joiner;
	private final String column;
	private final String operator;
	private final String bracket;
	private Object value;

	/** column = value, joined with " and ". */
	public DCSParameter(String column, Object value)
	{
		this(" and ", column, "=", value, null);
	}

	public DCSParameter(String joiner, String column, String operator, Object value)
	{
		this(joiner, column, operator, value, null);
	}

	public DCSParameter(String joiner, String column, String operator, Object value, String bracket)
	{
		// A null joiner falls back to " and ", so the condition always has a word to join with.
		this.joiner = joiner == null ? " and " : joiner;
		this.column = column;
		this.operator = operator;
		this.value = value;
		this.bracket = bracket;
	}

	public Object getValue()
	{
		return value;
	}

	/**
	 * Replaces the value bound when the statement is prepared.
	 */
	public void setValue(String value)
	{
		this.value = value;
	}

	String getJoiner()
	{
		return joiner;
	}

	/** The condition without its joiner, e.g. "(description like ?". */
	String getCondition()
	{
		// The bracket is searched, not compared, so "()" wraps this one condition: "(col = ?)".
		// Other characters in it are ignored.
		boolean open = bracket != null && bracket.indexOf('(') >= 0;
		boolean close = bracket != null && bracket.indexOf(')') >= 0;
		return (open ? "(" : "") + column + " " + operator + " ?" + (close ? ")" : "");
	}
}
