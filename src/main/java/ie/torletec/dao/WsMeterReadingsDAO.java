package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Data access object for one ws_meter_readings row, keyed by nsuk; plant_meter holds the nsuk of
 * the owning ws_meter row.
 */
public class WsMeterReadingsDAO implements BusinessObject
{

	private static EntityTable thisTable;

	private static final String FIND_METER_READINGS_ASC = "ws_meter_readings.FIND_METER_READINGS_ASC";
	private static final String FIND_METER_READINGS_NSUK_DESC = "ws_meter_readings.FIND_METER_READINGS_NSUK_DESC";
	private static final String FIND_METER_READINGS_BY_JOB = "ws_meter_readings.FIND_METER_READINGS_BY_JOB";

	/**
	 * Registers the table and its three reading queries once per class load, before any finder can
	 * use them.
	 */
	static
	{
		StringBuffer buff = null;
		String sql = null;

		buff = new StringBuffer();
		String[] pks = new String[1];
		pks[0] = new String("nsuk");

		thisTable = new EntityTable("ws_meter_readings", WsMeterReadingsDAO.class, pks);

		// Oldest reading first by reading_date; readings with the same date come back in no set
		// order.
		buff.append("select * from ws_meter_readings where plant_meter = :plant_meter order by reading_date ");
		sql = buff.toString();
		MappedStatement.registerMS(FIND_METER_READINGS_ASC, sql);

		buff.setLength(0);
		// Newest reading first by insertion key rather than by date, so a reading entered late for
		// an earlier date still comes first.
		buff.append("select * from ws_meter_readings where plant_meter = :plant_meter order by nsuk desc ");
		sql = buff.toString();
		MappedStatement.registerMS(FIND_METER_READINGS_NSUK_DESC, sql);
		
		// The buffer is reset so this statement does not carry over the previous SQL.
		buff.setLength(0);
		buff.append("select * from ws_meter_readings where job = :job ");
		sql = buff.toString();
		MappedStatement.registerMS(FIND_METER_READINGS_BY_JOB, sql);
	}

	private JDataRow myRow = null;

	/**
	 * A new reading starts in creation; cancel on it marks it deleted instead of reverting.
	 */
	public WsMeterReadingsDAO()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);

		initialise();
	}

	public WsMeterReadingsDAO(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{
	}

	public static final WsMeterReadingsDAO findbyPK(Integer key)
	{
		return (WsMeterReadingsDAO) thisTable.loadbyPK(key);
	}

	public static WsMeterReadingsDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (WsMeterReadingsDAO) thisTable.loadbyHashMap(key, mappedstatement);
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

	// /----------- Access Methods -----------

	@Override
	public JDataRow getRow()
	{
		return myRow;
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	/**
	 * Equality is handed to the row, so the argument is compared with the row object and not with
	 * another DAO.
	 */
	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}

	// ----- utility methods

	public void revert()
	{
		myRow.revert();
	}

	/**
	 * Unsaved readings are marked deleted; stored ones roll back to their last snapshot.
	 */
	public final void cancel()
	{
		if (isInCreation())
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}

	/**
	 * Makes the current values the revert point and clears the new flag without any database
	 * write.
	 */
	public final void virtualSave() throws JDataUserException
	{

		readyToSave();

		myRow.setInCreation(false);

		myRow.snapShot();
	}

	/*
	 * get integer value of plant_meter
	 */
	public final int getPlantMeter()
	{
		return myRow.getInt("plant_meter");
	}

	/*
	 * set integer value for plant_meter
	 */
	public final void setPlantMeter(int value)
	{
		myRow.setInt("plant_meter", value);
	}

	/*
	 * get String value of cod
	 */
	public final String getCod()
	{
		return myRow.getString("cod");
	}

	/*
	 * set String value for cod
	 */
	public final void setCod(String value)
	{
		myRow.setString("cod", value);
	}

	/*
	 * is cod value database null
	 */

	public final boolean isnullCod()
	{
		if (myRow.getColumnValue("cod") == null)
		{
			return true;
		}
		return false;
	}

	/*
	 * get integer value of equipment_type
	 */
	public final int getEquipmentType()
	{
		return myRow.getInt("equipment_type");
	}

	/*
	 * set integer value for equipment_type
	 */
	public final void setEquipmentType(int value)
	{
		myRow.setInt("equipment_type", value);
	}

	/*
	 * set integer value for equipment_type
	 */
	public final void setEquipmentType(Integer value)
	{
		myRow.setInteger("equipment_type", value);
	}

	/*
	 * is equipment_type value database null
	 */

	public final boolean isnullEquipmentType()
	{
		if (myRow.getColumnValue("equipment_type") == null)
		{
			return true;
		}
		return false;
	}

	/*
	 * get String value of asset_reg
	 */
	public final String getAssetReg()
	{
		return myRow.getString("asset_reg");
	}

	/*
	 * set String value for asset_reg
	 */
	public final void setAssetReg(String value)
	{
		myRow.setString("asset_reg", value);
	}

	/*
	 * get integer value of read_by
	 */
	public final int getReadBy()
	{
		return myRow.getInt("read_by");
	}

	/*
	 * set integer value for read_by
	 */
	public final void setReadBy(int value)
	{
		myRow.setInt("read_by", value);
	}

	/*
	 * set integer value for read_by
	 */
	public final void setReadBy(Integer value)
	{
		myRow.setInteger("read_by", value);
	}

	/*
	 * is read_by value database null
	 */

	public final boolean isnullReadBy()
	{
		if (myRow.getColumnValue("read_by") == null)
		{
			return true;
		}
		return false;
	}

	/*
	 * get BigDecimal value of value
	 */
	public final BigDecimal getReadingValue()
	{
		return myRow.getBigDecimal("value");
	}

	/*
	 * set BigDecimal value for value
	 */
	public final void setReadingValue(BigDecimal value)
	{
		myRow.setBigDecimal("value", value);
	}

	/*
	 * is value value database null
	 */

	public final boolean isnullValue()
	{
		if (myRow.getColumnValue("value") == null)
		{
			return true;
		}
		return false;
	}

	/*
	 * get integer value of job
	 */
	public final int getJob()
	{
		return myRow.getInt("job");
	}

	/*
	 * set integer value for job
	 */
	public final void setJob(int value)
	{
		myRow.setInt("job", value);
	}

	/*
	 * set integer value for job
	 */
	public final void setJob(Integer value)
	{
		myRow.setInteger("job", value);
	}

	/*
	 * is job value database null
	 */

	public final boolean isnullJob()
	{
		if (myRow.getColumnValue("job") == null)
		{
			return true;
		}
		return false;
	}

	/*
	 * get Date value of reading_date
	 */
	public final Date getReadingDate()
	{
		return myRow.getDate("reading_date");
	}

	/*
	 * set Date value for reading_date
	 */
	public final void setReadingDate(Date value)
	{
		myRow.setDate("reading_date", value);
	}

	/*
	 * is reading_date value database null
	 */

	public final boolean isnullReadingDate()
	{
		if (myRow.getColumnValue("reading_date") == null)
		{
			return true;
		}
		return false;
	}

	/*
	 * get integer value of nsuk
	 */
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	/*
	 * get String value of pdesc
	 */
	public final String getPdesc()
	{
		return myRow.getString("pdesc");
	}

	/*
	 * set String value for pdesc
	 */
	public final void setPdesc(String value)
	{
		myRow.setString("pdesc", value);
	}

	/*
	 * is pdesc value database null
	 */

	public final boolean isnullPdesc()
	{
		if (myRow.getColumnValue("pdesc") == null)
		{
			return true;
		}
		return false;
	}

	/*
	 * get Date value of reading_time
	 */
	public final Date getReadingTime()
	{
		return myRow.getDate("reading_time");
	}

	/*
	 * set Date value for reading_time
	 */
	public final void setReadingTime(Date value)
	{
		myRow.setDate("reading_time", value);
	}

	/*
	 * is reading_time value database null
	 */

	public final boolean isnullReadingTime()
	{
		if (myRow.getColumnValue("reading_time") == null)
		{
			return true;
		}
		return false;
	}

	/*
	 * get integer value of trigger_fired
	 */
	public final int getTriggerFired()
	{
		return myRow.getInt("trigger_fired");
	}

	/*
	 * set integer value for trigger_fired
	 */
	public final void setTriggerFired(int value)
	{
		myRow.setInt("trigger_fired", value);
	}

	/*
	 * set integer value for trigger_fired
	 */
	public final void setTriggerFired(Integer value)
	{
		myRow.setInteger("trigger_fired", value);
	}

	/*
	 * is trigger_fired value database null
	 */

	public final boolean isnullTriggerFired()
	{
		if (myRow.getColumnValue("trigger_fired") == null)
		{
			return true;
		}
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

	private final void readyToSave() throws JDataUserException
	{
	}

	/**
	 * Writes the row through to the database after the readyToSave hook, which at present performs
	 * no checks.
	 */
	public final void save() throws JDataUserException
	{

		readyToSave();

		myRow.save();
	}

	public String toString()
	{
		return myRow.toString();
	}

	// ---------------------- Class Methods --------------------

	public static List<WsMeterReadingsDAO> findMeterReadings(int plant_meter)
	{
		HashMap hmap = new HashMap();
		hmap.put("plant_meter", plant_meter);
		return getET().buildList(hmap, FIND_METER_READINGS_ASC);
	}
	
	public static List<WsMeterReadingsDAO> findMeterReadingsByNsukDesc(int plant_meter)
	{
		HashMap hmap = new HashMap();
		hmap.put("plant_meter", plant_meter);
		return getET().buildList(hmap, FIND_METER_READINGS_NSUK_DESC);
	}

	/**
	 * The map key "job" matches :job in the registered statement; results come back in no set
	 * order.
	 */
	public static List<WsMeterReadingsDAO> findMeterReadingsByJobId(int jobId)
	{
		HashMap hmap = new HashMap();
		hmap.put("job", jobId);
		return getET().buildList(hmap, FIND_METER_READINGS_BY_JOB);
	}	
	
}
