package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.beans.Describable;

import java.util.HashMap;

/**
 * Object was automatically generated from the table
 *
 *@generated
 */
public class ProductTypeTransportDAO
implements BusinessObject, Describable
{
    private static EntityTable thisTable = null;

    private static String SELECT_BY_PRODUCT_TYPE = "pt_transport.select_by_product_type_id";

    private JDataRow myRow = null;

    static {
        String[] pks = { "id" };
        thisTable = new EntityTable( "pt_transport" , ProductTypeTransportDAO.class, pks );

        String sql = "select * from pt_transport where product_type_id = :productTypeId";
        MappedStatement.registerMS( SELECT_BY_PRODUCT_TYPE, sql);
    }

    /**
     * Default Constructor
     *
     *@generated
     */
    public ProductTypeTransportDAO()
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
    public ProductTypeTransportDAO( JDataRow dr )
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
    public static final ProductTypeTransportDAO findbyPK(Integer key)
    {
        return (ProductTypeTransportDAO ) thisTable.loadbyPK(key);
    }

    public static ProductTypeTransportDAO findbyHashMap( java.util.HashMap key, java.lang.String mappedstatement )
    {
        return (ProductTypeTransportDAO )thisTable.loadbyHashMap( key, mappedstatement );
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
     * Getter method for productTypeId
     *
     *@generated
     */
    public final int getProductTypeId()
    {
        return myRow.getInt( "product_type_id" );
    }

    /**
     * Setter method for productTypeId
     *
     *@generated
     */
    public final void setProductTypeId( int productTypeId )
    {
            	
        myRow.setInt( "product_type_id", productTypeId );
        
    }

    /**
     * Setter method for productTypeId
     *
     *@generated
     */
    public final void setProductTypeId( Integer productTypeId )
    {
            	
        myRow.setInteger( "product_type_id", productTypeId );
        
    }


    public final boolean isnullProductTypeId()
    {
        if( myRow.getColumnValue("product_type_id") == null )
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
        return getDescription();
    }
     /**
     *	returns the description of the pt_transport.
     *@generated
     */
    public String getDescription()
    {
        String description = "Not Found";
        try{
            description =  ProductType.findbyPK(getProductTypeId()).getDescription() ;
        }catch( JDataNotFoundException e) {

        }

        return description;
    }

    public static ProductTypeTransportDAO findByProductType(int productTypeId){
        HashMap hmap = new HashMap();
        hmap.put("productTypeId", productTypeId);
        return  findbyHashMap(hmap,SELECT_BY_PRODUCT_TYPE) ;
    }
}
