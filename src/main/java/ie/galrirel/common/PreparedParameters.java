package ie.galrirel.common;

/**
 * One value for a "?" of a prepared statement with its java.sql.Types type, bound with
 * setObject(index, getObj(), getType()).
 */
public class PreparedParameters
{
	private final Object obj;
	private final int type;

	/** A java.util.Date for a DATE or TIMESTAMP parameter is kept as the matching java.sql type. */
	public PreparedParameters(Object obj, int type)
	{
		// Values already of a java.sql type are kept as they are. A plain Date with any other
		// type, e.g. TIME, is also kept unchanged.
		if (obj instanceof java.util.Date && !(obj instanceof java.sql.Date) && !(obj instanceof java.sql.Timestamp))
		{
			long t = ((java.util.Date) obj).getTime();
			if (type == java.sql.Types.DATE)
				obj = new java.sql.Date(t);
			else if (type == java.sql.Types.TIMESTAMP)
				obj = new java.sql.Timestamp(t);
		}
		this.obj = obj;
		this.type = type;
	}

	public Object getObj()
	{
		return obj;
	}

	public int getType()
	{
		return type;
	}

	@Override
	public String toString()
	{
		// For the log, e.g. "42 (4)".
		return obj + " (" + type + ")";
	}
}
