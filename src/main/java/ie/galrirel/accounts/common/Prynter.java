/*
 * Maps one row of the printer table, keyed by the short cod, onto typed getters and setters. Each
 * instance wraps a JDataRow that its accessors, save and setDeleted read and change. New printers
 * start from an empty row marked in creation. Loaded ones come through findbyPK, which asks the
 * shared EntityTable set up once in the static block.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

/**
 * A printer known to the system (table printer): its code, the device name the operating system
 * knows it by, and its model ("LASER..." for page printers; anything else is a dot-matrix printer
 * that gets text templates).
 */
public class Prynter implements BusinessObject
{
	private static EntityTable thisTable = null;
	private JDataRow myRow = null;

	static
	{
		String[] pks = { "cod" };
		thisTable = new EntityTable("printer", Prynter.class, pks);
		thisTable.setCacheLevel(1);
	}

	public Prynter()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public Prynter(JDataRow dr)
	{
		myRow = dr;
	}

	public static final Prynter findbyPK(Short key)
	{
		return (Prynter) thisTable.loadbyPK(key);
	}

	public static final Prynter findbyPK(short key)
	{
		// Boxes the short key and uses the Short finder, so both overloads do the same lookup.
		return findbyPK(Short.valueOf(key));
	}

	public void setRow(JDataRow row)
	{
		myRow = row;
	}

	public JDataRow getRow()
	{
		return myRow;
	}

	public final void save() throws JDataUserException
	{
		myRow.save();
	}

	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	public final short getCod()
	{
		return myRow.getshort("cod");
	}

	public final void setCod(short cod)
	{
		myRow.setshort("cod", cod);
	}

	public final String getDevice()
	{
		String d = myRow.getString("device");
		// Trims the stored device name; a missing one stays null, and toString passes that null
		// on.
		return d == null ? null : d.trim();
	}

	public final void setDevice(String device)
	{
		myRow.setString("device", device);
	}

	public final String getModel()
	{
		String m = myRow.getString("model");
		// A missing model comes back as "" rather than null, so callers can test its prefix
		// without a null check.
		return m == null ? "" : m.trim();
	}

	public final void setModel(String model)
	{
		myRow.setString("model", model);
	}

	public String toString()
	{
		return getDevice();
	}
}
