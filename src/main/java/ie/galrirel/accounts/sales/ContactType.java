package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A kind of customer or supplier contact (table contact_type: cod, description), e.g. "A" the
 * accounts contact, "P" the plant list contact, "N" a contact no longer in use. There is one
 * object per type (read once), so types can be compared by identity as the contact screens do.
 */
public class ContactType implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		String[] pks = { "cod" };
		thisTable = new EntityTable("contact_type", ContactType.class, pks);
	}

	/** Every type by code, in code order; read at first use. */
	private static Map<String, ContactType> types = null;

	private JDataRow myRow = null;

	/**
	 * Types come only from rows read out of the table.
	 */
	public ContactType(JDataRow dr)
	{
		myRow = dr;
	}

	/**
	 * Synchronized so that only one thread builds the map.
	 */
	private static synchronized Map<String, ContactType> types()
	{
		if (types == null)
		{
			// A LinkedHashMap keeps the code order of the query.
			Map<String, ContactType> m = new LinkedHashMap<String, ContactType>();
			List all = thisTable.buildListFromSQL("select * from contact_type order by cod");
			for (Iterator it = all.iterator(); it.hasNext();)
			{
				ContactType t = (ContactType)it.next();
				// Keyed by the trimmed code, to match the trimmed lookup in findbyPK.
				m.put(t.getCod(), t);
			}
			// Published only once it is fully built.
			types = m;
		}
		return types;
	}

	/**
	 * The type of the code.
	 * @throws JDataNotFoundException when there is no such type
	 */
	public static ContactType findbyPK(String cod)
	{
		// A null code, or one not in the table, throws the same not-found error.
		ContactType t = cod == null ? null : types().get(cod.trim());
		if (t == null)
		{
			throw new JDataNotFoundException("No contact type " + cod);
		}
		return t;
	}

	/**
	 * Every contact type, in code order.
	 */
	public static List<ContactType> listAll()
	{
		// A fresh list on each call, so callers can change it without touching the cache.
		return new ArrayList<ContactType>(types().values());
	}

	public JDataRow getRow()
	{
		return myRow;
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	public void save() throws JDataUserException
	{
		myRow.save();
	}

	public final String getCod()
	{
		String s = myRow.getString("cod");
		return s == null ? null : s.trim();
	}

	public final String getDescription()
	{
		String s = myRow.getString("description");
		return s == null ? "" : s.trim();
	}

	public String toString()
	{
		return getDescription();
	}
}
