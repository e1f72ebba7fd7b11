/*
 * Wraps one row of pt_bundle_item, which links a product_type_id to a bundle_product_id with a qty
 * and is keyed on nsuk. It extends AbstractBundleItem and implements BundleItem, so equality comes
 * from the superclass rather than the row. The static block builds the shared EntityTable and
 * registers two queries, both ordered by nsuk: one for all items of a product type, and one
 * narrowed to a single bundled product. New instances default qty to one, while rows loaded from
 * the database keep their stored quantity.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.hire.AbstractBundleItem;
import ie.torletec.interfaces.BundleItem;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 *  Pojo object representing a row on the pt_bundle_item table.
 * 
 * Mapped onto database table pt_bundle_item
 * 
 */

public class PtBundleItem extends AbstractBundleItem implements BusinessObject, BundleItem
{
	private static EntityTable thisTable = null;
	/**
	 * Statement names shared by the static block and the two list finders; each finder must pass
	 * exactly the name used at registration.
	 */
	private static String FINDBYPRODUCTTYPEID = "pt_bundle_item.find_by_product_type_id";
    private static String FINDBYBUNDLEPRODUCTTYPEID = "pt_bundle_item.find_by_bundle_product_type_id";
	
    static 
    {
		String[] pks  =
		{
			"nsuk"
		};

		thisTable = new EntityTable("pt_bundle_item", PtBundleItem.class, pks);
        {
            String sql = "select * from pt_bundle_item where product_type_id = :productTypeId order by nsuk";
            MappedStatement.registerMS(FINDBYPRODUCTTYPEID, sql);
        }
		
        {
            // The value bound as :bundleProductTypeId is compared with the bundle_product_id
            // column, and order by nsuk puts the lowest nsuk first.
            String bundleSql = "select * from pt_bundle_item where product_type_id = :productTypeId and bundle_product_id = :bundleProductTypeId order by nsuk";
            MappedStatement.registerMS(FINDBYBUNDLEPRODUCTTYPEID, bundleSql);
        }
	}

    private JDataRow myRow = null;
    private ProductType myProductType = null;

    public PtBundleItem()
    {
        myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public PtBundleItem(JDataRow dr)
    {
		myRow = dr;
	}

	/**
	 * Initialise any other variables to default values
	 */
	private void initialise()
	{  
        // Only the no-argument constructor reaches this, so the quantity of one applies to new
        // items and not to wrapped rows.
        setQty(BigDecimal.ONE);
    }

	public final static PtBundleItem findbyPK(Integer key)
    {
		return (PtBundleItem)thisTable.loadbyPK(key);
	}

	public static PtBundleItem findbyHashMap(HashMap key, String mappedstatement)
	{
		return (PtBundleItem)thisTable.loadbyHashMap(key, mappedstatement);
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
     * Defers to AbstractBundleItem's equals instead of comparing the JDataRow.
     */
    public boolean equals(Object o)
    {
        return super.equals(o);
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

	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	public final int getProductTypeId()
	{
		return myRow.getInt("product_type_id");
	}

	public final void setProductTypeId(int productTypeId)
	{
		myRow.setInt("product_type_id", productTypeId);
	}

	public final int getBundleProductId()
	{
		return myRow.getInt("bundle_product_id");
	}

	public final void setBundleProductId(int bundleProductId)
	{
		myRow.setInt("bundle_product_id", bundleProductId);
	}

	public final BigDecimal getQty()
	{
		return myRow.getBigDecimal("qty");
	}

	public final void setQty(BigDecimal qty)
	{
		myRow.setBigDecimal("qty", qty);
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
     * Get all bundle items for a product type.
     * 
     * @param productTypeId id of the ProductType
     * @return bundle items for the specified ProductType
     */
    public static List <PtBundleItem> findByProductTypeId(int productTypeId)
    {
        HashMap map = new HashMap();
        map.put("productTypeId", productTypeId);
        // Returns every item of the product type in nsuk order; the map key matches the
        // :productTypeId placeholder.
        return (List <PtBundleItem>)getET().buildList(map, FINDBYPRODUCTTYPEID);
    }
    
    
    /**
     * Runs the narrowed query and keeps only the first row. If two items link the same product
     * type and bundled product, for example with nsuk 12 and 7, the one with nsuk 7 is returned.
     */
    public static PtBundleItem findByBatchProductTypeId(int productTypeId, int bundleProductTypeId)
    {
        HashMap map = new HashMap();
        map.put("productTypeId", productTypeId);
        map.put("bundleProductTypeId", bundleProductTypeId);
        List <PtBundleItem> list = (List <PtBundleItem>)getET().buildList(map, FINDBYBUNDLEPRODUCTTYPEID);
        // With no match, null is returned.
        if (list.isEmpty())
            return null;
        return list.get(0);
    }
    
    
}
