package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCSComboBoxModel;

import java.util.Iterator;
import java.util.List;

/**
 * A sales ledger transaction type: a row of table trans (cod = sledger.typ, its description and
 * the last reference number given to a transaction of the type).
 */
public class SLTransType
	implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		String[] pks = { "cod" };
		// Table trans is keyed by cod alone, one row per sledger type.
		thisTable = new EntityTable("trans", SLTransType.class, pks);
	}

	private JDataRow myRow = null;

	public SLTransType(JDataRow dr)
	{
		myRow = dr;
	}

	public static final SLTransType findbyPK(int key)
	{
		return (SLTransType) thisTable.loadbyPK(Integer.valueOf(key));
	}

	/**
	 * Takes the next reference number for a transaction of the type (safe against other users).
	 */
	public static int getNextRef(Integer type)
	{
		// The row raises next_ref in one step, rather than it being read here and saved back.
		return findbyPK(type.intValue()).getRow().atomicIncrement("next_ref", 1);
	}

	/**
	 * A model of all the types in code order, showing the description with the type as shadow.
	 */
	public static DCSComboBoxModel getCBM()
	{
		DCSComboBoxModel cbm = new DCSComboBoxModel();
		List list = thisTable.listAll();
		for (Iterator it = list.iterator(); it.hasNext();)
		{
			SLTransType t = (SLTransType) it.next();
			// A null description shows as an empty label; descriptions are trimmed.
			cbm.addElement(t.getDescription() == null ? "" : t.getDescription().trim(), t);
		}
		return cbm;
	}

	public int getCod()
	{
		return myRow.getInt("cod");
	}

	public String getDescription()
	{
		return myRow.getString("description");
	}

	@Override
	public String toString()
	{
		// Null when the row has no description.
		return getDescription();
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
