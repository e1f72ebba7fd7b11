package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.OmniCombo;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Header row for a set of day-to-week ratio detail rows. It also acts as a Comparator that sorts
 * headers by nam in descending order.
 */
public class DayToWeekRatioHdrDAO
	implements BusinessObject, Comparator
{
	private static EntityTable thisTable;
	private static String DAYTOWEEKRATIODTLS = "day_to_week_ratio_dtl.find_by_hdr_id";
	private JDataRow myRow = null;

	/**
	 * Registers the detail query and the select by nam once per class load; findbyNam and
	 * getDayToWeekRatioDtls rely on both names being registered here.
	 */
	static
	{
		String[] pks = {"id"};
		thisTable = new EntityTable("day_to_week_ratio_hdr",DayToWeekRatioHdrDAO.class,pks);
		// The :id placeholder is filled from the "id" entry of the map built in
		// getDayToWeekRatioDtls.
		String sql = "select * from day_to_week_ratio_dtl where day_to_week_ratio_hdr_id = :id order by week_number ";
		MappedStatement.registerMS(DAYTOWEEKRATIODTLS, sql);
		Object[] cols = {"nam"};
		thisTable.generateMSfromArray("day_to_week_ratio_hdr.SELECT_BY_NAM",cols,null,null);
	}

	/** Default constructor
	 *
	 */
	public DayToWeekRatioHdrDAO()
	{
		// New headers start in creation, so cancel() deletes them instead of reverting them.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/** Construct an object based on the supplied row.
	 *
	 */
	public DayToWeekRatioHdrDAO(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{
	}

	/** Load by Primary Key
	 *
	 * @return DayToWeekRatioHdrDAO
	 */
	public final static DayToWeekRatioHdrDAO findbyPK(Integer key)
	{
		return (DayToWeekRatioHdrDAO)thisTable.loadbyPK(key);
	}

	/** Load an Object using a HashMap of Key Value Pairs
	 *
	 *
	 * @param key HashMap holding WHERE clause entries
	 * @param mappedstatement
	 * @return DayToWeekRatioHdrDAO
	 */
	public static DayToWeekRatioHdrDAO findbyHashMap( HashMap key, String mappedstatement)
	{
		return (DayToWeekRatioHdrDAO)thisTable.loadbyHashMap(key,mappedstatement);
	}

	/** Find By nam
	 *
	 * @param thisName
	 * @return DayToWeekRatioHdrDAO
	 */
	public static DayToWeekRatioHdrDAO findbyNam(String thisName)
	{
		// The key "nam" must match the column given to generateMSfromArray in the static block.
		HashMap key = new HashMap();
		key.put("nam",thisName);
		return DayToWeekRatioHdrDAO.findbyHashMap(key,"day_to_week_ratio_hdr.SELECT_BY_NAM");
	}

	/** Mark the object as deleted to be removed on save
	 *
	 */
	public final void setDeleted()
	{
		 myRow.setDeleted();
	}

	/** UnDelete the object so it can be changed or saved again
	 *
	 */
	public final void unDelete()
	{
		myRow.unDelete();
	}

	/** Is this object flagged as deleted
	 *
	 */
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	/** Set the Row to populate this Business Object
	 *
	 */
	public void setRow( JDataRow row )
	{
		myRow = row;
	}

	/** Get the Row to populate this Business Object
	 *
	 */
	public JDataRow getRow()
	{
		return myRow;
	}

	/** Get the EntityTable instance for this Business Object
	 *
	 */
	public static EntityTable getET()
	{
		return thisTable;
	}


	/** Equals
	 *
	 */
	public boolean equals(Object o )
	{
		return myRow.equals( o );
	}

	/** Revert a change made to the object
	 *
	 */
	public void revert()
	{
		myRow.revert();
	}

	/** Cancel and Revert a change made the object
	 * If the object is in creation then it is deleted
	 */
	public final void cancel()
	{
		if (isInCreation() == true)
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}

	/** Validate and Setup the Object ready for saving
	 *
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave(); //perform any custom actions
		// The flag is cleared before the snapshot, so a later revert returns here and cancel() no
		// longer deletes.
		myRow.setInCreation(false);
		myRow.snapShot();
	}


	public final int getId()
	{
		 return ( myRow.getInt( "id" ) );
	}
	public final String getNam()
	{
		 return ( myRow.getString( "nam" ) );
	}
	public final void setNam( String i)
	{
		myRow.setString( "nam" ,i );
	}

	public final boolean isnullNam()
	{
		 if (myRow.getColumnValue("nam") == null){return true;}
		 return false;
	}


	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

// Checks
	private final void readyToSave() throws JDataUserException
	{
	}

	public final void save() throws JDataUserException
	{
		// Custom checks run first, so a JDataUserException from them prevents the write.
		readyToSave(); //perform any custom actions
		myRow.save();
	}


/** To String
 *
 */
	public String toString()
	{
		return myRow.toString();
	}

	public static List<DayToWeekRatioDtlDAO> getDayToWeekRatioDtls(int dayToWeekRatioHdrId)
	{
		HashMap map = new HashMap();
		map.put("id", dayToWeekRatioHdrId);
		return DayToWeekRatioDtlDAO.getET().buildList(map, DAYTOWEEKRATIODTLS);
	}

	/**
	 * Rows come ordered by week_number, so the first one found is the lowest week. With no rows,
	 * an unsaved empty detail row is returned instead of null.
	 */
	public static DayToWeekRatioDtlDAO getFirstWeekDayToWeekRatioDtl(int dayToWeekRatioHdrId)
	{
		List<DayToWeekRatioDtlDAO> dayToWeekRatios = getDayToWeekRatioDtls(dayToWeekRatioHdrId);
		DayToWeekRatioDtlDAO dao = new DayToWeekRatioDtlDAO();
		for (DayToWeekRatioDtlDAO each : dayToWeekRatios)
		{
			dao = each;
			break;
		}
		return dao;
	}

	/**
	 * Walks to the final row, which is the highest week_number. With no rows, an unsaved empty
	 * detail row is returned instead of null.
	 */
	public static DayToWeekRatioDtlDAO getLastWeekDayToWeekRatioDtl(int dayToWeekRatioHdrId)
	{
		List<DayToWeekRatioDtlDAO> dayToWeekRatios = getDayToWeekRatioDtls(dayToWeekRatioHdrId);
		DayToWeekRatioDtlDAO dao = new DayToWeekRatioDtlDAO();
		for (DayToWeekRatioDtlDAO each : dayToWeekRatios)
		{
			dao = each;
		}
		return dao;
	}

	public static OmniCombo getDayToWeekRatioCMB()
	{
		OmniCombo dayToWeekRatioCMB = new OmniCombo();
		// Uses a new unsaved header as the combo's prototype and shows the nam column.
		dayToWeekRatioCMB.init(DayToWeekRatioHdrDAO.class, new String[] {"nam"}, new DayToWeekRatioHdrDAO(), false);
		return dayToWeekRatioCMB;
	}

	public int compare(Object o1, Object o2)
	{
		if(o1 instanceof DayToWeekRatioHdrDAO && o2 instanceof DayToWeekRatioHdrDAO)
		{
			// o2 is compared with o1, so the order is descending by name. A null nam on o2 throws
			// NullPointerException.
			return (((DayToWeekRatioHdrDAO)o2).getNam())
				.compareTo(((DayToWeekRatioHdrDAO)o1).getNam());
		}
		else
		{
			// Mixed or non-header arguments are rejected rather than ordered.
			throw new RuntimeException("Invalid comparison!");
		}
	}

}
