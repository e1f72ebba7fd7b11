/*
 * Maps rows of bank_rec, keyed by nsuk, to objects holding a bank nominal code, a statement date
 * and a statement balance, read and written through a wrapped JDataRow. The static block creates
 * the shared EntityTable and registers the PREVIOUS statement that findPreviousSimple runs.
 * findPreviousSimple turns the date into a java.sql.Date, looks up the nominal's reconciliations
 * dated strictly before it, and turns the not-found exception into null.
 */
package ie.galrirel.accounts.nominal.bankrec;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.MappedStatement;

/**
 * Data object class for the table bank_rec
 */
public class BankRec
	implements BusinessObject
{
	/**
	 * Shared by every instance and finder, and set once by the static block below.
	 */
	private static EntityTable thisTable = null;

	static
	{
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("bank_rec", BankRec.class, pks);
		// Runs during class initialisation, so MS_PREVIOUS exists before findPreviousSimple first
		// uses it.
		registerStatements();
	}

	private JDataRow myRow = null;

	public BankRec()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public BankRec(JDataRow dr)
	{
		myRow = dr;
	}

	public static final BankRec findbyPK(Integer key)
	{
		return (BankRec) thisTable.loadbyPK(key);
	}

	public static BankRec findbyHashMap(HashMap key, String mappedstatement)
	{
		return (BankRec) thisTable.loadbyHashMap(key, mappedstatement);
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

	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	public final void setNsuk(int value)
	{
		myRow.setInt("nsuk", value);
	}

	public final String getNominal()
	{
		return myRow.getString("nominal");
	}

	public final void setNominal(String value)
	{
		myRow.setString("nominal", value);
	}

	public final Date getStatementDate()
	{
		return myRow.getDate("statement_date");
	}

	public final void setStatementDate(Date value)
	{
		myRow.setDate("statement_date", value);
	}

	public final BigDecimal getStatementBalance()
	{
		return myRow.getBigDecimal("statement_balance");
	}

	public final void setStatementBalance(BigDecimal value)
	{
		myRow.setBigDecimal("statement_balance", value);
	}

	@Override
	public void save()
		throws JDataUserException
	{
		myRow.save();
	}

	private static final String MS_PREVIOUS = "bank_rec.PREVIOUS";

	private static void registerStatements()
	{
		// The latest statement date sorts first, and two reconciliations on the same date sort
		// with the higher nsuk first. The comparison is strict, so a reconciliation dated exactly
		// on statementDate is not counted as previous.
		MappedStatement.registerMS(MS_PREVIOUS,
			"select * from bank_rec where nominal = :nominal and statement_date < :statementDate"
			+ " order by statement_date desc, nsuk desc");
	}

	/**
	 * The reconciliation of the bank nominal with the latest statement date before the date, or
	 * null when there is none.
	 */
	public static BankRec findPreviousSimple(String nominal, Date statementDate)
	{
		HashMap key = new HashMap();
		key.put("nominal", nominal);
		// The date is converted to java.sql.Date for the bound parameter, and a null statementDate
		// throws NullPointerException at getTime.
		key.put("statementDate", new java.sql.Date(statementDate.getTime()));
		try
		{
			return findbyHashMap(key, MS_PREVIOUS);
		}
		catch (JDataNotFoundException e)
		{
			// Callers test for null instead of catching the exception, and any other exception
			// still propagates.
			return null;
		}
	}

}
