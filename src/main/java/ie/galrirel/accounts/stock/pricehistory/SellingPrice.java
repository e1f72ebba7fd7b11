/*
 * Business object over one sell_price row held in a JDataRow, with typed getters and setters per
 * column. The static block registers the table, with key nsuk, and a named query. New instances
 * start as rows in creation and save writes the row. findByProductTypeDate fetches a product
 * type's price for an exact date through that query.
 */
package ie.galrirel.accounts.stock.pricehistory;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * A selling price in the price history (sell_price): a product type's sell price (ex vat) from
 * a date, with the kind of change (0 a price change) and the promotion that set it, if any.
 */
public class SellingPrice
	implements BusinessObject
{
	private static EntityTable thisTable = null;

	private static final String FINDBYPRODUCTTYPEDATE = "sell_price.findByProductTypeDate";

	/**
	 * Runs at class load, so the named query is registered before findByProductTypeDate can use
	 * it.
	 */
	static
	{
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("sell_price", SellingPrice.class, pks);
		// Several rows for one product type and date are returned newest nsuk first.
		MappedStatement.registerMS(FINDBYPRODUCTTYPEDATE, "select * from sell_price where product_type = :productType and effective_date = :effectiveDate order by nsuk desc");
	}

	private JDataRow myRow = null;

	public SellingPrice()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Adopts a row already loaded; it is not marked in creation.
	 */
	public SellingPrice(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{}

	public static final SellingPrice findbyPK(Integer key)
	{
		return (SellingPrice)thisTable.loadbyPK(key);
	}

	public static SellingPrice findbyHashMap(HashMap key, String mappedstatement)
	{
		return (SellingPrice)thisTable.loadbyHashMap(key, mappedstatement);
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

	@Override
	public boolean equals(Object o)
	{
		// Equality and hash come from the wrapped row, so two wrappers compare as their rows do.
		return myRow.equals(o);
	}

	@Override
	public int hashCode()
	{
		return myRow.hashCode();
	}

	public void revert()
	{
		myRow.revert();
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

// == Getters and Setters ===

	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	public final int getProductType()
	{
		return myRow.getInt("product_type");
	}

	public final void setProductType(int i)
	{
		myRow.setInt("product_type", i);
	}

	public final void setProductType(Integer i)
	{
		myRow.setInteger("product_type", i);
	}

	public final boolean isnullProductType()
	{
		return myRow.getColumnValue("product_type") == null;
	}

	public final Date getEffectiveDate()
	{
		return myRow.getDate("effective_date");
	}

	public final void setEffectiveDate(Date i)
	{
		myRow.setDate("effective_date", i);
	}

	public final boolean isnullEffectiveDate()
	{
		return myRow.getColumnValue("effective_date") == null;
	}

	public final BigDecimal getSellPrice()
	{
		return myRow.getBigDecimal("sell_price");
	}

	public final void setSellPrice(BigDecimal i)
	{
		myRow.setBigDecimal("sell_price", i);
	}

	public final boolean isnullSellPrice()
	{
		return myRow.getColumnValue("sell_price") == null;
	}

	/**
	 * Read through the primitive-short accessor. Use isnullChangeType to tell a stored 0 from no
	 * value.
	 */
	public final short getChangeType()
	{
		return myRow.getshort("change_type");
	}

	public final void setChangeType(short i)
	{
		myRow.setshort("change_type", i);
	}

	/**
	 * The boxed overload goes through setShort, the primitive one through setshort.
	 */
	public final void setChangeType(Short i)
	{
		myRow.setShort("change_type", i);
	}

	public final boolean isnullChangeType()
	{
		return myRow.getColumnValue("change_type") == null;
	}

	/**
	 * Use isnullPromotionNumber to tell a price with no promotion from a stored 0.
	 */
	public final int getPromotionNumber()
	{
		return myRow.getInt("promotion_number");
	}

	public final void setPromotionNumber(int i)
	{
		myRow.setInt("promotion_number", i);
	}

	public final void setPromotionNumber(Integer i)
	{
		myRow.setInteger("promotion_number", i);
	}

	public final boolean isnullPromotionNumber()
	{
		return myRow.getColumnValue("promotion_number") == null;
	}

	/**
	 * The selling price of the product type effective on the date.
	 * @throws ie.galrirel.JData.JDataNotFoundException when there is none
	 */
	public static SellingPrice findByProductTypeDate(int productType, Date effectiveDate)
	{
		// There is no catch here, so JDataNotFoundException reaches the caller. It is unchecked,
		// since findbyHashMap declares nothing.
		HashMap map = new HashMap();
		map.put("productType", Integer.valueOf(productType));
		// A null effectiveDate fails here with NullPointerException before any query runs.
		map.put("effectiveDate", new java.sql.Date(effectiveDate.getTime()));
		return findbyHashMap(map, FINDBYPRODUCTTYPEDATE);
	}


	private void readyToSave()
		throws JDataUserException
	{}

	public void save()
		throws JDataUserException
	{
		// readyToSave is empty, so save writes whatever the columns hold.
		readyToSave();
		myRow.save();
	}

	@Override
	public String toString()
	{
		return myRow.toString();
	}
}
