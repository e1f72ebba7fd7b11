/*
 * Wraps one row of the ws_named_meter table, exposing a meter name, a reset_allowed flag and a
 * meter_type column that holds the key of a WsMeterType record. As in the sibling meter classes, a
 * static EntityTable keyed on nsuk serves findbyPK, findbyHashMap and the unfiltered list, and all
 * state sits in one JDataRow. New instances are flagged in creation, so cancel marks them deleted;
 * virtualSave clears that flag and snapshots, and save writes the row, both after readyToSave.
 * getMeterTypeObject follows the meter_type key one step, and WsMeterType links on to
 * WsMeterUnits.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;
import java.util.List;

/**
 * WsNamedMeter, BusinessObject class for managing named meters.
 *
 */

public class WsNamedMeter implements BusinessObject
{
    private static EntityTable thisTable;
    static
    {
        thisTable = new EntityTable("ws_named_meter", WsNamedMeter.class, new String[]{"nsuk"});
    }

    /**
     * Every getter and setter reads or writes a column of this row; there are no other instance
     * fields.
     */
    private JDataRow myRow = null;

    public WsNamedMeter()
    {
        myRow = new JDataRow(thisTable);
        // Flags the row as unsaved, which steers cancel to the delete branch.
        myRow.setInCreation(true);
        initialise();
    }

    /**
     * Wraps an existing row without flagging it or calling initialise.
     */
    public WsNamedMeter(JDataRow dr)
    {
        myRow = dr;
    }

    private void initialise()
    {
    }

    public final static WsNamedMeter findbyPK(Integer key)
    {
        return (WsNamedMeter)thisTable.loadbyPK(key);
    }

    public static WsNamedMeter findbyHashMap(HashMap key, String mappedstatement)
    {
        // The map supplies the parameters for the named mapped statement, and the single result is
        // cast to this class.
        return (WsNamedMeter)thisTable.loadbyHashMap(key, mappedstatement);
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

    public void setRow(JDataRow row)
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

    public boolean equals(Object o)
    {
        return myRow.equals(o);
    }

    public void revert()
    {
        myRow.revert();
    }

    public final void cancel()
    {
        // Deleting covers records never saved, while reverting covers records that already exist.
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
        throws JDataUserException
    {
        // Clears the creation flag and takes a snapshot without writing, so the record then
        // behaves as existing for cancel.
        readyToSave();
        myRow.setInCreation(false);
        myRow.snapShot();
    }

    public final java.lang.String getMeterName()
    {
        return myRow.getString("meter_name");
    }

    public final void setMeterName(String i)
    {
        myRow.setString("meter_name", i);
    }

    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
    }

    public final int getMeterType()
    {
        return myRow.getInt("meter_type");
    }

    public final void setMeterType(int i)
    {
        myRow.setInt("meter_type", i);
    }

    public final boolean isResetAllowed()
    {
        // Read as a boolean column of the row.
        return myRow.getBoolean("reset_allowed");
    }

    public final void setResetAllowed(boolean i)
    {
        myRow.setBoolean("reset_allowed", i);
    }

    public final boolean isInCreation()
    {
        return myRow.isInCreation();
    }

    public boolean isPersistent()
    {
        return myRow.isPersistent();
    }

    /**
     * Has no body, so it adds no checks before either save path.
     */
    private final void readyToSave()
        throws JDataUserException
    {
    }

    public final void save()
        throws JDataUserException
    {
        readyToSave();
        myRow.save();
    }

    public String toString()
    {
        return myRow.toString();
    }

    public static List listAllNamedMeters()
    {
        // Runs the SELECT_ALL statement with no parameter map, returning every named meter.
        return thisTable.buildList(null, "ws_named_meter.SELECT_ALL");
    }

    public WsMeterType getMeterTypeObject()
    {
        // A meter_type of zero or below is treated as unset and returns null; a value of 2 loads
        // the WsMeterType with key 2.
        if (getMeterType() <= 0)
            return null;
        return WsMeterType.findbyPK(new Integer(getMeterType()));
    }
}
