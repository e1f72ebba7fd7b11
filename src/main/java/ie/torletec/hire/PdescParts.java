/*
 * Wraps a row of the pdesc_parts table, keyed by nsuk, which ties a plant description code to a
 * part name and a product type held as integers. Accessors read and write the held JDataRow. New
 * instances start in creation, and save, virtualSave, cancel and the delete flags act on that
 * row's state.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;

public class PdescParts implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        // nsuk is the only key column, so findbyPK takes a single integer.
        String[] pks = new String[] { "nsuk" };
        thisTable = new EntityTable("pdesc_parts", ie.torletec.hire.PdescParts.class, pks);

    }
    public PdescParts()
    {
        // The in-creation flag is what cancel checks to decide whether to delete or revert.
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();

    }
    public PdescParts(JDataRow row)
    {
        myRow = row;
    }
    private void initialise()
    {

    }

    public static final PdescParts findbyPK( Integer key ) 
    {
        return (PdescParts)(thisTable.loadbyPK(key));
    }

    public static PdescParts findbyHashMap( java.util.HashMap key, String mappedstatement ) 
    {
        return (PdescParts)(thisTable.loadbyHashMap(key, mappedstatement));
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
     * Clears the in-creation flag and snapshots the row without a database write.
     */
    public final void virtualSave()
    throws ie.galrirel.JData.JDataUserException
    {
        readyToSave();
        myRow.setInCreation(false);
        myRow.snapShot();
    }

    public final int getProductType()
    {
        return myRow.getInt("product_type");
    }

    public final void setProductType(int productType)
    {
        myRow.setInt("product_type", productType);
    }

    /**
     * Returns the stored integer key, not a loaded part-name object.
     */
    public final int getPartName()
    {
        return myRow.getInt("part_name");
    }

    public final void setPartName(int partName)
    {
        myRow.setInt("part_name", partName);
    }

    public final String getPdesc()
    {
        return myRow.getString("pdesc");
    }

    public final void setPdesc(String pdesc)
    {
        myRow.setString("pdesc", pdesc);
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

}
