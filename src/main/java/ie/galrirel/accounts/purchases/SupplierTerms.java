/*
 * Wraps one row of supplier_terms, keyed by supplier code cod, in a business object whose
 * accessors all delegate to one JDataRow. A new instance starts in creation with on_remittance set
 * to "N" and every other column unset. One built from a loaded row keeps that row's values.
 * Payment method, remittance flag and bank details are plain strings stored as given, with no
 * check in this class.
 */
package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.HashMap;

/**
 * The credit and payment terms of a supplier (table supplier_terms): credit days, payment method (single character of PLPaymentType), remittance flag and bank details.
 */
public class SupplierTerms implements BusinessObject
{
	/**
	 * Class-wide description of supplier_terms, built once in the static block and used by the
	 * finders.
	 */
	private static EntityTable thisTable = null;

	static
	{
		String[] pks = { "cod" };
		thisTable = new EntityTable("supplier_terms", SupplierTerms.class, pks);
	}

	/**
	 * The row behind this object; every accessor reads and writes it.
	 */
	private JDataRow myRow = null;

	public SupplierTerms()
	{
		myRow = new JDataRow(thisTable);
		// The row is flagged new before the default below is written into it.
		myRow.setInCreation(true);
		// a new supplier is not on the remittance run until it is asked for
		setOnRemittance("N");
	}

	public SupplierTerms(JDataRow dr)
	{
		myRow = dr;
	}

	/**
	 * The key is the supplier code, so each supplier has at most one terms row.
	 */
	public static final SupplierTerms findbyPK(String key)
	{
		return (SupplierTerms) thisTable.loadbyPK(key);
	}

	public static SupplierTerms findbyHashMap(HashMap key, String mappedstatement)
	{
		return (SupplierTerms) thisTable.loadbyHashMap(key, mappedstatement);
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	public JDataRow getRow()
	{
		return myRow;
	}

	public void setRow(JDataRow row)
	{
		myRow = row;
	}

	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	public void revert()
	{
		myRow.revert();
	}

	public void save() throws JDataUserException
	{
		myRow.save();
	}

	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}

	public int hashCode()
	{
		return myRow.hashCode();
	}

	public String toString()
	{
		return myRow.toString();
	}

	public final String getCod()
	{
		return myRow.getString("cod");
	}

	public final void setCod(String value)
	{
		myRow.setString("cod", value);
	}

	public final boolean isnullCod()
	{
		return myRow.getColumnValue("cod") == null;
	}

	/**
	 * A short holds at most 32767 days, and a primitive cannot show null, so test
	 * isnullCreditPeriod before using the number.
	 */
	public final short getCreditPeriod()
	{
		return myRow.getshort("credit_period");
	}

	public final void setCreditPeriod(short value)
	{
		myRow.setshort("credit_period", value);
	}

	/**
	 * Boxed overload, for a credit period that may be null.
	 */
	public final void setCreditPeriod(Short value)
	{
		myRow.setShort("credit_period", value);
	}

	public final boolean isnullCreditPeriod()
	{
		return myRow.getColumnValue("credit_period") == null;
	}

	public final String getPaymentMethod()
	{
		return myRow.getString("payment_method");
	}

	/**
	 * Any string is stored; nothing here checks that it is one character or a known payment type.
	 */
	public final void setPaymentMethod(String value)
	{
		myRow.setString("payment_method", value);
	}

	public final boolean isnullPaymentMethod()
	{
		return myRow.getColumnValue("payment_method") == null;
	}

	public final String getOnRemittance()
	{
		return myRow.getString("on_remittance");
	}

	/**
	 * The constructor sets "N" on a new row; no other value is checked here.
	 */
	public final void setOnRemittance(String value)
	{
		myRow.setString("on_remittance", value);
	}

	public final boolean isnullOnRemittance()
	{
		return myRow.getColumnValue("on_remittance") == null;
	}

	public final String getBankAcNum()
	{
		return myRow.getString("bank_ac_num");
	}

	/**
	 * Stored as given, with no format check of the account number here.
	 */
	public final void setBankAcNum(String value)
	{
		myRow.setString("bank_ac_num", value);
	}

	public final boolean isnullBankAcNum()
	{
		return myRow.getColumnValue("bank_ac_num") == null;
	}

	public final String getBankSortingCode()
	{
		return myRow.getString("bank_sorting_code");
	}

	/**
	 * Stored as given, with no format check of the sorting code here.
	 */
	public final void setBankSortingCode(String value)
	{
		myRow.setString("bank_sorting_code", value);
	}

	public final boolean isnullBankSortingCode()
	{
		return myRow.getColumnValue("bank_sorting_code") == null;
	}
}
