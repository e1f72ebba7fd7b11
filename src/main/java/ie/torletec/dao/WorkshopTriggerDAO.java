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
 * Data access class for table <b>workshop_trigger</b>
 * 
 */
public class WorkshopTriggerDAO implements BusinessObject
{
	/**
	 * The wrapped row holds all field values; every getter and setter reads or writes it by column
	 * name.
	 */
	private JDataRow myRow = null;

	/**
	 * Names of the four lookups registered in the static block; each finder passes the matching
	 * one.
	 */
	private static String FINDBYPRODUCTTYPE = "workshop_trigger.find_by_product_type";

	private static String FINDBYPRODUCTTYPEANDJOBTYPE = "workshop_trigger.find_by_product_type_and_job_type";

	private static String FINDBYSINGLEITEM = "workshop_trigger.find_by_single_item";

	private static String FINDBYSINGLEITEMANDJOBTYPE = "workshop_trigger.find_by_single_item_and_job_type";

	private static EntityTable thisTable;

	/**
	 * Registers the table and four lookups: by product type or single item, each alone or combined
	 * with a workshop job type.
	 */
	static
	{

		String[] pks =
		{ "id" };
		thisTable = new EntityTable("workshop_trigger", WorkshopTriggerDAO.class, pks); // $NON-NLS-1$

		// The placeholder :product_type_id must match the map key in findByProductType and
		// findByProductTypeAndJobType.
		String sql = "select * from workshop_trigger " + 
						"where product_type_id = :product_type_id ";

		MappedStatement.registerMS(FINDBYPRODUCTTYPE, sql);

		// The job type placeholder is :jobTypeId in camel case, unlike the column-style
		// product_type_id; the finders must use the same spellings.
		sql = "select * from workshop_trigger " + 
				"where product_type_id = :product_type_id " + 
				"and ws_job_type_id = :jobTypeId";
		MappedStatement.registerMS(FINDBYPRODUCTTYPEANDJOBTYPE, sql);
		
		// The placeholder :singles_id must match the map key in both single-item finders.
		sql = "select * from workshop_trigger " + 
				"where singles_id = :singles_id ";
		MappedStatement.registerMS(FINDBYSINGLEITEM, sql);

		sql = "select * from workshop_trigger " + 
				"where singles_id = :singles_id " + 
				"and ws_job_type_id = :jobTypeId";
		MappedStatement.registerMS(FINDBYSINGLEITEMANDJOBTYPE, sql);
	}

	/**
	 * default constructor
	 */
	public WorkshopTriggerDAO()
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
	public WorkshopTriggerDAO(JDataRow dr)
	{
		// Wraps an existing row as is; its in-creation flag is left unchanged.
		myRow = dr;
	}

	private void initialise()
	{	
		
	}

	/**
	 * retrieve using primary key
	 */
	public static final WorkshopTriggerDAO findbyPK(Integer key)
	{
		return (WorkshopTriggerDAO) thisTable.loadbyPK(key);
	}

	/**
	 * find by HashMap
	 */
	public static WorkshopTriggerDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (WorkshopTriggerDAO) thisTable.loadbyHashMap(key, mappedstatement);
	}

	
	/**
	 * all triggers for the given product type
	 */
	public static List<WorkshopTriggerDAO> findByProductType(int productTypeId)
	{
		HashMap map = new HashMap();
		// The int is autoboxed; the key must equal the :product_type_id placeholder.
		map.put("product_type_id", productTypeId);
		return getET().buildList(map, FINDBYPRODUCTTYPE);
	}
	
	/**
	 * all triggers for the given product type and workshop job type
	 */
	public static List<WorkshopTriggerDAO> findByProductTypeAndJobType(int productTypeId, int jobTypeId)
	{
		HashMap map = new HashMap();
		map.put("product_type_id", productTypeId);
		// Key is jobTypeId to match the placeholder, not the column name ws_job_type_id.
		map.put("jobTypeId", jobTypeId);
		return getET().buildList(map, FINDBYPRODUCTTYPEANDJOBTYPE);
	}

	/**
	 * all triggers for the given single item
	 */
	public static List<WorkshopTriggerDAO> findBySingleItem(int singleItem)
	{
		HashMap map = new HashMap();
		// The single item number binds to the singles_id column.
		map.put("singles_id", singleItem);
		return getET().buildList(map, FINDBYSINGLEITEM);
	}
	
	/**
	 * all triggers for the given single item and workshop job type
	 */
	public static List<WorkshopTriggerDAO> findBySingleItemAndJobType(int singleItem, int jobTypeId)
	{
		HashMap map = new HashMap();
		map.put("singles_id", singleItem);
		// Key is jobTypeId to match the placeholder, not the column name ws_job_type_id.
		map.put("jobTypeId", jobTypeId);
		return getET().buildList(map, FINDBYSINGLEITEMANDJOBTYPE);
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
		// Compares the wrapped row with the argument itself, not with the argument's row.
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
		// row returns to its last snapshot.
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
		// Checks run first, so if they throw, the row stays in creation and no snapshot is taken.
		readyToSave();
		myRow.setInCreation(false);
		// The snapshot becomes the state that revert and cancel return to.
		myRow.snapShot();
	}

	/**
	 * getter for wsJobTypeId<br>
	 * ws_job_type_id
	 * 
	 */
	public final int getWsJobTypeId()
	{
		return (myRow.getInt("ws_job_type_id")); // $NON-NLS-1$
	}

	/**
	 * setter for wsJobTypeId<br>
	 * ws_job_type_id
	 * 
	 */
	public final void setWsJobTypeId(int wsJobTypeId)
	{
		myRow.setInt("ws_job_type_id", wsJobTypeId); // $NON-NLS-1$
	}

	/**
	 * setter for wsJobTypeId<br>
	 * ws_job_type_id
	 * 
	 */
	public final void setWsJobTypeId(Integer wsJobTypeId)
	{
		myRow.setInteger("ws_job_type_id", wsJobTypeId); // $NON-NLS-1$
	}

	/**
	 * test if wsJobTypeId is null<br>
	 * ws_job_type_id
	 * 
	 */
	public final boolean isnullWsJobTypeId()
	{
		// Checks the raw column value, since the int getter cannot report a null.
		if (myRow.getColumnValue("ws_job_type_id") == null) // $NON-NLS-1$
			return true;
		return false;
	}

	/**
	 * getter for timesTriggered<br>
	 * times_triggered
	 */
	public final int getTimesTriggered()
	{
		return (myRow.getInt("times_triggered")); // $NON-NLS-1$
	}

	/**
	 * setter for timesTriggered<br>
	 * times_triggered
	 */
	public final void setTimesTriggered(int timesTriggered)
	{
		myRow.setInt("times_triggered", timesTriggered); // $NON-NLS-1$
	}

	/**
	 * setter for timesTriggered<br>
	 * times_triggered
	 */
	public final void setTimesTriggered(Integer timesTriggered)
	{
		myRow.setInteger("times_triggered", timesTriggered); // $NON-NLS-1$
	}

	/**
	 * test if timesTriggered is null<br>
	 * times_triggered
	 */
	public final boolean isnullTimesTriggered()
	{
		if (myRow.getColumnValue("times_triggered") == null) // $NON-NLS-1$
			return true;
		return false;
	}



	/**
	 * test if reoccurMeterEvery is null<br>
	 * Reoccur every meter value
	 */
	public final boolean isnullReoccurMeterEvery()
	{
		// The meter and flag columns have separate null tests because their typed getters return a
		// BigDecimal or boolean for the stored value.
		if (myRow.getColumnValue("reoccur_meter_every") == null) // $NON-NLS-1$
			return true;
		return false;
	}

	/**
	 * test if reoccur is null<br>
	 * Reoccur T/F
	 */
	public final boolean isnullReoccur()
	{
		if (myRow.getColumnValue("reoccur") == null) // $NON-NLS-1$
			return true;
		return false;
	}

	/**
	 * getter for reoccurDateUnitType<br>
	 * reoccur_date_unit_type
	 */
	public final int getReoccurDateUnitType()
	{
		return (myRow.getInt("reoccur_date_unit_type")); // $NON-NLS-1$
	}

	/**
	 * setter for reoccurDateUnitType<br>
	 * reoccur_date_unit_type
	 */
	public final void setReoccurDateUnitType(int reoccurDateUnitType)
	{
		myRow.setInt("reoccur_date_unit_type", reoccurDateUnitType); // $NON-NLS-1$
	}

	/**
	 * setter for reoccurDateUnitType<br>
	 * reoccur_date_unit_type
	 */
	public final void setReoccurDateUnitType(Integer reoccurDateUnitType)
	{
		myRow.setInteger("reoccur_date_unit_type", reoccurDateUnitType); // $NON-NLS-1$
	}

	/**
	 * test if reoccurDateUnitType is null<br>
	 * reoccur_date_unit_type
	 */
	public final boolean isnullReoccurDateUnitType()
	{
		if (myRow.getColumnValue("reoccur_date_unit_type") == null) // $NON-NLS-1$
			return true;
		return false;
	}

	/**
	 * test if triggerMeterValue is null<br>
	 * trigger_meter_value
	 */
	public final boolean isnullTriggerMeterValue()
	{
		if (myRow.getColumnValue("trigger_meter_value") == null) // $NON-NLS-1$
			return true;
		return false;
	}

	/**
	 * getter for triggerDateValue<br>
	 * trigger_date_value
	 */
	public final Date getTriggerDateValue()
	{
		// Returns the row's value as is; an unset column gives whatever the row holds for it, so
		// test isnullTriggerDateValue first.
		return myRow.getDate("trigger_date_value");
	}

	/**
	 * setter for triggerDateValue<br>
	 * trigger_date_value
	 */
	public final void setTriggerDateValue(Date triggerDateValue)
	{
		myRow.setDate("trigger_date_value", triggerDateValue);
	}

	/**
	 * test if triggerDateValue is null<br>
	 */
	public final boolean isnullTriggerDateValue()
	{
		if (myRow.getColumnValue("trigger_date_value") == null) // $NON-NLS-1$
			return true;
		return false;
	}





	/**
	 * getter for triggerMeterValue<br>
	 * trigger_meter_value
	 */
	public final BigDecimal getTriggerMeterValue()
	{
		// Meter values are BigDecimal, so fractional readings are kept without rounding.
		return myRow.getBigDecimal("trigger_meter_value");
	}

	/**
	 * setter for triggerMeterValue<br>
	 * trigger_meter_value
	 */
	public final void setTriggerMeterValue(BigDecimal value)
	{
		myRow.setBigDecimal("trigger_meter_value", value);
	}

	/**
	 * getter for reoccurMeterEvery<br>
	 * reoccur_meter_every
	 */
	public final BigDecimal getReoccurMeterEvery()
	{
		return myRow.getBigDecimal("reoccur_meter_every");
	}

	/**
	 * setter for reoccurMeterEvery<br>
	 * reoccur_meter_every
	 */
	public final void setReoccurMeterEvery(BigDecimal value)
	{
		myRow.setBigDecimal("reoccur_meter_every", value);
	}

	/**
	 * getter for reoccur<br>
	 * Reoccur T/F
	 */
	public final boolean isReoccur()
	{
		// Read as a boolean; use isnullReoccur to tell a missing flag from false.
		return myRow.getBoolean("reoccur");
	}

	/**
	 * setter for reoccur<br>
	 * Reoccur T/F
	 */
	public final void setReoccur(boolean value)
	{
		myRow.setBoolean("reoccur", value);
	}

	/**
	 * getter for reoccurDateEvery<br>
	 * reoccur_date_every
	 */
	public final int getReoccurDateEvery()
	{
		return (myRow.getInt("reoccur_date_every")); // $NON-NLS-1$
	}

	/**
	 * setter for reoccurDateEvery<br>
	 * reoccur_date_every
	 */
	public final void setReoccurDateEvery(int reoccurDateEvery)
	{
		myRow.setInt("reoccur_date_every", reoccurDateEvery); // $NON-NLS-1$
	}

	/**
	 * setter for reoccurDateEvery<br>
	 * reoccur_date_every
	 */
	public final void setReoccurDateEvery(Integer reoccurDateEvery)
	{
		myRow.setInteger("reoccur_date_every", reoccurDateEvery); // $NON-NLS-1$
	}

	/**
	 * test if reoccurDateEvery is null<br>
	 * reoccur_date_every
	 */
	public final boolean isnullReoccurDateEvery()
	{
		if (myRow.getColumnValue("reoccur_date_every") == null) // $NON-NLS-1$
			return true;
		return false;
	}


	/**
	 * getter for additionalActionId<br>
	 * additional_action_id
	 */
	public final int getAdditionalActionId()
	{
		return (myRow.getInt("additional_action_id")); // $NON-NLS-1$
	}

	/**
	 * setter for additionalActionId<br>
	 * additional_action_id
	 */
	public final void setAdditionalActionId(int additionalActionId)
	{
		myRow.setInt("additional_action_id", additionalActionId); // $NON-NLS-1$
	}

	/**
	 * setter for additionalActionId<br>
	 * additional_action_id
	 */
	public final void setAdditionalActionId(Integer additionalActionId)
	{
		myRow.setInteger("additional_action_id", additionalActionId); // $NON-NLS-1$
	}

	/**
	 * test if additionalActionId is null<br>
	 * additional_action_id
	 */
	public final boolean isnullAdditionalActionId()
	{
		if (myRow.getColumnValue("additional_action_id") == null) // $NON-NLS-1$
			return true;
		return false;
	}
	
	

	/**
	 * Primary key from the static block; no setter exists, so the id is never set through this
	 * class.
	 */
	public final int getId()
	{
		return (myRow.getInt("id")); // $NON-NLS-1$
	}

	/**
	 * Returns an int, so test isnullSinglesId to tell an unset item apart.
	 */
	public final int getSinglesId()
	{
		return (myRow.getInt("singles_id")); // $NON-NLS-1$
	}

	/**
	 * setter for singlesId<br>
	 */
	public final void setSinglesId(int singlesId)
	{
		myRow.setInt("singles_id", singlesId); // $NON-NLS-1$
	}

	/**
	 * setter for singlesId<br>
	 */
	public final void setSinglesId(Integer singlesId)
	{
		myRow.setInteger("singles_id", singlesId); // $NON-NLS-1$
	}

	/**
	 * test if singlesId is null<br>
	 */
	public final boolean isnullSinglesId()
	{
		if (myRow.getColumnValue("singles_id") == null) // $NON-NLS-1$
			return true;
		return false;
	}

	/**
	 * getter for namedMeterId<br>
	 * named_meter_id
	 */
	public final int getNamedMeterId()
	{
		return (myRow.getInt("named_meter_id")); // $NON-NLS-1$
	}

	/**
	 * setter for namedMeterId<br>
	 * named_meter_id
	 */
	public final void setNamedMeterId(int namedMeterId)
	{
		myRow.setInt("named_meter_id", namedMeterId); // $NON-NLS-1$
	}

	/**
	 * setter for namedMeterId<br>
	 * named_meter_id
	 */
	public final void setNamedMeterId(Integer namedMeterId)
	{
		myRow.setInteger("named_meter_id", namedMeterId); // $NON-NLS-1$
	}

	/**
	 * test if meterTypeId is null<br>
	 * meter_type_id
	 */
	public final boolean isnullMeterTypeId()
	{
		// Tests meter_type_id, a column with no getter or setter in this class, not
		// named_meter_id.
		if (myRow.getColumnValue("meter_type_id") == null) // $NON-NLS-1$
			return true;
		return false;
	}

	/**
	 * getter for productTypeId<br>
	 * product_type_id
	 */
	public final int getProductTypeId()
	{
		return (myRow.getInt("product_type_id")); // $NON-NLS-1$
	}

	/**
	 * setter for productTypeId<br>
	 * product_type_id
	 */
	public final void setProductTypeId(int productTypeId)
	{
		myRow.setInt("product_type_id", productTypeId); // $NON-NLS-1$
	}

	/**
	 * setter for productTypeId<br>
	 * product_type_id
	 */
	public final void setProductTypeId(Integer productTypeId)
	{
		myRow.setInteger("product_type_id", productTypeId); // $NON-NLS-1$
	}

	/**
	 * test if productTypeId is null<br>
	 * product_type_id
	 */
	public final boolean isnullProductTypeId()
	{
		if (myRow.getColumnValue("product_type_id") == null) // $NON-NLS-1$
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
}
