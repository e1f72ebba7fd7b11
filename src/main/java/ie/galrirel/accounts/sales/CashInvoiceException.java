/*
 * Wraps one row of table cash_invoice_exception as a business object. A static EntityTable keyed
 * on nsuk serves all instances, and each instance carries a single JDataRow that its accessors
 * read and write column by column. The no-argument constructor starts a new row marked in
 * creation, the other wraps a loaded row, and save writes the row back.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.math.BigDecimal;
import java.util.Date;

/**
 * A cash invoice whose total was changed at the till (table cash_invoice_exception): what was due,
 * what was taken instead, for which customer, contract and invoice, when and by whom, and the
 * document's note.
 */
public class CashInvoiceException
	implements BusinessObject
{
	/**
	 * Description of the table and its key column, shared by every instance and handed out by
	 * getET.
	 */
	private static EntityTable thisTable = null;

	static
	{
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("cash_invoice_exception", CashInvoiceException.class, pks);
	}

	private JDataRow myRow = null;

	public CashInvoiceException()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public CashInvoiceException(JDataRow dr)
	{
		myRow = dr;
	}

	public int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	public void setNsuk(int value)
	{
		myRow.setInt("nsuk", value);
	}

	public short getDepot()
	{
		return myRow.getshort("depot");
	}

	public void setDepot(short value)
	{
		myRow.setshort("depot", value);
	}

	public String getCust()
	{
		return myRow.getString("cust");
	}

	public void setCust(String value)
	{
		myRow.setString("cust", value);
	}

	public short getLocation()
	{
		return myRow.getshort("location");
	}

	public void setLocation(short value)
	{
		myRow.setshort("location", value);
	}

	public int getContract()
	{
		return myRow.getInt("contract");
	}

	public void setContract(int value)
	{
		myRow.setInt("contract", value);
	}

	/**
	 * Integer rather than int, unlike contract, so the invoice reference can be held as null.
	 */
	public Integer getInvoiceRef()
	{
		return myRow.getInteger("invoice_ref");
	}

	public void setInvoiceRef(Integer value)
	{
		myRow.setInteger("invoice_ref", value);
	}

	public Date getDat()
	{
		return myRow.getDate("dat");
	}

	public void setDat(Date value)
	{
		myRow.setDate("dat", value);
	}

	public Date getTim()
	{
		return myRow.getDate("tim");
	}

	public void setTim(Date value)
	{
		myRow.setDate("tim", value);
	}

	/**
	 * period is a Date column of its own beside dat; the caller sets it, and nothing here derives
	 * it from dat.
	 */
	public Date getPeriod()
	{
		return myRow.getDate("period");
	}

	public void setPeriod(Date value)
	{
		myRow.setDate("period", value);
	}

	public short getOperator()
	{
		return myRow.getshort("operator");
	}

	public void setOperator(short value)
	{
		myRow.setshort("operator", value);
	}

	/**
	 * Due and paid are kept as two columns and their difference is not stored; a reader works it
	 * out, e.g. 120.00 due and 100.00 paid gives 20.00 taken less than due.
	 */
	public BigDecimal getAmountDue()
	{
		return myRow.getBigDecimal("amount_due");
	}

	public void setAmountDue(BigDecimal value)
	{
		myRow.setBigDecimal("amount_due", value);
	}

	public BigDecimal getAmountPaid()
	{
		return myRow.getBigDecimal("amount_paid");
	}

	public void setAmountPaid(BigDecimal value)
	{
		myRow.setBigDecimal("amount_paid", value);
	}

	public int getNote()
	{
		return myRow.getInt("note");
	}

	public void setNote(int value)
	{
		myRow.setInt("note", value);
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

	@Override
	public void save() throws JDataUserException
	{
		myRow.save();
	}
}
