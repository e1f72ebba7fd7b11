/*
 * Wraps one row of stk_freeze_dtl, keyed by id, with each getter and setter reading or writing a
 * named column of that row. Each row points to its snapshot header through stk_freeze_hdr_id and
 * to its product type both by id and by PLU. Lifecycle calls (delete, revert, save) and equality
 * are handed to the row, as in the header class. The static block builds the shared EntityTable
 * and registers the PLU query under FINDBYPLU before findByPlu can run it.
 */
package ie.galrirel.accounts.stocktake;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * One line of a stock snapshot: the quantity and unit cost of a product type (by PLU) at a
 * location when the freeze was taken.
 */
public class StockFreezeDetail
	implements BusinessObject
{
	/**
	 * Set once by the static block and shared by every instance and static finder.
	 */
	private static EntityTable thisTable = null;

	/**
	 * findByPlu passes this name to buildList, so it must match the name the query was registered
	 * under.
	 */
	private static final String FINDBYPLU = "stk_freeze_dtl.findByPlu";

	static
	{
		String[] pks = { "id" };
		thisTable = new EntityTable("stk_freeze_dtl", StockFreezeDetail.class, pks);
		// Ordering by header id keeps each snapshot's lines together, and ordering by id within a
		// header keeps them in id order.
		MappedStatement.registerMS(FINDBYPLU, "select * from stk_freeze_dtl where plu = :plu order by stk_freeze_hdr_id, id");
	}

	private JDataRow myRow = null;

	public StockFreezeDetail()
	{
		myRow = new JDataRow(thisTable);
		// Marks the row as new, so isInCreation reports true for a freshly built line.
		myRow.setInCreation(true);
		initialise();
	}

	public StockFreezeDetail(JDataRow dr)
	{
		// The given row is used as it stands; initialise is not run for it.
		myRow = dr;
	}

	private void initialise()
	{}

	public static final StockFreezeDetail findbyPK(Integer key)
	{
		return (StockFreezeDetail)thisTable.loadbyPK(key);
	}

	public static StockFreezeDetail findbyHashMap(HashMap key, String mappedstatement)
	{
		return (StockFreezeDetail)thisTable.loadbyHashMap(key, mappedstatement);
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

	public final int getId()
	{
		return myRow.getInt("id");
	}

	public final int getStkFreezeHdrId()
	{
		return myRow.getInt("stk_freeze_hdr_id");
	}

	public final void setStkFreezeHdrId(int i)
	{
		myRow.setInt("stk_freeze_hdr_id", i);
	}

	/**
	 * Boxed overload: it writes through setInteger, where the int version uses setInt.
	 */
	public final void setStkFreezeHdrId(Integer i)
	{
		myRow.setInteger("stk_freeze_hdr_id", i);
	}

	public final boolean isnullStkFreezeHdrId()
	{
		return myRow.getColumnValue("stk_freeze_hdr_id") == null;
	}

	public final String getPlu()
	{
		return myRow.getString("plu");
	}

	public final void setPlu(String i)
	{
		myRow.setString("plu", i);
	}

	public final boolean isnullPlu()
	{
		return myRow.getColumnValue("plu") == null;
	}

	public final int getProductTypeId()
	{
		return myRow.getInt("product_type_id");
	}

	public final void setProductTypeId(int i)
	{
		myRow.setInt("product_type_id", i);
	}

	public final void setProductTypeId(Integer i)
	{
		// Boxed overload: it writes through setInteger, where the int version uses setInt.
		myRow.setInteger("product_type_id", i);
	}

	public final boolean isnullProductTypeId()
	{
		return myRow.getColumnValue("product_type_id") == null;
	}

	public final String getDescription()
	{
		return myRow.getString("description");
	}

	public final void setDescription(String i)
	{
		myRow.setString("description", i);
	}

	public final boolean isnullDescription()
	{
		return myRow.getColumnValue("description") == null;
	}

	public final int getLocation()
	{
		return myRow.getInt("location");
	}

	public final void setLocation(int i)
	{
		myRow.setInt("location", i);
	}

	public final void setLocation(Integer i)
	{
		// Boxed overload: it writes through setInteger, where the int version uses setInt.
		myRow.setInteger("location", i);
	}

	public final boolean isnullLocation()
	{
		return myRow.getColumnValue("location") == null;
	}

	public final BigDecimal getQty()
	{
		// Quantity held as a BigDecimal, so fractional quantities are stored without rounding.
		return myRow.getBigDecimal("qty");
	}

	public final void setQty(BigDecimal i)
	{
		myRow.setBigDecimal("qty", i);
	}

	public final boolean isnullQty()
	{
		return myRow.getColumnValue("qty") == null;
	}

	public final BigDecimal getQtyOnhire()
	{
		return myRow.getBigDecimal("qty_onhire");
	}

	public final void setQtyOnhire(BigDecimal i)
	{
		myRow.setBigDecimal("qty_onhire", i);
	}

	public final boolean isnullQtyOnhire()
	{
		return myRow.getColumnValue("qty_onhire") == null;
	}

	public final BigDecimal getUnitCost()
	{
		return myRow.getBigDecimal("unit_cost");
	}

	public final void setUnitCost(BigDecimal i)
	{
		myRow.setBigDecimal("unit_cost", i);
	}

	public final boolean isnullUnitCost()
	{
		return myRow.getColumnValue("unit_cost") == null;
	}

	/**
	 * The snapshot lines of a PLU, oldest snapshot first (the last is the most recent).
	 */
	public static List<StockFreezeDetail> findByPlu(String plu)
	{
		HashMap map = new HashMap();
		// The key "plu" fills the :plu parameter of the registered query.
		map.put("plu", plu);
		return thisTable.buildList(map, FINDBYPLU);
	}


	private void readyToSave()
		throws JDataUserException
	{}

	public void save()
		throws JDataUserException
	{
		readyToSave();
		// readyToSave runs first, so a JDataUserException from it stops the save before the row is
		// written.
		myRow.save();
	}

	@Override
	public String toString()
	{
		return myRow.toString();
	}
}
