package ie.galrirel.common.map;

import java.util.LinkedHashMap;

/**
 * A map that iterates in the order its keys were put (e.g. column heading -> bean property).
 */
public class LinkedMap<K, V> extends LinkedHashMap<K, V>
{
}
