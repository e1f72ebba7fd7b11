package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.beans.Describable;

import java.util.HashMap;

/**
 * Object was automatically generated from the table
 *
 *@generated
 */
public class ProductTypeListingDAO
implements BusinessObject, Describable
{
    private static EntityTable thisTable = null;
    public static int WEB_AND_LOCAL = 1;
    public static int WEB_ONLY = 2;
    public static int LOCAL_ONLY = 3;

    private JDataRow myRow = null;

    static {
        String[] pks = { "id" };
        thisTable = new EntityTable( "pt_listing" , ProductTypeListingDAO.class, pks );
    }

    /**
     * Default Constructor
     *
     *@generated
     */
    public ProductTypeListingDAO()
    {
        myRow = new JDataRow( thisTable );
        myRow.setInCreation( true );
        initialise();
    }

    /**
     * Construct from a JDataRow
     *
     *@generated
     */
    public ProductTypeListingDAO( JDataRow dr )
    {
        myRow = dr;
    }

    private void initialise()
    {
    }

    /**
     * Loads a record that matches the primary key provided.
     *
     *@throws JDataNotFoundException if record is not found.
     *@return The Entity object that matches the key provided.
     *@generated
     */
    public static final ProductTypeListingDAO findbyPK(Integer key)
    {
        return (ProductTypeListingDAO ) thisTable.loadbyPK(key);
    }

    public static ProductTypeListingDAO findbyHashMap( HashMap key, java.lang.String mappedstatement )
    {
        return (ProductTypeListingDAO )thisTable.loadbyHashMap( key, mappedstatement );
    }


    /**
     * marks object as deleted. Only actually deleted when save() is called
     * calling delete on an object twice has no effect
     *
     *@generated
     */
    public final void setDeleted()
    {
        myRow.setDeleted();
    }

    /**
     *
     *@generated
     */
    public final void unDelete()
    {
        myRow.unDelete();
    }

    /**
     *
     *@generated
     */
    public final boolean isDeleted()
    {
        return myRow.isDeleted();
    }


    /**
     *  Sets the Row of a class to the given row
     *
     *@generated
     */
    public void setRow( ie.galrirel.JData.JDataRow row )
    {
        myRow = row;
    }

    /**
     *  Retrieves the Row of a class
     *
     *@generated
     */
    public ie.galrirel.JData.JDataRow getRow()
    {
        return myRow;
    }

    /**
     *  Retrieves the EntityTable for this class
     *
     *@generated
     */
    public static EntityTable getET()
    {
        return thisTable;
    }

    /**
     * Checks the equality of MYROWS, rather than the object
     *
     *@generated
     */
    public boolean equals( Object o )
    {
        return myRow.equals( o );
    }

    /**
     *
     *@generated
     */
    public void revert()
    {
        myRow.revert();
    }

    /**
     * Cancels a Business Object object by reverting
     * or deleting a new object
     *
     *@generated
     */
    public final void cancel()
    {
        if( isInCreation() )
        {
            setDeleted();
        }
        else
        {
            // Simple transaction rollback: abort changes
            revert();
        }
    }

    /**
     * Resets the rows InCreation and snapShot.
     * This should be used in TransientTransactions when
     * virtually saving objects - subclasses should also include
     * a setTransient("XXXId", value) (generated) method for
     * when transient operations assign to the primaryKeys
     *
     *@throws JDataUserException if invalid values are found
     *@generated
     */
    public final void virtualSave() throws ie.galrirel.JData.JDataUserException
    {
        // make sure we're okay
        readyToSave();

        myRow.setInCreation(false);
        myRow.snapShot();
    }





    /**
     * Getter method for id
     *
     *@generated
     */
    public final int getId()
    {
        return myRow.getInt( "id" );
    }

    /**
     * Getter method for descr
     *
     *@generated
     */
    public final String getDescr()
    {
        return myRow.getString( "descr" );
    }

    /**
     * Setter method for descr
     *
     *@generated
     */
    public final void setDescr( String descr )
    {
            	
        myRow.setString( "descr", descr );
        
    }

    public final boolean isnullDescr()
    {
        if( myRow.getColumnValue("descr") == null )
        {
            return true;
        }
        return false;
    }

    /**
     * Checks if the row is in creation
     *
     *@generated
     */
    public final boolean isInCreation()
    {
        return myRow.isInCreation();
    }

    /**
     * Indicate if this BO is a candidate for saving
     *
     *@generated
     */
     public boolean isPersistent()
    {
        return myRow.isPersistent();
    }



    /**
     * Checks that this row is ready to be saved: throws a
     * JDataUserException if invalid data is detected.
     *
     *@throws JDataUserException user friendly exception listing what is wrong with supplied data
     *@generated
     */
    private final void readyToSave() throws JDataUserException
    {
    }

    /**
     * Saves this object, if the row is in creation it is coerced and inserted.
     * otherwise it is just updated.
     *
     *@throws JDataUserException if data is invalid
     *@generated
     */
    public final void save() throws JDataUserException
    {
        readyToSave();

        myRow.save();
    }
        

    /**
     *  Return the description of this Business Object.
     *
     *@generated
     */
    public String toString()
    {
        return getDescr();
    }
     /**
     *	returns the description of the pt_listing.
     *@generated
     */
    public String getDescription()
    {
        return getDescr();
    }
}
