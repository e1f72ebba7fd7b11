package ie.galrirel.common;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Says whether a status may change from one value to another. The allowed changes are the rows
 * of a table of (from, to) pairs, read through its business object class (its static getET()
 * lists them, two int getters give the pair) the first time a change is checked. Only the listed
 * changes are allowed (staying at the same status too must be listed).
 */
public class StatusChangeValidator
{
	private final Class rowClass;
	private final String fromProperty;
	private final String toProperty;
	/**
	 * Null until the first check; read and written only inside the synchronized allowed().
	 */
	private Set<Long> allowed;

	/** Pairs read with getFromStat() and getToStat(). */
	public StatusChangeValidator(Class rowClass)
	{
		this(rowClass, "fromStat", "toStat");
	}

	/** Pairs read with the getters of the two properties, e.g. "from" and "to". */
	public StatusChangeValidator(Class rowClass, String fromProperty, String toProperty)
	{
		this.rowClass = rowClass;
		this.fromProperty = fromProperty;
		this.toProperty = toProperty;
	}

	/** Whether the status may change from the first value to the second. */
	public boolean valid(int from, int to)
	{
		return allowed().contains(Long.valueOf(pair(from, to)));
	}

	private synchronized Set<Long> allowed()
	{
		// Read once per instance, so later changes to the table are not seen.
		if (allowed == null)
		{
			Set<Long> pairs = new HashSet<Long>();
			for (Object row : listRows())
				pairs.add(Long.valueOf(pair(intValue(row, fromProperty), intValue(row, toProperty))));
			// Assigned only after every row is read, so a failed read leaves it null and the next
			// check tries again.
			allowed = pairs;
		}
		return allowed;
	}

	/** All rows of the pairs table. */
	protected List listRows()
	{
		try
		{
			// getET is static, hence the null receiver; listAll is called on whatever it returns.
			Object table = rowClass.getMethod("getET").invoke(null);
			return (List) table.getClass().getMethod("listAll").invoke(table);
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Cannot list the status changes of " + rowClass.getName(), e);
		}
	}

	private static int intValue(Object row, String property)
	{
		// E.g. "fromStat" gives "getFromStat". The property must not be empty.
		String getter = "get" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
		try
		{
			Method m = row.getClass().getMethod(getter);
			// The getter must return a Number; a null value fails here and is reported as
			// IllegalStateException.
			return ((Number) m.invoke(row)).intValue();
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Cannot read " + getter + " of " + row.getClass().getName(), e);
		}
	}

	private static long pair(int from, int to)
	{
		// From goes in the high 32 bits and to in the low. The mask stops a negative to from
		// filling the high bits: (1, 2) gives 0x0000000100000002, (0, -1) gives
		// 0x00000000FFFFFFFF.
		return ((long) from << 32) | (to & 0xffffffffL);
	}
}
