/*
 * Wraps a row of the pcostxref table, which pairs a child key with a parent key. Child alone is
 * the primary key. Accessors read and write the held JDataRow: the int setters take primitives,
 * the Integer overloads take boxed values, and the isnull checks test whether the column value is
 * null. New instances start in creation, and save, virtualSave and cancel move the row through its
 * lifecycle.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;

public class Pcostxref implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        // Child is the only key column, so findbyPK takes a single child value.
        String[] pks = new String[] { "child" };
        thisTable = new EntityTable("pcostxref", ie.torletec.hire.Pcostxref.class, pks);

    }
    public Pcostxref()
    {
        myRow = new JDataRow(thisTable);
        // The in-creation flag is what cancel checks to decide whether to delete or revert.
        myRow.setInCreation(true);
        initialise();

    }
    public Pcostxref(JDataRow row)
    {
        myRow = row;
    }
    private void initialise()
    {

    }

    public static final Pcostxref findbyPK( Integer key ) 
    {
        return (Pcostxref)(thisTable.loadbyPK(key));
    }

    public static Pcostxref findbyHashMap( java.util.HashMap key, String mappedstatement ) 
    {
        return (Pcostxref)(thisTable.loadbyHashMap(key, mappedstatement));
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
    /**
     * Discards edits: a row still in creation is flagged deleted, and an existing row is reverted.
     */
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
    /**
     * Clears the in-creation flag and snapshots the row without a database write. A later cancel
     * then reverts instead of deleting.
     */
    public final void virtualSave()
    throws ie.galrirel.JData.JDataUserException
    {
        readyToSave();
        myRow.setInCreation(false);
        myRow.snapShot();
    }

    /**
     * Returns a primitive. Call isnullChild first when a null column must be told apart from a
     * value.
     */
    public final int getChild()
    {
        return myRow.getInt("child");
    }

    public final void setChild(int child)
    {
        myRow.setInt("child", child);
    }


    public final void setChild(Integer child)
        {
        myRow.setInteger("child", child);
    }
    public final boolean isnullChild()
    {
        if( myRow.getColumnValue("child") == null)
            return true;
        else
            return false;
    }

    /**
     * Returns a primitive. Call isnullParent first when a null column must be told apart from a
     * value.
     */
    public final int getParent()
    {
        return myRow.getInt("parent");
    }

    public final void setParent(int parent)
    {
        myRow.setInt("parent", parent);
    }


    public final void setParent(Integer parent)
        {
        myRow.setInteger("parent", parent);
    }
    public final boolean isnullParent()
    {
        if( myRow.getColumnValue("parent") == null)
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
    /**
     * readyToSave runs before the write, so checks added there apply to both save and virtualSave.
     */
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

}
