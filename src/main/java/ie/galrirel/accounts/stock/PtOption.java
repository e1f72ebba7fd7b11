/*
 * Wraps one pt_option row held in a JDataRow, through a shared EntityTable keyed on id. The
 * getters and setters map to the product_type, option_type and mandatory columns, and save() runs
 * readyToSave before the row's own save.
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
 * An option (accessory) offered with a product type (pt_option): the product type offered, and
 * whether it must be taken.
 */
public class PtOption
	implements BusinessObject
{
	/**
	 * The single table mapping, built once in the static block with id as its only key column;
	 * both finders load through it.
	 */
	private static EntityTable thisTable = null;


	static
	{
		String[] pks = { "id" };
		thisTable = new EntityTable("pt_option", PtOption.class, pks);

	}

	private JDataRow myRow = null;

	/**
	 * A new, unsaved option: a fresh row of this table, flagged as in creation.
	 */
	public PtOption()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Wraps a row as loaded, without marking it in creation.
	 */
	public PtOption(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{}

	/**
	 * The table was built with PtOption.class, and the cast relies on it producing that class.
	 */
	public static final PtOption findbyPK(Integer key)
	{
		return (PtOption)thisTable.loadbyPK(key);
	}

	public static PtOption findbyHashMap(HashMap key, String mappedstatement)
	{
		return (PtOption)thisTable.loadbyHashMap(key, mappedstatement);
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
	 * Delegates to the row, so equals and hashCode come from the same object.
	 */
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
		return myRow.getColumnValue("product_type") == null;
	}

	/**
	 * Reads the option_type column; no column is named "option".
	 */
	public final int getOption()
	{
		return myRow.getInt("option_type");
	}

	public final void setOption(int i)
	{
		myRow.setInt("option_type", i);
	}

	/**
	 * The only overload that accepts null; what the row then stores depends on setInteger.
	 */
	public final void setOption(Integer i)
	{
		myRow.setInteger("option_type", i);
	}

	public final boolean isnullOption()
	{
		return myRow.getColumnValue("option_type") == null;
	}

	/**
	 * isnullMandatory tells whether the column is null; what this returns in that case depends on
	 * getBoolean.
	 */
	public final boolean isMandatory()
	{
		return myRow.getBoolean("mandatory");
	}

	public final void setMandatory(boolean i)
	{
		myRow.setBoolean("mandatory", i);
	}

	public final boolean isnullMandatory()
	{
		return myRow.getColumnValue("mandatory") == null;
	}


	private void readyToSave()
		throws JDataUserException
	{}

	public void save()
		throws JDataUserException
	{
		// A JDataUserException from readyToSave stops the row save; its body holds no checks.
		readyToSave();
		myRow.save();
	}

	@Override
	public String toString()
	{
		// Shows the row's own string form, not a description.
		return myRow.toString();
	}
}
