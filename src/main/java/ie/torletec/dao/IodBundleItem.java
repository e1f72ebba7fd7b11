/*
 * Wraps one iod_bundle_item row, keyed on "nsuk", that links an iodetail id to a bundle product id
 * with a BigDecimal quantity. It extends AbstractBundleItem so it can serve as a BundleItem. The
 * static block builds the shared EntityTable and registers a named select by iodetail_id.
 * findByIodetailId binds that parameter and builds a list, and findProductTypesByIodetailId maps
 * that list to product types one item at a time. New items start in creation with a quantity of
 * one. removeByIodetailId deletes by SQL through Helper rather than through any row.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.hire.AbstractBundleItem;
import ie.torletec.interfaces.BundleItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class IodBundleItem extends AbstractBundleItem
	implements BusinessObject, BundleItem
{
	private static EntityTable 	thisTable;
	/**
	 * Name under which the select is registered; findByIodetailId must pass this same string.
	 */
	private static String FINDBYIODETAILID = "iod_bundle_item.find_by_iodetail_id";
	
	private JDataRow 			myRow = null;

	static
	{
		String[] pks = { "nsuk" };

		thisTable = new EntityTable("iod_bundle_item", IodBundleItem.class, pks);
		
		String sql = "select * from iod_bundle_item where iodetail_id = :iodetailId ";
		// Registered once at class load, so the statement is available before any finder runs.
		MappedStatement.registerMS(FINDBYIODETAILID, sql);
		
	}

	public IodBundleItem()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation( true );
		initialise();
	}


	public IodBundleItem(JDataRow dr)
	{
		myRow = dr;

	}


	private void initialise()
	{
		// Only new items get this default of one; rows wrapped through the JDataRow constructor
		// keep their stored qty.
		setQty(BigDecimal.ONE);
	}


	public static final IodBundleItem findbyPK(Integer key)
	{
		return (IodBundleItem)(thisTable.loadbyPK(key));
	}

	public static IodBundleItem findbyHashMap(HashMap key, String mappedstatement)
	{
		return (IodBundleItem)(thisTable.loadbyHashMap(key, mappedstatement));
	}



	public final void setDeleted()
	{
		myRow.setDeleted();
	}


	public final void unDelete()
	{
		myRow.unDelete();
	}


	public final  boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	public  void setRow(JDataRow row)
	{
		this.myRow = row;
	}

	public  JDataRow getRow()
	{
		return myRow;
	}


	public static EntityTable getET()
	{
		return thisTable;
	}


	public boolean equals(Object o)
	{
		// Unlike the other row wrappers here, equality goes to AbstractBundleItem, not to the
		// wrapped row.
		return super.equals(o);

	}


    public void revert()
    {
    	this.myRow.revert();
    }

    public final void cancel()
    {
    	if (isInCreation())
		{
        	setDeleted();
		}
        else
		{
        	revert();
		}
    }

	public final void virtualSave() throws JDataUserException
	{

        readyToSave();
        myRow.setInCreation( false );
		myRow.snapShot();
	}




    // Column info for:nsuk Integer
    public final int getNsuk()
    {
        return myRow.getInt( "nsuk" );
    }

    // Column info for:iodetailId Integer
    public final int getIodetailId()
    {
        return myRow.getInt( "iodetail_id" );
    }

    public final void setIodetailId(int i)
    {
        myRow.setInt("iodetail_id",i);

    }


    // Column info for:bundleProductId Integer
    public final int getBundleProductId()
    {
        return myRow.getInt( "bundle_product_id" );
    }

    public final void setBundleProductId(int i)
    {
        myRow.setInt("bundle_product_id",i);

    }


    // Column info for:qty BigDecimal
    public final BigDecimal getQty()
    {
        return myRow.getBigDecimal( "qty" );
    }

    public final void setQty(BigDecimal i)
    {
        myRow.setBigDecimal("qty",i);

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
   		this.myRow.save();
	}
	
	public String toString()
	{
		
		return this.myRow.toString();

	}

	public static List<IodBundleItem> findByIodetailId(int iodetailId)
	{
		HashMap map = new HashMap();
		// The key must match the :iodetailId placeholder in the registered SQL; the int is
		// autoboxed to an Integer.
		map.put("iodetailId", iodetailId);
		
		return thisTable.buildList(map, FINDBYIODETAILID);
	}

	public static void removeByIodetailId(int iodetailId)
	{
		// The delete is issued directly, so no wrapper is loaded or marked deleted here.
		String sql = "delete from iod_bundle_item where iodetail_id = " + iodetailId;
		Helper.executeUpdate(sql);
	}
	


	public static List<ProductType> findProductTypesByIodetailId(int iodetailId)
	{
		// If the lookup yields no items, the loop is skipped and an empty list is returned.
		Collection<IodBundleItem> iohBundle = findByIodetailId(iodetailId);
		List<ProductType> products = new ArrayList<ProductType>();
		Iterator<IodBundleItem> iterator = iohBundle.iterator();
		while(iterator.hasNext())
		{
			IodBundleItem item = iterator.next();
			// One entry is added per item in the order the list yields them, so two items for the
			// same product give two entries.
			ProductType type = item.getMyProductType();
			products.add(type);
		}
		return products;
	}
	
	 	

}
