/*
 * Wraps one row of movement_typ held in a JDataRow, through one EntityTable that all instances
 * share and that is keyed on nsuk. The finders load rows through that table, and the getters and
 * setters read and write named columns of the wrapped row. save() runs readyToSave before the
 * row's own save. The static getDescription(int) queries the database directly, so it needs no
 * instance.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

/**
 * A stock movement type (movement_typ; see StockMovementType for the fixed numbers): its
 * description, its sign ('+' adds to stock, '-' takes from it, '' neither) and the next reference
 * of its movements. The description column is "descr" in PostgreSQL (frmMain_1 maps "desc" to it).
 */
public class MovementType
	implements BusinessObject
{
	/**
	 * The single table mapping, built once in the static block with nsuk as its only primary key
	 * column; every finder loads through it.
	 */
	private static EntityTable thisTable = null;


	static
	{
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("movement_typ", MovementType.class, pks);

	}

	/**
	 * The row that every getter and setter reads and writes; the object keeps no column values of
	 * its own.
	 */
	private JDataRow myRow = null;

	/**
	 * A new, unsaved type: a fresh row of this table, flagged as in creation.
	 */
	public MovementType()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Wraps a row as it was loaded, without marking it in creation.
	 */
	public MovementType(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{}

	/**
	 * The table was built with MovementType.class, and the cast relies on it producing that class.
	 */
	public static final MovementType findbyPK(Integer key)
	{
		return (MovementType)thisTable.loadbyPK(key);
	}

	public static MovementType findbyHashMap(HashMap key, String mappedstatement)
	{
		return (MovementType)thisTable.loadbyHashMap(key, mappedstatement);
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

	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	public final String getSign()
	{
		return myRow.getString("sign");
	}

	public final void setSign(String i)
	{
		myRow.setString("sign", i);
	}

	public final boolean isnullSign()
	{
		return myRow.getColumnValue("sign") == null;
	}

	public final int getNextRef()
	{
		return myRow.getInt("next_ref");
	}

	public final void setNextRef(int i)
	{
		myRow.setInt("next_ref", i);
	}

	public final void setNextRef(Integer i)
	{
		myRow.setInteger("next_ref", i);
	}

	public final boolean isnullNextRef()
	{
		return myRow.getColumnValue("next_ref") == null;
	}

	/** The description (the row's "desc" column, or "descr" where no rename is in force). */
	public final String getDescription()
	{
		// Reads "desc" when the row has that column, otherwise "descr"; null gives "" and any
		// other value is trimmed, so "Transfer  " gives "Transfer".
		String d = myRow.hasColumn("desc") ? myRow.getString("desc") : myRow.getString("descr");
		return d == null ? "" : d.trim();
	}

	/**
	 * The description of a movement type.
	 * @throws JDataNotFoundException when there is no such type
	 */
	public static String getDescription(int typ)
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			// Builds no object; an unknown nsuk raises JDataNotFoundException, and an SQL failure
			// comes out as an unchecked WrappedException.
			ps = DBConnection.getConnection().prepareStatement("select descr from movement_typ where nsuk = ?");
			ps.setInt(1, typ);
			rs = ps.executeQuery();
			if (!rs.next())
				throw new JDataNotFoundException("No movement type " + typ);
			String descr = rs.getString(1);
			return descr == null ? "" : descr.trim();
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
		finally
		{
			// Closed in finally, so both are released on a return, on not-found and on an SQL
			// failure.
			Helper.close(rs);
			Helper.close(ps);
		}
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
		// Shows the trimmed description, "" when it is null.
		return getDescription();
	}
}
