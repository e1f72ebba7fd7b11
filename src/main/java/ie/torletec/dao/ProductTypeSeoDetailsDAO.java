package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Object was automatically generated from the table
 *
 *@generated
 */
public class ProductTypeSeoDetailsDAO
implements BusinessObject
{
    private static String SELECT_BY_PRODUCT_TYPE = "pt_seo_details.select_by_product_type_id";
    private static String DELETE_BY_PRODUCT_TYPE = "pt_seo_details.delete_by_product_type_id";
    private static String SELECT_KEYWORDS = "pt_seo_details.select_keyword_list";
    private static EntityTable thisTable = null;
    private List<ProductTypeSeoKeywordsDAO> seoKeywordsList = new ArrayList<ProductTypeSeoKeywordsDAO>();

    private StringBuilder seoKeywordsText = new StringBuilder();
    private JDataRow myRow = null;

    static {
        String[] pks = { "id" };
        thisTable = new EntityTable( "pt_seo_details" , ProductTypeSeoDetailsDAO.class, pks );


        String sql = "select * from pt_seo_details where product_type_id = :productTypeId";
        MappedStatement.registerMS( SELECT_BY_PRODUCT_TYPE, sql);

        sql = "update pt_seo_keywords set pt_seo_det_id = null where pt_seo_det_id = :id " +
            ";  "+
        "delete from pt_seo_keywords where pt_seo_det_id is null ";
        MappedStatement.registerMS(DELETE_BY_PRODUCT_TYPE, sql);
    }

    /**
     * Default Constructor
     *
     *@generated
     */
    public ProductTypeSeoDetailsDAO()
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
    public ProductTypeSeoDetailsDAO( JDataRow dr )
    {
        myRow = dr;
    }

    private void initialise()
    {
    }

    private void generateKeywordTextFromList(){

        seoKeywordsList = ProductTypeSeoKeywordsDAO.findByProductTypeId(getId());
        for(ProductTypeSeoKeywordsDAO dao : seoKeywordsList){
            addKeywordToStringBuilderText(dao);
        }

    }

    private void addKeywordToStringBuilderText(ProductTypeSeoKeywordsDAO dao){
        seoKeywordsText.append(dao.getKeyword());
        seoKeywordsText.append("\n");
    }

    /**
     * Loads a record that matches the primary key provided.
     *
     *@throws JDataNotFoundException if record is not found.
     *@return The Entity object that matches the key provided.
     *@generated
     */
    public static final ProductTypeSeoDetailsDAO findbyPK(Integer key)
    {
        return (ProductTypeSeoDetailsDAO ) thisTable.loadbyPK(key);
    }

    public static ProductTypeSeoDetailsDAO findbyHashMap( java.util.HashMap key, java.lang.String mappedstatement )
    {
        return (ProductTypeSeoDetailsDAO )thisTable.loadbyHashMap( key, mappedstatement );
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
     * Getter method for productTypeId
     *
     *@generated
     */
    public final Integer getProductTypeId()
    {
        return myRow.getInteger( "product_type_id" );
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

    /**
     * Getter method for metaDescr
     *
     *@generated
     */
    public final String getMetaDescr()
    {
        return myRow.getString( "meta_descr" );
    }

    /**
     * Setter method for metaDescr
     *
     *@generated
     */
    public final void setMetaDescr( String metaDescr )
    {
            	
        myRow.setString( "meta_descr", metaDescr );
        
    }

    public final boolean isnullMetaDescr()
    {
        if( myRow.getColumnValue("meta_descr") == null )
        {
            return true;
        }
        return false;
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
     * Getter method for seoKeywordsId
     *
     *@generated
     */
    public final int getSeoKeywordsId()
    {
        return myRow.getInt( "seo_keywords_id" );
    }

    /**
     * Setter method for seoKeywordsId
     *
     *@generated
     */
    public final void setSeoKeywordsId( int seoKeywordsId )
    {
            	
        myRow.setInt( "seo_keywords_id", seoKeywordsId );
        
    }

    /**
     * Setter method for seoKeywordsId
     *
     *@generated
     */
    public final void setSeoKeywordsId( Integer seoKeywordsId )
    {
            	
        myRow.setInteger( "seo_keywords_id", seoKeywordsId );
        
    }


    public final boolean isnullSeoKeywordsId()
    {
        if( myRow.getColumnValue("seo_keywords_id") == null )
        {
            return true;
        }
        return false;
    }


    /**
     * Getter method for pageTitle
     *
     *@generated
     */
    public final String getPageTitle()
    {
        return myRow.getString( "page_title" );
    }

    /**
     * Setter method for pageTitle
     *
     *@generated
     */
    public final void setPageTitle( String pageTitle )
    {
            	
        myRow.setString( "page_title", pageTitle );
        
    }

    public final boolean isnullPageTitle()
    {
        if( myRow.getColumnValue("page_title") == null )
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

    public static ProductTypeSeoDetailsDAO findByProductTypeId(int productTypeId){
        HashMap hmap = new HashMap();
        hmap.put("productTypeId", productTypeId);
        return ProductTypeSeoDetailsDAO.findbyHashMap( hmap, SELECT_BY_PRODUCT_TYPE);

    }

    public void deleteKeywords(){
        MappedStatement stat = MappedStatement.getRegisteredMS(DELETE_BY_PRODUCT_TYPE);
        stat.setInt("id", this.getId());
        Helper.executeUpdate(stat);
    }

    public String getDataBaseSeoKeywords(){
        seoKeywordsText = new StringBuilder();
        generateKeywordTextFromList();
        return seoKeywordsText.toString();

    }

    public String getSeoKeywordText(){
        return seoKeywordsText.toString();
    }

    public void setSeoKeywordText(String text){
        seoKeywordsText = new StringBuilder(text);
    }
    
}
