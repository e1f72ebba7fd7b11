package ie.galrirel.accounts.sales;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.common.Period;
import ie.torletec.hire.BusinessDocument;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hire analysis (table hanal): one row per period, account depot (ac_location), customer, plant
 * description (cod), line location and cross hire flag, with the hire revenue (cm_sales) and
 * quantity of the invoice hire lines. A cross hire is a line on plant reference '9'.
 */
public class Hanal
{
	/** Plant reference that marks a cross-hired item. */
	private static final String CROSS_HIRE_REF = "9";

	/**
	 * Only static methods; no instances.
	 */
	private Hanal()
	{
	}

	/**
	 * Rebuilds the hanal rows of the period, depot and customer for the plant description of the
	 * line (and for its original plant description and customer when these were edited). The
	 * totals are taken from the stored invoice hire lines, except that the lines of the line's own
	 * invoice are taken as they are in memory, so unsaved edits and deletions count and calling
	 * this twice for the same change gives the same rows.
	 */
	public static void invoiceChanged(Period period, int depot, String cust, InvoiceHireDetail line)
	{
		// The lines are gathered once and used for both rebuilds, so both see the same in-memory
		// state.
		List<InvoiceHireDetail> docLines = documentLines(line);
		rebuild(period, depot, cust, line.getPdesc(), docLines);
		// Only a saved line has original values to undo; a new line has no old rows to rebuild.
		if (line.isPersistent())
		{
			String origPdesc = line.getRow().getOrigString("plant_desc");
			String origCust = line.getRow().getOrigString("cust");
			// With no original customer, the current one is used, so the equals test below has a
			// value to compare.
			if (origCust == null)
			{
				origCust = cust;
			}
			// When the plant description or customer was edited, the rows under the old pair still
			// count this line. Rebuilding them takes it out, because its current values no longer
			// match.
			if (origPdesc != null && (!origPdesc.equals(line.getPdesc()) || !origCust.equals(cust)))
			{
				rebuild(period, depot, origCust, origPdesc, docLines);
			}
		}
	}

	/** The hire lines of the line's invoice as its head holds them, with the line itself in place of its own copy. */
	private static List<InvoiceHireDetail> documentLines(InvoiceHireDetail line)
	{
		BusinessDocument head = line.getHead();
		List<InvoiceHireDetail> lines = new ArrayList<InvoiceHireDetail>();
		if (head instanceof Ihead && ((Ihead)head).getRentalLines() != null)
		{
			// the head may hold its own copy of the line: the line passed in stands for it
			for (InvoiceHireDetail l : ((Ihead)head).getRentalLines())
			{
				// Skips the line itself and any saved copy with the same nsuk, so the line is
				// counted only once.
				if (l != line && !(l.isPersistent() && line.isPersistent() && l.getNsuk() == line.getNsuk()))
				{
					lines.add(l);
				}
			}
		}
		// The line is always added, even when the head holds no hire lines.
		lines.add(line);
		return lines;
	}

	private static void rebuild(Period period, int depot, String cust, String pdesc, List<InvoiceHireDetail> docLines)
	{
		// key: location + cross hire flag; value: {revenue, qty}
		Map<String, BigDecimal[]> totals = new LinkedHashMap<String, BigDecimal[]>();
		StringBuilder sql = new StringBuilder(
				"select d.location, case when d.plant_ref = ? then 'Y' else 'N' end as cross_hire,"
				+ " sum(case when h.doc_type = 'CR' then -d.goods else d.goods end),"
				+ " sum(case when h.doc_type = 'CR' then -d.qty else d.qty end)"
				+ " from ihdetail d join ihead h on h.doc_type = d.doc_type and h.location = d.location"
				+ " and h.ref = d.ref and h.cust = d.cust"
				+ " where h.period >= ? and h.period < ? and h.ac_location = ? and h.cust = ? and d.plant_desc = ?");
		// Saved lines of this invoice are left out of the query and counted from memory instead,
		// so no line is counted twice.
		List<Integer> exclude = new ArrayList<Integer>();
		for (InvoiceHireDetail l : docLines)
		{
			if (l.isPersistent())
			{
				exclude.add(l.getNsuk());
			}
		}
		// For three saved lines this adds " and d.nsuk not in (?,?,?)"; with none, nothing is
		// added.
		for (int i = 0; i < exclude.size(); i++)
		{
			sql.append(i == 0 ? " and d.nsuk not in (?" : ",?");
		}
		if (!exclude.isEmpty())
		{
			sql.append(")");
		}
		// Groups by location and cross hire flag, the first two selected columns.
		sql.append(" group by 1, 2");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = Helper.prepareSP(sql.toString());
			int p = 1;
			// Parameters have to follow the order of the placeholders: plant ref, period start,
			// start of the next month, depot, customer, plant description, then the excluded
			// nsuks.
			ps.setString(p++, CROSS_HIRE_REF);
			ps.setDate(p++, period.getSQLDate());
			// A half-open range: from the period's date up to, but not including, the date a month
			// later.
			ps.setDate(p++, period.addMonths(1).getSQLDate());
			ps.setInt(p++, depot);
			ps.setString(p++, cust);
			ps.setString(p++, pdesc);
			for (Integer nsuk : exclude)
			{
				ps.setInt(p++, nsuk);
			}
			rs = ps.executeQuery();
			while (rs.next())
			{
				// Keys look like "12|N": the location, then the cross hire flag.
				add(totals, rs.getInt(1) + "|" + rs.getString(2), rs.getBigDecimal(3), rs.getBigDecimal(4));
			}
			Helper.close(rs);
			rs = null;
			Helper.close(ps);
			ps = null;

			for (InvoiceHireDetail l : docLines)
			{
				// Deleted lines, and lines for another plant description or customer, add nothing,
				// so deletions drop out of the totals.
				if (l.isDeleted() || !pdesc.equals(l.getPdesc()) || !cust.equals(l.getCust()))
				{
					continue;
				}
				// Credits count negative, as in the query: a CR line with goods 50 and qty 2 adds
				// -50 and -2.
				int lineSign = "CR".equals(l.getDocType()) ? -1 : 1;
				BigDecimal goods = l.getGoods() == null ? BigDecimal.ZERO : l.getGoods();
				String cross = CROSS_HIRE_REF.equals(l.getPlantRef()) ? "Y" : "N";
				add(totals, l.getLocation() + "|" + cross, goods.multiply(BigDecimal.valueOf(lineSign)),
						BigDecimal.valueOf((long)l.getQty() * lineSign));
			}

			// The rows for the key are deleted and written again from the totals, so a second run
			// gives the same rows. A key left with no total ends up with no row.
			ps = Helper.prepareSP("delete from hanal where period = ? and ac_location = ? and cust = ? and cod = ?");
			ps.setDate(1, period.getSQLDate());
			ps.setInt(2, depot);
			ps.setString(3, cust);
			ps.setString(4, pdesc);
			ps.executeUpdate();
			Helper.close(ps);
			ps = null;

			for (Map.Entry<String, BigDecimal[]> e : totals.entrySet())
			{
				// split takes a regex, so the pipe is escaped; key[0] is the location number and
				// key[1] is Y or N.
				String[] key = e.getKey().split("\\|");
				ps = Helper.prepareSP("insert into hanal (period, ac_location, location, cust, cod, cross_hire, cm_sales, qty)"
						+ " values (?, ?, ?, ?, ?, ?, ?, ?)");
				ps.setDate(1, period.getSQLDate());
				ps.setInt(2, depot);
				ps.setInt(3, Integer.parseInt(key[0]));
				ps.setString(4, cust);
				ps.setString(5, pdesc);
				ps.setString(6, key[1]);
				ps.setBigDecimal(7, e.getValue()[0]);
				ps.setBigDecimal(8, e.getValue()[1]);
				ps.executeUpdate();
				Helper.close(ps);
				ps = null;
			}
		}
		catch (SQLException ex)
		{
			// SQL failures are rethrown unchecked, with the plant description in the message.
			throw new JDataRuntimeException("Cannot update the hire analysis for " + pdesc, ex);
		}
		finally
		{
			Helper.close(rs);
			Helper.close(ps);
		}
	}

	/**
	 * Totals start at zero, and a null amount or qty counts as zero.
	 */
	private static void add(Map<String, BigDecimal[]> totals, String key, BigDecimal amount, BigDecimal qty)
	{
		BigDecimal[] t = totals.get(key);
		if (t == null)
		{
			t = new BigDecimal[] { BigDecimal.ZERO, BigDecimal.ZERO };
			totals.put(key, t);
		}
		t[0] = t[0].add(amount == null ? BigDecimal.ZERO : amount);
		t[1] = t[1].add(qty == null ? BigDecimal.ZERO : qty);
	}
}
