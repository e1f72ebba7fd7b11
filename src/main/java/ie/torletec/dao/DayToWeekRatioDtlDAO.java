package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Wraps one row of day_to_week_ratio_dtl; each row carries a week_number, six day values and the
 * id of its header row.
 */
public class DayToWeekRatioDtlDAO
	implements BusinessObject
{
	private static EntityTable thisTable;
	private JDataRow myRow = null;

	/**
	 * Runs once per class load; the shared EntityTable is what DayToWeekRatioHdrDAO uses to build
	 * lists of these rows.
	 */
	static
	{
		String[] pks = {"id"};
		thisTable = new EntityTable("day_to_week_ratio_dtl",DayToWeekRatioDtlDAO.class,pks);
	}

	/** Default constructor
	 *
	 */
	public DayToWeekRatioDtlDAO()
	{
		// New rows start in creation, so cancel() deletes them instead of reverting them.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/** Construct an object based on the supplied row.
	 *
	 */
	public DayToWeekRatioDtlDAO(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{
	}

	/** Load by Primary Key
	 *
	 * @return DayToWeekRatioDtlDAO
	 */
	public final static DayToWeekRatioDtlDAO findbyPK(Integer key)
	{
		return (DayToWeekRatioDtlDAO)thisTable.loadbyPK(key);
	}

	/** Load an Object using a HashMap of Key Value Pairs
	 *
	 *
	 * @param key HashMap holding WHERE clause entries
	 * @param mappedstatement
	 * @return DayToWeekRatioDtlDAO
	 */
	public static DayToWeekRatioDtlDAO findbyHashMap( HashMap key, String mappedstatement)
	{
		return (DayToWeekRatioDtlDAO)thisTable.loadbyHashMap(key,mappedstatement);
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
		// The argument goes to the row's equals unchanged, so comparing two wrappers compares a
		// row with a wrapper.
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
		// The flag is cleared before the snapshot, so a later revert returns to this state and
		// cancel() no longer deletes.
		myRow.setInCreation(false);
		myRow.snapShot();
	}


	/**
	 * The day values are BigDecimal and may be null; check isnullDay3 before doing arithmetic on
	 * the result.
	 */
	public final BigDecimal getDay3()
	{
		 return ( myRow.getBigDecimal( "day3" ) );
	}
	public final void setDay3( BigDecimal i)
	{
		myRow.setBigDecimal( "day3" ,i );
	}

	public final boolean isnullDay3()
	{
		 if (myRow.getColumnValue("day3") == null){return true;}
		 return false;
	}

	/**
	 * The header's detail query sorts on this column, so it decides which row counts as first or
	 * last week.
	 */
	public final int getWeekNumber()
	{
		 return ( myRow.getInt( "week_number" ) );
	}
	public final void setWeekNumber( int i)
	{
		myRow.setInt( "week_number" ,i );
	}

	public final void setWeekNumber( Integer i)
	{
		myRow.setInteger( "week_number" ,i );
	}

	public final boolean isnullWeekNumber()
	{
		 if (myRow.getColumnValue("week_number") == null){return true;}
		 return false;
	}


	public final int getId()
	{
		 return ( myRow.getInt( "id" ) );
	}

	public final BigDecimal getDay2()
	{
		 return ( myRow.getBigDecimal( "day2" ) );
	}
	public final void setDay2( BigDecimal i)
	{
		myRow.setBigDecimal( "day2" ,i );
	}

	public final boolean isnullDay2()
	{
		 if (myRow.getColumnValue("day2") == null){return true;}
		 return false;
	}

	public final BigDecimal getDay1()
	{
		 return ( myRow.getBigDecimal( "day1" ) );
	}
	public final void setDay1( BigDecimal i)
	{
		myRow.setBigDecimal( "day1" ,i );
	}

	public final boolean isnullDay1()
	{
		 if (myRow.getColumnValue("day1") == null){return true;}
		 return false;
	}

	public final BigDecimal getDay6()
	{
		 return ( myRow.getBigDecimal( "day6" ) );
	}
	public final void setDay6( BigDecimal i)
	{
		myRow.setBigDecimal( "day6" ,i );
	}

	public final boolean isnullDay6()
	{
		 if (myRow.getColumnValue("day6") == null){return true;}
		 return false;
	}

	public final BigDecimal getDay5()
	{
		 return ( myRow.getBigDecimal( "day5" ) );
	}
	public final void setDay5( BigDecimal i)
	{
		myRow.setBigDecimal( "day5" ,i );
	}

	public final boolean isnullDay5()
	{
		 if (myRow.getColumnValue("day5") == null){return true;}
		 return false;
	}

	public final BigDecimal getDay4()
	{
		 return ( myRow.getBigDecimal( "day4" ) );
	}
	public final void setDay4( BigDecimal i)
	{
		myRow.setBigDecimal( "day4" ,i );
	}

	public final boolean isnullDay4()
	{
		 if (myRow.getColumnValue("day4") == null){return true;}
		 return false;
	}

	/**
	 * Links this row to its header; the header's detail query selects rows on this column.
	 */
	public final int getDayToWeekRatioHdrId()
	{
		 return ( myRow.getInt( "day_to_week_ratio_hdr_id" ) );
	}
	public final void setDayToWeekRatioHdrId( int i)
	{
		myRow.setInt( "day_to_week_ratio_hdr_id" ,i );
	}

	public final void setDayToWeekRatioHdrId( Integer i)
	{
		myRow.setInteger( "day_to_week_ratio_hdr_id" ,i );
	}

	/**
	 * Shows whether the link is absent, which the int getter cannot show.
	 */
	public final boolean isnullDayToWeekRatioHdrId()
	{
		 if (myRow.getColumnValue("day_to_week_ratio_hdr_id") == null){return true;}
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
}
