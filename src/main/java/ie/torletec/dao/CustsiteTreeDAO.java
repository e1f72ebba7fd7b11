package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;

/**
* Business object wrapping a row of the custsite_tree table.
*/
public class CustsiteTreeDAO
	implements BusinessObject
{
	// remember to initialise ET in a static block
	private static EntityTable thisTable;
	/**
	 * Query names for lookups by parent site and by site; each must match the name passed to
	 * findbyHashMap below.
	 */
	private static String FINDBYPARENTCUSTSITEID = "custsite_tree.findByParentCustsiteId";
	private static String FINDBYCUSTSITEID = "custsite_tree.findByCustsiteId";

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
		thisTable = new EntityTable("custsite_tree", CustsiteTreeDAO.class, pks);
		// Both queries bind the parameter :id, so each finder puts its value under the map key
		// "id".
		String query = "select * from custsite_tree where parent_custsite_id = :id";
		// Registered once at class load, before either finder can run it.
		MappedStatement.registerMS(FINDBYPARENTCUSTSITEID, query);
		query = "select * from custsite_tree where custsite_id = :id";
		MappedStatement.registerMS(FINDBYCUSTSITEID, query);
	}

	public CustsiteTreeDAO()
	{
		// A new tree node starts on an empty row flagged as in creation.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Wraps a loaded row without changing its flags.
	 */
	public CustsiteTreeDAO(final JDataRow dr)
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
	public static final CustsiteTreeDAO findbyPK(final Integer key)
	{
		return (CustsiteTreeDAO) thisTable.loadbyPK(key);
	}

	/**
	* find the attribute in the entity table via the mapped statement.
	*/
	public static CustsiteTreeDAO findbyHashMap(
		final HashMap key,
		final String mappedstatement)
	{
		return (CustsiteTreeDAO) thisTable.loadbyHashMap(key, mappedstatement);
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
		// Equality is the row's own, so the result depends on how the row compares itself with o.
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
		// A node never saved is marked deleted on cancel; a saved one reverts to its snapshot.
		if (isInCreation() == true)
			setDeleted();
		else
			revert();
	}

	/**
	 * Validates, clears the in-creation flag and snapshots the values, with no database write.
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

	public final int getParentCustsiteId()
	{
		return myRow.getInt("parent_custsite_id");
	}

	public final void setParentCustsiteId(final int parentCustsiteId)
	{
		myRow.setInt("parent_custsite_id", parentCustsiteId);
	}

	public final void setParentCustsiteId(final Integer parentCustsiteId)
	{
		myRow.setInteger("parent_custsite_id", parentCustsiteId);
	}

	public final boolean isnullParentCustsiteId()
	{
		if (myRow.getColumnValue("parent_custsite_id")
			== null)
			return true;
		return false;
	}

	public final int getLft()
	{
		// lft and rgt are plain ints here; nothing in this class keeps them consistent with other
		// rows, so callers changing them must update related rows too.
		return myRow.getInt("lft");
	}

	public final void setLft(final int lft)
	{
		myRow.setInt("lft", lft);
	}

	public final void setLft(final Integer lft)
	{
		myRow.setInteger("lft", lft);
	}

	public final boolean isnullLft()
	{
		// Checks the raw column so a null lft is not read as zero by getLft.
		if (myRow.getColumnValue("lft") == null)
			return true;
		return false;
	}

	public final int getRgt()
	{
		return myRow.getInt("rgt");
	}

	public final void setRgt(final int rgt)
	{
		myRow.setInt("rgt", rgt);
	}

	public final void setRgt(final Integer rgt)
	{
		myRow.setInteger("rgt", rgt);
	}

	public final boolean isnullRgt()
	{
		if (myRow.getColumnValue("rgt") == null)
			return true;
		return false;
	}

	public final String getReference()
	{
		return myRow.getString("reference");
	}

	public final void setReference(final String reference)
	{
		myRow.setString("reference", reference);
	}

	public final boolean isnullReference()
	{
		if (myRow.getColumnValue("reference") == null)
			return true;
		return false;
	}

	public final int getAddressCategoryId()
	{
		return myRow.getInt("address_category_id");
	}

	public final void setAddressCategoryId(final int addressCategoryId)
	{
		myRow.setInt("address_category_id", addressCategoryId);
	}

	public final void setAddressCategoryId(final Integer addressCategoryId)
	{
		myRow.setInteger("address_category_id", addressCategoryId);
	}

	public final boolean isnullAddressCategoryId()
	{
		if (myRow.getColumnValue("address_category_id") == null)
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
		// Validation always comes before the row is written.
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
	
	/**
	 * Returns a single object through loadbyHashMap even though the query can match several rows
	 * for one parent.
	 */
	public static CustsiteTreeDAO findByParentCustsiteId(final int id)
	{
		final HashMap map = new HashMap();
		
		map.put("id", id);
		
		// The map key "id" must match the :id placeholder in the parent query.
		return CustsiteTreeDAO.findbyHashMap(map, FINDBYPARENTCUSTSITEID);
	}
	
	/**
	 * Returns a single object through loadbyHashMap; the query selects by custsite_id.
	 */
	public static CustsiteTreeDAO findByCustsiteId(final int id)
	{
		final HashMap map = new HashMap();
		
		map.put("id", id);
		
		return CustsiteTreeDAO.findbyHashMap(map, FINDBYCUSTSITEID);
	}
}
