/*
 * Wraps one row of pt_last_stock_check, which stores a last_checked date for a product_type id and
 * is keyed on "id". The static block builds the shared EntityTable and registers one query by
 * product_type. findByProductType is the lookup built on that query, and it turns a
 * JDataNotFoundException into null. Each instance forwards every field access and state change to
 * its JDataRow, and new instances stay in creation until virtualSave clears the flag.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.Date;
import java.util.HashMap;

/**
 *  Pojo object representing a row on the pt_last_stock_check table.
 *
 * Mapped onto database table pt_last_stock_check
 * 
 */

public class PtLastStockCheckDAO implements BusinessObject
{
	private static EntityTable thisTable = null;
	
    /**
     * Key under which the product_type query is registered and later fetched by findByProductType.
     */
    private static String FIND_BY_PRODUCT_TYPE = "pt_last_stock_check.find_by_product_type";
    
    static 
    {
		String[] pks  =
		{
			"id"
		};

		thisTable = new EntityTable("pt_last_stock_check", PtLastStockCheckDAO.class, pks);
        {
            String sql = "select * from pt_last_stock_check where product_type = :productType ";
            MappedStatement.registerMS(FIND_BY_PRODUCT_TYPE, sql);
        }
	}

    private JDataRow myRow = null;

    public PtLastStockCheckDAO()
    {
        myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Wraps a loaded row as it stands, leaving the in-creation flag as the row has it.
	 */
	public PtLastStockCheckDAO(JDataRow dr)
    {
		myRow = dr;
	}

	/**
	 * Initialise any other variables to default values
	 */
	private void initialise()
	{  }

	public final static PtLastStockCheckDAO findbyPK(Integer key)
    {
		return (PtLastStockCheckDAO)thisTable.loadbyPK(key);
	}

	public static PtLastStockCheckDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (PtLastStockCheckDAO)thisTable.loadbyHashMap(key, mappedstatement);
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

    public final void cancel()
	{
		if (isInCreation())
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

	public final int getId()
	{
		return myRow.getInt("id");
	}

	public final Date getLastChecked()
	{
		return myRow.getDate("last_checked");
	}

	public final void setLastChecked(Date lastChecked)
	{
		myRow.setDate("last_checked", lastChecked);
	}

	public final boolean isnullLastChecked()
	{
		if (myRow.getColumnValue("last_checked") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final int getProductType()
	{
		return myRow.getInt("product_type");
	}

	public final void setProductType(int productType)
	{
		myRow.setInt("product_type", productType);
	}

	/**
	 * A null Integer passed here reaches setInteger instead of failing to unbox, as it would with
	 * the int overload.
	 */
	public final void setProductType(Integer productType)
	{
		myRow.setInteger("product_type", productType);
	}

	/**
	 * getProductType yields a primitive int, which cannot show an unset column, so check this
	 * first where that matters.
	 */
	public final boolean isnullProductType()
	{
		if (myRow.getColumnValue("product_type") == null)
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

    /**
     * A missing row surfaces as a JDataNotFoundException from findbyHashMap, for example when a
     * product type has never been stock-checked. It is caught here so that callers test for null
     * instead, while other exceptions still propagate. The Integer argument goes into the map as
     * given, null included.
     */
    public static PtLastStockCheckDAO findByProductType(Integer productType)
    {
        HashMap hmap = new HashMap();
        hmap.put("productType", productType);
        try
        {
            return PtLastStockCheckDAO.findbyHashMap(hmap, PtLastStockCheckDAO.FIND_BY_PRODUCT_TYPE);
        }
        catch (JDataNotFoundException ex)
        {
            return null;
        }
    }
    
}
