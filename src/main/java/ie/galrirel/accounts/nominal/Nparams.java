/*
 * Wraps the single row of nparams, the nominal ledger's parameters: current period, year-start
 * period, editable flag, cash prefix and a set of named string columns such as accruals, creditors
 * and retained. getMyNparams reads that row once through findbyPK with a null key and keeps it in
 * a static field shared by every caller until clearNparams drops it. getMyCurrentPeriod,
 * getMyBoyPeriod, isNominalEditable and getPeriodForDate all read through that kept row, and the
 * last two both start from the current period it holds.
 */
package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.Date;
import java.util.HashMap;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.common.Period;

/**
 * Data object class for the table nparams
 */
public class Nparams
	implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		// No key columns: the table is treated as holding one parameters row, which getMyNparams
		// loads by passing a null key.
		String[] pks = {  };
		thisTable = new EntityTable("nparams", Nparams.class, pks);
		registerStatements();
	}

	private JDataRow myRow = null;

	public Nparams()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public Nparams(JDataRow dr)
	{
		myRow = dr;
	}

	public static final Nparams findbyPK(Object key)
	{
		// The key goes to loadbyPK as given; getMyNparams relies on passing null here.
		return (Nparams) thisTable.loadbyPK(key);
	}

	public static Nparams findbyHashMap(HashMap key, String mappedstatement)
	{
		return (Nparams) thisTable.loadbyHashMap(key, mappedstatement);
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

	public final Date getCurrentPeriod()
	{
		return myRow.getDate("current_period");
	}

	public final void setCurrentPeriod(Date value)
	{
		myRow.setDate("current_period", value);
	}

	public final Date getBoyPeriod()
	{
		return myRow.getDate("boy_period");
	}

	public final void setBoyPeriod(Date value)
	{
		myRow.setDate("boy_period", value);
	}

	public final String getNominalEditable()
	{
		return myRow.getString("nominal_editable");
	}

	public final void setNominalEditable(String value)
	{
		myRow.setString("nominal_editable", value);
	}

	public final String getCashPrefix()
	{
		return myRow.getString("cash_prefix");
	}

	public final void setCashPrefix(String value)
	{
		myRow.setString("cash_prefix", value);
	}

	public final String getAccruals()
	{
		return myRow.getString("accruals");
	}

	public final void setAccruals(String value)
	{
		myRow.setString("accruals", value);
	}

	public final String getBadDebts()
	{
		return myRow.getString("bad_debts");
	}

	public final void setBadDebts(String value)
	{
		myRow.setString("bad_debts", value);
	}

	public final String getBdRecovered()
	{
		return myRow.getString("bd_recovered");
	}

	public final void setBdRecovered(String value)
	{
		myRow.setString("bd_recovered", value);
	}

	public final String getCapital()
	{
		return myRow.getString("capital");
	}

	public final void setCapital(String value)
	{
		myRow.setString("capital", value);
	}

	public final String getCreditors()
	{
		return myRow.getString("creditors");
	}

	public final void setCreditors(String value)
	{
		myRow.setString("creditors", value);
	}

	public final String getDebtors()
	{
		return myRow.getString("debtors");
	}

	public final void setDebtors(String value)
	{
		myRow.setString("debtors", value);
	}

	public final String getDepAccum()
	{
		return myRow.getString("dep_accum");
	}

	public final void setDepAccum(String value)
	{
		myRow.setString("dep_accum", value);
	}

	public final String getDepExpense()
	{
		return myRow.getString("dep_expense");
	}

	public final void setDepExpense(String value)
	{
		myRow.setString("dep_expense", value);
	}

	public final String getDiscAllowed()
	{
		return myRow.getString("disc_allowed");
	}

	public final void setDiscAllowed(String value)
	{
		myRow.setString("disc_allowed", value);
	}

	public final String getDiscReceived()
	{
		return myRow.getString("disc_received");
	}

	public final void setDiscReceived(String value)
	{
		myRow.setString("disc_received", value);
	}

	public final String getDisposals()
	{
		return myRow.getString("disposals");
	}

	public final void setDisposals(String value)
	{
		myRow.setString("disposals", value);
	}

	public final String getEquipSuspense()
	{
		return myRow.getString("equip_suspense");
	}

	public final void setEquipSuspense(String value)
	{
		myRow.setString("equip_suspense", value);
	}

	public final String getEquipment()
	{
		return myRow.getString("equipment");
	}

	public final void setEquipment(String value)
	{
		myRow.setString("equipment", value);
	}

	public final String getPettyCash()
	{
		return myRow.getString("petty_cash");
	}

	public final void setPettyCash(String value)
	{
		myRow.setString("petty_cash", value);
	}

	public final String getPlondisp()
	{
		return myRow.getString("plondisp");
	}

	public final void setPlondisp(String value)
	{
		myRow.setString("plondisp", value);
	}

	public final String getPlonex()
	{
		return myRow.getString("plonex");
	}

	public final void setPlonex(String value)
	{
		myRow.setString("plonex", value);
	}

	public final String getRetained()
	{
		return myRow.getString("retained");
	}

	public final void setRetained(String value)
	{
		myRow.setString("retained", value);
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

	/** The one nominal parameters row, read once and kept until clearNparams. */
	private static Nparams myNparams = null;

	public static synchronized Nparams getMyNparams()
	{
		// Reads the row on the first call only; later calls return the same object to every
		// caller, and synchronized keeps two threads from both loading it at once.
		if (myNparams == null)
			myNparams = findbyPK(null);
		return myNparams;
	}

	/** Forgets the kept row, so the next call reads it again (e.g. after the end of period). */
	public static synchronized void clearNparams()
	{
		myNparams = null;
	}

	/** The current period of the nominal ledger. */
	public static Period getMyCurrentPeriod()
	{
		// Builds a new Period from the current_period date on each call, so each caller gets its
		// own Period object.
		return new Period(getMyNparams().getCurrentPeriod());
	}

	/** The first period of the nominal ledger's current year. */
	public static Period getMyBoyPeriod()
	{
		Nparams p = getMyNparams();
		// With boy_period empty the year start comes from period_map; if period_map has no row for
		// the current period either, PeriodMap.getBOY starts its search from that same current
		// period, neither of its loops moves it, and the current period comes back as the year
		// start.
		if (p.getBoyPeriod() != null)
			return new Period(p.getBoyPeriod());
		return PeriodMap.getBOY(getMyCurrentPeriod());
	}

	/** true when the nominal accounts may be edited (nominal_editable 'Y'). */
	public static boolean isNominalEditable()
	{
		String s = getMyNparams().getNominalEditable();
		// Trims and ignores case, so " y" counts as editable; null, empty or any other value such
		// as "N" does not.
		return s != null && s.trim().equalsIgnoreCase("Y");
	}

	/**
	 * The nominal period in which a date is posted: with a single open period always the current
	 * period; with multiple periods the date's own period, but never one before the current period.
	 */
	public static Period getPeriodForDate(Date date)
	{
		Period current = getMyCurrentPeriod();
		// Without multiple periods, or with no date given, every posting goes to the current
		// period.
		if (!SystemConfiguration.usingMultiplePeriods() || date == null)
			return current;
		Period period = new Period(date);
		// For example, a date whose period lies three months before the current one is posted in
		// the current period, while a date two months ahead keeps its own period.
		if (period.compareTo(current) < 0)
			return current;
		return period;
	}

}
