/*
 * Wraps one row of the bin_location table in a JDataRow, with the table's EntityTable and a named
 * query set up once in a static block. New bins start from a fresh row, loaded bins are wrapped
 * through the JDataRow constructor, and the getters, setters and state calls pass straight to that
 * row. getBinLocationsByDepotPT runs the registered join through pt_bin_loc to list a depot's bins
 * that hold a product type, and save writes the row.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import java.util.HashMap;
import java.util.List;

/**
 * A bin (shelf place) in a depot's store (bin_location); product types are placed in bins by
 * PtBinLoc.
 */
public class BinLocation
	implements BusinessObject
{
	/**
	 * Shared by all instances; the static block sets it before any finder or constructor can use
	 * it.
	 */
	private static EntityTable thisTable = null;

	private static final String LISTBYDEPOTPT = "bin_location.listByDepotPT";

	static
	{
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("bin_location", BinLocation.class, pks);
		// The named parameters :depot and :productType are filled from map keys of the same names
		// in getBinLocationsByDepotPT, so renaming one side breaks the query.
		MappedStatement.registerMS(LISTBYDEPOTPT, "select bl.* from bin_location bl join pt_bin_loc pbl on pbl.bin_location = bl.nsuk"
			+ " where bl.location = :depot and pbl.product_type = :productType order by bl.location_tag");
	}

	private JDataRow myRow = null;

	public BinLocation()
	{
		myRow = new JDataRow(thisTable);
		// A new bin's row is flagged as in creation, and isInCreation reads this flag back.
		myRow.setInCreation(true);
		initialise();
	}

	public BinLocation(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{}

	public static final BinLocation findbyPK(Integer key)
	{
		return (BinLocation)thisTable.loadbyPK(key);
	}

	public static BinLocation findbyHashMap(HashMap key, String mappedstatement)
	{
		return (BinLocation)thisTable.loadbyHashMap(key, mappedstatement);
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
		myRow.setInteger("location", i);
	}

	/**
	 * Needed beside getLocation because an int getter cannot show a missing value.
	 */
	public final boolean isnullLocation()
	{
		return myRow.getColumnValue("location") == null;
	}

	public final String getLocationTag()
	{
		return myRow.getString("location_tag");
	}

	public final void setLocationTag(String i)
	{
		myRow.setString("location_tag", i);
	}

	public final boolean isnullLocationTag()
	{
		return myRow.getColumnValue("location_tag") == null;
	}

	/**
	 * The bins of a depot that hold the product type, by tag.
	 */
	public static List<BinLocation> getBinLocationsByDepotPT(int depot, int productType)
	{
		HashMap map = new HashMap();
		map.put("depot", Integer.valueOf(depot));
		map.put("productType", Integer.valueOf(productType));
		// Returns the bins of the depot whose pt_bin_loc link names the product type, sorted by
		// location_tag; for example depot 3 and product type 17 fill :depot with 3 and
		// :productType with 17.
		return thisTable.buildList(map, LISTBYDEPOTPT);
	}

	/** The tag people know the bin by, without padding. */
	public final String getFullLocationTag()
	{
		String tag = myRow.getString("location_tag");
		// A null tag gives "" and padding is trimmed, so "A12   " comes back as "A12".
		return tag == null ? "" : tag.trim();
	}


	private void readyToSave()
		throws JDataUserException
	{}

	public void save()
		throws JDataUserException
	{
		// readyToSave is the hook for checks before writing; it is empty, so the row is saved as
		// set.
		readyToSave();
		myRow.save();
	}

	@Override
	public String toString()
	{
		// Lets lists and combo boxes show the bin by its trimmed tag.
		return getFullLocationTag();
	}
}
