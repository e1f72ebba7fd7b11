package ie.galrirel.accounts.stock;

import static ie.galrirel.common.TestDatabase.single;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Department;
import ie.galrirel.accounts.salesUI.SalesGui;
import ie.galrirel.accounts.stocktake.StockFreeze;
import ie.galrirel.accounts.stocktake.StockFreezeDetail;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JInternalFrame;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The stock reports of the Stock menu as their screens run them: the stock movements report
 * (jifRptStockMovement's run: rptStockMovement.report with the periods and snapshots chosen), the
 * stock reconciliation report (jifRptStockReconciliation's preview: setReportDetails of a
 * department and periods), the non-moving stock report (previewed from the menu) and the
 * stock movement enquiry of a PLU (jifEnquiryStockMovement's Show Results); the sales end of
 * month's stock snapshot (freeze_stock, as ProcessSalesEOM calls it), which the stock movements
 * report's screen then offers.
 */
public class StockReportsTest
{
	private static final String PLU = "HK9REP";
	/**
	 * SimpleDateFormat is not thread-safe; this shared one is used only by movement, which only
	 * data() calls.
	 */
	private static final SimpleDateFormat YMD = new SimpleDateFormat("yyyy-MM-dd");
	private int dept;
	private int group;
	private int moving;
	private int still;
	private int freeze;

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	private int productType(String plu) throws Exception
	{
		// The product is put in the test's group so the department filters of the reports find it.
		// max(nsuk) takes the row just inserted even if an older one has the same code.
		Helper.executeUpdate("insert into product (cod, description, vcode, stock_type, dept_group) values ('" + plu + "', 'Item " + plu + "', 1, 'P', " + group + ")");
		int product = single("select max(nsuk) from product where cod = '" + plu + "'");
		Helper.executeUpdate("insert into product_type (plu, descr, stock_unit, product, redundant, curr_cost_price) values ('" + plu + "', 'Item " + plu + "', 'Each', " + product + ", 'N', 4)");
		int pt = single("select max(nsuk) from product_type where plu = '" + plu + "'");
		// Each item gets 7 physical at location 1. The snapshot, status and month end tests read
		// this 7.
		Helper.executeUpdate("insert into stock (product_type, location, qty_physical) values (" + pt + ", 1, 7)");
		return pt;
	}

	private static void movement(int pt, StockMovementType typ, String qty, String day) throws Exception
	{
		StockMovement m = new StockMovement();
		m.setProductType(pt);
		m.setTyp(typ.intValue());
		Date d = YMD.parse(day);
		m.setDateEntered(d);
		m.setTimestamp(d);
		// The period is set from the date so the period based reports find the movement.
		m.setPeriod(new Period(d).getDate());
		m.setQtyPhysical(new BigDecimal(qty));
		m.setQtyAllocated(BigDecimal.ZERO);
		m.setUnitcost(new BigDecimal("4"));
		m.setDepotBefore((short) 1);
		m.setDepotAfter((short) 1);
		m.save();
	}

	@Before
	public void data() throws Exception
	{
		// Runs the deletes first so rows left by a run stopped before @After do not double the
		// counts.
		tidy();
		Helper.executeUpdate("insert into dept (cod, descr) values ('HK9', 'HK9 Department')");
		dept = single("select max(nsuk) from dept where cod = 'HK9'");
		Helper.executeUpdate("insert into dept_group (cod, descr, dept) values ('HK9', 'HK9 Group', " + dept + ")");
		group = single("select max(nsuk) from dept_group where cod = 'HK9'");
		moving = productType(PLU + "M");
		still = productType(PLU + "S");
		// moving: 10 in during March, 3 sold in April; still: 7 in during January, nothing since
		movement(moving, StockMovementType.STOCK_ADJUSTMENT_POS, "10", "2025-03-05");
		movement(moving, StockMovementType.MANUAL_INVOICE, "-3", "2025-04-10");
		movement(still, StockMovementType.STOCK_ADJUSTMENT_POS, "7", "2025-01-15");
		movement(still, StockMovementType.MANUAL_INVOICE, "-1", "2025-01-20");

		StockFreeze f = new StockFreeze();
		f.setDescription("HK9 end of February");
		f.setEomInteger(1);
		f.setOperatorId((short) 1);
		// The February snapshot is the opening snapshot of the movements report: 6 of the still
		// item at 4 gives its 24.00.
		f.setSalesPeriod(YMD.parse("2025-02-01"));
		f.setTimestamp(YMD.parse("2025-02-28"));
		f.save();
		freeze = f.getNsuk();
		StockFreezeDetail d = new StockFreezeDetail();
		d.setStkFreezeHdrId(freeze);
		d.setPlu(PLU + "S");
		d.setProductTypeId(still);
		d.setLocation(1);
		d.setQty(new BigDecimal("6"));
		d.setUnitCost(new BigDecimal("4"));
		d.setDescription("HK9");
		d.save();
	}

	@After
	public void tidy()
	{
		// Both snapshots are cleared: the one freeze_stock makes and the one data() makes. Details
		// go before their headers.
		Helper.executeUpdate("delete from stk_freeze_dtl where stk_freeze_hdr_id in (select nsuk from stk_freeze_hdr where description = 'HK9 month end')");
		Helper.executeUpdate("delete from stk_freeze_hdr where description = 'HK9 month end'");
		Helper.executeUpdate("delete from sledger where cod = 'HK9REP'");
		Helper.executeUpdate("delete from stk_freeze_dtl where plu like '" + PLU + "%'");
		Helper.executeUpdate("delete from stk_freeze_hdr where description = 'HK9 end of February'");
		// Notes and stock headers are found through the movements, so they must be deleted before
		// the movements are.
		String headers = "select stk_header from stock_movement where product_type in (select nsuk from product_type where plu like '" + PLU + "%')";
		Helper.executeUpdate("delete from note where nsuk in (select note from stk_header where nsuk in (" + headers + "))");
		Helper.executeUpdate("delete from stk_header where nsuk in (" + headers + ")");
		Helper.executeUpdate("delete from stock_movement where product_type in (select nsuk from product_type where plu like '" + PLU + "%')");
		Helper.executeUpdate("delete from stock where product_type in (select nsuk from product_type where plu like '" + PLU + "%')");
		Helper.executeUpdate("delete from product_type where plu like '" + PLU + "%'");
		Helper.executeUpdate("delete from product where cod like '" + PLU + "%'");
		Helper.executeUpdate("delete from dept_group where cod = 'HK9'");
		Helper.executeUpdate("delete from dept where cod = 'HK9'");
	}

	/**
	 * The movements of the periods chosen, the snapshot lines when asked for, and the movements
	 * that do not change physical stock left out when asked.
	 */
	@Test
	public void stockMovementsReportBetweenPeriodsWithSnapshot() throws Exception
	{
		StockFreeze start = StockFreeze.findbyPK(Integer.valueOf(freeze));
		rptStockMovement rpt = new rptStockMovement();
		rpt.setDisplayStockFreeze(true);
		rpt.report(new Period("2025-03"), new Period("2025-04"), Department.findbyPK(Integer.valueOf(dept)), null, null, null, null, start, null);
		TableModel tm = rpt.getTableModel();
		// Three rows: the still item's opening snapshot (6 x 4 = 24.00), the moving item's 10 in
		// (40.00) and its 3 out (-12.00). The still item's January movements are outside March to
		// April.
		assertEquals(3, tm.getRowCount());
		assertEquals("Opening Snapshot", tm.getValueAt(0, 3));
		assertEquals(PLU + "S", tm.getValueAt(0, 0));
		assertEquals("24.00", tm.getValueAt(0, 9));
		assertEquals(PLU + "M", tm.getValueAt(1, 0));
		assertEquals("Stock Adjustment Positive", tm.getValueAt(1, 3));
		assertEquals("40.00", tm.getValueAt(1, 9));
		assertEquals("-12.00", tm.getValueAt(2, 9));

		// the snapshots are the screen's choice: a run without them has only the movements
		rpt.setDisplayStockFreeze(false);
		// January alone without snapshots gives just the still item's two movements.
		rpt.report(new Period("2025-01"), new Period("2025-01"), Department.findbyPK(Integer.valueOf(dept)), null, null, null, null, start, null);
		assertEquals(2, rpt.getTableModel().getRowCount());
		assertEquals(PLU + "S", rpt.getTableModel().getValueAt(0, 0));
	}

	/**
	 * Sales > Procedures > End of Month twice from the program's start (stock in use, as shipped),
	 * a stock adjustment of -3 between them; Stock > Reports > Stock Movements Report with the two
	 * snapshots and the department: the opening snapshot, the adjustment and the closing snapshot,
	 * which add up.
	 */
	@Test
	public void movementsBetweenTwoMonthEndSnapshots() throws Exception
	{
		// The period, the beginning of year period and the last snapshot key are kept so the
		// finally block can undo the two month ends. Every snapshot above lastFreeze is this
		// test's.
		String before = ie.galrirel.common.TestDatabase.string("select period from dparams");
		String boy = ie.galrirel.common.TestDatabase.string("select boy_period from dparams");
		int lastFreeze = single("select coalesce(max(nsuk), 0) from stk_freeze_hdr");
		Helper.executeUpdate("update stock set qty_onhire = 0, qty_allocated = 0, qty_onorder = 0, qty_oncustorder = 0, qty_uninspected = 0 where product_type = " + moving);
		Helper.executeUpdate("update product_type set unit_cost = 4 where nsuk = " + moving);
		try
		{
			endOfMonth();
			assertEquals("Stock Adjustment Complete.", StockTakeTest.adjustOnScreen(false, new String[][] { { PLU + "M", "-3" } }));
			endOfMonth();
			SalesGui.clickMenu("STOCK", "ie.galrirel.action.stock.reports.StockMovementReportAction");
			jifRptStockMovement screen = null;
			// The screen can appear after the menu click returns, so it is polled for up to 80 x
			// 250 ms = 20 s.
			for (int i = 0; i < 80 && screen == null; i++)
			{
				Thread.sleep(250);
				for (java.awt.Window w : SalesGui.dialogs())
					if (w instanceof jifRptStockMovement)
						screen = (jifRptStockMovement) w;
			}
			assertTrue("the report opens", screen != null);
			final jifRptStockMovement rpt = screen;
			// The screen's components are changed through SalesGui.run. Checked exceptions are
			// wrapped because the lambda cannot throw them.
			SalesGui.run(() -> {
				try
				{
					((javax.swing.JCheckBox) SalesGui.field(rpt, "cbxDisplayFreeze")).doClick();
					for (String[] combo : new String[][] { { "comboStartSnapshot", "min" }, { "comboEndSnapshot", "max" } })
					{
						javax.swing.JComboBox c = SalesGui.field(rpt, combo[0]);
						// min and max of the snapshots made since lastFreeze: the first month end
						// as the start, the second as the end.
						int made = single("select " + combo[1] + "(nsuk) from stk_freeze_hdr where nsuk > " + lastFreeze);
						for (int i = 0; i < c.getItemCount(); i++)
							if (((StockFreeze) ((ie.galrirel.common.DCSComboBoxModel) c.getModel()).getShadowElementAt(i)).getNsuk() == made)
								c.setSelectedIndex(i);
					}
					select(SalesGui.field(rpt, "departmentCombo"), "HK9 Department");
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			});
			SalesGui.press(rpt.getRootPane(), "OK");
			rptStockMovement report = SalesGui.field(rpt, "report");
			// The report fills its model after OK returns; wait until it has rows, up to 20 s.
			for (int i = 0; i < 80 && (report.getTableModel() == null || report.getTableModel().getRowCount() == 0); i++)
				Thread.sleep(250);
			StringBuilder lines = new StringBuilder();
			TableModel tm = report.getTableModel();
			for (int r = 0; r < tm.getRowCount(); r++)
				lines.append(tm.getValueAt(r, 0)).append(' ').append(tm.getValueAt(r, 3)).append(' ').append(tm.getValueAt(r, 6)).append('|');
			// opening 7 and 7, the -3 between the snapshots (not the movements of 2025), closing 4 and 7
			assertEquals(PLU + "M Opening Snapshot 7.0000|" + PLU + "S Opening Snapshot 7.0000|" + PLU + "M Stock Adjustment Negative -3.0000|"
				+ PLU + "M Closing Snapshot 4.0000|" + PLU + "S Closing Snapshot 7.0000|", lines.toString());
			// Every window but the main frame is closed so the next test starts from the program's
			// start.
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w.isShowing() && !(w instanceof ie.galrirel.accounts.frmMain_1))
					SalesGui.run(() -> w.dispose());
			for (JInternalFrame f : SalesGui.desktop().getAllFrames())
				SalesGui.close(f);
		}
		finally
		{
			// Runs even when an assertion fails, so dparams' periods and the snapshots are put
			// back.
			Helper.executeUpdate("update dparams set period = '" + before + "', boy_period = '" + boy + "'");
			Helper.executeUpdate("delete from freeze_gid where period >= '" + before + "'");
			Helper.executeUpdate("delete from stk_freeze_dtl where stk_freeze_hdr_id > " + lastFreeze);
			Helper.executeUpdate("delete from stk_freeze_hdr where nsuk > " + lastFreeze);
		}
	}

	/** Sales > Procedures > End of Month from the program's start, Run, its messages answered, Close. */
	private static void endOfMonth() throws Exception
	{
		String period = ie.galrirel.common.TestDatabase.string("select period from dparams");
		java.awt.Window dialog = ie.galrirel.accounts.sales.ProcessSalesEOMTest.endOfMonthDialog();
		SalesGui.press((java.awt.Container) dialog, "Run");
		// Each message the run raises is answered OK until dparams' period moves on, at most 120
		// tries.
		for (int i = 0; i < 120 && period.equals(ie.galrirel.common.TestDatabase.string("select period from dparams")); i++)
			SalesGui.answer("OK", 1);
		SalesGui.press((java.awt.Container) dialog, "Close");
	}

	/**
	 * Stock > Reports > Stock Reconciliation Report from the program's start: the department and
	 * the sales periods (posted sales give the periods), Preview: the positive movements (types
	 * 11 to 19) and negative ones (1 to 9) of the department's items.
	 */
	@Test
	public void stockReconciliationOfADepartment() throws Exception
	{
		// Zero amount ledger rows in March and April give the screen its sales periods; tidy
		// deletes them by their code.
		for (String period : new String[] { "2025-03-01", "2025-04-01" })
			Helper.executeUpdate("insert into sledger (cod, depot, period, dat, typ, amount) values ('HK9REP', 1, date '" + period + "', date '" + period + "', 1, 0)");
		SalesGui.clickMenu("STOCK", "ie.galrirel.action.stock.reports.StockReconciliationReportAction");
		jifRptStockReconciliation screen = null;
		for (int i = 0; i < 80 && screen == null; i++)
		{
			Thread.sleep(250);
			for (JInternalFrame f : SalesGui.desktop().getAllFrames())
				if (f instanceof jifRptStockReconciliation)
					screen = (jifRptStockReconciliation) f;
		}
		final jifRptStockReconciliation rec = screen;
		SalesGui.run(() -> {
			try
			{
				select(SalesGui.field(rec, "cbo_DeptFrom"), "HK9");
				select(SalesGui.field(rec, "cbxPeriodStart"), "2025-03");
				select(SalesGui.field(rec, "cbxPeriodFinish"), "2025-04");
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		SalesGui.press(rec.getContentPane(), "Preview");
		// null: no message box came up.
		assertEquals(null, SalesGui.answer("OK", 1));
		net.sf.jasperreports.swing.JRViewer viewer = null;
		for (int i = 0; i < 80 && viewer == null; i++)
		{
			Thread.sleep(250);
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w.isShowing() && w instanceof javax.swing.JFrame)
					viewer = SalesGui.find(((javax.swing.JFrame) w).getContentPane(), net.sf.jasperreports.swing.JRViewer.class);
		}
		assertTrue("the report is previewed", viewer != null);
		// The printed pages are reached through JRViewer's private viewerContext field, read by
		// reflection.
		java.lang.reflect.Field ctx = net.sf.jasperreports.swing.JRViewer.class.getDeclaredField("viewerContext");
		ctx.setAccessible(true);
		StringBuilder text = new StringBuilder();
		for (net.sf.jasperreports.engine.JRPrintPage page : ((net.sf.jasperreports.swing.JRViewerController) ctx.get(viewer)).getJasperPrint().getPages())
			for (net.sf.jasperreports.engine.JRPrintElement e : page.getElements())
				if (e instanceof net.sf.jasperreports.engine.JRPrintText)
					text.append(((net.sf.jasperreports.engine.JRPrintText) e).getFullText()).append('|');
		for (java.awt.Window w : java.awt.Window.getWindows())
			if (w.isShowing() && w instanceof javax.swing.JFrame && !(w instanceof ie.galrirel.accounts.frmMain_1))
				SalesGui.run(() -> w.dispose());
		for (JInternalFrame f : SalesGui.desktop().getAllFrames())
			SalesGui.close(f);
		// the item that moved: 10 in (40 at cost), 3 out (12), 7 (28) in all; nothing moved for the other
		assertTrue(text.toString(), text.toString().contains(PLU + "M|Item " + PLU + "M|0.0|0.0|10.0|40.0|-3.0|-12.0|7.0|28.0|"));
		assertTrue(text.toString(), text.toString().contains(PLU + "S|Item " + PLU + "S|0.0|0.0|0.0|0.0|0.0|0.0|0.0|0.0|"));
	}

	/**
	 * The stock reconciliation report of March alone (the model its preview prints): March's 10 in,
	 * and not April's 3 out.
	 */
	@Test
	public void stockReconciliationOfOneMonth() throws Exception
	{
		// March alone: of the moving item's row, column 6 holds its 10 in, column 8 the 0 out and
		// column 10 the 10 in all; April's 3 out are left out.
		TableModel tm = rptStockReconciliation.getTableModelWithTotaling(dept, "2025-03", "2025-03");
		int r = 0;
		while (!(PLU + "M").equals(tm.getValueAt(r, 2)))
			r++;
		assertEquals(10.0, ((Double) tm.getValueAt(r, 6)).doubleValue(), 0.001);
		assertEquals(0.0, ((Double) tm.getValueAt(r, 8)).doubleValue(), 0.001);
		assertEquals(10.0, ((Double) tm.getValueAt(r, 10)).doubleValue(), 0.001);
	}

	/** Selects the combo's item whose text starts with the given text. */
	private static void select(javax.swing.JComboBox combo, String text)
	{
		for (int i = 0; i < combo.getItemCount(); i++)
			if (String.valueOf(combo.getItemAt(i)).trim().startsWith(text))
			{
				combo.setSelectedIndex(i);
				return;
			}
		throw new AssertionError("no " + text + " in the combo");
	}

	/**
	 * Stock > Reports > Non Moving Stock from the program's start: the dates and the department,
	 * Preview: the items in stock not sold (or hired) in the dates, with the date of their last
	 * sale before.
	 */
	@Test
	public void nonMovingStockListsItemsNotSoldInTheDates() throws Exception
	{
		SalesGui.clickMenu("STOCK", "ie.galrirel.action.stock.reports.NonMovingStockAction");
		javax.swing.JDialog selection = null;
		for (int i = 0; i < 80 && selection == null; i++)
		{
			Thread.sleep(250);
			for (java.awt.Window w : SalesGui.dialogs())
				if ("Non Moving Stock".equals(((javax.swing.JDialog) w).getTitle()))
					selection = (javax.swing.JDialog) w;
		}
		final javax.swing.JDialog dlg = selection;
		SalesGui.run(() -> {
			java.util.List<JTextField> dates = SalesGui.all(dlg.getContentPane(), JTextField.class);
			// The first two text fields are the from and to dates, entered as day/month/year.
			dates.get(0).setText("01/04/2025");
			dates.get(1).setText("30/04/2025");
			javax.swing.JComboBox depts = SalesGui.all(dlg.getContentPane(), javax.swing.JComboBox.class).get(0);
			for (int i = 0; i < depts.getItemCount(); i++)
				if (String.valueOf(depts.getItemAt(i)).contains("HK9 Department"))
					depts.setSelectedIndex(i);
		});
		SalesGui.press(dlg.getContentPane(), "Preview");
		net.sf.jasperreports.swing.JRViewer viewer = null;
		for (int i = 0; i < 80 && viewer == null; i++)
		{
			Thread.sleep(250);
			for (JInternalFrame f : SalesGui.desktop().getAllFrames())
				if (SalesGui.find(f.getContentPane(), net.sf.jasperreports.swing.JRViewer.class) != null)
				{
					viewer = SalesGui.find(f.getContentPane(), net.sf.jasperreports.swing.JRViewer.class);
					// The viewer's frame is closed once found; the viewer is kept to read its
					// pages.
					SalesGui.close(f);
				}
		}
		SalesGui.run(() -> dlg.dispose());
		assertTrue("the report is previewed", viewer != null);
		java.lang.reflect.Field ctx = net.sf.jasperreports.swing.JRViewer.class.getDeclaredField("viewerContext");
		ctx.setAccessible(true);
		StringBuilder text = new StringBuilder();
		for (net.sf.jasperreports.engine.JRPrintPage page : ((net.sf.jasperreports.swing.JRViewerController) ctx.get(viewer)).getJasperPrint().getPages())
			for (net.sf.jasperreports.engine.JRPrintElement e : page.getElements())
				if (e instanceof net.sf.jasperreports.engine.JRPrintText)
					text.append(((net.sf.jasperreports.engine.JRPrintText) e).getFullText()).append('|');
		assertTrue(text.toString(), text.toString().contains(PLU + "S"));
		assertTrue("the item sold in April is not listed: " + text, !text.toString().contains(PLU + "M"));
		// The last sale date of the still item is 20 January, in either of the two date formats.
		assertTrue(text.toString(), text.toString().contains("20/01/2025") || text.toString().contains("2025-01-20"));
	}

	/** The movements of one PLU in the periods, each read back by its key. */
	@Test
	public void stockMovementEnquiryOfAPlu() throws Exception
	{
		jifEnquiryStockMovement screen = jifEnquiryStockMovement.newIFrame();
		screen.DisplayData(new Period("2025-03"), new Period("2025-04"), PLU + "M");
		javax.swing.JTable table = null;
		for (java.awt.Component c : all(screen.getContentPane()))
			if (c instanceof javax.swing.JTable)
				table = (javax.swing.JTable) c;
		assertEquals(2, table.getRowCount());
		// Trailing zeros after the point are stripped so 10, 10.0 and 10.0000 all read "10".
		assertEquals("10", String.valueOf(table.getModel().getValueAt(0, 6)).replaceAll("\\.0+$", ""));
		screen.dispose();
	}

	private static java.util.List<java.awt.Component> all(java.awt.Container c)
	{
		java.util.List<java.awt.Component> out = new java.util.ArrayList<java.awt.Component>();
		for (java.awt.Component k : c.getComponents())
		{
			out.add(k);
			if (k instanceof java.awt.Container)
				out.addAll(all((java.awt.Container) k));
		}
		return out;
	}

	/** The month end snapshot holds every stock row; the movements report's screen offers it. */
	@Test
	public void monthEndSnapshotForTheMovementsReport() throws Exception
	{
		java.sql.PreparedStatement ps = Helper.prepareSP("{call freeze_stock(1,'HK9 month end',1)}");
		ResultSet rs = ps.executeQuery();
		assertTrue(rs.next());
		// freeze_stock returns one row; the test expects 0 in its first column.
		assertEquals(0, rs.getInt(1));
		Helper.close(rs);
		Helper.close(ps);
		int freezeNo = single("select max(nsuk) from stk_freeze_hdr where description = 'HK9 month end'");
		assertEquals(7, single("select qty from stk_freeze_dtl where stk_freeze_hdr_id = " + freezeNo + " and plu = '" + PLU + "S'"));
		assertEquals(4, single("select unit_cost from stk_freeze_dtl where stk_freeze_hdr_id = " + freezeNo + " and plu = '" + PLU + "S'"));
		// The snapshot holds every stock row with a product type, not only this test's items.
		assertEquals(single("select count(*) from stock s join product_type t on t.nsuk = s.product_type"),
			single("select count(*) from stk_freeze_dtl where stk_freeze_hdr_id = " + freezeNo));

		// a posted sales period and the snapshot: the report's screen opens with them
		Helper.executeUpdate("insert into sledger (cod, depot, period, dat, typ, amount) values ('HK9REP', 1, date '2025-03-01', date '2025-03-01', 1, 0)");
		boolean offered = false;
		for (StockFreeze f : StockFreeze.listAllNonAdjustmentStockFreezes())
			offered |= f.getNsuk() == freezeNo;
		assertTrue(offered);
		// the movement type column the screen's combo shows, renamed as frmMain_1 does at start
		DBConnection.overrideColumnName("movement_typ", "desc", "descr");
		jifRptStockMovement screen = new jifRptStockMovement();
		javax.swing.JComboBox snapshots = null;
		for (java.awt.Component c : all(screen.getContentPane()))
			if (c instanceof javax.swing.JComboBox && ((javax.swing.JComboBox) c).getItemCount() > 0
					&& String.valueOf(((javax.swing.JComboBox) c).getItemAt(0)).contains(" -- "))
				snapshots = (javax.swing.JComboBox) c;
		assertTrue("the snapshot combos are filled", snapshots != null);
		screen.dispose();
	}

	/**
	 * Stock > Enquiry > Stock Status from the program's start: the PLU entered (Enter) shows the
	 * item's descriptions, department, costs and the stock held.
	 */
	@Test
	public void stockStatusOfAPluFromTheStockMenu() throws Exception
	{
		// the costs a product type is made with and the department and group codes of the product (as New Product saves them)
		Helper.executeUpdate("update product_type set unit_cost = 4, last_cost = 4.5, stock_value = 28 where nsuk = " + moving);
		Helper.executeUpdate("update product set grp = 'HK9HK9' where cod = '" + PLU + "M'");
		// Allocated 2 and on order 5 are the 2.00 and 5.00 the screen must show.
		Helper.executeUpdate("update stock set qty_onhire = 0, qty_allocated = 2, qty_onorder = 5 where product_type = " + moving);
		jifEnquiryStockStatusPLU status = stockStatus(PLU + "M");
		assertEquals("Item " + PLU + "M", text(status, "txt_ProdDesc"));
		assertEquals("HK9 - HK9 Department", text(status, "txt_Dept"));
		assertEquals("4.5000", text(status, "txt_LastUnitCost"));
		assertEquals("7.00", text(status, "txt_QtyPhysical"));
		assertEquals("2.00", text(status, "txt_QtyAllocated"));
		assertEquals("5.00", text(status, "txt_QtyOnOrder"));
		SalesGui.close(status);
	}

	/** Stock > Enquiry > Stock Status from the program's start, the PLU entered (Enter), shown without a message. */
	static jifEnquiryStockStatusPLU stockStatus(String plu) throws Exception
	{
		SalesGui.clickMenu("STOCK", "ie.galrirel.action.stock.enquiry.StockStatusAction");
		jifEnquiryStockStatusPLU screen = null;
		for (int i = 0; i < 80 && screen == null; i++)
		{
			Thread.sleep(250);
			for (JInternalFrame f : SalesGui.desktop().getAllFrames())
				if (f instanceof jifEnquiryStockStatusPLU)
					screen = (jifEnquiryStockStatusPLU) f;
		}
		final jifEnquiryStockStatusPLU status = screen;
		SalesGui.run(() -> {
			try
			{
				JTextField field = SalesGui.field(status, "txt_PLU");
				field.setText(plu);
				// Enter is given straight to the field's key listeners rather than through the
				// event queue.
				KeyEvent enter = new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
				for (java.awt.event.KeyListener l : field.getKeyListeners())
					l.keyPressed(enter);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		// null: the PLU was shown without a message box.
		assertEquals(null, SalesGui.answer("OK", 1));
		return status;
	}

	static String text(Object screen, String field) throws Exception
	{
		return ((JTextField) SalesGui.field(screen, field)).getText();
	}
}
