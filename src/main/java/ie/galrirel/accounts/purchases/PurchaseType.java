package ie.galrirel.accounts.purchases;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

/**
 * The purchase ledger transaction types the program raises, with the code stored in pledger.typ
 * (and described in table ptrans).
 */
public final class PurchaseType
{
	public static final PurchaseType OPENING_BALANCE = new PurchaseType(1, "Opening Balance");
	public static final PurchaseType INVOICE = new PurchaseType(2, "Invoice");
	public static final PurchaseType JOURNAL_DEBIT = new PurchaseType(3, "Journal Debit");
	public static final PurchaseType GAIN_ON_EXCHANGE = new PurchaseType(4, "Gain on Exchange");
	public static final PurchaseType CREDIT_NOTE = new PurchaseType(11, "Credit Note");
	public static final PurchaseType PAYMENT_CHEQUE = new PurchaseType(12, "Payment");
	public static final PurchaseType JOURNAL_CREDIT = new PurchaseType(13, "Journal Credit");
	public static final PurchaseType DISCOUNT = new PurchaseType(14, "Discount");
	public static final PurchaseType LOSS_ON_EXCHANGE = new PurchaseType(15, "Loss on Exchange");
	public static final PurchaseType PAYMENT_EFT = new PurchaseType(16, "EFT Payment");

	/**
	 * OPENING_BALANCE is left out, so the enquiry list never offers it; the list order is the
	 * order of the combo box.
	 */
	private static final List ALL;

	static
	{
		ArrayList all = new ArrayList();
		all.add(INVOICE);
		all.add(CREDIT_NOTE);
		all.add(PAYMENT_CHEQUE);
		all.add(PAYMENT_EFT);
		all.add(DISCOUNT);
		all.add(JOURNAL_DEBIT);
		all.add(JOURNAL_CREDIT);
		all.add(GAIN_ON_EXCHANGE);
		all.add(LOSS_ON_EXCHANGE);
		// Read-only, so no caller can add a type to the enquiry list.
		ALL = Collections.unmodifiableList(all);
	}

	private final int number;
	private final String description;

	/**
	 * Private, so only the constants above exist and types can be compared with ==.
	 */
	private PurchaseType(int number, String description)
	{
		this.number = number;
		this.description = description;
	}

	/**
	 * The code stored in pledger.typ.
	 */
	public int transTypeNumber()
	{
		return number;
	}

	public String getDescription()
	{
		return description;
	}

	public String toString()
	{
		return description;
	}

	/**
	 * The type of the code, or null when the program raises no such type.
	 */
	public static PurchaseType findByNumber(int number)
	{
		// Checked separately because OPENING_BALANCE is not in ALL.
		if (number == OPENING_BALANCE.number)
			return OPENING_BALANCE;
		for (Iterator it = ALL.iterator(); it.hasNext();)
		{
			PurchaseType type = (PurchaseType) it.next();
			if (type.number == number)
				return type;
		}
		// Codes that are not listed, such as 5, give null, so callers have to check for it.
		return null;
	}

	/**
	 * The types a transaction enquiry can select, after a first "-- Any" entry.
	 */
	public static ComboBoxModel modelPurchaseTypes()
	{
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		// The first element is a String and the rest are PurchaseType, so a selected item has to
		// be checked with instanceof.
		model.addElement("-- Any");
		for (Iterator it = ALL.iterator(); it.hasNext();)
			model.addElement(it.next());
		return model;
	}
}
