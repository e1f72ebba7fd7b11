/*
 * Loads, edits and saves one lodgement row through its JDataRow, and gathers what was lodged under
 * it by querying sledger and cash on the lodgement's cod. getSledgerItemsTM and
 * getAdjustmentItemsTM turn those rows into table models with Exclude unticked and the row objects
 * kept in shadow columns. getLodgementTM builds on getSledgerItemsTM, copying its visible columns
 * and appending the cash adjustments in the same layout. Each of these queries the database again
 * on every call.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.PointOfHireUI.AbstractPayment;
import ie.galrirel.common.DCSTableModel;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * A lodgement to the bank (table lodgement, numbered by cod): the payments and cash adjustments
 * lodged together under one nominal batch (source and batch), with its date, period, reference
 * and total amount.
 */
public class Lodgement
	implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		// The key is a single int column, which is why findbyPK wraps its argument in an Integer.
		String[] pks = { "cod" };
		thisTable = new EntityTable("lodgement", Lodgement.class, pks);
	}

	private JDataRow myRow = null;

	/**
	 * Starts a fresh row marked in creation, whereas the other constructor wraps a row it is
	 * given.
	 */
	public Lodgement()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public Lodgement(JDataRow dr)
	{
		myRow = dr;
	}

	/**
	 * The lodgement of the number.
	 * @throws JDataNotFoundException when there is none
	 */
	public static final Lodgement findbyPK(int cod)
	{
		return (Lodgement) thisTable.loadbyPK(Integer.valueOf(cod));
	}

	/**
	 * The sales ledger transactions lodged under this lodgement, by date.
	 */
	public Collection<Sledger> getSledgers()
	{
		// cod is an int, so putting it into the SQL text cannot change the statement's shape;
		// ordering by dat then tim gives the row order of the table models.
		return loadList(Sledger.getET(), "select * from sledger where lodgement = " + getCod() + " order by dat, tim");
	}

	/**
	 * The cash adjustments lodged under this lodgement, by date.
	 */
	public Collection<Cash> getCashAdjustments()
	{
		return loadList(Cash.getET(), "select * from cash where lodgement = " + getCod() + " order by dat, tim");
	}

	/**
	 * The cast to T is unchecked, so the table must build objects of T; a wrong type fails with
	 * ClassCastException only when a caller uses an element as T.
	 */
	private static <T> List<T> loadList(EntityTable table, String sql)
	{
		List<T> list = new ArrayList<T>();
		for (Object o : table.buildListFromSQL(sql))
		{
			list.add((T) o);
		}
		return list;
	}

	/**
	 * The lodged transactions in the columns of a new lodgement (Amount is column 8); shadow
	 * column 0 holds the Sledger and shadow column 1 its cash nominal account.
	 */
	public DCSTableModel getSledgerItemsTM()
	{
		// Column order is relied on: getLodgementTM copies these by index and writes its
		// adjustment rows in the same eleven slots, Exclude at 0 through Operator at 10, with
		// Amount at 8.
		final String[] columns = { "Exclude", "Date", "Time", "Description", "Reference", "Customer", "Contract",
			"Invoice", "Amount", "Method", "Operator" };
		final Class[] types = { Boolean.class, Date.class, String.class, String.class, String.class, String.class,
			String.class, String.class, BigDecimal.class, String.class, String.class };
		final String[] shadowColumns = { "Sledger", "Cash Nominal" };
		final Class[] shadowTypes = { Sledger.class, String.class };
		DCSTableModel tm = new DCSTableModel(columns, types, shadowColumns, shadowTypes);
		SimpleDateFormat time = new SimpleDateFormat("HH:mm");
		for (Sledger sl : getSledgers())
		{
			String cust;
			try
			{
				// An unknown customer still gives a row: the name falls back to the raw account
				// code.
				cust = Customer.getNameDepotCode(sl.getDepot(), sl.getCod());
			}
			catch (JDataNotFoundException e)
			{
				cust = sl.getCod();
			}
			// A null amount counts as zero; the amount is then negated for display, so a ledger
			// amount of -50.00 shows as 50.00.
			BigDecimal amount = sl.getAmount() == null ? BigDecimal.ZERO : sl.getAmount();
			// The values must match the columns array one for one; a missing time shows as an
			// empty string and a missing cash invoice leaves Invoice null.
			Object[] visible = { Boolean.FALSE, sl.getDat(), sl.getTim() == null ? "" : time.format(sl.getTim()),
				SalesType.getDescription(sl.getTyp()), sl.getRef(), cust, sl.getContract(),
				sl.isnullCashInvoice() ? null : String.valueOf(sl.getCashInvoice()), amount.negate(),
				AbstractPayment.getPaymentMethod(sl.getInvtype()), String.valueOf(sl.getOperator()) };
			// Shadow values travel with the row without being displayed, so a caller reading a row
			// can reach the Sledger and its cash nominal.
			Object[] shadow = { sl, sl.getCashNominal() };
			tm.addDataRow(visible, shadow);
		}
		return tm;
	}

	/**
	 * The lodged cash adjustments; shadow column 0 holds the Cash.
	 */
	public DCSTableModel getAdjustmentItemsTM()
	{
		final String[] columns = { "Exclude", "Date", "Time", "Description", "Amount" };
		final Class[] types = { Boolean.class, Date.class, String.class, String.class, BigDecimal.class };
		final String[] shadowColumns = { "Cash" };
		final Class[] shadowTypes = { Cash.class };
		DCSTableModel tm = new DCSTableModel(columns, types, shadowColumns, shadowTypes);
		SimpleDateFormat time = new SimpleDateFormat("HH:mm");
		for (Cash ca : getCashAdjustments())
		{
			// Cash amounts are shown as stored, without the negation applied to ledger amounts.
			Object[] visible = { Boolean.FALSE, ca.getDat(), ca.getTim() == null ? "" : time.format(ca.getTim()),
				ca.getDescription(), ca.getAmount() };
			tm.addDataRow(visible, new Object[] { ca });
		}
		return tm;
	}

	public int getCod()
	{
		return myRow.getInt("cod");
	}

	public void setCod(int value)
	{
		myRow.setInt("cod", value);
	}

	public Date getDat()
	{
		return myRow.getDate("dat");
	}

	public void setDat(Date value)
	{
		myRow.setDate("dat", value);
	}

	public Date getPeriod()
	{
		return myRow.getDate("period");
	}

	public void setPeriod(Date value)
	{
		myRow.setDate("period", value);
	}

	public String getSource()
	{
		return myRow.getString("source");
	}

	public void setSource(String value)
	{
		myRow.setString("source", value);
	}

	public int getBatch()
	{
		return myRow.getInt("batch");
	}

	public void setBatch(int value)
	{
		myRow.setInt("batch", value);
	}

	public String getReference()
	{
		return myRow.getString("reference");
	}

	public void setReference(String value)
	{
		myRow.setString("reference", value);
	}

	public BigDecimal getAmount()
	{
		return myRow.getBigDecimal("amount");
	}

	public void setAmount(BigDecimal value)
	{
		myRow.setBigDecimal("amount", value);
	}

	public short getLocation()
	{
		return myRow.getshort("location");
	}

	public void setLocation(short value)
	{
		myRow.setshort("location", value);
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
	 * The lodgement's lines for its reports, in the visible columns of a new lodgement's
	 * transactions (Amount is column 8, money in positive): each lodged payment, then each cash
	 * adjustment.
	 */
	public DCSTableModel getLodgementTM()
	{
		// Column names and classes are copied from the sledger model so both stay in step; the new
		// model is built without shadow columns, so the Sledger objects are not carried over.
		DCSTableModel items = getSledgerItemsTM();
		String[] columns = new String[items.getColumnCount()];
		Class[] types = new Class[items.getColumnCount()];
		for (int c = 0; c < columns.length; c++)
		{
			columns[c] = items.getColumnName(c);
			types[c] = items.getColumnClass(c);
		}
		DCSTableModel tm = new DCSTableModel(columns, types);
		for (int i = 0; i < items.getRowCount(); i++)
		{
			Object[] row = new Object[columns.length];
			for (int c = 0; c < columns.length; c++)
			{
				row[c] = items.getValueAt(i, c);
			}
			tm.addDataRow(row);
		}
		SimpleDateFormat time = new SimpleDateFormat("HH:mm");
		for (Cash ca : getCashAdjustments())
		{
			// An adjustment fills the same eleven columns: its nominal goes under Reference,
			// Customer, Contract and Invoice are blank, Method reads Adjustment and the amount is
			// not negated.
			tm.addDataRow(new Object[] { Boolean.FALSE, ca.getDat(), ca.getTim() == null ? "" : time.format(ca.getTim()),
				ca.getDescription(), ca.getNominal(), "", "", "", ca.getAmount(), "Adjustment", String.valueOf(ca.getOperator()) });
		}
		return tm;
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
