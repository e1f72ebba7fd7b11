/*
 * Maps one row of recur_journal to a business object: myRow holds the column values, and each
 * getter and setter reads or writes one named column. The static block describes the table, keyed
 * on nsuk, and registers two named queries: the journals due by a date, and the lines of a
 * journal. getLines and getOverdueJournals run those queries. advance moves next_date on by the
 * frequency code and records last_date. save refuses a journal without a description before the
 * row is written.
 */
package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.Date;
import java.util.HashMap;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.common.DCSTableModel;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Data object class for the table recur_journal
 */
public class RecurringJournal
	implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("recur_journal", RecurringJournal.class, pks);
		registerStatements();
	}

	private JDataRow myRow = null;

	/**
	 * A new journal starts on the nominal ledger with a monthly frequency, so advance and
	 * frequencyDescription need no other setup for it.
	 */
	public RecurringJournal()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		setLedger("N");
		setFrequency("M");
	}

	public RecurringJournal(JDataRow dr)
	{
		myRow = dr;
	}

	public static final RecurringJournal findbyPK(Integer key)
	{
		return (RecurringJournal) thisTable.loadbyPK(key);
	}

	public static RecurringJournal findbyHashMap(HashMap key, String mappedstatement)
	{
		return (RecurringJournal) thisTable.loadbyHashMap(key, mappedstatement);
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

	public final String getDescription()
	{
		return myRow.getString("description");
	}

	public final void setDescription(String value)
	{
		myRow.setString("description", value);
	}

	public final String getSource()
	{
		return myRow.getString("source");
	}

	public final void setSource(String value)
	{
		myRow.setString("source", value);
	}

	public final String getLedger()
	{
		return myRow.getString("ledger");
	}

	public final void setLedger(String value)
	{
		myRow.setString("ledger", value);
	}

	public final String getFrequency()
	{
		return myRow.getString("frequency");
	}

	public final void setFrequency(String value)
	{
		myRow.setString("frequency", value);
	}

	public final Date getNextDate()
	{
		return myRow.getDate("next_date");
	}

	public final void setNextDate(Date value)
	{
		myRow.setDate("next_date", value);
	}

	public final Date getLastDate()
	{
		return myRow.getDate("last_date");
	}

	public final void setLastDate(Date value)
	{
		myRow.setDate("last_date", value);
	}

	@Override
	public void save()
		throws JDataUserException
	{
		// A null description and one of only spaces are both refused, so trim must run before the
		// length test.
		if (getDescription() == null || getDescription().trim().length() == 0)
			throw new JDataUserException("A recurring journal needs a description");
		myRow.save();
	}

	private static final String MS_OVERDUE = "recur_journal.OVERDUE";

	private static void registerStatements()
	{
		MappedStatement.registerMS(MS_OVERDUE,
			"select * from recur_journal where next_date <= :nextDate order by next_date, nsuk");
		// The line query is registered here under RecurringJournalLine's constant, because that
		// class registers no statements of its own. getLines is an instance method, so it always
		// runs after this block has registered the query.
		MappedStatement.registerMS(RecurringJournalLine.MS_BY_JOURNAL,
			"select * from recur_journal_line where recur_journal_id = :journal order by nsuk");
	}

	/** The lines of the journal. */
	public List getLines()
	{
		// The map key "journal" must match the :journal placeholder in the registered query, and
		// the value is this journal's nsuk boxed as an Integer.
		HashMap key = new HashMap();
		key.put("journal", Integer.valueOf(getNsuk()));
		return RecurringJournalLine.getET().buildList(key, RecurringJournalLine.MS_BY_JOURNAL);
	}

	/**
	 * The journals due on or before the date: a tick column (all ticked), description, source,
	 * next date and frequency; the RecurringJournal is the shadow of each row.
	 */
	public static DCSTableModel getOverdueJournals(Date date)
	{
		String[] cols = { "Process", "Description", "Source", "Next Date", "Frequency" };
		Class[] classes = { Boolean.class, String.class, String.class, Date.class, String.class };
		// The single shadow column "journal" carries the RecurringJournal behind each row, so the
		// caller can get back from a ticked row to the journal it should run.
		DCSTableModel tm = new DCSTableModel(cols, classes, new String[] { "journal" }, new Class[] { RecurringJournal.class });
		// Only column 0, the Boolean tick, is editable; the other columns are for display.
		tm.setColumnEditable(0);
		HashMap key = new HashMap();
		// A null date means now. The date is converted to java.sql.Date for the query, and the
		// query's <= also picks up journals whose next date falls on that day.
		key.put("nextDate", new java.sql.Date((date == null ? new Date() : date).getTime()));
		List list = thisTable.buildList(key, MS_OVERDUE);
		for (Iterator it = list.iterator(); it.hasNext();)
		{
			RecurringJournal j = (RecurringJournal) it.next();
			// Source.getDescription falls back to the code itself when no source row exists, so a
			// journal with an unknown source still gets a row.
			Object[] row = { Boolean.TRUE, j.getDescription(), Source.getDescription(j.getSource()), j.getNextDate(),
				frequencyDescription(j.getFrequency()) };
			tm.addDataRow(row, new Object[] { j });
		}
		return tm;
	}

	private static String frequencyDescription(String frequency)
	{
		// Any other code, including null, reads as Monthly, which matches advance stepping a month
		// for unknown codes.
		if ("W".equals(frequency))
			return "Weekly";
		if ("F".equals(frequency))
			return "Fortnightly";
		if ("Q".equals(frequency))
			return "Quarterly";
		if ("Y".equals(frequency))
			return "Yearly";
		return "Monthly";
	}

	/** Moves the next date on by the frequency, remembering the date just posted. */
	public void advance()
	{
		// last_date is set to the date being posted from before it moves, and a null next date
		// counts from now.
		Date from = getNextDate() == null ? new Date() : getNextDate();
		setLastDate(from);
		Calendar cal = Calendar.getInstance();
		cal.setTime(from);
		String f = getFrequency();
		// Calendar.add clamps to the end of a shorter month. So from the 31st of a month a monthly
		// step lands on, say, the 28th, and later steps keep the 28th.
		if ("W".equals(f))
			cal.add(Calendar.DAY_OF_MONTH, 7);
		else if ("F".equals(f))
			cal.add(Calendar.DAY_OF_MONTH, 14);
		else if ("Q".equals(f))
			cal.add(Calendar.MONTH, 3);
		else if ("Y".equals(f))
			cal.add(Calendar.YEAR, 1);
		else
			cal.add(Calendar.MONTH, 1);
		setNextDate(cal.getTime());
	}

}
