/*
 * Wraps one row of the "disptypes" table, keyed by the single column "cod", as a business object
 * with a code and a description. A static block registers one EntityTable that every instance and
 * every static lookup shares. Lookups load instances through that table; the deleted, in-creation
 * and persistent flags live on the wrapped JDataRow, and the lifecycle methods pass straight to
 * it. cancel, virtualSave and save each pick their steps from the row's in-creation flag or run
 * readyToSave first. getCBM and getList build a combo model and a full list from the same table.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCSComboBoxModel;

import java.util.HashMap;
import java.util.List;

public class Disptypes
    implements BusinessObject
{

// Attributes
    private JDataRow myRow = null;
    /**
     * Set once in the static block and shared by all instances, so every finder and row here
     * refers to the same table definition.
     */
    private static EntityTable thisTable;

    static
    {
        String[] pks = {"cod"};
        // The key array has one column, so findbyPK takes a single String code rather than a
        // composite key.
        thisTable = new EntityTable("disptypes", Disptypes.class, pks);
    }

    public Disptypes()
    {
        myRow = new JDataRow(thisTable);
        // Marking the new row as in creation makes cancel delete it instead of reverting, until
        // virtualSave clears the flag.
        myRow.setInCreation(true);
        initialise();
    }

    public Disptypes(JDataRow dr)
    {
        // Takes the caller's row as it is, without touching its in-creation flag.
        myRow = dr;
    }

    private void initialise()
    {
    }

    public static final Disptypes findbyPK(String key)
    {
        return (Disptypes)thisTable.loadbyPK(key);
    }

    // use only when HashMap can hold a complete key
    public static Disptypes findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Disptypes)thisTable.loadbyHashMap(key,mappedstatement);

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
        // A row still in creation is marked deleted. For example, a new object that is then
        // cancelled goes down the setDeleted branch, while one that has been virtually saved is
        // reverted.
        if(isInCreation())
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
        readyToSave();
        // readyToSave runs first, so the flag is cleared and the snapshot taken only if it throws
        // nothing.
        myRow.setInCreation(false);
        myRow.snapShot();
    }

    // Attribute getter methods
    public final String getCod()
    {
        return myRow.getString("cod");
    }

    // Attribute setter methods
    public final void setCod(String cod)
    {
        myRow.setString("cod",cod);
    }

    public final boolean isnullCod()
    {
        // A null column value means the code is unset, which getCod alone cannot show.
        if(myRow.getColumnValue("cod") == null)
            return true;
        else
            return false;
    }

    // Attribute getter methods
    public final String getDescription()
    {
        return myRow.getString("description");
    }

    // Attribute setter methods
    public final void setDescription(String description)
    {
        myRow.setString("description",description);
    }

    public final boolean isnullDescription()
    {
        if(myRow.getColumnValue("description") == null)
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
        throws JDataUserException
    {
// Code to check before saving - public attributes may not be valid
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

    public static DCSComboBoxModel getCBM(boolean allowNull)
    {
        DCSComboBoxModel result = thisTable.getComboModel("description", "description", true);
        if (allowNull)
        {
           // With allowNull the model gets a null entry at index 0, so an empty choice comes
           // first.
           result.insertElementAt(null, null, 0);
        }
        return result;
    }


    public static String getDescription(String cod)
    {

        Disptypes disptype = findbyPK(cod);
        // Reads the description of the row that findbyPK returns for this code.
        return disptype.getDescription();

    }

    public static boolean dispTypeExists(String cod)
    {
        try
        {
            findbyPK(cod);
            return true;
        }
        catch (Throwable t)
        {
            return false;
        }


    }
    public static List getList()
    {
        // A null key is passed together with the "disptypes.SELECT_ALL" mapped statement.
        return thisTable.buildList(null, "disptypes.SELECT_ALL");
    }


}
