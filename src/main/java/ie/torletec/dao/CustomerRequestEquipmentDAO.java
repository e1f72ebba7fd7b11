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
* Business object wrapping a row of the customer_request_equipment table.
*/
public class CustomerRequestEquipmentDAO
	implements BusinessObject
{
	// remember to initialise ET in a static block
	private static EntityTable thisTable;
	/**
	 * Key under which the by-head query is registered with MappedStatement;
	 * findByCustomerRequestHeadId must pass this same string to buildList.
	 */
	private static String FIND_BY_CUSTOMER_REQUEST_HEAD_ID = "customer_request_equipment.find_by_head";

	private JDataRow myRow = null;

	/**
	* static block to Initialise the Entity Table.
	*/
	static
	{
		final String[] pks =
		{
			"id"
		};
		thisTable =
			new EntityTable(
				"customer_request_equipment",
				CustomerRequestEquipmentDAO.class,
				pks);
		// The named parameter :id is filled from the map key "id" in findByCustomerRequestHeadId,
		// so the placeholder and the map key must stay the same.
		String s = "select * from customer_request_equipment where customer_request_head_id = :id ";

		// Registration happens once, when the class is first loaded, so the query name is only
		// usable after this class has been touched.
		MappedStatement.registerMS(FIND_BY_CUSTOMER_REQUEST_HEAD_ID, s);
	}

	public CustomerRequestEquipmentDAO()
	{
		// A new object starts on an empty row of this table and is flagged as in creation until
		// virtualSave clears the flag.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Wraps an existing row without changing its in-creation flag; used when rows are loaded by
	 * the entity table.
	 */
	public CustomerRequestEquipmentDAO(final JDataRow dr)
	{
		myRow = dr;
	}

	/**
	* method stub to initialise attribute defaults at create time.
	*/
	private void initialise()
	{
	}

	/**
	* basic accessor method for primary key of type Id
	*/
	public static final CustomerRequestEquipmentDAO findbyPK(final Integer key)
	{
		return (CustomerRequestEquipmentDAO) thisTable.loadbyPK(key);
	}

	/**
	* find the attribute in the entity table via the mapped statement.
	*/
	public static CustomerRequestEquipmentDAO findbyHashMap(
		final HashMap key,
		final String mappedstatement)
	{
		return (CustomerRequestEquipmentDAO) thisTable.loadbyHashMap(
			key,
			mappedstatement);
	}
	
	/**
	 * Returns every equipment row for one request head, built from the registered by-head query.
	 */
	public static List<CustomerRequestEquipmentDAO> findByCustomerRequestHeadId(final int id)
	{
		final HashMap map = new HashMap();
		// The key must match the :id placeholder in the registered SQL; the int is autoboxed to an
		// Integer.
		map.put("id", id);
		
		return CustomerRequestEquipmentDAO.getET().buildList(map, FIND_BY_CUSTOMER_REQUEST_HEAD_ID);
	}

	/**
	* Signal that this object is to be deleted at next save point.
	*/
	@Override
	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	/**
	 * Revives the deleted instance
	 * */
	public final void unDelete()
	{
		myRow.unDelete();
	}

	/**
	* Return whether this object is marked for deletion or not.
	* @return TRUE or FALSE
	*/
	@Override
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	/**
	* Set the DataRow in this BO
	*/
	public void setRow(final JDataRow row)
	{
		myRow = row;
	}

	/**
	* @return JDataRow
	*/
	@Override
	public JDataRow getRow()
	{
		return myRow;
	}

	/**
	* Return the Entity Table of this BO.
	*/
	public static EntityTable getET()
	{
		return thisTable;
	}

	/**
	* Is this BO the same as another ?
	*/
	@Override
	public boolean equals(final Object o)
	{
		// Delegates to the row, so a CustomerRequestEquipmentDAO is compared with o by the row's
		// own equals, not by another DAO's row.
		return myRow.equals(o);
	}

	/**
	* allow the developer to revert the object to it's former state post a save.
	*/
	public void revert()
	{
		myRow.revert();
	}

	/**
	* end the story for this in-creation object.
	*/
	public final void cancel()
	{
		// An object never saved has nothing to revert to, so cancelling marks it deleted; a saved
		// one goes back to its last snapshot.
		if (isInCreation() == true)
			setDeleted();
		else
			revert();
	}

	/**
	 * Validates, then marks the row as no longer in creation and snapshots it, so a later revert
	 * or cancel returns to this state without writing to the database.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final int getId()
	{
		// getInt returns a primitive, so use isnull... checks where a column may be null rather
		// than relying on the returned value.
		return myRow.getInt("id");
	}

	public final int getPdescId()
	{
		return myRow.getInt("pdesc_id");
	}

	public final void setPdescId(final int pdescId)
	{
		myRow.setInt("pdesc_id", pdescId);
	}

	public final void setPdescId(final Integer pdescId)
	{
		myRow.setInteger("pdesc_id", pdescId);
	}

	public final boolean isnullPdescId()
	{
		// Tests the raw column value, which distinguishes a null column from one holding zero.
		if (myRow.getColumnValue("pdesc_id")
			== null)
			return true;
		return false;
	}

	public final int getCustomerRequestHeadId()
	{
		return myRow.getInt("customer_request_head_id");
	}

	public final void setCustomerRequestHeadId(
		final int customerRequestHeadId)
	{
		myRow.setInt("customer_request_head_id", customerRequestHeadId);
	}

	public final void setCustomerRequestHeadId(
		final Integer customerRequestHeadId)
	{
		myRow.setInteger("customer_request_head_id", customerRequestHeadId);
	}

	public final boolean isnullCustomerRequestHeadId()
	{
		if (myRow.getColumnValue(
			"customer_request_head_id")
			== null)
			return true;
		return false;
	}

	public final Date getFromdate()
	{
		return myRow.getDate("fromdate");
	}

	public final void setFromdate(final Date fromdate)
	{
		myRow.setDate("fromdate", fromdate);
	}

	public final boolean isnullFromdate()
	{
		if (myRow.getColumnValue("fromdate")
			== null)
			return true;
		return false;
	}

	public final Date getTodate()
	{
		return myRow.getDate("todate");
	}

	public final void setTodate(final Date todate)
	{
		myRow.setDate("todate", todate);
	}

	public final boolean isnullTodate()
	{
		if (myRow.getColumnValue("todate") == null)
			return true;
		return false;
	}

	public final int getQty()
	{
		return myRow.getInt("qty");
	}

	public final void setQty(final int qty)
	{
		myRow.setInt("qty", qty);
	}

	public final void setQty(final Integer qty)
	{
		myRow.setInteger("qty", qty);
	}

	public final boolean isnullQty()
	{
		if (myRow.getColumnValue("qty") == null)
			return true;
		return false;
	}

	public final BigDecimal getWeeklyRate()
	{
		return myRow.getBigDecimal("weekly_rate");
	}

	public final void setWeeklyRate(final BigDecimal weeklyRate)
	{
		myRow.setBigDecimal("weekly_rate", weeklyRate);
	}

	public final boolean isnullWeeklyRate()
	{
		if (myRow.getColumnValue("weekly_rate") == null)
			return true;
		return false;
	}

	public final String getComment()
	{
		return myRow.getString("comment");
	}

	public final void setComment(final String comment)
	{
		myRow.setString("comment", comment);
	}

	/**
	 * @return Returns the _inCreation.
	 */
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	/**
	* Reveal whether this object is persistent (ie. exists in database...or not).
	* @return Status as boolean.
	*/
	@Override
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	/* Attribute Validation */

	/**
	* Ready To Save
	*/
	private final void readyToSave() throws JDataUserException
	{
	}

	/**
	* save or persist this BO instance to the DB
	*/
	@Override
	public final void save() throws JDataUserException
	{
		// Validation runs before the row is written, so any check added to readyToSave stops the
		// save by throwing JDataUserException.
		readyToSave();
		myRow.save();
	}

	/**
	* toString implementation
	*/
	@Override
	public String toString()
	{
		return myRow.toString();
	}
}
