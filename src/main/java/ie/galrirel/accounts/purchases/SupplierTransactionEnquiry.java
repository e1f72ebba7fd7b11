package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * The purchase ledger rows of one supplier, optionally only those whose outstanding amount compares
 * with a value (e.g. outstanding &lt;&gt; 0), in the order asked for.
 */
public class SupplierTransactionEnquiry
{
	/**
	 * The only comparisons setOutstandingOp accepts. The operator is pasted into the SQL text, so
	 * anything outside this list is refused before it can get there.
	 */
	private static final List OPERATORS = Arrays.asList(new String[] { "=", "<>", "<", "<=", ">", ">=" });

	private Supplier supplier = null;
	private BigDecimal outstanding = null;
	private String outstandingOp = "=";
	private String orderBy = "pl.ser";

	public void setSupplier(Supplier supplier)
	{
		this.supplier = supplier;
	}

	/**
	 * The outstanding value to compare with, or null for every row.
	 */
	public void setOutstanding(BigDecimal outstanding)
	{
		this.outstanding = outstanding;
	}

	public void setOutstandingOp(String op)
	{
		if (!OPERATORS.contains(op))
			throw new IllegalArgumentException("Unknown comparison " + op);
		this.outstandingOp = op;
	}

	/**
	 * Columns of pledger (alias pl) to order by, e.g. "pl.ser" or "pl.dat, pl.ser".
	 */
	public void setOrderBy(String orderBy)
	{
		// The list is also pasted into the SQL. It must be lower-case column names (letters,
		// underscore, dot), each optionally followed by " asc" or " desc", separated by commas.
		// For example, "pl.dat desc, pl.ser" passes and "pl.dat;" does not.
		if (!orderBy.matches("[a-z_.]+( (asc|desc))?(, *[a-z_.]+( (asc|desc))?)*"))
			throw new IllegalArgumentException("Not a column list: " + orderBy);
		this.orderBy = orderBy;
	}

	/**
	 * The supplier's ledger rows (PurchaseLedger) found; none without a supplier.
	 */
	public List getList()
	{
		// Without a supplier no query runs and the list is empty, never null.
		if (supplier == null)
			return new Vector();
		String sql = "select pl.* from pledger pl where pl.supplier = ?";
		if (outstanding != null)
			sql += " and pl.os " + outstandingOp + " ?";
		sql += " order by " + orderBy;
		PreparedStatement ps = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement(sql);
			ps.setString(1, supplier.getCod());
			if (outstanding != null)
				ps.setBigDecimal(2, outstanding.setScale(2, BigDecimal.ROUND_HALF_UP));
			return PurchaseLedger.getET().buildListFromPS(ps);
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error listing the transactions of supplier " + supplier.getCod(), e);
		}
		finally
		{
			Helper.close(ps);
		}
	}
}
