/*
 * Maps one ws_job_url row, which pairs a ws_job id with a web address URL, onto a JData business
 * object that can also be handed out as a WebAddressLink. A static block describes the table with
 * "id" as its key and registers a SQL lookup by ws_job_id, which findByWsJobId runs with a
 * parameter map. Each instance wraps one JDataRow, and every accessor, state flag and save goes
 * through that row.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.webaddressslink.WebAddressLink;

import java.util.HashMap;
import java.util.List;

public class WsJobURLDAO implements BusinessObject, WebAddressLink
{

	private static EntityTable thisTable;

	/**
	 * findByWsJobId looks the SQL up by this key, so the registration and the lookup must use the
	 * same string.
	 */
	private static String FINDBYWSJOBID = "ws_job_url.find_by_ws_job_id";

	static
	{
		StringBuffer buff = null;
		String sql = null;

		buff = new StringBuffer();
		String[] pks = new String[1];
		pks[0] = new String("id");

		thisTable = new EntityTable("ws_job_url", WsJobURLDAO.class, pks);

		// The :wsJobId placeholder is filled from the map key "wsJobId" in findByWsJobId, so
		// renaming one means renaming the other.
		buff.append("select * from ws_job_url where ws_job_id = :wsJobId ");
		sql = buff.toString();
		MappedStatement.registerMS(FINDBYWSJOBID, sql);
	}

	private JDataRow myRow = null;

	public WsJobURLDAO()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);

		initialise();
	}

	/**
	 * Wraps an existing row as it is, without setting the in-creation flag, so cancel on such an
	 * object reverts the row rather than marking it deleted.
	 */
	public WsJobURLDAO(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{
	}

	public static final WsJobURLDAO findbyPK(Integer key)
	{
		return (WsJobURLDAO) thisTable.loadbyPK(key);
	}

	public static WsJobURLDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (WsJobURLDAO) thisTable.loadbyHashMap(key, mappedstatement);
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
	 * A row that was never saved has no earlier state to return to, so it is marked deleted
	 * instead; any other row has its values reverted.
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

	public final void virtualSave() throws JDataUserException
	{

		readyToSave();

		// The flag is cleared before the snapshot so that a later cancel reverts to this point
		// instead of deleting the row.
		myRow.setInCreation(false);

		myRow.snapShot();
	}

	/*
	 * get integer value of id
	 */
	public final int getId()
	{
		return myRow.getInt("id");
	}

	/*
	 * get integer value of ws_job_id
	 */
	public final int getWsJobId()
	{
		return myRow.getInt("ws_job_id");
	}

	/*
	 * set integer value for ws_job_id
	 */
	public final void setWsJobId(int value)
	{
		myRow.setInt("ws_job_id", value);
	}

	/*
	 * set integer value for ws_job_id
	 */
	public final void setWsJobId(Integer value)
	{
		myRow.setInteger("ws_job_id", value);
	}

	/*
	 * is ws_job_id value database null
	 */

	public final boolean isnullWsJobId()
	{
		// Tests the raw column value because getWsJobId returns a primitive int, which cannot show
		// a database null.
		if (myRow.getColumnValue("ws_job_id") == null)
		{
			return true;
		}
		return false;
	}

	/*
	 * get String value of web_address_url
	 */
	public final String getWebAddressUrl()
	{
		return myRow.getString("web_address_url");
	}

	/*
	 * set String value for web_address_url
	 */
	public final void setWebAddressUrl(String value)
	{
		myRow.setString("web_address_url", value);
	}

	/*
	 * is web_address_url value database null
	 */

	public final boolean isnullWebAddressUrl()
	{
		if (myRow.getColumnValue("web_address_url") == null)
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

	public final void save() throws JDataUserException
	{

		readyToSave();

		myRow.save();
	}

	public String toString()
	{
		return myRow.toString();
	}

	public static List<WebAddressLink> findByWsJobId(int wsJobId)
	{
		HashMap map = new HashMap();
		map.put("wsJobId", wsJobId);
		return thisTable.buildList(map, FINDBYWSJOBID);
	}

}
