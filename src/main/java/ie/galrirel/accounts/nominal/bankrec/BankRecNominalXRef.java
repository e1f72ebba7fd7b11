/*
 * Maps rows of banknlxref, each linking a bank reconciliation id to an nltrans id with a cleared
 * value, to objects over a wrapped JDataRow. The key is the pair of columns bank_rec_id and
 * nltrans_id, so findbyPK takes an Object rather than an Integer. registerStatements registers no
 * statements of its own.
 */
package ie.galrirel.accounts.nominal.bankrec;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.HashMap;


/**
 * Data object class for the table banknlxref
 */
public class BankRecNominalXRef
	implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		// A composite key allows one row per pair of reconciliation and nominal transaction.
		String[] pks = { "bank_rec_id", "nltrans_id" };
		thisTable = new EntityTable("banknlxref", BankRecNominalXRef.class, pks);
		registerStatements();
	}

	private JDataRow myRow = null;

	public BankRecNominalXRef()
	{
		myRow = new JDataRow(thisTable);
		// Marks the row as new, and isInCreation reads this flag back.
		myRow.setInCreation(true);
	}

	public BankRecNominalXRef(JDataRow dr)
	{
		myRow = dr;
	}

	public static final BankRecNominalXRef findbyPK(Object key)
	{
		return (BankRecNominalXRef) thisTable.loadbyPK(key);
	}

	public static BankRecNominalXRef findbyHashMap(HashMap key, String mappedstatement)
	{
		return (BankRecNominalXRef) thisTable.loadbyHashMap(key, mappedstatement);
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

	public final int getBankRecId()
	{
		return myRow.getInt("bank_rec_id");
	}

	public final void setBankRecId(int value)
	{
		myRow.setInt("bank_rec_id", value);
	}

	public final int getNltransId()
	{
		return myRow.getInt("nltrans_id");
	}

	public final void setNltransId(int value)
	{
		myRow.setInt("nltrans_id", value);
	}

	/**
	 * Cleared is stored as an int column, not a boolean.
	 */
	public final int getCleared()
	{
		return myRow.getInt("cleared");
	}

	public final void setCleared(int value)
	{
		myRow.setInt("cleared", value);
	}

	@Override
	public void save()
		throws JDataUserException
	{
		myRow.save();
	}

	private static void registerStatements()
	{
	}

}
