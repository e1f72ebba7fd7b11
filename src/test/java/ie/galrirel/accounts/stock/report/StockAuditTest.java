/*
 * Before each test, data() builds two items with stock, a first snapshot, one positive adjustment
 * of A and a second snapshot, keeping their ids in the fields a, b, first and second. Each test
 * then opens a report through the Stock menu, picks snapshots in the panel's combo boxes, runs the
 * enquiry and finds rows by PLU and columns by header name. tidy() runs at the start of data() and
 * after each test, so every test starts from the same rows.
 */
package ie.galrirel.accounts.stock.report;

import static ie.galrirel.common.TestDatabase.single;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.IEnquiry;
import ie.galrirel.accounts.common.IfrmEnquiry;
import ie.galrirel.accounts.salesUI.SalesGui;
import ie.galrirel.accounts.stock.StockMovement;
import ie.galrirel.accounts.stock.StockMovementType;
import ie.galrirel.accounts.stock.report.StockAudit.PnlStockAudit;
import ie.galrirel.accounts.stock.report.StockReconciliation.PnlStockAsatDate;
import ie.galrirel.accounts.stocktake.StockFreeze;
import ie.galrirel.accounts.stocktake.StockFreezeDetail;

import java.math.BigDecimal;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Stock menu's Stock Audit and Stock As At Date reports, opened from the program's start and
 * run as their panels run them (prepareProcess from the choices, then the enquiry): the audit lists the items whose stock is
 * not the snapshot plus the movements since; the as-at-date reconciliation goes from one
 * snapshot to the next with the movements between.
 */
public class StockAuditTest
{
	/**
	 * Every product, product type and freeze line made here has a code starting with this prefix,
	 * so tidy() can remove them all with a single like pattern.
	 */
	private static final String PLU = "HK9AUD";
	/**
	 * One hour in milliseconds; the 1000L makes the product long, giving 3,600,000.
	 */
	private static final long HOUR = 3600 * 1000L;
	/**
	 * Product type ids and freeze header ids set by data() and read by the tests.
	 */
	private int a;
	private int b;
	private int first;
	private int second;

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	/**
	 * Inserts a product, its product type and a stock row at location 1 holding qty, and returns
	 * the product type id. Since tidy() has deleted earlier rows under the prefix, max(nsuk) for
	 * the code is the row just inserted.
	 */
	private static int item(String plu, int qty) throws Exception
	{
		Helper.executeUpdate("insert into product (cod, description, vcode, stock_type) values ('" + plu + "', 'Audited " + plu + "', 1, 'P')");
		int product = single("select max(nsuk) from product where cod = '" + plu + "'");
		Helper.executeUpdate("insert into product_type (plu, descr, stock_unit, product, redundant, curr_cost_price) values ('" + plu + "', 'Audited "
				+ plu + "', 'Each', " + product + ", 'N', 2)");
		int pt = single("select max(nsuk) from product_type where plu = '" + plu + "'");
		Helper.executeUpdate("insert into stock (product_type, location, qty_physical, qty_onhire) values (" + pt + ", 1, " + qty + ", 0)");
		return pt;
	}

	/**
	 * Saves a freeze header, then one detail per entry of types with the matching count from qtys.
	 * Detail i gets the code PLU plus the letter 'A' + i (i = 1 gives B), so types must be listed
	 * in the same order as the items were made.
	 */
	private static int snapshot(String name, Date when, int[] types, int[] qtys) throws Exception
	{
		StockFreeze f = new StockFreeze();
		f.setDescription(name);
		f.setEomInteger(1);
		f.setOperatorId((short) 1);
		f.setSalesPeriod(when);
		f.setTimestamp(when);
		// The header is saved first because each detail stores its nsuk.
		f.save();
		for (int i = 0; i < types.length; i++)
		{
			StockFreezeDetail d = new StockFreezeDetail();
			d.setStkFreezeHdrId(f.getNsuk());
			d.setPlu(PLU + (char) ('A' + i));
			d.setProductTypeId(types[i]);
			d.setLocation(1);
			d.setQty(new BigDecimal(qtys[i]));
			d.setUnitCost(new BigDecimal("2"));
			d.setDescription(name);
			d.save();
		}
		return f.getNsuk();
	}

	@Before
	public void data() throws Exception
	{
		tidy();
		// Times are counted back from now: first snapshot two hours ago, movement one hour ago,
		// second snapshot half an hour ago, so the movement falls strictly between the two
		// snapshots.
		long now = System.currentTimeMillis();
		a = item(PLU + "A", 13);
		b = item(PLU + "B", 6);
		// The first snapshot counts A at 10 and B at 5, while the stock rows hold 13 and 6.
		first = snapshot("HK9 audit first", new Date(now - 2 * HOUR), new int[] { a, b }, new int[] { 10, 5 });
		// 3 of A added after the first snapshot; B's stock went from 5 to 6 with no movement
		StockMovement m = new StockMovement();
		m.setProductType(a);
		m.setTyp(StockMovementType.STOCK_ADJUSTMENT_POS.intValue());
		m.setDateEntered(new Date(now - HOUR));
		m.setTimestamp(new Date(now - HOUR));
		m.setQtyPhysical(new BigDecimal("3"));
		m.setQtyAllocated(BigDecimal.ZERO);
		m.setUnitcost(new BigDecimal("2"));
		m.setDepotBefore((short) 1);
		m.setDepotAfter((short) 1);
		m.save();
		// The second snapshot matches the stock as it stands: A is 10 + 3 = 13 and B is 6.
		second = snapshot("HK9 audit second", new Date(now - HOUR / 2), new int[] { a, b }, new int[] { 13, 6 });
	}

	@After
	public void tidy()
	{
		// Headers are deleted before details because the sub-select finds them through their
		// details; the next delete by description catches any header left with no details.
		Helper.executeUpdate("delete from stk_freeze_hdr where nsuk in (select stk_freeze_hdr_id from stk_freeze_dtl where plu like '" + PLU + "%')");
		Helper.executeUpdate("delete from stk_freeze_dtl where plu like '" + PLU + "%'");
		Helper.executeUpdate("delete from stk_freeze_hdr where description like 'HK9 audit%'");
		Helper.executeUpdate("delete from stock_movement where product_type in (select nsuk from product_type where plu like '" + PLU + "%')");
		Helper.executeUpdate("delete from stock where product_type in (select nsuk from product_type where plu like '" + PLU + "%')");
		Helper.executeUpdate("delete from product_type where plu like '" + PLU + "%'");
		Helper.executeUpdate("delete from product where cod like '" + PLU + "%'");
	}

	/**
	 * Skips String entries and reads each other entry's private field named freeze by reflection,
	 * selecting the first whose snapshot nsuk matches. The test fails if no entry matches.
	 */
	private static void choose(JComboBox combo, int freeze) throws Exception
	{
		for (int i = 0; i < combo.getItemCount(); i++)
		{
			Object item = combo.getItemAt(i);
			if (item instanceof String)
				continue; // "-- latest --"
			java.lang.reflect.Field f = item.getClass().getDeclaredField("freeze");
			f.setAccessible(true);
			if (f.get(item) != null && ((StockFreeze) f.get(item)).getNsuk() == freeze)
			{
				combo.setSelectedIndex(i);
				return;
			}
		}
		throw new AssertionError("snapshot " + freeze + " is not offered");
	}

	/** Clicks the Stock > Reports item (from the program's start) and returns the enquiry it opens. */
	private static IfrmEnquiry open(String action) throws Exception
	{
		// Starts the program and closes every open frame, so the polling below can only find the
		// enquiry this click opens.
		for (javax.swing.JInternalFrame f : startAndDesktop().getAllFrames())
			SalesGui.close(f);
		SalesGui.clickMenu("STOCK", action);
		// Polls 80 times at 250 ms, about 20 seconds, before failing.
		for (int i = 0; i < 80; i++)
		{
			Thread.sleep(250);
			for (javax.swing.JInternalFrame f : SalesGui.desktop().getAllFrames())
				if (f instanceof IfrmEnquiry && f.isVisible())
					return (IfrmEnquiry) f;
		}
		throw new AssertionError(action + " opened no enquiry");
	}

	private static javax.swing.JDesktopPane startAndDesktop() throws Exception
	{
		SalesGui.start();
		return SalesGui.desktop();
	}

	/**
	 * Counts only the panel's direct children that are combo boxes; seen++ is compared before it
	 * is incremented, so index 0 is the first combo.
	 */
	private static JComboBox combo(java.awt.Container panel, int index)
	{
		int seen = 0;
		for (java.awt.Component c : panel.getComponents())
			if (c instanceof JComboBox && seen++ == index)
				return (JComboBox) c;
		throw new AssertionError("no combo " + index);
	}

	/**
	 * prepareProcess is called first so that the panel's current choices are read before the
	 * enquiry runs; the filled table model is then returned.
	 */
	private static TableModel run(IEnquiry panel)
	{
		panel.prepareProcess();
		panel.getEnquiryProcess().runEnquiry(false);
		return panel.getEnquiryProcess().getTM();
	}

	/**
	 * Matches the trimmed text of column 0 and returns -1 when no row matches, which lets tests
	 * assert that an item is absent.
	 */
	private static int row(TableModel tm, String plu)
	{
		for (int r = 0; r < tm.getRowCount(); r++)
			if (plu.equals(String.valueOf(tm.getValueAt(r, 0)).trim()))
				return r;
		return -1;
	}

	private static int column(TableModel tm, String name)
	{
		for (int c = 0; c < tm.getColumnCount(); c++)
			if (name.equals(tm.getColumnName(c)))
				return c;
		throw new AssertionError("no column " + name);
	}

	@Test
	public void auditListsStockThatDiffersFromTheSnapshotAndMovements() throws Exception
	{
		// the second snapshot took the stock as it is, so the audit against it finds nothing
		PnlStockAudit audit = (PnlStockAudit) open("ie.galrirel.action.stock.reports.StockAuditAction").getThisEnquiry();
		// Against the first snapshot, A expects 10 + 3 = 13 and holds 13, so it is not listed. B
		// expects 5 with no movement but holds 6, so it is listed with an Opening of 5.
		choose(combo(audit, 0), first);
		TableModel tm = run(audit);
		assertEquals(-1, row(tm, PLU + "A"));
		int r = row(tm, PLU + "B");
		assertTrue("B is listed", r >= 0);
		// compareTo is used so that values such as 5 and 5.00 count as equal.
		assertEquals(0, new BigDecimal("5").compareTo(new BigDecimal(String.valueOf(tm.getValueAt(r, column(tm, "Opening"))))));
	}

	/**
	 * The audit of one PLU (the panel's PLU field) against the first snapshot: A, now counted at 14
	 * (13 expected), differs too, but only B is listed.
	 */
	@Test
	public void auditOfOnePlu() throws Exception
	{
		// Raising A to 14 makes it differ as well, so a single row in the result shows that the
		// PLU field filters the audit.
		Helper.executeUpdate("update stock set qty_physical = 14 where product_type = " + a);
		PnlStockAudit audit = (PnlStockAudit) open("ie.galrirel.action.stock.reports.StockAuditAction").getThisEnquiry();
		choose(combo(audit, 0), first);
		((javax.swing.JTextField) SalesGui.field(audit, "txtPlu")).setText(PLU + "B");
		TableModel tm = run(audit);
		assertEquals(1, tm.getRowCount());
		assertEquals(0, row(tm, PLU + "B"));
	}

	/**
	 * Stock > Stock Adjustment from the program's start: +25 of an item with no stock, the stock
	 * freeze stored; then Reports > Stock Audit against the latest freeze: the freeze holds the 25
	 * after the adjustment, so its own movement is no difference.
	 */
	@Test
	public void auditRightAfterAnAdjustmentFindsNoDifference() throws Exception
	{
		int c = item(PLU + "C", 0);
		// The stock row from item() sets only the physical and on-hire quantities; this sets the
		// other quantities to zero.
		Helper.executeUpdate("update stock set qty_allocated = 0, qty_onorder = 0, qty_oncustorder = 0, qty_uninspected = 0 where product_type = " + c);
		Helper.executeUpdate("update product_type set unit_cost = 2 where nsuk = " + c);
		for (javax.swing.JInternalFrame f : startAndDesktop().getAllFrames())
			SalesGui.close(f);
		// false leaves the screen in change mode, so 25 is added to the stock of 0, and the freeze
		// is stored.
		assertEquals("Stock Adjustment Complete.", ie.galrirel.accounts.stock.StockTakeTest.adjustOnScreen(false, new String[][] { { PLU + "C", "25" } }));
		assertEquals(25, single("select d.qty from stk_freeze_dtl d where d.plu = '" + PLU + "C'"));
		assertEquals(25, single("select sum(m.qty_physical) from stock_movement m join product_type t on t.nsuk = m.product_type where t.plu = '" + PLU + "C'"));

		// No snapshot is chosen here, so the audit uses the panel's default choice.
		PnlStockAudit audit = (PnlStockAudit) open("ie.galrirel.action.stock.reports.StockAuditAction").getThisEnquiry();
		TableModel tm = run(audit);
		assertEquals("no difference listed", -1, row(tm, PLU + "C"));
	}

	@Test
	public void stockAsAtDateReconcilesTwoSnapshots() throws Exception
	{
		PnlStockAsatDate asAt = (PnlStockAsatDate) open("ie.galrirel.action.stock.reports.StockAsAtDateAction").getThisEnquiry();
		// From the first snapshot to the second, A opens at 10, is adjusted by 3 and closes at 10
		// + 3 = 13.
		choose(combo(asAt, 0), first);
		choose(combo(asAt, 1), second);
		TableModel tm = run(asAt);
		int r = row(tm, PLU + "A");
		assertTrue("A is listed", r >= 0);
		assertEquals(0, new BigDecimal("10").compareTo(new BigDecimal(String.valueOf(tm.getValueAt(r, column(tm, "Opening"))))));
		assertEquals(0, new BigDecimal("3").compareTo(new BigDecimal(String.valueOf(tm.getValueAt(r, column(tm, "Adjusts"))))));
		assertEquals(0, new BigDecimal("13").compareTo(new BigDecimal(String.valueOf(tm.getValueAt(r, column(tm, "Closing"))))));
	}
}
