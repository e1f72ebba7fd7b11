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
import java.util.List;

/**
 * Site hire analysis (table siteha): one row per depot, customer (cod), site, period and plant
 * description (pdesc), with the days hired (dayes) and hire revenue (goods) of the invoice hire
 * lines of that site.
 */
public class Siteha
{
	private Siteha()
	{
	}

	/**
	 * Rebuilds the siteha row of the period, depot, customer and site for the plant description of
	 * the line (and for its original plant description when that was edited). The totals come from
	 * the stored invoice hire lines of the site, except that the lines of the line's own invoice are
	 * taken as they are in memory, so unsaved edits and deletions count and a repeated call is
	 * harmless.
	 */
	public static void invoiceChanged(Period period, int depot, String cust, int site, InvoiceHireDetail line)
	{
		// The in-memory lines of the invoice replace their stored versions in the totals.
		List<InvoiceHireDetail> docLines = documentLines(line);
		rebuild(period, depot, cust, site, line.getPdesc(), docLines);
		if (line.isPersistent())
		{
			// When the plant description was edited, the old description's row must be rebuilt as
			// well, or it keeps this line's former days and goods.
			String origPdesc = line.getRow().getOrigString("plant_desc");
			if (origPdesc != null && !origPdesc.equals(line.getPdesc()))
			{
				rebuild(period, depot, cust, site, origPdesc, docLines);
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
				if (l != line && !(l.isPersistent() && line.isPersistent() && l.getNsuk() == line.getNsuk()))
				{
					lines.add(l);
				}
			}
		}
		lines.add(line);
		return lines;
	}

	private static void rebuild(Period period, int depot, String cust, int site, String pdesc, List<InvoiceHireDetail> docLines)
	{
		// count(*) always returns one row. The sums are null when nothing matches.
		StringBuilder sql = new StringBuilder(
				"select count(*), sum(case when h.doc_type = 'CR' then -d.dayes else d.dayes end),"
				+ " sum(case when h.doc_type = 'CR' then -d.goods else d.goods end)"
				+ " from ihdetail d join ihead h on h.doc_type = d.doc_type and h.location = d.location"
				+ " and h.ref = d.ref and h.cust = d.cust"
				+ " where h.period >= ? and h.period < ? and h.ac_location = ? and h.cust = ? and h.site = ?"
				+ " and d.plant_desc = ?");
		// Every stored line of the invoice is left out of the query and counted from memory
		// instead. Deleted lines stay excluded, which is how a deletion drops their days and
		// goods.
		List<Integer> exclude = new ArrayList<Integer>();
		for (InvoiceHireDetail l : docLines)
		{
			if (l.isPersistent())
			{
				exclude.add(l.getNsuk());
			}
		}
		for (int i = 0; i < exclude.size(); i++)
		{
			// One placeholder per excluded nsuk; with none, no clause is added, because an empty
			// in-list is not valid SQL.
			sql.append(i == 0 ? " and d.nsuk not in (?" : ",?");
		}
		if (!exclude.isEmpty())
		{
			sql.append(")");
		}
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
			ps.setInt(p++, site);
			ps.setString(p++, pdesc);
			for (Integer nsuk : exclude)
			{
				ps.setInt(p++, nsuk);
			}
			rs = ps.executeQuery();
			int count = 0;
			long days = 0;
			BigDecimal goods = BigDecimal.ZERO;
			if (rs.next())
			{
				count = rs.getInt(1);
				// getLong returns 0 for a null sum, so days needs no null check.
				days = rs.getLong(2);
				if (rs.getBigDecimal(3) != null)
				{
					goods = rs.getBigDecimal(3);
				}
			}
			Helper.close(rs);
			rs = null;
			Helper.close(ps);
			ps = null;

			for (InvoiceHireDetail l : docLines)
			{
				// pdesc is dereferenced here, so the plant description being rebuilt must not be
				// null.
				if (l.isDeleted() || !pdesc.equals(l.getPdesc()) || !cust.equals(l.getCust()))
				{
					continue;
				}
				int sign = "CR".equals(l.getDocType()) ? -1 : 1;
				// count only decides whether a row is written; credit lines raise it too.
				count++;
				// Credit notes (doc_type CR) subtract their days and goods, as they do in the
				// query.
				days += (long)sign * (l.getDays() == null ? 0 : l.getDays().intValue());
				if (l.getGoods() != null)
				{
					goods = goods.add(l.getGoods().multiply(BigDecimal.valueOf(sign)));
				}
			}

			ps = Helper.prepareSP("delete from siteha where period = ? and depot = ? and cod = ? and site = ? and pdesc = ?");
			ps.setDate(1, period.getSQLDate());
			ps.setInt(2, depot);
			ps.setString(3, cust);
			ps.setInt(4, site);
			ps.setString(5, pdesc);
			ps.executeUpdate();
			Helper.close(ps);
			ps = null;

			// When no line remains, the row is only deleted, so the combination disappears rather
			// than staying at zero.
			if (count > 0)
			{
				ps = Helper.prepareSP("insert into siteha (period, depot, cod, site, pdesc, dayes, goods) values (?, ?, ?, ?, ?, ?, ?)");
				ps.setDate(1, period.getSQLDate());
				ps.setInt(2, depot);
				ps.setString(3, cust);
				ps.setInt(4, site);
				ps.setString(5, pdesc);
				ps.setLong(6, days);
				ps.setBigDecimal(7, goods);
				ps.executeUpdate();
			}
		}
		catch (SQLException ex)
		{
			throw new JDataRuntimeException("Cannot update the site hire analysis for " + pdesc, ex);
		}
		finally
		{
			Helper.close(rs);
			Helper.close(ps);
		}
	}
}
