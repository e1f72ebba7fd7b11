package ie.galrirel.common;

import ie.galrirel.JData.DBConnection;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * SQL built up piece by piece with a value, in order, for each "?" it contains; getPs prepares it
 * on the current connection with the values bound.
 */
public class SimplePreparedStatement
{
	private final StringBuilder sql = new StringBuilder();
	private final List<PreparedParameters> parameters = new ArrayList<PreparedParameters>();

	public void addSql(String s)
	{
		sql.append(s);
	}

	/** A value for the next "?", with its java.sql.Types type. */
	public void addParameter(Object value, int sqlType)
	{
		parameters.add(new PreparedParameters(value, sqlType));
	}

	/** A condition such as "and c.cod = ? " together with its value (a blank goes before it). */
	public void addAndClause(String clause, Object value, int sqlType)
	{
		// The blank keeps the clause from running into the SQL before it. The clause must hold
		// exactly one "?", since one value is added.
		addSql(" " + clause);
		addParameter(value, sqlType);
	}

	public String getSql()
	{
		return sql.toString();
	}

	/** The values in order, for logging: "1: value (type)" one a line. */
	public String getParametersString()
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parameters.size(); i++)
			sb.append(i + 1).append(": ").append(parameters.get(i)).append('\n');
		return sb.toString();
	}

	/**
	 * The statement prepared on the current connection with the values bound.
	 *
	 * @throws RuntimeException when it cannot be prepared
	 */
	public PreparedStatement getPs()
	{
		try
		{
			PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql.toString());
			// Values bind in the order they were added, the first to index 1.
			int i = 1;
			for (PreparedParameters p : parameters)
			{
				// Nulls go through setNull with the declared type.
				if (p.getObj() == null)
					ps.setNull(i++, p.getType());
				else
					ps.setObject(i++, p.getObj(), p.getType());
			}
			// The caller owns the statement and must close it.
			return ps;
		}
		catch (SQLException e)
		{
			// The SQL and its values go into the message, so a failure can be traced in the log.
			throw new RuntimeException("Cannot prepare " + sql + "\n" + getParametersString(), e);
		}
	}

	@Override
	public String toString()
	{
		return getSql() + "\n" + getParametersString();
	}
}
