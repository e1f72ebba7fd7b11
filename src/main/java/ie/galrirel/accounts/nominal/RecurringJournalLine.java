/*
 * Maps one row of recur_journal_line, keyed on its own nsuk, to a business object through myRow.
 * recur_journal_id links the line to the nsuk of its RecurringJournal, and
 * RecurringJournal.getLines reads a journal's lines, ordered by nsuk, through MS_BY_JOURNAL. Each
 * line names a nominal cod, an optional cost centre, a description and a reference, and holds the
 * debit and the credit as separate BigDecimal columns.
 */
package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.math.BigDecimal;
import java.util.HashMap;


/**
 * Data object class for the table recur_journal_line
 */
public class RecurringJournalLine
	implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("recur_journal_line", RecurringJournalLine.class, pks);
		registerStatements();
	}

	private JDataRow myRow = null;

	/**
	 * A new line sets no defaults, so debit, credit, description and reference stay null until
	 * they are set. ProcessRecurringJournal reads a null debit or credit as zero.
	 */
	public RecurringJournalLine()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public RecurringJournalLine(JDataRow dr)
	{
		myRow = dr;
	}

	public static final RecurringJournalLine findbyPK(Integer key)
	{
		return (RecurringJournalLine) thisTable.loadbyPK(key);
	}

	public static RecurringJournalLine findbyHashMap(HashMap key, String mappedstatement)
	{
		return (RecurringJournalLine) thisTable.loadbyHashMap(key, mappedstatement);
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

	/**
	 * Holds the nsuk of the owning RecurringJournal; getLines matches this column against the
	 * journal's getNsuk.
	 */
	public final int getRecurJournalId()
	{
		return myRow.getInt("recur_journal_id");
	}

	public final void setRecurJournalId(int value)
	{
		myRow.setInt("recur_journal_id", value);
	}

	public final String getCod()
	{
		return myRow.getString("cod");
	}

	public final void setCod(String value)
	{
		myRow.setString("cod", value);
	}

	public final String getCc()
	{
		return myRow.getString("cc");
	}

	public final void setCc(String value)
	{
		myRow.setString("cc", value);
	}

	public final String getDescription()
	{
		return myRow.getString("description");
	}

	public final void setDescription(String value)
	{
		myRow.setString("description", value);
	}

	public final String getReference()
	{
		return myRow.getString("reference");
	}

	public final void setReference(String value)
	{
		myRow.setString("reference", value);
	}

	public final BigDecimal getDebit()
	{
		return myRow.getBigDecimal("debit");
	}

	public final void setDebit(BigDecimal value)
	{
		myRow.setBigDecimal("debit", value);
	}

	public final BigDecimal getCredit()
	{
		return myRow.getBigDecimal("credit");
	}

	public final void setCredit(BigDecimal value)
	{
		myRow.setBigDecimal("credit", value);
	}

	@Override
	public void save()
		throws JDataUserException
	{
		// Writes the row without any checks of its own, unlike RecurringJournal.save, which
		// requires a description.
		myRow.save();
	}

	/**
	 * Package-private so RecurringJournal can register its SQL. The statement exists only once
	 * RecurringJournal has been loaded, because registerStatements below adds nothing.
	 */
	static final String MS_BY_JOURNAL = "recur_journal_line.BY_JOURNAL";

	private static void registerStatements()
	{
	}

}
