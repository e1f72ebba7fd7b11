package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.NominalConsolidationType;
import ie.galrirel.accounts.nominal.NominalControl;
import ie.galrirel.accounts.nominal.NominalTransaction;
import ie.galrirel.common.ApplicationException;

import java.math.BigDecimal;

/**
 * Deletes an unallocated cash item of the sales ledger (a payment, discount or refund) in one
 * transaction: its amount comes off the customer's balance (and a credit's outstanding amount off
 * the unallocated), a nominal batch already made for it is reversed by a batch of the opposite
 * entries, and the item is deleted. The item must pass Sledger.isDeletable.
 */
abstract class SledgerDeletion
{
	protected final Sledger item;

	protected SledgerDeletion(Sledger item)
	{
		this.item = item;
	}

	protected void delete()
	{
		// The check runs before the transaction starts, so a refusal leaves nothing open, and its
		// message is the item's own reason.
		if (!item.isDeletable(false))
		{
			throw new ApplicationException(item.getNotDeletableReason());
		}
		String transaction = "DeleteSledger";
		boolean success = false;
		// success is set only after the last save, so any exception, runtime ones included, rolls
		// back every change made here.
		DBConnection.startTransaction(transaction);
		try
		{
			Customer customer = Customer.findbyLocationCust(item.getDepot(), item.getCod());
			// A null amount is treated as zero, and the same value is used for the balance and for
			// the reversal.
			BigDecimal amount = item.getAmount() == null ? BigDecimal.ZERO : item.getAmount();
			customer.setBalance(customer.getBalance().subtract(amount));
			// Only credits (types above 10) carry an outstanding amount in the customer's
			// unallocated total.
			if (item.getTyp() > 10 && item.getOs() != null)
			{
				customer.setUnallocated(customer.getUnallocated().subtract(item.getOs()));
			}
			// A batch of 0 or a blank cash nominal means nothing was posted for the item, so there
			// is nothing to reverse.
			if (item.getBatch() != 0 && item.getCashNominal() != null && item.getCashNominal().trim().length() > 0)
			{
				reverseNominal(amount);
			}
			// The customer, the nominal reversal and the item deletion all commit or roll back
			// together.
			customer.save();
			item.setDeleted();
			item.save();
			success = true;
		}
		catch (JDataUserException e)
		{
			throw new JDataRuntimeException("Error deleting " + SalesType.getDescription(item.getTyp()) + " " + item.getRef(), e);
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}
	}

	/** Posts the opposite of the item's cash and debtors entries in a new batch of its source. */
	private void reverseNominal(BigDecimal amount)
	{
		// Items without a source are reversed under source "CI".
		NominalBatch batch = new NominalBatch(item.getSource() == null ? "CI" : item.getSource().trim(), "S",
			SystemInfo.getDepot().getCod());
		batch.setDat(SystemInfo.getOperatingDate());
		// The reversal is dated and given a period from today's operating date, not from the
		// item's own date.
		batch.setPeriod(Sledger.getPeriodForDate(SystemInfo.getOperatingDate()));
		String description = item.getCod().trim() + " Del " + SalesType.getDescription(item.getTyp());
		// the original posted -amount to cash and +amount to debtors
		batch.addTxs(transaction(batch, item.getCashNominal(), amount, description), NominalConsolidationType.NO_CONSOLIDATION);
		batch.addTxs(transaction(batch, NominalControl.DebtorsReservedAccount(), amount.negate(), description),
			NominalConsolidationType.NO_CONSOLIDATION);
		batch.CompleteBatch();
	}

	private NominalTransaction transaction(NominalBatch batch, String nominal, BigDecimal amount, String description)
	{
		NominalTransaction nl = new NominalTransaction();
		nl.setCod(nominal);
		nl.setCc(null);
		nl.setDat(SystemInfo.getOperatingDate());
		nl.setSource(batch.getSource());
		nl.setBatch(batch.getBatchNumber());
		nl.setRef(item.getRef());
		nl.setAmount(amount);
		nl.setDescription(description);
		nl.setLocation(batch.getLocation());
		nl.setCurrencyAmount(amount);
		return nl;
	}
}
