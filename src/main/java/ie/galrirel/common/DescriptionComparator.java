package ie.galrirel.common;

import java.lang.reflect.Method;
import java.util.Comparator;

/**
 * Orders objects by their getDescription() text, ignoring case; objects without a description
 * (or with a null one) come first.
 */
public class DescriptionComparator implements Comparator<Object>
{
	public int compare(Object a, Object b)
	{
		String da = description(a);
		String db = description(b);
		if (da == null)
			return db == null ? 0 : -1;
		if (db == null)
			return 1;
		return da.compareToIgnoreCase(db);
	}

	private static String description(Object o)
	{
		if (o == null)
			return null;
		try
		{
			// getMethod finds only public methods. Other objects are ordered by their untrimmed
			// toString().
			Method m = o.getClass().getMethod("getDescription");
			Object d = m.invoke(o);
			// Trimming keeps leading spaces from changing the order.
			return d == null ? null : d.toString().trim();
		}
		catch (ReflectiveOperationException e)
		{
			return o.toString();
		}
	}
}
