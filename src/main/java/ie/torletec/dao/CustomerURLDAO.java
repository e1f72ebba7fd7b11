package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.webaddressslink.WebAddressLink;

import java.util.HashMap;
import java.util.List;

/**
* Business object wrapping a row of the customer_url table.
*/
public class CustomerURLDAO
	implements BusinessObject, WebAddressLink
{
	// remember to initialise ET in a static block
	private static EntityTable thisTable;
	/**
	 * Query name shared by the static block and findByCustomerId; both must use the same string.
	 */
	private static String FINDBYCUSTOMERID = "customer_url.find_by_customer_id";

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
		thisTable = new EntityTable("customer_url", CustomerURLDAO.class, pks);
		// The :customer_id placeholder is filled from the map key "customer_id" in
		// findByCustomerId.
		String sql = "select * from customer_url where customer_id = :customer_id ";
		
		// Registered once when the class loads, before findByCustomerId can run the query.
		MappedStatement.registerMS(FINDBYCUSTOMERID, sql);
	}

	public CustomerURLDAO()
	{
		// A new link starts on an empty customer_url row flagged as in creation.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public CustomerURLDAO(final JDataRow dr)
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
	public static final CustomerURLDAO findbyPK(final Integer key)
	{
		return (CustomerURLDAO) thisTable.loadbyPK(key);
	}

	/**
	* find the attribute in the entity table via the mapped statement.
	*/
	public static CustomerURLDAO findbyHashMap(
		final HashMap key,
		final String mappedstatement)
	{
		return (CustomerURLDAO) thisTable.loadbyHashMap(key, mappedstatement);
	}
	
	/**
	 * Returns the rows as WebAddressLink, which this class implements, so callers see only the
	 * link interface.
	 */
	public static List<WebAddressLink> findByCustomerId(final int customerId)
	{
		final HashMap map = new HashMap();
		// The key must match the placeholder name in the registered SQL exactly.
		map.put("customer_id", customerId);
		return thisTable.buildList(map, FINDBYCUSTOMERID);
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
		// Delegates to the row's equals, so comparing with another DAO depends on how the row
		// compares itself.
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
		// Never-saved links are marked deleted on cancel; saved ones revert to their snapshot.
		if (isInCreation() == true)
			setDeleted();
		else
			revert();
	}

	/**
	 * Validates, ends the in-creation state and snapshots the values so revert has a point to
	 * return to.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final int getId()
	{
		return myRow.getInt("id");
	}

	@Override
	public final String getWebAddressUrl()
	{
		// Part of the WebAddressLink contract; the value is read straight from the web_address_url
		// column.
		return myRow.getString("web_address_url");
	}

	@Override
	public final void setWebAddressUrl(final String webAddressUrl)
	{
		myRow.setString("web_address_url", webAddressUrl);
	}

	public final boolean isnullWebAddressUrl()
	{
		if (myRow.getColumnValue("web_address_url") == null)
			return true;
		return false;
	}

	public final int getCustomerId()
	{
		return myRow.getInt("customer_id");
	}

	public final void setCustomerId(final int customerId)
	{
		myRow.setInt("customer_id", customerId);
	}

	public final void setCustomerId(final Integer customerId)
	{
		myRow.setInteger("customer_id", customerId);
	}

	public final boolean isnullCustomerId()
	{
		// Tests the raw column so a null customer id is not read as zero by getCustomerId.
		if (myRow.getColumnValue("customer_id") == null)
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
		// readyToSave runs before the row is written, so checks added there block the save.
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
