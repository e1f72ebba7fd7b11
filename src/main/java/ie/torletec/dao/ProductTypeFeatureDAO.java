/*
 * Wraps one row of the pt_feature table, which holds a product_type_id, a feature_id and a
 * feature_text, and passes reads, writes and state changes through to that row. Loading the class
 * registers the table and a named statement listing one product type's rows ordered by the linked
 * feature's id, which listbyProductType runs. A new object starts in creation, so cancel marks it
 * deleted; a loaded or virtually saved one is reverted instead. The linked feature is looked up
 * lazily from feature_id and cached for getFeatureName.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.Collection;
import java.util.HashMap;

public class ProductTypeFeatureDAO implements BusinessObject
{
	static
	{
		String[] pks = {"id"};
		thisTable = new EntityTable("pt_feature", ProductTypeFeatureDAO.class, pks);

		// The left join keeps pt_feature rows whose feature_id matches no feature row. Only pf
		// columns are selected, so each result fits this table, and the join serves only the
		// ordering on ft.id.
		String sql = "SELECT pf.* FROM pt_feature pf left join feature as ft on ( pf.feature_id = ft.id ) " +
                " WHERE pf.product_type_id=:product_type_id order by ft.id ";
		MappedStatement.registerMS("pt_feature.SELECT_FEATURE_BY_PRODUCT_TYPE", sql);
	}

	/**
	 * This field has no initializer, so the value assigned in the static block above is kept;
	 * giving it one here would overwrite that value, because static initializers run in textual
	 * order.
	 */
	private static EntityTable thisTable;
	private JDataRow myRow = null;
		
	public ProductTypeFeatureDAO()
	{
		myRow = new JDataRow( thisTable );
		myRow.setInCreation(true);
		
		initialise();
	}

	public ProductTypeFeatureDAO( JDataRow dr )
	{
		myRow = dr;
	}
	
	private void initialise()
	{
		
	}
	
	/**
	* 	Find static method for a @PK
	*/
	public static final ProductTypeFeatureDAO findbyPK(Integer key)
	{
		return (ProductTypeFeatureDAO) thisTable.loadbyPK(key);
	}

	/**
	* Find static method using a HashMap of colnames lookups (column_name, value)
	*/
	public static ProductTypeFeatureDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (ProductTypeFeatureDAO) thisTable.loadbyHashMap(key, mappedstatement);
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
	
	/**
	 * Clearing the creation flag means a later cancel reverts the row instead of marking it
	 * deleted.
	 */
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
	/**
	 * The Integer overload goes through setInteger and can take null, which the int overload
	 * cannot pass.
	 */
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

	/**
	 * Returns feature_text value
	 * @return feature_text
	 */
	
	 	public final String getFeatureText()
	{
		return myRow.getString("feature_text");
	}

	/**
	 * Sets feature_text value
	 * @param featureText feature_text value
	 */
	public final void setFeatureText(String featureText)
	{
		myRow.setString("feature_text", featureText);
	}

	 	
	/**
	 * Determines whether feature_text is null
	 * @return true is feature_text is null
	 */
	public final boolean isnullFeatureText()
	{
		// Checks the raw stored value instead of going through getString, so only a null column
		// gives true.
		if (myRow.getColumnValue("feature_text") == null)
			return true;
		return false;
	}

	/**
	 * Returns product_type_id value
	 * @return product_type_id
	 */
	
	 	public final int getProductTypeId()
	{
		return myRow.getInt("product_type_id");
	}

	/**
	 * Sets product_type_id value
	 * @param productTypeId product_type_id value
	 */
	public final void setProductTypeId(int productTypeId)
	{
		myRow.setInt("product_type_id", productTypeId);
	}
	public final void setProductTypeId(Integer productTypeId)
	{
		myRow.setInteger("product_type_id", productTypeId);
	}

	 	
	/**
	 * Determines whether product_type_id is null
	 * @return true is product_type_id is null
	 */
	public final boolean isnullProductTypeId()
	{
		if (myRow.getColumnValue("product_type_id") == null)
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
	
	
	public static Collection<ProductTypeFeatureDAO> listbyProductType(int productTypeId)
	{
		HashMap map = new HashMap();
		// The key must match the :product_type_id parameter of the registered statement;
		// listbyProductType(3) returns the rows whose product_type_id is 3, ordered by ft.id.
		map.put("product_type_id", new Integer(productTypeId));
		
		return getET().buildList(map, "pt_feature.SELECT_FEATURE_BY_PRODUCT_TYPE");
	}
	
	
/*
	Get FeatureDAO lazy loading
 */
	FeatureDAO myFeatureDAO = null;
	public FeatureDAO getMyFeatureDAO()
	{
		// Only a persistent row triggers the lookup by feature_id; a new row returns whatever
		// setMyFeatureDAO stored, else null. Once cached, the object stays even if feature_id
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
		// Returns an empty string when no feature is loaded or set, such as a new row where
		// setMyFeatureDAO was never called.
		if ( getMyFeatureDAO() != null ) {
			return getMyFeatureDAO().getFeatureName();
		}
		
		return "";
		
	}	
	
}
