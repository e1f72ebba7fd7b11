package ie.galrirel.accounts.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Helper;

import java.lang.reflect.Method;
import java.math.BigDecimal;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sales end of month (ProcessSalesEOM): its analysis steps (eom_sanal and eom_hanal) rebuild
 * the closing period's sales analysis from the stored invoice and credit note lines, so a row
 * that went astray is put right and a row without lines behind it goes; the whole run completes
 * the month's invoices, writes plant utilisation and depreciation and moves the period on. And the
 * customer turnover an edited completed invoice brings up to date.
 */
public class ProcessSalesEOMTest
{
	private static final String COD = "S6EOM";
	private static final String TURNOVER = "S6TURN";
	private static final String VATSUM = "S6VSUM";
	private static final String UNPOSTED = "S6UNPO";
	private static int lastMI;
	private static int lastDP;

	@BeforeClass
	public static void setUp() throws Exception
	{
		SalesTestData.connect();
		SalesTestData.tidy(COD);
		Helper.executeUpdate("delete from sanal where cust = '" + COD + "'");
		SalesTestData.product();
		SalesTestData.customer(COD, "End of month test");
		SalesTestData.tidy(TURNOVER);
		SalesTestData.customer(TURNOVER, "Turnover test");
		SalesTestData.tidy(UNPOSTED);
		SalesTestData.customer(UNPOSTED, "Unposted line test");
		// the invoices left to complete post to the product's sales account, with the depot's cost centre
		lastMI = SalesTestData.decimal("select coalesce(max(seq), 0) from nlbatch where source = 'MI'").intValue();
		lastDP = SalesTestData.decimal("select coalesce(max(seq), 0) from nlbatch where source = 'DP'").intValue();
	}

	@AfterClass
	public static void tearDown()
	{
		Helper.executeUpdate("delete from sanal where cust = '" + COD + "'");
		Helper.executeUpdate("delete from hanal where cust = '" + COD + "'");
		tidyPlant();
		SalesTestData.tidy(TURNOVER);
		SalesTestData.tidy(UNPOSTED);
		SalesTestData.tidyWithProduct(COD);
		// the batches the completions and the edit made
		String made = "(source = 'MI' and seq > " + lastMI + ") or (source = 'DP' and seq > " + lastDP + ")";
		Helper.executeUpdate("delete from nltrans where (source, batch) in (select source, seq from nlbatch where " + made + ")");
		Helper.executeUpdate("delete from nlbatch where " + made);
	}

	@AfterClass
	public static void closeProgram() throws Exception
	{
		if (!java.awt.GraphicsEnvironment.isHeadless())
			ie.galrirel.accounts.salesUI.SalesGui.stop();
	}

	/** Runs the task on another thread as its dialog would, answering its message boxes with OK. */
	private static void runAnswering(Runnable task) throws Exception
	{
		Thread t = new Thread(task);
		t.start();
		for (int i = 0; i < 120 && t.isAlive(); i++)
			ie.galrirel.accounts.salesUI.SalesGui.answer("OK", 1);
		assertFalse("the job has finished", t.isAlive());
	}

	private static void tidyPlant()
	{
		Helper.executeUpdate("delete from putil where pdesc in ('S6PS', 'S6PM')");
		Helper.executeUpdate("delete from pcost where pdesc in ('S6PS', 'S6PM')");
		Helper.executeUpdate("delete from singles where cod = 'S6PS1'");
		Helper.executeUpdate("delete from pdesc where cod in ('S6PS', 'S6PM')");
		Helper.executeUpdate("delete from ihdetail where cust = '" + COD + "' and ref = 960601");
		Helper.executeUpdate("delete from ihead where cust = '" + COD + "' and ref = 960601");
	}

	private static void step(String name) throws Exception
	{
		Method m = ProcessSalesEOM.class.getDeclaredMethod(name);
		m.setAccessible(true);
		m.invoke(null);
	}

	@Test
	public void analysisOfTheClosingPeriodIsRebuilt() throws Exception
	{
		SalesTestData.invoice(COD, "3");
		java.sql.Date period = Dparams.getCurrentPeriod().getSQLDate();
		String amount = "select sum(amount) from sanal where cust = ? and period = ?";
		// a row gone wrong, and one with no invoice line behind it
		Helper.executeUpdate("insert into sanal (period, ac_location, location, cust, product, product_type, amount, qty)"
			+ " values ('" + period + "', 1, 1, '" + COD + "', 'S6T', " + SalesTestData.PT + ", 999, 99)");
		Helper.executeUpdate("insert into sanal (period, ac_location, location, cust, product, product_type, amount, qty)"
			+ " values ('" + period + "', 1, 1, '" + COD + "', 'S6GONE', 1, 5, 1)");
		step("eomSanal");
		step("eomHanal");
		assertEquals(0, new BigDecimal("30.00").compareTo(SalesTestData.decimal(amount, COD, period)));
		assertEquals(0, new BigDecimal("3").compareTo(SalesTestData.decimal("select sum(qty) from sanal where cust = ? and period = ?", COD, period)));
		assertNull(SalesTestData.value("select amount from sanal where cust = ? and product = 'S6GONE'", COD));
		assertNull("no hire lines, no hire analysis", SalesTestData.value("select cm_sales from hanal where cust = ?", COD));
	}

	/**
	 * The whole month end (ProcessSalesEOM.ProcessEOM, as its dialog ran it): the closing period's
	 * plant utilisation is written (a single item hired 5 days for 150.00, a multiple of 4 held),
	 * its plant depreciated a month (1200.00 over 12 months; 480.00 over 24 for the multiple),
	 * the month's invoices are completed, with stock in use the goods-in line not yet absorbed is
	 * frozen with the stock, and the sales period moves on a month.
	 */
	@Test
	public void fullMonthEndWritesPlantUtilisationAndDepreciation() throws Exception
	{
		tidyPlant();
		Sledger invoice = SalesTestData.invoice(COD, "2");
		java.sql.Date period = Dparams.getCurrentPeriod().getSQLDate();
		String before = String.valueOf(SalesTestData.value("select period from dparams"));
		String boy = String.valueOf(SalesTestData.value("select boy_period from dparams"));
		Helper.executeUpdate("insert into pdesc (cod, typ, desc1, dep_months) values ('S6PS', 'S', 'EOM single', 12)");
		Helper.executeUpdate("insert into pdesc (cod, typ, desc1, dep_months) values ('S6PM', 'M', 'EOM multiple', 24)");
		Helper.executeUpdate("insert into singles (cod, pdesc, asset_reg, location) values ('S6PS1', 'S6PS', 'DEFAUL', 1)");
		Helper.executeUpdate("insert into pcost (pdesc, reg, qty, original_qty, unit_cost, unit_depn, dat) values ('S6PS', 'S6PS1', 1, 1, 1200, 0, '" + period + "')");
		Helper.executeUpdate("insert into pcost (pdesc, qty, original_qty, unit_cost, unit_depn, dat) values ('S6PM', 4, 4, 480, 470, '" + period + "')");
		Helper.executeUpdate("insert into ihead (doc_type, location, ref, cust, ac_location, period, typ) values ('IN', 1, 960601, '" + COD + "', 1, '" + period + "', 'I')");
		Helper.executeUpdate("insert into ihdetail (doc_type, location, ref, cust, plant_desc, plant_ref, goods, dayes, qty, typ)"
			+ " values ('IN', 1, 960601, '" + COD + "', 'S6PS', 'S6PS1', 150, 5, 1, 'H')");
		// stock in use, with a goods-in line of 10 of which 4 are absorbed
		Object stock = SalesTestData.value("select set from sys_config where num = 23");
		Helper.executeUpdate("delete from sys_config where num = 23");
		Helper.executeUpdate("insert into sys_config (num, set, nam) values (23, 1, 'Stock in use')");
		Helper.executeUpdate("insert into gi_detail (nsuk, qty_received, qty_absorbed, qty_invoiced, unit_net_cost) values (960601, 10, 4, 10, 2)");
		try
		{
			// its steps report "Job Completed" in message boxes
			runAnswering(() -> ProcessSalesEOM.ProcessEOM(new ie.galrirel.common.LoggingPanel()));
			assertEquals("10.0000/4.0000/10.0000", SalesTestData.value("select qty_received || '/' || qty_absorbed || '/' || qty_invoiced from freeze_gid where gi_detail = 960601 and period = ?", period));
			assertNotNull("the stock is frozen", SalesTestData.value("select nsuk from stk_freeze_hdr where sales_period = ? and eom = 1", period));
			assertNotNull("the month's invoice is completed", SalesTestData.value("select batch from sledger where ser = ?", invoice.getSer()));
			assertEquals(java.time.LocalDate.parse(period.toString()).plusMonths(1).toString(), String.valueOf(SalesTestData.value("select period from dparams")));
			int days = java.time.YearMonth.from(java.time.LocalDate.parse(period.toString())).lengthOfMonth();
			String single = "select goods || '/' || expenditure || '/' || hire_days || '/' || available_days from putil where reg = 'S6PS1' and period = ?";
			assertEquals("150.00/100.00/5/" + days, SalesTestData.value(single, period));
			String multiple = "select goods || '/' || expenditure || '/' || hire_days || '/' || available_days from putil where pdesc = 'S6PM' and reg is null and period = ?";
			assertEquals("0.00/40.00/0/" + (4 * days), SalesTestData.value(multiple, period));
			assertEquals(0, new BigDecimal("100").compareTo(SalesTestData.decimal("select unit_depn from pcost where reg = 'S6PS1'")));
			assertEquals("the last of its cost, not a whole month's", 0,
				new BigDecimal("480").compareTo(SalesTestData.decimal("select unit_depn from pcost where pdesc = 'S6PM'")));
		}
		finally
		{
			Helper.executeUpdate("update dparams set period = '" + before + "', boy_period = '" + boy + "'");
			tidyPlant();
			Helper.executeUpdate("delete from freeze_gid where period = '" + period + "'");
			Helper.executeUpdate("delete from gi_detail where nsuk = 960601");
			Helper.executeUpdate("delete from stk_freeze_dtl where stk_freeze_hdr_id in (select nsuk from stk_freeze_hdr where sales_period = '" + period + "' and eom = 1)");
			Helper.executeUpdate("delete from stk_freeze_hdr where sales_period = '" + period + "' and eom = 1");
			Helper.executeUpdate("delete from sys_config where num = 23");
			if (stock != null)
				Helper.executeUpdate("insert into sys_config (num, set, nam) values (23, " + stock + ", 'Stock in use')");
		}
	}

	/**
	 * Sales > Procedures > End of Month from the program's start: the dialog shows the current
	 * period, its Run completes the month's pending invoices and credit note, adding them to the
	 * sales VAT summary and the customer's turnover of the period, and moves the period on a month.
	 */
	@Test
	public void endOfMonthFromTheMenu() throws Exception
	{
		org.junit.Assume.assumeFalse(java.awt.GraphicsEnvironment.isHeadless());
		Sledger invoice = SalesTestData.invoice(COD, "1");
		String before = String.valueOf(SalesTestData.value("select period from dparams"));
		String boy = String.valueOf(SalesTestData.value("select boy_period from dparams"));
		// a customer of two invoices (10.00 and 20.00 + 10% VAT), the second credited in full
		SalesTestData.tidy(VATSUM);
		SalesTestData.customer(VATSUM, "VAT summary test");
		SalesTestData.invoice(VATSUM, "1");
		SalesTestData.creditNote(SalesTestData.invoice(VATSUM, "2"));
		Helper.executeUpdate("delete from vatsum where cod = " + SalesTestData.VAT);
		try
		{
			java.awt.Window dialog = endOfMonthDialog();
			javax.swing.JLabel period = ie.galrirel.accounts.salesUI.SalesGui.find((java.awt.Container) dialog, javax.swing.JLabel.class);
			assertEquals("Current period: " + Dparams.getCurrentPeriod(), period.getText());
			ie.galrirel.accounts.salesUI.SalesGui.press((java.awt.Container) dialog, "Run");
			String moved = "Current period: " + Dparams.getCurrentPeriod().addMonths(1);
			for (int i = 0; i < 120 && !moved.equals(period.getText()); i++)
				ie.galrirel.accounts.salesUI.SalesGui.answer("OK", 1);
			assertEquals(moved, period.getText());
			assertEquals(java.time.LocalDate.parse(before).plusMonths(1).toString(), String.valueOf(SalesTestData.value("select period from dparams")));
			assertNotNull("the pending invoice is completed", SalesTestData.value("select batch from sledger where ser = ?", invoice.getSer()));
			ie.galrirel.accounts.salesUI.SalesGui.press((java.awt.Container) dialog, "Close");
			java.sql.Date closed = java.sql.Date.valueOf(before);
			assertEquals(0, new BigDecimal("10.00").compareTo(SalesTestData.decimal(
				"select amount from turnover where cod = ? and period = ? and typ = 2", VATSUM, closed)));
			String vatsum = "select goods || '/' || vat from vatsum where cod = " + SalesTestData.VAT + " and ledger = 'S' and trans = ? and period = ?";
			assertTrue("the invoices' VAT", new BigDecimal(SalesTestData.value(vatsum, SalesType.INVOICE.transTypeNumber(), closed).toString().split("/")[0])
				.compareTo(new BigDecimal("40.00")) >= 0);
			assertEquals("the credit note's VAT, taken back", "-20.00/-2.00", SalesTestData.value(vatsum, SalesType.CREDIT_NOTE.transTypeNumber(), closed));
		}
		finally
		{
			Helper.executeUpdate("update dparams set period = '" + before + "', boy_period = '" + boy + "'");
			Helper.executeUpdate("delete from freeze_gid where period = '" + before + "'");
			// the month end's stock snapshot (stock in use, as shipped)
			Helper.executeUpdate("delete from stk_freeze_dtl where stk_freeze_hdr_id in (select nsuk from stk_freeze_hdr where sales_period = '" + before + "' and eom = 1)");
			Helper.executeUpdate("delete from stk_freeze_hdr where sales_period = '" + before + "' and eom = 1");
			Helper.executeUpdate("delete from vatsum where cod = " + SalesTestData.VAT);
			SalesTestData.tidy(VATSUM);
		}
	}

	/** Sales > Procedures > End of Month from the program's start: its dialog. */
	public static java.awt.Window endOfMonthDialog() throws Exception
	{
		ie.galrirel.accounts.salesUI.SalesGui.clickMenu("SALES", "ie.galrirel.action.sales.procedures.EndOfMonthAction");
		java.awt.Window dialog = null;
		for (int i = 0; i < 40 && dialog == null; i++)
		{
			Thread.sleep(250);
			for (java.awt.Window w : ie.galrirel.accounts.salesUI.SalesGui.dialogs())
				if (w instanceof ie.galrirel.accounts.commonUI.DlgEndOfMonth)
					dialog = w;
		}
		assertNotNull("the end of month dialog opens", dialog);
		return dialog;
	}

	/**
	 * Customer turnover: a completed invoice of 30.00 edited (as the customer view's Edit and the
	 * document editor's Complete run ProcessModifyInvoice), a line of 10.00 added, brings the customer's sales turnover of the period
	 * up to date, which the customer turnover report (current period and year to date, sales and
	 * all items) and the customer's year to date read; no hire turnover is listed.
	 */
	@Test
	public void editedInvoiceGivesTheCustomerTurnover() throws Exception
	{
		Sledger made = SalesTestData.invoice(TURNOVER, "3");
		SalesTestData.completeMonthsInvoices();
		Sledger invoice = Sledger.findByLocationTypRefCod(made.getLocation(), made.getTyp(), Integer.parseInt(made.getRef().trim()), TURNOVER);
		assertTrue("the completed invoice can be edited", invoice.isEditable(false));
		ProcessModifyInvoice edit = new ProcessModifyInvoice();
		edit.setDocument(invoice.getMyIhead());
		edit.setSledger(invoice);
		edit.addSaleLine(ie.galrirel.accounts.stock.ProductType.findbyPK(SalesTestData.PT), new BigDecimal("1"));
		edit.completeProcess();

		assertEquals(Double.valueOf(40.0), turnover("C", 2));
		assertEquals(Double.valueOf(40.0), turnover("Y", 2));
		assertEquals(Double.valueOf(40.0), turnover("C", 5));
		assertNull(turnover("C", 1));
		assertEquals(40.0, Customer.findbyLocationCust(SalesTestData.DEPOT, TURNOVER).getTurnoverYearToDate(), 0.001);
	}

	/** A line added to a completed invoice and deleted again before saving was never posted, so its batch is left as it was. */
	@Test
	public void lineAddedAndDeletedOnEditLeavesTheBatch() throws Exception
	{
		Sledger made = SalesTestData.invoice(UNPOSTED, "3");
		SalesTestData.completeMonthsInvoices();
		Sledger invoice = Sledger.findByLocationTypRefCod(made.getLocation(), made.getTyp(), Integer.parseInt(made.getRef().trim()), UNPOSTED);
		String batch = "select sum(amount) from nltrans where source = ? and batch = ?";
		BigDecimal before = SalesTestData.decimal(batch, invoice.getSource(), invoice.getBatch());
		assertTrue("the completed invoice can be edited", invoice.isEditable(false));
		ProcessModifyInvoice edit = new ProcessModifyInvoice();
		edit.setDocument(invoice.getMyIhead());
		edit.setSledger(invoice);
		edit.addSaleLine(ie.galrirel.accounts.stock.ProductType.findbyPK(SalesTestData.PT), new BigDecimal("1"));
		java.util.List lines = edit.getDocument().getSaleLines();
		((ie.torletec.hire.SaleLine) lines.get(lines.size() - 1)).setDeleted();
		edit.completeProcess();

		assertEquals(0, before.compareTo(SalesTestData.decimal(batch, invoice.getSource(), invoice.getBatch())));
	}

	/** A sale line moved on edit to a product type of another sales account is taken off the account it was posted to. */
	@Test
	public void productTypeChangedOnEditReversesTheOriginalAccount() throws Exception
	{
		ProcessModifyInvoice edit = completedForEdit(SalesTestData.invoice(UNPOSTED, "3"));
		BigDecimal before = posted(edit, "4000");
		Helper.executeUpdate("insert into product (nsuk, cod, description, vcode, sell, cost, stock_type, invoice_when, stock_unit, sales_nominal)"
			+ " values (99612, 'S6T2', 'Hire test product', " + SalesTestData.VAT + ", 10, 6, 'S', 'S', 'EA', '4100')");
		Helper.executeUpdate("insert into product_type (nsuk, product, descr, plu, curr_sell_price, curr_cost_price, stock_unit, redundant)"
			+ " values (99612, 99612, 'Hire test product', 'S6T2', 10, 6, 'EA', 'N')");
		try
		{
			((ie.torletec.hire.SaleLine) edit.getDocument().getSaleLines().get(0)).setProductType(99612);
			edit.completeProcess();
			assertEquals("the original sales account is cleared", 0, before.add(new BigDecimal("30")).compareTo(posted(edit, "4000")));
		}
		finally
		{
			Helper.executeUpdate("delete from product_type where nsuk = 99612");
			Helper.executeUpdate("delete from product where nsuk = 99612");
		}
	}

	/** A hire line moved on edit to a plant description of another nominal account is taken off the account it was posted to. */
	@Test
	public void plantChangedOnEditReversesTheOriginalAccount() throws Exception
	{
		Sledger made = SalesTestData.invoice(UNPOSTED, "1");
		Helper.executeUpdate("insert into pdesc (cod, typ, desc1, nominal) values ('S6PH1', 'M', 'Hire one', '4100'), ('S6PH2', 'M', 'Hire two', '4900')");
		Helper.executeUpdate("insert into ihdetail (doc_type, location, ref, cust, plant_desc, return_docket, goods, rate, discount, min_applied, charge_period, time_charged, vat, vcode, qty, typ)"
			+ " select doc_type, location, ref, cust, 'S6PH1', '0', 50, 50, 0, 'N', 'D', 1, 0, " + SalesTestData.VAT + ", 1, 'H' from ihead where ref = " + made.getRef().trim() + " and cust = '" + UNPOSTED + "'");
		try
		{
			ProcessModifyInvoice edit = completedForEdit(made);
			BigDecimal before = posted(edit, "4100");
			((ie.torletec.hire.RentalLine) edit.getDocument().getRentalLines().get(0)).setPdesc("S6PH2");
			edit.completeProcess();
			assertEquals("the original hire account is cleared", 0, before.add(new BigDecimal("50")).compareTo(posted(edit, "4100")));
		}
		finally
		{
			Helper.executeUpdate("delete from hanal where cust = '" + UNPOSTED + "'");
			Helper.executeUpdate("delete from ihdetail where cust = '" + UNPOSTED + "'");
			Helper.executeUpdate("delete from pdesc where cod in ('S6PH1', 'S6PH2')");
		}
	}

	/** The invoice, completed with the month's, opened for editing as the customer view's Edit opens it. */
	private static ProcessModifyInvoice completedForEdit(Sledger made) throws Exception
	{
		SalesTestData.completeMonthsInvoices();
		Sledger invoice = Sledger.findByLocationTypRefCod(made.getLocation(), made.getTyp(), Integer.parseInt(made.getRef().trim()), UNPOSTED);
		assertTrue("the completed invoice can be edited", invoice.isEditable(false));
		ProcessModifyInvoice edit = new ProcessModifyInvoice();
		edit.setDocument(invoice.getMyIhead());
		edit.setSledger(invoice);
		return edit;
	}

	/** What the edited invoice's batch holds on the nominal account. */
	private static BigDecimal posted(ProcessModifyInvoice edit, String account) throws Exception
	{
		ie.galrirel.accounts.nominal.NominalBatch batch = edit.getDocument().getNominalBatch();
		return SalesTestData.decimal("select coalesce(sum(amount), 0) from nltrans where source = ? and batch = ? and cod = ?", batch.getSource(), batch.getBatchNumber(), account);
	}

	/** The customer's amount on the customer turnover report of that view and type; null when not listed. */
	private static Double turnover(String view, int type)
	{
		javax.swing.table.TableModel m = new rptCustomerTurnover(view, type).getTableModel();
		for (int r = 0; r < m.getRowCount(); r++)
			if (TURNOVER.equals(String.valueOf(m.getValueAt(r, 2)).trim()))
				return (Double) m.getValueAt(r, 4);
		return null;
	}
}
