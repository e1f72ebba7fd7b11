package ie.galrirel.accounts.nominal;

import ie.galrirel.accounts.purchases.PurchaseLedger;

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
