/*
 * Business object over pdetails_ext rows, each keyed by a pdetails_ser value and holding the
 * job_id the detail line's cost belongs to. Accessors read and write columns of the wrapped
 * JDataRow, and persistence passes to that row. Each column has both an int setter and an Integer
 * setter, and the Integer one can write null. The int overload of findbyPK boxes its argument and
 * calls the Integer one.
 */
package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.HashMap;

/**
 * Extension of a purchase transaction detail line (pdetails): the workshop job the cost belongs to.
 */
public class PdetailsExt implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		// The key is the detail line's serial, so each detail line has at most one extension row.
		String[] pks = { "pdetails_ser" };
		thisTable = new EntityTable("pdetails_ext", PdetailsExt.class, pks);
	}

	private JDataRow myRow = null;

	/**
	 * A new extension row starts marked as in creation, unlike the constructor that wraps a loaded
	 * row.
	 */
	public PdetailsExt()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public PdetailsExt(JDataRow dr)
	{
		myRow = dr;
	}

	public static final PdetailsExt findbyPK(Integer key)
	{
		return (PdetailsExt) thisTable.loadbyPK(key);
	}

	public static PdetailsExt findbyHashMap(HashMap key, String mappedstatement)
	{
		return (PdetailsExt) thisTable.loadbyHashMap(key, mappedstatement);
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

	public final int getPdetailsSer()
	{
		return myRow.getInt("pdetails_ser");
	}

	public final void setPdetailsSer(int value)
	{
		myRow.setInt("pdetails_ser", value);
	}

	public final void setPdetailsSer(Integer value)
	{
		myRow.setInteger("pdetails_ser", value);
	}

	public final boolean isnullPdetailsSer()
	{
		return myRow.getColumnValue("pdetails_ser") == null;
	}

	/**
	 * The primitive int cannot show a missing job, so check isnullJobId before relying on this
	 * value.
	 */
	public final int getJobId()
	{
		return myRow.getInt("job_id");
	}

	public final void setJobId(int value)
	{
		myRow.setInt("job_id", value);
	}

	/**
	 * The Integer overload can clear the job by writing null.
	 */
	public final void setJobId(Integer value)
	{
		myRow.setInteger("job_id", value);
	}

	public final boolean isnullJobId()
	{
		return myRow.getColumnValue("job_id") == null;
	}

	public static final PdetailsExt findbyPK(int ser)
	{
		// Boxes the serial so both lookups share the Integer path.
		return findbyPK(new Integer(ser));
	}
}
