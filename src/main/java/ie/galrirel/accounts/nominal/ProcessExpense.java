package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.purchases.ProcessPLedger;
import ie.galrirel.accounts.purchases.ProcessPurchasePayment;
import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.accounts.purchases.PurchaseTxDetail;
import ie.galrirel.common.DCException;

import java.math.BigDecimal;
import java.util.Date;

/**
 * An expense paid straight from a bank account: the supplier's expense invoice (purchase ledger
 * transaction), its description and the bank account it is paid from. The payment and its
 * allocation against the expense are made by ProcessPurchasePayment.completeExpensePayment.
 */
public class ProcessExpense
{
	private PurchaseLedger purchaseLedger = null;

	private String description = "";

	private String bankAccount = null;

	public ProcessExpense()
	{
	}

	public ProcessExpense(PurchaseLedger expense, String description, String bankAccount)
	{
		this.purchaseLedger = expense;
		this.description = description;
		this.bankAccount = bankAccount;
	}

	/** The source of the nominal batches of expenses. */
	public static final String SOURCE = "EX";

	/**
	 * Records and pays an expense in one transaction: the supplier's invoice (goods on the expense
	 * account, VAT), the nominal batch EX debiting the expense account (with its cost centre when
	 * trading) and VAT and crediting the bank account through the payment, which is allocated
	 * against the invoice. The supplier's creditors control is not posted, as the invoice is paid
	 * at once.
	 * @return the nominal batch
	 */
	public NominalBatch process(String supplier, Date date, String ourRef, String supplierRef, String nominalCode,
		String costCentre, short vatCode, BigDecimal goods, BigDecimal vat)
	{
		String tname = "expense";
		// Invoice, batch and payment share one named transaction. The commitOrRollback in finally
		// rolls it all back unless success was reached.
		DBConnection.startTransaction(tname);
		boolean success = false;
		try
		{
			// The total is the invoice amount and original, e.g. goods 100.00 + VAT 23.00 =
			// 123.00.
			BigDecimal total = goods.add(vat);
			ProcessPLedger invoice = new ProcessPLedger(ProcessPLedger.MODE_INVOICE);
			invoice.setAutoLoading(true);
			PurchaseLedger pledger = invoice.getPurchaseLedger();
			pledger.setSupplier(supplier);
			pledger.setDat(date);
			// The invoice is due on its own date, as it is paid at once.
			pledger.setPaymentDueDate(date);
			pledger.setRef(ourRef);
			pledger.setYourRef(supplierRef);
			pledger.setAmount(total);
			pledger.setOriginal(total);
			pledger.setVat(vat);
			// Amounts are taken as home currency, so the rate is 1.
			pledger.setConversionRate(BigDecimal.ONE);
			PurchaseTxDetail detail = new PurchaseTxDetail();
			detail.setNominal(nominalCode);
			detail.setVcode(vatCode);
			detail.setGoods(goods);
			detail.setVat(vat);
			invoice.addDetail(detail);
			invoice.process();

			NominalBatch batch = new NominalBatch(SOURCE, "P", SystemInfo.getDepot().getCod());
			batch.setDat(date);
			Nominal expenseAccount = Nominal.findbyPK(nominalCode);
			NominalTransaction goodsTx = new NominalTransaction();
			goodsTx.setCod(expenseAccount.getCod());
			// The cost centre is only used on trading accounts and is dropped otherwise.
			goodsTx.setCc(expenseAccount.isTrading() ? costCentre : null);
			goodsTx.setAmount(goods);
			goodsTx.setCurrencyAmount(goods);
			goodsTx.setDat(date);
			goodsTx.setRef(ourRef);
			goodsTx.setDescription(description);
			// The line is held with tmp "Y". The balance rebuild counts only tmp 'N' rows.
			goodsTx.setTmp("Y");
			goodsTx.setLocation(SystemInfo.getDepot().getCod());
			batch.addTransactions(goodsTx, NominalConsolidationType.NO_CONSOLIDATION);
			// No VAT line is added when the VAT is zero.
			if (vat.signum() != 0)
			{
				NominalTransaction vatTx = new NominalTransaction();
				vatTx.setCod(NominalControl.VatReservedAccount());
				vatTx.setAmount(vat);
				vatTx.setCurrencyAmount(vat);
				vatTx.setDat(date);
				vatTx.setRef(ourRef);
				vatTx.setDescription(description);
				vatTx.setTmp("Y");
				vatTx.setLocation(SystemInfo.getDepot().getCod());
				batch.addTransactions(vatTx, NominalConsolidationType.NO_CONSOLIDATION);
			}
			pledger.setSource(SOURCE);
			pledger.setBatch(batch.getSeq());
			pledger.save();
			// completeExpensePayment is handed this, so the saved invoice must be in
			// purchaseLedger before the call.
			purchaseLedger = pledger;

			new ProcessPurchasePayment().completeExpensePayment(this, batch);
			// The batch is completed only after the payment has made its postings to it.
			batch.CompleteBatch();
			success = true;
			return batch;
		}
		catch (DCException e)
		{
			throw new WrappedException(e);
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

	public PurchaseLedger getPurchaseLedger()
	{
		return purchaseLedger;
	}

	public void setPurchaseLedger(PurchaseLedger expense)
	{
		this.purchaseLedger = expense;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getBankAccount()
	{
		return bankAccount;
	}

	public void setBankAccount(String bankAccount)
	{
		this.bankAccount = bankAccount;
	}
}
