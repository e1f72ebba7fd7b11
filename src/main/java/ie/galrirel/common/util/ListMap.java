package ie.galrirel.common.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A map that keeps its keys in the order they were first put, and hands that order out as a
 * list (used for column heading -> column class maps).
 */
public class ListMap<K, V> extends LinkedHashMap<K, V>
{
	/** The keys in insertion order. */
	public List<K> getKeyList()
	{
		// A new list on each call, so changing it does not touch the map.
		return new ArrayList<K>(keySet());
	}
}
