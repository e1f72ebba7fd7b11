package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.math.BigDecimal;
import java.util.HashMap;

public class ProductTypeDimensionDAO implements BusinessObject
{
	/**
	 * Statement name shared by the registration below and findByProductType().
	 */
	private static String SELECT_BY_PRODUCT_TYPE = "pt_dimension.select_by_product_type_id";

	static
	{
		String[] pks = {"id"};
		thisTable = new EntityTable("pt_dimension", ProductTypeDimensionDAO.class, pks);

		// The placeholder is named productTypeId in camel case, unlike the column; the map key in
		// findByProductType() must use the same spelling.
		String sql = "select * from pt_dimension where product_type_id = :productTypeId";
		MappedStatement.registerMS(SELECT_BY_PRODUCT_TYPE, sql);
	}

	private static EntityTable thisTable;
	private JDataRow myRow = null;

	public ProductTypeDimensionDAO()
	{
		myRow = new JDataRow( thisTable );
		myRow.setInCreation(true);
		
		initialise();
	}

	public ProductTypeDimensionDAO( JDataRow dr )
	{
		myRow = dr;
	}
	
	private void initialise()
	{
		
	}
	
	/**
	* 	Find static method for a @PK
	*/
	public static final ProductTypeDimensionDAO findbyPK(Integer key)
	{
		return (ProductTypeDimensionDAO) thisTable.loadbyPK(key);
	}

	/**
	* Find static method using a HashMap of colnames lookups (column_name, value)
	*/
	public static ProductTypeDimensionDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (ProductTypeDimensionDAO) thisTable.loadbyHashMap(key, mappedstatement);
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
		// An unsaved row is marked deleted; a saved one is reverted.
		if ( isInCreation() )
			setDeleted();
		else
			revert();
	}
	
	/**
	 * Snapshots the row and clears the in-creation flag without a database write.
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
	 * Returns weight value
	 * @return weight
	 */
	
	 	public final BigDecimal getWeight()
	{
		return myRow.getBigDecimal("weight");
	}

	/**
	 * Sets weight value
	 * @param weight weight value
	 */
	public final void setWeight(BigDecimal weight)
	{
		myRow.setBigDecimal("weight", weight);
	}

	 	
	/**
	 * Determines whether weight is null
	 * @return true is weight is null
	 */
	public final boolean isnullWeight()
	{
		if (myRow.getColumnValue("weight") == null)
			return true;
		return false;
	}

	/**
	 * Returns height value
	 * @return height
	 */
	
	 	public final BigDecimal getHeight()
	{
		return myRow.getBigDecimal("height");
	}

	/**
	 * Sets height value
	 * @param height height value
	 */
	public final void setHeight(BigDecimal height)
	{
		myRow.setBigDecimal("height", height);
	}

	 	
	/**
	 * Determines whether height is null
	 * @return true is height is null
	 */
	public final boolean isnullHeight()
	{
		if (myRow.getColumnValue("height") == null)
			return true;
		return false;
	}

	/**
	 * Returns width value
	 * @return width
	 */
	
	 	public final BigDecimal getWidth()
	{
		return myRow.getBigDecimal("width");
	}

	/**
	 * Sets width value
	 * @param width width value
	 */
	public final void setWidth(BigDecimal width)
	{
		myRow.setBigDecimal("width", width);
	}

	 	
	/**
	 * Determines whether width is null
	 * @return true is width is null
	 */
	public final boolean isnullWidth()
	{
		if (myRow.getColumnValue("width") == null)
			return true;
		return false;
	}

	/**
	 * Returns length value
	 * @return length
	 */
	
	 	public final BigDecimal getLength()
	{
		return myRow.getBigDecimal("length");
	}

	/**
	 * Sets length value
	 * @param length length value
	 */
	public final void setLength(BigDecimal length)
	{
		myRow.setBigDecimal("length", length);
	}

	 	
	/**
	 * Determines whether length is null
	 * @return true is length is null
	 */
	public final boolean isnullLength()
	{
		if (myRow.getColumnValue("length") == null)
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


/*
    Local data finders
 */

	public static ProductTypeDimensionDAO findByProductType(int productTypeId)
	{
		HashMap hmap = new HashMap();
		// The int is autoboxed to Integer; the key must match :productTypeId in the statement.
		hmap.put("productTypeId", productTypeId);


		// Returns one object through findbyHashMap even though the query can match several rows
		// for a product type.
		return findbyHashMap(hmap,SELECT_BY_PRODUCT_TYPE);
	}
	
	
}
