/*
 * A fixed table of quotation status codes and their descriptions, used for a filter combo box and
 * for status text in reports.
 */
package ie.torletec.hire.quotation;

import ie.galrirel.common.DCSComboBoxModel;

import java.util.LinkedHashMap;
import java.util.Map;

public class QuotationStatus 
{
	/**
	 * A LinkedHashMap keeps insertion order, so the combo lists statuses in code order.
	 */
	private static LinkedHashMap<Integer, String> _map = new LinkedHashMap<Integer, String>();
	
	static
	{
		_map.put(new Integer(0), "In Creation");
		_map.put(new Integer(1), "Active");
		
		_map.put(new Integer(3), "Accepted");
		_map.put(new Integer(4), "Rejected");
		_map.put(new Integer(5), "Out Of Date");
	}


	private QuotationStatus()
	{
		
	}
	
	
	public static DCSComboBoxModel getCBM()
	{
		DCSComboBoxModel cbm = new DCSComboBoxModel();
		
		// The null value for "Select All" means that no status filter is set.
		cbm.addElement("Select All", null);
		
		for(Map.Entry<Integer, String> entry : _map.entrySet())
		{
			cbm.addElement(entry.getValue(), entry.getKey());
		}
		
		return cbm;
	}
	
	public static String getDescription(Integer stat)
	{
		if(stat == null)
		{
			return "";
		}
		
		// A code missing from the map, such as 2, gives "<Unknown>", and a null code gives an
		// empty string.
		return _map.containsKey(stat) ? _map.get(stat) : "<Unknown>";
	}
}
