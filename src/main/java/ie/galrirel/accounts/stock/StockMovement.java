/*
 * Wraps one stock_movement row, keyed by nsuk, in a JDataRow and adds two lists used to work
 * through a product type's stock. The static block builds the shared EntityTable and registers two
 * named queries with MappedStatement. listFreeForProductType and listForProductTypeDesc run those
 * queries, passing the product type under the name productType. A new movement starts with
 * physical and allocated quantities of zero, and the getters for those two also return zero for a
 * null column, so callers can do arithmetic on them without null checks. All other columns are
 * read and written by name, and the depot, location and customer depot columns are held as shorts.
 */
package ie.galrirel.accounts.stock;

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
 * One stock movement: a change to a product type's physical, allocated, on-order, on-hire or
 * customer-order quantities, with the costs before and after.
 */
public class StockMovement
	implements BusinessObject
{
	/**
	 * Shared by every instance, the finders and both list methods; it is set once, when the class
	 * loads.
	 */
	private static EntityTable thisTable = null;

	/**
	 * Keys under which the static block registers the queries; the list methods must pass exactly
	 * these strings to buildList.
	 */
	private static final String LISTFREEFORPRODUCTTYPE = "stock_movement.listFreeForProductType";
	private static final String LISTFORPRODUCTTYPEDESC = "stock_movement.listForProductTypeDesc";

	/**
	 * Runs once at class load, so both named queries are registered before any list method can ask
	 * for them.
	 */
	static
	{
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("stock_movement", StockMovement.class, pks);
		// movements that still have physical stock not allocated, oldest first
		MappedStatement.registerMS(LISTFREEFORPRODUCTTYPE, "select * from stock_movement where product_type = :productType"
			+ " and qty_physical > 0 and qty_physical > coalesce(qty_allocated, 0) order by nsuk");
		// movements with an allocation against them, newest first
		MappedStatement.registerMS(LISTFORPRODUCTTYPEDESC, "select * from stock_movement where product_type = :productType"
			+ " and coalesce(qty_allocated, 0) > 0 order by nsuk desc");
	}

	private JDataRow myRow = null;

	public StockMovement()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public StockMovement(JDataRow dr)
	{
		myRow = dr;
	}

	/**
	 * Only the no-argument constructor calls this, so a row wrapped by the JDataRow constructor
	 * keeps its stored quantities, nulls included.
	 */
	private void initialise()
	{
		myRow.setBigDecimal("qty_physical", BigDecimal.ZERO);
		myRow.setBigDecimal("qty_allocated", BigDecimal.ZERO);
	}

	/**
	 * Looks the movement up by nsuk and casts what the table loads to StockMovement, the class the
	 * table was registered with.
	 */
	public static final StockMovement findbyPK(Integer key)
	{
		return (StockMovement)thisTable.loadbyPK(key);
	}

	public static StockMovement findbyHashMap(HashMap key, String mappedstatement)
	{
		// Loads through the named mapped statement, using the values in the map, and casts the
		// result to StockMovement.
		return (StockMovement)thisTable.loadbyHashMap(key, mappedstatement);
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

	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	/**
	 * The column that both registered queries filter on through :productType.
	 */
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

	public final int getTyp()
	{
		// Returns a primitive int, so use isnullTyp to tell an unset column from a stored value.
		return myRow.getInt("typ");
	}

	public final void setTyp(int i)
	{
		myRow.setInt("typ", i);
	}

	public final void setTyp(Integer i)
	{
		myRow.setInteger("typ", i);
	}

	public final boolean isnullTyp()
	{
		return myRow.getColumnValue("typ") == null;
	}

	public final Date getDateEntered()
	{
		return myRow.getDate("date_entered");
	}

	public final void setDateEntered(Date i)
	{
		myRow.setDate("date_entered", i);
	}

	public final boolean isnullDateEntered()
	{
		return myRow.getColumnValue("date_entered") == null;
	}

	public final Date getTimestamp()
	{
		return myRow.getDate("timestamp");
	}

	public final void setTimestamp(Date i)
	{
		myRow.setDate("timestamp", i);
	}

	public final boolean isnullTimestamp()
	{
		return myRow.getColumnValue("timestamp") == null;
	}


	/**
	 * If this column ends up null, getQtyPhysical reports zero, so isnullQtyPhysical is the only
	 * way to tell an unset quantity from a real zero.
	 */
	public final void setQtyPhysical(BigDecimal i)
	{
		myRow.setBigDecimal("qty_physical", i);
	}

	public final boolean isnullQtyPhysical()
	{
		return myRow.getColumnValue("qty_physical") == null;
	}


	/**
	 * The free-stock query treats a null here as zero, as getQtyAllocated does; isnullQtyAllocated
	 * tells the two apart.
	 */
	public final void setQtyAllocated(BigDecimal i)
	{
		myRow.setBigDecimal("qty_allocated", i);
	}

	public final boolean isnullQtyAllocated()
	{
		return myRow.getColumnValue("qty_allocated") == null;
	}

	/**
	 * Unlike the physical and allocated getters, this getter and the later quantity getters return
	 * the column as stored, with no zero default.
	 */
	public final BigDecimal getQtyOnorder()
	{
		return myRow.getBigDecimal("qty_onorder");
	}

	public final void setQtyOnorder(BigDecimal i)
	{
		myRow.setBigDecimal("qty_onorder", i);
	}

	public final boolean isnullQtyOnorder()
	{
		return myRow.getColumnValue("qty_onorder") == null;
	}

	public final BigDecimal getQtyUninspected()
	{
		return myRow.getBigDecimal("qty_uninspected");
	}

	public final void setQtyUninspected(BigDecimal i)
	{
		myRow.setBigDecimal("qty_uninspected", i);
	}

	public final boolean isnullQtyUninspected()
	{
		return myRow.getColumnValue("qty_uninspected") == null;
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

	public final BigDecimal getQtyOncustorder()
	{
		return myRow.getBigDecimal("qty_oncustorder");
	}

	public final void setQtyOncustorder(BigDecimal i)
	{
		myRow.setBigDecimal("qty_oncustorder", i);
	}

	public final boolean isnullQtyOncustorder()
	{
		return myRow.getColumnValue("qty_oncustorder") == null;
	}

	public final short getDepotBefore()
	{
		// Depot and location columns are shorts, so only values from -32768 to 32767 fit.
		return myRow.getshort("depot_before");
	}

	public final void setDepotBefore(short i)
	{
		myRow.setshort("depot_before", i);
	}

	public final void setDepotBefore(Short i)
	{
		myRow.setShort("depot_before", i);
	}

	public final boolean isnullDepotBefore()
	{
		return myRow.getColumnValue("depot_before") == null;
	}

	public final short getDepotAfter()
	{
		return myRow.getshort("depot_after");
	}

	public final void setDepotAfter(short i)
	{
		myRow.setshort("depot_after", i);
	}

	public final void setDepotAfter(Short i)
	{
		myRow.setShort("depot_after", i);
	}

	public final boolean isnullDepotAfter()
	{
		return myRow.getColumnValue("depot_after") == null;
	}

	public final short getLocBefore()
	{
		return myRow.getshort("loc_before");
	}

	public final void setLocBefore(short i)
	{
		myRow.setshort("loc_before", i);
	}

	public final void setLocBefore(Short i)
	{
		myRow.setShort("loc_before", i);
	}

	public final boolean isnullLocBefore()
	{
		return myRow.getColumnValue("loc_before") == null;
	}

	public final short getLocAfter()
	{
		return myRow.getshort("loc_after");
	}

	public final void setLocAfter(short i)
	{
		myRow.setshort("loc_after", i);
	}

	public final void setLocAfter(Short i)
	{
		myRow.setShort("loc_after", i);
	}

	public final boolean isnullLocAfter()
	{
		return myRow.getColumnValue("loc_after") == null;
	}

	public final String getSupplier()
	{
		return myRow.getString("supplier");
	}

	public final void setSupplier(String i)
	{
		myRow.setString("supplier", i);
	}

	public final boolean isnullSupplier()
	{
		return myRow.getColumnValue("supplier") == null;
	}

	public final String getCustCod()
	{
		return myRow.getString("cust_cod");
	}

	public final void setCustCod(String i)
	{
		myRow.setString("cust_cod", i);
	}

	public final boolean isnullCustCod()
	{
		return myRow.getColumnValue("cust_cod") == null;
	}

	public final short getCustDepot()
	{
		// Also a short, like the depot columns above, unlike the int columns such as movement_ref.
		return myRow.getshort("cust_depot");
	}

	public final void setCustDepot(short i)
	{
		myRow.setshort("cust_depot", i);
	}

	public final void setCustDepot(Short i)
	{
		myRow.setShort("cust_depot", i);
	}

	public final boolean isnullCustDepot()
	{
		return myRow.getColumnValue("cust_depot") == null;
	}

	public final int getMovementRef()
	{
		return myRow.getInt("movement_ref");
	}

	public final void setMovementRef(int i)
	{
		myRow.setInt("movement_ref", i);
	}

	public final void setMovementRef(Integer i)
	{
		myRow.setInteger("movement_ref", i);
	}

	public final boolean isnullMovementRef()
	{
		return myRow.getColumnValue("movement_ref") == null;
	}

	public final String getTransRef()
	{
		return myRow.getString("trans_ref");
	}

	public final void setTransRef(String i)
	{
		myRow.setString("trans_ref", i);
	}

	public final boolean isnullTransRef()
	{
		return myRow.getColumnValue("trans_ref") == null;
	}

	public final BigDecimal getUnitsell()
	{
		return myRow.getBigDecimal("unitsell");
	}

	public final void setUnitsell(BigDecimal i)
	{
		myRow.setBigDecimal("unitsell", i);
	}

	public final boolean isnullUnitsell()
	{
		return myRow.getColumnValue("unitsell") == null;
	}

	public final BigDecimal getUnitcost()
	{
		return myRow.getBigDecimal("unitcost");
	}

	public final void setUnitcost(BigDecimal i)
	{
		myRow.setBigDecimal("unitcost", i);
	}

	public final boolean isnullUnitcost()
	{
		return myRow.getColumnValue("unitcost") == null;
	}

	public final BigDecimal getUnitcostBefore()
	{
		// Paired with getUnitcostAfter to record the cost before and after this movement; unitcost
		// is a separate column with its own setter.
		return myRow.getBigDecimal("unitcost_before");
	}

	public final void setUnitcostBefore(BigDecimal i)
	{
		myRow.setBigDecimal("unitcost_before", i);
	}

	public final boolean isnullUnitcostBefore()
	{
		return myRow.getColumnValue("unitcost_before") == null;
	}

	public final BigDecimal getUnitcostAfter()
	{
		return myRow.getBigDecimal("unitcost_after");
	}

	public final void setUnitcostAfter(BigDecimal i)
	{
		myRow.setBigDecimal("unitcost_after", i);
	}

	public final boolean isnullUnitcostAfter()
	{
		return myRow.getColumnValue("unitcost_after") == null;
	}

	public final Date getPeriod()
	{
		return myRow.getDate("period");
	}

	public final void setPeriod(Date i)
	{
		myRow.setDate("period", i);
	}

	public final boolean isnullPeriod()
	{
		return myRow.getColumnValue("period") == null;
	}

	public final int getStkHeader()
	{
		// Holds the nsuk of the owning StockHeader, so every movement in one header shares this
		// value.
		return myRow.getInt("stk_header");
	}

	public final void setStkHeader(int i)
	{
		myRow.setInt("stk_header", i);
	}

	public final void setStkHeader(Integer i)
	{
		myRow.setInteger("stk_header", i);
	}

	public final boolean isnullStkHeader()
	{
		return myRow.getColumnValue("stk_header") == null;
	}

	/**
	 * The movements of the product type whose physical quantity is not yet all allocated, oldest first.
	 */
	public static List<StockMovement> listFreeForProductType(int productType)
	{
		// The key must be productType to match :productType in the registered query. Example:
		// listFreeForProductType(42) returns movements of product type 42 where physical 10 and
		// allocated 4 qualify, but physical 5 and allocated 5 do not, lowest nsuk first.
		HashMap map = new HashMap();
		map.put("productType", Integer.valueOf(productType));
		return thisTable.buildList(map, LISTFREEFORPRODUCTTYPE);
	}

	/**
	 * The movements of the product type with a quantity allocated against them, newest first.
	 */
	public static List<StockMovement> listForProductTypeDesc(int productType)
	{
		// Same binding as above; a movement whose allocation is null or 0 is left out, and the
		// highest nsuk comes first.
		HashMap map = new HashMap();
		map.put("productType", Integer.valueOf(productType));
		return thisTable.buildList(map, LISTFORPRODUCTTYPEDESC);
	}

	/** Allocated quantity, zero when none was recorded. */
	public final BigDecimal getQtyAllocated()
	{
		// A null column reads as zero, matching the coalesce in both queries. For example,
		// physical 10 with no allocation gives free stock of 10 - 0 = 10.
		BigDecimal bd = myRow.getBigDecimal("qty_allocated");
		return bd == null ? BigDecimal.ZERO : bd;
	}

	/** Physical quantity, zero when none was recorded. */
	public final BigDecimal getQtyPhysical()
	{
		BigDecimal bd = myRow.getBigDecimal("qty_physical");
		// A null column reads as zero, so a loaded row with no physical quantity counts as none,
		// not as an error.
		return bd == null ? BigDecimal.ZERO : bd;
	}


	/**
	 * Empty hook that save calls first; a JDataUserException thrown here would stop the row from
	 * being saved.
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
