/*
 * Wraps one row of the ws_meter_units table, whose records are looked up by key from the
 * meter_units column of WsMeterType. A static EntityTable keyed on nsuk serves findbyPK,
 * findbyHashMap and the unfiltered list, and each instance reads and writes columns of one
 * JDataRow. A no-argument instance starts a new row flagged in creation, which cancel then marks
 * deleted; virtualSave clears the flag and snapshots, while save writes the row. Besides the key,
 * only description is exposed, and it names each entry of the combo box model.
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
 * WsMeterUnits, BusinessObject class for managing different meter categories
 *
 */

public class WsMeterUnits implements BusinessObject
{
    /**
     * Shared by every instance and created once when the class loads, with nsuk as the single key
     * column.
     */
    private static EntityTable thisTable;
    static
    {
        thisTable = new EntityTable("ws_meter_units", WsMeterUnits.class, new String[]{"nsuk"});
    }

    /**
     * The object keeps no other state; every accessor goes through this row.
     */
    private JDataRow myRow = null;

    public WsMeterUnits()
    {
        myRow = new JDataRow(thisTable);
        // Marks the row as unsaved, which cancel reads to choose deletion over revert.
        myRow.setInCreation(true);
        initialise();
    }

    public WsMeterUnits(JDataRow dr)
    {
        // Used when a loaded row is wrapped, so neither the creation flag nor initialise is
        // applied.
        myRow = dr;
    }

    private void initialise()
    {
    }

    public final static WsMeterUnits findbyPK(Integer key)
    {
        // The loaded object is cast, which holds because the table was registered with
        // WsMeterUnits.class.
        return (WsMeterUnits)thisTable.loadbyPK(key);
    }

    public static WsMeterUnits findbyHashMap(HashMap key, String mappedstatement)
    {
        return (WsMeterUnits)thisTable.loadbyHashMap(key, mappedstatement);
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
        // New records have no earlier state to return to, so they are marked deleted; existing
        // ones are reverted.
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
        // Unlike save, this leaves the row unwritten, but after it the record is no longer treated
        // as in creation.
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

    public final boolean isnullDescription()
    {
        // Checks the raw column value, because getDescription alone may not tell an unset value
        // from a stored one.
        if (myRow.getColumnValue("description") == null)
        {
            return true;
        }
        return false;
    }


    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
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
     * Empty body, so virtualSave and save never fail at this step.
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

    public static List listAllMeterUnits()
    {
        return thisTable.buildList(null, "ws_meter_units.SELECT_ALL");
    }

    public static DCSComboBoxModel getMeterUnitsCBM()
    {
        // Loads all unit records through SELECT_ALL and builds the model using their description
        // column.
        return Helper.buildCBM(listAllMeterUnits(), "description");
    }
}
