package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * The remittance advice sent to a supplier with a payment: the invoices and credit notes the
 * payment was allocated to, with the supplier's name and address.
 */
public class rptRemittanceAdvice extends DCSReportJfree8
{
	/**
	 * HEADS and CLASSES pair column by column. Both queries select their six columns in this same
	 * order.
	 */
	private static final String[] HEADS = { "Date", "Reference", "Your Ref", "Original", "Discount", "Paid" };
	private static final Class[] CLASSES = { Date.class, String.class, String.class, BigDecimal.class, BigDecimal.class, BigDecimal.class };

	/** The rows allocated to a payment (the payment is the allocator). */
	private static final String SQL_BY_ALLOCATOR =
		"select pl.dat, pl.ref, pl.your_ref, pl.amount, coalesce(ae.discount, 0) as discount, ae.amount as paid "
		+ "from pallocer ar join pallocee ae on ae.allocation = ar.allocation join pledger pl on pl.ser = ae.ee "
		+ "where ar.er = ? order by pl.dat, pl.ser";

	/** The rows that paid an invoice (the invoice is the allocatee). */
	private static final String SQL_BY_ALLOCATEE =
		"select pl.dat, pl.ref, pl.your_ref, pl.amount, 0 as discount, -ar.amount as paid "
		+ "from pallocee ae join pallocer ar on ar.allocation = ae.allocation join pledger pl on pl.ser = ar.er "
		+ "where ae.ee = ? order by pl.dat, pl.ser";

	public rptRemittanceAdvice()
	{
		setXMLFile();
		setReportAbbreviatedName();
	}

	public void setXMLFile()
	{
		super.setXMLFile("/ie/galrirel/accounts/purchases/RemittanceAdvice.xml");
	}

	public String getReportName()
	{
		return "Remittance Advice";
	}

	/**
	 * Fills the report with the allocations of the ledger row: for a payment (or other allocating
	 * row) the rows it paid, for an invoice the rows that paid it.
	 */
	public void getAllocations(int ser, int typ)
	{
		// The row itself is read first; it supplies the supplier, date, reference and amount
		// properties.
		PurchaseLedger pl = PurchaseLedger.findbyPK(new Integer(ser));
		// Invoices and journal debits are treated as allocatees (listing the rows that paid them).
		// Every other type is treated as an allocator (listing the rows it paid).
		boolean allocator = typ != PurchaseType.INVOICE.transTypeNumber() && typ != PurchaseType.JOURNAL_DEBIT.transTypeNumber();
		DCSTableModel model = new DCSTableModel(HEADS, CLASSES);
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement(allocator ? SQL_BY_ALLOCATOR : SQL_BY_ALLOCATEE);
			// Depending on the query chosen, ser binds either ar.er or ae.ee.
			ps.setInt(1, ser);
			rs = ps.executeQuery();
			while (rs.next())
			{
				model.addDataRow(new Object[] { rs.getDate(1), rs.getString(2), rs.getString(3), rs.getBigDecimal(4),
					rs.getBigDecimal(5), rs.getBigDecimal(6) });
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error reading the allocations of " + ser, e);
		}
		finally
		{
			Helper.close(rs);
			Helper.close(ps);
		}
		setTableModel(model);
		addSupplier(pl.getSupplier());
		addProperty("Payment Date", pl.getDat());
		addProperty("Payment Ref", pl.getRef());
		// The amount is shown without its sign, e.g. -250.00 prints as 250.00. A null stays null.
		addProperty("Payment Amount", pl.getAmount() == null ? null : pl.getAmount().abs());
	}

	/**
	 * Fills the report from the rows of an ad hoc remittance (ProcessRemittance's table: Code, Name,
	 * Method, Date, Period, Ref, SupplierRef, Amount, OS, Excluded) of one supplier, leaving out the
	 * excluded rows.
	 */
	public void generateAdHocReport(DCSTableModel rows, String supplier)
	{
		DCSTableModel model = new DCSTableModel(HEADS, CLASSES);
		// The total starts at 0.00 with scale 2, so an empty report shows 0.00.
		BigDecimal total = BigDecimal.valueOf(0, 2);
		for (int row = 0; row < rows.getRowCount(); row++)
		{
			// Codes are compared trimmed. A null supplier matches no row.
			if (supplier == null || !supplier.trim().equals(String.valueOf(rows.getValueAt(row, 0)).trim()))
				continue;
			// Column 9 is Excluded. Only Boolean.TRUE skips a row; a null there counts as
			// included.
			if (Boolean.TRUE.equals(rows.getValueAt(row, 9)))
				continue;
			// Column 8 is OS, and the outstanding amount is reported as paid with a discount of
			// 0.00. A null OS still adds the row but adds nothing to the total.
			BigDecimal os = (BigDecimal) rows.getValueAt(row, 8);
			// Columns 3, 5, 6 and 7 are Date, Ref, SupplierRef and Amount.
			model.addDataRow(new Object[] { rows.getValueAt(row, 3), rows.getValueAt(row, 5), rows.getValueAt(row, 6),
				rows.getValueAt(row, 7), BigDecimal.valueOf(0, 2), os });
			if (os != null)
				total = total.add(os);
		}
		setTableModel(model);
		addSupplier(supplier);
		// An ad hoc run has no payment row, so today's date and an empty reference are used.
		addProperty("Payment Date", new Date());
		addProperty("Payment Ref", "");
		addProperty("Payment Amount", total);
	}

	private void addSupplier(String code)
	{
		try
		{
			Supplier supplier = Supplier.findbyPK(code);
			addProperty("Supplier Code", supplier.getCod());
			addProperty("Supplier Name", supplier.getNam());
			addProperty("Address1", supplier.getAddr1());
			addProperty("Address2", supplier.getAddr2());
			addProperty("Address3", supplier.getAddr3());
			addProperty("Address4", supplier.getAddr4());
		}
		catch (JDataNotFoundException e)
		{
			addProperty("Supplier Code", code);
		}
	}
}
