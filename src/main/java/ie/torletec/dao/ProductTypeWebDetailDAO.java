package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

/**
 * Data object for one row of pt_web_detail, which holds a product type's web listing details.
 * Every instance wraps a single JDataRow.
 */
public class ProductTypeWebDetailDAO implements BusinessObject {

	private static EntityTable thisTable;

	private static final String SELECT_BY_PRODUCT_TYPE = "pt_web_detail.select_by_product_type_id";

	/**
	 * These strings are plain SQL run through buildListFromSQL rather than registered statements.
	 * The listing ids are joined into the text when the class loads.
	 */
	private static final String GET_DEPLOYED_WEB_PRODUCTS;
	private static final String GET_UNDEPLOYED_WEB_PRODUCTS;
	
	private static final String GET_TEST_WEB_PRODUCTS;
	// delivery control
	private static final String GET_WEB_PRODUCTS_USING_DELIVERY_TYPE;

	static
	{
		String[] pks = {"id"};
		thisTable = new EntityTable("pt_web_detail",ProductTypeWebDetailDAO.class,pks);
		String sql = "select * from pt_web_detail where product_type_id = :productTypeId ";
		MappedStatement.registerMS(SELECT_BY_PRODUCT_TYPE, sql);

		// Deployable means live on the web and listed as web-and-local or web-only.
		GET_DEPLOYED_WEB_PRODUCTS = "select * from pt_web_detail where live_on_web = 't' and pt_listing_id in ( "+ ProductTypeListingDAO.WEB_AND_LOCAL +","+ ProductTypeListingDAO.WEB_ONLY + ")";

		// Undeployed means not live, or listed local-only. A row with live_on_web null and another
		// listing id matches neither this query nor the deployable one.
		GET_UNDEPLOYED_WEB_PRODUCTS = "select * from pt_web_detail where live_on_web = 'f' or pt_listing_id in ( "+ ProductTypeListingDAO.LOCAL_ONLY + " )";
		
		// The same filter as deployable, narrowed to a single fixed product type.
		GET_TEST_WEB_PRODUCTS = "select * from pt_web_detail where live_on_web = 't' and pt_listing_id in ( "+ ProductTypeListingDAO.WEB_AND_LOCAL +","+ ProductTypeListingDAO.WEB_ONLY + ")  and pt_web_detail.product_type_id = 73130";
		
		// Uses a JDBC positional parameter, so it is run through a PreparedStatement rather than a
		// MappedStatement. It selects detail rows whose transport belongs to the given product
		// type.
		GET_WEB_PRODUCTS_USING_DELIVERY_TYPE = " select * from pt_web_detail where pt_transport_id in ( select id from pt_transport where product_type_id =  ? )";
	}

	/**
	 * The database table row represented by the object.
	 */
	private JDataRow myRow = null;
	/**
	 * This flag is held only in memory and is not a column, so save() never persists it and
	 * reloading the row resets it to false.
	 */
	private boolean deliveryProductType;

	/**
	 * Default constructor.
	 * Creates a new row of the table associated with the class.
	 * If this constructor is used to create the object then,
	 * the object is set InCreation(true).
	 */
	public ProductTypeWebDetailDAO()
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
	public ProductTypeWebDetailDAO(JDataRow dr)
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
	public static final ProductTypeWebDetailDAO findbyPK(Integer key)
	{
		// The cast assumes the table was built with this class, so loaded rows come back as
		// ProductTypeWebDetailDAO.
		return (ProductTypeWebDetailDAO) thisTable.loadbyPK(key);
	}


	/**
	 * This method is specific to this class. It allows an object of this class to
	 * be returned using a mappedstatement and any columns / values in a Hashmap
	 *
	 * @param key
	 * @param mappedstatement
	 * @return
	 */
	public static ProductTypeWebDetailDAO findbyHashMap(HashMap key, String mappedstatement)
	{

		return (ProductTypeWebDetailDAO) thisTable.loadbyHashMap(key, mappedstatement);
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
		// An unsaved object has no snapshot, so cancelling marks it deleted. Otherwise the row is
		// reverted.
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
		// Validation runs before any state change, so a failure leaves the object as it was.
		readyToSave();
		myRow.setInCreation(false);
    	myRow.snapShot();

	}



	public final int getId(){
		return myRow.getInt("id");
	}


	public final String getProductTitle(){
		return myRow.getString("product_title");
	}

	/**
	 * set the associated table column.
	 * @param productTitle
	 */
	public final void setProductTitle(String productTitle){
		myRow.setString("product_title", productTitle);
	}


	public final boolean isnullProductTitle(){
		if(myRow.getColumnValue("product_title") == null)
			return true;
		return false;
	}


	public final int getPtListingId(){
		return myRow.getInt("pt_listing_id");
	}

	/**
	 * set the associated table column.
	 * @param ptListingId
	 */
	public final void setPtListingId(int ptListingId){
		myRow.setInt("pt_listing_id", ptListingId);
	}

	/**
	 * set the associated table column.
	 * @param ptListingId
	 */
	public final void setPtListingId(Integer ptListingId){
		myRow.setInteger("pt_listing_id", ptListingId);
	}


	public final boolean isnullPtListingId(){
		if(myRow.getColumnValue("pt_listing_id") == null)
			return true;
		return false;
	}


	public final int getPricelistId(){
		return myRow.getInt("pricelist_id");
	}

	/**
	 * set the associated table column.
	 * @param pricelistId
	 */
	public final void setPricelistId(int pricelistId){
		myRow.setInt("pricelist_id", pricelistId);
	}

	/**
	 * set the associated table column.
	 * @param pricelistId
	 */
	public final void setPricelistId(Integer pricelistId){
		myRow.setInteger("pricelist_id", pricelistId);
	}


	public final boolean isnullPricelistId(){
		if(myRow.getColumnValue("pricelist_id") == null)
			return true;
		return false;
	}


	public final int getBrandId(){
		return myRow.getInt("brand_id");
	}

	/**
	 * set the associated table column.
	 * @param brandId
	 */
	public final void setBrandId(int brandId){
		myRow.setInt("brand_id", brandId);
	}

	/**
	 * set the associated table column.
	 * @param brandId
	 */
	public final void setBrandId(Integer brandId){
		myRow.setInteger("brand_id", brandId);
	}


	public final boolean isnullBrandId(){
		if(myRow.getColumnValue("brand_id") == null)
			return true;
		return false;
	}


	public final String getDescriptionLong(){
		return myRow.getString("description_long");
	}

	/**
	 * set the associated table column.
	 * @param descriptionLong
	 */
	public final void setDescriptionLong(String descriptionLong){
		myRow.setString("description_long", descriptionLong);
	}


	public final boolean isnullDescriptionLong(){
		if(myRow.getColumnValue("description_long") == null)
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


	public final int getPtTransportId(){
		return myRow.getInt("pt_transport_id");
	}

	/**
	 * set the associated table column.
	 * @param ptTransportId
	 */
	public final void setPtTransportId(int ptTransportId){
		myRow.setInt("pt_transport_id", ptTransportId);
	}

	/**
	 * set the associated table column.
	 * @param ptTransportId
	 */
	public final void setPtTransportId(Integer ptTransportId){
		myRow.setInteger("pt_transport_id", ptTransportId);
	}


	public final boolean isnullPtTransportId(){
		if(myRow.getColumnValue("pt_transport_id") == null)
			return true;
		return false;
	}


	public final boolean isLiveOnWeb(){
		return myRow.getBoolean("live_on_web");
	}

	/**
	 * set the associated table column.
	 * @param liveOnWeb
	 */
	public final void setLiveOnWeb(boolean liveOnWeb){
		myRow.setBoolean("live_on_web", liveOnWeb);
	}


	public final boolean isnullLiveOnWeb(){
		if(myRow.getColumnValue("live_on_web") == null)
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
	 * Expects at most one detail row per product type. The result can be null when none exists.
	 */
	public static ProductTypeWebDetailDAO findByProductType(int productTypeId)
	{
		HashMap hmap = new HashMap();
		hmap.put("productTypeId", productTypeId);
		return findbyHashMap(hmap, SELECT_BY_PRODUCT_TYPE);
		
	}
	
	
	
	public static List<ProductTypeWebDetailDAO> getDeployableWebProducts()
	{
		
		return thisTable.buildListFromSQL(GET_DEPLOYED_WEB_PRODUCTS);
		
	}

	public static List<ProductTypeWebDetailDAO>getUnDeployedWebProducts()
	{
		return thisTable.buildListFromSQL(GET_UNDEPLOYED_WEB_PRODUCTS);
		
	}
	
	public static List<ProductTypeWebDetailDAO> getTestWebProducts()
	{
		return thisTable.buildListFromSQL(GET_TEST_WEB_PRODUCTS);
	}
	
	//***************************************************************
	// delivery functionality
	//***************************************************************
	
	
	public static List<ProductTypeWebDetailDAO> getProductTypeWebDeliveryItemsForSpecificDeliveryItem(int productTypeId)
	{
		PreparedStatement stat;
		try {
			// An SQLException is wrapped in a RuntimeException, so callers do not declare it. The
			// statement comes from the shared connection and is handed to buildListFromPS.
			stat = DBConnection.getConnection().prepareStatement(GET_WEB_PRODUCTS_USING_DELIVERY_TYPE);
			stat.setInt(1, productTypeId);
		} catch (SQLException ex) {
			throw new RuntimeException("Failed to create statement for delivery item", ex);
		}
		return thisTable.buildListFromPS(stat);
	}


	public boolean isDeliveryProductType() {
		return deliveryProductType;
	}


	public void setDeliveryProductType(boolean deliveryProductType) {
		this.deliveryProductType = deliveryProductType;
	}
	
	
	
}
