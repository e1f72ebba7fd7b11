/*
 * Wraps one row of pt_web_product_order, pairing a product type id with a product_type_order
 * value, and offers static lookups over that table. Class initialisation builds the shared
 * EntityTable keyed on "id" and registers two named SQL statements that the finders later fetch by
 * name. Each instance forwards every field access and state change to its JDataRow. Rows created
 * through the no-argument constructor start in creation, and virtualSave clears that flag.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;
import java.util.List;

/**
 *  Pojo object representing a row on the pt_web_product_order table.
 *
 * Mapped onto database table pt_web_product_order
 * 
 */

public class ProductTypeWebProductOrderDAO implements BusinessObject
{
	private static EntityTable thisTable = null;
    
    /**
     * The finders pass these keys back to MappedStatement, so each must match the name used at
     * registration below.
     */
    private static final String FIND_BY_PRODUCT_TYPE = "pt_web_product_order.find_by_product_type_id";
    private static final String FIND_BY_PRODUCT_ORDER_ASC = "pt_web_product_order.find_by_product_order_asc";
	
    static 
    {
		String[] pks  =
		{
			"id"
		};

		thisTable = new EntityTable("pt_web_product_order", ProductTypeWebProductOrderDAO.class, pks);
        {
            String sql = "select * from pt_web_product_order where product_type_id = :productTypeId ";
            MappedStatement.registerMS(FIND_BY_PRODUCT_TYPE, sql);
        }        
        {
            String sql = "select * from pt_web_product_order where product_type_order >= :productTypeOrder order by product_type_order  ";
            MappedStatement.registerMS(FIND_BY_PRODUCT_ORDER_ASC, sql);
        }
	}

    private JDataRow myRow = null;

    /**
     * Marks the row in creation so that cancel deletes it rather than reverting it; the other
     * constructor sets no flag and skips initialise.
     */
    public ProductTypeWebProductOrderDAO()
    {
        myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public ProductTypeWebProductOrderDAO(JDataRow dr)
    {
		myRow = dr;
	}

	/**
	 * Initialise any other variables to default values
	 */
	private void initialise()
	{  }

	public final static ProductTypeWebProductOrderDAO findbyPK(Integer key)
    {
		return (ProductTypeWebProductOrderDAO)thisTable.loadbyPK(key);
	}

	public static ProductTypeWebProductOrderDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (ProductTypeWebProductOrderDAO)thisTable.loadbyHashMap(key, mappedstatement);
	}
    
    
    public static ProductTypeWebProductOrderDAO findbyProductTypeId(int productTypeId)
    {
        HashMap hashMap = new HashMap();
        hashMap.put("productTypeId", productTypeId);
        return findbyHashMap(hashMap, FIND_BY_PRODUCT_TYPE);
	}

    
    /**
     * Selects the rows whose product_type_order is at or above the argument, in ascending order:
     * with stored orders 1, 3 and 5 and an argument of 3, the list holds the rows for 3 then 5.
     * The value is bound with setInt on the registered statement, not through a map.
     */
    public static List <ProductTypeWebProductOrderDAO> findFromProductOrderAsc(int productTypeOrder)
    {
        MappedStatement ms = MappedStatement.getRegisteredMS(FIND_BY_PRODUCT_ORDER_ASC);
        ms.setInt("productTypeOrder", productTypeOrder);
        return (List <ProductTypeWebProductOrderDAO>)getET().buildListFromPS(ms.getPS());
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
        return myRow.equals(o);
    }

    public void revert()
	{
		myRow.revert();
	}

    /**
     * A row still in creation has no earlier state to revert to, so it is marked deleted; any
     * other row is reverted.
     */
    public final void cancel()
	{
		if (isInCreation())
			setDeleted();
		else
			revert();
	}

	/**
	 * The in-creation flag is cleared before the snapshot, so a later cancel takes the revert
	 * branch instead of deleting the row.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final int getId()
	{
		return myRow.getInt("id");
	}

	public final int getProductTypeOrder()
	{
		return myRow.getInt("product_type_order");
	}

	public final void setProductTypeOrder(int productTypeOrder)
	{
		myRow.setInt("product_type_order", productTypeOrder);
	}

	public final void setProductTypeOrder(Integer productTypeOrder)
	{
		myRow.setInteger("product_type_order", productTypeOrder);
	}

	/**
	 * getProductTypeOrder returns a primitive int, which cannot show a missing value, so check
	 * this first when the column may be unset.
	 */
	public final boolean isnullProductTypeOrder()
	{
		if (myRow.getColumnValue("product_type_order") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final int getProductTypeId()
	{
		return myRow.getInt("product_type_id");
	}

	public final void setProductTypeId(int productTypeId)
	{
		myRow.setInt("product_type_id", productTypeId);
	}

	public final void setProductTypeId(Integer productTypeId)
	{
		myRow.setInteger("product_type_id", productTypeId);
	}

	public final boolean isnullProductTypeId()
	{
		if (myRow.getColumnValue("product_type_id") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	private final void readyToSave() throws JDataUserException
	{

	}

	public final void save() throws JDataUserException
	{
		readyToSave();
		myRow.save();
	}

	public String toString()
	{
		return this.myRow.toString();
	}
}
