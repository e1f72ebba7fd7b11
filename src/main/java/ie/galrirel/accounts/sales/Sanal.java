package ie.galrirel.accounts.sales;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.common.Period;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.SaleLine;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sales analysis (table sanal): one row per period, account depot (ac_location), customer,
 * product, line location and product type, with the sales value (amount) and quantity of the
 * invoice product lines.
 */
public class Sanal
{
	private Sanal()
	{
	}

	/**
	 * Rebuilds the sanal rows of the period, depot and customer for the product of the line (and
	 * for its original product and customer when these were edited). The totals come from the
	 * stored invoice product lines, except that the lines of the line's own invoice are taken as
	 * they are in memory, so unsaved edits and deletions count and a repeated call is harmless.
	 */
	public static void invoiceChanged(Period period, int depot, String cust, SaleLine line)
	{
		// The cast needs every SaleLine passed in to be a DetailLine; any other kind throws
		// ClassCastException.
		DetailLine detail = (DetailLine)line;
		List<DetailLine> docLines = documentLines(detail);
		String product = detail.getRow().getString("product");
		rebuild(period, depot, cust, product, docLines);
		// Only a stored line has original values. When its product or customer changed, the old
		// combination's rows must be rebuilt too, or they keep this line's former amount.
		if (detail.isPersistent())
		{
			String origProduct = detail.getRow().getOrigString("product");
			String origCust = detail.getRow().getOrigString("cust");
			// With no original customer the current one is used, so the comparison below never
			// meets a null.
			if (origCust == null)
			{
				origCust = cust;
			}
			if (origProduct != null && (!origProduct.equals(product) || !origCust.equals(cust)))
			{
				// Period and depot are taken to be the same for the old product and customer.
				rebuild(period, depot, origCust, origProduct, docLines);
			}
		}
	}

	/** The product lines of the line's invoice as its head holds them, with the line itself in place of its own copy. */
	private static List<DetailLine> documentLines(DetailLine line)
	{
		BusinessDocument head = line.getHead();
		List<DetailLine> lines = new ArrayList<DetailLine>();
		if (head instanceof Ihead && ((Ihead)head).getSaleLines() != null)
		{
			// the head may hold its own copy of the line: the line passed in stands for it
			for (DetailLine l : ((Ihead)head).getSaleLines())
			{
				// This skips the line object itself and any stored copy with the same nsuk, so the
				// line is counted once.
				if (l != line && !(l.isPersistent() && line.isPersistent() && l.getNsuk() == line.getNsuk()))
				{
					lines.add(l);
				}
			}
		}
		lines.add(line);
		return lines;
	}

	private static void rebuild(Period period, int depot, String cust, String product, List<DetailLine> docLines)
	{
		// key: location + product type; value: {amount, qty}
		Map<String, BigDecimal[]> totals = new LinkedHashMap<String, BigDecimal[]>();
		StringBuilder sql = new StringBuilder(
				"select d.location, d.product_type,"
				+ " sum(case when h.doc_type = 'CR' then -d.goods else d.goods end),"
				+ " sum(case when h.doc_type = 'CR' then -d.qty else d.qty end)"
				+ " from iodetail d join ihead h on h.doc_type = d.doc_type and h.location = d.location"
				+ " and h.ref = d.ref and h.cust = d.cust"
				+ " where h.period >= ? and h.period < ? and h.ac_location = ? and h.cust = ? and d.product = ?");
		// Every stored line of the invoice is left out of the query, so its database version is
		// not added on top of its in-memory version. Deleted lines stay excluded, which is how a
		// deletion drops their amount.
		List<Integer> exclude = new ArrayList<Integer>();
		for (DetailLine l : docLines)
		{
			if (l.isPersistent())
			{
				exclude.add(l.getNsuk());
			}
		}
		for (int i = 0; i < exclude.size(); i++)
		{
			// This builds "not in (?,?,...)" with one placeholder per excluded nsuk. With none, no
			// clause is added at all, because an empty in-list is not valid SQL.
			sql.append(i == 0 ? " and d.nsuk not in (?" : ",?");
		}
		if (!exclude.isEmpty())
		{
			sql.append(")");
		}
		sql.append(" group by 1, 2");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = Helper.prepareSP(sql.toString());
			int p = 1;
			ps.setDate(p++, period.getSQLDate());
			ps.setDate(p++, period.addMonths(1).getSQLDate());
			ps.setInt(p++, depot);
			ps.setString(p++, cust);
			ps.setString(p++, product);
			for (Integer nsuk : exclude)
			{
				ps.setInt(p++, nsuk);
			}
			rs = ps.executeQuery();
			while (rs.next())
			{
				// The key is "location|product type", for example "3|1", and is split back apart
				// on insert.
				add(totals, rs.getInt(1) + "|" + rs.getInt(2), rs.getBigDecimal(3), rs.getBigDecimal(4));
			}
			Helper.close(rs);
			rs = null;
			Helper.close(ps);
			ps = null;

			for (DetailLine l : docLines)
			{
				// Deleted lines and lines for another product or customer add nothing.
				if (l.isDeleted() || product == null || !product.equals(l.getRow().getString("product"))
						|| !cust.equals(l.getRow().getString("cust")))
				{
					continue;
				}
				// Credit notes (doc_type CR) count negatively, as they do in the query.
				BigDecimal sign = BigDecimal.valueOf("CR".equals(l.getRow().getString("doc_type")) ? -1 : 1);
				SaleLine sl = (SaleLine)l;
				BigDecimal goods = sl.getGoods() == null ? BigDecimal.ZERO : sl.getGoods();
				BigDecimal qty = sl.getQty() == null ? BigDecimal.ZERO : sl.getQty();
				add(totals, sl.getLocation() + "|" + sl.getProductType(), goods.multiply(sign), qty.multiply(sign));
			}

			// All rows of this period, depot, customer and product are replaced from the totals,
			// so a repeated call gives the same rows.
			ps = Helper.prepareSP("delete from sanal where period = ? and ac_location = ? and cust = ? and product = ?");
			ps.setDate(1, period.getSQLDate());
			ps.setInt(2, depot);
			ps.setString(3, cust);
			ps.setString(4, product);
			ps.executeUpdate();
			Helper.close(ps);
			ps = null;

			for (Map.Entry<String, BigDecimal[]> e : totals.entrySet())
			{
				String[] key = e.getKey().split("\\|");
				ps = Helper.prepareSP("insert into sanal (period, ac_location, location, cust, product, product_type, amount, qty)"
						+ " values (?, ?, ?, ?, ?, ?, ?, ?)");
				ps.setDate(1, period.getSQLDate());
				ps.setInt(2, depot);
				ps.setInt(3, Integer.parseInt(key[0]));
				ps.setString(4, cust);
				ps.setString(5, product);
				ps.setInt(6, Integer.parseInt(key[1]));
				ps.setBigDecimal(7, e.getValue()[0]);
				ps.setBigDecimal(8, e.getValue()[1]);
				ps.executeUpdate();
				Helper.close(ps);
				ps = null;
			}
		}
		catch (SQLException ex)
		{
			throw new JDataRuntimeException("Cannot update the sales analysis for " + product, ex);
		}
		finally
		{
			Helper.close(rs);
			Helper.close(ps);
		}
	}

	private static void add(Map<String, BigDecimal[]> totals, String key, BigDecimal amount, BigDecimal qty)
	{
		BigDecimal[] t = totals.get(key);
		if (t == null)
		{
			t = new BigDecimal[] { BigDecimal.ZERO, BigDecimal.ZERO };
			totals.put(key, t);
		}
		// A null amount or quantity adds zero.
		t[0] = t[0].add(amount == null ? BigDecimal.ZERO : amount);
		t[1] = t[1].add(qty == null ? BigDecimal.ZERO : qty);
	}
}
