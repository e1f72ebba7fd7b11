/*
 * Holds one entry of the system log table as typed accessors over a wrapped JDataRow, keyed by an
 * int nsuk that the shared EntityTable ties to the sequence syslog_nsuk_seq. Each column has an
 * isnull test beside its getters, because the primitive getters cannot report a missing value. The
 * static log method builds a new entry for the current operator, fills module, time, text and
 * type, and saves it at once.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import java.util.Date;
import java.util.HashMap;

/**
 * An entry of the system log (table syslog): who did what, in which module, when.
 */
public class Syslog implements BusinessObject
{
	private static EntityTable thisTable;

	static
	{
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("syslog", Syslog.class, pks);
		// Names the database sequence tied to the nsuk key column of this table.
		thisTable.setSequenceName("syslog_nsuk_seq");
	}

	private JDataRow myRow = null;

	public Syslog()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public Syslog(JDataRow dr)
	{
		myRow = dr;
	}

	public static final Syslog findbyPK(Integer key)
	{
		return (Syslog) thisTable.loadbyPK(key);
	}

	public static Syslog findbyHashMap(HashMap key, String mappedstatement)
	{
		return (Syslog) thisTable.loadbyHashMap(key, mappedstatement);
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

	public boolean equals(Object o)
	{
		return myRow.equals(o);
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

	public String toString()
	{
		return myRow.toString();
	}

	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	public final void setNsuk(int i)
	{
		myRow.setInt("nsuk", i);
	}

	/**
	 * The boxed overloads of the int and short setters pass the value through setInteger or
	 * setShort instead of the primitive setters.
	 */
	public final void setNsuk(Integer i)
	{
		myRow.setInteger("nsuk", i);
	}

	/**
	 * The primitive getters cannot show a missing value, so this and the other isnull tests read
	 * the raw column value and compare it with null.
	 */
	public final boolean isnullNsuk()
	{
		return myRow.getColumnValue("nsuk") == null;
	}

	public final String getModule()
	{
		return myRow.getString("module");
	}

	public final void setModule(String i)
	{
		myRow.setString("module", i);
	}

	public final boolean isnullModule()
	{
		return myRow.getColumnValue("module") == null;
	}

	public final short getOperator()
	{
		return myRow.getshort("operator");
	}

	public final void setOperator(short i)
	{
		myRow.setshort("operator", i);
	}

	public final void setOperator(Short i)
	{
		myRow.setShort("operator", i);
	}

	public final boolean isnullOperator()
	{
		return myRow.getColumnValue("operator") == null;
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

	public final String getTxt()
	{
		return myRow.getString("txt");
	}

	public final void setTxt(String i)
	{
		myRow.setString("txt", i);
	}

	public final boolean isnullTxt()
	{
		return myRow.getColumnValue("txt") == null;
	}

	public final int getTyp()
	{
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


	/** Type of the entries written when nominal transactions are deleted. */
	public static final int NLTRANS_DELETE = 1;

	/** Type of general informational entries. */
	public static final int INFO = 0;

	public final void save() throws JDataUserException
	{
		myRow.save();
	}

	/**
	 * Writes an informational entry for the current operator.
	 */
	public static void log(String module, String message)
	{
		Syslog logg = new Syslog();
		logg.setModule(module);
		// The operator column is filled only when SystemInfo has an operator; otherwise it is left
		// unset on the new entry.
		if (SystemInfo.getOperator() != null)
		{
			logg.setOperator(SystemInfo.getOperator().getCod());
		}
		// The time recorded is this workstation's clock at the moment the entry is built.
		logg.setTimestamp(new Date());
		logg.setTxt(message);
		// Only log sets a type in this code, and it always sets INFO; an entry of another type
		// such as NLTRANS_DELETE has to be built and saved by its caller.
		logg.setTyp(INFO);
		try
		{
			logg.save();
		}
		catch (JDataUserException e)
		{
			// A refused save becomes an unchecked JDataRuntimeException carrying the cause, so
			// callers of log need no throws clause but still see the failure.
			throw new JDataRuntimeException("Error writing system log", e);
		}
	}
}
