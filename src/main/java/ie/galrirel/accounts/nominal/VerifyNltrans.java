/*
 * Works on the nominal transactions of one batch, named by the source and batch fields, which must
 * be set before any query. The creditors and debtors checkers set them from a ledger transaction
 * and then compare totals. repairNominalBatchPeriod rewrites the period of both nltrans and
 * nlbatch inside one named transaction and commits only when both updates finish. getAccountTotal
 * and getLedgerTotal sum the batch's amounts and return zero, not null, when no rows match.
 */
package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Checks and repairs the nominal transactions of one batch (source and batch number).
 */
public class VerifyNltrans
{
	/**
	 * Shared with subclasses, which log mismatching totals through it.
	 */
	protected static final Logger logger = Logger.getLogger(VerifyNltrans.class);

	protected String source = null;

	/**
	 * Zero until setBatch is called, and every query binds whatever value is set.
	 */
	protected int batch = 0;

	public VerifyNltrans()
	{
	}

	public void setSource(String source)
	{
		this.source = source;
	}

	public String getSource()
	{
		return source;
	}

	public void setBatch(int batch)
	{
		this.batch = batch;
	}

	public int getBatch()
	{
		return batch;
	}

	/**
	 * Moves the batch and all its transactions into another period, in one transaction.
	 */
	public void repairNominalBatchPeriod(Period period)
	{
		String tname = "change batch period";
		DBConnection.startTransaction(tname);
		// Stays false if either update throws, so the finally block rolls both updates back
		// together.
		boolean success = false;
		PreparedStatement ps = null;
		try
		{
			Connection c = DBConnection.getConnection();
			ps = c.prepareStatement("update nltrans set period = ? where source = ? and batch = ?");
			ps.setDate(1, period.getSQLDate());
			ps.setString(2, source);
			ps.setInt(3, batch);
			ps.executeUpdate();
			// Closes the first statement before ps is reused, because the finally block closes
			// only the last one.
			Helper.close(ps);
			ps = c.prepareStatement("update nlbatch set period = ? where source = ? and seq = ?");
			ps.setDate(1, period.getSQLDate());
			ps.setString(2, source);
			ps.setInt(3, batch);
			ps.executeUpdate();
			success = true;
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
		finally
		{
			Helper.close(ps);
			DBConnection.commitOrRollback(tname, success);
		}
	}

	/** The total posted to a nominal account in the batch. */
	public BigDecimal getAccountTotal(String nominalCode)
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			// coalesce turns the null sum of an empty match into 0, so a nominal with no postings
			// in the batch totals 0, not null.
			ps = DBConnection.getConnection().prepareStatement(
				"select coalesce(sum(amount), 0) from nltrans where source = ? and batch = ? and cod = ?");
			ps.setString(1, source);
			ps.setInt(2, batch);
			ps.setString(3, nominalCode);
			rs = ps.executeQuery();
			// An aggregate query without grouping always yields one row, so the result of next is
			// not checked.
			rs.next();
			return rs.getBigDecimal(1);
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
		finally
		{
			Helper.close(rs);
			Helper.close(ps);
		}
	}

	/** The total of one ledger table's amounts in the batch (sledger or pledger). */
	protected BigDecimal getLedgerTotal(String table)
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			// Only source and batch are bound parameters, and the table argument is joined into
			// the SQL text as the table name.
			ps = DBConnection.getConnection().prepareStatement(
				"select coalesce(sum(amount), 0) from " + table + " where source = ? and batch = ?");
			ps.setString(1, source);
			ps.setInt(2, batch);
			rs = ps.executeQuery();
			rs.next();
			return rs.getBigDecimal(1);
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
		finally
		{
			Helper.close(rs);
			Helper.close(ps);
		}
	}
}
