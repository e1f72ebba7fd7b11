/*
 * Maps order status numbers to display text for the report's status column and its filter combo
 * box. getCBM lists a Select All entry with a null value, then each status in map order, and
 * getDescription turns a number back into text.
 */
package ie.torletec.hire.salesorder;

import ie.galrirel.common.DCSComboBoxModel;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SalesOrderStatus
{
	private static LinkedHashMap<Integer,String> _map = new LinkedHashMap<Integer,String>();

	static
	{
		// Insertion order, not number order, sets the combo order: Active, Backorder, Cancelled,
		// Complete, Suspended.
		_map.put(Integer.valueOf(1),"Active");
		_map.put(Integer.valueOf(5), "Backorder");
		_map.put(Integer.valueOf(3), "Cancelled");
		_map.put(Integer.valueOf(4), "Complete");
		_map.put(Integer.valueOf(2),"Suspended");
	}

	private SalesOrderStatus()
	{
	}

	public static DCSComboBoxModel getCBM()
	{
		DCSComboBoxModel cbm = new DCSComboBoxModel();
		cbm.addElement("Select All", null);
		Iterator<Map.Entry<Integer,String>> it = _map.entrySet().iterator();
		while ( it.hasNext() )
		{
			Map.Entry<Integer,String> entry = it.next();
			cbm.addElement(entry.getValue(),entry.getKey());
		}

		return cbm;
	}

	public static String getDescription(Integer stat)
	{
		if (stat == null)
		{
			return "";
		}

		// A number with no entry, such as 0, gives <Unknown>; null gives an empty string.
		return _map.containsKey(stat) ? _map.get(stat) : "<Unknown>";
	}
}
