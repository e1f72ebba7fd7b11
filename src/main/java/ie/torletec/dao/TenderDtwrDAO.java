package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;

/**
 * Data access class for table<b> tender_dtwr </b>
 */
public class TenderDtwrDAO implements BusinessObject
{
	/**
	 * One shared table descriptor for every instance, so its setup in the static block runs once
	 * per class load.
	 */
	private static EntityTable thisTable;
	/**
	 * Key under which the tender query is registered; findByTender must pass this same name or the
	 * lookup finds no statement.
	 */
	private static String FINDBYTENDER = "tender_dtwr.findByTender";
	private JDataRow myRow = null;

	/**
	 * Builds the table descriptor and registers the named query before any finder can run.
	 */
	static
	{

		String[] pks =
		{ "id" };
		thisTable = new EntityTable("tender_dtwr", TenderDtwrDAO.class, pks); // $NON-NLS-1$

		// The named parameter :tenderCode must match the map key used in findByTender.
		String sql = "select * from tender_dtwr where tender_id = :tenderCode";
		MappedStatement.registerMS(FINDBYTENDER, sql);

	}

	/**
	 * default constructor
	 */
	public TenderDtwrDAO()
	{
		// A new object starts as an unsaved row flagged in creation, which is what makes cancel
		// mark it deleted instead of reverting.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * @param dr the data row to wrap
	 */
	public TenderDtwrDAO(JDataRow dr)
	{
		// Wraps an existing row as is; the in-creation flag is left as the row already has it.
		myRow = dr;
	}

	private void initialise()
	{

	}

	/**
	 * retrieve using primary key
	 */
	public static final TenderDtwrDAO findbyPK(Integer key)
	{
		return (TenderDtwrDAO) thisTable.loadbyPK(key);
	}

	/**
	 * find by HashMap
	 */
	public static TenderDtwrDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (TenderDtwrDAO) thisTable.loadbyHashMap(key,
				mappedstatement);
	}

	/**
	 * Declare for deletion
	 */
	public final void setDeleted()
	{

		myRow.setDeleted();
	}

	/**
	 * un-declare for deletion
	 */
	public final void unDelete()
	{
		myRow.unDelete();
	}

	/**
	 * Is the business object declared for deletion
	 */
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	/**
	 * replace row
	 */
	public void setRow(JDataRow row)
	{
		myRow = row;
	}

	/**
	 * return datarow
	 */
	public JDataRow getRow()
	{
		return myRow;
	}

	/**
	 * return entity table 
	 */
	public static EntityTable getET()
	{
		return thisTable;
	}

	/**
	 * test if this is the same as parameter
	 */
	public boolean equals(Object o)
	{
		// Compares the wrapped row with the argument itself, so passing another DAO compares a row
		// to a DAO, not row to row.
		return myRow.equals(o);
	}

	/**
	 * revert to previous version
	 */
	public void revert()
	{
		myRow.revert();
	}

	/**
	 * cancel changes
	 */
	public final void cancel()
	{
		// A row never saved has nothing to revert to, so cancelling it marks it deleted; a saved
		// row goes back to its last snapshot.
		if (this.isInCreation())
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}

	/**
	 * virtual save
	 */
	public final void virtualSave() throws JDataUserException
	{
		// Runs the checks first so a failing check leaves the row still in creation and
		// unsnapshotted.
		readyToSave();
		myRow.setInCreation(false);
		// The snapshot becomes the state that revert and cancel return to.
		myRow.snapShot();
	}

	/**
	 * getter for id<br>
	 * Id
	 *
	 */
	public final int getId()
	{
		return (myRow.getInt("id")); // $NON-NLS-1$
	}

	/**
	 * getter for tenderId<br>
	 * Tender id
	 *
	 */
	public final String getTenderId()
	{
		return (myRow.getString("tender_id")); // $NON-NLS-1$
	}

	/**
	 * setter for tenderId<br>
	 * Tender id
	 *
	 */
	public final void setTenderId(String tenderId)
	{
		myRow.setString("tender_id", tenderId); // $NON-NLS-1$
	}

	/**
	 * test if tenderId is null<br>
	 * Tender id
	 *
	 */
	public final boolean isnullTenderId()
	{
		// Checks the raw column value, since the typed getter cannot report a null.
		if (myRow.getColumnValue("tender_id") == null) // $NON-NLS-1$
			return true;
		return false;
	}

	/**
	 * getter for dayToWeekRatioHdrId<br>
	 * day_to_week_ratio_hdr_id
	 *
	 */
	public final int getDayToWeekRatioHdrId()
	{
		return (myRow.getInt("day_to_week_ratio_hdr_id")); // $NON-NLS-1$
	}

	/**
	 * setter for dayToWeekRatioHdrId<br>
	 * day_to_week_ratio_hdr_id
	 *
	 */
	public final void setDayToWeekRatioHdrId(int dayToWeekRatioHdrId)
	{
		myRow.setInt("day_to_week_ratio_hdr_id", dayToWeekRatioHdrId); // $NON-NLS-1$
	}

	/**
	 * setter for dayToWeekRatioHdrId<br>
	 * day_to_week_ratio_hdr_id
	 *
	 */
	public final void setDayToWeekRatioHdrId(Integer dayToWeekRatioHdrId)
	{
		myRow.setInteger("day_to_week_ratio_hdr_id", dayToWeekRatioHdrId); // $NON-NLS-1$
	}

	/**
	 * test if dayToWeekRatioHdrId is null<br>
	 * day_to_week_ratio_hdr_id
	 *
	 */
	public final boolean isnullDayToWeekRatioHdrId()
	{
		if (myRow.getColumnValue("day_to_week_ratio_hdr_id") == null) // $NON-NLS-1$
			return true;
		return false;
	}

	/**
	 * is this a newly created row that has not yet been saved
	 */
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	/**
	 * have the values within this dao been saved to the db
	 */
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	private final void readyToSave() throws JDataUserException
	{
	}

	/**
	 * save to the database
	 */
	public final void save() throws JDataUserException
	{
		readyToSave();
		// Checks run before the write, so a JDataUserException from them stops the save.
		myRow.save();
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return myRow.toString();
	}

	/**
	 * Returns null when no row matches the tender code, rather than throwing.
	 */
	public static TenderDtwrDAO findByTender(String tenderCode)
	{
		HashMap map = new HashMap();
		// Key must equal the :tenderCode placeholder in the registered statement.
		map.put("tenderCode", tenderCode);

		try
		{
			return findbyHashMap(map, FINDBYTENDER);

		}
		catch (JDataNotFoundException ex)
		{
			return null;

		}
	}
}
