/*
 * Business object over one cost_price row held in a JDataRow. Typed getters and setters read and
 * write the row's columns. The static block registers the table, with key nsuk, and a named query.
 * The no-argument constructor makes a row marked in creation, and save writes it.
 * findByEffectiveDatePtSupplier runs the named query for an exact date and pt_supplier and maps
 * not-found to null.
 */
package ie.galrirel.accounts.stock.pricehistory;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * A cost price in the price history (cost_price): the net unit cost from a product type's
 * supplier (pt_supplier) effective from a date.
 */
public class CostPrice
	implements BusinessObject
{
	private static EntityTable thisTable = null;

	private static final String FINDBYDATEPTSUPPLIER = "cost_price.findByEffectiveDatePtSupplier";

	/**
	 * Runs when the class loads, so the table and named query exist before any find method runs.
	 */
	static
	{
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("cost_price", CostPrice.class, pks);
		// When several rows share the date and supplier, the one with the highest nsuk comes
		// first.
		MappedStatement.registerMS(FINDBYDATEPTSUPPLIER, "select * from cost_price where effective_date = :effectiveDate and pt_supplier = :ptSupplier order by nsuk desc");
	}

	private JDataRow myRow = null;

	public CostPrice()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Wraps an existing row as it is; unlike the no-argument constructor, it does not mark the row
	 * as in creation.
	 */
	public CostPrice(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{}

	public static final CostPrice findbyPK(Integer key)
	{
		return (CostPrice)thisTable.loadbyPK(key);
	}

	public static CostPrice findbyHashMap(HashMap key, String mappedstatement)
	{
		return (CostPrice)thisTable.loadbyHashMap(key, mappedstatement);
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
		// Passes o straight to the row's equals and hashCode, so identity is the row's.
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

	public final int getPtSupplier()
	{
		return myRow.getInt("pt_supplier");
	}

	public final void setPtSupplier(int i)
	{
		myRow.setInt("pt_supplier", i);
	}

	public final void setPtSupplier(Integer i)
	{
		myRow.setInteger("pt_supplier", i);
	}

	public final boolean isnullPtSupplier()
	{
		return myRow.getColumnValue("pt_supplier") == null;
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

	public final BigDecimal getUnitNetCost()
	{
		return myRow.getBigDecimal("unit_net_cost");
	}

	public final void setUnitNetCost(BigDecimal i)
	{
		myRow.setBigDecimal("unit_net_cost", i);
	}

	public final boolean isnullUnitNetCost()
	{
		return myRow.getColumnValue("unit_net_cost") == null;
	}

	/**
	 * The cost price of the product type supplier effective on the date, or null when there is none.
	 */
	public static CostPrice findByEffectiveDatePtSupplier(Date effectiveDate, int ptSupplier)
	{
		HashMap map = new HashMap();
		// A null effectiveDate throws NullPointerException here. The value is bound as a
		// java.sql.Date.
		map.put("effectiveDate", new java.sql.Date(effectiveDate.getTime()));
		map.put("ptSupplier", Integer.valueOf(ptSupplier));
		try
		{
			return findbyHashMap(map, FINDBYDATEPTSUPPLIER);
		}
		catch (JDataNotFoundException e)
		{
			// Not found gives null here, whereas SellingPrice.findByProductTypeDate lets the
			// exception through.
			return null;
		}
	}


	/**
	 * Called before every save; it checks nothing, so save writes the row as set.
	 */
	private void readyToSave()
		throws JDataUserException
	{}

	public void save()
		throws JDataUserException
	{
		readyToSave();
		myRow.save();
	}

	@Override
	public String toString()
	{
		return myRow.toString();
	}
}
