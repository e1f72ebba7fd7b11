package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCException;

import java.util.Iterator;
import java.util.List;

/**
 * Reverses a nominal batch: a new batch of the same source and ledger with every transaction of
 * the original negated (same accounts, cost centres, references and dates), completed as usual.
 */
public class ReverseBatch
{
	private ReverseBatch()
	{
	}

	/**
	 * @return the new (reversing) batch
	 */
	public static NominalBatch generate(NominalBatch original)
	{
		String tname = "reverse batch";
		// The whole reversal commits or rolls back as one transaction.
		DBConnection.startTransaction(tname);
		boolean success = false;
		try
		{
			// The reversing batch keeps the original's source, ledger and location.
			NominalBatch reverse = new NominalBatch(original.getSource(), original.getLedger(), original.getLocation());
			List transactions = original.getNltransList();
			for (Iterator it = transactions.iterator(); it.hasNext();)
			{
				NominalTransaction tx = (NominalTransaction) it.next();
				NominalTransaction rev = new NominalTransaction();
				rev.setCod(tx.getCod());
				// A cost centre is copied only when the original has one.
				if (!tx.isnullCc())
					rev.setCc(tx.getCc());
				rev.setAmount(tx.getAmount().negate());
				rev.setCurrency(tx.getCurrency());
				// A null currency amount stays null rather than being negated.
				rev.setCurrencyAmount(tx.getCurrencyAmount() == null ? null : tx.getCurrencyAmount().negate());
				// For example, source "EX" and seq 12 give "Reversal of EX12" followed by the
				// trimmed original description.
				rev.setDescription("Reversal of " + original.getSource() + original.getSeq()
					+ (tx.getDescription() == null ? "" : " " + tx.getDescription().trim()));
				rev.setRef(tx.getRef());
				rev.setDat(tx.getDat());
				rev.setLocation(tx.getLocation());
				reverse.addTransactions(rev, NominalConsolidationType.NO_CONSOLIDATION);
			}
			reverse.CompleteBatch();
			success = true;
			return reverse;
		}
		catch (DCException e)
		{
			// Only the message of the DCException is carried over.
			throw new ApplicationException(e.getMessage());
		}
		finally
		{
			DBConnection.commitOrRollback(tname, success);
		}
	}
}
