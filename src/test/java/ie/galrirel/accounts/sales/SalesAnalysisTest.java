/*
 * Tests the turnover summaries in SalesAnalysis and the supplier product analysis year to date
 * against small hand-made data. Each test creates temporary tables named like the analysis views
 * and fills them through the view and row helpers. The tidy method drops those tables after every
 * test. Periods are counted from the financial year start that SalesAnalysis.yearStart derives
 * from the current period and the beginning-of-year period in Dparams, so the data always falls in
 * a real year.
 */
package ie.galrirel.accounts.sales;

import static org.junit.Assert.assertEquals;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.Statement;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The turnover summaries: this month, year to date, same month last year and last year to date,
 * read from an analysis view. The views are stood in for by temporary tables of the same name,
 * which PostgreSQL finds before any real view.
 */
public class SalesAnalysisTest
{
	/**
	 * Opens the "jtest" connection named in config.ini once, for all tests.
	 */
	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	@After
	public void tidy() throws Exception
	{
		// Dropping through pg_temp removes only the temporary tables, never a real view of the
		// same name, and lets the next test create them again without a clash.
		try (Statement s = DBConnection.getConnection().createStatement())
		{
			s.execute("drop table if exists pg_temp.v_cust_p_sanal");
			s.execute("drop table if exists pg_temp.v_cust_p_hanal");
			s.execute("drop table if exists pg_temp.v_cust_p_danal");
		}
	}

	private static void view(String name) throws Exception
	{
		try (Statement s = DBConnection.getConnection().createStatement())
		{
			// The columns are the ones the summaries read; the table lasts only for this
			// connection's session.
			s.execute("create temp table " + name + " (period date, amount numeric(12,2), cust text,"
					+ " ac_location smallint, location smallint, cross_hire text)");
		}
	}

	private static void row(String view, Period p, String amount, String cust, int loc, String xh)
			throws Exception
	{
		// ac_location is always 1, loc fills location, and xh fills cross_hire, which is null for
		// sales and disposal rows.
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement(
				"insert into " + view + " values (?,?,?,1,?,?)"))
		{
			ps.setDate(1, p.getSQLDate());
			ps.setBigDecimal(2, new BigDecimal(amount));
			ps.setString(3, cust);
			ps.setShort(4, (short) loc);
			ps.setString(5, xh);
			ps.executeUpdate();
		}
	}

	/**
	 * With an April year start, 2021-03 still belongs to the year begun 2020-04, 2021-04 opens a
	 * new one, and 2020-03 falls back to 2019-04.
	 */
	@Test
	public void yearStartFollowsThePeriod()
	{
		Period boy = new Period("2020-04");
		assertEquals(new Period("2020-04"), SalesAnalysis.yearStart(new Period("2020-04"), boy));
		assertEquals(new Period("2020-04"), SalesAnalysis.yearStart(new Period("2021-03"), boy));
		assertEquals(new Period("2021-04"), SalesAnalysis.yearStart(new Period("2021-04"), boy));
		assertEquals(new Period("2019-04"), SalesAnalysis.yearStart(new Period("2020-03"), boy));
	}

	/**
	 * Worked through with p two months after the year start: this month is 10; this year to date
	 * is 5 + 10 = 15; the same month last year is the 7 at p - 12; last year to date is 3 + 7 =
	 * 10.
	 */
	@Test
	public void summaryPutsEachRowInItsColumns() throws Exception
	{
		view("v_cust_p_sanal");
		Period boy = SalesAnalysis.yearStart(Dparams.getCurrentPeriod(), Dparams.loadBOYPeriod());
		Period p = boy.addMonths(2);
		row("v_cust_p_sanal", p, "10.00", "AC1", 1, null);
		row("v_cust_p_sanal", boy, "5.00", "AC1", 1, null);
		row("v_cust_p_sanal", p.addMonths(-12), "7.00", "AC1", 1, null);
		row("v_cust_p_sanal", boy.addMonths(-12), "3.00", "AC1", 2, null);
		// before last year, after the period, another customer: none count
		row("v_cust_p_sanal", boy.addMonths(-13), "100.00", "AC1", 1, null);
		row("v_cust_p_sanal", p.addMonths(1), "50.00", "AC1", 1, null);
		row("v_cust_p_sanal", p, "1000.00", "AC2", 1, null);

		// Both null last arguments leave the rows unfiltered by location.
		SalesAnalysis.TurnoverSummary s = SalesAnalysis.analyseSummary("v_cust_p_sanal", "AC1", p, null, null);
		assertEquals(new BigDecimal("10.00"), s.getThisMonth());
		assertEquals(new BigDecimal("15.00"), s.getThisYTD());
		assertEquals(new BigDecimal("7.00"), s.getLastYear());
		assertEquals(new BigDecimal("10.00"), s.getLastYTD());

		// location 2 only: just last year's year-start row
		s = SalesAnalysis.analyseSummary("v_cust_p_sanal", "AC1", p, (short) 1, (short) 2);
		// compareTo is used because a zero total may carry a scale that equals would treat as
		// different.
		assertEquals(BigDecimal.ZERO.compareTo(s.getThisMonth()), 0);
		assertEquals(new BigDecimal("3.00"), s.getLastYTD());

		// no period: zeros, no query
		s = SalesAnalysis.analyseSummary("v_cust_p_sanal", "AC1", null, null, null);
		// Here equals needs a zero of scale 0, the value returned when there is no period to
		// query.
		assertEquals(BigDecimal.ZERO, s.getThisYTD());
	}

	@Test
	public void companySummarySplitsCrossHires() throws Exception
	{
		view("v_cust_p_sanal");
		view("v_cust_p_hanal");
		view("v_cust_p_danal");
		Period p = Dparams.getCurrentPeriod();
		// One ordinary hire and one cross hire, so the hire total differs from its split parts.
		row("v_cust_p_hanal", p, "20.00", "AC1", 1, "N");
		row("v_cust_p_hanal", p, "30.00", "AC2", 1, "Y");
		row("v_cust_p_sanal", p, "4.00", "AC1", 1, null);
		row("v_cust_p_danal", p, "6.00", "AC1", 1, null);

		// Unsplit, the two hire rows make one Hire row of 20 + 30 = 50, followed by sales 4.00 and
		// disposals 6.00.
		DCSTableModel m = SalesAnalysis.getTurnoverSummary(p, null, false);
		assertEquals(3, m.getRowCount());
		assertEquals("Hire", m.getValueAt(0, 0));
		assertEquals(new BigDecimal("50.00"), m.getValueAt(0, 1));
		assertEquals(new BigDecimal("4.00"), m.getValueAt(1, 1));
		assertEquals(new BigDecimal("6.00"), m.getValueAt(2, 1));

		// Split, hire gives a 20.00 row and a 30.00 cross-hire row, so four rows with Disposals
		// last.
		m = SalesAnalysis.getTurnoverSummary(p, null, true);
		assertEquals(4, m.getRowCount());
		assertEquals(new BigDecimal("20.00"), m.getValueAt(0, 1));
		assertEquals(new BigDecimal("30.00"), m.getValueAt(1, 1));
		assertEquals("Disposals", m.getValueAt(3, 0));
	}

	/**
	 * The supplier product analysis run for one period: the period's sales, and as year to date
	 * the sales from the start of the financial year up to that period.
	 */
	@Test
	public void supplierProductAnalysisYearToDate() throws Exception
	{
		// The period's 10.00 and a year to date of 5.00 + 10.00.
		assertEquals("10.00|15.00", supplierProductAnalysis(false));
	}

	/** With both Inactive and Active Items Only ticked (they cancel out) the year to date is kept. */
	@Test
	public void supplierProductAnalysisBothItemFilters() throws Exception
	{
		assertEquals("10.00|15.00", supplierProductAnalysis(true));
	}

	/** The supplier product analysis of one product (5.00 at the year start, 10.00 two months on) for the later period: "amount|ytd amount". */
	private static String supplierProductAnalysis(boolean bothItemFilters) throws Exception
	{
		Period boy = SalesAnalysis.yearStart(Dparams.getCurrentPeriod(), Dparams.loadBOYPeriod());
		Period p = boy.addMonths(2);
		try (Statement s = DBConnection.getConnection().createStatement())
		{
			// The temporary table stands for the view the analysis reads, and holds just the two
			// rows inserted below.
			s.execute("create temp table v_supplier_p_sanalc (period date, ac_location integer, supplier text, plantorprod text,"
					+ " amount numeric(12,2), cost numeric(12,2), qty numeric(12,2), product_type integer)");
			s.execute("insert into supplier (cod, nam) values ('SPAYTD', 'Ytd Supplier')");
			s.execute("insert into dept (cod, descr) values ('SPAYTD', 'Ytd Dept')");
			// Each master row finds its parent's key by max(nsuk) on the test code just inserted.
			s.execute("insert into dept_group (cod, descr, dept) select 'SPAYTD', 'Ytd Group', max(nsuk) from dept where cod = 'SPAYTD'");
			s.execute("insert into product (cod, description, dept_group, stock_type) select 'SPAYTD', 'Ytd Product', max(nsuk), 'P' from dept_group where cod = 'SPAYTD'");
			s.execute("insert into product_type (plu, descr, product, reorder_level, redundant) select 'SPAYTD', 'Ytd Product 1kg', max(nsuk), 0, 'N' from product where cod = 'SPAYTD'");
			s.execute("insert into stock (product_type, location, qty_physical) select max(nsuk), 1, 5 from product_type where plu = 'SPAYTD'");
			// The two periods are distinct objects, so the identity test gives 10 for p and 5 for
			// the year start.
			for (Period at : new Period[] { boy, p })
				s.execute("insert into v_supplier_p_sanalc select '" + at.getSQLDate() + "', 1, 'SPAYTD', 'SPAYTD', "
						+ (at == p ? "10" : "5") + ", 1, 1, max(nsuk) from product_type where plu = 'SPAYTD'");

			ie.galrirel.accounts.sales.supplierproductanalysis.ProcessSupplierProductAnalysis run =
					new ie.galrirel.accounts.sales.supplierproductanalysis.ProcessSupplierProductAnalysis("SPAYTD", p);
			// From and to are both p, so the amount covers one period while the year to date still
			// reaches back to the year start.
			run.setFromPeriod(p);
			run.setInactiveItem(bothItemFilters);
			run.setActiveItemsOnly(bothItemFilters);
			java.util.List<?> rows = new java.util.ArrayList<Object>((java.util.Collection<?>) run.run());
			assertEquals(1, rows.size());
			ie.galrirel.accounts.sales.supplierproductanalysis.SupplierProductAnalysisBean row =
					(ie.galrirel.accounts.sales.supplierproductanalysis.SupplierProductAnalysisBean) rows.get(0);
			return row.getAmount() + "|" + row.getYtdAmount();
		}
		finally
		{
			// Rows go in the reverse of insertion order so no row is removed before the rows that
			// refer to it, and the temporary table is dropped so the next call can create it
			// again.
			try (Statement s = DBConnection.getConnection().createStatement())
			{
				s.execute("drop table if exists pg_temp.v_supplier_p_sanalc");
				s.execute("delete from stock where product_type in (select nsuk from product_type where plu = 'SPAYTD')");
				s.execute("delete from product_type where plu = 'SPAYTD'");
				s.execute("delete from product where cod = 'SPAYTD'");
				s.execute("delete from dept_group where cod = 'SPAYTD'");
				s.execute("delete from dept where cod = 'SPAYTD'");
				s.execute("delete from supplier where cod = 'SPAYTD'");
			}
		}
	}
}
