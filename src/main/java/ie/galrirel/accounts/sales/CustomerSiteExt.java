/*
 * Wraps one custsite_ext row as a business object. A static EntityTable keyed on the single column
 * custsite_id is shared by all instances, and findbySiteID loads a row by that id. The accessors
 * read and write lat and lng on the row, and save writes it back.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.math.BigDecimal;

/**
 * The map position of a customer site (table custsite_ext, one row per custsite id).
 */
public class CustomerSiteExt
	implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		String[] pks = { "custsite_id" };
		thisTable = new EntityTable("custsite_ext", CustomerSiteExt.class, pks);
	}

	private JDataRow myRow = null;

	public CustomerSiteExt()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public CustomerSiteExt(JDataRow dr)
	{
		myRow = dr;
	}

	/**
	 * The extension of the site with this custsite id.
	 * @throws JDataNotFoundException when the site has none
	 */
	public static final CustomerSiteExt findbySiteID(int custsiteId)
	{
		// The key has one column, so the boxed id is passed as the key itself rather than in a map
		// of column names.
		return (CustomerSiteExt) thisTable.loadbyPK(Integer.valueOf(custsiteId));
	}

	public int getCustsiteId()
	{
		return myRow.getInt("custsite_id");
	}

	public void setCustsiteId(int value)
	{
		myRow.setInt("custsite_id", value);
	}

	/**
	 * lat and lng are BigDecimal, which keeps the stored decimal digits without binary rounding.
	 */
	public BigDecimal getLat()
	{
		return myRow.getBigDecimal("lat");
	}

	public void setLat(BigDecimal value)
	{
		myRow.setBigDecimal("lat", value);
	}

	public BigDecimal getLng()
	{
		return myRow.getBigDecimal("lng");
	}

	public void setLng(BigDecimal value)
	{
		myRow.setBigDecimal("lng", value);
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

	@Override
	public void save() throws JDataUserException
	{
		myRow.save();
	}
}
