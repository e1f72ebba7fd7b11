package ie.galrirel.common.list;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for lists of one element type.
 */
public class ListUtilites<T>
{
	/**
	 * The list cut, in order, into lists of at most maxSize elements (e.g. 1200 elements by 500
	 * give 500, 500 and 200); an empty list gives none.
	 */
	public List<List<T>> splitList(List<T> list, int maxSize)
	{
		// A maxSize of 0 would never move the loop forward, so anything below 1 is rejected.
		if (maxSize < 1)
			throw new IllegalArgumentException("maxSize must be at least 1: " + maxSize);
		List<List<T>> parts = new ArrayList<List<T>>();
		for (int from = 0; from < list.size(); from += maxSize)
			parts.add(new ArrayList<T>(list.subList(from, Math.min(list.size(), from + maxSize))));
		return parts;
	}
}
