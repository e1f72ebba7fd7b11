/*
 * Wraps one row of the prod_feature table, which links a product_id to a feature_id, and passes
 * reads, writes and state changes through to that row. Loading the class registers the table and a
 * named statement that selects every prod_feature row for one product; listbyProduct runs that
 * statement to build a collection of these objects. The linked feature is looked up lazily by
 * feature_id and cached in myFeatureDAO, and getFeatureName reads the name from it.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.Collection;
import java.util.HashMap;

public class ProductFeatureDAO implements BusinessObject
{
	static
	{
		String[] pks = {"id"};
		thisTable = new EntityTable("prod_feature", ProductFeatureDAO.class, pks);
		
		String sql = "SELECT pf.* FROM prod_feature pf WHERE pf.product_id=:product_id ";
		MappedStatement.registerMS("prod_feature.SELECT_FEATURE_BY_PRODUCT", sql);
	}

	/**
	 * This field has no initializer, so the value the static block above assigns is kept; adding
	 * one here would overwrite it, because static initializers run in textual order.
	 */
	private static EntityTable thisTable;
	private JDataRow myRow = null;
		
	public ProductFeatureDAO()
	{
		myRow = new JDataRow( thisTable );
		myRow.setInCreation(true);
		
		initialise();
	}

	public ProductFeatureDAO( JDataRow dr )
	{
		myRow = dr;
	}
	
	private void initialise()
	{
		
	}
	
	/**
	* 	Find static method for a @PK
	*/
	public static final ProductFeatureDAO findbyPK(Integer key)
	{
		return (ProductFeatureDAO) thisTable.loadbyPK(key);
	}

	/**
	* Find static method using a HashMap of colnames lookups (column_name, value)
	*/
	public static ProductFeatureDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (ProductFeatureDAO) thisTable.loadbyHashMap(key, mappedstatement);
	}

	@Override
	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	public final void unDelete()
	{
		myRow.unDelete();
	}

	@Override
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}
	
	public void setRow(JDataRow row)
	{
		myRow = row;
	}
	
	@Override
	public JDataRow getRow()
	{
		return myRow;
	}
	
	public static EntityTable getET()
	{
		return thisTable;
	}
	
	@Override
	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}

	public void revert()
	{
		myRow.revert();
	}
	
	public final void cancel()
	{
		if ( isInCreation() )
			setDeleted();
		else
			revert();
	}
	
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	/**
	 * Returns id value
	 * @return id
	 */
	
	 	public final int getId()
	{
		return myRow.getInt("id");
	}

	 	
	/**
	 * Returns product_id value
	 * @return product_id
	 */
	
	 	public final int getProductId()
	{
		return myRow.getInt("product_id");
	}

	/**
	 * Sets product_id value
	 * @param productId product_id value
	 */
	public final void setProductId(int productId)
	{
		myRow.setInt("product_id", productId);
	}
	/**
	 * The Integer overload goes through setInteger, so it can take null, which the int overload
	 * cannot carry.
	 */
	public final void setProductId(Integer productId)
	{
		myRow.setInteger("product_id", productId);
	}

	 	
	/**
	 * Determines whether product_id is null
	 * @return true is product_id is null
	 */
	public final boolean isnullProductId()
	{
		// Call this before relying on getProductId, whose int result cannot show that the column
		// is null.
		if (myRow.getColumnValue("product_id") == null)
			return true;
		return false;
	}

	/**
	 * Returns feature_id value
	 * @return feature_id
	 */
	
	 	public final int getFeatureId()
	{
		return myRow.getInt("feature_id");
	}

	/**
	 * Sets feature_id value
	 * @param featureId feature_id value
	 */
	public final void setFeatureId(int featureId)
	{
		myRow.setInt("feature_id", featureId);
	}
	public final void setFeatureId(Integer featureId)
	{
		myRow.setInteger("feature_id", featureId);
	}

	 	
	/**
	 * Determines whether feature_id is null
	 * @return true is feature_id is null
	 */
	public final boolean isnullFeatureId()
	{
		if (myRow.getColumnValue("feature_id") == null)
			return true;
		return false;
	}


	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	@Override
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}
	
	private final void readyToSave() throws JDataUserException
	{
	}
	
	@Override
	public final void save() throws JDataUserException
	{
		readyToSave();
		
		myRow.save();
	}

	@Override
	public String toString()
	{
		return myRow.toString();
	}
	
	
	public static Collection<ProductFeatureDAO> listbyProduct(int productId)
	{
		HashMap map = new HashMap();
		// The key must match the :product_id parameter in the statement registered at class load;
		// listbyProduct(7) selects the rows whose product_id is 7.
		map.put("product_id", new Integer(productId));
		
		return getET().buildList(map, "prod_feature.SELECT_FEATURE_BY_PRODUCT");
	}
	
	
/*
	Get FeatureDAO lazy loading
 */
	FeatureDAO myFeatureDAO = null;
	public FeatureDAO getMyFeatureDAO()
	{
		// Only a persistent row is looked up by feature_id; a new row returns whatever
		// setMyFeatureDAO stored, else null. Once cached, the object is kept even if feature_id
		// later changes, until setMyFeatureDAO replaces it.
		if ( myFeatureDAO == null && isPersistent() )
		{
			myFeatureDAO = FeatureDAO.findbyPK(new Integer ( getFeatureId()) );
		}
		return myFeatureDAO;
	}

	public void setMyFeatureDAO (FeatureDAO dao)
	{
		myFeatureDAO = dao;
	}
	
	public String getFeatureName()
	{
		// Gives an empty string when no feature is loaded or set, for example on a new row where
		// setMyFeatureDAO was never called.
		if ( getMyFeatureDAO() != null ) {
			return getMyFeatureDAO().getFeatureName();
		}
		
		return "";
	}	
	
}
