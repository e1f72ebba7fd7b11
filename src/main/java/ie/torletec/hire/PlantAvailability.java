/*
 * Wraps a row of the pavail table: a quantity of one plant description at one location in one
 * status, with all three as the key. Besides the row accessors and lifecycle, it offers three
 * lookups: existence by key map, a single row by location, description and status, and the summed
 * quantity for those three. getAvailableQuantity applies the sum to the system depot and the
 * AVAILABLE status. getStatusString turns a status code into a display label.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.SystemInfo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class PlantAvailability implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;
    
    /**
     * These statement names are registered on first use by the two static lookups and reused
     * afterwards.
     */
    private static final String MS_GET_PAVAIL_BY_PDESC_STAT = "pavail.getPavailByPdescStat";
    private static final String MS_GET_AVAILABLE_QTY      = "pavail.getAvailableQuantity";

    static
    {
        // The key is composite, so findbyPK takes a HashMap holding stat, pdesc and location
        // rather than a single value.
        String[] pks = new String[] { "stat", "pdesc", "location" };
        thisTable = new EntityTable("pavail", ie.torletec.hire.PlantAvailability.class, pks);

    }
    public PlantAvailability()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();

    }
    public PlantAvailability(JDataRow row)
    {
        myRow = row;
    }
    private void initialise()
    {

    }

    public static final PlantAvailability findbyPK( java.util.HashMap key ) 
    {
        return (PlantAvailability)(thisTable.loadbyPK(key));
    }

    public static PlantAvailability findbyHashMap( java.util.HashMap key, String mappedstatement ) 
    {
        return (PlantAvailability)(thisTable.loadbyHashMap(key, mappedstatement));
    }

    public final void setDeleted()
    {
        myRow.setDeleted();

    }

    public final void unDelete()
    {
        myRow.unDelete();
    }

    public final boolean isDeleted()
    {
        return myRow.isDeleted();

    }


    public void setRow( JDataRow row )
    {
        myRow = row;
    }
    public JDataRow getRow()
    {
        return myRow;
    }

    public static EntityTable getET()
    {
        return thisTable;
    }

    public boolean equals( Object o )
    {
        return myRow.equals(o);
    }

    public void revert()
    {
        myRow.revert();
    }
    public final void cancel()
    {
        if (isInCreation())
        {
            setDeleted();
        }
        else
        {
            revert();
        }
    }
    public final void virtualSave()
    throws ie.galrirel.JData.JDataUserException
    {
        readyToSave();
        myRow.setInCreation(false);
        myRow.snapShot();
    }

    /**
     * stat and location are short columns. The primitive setters use setshort, and the Short
     * overloads pass a boxed value through setShort.
     */
    public final short getStat()
    {
        return myRow.getshort("stat");
    }

    public final void setStat(short stat)
    {
        myRow.setshort("stat", stat);
    }


    public final void setStat(Short stat)
        {
        myRow.setShort("stat", stat);
    }
    public final boolean isnullStat()
    {
        if( myRow.getColumnValue("stat") == null)
            return true;
        else
            return false;
    }

    public final String getPdesc()
    {
        return myRow.getString("pdesc");
    }

    public final void setPdesc(String pdesc)
    {
        myRow.setString("pdesc", pdesc);
    }
    public final boolean isnullPdesc()
    {
        if( myRow.getColumnValue("pdesc") == null)
            return true;
        else
            return false;
    }

    public final int getQty()
    {
        return myRow.getInt("qty");
    }

    public final void setQty(int qty)
    {
        myRow.setInt("qty", qty);
    }


    public final void setQty(Integer qty)
        {
        myRow.setInteger("qty", qty);
    }
    public final boolean isnullQty()
    {
        if( myRow.getColumnValue("qty") == null)
            return true;
        else
            return false;
    }

    public final short getLocation()
    {
        return myRow.getshort("location");
    }

    public final void setLocation(short location)
    {
        myRow.setshort("location", location);
    }


    public final void setLocation(Short location)
        {
        myRow.setShort("location", location);
    }
    public final boolean isnullLocation()
    {
        if( myRow.getColumnValue("location") == null)
            return true;
        else
            return false;
    }


    public final boolean isInCreation()
    {
        return myRow.isInCreation();
    }

    public boolean isPersistent()
    {
        return myRow.isPersistent();
    }
    private final void readyToSave()
        throws ie.galrirel.JData.JDataUserException
    {


    }
    public final void save()
    throws ie.galrirel.JData.JDataUserException
    {
        readyToSave();
        myRow.save();
    }

    public String toString()
    {
        return myRow.toString();
    }
    
    /**
     * Checks existence by loading the row. JDataNotFoundException means the row is absent, and any
     * other exception propagates. The map must hold all three key columns.
     */
    public static boolean isExistingOnPavail(HashMap map)
    {
    	try
		{
    		findbyPK(map);
    		return true;
		}
		catch (JDataNotFoundException jdnfe)
		{
    		return false;
		}
    }

    /**
     * Maps the plant statuses AVAILABLE to MID_DISPOSAL to labels; any other value gives "Invalid Status".
     */
    public static final String getStatusString(short stat)
    {
    	String result = 	"Invalid Status";
    	
    	// Any code outside the nine listed cases keeps the "Invalid Status" label.
    	switch (stat)
    	{
    		case PlantStatus.AVAILABLE: result = 		"Available";
    			break;
    		case PlantStatus.ON_HIRE: result = 		"On Hire";
    			break;
    		case PlantStatus.IN_REPAIR: result =  		"In Repair";
    			break;
    		case PlantStatus.COLLECTION: result = 	"Collection";
    			break;
    		case PlantStatus.BROKEN_DOWN: result = 	"Broken Down";
    			break;
    		case PlantStatus.UNAVAILABLE: result = 	"Unavailable";
    			break;
    		case PlantStatus.SOLD: result = 			"Sold";
    			break;
    		case PlantStatus.IN_TRANSFER: result = 	"In Transfer";
    			break;
    		case PlantStatus.MID_DISPOSAL: result = 	"Mid Disposal";
    			break;
    	}
    	
    	return result;
    }
    
    public static PlantAvailability findByLocationPdescStat(final int location, final String pdesc, final int stat)
    {    
    	if (!MappedStatement.isRegisteredMS(MS_GET_PAVAIL_BY_PDESC_STAT))
		{
			// The statement is registered only on the first call; later calls reuse it and only
			// rebind the values.
			String sql = "Select * from pavail where pdesc=:pdesc  and location=:location and stat = :stat";
			MappedStatement.registerMS(MS_GET_PAVAIL_BY_PDESC_STAT, sql);
		}
    	
    	HashMap map = new HashMap();
		map.put("pdesc", pdesc);
		// location is narrowed to short to match the column, so values outside the short range
		// wrap. For example, 40000 becomes -25536.
		map.put("location", new Short((short)location));
		map.put("stat", new Integer(stat));
    	
		return findbyHashMap(map, MS_GET_PAVAIL_BY_PDESC_STAT);
    }
    
    /**
	 *	Method returns the quantity of a given pdesc at a location with a given status
	 *
	 */
	public static int getQtyLocStatus(final String pdesc, final int location, final int stat)
	{
		// The statement is registered only on the first call; later calls reuse it and only rebind
		// the values.
		if (!MappedStatement.isRegisteredMS(MS_GET_AVAILABLE_QTY))
		{
			String sql = "Select sum(qty) from pavail where pdesc=:pdesc and location=:location and stat = :stat";
			MappedStatement.registerMS(MS_GET_AVAILABLE_QTY, sql);
		}
		
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_GET_AVAILABLE_QTY);
		ms.setString("pdesc", pdesc);
		// The same short narrowing as in findByLocationPdescStat applies here.
		ms.setShort("location", (short)location);
		ms.setInt("stat", stat);
		
		ResultSet rs=  Helper.executeQuery(ms);
		
		try
		{
			// An aggregate query returns one row even when nothing matches, and that row has a
			// null sum. Both that case and an empty result give 0. For example, a pdesc with no
			// pavail rows yields null, which becomes 0.
			if (rs.next() == false)
			{
				return 0;
			}
			else
			{
				if (rs.getObject(1) == null)
				{
					return 0;
				}
				else
				{
					return rs.getInt(1);
				}
			}
		}
		catch (SQLException exc)
		{
			throw new JDataRuntimeException("Error finding available quantity of plant item", exc);
		}
		finally
		{
			// The helper releases the result set and its statement on every path, including the
			// early returns and the rethrow.
			Helper.killResultSetandStatement(rs);
		}
	}

	/**
	 *	Method returns the available quantity of a given pdesc
	 *	at the system depot.
	 *
	 */	
	public static int getAvailableQuantity(final String pdesc)
	{
		// Counts available stock at the system depot.
		return PlantAvailability.getQtyLocStatus(pdesc, SystemInfo.getDepot().getCod(), PlantStatus.AVAILABLE);
	}
}
