/*
 * Wraps one row of ccentre, keyed by cod, and builds combo box models of all cost centres. The
 * static block creates the shared table and registers the ccentre.SELECT_ALL statement, which the
 * list builders use to read every row ordered by code. save refuses a blank code before writing.
 * equals, hashCode and toString all work on the trimmed code, so codes that differ only in padding
 * count as equal.
 */
package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.HashMap;
import ie.galrirel.JData.Helper;
import ie.galrirel.common.DCSComboBoxModel;
import java.util.Iterator;
import java.util.List;
import ie.galrirel.JData.MappedStatement;

/**
 * Data object class for the table ccentre
 */
public class CostCentre
	implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		String[] pks = { "cod" };
		thisTable = new EntityTable("ccentre", CostCentre.class, pks);
		registerStatements();
	}

	private JDataRow myRow = null;

	public CostCentre()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public CostCentre(JDataRow dr)
	{
		myRow = dr;
	}

	public static final CostCentre findbyPK(String key)
	{
		return (CostCentre) thisTable.loadbyPK(key);
	}

	public static CostCentre findbyHashMap(HashMap key, String mappedstatement)
	{
		return (CostCentre) thisTable.loadbyHashMap(key, mappedstatement);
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

	public void setRow(JDataRow row)
	{
		myRow = row;
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public void revert()
	{
		myRow.revert();
	}

	public final String getCod()
	{
		return myRow.getString("cod");
	}

	public final void setCod(String value)
	{
		myRow.setString("cod", value);
	}

	public final String getDescription()
	{
		return myRow.getString("description");
	}

	public final void setDescription(String value)
	{
		myRow.setString("description", value);
	}

	@Override
	public void save()
		throws JDataUserException
	{
		if (getCod() == null || getCod().trim().length() == 0)
			throw new JDataUserException("A cost centre needs a code");
		myRow.save();
	}

	private static void registerStatements()
	{
		// Ordering by cod gives both combo box models their code order.
		MappedStatement.registerMS("ccentre.SELECT_ALL", "select * from ccentre order by cod");
	}

	/**
	 * Every cost centre, shown as "code - description" with the CostCentre itself as shadow.
	 */
	public static DCSComboBoxModel modelCCs()
	{
		DCSComboBoxModel cbm = new DCSComboBoxModel();
		List list = thisTable.buildList(null, "ccentre.SELECT_ALL");
		for (Iterator it = list.iterator(); it.hasNext();)
		{
			CostCentre cc = (CostCentre) it.next();
			cbm.addElement(cc.toString(), cc);
		}
		return cbm;
	}

	/** Same as modelCCs: the cost centres with each CostCentre as shadow. */
	public static DCSComboBoxModel getComboModel()
	{
		return modelCCs();
	}

	/** The cost centres, each shadowed by its code. */
	public static DCSComboBoxModel getListCBM()
	{
		DCSComboBoxModel cbm = new DCSComboBoxModel();
		List list = thisTable.buildList(null, "ccentre.SELECT_ALL");
		for (Iterator it = list.iterator(); it.hasNext();)
		{
			CostCentre cc = (CostCentre) it.next();
			// The shadow here is the trimmed code string, not the CostCentre itself as in
			// modelCCs.
			cbm.addElement(cc.toString(), cc.getCod().trim());
		}
		return cbm;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof CostCentre))
			return false;
		// Both codes are trimmed, so "A1 " equals "A1"; an object with a null code equals nothing,
		// not even itself.
		return getCod() != null && getCod().trim().equals(((CostCentre) o).getCod() == null ? null : ((CostCentre) o).getCod().trim());
	}

	@Override
	public int hashCode()
	{
		// Hashes the same trimmed code that equals compares, so equal cost centres get equal
		// hashes; a null code hashes to 0.
		return getCod() == null ? 0 : getCod().trim().hashCode();
	}

	@Override
	public String toString()
	{
		// A null description shows as nothing, e.g. code "A1" gives "A1 - "; a null code throws
		// here.
		return getCod().trim() + " - " + (getDescription() == null ? "" : getDescription().trim());
	}

}
