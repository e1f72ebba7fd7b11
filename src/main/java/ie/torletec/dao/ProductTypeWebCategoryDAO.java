package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;
import java.util.List;

/**
 * Data object for one row of pt_web_category, linking a product type to a web category. Every
 * instance wraps a single JDataRow, and all state lives in that row.
 */
public class ProductTypeWebCategoryDAO implements BusinessObject {

	private static EntityTable thisTable;

	private static String DELETE_BY_CATEGORY = "pt_web_category.delete_by_web_cat_id ";
	private static String SELECT_BY_PRODUCT_TYPE_AND_CATEGORY = "pt_web_category.select_by_product_type_and_category ";
	private static String SELECT_CATEGORIES_BY_PRODUCT_TYPE = "pt_web_category.select_categories_by_product_type";
	private static String DELETE_CATEGORIES_BY_PRODUCT_TYPE = "pt_web_category.delete_by_product_type_id ";
	public static final String SELECT_USED_PRODUCTS = "pt_web_category.select_products_by_category";

	/**
	 * Registers the named statements once, when the class is loaded. The finder and delete methods
	 * below look them up by these keys, so a key renamed here must also be renamed where it is
	 * used.
	 */
	static
	{
		String[] pks = {"id"};
		thisTable = new EntityTable("pt_web_category",ProductTypeWebCategoryDAO.class,pks);
		String sql = "delete from pt_web_category where web_cat_id = :categoryId ";
		MappedStatement.registerMS(DELETE_BY_CATEGORY, sql);
		sql = "select * from pt_web_category where product_type_id = :productTypeId and web_cat_id = :categoryId";
		MappedStatement.registerMS(SELECT_BY_PRODUCT_TYPE_AND_CATEGORY, sql);
		sql = "select * from pt_web_category where product_type_id = :productTypeId";
		MappedStatement.registerMS(SELECT_CATEGORIES_BY_PRODUCT_TYPE, sql);
		sql = "delete from pt_web_category where product_type_id = :productTypeId";
		MappedStatement.registerMS(DELETE_CATEGORIES_BY_PRODUCT_TYPE, sql);

		// Only products listed as web-and-local or web-only and flagged live_on_web count as using
		// a category. Because the where clause tests ptweb columns, a category row with no
		// matching detail row is filtered out even though the join is a left join.
		sql = "select cat.* from pt_web_category as cat " +
				"left join pt_web_detail as ptweb on ( ptweb.product_type_id = cat.product_type_id) where " +
				"ptweb.pt_listing_id in ( "+ ProductTypeListingDAO.WEB_AND_LOCAL +" , "
				+ ProductTypeListingDAO.WEB_ONLY +" ) and ptweb.live_on_web = 't' and cat.web_cat_id = "
				+ ":web_cat_id ";
		MappedStatement.registerMS(SELECT_USED_PRODUCTS, sql);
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
	public ProductTypeWebCategoryDAO()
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
	public ProductTypeWebCategoryDAO(JDataRow dr)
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
	public static final ProductTypeWebCategoryDAO findbyPK(Integer key)
	{
		// The cast assumes the table was built with this class, so loaded rows come back as
		// ProductTypeWebCategoryDAO.
		return (ProductTypeWebCategoryDAO) thisTable.loadbyPK(key);
	}


	/**
	 * This method is specific to this class. It allows an object of this class to
	 * be returned using a mappedstatement and any columns / values in a Hashmap
	 *
	 * @param key
	 * @param mappedstatement
	 * @return
	 */
	public static ProductTypeWebCategoryDAO findbyHashMap(HashMap key, String mappedstatement)
	{

		return (ProductTypeWebCategoryDAO) thisTable.loadbyHashMap(key, mappedstatement);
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


	/**
	 * Equality is delegated to the wrapped row, which compares another DAO by its row.
	 */
	public boolean equals(Object o)
	{
		return myRow.equals(o);
    }


	public int hashCode()
	{
		return myRow.hashCode();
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
		// An unsaved object has no snapshot to return to, so cancelling marks it deleted. A loaded
		// or saved object is reverted instead.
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
		// Validation runs first, so a JDataUserException leaves the in-creation flag and the
		// snapshot unchanged.
		readyToSave();
		myRow.setInCreation(false);
    	myRow.snapShot();

	}



	public final int getId(){
		return myRow.getInt("id");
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


	public final int getWebCatId(){
		return myRow.getInt("web_cat_id");
	}

	/**
	 * set the associated table column.
	 * @param webCatId
	 */
	public final void setWebCatId(int webCatId){
		myRow.setInt("web_cat_id", webCatId);
	}

	/**
	 * set the associated table column.
	 * @param webCatId
	 */
	public final void setWebCatId(Integer webCatId){
		myRow.setInteger("web_cat_id", webCatId);
	}


	public final boolean isnullWebCatId(){
		if(myRow.getColumnValue("web_cat_id") == null)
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
	 * Expects at most one row per product type and category pair. The result can be null when no
	 * row matches.
	 */
	public static ProductTypeWebCategoryDAO getProductTypeWebCategoryDAOFromProductTypeAndCategory(int productTypeId, int categoryId)
	{
		
		HashMap hmap = new HashMap();
		
		// The map keys must match the :productTypeId and :categoryId placeholders in the
		// registered SQL.
		hmap.put("productTypeId", productTypeId);
		hmap.put("categoryId", categoryId);
		
		return findbyHashMap(hmap, SELECT_BY_PRODUCT_TYPE_AND_CATEGORY );
		
	}
	
	
	/**
	 * Runs immediately against the database and removes every link to category id, whatever its
	 * product type. It does not pass through any DAO row state.
	 */
	public static void deleteProductTypesFromCategory(int id)
	{
		
		
		
		MappedStatement stat = MappedStatement.getRegisteredMS(DELETE_BY_CATEGORY );
		stat.setInt("categoryId", id );
    	
    	Helper.executeUpdate(stat);
		
		
	}
	
	
	/**
	 * Runs immediately and removes all category links for the product type id.
	 */
	public static void deleteCategoriesByProductType(int id)
	{
		
		
		
		MappedStatement stat = MappedStatement.getRegisteredMS(DELETE_CATEGORIES_BY_PRODUCT_TYPE );
		stat.setInt("productTypeId", id );
    	
    	Helper.executeUpdate(stat);
		
		
	}
	

	public static List<ProductTypeWebCategoryDAO> getWebCategoriesFromProductType(int productTypeId)
	{
		
		HashMap hmap = new HashMap();
		hmap.put("productTypeId", productTypeId);
		
		return thisTable.buildList(hmap, SELECT_CATEGORIES_BY_PRODUCT_TYPE);
		
		
	}
	
	
	
	/**
	 * Returns true when at least one live web product is linked to the category.
	 */
	public static boolean isCategoryUsed(CategoryTreeDAO dao)
	{
		
		HashMap hmap = new HashMap();
		// The key is web_cat_id, not categoryId, because it must match the placeholder in
		// SELECT_USED_PRODUCTS.
		hmap.put("web_cat_id", dao.getId());
		
		List  productsAssociatedWithCategory = thisTable.buildList(hmap, SELECT_USED_PRODUCTS);
		
		return !productsAssociatedWithCategory.isEmpty();
		
	}
	
}
