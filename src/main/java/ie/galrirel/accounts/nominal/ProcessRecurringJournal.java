package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;

import java.math.BigDecimal;
import java.util.Iterator;

/**
 * A journal built from a recurring journal: its lines are loaded into the journal's detail model,
 * so it can be shown on the journal screen or posted straight away by runJournal.
 */
public class ProcessRecurringJournal extends ProcessJournal
{
	private final RecurringJournal recurring;

	public ProcessRecurringJournal(Integer nsuk)
	{
		this(RecurringJournal.findbyPK(nsuk));
	}

	private ProcessRecurringJournal(RecurringJournal journal)
	{
		// A null ledger means "N". Otherwise the ledger is trimmed.
		super(JOURNAL, journal.getLedger() == null ? "N" : journal.getLedger().trim());
		recurring = journal;
		setJournalSource(journal.getSource());
		setJournalDate(journal.getNextDate());
		for (Iterator it = journal.getLines().iterator(); it.hasNext();)
		{
			RecurringJournalLine line = (RecurringJournalLine) it.next();
			JournalDetailEntry entry = new JournalDetailEntry();
			// The line's code is trimmed before the lookup.
			Nominal nominal = Nominal.findbyPK(line.getCod().trim());
			entry.setSource(journal.getSource());
			entry.setLedger("N");
			entry.setNominal(nominal);
			entry.setCode(nominal.getCod());
			entry.setAccountDescription(nominal.getDescription());
			// A line without a description takes the journal's description.
			entry.setDescription(line.getDescription() == null ? journal.getDescription() : line.getDescription());
			entry.setReference(line.getReference() == null ? "" : line.getReference());
			// A cost centre is only set when it is not blank.
			if (line.getCc() != null && line.getCc().trim().length() > 0)
				entry.setCC_(line.getCc().trim());
			BigDecimal debit = line.getDebit() == null ? BigDecimal.ZERO : line.getDebit();
			BigDecimal credit = line.getCredit() == null ? BigDecimal.ZERO : line.getCredit();
			entry.setDebitAmount(debit);
			entry.setCreditAmount(credit);
			// The home amount is the debit when it is non-zero, else the credit. For example,
			// debit 0 and credit 50.00 give 50.00.
			entry.setHomeCurrencyAmount(debit.signum() != 0 ? debit : credit);
			addNewLine(entry);
		}
	}

	public RecurringJournal getRecurringJournal()
	{
		return recurring;
	}

	/**
	 * Posts the journal dated its next date and moves the recurring journal on to its next date,
	 * in one transaction.
	 * @return the batch number posted
	 */
	public int runJournal()
	{
		// Balance is checked before any transaction is opened, so an unbalanced journal starts
		// nothing.
		if (getDifference().signum() != 0)
			throw new IllegalStateException("Recurring journal '" + recurring.getDescription() + "' does not balance");
		String tname = "run recurring journal";
		DBConnection.startTransaction(tname);
		boolean success = false;
		try
		{
			// Posting and advancing share a transaction. A failed save rolls back the posting, so
			// the next date never falls out of step with what was posted.
			int batch = completeProcess();
			recurring.advance();
			recurring.save();
			success = true;
			return batch;
		}
		catch (JDataUserException e)
		{
			throw new WrappedException(e);
		}
		finally
		{
			DBConnection.commitOrRollback(tname, success);
		}
	}
}
