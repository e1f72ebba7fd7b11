package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.stock.ProductType;

import java.util.HashMap;
import java.util.List;

/**
 * Data object for one row of pt_web_image, which holds an image URL for a product type. Every
 * instance wraps a single JDataRow.
 */
public class ProductTypeWebImageDAO implements BusinessObject {

	private static EntityTable thisTable;
	
	private static String PT_WEB_IMAGE = "pt_web_image.selectByImageUrlAndProductType";
	private static String PT_WEB_IMAGE_BY_PRODUCT_TYPE = "pt_web_image.selectByProductType";

	/**
	 * Registers both named statements once, at class load. The finders below refer to them by
	 * these keys.
	 */
	static
	{
		String[] pks = {"id"};
		thisTable = new EntityTable("pt_web_image",ProductTypeWebImageDAO.class,pks);
		
		String sql = "select * from pt_web_image where image_url = :imageURL and product_type_id = :productTypeId ";
		MappedStatement.registerMS(PT_WEB_IMAGE, sql);
		
		// Results are ordered by image_type_id, so callers receive the images grouped by type.
		sql = "select * from pt_web_image where product_type_id = :productTypeId order by image_type_id ";
		MappedStatement.registerMS(PT_WEB_IMAGE_BY_PRODUCT_TYPE, sql);
		
	}

	/**
	 * The database table row represented by the object.
	 */
	private JDataRow myRow = null;


	/**
	 * Default constructor.
	 * Creates a new row of the table associated with the class.
	 * If this constructor is used to create the object then,
	 * the object is set InCreation(true).
	 */
	public ProductTypeWebImageDAO()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();

	}


	/**
	 * This constructor accepts a JDataRow instance as an argument.
	 * This constructor allows objects of this class to be created from
	 * a generic JDatarow class when that class has been extracted using methods of the
	 * associated EntityTable object.
	 *
	 * @param dr
	 */
	public ProductTypeWebImageDAO(JDataRow dr)
	{
		myRow = dr;
	}


	private void initialise()
	{

	}

	/**
	 * This method is specific to this class. It allows an object of this class to
	 * be returned having accepted a primary key (ID of the object ) as an argument.
	 * If the object does not exist in the database then null is returned.
	 *
	 * @param key
	 * @return Null if the object does not exist in the database, or a populated object if it does exist in the database.
	 */
	public static final ProductTypeWebImageDAO findbyPK(Integer key)
	{
		// The cast assumes the table was built with this class, so loaded rows come back as
		// ProductTypeWebImageDAO.
		return (ProductTypeWebImageDAO) thisTable.loadbyPK(key);
	}


	/**
	 * This method is specific to this class. It allows an object of this class to
	 * be returned using a mappedstatement and any columns / values in a Hashmap
	 *
	 * @param key
	 * @param mappedstatement
	 * @return
	 */
	public static ProductTypeWebImageDAO findbyHashMap(HashMap key, String mappedstatement)
	{

		return (ProductTypeWebImageDAO) thisTable.loadbyHashMap(key, mappedstatement);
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
		// Equality is delegated to the wrapped row, with the argument passed through unchanged.
		return myRow.equals(o);
    }


	/**
	 * Reverts the object to the last saved snapshot.
	 */
	public void revert()
	{
		myRow.revert();
	}


	/**
	 * Cancels any modifications made to an object.
	 */
	public final void cancel()
	{
		// An unsaved object is marked deleted, because there is no snapshot to revert to.
		if(this.isInCreation())
		{
			this.setDeleted();
		}
		else
		{
			this.revert();
		}

	}


	/**
	 * Marks the object as no longer in creation and snapshots its row, without writing to the database.
	 *
	 * @throws JDataUserException - if the method readyToSave() throws a user exception.
	 */
	public final void virtualSave() throws JDataUserException
	{
		// Validation runs first, so a JDataUserException leaves the flags and the snapshot
		// untouched.
		readyToSave();
		myRow.setInCreation(false);
    	myRow.snapShot();

	}



	public final int getId(){
		return myRow.getInt("id");
	}


	public final String getImageUrl(){
		return myRow.getString("image_url");
	}

	/**
	 * set the associated table column.
	 * @param imageUrl
	 */
	public final void setImageUrl(String imageUrl){
		myRow.setString("image_url", imageUrl);
	}


	public final boolean isnullImageUrl(){
		if(myRow.getColumnValue("image_url") == null)
			return true;
		return false;
	}


	public final int getImageTypeId(){
		return myRow.getInt("image_type_id");
	}

	/**
	 * set the associated table column.
	 * @param imageTypeId
	 */
	public final void setImageTypeId(int imageTypeId){
		myRow.setInt("image_type_id", imageTypeId);
	}

	/**
	 * set the associated table column.
	 * @param imageTypeId
	 */
	public final void setImageTypeId(Integer imageTypeId){
		myRow.setInteger("image_type_id", imageTypeId);
	}


	public final boolean isnullImageTypeId(){
		if(myRow.getColumnValue("image_type_id") == null)
			return true;
		return false;
	}


	public final int getProductTypeId(){
		return myRow.getInt("product_type_id");
	}

	/**
	 * set the associated table column.
	 * @param productTypeId
	 */
	public final void setProductTypeId(int productTypeId){
		myRow.setInt("product_type_id", productTypeId);
	}

	/**
	 * set the associated table column.
	 * @param productTypeId
	 */
	public final void setProductTypeId(Integer productTypeId){
		myRow.setInteger("product_type_id", productTypeId);
	}


	public final boolean isnullProductTypeId(){
		if(myRow.getColumnValue("product_type_id") == null)
			return true;
		return false;
	}



	/**
	 * Returns true if the object has been instantiated,but has not yet been persisted (i.e inserted in db).
	 * @return
	 */
	public final boolean isInCreation(){
		return myRow.isInCreation();
	}


	/**
	 * Returns true if the object has been persisted to the database.
	 * @return
	 */
	public boolean isPersistent(){
		return myRow.isPersistent();
	}


	private final void readyToSave() throws JDataUserException
	{

	}


	/**
	 * Saves the object's row to the database.
	 * @throws JDataUserException - if the method readyToSave() throws a user Exception.
	 */
	public final void save() throws JDataUserException
	{
		readyToSave();
		myRow.save();
	}
	
	
	public String toString()
	{
		return myRow.toString();
	}
	
	
	/**
	 * Looks up an image by exact URL within a single product type. The result can be null when
	 * none matches. productType must not be null, because getNsuk() is called on it.
	 */
	public static ProductTypeWebImageDAO findByImageURL(ProductType productType, String imageURL)
	{
		
		HashMap hmap = new HashMap();
		
		hmap.put("imageURL", imageURL);
		// The product type's getNsuk() value is what is matched against product_type_id.
		hmap.put("productTypeId", productType.getNsuk());
		
		return findbyHashMap(hmap, PT_WEB_IMAGE);
		
		
	}
	
	
	/**
	 * Returns every image for the product type, ordered by image_type_id. The list is empty when
	 * there are none.
	 */
	public static List<ProductTypeWebImageDAO> getProductTypeImages(ProductType productType)
	{
		
		HashMap hmap = new HashMap();
		hmap.put("productTypeId", productType.getNsuk());
		return thisTable.buildList(hmap, PT_WEB_IMAGE_BY_PRODUCT_TYPE);
		
		
	}
	
	
}
