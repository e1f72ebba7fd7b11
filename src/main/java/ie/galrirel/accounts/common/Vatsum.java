package ie.galrirel.accounts.common;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The VAT summary (table vatsum): goods and VAT totals per VAT code, ledger ("S" sales, "P"
 * purchases), transaction type and period.
 */
public class Vatsum
{
	private Vatsum()
	{
	}

	/**
	 * Adds the goods and VAT to the summary row of the VAT code, period, transaction type and
	 * ledger, making the row when there is none yet. Negative amounts take a summary back.
	 */
	public static void addVatSummary(int vatCode, Period period, int transType, String ledger,
			BigDecimal goods, BigDecimal vat)
	{
		// Both amounts are rounded to 2 places first, so the update and the insert add the same
		// figures; null counts as zero.
		goods = goods == null ? Helper.ZERO : goods.setScale(2, BigDecimal.ROUND_HALF_UP);
		vat = vat == null ? Helper.ZERO : vat.setScale(2, BigDecimal.ROUND_HALF_UP);
		PreparedStatement ps = null;
		try
		{
			// The update comes first; the insert runs only when no row matched the key.
			ps = DBConnection.getConnection().prepareStatement(
					"update vatsum set goods = goods + ?, vat = vat + ? "
							+ "where cod = ? and ledger = ? and trans = ? and period = ?");
			ps.setBigDecimal(1, goods);
			ps.setBigDecimal(2, vat);
			ps.setInt(3, vatCode);
			ps.setString(4, ledger);
			ps.setInt(5, transType);
			ps.setDate(6, period.getSQLDate());
			int updated = ps.executeUpdate();
			// Closed before the insert is prepared; ps is nulled so the finally block does not
			// close it a second time.
			Helper.close(ps);
			ps = null;
			if (updated == 0)
			{
				ps = DBConnection.getConnection().prepareStatement(
						"insert into vatsum (cod, ledger, trans, period, goods, vat) values (?, ?, ?, ?, ?, ?)");
				ps.setInt(1, vatCode);
				ps.setString(2, ledger);
				ps.setInt(3, transType);
				ps.setDate(4, period.getSQLDate());
				ps.setBigDecimal(5, goods);
				ps.setBigDecimal(6, vat);
				ps.executeUpdate();
			}
		}
		catch (SQLException e)
		{
			// SQL failures are rethrown unchecked, so callers need no throws clause.
			throw new JDataRuntimeException("Cannot add to the VAT summary of code " + vatCode, e);
		}
		finally
		{
			Helper.close(ps);
		}
	}
}
