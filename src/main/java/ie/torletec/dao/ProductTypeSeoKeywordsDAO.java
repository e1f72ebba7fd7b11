package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;
import java.util.List;

/**
 * Object was automatically generated from the table
 *
 *@generated
 */
public class ProductTypeSeoKeywordsDAO
implements BusinessObject
{
    private static EntityTable thisTable = null;
    private static String SELECT_KEYWORDS = "pt_seo_keywords.select_by_pt_seo_det_id";
    private JDataRow myRow = null;

    static {
        String[] pks = { "id" };
        thisTable = new EntityTable( "pt_seo_keywords" , ProductTypeSeoKeywordsDAO.class, pks );

        String sql = "select * from pt_seo_keywords where pt_seo_det_id = :ptSeoDetId";
        MappedStatement.registerMS( SELECT_KEYWORDS, sql);
    }

    /**
     * Default Constructor
     *
     *@generated
     */
    public ProductTypeSeoKeywordsDAO()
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
    public ProductTypeSeoKeywordsDAO( JDataRow dr )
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
    public static final ProductTypeSeoKeywordsDAO findbyPK(Integer key)
    {
        return (ProductTypeSeoKeywordsDAO ) thisTable.loadbyPK(key);
    }

    public static ProductTypeSeoKeywordsDAO findbyHashMap( java.util.HashMap key, java.lang.String mappedstatement )
    {
        return (ProductTypeSeoKeywordsDAO )thisTable.loadbyHashMap( key, mappedstatement );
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
     * Getter method for keyword
     *
     *@generated
     */
    public final String getKeyword()
    {
        return myRow.getString( "keyword" );
    }

    /**
     * Setter method for keyword
     *
     *@generated
     */
    public final void setKeyword( String keyword )
    {
            	
        myRow.setString( "keyword", keyword );
        
    }

    public final boolean isnullKeyword()
    {
        if( myRow.getColumnValue("keyword") == null )
        {
            return true;
        }
        return false;
    }

    /**
     * Getter method for ptSeoDetId
     *
     *@generated
     */
    public final int getPtSeoDetId()
    {
        return myRow.getInt( "pt_seo_det_id" );
    }

    /**
     * Setter method for ptSeoDetId
     *
     *@generated
     */
    public final void setPtSeoDetId( int ptSeoDetId )
    {
            	
        myRow.setInt( "pt_seo_det_id", ptSeoDetId );
        
    }

    /**
     * Setter method for ptSeoDetId
     *
     *@generated
     */
    public final void setPtSeoDetId( Integer ptSeoDetId )
    {
            	
        myRow.setInteger( "pt_seo_det_id", ptSeoDetId );
        
    }


    public final boolean isnullPtSeoDetId()
    {
        if( myRow.getColumnValue("pt_seo_det_id") == null )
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
     *  Return the Primary-Key of this Business Object.
     *
     *@generated
     */
    public String toString()
    {
        return myRow.toString();
    }

    public static List<ProductTypeSeoKeywordsDAO> findByProductTypeId( int id){
        HashMap hmap = new HashMap();
        hmap.put("ptSeoDetId", id);
        return thisTable.buildList(hmap, SELECT_KEYWORDS);
    }

}
