package ie.galrirel.accounts.nominalUI;

import ie.galrirel.accounts.nominal.BankAccounts;

import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * A combo of the bank accounts (BankAccounts items).
 */
public class BankAccountsCombo extends JComboBox
{
	public BankAccountsCombo()
	{
	}

	/** Loads the bank accounts. */
	public void init()
	{
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		// Items appear in the order listAll gives, and each shows its toString text.
		List list = BankAccounts.getET().listAll();
		for (Iterator it = list.iterator(); it.hasNext();)
			model.addElement(it.next());
		setModel(model);
	}

	public BankAccounts getBankAccount()
	{
		return (BankAccounts) getSelectedItem();
	}

	/** "code description" of the selected account's nominal, "" with none selected. */
	public String getDescription()
	{
		// Null when the list is empty or nothing is selected.
		BankAccounts account = getBankAccount();
		if (account == null)
			return "";
		// Expects the account to have a code and a nominal with a description.
		return account.getCod().trim() + " " + account.getNominal().getDescription().trim();
	}
}
