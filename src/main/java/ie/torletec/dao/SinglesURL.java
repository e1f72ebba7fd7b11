/*
 * Maps one row of singles_url, which pairs a singles id with a web address string. It also
 * implements WebAddressLink, so lookups can return these rows typed as that interface. A static
 * block creates the shared EntityTable and registers a select by singles_id. findBySinglesId feeds
 * that select to the table's buildList to get a list. All other state and lifecycle calls go to
 * the wrapped JDataRow.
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

public class SinglesURL implements BusinessObject, WebAddressLink
{
	private static EntityTable thisTable;
	/**
	 * Name of the singles_id select, set in the static block and reused by findBySinglesId.
	 */
	private static String FINDBYSINGLESID;
	private JDataRow myRow = null;

	static
	{
		final String[] pks = {"id"};
		thisTable = new EntityTable("singles_url",SinglesURL.class, pks);
		FINDBYSINGLESID = "singles_url.find_by_singles_id";
		// The :singlesId placeholder is filled from the map key singlesId in findBySinglesId.
		String sql = "select * from singles_url where singles_id = :singlesId ";
		MappedStatement.registerMS(FINDBYSINGLESID, sql);

	}


	public SinglesURL()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}


	/**
	 * Wraps a row the table has already loaded and leaves its creation and delete flags as they
	 * are.
	 */
	public SinglesURL(JDataRow dr)
	{
		this.myRow = dr;
	}


	private void initialise()
	{
	}


	public static final SinglesURL findbyPK(Integer key)
	{
		return (SinglesURL) thisTable.loadbyPK(key);
	}


	public static SinglesURL findbyHashMap(HashMap key, String mappedstatement)
	{
		return (SinglesURL) thisTable.loadbyHashMap(key, mappedstatement);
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


	public JDataRow getRow()
	{
		return this.myRow;
	}


	public static EntityTable getET()
	{
		return thisTable;
	}


	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}


	public void revert()
	{
		myRow.revert();
	}


	/**
	 * An unsaved object is marked deleted because it has nothing to revert to; a loaded object has
	 * its values reverted.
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
		myRow.setInCreation(false);
		myRow.snapShot();
	}


	public final int getId()
	{
		return myRow.getInt("id");
	}


	public final int getSinglesId()
	{
		return myRow.getInt("singles_id");
	}


	public final void setSinglesId(int singlesId)
	{
		myRow.setInt("singles_id", singlesId);
	}


	public final void setSinglesId(Integer singlesId)
	{
		myRow.setInteger("singles_id", singlesId);
	}


	/**
	 * getSinglesId returns a primitive int, so a missing singles id is only visible through this
	 * raw column check.
	 */
	public final boolean isnullSinglesId()
	{
		if (myRow.getColumnValue("singles_id") == null)
		{
			return true;
		}
		return false;
	}


	public final String getWebAddressUrl()
	{
		return myRow.getString("web_address_url");
	}


	public final void setWebAddressUrl(String webAddressUrl)
	{
		myRow.setString("web_address_url", webAddressUrl);
	}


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

	
	/**
	 * Unlike the other finders, this goes through buildList and returns a List typed as
	 * WebAddressLink, which SinglesURL implements. The singlesId key matches the placeholder.
	 */
	public static List<WebAddressLink> findBySinglesId(int singlesId)
	{
		HashMap map = new HashMap();
		map.put("singlesId", singlesId);
		return thisTable.buildList(map, FINDBYSINGLESID);
	}
	

}
