package ie.galrirel.accounts.sales.vatcashbasis;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * VAT on the cash basis: the VAT of sales invoices and credit notes in proportion to the amounts
 * allocated to them (paid or credited) in the periods chosen. For a payment of 50 against an
 * invoice of 100 carrying 20 VAT, the VAT accounted is 10. With a VAT rate chosen only the VAT of
 * the invoice lines of that rate counts.
 */
public class ProcessVatOnCashBasis extends AbstractEnquiryProcess
{
	private static final String[] COLUMNS = { "Customer Code", "Customer Name", "Reference", "Type", "Invoice Date",
		"Allocation Period", "Invoice Total", "Invoice VAT", "Allocated", "VAT Paid" };
	private static final Class[] CLASSES = { String.class, String.class, Integer.class, String.class, Date.class,
		Date.class, BigDecimal.class, BigDecimal.class, BigDecimal.class, BigDecimal.class };

	private Period fromPeriod = null;
	private Period toPeriod = null;
	private Vat vatRate = null;
	private final List<Object[]> rows = new ArrayList<Object[]>();

	public void setFromPeriod(Period fromPeriod)
	{
		this.fromPeriod = fromPeriod;
	}

	public void setToPeriod(Period toPeriod)
	{
		this.toPeriod = toPeriod;
	}

	/** The VAT rate to report on; an empty Vat (code 0) or null for all rates. */
	public void setVatRate(Vat vatRate)
	{
		this.vatRate = vatRate;
	}

	private boolean isRateChosen()
	{
		return vatRate != null && vatRate.getCod() != 0;
	}

	@Override
	public TableModel getTM()
	{
		thisTM = new DCSTableModel(COLUMNS, CLASSES);
		return thisTM;
	}

	@Override
	protected String buildSQL()
	{
		// Empty because the statement is built and bound in prepareSQL.
		return "";
	}

	private static String rateVat(String table)
	{
		return "(select coalesce(sum(d.vat), 0) from " + table + " d where d.location = ih.location and d.cust = ih.cust"
			+ " and d.ref = ih.ref and d.doc_type = ih.doc_type and d.vcode = ?)";
	}

	@Override
	protected PreparedStatement prepareSQL()
	{
		// Each run starts from no rows. addDataRow collects them until
		// populateTableModelFromVatOnCashBasisResultBeans copies them.
		rows.clear();
		// With a rate chosen, an invoice's VAT is that rate's VAT summed over its hire, sale and
		// disposal lines. That adds three placeholders before the period bounds.
		String vat = isRateChosen() ? "(" + rateVat("ihdetail") + " + " + rateVat("iodetail") + " + " + rateVat("iddetail") + ")"
			: "ih.vat";
		String sql = "select sl.cod, c.nam, ih.ref, ih.doc_type, ih.dat, p.period, ih.tot, " + vat + " as rate_vat, ee.amount"
			+ " from sallocee ee"
			+ " join sallocper p on (p.allocation = ee.allocation)"
			+ " join sledger sl on (sl.ser = ee.ee)"
			+ " join ihead_chead_sled ics on (ics.sledger_ser = sl.ser)"
			+ " join ihead ih on (ih.nsuk = ics.ihead_id)"
			+ " left outer join cust c on (c.depot = sl.depot and c.cod = sl.cod)"
			+ " where sl.typ in (2, 12) and p.period >= ? and p.period <= ?"
			+ " order by sl.cod, ih.ref, p.period";
		try
		{
			PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql);
			int i = 1;
			if (isRateChosen())
			{
				// One binding per rateVat subquery, in the order they appear in the SQL, before
				// the two period bounds.
				for (int t = 0; t < 3; t++)
				{
					ps.setInt(i++, vatRate.getCod());
				}
			}
			// A missing from or to period leaves that end open, with 1900-01 and 2999-12 standing
			// as the outer bounds.
			ps.setDate(i++, (fromPeriod == null ? new Period("1900-01") : fromPeriod).getSQLDate());
			ps.setDate(i++, (toPeriod == null ? new Period("2999-12") : toPeriod).getSQLDate());
			return ps;
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
	}

	/**
	 * Columns as selected: cod, nam, ref, doc_type, dat, period, tot, rate_vat, allocated.
	 */
	@Override
	public void addDataRow(Object[] row, ResultSetMetaData metaData)
	{
		BigDecimal tot = (BigDecimal) row[6];
		// The sum is read through its text form whatever numeric type the driver returns.
		BigDecimal rateVat = row[7] == null ? BigDecimal.ZERO : new BigDecimal(row[7].toString());
		BigDecimal allocated = (BigDecimal) row[8];
		BigDecimal vatPaid = BigDecimal.ZERO.setScale(2);
		// A zero or missing total, or a missing allocation, leaves VAT paid at 0.00 instead of
		// dividing by zero.
		if (tot != null && tot.signum() != 0 && allocated != null)
		{
			// Dividing by the absolute total makes the sign follow the allocation. Allocated 50,
			// VAT 20 and total 100 give 50 × 20 / 100 = 10.00, and a total of -100 gives the same
			// 10.00, rounded half up to 2 places.
			vatPaid = allocated.multiply(rateVat).divide(tot.abs(), 2, BigDecimal.ROUND_HALF_UP);
		}
		String docType = row[3] == null ? "" : row[3].toString().trim();
		// Any doc_type other than CR, blank included, shows as Invoice.
		rows.add(new Object[] { row[0], row[1], row[2] == null ? null : Integer.valueOf(((Number) row[2]).intValue()),
			"CR".equalsIgnoreCase(docType) ? "Credit Note" : "Invoice", row[4], row[5], tot, rateVat, allocated, vatPaid });
	}

	/**
	 * Fills the table model (made by getTM) with the rows of the last run.
	 */
	public void populateTableModelFromVatOnCashBasisResultBeans()
	{
		// Builds the model if getTM has not run. Rows are appended, so call getTM first for an
		// empty table.
		if (thisTM == null)
		{
			getTM();
		}
		for (Object[] row : rows)
		{
			thisTM.addDataRow(row);
		}
	}
}
