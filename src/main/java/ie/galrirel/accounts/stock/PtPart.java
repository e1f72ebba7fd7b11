/*
 * Wraps one pt_part row, keyed by id, in a JDataRow that every accessor reads and writes by column
 * name. The EntityTable is built once in the static block and is shared by all instances and by
 * the static finders, which cast what it loads to PtPart. The no-argument constructor starts a
 * fresh row marked as in creation, while the other wraps a row already loaded. save runs the
 * readyToSave hook and then saves the row.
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
 * A part that a product type is made of (pt_part): the part name (see PartName) and the product type
 * it belongs to.
 */
public class PtPart
	implements BusinessObject
{
	/**
	 * Shared by every instance and both finders; it is set once, when the class loads.
	 */
	private static EntityTable thisTable = null;


	static
	{
		String[] pks = { "id" };
		thisTable = new EntityTable("pt_part", PtPart.class, pks);

	}

	private JDataRow myRow = null;

	public PtPart()
	{
		myRow = new JDataRow(thisTable);
		// Marks the row as new, and isInCreation reads this flag back.
		myRow.setInCreation(true);
		initialise();
	}

	public PtPart(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{}

	/**
	 * Looks the part up by its id and casts what the table loads to PtPart, the class the table
	 * was registered with.
	 */
	public static final PtPart findbyPK(Integer key)
	{
		return (PtPart)thisTable.loadbyPK(key);
	}

	public static PtPart findbyHashMap(HashMap key, String mappedstatement)
	{
		return (PtPart)thisTable.loadbyHashMap(key, mappedstatement);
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
		// getProductType returns a primitive int, so use this to tell an unset column from a
		// stored value.
		return myRow.getColumnValue("product_type") == null;
	}

	public final int getPartName()
	{
		return myRow.getInt("part_name");
	}

	public final void setPartName(int i)
	{
		myRow.setInt("part_name", i);
	}

	public final void setPartName(Integer i)
	{
		myRow.setInteger("part_name", i);
	}

	public final boolean isnullPartName()
	{
		return myRow.getColumnValue("part_name") == null;
	}


	/**
	 * Empty check that save runs before each write; a JDataUserException thrown here stops the row
	 * from being saved.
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
