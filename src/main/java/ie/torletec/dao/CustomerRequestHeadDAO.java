package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

/**
* Business object wrapping a row of the customer_request_head table.
*/
public class CustomerRequestHeadDAO
	implements BusinessObject
{
	// remember to initialise ET in a static block
	private static EntityTable thisTable;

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
				"customer_request_head",
				CustomerRequestHeadDAO.class,
				pks);
	}

	public CustomerRequestHeadDAO()
	{
		// A new head starts on an empty row flagged as in creation; initialise is the place to set
		// defaults before the caller fills fields.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Wraps an existing row as is, leaving its in-creation and deleted flags untouched.
	 */
	public CustomerRequestHeadDAO(final JDataRow dr)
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
	public static final CustomerRequestHeadDAO findbyPK(final Integer key)
	{
		return (CustomerRequestHeadDAO) thisTable.loadbyPK(key);
	}

	/**
	* find the attribute in the entity table via the mapped statement.
	*/
	public static CustomerRequestHeadDAO findbyHashMap(
		final HashMap key,
		final String mappedstatement)
	{
		// The mapped statement named here must already be registered and its placeholders must
		// match the keys in the map.
		return (CustomerRequestHeadDAO) thisTable.loadbyHashMap(
			key,
			mappedstatement);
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
		// Equality is delegated to the underlying row, so the result depends on how the row
		// compares itself with o.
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
		// Only an unsaved object is marked deleted on cancel; one already saved or virtually saved
		// is reverted to its snapshot instead.
		if (isInCreation() == true)
			setDeleted();
		else
			revert();
	}

	/**
	 * Validation comes first so an invalid object stays in creation and is not snapshotted; after
	 * this, cancel reverts rather than deletes.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final Date getCreationDate()
	{
		return myRow.getDate("creation_date");
	}

	public final void setCreationDate(final Date creationDate)
	{
		myRow.setDate("creation_date", creationDate);
	}

	public final boolean isnullCreationDate()
	{
		// Checks the raw column so a missing creation date can be told apart from any stored date.
		if (myRow.getColumnValue("creation_date")
			== null)
			return true;
		return false;
	}

	public final int getId()
	{
		return myRow.getInt("id");
	}

	public final int getCustsiteId()
	{
		return myRow.getInt("custsite_id");
	}

	public final void setCustsiteId(final int custsiteId)
	{
		myRow.setInt("custsite_id", custsiteId);
	}

	public final void setCustsiteId(final Integer custsiteId)
	{
		myRow.setInteger("custsite_id", custsiteId);
	}

	public final boolean isnullCustsiteId()
	{
		if (myRow.getColumnValue("custsite_id") == null)
			return true;
		return false;
	}

	public final int getContactId()
	{
		return myRow.getInt("contact_id");
	}

	public final void setContactId(final int contactId)
	{
		myRow.setInt("contact_id", contactId);
	}

	public final void setContactId(final Integer contactId)
	{
		myRow.setInteger("contact_id", contactId);
	}

	public final boolean isnullContactId()
	{
		if (myRow.getColumnValue("contact_id") == null)
			return true;
		return false;
	}

	public final int getDocumentRequestTypeId()
	{
		// Returned as a primitive int, so callers needing to know whether the column is empty
		// should call isnullDocumentRequestTypeId first.
		return myRow.getInt("document_request_type_id");
	}

	public final void setDocumentRequestTypeId(
		final int documentRequestTypeId)
	{
		myRow.setInt("document_request_type_id", documentRequestTypeId);
	}

	public final void setDocumentRequestTypeId(
		final Integer documentRequestTypeId)
	{
		myRow.setInteger("document_request_type_id", documentRequestTypeId);
	}

	public final boolean isnullDocumentRequestTypeId()
	{
		if (myRow.getColumnValue(
			"document_request_type_id")
			== null)
			return true;
		return false;
	}

	public final int getDocumentId()
	{
		return myRow.getInt("document_id");
	}

	public final void setDocumentId(final int documentId)
	{
		myRow.setInt("document_id", documentId);
	}

	public final void setDocumentId(final Integer documentId)
	{
		myRow.setInteger("document_id", documentId);
	}

	public final boolean isnullDocumentId()
	{
		if (myRow.getColumnValue("document_id") == null)
			return true;
		return false;
	}

	public final int getCustomerRequestStatusId()
	{
		return myRow.getInt("customer_request_status_id");
	}

	public final void setCustomerRequestStatusId(
		final int customerRequestStatusId)
	{
		myRow.setInt("customer_request_status_id", customerRequestStatusId);
	}

	public final void setCustomerRequestStatusId(
		final Integer customerRequestStatusId)
	{
		myRow.setInteger("customer_request_status_id", customerRequestStatusId);
	}

	public final boolean isnullCustomerRequestStatusId()
	{
		if (myRow.getColumnValue(
			"customer_request_status_id")
			== null)
			return true;
		return false;
	}

	public final int getCustId()
	{
		return myRow.getInt("cust_id");
	}

	public final void setCustId(final int custId)
	{
		myRow.setInt("cust_id", custId);
	}

	public final void setCustId(final Integer custId)
	{
		myRow.setInteger("cust_id", custId);
	}

	public final String getComment()
	{
		return myRow.getString("comment");
	}

	public final void setComment(final String comment)
	{
		myRow.setString("comment", comment);
	}
	
	public final BigDecimal getLat()
	{
		// Latitude and longitude are held as BigDecimal, so the stored precision is kept as given;
		// either may be null.
		return myRow.getBigDecimal("lat");
	}

	public final void setLat(final BigDecimal lat)
	{
		myRow.setBigDecimal("lat", lat);
	}
	
	public final BigDecimal getLng()
	{
		return myRow.getBigDecimal("lng");
	}

	public final void setLng(final BigDecimal lng)
	{
		myRow.setBigDecimal("lng", lng);
	}
	
	public final String getCustomerRef()
	{
		return myRow.getString("customer_ref");
	}

	/**
	 * Stored in the customer_ref column; there is no isnull check for it, so callers test the
	 * returned String.
	 */
	public final void setCustomerRef(final String custref)
	{
		myRow.setString("customer_ref", custref);
	}

	public final boolean isnullCustId()
	{
		// Tests the raw value so a null customer id is not confused with zero from getCustId.
		if (myRow.getColumnValue("cust_id") == null)
			return true;
		return false;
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
		// readyToSave runs before every write, so checks added there apply to both save and
		// virtualSave.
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
