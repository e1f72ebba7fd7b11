/*
 * Wraps one row of the ws_meter_type table as a business object whose getters and setters read and
 * write named columns of a single JDataRow, while a static EntityTable keyed on nsuk, shared by
 * every instance, serves lookups and lists. A new instance starts with a fresh row flagged in
 * creation; one built from an existing row takes that row as given. Edits end through cancel,
 * virtualSave or save, and the last two run readyToSave first. The meter_units column holds the
 * key of a WsMeterUnits record, resolved on demand.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCSComboBoxModel;

import java.util.HashMap;
import java.util.List;

/**
 * WsMeterType, BusinessObject class for managing meter types.
 *
 */

public class WsMeterType implements BusinessObject
{
    /**
     * Built once at class load and shared by all instances; nsuk is registered as the key column
     * used by findbyPK.
     */
    private static EntityTable thisTable;
    static
    {
        thisTable = new EntityTable("ws_meter_type", WsMeterType.class, new String[]{"nsuk"});
    }

    /**
     * All column state lives in this row, so replacing it with setRow changes what every getter
     * returns.
     */
    private JDataRow myRow = null;

    public WsMeterType()
    {
        myRow = new JDataRow(thisTable);
        // The creation flag decides which branch cancel takes until virtualSave clears it.
        myRow.setInCreation(true);
        initialise();
    }

    /**
     * Takes the row as is, without setting the creation flag or running initialise.
     */
    public WsMeterType(JDataRow dr)
    {
        myRow = dr;
    }

    private void initialise()
    {
    }

    /**
     * The cast relies on the table having been registered with WsMeterType.class in the static
     * block.
     */
    public final static WsMeterType findbyPK(Integer key)
    {
        return (WsMeterType)thisTable.loadbyPK(key);
    }

    public static WsMeterType findbyHashMap(HashMap key, String mappedstatement)
    {
        return (WsMeterType)thisTable.loadbyHashMap(key, mappedstatement);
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
        // Equality is delegated to the wrapped row, with o passed through unchanged.
        return myRow.equals(o);
    }

    public void revert()
    {
        myRow.revert();
    }

    public final void cancel()
    {
        // A record still in creation is marked deleted, while one that is not is reverted instead.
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
        // Runs the same checks as save, then clears the creation flag and snapshots the row
        // without calling save on it, so a later cancel takes the revert branch.
        readyToSave();
        myRow.setInCreation(false);
        myRow.snapShot();
    }

    public final java.lang.String getDescription()
    {
        return myRow.getString("description");
    }

    public final void setDescription(String i)
    {
        myRow.setString("description", i);
    }

    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
    }

    public final int getMeterUnits()
    {
        return myRow.getInt("meter_units");
    }

    public final void setMeterUnits(int i)
    {
        myRow.setInt("meter_units", i);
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
     * The body is empty, so it never throws, yet both save paths call it before touching the row.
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

    public static List listAllMeterTypes()
    {
        // A null parameter map is passed, so the mapped statement runs with no filter values.
        return thisTable.buildList(null, "ws_meter_type.SELECT_ALL");
    }

    public WsMeterUnits getMeterUnitsObject()
    {
        // Zero or below means no unit is linked, giving null with no lookup; a value of 3 loads
        // the WsMeterUnits record with key 3.
        if (getMeterUnits() <= 0)
        {
            return null;
        }
        return WsMeterUnits.findbyPK(new Integer(getMeterUnits()));
    }

    public static DCSComboBoxModel getMeterTypesCBM()
    {
        // Lists every meter type first, then hands the list and the description column name to the
        // combo box builder.
        return Helper.buildCBM(listAllMeterTypes(), "description");
    }
}
