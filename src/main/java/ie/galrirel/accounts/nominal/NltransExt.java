/*
 * Holds extra data for a nominal transaction in nltrans_ext, one row per nltrans_no, with a job id
 * and the date the entry was cleared; each instance wraps a JDataRow, and save, revert and
 * isInCreation act on it.
 */
package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.Date;
import java.util.HashMap;


/**
 * Data object class for the table nltrans_ext
 */
public class NltransExt
	implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		String[] pks = { "nltrans_no" };
		thisTable = new EntityTable("nltrans_ext", NltransExt.class, pks);
		registerStatements();
	}

	private JDataRow myRow = null;

	public NltransExt()
	{
		myRow = new JDataRow(thisTable);
		// A new object starts with an empty row flagged as in creation, while the JDataRow
		// constructor adopts an already loaded row as it is.
		myRow.setInCreation(true);
	}

	public NltransExt(JDataRow dr)
	{
		myRow = dr;
	}

	/**
	 * The key is the transaction number itself, the table's only primary key column.
	 */
	public static final NltransExt findbyPK(Integer key)
	{
		return (NltransExt) thisTable.loadbyPK(key);
	}

	public static NltransExt findbyHashMap(HashMap key, String mappedstatement)
	{
		return (NltransExt) thisTable.loadbyHashMap(key, mappedstatement);
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	@Override
	public JDataRow getRow()
	{
		return myRow;
	}

	public void setRow(JDataRow row)
	{
		myRow = row;
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public void revert()
	{
		myRow.revert();
	}

	public final int getNltransNo()
	{
		return myRow.getInt("nltrans_no");
	}

	public final void setNltransNo(int value)
	{
		myRow.setInt("nltrans_no", value);
	}

	public final int getJobId()
	{
		return myRow.getInt("job_id");
	}

	public final void setJobId(int value)
	{
		myRow.setInt("job_id", value);
	}

	public final Date getDateCleared()
	{
		return myRow.getDate("date_cleared");
	}

	public final void setDateCleared(Date value)
	{
		myRow.setDate("date_cleared", value);
	}

	@Override
	public void save()
		throws JDataUserException
	{
		myRow.save();
	}

	private static void registerStatements()
	{
	}

	public final boolean isnullDateCleared()
	{
		// True only when date_cleared holds SQL null; it reads the untyped column value through
		// getColumnValue rather than the Date getter.
		return myRow.getColumnValue("date_cleared") == null;
	}

}
