package ie.galrirel.accounts.sales;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.common.Period;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.DetailLine;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Customer turnover (table turnover): one row per depot, customer (cod), period (its first day)
 * and type (typ: 1 hire, 2 sales, 3 disposals, as rptCustomerTurnover reads them), with the goods
 * value (amount) of the customer's invoice lines of that type in that period, credit notes
 * counting negative.
 */
public class Turnover
{
	private static final String[] DETAIL_TABLES = { "ihdetail", "iodetail", "iddetail" };

	private Turnover()
	{
	}

	/**
	 * Brings the turnover row of the document's depot, customer, period and line type up to date
	 * after a change to one of its lines. The stored lines of other invoices are summed from the database
	 * and the document's own lines are taken as they are in memory (deleted ones left out), times
	 * sign (1 for an invoice, -1 for a credit note), so the row is right whether or not the
	 * document is saved yet, and a repeated call is harmless.
	 */
	public static void dxTurnover(BusinessDocument doc, DetailLine line, int sign)
	{
		Period period = new Period(doc.getPeriod());
		int depot = doc.getDepot();
		String cust = doc.getCust();

		List<List<Integer>> exclude = new ArrayList<List<Integer>>();
		List<DetailLine> docLines = new ArrayList<DetailLine>();
		if (doc instanceof Ihead)
		{
			Ihead ihead = (Ihead)doc;
			addLines(docLines, exclude, ihead.getRentalLines());
			addLines(docLines, exclude, ihead.getSaleLines());
			addLines(docLines, exclude, ihead.getDisposals());
		}
		else
		{
			// Other documents have no lines of their own to leave out, but exclude still needs one
			// list per detail table so that exclude.get(table) can be indexed.
			for (int i = 0; i < DETAIL_TABLES.length; i++)
			{
				exclude.add(new ArrayList<Integer>());
			}
		}
		// the line passed in stands for the document's own copy of it
		for (int i = docLines.size() - 1; i >= 0; i--)
		{
			DetailLine l = docLines.get(i);
			// Matches the same object, or the same stored line (same nsuk and class) held as
			// another object; it is dropped so the line passed in is counted once.
			if (l == line || (l.isPersistent() && line.isPersistent() && l.getNsuk() == line.getNsuk()
					&& l.getClass() == line.getClass()))
			{
				docLines.remove(i);
			}
		}
		docLines.add(line);
		int table = tableOf(line);
		// The line's stored key is left out of the database sum because its amount is taken from
		// memory; the contains check stops the key from being bound twice.
		if (table >= 0 && line.isPersistent() && !exclude.get(table).contains(line.getNsuk()))
		{
			exclude.get(table).add(line.getNsuk());
		}

		BigDecimal amount = BigDecimal.ZERO;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			for (int t = 0; t < DETAIL_TABLES.length; t++)
			{
				// Only the changed line's table is summed, as each table feeds its own turnover
				// type.
				if (t != table)
				{
					continue;
				}
				// Credit notes (doc_type CR) count negative; the period bounds run from its first
				// day up to, not including, the first day of the next month.
				StringBuilder sql = new StringBuilder(
						"select sum(case when h.doc_type = 'CR' then -d.goods else d.goods end) from ")
						.append(DETAIL_TABLES[t])
						.append(" d join ihead h on h.doc_type = d.doc_type and h.location = d.location")
						.append(" and h.ref = d.ref and h.cust = d.cust")
						.append(" where h.period >= ? and h.period < ? and h.ac_location = ? and h.cust = ?");
				List<Integer> ex = exclude.get(t);
				for (int i = 0; i < ex.size(); i++)
				{
					// One placeholder per excluded key; three keys give " and d.nsuk not in
					// (?,?,?)". With no keys the clause is left out, because "not in ()" is not
					// valid SQL.
					sql.append(i == 0 ? " and d.nsuk not in (?" : ",?");
				}
				if (!ex.isEmpty())
				{
					sql.append(")");
				}
				ps = Helper.prepareSP(sql.toString());
				int p = 1;
				ps.setDate(p++, period.getSQLDate());
				ps.setDate(p++, period.addMonths(1).getSQLDate());
				ps.setInt(p++, depot);
				ps.setString(p++, cust);
				for (Integer nsuk : ex)
				{
					ps.setInt(p++, nsuk);
				}
				rs = ps.executeQuery();
				// A sum over no rows is null, which leaves amount unchanged.
				if (rs.next() && rs.getBigDecimal(1) != null)
				{
					amount = amount.add(rs.getBigDecimal(1));
				}
				Helper.close(rs);
				rs = null;
				Helper.close(ps);
				ps = null;
			}

			for (DetailLine l : docLines)
			{
				if (!l.isDeleted() && l.getGoods() != null && tableOf(l) == table)
				{
					// sign applies only to the document's own lines; stored invoices get their
					// sign from the query's case.
					amount = amount.add(l.getGoods().multiply(BigDecimal.valueOf(sign)));
				}
			}

			// Update first and insert only when no row matched. The type stored is the table index
			// plus one, so hire is 1.
			ps = Helper.prepareSP("update turnover set amount = ? where depot = ? and cod = ? and period = ? and typ = ?");
			ps.setBigDecimal(1, amount);
			ps.setInt(2, depot);
			ps.setString(3, cust);
			ps.setDate(4, period.getSQLDate());
			ps.setInt(5, table + 1);
			int updated = ps.executeUpdate();
			Helper.close(ps);
			ps = null;
			if (updated == 0)
			{
				ps = Helper.prepareSP("insert into turnover (depot, cod, period, amount, typ) values (?, ?, ?, ?, ?)");
				ps.setInt(1, depot);
				ps.setString(2, cust);
				ps.setDate(3, period.getSQLDate());
				ps.setBigDecimal(4, amount);
				ps.setInt(5, table + 1);
				ps.executeUpdate();
			}
		}
		catch (SQLException ex)
		{
			throw new JDataRuntimeException("Cannot update the turnover of " + cust, ex);
		}
		finally
		{
			Helper.close(rs);
			Helper.close(ps);
		}
	}

	/** The index in DETAIL_TABLES of the line's table (the turnover type less one); -1 for another line. */
	private static int tableOf(DetailLine line)
	{
		return line instanceof InvoiceHireDetail ? 0 : line instanceof InvoiceProductDetail ? 1
				: line instanceof InvoiceDisposalDetail ? 2 : -1;
	}

	/** Adds a document's lines of one detail table, and their stored keys to leave out of the sums. */
	private static void addLines(List<DetailLine> docLines, List<List<Integer>> exclude, List<? extends DetailLine> lines)
	{
		List<Integer> keys = new ArrayList<Integer>();
		if (lines != null)
		{
			for (DetailLine l : lines)
			{
				docLines.add(l);
				if (l.isPersistent())
				{
					keys.add(l.getNsuk());
				}
			}
		}
		exclude.add(keys);
	}
}
