package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

/**
 * Extra settings of a depot (table depot_ext, one row per depot keyed by depot_id): the stock
 * location the depot's stock is held at.
 */
public class DepotExt implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		// Keyed by the depot id, so a depot has at most one row of extra settings.
		String[] pks = { "depot_id" };
		thisTable = new EntityTable("depot_ext", DepotExt.class, pks);
	}

	private JDataRow myRow = null;

	public DepotExt()
	{
		myRow = new JDataRow(thisTable);
		// A new row; the depot id key must be set before it is first saved.
		myRow.setInCreation(true);
	}

	public DepotExt(JDataRow dr)
	{
		myRow = dr;
	}

	/**
	 * @throws ie.galrirel.JData.JDataNotFoundException when the depot has no extra settings
	 */
	public static final DepotExt findbyDepotID(int depotId)
	{
		// Throws JDataNotFoundException when the depot has no row.
		return (DepotExt)thisTable.loadbyPK(Integer.valueOf(depotId));
	}

	public JDataRow getRow()
	{
		return myRow;
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	public void save() throws JDataUserException
	{
		myRow.save();
	}

	public final int getDepotId()
	{
		return myRow.getInt("depot_id");
	}

	public final void setDepotId(int i)
	{
		// This is the key; changing it on a stored row points it at another depot.
		myRow.setInt("depot_id", i);
	}

	/**
	 * The stock location (0 when none is entered).
	 */
	public final int getStockLocation()
	{
		return myRow.getInt("stock_location");
	}

	public final void setStockLocation(int i)
	{
		// The value 0 reads back as no location.
		myRow.setInt("stock_location", i);
	}
}
