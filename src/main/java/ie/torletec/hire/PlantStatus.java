/*
 * Holds the plant status codes and their display names in a static ListMap filled once when the
 * class loads. getStatusString reads that map, statusCBM builds a combo box model from it, and
 * getExcludedStatusList returns a fixed subset of the codes.
 */
package ie.torletec.hire;

import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.util.ListMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlantStatus
{
    /**
     * Keys are Short objects, so each lookup boxes the code; two Shorts with equal values match as
     * keys.
     */
    private static final ListMap statusNames = new ListMap();
    
	public static final short AVAILABLE = 1;
	public static final short ON_HIRE = 2;
	public static final short IN_REPAIR = 3;
	public static final short COLLECTION = 4;
	public static final short BROKEN_DOWN = 5;
	public static final short UNAVAILABLE = 6;
	public static final short SOLD = 7;
	public static final short IN_TRANSFER = 8;
	public static final short MID_DISPOSAL = 9;
	public static final short PLANTCODE_CHANGE = 10;
	public static final short NOTREADYFORHIRE = 11;
	public static final short ON_ORDER = 12;
	public static final short OVERBOOKED = 20;

	static {
	    // Every constant gets an entry; OVERBOOKED (20) is put before ON_ORDER (12).
	    statusNames.put(new Short(AVAILABLE),"Available");
	    statusNames.put(new Short(ON_HIRE),"On Hire");
	    statusNames.put(new Short(IN_REPAIR),"In Repair");
	    statusNames.put(new Short(COLLECTION),"Collection");
	    statusNames.put(new Short(BROKEN_DOWN),"Broken Down");
	    statusNames.put(new Short(UNAVAILABLE),"Unavailable");
	    statusNames.put(new Short(SOLD),"Sold");
	    statusNames.put(new Short(IN_TRANSFER),"In Transfer");
	    statusNames.put(new Short(MID_DISPOSAL),"Mid Disposal");
	    statusNames.put(new Short(PLANTCODE_CHANGE),"Plant Code Change");
	    statusNames.put(new Short(NOTREADYFORHIRE),"Not Ready For Hire");
	    statusNames.put(new Short(OVERBOOKED),"Overbooked");
	    statusNames.put(new Short(ON_ORDER),"On Order");
    }

	private PlantStatus()
	{

	}

    public static final String getStatusString(short stat)
    {
        // For example, stat 2 gives "On Hire", while an unlisted code such as 13 gives a single
        // space instead of null.
        return statusNames.containsKey(new Short(stat)) ? (String)statusNames.get(new Short(stat)) : " ";
    }

    /**
     * Adds each name together with its Short code, walking the keys in the order the map's key
     * list gives.
     */
    public static DCSComboBoxModel statusCBM(){
        DCSComboBoxModel result = new DCSComboBoxModel();
        Iterator iter = statusNames.getKeyList().iterator();
        while (iter.hasNext()){
            Object currentKey = iter.next();
            result.addElement(statusNames.get(currentKey), currentKey);
        }
        return result;
    }

    /**
     * Builds a new list on each call, so a caller can change it without affecting others; it holds
     * six codes: on hire, collection, broken down, sold, mid disposal and plant code change.
     */
    public static List<Short> getExcludedStatusList(){
    	List<Short> excludedStatusList = new ArrayList();
    	excludedStatusList.add(Short.valueOf(PlantStatus.ON_HIRE));
    	excludedStatusList.add(Short.valueOf(PlantStatus.COLLECTION));
    	excludedStatusList.add(Short.valueOf(PlantStatus.BROKEN_DOWN));
    	excludedStatusList.add(Short.valueOf(PlantStatus.SOLD));
    	excludedStatusList.add(Short.valueOf(PlantStatus.MID_DISPOSAL));
    	excludedStatusList.add(Short.valueOf(PlantStatus.PLANTCODE_CHANGE));
    	
    	return excludedStatusList;
    }
}
