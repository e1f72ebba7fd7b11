/*
 * Wraps one po_detail_ext row, keyed by pod_id, that adds a location, a ws_job and a
 * cost_category_id to a purchase order line. Each column has a primitive getter, a primitive and a
 * boxed setter, and an isnull check, because the primitive getters cannot report a null column.
 * Saving, reverting and the delete and creation flags are passed to the JDataRow, as are equality
 * and hashing. The extra findbyPK(int) and setLocation(int) overloads convert their argument and
 * then call the typed versions.
 */
package ie.galrirel.PurchaseOrder;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.HashMap;

/**
 * Extension of a purchase order line (table po_detail_ext): delivery location, workshop job and project cost category.
 */
public class PoDetailExt implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		// pod_id is the only key column, so findbyPK looks a row up by that single value.
		String[] pks = { "pod_id" };
		thisTable = new EntityTable("po_detail_ext", PoDetailExt.class, pks);
	}

	private JDataRow myRow = null;

	public PoDetailExt()
	{
		// A row built here is empty and flagged in creation until it is saved.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public PoDetailExt(JDataRow dr)
	{
		myRow = dr;
	}

	public static final PoDetailExt findbyPK(Integer key)
	{
		return (PoDetailExt) thisTable.loadbyPK(key);
	}

	public static PoDetailExt findbyHashMap(HashMap key, String mappedstatement)
	{
		return (PoDetailExt) thisTable.loadbyHashMap(key, mappedstatement);
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	public JDataRow getRow()
	{
		return myRow;
	}

	public void setRow(JDataRow row)
	{
		myRow = row;
	}

	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	public void revert()
	{
		myRow.revert();
	}

	public void save() throws JDataUserException
	{
		myRow.save();
	}

	public boolean equals(Object o)
	{
		// Equality and the hash code both come from the row, so they stay consistent with each
		// other.
		return myRow.equals(o);
	}

	public int hashCode()
	{
		return myRow.hashCode();
	}

	public String toString()
	{
		return myRow.toString();
	}

	public final int getPodId()
	{
		return myRow.getInt("pod_id");
	}

	public final void setPodId(int value)
	{
		myRow.setInt("pod_id", value);
	}

	public final void setPodId(Integer value)
	{
		// The boxed overload goes through setInteger, while the int overload uses setInt.
		myRow.setInteger("pod_id", value);
	}

	public final boolean isnullPodId()
	{
		return myRow.getColumnValue("pod_id") == null;
	}

	public final short getLocation()
	{
		// location is held as a short, unlike the int columns around it.
		return myRow.getshort("location");
	}

	public final void setLocation(short value)
	{
		myRow.setshort("location", value);
	}

	public final void setLocation(Short value)
	{
		myRow.setShort("location", value);
	}

	public final boolean isnullLocation()
	{
		return myRow.getColumnValue("location") == null;
	}

	public final int getWsJob()
	{
		return myRow.getInt("ws_job");
	}

	public final void setWsJob(int value)
	{
		myRow.setInt("ws_job", value);
	}

	public final void setWsJob(Integer value)
	{
		myRow.setInteger("ws_job", value);
	}

	public final boolean isnullWsJob()
	{
		return myRow.getColumnValue("ws_job") == null;
	}

	public final int getCostCategoryId()
	{
		return myRow.getInt("cost_category_id");
	}

	public final void setCostCategoryId(int value)
	{
		myRow.setInt("cost_category_id", value);
	}

	public final void setCostCategoryId(Integer value)
	{
		myRow.setInteger("cost_category_id", value);
	}

	public final boolean isnullCostCategoryId()
	{
		return myRow.getColumnValue("cost_category_id") == null;
	}

	public static final PoDetailExt findbyPK(int podId)
	{
		// Boxes podId and calls the Integer overload, so both overloads load the row the same way.
		return findbyPK(new Integer(podId));
	}

	public final void setLocation(int value)
	{
		// The narrowing cast keeps only the low 16 bits: 70000 is stored as 4464, because 70000 −
		// 65536 = 4464.
		setLocation((short) value);
	}
}
