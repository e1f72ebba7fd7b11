/*
 * Wraps one row of the undisp table, whose composite key is the two integer columns disposal and
 * unmatched, with typed accessors for those two columns plus qty and asset_reg over the held
 * JDataRow. The static block builds the shared EntityTable before any constructor, finder or
 * getList call uses it. New rows start in creation. virtualSave and save run the readyToSave hook
 * before touching the row, and cancel deletes a row still in creation or reverts any other row.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;
import java.util.List;

public class Undisp implements BusinessObject
{
    /**
     * The shared table is set once by the static block; getList, both finders and the no-argument
     * constructor all depend on it.
     */
    private static EntityTable thisTable;
    private JDataRow myRow = null;

    public Undisp()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();
    }

    // Constructor - create from existing row
    public Undisp(JDataRow dr)
    {
        myRow = dr;
    }

    private void initialise()
    {
    }

    /**
     * Takes a map because the key spans disposal and unmatched, and both names must be present as
     * declared in the static block.
     */
    public final static Undisp findbyPK(HashMap key)
    {
        return (Undisp) (thisTable.loadbyPK(key));
    }

    // Generic find method (use this for static MappedStatement action calls)
    public static Undisp findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Undisp) thisTable.loadbyHashMap(key, mappedstatement);
    }

    // Set the deleted flag in jdatarow for this entity to be true
    public final void setDeleted()
    {
        myRow.setDeleted();
    }

    // Clear the deleted flag
    public final void unDelete()
    {
        myRow.unDelete();
    }

    // Has Row been marked deleted
    public final boolean isDeleted()
    {
        return (myRow.isDeleted());
    }

    // Set the internal row on this entity
    public void setRow(JDataRow row)
    {
        myRow = row;
    }

    // Obtain the internal row in this entity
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

    // Discard changes on jdatarow its original values
    public void revert()
    {
        myRow.revert();
    }

    public final void cancel()
    {
        // A row still in creation is removed by flagging it deleted; every other row is rolled
        // back.
        if (isInCreation())
        {
            setDeleted();
        } else
        {
            revert();
        }
    }

    public final void virtualSave() throws JDataUserException
    {
        // The hook runs first, so a rejected row keeps its in-creation flag and no snapshot is
        // taken.
        readyToSave();
        myRow.setInCreation(false);
        myRow.snapShot();
    }

    public final int getUnmatched()
    {
        return myRow.getInt("unmatched");
    }

    public final void setUnmatched(int value)
    {
        myRow.setInt("unmatched", value);
    }

    /**
     * The Integer overload goes through setInteger, so a caller holding a boxed or null value need
     * not unbox it.
     */
    public final void setUnmatched(Integer value)
    {
        myRow.setInteger("unmatched", value);
    }

    /**
     * unmatched is half of the key, yet getUnmatched returns a primitive int, so this check is how
     * a caller tells an unset key part from zero.
     */
    public final boolean isnullUnmatched()
    {
        if (myRow.getColumnValue("unmatched") == null)
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Returns a primitive, so a zero qty and a null qty look alike here; isnullQty separates them.
     */
    public final int getQty()
    {
        return myRow.getInt("qty");
    }

    public final void setQty(int value)
    {
        myRow.setInt("qty", value);
    }

    public final void setQty(Integer value)
    {
        myRow.setInteger("qty", value);
    }

    public final boolean isnullQty()
    {
        if (myRow.getColumnValue("qty") == null)
        {
            return true;
        } else
        {
            return false;
        }
    }

    public final String getAssetReg()
    {
        return myRow.getString("asset_reg");
    }

    public final void setAssetReg(String value)
    {
        myRow.setString("asset_reg", value);
    }

    public final boolean isnullAssetReg()
    {
        if (myRow.getColumnValue("asset_reg") == null)
        {
            return true;
        } else
        {
            return false;
        }
    }

    public final int getDisposal()
    {
        return myRow.getInt("disposal");
    }

    public final void setDisposal(int value)
    {
        myRow.setInt("disposal", value);
    }

    public final void setDisposal(Integer value)
    {
        myRow.setInteger("disposal", value);
    }

    public final boolean isnullDisposal()
    {
        if (myRow.getColumnValue("disposal") == null)
        {
            return true;
        } else
        {
            return false;
        }
    }

    public final boolean isInCreation()
    {
        return myRow.isInCreation();
    }

    // Has Row been written to database
    public boolean isPersistent()
    {
        return myRow.isPersistent();
    }

    //  Any additional validation before object can be persisted
    private final void readyToSave() throws JDataUserException
    {
    }

    //  Save record to DB
    public final void save() throws JDataUserException
    {
        readyToSave();
        myRow.save();
    }

    public String toString()
    {
        return (myRow.toString());
    }

    //  Get a list ALL records on database
    public static final List getList()
    {
        // Builds the list from the undisp.SELECT_ALL mapped statement without supplying a key map.
        return thisTable.buildList(null, "undisp.SELECT_ALL");
    }

    static
    {
        // The key order is disposal, then unmatched; maps passed to findbyPK must supply both.
        String[] pks =
            {   "disposal", "unmatched"
            };

        thisTable = new EntityTable("undisp", Undisp.class, pks);

    }
    
}
