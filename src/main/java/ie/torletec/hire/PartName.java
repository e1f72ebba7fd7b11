/*
 * Wraps one row of the part_name table, keyed by nsuk, as a business object with a description
 * column. Every accessor reads or writes the held JDataRow. New instances start in creation, and
 * save, virtualSave, cancel and the delete flags act on that row's state. The static helpers list
 * every row through a named select and turn that list into a combo-box model that shows
 * descriptions.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.common.DCSComboBoxModel;

import java.util.List;

public class PartName implements BusinessObject
{
    /**
     * One table mapping, built in the static block with nsuk as primary key, is shared by every
     * instance.
     */
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = new String[] { "nsuk" };
        thisTable = new EntityTable("part_name", ie.torletec.hire.PartName.class, pks);

    }
    public PartName()
    {
        // A new object gets a fresh row flagged in creation, which cancel uses to choose between
        // deleting and reverting.
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();

    }
    public PartName(JDataRow row)
    {
        myRow = row;
    }
    private void initialise()
    {

    }

    public static final PartName findbyPK( Integer key ) 
    {
        return (PartName)(thisTable.loadbyPK(key));
    }

    public static PartName findbyHashMap( java.util.HashMap key, String mappedstatement ) 
    {
        return (PartName)(thisTable.loadbyHashMap(key, mappedstatement));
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

    /**
     * Passes o as given to the row's equals, so the result depends on how JDataRow compares itself
     * with o.
     */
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
     * Clears the in-creation flag and snapshots the row without writing it. A later cancel then
     * reverts instead of deleting.
     */
    public final void virtualSave()
    throws ie.galrirel.JData.JDataUserException
    {
        readyToSave();
        myRow.setInCreation(false);
        myRow.snapShot();
    }

    public final String getDescription()
    {
        return myRow.getString("description");
    }

    public final void setDescription(String description)
    {
        myRow.setString("description", description);
    }
    public final boolean isnullDescription()
    {
        if( myRow.getColumnValue("description") == null)
            return true;
        else
            return false;
    }

    /**
     * nsuk has only a getter here, so its value comes from the row as loaded or saved.
     */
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

    public static List listAllPartNames()
    {
    	// The named statement part_name.SELECT_ALL runs with no key map.
    	return (thisTable.buildList(null, "part_name.SELECT_ALL"));
    }
    
    public static DCSComboBoxModel getPartNamesCBM()
    {
    	// The description column becomes the display text of each combo entry.
    	return Helper.buildCBM(listAllPartNames(), "description");
    }

}
